/*
 * Builds a fixed-position panel of controls for trace plot settings, seeded from a
 * TraceDisplayParameters object, and gives getters that read the control states back. The
 * display-mode radio buttons share one listener that toggles the colour controls. The variable
 * density colour button is live only in the two variable density modes, the gray/black area choice
 * only outside them, and all three are off for wiggle only. The chosen colour bar is kept in a
 * field that the colour dialog replaces. The numeric text fields are parsed only when their
 * getters run, so bad text shows up then as an exception.
 */
package TordeZa;

import MyUtils.MyButton;
import MyUtils.MyTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

// plot parameters sheet

public class PlotParmsPanel extends JPanel {
	// trace display modes
	public static final int WG_VA = 0;
	public static final int VA_ONLY = 1;
	public static final int WG_VD = 2;
	public static final int VD_ONLY = 3;
	/**
	 * GetPlotMode returns one of these five codes, matched against Parms when the buttons are
	 * created.
	 */
	public static final int WG_ONLY = 4;
	// gray/black variable area
	public static final int GRAY_VA = 0;
	public static final int BLACK_VA = 1;
	// components
	private JRadioButton RbWgVa;
	private JRadioButton RbVaOnly;
	private JRadioButton RbWgVd;
	private JRadioButton RbVdOnly;
	private JRadioButton RbWgOnly;
	private MyButton BtVdColours;
	private JRadioButton RbGrayVa;
	private JRadioButton RbBlackVa;
	/**
	 * Colour bar value picked through VdColourDlg, seeded from Parms and replaced each time the
	 * colour button's handler runs.
	 */
	private int VariableDensityColour;
	private JLabel label_1;
	private MyTextField TracesPerInch;
	private JLabel label_2;
	private MyTextField InchesPerSecond;
	private JLabel label_3;
	private JLabel label_4;
	private JLabel label_5;
	private MyTextField Excursion;
	private JLabel label_6;
	private JLabel label_7;
	private MyTextField ScaleWinStart;
	private JLabel label_8;
	private MyTextField ScaleWinEnd;
	private MyTextField ScaleTraceStart;
	private MyTextField ScaleTraceEnd;
	private JRadioButton RbScaleWindows;
	private JRadioButton RbFixedScale;
	private MyTextField TfFixedScale;
	private JCheckBox NormalPolarity;
	private JCheckBox RightToLeft;
	private JLabel LbTimeLines;
	private JCheckBox CkTline1000;
	private JCheckBox CkTline500;
	private JCheckBox CkTline200;
	private JCheckBox CkTline100;
	private JCheckBox CkTline50;
	private JCheckBox CkTline10;
	private JCheckBox CkTline5;
	private JCheckBox CkTraceLines;
	// parent dialog
	private JDialog MyParent;
	
	public PlotParmsPanel(JDialog parent, TraceDisplayParameters Parms) {
        // save parent dialog
		MyParent = parent;
        // set panel size etc.
        this.setSize(new Dimension(650, 450));
        this.setBorder(BorderFactory.createEtchedBorder());
        // No layout manager, so every component needs the explicit bounds that addComponent sets.
        this.setLayout(null);
		// trace display components
        VariableDensityColour = Parms.GetVariableDensityColour();
        // Each button starts selected only if Parms' mode equals its code. If the mode is outside
        // 0 to 4, none starts selected.
        RbWgVa = new JRadioButton("Wiggle Trace Variable Area", Parms.GetTraceDisplayMode() == WG_VA);
        AddDisplayTypeRadioListener(RbWgVa);
        RbVaOnly = new JRadioButton("Variable Area Only", Parms.GetTraceDisplayMode() == VA_ONLY);
        AddDisplayTypeRadioListener(RbVaOnly);
        RbWgVd = new JRadioButton("Wiggle Trace Variable Density", Parms.GetTraceDisplayMode() == WG_VD);
        AddDisplayTypeRadioListener(RbWgVd);
        RbVdOnly = new JRadioButton("Variable Density Only", Parms.GetTraceDisplayMode() == VD_ONLY);
        AddDisplayTypeRadioListener(RbVdOnly);
        RbWgOnly = new JRadioButton("Wiggle Trace Only", Parms.GetTraceDisplayMode() == WG_ONLY);
        AddDisplayTypeRadioListener(RbWgOnly);
        // The group keeps at most one mode selected, which GetPlotMode relies on when it checks
        // the buttons in order.
        ButtonGroup DispType = new ButtonGroup();
        DispType.add(RbWgVa);
        DispType.add(RbVaOnly);
        DispType.add(RbWgVd);
        DispType.add(RbVdOnly);
        DispType.add(RbWgOnly);
        BtVdColours = new MyButton("VD Colour Bars", "Select colour bar for variable density display");
        BtVdColours.setBorder(BorderFactory.createRaisedBevelBorder());
        int mode = Parms.GetTraceDisplayMode();
        // Because && binds before ||, this enables the button for WG_VD (2) or VD_ONLY (3) and
        // disables it for modes 0, 1 and 4.
        BtVdColours.setEnabled(mode == WG_VD || mode == VD_ONLY && mode != WG_ONLY);
        BtVdColours.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BtVdColours_actionPerformed(e, true);
			}
		});
        // The gray/black choice starts on gray whatever Parms holds. These two buttons also get
        // the mode listener, which only recomputes enable states.
        RbGrayVa = new JRadioButton("Gray VA", true);
        AddDisplayTypeRadioListener(RbGrayVa);
        RbBlackVa = new JRadioButton("Black VA");
        AddDisplayTypeRadioListener(RbBlackVa);
        ButtonGroup VaColour = new ButtonGroup();
        VaColour.add(RbGrayVa);
        VaColour.add(RbBlackVa);
        // traces per inch
        label_1 = new JLabel("Traces per inch");
        TracesPerInch = new MyTextField(String.valueOf(Parms.GetTracesPerInch()));
        // inches per second
        label_2 = new JLabel("Inches per second");
        InchesPerSecond = new MyTextField(String.valueOf(Parms.GetInchesPerSecond()));
        // polarity and direction
        NormalPolarity = new JCheckBox("Normal polarity", Parms.GetNormalPolarity());
        RightToLeft = new JCheckBox("Plot right to left", Parms.GetRightToLeft());
        // timing lines
        LbTimeLines = new JLabel("Draw timing lines");
        CkTline1000 = new JCheckBox("Every 1000 ms.", Parms.GetTimeLine(1000));
        CkTline500 =  new JCheckBox("Every 500 ms.",  Parms.GetTimeLine(500));
        CkTline200 =  new JCheckBox("Every 200 ms.",  Parms.GetTimeLine(200));
        CkTline100 =  new JCheckBox("Every 100 ms.",  Parms.GetTimeLine(100));
        CkTline50 =   new JCheckBox("Every 50 ms.",   Parms.GetTimeLine(50));
        CkTline10 =   new JCheckBox("Every 10 ms.",   Parms.GetTimeLine(10));
        CkTline5 =    new JCheckBox("Every 5 ms.",    Parms.GetTimeLine(5));
        // trace lines
        CkTraceLines = new JCheckBox("Draw vertical trace lines", Parms.GetTraceLines());
        // max excursion
        label_5 = new JLabel("Max excursion");
        Excursion = new MyTextField(String.valueOf(Parms.GetExcursion()));
        label_6 = new JLabel("Traces");
        // window scaling parms
        label_7 = new JLabel("Set Max excursion to");
        // Exactly one of these two starts selected, because they take opposite values of
        // GetScaleWindows.
        RbScaleWindows = new JRadioButton("Max sample value in window", Parms.GetScaleWindows());
        RbFixedScale = new JRadioButton("Constant value", !Parms.GetScaleWindows());
        TfFixedScale = new MyTextField(String.valueOf(Parms.GetFixedScale()));
        ButtonGroup bg3 = new ButtonGroup();
        bg3.add(RbScaleWindows);
        bg3.add(RbFixedScale);
        ScaleWinStart = new MyTextField(String.valueOf(Parms.GetScaleWinStart()));
        label_8 = new JLabel("to");
        ScaleWinEnd = new MyTextField(String.valueOf(Parms.GetScaleWinEnd()));
  		// trace display
		addComponent(this, RbWgVa, 8, 10, 240, 24);
		addComponent(this, RbVaOnly, 8, 35, 240, 24);
		addComponent(this, RbWgVd, 8, 60, 240, 24);
		addComponent(this, RbVdOnly, 8, 85, 180, 24);
		addComponent(this, RbWgOnly, 8, 110, 180, 24);
		addComponent(this, BtVdColours, 268, 70, 100, 34);
		addComponent(this, RbGrayVa, 268, 10, 100, 34);
		addComponent(this, RbBlackVa, 268, 35, 100, 34);
		// traces per inch
		addComponent(this, label_1, 8, 145, 128, 24);
		addComponent(this, TracesPerInch, 152, 145, 48, 24);
		// inches per second
		addComponent(this, label_2, 8, 177, 128, 24);
		addComponent(this, InchesPerSecond, 152, 177, 48, 24);
		// draw trace lines?
		addComponent(this, CkTraceLines, 8, 217, 200, 20);
		// polarity and direction
		addComponent(this, NormalPolarity, 420, 10, 128, 24);
		addComponent(this, RightToLeft, 420, 35, 128, 24);
		// timing lines
		addComponent(this, LbTimeLines, 420, 105, 200, 20);
		addComponent(this, CkTline1000, 360, 135, 170, 20);
		addComponent(this, CkTline500, 360, 165, 170, 20);
		addComponent(this, CkTline200, 360, 195, 170, 20);
		addComponent(this, CkTline100, 360, 225, 170, 20);
		addComponent(this, CkTline50, 530, 135, 170, 20);
		addComponent(this, CkTline10, 530, 165, 170, 20);
		addComponent(this, CkTline5, 530, 195, 170, 20);
		// max excursion
		addComponent(this, label_5, 8, 258, 128, 24);
		addComponent(this, Excursion, 132, 258, 48, 24);
		addComponent(this, label_6, 188, 258, 72, 24);
		// window scaling
		addComponent(this, label_7, 8, 294, 228, 24);
		addComponent(this, RbScaleWindows, 188, 294, 230, 24);
		addComponent(this, RbFixedScale, 188, 324, 230, 24);
		addComponent(this, TfFixedScale, 420, 324, 60, 24);
		addComponent(this, ScaleWinStart, 420, 294, 60, 24);
		addComponent(this, label_8, 490, 294, 24, 24);
		addComponent(this, ScaleWinEnd, 515, 294, 60, 24);
    }
	
	private void addComponent(Container container, Component c, int x, int y, int width, int height) {
        c.setBounds(x,y,width,height);
        container.add(c);
    }
	
	// trace display radio button listener
	private void AddDisplayTypeRadioListener(JRadioButton but) {
		// Runs on every click of a mode or area-colour button, recomputing all three colour
		// controls from the mode buttons rather than from the clicked one.
		but.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Example: choosing Variable Area Only gives Vd false, so the colour bar button
				// goes off and Gray/Black VA come on.
				boolean Vd = RbWgVd.isSelected() || RbVdOnly.isSelected();
				BtVdColours.setEnabled(Vd);
				RbGrayVa.setEnabled(!Vd);
				RbBlackVa.setEnabled(!Vd);
				// disable all colour buttons if wiggle trace only
				if(RbWgOnly.isSelected()) {
					// This overrides the values just set. For wiggle only, Vd is false and would
					// otherwise have enabled Gray/Black VA.
					BtVdColours.setEnabled(false);
					RbGrayVa.setEnabled(false);
					RbBlackVa.setEnabled(false);
				}
			}
		});
	}
	
	// colour button
	private void BtVdColours_actionPerformed(ActionEvent e, boolean ok) {
		// pop up the colour selection window
		VdColourDlg vcd = new VdColourDlg(MyParent, VariableDensityColour);
		// get the colour selected (or not)
		VariableDensityColour = vcd.GetSelectedColourBar();
	}
	
	/**
	 * Checks the buttons in declaration order and falls through to WG_ONLY when none of the first
	 * four is selected, including when no button is selected at all.
	 */
	protected int GetPlotMode() {
		int mode;
		if(RbWgVa.isSelected()) {
			mode = WG_VA;
		} else if(RbVaOnly.isSelected()) {
			mode = VA_ONLY;
		} else if(RbWgVd.isSelected()) {
			mode = WG_VD;
		} else if(RbVdOnly.isSelected()) {
			mode = VD_ONLY;
		} else {
			mode = WG_ONLY;
		}
		return mode;	
	}
	
	/**
	 * Anything other than Black VA, including neither selected, counts as GRAY_VA.
	 */
	protected int GetVaColour() {
		if(RbBlackVa.isSelected()) {
			return BLACK_VA;
		} else {
			return GRAY_VA;
		}
	}
	
	protected int GetVariableDensityColour() {
		return VariableDensityColour;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException on empty or non-integer text, such as "12.5",
	 * and callers get no default.
	 */
	protected int GetTracesPerInch() {
		return Integer.parseInt(TracesPerInch.getText());
	}
	
	/**
	 * Float.parseFloat accepts forms like "2.5" or "3", but empty or non-numeric text throws
	 * NumberFormatException.
	 */
	protected float GetInchesPerSecond() {
		return Float.parseFloat(InchesPerSecond.getText());
	}
	
	protected int GetTraceExcursion() {
		return Integer.parseInt(Excursion.getText());
	}
	
	/**
	 * True means the maximum excursion comes from the sample window, false means it comes from the
	 * constant in GetFixedScale.
	 */
	protected boolean ScaleWindows() {
		return RbScaleWindows.isSelected();
	}
	
	/**
	 * Start and end are parsed on their own, with no check that start lies before end.
	 */
	protected int GetScaleWindStart() {
		return Integer.parseInt(ScaleWinStart.getText());
	}
	
	protected int GetScaleWindEnd() {
		return Integer.parseInt(ScaleWinEnd.getText());
	}
	
	protected float GetFixedScale() {
		return Float.parseFloat(TfFixedScale.getText());
	}

	protected boolean NormalPolarity() {
		return NormalPolarity.isSelected();
	}
	
	protected boolean RightToLeft() {
		return RightToLeft.isSelected();
	}
	
	/**
	 * Order is fixed from longest to shortest interval: index 0 is 1000 ms and index 6 is 5 ms.
	 * Example: ticking only 100 and 10 ms gives {false,false,false,true,false,true,false}.
	 */
	protected boolean[] GetTimingLines() {
		// set array of timing line times
		boolean[] tlines = {CkTline1000.isSelected(), CkTline500.isSelected(),
				CkTline200.isSelected(), CkTline100.isSelected(), CkTline50.isSelected(),
				CkTline10.isSelected(), CkTline5.isSelected()};
		// A new array is built on each call, so a caller that changes it does not affect the
		// checkboxes.
		return tlines;
	}
	/**
	 * Reads the "Draw vertical trace lines" checkbox.
	 */
	protected boolean TraceLines() {
		return CkTraceLines.isSelected();
	}
}

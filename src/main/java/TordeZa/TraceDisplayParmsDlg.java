/*
 * A non-modal Swing dialog for editing the trace display settings held in a TraceDisplayParameters
 * object. InitializeComponent fills each control from Parms, places it at fixed pixel positions
 * and shows the dialog from inside the constructor. Radio listeners switch controls on and off as
 * the scaling or display mode changes. Apply writes every control back into Parms through
 * DisplayParametersUpdate, then hands Parms to MyParent.UpdateDisplayParms. Close only hides the
 * dialog.
 */
package TordeZa;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class TraceDisplayParmsDlg extends JDialog
{

	// plot directions
	public static final int R2L        =  0;
	public static final int L2R        =  1;
	public static final int PEAK       =  0;
	public static final int FIXED      =  1;
	/**
	 * In the shown code this is used only in the text of the new-window label; the dialog itself
	 * does not count windows.
	 */
	public static final int MAXDISPLAYS = 4;
	// trace display modes
	public static final int WG_VA   = 0;
	/**
	 * The values follow the order of the five display-type radio buttons, and
	 * DisplayParametersUpdate maps the selected button back to one of them.
	 */
	public static final int VA_ONLY = 1;
	public static final int WG_VD   = 2;
	public static final int VD_ONLY = 3;
	public static final int WG_ONLY = 4;
	// variable area colours
	public static final int GRAY_VA = 0;
	/**
	 * When the dialog opens, any stored colour other than BLACK_VA selects Gray VA.
	 */
	public static final int BLACK_VA = 1;
	private JLabel label_1;
	private MyTextField TracesPerInch;
	private JLabel label_2;
	private MyTextField InchesPerSecond;
	private JLabel label_3;
	private MyTextField TraceDecimation;
	private JLabel label_4;
	private JLabel label_5;
	private MyTextField Excursion;
	private JLabel label_6;
	private JLabel label_7;
	private MyTextField ScaleWinStart;
	private JLabel label_8;
	private MyTextField ScaleWinEnd;
	private JLabel label_9;
	private JRadioButton  RbScaleWindows;
	private JRadioButton  RbFixedScale;
	private JRadioButton  RbReplace;
	private JRadioButton  RbNewDisp;
	private MyTextField        TfFixedScale;
	private JRadioButton  RbWgVa;
	private JRadioButton  RbVaOnly;
	private JRadioButton  RbWgVd;
	private JRadioButton  RbVdOnly;
	private JRadioButton  RbWgOnly;
	private JRadioButton  RbGrayVa;
	private JRadioButton  RbBlackVa;
	private MyButton BtVdColours;
	/**
	 * Kept only in the dialog: the colour-bar dialog updates it, and it reaches Parms only on
	 * Apply.
	 */
	private int VariableDensityColour;
	private JCheckBox JcClip;
	private JCheckBox CkConstantWindow;
	private MyButton OkBtn;
	private MyButton HelpBtn;
	private MyButton CancelBtn;
	private JCheckBox NormalPolarity;
	private JCheckBox RightToLeft;
	private JLabel label_13;
	private JLabel label_14;
	private MyTextField SecondAnnotation;
	private MyTextField TopAnnotation;
	private MyComboBox  TopAnnotationList;
	private MyComboBox  SecondAnnotationList;
	private JLabel label_17;
	private JLabel label_18;
	private MyTextField InlineByte;
	private MyTextField XlineByte;
	private MyComboBox InlineFormat;
	private MyComboBox XlineFormat;
	private JLabel LbAnnotInc;
	private MyTextField TfAnnotInc;
	private JRadioButton PlotInlinesBtn;
	private JRadioButton PlotXlinesBtn;
	/**
	 * Holds the same object the constructor received, so Apply and the scale radio listeners
	 * change the caller's instance in place.
	 */
	private TraceDisplayParameters Parms;
	private JLabel label_15;
	private JLabel label_16;
	private JLabel LbTimeLines;
	private JCheckBox CkTline1000;
	private JCheckBox CkTline500;
	private JCheckBox CkTline200;
	private JCheckBox CkTline100;
	private JCheckBox CkTline50;
	private JCheckBox CkTline10;
	private JCheckBox CkTline5;
	private JCheckBox CkTraceLines;
	/**
	 * Copied from the constructor's show flag; false hides the new-SEGY block, moves the layout up
	 * and picks the parent-only label text.
	 */
	private boolean AllDisplays;
	TraceDisplayParmsInterface MyParent;

	/**
	 * Parms and AllDisplays must be assigned before InitializeComponent runs, because it reads
	 * both; the dialog becomes visible before the constructor returns.
	 */
	public TraceDisplayParmsDlg(TraceDisplayParameters parms,  JFrame parent, boolean show, TraceDisplayParmsInterface tdpu)
	{
		MyParent = tdpu;
		setModal(false);
		AllDisplays = show;
		Parms = parms;
      InitializeComponent(parent, show);
	}

	/**
	 * The panel has no layout manager, so each control has absolute bounds. With gap 150, Traces
	 * per inch moves from y 158 to y 8, and the window height drops from 810 to 660.
	 */
	private void InitializeComponent(JFrame parent, boolean show)
	{
		int gap = 0;
		// without the new-SEGY options the layout is shifted up
		if(!AllDisplays)
		  gap = 150;
		JPanel ContentPane = new JPanel();
		ContentPane.setFont(new Font("Helvetica",Font.PLAIN,12));
		ContentPane.setLayout(null);
		label_1 = new JLabel("Traces per inch");
		TracesPerInch = new MyTextField(String.valueOf(Parms.GetTracesPerInch()));

		label_2 = new JLabel("Inches per second");
		InchesPerSecond = new MyTextField(String.valueOf(Parms.GetInchesPerSecond()));

		label_3 = new JLabel("Plot every");
		TraceDecimation = new MyTextField(String.valueOf(Parms.GetDecimation()));
		label_4 = new JLabel("traces");

		label_5 = new JLabel("Max excursion");
		Excursion = new MyTextField(String.valueOf(Parms.GetExcursion()));
		label_6 = new JLabel("Traces");

		label_7 = new JLabel("Set Max excursion to");
		ScaleWinStart = new MyTextField(String.valueOf(Parms.GetScaleWinStart()));
		label_8 = new JLabel("to");
		ScaleWinEnd = new MyTextField(String.valueOf(Parms.GetScaleWinEnd()));
		
   		RbScaleWindows = new JRadioButton("Peak sample value in window", Parms.GetScaleWindows());
		AddRadioListener(RbScaleWindows);
   		RbFixedScale = new JRadioButton("Constant value", !Parms.GetScaleWindows());
   		AddRadioListener(RbFixedScale);
   		TfFixedScale = new MyTextField(String.valueOf(Parms.GetFixedScale()));		
   		
	    ScaleWinStart.setEnabled(Parms.GetScaleWindows());
	    ScaleWinEnd.setEnabled(Parms.GetScaleWindows());
	    TfFixedScale.setEnabled(!Parms.GetScaleWindows());
	    
		ButtonGroup bg2 = new ButtonGroup();
		bg2.add(RbScaleWindows);
		bg2.add(RbFixedScale);

		OkBtn = new MyButton("Apply");
		OkBtn.setBorder(BorderFactory.createRaisedBevelBorder());
		OkBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				Btn_actionPerformed(e, true);
			}
		});
		CancelBtn = new MyButton("Close");
		CancelBtn.setBorder(BorderFactory.createRaisedBevelBorder());
		CancelBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				Btn_actionPerformed(e, false);
			}
		});
		NormalPolarity = new JCheckBox("Normal polarity", Parms.GetNormalPolarity());
		RightToLeft = new JCheckBox("Plot right to left", Parms.GetRightToLeft());
		label_13 = new JLabel("Top annotation");
		label_14 = new JLabel("Second annotation");
        SecondAnnotation = new MyTextField(String.valueOf(Parms.GetAnnotByte(2)));
        TopAnnotation = new MyTextField(String.valueOf(Parms.GetAnnotByte(1)));
		String[] formats = {"16 Bit integer","32 bit integer","IBM float","IEEE float"};
		TopAnnotationList = new MyComboBox(formats, Parms.GetAnnotFormat(1));
		SecondAnnotationList = new MyComboBox(formats, Parms.GetAnnotFormat(2));
		label_15 = new JLabel("Byte postion");
		label_16 = new JLabel("Format");
		
		ButtonGroup PlotGroup = new ButtonGroup();
		PlotInlinesBtn = new JRadioButton("Plot 3D Inlines");
		PlotInlinesBtn.setSelected(Parms.GetDisplayInlines());
		PlotXlinesBtn = new JRadioButton("Plot 3D Xlines");
		PlotXlinesBtn.setSelected(!Parms.GetDisplayInlines());
		PlotGroup.add(PlotInlinesBtn);
		PlotGroup.add(PlotXlinesBtn);
	    JcClip = new JCheckBox("Clip data to constant value", !Parms.GetScaleWindows() && Parms.GetClip());
        JcClip.setEnabled(!Parms.GetScaleWindows());
		label_17 = new JLabel("3D Inline");
		InlineByte = new MyTextField(String.valueOf(Parms.GetInlineByte()));
		InlineFormat = new MyComboBox(formats, Parms.GetInlineFormat());
		label_18 = new JLabel("3D Xline");
		XlineByte = new MyTextField(String.valueOf(Parms.GetXlineByte()));
		XlineFormat = new MyComboBox(formats, Parms.GetXlineFormat());
		LbAnnotInc = new JLabel("Annotation Increment");
		TfAnnotInc = new MyTextField(String.valueOf(Parms.GetAnnotInc()));
		HelpBtn = new MyButton("Help");
		HelpBtn.setBorder(BorderFactory.createRaisedBevelBorder());
		HelpBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				HelpBtn_actionPerformed(e, true);
			}
		});
		JLabel NewSegy = new JLabel("If wiggle trace display is visible when new SEGY file selected");
		NewSegy.setVisible(show);
		RbReplace = new JRadioButton("Replace current trace display with new SEGY ", Parms.GetReplace());
		RbReplace.setVisible(show);
		RbNewDisp = new JRadioButton("Do not replace current  trace display. Create new", !Parms.GetReplace());
		RbNewDisp.setVisible(show);
		JLabel LbNewDisp = new JLabel(" window if trace display selected. (Max "+MAXDISPLAYS+ " at a time)");
		LbNewDisp.setVisible(show);
		ButtonGroup RepGroup = new ButtonGroup();
		RepGroup.add(RbReplace);
		RepGroup.add(RbNewDisp);
		
		JLabel LbApply1 = new JLabel();
		if(AllDisplays)
		  LbApply1.setText("Changes to this dialog will be immediately applied to all active display windows");
		else
		  LbApply1.setText("Changes to this dialog will only be applied to the  parent  display window");
  		CkConstantWindow = new JCheckBox("Keep scale window constant when new SEGY loaded", Parms.GetConstantWindow());
       	
		RbWgVa = new JRadioButton("Wiggle Trace Variable Area Display",(Parms.GetTraceDisplayMode()==WG_VA));
		AddDisplayTypeRadioListener(RbWgVa);
		RbVaOnly = new JRadioButton("Variable Area Only Display",(Parms.GetTraceDisplayMode()==VA_ONLY));
		AddDisplayTypeRadioListener(RbVaOnly);
		RbWgVd = new JRadioButton("Wiggle Trace Variable Density Display",(Parms.GetTraceDisplayMode()==WG_VD));
		AddDisplayTypeRadioListener(RbWgVd);
		RbVdOnly = new JRadioButton("Variable Density Only Display",(Parms.GetTraceDisplayMode()==VD_ONLY));
		AddDisplayTypeRadioListener(RbVdOnly);
		RbWgOnly = new JRadioButton("Wiggle Trace Only Display",(Parms.GetTraceDisplayMode()==WG_ONLY));
		AddDisplayTypeRadioListener(RbWgOnly);
		ButtonGroup DispType = new ButtonGroup();	
		DispType.add(RbWgVa);
		DispType.add(RbVaOnly);
		DispType.add(RbWgVd);
		DispType.add(RbVdOnly);
		DispType.add(RbWgOnly);
		
		BtVdColours = new MyButton("VD Colour Bars", "Select colour bar for variable density display");
		BtVdColours.setBorder(BorderFactory.createRaisedBevelBorder());
		int mode = Parms.GetTraceDisplayMode();
		BtVdColours.setEnabled(mode==WG_VD || (mode==VD_ONLY && (mode != WG_ONLY)));
		BtVdColours.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				BtVdColours_actionPerformed(e, true);
			}
		});
		RbGrayVa = new JRadioButton("Gray VA",(Parms.GetVariableAreaColour()!=BLACK_VA));
		AddDisplayTypeRadioListener(RbGrayVa);
		RbBlackVa = new JRadioButton("Black VA",(Parms.GetVariableAreaColour()==BLACK_VA));
		AddDisplayTypeRadioListener(RbBlackVa);
		ButtonGroup VaColour = new ButtonGroup();
		VaColour.add(RbGrayVa);
		VaColour.add(RbBlackVa);
		
		LbTimeLines = new JLabel("Draw timing lines");
		CkTline1000 = new JCheckBox("Every 1000 ms.", Parms.GetTimeLine(1000));
		CkTline500 = new JCheckBox("Every 500 ms.", Parms.GetTimeLine(500));
		CkTline200 = new JCheckBox("Every 200 ms.", Parms.GetTimeLine(200));
		CkTline100 = new JCheckBox("Every 100 ms.", Parms.GetTimeLine(100));
		CkTline50 = new JCheckBox("Every 50 ms.", Parms.GetTimeLine(50));
		CkTline10 = new JCheckBox("Every 10 ms.", Parms.GetTimeLine(10));
		CkTline5 = new JCheckBox("Every 5 ms.", Parms.GetTimeLine(5));
		CkTraceLines = new JCheckBox("Draw vertical trace lines", Parms.GetTraceLines());
		
		VariableDensityColour = Parms.GetVariableDensityColour();	

		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e)
			{
				setVisible(false);
			}
		});
		addComponent(ContentPane, label_1, 8, 158 - gap, 128, 24);
		addComponent(ContentPane, TracesPerInch, 152, 158 - gap, 48, 24);
		addComponent(ContentPane, label_2, 8, 190 - gap, 128, 24);
		addComponent(ContentPane, InchesPerSecond, 152, 190 - gap, 48, 24);
		addComponent(ContentPane, label_3, 8, 222 - gap, 128, 24);
		addComponent(ContentPane, TraceDecimation, 152, 222 - gap, 48, 24);
		addComponent(ContentPane, label_4, 208, 222 - gap, 64, 24);
		addComponent(ContentPane, label_5, 8, 254 - gap, 128, 24);
		addComponent(ContentPane, Excursion, 152, 254 - gap, 48, 24);
		addComponent(ContentPane, label_6, 208, 254 - gap, 72, 24);
		addComponent(ContentPane, label_7, 8, 294 - gap, 228, 24);
		addComponent(ContentPane, ScaleWinStart, 228, 325-gap, 56, 24);
		addComponent(ContentPane, label_8, 290, 325 - gap, 24, 24);
		addComponent(ContentPane, ScaleWinEnd, 324, 325 - gap, 56, 24);
		addComponent(ContentPane, RbScaleWindows, 8, 325 - gap, 208, 24);
		addComponent(ContentPane, RbFixedScale, 8, 360 - gap, 200, 24);
		addComponent(ContentPane, TfFixedScale, 228, 360 - gap, 84, 24);
		addComponent(ContentPane, OkBtn, 16, 680 - gap, 100, 40);
		addComponent(ContentPane, CancelBtn, 570, 680- gap, 100, 40);
		addComponent(ContentPane, NormalPolarity, 430, 294- gap, 128, 24);
		addComponent(ContentPane, RightToLeft, 430, 320- gap, 128, 24);
		addComponent(ContentPane, label_13, 16, 476- gap, 160, 24);
		addComponent(ContentPane, label_14, 16, 516- gap, 160, 24);
		addComponent(ContentPane, SecondAnnotation, 192, 516- gap, 72, 24);
		addComponent(ContentPane, TopAnnotation, 192, 476- gap, 72, 24);
		addComponent(ContentPane, TopAnnotationList, 276, 476- gap, 114, 24);
		addComponent(ContentPane, SecondAnnotationList,276, 516- gap, 114, 24);
        addComponent(ContentPane, label_15, 192, 444- gap, 92, 24);
        addComponent(ContentPane, label_16, 284, 444- gap, 72, 24);
        addComponent(ContentPane, PlotInlinesBtn, 430, 350- gap, 128, 24);
		addComponent(ContentPane, PlotXlinesBtn, 430, 372- gap, 128, 24);
		addComponent(ContentPane, JcClip, 8, 390 - gap, 284, 24);
        addComponent(ContentPane, label_17, 16, 556- gap, 160, 24);
        addComponent(ContentPane, InlineByte, 192, 556- gap, 72, 24);
        addComponent(ContentPane, InlineFormat, 276, 556- gap, 114, 24); 
        addComponent(ContentPane, label_18, 16, 596- gap, 160, 24);
        addComponent(ContentPane, XlineByte, 193, 596- gap, 72, 24);
        addComponent(ContentPane, XlineFormat, 276, 596- gap, 114, 24); 
        addComponent(ContentPane, LbAnnotInc,16, 636- gap, 164, 24);
        addComponent(ContentPane, TfAnnotInc, 192, 636- gap, 60, 24);
        addComponent(ContentPane, HelpBtn, 277, 680- gap, 100, 40);
        addComponent(ContentPane, NewSegy, 8, 18 , 400, 18);
        addComponent(ContentPane, RbReplace, 8, 50 , 400, 24);
        addComponent(ContentPane, RbNewDisp, 8, 80 , 400, 20);
        addComponent(ContentPane, LbNewDisp, 28, 100, 400, 24);
        addComponent(ContentPane, LbApply1, 16, 730 - gap, 650, 20);
        addComponent(ContentPane, CkConstantWindow, 8, 413 - gap, 400, 24);
        addComponent(ContentPane, RbWgVa, 310, 150 - gap, 280, 24);
        addComponent(ContentPane, RbVaOnly, 310, 175 - gap, 280, 24);
        addComponent(ContentPane, RbWgVd, 310, 200 - gap, 280, 24);
        addComponent(ContentPane, RbVdOnly, 310, 225 - gap, 230, 24);
        addComponent(ContentPane, RbWgOnly, 310, 250 - gap, 230, 24);
        addComponent(ContentPane, BtVdColours, 550, 225 - gap, 100, 34);
        addComponent(ContentPane, RbGrayVa, 600, 150 - gap, 100, 34);
        addComponent(ContentPane, RbBlackVa, 600, 175 - gap, 100, 34);
        addComponent(ContentPane, LbTimeLines, 430, 402- gap, 128, 20);
		addComponent(ContentPane, CkTline1000, 430, 432- gap, 228, 20);
		addComponent(ContentPane, CkTline500, 430, 452- gap, 228, 20);
		addComponent(ContentPane, CkTline200, 430, 472- gap, 228, 20);
		addComponent(ContentPane, CkTline100, 430, 492- gap, 228, 20);
		addComponent(ContentPane, CkTline50,  430, 512- gap, 228, 20);
		addComponent(ContentPane, CkTline10,  430, 532- gap, 228, 20);
		addComponent(ContentPane, CkTline5,   430, 552- gap, 228, 20);
		addComponent(ContentPane, CkTraceLines, 430, 592- gap, 228, 20);
		
		
		setSize(new Dimension(700, 810-gap));	
		ContentPane.setPreferredSize(new Dimension(getWidth()-20, getHeight()-25));
		JScrollPane scroller = new JScrollPane(ContentPane);
        getContentPane().add(scroller);
        setLocationRelativeTo(parent);
        setVisible(true);		
	}
	/**
	 * The bounds are required because the container uses a null layout; without them the component
	 * would have zero size.
	 */
	private void addComponent(Container container, Component c, int x, int y, int width, int height)
	{
		c.setBounds(x, y, width, height);
		container.add(c);
	}
	
	/**
	 * The controls on screen are not reloaded, so the next Apply still overwrites this object with
	 * whatever the fields show.
	 */
	public void SetDisplayParms(TraceDisplayParameters parms)
	{
    	// Set local copy of parms
    	Parms = new TraceDisplayParameters(parms);
	}

	/**
	 * Apply leaves the dialog open, so it can be pressed again after further edits.
	 */
	private void Btn_actionPerformed(ActionEvent e, boolean ok)
	{
		if(ok) 
		{
			// This has to run first so the parent receives the edited values. A non-numeric text
			// field makes parseInt throw, and then UpdateDisplayParms is skipped.
			DisplayParametersUpdate();
			MyParent.UpdateDisplayParms(Parms); 
		}else
		{
			setVisible(false);
		}
	}
	
	private void HelpBtn_actionPerformed(ActionEvent e, boolean ok)
	{
		new MyUrl("obvalix","oper","disparms");
	}
	private void BtVdColours_actionPerformed(ActionEvent e, boolean ok)
	{
		 // The choice is read as soon as the constructor returns, and it starts from the current
		 // selection.
		 VdColourDlg vcd = new VdColourDlg(this,VariableDensityColour);
		 VariableDensityColour = vcd.GetSelectedColourBar();
	}
	private void AddDisplayTypeRadioListener(JRadioButton but){
		but.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				// For example, choosing Wiggle Trace Only first enables Gray and Black VA because
				// Vd is false, then the block below disables them along with the colour-bar
				// button.
				boolean Vd = (RbWgVd.isSelected() || RbVdOnly.isSelected());
				BtVdColours.setEnabled(Vd);
				RbGrayVa.setEnabled(!Vd);
				RbBlackVa.setEnabled(!Vd);
				if(RbWgOnly.isSelected())
				{
					BtVdColours.setEnabled(false);
					RbGrayVa.setEnabled(false);
					RbBlackVa.setEnabled(false);
				}
			}
		});
	}
	private void AddRadioListener(JRadioButton but)
	{
		 but.addActionListener(new ActionListener(){
			 public void actionPerformed(ActionEvent e)
			 {
				 // Window scaling forces clipping off and unchecked. Parms.SetScaleWindows is
				 // changed immediately, before any Apply.
				 if(RbScaleWindows.isSelected())
				 {
					    JcClip.setEnabled(false);
					    JcClip.setSelected(false);
					    TfFixedScale.setEnabled(false);
					    ScaleWinStart.setEnabled(true);
					    ScaleWinEnd.setEnabled(true);
					    Parms.SetScaleWindows(true);
				 }else
				 {
					 JcClip.setEnabled(true);
					 TfFixedScale.setEnabled(true);
					 ScaleWinStart.setEnabled(false);
				     ScaleWinEnd.setEnabled(false);
				     Parms.SetScaleWindows(false);
				 }
			 }
		 });
	}
	
	protected void DisplayParametersUpdate()
	{
		int mode;
		// If no display button is selected, the chain falls through to WG_ONLY.
		if(RbWgVa.isSelected()) mode = WG_VA;
		else
			if(RbVaOnly.isSelected()) mode = VA_ONLY;
			else
				if(RbWgVd.isSelected()) mode = WG_VD;
				else
					if(RbVdOnly.isSelected()) mode = VD_ONLY;
				    else mode = WG_ONLY;
		Parms.SetTraceDisplayMode(mode);
		Parms.SetVariableDensityColour(VariableDensityColour);
		int va = GRAY_VA;
		if(RbBlackVa.isSelected()) va = BLACK_VA;
		Parms.SetVariableAreaColour(va);
		Parms.SetTracesPerInch(Integer.parseInt(TracesPerInch.getText()));
		Parms.SetInchesPerSecond(Float.parseFloat(InchesPerSecond.getText()));
		Parms.SetDecimation(Integer.parseInt(TraceDecimation.getText()));
		Parms.SetExcursion(Integer.parseInt(Excursion.getText()));
		// Clip is forced false in window mode, matching the radio listener.
		if(RbScaleWindows.isSelected())
		{
		   Parms.SetScaleWindows(true);
		   Parms.SetScaleWinStart(Integer.parseInt(ScaleWinStart.getText()));
		   Parms.SetScaleWinEnd(Integer.parseInt(ScaleWinEnd.getText()));
		   Parms.SetClip(false);
		}else
		{
			Parms.SetScaleWindows(false);
			Parms.SetFixedScale(Float.parseFloat(TfFixedScale.getText()));
			Parms.SetClip(JcClip.isSelected());
		}
		// Index 1 is the top annotation and 2 the second. Each format is the combo index 0 to 3
		// into the formats list.
		Parms.SetAnnotByte(1,Integer.parseInt(TopAnnotation.getText()));
		Parms.SetAnnotByte(2,Integer.parseInt(SecondAnnotation.getText()));
		Parms.SetAnnotFormat(1, TopAnnotationList.getSelectedIndex());
		Parms.SetAnnotFormat(2, SecondAnnotationList.getSelectedIndex());
		Parms.SetInlineByte(Integer.parseInt(InlineByte.getText()));
		Parms.SetXlineByte(Integer.parseInt(XlineByte.getText()));
		Parms.SetInlineFormat(InlineFormat.getSelectedIndex());
		Parms.SetXlineFormat(XlineFormat.getSelectedIndex());
		Parms.SetNormalPolarity(NormalPolarity.isSelected());
	    Parms.SetRightToLeft(RightToLeft.isSelected());
	    Parms.SetDisplayInlines(PlotInlinesBtn.isSelected());
	    Parms.SetAnnotInc(Integer.parseInt(TfAnnotInc.getText()));
	    Parms.SetReplace(RbReplace.isSelected());
	    Parms.SetConstantWindow(CkConstantWindow.isSelected());
	    Parms.SetTimeLine(1000,CkTline1000.isSelected());
	    Parms.SetTimeLine(500, CkTline500.isSelected());
	    Parms.SetTimeLine(200, CkTline200.isSelected());
	    Parms.SetTimeLine(100, CkTline100.isSelected());
	    Parms.SetTimeLine(50,  CkTline50.isSelected());
	    Parms.SetTimeLine(10,  CkTline10.isSelected());
	    Parms.SetTimeLine(5,   CkTline5.isSelected());
	    Parms.SetTraceLines(CkTraceLines.isSelected());
	    // Called only after every setter has run, so it sees the full set of new values.
	    Parms.UpdateDefaults();
	    Parms.SetUpdated(true);
	}
}

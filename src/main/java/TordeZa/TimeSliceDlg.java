/*
 * Collects time-slice display settings for a 3D trace dataset held in a Segy_2 and writes them
 * into the shared TimeSliceDisplayParms. It then turns the time-range text into sample indices and
 * scans every trace on a background thread to build the list of bins. Finally it opens a
 * TimeSliceDisplay. The Draw handler fixes the call order: CheckForMissingParameters,
 * UpdateTimeSliceParms, GetSliceSamples, CheckSliceRange, then GetBins. Later steps read Parms,
 * SliceSamples and the extent fields that earlier steps fill. GetBinsTask writes Bins, the extents
 * and Parms from a worker thread, while Swing listeners poll ProgMon for cancellation.
 */
package TordeZa;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyTextField;
import MyUtils.MyUncaughtExceptionHandler;
import MyUtils.MyUrl;

import Segy.Segy_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

/**
 *
 * Get parameters for time slice display
 */
public class TimeSliceDlg extends JDialog 
{	public static final int SHORT_INT = 0;
	public static final int LONG_INT = 1;
	public static final int IBM_FLOAT = 2;
	public static final int IEEE_FLOAT = 3;
	public static final int SINGLE_BYTE = 4;
	
	public static final int EBCHEAD = 0;
	public static final int BINARY = 1;
	public static final int TRACE = 2;
	public static final int SAMPLES = 3;
	
	/**
	 * Values of Parms.ScaleType, chosen by the two scale radio buttons.
	 */
	public static final int PEAK = 0;
	public static final int FIXED = 1;
	
	public static final int BIG_FILE = 250000;
	
	private MyTextField TfInlineStart;
	private MyTextField TfInlineEnd;
	private MyTextField TfXlineStart;
	private MyTextField TfXlineEnd;
	private MyComboBox  CbInlineFormat;
	private MyTextField TfInlineByte;
	private MyTextField TfXlineByte;
	private MyTextField TfXbyte;
	private MyTextField TfYbyte;
	private MyTextField TfInlineSpacing;
	private MyTextField TfXlineSpacing;
	private MyComboBox  CbXyFormat;
	private MyTextField TfRange;
	private MyButton    BtRangeHints;
	private MyButton    BtColourBar;
	private JPanel      JpColourBar;
	
	private MyTextField TfInlineInc;
	private MyTextField TfXlineInc;
	private MyTextField TfInlineAnnotStart;
	private MyTextField TfInlineAnnotEnd;
	private MyTextField TfXlineAnnotStart;
	private MyTextField TfXlineAnnotEnd;
	private JCheckBox   CkGridLines;
	
	private MyButton    BtDraw;
	private MyButton    BtHelp;
	private MyButton	BtClose;
	private TimeSliceDisplayParms Parms;

	private JRadioButton RbTslicePeak;
	private JRadioButton RbTsliceFixed;
	private MyTextField  TfScalePercentage;
	private MyTextField  TfTsliceFixedScale;
	
	private MyTextField TfXyScalar;
	
	private Segy_2 Segy3D;
	private JPanel Cpane;
	/**
	 * Inline and xline extents start at sentinels (1000000000 and 0), so the first SetMinMax call
	 * replaces them. The X/Y extents instead start from the values in Parms and can only widen.
	 */
	private int    MinInline;
	private int    MaxInline;
	private int    MinXline;
	private int    MaxXline;
	private float  MinX;
	private float  MaxX;
	private float  MinY;
	private float  MaxY;
	/**
	 * Raw list of Bin3D holding one entry per live, in-window trace in file order. GetBinsTask
	 * fills it, and GetAzimuth, TimeSliceAnnotation and TimeSliceDisplay read it.
	 */
	private ArrayList Bins;
	/**
	 * Sample indices, one per slice time, built by GetSliceSamples. Its length is both the number
	 * of values each bin stores and the multiplier in the memory estimate.
	 */
	private int SliceSamples[];
	private String ArrayPath;
	
	/**
	 * Created anew for each GetBins run. The change listener and the worker loop both poll it for
	 * a cancel press.
	 */
	private ProgressMonitor ProgMon;
	
    /**
     * Creates new form TimeSliceDlg
     */
    public TimeSliceDlg(Segy_2 s3d, TimeSliceDisplayParms tp, JFrame parent, String path) 
    {	Segy3D = s3d;
		Parms = tp;
		ArrayPath = path;
		
		MinInline = 1000000000;
		MaxInline = 0;
		MinXline  = 1000000000;
		MaxXline  = 0;
		MinX = tp.MinX;
		MaxX = tp.MaxX;
		MinY = tp.MinY;
		MaxY = tp.MaxY;
		
        initializeComponent();
		setModal(false);
		setVisible(true);
		setLocationRelativeTo(parent);
    }

	/**
	 * Builds every control pre-filled from Parms and places it at fixed pixel bounds on a
	 * null-layout panel inside a scroll pane.
	 */
	private void initializeComponent() 
	{	setTitle("Draw Time Slices");
		
		JLabel LbStart = new JLabel("Start");
		JLabel LbEnd   = new JLabel("End");
		JLabel LbInline = new JLabel("Inline");
		JLabel LbXline = new JLabel("Xline");
		
		// A zero inline, xline or spacing value is shown as an empty field, so
		// CheckForMissingParameters forces the user to enter it.
		if (Parms.StartInline != 0)
			TfInlineStart = new MyTextField(String.valueOf(Parms.StartInline));
		else
			TfInlineStart = new MyTextField("");
		
		if (Parms.EndInline != 0)
			TfInlineEnd   = new MyTextField(String.valueOf(Parms.EndInline));
		else TfInlineEnd   = new MyTextField("");
		
		if (Parms.StartXline != 0)
			TfXlineStart  = new MyTextField(String.valueOf(Parms.StartXline));
		else 
			TfXlineStart  = new MyTextField("");
		
		if (Parms.EndXline != 0)
			TfXlineEnd    = new MyTextField(String.valueOf(Parms.EndXline));
		else 
			TfXlineEnd    = new MyTextField("");
		
		JLabel LbInlineFormat = new JLabel("Inline / Xline Format");
		// Entry order must stay aligned with SHORT_INT through IEEE_FLOAT, because
		// getSelectedIndex is saved as the format code.
		String formats[] = {"16 Bit integer","32 bit integer", "IBM float", "IEEE float"};
		CbInlineFormat = new MyComboBox(formats,Parms.InlineXlineFormat);
		
		JLabel LbInlineByte = new JLabel("Byte");
		TfInlineByte       = new MyTextField(String.valueOf(Parms.InlineByte));
		TfXlineByte        = new MyTextField(String.valueOf(Parms.XlineByte));
		
		JLabel LbSpacing  = new JLabel("Spacing M or Ft");
		if (Parms.InlineSpacing != 0)
			TfInlineSpacing = new MyTextField(String.valueOf(Parms.InlineSpacing));
		else
			TfInlineSpacing = new MyTextField("");
		if (Parms.XlineSpacing != 0)
			TfXlineSpacing = new MyTextField(String.valueOf(Parms.XlineSpacing));
		else
			TfXlineSpacing = new MyTextField("");	
		
		JLabel LbSpaceHint = new JLabel("If inline / xline spacing unknown use the 3D Export Subset dialog to calculate");
		
		JLabel LbHint = new JLabel("Use the 3D Scan function to determine start and end inlines and xlines");
		
		JLabel LbXcoord = new JLabel("X coord");
		TfXbyte = new MyTextField(String.valueOf(Parms.XByte));
		
		JLabel LbYcoord = new JLabel("Y coord");
		TfYbyte = new MyTextField(String.valueOf(Parms.YByte));	
		
		JLabel LbXyFormat = new JLabel("X / Y Format");
		CbXyFormat = new MyComboBox(formats,Parms.XyFormat);
		JLabel LbXyScalar = new JLabel("X/Y Scalar");
		TfXyScalar = new MyTextField(String.valueOf(Parms.XyScalar));
		
		JLabel LbRange = new JLabel("Time Slice Range in ms.");
		TfRange = new MyTextField(Parms.TimeSliceRange);
		
		BtRangeHints = new MyButton("Hints","Hints on how to deefine the time slice time range");
		
		BtRangeHints.addActionListener(new ActionListener()
		{ public void actionPerformed(ActionEvent e){ BtRangeHints_actionPerformed(e);}});
		
		BtColourBar = new MyButton("Colour Bar", "Select colour bar for time slices");
		BtColourBar.addActionListener(new ActionListener()
		{public void actionPerformed(ActionEvent e){BtColourBar_actionPerformed(e);}});
		
		VdColours bar = new VdColours();
		JpColourBar = bar.GetColourBar(Parms.TimeSliceColour,10);
		
		JLabel LbMaxTrough = new JLabel("Maximum trough");
		JLabel LbMaxPeak   = new JLabel("Maximum peak");
		
		
		JLabel LbAnnotInline = new JLabel("Annotate every ");
		JLabel LbAnnotXline  = new JLabel("Annotate every ");
		TfInlineInc = new MyTextField(String.valueOf(Parms.InlineAnnotInc));
		TfXlineInc  = new MyTextField(String.valueOf(Parms.XlineAnnotInc)); 
		JLabel LbThInline = new JLabel("th Inline");
		JLabel LbThXline  = new JLabel("th Xline");
		
		JLabel LbInAnStart = new JLabel("Start");
		JLabel LbInAnEnd   = new JLabel("End");
		// The annotation start and end fields default to the same text as the slice inline and
		// xline limits.
		TfInlineAnnotStart = new MyTextField(TfInlineStart.getText());
		TfInlineAnnotEnd   = new MyTextField(TfInlineEnd.getText());
		JLabel LbXlAnStart = new JLabel("Start");
		JLabel LbXlAnEnd   = new JLabel("End");
		TfXlineAnnotStart  = new MyTextField(TfXlineStart.getText());
		TfXlineAnnotEnd    = new MyTextField(TfXlineEnd.getText());
		JLabel LbAnnotWarning = new JLabel("Annotation grid extents can fall outside of time slice extents");
		
		CkGridLines = new JCheckBox("Draw grid lines on annotated inlines and xlines",true);
		
		JLabel LbTsliceScaleType = new JLabel("Time slice scale type");
		RbTslicePeak  = new JRadioButton("Max colours will be set to ",(Parms.ScaleType==PEAK));
		// Parms keeps the percentage as a fraction, so it is shown multiplied by 100, for example
		// 0.95 displays as "95.0". UpdateTimeSliceParms divides it back.
		TfScalePercentage = new MyTextField(String.valueOf(Parms.ScalePercentage*100));
		JLabel LbScalePercentage = new JLabel("percent of max amplitude over time slice range");
		AddRadioListener(RbTslicePeak);
		RbTsliceFixed = new JRadioButton("Maximum peak and trough colours will be set to fixed value",
										(Parms.ScaleType==FIXED));
		AddRadioListener(RbTsliceFixed);
		
	    ButtonGroup TsGrp = new ButtonGroup();
		TsGrp.add(RbTslicePeak);
		TsGrp.add(RbTsliceFixed);
		
		TfTsliceFixedScale = new MyTextField(String.valueOf(Parms.FixedScale));
		// The fixed-scale field is editable only while the Fixed button is selected, and
		// AddRadioListener keeps this in step on every change.
		TfTsliceFixedScale.setEnabled(RbTsliceFixed.isSelected());
		
		JLabel LbFlagWarning = new JLabel("NOTE:  This function requires live/dead trace flags bytes 29-30");
				
		BtDraw  = new MyButton("Draw", "Draw time slices");
		BtDraw.addActionListener(new ActionListener()
		{public void actionPerformed(ActionEvent e){BtDraw_actionPerformed(e);}});
		
		BtHelp  = new MyButton("Help", "Show help page for this dialog");	
		BtHelp.addActionListener(new ActionListener()
		{public void actionPerformed(ActionEvent e){BtHelp_actionPerformed(e);}});
		
		BtClose = new MyButton("Close","Close this dialog");
		BtClose.addActionListener(new ActionListener()
		{public void actionPerformed(ActionEvent e){BtClose_actionPerformed(e);}});
		
		
		setSize(new Dimension(600,750));

		// Null layout, so every child needs explicit bounds, which addComponent supplies.
		Cpane = new JPanel();
		Cpane.setLayout(null);
		
		addComponent(Cpane, LbStart, 100, 10, 50, 24);
		addComponent(Cpane, LbEnd, 180, 10, 50, 24);
		addComponent(Cpane, LbInline, 10,40,80,24);
		addComponent(Cpane, LbXline, 10, 70, 80, 24);
		addComponent(Cpane, TfInlineStart, 100, 40, 50, 24);
		addComponent(Cpane, TfInlineEnd, 180, 40, 50, 24);
		addComponent(Cpane, TfXlineStart, 100, 70, 50, 24);
		addComponent(Cpane, TfXlineEnd, 180, 70, 50, 24);
		
		addComponent(Cpane, LbInlineByte, 260, 10, 100, 24);
		addComponent(Cpane, TfInlineByte, 260, 40, 50, 24);
		addComponent(Cpane, TfXlineByte, 260, 70, 50, 24);
		
		addComponent(Cpane,LbSpacing, 330, 10, 105, 24);
		addComponent(Cpane, TfInlineSpacing, 340, 40, 50, 24);
		addComponent(Cpane, TfXlineSpacing, 340, 70, 50, 24);
		
		addComponent(Cpane, LbInlineFormat, 450, 10, 140, 24);
		addComponent(Cpane, CbInlineFormat, 450, 40, 140, 24);
		
		addComponent(Cpane, LbXcoord, 10, 100, 100, 24);
		addComponent(Cpane, TfXbyte, 260, 100, 50, 24);
		addComponent(Cpane, LbYcoord, 10, 130, 100, 24);
		addComponent(Cpane, TfYbyte, 260, 130, 50, 24);
		addComponent(Cpane, LbXyScalar, 340, 100, 70, 24);
		addComponent(Cpane, TfXyScalar, 340, 130, 50, 24);
		addComponent(Cpane, LbXyFormat, 440, 100, 150, 24);
		addComponent(Cpane, CbXyFormat, 420, 130, 150, 24);
		addComponent(Cpane, LbHint, 10, 165, 560, 24);
		addComponent(Cpane, LbSpaceHint, 10, 190, 560, 20);
		
		addComponent(Cpane, LbAnnotInline, 10, 230, 100, 24);
		addComponent(Cpane, LbAnnotXline, 10, 260, 100, 24);
		addComponent(Cpane, TfInlineInc, 120, 230, 50, 24);
		addComponent(Cpane, TfXlineInc,  120, 260, 50, 24);
		addComponent(Cpane, LbThInline, 175, 230, 80, 24);
		addComponent(Cpane, LbThXline, 175, 260, 80, 24);
		addComponent(Cpane, LbInAnStart, 255, 230, 50, 24);
		addComponent(Cpane, TfInlineAnnotStart, 300, 230, 50, 24);
		addComponent(Cpane, LbInAnEnd, 360, 230, 50, 24);
		addComponent(Cpane, TfInlineAnnotEnd, 415, 230, 50, 24);
		addComponent(Cpane, LbXlAnStart, 255, 260, 50, 24);
		addComponent(Cpane, TfXlineAnnotStart, 300, 260, 50, 24);
		addComponent(Cpane, LbXlAnEnd, 360, 260, 50, 24);
		addComponent(Cpane, TfXlineAnnotEnd, 415, 260, 50, 24);
		addComponent(Cpane, LbAnnotWarning, 10, 300, 600, 24);
		addComponent(Cpane, CkGridLines, 10, 335, 400, 24);
		
		addComponent(Cpane, LbRange, 10, 420, 150, 24);
		addComponent(Cpane, TfRange, 170, 420, 300, 24);
		addComponent(Cpane, BtRangeHints, 490, 420, 60, 24);
		
		addComponent(Cpane, LbTsliceScaleType, 10,470, 200, 24);
		addComponent(Cpane,RbTslicePeak,   10, 500, 200, 24);
		addComponent(Cpane,TfScalePercentage,  205, 500, 35, 24);
		addComponent(Cpane,LbScalePercentage,    250, 500, 340, 24);
		addComponent(Cpane,RbTsliceFixed, 10, 530, 410, 24);
		addComponent(Cpane,TfTsliceFixedScale, 430, 530, 100, 24);
		
		addComponent(Cpane, BtColourBar, 20, 580, 80, 30);
		addComponent(Cpane, JpColourBar, 110, 590, 350, 10);
		addComponent(Cpane, LbMaxTrough, 110, 605, 150, 24);
		addComponent(Cpane, LbMaxPeak, 370, 605, 150, 24);	
		addComponent(Cpane, LbFlagWarning, 10, 640, 590, 20);

		addComponent(Cpane, BtDraw, 10, 680, 100, 40);
		addComponent(Cpane, BtHelp, 245, 680, 100, 40);
		addComponent(Cpane, BtClose, 480, 680, 100, 40);
				
		// The preferred size lets the scroll pane scroll once the dialog is shrunk. With the
		// 600x750 window it is 580x725, just covering the buttons that end at y=720.
		Cpane.setPreferredSize(new Dimension(getWidth()-20,getHeight()-25));
		//Create a scroll pane and add the panel to it
		JScrollPane scroller = new JScrollPane(Cpane);
				
		//add the scroller to the content pane
		getContentPane().add(scroller);
	}

	private void addComponent(Container container, Component c, int x, int y, int width, int height) 
	{	c.setBounds(x, y, width, height);
		container.add(c);
	}

	private void BtRangeHints_actionPerformed(ActionEvent e) 
	{	new TimeRangeDlg(this);
	}

	/**
	 * Replaces the colour strip rather than repainting it. The old panel is removed, a new one is
	 * built for the chosen colour bar at the same bounds, and validate lays the panel out again.
	 */
	private void BtColourBar_actionPerformed(ActionEvent e) 
	{	VdColours bar = new VdColours();
		VdColourDlg vcd = new VdColourDlg(this, Parms.TimeSliceColour);
		Parms.TimeSliceColour = vcd.GetSelectedColourBar();
	    JpColourBar.setVisible(false);
		Cpane.remove(JpColourBar);
		JpColourBar = bar.GetColourBar(Parms.TimeSliceColour,10);
		addComponent(Cpane, JpColourBar, 110, 590, 350, 10);
		JpColourBar.setVisible(true);
		Cpane.validate();
	}

	/**
	 * The order matters here. Parms must be parsed before GetSliceSamples reads TimeSliceRange,
	 * and CheckSliceRange needs both SliceSamples and the parsed inline/xline limits. Non-numeric
	 * text makes parseInt or parseFloat throw NumberFormatException out of this handler before any
	 * scan starts.
	 */
	private void BtDraw_actionPerformed(ActionEvent e) 
	{ String chk;
	  
	  chk = CheckForMissingParameters();
	  if (chk.equals("OK"))
	  {	 UpdateTimeSliceParms();
		 GetSliceSamples();
		 if (CheckSliceRange())
			 GetBins();
	  }
	  else 
	  {  JOptionPane.showMessageDialog(this,chk + " must be entered", "Parameter Check",JOptionPane.ERROR_MESSAGE);
	  }	 	 
	}

	private void BtHelp_actionPerformed(ActionEvent e) 
	{	new MyUrl("obvalix","oper","tslice");
	}

	private void BtClose_actionPerformed(ActionEvent e) 
	{	setVisible(false);	
	}
	
	/**
	 * Both radio buttons share one listener that enables the fixed-scale field only when Fixed is
	 * selected.
	 */
	private void AddRadioListener(JRadioButton but)
	{	but.addActionListener(new ActionListener()
		{ public void actionPerformed(ActionEvent e)
		  { TfTsliceFixedScale.setEnabled(RbTsliceFixed.isSelected());
			
		  }
		});
	}
	
	/**
	 * Returns the label of the first empty required field in the order checked, or "OK" when none
	 * is empty. Only the scale field for the selected scale type is required.
	 */
	private String CheckForMissingParameters()
	{	if (TfInlineStart.IsEmpty()) return "Inline Start";
		if (TfInlineEnd.IsEmpty())   return "Inline End";
		if (TfXlineStart.IsEmpty())   return "Xline Start";
		if (TfXlineEnd.IsEmpty())   return  "Xline End";
		if (TfInlineByte.IsEmpty())  return "Inline Byte";
		if (TfXlineByte.IsEmpty())   return "Xline Byte";
		if (TfInlineSpacing.IsEmpty()) return "Inline Spacing";
		if (TfXlineSpacing.IsEmpty()) return "Xline Spacing";
		if (TfXbyte.IsEmpty())       return "X Byte Location";
		if (TfYbyte.IsEmpty()) 		 return "Y Byte Location";
		if (TfXyScalar.IsEmpty())  return "XY Scalar";
		if (TfInlineInc.IsEmpty()) return "Inline Annotation Increment";
		if (TfXlineInc.IsEmpty())   return "Xline Annotation Increment";
		if (TfInlineAnnotStart.IsEmpty()) return "Inline Annotation Start";
		if (TfXlineAnnotStart.IsEmpty())  return "Xline Annotation Start";
		if (TfInlineAnnotEnd.IsEmpty())  return "Inline Annotation End";
		if (TfXlineAnnotEnd.IsEmpty())   return "Xline Annotation End";
		
		if (TfRange.IsEmpty()) return "Time Slice Range";
		if (RbTslicePeak.isSelected() && TfScalePercentage.IsEmpty()) 
			return "Scale Percentage";
		if (RbTsliceFixed.isSelected() && TfTsliceFixedScale.IsEmpty())
			return "Fixed Scale Value";
		
		return "OK";
	}
	
	/**
	 * Estimates memory as (4 bytes per slice sample + 5) per bin times the inline-by-xline bin
	 * count. For example, 50 slices over inlines 1000-1199 and xlines 2000-2499 give 205 * 100000
	 * = 20,500,000 bytes, reported as 20 megabytes.
	 */
	private boolean CheckSliceRange()
	{  long mem = (long)(SliceSamples.length*4+5) * ((Parms.EndInline - Parms.StartInline+1) * (Parms.EndXline - Parms.StartXline+1));
	
	   Runtime rt = Runtime.getRuntime();
	   long max = rt.maxMemory();
	   long total = rt.totalMemory();
	   long free = rt.freeMemory();
	   // Available heap is the free part of the current heap plus the room the heap can still grow
	   // up to maxMemory. The user is asked to confirm only when the estimate exceeds a quarter of
	   // this.
	   free += (max - total);
	   boolean check = true;
	   if (mem > free/4)
	   {   String warning = "This time slice range will require " + mem/1000000 + " megabytes of RAM\nDo you wish to continue?";
		   int ret;
		   ret = JOptionPane.showConfirmDialog(this,warning,"CheckSliceRange", JOptionPane.YES_NO_OPTION);
		   if (ret == JOptionPane.NO_OPTION)
		      check = false;
	   }
	   
	   return check;
	}
	
	/**
	 * Copies every field into Parms, parsing text as int or float. The X/Y extents come from this
	 * dialog's fields, which after a completed scan hold the widened extents of that scan.
	 */
	private void UpdateTimeSliceParms()
	{   Parms.StartInline = Integer.parseInt(TfInlineStart.getText());
		Parms.EndInline   = Integer.parseInt(TfInlineEnd.getText());
		Parms.StartXline  = Integer.parseInt(TfXlineStart.getText());
		Parms.EndXline    = Integer.parseInt(TfXlineEnd.getText());
		Parms.InlineByte  = Integer.parseInt(TfInlineByte.getText());
		Parms.XlineByte   = Integer.parseInt(TfXlineByte.getText());
		Parms.InlineSpacing = Float.parseFloat(TfInlineSpacing.getText());
		Parms.XlineSpacing  = Float.parseFloat(TfXlineSpacing.getText());
		Parms.InlineXlineFormat = CbInlineFormat.getSelectedIndex();
		Parms.XByte = Integer.parseInt(TfXbyte.getText());
		Parms.YByte = Integer.parseInt(TfYbyte.getText());
		Parms.XyFormat = CbXyFormat.getSelectedIndex();
		Parms.MinX = MinX;
		Parms.MaxX = MaxX;
		Parms.MinY = MinY;
		Parms.MaxY = MaxY;
		Parms.XyScalar = Float.parseFloat(TfXyScalar.getText());
		
		Parms.TimeSliceRange = TfRange.getText();
		Parms.InlineAnnotInc   = Integer.parseInt(TfInlineInc.getText());
		Parms.XlineAnnotInc    = Integer.parseInt(TfXlineInc.getText());
		Parms.InlineAnnotStart = Integer.parseInt(TfInlineAnnotStart.getText());
		Parms.InlineAnnotEnd   = Integer.parseInt(TfInlineAnnotEnd.getText());
		Parms.XlineAnnotStart  = Integer.parseInt(TfXlineAnnotStart.getText());
		Parms.XlineAnnotEnd    = Integer.parseInt(TfXlineAnnotEnd.getText());
		Parms.GridLines = CkGridLines.isSelected();
		
		if (RbTslicePeak.isSelected())
		{  Parms.ScaleType = PEAK;
		   // Converts the displayed percentage back to a fraction, so 95 becomes 0.95.
		   Parms.ScalePercentage = (float) Float.parseFloat(TfScalePercentage.getText())/100F;
		}
		else 
		{	Parms.ScaleType = FIXED;
		    Parms.FixedScale = Float.parseFloat(TfTsliceFixedScale.getText());
		}
		
	}
	
	/**
	 * Static help window showing the range syntax that GetSliceSamples and GetRange parse:
	 * comma-separated single times or start-end ranges, each with an optional "* step" in ms.
	 */
	private class TimeRangeDlg extends JDialog
	{  public TimeRangeDlg(JDialog d)
	   {   super(d);
		   initializeComponent();
		   setModal(false);
		   setLocationRelativeTo(d);
		   setVisible(true);
	   }

	   private void initializeComponent()
	   {   JLabel label_1 = new JLabel("Define a range of times in ms. with implied step of one sample");
	       JLabel label_2 = new JLabel("1500-1600,1750-1800");
	       
		   JLabel label_3 = new JLabel("Define time slice steps in ms.");
		   JLabel label_4 = new JLabel("1600-1700 * 10");
		   JLabel label_5 = new JLabel("Would create slices for 1600,1610,1620...1690,1700");
		   
		   JLabel label_6 = new JLabel("Define individual times in ms.");
		   JLabel label_7 = new JLabel("1500,1600,1700,1800");
		   
		   JLabel label_8 = new JLabel("Define a mix of ranges and individual times");
		   JLabel label_9 = new JLabel("1500-1600 * 10,1620,1680,1800-1860");
		   		   
		   MyButton BtClose2 = new MyButton("Close","Close this dialog");
		   BtClose2.addActionListener(new ActionListener()
		   { public void actionPerformed(ActionEvent e) { BtClose2_actionPerformed(e);}});
		   
		   // Reuses the outer class's addComponent on its own null-layout content pane.
		   JPanel pane = (JPanel)getContentPane();
		   pane.setLayout(null);
		   
		   addComponent(pane, label_1, 10, 20, 400, 24);
		   addComponent(pane, label_2, 10, 60, 400, 24);
		   addComponent(pane, label_3, 10, 100, 400, 24);
		   addComponent(pane, label_4, 10, 140,400, 24);
		   addComponent(pane, label_5, 10, 180, 400, 24);
		   addComponent(pane, label_6, 10, 220, 400, 24);
		   addComponent(pane, label_7, 10, 260, 400, 24);
		   addComponent(pane, label_8, 10,300,  400, 24);
		   addComponent(pane, label_9, 10, 340, 400, 24);
		   addComponent(pane, BtClose2, 20, 420, 80, 40);
		   
		   setSize(new Dimension(450, 500));	
	   }
	   
	   private void BtClose2_actionPerformed(ActionEvent e) { setVisible(false);}
	   
	}
		
	/**
	 * Shows a 0-100 progress monitor and starts the scan. The listener runs on the event thread,
	 * forwards the worker's "progress" property to the monitor, and cancels the task once the user
	 * presses Cancel.
	 */
	private void GetBins()
	{   ProgMon = new ProgressMonitor(this, "Get time slice bins",null,0,100);
		GetBinsTask task = new GetBinsTask(this);
	    task.addPropertyChangeListener(new PropertyChangeListener() 
	    { public void propertyChange(PropertyChangeEvent evt) 
	      {  if (ProgMon.isCanceled()) 	
	            task.cancel(true);
	         if ("progress".equals(evt.getPropertyName()))
	        	ProgMon.setProgress((Integer)evt.getNewValue());
	      }
	    });
	    task.execute();	    
	}
	
	class GetBinsTask extends SwingWorker<Void,Integer>
	{  JDialog Parent;
	
       private GetBinsTask(JDialog parent)
	   {   Parent = parent;
	   }

	   /**
	    * Reads every trace in turn. A trace becomes a Bin3D only if its flag is 1 and its inline
	    * and xline fall inside the requested window. While scanning it tracks the longest
	    * contiguous run of traces sharing one inline, which GetAzimuth later uses. For example,
	    * inlines 10,10,10,11,11 set mtpi=3 and mxinline=10 when 11 appears, and the final run of 2
	    * does not replace it.
	    */
	   public Void doInBackground() throws Exception //GetBins()
	   {	int fmt = Segy3D.FormatCode();	
				
			int mtpi = -1;
			int tpi  = 0;
			int cinline = -1;
			int mxinline = -1;
			float MaxSamp = (float)0;
			float XyScalar = Float.parseFloat(TfXyScalar.getText());
			
			int ntr = Segy3D.NumberOfTraces();
			Bins = new ArrayList(ntr);
			for (int t=0; t < ntr; t++)
			{   if (!isCancelled())
			    {   Segy3D.ReadTrace(t+1);
				    int inline = (int)Segy3D.ReadTraceValue(Parms.InlineByte,Parms.InlineXlineFormat);
				    int xline  = (int)Segy3D.ReadTraceValue(Parms.XlineByte,Parms.InlineXlineFormat);
				    // The flag is read from byte 29 as a 16-bit integer. Values 1 and 2 are
				    // accepted, and anything else shows an error and cancels the task; the loop
				    // then stops at the next isCancelled check.
				    int flag = (int)Segy3D.ReadTraceValue(29,SHORT_INT);
				    	    	
				    if (!(flag == 1 || flag == 2))
				    {   JOptionPane.showMessageDialog(Parent,"Invalid trace flags.\n Set flags using trace flags edit function",
				    		                              "Bad traace flags", JOptionPane.ERROR_MESSAGE);
				        cancel(true);
				    }	    
				    if (flag == 1 && inline >= Parms.StartInline && inline <= Parms.EndInline &&
				    				 xline >= Parms.StartXline && xline <= Parms.EndXline)
				    {	if (inline != cinline)
					    {  if (tpi > mtpi)	
					       {  mtpi = tpi;
							  mxinline = cinline;
					       }
			    	       cinline = inline;
					       tpi = 0;
					    }
				        tpi++;
				        
				    	// Coordinates are multiplied by the X/Y scalar before extents and bins use
				    	// them.
				    	float x = (float)Segy3D.ReadTraceValue(Parms.XByte, Parms.XyFormat) * XyScalar;
					    float y = (float)Segy3D.ReadTraceValue(Parms.YByte, Parms.XyFormat) * XyScalar;
				    	SetMinMax(inline, xline, x, y);
						Bin3D bin = new Bin3D(t+1, inline, xline, x, y, SliceSamples.length);
						// Reads the whole trace and keeps only the samples at SliceSamples
						// indices. A slice time past the end of the trace gives an out-of-range
						// index, and the resulting exception reaches done() through get().
						float samps[] = new float[Segy3D.SamplesPerTrace()];
						Segy3D.ReadTraceSamples(samps,fmt);
						for (int i=0; i < SliceSamples.length; i++)
						{	float samp = samps[SliceSamples[i]];
						    bin.SetSample(i, samp);
						    // The maximum absolute amplitude is tracked only for peak scaling, so
						    // MaxSamp stays 0 under fixed scaling.
						    if (Parms.ScaleType==PEAK)
						       MaxSamp = Math.max(MaxSamp,Math.abs(samp));
						}
					   
					    Bins.add(bin);    
				    }
			        // Uses long arithmetic so t*100 cannot overflow int on large files. For
			        // example, t=500 and ntr=2000 give 25 percent.
			        setProgress((int)(t*100L/ntr));
				    if (ProgMon.isCanceled())
					   cancel(true);
				}
			}
			// Closes the last run, which the inline-change test inside the loop never sees.
			if (tpi > mtpi)
			   mxinline = cinline;
			// A cancelled scan returns here, so Parms keeps the extents and MaxSamp it had before.
			if (isCancelled())
			   return null;
			// Drops the unused capacity reserved for all ntr traces when only some became bins.
			Bins.trimToSize();
			Parms.MinX = MinX;
			Parms.MaxX = MaxX;
			Parms.MinY = MinY;
			Parms.MaxY = MaxY;
			Parms.MaxSamp = MaxSamp;
			
			// Sets Parms.InlineAzimuth from the longest inline run; the true/false result is not
			// used.
			GetAzimuth(mxinline);
			
			//Get array list of annotation bins for annotation display
			TimeSliceAnnotation Tannot = new TimeSliceAnnotation(Parms, Bins);
			ArrayList AnnotBins = Tannot.GetAnnotationBins();
			new TimeSliceDisplay(Parent,Parms,Segy3D,Bins,SliceSamples,
					                                 AnnotBins);
			
	   	  return null;
	   }
	   
	   /**
	    * Runs on the event thread once the worker ends. get() rethrows cancellation as
	    * CancellationException, and any failure from doInBackground arrives wrapped in an
	    * exception that the handler displays.
	    */
	   public void done()
	   {  try
          { get();
		    ProgMon.close();
		  } catch (CancellationException ie)
		  { ProgMon.close();
		    JOptionPane.showMessageDialog(Parent,"Get bins operation cancelled", "GetBins",JOptionPane.INFORMATION_MESSAGE);
		  } catch (Exception ex)
		  {  MyUncaughtExceptionHandler mue = new MyUncaughtExceptionHandler();
		     mue.showException(Thread.currentThread(), ex);
		  }
   	   }
	}

	/**
	 * Bins must be non-empty, because Bins.get(0) is read unconditionally. The method takes the
	 * first and last bins of the first contiguous run on LongestInline, negates their y values,
	 * and measures the angle of first minus last from the x axis with atan2. It then subtracts 90
	 * degrees to measure from the y axis and wraps the result into 0-360. For example, first
	 * (0,100) and last (0,0) give atan2(-100,0) = -90, then -180, which wraps to 180. It returns
	 * false when no bin has that inline.
	 */
	private boolean GetAzimuth(int LongestInline)
	{	int ntr = Bins.size();
		int n=0;
		Bin3D bin = (Bin3D) Bins.get(n++);
		while (bin.GetInline() != LongestInline && n < ntr)
		      bin = (Bin3D) Bins.get(n++);
		
		if (bin.GetInline() == LongestInline)
		{	double x1 = bin.GetX();
		    double y1 = bin.GetY()*-1;
		
			while (bin.GetInline() == LongestInline && n < ntr)
		          bin = (Bin3D) Bins.get(n++);
		
			// The scan loop leaves n one past the bin just read. If the loop stopped on a
			// different inline, n is stepped back so that n-1 is the last matching bin. For
			// inlines [10,10,10,11], the loop ends with n=4, n-- gives 3, and get(2) is the last
			// 10. If the run reaches the end of the list, n-1 is the final bin.
			if (bin.GetInline() != LongestInline)
			   n--;
			bin = (Bin3D) Bins.get(n-1);
		    double x2 = bin.GetX();
		    double y2 = bin.GetY()*-1;
		
			double theta = Math.atan2(y1 - y2,x1-x2); //theta relative to x-axis
		    theta = theta - Math.PI/2;				  //correct to theta relative to y-axis
		
			double angle = Math.toDegrees(theta);     //convert to degrees
		
			if (angle < 0) angle = angle + 360;		  //correct to 0-360 range
			Parms.InlineAzimuth = angle;
			return true;
		}
		return false;
	}
	
	/**
	 * Widens the running extents with one trace's values. It is called from the worker thread for
	 * each accepted trace.
	 */
	private void SetMinMax(int inline, int xline, float x, float y)
	{   MaxInline = Math.max(MaxInline,inline);
		MinInline = Math.min(MinInline,inline);
		MaxXline = Math.max(MaxXline,xline);
		MinXline = Math.min(MinXline, xline);
		MaxX = Math.max(MaxX,x);
		MinX = Math.min(MinX, x);
		MaxY = Math.max(MaxY,y);
		MinY = Math.min(MinY, y);
	}
	
	/**
	 * Splits the range text on commas and lets GetRange append sample indices for each piece in
	 * order. For example, "1500,1600-1620" at 4 ms gives 375, 400, 401, 402, 403, 404, 405.
	 * Duplicates are kept.
	 */
	private void GetSliceSamples()
	{	String range = Parms.TimeSliceRange;
		ArrayList slices = new ArrayList();
		
		if (range.indexOf(',') == -1)
			GetRange(range,slices);
		else
		{	String tokens[] = range.split(",");
		    for (int i=0; i < tokens.length; i++)
			    GetRange(tokens[i],slices);		
		}
		SliceSamples = new int[slices.size()];
		for (int i=0; i < SliceSamples.length; i++)
	    { Integer iobj = (Integer)slices.get(i);
		  SliceSamples[i] = iobj.intValue();
	    }
	}
	
	/**
	 * Converts one token to sample indices by dividing each time by the sample rate and
	 * truncating. Without "*", the step is one sample interval; "*" takes an integer step in ms,
	 * so a fractional step throws NumberFormatException. For example, "1600-1700 * 10" at 4 ms
	 * gives 400, 402, 405 and so on, because 1610/4 = 402.5 truncates to 402. A step smaller than
	 * the sample rate can repeat indices, and a start after the end adds nothing.
	 */
	private void GetRange(String range, ArrayList slices)
	{	 float step = Segy3D.SampleRateInMilliSeconds();
		 int n = range.indexOf('*');
		 
		 if (n != -1)
		 {	String s = range.substring(n+1);
		    step = Integer.parseInt(s.trim());
		    range = range.substring(0,n);
		 }
		 n = range.indexOf('-');
		 if (n == -1)
		 {	int samp = (int)(Integer.parseInt(range.trim())/Segy3D.SampleRateInMilliSeconds());
			Integer iobj = new Integer(samp);
		 	slices.add(iobj);
		 }
		  
		 else
		 {	String s = range.substring(0,n);
		    int first = Integer.parseInt(s.trim());
		    s = range.substring(n+1);
		    int last = Integer.parseInt(s.trim());

		    for (float t=first; t <= last; t+=step)
		    {  int samp = (int)(t/Segy3D.SampleRateInMilliSeconds());
		       Integer iobj = new Integer(samp);
		       slices.add(iobj);
		    }
		 }	
	}
	
}

/*
 * Collects an inline and crossline subset, header byte positions and output options for a 3D SEG-Y
 * volume in a Swing dialog, then copies the matching traces into a new file on a background
 * thread. Pressing Export runs ParmCheck, copies the field values into HeaderParms and starts
 * WriteGathersThread. The thread expands the requested ranges into sorted arrays and scans forward
 * to the first trace whose inline lies in range. It then copies, in trace order, every trace whose
 * inline and crossline are both in the arrays, until an inline leaves the range or the traces run
 * out. A progress monitor shows the current inline and lets the user stop the run.
 */
package ZenviVo;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.SegyOutput3D;
import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ExportZenviVo
{
    /**
     * These values follow the order of the formats list in the dialog, so a combo box index can be
     * compared with them directly.
     */
    public static final int SHORT_INT=0,LONG_INT=1,IBM_FLOAT=2,
	IEEE_FLOAT=3,SINGLE_BYTE=4;
    public static final int EBCHEAD=0,BINARY=1,TRACE=2,SAMPLES=3;
// =====================================================================
    private final ExportZenviVoDlg dialog;
    /**
     * Input volume, read both when the dialog fills its defaults and by the export thread.
     */
    protected Segy_2 SegyIn;
    protected MeldeBex_2 defaults;
    /**
     * Supplies the starting directory for the Browse chooser.
     */
    private final MyDirectories MyDirs;
    protected boolean EditFlag;
    /**
     * Created anew by each export run and used only by the thread that created it.
     */
    private MyProgressMonitor ProgMon;

//==================================================================
//			dialog box to input header and value parms
//=================================================================
    public ExportZenviVo(JFrame parent,Segy_2 sgy,
	MeldeBex_2 dflts,MyDirectories dirs)
    {
	    SegyIn=sgy;
	    defaults=dflts;
	    MyDirs=dirs;
	    // Must come after the assignments above, because the dialog constructor reads defaults and
	    // SegyIn.
	    dialog=new ExportZenviVoDlg(parent);
	    dialog.setVisible(true);
    }
//=================================================================
    private class ExportZenviVoDlg extends JDialog
    {
	/**
	 * HeaderParms and the export thread read these components directly through the outer dialog
	 * field.
	 */
	private final MyButton BrowseBtn,ExportBtn,HelpBtn,CancelBtn;
	private MyTextField OutputPath;
	private final MyTextField TfInlineStart,TfInlineEnd;
	private final MyTextField TfXlineStart,TfXlineEnd;
	private final MyTextField TfInlineStep,TfXlineStep;
	private final MyTextField TfInlineByte,TfXlineByte;
	private final MyComboBox InlineFormatList;
	private MyComboBox InputFormatList;
	private MyTextField OutputRecordLength;
	private final JCheckBox HighByteOrder;
	private JCheckBox ReversePolarity,LiveOnlyTrace;

//==========================================================
//			default dialog defintions
//==========================================================
	private ExportZenviVoDlg(JFrame parent)
	{
	    super(parent);
	    JLabel LbOutput=new JLabel("Output range");
	    JLabel label1=new JLabel("Start");
	    JLabel label2=new JLabel("End");
	    JLabel label3=new JLabel("Increment");
	    JLabel label4=new JLabel("InLines");
	    JLabel label5=new JLabel("Xlines");
	    JLabel labelExp=new JLabel("Exported file");

	    JLabel label6=new JLabel("Byte Pos");
	    JLabel label7=new JLabel("Inline");
	    JLabel label8=new JLabel("Xline");
	    JLabel label9=new JLabel("Inline / Xline format");
	    // Start and end fields start empty so that ParmCheck forces the user to fill them in,
	    // while both steps default to 1.
	    TfInlineStart=new MyTextField("");
	    TfInlineEnd=new MyTextField("");
	    TfXlineStart=new MyTextField("");
	    TfXlineEnd=new MyTextField("");
	    TfInlineStep=new MyTextField("1");
	    TfXlineStep=new MyTextField("1");
	    // Header byte positions are seeded from the stored defaults.
	    TfInlineByte=new MyTextField
		(String.valueOf(defaults.GetInlineByte()));
	    TfXlineByte=new MyTextField
		(String.valueOf(defaults.GetXlineByte()));

	    // A selected index in this list is later passed on as a format code, so the order of these
	    // names must not change.
	    String [] formats={"16 bit integer","32 bit integer",
		"IBM float","IEEE float","8 bit integer"};
	    InlineFormatList=new MyComboBox(formats,defaults.GetInlineFormat());
	    BrowseBtn=new MyButton("Browse");
	    BrowseBtn.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		    {BrowseBtn_actionPerformed(e);}
	    });
	    OutputPath=new MyTextField();

	    JLabel label10=new JLabel("Input sample format");
	    // The input format code is used as an index into the same list to preselect the input
	    // format.
	    InputFormatList=new MyComboBox(formats,SegyIn.FormatCode());
	    JLabel label12=new JLabel("Output record length");
	    // Example: 1001 samples at a sample rate of 4000 give 1001*4000/1000 = 4004, which the
	    // thread turns back into a sample count.
	    OutputRecordLength=new MyTextField
		(String.valueOf(SegyIn.SamplesPerTrace()*SegyIn.SampleRate()/1000));

	    HighByteOrder=new JCheckBox
		("Output in high byte order",SegyIn.HighByteOrder());
	    ReversePolarity=new JCheckBox("Reverse polarity from input");

	    LiveOnlyTrace=new JCheckBox("Export LiveOnly traces only");

	    ExportBtn=new MyButton("Export","Export 3D gather subset");
	    ExportBtn.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{Btn_actionPerformed(e,true);}
	    });

	    HelpBtn=new MyButton("Help");
	    HelpBtn.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		    {HelpBtn_actionPerformed(e);}
	    });

	    CancelBtn=new MyButton("Close","Close this dialog");
	    CancelBtn.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		    {Btn_actionPerformed(e,false);}
	    });

	    setSize(new Dimension(620,480));
	    // With no layout manager, each component keeps the absolute bounds given to addComponent,
	    // and all of them must fit inside the 620x480 window.
	    setLayout(null);

	    JPanel ContentPane=(JPanel)getContentPane();

	    addComponent(ContentPane,LbOutput,16,8,480,24);
	    addComponent(ContentPane,label1,74,38,48,24);
	    addComponent(ContentPane,label2,130,38,48,24);
	    addComponent(ContentPane,label3,168,38,88,24);
	    addComponent(ContentPane,label4,16,62,48,24);
	    addComponent(ContentPane,label5,16,86,48,24);
	    addComponent(ContentPane,TfInlineStart,72,62,48,24);
	    addComponent(ContentPane,TfInlineEnd,120,62,48,24);
	    addComponent(ContentPane,TfInlineStep,168,62,48,24);
	    addComponent(ContentPane,TfXlineStart,72,86,48,24);
	    addComponent(ContentPane,TfXlineEnd,120,86,48,24);
	    addComponent(ContentPane,TfXlineStep,168,86,48,24);

	    addComponent(ContentPane,label6,72,118,60,24);
	    addComponent(ContentPane,label7,16,142,48,24);
	    addComponent(ContentPane,label8,16,166,48,24);
	    addComponent(ContentPane,TfInlineByte,72,142,48,24);
	    addComponent(ContentPane,TfXlineByte,72,166,48,24);

	    addComponent(ContentPane,label9,160,118,130,24);
	    addComponent(ContentPane,InlineFormatList,152,142,128,24);

	    addComponent(ContentPane,label10,328,38,144,24);
	    addComponent(ContentPane,InputFormatList,328,70,120,24);

	    addComponent(ContentPane,label12,328,110,140,24);
	    addComponent(ContentPane,OutputRecordLength,464,110,72,24);

	    addComponent(ContentPane,HighByteOrder,328,182,312,16);
	    addComponent(ContentPane,ReversePolarity,328,206,312,16);
            addComponent(ContentPane,LiveOnlyTrace,328,230,312,16);

	    addComponent(ContentPane,labelExp,152,280,408,22);
	    addComponent(ContentPane,BrowseBtn,16,304,120,24);
	    addComponent(ContentPane,OutputPath,152,304,408,24);

	    addComponent(ContentPane,ExportBtn,16,380,104,48);
	    addComponent(ContentPane,HelpBtn,244,380,104,48);
	    addComponent(ContentPane,CancelBtn,472,380,104,48);

	    setLocationRelativeTo(parent);
	    setTitle("Export 3D Gather Subset");
	}

//===============================================================
//			supporting routines within Dialog
//---------------------------------------------------------------
	private void BrowseBtn_actionPerformed(ActionEvent e)
	{
	    MyFileChooser chooser=new MyFileChooser(MyDirs.
		GetDirectory(MyDirectories.SEGY_3D_DIR),
		1,0,
		"Select 3D Gather Export File",false);

	    String str=chooser.GetSelectedPath(this);
	    // A null path leaves the current output path unchanged.
	    if(str==null) return;

	    OutputPath.setText(str);
	}
//---------------------------------------------------------------
	private void HelpBtn_actionPerformed(ActionEvent e)
	{
	    MyUrl helpfile=new MyUrl("obvalix","oper","expgth3d");
	}

	private void Btn_actionPerformed(ActionEvent e,boolean export)
	{
	    // Export and Close share this handler; Close only hides the dialog, and Export returns
	    // right away after starting the worker thread.
	    if(export) ExportGathers();
	    else setVisible(false);
	}

	private void addComponent(Container container,Component c,
	    int x,int y,int width,int height) 
	{
	    c.setBounds(x,y,width,height);
	    container.add(c);
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported. Only emptiness is tested
	 * here, so non-numeric text passes and later makes Integer.parseInt throw a
	 * NumberFormatException in HeaderParms.
	 */
	private boolean ParmCheck()
	{
	    String comp="OK";
	    // A path that does not exist yet passes, because only an existing file that cannot be
	    // written is rejected.
	    File f=new File(OutputPath.getText());

	    if(TfInlineStart.IsEmpty()) comp="Start Inline must be entered";
	    else if(TfInlineEnd.IsEmpty()) comp="End Inline must be entered";
	    else if(TfXlineStart.IsEmpty()) comp="Start Xline must be entered";
	    else if(TfXlineEnd.IsEmpty()) comp="End Xline must be entered";
	    else if(TfInlineStep.IsEmpty()) comp="Inline Step must be entered";
	    else if(TfXlineStep.IsEmpty()) comp="Xline Step must be entered";
	    else if(TfInlineByte.IsEmpty()) comp="Inline Byte Position must be entered";
	    else if(TfXlineByte.IsEmpty()) comp="Xline Byte Position must be entered";
	    else if(OutputRecordLength.IsEmpty()) comp="Output Record Length must be entered";
	    else if(OutputPath.IsEmpty()) comp="Exported file path must be entered";
	    else if(f.exists() && !f.canWrite())
		comp="File "+OutputPath.getText()+" is not writeable";
	    // comp keeps the value "OK" only when none of the checks above replaced it.
	    if(comp.equals("OK")) return true;

	    JOptionPane.showMessageDialog(this,
		comp,"Parameter Check",JOptionPane.ERROR_MESSAGE);
	    return false;
	}
    }

// ---------------------------------------------------------------
    private class HeaderParms
    {
	/**
	 * Copies the dialog values on the event thread when Export is pressed. The steps are not final
	 * because the thread negates them, and Output is not final because the thread replaces it.
	 */
	private File Output;
	private final int InlineStart,InlineEnd,XlineStart,XlineEnd;
	private int InlineStep,XlineStep;
	private final int InlineByte,XlineByte,LnXlFormat;
	private final boolean LiveOnly;
	private final int FormatCode,RecLen;
	private final boolean Rpol,OnlyLive;
//--------------------------------------------------------------
	private HeaderParms()
	{
	    InlineStart=Integer.parseInt(dialog.TfInlineStart.getText());
	    XlineStart=Integer.parseInt(dialog.TfXlineStart.getText());
	    InlineEnd=Integer.parseInt(dialog.TfInlineEnd.getText());
	    XlineEnd=Integer.parseInt(dialog.TfXlineEnd.getText());
	    InlineStep=Integer.parseInt(dialog.TfInlineStep.getText());
	    XlineStep=Integer.parseInt(dialog.TfXlineStep.getText());
	    // The combo index serves as the header value format for ReadTraceValue.
	    LnXlFormat=dialog.InlineFormatList.getSelectedIndex();
	    InlineByte=Integer.parseInt(dialog.TfInlineByte.getText());
	    XlineByte=Integer.parseInt(dialog.TfXlineByte.getText());
	    LiveOnly=dialog.LiveOnlyTrace.isSelected();

	    Output=new File(dialog.OutputPath.getText());
	    // The combo index is handed to SetFormatCode as the output sample format.
	    FormatCode=dialog.InputFormatList.getSelectedIndex();
	    RecLen=Integer.parseInt(dialog.OutputRecordLength.getText());

	    Rpol=dialog.ReversePolarity.isSelected();
            OnlyLive=dialog.LiveOnlyTrace.isSelected();
	}
    }

// ---------------------------------------------------------------
    private void ExportGathers()
    {
	if(!dialog.ParmCheck()) return;

	HeaderParms Parms=new HeaderParms();

	(new WriteGathersThread(Parms)).start();
    }
// ----------------------------------------------------------------
private class WriteGathersThread extends Thread
{
    HeaderParms Parms;
//------------------------------------------------------------------
    private WriteGathersThread(HeaderParms parms)
    {
	Parms=parms;
    }
// ---------------------------------------------------------------
    @Override
    public void run() 
    {
	// The bounds are ordered so the range tests work even when the start inline is larger than the
	// end inline.
	int LowInline=Math.min(Parms.InlineStart,Parms.InlineEnd);
	int HighInline=Math.max(Parms.InlineStart,Parms.InlineEnd);

	// The step is negated so the counts below walk from start to end. Example: start 200, end 100,
	// step 10 gives step -10 and (100-200)/-10+1 = 11 values: 200, 190, ..., 100.
	if(Parms.InlineStart>Parms.InlineEnd) Parms.InlineStep*=-1;
	if(Parms.XlineStart>Parms.XlineEnd) Parms.XlineStep*=-1;

	// Integer division drops a partial step. For example, start 100, end 125, step 10 gives 3
	// values, 100, 110 and 120, so 125 is never included.
	int [] InlineRange=new int[(Parms.InlineEnd-Parms.InlineStart)
	    /Parms.InlineStep+1];
	final int [] XlineRange=new int[(Parms.XlineEnd-Parms.XlineStart)
	    /Parms.XlineStep+1];

	int inst=Parms.InlineStart,xlst=Parms.XlineStart;

	for(int i=0;i<InlineRange.length;i++)
	{
	    InlineRange[i]=inst;
	    inst+=Parms.InlineStep;
	}

	for(int i=0;i<XlineRange.length;i++)
	{
	    XlineRange[i]=xlst;
	    xlst+=Parms.XlineStep;
	}

	// binary search below needs ascending order
	Arrays.sort(InlineRange);
	Arrays.sort(XlineRange);

	ProgMon=new MyProgressMonitor(dialog,1,"Export selected 3D Gathers");
	// The bar runs in indeterminate mode until the first in-range trace is found.
	ProgMon.SetIndeterminate(0,true);
	ProgMon.ShowBar(0,true);
	ProgMon.SetString(0,
	    "searching for first inline");
	ProgMon.setVisible(true);

	int inln=0,xln=0,trace=0;
	short flag=1;

	// Any existing output is deleted and a fresh File is made before SegyOutput3D opens the path;
	// a missing file makes canRead false and skips this.
	if(Parms.Output.canRead())
	{
	    String path=Parms.Output.getPath();
	    Parms.Output.delete();
	    Parms.Output=new File(path);
	}

	SegyOutput3D SegyOut=new SegyOutput3D(dialog,Parms.Output,SegyIn);
	SegyOut.SetSeisxFlag(SegyIn.IsSeisx());
	SegyOut.SetFormatCode(Parms.FormatCode);
	SegyOut.SetHighByteOrder(dialog.HighByteOrder.isSelected());
	SegyOut.EndTime=Parms.RecLen;
	// Uses the output sample rate. For example, a record length of 4004 at rate 4000 gives
	// 4004*1000/4000 = 1001 samples, with integer division truncating.
	SegyOut.SetSamplesPerTrace((SegyOut.EndTime*1000/SegyOut.SampleRate()));
	SegyOut.SetupSegy3D(Parms.Rpol,Parms.InlineByte,Parms.XlineByte,81,85,
	    Parms.LnXlFormat,1,SegyIn.NumberOfTraces());

	// Traces are numbered from 1. trace==0 forces at least one read, and the loop stops at the
	// first trace whose inline lies between LowInline and HighInline, or at the last trace. If no
	// trace matches, the main loop below never runs and an empty file is closed with a count of 0.
	while(trace<SegyIn.NumberOfTraces() &&
	    (trace==0 || inln<LowInline || inln>HighInline))
	{
	    trace++;
	    SegyIn.ReadTrace(trace);
	    inln=(int)SegyIn.ReadTraceValue
		(Parms.InlineByte,Parms.LnXlFormat);
	}

	// Tracks the last inline shown, so the progress text changes only when the inline changes.
	int CurrentInline=inln;

	ProgMon.SetIndeterminate(0,false);
	ProgMon.SetRange(0,
	    Parms.InlineStart,Parms.InlineEnd);
	ProgMon.ShowBar(0,true);
	ProgMon.setVisible(true);

	int nxp=0;
	int Ntr=SegyIn.NumberOfTraces();

	// The found trace is read again here. The loop ends after reading a trace whose inline is
	// outside the range; that trace fails the array test and is not copied. Any in-range traces
	// that come after it in the file are never reached.
	while(trace<=Ntr && inln>=LowInline && inln<=HighInline)
	{
	    SegyIn.ReadTrace(trace);
	    inln=(int)SegyIn.ReadTraceValue
		(Parms.InlineByte,Parms.LnXlFormat);
	    xln=(int)SegyIn.ReadTraceValue
		(Parms.XlineByte,Parms.LnXlFormat);

	    // When LiveOnly is set, the flag is read from byte 29 as a 16-bit integer, the SEG-Y trace
	    // identification code where 1 marks live data. Otherwise the flag stays 1.
	    if(Parms.LiveOnly) flag=(short)(int)SegyIn.ReadTraceValue(29,0);

	    // binarySearch returns a non-negative index only for a value present in the array, and
	    // this relies on the sorting done above.
	    if(
		Arrays.binarySearch(InlineRange,inln)>=0 &&
		Arrays.binarySearch(XlineRange,xln)>=0 &&
		!(Parms.LiveOnly && flag != 1)
	    )
	    {
		nxp++;
		// nxp numbers the written traces consecutively from 1, and its final value becomes the
		// trace count passed to CloseSegyFile.
		SegyOut.CopyTrace(trace,nxp,1,1,false,flag != 1);
	    }

	    trace++;

	    if(CurrentInline!=inln)
	    {
		CurrentInline=inln;
		ProgMon.SetString
		    (0,"Exporting Inline "+
		    String.valueOf(CurrentInline));
		ProgMon.SetValue
		    (0,CurrentInline);
	    }

	    // The thread interrupts itself on cancel, so the check below stops the run in the same
	    // pass.
	    if(ProgMon.IsCancelled())
		currentThread().interrupt();

	    if(isInterrupted())
	    {
		ProgMon.setVisible(false);
		JOptionPane.showMessageDialog(dialog,
		    "3D Gather Export halted by user",
		    "ExportGather3D",JOptionPane.INFORMATION_MESSAGE);
		// A halted run calls SegyClose without CloseSegyFile, so the partial file never receives
		// the trace count.
		if(SegyOut!=null) SegyOut.SegyClose();
		return;
	    }
	}

	// The count of written traces is handed over before the file is closed; the two calls run in
	// this order.
	SegyOut.CloseSegyFile(nxp);
	SegyOut.SegyClose();
	ProgMon.setVisible(false);
	JOptionPane.showMessageDialog(dialog,"3D Gather Export Complete",
	    "ExportGather3D",JOptionPane.INFORMATION_MESSAGE);
    }
// ------------------------------------------------------------------------
}
}

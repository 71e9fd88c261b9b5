/*
 * Gathers the diagnostics for one SEGY file into a single fixed-layout window: the text header,
 * wiggle traces, a sample histogram, graphs of shotpoint, X, Y and peak-amplitude values per
 * trace, and warnings about the shotpoint and CDP sequences. The constructor and ResetDisplay both
 * run a setup dialog, copy its fields into the header byte and format settings and the trace
 * window, then call Refresh. Refresh redraws each panel, builds the shared amplitude statistics in
 * pra before the panels that read them, and reports any errors that DrawGraphs recorded in
 * SpError, CdpError and CdpBreak. The inner layout manager places every widget at hard-coded pixel
 * positions.
 */
package MeldaRio;

import MyUtils.MyArrays;
import MyUtils.MyButton;
import MyUtils.MyTextField;

import Segy.SegyPeakRmsAvg;
import Segy.Segy_2;

import SegyAppInterface.SegyAppInterface_2;

import ObvaLix.SegyDisplay;
import ObvaLix.ObvaLix_2;

import MeldeBex.MeldeBex_2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/*
 *	Class for displaying many of the header values, traces and histogram for
 *	a SEGY file. The class is really just an attempt to squeeze all of the
 *	diagnostic information into one window.
 */

public class MeldaRio_2 extends JFrame implements SegyAppInterface_2 {
	/**
	 * Data format codes for header values; ShowEbcdic passes EBCDIC or ASCII to
	 * SegyDisplay.DisplayToScreen to choose how the text header is decoded.
	 */
	public static final int SHORT_INT		= 0;
	public static final int LONG_INT		= 1;
	public static final int IBM_FLOAT		= 2;
	public static final int IEEE_FLOAT		= 3;
	public static final int SINGLE_BYTE	= 4;
	public static final int EBCDIC			= 5;
	public static final int ASCII			= 6;
	public static final int SEISX			= 7;
	/**
	 * Section codes for SegyDisplay.DisplayToScreen; only EBCHEAD, the text header, is used here.
	 */
	public static final int EBCHEAD		= 0;
	public static final int BINARY			= 1;
	public static final int TRACE			= 2;
	public static final int SAMPLES		= 3;
	/**
	 * CdpError values that DrawGraphs sets and Refresh turns into a warning message; CdpsOk is the
	 * cleared state.
	 */
	public static final int CdpsOk			= 0;
	public static final int NegCdp			= 1;
	public static final int CdpRange		= 2;
	public static final int CdpInc			= 3;
	// Ascii Header Display
	private JTextArea EbcHeadBox;
    private JScrollPane	sp_EbcHeadBox;
	// Display of Traces
	protected JScrollPane TrScroller;
    private WiggleDisplay TraceDispBox;
    private HistogramDisplay HistBox;
	     // Display of Shots
     private GraphDisplay SpBox;
     private MyTextField
     FirstSpBox,
     LastSpBox,
     MinSpBox,
     MaxSpBox;
     private JLabel FirstSpLbl,LastSpLbl,MinSpLbl,MaxSpLbl;
    // Control Section
    private JLabel TraceLabel;
    protected MyTextField TraceBox;
    protected MyTextField GraphValBox;
    private GraphDisplay Wind1Box;
    // Display Section
    private JLabel SpLabel;
    private JLabel Wind1Label;
    private JLabel Wind2Label;
    private JLabel Wind3Label;
    private JLabel HistLabel;
    private JLabel WiggleLabel;
    private JLabel EbcLabel;
    private GraphDisplay Wind3Box;
    private GraphDisplay Wind2Box;

    private MyButton ObvaLixBtn;
    private MyButton ResetBtn;
    private MyButton CloseBtn;
		  
	/**
	 * Parent frame, used as the owner of each setup dialog and to position this window.
	 */
	private JFrame MyParent;
	/**
	 * Replaced on every Refresh, so ResetDisplay and the ObvaLix button always use the most
	 * recently displayed file.
	 */
	private Segy_2 SegyDisp; // Global for window
	/**
	 * Built in Refresh for the current trace window and shared by the peak graph, histogram and
	 * wiggle display, so it must exist before any of them draws.
	 */
	private SegyPeakRmsAvg pra;	// Trace amplitude stats
	private boolean SpError;	// True if Shotpoint range or list is odd
	private int CdpError;		// Set non-zero if Cdp range or list is odd
	private int CdpBreak;		// Indicates where CDPs go wrong
	private SegyDiagSetUpDlg SetUp;
	/**
	 * Header byte positions and format indexes for the shotpoint, X and Y values, taken from the
	 * setup dialog's text fields and list selections.
	 */
	private int	SpByte, SpFormat, Wind1Byte, Wind1Format, Wind2Byte, Wind2Format;
	/**
	 * Inclusive trace window; Ntraces is EndTrace-StartTrace+1, so traces 1 to 250 give 250.
	 */
	private int StartTrace, EndTrace, Ntraces;
	private String Wind1Title, Wind2Title;
	private boolean Ebcdic;
	/**
	 * Public so the caller can see whether the constructor returned early after the dialog was
	 * cancelled, in which case no widgets were built.
	 */
	public boolean Ok; // Not Ok if user exited from MeldaRioSetup
	private ObvaLix_2 obvalix;
	/**
	 * Written by ObvaLix_2 through SetStatus; ObvaLixBtnPushed waits while it is 0 and adds the
	 * file only when it is 2.
	 */
	private int ObvaLixStatus;
	private String JarPath;
	MeldeBex_2 defaults;

	/**
	 * Starts from the supplied defaults, or a new MeldeBex_2 when dflts is null, so the dialog has
	 * initial values.
	 */
	public MeldaRio_2(JFrame parent, Segy_2 segy, String jpath, MeldeBex_2 dflts,int start,int end) {
		if(dflts==null)defaults=new MeldeBex_2();
		else defaults=dflts;
		// Get defaults for attributes
		SpByte=defaults.GetSpByte();
		SpFormat=defaults.GetSpFormat();
		Wind1Byte=defaults.GetXByte();
		Wind1Format=defaults.GetXFormat();
		Wind1Title="X coordinates";
		Wind2Byte=defaults.GetYByte();
		Wind2Format=defaults.GetYFormat();
		Wind2Title="Y coordinates";
		// Format 5 matches the EBCDIC code, so any other text header format is shown as ASCII.
		Ebcdic=(defaults.GetTextHeaderFormat()==5);
		//
		JarPath=jpath;
		// Collect information about the file
		SetUp = new SegyDiagSetUpDlg(parent,segy.IsSeisx(),start,end,defaults);
		// The dialog's fields are read as soon as setVisible returns, so this call has to block
		// until the user has finished with the dialog.
		SetUp.setVisible(true);
		Ok=SetUp.Ok;
		SegyDisp=null;
		obvalix=null;
		// On cancel every widget stays null and Refresh is never called.
		if(!Ok)return;
		// Set up variables and attributes
		SpByte=Integer.parseInt(SetUp.SpByteBox.getText());
		SpFormat=SetUp.SpFormatLst.getSelectedIndex();
		defaults.SetSpByte(SpByte);
		defaults.SetSpFormat(SpFormat);
		Wind1Byte=Integer.parseInt(SetUp.Wind1ByteBox.getText());
		Wind1Format=SetUp.Wind1FormatLst.getSelectedIndex();
		Wind1Title=SetUp.Wind1TitleBox.getText();
		Wind2Byte=Integer.parseInt(SetUp.Wind2ByteBox.getText());
		Wind2Format=SetUp.Wind2FormatLst.getSelectedIndex();
		Wind2Title=SetUp.Wind2TitleBox.getText();
		Ebcdic=SetUp.EbcdicBtn.isSelected();
		StartTrace=Integer.parseInt(SetUp.StartTraceBox.getText());
		EndTrace=Integer.parseInt(SetUp.EndTraceBox.getText());
		Ntraces=EndTrace-StartTrace+1;
		// Let the fun begin !
		MeldaRioLayout customLayout = new MeldaRioLayout();
		MyParent=parent;
		SpError=false;
		CdpError=0;
		// Each widget is added to the content pane and kept in a field because MeldaRioLayout
		// positions them by field rather than by the order they were added.
		getContentPane().setFont(new Font("Helvetica", Font.PLAIN, 12));
		getContentPane().setLayout(customLayout);
		EbcLabel = new JLabel("Ebcdic Header");
		getContentPane().add(EbcLabel);
		WiggleLabel = new JLabel("Trace Display");
		getContentPane().add(WiggleLabel);
		HistLabel = new JLabel("Sample Value Histogram");
		getContentPane().add(HistLabel);
		SpLabel = new JLabel("Shotpoint Range");
		getContentPane().add(SpLabel);
		Wind1Label = new JLabel(Wind1Title);
		getContentPane().add(Wind1Label);
		Wind2Label = new JLabel(Wind2Title);
		getContentPane().add(Wind2Label);
		Wind3Label = new JLabel("Peak amplitudes");
		getContentPane().add(Wind3Label);
		//
		EbcHeadBox=new JTextArea("");
		sp_EbcHeadBox = new JScrollPane(EbcHeadBox);
		getContentPane().add(sp_EbcHeadBox);
		TraceDispBox=new WiggleDisplay(this);
		TraceDispBox.setBackground(Color.white);
		TrScroller=new JScrollPane(TraceDispBox);
		getContentPane().add(TrScroller);
		HistBox=new HistogramDisplay();
		getContentPane().add(HistBox);
		SpBox=new GraphDisplay(this);
		getContentPane().add(SpBox);
		// The four shotpoint boxes are read-only; DrawGraphs fills them with the first, last,
		// minimum and maximum values.
		FirstSpBox=new MyTextField("");
		getContentPane().add(FirstSpBox);
		FirstSpBox.setEditable(false);
		LastSpBox=new MyTextField("");
		getContentPane().add(LastSpBox);
		LastSpBox.setEditable(false);
		MinSpBox=new MyTextField("");
		getContentPane().add(MinSpBox);
		MinSpBox.setEditable(false);
		MaxSpBox=new MyTextField("");
		getContentPane().add(MaxSpBox);
		MaxSpBox.setEditable(false);
		FirstSpLbl=new JLabel("First SP");
		getContentPane().add(FirstSpLbl);
		LastSpLbl=new JLabel("Last SP");
		getContentPane().add(LastSpLbl);
		MinSpLbl=new JLabel("Min SP");
		getContentPane().add(MinSpLbl);
		MaxSpLbl=new JLabel("Max SP");
		getContentPane().add(MaxSpLbl);
		//
		Wind1Box=new GraphDisplay(this);
		getContentPane().add(Wind1Box);
		Wind2Box=new GraphDisplay(this);
		getContentPane().add(Wind2Box);
		Wind3Box=new GraphDisplay(this);
		getContentPane().add(Wind3Box);
		TraceLabel = new JLabel("Trace/Value");
		getContentPane().add(TraceLabel);
		// Read-only displays; they are protected, so they can be written from outside this class.
		TraceBox=new MyTextField();
		getContentPane().add(TraceBox);
		TraceBox.setEditable(false);
		GraphValBox=new MyTextField();
		getContentPane().add(GraphValBox);
		GraphValBox.setEditable(false);
		ObvaLixBtn = new MyButton("Open in ObvaLix");
		getContentPane().add(ObvaLixBtn);
		ObvaLixBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				ObvaLixBtnPushed();
			}
		});
		// With no jar path there is nothing to start ObvaLix with, so the button is hidden and the
		// layout skips it.
		if(JarPath==null)ObvaLixBtn.setVisible(false);
		ResetBtn = new MyButton("Reset Display");
		getContentPane().add(ResetBtn);
		ResetBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				ResetDisplay();
			}
		});
		//
		CloseBtn = new MyButton("Close");
		getContentPane().add(CloseBtn);
		CloseBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				// Closing only hides the window; it is not disposed, so a later Refresh can show
				// it again.
				setVisible(false);
			}
		});
		//
		setSize(getPreferredSize());
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent evt){
				setVisible(false);
			}
		});
		setLocationRelativeTo(MyParent);
		// Ok got all the widgets set up and positioned. Onwards and upwards !
		CdpBreak=-1;
		Refresh(segy,false,StartTrace,EndTrace);
	}

/*
 *	Resets display w/ possibly new start & end traces, SP, X & Y bytes & formats,
 *	titles for x & y coordinate displays
 */
	private void ResetDisplay() {
		// Get defaults first
		MeldeBex_2 dflts=new MeldeBex_2();
		dflts.SetSpByte(SpByte);
		dflts.SetSpFormat(SpFormat);
		dflts.SetXByte(Wind1Byte);
		dflts.SetXFormat(Wind1Format);
		dflts.SetYByte(Wind2Byte);
		dflts.SetYFormat(Wind2Format);
		// 5 and 6 are the EBCDIC and ASCII codes, matching the test in the constructor.
		if(Ebcdic)dflts.SetTextHeaderFormat(5);
		else dflts.SetTextHeaderFormat(6);
		// Call the setup dialog
		SetUp = new SegyDiagSetUpDlg(MyParent,SegyDisp.IsSeisx(),StartTrace,EndTrace,dflts);
		SetUp.setVisible(true);
		Ok=SetUp.Ok;
		// Cancelling leaves the current settings and display unchanged.
		if(!Ok)return;
		// Set up variables
		SpByte=Integer.parseInt(SetUp.SpByteBox.getText());
		SpFormat=SetUp.SpFormatLst.getSelectedIndex();
		Wind1Byte=Integer.parseInt(SetUp.Wind1ByteBox.getText());
		Wind1Format=SetUp.Wind1FormatLst.getSelectedIndex();
		Wind1Title=SetUp.Wind1TitleBox.getText();
		Wind2Byte=Integer.parseInt(SetUp.Wind2ByteBox.getText());
		Wind2Format=SetUp.Wind2FormatLst.getSelectedIndex();
		Wind2Title=SetUp.Wind2TitleBox.getText();
		Ebcdic=SetUp.EbcdicBtn.isSelected();
		StartTrace=Integer.parseInt(SetUp.StartTraceBox.getText());
		EndTrace=Integer.parseInt(SetUp.EndTraceBox.getText());
		Ntraces=EndTrace-StartTrace+1;
		Refresh(SegyDisp,false,StartTrace,EndTrace);
	}

/*
 *	Called to refresh the screen - bit clumsy really. Uses the given segy
 *	object
 */
	public void Refresh(Segy_2 segy, boolean ResetTrace, int start, int end) {
		// With ResetTrace false, start and end are ignored and the stored trace window is kept.
		SegyDisp=segy;
		if(ResetTrace){
			StartTrace=start;
			EndTrace=end;
			Ntraces=EndTrace-StartTrace+1;
		}
		setTitle(SegyDisp.GetFilePath());
		ShowEbcdic();
		// DrawGraphs must run before the error checks below because it is the only place SpError,
		// CdpError and CdpBreak are set.
		DrawGraphs();
		pra = new SegyPeakRmsAvg(SegyDisp,StartTrace,EndTrace,0,SegyDisp.SamplesPerTrace());
		GraphPeakAmps();
		DrawHistogram();
		DrawWiggleTrace();
		// Each error flag is cleared once reported, so every Refresh reports only what its own
		// DrawGraphs found.
		if(SpError){
			JOptionPane.showMessageDialog(this,"Problem in SP range. Check file in ObvaLix",
				"SegyDiagnostics", JOptionPane.WARNING_MESSAGE);
			SpError=false;
		}
		if(CdpError!=CdpsOk){
			String err="";
			if(CdpError==NegCdp){
				// CdpBreak is the one-based position within the displayed window, not the trace
				// number in the file.
				err=new String("Negative CDP at traces "+CdpBreak+" - "+(CdpBreak+1)+"\nCheck file in ObvaLix");
			}
			else if(CdpError==CdpRange){
				err=new String("Problem in CDP range\nCheck file in ObvaLix");
			}
			else if(CdpError==CdpInc){
				err=new String("Suspicious CDP increment at traces "+CdpBreak+" - "+(CdpBreak+1)+"\nCheck file in ObvaLix");
			}
			JOptionPane.showMessageDialog(this, err,"SegyDiagnostics", JOptionPane.WARNING_MESSAGE);
			CdpError=CdpsOk;
			CdpBreak=-1;
		}
		toFront();
	}

/*
 *	Display ebcdic header in a JTextArea
 */
	private void ShowEbcdic() {
		SegyDisplay disp = new SegyDisplay(SegyDisp);
		String head;
		if(Ebcdic)head=disp.DisplayToScreen(EBCHEAD,EBCDIC);
		else head=disp.DisplayToScreen(EBCHEAD,ASCII);
		EbcHeadBox.setText(head);
		// Moves the caret to the start so the scroll pane opens at the top of the header.
		EbcHeadBox.setCaretPosition(0);
	}

/*
 *	Get the two wind values and display as a graph. Graph the shotpoint values too.
 *	Check the cdp values to see that they're consistent, i.e.:
 *	a) >= 0
 *	b) continuous & incrementing
 *	c) increment is constant
 */
	private void DrawGraphs() {
		// Holds one value per trace in the window: shotpoint, X and Y in parallel arrays.
		float[] buff=new float[Ntraces];
		float[] buff1=new float[Ntraces];
		float[] buff2=new float[Ntraces];
		int strace=StartTrace;
		// Fill buffer
		for(int i=0;i<Ntraces;i++){
			SegyDisp.ReadTrace(strace++);
			buff[i]=(float)SegyDisp.ReadTraceValue(SpByte,SpFormat);
			buff1[i]=(float)SegyDisp.ReadTraceValue(Wind1Byte,Wind1Format);
			buff2[i]=(float)SegyDisp.ReadTraceValue(Wind2Byte,Wind2Format);
		}
		// Draw them
		SpBox.DrawGraph(buff,Color.green,StartTrace,EndTrace);
		Wind1Box.DrawGraph(buff1,Color.yellow,StartTrace,EndTrace);
		Wind2Box.DrawGraph(buff2,Color.cyan,StartTrace,EndTrace);
		// Get some stats for the shotpoints etc
		float first=buff[0];
		float last=buff[buff.length-1];
		float min=MyArrays.GetMin(buff);
		float max=MyArrays.GetMax(buff);
		// With shotpoints in order, the first and last values must also be the minimum and
		// maximum; for example 10, 5, 20 rises overall but its minimum is 5, not 10, so it is
		// flagged.
		if(((first<last) && !((first==min) && (last==max))) ||
		  ((last<first) && !((first==max) && (last==min)))){
			SpError=true;
		}
		// Now check that the list has constant sign of increment
		float curr=first;
		// When first equals last, ascending is false and any following value that is not strictly
		// smaller flags an error, so a constant shotpoint list is always reported.
		boolean ascending=(first<last);
		for(int i=1;i<buff.length;i++){
			// The order must be strict, so a repeat is also an error: 100, 101, 101, 102 fails at
			// the third value because 101 <= 101.
			if((ascending && buff[i]<= curr)|| (!ascending && buff[i] >= curr)){
				SpError=true;
			}
			curr=buff[i];
		}
		FirstSpBox.setText(String.valueOf(first));
		LastSpBox.setText(String.valueOf(last));
		MinSpBox.setText(String.valueOf(min));
		MaxSpBox.setText(String.valueOf(max));
		// Right, check out the CDPs (trace header byte 21)
		int[] cdpbuff=new int[Ntraces];
		// Each trace is read again here because ReadTraceInt reads from whichever trace was read
		// last.
		for(int i=0;i<Ntraces;i++){
			SegyDisp.ReadTrace(StartTrace+i);
			cdpbuff[i]=SegyDisp.ReadTraceInt(21);
		}
		int fcdp=cdpbuff[0];
		int lcdp=cdpbuff[cdpbuff.length-1];
		// Negative cdp numbers are always errors
		for(int i=0;i<Ntraces;i++){
			// Stops at the first negative CDP, so later problems in the window go unreported; a
			// negative value in the third trace gives CdpBreak 3.
			if(cdpbuff[i]<0){
				CdpError=NegCdp;
				CdpBreak=i+1;
				return;
			}
		}
		// Hope that with only +ve cdps the range is OK
		if((lcdp>=fcdp)&&((lcdp-fcdp+1)==Ntraces)){
			// Now check that the list has constant increment
			CdpBreak=MyArrays.CheckConstantIncrement(cdpbuff);
			if(CdpBreak!=-1)CdpError=CdpInc;
			return;
		}
		CdpError=CdpRange;
		CdpBreak=-1;
		return;
	}

	private void GraphPeakAmps() {
		// One peak value per trace in the window, from the statistics built in Refresh.
		float[] buff=pra.GetPeakArray();
		Wind3Box.DrawGraph(buff,Color.magenta,StartTrace,EndTrace);
	}

/*
 *	Get the histogram of trace values. May need to adjust axes etc
 */
	private void DrawHistogram() {
		HistBox.CreateHistogram(SegyDisp,pra,StartTrace,EndTrace);
	}

/*
 *	Display a subset of the traces.
 */
	private void DrawWiggleTrace() {
		TraceDispBox.PlotTraces(SegyDisp,pra,StartTrace,EndTrace);
		// The wiggle panel is set as the viewport again after each plot so the scroll pane picks
		// up its redrawn contents.
		TrScroller.setViewportView(TraceDispBox);
	}

/*
 *	SegyAppInterface_2 functions
 */
	public void Finished() {
		// Hides and disposes the ObvaLix window and clears the reference, so the next button press
		// creates a new one.
		if(obvalix!=null){
			obvalix.setVisible(false);
			obvalix.dispose();
			obvalix=null;
		}
	}
	/**
	 * Called from ObvaLix_2; the value drives the wait loop and the check in ObvaLixBtnPushed.
	 */
	public void SetStatus(int status) {ObvaLixStatus=status;}
	public void Update(){}

	private void ObvaLixBtnPushed(){
		// ObvaLix is created only once; later presses reuse the open instance and skip the status
		// wait.
		if(obvalix==null){
			String[] ObvaLixArgs=new String[1];
			ObvaLixArgs[0]=JarPath;
			ObvaLixStatus=0;
			obvalix = new ObvaLix_2(this,ObvaLixArgs);
			// Let ObvaLix set up it's defaults
			while(ObvaLixStatus==0);
		}
		// Any status other than 2 closes the ObvaLix window instead of adding the file.
		if(ObvaLixStatus==2){
			String[] SegyFiles=new String[1];
			SegyFiles[0]=SegyDisp.GetFilePath();
			obvalix.AddFiles(SegyFiles);
		}
		else Finished();
	}

	/**
	 * Positions every widget at fixed pixel offsets inside the insets: the text header, traces and
	 * histogram in a left column at x 8, and the shotpoint, X, Y and peak graphs with the controls
	 * in a right column at x 448.
	 */
	class MeldaRioLayout implements LayoutManager {
        public MeldaRioLayout() {
        }
        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        public Dimension preferredLayoutSize(Container parent) {
            Dimension dim = new Dimension(0, 0);
            Insets insets = parent.getInsets();
            // Fixed preferred size of 925 by 726 plus the insets; the constructor sizes the window
            // from this.
            dim.width = 925 + insets.left + insets.right;
            dim.height = 726 + insets.top + insets.bottom;
            return dim;
        }

        /**
         * No minimum size is enforced, so the window can shrink below its content.
         */
        public Dimension minimumLayoutSize(Container parent) {
            Dimension dim = new Dimension(0, 0);
            return dim;
        }

        public void layoutContainer(Container parent) {
            Insets insets = parent.getInsets();
            Component c;
            c = EbcLabel;
            // Hidden components are skipped without shifting the others, so hiding the ObvaLix
            // button leaves an empty space.
            if (c.isVisible()) {
                c.setBounds(insets.left + 8, insets.top + 10, 124, 16);
            }
            c = sp_EbcHeadBox;
            if (c.isVisible()) {
                c.setBounds(insets.left + 8, insets.top + 26, 424, 86);
            }
            c = WiggleLabel;
            if (c.isVisible()) {
                c.setBounds(insets.left + 8, insets.top + 124, 124, 16);
            }
            c = TrScroller;
            if (c.isVisible()) {
                c.setBounds(insets.left + 8, insets.top + 140, 424, 292);
            }
            c = HistLabel;
            if (c.isVisible()) {
                c.setBounds(insets.left + 8, insets.top + 454, 250, 16);
            }
            c = HistBox;
            if (c.isVisible()) {
                c.setBounds(insets.left + 8, insets.top + 470, 424, 220);
            }
            c = SpLabel;
            if (c.isVisible()) {
                c.setBounds(insets.left + 448, insets.top + 10, 124, 16);
            }
            c = SpBox;
            if (c.isVisible()) {
                c.setBounds(insets.left + 448, insets.top + 26, 456, 110);
            }
            c = FirstSpBox;
            if (c.isVisible()) {
                // The shotpoint value boxes sit on the row just below their labels, which are
                // placed at y 136.
                c.setBounds(insets.left + 448, insets.top + 160, 72, 24);
            }
            c = LastSpBox;
            if (c.isVisible()) {
                c.setBounds(insets.left + 528, insets.top + 160, 72, 24);
            }
            c = MinSpBox;
            if (c.isVisible()) {
                c.setBounds(insets.left + 632, insets.top + 160, 72, 24);
            }
            c = MaxSpBox;
            if (c.isVisible()) {
                c.setBounds(insets.left + 712, insets.top + 160, 72, 24);
            }
            c = FirstSpLbl;
            if (c.isVisible()) {
                c.setBounds(insets.left + 448, insets.top + 136, 72, 24);
            }
            c = LastSpLbl;
            if (c.isVisible()) {
                c.setBounds(insets.left + 528, insets.top + 136, 72, 24);
            }
            c = MinSpLbl;
            if (c.isVisible()) {
                c.setBounds(insets.left + 632, insets.top + 136, 72, 24);
            }
            c = MaxSpLbl;
            if (c.isVisible()) {
                c.setBounds(insets.left + 712, insets.top + 136, 72, 24);
            }
            c = Wind1Label;
            if (c.isVisible()) {
                c.setBounds(insets.left + 448, insets.top + 196, 156, 16);
            }
            c = Wind1Box;
            if (c.isVisible()) {
                c.setBounds(insets.left + 448, insets.top + 212, 456, 120);
            }
            c = Wind2Label;
            if (c.isVisible()) {
                c.setBounds(insets.left + 448, insets.top + 344, 156, 16);
            }
            c = Wind2Box;
            if (c.isVisible()) {
                c.setBounds(insets.left + 448, insets.top + 360, 456, 120);
            }
            c = Wind3Label;
            if (c.isVisible()) {
                c.setBounds(insets.left + 448, insets.top + 492, 1456, 16);
            }
            c = Wind3Box;
            if (c.isVisible()) {
                c.setBounds(insets.left + 448, insets.top + 508, 456, 120);
            }
            c = TraceLabel;
            if (c.isVisible()) {
                c.setBounds(insets.left + 448, insets.top + 640, 156, 16);
            }
            c = TraceBox;
            if (c.isVisible()) {
                c.setBounds(insets.left + 448, insets.top + 660, 80, 16);
            }
            c = GraphValBox;
            if (c.isVisible()) {
                c.setBounds(insets.left + 448, insets.top + 680, 80, 16);
            }
            c = ObvaLixBtn;
            if (c.isVisible()) {
                // The three buttons share one row at y 648, each 114 by 48 pixels.
                c.setBounds(insets.left + 532, insets.top + 648, 114, 48);
            }
            c = ResetBtn;
            if (c.isVisible()) {
                c.setBounds(insets.left + 662, insets.top + 648, 114, 48);
            }
            c = CloseBtn;
            if (c.isVisible()) {
                c.setBounds(insets.left + 792, insets.top + 648, 114, 48);
            }
        }
    } // End of Layout Manager class
}

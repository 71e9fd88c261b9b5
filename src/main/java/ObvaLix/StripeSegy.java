/*
 * Writes copies of chosen SEG-Y files into an output directory, with bands of samples set to zero
 * that move down by a fixed step on each successive trace. The constructor opens StripeSegyDlg,
 * whose FilesPanel lists each working-set file with an export checkbox and an editable output
 * name. OK rejects duplicate output names, then ExportStripe opens an input/output pair for each
 * ticked row and hands them to StripeThread. That thread copies both file headers and every trace,
 * zeroing the stripes, while it drives the shared progress monitor and watches for cancel.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.SegyOutput;
import Segy.Segy_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class exports copies of Segy files in which stripes of samples
 * are set to zero. The stripes shift down by a fixed step from trace to trace.
 */

//=========================================================================
//=========================================================================

public class StripeSegy {

//=========================================================================
//=========================================================================

	private int EbcdicFormat;
	/**
	 * Owner window: used to centre the dialog and passed to each SegyOutput.
	 */
	private JFrame MyParent;
	private StripeSegyDlg dialog;
	/**
	 * Each element is cast to WorkingSet, giving one row in FilesPanel.
	 */
	private Vector FileListBox;
	private MyDirectories MyDirs;
	/**
	 * When true, each fully written output gets SetEditFlag(EbcdicFormat) just before it is
	 * closed.
	 */
	private boolean EditFlag;
	/**
	 * Replaced by each StripeThread run and read by that thread's trace loop.
	 */
	private MyProgressMonitor ProgMon;


	static public final int 
		SHORT_INT=0, LONG_INT=1, 
		IBM_FLOAT=2, IEEE_FLOAT=3,
		SINGLE_BYTE=4, EBCDIC=5,
		ASCII=6, SEISX=7;

	static public final int EBCHEAD=0, BINARY=1, TRACE=2, SAMPLES=3;



//=========================================================================
// Constructor
//=========================================================================

public StripeSegy(Vector segyfiles, JFrame parent, MyDirectories dirs, boolean flag,int fmt) {

	MyParent = parent;
	FileListBox = segyfiles;
	MyDirs = dirs;
	EditFlag = flag;
	EbcdicFormat = fmt;

	dialog = new StripeSegyDlg();
	dialog.setVisible(true);
}


//=========================================================================
// Create output, input and read/write streams.
//=========================================================================

private void ExportStripe() {

	int i;
	int StripeLen, StripeStep;
	// Sizes both arrays; the loop below fills exactly this many slots because it tests the same
	// checkboxes.
	int NumSel = dialog.DlgPanel.GetNumSelected();
        Segy_2[] Input = new Segy_2[NumSel];
	SegyOutput[] Output = new SegyOutput[NumSel];
	int nfiles = 0;

	File outfile = null;

	for (i=0; i<dialog.DlgPanel.Export.length; i++) {
		// get or make output directory
		File OutDir = new File(dialog.OutputDirectory.getText());
		// mkdir creates only the last path element; the exists test turns repeats on later rows
		// into no-ops.
		if (!(OutDir.exists())) OutDir.mkdir();
		// open input files
		if (dialog.DlgPanel.Export[i].isSelected()) {
			String Infile = dialog.DlgPanel.InputFile[i].getText();
			Input[nfiles] = new Segy_2(new File(Infile), true);
			// The output name is resolved inside OutDir, so only a bare name or a relative path is
			// expected in the row.
			outfile = new File(OutDir,dialog.DlgPanel.OutputFile[i].getText());
			Output[nfiles] = new SegyOutput(MyParent,outfile,Input[nfiles], false, false);
			nfiles++;
		}
	}

	// Get stripe length and step in ms
	StripeLen = Integer.parseInt(dialog.StripeLen.getText());
	StripeStep = Integer.parseInt(dialog.StripeStep.getText());

	//  start thread
    StripeThread StripeThread = new StripeThread(Input, Output, StripeLen, StripeStep);
    // Trace copying runs off the Swing event thread, so the dialog and progress monitor keep
    // repainting.
    StripeThread.start();
}



//=========================================================================
// Thread to export stripe of selected files
//=========================================================================

private class StripeThread extends Thread {

    /**
     * Input[j] and Output[j] form a pair; both arrays hold the same number of files.
     */
    private Segy_2[] Input;
	private SegyOutput[] Output;
	private int StripeLen;
	private int StripeStep;

	
	private StripeThread(Segy_2[] input, SegyOutput[] output, 
			int len, int step) {
		Input = input;
		Output = output;
		StripeLen = len;
		StripeStep = step;
	}

	public void run() {
 
		int tr, fcode, i, k, StripeStart, nfiles = Input.length;
	
		// With several files, bar 0 counts files and the last bar counts traces; a single file
		// gets only the trace bar.
		if (nfiles > 1) {
			ProgMon = new MyProgressMonitor
					(dialog, 2, "Export Striped SEGY files");
			ProgMon.SetRange(0, 1, nfiles);
			ProgMon.ShowBar(0, true);
		}
		else {
			ProgMon = new MyProgressMonitor
					(dialog, 1, "Export Striped SEGY files");
		}
		ProgMon.setVisible(true);


		for (i=0; i<nfiles; i++) {
			if (nfiles > 1) {
				ProgMon.SetString(0, new String("Writing file " + Input[i].GetFileName()));
				ProgMon.SetValue(0, i+1);
			}

			// copy ebcdic file header
			Input[i].ReadEbcdicHeader();
			Output[i].CreateEbcdicBuffer(Input[i].GetEbcdicBuffer());
			Output[i].WriteEbcdicHeader();

			// copy binary file header
			Input[i].ReadBinaryHeader();
			Output[i].CreateBinaryBuffer(Input[i].GetBinaryBuffer());
			Output[i].WriteBinaryHeader();

			// One sample buffer per file, refilled and rewritten for every trace.
			float[] fbuff = new float[Output[i].SamplesPerTrace()];
			byte[] tbuff = new byte[240];
			// The output's format code is used both to decode input samples and to encode output
			// samples.
			fcode = Output[i].FormatCode();
			StripeStart = 0;

			// convert StripeLen and StripeStep from ms to samples
			int len = (StripeLen*1000)/Input[i].SampleRate();
			int step = (StripeStep*1000)/Input[i].SampleRate();

			// copy trace data and headers
			int bar = ProgMon.GetNumBars()-1;
			ProgMon.SetRange(bar, 1, Input[i].NumberOfTraces());
			ProgMon.ShowBar(bar, true);

			for (tr=0; tr<Input[i].NumberOfTraces(); tr++) {
				// Trace numbers passed to ReadTrace and WriteTrace start at 1.
				Input[i].ReadTrace(tr+1);
				Output[i].CreateTraceBuffer(Input[i].GetTraceBuffer());
				Input[i].ReadTraceSamples(fbuff, fcode);
				// Keeps the stripe start within -len..len so stripes wrap back to the top. With
				// len 150 and step 15, starts run 0, 15, …, 150; then 165 resets to -150, and the
				// next trace at -135 zeroes samples 0-14 and 165-314.
				if (StripeStart > len) StripeStart = len*-1;
				// Pattern repeats every 2*len samples: len zeroed, then len kept. A start of 0
				// with len 150 zeroes 0-149, 300-449 and so on.
				for (k=StripeStart; len>0 && k<fbuff.length; k+=len*2) {
					// max(0,k) clips a stripe that begins above sample 0. Because k is at least
					// -len and below the buffer length, fromIndex never exceeds toIndex, so
					// Arrays.fill does not throw.
					Arrays.fill(fbuff, Math.max(0,k), Math.min(fbuff.length-1,k+len), 0);
				}
				StripeStart += step;
				Output[i].WriteTraceSamples(fbuff, fcode);
				Output[i].WriteTrace(tr+1);

				// Refreshes the display on traces 1, 101, 201, … rather than on every trace.
				if ((tr%100) == 0) {
					ProgMon.SetString(bar, new String("Writing trace " + (tr+1)));
					ProgMon.SetValue(bar, tr+1);
				}

				// A cancel is turned into an interrupt and checked at once, so the export stops
				// between traces. The current output is closed part-written, and files already
				// finished stay on disk.
				if(ProgMon.IsCancelled()) Thread.currentThread().interrupt();

				if (isInterrupted()) {
					ProgMon.setVisible(false);
					JOptionPane.showMessageDialog(dialog, "Striped SEGY export halted by user.",
					"StripeSEGY",JOptionPane.INFORMATION_MESSAGE);
					Output[i].SegyClose();
					Input[i].SegyClose();
					return;
				}
			}
			// set edit flag if requested and close file
			if (EditFlag) Output[i].SetEditFlag(EbcdicFormat);
			// Closed only after every trace is written and the optional edit flag is set.
			Output[i].SegyClose();
		}

		// Reached only when every file finished without a cancel.
		ProgMon.setVisible(false);
		JOptionPane.showMessageDialog(dialog, "Striped SEGY export complete.",
			"StripeSEGY",JOptionPane.INFORMATION_MESSAGE);
	}
}


//=========================================================================
// Class StripeSegyDlg
//=========================================================================
public class StripeSegyDlg extends JDialog {

	private JLabel  LbStripe, LbStep, LbOutput;
	private MyTextField StripeLen, StripeStep, OutputDirectory;
	private MyButton BrowseBtn, OkBtn, HelpBtn, CancelBtn;
	private JPanel contentPane;
	private JScrollPane scrollpane;

    // user's choice:
    protected boolean Ok = false;

	/**
	 * Row table; ExportStripe reads its checkboxes and name fields directly.
	 */
	private FilesPanel DlgPanel;

	/** Creates new form StripeSegyDlg */
    public StripeSegyDlg(){

        initializeComponent();
		// Centres on the main frame and shows itself, so the outer constructor does not need to.
		setLocationRelativeTo(MyParent);
        setVisible(true);
    }

   /** This method is called from within the constructor to
     * initialize the form. */
    private void initializeComponent(){

		LbStripe = new JLabel ("Stripe length ms.");
		LbStep = new JLabel ("Stripe step ms.");
		LbOutput = new JLabel ("Output Directory");
		StripeLen = new MyTextField("300");
		StripeStep = new MyTextField("30");
		// Default target is a "Striped" subfolder of the remembered 2D SEG-Y directory.
		OutputDirectory = new MyTextField(MyDirs.GetDirectoryPath(MyDirectories.SEGY_2D_DIR) + File.separator + "Striped");
		BrowseBtn = new MyButton ("Browse");
		OkBtn = new MyButton ("OK");
		HelpBtn = new MyButton ("Help");
		CancelBtn = new MyButton ("Cancel");
		contentPane = (JPanel)getContentPane();
		DlgPanel = new FilesPanel();
		scrollpane = new JScrollPane (DlgPanel);

		OkBtn.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent e) { 
                Btn_actionPerformed(e, true);} 
        }); 

		HelpBtn.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent e) { 
                HelpBtn_actionPerformed(e);} 
        }); 

		CancelBtn.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent e) { 
                Btn_actionPerformed(e, false);} 
        }); 

		BrowseBtn.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent e) { 
                BrowseBtn_actionPerformed(e);} 
        }); 

		// Null layout: every component is placed at the fixed pixel bounds given below.
		contentPane.setLayout (null);
		addComponent (contentPane, scrollpane,   5, 5, 640, 165);
        addComponent (contentPane, LbStripe,  35, 179, 139, 18);
        addComponent (contentPane, LbStep,  409, 179, 190, 18);
        addComponent (contentPane, LbOutput,  193, 264, 150, 18);
        addComponent (contentPane, StripeLen,  30, 202, 100, 22);
        addComponent (contentPane, StripeStep,  406, 202, 100, 22);
        addComponent (contentPane, OutputDirectory,  136, 304, 461, 22);
        addComponent (contentPane, BrowseBtn,  17, 297, 98, 34);
        addComponent (contentPane, OkBtn,  17, 373, 98, 40);
        addComponent (contentPane, HelpBtn, 264, 373, 98, 40);
        addComponent (contentPane, CancelBtn, 518, 373, 98, 40);

		this.setTitle ("Export Striped SEGY Files");
		this.setSize (new Dimension(680, 467));
    }

	private void addComponent (Container container, Component c, 
			int x, int y, int width, int height) {
    
        c.setBounds (x,y,width,height);
        container.add(c);
    }

	//=============================================================
	// Browse button for select of output directory
	//=============================================================

	private void BrowseBtn_actionPerformed (ActionEvent e) {
	
		MyFileChooser chooser = new MyFileChooser
			(MyDirs.GetDirectory(MyDirectories.SEGY_2D_DIR), 
			JFileChooser.DIRECTORIES_ONLY, JFileChooser.SAVE_DIALOG, 
			"Select directory to write SEGY files", false);

		String str = chooser.GetSelectedPath(dialog);
		// Null means the chooser was dismissed, so the field and the remembered directory are left
		// unchanged.
		if (str == null) return;
		OutputDirectory.setText(str);
		// Stores the browsed location so later dialogs open there.
		MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.SEGY_2D_DIR);
	}

	//=============================================================
	// Button actions
	//=============================================================

	private void Btn_actionPerformed (ActionEvent e, boolean ok) {

		// The dialog stays open after OK, so further exports can follow; Cancel only hides it and
		// keeps the entered values.
		if (ok) {
			if (!DlgPanel.CheckForDupNames())
				ExportStripe();
			else
				JOptionPane.showMessageDialog(DlgPanel,
					"Duplicate output filenames in list.\nCheck and modify names",
					"StripeSegy",JOptionPane.INFORMATION_MESSAGE);
        }
        else {
            //Canceled, preserve the values and return
            setVisible (false);
        }
    }

	//=============================================================
	// Help button
	//=============================================================

	private void HelpBtn_actionPerformed (ActionEvent e) {
		new MyUrl("obvalix", "oper", "stripe_segy");
	}

	//=============================================================
	// file naming panel
	//=============================================================

	private class FilesPanel extends JPanel {

		private JCheckBox[] Export;
		private MyTextField[] InputFile, OutputFile;

		private FilesPanel(){

			// One row per working-set entry, in list order, so row indices match FileListBox
			// indices.
			int i, nfiles = FileListBox.size();

            Export = new JCheckBox[nfiles];
			InputFile = new MyTextField[nfiles];
			OutputFile = new MyTextField[nfiles];

			// Create input files list
			for (i=0; i<nfiles; i++) {
				WorkingSet set = (WorkingSet)FileListBox.get(i);
				File f = set.GetFile();
				String fname = f.getPath();

				Export[i] = new JCheckBox();
				// Starts ticked if the working set marks the file as selected.
				Export[i].setSelected(set.GetSelected());

				InputFile[i] = new MyTextField (fname, 200, 25);
				InputFile[i].setEditable(false);

				// The output name defaults to the input file's own name, so a copy differs only by
				// its directory.
				String ofname = new String(f.getName());

				OutputFile[i] = new MyTextField (ofname);
			}

			// Init Panel 
			setLayout(null);
			// Height grows by 30 pixels per row, so the scroll pane scrolls once the rows overflow
			// its 165-pixel view.
			setPreferredSize(new Dimension(640, 10+(nfiles*30)));

			 // add components to panel
			int Y = 10;
			for (i=0; i<nfiles; i++) {
				addComponent(this,Export[i],5,Y,50,25);
				addComponent(this,InputFile[i],60,Y,270,25);
				addComponent(this,OutputFile[i],335,Y,270,25);
				Y += 30;
			}
		}

		private void addComponent (Container container, Component c, 
				int x, int y, int width, int height) {
    
			c.setBounds (x,y,width,height);
			container.add(c);
		}

		/**
		 * Compares only ticked rows, by exact, case-sensitive text. For example, names a.sgy,
		 * b.sgy, a.sgy make indexOf find index 2 when i is 0, so it returns true.
		 */
		private boolean CheckForDupNames() {

			int i, index;
			Vector fnames = new Vector();

			// get output filenames for selected checkboxes
			for (i=0; i<Export.length; i++) {
				if (Export[i].isSelected()) 
					fnames.add(new String(OutputFile[i].getText()));
			}

			// check for duplicates
			for (i=0; i<fnames.size()-1; i++) {
				Object fname = fnames.get(i);
				index = fnames.indexOf(fname, i+1);
				if (index != -1) return true;
			}

			return false;
		}
	
		/**
		 * Must agree with the selection loop in ExportStripe, which fills arrays of this length.
		 */
		private int GetNumSelected() {
        
			int i, num = 0;

			for (i=0; i<Export.length; i++) {
				if (Export[i].isSelected()) num++;
			}
			return num;
		}
	}
}

} // end of class

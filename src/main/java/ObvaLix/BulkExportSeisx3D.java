/*
 * A dialog that exports each SEG-Y file selected in the parent's list to a SeisX 3D file, using
 * one set of header settings for every file plus a per-file row of naming fields. Clicking Export
 * freezes the form into a HeaderParms snapshot, rejects duplicate output names, builds parallel
 * input, output and survey-name arrays, and passes them to a background thread. For each file the
 * thread reads inline, crossline and X/Y words from the first trace, the last trace and the end of
 * the first inline to get the grid. It then writes every in-range trace through SeisxOutput3D,
 * inserting dead traces where crosslines are missing, and finishes with an index file. After the
 * last file, the thread copies the range and steps of the last file read into the parent's current
 * SEG-Y info.
 */
package ObvaLix;

import MyUtils.MyArrayList;
import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.Segy_2;
import Segy.SeisxOutput3D;

import MeldeBex.MeldeBex_2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class BulkExportSeisx3D extends JDialog 
{
	public static final int EBCHEAD=0;
	public static final int BINARY=1;
	public static final int TRACE=2;
	public static final int SAMPLES=3;

	private javax.swing.JPanel contentPane;
	private javax.swing.JPanel JpTop, JpBottom;

	private JLabel LbBase, LbWarning, LbBytePos, LnInline, LbXline, LbX, LbY,
	LbInXlnFormat, LbXyFormat, LbXyScalar, LbScaleStart, LbScaleEnd, LbClip,
	LbSampFmt,LbOutDir;
	private JRadioButton RbFirstDot, RbLastDot, RbSx3, RbSx4, RbInputFmt, RbFixedFmt;

	private MyTextField TfInlineByte, TfXlineByte, TfXbyte, TfYbyte, 
	TfXyScalar, TfScaleStart, TfScaleEnd, TfClip, TfOutputDir,TfProcess;
	private MyComboBox CbInlnXlnFmt, CbXyFmt, CbSampFmt;
	private MyButton BtBrowse, BtExport, BtHelp, BtClose;

	private ButtonGroup	btnGroup1, btnGroup2;
	
	private ObvaLix_2 MyParent;
	private MeldeBex_2 defaults;
	private SegyInfo Info;
	private MyDirectories MyDirs;
	private FilesPanel Fpanel;
	private MyProgressMonitor	ProgMon;

	/**
	 * Takes the parent's current SEG-Y info at construction; the thread writes it back when an
	 * export completes. The dialog is built and shown before the constructor returns.
	 */
	public BulkExportSeisx3D (ObvaLix_2 parent, Vector segyfiles, MyDirectories dirs,
			MeldeBex_2 dflts ) {

		super (parent);
		MyParent=parent;
		defaults=dflts;
		MyDirs=dirs;
		Info = MyParent.GetCurrentSegy().GetSegyInfo();	
		initializeComponent(segyfiles);
		setLocationRelativeTo(MyParent);
		setVisible(true);
	}

	/**
	 * The order matters: RbFirstDot must exist before FilesPanel is built, because the panel's
	 * constructor reads it to cut names. setSize must also run before the content pane's preferred
	 * size is taken from getWidth and getHeight.
	 */
	private void initializeComponent(Vector SegyFiles) {


		setSize(new java.awt.Dimension(660,791));

		contentPane = new javax.swing.JPanel();
		JpTop = new JPanel();
		JpTop.setLayout(new BorderLayout());
		LbBase = new JLabel ("Base file name is made up of input file name");
		RbFirstDot = new JRadioButton ("Up to the first dot", true);
		RbLastDot = new JRadioButton ("Up to the last dot", false);
		ButtonGroup bg = new ButtonGroup();
		bg.add(RbFirstDot);
		bg.add(RbLastDot);
        // Both radio buttons call the same handler. A switch fires it once for the button that is
        // deselected and once for the one that is selected. Each call reads RbFirstDot's current
        // state, so the second call leaves the final result.
        RbFirstDot.addItemListener(new java.awt.event.ItemListener() { 
            public void itemStateChanged(java.awt.event.ItemEvent e) { 
            	RbBase_itemStateChanged(e);
            }
        });
		RbLastDot.addItemListener(new java.awt.event.ItemListener() { 
			public void itemStateChanged(java.awt.event.ItemEvent e) { 
				RbBase_itemStateChanged(e);
			}
		});

		Fpanel = new FilesPanel(SegyFiles);
		JScrollPane scroller = new JScrollPane(Fpanel);
		scroller.setPreferredSize(new java.awt.Dimension(650,125));
		JpTop.setBorder (BorderFactory.createRaisedBevelBorder());
		JpTop.add("South",scroller);

		LbWarning = new JLabel("NOTE:  These parameters will apply to all files.");
		LbBytePos = new JLabel ("Byte Position");
		LnInline = new JLabel ("Inline");
		LbXline = new JLabel ("Xline");
		LbX = new JLabel ("X Coord");
		LbY = new JLabel ("Y Coord");
		LbInXlnFormat = new JLabel ("Inline / Xline Format");
		LbXyFormat = new JLabel ("X / Y Format");
		LbXyScalar = new JLabel ("X / Y Scalar");
		JLabel LbProcess = new JLabel ("Reset process for all files");
		MyButton BtProcess = new MyButton ("Reset", "Reset process type in above table");
		BtProcess.addActionListener (new java.awt.event.ActionListener() { 
            public void actionPerformed(java.awt.event.ActionEvent e) { 
            		BtProcess_actionPerformed(e);
            }
        });
		TfProcess = new MyTextField ("MIG");
		LbScaleStart = new JLabel ("Scale Window Start");
		LbScaleEnd = new JLabel ("End");
		LbClip = new JLabel ("Clip Value (zero= no clip)");
		LbSampFmt = new JLabel ("Output Sample Format");
		LbOutDir = new JLabel ("Output directory. Existing files will be overwritten. No append.");
		
		RbSx3 = new JRadioButton ("Output SeisX 3.xx", false);
		RbSx4 = new JRadioButton ("Output SeisX 4.xx", true);
		btnGroup1 = new ButtonGroup();
		btnGroup1.add(RbSx4);
		btnGroup1.add(RbSx3);
		RbInputFmt = new JRadioButton ("Same as input", false);
		RbInputFmt.addItemListener(new java.awt.event.ItemListener() { 
            public void itemStateChanged(java.awt.event.ItemEvent e) { 
            	Rb_itemStateChanged(e);
            }
        });				
		RbFixedFmt = new JRadioButton ("Fixed for all output files", true);
		RbFixedFmt.addItemListener(new java.awt.event.ItemListener() { 
            public void itemStateChanged(java.awt.event.ItemEvent e) { 
            	Rb_itemStateChanged(e);
            }
        });				
		btnGroup2 = new ButtonGroup();
		btnGroup2.add(RbInputFmt);
		btnGroup2.add(RbFixedFmt);
		
		// Defaults for the header byte positions of the inline, crossline, X and Y words, as
		// labelled. They are parsed as integers only when Export is pressed.
		TfInlineByte = new MyTextField  ("17");
		TfXlineByte = new MyTextField ("21");
		TfXbyte = new MyTextField ("81");
		TfYbyte = new MyTextField ("85");
		TfXyScalar = new MyTextField ("1.0");
		TfScaleStart = new MyTextField ("0");
		TfScaleEnd = new MyTextField ("0");
		TfClip = new MyTextField ("0.0");
		TfOutputDir = new MyTextField (MyDirs.GetDirectoryPath(MyDirectories.SEGY_3D_DIR));

		String[] formats = {"16 bit integer", "32 bit integer", "IBM float", "IEEE float",
			"8 bit integer"};
		// All three combos share one list of format names and return the selected index. The
		// inline/crossline and X/Y formats start at "32 bit integer"; the sample format starts at
		// "IEEE float".
		CbInlnXlnFmt = new MyComboBox(formats, 1);				
		CbXyFmt = new MyComboBox(formats, 1);				
		CbSampFmt = new MyComboBox(formats, 3);				

		BtBrowse = new MyButton("Browse", "Select export directory from file browser");
		BtBrowse.addActionListener (new java.awt.event.ActionListener() { 
            public void actionPerformed(java.awt.event.ActionEvent e) { 
            		BtBrowse_actionPerformed(e);
            }
        });
		BtExport = new MyButton("Export", "Export selected files to SeisX 3D");
		BtExport.addActionListener (new java.awt.event.ActionListener() { 
            public void actionPerformed(java.awt.event.ActionEvent e) { 
            		Bt_actionPerformed(e, true);
            }
        });
		BtHelp = new MyButton("Help");
		BtHelp.addActionListener (new java.awt.event.ActionListener() { 
            public void actionPerformed(java.awt.event.ActionEvent e) { 
            		BtHelp_actionPerformed(e);
            }
        });
		BtClose = new MyButton("Close", "Close this dialog");
		BtClose.addActionListener (new java.awt.event.ActionListener() { 
            public void actionPerformed(java.awt.event.ActionEvent e) { 
            		Bt_actionPerformed(e, false);
            }
        });

		JpBottom = new JPanel();
        
		contentPane.setLayout(new java.awt.BorderLayout(0, 0));
		contentPane.add(JpTop, java.awt.BorderLayout.NORTH);
		contentPane.add(JpBottom, java.awt.BorderLayout.SOUTH);

		// Uses absolute positioning, so every child is placed through addComponent with explicit
		// bounds.
		JpBottom.setLayout(null);
		JpBottom.setPreferredSize(new java.awt.Dimension(651,606));

		addComponent (JpBottom, LbBase,40,10,400,18);
		addComponent (JpBottom, RbFirstDot,350,5,200,18);
		addComponent (JpBottom, RbLastDot,350,25,200,18);
		addComponent (JpBottom, LbWarning,80,84,711,18);

		addComponent (JpBottom, LbBytePos,110,121,89,18);
		addComponent (JpBottom, LnInline,26,156,60,18);	
		addComponent (JpBottom, LbXline,25,180,60,18);	
		addComponent (JpBottom, LbX,24,203,60,18);
		addComponent (JpBottom, LbY,24,226,60,18);

		addComponent (JpBottom, LbInXlnFormat,217,146,129,18);
		addComponent (JpBottom, LbXyFormat,219,191,123,18);
		addComponent (JpBottom, LbXyScalar,368,188,87,18);

		addComponent (JpBottom, LbProcess,450,120,200,18);
		addComponent (JpBottom, BtProcess,470,145,60,30);
		addComponent (JpBottom, TfProcess,540,148,60,24);

		addComponent (JpBottom, LbScaleStart,25,283,125,18);
		addComponent (JpBottom, LbScaleEnd,230,284,60,18);
		addComponent (JpBottom, LbClip,373,285,159,18);

		addComponent (JpBottom, LbSampFmt,22,336,178,18);
		addComponent (JpBottom, LbOutDir,31,441,447,18);	

		addComponent (JpBottom, RbSx3,452,353,138,24);
		addComponent (JpBottom, RbSx4,452,379,139,24);
		addComponent (JpBottom, RbInputFmt,28,360,170,24);
		addComponent (JpBottom, RbFixedFmt,27,388,210,24);

		addComponent (JpBottom, TfInlineByte,110,154,61,22);
		addComponent (JpBottom, TfXlineByte,110,177,61,22);
		addComponent (JpBottom, TfXbyte,110,200,61,22);
		addComponent (JpBottom, TfYbyte,110,223,61,22);
		addComponent (JpBottom, TfXyScalar,367,212,63,22);
		addComponent (JpBottom, TfScaleStart,151,281,61,22);
		addComponent (JpBottom, TfScaleEnd,292,281,61,22);
		addComponent (JpBottom, TfClip,542,282,80,22);
		addComponent (JpBottom, TfOutputDir,128,472,465,22);

		addComponent (JpBottom, CbInlnXlnFmt,200,166,140,22);
		addComponent (JpBottom, CbXyFmt,200,212,140,22);
		addComponent (JpBottom, CbSampFmt,240,388,142,22);

		addComponent (JpBottom, BtBrowse,24,468,83,28);
		addComponent (JpBottom, BtExport,20,531,111,45);
		addComponent (JpBottom, BtHelp,264,531,111,45);
		addComponent (JpBottom, BtClose,508,531,111,45);

		// Sized a little smaller than the dialog set at the top, so the outer scroll pane shows
		// scrollbars only when the dialog is shrunk below that size.
		contentPane.setPreferredSize(new java.awt.Dimension(getWidth()-20, getHeight()-25));
		JScrollPane scroller2 = new JScrollPane(contentPane);

		getContentPane().add(scroller2);

		setTitle ("BulkExportSeisx3D ");
	}

	/**
	 * Null-layout helper that is shared with FilesPanel. It sets the bounds before adding, because
	 * a null layout never positions children itself.
	 */
	private void addComponent (Container cont,Component comp,int x,int y,int width,int height){
		comp.setBounds(x,y,width,height);
		cont.add(comp);
	}

	/**
	 * The sample-format combo is enabled only while "Fixed for all output files" is chosen.
	 * Otherwise each output keeps its input's format code.
	 */
	private void Rb_itemStateChanged (java.awt.event.ItemEvent e){

		CbSampFmt.setEnabled(RbFixedFmt.isSelected());
		return;
	}

	/**
	 * Rebuilds every output base name from the input file names, so any hand edits to the base
	 * names are lost when the dot option changes.
	 */
	private void RbBase_itemStateChanged (java.awt.event.ItemEvent e){

		Fpanel.SetBaseFileName(RbFirstDot.isSelected());
		return;
	}
	
	/**
	 * A null path means the chooser was cancelled, so the field and the stored directory stay as
	 * they were. On success the chooser's current directory is saved for the next browse.
	 */
	private void BtBrowse_actionPerformed(java.awt.event.ActionEvent e) {

		MyFileChooser chooser = new MyFileChooser (MyDirs.GetDirectory(MyDirectories.SEGY_3D_DIR), 
				1, javax.swing.JFileChooser.DIRECTORIES_ONLY, "Select directory to write SEGY files", false);
		String str = chooser.GetSelectedPath(this);
		if (str == null) return;
		TfOutputDir.setText(str);		
		MyDirs.SetDirectory(chooser.getCurrentDirectory(),MyDirectories.SEGY_3D_DIR);
		return;
	}

	/**
	 * Copies the text into the process field of every row, whether or not its Export box is
	 * checked.
	 */
	private void BtProcess_actionPerformed(java.awt.event.ActionEvent e) {

		for (int i=0; i<Fpanel.Process.length;i++){
			Fpanel.Process[i].setText(TfProcess.getText());
		}
		return;
	}
	
	/**
	 * Close only hides the dialog. Export starts a write, and the dialog stays open so the export
	 * can be repeated.
	 */
	private void Bt_actionPerformed(java.awt.event.ActionEvent e, boolean exp) {

		if (!exp) setVisible(false);
		else WriteSeisx();
		return;	
	}

	private void BtHelp_actionPerformed(java.awt.event.ActionEvent e) {

		new MyUrl ("obvalix","oper","bulk-exp3D_seisx");
		return;	
	}

	/**
	 * One row per WorkingSet that was selected when the dialog opened. Index i refers to the same
	 * file in every parallel array: Export, InputFile, ExportFile, SurveyName, Version, Process
	 * and Sgys.
	 */
	private class FilesPanel extends JPanel {

		private JLabel LbExport, LbInput, LbOutput, LbVersion, LbProcess, LbSurvey;
		private JCheckBox [] Export;
		private MyTextField [] InputFile, ExportFile, SurveyName, Version, Process;
		private File[] Sgys;
		private int NumSelected;

		/**
		 * Makes two passes over the list: the first counts selected sets so the arrays can be
		 * sized, and the second fills them in list order.
		 */
		private FilesPanel (Vector FileListBox){

			int nfiles = FileListBox.size();			
			NumSelected = 0;
			for (int i=0;i<nfiles;i++) {
				WorkingSet set = (WorkingSet) FileListBox.get(i);						
				if(set.GetSelected()) NumSelected++;
			}
			Export = new JCheckBox[NumSelected];
			InputFile = new MyTextField[NumSelected];			
			ExportFile = new MyTextField[NumSelected];	
			SurveyName = new MyTextField[NumSelected];
			Version = new MyTextField[NumSelected];
			Process = new MyTextField[NumSelected];
			Sgys = new File[NumSelected];

			int n=0;
			LbExport = new JLabel ("Export");
			LbInput = new JLabel ("    Input File");
			LbOutput = new JLabel ("Output Base File Name");
			LbVersion = new JLabel ("Version");
			LbProcess = new JLabel ("Process");
			LbSurvey = new JLabel ("3D Survey Name");

			for (int i=0;i<nfiles;i++) {

				WorkingSet set = (WorkingSet) FileListBox.get(i);
				if(set.GetSelected()) {										
					File f = set.GetFile();
					Sgys[n] = f;
					String fname = f.getName();
					Export[n] = new JCheckBox();
					// Only selected sets reach this point, so every Export box starts checked.
					Export[n].setSelected(set.GetSelected());
					InputFile[n] = new MyTextField(fname);
					InputFile[n].setEditable(false);
					// Example: "survey.mig.sgy" gives "survey" with first-dot and "survey.mig"
					// with last-dot. A name with no dot is used whole.
					if (fname.indexOf('.') != -1) {
						if (RbFirstDot.isSelected()) fname=fname.substring(0,fname.indexOf('.'));
						else fname=fname.substring(0,fname.lastIndexOf('.'));
					}
					ExportFile[n] = new MyTextField (fname);
					ExportFile[n].setPreferredSize(new java.awt.Dimension(200,25));
					Version[n] = new MyTextField ("0");
					Process[n] = new MyTextField ("STK");
					// The survey name is always cut at the first dot of the base name. With
					// last-dot, "a.b.sgy" therefore gets base "a.b" and survey "a".
					if (fname.indexOf('.') != -1) fname=fname.substring(0,fname.indexOf('.'));
					SurveyName[n] = new MyTextField (fname);
					n++;
				}
			}
			setLayout(null);
			setPreferredSize(new java.awt.Dimension(630,30+(nfiles*30)));
			
			addComponent (this, LbExport, 5,5,50,20);
			addComponent (this, LbInput, 60,5,150,20);
			addComponent (this, LbOutput, 215,5,150,20);
			addComponent (this, LbProcess, 370,5,60,20);
			addComponent (this, LbVersion, 435,5,60,20);
			addComponent (this, LbSurvey, 500,5,150,20);


			int Y=30;
			for (int i=0;i<NumSelected;i++){
				addComponent (this, Export[i], 5,Y,50,25);
				addComponent (this, InputFile[i], 60,Y,150,25);
				addComponent (this, ExportFile[i], 215,Y,150,25);
				addComponent (this, Process[i], 370,Y,60,25);
				addComponent (this, Version[i], 435, Y, 60, 25);
				addComponent (this, SurveyName[i], 500, Y, 120,25);
				Y+=30;
			}
		}
		
		/**
		 * Builds "base.process.version" for each checked row and, for every entry, searches the
		 * later positions with Vector.indexOf, which compares with String.equals. Two rows
		 * "line1","MIG","0" both give "line1.MIG.0" and return true. With zero or one checked row
		 * the loop does not run and the result is false.
		 */
		private boolean CheckForDupNames(){
			
			Vector fnames = new Vector();
			for (int i=0;i<Export.length;i++){
				if (Export[i].isSelected()) fnames.add(new String(ExportFile[i].getText()+"."+Process[i].getText()
						+"."+Version[i].getText()));
			}
			for (int i=0;i<fnames.size()-1;i++){
				Object fname = fnames.get(i);
				if (fnames.indexOf(fname, i+1) != -1) return true;
			}
			return false;
		}

		private int GetNumSelected() {

			int num=0;
			for (int i=0; i<Export.length;i++) if (Export[i].isSelected()) num++;
			return (num);
		}

		/**
		 * Opens a new Segy_2 on each call; the caller owns it and must close it.
		 */
		private Segy_2 GetSegy(int indx) {
			return (new Segy_2 (Sgys[indx], true));
		}

		private File GetSegyFile (int i) {
			return (Sgys[i]);
		}

		/**
		 * Same dot rule as the constructor, but it reads the read-only input name, so repeated
		 * calls give the same result.
		 */
		private void SetBaseFileName (boolean first) {
			for (int i=0;i<ExportFile.length;i++){
				String fname = InputFile[i].getText();
				if (fname.indexOf('.') != -1) {
					if (first) fname=fname.substring(0,fname.indexOf('.'));
					else fname=fname.substring(0,fname.lastIndexOf('.'));
				}
				ExportFile[i].setText(fname);
			}
		}
	}

	/**
	 * A snapshot of the shared settings, taken when Export is clicked, so later edits do not reach
	 * a running thread. Integer.parseInt and Float.parseFloat throw NumberFormatException on
	 * non-numeric text. That exception leaves WriteSeisx before any file is touched.
	 */
	private class HeaderParms {
		
		private final boolean Sx4, FixedFormat;
		private final int InlineByte, XlineByte, LnXlFormat;
		private final int Xbyte, Ybyte, XyFormat;
		private final int ScaleWindowStart, ScaleWindowEnd;
		private int SampFormat;
		private final File ExpDir;
		private final float Clip, XyScalar;
		
		private HeaderParms (){
			
			FixedFormat = RbFixedFmt.isSelected();
			// SampFormat stays 0 when the format is not fixed. The thread then uses the input
			// file's own format code and never reads this field.
			if (FixedFormat) SampFormat = CbSampFmt.getSelectedIndex();
			InlineByte = Integer.parseInt(TfInlineByte.getText());
			XlineByte = Integer.parseInt(TfXlineByte.getText());
			Xbyte = Integer.parseInt(TfXbyte.getText());
			Ybyte = Integer.parseInt(TfYbyte.getText());
			LnXlFormat = CbInlnXlnFmt.getSelectedIndex();
			XyFormat = CbXyFmt.getSelectedIndex();
			XyScalar = Float.parseFloat(TfXyScalar.getText());
			Clip = Float.parseFloat(TfClip.getText());
			Sx4 = RbSx4.isSelected();
			ExpDir = new File (TfOutputDir.getText());
			ScaleWindowStart=Integer.parseInt(TfScaleStart.getText());
			ScaleWindowEnd=Integer.parseInt(TfScaleEnd.getText());
		}
	}
	
	/**
	 * The snapshot is taken before the duplicate check, so a bad number fails first even when the
	 * names clash.
	 */
	private void WriteSeisx(){
		
		HeaderParms Parms = new HeaderParms();

		if (Fpanel.CheckForDupNames()) {
			JOptionPane.showMessageDialog(this, "Two or more selected files have the same output file name.",
					"BulkExportSeisx3D", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		int nfiles = Fpanel.GetNumSelected();
		File[] Inputs = new File[nfiles];
		File[] Outputs = new File [nfiles];
		String[] VolNames = new String [nfiles];
		int n=0;
		// Fills the three arrays only from checked rows, so index n counts only exported files
		// while i walks the full panel.
		for (int i=0;i<Fpanel.Export.length;i++){
			if (Fpanel.Export[i].isSelected()) {
				Inputs[n] = Fpanel.GetSegyFile(i);
				// The output name is base.process.version.sgy, the same string CheckForDupNames
				// compares plus the ".sgy" extension.
				String fname = Fpanel.ExportFile[i].getText()+"."+Fpanel.Process[i].getText()
				+"."+Fpanel.Version[i].getText()+".sgy";			
				Outputs[n] = new File(Parms.ExpDir, fname);
				// An existing readable output is deleted first, as the directory label warns, so
				// each export replaces the old file instead of appending to it.
				if (Outputs[n].canRead()) {
					Outputs[n].delete();
					Outputs[n] = new File(Parms.ExpDir, fname);
				}
				VolNames[n++] = Fpanel.SurveyName[i].getText();
			}
		}
		new WriteSeisx3DThread(Parms, Inputs, Outputs, VolNames).start();
	}	

	/**
	 * Geometry fields are overwritten by GetHeaderInfo for each file. After the loop they hold the
	 * last file's values, and run copies those into Info.
	 */
	private class WriteSeisx3DThread extends Thread{

		private Segy_2 SegyIn;
		private SeisxOutput3D SeisxOut; 
		private int InlineStart, InlineEnd, XlineStart, XlineEnd;
		private int InlineStep, XlineStep;
		private float X1, X2, X3, Y1, Y2, Y3;
		private int Nlines, Nxlines;
		private int Cntl1, Cntl2, Cntl3;

		private final HeaderParms Parms;
		private final File[] Inputs;
		private final File[] Outputs;
		private final String[] VolNames;
				
		private WriteSeisx3DThread(HeaderParms parms, File[] inputs, File[] outputs, String [] vnames){
			Parms=parms;
			Inputs=inputs;
			Outputs=outputs;
			VolNames=vnames;
		}

		public void run(){

			int nfiles = Inputs.length;
			
			// ProgMon is a field of the dialog. Bar 0 counts files and bar 1 counts traces within
			// the current file.
			ProgMon = new MyProgressMonitor(Fpanel, 2, "Export selected 3Ds ");
			ProgMon.SetRange(0, 0, nfiles);
			ProgMon.ShowBar(0, true);
			ProgMon.setVisible(true);
			
			for (int i=0;i<nfiles;i++){

				// The per-file bar is updated only when more than one file is exported.
				if (nfiles>1) {
					ProgMon.SetString(0, new String ("Writing file "+Outputs[i].getName()));
					ProgMon.SetValue(0, i + 1);
					ProgMon.ShowBar(0, true);
				}
								
				SegyIn = new Segy_2 (Inputs[i], true);

				int SampFormat=SegyIn.FormatCode();			
				// A fixed format from the dialog replaces the input's format code for every file.
				if (Parms.FixedFormat) SampFormat=Parms.SampFormat;	  	

				GetHeaderInfo(SegyIn);
				
				// Both counts are zeroed only by the padding check in GetHeaderInfo. That file is
				// closed and skipped, and the export goes on with the next one.
				if (Nlines==0 && Nxlines==0) {
					SegyIn.SegyClose();
					continue;
				}

				// Three corners of the grid: point 1 is the first trace (start inline, start
				// crossline), point 2 is trace Nxlines (start inline, end crossline) and point 3
				// is the last trace (end inline, end crossline).
				int Inline1=InlineStart;
				int Inline2=InlineStart;
				int Inline3=InlineEnd;

				int Xline1=XlineStart;
				int Xline2=XlineEnd;
				int Xline3=XlineEnd;

				float InlineDeltaX=0, InlineDeltaY=0;
				float XlineDeltaX=0, XlineDeltaY=0;

				// Inline1 and Inline2 are both InlineStart, so the first branch is the one taken.
				// The per-step crossline vector comes from points 1 and 2. Example: X1=1000 and
				// X2=1500 over crosslines 200 to 300 with step 2 give (200-300)/2 = -50 steps, so
				// XlineDeltaX = -500/-50 = 10.
				if (Inline1==Inline2) {
					XlineDeltaX=(X1-X2)/((Xline1-Xline2)/XlineStep);
					XlineDeltaY=(Y1-Y2)/((Xline1-Xline2)/XlineStep);
				}

				else if (Inline1==Inline3){ 
					XlineDeltaX=(X1-X3)/((Xline1-Xline3)/XlineStep);
					XlineDeltaY=(Y1-Y3)/(Xline1-Xline3/XlineStep);
				} else if (Inline2==Inline3){
					XlineDeltaX=(X2-X3)/((Xline2-Xline3)/XlineStep);
					XlineDeltaY=(Y2-Y3)/((Xline2-Xline3)/XlineStep);
				}

				// Xline2 and Xline3 are both XlineEnd. Unless the start and end crosslines are
				// equal, the third branch runs and takes the per-step inline vector from points 2
				// and 3, the last crossline of the first and last inlines.
				if (Xline1==Xline2) {
					InlineDeltaX=(X1-X2)/((Inline1-Inline2)/InlineStep);
					InlineDeltaY=(Y1-Y2)/((Inline1-Inline2)/InlineStep);
				}
				else if (Xline1==Xline3) {
					InlineDeltaX=(X1-X3)/((Inline1-Inline3)/InlineStep);
					InlineDeltaY=(Y1-Y3)/((Inline1-Inline3)/InlineStep);
				} else if (Xline2==Xline3) {
					InlineDeltaX=(X2-X3)/((Inline2-Inline3)/InlineStep);
					InlineDeltaY=(Y2-Y3)/((Inline2-Inline3)/InlineStep);
				}

				float Xorigin=X1;
				float Yorigin=Y1;

				int ntr = SegyIn.NumberOfTraces();

				SeisxOut = new SeisxOutput3D(Fpanel, SegyIn, Outputs[i], SampFormat, 
						SegyIn.RecordLength(), SegyIn.HighByteOrder(), ntr, Parms.Sx4);
				SeisxOut.SetDescr_Lname("", VolNames[i]);
				SeisxOut.SetScaleWin(Parms.ScaleWindowStart, Parms.ScaleWindowEnd, Parms.Clip);
				SeisxOut.SetGeometry(InlineStart, InlineEnd, XlineStart, XlineEnd, Xorigin, Yorigin,
						InlineDeltaX, InlineDeltaY, XlineDeltaX, XlineDeltaY, InlineStep, XlineStep);

				// If the header write fails, the input is closed and the thread stops, which
				// abandons this file and any files after it.
				if (!SeisxOut.WriteSeisxFile(ntr)){
					SegyIn.SegyClose();
					return;
				}

				int Xline=XlineStart;			
				int Inline=InlineStart;
				int indx=0;
				int Inl=0, Xln=0;
				MyArrayList IndxStartTrace = new MyArrayList();
				MyArrayList IndxInlines = new MyArrayList();
				MyArrayList IndxXlines = new MyArrayList();
				MyArrayList IndxTraces = new MyArrayList();
				int InlineTraces=0;

				ProgMon.SetIndeterminate(1, false);
				ProgMon.SetString(1, "Write traces");
				ProgMon.setVisible(true);
				ProgMon.SetRange(1, 1, ntr);			
				ProgMon.ShowBar(1, true);

				// OutputTrace follows the input trace number, so the index start positions below
				// count input traces and not the inserted dead traces.
				int OutputTrace=1;
				Cntl1=0;
				int xline1=0;
				
				for (int t=0; t<SegyIn.NumberOfTraces();t++){
				
					int Trace=t+1;
					SegyIn.ReadTrace(Trace);
					OutputTrace=Trace;

					int SgyLine = (int)SegyIn.ReadTraceValue(Parms.InlineByte,Parms.LnXlFormat);
					int SgyXline = (int)SegyIn.ReadTraceValue(Parms.XlineByte,Parms.LnXlFormat);

					if (SgyLine >= InlineStart &&
							SgyLine <= InlineEnd &&
							SgyXline >= XlineStart &&
							SgyXline <= XlineEnd ) {

						if (IndxStartTrace.isEmpty()) {
							IndxStartTrace.Add(OutputTrace-1);
							IndxInlines.Add(SgyLine);
							IndxXlines.Add(SgyXline);
						}
						// Fill crossline gaps on the current inline with dead traces
						if (SgyLine==Inl && SgyXline-Xln > XlineStep) {
							while (SgyXline-Xln > XlineStep) {
								Trace=-1;
								Inline=Inl;
								Xln=Xln+XlineStep; 
								Xline=Xln;
								InlineTraces++;
								SeisxOut.WriteSeisxTrace(Trace, Trace, Inline, Xline);
							}
						}
						// A new inline gets an index entry for its start trace, inline and
						// crossline, and the trace count of the inline just finished is pushed. On
						// the first inline, Inline already equals InlineStart and its entry was
						// added by the isEmpty branch, so nothing is added twice.
						if (SgyLine != Inline) {
							if (SgyLine>InlineStart){
								IndxTraces.Add(InlineTraces);
								InlineTraces=0;
							}
							IndxStartTrace.Add(OutputTrace-1);
							IndxInlines.Add(SgyLine);
							IndxXlines.Add(SgyXline);
						}
						
						Trace=t+1;				
						InlineTraces++;
						Inline=SgyLine;
						Xline=SgyXline;
						Inl=SgyLine;
						Xln=SgyXline;

						SeisxOut.WriteSeisxTrace(Trace, Trace, Inline, Xline);

						// While the first inline is read, Cntl2 follows its last trace minus 2 and
						// xline1 follows its latest crossline. With 51 crosslines, Cntl2 ends at
						// 49 and xline1 ends at the first inline's final crossline. Cntl3 then
						// ends at the last trace on that crossline minus 2.
						if (SgyLine==InlineStart) {
							Cntl2=OutputTrace-2;
							xline1=SgyXline;
						}

						if (SgyXline == xline1) Cntl3=OutputTrace-2;
					}

					// The trace bar is refreshed on traces 1, 101, 201 and so on, to limit UI
					// calls.
					if (t%100==0){
						ProgMon.SetString(1, new String ("Exporting trace "+(t+1)));
						ProgMon.SetValue(1, t + 1);
					}

					// A cancel sets the interrupt flag on this thread, and the check just below
					// sees it on the same trace. Both files are then closed and run returns
					// without the completion message or the Info update.
					if (ProgMon.IsCancelled()) Thread.currentThread().interrupt();

					if (isInterrupted()) {
						ProgMon.setVisible(false);
						JOptionPane.showMessageDialog(MyParent, "SEISX 3D export halted by user.", "Export3DSegy", 
								JOptionPane.INFORMATION_MESSAGE);
						SegyIn.SegyClose();
						if (SeisxOut != null)SeisxOut.SegyClose();
						return;
					}
				}

				// The inline-change branch only pushes the counts of finished inlines, so the last
				// inline's count is added here.
				IndxTraces.add(InlineTraces);
				SegyIn.SegyClose();

				// The input is already closed. The output is closed after a failed finish as well,
				// but the remaining files are not processed.
				if (!SeisxOut.CloseSeisxFile(OutputTrace, Cntl1, Cntl2, Cntl3)) {
					ProgMon.setVisible(false);	
					SeisxOut.SegyClose();
					return;
				}

				SeisxOut.WriteIndxFile(IndxStartTrace, IndxInlines, IndxXlines, IndxTraces);
				SeisxOut.SegyClose();
			}

			ProgMon.setVisible(false);
			JOptionPane.showMessageDialog(Fpanel, "SeisX 3D export complete.\nHit Close to exit", "BulkExportSeisx3D", 
					JOptionPane.INFORMATION_MESSAGE);

			// Uses the range and steps of the last file whose headers were read. That can be a
			// file that was skipped for bad padding.
			Info.MinInline=InlineStart;
			Info.MaxInline=InlineEnd;
			Info.MinXline=XlineStart;
			Info.MaxXline=XlineEnd;
			Info.InlineStep=InlineStep;
			Info.XlineStep=XlineStep;
			MyParent.GetCurrentSegy().SetSegyInfo(Info);

			return;
		}
		
		/**
		 * Assumes traces are sorted by inline and then crossline, with the first crossline of an
		 * inline returning only after the end crossline is reached. Nxlines is the position of the
		 * first trace whose crossline equals the last trace's. Example: first trace 100/200, last
		 * trace 140/300, crossline 300 first met at trace 51, gives Nxlines=51 and
		 * XlineStep=(300-200)/50=2. With 2040 traces, Nlines=40 and InlineStep=(140-100)/39=1 by
		 * integer division.
		 */
		private void GetHeaderInfo(Segy_2 segy){

			int trace=1;
			segy.ReadTrace(trace);

			InlineStart=(int)segy.ReadTraceValue(Parms.InlineByte,Parms.LnXlFormat);
			XlineStart=(int)segy.ReadTraceValue(Parms.XlineByte,Parms.LnXlFormat);

			trace=segy.NumberOfTraces();
			segy.ReadTrace(trace);

			InlineEnd=(int)segy.ReadTraceValue(Parms.InlineByte,Parms.LnXlFormat);
			XlineEnd=(int)segy.ReadTraceValue(Parms.XlineByte,Parms.LnXlFormat);

			// Count traces up to the last crossline to get the number of crosslines per inline
			int xln=XlineStart;
			trace=2;

			// If the start and end crosslines are equal the loop does not run, trace-- gives 1,
			// Nxlines is 1 and XlineStep falls back to 1.
			while (xln!=XlineEnd) {
				segy.ReadTrace(trace++);
				xln=(int)segy.ReadTraceValue(Parms.XlineByte,Parms.LnXlFormat);
			}
			trace--;
			Nxlines=trace;
			XlineStep = Nxlines>1 ? (XlineEnd-XlineStart)/(Nxlines-1) : 1;

			Nlines=segy.NumberOfTraces()/Nxlines;	
			InlineStep = Nlines>1 ? (InlineEnd-InlineStart)/(Nlines-1) : 1;

			// A trace count that is not an exact multiple of Nxlines shows a message and zeroes
			// both counts, which tells run to skip the file.
			if (Nlines*Nxlines != segy.NumberOfTraces()) {
				JOptionPane.showMessageDialog(MyParent, new String(segy.GetFileName()+
						" does not appear to be padded correctly\n"+
						"Number of inlines * number of xlines doesn't equal number of traces in file"),
						"BulkExportSeisx3D", JOptionPane.INFORMATION_MESSAGE);
				Nlines=0;
				Nxlines=0;
				return;
			}

			trace=1;
			segy.ReadTrace(trace);
			// Coordinates are read as numbers in the chosen X/Y format and multiplied by the
			// dialog's scalar. The default of 1.0 leaves them unchanged.
			X1=(float)segy.ReadTraceValue(Parms.Xbyte,Parms.XyFormat)*Parms.XyScalar;
			Y1=(float)segy.ReadTraceValue(Parms.Ybyte,Parms.XyFormat)*Parms.XyScalar;

			trace=Nxlines;
			segy.ReadTrace(trace);
			X2=(float)segy.ReadTraceValue(Parms.Xbyte,Parms.XyFormat)*Parms.XyScalar;
			Y2=(float)segy.ReadTraceValue(Parms.Ybyte,Parms.XyFormat)*Parms.XyScalar;

			trace=segy.NumberOfTraces();
			segy.ReadTrace(trace);
			X3=(float)segy.ReadTraceValue(Parms.Xbyte,Parms.XyFormat)*Parms.XyScalar;
			Y3=(float)segy.ReadTraceValue(Parms.Ybyte,Parms.XyFormat)*Parms.XyScalar;
		}
	}
}

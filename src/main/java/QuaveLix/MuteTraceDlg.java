/*
 * Copies the selected SEG-Y files into an output directory, zeroing the samples of a time window
 * on a range of traces. The user edits output names and mute settings in the dialog.
 * Bt_actionPerformed checks the text fields and CheckOutputDir, then starts StartMuteThread, which
 * walks FilesPanel's parallel arrays and calls ApplyMutes for each selected row. ApplyMutes reads
 * the mute and trace fields itself, copies the EBCDIC and binary headers, then rewrites every
 * trace, muting only those in range. The ProgMon field is created in run and used by ApplyMutes,
 * so run must set it first.
 */
package QuaveLix;

import MyUtils.MyButton;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.SegyOutput;
import Segy.Segy_2;

import ObvaLix.WorkingSet;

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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MuteTraceDlg extends JDialog{
	
	public static final int SHORT_INT = 0;
	public static final int LONG_INT = 1;
	public static final int IBM_FLOAT = 2;	
	public static final int IEEE_FLOAT = 3;	
	public static final int SINGLE_BYTE = 4;
	
	public static final int EBCHEAD = 0;
	public static final int BINARY = 1;
	public static final int TRACE = 2;	
	public static final int SAMPLES = 3;


	private final JFrame MyParent;
	private final Vector SegyFiles;
	private final MyDirectories MyDirs;
	
	private MyTextField TfOutputDir;
	private MyTextField TfAppend;
	private MyTextField TfStartTrace;
	private MyTextField TfEndTrace;
	private MyTextField TfStartMute;
	private MyTextField TfEndMute;
	
	private FilesPanel Fpanel;
	/**
	 * Number of selected files finished so far; drives bar 0 of the progress monitor when more
	 * than one file is listed.
	 */
	private int Counter;
	
	/**
	 * Created in StartMuteThread.run and read by ApplyMutes. With several files it holds two bars:
	 * bar 0 for files and the last bar for the traces of the current file.
	 */
	private MyProgressMonitor ProgMon;

	
	public MuteTraceDlg(Vector segyfiles, JFrame parent, MyDirectories dirs)
	{
		MyParent = parent;
		SegyFiles = segyfiles;
		MyDirs = dirs;
		// InitializeDialog ends with setVisible(true) on a modal dialog, so this constructor
		// returns only after the dialog is hidden.
		InitializeDialog();
	}
	
	private void InitializeDialog()
	{
		
		JPanel ContentPane = (JPanel) this.getContentPane();
		// Null layout: every child is placed by addComponent with explicit bounds, here and in
		// Panel1.
		ContentPane.setLayout(null);
		ContentPane.setPreferredSize(new Dimension(630,660));
 
 		
 		JLabel label9 = new JLabel("Select             Input File Path                                                          Output File Name");
 		this.addComponent(this, label9, 5, 5, 600, 15);
 		
 		JScrollPane Scroller = new JScrollPane();
 		Scroller.setPreferredSize(new Dimension(630,200));
 		Fpanel = new FilesPanel(SegyFiles);
 		Scroller.setViewportView(Fpanel);
 		this.addComponent(this, Scroller, 0, 20, 630, 180);
 		
 		JPanel Panel1 = new JPanel();
 		Panel1.setLayout(null);
 		Panel1.setPreferredSize(new Dimension(630,460));
	
		
		JLabel label1 = new JLabel("Output directory");
		
		MyButton BtAppend = new MyButton("Append");
		BtAppend.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				BtAppend_actionPerformed(e);
			}
		});

		TfAppend = new MyTextField("_Mute");
		JLabel label3 = new JLabel ("to output file name(s) before .sgy. ");
		MyButton BtUndo = new MyButton("Undo Append", "Reset output file names to defaults");
		BtUndo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				BtUndoAppend_actionPerformed(e);
				}
		});		
		MyButton BtBrowse = new MyButton("Browse", "Select output directory from browser");
		BtBrowse.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				BtBrowse_actionPerformed(e);
			}
		});
		TfOutputDir = new MyTextField(MyDirs.GetDirectoryPath(MyDirectories.SEGY_2D_DIR));
		TfStartMute = new MyTextField("0");
		TfEndMute = new MyTextField("100");
		TfStartTrace = new MyTextField("1");
		// An end trace of 0 is replaced by the file's trace count in ApplyMutes.
		TfEndTrace = new MyTextField("0");
		JLabel label5 = new JLabel("Mute trace");
		JLabel label7 = new JLabel("-");
		JLabel label8 = new JLabel("to");
		JLabel label4 = new JLabel ("from");
		JLabel label6 = new JLabel ("ms.");
		JLabel label10 = new JLabel("End trace of zero means mute all traces in file");

		MyButton BtMute = new MyButton("Apply Mutes", "Mute all traces over specified time range");
		BtMute.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Bt_actionPerformed(e,true);
			}
		});

		MyButton BtHelp = new MyButton("Help");
		BtHelp.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				BtHelp_actionPerformed(e);
			}
		});
		
		MyButton BtCancel = new MyButton("Cancel", "Close dialog without applying shiifts");
		BtCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Bt_actionPerformed(e,false);				
			}
		});
				
		this.addComponent(Panel1, BtAppend, 20, 15, 80, 30);
		this.addComponent(Panel1, TfAppend, 110, 20, 80, 20);
		this.addComponent(Panel1, label3, 200, 20, 300, 20);
		this.addComponent(Panel1, BtUndo, 510, 15, 100, 30);
		this.addComponent(Panel1, label5, 20, 70, 120, 20);
		this.addComponent(Panel1, TfStartTrace, 130, 70, 50, 20);
		this.addComponent(Panel1, label7, 190, 70, 30, 20);
		this.addComponent(Panel1, TfEndTrace, 220, 70, 60, 20);
		this.addComponent(Panel1, label4, 290, 70, 40, 20);
		this.addComponent(Panel1, TfStartMute, 340, 70, 50, 20);
		this.addComponent(Panel1, label8, 400, 70, 40, 20);
		this.addComponent(Panel1, TfEndMute, 450, 70, 50, 20);
		this.addComponent(Panel1, label6, 510, 70, 100, 20);
		this.addComponent(Panel1, label10, 20, 100, 600, 20);
		this.addComponent(Panel1, label1, 110, 150, 500, 20);
		this.addComponent(Panel1, BtBrowse, 20, 180, 80, 30);
		this.addComponent(Panel1, TfOutputDir, 110, 180, 450, 20);
		this.addComponent(Panel1, BtMute, 20, 230, 80, 30);		
		this.addComponent(Panel1, BtHelp, 275, 230, 80, 30);		
		this.addComponent(Panel1, BtCancel, 530, 230, 80, 30);		
		
		this.addComponent(ContentPane, Panel1, 0, 201, 630, 290);
		this.setSize(new Dimension(630, 490));
    
		this.setLocationRelativeTo(MyParent);
		this.setModal(true);
		this.setVisible(true);
		
	}
	
	private void BtHelp_actionPerformed(ActionEvent e)
	{
		new MyUrl("obvalix","oper","mute");
	}
	
	
	private void BtAppend_actionPerformed(ActionEvent e)
	{
		Fpanel.AppendToFname(TfAppend.getText());
	}
	
	private void BtUndoAppend_actionPerformed(ActionEvent e)
	{
		Fpanel.UndoAppendToFname();
	}
	
	
	
	private void BtBrowse_actionPerformed(ActionEvent e)
	{
		
		MyFileChooser chooser;
		chooser = new MyFileChooser(
						MyDirs.GetDirectory(MyDirectories.SEGY_2D_DIR),
						1, 
						1, 
						"Select directory to write SEGY files",
						false);
		
		String str = chooser.GetSelectedPath(this);
						
		if(str != null)		{
			TfOutputDir.setText(str);
			// Stores the chooser's directory under SEGY_2D_DIR, the same key that seeds
			// TfOutputDir and the chooser's starting directory.
			MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.SEGY_2D_DIR);
		}
		
	}
	
	/**
	 * Shared by Apply Mutes (ok true) and Cancel (ok false). Both end by hiding the dialog, but an
	 * apply that fails a check returns early and leaves the dialog open. A valid apply starts the
	 * worker thread, which keeps running after the dialog is gone.
	 */
	private void Bt_actionPerformed(ActionEvent e, boolean ok){

		if(ok){
			// Rejects a blank output directory, start mute or start trace, and an end mute or
			// start trace of exactly "0". A blank end trace is caught by the integer parse below.
			if (TfOutputDir.IsEmpty() || TfStartMute.IsEmpty() || TfEndMute.getText().equals("0") || TfStartTrace.IsEmpty() || TfStartTrace.getText().equals("0")){
				JOptionPane.showMessageDialog(MyParent,"Output directory, mute time or start trace invalid", "MuteTraceDlg", JOptionPane.ERROR_MESSAGE);
				return;
			}	
			// Parsed here only to check them; ApplyMutes parses the same fields again when it
			// runs.
			try {
				Integer.parseInt(TfStartMute.getText());
				Integer.parseInt(TfEndMute.getText());
				Integer.parseInt(TfStartTrace.getText());
				Integer.parseInt(TfEndTrace.getText());
			} catch (NumberFormatException nfe) {
				JOptionPane.showMessageDialog(MyParent,"Mute times and trace range must be integers", "MuteTraceDlg", JOptionPane.ERROR_MESSAGE);
				return;
			}
		
			if (!CheckOutputDir())
				return;
		
			StartMuteThread tmp = new StartMuteThread(this);
			tmp.start();
		}
		
		this.setVisible(false);
	}

	private boolean CheckOutputDir()
	{
		//each file with export flag set to true
		for (int n = 0; n < Fpanel.Export.length; n++){
			// Only selected rows are checked. Each output is the output directory joined with that
			// row's editable name, compared with the input by File.equals on the path names.
			if (!Fpanel.Export[n].isSelected())
				continue;
		
		//Selected input file
		File in = new File(Fpanel.InputFile[n].getText());

		//Define output location
		File out = new File (TfOutputDir.getText(), Fpanel.MuteFile[n].getText());

		//Test to ensure output is not equal to its input
		if (in.equals(out))	{
			JOptionPane.showMessageDialog(MyParent,
				"Output files with same name as input cannot reside in same directory as input.\n" +
				"Click Browse button to assign output directory or rename output files",
				"MuteTraceDlg",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		}
		
		File out = new File(TfOutputDir.getText());
		// The output directory is only created once every selected row has passed the name check;
		// mkdirs also creates any missing parent directories.
		if( !out.exists() && !out.mkdirs()){
			JOptionPane.showMessageDialog(MyParent, new String("Cannot create directory " + TfOutputDir.getText()),
				"MuteTraceDlg",
				JOptionPane.ERROR_MESSAGE);
			return false;	
		}		
		return true;
	}
	

	
	private class StartMuteThread extends Thread{
	
		private JDialog Parent;
		
		private StartMuteThread(JDialog parent)
		{
			Parent = parent;
		}
	
		public void run()
		{

			//Use progress bar monitor if more than one file to process
			int nfiles = SegyFiles.size();
			// With several listed files, bar 0 tracks files and ApplyMutes uses the second bar for
			// traces. With one file there is a single bar, index 0.
			if (nfiles > 1){
				ProgMon = new MyProgressMonitor(MyParent, 2, "Apply mutes" );
				ProgMon.SetRange(0, 0, nfiles);
				ProgMon.ShowBar(0, true);
				ProgMon.setVisible(true);
			}
			else {
				ProgMon = new MyProgressMonitor(MyParent, 1, "Apply mutes");
			}
		
			// Output path is rebuilt from the current field texts the same way CheckOutputDir
			// built it.
			for(int i=0; i<Fpanel.Export.length; i++){
				if ( Fpanel.Export[i].isSelected() ){
					File input = new File(Fpanel.InputFile[i].getText());
					File output = new File(TfOutputDir.getText(), Fpanel.MuteFile[i].getText());
					ApplyMutes(input, output);
					if (nfiles > 1) ProgMon.SetValue(0, ++Counter );
				}
			}	
			ProgMon.setVisible(false);	
			JOptionPane.showMessageDialog(Parent,"Trace mute exports complete\n"+
					"Click \"Cancel\" button to dismiss dialog",
					"Trace mutes",
					JOptionPane.INFORMATION_MESSAGE);
			}
	
		
		/**
		 * Headers are written in EBCDIC then binary order, then each trace from 1 to
		 * NumberOfTraces in sequence, so the output keeps the input's layout.
		 */
		private void ApplyMutes(File Input, File Output)
		{
			//Open input and output files, create bufers, write headers			
			Segy_2 SegyIn = new Segy_2(Input, true);

			SegyOutput SegyOut = new SegyOutput(Parent, Output, SegyIn, false, false );	

			//Get relevant info from global variables and data
		    double srate = SegyIn.SampleRateInMilliSeconds();
		    int StartMute = Integer.parseInt(TfStartMute.getText());
		    int EndMute = Integer.parseInt(TfEndMute.getText());
		    int StartIndex = 0;
		    // Converts ms to a sample index. With a 2 ms rate, StartMute 10 gives 10/2-1 = 4 and
		    // EndMute 100 gives 49. A start of 0 stays at index 0 instead of becoming -1.
		    if(StartMute != 0) StartIndex = (int)(StartMute/srate) - 1;
		    int EndIndex = (int)(EndMute/srate) - 1;

		    int StartTrace = Integer.parseInt(TfStartTrace.getText());
		    int EndTrace = Integer.parseInt(TfEndTrace.getText());
		    if (EndTrace == 0) EndTrace = SegyIn.NumberOfTraces();	
		    				
			//Create and write SEGY headers				
			SegyIn.ReadEbcdicHeader();																// read ebcdic block
			SegyOut.CreateEbcdicBuffer(SegyIn.GetEbcdicBuffer());
			SegyOut.WriteEbcdicHeader();

			SegyIn.ReadBinaryHeader();																// read binary block
			SegyOut.CreateBinaryBuffer(SegyIn.GetBinaryBuffer());
			SegyOut.WriteBinaryHeader();

			//Write traces with mutes	    
		    float []InBuff = new float[SegyIn.SamplesPerTrace()];
		    // Clamps both bounds into [0, samples], with EndIndex never below StartIndex, so
		    // Arrays.fill gets a valid range. An end mute before the start mute gives an empty
		    // range, and nothing is zeroed.
		    StartIndex = Math.min(Math.max(StartIndex, 0), InBuff.length);
		    EndIndex = Math.min(Math.max(EndIndex, StartIndex), InBuff.length);
			int FormatCode = SegyIn.FormatCode();							// sample format code of the input traces

			//Set up and start progress monitor
			int bar = ProgMon.GetNumBars()-1;
			ProgMon.SetIndeterminate(bar, false);
			ProgMon.SetString(bar, "Apply mutes");
			ProgMon.SetRange(bar, 1, SegyIn.NumberOfTraces());
			ProgMon.ShowBar(bar, true);
			ProgMon.setVisible(true);		    
			
			for (int i=0 ; i<SegyIn.NumberOfTraces(); i++)	{
			    int trace = i+1;
			    
				SegyIn.ReadTrace(trace);												// read single trace
			    SegyOut.CreateTraceBuffer(SegyIn.GetTraceBuffer());						// Create new, fill with old to preserve headers
			    SegyOut.WriteTraceUnsignedShort(115, SegyOut.SamplesPerTrace());    // Update sample number in header
			    SegyOut.WriteTraceShort(117, (short)SegyOut.SampleRate());    // Update sample rate the same way 

		   		// Traces outside StartTrace..EndTrace (both inclusive, numbered from 1) skip the
		   		// sample read and write. WriteTrace then writes the buffer as copied from the
		   		// input, apart from the two header words set above.
		   		if (trace >= StartTrace && trace <= EndTrace){
		   			
				    SegyIn.ReadTraceSamples(InBuff, FormatCode);									// fill trace bufer with samples
				   	// The fill end is exclusive: with indices 4 and 49, samples 4 through 48 are
				   	// zeroed.
				   	Arrays.fill(InBuff, StartIndex, EndIndex, 0.0F);						// Zero the samples in the mute window	
								    		   		
				    SegyOut.WriteTraceSamples(InBuff, FormatCode);
			    }
		   		
			    SegyOut.WriteTrace(i+1);										// Write trace with n=i+1

			    // Progress is updated only every 100 traces, starting with the first.
			    if (i%100 == 0) {
			    	ProgMon.SetString(bar, "shifing trace " + (i+1));
			    	ProgMon.SetValue(bar, i+1);
			    }
			    
			    // Cancel sets this thread's interrupt flag. The isInterrupted check below then
			    // closes both files and returns, leaving the output with only the traces written
			    // so far.
			    if(ProgMon.IsCancelled()){
			    	Thread.currentThread().interrupt();
			    }
			   
			    if(isInterrupted()){
			    	ProgMon.setVisible(false);
					JOptionPane.showMessageDialog(MyParent, "Trace mute application halted by user.", "MuteTraceDlg", JOptionPane.INFORMATION_MESSAGE);
					SegyIn.SegyClose();
					SegyOut.SegyClose();
					return;			    	
			    }
			}
			SegyIn.SegyClose();
			SegyOut.SegyClose();

		}
	}

	
	
	private class FilesPanel extends JPanel
	{
		/**
		 * Parallel arrays, one entry per element of the file vector in its order; index n refers
		 * to the same file in all three.
		 */
		private JCheckBox Export[];
		private MyTextField InputFile[];
		private MyTextField MuteFile[];
		
 		private FilesPanel (Vector FileListBox){
		
			int nfiles = FileListBox.size();
			Export = new JCheckBox[nfiles];
			InputFile = new MyTextField[nfiles];
			MuteFile = new MyTextField[nfiles];
			
			for (int i=0; i<nfiles; i++){
				// Each vector element must be a WorkingSet, or the cast throws ClassCastException.
				WorkingSet set = (WorkingSet)FileListBox.get(i);
			
				File f = set.GetFile();
			
				Export[i] = new JCheckBox();
				Export[i].setSelected(set.GetSelected());			//default to the working set selection
			
				InputFile[i]= new MyTextField(f.getPath());
				InputFile[i].setEditable(false);

				MuteFile[i]= new MyTextField(f.getName());
				MuteFile[i].setEditable(true);
			}
		
			this.setLayout(null);
			// Height grows 30 pixels per row so the scroll pane can scroll through long lists.
			this.setPreferredSize(new Dimension(610,10+nfiles*30));
		
			int Y = 10;
			for (int i=0; i<nfiles; i++){
				addComponent( this, Export[i], 5, Y, 50, 25);
				addComponent( this, InputFile[i], 60, Y, 275, 25);
				addComponent( this, MuteFile[i], 335, Y, 275, 25);
			
				Y += 30;
			}
		}
	
		protected int NumSelected()
		{
			int n = 0;
		
			for (int i=0; i<Export.length; i++)
				if (Export[i].isSelected()) n++;
			return n;
		}
		
		protected void AppendToFname(String app)
		{
			String str1;
			String fname;
			String ext;
		
			for (int i=0; i<Export.length; i++){
				if (Export[i].isSelected()){
					str1 = MuteFile[i].getText();
					ext = "";
					fname = str1;
					// Splits at the last dot, so "line1.sgy" with "_Mute" becomes
					// "line1_Mute.sgy", and a name without a dot gets the text at its end. Each
					// click appends again, giving "line1_Mute_Mute.sgy".
					if (str1.lastIndexOf('.') >= 0) {
						ext = str1.substring(str1.lastIndexOf('.'));
						fname = str1.substring(0, str1.lastIndexOf('.'));
					}
					fname = fname.concat(app);
					fname = fname.concat(ext);
					MuteFile[i].setText(fname);				// Append onto text window of file name, leave extension alone
				}
			}
		}

		/**
		 * Restores selected rows to the input file's own name, undoing any number of appends.
		 */
		protected void UndoAppendToFname()
		{
			for (int i=0; i<Export.length; i++){
				if (Export[i].isSelected()){
					File f = new File(InputFile[i].getText());
					MuteFile[i].setText(f.getName());				// Set file name back to original
				}
			}
		}
	}
	
	/**
	 * Needed because these containers use a null layout: without setBounds a child would have zero
	 * size and not show.
	 */
	private void addComponent(
			Container container,
			Component c,
			int x, int y,
			int width, int height)
	{
		c.setBounds(x, y, width, height);
		container.add(c);
	}

}

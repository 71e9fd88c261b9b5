/*
 * Converts SEG-Y files whose traces have differing sample counts into copies where every trace has
 * one fixed count, padding short traces with zero bytes and cutting long ones. The constructor
 * opens a dialog listing the files, with one row per file to choose whether it is written and
 * under what name. While the dialog is built, the bottom panel reads the byte order, bytes per
 * sample and a default count from the first file. OK checks for duplicate output names and then
 * starts a background thread that copies each chosen file, rewriting the sample counts. HighByte,
 * BytesPerSample and Sgys are filled while the dialog is built and read later by that thread.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.Segy_2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.EOFException;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class VariableNsampsTraces
{
	/**
	 * Two separate groups of codes: sample formats 0 to 7 and record kinds 0 to 3, so an equal
	 * value such as 0 means a different thing in each group.
	 */
	public static final int	SHORT_INT =		0;
	public static final int	LONG_INT 	=		1;
	public static final int	IBM_FLOAT 	=		2;
	public static final int	IEEE_FLOAT =		3;
	public static final int	SINGLE_BYTE =	4;
	public static final int	EBCDIC	 =			5;
	public static final int	ASCII	 =				6;
	public static final int	SEISX	 =           7;
	public static final int	EBCHEAD	 =        0;
	public static final int	BINARY =         1;
	public static final int	TRACE =          2;
	public static final int	SAMPLES =        3;
	
	private JFrame MyParent;
	private VariableNsampsTracesDlg dialog;
	private Vector SegyFiles;
	private MyDirectories MyDirs;
	private MyProgressMonitor ProgMon;
	private File[] Sgys;
	/**
	 * True when two-byte counts are stored high byte first; the constructor starts it true, the
	 * bottom panel then overwrites it from the first file, and that one setting is applied to
	 * every file.
	 */
	private boolean HighByte;
	/**
	 * Taken from the first file only; each trace's byte length is its sample count times this
	 * value.
	 */
	private int BytesPerSample;
	
	/**
	 *  Constructor for program to set variable length traces to a constant number of samples
	 */
	public VariableNsampsTraces(Vector segyfiles, JFrame parent, MyDirectories dirs)
	{
		MyParent = parent;
		SegyFiles = segyfiles;
		HighByte = true;
		MyDirs = dirs;
		// Building the dialog fills HighByte, BytesPerSample and Sgys, which the copy thread
		// depends on.
		dialog = new VariableNsampsTracesDlg(MyParent, segyfiles);
		dialog.setVisible(true);
	}
	
	/**
	 *  Gets called when user hits the 'OK' button
	 */
	private void TruncPadVariableTraces()
	{
		// Runs the copy off the event thread, and the dialog stays open while it runs.
		new TruncPadVariableThread().start();
	}
	
	private class TruncPadVariableThread extends Thread
	{
		
		public void run()
		{
			int cnt = 1;
			int nfiles = SegyFiles.size();
			int NsampsOut = Integer.parseInt(dialog.TfOutputNsamps.getText()); //get new samples/trace
			if(NsampsOut > 65536)
			{
				JOptionPane.showMessageDialog(dialog, "Number of output samples exceeds maximum of 65536", "VariableNsamps", JOptionPane.ERROR_MESSAGE);
				return;
			}
			byte[] NsampsOutBytes = new byte[2];
			byte[] NsampsInBytes = new byte[2];
			// Split high byte first: 1500 is 0x05DC, giving 0x05 then 0xDC; for low-byte-first
			// files the pair is swapped to 0xDC, 0x05 so it matches the file's order.
			NsampsOutBytes[0] = (byte)(NsampsOut >> 8);
			NsampsOutBytes[1] = (byte)NsampsOut;
			if(!HighByte) SwapNsampsBytes(NsampsOutBytes);
			Cursor cursor = MyParent.getCursor();
			MyParent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			File Output = null;
			// The bar is shown only for several files; with one file the monitor is still created
			// because the loop uses it for cancel checks and hiding.
			if(nfiles > 1)
			{
				ProgMon = new MyProgressMonitor(dialog, 2, "Pad / Truncate variable length traces");
				ProgMon.SetRange(0, 0, nfiles);
				ProgMon.ShowBar(0, true);
				ProgMon.setVisible(true);
			}
			else
				ProgMon = new MyProgressMonitor(dialog, 1, "Pad / Truncate variable length traces");
			RandomAccessFile RafIn = null;
			RandomAccessFile RafOut = null;
			byte[] header = new byte[3600]; //textual and binary headers
			byte[] thead = new byte[240]; //trace header buffer
			// Reused for every trace and sized by the requested count, e.g. 1500 samples of 4
			// bytes is 6000 bytes.
			byte[] sampsout = new byte[NsampsOut * BytesPerSample];
			fileloop:
			for(int i = 0; i < nfiles; i++) //for each file
			{
				if(nfiles > 1)
				{
					ProgMon.SetString(0, new String("Writing file " + dialog.DlgPanel.OutputFile[i].getText()));
					ProgMon.SetValue(0, i + 1);
				}
				if(dialog.DlgPanel.Export[i].isSelected()) //user specified for this file
				{
					try
					{
						RafIn = new RandomAccessFile(Sgys[i], "r");
						long length = RafIn.length();
						String Outfile = dialog.OutputDirectory.getText(); //get output directory
						Outfile = Outfile + File.separator + dialog.DlgPanel.OutputFile[i].getText();
						// Refuses to write over the input, which is still being read; the test
						// compares path strings and ends the whole run, not just this file.
						if(Sgys[i].getPath().equals(Outfile))
						{
							JOptionPane.showMessageDialog(dialog, "Attempting to write to input file.\nUse different directory for output", "VariableNsamps", JOptionPane.ERROR_MESSAGE);
							ProgMon.setVisible(false);
							MyParent.setCursor(cursor);
							return;
						}
						Output = new File(Outfile);
						RafOut = new RandomAccessFile(Output, "rw");
						// Clears any existing content so a shorter new file leaves no old bytes at
						// its end.
						RafOut.setLength(0);
						RafIn.seek(0);
						RafIn.readFully(header); //read textual and binary headers
						//change SampsPerTrace to new value
						header[3220] = NsampsOutBytes[0];
						header[3221] = NsampsOutBytes[1];
						header[3222] = NsampsOutBytes[0];
						header[3223] = NsampsOutBytes[1];
						RafOut.write(header); //write header to output file
						RafIn.readFully(thead); //read first trace header
						do //copy each trace
						{
							// Ends this file when the trace header just read reached the end of
							// the file, leaving no samples to copy.
							if(length <= RafIn.getFilePointer()) continue fileloop; //no more traces in this file
							// Bytes 115-116 of the trace header hold this trace's count; they are
							// put into high-first order before decoding, so 0x03, 0xE8 gives 1000.
							System.arraycopy(thead, 114, NsampsInBytes, 0, 2);
							if(!HighByte) SwapNsampsBytes(NsampsInBytes);
							//now convert 2 bytes to value
							int firstByte = (0xff & NsampsInBytes[0]);
							int secondByte = (0xff & NsampsInBytes[1]);
							int TraceNsamps = (firstByte << 8 | secondByte);
							//write correct NumberOfSamples value into trace header
							thead[114] = NsampsOutBytes[0];
							thead[115] = NsampsOutBytes[1];
							RafOut.write(thead); //write modified trace header to file
							// Zeroing first is what pads short traces: 1000 input samples at 4
							// bytes fill 4000 of the 6000 bytes and the last 2000 stay zero; with
							// 2000 input samples only the first 6000 bytes are kept and the rest
							// of the trace, already read, is dropped.
							Arrays.fill(sampsout, (byte)0); //initialize byte array to 0
							byte[] sampsin = new byte[TraceNsamps * BytesPerSample];
							RafIn.readFully(sampsin);
	 						System.arraycopy(sampsin, 0, sampsout, 0, Math.min(sampsin.length, sampsout.length));
	 						RafOut.write(sampsout); //write truncated or padded trace to new file
	 						// End of file while reading the next trace header is the normal
	 						// finish: it reports completion, closes both files and moves to the
	 						// next file.
	 						try{RafIn.readFully(thead);}catch(EOFException eof) //read next trace header
	 						{
	 							JOptionPane.showMessageDialog(dialog, "Variable trace to constant Nsamps complete", "VariableNsamps", JOptionPane.INFORMATION_MESSAGE);
	 							RafIn.close();
	 							RafOut.close();
	 							ProgMon.setVisible(false); //hide progress monitor
	 							MyParent.setCursor(cursor);
	 							continue fileloop; //next file
	 						}
	 						// Cancel sets this thread's interrupt flag, which ends the loop and
	 						// stops the whole run with the halted message.
	 						if(ProgMon.IsCancelled()) Thread.currentThread().interrupt();
						}while(!isInterrupted());
						JOptionPane.showMessageDialog(dialog, "Variable trace to constant Nsamps halted by user", "VariableNsamps", JOptionPane.INFORMATION_MESSAGE);
						return;
					}catch(Exception ex)
					{
						JOptionPane.showMessageDialog(dialog, "Error processing file " + Sgys[i].getName() + "\n" + ex.getMessage(), "VariableNsamps", JOptionPane.ERROR_MESSAGE);
						try{if(RafIn != null) RafIn.close(); if(RafOut != null) RafOut.close();}catch(Exception e){}
						ProgMon.setVisible(false);
						MyParent.setCursor(cursor);
					}
				}
			}
		}
		/**
		 * Swaps the two bytes in place and returns the same array.
		 */
		private byte[] SwapNsampsBytes(byte[] buff)
		{
			byte tmp = buff[1];
			buff[1] = buff[0];
			buff[0] = tmp;
			return buff;
		}
	}
	
	/**
	 * Class for dialog box to get options for executing Variable to Constant trace length
	 */
	public class VariableNsampsTracesDlg extends JDialog
	{

		private JScrollPane scrollpane;
		protected boolean Ok = false;
		private FilesPanel DlgPanel;
		private JLabel label_1;
		private MyButton BrowseBtn;
		private MyTextField OutputDirectory;
		private MyTextField TfOutputNsamps;
		private MyButton OkBtn;
		private MyButton HelpBtn;
		private MyButton CancelBtn;
		private BottomPanel Bottom;


		public VariableNsampsTracesDlg(JFrame MyParent, Vector FileListBox)
		{
			super(MyParent);
			setSize(new Dimension(650, 550));
			Container pane = getContentPane();
			setTitle("Set variable length traces to constant length");
			pane.setLayout(new BorderLayout());
			
			JLabel TopLabel = new JLabel("Export      Input File                                                            Output File Name");
			pane.add("North", TopLabel);
			// FilesPanel fills Sgys in the same order as its rows, which the copy thread indexes
			// together.
			DlgPanel = new FilesPanel(FileListBox);
			scrollpane = new JScrollPane(DlgPanel);
			pane.add("Center", scrollpane);
			Bottom = new BottomPanel();
			pane.add("South", Bottom);
	
			setLocationRelativeTo(MyParent);
		}
		/**
		 *  Gets called when user hits OK or Cancel
		 */
		private void Btn_actionPerformed(ActionEvent e, boolean ok)
		{
			// OK leaves the dialog open and starts a copy only when no two selected rows share an
			// output name; Cancel just hides the dialog.
			if(ok)
			{
				if(!DlgPanel.CheckForDupNames()) TruncPadVariableTraces();
				else JOptionPane.showMessageDialog(DlgPanel, "Duplicate output filenames in list.\nCheck and modify names", "VariableNsampsTraces", JOptionPane.INFORMATION_MESSAGE);
			}
			else
				setVisible(false);

		}
		private void HelpBtn_actionPerformed(ActionEvent e)
		{
			new MyUrl("obvalix", "oper", "variablensamps");
		}
		private void BrowseBtn_actionPerformed(ActionEvent e)
		{
			// The chosen location is stored back as the SEGY 2D directory so the next chooser
			// starts there.
			MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.SEGY_2D_DIR), 1, 1,
			"Select directory to write SEGY files", false);
			String str = chooser.GetSelectedPath(dialog);
			if(str == null) return;
			OutputDirectory.setText(str);
			MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.SEGY_2D_DIR);	
		
		}

		/**
		 *  Inner class for Components in Bottom panel
		 */
		private class BottomPanel extends JPanel
		{
			public BottomPanel()
			{
				setPreferredSize(new Dimension(650, 292));
				setFont(new Font("Helvetica", Font.PLAIN, 12));
				// Null layout: every child is placed by absolute bounds through addComponent.
				setLayout(null);
				label_1 = new JLabel("Output directory");
				addComponent(this, label_1,16,8,160,24);
	
				BrowseBtn = new MyButton("Browse");
				addComponent(this, BrowseBtn,16,40,120,24);
				BrowseBtn.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						BrowseBtn_actionPerformed(e);
					}
				});
			
				OutputDirectory = new MyTextField(MyDirs.GetDirectoryPath(MyDirectories.SEGY_2D_DIR));
				addComponent(this, OutputDirectory, 152, 40, 400, 24);
			
				JLabel WarningLabel1 = new JLabel("NOTE: Source SEGY files must have number of samples encoded in bytes 115-116");
				JLabel WarningLabel2 = new JLabel("of each trace header");
				JLabel WarningLabel3 = new JLabel("If the number of samples is missing this procedure will not work");
				addComponent(this, WarningLabel1, 10, 70, 600, 20);
				addComponent(this, WarningLabel2, 10, 95, 600, 20);
				addComponent(this, WarningLabel3, 10, 120, 600, 20);
				JLabel NsampsLbl = new JLabel("Number of samples per output trace");
				addComponent(this, NsampsLbl,10, 160, 400, 24);
				// The first file alone sets the default count, byte order and bytes per sample for
				// all files; it is opened only to read these and then closed.
				WorkingSet set = (WorkingSet)SegyFiles.get(0);
				Segy_2 sgy = new Segy_2(set.GetFile(), false);
				TfOutputNsamps = new MyTextField(String.valueOf(sgy.SamplesPerTrace()));
				HighByte = sgy.HighByteOrder();
				BytesPerSample = sgy.GetBytesPerSample();
				sgy.SegyClose();
				addComponent(this, TfOutputNsamps, 270, 160, 80, 24);	
				OkBtn = new MyButton("OK");
				addComponent(this, OkBtn,16,216,112,48);
				OkBtn.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Btn_actionPerformed(e, true);
					}
				});
				HelpBtn = new MyButton("Help");
				addComponent(this, HelpBtn,256,216,112,48);
				HelpBtn.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						HelpBtn_actionPerformed(e);
					}
				});
				CancelBtn = new MyButton("Cancel");
				addComponent(this, CancelBtn,496,216,112,48);
				CancelBtn.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Btn_actionPerformed(e, false);
					}
				});

			}
		}
	}
	/**
	 *  Method to add a component to panel
	 */
	private void addComponent(Container container, Component c, int x, int y, int width, int height)
	{
		// Sets absolute bounds, so it only positions correctly in a container with a null layout,
		// as both panels here use.
		c.setBounds(x, y, width, height);
		container.add(c);
	}

	/**
	 * Class for scrolling panel with Export, Input File and Output File
	 */
	private class FilesPanel extends JPanel
	{
		private JCheckBox[] Export;
		private MyTextField[] InputFile;
		private MyTextField[] OutputFile;
		private FilesPanel(Vector FileListBox)
		{
			int nfiles = FileListBox.size();
			Export = new JCheckBox[nfiles];
			InputFile = new MyTextField[nfiles];
			OutputFile = new MyTextField[nfiles];
			Sgys = new File[nfiles];
			for(int i = 0; i < nfiles; i++)
			{
				WorkingSet set = (WorkingSet)FileListBox.get(i);
				File f = set.GetFile();
				Sgys[i] = f;
				String fname = f.getName();
				Export[i] = new JCheckBox();
				Export[i].setSelected(set.GetSelected());
				InputFile[i] = new MyTextField(fname);
				InputFile[i].setEditable(false);
				// The output name drops everything from the first dot and adds .sgy, so
				// line1.raw.segy becomes line1.sgy; a name with no dot just gets .sgy appended.
				if(fname.indexOf('.') != -1)
				{
					fname = fname.substring(0, fname.indexOf('.'));
				}
				fname += ".sgy";
				OutputFile[i] = new MyTextField(fname);
			}
			setLayout(null);
			// Height grows 30 pixels per row plus a 10-pixel margin so the scroll pane can scroll
			// long lists.
			setPreferredSize(new Dimension(630, 10 + (nfiles * 30)));
			int Y = 10;
			for(int i = 0; i < nfiles; i++)
			{		
				addComponent(this, Export[i], 5, Y, 50, 25);
				addComponent(this, InputFile[i], 60, Y, 275, 25);
				addComponent(this, OutputFile[i], 335, Y, 275, 25);
				Y += 30;
			}
		}
		/**
		 * Method to check for duplicate output filenames in list. Files in the working set
		 * with the same root name but different extensions get the same output name.
		 */
		private boolean CheckForDupNames()
		{
			// Only rows marked for export are compared, and names must match exactly, case
			// included.
			Vector fnames = new Vector();
			for(int i = 0; i < Export.length; i++)
			{
				if(Export[i].isSelected())
				{
					fnames.add(new String(OutputFile[i].getText()));
				}
			}
			// Each name is searched for after its own position, so any repeated pair is found;
			// with default names, a.sgy and a.segy both become a.sgy and give true.
			for(int i = 0; i < fnames.size() - 1; i++)
			{
				Object fname = fnames.get(i);
				if(fnames.indexOf(fname, i+1) != -1) return true;
			}
			return false;
		}
	}
}

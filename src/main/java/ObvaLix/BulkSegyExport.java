/*
 * Lets the user export a set of SEG-Y files in one pass, each copied to its own file in one output
 * directory with shared conversion options. The constructor builds the dialog, and the dialog
 * builds one FilesPanel row per entry of the supplied vector. The OK button first rejects
 * duplicate output names. BulkExport then snapshots the options into HeaderParms, resolves input
 * and output paths, and starts BulkThread. That thread, for each file, configures a SegyOutput
 * over a Segy_2 input, decodes its trace range and copies, reporting through the shared ProgMon
 * field.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyFocusListener;
import MyUtils.MyIntArray;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.SegyOutput;
import Segy.Segy_2;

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
import java.io.File;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class BulkSegyExport
{
	/**
	 * Sample format codes compared with SegyOut.FormatCode(); the first five follow the
	 * OutputFormat combo order, so a combo index can be passed straight to SetFormatCode.
	 */
	public static final int SHORT_INT = 0;
	public static final int LONG_INT = 1;
	public static final int IBM_FLOAT = 2;
	public static final int IEEE_FLOAT = 3;
	public static final int SINGLE_BYTE = 4;
	public static final int EBCDIC = 5;
	public static final int ASCII = 6;
	public static final int SEISX = 7;

	public static final int EBCHEAD = 0;
	public static final int BINARY  = 1;
	public static final int TRACE = 2;
	public static final int SAMPLES = 3;
	private BulkSegyExportDlg dialog;
	private MyDirectories MyDirs;
	/**
	 * Entries are cast to WorkingSet in FilesPanel, which gives each one row; row i of the dialog
	 * arrays therefore matches element i here.
	 */
	private Vector FileListBox;
	private MyFocusListener focus;
	/**
	 * Both codes are forwarded to SegyOut.OutputFormatCodes for every exported file.
	 */
	private int IeeeFloatCode;
	private int SingleByteCode;
	private boolean EditFlag;
	private int EbcdicFormat;
	private JFrame MyParent;
	/**
	 * Created anew in each BulkThread run, with two bars for several files and one bar for a
	 * single file, and passed into CopySegy.
	 */
	private MyProgressMonitor ProgMon;

	public BulkSegyExport(Vector segyfiles, JFrame parent, MyDirectories dirs,
		int ieee, int single, boolean flag, int fmt)
	{
		FileListBox = segyfiles;
		MyParent = parent;
		focus = new MyFocusListener();
		// The short cast keeps only the low 16 bits, so 70000 becomes 4464; values within
		// -32768..32767 pass through unchanged.
		IeeeFloatCode = (short)ieee;
		SingleByteCode = (short)single;
		EditFlag = flag;
		EbcdicFormat = fmt;
		MyDirs = dirs;
		// Building the dialog also shows it, because its constructor ends with setVisible(true).
		dialog = new BulkSegyExportDlg();
	}

	/**
	 * Captures the dialog's option controls once, on the event thread when OK is pressed, so the
	 * worker thread reads fixed values rather than live Swing components.
	 */
	private class HeaderParms
	{
		boolean Rpol;
		boolean AramSwap;
		boolean FixedFormat;
		int Format;
		boolean FixedRecLen;
		int RecLen;
		boolean PadLen;
		boolean HighByte;
		boolean Clip;
		float ClipValue;
		boolean Flip;

		private HeaderParms()
		{
			Rpol = dialog.ReversePolarity.isSelected();	
			AramSwap = dialog.AramSwap.isSelected();
			FixedFormat = dialog.OutputFormatFixed.isSelected();
			Format = dialog.OutputFormat.getSelectedIndex();
			FixedRecLen = dialog.CkFixedRecLen.isSelected();
			if(FixedRecLen)
			{
				// RecLen and PadLen are read only when fixed length is ticked; otherwise they keep
				// their defaults of 0 and false, which BulkThread ignores because it checks
				// FixedRecLen first.
				RecLen = Integer.parseInt(dialog.TfOpRecLen.getText());
				PadLen = dialog.RbPadLen.isSelected();
			}
			HighByte = dialog.HighByteOrder.isSelected();
			Clip = dialog.Clip.isSelected();
			if(Clip)
			{
				// A non-numeric entry makes parseFloat (or parseInt above) throw, ending
				// BulkExport before any directory is made or file deleted.
				ClipValue = Float.parseFloat(dialog.TfClip.getText());
			}
			Flip = dialog.FlipSamples.isSelected();
		}
	}


	/**
	 * Builds three parallel arrays of selected inputs, outputs and range strings, packed to the
	 * front in list order, and starts the worker; the OK handler calls it only after the
	 * duplicate-name check passes.
	 */
	private void BulkExport()
	{
		// The arrays are sized by the selection count, so with rows 0 and 2 of 3 ticked the arrays
		// have length 2 and n fills indexes 0 and 1.
		int NumSel = dialog.DlgPanel.GetNumSelected();

		HeaderParms Parms = new HeaderParms();
		File Input[] = new File[NumSel];
		File Output[] = new File[NumSel];
		String Ranges[] = new String[NumSel];
		
		int nfiles = FileListBox.size();
		File OutDir = new File(dialog.OutputDirectory.getText());
		// mkdir creates only the final directory level, so a parent path in the field must already
		// exist.
		if(!OutDir.exists())
			OutDir.mkdir();
		int n = 0;
		// Row indexes run over the full list because the FilesPanel arrays have one entry per
		// vector element.
		for(int i = 0; i < nfiles; ++i)
		{
			if(dialog.DlgPanel.Export[i].isSelected())
			{
				Input[n] = new File(dialog.DlgPanel.InputFile[i].getText());
				File outfile = new File(OutDir, 
					dialog.DlgPanel.OutputFile[i].getText());

				// Check not overwriting input
				if(outfile.getPath().compareTo(Input[n].getPath()) == 0)
				{
					// The check compares path text only, and returning here abandons the whole
					// export, including rows already processed in this loop.
					String msg =
					"Input and output files the same." +
					"\nRename output file or put in new directory.";
					JOptionPane.showMessageDialog(dialog, msg, "BulkExport",
						JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				// Delete old file if present so no append
				if(outfile.canRead())
				{
					outfile.delete();
					outfile = new File(OutDir, 
						dialog.DlgPanel.OutputFile[i].getText());
				}
				// n advances only for ticked rows, keeping Input, Output and Ranges aligned at the
				// same index.
				Output[n] = outfile;
				Ranges[n++] = dialog.DlgPanel.TraceRange[i].getText();
			}
		}
		// The copy runs off the event thread so the dialog and progress monitor stay responsive;
		// Parms is shared read-only with the thread.
		new BulkThread(Input, Output, Ranges, Parms).start();
	}

	/**
	 * Processes the files in array order; a file whose range fails CheckRange is skipped, while a
	 * user halt inside CopySegy stops the remaining files.
	 */
	private class BulkThread extends Thread
	{
		private File[] Input;
		private File[] Output;
		private String[] Ranges;
		private HeaderParms Parms;

		private BulkThread(File[] input, File[] output, 
			String[] ranges, HeaderParms parms)
		{
			Input = input;
			Output = output;
			Ranges = ranges;
			Parms = parms;
		}

		public void run()
		{
			// Holds the scale confirmation from the first file so later files reuse it; it is
			// captured only if file 0 finishes its copy.
			int ConfirmScale = -99;
			int nfiles = Input.length;
			// With several files, bar 0 counts files and a second bar is created for CopySegy;
			// with one file, or none, only a single bar exists.
			if(nfiles > 1)
			{
				ProgMon = new MyProgressMonitor(dialog, 2, "Export SEGY files");
				ProgMon.SetRange(0, 1, nfiles);
				ProgMon.ShowBar(0, true);
			}
			else
			{
				ProgMon = new MyProgressMonitor(dialog, 1, "Export SEGY files");
			}
			ProgMon.setVisible(true);
			
			// With an empty selection the loop is skipped and the completion message still
			// appears.
			for(int i = 0; i < nfiles; ++i)
			{
				Segy_2 SegyIn = new Segy_2(Input[i], true);

				// Set up class to do export
				SegyOutput SegyOut = new SegyOutput(MyParent, Output[i],
					SegyIn, false, dialog.AramSwap.isSelected());

				// Use fixed output format if selected
				if(Parms.FixedFormat)
					SegyOut.SetFormatCode(Parms.Format);

				// Set output byte order
				SegyOut.SetHighByteOrder(Parms.HighByte);
				// Bytes per trace is taken after the format code is final, since a fixed format
				// may replace the input's code. For example, 1000 samples in IBM float give
				// 1000*4+240 = 4240 bytes, and in 8 bit integer 1000*1+240 = 1240.
				int code = SegyOut.FormatCode();
				int BytesPerSamp = 4;
				if(code == SINGLE_BYTE)
					BytesPerSamp = 1;
				else if(code == SHORT_INT)
					BytesPerSamp = 2;

				// Check for fixed record length output
				if(Parms.FixedRecLen)
				{
					// Padding forces the fixed length. Otherwise the length is only shortened:
					// with a fixed length of 1500, a 2000 input becomes 1500 and a 1000 input
					// stays 1000.
					if(Parms.PadLen)
						SegyOut.SetRecordLength(Parms.RecLen);
					else
						SegyOut.SetRecordLength(Math.min(Parms.RecLen,
							SegyOut.RecordLength()));
				}
				
				// Check if input SEGY is seisx
				SegyOut.SetSeisxFlag(SegyIn.IsSeisx());

				// Must do this after setting record length and format
				// (240 byte trace header plus samples)
				SegyOut.SetBytesPerTrace(SegyOut.SamplesPerTrace()*BytesPerSamp
					+ 240);

				// Set desired clipping
				if(Parms.Clip)
				{
					SegyOut.SetClip(Parms.ClipValue);
				}
				// Reverse sample order?
				if(Parms.Flip)
				{
					SegyOut.FlipSamples();
				}

				// Set IEEE float and single byte output format codes
				SegyOut.OutputFormatCodes(IeeeFloatCode, SingleByteCode);

				// Resolve export trace ranges
				MyIntArray Range =
					SegyOut.DecodeTraceRange(Ranges[i], MyDirs.GetDirectory(MyDirectories.HUGE_ARRAY_DIR));
				// On a rejected range all three resources are closed before moving to the next
				// file, so nothing stays open for a skipped file.
				if(!SegyOut.CheckRange(Range, dialog, SegyIn.GetFilePath()))
				{
					Range.Close();
					SegyIn.SegyClose();
					SegyOut.SegyClose();
					continue;
				}

				SegyOut.StartTrace = 1;
				// EndTrace is the count of entries in the decoded range, not a trace number from
				// the input.
				SegyOut.EndTrace = Range.GetSize();

				// output filename to progress bar
				if(nfiles > 1)
				{
					ProgMon.SetString(0, new String("Writing file " +
						Input[i].getName()));
					// Bar 0 moves to i+1 as each file starts, so the last file shows nfiles.
					ProgMon.SetValue(0, i+1);
				}

				// Avoid confirmation dialog for subsequent files
				if(i > 0)
					SegyOut.SetConfirmScale(ConfirmScale);
	
				// If editing, write edit flag
				if(EditFlag)
				{
					SegyOut.WriteEditFlag(EbcdicFormat);
				}

				// A false result is taken as a user halt: the monitor is hidden and the thread
				// returns without the completion message.
				if(!SegyOut.CopySegy(Range, Parms.Rpol, false, ProgMon))
				{
					ProgMon.setVisible(false);
					JOptionPane.showMessageDialog(dialog,
						"SEGY export halted by user.", "BulkExport",
						JOptionPane.INFORMATION_MESSAGE);
					Range.Close();
					SegyIn.SegyClose();
					SegyOut.SegyClose();
					return;
				}
				// The confirmation read from file 0 is passed to every later file through
				// SetConfirmScale.
				if(i == 0)
					ConfirmScale = SegyOut.GetConfirmScale();
				Range.Close();
				SegyIn.SegyClose();
				SegyOut.SegyClose();
			}
			ProgMon.setVisible(false);
			JOptionPane.showMessageDialog(dialog,
				"Bulk SEGY export complete.", "BulkSegyExport",
				 JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * A fixed-size dialog with absolute positions from BulkSegyExportLayout; its fields are read
	 * by HeaderParms, BulkExport and BulkThread.
	 */
	private class BulkSegyExportDlg extends JDialog
	{
		protected JLabel label_1;
		protected JRadioButton OutputFormatSame;
		protected JRadioButton OutputFormatFixed;
		protected JComboBox OutputFormat;
		protected JCheckBox HighByteOrder;
		protected JCheckBox ReversePolarity;
		protected JCheckBox FlipSamples;
		protected JCheckBox AramSwap;
		protected JCheckBox Clip;
		protected MyTextField TfClip;
		private MyButton BtRangeHelp;
		protected MyButton OkBtn;
		protected MyButton HelpBtn;
		protected MyButton CancelBtn;
		protected JLabel label_3;
		protected MyButton BrowseBtn;
		protected MyTextField OutputDirectory;
		protected JCheckBox CkFixedRecLen;
		protected MyTextField TfOpRecLen;
		protected JLabel LbQueryPad;
		protected JRadioButton RbPadLen;
		protected JRadioButton RbOrigLen;
		protected JScrollPane scrollpane_1;
		protected JLabel label1;
		protected JLabel label2;
		private FilesPanel DlgPanel;
		protected JLabel Header;

		public BulkSegyExportDlg()
		{
			// The 583 by 777 size also sets the scrolled panel's preferred size below, 563 by 752.
			setSize(new Dimension(583, 777));
	
			// create content pane
			BulkSegyExportLayout customLayout = new BulkSegyExportLayout();
			JPanel window = new JPanel();
			window.setFont(new Font("Helvetica", Font.PLAIN, 12));
			window.setLayout(customLayout);
			// label to describe output format
			label_1 = new JLabel("Output sample format");
			window.add(label_1);
	
			// radio buttons
			OutputFormatSame = new JRadioButton("Same as input", true);
			window.add(OutputFormatSame);
			AddRadioListener(OutputFormatSame);
			OutputFormatFixed = new JRadioButton("Fixed for all output files",
				false);
			window.add(OutputFormatFixed);
			AddRadioListener(OutputFormatFixed);
			// The button group makes the two format choices exclusive, and AddRadioListener keeps
			// the combo enabled only while Fixed is chosen.
			ButtonGroup bg = new ButtonGroup();
			bg.add(OutputFormatSame);
			bg.add(OutputFormatFixed);
			String []Formats = {"16 bit integer", "32 bit integer",
				"IBM float", "IEEE float", "8 bit integer"};
			OutputFormat = new JComboBox(Formats);
			Color color = Color.white;
			OutputFormat.setBackground(color);
			// Index 2 is IBM float; the combo starts disabled to match the initial "Same as input"
			// choice.
			OutputFormat.setSelectedIndex(2);
			window.add(OutputFormat);
			OutputFormat.setEnabled(false);
	
			// check boxes
			HighByteOrder = new JCheckBox("Output high byte order");
			HighByteOrder.setSelected(true);
			window.add(HighByteOrder);
			ReversePolarity = new JCheckBox("Reverse polarity on output");
			window.add(ReversePolarity);	
			FlipSamples = new JCheckBox("Write samples in reverse order");
			window.add(FlipSamples);
			AramSwap = new JCheckBox("Do not swap bytes 181-222");
			window.add(AramSwap);
	
			BtRangeHelp = new MyButton("Help",
				"Fuller explanation of trace range options.");
			window.add(BtRangeHelp);
			BtRangeHelp.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
					{BtRangeHelp_actionPerformed(e);}
			});

			OkBtn = new MyButton("OK");
			window.add(OkBtn);
			OkBtn.addActionListener(new ActionListener()
				{public void actionPerformed(ActionEvent e)
					{Btn_actionPerformed(e, true);}});
			CancelBtn = new MyButton("Cancel");
			window.add(CancelBtn);
			CancelBtn.addActionListener(new ActionListener()
				{public void actionPerformed(ActionEvent e)
					{Btn_actionPerformed(e, false);}});
	
			// Output directory field
			label_3 = new JLabel(
				"Output directory. Existing files will be over-written, no append.");
			window.add(label_3);
	
			BrowseBtn = new MyButton("Browse");
			window.add(BrowseBtn);
			BrowseBtn.addActionListener(new ActionListener()
				{public void actionPerformed(ActionEvent e)
					{BrowseBtn_actionPerformed(e);}});
			// The default output directory is an Export subfolder of the stored 2D SEG-Y
			// directory; BulkExport creates it if it is absent.
			OutputDirectory = new MyTextField(MyDirs.GetDirectoryPath(MyDirectories.SEGY_2D_DIR)
				+ File.separator + "Export");
			window.add(OutputDirectory);
	
			Header = new JLabel(
			"Export     Input File                            Export Traces    Rlen       Output File");
			window.add(Header);

			label1 = new JLabel("Click Help button for examples of export trace ranges");
			label1.setFont(Font.decode("Arial-12"));
			window.add(label1);

			label2 = new JLabel("All traces in range must exist on input file");
			label2.setFont(Font.decode("Arial-12"));
			window.add(label2);

			// Creating the panel opens each listed SEG-Y file to fill its trace range and record
			// length columns.
			DlgPanel = new FilesPanel();
			scrollpane_1 = new JScrollPane(DlgPanel);
			window.add(scrollpane_1);

			Clip = new JCheckBox("Clip data samples greater than");
			Clip.setSelected(false);
			TfClip = new MyTextField();
			TfClip.setPreferredSize(new Dimension(80, 25));

			CkFixedRecLen = new JCheckBox("Fix output record length to", false);
			CkFixedRecLen.addActionListener(new ActionListener()
				{public void actionPerformed(ActionEvent e)
					{FixedLenSelected(CkFixedRecLen.isSelected());}});
			window.add(CkFixedRecLen);
			TfOpRecLen = new MyTextField();
			window.add(TfOpRecLen);
			LbQueryPad =
				new JLabel("If original record length less than fixed output length");
			window.add(LbQueryPad);
	
			RbPadLen =
				new JRadioButton("Pad output trace to fixed record length", false);
			window.add(RbPadLen);	
			RbOrigLen = new JRadioButton("Keep original record length", true);
			// This call must follow creation of all four fixed-length controls because it enables
			// or disables each one; it starts them disabled to match the unticked box.
			FixedLenSelected(false);
			ButtonGroup bg2 = new ButtonGroup();
			bg2.add(RbPadLen);
			bg2.add(RbOrigLen);	
			window.add(RbOrigLen);

			window.add(Clip);
			window.add(TfClip);
			HelpBtn = new MyButton("Help");
			window.add(HelpBtn);
			HelpBtn.addActionListener(new ActionListener()
				{public void actionPerformed(ActionEvent e)
					{HelpBtn_actionPerformed(e);}});
			window.setPreferredSize(new Dimension(getWidth()-20, getHeight()-25));
			JScrollPane scroller = new JScrollPane(window);
			getContentPane().add(scroller); 
		
			setLocationRelativeTo(MyParent);
			setVisible(true);
			// Closing the window only hides the dialog, the same as Cancel.
			addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
					{setVisible(false);}
			});
		}

		private void addComponent(Container container, Component c,
			int x, int y, int width, int height)
		{
			c.setBounds(x,y,width,height);
			container.add(c);
		}

		/**
		 * ok is true for the OK button and false for Cancel; Cancel just hides the dialog.
		 */
		private void Btn_actionPerformed(ActionEvent e, boolean ok)
		{
			if(ok)
			{
				if(!DlgPanel.CheckForDupNames())
					BulkExport();
				else
				{
					String msg ="Duplicate output filenames in list.\n" +
						"Check and modify names";
					JOptionPane.showMessageDialog(DlgPanel, msg,
						"BulkSegyExport", JOptionPane.INFORMATION_MESSAGE);
				}
			}
			else
				setVisible(false);
		}

		private void HelpBtn_actionPerformed(ActionEvent e)
		{
			new MyUrl("obvalix","oper","bulk_exp_segy");
		}

		private void BtRangeHelp_actionPerformed(ActionEvent e)
		{
			// A one-element array passed to showMessageDialog shows the single string, with its
			// embedded newlines as separate lines.
			String msg[] = 
			{
			"To output all the traces in a file of 150 traces\n" +
			"1-150\n" +
			"1-END\n" +
			"1-end\n\n" +
			"To output only the first 100 traces\n" +
			"1-100\n\n" +
			"To output the traces in reverse order\n" +
			"150-1\n" +
			"END-1\n\n" +
			"To output every other trace\n" +
			"1-150*2\n" +
			"1-END*2\n\n" +
			"To output each trace in file twice\n" +
			"1R2-150\n" +
			"1R2-END\n\n" +
			"To output 20 copies of trace 5\n" +
			"5R20\n" +
			"5r20\n\n" +
			"NOTE  5*20 no longer works\n" +
			"\nOutput individual traces and trace ranges\n" +
			"1,3,5,7,8-145,147,149,150\n\n" +
			"This string\n1R3-2,3-7,8R2-10\nwould output traces\n" +
			"1,1,1,2,2,2,3,4,5,6,7,8,8,9,9,10,10\n"
			};
			JOptionPane.showMessageDialog(this, msg, "Trace Range Options",
				JOptionPane.INFORMATION_MESSAGE);
		}

		/**
		 * A null path means the chooser was cancelled, leaving the field unchanged. Otherwise the
		 * chooser's current directory is saved back as the 2D SEG-Y directory, so the next browse
		 * starts there.
		 */
		private void BrowseBtn_actionPerformed(ActionEvent e)
		{
			MyFileChooser chooser = new MyFileChooser(
				MyDirs.GetDirectory(MyDirectories.SEGY_2D_DIR), 
				1, 1,
				"Select directory to write SEGY files", false);
			String str = chooser.GetSelectedPath(dialog);
			if(str == null)
				return;
			OutputDirectory.setText(str);
			MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.SEGY_2D_DIR);
		}

		/**
		 * Enables or disables the length field, its explanatory label and both pad choices
		 * together, following the fixed-length check box.
		 */
		private void FixedLenSelected(boolean selected)
		{
			TfOpRecLen.setEnabled(selected);
			LbQueryPad.setEnabled(selected);
			RbPadLen.setEnabled(selected);
			RbOrigLen.setEnabled(selected);
		}
	
		private void AddRadioListener(JRadioButton but)
		{
			but.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					OutputFormat.setEnabled(OutputFormatFixed.isSelected());
				}
			});
		}
	
		/**
		 * Places each visible component at hard-coded pixel positions offset by the container
		 * insets. From top to bottom these are the file list, fixed-length options, format
		 * options, check boxes, output directory and buttons.
		 */
		private class BulkSegyExportLayout implements LayoutManager
		{
			public BulkSegyExportLayout()
			{
			}
			public void addLayoutComponent(String name, Component comp)
			{
			}
			public void removeLayoutComponent(Component comp)
			{
			}
			public Dimension preferredLayoutSize(Container parent)
			{
				Dimension dim = new Dimension(0, 0);
				Insets insets = parent.getInsets();
				// Preferred size is 610 by 779 plus insets, matching the coordinates used in
				// layoutContainer; the minimum size is zero.
				dim.width = 595 + 15 + insets.left + insets.right;
				dim.height = 779 + insets.top + insets.bottom;
				return dim;
			}
			public Dimension minimumLayoutSize(Container parent)
			{
				Dimension dim = new Dimension(0, 0);
				return dim;
			}
			public void layoutContainer(Container parent)
			{
				Insets insets = parent.getInsets();
				Component c;
	
				// The border offset applies only to the option controls; labels, buttons and the
				// file list use their own x positions.
				int border = 15;
				c = CkFixedRecLen;
				if (c.isVisible())
					c.setBounds(insets.left + border + 1, insets.top + 289, 232, 24);
				c = TfOpRecLen;
				if (c.isVisible())
					c.setBounds(insets.left + border + 247, insets.top + 289, 60, 24);
				c = LbQueryPad;
				if (c.isVisible())
					c.setBounds(insets.left + border + 3, insets.top + 315, 552, 18);
				c = RbPadLen;
				if (c.isVisible())
					c.setBounds(insets.left + border + 9, insets.top + 335, 552, 18);
				c = RbOrigLen;
				if (c.isVisible())
					c.setBounds(insets.left + border + 9, insets.top + 355, 552, 18);
				c = label_1;
				if (c.isVisible())
					c.setBounds(insets.left + border + 1, insets.top + 394, 152, 24);
				c = OutputFormatSame;
				if (c.isVisible())
					c.setBounds(insets.left + border + 1, insets.top + 418, 180, 24);
				c = OutputFormatFixed;
				if (c.isVisible())
					c.setBounds(insets.left + border + 1, insets.top + 442, 180, 24);
				c = OutputFormat;
				if (c.isVisible())
					c.setBounds(insets.left + border + 189, insets.top + 442, 160, 24);
				c = HighByteOrder;
				if (c.isVisible())
					c.setBounds(insets.left + border + 1, insets.top + 482, 224, 24);
				c = Clip;
				if (c.isVisible())
					c.setBounds(insets.left + border + 1, insets.top + 506, 224, 24);
				c = TfClip;
				if (c.isVisible())
					c.setBounds(insets.left + border + 235, insets.top + 506, 80, 24);
				c = ReversePolarity;
				if (c.isVisible())
					c.setBounds(insets.left + border + 1, insets.top + 530, 224, 24);
				c = FlipSamples;
				if (c.isVisible())
					c.setBounds(insets.left + border + 1, insets.top + 554, 336, 24);
				c = AramSwap;
				if (c.isVisible())
					c.setBounds(insets.left + border + 1, insets.top + 578, 336, 24);
				c = OkBtn;
				if (c.isVisible())
					c.setBounds(insets.left + 8, insets.top + 702, 112, 40);
				c = HelpBtn;
				if (c.isVisible())
					c.setBounds(insets.left + 226, insets.top + 702, 112, 40);
				c = CancelBtn;
				if (c.isVisible())
					c.setBounds(insets.left + 445, insets.top + 702, 128, 40);
				c = label_3;
				if (c.isVisible())
					c.setBounds(insets.left + 8, insets.top + 610, 400, 24);
				c = BrowseBtn;
				if (c.isVisible())
					c.setBounds(insets.left + 8, insets.top + 642, 82, 24);
				c = OutputDirectory;
				if (c.isVisible())
					c.setBounds(insets.left + 98, insets.top + 642, 338, 24);
				c = label1;
				if (c.isVisible())
					c.setBounds(insets.left + 10, insets.top + 0, 580, 20);
				c = label2;
				if (c.isVisible())
					c.setBounds(insets.left + 10, insets.top + 20, 580, 20);
				c = BtRangeHelp;
				if (c.isVisible())
					c.setBounds(insets.left + 350, insets.top + 0, 100, 35);
				c = Header;
				if (c.isVisible())
					c.setBounds(insets.left + 0, insets.top + 40, 580, 20);
				c = scrollpane_1;
				if (c.isVisible())
					c.setBounds(insets.left + 0, insets.top + 70, 575, 208);
			}
		}
	}

	/**
	 * Builds one row per input file, each with an export tick, the read-only input path, an
	 * editable trace range, the read-only record length and an editable output name. The row
	 * arrays are indexed the same as FileListBox.
	 */
	private class FilesPanel extends JPanel
	{
		private JCheckBox [] Export;
		private MyTextField [] InputFile;
		private MyTextField [] TraceRange;
		private MyTextField [] RecLen;
		private MyTextField [] OutputFile;
		
		private FilesPanel()
		{
			int nfiles = FileListBox.size();
			Export = new JCheckBox[nfiles];
			InputFile = new MyTextField[nfiles];
			OutputFile = new MyTextField[nfiles];
			TraceRange = new MyTextField[nfiles];
			RecLen = new MyTextField[nfiles];
	
			for(int i = 0; i < nfiles; i++)
			{
				WorkingSet set = (WorkingSet)FileListBox.get(i);
				File f = set.GetFile();
				// Each file is opened only to read its trace count and record length, then closed
				// at the end of the iteration.
				Segy_2 segy = new Segy_2(f, false);
				String fname = f.getPath(); 
		
				Export[i] = new JCheckBox();
				Export[i].setPreferredSize(new Dimension(25, 25));
				// The export tick starts from the working set's own selection state.
				Export[i].setSelected(set.GetSelected());
			
				InputFile[i] = new MyTextField(fname, 200, 25);
				InputFile[i].setEditable(false);
				// The default range covers every trace, for example "1-150" for a 150-trace file.
				TraceRange[i] = new MyTextField("1-" +
					String.valueOf(segy.NumberOfTraces()), 80, 25);
				
				RecLen[i] = new MyTextField(
					String.valueOf(segy.RecordLength()), 60, 25);
				RecLen[i].setEditable(false);			
				// The output name defaults to the input's bare file name, so an input already in
				// the output directory produces the same-path error in BulkExport.
				String ofname = new String(f.getName()); 
				OutputFile[i] = new MyTextField(ofname, 200, 25);
				segy.SegyClose();
			}

			setLayout(null);
			// Rows are 30 pixels apart starting at y = 5, so 4 files give a height of 130 with the
			// last row spanning 95 to 120; the null layout needs this preferred size for the
			// scroll pane.
			setPreferredSize(new Dimension(580, 10+nfiles*30));
			int Y = 5;
			for(int i = 0; i < nfiles; ++i)
			{
				addComponent(this, Export[i], 5, Y, 25, 25);
				addComponent(this, InputFile[i], 35, Y, 200, 25);
				addComponent(this, TraceRange[i], 240, Y, 60, 25);
				addComponent(this, RecLen[i], 305, Y, 50, 25);
				addComponent(this, OutputFile[i], 360, Y, 185, 25);
				Y += 30;
			}
		}

		private void addComponent(Container container, Component c,
			int x, int y, int width, int height)
		{
			c.setBounds(x,y,width,height);
			container.add(c);
		}

		/**
		 * Returns true when two ticked rows share an output name; unticked rows are ignored.
		 * Vector.indexOf uses equals, so the match is exact and case-sensitive: names a, b, a give
		 * a hit at i = 0 on index 2. With zero or one ticked rows the loop does not run and the
		 * result is false.
		 */
		private boolean CheckForDupNames()
		{
			Vector fnames = new Vector();
			for(int i = 0; i < OutputFile.length; ++i)
			{
				if(Export[i].isSelected())
					fnames.add(new String(OutputFile[i].getText()));
			}
			for(int i= 0; i < fnames.size()-1; ++i)
			{
				Object fname = fnames.get(i);
				if(fnames.indexOf(fname,(i+1)) != -1)
					return true;
			}
			return false;
		}

		/**
		 * Gives the array size used by BulkExport; it must agree with the ticks read in
		 * BulkExport's own loop, which runs on the same thread with no change between.
		 */
		private int GetNumSelected()
		{
			int num = 0;
			for(int i = 0; i < Export.length; ++i)
			{
				if(Export[i].isSelected())
					++num;
			}
			return num;
		}
	}
}

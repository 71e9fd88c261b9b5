/*
 * Exports one or more selected SEG-Y 3D volumes to new files, keeping only the traces inside a
 * chosen inline/xline block. Options let it pad missing grid positions, keep only live traces,
 * reverse polarity, re-orient the volume and change the sample format. Pressing Export snapshots
 * the dialog into a HeaderParms object and starts GetTraceListThread. That thread scans the first
 * checked input and records in Range which input trace belongs at each slot of the output grid,
 * then calls Write3DSegy, which builds matching inline and xline arrays and starts
 * WriteSegy3DThread to copy traces into every selected output. Parms, Range, Ntr and ProgMon are
 * shared by the dialog and both worker threads, so they must be set in that order. On full success
 * the export range is written back to the current volume's SegyInfo and the byte positions to the
 * defaults.
 */
package ObvaLix;

import ZenviVo.Corners3D;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyIntArray;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;
import MyUtils.MyUrl;
import MyUtils.Xys;

import Segy.SegyOutput3D;
import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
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

public class Export3DSegy 
{
	/**
	 * Sample and header format codes. Values 0 to 4 match the entry order of the format combo
	 * boxes, so a combo index can be compared directly with these constants.
	 */
	public static final int SHORT_INT = 0;
	public static final int LONG_INT = 1;
	public static final int IBM_FLOAT = 2;
	public static final int IEEE_FLOAT = 3;
	public static final int SINGLE_BYTE = 4;
	public static final int EBCDIC = 5;
	public static final int ASCII = 6;
	public static final int SEISX = 7;

	/**
	 * Header section selectors for Segy_2 ReadSegy/WriteSegy; TRACE is used below to read and
	 * rewrite the 240-byte trace header.
	 */
	public static final int EBCHEAD = 0;
	public static final int BINARY = 1;
	public static final int TRACE = 2;
	public static final int SAMPLES = 3;
	
	/**
	 * Supplies the current Segy_2 used for defaults, corner picking and the SegyInfo updated after
	 * export.
	 */
	protected ObvaLix_2 MyParent;
	protected MeldeBex_2 defaults;
	/**
	 * SegyInfo of the current volume; it pre-fills the range fields and receives the exported
	 * range on completion.
	 */
	protected SegyInfo Info;
	/**
	 * One entry per output grid slot in inline-major order: the 1-based input trace number, 0 when
	 * no trace was found, or -2 when the trace found was not live.
	 */
	private MyIntArray Range;
	private Export3DSegyDlg dialog;
	private MyDirectories MyDirs;
	/**
	 * When set, the output's edit flag is written using the default text header format just before
	 * each file is closed.
	 */
	private boolean EditFlag;
	private MyProgressMonitor ProgMon;
	private HeaderParms Parms;
	/**
	 * Number of output grid slots; it is set to 0 when the trace scan is cancelled, which makes
	 * Write3DSegy return at once.
	 */
	private int Ntr;
	/**
	 * SwapSet records that the re-orient byte-swap question has been asked; SwapInXl holds the
	 * answer. Both persist for every file and every export run of this instance, so the user is
	 * asked at most once.
	 */
	private boolean SwapSet;
	private boolean SwapInXl;
	
	public Export3DSegy()
	{
		
	}
	
    /**
     * Info must be read before the dialog is built, because InitializeMiddlePanel fills the range
     * fields from it. The dialog is shown as soon as the object is created.
     */
    public Export3DSegy(Vector FileListBox, ObvaLix_2 parent, MyDirectories dirs, MeldeBex_2 dflts, boolean flag)
    {
    	MyParent = parent;
    	defaults = dflts;
    	MyDirs = dirs;
    	EditFlag = flag;
    	SwapSet = false;
    	SwapInXl = false;
    	Info = MyParent.GetCurrentSegy().GetSegyInfo();
    	dialog = new Export3DSegyDlg(FileListBox);
    	dialog.setVisible(true);
    }
    
    /**
     * Copies the export range from Parms into the current volume's SegyInfo. These are the values
     * after any re-orient swap and sign change, so a descending range stores a negative step.
     */
    protected void UpdateSegyInfo()
    {
    	Info.MinInline = Parms.InlineStart;
    	Info.MaxInline = Parms.InlineEnd;
    	Info.MinXline = Parms.XlineStart;
    	Info.MaxXline = Parms.XlineEnd;
    	Info.InlineStep = Parms.InlineStep;
    	Info.XlineStep = Parms.XlineStep;
    	MyParent.GetCurrentSegy().SetSegyInfo(Info);
    }
    
    /**
     * Stores the last-used byte positions and formats as defaults. The one inline/xline format
     * index is saved for both fields, and the single X/Y format for both X and Y. The X and Y byte
     * positions come from the dialog text rather than Parms, because Parms.Xbyte and Ybyte are
     * only parsed when padding is on. After a re-orient, the inline and xline byte positions saved
     * here are the swapped ones.
     */
    private void UpdateDefaults()
    {
    	defaults.SetInlineByte(Parms.InlineByte);
    	defaults.SetXlineByte(Parms.XlineByte);
    	defaults.SetInlineFormat(Parms.LnXlFormat);
    	defaults.SetXlineFormat(Parms.LnXlFormat);
    	defaults.SetXFormat(Parms.XyFormat);
    	defaults.SetYFormat(Parms.XyFormat);
    	defaults.SetXByte(Integer.parseInt(dialog.XbytePosition.getText()));
    	defaults.SetYByte(Integer.parseInt(dialog.YbytePosition.getText()));
    }

    /**
     * Snapshot of all dialog settings taken when Export is pressed. Any field that does not parse
     * throws NumberFormatException from the constructor, before a worker thread starts.
     */
    private class HeaderParms
    {
    	int InlineStart;
    	int InlineEnd;
    	int XlineStart;
    	int XlineEnd;
    	int InlineStep;
    	int XlineStep;
    	int InlineByte;
    	int XlineByte;
    	int LnXlFormat;
    	int XyFormat;
    	float InlineDeltaX;	
    	float InlineDeltaY;
    	float XlineDeltaX;
    	float XlineDeltaY;
    	float Xorigin;
    	float Yorigin;
    	float X1;
    	float X2;
    	float X3;
    	float Y1;
    	float Y2;
    	float Y3;
    	int Inline1;
    	int Inline2;
    	int Inline3;
    	int Xline1;
    	int Xline2;
    	int Xline3;
    	int Xbyte;
    	int Ybyte;
    	boolean Pad;
    	boolean Live;
    	boolean Reorient;
    	boolean Rpol;
    	int OutputRecLen;
    	int OutputFormat;
    	int InputFormat;
    	boolean HighByte;
    	
    	private HeaderParms()
    	{
    		// Deltas start at zero and stay zero when no pair of corners shares a line below.
    		InlineDeltaX = 0.0f;
    		InlineDeltaY = 0.0f;
    		XlineDeltaX = 0.0f;
    		XlineDeltaY = 0.0f;
    		Pad = dialog.TracePad.isSelected();
    		Live = dialog.LiveTrace.isSelected();
    		Reorient = dialog.Reorient.isSelected();
    		Rpol = dialog.ReversePolarity.isSelected();
    		InlineStart = Integer.parseInt(dialog.InlineStart.getText());
    		InlineEnd = Integer.parseInt(dialog.InlineEnd.getText());
    		InlineStep = Integer.parseInt(dialog.InlineStep.getText());
    		XlineStart = Integer.parseInt(dialog.XlineStart.getText());
    		XlineEnd = Integer.parseInt(dialog.XlineEnd.getText());
    		XlineStep = Integer.parseInt(dialog.XlineStep.getText());
    		InlineByte = Integer.parseInt(dialog.InlineByte.getText());
    		XlineByte = Integer.parseInt(dialog.XlineByte.getText());
    		LnXlFormat = dialog.InlineFormatList.getSelectedIndex();
    		// Corner points, geometry and X/Y header settings are only read when padding is on.
    		// Otherwise they keep their default zero values.
    		if (Pad)
    		{    		
    			Inline1 = Integer.parseInt(dialog.Inline1.getText());
    			Inline2 = Integer.parseInt(dialog.Inline2.getText());
    			Inline3 = Integer.parseInt(dialog.Inline3.getText());
    			InlineStep = Integer.parseInt(dialog.InlineStep.getText());
    			Xline1 = Integer.parseInt(dialog.Xline1.getText());
    			Xline2 = Integer.parseInt(dialog.Xline2.getText());
    			Xline3 = Integer.parseInt(dialog.Xline3.getText());
    			XlineStep = Integer.parseInt(dialog.XlineStep.getText());
    			X1 = Float.parseFloat(dialog.Xcoord1.getText());   			
    			X2 = Float.parseFloat(dialog.Xcoord2.getText());   			
    			X3 = Float.parseFloat(dialog.Xcoord3.getText());   			
    			Y1 = Float.parseFloat(dialog.Ycoord1.getText());   			
    			Y2 = Float.parseFloat(dialog.Ycoord2.getText());   			
    			Y3 = Float.parseFloat(dialog.Ycoord3.getText());
    			// Whole line steps from corner 1 to the start of the export block, using integer
    			// division. For example, InlineStart 120, Inline1 100 and InlineStep 2 give 10.
    			int nInlns = (InlineStart - Inline1) / InlineStep;
    			int nXlns = (XlineStart - Xline1) / XlineStep;
    			Xorigin = X1 + (nInlns * InlineDeltaX);
    			Yorigin = Y1 + ( nInlns * InlineDeltaY);
    			Xorigin += (nXlns * XlineDeltaX);
    			Yorigin += (nXlns * XlineDeltaY);
    			XyFormat = dialog.XyFormatList.getSelectedIndex();
    			Xbyte = Integer.parseInt(dialog.XbytePosition.getText());
    			Ybyte = Integer.parseInt(dialog.YbytePosition.getText());
    		}
    		// Finds two corners on the same inline and divides their X and Y difference by the
    		// number of xline steps between them, giving the coordinate change per xline step. For
    		// example, X1 1000, X2 1250, Xline1 10, Xline2 20 and step 1 give
    		// (1000-1250)/((10-20)/1) = 25. The xline count is divided by the step as integers
    		// before the float division.
    		if (Inline1 == Inline2)
    		{
    			XlineDeltaX = (X1 - X2) / ((Xline1 - Xline2) / XlineStep);
    			XlineDeltaY = (Y1 - Y2) / ((Xline1 - Xline2) / XlineStep);
    		}
    		else if (Inline1 == Inline3)
    		{
    			XlineDeltaX = (X1 - X3) / ((Xline1 - Xline3) / XlineStep);
    			XlineDeltaY = (Y1 - Y3) / ((Xline1 - Xline3) / XlineStep);
    		}
    		else if (Inline2 == Inline3)
    		{
    			XlineDeltaX = (X2 - X3) / ((Xline2 - Xline3) / XlineStep);
    			XlineDeltaY = (Y2 - Y3) / ((Xline2 - Xline3) / XlineStep);
    		}
    		// Same derivation along xlines: two corners on the same xline give the X and Y change
    		// per inline step.
    		if (Xline1 == Xline2)
    		{
    			InlineDeltaX = (X1 - X2) / ((Inline1 - Inline2) / InlineStep);
    			InlineDeltaY = (Y1 - Y2) / ((Inline1 - Inline2) / InlineStep);
    		}

    		else if (Xline1 == Xline3)
    		{
    			InlineDeltaX = (X1 - X3) / ((Inline1 - Inline3) / InlineStep);
    			InlineDeltaY = (Y1 - Y3) / ((Inline1 - Inline3) / InlineStep);
    		}
    		else if (Xline2 == Xline3)
    		{
    			InlineDeltaX = (X2 - X3) / ((Inline2 - Inline3) / InlineStep);
    			InlineDeltaY = (Y2 - Y3) / ((Inline2 - Inline3) / InlineStep);
    		}
    		// Re-orienting swaps the start, end, step and header byte of inlines and xlines, so
    		// the former xlines become the outer grid loop. The corner deltas and origin are not
    		// swapped.
    		if (Reorient)
    		{
    			int tmp = InlineStart;
    			InlineStart = XlineStart;
    			XlineStart = tmp;
    			tmp = InlineStep;
    			InlineStep = XlineStep;
    			XlineStep = tmp;
    			tmp = InlineEnd;
    			InlineEnd = XlineEnd;
    			XlineEnd = tmp;
    			tmp = InlineByte;
    			InlineByte = XlineByte;
    			XlineByte = tmp;
    		}
    		// Output options are read whether or not padding is on.
    		OutputRecLen = Integer.parseInt(dialog.OutputRecordLength.getText());
    		OutputFormat = dialog.OutputFormatList.getSelectedIndex();
    		InputFormat = dialog.InputFormatList.getSelectedIndex();
    		HighByte = dialog.HighByteOrder.isSelected();
    	}
    }
    
	/**
	 * Scans one input file and fills Range with the input trace that belongs at each output grid
	 * slot. On success it hands over to Write3DSegy on this same thread.
	 */
	private class GetTraceListThread extends Thread
	{
		File SgyFile;
		
		private GetTraceListThread(File f)
		{
			SgyFile = f;
		}
		
		public void run()
		{
			// Steps are made positive to count lines, then given the sign of the direction of
			// travel. For example, start 200, end 100 and step 10 give 11 inlines and a step of
			// -10.
			Parms.InlineStep = Math.abs(Parms.InlineStep);
			Parms.XlineStep = Math.abs(Parms.XlineStep);
			int NumInlines = (Math.max(Parms.InlineStart, Parms.InlineEnd) - Math.min(Parms.InlineStart, Parms.InlineEnd)) /
					Parms.InlineStep + 1;
			int NumXlines = (Math.max(Parms.XlineStart, Parms.XlineEnd) - Math.min(Parms.XlineStart, Parms.XlineEnd)) / 
					Parms.XlineStep + 1;
			if (Parms.InlineStart > Parms.InlineEnd)
			{
				Parms.InlineStep *= -1;
			}
			if (Parms.XlineStart > Parms.XlineEnd)
			{
				Parms.XlineStep *= -1;
			}
			// Total grid slots. Range is sized to this and later indexed by the inline-major slot
			// number.
			Ntr = NumInlines * NumXlines;
			Range = new MyIntArray(Ntr,MyDirs.GetDirectory(MyDirectories.HUGE_ARRAY_DIR));
			// With signed steps, (end - start) / step is non-negative, so these lengths equal
			// NumInlines and NumXlines. Each array lists the line numbers from start to end in
			// travel order.
			int[] InlineRange = new int[(((Parms.InlineEnd - Parms.InlineStart) / Parms.InlineStep) + 1)];
			int[] XlineRange = new int[(((Parms.XlineEnd - Parms.XlineStart) / Parms.XlineStep) + 1)];
			int inst = Parms.InlineStart;
			int xlst = Parms.XlineStart;
			for (int i=0;i<InlineRange.length;i++)
			{
				InlineRange[i] = inst;
				inst+= Parms.InlineStep;
			}
			for (int i=0;i<XlineRange.length;i++)
			{
				XlineRange[i] = xlst;
				xlst+= Parms.XlineStep;
			}
			// Every slot starts as 0, meaning no input trace found. That is the value the writer
			// pads when padding is on.
			Range.Fill(0);
			Segy_2 SegyIn = new Segy_2(SgyFile,true);
			ProgMon = new MyProgressMonitor(dialog,1,"Determine O/P trace range");
			ProgMon.SetIndeterminate(0,false);
			ProgMon.SetString(0,"Determine O/P trace range");
			ProgMon.SetRange(0,0,SegyIn.NumberOfTraces());
			ProgMon.setVisible(true);
			ProgMon.ShowBar(0,true);
			// Input traces are 1-based for ReadTrace, so trace i+1 is read and i+1 is what gets
			// stored in Range.
			for (int i=0;i<SegyIn.NumberOfTraces();i++)
			{
				SegyIn.ReadTrace(i + 1);
				int SgyLine = (int)SegyIn.ReadTraceValue(Parms.InlineByte, Parms.LnXlFormat);
				int SgyXline = (int)SegyIn.ReadTraceValue(Parms.XlineByte, Parms.LnXlFormat);
				short SgyLive;
				// With "live traces only", header byte 29 is read as a 16-bit integer and only the
				// value 1 counts as live. Otherwise every trace is treated as live.
				if (Parms.Live)
					SgyLive = (short)SegyIn.ReadTraceValue(29, 0);
				else
					SgyLive = 1;
				// Only traces whose inline and xline both appear in the export line lists are
				// placed.
				if ((Arrays.binarySearch(InlineRange,SgyLine)) >= 0)
				{
					if((Arrays.binarySearch(XlineRange,SgyXline)) >= 0)
					{
						// Inline-major slot number. For example, with InlineStart 100, step 2,
						// XlineStart 1, step 1 and 50 xlines, inline 104 and xline 7 give 2*50 + 6
						// = 106. If two input traces share a slot, the later one overwrites the
						// earlier.
						int indx = ((SgyLine - Parms.InlineStart) / Parms.InlineStep) * NumXlines +
								(SgyXline - Parms.XlineStart) / Parms.XlineStep;
						// Non-live traces mark their slot with -2, so the writer skips them even
						// when padding.
						if (indx >= 0 & indx < Range.GetSize())
							if (SgyLive == 1)
								Range.Put(i + 1,indx);
							else
								Range.Put(-2,indx);
					}
				}
				// Progress is refreshed every 100 traces to limit GUI updates.
				if (i % 100 == 0)					
					ProgMon.SetValue(0,i + 1);
				// Cancelling sets this thread's own interrupt flag, which is then checked at once.
				// Setting Ntr to 0 and returning means no output is started.
				if (ProgMon.IsCancelled())
					interrupt();
				if(isInterrupted())
				{
					SegyIn.SegyClose();
					Ntr = 0;
					ProgMon.setVisible(false);
					JOptionPane.showMessageDialog(dialog,"SEGY 3D export halted by user.","Export3DSegy",JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			}
			// Range is flushed before Write3DSegy and the writer thread read it.
			SegyIn.SegyClose();
			Range.Flush();
			ProgMon.setVisible(false);
			Write3DSegy();
		}
	}

	/**
	 * Reads the settings and starts the trace scan on the first checked file only. The resulting
	 * slot map is then applied to every selected input, so all of them must share that file's
	 * trace numbering. At least one Export box must be checked before this is called.
	 */
	private void SetUpWriteSegy3D()
	{
		Parms = new HeaderParms();
		int n = 0;
		while (!dialog.FileList.Export[n].isSelected())
			n++;
		GetTraceListThread thread = new GetTraceListThread(dialog.FileList.GetSegy(n));
		thread.start();
	}

	/**
	 * Runs on the trace-scan thread after the scan finishes. It validates the output settings,
	 * builds per-slot line numbers and output file names, and then starts the writer thread.
	 */
	private void Write3DSegy()
	{
		// Ntr is 0 after a cancelled scan.
		if (Ntr == 0)
			return;
		if (dialog.OutputDirectory.IsEmpty())
		{
			JOptionPane.showMessageDialog(dialog,"Export directory cannot be blank","SEGY 3D export",JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (dialog.InlineStart.IsEmpty() || dialog.XlineStart.IsEmpty() || dialog.InlineEnd.IsEmpty() || dialog.XlineEnd.IsEmpty() || 
				dialog.InlineStep.IsEmpty() || dialog.XlineStep.IsEmpty())
		{
			JOptionPane.showMessageDialog(dialog,"Inline / xline start, end, and increment must be entered.","Export3DSegy",JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (Parms.InlineStart > Parms.InlineEnd)
		{
			Parms.InlineStep *= -1;
		}
		if (Parms.XlineStart > Parms.XlineEnd)
		{
			Parms.XlineStep *= -1;
		}
		MyIntArray Inline = new MyIntArray(Ntr,MyDirs.GetDirectory(MyDirectories.HUGE_ARRAY_DIR));
		MyIntArray Xline = new MyIntArray(Ntr,MyDirs.GetDirectory(MyDirectories.HUGE_ARRAY_DIR));			
		int n = 0;
		// Fills Inline and Xline in the same inline-major slot order used to fill Range, so slot t
		// pairs Range.Get(t) with Inline.Get(t) and Xline.Get(t). The loops end on "!=", so End -
		// Start must be an exact multiple of the step.
		for (int k=Parms.InlineStart;k!=Parms.InlineEnd+Parms.InlineStep;k+=Parms.InlineStep)
		{	
			for (int j=Parms.XlineStart;j!=Parms.XlineEnd+Parms.XlineStep;j+=Parms.XlineStep)
			{
				Inline.Put(k,n);
				Xline.Put(j,n++);
			}
		}
		Inline.Flush();
		Xline.Flush();
		// Input and Output are filled in the order the files are checked, so index n of each
		// refers to the same file.
		int numsel = dialog.FileList.GetNumSelected();
		File[] Input = new File[numsel];
		File[] Output = new File[numsel];
		File ExpDir = new File(dialog.OutputDirectory.getText());
		if (!ExpDir.exists())
		{
			JOptionPane.showMessageDialog(dialog,"Export directory does not exist.","Export3DSegy",JOptionPane.INFORMATION_MESSAGE);
			return;
		}	
		int nfiles = dialog.FileList.Export.length;
		n = 0;
		for (int i=0;i<nfiles;i++)
		{
			if (dialog.FileList.Export[i].isSelected())
			{				
				Input[n] = dialog.FileList.Sgys[i];
				Output[n] = new File(ExpDir,dialog.FileList.ExportFile[i].getText());
				// Refuses to write over an input file. Output names are taken from the editable
				// Output File column inside the chosen directory.
				if(Output[n].getPath().equals(Input[n].getPath()))
				{
					ProgMon.setVisible(false);
					JOptionPane.showMessageDialog(dialog,"Attempting to overwrite input file. Export to a different directory","Export3DSegy",JOptionPane.INFORMATION_MESSAGE);
					return; 								
				}					
				// An existing output file is deleted, and a new File object is made for the same
				// path before writing.
				if (Output[n].canRead())	// if exists, delete
				{
					Output[n].delete();
					Output[n] = new File(ExpDir,dialog.FileList.ExportFile[i].getText());
				}				
				n++;
			}
		}
		WriteSegy3DThread thread = new WriteSegy3DThread(Input,Output,Inline,Xline);
		thread.start();
	}


	/**
	 * Copies the mapped traces of each input into its output file. The order is: write traces,
	 * rewrite padded headers, optionally swap line bytes, then close.
	 */
	private class WriteSegy3DThread extends Thread
	{
		File[] Input;
		File[] Output;
		MyIntArray Inline;
		MyIntArray Xline;
		
		private WriteSegy3DThread(File[] input, File[] output,MyIntArray inln,MyIntArray xln)
		{
			Input = input;
			Output = output;
			Inline = inln;
			Xline = xln;
		}
		
		public void run()
		{
			int nfiles = Input.length;
			// With several files, bar 0 tracks files and the last bar tracks traces. With one
			// file, the single bar 0 tracks traces.
			if (nfiles > 1)
			{
				ProgMon = new MyProgressMonitor(dialog,2,"Export selected 3Ds ");
				ProgMon.SetRange(0,0,nfiles);
				ProgMon.ShowBar(0,true);
				ProgMon.setVisible(true);
			}
			else
				ProgMon = new MyProgressMonitor(dialog,1,"Export selected 3D");
			// Counts exactly the slots the copy loop below will write: mapped traces, plus empty
			// slots when padding. Slots marked -2 are never counted.
			int LiveTraces = 0;
			for (int t=0; t<Ntr; t++)
			{
				int tr = Range.Get(t);
				if (tr > 0 || (Parms.Pad && tr == 0))
					LiveTraces++;
			}
			for (int i=0;i<nfiles;i++)
			{
				if (nfiles > 1)
				{
					ProgMon.SetString(0,new String("Writing file " + Input[i].getName()));
					ProgMon.SetValue(0,i + 1);
					ProgMon.ShowBar(0,true);
				}
				// Each input is paired with the slot map built from the first checked file.
				Segy_2 SegyIn = new Segy_2(Input[i],true);
				SegyOutput3D SegyOut = new SegyOutput3D(dialog.getContentPane(),Output[i],SegyIn);
				SegyOut.StartTime = 0;
				SegyOut.EndTime = Parms.OutputRecLen;
				SegyOut.SetFormatCode(Parms.OutputFormat);
				SegyOut.SetRecordLength(SegyOut.EndTime);
				// Samples per trace come from record length and sample rate. This is the inverse
				// of the default shown in the dialog: 4004 * 1000 / 4000 gives 1001 samples.
				SegyOut.SetSamplesPerTrace(SegyOut.EndTime * 1000 / SegyOut.SampleRate());
				SegyOut.OutputFormatCodes(defaults.GetIeeeFloatCode(), defaults.GetSingleByteCode());
				SegyOut.StartTrace = 1;
				// The input's format code is taken from the dialog choice before any trace is
				// copied.
				SegyIn.SetFormatCode(Parms.InputFormat);
				SegyOut.SetHighByteOrder(Parms.HighByte);
				// Geometry from the corner points is only set when padding, since only then are
				// the origin and deltas parsed.
				if (Parms.Pad)
				{
					SegyOut.SetGeometry(Parms.InlineStart, Parms.InlineEnd, Parms.XlineStart, Parms.XlineEnd, 
							Parms.Xorigin, Parms.Yorigin, Parms.InlineDeltaX, Parms.InlineDeltaY, 
							Parms.XlineDeltaX, Parms.XlineDeltaY, Parms.InlineStep, Parms.XlineStep);
				}
				SegyOut.SetupSegy3D(Parms.Rpol, Parms.InlineByte, Parms.XlineByte, Parms.Xbyte, Parms.Ybyte, 
						Parms.LnXlFormat, Parms.XyFormat, LiveTraces);
				int OutputTrace = 1;
				int bar = ProgMon.GetNumBars() - 1;
				ProgMon.SetIndeterminate(bar,false);
				ProgMon.SetString(bar,"Write traces");
				ProgMon.SetRange(bar,1,Ntr);
				ProgMon.ShowBar(bar,true);
				ProgMon.setVisible(true);               
				// The input's current trace position is saved here and restored after the file is
				// written.
				int curtrace = SegyIn.GetTrace();
				for (int t=0; t<Ntr;t++)
				{
					int tr = Range.Get(t);
					// With padding on, an empty slot is written using input trace 1 as source with
					// both flags set. A mapped slot copies its own input trace. Slots that are -2,
					// or 0 without padding, write nothing and do not advance OutputTrace.
					if (tr == 0 && Parms.Pad)
					{
						SegyOut.CopyTrace(1,OutputTrace++,Inline.Get(t),Xline.Get(t),true,true);
					}
					else if (tr > 0)
						SegyOut.CopyTrace(tr,OutputTrace++,Inline.Get(t),Xline.Get(t),Parms.Pad,false);
					if (OutputTrace % 100 == 0)
					{
						ProgMon.SetString(bar,"Exporting trace " + OutputTrace);
						ProgMon.SetValue(bar,OutputTrace);
					}
					// Cancelling closes both files and stops all remaining files. Range is not
					// closed on this path.
					if (ProgMon.IsCancelled())
						interrupt();
					if(isInterrupted())
					{
						SegyIn.SegyClose();
						SegyOut.SegyClose();
						ProgMon.setVisible(false);
						JOptionPane.showMessageDialog(dialog,"SEGY 3D export halted by user.","Export3DSegy",JOptionPane.INFORMATION_MESSAGE);
						return;
					}						
				}
				ProgMon.setVisible(false);	
				// Rewrite inline, xline and x,y coordinates in the trace headers
				if (Parms.Pad)
				{
					if (!Write3DTraceHeaders(SegyOut))
					{
						Range.Close();
						SegyIn.SegyClose();
						SegyOut.SegyClose();
						ProgMon.setVisible(false);
						JOptionPane.showMessageDialog(dialog,"SEGY 3D export halted by user.","Export3DSegy",JOptionPane.INFORMATION_MESSAGE);
						return;
					}
				}
				// After a re-orient, the user is asked once whether to exchange the two line
				// number fields in the written headers. The answer applies to every later file of
				// this instance.
				if (Parms.Reorient)
				{
					if (!SwapSet)
					{
						if (JOptionPane.showConfirmDialog(dialog,"After 3D re-orientation swap the inline xline byte locations so that the new inlines\nwhich were xlines will be written in the original inline byte location and vice-versa for the new xlines\n Otherwise leave them alone",
								"Swap byte locationsDlg", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
							SwapInXl = true;
						SwapSet = true;
					}
					if (SwapInXl)
					{
						if (!SwapInlineXline(SegyOut))
						{
							ProgMon.setVisible(false);
							JOptionPane.showMessageDialog(dialog,"SEGY 3D export halted by user.","Export3DSegy",JOptionPane.INFORMATION_MESSAGE);
							Range.Close();
							SegyIn.SegyClose();
							SegyOut.SegyClose();
							return; 
						}
					} 
				}
				if (EditFlag)
				{
					SegyOut.SetEditFlag(defaults.GetTextHeaderFormat());
				}         
				// OutputTrace was advanced past the last trace written, so OutputTrace - 1 is the
				// count of traces written.
				SegyOut.CloseSegyFile(OutputTrace - 1);
				SegyOut.SegyClose();
				SegyIn.SetTrace(curtrace);
				SegyIn.SegyClose();
			}
			// Range is closed only after every file is written. The SegyInfo and defaults are
			// updated only when no file was cancelled.
			Range.Close();
			UpdateSegyInfo();
			UpdateDefaults();
			JOptionPane.showMessageDialog(dialog,"SEGY 3D export complete\nClick \"Cancel\" button to dismiss dialog","SEGY 3D export",JOptionPane.INFORMATION_MESSAGE);
		}
		
		/**
		 * Exchanges the inline and xline values in every trace header of the written file. The
		 * 1-based byte positions become 0-based offsets into the 240-byte header, read in the
		 * file's own byte order. For any format other than 16-bit, four bytes are moved as an int,
		 * so float fields keep their exact bit patterns. Returns false if cancelled part-way.
		 */
		private boolean SwapInlineXline(Segy_2 segyout)
		{
			int ntr = segyout.NumberOfTraces();
			int tmp = Parms.InlineByte;							
			int inlbyte = Parms.XlineByte - 1;
			int xlnbyte = tmp - 1;
			byte[] tbuff = new byte[240];
			ProgMon.SetIndeterminate(0,false);
			ProgMon.SetString(0,"Write inline xline in trace headers");
			ProgMon.setVisible(true);
			ProgMon.ShowBar(0,true);							
			ProgMon.SetRange(0,1,ntr);
			for (int t=1; t<=ntr;t++)
			{
				segyout.SetTrace(t);
				segyout.ReadSegy(TRACE,tbuff);
				ByteBuffer binhd = ByteBuffer.wrap(tbuff);
				if(segyout.HighByteOrder())	
					binhd.order(ByteOrder.BIG_ENDIAN);
				else
					binhd.order(ByteOrder.LITTLE_ENDIAN);
				if(Parms.LnXlFormat == SHORT_INT)
				{
					short inln = binhd.getShort(inlbyte);
					short xln = binhd.getShort(xlnbyte);
					binhd.putShort(inlbyte,xln);
					binhd.putShort(xlnbyte,inln);
				}
				else
				{
					int inln = binhd.getInt(inlbyte);
					int xln = binhd.getInt(xlnbyte);
					binhd.putInt(inlbyte,xln);
					binhd.putInt(xlnbyte,inln);
				}
				segyout.WriteSegy(TRACE,tbuff);
				if(t % 100 == 0)
					ProgMon.SetValue(0,t);
				if (ProgMon.IsCancelled())
					return false;
			}
			ProgMon.setVisible(false);
			return true;
		}
		
		private void BailOut(Segy_2 SegyIn, SegyOutput3D SegyOut)
		{
			ProgMon.setVisible(false);
			JOptionPane.showMessageDialog(dialog,"SEGY 3D export halted by user.","Export3DSegy",JOptionPane.INFORMATION_MESSAGE);
			if (SegyIn != null)
				SegyIn.SegyClose();
			if (SegyOut != null)
				SegyOut.SegyClose();
		}
		
		/**
		 * Rewrites inline, xline, X and Y in sequential output traces starting at trace 1. Each
		 * trace is read, its four header values are written in the chosen formats, and the trace
		 * is written back to the same number. Returns false if cancelled.
		 */
		private boolean Write3DTraceHeaders(Segy_2 segy)
		{	
			int nInlns = (Parms.InlineStart - Parms.Inline1) / Parms.InlineStep;
			int nXlns = (Parms.XlineStart - Parms.Xline1) / Parms.XlineStep;
			int n = 1;
			ProgMon.SetIndeterminate(0,false);
			ProgMon.SetString(0,"Write trace headers");
			ProgMon.setVisible(true);
			ProgMon.ShowBar(0,true);
			ProgMon.SetRange(0,1,segy.NumberOfTraces());
			for(int i=0;i<nInlns;i++)
			{
				for(int j=0;j<nXlns;j++)
				{
					int Inline = Parms.InlineStart + (i * Parms.InlineStep);
					int Xline =  Parms.XlineStart + (j * Parms.XlineStep);
					// Coordinates grow from the origin by the per-step deltas. For example, origin
					// X 1000, InlineDeltaX 25, XlineDeltaX 0 and 4 inline steps give X = 1100.
					float X = Parms.Xorigin + (Parms.InlineDeltaX * ((Inline - Parms.InlineStart) / Parms.InlineStep) 
							+ Parms.XlineDeltaX * ((Xline - Parms.XlineStart) / Parms.XlineStep));
					float Y = Parms.Yorigin + (Parms.InlineDeltaY * ((Inline - Parms.InlineStart) / Parms.InlineStep) 
							+ Parms.XlineDeltaY * ((Xline - Parms.XlineStart) / Parms.XlineStep));
					segy.ReadTrace(n);
					segy.WriteTraceValue(Parms.InlineByte, Inline, Parms.LnXlFormat);
					segy.WriteTraceValue(Parms.XlineByte, Xline, Parms.LnXlFormat);
					segy.WriteTraceValue(Parms.Xbyte, X, Parms.XyFormat);
					segy.WriteTraceValue(Parms.Ybyte, Y, Parms.XyFormat);
					segy.WriteTrace(n++);
					if (n % 100 == 0)
					{
						ProgMon.SetString(0,new String("Writing trace header for trace  " + n));
						ProgMon.SetValue(0,n);
					}
					if (ProgMon.IsCancelled())
						return false;
				}
			}
			ProgMon.setVisible(false);
			return true;
		}
	}
	
    /**
     * Export dialog: file list on top, range and format options in the middle, corner-point
     * geometry for padding at the bottom. Its fields are read directly by HeaderParms and by the
     * worker threads.
     */
    private class Export3DSegyDlg extends JDialog implements ActionListener
    {
	  	private JScrollPane scrollpane;
	  	private JPanel JpTop;
	  	private JPanel JpMiddle;
	  	private JPanel JpBottom;
	  	private FilesPanel FileList;	 
	  	protected boolean Ok = false;
	  	private MyButton BrowseBtn;
	  	private MyTextField OutputDirectory;
	  	private MyTextField InlineStart;
	  	private MyTextField InlineEnd;
	  	private MyTextField InlineStep;
	  	private MyTextField XlineStart;
	  	private MyTextField XlineEnd;
	  	private MyTextField XlineStep;
	  	private MyTextField InlineByte;
	  	private MyTextField XlineByte;
	  	private MyComboBox InlineFormatList;
	  	private MyComboBox InputFormatList;
	  	private MyComboBox OutputFormatList;
	  	private MyTextField OutputRecordLength;
	  	private JCheckBox HighByteOrder;
	  	private JCheckBox ReversePolarity;
	  	private JCheckBox LiveTrace;	  	
	  	private JCheckBox TracePad;
	  	private JCheckBox Reorient;
	      private JLabel label_40;
	private MyTextField Inline1;
	private MyTextField Inline2;
	private MyTextField Inline3;
	private MyTextField Inline4;
	      private JLabel label_20;
	      private JLabel label_21;
	      private JLabel label_22;
	      private JLabel label_22a;
	      private JLabel label_22b;
	      private JLabel label_22c;
	      private JLabel label_First;
	      private JLabel label_24;
	      private JLabel label_25;
	      private JLabel label_26;
	      private JLabel label_23;
	      private JLabel label_27;
	      private JLabel label_28;
	      private JLabel label_29;
	      private JLabel label_30;
	      private JLabel label_31;
	      private JLabel label_32;
	      private JLabel label_33;
	      private JLabel label_34;
	      private JLabel label_35;
	      private JLabel label_36;
	      private JLabel label_37;
	      private JLabel label_38;
	      private JLabel label_39;
	      private JLabel label_41;
	      private JRadioButton AutoFill;
	      private JRadioButton ManualFill;
	      private MyButton AutoFillAllBtn;
	      private MyTextField Xline1;
	      private MyTextField Xline2;
	      private MyTextField Xline3;
	      private MyTextField Xline4;
	      private MyTextField Xcoord1;
	      private MyTextField Xcoord2;
	      private MyTextField Xcoord3;
	      private MyTextField Xcoord4;
	      private MyTextField Ycoord1;
	      private MyTextField Ycoord2;
	      private MyTextField Ycoord3;
	      private MyTextField Ycoord4;
	      private MyButton AutoFill1Btn;
	      private MyButton AutoFill2Btn;
	      private MyButton AutoFill3Btn;
	      private MyTextField XbytePosition;
	      private MyTextField YbytePosition;
	      private MyComboBox XyFormatList;
	      private MyTextField InlineSpacing;
	      private MyTextField XlineSpacing;
	      private MyButton CheckBtn;
	      private MyButton ExportBtn;
	      private MyButton HelpBtn;
	      private MyButton CancelBtn;
	private MyTextField XyScalar;
	      /**
	       * Number of selected working sets, set while the file list is built; it is the number of
	       * rows shown.
	       */
	      private int NumSelected;
 
	  	
		/**
		 * All three panels must exist before DisablePadDlg runs, because that method enables or
		 * disables bottom-panel components. Padding starts unchecked, so the bottom section starts
		 * disabled and Export starts enabled.
		 */
		private Export3DSegyDlg(Vector FileListBox)
		{
			super(MyParent);
			setSize(new Dimension(700,1000));
			JPanel pane = new JPanel();
			setTitle("Export Padded 3Ds");
		    pane.setLayout(new BorderLayout());
		    JpTop = new JPanel();
		    JpMiddle = new JPanel();
		    JpBottom = new JPanel();
			InitializeTopPanel(FileListBox);
			InitializeMiddlePanel();
			InitializeBottomPanel();
			pane.add("North", JpTop);
			pane.add("Center", JpMiddle);
			pane.add("South", JpBottom);
			// The content panel is sized slightly below the dialog so the scroll pane fits inside
			// the window border.
			pane.setPreferredSize(new Dimension(getWidth()-20,getHeight()-25));
		    JScrollPane scroller = new JScrollPane(pane);
			getContentPane().add(scroller);
			setLocationRelativeTo(MyParent);
			DisablePadDlg(TracePad.isSelected());
		}
		
		private void InitializeTopPanel(Vector FileListBox)
		{
			FileList = new FilesPanel(FileListBox);
			JScrollPane scroller = new JScrollPane(FileList);
			scroller.setPreferredSize(new Dimension(getWidth(),140));
			JpTop.add(scroller);
		}
		
		/**
		 * One row per selected working set: an Export check box (pre-checked), the read-only input
		 * name and an editable output name. The output name is the input name up to its first '.',
		 * plus ".sgy", so "survey.v2.segy" becomes "survey.sgy".
		 */
		private class FilesPanel extends JPanel
		{
		    private JLabel  LbExport = new JLabel("Export");
		    private JLabel  LbInput;
		    private JLabel  LbOutput;
		    private JCheckBox[] Export;
		    private MyTextField[] InputFile;
		    private MyTextField[] ExportFile;
		    private File[] Sgys;
		 
		    private FilesPanel(Vector FileListBox)
		    {
		    	LbExport.setPreferredSize(new Dimension(50,25));
		    	LbInput = new JLabel("    Input File");
		    	LbInput.setPreferredSize(new Dimension(300,25));
		        LbOutput = new JLabel("Output File");
		        LbOutput.setPreferredSize(new Dimension(300,25));
				int nfiles = FileListBox.size();
				NumSelected = 0;
				for (int i=0;i<nfiles;i++)
				{
					WorkingSet set = (WorkingSet)FileListBox.get(i);
					if (set.GetSelected())
						NumSelected++;
				}
				Export = new JCheckBox[NumSelected];
				InputFile = new MyTextField[NumSelected];
		        ExportFile = new MyTextField[NumSelected];
		        Sgys = new File[NumSelected];
				int n = 0;
				for (int i=0;i<nfiles;i++)
				{
					WorkingSet set = (WorkingSet)FileListBox.get(i);
					if (set.GetSelected())
					{
						File f = set.GetFile();
						Sgys[n] = f;
						String fname = f.getName();
						Export[n] = new JCheckBox();
						Export[n].setPreferredSize(new Dimension(50,25));
						Export[n].setSelected(set.GetSelected());
						InputFile[n] = new MyTextField(fname);
						InputFile[n].setPreferredSize(new Dimension(300,25));
						InputFile[n].setEditable(false);
		                if((fname.indexOf('.')) != -1)
		                  fname = fname.substring(0,fname.indexOf('.'));
		                fname = fname + ".sgy";
		                ExportFile[n] = new MyTextField(fname);
		                ExportFile[n].setPreferredSize(new Dimension(300,25));
		                n++;
					}
				}
				// Null layout with absolute bounds: a 30-pixel header row plus 30 pixels per file
				// row, which sets the panel height for the scroll pane.
				setLayout(null);
				setPreferredSize(new Dimension(670,30 + (NumSelected *30)));
		        addComponent(this,LbExport,5,5,50,20);
		        addComponent(this,LbInput,70,5,280,20);
		        addComponent(this,LbOutput,360,5,280,20);                              
		        int Y = 30;
				for (int i=0;i<NumSelected;i++)
				{
					addComponent(this,Export[i],10,Y,50,25);
					addComponent(this,InputFile[i],70,Y,285,25);
					addComponent(this,ExportFile[i],360,Y,285,25);
					Y+=30;
				}
		    }
		    
		 	/**
		 	 * Counts only the rows still checked. This sizes the Input and Output arrays in
		 	 * Write3DSegy.
		 	 */
		 	private int GetNumSelected()
			{
				int num =0;
				for (int i=0;i<Export.length;i++)
				{
					if (Export[i].isSelected())
						num++;
				}
				return num;
			}
			
			/**
			 * Index is a row of the list, whether or not that row is checked.
			 */
			private File GetSegy(int indx)
			{
				return Sgys[indx];
			}      
		}

		/**
		 * Builds the range, byte position, format and option controls from the current volume's
		 * SegyInfo and the stored defaults.
		 */
		private void InitializeMiddlePanel()
		{
			Segy_2 segy = MyParent.GetCurrentSegy();
			JLabel LbOutput = new JLabel("Output");
			JLabel label_1 = new JLabel("Start");
			JLabel label_2 = new JLabel("End");
			JLabel label_3 = new JLabel("Increment");
			JLabel label_4 = new JLabel("InLines");
			JLabel label_5 = new JLabel("Xlines");
			JLabel label_expdir = new JLabel("Exported files will be saved in directory");
			// A zero start or end is shown as blank, so the IsEmpty checks in Write3DSegy and
			// Auto-Fill All treat it as not entered.
			if (Info.MinInline == 0)
				InlineStart = new MyTextField("");
			else
				InlineStart = new MyTextField(String.valueOf(Info.MinInline));
			if (Info.MaxInline == 0)
				InlineEnd = new MyTextField("");
			else
				InlineEnd = new MyTextField(String.valueOf(Info.MaxInline));
			InlineStep = new MyTextField(String.valueOf(Info.InlineStep));
			if (Info.MinXline == 0)
				XlineStart = new MyTextField("");
			else
				XlineStart = new MyTextField(String.valueOf(Info.MinXline));
			if (Info.MaxXline == 0)
				XlineEnd = new MyTextField("");
			else
				XlineEnd = new MyTextField(String.valueOf(Info.MaxXline));
			XlineStep = new MyTextField(String.valueOf(Info.XlineStep));
			JLabel label_6 = new JLabel("Byte Pos");
			JLabel label_7 = new JLabel("Inline");
			JLabel label_8 = new JLabel("Xline");
			InlineByte = new MyTextField(String.valueOf(defaults.GetInlineByte()));
			XlineByte = new MyTextField(String.valueOf(defaults.GetXlineByte()));
			// Five entries whose indices match the format constants 0 to 4. The same list serves
			// the line format, input format and output format boxes.
			String[] formats = { "16 bit integer", "32 bit integer", "IBM float", "IEEE float", "8 bit integer"};
			InlineFormatList = new MyComboBox(formats,defaults.GetInlineFormat());
			JLabel label_9 = new JLabel("Inline / Xline format");
			BrowseBtn = new MyButton("Browse");
			BrowseBtn.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					BrowseBtn_actionPerformed(e);
				}
			});
			OutputDirectory = new MyTextField(MyDirs.GetDirectoryPath(MyDirectories.SEGY_3D_DIR));
			JLabel label_10 = new JLabel("Input sample format");
			JLabel label_11 = new JLabel("Output sample format");
			InputFormatList = new MyComboBox(formats,segy.FormatCode());
			OutputFormatList = new MyComboBox(formats,IBM_FLOAT);
			// A 16-bit input keeps 16-bit output by default. Every other input format defaults to
			// IBM float output.
			if (InputFormatList.getSelectedIndex() == SHORT_INT)
				OutputFormatList.setSelectedIndex(SHORT_INT);
			else
				OutputFormatList.setSelectedIndex(IBM_FLOAT);
			JLabel label_12 = new JLabel("Output record length");
			// Default record length is samples times sample rate divided by 1000. For example,
			// 1001 samples at 4000 give 4004.
			OutputRecordLength = new MyTextField(String.valueOf(segy.SamplesPerTrace() * segy.SampleRate() / 1000));
			HighByteOrder = new JCheckBox("Output in high byte order",segy.HighByteOrder());
			ReversePolarity = new JCheckBox("Reverse polarity from input");
			LiveTrace = new JCheckBox("Export live traces only");
			TracePad = new JCheckBox("Pad missing traces",false);
			TracePad.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					DisablePadDlg(TracePad.isSelected());
				}
			});
			Reorient = new JCheckBox("Re-Orient 3D (See online help)");
			JpMiddle.setPreferredSize(new Dimension(670,350));
			JpMiddle.setBorder(BorderFactory.createRaisedBevelBorder());
			JpMiddle.setLayout(null);                             
			addComponent(JpMiddle,LbOutput,16,8,48,24);
			addComponent(JpMiddle,label_1,74,8,48,24);
			addComponent(JpMiddle,label_2,130,8,48,24);
			addComponent(JpMiddle,label_3,168,8,88,24);
			addComponent(JpMiddle,label_4,16,32,48,24);
			addComponent(JpMiddle,label_5,16,56,48,24);
			addComponent(JpMiddle,InlineStart,72,32,48,24);
			addComponent(JpMiddle,InlineEnd,120,32,48,24);
			addComponent(JpMiddle,InlineStep,168,32,48,24);
			addComponent(JpMiddle,XlineStart,72,56,48,24);
			addComponent(JpMiddle,XlineEnd,120,56,48,24);
			addComponent(JpMiddle,XlineStep,168,56,48,24);
			addComponent(JpMiddle,label_6,64,88,80,24);
			addComponent(JpMiddle,label_7,16,112,48,24);
			addComponent(JpMiddle,label_8,16,136,48,24);
			addComponent(JpMiddle,InlineByte,64,112,48,24);
			addComponent(JpMiddle,XlineByte,64,136,48,24);
			addComponent(JpMiddle,label_9,160,88,130,24);
			addComponent(JpMiddle,InlineFormatList,152,112,128,24);
			addComponent(JpMiddle,label_10,328,8,144,24);
			addComponent(JpMiddle,label_11,464,8,144,24);
			addComponent(JpMiddle,InputFormatList,328,40,120,24);
			addComponent(JpMiddle,OutputFormatList,464,40,120,24);
			addComponent(JpMiddle,label_12,328,80,140,24);
			addComponent(JpMiddle,OutputRecordLength,464,80,72,24);
			addComponent(JpMiddle,HighByteOrder,328,128,312,16);
			addComponent(JpMiddle,ReversePolarity,328,152,312,16);
			addComponent(JpMiddle,LiveTrace,328,176,312,16);
			addComponent(JpMiddle,TracePad,328,200,312,16);
			addComponent(JpMiddle,Reorient,328,224,312,16); 				   
			addComponent(JpMiddle,label_expdir,152,250,408,22);
			addComponent(JpMiddle,BrowseBtn,16,274,120,24);
			addComponent(JpMiddle,OutputDirectory,152,274,408,24);    
		}
		
		/**
		 * Builds the corner-point section used only for padding: the auto/manual choice, the four
		 * corner rows, X/Y byte positions and format, spacing and the action buttons.
		 */
		private void InitializeBottomPanel()
		{               
			JLabel  label_40 = new JLabel("Click \"Pad missing traces\" to enable this section");
			label_20 = new JLabel("Corner coordinates can be inside or outside export block");
			label_21 = new JLabel("3 points must form an L shape");
			AutoFill = new JRadioButton("Find corner coordinates automatically",true);
			AddRadioListener(AutoFill);
			ManualFill = new JRadioButton("Read corner coordinates from user defined headers or enter manually");
			AddRadioListener(ManualFill);
			ButtonGroup FillGroup = new ButtonGroup();
			FillGroup.add(AutoFill);
			FillGroup.add(ManualFill);
			AutoFillAllBtn = new MyButton("Auto-Fill All","Automatically read corner coordinates from headers and compute line spacing");
			AutoFillAllBtn.setBorder(BorderFactory.createRaisedBevelBorder());
			AutoFillAllBtn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					AutoFillAllBtn_actionPerformed(e);
				}
			});
			AutoFillAllBtn.setEnabled(true);
			label_22 = new JLabel("Inline");
			label_22a = new JLabel("Xline");
			label_22b = new JLabel("X Coord");
			label_22c = new JLabel("Y Coord");
			label_First = new JLabel("First");
			label_24 = new JLabel("First");
			label_25 = new JLabel("Last");
			label_26 = new JLabel("Last");
			Inline1 = new MyTextField("");
			Inline2 = new MyTextField("");
			Inline3 = new MyTextField("");
			Inline4 = new MyTextField("");
			label_23 = new JLabel("First");
			label_27 = new JLabel("Last");
			label_28 = new JLabel("First");
			label_29 = new JLabel("Last");
			Xline1 = new MyTextField("");
			Xline2 = new MyTextField("");
			Xline3 = new MyTextField("");
			Xline4 = new MyTextField("");
			Xcoord4 = new MyTextField("");
			Xcoord2 = new MyTextField("");
			Xcoord3 = new MyTextField("");
			Xcoord1 = new MyTextField("");
			Ycoord1 = new MyTextField("");
			Ycoord2 = new MyTextField("");
			Ycoord3 = new MyTextField("");
			Ycoord4 = new MyTextField("");
			// Buttons 1 and 2 fill corner rows 1 and 2. Button 3 fills row 4 and is placed beside
			// that row, leaving row 3 to be computed by Check.
			AutoFill1Btn = new MyButton("Fill corner 1");		
			AutoFill1Btn.setActionCommand("1");
			AutoFill1Btn.addActionListener(this);
			AutoFill2Btn = new MyButton("Fill corner 2");
			AutoFill2Btn.setActionCommand("2");
			AutoFill2Btn.addActionListener(this);
			AutoFill3Btn = new MyButton("Fill corner3");
			AutoFill3Btn.setActionCommand("3");
			AutoFill3Btn.addActionListener(this);
			label_30 = new JLabel("To fill corners scroll main");
			label_31 = new JLabel("window to desired trace and");
			label_32 = new JLabel(" click on appropriate button");
			label_33 = new JLabel("Byte position");
			label_34 = new JLabel("X");
			label_35 = new JLabel("Y");
			XbytePosition = new MyTextField(String.valueOf(defaults.GetXByte()));
			YbytePosition = new MyTextField(String.valueOf(defaults.GetYByte()));
			label_36 = new JLabel("X / Y format");
			// Only four entries here, with no 8-bit integer choice for X/Y values.
			String[] formats = { "16 bit integer", "32 bit integer", "IBM float", "IEEE float" };
			XyFormatList = new MyComboBox(formats,defaults.GetXFormat());
			label_37 = new JLabel("Inline spacing");
			label_38 = new JLabel("Xline spacing");
			InlineSpacing = new MyTextField("");
			XlineSpacing = new MyTextField("");
			CheckBtn = new MyButton("Check");
			CheckBtn.setActionCommand("Check");
			CheckBtn.addActionListener(this);
			ExportBtn = new MyButton("Export");
			// Export and Cancel share Btn_actionPerformed and differ only by the flag passed.
			ExportBtn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					Btn_actionPerformed(e,true);
				}
			});
			HelpBtn = new MyButton("Help");
			HelpBtn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					HelpBtn_actionPerformed(e);
				}
			});
			CancelBtn = new MyButton("Cancel");
			CancelBtn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					Btn_actionPerformed(e,false);
				}
			});
			label_41 = new JLabel("X  / Y Scalar");
			XyScalar = new MyTextField("1.0");		
			JpBottom.setPreferredSize(new Dimension(670,480));
			JpBottom.setBorder(BorderFactory.createRaisedBevelBorder());
			JpBottom.setLayout(null);                             
			addComponent(JpBottom,label_40,60,12,402,24);
			addComponent(JpBottom,label_20,72,36,394,24);
			addComponent(JpBottom,label_21,112,60,240,16);		
			addComponent(JpBottom,AutoFill,24,90,270,24);
			addComponent(JpBottom,ManualFill,24,118,600,24);
			addComponent(JpBottom,AutoFillAllBtn,368,90,88,24);
			addComponent(JpBottom,label_22,72,208,328,24);
			addComponent(JpBottom,label_22a,168,208,328,24);
			addComponent(JpBottom,label_22b,216,208,328,24);
			addComponent(JpBottom,label_22c,288,208,328,24);
			addComponent(JpBottom,label_First,24,232,48,24);
			addComponent(JpBottom,label_24,24,256,48,24);
			addComponent(JpBottom,label_25,24,280,48,24);
			addComponent(JpBottom,label_26,24,304,48,24);
			addComponent(JpBottom,Inline1,72,232,40,24);
			addComponent(JpBottom,Inline2,72,256,40,24);
			addComponent(JpBottom,Inline3,72,280,40,24);
			addComponent(JpBottom,Inline4,72,304,40,24);
			addComponent(JpBottom,label_23,128,232,40,24);
			addComponent(JpBottom,label_27,128,256,40,24);
			addComponent(JpBottom,label_28,128,280,40,24);
			addComponent(JpBottom,label_29,128,304,40,24);
			addComponent(JpBottom,Xline1,168,232,40,24);
			addComponent(JpBottom,Xline2,168,256,40,24);
			addComponent(JpBottom,Xline3,168,280,40,24);
			addComponent(JpBottom,Xline4,168,304,40,24);
			addComponent(JpBottom,Xcoord1,216,232,72,24);
			addComponent(JpBottom,Xcoord2,216,256,72,24);
			addComponent(JpBottom,Xcoord3,216,280,72,24);
			addComponent(JpBottom,Xcoord4,216,304,72,24);
			addComponent(JpBottom,Ycoord1,288,232,72,24);
			addComponent(JpBottom,Ycoord2,288,256,72,24);
			addComponent(JpBottom,Ycoord3,288,280,72,24);
			addComponent(JpBottom,Ycoord4,288,304,72,24);
			addComponent(JpBottom,AutoFill1Btn,368,232,88,24);
			addComponent(JpBottom,AutoFill2Btn,368,256,88,24);
			addComponent(JpBottom,AutoFill3Btn,368,304,88,24);
			addComponent(JpBottom,label_30,448,152,304,16);
			addComponent(JpBottom,label_31,448,168,304,16);
			addComponent(JpBottom,label_32,448,184,304,16);
			addComponent(JpBottom,label_33,504,208,96,16);
			addComponent(JpBottom,label_34,504,224,24,16);
			addComponent(JpBottom,label_35,504,248,24,16);
			addComponent(JpBottom,XbytePosition,528,224,48,24);
			addComponent(JpBottom,YbytePosition,528,248,48,24);
			addComponent(JpBottom,XyFormatList,488,304,112,24);
			addComponent(JpBottom,label_36,504,280,102,24);
			addComponent(JpBottom,label_37,68,336,100,24);
			addComponent(JpBottom,label_38,68,360,100,24);
			addComponent(JpBottom,InlineSpacing,168,336,48,24);
			addComponent(JpBottom,XlineSpacing,168,360,48,24);
			addComponent(JpBottom,CheckBtn,224,344,80,32);
			addComponent(JpBottom,label_41,504,332,102,24);
			addComponent(JpBottom,XyScalar,514,355,48,24);
			addComponent(JpBottom,ExportBtn,16,416,104,48);
			addComponent(JpBottom,HelpBtn,244,416,104,48);
			addComponent(JpBottom,CancelBtn,472,416,104,48);		
		}

		private void addComponent(Container container, Component c, int x, int y, int width, int height)
	    {
			c.setBounds(x,y,width,height);
			container.add(c);
		}
		
		/**
		 * The dialog itself listens to Check and the three corner buttons. Any command other than
		 * "Check" is passed on as a corner fill.
		 */
		public void actionPerformed(ActionEvent e)
		{
			if (e.getActionCommand() == "Check")
			{
				CheckBtnPressed();
			}
			else
				FillAutoBox(e.getActionCommand());
		}
		
		/**
		 * Both radio buttons get the same handler. Auto mode enables only Auto-Fill All; manual
		 * mode enables the three corner buttons and Check.
		 */
		private void AddRadioListener(JRadioButton but)
		{
			but.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (AutoFill.isSelected())
					{
						AutoFillAllBtn.setEnabled(true);
						AutoFill1Btn.setEnabled(false);
						AutoFill2Btn.setEnabled(false);
						AutoFill3Btn.setEnabled(false);
						CheckBtn.setEnabled(false);
					}
					else
					{
						AutoFillAllBtn.setEnabled(false);
						AutoFill1Btn.setEnabled(true);
						AutoFill2Btn.setEnabled(true);
						AutoFill3Btn.setEnabled(true);
						CheckBtn.setEnabled(true);
					}
				}
			});
		}
		
		/**
		 * Fills all four corner rows and both spacings from the current volume through Corners3D,
		 * then enables Export. Needs xline start, end and both steps; inline start and end are not
		 * read here.
		 */
		private void AutoFillAllBtn_actionPerformed(ActionEvent e)
		{
			int []inlines;
			int []xlines;
			float []Xs;
			float []Ys;
			if (!XlineStart.IsEmpty() && !XlineEnd.IsEmpty() && !InlineStep.IsEmpty() && !XlineStep.IsEmpty() )
			{
	        	int start = Integer.parseInt(XlineStart.getText());
	        	int end = Integer.parseInt(XlineEnd.getText());
	        	int inlnstep = Integer.parseInt(InlineStep.getText());
	        	int xlnstep = Integer.parseInt(XlineStep.getText());
	        	Segy_2 segy = MyParent.GetCurrentSegy();
		    	// Xlines per inline are (end - start) / step + 1. For example, xlines 1 to 200
		    	// with step 1 give 200.
		    	Corners3D corners = new Corners3D(segy,(end - start) / xlnstep + 1,inlnstep,xlnstep,
		    			Integer.parseInt(InlineByte.getText()),Integer.parseInt(XlineByte.getText()),
		    			InlineFormatList.getSelectedIndex(),Integer.parseInt(XbytePosition.getText()),
		    			Integer.parseInt(YbytePosition.getText()),XyFormatList.getSelectedIndex());
		    inlines = corners.GetInlines();
		    xlines = corners.GetXlines();
		    Xs = corners.GetXs();
		    Ys = corners.GetYs();
		    Inline1.setText(String.valueOf(inlines[0]));
			Inline2.setText(String.valueOf(inlines[1]));
		    Inline3.setText(String.valueOf(inlines[2]));
			Inline4.setText(String.valueOf(inlines[3]));
		    Xline1.setText(String.valueOf(xlines[0]));
			Xline2.setText(String.valueOf(xlines[1]));
		    Xline3.setText(String.valueOf(xlines[2]));
		    Xline4.setText(String.valueOf(xlines[3]));
		    Xcoord1.setText(String.valueOf(Xs[0]));
			Xcoord2.setText(String.valueOf(Xs[1]));
		    Xcoord3.setText(String.valueOf(Xs[2]));
		    Xcoord4.setText(String.valueOf(Xs[3]));
		    Ycoord1.setText(String.valueOf(Ys[0]));
		    Ycoord2.setText(String.valueOf(Ys[1]));
		    Ycoord3.setText(String.valueOf(Ys[2]));
		    Ycoord4.setText(String.valueOf(Ys[3]));
		    InlineSpacing.setText(String.valueOf(corners.GetInlineSpacing()));
		    InlineSpacing.setCaretPosition(0);
		    XlineSpacing.setText(String.valueOf(corners.GetXlineSpacing()));
		    XlineSpacing.setCaretPosition(0);
		    ExportBtn.setEnabled(true);
			}
			else		
				JOptionPane.showMessageDialog(null,"Innline / Xline start, end, and step must be entered for this option to work", "Error",JOptionPane.ERROR_MESSAGE);

        }
		
		/**
		 * Opens the online help topic for this export.
		 */
		private void HelpBtn_actionPerformed(ActionEvent e)
		{
			new MyUrl("obvalix","oper","exp3d");
		}	
		/**
		 * Reads inline, xline, X and Y from the trace currently shown in the main window; the
		 * start and end trace are the same, so index 0 is that trace. X and Y are multiplied by
		 * the X/Y Scalar and truncated to int. For example, 123456.7 at scale 1.0 shows 123456.
		 */
		private void FillAutoBox(String btn)
		{   
			Segy_2 segy = MyParent.GetCurrentSegy();
			Xys inxln = segy.ReadXys(InlineFormatList.getSelectedIndex(),Integer.parseInt(InlineByte.getText()),
					Integer.parseInt(XlineByte.getText()),segy.GetTrace(),segy.GetTrace());
			Xys xy = segy.ReadXys(XyFormatList.getSelectedIndex(),Integer.parseInt(XbytePosition.getText()),
					Integer.parseInt(YbytePosition.getText()),segy.GetTrace(),segy.GetTrace());
			float xyscale = Float.parseFloat(XyScalar.getText());
			float x = xy.GetX(0) * xyscale;
			float y = xy.GetY(0) * xyscale;
			if (btn == "1")
			{
				Inline1.setText(String.valueOf((int)inxln.GetX(0)));	
				Xline1.setText(String.valueOf((int)inxln.GetY(0)));
				Xcoord1.setText(String.valueOf((int)x));
				Ycoord1.setText(String.valueOf((int)y));
			}
			else if (btn == "2")
			{
				Inline2.setText(String.valueOf((int)inxln.GetX(0)));	
				Xline2.setText(String.valueOf((int)inxln.GetY(0)));
				Xcoord2.setText(String.valueOf((int)x));
				Ycoord2.setText(String.valueOf((int)y));
			}		
			else if (btn == "3")
			{
				Inline4.setText(String.valueOf((int)inxln.GetX(0)));	
				Xline4.setText(String.valueOf((int)inxln.GetY(0)));
				Xcoord4.setText(String.valueOf((int)x));
				Ycoord4.setText(String.valueOf((int)y));
			}
		}
		
		/**
		 * Derives corner 3 and the line spacings from the manually entered corners 1, 2 and 4,
		 * then enables Export. Non-numeric corner fields show an error and leave Export unchanged.
		 */
		private void CheckBtnPressed()
		{	
			int Inln1;
			int Inln4;
			int Inln3;
			int Xln1;
			int Xln2;
			int Xln3;
			double X1;
			double Y1;
			double X2;
			double Y2;
			double X4;
			double Y4;

		 	int InlnInc = Integer.parseInt(dialog.InlineStep.getText());
			int XlnInc = Integer.parseInt(dialog.XlineStep.getText());
			
		 	try
		 	{
		 		Inln1 = Integer.parseInt(Inline1.getText());
		 		Inln4 = Integer.parseInt(Inline2.getText());
		 		Inln4 = Integer.parseInt(Inline4.getText());
		 		Inln3 = Inln4;
		 		Xln1 = Integer.parseInt(Xline1.getText());
		 		Xln2 = Integer.parseInt(Xline2.getText());
		 		Xln3 = Integer.parseInt(Xline4.getText());
		 		Xln3 = Xln1;
		 	}
		 	catch (NumberFormatException e)
		 	{
		 		JOptionPane.showMessageDialog(null,"Error in Inline or Xline", "Error",JOptionPane.ERROR_MESSAGE);
		 		return;
		 	}
		 	try
		 	{
		 		X1 = Double.parseDouble(Xcoord1.getText());
		 		Y1 = Double.parseDouble(Ycoord1.getText());
		 		X2 = Double.parseDouble(Xcoord2.getText());
		 		Y2 = Double.parseDouble(Ycoord2.getText());
		 		X4 = Double.parseDouble(Xcoord4.getText());
		 		Y4 = Double.parseDouble(Ycoord4.getText());
		 	}
		 	catch (NumberFormatException e)
		 	{
		 		JOptionPane.showMessageDialog(null,"Error in IX or Y coordinates", "Error",JOptionPane.ERROR_MESSAGE);
		 		return;
		 	}	     	
		 	double X3 = X4 - (X2 - X1);
		 	double Y3 = Y4 + (Y1 - Y2);
		 	
		 	// Inline spacing is the distance from corner 2 to corner 4 divided by the number of
		 	// inline steps between inlines 1 and 4. For example, 500 apart over inlines 100 to 120
		 	// with step 1 gives 25. Xline spacing is the distance from corner 1 to corner 2
		 	// divided by the xline steps between them.
		 	double InlnStep = Math.sqrt(Math.pow((X4 - X2),2) + Math.pow((Y4 - Y2),2)) / ((Inln4 - Inln1) / InlnInc);
		 	double XlnStep = Math.sqrt(Math.pow((X2 - X1),2) + Math.pow((Y2 - Y1),2)) / ((Xln2 - Xln1) / XlnInc);
		 	Inline3.setText(String.valueOf(Inln3));
		 	Xline3.setText(String.valueOf(Xln3));
		 	Xcoord3.setText(String.valueOf((int)X3));
		 	Ycoord3.setText(String.valueOf((int)Y3));
		 	InlineSpacing.setText(String.valueOf(InlnStep));
		 	InlineSpacing.setCaretPosition(0);
		 	XlineSpacing.setText(String.valueOf(XlnStep));
		 	XlineSpacing.setCaretPosition(0);
		 	ExportBtn.setEnabled(true);
		}
		    

		  /**
		   * A cancelled chooser leaves the directory field unchanged. A chosen directory is also
		   * remembered as the SEG-Y 3D directory for later use.
		   */
		  private void BrowseBtn_actionPerformed(ActionEvent e)
		  {
			  MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.SEGY_3D_DIR),
					  1, 1,"Select directory to write SEGY files", false);
			  String str = chooser.GetSelectedPath(dialog);
			  if (str == null)
				  return;
			  OutputDirectory.setText(str);
			  MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.SEGY_3D_DIR);
		  }
			 
		  /**
		   * Export starts the worker thread and returns at once, leaving the dialog open. Cancel
		   * only hides the dialog.
		   */
		  private void Btn_actionPerformed(ActionEvent e,boolean export)
		  {
			  if (export)
			  {
			   	 SetUpWriteSegy3D();
			  }
			  else
				setVisible(false);
	 	  }
		  
		/**
		 * Enables or disables the whole corner section with the padding box. When padding is on,
		 * the buttons follow the auto/manual choice. Turning padding on disables Export until
		 * Auto-Fill All or Check enables it again; turning it off re-enables Export.
		 */
		private void DisablePadDlg(boolean pad)
		{
			label_20.setEnabled(pad);
			label_21.setEnabled(pad);
			label_22.setEnabled(pad);
			label_22a.setEnabled(pad);
			label_22b.setEnabled(pad);
			label_22c.setEnabled(pad);
			AutoFill.setEnabled(pad);
			ManualFill.setEnabled(pad);
			label_First.setEnabled(pad);
			label_24.setEnabled(pad);
			label_25.setEnabled(pad);
			label_26.setEnabled(pad);
			Inline1.setEnabled(pad);
			Inline2.setEnabled(pad);
			Inline3.setEnabled(pad);
			Inline4.setEnabled(pad);
			label_23.setEnabled(pad);
			label_27.setEnabled(pad);
			label_28.setEnabled(pad);
			label_29.setEnabled(pad);
			Xline1.setEnabled(pad);
			Xline2.setEnabled(pad);
			Xline3.setEnabled(pad);
			Xline4.setEnabled(pad);
			Xcoord4.setEnabled(pad);
			Xcoord2.setEnabled(pad);
			Xcoord3.setEnabled(pad);
			Xcoord1.setEnabled(pad);
			Ycoord1.setEnabled(pad);
			Ycoord2.setEnabled(pad);
			Ycoord3.setEnabled(pad);
			Ycoord4.setEnabled(pad);
			if (!pad)
			{
				AutoFillAllBtn.setEnabled(pad);
				AutoFill1Btn.setEnabled(pad);
				AutoFill2Btn.setEnabled(pad);
				AutoFill3Btn.setEnabled(pad);
				CheckBtn.setEnabled(pad);
			}
			else if (pad)
			{
				AutoFillAllBtn.setEnabled(AutoFill.isSelected());
				AutoFill1Btn.setEnabled(ManualFill.isSelected());
				AutoFill2Btn.setEnabled(ManualFill.isSelected());
				AutoFill3Btn.setEnabled(ManualFill.isSelected());
				CheckBtn.setEnabled(ManualFill.isSelected());
			}
			label_30.setEnabled(pad);
			label_31.setEnabled(pad);
			label_32.setEnabled(pad);
			label_33.setEnabled(pad);
			label_34.setEnabled(pad);
			label_35.setEnabled(pad);
			XbytePosition.setEnabled(pad);
			YbytePosition.setEnabled(pad);
			label_36.setEnabled(pad);
			XyFormatList.setEnabled(pad);
			label_37.setEnabled(pad);
			label_38.setEnabled(pad);
			InlineSpacing.setEnabled(pad);
			XlineSpacing.setEnabled(pad);
			label_41.setEnabled(pad);
			XyScalar.setEnabled(pad);
			if(pad)
				ExportBtn.setEnabled(false);
			else
				ExportBtn.setEnabled(true);
	
		}

	}
}

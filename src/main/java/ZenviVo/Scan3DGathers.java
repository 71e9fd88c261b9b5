package ZenviVo;

import MyUtils.MyFormat;
import MyUtils.MyProgressMonitor;
import MyUtils.Xys;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Scans the trace headers of a 3D CDP gather SEGY file to read necessary information
 */
public class Scan3DGathers 
{
	private int InlineByte, XlineByte, LineFormat, XByte, YByte, XyFormat;			// Header info
	private int MinInline, MaxInline, MinXline, MaxXline, MinFold, MaxFold;
	private float MinOffset, MaxOffset, MinX, MaxX, MinY, MaxY;
	private boolean DrawFoldMap;
	
	private final Scan3DGathersDlg ScanDlg;
	private final Segy_2 GathSegy;
	private StringBuilder ErrorLog;			// Report errors and messages
	private int MaxErrors, ErrorCount;
	
	private int InlineStep, XlineStep;						// From dialog
	private float InlineSpacing, XlineSpacing;
	
	private ArrayList Bins;
	private final MeldeBex_2 Defaults;
	private FoldDisplayParms Parms = null;
	
	/**
	 * Class constructor
	 * @param w Parent window
	 * @param segy Segy object
	 * @param d Defaults
	 */
	public Scan3DGathers(Frame w, Segy_2 segy, MeldeBex_2 d)
	{			
		GathSegy = segy;
		Defaults = d;
		ScanDlg = new Scan3DGathersDlg(this, w, d);
	}

	/**
	 * Start scanning seismic data stored in SEGY file
	 */
	protected void StartScan()
	{
		DrawFoldMap = ScanDlg.DrawFoldMap();
		MaxErrors = ScanDlg.GetMaxErrors();
		ScanThread s = (new ScanThread(GathSegy.GetFilePath()));
		s.start();		
		
		return;	
	}
	
	/**
	 * Inner class to scan the SEGY file in the background and produce the report
	 */
	private class ScanThread  extends Thread 
	{		 
		Segy_2 ThrdSegy;
		int tr;	
		String SegyPath;
		boolean Errors;
		
		/**
		 * Constructor for the class
		 * Opens the segy file for background access
		 * @param path Segy file path
		 */
		private ScanThread(String path)
		{	
			// The thread opens its own Segy_2 on the same file instead of reading through
			// GathSegy.
			ThrdSegy = new Segy_2(new File(path), true);
			SegyPath = path;
		}

	/**
	 * Run this asynch thread
	 */
	public void run()
	{		
		FoldBin bin;
		// Dialog settings are read when the thread starts and stored in outer fields that
		// UpdateDefaults and PrintReport use later.
		InlineByte = ScanDlg.GetInlineByte();
		XlineByte = ScanDlg.GetXlineByte();
		InlineStep = ScanDlg.GetInlineStep();
		XlineStep = ScanDlg.GetXlineStep();
		LineFormat = ScanDlg.GetLineFormat();
		XByte = ScanDlg.GetXByte();
		YByte = ScanDlg.GetYByte();
		XyFormat = ScanDlg.GetXyFormat();
		int OffsetByte = ScanDlg.GetOffsetByte();
		int OffsetFormat = ScanDlg.GetOffsetFormat();
		int CurrInline = 0, CurrXline = 0;
		float CurrX = 0.0f, CurrY = 0.0f;
		ErrorCount = 0;
		
		MyProgressMonitor ProgMon = new MyProgressMonitor(ScanDlg, 1, "Scan 3D SEGY file");
		ProgMon.SetIndeterminate(0, false);
    	ProgMon.ShowBar(0, true);
    	ProgMon.setVisible(true);
    	ProgMon.SetRange(0,1,ThrdSegy.NumberOfTraces());
    	// Preallocated large to limit regrowth while one bin per inline/xline pair is appended.
    	Bins = new ArrayList(1000000);		// For all those fold plots
    	ErrorLog = new StringBuilder();					

		ThrdSegy.ReadTrace(1);				
		MinInline = (int) ThrdSegy.ReadTraceValue(InlineByte, LineFormat);
		MaxInline = MinInline;	
		CurrInline = MinInline;
		MinXline = (int) ThrdSegy.ReadTraceValue(XlineByte, LineFormat);
		MaxXline = MinXline;	
		CurrXline = MinXline;
		MinOffset = (float) ThrdSegy.ReadTraceValue(OffsetByte, OffsetFormat);
		MaxOffset = MinOffset;
		MinX =  (float) ThrdSegy.ReadTraceValue(XByte, XyFormat);
	    MaxX = MinX;
	    CurrX = MinX;
	    MinY =  (float) ThrdSegy.ReadTraceValue(YByte, XyFormat);
	    MaxY = MinY;
	    CurrY = MinY;
		
		// Trace 1 was read above and is the first trace of the first bin.
		int CdpTraceCount = 1;
	    // Seeded with the total trace count, which no bin can exceed, so the first real bin sets
	    // the minimum.
	    MinFold = ThrdSegy.NumberOfTraces();
	    MaxFold = 1;
	    		
		// Trace numbers start at 1 and trace 1 already seeded the min/max values. On a normal exit
		// tr ends at NumberOfTraces() + 1.
		for(tr = 2; tr <= ThrdSegy.NumberOfTraces(); tr++)
		{
		   	ThrdSegy.ReadTrace(tr);
		   	int inline = (int) ThrdSegy.ReadTraceValue(InlineByte, LineFormat);
		   	int xline = (int) ThrdSegy.ReadTraceValue(XlineByte, LineFormat);
		   	float x =  (float) ThrdSegy.ReadTraceValue(XByte, XyFormat);
		   	float y =  (float) ThrdSegy.ReadTraceValue(YByte, XyFormat);
		   	float offset = (float) ThrdSegy.ReadTraceValue(OffsetByte, OffsetFormat);
		   	
		   	if(CheckXys(x, y, tr) == false)					// Check XY's are valid
		   	{
		   		ErrorCount++;
		   		// This only sets the thread's interrupt flag. The trace is still fully counted,
		   		// and the scan stops at the check further down.
		   		if(CheckErrorCount(ErrorCount) == false) interrupt();
		   	}

		   	// The inline is tested first, so a trace that changes both inline and xline gets only
		   	// the inline step check, and its xline becomes the new current xline unchecked.
		   	if(inline != CurrInline)						// Inline changed
		   	{
		   		if(CheckStep("inline", inline, CurrInline, InlineStep, tr) == false)
		   		{
		   			ErrorCount++;
		   			if(CheckErrorCount(ErrorCount) == false) interrupt();
		   		}
		   		// A bin is written only when the line number changes, so this records the bin just
		   		// finished, using the values saved from its first trace. tr is the first trace of
		   		// the next bin.
		   		bin = new FoldBin(tr, CurrInline, CurrXline, CurrX, CurrY, CdpTraceCount);
		   		Bins.add(bin);										
		   		CurrX = x;
		   		CurrY = y;
		   		CurrInline = inline;
		   		MinFold = Math.min(MinFold, CdpTraceCount);
		   		MaxFold = Math.max(MaxFold, CdpTraceCount);
		   		// Set to zero rather than one because the increment below counts the current trace
		   		// as the first of the new bin.
		   		CdpTraceCount = 0;
		   		CurrXline = xline;
		   	}
		    else if(xline != CurrXline)						// Xline changed
		    {	 
		    	if(CheckStep("xline", xline, CurrXline, XlineStep, tr) == false)
		   		{
		   			ErrorCount++;
		   			if(CheckErrorCount(ErrorCount) == false) interrupt();
		   		}
		    	bin = new FoldBin(tr, CurrInline, CurrXline, CurrX, CurrY, CdpTraceCount);
		   		Bins.add(bin);										
		    	MinFold = Math.min(MinFold, CdpTraceCount);
		   		MaxFold = Math.max(MaxFold, CdpTraceCount);
	    		CdpTraceCount = 0;
	    		CurrXline = xline;
	    		CurrX = x; CurrY = y;
		    }
		    GetMinMax(inline, xline, x, y, offset);
		    CdpTraceCount++;				
			
			if(tr % 100 == 0)				// Refresh progress bar
			{
				ProgMon.SetString(0,new String("Scanning trace " + tr));
				ProgMon.SetValue(0, tr);			
			}
			if(ProgMon.IsCancelled() == true)
	    	{
				// run() executes on this thread, so this sets the same flag that isInterrupted()
				// tests below.
				Thread.currentThread().interrupt();
		    }
			
			if(isInterrupted() == true)		// Stop if cancelled or too many errors
		    {
				ProgMon.setVisible(false);
				JOptionPane.showMessageDialog(ScanDlg,  "3D Gather scan halted by user", 
						"Scan3DGathers", JOptionPane.INFORMATION_MESSAGE);	
				ThrdSegy.SegyClose();
				// On interrupt the report holds only the notice and the error log. The spacing is
				// not computed and no statistics are printed.
				PrintReport(true, tr);			
				return;
			}
		}	
		// Bins are otherwise closed only when a line changes, so the final bin has to be added
		// after the loop.
		Bins.add(new FoldBin(tr, CurrInline, CurrXline, CurrX, CurrY, CdpTraceCount));	// the last bin
		MinFold = Math.min(MinFold, CdpTraceCount);
		MaxFold = Math.max(MaxFold, CdpTraceCount);
		// Bins is kept for the fold map, so it is trimmed only when a map will be drawn.
		if(DrawFoldMap == true) Bins.trimToSize();				// Remove wasted space
		ProgMon.setVisible(false);
		ThrdSegy.SegyClose();
		GetSpacing();
		// tr is one past the last trace here. For example, 5000 traces gives 5000 in the report.
		PrintReport(false, tr - 1);							// Normal exit
		return;
	}
	
	/**
	 * Check that the change in inline or xline number corresponds to the given step size
	 * @param type "xline" or "inline"
	 * @param line The inline or xline number
	 * @param CurrLine The inline or xline nunber of the previous trace
 	 * @param std The user input inline or xline step
	 * @param t The trace number in the file
	 * @return True if the step is correct
	 */
	private boolean CheckStep(String type, int line, int CurrLine, int std, int t)
	{
		// The step must match exactly, sign included. With a positive step, a line that decreases
		// is an error, and so is a jump that skips lines. When the step is wrong the zero check
		// below is not reached, so each change logs at most one error.
		int step = line - CurrLine;
		if(step != std)
		{
			ErrorLog.append("At trace " + t + " increment of " + step + " from " + type + " "
					+ CurrLine + " to " + type + " " + line + " doesn\'t match the specified increment of " + std + "\n");
			return false;
		}
		if(line < 1)
		{
			ErrorLog.append("At trace " + t + " " + type + " " + line + " is zero or negative\n");
	   		return false;
		}
		return true;
	}
	
	/**
	 * Check that the XY coordinates look okay
	 * @param x Utmx
	 * @param y Utmy
	 * @param t Trace number
	 * @return True if coordinates are fine
	 */
	private boolean CheckXys(float x, float y, int t)
	{
		if(x <= 0.0)
		{
			ErrorLog.append("At trace " + t + " X coordinate " + x + " is zero or negative\n");
	   		return false;
		}
		if(y <= 0.0)
		{
			ErrorLog.append("At trace " + t + " Y coordinate " + y + " is zero or negative\n");
	   		return false;
		}	
		return true;
	}
	
	/**
	 * Check the number of errors has not exceeded the limit set by the user
	 * If it has tell thread.run() to stop scanning
	 */
	private boolean CheckErrorCount(int count)
	{
		// The test is strictly greater, so MaxErrors errors are allowed and the next one stops the
		// scan. For example, with MaxErrors = 10 the 11th error halts it.
		if(count > MaxErrors)
		{
			JOptionPane.showMessageDialog(ScanDlg, "Maximum Number Of Errors Exceeded", 
				"Scan3dGathers", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		else return true;
	}

	/**
	 * get the minimum and maximum trace header value for all required headers
	 * @param inline Inline number
	 * @param xline Crossline number
	 * @param x X coordinate
	 * @param y Y coordinate
	 * @param offset Trace offset
	 */
	private void GetMinMax(int inline, int xline, float x, float y, float offset)
	{
		MinInline = Math.min(MinInline, inline);
		MaxInline = Math.max(MaxInline, inline);
		MinXline = Math.min(MinXline, xline);
		MaxXline = Math.max(MaxXline, xline);
		MinX = Math.min(MinX, x);
		MaxX = Math.max(MaxX, x);
		MinY = Math.min(MinY, y);
		MaxY = Math.max(MaxY, y);
		MinOffset = Math.min(MinOffset, offset);
		MaxOffset = Math.max(MaxOffset, offset);	
	}
	
	/**
	 * Print the scan report to the dialog
	 */
	private void PrintReport(boolean interrupted, int tr)
	{
		String Units = "Metres";
		if(ScanDlg.UnitsInMetres() == false) Units =  " Feet";
		MyFormat ifmt = new MyFormat("%12d");	
		MyFormat ffmt = new MyFormat("%12.1f");
		// Count of lines between the extremes at the given step. For example, inlines 100 to 200
		// with step 2 give 100/2 + 1 = 51.
		int numinlines = Math.abs(MaxInline - MinInline)/InlineStep + 1;
		int numxlines = Math.abs(MaxXline - MinXline)/XlineStep + 1;
		if(interrupted == true)
			ErrorLog.insert(0, "This scan was interrupted by the user or because of excess errors\n\n");
		else
		{
			if(ErrorCount > 0) ErrorLog.append("\n\n");		// Error summary required
			ErrorLog.append("Scanned " + tr + " traces " + numinlines + " inlines and " + numxlines
				+ " Xlines\n\n");
			ErrorLog.append("XY coordinates, ofsets and inline / xline spacing are in " 
			     + Units + "\n\n");
			ErrorLog.append("Minimum Inline         " + ifmt.format(MinInline) +
		        "  Maximum Inline         " + ifmt.format(MaxInline) + "\n");
			ErrorLog.append("Minimum Xline          " + ifmt.format(MinXline) +
		        "  Maximum Xline          " + ifmt.format(MaxXline) + "\n\n");
		    ErrorLog.append("Minimum X              " + ffmt.format(MinX) + 
				"  Maximum X              " + ffmt.format(MaxX) + "\n");
		    ErrorLog.append("Minimum Y              " + ffmt.format(MinY) + 
			    "  Maximum Y              " + ffmt.format(MaxY) + "\n\n");
		    ErrorLog.append("Inline Spacing         " + ffmt.format(InlineSpacing) + 
				"  Xline Spacing          " + ffmt.format(XlineSpacing) + "\n\n");
		    ErrorLog.append("Minimum Offset         " + ffmt.format(MinOffset) + 
				"  Maximum Offset         " + ffmt.format(MaxOffset) + "\n\n");
		    ErrorLog.append("Minimum Fold           " + ifmt.format(MinFold) + 
				"  Maximum Fold           " + ifmt.format(MaxFold) + "\n\n");	    
	    }
		ScanDlg.ShowReport(ThrdSegy.GetFilePath(), ErrorLog.toString());

		return;
	}
} // ScanThread()
	
	/**
	 * Read inline and xline numbers of all traces 
	 * @param InlineByte Inline byte position
	 * @param XlineByte Crossline byte position
	 * @param format Segy format code
	 * @return The inline and xline numbers
	 */
	protected Xys ReadInXlines(int InlineByte, int XlineByte, int format)
	{
		return GathSegy.ReadXys(format, InlineByte, XlineByte, GathSegy.GetTrace(), GathSegy.GetTrace());
	}
	
	/**
	 * Read xy coordinates of all traces 
	 * @param Xbyte X coordinate byte position
	 * @param Ybyte Y coordinate byte position
	 * @param format Segy format code
	 * @return The xy co-ordinates
	 */
	protected Xys ReadXys(int Xbyte, int Ybyte, int format)
	{
		return GathSegy.ReadXys(format, Xbyte, Ybyte, GathSegy.GetTrace(), GathSegy.GetTrace());
	}
	
	/**
	 * Draw a map showing the fold in each inline and xline bin
	 */
	protected void PlotFoldMap()
	{
		// Built on the first call only, from the ranges of the scan done by then. Later calls
		// reuse it.
		if(Parms == null)		// Display parameters are set up only once
		{
			UpdateDefaults();	
			Parms = new FoldDisplayParms(Defaults, MinInline, MaxInline, MinXline, MaxXline);
			Parms.SetMinMaxXy(MinX, MaxX, MinY, MaxY);
			Parms.SetMinMaxFold(MinFold, MaxFold);
			Parms.SetSpacing(InlineSpacing, XlineSpacing);
		}
		
		FoldAnnotDlg fad = new FoldAnnotDlg(ScanDlg, Parms);	// Annotation dialog
		if(fad.WasCancelled() == false)							// Continue
		{					
			FoldAnnotation Fannot = new FoldAnnotation(Parms, Bins);			
			ArrayList AnnotBins = Fannot.GetAnnotationBins();	// Coordinates of locations to be annotated
			new FoldMapDisplay(ScanDlg, Parms, GathSegy, Bins, AnnotBins);	// Draw the map on the screen
		}
		return;
	}
	
	/**
	 * Set Defaults with values from current map
	 */
	private void UpdateDefaults()
	{
		Defaults.SetInlineByte(InlineByte);
		Defaults.SetXlineByte(XlineByte);
		Defaults.SetInlineFormat(LineFormat);
		Defaults.SetXByte(XByte);
		Defaults.SetYByte(YByte);
		Defaults.SetXFormat(XyFormat);
		// X and Y share one format setting.
		Defaults.SetYFormat(XyFormat);
		Defaults.SetMapXyScalar(ScanDlg.GetXyScalar());
		return;
	}
	
	/**
	 * Get the inline and xline spacing from coordinates of first and last bin
	 */
	protected void GetSpacing()
	{
		// The inline spacing comes from two ends of one xline, and the xline spacing from the two
		// ends of one inline.
		int n = 0;
		boolean first = false, last = false;
		int nxlines = MaxXline - MinXline + 1;
		int Inln1 = 0, Inln2 = 0, Inln4 = 0;
		int Xln1 = 0, Xln2 = 0, Xln4 = 0;
		double X1 = 0.0, Y1 = 0.0, X2 = X1, X4 = X1, Y2 = Y1, Y4 = Y1;
		
		FoldBin bin = (FoldBin) Bins.get(n++);
		// Skips inlines that cover no more than a quarter of the xline range, so a short edge line
		// does not set the spacing.
		while(first == false && n < Bins.size())
		{
			Inln1 = bin.GetInline();
			Xln1 = bin.GetXline();
			X1 = bin.GetBinX();
			Y1 = bin.GetBinY();
			do
			{
				Xln2 = bin.GetXline();
				X2 = bin.GetBinX();
				Y2 = bin.GetBinY();
				// At the end of the list, Xln2, X2 and Y2 keep the values of the last bin.
				if(n >= Bins.size()) break;		// No more bins
				bin = (FoldBin) Bins.get(n++);
				Inln2 = bin.GetInline();
			}
			while(Inln2 == Inln1);			// Search for first bin on the next inline
			if(Xln2 - Xln1 > nxlines/4)		// Inline spans enough xlines to use
															
			{
				Inln2 = Inln1;
				first = true;
			}
		}	
		n = Bins.size() - 1;
		last = false;
		do
		{
			bin = (FoldBin) Bins.get(n--);
			Inln4 = bin.GetInline();
			Xln4 = bin.GetXline();
			X4 = bin.GetBinX();
			Y4 = bin.GetBinY();
		} while(n > 0 && Xln4 != Xln2);		// Search for last bin with same xline as first
		
		double X3 = X4 - (X2 - X1);			// Calculate corners of map
		double Y3 = Y4 + (Y1 - Y2);
	
		// The denominator uses integer division. For example, inlines 100 to 300 with step 2 give
		// 100 intervals, and a distance of 2500 gives a spacing of 25.
		InlineSpacing = (float) Math.hypot((X4 - X2), (Y4 - Y2)) / ((Inln4 - Inln1)/InlineStep);
		XlineSpacing = (float) Math.hypot((X2 - X1), (Y2 - Y1)) / ((Xln2 - Xln1)/XlineStep);
		return;
	}
}

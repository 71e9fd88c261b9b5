/*
 * Carries out the operations chosen from the main window's menus and toolbar on the current SEG-Y
 * file and the working set, opening displays, export dialogs and trace processing dialogs.
 * OperationSelected stores the current file, edit settings, file index, working set and defaults
 * in fields, turns a menu label into a button key and passes it to ToolButtonPushed, where each
 * branch opens one window or dialog. Open windows are kept in fields so later calls can reuse,
 * reposition or refresh them, and NewSegyFile redraws the visible ones when another file becomes
 * current. The display parameters stay null until NewSegyFile or UpdateDisplayParms runs, so one
 * of these must come before the display, time slice, 3D byte and image file operations.
 */
package ObvaLix;

import ZenviVo.ExportZenviVo;
import ZenviVo.Scan3DGathers;

import MyUtils.MyDirectories;
import MyUtils.MyUrl;

import CalvoFen.QdMap;
import CalvoFen.CalvoFen3DSettingsDlg;
import CalvoFen.CalvoFenSettingsDlg;

import Segy.Segy_2;

import MeldaRio.MeldaRio_2;

import MeldeBex.MeldeBex_2;

import QuaveLix.AgcScalingDlg;
import QuaveLix.AmpScalingDlg;
import QuaveLix.BandpassDlg;
import QuaveLix.ImportTimeShiftsDlg;
import QuaveLix.MuteTraceDlg;
import QuaveLix.ResampleDlg;
import QuaveLix.TimeShiftDlg;
import QuaveLix.TimeShiftTypeDlg;

import TordeZa.ImageFileDlg;
import TordeZa.ImageFileSelectDlg;
import TordeZa.TimeSliceDisplayParms;
import TordeZa.TimeSliceDlg;
import TordeZa.TraceDisplay;
import TordeZa.TraceDisplay2D;
import TordeZa.TraceDisplay3D;
import TordeZa.TraceDisplayParameters;
import TordeZa.TraceDisplayParmsDlg;
import TordeZa.TraceDisplayParmsInterface;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JOptionPane;

//*********************************************************************************************************
//OperationFunctions executes the segy operations selected by the user.
//*********************************************************************************************************
 
public class OperationFunctions implements TraceDisplayParmsInterface
{
	/**
	 * Sample format codes, compared with the parent's selected format and passed to
	 * segy.SetFormatCode and edit.SetFormat; NewSampFormat redraws only on a switch between
	 * IBM_FLOAT and IEEE_FLOAT.
	 */
	public static final int SHORT_INT = 0;
	public static final int LONG_INT = 1;
	public static final int IBM_FLOAT = 2;
	public static final int IEEE_FLOAT = 3;
	public static final int SINGLE_BYTE = 4;
	public static final int EBCDIC = 5;
	public static final int ASCII = 6;
	public static final int SEISX = 7;
	public static final int DEFAULTS = 8;

	/**
	 * View codes compared with MyParent.GetSelectedView(); the literal 2 in the current byte table
	 * checks equals TRACE, and SAMPLES widens the local trace range to the whole file.
	 */
	public static final int EBCHEAD = 0;
	public static final int BINARY = 1;
	public static final int TRACE = 2;
	public static final int SAMPLES = 3;
	public static final int BLANK = 4;

	public static final int R2L = 0;
	public static final int L2R = 1;

	public static final int PEAK = 0;
	public static final int CONSTANT = 1;

	public static final int WAITING = 0;
	public static final int FAILED = 1;
	public static final int OK = 2;

	/**
	 * Cap on the number of trace display windows held in DisplayWindows; it is enforced only when
	 * the display parameters say a new display should not replace the last one.
	 */
	public static final int MAXDISPLAYS = 4;

	/**
	 * Trace count above which a confirmation dialog appears before drawing: an edit range of 1 to
	 * 60000 gives 60000 traces and asks, while 1 to 50000 does not.
	 */
	private static final int TooBig = 50000;

	protected ObvaLix_2 MyParent;
	private Edit edit;							//application edit parameters
	private final EditPanel EditBox;						//edit byte and traces
	private MeldeBex_2 defaults;			//application defaults
	private Segy_2 segy;							//current segy file
	private boolean EditFlag;					//edit flag status

	/**
	 * Elements are cast to WorkingSet; FileIndex picks the current file from it whenever the user
	 * answers "Current File Only".
	 */
	private Vector WorkingSetFiles;				//vector of all files displayed in current working set

	private QdMap MyMap;					//Quick draw segy files to a map

	/**
	 * Most recent trace display; replace mode reuses or disposes it, and NewSegyFile redraws it
	 * when the file changes.
	 */
	private TraceDisplay TrDisp;				//last trace display
	/**
	 * Shared by all trace displays; UpdateDisplayParms swaps in a new object and pushes it to
	 * every registered window.
	 */
	private TraceDisplayParameters DispParms;	//current display parameters
	private TimeSliceDisplayParms SliceParms;	//time slice display parameters
	private SegyGraph Graph;				//graph display
	private MinMaxDlg MinMax;			//min/max display dialog
	private SampleDisplays SampDisplay;	//sample value display
	private MeldaRio_2 DiagDisp;		//segy diagnostic display
	private SegyStandardDlg StandardDlg;	//validate segy against standard
	private SpScanDlg SpScannerDlg;			//quick scan sorted file for dups & mssg

	private MyDirectories MyDirs;				//java,user & startup directory paths
	private String Licensee;					//licensee string

	protected boolean ShowRefreshDlg;			//show refresh displays dialog flag
	protected boolean ShowLargeDisplayDlg;		//show large display dialog flag
	protected boolean RefreshDisplays;			//refresh displays flag
	protected boolean ReplaceDisplays;			//replace current display flag
	private int FileIndex;						//operation files index

	/**
	 * The same list is handed to each new display through SetWindowId, together with its id.
	 */
	protected ArrayList DisplayWindows;				//list of active 2D/3D displays
	/**
	 * Window id source: the first display gets 1001 and each later one the next number.
	 */
	private int DispId;
	private CurrentByteTable CbTable;			//current byte table

	/**
	 * Keeps the parent, edit panel and edit settings, leaves every window and parameter field null
	 * so the first use of each creates it, and turns on all warning dialogs and the refresh and
	 * replace flags.
	 */
	public OperationFunctions(ObvaLix_2 parent, EditPanel ebox, Edit ed)
	{
		MyParent = parent;
		edit = ed;
		EditBox = ebox;

		MyDirs = MyParent.GetMyDirectories();
		
		TrDisp = null;
		StandardDlg = null;
		MyMap = null;
		CbTable = null;

		SliceParms = null;
		DispParms = null;
		DisplayWindows = null;

		Graph = null;
		MinMax = null;
		SampDisplay = null;
		DiagDisp = null;
		SpScannerDlg = null;

		ShowRefreshDlg = true;
		ShowLargeDisplayDlg = true;
		RefreshDisplays = true;
		ReplaceDisplays = true;

		Licensee = MyParent.GetLicensee();

		DispId = 1001;
	}
	

	//OperationSelected method executes the selected operation
	protected void OperationSelected(Segy_2 sgy, Edit edt, int findx, Vector wkset,
									MeldeBex_2 defs, String label)
	{
		// The arguments go into fields before dispatch because ToolButtonPushed and every later
		// refresh read the file, edit settings, index, working set and defaults from those fields,
		// not from parameters.
		segy = sgy;
		edit = edt;
		FileIndex = findx;
		WorkingSetFiles = wkset;
		defaults = defs;
		// The edit flag is read once per selection and handed unchanged to the export and
		// processing dialogs.
		EditFlag = MyParent.GetEditFlag();
		// Labels are compared with String.equals, so case and punctuation must match the menu text
		// exactly; the "help..." labels open a help page anchor, and any unmatched label is passed
		// on as a button key, reaching ToolButtonPushed's final message if it names no operation
		// there either.
		if(label.equals("helpdisp"))
			HelpButtonPushed("displayopers");
		else if(label.equals("Trace display"))
			ToolButtonPushed("Display");
		else if(label.equals("3D Trace display"))
			ToolButtonPushed("Display3D");
		else if(label.equals("Display All Selected Files. (Maximum four, 2D only)"))
			ToolButtonPushed("DisplayCollage");
		else if(label.equals("Display All Selected 3D Files. (Maximum four, 3D only)"))
			ToolButtonPushed("DisplayCollage3D");
		else if(label.equals("Trace display parameters"))
			ToolButtonPushed("DisplayParms");
		else if(label.equals("Draw selected 2D lines on map"))
			ToolButtonPushed("MapAll");
		else if(label.equals("Draw current 3D on map"))
			ToolButtonPushed("Map3D");
		else if(label.equals("Show current file in floating window"))
			ToolButtonPushed("FloatDisplay");
		else if(label.equals("Summary of all data within map polygon"))
			ToolButtonPushed("PolygonReport");
		else if(label.equals("Min/Max values at current byte"))
			ToolButtonPushed("MinMax");
		else if(label.equals("Multiple Min/Max values for all selected files"))
			ToolButtonPushed("MultiMinMax");
		else if(label.equals("Search for defined header value(s)"))
			ToolButtonPushed("Search");
		else if(label.equals("Graph of current byte"))
			ToolButtonPushed("Graph");
		else if(label.equals("Show current byte location in table view"))
			ToolButtonPushed("CurByteTable");
		else if(label.equals("Histograms or graphs of amplitude values"))
			ToolButtonPushed("SamplePlots");
		else if(label.equals("Diagnostic display"))
			ToolButtonPushed("DiagDisplay");
		else if(label.equals("Scan SP range for errors"))
			ToolButtonPushed("SpScan");
		else if(label.equals("Check against Devon/Encana standard"))
			ToolButtonPushed("StandardSegy");
		else if(label.equals("helpexp"))
			HelpButtonPushed("exportopers");
		else if(label.equals("Export XYs to ASCII File"))
			ToolButtonPushed("ExportXys");
		else if(label.equals("Export XYs to P1/90 formatted File"))
			ToolButtonPushed("ExportP190");
		else if(label.equals("Export header values to ASCII"))
			ToolButtonPushed("ExportUser");
		else if(label.equals("Export 3D bin locations to ASCII"))
			ToolButtonPushed("Export3DXys");
		else if(label.equals("Export EBCDIC header to ASCII"))
			ToolButtonPushed("ExportEbcdic");
		else if(label.equals("Export to SEGY file"))
			ToolButtonPushed("ExportSegy");
		else if(label.equals("Bulk SEGY export"))
			ToolButtonPushed("BulkSegyExport");
		else if(label.equals("Merge SEGY files into single file"))
			ToolButtonPushed("MergeSegyExport");
		else if(label.equals("Export 2D/3D subset within map polygon"))
			ToolButtonPushed("PolygonSegyExport");
		else if(label.equals("Pad or truncate variable length traces"))
			ToolButtonPushed("PadTraces");
		else if(label.equals("Export selected files to SeisX / SeisWare format"))
			ToolButtonPushed("ExportAllSeisx");
		else if(label.equals("Convert SeisX / SeisWare files to standard CSEG SEGY"))
			ToolButtonPushed("SeisxToCseg");
		else if(label.equals("Export SEGY with diagonal blank stripes"))
			ToolButtonPushed("StripeSegy");
		else if(label.equals("Create wiggle trace image file for hardcopy"))
			ToolButtonPushed("ImageFileBtn");
		else if(label.equals("Export time and sample values to text file"))
			ToolButtonPushed("SampleExport");
		else if(label.equals("help3d"))
			HelpButtonPushed("3dopers");
		else if(label.equals("Scan 3D inlines / xlines for errors"))
			ToolButtonPushed("Scan3D");
		else if(label.equals("Export 3D subset or pad to constant xlines / inline"))
			ToolButtonPushed("Export3D");
		else if(label.equals("Draw time slices"))
			ToolButtonPushed("TimeSlices");
		else if(label.equals("Export 3D to SeisX / SeisWare format with indx file"))
			ToolButtonPushed("ExportSeisx3D");
		else if(label.equals("Bulk export selected 3Ds to SeisX / SeisWare format with indx files"))
			ToolButtonPushed("BulkSeisx3D");
		else if(label.equals("Define Landmark Master Grid Corners"))
			ToolButtonPushed("LmkGrid");
		else if(label.equals("Draw enclosing polygon around current 3D"))
			ToolButtonPushed("EncPoly");
		else if(label.equals("Export subset of 3D gathers"))
			ToolButtonPushed("ExpGth3D");
		else if(label.equals("Scan 3D Gathers file"))
			ToolButtonPushed("ScanGathers");
		else if(label.equals("Reset All Warning Dialogs"))
		{
			// Turns every warning back on: the parent's undo dialog, the refresh and large-display
			// confirmations, and the refresh flag that NewSegyFile checks; ReplaceDisplays is left
			// as it is.
			MyParent.ShowUndoDlg(true);
			ShowRefreshDlg = true;
			ShowLargeDisplayDlg = true;
			RefreshDisplays = true;
		}


		else if(label.equals("helptrops"))
			HelpButtonPushed("tropopers");
		else if(label.equals("Single gate amplitude scaling"))
			ToolButtonPushed("AmpScale");
		else if(label.equals("Sliding gate AGC scaling"))
			ToolButtonPushed("AgcScale");
		else if(label.equals("Change sample rate of trace samples"))
			ToolButtonPushed("Resample");
		else if(label.equals("Apply Butterworth bandpass filter"))
			ToolButtonPushed("Bpass");
		else if(label.equals("Apply static shifts to output traces"))
			ToolButtonPushed("Shift");
		else if(label.equals("Mute trace to specified time"))
			ToolButtonPushed("Mute");


		else if(label.equals("Export selected 2D SEGY's to Encana compliant SeisWare format"))
			ToolButtonPushed("EncanaExportSeisWare");
		else if(label.equals("Export selected 3D SEGY's to Encana compliant SeisWare format"))
			ToolButtonPushed("EncanaExportSeisWare3D");


		else if(label.equals("helpencana"))
			HelpButtonPushed("encana");

		else
			ToolButtonPushed(label);
	}


	//HelpButtonPushed method opens web help page.
	private void HelpButtonPushed(String anchor)
   {
		// Only the application name, page and anchor are passed; no reference to the new object is
		// kept.
		new MyUrl("obvalix", "oper", anchor);
	}


	//ToolButtonPushed method processes the selected operation button.
	protected void ToolButtonPushed(String button)
	{
		// Every branch reads the current file, so nothing runs until OperationSelected,
		// NewSegyFile or RefreshDispParms has supplied one.
		if(segy == null)			//safety valve
			return;

		// Loads the edit panel's current values into edit so that the trace range read next is up
		// to date.
		EditBox.GetEditParams(edit);
		Point tdpoint = new Point(MyParent.getLocation());

		int start = edit.GetStartTrace();
		int end = edit.GetEndTrace();
		// ntr comes from the edit range before the sample-view adjustment below, so the
		// large-display checks use the selected range, not the whole file; for start 101 and end
		// 400, ntr is 300.
		int ntr = end - start + 1;

//adjust start and end traces to entire file if 3d view option selected
		if(MyParent.GetSelectedView() == SAMPLES)
		{
			// In sample view, start and end cover trace 1 to the file's trace count; only branches
			// that use these locals, such as SamplePlots and new diagnostic or SP scan windows,
			// see the widening.
			start = 1;
			end = segy.NumberOfTraces();
		}

//display 2d segy file
		if(button.equals("Display"))
		{
//check maximum displays before displaying another trace display
			if(DisplayWindows != null && DisplayWindows.size() == MAXDISPLAYS
														&& !DispParms.GetReplace())
			{
				// The limit applies only when a new window would be added; with replacing on, the
				// last display is reused instead and the count check is skipped.
				JOptionPane.showMessageDialog(MyParent,
					"Maximum number of " + MAXDISPLAYS + " displays already active." +
					"\nClose on or more display windows and try again.", "Error",
					JOptionPane.ERROR_MESSAGE);
				return;
			}

//confirm if number of traces to be displayed exceeds limit
			if(ShowLargeDisplayDlg && ntr > TooBig)
			{
				// The dialog receives this object, and its ShowLargeDisplay field decides whether
				// to go on; false returns without drawing.
				LargeDisplayDlg dlg = new LargeDisplayDlg(this);
				if(!dlg.ShowLargeDisplay)
					return;
			}

			// Marks the shared parameters as 2D before the window is built or reused.
			DispParms.SetIs3D(false);

			// A new window is built when none exists, the last one is hidden or closed, or
			// replacing is off; otherwise the visible window is redrawn in place.
			if(TrDisp == null || !TrDisp.isVisible() || !DispParms.GetReplace())
	 			TrDisp = new TraceDisplay2D(MyParent.GetTopBar(), DispParms,
						MyDirs, Licensee, WorkingSetFiles);

			// The range comes from the edit panel directly, so the sample-view widening of start
			// and end does not reach this display.
			TrDisp.ReDisplay(segy, EditBox.GetStartTrace(), EditBox.GetEndTrace());
			TrDisp.setVisible(true);

			if(DisplayWindows == null)
				DisplayWindows = new ArrayList();

			// The window is appended to the shared list and given the next id; DispId++ hands out
			// the current value and then raises it.
			DisplayWindows.add(TrDisp);
			TrDisp.SetWindowId(DisplayWindows, DispId++);
		}
//display 3d segy file
		else if(button.equals("Display3D"))
		{
//check maximum displays before displaying another trace display
			if(DisplayWindows != null && DisplayWindows.size() == MAXDISPLAYS
				 										&& !DispParms.GetReplace())
			{
				// Same window limit as the 2D branch, checked before the user is asked anything.
				JOptionPane.showMessageDialog(MyParent,
					"Maximum number of " + MAXDISPLAYS + " displays already active." +
					"\nClose one or more display windows and try again.", "Error",
					JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Builds a message showing the inline and xline header byte positions and their format
			// so the user can confirm them before the 3D display is built.
			String warn = "Inline byte position is set to " + DispParms.GetInlineByte();
			warn += ".\nXline byte position is set to " + DispParms.GetXlineByte();
			String fmt[] = {"16 bit integer", "32 bit integer", "IBM float", "IEEE float"};
			// GetInlineFormat must return 0 to 3, the indexes of this array; any other value
			// throws ArrayIndexOutOfBoundsException.
			warn += ".\nInline / xline format set to " + fmt[DispParms.GetInlineFormat()];
			warn += ".\n\nIs this correct?";

			// Set before the question, so the parameters are flagged 3D whether or not the user
			// confirms.
			DispParms.SetIs3D(true);

			int val = JOptionPane.showConfirmDialog(MyParent, warn,
							"Hold your horses", JOptionPane.YES_NO_OPTION);

			// Any answer other than Yes, including closing the dialog, skips the display and opens
			// the display parameters dialog through a recursive call so the byte settings can be
			// changed.
			if(val == JOptionPane.YES_OPTION)
			{
				// Unlike the 2D branch, this branch creates a new TraceDisplay3D each time; with
				// replacing on, the previous window is hidden and disposed first.
				if(TrDisp != null && DispParms.GetReplace())
				{
					TrDisp.setVisible(false);
					TrDisp.dispose();
				}

				TrDisp = new TraceDisplay3D(MyParent.GetTopBar(), DispParms,
										MyDirs, Licensee, WorkingSetFiles);
				// This ReDisplay overload takes no trace range, so the whole file is drawn.
				TrDisp.ReDisplay(segy);
				TrDisp.setVisible(true);

				if(DisplayWindows == null)
					DisplayWindows = new ArrayList();

				DisplayWindows.add(TrDisp);
				TrDisp.SetWindowId(DisplayWindows, DispId++);
			}
			else
				ToolButtonPushed("DisplayParms");
		}
//pop up a dialog to let user set / change display parameters
		else if(button.equals("DisplayParms"))
		{
			// The dialog gets this object as its TraceDisplayParmsInterface, so accepted changes
			// come back through UpdateDisplayParms.
			TraceDisplayParmsDlg DisplayParmsDlg =
					new TraceDisplayParmsDlg(DispParms, MyParent, true, this);
			DisplayParmsDlg.setVisible(true);
		}
//draw selected 2ds on map
		else if(button.equals("MapAll"))
		{
			// Map settings depend on whether the file is in SeisX form; mapping happens only when
			// the dialog's OkToMap is set, and the dialog is disposed either way.
			CalvoFenSettingsDlg qmdlg =
					new CalvoFenSettingsDlg(segy.IsSeisx(), MyParent, defaults);
			qmdlg.setVisible(true);

			if(qmdlg.OkToMap)
				StartQdMap(qmdlg);

			qmdlg.dispose();
		}
//draw current 3d on map
		else if(button.equals("Map3D"))
		{
			// OkToMap is read straight after construction, and Map3D runs only when it is set.
			CalvoFen3DSettingsDlg qmdlg3d =
					new CalvoFen3DSettingsDlg(segy.IsSeisx(), MyParent, defaults);

			if(qmdlg3d.OkToMap)
				Map3D(qmdlg3d);
		}
//show active file in floating window
		else if(button.equals("FloatDisplay"))
		{
			// The floating window is given the file path plus the parent's current view, format
			// and trace.
			new FloatingDisplay(MyParent, segy.GetFilePath(),
					MyParent.GetSelectedView(), MyParent.GetSelectedFormat(),
					MyParent.GetCurrentTrace());
		}

		else if(button.equals("PolygonReport"))
		{
			// The polygon report needs an active quick map, which it receives together with the
			// working set.
			if(MyMap != null && MyMap.IsActive())
				new PolygonReportDlg(MyParent, MyMap, WorkingSetFiles, MyDirs);
			else
				JOptionPane.showMessageDialog(MyParent, "QdMap is not active.",
					"Error", JOptionPane.ERROR_MESSAGE);
		}
//display minimum and maximum values for specified byte location
		else if(button.equals("MinMax"))
		{
			// Runs only in trace view; in other views nothing happens and no message is shown.
			if(MyParent.GetSelectedView() == TRACE)
			{
				EditBox.GetEditParams(edit);

//confirm if number of traces to be displayed exceeds limit
				if(ShowLargeDisplayDlg && ntr > TooBig)
				{
					LargeDisplayDlg dlg = new LargeDisplayDlg(this);
					if(!dlg.ShowLargeDisplay)
						return;
				}

				// An open min/max dialog is disposed and its replacement placed at the same screen
				// position; a first dialog is placed at the parent's location.
				if(MinMax != null)
				{
					tdpoint = MinMax.getLocation();
					MinMax.dispose();
				}
				else
					tdpoint = MyParent.getLocation();
				MinMax = new MinMaxDlg(segy, edit, tdpoint, MyParent);
			}
		}
//display byte min and max for all selected files
		else if(button.equals("MultiMinMax"))
		{
			// Works on every file in the working set rather than only the current one.
			new SelectByteLocDlg(MyParent, WorkingSetFiles);
		}
//display all traces with defined header values
		else if(button.equals("Search"))
		{
			new SearchHeaderDlg(MyParent);
		}
//draw line or filled graph of specified byte location
		else if(button.equals("Graph"))
		{
			// Only in trace view; a visible graph is replaced at its own position, otherwise a new
			// one opens at the parent's location, both through DrawGraph with ChangeByte true so
			// the current edit byte is graphed.
			if(MyParent.GetSelectedView() == TRACE)
			{
//confirm if number of traces to be displayed exceeds limit
				if(ShowLargeDisplayDlg && ntr > TooBig)
				{
					LargeDisplayDlg dlg = new LargeDisplayDlg(this);
					if(!dlg.ShowLargeDisplay)
						return;
				}

//dispose of existing graph display so current byte can be changed if needed
				if(Graph != null && Graph.isVisible())
					DrawGraph(true, true);
				else
					DrawGraph(false, true);
			}
			else
				JOptionPane.showMessageDialog(MyParent,
					"Graph option only available in trace view", "Error",
					JOptionPane.ERROR_MESSAGE);
		}
//draw table of current byte values to compare with graph
		else if(button.equals("CurByteTable"))
		{
			// The literal 2 is the TRACE view code; unlike the other size checks, this one counts
			// every trace in the file, not the edit range.
			if(MyParent.GetSelectedView() != 2)
				JOptionPane.showMessageDialog(MyParent,
					"This option only available in trace view", "Error",
					JOptionPane.ERROR_MESSAGE);
			else
			{
//confirm if number of traces to be displayed exceeds limit
				if(ShowLargeDisplayDlg && segy.NumberOfTraces() > TooBig)
				{
					LargeDisplayDlg dlg = new LargeDisplayDlg(this);
					if(!dlg.ShowLargeDisplay)
						return;
				}

				// The table opens at the main window's right edge: a window at x 100 that is 800
				// wide puts it at x 900; getLocation returns a new Point, so translate does not
				// move the window itself.
				Point pt = MyParent.getLocation();
				pt.translate(MyParent.getWidth(), 0);
				// Any existing table is hidden and disposed first so only one stays open.
				if(CbTable != null)
				{
					CbTable.setVisible(false);
					CbTable.dispose();
				}
				CbTable = new CurrentByteTable(pt, MyParent.GetEditByte(),
											MyParent.GetSelectedFormat(), segy);
			}
		}
//draw histograms or graphs of amplitude values
		else if(button.equals("SamplePlots"))
		{
//confirm if number of traces to be displayed exceeds limit
			if(ShowLargeDisplayDlg && ntr > TooBig)
			{
				LargeDisplayDlg dlg = new LargeDisplayDlg(this);
				if(!dlg.ShowLargeDisplay)
					return;
			}

			// A visible sample window is replotted for the new range; a hidden or absent one is
			// replaced by a new window.
			if(SampDisplay != null && SampDisplay.isVisible())
				SampDisplay.Replot(segy, start, end);
			else
				SampDisplay = new SampleDisplays(MyParent, segy, 0, start, end);
		}
//display diagnostic graphs
		else if(button.equals("DiagDisplay"))
		{
//confirm if number of traces to be displayed exceeds limit
			if(ShowLargeDisplayDlg && ntr > TooBig)
			{
				LargeDisplayDlg dlg = new LargeDisplayDlg(this);
				if(!dlg.ShowLargeDisplay)
					return;
			}

			// A visible diagnostic window is refreshed with the edit range, while a new one gets
			// start and end, which span the whole file in sample view.
			if(DiagDisp != null && DiagDisp.isVisible())
				DiagDisp.Refresh(segy, true, edit.GetStartTrace(), edit.GetEndTrace());
			else
			{
				DiagDisp = new MeldaRio_2(MyParent, segy,
							MyParent.GetJarPath(), defaults, start, end);
				// When construction reports failure through Ok, the field is cleared so
				// NewSegyFile and DisplaysVisible skip it.
				if(DiagDisp.Ok)
					DiagDisp.setVisible(true);
				else
					DiagDisp = null;
			}
		}
//scan sp range for errors
		else if(button.equals("SpScan"))
		{
				// Same pattern: a visible scanner rescans the edit range, otherwise a new dialog
				// is built with start and end.
				if(SpScannerDlg != null && SpScannerDlg.isVisible())
					SpScannerDlg.ScanSegyFile(segy, edit.GetStartTrace(),
												edit.GetEndTrace());
				else
					SpScannerDlg = new SpScanDlg(MyParent, segy, defaults, start, end);
		}
//display standard details for binary/trace header
		else if(button.equals("StandardSegy"))
		{
			// Buffers sized for the 400-byte SEG-Y binary header and 240-byte trace header; the
			// read codes 1 and 2 match this class's BINARY and TRACE constants.
			byte bbuff[] = new byte[400];
			byte tbuff[] = new byte[240];

			segy.ReadSegy(1, bbuff);
			segy.ReadSegy(2, tbuff);

			// Only one standard dialog is kept; an older one is hidden and disposed before the new
			// one is built.
			if(StandardDlg != null)
			{
				StandardDlg.setVisible(false);
				StandardDlg.dispose();
			}

			StandardDlg = new SegyStandardDlg(MyParent, bbuff, tbuff,
									segy.HighByteOrder());
			// The status slider's maximum is the file's trace count.
			int n = segy.NumberOfTraces();
			StandardDlg.BottomStatus.SetSliderMax(n);

			File fil = new File(segy.GetFilePath());
			float length = (float) fil.length();
			// FillBoxes gets samples times sample rate over 1000 in integer arithmetic, the rate
			// over 1000 as a float, the file size in bytes over one million, and the trace count;
			// 1001 samples at a rate of 4000 give 4004 and 4.0, and a 25,000,000-byte file gives
			// 25.0.
			StandardDlg.BottomStatus.FillBoxes(
				segy.SamplesPerTrace() * segy.SampleRate() / 1000,
				segy.SampleRate() / 1000.0f, length / 1000000.0f, n);
		}
//export 2d segy files to xys
		else if(button.equals("ExportXys"))
		{
			// The 2D XY export works on the whole working set.
			new ExportXys(WorkingSetFiles, MyParent, MyDirs, defaults);
		}
//export 2d xys to p1/90
		else if(button.equals("ExportP190"))
		{
			new ExportP190Dlg(WorkingSetFiles, MyParent, MyDirs, defaults);
		}
//export user selected header items to ascii
		else if(button.equals("ExportUser"))
		{
			// With more than one file selected the user chooses the current file or all; answer 0
			// wraps the current WorkingSet, found at FileIndex, in a one-element Vector, and the
			// other button passes the whole set. With one file the whole set goes through without
			// a question.
			if(WorkingSetFiles.size() > 1)
			{
				Object[] options = {"Current File Only", "All selected files"};
				int ret = JOptionPane.showOptionDialog(MyParent,
									"Export data for ",
									"User Export",
									JOptionPane.DEFAULT_OPTION,
									JOptionPane.WARNING_MESSAGE,
									null,
									options,
									options[0]);
				// CLOSED_OPTION (-1) means the dialog was dismissed without a choice, which
				// cancels the export.
				if(ret == JOptionPane.CLOSED_OPTION)
					return;
				if(ret == 0)
				{
					WorkingSet set = (WorkingSet) WorkingSetFiles.get(FileIndex);
					Vector wsf = new Vector(1);
					wsf.add(set);
					new UserExportDlg(wsf, MyParent, MyDirs);
				}
				else
					new UserExportDlg(WorkingSetFiles, MyParent, MyDirs);
			}
			else
				new UserExportDlg(WorkingSetFiles, MyParent, MyDirs);
		}
//export 3d bin locations to ascii
		else if(button.equals("Export3DXys"))
		{
			new Export3dBins(segy, MyParent.getTitle(), MyParent, MyDirs, defaults);
		}
//export ascii ebcdic header to separate ascii file
		else if(button.equals("ExportEbcdic"))
		{
			Object[] options = {"EBCDIC", "ASCII"};
			int fmt = 0;
			// ASCII is preselected only when the EBCDIC header view is shown in ASCII format;
			// otherwise EBCDIC is.
			if(MyParent.GetSelectedView() == EBCHEAD && MyParent.GetSelectedFormat() == ASCII)
				fmt = 1;

			// The chosen index doubles as the format passed on: 0 for EBCDIC, 1 for ASCII, -1 when
			// the dialog is closed.
			fmt = JOptionPane.showOptionDialog(MyParent, "Header is",
					"Header format", JOptionPane.DEFAULT_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null,
					options,
					options[fmt]);
			if(fmt == -1)
				return;

			new ExportEbcdic(WorkingSetFiles, MyParent, MyDirs, fmt);
		}
//export segy to segy file
		else if(button.equals("ExportSegy"))
		{
			// Export dialogs receive the IEEE float and single-byte format codes and the text
			// header format from the defaults, plus the edit flag.
			new ExportSegy(segy, MyParent, MyDirs, defaults.GetIeeeFloatCode(),
				defaults.GetSingleByteCode(), EditFlag, defaults.GetTextHeaderFormat());
		}
//export all segy files to segy files
		else if(button.equals("BulkSegyExport"))
		{
			new BulkSegyExport(WorkingSetFiles, MyParent, MyDirs,
				defaults.GetIeeeFloatCode(), defaults.GetSingleByteCode(), EditFlag,
				defaults.GetTextHeaderFormat());
		}
//merge multiple segy files into single output file
		else if(button.equals("MergeSegyExport"))
		{
			new MergeSegyExport(WorkingSetFiles, MyParent, MyDirs,
				defaults.GetIeeeFloatCode(), defaults.GetSingleByteCode(), EditFlag,
				defaults.GetTextHeaderFormat());
		}

//export subsets within map polygon to segy files
		else if(button.equals("PolygonSegyExport"))
		{
			// The polygon subset export needs an active quick map, the same check as the polygon
			// report.
			if(MyMap != null && MyMap.IsActive())
				new ExportSegyInPolygonDlg(MyParent, MyMap, WorkingSetFiles, MyDirs,
					defaults.GetIeeeFloatCode(), defaults.GetSingleByteCode(), EditFlag,
					defaults.GetTextHeaderFormat());
			else
				JOptionPane.showMessageDialog(MyParent, "QdMap is not active.",
					"Error", JOptionPane.ERROR_MESSAGE);
		}
//pad or extend smaller traces in file
		else if(button.equals("PadTraces"))
		{
			new VariableNsampsTraces(WorkingSetFiles, MyParent, MyDirs);
		}
		else if(button.equals("ExportAllSeisx"))
		{
			new ExportSeisx(WorkingSetFiles, MyParent, MyDirs, defaults);
		}
		else if(button.equals("SeisxToCseg"))
		{
			new SeisxToCseg(WorkingSetFiles, MyParent, MyDirs);
		}
		else if(button.equals("StripeSegy"))
		{
			// Stripe export gets the edit flag and text header format but none of the sample
			// format codes.
			new StripeSegy(WorkingSetFiles, MyParent, MyDirs, EditFlag,
										defaults.GetTextHeaderFormat());
		}
		else if(button.equals("SampleExport"))
		{
			new SampleExportDlg(MyParent, WorkingSetFiles, MyDirs);
		}
		else if(button.equals("ImageFileBtn"))
		{
			WriteImageFile();
		}
//set parameters and display time slices
		else if(button.equals("TimeSlices"))
		{
			// UpdateDefaults first copies the inline and xline settings from the display
			// parameters into the defaults, so the slice parameters built next from those defaults
			// match the trace display.
			UpdateDefaults();
			SliceParms = new TimeSliceDisplayParms(segy, defaults);
			new TimeSliceDlg(segy, SliceParms, MyParent, defaults.GetHugeArrayDir());
		}
//export 3d subset of selected inlines and xlines
		else if(button.equals("Export3D"))
		{
			// Once the export dialog's constructor returns, the parent's stored information for
			// the current file is refreshed.
			new Export3DSegy(WorkingSetFiles, MyParent, MyDirs, defaults, EditFlag);
			MyParent.UpdateWorkingSetSegyInfo(segy);
		}
//export 3d segy file to seisx format
		else if(button.equals("ExportSeisx3D"))
		{
			new ExportSeisx3D(segy, MyParent, MyDirs, defaults);
		}
//bulk export 3D segys to seisx format
		else if(button.equals("BulkSeisx3D"))
		{
			new BulkExportSeisx3D(MyParent, WorkingSetFiles, MyDirs, defaults);
		}
//draw landmark master grid corners
		else if(button.equals("LmkGrid"))
		{
			// The grid dialog needs the current 3D already drawn on an active map, checked by the
			// file name without its directory.
			if(MyMap != null && MyMap.IsActive() &&
					MyMap.FileOnMap((new File(segy.GetFilePath())).getName()))
				new LmkGridDlg(segy, MyParent, MyDirs, defaults, MyMap);
			else
				JOptionPane.showMessageDialog(MyParent,
						"3D must be displayed on QdMap for LmkGrid option to work.",
						"Error",
						JOptionPane.ERROR_MESSAGE);
		}
//draw polygon to enclose displayed 3d cdp region
		else if(button.equals("EncPoly"))
		{
			// Same map check as the grid option.
			if(MyMap != null && MyMap.IsActive() &&
					MyMap.FileOnMap((new File(segy.GetFilePath())).getName()))
				new EnclosePolygonDlg(segy, MyParent, MyDirs, defaults, MyMap);
			else
				JOptionPane.showMessageDialog(MyParent,
						"3D must be displayed on QdMap for Polygon Enclosure " +
						"option to work.",
						"Error",
						JOptionPane.ERROR_MESSAGE);
		}
//3D range button does nothing
		else if(button.equals("Export3DRangeBtn"))
		{
		}
//scan 3d inlines/xlines for errors
		else if(button.equals("Scan3D"))
		{
			// As with Export3D, the parent's stored file information is refreshed after the scan
			// dialog is constructed.
			new Scan3dDlg(MyParent, segy, defaults);
			MyParent.UpdateWorkingSetSegyInfo(segy);
		}
//fixed or variable number of samples
		else if(button.equals("FixSamples"))
		{
			// The warning describes header bytes 115-116 and 117-118; only an explicit Cancel
			// stops, and any other result, including closing the dialog, goes on to
			// FixedSamplesSegy.
			String s = "MyParent operations assumes that the number of samples in bytes 115-116" +
				"\n and the sample rate in bytes 117-118 in each trace header are constant" +
				"\neven though the actual number of samples per trace varies randomly" +
				"\n\nIf the number of samples in the trace header is variable and reflects the" +
				"\nactual number of samples in the trace MyParent function will not work.";

			int opt = JOptionPane.showConfirmDialog(MyParent, s, "Warning",
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

			if(opt == JOptionPane.CANCEL_OPTION)
				return;
			
			new FixedSamplesSegy(segy, MyDirs);
		}
//scale by single gate amplitude factor
		else if(button.equals("AmpScale"))
		{
			// Same current-or-all choice as ExportUser; each answer opens the scaling dialog with
			// the chosen files and the output codes from the defaults.
			Vector wsf = null;
			if(WorkingSetFiles.size() > 1)
			{
				Object[] options = {"Current File Only", "All selected files"};
				int ret = JOptionPane.showOptionDialog(MyParent,
									"Scale amplitudes for ",
									"Amp Scaling",
									JOptionPane.DEFAULT_OPTION,
									JOptionPane.WARNING_MESSAGE,
									null,
									options,
									options[0]);
				if(ret == JOptionPane.CLOSED_OPTION)
					return;
				if(ret == 0)
				{
					WorkingSet set = (WorkingSet) WorkingSetFiles.get(FileIndex);
					wsf = new Vector(1);
					wsf.add(set);
					new AmpScalingDlg(MyParent, wsf, MyDirs, defaults.GetIeeeFloatCode(),
						defaults.GetSingleByteCode(), EditFlag, defaults.GetTextHeaderFormat());
				}
				else
					new AmpScalingDlg(MyParent, WorkingSetFiles, MyDirs, defaults.GetIeeeFloatCode(),
						defaults.GetSingleByteCode(), EditFlag, defaults.GetTextHeaderFormat());
			}
			else
				new AmpScalingDlg(MyParent, WorkingSetFiles, MyDirs, defaults.GetIeeeFloatCode(),
					defaults.GetSingleByteCode(), EditFlag, defaults.GetTextHeaderFormat());
		}
//scale by sliding gate agc
		else if(button.equals("AgcScale"))
		{
			// AGC scaling uses the same choice and arguments as single gate scaling.
			if(WorkingSetFiles.size() > 1)
			{
				Object[] options = {"Current File Only", "All selected files"};
				int ret = JOptionPane.showOptionDialog(MyParent,
									"Scale amplitudes for ",
									"AGC Scaling",
									JOptionPane.DEFAULT_OPTION,
									JOptionPane.WARNING_MESSAGE,
									null,
									options,
									options[0]);
				if(ret == JOptionPane.CLOSED_OPTION)
					return;
				if(ret == 0)
				{
					WorkingSet set = (WorkingSet) WorkingSetFiles.get(FileIndex);
					Vector wsf = new Vector(1);
					wsf.add(set);
					new AgcScalingDlg(MyParent, wsf, MyDirs, defaults.GetIeeeFloatCode(),
						defaults.GetSingleByteCode(), EditFlag, defaults.GetTextHeaderFormat());
				}
				else
					new AgcScalingDlg(MyParent, WorkingSetFiles, MyDirs, defaults.GetIeeeFloatCode(),
						defaults.GetSingleByteCode(), EditFlag, defaults.GetTextHeaderFormat());
			}
			else
				new AgcScalingDlg(MyParent, WorkingSetFiles, MyDirs, defaults.GetIeeeFloatCode(),
					defaults.GetSingleByteCode(), EditFlag, defaults.GetTextHeaderFormat());
		}

//change the sample rate of traces in file
		else if(button.equals("Resample"))
		{
			// Resampling follows the same choice pattern, closing the dialog cancels.
			if(WorkingSetFiles.size() > 1)
			{
				Object[] options = {"Current File Only", "All selected files"};
				int ret = JOptionPane.showOptionDialog(MyParent,
									"Change sample rate for ",
									"Resample",
									JOptionPane.DEFAULT_OPTION,
									JOptionPane.WARNING_MESSAGE,
									null,
									options,
									options[0]);
				if(ret == JOptionPane.CLOSED_OPTION)
					return;
				if(ret == 0)
				{
					WorkingSet set = (WorkingSet) WorkingSetFiles.get(FileIndex);
					Vector wsf = new Vector(1);
					wsf.add(set);
					new ResampleDlg(MyParent, wsf, MyDirs, defaults.GetIeeeFloatCode(),
						defaults.GetSingleByteCode(), EditFlag, defaults.GetTextHeaderFormat());
				}
				else
					new ResampleDlg(MyParent, WorkingSetFiles, MyDirs, defaults.GetIeeeFloatCode(),
						defaults.GetSingleByteCode(), EditFlag, defaults.GetTextHeaderFormat());
			}
			else
				new ResampleDlg(MyParent, WorkingSetFiles, MyDirs, defaults.GetIeeeFloatCode(),
					defaults.GetSingleByteCode(), EditFlag, defaults.GetTextHeaderFormat());
		}
//apply butterworth bandpass filter to traces
		else if(button.equals("Bpass"))
		{
			// The bandpass filter follows the same pattern.
			if(WorkingSetFiles.size() > 1)
			{
				Object[] options = {"Current File Only", "All selected files"};
				int ret = JOptionPane.showOptionDialog(MyParent,
									"Apply bandpass filter to",
									"Bandpass Filter",
									JOptionPane.DEFAULT_OPTION,
									JOptionPane.WARNING_MESSAGE,
									null,
									options,
									options[0]);
				if(ret == JOptionPane.CLOSED_OPTION)
					return;
				if(ret == 0)
				{
					WorkingSet set = (WorkingSet) WorkingSetFiles.get(FileIndex);
					Vector wsf = new Vector(1);
					wsf.add(set);
					new BandpassDlg(MyParent, wsf, MyDirs, defaults.GetIeeeFloatCode(),
						defaults.GetSingleByteCode(), EditFlag, defaults.GetTextHeaderFormat());
				}
				else
					new BandpassDlg(MyParent, WorkingSetFiles, MyDirs, defaults.GetIeeeFloatCode(),
						defaults.GetSingleByteCode(), EditFlag, defaults.GetTextHeaderFormat());
			}
			else
				new BandpassDlg(MyParent, WorkingSetFiles, MyDirs, defaults.GetIeeeFloatCode(),
					defaults.GetSingleByteCode(), EditFlag, defaults.GetTextHeaderFormat());
		}
//shift output traces by static shifts
		else if(button.equals("Shift"))
		{
			// The shift type is asked first: -1 cancels, 0 opens the manual shift dialog, and any
			// other value the import dialog.
			TimeShiftTypeDlg tstd = new TimeShiftTypeDlg(MyParent);
			int shifttype = tstd.GetShiftType();
			if(shifttype == -1)
				return;
			
			Vector wsf = new Vector();

			// Unlike the scaling options, this choice is asked even when one file is selected;
			// "All selected files" passes the working set Vector itself.
			Object[] options = {"Current File Only", "All selected files"};
			int ret = JOptionPane.showOptionDialog(MyParent,
								"Apply static shifts to",
								"Static Shifts",
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.WARNING_MESSAGE,
								null,
								options,
								options[0]);
			if(ret == JOptionPane.CLOSED_OPTION)
				return;
			if(ret == 0)
			{
				WorkingSet set = (WorkingSet) WorkingSetFiles.get(FileIndex);
				wsf.add(set);
			}
			else
				wsf = WorkingSetFiles;

			if(shifttype == 0)
			{
				new TimeShiftDlg(wsf, MyParent, MyDirs);
			}
			else
			{
				new ImportTimeShiftsDlg(wsf, MyParent, MyDirs);
			}
		}
//mute time values in output traces
		else if(button.equals("Mute"))
		{
			// Mutes ask the same current-or-all question, also with a single file.
			Vector wsf = new Vector();

			Object[] options = {"Current File Only", "All selected files"};
			int ret = JOptionPane.showOptionDialog(MyParent,
								"Apply mute to",
								"Trace Mutes",
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.WARNING_MESSAGE,
								null,
								options,
								options[0]);
			if(ret == JOptionPane.CLOSED_OPTION)
				return;
			if(ret == 0)
			{
				WorkingSet set = (WorkingSet) WorkingSetFiles.get(FileIndex);
				wsf.add(set);
			}
			else
				wsf = WorkingSetFiles;

			new MuteTraceDlg(wsf, MyParent, MyDirs);
		}

//export gathers segy subset segy file
		else if(button.equals("ExpGth3D"))
		{
			// The gathers export is the one branch given the parent's frame instead of the parent.
			new ExportZenviVo(MyParent.GetFrame(), segy, defaults, MyDirs);
		}

		else if(button.equals("ScanGathers"))
		{
			new Scan3DGathers(MyParent, segy, defaults);
		}

		else
		{
			// Reached by any key not matched above, including menu labels OperationSelected did
			// not recognise.
			JOptionPane.showMessageDialog(MyParent,
						"Sorry, This operation not implemented yet",
						"It's on the list",
						JOptionPane.INFORMATION_MESSAGE);
		}
	}


	/**
	 * The display parameters are rebuilt from the new file only when some already exist; while
	 * null they are left for NewSegyFile to create. The defaults parameter hides the field and is
	 * not stored.
	 */
	protected void RefreshDispParms(Segy_2 sgy, MeldeBex_2 defaults)
	{
         segy = sgy;
		if(DispParms != null)
				DispParms = new TraceDisplayParameters(segy, defaults);
	}


	protected void CloseDisplays()
	{
		// Hides, disposes and clears the trace display and graph only when visible, and hides an
		// active map; the DisplayWindows list is not changed.
		if(TrDisp != null && TrDisp.isVisible())
		{
			TrDisp.setVisible(false);
			TrDisp.dispose();
			TrDisp = null;
		}
		if(Graph != null && Graph.isVisible())
		{
			Graph.setVisible(false);
			Graph.dispose();
			Graph = null;
		}
		if(MyMap != null && MyMap.IsActive())
		{
			MyMap.HideMap();
			MyMap = null;
		}
	}

//UpdateDisplayParms method lets TraceDisplayParmsDlg change parameters and redraw the active displays
	@Override
	public void UpdateDisplayParms(TraceDisplayParameters td)
	{
    		// A new parameter object built from td becomes the shared set for all displays.
    		DispParms = new TraceDisplayParameters(td);

			if(DisplayWindows != null)
			{
				// Each registered window gets the new parameters and is redrawn with its own file
				// and first and last displayed traces, so each keeps its range.
				for (int i = 0; i < DisplayWindows.size(); i++)
                {
                    TraceDisplay TheDisplay = (TraceDisplay) DisplayWindows.get(i);
					TheDisplay.SetDisplayParameters(DispParms);
                    if(TheDisplay != null)
                        TheDisplay.ReDisplay(TheDisplay.GetSegy(), TheDisplay.GetFirstDisplayedTrace(), TheDisplay.GetLastDisplayedTrace());
                }
			}
	}


	protected void RebuildMap(Vector WorkingSetFiles)
	{
		// With an active map, the bare file names of all working set files, without directories,
		// are passed for a rebuild; otherwise nothing happens. The parameter hides the field of
		// the same name.
		if(MyMap != null && MyMap.IsActive())
		{
			String[] fnames = new String[WorkingSetFiles.size()];
			for(int i = 0; i < WorkingSetFiles.size(); i++)
			{
				WorkingSet set = (WorkingSet) WorkingSetFiles.get(i);
				fnames[i] = set.GetFile().getName();
			}
			MyMap.RebuildMap(fnames);
		}
	}


	protected void NewSegyFile(Segy_2 sgy, Edit ed, MeldeBex_2 defs)
	{
		segy = sgy;
		edit = ed;

		// Each new file turns the large-display confirmation back on.
		ShowLargeDisplayDlg = true;

		// The standard dialog's status boxes are refilled with the same arithmetic as the
		// StandardSegy branch.
		if(StandardDlg != null && StandardDlg.isVisible())
		{
			int n = segy.NumberOfTraces();
			StandardDlg.BottomStatus.SetSliderMax(n);
			StandardDlg.BottomStatus.FillBoxes(
				segy.SamplesPerTrace() * segy.SampleRate() / 1000,
				segy.SampleRate() / 1000.0f, new File(segy.GetFilePath()).length() / 1000000.0f, n);
		}

		defaults = defs;
		// The first call creates the parameters; later ones pass the new file to the existing
		// object.
		if(DispParms == null)
			DispParms = new TraceDisplayParameters(segy, defaults);
		else
			DispParms.NewSegy(segy);

		// Runs after the parameters exist, which UpdateDefaults needs, and before the slice
		// parameters are built from the updated defaults.
		UpdateDefaults();
		SliceParms = new TimeSliceDisplayParms(segy, defaults);

		EditBox.GetEditParams(edit);
		// The refresh dialog is offered only when some window is visible, the warning is enabled
		// and the edit range exceeds TooBig.
		int ntr = edit.GetEndTrace() - edit.GetStartTrace() + 1;
		if(DisplaysVisible() && ShowRefreshDlg && ntr > TooBig)
			new RefreshDisplaysDlg(this);
		
		// With refreshing turned off, a large range leaves every window below unchanged: 60000
		// traces return here, while 40000 are refreshed anyway.
		if(!RefreshDisplays && ntr > TooBig)
			return;

//replace current display
		if(TrDisp != null && TrDisp.isVisible() && DispParms.GetReplace())
		{
            // Only a visible display with replacing on is redrawn, and it receives the current
            // parameters first.
            TrDisp.SetDisplayParameters(DispParms);

			// A 3D display repeats the byte confirmation from Display3D; No hides and disposes the
			// window instead of redrawing it.
			if(TrDisp instanceof TraceDisplay3D)
			{
				DispParms.SetIs3D(true);
				String warn = "Inline byte position is set to " + DispParms.GetInlineByte();
				warn += ".\nXline byte position is set to " + DispParms.GetXlineByte();
				String fmt[] = {"16 bit integer", "32 bit integer", "IBM float", "IEEE float"};
				warn += ".\nInline / xline format set to " + fmt[DispParms.GetInlineFormat()];
				warn += ".\n\nIs MyParent correct?";

				int val = JOptionPane.showConfirmDialog(MyParent, warn,
									"Hold your horses", JOptionPane.YES_NO_OPTION);

				if(val == JOptionPane.YES_OPTION)
					TrDisp.ReDisplay(segy);
				else
				{
					TrDisp.setVisible(false);
					TrDisp.dispose();
				}
			}
			else
                TrDisp.ReDisplay(segy, edit.GetStartTrace(), edit.GetEndTrace());
			// The updated flag is cleared once the display has been redrawn.
			DispParms.SetUpdated(false);
		}

		// In trace view a visible graph is rebuilt in place, keeping the byte it already showed
		// since ChangeByte is false.
		if(Graph != null && Graph.isVisible() && MyParent.GetSelectedView() == TRACE)
			DrawGraph(true, false);

		if(SampDisplay != null && SampDisplay.isVisible())
			SampDisplay.Replot(segy, edit.GetStartTrace(), edit.GetEndTrace());

		// Min/max is rebuilt through the MinMax branch, which keeps the dialog's screen position.
		if(MyParent.GetSelectedView() == TRACE &&
			MinMax != null && MinMax.isVisible())
				ToolButtonPushed("MinMax");

		if(DiagDisp != null && DiagDisp.isVisible())
			DiagDisp.Refresh(segy, true, edit.GetStartTrace(), edit.GetEndTrace());

		if(SpScannerDlg != null && SpScannerDlg.isVisible() &&
				 		MyParent.GetSelectedView() == TRACE)
			SpScannerDlg.ScanSegyFile(segy, edit.GetStartTrace(), edit.GetEndTrace());

		// The standard dialog rereads both headers from the new file and shows them in the file's
		// byte order.
		if(StandardDlg != null && StandardDlg.isVisible())
		{
			byte bbuff[] = new byte[400];
			byte tbuff[] = new byte[240];

			segy.ReadSegy(1, bbuff);
			segy.ReadSegy(2, tbuff);

			StandardDlg.UpdateBinaryHeader(bbuff, segy.HighByteOrder());
			StandardDlg.UpdateTraceHeader(tbuff, segy.HighByteOrder());
		}

		// RefreshCurrentByteTable repeats the visibility, view and size checks before rebuilding
		// the table.
		if(CbTable != null && CbTable.isVisible())
			RefreshCurrentByteTable();
	}


	private void UpdateDefaults()
	{
		// Copies the inline byte, xline byte and their format from the display parameters into the
		// application defaults; the display parameters must not be null.
		defaults.SetInlineByte(DispParms.GetInlineByte());
		defaults.SetXlineByte(DispParms.GetXlineByte());
		defaults.SetInlineFormat(DispParms.GetInlineFormat());
	}

		
	protected void NewSampFormat(int format, int PreviousFormat)
	{
		// Redraws only a visible display and only on a switch between IBM and IEEE float; the
		// file's format code is set first so the redraw reads samples in the new format.
		if(TrDisp != null && TrDisp.isVisible() &&
				((PreviousFormat == IBM_FLOAT && format == IEEE_FLOAT) ||
				(PreviousFormat == IEEE_FLOAT && format == IBM_FLOAT)))
		{
			segy.SetFormatCode(format);
			EditBox.GetEditParams(edit);
			TrDisp.ReDisplay(segy, EditBox.GetStartTrace(), EditBox.GetEndTrace());
		}
	}


	protected void RefreshStandardDlg(Segy_2 sgy, int CurrentTrace)
	{
		// Acts only when the standard dialog is visible; a null file means only the trace number
		// box changes, otherwise the trace header is reread from the given file, which also
		// becomes current.
		if(StandardDlg != null && StandardDlg.isVisible())
		{
			if(sgy == null)
				StandardDlg.BottomStatus.SetTraceBox(CurrentTrace);
			else
			{
				segy = sgy;
				byte tbuff[] = new byte[240];
				segy.ReadSegy(2, tbuff);
				StandardDlg.UpdateTraceHeader(tbuff, segy.HighByteOrder());
				// Slider and trace box are set only when they differ from the requested trace.
				if(StandardDlg.BottomStatus.GetSliderTrace() != CurrentTrace)
					StandardDlg.BottomStatus.SetSliderTrace(CurrentTrace);
				if(StandardDlg.BottomStatus.GetTrace() != CurrentTrace)
					StandardDlg.BottomStatus.SetTraceBox(CurrentTrace);
			}
		}
	}


	private void WriteImageFile()
	{
//make user choose between single or multiple files to save
		ImageFileSelectDlg sel = new ImageFileSelectDlg();
		// The selection dialog is centred on the main window; its All Files button decides between
		// the working set and the current file path.
		sel.setLocationRelativeTo(MyParent);
		sel.setVisible(true);

		if(sel.AllFilesBtn.isSelected())
			new ImageFileDlg(WorkingSetFiles, DispParms, MyParent, MyDirs, Licensee);
		else
			new ImageFileDlg((segy.GetFilePath()), DispParms, MyParent, MyDirs, Licensee);
	}


	private void DrawGraph(boolean dispose, boolean ChangeByte)
	{
		// With dispose true, the new graph reuses the old window's position and either the current
		// edit byte (ChangeByte true) or the byte the old graph showed; otherwise it opens at the
		// parent's location with the edit byte.
		Point tdpoint = new Point(0, 0);
		int gbyte;

		if(dispose)
		{
			tdpoint = Graph.getLocation();
			if(ChangeByte)
				gbyte = edit.GetEditByte();
			else
				gbyte = Graph.GetGraphByte();
			Graph.setVisible(false);
			Graph.dispose();
		}
		else
		{
			tdpoint = MyParent.getLocation();
			gbyte = edit.GetEditByte();
		}

		EditBox.GetEditParams(edit);

		// For a SeisX file these header byte positions are graphed with edit set to IEEE float;
		// other bytes keep the edit format.
		if(MyParent.GetSelectedFormat() == SEISX &&
				(gbyte == 17 || gbyte == 81 || gbyte == 85 || gbyte == 169 ||
				gbyte == 165 || gbyte == 169))
			edit.SetFormat(IEEE_FLOAT);

		// Plot direction and the huge array directory come from the defaults.
		Graph = new SegyGraph(segy, edit, tdpoint, gbyte,
							defaults.GetGraphPlotDirection(),
							defaults.GetHugeArrayDir());
		Graph.setVisible(true);
		// Component offsets are fetched only after the graph window has been made visible.
		Graph.GetComponentOffsets();
	}


	protected void RefreshCurrentByteTable()
	{
		// Only a visible table is rebuilt; leaving trace view shows an error instead, and the new
		// table takes the old one's position with the current edit byte and format.
		if(CbTable != null && CbTable.isVisible())
		{
//confirm this table is only used in segy trace view
			if(MyParent.GetSelectedView() != 2)
			{
				JOptionPane.showMessageDialog(MyParent,
					"This option only available in trace view", "Error",
					JOptionPane.ERROR_MESSAGE);
				return;
			}

//confirm if number of traces to be displayed exceeds limit
			if(ShowLargeDisplayDlg && segy.NumberOfTraces() > TooBig)
			{
				LargeDisplayDlg dlg = new LargeDisplayDlg(this);
				if(!dlg.ShowLargeDisplay)
					return;
			}

			Point pt = CbTable.getLocation();
			CbTable.setVisible(false);
			CbTable.dispose();
			CbTable = new CurrentByteTable(pt, MyParent.GetEditByte(),
										MyParent.GetSelectedFormat(), segy);
		}
	}


	//============================Quick Map related methods======================


	protected void StartQdMap(CalvoFenSettingsDlg qmdlg)
	{
		// An active map takes the new settings dialog; otherwise a new map is built with it, and
		// then all working set 2D lines are drawn.
		if(MyMap != null && MyMap.IsActive())
			MyMap.SetQmDlg(qmdlg);
		else
			MyMap = new QdMap(MyParent, qmdlg, MyDirs);

		MyMap.MapSegy2Ds(WorkingSetFiles);
	}

	public void Map3D(CalvoFen3DSettingsDlg Qmdlg3d)
	{
		// A map is created without a 2D settings dialog when none is active, then the current 3D
		// is added with its settings.
		if(MyMap == null || !MyMap.IsActive())
			MyMap = new QdMap(MyParent, MyDirs);

		MyMap.AddSegy3D(segy, Qmdlg3d);
	}


	private boolean DisplaysVisible()
	{
		// True when any of the trace display, graph, sample, min/max, diagnostic, SP scan or
		// standard windows is visible; the current byte table and the map are not checked.
		if(TrDisp != null && TrDisp.isVisible())
			return true;
		else if(Graph != null && Graph.isVisible())
			return true;
		else if(SampDisplay != null && SampDisplay.isVisible())
			return true;
		else if(MinMax != null && MinMax.isVisible())
			return true;
		else if(DiagDisp != null && DiagDisp.isVisible())
			return true;
		else if(SpScannerDlg != null && SpScannerDlg.isVisible())
			return true;
		else if(StandardDlg != null && StandardDlg.isVisible())
			return true;
		else
			return false;
	}
}

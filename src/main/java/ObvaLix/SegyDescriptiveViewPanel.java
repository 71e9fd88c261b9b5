/*
 * Shows a SEGY trace header or binary header as a table laid out at fixed pixel positions, with
 * byte range, format, description and the value read from a Segy_2 file in each row. The
 * constructor picks one of four layouts from the view and from whether the file reports SeisX,
 * then sizes two parallel arrays. Each row is added by AddHeaderDescription, which stores a
 * HeaderWord (decoded start byte and format) and a read-only text field at index row - 1.
 * PopulateTraceContents or PopulateBinaryContents then reads every word from the file into its
 * field, and notes are drawn below the last row. PopulateDescriptiveContents later refreshes the
 * values, for example for another trace.
 */
package ObvaLix;

import MyUtils.MyTextField;

import Segy.Segy_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SegyDescriptiveViewPanel extends JPanel
{
 	/**
 	 * Layout keys produced by GetHeaderView and switched on in CreateHeaderWords; each one fixes
 	 * the title and the size of the Contents and HeaderWords arrays.
 	 */
 	protected static final int STANDARD_TRACE_VIEW = 1001;	
 	protected static final int STANDARD_BINARY_VIEW = 1002;
 	protected static final int SEISWARE_TRACE_VIEW = 1003;
 	protected static final int SEISWARE_BINARY_VIEW = 1004;
 	  
 	/**
 	 * Format codes that DecodeFormat produces from the format column text; the content loops only
 	 * tell IEEE_FLOAT apart from all the other codes.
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
     * View selectors passed to the constructor and to PopulateDescriptiveContents; only TRACE and
     * BINARY build or fill rows here.
     */
    public static final int  EBCHEAD = 0;
    public static final int  BINARY = 1;
    public static final int  TRACE = 2;
    public static final int  SAMPLES = 3;
	
	private Segy_2 TheSegy;
    /**
     * Parallel to HeaderWords: slot row - 1 holds the value field for that row, and both arrays
     * get the same length in CreateHeaderWords.
     */
    private MyTextField[] Contents = null;
    private HeaderWord[] HeaderWords;
    private int HeaderView;  
    private boolean IsSeisx;
    private JLabel LbTitle;
    private int View;
    /**
     * Y position of the most recently added row; the note methods start 40 pixels below it, so
     * they must run after the rows are built.
     */
    private int BottomYpos;
        
/**
 * Builds only the title label and the column headings. TheSegy, HeaderWords and Contents stay
 * unset, so no header rows exist.
 */
public SegyDescriptiveViewPanel()
{
	// With a null layout, every child needs explicit bounds, which addComponent supplies.
	setLayout(null);
	String title = null;
	
	LbTitle = new JLabel();
	JLabel LbByteLoc = new JLabel("Bytes");
	JLabel LbFormat = new JLabel("Format");
	JLabel LbDescription = new JLabel("Description");
	JLabel LbContents = new JLabel("Contents");
	
	addComponent(this, LbTitle, 200, 10, 300, 25);
	addComponent(this, LbByteLoc, 20, 40, 50, 20);
	addComponent(this, LbFormat, 80, 40, 100, 20);
	addComponent(this, LbDescription, 200, 40, 300, 20);
	addComponent(this, LbContents, 700, 40, 100, 20);
	
	setPreferredSize(new Dimension(900, 2400));		
	setFocusable(true);
    requestFocusInWindow();
}

/**
 * Builds the full table for a TRACE or BINARY view of the given file and shows the values of trace
 * 1 or of the binary header.
 */
public SegyDescriptiveViewPanel(Segy_2 segy, int view)
{	
	setLayout(null);
	String title = null;
	
    LbTitle = new JLabel();
	JLabel LbByteLoc = new JLabel("Bytes");
	JLabel LbFormat = new JLabel("Format");
	JLabel LbDescription = new JLabel("Description");
	JLabel LbContents = new JLabel("Contents");
	
	addComponent(this, LbTitle, 200, 10, 300, 25);
	addComponent(this, LbByteLoc, 20, 40, 50, 20);
	addComponent(this, LbFormat, 80, 40, 100, 20);
	addComponent(this, LbDescription, 200, 40, 300, 20);
	addComponent(this, LbContents, 700, 40, 100, 20);
	
	TheSegy = segy;	
	// IsSeisx must be set before GetHeaderView, which reads it to choose the layout.
	IsSeisx = TheSegy.IsSeisx();	
    View = view;    
	HeaderView = GetHeaderView(View);  
    // Allocates the arrays and sets the title text, so it must come after LbTitle is created and
    // before any AddHeaderDescription call writes into the arrays.
    CreateHeaderWords();	
	if(View == TRACE)
	{
      // Height that fits the trace layout: the standard table's last row is at y 2280, and the
      // last note line then ends at 2820 + 25 = 2845.
      setPreferredSize(new Dimension(900, 2900));     
      PopulateTraceView();
      // Rows must exist before the values are filled in, because the fill loop walks the
      // HeaderWords table they create.
      PopulateTraceContents(1);  
      AddTraceNotes();
	}    
	else if(View == BINARY && !IsSeisx)
	{	
	  setPreferredSize(new Dimension(900, 2500));		
      PopulateSegyBinaryView();     
	  PopulateBinaryContents();
	  AddBinaryNotes();
	}	
	else if(View == BINARY && IsSeisx)
	{
	  // Height that fits the SeisX layout exactly: the last row is at 1505, and Note 9's last line
	  // is drawn at 3325 with a height of 25, ending at 3350.
	  setPreferredSize(new Dimension(900, 3350));
	  PopulateSeisxBinaryView();
	  PopulateBinaryContents();
	  AddBinaryNotes();
	}
}
/**
 * Sets the bounds before adding the child, because the null layout never sizes it.
 */
private void addComponent(Container container, Component c, int x, int y,
                          int width, int height) 
{
 	    c.setBounds(x, y, width, height);
 	    container.add(c);
}

	
/**
 * Adds the 27 rows of the standard binary header; the row count must match the 27 slots that
 * CreateHeaderWords allocates for STANDARD_BINARY_VIEW.
 */
private void PopulateSegyBinaryView()
{
	AddHeaderDescription(1, "1-4", "32 bit INT", "Job identification number");
	AddHeaderDescription(2, "5-8", "32 bit INT", "Line number");
	AddHeaderDescription(3, "9-12", "32 bit INT", "Reel number");
	AddHeaderDescription(4, "13-14", "16 bit INT", "Number of data traces per record"); 
	AddHeaderDescription(5, "15-16", "16 bit INT", "Number of auxiliary traces per record");
	AddHeaderDescription(6, "17-18",  "16 bit INT", "Sample interval in microseconds for this SEGY file");
	AddHeaderDescription(7, "19-20",  "16 bit INT", "Sample interval in microseconds for original recording" );
	AddHeaderDescription(8,"21-22", "16 bit INT", "Number of samples per data trace for this SEGY file");
	AddHeaderDescription(9,"23-24", "16 bit INT", "Number of samples per data trace for original recording");
	AddHeaderDescription(10,"25-26", "16 bit INT", "Data sample format code. See note 1");
	AddHeaderDescription(11,"27-28", "16 bit INT","CDP fold");
	AddHeaderDescription(12,"29-30", "16 bit INT", "Trace sorting code. See note 2");
	AddHeaderDescription(13,"31-32",  "16 bit INT", "Vertical sum code. See note 3");
	AddHeaderDescription(14,"33-34", "16 bit INT", "Sweep frequency at start");
	AddHeaderDescription(15,"35-36",  "16 bit INT", "Sweep frequency at end");
	AddHeaderDescription(16,"37-38", "16 bit INT", "Sweep length (microseconds)");
	AddHeaderDescription(17,"39-40", "16 bit INT", "Sweep type code. See note 4");
	AddHeaderDescription(18,"41-42", "16 bit INT", "Trace number of sweep channel");
	AddHeaderDescription(19,"43-44", "16 bit INT", "Sweep trace taper length at start in microseconds");
	AddHeaderDescription(20,"45-46",  "16 bit INT", "Sweep trace taper length at end in microseconds ");
	AddHeaderDescription(21,"47-48", "16 bit INT", "Taper type: 1 = linear, 2 = cos **2, 3 = other");
	AddHeaderDescription(22,"49-50", "16 bit INT", "Correlated data traces: 1 = no, 2 = yes");
	AddHeaderDescription(23,"51-52",  "16 bit INT", "Binary gain recovered: 1 = yes, 2 = no");
	AddHeaderDescription(24,"53-54", "16 bit INT", "Amplitude recovery method: see note 5");
	AddHeaderDescription(25,"55-56", "16 bit INT", "Measurement system: 1 = meters, 2 = feet");
	AddHeaderDescription(26,"57-58", "16 bit INT", "Impulse signal: see note 6");
	// The start byte 59 becomes this row's ByteLoc, so a single 16-bit value at byte 59 is shown
	// for the whole unassigned range.
	AddHeaderDescription(27,"59-400",  "16 bit INT" ,"Unassigned- for optional information");
}

/**
 * Adds the 58 rows of the SeisX binary header, matching the 58 slots allocated for
 * SEISWARE_BINARY_VIEW; the last row lands at y 80 + 57 * 25 = 1505.
 */
private void PopulateSeisxBinaryView()
{
	AddHeaderDescription(1, "1-4", "32 bit INT", "Job identification number");
	AddHeaderDescription(2, "5-8", "32 bit INT", "Line number");
	AddHeaderDescription(3, "9-12", "32 bit INT", "Reel number");
	AddHeaderDescription(4, "13-14", "16 bit INT", "Number of data traces per record"); 
	AddHeaderDescription(5, "15-16", "16 bit INT", "Number of auxiliary traces per record");
	AddHeaderDescription(6, "17-18",  "16 bit INT", "Sample interval in microseconds for this SEGY file");
	AddHeaderDescription(7, "19-20",  "16 bit INT", "Sample interval in microseconds for original recording" );
	AddHeaderDescription(8,"21-22", "16 bit INT", "Number of samples per data trace for this SEGY file");
	AddHeaderDescription(9,"23-24", "16 bit INT", "Number of samples per data trace for original recording");
	AddHeaderDescription(10,"25-26", "16 bit INT", "Data sample format code. See note 1");
	AddHeaderDescription(11,"27-28", "16 bit INT","CDP fold");
	AddHeaderDescription(12,"29-30", "16 bit INT", "Trace sorting code. See note 2");
	AddHeaderDescription(13,"31-32",  "16 bit INT", "Vertical sum code. See note 3");
	AddHeaderDescription(14,"33-34", "16 bit INT", "Sweep frequency at start");
	AddHeaderDescription(15,"35-36",  "16 bit INT", "Sweep frequency at end");
	AddHeaderDescription(16,"37-38", "16 bit INT", "Sweep length (microseconds)");
	AddHeaderDescription(17,"39-40", "16 bit INT", "Sweep type code. See note 4");
	AddHeaderDescription(18,"41-42", "16 bit INT", "Trace number of sweep channel");
	AddHeaderDescription(19,"43-44", "16 bit INT", "Sweep trace taper length at start in microseconds");
	AddHeaderDescription(20,"45-46",  "16 bit INT", "Sweep trace taper length at end in microseconds ");
	AddHeaderDescription(21,"47-48", "16 bit INT", "Taper type: 1 = linear, 2 = cos **2, 3 = other");
	AddHeaderDescription(22,"49-50", "16 bit INT", "Correlated data traces: 1 = no, 2 = yes");
	AddHeaderDescription(23,"51-52",  "16 bit INT", "Binary gain recovered: 1 = yes, 2 = no");
	AddHeaderDescription(24,"53-54", "16 bit INT", "Amplitude recovery method: see note 5");
	AddHeaderDescription(25,"55-56", "16 bit INT", "Measurement system: 1 = meters, 2 = feet");
	AddHeaderDescription(26,"57-58", "16 bit INT", "Impulse signal: see note 6");
	AddHeaderDescription(27,"59-100",  "16 bit INT" ,"Unassigned");
	AddHeaderDescription(28, "101-104", "IEEE float", "Window start, in usecs, for calculating peak, average, and RMS amplitudes");
	AddHeaderDescription(29, "105-108", "IEEE float", "Window end, in usecs, for calculating peak, average, and RMS amplitudes");
	AddHeaderDescription(30, "109-112", "IEEE float", "Peak amplitude value for entire file");
	AddHeaderDescription(31, "113-116", "IEEE float", "Average amplitude value for entire file");
	AddHeaderDescription(32, "117-120", "IEEE float", "RMS amplitude value for entire file");
	AddHeaderDescription(33, "121-124", "32 bit INT", "Trace sort code: see note 2");
	AddHeaderDescription(34, "125-200", "16 bit INT", "Unassigned");
	AddHeaderDescription(35, "201-204", "32 bit INT", "Start value for X axis in 3D volume");
	AddHeaderDescription(36, "205-208", "32 bit INT", "Start value for Y axis in 3D volume");
	AddHeaderDescription(37, "209-212", "32 bit INT", "Start value for Z axis in 3D volume");
	AddHeaderDescription(38, "213-216", "32 bit INT", "End value for X axis in 3D volume");
	AddHeaderDescription(39, "217-220", "32 bit INT", "End value for Y axis in 3D volume");
	AddHeaderDescription(40, "221-224", "32 bit INT", "End value for Z axis in 3D volume");
	AddHeaderDescription(41, "225-228", "32 bit INT", "Axis that has trace sequence number. See note 7");
	AddHeaderDescription(42, "229-232", "32 bit INT", "Axis that has line sequence number: see note 7");
	AddHeaderDescription(43, "233-236", "32 bit INT", "Axis that has time value: see note 7" );
	AddHeaderDescription(44, "237-300", "32 bit INT", "Unassigned");
	// This row decodes to ByteLoc 301, which PopulateBinaryContents shows by calling
	// GetSeisxLineName rather than by reading a numeric word.
	AddHeaderDescription(45, "301-320", "ASCII", "Line name for this file");
	AddHeaderDescription(46, "353-356", "32 bit INT", "3D rotation code");
	AddHeaderDescription(47, "357-360", "32 bit INT", "Control trace 1 for 3D");
	AddHeaderDescription(48, "361-364", "32 bit INT", "Control trace 2 for 3D");
	AddHeaderDescription(49, "365-368", "32 bit INT", "Control trace 3 for 3D");
	AddHeaderDescription(50, "369-372", "32 bit INT", "Number of inlines in 3D file");
	AddHeaderDescription(51, "373-376",  "32 bit INT", "Number of xlines in 3D file");
	AddHeaderDescription(52, "377-380",  "32 bit INT", "Number of timeslices in 3D file");
	AddHeaderDescription(53, "381-384",  "32 bit INT", "Starting inline number");
	AddHeaderDescription(54, "385-388",  "32 bit INT", "Starting xline number");
	AddHeaderDescription(55, "389-392",  "32 bit INT", "Starting timeslce number");
	AddHeaderDescription(56, "393-396",  "32 bit INT", "Geometry: see note 8");
	AddHeaderDescription(57, "397-398",  "16 bit INT" ,"Unassigned");
	AddHeaderDescription(58, "399-400",  "8 bit INT" ,"SeisX version code: see note 9");
}

/**
 * Adds 89 rows in both layouts. Where SeisX differs, the format text changes, and DecodeFormat
 * turns that into the format used when the value is read.
 */
private void PopulateTraceView()
{
	// The leading spaces only align the byte column on screen; DecodeByteLoc trims them before
	// parsing, so "    1-4" yields 1.
	AddHeaderDescription(1, "    1-4", "32 bit INT", "Trace sequential counter within line");
	AddHeaderDescription(2, "    5-8", "32 bit INT", "Trace sequential counter within volume");
	
	// In SeisX, rows 3 to 5 have other meanings, and row 5 is an IEEE float, so its value is
	// printed without the int cast.
	if(IsSeisx)
	{
      AddHeaderDescription(3, "   9-12",  "32 bit INT", "3D inline number");
	  AddHeaderDescription(4, "  13-16",  "32 bit INT", "3D xline number within inline");
	  AddHeaderDescription(5, "  17-20",  "IEEE float", "Energy source point number (Shotpoint number)");
	}
	else
	{ 
		AddHeaderDescription(3, "   9-12",  "32 bit INT", "Original field record number");
		AddHeaderDescription(4, "  13-16", "32 bit INT", "Trace number within the original field record");
		AddHeaderDescription(5, "  17-20", "32 bit INT", "Energy source point number (Shotpoint number)");
	}
	AddHeaderDescription(6, "  21-24", "32 bit INT", "CDP Ensemble number"); 
	AddHeaderDescription(7, "  25-28", "32 bit INT", "Trace number within CDP ensemble");
	AddHeaderDescription(8,  "  29-30", "16 bit INT", "Trace identification code: see note 1");
	AddHeaderDescription(9, "  31-32",  "16 bit INT", "Number of vertically summed traces yielding this trace"); 
	AddHeaderDescription(10, "  33-34",  "16 bit INT", "Number of horizontally stacked traces yielding this trace (fold)");
	AddHeaderDescription(11, "  35-36",  "16 bit INT", "Data use: 1=production, 2=test");
	AddHeaderDescription(12, "  37-40",  "32 bit INT", "Source_receiver offset");
	AddHeaderDescription(13, "  41-44",  "32 bit INT", "Receiver group elevation");
	AddHeaderDescription(14, "  45-48",  "32 bit INT", "Source elevation");
	AddHeaderDescription(15, "  49-52",  "32 bit INT", "Source depth below surface. (positive number)"); 
	AddHeaderDescription(16, "  53-56", "32 bit INT", "Datum elevation at receiver group");
	AddHeaderDescription(17, "  57-60",  "32 bit INT", "Datum elevation at source");
	AddHeaderDescription(18, "  61-64",   "32 bit INT", "Water depth at source");
	AddHeaderDescription(19, "  65-68",   "32 bit INT", "Water depth at receivergroup"); 
	AddHeaderDescription(20, "  69-70",   "16 bit INT", "Scalar for all elevations and depths in bytes 41-68: see note 2");
	AddHeaderDescription(21, "  71-72",   "16 bit INT", "Scalar for all coordinates in bytes 73-88: see note 2");
	// Coordinates are IEEE floats in SeisX, and 32-bit integers otherwise.
	if(IsSeisx)
	{
	  AddHeaderDescription(22, "  73-76",   "IEEE float", "Source X coordinate");
	  AddHeaderDescription(23, "  77-80",  "IEEE float", "Source Y coordinate");
	  AddHeaderDescription(24, "  81-84",  "IEEE float", "Receiver group X coordinate");
	  AddHeaderDescription(25, "  85-88",  "IEEE float", "Receiver group Y coordinate");
	}
	else
	{
	  AddHeaderDescription(22, "  73-76",  "32 bit INT", "Source X coordinate");
	  AddHeaderDescription(23, "  77-80",  "32 bit INT", "Source Y coordinate");
	  AddHeaderDescription(24, "  81-84",  "32 bit INT", "Receiver group X coordinate");
	  AddHeaderDescription(25, "  85-88",  "32 bit INT", "Receiver group Y coordinate");
	}
	AddHeaderDescription(26,  "  89-90",  "16 bit INT", "Coordinate units. 1= metres or feet. 2 = seconds of arc");
	AddHeaderDescription(27, "  91-92",   "16 bit INT", "Weathering velocity");
	AddHeaderDescription(28, "  93-94",   "16 bit INT", "Sub-weathering velocity");
	AddHeaderDescription(29,  "  95-96",  "16 bit INT", "Uphole time at source");
	AddHeaderDescription(30, "  97-98",  "16 bit INT", "Uphole time at receiver group"); 
	AddHeaderDescription(31, " 99-100",  "16 bit INT", "Source static correction");
	AddHeaderDescription(32, "101-102",   "16 bit INT", "Receiver group static correction");
	AddHeaderDescription(33, "103-104",   "16 bit INT", "Total static applied");
	AddHeaderDescription(34, "105-106",   "16 bit INT", "Lag time A in ms. between end of trace header and time break");
	AddHeaderDescription(35, "107-108",   "16 bit INT", "Lag time B between time break and initiation of energy source");
	AddHeaderDescription(36, "109-110",   "16 bit INT", "Delay recording time"); 
	AddHeaderDescription(37, "111-112",   "16 bit INT", "Mute time start");
	AddHeaderDescription(38, "113-114",   "16 bit INT", "Mute time end");
	AddHeaderDescription(39, "115-116",   "16 bit INT", "Number of samples in this trace");
	AddHeaderDescription(40,"117-118",   "16 bit INT", "Sample interval in microseconds for this trace");
	AddHeaderDescription(41, "119-120",   "16 bit INT", "Gain type. 1 = fixed, 2 = binary, 3 = floating point, 4 = optional");
	AddHeaderDescription(42, "121-122",   "16 bit INT", "Instrument gain constant");
	AddHeaderDescription(43, "123-124",  "16 bit INT", "Instrument early or initial gain"); 
	AddHeaderDescription(44, "125-126",  "16 bit INT", "Correlated: 1 = no, 2 = yes");
	AddHeaderDescription(45, "127-128",   "16 bit INT", "Sweep frequency at start");
	AddHeaderDescription(46, "129-130",   "16 bit INT", "Sweep frequency at end");
	AddHeaderDescription(47, "131-132",   "16 bit INT", "Sweep length in ms.");
	AddHeaderDescription(48, "133-134",   "16 bit INT", "Sweep type: 1 = linear, 2 = parabolic, 3 = exponential, 4 = other");
	AddHeaderDescription(49, "135-136",   "16 bit INT", "Sweep trace taper length at start in ms.");
	AddHeaderDescription(50, "137-138",   "16 bit INT", "Sweep trace taper length at end in ms.");
	AddHeaderDescription(51, "139-140",  "16 bit INT", "Taper type: 1 = linear, 2 = cos2, 3 = other");
	AddHeaderDescription(52, "141-142",  "16 bit INT", "Alias filter frequency if used");
	AddHeaderDescription(53, "143-144",  "16 bit INT", "Alias filter slope");
	AddHeaderDescription(54, "145-146",  "16 bit INT", "Notch filter frequency if used");
	AddHeaderDescription(55,"147-148",   "16 bit INT", "Notch filter slope");
	AddHeaderDescription(56, "149-150",  "16 bit INT", "Low cut frequency if used");
	AddHeaderDescription(57, "151-152",  "16 bit INT", "High cut frequency if used");
	AddHeaderDescription(58, "153-154",  "16 bit INT", "Low cut slope");
	AddHeaderDescription(59, "155-156",  "16 bit INT", "high cut slope");
	AddHeaderDescription(60, "157-158",  "16 bit INT", "Year data recorded"); 
	AddHeaderDescription(61, "159-160",  "16 bit INT", "Day of year, (Julian day for GMT and UTC time basis)");
	
	// SeisX uses bytes 161-172 for three 4-byte floats instead of six 2-byte integers. Blank rows
	// 65-67 fill the difference, so rows 68 onward keep the same numbers and both layouts need 89
	// slots.
	if(IsSeisx)
	{
	  AddHeaderDescription(62, "161-164",  "IEEE float", "Peak amplitude for trace"); 
	  AddHeaderDescription(63, "165-168",  "IEEE float", "Average amplitude for trace");
	  AddHeaderDescription(64, "169-172",  "IEEE float", "RMS amplitude for trace");
	  AddHeaderDescription(65,  "", "", "");
	  AddHeaderDescription(66, "", "", "");
	  AddHeaderDescription(67, "", "", "");
	}
	else
	{ 	
	  AddHeaderDescription(62, "161-162",   "16 bit INT", "Hour of day, 24 hour clock");
	  AddHeaderDescription(63, "163-164",  "16 bit INT", "Minute of hour");
	  AddHeaderDescription(64, "165-166",   "16 bit INT", "Second of minute");
	  AddHeaderDescription(65, "167-168",  "16 bit INT", "Time basis code: 1 = local, 2 = GMT, 3 = Other; 4 = UTC"); 
	  AddHeaderDescription(66, "169-170",  "16 bit INT", "Trace weighting factor: defined as 2** -n volts for least significant bit");
	  AddHeaderDescription(67, "171-172",  "16 bit INT", "Geophone group number of roll switch position 1");
	}
	
	AddHeaderDescription(68, "173-174",  "16 bit INT", "Geophone group number of first trace within original field record");
	AddHeaderDescription(69, "175-176",  "16 bit INT", "Geophone group number of last trace within original field record");
	AddHeaderDescription(70, "177-178",  "16 bit INT", "Gap size (total number of groups dropped)");
	AddHeaderDescription(71, "179-180",  "16 bit INT", "Over travel associated with taper at beginning or end of line: 1 = down, 2 = up");
	AddHeaderDescription(72, "181-184",  "32 bit INT", "CDP X coordinate. (Scalar in bytes 71-72 applies");
	AddHeaderDescription(73, "185-188",  "32 bit INT", "CDP Y coordinate. (Scalar in bytes 71-72 applies");
	AddHeaderDescription(74, "189-192",   "32 bit INT", "Inline number for 3D poststack data.");
	AddHeaderDescription(75, "193-196",   "32 bit INT", "Cross line number for 3D poststack data.");
	AddHeaderDescription(76, "197-200",   "32 bit INT", "Shotpoint number for 2D data");
	AddHeaderDescription(77, "201-202",   "16 bit INT", "Scalar for shotpoint in bytes 197-200");
	AddHeaderDescription(78, "203-204",   "16 bit INT", "Trace value measurement unit");
	AddHeaderDescription(79, "205-208",   "32 bit INT", "Transduction constant (mantissa)");
	AddHeaderDescription(80, "209-210",   "16 bit INT", "Transduction constant (exponent)");
	AddHeaderDescription(81, "211-212",   "16 bit INT", "Transduction units");
	AddHeaderDescription(82, "213-214",   "16 bit INT", "Device/trace identifier");
    AddHeaderDescription(83, "215-216",   "16 bit INT", "Scalar applied to times in bytes 95-114. pos = multiplier, neg = divisor");
	AddHeaderDescription(84, "217-218",   "16 bit INT", "Source type / orientation");
	AddHeaderDescription(85, "221-224",   "32 bit INT", "Source energy direction with respect to the source orientation");
	AddHeaderDescription(86, "225-228",   "32 bit INT", "Source measurement  (mantissa)");
	AddHeaderDescription(87,"229-230",   "16 bit INT", "Source measurement  (exponent)");
	AddHeaderDescription(88, "231-232",   "16 bit INT", "Source measurement unit");
	AddHeaderDescription(89, "233-240",   "32 bit INT", "Unassigned");
}

/**
 * Adds one table row and records its HeaderWord and value field at index row - 1. The row must be
 * between 1 and the array length set by CreateHeaderWords, or the array store throws
 * ArrayIndexOutOfBoundsException.
 */
private void AddHeaderDescription(int row, String bls, String fmt, String des)
{
	// Rows are 25 pixels apart starting at 80, so row 1 sits at y 80 and row 27 at 80 + 26 * 25 =
	// 730.
	int vert = 80 + (row - 1) * 25;
	// SeisX trace rows 65-67 are blank, so later rows move up over them
	if(View == TRACE && IsSeisx && row >= 68)
	{
	  // Worked case: SeisX row 68 goes to 80 + 64 * 25 = 1680, the slot that row 65 would occupy,
	  // and row 89 ends at 2205.
	  vert = 80 + (row - 4) * 25;	
	}
	
	addComponent(this, new JLabel(bls, JLabel.LEFT), 20, vert, 60, 20);
	addComponent(this, new JLabel(fmt), 90, vert, 100, 20);
	addComponent(this, new JLabel(des), 200, vert, 500, 20);
	
	// Overwritten on every call, so after the populate method finishes it holds the last row's
	// position.
	BottomYpos = vert;
	// A HeaderWord is stored even for blank rows, with ByteLoc -1. The fill loops read hw.ByteLoc
	// from every slot without a null check, so every slot must be filled.
	HeaderWords[row - 1] = new HeaderWord(HeaderView, fmt, bls);
	Contents[row - 1] = new MyTextField();
	Contents[row - 1].setEditable(false);
	// Blank rows keep a field object in the array, but it is never placed on the panel, so their
	// Contents column stays empty.
	if(!bls.equals(""))
	{
	  addComponent(this, Contents[row - 1], 700, vert, 100, 20);
	}
}

/**
 * Refreshes the shown values without rebuilding rows. The view passed should be the one the panel
 * was built with, because the HeaderWords table comes from that layout; other view values do
 * nothing.
 */
public void PopulateDescriptiveContents(int view, int trace)
{	
	if(view == TRACE)
	{
	  PopulateTraceContents(trace);
	}
	
	else if(view == BINARY)
	{
	  PopulateBinaryContents();
	}
}

private void PopulateBinaryContents()
{
	// ReadBinaryValue below takes only a byte location and a format, so the header is read first.
	TheSegy.ReadBinaryHeader();
		
    for(int i = 0; i < HeaderWords.length; i++)
    {
     HeaderWord hw = HeaderWords[i];	
     // Byte 301 is the start of the SeisX ASCII line name, so it is shown as text from
     // GetSeisxLineName instead of a number.
     if(hw.ByteLoc == 301)
     {
      Contents[i].setText(TheSegy.GetSeisxLineName());  
     }	
     else if(hw.ByteLoc != -1)
     {
	  if(hw.Format == IEEE_FLOAT)
	  {
	   Contents[i].setText(String.valueOf(TheSegy.ReadBinaryValue(hw.ByteLoc, hw.Format)));
	  }
	  else
	  {
	   // Non-float words are cast to int, so integer fields show as whole numbers.
	   int word = (int)TheSegy.ReadBinaryValue(hw.ByteLoc, hw.Format);
	   Contents[i].setText(String.valueOf(word));
	  }
     }
    }
}


private void PopulateTraceContents(int trace)
{
	// ReadTraceValue takes no trace number, so this call selects the trace whose header words are
	// then read.
	TheSegy.ReadTrace(trace);
	
	for(int i = 0; i < HeaderWords.length; i++)
    {
     HeaderWord hw = HeaderWords[i];
     
     if(hw.ByteLoc != -1)
     {
      // Float words such as the SeisX coordinates are printed as read; all other formats are cast
      // to int before display.
      if(hw.Format == IEEE_FLOAT)
      {
       Contents[i].setText(String.valueOf(TheSegy.ReadTraceValue(hw.ByteLoc, hw.Format)));
      }
      else
      {
       int word = (int)TheSegy.ReadTraceValue(hw.ByteLoc, hw.Format);	
       Contents[i].setText(String.valueOf(word));
      }
     }
    }
}

/**
 * Maps the view and IsSeisx to a layout key. Any view other than TRACE or BINARY falls through to
 * SEISWARE_BINARY_VIEW.
 */
private int GetHeaderView(int view)
{
	if(view == TRACE && !IsSeisx)
	{
		return STANDARD_TRACE_VIEW;
	}
	
	else if(view == TRACE && IsSeisx)
	{	
		return SEISWARE_TRACE_VIEW;
	}
	
	else if(view == BINARY && !IsSeisx)
	{	
		return STANDARD_BINARY_VIEW;
	}
    
	else
	{
		return SEISWARE_BINARY_VIEW;
	}
}
	
/**
 * Sets the title and allocates both parallel arrays with the row count of the chosen layout: 89
 * for either trace layout, 27 for standard binary and 58 for SeisX binary.
 */
private void CreateHeaderWords()
{
	switch(HeaderView)
	{
		case STANDARD_TRACE_VIEW:
			LbTitle.setText("Standard SEGY Trace Header");
			Contents = new MyTextField[89];
			HeaderWords = new HeaderWord[89];
			break;
			
		case STANDARD_BINARY_VIEW:
			LbTitle.setText("Standard SEGY Binary Header");
			Contents = new MyTextField[27];
			HeaderWords = new HeaderWord[27];
			break;
			
		case SEISWARE_TRACE_VIEW:
			LbTitle.setText("SeisWare / SeisX SEGY Trace Header");
			Contents = new MyTextField[89];
			HeaderWords = new HeaderWord[89];
			break;
			
		case SEISWARE_BINARY_VIEW:
			LbTitle.setText("SeisWare / SeisX SEGY Binary Header");
			Contents = new MyTextField[58];
			HeaderWords = new HeaderWord[58];
			break;
	}
}	

/**
 * Draws the trace-header notes below the table. Each note heading is followed by a 40-pixel step,
 * each item by a 30-pixel step, and each new note by a 50-pixel step. For the standard layout this
 * runs from y 2320 to a last line at 2820.
 */
private void AddTraceNotes()
{
	// Starts 40 pixels below the last row, so it relies on BottomYpos having been set by
	// PopulateTraceView.
	int ypos = BottomYpos + 40;
		
	addComponent(this, new JLabel("Note 1:"), 20, ypos, 300, 25);
	ypos = ypos + 40;	
	addComponent(this, new JLabel("Trace identification codes"), 20, ypos, 300, 25);
	ypos = ypos + 30;	
    addComponent(this, new JLabel("1 = Live seismic trace"), 50, ypos, 300, 25);
	ypos = ypos + 30;
    addComponent(this, new JLabel("2 = Dead seismic trace"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("3 = Dummy trace"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("4 = Time break"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("5 = Uphole"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("6 = Sweep"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("7 = Timing"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("8 = Water break"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("9 - N = Optional,  N = 32,767"), 50, ypos, 300, 25);
	ypos = ypos + 50;
	addComponent(this, new JLabel("Note 2:"), 20, ypos, 300, 25);
	ypos = ypos + 40;	
	addComponent(this, new JLabel("Scalar to be applied to all elevations and depths"), 20, ypos, 300, 25);
	ypos = ypos + 40;
	addComponent(this, new JLabel("Scalar = 1, 10, 100, 1000, 10000"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("If positive, scalar is used as a multiplier"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("If negative, scalar is used as a divisor"), 50, ypos, 300, 25);
}

/**
 * Draws the binary-header notes with the same spacing as the trace notes. Notes 1 to 6 are always
 * drawn, and Notes 7 to 9 only for SeisX files. In the standard layout, Note 1 starts at 770 and
 * Note 6 ends at 2010.
 */
private void AddBinaryNotes()
{	
	int ypos = BottomYpos + 40;
		
	addComponent(this, new JLabel("Note 1:"), 20, ypos, 300, 25);
	ypos = ypos + 40;	
	addComponent(this, new JLabel("Data sample format code"), 20, ypos, 300, 25);
	ypos = ypos + 30;	
    addComponent(this, new JLabel("1 = IBM floating point"), 50, ypos, 300, 25);
	ypos = ypos + 30;
    addComponent(this, new JLabel("2 = 32 bit integer"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("3 = 16 bit integer"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("4 = IBM floating point with gain code"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("5 = 8 bit integer (CSEG - Canada only)"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("5 = IEEE floating point (SEG - U.S.A.)"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("6 = IEEE floating point (CSEG - Canada only)"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("8 = 8 bit integer - (SEG - U.S.A.)"), 50, ypos, 300, 25);
	ypos = ypos + 50;
	addComponent(this, new JLabel("Note 2:"), 20, ypos, 300, 25);
	ypos = ypos + 40;	
	addComponent(this, new JLabel("Trace sorting code"), 20, ypos, 300, 25);
	ypos = ypos + 30;	
    addComponent(this, new JLabel("1 = As recorded"), 50, ypos, 300, 25);
	ypos = ypos + 30;
    addComponent(this, new JLabel("2 =  CDP ensemble"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("3 =  Single fold continuous profile"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("4 =  Horizontally stacked"), 50, ypos, 300, 25);
	
	ypos = ypos + 50;
	addComponent(this, new JLabel("Note 3:"), 20, ypos, 300, 25);
	ypos = ypos + 40;	
	addComponent(this, new JLabel("Vertical sum code"), 20, ypos, 300, 25);
	ypos = ypos + 30;	
    addComponent(this, new JLabel("1 =  No sum"), 50, ypos, 300, 25);
	ypos = ypos + 30;
    addComponent(this, new JLabel("2 =  two sum"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("3 =  N sum (N = 32,767)"), 50, ypos, 300, 25);
	
	ypos = ypos + 50;
	addComponent(this, new JLabel("Note 4:"), 20, ypos, 300, 25);
	ypos = ypos + 40;	
	addComponent(this, new JLabel("Sweep type code"), 20, ypos, 300, 25);
	ypos = ypos + 30;	
    addComponent(this, new JLabel("1 =  Linear"), 50, ypos, 300, 25);
	ypos = ypos + 30;
    addComponent(this, new JLabel("2 =  Parabolic"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("3 =  Exponential"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("4 =  Other"), 50, ypos, 300, 25);
	
	ypos = ypos + 50;
	addComponent(this, new JLabel("Note 5:"), 20, ypos, 300, 25);
	ypos = ypos + 40;	
	addComponent(this, new JLabel("Amplitude recovery method"), 20, ypos, 300, 25);
	ypos = ypos + 30;	
    addComponent(this, new JLabel("1 =  None"), 50, ypos, 300, 25);
	ypos = ypos + 30;
    addComponent(this, new JLabel("2 =  Spherical divergence"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("3 =  AGC"), 50, ypos, 300, 25);
	ypos = ypos + 30;
	addComponent(this, new JLabel("4 =  Other"), 50, ypos, 300, 25);
	
	ypos = ypos + 50;
	addComponent(this, new JLabel("Note 6:"), 20, ypos, 300, 25);
	ypos = ypos + 40;	
	addComponent(this, new JLabel("Impulse signal"), 20, ypos, 500, 25);
	ypos = ypos + 30;	
    addComponent(this, new JLabel("1 =  Increase in pressure or upward geophone case mmovement yields negative sample value"), 50, ypos, 700, 25);
	ypos = ypos + 30;
    addComponent(this, new JLabel("1 =  Increase in pressure or upward geophone case mmovement yields positive sample value"), 50, ypos, 700, 25);
	
	// The extra notes explain codes that appear only in the SeisX rows (axis, geometry and
	// version). They add 15 lines, which push the end of the SeisX notes to y 3350.
	if(IsSeisx)
	{
	  ypos = ypos + 50;
	  addComponent(this, new JLabel("Note 7:"), 20, ypos, 300, 25);
	  ypos = ypos + 40;	
	  addComponent(this, new JLabel("Axis that has trace, line, or time sequence value"), 20, ypos, 300, 25);
	  ypos = ypos + 30;	
      addComponent(this, new JLabel("1 =  X axis"), 50, ypos, 300, 25);
	  ypos = ypos + 30;
      addComponent(this, new JLabel("2 =  Y axis"), 50, ypos, 300, 25);
	  ypos = ypos + 30;
	  addComponent(this, new JLabel("3 =  Z axis"), 50, ypos, 300, 25);
	  
	  ypos = ypos + 50;
	  addComponent(this, new JLabel("Note 8:"), 20, ypos, 300, 25);
	  ypos = ypos + 40;	
	  addComponent(this, new JLabel("Geometry"), 20, ypos, 300, 25);
	  ypos = ypos + 30;	
      addComponent(this, new JLabel("1 =  2D line"), 50, ypos, 300, 25);
	  ypos = ypos + 30;
      addComponent(this, new JLabel("2 =  3D line"), 50, ypos, 300, 25);
	  ypos = ypos + 30;
	  addComponent(this, new JLabel("3 =  Synthetic"), 50, ypos, 300, 25);
	  
	  ypos = ypos + 50;
	  addComponent(this, new JLabel("Note 9:"), 20, ypos, 300, 25);
	  ypos = ypos + 40;	
	  addComponent(this, new JLabel("SeisX version code"), 20, ypos, 300, 25);
	  ypos = ypos + 30;	
      addComponent(this, new JLabel("90 =  SeisX version 2.xx"), 50, ypos, 300, 25);
	  ypos = ypos + 30;
      addComponent(this, new JLabel("91 =  SeisX version 3.xx"), 50, ypos, 300, 25);
	  ypos = ypos + 30;
	  addComponent(this, new JLabel("92 =  SeisX version 4xx"), 50, ypos, 300, 25);
	}
}	
	
/**
 * Holds the decoded start byte and format of one table row, built from the same text strings that
 * the row displays.
 */
private class HeaderWord
{
	private int View;
	private int ByteLoc;
	private int Format;
		
	/**
	 * Decodes the format first, then the byte location. Both come from the display strings, so
	 * changing a row's text also changes how its value is read.
	 */
	private HeaderWord(int view, String fmt, String bloc)
    {
	  View = view;	
	  Format = DecodeFormat(fmt);	
	  ByteLoc = DecodeByteLoc(bloc);
    }

/**
 * Returns LONG_INT for any text not matched below, which covers "32 bit INT" and the empty format
 * of blank rows.
 */
private int DecodeFormat(String fmt)
{	
	int format = LONG_INT;
	if(fmt.equals("16 bit INT"))
	{
	  format = SHORT_INT;	
	}
	else if(fmt.equals("IBM float"))
	{
	  format = IBM_FLOAT;
	}
	else if(fmt.equals("IEEE float"))
	{
	  format = IEEE_FLOAT;	
	}
	else if(fmt.equals("8 bit INT"))
	{
	  format = SINGLE_BYTE;	
	}
	else if(fmt.equals("ASCII"))
	{
	  format = ASCII;	
	}	
	return format;
}
	
/**
 * Returns -1 for an empty string, which marks a blank row. Otherwise it parses the text before the
 * first hyphen, so " 99-100" gives 99. A non-empty string must contain a hyphen, because indexOf
 * returns -1 without one and substring then throws.
 */
private int DecodeByteLoc(String bloc)
{
	if(bloc.equals(""))
	{
		return -1;
	}
	String bl = bloc.substring(0, bloc.indexOf('-'));	
	return Integer.parseInt(bl.trim());
}
}
}

/*
 * Shows a SEG-Y style binary header and one trace header as two read-only tables, one per tab, and
 * highlights values that fail simple checks. SegyFieldDescriptions holds the byte layout, format
 * and importance key of every field. BoilerplateTable writes the fixed columns from that layout,
 * and UpdateHeader decodes the raw bytes into the Value column using the chosen byte order. Each
 * table's renderer colours the Key cell by importance and the Value cell only when validation
 * fails. The GEOMETRY value read from the binary header sets Sx3D, which changes how several trace
 * fields are checked, so the binary header must be decoded before trace cells are rendered.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyFormat;
import MyUtils.MyUrl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class SegyStandardDlg extends JFrame
	{

    /**
     * Format codes stored in HeaderField.Format; each code is also the index into the FormatNames
     * arrays and matches the case labels in UpdateHeader, e.g. IEEE_FLOAT=3 selects "IEEE float"
     * and case 3.
     */
    public static final int    SHORT_INT=0,LONG_INT=1,IBM_FLOAT=2,IEEE_FLOAT=3,SINGLE_BYTE=4,EBCDIC=5,ASCII=6,SEISX=7;
    public static final int    EBCHEAD = 0, BINARY = 1, TRACE = 2, SAMPLES = 3, BLANK = 4;
	private JTabbedPane jTabbedPane1;
	private JPanel contentPane;
	private MyButton BtExit;
	private MyButton BtHelp;
	private JPanel bottomPanel;
	private JTable BinaryTable;
	private JScrollPane jScrollPane1;
	private JPanel jPanel2;
	private JTable TraceTable;
	private JScrollPane jScrollPane2;
	private JPanel jPanel3;
	/**
	 * Both models are non-editable DefaultTableModels with one row per header field and columns
	 * Bytes, Format, Value, Key, Description.
	 */
	private StdModel BinaryModel, TraceModel;
	private SegyFieldDescriptions fields;
	/**
	 * True selects big-endian decoding in UpdateHeader, false little-endian; it is replaced by
	 * each public update call before the bytes are decoded.
	 */
	private boolean HighByteOrder;
	private TableColumn colorColumn;
	protected BottomStatusPanel BottomStatus;
	private ObvaLix_2 MyParent;
	/**
	 * These strings are both the column headers and the identifiers that ResizeColumns passes to
	 * getColumn, so renaming one here renames the lookup key too.
	 */
	private String [] ColumnNames;
	/**
	 * Set when binary header row 78 (GEOMETRY) decodes to 3; ValidTraceHeaderField reads it, so it
	 * must be computed before the trace table is painted.
	 */
	private boolean Sx3D;

	/**
	 * Builds and shows the window at once. bbuff must hold at least 400 bytes and tbuff at least
	 * 240, because fields are read at those absolute positions and ByteBuffer throws
	 * IndexOutOfBoundsException past the end.
	 */
	public SegyStandardDlg(ObvaLix_2 parent, byte [] bbuff, byte [] tbuff, boolean hb)
		{
		MyParent=parent;
		HighByteOrder=hb;
		initializeComponent(bbuff, tbuff);
		setVisible(true);
		}

private void initializeComponent(byte [] bbuff, byte [] tbuff)
	{
	jTabbedPane1 = new JTabbedPane();
	contentPane = (JPanel)this.getContentPane();
	BtExit = new MyButton();
	BtHelp = new MyButton();
	bottomPanel = new JPanel();
	fields = new SegyFieldDescriptions();
	// Overrides rendering so that colour follows the Key column text of the same row; the cell
	// component is shared between cells, so every branch must set a background or the last colour
	// would leak into later cells.
	BinaryTable = new JTable()
		{
        public Component prepareRenderer(TableCellRenderer cr, int row, int col)
        	{
            Component c = super.prepareRenderer(cr, row, col);
            // Colour the background depending on key
            Color coloured = SetColour((String)getValueAt(row, 3));
            Color plain = getBackground();
            // Key cells always get their importance colour, Value cells only when the field fails
            // validation, and all other cells keep the table's normal background.
            if(col == 3)
            	c.setBackground(coloured);
            else if(col == 2)	// only colour the value field when invalid
            	{
				// The row index doubles as the index into BinaryHeaderFields, which holds because
				// BoilerplateTable fills row i from field i.
				if(!fields.ValidBinaryHeaderField(getValueAt(row, col), row))
					c.setBackground(coloured);
				else
					c.setBackground(plain);
            	}
            else
            	c.setBackground(plain);
			return c;
        	}
        };
    BinaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	jScrollPane1 = new JScrollPane();
	jPanel2 = new JPanel();
	// Same colouring rule as the binary table, but validation goes through ValidTraceHeaderField,
	// whose result for some rows depends on Sx3D.
	TraceTable = new JTable()
		{
        public Component prepareRenderer(TableCellRenderer cr, int row, int col)
            {
            Component c = super.prepareRenderer(cr, row, col);
            // Colour the background depending on key
            Color coloured = SetColour((String)getValueAt(row, 3));
            Color plain = getBackground();
            if(col == 3)
            	c.setBackground(coloured);
            else if(col == 2)	// only colour the value field when invalid
            	{
				if(!fields.ValidTraceHeaderField(getValueAt(row, col), row))
            		c.setBackground(coloured);
            	else
            		c.setBackground(plain);
            	}
            else
            	c.setBackground(plain);
            return c;
            }
        };
    TraceTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	jScrollPane2 = new JScrollPane();
	jPanel3 = new JPanel();
	jTabbedPane1.addTab("BinaryHeader",jPanel2);
	jTabbedPane1.addTab("TraceHeader",jPanel3);
	jTabbedPane1.setPreferredSize(new java.awt.Dimension(843,670));
	// The listener is attached after both addTab calls, so it does not fire until
	// setSelectedIndex(1) below, by which time BottomStatus exists.
	jTabbedPane1.addChangeListener(new ChangeListener()
    	{
        public void stateChanged(ChangeEvent e)
        	{jTabbedPane1_stateChanged(e);}
    	});

	contentPane.setLayout(new BorderLayout(0,0));
	contentPane.add(bottomPanel, BorderLayout.SOUTH);
	contentPane.add(jTabbedPane1, BorderLayout.CENTER);
	BtExit.setText("Exit");
	BtExit.addActionListener(new java.awt.event.ActionListener()
		{
		public void actionPerformed(ActionEvent e)
			{BtExit_actionPerformed(e);}
		});
	BtHelp.setText("Help");
	BtHelp.addActionListener(new java.awt.event.ActionListener()
		{
		public void actionPerformed(ActionEvent e)
			{BtHelp_actionPerformed(e);}
		});
	
	// With no layout manager, each child keeps the fixed bounds given by addComponent.
	bottomPanel.setLayout(null);
	bottomPanel.setBorder(BorderFactory.createLoweredBevelBorder());
	bottomPanel.setPreferredSize(new java.awt.Dimension(843, 100));
	
	BottomStatus = new BottomStatusPanel(MyParent);
	// Working-set and file navigation controls are hidden in this window; only the trace controls
	// are toggled later by the tab listener.
	BottomStatus.ShowWorkingSetBtn.setVisible(false);
	BottomStatus.PrevFileBtn.setVisible(false);
	BottomStatus.NextFileBtn.setVisible(false);

	// Exit sits at the left edge, Help at x=722, and the status panel fills the 570-pixel gap
	// between x=152 and x=722.
	addComponent(bottomPanel, BtExit, 2, 20, 100, 40);
	addComponent(bottomPanel, BtHelp, 722, 20, 100, 40);
	addComponent(bottomPanel, BottomStatus, 152, 2, 570, 60);
	
 	ColumnNames = new String [5];
	ColumnNames[0] = "Bytes";
	ColumnNames[1] = "Format";
	ColumnNames[2] = "Value";
	ColumnNames[3] = "Key";
	ColumnNames[4] = "Description:";

	// 82 rows, one per BinaryHeaderFields entry; BoilerplateTable writes row i for field i, so the
	// row count must not be smaller than the field count.
	BinaryModel = new StdModel(ColumnNames, 82);
	BinaryTable.setModel(BinaryModel);
	BoilerplateTable(fields.BinaryHeaderFields, BinaryModel);
	// Fixed columns are filled first, then Value, and only then are widths measured so every
	// column's content is counted.
	UpdateHeader(fields.BinaryHeaderFields, bbuff, BinaryModel);
	ResizeColumns(BinaryTable);
	// Row 78 is the four-byte GEOMETRY field, so its Value text is an integer string; a value of 3
	// marks the data as 3D.
	int val = new Integer((BinaryModel.getValueAt(78, 2)).toString()).intValue();
	Sx3D = (val == 3);

	jScrollPane1.setViewportView(BinaryTable);
	jScrollPane1.setPreferredSize(new java.awt.Dimension(838,610));
	jPanel2.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
	jPanel2.add(jScrollPane1, 0);
	jPanel2.setPreferredSize(new java.awt.Dimension(838,650));

	// 84 rows to match the 84 TraceHeaderFields entries.
	TraceModel = new StdModel(ColumnNames, 84);
	TraceTable.setModel(TraceModel);
	BoilerplateTable(fields.TraceHeaderFields, TraceModel);
	UpdateHeader(fields.TraceHeaderFields, tbuff, TraceModel);
	ResizeColumns(TraceTable);

	jScrollPane2.setViewportView(TraceTable);
	jScrollPane2.setPreferredSize(new java.awt.Dimension(838,610));
	jPanel3.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
	jPanel3.add(jScrollPane2, 0);
	jPanel2.setPreferredSize(new java.awt.Dimension(838,650));
	// Opens on the trace header tab; the change from index 0 to 1 fires jTabbedPane1_stateChanged,
	// which makes the trace controls visible.
	jTabbedPane1.setSelectedIndex(1);

	this.setTitle("Standard SEGY Check");

	this.setLocation(new Point(0, 0));
	this.setSize(new Dimension(849, 777));
	}	// end initialize

// Methods
private void addComponent(Container container, Component c, int x, int y, int width, int height)
	{
	// Fixes the child's position and size within the null-layout container before adding it.
	c.setBounds(x,y,width,height);
	container.add(c);
	}

/**
 * Maps a Key column label to a background colour; any other text, including an empty one, gets
 * white.
 */
private Color SetColour(String s)
	{
    Color bk=Color.white;
    if(s.compareTo("Essential") == 0)
    	bk = Color.yellow;
    else if(s.compareTo("Strongly Recommended") == 0)
    	bk = new Color(250,100,200);
    else if(s.compareTo("Recommended") == 0)
    	bk = Color.green;
    else if(s.compareTo("Optional") == 0)
    	bk = Color.cyan;
    return bk;
	}

private void jTabbedPane1_stateChanged(ChangeEvent e)
	{
	// Index 0 is the binary header tab, so the trace box, slider and current-trace box are shown
	// only on the trace header tab.
	boolean bin = jTabbedPane1.getSelectedIndex() != 0;
	BottomStatus.TracesBox.setVisible(bin);
	BottomStatus.TraceSlider.setVisible(bin);
	BottomStatus.CurrentTraceBox.setVisible(bin);
	}


// Close the dialog
private void BtExit_actionPerformed(ActionEvent e)
	{
	setVisible(false);
    dispose();
	}

// Help button
private void BtHelp_actionPerformed(ActionEvent e)
    {
	new MyUrl("obvalix", "oper", "standardsegy");
	}

/**
 * Renders every cell of the column through its own renderer and takes the widest preferred width;
 * the header text is not measured.
 */
private int GetPreferredWidthForColumn(TableColumn col, JTable table)
	{
	int c = col.getModelIndex();
	int width = 0;
	int maxw = 0;
	for (int r=0; r<table.getRowCount(); r++)
		{
		TableCellRenderer rend = table.getCellRenderer(r,c);
		Component comp = rend.getTableCellRendererComponent(table, table.getModel().getValueAt(r,c),false, false, r, c);
		width = comp.getPreferredSize().width;
		maxw = (width > maxw) ? width : maxw;
		}
	// Adds 5 percent of the widest cell as padding, using integer division, e.g. 200 gives 200 +
	// 10 = 210 and 39 gives 39 + 1 = 40.
	return maxw + maxw / 20 ;
	}

/**
 * Walks all five columns by identifier and sets each preferred width to the widest rendered
 * content, which matters because auto-resize is off and widths would otherwise stay at their
 * defaults.
 */
private void ResizeColumns(JTable table)
	{
	TableColumn col;
	int width;
	for(int i=0; i<5; i++)
		{
		col = table.getColumn(ColumnNames[i]);
		width = GetPreferredWidthForColumn(col, table);
		col.setPreferredWidth(width);
		}
	}

/**
 * Writes the columns that do not depend on the data: byte range, format name, key label and
 * description. Column 2 is left for UpdateHeader.
 */
private void BoilerplateTable(SegyFieldDescriptions.HeaderField [] HeaderFields, DefaultTableModel model)
	{
	String [] FormatNames = {"16 bit integer", "32 bit integer", "IBM float","IEEE float", "8 bit integer", "EBCDIC", "ASCII","SeisX"};
	String [] Key = {"Essential", "Strongly Recommended", "Recommended", "Optional"};
	for (int i=0;i<HeaderFields.length;i++)
		{
		// Shows the inclusive one-based range, e.g. a field with StartByte 13 and EndByte 14
		// appears as "13-14".
		String str = String.valueOf(HeaderFields[i].StartByte) + "-" + String.valueOf(HeaderFields[i].EndByte);
		model.setValueAt(str, i, 0);
		model.setValueAt(FormatNames[HeaderFields[i].Format], i, 1);
		// Key is already zero-based after HeaderField subtracts one, so 0 gives "Essential" and 3
		// gives "Optional".
		model.setValueAt(Key[HeaderFields[i].Key], i, 3);
		model.setValueAt(HeaderFields[i].Description, i, 4);
		}
	}

// This method fills in the 'value' column of the table
private void UpdateHeader(SegyFieldDescriptions.HeaderField [] HeaderFields, byte [] buff, DefaultTableModel model)
	{
	String str = null;
	// Wrapping shares the array instead of copying it, and the absolute get methods below leave
	// the buffer position unchanged, so field order does not matter.
	ByteBuffer ByteBuff = ByteBuffer.wrap(buff);
	if(HighByteOrder)
		ByteBuff.order(ByteOrder.BIG_ENDIAN);
    else
    	ByteBuff.order(ByteOrder.LITTLE_ENDIAN);
	// Decodes each field at its absolute offset and writes the text into column 2 of the row with
	// the same index.
	for(int i=0; i<HeaderFields.length; i++)
		{
		switch(HeaderFields[i].Format)
			{
			case 0:	// 16 bit int
				// StartByte is one-based, so subtract one for the buffer index, e.g. the sample
				// interval at byte 17 is read from offset 16 as two bytes.
				str = String.valueOf(ByteBuff.getShort(HeaderFields[i].StartByte-1));
				break;
			case 1:	// 32 bit int
				str = String.valueOf(ByteBuff.getInt(HeaderFields[i].StartByte-1));
				break;
			case 3:	// IEEE float
				// Four bytes are read as an IEEE float and shown with three decimals; the
				// validators later parse this text back into a float.
				str = new MyFormat("%.3f").format(ByteBuff.getFloat(HeaderFields[i].StartByte-1));
				break;
			case 4:	// 8 bit integer
				// A single signed byte, so values from -128 to 127 are shown.
				str = String.valueOf(ByteBuff.get(HeaderFields[i].StartByte-1));
				break;
			case 6:	// ascii
				// The length is inclusive of both ends, e.g. bytes 1-12 give 12 characters from
				// offset 0; the bytes are decoded with the platform default charset and
				// surrounding whitespace is trimmed.
				str = new String(buff, HeaderFields[i].StartByte-1, HeaderFields[i].EndByte - HeaderFields[i].StartByte + 1);
				str = str.trim();
				break;
			}
		model.setValueAt(str, i, 2);
		}
	}

/**
 * Lets the parent show another binary header in the open window: re-decodes only the Value column,
 * refreshes Sx3D from GEOMETRY and remeasures column widths.
 */
public void UpdateBinaryHeader(byte [] buff, boolean hb)
	{
	HighByteOrder = hb;
	UpdateHeader(fields.BinaryHeaderFields, buff, BinaryModel);
	int val = new Integer((BinaryModel.getValueAt(78, 2)).toString()).intValue(); // row 78 col 2
	Sx3D = (val == 3);
    ResizeColumns(BinaryTable);
	}

/**
 * Re-decodes the trace header Value column with the given byte order, remeasures widths and raises
 * the window above others.
 */
public void UpdateTraceHeader(byte [] buff, boolean hb)
	{
	HighByteOrder = hb;
	UpdateHeader(fields.TraceHeaderFields, buff, TraceModel);
    ResizeColumns(TraceTable);
	toFront(); // push me to the front
	}

/**
 * Holds the byte layout of both headers and the checks applied to Essential fields; the arrays are
 * built once in the constructor and read by the table code through row indices.
 */
private class SegyFieldDescriptions
	{
	private String [] FormatNames = {"16 bit integer", "32 bit integer", "IBM float","IEEE float", "8 bit integer", "EBCDIC", "ASCII","SeisX"};
	private HeaderField [] BinaryHeaderFields;
	private HeaderField [] TraceHeaderFields;
	private boolean Binary;

	private SegyFieldDescriptions()	// constructor
		{
		// Every slot is filled with an empty HeaderField first so each row below can be set
		// through the SetFields methods.
		BinaryHeaderFields = new HeaderField[82];
		for (int i=0; i<82; i++)
			BinaryHeaderFields[i] = new HeaderField();

		// Bytes 1-12 are read as ASCII text with key 1, which marks the field Essential.
		BinaryHeaderFields[ 0].SetFields( 1, 12,6,1,"LineId");
		BinaryHeaderFields[ 1].SetFields2(13,3,"Number of data traces per record");
		BinaryHeaderFields[ 2].SetFields2(15,3,"Number of auxilliary traces/ensemble, field tape");
		BinaryHeaderFields[ 3].SetFields2(17,1,"Sample interval in micro-seconds, this file");
		BinaryHeaderFields[ 4].SetFields2(19,3,"original field sample interval in micro-seconds");
		BinaryHeaderFields[ 5].SetFields2(21,1,"Number of data samples per trace, this file");
		BinaryHeaderFields[ 6].SetFields2(23,3,"Original field samples per trace");
		BinaryHeaderFields[ 7].SetFields2(25,1,"Data sample format code");
		BinaryHeaderFields[ 8].SetFields2(27,4,"Nominal CDP fold for line");
		BinaryHeaderFields[ 9].SetFields2(29,4,"Trace sorting code: 4=stacked, 1=shots, 2=CDP");
		BinaryHeaderFields[10].SetFields2(31,4,"Vertical sum code");
		BinaryHeaderFields[11].SetFields2(33,4,"Sweep frequency start");
		BinaryHeaderFields[12].SetFields2(35,4,"Sweep frequency end");
		BinaryHeaderFields[13].SetFields2(37,4,"Sweep length");
		BinaryHeaderFields[14].SetFields2(39,4,"Sweep type code: 1= linear");
		BinaryHeaderFields[15].SetFields2(41,4,"Trace number of sweep channel");
		BinaryHeaderFields[16].SetFields2(43,4,"Sweep trace taper length at start");
		BinaryHeaderFields[17].SetFields2(45,4,"Sweep trace taper length at end");
		BinaryHeaderFields[18].SetFields2(47,4,"Taper type");
		BinaryHeaderFields[19].SetFields2(49,4,"Correlated data traces");
		BinaryHeaderFields[20].SetFields2(51,4,"Binary gain recovered: 1=yes, 2=no");
		BinaryHeaderFields[21].SetFields2(53,4,"Amplitude recovery method");
		BinaryHeaderFields[22].SetFields2(55,2,"Measurement system: 0=unknown, 1=metres, 2=feet");
		BinaryHeaderFields[23].SetFields2(57,4,"Impulse signal polarity");
		BinaryHeaderFields[24].SetFields2(59,4,"Vibratory polarity code");
		BinaryHeaderFields[25].SetFields2(61,2,"Number of traces in file");
		// SetFields4 covers four bytes, so this field spans 65-68 and is decoded as a 32-bit
		// integer.
		BinaryHeaderFields[26].SetFields4(65,4,"Mean absolute value fo all samples in file");
		BinaryHeaderFields[27].SetFields2(69,2,"Domain code: 0=time, 1=amplitude, 3=phase, 4=depth");

		BinaryHeaderFields[28].SetFields( 71, 76,6,2,"Survey datum: eg NAD27, WGS84");
		BinaryHeaderFields[29].SetFields( 77, 82,6,2,"Survey grid: eg ATS 2.6");
		BinaryHeaderFields[30].SetFields2(83,4,"Station interval");

		// Reserved ranges use format 6 so they are shown as trimmed text rather than numbers.
		BinaryHeaderFields[31].SetFields( 85, 96,6,4,"Unused");
		BinaryHeaderFields[32].SetFields4(97,2,"Time of first sample in milliseconds: May be negative, zero, or positive");

		BinaryHeaderFields[33].SetFieldsF( 101,3,"Start window for calculating peak, average, RMS amplitudes");
		BinaryHeaderFields[34].SetFieldsF( 105,3,"End window for calculating peak, average, RMS amplitudes");
		BinaryHeaderFields[35].SetFieldsF( 109,3,"(SeisX) PEAK_VAL: Peak amplitude value in file");
		BinaryHeaderFields[36].SetFieldsF( 113,3,"(SeisX) AVG_VAL:  Average amplitude value in file");
		BinaryHeaderFields[37].SetFieldsF( 117,3,"(SeisX) RMS_VAL:  RMS amplitude value in file");
		BinaryHeaderFields[38].SetFieldsF( 121,3,"(SeisX) TRACE_SORT");
		BinaryHeaderFields[39].SetFieldsF( 125,2,"(SeisX) SEIS_DATUM:  Elevation");
		BinaryHeaderFields[40].SetFieldsF( 129,2,"(SeisX) SEIS_REPLACEMENT_VELOCITY");
		BinaryHeaderFields[41].SetFields4( 133,3,"(SeisX) MAXIMUM_ENSEMBLE_NUMBER: Max trace in gathers, 0=stack");

		BinaryHeaderFields[42].SetFields(137,140,6,4,"Unused");
		BinaryHeaderFields[43].SetFieldsF(141,4,"Latitude minimum");
		BinaryHeaderFields[44].SetFieldsF(145,4,"Longitude minimum");
		BinaryHeaderFields[45].SetFieldsF(149,4,"Latitude maximum");
		BinaryHeaderFields[46].SetFieldsF(153,4,"Longitude maximum");
		BinaryHeaderFields[47].SetFields4(157,2,"Central meridian");
		BinaryHeaderFields[48].SetFields4(161,2,"EPSG code");

		BinaryHeaderFields[49].SetFields(165,168,6,4,"Unused");
		BinaryHeaderFields[50].SetFieldsF(169,2,"(SeisX) NE corner UTMX");
		BinaryHeaderFields[51].SetFieldsF(173,2,"(SeisX) NE corner UTMY");
		BinaryHeaderFields[52].SetFieldsF(177,2,"(SeisX) NW corner UTMX");
		BinaryHeaderFields[53].SetFieldsF(181,2,"(SeisX) NW corner UTMY");
		BinaryHeaderFields[54].SetFieldsF(185,2,"(SeisX) SE corner UTMX");
		BinaryHeaderFields[55].SetFieldsF(189,2,"(SeisX) SE corner UTMY");
		BinaryHeaderFields[56].SetFieldsF(193,2,"(SeisX) SW corner UTMX");
		BinaryHeaderFields[57].SetFieldsF(197,2,"(SeisX) SW corner UTMY");
		BinaryHeaderFields[58].SetFields4(201,3,"(SeisX) 3D xline START_X");
		BinaryHeaderFields[59].SetFields4(205,3,"(SeisX) 3D xline START_Y");
		BinaryHeaderFields[60].SetFields4(209,3,"(SeisX) 3D time START_Z");
		BinaryHeaderFields[61].SetFields4(213,3,"(SeisX) 3D xline END_X");
		BinaryHeaderFields[62].SetFields4(217,3,"(SeisX) 3D xline END_Y");
		BinaryHeaderFields[63].SetFields4(221,3,"(SeisX) 3D time END_Z");
		BinaryHeaderFields[64].SetFields4(225,3,"(SeisX) AXIS_TRACE");
		BinaryHeaderFields[65].SetFields4(229,3,"(SeisX) AXIS_LINE");
		BinaryHeaderFields[66].SetFields4(233,3,"(SeisX) AXIS_TIME");
		BinaryHeaderFields[67].SetFields(237,300,6,4,"Unused");

		BinaryHeaderFields[68].SetFields(301,320,6,1,"(SeisX) LINE_NAME");
		BinaryHeaderFields[69].SetFields(321,340,6,4,"Unused");

		BinaryHeaderFields[70].SetFieldsF( 341,3,"(SeisX) TOTAL_PHASE: Rotation applied");
		BinaryHeaderFields[71].SetFieldsF( 345,3,"(SeisX) TOTAL_GAIN");
		BinaryHeaderFields[72].SetFields4( 349,3,"(SeisX) TOTAL_GAIN_EXP");
		BinaryHeaderFields[73].SetFields4( 353,3,"(SeisX) ROTATION: Orientation of 3D");
		BinaryHeaderFields[74].SetFields4( 357,3,"(SeisX) CT_1 trace defines 3D corner");
		BinaryHeaderFields[75].SetFields4( 361,3,"(SeisX) CT_2");
		BinaryHeaderFields[76].SetFields4( 365,3,"(SeisX) CT_3");

		BinaryHeaderFields[77].SetFields( 371,392,6,4,"Unused");
		// Row 78 is read by initializeComponent and UpdateBinaryHeader to set Sx3D, so moving this
		// field to another index breaks that lookup.
		BinaryHeaderFields[78].SetFields4(393,3,"(SeisX) GEOMETRY: 2=2D, 3=3D");

		BinaryHeaderFields[79].SetFields(397,398,6,4,"Unused");
		// The last two rows are single-byte fields with format 4 and key 1, so both are checked in
		// ValidBinaryHeaderField.
		BinaryHeaderFields[80].SetFields(399,399,4,1,"(SeisX) Version 90=SeisX 2.xx, 91=SeisX 3.xx, 92=SeisX 4.xx");
		BinaryHeaderFields[81].SetFields(400,400,4,1,"(Northwind flag: Northwind=100, Others=0");

		// The trace layout covers bytes 1-240 and must stay at 84 entries to match the trace
		// model's row count.
		TraceHeaderFields = new HeaderField[84];
		for (int i=0; i<84; i++)
			TraceHeaderFields[i] = new HeaderField();

		TraceHeaderFields[ 0].SetFields4(  1,3,"Trace sequential counter within line");
		TraceHeaderFields[ 1].SetFields4(  5,3,"Trace sequential counter within volume");
		TraceHeaderFields[ 2].SetFields4(  9,1,"3D_LINE_SEQUENCE_NUMBER, or field record number");
		TraceHeaderFields[ 3].SetFields4( 13,1,"3D_TRACE_SEQUENCE_NUMBER,or field trace number");
		TraceHeaderFields[ 4].SetFieldsF( 17,1,"2D-3D SHOT_SEQUENCE_NUMBER, Energy source point number or station number above CDP");
		TraceHeaderFields[ 5].SetFields4( 21,1,"CDP_NUMBER");
		TraceHeaderFields[ 6].SetFields4( 25,3,"Surface SHOT POINT (stack) or TRACE_SEQUENCE_NUMBER (ensemble)");
		TraceHeaderFields[ 7].SetFields2( 29,2,"Trace identification code: 1=seismic, 2=dead trace");
		TraceHeaderFields[ 8].SetFields2( 31,4,"Number of vertically summed traces, Vibroseis code");
		TraceHeaderFields[ 9].SetFields2( 33,2,"Number of horizontally stacked traces (fold)");
		TraceHeaderFields[10].SetFields2( 35,4,"Data use: 1=production, 2=test");
		TraceHeaderFields[11].SetFieldsF( 37,2,"SOURCE_RECEIVER_OFFSET");
		TraceHeaderFields[12].SetFieldsF( 41,2,"Surface elevation (water depth) above this CDP or station");
		TraceHeaderFields[13].SetFieldsF( 45,2,"Surface elevation (water depth) at source");
		TraceHeaderFields[14].SetFieldsF( 49,2,"Source depth below surface, (positive number)");
		TraceHeaderFields[15].SetFieldsF( 53,3,"Floating datum elevation at receiver group or bin");
		TraceHeaderFields[16].SetFieldsF( 57,3,"Floating datum elevation at source");
		TraceHeaderFields[17].SetFieldsF( 61,3,"Water depth at source");
		TraceHeaderFields[18].SetFieldsF( 65,3,"Water depth at group");
		TraceHeaderFields[19].SetFields2( 69,2,"Weathering velocity");
		TraceHeaderFields[20].SetFields2( 71,2,"Subweathering velocity");
		TraceHeaderFields[21].SetFieldsF( 73,3,"SOURCE_X_LOCATION");
		TraceHeaderFields[22].SetFieldsF( 77,3,"SOURCE_Y_LOCATION");
		TraceHeaderFields[23].SetFieldsF( 81,1,"Bin UTMX");
		TraceHeaderFields[24].SetFieldsF( 85,1,"Bin UTMY");
		TraceHeaderFields[25].SetFieldsF( 89,3,"RECEIVER_X_LOCATION");
		TraceHeaderFields[26].SetFieldsF( 93,3,"RECEIVER_Y_LOCATION");
		TraceHeaderFields[27].SetFields2( 97,3,"Uphole time at group in milliseconds or gun cable static correction");
		TraceHeaderFields[28].SetFields2( 99,3,"Total source static correction in milliseconds (0 if no SPID)");
		TraceHeaderFields[29].SetFields2(101,3,"Total receiver static correction in milliseconds");
		TraceHeaderFields[30].SetFields2(103,3,"Total static applied (zero if no static has been applied)");
		TraceHeaderFields[31].SetFields2(105,2,"Bulk time in ms. between first sample on tape and zero time on the data");
		TraceHeaderFields[32].SetFields2(107,1,"Lag time B. Time in ms. between time break and the initiation time of the energy source. (May be positive or negative)");
		TraceHeaderFields[33].SetFields2(109,2,"First break pick times");
		TraceHeaderFields[34].SetFields2(111,3,"Mute time-start at near offset (ms)");
		TraceHeaderFields[35].SetFields2(113,3,"Mute time-end at for offset (ms)");
		TraceHeaderFields[36].SetFields2(115,2,"Number of samples in this trace, (Should be less than or equal to value stored in binary  header bytes 21-22)");
		TraceHeaderFields[37].SetFields2(117,2,"Sample interval in microseconds, (Same as binary header bytes 17-18)");
		TraceHeaderFields[38].SetFields2(119,4,"Gain type of field insruments:1=fixed, 2=binary, 3=floating point, 4-N=optional use");
		TraceHeaderFields[39].SetFields2(121,4,"Instrument gain constant");
		TraceHeaderFields[40].SetFields2(123,4,"Instrument early or initial gain");
		TraceHeaderFields[41].SetFields2(125,4,"Correlated flag: 1=no, 2=yes");
		TraceHeaderFields[42].SetFields2(127,4,"Sweep frequency start");
		TraceHeaderFields[43].SetFields2(129,4,"Sweep frequency end");
		TraceHeaderFields[44].SetFields2(131,4,"Sweep length in ms.");
		TraceHeaderFields[45].SetFields2(133,4,"Sweep type: 1=linear, 2=parabolic, 3=exponential, 4=other");
		TraceHeaderFields[46].SetFields2(135,4,"Sweep trace taper length at start in ms.");
		TraceHeaderFields[47].SetFields2(137,4,"Sweep trace taper length at end in ms.");
		TraceHeaderFields[48].SetFields2(139,4,"Taper type: 1=linear, 2=cos2, 3=other");
		TraceHeaderFields[49].SetFields2(141,4,"Alias filter frequency if used.");
		TraceHeaderFields[50].SetFields2(143,4,"Alias filter slope");
		TraceHeaderFields[51].SetFields2(145,4,"Notch filter frequency if used");
		TraceHeaderFields[52].SetFields2(147,4,"Notch filter slope");
		TraceHeaderFields[53].SetFields2(149,4,"Low cut frequency if used");
		TraceHeaderFields[54].SetFields2(151,4,"High cut frequency if used");
		TraceHeaderFields[55].SetFields2(153,4,"Low cut slope");
		TraceHeaderFields[56].SetFields2(155,4,"High cut slope");
		TraceHeaderFields[57].SetFields2(157,2,"Year data recorded");
		TraceHeaderFields[58].SetFields2(159,2,"Julian day of year");
		TraceHeaderFields[59].SetFieldsF(161,3,"PEAK_VAL");
		TraceHeaderFields[60].SetFieldsF(165,3,"AVG_VAL");
		TraceHeaderFields[61].SetFieldsF(169,3,"RMS_VAL");
		TraceHeaderFields[62].SetFields4(173,2,"Receiver station number");
		TraceHeaderFields[63].SetFields2(177,2,"Gap size");
		TraceHeaderFields[64].SetFields2(179,2,"Overtravel associated with taper at begining of line: 1=down (or behind), 2=up (or ahead)");
		TraceHeaderFields[65].SetFieldsF(181,2,"Latitude decimal degrees, CMP");
		TraceHeaderFields[66].SetFieldsF(185,2,"Longitude decimal degrees, CMP");
		TraceHeaderFields[67].SetFields4(189,3,"Original field record number, unique add 10,000 if duplicates");
		TraceHeaderFields[68].SetFields4(197,3,"Shotpoint surface station number (also CHEV_SP original Chevron shotpoint number");
		TraceHeaderFields[69].SetFields2(201,3,"Uphole time at source in ms.");
		TraceHeaderFields[70].SetFields2(203,4,"Trace value measurement: 1=pascal, 2=volts");
		TraceHeaderFields[71].SetFields( 205,210,6,4,"Transduction Constant see SEGY rev1");
		TraceHeaderFields[72].SetFields2(211,4,"Transduction units");
		TraceHeaderFields[73].SetFields2(213,4,"Device/Trace identifier");
		TraceHeaderFields[74].SetFields2(215,4,"Hour of day recorded");
		TraceHeaderFields[75].SetFields2(217,4,"Source type orientation");
		TraceHeaderFields[76].SetFields2(219,4,"Source energy direction");
		TraceHeaderFields[77].SetFields( 221,224,6,4,"Unused");
		TraceHeaderFields[78].SetFields( 225,230,6,4,"Source measurement");
		TraceHeaderFields[79].SetFields2(231,3,"Source measurement unit");
		TraceHeaderFields[80].SetFields2(233,3,"Swath of sail line number");
		TraceHeaderFields[81].SetFields2(235,3,"Sequence number of sailed line");
		TraceHeaderFields[82].SetFields2(237,3,"Swath or sail line number / source line number");
		TraceHeaderFields[83].SetFields2(239,2,"Water botttom pick times");

		} // end of constructor

	/**
	 * One header field: inclusive one-based byte range, format code, zero-based importance key and
	 * description text.
	 */
	private class HeaderField
		{
		private int StartByte;
		private int EndByte;
		private int Format;
		private int Key;
		String Description;

		/**
		 * Fields stay at zero or null until one of the SetFields methods is called.
		 */
		private HeaderField(){} // empty constructor, values are filled in later by the SetFields methods

		private HeaderField(int start, int end, int fmt, int key, String descr)
			{
			StartByte = start;
			EndByte = end;
			Format = fmt;
			// Callers pass keys 1 to 4; storing them minus one lets Key index the label array
			// directly and makes Essential equal to 0.
			Key = key - 1;
			Description = descr;
			}

		/**
		 * Two-byte 16-bit integer field, e.g. start 13 covers bytes 13-14.
		 */
		private void SetFields2(int start, int key, String descr)
			{
			StartByte = start;
			EndByte = start + 1;
			Format = SegyStandardDlg.SHORT_INT;
			Key = key - 1;
			Description = descr;
			}

		/**
		 * Four-byte 32-bit integer field, e.g. start 65 covers bytes 65-68.
		 */
		private void SetFields4(int start, int key, String descr)
			{
			StartByte = start;
			EndByte = start + 3;
			Format = SegyStandardDlg.LONG_INT;
			Key = key - 1;
			Description = descr;
			}

		/**
		 * Four-byte IEEE float field with the same span as SetFields4.
		 */
		private void SetFieldsF(int start, int key, String descr)
			{
			StartByte = start;
			EndByte = start + 3;
			Format = SegyStandardDlg.IEEE_FLOAT;
			Key = key - 1;
			Description = descr;
			}

		/**
		 * General form for text fields and other widths where the end byte and format must be
		 * given explicitly.
		 */
		private void SetFields(int start, int end, int fmt, int key, String descr)
			{
			StartByte = start;
			EndByte = end;
			Format = fmt;
			Key = key - 1;
			Description = descr;
			}
		} // endclass HeaderField

	/**
	 * Returns true for every field that is not Essential and for Essential rows without a rule;
	 * otherwise parses the Value text shown in the table and tests it.
	 */
	private boolean ValidBinaryHeaderField(Object ob, int row)
		{
		boolean valid = true;
		if(BinaryHeaderFields[row].Key == 0)	// essential headers only
			{
			switch(row)
				{
				case 0:	// line id
					{
					String str = (String)ob;
					// A line id is accepted only when it begins with one of these five capital
					// letters.
					valid = str.startsWith("S") || str.startsWith("U") || str.startsWith("D") || str.startsWith("A") || str.startsWith("N");
					break;
					}
				case 3:	// short
					{
					short sval = (new Short(ob.toString())).shortValue();
					// The sample interval must be exactly 1000, 2000 or 4000 microseconds.
					valid = (sval == 1000) || (sval == 2000) || (sval == 4000);
					break;
					}
				case 5:	// short
					{
					short sval = (new Short(ob.toString())).shortValue();
					// Samples per trace must lie between 100 and 10000 inclusive.
					valid = (sval >= 100) && (sval <= 10000);
					break;
					}
				case 7:	// short
					{
					short sval = (new Short(ob.toString())).shortValue();
					// The data sample format code is accepted only as 1, 2, 3 or 6.
					valid = (sval == 1) || (sval == 2) || (sval == 3) || (sval == 6);
					break;
					}
				case 80:	// byte
					{
					byte bval = (new Byte(ob.toString())).byteValue();
					// The version byte must be 90, 91 or 92.
					valid = (bval == 90) || (bval == 91) || (bval == 92);
					break;
					}
				case 81:	// byte
					{
					byte bval = (new Byte(ob.toString())).byteValue();
					// The flag byte is valid only as 0 or 100.
					valid = (bval == 0) || (bval == 100);
					break;
					}
				}
			}
		return valid;
		}

	/**
	 * Applies checks only to Essential trace rows; several of them depend on Sx3D from the binary
	 * header.
	 */
	private boolean ValidTraceHeaderField(Object ob, int row)
		{
		boolean valid = true;
		if(TraceHeaderFields[row].Key == 0)	// essential fields only
			{
			switch(row)
				{
				case 2:	// int
				case 3:	// int
					{
					int ival = (new Integer(ob.toString())).intValue();
					// Line and trace sequence numbers must be nonzero only for 3D data; in 2D any
					// value passes.
					if(Sx3D)
						valid = ival != 0;
					break;
					}
				case 4:	// float
					{
					float fval = (new Float(ob.toString())).floatValue();
					// The shot sequence number must be positive only when the data is not 3D.
					if(!Sx3D)
						valid = fval > 0.0f;
					break;
					}
				case 5:	// int
					{
					int ival = (new Integer(ob.toString())).intValue();
					// The CDP number must be strictly positive in both 2D and 3D.
					valid = ival > 0;
					break;
					}
				case 23:	// float
					{
					float fval = (new Float(ob.toString())).floatValue();
					// Bin UTMX must fall strictly between 200000 and 800000, so 200000.000 itself
					// is flagged.
					valid = (fval > 200000.0f) && (fval < 800000.0f);
					break;
					}
				case 24:	// float
					{
					float fval = (new Float(ob.toString())).floatValue();
					// Bin UTMY must fall strictly between 4000000 and 7000000.
					valid = (fval > 4000000.0f) && (fval < 7000000.0f);
					break;
					}
				case 32:	// short
					{
					short sval = (new Short(ob.toString())).shortValue();
					// Lag time must be within -10000 to 10000 milliseconds inclusive.
					valid = (sval >= -10000) && (sval <= 10000);
					break;
					}
				}
			}
		return valid;
		}

	} // end class SegyFieldDescriptions

/**
 * Table model that fixes column names and row count at construction and blocks all cell editing.
 */
private class StdModel extends DefaultTableModel
	{
	private StdModel(Object [] ColumnNames, int Rows)
		{
		super(ColumnNames, Rows);
		}

	/**
	 * Returning false for every cell keeps the decoded values from being edited in the table.
	 */
	public boolean isCellEditable(int row, int col)
		{
		return false; //all cells non-editable
		}
	}
	
} // end class SegyStandardDlg

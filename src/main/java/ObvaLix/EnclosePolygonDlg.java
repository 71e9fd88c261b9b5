/*
 * Builds the map outline of a 3D seismic survey from a SEGY file and three control points, draws
 * it as map layers and can write a PDF report. The user sets the inline/xline range and header
 * byte positions, then types or auto-fills control points taken from the trace shown in the main
 * window. Pressing Check computes the fourth control point and the bin spacings, and only then
 * enables the corner button. That button steps from the control points to the four corners of the
 * range, flags which side each corner label goes on, and replaces the map layers. It also writes
 * the range back to the file's SegyInfo and the byte settings to the shared defaults, while the
 * PDF report runs on its own thread from the stored corners. Every step hands its results to the
 * next only through instance fields, so Check must have run before corners are built or saved.
 */
package ObvaLix;

import MyUtils.JFontChooser;
import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyFormat;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;
import MyUtils.MyUrl;
import MyUtils.Xys;

import CalvoFen.CultureLayer;
import CalvoFen.QdMap;
import CalvoFen.SegyFile;

import Segy.SegyPeakRmsAvg;
import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

//********************************************************************
//	Create 3D enclosing polygon
//********************************************************************

public class EnclosePolygonDlg extends JDialog implements ActionListener
	{
	/**
	 * Format codes. The first four values follow the same order as the format names offered in
	 * both combo boxes, so a selected combo index is passed on directly as a format code to
	 * ReadSegyValue and ReadXys.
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
	 * Header section selectors. TRACE is passed to ReadSegyValue to read a word from a trace
	 * header.
	 */
	public static final int EBCHEAD = 0;
	public static final int BINARY = 1;
	public static final int TRACE = 2;
	public static final int SAMPLES = 3;
	private JLabel label_1;
	private JLabel label_2;
	private JLabel label_4;
	private JLabel label_5;
	private MyTextField TfInlineStart;
	private MyTextField TfInlineEnd;
	private MyTextField TfXlineStart;
	private MyTextField TfXlineEnd;
	private JLabel label_6;
	private JLabel label_7;
	private JLabel label_8;
	private MyTextField TfInlineByte;
	private MyTextField TfXlineByte;

	private MyComboBox InlineFormatList;

	private JLabel label_9;
	private JLabel label_10;
	private JLabel label_11;
	private JLabel label_13;
	private JLabel label_19;
	private JLabel label_20;
	private JLabel label_21;
	private JLabel label_22;
	private JLabel label_First;
	private JLabel label_24;
	private JLabel label_25;
	private JLabel label_26;
	/**
	 * Four control point rows. Rows 1, 2 and 4 are typed or auto-filled. Row 3 (Inline3, Xline3,
	 * Xcoord3, Ycoord3) is made read-only in InitializeDlg and is filled by Check.
	 */
	private MyTextField Inline1;
	private MyTextField Inline2;
	private MyTextField Inline3;
	private MyTextField Inline4;
	private JLabel label_23;
	private JLabel label_27;
	private JLabel label_28;
	private JLabel label_29;
	private MyTextField Xline1;
	private MyTextField Xline2;
	private MyTextField Xline3;
	private MyTextField Xline4;
	private MyTextField Xcoord4;
	private MyTextField Xcoord2;
	private MyTextField Xcoord3;
	private MyTextField Xcoord1;
	private MyTextField Ycoord1;
	private MyTextField Ycoord2;
	private MyTextField Ycoord3;
	private MyTextField Ycoord4;
	private MyButton AutoFillAllBtn;
	private MyButton AutoFill1Btn;
	private MyButton AutoFill2Btn;
	private MyButton AutoFill3Btn;
	private JLabel label_30;
	private JLabel label_31;
	private JLabel label_32;
	private JLabel label_33;
	private JLabel label_34;
	private JLabel label_35;
	private MyTextField XbytePosition;
	private MyTextField YbytePosition;
	private JLabel label_36;
	private MyComboBox XyFormatList;
	private JLabel label_37;
	private JLabel label_38;
	private MyTextField InlineSpacing;
	private MyTextField XlineSpacing;
	private MyButton CheckBtn;
	private JLabel label_39;
	private MyButton GridCornersBtn;
	private MyButton SaveBtn;
	private MyButton FontBtn;
	private MyButton HelpBtn;
	private MyButton CancelBtn;
	private JLabel label_40;
	private JLabel label_41;
	private JLabel label_42;
	private JLabel label_43;
	private JLabel label_44;
	private JLabel label_45;
	private JLabel label_46;
	private JLabel label_47;
	private JLabel label_49;
	private MyTextField TfInlineInc;
	private MyTextField TfXlineInc;
	private MyTextField XyScalar;
	private JCheckBox CkOuterPolygon;
	/**
	 * Source volume. Its SegyInfo supplies the starting range and increments and later receives
	 * the values used for the corners.
	 */
	private final Segy_2 IndataFile;
	private File Output;
	private int InlineStart;		// First Inline in 3D volume
	private int InlineEnd;			// Last Inline in 3D volume
	private int XlineStart;			// First Xline in 3D volume
	private int XlineEnd;			// Last Xline in 3D volume
	private int Inln1;				// SEGY inline value corresponding to X1 and Y1
	private int Inln2;
	/**
	 * Inln3 and Xln3 are never typed. Check sets Inln3 to Inln4 and Xln3 to Xln1, so for an L
	 * shaped entry point 3 is the corner diagonally opposite point 2.
	 */
	private int Inln3;
	private int Inln4;
	private int Xln1;				// SEGY Xline value corresponding to X1 and Y1
	private int Xln2;
	private int Xln3;
	private int Xln4;

	private double X1;
	private double Y1;
	private double X2;
	private double Y2;
	/**
	 * X3 and Y3 are computed by Check from points 1, 2 and 4 rather than read from the fields.
	 */
	private double X3;
	private double Y3;
	private double X4;
	private double Y4;
	/**
	 * Ground distance per inline and per xline step, set by Check and used only to fill the two
	 * spacing fields.
	 */
	private double InlnStep;
	private double XlnStep;
	/**
	 * Difference between consecutive inline and xline numbers. Every corner and spacing
	 * calculation divides line differences by these, so Check refuses zero values before any
	 * division happens.
	 */
	private int InlineInc;
	private int XlineInc;
	private final ObvaLix_2 MyParent;
	private final MeldeBex_2 defaults;
	private final MyDirectories MyDirs;
	private final QdMap MyMap;
	/**
	 * Data range corners in the order (start,start), (start,end), (end,start), (end,end) as
	 * inline, xline. They are null until the first Get 3D Corners press.
	 */
	private PolygonCorner[] GridCorners;
	/**
	 * Control points 1 to 4 as stored by Check. They are filled only when the outer polygon box is
	 * ticked at build time.
	 */
	private PolygonCorner[] OuterCorners;
	private final SegyInfo Info;
	private Font AnnotFont;								// Font for grid labeling

/*******************************************************************
*	Constructor, builds and shows the dialog
*********************************************************************/

	public EnclosePolygonDlg(Segy_2 sgy, ObvaLix_2 parent, MyDirectories dirs,
		 MeldeBex_2 dflts, QdMap map)
		{
		super(parent);
		MyParent = parent;
		defaults = dflts;
		MyDirs = dirs;
		IndataFile = sgy;
		MyMap = map;
		// Info is the file's own summary object. UpdateSegyInfo writes into this same instance and
		// hands it back to the file and the main window.
		Info = IndataFile.GetSegyInfo();
		GridCorners = null;
		OuterCorners = null;
		// Starting font for corner labels. FontBtn can replace it once Check has enabled that
		// button.
		AnnotFont = new Font("Arial", Font.PLAIN, 10);
		InitializeDlg();
		// Non-modal, so the main window can still be scrolled to the wanted trace while this
		// dialog is open, which Auto-Fill relies on.
		setModal(false);
		setLocationRelativeTo(MyParent);
		setVisible( true );
		}

/*******************************************************************
*	Initialize dialog
*********************************************************************/

	private void InitializeDlg()
		{
		// Components are added in a fixed order, and EnclosePolygonLayout places each one by its
		// index in the content pane. Inserting, removing or reordering any add call below shifts
		// every later index and misplaces the widgets.
		EnclosePolygonLayout customLayout = new EnclosePolygonLayout();
		getContentPane().setFont( new Font( "Helvetica", Font.PLAIN, 12 ) );
		getContentPane().setLayout( customLayout );
		label_1 = new JLabel( "First" );
		getContentPane().add( label_1 );
		label_2 = new JLabel( "Last" );
		getContentPane().add( label_2 );

		label_4 = new JLabel( "InLines" );
		getContentPane().add( label_4 );
		label_5 = new JLabel( "Xlines" );
		getContentPane().add( label_5 );
		// A zero range value from Info is shown as an empty field. That empty field later makes
		// Check and Get 3D Corners offer to take the range from the file and map instead.
		if (Info.MinInline == 0)
			TfInlineStart = new MyTextField("");
		else
			TfInlineStart = new MyTextField(String.valueOf(Info.MinInline));
		getContentPane().add(TfInlineStart);
		if (Info.MaxInline == 0)
			TfInlineEnd = new MyTextField("");
		else
			TfInlineEnd = new MyTextField(String.valueOf(Info.MaxInline));
		getContentPane().add(TfInlineEnd);
		if (Info.MinXline == 0)
			TfXlineStart = new MyTextField("");
		else
			TfXlineStart = new MyTextField(String.valueOf(Info.MinXline));
		getContentPane().add(TfXlineStart);
		if (Info.MaxXline == 0)
			TfXlineEnd = new MyTextField("");
		else
			TfXlineEnd = new MyTextField(String.valueOf(Info.MaxXline));
		getContentPane().add(TfXlineEnd);
		label_6 = new JLabel( "Byte Position" );
		getContentPane().add( label_6 );
		label_7 = new JLabel( "Inline" );
		getContentPane().add( label_7 );
		label_8 = new JLabel( "Xline" );
		getContentPane().add( label_8 );

		// Header byte positions and formats start from the shared defaults and are saved back by
		// UpdateDefaults after a successful corner build.
		TfInlineByte = new MyTextField(String.valueOf(defaults.GetInlineByte()));
		getContentPane().add(TfInlineByte);
		TfXlineByte = new MyTextField(String.valueOf(defaults.GetXlineByte()));
		getContentPane().add(TfXlineByte);
		// Index order matches SHORT_INT through IEEE_FLOAT. Both combo boxes share this one list.
		String[] formats =
		{
			"16 bit integer","32 bit integer","IBM float","IEEE float"
		};
		InlineFormatList = new MyComboBox(formats, defaults.GetInlineFormat());
		getContentPane().add( InlineFormatList );

		label_9 = new JLabel( "Inline / Xline format" );
		getContentPane().add( label_9 );

        label_19 = new JLabel(
		  "________________________________________________________________________________________________________________________________" );
		getContentPane().add( label_19 );
		label_20 = new JLabel(
		  "Control points can be inside or outside export block. 3 points must form an L shape" );
		getContentPane().add( label_20 );
		label_21 = new JLabel( "with last xline of last inline equal to last xline of first inline" );

		getContentPane().add( label_21 );
		label_22 = new JLabel( "Inline              Xline          X                 Y " );
		getContentPane().add( label_22 );
		label_First = new JLabel( "First" );
		getContentPane().add( label_First );
		label_24 = new JLabel( "First" );
		getContentPane().add( label_24 );
		label_25 = new JLabel( "Last" );
		getContentPane().add( label_25 );
		label_26 = new JLabel( "Last" );
		getContentPane().add( label_26 );
		Inline1 = new MyTextField("");
		getContentPane().add( Inline1 );
		Inline2 = new MyTextField("");
		getContentPane().add( Inline2 );
		Inline3 = new MyTextField("");
		// Row 3 is derived by Check from the other three rows, so its fields take no typing.
		Inline3.setEditable(false);
		getContentPane().add( Inline3 );
		Inline4 = new MyTextField("");
		getContentPane().add( Inline4 );
		label_23 = new JLabel( "First" );
		getContentPane().add( label_23 );
		label_27 = new JLabel( "Last" );
		getContentPane().add( label_27 );
		label_28 = new JLabel( "First" );
		getContentPane().add( label_28 );
		label_29 = new JLabel( "Last" );
		getContentPane().add( label_29 );
		Xline1 = new MyTextField("");
		getContentPane().add( Xline1 );
		Xline2 = new MyTextField("");
		getContentPane().add( Xline2 );
		Xline3 = new MyTextField("");
		Xline3.setEditable(false);
		getContentPane().add( Xline3 );
		Xline4 = new MyTextField("");
		getContentPane().add( Xline4 );

		Xcoord4 = new MyTextField("");
		getContentPane().add( Xcoord4 );
		Xcoord2 = new MyTextField("");
		getContentPane().add( Xcoord2 );
		Xcoord3 = new MyTextField("");
		Xcoord3.setEditable(false);
		getContentPane().add( Xcoord3 );
		Xcoord1 = new MyTextField("");
		getContentPane().add( Xcoord1 );
		Ycoord1 = new MyTextField("");
		getContentPane().add( Ycoord1 );
		Ycoord2 = new MyTextField("");
		getContentPane().add( Ycoord2 );
		Ycoord3 = new MyTextField("");
		Ycoord3.setEditable(false);
		getContentPane().add( Ycoord3 );
		Ycoord4 = new MyTextField("");
		getContentPane().add( Ycoord4 );
		// Action commands 1 to 3 tell FillAutoBox which row to fill. The third button fills the
		// fourth row because row 3 is computed.
		AutoFill1Btn = new MyButton("Auto-Fill");
		AutoFill1Btn.setActionCommand("1");
		AutoFill1Btn.addActionListener(this);
		getContentPane().add(AutoFill1Btn );
		AutoFill2Btn = new MyButton("Auto-Fill");
		AutoFill2Btn.setActionCommand("2");
		AutoFill2Btn.addActionListener(this);
		getContentPane().add(AutoFill2Btn );
		AutoFill3Btn = new MyButton("Auto-Fill");
		AutoFill3Btn.setActionCommand("3");
		AutoFill3Btn.addActionListener(this);
		getContentPane().add(AutoFill3Btn );

		label_30 = new JLabel( "Scroll main window" );
		getContentPane().add( label_30 );
		label_31 = new JLabel( "to desired trace and" );
		getContentPane().add( label_31 );

		label_32 = new JLabel( "click on appropriate" );
		getContentPane().add( label_32 );
		label_33 = new JLabel( "Auto-Fill button" );
		getContentPane().add( label_33 );
		label_34 = new JLabel( "X" );
		getContentPane().add( label_34 );
		label_35 = new JLabel( "Y" );
		getContentPane().add( label_35 );
		XbytePosition = new MyTextField(String.valueOf(defaults.GetXByte()));
		getContentPane().add(XbytePosition);
		YbytePosition = new MyTextField(String.valueOf(defaults.GetYByte()));
		getContentPane().add(YbytePosition );
		label_36 = new JLabel( "X / Y format" );
		getContentPane().add( label_36 );
		XyFormatList = new MyComboBox(formats, defaults.GetXFormat());
		getContentPane().add( XyFormatList );
		label_37 = new JLabel( "Inline spacing" );
		getContentPane().add( label_37 );
		label_38 = new JLabel( "Xline spacing" );
		getContentPane().add( label_38 );
		InlineSpacing = new MyTextField("");
		getContentPane().add( InlineSpacing );
		XlineSpacing = new MyTextField("");
		getContentPane().add( XlineSpacing );
		// Check is routed through the dialog's own actionPerformed by its action command, not
		// through an anonymous listener.
		CheckBtn = new MyButton("Check");
		getContentPane().add(CheckBtn );
		CheckBtn.setActionCommand("Check");
		CheckBtn.addActionListener(this);
		label_39 = new JLabel(
		  "________________________________________________________________________________________________________________________________" );
		getContentPane().add( label_39 );
		GridCornersBtn = new MyButton("Get 3D Corners");
		GridCornersBtn.setToolTipText("Draw enclosing polygon around 3D");
		// Stays disabled until Check has parsed the control points and increments that
		// GetGridCorners reads from fields.
		GridCornersBtn.setEnabled(false);
		GridCornersBtn.addActionListener(
			new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					Btn_actionPerformed(e, true);
					}
				}
			);
		getContentPane().add(GridCornersBtn );
		CancelBtn = new MyButton("Cancel");
		getContentPane().add(CancelBtn );
		// Cancel only hides the dialog. The fields, control points and computed corners stay in
		// this instance.
		CancelBtn.addActionListener(
			new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					Btn_actionPerformed(e, false);
					}
				}
			);
		label_40 = new JLabel( "Enter 3 control points for calculating inline / xline spacing and X Y coordinates" );
		getContentPane().add( label_40 );
		label_41 = new JLabel( "for bins not in SEGY file" );
		getContentPane().add( label_41 );

		label_42 = new JLabel( "Use Auto-Fill or cut and paste from main window using Ctrl C and Ctrl V" );
		getContentPane().add( label_42 );
		label_43 = new JLabel( "If blank, First and Last Inline and Xline will be set to the minimum and maximum" );
		getContentPane().add( label_43 );
		label_44 = new JLabel( "inline and xline in the SEGY file" );
		getContentPane().add( label_44 );
		label_45 = new JLabel( "X/Y Scalar" );
		getContentPane().add( label_45 );
		// Auto-Fill multiplies the raw X and Y header values by this factor before showing them.
		// The default of 1.0 leaves them unchanged.
		XyScalar = new MyTextField("1.0");
		getContentPane().add( XyScalar );
		SaveBtn = new MyButton("PDF Report");
		SaveBtn.setToolTipText("Save map, grid corners, and amplitude extremes to PDF file");
		// Stays disabled until corners exist, because the report prints GridCorners
		// unconditionally.
		SaveBtn.setEnabled(false);
		SaveBtn.addActionListener(
			new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					SaveBtn_actionPerformed(e);
					}
				}
			);
		getContentPane().add( SaveBtn);

		label_46 = new JLabel ("Inlines = Lines");
		getContentPane().add(label_46);
		label_47 = new JLabel ("Xlines = Traces");
		getContentPane().add(label_47);
		HelpBtn = new MyButton( "Help" );
		getContentPane().add( HelpBtn );
		HelpBtn.addActionListener(
			new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					HelpBtn_actionPerformed(e);
					}
				}
			);
		label_49 = new JLabel( "Increment" );
		getContentPane().add( label_49 );
		// A zero increment is shown blank, for the same reason as the range fields.
		if (Info.InlineStep == 0)
			TfInlineInc = new MyTextField("");
		else
			TfInlineInc = new MyTextField(String.valueOf(Info.InlineStep));
		getContentPane().add(TfInlineInc );

		if (Info.XlineStep == 0)
			TfXlineInc = new MyTextField("");
		else
			TfXlineInc = new MyTextField(String.valueOf(Info.XlineStep));
		getContentPane().add(TfXlineInc );

		CkOuterPolygon = new JCheckBox("Draw outer polygon using above corner points", false);
		getContentPane().add(CkOuterPolygon);

		FontBtn = new MyButton("Set Font",
			"Select font for corner coordinate text");
		getContentPane().add(FontBtn);
		// Enabled by Check. A new font only shows on layers drawn by the next Get 3D Corners
		// press, since AnnotFont is read only while drawing.
		FontBtn.setEnabled(false);
		FontBtn.addActionListener(
			new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					FontBtn_actionPerformed(e);
					}
				}
			);
		// The size comes from the fixed preferred size in EnclosePolygonLayout.
		setSize( getPreferredSize() );

		setTitle("Create 3D enclosing polygon");
		}

/*******************************************************************
*                       Btn_actionPerformed
*********************************************************************/

    private void Btn_actionPerformed(ActionEvent e, boolean calc)
        {
		// calc is true for Get 3D Corners and false for Cancel.
		if (calc)
			{
			// Unlike Check, this path does not re-read the increment fields. InlineInc and
			// XlineInc keep the values from the last Check or from GetMinMaxInlineXline.
			if (TfInlineStart.IsEmpty() || TfInlineEnd.IsEmpty()
				|| TfXlineStart.IsEmpty() || TfXlineEnd.IsEmpty()
				|| TfInlineInc.IsEmpty() || TfXlineInc.IsEmpty())
				{
				int ret = JOptionPane.showConfirmDialog(null,
					"Missing start,end, or step for Inline or Xline\nUse Min / Max from file?",
					"Error", JOptionPane.YES_NO_OPTION);
				if (ret == JOptionPane.NO_OPTION)
					return;
				// Takes the range and increments from the file and map, and rewrites the text
				// fields to match.
				GetMinMaxInlineXline();
				}
			else
				{
				// The range fields are parsed again here, so an edit made after Check changes the
				// corners without a new Check. A non-numeric entry throws NumberFormatException
				// from here.
				InlineStart = Integer.parseInt(TfInlineStart.getText());
				InlineEnd = Integer.parseInt(TfInlineEnd.getText());
				XlineStart = Integer.parseInt(TfXlineStart.getText());
				XlineEnd = Integer.parseInt(TfXlineEnd.getText());
				}
			// LabelCorners sets the Upper and Right flags in place. It must run before
			// DrawMapGrid, which reads those flags for annotation.
			GridCorners = GetGridCorners();
			GridCorners = LabelCorners(GridCorners);
			if (CkOuterPolygon.isSelected())
				{
				// Outer corners come from the control point fields saved by the last successful
				// Check.
				OuterCorners = GetOuterPolygonCorners();
				OuterCorners = LabelCorners(OuterCorners);
				}
			DrawMapGrid();
			SaveBtn.setEnabled(true);
			// After drawing, the range and increments go into SegyInfo and the byte settings into
			// the defaults, so the next dialog opens with them.
			UpdateSegyInfo();
			UpdateDefaults();
			}
		else
			setVisible(false);
       	}

/********************************************************************
*    		UpdateSegyInfo
*	Save current Info
*********************************************************************/

	private void UpdateSegyInfo()
		{
		// The values come from the fields last parsed or from GetMinMaxInlineXline, not from the
		// text boxes directly.
		Info.MinInline = InlineStart;
		Info.MaxInline = InlineEnd;
		Info.MinXline = XlineStart;
		Info.MaxXline = XlineEnd;
		Info.InlineStep = InlineInc;
		Info.XlineStep = XlineInc;
		IndataFile.SetSegyInfo(Info);		// update Segy file header
		MyParent.UpdateWorkingSetSegyInfo(IndataFile);	// Update working set frame
		}

/********************************************************************
*    		UpdateDefaults
*	Save current defaults
*********************************************************************/

	private void UpdateDefaults()
		{
		// Parses the byte fields again. A non-numeric entry throws NumberFormatException here,
		// after the map layers have already been drawn.
		defaults.SetInlineByte(Integer.parseInt(TfInlineByte.getText()));
		defaults.SetXlineByte(Integer.parseInt(TfXlineByte.getText()));
		defaults.SetInlineFormat(InlineFormatList.getSelectedIndex());
		// Inline and xline share one format choice, and so do X and Y. Each pair is therefore
		// saved with the same combo index.
		defaults.SetXlineFormat(InlineFormatList.getSelectedIndex());
		defaults.SetXFormat(XyFormatList.getSelectedIndex());
		defaults.SetYFormat(XyFormatList.getSelectedIndex());
		defaults.SetXByte(Integer.parseInt(XbytePosition.getText()));
		defaults.SetYByte(Integer.parseInt(YbytePosition.getText()));
		}

/*******************************************************************
*                       SaveBtn_actionPerformed
*	Get PDF options
*********************************************************************/

	private void SaveBtn_actionPerformed(ActionEvent e)
		{
		// The report options are read only when the options dialog reports it was not cancelled.
		PdfReportDlg prd = new PdfReportDlg(this);
		if (!prd.WasCancelled())
			{
			// The report is built on a separate thread, so the full trace scan for amplitudes does
			// not run inside the button handler.
			Thread expthrd = new ExportThread(this, prd.ExportEbcdic(),
				prd.ExportMinMaxAmp(), prd.EbcdicFormat());
			expthrd.start();
			}
		}

/********************************************************************************************
*	Thread to write PDF file
********************************************************************************************/

	private class ExportThread extends Thread
		{
		/**
		 * Owner for the file chooser, the progress monitor and every message box the thread shows.
		 */
		private JDialog Parent;
		/**
		 * These three flags are copied from PdfReportDlg when the thread is created, so later
		 * changes in that dialog do not affect a running export.
		 */
		private boolean ExportEbcdic;
		private boolean ExportMinMaxAmp;
		private boolean EbcdicFormat;

		private ExportThread(JDialog parent, boolean expebcdic,
			boolean expamp, boolean ebcdic)
			{
			Parent = parent;
			ExportEbcdic = expebcdic;
			ExportMinMaxAmp = expamp;
			EbcdicFormat = ebcdic;
			}
	//********************************************************************************************

		public void run()
			{
				MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.EXPORT_DIR),
					1,
					0, "Assign output PDF file", false);
				chooser.AddFilter(new String[] {"pdf"}, "PDF Files  (*.pdf)", false);
				chooser.SetFileFilter();
				String ImagePath = chooser.GetSelectedPath(Parent);
				// A null path ends the thread before any file is opened or written.
				if (ImagePath == null)
					return;
				// Only the name after the last separator is checked. A dot in a folder name
				// therefore does not block .pdf, while a name such as report.txt keeps its own
				// extension.
				String tmpname = ImagePath.substring(
					ImagePath.lastIndexOf(File.separator) + 1);
				if (tmpname.indexOf('.') < 0)
					ImagePath = ImagePath.concat(".pdf");
				// Remembers the chosen folder as the export directory for the next file dialog.
				MyDirs.SetDirectory(chooser.getCurrentDirectory(),
					MyDirectories.EXPORT_DIR);
			// Column patterns for the corner and amplitude lines: one for line, trace and sample
			// numbers, one for coordinates and amplitudes.
			MyFormat fmtd = new MyFormat("%-10d");
			MyFormat fmtf = new MyFormat("%12.1f");
			Document document = new Document(PageSize.LETTER);	// Make document handle
			try
				{
				// Make a writer leading to ImagePath
				FileOutputStream fos = new FileOutputStream(ImagePath);
				PdfWriter writer = PdfWriter.getInstance(document, fos);
				writer.open();
				document.open();
				// Page one is the current map image scaled to fit a letter page. All text goes
				// into one paragraph added to page two.
				Image bfi = MyMap.GetImageBuffer();
				// Create a PDF image
				com.itextpdf.text.Image image =	com.itextpdf.text.Image.getInstance(writer, bfi, 1.f);
				image.scaleToFit(document.getPageSize());	// Scale to page if necessary
				document.add(image);
				document.newPage();
				Chunk chunk = new Chunk("3D SEGY file " + IndataFile.GetFilePath() + "\n");
				Paragraph para = new Paragraph(chunk);			// Make paragraph handle
				// A fixed-width Courier font keeps the header lines and table columns aligned.
				com.itextpdf.text.Font font = new com.itextpdf.text.Font(
					com.itextpdf.text.Font.FontFamily.COURIER, 8.0F);
				if (ExportEbcdic)			// User wants EBCDIC header?
					{
					// 5 and 6 equal this class's EBCDIC and ASCII constants. The report dialog's
					// format choice decides which one DisplayToScreen receives.
					int fmt = 5;
					if (!EbcdicFormat)
						fmt = 6;
					SegyDisplay disp = new SegyDisplay(IndataFile);
					String EbView = disp.DisplayToScreen(0, fmt);
					chunk = new Chunk("EBCDIC Header\n\n");
					para.add(chunk);
					// Walks the header text in strides of 81 characters and prints the first 80 of
					// each stride as one line. For example, the stride starting at 81 prints
					// characters 81 to 160, and the character at 161 is skipped.
					for (int j = 0; j < EbView.length(); j+=81)
						{
						chunk = new Chunk(EbView.substring(j, j+80) + "\n", font);
						para.add(chunk);
						}
					chunk = new Chunk("\n\n");
					para.add(chunk);
					}
				// User corners are listed only when the box is ticked now and a build has stored
				// them. A build done with the box unticked leaves OuterCorners null.
				if (CkOuterPolygon.isSelected() && OuterCorners != null)
					{
					chunk = new Chunk("User Entered  Corner Points\n", font);
					para.add(chunk);
					chunk = new Chunk("Inline    Xline            X          Y\n", font);
					para.add(chunk);
					for (int i = 0; i < 4; i++)
						{
						chunk = new Chunk(fmtd.format(OuterCorners[i].Inline) + 
							fmtd.format(OuterCorners[i].Xline)
							 + fmtf.format(OuterCorners[i].X)
							 + fmtf.format(OuterCorners[i].Y) + "\n", font);
						para.add(chunk);
						}
					}
				chunk = new Chunk("\n\n");
				para.add(chunk);
				chunk = new Chunk("SEGY 3D  Corner Points\n", font);
				para.add(chunk);
				chunk = new Chunk("Inline    Xline            X          Y\n", font);
				para.add(chunk);
				// Grid corners are printed on every report. SaveBtn is enabled only after a build,
				// so GridCorners is set by then.
				for (int i = 0; i < 4; i++)
					{
					chunk = new Chunk(fmtd.format(GridCorners[i].Inline) + fmtd.format(GridCorners[i].Xline)
							 + fmtf.format(GridCorners[i].X)
							 + fmtf.format(GridCorners[i].Y) + "\n", font);
					para.add(chunk);
					}
				// Reads every trace from 1 to ntr, unpacks its samples with the file's format code
				// and passes them to SegyPeakRmsAvg. The negative and positive maxima and their
				// positions are read from it afterwards.
				if (ExportMinMaxAmp)
					{
					int ntr = IndataFile.NumberOfTraces();
					MyProgressMonitor ProgMon = new MyProgressMonitor(Parent, 1,
						"Get Min / Max amplitudes");
					ProgMon.SetRange(0, 1, ntr);
					ProgMon.ShowBar(0, true);
					// The progress bar appears only for files over 20000 traces and is updated
					// every 100 traces to limit repainting.
					ProgMon.setVisible(ntr > 20000);
					SegyPeakRmsAvg pra = new SegyPeakRmsAvg(1, ntr, 0, IndataFile.SamplesPerTrace(),
						false);
					float[] buff = new float[IndataFile.SamplesPerTrace()];
					int fcode = IndataFile.FormatCode();
					for (int t = 1; t <= ntr; t++)
						{
						IndataFile.ReadTrace(t);
						IndataFile.ReadTraceSamples(buff, fcode);
						pra.GetTracePeakRmsAvg(buff, t);
						if (ProgMon.isVisible() && (t % 100 == 0))
							ProgMon.SetValue(0, t);
						// A cancel is turned into an interrupt on this thread. The check below
						// then writes what has been collected so far (map, header and corners),
						// closes the file and returns without the amplitude lines.
						if (ProgMon.IsCancelled())
							Thread.currentThread().interrupt();
						if (Thread.currentThread().isInterrupted())
							{
							document.add(para);					// Write to document
							document.close();
							writer.close();
							ProgMon.setVisible(false);
							JOptionPane.showMessageDialog(Parent,
								"PDF File created without min / max amplitudes",
							  	"WritePdfFile", JOptionPane.INFORMATION_MESSAGE);
							return;
							}
						}
					ProgMon.setVisible(false);
					// These lines are reached only after all traces were scanned without
					// interruption.
					chunk = new Chunk("\n\n");
					para.add(chunk);
					chunk = new Chunk("Maximum negative amplitude " + fmtf.format(pra.GetMaxNegAmp())
						+ "     at trace " + fmtd.format(pra.GetMaxNegAmpTrace()) + "   sample  "
						+ fmtd.format(pra.GetMaxNegAmpSample()) + "\n", font);
					para.add(chunk);
					chunk = new Chunk("Maximum positive amplitude " + fmtf.format(pra.GetMaxPosAmp())
						+ "     at trace " + fmtd.format(pra.GetMaxPosAmpTrace()) + "   sample  "
						+ fmtd.format(pra.GetMaxPosAmpSample()) + "\n", font);
					para.add(chunk);
					}
				document.add(para);			// Write to document
				document.close();			// Close the document
				writer.close();				// Close the writer
            	}
        	catch (Exception it)
            	{
            	it.printStackTrace();
				JOptionPane.showMessageDialog(Parent, "Error writing PDF file",
					"WritePdfFile", JOptionPane.ERROR_MESSAGE);
				return;
        		}
			// Reached only when the try block ran to the end without returning.
			JOptionPane.showMessageDialog(Parent, "PDF File created",
				"WritePdfFile", JOptionPane.INFORMATION_MESSAGE);
			}
		}

/******************************************************************************
*	actionPerformed
* Check button, or autofill entry boxes with trace inline, xline, x, and y values
*******************************************************************************/

	public void actionPerformed(ActionEvent e)
		{
		// The Check button and the three Auto-Fill buttons all land here. Any other command goes
		// to FillAutoBox, which acts only on 1, 2 and 3.
		if (e.getActionCommand() == "Check")
			CheckBtnPressed();
		else
			FillAutoBox(e.getActionCommand());
		}

/******************************************************************************
*	FontBtn_actionPerformed
* Show JFontChooser dialog
*******************************************************************************/

	private void FontBtn_actionPerformed(ActionEvent e)
		{
		// The chooser opens on the current font, and whatever font it returns replaces AnnotFont.
		JFontChooser jfc = new JFontChooser();
		jfc.setSelectedFont(AnnotFont);
		jfc.showDialog(this);
		AnnotFont = jfc.getSelectedFont();
		}

/******************************************************************************
*	HelpBtn_actionPerformed
* Show help file
*******************************************************************************/

	private void HelpBtn_actionPerformed(ActionEvent e)
		{
		// Opens the help page for this operation. The created object is not kept.
		new MyUrl("obvalix", "oper", "polygon-3d");
		}

/******************************************************************************
*	FillAutoBox
* Autofill entry boxes with trace inline, xline, x, and y values
*******************************************************************************/

	private void FillAutoBox(String btn)
		{
		// Reads the inline (first value) and xline (second value) of the trace currently shown by
		// the file, using the inline/xline byte positions and format. Start and end trace are the
		// same, so index 0 holds that trace.
		Xys inxln = IndataFile.ReadXys(InlineFormatList.getSelectedIndex(),
			Integer.parseInt(TfInlineByte.getText()), Integer.parseInt(TfXlineByte.getText()),
			IndataFile.GetTrace(), IndataFile.GetTrace());
		// Reads X and Y from the same trace, using the X/Y byte positions and format.
		Xys xy = IndataFile.ReadXys(XyFormatList.getSelectedIndex(),
			Integer.parseInt(XbytePosition.getText()), Integer.parseInt(YbytePosition.getText()),
			IndataFile.GetTrace(), IndataFile.GetTrace());
		// The scalar multiplies both coordinates before they are cut to an int. For example, a
		// stored 2469 with scalar 0.5 gives 1234.5, shown as 1234.
		float xyscale = Float.parseFloat(XyScalar.getText());
		float x = xy.GetX(0) * xyscale;
		float y = xy.GetY(0) * xyscale;
		if (btn == "1")
			{
			// Line numbers are also truncated to int, since Check rejects any value containing a
			// dot.
			Inline1.setText(String.valueOf((int) inxln.GetX(0)));
			Xline1.setText(String.valueOf((int) inxln.GetY(0)));
			Xcoord1.setText(String.valueOf((int) x));
			Ycoord1.setText(String.valueOf((int) y));
			}
		else if (btn == "2")
			{
			Inline2.setText(String.valueOf((int) inxln.GetX(0)));
			Xline2.setText(String.valueOf((int) inxln.GetY(0)));
			Xcoord2.setText(String.valueOf((int) x));
			Ycoord2.setText(String.valueOf((int) y));
			}
		else if (btn == "3")
			{
			// Button 3 fills row 4, because row 3 is computed by Check.
			Inline4.setText(String.valueOf((int) inxln.GetX(0)));
			Xline4.setText(String.valueOf((int) inxln.GetY(0)));
			Xcoord4.setText(String.valueOf((int) x));
			Ycoord4.setText(String.valueOf((int) y));
			}
		}

/*******************************************************************
*                       CheckBtnPressed
*********************************************************************/

	private void CheckBtnPressed()
		{
		// An incomplete range or increment asks whether to take the values from the file.
		// Answering no stops before any control point is read.
		if (TfInlineStart.IsEmpty() || TfInlineEnd.IsEmpty()
			|| TfXlineStart.IsEmpty() || TfXlineEnd.IsEmpty()
			|| TfInlineInc.IsEmpty() || TfXlineInc.IsEmpty())
			{
			int ret = JOptionPane.showConfirmDialog(null,
				"Missing start,end, or step for Inline or Xline\nUse Min / Max from file?",
				"Error", JOptionPane.YES_NO_OPTION);
			if (ret == JOptionPane.NO_OPTION)
				return;
			GetMinMaxInlineXline();
			}
		else
			{
			InlineStart = Integer.parseInt(TfInlineStart.getText());
			InlineEnd = Integer.parseInt(TfInlineEnd.getText());
			XlineStart = Integer.parseInt(TfXlineStart.getText());
			XlineEnd = Integer.parseInt(TfXlineEnd.getText());
			// This path also parses the increments, unlike the corner button path.
			InlineInc = Integer.parseInt(TfInlineInc.getText());
			XlineInc = Integer.parseInt(TfXlineInc.getText());
			}
		try
			{
			// Each line number must be an integer. A dot gets its own message before parseInt
			// runs, and any other bad text, including an empty field, ends in the
			// NumberFormatException handler below.
			String s = Inline1.getText().trim();
			if (s.indexOf('.') != -1)
				{
				JOptionPane.showMessageDialog(null, "Inline and xline values must be integer values.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
				}
			Inln1 = Integer.parseInt(s);

			s = Inline2.getText().trim();
			if (s.indexOf('.') != -1)
				{
				JOptionPane.showMessageDialog(null, "Inline and xline values must be integer values." , "Error", JOptionPane.ERROR_MESSAGE);
				return;
				}
			Inln2 = Integer.parseInt(s);

			s = Inline4.getText().trim();
			if (s.indexOf('.') != -1)
				{
				JOptionPane.showMessageDialog(null, "Inline and xline values must be integer values." , "Error", JOptionPane.ERROR_MESSAGE);
				return;
				}
			Inln4 = Integer.parseInt(s);
			// Point 3 takes point 4's inline.
			Inln3 = Inln4;

			s = Xline1.getText().trim();
			if (s.indexOf('.') != -1)
				{
				JOptionPane.showMessageDialog(null, "Inline and xline values must be integer values.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
				}
			Xln1 = Integer.parseInt(s);

			s = Xline2.getText().trim();
			if (s.indexOf('.') != -1)
				{
				JOptionPane.showMessageDialog(null, "Inline and xline values must be integer values.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
				}
			Xln2 = Integer.parseInt(s);

			s = Xline4.getText().trim();
			if (s.indexOf('.') != -1)
				{
				JOptionPane.showMessageDialog(null, "Inline and xline values must be integer values.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
				}
			Xln4 = Integer.parseInt(s);
			// Point 3 takes point 1's xline, completing the corner opposite point 2 in the L.
			Xln3 = Xln1;
			}
		catch (NumberFormatException e)
			{
			JOptionPane.showMessageDialog(null, "Error in Inline or Xline", "Error", JOptionPane.ERROR_MESSAGE);
			return;
			}

		//     If the above succeeds, now check the x and y values.

		try
			{
			// All six typed coordinates must parse as numbers. A blank field ends in the handler
			// below.
			X1 = Double.parseDouble(Xcoord1.getText().trim());
			Y1 = Double.parseDouble(Ycoord1.getText().trim());
			X2 = Double.parseDouble(Xcoord2.getText().trim());
			Y2 = Double.parseDouble(Ycoord2.getText().trim());
			X4 = Double.parseDouble(Xcoord4.getText().trim());
			Y4 = Double.parseDouble(Ycoord4.getText().trim());
			}
		catch (NumberFormatException e)
			{
			JOptionPane.showMessageDialog(null, "Error in X or Y coordinates", "Error", JOptionPane.ERROR_MESSAGE);
			return;
			}

		// Point 3 is point 4 moved back by the vector from point 1 to point 2. With 1 = (1000,
		// 2000), 2 = (1000, 3000) and 4 = (5000, 3000), X3 = 5000 - 0 = 5000 and Y3 = 3000 + (2000
		// - 3000) = 2000.
		X3 = X4 - (X2 - X1);
		Y3 = Y4 + (Y1 - Y2);
		// Checked only after the coordinates parse. This guard keeps the integer divisions below
		// from meeting a zero increment.
		if (InlineInc == 0 || XlineInc == 0)
			{
			JOptionPane.showMessageDialog(null, "Inline or Xline increment is zero", "Error", JOptionPane.ERROR_MESSAGE);
			return;
			}
		// The distance runs from point 2 to point 4, and the step count uses integer division.
		// Inln1 = 100, Inln4 = 300 and InlineInc = 2 give 100 steps, so a 4000 m distance gives 40
		// per inline. Equal inline numbers make the count zero, which in double arithmetic gives
		// Infinity or NaN rather than an exception.
		InlnStep = Math.hypot(X4 - X2, Y4 - Y2) / ((Inln4 - Inln1) / InlineInc);
		// Same calculation for xlines, measured from point 1 to point 2 and divided by the xline
		// step count.
		XlnStep = Math.hypot(X2 - X1, Y2 - Y1) / ((Xln2 - Xln1) / XlineInc);
		Inline3.setText(String.valueOf(Inln3));
		Xline3.setText(String.valueOf(Xln3));
		// Point 3's coordinates are shown truncated to whole units. X3 and Y3 keep their fractions
		// for GetOuterPolygonCorners.
		Xcoord3.setText(String.valueOf((int) X3));
		Ycoord3.setText(String.valueOf((int) Y3));
		InlineSpacing.setText(String.valueOf(InlnStep));
		InlineSpacing.setCaretPosition(0);
		XlineSpacing.setText(String.valueOf(XlnStep));
		XlineSpacing.setCaretPosition(0);
		// This is the only place these buttons are enabled, so Get 3D Corners is reachable only
		// after at least one Check has completed. A later Check that stops early leaves the
		// buttons enabled, with the fields parsed before it stopped.
		GridCornersBtn.setEnabled(true);
		FontBtn.setEnabled(true);
		}

/******************************************************************************
*	GetMinMaxInlineXline
*	Find the total number of inlines and xlines in this 3D volume
*	Get Xline step size from the first 100 traces
*	Get inline step size from the 3D volume on the map
*******************************************************************************/

	private void GetMinMaxInlineXline()
		{
		// The header reads use the xline byte position and the shared inline/xline format.
		int xbyte = Integer.parseInt(TfXlineByte.getText());
		int fmt = InlineFormatList.getSelectedIndex();
		int xln;
		int prevxln = 0;
		float inln1, inln2;
		// Scans the first 100 trace headers. XlineInc becomes the last positive jump between
		// neighbours: xlines 10, 12, 14 followed by 10 on a new inline give 2. If no jump is
		// positive, XlineInc keeps its previous value.
		for (int i = 0; i < 100; i++)
			{
			xln = (int) IndataFile.ReadSegyValue(TRACE, fmt, xbyte, (i+1));	// check xline for ascending order
			if (i > 0 && xln > prevxln)
				XlineInc = xln - prevxln;
			prevxln = xln;
			}
		SegyFile sf = MyMap.Get3dVolume(IndataFile.GetFilePath());	// Check Qdmap layers for 3D polygon
		// The ranges come from the points the map holds for this volume. GetSp is taken as the
		// inline and GetXline as the xline of each point, and the loop keeps the minimum and
		// maximum of each.
		InlineStart = (int) sf.GetSp(0);
		InlineEnd = (int) sf.GetSp(0);
		XlineStart = (int) sf.GetXline(0);
		XlineEnd = (int) sf.GetXline(0);
		for (int i = 1; i < sf.GetCount(); i++)
			{
			InlineStart = (int) Math.min(InlineStart, sf.GetSp(i));
			InlineEnd = (int) Math.max(InlineEnd, sf.GetSp(i));
			XlineStart = (int) Math.min(XlineStart, sf.GetXline(i));
			XlineEnd = (int) Math.max(XlineEnd, sf.GetXline(i));
			}
		// The inline step is the difference between points 0 and 2 of that map record, so the
		// record needs at least three points. For example, 200.0 and 202.0 give 2.
		inln1 = sf.GetSp(0);
		inln2 = sf.GetSp(2);
		InlineInc = (int) (inln2 - inln1);
		// Writes the derived values into the fields, so the user sees them and a later Check reads
		// them back.
		TfInlineStart.setText(String.valueOf(InlineStart));
		TfInlineEnd.setText(String.valueOf(InlineEnd));
		TfXlineStart.setText(String.valueOf(XlineStart));
		TfXlineEnd.setText(String.valueOf(XlineEnd));
		TfInlineInc.setText(String.valueOf(InlineInc));
		TfXlineInc.setText(String.valueOf(XlineInc));
		}

/******************************************************************************
*	GetOuterPolygonCorners
* Return user entered corner points
*******************************************************************************/

	private PolygonCorner[] GetOuterPolygonCorners()
		{
		// Points are stored in entry order 1 to 4. For an L shaped entry that is (first,first),
		// (first,last), (last,first), (last,last), the same order GetGridCorners uses.
		PolygonCorner[] Corners = new PolygonCorner[4];
		Corners[0] = new PolygonCorner(Inln1, Xln1, X1, Y1);
		Corners[1] = new PolygonCorner(Inln2, Xln2, X2, Y2);
		Corners[2] = new PolygonCorner(Inln3, Xln3, X3, Y3);
		Corners[3] = new PolygonCorner(Inln4, Xln4, X4, Y4);
		return Corners;
		}

/******************************************************************************
*	GetGridCorners
* Return XY values for 3D grid corners
*******************************************************************************/

	private PolygonCorner[] GetGridCorners()
		{
		PolygonCorner[] Corners = new PolygonCorner[4];
		// When the control points already sit on the requested range, they are reused as they are,
		// including the point 3 computed by Check.
		if (Inln1 == InlineStart && Inln3 == InlineEnd && Xln1 == XlineStart
			&& Xln2 == XlineEnd)	// are user corner points the same as data?
			Corners = GetOuterPolygonCorners();
		else
			{
			// Step counts between control points use integer division, so a span that is not a
			// multiple of the increment is truncated. Inln3 must differ from Inln1 and Xln2 from
			// Xln1, or the float spacings below divide by zero and are not finite.
			int nInlns = (Inln3 - Inln1) / InlineInc;	// number of inlines
			int nXlns = (Xln2 - Xln1) / XlineInc;		// number of xlines
			// Each inline step moves a point by (InlineXSpacing, InlineYSpacing), and each xline
			// step by (XlineXSpacing, XlineYSpacing). Any corner is the origin plus whole
			// multiples of these.
			float InlineXSpacing = (float) ((X3 - X1) / nInlns);	// spacing in X direction along Inlines
			float InlineYSpacing = (float) ((Y3 - Y1) / nInlns); 	// spacing in Y direction along Inlines
			float XlineXSpacing = (float) ((X2 - X1) / nXlns);		// spacing in X direction along Xlines
			float XlineYSpacing = (float) ((Y2 - Y1) / nXlns); 		// spacing in Y direction along Xlines
			// Get coordinates for InlineStart, XlineStart
			float Xorigin = (float) (X1 + ((InlineStart - Inln1) / InlineInc * InlineXSpacing));
			float Yorigin = (float) (Y1 + ((InlineStart - Inln1) / InlineInc * InlineYSpacing));
			Xorigin += ((XlineStart - Xln1) / XlineInc * XlineXSpacing);
			Yorigin += ((XlineStart - Xln1) / XlineInc * XlineYSpacing);
			Corners[0] = new PolygonCorner(InlineStart, XlineStart, Xorigin, Yorigin);

			// Get coordinates for InlineStart, XlineEnd
			float X = Xorigin + (InlineXSpacing * ((InlineStart - InlineStart) / InlineInc)
					 + XlineXSpacing * ((XlineEnd - XlineStart) / XlineInc));
			float Y = Yorigin + (InlineYSpacing * ((InlineStart - InlineStart) / InlineInc)
					 + XlineYSpacing * ((XlineEnd - XlineStart) / XlineInc));
			Corners[1] = new PolygonCorner(InlineStart, XlineEnd, X, Y);

			// Get coordinates for InlineEnd, XlineStart
			X = Xorigin + (InlineXSpacing * ((InlineEnd - InlineStart) / InlineInc)
					+ XlineXSpacing * ((XlineStart - XlineStart) / XlineInc));
			Y = Yorigin + (InlineYSpacing * ((InlineEnd - InlineStart) / InlineInc)
					+ XlineYSpacing * ((XlineStart - XlineStart) / XlineInc));
			Corners[2] = new PolygonCorner(InlineEnd, XlineStart, X, Y);

			// Get coordinates for InlineEnd, XlineEnd
			X = Xorigin + (InlineXSpacing * ((InlineEnd - InlineStart) / InlineInc)
					+ XlineXSpacing * ((XlineEnd - XlineStart) / XlineInc));
			Y = Yorigin + (InlineYSpacing * ((InlineEnd - InlineStart) / InlineInc)
					+ XlineYSpacing * ((XlineEnd - XlineStart) / XlineInc));
			Corners[3] = new PolygonCorner(InlineEnd, XlineEnd, X, Y);
			}
		return Corners;
		}

/******************************************************************************
*	DrawMapGrid
* Add 3D enclosing polygon layer to QdMap
*******************************************************************************/

	private void DrawMapGrid()
		{
		// Layer names are built from the file path, so each volume has its own set of layers.
		// Deleting each name before adding it makes a rerun replace that layer rather than stack a
		// copy.
		String VolumeName = IndataFile.GetFilePath();
		if (CkOuterPolygon.isSelected())
			{
			// Points go 0, 1, 3, 2, 0, so the line follows the rectangle's edges instead of
			// crossing its diagonal and closes on the first corner.
			Vector x = new Vector(5);
			Vector y = new Vector(5);
			x.add(new Float(OuterCorners[0].X));
			y.add(new Float(OuterCorners[0].Y));
			x.add(new Float(OuterCorners[1].X));
			y.add(new Float(OuterCorners[1].Y));
			x.add(new Float(OuterCorners[3].X));
			y.add(new Float(OuterCorners[3].Y));
			x.add(new Float(OuterCorners[2].X));
			y.add(new Float(OuterCorners[2].Y));
			x.add(new Float(OuterCorners[0].X));
			y.add(new Float(OuterCorners[0].Y));
			MyMap.DeleteLayer(VolumeName + "_UserGrid");
			CultureLayer UserGrid = new CultureLayer(MyParent, MyDirs);
			UserGrid.SetLayerName(VolumeName + "_UserGrid");
			UserGrid.AddCultureLine(x, y, "BLUE", 2);
			MyMap.AddCultureLayer(UserGrid, false);
			}
		// The red data range outline is drawn on every build, after the optional blue user
		// outline.
		Vector x = new Vector(5);
		Vector y = new Vector(5);
		x.add(new Float(GridCorners[0].X));
		y.add(new Float(GridCorners[0].Y));
		x.add(new Float(GridCorners[1].X));
		y.add(new Float(GridCorners[1].Y));
		x.add(new Float(GridCorners[3].X));
		y.add(new Float(GridCorners[3].Y));
		x.add(new Float(GridCorners[2].X));
		y.add(new Float(GridCorners[2].Y));
		x.add(new Float(GridCorners[0].X));
		y.add(new Float(GridCorners[0].Y));
		MyMap.DeleteLayer(VolumeName + "_3D_Grid");
		CultureLayer MapGrid = new CultureLayer(MyParent, MyDirs);
		MapGrid.SetLayerName(VolumeName + "_3D_Grid");
		MapGrid.AddCultureLine(x, y, "RED", 2);
		MyMap.AddCultureLayer(MapGrid, false);

		// Do annotation
		if (CkOuterPolygon.isSelected())
			{
			MyMap.DeleteLayer(VolumeName + "_UserGrid_Annotation");
			CultureLayer UserGridAnnot = new CultureLayer(MyParent, MyDirs);
			UserGridAnnot.SetLayerName(VolumeName + "_UserGrid_Annotation");
			// Each label is placed using the Upper and Right flags set by LabelCorners, so labels
			// sit on the outer side of their corner.
			for (int i = 0; i < OuterCorners.length; i++)
				UserGridAnnot.AnnotatePolygonCorner(OuterCorners[i].Inline, OuterCorners[i].Xline,
					OuterCorners[i].X,OuterCorners[i].Y, OuterCorners[i].Upper,
					OuterCorners[i].Right, AnnotFont, "BLUE");
			MyMap.AddCultureLayer(UserGridAnnot, false);
			}

		MyMap.DeleteLayer(VolumeName + "_3D_Grid_Annotation");
		CultureLayer MapGridAnnot = new CultureLayer(MyParent, MyDirs);
		MapGridAnnot.SetLayerName(VolumeName + "_3D_Grid_Annotation");
		for (int i = 0; i < GridCorners.length; i++)
			MapGridAnnot.AnnotatePolygonCorner(GridCorners[i].Inline, GridCorners[i].Xline,
				GridCorners[i].X,GridCorners[i].Y, GridCorners[i].Upper,
				GridCorners[i].Right, AnnotFont, "RED");
		MyMap.AddCultureLayer(MapGridAnnot, false);

		// Do label layer
		MyMap.DeleteLayer(VolumeName + "_Enclosure_Label");
		CultureLayer LayerLabel = new CultureLayer(MyParent, MyDirs);
		LayerLabel.SetLayerName(VolumeName + "_Enclosure_Label");
		// With the box ticked, both titles are placed from the user corners, in rows 2 and 1 so
		// the blue title sits above the red one. Otherwise only the red title is placed, from the
		// grid corners.
		if (CkOuterPolygon.isSelected())
			{
			DrawPolygonLabel("User Entered Corner Points", LayerLabel, OuterCorners, "BLUE", 2);
			DrawPolygonLabel("SEGY 3D Corner Points", LayerLabel, OuterCorners, "RED", 1);
			}
		else
			DrawPolygonLabel("SEGY 3D Corner Points", LayerLabel, GridCorners, "RED", 1);
		// The label layer is the last one added and the only one added with true as the second
		// argument.
		MyMap.AddCultureLayer(LayerLabel, true);
		}

/******************************************************************************
*	DrawPolygonLabel
* Add a title above the polygon
* "row" is a row counter used to determine the vertical location of the annotation
*******************************************************************************/

	private void DrawPolygonLabel(String annot, CultureLayer layer, PolygonCorner[] Corners,
		String color, int row)
		{
		// The title is centred on the corners' X extent: a minimum of 1000 and a maximum of 5000
		// give 3000.
		float minx = Corners[0].X;
		minx = (float) Math.min(minx, Corners[1].X);
		minx = (float) Math.min(minx, Corners[2].X);
		minx = (float) Math.min(minx, Corners[3].X);
		float maxx = Corners[0].X;
		maxx = (float) Math.max(maxx, Corners[1].X);
		maxx = (float) Math.max(maxx, Corners[2].X);
		maxx = (float) Math.max(maxx, Corners[3].X);
		float anchx = minx + (maxx - minx) / 2.f;
		// The vertical anchor is the highest corner Y, so the title starts above the outline.
		float anchy = Corners[0].Y;
		anchy = (float) Math.max(anchy, Corners[1].Y);
		anchy = (float) Math.max(anchy, Corners[2].Y);
		anchy = (float) Math.max(anchy, Corners[3].Y);
		// The font size divided by the map's pixels per metre, then times four, gives the row
		// height. Size 10 at 0.5 pixels per metre gives 20 and then 80, so row 2 puts the title
		// 160 above the top corner.
		float gap = AnnotFont.getSize() / MyMap.GetPixelsPerMetre();
		gap *= 4.f;		// leave a 4 line gap
		// The title is drawn in the corner font at 1.5 times its size.
		layer.AddCultureText(anchx, anchy + gap * row, annot, color, 0.f,
			AnnotFont.deriveFont(AnnotFont.getSize() * 1.5f));
		}

/******************************************************************************
*	LabelCorners
* Find corners of 3D so that they can be labeled properly
*******************************************************************************/

	private PolygonCorner[] LabelCorners(PolygonCorner[] Corners)
		{
		// Marks the two corners with the largest Y as Upper and the two with the largest X as
		// Right, changing the array in place and returning it. Searches start from zero, so only
		// positive values can win; if none does, index 0 is marked. For Y values 10, 40, 30, 20,
		// indices 1 and 2 become Upper.
		float max = 0;
		int indx1 = 0;
		int indx2 = 0;
		int i;
		for (i = 0; i < Corners.length; i++) // Find max Y
			{
			if (Corners[i].Y > max)
				{
				max = Corners[i].Y;
				indx1 = i;
				}
			}
		Corners[indx1].Upper = true;
		max = 0;
		// The second search skips the first winner. indx2 still holds 0 from its start, so index 0
		// is marked when no other corner is above zero.
		for (i = 0; i < Corners.length; i++) // Find second highest
			{
			if (i != indx1 && Corners[i].Y > max)
				{
				max = Corners[i].Y;
				indx2 = i;
				}
			}
		Corners[indx2].Upper = true;

		// The same two-pass search is repeated on X for the Right flag, with both indices and the
		// maximum reset first.
		max = 0;
		indx1 = 0;
		indx2 = 0;
		for (i = 0; i < Corners.length; i++) // Find max X
			{
			if (Corners[i].X > max)
				{
				max = Corners[i].X;
				indx1 = i;
				}
			}
		Corners[indx1].Right = true;
		max = 0;
		for (i = 0; i < Corners.length; i++) // Find second max X
			{
			if (i != indx1 && Corners[i].X > max)
				{
				max = Corners[i].X;
				indx2 = i;
				}
			}
		Corners[indx2].Right = true;
		return Corners;
		}

/*****************************************************************************************
*	PolygonCorner inner class
*	Class to hold polygon corner coordinates
*****************************************************************************************/

	private class PolygonCorner
		{
		/**
		 * Line numbers of the corner, used for map labels and the PDF table.
		 */
		private int Inline, Xline;
		/**
		 * Coordinates are narrowed from double to float in the constructor.
		 */
		private float X, Y;
		/**
		 * Label side flags, false until LabelCorners sets them.
		 */
		private boolean Upper, Right;

		private PolygonCorner(int inline, int xline, double x, double y)
			{
			Inline = inline;
			Xline = xline;
			X = (float) x;
			Y = (float) y;
			Upper = false;
			Right = false;
			}
		}

/**********************************************************************************************
*	Class EnclosePolygonLayout
*
*	Layout manager for this dialog box
*
**********************************************************************************************/

	private class EnclosePolygonLayout implements LayoutManager
		{
		public EnclosePolygonLayout()
			{
			}
		public void addLayoutComponent(String name, Component comp)
			{
			}
		public void removeLayoutComponent(Component comp)
			{
			}
		/**
		 * Fixed preferred size of 642 by 750 plus the insets. InitializeDlg sizes the dialog to
		 * this.
		 */
		public Dimension preferredLayoutSize(Container parent)
			{
			Dimension dim = new Dimension(0, 0);
			Insets insets = parent.getInsets();
			dim.width = 642 + insets.left + insets.right;
			dim.height = 750 + insets.top + insets.bottom;
			return dim;
			}
		/**
		 * A zero minimum size, so the layout sets no lower bound when the dialog is shrunk.
		 */
		public Dimension minimumLayoutSize(Container parent)
			{
			Dimension dim = new Dimension(0, 0);
			return dim;
			}

		/**
		 * Each component is fetched by its index in the content pane, which follows the add order
		 * in InitializeDlg. The trailing names record which field each index must be. Hidden
		 * components are skipped and keep their earlier bounds.
		 */
		public void layoutContainer(Container parent)
			{
			Insets insets = parent.getInsets();
			Component c;
			c = parent.getComponent(0);                   // label_1
			if (c.isVisible())
				c.setBounds(insets.left + 64, insets.top + 8, 48, 24);
			c = parent.getComponent(1);                   // label_2
			if (c.isVisible())
				c.setBounds(insets.left + 120, insets.top + 8, 40, 24);
			c = parent.getComponent(2);                   // label_4
			if (c.isVisible())
				c.setBounds(insets.left + 16, insets.top + 32, 48, 24);
			c = parent.getComponent(3);                   // label_5
			if (c.isVisible())
				c.setBounds(insets.left + 16, insets.top + 56, 48, 24);
			c = parent.getComponent(4);                   // TfInlineStart
			if (c.isVisible())
				c.setBounds(insets.left + 64, insets.top + 32, 56, 24);
			c = parent.getComponent(5);                   // TfInlineEnd
			if (c.isVisible())
				c.setBounds(insets.left + 120, insets.top + 32, 48, 24);
			c = parent.getComponent(6);                   // TfXlineStart
			if (c.isVisible())
				c.setBounds(insets.left + 64, insets.top + 56, 56, 24);
			c = parent.getComponent(7);                   // TfXlineEnd
			if (c.isVisible())
				c.setBounds(insets.left + 120, insets.top + 56, 48, 24);
			c = parent.getComponent(8);                   // label_6
			if (c.isVisible())
				c.setBounds(insets.left + 334, insets.top + 8, 120, 24);
			c = parent.getComponent(9);                   // label_7
			if (c.isVisible())
				c.setBounds(insets.left + 316, insets.top + 32, 48, 24);
			c = parent.getComponent(10);                  // label_8
			if (c.isVisible())
				c.setBounds(insets.left + 316, insets.top + 56, 48, 24);
			c = parent.getComponent(11);                  // TfInlineByte
			if (c.isVisible())
				c.setBounds(insets.left + 364, insets.top + 32, 48, 24);
			c = parent.getComponent(12);                  // TfXlineByte
			if (c.isVisible())
				c.setBounds(insets.left + 364, insets.top + 56, 48, 24);
			c = parent.getComponent(13);                  // InlineFormatList
			if (c.isVisible())
				c.setBounds(insets.left + 460, insets.top + 32, 112, 24);
			c = parent.getComponent(14);                  // label_9
			if (c.isVisible())
				c.setBounds(insets.left + 452, insets.top + 8, 128, 24);
			c = parent.getComponent(16);                  // label_20
			if (c.isVisible())
				c.setBounds(insets.left + 52, insets.top + 258, 600, 18);
			c = parent.getComponent(17);                  // label_21
			if (c.isVisible())
				c.setBounds(insets.left + 52, insets.top + 278, 600, 18);
			c = parent.getComponent(18);                  // label_22
			if (c.isVisible())
				c.setBounds(insets.left + 72, insets.top + 338, 388, 24);
			c = parent.getComponent(19);                  // label_First
			if (c.isVisible())
				c.setBounds(insets.left + 24, insets.top + 362, 48, 24);
			c = parent.getComponent(20);                  // label_24
			if (c.isVisible())
				c.setBounds(insets.left + 24, insets.top + 386, 48, 24);
			c = parent.getComponent(21);                  // label_25
			if (c.isVisible())
				c.setBounds(insets.left + 24, insets.top + 410, 48, 24);
			c = parent.getComponent(22);                  // label_26
			if (c.isVisible())
				c.setBounds(insets.left + 24, insets.top + 434, 48, 24);
			c = parent.getComponent(23);                  // Inline1
			if (c.isVisible())
				c.setBounds(insets.left + 72, insets.top + 362, 48, 24);
			c = parent.getComponent(24);                  // Inline2
			if (c.isVisible())
				c.setBounds(insets.left + 72, insets.top + 386, 48, 24);
			c = parent.getComponent(25);                  // Inline3
			if (c.isVisible())
				c.setBounds(insets.left + 72, insets.top + 410, 48, 24);
			c = parent.getComponent(26);                  // Inline4
			if (c.isVisible())
				c.setBounds(insets.left + 72, insets.top + 434, 48, 24);
			c = parent.getComponent(27);                  // label_23
			if (c.isVisible())
				c.setBounds(insets.left + 128, insets.top + 362, 40, 24);
			c = parent.getComponent(28);                  // label_27
			if (c.isVisible())
				c.setBounds(insets.left + 128, insets.top + 386, 40, 24);
			c = parent.getComponent(29);                  // label_28
			if (c.isVisible())
				c.setBounds(insets.left + 128, insets.top + 410, 40, 24);
			c = parent.getComponent(30);                  // label_29
			if (c.isVisible())
				c.setBounds(insets.left + 128, insets.top + 434, 40, 24);
			c = parent.getComponent(31);                  // Xline1
			if (c.isVisible())
				c.setBounds(insets.left + 168, insets.top + 362, 40, 24);
			c = parent.getComponent(32);                  // Xline2
			if (c.isVisible())
				c.setBounds(insets.left + 168, insets.top + 386, 40, 24);
			c = parent.getComponent(33);                  // Xline3
			if (c.isVisible())
				c.setBounds(insets.left + 168, insets.top + 410, 40, 24);
			c = parent.getComponent(34);                  // Xline4
			if (c.isVisible())
				c.setBounds(insets.left + 168, insets.top + 434, 40, 24);
			// Coordinate fields are placed by row, not by add order: Xcoord4 was added first but
			// sits on the fourth row at y 434.
			c = parent.getComponent(35);                  // Xcoord4
			if (c.isVisible())
				c.setBounds(insets.left + 216, insets.top + 434, 82, 24);
			c = parent.getComponent(36);                  // Xcoord2
			if (c.isVisible())
				c.setBounds(insets.left + 216, insets.top + 386, 82, 24);
			c = parent.getComponent(37);                  // Xcoord3
			if (c.isVisible())
				c.setBounds(insets.left + 216, insets.top + 410, 82, 24);
			c = parent.getComponent(38);                  // Xcoord1
			if (c.isVisible())
				c.setBounds(insets.left + 216, insets.top + 362, 82, 24);
			c = parent.getComponent(39);                  // Ycoord1
			if (c.isVisible())
				c.setBounds(insets.left + 298, insets.top + 362, 82, 24);
			c = parent.getComponent(40);                  // Ycoord2
			if (c.isVisible())
				c.setBounds(insets.left + 298, insets.top + 386, 82, 24);
			c = parent.getComponent(41);                  // Ycoord3
			if (c.isVisible())
				c.setBounds(insets.left + 298, insets.top + 410, 82, 24);
			c = parent.getComponent(42);                  // Ycoord4
			if (c.isVisible())
				c.setBounds(insets.left + 298, insets.top + 434, 82, 24);
			// The Auto-Fill buttons line up with rows 1, 2 and 4. Row 3 has no button because
			// Check fills it.
			c = parent.getComponent(43);                  // AutoFill1Btn
			if (c.isVisible())
				c.setBounds(insets.left + 385, insets.top + 362, 88, 24);
			c = parent.getComponent(44);                  // AutoFill2Btn
			if (c.isVisible())
				c.setBounds(insets.left + 385, insets.top + 386, 88, 24);
			c = parent.getComponent(45);                  // AutoFill3Btn
			if (c.isVisible())
				c.setBounds(insets.left + 385, insets.top + 434, 88, 24);
			c = parent.getComponent(46);                  // label_30
			if (c.isVisible())
				c.setBounds(insets.left + 478, insets.top + 362, 184, 16);
			c = parent.getComponent(47);                  // label_31
			if (c.isVisible())
				c.setBounds(insets.left + 478, insets.top + 382, 184, 16);
			c = parent.getComponent(48);                  // label_32
			if (c.isVisible())
				c.setBounds(insets.left + 478, insets.top + 402, 184, 16);
			c = parent.getComponent(49);                  // label_33
			if (c.isVisible())
				c.setBounds(insets.left + 478, insets.top + 422, 184, 16);
			c = parent.getComponent(50);                  // label_34
			if (c.isVisible())
				c.setBounds(insets.left + 316, insets.top + 80, 24, 24);
			c = parent.getComponent(51);                  // label_35
			if (c.isVisible())
				c.setBounds(insets.left + 316, insets.top + 104, 24, 24);
			c = parent.getComponent(52);                  // XbytePosition
			if (c.isVisible())
				c.setBounds(insets.left + 364, insets.top + 80, 48, 24);
			c = parent.getComponent(53);                  // YbytePosition
			if (c.isVisible())
				c.setBounds(insets.left + 364, insets.top + 104, 48, 24);
			c = parent.getComponent(54);                  // label_36
			if (c.isVisible())
				c.setBounds(insets.left + 460, insets.top + 56, 92, 24);
			c = parent.getComponent(55);                  // XyFormatList
			if (c.isVisible())
				c.setBounds(insets.left + 460, insets.top + 80, 112, 24);
			c = parent.getComponent(56);                  // label_37
			if (c.isVisible())
				c.setBounds(insets.left + 72, insets.top + 466, 96, 24);
			c = parent.getComponent(57);                  // label_38
			if (c.isVisible())
				c.setBounds(insets.left + 72, insets.top + 490, 96, 24);
			c = parent.getComponent(58);                  // InlineSpacing
			if (c.isVisible())
				c.setBounds(insets.left + 168, insets.top + 466, 48, 24);
			c = parent.getComponent(59);                  // XlineSpacing
			if (c.isVisible())
				c.setBounds(insets.left + 168, insets.top + 490, 48, 24);
			c = parent.getComponent(60);                  // CheckBtn
			if (c.isVisible())
				c.setBounds(insets.left + 224, insets.top + 474, 80, 32);
			c = parent.getComponent(61);                  // label_39
			if (c.isVisible())
				c.setBounds(insets.left + 0, insets.top + 564, 640, 16);
			c = parent.getComponent(62);                  // GridCornersBtn
			if (c.isVisible())
				c.setBounds(insets.left + 16, insets.top + 596, 104, 40);
			c = parent.getComponent(63);                  // CancelBtn
			if (c.isVisible())
				c.setBounds(insets.left + 472, insets.top + 596, 112, 40);
			// Instruction lines are placed by y position, not by add order: label_43 and label_44
			// sit above label_40 and label_41, which sit above label_20 and label_21.
			c = parent.getComponent(64);                  // label_40
			if (c.isVisible())
				c.setBounds(insets.left + 52, insets.top + 218, 600, 18);
			c = parent.getComponent(65);                  // label_41
			if (c.isVisible())
				c.setBounds(insets.left + 52, insets.top + 238, 600, 18);
			c = parent.getComponent(66);                  // label_42
			if (c.isVisible())
				c.setBounds(insets.left + 52, insets.top + 298, 600, 18);
			c = parent.getComponent(67);                  // label_43
			if (c.isVisible())
				c.setBounds(insets.left + 52, insets.top + 162, 600, 18);
			c = parent.getComponent(68);                  // label_44
			if (c.isVisible())
				c.setBounds(insets.left + 52, insets.top + 182, 600, 18);
			c = parent.getComponent(69);                  // label_45
			if (c.isVisible())
				c.setBounds(insets.left + 460, insets.top + 104, 92, 24);
			c = parent.getComponent(70);                  // XyScalar
			if (c.isVisible())
				c.setBounds(insets.left + 460, insets.top + 128, 112, 24);
			c = parent.getComponent(71);                  // SaveBtn
			if (c.isVisible())
				c.setBounds(insets.left + 320, insets.top + 596, 112, 40);
			c = parent.getComponent(72);                  // label_46
			if (c.isVisible())
				c.setBounds(insets.left + 16, insets.top + 90, 108, 24);
			c = parent.getComponent(73);                  // label_47
			if (c.isVisible())
				c.setBounds(insets.left + 16, insets.top + 114, 108, 24);
			c = parent.getComponent(74);                  // HelpBtn
			if (c.isVisible())
				c.setBounds(insets.left + 472, insets.top + 650, 112, 40);
			c = parent.getComponent(75);                  // label_49
			if (c.isVisible())
				c.setBounds(insets.left + 174, insets.top + 8, 88, 24);
			c = parent.getComponent(76);                  // TfInlineInc
			if (c.isVisible())
				c.setBounds(insets.left + 170, insets.top + 32, 48, 24);
			c = parent.getComponent(77);                  // TfXlineInc
			if (c.isVisible())
				c.setBounds(insets.left + 170, insets.top + 56, 48, 24);
			// The outer polygon checkbox sits between the spacing rows and the separator line
			// above the action buttons.
			c = parent.getComponent(78);                  // CkOuterPolygon
			if (c.isVisible())
				c.setBounds(insets.left + 72, insets.top + 530, 552, 25);
			c = parent.getComponent(79);                  // FontBtn
			if (c.isVisible())
				c.setBounds(insets.left + 168, insets.top + 596, 112, 40);
			}
		}
	}

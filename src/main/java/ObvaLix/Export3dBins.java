/*
 * Exports the bin grid of a 3D seismic file as a list of every bin, only the live bins, the full
 * outline or the live-trace outline, in one of eleven text or shapefile layouts. A modal dialog
 * collects header byte positions, value formats, scalar, projection and layout choices, and its
 * Export button runs WriteBins. WriteBins reads the fields into instance state, and ExportBins
 * then asks for the output file, loads inline, crossline, X, Y and optional live flags for every
 * trace, and dispatches on OutputFormat to one writer. Writers share Output, Append, Decimals and
 * the radio buttons, and report open or write failures through WriteFailed.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyFormat;
import MyUtils.MyIntArray;
import MyUtils.MyTextField;
import MyUtils.MyUrl;
import MyUtils.Xys;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import ShapeFiles.ShapeFiles_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileFilter;

//================================================================================================
//==
//== Export 3D bin locations and outlines in SEGP-1 and other formats
//==
//================================================================================================

public class Export3dBins
{
  // Class constant declarations
 final public static int SHORT_INT = 0; // 16-bit signed integer
 /**
  * SHORT_INT to IEEE_FLOAT match the order of the Formats combo list, so a combo index is passed
  * unchanged to ReadSegyValue as the value format.
  */
 final public static int LONG_INT = 1;  // 32-bit signed integer
 final public static int IBM_FLOAT = 2; // IBM float
 final public static int IEEE_FLOAT = 3; // IEEE float

 /**
  * First argument of every ReadSegyValue call in this class; the trace number passed with it runs
  * from 1 to the trace count.
  */
 final public static int TRACE = 2;     // trace header

 /**
  * The output format constants equal the positions in the OutFormats combo list, the switch cases
  * in ExportBins and the range tests in OutputForm_actionPerformed, so all of them must change
  * together.
  */
 final public static int SEGP1 = 0;     // SEGP-1 text header export
 final public static int UKOA = 1;      // UKOOA export
 final public static int LNSPXY = 2;    // inline, xline, X, Y in columns
 final public static int CSV = 3;       // comma separated values
 final public static int LANDMARK = 4;  // landmark metafile
 final public static int PHOTON = 5;    // Photon ASCII
 final public static int SHAPE = 6;     // ESRI Shape file
 final public static int TRANGO = 7;    // Devon Trango file
 final public static int TRANGO_SEGP1 = 8;
 final public static int SEISSPACE_XY = 9;  // SeisSpace interpreter X-Y export
 final public static int SEISSPACE_ILXL = 10;  // SeisSpace interpreter Inline-Xline export

 // Class Variable Declarations
 private int Cmrd;
 /**
  * Cmrd and Ellipsoid are combo-box indices rather than values; they are passed as they are to the
  * Xys conversion, UTM zone and WKT helpers.
  */
 private int Ellipsoid;
 /**
  * Byte positions in the trace header, copied from the dialog by WriteBins and stored back into
  * Defaults after a successful export.
  */
 private int LineByte;
 private int TraceByte;
 private int Xbyte;
 private int Ybyte;
 /**
  * Value-format indices in the SHORT_INT to IEEE_FLOAT range; one XyFormat serves both X and Y.
  */
 private int LineFormat;
 private int TraceFormat;
 private int XyFormat;
 private int OutputFormat;

 /**
  * Applied to every X and Y after loading, but only when it differs from 1.
  */
 private float XyScalar;

 private boolean CornerPts;    // true if output corner coordinates instead of all bins
 private boolean EnclosurePts; // true if output corner coordinate of enclosing rectangle
 /**
  * When true, the SEGP-1 bin header lines start with "H" instead of a space.
  */
 private boolean FirstCharH;

 /**
  * Target of the current writer; GetBinFile replaces it for the second file of the combined output
  * and sets it to null when that choice is cancelled.
  */
 private File Output;

 /**
  * Set only when the chosen file already exists; when true, writers skip their header lines and
  * add data to the end of the file.
  */
 private boolean Append;
 /**
  * Reset at the start of each ExportBins, set by WriteFailed, and negated to form ExportBins'
  * return value.
  */
 private boolean WriteError;   // an output file could not be written

 private JFrame MyParent;
 private Exp3dBinsDlg dialog;
 /**
  * Owned by this class rather than the dialog so every writer can test which of the four mutually
  * exclusive export types is selected.
  */
 private JRadioButton RbBins, RbLiveBins, RbOutline, RbLiveOutline;

 /**
  * Source file path, printed in headers and used to derive the volume name when the file is not a
  * Seisx file.
  */
 private String path;
 private Segy_2 segy;
 /**
  * Raw text of the decimals field; it is spliced into format strings such as "%15." + Decimals +
  * "f", and the text "0" switches writers to truncated integer output.
  */
 private String Decimals;
 /**
  * Display text of the selected ellipsoid, written into the UKOOA H14 header line.
  */
 private String EllipsoidName;
 private MyDirectories MyDirs;
 /**
  * Holds the remembered field values used to fill the dialog and updated by UpdateDefaults.
  */
 private MeldeBex_2 Defaults;

//-------------------------------------------------------------------------
// Export3dBins() - Segp-1 export dialog
//-------------------------------------------------------------------------
 public Export3dBins(Segy_2 sgy, String pth, JFrame parent, MyDirectories dirs, MeldeBex_2 defs)
 {
  // Append starts false and stays so until an existing output file is confirmed as "Append".
  Append = false;

  MyParent = parent;
  MyDirs = dirs;
  segy = sgy;
  path = pth;
  Defaults = defs;


  // The dialog is modal, so show() blocks here; all exports run from its Export button, and the
  // constructor returns only once Cancel hides the dialog.
  dialog = new Exp3dBinsDlg(Defaults);
  dialog.show();
 }

//-------------------------------------------------------------------------
// WriteBins()
//-------------------------------------------------------------------------
 private void WriteBins()
 {
  // baddec is true when the decimals text is acceptable, despite its name.
  boolean baddec;
  int dec;

  // Only the decimals field is validated below; byte positions and scalar are parsed directly, so
  // non-numeric text in them raises NumberFormatException out of this method.
  LineByte  = Integer.parseInt(dialog.LnByte.getText());
  TraceByte = Integer.parseInt(dialog.TrByte.getText());
  Xbyte     = Integer.parseInt(dialog.XbytePos.getText());
  Ybyte     = Integer.parseInt(dialog.YbytePos.getText());
  XyScalar  = Float.parseFloat(dialog.XySclr.getText());
  LineFormat= dialog.LineForm.getSelectedIndex();
  TraceFormat=dialog.TraceForm.getSelectedIndex();
  OutputFormat=dialog.OutputForm.getSelectedIndex();
  XyFormat  = dialog.XyForm.getSelectedIndex();
  Cmrd      = dialog.Meridian.getSelectedIndex();
  Ellipsoid = dialog.EllipsoidLst.getSelectedIndex();
  // The ellipsoid name is kept alongside its index because UKOOA headers print the name while
  // conversions need the index.
  EllipsoidName = (String)dialog.EllipsoidLst.getSelectedItem();
  CornerPts = dialog.Corners.isSelected();
  EnclosurePts = dialog.Enclosure.isSelected();
  FirstCharH = dialog.FcharH.isSelected();

  // Example: "3" passes and gives three decimals; "-1" and "abc" both clear baddec and stop the
  // export before any file prompt.
  Decimals = dialog.TfDecimals.getText();
  baddec = true;
  try
  {
   dec = Integer.parseInt(Decimals);
   if (dec < 0) baddec = false;
  }
  catch (NumberFormatException nfe)
  {
   baddec = false;
  }

  // Returning here leaves the dialog open so the user can correct the field and press Export
  // again.
  if (!baddec)
  {
   JOptionPane.showMessageDialog(dialog, "Number of decimals is invalid ", "Survey Export", JOptionPane.ERROR_MESSAGE);
   return;
  }

  // The previous cursor is saved so it can be restored after the export, whether it succeeded or
  // was cancelled.
  Cursor cursor = MyParent.getCursor();
  MyParent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
  // Defaults are updated and success is reported only when ExportBins returns true, which needs a
  // chosen file, no cancelled prompt and no write failure.
  if (ExportBins(segy, path))
  {
   UpdateDefaults();
   JOptionPane.showMessageDialog(dialog, "3D bins export complete\nClick \"Cancel\" button to dismiss dialog",
                                 "Export 3D bins", JOptionPane.INFORMATION_MESSAGE);
  }
  MyParent.setCursor(cursor);
 }

//-------------------------------------------------------------------------
// UpdateDefaults()
//-------------------------------------------------------------------------
 private void UpdateDefaults()
 {
  // Copy used parameters to defaults structure
  Defaults.SetInlineByte(LineByte);
  // X and Y formats are both saved from the single XyFormat because the dialog has one combo for
  // both.
  Defaults.SetXlineByte(TraceByte);
  Defaults.SetInlineFormat(LineFormat);
  Defaults.SetXlineFormat(TraceFormat);

  Defaults.SetXByte(Xbyte);
  Defaults.SetYByte(Ybyte);
  Defaults.SetXFormat(XyFormat);
  Defaults.SetYFormat(XyFormat);
  Defaults.SetMapXyScalar(XyScalar);
 }

//=========================================================================
// Dialog for input of parameters needed for 3D bins export
//=========================================================================
 private class Exp3dBinsDlg extends JDialog
 {
  // Class Variable Declarations
  protected boolean Ok = false;
  /**
   * Combo indices of these boxes are read directly as format constants and output format
   * constants, so their list order is fixed.
   */
  protected MyComboBox LineForm;
  protected MyTextField LnByte, TrByte;
  protected MyComboBox TraceForm;
  protected MyComboBox XyForm;
  protected MyTextField XySclr, XbytePos, YbytePos, TfDecimals;
  protected JLabel LbDecimals;
  protected MyComboBox Meridian, EllipsoidLst;
  protected JCheckBox Corners;
  protected JCheckBox Enclosure;
  protected JCheckBox FcharH;
  protected MyComboBox OutputForm;

  protected MyButton OkBtn, HelpBtn, CancelBtn;

  private JPanel contentPane;

//-----------------------------------------------------------------------
// Exp3dBinsDlg() -- constructor
//-----------------------------------------------------------------------
  public Exp3dBinsDlg(MeldeBex_2 Defaults)
  {
   // Components are built before modality and position are set, and the dialog is placed relative
   // to the outer frame MyParent.
   initializeComponent(Defaults);
   setModal(true);
   setLocationRelativeTo(MyParent);
  }

//-----------------------------------------------------------------------
// initializeComponent() - actual guts starts here
//-----------------------------------------------------------------------
  private void initializeComponent(MeldeBex_2 Defaults)
  {
   // Convenience Declarations
   JLabel LbInline, LbXline, LbInlnXlnFormat, LbInlnXlnByte, LbXys,
          LbXyFormat, LbXbyte, LbYbyte, LbScalar;
   JLabel LbCmrd, LbEllipsoid, LbType, LbOutForm;
   // Order must stay SHORT_INT, LONG_INT, IBM_FLOAT, IEEE_FLOAT because selected indices are used
   // as those constants.
   String Formats[] = { "16 bit integer", "32 bit integer", "IBM float", "IEEE float" };

   // Instantiations
   LbInline          = new JLabel("Inline Number");
   LbXline           = new JLabel("Xline Number");
   LbInlnXlnFormat   = new JLabel("Format");
   LbInlnXlnByte     = new JLabel("Byte Pos.");
   LbXys             = new JLabel("XY Coordinates");
   LbXyFormat        = new JLabel("Format");
   LbScalar          = new JLabel("Scalar");
   LbXbyte           = new JLabel("X Byte Position");
   LbYbyte           = new JLabel("Y Byte Position");
   LbCmrd            = new JLabel("Central Meridian");
   LbEllipsoid       = new JLabel("Ellipsoid");
   LbType            = new JLabel("Export Type");
   LbOutForm         = new JLabel("Output Format");
   LbDecimals        = new JLabel("Decimal places for exported XYs");

   LineForm = new MyComboBox(Formats, Defaults.GetInlineFormat());
   XyForm   = new MyComboBox(Formats, Defaults.GetXFormat());
   TraceForm= new MyComboBox(Formats, Defaults.GetXlineFormat());

   // For a 3D Seisx file the inline and crossline fields are forced to bytes 9 and 13 as 32-bit
   // integers with IEEE X and Y, overriding the saved defaults.
   if (segy.IsSeisx() && segy.Seisx3D())    // correct defaults if exporting Seisx file
   {
    LnByte = new MyTextField("9");
    TrByte = new MyTextField("13");
    LineForm.setSelectedIndex(LONG_INT);
    TraceForm.setSelectedIndex(LONG_INT);
    XyForm.setSelectedIndex(IEEE_FLOAT);
   }
   else
   {
    // Inline and crossline formats keep the selections made from Defaults when the combos were
    // built; only the byte fields and X/Y format are set here.
    LnByte = new MyTextField(String.valueOf(Defaults.GetInlineByte()));
    TrByte = new MyTextField(String.valueOf(Defaults.GetXlineByte()));
    XyForm.setSelectedIndex(Defaults.GetXFormat());
   }

   XySclr    = new MyTextField(String.valueOf(Defaults.GetMapXyScalar()));
   XbytePos  = new MyTextField(String.valueOf(Defaults.GetXByte()));
   YbytePos  = new MyTextField(String.valueOf(Defaults.GetYByte()));

   // The initial selections 10 and 2 are fixed indices into the lists that Xys builds.
   Meridian = Xys.GetCmrdComboBox(10);  // 10 is initially selected index
   EllipsoidLst = Xys.GetEllipsoidsComboBox(2); // 2 is initially selected index

   // Corners starts checked, so SEGP-1 exports print the four grid corners unless it is cleared;
   // when both Corners and Enclosure are checked, Corners wins in the writers.
   Corners = new JCheckBox("Output corner coordinates. SEGP-1 only", true);    // default, only output corners
   FcharH = new JCheckBox("Write 'H' in column one of all SEGP-1 header lines", false);
   Enclosure = new JCheckBox("Output corners of enclosing rectangle. SEGP-1 only", false);
   // The decimals field starts disabled because SEGP-1, the initial output format, does not use
   // it; OutputForm_actionPerformed enables it for formats that do.
   TfDecimals = new MyTextField("2");    // two decimals by default
   TfDecimals.setEnabled(false);
   LbDecimals.setEnabled(false);

   RbBins        = new JRadioButton("Export 3D Bins", true);
   RbLiveBins    = new JRadioButton("Export 3D Bins Live traces only");
   RbOutline     = new JRadioButton("Export Full 3D Outline");
   RbLiveOutline = new JRadioButton("Export 3D Live Trace Outline");

   // Grouping makes the four export types mutually exclusive, so exactly one radio is selected and
   // the writers' if/else chains always pick a branch.
   ButtonGroup bg1 = new ButtonGroup();
   bg1.add(RbBins);
   bg1.add(RbLiveBins);
   bg1.add(RbOutline);
   bg1.add(RbLiveOutline);

   // output format combo box list must be in agreement with the switch in ExportBins()
   String OutFormats[] = { "SEGP-1",                  // 0
                           "UKOOA",                   // 1
                           "Inline   Xline    X   Y", // 2
                           "Inline,Xline,X,Y",        // 3
                           "Landmark Metafile",       // 4
                           "Photon ASCII",            // 5
                           "ESRI Shapefile",          // 6
                           "Devon Trango",            // 7
                           "Devon Trango and SEGP1",  // 8
                           "SeisSpace  X-Y,",         // 9
                           "SeisSpace  Inline-Xline," // 10
                         };

   // SEGP1 is the initial selection, which matches the initial enabled state of the corner,
   // enclosure and decimals controls.
   OutputForm = new MyComboBox(OutFormats, SEGP1);
   // Each change of output format re-evaluates which options apply.
   OutputForm.addActionListener(new ActionListener()
     {
      public void actionPerformed(ActionEvent e)
      {
       OutputForm_actionPerformed(e);
      }
     });

   // Buttons
   OkBtn     = new MyButton("Export");
   OkBtn.setToolTipText("File browser will pop up to select output file");
   // Export does not close the dialog, so several exports can be made in one session.
   OkBtn.addActionListener(new ActionListener()
     {
      public void actionPerformed(ActionEvent e)
      {
       Btn_actionPerformed(e, true);
      }
     });

   HelpBtn   = new MyButton("Help");
   HelpBtn.addActionListener(new ActionListener()
     {
      public void actionPerformed(ActionEvent e)
      {
       HelpBtn_actionPerformed(e);
      }
     });

   CancelBtn = new MyButton("Cancel");
   // Cancel passes false, which only hides the dialog and lets the blocked show() call in the
   // constructor return.
   CancelBtn.addActionListener(new ActionListener()
     {
      public void actionPerformed(ActionEvent e)
      {
       Btn_actionPerformed(e, false);
      }
     });

   contentPane = (JPanel)getContentPane();
   // Null layout means every component is placed by the absolute bounds given through
   // addComponent; moving one control means editing its numbers and possibly the dialog size.
   contentPane.setLayout(null);

   addComponent(contentPane, LbInline,        86, 12,  94, 18);
   addComponent(contentPane, LbXline,        249, 12, 131, 18);
   addComponent(contentPane, LbInlnXlnFormat,  6, 32,  60, 18);
   addComponent(contentPane, LbInlnXlnByte,    7, 64,  65, 18);
   addComponent(contentPane, LbXys,          115,100, 206, 18);
   addComponent(contentPane, LbXyFormat,      81,123,  60, 18);
   addComponent(contentPane, LbScalar,       277,123,  60, 18);
   addComponent(contentPane, LbXbyte,         79,177, 149, 18);
   addComponent(contentPane, LbYbyte,        270,177, 122, 18);
   addComponent(contentPane, LbCmrd,         134,236, 250, 18);
   addComponent(contentPane, LbEllipsoid,    151,296, 157, 18);
   addComponent(contentPane, LbType,         128,501, 181, 18);
   addComponent(contentPane, LbOutForm,       84,634, 206, 18);

   addComponent(contentPane, Corners,         56,356,330,24);
   addComponent(contentPane, Enclosure,       56,382,364,24);
   addComponent(contentPane, FcharH,          56,408,364,24);
   addComponent(contentPane, TfDecimals,      61,455, 25,25);
   addComponent(contentPane, LbDecimals,      95,455,400,25);
   addComponent(contentPane, RbBins,          61,523,313,24);
   addComponent(contentPane, RbLiveBins,      61,546,313,24);
   addComponent(contentPane, RbOutline,       61,569,335,24);
   addComponent(contentPane, RbLiveOutline,   61,592,341,24);

   addComponent(contentPane, LnByte,          79, 60, 100, 22);
   addComponent(contentPane, TrByte,         242, 60, 100, 22);
   addComponent(contentPane, XySclr,         269,147,  68, 22);
   addComponent(contentPane, XbytePos,        77,201,  51, 22);
   addComponent(contentPane, YbytePos,       269,201,  51, 22);
   addComponent(contentPane, LineForm,        79, 32, 153, 22);
   addComponent(contentPane, TraceForm,      241, 32, 164, 22);
   addComponent(contentPane, XyForm,          77,147, 153, 22);
   addComponent(contentPane, Meridian,        28,264, 371, 22);
   addComponent(contentPane, EllipsoidLst,    60,319, 270, 22);
   addComponent(contentPane, OutputForm,      51,657, 327, 22);

   addComponent(contentPane, OkBtn,           19,686,92,38);
   addComponent(contentPane, HelpBtn,        172,686,92,38);
   addComponent(contentPane, CancelBtn,      321,686,92,38);

   // Main dialog
   setTitle("Export 3D Bin Locations");
   // The size fits the lowest row of components, the buttons at y 686 with height 38.
   setSize(new Dimension(452, 774));

  }  // initializeComponent()

//-----------------------------------------------------------------------
// addComponent()
//-----------------------------------------------------------------------
  private void addComponent(Container container, Component c, int x, int y, int width, int height)
  {
   // Bounds must be set because the container has no layout manager to size the component.
   c.setBounds(x, y, width, height);
   container.add(c);
  }

//-----------------------------------------------------------------------
// OutputForm_actionPerformed()  - decide which options are/not available
//-----------------------------------------------------------------------
  private void OutputForm_actionPerformed(ActionEvent e)
  {
   // Corner and enclosure options apply only to SEGP-1, index 0.
   boolean segp = (OutputForm.getSelectedIndex() == SEGP1);
   boolean lntr = (OutputForm.getSelectedIndex() >  UKOA);
   // && binds tighter than ||, so this is (index > 1 and index < 6) or index > 8. Decimals are
   // enabled for indices 2 to 5 and 9 to 10, and disabled for 0, 1, 6, 7 and 8.
   lntr = lntr && OutputForm.getSelectedIndex() < SHAPE || OutputForm.getSelectedIndex() > TRANGO_SEGP1;
   Corners.setEnabled(segp);
   Enclosure.setEnabled(segp);
   TfDecimals.setEnabled(lntr);
   LbDecimals.setEnabled(lntr);
  }

//-----------------------------------------------------------------------
// Btn_actionPerformed()
//-----------------------------------------------------------------------
  private void Btn_actionPerformed(ActionEvent e, boolean ok)
  {
   // Ok is recorded but the dialog stays visible; WriteBins performs the whole export and reports
   // its own result.
   if (ok)
   {
    Ok = ok;
    WriteBins();    // all dialog parameters passed OK
   }
   else dialog.setVisible(false);
  }

//-----------------------------------------------------------------------
// HelpBtn_actionPerformed
//-----------------------------------------------------------------------
  private void HelpBtn_actionPerformed(ActionEvent e)
  {
   // The help page is identified by the three keys given to MyUrl.
   MyUrl help = new MyUrl("obvalix", "oper", "exp3d_bins");
  }
 } // class Exp3dBinsDlg

//===========================================================================================
// ExportBins()
//===========================================================================================
private boolean ExportBins(Segy_2 segy, String path)
{
 // Each buffer holds one entry per trace, with trace i+1 stored at index i, so the same index
 // links inline, crossline, X, Y and flag.
 MyIntArray LineBuff, TraceBuff, Flag;
 int StartTrace, EndTrace;
 double x, y;
 String fname;

 Xys XyBuff;

 // Every trace from 1 to the trace count is exported.
 StartTrace = 1;
 EndTrace = segy.NumberOfTraces();

 int ntr = EndTrace-StartTrace + 1;
 // Cleared before any writer runs so a failure from an earlier export is not reported again.
 WriteError = false;

 // Filters for all formats are added, but only the one matching OutputFormat is given true.
 MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.EXPORT_DIR), 1, 0, "Save export file", false);
 chooser.AddFilter(new String[] { "seg" }, "SEG Files (*.seg)", OutputFormat == SEGP1);
 chooser.AddFilter(new String[] { "uko", "uk" }, "UKOOA Files (*.uko)", OutputFormat == UKOA);
 // Both SeisSpace layouts share the TXT filter with the column layout.
 chooser.AddFilter(new String[] { "txt" }, "TXT Files (*.txt)", OutputFormat == LNSPXY || OutputFormat == SEISSPACE_XY || OutputFormat == SEISSPACE_ILXL);
 chooser.AddFilter(new String[] { "csv" }, "CSV Files (*.csv)", OutputFormat == CSV);
 chooser.AddFilter(new String[] { "asc" }, "ASC Files (*.asc)", OutputFormat == LANDMARK);
 chooser.AddFilter(new String[] { "pha" }, "Photon ASCII Files (*.pha)", OutputFormat == PHOTON);
 chooser.AddFilter(new String[] { "shp" }, "ESRI Shapefile (*.shp)", OutputFormat == SHAPE);
 chooser.AddFilter(new String[] { "exp" }, "Trango live outline file (*.exp)",OutputFormat == TRANGO);
 chooser.AddFilter(new String[] { "BIN" }, "Devon 3D live outline SEGP1 file (*.BIN)",OutputFormat == TRANGO_SEGP1);
 chooser.SetFileFilter();
 chooser.setApproveButtonText("Export XYs");
 fname = chooser.GetSelectedFileName(dialog);
 if (fname == null) return false;

 // An extension is added only when the name has no dot, chosen by the leading word of the selected
 // filter's description; a description that matches none of the tests leaves the name unchanged.
 if (fname.indexOf('.') < 0)  // add extension
 {
  FileFilter f = chooser.getFileFilter();
  String s = f.getDescription();
  if (s.startsWith("SEG")) fname += ".seg";
  else if (s.startsWith("UKO")) fname += ".uko";
  else if (s.startsWith("TXT")) fname += ".txt";
  else if (s.startsWith("CSV")) fname += ".csv";
  else if (s.startsWith("ASC")) fname += ".asc";
  else if (s.startsWith("Photon")) fname += ".pha";
  else if (s.startsWith("ESRI")) fname += ".shp";
  else if (s.startsWith("Trango")) fname += ".exp";
  else if (s.startsWith("Devon")) fname += ".BIN";
 }

 // The check runs on the bare name, before the directory is prepended: "survey01.shp" has 12
 // characters and passes, while "survey001.shp" has 13 and is rejected.
 if (fname.endsWith(".shp") && fname.length() > 12)
 {
  JOptionPane.showMessageDialog(dialog, "Shape files cannot be longer than 8 characters up to the dot","Export 3D bins", JOptionPane.ERROR_MESSAGE);
  return false;
 }

 // The chosen directory is remembered as the export directory for the next file chooser.
 MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.EXPORT_DIR);
 fname = chooser.getCurrentDirectory() + File.separator + fname;

 Output = new File(fname);
 // canRead() is true for an existing readable file, which triggers the overwrite, append or cancel
 // prompt.
 if (Output.canRead())
 {
  Object[] options = { "Overwrite", "Append", "Cancel" };
  int opt = JOptionPane.showOptionDialog(MyParent,                 // Parent dialog
                                         "Output File Already Exists", // Message
                                         "Warning",                // Title in titlebar
                                         JOptionPane.DEFAULT_OPTION, // Option type
                                         JOptionPane.WARNING_MESSAGE,// messageType
                                         null,                     // Icon (none)
                                         options,                  // Button text as above
                                         options[0]);              // Default button's label
  if (opt == 0) Append = false;
  if (opt == 1) Append = true;
  // Cancel and closing the prompt both abort before any trace is read.
  if (opt == 2 || opt == JOptionPane.CLOSED_OPTION) return false;
 }

 // All per-trace buffers are created with the directory stored as HUGE_ARRAY_DIR.
 File ArrayPath = MyDirs.GetDirectory(MyDirectories.HUGE_ARRAY_DIR);
 LineBuff = new MyIntArray(ntr, ArrayPath);
 TraceBuff = new MyIntArray(ntr, ArrayPath);
 Flag = null;
 // Flag exists only for the two live-trace export types; every writer that reads it is reached
 // only when it is non-null or guards the read with a live radio test.
 if (RbLiveBins.isSelected() || RbLiveOutline.isSelected()) Flag = new MyIntArray(ntr, ArrayPath);
 XyBuff = new Xys(ntr, ArrayPath);
 for (int i = 0; i < ntr; i++)
 {
  // Inline and crossline are read with their own formats and truncated to int; X and Y are read
  // with the shared XyFormat.
  LineBuff.Put((int)segy.ReadSegyValue(TRACE, LineFormat, LineByte, i+1), i);
  TraceBuff.Put((int)segy.ReadSegyValue(TRACE, TraceFormat, TraceByte, i+1), i);
  x = segy.ReadSegyValue(TRACE, XyFormat, Xbyte, i+1);
  y = segy.ReadSegyValue(TRACE, XyFormat, Ybyte, i+1);
  XyBuff.SetXY(x, y, i);

  // read Select flags in byte 29 if flagged as live traces only
  if (RbLiveBins.isSelected() || RbLiveOutline.isSelected()) Flag.Put((int)segy.ReadSegyValue(TRACE, SHORT_INT, 29, i+1), i);
 }
 // Flush is called once the arrays are fully written and before any reads from them.
 LineBuff.Flush();
 TraceBuff.Flush();
 if (RbLiveBins.isSelected() || RbLiveOutline.isSelected()) Flag.Flush();

 // Finds the first trace flagged 1; when none exists the export stops, because GetOutline would
 // otherwise search past the array for a live trace.
 if (RbLiveBins.isSelected() || RbLiveOutline.isSelected())
 {
  int n = 0;
  while (n < EndTrace && Flag.Get(n) != 1) n++;
  if (n >= EndTrace)
  {
   JOptionPane.showMessageDialog(dialog, "No live trace flags found in byte 29 of trace headers","Export 3D bins", JOptionPane.INFORMATION_MESSAGE);
   // This exit closes the Segy file as well as the three integer buffers.
   segy.SegyClose();
   LineBuff.Close();
   TraceBuff.Close();
   Flag.Close();
   return false;
  }
 }

 // Scaling happens before any writer runs, so every format and the lat/long conversion see scaled
 // coordinates.
 if (XyScalar != 1) XyBuff.ScaleXys(XyScalar);

 // Volume name is the Seisx line name, or the file name without directory and without everything
 // from its first dot, then forced to exactly 16 characters.
 String VolumeName;
 if (segy.IsSeisx()) VolumeName = segy.GetSeisxLineName();
 else
 {
  VolumeName = path.substring(path.lastIndexOf(File.separatorChar)+1);
  int dot = VolumeName.indexOf('.');
  if (dot >= 0) VolumeName = VolumeName.substring(0, dot);
 }
 // Example: "survey.sgy" gives "survey" plus 10 spaces; a 20-character name is cut to its first
 // 16.
 if (VolumeName.length() > 16) VolumeName = VolumeName.substring(0, 16);
 else while(VolumeName.length() < 16) VolumeName += " ";

 switch(OutputFormat)
 {
  // Bins and live bins go to the bin writer, the full outline passes a null flag so GetOutline
  // uses every trace, and the live outline passes the flags.
  case SEGP1:

   if (RbBins.isSelected() || RbLiveBins.isSelected()) WriteSegp1File(LineBuff, TraceBuff, XyBuff, path, Flag);
   else if (RbOutline.isSelected()) WriteSegp1OutlineFile(LineBuff, TraceBuff, XyBuff, path, null, VolumeName, null);
   else WriteSegp1OutlineFile(LineBuff, TraceBuff, XyBuff, path, Flag, VolumeName, null);
   break;

  case UKOA:
   if (RbBins.isSelected() || RbLiveBins.isSelected()) WriteUkoaFile(LineBuff, TraceBuff, XyBuff, Flag);
   else WriteUkoaOutlineFile(LineBuff, TraceBuff, XyBuff, Flag);
   break;

  case LNSPXY:
   if (RbBins.isSelected() || RbLiveBins.isSelected()) WriteLnSpXyFile(LineBuff, TraceBuff, XyBuff, Flag);
   else WriteLnTrXYOutlineFile(LineBuff, TraceBuff, XyBuff, Flag, OutputFormat == CSV);
   break;

  case CSV:
   if (RbBins.isSelected() || RbLiveBins.isSelected()) WriteCsvFile(LineBuff, TraceBuff, XyBuff, Flag);
   else WriteLnTrXYOutlineFile(LineBuff, TraceBuff, XyBuff, Flag, OutputFormat == CSV);
   break;

  case LANDMARK:
   // This layout supports only outlines, so both bin export types are refused with a message and
   // no file is written.
   if (RbBins.isSelected() || RbLiveBins.isSelected())
   {
    JOptionPane.showMessageDialog(dialog, "At present only 3D outlines can be exported in this format","Export 3D bins", JOptionPane.ERROR_MESSAGE);
    return false;
   }
   else WriteLandmarkOutlineFile(LineBuff, XyBuff, Flag);
   break;

  case PHOTON:
   if (RbBins.isSelected() || RbLiveBins.isSelected())
   {
    JOptionPane.showMessageDialog(dialog, "At present only 3D outlines can be exported in this format","Export 3D bins", JOptionPane.ERROR_MESSAGE);
    return false;
   }
   else WritePhotonOutlineFile(LineBuff, XyBuff, Flag);
   break;

  case SHAPE:
   // A shapefile is always a polygon of the outline, whatever export type is selected; Flag is
   // null except for the live types.
   WriteShapeFile(LineBuff, TraceBuff, XyBuff, Flag, VolumeName);
   break;

  case TRANGO:
   // Only the plain bins type is refused; live bins fall through and write the live outline
   // because Flag is set.
   if (RbBins.isSelected())
   {
    JOptionPane.showMessageDialog(dialog, "At present only 3D outlines can be exported in this format","Export 3D bins", JOptionPane.ERROR_MESSAGE);
    return false;
   }
   WriteTrangoOutlineFile(LineBuff, TraceBuff, XyBuff, path, Flag);
   break;

  case TRANGO_SEGP1:
   {
    if (RbBins.isSelected())
    {
     JOptionPane.showMessageDialog(dialog, "At present only 3D outlines can be exported in this format","Export 3D bins", JOptionPane.ERROR_MESSAGE);
     return false;
    }

    // The outline index returned here is reused for the SEGP-1 file so both files list the same
    // points in the same order; a null return makes WriteSegp1OutlineFile compute the outline
    // itself.
    Vector index = WriteTrangoOutlineFile(LineBuff, TraceBuff, XyBuff, path, Flag);
    // This replaces Output with the second file and may set Append again; a cancelled prompt
    // leaves Output null and skips the SEGP-1 file.
    GetBinFile();    // prompt for the SEGP-1 output file
    if (Output != null) WriteSegp1OutlineFile(LineBuff, TraceBuff, XyBuff, path, Flag, VolumeName, index);
   }
   break;

  // Both layouts share one writer pair; the format value chooses inline-crossline or X-Y pairs.
  case SEISSPACE_XY:
  case SEISSPACE_ILXL:

   if (RbBins.isSelected() || RbLiveBins.isSelected()) WriteSeisSpaceFile(OutputFormat, LineBuff, TraceBuff, XyBuff, Flag);
   else WriteSeisSpaceOutlineFile(OutputFormat, LineBuff, TraceBuff, XyBuff, Flag);
   break;

 }

 // Only the coordinate arrays are closed on this path.
 XyBuff.CloseArrays();
 // False when any writer called WriteFailed, so WriteBins then skips the defaults update and the
 // success message.
 return !WriteError;
}

//-------------------------------------------------------------------------
// WriteFailed() - tell the user the output file could not be written
//-------------------------------------------------------------------------
private void WriteFailed(IOException e)
{
 // Recording the failure lets ExportBins report it after the writer returns.
 WriteError = true;
 JOptionPane.showMessageDialog(dialog, "Unable to write file " + Output + "\n" + e.getMessage(),"Export 3D bins", JOptionPane.ERROR_MESSAGE);
}

//-------------------------------------------------------------------------
// GetBinFile() - get SEGP-1 output file when outputting Trango and SEGP1
//-------------------------------------------------------------------------
private void GetBinFile()
{
 MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.EXPORT_DIR), 1, 0, "Save BIN export file as", false);
 // The filter is added as the selected one so only BIN files are offered.
 chooser.AddFilter("BIN", "Devon 3D live outline SEGP1 file (*.BIN)", true);

 String fname = chooser.GetSelectedFileName(dialog);
 if (fname == null) { Output = null; return; }

 // The extension is added whenever ".BIN" does not appear anywhere in the name, unlike ExportBins,
 // which tests only for a dot.
 if (fname.indexOf(".BIN") < 0) fname = fname.concat(".BIN");
 fname = chooser.getCurrentDirectory() + File.separator + fname;
 Output = new File(fname);
 // Output is set before the existence check so a cancel below must null it again.
 MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.EXPORT_DIR);

 if (Output.canRead())
 {
  Object[] options = { "Overwrite", "Append", "Cancel" };
  int opt = JOptionPane.showOptionDialog(MyParent,                 // Parent dialog
                                         "Output File Already Exists", // Message
                                         "Warning",                // Title in titlebar
                                         JOptionPane.DEFAULT_OPTION, // Option type
                                         JOptionPane.WARNING_MESSAGE,// messageType
                                         null,                     // Icon (none)
                                         options,                  // Button text as above
                                         options[0]);              // Default button's label
  if (opt == 0) Append = false;
  if (opt == 1) Append = true;
  // Null Output tells the TRANGO_SEGP1 case to skip the SEGP-1 file.
  if (opt == 2 || opt == JOptionPane.CLOSED_OPTION) { Output = null; return; }

 } // if file already exists

} // GetBinFile()

//-------------------------------------------------------------------------
// WriteSegp1File()
//-------------------------------------------------------------------------
private void WriteSegp1File(MyIntArray LineBuff, MyIntArray TraceBuff, Xys XyBuff,
                            String path, MyIntArray Flag)
{
 int line, trace, x, y;
 String fc;

 // Prefix for header lines after the first; the first line always starts with "H".
 fc = " ";
 if (FirstCharH) fc = "H";

 int MinLine, MaxLine, MinTrace, MaxTrace, nlines, ntraces;
 // Corner and enclosure lines print line and trace numbers right-aligned in five columns.
 MyFormat lt = new MyFormat("%5d");
 try
 {
  // FileWriter in append mode adds to an existing file; otherwise the file is created or
  // truncated.
  PrintWriter out = new PrintWriter(new FileWriter(Output, Append));

  if (!Append)
  {
   String str = "H   Acme Geodata Corp.";
   out.println(str);
   str = fc;
   out.println(str);
   if (RbLiveBins.isSelected()) str = " SEGP-1 format 3D Bin file  Live traces only";
   else str = " SEGP-1 format 3D Bin file";
   out.println(fc+str);
   str = fc;
   out.println(str);
   str = " From SEGY file " + path;
   out.println(fc+str);
   str = fc;
   out.println(str);
   SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy, 'at' hh:mm a");
   Date currentTime_1 = new Date();
   String DateString = formatter.format(currentTime_1);
   str = " Exported from ObvaLix on " + DateString;
   out.println(fc+str);
   str = "";
   out.println(fc+str);

   if (CornerPts) // output corner coordinates
   {
    str = " Corner coordinates";
    out.println(fc+str);
    str = "";
    out.println(fc+str);

    MaxLine = LineBuff.Get(LineBuff.GetSize()-1);
    MinLine = LineBuff.Get(0);
    MaxTrace = TraceBuff.Get(TraceBuff.GetSize()-1);
    MinTrace = TraceBuff.Get(0);
    nlines = MaxLine - MinLine + 1;
    ntraces = MaxTrace - MinTrace + 1;

    line = MinLine; trace = MinTrace;
    // Coordinates in this block are truncated to whole units before printing.
    x = (int)XyBuff.GetX(0);
    y = (int)XyBuff.GetY(0);
    str = " Line " + lt.format(line) + "  Trace " + lt.format(trace) + "          X: " + x + "   Y: " + y;
    out.println(fc+str);
    line = MinLine; trace = MaxTrace;
    x = (int)XyBuff.GetX(ntraces-1);
    y = (int)XyBuff.GetY(ntraces-1);
    str = " Line " + lt.format(line) + "  Trace " + lt.format(trace) + "          X: " + x + "   Y: " + y;
    out.println(fc+str);
    line = MaxLine; trace = MinTrace;
    x = (int)XyBuff.GetX(ntraces*(nlines-1));
    y = (int)XyBuff.GetY(ntraces*(nlines-1));
    str = " Line " + lt.format(line) + "  Trace " + lt.format(trace) + "          X: " + x + "   Y: " + y;
    out.println(fc+str);
    line = MaxLine; trace = MaxTrace;
    x = (int)XyBuff.GetX(nlines*ntraces-1);
    y = (int)XyBuff.GetY(nlines*ntraces-1);
    str = " Line " + lt.format(line) + "  Trace " + lt.format(trace) + "          X: " + x + "   Y: " + y;
    out.println(fc+str);
    
   }
   else if (EnclosurePts)  // output corners of enclosing rectangle
   {
    // These four minima and maxima are not used for the lines written below; GetEncPts computes
    // its own.
    MinLine = LineBuff.GetMin();
    MaxLine = LineBuff.GetMax();
    MinTrace = TraceBuff.GetMin();
    MaxTrace = TraceBuff.GetMax();
    // A null result means no enclosing rectangle was found, and six blank lines keep the header at
    // its fixed length.
    EncPt[] EncPts = GetEncPts(LineBuff, TraceBuff, XyBuff);
    if (EncPts != null)
    {
     str = " Corner coordinates that completely enclose 3D";
     out.println(fc+str);
     str = fc;
     out.println(str);

     for (int i = 0; i < 4; i++)
     {
      String upper, right; 
      if (EncPts[i].Upper) upper = "Upper";
      else upper = "Lower";
      if (EncPts[i].Right) right = "Right";
      else right = "Left ";

      // Upper, lower, left and right labels come from the flags set by GetUpperRight.
      out.println(fc+" " + upper + " - " + right + " Line " + lt.format(EncPts[i].Line) + "  Trace " + lt.format(EncPts[i].Trace) + "          X: " + EncPts[i].X + "   Y: " + EncPts[i].Y);
     }
    }
    else
    {
     str = fc;
     for (int i = 0; i < 6; i++) out.println(str);
    }

   }
   else   // output blank lines
   {
    str = fc;
    for (int i = 0; i < 6; i++) out.println(str);
   }

   str = fc;
   out.println(str);
   str = " Lat-longs are in Degree Minute Seconds";
   out.println(fc+str);
   str = fc;
   for (int i = 0; i < 4; i++) out.println(str);
  }

  // Write data records
  MyFormat linef = new MyFormat("%-19d");
  MyFormat tracef= new MyFormat("%5d");
  MyFormat latf  = new MyFormat("%9d");
  MyFormat xf    = new MyFormat("%6d");
  MyFormat yf    = new MyFormat("%7d");

  // The lat/long conversion is requested once for the whole buffer before the loop reads GetLat
  // and GetLon.
  XyBuff.FromUtmsToLatLon(Cmrd, true, Ellipsoid);
  for (int i = 0; i < LineBuff.GetSize(); i++)
  {
   // && binds tighter than ||, so plain bins print every trace and live bins print only traces
   // flagged 1; Flag is read only in the live case.
   if (RbBins.isSelected() || RbLiveBins.isSelected() && Flag.Get(i)==1)
   {
    String str   = " ";
    str  += linef.format(LineBuff.Get(i));
    str  += tracef.format(TraceBuff.Get(i));
    // Latitude is scaled by 1E06 and truncated; longitude is negated as well, so a value of -95.5
    // prints as 95500000 followed by W.
    str  += latf.format((int)(XyBuff.GetLat(i)*1E06)) + 'N';
    str  += latf.format((int)(XyBuff.GetLon(i)*-1E06)) + 'W' + ' ';
    // X and Y are written in tenths and truncated: an X of 1234.56 becomes 12345.
    str  += xf.format((int)(XyBuff.GetX(i)*10));
    str  += yf.format((int)(XyBuff.GetY(i)*10));
    out.println(str);
   }
  }
  // The writer is flushed but not closed.
  out.flush();
 }
 catch (IOException e) {WriteFailed(e);}
}

//-------------------------------------------------------------------------
// WriteUkoaFile()
//-------------------------------------------------------------------------
private void WriteUkoaFile(MyIntArray LineBuff, MyIntArray TraceBuff, Xys XyBuff, MyIntArray Flag)
{
 try
 {
  // Same open behaviour as the SEGP-1 writer: appending suppresses the 11 header lines below.
  PrintWriter out = new PrintWriter(new FileWriter(Output, Append));

  if (!Append)
  {
   String str = "H01   Prospect Area Name"; 
   out.println(str);
   str = "H02   Survey Date";
   out.println(str);
   str = "H03   Client";
   out.println(str);
   str = "H04   Geophysical Contractor";
   out.println(str);
   str = "H05   Survey Contractor";
   out.println(str);
   str = "H06   Survey Calc. Contractor";
   out.println(str);
   str = "H14   GEODETIC DATUM              " + EllipsoidName;
   out.println(str);
   str = "H18   Projection Name             Universal Transverse Mercator";
   out.println(str);
   // The UTM zone is derived from the meridian index through Xys.
   str = "H19   UTM Zone                    Zone " + Xys.GetUtmZone(Cmrd);
   out.println(str);
   str = "H26....LINE.....><..SP..><..LAT...><..LONG...><..EA...><..NO...><ELEV.>.......... "; 
   out.println(str);
   str = "H26                      DDMMSSSSSNDDDMMSS.SSE";
   out.println(str);
  }

  // Write data records
  MyFormat linef = new MyFormat("%-17d");
  MyFormat tracef= new MyFormat("%8d");
  // Latitude and longitude values are scaled by 10000 and printed with two decimals: a latitude of
  // 29.5 prints as 295000.00 and a longitude of -95.5 as 955000.00 before its W.
  MyFormat latf  = new MyFormat("%9.2f");
  MyFormat lonf  = new MyFormat("%10.2f");
  MyFormat xf    = new MyFormat("%9.1f");
  MyFormat yf    = new MyFormat("%10.1f");

  XyBuff.FromUtmsToLatLon(Cmrd, true, Ellipsoid);
  for (int i = 0; i < LineBuff.GetSize(); i++)
  {
   if (RbBins.isSelected() || RbLiveBins.isSelected() && Flag.Get(i)==1)
   {
    String str   = linef.format(LineBuff.Get(i));
    str  += tracef.format(TraceBuff.Get(i));
    str  += latf.format(XyBuff.GetLat(i)*10000.0) + 'N';
    str  += latf.format(XyBuff.GetLon(i)*-10000.0) + 'W';
    // X and Y are multiplied by 10 and keep one decimal in the printed text.
    str  += xf.format(XyBuff.GetX(i)*10);
    str  += yf.format(XyBuff.GetY(i)*10);
    // A fixed elevation field ends every record.
    str  += "0000.0";
    out.println(str);
   }
  }
  out.flush();
 }
 catch (IOException e) {WriteFailed(e);}
}

//-------------------------------------------------------------------------
// WriteUkoaOutlineFile()
//-------------------------------------------------------------------------
private void WriteUkoaOutlineFile(MyIntArray LineBuff, MyIntArray TraceBuff, Xys XyBuff, MyIntArray Flag)
{
 // The outline is computed before the file is opened, so GetOutline runs even if the open fails.
 Vector index = GetOutline(LineBuff, Flag);
 
 try
 {
  PrintWriter out = new PrintWriter(new FileWriter(Output, Append));

  if (!Append)
  {
   String str = "H01   Prospect Area Name"; 
   out.println(str);
   str = "H02   Survey Date";
   out.println(str);
   str = "H03   Client";
   out.println(str);
   str = "H04   Geophysical Contractor";
   out.println(str);
   str = "H05   Survey Contractor";
   out.println(str);
   str = "H06   Survey Calc. Contractor";
   out.println(str);
   str = "H14   GEODETIC DATUM              " + EllipsoidName;
   out.println(str);
   str = "H18   Projection Name             Universal Transverse Mercator";
   out.println(str);
   str = "H19   UTM Zone                    Zone " + Xys.GetUtmZone(Cmrd);
   out.println(str);
   str = "H26....LINE.....><..SP..><..LAT...><..LONG...><..EA...><..NO...><ELEV.>.......... "; 
   out.println(str);
   str = "H26                      DDMMSSSSSNDDDMMSS.SSE";
   out.println(str);
  }

  // Write data records
  MyFormat linef = new MyFormat("%-17d");
  MyFormat tracef= new MyFormat("%8d");
  MyFormat latf  = new MyFormat("%9.2f");
  MyFormat lonf  = new MyFormat("%10.2f");
  MyFormat xf    = new MyFormat("%9.1f");
  MyFormat yf    = new MyFormat("%10.1f");

  XyBuff.FromUtmsToLatLon(Cmrd, true, Ellipsoid);
  // One record per outline index, in polygon order; the closing point repeats the first bin.
  for (int i = 0; i < index.size(); i++)
  {
   int indx = ((Integer)index.get(i)).intValue();
   String str   = linef.format(LineBuff.Get(indx));
          str  += tracef.format(TraceBuff.Get(indx));
          // The lat/long conversion above covers the whole buffer, so any outline index can be
          // read here.
          str  += latf.format(XyBuff.GetLat(indx)*10000.0) + 'N';
          str  += latf.format(XyBuff.GetLon(indx)*-10000.0) + 'W';
          str  += xf.format(XyBuff.GetX(indx)*10);
          str  += yf.format(XyBuff.GetY(indx)*10);
          str  += "0000.0";
    out.println(str);
  }
  out.flush();
 }
 catch (IOException e) {WriteFailed(e);}
}

//-------------------------------------------------------------------------
// WriteLnSpXyFile()
//-------------------------------------------------------------------------
private void WriteLnSpXyFile(MyIntArray LineBuff, MyIntArray TraceBuff, Xys XyBuff, MyIntArray Flag)
{
 try
 {
  // No header is written; each record is inline, crossline, X and Y in fixed-width columns.
  PrintWriter out = new PrintWriter(new FileWriter(Output, Append));

  // Write data records
  MyFormat linef = new MyFormat("%-10d");
  MyFormat tracef= new MyFormat("%10d");
  // Built from the raw decimals text: "2" gives "%15.2f", so 1234.5 prints as 1234.50
  // right-aligned in 15 columns.
  MyFormat xyf   = new MyFormat("%15."+ Decimals + "f");
  MyFormat xyd   = new MyFormat("%15d");

  for (int i = 0; i < LineBuff.GetSize(); i++)
  {
   if (RbBins.isSelected() || RbLiveBins.isSelected() && Flag.Get(i)==1)
   {
    String str   = linef.format(LineBuff.Get(i));
           str  += tracef.format(TraceBuff.Get(i));
    // With zero decimals the coordinates are truncated to int and printed with %d, so 1234.9
    // prints as 1234.
    if (Decimals.equals("0"))
    {
     str += xyd.format((int)XyBuff.GetX(i));
     str += xyd.format((int)XyBuff.GetY(i));
    }
    else
    {
     str += xyf.format(XyBuff.GetX(i));
     str += xyf.format(XyBuff.GetY(i));
    }

    out.println(str);
   }
  }
  out.flush();
 }
 catch (IOException e) {WriteFailed(e);}
}

//-------------------------------------------------------------------------
// WriteCsvFile()
//-------------------------------------------------------------------------
private void WriteCsvFile(MyIntArray LineBuff, MyIntArray TraceBuff, Xys XyBuff, MyIntArray Flag)
{
 try
 {
  // Rows have no header and no padding, e.g. "100,5,1234.50,5678.25" with two decimals.
  PrintWriter out = new PrintWriter(new FileWriter(Output, Append));

  // Write data records
  MyFormat linef = new MyFormat("%d");
  MyFormat tracef= new MyFormat("%d");
  MyFormat xyf   = new MyFormat("%." + Decimals + "f");
  MyFormat xyd   = new MyFormat("%d");

  for (int i = 0; i < LineBuff.GetSize(); i++)
  {
   if (RbBins.isSelected() || RbLiveBins.isSelected() && Flag.Get(i)==1)
   {
    String str   = linef.format(LineBuff.Get(i)) + ",";
           str  += tracef.format(TraceBuff.Get(i)) + ",";
    if (Decimals.equals("0"))
    {
     str += xyd.format((int)XyBuff.GetX(i))+ ",";
     str += xyd.format((int)XyBuff.GetY(i));
    }
    else
    {
     str += xyf.format(XyBuff.GetX(i))+ ",";
     str += xyf.format(XyBuff.GetY(i));
    }

    out.println(str);
   }
  }
  out.flush();
 }
 catch (IOException e) {WriteFailed(e);}
}

//-------------------------------------------------------------------------
// WriteLnTrXYOutlineFile() - column or comma separated format
//-------------------------------------------------------------------------
private void WriteLnTrXYOutlineFile(MyIntArray LineBuff, MyIntArray TraceBuff, Xys XyBuff, MyIntArray Flag,
                                    boolean csv)
{
 String str;

 // csv selects comma-separated rows without padding; otherwise every field is right-aligned in 10
 // or 15 columns.
 Vector index = GetOutline(LineBuff, Flag);
 
 MyFormat lntr = new MyFormat("%10d");
 MyFormat xyf  = new MyFormat("%15." + Decimals + "f");
 MyFormat csvf = new MyFormat("%." + Decimals + "f");
 MyFormat xyd  = new MyFormat("%15d");
 MyFormat csvd = new MyFormat("%d");

 try
 {
  // Rows follow the outline index order, and the last row repeats the first bin to close the
  // polygon.
  PrintWriter out = new PrintWriter(new FileWriter(Output, Append));
  for (int i = 0; i < index.size(); i++)
  {
   int indx = ((Integer)index.get(i)).intValue();
   if (Decimals.equals("0"))
   {
    // Line and crossline numbers are joined by string concatenation in the csv rows, so they are
    // never padded.
    if (csv) str = LineBuff.Get(indx) + "," + TraceBuff.Get(indx) + "," +
                   csvd.format((int)XyBuff.GetX(indx)) + "," + csvd.format((int)XyBuff.GetY(indx));
    else str = lntr.format(LineBuff.Get(indx)) + lntr.format(TraceBuff.Get(indx)) +
               xyd.format((int)XyBuff.GetX(indx)) + xyd.format((int)XyBuff.GetY(indx));
   }
   else
   {
    if (csv) str = LineBuff.Get(indx) + "," + TraceBuff.Get(indx) + "," +
                   csvf.format(XyBuff.GetX(indx)) + "," + csvf.format(XyBuff.GetY(indx));
    else str = lntr.format(LineBuff.Get(indx)) + lntr.format(TraceBuff.Get(indx)) +
               xyf.format(XyBuff.GetX(indx)) + xyf.format(XyBuff.GetY(indx));
   }
   out.println(str);
  }
  out.flush();
 }
 catch (IOException e) {WriteFailed(e);}
}

//-------------------------------------------------------------------------
// WriteSegp1OutlineFile() - similar to SEGP-1 export but by itself.
//-------------------------------------------------------------------------
private void WriteSegp1OutlineFile(MyIntArray LineBuff, MyIntArray TraceBuff, Xys XyBuff,
                                   String path, MyIntArray Flag, String Survey, Vector TrIndex)
{
 int line, trace, x, y;
 String str;

 int MinLine, MaxLine, MinTrace, MaxTrace, nlines, ntraces;
 MyFormat lt = new MyFormat("%5d");
 try
 {
  // Same open rules as the other text writers: appending skips the header block.
  PrintWriter out = new PrintWriter(new FileWriter(Output, Append));

  // Like the bin file, this header totals 20 lines in every branch: 11 fixed lines, a 6-line
  // block, then a blank line, the lat-long note and a single-space line.
  if (!Append)
  {
   str = "H   Acme Geodata Corp.";
   out.println(str);
   str = "    PROSPECT ID :";
   out.println(str);
   // Survey arrives padded to 16 characters from ExportBins.
   str = "    LINE        : " + Survey;
   out.println(str);
   str = "    PRODUCED BY : ACME";
   out.println(str);
   str = "";
   out.println(str);
   str = " SEGP-1 format ";
   // A null Flag marks the full outline; a non-null one marks the live outline in the title.
   if (Flag == null) str += "3D outline";
   else str += "3D outline of live traces";
   out.println(str);
   str = "";
   out.println(str);
   str = " From SEGY file " + path;
   out.println(str);
   str = "";
   out.println(str);
   SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy, 'at' hh:mm a");
   Date currentTime_1 = new Date();
   String DateString = formatter.format(currentTime_1);
   str = " Exported from ObvaLix on " + DateString;
   out.println(str);
   str = "";
   out.println(str);

   // Corners use the full-grid index arithmetic of the bin writer, independent of any live flags.
   if (CornerPts) // output corner coordinates
   {
    str = " Corner coordinates";
    out.println(str);
    str = "";
    out.println(str);

    MaxLine = LineBuff.Get(LineBuff.GetSize()-1);
    MinLine = LineBuff.Get(0);
    MaxTrace = TraceBuff.Get(TraceBuff.GetSize()-1);
    MinTrace = TraceBuff.Get(0);
    nlines = MaxLine - MinLine + 1;
    ntraces = MaxTrace - MinTrace + 1;

    line = MinLine; trace = MinTrace;
    x = (int)XyBuff.GetX(0);
    y = (int)XyBuff.GetY(0);
    str = " Line " + lt.format(line) + "  Trace " + lt.format(trace) + "          X: " + x + "   Y: " + y;
    out.println(str);
    line = MinLine; trace = MaxTrace;
    x = (int)XyBuff.GetX(ntraces-1);
    y = (int)XyBuff.GetY(ntraces-1);
    str = " Line " + lt.format(line) + "  Trace " + lt.format(trace) + "          X: " + x + "   Y: " + y;
    out.println(str);
    line = MaxLine; trace = MinTrace;
    x = (int)XyBuff.GetX(ntraces*(nlines-1));
    y = (int)XyBuff.GetY(ntraces*(nlines-1));
    str = " Line " + lt.format(line) + "  Trace " + lt.format(trace) +
          "          X: " + x + "   Y: " + y;
    out.println(str);
    line = MaxLine; trace = MaxTrace;
    x = (int)XyBuff.GetX(nlines*ntraces-1);
    y = (int)XyBuff.GetY(nlines*ntraces-1);
    str = " Line " + lt.format(line) + "  Trace " + lt.format(trace) + "          X: " + x + "   Y: " + y;
    out.println(str);
   }
   else if (EnclosurePts) // output corners of enclosing rectangle
   {
    MinLine = LineBuff.GetMin();
    MaxLine = LineBuff.GetMax();
    MinTrace = TraceBuff.GetMin();
    MaxTrace = TraceBuff.GetMax();
    // When no enclosing rectangle is found, six blank lines keep the header length fixed.
    EncPt[] EncPts = GetEncPts(LineBuff, TraceBuff, XyBuff);
    if (EncPts != null)
    {
     str = " Corner coordinates that completely enclose 3D";
     out.println(str);
     str = "";
     out.println(str);

     for (int i = 0; i < 4; i++)
     {
      String upper, right;
      if (EncPts[i].Upper) upper = "Upper";
      else upper = "Lower";
      if (EncPts[i].Right) right = "Right";
      else right = "Left ";
      out.println(upper + " - " + right + " Line " + lt.format(EncPts[i].Line) + "  Trace " + lt.format(EncPts[i].Trace) + "          X: " + EncPts[i].X + "   Y: " + EncPts[i].Y);
     }
    }
    else
    {
     str = "";
     for (int i = 0; i < 6; i++) out.println(str);
    }
    
   }
   else  // blank lines
   {
    str = "";
    for (int i = 0; i < 6; i++) out.println(str);
   }

   str = "";
   out.println(str);
   str = " Lat-longs are in Degree Minute Seconds";
   out.println(str);
   out.println(" ");
  }

  // Write data records
  Vector index;
  // A supplied index is reused so the outline matches the one already written to the combined
  // output's first file.
  if (TrIndex == null) index = GetOutline(LineBuff, Flag);
  else index = TrIndex;

  // The survey name fills the line field in place of an inline number.
  MyFormat linef = new MyFormat("%-19s");
  MyFormat tracef= new MyFormat("%5d");
  MyFormat latf  = new MyFormat("%9d");
  MyFormat xf    = new MyFormat("%6d");
  MyFormat yf    = new MyFormat("%7d");

  // Survey is already exactly 16 characters when it comes from ExportBins; this only guards longer
  // names.
  if (Survey.length() > 16) Survey = Survey.substring(0, 16);

  for (int i = 0; i < index.size(); i++)
  {
   int indx = ((Integer)index.get(i)).intValue();
   str   = " ";
   str  += linef.format(Survey);
   // Records are numbered 1, 2, 3 along the outline instead of carrying crossline numbers.
   str  += tracef.format(i + 1);
   // Each point is converted on its own from the selected bin index rather than through a
   // whole-buffer conversion.
   Xys latlong = XyBuff.GetLatLonFromUtm(indx, Cmrd, true, Ellipsoid);
   str  += latf.format((int)(latlong.GetLat(0)*1E06)) + 'N';
   str  += latf.format((int)(latlong.GetLon(0)*-1E06)) + 'W' + ' ';
   // X and Y are truncated tenths, as in the bin file.
   str  += xf.format((int)(XyBuff.GetX(indx)*10));
   str  += yf.format((int)(XyBuff.GetY(indx)*10));
   out.println(str);
  }
  out.flush();
 }
 catch (IOException e) {WriteFailed(e);}
}

//-------------------------------------------------------------------------
// WriteTrangoOutlineFile() - returns vector containing index into arrays of
//                            3D outline points
//-------------------------------------------------------------------------
private Vector WriteTrangoOutlineFile(MyIntArray LineBuff, MyIntArray TraceBuff, Xys XyBuff,
                                   String path, MyIntArray Flag)
{
 String str, Project;

 // The returned index is this outline, shared with the SEGP-1 writer in the combined format.
 Vector index = GetOutline(LineBuff, Flag);
 
 String LineName;
 // Line name is the Seisx line name, or the source file name up to its first dot.
 if (segy.IsSeisx()) LineName = segy.GetSeisxLineName();
 else
 {
  LineName = segy.GetFilePath();
  LineName = new File(LineName).getName();
  int dot = LineName.indexOf('.');
  if (dot >= 0) LineName = LineName.substring(0, dot);
 }

 PrintWriter out;
 try
 {
  out = new PrintWriter(new FileWriter(Output, Append));
 }
 catch (IOException e) {WriteFailed(e); return null;}

 // The column header is written only to a new or overwritten file, so appended outlines continue
 // under the same columns.
 if (!Append) out.println("Project,Linename,Inline,Xline,X,Y,Utm Zone,Filename,Path");

 // Write data records
 MyFormat linef = new MyFormat("%s");
 MyFormat spf = new MyFormat("%d");
 MyFormat xf  = new MyFormat("%.1f");
 MyFormat yf  = new MyFormat("%.1f");
 MyFormat zf  = new MyFormat("%.0f");

 // A cancelled prompt yields null, which becomes "Unknown".
 Project = JOptionPane.showInputDialog(MyParent, "Project name");
 if (Project == null) Project = "Unknown";

 for (int i = 0; i < index.size(); i++)
 {
  int indx = ((Integer)index.get(i)).intValue();

  // One comma-separated row per outline point: project, line name, inline, crossline, X and Y with
  // one decimal, UTM zone, file name and full path.
  str = Project + ",";
  str += linef.format(LineName) + ",";
  str += spf.format(LineBuff.Get(indx)) + ",";
  str += spf.format(TraceBuff.Get(indx)) + ",";
  str += xf.format(XyBuff.GetX(indx)) + ",";
  str += yf.format(XyBuff.GetY(indx)) + ",";
  str += Xys.GetUtmZone(Cmrd) + ",";
  str += new File(path).getName() + ",";
  str += path;
  out.println(str);
 }
 out.flush();
 // This writer closes its file, unlike the column and SEGP-1 writers.
 out.close();

 return index;
}

//-------------------------------------------------------------------------
// WriteLandmarkOutlineFile()
//-------------------------------------------------------------------------
private void WriteLandmarkOutlineFile(MyIntArray LineBuff, Xys XyBuff, MyIntArray Flag)
{
 String str;

 Vector index = GetOutline(LineBuff, Flag);
 
 String LineName;
 if (segy.IsSeisx()) LineName = segy.GetSeisxLineName();
 else
 {
  LineName = segy.GetFilePath();
  // The name keeps its extension here and is then cut to its first 8 characters.
  LineName = LineName.substring(LineName.lastIndexOf(File.separator) + 1);
 }
 if (LineName.length() > 8) LineName = LineName.substring(0, 8);

 PrintWriter out;
 try
 {
  out = new PrintWriter(new FileWriter(Output, Append));
 }
 catch (IOException e) {return;}

 // The METAFILE header appears once per file, but a LINE record precedes every outline, so each
 // appended export starts its own polyline.
 if (!Append)
 {
  str = "METAFILE," + LineName + ",INCHES,METERS,1000.00,0,0";
  out.println(new String(str));
 }
 out.println("LINE,,,,1,RED");

 // Points follow the outline order and close back on the first bin.
 MyFormat xf  = new MyFormat("%." + Decimals + "f");
 MyFormat xd   = new MyFormat("%d");
 for (int i = 0; i < index.size(); i++)
 {
  int indx = ((Integer)index.get(i)).intValue();
  str = "XY,";
  if (Decimals.equals("0"))
  {
   str += xd.format((int)XyBuff.GetX(indx)) + ",";
   str += xd.format((int)XyBuff.GetY(indx));
  }
  else
  {
   str += xf.format(XyBuff.GetX(indx)) + ",";
   str += xf.format(XyBuff.GetY(indx));
  }
  out.println(str);
 }
 out.flush();
 out.close();
}

//-------------------------------------------------------------------------
// WritePhotonOutlineFile()
//-------------------------------------------------------------------------
private void WritePhotonOutlineFile(MyIntArray LineBuff, Xys XyBuff, MyIntArray Flag)
{
 String str;

 Vector index = GetOutline(LineBuff, Flag);
 
 String LineName;
 if (segy.IsSeisx()) LineName = segy.GetSeisxLineName();
 else
 {
  // The name keeps its extension and is not truncated; it names the culture layer in the header.
  LineName = segy.GetFilePath();
  LineName = LineName.substring(LineName.lastIndexOf(File.separator) + 1);
 }

 PrintWriter out;
 try
 {
  out = new PrintWriter(new FileWriter(Output, Append));
 }
 catch (IOException e) {return;}

 // The format header and culture layer are written once; each export appends its own polyline.
 if (!Append)
 {
  str = "# Photon Systems ASCII Format v1.0";
  out.println(str);
  str = "struct CultureLayer { Name Scale }";
  out.println(str);
  str = "struct Text { ColorName X Y Height Angle Justification Text }";
  out.println(str);
  str = "struct Polyline {";
  out.println(str);
  str = "    ColorName LineWidth FillPattern Smooth Closed";
  out.println(str);
  str = "    Points[ N ] { X Y }";
  out.println(str);
  str = "}";
  out.println(str);
  str = "CultureLayer \"" + LineName + "\" 50000";
  out.println(str);
  str = "";
  out.println(str);
 }
 out.println("Polyline \"Red\" 0 None False False");
 // The point count written before the points includes the closing point, matching the number of
 // lines that follow.
 out.println(String.valueOf(index.size()));

 MyFormat xf  = new MyFormat("%." + Decimals + "f");
 MyFormat xd   = new MyFormat("%d");
 for (int i = 0; i < index.size(); i++)
 {
  int indx = ((Integer)index.get(i)).intValue();
  if (Decimals.equals("0"))
  {
   str = xd.format((int)XyBuff.GetX(indx)) + "  " +
         xd.format((int)XyBuff.GetY(indx));
  }
  else
  {
   // Coordinates on each line are separated by two spaces.
   str = xf.format(XyBuff.GetX(indx)) + "  " +
         xf.format(XyBuff.GetY(indx));
  }
  out.println(str);
 }
 out.flush();
 out.close();
}

//-------------------------------------------------------------------------
// WriteShapeFile()
//-------------------------------------------------------------------------
private void WriteShapeFile(MyIntArray LineBuff, MyIntArray TraceBuff, Xys XyBuff, MyIntArray Flag, String survey)
{
 Vector index = GetOutline(LineBuff, Flag);
 
 // The polygon's coordinates are copied from the outline indices in order, including the closing
 // repeat of the first point.
 Xys ShpXys = new Xys(index.size());
 for (int i = 0; i < index.size(); i++)
 {
  int indx = ((Integer)index.get(i)).intValue();
  ShpXys.SetXY(XyBuff.GetDoubleX(indx), XyBuff.GetDoubleY(indx), i);
 }

 ShapeFiles_2 sfh = new ShapeFiles_2();

 // The line and trace range comes from the enclosing corners 0 and 3 when they exist; otherwise
 // from the first and last stored lines and the trace minimum and maximum. A null result also
 // shows the "Can't define enclosing polygon" message from GetEncPts.
 EncPt[] EncPts = GetEncPts(LineBuff, TraceBuff, XyBuff);
 int[] inlxln = new int[4];
 if (EncPts != null)
 {
  inlxln[0] = EncPts[0].Line;
  inlxln[1] = EncPts[3].Line;
  inlxln[2] = EncPts[0].Trace;
  inlxln[3] = EncPts[3].Trace;
 }
 else
 {
  inlxln[0] = LineBuff.Get(0);
  inlxln[1] = LineBuff.Get(LineBuff.GetSize() - 1);
  inlxln[2] = TraceBuff.GetMin();
  inlxln[3] = TraceBuff.GetMax();
 }
 // The projection text is built from the same meridian and ellipsoid indices used by the other
 // writers.
 String wkt = Xys.GetWkt(Cmrd, Ellipsoid);

 // The shapefile writer receives the path of Output directly; Append is not consulted here.
 sfh.WritePolygonShapeFile(ShpXys, Output.getPath(), "ObvaLix", survey, wkt, inlxln);
}

//-------------------------------------------------------------------------
// WriteSeisSpaceFile()
//-------------------------------------------------------------------------
private void WriteSeisSpaceFile(int format, MyIntArray LineBuff, MyIntArray TraceBuff, Xys XyBuff,
                                MyIntArray Flag)
{
 String str = "";
 try
 {
  PrintWriter out = new PrintWriter(new FileWriter(Output, Append));

  // Write data records
  MyFormat linef = new MyFormat("%-d");
  MyFormat tracef= new MyFormat("%-d");
  MyFormat xyf   = new MyFormat("%." + Decimals + "f");
  MyFormat xyd   = new MyFormat("%d");

  for (int i = 0; i < LineBuff.GetSize(); i++)
  {
   if (RbBins.isSelected() || RbLiveBins.isSelected() && Flag.Get(i)==1)
   {
    if (i > 0)
    {
     str += ",";
     out.println(str);
    }
    // The inline-crossline layout writes "inline-xline"; the X-Y layout writes "X-Y" with the
    // chosen decimals.
    if (format == SEISSPACE_ILXL) str  = LineBuff.Get(i) + "-" + TraceBuff.Get(i);
    else
    {
     if (Decimals.equals("0"))
     {
      str = xyd.format((int)XyBuff.GetX(i)) + "-";
      str += xyd.format((int)XyBuff.GetY(i));
     }
     else
     {
      str = xyf.format(XyBuff.GetX(i)) + "-";
      str += xyf.format(XyBuff.GetY(i));
     }
    }
   }
  }
  // The final record is ended with "/" instead of a comma.
  str += "/";
  out.println(str);
  out.flush();
 }
 catch (IOException e) {WriteFailed(e);}
}

//-------------------------------------------------------------------------
// WriteSeisSpaceOutlineFile()
//-------------------------------------------------------------------------
private void WriteSeisSpaceOutlineFile(int format, MyIntArray LineBuff, MyIntArray TraceBuff, Xys XyBuff,
                                MyIntArray Flag)
{
 // Same delayed-print scheme as WriteSeisSpaceFile, applied to outline points.
 String str = "";
 try
 {
  PrintWriter out = new PrintWriter(new FileWriter(Output, Append));

  // Write data records
  MyFormat linef = new MyFormat("%-d");
  MyFormat tracef= new MyFormat("%-d");
  MyFormat xyf   = new MyFormat("%." + Decimals + "f");
  MyFormat xyd   = new MyFormat("%d");
  int indx;

  // get outline points
  Vector index = GetOutline(LineBuff, Flag);
  for (int i = 0; i < index.size(); i++)
  {
   indx = ((Integer)index.get(i)).intValue();
   // Outline points already come from live traces when Flag is set, so for the live outline this
   // test confirms the flag of each chosen bin.
   if (RbOutline.isSelected() || RbLiveOutline.isSelected() && Flag.Get(indx)==1)
   {
    // The length test keeps a comma from being printed before any record has been built.
    if (i > 0 && str.length() > 1)
    {
     str += ",";
     out.println(str);
    }
    if (format == SEISSPACE_ILXL) str  = LineBuff.Get(indx) + "-" + TraceBuff.Get(indx);
    else
    {
     if (Decimals.equals("0"))
     {
      str = xyd.format((int)XyBuff.GetX(indx)) + "-";
      str += xyd.format((int)XyBuff.GetY(indx));
     }
     else
     {
      str = xyf.format(XyBuff.GetX(indx)) + "-";
      str += xyf.format(XyBuff.GetY(indx));
     }
    }
   }
  }
  // Because the outline returns to its first bin, the last record written repeats the first point
  // and carries the "/".
  str += "/";
  out.println(str);
  out.flush();
 }
 catch (IOException e) {WriteFailed(e);}
}

//-------------------------------------------------------------------------
// GetOutline()
//-------------------------------------------------------------------------
private Vector GetOutline(MyIntArray LineBuff, MyIntArray Flag)
{
 int n, f, first, last, inline;

 // Returns indices into the per-trace buffers, forming a closed polygon that starts and ends at
 // the same bin. LineBuff must be non-decreasing, with each inline's traces stored together.
 Vector index = new Vector(0);

 if (Flag == null)
 {
  // Get left side of outline
  index.add(new Integer(0));
  n = 0;
  inline = LineBuff.Get(0);
  // Each pass moves n to the first trace of the next line and records n-1, the last trace of the
  // line just left; the loop ends with n at the first trace of the last line.
  while (inline < LineBuff.Get(LineBuff.GetSize() - 1))
  {
   while (LineBuff.Get(n) == inline) n++;
   index.add(new Integer(n-1));
   inline = LineBuff.Get(n);
  } 

  // last trace closes the left side
  index.add(new Integer(LineBuff.GetSize() - 1));

  // Get right side of outline
  while (inline > LineBuff.Get(0))
  {
   while(LineBuff.Get(n) == inline) n--;
   // n+1 is the first trace of the line just walked past.
   index.add(new Integer(n+1));
   inline = LineBuff.Get(n);
  }
  index.add(new Integer(0));

 }
 else  // just do traces flagged as live
 {

  // first and last live traces
  n = 0;
  f = 0;
  first = 0;
  // first and last are the first and last traces flagged 1; ExportBins has already made sure at
  // least one exists.
  while (Flag.Get(first) != 1) {first++; n++;}
  last = Flag.GetSize() - 1;
  while (Flag.Get(last) != 1) last--;
  index.add(new Integer(first));

  // Get left side of outline
  inline = LineBuff.Get(n);
  // The loop runs from the line of the first live trace to the line of the last live trace.
  while (inline < LineBuff.Get(last))
  {
   while (LineBuff.Get(n) == inline) n++;
   // From the last trace of the current line, step back to the nearest live trace.
   f = n-1;
   while (Flag.Get(f) != 1) f--;
   index.add(new Integer(f));
   inline = LineBuff.Get(n);
  }
  // The last live trace closes this side of the outline.
  f = last;
  index.add(new Integer(f));

  // Get right side of outline
  while (inline > LineBuff.Get(first))
  {
   while(LineBuff.Get(n) == inline) n--;
   // From the first trace of the line just passed, step forward to the nearest live trace.
   f = n+1;
   while (Flag.Get(f) != 1) f++;
   index.add(new Integer(f));
   inline = LineBuff.Get(n);
  }
  // Repeating the first live trace closes the polygon.
  index.add(new Integer(first));
 }

 return index;

} // GetOutline()

//-------------------------------------------------------------------------
// GetEncPts() - find line, trace and X, Y coordinates of the four points of
//               the rectangle that encloses the bin grid. A full rectangular
//               grid uses its corner traces; otherwise three points found on
//               lines starting a third of the way into the grid define the
//               rectangle. Returns null if no suitable points are found
//-------------------------------------------------------------------------
 private EncPt[] GetEncPts(MyIntArray LineBuff, MyIntArray TraceBuff, Xys XyBuff)
 {
  int MinLine, MaxLine, MinTrace, MaxTrace;

  EncPt EncPts[] = new EncPt[4];

  // Line limits come from the first and last stored traces, while trace limits come from the
  // buffer minimum and maximum.
  MinLine = LineBuff.Get(0);
  MaxLine = LineBuff.Get(LineBuff.GetSize() - 1);
  MinTrace = TraceBuff.GetMin();
  MaxTrace = TraceBuff.GetMax();
  int nlines = MaxLine - MinLine + 1;
  int ntraces = MaxTrace - MinTrace + 1;
  int ntr = LineBuff.GetSize();

  // check if we have rectangular grid with no missing traces
  if (ntraces * nlines == ntr)
  {
   EncPts[0] = new EncPt(LineBuff.Get(0), TraceBuff.Get(0), XyBuff.GetX(0), XyBuff.GetY(0));
   EncPts[1] = new EncPt(LineBuff.Get(ntraces-1), TraceBuff.Get(ntraces-1), XyBuff.GetX(ntraces-1), XyBuff.GetY(ntraces-1));
   EncPts[2] = new EncPt(LineBuff.Get(ntr-ntraces), TraceBuff.Get(ntr-ntraces), XyBuff.GetX(ntr-ntraces), XyBuff.GetY(ntr-ntraces));
   EncPts[3] = new EncPt(LineBuff.Get(ntr-1), TraceBuff.Get(ntr-1), XyBuff.GetX(ntr-1), XyBuff.GetY(ntr-1));

  }
  else
  {
   // define three points on rectangle that encloses 3D and from which we can get the other one
   int LinePt1=0, LinePt2=0, LinePt3=0;
   int TracePt1=0, TracePt2=0, TracePt3=0;
   float Xpt1=0, Xpt2=0, Xpt3=0;
   float Ypt1=0, Ypt2=0, Ypt3=0;
   boolean PtsDefined = false;
   // Example: 90 lines starting at 100 give a first StartLine of 130; each failed attempt moves
   // one line on.
   int StartLine = LineBuff.Get(0) + nlines/3;   // try to get enclosing rectangle from lines
                                                 // starting a third of the way in
   int indx = 0;
   while (!PtsDefined && StartLine < LineBuff.Get(ntr-1))
   {
    indx = 0;
    while (LineBuff.Get(indx) < StartLine) indx++;
    LinePt1    = LineBuff.Get(indx);          // first point
    TracePt1   = TraceBuff.Get(indx);
    Xpt1       = XyBuff.GetX(indx);
    Ypt1       = XyBuff.GetY(indx);

    while (LineBuff.Get(indx) == LinePt1) indx++;   // last trace on this line gives point 2
    indx--;

    LinePt2    = LineBuff.Get(indx);   // second point
    TracePt2   = TraceBuff.Get(indx);
    Xpt2       = XyBuff.GetX(indx);
    Ypt2       = XyBuff.GetY(indx);

    // Point 3 is the last trace in the file with point 2's trace number, searched backwards from
    // the end, giving a direction across lines.
    indx = ntr-1;             // last trace in file with the same trace number
    while (TraceBuff.Get(indx) != TracePt2) indx--;

    LinePt3    = LineBuff.Get(indx);   // third point
    TracePt3   = TraceBuff.Get(indx);
    Xpt3       = XyBuff.GetX(indx);
    Ypt3       = XyBuff.GetY(indx);

    // A pair is accepted when it spans at least a third of the traces or a third of the lines, and
    // both spans must be nonzero so the spacing divisions below never divide by zero.
    if (((TracePt2 - TracePt1 >= ntraces/3) || ((LinePt3 - LinePt2) >= nlines/3)) &&
        TracePt2 != TracePt1 && LinePt3 != LinePt2)
    {
     PtsDefined = true;
    }

    StartLine++;

   } // while !PtsDefined

   if (!PtsDefined)
   {
    JOptionPane.showMessageDialog(dialog, "Can't define enclosing polygon","Export 3D bins", JOptionPane.INFORMATION_MESSAGE);
    return null;
   }

   // calculate line and trace spacings and origin
   int nlns = LinePt3 - LinePt2;
   int ntrc =  TracePt2 - TracePt1;
   float LineXSpacing = (Xpt3-Xpt2)/nlns;
   float LineYSpacing = (Ypt3-Ypt2)/nlns;
   float TraceXSpacing = (Xpt2-Xpt1)/ntrc;
   float TraceYSpacing = (Ypt2-Ypt1)/ntrc;
   // The origin extrapolates back from point 1 to the minimum line and trace; with the numbers
   // above, a line spacing of 0 and a minimum trace of 1, Xorigin is 1000 - 10*5 = 950.
   float Xorigin = Xpt1 - (LineXSpacing*(LinePt1-MinLine) + TraceXSpacing*(TracePt1-MinTrace));
   float Yorigin = Ypt1 - (LineYSpacing*(LinePt1-MinLine) + TraceYSpacing*(TracePt1-MinTrace));

   // Put first point in first position
   EncPts[0] = new EncPt(MinLine, MinTrace, Xorigin, Yorigin);

   // Put other points in correct order around polygon
   float X = Xorigin + (LineXSpacing*(MinLine  -MinLine)  + TraceXSpacing*(MaxTrace-MinTrace));
   float Y = Yorigin + (LineYSpacing*(MinLine  -MinLine)  + TraceYSpacing*(MaxTrace-MinTrace));
   EncPts[1] = new EncPt(MinLine, MaxTrace, X, Y);

   X = Xorigin+(LineXSpacing*(MaxLine-MinLine) + TraceXSpacing*(MinTrace-MinTrace));
   Y = Yorigin+(LineYSpacing*(MaxLine-MinLine) + TraceYSpacing*(MinTrace-MinTrace));
   EncPts[2] = new EncPt(MaxLine, MinTrace, X, Y);

   X = Xorigin + (LineXSpacing*(MaxLine-MinLine) + TraceXSpacing*(MaxTrace-MinTrace));
   Y = Yorigin + (LineYSpacing*(MaxLine-MinLine) + TraceYSpacing*(MaxTrace-MinTrace));
   EncPts[3] = new EncPt(MaxLine, MaxTrace, X, Y);
  }

  // Labels are assigned on both paths before the array is returned.
  GetUpperRight(EncPts);
  return EncPts;
 }

 //-----------------------------------------------------------------------
 // GetUpperRight() - marks the two points with highest Y as upper and the
 //                   rightmost upper and lower points as right
 //-----------------------------------------------------------------------
 private void GetUpperRight(EncPt ep[])
 {
  // The two points with the largest Y become upper; the upper one with the larger X becomes right;
  // among the two remaining points the one with the largest X also becomes right.
  float max = 0;
  int indx1 = 0, indx2 = 0;
  for (int i = 0; i < 4; i++)
  {
   if (ep[i].Y > max)
   {
    max = ep[i].Y;
    indx1 = i;
   }
  }
  ep[indx1].Upper = true;

  max = 0;
  for (int i = 0; i < 4; i++)
  {
   if (!ep[i].Upper && ep[i].Y > max)
   {
    max = ep[i].Y;
    indx2 = i;
   }
  }
  ep[indx2].Upper = true;

  // When the two upper X values are equal, the second upper point is marked right.
  if (ep[indx1].X > ep[indx2].X) ep[indx1].Right = true;
  else ep[indx2].Right = true;

  max = 0;
  for (int i = 0; i < 4; i++)
  {
   if (!ep[i].Upper && ep[i].X > max)
   {
   max = ep[i].X;
   indx2 = i;
  }
  }
  ep[indx2].Right = true;
 }

//=========================================================================
// EncPt class -- enclosure points class
//=========================================================================
public class EncPt
{
 /**
  * Line and trace numbers of the corner; X and Y are the bin coordinates for grid corners, or
  * extrapolated ones otherwise.
  */
 int   Line;
 int   Trace;
 float X;
 float Y;
 /**
  * Set only by GetUpperRight and read to label lines as Upper or Lower and Right or Left.
  */
 boolean Upper;
 boolean Right;

 private EncPt(int line, int trace, float x, float y)
 {
  Line = line;
  Trace = trace;
  X = x;
  Y = y;
  // Both labels start false so GetUpperRight can test Upper while choosing the second upper point.
  Upper = false;
  Right = false;
 }

} //public class EncPt

} //public class Export3dBins

/*
 * Shows a modal Swing dialog that loads the editable defaults from a MeldeBex_2 object into
 * widgets spread over seven tabs, lets the user change them, and on Save copies them back into
 * that same object and writes it to a file the user picks. The constructor builds everything
 * through initializeComponent and then shows the dialog, which blocks until Save or Cancel hides
 * it. The Save handler checks every numeric field, asks for a file name, then calls ResetDefaults,
 * which sets each value and ends by calling CreateDefaultsFile. Two int fields hold the colour bar
 * choices between the colour dialog and Save.
 */
package MeldeBex;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyFileFilter;
import MyUtils.MyTextField;

import TordeZa.VdColourDlg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

// *****************************************************************************
//
//   Class MeldeBexDlg  Allows the user to change the defaults 
//   options in ObvaLix such as byte locations etc. New defaults are
//   applied and saved to a config file chosen by the user 
//
// *****************************************************************************

public class MeldeBexDlg extends JDialog
{
   /**
    * Sample format codes. SHORT_INT to SINGLE_BYTE match the order of the Formats array in
    * initializeComponent, so a stored format of 2 selects "IBM float" in a key value combo, and
    * saving that entry stores index 2 again.
    */
   public final static int SHORT_INT = 0;
   public final static int LONG_INT = 1;
   public final static int IBM_FLOAT = 2;
   public final static int IEEE_FLOAT = 3;
   public final static int SINGLE_BYTE = 4;
   /**
    * EBCDIC and ASCII are the stored text header format values. The text header combo shows them
    * at the stored value minus 5, so EBCDIC is entry 0 and ASCII is entry 1.
    */
   public final static int EBCDIC = 5;
   public final static int ASCII = 6;
   public final static int SEISX = 7;
   public final static int DEFAULTS = 8;
   public final static int EBCHEAD = 0;
   public final static int BINARY = 1;
   public final static int TRACE = 2;
   public final static int SAMPLES = 3;
   public final static int BLANK = 4;
   /**
    * Direction values, used for both the trace display direction and the graph plot direction.
    */
   public final static int R2L = 0;
   public final static int L2R = 1;
   /**
    * Scale type values, used for both the trace display scale and the time slice scale.
    */
   public final static int PEAK = 0;
   public final static int FIXED = 1;
   /**
    * Trace display modes. Only WG_VD and VD_ONLY enable the VD colour bar button, both when the
    * dialog opens and when a mode radio button is clicked.
    */
   public final static int WG_VA = 0;
   public final static int VA_ONLY = 1;
   public final static int WG_VD = 2;
   public final static int VD_ONLY = 3;
   public final static int WG_ONLY = 4;

   private JTabbedPane TabbedPane;
   private JPanel contentPane;
   private JPanel MidPanel, BotPanel, KeyValues, TraceDisplay;
   private JPanel MapDisplay, FormatCodes, GraphDisplay, Directories, TimeSlices;
   private JScrollPane Scroller;
   private JLabel LbKeyVals, LbByteLocation, LbFormat, LbScalar;
   private JLabel LbShotpoint, LbCdp, LbX, LbY, LbInline, LbXline, LbWiggle;
   private JLabel LbTraceSpacing, LbTimeScale, LbAnnotInc, LbDirection;
   private JLabel LbScaleType, LbMap, LbXyScalar, LbTextHeader;
   private JTextArea FormatSpiel;
   private JLabel LbIeeeFloatCode, LbSingleByteCode;
   private JRadioButton RbCsegIeeeFloat, RbSegIeeeFloat, RbCsegSingleByte, RbSegSingleByte;
   private JRadioButton RbDisplayR2L, RbDisplayL2R, RbPeak, RbFixed;
   private JRadioButton RbWgVa, RbVaOnly, RbWgVd, RbVdOnly, RbWgOnly;
   /**
    * Colour bar number for variable density display. It starts from the defaults, is replaced when
    * the VD colour dialog returns, and is written back only by ResetDefaults.
    */
   private int VariableDensityColour;
   private JTextArea ScaleSpiel;
   private JCheckBox CkAnnotLine, CkAnnotSp;
   private MyTextField TfSpByte, TfSpScalar, TfCdpByte, TfXByte, TfYByte;
   private MyTextField TfInlineByte, TfXlineByte, TfTraceSpacing, TfTimeScale;
   private MyTextField TfAnnotIncrement, TfFixed, TfXyScalar; 
   private MyComboBox CbSpFormat, CbCdpFormat, CbXFormat, CbYFormat;
   private MyComboBox CbInlineFormat, CbXlineFormat, CbTextHeaderFormat;
   private JCheckBox CkEditFlag;
   private JLabel LbGraph, LbGraphDir;
   private JRadioButton RbGraphR2L, RbGraphL2R;
   private JLabel LbJar, LbImage, LbScaling, LbAgc, LbResamp, LbBpass,
                  LbHugeArray, LbColourFile;
   private JLabel LbStart, LbConfig, LbImport, LbExport, LbSegy2D, LbSeisx2D;
   private JLabel LbSegy3D, LbSeisx3D;
   private MyTextField TfJar, TfImage, TfScaling, TfAgc, TfResamp, TfBpass, 
                       TfHugeArray, TfColourFile;
   private MyTextField TfStart, TfConfig, TfImport, TfExport, TfSegy2D, TfSeisx2D, 
                       TfSegy3D, TfSeisx3D;  
   private MyButton BtJar, BtImage, BtScaling, BtAgc, BtResamp, BtBpass, BtHugeArray,
                      BtVdColours, BtColourFile;
   private MyButton BtStart, BtConfig, BtImport, BtExport, BtSegy2D, BtSeisx2D,
                    BtSegy3D, BtSeisx3D;
   private MyButton BtSave, BtCancel, BtScaleHelp;
   /**
    * Groups that keep display direction, display scale type and graph direction each to a single
    * selection. The other radio groups are local variables in initializeComponent.
    */
   private ButtonGroup btnGroup1, btnGroup2, btnGroup3;
   private JLabel LbAnnotTsliceInlines, LbAnnotTsliceXlines;
   private MyTextField TfTsliceInlineAnnotInc, TfTsliceXlineAnnotInc;
   private JLabel LbTsInline, LbTsXline;
   private JCheckBox CkTsliceGridLines;
   private JLabel LbTsliceScaleType;
   private JRadioButton RbTslicePeak, RbTsliceFixed;
   private MyTextField TfTsliceFixedScale;
   private MyButton BtTsliceColourBar;     
   /**
    * Colour bar number for time slices. It follows the same path as VariableDensityColour but is
    * set by the Colour Bar button on the Time Slices tab.
    */
   private int TimeSliceColour;
   /**
    * The caller's own defaults object, not a copy. Save mutates it in place, so the caller sees
    * the new values once the constructor returns.
    */
   private MeldeBex_2 defaults;
   private MyDirectories MyDirs;

//*****************************************************************************
//
//  Constructor creates components and lays them out
//
//*****************************************************************************

   public MeldeBexDlg(Frame w, MeldeBex_2 dflts)
   {
      // The owner frame becomes the dialog's parent, which is also what setLocationRelativeTo
      // centres it over.
      super(w);
      // The defaults must be stored before initializeComponent runs, because nearly every widget
      // is built from a getter on this object.
      defaults = dflts;
      initializeComponent() ;
      setLocationRelativeTo(w);
      // Modality must be set before setVisible, because for a modal dialog setVisible(true) does
      // not return until the dialog is hidden by Save or Cancel.
      setModal(true);
      setVisible(true);
   }

//*****************************************************************************
//
//   Build panels and tabs
//
//*****************************************************************************

   private void initializeComponent()
   {
      setTitle("Edit ObvaLix Defaults");
      // The size must be set first, because later widths are taken from getWidth() and so come out
      // as 569.
      setSize(new Dimension(569, 700));
      contentPane = (JPanel) this.getContentPane() ;
      contentPane.setLayout(new BorderLayout());
      MidPanel = new JPanel();
      MidPanel.setLayout(new BorderLayout());
      BotPanel= new JPanel();
      // The width is 569 from the setSize above, and the 100 pixel height leaves room for the Save
      // and Cancel buttons placed at y 20 with height 39.
      BotPanel.setPreferredSize(new Dimension(getWidth(),100));
      // With a null layout nothing is positioned automatically, so each child gets explicit bounds
      // through addComponent.
      BotPanel.setLayout(null);
      btnGroup1 = new ButtonGroup();
      btnGroup2 = new ButtonGroup();
      btnGroup3 = new ButtonGroup();

// Put everything on its own panel for neatness

      KeyValues = new JPanel();
      TraceDisplay = new JPanel();
      MapDisplay = new JPanel();
      FormatCodes = new JPanel();
      GraphDisplay = new JPanel();
      Directories = new JPanel();
      TimeSlices = new JPanel();
      // Every tab panel uses absolute positioning, so moving or resizing a widget means editing
      // its addComponent coordinates.
      KeyValues.setLayout(null);
      TraceDisplay.setLayout(null);
      MapDisplay.setLayout(null); 
      FormatCodes.setLayout(null); 
      GraphDisplay.setLayout(null);
      Directories.setLayout(null);   
      TimeSlices.setLayout(null);

      // The order of these entries is the stored format code: index 0 is 16 bit, 1 is 32 bit, 2 is
      // IBM float, 3 is IEEE float and 4 is 8 bit. Reordering them would change what is saved.
      String[] Formats = {"16 bit integer","32 bit integer","IBM float",
                               "IEEE float","8 bit integer"};

      LbKeyVals = new JLabel("Key Values Parameters");
      LbByteLocation = new JLabel("Byte");
      LbFormat = new JLabel("Format");
      LbScalar = new JLabel("Scalar");
      LbShotpoint = new JLabel("Shotpoint");
      LbCdp = new JLabel("CDP");
      LbX = new JLabel("X Coord"); 
      LbY = new JLabel("Y Coord"); 
      LbInline = new JLabel("3D Inline");
      LbXline = new JLabel("3D Xline");

      LbWiggle = new JLabel("Trace Display Parameters");
      // Each mode button starts selected only if the stored mode equals its constant. A stored
      // value outside 0 to 4 leaves all five unselected, and Save then falls through to WG_ONLY.
      RbWgVa = new JRadioButton("Wiggle Trace Variable Area Display",
                                       defaults.GetTraceDisplayMode() == WG_VA);
      // The listener is added before the button joins its group. It reacts to user clicks and
      // recomputes whether the colour bar button is enabled.
      AddDisplayTypeRadioListener(RbWgVa);
      RbVaOnly = new JRadioButton("Variable Area Only Display",
                                       defaults.GetTraceDisplayMode() == VA_ONLY);
      AddDisplayTypeRadioListener(RbVaOnly);
      RbWgVd = new JRadioButton("Wiggle Trace Variable Density Display",
                                       defaults.GetTraceDisplayMode() == WG_VD);
      AddDisplayTypeRadioListener(RbWgVd);
      RbVdOnly = new JRadioButton("Variable Density Only Display",
                                       defaults.GetTraceDisplayMode() == VD_ONLY);
      AddDisplayTypeRadioListener(RbVdOnly);
      RbWgOnly = new JRadioButton("Wiggle Trace Only Display",
                                       defaults.GetTraceDisplayMode() == WG_ONLY);
      AddDisplayTypeRadioListener(RbWgOnly);
      // A local group is enough to keep the five mode buttons exclusive; later code only asks each
      // button isSelected.
      ButtonGroup DispType = new ButtonGroup();
      DispType.add(RbWgVa);
      DispType.add(RbVaOnly);
      DispType.add(RbWgVd);
      DispType.add(RbVdOnly);
      DispType.add(RbWgOnly);                                
      // The starting value is copied into the field so that Save writes back the stored colour
      // unchanged if the colour dialog is never used.
      VariableDensityColour = defaults.GetVariableDensityColour();
      BtVdColours = new MyButton("VD Colour Bars",
                            "Select colour bar for variable density display");  
      BtVdColours.setBorder( 
                      BorderFactory.createRaisedBevelBorder() );
      // The button is usable only in the two variable density modes. After this, the radio
      // listeners keep it in step.
      BtVdColours.setEnabled(defaults.GetTraceDisplayMode() == WG_VD || 
                             defaults.GetTraceDisplayMode() == VD_ONLY);  
      // The false flag sends the chosen colour to VariableDensityColour rather than
      // TimeSliceColour.
      BtVdColours.addActionListener(
                        new java.awt.event.ActionListener(){
                            public void actionPerformed(ActionEvent e)
                            {BtVdColours_actionPerformed(e, false);}}) ;                             
      LbTraceSpacing = new JLabel("Traces per Inch");
      LbTimeScale = new JLabel("Inches per Second");
      LbAnnotInc = new JLabel("Annotation Increment");
      LbDirection = new JLabel("Direction");
      LbScaleType = new JLabel("Display Scale Type");
      LbMap = new JLabel("Map Display Parameters");
      LbXyScalar = new JLabel("X Y Scalar");
      LbTextHeader = new JLabel("Text Header");
      // The check box is initialised from the stored edit flag, and Save writes its state back
      // through SetEditFlag.
      CkEditFlag = new JCheckBox("Write Edit Flag 'SGT ' in EBCDIC header if file altered",
                                 defaults.GetEditFlag());

      String spiel = new String("In the trace display window the maximum excursion (default 3 traces) is set to\n"
      +"either the maximum amplitude within the scale window for the file\n"
      +"( Peak Value option), or to a fixed user value.\n\n"
      +"In both cases any sample with that value will deflect plus or minus 3 trace widths\n"
      +"and all other samples will be scaled accordingly.\n\n"
      +"For the peak option no sample will deflect more than the user defined excursion.\n\n"
      +"For the Fixed Value option the user has the option to allow amplitudes greater\n"
      +"than the fixed value to deflect more than the excursion or be clipped\nto the excursion width.");      
      // The help text is shown in a read-only text area with the label font and the dialog
      // background, so it reads like static text on the Trace Display tab.
      ScaleSpiel = new JTextArea(spiel);
      ScaleSpiel.setFont(LbTextHeader.getFont());
      ScaleSpiel.setEditable(false);
      ScaleSpiel.setBackground(this.getBackground());

      RbDisplayR2L = new JRadioButton("Right to Left");
      RbDisplayL2R = new JRadioButton("Left to Right");
      RbPeak = new JRadioButton("Peak Value over Window");
      RbFixed = new JRadioButton("Fixed Value");
      CkAnnotLine = new JCheckBox("Annotate Linenames");
      CkAnnotSp = new JCheckBox("Annotate Shotpoints");
      TfSpByte = new MyTextField(); 
      TfSpScalar = new MyTextField(); 
      TfCdpByte = new MyTextField(); 
      TfXByte = new MyTextField(); 
      TfYByte = new MyTextField(); 
      TfInlineByte = new MyTextField(); 
      TfXlineByte = new MyTextField(); 
      TfTraceSpacing = new MyTextField(); 
      TfTimeScale = new MyTextField(); 
      TfAnnotIncrement = new MyTextField(); 
      TfFixed = new MyTextField();  
      TfXyScalar = new MyTextField(); 
      // All six key value combos share the Formats list. They start at entry 0, and the stored
      // formats are applied a few lines below.
      CbSpFormat = new MyComboBox(Formats, 0); 
      CbCdpFormat = new MyComboBox(Formats, 0); 
      CbXFormat = new MyComboBox(Formats, 0); 
      CbYFormat = new MyComboBox(Formats, 0); 
      CbInlineFormat = new MyComboBox(Formats, 0); 
      CbXlineFormat = new MyComboBox(Formats, 0); 
      String text[] = new String[2];
      text[0] = "EBCDIC";
      text[1] = "ASCII";
      // Only two entries, so the selected index is always 0 or 1 and Save stores 5 or 6.
      CbTextHeaderFormat = new MyComboBox(text, 0);
      BtSave = new MyButton();
      BtCancel = new MyButton();
      BtScaleHelp = new MyButton();

      // Each pair is set from one stored value. A value that is neither constant leaves both
      // buttons off, and Save then stores L2R for direction or FIXED for scale type through its
      // else branch.
      RbDisplayR2L.setSelected(defaults.GetDisplayDirection() == R2L);
      RbDisplayL2R.setSelected(defaults.GetDisplayDirection() == L2R);
      RbPeak.setSelected(defaults.GetDisplayScaleType() == PEAK);
      RbFixed.setSelected(defaults.GetDisplayScaleType() == FIXED);
      CkAnnotLine.setSelected(defaults.GetMapAnnotLine());
      CkAnnotSp.setSelected(defaults.GetMapAnnotSp());
      TfSpByte.setText(String.valueOf(defaults.GetSpByte()));
      CbSpFormat.setSelectedIndex(defaults.GetSpFormat());
      TfSpScalar.setText(String.valueOf(defaults.GetSpScalar())); 
      TfCdpByte.setText(String.valueOf(defaults.GetCdpByte()));
      CbCdpFormat.setSelectedIndex(defaults.GetCdpFormat()); 
      TfXByte.setText(String.valueOf(defaults.GetXByte()));
      CbXFormat.setSelectedIndex(defaults.GetXFormat()); 
      TfYByte.setText(String.valueOf(defaults.GetYByte())); 
      CbYFormat.setSelectedIndex(defaults.GetYFormat()); 
      TfInlineByte.setText(String.valueOf(defaults.GetInlineByte())); 
      CbInlineFormat.setSelectedIndex(defaults.GetInlineFormat()); 
      TfXlineByte.setText(String.valueOf(defaults.GetXlineByte()));
      CbXlineFormat.setSelectedIndex(defaults.GetXlineFormat());
      // The stored value is shifted down by 5 to get a combo index. For example, a stored 6
      // (ASCII) selects index 1, and Save adds 5 back to give 6.
      CbTextHeaderFormat.setSelectedIndex(defaults.GetTextHeaderFormat() - 5);
      TfTraceSpacing.setText(String.valueOf(defaults.GetDisplayTraceSpacing())); 
      TfTimeScale.setText(String.valueOf(defaults.GetDisplayTimeScale()));  
      TfAnnotIncrement.setText(String.valueOf(defaults.GetDisplayAnnotIncrement()));  
      TfFixed.setText(String.valueOf(defaults.GetDisplayConstantScalar())); 
      TfXyScalar.setText(String.valueOf(defaults.GetMapXyScalar()));

      String spiel2 = new String("There is a discrepancy in the format codes used to denote\n"
      +"IEEE Float and 8 bit integer data samples between Canada \n"
      +"and the U.S.\n\n"
      +"In Canada the CSEG has assigned a value of 6 to denote IEEE\n"
      +"floating point samples and a 5 to denote 8 bit integer samples\n\n"
      +"In the U.S. the SEG has assigned 5 as the code for IEEE float\n"
      +"and 8 for 8 bit integer.\n\n"
      +"ObvaLix can deal with either situation when reading SEGY files.\n"
      +"However when writing SEGY files the codes assigned here will be used\n"
      +"unless the file is written is SeisX format in which case the Canadian\n"
      +"standard will be used.\n\nThe format code is written in bytes 25 and 26 as a 16 bit integer.\n"
      +"The value can be changed using the binary header Overwrite function\n");
      // Like ScaleSpiel, this text area is read-only, uses the label font and takes the dialog
      // background.
      FormatSpiel = new JTextArea(spiel2);
      FormatSpiel.setFont(LbTextHeader.getFont());
      FormatSpiel.setEditable(false);
      FormatSpiel.setBackground(this.getBackground());
      
      LbIeeeFloatCode = new JLabel("IEEE Float Format Code");
      LbSingleByteCode = new JLabel("8 Bit Integer Format Code");
      // IEEE float code choice. A stored 6 selects the CSEG button and a stored 5 the SEG button.
      // Any other value selects neither, and Save then writes 5 because only the CSEG button is
      // tested.
      RbCsegIeeeFloat = new JRadioButton("6   CSEG Standard (Canada)",
                                          defaults.GetIeeeFloatCode() == 6);
      RbSegIeeeFloat = new JRadioButton("5   SEG Standard",
                                         defaults.GetIeeeFloatCode() == 5);
      ButtonGroup BgIeee = new ButtonGroup();
      BgIeee.add(RbCsegIeeeFloat);
      BgIeee.add(RbSegIeeeFloat);
      // 8 bit code choice. A stored 5 selects CSEG and 8 selects SEG. With neither selected, Save
      // writes 8.
      RbCsegSingleByte = new JRadioButton("5   CSEG Standard (Canada)",
                                           defaults.GetSingleByteCode() == 5);
      RbSegSingleByte = new JRadioButton("8   SEG Standard",
                                           defaults.GetSingleByteCode() == 8);
      ButtonGroup Bg8bit = new ButtonGroup();
      Bg8bit.add(RbCsegSingleByte);
      Bg8bit.add(RbSegSingleByte);

      LbGraph = new JLabel("Graph Display Parameters");
      LbGraphDir = new JLabel("Plot Direction");
      RbGraphR2L = new JRadioButton("Right to Left");
      RbGraphL2R = new JRadioButton("Left to Right");
      // A stored graph direction other than R2L or L2R leaves both unselected, and Save then
      // stores L2R.
      RbGraphR2L.setSelected(defaults.GetGraphPlotDirection() == R2L);
      RbGraphL2R.setSelected(defaults.GetGraphPlotDirection() == L2R);
      btnGroup3.add(RbGraphR2L); 
      btnGroup3.add(RbGraphL2R); 

      LbJar = new JLabel("Jar file and license file directory");
      // Each directory row has a text field filled from the defaults and a Browse button whose
      // listener passes that same field, so a chosen path goes only into its own row.
      TfJar = new MyTextField(defaults.GetJarDir());
      BtJar = new MyButton("Browse");
      BtJar.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) 
                      {Browse_actionPerformed(e, TfJar);}});
      LbStart = new JLabel("Start directory to open first SEGYs");
      TfStart = new MyTextField(defaults.GetStartDir());
      BtStart = new MyButton("Browse");
      BtStart.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) 
                      {Browse_actionPerformed(e, TfStart);}});
      LbConfig = new JLabel("Directory to hold Config files");
      TfConfig = new MyTextField(defaults.GetConfigDir());
      BtConfig = new MyButton("Browse");
      BtConfig.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) 
                      {Browse_actionPerformed(e, TfConfig);}});                                              
      LbImport = new JLabel("Import directory for survey files etc.");
      TfImport = new MyTextField(defaults.GetImportDir());
      BtImport = new MyButton("Browse");
      BtImport.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) 
                      {Browse_actionPerformed(e, TfImport);}});                                               
      LbExport = new JLabel("Export directory for survey exports etc.");
      TfExport = new MyTextField(defaults.GetExportDir());
      BtExport = new MyButton("Browse");
      BtExport.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) 
                      {Browse_actionPerformed(e, TfExport);}});                                             
      LbSegy2D = new JLabel("Directory for 2D SEGY export");
      TfSegy2D = new MyTextField(defaults.GetSegy2dDir());
      BtSegy2D = new MyButton("Browse");
      BtSegy2D.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) 
                      {Browse_actionPerformed(e, TfSegy2D);}});                                              
      LbSeisx2D = new JLabel("Directory for 2D SeisX export");
      TfSeisx2D = new MyTextField(defaults.GetSeisx2dDir());
      BtSeisx2D = new MyButton("Browse");
      BtSeisx2D.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) 
                      {Browse_actionPerformed(e, TfSeisx2D);}});                                               
      LbSegy3D = new JLabel("Directory for 3D SEGY export");
      TfSegy3D = new MyTextField(defaults.GetSegy3dDir());
      BtSegy3D = new MyButton("Browse");
      BtSegy3D.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) 
                      {Browse_actionPerformed(e, TfSegy3D);}});                                             
      LbSeisx3D = new JLabel("Directory for 3D SeisX export");
      TfSeisx3D = new MyTextField(defaults.GetSeisx3dDir());
      BtSeisx3D = new MyButton("Browse");
      BtSeisx3D.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) 
                      {Browse_actionPerformed(e, TfSeisx3D);}});                                             
      LbImage = new JLabel("Directory for image file exports, TIFF, JPG, BMP");
      TfImage = new MyTextField(defaults.GetImageDir());
      BtImage = new MyButton("Browse");
      BtImage.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) 
                      {Browse_actionPerformed(e, TfImage);}});                                               
      LbScaling = new JLabel("Directory for trace scaling exports");
      TfScaling = new MyTextField(defaults.GetScalingDir());
      BtScaling = new MyButton("Browse");
      BtScaling.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) 
                      {Browse_actionPerformed(e, TfScaling);}});                                             
      LbAgc = new JLabel("Directory for AGC exports");
      TfAgc = new MyTextField(defaults.GetAgcDir());
      BtAgc = new MyButton("Browse");
      BtAgc.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) 
                      {Browse_actionPerformed(e, TfAgc);}});                                             
      LbResamp = new JLabel("Directory for resampled SEGYs");
      TfResamp = new MyTextField(defaults.GetResampDir());
      BtResamp = new MyButton("Browse");
      BtResamp.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) 
                      {Browse_actionPerformed(e, TfResamp);}});  
      LbBpass = new JLabel("Directory for bandpass filtered SEGYs");
      TfBpass = new MyTextField(defaults.GetBpassDir());
      BtBpass = new MyButton("Browse");
      BtBpass.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) 
                      {Browse_actionPerformed(e, TfBpass);}});    
      LbHugeArray = new JLabel("Directory for writing very large arrays");
      TfHugeArray = new MyTextField(defaults.GetHugeArrayDir());
      BtHugeArray = new MyButton("Browse");
      BtHugeArray.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) 
                      {Browse_actionPerformed(e, TfHugeArray);}});   
      LbColourFile = new JLabel("Directory for ObvaLix_Variable_Density.colours");
      TfColourFile = new MyTextField(defaults.GetVdColourFileDir());
      BtColourFile = new MyButton("Browse");
      BtColourFile.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) 
                      {Browse_actionPerformed(e, TfColourFile);}});
                      
      LbAnnotTsliceInlines =  new JLabel("Annotate every");
      LbAnnotTsliceXlines = new JLabel("Annotate every");
      // The time slice annotation increments are shown as text. Save checks them with
      // Integer.parseInt before accepting them.
      TfTsliceInlineAnnotInc = 
                  new MyTextField(String.valueOf(defaults.GetInlineAnnotationIncrement()));
      TfTsliceXlineAnnotInc = 
                  new MyTextField(String.valueOf(defaults.GetXlineAnnotationIncrement()));
      LbTsInline = new JLabel("th Inline");
      LbTsXline = new JLabel("th Xline");
      CkTsliceGridLines = new JCheckBox("Show grid lines", defaults.GetGridLines());
      LbTsliceScaleType = new JLabel("Time slice scale type");
      // The two buttons share the local TsGrp group and start from the stored time slice scale
      // type. If neither is selected, Save stores FIXED.
      RbTslicePeak = new JRadioButton("Peak amplitude value over time slice range",
                              defaults.GetTimeSliceScaleType() == PEAK);
      RbTsliceFixed = new JRadioButton("Fixed value", 
                             defaults.GetTimeSliceScaleType() == FIXED);
      ButtonGroup TsGrp = new ButtonGroup();
      TsGrp.add(RbTslicePeak);
      TsGrp.add(RbTsliceFixed);
      TfTsliceFixedScale = new MyTextField(
                                 String.valueOf(defaults.GetTimeSliceFixedScale()));  
      TimeSliceColour = defaults.GetTimeSliceColour();
      BtTsliceColourBar = new MyButton("Colour Bar",
                                "Select colour bar for time slice display");                                          
      // The true flag makes the shared colour handler store its result in TimeSliceColour.
      BtTsliceColourBar.addActionListener(
                        new java.awt.event.ActionListener(){
                            public void actionPerformed(ActionEvent e)
                            {BtVdColours_actionPerformed(e, true);}});                           
                      
      // Save is the only path that changes the defaults or writes a file.
      BtSave.setText("Save To file");
      BtSave.setToolTipText("Use these defaults and save to file");
      BtSave.addActionListener(
                        new java.awt.event.ActionListener(){
                            public void actionPerformed(ActionEvent e)
                            {BtSave_actionPerformed(e);}}) ;
      BtCancel.setText("Cancel");
      BtCancel.addActionListener(
                        new java.awt.event.ActionListener(){
                            public void actionPerformed(ActionEvent e)
                            {BtCancel_actionPerformed(e);}}) ;
      BtScaleHelp.setText("Help");
      BtScaleHelp.addActionListener(
                        new java.awt.event.ActionListener(){
                            public void actionPerformed(ActionEvent e)
                            {BtScaleHelp_actionPerformed(e);}}) ;

// Add all components to panels

      addComponent(KeyValues, LbKeyVals, 138, 21, 176, 18);
      addComponent(KeyValues, LbByteLocation, 119, 49, 60, 18);
      addComponent(KeyValues, LbFormat, 230, 49, 60, 18);
      addComponent(KeyValues, LbScalar, 380, 49, 60, 18);
      addComponent(KeyValues, LbShotpoint, 13, 76, 80, 21);
      addComponent(KeyValues, LbCdp, 13, 110, 60, 18);
      addComponent(KeyValues, LbX, 13, 140, 60, 18);
      addComponent(KeyValues, LbY, 11, 169, 60, 18);
      addComponent(KeyValues, LbInline, 9, 198, 60, 18);
      addComponent(KeyValues, LbXline, 9, 229, 60, 18);
      addComponent(KeyValues, TfSpByte, 106, 77, 63, 22);
      addComponent(KeyValues, TfSpScalar, 370, 77, 68, 22);
      addComponent(KeyValues, TfCdpByte, 106, 108, 63, 22);
      addComponent(KeyValues, TfXByte, 106, 140, 63, 22);
      addComponent(KeyValues, TfYByte, 106, 171, 63, 22);
      addComponent(KeyValues, TfInlineByte, 106, 203, 63, 22);
      addComponent(KeyValues, TfXlineByte, 106, 234, 63, 22);
      addComponent(KeyValues, CbSpFormat, 189, 77, 145, 22);
      addComponent(KeyValues, CbCdpFormat, 189, 108, 145, 22);
      addComponent(KeyValues, CbXFormat, 189, 140, 145, 22);
      addComponent(KeyValues, CbYFormat, 189, 171, 145, 22);
      addComponent(KeyValues, CbInlineFormat, 189, 203, 145, 22);
      addComponent(KeyValues, CbXlineFormat, 189, 234, 145, 22); 
      addComponent(KeyValues, LbTextHeader, 9, 265, 145, 22);
      addComponent(KeyValues, CbTextHeaderFormat, 189, 265, 145, 22); 
      addComponent(KeyValues, CkEditFlag, 9, 300, 500, 20); 
 
      // The five mode buttons stack 25 pixels apart at x 270, with the colour bar button below
      // them at y 192.
      addComponent(TraceDisplay, RbWgVa, 270, 57, 290, 18);
      addComponent(TraceDisplay, RbVaOnly, 270, 82, 290, 18);
      addComponent(TraceDisplay, RbWgVd, 270, 107, 290, 18);
      addComponent(TraceDisplay, RbVdOnly, 270, 132, 290, 18);
      addComponent(TraceDisplay, RbWgOnly, 270, 157, 290, 18);
      addComponent(TraceDisplay, BtVdColours, 270, 192, 120, 40);
      addComponent(TraceDisplay, LbWiggle, 146, 21, 192, 18);
      addComponent(TraceDisplay, LbTraceSpacing, 8, 57, 129, 18);
      addComponent(TraceDisplay, LbTimeScale, 8, 88, 130, 18);
      addComponent(TraceDisplay, LbAnnotInc, 8, 119, 160, 18);
      addComponent(TraceDisplay, TfTraceSpacing, 183, 57, 45, 22);
      addComponent(TraceDisplay, TfTimeScale, 183, 85, 45, 22);
      addComponent(TraceDisplay, TfAnnotIncrement, 183, 115, 45, 22);
      addComponent(TraceDisplay, LbDirection, 8, 150, 60, 18);
      addComponent(TraceDisplay, RbDisplayR2L, 133, 150, 150, 18);
      addComponent(TraceDisplay, RbDisplayL2R, 133, 170, 150, 24);
      addComponent(TraceDisplay, LbScaleType, 8, 224, 124, 18);
      addComponent(TraceDisplay, RbPeak, 8, 254, 227, 24);
      addComponent(TraceDisplay, RbFixed, 8, 280, 100, 24);
      addComponent(TraceDisplay, TfFixed, 183, 280, 100, 22);
      // The 200 pixel high help text starting at y 320 ends at y 520, inside the tab area that the
      // 700 pixel dialog leaves.
      addComponent(TraceDisplay, ScaleSpiel, 8, 320, 530, 200);

      addComponent(MapDisplay, LbMap, 132, 20, 174, 18);
      addComponent(MapDisplay, CkAnnotLine, 8, 54, 189, 24);
      addComponent(MapDisplay, CkAnnotSp, 8, 84, 160, 24);
      addComponent(MapDisplay, LbXyScalar, 8, 124, 80, 18);
      addComponent(MapDisplay, TfXyScalar, 102, 124, 64, 22);

      addComponent(FormatCodes, LbIeeeFloatCode, 8, 40, 200, 18);
      addComponent(FormatCodes, RbCsegIeeeFloat, 208, 40, 250, 18);
      addComponent(FormatCodes, RbSegIeeeFloat, 208, 70, 250, 18);
      addComponent(FormatCodes, LbSingleByteCode, 8, 120, 200, 18);
      addComponent(FormatCodes, RbCsegSingleByte, 208, 120, 250, 18);
      addComponent(FormatCodes, RbSegSingleByte, 208, 150, 250, 18);
      addComponent(FormatCodes, FormatSpiel, 8, 240, 500, 280);

      addComponent(GraphDisplay, LbGraph, 132, 20, 253, 18);
      addComponent(GraphDisplay, LbGraphDir, 31, 68, 110, 18);
      addComponent(GraphDisplay, RbGraphR2L, 125, 54, 200, 24);
      addComponent(GraphDisplay, RbGraphL2R, 125, 83, 200, 24);
      
      // Directory rows repeat every 50 pixels: the label at y, the Browse button at y+20 and the
      // text field at y+22. Adding a row means shifting the next three widgets by 50.
      addComponent(Directories, LbJar, 116, 17, 317, 18);
      addComponent(Directories, BtJar, 12, 37, 83, 28);
      addComponent(Directories, TfJar, 110, 39, 330, 22);
      addComponent(Directories, LbStart, 116, 67, 337, 18);
      addComponent(Directories, BtStart, 12, 87, 83, 28);
      addComponent(Directories, TfStart, 110, 89, 330, 22);
      addComponent(Directories, LbConfig, 116, 117, 337, 18);
      addComponent(Directories, BtConfig, 12, 137, 83, 28);
      addComponent(Directories, TfConfig, 110, 139, 330, 22);
      addComponent(Directories, LbImport, 116, 167, 337, 18);
      addComponent(Directories, BtImport, 12, 187, 83, 28);
      addComponent(Directories, TfImport, 110, 189, 330, 22);
      addComponent(Directories, LbExport, 116, 217, 337, 18);
      addComponent(Directories, BtExport, 12, 237, 83, 28);
      addComponent(Directories, TfExport, 110, 239, 330, 22);
      addComponent(Directories, LbSegy2D, 116, 267, 337, 18);
      addComponent(Directories, BtSegy2D, 12, 287, 83, 28);
      addComponent(Directories, TfSegy2D, 110, 289, 330, 22);
      addComponent(Directories, LbSeisx2D, 116, 317, 337, 18);
      addComponent(Directories, BtSeisx2D, 12, 337, 83, 28);
      addComponent(Directories, TfSeisx2D, 110, 339, 330, 22);
      addComponent(Directories, LbSegy3D, 116, 367, 337, 18);
      addComponent(Directories, BtSegy3D, 12, 387, 83, 28);
      addComponent(Directories, TfSegy3D, 110, 389, 330, 22);
      addComponent(Directories, LbSeisx3D, 116, 417, 337, 18);
      addComponent(Directories, BtSeisx3D, 12, 437, 83, 28);
      addComponent(Directories, TfSeisx3D, 110, 439, 330, 22);
      addComponent(Directories, LbImage, 116, 467, 337, 18);
      addComponent(Directories, BtImage, 12, 487, 83, 28);
      addComponent(Directories, TfImage, 110, 489, 330, 22);
      addComponent(Directories, LbScaling, 116, 517, 337, 18);
      addComponent(Directories, BtScaling, 12, 537, 83, 28);
      addComponent(Directories, TfScaling, 110, 539, 330, 22);
      addComponent(Directories, LbAgc, 116, 567, 337, 18);
      addComponent(Directories, BtAgc, 12, 587, 83, 28);
      addComponent(Directories, TfAgc, 110, 589, 330, 22);
      addComponent(Directories, LbResamp, 116, 617, 337, 18);
      addComponent(Directories, BtResamp, 12, 637, 83, 28);
      addComponent(Directories, TfResamp, 110, 639, 330, 22);
      addComponent(Directories, LbBpass, 116, 667, 337, 18);
      addComponent(Directories, BtBpass, 12, 687, 83, 28);
      addComponent(Directories, TfBpass, 110, 689, 330, 22);
      addComponent(Directories, LbHugeArray, 116, 717, 337, 18);
      addComponent(Directories, BtHugeArray, 12, 737, 83, 28);
      addComponent(Directories, TfHugeArray, 110, 739, 330, 22);
      // The last row's field ends at y 789 + 22 = 811, which has to stay below the 850 pixel
      // preferred height set on the Directories panel.
      addComponent(Directories, LbColourFile, 116, 767, 367, 18);
      addComponent(Directories, BtColourFile, 12, 787, 83, 28);
      addComponent(Directories, TfColourFile, 110, 789, 330, 22);   
                
      addComponent(TimeSlices, LbAnnotTsliceInlines,  10, 20, 150, 24);
      addComponent(TimeSlices, TfTsliceInlineAnnotInc, 155, 20, 50, 24);
      addComponent(TimeSlices, LbTsInline, 210, 20, 100, 24);
      addComponent(TimeSlices, LbAnnotTsliceXlines,  10, 50, 150, 24);
      addComponent(TimeSlices, TfTsliceXlineAnnotInc,  155, 50, 50, 24);
      addComponent(TimeSlices, LbTsXline, 210, 50, 100, 24);
      addComponent(TimeSlices, CkTsliceGridLines,  10, 100, 300, 24);
      addComponent(TimeSlices, LbTsliceScaleType,  10, 200, 200, 24);
      addComponent(TimeSlices, RbTslicePeak, 10, 230, 350, 24);
      addComponent(TimeSlices, RbTsliceFixed, 10, 260, 100, 24);
      addComponent(TimeSlices, TfTsliceFixedScale, 185, 260, 100, 22);      
      addComponent(TimeSlices, BtTsliceColourBar, 10, 331, 100, 40);      

      // Only Save and Cancel are placed on the bottom panel.
      addComponent(BotPanel, BtSave, 18, 20, 101, 39);
      addComponent(BotPanel, BtCancel, 381, 20, 101, 39);

// Now do the tabbed panel

      TabbedPane = new JTabbedPane();
      // The explicit size gives TabbedPane a width of 569 before it is laid out, which the scroll
      // pane's preferred width then reads.
      TabbedPane.setSize(new Dimension(getWidth(), 600));

// Scroll pane

      Scroller = new JScrollPane();
      Scroller.setPreferredSize(new Dimension(TabbedPane.getWidth(), 590));
      // A preferred height of 850 is taller than the 590 pixel viewport, so the scroll pane shows
      // a vertical bar for the sixteen directory rows.
      Directories.setPreferredSize(new Dimension(Scroller.getWidth() - 10, 850));
      Scroller.setViewportView(Directories);

      // The order of addTab is the order of the tabs on screen. The trailing spaces in the titles
      // widen the tabs.
      TabbedPane.addTab("Key Values    ", KeyValues);
      TabbedPane.addTab("Trace Display ", TraceDisplay);
      TabbedPane.addTab("Time Slices   ", TimeSlices);
      TabbedPane.addTab("Map Display   ", MapDisplay);
      TabbedPane.addTab("Format Codes  ", FormatCodes);
      TabbedPane.addTab("Graph Display ", GraphDisplay);
      // The Directories tab shows the scroll pane that wraps the panel, not the panel itself, so
      // the panel is added only as the viewport view.
      TabbedPane.addTab("Directories ", Scroller);
      MidPanel.add(TabbedPane);

// Gaps at top

      JPanel TopPanel = new JPanel();
      // An empty 10 pixel strip in the NORTH slot sets the tabs slightly below the title bar.
      TopPanel.setPreferredSize(new Dimension(getWidth(), 10));
      TopPanel.setLayout(null);

// Put it all together      
            
      contentPane.add(TopPanel, BorderLayout.NORTH);
      contentPane.add(MidPanel, BorderLayout.CENTER);
      contentPane.add(BotPanel, BorderLayout.SOUTH);

      // These groups are filled after the buttons have been set from the defaults. At most one
      // button of each pair can match a stored value, so grouping them late cannot conflict.
      btnGroup1.add(RbDisplayL2R);
      btnGroup1.add(RbDisplayR2L);
      btnGroup2.add(RbPeak);
      btnGroup2.add(RbFixed);
   }
   
//*****************************************************************************
//
//  Utility function to add component and set bounds for it.
//
//*****************************************************************************

   private void addComponent(Container container, Component c,
                             int x, int y, int width, int height)
   {
      // The bounds must be set because every container passed here has a null layout. Without them
      // the component would have zero size and stay invisible.
      c.setBounds(x,y,width,height);
      container.add(c);
   }
   

   /**
    * Shared by the VD Colours and Colour Bar buttons. The dialog always starts from
    * VariableDensityColour, and the flag only decides which field receives the result read back
    * once the dialog constructor has returned.
    */
   private void BtVdColours_actionPerformed(ActionEvent e, boolean Tslice)
   {
      VdColourDlg vcd = new VdColourDlg(this, VariableDensityColour); 
      if(Tslice)
         TimeSliceColour = vcd.GetSelectedColourBar();
      else
         VariableDensityColour = vcd.GetSelectedColourBar();
   }

// Let the user browse for a directory and put it in the text field

   private void Browse_actionPerformed(ActionEvent e, MyTextField tf)
   {
      // The chooser always opens in the JVM working directory taken from user.dir, not in the
      // directory already in the field, and it allows only directories.
      MyFileChooser chooser = new MyFileChooser(new File(System.getProperty("user.dir")),
                                JFileChooser.OPEN_DIALOG, JFileChooser.DIRECTORIES_ONLY,
                                "Select directory for this file type", false);
      String selectedPath = chooser.GetSelectedPath(this);
      // A null path means nothing was chosen, so the field keeps its current text.
      if(selectedPath == null)return;
      tf.setText(selectedPath);
   }

// If changing the display type makes selected options unavailable then grey them out 

   private void AddDisplayTypeRadioListener(JRadioButton but)
   {
      // Every display mode button gets the same listener. It ignores which button fired and reads
      // the current selection state, so the result is the same whichever one was clicked.
      but.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // The colour bar button is enabled only when one of the two variable density modes is
            // selected. For example, clicking Wiggle Trace Only disables it.
            boolean Vd = RbWgVd.isSelected() || RbVdOnly.isSelected();
            BtVdColours.setEnabled(Vd);
         }
      });
   }

   /**
    * The order matters: validate, then choose a file, then mutate and write. Nothing in defaults
    * changes unless every numeric field parses and the user approves a file name.
    */
   private void BtSave_actionPerformed(ActionEvent e)
   {
// Check the number fields before any default is changed

      MyTextField Ints[] = {TfSpByte, TfSpScalar, TfCdpByte, TfXByte, TfYByte, TfInlineByte, TfXlineByte,
                            TfTraceSpacing, TfAnnotIncrement, TfTsliceInlineAnnotInc, TfTsliceXlineAnnotInc};
      // These two lists match exactly the fields that ResetDefaults parses with Integer.parseInt
      // and Float.parseFloat. A field added there must be added here too, or a bad entry would
      // throw partway through updating defaults.
      MyTextField Floats[] = {TfTimeScale, TfFixed, TfXyScalar, TfTsliceFixedScale};
      try
      {
         // Integer.parseInt rejects empty text, spaces and decimals, so "", " 5" and "5.0" all
         // block the save.
         for(int i = 0; i < Ints.length; i++) Integer.parseInt(Ints[i].getText());
         // Float.parseFloat is more lenient. It trims surrounding whitespace and accepts forms
         // such as "1e3", so those entries pass here and parse identically in ResetDefaults.
         for(int i = 0; i < Floats.length; i++) Float.parseFloat(Floats[i].getText());
      }
      catch (NumberFormatException nfe)
      {
         // On any failure the dialog stays open with the user's edits intact, and nothing has been
         // changed or written.
         JOptionPane.showMessageDialog(this, "Invalid number in a numeric field, defaults not saved",
                                       "MeldeBexDlg", JOptionPane.ERROR_MESSAGE);
         return;
      }
      // The chooser opens in the config directory currently stored in defaults. An edited but
      // unsaved config directory field has no effect here.
      JFileChooser fileChooser = new JFileChooser(
               new File(defaults.GetConfigDir()));        
      fileChooser.setDialogTitle("Save defaults to new SegyDefaults file");
      fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      fileChooser.setMultiSelectionEnabled(false);
      String refs[] = new String[1];
      refs[0] = "cfg";
      MyFileFilter filter1 = new MyFileFilter(refs,
                                "ObvaLix Config files,  (*.cfg)");
      // Both filters are offered and the cfg filter starts selected. The filter only affects what
      // is listed, not the name that gets saved.
      fileChooser.addChoosableFileFilter(filter1);
      refs = new String[1];
      refs[0] = "txt";   
      MyFileFilter filter2 = new MyFileFilter(refs,
                                "ObvaLix Config files,  (*.txt)"); 
      fileChooser.addChoosableFileFilter(filter2);                          
      fileChooser.setFileFilter(filter1);
      File ExportFile;
      String tmpath, tmpname, msg;
      // If the dialog is cancelled or closed, the method returns with defaults untouched.
      if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
      {
         ExportFile = fileChooser.getSelectedFile();
         tmpath = ExportFile.getPath();
         tmpname = ExportFile.getName();
         // The extension is added only when the name contains no dot, and it is always .cfg even
         // with the txt filter selected. For example, "site" becomes "site.cfg", while "site.txt"
         // and "v1.2" are kept as typed.
         if(tmpname.indexOf('.') < 0)
         {
            tmpath = tmpath.concat(".cfg");
            ExportFile = new File(tmpath);
         }
      }
      else return;

// Update the defaults and write them to the chosen file

      if(!ResetDefaults(defaults, ExportFile)) return;
      // Reached only when ResetDefaults reports a successful write. On failure the dialog stays
      // open, though the defaults object has already been updated.
      msg = "Saved defaults to file " + ExportFile.getPath();
      JOptionPane.showMessageDialog(this, msg, "MeldeBexDlg",
                                    JOptionPane.INFORMATION_MESSAGE );
      // The dialog is hidden rather than disposed. For this modal dialog, hiding releases the
      // setVisible call in the constructor.
      this.setVisible(false);
   }
   
   private void BtCancel_actionPerformed(ActionEvent e)
   {
      // Cancel hides the dialog without calling ResetDefaults, so any edits, browsed paths and
      // colour choices are dropped and defaults stays as it was.
      this.setVisible(false);
   }
   
   private void BtScaleHelp_actionPerformed(ActionEvent e)
   {
      // This text is a shorter form of the ScaleSpiel text shown on the Trace Display tab.
      String msg = "In the trace display window the maximum excursion (default 3 traces) is set to either\n"
        +"the maximum amplitude within the scale window for the file( Peak option), \n"
        +"or to a fixed user value.\nIn both cases any sample with that value will deflect plus or minus 3 trace widths and all\n"
        +"other samples will be scaled accordingly.\n"
        +"For the peak option no sample will deflect more than the user defined excursion. For the \n"
        +"fixed scalar option the user has the option to allow amplitudes greater than the fixed value to \n"
        +"deflect more than the excursion or be clipped to the excursion width";
      JOptionPane.showMessageDialog(this, msg, "MeldeBexDlg", 
                                    JOptionPane.INFORMATION_MESSAGE );
   }
   
   /**
    * Copies every widget value into defaults in place and then writes the file. It relies on
    * BtSave_actionPerformed having already checked the numeric fields, since a parse failure here
    * would throw after some setters had run.
    */
   private boolean ResetDefaults(MeldeBex_2 defaults, File ExportFile)
   {
      // Byte locations and scalars are stored as typed, with no range check. Each format is the
      // combo index, which matches the SHORT_INT to SINGLE_BYTE codes.
      defaults.SetSpByte(Integer.parseInt(TfSpByte.getText()));
      defaults.SetSpFormat(CbSpFormat.getSelectedIndex());
      defaults.SetSpScalar(Integer.parseInt(TfSpScalar.getText())); 
      defaults.SetCdpByte(Integer.parseInt(TfCdpByte.getText()));
      defaults.SetCdpFormat(CbCdpFormat.getSelectedIndex()); 
      defaults.SetXByte(Integer.parseInt(TfXByte.getText()));
      defaults.SetXFormat(CbXFormat.getSelectedIndex()); 
      defaults.SetYByte(Integer.parseInt(TfYByte.getText())); 
      defaults.SetYFormat(CbYFormat.getSelectedIndex()); 
      defaults.SetInlineByte(Integer.parseInt(TfInlineByte.getText())); 
      defaults.SetInlineFormat(CbInlineFormat.getSelectedIndex()); 
      defaults.SetXlineByte(Integer.parseInt(TfXlineByte.getText()));
      defaults.SetXlineFormat(CbXlineFormat.getSelectedIndex());
      // The combo index 0 or 1 becomes 5 (EBCDIC) or 6 (ASCII), the reverse of the minus 5 used
      // when the dialog loads.
      defaults.SetTextHeaderFormat(CbTextHeaderFormat.getSelectedIndex() + 5);  
      // The buttons are tested in a fixed order, and WG_ONLY is the fallback when none of the
      // first four is selected.
      if(RbWgVa.isSelected())
         defaults.SetTraceDisplayMode(WG_VA);
      else if(RbVaOnly.isSelected())
         defaults.SetTraceDisplayMode(VA_ONLY);         
      else if(RbWgVd.isSelected())
         defaults.SetTraceDisplayMode(WG_VD);
      else if(RbVdOnly.isSelected())
         defaults.SetTraceDisplayMode(VD_ONLY);
      else                            
         defaults.SetTraceDisplayMode(WG_ONLY);
      // This is the value last returned by the VD colour dialog, or the stored value if the dialog
      // was never opened.
      defaults.SetVariableDensityColour(VariableDensityColour);  
      defaults.SetDisplayTraceSpacing(Integer.parseInt(TfTraceSpacing.getText())); 
      defaults.SetDisplayTimeScale(Float.parseFloat(TfTimeScale.getText()));
      defaults.SetDisplayAnnotIncrement(Integer.parseInt(TfAnnotIncrement.getText()));         
      // Only R2L is tested, so an unselected pair stores L2R. The scale type and graph direction
      // below follow the same pattern.
      if(RbDisplayR2L.isSelected())defaults.SetDisplayDirection(R2L);
      else defaults.SetDisplayDirection(L2R);
      if(RbPeak.isSelected())defaults.SetDisplayScaleType(PEAK);
      else defaults.SetDisplayScaleType(FIXED);
      defaults.SetDisplayConstantScalar(Float.parseFloat(TfFixed.getText()));
      defaults.SetMapXyScalar(Float.parseFloat(TfXyScalar.getText()));
      defaults.SetMapAnnotLine(CkAnnotLine.isSelected());
      defaults.SetMapAnnotSp(CkAnnotSp.isSelected());
      // Only the CSEG buttons are tested. IEEE float becomes 6 if CSEG is chosen and 5 otherwise;
      // 8 bit becomes 5 if CSEG is chosen and 8 otherwise.
      if(RbCsegIeeeFloat.isSelected())defaults.SetIeeeFloatCode(6);
      else defaults.SetIeeeFloatCode(5);
      if(RbCsegSingleByte.isSelected())defaults.SetSingleByteCode(5);
      else defaults.SetSingleByteCode(8);
      if(RbGraphR2L.isSelected())defaults.SetGraphPlotDirection(R2L);
      else defaults.SetGraphPlotDirection(L2R);  
      // This is the time slice colour from the Colour Bar button's dialog, or the stored value if
      // that dialog was not used.
      defaults.SetTimeSliceColour(TimeSliceColour);        
      defaults.SetInlineAnnotationIncrement(Integer.parseInt(TfTsliceInlineAnnotInc.getText()));
      defaults.SetXlineAnnotationIncrement(Integer.parseInt(TfTsliceXlineAnnotInc.getText()));
      defaults.SetGridLines(CkTsliceGridLines.isSelected());
      if(RbTslicePeak.isSelected())
         defaults.SetTimeSliceScaleType(PEAK);
      else
         defaults.SetTimeSliceScaleType(FIXED);   

      defaults.SetTimeSliceFixedScale(Float.parseFloat(TfTsliceFixedScale.getText()));  
      // Directory texts are stored exactly as typed, including empty text. No check is made that
      // they exist.
      defaults.SetJarDir(TfJar.getText());
      defaults.SetStartDir(TfStart.getText());
      defaults.SetConfigDir(TfConfig.getText());
      defaults.SetImportDir(TfImport.getText());
      defaults.SetExportDir(TfExport.getText());
      defaults.SetSegy2dDir(TfSegy2D.getText());
      defaults.SetSeisx2dDir(TfSeisx2D.getText());
      defaults.SetSegy3dDir(TfSegy3D.getText());
      defaults.SetSeisx3dDir(TfSeisx3D.getText());
      defaults.SetImageDir(TfImage.getText());
      defaults.SetScalingDir(TfScaling.getText());
      defaults.SetAgcDir(TfAgc.getText());
      defaults.SetResampDir(TfResamp.getText());
      defaults.SetBpassDir(TfBpass.getText());
      defaults.SetHugeArrayDir(TfHugeArray.getText());
      defaults.SetVdColourFileDir(TfColourFile.getText());
      // The edit flag is the last value set, so the write that follows sees every updated value.
      defaults.SetEditFlag(CkEditFlag.isSelected());

// Write them to file

      return CreateDefaultsFile(defaults, ExportFile);
   }
   
   /**
    * Writes a one-line comment header and then lets defaults print its own contents. Returns false
    * only when an IOException is caught.
    */
   private boolean CreateDefaultsFile(MeldeBex_2 defaults, File ExportFile)
   {
      try
      {
         // FileOutputStream truncates an existing file of that name, so choosing an existing
         // config overwrites it with no confirmation. A path that cannot be opened throws
         // FileNotFoundException, an IOException caught below.
         PrintWriter out = new PrintWriter(new FileOutputStream(ExportFile));
         // The leading # marks this header as a comment line in the file.
         out.println("#    ObvaLix Defaults Configuration ");
         defaults.PrintDefaults(out);
         // Flushing and closing release the file, so the content is complete once the success
         // message is shown.
         out.flush();
         out.close();
      }
      catch (IOException e)
      {
         // The error names the full path, and the caller then keeps the dialog open so the user
         // can try another location.
         JOptionPane.showMessageDialog(this, "Error writing defaults file " + ExportFile.getPath(),
                                       "MeldeBexDlg", JOptionPane.ERROR_MESSAGE);
         return false;
      }
      return true;
   }
}

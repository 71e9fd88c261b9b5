/*
 * Builds the application's top menu bar and routes every menu choice back to the owning ObvaLix_2
 * window. Items made through BuildMenuItem or BuildRadioMenuItem share one listener path:
 * AddListener, then MenuItemSelected_actionPerformed, then MyParent.MenuItemSelected. That call
 * receives the item's action command, which is the label text because none is set explicitly. The
 * byte order checkbox is the only item wired separately; it reports its boolean state to
 * HighByteChanged instead. SetFormat, SetView and SetHighByte run the other way, letting the
 * parent move the checked marks to match the loaded file.
 */
package ObvaLix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

//**********************************************************************************
public class TopMenuBar extends JMenuBar
{
  /**
   * Format codes 0 to 8 accepted by SetFormat; only SHORT_INT through SEISX (0 to 7) map to a
   * radio item, so passing DEFAULTS leaves the Format menu selection as it was.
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
   * View codes accepted by SetView; EBCHEAD through SAMPLES (0 to 3) map to View radio items,
   * while BLANK (4) matches no case and changes nothing.
   */
  public static final int EBCHEAD = 0;
  public static final int BINARY = 1;
  public static final int TRACE = 2;
  public static final int SAMPLES = 3;
  public static final int BLANK = 4;
  
  private final JMenu FileMenu;
  private final JMenu ViewMenu;
  private final JMenu FormatMenu;
  private final JMenu HighByteMenu;
  private final JMenu DisplayMenu;
  private final JMenu ExportMenu;
  private final JMenu Menu3D;
  private final JMenu TraceOpsMenu;
  private final JMenu HelpMenu;
  
  /**
   * Each item's label doubles as the command string the parent receives, so editing any label text
   * below changes what MenuItemSelected is asked to handle.
   */
  private final JMenuItem OpenItem;
  private final JMenuItem SegyListItem;
  private final JMenuItem Segys_FileItem;
  private final JMenuItem ReloadItem;
  private final JMenuItem ImportDefaultsItem;
  private final JMenuItem ExportDefaultsItem;
  private final JMenuItem InvalidSegysItem;
  private final JMenuItem ResetWarningDlgs;
  private final JMenuItem ExitItem;
  private final JMenuItem TraceDisplayItem;
  private final JMenuItem TraceDisplay3DItem;
  private final JMenuItem DisplayParmsItem;
  private final JMenuItem Map2DItem;
  private final JMenuItem Map3DItem;
  private final JMenuItem FloatDisplayItem;
  private final JMenuItem PolyReptItem;
  private final JMenuItem MinMaxItem;
  private final JMenuItem MultiMinMaxItem;
  private final JMenuItem SearchItem;
  private final JMenuItem GraphItem;
  private final JMenuItem CurrentByteTableItem;
  private final JMenuItem HistogramItem;
  private final JMenuItem DiagnosticsItem;
  private final JMenuItem SpCheckItem;
  private final JMenuItem ExportXysItem;
  private final JMenuItem ExportP190Item;
  private final JMenuItem ExportUserItem;
  private final JMenuItem ExportBinsItem;
  private final JMenuItem ExportEbcdicItem;
  private final JMenuItem ExportSegyItem;
  private final JMenuItem ExportBulkSegyItem;
  private final JMenuItem MergeSegyItem;
  private final JMenuItem ExportPolySegyItem;
  private final JMenuItem PadTracesItem;
  private final JMenuItem ExportSxItem;
  private final JMenuItem Sx2CsegItem;
  private final JMenuItem StripesItem;
  private final JMenuItem ExpSampItem;
  private final JMenuItem HardCopyItem;
 
  /**
   * Second instances of items that also sit on the Display menu; a Swing component can belong to
   * only one container, so the 3D menu needs its own copies. Because their labels match the
   * originals, both copies send the parent the same command string.
   */
  private final JMenuItem TraceDisplay3DItem2;
  private final JMenuItem DisplayParmsItem2;
  private final JMenuItem TimeSliceItem;
  private final JMenuItem Map3DItem2;
  private final JMenuItem Subset3DItem;
  private final JMenuItem Scan3DItem;
  private final JMenuItem Sx3DItem;
  private final JMenuItem BulkSx3DItem;
  private final JMenuItem LmkGridItem;
  private final JMenuItem EncPolyItem;
  private final JMenuItem ExpGth3DItem;
  private final JMenuItem Scan3DGthItem;
  
  private final JMenuItem AmpScaleItem;
  private final JMenuItem AgcScaleItem;
  private final JMenuItem ResampleItem;
  private final JMenuItem BandpassItem;
  private final JMenuItem TimeShiftItem;
  private final JMenuItem MuteItem;
  
  private final JMenuItem AboutItem;
  private final JMenuItem HelpItem;
  private final JMenuItem LicenseTermsItem;
  private final JMenuItem HomeDirItem;
  private JMenuItem ExportSeisWareItem;
  private JMenuItem ExportSeisWare3DItem;
  
  private final JRadioButtonMenuItem EbcdicItem;
  private final JRadioButtonMenuItem BinaryItem;
  private final JRadioButtonMenuItem TraceItem;
  private final JRadioButtonMenuItem SamplesItem;
  
  private final JRadioButtonMenuItem ShortItem;
  private final JRadioButtonMenuItem LongItem;
  private final JRadioButtonMenuItem IbmItem;
  private final JRadioButtonMenuItem IeeeItem;
  private final JRadioButtonMenuItem ByteItem;
  private final JRadioButtonMenuItem EbcFormatItem;
  private final JRadioButtonMenuItem AsciiItem;
  private final JRadioButtonMenuItem SeisxItem;
  
  /**
   * Wired in the constructor without AddListener, so toggling it never calls MenuItemSelected,
   * only HighByteChanged.
   */
  private final JCheckBoxMenuItem HighByteItem;
  /**
   * Owning window that receives every menu event; it is assigned first in the constructor so that
   * no listener can fire before it is set.
   */
  private final ObvaLix_2 MyParent;
  
  //*************************************************************
  protected TopMenuBar(ObvaLix_2 sgytool)
  {
    // All menu and item fields are final, so each must be assigned exactly once in this
    // constructor before it returns.
    MyParent = sgytool;
    
    //File menu
    FileMenu = new JMenu("File");
    FileMenu.setMnemonic('F');
    
    SegyListItem = BuildMenuItem("Open SEGYS from SegyTracker SegyList file", 'S');
    Segys_FileItem = BuildMenuItem("Open SEGYS from ASCII file", 'A');
    // Items are created in one order but shown in the order of the add calls below; the add
    // sequence alone decides their position in the menu.
    OpenItem = BuildMenuItem("Open", 'O');
    ReloadItem = BuildMenuItem("Refresh Current File", 'R');
    ImportDefaultsItem = BuildMenuItem("Import Defaults File", 'D');
    ExportDefaultsItem = BuildMenuItem("Edit Defaults and Export Defaults File", 'E');
    InvalidSegysItem = BuildMenuItem("Show invalid SEGYs", 'I');
    ResetWarningDlgs = BuildMenuItem("Reset All Warning Dialogs", 'W');
    ExitItem = BuildMenuItem("Exit", 'X');
    
     
    FileMenu.add(OpenItem);
    FileMenu.add(SegyListItem);
    FileMenu.add(Segys_FileItem);
    FileMenu.setMnemonic('F');
    FileMenu.addSeparator();
    FileMenu.add(ImportDefaultsItem);
    FileMenu.add(ExportDefaultsItem);
    FileMenu.addSeparator();
    FileMenu.add(InvalidSegysItem);
    FileMenu.addSeparator();
    FileMenu.add(ReloadItem);
    FileMenu.addSeparator();
    FileMenu.add(ResetWarningDlgs);
    FileMenu.addSeparator();
    FileMenu.add(ExitItem);
    
    //View Menu
    ViewMenu = new JMenu("View");
    ViewMenu.setMnemonic('V');
    
    ButtonGroup ViewGroup = new ButtonGroup();
    
    // The initial checked flags match the defaults the bar starts with: Trace Header view here and
    // 32 Bit Integer format below.
    EbcdicItem = BuildRadioMenuItem("EBCDIC Header", false);
    BinaryItem = BuildRadioMenuItem("Binary Header", false);
    TraceItem = BuildRadioMenuItem("Trace Header", true);
    SamplesItem = BuildRadioMenuItem("Sample Values", false);
    
    // The ButtonGroup keeps at most one view checked; selecting any item, by a click or by
    // SetView, clears the others.
    ViewGroup.add(EbcdicItem);
    ViewGroup.add(BinaryItem);
    ViewGroup.add(TraceItem);
    ViewGroup.add(SamplesItem);
    
    ViewMenu.add(EbcdicItem);
    ViewMenu.add(BinaryItem);
    ViewMenu.add(TraceItem);
    ViewMenu.add(SamplesItem);
    
    //Format menu
    FormatMenu = new JMenu("Format");
    // 'O' rather than 'F', because Alt+F already opens the File menu.
    FormatMenu.setMnemonic('O');
    
    ButtonGroup FormatGroup = new ButtonGroup();
    
    ShortItem = BuildRadioMenuItem("16 Bit Integer", false);
    LongItem = BuildRadioMenuItem("32 Bit Integer", true);
    IbmItem = BuildRadioMenuItem("IBM Float", false);
    IeeeItem = BuildRadioMenuItem("IEEE Float", false);
    ByteItem = BuildRadioMenuItem("Single Byte", false);
    EbcFormatItem = BuildRadioMenuItem("EBCDIC", false);
    AsciiItem = BuildRadioMenuItem("ASCII", false);
    SeisxItem = BuildRadioMenuItem("SeisX / SeisWare", false);
    
    // Only one format stays checked; SetFormat depends on this group to clear the previous choice
    // when it selects a new one.
    FormatGroup.add(ShortItem);
    FormatGroup.add(LongItem);
    FormatGroup.add(IbmItem);
    FormatGroup.add(IeeeItem);
    FormatGroup.add(ByteItem);
    FormatGroup.add(EbcFormatItem);
    FormatGroup.add(AsciiItem);
    FormatGroup.add(SeisxItem);
    
    FormatMenu.add(ShortItem);
    FormatMenu.add(LongItem);
    FormatMenu.add(IbmItem);
    FormatMenu.add(IeeeItem);
    FormatMenu.add(ByteItem);
    FormatMenu.add(EbcFormatItem);
    FormatMenu.add(AsciiItem);
    FormatMenu.add(SeisxItem);
    
    HighByteMenu = new JMenu("Byte Order");
    HighByteMenu.setMnemonic('B');
    // Starts checked, so the bar begins in high byte order until SetHighByte or a click changes
    // it.
    HighByteItem = new JCheckBoxMenuItem("High Byte Order", true);
    // A dedicated listener is used because the parent needs the new on/off state rather than the
    // label text.
    HighByteItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        HighByte_actionPerformed(e);
      }
    });
    HighByteMenu.add(HighByteItem);
    
    //Display menu
    DisplayMenu = new JMenu("Display");
    
    TraceDisplayItem = BuildMenuItem("Trace display", 'T');
    TraceDisplay3DItem = BuildMenuItem("3D Trace display", 'I');
    // Same label and mnemonic as TraceDisplay3DItem, so the parent cannot tell which menu the
    // choice came from; the same holds for DisplayParmsItem2 and Map3DItem2.
    TraceDisplay3DItem2 = BuildMenuItem("3D Trace display", 'I');
    DisplayParmsItem = BuildMenuItem("Trace display parameters", 'P');
    DisplayParmsItem2 = BuildMenuItem("Trace display parameters", 'P');
    Map2DItem = BuildMenuItem("Draw selected 2D lines on map", '2');
    Map3DItem = BuildMenuItem("Draw current 3D on map", '3');
    Map3DItem2 = BuildMenuItem("Draw current 3D on map", '3');
    FloatDisplayItem = BuildMenuItem("Show current file in floating window", 'F');
    PolyReptItem = BuildMenuItem("Summary of all data within map polygon", 'R');
    MinMaxItem = BuildMenuItem("Min/Max values at current byte", 'M');
    MultiMinMaxItem = BuildMenuItem("Multiple Min/Max values for all selected files", 'A');
    SearchItem = BuildMenuItem("Search for defined header value(s)", 'E');
    GraphItem = BuildMenuItem("Graph of current byte", 'G');
    CurrentByteTableItem = BuildMenuItem("Show current byte location in table view", 'T');
    HistogramItem = BuildMenuItem("Histograms or graphs of amplitude values", 'H');
    DiagnosticsItem = BuildMenuItem("Diagnostic display", 'D');
    SpCheckItem = BuildMenuItem("Scan SP range for errors", 'S');
    
    DisplayMenu.add(TraceDisplayItem);
    DisplayMenu.add(TraceDisplay3DItem);
    DisplayMenu.add(DisplayParmsItem);
    DisplayMenu.add(Map2DItem);
    DisplayMenu.add(Map3DItem);
    DisplayMenu.add(FloatDisplayItem);
    DisplayMenu.add(PolyReptItem);
    DisplayMenu.add(MinMaxItem);
    DisplayMenu.add(MultiMinMaxItem);
    DisplayMenu.add(SearchItem);
    DisplayMenu.add(GraphItem);
    DisplayMenu.add(CurrentByteTableItem);
    DisplayMenu.add(HistogramItem);
    DisplayMenu.add(DiagnosticsItem);
    DisplayMenu.add(SpCheckItem);
    
    
    //Export Menu
    ExportMenu = new JMenu("Export");
    
    ExportXysItem = BuildMenuItem("Export XYs to ASCII File", 'X');
    ExportP190Item = BuildMenuItem("Export XYs to P1/90 formatted File", 'X');
    ExportUserItem = BuildMenuItem("Export header values to ASCII", 'U');
    ExportBinsItem = BuildMenuItem("Export 3D bin locations to ASCII", 'B');
    ExportEbcdicItem = BuildMenuItem("Export EBCDIC header to ASCII", 'E');
    ExportSegyItem = BuildMenuItem("Export to SEGY file", 'S');
    ExportBulkSegyItem = BuildMenuItem("Bulk SEGY export", 'M');
    MergeSegyItem = BuildMenuItem("Merge SEGY files into single file", 'C');
    ExportPolySegyItem = BuildMenuItem("Export 2D/3D subset within map polygon", 'P');
    PadTracesItem = BuildMenuItem("Pad or truncate variable length traces", 'V' );
    ExportSxItem = BuildMenuItem("Export selected files to SeisX / SeisWare format", 'F');
    Sx2CsegItem = BuildMenuItem("Convert SeisX / SeisWare files to standard CSEG SEGY", 'G');
    StripesItem = BuildMenuItem("Export SEGY with diagonal blank stripes", 'D');
    HardCopyItem = BuildMenuItem("Create wiggle trace image file for hardcopy", 'H');
    ExpSampItem = BuildMenuItem("Export time and sample values to text file", 'T');
    
    ExportMenu.add(ExportXysItem);
    ExportMenu.add(ExportP190Item);
    ExportMenu.add(ExportUserItem);
    ExportMenu.add(ExportBinsItem);
    ExportMenu.add(ExportEbcdicItem);
    ExportMenu.add(ExportSegyItem);
    ExportMenu.add(ExportBulkSegyItem);
    ExportMenu.add(MergeSegyItem);
    ExportMenu.add(ExportPolySegyItem);
    ExportMenu.add(PadTracesItem);
    ExportMenu.add(ExportSxItem);
    ExportMenu.add(Sx2CsegItem);
    ExportMenu.add(StripesItem);
    ExportMenu.add(HardCopyItem);
    ExportMenu.add(ExpSampItem);
    
    
    // ** 3D Menu **
    Menu3D = new JMenu("3D");
    
    Scan3DItem = BuildMenuItem("Scan 3D inlines / xlines for errors", '3');
    TimeSliceItem = BuildMenuItem("Draw time slices", 'T');
    
    Subset3DItem = BuildMenuItem("Export 3D subset or pad to constant xlines / inline", 'S');
    Sx3DItem = BuildMenuItem("Export 3D to SeisX / SeisWare format with indx file", 'X');
    BulkSx3DItem = BuildMenuItem("Bulk export selected 3Ds to SeisX / SeisWare format with indx files", 'B');
    LmkGridItem = BuildMenuItem("Define Landmark Master Grid Corners", 'L');
    EncPolyItem = BuildMenuItem("Draw enclosing polygon around current 3D", 'E');
    ExpGth3DItem = BuildMenuItem("Export subset of 3D gathers", 'G');
    Scan3DGthItem = BuildMenuItem("Scan 3D Gathers file", 'N');
    
    // The three duplicated Display items are placed here among the 3D specific actions.
    Menu3D.add(TraceDisplay3DItem2);
    Menu3D.add(TimeSliceItem);
    Menu3D.add(Map3DItem2);
    Menu3D.add(Scan3DItem);
    Menu3D.add(Subset3DItem);
    Menu3D.add(Sx3DItem);
    Menu3D.add(BulkSx3DItem);
    Menu3D.add(LmkGridItem);
    Menu3D.add(EncPolyItem);
    Menu3D.add(ExpGth3DItem);
    Menu3D.add(Scan3DGthItem);
    
    // ** Trace Operations Menu**
    TraceOpsMenu = new JMenu("Trace Operations");
    
    AmpScaleItem = BuildMenuItem("Single gate amplitude scaling", 'A');
    AgcScaleItem = BuildMenuItem("Sliding gate AGC scaling", 'G');
    ResampleItem = BuildMenuItem("Change sample rate of trace samples", 'R');
    BandpassItem = BuildMenuItem("Apply Butterworth bandpass filter", 'B');
    TimeShiftItem = BuildMenuItem("Apply static shifts to output traces",'S');
    MuteItem = BuildMenuItem("Mute trace to specified time", 'M');
    
    TraceOpsMenu.add(AmpScaleItem);
    TraceOpsMenu.add(AgcScaleItem);
    TraceOpsMenu.add(ResampleItem);
    TraceOpsMenu.add(BandpassItem);
    TraceOpsMenu.add(TimeShiftItem);
    TraceOpsMenu.add(MuteItem);

    //Help Menu
    HelpMenu = new JMenu("Help");
    HelpMenu.setMnemonic('H');
    
    HelpItem = BuildMenuItem("Online help  (Internet access required)", 'H');
    AboutItem = BuildMenuItem("About ObvaLix", 'A');
    LicenseTermsItem = BuildMenuItem("License Terms", 'T');
    HomeDirItem = BuildMenuItem("Show Home Directory", 'D');
    
    HelpMenu.add(HelpItem);
    HelpMenu.add(AboutItem);
    HelpMenu.add(LicenseTermsItem);
    HelpMenu.add(HomeDirItem);
    
    // Menus appear on the bar from left to right in the order of these add calls.
    add(FileMenu);
    add(ViewMenu);
    add(FormatMenu);
    add(HighByteMenu);
    add(DisplayMenu);
    add(ExportMenu);
    add(Menu3D);    
    add(TraceOpsMenu);
    add(HelpMenu);
  }
  
 //**************************************************************
  private JMenuItem BuildMenuItem(String label, char nmem)
  {
     // The char mnemonic widens to an int key code; for capital letters and digits such as 'S' or
     // '2', the char value equals the matching KeyEvent code.
     JMenuItem item = new JMenuItem(label, nmem);
     // Every built item is registered here, so any new menu entry created through this helper is
     // forwarded to the parent with no further wiring.
     AddListener(item);
     return item;
  }
  
  private JRadioButtonMenuItem BuildRadioMenuItem(String label, boolean checked)
  {
     // The checked flag only sets the starting state; exclusivity comes from whichever ButtonGroup
     // the caller adds the item to.
     JRadioButtonMenuItem item = new JRadioButtonMenuItem(label, checked);
     AddListener(item);
     return item;
  }
  
  /**
   * Each call attaches a new anonymous listener, so calling this twice for the same item would
   * make the parent receive every selection twice.
   */
  private void AddListener(JMenuItem item)
  {
    item.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Radio items also reach this path, so choosing "IBM Float" sends that label string, in
        // the same way as a plain command item.
        MenuItemSelected_actionPerformed(e);
      }
    });
  }
  
  protected void MenuItemSelected_actionPerformed(ActionEvent e)
  {
    // No item sets an explicit action command, so getActionCommand returns the label text; for
    // example, clicking the Exit item sends "Exit".
    String arg = e.getActionCommand();
    MyParent.MenuItemSelected(arg);
  }
  
  private void HighByte_actionPerformed(ActionEvent e)
  {
    // By the time the action fires, the checkbox has already toggled, so isSelected reports the
    // new state: true for high byte order, false otherwise.
    MyParent.HighByteChanged(HighByteItem.isSelected());
  }
   
 //**********************************************************************
  protected void SetFormat( int format)
  {
    // setSelected on a grouped radio item updates only the checked mark and the group; it fires no
    // action event, so syncing here does not echo a MenuItemSelected call back to the parent.
    switch (format)
    {
      case SHORT_INT:
        ShortItem.setSelected(true);
        break;
        
      case LONG_INT:
        LongItem.setSelected(true);
      break;
      
      case IBM_FLOAT:
        IbmItem.setSelected(true);
      break;
      
      case IEEE_FLOAT:
        IeeeItem.setSelected(true);
      break;
      
      case SINGLE_BYTE:
         
        ByteItem.setSelected(true);
        break;
        
      case EBCDIC:
        
        EbcFormatItem.setSelected(true);
      break;
      
      case ASCII:
        
        AsciiItem.setSelected(true);
      break;
      
      case SEISX:
        
        SeisxItem.setSelected(true);
      break;
      // DEFAULTS and any other unmatched code fall here and leave the current format checked.
      default:
        break;
    }
  }
  
 //**************************************************************
  protected void SetView( int view)
  {
    
    // Cases are keyed to the view constants; EBCHEAD is handled last, but order does not matter
    // because every case ends in break.
    switch (view)
    {
      case BINARY:
          BinaryItem.setSelected(true);
      break;
      
      case TRACE:
          TraceItem.setSelected(true);
      break;
      
      case SAMPLES:
          SamplesItem.setSelected(true);
      break;
      
      case EBCHEAD:
           EbcdicItem.setSelected(true);
      break;
      
      // BLANK and unknown codes leave the current view selection untouched.
      default:
      break;
    }
  }
  
  protected void SetHighByte(boolean high)
  {
    // setState changes only the check mark and fires no action event, so HighByteChanged is not
    // called back when the parent syncs this item.
    HighByteItem.setState(high);
  }
}

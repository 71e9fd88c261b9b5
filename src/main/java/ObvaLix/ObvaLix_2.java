/*
 * Builds the main window of a SEGY viewer and editor and routes every user action to the open
 * file. Files enter a shared working-set vector from the open dialog, list files, ASCII files,
 * drag and drop, clipboard paste or command-line arguments; a WorkingSetDlg is rebuilt over that
 * vector each time. Opening an entry creates a Segy_2, an Edit and a SegyDisplay, then hands them
 * to the edit panel and the lazily built OperationFunctions. Toolbar view and format choices, the
 * trace slider and the edit byte each rebuild the styled grid text in ShowSegy. Byte positions and
 * screen character offsets are converted both ways using fixed row widths.
 */
package ObvaLix;

import FileDrop.FileDrop_2;

import MyUtils.InvalidSegys;
import MyUtils.MyArrayList;
import MyUtils.MyBufferedReader;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyUrl;

import Segy.Segy_2;

import SegyAppInterface.SegyAppInterface_2;

import MeldeBex.MeldeBexDlg;
import MeldeBex.MeldeBex_2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class ObvaLix_2 extends JFrame implements MouseListener
{
  /**
   * Format codes 0 to 7 as used by the toolbar, the menu and the edit code; the menu maps each
   * label to one of these.
   */
  static public final int SHORT_INT     = 0;
  static public final int LONG_INT	= 1;
  static public final int IBM_FLOAT 	= 2;
  static public final int IEEE_FLOAT 	= 3;
  static public final int SINGLE_BYTE 	= 4;
  static public final int EBCDIC 	= 5;
  static public final int ASCII 	= 6;
  static public final int SEISX 	= 7;


  /**
   * View codes. BLANK also serves as a format value in the layout checks below, where its value 4
   * is the same as SINGLE_BYTE, so those branches give the one-byte-per-cell layout.
   */
  static public final int EBCHEAD       = 0;
  static public final int BINARY	= 1;
  static public final int TRACE 	= 2;
  static public final int SAMPLES 	= 3;
  static public final int BLANK	        = 4;


  static public final int R2L		= 0;
  static public final int L2R 		= 1;

  static public final int PEAK		= 0;
  static public final int CONSTANT 	= 1;

  /**
   * Status codes; only OK is sent to the parent here, once the constructor finishes.
   */
  static public final int WAITING 	= 0;
  static public final int FAILED 	= 1;
  static public final int OK 		= 2;

  private TopToolBar		TopBar;
  private TopMenuBar		MenuBar;
  private JCheckBox             CkEditFlag;
  private BottomStatusPanel	BottomStatus;
  private EditPanel   		EditBox = null;
  /**
   * The file now open, or null before any file is opened and after the working set is emptied;
   * most handlers return early or rely on it being non-null.
   */
  private Segy_2             	segy = null;
  /**
   * Index into WorkingSetFiles of the current entry; it is set to the old vector size before new
   * files are added, so it points at the first added file.
   */
  private int 			FileIndex;
  private boolean               AllowUndo;
  static private String         JarPath;
  private String                Licensee;
  private MyDirectories         MyDirs;
  private InvalidSegys          BadSegys;
  private boolean               ShowUndoDisabledDlg;
  private EditFunctions         EditFunct;
  private OperationFunctions    OperFunct;
  private String		SegyView;
  private SegyDisplay		disp;
  /**
   * Trace-count limit above which opening a file, when warnings are on, may show the undo-disabled
   * dialog.
   */
  static private final int    	BigFile = 100000;
  final private String 		Version;
  private JTextPane		Display;
  private int 			CurrentTrace;
  private Edit			edit;
  /**
   * Format in effect before the latest change, used to restore the toolbar when FormatChanged
   * rejects a format and to pass the old format to NewSampFormat.
   */
  private int 			PreviousFormat;
  /**
   * Static and set to null in the constructor; it is passed unchanged to EditFunctions when that
   * object is created.
   */
  private static HistoryCollection Histories;
  private Cursor		MyCursor;
  /**
   * Working-set entries (WorkingSet objects) shared with the working-set dialog, the edit
   * functions and the operation functions.
   */
  private final Vector 		WorkingSetFiles;
  private WorkingSetDlg		working;
  /**
   * Arguments are read by position: index 0 is the jar directory, index 1 is either EDITOFF or the
   * first SEGY path.
   */
  private static String[]	ArgFiles;
  private JScrollPane		MainScroller;
  /**
   * Once set, the read-only warning is not shown again during this window's life.
   */
  private boolean               ReadOnlyWarning;
  private MeldeBex_2        defaults;
  /**
   * These static fields are shared by all instances and are overwritten by each constructor.
   */
  static private SegyAppInterface_2 	MyParent;
  private boolean               EditFlag;
  static private MyFileChooser  SegyChooser;
  static private boolean        EditEnabled;
  private JTabbedPane           ViewTab;
  private SegyDescriptiveViewPanel   DesPanel;
  private JScrollPane           DescriptiveScroller;
  private InputMap              inputmap;
  private ActionMap             actionmap;


  /**
   * Order matters here: defaults must load before MyDirectories is built from them, JarPath must
   * be known before the icon and Licensee.txt are read, and the components must exist before
   * FilesFromArgs can open the working-set dialog.
   */
  public ObvaLix_2(SegyAppInterface_2 parent, String[] args)
  {
    MyParent   = parent;
    ArgFiles   = args;
    SegyChooser = null;
    Version    = "15.0";
    setTitle("ObvaLix Version " + Version);
    ReadOnlyWarning = false;
    // The home-directory defaults file is looked for as .cfg, then as .txt; if neither exists, a
    // MeldeBex_2 built with no file is used.
    File df = new File(System.getProperty("user.home")+File.separator+
                       "ObvaLix_Defaults.cfg");
    if(!df.exists())
        df = new File(System.getProperty("user.home")+File.separator+
                      "ObvaLix_Defaults.txt");
    if(!df.exists()) defaults = new MeldeBex_2();
    else defaults = new MeldeBex_2(df);
    EditEnabled = true;
    // EDITOFF as the second argument disables editing and also stops FilesFromArgs from treating
    // the arguments as file paths.
    if(ArgFiles.length > 1)
    {
     if(ArgFiles[1].equals("EDITOFF")) EditEnabled = false;
    }
    MyDirs = new MyDirectories(defaults);
    if(ArgFiles.length > 0) MyDirs.SetDirectory(new File(ArgFiles[0]),MyDirectories.JAR_DIR);
    JarPath = MyDirs.GetDirectoryPath(MyDirectories.JAR_DIR);
    getContentPane().setLayout(new BorderLayout());
    CkEditFlag = new JCheckBox("Write edit flag 'SGT ' in bytes 3121-3124 "+
                 "of EBCDIC header if SEGY altered from original",
                 defaults.GetEditFlag());
    // Keeps EditFlag in step with the checkbox; the flag is also set once from the initial check
    // state after the frame is shown.
    CkEditFlag.addActionListener(new ActionListener()
	     {
	       public void actionPerformed(ActionEvent e)
	       {
                 EditFlag = CkEditFlag.isSelected();
	       }
	     });
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    JPanel topjp = new JPanel();
    topjp.setLayout(new BorderLayout());
    TopBar 	= new TopToolBar(this);
    topjp.add("North",TopBar);
    topjp.add("South", CkEditFlag);
    panel.add("North", topjp);
    MenuBar 	= new TopMenuBar(this);
    setJMenuBar(MenuBar);
    Display 	= new JTextPane();
    Display.setBackground(new Color(255,255,255));
    Display.setEditable(false);
    Display.addMouseListener(this);
    MainScroller = new JScrollPane(Display);
    panel.add("Center", MainScroller);
    ViewTab = new JTabbedPane();
    // Adding MainScroller to the tab pane takes it out of the panel it was first added to, because
    // a Swing component has only one parent; ViewTab then replaces it as the panel's centre.
    ViewTab.add("Grid view", MainScroller);
    DesPanel = new SegyDescriptiveViewPanel();
    DescriptiveScroller = new JScrollPane(DesPanel);
    ViewTab.add("Descriptive view", DescriptiveScroller);
    panel.add("Center", ViewTab);
    JPanel BottomPanels = new JPanel();
    BottomPanels.setLayout(new BorderLayout());
    BottomStatus = new BottomStatusPanel(this);
    EditBox = new EditPanel(this);
    BottomPanels.add("North", EditBox);
    EditBox.setVisible(false);
    EditBox.DisablePanel(EditEnabled);
    BottomPanels.add("South", BottomStatus);
    panel.add("South", BottomPanels);
    BottomStatus.ShowTraceComponents(false);
    // The edit panel starts hidden with the blank layout; OpenNewFile makes it visible once a file
    // is loaded.
    EditBox.ChangeView(BLANK,false);
    getContentPane().add("Center", panel);
    ImageIcon icon = new ImageIcon(JarPath+File.separator+"ObvaLix.gif");
    setIconImage(icon.getImage());
    Display.setFont(new Font("DIALOG",Font.BOLD,18));
    File ef = new File( JarPath + File.separator + "Licensee.txt");
    // The welcome and usage text naming the licensee is shown only when Licensee.txt exists in the
    // jar directory; if reading fails, Licensee stays null and that null is inserted into the
    // text.
    if(ef.exists())
    {
      try
      {
	BufferedReader buff = new BufferedReader( new FileReader(ef));
	Licensee = buff.readLine();
        buff.close();
      }
      catch(IOException ioe)
      {
        System.out.println("IO Error reading file "+ef.getPath());
      }
      String Legal = "\n\n        This application is for the  exclusive use "+
                     "of \n\n                  "+Licensee+
                     "\n\n    Useage by anyone other than the above is prohibited"+
                     "\n\n\n\n\nOpen SEGY files using the 'File/Open' menu item,"+
                     "\n\n      or drag and drop files from a file browser,"+
                     "\n\n      or copy and paste from a file browser."+
                     "\n\n      Note: Select Grid view or Descriptive view before pasting.";
      Display.setText(Legal);
    }
    Histories  = null;
    WorkingSetFiles = new Vector();
    working	= null;
    FileIndex  	= 0;
    AllowUndo   = true;
    edit 	= null;
    EditFunct	= null;
    OperFunct	= null;
    BadSegys = new InvalidSegys(this);
    // Command-line files are added only when a path can follow the jar directory argument.
    if(ArgFiles.length > 1) FilesFromArgs();
    setSize(830,740);
    SetLnF("Metal");
    setVisible(true);
    EditFlag = CkEditFlag.isSelected();
    ShowUndoDisabledDlg = true;
    parent.SetStatus(OK);
    // Files dropped on the tab pane go through the same validation path as pasted files.
    new FileDrop_2(ViewTab, new FileDrop_2.Listener()
         {
           public void filesDropped( File[] files )
           {
             AddDroppedFiles(files);
           }
         });
    RegisterKeystrokes();
  }

  private void RegisterKeystrokes()
  {
    // WHEN_IN_FOCUSED_WINDOW makes the binding fire wherever focus is inside this frame, not only
    // when the tab pane has focus.
    inputmap = ViewTab.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    actionmap = ViewTab.getActionMap();
    GetKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK, "Paste");
  }

  /**
   * Binds the key combination to an action named mnem; the action only does something for "Paste",
   * which reads files from the clipboard.
   */
  private void GetKeyStroke(int kev, int aev, String mnem)
  {
    final String cmd = mnem;
    inputmap.put(KeyStroke.getKeyStroke(kev, aev), mnem);
    actionmap.put(mnem, new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        if(cmd.equals("Paste"))AddPastedFiles();
      }
    });
  }

  /**
   * Replaces the defaults with a chosen file and pushes them into each object that holds a copy.
   * MyDirs is rebuilt before the SEGY chooser directory is reset, so the chooser picks up the new
   * start directory. Cancelling the chooser changes nothing.
   */
  protected void ImportDefaults()
  {
    MyFileChooser chooser = new MyFileChooser(new File(System.getProperty("user.home")),0,0,
                           "Open existing SegyDefaults file", false);
    chooser.AddFilter(new String[]{"cfg"},"Config files  (*.cfg )",true);
    chooser.AddFilter(new String[]{"txt"},"txt files  (*.txt )",false);
    chooser.SetFileFilter();
    File df = chooser.GetSelectedFile(this);
    if(df == null) return;
    defaults = new MeldeBex_2(df);
    if(edit != null)
      edit.SetDefaults(defaults);
    if(OperFunct != null)
      OperFunct.RefreshDispParms(segy,defaults);
    MyDirs = new MyDirectories(defaults);
    if(SegyChooser != null)
      SegyChooser.setCurrentDirectory(MyDirs.GetDirectory(MyDirectories.START_DIR));
    SetLnF("Metal");
  }

  /**
   * A missing defaults object is replaced by a fresh one before the dialog is opened; afterwards
   * the same object is passed again to the edit and operation objects, and the directories are
   * rebuilt from it.
   */
  protected void ExportDefaults()
  {
    if(defaults == null) defaults = new MeldeBex_2();
    new MeldeBexDlg(this, defaults);
    if(edit != null)
      edit.SetDefaults(defaults);
    if(OperFunct != null)
      OperFunct.RefreshDispParms(segy,defaults) ;
    MyDirs = new MyDirectories(defaults);
  }

  /**
   * Runs on both window closing and the Exit menu item: it saves the invalid-file list, deletes
   * histories if edits were made, and tells the parent the viewer is finished.
   */
  protected void CleanUp()
  {
    BadSegys.SaveToFile();
    if(EditFunct != null)
      EditFunct.DeleteHistories();
    MyParent.Finished();
  }

  protected void processWindowEvent(WindowEvent e)
  {
    // The default handling runs first, then cleanup.
    super.processWindowEvent( e );
    if(e.getID() == WindowEvent.WINDOW_CLOSING)
      CleanUp();
  }

  public String GetLicensee()
  {
    return	Licensee;
  }

  /**
   * Copies arguments 1 to the end as paths; argument 0, the jar directory, is left out.
   */
  private void FilesFromArgs()
  {
    if(ArgFiles[1].equals("EDITOFF")) return;
    String[] SegyFiles  = new String[ArgFiles.length - 1];
    System.arraycopy(ArgFiles, 1, SegyFiles, 0, SegyFiles.length);
    AddFiles(SegyFiles);
  }

  /**
   * Valid files are appended without a duplicate check, and invalid ones are recorded in BadSegys
   * with one message for the whole batch. A new WorkingSetDlg is built over the whole vector, and
   * the first added file is highlighted only if at least one was valid.
   */
  public void AddFiles(String[] SegyFiles)
  {
    boolean BadSegy = false;
    FileIndex = WorkingSetFiles.size();
    for(int i=0; i<SegyFiles.length; i++)
    {
      WorkingSet set = new WorkingSet( new File(SegyFiles[i]));
      if( set.IsValidSegy())
        WorkingSetFiles.add(set);
      else
      {
        BadSegys.Add(SegyFiles[i], set.GetInvalidFile());
        BadSegy = true;
      }
    }
    if(BadSegy)
    {
      JOptionPane.showMessageDialog(this,
        "Invalid SEGY(s) encountered.\n"+
        "Click 'Show Invalid SEGYs' button or menu item\n"+
        "to see list of invalid files","ObvaLix", JOptionPane.INFORMATION_MESSAGE);
    }
    working = new WorkingSetDlg(this, WorkingSetFiles);
    if(WorkingSetFiles.size() > FileIndex)
      working.HighlightCurrent(FileIndex);
  }

  /**
   * Expects the clipboard to hold a Java file list; any other content, or a failed read, throws,
   * and the exception is printed with nothing added.
   */
  public void AddPastedFiles()
  {
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    try
    {
      List list = (List) clipboard.getContents(this).getTransferData(DataFlavor.javaFileListFlavor);
      File[] files = new File[list.size()];
      for(int i=0; i<list.size(); i++)
      {
        files[i] = (File) list.get(i);
      }
      AddDroppedFiles(files);
    }
    catch(Exception ise)
    {
      ise.printStackTrace();
    }
  }

  /**
   * Same steps as AddFiles, but starting from File objects and keying invalid entries by their
   * path.
   */
  public void AddDroppedFiles(File[] SegyFiles)
  {
    boolean BadSegy = false;
    FileIndex = WorkingSetFiles.size();
    for(int i=0; i<SegyFiles.length; i++)
    {
      WorkingSet set = new WorkingSet( SegyFiles[i]);
      if( set.IsValidSegy())
        WorkingSetFiles.add(set);
      else
      {
        BadSegys.Add(SegyFiles[i].getPath(), set.GetInvalidFile());
        BadSegy = true;
      }
    }
    if(BadSegy)
    {
      JOptionPane.showMessageDialog(this,
        "Invalid SEGY(s) encountered.\n"+
        "Click 'Show Invalid SEGYs' button or menu item\n"+
        "to see list of invalid files","ObvaLix", JOptionPane.INFORMATION_MESSAGE);
    }
    working = new WorkingSetDlg(this, WorkingSetFiles);
    if(WorkingSetFiles.size() > FileIndex)
      working.HighlightCurrent(FileIndex);
  }

  /**
   * The chooser is built once and kept in a static field, so later opens start in the last
   * directory used.
   */
  protected void fileOpen()
  {
    boolean BadSegy = false;
    if(SegyChooser == null)
    {
      SegyChooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.START_DIR), 0, 0,
                           "Select SEGY files", true);
      SegyChooser.AddFilter(new String[]{"sgy","segy"},"SEGY files  (*.sgy , *.segy)",true);
      SegyChooser.AddFilter(new String[]{"yd*","fy*"},"WinPics files  (*.YD* , *.FY*)",false);
      SegyChooser.AddFilter("sy", "SY files  (*.sy)",false);
      SegyChooser.AddFilter(new String[]{"sgy","segy","yd*","fy*","sy"},"All Seismic files  (*.sgy , *.segy, *.yd*, *.fy*, *.sy)",false);
      SegyChooser.SetFileFilter();
    }
    File[] AllFiles = SegyChooser.GetSelectedFiles(this);
    if(AllFiles == null) return;
    MyDirs.SetDirectory(SegyChooser.getCurrentDirectory(), MyDirectories.START_DIR);
    // Files already in the set are not added again; FileIndex moves to the existing entry. For
    // example, with [a, b] in the set and b and c chosen, FileIndex goes 2, then 1 for b, and c is
    // appended, so entry 1 is highlighted.
    FileIndex = WorkingSetFiles.size();
    for(int i=0; i<AllFiles.length; i++)
    {
      WorkingSet set = new WorkingSet (AllFiles[i]);
      boolean exists = false;
      for(int j=0; j<WorkingSetFiles.size(); j++)
      {
        WorkingSet oldset = (WorkingSet) WorkingSetFiles.get(j);
        if(oldset.GetFile().compareTo(set.GetFile()) == 0)
        {
          exists = true;
          FileIndex = j;
          break;
        }
      }
      if(!exists)
      {
        if( set.IsValidSegy())
          WorkingSetFiles.add( set );
        else
        {
          BadSegys.Add(AllFiles[i].getPath(), set.GetInvalidFile());
          BadSegy = true;
        }
      }
    }
    if(BadSegy)
    {
      JOptionPane.showMessageDialog(this,
        "Invalid SEGY(s) encountered.\n"+
        "Click 'Show Invalid SEGYs' button or menu item\n"+
        "to see list of invalid files","ObvaLix", JOptionPane.INFORMATION_MESSAGE);
    }
    // The old dialog is disposed and a new one built over the updated vector; it keeps the
    // visibility the old one had, so a hidden list stays hidden.
    boolean vis = false;
    if(working != null)
    {
      vis = working.isVisible();
      working.dispose();
    }
    working = new WorkingSetDlg(this, WorkingSetFiles);
    if(WorkingSetFiles.size() > FileIndex)
      working.HighlightCurrent(FileIndex);
    working.setVisible(vis);
  }

  /**
   * The first line must start with the listing banner, and reading then skips to the "#Begin"
   * line. Each later line is split on whitespace and its third token is taken as a path, so each
   * line needs at least three tokens; a leading space makes the first token empty and moves the
   * path along by one.
   */
  protected void SegyListFile()
  {
    MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.START_DIR), 0, 0
                                  ,"Select SegyList file", false);
    chooser.AddFilter(new String[]{"sgylst"},"sgylst files  (*.sgylst)",true);
    chooser.AddFilter(new String[]{"txt"},"SegyList.txt files  (*.txt)",false);
    chooser.SetFileFilter();
    File slf = chooser.GetSelectedFile(this);
    if(slf == null) return;
    MyArrayList alist = new MyArrayList();
    MyBufferedReader buff;
    try
    {
      buff = new MyBufferedReader( new FileReader(slf));
      String str = buff.readLine();
      if(!str.startsWith("**************************************  SEGY file listing from Segy"))
      {
        JOptionPane.showMessageDialog(this, "File "+slf.getName()+
                     " is not a valid SegyList file","ObvaLix",
                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      while( (str != null) && !str.startsWith("#Begin")) str = buff.readLine();
      if(str == null)
      {
        JOptionPane.showMessageDialog(this, "File "+slf.getName()+
                      " missing #Begin record","ObvaLix",
                        JOptionPane.ERROR_MESSAGE);
        return;
      }
      str = buff.readLine();
      while(str != null)
      {
        String[] tokens = str.split("\\s+");
        alist.add(tokens[2]);
        str = buff.readLine();
      }
      AddFiles(alist.GetStringArray());
    }
    catch(IOException e) {}
  }

  protected void Segys_File()
  {
    SegysFileDlg dlg = new SegysFileDlg(this, MyDirs);
    if(dlg.WasCancelled()) return;

    String delim = "\\s+";
    if(dlg.CommaDelimited())
        delim = ",";
    int field = dlg.GetPathField();
    field--;
    int skip = dlg.GetHeaderLines();

    File sfile = new File(dlg.GetAsciiFile());
    if(!sfile.canRead())
    {
      JOptionPane.showMessageDialog(this, "Cannot read file "+
          sfile.getName(),"ObvaLix",
          JOptionPane.ERROR_MESSAGE);
      return;
    }

    MyArrayList alist = new MyArrayList();
    MyBufferedReader buff;
    try
    {
      buff = new MyBufferedReader( new FileReader(sfile));
      String str = buff.readLine();
      for(int i=0; i<skip; i++)
          str = buff.readLine();
      while(str != null)
      {
        String[] tokens = str.split(delim);
        alist.add(tokens[field]);
        str = buff.readLine();
      }
      AddFiles(alist.GetStringArray());
    }
    catch(IOException e) {}
  }

  /**
   * Requires the working-set dialog to exist.
   */
  protected void ShowNewFile(String path)
  {
    working.HighlightCurrent(working.GetFileIndex(path));
  }

  protected boolean IsEditEnabled()
  {
      return EditEnabled;
  }

  protected void SetEditEnabled(boolean set)
  {
    EditEnabled = set;
    EditBox.DisablePanel(EditEnabled);
  }

  /**
   * Moves the highlight one entry forward or back and does nothing at either end of the set or
   * when no file is open; the dialog's highlight is what opens the next file.
   */
  protected void NewFileSelected(boolean next)
  {
    if(segy == null) return;
    if(next)
    {
      if(FileIndex+1 < WorkingSetFiles.size())
        working.HighlightCurrent(++FileIndex);
    }
    else
    {
      if(FileIndex-1 >= 0)
        working.HighlightCurrent(--FileIndex);
    }
  }

  /**
   * Sets the selected flag of the stored entry; setElementAt writes the same object back at the
   * same index.
   */
  protected void SyncWorkingSet(int indx, boolean selected)
  {
    WorkingSet set = (WorkingSet) WorkingSetFiles.get(indx);
    set.SetSelected(selected);
    WorkingSetFiles.setElementAt(set,indx);
  }

  /**
   * The vector is emptied and refilled from the dialog's current list. If nothing is left, the
   * open file, the Edit object, the displays and the dialog are dropped; this needs OperFunct to
   * exist already.
   */
  protected void EditWorkingSet()
  {
    WorkingSetFiles.clear();
    working.UpdateWorkingSetVector(WorkingSetFiles);
    if(WorkingSetFiles.isEmpty())
    {
      segy = null;
      edit = null;
      OperFunct.CloseDisplays();
      working.dispose();
      Display.setText("");
    }
    else
      OperFunct.RebuildMap(WorkingSetFiles);
  }

  /**
   * Copies header information onto the first working-set entry whose path equals the file's path;
   * the others are left as they were.
   */
  public void UpdateWorkingSetSegyInfo(Segy_2 segy)
  {
    for(int i=0; i<WorkingSetFiles.size(); i++)
    {
      WorkingSet set = (WorkingSet) WorkingSetFiles.get(i);
      if(set.GetPath().equals(segy.GetFilePath()))
      {
        set.SetSegyInfo(segy.GetSegyInfo());
        break;
      }
    }
  }

  protected void ShowWorkingSetDlg()
  {
    if(segy == null) return;
    working.setVisible(true);
  }

  /**
   * Opening does nothing without a dialog or when the entry is not selected. The previous file is
   * closed before the new Segy_2 is created. If the new object is invalid, an error is shown and
   * no display or edit state is rebuilt.
   */
  protected void OpenNewFile(int indx, boolean warning)
  {
    if(working == null) return;
    FileIndex = indx;
    WorkingSet set = (WorkingSet)WorkingSetFiles.get(FileIndex);
    if(!set.GetSelected()) return;
    File inputFile = set.GetFile();
    if(segy != null) segy.SegyClose();
    segy = new Segy_2(inputFile, true);
    if(!segy.IsValid())
    {
      JOptionPane.showMessageDialog(this, "Error creating Segy object",
                                    "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Segy information kept on the working-set entry is given back to the new object, so it is
    // read from the file only once.
    segy.SetSegyInfo(set.GetSegyInfo());
    CurrentTrace = 1;
    int view = TopBar.GetView();
    int format = TopBar.GetFormat();
    disp = new SegyDisplay(segy);
    DesPanel = new SegyDescriptiveViewPanel(segy, view);
    DescriptiveScroller.setViewportView(DesPanel);
    BottomStatus.ShowTraceComponents(true);
    // The edit byte comes from the previous Edit if there is one, otherwise from a visible edit
    // panel, otherwise 17; a byte chosen on one file carries over to the next.
    int editbyte = 17;
    if(EditBox.isVisible())
      editbyte = EditBox.GetEditByte();
    if(edit != null)
      editbyte = edit.GetEditByte();
    edit = new Edit(segy, view, format, this, editbyte, defaults);
    TopBar.SetHighByte(segy.HighByteOrder());
    int n = segy.NumberOfTraces();
    BottomStatus.SetSliderMax(n);
    // Trace length is samples times sample rate divided by 1000 in integer arithmetic, for example
    // 1001 samples at rate 2000 gives 2002; the file size is shown in millions of bytes.
    BottomStatus.FillBoxes(
                 segy.SamplesPerTrace() * segy.SampleRate() / 1000,
                 (float) segy.SampleRate()/1000f,
                 (float) inputFile.length()/1000000f,
                 n);
    EditBox.setVisible(true);
    // Read-only files always disable the edit panel, but the warning dialog appears only the first
    // time; writable files get the panel state from EditEnabled.
    if( segy.IsReadOnly())
    {
      EditBox.DisablePanel(false);
      if(!ReadOnlyWarning)
      {
        JOptionPane.showMessageDialog(this, "File is read-only. "+
                 "Edit functions disabled\n\n"+
                 "If possible change file write permission manually "+
                 "and press Refresh button\n\n"+
                 "If file is on CD-Rom or DVD SEGY export file to a writeable "+
                 "drive and edit exported file","Read-Only",
                  JOptionPane.WARNING_MESSAGE);
        ReadOnlyWarning = true;
      }
      setTitle(inputFile.getPath()+
               "         READ ONLY FILE.   Edit functions disabled.");
    }
    else
    {
      setTitle(inputFile.getPath());
      EditBox.DisablePanel(EditEnabled);
    }
    // The undo-disabled dialog appears only for opens that allow warnings, so refreshes skip it,
    // and only until ShowUndoDlg(false) turns it off.
    if((segy.NumberOfTraces() > BigFile) && warning)
    {
      if(ShowUndoDisabledDlg)
        new DisableUndoDlg(this);
    }
    EditBox.NewSegy(segy, edit, view, AllowUndo);
    // Format choice: files flagged as SEISX get SEISX except in the EBCDIC header view. Otherwise,
    // if the earlier format was not SEISX, the sample view takes the file's own format code and
    // other views keep the earlier format. If the earlier format was SEISX and this file does not
    // use it, each view gets its fixed default.
    PreviousFormat = format;
    if(segy.IsSeisx() && view != EBCHEAD)
      TopBar.SetFormat(SEISX);
    else if(PreviousFormat != SEISX)
    {
      if(view == SAMPLES)
        TopBar.SetFormat(segy.FormatCode());
      else
        TopBar.SetFormat(PreviousFormat);
    }
    else
    {
      switch(view)
      {
        case EBCHEAD:
          TopBar.SetFormat(EBCDIC);
          break;

        case BINARY:
          TopBar.SetFormat(SHORT_INT);
          break;

        case TRACE:
          TopBar.SetFormat(LONG_INT);
          break;

        default:
          TopBar.SetFormat(segy.FormatCode());
          break;
      }
    }
    if(segy.IsSeisx())
      TopBar.SeisxFlag(segy.GetSeisxFlag());
    // Last step, so the operation dialogs see the fully set up file and Edit object; OperFunct
    // must already exist here.
    OperFunct.NewSegyFile(segy, edit, defaults);
  }

  /**
   * Reopens the current entry with warnings off, which picks up changes such as new write
   * permission.
   */
  protected void ReloadCurrentFile()
  {
    OpenNewFile(FileIndex,false);
  }

  /**
   * Selects one sample in the grid. In the 4-byte layout a row holds 5 cells of 14 characters, and
   * every full row adds 11 characters, with 10 for a partial row. For sample 7: rows = 7/5 = 1,
   * giving 11, and 7 % 5 > 0 adds 10 to make 21, so EndSel = 7*14 + 21 = 119 and StartSel = 105.
   */
  protected void ShowSampleView(int SampNum, int TraceNum)
  {
    TopBar.SetView(SAMPLES);
    TraceBoxChanged(TraceNum);
    toFront();
    int fmt = TopBar.GetFormat();
    int SampSize = 14, SampsPerRow = 5, SelByte = (SampNum-1)*4+1;
    // Compared with BLANK, whose value equals SINGLE_BYTE, so this is the one-byte layout of 20
    // cells of 4 characters.
    if(fmt == BLANK)
    {
      SampSize = 4;
      SampsPerRow = 20;
      SelByte = SampNum;
    }
    else if(fmt == SHORT_INT)
    {
      SampSize = 7;
      SampsPerRow = 10;
      SelByte = SampNum*2;
    }
    int rows = SampNum/SampsPerRow;
    rows *= 11;
    if(SampNum % SampsPerRow > 0) rows += 10;
    int EndSel = SampNum*SampSize + rows;
    int StartSel = EndSel-SampSize;
    Display.setCaretPosition(StartSel);
    Display.moveCaretPosition(EndSel);
    Display.getCaret().setSelectionVisible(true);
    EditBox.SetEditByte(SelByte);
    EditByteChanged();
  }

  /**
   * The menu is synced before the null check, so it follows the toolbar even with no file open. In
   * each view ShowSegy runs directly only when the toolbar already holds the format that view
   * needs; otherwise only the toolbar format is changed here, and in the binary view ShowSegy is
   * not called at all. The edit object then reads the format back from the toolbar.
   */
  protected void ViewChanged()
  {
    int view = TopBar.GetView();
    MenuBar.SetView(view);
    if(segy == null) return;
    Display.setEditable(false);
    int format = TopBar.GetFormat();
    DesPanel = new SegyDescriptiveViewPanel(segy, view);
    DescriptiveScroller.setViewportView(DesPanel);
    switch(view)
    {
      // The EBCDIC header view forces the grid tab and locks the tabs, and it is the only view
      // that makes the text pane editable.
      case EBCHEAD:
        ViewTab.setSelectedIndex(0);
        ViewTab.setEnabled(false);
        Display.setEditable(true);
        BottomStatus.ShowTraceComponents(false);
        if(format == EBCDIC)
          ShowSegy();
        else
          TopBar.SetFormat(EBCDIC);
        break;

      case BINARY:
        ViewTab.setEnabled(true);
        BottomStatus.ShowTraceComponents(false);
        if(segy.IsSeisx())
          TopBar.SetFormat(SEISX);
        else
          TopBar.SetFormat(SHORT_INT);
        break;

      case TRACE:
        ViewTab.setEnabled(true);
        BottomStatus.ShowTraceComponents(true);
        BottomStatus.validate();
        if(format == LONG_INT)
          ShowSegy();
        else
        {
          if(segy.IsSeisx())
            TopBar.SetFormat(SEISX);
          else
            TopBar.SetFormat(LONG_INT);
        }
        break;

      case SAMPLES:
        ViewTab.setSelectedIndex(0);
        ViewTab.setEnabled(false);
        BottomStatus.ShowTraceComponents(true);
        BottomStatus.validate();
        if(format == segy.FormatCode())
          ShowSegy();
        else
          TopBar.SetFormat(segy.FormatCode());
        break;
    }
    edit.SetView(view);
    edit.SetFormat(TopBar.GetFormat());
    edit.GetEditValue(segy);
    EditBox.ChangeView(view, segy.IsSeisx());
    EditBox.Refresh(edit);
  }

  /**
   * EBCDIC and ASCII are accepted only in the EBCDIC header view, and that view accepts nothing
   * else; a rejected format puts PreviousFormat back on the toolbar.
   */
  protected void FormatChanged()
  {
    int view = TopBar.GetView();
    int format = TopBar.GetFormat();
    MenuBar.SetFormat(format);
    if(segy == null) return;
    if((view != EBCHEAD && (format == EBCDIC || format == ASCII)) ||
       (view == EBCHEAD && (format != EBCDIC && format != ASCII)))
    {
      JOptionPane.showMessageDialog(this, "Invalid format for this view",
                    "Error", JOptionPane.ERROR_MESSAGE);
      TopBar.SetFormat(PreviousFormat);
      return;
    }
    edit.SetFormat(format);
    edit.GetEditValue(segy);
    EditBox.Refresh(edit);
    // NewSampFormat gets the old format before PreviousFormat is overwritten; reversing these two
    // lines would pass the new format twice.
    if(view == SAMPLES)
      OperFunct.NewSampFormat(format, PreviousFormat);
    PreviousFormat = format;
    ShowSegy();
  }

  /**
   * Moving the slider to the trace already shown does nothing, which avoids a redraw when the
   * slider is set back to CurrentTrace by ShowSegy.
   */
  protected void TraceSliderChanged(int t)
  {
    if(CurrentTrace != t)
    {
      CurrentTrace = t;
      segy.SetTrace(CurrentTrace);
      edit.SetFormat(TopBar.GetFormat());
      edit.GetEditValue(segy);
      EditBox.Refresh(edit);
      ShowSegy();
    }
  }

  /**
   * Accepts 1 to NumberOfTraces. An out-of-range entry is put back to the current trace on a later
   * event-dispatch turn rather than during the current event, and the standard dialog is refreshed
   * with no file.
   */
  protected void TraceBoxChanged(int t)
  {
    if((t > segy.NumberOfTraces()) || (t < 1))
    {
      SwingUtilities.invokeLater(new Runnable() { public void run() { BottomStatus.SetTraceBox(CurrentTrace); } });
      OperFunct.RefreshStandardDlg(null,CurrentTrace);
      return;
    }
    CurrentTrace = t;
    segy.SetTrace(CurrentTrace);
    edit.SetFormat(TopBar.GetFormat());
    edit.GetEditValue(segy);
    EditBox.Refresh(edit);
    ShowSegy();
  }

  /**
   * Both bars are synced even with no file open; the file's byte order changes and a redraw
   * happens only when one is open.
   */
  protected void HighByteChanged(boolean hb)
  {
    MenuBar.SetHighByte(hb);
    TopBar.SetHighByte(hb);
    if(segy != null)
    {
      segy.SetHighByteOrder(hb);
      ShowSegy();
    }
  }

  /**
   * Rebuilds the grid as a styled document: the first 10 characters of each row, its label, in
   * grey italics, the row's data in black, and the cell at the edit byte in bold blue. The EBCDIC
   * header is inserted as one black block.
   */
  protected void ShowSegy()
  {
    if(segy == null) return;
    // Slider and box are set only when they differ from CurrentTrace, so setting them does not
    // fire a needless trace change.
    if(BottomStatus.GetSliderTrace() != CurrentTrace)
      BottomStatus.SetSliderTrace(CurrentTrace);
    if(BottomStatus.GetTrace() != CurrentTrace)
      BottomStatus.SetTraceBox(CurrentTrace);
    SegyView = disp.DisplayToScreen(TopBar.GetView(),TopBar.GetFormat());
    SimpleAttributeSet AttGray = new SimpleAttributeSet();
    StyleConstants.setFontFamily( AttGray, "Monospaced");
    StyleConstants.setFontSize( AttGray, 12);
    StyleConstants.setForeground( AttGray, Color.DARK_GRAY);
    StyleConstants.setItalic( AttGray, true);
    StyleConstants.setBold( AttGray, false);
    SimpleAttributeSet AttBlack = new SimpleAttributeSet();
    StyleConstants.setFontFamily( AttBlack, "Monospaced");
    StyleConstants.setFontSize( AttBlack, 12);
    StyleConstants.setForeground( AttBlack, Color.BLACK);
    StyleConstants.setItalic( AttBlack, false);
    StyleConstants.setBold( AttBlack, false);
    SimpleAttributeSet AttEdit = new SimpleAttributeSet();
    StyleConstants.setFontFamily( AttEdit, "Monospaced");
    StyleConstants.setFontSize( AttEdit, 12);
    StyleConstants.setForeground( AttEdit, new Color(51,0,255));
    StyleConstants.setBold( AttEdit, true);
    DefaultStyledDocument doc = new DefaultStyledDocument();
    try
    {
      if(TopBar.GetView() == EBCHEAD)
        doc.insertString(0,SegyView,AttBlack);
      else
      {
        int edchar = GetEditChar();
        // Cell widths match GetEditChar and mouseClicked: 14 characters, or 7 for 16-bit integers,
        // or 4 for the one-byte layout.
        int edlen = 14;
        if(TopBar.GetFormat() == BLANK) edlen = 4;
        if(TopBar.GetFormat() == SHORT_INT) edlen = 7;
        int len = SegyView.length();
        String line, str;
        int pos = 0;
        do
        {
          int startsamp = 10;
          // Character 10 is the newline, so each pass takes one row including its line end; the
          // view text is expected to end every row with a newline.
          line = SegyView.substring(pos,SegyView.indexOf(10, pos)+1);
          str = line.substring(0,startsamp);
          doc.insertString(doc.getLength(),str, AttGray);
          // Only a row whose character range holds the edit position is split into three styled
          // pieces.
          if((edchar > pos) && (edchar < pos + line.length()))
          {
            int ped = edchar - pos;
            if(edchar > pos)
            {
              str = line.substring(startsamp,ped);
              doc.insertString(doc.getLength(),str, AttBlack);
            }
            str = line.substring(ped,ped+edlen);
            doc.insertString(doc.getLength(),str, AttEdit);
            str = line.substring(ped+edlen);
            doc.insertString(doc.getLength(),str, AttBlack);
          }
          else
          {
            str = line.substring(startsamp);
            doc.insertString(doc.getLength(),str, AttBlack);
          }
          pos += line.length();
        }
        while(pos <= len-line.length());
      }
    }
    catch(BadLocationException e){}
    Display.setDocument(doc);
    Display.setCaretPosition(0);
    // The operation functions are created here if no earlier action built them, so the refresh
    // calls below always have an object.
    if(OperFunct == null) OperFunct = new OperationFunctions(this,EditBox, edit);
    OperFunct.RefreshStandardDlg(segy,CurrentTrace);
    OperFunct.RefreshCurrentByteTable();
    int view = TopBar.GetView();
    if((view == TRACE) || (view == BINARY))
      DesPanel.PopulateDescriptiveContents(view, CurrentTrace);
  }

  /**
   * Turns the edit byte into the start character of its cell. Rows are 10 label characters plus
   * cells plus a newline: 10 + 5*14 + 1 = 81. For byte 17: word 17/4 + 1 = 5, row 0, word 5 in the
   * row, so 10 + 4*14 = 66. For byte 21: word 6, row 1, so 81 + 10 = 91.
   */
  private int GetEditChar()
  {
    int fmt = TopBar.GetFormat();
    int WordsPerRow = 5, CharsPerRow = 81, CharsPerWord = 14, BytesPerWord = 4;
    if(fmt == BLANK)
    {
      WordsPerRow = 20;
      CharsPerRow = 91;
      CharsPerWord = 4;
      BytesPerWord = 1;
    }
    if(fmt == SHORT_INT)
    {
      WordsPerRow = 10;
      CharsPerRow = 81;
      CharsPerWord = 7;
      BytesPerWord = 2;
    }
    int EditByte = edit.GetEditByte();
    int EditWord = EditByte/BytesPerWord + 1;
    int Row = (EditWord-1)/WordsPerRow;
    int WordInRow = EditWord-Row*WordsPerRow;
    return Row*CharsPerRow + 10 + (WordInRow-1)*CharsPerWord;
  }

  protected String GetDisplay()
  {
    return Display.getText();
  }

  protected SegyDisplay GetSegyDisplay()
  {
    return disp;
  }

  /**
   * EditFunctions is created on first use with the Edit object current at that moment.
   */
  protected void EditButtonPushed(String label)
  {
    if(EditFunct == null)
      EditFunct = new EditFunctions(this, EditBox, edit, Histories);
    EditFunct.EditButtonPushed(label, segy, defaults, FileIndex, WorkingSetFiles);
  }

  protected void ToolButtonPushed(String button)
  {
    if(OperFunct == null)
      OperFunct = new OperationFunctions(this,EditBox, edit);
    OperFunct.OperationSelected(segy, edit, FileIndex, WorkingSetFiles, defaults, button);
  }

  protected void RefreshCurrentByteTable()
  {
    if(OperFunct == null) return;
    OperFunct.RefreshCurrentByteTable();
  }

  /**
   * Labels must match the menu text exactly; any label not matched here goes to the operation
   * functions along with the current file state.
   */
  protected void MenuItemSelected(String label)
  {
    if(label.equals("Open"))
       fileOpen();
    else
    if(label.equals("Open SEGYS from SegyTracker SegyList file"))
      SegyListFile();
    else
    if(label.equals("Open SEGYS from ASCII file"))
      Segys_File();
    else
    if(label.equals("Refresh Current File"))
      ReloadCurrentFile();
    else
    if(label.equals("Show invalid SEGYs"))
      ShowInvalidSegys();
    else
    if(label.equals("Exit"))
      CleanUp();
    else
    if(label.equals("EBCDIC Header"))
       TopBar.SetView(EBCHEAD);
    else
    if(label.equals("Binary Header"))
       TopBar.SetView(BINARY);
    else
    if(label.equals("Trace Header"))
       TopBar.SetView(TRACE);
    else
    if(label.equals("Sample Values"))
       TopBar.SetView(SAMPLES);
    else
    if(label.equals("Import Defaults File"))
       ImportDefaults();
    else
    if(label.equals("Edit Defaults and Export Defaults File"))
       ExportDefaults();
    else
    if(label.equals("16 Bit Integer"))
       TopBar.SetFormat(SHORT_INT);
    else
    if(label.equals("32 Bit Integer"))
       TopBar.SetFormat(LONG_INT);
    else
    if(label.equals("IBM Float"))
       TopBar.SetFormat(IBM_FLOAT);
    else
    if(label.equals("IEEE Float"))
       TopBar.SetFormat(IEEE_FLOAT);
    else
    if(label.equals("Single Byte"))
       TopBar.SetFormat(SINGLE_BYTE);
    else
    if(label.equals("EBCDIC"))
       TopBar.SetFormat(EBCDIC);
    else
    if(label.equals("ASCII"))
       TopBar.SetFormat(ASCII);
    else
    if(label.equals("SeisX / SeisWare"))
       TopBar.SetFormat(SEISX);
    else
    if(label.equals("About ObvaLix"))
       ShowAbout();
    else
    if(label.equals("License Terms"))
       ShowTerms();
    else
    if(label.equals("Online help  (Internet access required)"))
       ShowHelp();
    else
    if(label.equals("Show Home Directory"))
    JOptionPane.showMessageDialog(this, "My home directory is "+
            System.getProperty("user.home"), "ObvaLix", JOptionPane.INFORMATION_MESSAGE);
    else
    {
      if(OperFunct == null)
        OperFunct = new OperationFunctions(this,EditBox, edit);
      OperFunct.OperationSelected(segy, edit, FileIndex, WorkingSetFiles, defaults, label);
    }
  }

  /**
   * The argument is not used; Metal is always installed and the whole window tree is then updated
   * to it.
   */
  private void SetLnF(String lnf)
  {
    try
    {
        UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
    }
    catch (Exception exc)
    {
      System.err.println("Error loading L&F: " + exc);
    }
    SwingUtilities.updateComponentTreeUI(SwingUtilities.getRoot(this));
    validate();

  }

  /**
   * Shows the version and licensee together with fixed contact text.
   */
  private void ShowAbout()
  {
    String msg = "ObvaLix Version "+Version +
    	       "\n\nLicensed to " + Licensee + "\n\n"+
                 "Contacting AGS\n\n"+
                 "Acme Geo Software Inc.\n"+
                 "100 Example Street\n"+
                 "Sampletown, Province\n" +
                 "Country  A1B 2C3\n"+
                 "Phone    (555)-555-0100\n"+
                 "E-mail    support@vendor.example\n"+
                 "Web-site    www.vendor.example\n";
    JOptionPane.showMessageDialog(this, msg, "About ObvaLix",
                                  JOptionPane.INFORMATION_MESSAGE);
  }

  private void ShowTerms()
  {
    String msg = "This program is sold in binary executable form only.  All source\n"+
	         "code for the program remains the exclusive property of\n\n\n"+
                 "Acme Geo Software Inc.\n\n\n" +
		 "Removal, emulation, or reverse engineering of all or\n"+
	         "any part of this product or its protection constitutes an\n"+
		 "unauthorized modification to the product and is specifically\n"+
      		 "prohibited. Nothing in this license statement permits you to\n"+
		 "derive the source or assembly code of files provided to you\n"+
		 "in executable or object formats.\n\n" +
                 "Software is provided on an \"AS IS\" basis, without warranty\n"+
		 "of any kind. AGS will not be responsible for any losses incurred\n"+
		 "by Licensor due to the correct or incorrect use of the software\n"+
		 "or the failure of the software to work correctly.\n\n"+
		 "\nContacting AGS\n\n" +
		 "Please report any problems to AGS.\n"   +
                 "We also welcome your suggestions for future updates.\n\n" +
                 "\nAcme Geo Software Inc.\n"+
                 "100 Example Street\n"+
                 "Sampletown, Province\n" +
                 "Country A1B 2C3\n" +
                 "Phone          (555)-555-0100\n" +
                 "E-mail         support@vendor.example\n" +
                 "web-site       www.vendor.example";
    JOptionPane.showMessageDialog(this, msg, "License Terms",
		  		  JOptionPane.INFORMATION_MESSAGE );
  }

  private void ShowHelp()
  {
    // Passes fixed identifiers to MyUrl to open the help page.
    new MyUrl("obvalix","index",null);
  }

  /**
   * Takes the new byte from the edit panel, reloads the value at that byte in the current format,
   * and redraws so the highlighted cell moves.
   */
  protected void EditByteChanged()
  {
    EditBox.GetEditParams(edit);
    edit.SetFormat(TopBar.GetFormat());
    edit.GetEditValue(segy);
    EditBox.Refresh(edit);
    ShowSegy();
  }

  protected final JFrame GetFrame()
  {
    return this;
  }

  public JComponent GetTopBar()
  {
    return TopBar;
  }

  public JComponent GetBottomStatus()
  {
    return BottomStatus;
  }

  public EditPanel GetEditBox()
  {
    return EditBox;
  }

  protected int GetEditByte()
  {
    return EditBox.GetEditByte();
  }

  protected int GetSelectedFormat()
  {
    return TopBar.GetFormat();
  }

  protected int GetSelectedView()
  {
    return TopBar.GetView();
  }

  /**
   * Must be paired with ResetCursor and not nested: a second call would save the wait cursor
   * itself as the one to restore.
   */
  protected void SetWaitCursor()
  {
    MyCursor = getCursor();
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
  }

  protected void ResetCursor()
  {
    setCursor(MyCursor);
  }

  protected void SetTraceBoxValue(int tval)
  {
    BottomStatus.SetTraceBox(tval);
  }

  /**
   * Returns -1 in every view except the EBCDIC header, where the caret gives the text position.
   */
  public int GetInsertionPoint()
  {
    if(TopBar.GetView() != EBCHEAD) return -1;
    return Display.getCaretPosition();
  }

  public void mousePressed(MouseEvent e) {}

  public void mouseReleased(MouseEvent e) {}

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  /**
   * The inverse of GetEditChar, used on a left double-click. In the 4-byte layout a selection
   * ending at character 80 of the first row gives (80 - 10) / 14 = 5, then byte 5*4 - 3 = 17. In
   * the 16-bit layout an end at 24 gives 14 / 7 = 2, then byte 3.
   */
  public void mouseClicked(MouseEvent e)
  {
    int format = TopBar.GetFormat();
    // SEISX binary headers are laid out as 16-bit cells, so clicks there use that mapping.
    if(format == SEISX && TopBar.GetView() == BINARY)
      format = SHORT_INT;
    if(TopBar.GetView() == EBCHEAD) return;
    int SelByte;
    if(e.getButton() == 1)
    {
      if(e.getClickCount() == 2)
      {
        int SelEnd = Display.getSelectionEnd();
        if(format == SHORT_INT)
        {
          int row = SelEnd/81;
          SelByte = (SelEnd - row*81 - 10)/7;
          SelByte += row*10;
          SelByte = SelByte*2-1;
        }
        else
        if(format == BLANK)
        {
          int row = SelEnd/91;
          SelByte = (SelEnd - row*91 - 10)/4;
          SelByte += row*20;
        }
        else
        {
          int row = SelEnd/81;
          SelByte = (SelEnd - row*81 - 10)/14;
          SelByte += row*5;
          SelByte = SelByte*4-3;
        }
        EditBox.SetEditByte(SelByte);
        EditByteChanged();
      }
    }
  }

  protected int GetCurrentTrace()
  {
    return CurrentTrace;
  }

  public Segy_2 GetCurrentSegy()
  {
    return segy;
  }

  protected String GetJarPath()
  {
    return JarPath;
  }

  /**
   * Counts the entries whose selected flag is set, which may be fewer than the entries in the set.
   */
  protected int GetSelectedWorkingSetCount()
  {
    int num = 0;
    for(int i=0; i<WorkingSetFiles.size(); i++)
    {
      WorkingSet set = (WorkingSet) WorkingSetFiles.get(i);
      if(set.GetSelected())
        num++;
    }
    return num;
  }

  protected void ShowInvalidSegys()
  {
    BadSegys.ShowInvalidSegys();
  }

  public boolean GetEditFlag()
  {
      return EditFlag;
  }

  public void ShowUndoDlg(boolean show)
  {
    ShowUndoDisabledDlg = show;
  }

  public MyDirectories GetMyDirectories()
  {
    return MyDirs;
  }

  public boolean GetAllowUndo()
  {
    return AllowUndo;
  }

  public void SetAllowUndo(boolean allow)
  {
    AllowUndo = allow;
  }
}

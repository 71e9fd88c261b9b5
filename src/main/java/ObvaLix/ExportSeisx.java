/*
 * Runs a two-step Swing workflow that converts chosen 2D SEGY working sets into SeisX files.
 * Building the object shows a parameter dialog, and its OK opens a per-file table seeded with the
 * process and version typed there. OK in the table rejects duplicate output names, saves the
 * header fields as defaults, takes a snapshot of every parameter and starts a worker thread. That
 * thread opens each input with Segy_2 and writes it through SeisxOutput while showing progress.
 * The table reads RbFirstDot and RbLastDot, which only the parameter dialog creates, so that
 * dialog must be built before the table.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.Segy_2;
import Segy.SeisxOutput;

import MeldeBex.MeldeBex_2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class ExportSeisx 
{
   private ExpSeisxDlg dialog;
   private final JFrame MyParent;
   private ExportSeisxFilesDlg FilesDlg;
   /**
    * Declared on the outer class but created by ExpSeisxDlg.initializeComponent. FilesPanel reads
    * them to decide where each base file name is cut.
    */
   protected JRadioButton RbFirstDot;
   protected JRadioButton RbLastDot;
   /**
    * Holds WorkingSet entries. Entry i matches row i of the files table, and ShowSeisxFileList
    * relies on that match.
    */
   private Vector SegyFiles;
   /**
    * Replaced with a new monitor by each export run.
    */
   private MyProgressMonitor ProgMon;  
   private final MyDirectories MyDirs;
   /**
    * Read to fill the parameter fields and written back by UpdateDefaults.
    */
   private final MeldeBex_2 DefaultVals;
         
   /**
    * The values match the positions in the Formats combo list, so a combo's selected index can be
    * compared with these constants directly.
    */
   public static final int SHORT_INT = 0;	// Data formats
   public static final int LONG_INT = 1;
   public static final int IBM_FLOAT = 2;
   public static final int IEEE_FLOAT = 3;
   public static final int SINGLE_BYTE = 4;
   
   /**
    * All fields are assigned before the dialog is built because initializeComponent reads MyDirs.
    * The dialog is created without a modal flag, so showing it does not block and the constructor
    * returns at once.
    */
   public ExportSeisx(Vector segyfiles, JFrame parent, MyDirectories dirs, MeldeBex_2 defs)
   {
      MyParent = parent;
      SegyFiles = segyfiles;
      MyDirs = dirs;
      DefaultVals = defs;
      dialog = new ExpSeisxDlg(this, DefaultVals);
      dialog.setVisible(true);
  }
   
   /**
    * Called from the parameter dialog's OK. Every row of the new table starts with the Process and
    * Version text from that dialog.
    */
   private void WriteSeisxFiles()
   {
      FilesDlg = new ExportSeisxFilesDlg(this, SegyFiles, dialog.Process.getText(), dialog.Version.getText());
      FilesDlg.setVisible(true);
   }
   
   /**
    * Runs from the table's OK after the duplicate check has passed. The arrays are sized by the
    * number of checked rows and filled in row order using the separate counter n. For example,
    * with 4 rows and only rows 0 and 2 checked, Inputs holds file0 and file2 at positions 0 and 1.
    */
   private void ShowSeisxFileList()
   {
      // Runs before anything is parsed for the export, so a NumberFormatException from bad numeric
      // text stops the method before a thread starts.
      UpdateDefaults();
      int nfiles = FilesDlg.GetNumSelected();
      File[] Inputs = new File[nfiles];
      File[] Outputs = new File[nfiles];
      String[] VolNames = new String[nfiles];
      int n = 0;
      for (int i = 0; i < SegyFiles.size(); i++)
      {
         if (FilesDlg.DlgPanel.Export[i].isSelected() == false)
            continue;
         WorkingSet set = (WorkingSet)SegyFiles.get(i);
         Inputs[n] = set.GetFile();
         // The file name comes from original row i, not from n, because the table's fields are
         // indexed by row.
         Outputs[n] = new File(dialog.OutputDirectory.getText(), FilesDlg.GetSeisxFileName(i));
         VolNames[n++] = FilesDlg.GetSeisxVolName(i);
      }
      // Built on the event thread before start, so the worker reads fixed values and never reads
      // the live Swing fields.
      HeaderParms Parms = new HeaderParms();
      ExpSeisxThread thread = new ExpSeisxThread(Parms, Inputs, Outputs, VolNames);
      thread.start();
   }
   
   /**
    * Saves only the shotpoint and X/Y header settings. The scalar, output format and scale window
    * are not saved.
    */
   private void UpdateDefaults()
   {
      DefaultVals.SetSpByte(Integer.parseInt(dialog.SpByte.getText()));
      DefaultVals.SetSpFormat(dialog.SpFormat.getSelectedIndex());
      // The divisor is truncated to an int before saving, so "2.5" is stored as 2.
      DefaultVals.SetSpScalar((int)Float.parseFloat(dialog.SpDivisor.getText()));
      DefaultVals.SetXByte(Integer.parseInt(dialog.Xbyte.getText()));
      DefaultVals.SetYByte(Integer.parseInt(dialog.Ybyte.getText()));
      DefaultVals.SetXFormat(dialog.XyFormat.getSelectedIndex());
      // Both X and Y formats come from the single XyFormat combo, so they are always saved as
      // equal.
      DefaultVals.SetYFormat(dialog.XyFormat.getSelectedIndex());
   }
   
   /**
    * Holds an immutable copy of the parameter dialog's values. Parsing happens in the constructor,
    * so malformed text throws there and no thread is created.
    */
   private class HeaderParms
   {
      private final boolean IeeeFlt;
      private final String Description;
      private final boolean Seisx4;
      private final int OutputFormat;
      private final int SpByte;
      private final int SpFormat;
      private final float SpDivisor; 
      private final int Xbyte;
      private final int Ybyte; 
      private final int XyFormat; 
      private final float XyScalar; 
      private final int ScaleWindowStart;
      private final int ScaleWindowEnd;
      private final float ClipValue;      
      
      private HeaderParms()
      {
         IeeeFlt = dialog.IeeeFltBtn.isSelected();
         Description = dialog.Description.getText();
         Seisx4 = dialog.Seisx4Btn.isSelected();
         // This is a combo index on the same scale as the format constants. The dialog defaults it
         // to IEEE_FLOAT.
         OutputFormat = dialog.OutputFormatLst.getSelectedIndex();
         SpByte = Integer.parseInt(dialog.SpByte.getText());
         SpFormat = dialog.SpFormat.getSelectedIndex();
         SpDivisor = Float.parseFloat(dialog.SpDivisor.getText());
         Xbyte = Integer.parseInt(dialog.Xbyte.getText());
         Ybyte = Integer.parseInt(dialog.Ybyte.getText());
         XyFormat = dialog.XyFormat.getSelectedIndex();
         XyScalar = Float.parseFloat(dialog.XyScalar.getText());
         ScaleWindowStart = Integer.parseInt(dialog.ScaleWinStart.getText());
         ScaleWindowEnd = Integer.parseInt(dialog.ScaleWinEnd.getText());
         ClipValue = Float.parseFloat(dialog.ClipValue.getText());
      }
   }
      
   /**
    * Exports the files one by one off the event thread. Index i of the three arrays refers to the
    * same file.
    */
   private class ExpSeisxThread extends Thread
   {
      private final HeaderParms Parms;
      private final File[] Inputs;
      private final File[] Outputs;
      private final String[] VolNames;
 
      private ExpSeisxThread(HeaderParms parms, File[] inputs, File[] outputs, String[] vnames)
      {
         Parms = parms;
         Inputs = inputs;
         Outputs = outputs;
         VolNames = vnames;
      }
      
      @Override
      public void run()
      {
         int nfiles = Inputs.length;
         // With several files, index 0 of the monitor becomes a file counter that SetValue later
         // advances to i + 1. For 3 files it shows 1, 2 and then 3.
         if (nfiles > 1)
         {
            ProgMon = new MyProgressMonitor(FilesDlg, 2, "Export 2D SEGY files to SeisX");
            ProgMon.SetRange(0, 0, nfiles);
            ProgMon.ShowBar(0, true);      
         }
         else
            ProgMon = new MyProgressMonitor(FilesDlg, 1, "Export 2D SEGY files to SeisX");
         ProgMon.setVisible(true);
         for (int i = 0; i < nfiles; i++)
         {
            if (nfiles > 1)
            {
               ProgMon.SetString(0, Outputs[i].getName()); 
               ProgMon.SetValue(0, i + 1);
            }
            // Open the segy file for input
            Segy_2 SegyIn = new Segy_2(Inputs[i], true);
            // This only replaces the IBM float code, and only when the IEEE button is chosen. It
            // runs before SeisxOutput is built from SegyIn, so the writer sees the replaced code.
            // Any other input format is left as it is.
            if (SegyIn.FormatCode() == IBM_FLOAT && Parms.IeeeFlt)
               SegyIn.SetFormatCode(IEEE_FLOAT);
            //   Open the Seisx file for output
            SeisxOutput ExpSeisx = new SeisxOutput(SegyIn, Outputs[i], VolNames[i], Parms.Description, Parms.Seisx4, Parms.OutputFormat, MyParent);
            ExpSeisx.SetSp(Parms.SpByte, Parms.SpFormat, Parms.SpDivisor);
            ExpSeisx.SetXy(Parms.Xbyte, Parms.Ybyte, Parms.XyFormat, Parms.XyScalar);
            ExpSeisx.SetScaleWin(Parms.ScaleWindowStart, Parms.ScaleWindowEnd, Parms.ClipValue);
            // A false result is treated as a stop by the user. Both files are closed and the loop
            // ends, so later files are skipped and files already written are kept.
            if (!ExpSeisx.WriteSeisxFile(ProgMon))
            {
               ProgMon.setVisible(false);
               JOptionPane.showMessageDialog(FilesDlg, "SeisX export halted by user.", "ExportSeisx", JOptionPane.INFORMATION_MESSAGE);
               SegyIn.SegyClose();
               ExpSeisx.SegyClose();
               return;
            }
            SegyIn.SegyClose();
            ExpSeisx.SegyClose();
         }
         // This is also reached when no row was checked: the loop is skipped and the completion
         // message still appears.
         ProgMon.setVisible(false);
         JOptionPane.showMessageDialog(FilesDlg, "SeisX export complete.\nHit Cancel to exit", "ExportSeisx", JOptionPane.INFORMATION_MESSAGE);
      }
   }  
   
   /**
    * Lays out the shared parameters with absolute positions. The outer class reads its text
    * fields, combos and buttons directly when it builds HeaderParms and defaults.
    */
   private class ExpSeisxDlg extends JDialog
   {
      public boolean Ok = false;
      // Variables declaration                           
      private ExportSeisx MyParent;
      private JLabel lbApplies;
      private JLabel LbShotpoint;
      private JLabel LbXys;
      private JLabel LbSpByte;
      private JLabel LbDivisor;
      private JLabel LbSpFormat;
      private JLabel LbXbyte;
      private JLabel LbYbyte;
      private JLabel LbXyScalar;
      private JLabel LbXyFormat;
      private JLabel LbFltPt;
      private JLabel LbOutformat;
      private JLabel LbSxVersion;
      private JLabel LbScaleWin;
      private JLabel LbTo;
      private JLabel LbZero;
      private JLabel LbClip;
      private JLabel LbNoClip;
      private JLabel LbBase;
      private JLabel LbProcType;
      private JLabel LbVersion;
      private JLabel LbDescr;
      private JLabel LbOutdir;
      private MyTextField SpByte;
      private MyTextField SpDivisor;
      private JComboBox SpFormat;
      private MyTextField Xbyte;
      private MyTextField Ybyte;
      private MyTextField XyScalar;
      private JComboBox XyFormat;
      private JRadioButton IbmFltBtn;
      private JRadioButton IeeeFltBtn;
      private JComboBox OutputFormatLst;
      private JRadioButton Seisx3Btn;
      private JRadioButton Seisx4Btn;
      private MyTextField ScaleWinStart;
      private MyTextField ScaleWinEnd;
      private MyTextField ClipValue;
      private MyTextField Process;
      private MyTextField Version;
      private MyTextField Description;
      private MyButton BrowseBtn;
      private MyTextField OutputDirectory;
      private MyButton OkBtn;
      private MyButton HelpBtn;
      private MyButton CancelBtn;
      private JPanel contentPane;
      
      public ExpSeisxDlg(ExportSeisx parent, MeldeBex_2 defaults) 
      {
         MyParent = parent;
         initializeComponent(defaults);
         // This runs after initializeComponent, so it replaces the fixed setLocation made there.
         setLocationRelativeTo(MyParent.MyParent);
      }

      /**
       * Only the shotpoint byte, divisor and format, the X and Y bytes and the XY format come from
       * the defaults. The XY scalar, the radio buttons, the scale window, clip, process, version
       * and description start from fixed values.
       */
      private void initializeComponent(MeldeBex_2 defaults) 
      {
         lbApplies = new JLabel("Parameters apply to all input and output files");
         LbShotpoint = new JLabel("Shotpoint");
         LbXys = new JLabel("X Y Coordinates");
         LbSpByte = new JLabel("Byte");
         LbDivisor = new JLabel("Divisor");
         LbSpFormat = new JLabel("Format");
         LbXbyte = new JLabel("X Byte");
         LbYbyte = new JLabel("Y Byte");
         LbXyScalar = new JLabel("Scalar");
         LbXyFormat = new JLabel("Format");
         LbFltPt = new JLabel("Input floating point sample format. Only applies to files with format code 1");
         LbOutformat = new JLabel("Output sample format, all files");
         LbSxVersion = new JLabel("Output in SeisX version");
         LbScaleWin = new JLabel("Scale Window");
         LbTo = new JLabel("To");
         LbZero = new JLabel("0 = Record Length");
         LbClip = new JLabel("Clip Value");
         LbNoClip = new JLabel("0 = No Clip");
         LbBase = new JLabel("Base file name is made up of input file name");
         LbProcType = new JLabel("Process type");
         LbVersion = new JLabel("Version");
         LbDescr = new JLabel("SeisX Description");
         LbOutdir = new JLabel("Output Directory");
         // These are assigned to the outer class fields and replaced each time this dialog is
         // built.
         RbFirstDot = new JRadioButton("Up to the first dot", true);
         RbLastDot = new JRadioButton("Up to the last dot", false);
         ButtonGroup bg = new ButtonGroup();
         bg.add(RbFirstDot);
         bg.add(RbLastDot);
         SpByte = new MyTextField(String.valueOf(defaults.GetSpByte()));
         SpByte.setToolTipText("Shotpoint starts in this byte location");
         SpDivisor = new MyTextField(String.valueOf(defaults.GetSpScalar()));
         // The order must stay aligned with SHORT_INT through SINGLE_BYTE because selected indexes
         // are used as format codes.
         String[] Formats = {"16 bit integer", "32 bit integer", "IBM float", "IEEE float", "8 bit integer"};
         SpFormat = new JComboBox(Formats);
         SpFormat.setBackground(Color.white);
         SpFormat.setSelectedIndex(defaults.GetSpFormat());
         Xbyte = new MyTextField(String.valueOf(defaults.GetXByte()));
         Ybyte = new MyTextField(String.valueOf(defaults.GetYByte()));
         XyScalar = new MyTextField("1.0");
         XyFormat = new JComboBox(Formats);
         XyFormat.setBackground(Color.white);
         XyFormat.setSelectedIndex(defaults.GetXFormat());
         IbmFltBtn = new JRadioButton("IBM Float");
         IbmFltBtn.setSelected(true);
         IeeeFltBtn = new JRadioButton("IEEE Float");
         ButtonGroup FltPtGroup = new ButtonGroup();
         FltPtGroup.add(IbmFltBtn);
         FltPtGroup.add(IeeeFltBtn);
         OutputFormatLst = new JComboBox(Formats);
         OutputFormatLst.setBackground(Color.white);
         OutputFormatLst.setSelectedIndex(IEEE_FLOAT);
         Seisx3Btn = new JRadioButton("SeisX 3.XX");
         Seisx3Btn.setSelected(true);
         Seisx4Btn = new JRadioButton("SeisX 4.XX");
         ButtonGroup SxGroup = new ButtonGroup();
         SxGroup.add(Seisx3Btn);
         SxGroup.add(Seisx4Btn);
         ScaleWinStart = new MyTextField("0");
         ScaleWinEnd = new MyTextField("0");
         ClipValue = new MyTextField("0.0");
         Process = new MyTextField("MIG");
         Version = new MyTextField("0");
         Description = new MyTextField("Exported from ObvaLix");
         BrowseBtn = new MyButton("Browse");
         BrowseBtn.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {BrowseBtn_actionPerformed(e);}});
         OutputDirectory = new MyTextField(MyDirs.GetDirectoryPath(MyDirectories.SEISX_2D_DIR));
         OkBtn = new MyButton("OK");
         OkBtn.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {Btn_actionPerformed(e, true);}});
         HelpBtn = new MyButton("Help");
         HelpBtn.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {HelpBtn_actionPerformed(e);}});
         CancelBtn = new MyButton("Cancel");
         CancelBtn.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {Btn_actionPerformed(e, false);}});

         contentPane = (JPanel) this.getContentPane();
         JPanel dlg = new JPanel();
         // The layout is null, so every component must get explicit bounds through addComponent or
         // it will not appear.
         dlg.setLayout(null);
         addComponent(dlg, lbApplies, 123,0,294,18); 
         addComponent(dlg, LbShotpoint, 76,35,120,18); 
         addComponent(dlg, LbXys, 345,33,146,18); 
         addComponent(dlg, LbSpByte, 9,64,60,18); 
         addComponent(dlg, LbDivisor, 8,93,57,18); 
         addComponent(dlg, LbSpFormat, 7,121,60,18); 
         addComponent(dlg, LbXbyte, 297,62,46,18); 
         addComponent(dlg, LbYbyte, 414,61,43,18); 
         addComponent(dlg, LbXyScalar, 297,89,55,24); 
         addComponent(dlg, LbXyFormat, 294,121,60,18); 
         addComponent(dlg, LbFltPt, 9,165,499,18); 
         addComponent(dlg, LbOutformat, 12,230,341,18); 
         addComponent(dlg, LbSxVersion, 16,300,283,18); 
         addComponent(dlg, LbScaleWin, 12,371,104,18); 
         addComponent(dlg, LbTo, 200,371,29,18); 
         addComponent(dlg, LbZero, 325,372,178,18); 
         addComponent(dlg, LbClip, 14,409,110,18); 
         addComponent(dlg, LbNoClip, 14,427,110,18); 
         addComponent(dlg, LbBase, 8,472,476,18); 
         addComponent(dlg, LbProcType, 9,569,110,18); 
         addComponent(dlg, LbVersion, 220,569,60,18); 
         addComponent(dlg, LbDescr, 10,603,121,18); 
         addComponent(dlg, LbOutdir, 202,639,154,18); 
         addComponent(dlg, IbmFltBtn, 2,194,96,24); 
         addComponent(dlg, IeeeFltBtn, 131,194,100,24); 
         addComponent(dlg, Seisx3Btn, 11,322,100,24); 
         addComponent(dlg, Seisx4Btn, 131,321,100,24); 
         addComponent(dlg, RbFirstDot, 6,496,264,24); 
         addComponent(dlg, RbLastDot, 5,522,267,24); 
         addComponent(dlg, SpByte, 66,61,58,22); 
         addComponent(dlg, SpDivisor, 66,91,67,22); 
         addComponent(dlg, Xbyte, 367,61,40,22); 
         addComponent(dlg, Ybyte, 459,61,40,22); 
         addComponent(dlg, XyScalar, 366,89,61,22); 
         addComponent(dlg, ScaleWinStart, 127,370,67,22); 
         addComponent(dlg, ScaleWinEnd, 232,370,67,22); 
         addComponent(dlg, ClipValue, 127,417,67,22); 
         addComponent(dlg, Process, 132,570,57,22); 
         addComponent(dlg, Version, 278,570,53,22); 
         addComponent(dlg, Description, 130,606,399,22); 
         addComponent(dlg, OutputDirectory, 99,663,424,22); 
         addComponent(dlg, SpFormat, 65,121,165,20);
         addComponent(dlg, XyFormat, 362,121,165,22);
         addComponent(dlg, OutputFormatLst, 11,256,178,22); 
         addComponent(dlg, BrowseBtn, 5,659,83,28); 
         addComponent(dlg, OkBtn, 6,725,95,33); 
         addComponent(dlg, HelpBtn, 209,725,95,33); 
         addComponent(dlg, CancelBtn, 421,725,95,33); 
         // The panel's preferred size is larger than the visible area of the 550x800 window, so
         // the scroll pane can scroll the whole form.
         dlg.setPreferredSize(new Dimension(530, 775));
         JScrollPane scroller = new JScrollPane(dlg);
         contentPane.add(scroller);

         setTitle("Export SeisX / SeisWare Parameters");
         setLocation(new Point(36, -12));
         setSize(new Dimension(550, 800));
      }
      
      private void addComponent(Container container, Component c, int x, int y, int width, int height) 
      {
         c.setBounds(x, y, width, height);
         container.add(c);
      }
      
      /**
       * Both buttons hide the dialog without disposing it. Only OK goes on to the files table, and
       * the table's Cancel hides this dialog again.
       */
      private void Btn_actionPerformed(ActionEvent e, boolean ok)
      {
         setVisible(false);
         if (ok)
            MyParent.WriteSeisxFiles();
      }
      
      /**
       * A null path means the chooser was cancelled, so the text field and the stored directory
       * stay unchanged. Otherwise both are updated, and the directory is remembered under
       * SEISX_2D_DIR.
       */
      private void BrowseBtn_actionPerformed(ActionEvent e)
      {
         MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.SEISX_2D_DIR), 1, 1, "Select directory to write SeisX files", false);
         String path = chooser.GetSelectedPath(dialog);
         if (path == null) return;
         OutputDirectory.setText(path);
         MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.SEISX_2D_DIR);
      }
      
      private void HelpBtn_actionPerformed(ActionEvent e)
      {
         new MyUrl("obvalix","oper","exp_seisx");
      }
  }
   
  /**
   * Shows one editable row per working set and gives the outer class the output names, volume
   * names and checked rows.
   */
  public class ExportSeisxFilesDlg extends JDialog 
  {
     private JScrollPane scrollpane;
     protected boolean Ok = false;
     private FilesPanel DlgPanel;
     private ExportSeisx MyParent;
     
     public ExportSeisxFilesDlg(ExportSeisx parent, Vector FileListBox, String process, String version) 
     {
        MyParent = parent;
        setSize(new Dimension(850, 400));
        Container pane = getContentPane();
        setTitle("Seisx Files");
        pane.setLayout(new BorderLayout());
        DlgPanel = new FilesPanel(FileListBox, process, version);
        scrollpane = new JScrollPane(DlgPanel);
        pane.add("Center", scrollpane);
        JPanel Bottom = new JPanel();
        Bottom.setLayout(new BorderLayout());
        Bottom.setPreferredSize(new Dimension(650, 60));
        MyButton OkBtn = new MyButton("OK");
        OkBtn.setPreferredSize(new Dimension(120, 40));
        OkBtn.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {Btn_actionPerformed(e, true);}});
        Bottom.add("West", OkBtn);
        MyButton CancelBtn = new MyButton("Cancel");
        CancelBtn.setPreferredSize(new Dimension(120, 40));
        CancelBtn.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {Btn_actionPerformed(e, false);}});
        Bottom.add("East", CancelBtn);
        pane.add("South", Bottom);
        setLocationRelativeTo(parent.MyParent);
     }
     
     /**
      * OK leaves this dialog open after the export starts, so another run can follow. Only Cancel
      * hides this dialog and the parameter dialog.
      */
     private void Btn_actionPerformed(ActionEvent e, boolean ok)
     {
        if (ok)
        { 
           if (DlgPanel.CheckForDupNames())
              JOptionPane.showMessageDialog(this, "Duplicate output filenames in list.\nCheck and modify names", "ExportSeisx", JOptionPane.INFORMATION_MESSAGE);
           else      
              MyParent.ShowSeisxFileList();
        }
        else
        {
           setVisible(false);
           MyParent.dialog.setVisible(false);
        }
     } 
     
     /**
      * Joins the row's fields as separator, base, process, version and ".sgy". For base "L12",
      * process "MIG" and version "0" the result is separator + "L12.MIG.0.sgy". The leading
      * separator makes the result a child name under the output directory.
      */
     public String GetSeisxFileName(int i)
     { 
        return File.separator + DlgPanel.BaseFile[i].getText() + "." +
           DlgPanel.Process[i].getText() + "." + DlgPanel.Version[i].getText() + ".sgy";
     }
     
     /**
      * Uses the row's Survey Name field.
      */
     private String GetSeisxVolName(int i)
     {
        return DlgPanel.LineName[i].getText();
     }
     
     /**
      * Counts checked rows, so it sets the array sizes in ShowSeisxFileList.
      */
     private int GetNumSelected()
     {
        int num = 0;
        for (int i = 0; i < DlgPanel.Export.length; i++)
        {
           if (DlgPanel.Export[i].isSelected())
              num++;
        }
        return num;
     }
     
     /**
      * Keeps six parallel arrays that all share the row index of SegyFiles.
      */
     private class FilesPanel extends JPanel
     {
        private JCheckBox[] Export;
        private MyTextField[] InputFile;
        private MyTextField[] BaseFile;
        private MyTextField[] Process;
        private MyTextField[] Version;
        private MyTextField[] LineName;
        
        private FilesPanel(Vector FileListBox, String process, String version)
        {
           int nfiles = FileListBox.size();
           Export = new JCheckBox[nfiles];
           InputFile = new MyTextField[nfiles];
           BaseFile = new MyTextField[nfiles];
           Process = new MyTextField[nfiles];
           Version = new MyTextField[nfiles];
           LineName = new MyTextField[nfiles];
           for (int i = 0; i < nfiles; i++)
           {
              WorkingSet set = (WorkingSet)FileListBox.get(i);
              File f = set.GetFile();
              String fname = f.getName();
              Export[i] = new JCheckBox();
              // Each row's checkbox starts from the working set's own selected flag.
              Export[i].setSelected(set.GetSelected());
              InputFile[i] = new MyTextField(fname);
              // The base name is cut at a dot only when one exists. For "L12.raw.sgy" the
              // first-dot choice gives "L12" and the last-dot choice gives "L12.raw". A name with
              // no dot is kept whole.
              if (fname.indexOf('.') != -1)
              {
                 if (RbFirstDot.isSelected())
                    fname = fname.substring(0, fname.indexOf('.'));
                 else
                    fname = fname.substring(0, fname.lastIndexOf('.'));
              }
              BaseFile[i] = new MyTextField(fname);
              Process[i] = new MyTextField(process);
              Version[i] = new MyTextField(version);
              // The survey name is the base cut again at its first dot, so "L12.raw" becomes
              // "L12".
              if (fname.indexOf('.') != -1)
                 fname = fname.substring(0, fname.indexOf('.'));
              LineName[i] = new MyTextField(fname);
           }
           setLayout(null);
           // The height is 30 for the header plus 30 per row, matching the Y step below, so the
           // scroll pane can reach the last row.
           setPreferredSize(new Dimension(830, 30 + nfiles*30));
           addComponent(this, new JLabel("Export"), 5,5,50,20); 
           addComponent(this, new JLabel("Input File"), 60,5,150,20); 
           addComponent(this, new JLabel("Output Base File Name"), 285,5,150,20); 
           addComponent(this, new JLabel("Process"), 505,5,60,20); 
           addComponent(this, new JLabel("Version"), 570,5,60,20); 
           addComponent(this, new JLabel("Survey Name"), 635,5,120,20); 
           int Y = 30;
           for (int i = 0; i < nfiles; i++)
           {
              addComponent(this, Export[i], 5,Y,50,25); 
              addComponent(this, InputFile[i], 60,Y,220,25); 
              addComponent(this, BaseFile[i], 285,Y,220,25); 
              addComponent(this, Process[i], 505,Y,60,25); 
              addComponent(this, Version[i], 570,Y,60,25); 
              addComponent(this, LineName[i], 635,Y,180,25); 
              Y += 30;
           }
        }
        
        private void addComponent(Container container, Component c, int x, int y, int width, int height) 
        {
           c.setBounds(x, y, width, height);
           container.add(c);
        }
        
        /**
         * Builds the full output name only for checked rows, then compares each name with those
         * after it using String equality, which is case-sensitive. Lists with zero or one name
         * return false. For example, two checked rows with base "A", process "MIG" and version "0"
         * both give "A.MIG.0.sgy", and the method returns true.
         */
        private boolean CheckForDupNames()
        {
           Vector fnames = new Vector();         
           for (int i = 0; i < BaseFile.length; i++)
           {
              if (Export[i].isSelected())                 
                 fnames.add(new String(BaseFile[i].getText() + "." + Process[i].getText() + "." + Version[i].getText() + ".sgy"));
           }
           for (int i = 0; i < fnames.size() - 1; i++)
           {
              Object sxname = fnames.get(i);
              // Searching from i + 1 finds only later matches, so each pair is checked once.
              if (fnames.indexOf(sxname, i + 1) != -1)
                 return true;
           }
           return false;   
         }
     }
  }
}

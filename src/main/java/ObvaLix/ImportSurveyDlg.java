/*
 * Copies shotpoint X/Y positions from a text survey file (SEGP-1 fixed columns, or space- or
 * comma-separated "line SP X Y" records) into the trace headers of a set of SEGY files. Choosing a
 * file runs ScanLineNames, which groups consecutive records by line name into the shared SegpNames
 * and LineNumbers vectors and fills the line list. FileListPanel then pairs each SEGY file with a
 * group, either by filename or with its Assign button. Import runs CheckUnassignedLines and then
 * ImportSurvey, which calls ReadFile for each checked and named file. ReadFile matches the group's
 * SPs to the SPs read from the headers and writes the X/Y values back. A scan must have run before
 * assigning or importing, because both index into the vectors it builds.
 */
package ObvaLix;

import MyUtils.MyArrays;
import MyUtils.MyBufferedReader;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyTextField;
import MyUtils.MyUrl;
import MyUtils.MyVector;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ImportSurveyDlg extends JDialog
   {
   /**
    * Number-format codes; the first five match, in order, the entries of the SP and XY format
    * combo boxes, so a selected index is passed straight to Segy_2 as a format.
    */
   public final static int SHORT_INT    = 0;
   public final static int LONG_INT     = 1;
   public final static int IBM_FLOAT    = 2;
   public final static int IEEE_FLOAT   = 3;
   public final static int SINGLE_BYTE  = 4;
   public final static int EBCDIC       = 5;
   public final static int ASCII        = 6;
   public final static int SEISX        = 7;
   
   /**
    * Section selectors for Segy_2 reads; ReadFile uses TRACE to read SP values from trace headers.
    */
   public final static int EBCHEAD = 0;
   public final static int BINARY = 1;
   public final static int TRACE = 2;
   public final static int SAMPLES = 3;   
   public final static int BLANK = 4;
   
   protected boolean Ok = false;
   
   private JScrollPane ScrollPane;
   private FileListPanel FileListDlg;
   
   private JLabel LbSegp1;
   private JLabel LbFileFmt;
   private JLabel LbLines;
   private JLabel LbSegy;
   private JLabel LbSps;
   private JLabel LbXys;
   private JLabel LbFormat;
   private JLabel LbDivisor;
   private JLabel LbByte;
   private JLabel LbScalar;
   private JLabel LbImport;
   private JButton FileBtn;
   private JButton SelectBtn;
   private JButton UnSelectBtn;
   private MyTextField SurveyFile;
   private JComboBox SurveyFileFormat;
   private JScrollPane Scroller;
   private JList SurveyLineNames;
   private JCheckBox CkInterpInput;
   private JComboBox CbSpFormat;
   private JComboBox CbXyFormat; 
   private MyTextField SpScalar;
   private MyTextField XyScalar;
   private MyTextField TfXByte;
   private MyTextField TfYByte;
   private MyTextField TfSpByte;
   private JButton ImportBtn;  
   private JButton BtHelp;
   private JButton CancelBtn;
   
   private JPanel contentPane;
   private File ImportFile;
   /**
    * 1-based survey-file line numbers at which each line-name group starts, plus a final entry one
    * past the last line, so group k spans [get(k), get(k+1)); with names A,A,B,B,B it holds 1,3,6.
    */
   private Vector LineNumbers;
   /**
    * Line names in scan order, parallel to the entries of SurveyLineNames and to the group indices
    * in LineNumbers.
    */
   private Vector SegpNames;
   private ObvaLix_2 MyParent;
   private EditPanel EditBox;
   private int SpFormat;
   private int XyFormat;
   private int SpByte;
   private int XByte;
   private int YByte;
   private HistoryCollection Histories;
   private boolean AllowUndo;
   private MyDirectories MyDirs;
   private MyVector SegyFiles;
   /**
    * Set when the user cancels at a read-only file prompt; ImportSurvey then skips every remaining
    * file, and only the constructor clears it.
    */
   private boolean Cancelled;
   private MeldeBex_2 defaults;
   private boolean EditFlag;
   
   
   public ImportSurveyDlg(ObvaLix_2 sparent, MyVector afiles, HistoryCollection ahists, boolean aallowundo, MyDirectories adirs, MeldeBex_2 adefaults, boolean aeditflag)
      {
      MyParent = sparent;
      EditBox = MyParent.GetEditBox();
      MyDirs = adirs;
      SegyFiles = afiles;
      defaults = adefaults;
      Histories = ahists;
      AllowUndo = aallowundo;
      EditFlag = aeditflag;
      Cancelled = false;
      
      initComponents(defaults);
  
      // setVisible does not block here because the dialog is never made modal, so the constructor
      // returns while the dialog stays open.
      setLocationRelativeTo(sparent);
      setVisible(true);
      toFront();
      }
   
   private void initComponents(MeldeBex_2 adefaults)
      {
      FileListDlg = new FileListPanel();
      ScrollPane = new JScrollPane(FileListDlg);   
      
      LbSegp1 = new JLabel("Survey  File");
      LbSegp1.setFont(Font.decode("Arial-14"));
      LbFileFmt = new JLabel("Survey format");
      LbLines = new JLabel("Lines in survey file");
      LbSegy = new JLabel("Segy File(s)");
      LbSegy.setFont(Font.decode("MS Sans Serif-12"));
      LbSps = new JLabel("ShotPts");
      LbXys = new JLabel("XYs");
      LbFormat = new JLabel("Format");
      LbDivisor = new JLabel("Scale shotpoint in survey file by");
      LbByte = new JLabel("Byte");
      LbScalar = new JLabel("Scale XYs in survey file by");
      LbImport = new JLabel("Prior to import");
      
      FileBtn = new JButton("File");
      FileBtn.setToolTipText("Open Survey file");
      FileBtn.addActionListener(new ActionListener ()
         {
         public void actionPerformed(ActionEvent e)
            {
            FileBtn_actionPerformed(e);
            }
         });
      
      SurveyFile = new MyTextField();
      
      SelectBtn = new JButton("Select All"); 
      SelectBtn.setToolTipText("Select all files");
      SelectBtn.addActionListener(new ActionListener ()
         {
         public void actionPerformed(ActionEvent e)
            {
            SelectBtn_actionPerformed(e, true);
            }
         });
      
      UnSelectBtn = new JButton("UnSelect All"); 
      UnSelectBtn.setToolTipText("UnSelect all files");
      UnSelectBtn.addActionListener(new ActionListener ()
         {
         public void actionPerformed(ActionEvent e)
            {
            SelectBtn_actionPerformed(e, false);
            }
         });   
      
      CkInterpInput = new JCheckBox("Interpolate input SPs prior to import", false);
      
      // The index chosen here drives parsing: 0 means fixed SEGP-1 columns, 1 whitespace-split
      // tokens, 2 comma-split tokens.
      String OutFormats[] = {"SEGP-1", "Ln SP X Y", "Ln,SP,X,Y"};
      SurveyFileFormat = new JComboBox(OutFormats);
      SurveyFileFormat.setBackground(Color.white);
      SurveyFileFormat.addActionListener(new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            // Rescans with the new delimiter; any failure is swallowed, including the case where
            // no file has been chosen yet and ImportFile is null.
            try {ScanLineNames();}
            catch (Throwable ex) {} 
            }
         });
      
      SurveyLineNames = new JList();
      // 0 is single selection, so AssignBtn_actionPerformed reads one selected index.
      SurveyLineNames.setSelectionMode(0);
      Scroller = new JScrollPane(SurveyLineNames);
      
      // populate number format list box
      String Formats[] = {"16 bit integer", "32 bit integer", "IBM float", "IEEE float", "8 bit integer"};
      CbSpFormat = new JComboBox(Formats);
      CbSpFormat.setBackground(Color.white);
      // The stored default must be 0 to 4, the range of Formats, or setSelectedIndex throws.
      CbSpFormat.setSelectedIndex(adefaults.GetSpFormat());
      CbSpFormat.setToolTipText("Format to read SP numbers in SEGY file");
         
      CbXyFormat = new JComboBox(Formats);
      CbXyFormat.setBackground(Color.white);
      CbXyFormat.setSelectedIndex(adefaults.GetXFormat());
      CbXyFormat.setToolTipText("Format to write XYs in SEGY file");
      
      TfSpByte = new MyTextField(String.valueOf(adefaults.GetSpByte()), 40, 25);
      TfXByte = new MyTextField(String.valueOf(adefaults.GetXByte()), 40, 25);
      TfYByte = new MyTextField(String.valueOf(adefaults.GetYByte()), 40, 25);
      
      SpScalar = new MyTextField(String.valueOf(adefaults.GetSpScalar()), 40, 25);
      SpScalar.setToolTipText("Divide SP number in SEGY by this to match SPs in SEGP-1 file");
      
      // Starts at 0.1 instead of a stored default, even though UpdateDefaults saves this value
      // after each import.
      XyScalar = new MyTextField("0.1", 40, 25);
      XyScalar.setToolTipText("Multiply XYs in SEGP-1 file by this before writing in SEGY headers");
      
      ImportBtn = new JButton("Import");    
      ImportBtn.setToolTipText("Import survey from file");
      ImportBtn.addActionListener(new ActionListener ()
         {
         public void actionPerformed(ActionEvent e)
           {
           Btn_actionPerformed(e, true);
           }
         });
      
      // Creates/displays global help (web) topic
      BtHelp = new JButton("Help");
      BtHelp.addActionListener(new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            BtHelp_actionPerformed(e);
            }
         });
      
      CancelBtn = new JButton("Cancel"); 
      CancelBtn.addActionListener(new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
           {
           Btn_actionPerformed(e, false);
           }
         });

      contentPane = (JPanel) this.getContentPane();
      // A null layout means every control is positioned only by the bounds passed to addComponent.
      contentPane.setLayout(null);
      addComponent(contentPane, ScrollPane, 5, 5, 590, 150);
      addComponent(contentPane, LbSegp1, 151, 201, 162, 28);
      addComponent(contentPane, LbFileFmt,16, 274, 109, 18);
      addComponent(contentPane, LbLines, 179, 350, 260, 18);
      addComponent(contentPane, LbSegy, 8, 527, 109, 18);
      addComponent(contentPane, LbSps, 7, 575, 61, 18);
      addComponent(contentPane, LbXys, 8, 600, 60, 18);
      addComponent(contentPane, LbFormat, 87, 552, 60, 18);
      addComponent(contentPane, LbDivisor, 332, 555, 204, 18);
      addComponent(contentPane, LbByte, 249, 552, 60, 18);
      addComponent(contentPane, LbScalar, 332, 601, 204, 18);
      addComponent(contentPane, LbImport, 335, 534, 230, 18);
      addComponent(contentPane, CkInterpInput, 10, 305, 370, 24);
      addComponent(contentPane, SurveyFile, 105, 232, 447, 22);
      addComponent(contentPane, Scroller, 108, 373, 346, 132);
      addComponent(contentPane, TfSpByte, 239, 575, 39, 22);
      addComponent(contentPane, TfXByte, 238, 599, 40, 22);
      addComponent(contentPane, TfYByte, 238, 623, 41, 22);
      addComponent(contentPane, SpScalar, 331, 575, 77, 22);
      addComponent(contentPane, XyScalar, 331, 622, 76, 22);
      addComponent(contentPane, SurveyFileFormat,133, 272, 167, 22);
      addComponent(contentPane, CbSpFormat, 72, 573, 137, 22);
      addComponent(contentPane, CbXyFormat, 72, 599, 137, 22);
      addComponent(contentPane, SelectBtn, 13, 165, 120, 35);
      addComponent(contentPane, UnSelectBtn, 142, 165, 120, 35);
      addComponent(contentPane, FileBtn, 14, 228, 83, 28);
      addComponent(contentPane, ImportBtn, 9, 668, 110, 36);
      addComponent(contentPane, BtHelp, 231, 668, 110, 36);
      addComponent(contentPane, CancelBtn, 448, 668, 110, 36);
      setSize(new Dimension(598, 746));
     
      }
   
   /**
    * Sets absolute bounds and then adds the component; this works only because both containers use
    * a null layout.
    */
   private void addComponent (Container container, Component c, int x, int y, int width, int height) 
      {
      c.setBounds (x, y, width, height);
      container.add (c);
      }

  
   /**
    * Parses the byte fields first, so non-numeric text throws before any file is touched. Checked
    * rows with an empty line name are skipped silently, and defaults are saved and the parent
    * reloaded even if a cancel stopped the loop.
    */
   private void ImportSurvey()
      {
      SpFormat = CbSpFormat.getSelectedIndex();
      XyFormat = CbXyFormat.getSelectedIndex();
      SpByte =   Integer.parseInt(TfSpByte.getText());
      XByte =    Integer.parseInt(TfXByte.getText());
      YByte =    Integer.parseInt(TfYByte.getText());
      
      
      for(int i = 0; i < FileListDlg.ImportChk.length; i++)
         {
         if(!Cancelled && FileListDlg.ImportChk[i].isSelected())
            {
            // LineNum[i] is the index of the group in SegpNames and LineNumbers, set by
            // MatchLineNames or the Assign button.
            if(!FileListDlg.LineName[i].getText().equals("")) ReadFile(i, FileListDlg.LineNum[i]);
            }
         }
      UpdateDefaults(); 
      MyParent.ReloadCurrentFile();
      JOptionPane.showMessageDialog(this, "Survey import complete\nClick \"Cancel\" button to dismiss dialog", "Import survey", JOptionPane.INFORMATION_MESSAGE); 
      }
   
   
   
     
   /**
    * Saves the dialog values as the next defaults. The SP scale is truncated to an int (2.5 is
    * stored as 2), and the single XY format is written as both the X and the Y format.
    */
   private void UpdateDefaults()
      {
      defaults.SetSpByte(SpByte);
      defaults.SetSpFormat(SpFormat);
      defaults.SetSpScalar((int)Double.parseDouble(SpScalar.getText()));
      defaults.SetXByte(XByte);
      defaults.SetYByte(YByte);
      defaults.SetXFormat(XyFormat);
      defaults.SetYFormat(XyFormat);
      defaults.SetMapXyScalar(Float.parseFloat(XyScalar.getText()));
      }
   
   
   /**
    * Imports one survey line into one SEGY file. aFileIndx selects the row in FileListPanel and
    * indx selects the group in LineNumbers. A read-only file is closed and either skipped or, if
    * the user picks Cancel, ends the whole import.
    */
   private void ReadFile(int aFileIndx, int indx)
      {
      File BatchFile = new File(FileListDlg.SegyFile[aFileIndx].getText());
      Segy_2 BatchSegy = new Segy_2(BatchFile, true);
      if(BatchSegy.IsReadOnly())
         {
         BatchSegy.SegyClose();
         Object options[] = {"Continue", "Cancel"};
         int opt = JOptionPane.showOptionDialog(MyParent,
         "File  "+BatchFile.getPath()+" is read-only.\n"+ 
         "Skip this file and continue or cancel edit operation.", "Warning", JOptionPane.DEFAULT_OPTION,
         JOptionPane.WARNING_MESSAGE, null, options, options[0]);
         if(opt == 1) 
            {
            Cancelled = true;
            return;
            }
         }
      else
         {
         String str, lname=null;
         double xyscalar = 1.0;
         
         File SegpFile = new File(SurveyFile.getText());
         int start = ((Integer)LineNumbers.get(indx)).intValue();
         int end = ((Integer)LineNumbers.get(indx+1)).intValue();
         DoubleVector dv = new DoubleVector();
         int i = 1;
         String delim;
         // Must use the same delimiter rule as ScanLineNames, or the token positions will not
         // match the records counted in the scan.
         if(SurveyFileFormat.getSelectedIndex() == 2) delim = ",";
         else delim = "\\s+";
         try 
            {
            MyBufferedReader ImportBuffer = new MyBufferedReader(new FileReader(SegpFile));
            
            // skip to start line
            for(; i<start ; i++) ImportBuffer.readLine();
            
            double sp, x, y;
            double spscalar=  Double.parseDouble(SpScalar.getText());
            xyscalar =  Double.parseDouble(XyScalar.getText());
            
            // read this line's records
            while(i < end)
               {
               str = ImportBuffer.readLine();
               
               if(SurveyFileFormat.getSelectedIndex() == 0)
                  {
                  // In SEGP-1, a header record ends the group read early; ScanLineNames skips
                  // header blocks, so they can only appear here at a group boundary.
                  if(str.startsWith("H"))
                     {
                     i=end;
                     break;
                     }
                  }
               str = str.trim();
               i++;
               String[] tokens = str.split(delim);
               lname = tokens[0].trim();
               switch(SurveyFileFormat.getSelectedIndex())
                  {
                  case 0:
                     // SEGP-1 fixed columns: SP at characters 17 to 23, X at 45 to 51 and Y at 52
                     // to 59 (end index exclusive); SP is multiplied by the SP scale and X/Y by
                     // the XY scale.
                     sp = (double)(Double.parseDouble(str.substring(17, 24).trim()) * spscalar);
                     x = Double.parseDouble(str.substring(45, 52))*xyscalar;
                     y = Double.parseDouble(str.substring(52, 60))*xyscalar;
                     dv.Add(sp, x, y);
                     break;
                    
                  case 1:
                  case 2:
                     // Token layout is name, SP, X, Y; a record with fewer than four tokens throws
                     // an exception that this try does not catch.
                     sp = (double)(Double.parseDouble(tokens[1]) * spscalar);
                     x = Double.parseDouble(tokens[2])*xyscalar;
                     y = Double.parseDouble(tokens[3])*xyscalar;
                     dv.Add(sp, x, y);
                     break;
                  }
               }
            }
         catch (IOException ioe)
            {
            JOptionPane.showMessageDialog(this, "Error reading survey file\n" + SegpFile.getPath(), "Import survey", JOptionPane.ERROR_MESSAGE);
            BatchSegy.SegyClose();
            return;
            }
         // The SP scale is passed to InterpInput truncated to an int.
         dv.Trim();
         if(CkInterpInput.isSelected())
            dv = dv.InterpInput(dv, (int)Double.parseDouble(SpScalar.getText()));  
         
         MyParent.SetWaitCursor();
         
         // The operation is entered in the file's history before any header is changed.
         History hist = Histories.GetHistory(BatchSegy.GetFilePath(), AllowUndo);
         hist.AddOperation("Import XYs", BatchSegy, null);
         Histories.AddHistory(hist);
         
         int StartTrace;
         int EndTrace;
         
         // With one SEGY file, only the trace range in the edit panel's start/end boxes is
         // updated; with several, every trace from 1 to the file's count is updated. For the range
         // 101 to 200, ntrace is 100.
         if(FileListDlg.ImportChk.length == 1) 
            {
            StartTrace = Integer.parseInt(EditBox.TracePanel.StartBox.getText());
            EndTrace = Integer.parseInt(EditBox.TracePanel.EndBox.getText());
            }
         else
            {
            StartTrace = 1;
            EndTrace = BatchSegy.NumberOfTraces(); 
            }
         int ntrace = EndTrace - StartTrace + 1;
         double[] Buffer1 = new double[ntrace];
         double[] Buffer2 = new double[ntrace];
         double[] Buffer3 = new double[ntrace];
         // Traces whose SP matches no survey record keep 0.0 here and go into MyArrays.Interpolate
         // as zeros.
         Arrays.fill(Buffer2, 0.0);
         Arrays.fill(Buffer3, 0.0);
         
         int strace=StartTrace;
         for(int i1=0; i1<ntrace; i1++) 
            Buffer1[i1] = BatchSegy.ReadSegyValue(TRACE, SpFormat, SpByte, strace++);
         
         double sp;
         // Tests every record against every trace with exact double equality, so SPs must match
         // after scaling. All traces that share an SP get the same X/Y, and if a survey SP appears
         // twice the later record wins.
         for(int i1=0; i1<dv.Size(); i1++) 
            {
            sp = dv.GetD1(i1);
            for(int i2=0; i2<Buffer1.length; i2++) 
               {
               if(Buffer1[i2] == sp)  
                  {
                  Buffer2[i2] = dv.GetD2(i1);
                  Buffer3[i2] = dv.GetD3(i1);
                  }
                  
               }
            }
         
         Buffer2 = MyArrays.Interpolate(Buffer2, false);
         Buffer3 = MyArrays.Interpolate(Buffer3, false);
         // A null result from interpolation returns before any trace is written.
         if(Buffer2==null || Buffer3==null)
            return;
         
         
         // write values to file
         strace=StartTrace;
         int t;
         // Derives the value written at byte 71: an XY scale above 1 is stored negated (10 becomes
         // -10), and any other scale is stored as 1 (the default 0.1 becomes 1).
         if(xyscalar > 1.0)
            xyscalar *= -1.0;
         else
            xyscalar = 1.0;
            
        
         for(t=0; t<ntrace; t++)
            {
            // Each trace in the range is read, its X, Y and byte 71 are set, and it is written
            // back to the same trace number; byte 71 always uses format 0, the 16-bit integer.
            BatchSegy.ReadTrace(strace);
            BatchSegy.WriteTraceValue(XByte, Buffer2[t], XyFormat);
            BatchSegy.WriteTraceValue(YByte, Buffer3[t], XyFormat);
            BatchSegy.WriteTraceValue(71, xyscalar, 0);
            BatchSegy.WriteTrace(strace++);
            }
         if(EditFlag) 
            BatchSegy.SetEditFlag(defaults.GetTextHeaderFormat());
         BatchSegy.SegyClose();
         MyParent.ResetCursor();
         }
      }
   
   /**
    * go is true for Import and false for Cancel; Cancel only hides the dialog and does not dispose
    * it.
    */
   private void Btn_actionPerformed(ActionEvent e, boolean go)
      {
      if(go)
         {
         if(CheckUnassignedLines())
            ImportSurvey();
         }
      else
         {
         this.setVisible(false);
         }
      }
   
   private void BtHelp_actionPerformed(ActionEvent e)
   {
      new MyUrl("obvalix", "edit", "impxys");
   }
   /**
    * Returns false only if the user answers No when some rows have no line name; closing the
    * prompt counts as going ahead.
    */
   private boolean CheckUnassignedLines()
      {
      int missing = 0;
      for(int c=0; c< FileListDlg.LineName.length; c++) 
         {
         if(FileListDlg.LineName[c].IsEmpty()) 
            missing++;
         }
      if(missing > 0)
         {
         if(JOptionPane.showConfirmDialog(this, new String("No ine name assigned for "+missing+" files\nSurvey will not be imported for these files\nContinue with import?"),
         "Survey Import", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
            return(false);
         else
            return(true);
         }
      else
         return(true);   
      }

   
   // --------select/deselect all for survey extraction

   private void SelectBtn_actionPerformed(ActionEvent ev, boolean select)
      {
      for(int c=0; c<FileListDlg.ImportChk.length; c++)
         FileListDlg.ImportChk[c].setSelected(select);
      }

   
   /**
    * GetSelectedFile returns null when the chooser is cancelled, which leaves the previous file
    * and scan in place. A successful choice stores the chooser's directory as the new import
    * directory and rescans, ignoring read errors.
    */
   void FileBtn_actionPerformed(ActionEvent ev)
      {
      MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.IMPORT_DIR), 0, 0,
      "Select survey file", false);
      chooser.AddFilter(new String[]{"seg", "segp", "sur", "csv"}, "Survey files  (*.seg, *.segp, *.sur, *.csv)", true);
      ImportFile = chooser.GetSelectedFile(this);
      if(ImportFile == null) return;
      ImportFile = chooser.getSelectedFile();
      SurveyFile.setText(ImportFile.getPath());
      MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.IMPORT_DIR);
      
      try {ScanLineNames();}
      catch (IOException ioe){}
      }

   /**
    * Rebuilds SegpNames, LineNumbers and the list in one pass over ImportFile. lnum counts every
    * physical line, including skipped ones, so the numbers in LineNumbers stay usable by
    * ReadFile's line-skipping loop. A new group starts whenever the first token differs from the
    * one before it, so a name that appears again later forms a second group.
    */
   void ScanLineNames() throws IOException
      {
      MyBufferedReader ImportBuffer = new MyBufferedReader(new FileReader(ImportFile));
      
      String str;
      String Current = "";
      String sp1 = "";
      String sp2 = "";
      String lname;
   
      Vector ListNames = new Vector();
      SegpNames = new Vector();
      LineNumbers = new Vector();
      
      int lnum=0;
      boolean segp1 = (SurveyFileFormat.getSelectedIndex() == 0);
      String delim;
      if(SurveyFileFormat.getSelectedIndex() == 2)
         delim = ",";
      else
         delim = "\\s+";      
      
      while((str=ImportBuffer.readLine()) != null)
         {
         lnum++;
         if(segp1)
            {
            // A SEGP-1 header line causes 20 more lines to be read; the header line and the next
            // 19 are dropped, and the 20th is processed as a normal record.
            if(str.startsWith("H"))
               {
               for(int i=0; i<20; i++)
                  {
                  str = ImportBuffer.readLine();
                  lnum++;
                  }
               }
            }
         str = str.trim();
         String[] tokens = str.split(delim);
         try
            {
            lname = tokens[0].trim();
            if(!lname.equals(Current))
               {
               // Current starts as the literal empty string and is later replaced by a split
               // token, so this reference test is false only before the first group is seen.
               if(Current != "") 
                  {
                  SegpNames.add(new String(Current));
                  ListNames.add(new String(Current+" Sps "+sp1+"-"+sp2));
                  }
               LineNumbers.add(new Integer(lnum));
               Current = lname;
               // sp1 and sp2 hold the first and last SP text of the group, used only to build the
               // list label, such as "L12 Sps 100-250".
               if(segp1) sp1 = str.substring(17, 24);
               else sp1 = tokens[1];
               sp2 = sp1;
               }
            else
               {
               if(segp1) sp2 = str.substring(17, 24);
               else sp2 = tokens[1];
               }
               
            }
         catch (NoSuchElementException e){}
         catch (IndexOutOfBoundsException e){}
         }
      // Closes the last group after the loop ends; on an empty file this adds a single group named
      // "" with LineNumbers 1.
      SegpNames.add(new String(Current));
      ListNames.add(new String(Current+" Sps "+sp1+"-"+sp2));
      
      // The end entry one past the last line lets ReadFile read the last group up to the end of
      // the file.
      LineNumbers.add(new Integer(lnum+1));
      SurveyLineNames.setListData(ListNames);
      
      // Auto-assignment runs after every scan and overwrites names on checked rows that have a
      // match; it leaves rows without a match unchanged.
      FileListDlg.MatchLineNames();
      }

   /**
    * One row per SEGY file: an import checkbox, an Assign button, the read-only path and the
    * assigned line name. These are parallel arrays indexed by the order of SegyFiles, and LineNum
    * holds each row's group index.
    */
   private class FileListPanel extends JPanel
      {
      private JCheckBox ImportChk[];
      private JButton AssignBtn[];
      private MyTextField SegyFile[];
      private MyTextField LineName[];
      private int LineNum[];
      private int NumSelected;
      
      
      public FileListPanel()
         {
         NumSelected = SegyFiles.size();
         
         ImportChk = new JCheckBox[NumSelected];
         AssignBtn = new JButton[NumSelected];
         SegyFile = new MyTextField[NumSelected];
         LineName = new MyTextField[NumSelected];
         LineNum = new int[NumSelected];
         
         for(int i=0; i<NumSelected; i++)
            {
            final int indx = i;
            ImportChk[i] = new JCheckBox();
            ImportChk[i].setSelected(true);
            ImportChk[i].setPreferredSize(new Dimension(25, 25));
            
            AssignBtn[i] = new JButton("Assign");
            AssignBtn[i].setToolTipText("Click to assign selected Segp1 line name to this file");
            AssignBtn[i].setBorder(BorderFactory.createRaisedBevelBorder());
            AssignBtn[i].setPreferredSize(new Dimension(80, 25));
            AssignBtn[i].addActionListener(new ActionListener ()
               {
               public void actionPerformed(ActionEvent e)
                  {
                  AssignBtn_actionPerformed(indx);
                  }
               });
            
            File f = (File) SegyFiles.get(i);
            String fname = f.getPath();
            SegyFile[i] = new MyTextField(fname, 250, 25);
            SegyFile[i].setEditable(false);
            
            LineName[i] = new MyTextField("", 150, 25);
            LineName[i].setEditable(false);
            }
         
         this.setLayout(null);
         // The height grows by 30 per file (5 files give 180), so the enclosing JScrollPane
         // scrolls through long lists.
         this.setPreferredSize(new Dimension(571, 30+(NumSelected*30)));
         addComponent(this, new JLabel("Segy File"), 120, 5, 200, 20);
         addComponent(this, new JLabel("Survey Line name"), 375, 5, 150, 20);
         int Y = 30;
         for(int i=0; i<NumSelected; i++)
            {
            addComponent(this, ImportChk[i], 5, Y, 25, 25); 
            addComponent(this, AssignBtn[i], 35, Y, 80, 25); 
            addComponent(this, SegyFile[i], 120, Y, 250, 25); 
            addComponent(this, LineName[i], 375, Y, 150, 25);  
            Y += 30;
            }
         }
      
      private void addComponent (Container container, Component c, int x, int y, int width, int height) 
         {
         c.setBounds (x, y, width, height);
         container.add (c);
         }
      
      /**
       * With no line selected, the only group is used if there is exactly one; otherwise the user
       * is asked to choose. Both the name and its index are stored, and ReadFile uses the index.
       */
      private void AssignBtn_actionPerformed(int indx)
         {
         int lndx = SurveyLineNames.getSelectedIndex();
         if(lndx == -1)
            {
            if(SegpNames.size() == 1) lndx = 0;
            else
               {
               JOptionPane.showMessageDialog(this, "Please select a line from the Segp1 linename list", "ImportSurveyDlg", JOptionPane.INFORMATION_MESSAGE); 
               return;
               }
            }
         LineName[indx].setText((String)SegpNames.get(lndx));
         LineNum[indx] = lndx;
         } 

          
     
      /**
       * Compares each checked file's base name with every scanned line name. For example,
       * "/data/L12_mig.sgy" becomes "L12_mig", which starts with "L12" and so is assigned.
       */
      private void MatchLineNames()
         {
         for(int i=0; i<ImportChk.length; i++)
            {
            if(ImportChk[i].isSelected())
               {
               String SegyName = SegyFile[i].getText(); 
               // file name without directory and extension
               SegyName = SegyName.substring(SegyName.lastIndexOf(File.separatorChar)+1);
               if(SegyName.lastIndexOf('.') >= 0) SegyName = SegyName.substring(0, SegyName.lastIndexOf('.'));
   
               
               // Every group is checked and no loop is exited early, so when several names match,
               // the last matching group in the list is the one kept.
               for(int j=0; j<SurveyLineNames.getModel().getSize(); j++)
                  {
                  String SegpName = (String)SegpNames.get(j);
                  // Names of one or two characters need an exact case-insensitive match, so "L1"
                  // matches the file "l1" but not "L12"; longer names match as a case-insensitive
                  // prefix.
                  if(SegpName.length() <=2)
                     {
                     if(SegyName.equalsIgnoreCase(SegpName))
                        {
                        LineName[i].setText(SegpName);
                        LineNum[i] = j;
                        }
                     }
                  else
                     { 
                     if(SegyName.toUpperCase().startsWith(SegpName.toUpperCase()))
                        {
                        LineName[i].setText(SegpName);
                        LineNum[i] = j;
                        }
                     }
                  }
               }
            }
         }
      }
   }

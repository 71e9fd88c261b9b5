/*
 * Reads a text file of timed tide depths and writes a tidal static shift, in milliseconds, into a
 * trace header field of the SEGY file currently open in the parent window. The import handler
 * first parses every non-blank line after the header into a DateStamp, which holds a depth and a
 * plus/minus minute window around its time. It then reads each trace's year, day of year, hour and
 * minute from user-chosen header bytes and formats, and looks for stamps whose window contains
 * that time. It writes the matching shift, or 0, through a second Segy_2 opened on the same path,
 * then closes it and asks the parent to reload.
 */
package ObvaLix;

import MyUtils.MyBufferedReader;
import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.Segy_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This dialog lets the user select tidal correction shifts imported from
 * an external source and apply then to a SEGY file.
 * See example POSPac tidal shift file for format of imported file.
 */
public class ImportTidalShiftsDlg extends JDialog
{
   /**
    * Passed as the first argument of every ReadSegyValue and WriteSegyValue call here, so all
    * values come from and go to trace headers.
    */
   public static final int TRACE = 2;
   /**
    * Must equal the combo box index of "IBM float" (2) and "IEEE float" (3), because the selected
    * index is passed on as the format code.
    */
   public static final int IBM_FLOAT = 2;
   public static final int IEEE_FLOAT = 3;


   private JLabel LbShiftFile;
   private JLabel LbSegyFile;
   private JLabel LbFormat;
   private JLabel LbByte;
   private JLabel LbYear;
   private JLabel LbDay;
   private JLabel LbHour;
   private JLabel LbMinute;
   private JLabel LbStatic;
   private JLabel LbWaterVel;
   private JLabel LbMatchWindow1;
   private JLabel LbMatchWindow2;
   private MyTextField TfShiftFile;
   private MyTextField TfYear;
   private MyTextField TfDay;
   private MyTextField TfHour;
   private MyTextField TfMinute;
   private MyTextField TfStatic;
   private MyTextField TfWaterVel;
   private MyTextField TfMatchWindow;
   private MyComboBox  CbYear;
   private MyComboBox  CbDay;
   private MyComboBox  CbHour;
   private MyComboBox  CbMinute;
   private MyComboBox  CbStatic;
   private MyButton BtBrowse;
   private MyButton BtImport;
   private MyButton BtHelp;
   private MyButton BtClose;
  private JPanel contentPane;

   private ObvaLix_2 MyParent;
   private HistoryCollection Histories;
   /**
    * Passed to Histories.GetHistory when the import history entry is created.
    */
   private boolean AllowUndo;
   private MyDirectories MyDirs;
   /**
    * Given to SetEditFlag on the output file, and only when EditFlag is true.
    */
   private int EbcFmt;
   private boolean EditFlag;
   

   /**
    * Constructing the dialog also shows it, non-modal and centred on the parent, so callers need
    * no further setup call.
    */
   public ImportTidalShiftsDlg(ObvaLix_2 parent, HistoryCollection hists,
         boolean undo, MyDirectories dirs, int fmt, boolean flag)
   {
      super(parent);
      MyParent = parent;
      MyDirs = dirs;
      Histories = hists;
      AllowUndo = undo;
      EbcFmt = fmt;
      EditFlag = flag;
      initializeComponent();
      setModal(false);
      setLocationRelativeTo(MyParent);
      setVisible(true);
   }



   private void initializeComponent()
   {
      LbShiftFile = new JLabel("Tidal Shift File.   POSPac format  (YYYY-MM-DD     HH:MM   Tide.Depth)" );
      LbSegyFile = new JLabel("SEGY File" );
      LbFormat = new JLabel("Format" );
      LbByte = new JLabel("Byte location" );
      LbYear = new JLabel("Two or four digit year" );
      LbDay = new JLabel("Day of Year" );
      LbHour = new JLabel("Hour (24 hr fmt)" );
      LbMinute = new JLabel("Minute" );
      LbStatic = new JLabel("Tidal static shift" );
      LbWaterVel = new JLabel("Velocity (m/sec)" );
      LbMatchWindow1 = new JLabel("Time Stamp match Window + / - " );
      LbMatchWindow2 = new JLabel(" minute(s)" );
      TfShiftFile = new MyTextField();
      // Defaults are header byte locations, which are parsed with Integer.parseInt when Import is
      // pressed; non-numeric text throws NumberFormatException, which is not caught in the
      // handler.
      TfYear = new MyTextField("157");
      TfDay = new MyTextField("159");
      TfHour = new MyTextField("161");
      TfMinute = new MyTextField("163");
      TfStatic = new MyTextField("105");
      TfWaterVel = new MyTextField("1500");
      TfMatchWindow = new MyTextField("1");
      // The order of these entries defines the format codes: the selected index goes straight to
      // ReadSegyValue and WriteSegyValue and is compared with IBM_FLOAT and IEEE_FLOAT.
      String[] fmts = { "16 bit integer", "32 bit integer","IBM float", "IEEE float", "8 bit integer"};
      CbYear     = new MyComboBox(fmts, 0);
      CbDay     = new MyComboBox(fmts, 0);
      CbHour     = new MyComboBox(fmts, 0);
      CbMinute     = new MyComboBox(fmts, 0);
      CbStatic     = new MyComboBox(fmts, 0);

      BtBrowse = new MyButton("Browse", "Browse for tidal depth text file");
      BtBrowse.addActionListener(new ActionListener() 
      {
         @Override
         public void actionPerformed(ActionEvent e) 
         {
            BtBrowse_actionPerformed(e);
         }
      });
      // Import buttons.
      BtImport   = new MyButton("Import", "Import tidal corrections and calculate static shifts");
      BtImport.addActionListener(new ActionListener() 
      {
         @Override
         public void actionPerformed(ActionEvent e) 
         {
            BtImport_actionPerformed(e);
         }
      });
      BtHelp= new MyButton("Help");   
      BtHelp.addActionListener(new ActionListener() 
      {    
         @Override
         public void actionPerformed(ActionEvent e) 
         {
            BtHelp_actionPerformed(e);
         }
      });
      BtClose = new MyButton("Close","Close this dialog");
      BtClose.addActionListener(new ActionListener() 
      {
         @Override
         public void actionPerformed(ActionEvent e) 
         {
             BtClose_actionPerformed(e);
         }
      });

      contentPane = (JPanel) getContentPane();
      // Set to absolute layout, and add components
      contentPane.setLayout(null);
      addComponent(contentPane, LbShiftFile,       32,  21,  564,  18);
      addComponent(contentPane, LbSegyFile,        32, 151,  132,  18);
      addComponent(contentPane, TfShiftFile,      121,  61,  410,  22);
      addComponent(contentPane, LbFormat,         191,  150, 141,  18);
      addComponent(contentPane, LbByte,           315,  150, 141,  18);
      addComponent(contentPane, LbYear,        32, 180, 161,  18);
      addComponent(contentPane, LbDay,         32, 210, 141,  18);
      addComponent(contentPane, LbHour,          32, 240, 141,  18);
      addComponent(contentPane, LbMinute,        32, 270, 141,  18);
      addComponent(contentPane, LbWaterVel,   32, 300, 141,  19);
      addComponent(contentPane, LbStatic,         32, 330, 141,  18);
      addComponent(contentPane, CbYear,      180, 180, 120, 22);
      addComponent(contentPane, CbDay,   180, 210, 120, 22);
      addComponent(contentPane, CbHour,     180, 240, 120, 22);
      addComponent(contentPane, CbMinute,      180, 270, 120, 22);
      addComponent(contentPane, CbStatic,      180, 330, 120, 22);
      addComponent(contentPane, TfYear,      320, 180, 42,  22);
      addComponent(contentPane, TfDay,      320, 210, 42,  22);
      addComponent(contentPane, TfHour,      320, 240, 42,  22);
      addComponent(contentPane, TfMinute,      320, 270, 42,  22);
      addComponent(contentPane, TfWaterVel,   180, 300, 100, 22);
      addComponent(contentPane, TfStatic,      320, 330, 42,  22);
      addComponent(contentPane, LbMatchWindow1, 32, 360, 260,  22);
      addComponent(contentPane, LbMatchWindow2, 370, 360, 142,  22);
      addComponent(contentPane, TfMatchWindow, 320, 360, 42,  22);
      addComponent(contentPane, BtBrowse,    32, 58,  83, 28);
      addComponent(contentPane,BtImport       ,32	         ,435    ,121      ,43);
      addComponent(contentPane,BtHelp	  ,230	        ,435    ,121      ,43);
      addComponent(contentPane,BtClose        ,429         ,435    ,121      ,43);

      setTitle("Import Tidal Shifts");
      setSize(new Dimension(626, 525));
   }


   /**
    * With the null layout set below, a component only gets a size and position through setBounds;
    * without it, the component would have zero size.
    */
   private void addComponent(Container container, Component c,
         int x, int y, int width, int height)
   {
      c.setBounds(x, y, width, height);
      container.add(c);
   }



   private void BtBrowse_actionPerformed(ActionEvent e)
   {
      // Starts in the stored import directory with a txt filter; cancelling returns null and
      // leaves the path field unchanged.
      MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.IMPORT_DIR),
                        0,
                        0, "Select tidal depth file", false);
      chooser.AddFilter(new String[]{"txt"}, "text files  (*.txt)", true);
      File ImportFile = chooser.GetSelectedFile(this);
      if (ImportFile == null)
      {
         return;
      }
      TfShiftFile.setText(ImportFile.getPath());
   }


   private void BtHelp_actionPerformed(ActionEvent e)
   {
      // The MyUrl constructor does the work here; no reference to it is kept.
      new MyUrl("obvalix", "edit", "tidal-shifts");
   }


   private void BtImport_actionPerformed(ActionEvent e)
   {
      Segy_2 segy = MyParent.GetCurrentSegy();
      // Velocity and window are parsed before the file is opened, so bad values abort the import
      // before any header is touched.
      float WaterVelocity = Float.parseFloat(TfWaterVel.getText());
      int MatchWindow = Integer.parseInt(TfMatchWindow.getText());
      File shiftfile = new File(TfShiftFile.getText());
      Vector<DateStamp> DateStamps = new Vector<>();
      try
      {
         MyBufferedReader ImportBuffer =  new MyBufferedReader(new FileReader(shiftfile));

         // First line is a header and is skipped
         String str = ImportBuffer.readLine();
         String[] tokens1, tokens2;
         // The first readLine above discards the header line; every later non-blank line must hold
         // at least three whitespace-separated tokens.
         while ((str = ImportBuffer.readLine()) != null)
         {
            str = str.trim();
            if(str.length()==0) continue;
            // A line "YYYY-MM-DD HH:MM depth" splits into three tokens; the first splits on '-'
            // into year, month and day, the second on ':' into hour and minute.
            tokens1 = str.split("\\s+");
            tokens2 = tokens1[0].split("-");
            int y    = Integer.parseInt(tokens2[0]);
            int m = Integer.parseInt(tokens2[1]);
            int d    = Integer.parseInt(tokens2[2]);
            tokens2 = tokens1[1].split(":");
            int h = Integer.parseInt(tokens2[0]);
            int mn    = Integer.parseInt(tokens2[1]);
            float depth = Float.parseFloat(tokens1[2]);
            // One is subtracted from the month because Calendar.MONTH counts from 0.
            DateStamps.add(new DateStamp(y,m-1,d,h,mn,depth, WaterVelocity, MatchWindow));
         }
         ImportBuffer.close();
      }
      catch (IOException ioe)
      {
         JOptionPane.showMessageDialog(this, "Error reading tidal shift file\n" + shiftfile.getPath(), "ImportTidalShiftsDlg",
                                JOptionPane.ERROR_MESSAGE);
         return;
      }
      // A history operation is recorded for this file path before any trace header is rewritten.
      History hist = Histories.GetHistory(segy.GetFilePath(), AllowUndo);
      hist.AddOperation("Import tidal correction Shifts", segy, null);
      Histories.AddHistory(hist);
      int ybyte    = Integer.parseInt(TfYear.getText());
      int dbyte      = Integer.parseInt(TfDay.getText());
      int hbyte = Integer.parseInt(TfHour.getText());
      int mbyte    = Integer.parseInt(TfMinute.getText());
      int yfmt    = CbYear.getSelectedIndex();
      int dfmt      = CbDay.getSelectedIndex();
      int hfmt = CbHour.getSelectedIndex();
      int mfmt    = CbMinute.getSelectedIndex();
      int sbyte = Integer.parseInt(TfStatic.getText());
      int sfmt    = CbStatic.getSelectedIndex();
      // Values are read through segy and written through segyout, which is opened separately on
      // the same path with a true flag.
      Segy_2  segyout = new Segy_2(segy.GetFilePath(), true);
      // Traces are numbered from 1 up to and including NumberOfTraces.
      for(int t=1; t <= segy.NumberOfTraces(); t++)
      {      
          int y = (int)segy.ReadSegyValue(TRACE, yfmt,  ybyte, t);
          int d = (int)segy.ReadSegyValue(TRACE, dfmt,  dbyte, t);          
          int h = (int)segy.ReadSegyValue(TRACE, hfmt,  hbyte, t);
          int m = (int)segy.ReadSegyValue(TRACE, mfmt,  mbyte, t);
          // This turns a two-digit year into a full one, e.g. 21 becomes 2021.
          if(y < 2000)
              y += 2000;
          // A trace whose header time is out of range gets a static of 0 and is not matched.
          if(d <=0 || d > 366 || h < 0 || h >= 24 || m < 0 || m >= 60)
          {
              segyout.WriteSegyValue(0.0, TRACE, sfmt, sbyte, t);
              continue;
          }
          // Stamps and trace times are both built with Calendar.getInstance in the default time
          // zone, with seconds and milliseconds set to 0, so whole-minute comparisons line up.
          Calendar Cal = Calendar.getInstance();
          Cal.set(Calendar.YEAR, y);
          Cal.set(Calendar.DAY_OF_YEAR, d);
          Cal.set(Calendar.HOUR_OF_DAY, h);
          Cal.set(Calendar.MINUTE, m);
          Cal.set(Calendar.SECOND, 0);
          Cal.set(Calendar.MILLISECOND, 0);
          boolean match = false;
          // Every stamp is tested with no early exit, so when windows overlap, the shift of the
          // last matching stamp is the one left in the header.
          for(int i=0; i<DateStamps.size(); ++i)
          {
              DateStamp ds = DateStamps.get(i);
              if(ds.GetDateStampMatch(Cal))
              {
                  match = true;
                  float shift = ds.GetShift();
                  // Float formats get the exact shift; integer formats get it rounded, e.g.
                  // -1.6667 ms is written as -2.
                  if((sfmt == IEEE_FLOAT) || (sfmt == IBM_FLOAT))
                  {
                      segyout.WriteSegyValue(shift, TRACE, sfmt, sbyte, t);
                  }
                  else
                  {
                      segyout.WriteSegyValue(Math.round(shift), TRACE, sfmt, sbyte, t);
                  }
              }
          }
          // A valid header time with no stamp inside its window also gets 0, so every trace's
          // static field is overwritten by this import.
          if(!match)
          {
                segyout.WriteSegyValue(0.0, TRACE, sfmt, sbyte, t);
          }          
      }
      // The output is closed before the parent reloads, so the reloaded file shows the new static
      // values.
      if(EditFlag)
            segyout.SetEditFlag(EbcFmt);
      segyout.SegyClose();
      MyParent.ReloadCurrentFile();
      JOptionPane.showMessageDialog(this, "Tidal shift import completed", "ImportTidalShiftsDlg",
                                JOptionPane.INFORMATION_MESSAGE);
      
   }

    private void BtClose_actionPerformed(ActionEvent e)
    {
        // The dialog is only hidden, not disposed.
        setVisible(false);
    }

    /**
     * Holds one tide reading: its depth, the velocity used for the shift, and an inclusive time
     * window of MatchWindow minutes on each side of the reading.
     */
    private class DateStamp
    {
        float WaterVelocity;
        Calendar Cal_1, Cal_2;
        float Depth;
        
        private DateStamp(int y, int m, int d, int h, int mn, float dpth, float wv, int MatchWindow)
        {
            // Tide depth is negated
            Depth = dpth * -1;
            WaterVelocity = wv;
            Cal_1 = Calendar.getInstance();
            Cal_1.set(Calendar.YEAR, y);
            Cal_1.set(Calendar.MONTH, m);
            Cal_1.set(Calendar.DATE, d);
            Cal_1.set(Calendar.HOUR_OF_DAY, h);
            Cal_1.set(Calendar.MINUTE, mn);
            Cal_1.set(Calendar.SECOND, 0);
            Cal_1.set(Calendar.MILLISECOND, 0);
            // Cal_2 is cloned before either bound is moved, so both bounds start from the same
            // minute; with a window of 1, a 14:30 reading matches trace times from 14:29 to 14:31,
            // and a window of 0 matches only 14:30.
            Cal_2 = (Calendar)Cal_1.clone();
            Cal_1.add(Calendar.MINUTE, -MatchWindow);
            Cal_2.add(Calendar.MINUTE, MatchWindow);
        }
        
        private boolean GetDateStampMatch(Calendar Cal)
        {
            // Both bounds are inclusive, so a trace time equal to either edge of the window counts
            // as a match.
            if((Cal.compareTo(Cal_1) >= 0) && (Cal.compareTo(Cal_2) <= 0))
            {
                return true;
            }
            return false;
        }
        
        private float GetShift()
        {
            // Two-way travel time in milliseconds; e.g. a depth of 1.5 m, negated to -1.5, gives
            // -3 / 1500 * 1000 = -2 ms. A velocity of 0 gives an infinite or NaN shift from float
            // division.
            return (Depth*2)/WaterVelocity*1000.0f;
        }
    }
}

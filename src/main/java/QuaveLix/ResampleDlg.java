/*
 * Lets the user pick an output sample rate, sample format and directory for the selected SEGY
 * files of a working set, then writes a resampled copy of each file on a background thread. The
 * constructor finds the first selected file, reads its format code and sample rate, and opens the
 * inner dialog with them. The dialog's Resample button checks the rate and the output directory,
 * then starts ResampleSegyThread. The dialog and the thread share the outer class's fields: the
 * thread reads the output directory text and the format selection straight from the dialog's
 * components while it runs, so the values at that moment are the ones used.
 */
package QuaveLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.SegyOutput;
import Segy.Segy_2;

import ObvaLix.ObvaLix_2;
import ObvaLix.WorkingSet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ResampleDlg
{//---- change the sample rate of the traces of the selected SEGY files ----
  private JLabel LbInRate;
  private JLabel LbOutRate;
  private JLabel LbExpDir;
  private JLabel jLabel13;
  private MyComboBox CbOutputFormat;
  private MyTextField TfOutRate;
  private MyTextField TfOutputDir;
  private MyButton BtBrowse;
  private MyButton BtResample;
  private MyButton BtHelp;
  private MyButton BtCancel;
  private JPanel contentPane;
  private ObvaLix_2 MyParent;   // reference to parent frame for dialog
  private MyDirectories MyDirs;
  /**
   * This is the Vector passed in as SegyFiles. Every element is cast to WorkingSet, and only
   * entries whose GetSelected is true are resampled.
   */
  private Vector ResampSet;
  /**
   * Assigned only when a selected file is found; otherwise the constructor returns first and this
   * stays null.
   */
  private ResampDlg resampdlg;
  /**
   * Passed unchanged, with SingleByteCode, to SegyOutput.OutputFormatCodes for every output file.
   */
  private int IeeeFloatCode;
  private int SingleByteCode;
  /**
   * When true, SetEditFlag is called with EbcdicFormat on each output file after ResampleSegy
   * succeeds and before the file is closed.
   */
  private boolean EditFlag;
  private int EbcdicFormat;


  /**
   * Construct resample dialog box for selecting the output sample rate and format of output file
   * @param parent reference to parent frame
   * @param SegyFiles reference to Vector of loaded SEGY files
   * @param dirs reference to default directory structure file
   * @param ieee IEEE float format code for output
   * @param single single byte format code for output
   * @param flag true to set the edit flag on output files
   * @param fmt EBCDIC format passed on when setting the edit flag
   */
   public ResampleDlg(ObvaLix_2 parent, Vector SegyFiles, MyDirectories dirs,
                      int ieee, int single, boolean flag, int fmt) {
    MyParent = parent;
    int n = 0;
    EditFlag = flag;
    EbcdicFormat = fmt;
    ResampSet = SegyFiles;
    // Scans from the start for the first selected entry, with n always one past the entry just
    // read. The loop stops at the end of the Vector, so if nothing is selected, set holds the last
    // entry, which the test below rejects.
    WorkingSet set = (WorkingSet)ResampSet.get(n++);
    while(set.GetSelected() == false && n < ResampSet.size())
      set = (WorkingSet)ResampSet.get(n++);
    if(set.GetSelected() == false) {
      JOptionPane.showMessageDialog(parent, "No SEGY files selected in working Set", "Resample", JOptionPane.ERROR_MESSAGE);
      return;
    }
    MyDirs = dirs;
    IeeeFloatCode = ieee;
    SingleByteCode = single;
    // Only the first selected file is opened here, so its format code and sample rate stand for
    // the whole selection in the dialog. It is closed again at once.
    Segy_2 sgy = new Segy_2(set.GetFile(), true);
    resampdlg = new ResampDlg(sgy.FormatCode(), sgy.SampleRate());
    sgy.SegyClose();
    resampdlg.show();
  }

  private class ResampDlg extends JDialog
  {
    /**
     * Used only to reject an output rate equal to it; the rates of other selected files are never
     * compared.
     */
    private int InRate;     // sample rate (usec) of first selected file

    private ResampDlg(int fcode, int srate)
    {
      super(MyParent);
      InRate = srate;
      LbInRate = new JLabel("Input sample rate  " + (srate / 1000.0f) + "  ms");
      LbOutRate = new JLabel("Output sample rate  ( ms )");
      // The default output rate is twice the input interval in milliseconds; for example, 2000
      // usec gives "4.0".
      TfOutRate = new MyTextField(Float.toString(2 * srate / 1000.0f));
      jLabel13 = new JLabel("Output sample format");
      // The order of these names matters: the selected index is handed to SegyOut.SetFormatCode,
      // so index 0 is 16 bit integer and index 4 is 8 bit integer.
      String Formats[] = {"16 bit integer", "32 bit integer", "IBM float",
                          "IEEE float", "8 bit integer"};
      CbOutputFormat = new MyComboBox(Formats, fcode);
      LbExpDir = new JLabel("Resampled output files, with original filenames, will be saved in directory");
      BtBrowse = new MyButton("Browse");
      BtBrowse.addActionListener(new ActionListener () {
        public void actionPerformed(ActionEvent e) {
          BtBrowse_actionPerformed(e);
        }
      });
      // Starts from the stored resample directory, with a trailing separator.
      TfOutputDir = new MyTextField(MyDirs.GetDirectoryPath(MyDirectories.RESAMP_DIR) + File.separator);
      BtResample = new MyButton("Resample");
      BtResample.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          BtResample_actionPerformed(e);
        }
      });
      BtHelp = new MyButton("Help");
      BtHelp.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          BtHelp_actionPerformed(e);
        }
      });
      BtCancel = new MyButton("Cancel");
      BtCancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          BtCancel_actionPerformed(e);
        }
      });
      contentPane = (JPanel) getContentPane();
      // With a null layout, each component is placed at fixed pixel bounds by addComponent, and
      // the dialog is sized 600 x 350 below.
      contentPane.setLayout(null);
      addComponent(contentPane, LbInRate, 15,24,300,22);
      addComponent(contentPane, LbOutRate, 15,64,160,22);
      addComponent(contentPane, TfOutRate, 175,64,60,22);
      addComponent(contentPane, jLabel13, 15,105,150,22);
      addComponent(contentPane, CbOutputFormat,175,105,200,25);
      addComponent(contentPane, BtBrowse, 10,185,100,40);
      addComponent(contentPane,LbExpDir, 120,150,500,40);
      addComponent(contentPane,TfOutputDir, 120,190,400,20);
      addComponent(contentPane,BtResample, 17,260,108,45);
      addComponent(contentPane,BtHelp, 243,260,108,45);
      addComponent(contentPane,BtCancel, 470,260,108,45);
      setTitle("Change Sample Rate");
      setLocationRelativeTo(MyParent);
      setSize(new Dimension(600, 350));
    }

    private void addComponent(Container container, Component c, int x, int y, int width, int height)
    {
      c.setBounds(x, y, width, height);
      container.add(c);
    }

    private void BtBrowse_actionPerformed(ActionEvent e) {
      MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.RESAMP_DIR),
                                1,
                                1, "Select O/P directory", false);
      String selectedPath = chooser.GetSelectedPath(this);
      // A null path means the chooser was dismissed, so neither the text field nor the stored
      // directory changes.
      if(selectedPath == null)
        return;
      TfOutputDir.setText(selectedPath);
      // Stores the chooser's current directory under RESAMP_DIR, the same key read for the default
      // output directory.
      MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.RESAMP_DIR);
    }

    private void BtResample_actionPerformed(ActionEvent e)
    {
      int OutRate;

      if(TfOutRate.IsEmpty()) {
        JOptionPane.showMessageDialog(MyParent, "Output sample rate not defined",
                                       "ResampleDlg", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // The millisecond text is scaled to microseconds and rounded; for example, "4" gives 4000
      // and "0.0625" gives 63 (62.5 rounded up).
      OutRate = Math.round(Float.parseFloat(TfOutRate.getText()) * 1000);   // ms to usec
      // 32767 usec is the largest positive short, so an accepted rate fits a signed 16-bit value;
      // the message's 32.767 ms is the same limit.
      if(OutRate <= 0 || OutRate > Short.MAX_VALUE) {
        JOptionPane.showMessageDialog(MyParent, "Output sample rate must be above 0 and at most 32.767 ms",
                                       "ResampleDlg", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // The comparison is in whole microseconds after rounding, so 2.0004 ms against an input of
      // 2000 usec counts as equal.
      if(OutRate == InRate) {
        JOptionPane.showMessageDialog(MyParent, "Output sample rate is the same as the input sample rate",
                                       "ResampleDlg", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      if(CheckOutputDir() == false)
        return;
      // Returns at once: the work runs on its own thread and the dialog stays open.
      ResampleSegy(OutRate);
    }

    private void BtHelp_actionPerformed(ActionEvent e)
    {
      new MyUrl("obvalix", "oper", "resample");
    }

    private void BtCancel_actionPerformed(ActionEvent e)
    {
      setVisible(false);
      // Hides and releases the dialog; a ResampleSegyThread that has already started keeps
      // running.
      dispose();
    }

    /**
     * Tells the user and returns false when any selected input would be overwritten or the
     * directory cannot be made. Returns true when the directory exists or mkdirs makes it.
     */
    private boolean CheckOutputDir() {
      for(int n = 0; n < ResampSet.size(); n++) {
        WorkingSet set = (WorkingSet)ResampSet.get(n);
        if(set.GetSelected() == false)
          continue;
        File in = set.GetFile();
        // Uses the same directory-plus-input-name path the thread will write to.
        File out = new File(TfOutputDir.getText(), in.getName());
        if(in.equals(out)) {
          JOptionPane.showMessageDialog(MyParent, "Output files cannot reside in same directory as input.\nClick Browse button to assign output directory",
                                        "ResampleDlg",
                                        JOptionPane.INFORMATION_MESSAGE);
          return false;
        }
      }
      File out = new File(TfOutputDir.getText());
      if(out.exists() == true)
        return true;  // directory already exists
      // mkdirs also creates any missing parent directories.
      boolean flag = out.mkdirs();
      if(!flag) {      // did directory get made?
        JOptionPane.showMessageDialog(MyParent,
            new String("Cannot create directory " + TfOutputDir.getText()), "ResampleDlg",
                                      JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
      return true;
    }
  }
  /**
   * Starts resampling of the selected files.
   * This needs to be run in a separate thread so it doesn't block rest of ObvaLix
   */
  private void ResampleSegy(int OutRate) {
    new ResampleSegyThread(OutRate).start();
  }

  private class ResampleSegyThread extends Thread
  {
    int OutRate;    // output sample rate (usec)

    public ResampleSegyThread(int rate) {
      OutRate = rate;
    }

    public void run() // separate thread to start in
    {
      MyProgressMonitor ProgMon = null;

      // Counts every entry, selected or not. The two-bar monitor therefore appears whenever the
      // working set holds more than one file, and the bar's range is the full set size.
      int nfiles = ResampSet.size();
      if(nfiles > 1) {
        ProgMon = new MyProgressMonitor(resampdlg, 2, "Resample SEGY files");
        ProgMon.SetRange(0, 1, nfiles);
        ProgMon.ShowBar(0, true);
        ProgMon.setVisible(true);
      }
      else {
        ProgMon = new MyProgressMonitor(resampdlg, 1, "Resample SEGY files");
      }
    // start file loop
      for(int i = 0; i < ResampSet.size(); i++) {
        WorkingSet set = (WorkingSet)ResampSet.get(i);
        if(set.GetSelected() == false)                 // skip deselected SEGY files
          continue;
        Segy_2 SegyIn = new Segy_2(set.GetFile(), true);   // open input SEGY file
        if(nfiles > 1) {
          ProgMon.SetString(0, SegyIn.GetFilePath());
          // The counter is the entry's position in the whole set, so skipped deselected files
          // still move it forward. For example, with entries 2 and 5 of 5 selected, the bar shows
          // 2, then 5.
          ProgMon.SetValue(0, i+1);                    // bump file counter
        }
        String path = TfOutputDir.getText();
        path += File.separator + set.GetFile().getName();
        // The output keeps the input file's name, in the chosen directory.
        SegyOutput SegyOut = new SegyOutput(MyParent, new File(path), SegyIn, false, false);
        QuaveLix_2 trops = new QuaveLix_2(resampdlg, SegyIn, SegyOut, ProgMon);
        // All header settings below are made before trops.ResampleSegy is called: the SEISX flag
        // copied from the input, the format from the list index, the two codes given to the
        // constructor, then the written format code.
        SegyOut.SetSeisxFlag(SegyIn.IsSeisx());
        SegyOut.SetFormatCode(CbOutputFormat.getSelectedIndex());
        SegyOut.OutputFormatCodes(IeeeFloatCode, SingleByteCode);
        SegyOut.WriteFormatCode();
        if(trops.ResampleSegy(OutRate) == false) { // false return == user cancelled (or rate unchanged)
          // A false return stops the loop, so the remaining selected files are not processed.
          ProgMon.setVisible(false);
          SegyIn.SegyClose();
          JOptionPane.showMessageDialog(resampdlg, "SEGY Resample halted.", "ResampleDlg", JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        SegyIn.SegyClose();  // done with read file so close it
        if(EditFlag == true)
          SegyOut.SetEditFlag(EbcdicFormat);
        SegyOut.SegyClose();
      }
      // ProgMon is set on both branches above, so it is not null here.
      ProgMon.setVisible(false);
      JOptionPane.showMessageDialog(resampdlg, "Resample complete.\nHit Cancel to exit", "ResampleDlg", JOptionPane.INFORMATION_MESSAGE);
    }
  }
}

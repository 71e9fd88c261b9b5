/*
 * Collects Butterworth bandpass corner frequencies, an output sample format and an output
 * directory through a Swing dialog, then filters every selected SEGY file of the working set into
 * a file of the same name in that directory. The outer constructor finds the first selected file,
 * reads its format code to preset the format combo and shows the inner dialog. That dialog's
 * Filter button checks the inputs and starts a worker thread. Component fields live on the outer
 * class: the inner dialog's constructor builds them, and both the button handlers and the worker
 * thread read them later. The thread walks the shared file vector, prepares an output with
 * matching name and header settings for each input, and runs QuaveLix_2's filter on it.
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
import javax.swing.JTextArea;

/**
 * The outer object is not itself a window; it holds the settings, the shared component fields and
 * the inner dialog built from them.
 */
public class BandpassDlg {
  private JLabel LbLowCut1;
  private JLabel LbLowCut2;
  private JLabel LbLowPass1;
  private JLabel LbLowPass2;
  private JLabel LbHighPass1;
  private JLabel LbHighPass2;
  private JLabel LbHighCut1;
  private JLabel LbHighCut2;
  private JLabel LbExpDir;
  private JLabel jLabel13;
  private MyComboBox CbOutputFormat;
  private MyTextField TfLowCut;
  private MyTextField TfLowPass;
  private MyTextField TfHighPass;
  private MyTextField TfHighCut;
  private MyTextField TfOutputDir;
  private MyButton BtBrowse;
  private MyButton BtLegal;
  private JTextArea LbDisclm;
  private JTextArea LbLegal;
  private MyButton BtBpass;
  private MyButton BtHelp;
  private MyButton BtCancel;
  private JPanel contentPane;
  private ObvaLix_2 MyParent;   // reference to parent frame for dialog
  private MyDirectories MyDirs;
  /**
   * Vector of WorkingSet entries shared with the caller; the constructor scan, the
   * output-directory check and the worker thread each skip entries whose GetSelected() is false.
   */
  private Vector BpassSet;
  /**
   * The visible dialog, also used as parent for the worker thread's progress monitor and messages;
   * it stays null when no file is selected.
   */
  private BpassDlg bpassdlg;
  /**
   * Passed unchanged, together with SingleByteCode, to SegyOutput.OutputFormatCodes for every
   * output file.
   */
  private int IeeeFloatCode;
  private int SingleByteCode;
  /**
   * When true, each finished output gets SetEditFlag(EbcdicFormat) after filtering and before it
   * is closed.
   */
  private boolean EditFlag;
  private int EbcdicFormat;


  /**
   * Construct bandpass dialog box for selecting filter parameters and format of output file
   * @param parent reference to parent frame
   * @param SegyFiles reference to Vector of loaded SEGY files
   * @param dirs reference to default directory structure file
   * @param ieee IEEE float format code for output
   * @param single single byte format code for output
   * @param flag true to set the edit flag on output files
   * @param fmt EBCDIC format passed on when setting the edit flag
   */
   public BandpassDlg(ObvaLix_2 parent, Vector SegyFiles, MyDirectories dirs,
                      int ieee, int single, boolean flag, int fmt) {
    MyParent = parent;
    int n = 0;
    EditFlag = flag;
    EbcdicFormat = fmt;
    BpassSet = SegyFiles;
    // Scans for the first selected entry; get(0) is read before any size test, so the vector needs
    // at least one entry. n is post-incremented, so with entries [unselected, selected] the loop
    // reads index 1, stops with n == 2, and set is the selected one.
    WorkingSet set = (WorkingSet)BpassSet.get(n++);
    while(set.GetSelected() == false && n < BpassSet.size())
      set = (WorkingSet)BpassSet.get(n++);
    // Reached when the scan ran off the end without a hit; the dialog is never built, so bpassdlg
    // and all component fields stay null.
    if(set.GetSelected() == false) {
      JOptionPane.showMessageDialog(parent, "No SEGY files selected in working Set", "Resample", JOptionPane.ERROR_MESSAGE);
      return;
    }
    MyDirs = dirs;
    IeeeFloatCode = ieee;
    SingleByteCode = single;
    // Opens only the first selected file, just to read its format code, and closes it straight
    // after; later selected files do not affect the preset.
    Segy_2 sgy = new Segy_2(set.GetFile(), true);
    bpassdlg = new BpassDlg(sgy.FormatCode());
    sgy.SegyClose();
    bpassdlg.show();
  }

  /**
   * Inner JDialog, so its handlers can reach the outer fields and the outer BandpassSegy method
   * directly.
   */
  private class BpassDlg extends JDialog
  {
    private BpassDlg(int fcode)
    {
      super(MyParent);
      LbLowCut1 = new JLabel("Low");
      LbLowCut2 = new JLabel("Cut");
      LbLowPass1 = new JLabel("Low");
      LbLowPass2 = new JLabel("Pass");
      LbHighPass1 = new JLabel("High");
      LbHighPass2 = new JLabel("Pass");
      LbHighCut1 = new JLabel("High");
      LbHighCut2 = new JLabel("Cut");
      jLabel13 = new JLabel("Output sample format");
      String Formats[] = {"16 bit integer", "32 bit integer", "IBM float",
                          "IEEE float", "8 bit integer"};
      // The combo is built with the first selected input's format code, and its selected index is
      // later passed straight to SegyOutput.SetFormatCode, so a label's position in this array is
      // the value sent as the output format.
      CbOutputFormat = new MyComboBox(Formats, fcode);
      // The defaults 10, 15, 60 and 70 pass both corner checks in BtBpass_actionPerformed.
      TfLowCut = new MyTextField("10");
      TfLowPass = new MyTextField("15");
      TfHighPass = new MyTextField("60");
      TfHighCut = new MyTextField("70");
      LbExpDir = new JLabel("Filtered output files, with original filenames, will be saved in directory");
      BtBrowse = new MyButton("Browse");
      BtBrowse.addActionListener(new ActionListener () {
        public void actionPerformed(ActionEvent e) {
          BtBrowse_actionPerformed(e);
        }
      });
      // Starts from the stored bandpass directory plus a trailing separator; the user may edit the
      // text, and the directory check and the worker thread reread it when they run.
      TfOutputDir = new MyTextField(MyDirs.GetDirectoryPath(MyDirectories.BPASS_DIR) + File.separator);
      LbDisclm = new JTextArea("This function was adapted from C code made public by\nThe Colorado School of Mines");
      LbDisclm.setBackground(getBackground());
      LbDisclm.setFont(getFont());
      LbLegal = new JTextArea("Click to view Colorado School of Mines Legal Statement\nregarding use of CSM source code.");
      LbLegal.setBackground(getBackground());
      LbLegal.setFont(getFont());
      BtLegal = new MyButton("Legal");
      BtLegal.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          BtLegal_actionPerformed(e);
        }
      });
      BtBpass = new MyButton("Filter");
      BtBpass.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          BtBpass_actionPerformed(e);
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
      // Null layout: each component is placed only by the absolute bounds given to addComponent,
      // so the fixed 600 by 500 size set below must hold them all.
      contentPane.setLayout(null);
      addComponent(contentPane, LbLowCut1, 26,24,60,18);
      addComponent(contentPane, LbLowCut2, 26,45,60,18);
      addComponent(contentPane, LbLowPass1, 98,24,60,19);
      addComponent(contentPane, LbLowPass2, 98,45,60,18);
      addComponent(contentPane, LbHighPass1, 230,24,60,18);
      addComponent(contentPane, LbHighPass2, 231,45,60,18);
      addComponent(contentPane, LbHighCut1, 300,24,60,18);
      addComponent(contentPane, LbHighCut2, 300,45,60,18);
      addComponent(contentPane, TfLowCut, 18,80,38,22);
      addComponent(contentPane, TfLowPass, 92,80,38,22);
      addComponent(contentPane, TfHighPass, 230,80,38,22);
      addComponent(contentPane, TfHighCut, 300,80,38,22);
      addComponent(contentPane, jLabel13, 15,145,150,22);
      addComponent(contentPane, CbOutputFormat,175,145,200,25);
      addComponent(contentPane, BtBrowse, 10,205,100,40);
      addComponent(contentPane,LbExpDir, 120,170,500,40);
      addComponent(contentPane,TfOutputDir, 120,210,400,20);
      addComponent(contentPane,LbDisclm, 10, 280,490,45);
      addComponent(contentPane,BtLegal, 10,335,100,40);
      addComponent(contentPane,LbLegal, 120,335,390,50);
      addComponent(contentPane,BtBpass, 17,410,108,45);
      addComponent(contentPane,BtHelp, 243,410,108,45);
      addComponent(contentPane,BtCancel, 470,410,108,45);
      setTitle("Butterworth Bandpass Filter");
      setLocationRelativeTo(MyParent);
      setSize(new Dimension(600, 500));
    }

    /**
     * Sets bounds before adding, as the null layout needs; a component left at its default zero
     * size would not show.
     */
    private void addComponent(Container container, Component c, int x, int y, int width, int height)
    {
      c.setBounds(x, y, width, height);
      container.add(c);
    }

    private void BtLegal_actionPerformed(ActionEvent e)
    {
      String msg = "This file is property of the Colorado School of Mines.\nCopyright c) 2007, Colorado School of Mines,\nAll rights reserved.\n\n\n"+
         "Redistribution and use in source and binary forms, with or\nwithout modification, are permitted provided that the following\nconditions are met:\n\n"+
         "*  Redistributions of source code must retain the above copyright\n"+
         "\t\tnotice, this list of conditions and the following disclaimer\n"+
         "*  Redistributions in binary form must reproduce the above\n"+
         "\t\tcopyright notice, this list of conditions and the following\n"+
         "\t\tdisclaimer in the documentation and/or other materials provided\n"+
         "\t\twith the distribution.\n\n"+
         "*  Neither the name of the Colorado School of Mines nor the names of\n"+
         "\t\tits contributors may be used to endorse or promote products\n"+
         "\t\tderived from this software without specific prior written permission.\n\n\n"+
         "Warranty Disclaimer:\n"+
         "THIS SOFTWARE IS PROVIDED BY THE COLORADO SCHOOL OF MINES AND CONTRIBUTORS \n"+
         "'AS IS' AND ANY EXPRESS OR IMPLIED WARRANTIES, INCLUDING, BUT NOT \n"+
         "LIMITED TO, THE IMPLIED WARRANTIES OF MERCHANTABILITY AND FITNESS \n"+
         "FOR A PARTICULAR PURPOSE ARE DISCLAIMED. IN NO EVENT SHALL THE\n"+
         "COLORADO SCHOOL OF MINES OR CONTRIBUTORS BE LIABLE FOR ANY DIRECT, INDIRECT,\n"+
         "INCIDENTAL, SPECIAL, EXEMPLARY, OR CONSEQUENTIAL DAMAGES (INCLUDING,\n"+
         "BUT NOT LIMITED TO, PROCUREMENT OF SUBSTITUTE GOODS OR SERVICES;\n"+
         "LOSS OF USE, DATA, OR PROFITS; OR BUSINESS INTERRUPTION) HOWEVER \n"+
         "CAUSED AND ON ANY THEORY OF LIABILITY, WHETHER IN CONTRACT,\n"+
         "STRICT LIABILITY, OR TORT (INCLUDING NEGLIGENCE OR OTHERWISE) ARISING\n"+
         "IN ANY WAY OUT OF THE USE OF THIS SOFTWARE, EVEN IF ADVISED OF THE\n"+
         "POSSIBILITY OF SUCH DAMAGE.\n\n"+
         "Export Restriction Disclaimer:\n"+
         "We believe that CWP/SU: Seismic Un*x is a low technology product that does\n"+
         "not appear on the Department of Commerce CCL list of restricted exports.\n"+
         "Accordingly, we believe that our product meets the qualifications of\n"+
         "an ECCN (export control classification number) of EAR99 and we believe\n"+
         "it fits the qualifications of NRR (no restrictions required), and\n"+
         "is thus not subject to export restrictions of any variety.\n\n"+
         "Acknowledgements:\n"+
         "SU stands for CWP/SU:Seismic Un*x, a processing line developed at Colorado \n"+
         "School of Mines, partially based on Stanford Exploration Project (SEP)\n"+
         "software.\n";

      JOptionPane.showMessageDialog(this, msg, "Legal Statement", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Lets the user pick the output directory; if the chooser returns null, the text field and the
     * stored directory are left unchanged.
     */
    private void BtBrowse_actionPerformed(ActionEvent e) {
      MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.BPASS_DIR),
                                1,
                                1, "Select O/P directory", false);
      String selectedPath = chooser.GetSelectedPath(this);
      if(selectedPath == null)
        return;
      TfOutputDir.setText(selectedPath);
      // Stores the chooser's current directory as the new bandpass default, which later dialogs
      // read when they fill TfOutputDir.
      MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.BPASS_DIR);
    }

    /**
     * Checks the corners and the output directory, then hands off to the worker thread so
     * filtering does not run on the event thread.
     */
    private void BtBpass_actionPerformed(ActionEvent e)
    {
      float LowCut, LowPass, HighPass, HighCut;

      // Only blank fields are screened here; text that is not a number reaches Float.parseFloat
      // below, which throws NumberFormatException.
      if(TfLowCut.IsEmpty() || TfLowPass.IsEmpty() || TfHighCut.IsEmpty() || TfHighPass.IsEmpty()) {
        JOptionPane.showMessageDialog(MyParent, "Filter corners not defined",
                                       "BandpassDlg", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // Runs before the corners are parsed, so a missing output directory is created even when a
      // corner check below then fails.
      if(CheckOutputDir() == false)
        return;
      LowCut = Float.parseFloat(TfLowCut.getText());
      LowPass = Float.parseFloat(TfLowPass.getText());
      HighPass = Float.parseFloat(TfHighPass.getText());
      HighCut = Float.parseFloat(TfHighCut.getText());
      // The low side must be positive with cut not above pass: 10 and 15 pass, 10 and 10 pass, 20
      // and 15 are rejected.
      if(LowCut <= 0 || LowPass <= 0 || LowCut > LowPass) {
        JOptionPane.showMessageDialog(MyParent, "Error in low frequency cut and / or pass",
                                       "BandpassDlg", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // The high side mirrors it, with pass not above cut: 60 and 70 pass, 70 and 70 pass, 70 and
      // 60 are rejected.
      if(HighCut <= 0 || HighPass <= 0 || HighCut < HighPass) {
        JOptionPane.showMessageDialog(MyParent, "Error in high frequency cut and / or pass",
                                       "BandpassDlg", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      BandpassSegy(LowCut, LowPass, HighPass, HighCut);
    }

    private void BtHelp_actionPerformed(ActionEvent e)
    {
      new MyUrl("obvalix", "oper", "bandpass");
    }

    private void BtCancel_actionPerformed(ActionEvent e)
    {
      // Hides and releases the dialog; nothing here touches a worker thread that is already
      // running.
      setVisible(false);
      dispose();
    }

    /**
     * After telling the user, returns false when a selected input would be overwritten or the
     * directory cannot be made; otherwise returns true.
     */
    private boolean CheckOutputDir() {
      for(int n = 0; n < BpassSet.size(); n++) {
        WorkingSet set = (WorkingSet)BpassSet.get(n);
        if(set.GetSelected() == false)
          continue;
        File in = set.GetFile();
        // Builds the same output path the worker thread will use; for example "/data/bp/" with
        // "line1.sgy" gives "/data/bp/line1.sgy".
        File out = new File(TfOutputDir.getText(), in.getName());
        // File.equals compares abstract pathnames, so a match depends on the directory text naming
        // the input's directory in the same form as the input's path.
        if(in.equals(out)) {
          JOptionPane.showMessageDialog(MyParent, "Output files cannot reside in same directory as input.\nClick Browse button to assign output directory",
                                        "BandpassDlg",
                                        JOptionPane.INFORMATION_MESSAGE);
          return false;
        }
      }
      // Reached only after every selected input passed the name test, so no directory is created
      // for a rejected choice.
      File out = new File(TfOutputDir.getText());
      if(out.exists() == true)
        return true;  // directory already exists
      // mkdirs also creates any missing parent directories and returns false if it cannot make the
      // whole path.
      boolean flag = out.mkdirs();
      if(!flag) {      // did directory get made?
        JOptionPane.showMessageDialog(MyParent,
            new String("Cannot create directory " + TfOutputDir.getText()), "BandpassDlg",
                                      JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
      return true;
    }
  }
  /**
   * Starts filtering of the selected files.
   * This needs to be run in a separate thread so it doesn't block rest of ObvaLix
   */
  private void BandpassSegy(float LowCut, float LowPass, float HighPass, float HighCut) {
    // Returns at once; while it runs, the thread itself reads the format combo and the output
    // directory text.
    new BandpassSegyThread(LowCut, LowPass, HighPass, HighCut).start();
  }

  /**
   * Holds its own copies of the four corners, so later edits to the text fields do not change a
   * run in progress.
   */
  private class BandpassSegyThread extends Thread
  {
    float LowCut, LowPass, HighPass, HighCut;

    public BandpassSegyThread(float lc, float lp, float hp, float hc) {
      LowCut = lc;
      LowPass = lp;
      HighPass = hp;
      HighCut = hc;
    }

    public void run() // separate thread to start in
    {
      MyProgressMonitor ProgMon = null;

      // nfiles counts every entry in the vector, selected or not, and only chooses between the two
      // progress monitor setups.
      int nfiles = BpassSet.size();
      // With more than one entry, bar 0 tracks files, and its value is the entry's position i+1 in
      // the whole vector, so a deselected entry makes the value jump past it.
      if(nfiles > 1) {
        ProgMon = new MyProgressMonitor(bpassdlg, 2, "Filter SEGY files");
        ProgMon.SetRange(0, 1, nfiles);
        ProgMon.ShowBar(0, true);
        ProgMon.setVisible(true);
      }
      else {
        // A single entry gets a monitor built with a different count and no file bar set up here;
        // the filter receives the same monitor object in either case.
        ProgMon = new MyProgressMonitor(bpassdlg, 1, "Filter SEGY files");
      }
    // start file loop
      for(int i = 0; i < BpassSet.size(); i++) {
        WorkingSet set = (WorkingSet)BpassSet.get(i);
        if(set.GetSelected() == false)                 // skip deselected SEGY files
          continue;
        Segy_2 SegyIn = new Segy_2(set.GetFile(), true);   // open input SEGY file
        if(nfiles > 1) {
          ProgMon.SetString(0, SegyIn.GetFilePath());
          ProgMon.SetValue(0, i+1);                    // bump file counter
        }
        // Rebuilt for each file from the current field text, a separator and the input's own name,
        // so each output keeps its input's filename.
        String path = TfOutputDir.getText();
        path += File.separator + set.GetFile().getName();
        SegyOutput SegyOut = new SegyOutput(MyParent, new File(path), SegyIn, false, false);
        // The output's Seisx flag and format code are set and written after this object is
        // created, and before its BandpassSegy call below.
        QuaveLix_2 trops = new QuaveLix_2(bpassdlg, SegyIn, SegyOut, ProgMon);
        SegyOut.SetSeisxFlag(SegyIn.IsSeisx());
        // The combo's index is used directly as the format code, matching the order of the Formats
        // array.
        SegyOut.SetFormatCode(CbOutputFormat.getSelectedIndex());
        SegyOut.OutputFormatCodes(IeeeFloatCode, SingleByteCode);
        SegyOut.WriteFormatCode();
        // A false return stops the whole run: this input is closed, the remaining files are not
        // processed and the completion message is not shown.
        if(trops.BandpassSegy(LowCut, LowPass, HighPass, HighCut) == false) { // false return == user cancelled
          ProgMon.setVisible(false);
          SegyIn.SegyClose();
          JOptionPane.showMessageDialog(bpassdlg, "SEGY Bandpass Filter halted by user.", "BandpassDlg", JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        // The input is closed first; the edit flag is applied while the output is still open, and
        // the output's SegyClose comes last.
        SegyIn.SegyClose();  // done with read file so close it
        if(EditFlag == true)
          SegyOut.SetEditFlag(EbcdicFormat);
        SegyOut.SegyClose();
      }
      // Reached only when every selected file has finished; the dialog stays open until the user
      // presses Cancel.
      ProgMon.setVisible(false);
      JOptionPane.showMessageDialog(bpassdlg, "Bandpass Filter complete.\nHit Cancel to exit", "BandpassDlg", JOptionPane.INFORMATION_MESSAGE);
    }
  }
}

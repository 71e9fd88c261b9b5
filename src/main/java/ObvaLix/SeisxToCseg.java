/*
 * Converts a list of SeisX-format SEG-Y files into CSEG SEGY files through a non-modal dialog and
 * a background thread. The dialog lists each input with an export checkbox and an editable output
 * name, and its bottom panel collects the output directory, sample format and byte order. Pressing
 * OK checks the selected output names for duplicates and then starts Seisx2CsegThread, which
 * copies each selected file with SegyOutput and then reopens the copy to rewrite parts of its
 * text, binary and trace headers. The thread reads the dialog's controls directly and shares the
 * Sgys array and the ProgMon progress monitor with them. Files are matched across the input
 * Vector, Sgys and the panel's arrays by index.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyIntArray;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.SegyOutput;
import Segy.Segy_2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class SeisxToCseg {
  /**
   * Sample format codes used inside this class; codes 0 to 4 follow the order of the items in
   * OutputFormatList, so the combo box index can be used directly as a format code.
   */
  public static final int SHORT_INT = 0,
                          LONG_INT = 1,
                          IBM_FLOAT = 2,
                          IEEE_FLOAT = 3,
                          SINGLE_BYTE = 4,
                          EBCDIC = 5,
                          ASCII = 6,
                          SEISX = 7;
  public static final int EBCHEAD = 0,
                          BINARY = 1,
                          TRACE = 2,
                          SAMPLES = 3;
  private JFrame MyParent;
  private SeisxToCsegDlg dialog;
  private Vector SeisxFiles;
  private MyDirectories MyDirs;
  /**
   * Created fresh by each conversion thread and used by CopySegy and UnSeisxTrace to report
   * progress.
   */
  MyProgressMonitor ProgMon;
  /**
   * Input files, filled by the FilesPanel constructor in the same order as the Export and CsegFile
   * rows.
   */
  private File[] Sgys;

/*************************************************************************/

  public SeisxToCseg(Vector seisxfiles, JFrame parent, MyDirectories dirs) {
    MyParent = parent;
    SeisxFiles = seisxfiles;
    MyDirs = dirs;
    // Building the dialog also fills Sgys, so the thread can index it later. A JDialog built with
    // only a parent is non-modal, so the constructor returns while the dialog stays open.
    dialog = new SeisxToCsegDlg(MyParent, seisxfiles);
    dialog.show();
  }

/*************************************************************************/

  private void ExportSeisxFilesToCseg() {
    new Seisx2CsegThread().start();
  }

/*************************************************************************/

  private class Seisx2CsegThread extends Thread {
    /**
     * Captures the list size when the thread object is created; the panel arrays were sized from
     * the same Vector.
     */
    int cnt = 1;
    int nfiles = SeisxFiles.size();

    public void run() {
      // The current cursor is saved so it can be restored both on normal completion and when the
      // user halts the export.
      Cursor cursor = MyParent.getCursor();
      MyParent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      File Output = null;
      // With several files a second bar tracks the file count (bar 0, range 0 to nfiles), and the
      // last bar is left for per-trace work; a single file gets one bar.
      if (nfiles > 1) {
        ProgMon = new MyProgressMonitor(dialog,
              2, "Convert SeisX to CSEG SEGY files");
        ProgMon.SetRange(0, 0, nfiles);
        ProgMon.ShowBar(0, true);
        ProgMon.setVisible(true);
      } else {
        ProgMon = new MyProgressMonitor(dialog,
              1, "Convert SeisX to CSEG SEGY files");
      }

      for (int i=0; i<nfiles; i++) {
        // The file-count bar advances for every row, including rows whose Export box is unchecked.
        if (nfiles > 1)  {
          ProgMon.SetString(0, new String("Writing file " +
              dialog.DlgPanel.CsegFile[i].getText()));
          ProgMon.SetValue(0, i + 1);
        }
        if (dialog.DlgPanel.Export[i].isSelected()) {
          Segy_2 SegyIn = new Segy_2(Sgys[i], true);
          // A non-SeisX input is reported and skipped; the remaining files are still processed.
          if (!SegyIn.IsSeisx()) {
            String err = "Error! File " +
                Sgys[i].getPath() + " not SeisX format\n\nContinuing";
            JOptionPane.showMessageDialog(MyParent, err, "SeisxToCseg",
                JOptionPane.ERROR_MESSAGE);
            continue;
          }
          String Outfile = dialog.OutputDirectory.getText();
          Outfile += File.separator + dialog.DlgPanel.CsegFile[i].getText();
          Output = new File(Outfile);
          SegyOutput Cseg = new SegyOutput(MyParent, Output, SegyIn, false, false);
          if (dialog.SameAsInputBtn.isSelected()) {
            // When keeping the input format, IEEE float input is still written as IBM float; every
            // other format is kept.
            if (SegyIn.FormatCode() == IEEE_FLOAT)
              Cseg.SetFormatCode(IBM_FLOAT);
          } else {  // change format code
            int code = dialog.OutputFormatList.getSelectedIndex();
            Cseg.SetFormatCode(code);
            // Bytes per trace are the 240-byte trace header plus the samples at the chosen width,
            // e.g. 1001 samples as 16-bit integers gives 1001 * 2 + 240 = 2242.
            int bps = 4;
            if (code == SHORT_INT)
              bps = 2;
            else if (code == SINGLE_BYTE)
              bps = 1;
            Cseg.SetBytesPerTrace(Cseg.SamplesPerTrace() * bps + 240);
          }
          Cseg.SetHighByteOrder(dialog.HighByteOrder.isSelected());
          MyIntArray Range = null;
          // A false return is treated as a user halt: the monitor is hidden, the cursor restored,
          // both files closed, and the remaining files are not processed.
          if (!Cseg.CopySegy(Range, false, false, ProgMon)) {
            ProgMon.setVisible(false);
            MyParent.setCursor(cursor);
            SegyIn.SegyClose();
            Cseg.SegyClose();
            JOptionPane.showMessageDialog(dialog,
                "SeisX export halted by user.",
                "ExportSeisx", JOptionPane.INFORMATION_MESSAGE);
            return;
          }
          // The copy is reopened so that its headers can be patched in place after CopySegy has
          // written it.
          Segy_2 CsegOut = new Segy_2(Output, true);
          UnSeisxEbcdic(CsegOut);
          UnSeisxBinary(CsegOut);
          UnSeisxTrace(CsegOut, SegyIn.Seisx3D());
          CsegOut.SegyClose();
        }
      }
      ProgMon.setVisible(false);
      MyParent.setCursor(cursor);
      JOptionPane.showMessageDialog(dialog,
                "SeisX to CSEG export complete.\nHit Cancel to exit",
                "SeisxToCseg", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Overwrites 82 bytes from offset 3119 with ASCII spaces; counting from 1, that run ends at
     * byte 3200, the end of a standard 3200-byte SEG-Y text header. The header must be read first
     * so the unchanged bytes are written back by WriteEbcdicHeader.
     */
    void UnSeisxEbcdic(Segy_2 segy) {
      segy.ReadEbcdicHeader();
      byte[] buff = new byte[82];
      for (int i=0; i<82; i++)
        buff[i] = 0x20;   // space (blanks)
      segy.WriteEbcdicBytes(3119, buff);
      segy.WriteEbcdicHeader();
    }

    /**
     * Zeroes four ranges of the 400-byte binary header (20 bytes at 101 and at 301, 16 at 221 and
     * 12 at 388, the last reaching byte 400) and writes it back. Reading the header first keeps
     * every other field as it was.
     */
    void UnSeisxBinary(Segy_2 segy) {
      byte[] buff = new byte[20];
      byte b = 0;
      Arrays.fill(buff, b);
      segy.ReadBinaryHeader();
      // Offset 25 holds the SEG-Y data sample format code, where 1 means IBM float; the class's
      // own IBM_FLOAT code 2 is not the value written to the file.
      if (segy.FormatCode() == IBM_FLOAT)
        segy.WriteBinaryShort(25, (short)1); // change to IBM float
      segy.WriteBinaryBytes(101, buff);
      segy.WriteBinaryBytes(301, buff);
      buff = new byte[16];
      Arrays.fill(buff, b);
      segy.WriteBinaryBytes(221, buff);
      buff = new byte[12];
      Arrays.fill(buff, b);
      segy.WriteBinaryBytes(388, buff);
      segy.WriteBinaryHeader();
    }

    /**
     * Rewrites the header of every trace in turn, reading each trace, replacing three float fields
     * with integers, zeroing three more words and writing the trace back by its 1-based number.
     */
    void UnSeisxTrace(Segy_2 segy, boolean sx3d) {
      // The last bar is bar 1 in a multi-file run and bar 0 for a single file, so trace progress
      // never overwrites the file-count bar.
      int nbar = ProgMon.GetNumBars() - 1;
      int ntraces = segy.NumberOfTraces();
      ProgMon.SetIndeterminate(nbar, false);
      ProgMon.ShowBar(nbar, true);
      ProgMon.SetRange(nbar, 1, ntraces);
      ProgMon.SetString(nbar, new String("Un-SeisX trace headers"));
      double Sp = 0.0;
      double X = 0.0;
      double Y = 0.0;
      for (int i=0; i<ntraces; i++) {
        segy.ReadTrace(i+1);
        Sp = segy.ReadTraceFloat(17, false);
        // The float at offset 17 is scaled by 1000 and truncated, e.g. 101.5 becomes 101500.
        int Spi = (int)(Sp * 1000);
        segy.WriteTraceInt(17, Spi);
        X = segy.ReadTraceFloat(81, false);
        // The cast truncates toward zero, so 123456.78 becomes 123456 and -3.7 becomes -3.
        int Xi = (int)X;
        segy.WriteTraceInt(81, Xi);
        Y = segy.ReadTraceFloat(85, false);
        int Yi = (int)Y;
        segy.WriteTraceInt(85, Yi);
        segy.WriteTraceInt(161, 0);
        segy.WriteTraceInt(165, 0);
        segy.WriteTraceInt(169, 0);
        segy.WriteTrace(i+1);
        // Progress is refreshed only every 100 traces, so labels show traces 1, 101, 201 and so
        // on.
        if ( (i % 100) == 0) {
          ProgMon.SetString(nbar, new String("Un-SeisXing trace " +
              (i+1)) );
          ProgMon.SetValue(nbar, i + 1);
        }
      }
      ProgMon.setVisible(false);
    }
  }

/*************************************************************************/

  // This dialog box manages the options for converting
  // SeisX files to CSEG SEGY files
  public class SeisxToCsegDlg extends JDialog {
    private JScrollPane scrollpane;
    /**
     * Ok is never assigned in the shown code.
     */
    protected boolean Ok = false;
    private FilesPanel DlgPanel;
    private ExportSeisx MyParent;
    private JLabel label_1;
    private MyButton BrowseBtn;
    private MyTextField OutputDirectory;
    private JCheckBox HighByteOrder;
    private ButtonGroup cbg;
    private JRadioButton ChangeFormatBtn;
    private JRadioButton SameAsInputBtn;
    private JLabel label_2;
    private MyComboBox OutputFormatList;
    private MyButton OkBtn;
    private MyButton HelpBtn;
    private MyButton CancelBtn;
    private BottomPanel Bottom;

    public SeisxToCsegDlg(JFrame MyParent, Vector FileListBox)
    {
      // The single-argument JDialog constructor makes the dialog non-modal, so the parent frame
      // stays usable while it is open.
      super(MyParent);
      setSize(new Dimension(650, 550));
      Container pane = getContentPane();
      setTitle("Seisx to Cseg Files");
      pane.setLayout(new BorderLayout());
      // The spaces in the label roughly align the headings over the checkbox, input and output
      // columns of the files panel.
      JLabel TopLabel = new JLabel("Export      Input File" +
            "                                                            Output File Name");
      pane.add("North", TopLabel);
      DlgPanel = new FilesPanel(FileListBox);
      scrollpane = new JScrollPane(DlgPanel);
      pane.add("Center", scrollpane);
      Bottom = new BottomPanel();
      pane.add("South", Bottom);
      setLocationRelativeTo(MyParent);
    }

/*************************************************************************/

  private class BottomPanelLayout implements LayoutManager
  {
    public BottomPanelLayout()
    {
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
      Dimension dim = new Dimension(0, 0);
      Insets insets = parent.getInsets();
      dim.width = 650 + insets.left + insets.right;
      // 292 pixels leaves room below the buttons, whose bottom edge is at 264.
      dim.height = 292 +insets.top + insets.bottom;
      return dim;
    }

    public Dimension minimumLayoutSize(Container parent)
    {
      Dimension dim = new Dimension(0, 0);
      return dim;
    }

    public void layoutContainer(Container parent)
    {
      Insets insets = parent.getInsets();
      Component c = label_1;
      if (c.isVisible())
        c.setBounds(16 + insets.left, 8 + insets.top, 160, 24);
      c = BrowseBtn;
      if (c.isVisible())
        c.setBounds(16 +insets.left, 40 + insets.top, 120, 24);
      c = OutputDirectory;
      if (c.isVisible())
        c.setBounds(152 + insets.left, 40 + insets.top, 408, 24);
      c = label_2;
      if (c.isVisible())
        c.setBounds(16 + insets.left, 80 + insets.top, 224, 32);
      c = SameAsInputBtn;
      if (c.isVisible())
        c.setBounds(16 + insets.left, 106 + insets.top, 120, 24);
      c = ChangeFormatBtn;
      if (c.isVisible())
        c.setBounds(16 + insets.left, 126 + insets.top, 100, 24);
      c = OutputFormatList;
      if (c.isVisible())
        c.setBounds(160 + insets.left, 126 + insets.top, 136, 24);
      c = HighByteOrder;
      if (c.isVisible())
        c.setBounds(16 + insets.left, 166 + insets.top, 208, 24);
      c = OkBtn;
      if (c.isVisible())
        c.setBounds(16 + insets.left, 216 + insets.top, 112, 48);
      c = HelpBtn;
      if (c.isVisible())
        c.setBounds(256 + insets.left, 216 + insets.top, 112, 48);
      c = CancelBtn;
      if (c.isVisible())
        c.setBounds(496 + insets.left, 216 + insets.top, 120, 48);
    }
  }

/*************************************************************************/

  private class BottomPanel extends JPanel
  {
    public BottomPanel()
    {
      BottomPanelLayout customLayout = new BottomPanelLayout();
      setFont(new Font("Helvetica", Font.PLAIN, 12));
      setLayout(customLayout);
      label_1 = new JLabel("Output directory");
      add(label_1);
      BrowseBtn = new MyButton("Browse");
      add(BrowseBtn);
      BrowseBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
          { BrowseBtn_actionPerformed(e); }
      });
      // The output directory starts as the remembered SEGY 2D directory.
      OutputDirectory = new MyTextField(MyDirs.GetDirectoryPath(MyDirectories.SEGY_2D_DIR));
      add(OutputDirectory);
      HighByteOrder = new JCheckBox("Output in High Byte Order");
      HighByteOrder.setSelected(true);
      add(HighByteOrder);
      cbg = new ButtonGroup();
      ChangeFormatBtn = new JRadioButton("Change to", false);
      cbg.add(ChangeFormatBtn);
      add(ChangeFormatBtn);
      // Both radio buttons share this rule: the format list is usable only while "Change to" is
      // selected.
      ChangeFormatBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          OutputFormatList.setEnabled(ChangeFormatBtn.isSelected());
        }
      });
      SameAsInputBtn = new JRadioButton("Same as input", true);
      cbg.add(SameAsInputBtn);
      add(SameAsInputBtn);
      SameAsInputBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          OutputFormatList.setEnabled(ChangeFormatBtn.isSelected());
        }
      });
      label_2 = new JLabel("Output Sample Format");
      add(label_2);
      OutputFormatList = new MyComboBox();
      OutputFormatList.addItem("16 bit integer");
      OutputFormatList.addItem("32 bit integer");
      OutputFormatList.addItem("IBM float");
      OutputFormatList.addItem("IEEE float");
      OutputFormatList.addItem("8 bit integer");
      // Index 2 is IBM float, matching IBM_FLOAT.
      OutputFormatList.setSelectedIndex(2);
      add(OutputFormatList);
      OutputFormatList.setEnabled(false);
      OkBtn = new MyButton("OK");
      add(OkBtn);
      // OK does not close the dialog, so several exports can be run; only Cancel hides it.
      OkBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
          { Btn_actionPerformed(e, true); }
      });
      HelpBtn = new MyButton("Help");
      add(HelpBtn);
      HelpBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
          { HelpBtn_actionPerformed(e); }
      });
      CancelBtn = new MyButton("Cancel");
      add(CancelBtn);
      CancelBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
          { Btn_actionPerformed(e, false); }
      });
      setSize(getPreferredSize());
    }
  }

/*************************************************************************/

  private class FilesPanel extends JPanel
  {
    private JCheckBox[] Export;
    private MyTextField[] InputFile, CsegFile;

    private FilesPanel(Vector FileListBox)
    {
      int nfiles = FileListBox.size();
      Export = new JCheckBox[nfiles];
      InputFile = new MyTextField[nfiles];
      CsegFile = new MyTextField[nfiles];
      Sgys = new File[nfiles];

      for (int i=0; i<nfiles; i++) {
        WorkingSet set = (WorkingSet)(FileListBox.get(i));
        File f = set.GetFile();
        Sgys[i] = f;
        String fname = f.getName();
        Export[i] = new JCheckBox();
        Export[i].setSelected(set.GetSelected());
        InputFile[i] = new MyTextField(fname);
        InputFile[i].setEditable(false);
        // The output name is the input name up to its first dot plus ".sgy", e.g. "line.a.sx"
        // becomes "line.sgy" and "data" becomes "data.sgy".
        if (fname.indexOf('.') != -1)
          fname = fname.substring(0, fname.indexOf('.'));
        fname += ".sgy";
        CsegFile[i] = new MyTextField(fname);
      }
      setLayout(null);
      // The panel uses a null layout, so this preferred size is what lets the scroll pane scroll:
      // 30 pixels per row plus a 10-pixel top margin.
      setPreferredSize(new Dimension(630, 10 + nfiles * 30));
      int Y = 10;
      for (int i=0; i<nfiles; i++) {
        addComponent(this, Export[i], 5, Y, 50, 25);
        addComponent(this, InputFile[i], 60, Y, 275, 25);
        addComponent(this, CsegFile[i], 335, Y, 275, 25);
        Y += 30;
      }
    }

    private void addComponent(Container container, Component c,
          int x, int y, int width, int height)
    {
      c.setBounds(x, y, width, height);
      container.add(c);
    }

    // see if any of the output file names are duplicates
    private boolean CheckForDupNames() {
      Vector fnames = new Vector();
      for (int i=0; i<Export.length; i++) {
        if (Export[i].isSelected()) {
          fnames.add(new String(CsegFile[i].getText()));
        }
      }
      for (int i=0; i<fnames.size()-1; i++) {
        Object fname = fnames.get(i);
        if (fnames.indexOf(fname, i+1) != -1)
          return true;
      }
      return false;
    }
  }

/*************************************************************************/

    private void Btn_actionPerformed(java.awt.event.ActionEvent e, boolean ok)
    {
      if (ok) {
        // The export runs on a separate thread, so the dialog stays responsive while files are
        // converted.
        if (DlgPanel.CheckForDupNames() == false)
          ExportSeisxFilesToCseg();
        else
          JOptionPane.showMessageDialog( DlgPanel,
            "Duplicate output filenames in list.\nCheck and modify names",
            "SeisxToCseg", JOptionPane.INFORMATION_MESSAGE);
      } else
        setVisible(false);
    }

/*************************************************************************/

    private void HelpBtn_actionPerformed(java.awt.event.ActionEvent e)
    {
      new MyUrl("obvalix", "oper", "sx2cseg");
    }

/*************************************************************************/

    private void BrowseBtn_actionPerformed(java.awt.event.ActionEvent e)
    {
      MyFileChooser chooser = new MyFileChooser(
              MyDirs.GetDirectory(MyDirectories.SEGY_2D_DIR),
              1, 1,
              "Select directory to write SEGY files", false);
      // A null path means the chooser was cancelled, leaving the text field and the remembered
      // directory unchanged.
      String str = chooser.GetSelectedPath(dialog);
      if (str == null) return;
      OutputDirectory.setText(str);
      // The chosen directory is remembered under SEGY_2D_DIR, the same key used to fill the text
      // field and to start the chooser.
      MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.SEGY_2D_DIR);
    }
  }
}

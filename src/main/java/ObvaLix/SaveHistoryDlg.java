/*
 * Swing dialog that writes the undo history of one working-set file, or of every selected one,
 * either as lines in a text file or into the 3200-byte text header at the start of the SEGY file
 * itself. The constructor stores the shared references, builds the fixed-position layout and shows
 * the dialog. The Save button routes to the text-file or header path according to the radio
 * buttons. Both paths walk WorkingSetFiles when FileIndex is -1 and otherwise use the single entry
 * at FileIndex. When the reset box is ticked, each file's history is removed from Histories only
 * after it has been written.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyFileFilter;
import MyUtils.MyTextField;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialog that saves the undo history to a text file or to the EBCDIC header
 * of the selected SEGY file(s).
 */
public class SaveHistoryDlg extends JDialog
{

  public static final int EBCHEAD = 0;

  private JLabel LbSaveTo;
  private JRadioButton RbTextFile;
  private JRadioButton RbEbHead;
  private JCheckBox CkReset;
  private JRadioButton RbEbcdic;
  private JRadioButton RbAscii;
  private MyTextField TfRow;
  private MyTextField TfCol;
  private MyButton BtSave;
  private MyButton BtClose;
  private JLabel LbEbFmt;
  private JLabel LbInsert1;
  private JLabel LbInsert2;
  private JLabel LbInsert3;
  private JLabel LbInsert4;
  private JLabel LbInsert5;
  private JLabel LbInsert6;
  private JLabel LbRow;
  private JLabel LbCol;
  private MyButton BtInsertPt;

  private JPanel contentPane;
  private ButtonGroup bg2;

  private ObvaLix_2 MyParent;
  /**
   * -1 means every WorkingSet whose GetSelected() is true; any other value is an index into
   * WorkingSetFiles.
   */
  private int FileIndex;
  /**
   * Holds WorkingSet objects; each element is cast to WorkingSet when it is read.
   */
  private Vector WorkingSetFiles;
  private MeldeBex_2 Defaults;
  /**
   * Histories are looked up by the file's path string, so every save path uses File.getPath() as
   * the key.
   */
  private HistoryCollection Histories;

  /**
   * Constructs a new form
   */
  public SaveHistoryDlg(ObvaLix_2 parent, Vector wsf, int index,
      MeldeBex_2 dflts, HistoryCollection hists)
  {
    MyParent = parent;
    WorkingSetFiles = wsf;
    FileIndex = index;
    Defaults = dflts;
    Histories = hists;
    // With no history the constructor returns before building or showing anything, so the user
    // sees only this message.
    if (Histories == null)
    {
      JOptionPane.showMessageDialog(this, "No undo history to save",
          "SaveHistoryDlg", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    String msg = "This option saves the undo history as listed in the undo dialog.\n"
        + "It does not save the trace headers that the Undo function creates\n"
        + "and cannot be used to recreate a previous version of a SEGY in a\n"
        + "later ObvaLix session. It only saves a record of what operations\n"
        + "were performed on a SEGY file";
    JOptionPane.showMessageDialog(this, msg, "SaveHistoryDlg",
        JOptionPane.INFORMATION_MESSAGE);

    // Components must exist before the dialog is positioned and made visible.
    initializeComponent();
    setLocationRelativeTo(MyParent);
    setVisible(true);
  }

  private void initializeComponent()
  {
    LbSaveTo = new JLabel("Save History To");
    RbTextFile = new JRadioButton("Text File ", true);
    AddRadioListener(RbTextFile);
    RbEbHead = new JRadioButton("EBCDIC Header");
    AddRadioListener(RbEbHead);
    bg2 = new ButtonGroup();
    bg2.add(RbTextFile);
    bg2.add(RbEbHead);
    CkReset = new JCheckBox("Reset History after save");
    CkReset.setToolTipText("All previous history will be lost");
    BtSave = new MyButton("Save", "Save history to file or EBCDIC header");
    BtSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        BtSave_actionPerformed(e);
      }
    });
    BtClose = new MyButton("Close", "Close this dialog");
    BtClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        BtClose_actionPerformed(e);
      }
    });

    contentPane = (JPanel)getContentPane();
    LbEbFmt = new JLabel("Header format");
    RbEbcdic = new JRadioButton("EBCDIC", true);
    RbAscii = new JRadioButton("ASCII", false);
    ButtonGroup bg3 = new ButtonGroup();
    bg3.add(RbEbcdic);
    bg3.add(RbAscii);
    LbInsert1 = new JLabel("Insert line name string into");
    LbInsert2 = new JLabel("EBCDIC header at");
    LbRow = new JLabel("Row    (1-40) ");
    LbCol = new JLabel("Column (1-80) ");
    LbInsert3 = new JLabel("Enter row/col for insertion point above");
    LbInsert4 = new JLabel("or click on insertion point in Ebcdic");
    LbInsert5 = new JLabel("header in main window,");
    LbInsert6 = new JLabel("then click \"Fill\" button");
    BtInsertPt = new MyButton("Fill",
        "Fill row and column boxes with insertion point from EBCDIC header window");
    BtInsertPt.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        BtInsertPt_actionPerformed();
      }
    });
    TfRow = new MyTextField("1");
    TfCol = new MyTextField("1");

    // With a null layout nothing is arranged automatically; every control gets explicit bounds
    // through addComponent.
    contentPane.setLayout(null);
    addComponent(contentPane, LbSaveTo, 147, 16, 191, 18);
    addComponent(contentPane, RbTextFile, 64, 40, 111, 24);
    addComponent(contentPane, RbEbHead, 226, 40, 197, 24);
    addComponent(contentPane, LbEbFmt, 230, 90, 200, 20);
    addComponent(contentPane, RbEbcdic, 230, 115, 100, 20);
    addComponent(contentPane, RbAscii, 380, 115, 100, 20);
    addComponent(contentPane, LbInsert1, 230, 150, 250, 18);
    addComponent(contentPane, LbInsert2, 230, 170, 250, 18);
    addComponent(contentPane, LbRow, 230, 195, 100, 18);
    addComponent(contentPane, LbCol, 230, 220, 100, 18);
    addComponent(contentPane, TfRow, 340, 195, 60, 18);
    addComponent(contentPane, TfCol, 340, 220, 60, 18);
    addComponent(contentPane, LbInsert3, 230, 250, 300, 18);
    addComponent(contentPane, LbInsert4, 230, 270, 250, 18);
    addComponent(contentPane, LbInsert5, 230, 290, 200, 18);
    addComponent(contentPane, LbInsert6, 230, 310, 180, 18);
    addComponent(contentPane, BtInsertPt, 400, 310, 80, 40);
    addComponent(contentPane, CkReset, 146, 363, 181, 24);
    addComponent(contentPane, BtSave, 25, 402, 100, 40);
    addComponent(contentPane, BtClose, 352, 402, 100, 40);

    // Text File is the default choice, so the header format and insertion controls start disabled.
    SetEnabled(false);
    this.setTitle("Save Undo History");
    setSize(new Dimension(518, 497));
  }

  //Add a component without a layout manager (absolute positioning)
  private void addComponent(Container container, Component c, int x, int y,
      int width, int height)
  {
    c.setBounds(x, y, width, height);
    container.add(c);
  }

  private void BtInsertPt_actionPerformed()
  {
    int pos = MyParent.GetInsertionPoint();
    // The parent's insertion point is a character offset in header text laid out with an
    // 81-character stride per row; e.g. pos 165 gives row 2, col 3, shown as 3 and 4 in the
    // 1-based fields.
    int row = pos / 81;
    int col = pos - row * 81;
    TfRow.setText(String.valueOf(row + 1));
    TfCol.setText(String.valueOf(col + 1));
  }

  private void BtSave_actionPerformed(ActionEvent e)
  {
    // The confirmation comes before anything is written; Cancel or closing the dialog abandons the
    // whole save.
    if (CkReset.isSelected())
    {
      int val = JOptionPane
          .showConfirmDialog(
              this,
              "Selecting the \"Reset History\" option \n will remove all previous undo history\nfor the selected file(s)\n\nAre you sure you want to do this?",
              "Hold your horses", JOptionPane.OK_CANCEL_OPTION);
      if (val != JOptionPane.OK_OPTION) return;
    }
    if (RbTextFile.isSelected())
      SaveToTextFile();
    else
      SaveToEbcdic();
  }

  private void SaveToTextFile()
  {
    boolean Append = false;
    JFileChooser fileChooser = new JFileChooser(
        new File(Defaults.GetStartDir()));
    fileChooser.setDialogTitle("Browse for history save file");
    fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.setMultiSelectionEnabled(false);
    MyFileFilter filter = new MyFileFilter(new String[] { "txt" },
        "ASCII text files,  (*.txt)");
    fileChooser.addChoosableFileFilter(filter);
    fileChooser.setFileFilter(filter);
    if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
    {
      // See if file already exists, if so then ask user if it's ok
      // to append to or overwrite
      File ExportFile = fileChooser.getSelectedFile();
      // canRead stands in for an existence check; a new file keeps Append false, so it is simply
      // created.
      if (ExportFile.canRead())
      {
        Object[] options = { "Overwrite", "Append", "Cancel" };
        int opt = JOptionPane.showOptionDialog(MyParent,
            "Output File Already Exists", "Warning",
            JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
            options, options[0]);
        if (opt == 0) Append = false;
        if (opt == 1) Append = true;
        // CLOSED_OPTION is treated like Cancel, so dismissing the warning writes nothing.
        if (opt == 2 || opt == JOptionPane.CLOSED_OPTION) return;
      }
      // Write out the history of the selected file(s)
      try
      {
        // The Append flag chosen above decides whether FileOutputStream truncates the file or adds
        // to its end.
        PrintWriter out = new PrintWriter(new FileOutputStream(ExportFile,
            Append));
        if (FileIndex == -1)
        {
          for (int i = 0; i < WorkingSetFiles.size(); i++)
          {
            WorkingSet set = (WorkingSet)WorkingSetFiles.get(i);
            if (set.GetSelected()) WriteToFile(set, out);
          }
        } else
        {
          WorkingSet set = (WorkingSet)WorkingSetFiles.get(FileIndex);
          WriteToFile(set, out);
        }
        out.flush();
        out.close();
        String msg = "Saved defaults to file " + ExportFile.getPath();
        JOptionPane.showMessageDialog(this, msg, "SaveHistoryDlg",
            JOptionPane.INFORMATION_MESSAGE);
      } catch (IOException e)
      {
      }
    }
  }

  /**
   * Writes one line per recorded operation, each prefixed with the file's path, so histories of
   * several files in one output stay distinguishable.
   */
  private void WriteToFile(WorkingSet set, PrintWriter out)
  {
    String path = set.GetFile().getPath();
    History hist = Histories.GetHistory(path, true);
    String[] opers = hist.GetOperations();
    for (int j = 0; j < opers.length; j++)
      out.println(path + ":     " + opers[j]);
    // Reset is applied per file right after its lines are written, so every file that was written
    // loses its history.
    if (CkReset.isSelected()) Histories.RemoveHistory(hist);
  }

  private void SaveToEbcdic()
  {
    // In the multi-file loop the result of WriteToEbcdic is ignored, so the success message and
    // reload still follow when one file was rejected; in single-file mode a rejection returns
    // before them.
    if (FileIndex == -1)
    {
      for (int i = 0; i < WorkingSetFiles.size(); i++)
      {
        WorkingSet set = (WorkingSet)WorkingSetFiles.get(i);
        if (set.GetSelected())
        {
          File wset = set.GetFile();
          WriteToEbcdic(wset);
        }
      }
    } else
    {
      WorkingSet set = (WorkingSet)WorkingSetFiles.get(FileIndex);
      File wset = set.GetFile();
      if (!WriteToEbcdic(wset)) return;
    }
    JOptionPane.showMessageDialog(this,
        "Saved defaults to EBCDIC header", "MeldeBexDlg",
        JOptionPane.INFORMATION_MESSAGE);
    // The main window reloads its current file so it shows the rewritten header.
    MyParent.ReloadCurrentFile();
  }

  private boolean WriteToEbcdic(File wset)
  {
    // Read the EBCDIC header from the file
    Segy_2 segy = new Segy_2(wset, true);
    // 3200 bytes is the header as 40 rows of 80 characters, read from offset 0.
    byte[] UndoEbcdic = new byte[3200];
    segy.ReadSegy(0, UndoEbcdic);
    History hist = Histories.GetHistory(wset.getPath(), true);
    // The unmodified header bytes are recorded as a history operation before being overwritten,
    // and opers is fetched afterwards, so the list written out includes this save itself.
    hist.AddEbcdicOperation("Save undo history to EBCDIC header", UndoEbcdic);
    String[] opers = hist.GetOperations();
    int row, col;
    try
    {
      // The 1-based fields become 0-based indices; any unparsable text becomes -1 so the range
      // check below rejects it.
      row = Integer.parseInt(TfRow.getText().trim()) - 1;
      col = Integer.parseInt(TfCol.getText().trim()) - 1;
    } catch (NumberFormatException e)
    {
      row = -1;
      col = -1;
    }
    if (row < 0 || col < 0 || col > 79)
    {
      JOptionPane.showMessageDialog(this, "Row must be a number from 1 to 40 and column a number from 1 to 80",
          "SaveHistoryDlg", JOptionPane.ERROR_MESSAGE);
      segy.SegyClose();
      return false;
    }
    int nrows = opers.length;
    // This also bounds the row from above: with row field 38 (row 37) only 3 rows remain, so at
    // most 3 operations fit, and any row beyond 40 leaves no room at all.
    if (40 - row < nrows)
    {
      String msg = "Not enough room to write " + nrows
          + " lines history for file " + wset.getPath()
          + "\nSelect new insert row and try again";
      JOptionPane.showMessageDialog(this, msg, "SaveHistoryDlg",
          JOptionPane.ERROR_MESSAGE);
      return false;
    }
    for (int i = 0; i < opers.length; i++)
    {
      // Each operation is padded with three spaces on both sides; getBytes uses the platform
      // default charset, and Asc2Ebc converts the array in place only when EBCDIC is chosen.
      String str = "   " + opers[i] + "   ";
      byte[] bstr = str.getBytes();
      if (RbEbcdic.isSelected()) Segy_2.Asc2Ebc(bstr);
      // The copy length is capped at 80 - col, so text never spills into the next row; e.g. col 70
      // allows at most 10 bytes.
      System.arraycopy(bstr, 0, UndoEbcdic, row * 80 + col,
          Math.min(bstr.length, 80 - col));
      row++;
    }
    // The modified header goes back to offset 0 and is flushed before closing; history is reset
    // only after this write.
    segy.WriteSegy(0, UndoEbcdic);
    segy.FlushHandler();
    segy.SegyClose();
    if (CkReset.isSelected()) Histories.RemoveHistory(hist);
    return true;
  }

  private void BtClose_actionPerformed(ActionEvent e)
  {
    // The dialog is only hidden, not disposed.
    setVisible(false);
  }

  /**
   * Both save-target radio buttons share this listener, which enables the header controls exactly
   * when EBCDIC Header is selected.
   */
  private void AddRadioListener(JRadioButton but)
  {
    but.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        SetEnabled(RbEbHead.isSelected());
      }
    });
  }

  /**
   * Toggles every control that only applies to writing into the header; ebh is true for the header
   * target.
   */
  private void SetEnabled(boolean ebh)
  {
    LbEbFmt.setEnabled(ebh);
    RbEbcdic.setEnabled(ebh);
    RbAscii.setEnabled(ebh);
    LbInsert1.setEnabled(ebh);
    LbInsert2.setEnabled(ebh);
    LbRow.setEnabled(ebh);
    LbCol.setEnabled(ebh);
    TfRow.setEnabled(ebh);
    TfCol.setEnabled(ebh);
    LbInsert3.setEnabled(ebh);
    LbInsert4.setEnabled(ebh);
    LbInsert5.setEnabled(ebh);
    LbInsert6.setEnabled(ebh);
    BtInsertPt.setEnabled(ebh);
  }

}

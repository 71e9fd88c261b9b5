/*
 * Collects messages about files that could not be loaded, then shows them in a modal report dialog
 * from which they can be saved as text. The list is created on the first Add, so a null list means
 * nothing was recorded. In that case ShowInvalidSegys shows a message box and SaveToFile does
 * nothing. Both entry points open the same ReportDlg, which copies every entry into a text area
 * when built and writes that text area's contents when the user saves.
 */
package MyUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

//*******************************************************************************************************
// class to keep track of invalid segy files
//
// user can display the list on the monitor and/or save it to a file
//*******************************************************************************************************

public class InvalidSegys
{
  /**
   * Stays null until the first Add; the null check is how the report methods detect that nothing
   * was recorded.
   */
  private MyArrayList BadSegys;
  /**
   * Owner for the message boxes and the point the report dialog is centred on.
   */
  private JFrame MyParent;

// ctor
  public InvalidSegys(JFrame parent)
  {
    MyParent = parent;
    BadSegys = null;
  }

// add strings to the list
  public void Add(String bad)
  {
    if (BadSegys == null)
      BadSegys = new MyArrayList();

    BadSegys.add(bad);
  }

  public void Add(String bad, String reason)
  {
    if (BadSegys == null)
      BadSegys = new MyArrayList();

    // Puts the fixed prefix and reason before the name; Add("a.sgy", "bad header") stores "Invalid
    // file, not loaded:   bad header     a.sgy".
    BadSegys.add("Invalid file, not loaded:   " + reason + "     " + bad);
  }

// display list to monitor
  public void ShowInvalidSegys()
  {
   if (BadSegys == null)
   {
     JOptionPane.showMessageDialog(MyParent, "No Invalid SEGYS Encountered", "InvalidSegys", JOptionPane.INFORMATION_MESSAGE);
     return;
   }

    // ReportDlg is modal, so this returns only after the report is closed.
    new ReportDlg();
  }

  public void SaveToFile()
  {
    if (BadSegys == null)
     return;

    int save = JOptionPane.showConfirmDialog(MyParent,"Save list of invalid SEGYs to text file?", "InvalidSegys"
              , JOptionPane.YES_NO_OPTION);

    // Any answer other than No, including closing the question box, opens the report; writing
    // happens only through the report's Save button.
    if (save == JOptionPane.NO_OPTION)
      return;
      
    new ReportDlg();
  }

//*******************************************************************************************************
// display report
//*******************************************************************************************************

  private class ReportDlg extends JDialog
  {
    private JPanel contentPane;
    private JTextArea TaReport;
    private JScrollPane Scroller;
    private JButton BtSave;
    private JButton BtClose;
    private JPanel Bottom;
    private JPanel Top;

// ctor
    private ReportDlg()
    {
      initializeComponent();
      // The components, including the copied list, are built first; modal is set before setVisible
      // so showing blocks until the dialog is hidden.
      setModal(true);
      setLocationRelativeTo(MyParent);
      setVisible(true);
    }

// construct gui
    private void initializeComponent()
    {
      contentPane = (JPanel)getContentPane();

      //--- buttons ---
      BtSave = new JButton("Save to file");
      BtClose = new JButton("Close");
      BtSave.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          BtSave_actionPerformed(e);
        }
      });

      BtClose.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          BtClose_actionPerformed(e);
        }
      });

      //--- scroll pane ---
      TaReport = new JTextArea();

      // The list is copied once here, so entries added while the report is open do not appear.
      for(int i = 0 ; i < BadSegys.size() ; i++)
        TaReport.append(BadSegys.GetString(i) + "\n");

      Scroller = new JScrollPane();
      Scroller.setPreferredSize(new Dimension(609, 380));
      Scroller.setViewportView(TaReport);

      //--- bottom panel ---
      Bottom = new JPanel();
      // With a null layout the buttons keep the absolute bounds that addComponent gives them
      // inside the 609-pixel-wide panel.
      Bottom.setLayout(null);
      Bottom.setPreferredSize(new Dimension(609, 50));

      addComponent(Bottom, BtSave, 24, 10, 107, 39);

      addComponent(Bottom, BtClose, 455, 10, 107, 39);

      //--- top panel ---
      Top = new JPanel();
      Top.setLayout(null);
      // An empty panel that serves as a 10-pixel spacer above the text.
      Top.setPreferredSize(new Dimension(609, 10));

      //--- content pane ---
      contentPane.setLayout(new BorderLayout());
      contentPane.add(Bottom, BorderLayout.SOUTH);
      contentPane.add(Top, BorderLayout.NORTH);
      contentPane.add(Scroller, BorderLayout.CENTER);

      //--- this ---
      this.setTitle("Invalid SEGY Report");
      this.setSize(new Dimension(620, 450));
    }

// layout assist
    private void addComponent(Container container, Component c, int x, int y, int width, int height)
    {
     // These bounds take effect only because the containers passed in have a null layout.
     c.setBounds(x, y, width, height);
     container.add(c);
    }

// save report to file
    private void BtSave_actionPerformed(ActionEvent e)
    {
      // Starts in the working directory. Directories can be selected too, and no .txt extension is
      // added to the chosen name.
      JFileChooser MyFileChooser = new JFileChooser(new File(System.getProperty("user.dir")));
      MyFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
      MyFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      MyFileChooser.setMultiSelectionEnabled(false);
      MyFileChooser.setDialogTitle("Save report to text file");

      //---- constrain files to extension ----

      MyFileFilter filter = new MyFileFilter(new String[] { "txt" }, "Text file (*.txt)");
      MyFileChooser.addChoosableFileFilter(filter);
      MyFileChooser.setFileFilter(filter);

      if (MyFileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
      {
        File ExportFile = MyFileChooser.getSelectedFile();

        try
        {
          // Writes whatever the text area holds; JTextArea is editable by default, so user edits
          // are saved as well. FileWriter replaces an existing file, and a write failure is caught
          // with no message shown.
          PrintWriter out = new PrintWriter(new FileWriter(ExportFile));
          out.write(TaReport.getText());
          out.flush();
          out.close();
          JOptionPane.showMessageDialog(this, "Invalid SEGY report exported to file", "InvalidSegys", JOptionPane.INFORMATION_MESSAGE);
        }
        catch (IOException ioe)
        {
        }
      }
    }

// close report
    private void BtClose_actionPerformed(ActionEvent e)
    {
      // Hiding the modal dialog returns control to the code that constructed it.
      setVisible(false);
    }

// debug
    private void println(String str)
    {
      // Appends one line to the report text area.
      TaReport.append(str + "\n");
    }
  }
}

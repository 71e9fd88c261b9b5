/*
 * A modal dialog that shows a block of text in a scrolling monospaced area, with buttons to save
 * that text to a file or close the dialog. The constructor builds the components and then shows
 * the dialog, so it blocks until Close hides it.
 */
package MyUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MyErrorList extends JDialog {
  private JPanel contentPane;
  private JTextArea TaReport;
  private JScrollPane Scroller;
  private JButton BtSave;
  private JButton BtClose;
  private JPanel Bottom;
  private JPanel Top;

  /**
   * setModal must come before setVisible: on a modal dialog, setVisible(true) does not return
   * until the dialog is hidden.
   */
  public MyErrorList(String title, String msg) {
    initializeComponent(title, msg);
    setModal(true);
    setVisible(true);
  }

  private void initializeComponent(String title, String msg) {
    contentPane = (JPanel) getContentPane();

    //  buttons
    BtSave = new JButton("Save to file");
    BtClose = new JButton("Close");
    BtSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        BtSave_actionPerformed(e);
      }
    });
    BtClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        BtClose_actionPerformed(e);
      }
    });
    // error report
    TaReport = new JTextArea(msg);
    // Style 0 is Font.PLAIN. A monospaced font keeps column-aligned report text lined up.
    TaReport.setFont(new Font("Monospaced", 0, 12));
    Scroller = new JScrollPane();
    Scroller.setPreferredSize(new Dimension(609, 380));
    Scroller.setViewportView(TaReport);

    // Bottom uses a null layout, so the buttons sit at the fixed pixel bounds given to
    // addComponent and do not move when the dialog is resized.
    Bottom = new JPanel();
    Bottom.setLayout(null);
    Bottom.setPreferredSize(new Dimension(609, 50));
    addComponent(Bottom, BtSave, 24, 10, 107, 39);
    addComponent(Bottom, BtClose, 455, 10, 107, 39);

    // Top holds no components and only adds a 10-pixel gap above the text area.
    Top = new JPanel();
    Top.setLayout(null);
    Top.setPreferredSize(new Dimension(609, 10));
    contentPane.setLayout(new BorderLayout());
    contentPane.add(Bottom, BorderLayout.SOUTH);
    contentPane.add(Top, BorderLayout.NORTH);
    contentPane.add(Scroller, BorderLayout.CENTER);

    setTitle(title);
    setSize(new Dimension(620, 450));
  }

  /**
   * Only useful in containers with a null layout, where setBounds is what places the component.
   */
  private void addComponent(Container container, Component c, int x, int y, int width, int height) {
    c.setBounds(x, y, width, height);
    container.add(c);
  }

  /**
   * The chosen file is written exactly as named: the txt filter only limits what is listed, and no
   * extension is added. FileWriter replaces any existing content. An IOException ends the save
   * silently, with no confirmation shown.
   */
  private void BtSave_actionPerformed(ActionEvent e) {
    JFileChooser MyFileChooser;
    File ExportFile;

    MyFileChooser = new JFileChooser(new File(System.getProperty("user.dir")));
    MyFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
    MyFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    MyFileChooser.setMultiSelectionEnabled(false);
    MyFileChooser.setDialogTitle("Save exception report to text file");
    MyFileFilter filter = new MyFileFilter(new String[] {"txt"}, "Text file (*.txt)");
    MyFileChooser.addChoosableFileFilter(filter);
    MyFileChooser.setFileFilter(filter);

    if (MyFileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
    ExportFile = MyFileChooser.getSelectedFile();
    try {
      PrintWriter out = new PrintWriter(new FileWriter(ExportFile));
      out.write(TaReport.getText());
      out.flush();
      out.close();
      JOptionPane.showMessageDialog(this, "Error report report exported to file", "MyErrorList", JOptionPane.INFORMATION_MESSAGE);
    } catch (IOException ignored) {
    }
  }

  /**
   * Appends txt without a line break, so callers add their own separators.
   */
  public void Add(String txt) {
    TaReport.append(txt);
  }

  private void BtClose_actionPerformed(ActionEvent e) {
    setVisible(false);
  }
}

/*
 * Modal dialog that asks for a text file listing SEGY file paths, whether the file is comma or
 * space delimited, which field holds the path and how many header lines to skip. The constructor
 * builds the controls and blocks in setVisible(true) until OK or Cancel hides the dialog. After
 * that, the caller uses WasCancelled and the getters to read the chosen values.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/*
 * SegysFileDlg - get the name of the ascii file containing names of SEGY files
 *								 and whether its comma delimited or space delimited
 */
public class SegysFileDlg extends JDialog {
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JRadioButton RbCommaDelim;
	private JRadioButton RbSpaceDelim;
	private MyTextField TfSegyFile;
	private MyTextField TfField;
	private MyTextField TfSkip;
	private MyButton BtBrowse;
	private MyButton BtOk;
	private MyButton BtCancel;
	private JPanel contentPane;
	private ButtonGroup btnGroup1;
  /**
   * Starts true, so closing the window without a button still reports a cancel. Only OK sets it to
   * false.
   */
  private boolean Cancelled;

  private MyDirectories MyDirs;

  public SegysFileDlg(Frame w, MyDirectories md) {
		MyDirs = md;
		initializeComponent();
		// This must be set before setVisible(true), because that modal call blocks until the
		// dialog is hidden and nothing after it runs first.
		Cancelled = true;
    setModal(true);
    // This runs after initializeComponent has set the final size, so the placement relative to the
    // parent uses the real dimensions.
    setLocationRelativeTo(w);
		setVisible(true);
	}

	private void initializeComponent() {
		jLabel1   = new JLabel("File containing paths to SEGY files");
		jLabel2   = new JLabel("Read paths from field ");
		jLabel3   = new JLabel("Number of header lines to skip");
		RbCommaDelim  = new JRadioButton("Comma delimited file", true);
		RbSpaceDelim  = new JRadioButton("Space delimited file");
		TfSegyFile  = new MyTextField();
    TfField     = new MyTextField("1");
    TfSkip      = new MyTextField("0");
		BtBrowse    = new MyButton("Browse");
    BtOk        = new MyButton("OK", "read SEGY paths from ASCII file");
		BtCancel    = new MyButton("Cancel", "Close dialog without reading paths");
		contentPane = (JPanel) getContentPane();
    btnGroup1 = new ButtonGroup();

    BtBrowse.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        BtBrowse_actionPerformed(e);
      }
    });
    BtOk.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        Bt_actionPerformed(e,false);
      }
    });
    BtCancel.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        Bt_actionPerformed(e,true);
      }
    });
		// With a null layout, the fixed setBounds rectangles from addComponent decide where each
		// control appears and how big it is.
		contentPane.setLayout(null);
		addComponent(contentPane, jLabel1, 53,14,480,18);
		addComponent(contentPane, jLabel2, 34,187,149,18);
		addComponent(contentPane, jLabel3, 34,227,210,18);
		addComponent(contentPane, RbCommaDelim,34,113,262,24);
		addComponent(contentPane, RbSpaceDelim,34,143,248,24);
		addComponent(contentPane, TfSegyFile, 150,56,435,22);
		addComponent(contentPane, TfField, 193,186,52,22);
		addComponent(contentPane, TfSkip, 250,226,52,22);
		addComponent(contentPane, BtBrowse,29,51,103,32);
		addComponent(contentPane, BtOk, 47,291,106,50);
		addComponent(contentPane, BtCancel,439,291,106,50);
    // Grouping makes the two radio buttons mutually exclusive. Comma is selected at construction,
    // so CommaDelimited returns true unless the user switches.
    btnGroup1.add(RbCommaDelim);
    btnGroup1.add(RbSpaceDelim);
		setTitle("Read SEGY paths from ASCII file");
		setSize(new Dimension(613,381));
	}

	private void addComponent(Container container, Component c, int x, int y, int width, int height) {
		c.setBounds(x,y,width,height);
		container.add(c);
	}

  /*
   * BtBrowse_actionPerformed - Go to file chooser
   */
  private void BtBrowse_actionPerformed(ActionEvent e) {
    // The chooser opens in the START_DIR directory from the shared MyDirectories instance, limited
    // to files only.
    MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.START_DIR),
            JFileChooser.FILES_ONLY, 0, "Select ASCII SEGY path file",false);
    chooser.AddFilter(new String[]{"txt"}, "Text files  (*.txt)",true);
    chooser.SetFileFilter();
    File slf = chooser.GetSelectedFile(this);
    // A null result leaves the path field as it was.
    if(slf == null) return;
    TfSegyFile.setText(slf.getPath());
  }

  /*
   * Bt_actionPerformed - user pressed button
   */
  private void Bt_actionPerformed(ActionEvent e, boolean cancelled) {
    // Both buttons share this handler; the flag tells OK (false) from Cancel (true). Hiding the
    // dialog releases the blocked constructor.
    Cancelled = cancelled;
    setVisible(false);
  }

  /*
   * WasCancelled - Cancel button pressed
   */
  public boolean WasCancelled() {
    return Cancelled;
  }

  /*
   * GetAsciiFile - Ascii file name
   */
  public String GetAsciiFile() {
    // Returns the raw text, which is an empty string if nothing was typed or browsed.
    return TfSegyFile.getText();
  }

  /*
   * GetPathField - field containing the SEGY file path
   */
  public int  GetPathField() {
    // Integer.parseInt throws NumberFormatException if the text is not a plain integer. The
    // default text is "1".
    return Integer.parseInt(TfField.getText());
  }

  /*
   * CommaDelimited - Is file comma delimited ?
   */
  public boolean CommaDelimited() {
    return RbCommaDelim.isSelected();
  }

  /*
   * GetHeaderLines - number of header lines to skip
   */
  public int GetHeaderLines() {
    // Same parsing rule as GetPathField. The default text is "0", meaning no lines are skipped.
    return Integer.parseInt(TfSkip.getText());
  }

}

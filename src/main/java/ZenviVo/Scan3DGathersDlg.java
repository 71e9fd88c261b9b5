/*
 * Shows a Swing dialog that collects the header byte locations, value formats, line increments, XY
 * scalar, distance units and error limit for scanning a 3D gathers SEGY volume. Scan checks that
 * the required fields are filled in and then hands control to the owning Scan3DGathers through
 * StartScan, while Plot asks the same owner for PlotFoldMap. The owner reads the settings through
 * the protected getters, each of which parses its field's current text. When results are ready,
 * ShowReport opens the nested report dialog and enables Plot, so a fold map can be requested only
 * after a report exists.
 */
package ZenviVo;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyFileFilter;
import MyUtils.MyTextField;

import MeldeBex.MeldeBex_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Dialog for scanning a 3D gathers volume
 */
public class Scan3DGathersDlg extends JDialog {
    /**
     * Supplies the initial inline, xline, X and Y byte locations and formats; it is read only
     * while the controls are built.
     */
    private MeldeBex_2 Defaults;
    private MyTextField TfInlineByte;
    private MyTextField TfXlineByte;
    private MyTextField TfInlineStep;
    private MyTextField TfXlineStep;
    private MyTextField TfXByte;
    private MyTextField TfYByte;
    private MyTextField TfXyScalar;
    private MyTextField TfOffsetByte;
    private MyTextField TfMaxErrors;
    private MyComboBox CbLineFormat;
    private MyComboBox CbXyFormat;
    private MyComboBox CbOffsetFormat;
    private JRadioButton RbMetres;
    private JRadioButton RbFeet;
    private JCheckBox CkFoldMap;
    /**
     * Owner that receives the scan and plot requests; the dialog keeps no scan state of its own.
     */
    private Scan3DGathers MyParent;
    /**
     * Replaced by a new report dialog on every ShowReport call.
     */
    private Scan3DReportDlg Report;
    /**
     * Scan and Plot are kept as fields because Plot is enabled later from ShowReport.
     */
    private MyButton BtScan;
    private MyButton BtPlot;

    /** Construct the dlg and initializes contents
     */
    public Scan3DGathersDlg(Scan3DGathers parent, Frame w, MeldeBex_2 def) {
        // Both fields must be set before InitializeDlg runs, because it reads Defaults to fill the
        // fields and combo boxes.
        MyParent = parent;
        Defaults = def;
        InitializeDlg();
        // Placed after InitializeDlg so the centring uses the final 642 x 610 size rather than an
        // empty dialog.
        setLocationRelativeTo(w);
        // The dialog is shown from inside the constructor, so the caller gets the instance back
        // only after it is visible.
        setVisible(true);
    }

    /** Build all the bits and bobs
     */
    private void InitializeDlg() {
        JLabel LbByteLoc = new JLabel("Byte Loc");
        JLabel LbFormat = new JLabel("Format");
        JLabel LbInline = new JLabel("Inline");
        JLabel LbXline = new JLabel("Xline");
        JLabel LbLineStep = new JLabel("Increment");
        JLabel LbX = new JLabel("X Coord");
        JLabel LbY = new JLabel("Y Coord");
        JLabel LbOffset = new JLabel("Offset");
        JLabel LbXyScalar = new JLabel("Scale Header XYs by  ");
        BtScan = new MyButton("Scan", "Scan 3D  gathers file");
        BtPlot = new MyButton("Plot", "Plot 3D fold map display");
        MyButton BtHelp = new MyButton("Help", "Show help page for this function");
        MyButton BtClose = new MyButton("Close", "Close this dialog");


        BtPlot.addActionListener(new java.awt.event.ActionListener() {    // plot the map
            public void actionPerformed(java.awt.event.ActionEvent e) {
                BtPlot_actionPerformed(e);
            }
        });
        // Stays disabled until ShowReport runs, so Plot cannot call PlotFoldMap before any scan
        // has been reported.
        BtPlot.setEnabled(false);
        BtScan.addActionListener(new java.awt.event.ActionListener() {    // scan gathers volume
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Scan and Close share one handler; the boolean chooses the branch, true meaning
                // scan.
                Bt_actionPerformed(e, true);
            }
        });
        BtHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                BtHelp_actionPerformed(e);
            }
        });

//		Construct combo box and text fields
        String[] Formats = {"16 bit integer", "32 bit integer", "IBM float", "IEEE float"};
        // Increments start at 1 and the XY scalar at 1.0 whatever the defaults object holds; only
        // byte locations and formats come from Defaults.
        TfInlineByte = new MyTextField(String.valueOf(Defaults.GetInlineByte()));
        TfXlineByte = new MyTextField(String.valueOf(Defaults.GetXlineByte()));
        TfInlineStep = new MyTextField("1");
        TfXlineStep = new MyTextField("1");
        // All three combo boxes share the Formats order, so a selected index of 0 to 3 means 16
        // bit integer, 32 bit integer, IBM float or IEEE float respectively.
        CbLineFormat = new MyComboBox(Formats, Defaults.GetInlineFormat());
        TfXByte = new MyTextField(String.valueOf(Defaults.GetXByte()));
        TfYByte = new MyTextField(String.valueOf(Defaults.GetYByte()));
        CbXyFormat = new MyComboBox(Formats, Defaults.GetXFormat());
        TfXyScalar = new MyTextField("1.0");
        TfOffsetByte = new MyTextField("37");
        // Index 1 preselects "32 bit integer" for the offset header, alongside the default byte
        // location 37.
        CbOffsetFormat = new MyComboBox(Formats, 1);
        RbMetres = new JRadioButton("Coordinates and offset distances are in:  Metres", true);
        RbMetres.setHorizontalTextPosition(AbstractButton.LEADING);
        RbFeet = new JRadioButton("Feet");
        RbFeet.setHorizontalTextPosition(AbstractButton.LEADING);
        // Grouping makes Metres and Feet mutually exclusive; Metres starts selected, so
        // UnitsInMetres returns true until Feet is chosen.
        ButtonGroup BtnGrp = new ButtonGroup();
        BtnGrp.add(RbMetres);
        BtnGrp.add(RbFeet);
        CkFoldMap = new JCheckBox("Plot CDP fold on Map Display When Scan Complete", true);
        JLabel LbMaxError = new JLabel("Stop scan when number of errors exceeds ");
        TfMaxErrors = new MyTextField("100");
        JLabel LbDescr1 = new JLabel("Inline, Xline, X, Y minimums and maximums will be reported.");
        JLabel LbDescr2 = new JLabel("Traces containing zero or negative inline, xline, X or Y values will be reported.");
        JLabel LbDescr3 = new JLabel("Inline and Xline spacing will be reported");
        JLabel LbDescr4 = new JLabel("Traces where inline or xline increments other than the defined increments will be reported.");
        JLabel LbDescr6 = new JLabel("Offset distance minimums and maximums will be reported.");
        JLabel LbDescr7 = new JLabel("CDP fold minimums and maximums will be reported.");

//		Add listeners
        BtClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                Bt_actionPerformed(e, false);
            }
        });
//	Put them all on the dialog
        JPanel contentPane = (JPanel) getContentPane();
        // With a null layout nothing is sized automatically, so every control needs the explicit
        // bounds that addComponent sets.
        contentPane.setLayout(null);
        addComponent(contentPane, LbByteLoc, 120, 16, 100, 18);
        addComponent(contentPane, LbLineStep, 380, 16, 100, 18);
        addComponent(contentPane, LbFormat, 220, 16, 80, 18);
        addComponent(contentPane, LbInline, 52, 53, 100, 18);
        addComponent(contentPane, LbXline, 52, 83, 100, 18);
        addComponent(contentPane, TfInlineByte, 120, 50, 60, 20);
        addComponent(contentPane, TfXlineByte, 120, 80, 60, 20);
        addComponent(contentPane, TfInlineStep, 380, 50, 60, 20);
        addComponent(contentPane, TfXlineStep, 380, 80, 60, 20);
        addComponent(contentPane, CbLineFormat, 220, 65, 140, 20);
        addComponent(contentPane, LbX, 52, 133, 100, 18);
        addComponent(contentPane, LbY, 52, 163, 100, 18);
        addComponent(contentPane, TfXByte, 120, 130, 60, 20);
        addComponent(contentPane, TfYByte, 120, 160, 60, 20);
        addComponent(contentPane, CbXyFormat, 220, 145, 140, 20);
        addComponent(contentPane, LbXyScalar, 380, 145, 140, 18);
        addComponent(contentPane, TfXyScalar, 523, 145, 60, 20);
        addComponent(contentPane, RbMetres, 250, 187, 370, 20);
        addComponent(contentPane, RbFeet, 523, 210, 60, 20);
        addComponent(contentPane, LbOffset, 52, 233, 100, 18);
        addComponent(contentPane, TfOffsetByte, 120, 230, 60, 20);
        addComponent(contentPane, CbOffsetFormat, 220, 230, 140, 20);
        addComponent(contentPane, CkFoldMap, 52, 280, 450, 20);
        addComponent(contentPane, LbMaxError, 52, 310, 300, 18);
        addComponent(contentPane, TfMaxErrors, 318, 310, 40, 20);
        addComponent(contentPane, LbDescr1, 52, 360, 630, 18);
        addComponent(contentPane, LbDescr2, 52, 380, 630, 18);
        addComponent(contentPane, LbDescr3, 52, 400, 630, 18);
        addComponent(contentPane, LbDescr4, 52, 420, 630, 18);
        addComponent(contentPane, LbDescr6, 52, 440, 450, 18);
        addComponent(contentPane, LbDescr7, 52, 460, 630, 18);

        // The four buttons sit in one row at y 530, inside the fixed 610 pixel height set below.
        addComponent(contentPane, BtScan, 12, 530, 100, 40);
        addComponent(contentPane, BtPlot, 184, 530, 100, 40);
        addComponent(contentPane, BtHelp, 356, 530, 100, 40);
        addComponent(contentPane, BtClose, 530, 530, 100, 40);

        setTitle("Scan 3D Gather Volume");
        // The size is fixed to match the absolute positions above; a layout manager never
        // recomputes it.
        setSize(new Dimension(642, 610));

    }

    /** A method to put a component in a frame or other container
     */
    private void addComponent(Container container, Component c, int x, int y, int width, int height) {
        // Bounds must be set because the containers given here use a null layout, and a component
        // without bounds would have zero size.
        c.setBounds(x, y, width, height);
        container.add(c);
    }

    /** Dispatch method for scan and close buttons
     */
    private void Bt_actionPerformed(ActionEvent e, boolean scan) {
        if (scan) {
            // Validation only tests for empty fields; the text is parsed later, when the owner
            // calls the getters.
            if (!CheckForMissingValues()) return;
            // Reached only when every required field holds some text.
            MyParent.StartScan();
        } else setVisible(false);
    }

    private void BtPlot_actionPerformed(ActionEvent e) {
        // Plot is a pure delegation; the fold map data belongs to the owner.
        MyParent.PlotFoldMap();
    }

    private void BtHelp_actionPerformed(ActionEvent e) {
    }    // Nothing to do

    /**
     * Gathers one message line per empty field before showing a single popup, so the user sees
     * every problem at once. For example, with the inline byte and max errors fields blank the
     * popup lists two lines and the method returns false. The XY scalar field is not among the
     * fields checked.
     */
    private boolean CheckForMissingValues() {
        StringBuffer buff = new StringBuffer("");
        boolean AllGood = true;

        if (TfInlineByte.IsEmpty()) {
            buff.append("Inline byte loc must be entered\n");
            AllGood = false;
        }
        if (TfXlineByte.IsEmpty()) {
            buff.append("Xline byte loc must be entered\n");
            AllGood = false;
        }
        if (TfInlineStep.IsEmpty()) {
            buff.append("Inline increment must be entered\n");
            AllGood = false;
        }
        if (TfXlineStep.IsEmpty()) {
            buff.append("Xline increment must be entered\n");
            AllGood = false;
        }
        if (TfXByte.IsEmpty()) {
            buff.append("X Coord byte loc must be entered\n");
            AllGood = false;
        }
        if (TfYByte.IsEmpty()) {
            buff.append("Y Coord byte loc must be entered\n");
            AllGood = false;
        }
        if (TfOffsetByte.IsEmpty()) {
            buff.append("Offset byte loc must be entered\n");
            AllGood = false;
        }
        if (TfMaxErrors.IsEmpty()) {
            buff.append("Maximum error count must be entered\n");
            AllGood = false;
        }

        // The StringBuffer is passed as the message object, and JOptionPane displays its text; no
        // popup appears when all fields are filled.
        if (!AllGood) JOptionPane.showMessageDialog(this, buff, "Scan3dGathersDlg", JOptionPane.INFORMATION_MESSAGE);
        return AllGood;
    }

    /** Returns the inline byte position
     */
    protected int GetInlineByte() {
        // Parses the field's current text on every call, so nothing is cached between scans.
        return Integer.parseInt(TfInlineByte.getText());
    }

    /** Returns the Xline byte position
     */
    protected int GetXlineByte() {
        return Integer.parseInt(TfXlineByte.getText());
    }

    /** Returns the index of the selected inline format combobox
     *
     */
    protected int GetLineFormat() {
        // The index follows the Formats array order shown in InitializeDlg.
        return CbLineFormat.getSelectedIndex();
    }

    /** Returns the inline step
     */
    protected int GetInlineStep() {
        return Integer.parseInt(TfInlineStep.getText());
    }

    /** Returns the Xline step
     */
    protected int GetXlineStep() {
        return Integer.parseInt(TfXlineStep.getText());
    }

    /** Returns the X byte position
     */
    protected int GetXByte() {
        return Integer.parseInt(TfXByte.getText());
    }

    /** Returns the Y byte position
     */
    protected int GetYByte() {
        return Integer.parseInt(TfYByte.getText());
    }

    /** Returns the index of the selected X/Y format combobox
     *
     */
    protected int GetXyFormat() {
        return CbXyFormat.getSelectedIndex();
    }

    /** Returns the X/Y scalar
     */
    protected float GetXyScalar() {
        // Parsed as a float, so fractional scalars such as 0.01 are accepted.
        return Float.parseFloat(TfXyScalar.getText());
    }

    /** Returns true if coordinates are in metres
     *
     */
    protected boolean UnitsInMetres() {
        // Feet is the only other choice, so false means feet.
        return RbMetres.isSelected();
    }

    /** Returns the offset byte position
     */
    protected int GetOffsetByte() {
        return Integer.parseInt(TfOffsetByte.getText());
    }

    /** Returns the index of the selected offset format combobox
     *
     */
    protected int GetOffsetFormat() {
        return CbOffsetFormat.getSelectedIndex();
    }

    /** Returns true if CkFoldMap is checked
     *
     */
    protected boolean DrawFoldMap() {
        return CkFoldMap.isSelected();
    }

    /** Returns the number of allowable errors
     *
     */
    protected int GetMaxErrors() {
        // Parsed from text that defaults to "100".
        return Integer.parseInt(TfMaxErrors.getText());
    }

    /** Give the error report to the dialog class
     */
    protected void ShowReport(String path, String text) {
        // Builds a fresh report dialog, which shows itself in its constructor, then appends the
        // text under the heading it already holds. This is the only place Plot becomes enabled.
        Report = new Scan3DReportDlg(this, path);
        Report.PrintString(text);
        BtPlot.setEnabled(true);
    }

    /** ScanDlg report dialog
     */
    private class Scan3DReportDlg extends JDialog {
        /**
         * Content pane, Top and Bottom panels are kept as fields, but only initializeComponent
         * uses them.
         */
        private JPanel contentPane;
        private JTextArea TaReport;
        private JScrollPane Scroller;
        private JButton BtSave;
        private JButton BtClose;
        private JPanel Bottom;
        private JPanel Top;

        /**
         * Owned by the scan dialog and shown before returning, so the text appended afterwards by
         * ShowReport appears in an already visible window.
         */
        private Scan3DReportDlg(JDialog w, String path) {
            super(w);
            initializeComponent(path);
            setLocationRelativeTo(w);
            setVisible(true);
        }

        private void initializeComponent(String path) {
            contentPane = (JPanel) getContentPane();

            BtSave = new JButton("Save to file");
            BtClose = new JButton("Close");
            BtSave.addActionListener(new java.awt.event.ActionListener() {    // save the errors to a file
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    BtSave_actionPerformed(e);
                }
            });
            BtClose.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    BtClose_actionPerformed(e);
                }
            });

            // Starts with a heading naming the scanned path and a blank line; PrintString appends
            // the report after it.
            TaReport = new JTextArea("Scan of 3D SEGY file " + path + "\n\n");
            // A monospaced font keeps columns in the report text aligned.
            TaReport.setFont(new Font("MONOSPACED", Font.PLAIN, 14));
            Scroller = new JScrollPane();
            // BorderLayout honours these preferred sizes for the scroll pane and the two strip
            // panels.
            Scroller.setPreferredSize(new Dimension(609, 380));
            Scroller.setViewportView(TaReport);

            Bottom = new JPanel();
            // The button strip uses absolute bounds, so the buttons keep fixed positions inside
            // the 50 pixel strip.
            Bottom.setLayout(null);
            Bottom.setPreferredSize(new Dimension(609, 50));
            addComponent(Bottom, BtSave, 24, 10, 107, 39);
            addComponent(Bottom, BtClose, 455, 10, 107, 39);
            Top = new JPanel();
            Top.setLayout(null);
            // Top holds no components and only adds a 10 pixel gap above the text area.
            Top.setPreferredSize(new Dimension(609, 10));


            // The content pane uses BorderLayout so the scroll pane fills whatever space the two
            // strips leave.
            contentPane.setLayout(new java.awt.BorderLayout());
            contentPane.add(Bottom, java.awt.BorderLayout.SOUTH);
            contentPane.add(Top, java.awt.BorderLayout.NORTH);
            contentPane.add(Scroller, java.awt.BorderLayout.CENTER);

            setTitle("Scan3D Report");
            // Fixed window size, slightly larger than the 609 pixel panels to leave room for
            // borders.
            setSize(new Dimension(620, 450));
        }

        /** A method to put a component in a frame or other container
         */
        private void addComponent(Container container, Component c, int x, int y, int width, int height) {
            // Same helper as the outer class, repeated so the nested dialog can place its own
            // buttons.
            c.setBounds(x, y, width, height);
            container.add(c);
        }

        /** Dispatch method to call save method if Save button is pressed
         */
        private void BtSave_actionPerformed(ActionEvent e) {
            // The chooser opens in the process's working directory, taken from the user.dir system
            // property.
            JFileChooser MyFileChooser = new JFileChooser(new File(System.getProperty("user.dir")));
            MyFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
            MyFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            MyFileChooser.setMultiSelectionEnabled(false);
            MyFileChooser.setDialogTitle("Save error report to text file");
            MyFileFilter filter = new MyFileFilter(new String[]{"txt"}, "Text file (*.txt)");
            MyFileChooser.addChoosableFileFilter(filter);
            // The txt filter is added and also made the active one, so text files are listed
            // first.
            MyFileChooser.setFileFilter(filter);

            int returnVal = MyFileChooser.showSaveDialog(this);    // Bring up the file chooser dialog
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                // The chosen file is used exactly as the chooser returns it.
                File ExportFile = MyFileChooser.getSelectedFile();
                try {
                    // FileWriter truncates an existing file, so saving over a previous report
                    // replaces its contents. The whole text area is written, including the heading
                    // line.
                    PrintWriter out = new PrintWriter(new FileWriter(ExportFile));
                    out.write(TaReport.getText());
                    out.flush();
                    out.close();
                    // The confirmation appears only if no IOException was thrown while opening or
                    // writing the file.
                    JOptionPane.showMessageDialog(this, "Error report exported to file", "Scan3dDlg",
                            JOptionPane.INFORMATION_MESSAGE);
                } catch (IOException e1) {
                }
                return;
            }
        }

        private void BtClose_actionPerformed(ActionEvent e) {
            // Only hides the report window.
            setVisible(false);
        }

        private void PrintString(String text) {
            // Adds to the end of the existing text, after the heading set in initializeComponent.
            TaReport.append(text);
        }
    }
}

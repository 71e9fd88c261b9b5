/*
 * Writes a line name, or a whole line of a delimited text file, into the 3200-byte text header of
 * each selected SEGY file at a chosen row and column. The user browses for the text file, and
 * ReadLnamesFile splits each line into fields and fills parallel name lists. It then matches each
 * listed SEGY file against them, either by line name against the file's base name or by exact file
 * name or path, and shows the result in a scrolling per-file grid. Changing the match mode,
 * delimiter, field numbers or skip count re-reads the file once one has been chosen. The Insert
 * button opens each ticked and matched file, records its old header in the undo history,
 * overwrites bytes from offset (row-1)*80+(col-1) and asks the main window to reload.
 */
package ObvaLix;

import MyUtils.MyBufferedReader;
import MyUtils.MyButton;
import MyUtils.MyFileFilter;
import MyUtils.MyTextField;
import MyUtils.MyUrl;
import MyUtils.MyVector;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class InsertLnamesInEbheadDlg extends JDialog {

    public final static int
        SHORT_INT   = 0,
        LONG_INT    = 1,
        IBM_FLOAT   = 2,
        IEEE_FLOAT  = 3,
        SINGLE_BYTE = 4,
        EBCDIC      = 5,
        ASCII       = 6,
        SEISX       = 7;

    public final static int
        EBCHEAD     = 0,
        BINARY      = 1,
        TRACE       = 2,
        SAMPLES     = 3,
        BLANK       = 4;

    private ObvaLix_2 MyParent;
    private MyTextField TfLnamesFile, TfRow, TfCol;
    private JList LsLnames;
    private MeldeBex_2 Defaults;
    private JCheckBox[] ImportChk;
    /**
     * One entry per SEGY file in the order passed in, so ImportChk, SegyFile and LineName share an
     * index. LineName shows either the matched name or the literal "NO MATCH", which
     * Bt_actionPerformed tests for.
     */
    private MyTextField[] SegyFile, LineName;
    /**
     * Filled in step, one entry per data line of the names file, so a position in Lnames also
     * addresses the same line's file name in Fnames and its full text in Strings. Fnames is only
     * rebuilt in file-name or path match mode.
     */
    private MyVector Fnames, Lnames, Strings;
    private JRadioButton RbEbcdic, RbAscii, RbCommaDelim, RbSpaceDelim, RbLnMatch,
                         RbFnMatch, RbPathMatch, RbInsertLname, RbInsertRow;
    private MyTextField TfLnField, TfFnField;
    private JLabel LbFnField;
    private MyTextField TfSkip;
    private HistoryCollection Histories;
    private boolean AllowUndo;
    /**
     * Stays null until a file is picked with Browse; the mode, delimiter and field listeners only
     * re-read the file once it is set.
     */
    private File LnamesFile;

    /**
     * Stores the collaborators, builds the widgets from the file list, then centres itself on the
     * parent and shows itself, so callers get a visible dialog straight from construction.
     */
    public InsertLnamesInEbheadDlg(ObvaLix_2 parent, Vector FileList, HistoryCollection hists, boolean undo, MeldeBex_2 dflts) {
        super(parent);
        MyParent = parent;
        Defaults = dflts;
        AllowUndo = undo;
        Histories = hists;
        LnamesFile = null;
        InitDialog(FileList);
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    /**
     * Lays out three areas: a top label strip, a middle area with the per-file grid above the
     * names list and header options, and a bottom area with the file, match, delimiter and insert
     * controls. Most panels use absolute positions whose widths come from getWidth(), which is 600
     * only after the setSize call, so setSize must come first.
     */
    private void InitDialog(Vector FileList) {

        setTitle("Insert linenames into EBCDIC header");
        setSize(new Dimension(600, 890));
        JPanel contentPane = (JPanel)getContentPane();
        contentPane.setLayout(new BorderLayout());

        JPanel TopPanel = new JPanel();
        TopPanel.setLayout(null);
        TopPanel.setPreferredSize(new Dimension(getWidth(), 20));
        JLabel LbFname = new JLabel("SEGY File");
        JLabel LbLname = new JLabel("Line Name");
        addComponent(TopPanel, LbFname, 100, 2, 100, 18);
        addComponent(TopPanel, LbLname, 430, 2, 120, 18);

        JPanel FilesPanel = new JPanel();
        FilesPanel.setLayout(new BorderLayout());
        FilesPanel.setPreferredSize(new Dimension(getWidth(), 200));
        // BuildFilesList also allocates the per-file arrays, so it has to run before any listener
        // that reads them can fire.
        JScrollPane Scroller = new JScrollPane(BuildFilesList(FileList));
        Scroller.setPreferredSize(new Dimension(getWidth(), 200));
        FilesPanel.add(Scroller, BorderLayout.CENTER);

        JPanel LnamesPanel = new JPanel();
        LnamesPanel.setLayout(null);
        LnamesPanel.setPreferredSize(new Dimension(getWidth()/2, 250));
        LsLnames = new JList();
        LsLnames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        LsLnames.setModel(new DefaultListModel());
        JScrollPane LnamesScroller = new JScrollPane(LsLnames);
        addComponent(LnamesPanel, LnamesScroller, 20, 30, getWidth()/2-50, 250);
        JLabel LbMatchField = new JLabel("Field to be matched against SEGY file");
        addComponent(LnamesPanel, LbMatchField, 20, 5, getWidth()/2-40, 20);

        JPanel SidePanel = new JPanel();
        SidePanel.setLayout(null);
        SidePanel.setPreferredSize(new Dimension(getWidth()/2-10, 250));
        JLabel LbEbFmt = new JLabel("Header format");
        RbEbcdic = new JRadioButton("EBCDIC", true);
        RbAscii = new JRadioButton("ASCII", false);
        ButtonGroup bg1 = new ButtonGroup();
        bg1.add(RbEbcdic);
        bg1.add(RbAscii);
        JLabel LbInsert1 = new JLabel("Insert line name string into");
        JLabel LbInsert2 = new JLabel("EBCDIC header at");
        JLabel LbRow = new JLabel("Row    (1-40) ");
        JLabel LbCol = new JLabel("Column (1-80) ");
        JLabel LbInsert3 = new JLabel("Enter row/col for insertion point above");
        JLabel LbInsert4 = new JLabel("or click on insertion point in Ebcdic");
        JLabel LbInsert5 = new JLabel("header in main window,");
        JLabel LbInsert6 = new JLabel("then click \"Fill\" button");
        MyButton BtInsertPt = new MyButton("Fill", "Fill row and column boxes with insertion point from EBCDIC header window");
        BtInsertPt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BtInsertPt_actionPerformed();
            }
        });
        TfRow = new MyTextField("1");
        TfCol = new MyTextField("1");
        addComponent(SidePanel, LbEbFmt, 60, 5, 200, 18);
        addComponent(SidePanel, RbEbcdic, 10, 25, 100, 18);
        addComponent(SidePanel, RbAscii, 120, 25, 100, 18);
        addComponent(SidePanel, LbInsert1, 10, 50, 250, 18);
        addComponent(SidePanel, LbInsert2, 10, 70, 250, 18);
        addComponent(SidePanel, LbRow, 10, 95, 100, 18);
        addComponent(SidePanel, TfRow, 120, 95, 60, 18);
        addComponent(SidePanel, LbCol, 10, 120, 100, 18);
        addComponent(SidePanel, TfCol, 120, 120, 60, 18);
        addComponent(SidePanel, LbInsert3, 10, 150, 300, 18);
        addComponent(SidePanel, LbInsert4, 10, 170, 250, 18);
        addComponent(SidePanel, LbInsert5, 10, 190, 200, 18);
        addComponent(SidePanel, LbInsert6, 10, 210, 180, 18);
        addComponent(SidePanel, BtInsertPt, 180, 210, 80, 40);

        JPanel MidBotPanel = new JPanel();
        MidBotPanel.setLayout(new BorderLayout());
        MidBotPanel.setPreferredSize(new Dimension(getWidth(), 250));
        MidBotPanel.add(LnamesPanel, BorderLayout.WEST);
        MidBotPanel.add(SidePanel, BorderLayout.EAST);

        JPanel MiddlePanel = new JPanel();
        MiddlePanel.setLayout(new BorderLayout());
        MiddlePanel.setPreferredSize(new Dimension(getWidth(), 450));
        MiddlePanel.add(FilesPanel, BorderLayout.NORTH);
        MiddlePanel.add(MidBotPanel, BorderLayout.SOUTH);

        JPanel BottomPanel = new JPanel();
        BottomPanel.setLayout(null);
        BottomPanel.setPreferredSize(new Dimension(getWidth(), 390));
        MyButton BtLnamesFile = new MyButton("Browse", "Browse for text file containing linenames");
        BtLnamesFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BtLnames_actionPerformed();
            }        
        });
        JLabel LbLnFile = new JLabel("Linenames File");
        TfLnamesFile = new MyTextField();

        MyButton BtInsert = new MyButton("Insert Lnames", "Insert line names into each EBCDIC header");
        BtInsert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Bt_actionPerformed(false);
            }        
        });
        MyButton BtHelp = new MyButton("Help");
        BtHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BtHelp_actionPerformed(e);
            }        
        });
        MyButton BtClose = new MyButton("Close", "Close this dialog");
        BtClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Bt_actionPerformed(true);
            }        
        });

        RbLnMatch = new JRadioButton("Match LINE NAME from text file to SEGY file name up to first dot, disregarding case", true);
        RbLnMatch.setToolTipText("Make best match to line name read from text file. Insert line name in EBCDIC header");
        AddMatchListener(RbLnMatch);
        RbFnMatch = new JRadioButton("Match FILE NAME from text file to SEGY file name, exact match including extension");
        RbFnMatch.setToolTipText("Find exact match with filename read from text file. Insert line name from text file in EBCDIC header");
        AddMatchListener(RbFnMatch);
        RbPathMatch = new JRadioButton("Match FILE PATH from text file to SEGY file path, exact match including extension");
        RbPathMatch.setToolTipText("Find exact match with file path read from text file. Insert line name from text file in EBCDIC header");
        AddMatchListener(RbPathMatch);
        ButtonGroup bg3 = new ButtonGroup();
        bg3.add(RbLnMatch);
        bg3.add(RbFnMatch);
        bg3.add(RbPathMatch);

        RbCommaDelim = new JRadioButton("Comma delimited file");
        AddRadioListener(RbCommaDelim);
        RbSpaceDelim = new JRadioButton("Space delimited file", true);
        AddRadioListener(RbSpaceDelim);
        ButtonGroup bg2 = new ButtonGroup();
        bg2.add(RbCommaDelim);
        bg2.add(RbSpaceDelim);

        LbFnField = new JLabel("Read file names from field ");
        JLabel LbLnField = new JLabel("Read line names from field ");
        JLabel LbSkip = new JLabel("Number of header lines to skip");

        RbInsertLname = new JRadioButton("Insert line name only at specified row and column", true);
        RbInsertRow = new JRadioButton("Insert entire string from text file starting at specified row and column");
        ButtonGroup bg4 = new ButtonGroup();
        bg4.add(RbInsertLname);
        bg4.add(RbInsertRow);

        TfFnField = new MyTextField("1");
        TfFnField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TfTextFields_actionPerformed(e);
            }        
        });
        TfLnField = new MyTextField("2");
        TfLnField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TfTextFields_actionPerformed(e);
            }        
        });
        TfSkip = new MyTextField("0");
        TfSkip.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TfTextFields_actionPerformed(e);
            }        
        });
        // The file-name field starts disabled because line-name matching is the initial choice;
        // AddMatchListener keeps it in step afterwards.
        TfFnField.setEnabled(RbFnMatch.isSelected());
        LbFnField.setEnabled(RbFnMatch.isSelected());

        addComponent(BottomPanel, LbLnFile, 100, 5, 100, 18);
        addComponent(BottomPanel, BtLnamesFile, 10, 25, 80, 30);
        addComponent(BottomPanel, TfLnamesFile, 100, 30, 400, 18);
        addComponent(BottomPanel, RbLnMatch, 10, 70, 580, 18);
        addComponent(BottomPanel, RbFnMatch, 10, 90, 580, 18);
        addComponent(BottomPanel, RbPathMatch, 10, 110, 580, 18);
        addComponent(BottomPanel, RbSpaceDelim, 60, 150, 190, 18);
        addComponent(BottomPanel, RbCommaDelim, 60, 170, 190, 18);
        addComponent(BottomPanel, LbFnField, 250, 150, 200, 18);
        addComponent(BottomPanel, LbLnField, 250, 170, 200, 18);
        addComponent(BottomPanel, LbSkip, 250, 190, 200, 18);
        addComponent(BottomPanel, TfFnField, 480, 150, 60, 18);
        addComponent(BottomPanel, TfLnField, 480, 170, 60, 18);
        addComponent(BottomPanel, TfSkip, 480, 190, 60, 18);
        addComponent(BottomPanel, RbInsertLname, 10, 225, 580, 18);
        addComponent(BottomPanel, RbInsertRow, 10, 250, 580, 18);
        addComponent(BottomPanel, BtInsert, 10, 300, 100, 40);
        addComponent(BottomPanel, BtHelp, 230, 300, 100, 40);
        addComponent(BottomPanel, BtClose, 450, 300, 100, 40);

        contentPane.add(TopPanel, BorderLayout.NORTH);
        contentPane.add(MiddlePanel, BorderLayout.CENTER);
        contentPane.add(BottomPanel, BorderLayout.SOUTH);
    }

    private void addComponent(Container container, Component c, int x, int y,
        int width, int height) {
        c.setBounds(x, y, width, height);
        container.add(c);
    }

    /**
     * Converts a character offset from the main window's header text into a 1-based row and
     * column, treating each row as 81 characters (80 of text plus one separator). For example,
     * offset 170 gives row 170/81 = 2 and column 170 - 162 = 8, shown as row 3, column 9.
     */
    private void BtInsertPt_actionPerformed() {
        int pos = MyParent.GetInsertionPoint();
        int row = pos / 81;
        int col = pos - row * 81;
        TfRow.setText(String.valueOf(row+1));
        TfCol.setText(String.valueOf(col+1));
    }

    private void BtLnames_actionPerformed() {
        JFileChooser fileChooser = new JFileChooser(new File(Defaults.GetStartDir()));
        fileChooser.setDialogTitle("Browse for line names file");
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        MyFileFilter filter = new MyFileFilter(new String[] {"txt"}, "ASCII text files,  (*.txt)");
        fileChooser.addChoosableFileFilter(filter);
        fileChooser.setFileFilter(filter);
        // The chosen file is stored and parsed only on approval; cancelling leaves any earlier
        // file and its matches in place.
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            LnamesFile = fileChooser.getSelectedFile();
            TfLnamesFile.setText(LnamesFile.getPath());
            ReadLnamesFile();
        }
    }

    /**
     * Close only hides the dialog. Insert walks every file row and writes only the rows that are
     * ticked and have a non-empty line name other than "NO MATCH". Each Segy_2 opened here is
     * closed either in the read-only branch or inside EbcdicLineNameInsert.
     */
    private void Bt_actionPerformed(boolean close) {
        if (close) setVisible(false);
        else {
            boolean Cancelled = false;
            for (int i=0; i<SegyFile.length; i++) {
                if (!Cancelled && ImportChk[i].isSelected() && !LineName[i].IsEmpty() && !LineName[i].getText().equals("NO MATCH")) {
                    Segy_2 segy = new Segy_2(new File(SegyFile[i].getText()), true);
                    if (segy.IsReadOnly()) {
                        segy.SegyClose();
                        Object[] options = {"Continue", "Cancel"};
                        int opt = JOptionPane.showOptionDialog(this, "File  " + segy.GetFilePath()
                                + " is read-only.\nSkip this file and continue or cancel edit operation.", "Warning",
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
                                options, options[0]);
                        // Option index 1 is Cancel, and it returns at once, so later files stay
                        // untouched and the main window is not reloaded. Continue, or closing the
                        // prompt (which gives -1), just skips this file.
                        if (opt == 1) {
                            Cancelled = true;
                            return;
                        }
                    }
                    else {
                        if (RbInsertRow.isSelected()) {
                            // indexOf finds the first line whose line name equals the shown text,
                            // and that position picks the raw line from Strings, so with duplicate
                            // names the first such line is inserted.
                            int indx = Lnames.indexOf(LineName[i].getText());
                            String str = Strings.GetString(indx);
                            EbcdicLineNameInsert(segy, str.getBytes());                           
                        }
                        else {
                            // The shown name may come from matching or from an Assign click; it is
                            // looked up again so the inserted text is the Lnames entry at that
                            // position.
                            int indx = Lnames.indexOf(LineName[i].getText());
                            String str = Lnames.GetString(indx);
                            EbcdicLineNameInsert(segy, str.getBytes());
                        }
                    }
                }
            }
            // Reloads after the loop so the main window shows the edited header of the current
            // file.
            MyParent.ReloadCurrentFile();
        }
    }

    private void BtHelp_actionPerformed(ActionEvent e) {
        new MyUrl("obvalix", "edit", "insert-lname");
    }

    /**
     * Parses the 1-based row and column and turns them into a byte offset in the 3200-byte header
     * (40 rows of 80). It saves the old header in the history, overwrites the chosen bytes and
     * writes the header back at offset 0. The caller hands over an open Segy_2, which is closed on
     * both the error path and the success path.
     */
    public void EbcdicLineNameInsert(Segy_2 segy, byte[] InsertBuff) {
        int row, col;
        try {
            row = Integer.parseInt(TfRow.getText().trim()) - 1;
            col = Integer.parseInt(TfCol.getText().trim()) - 1;
        }
        catch (NumberFormatException e) {
            row = -1;
            col = -1;
        }
        if (row < 0 || row > 39 || col < 0 || col > 79) {
            JOptionPane.showMessageDialog(this, "Row must be a number from 1 to 40 and column a number from 1 to 80",
                "Insert line names", JOptionPane.ERROR_MESSAGE);
            segy.SegyClose();
            return;
        }
        // In EBCDIC mode the bytes go through Segy_2.Asc2Ebc before insertion; in ASCII mode they
        // are written as produced by getBytes.
        if (RbEbcdic.isSelected()) Segy_2.Asc2Ebc(InsertBuff);
        byte[] UndoEbcdic = new byte[3200];
        // The current header is read from the start of the file and registered as an undo step
        // before any insertion bytes are copied into the buffer.
        segy.ReadSegy(0, UndoEbcdic);
        History hist = Histories.GetHistory(segy.GetFilePath(), AllowUndo);
        hist.AddEbcdicOperation("Insert lname in EBCDIC", UndoEbcdic);
        Histories.AddHistory(hist);
        // The copy length is clipped to the bytes left after the offset, so text running past row
        // 40, column 80 is cut off. For example, row 40, column 75 gives offset 39*80 + 74 = 3194,
        // so at most 6 bytes are copied. Text longer than the rest of a row carries on into the
        // next row.
        System.arraycopy(InsertBuff, 0, UndoEbcdic, row*80 + col, Math.min(InsertBuff.length, UndoEbcdic.length - (row*80 + col)));
        segy.WriteSegy(0, UndoEbcdic);
        segy.SegyClose();
    }

    /**
     * Parses the names file and re-matches every SEGY row. Each call builds fresh Lnames and
     * Strings vectors, and a fresh Fnames in file or path mode, so results from earlier settings
     * are not mixed in.
     */
    private void ReadLnamesFile() {

        try {
            MyBufferedReader buff = new MyBufferedReader(new FileReader(LnamesFile));
            Lnames = new MyVector();
            Strings = new MyVector();
            // With the space option, \s+ treats a run of blanks or tabs as one separator. A line
            // that starts with whitespace yields an empty first token under String.split, which
            // shifts every field number by one.
            String delim = "\\s+";
            if (RbCommaDelim.isSelected()) delim = ",";
            int skip = Integer.parseInt(TfSkip.getText());
            // Field numbers are 1-based in the text boxes, so "2" selects token index 1. In
            // line-name mode fnfield equals lnfield, so the field-count check below tests only the
            // line-name field.
            int lnfield = Integer.parseInt(TfLnField.getText()) -1;
            int fnfield = lnfield;
            if (RbFnMatch.isSelected() || RbPathMatch.isSelected()) {
                Fnames = new MyVector();
                fnfield = Integer.parseInt(TfFnField.getText()) -1;
            }
            for (int i=0; i<skip; i++) buff.readLine();
            String str = buff.readLine();
            while (str != null) {
                // The raw line is kept before splitting so that insert-row mode can write it
                // whole.
                Strings.add(str);
                String[] tokens = str.split(delim);
                // A line with too few fields stops parsing with a message; the lists keep the
                // lines read so far, and no matching is done on this call.
                if (tokens.length <= lnfield || tokens.length <= fnfield) {
                    JOptionPane.showMessageDialog(this, "Error reading file\n"
                    + "Not enough fields", "InsertLnamesInEbHeadDlg", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                Lnames.add(tokens[lnfield]);
                if (RbFnMatch.isSelected() || RbPathMatch.isSelected()) {
                    String fn = tokens[fnfield];
                    // In file-name mode any directory part is stripped using the platform
                    // separator, so on a platform using '/' the entry "dir/LINE01.sgy" compares as
                    // "LINE01.sgy". Path mode keeps the entry whole.
                    if (RbFnMatch.isSelected() && fn.indexOf(File.separator) != -1) fn = fn.substring(fn.lastIndexOf(File.separator) + 1);
                    Fnames.add(fn);
                }
                str = buff.readLine();
            }
            buff.close();
            // The list shows the values being matched against. Its positions line up with Lnames
            // in either mode, which AssignBtn_actionPerformed relies on.
            if (RbLnMatch.isSelected()) LsLnames.setListData(Lnames);
            else LsLnames.setListData(Fnames);
            for (int i=0; i<SegyFile.length; i++) {
                boolean match = false;
                String segyname = SegyFile[i].getText();
                // Except in path mode, only the part after the last separator of the SEGY path is
                // compared.
                if (!RbPathMatch.isSelected()) segyname = segyname.substring(segyname.lastIndexOf(File.separator) + 1);
                if (RbLnMatch.isSelected()) {
                    // Line-name mode compares the name up to its first dot, upper-cased, so
                    // "Line01.mig.sgy" becomes "LINE01". An exact case-insensitive match is tried
                    // across all names first, and a prefix match is tried only if none exists. In
                    // the prefix pass the first listed name that starts the SEGY name wins, so
                    // "LINE01_MIG" takes "LINE01" unless a shorter prefix such as "LINE0" comes
                    // earlier in the file.
                    if (segyname.indexOf('.') != -1) segyname = segyname.substring(0, segyname.indexOf('.'));
                    segyname = segyname.toUpperCase();
                    for (int j=0; j<Lnames.size(); j++) {
                        String lname = Lnames.GetString(j);
                        if (segyname.equalsIgnoreCase(lname)) {
                            LineName[i].setText(lname);
                            match =true;
                            break;
                        }
                    }
                    if (!match) {
                        for (int j=0; j<Lnames.size(); j++) {
                            String lname = Lnames.GetString(j);
                            String upperlname = lname.toUpperCase();
                            if (segyname.startsWith(upperlname)) {
                                LineName[i].setText(lname);
                                match =true;
                                break;
                            }
                        }
                    }
                }
                else {
                    // File and path modes need an exact, case-sensitive match, and the row shows
                    // the line name from the same position j.
                    for (int j=0; j<Fnames.size(); j++) {
                        String fname = Fnames.GetString(j);
                        if (segyname.equals(fname)) {
                            LineName[i].setText(Lnames.GetString(j));
                            match =true;
                            break;
                        }
                    }
                }
                // Each row's tick box follows the match result, so an unmatched file is left out
                // of Insert unless the user assigns it a name and ticks it again.
                if (!match) LineName[i].setText("NO MATCH");
                ImportChk[i].setSelected(match);
            }
        }

        catch (IOException e) {}
    }

    /**
     * Switching the match mode enables the file-name field only for file-name matching, then
     * re-reads the file under the new rule.
     */
    private void AddMatchListener(JRadioButton but) {
        but.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TfFnField.setEnabled(RbFnMatch.isSelected());
                LbFnField.setEnabled(RbFnMatch.isSelected());
                if (LnamesFile != null) ReadLnamesFile();
            }
        });
    }

    /**
     * A delimiter change re-reads the file so the fields are split again.
     */
    private void AddRadioListener(JRadioButton but) {
        but.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (LnamesFile != null) ReadLnamesFile();
            }        
        });
    }

    /**
     * Pressing Enter in a field-number or skip box re-reads the file with the new value.
     */
    private void TfTextFields_actionPerformed(ActionEvent e) {
        if (LnamesFile != null) ReadLnamesFile();
    }

    /**
     * Builds one 25-pixel row per file, holding a tick box, an Assign button, the read-only path
     * and a read-only line-name box. The panel's preferred height grows with the file count so the
     * enclosing scroll pane can scroll. i and j advance together, so row j always holds file i.
     */
    private JPanel BuildFilesList(Vector FileList) {
        int nfiles = FileList.size();
        final int GridHeight = 25;
        ImportChk = new JCheckBox[nfiles];
        JButton[] AssignBtn = new JButton[nfiles];
        SegyFile = new MyTextField[nfiles];
        LineName= new MyTextField[nfiles];
        JPanel fpanel = new JPanel();
        fpanel.setLayout(null);
        fpanel.setPreferredSize(new Dimension(getWidth()-40, nfiles*GridHeight));
        int j=0;
        for (int i=0; i<nfiles; i++) {
            // Each row's Assign listener captures its own final copy of the index, since the
            // changing counter cannot be captured.
            final int indx = j;
            ImportChk[j] = new JCheckBox();
            // Ticks start set; the first read of a names file replaces them with the match
            // results.
            ImportChk[j].setSelected(true);
            AssignBtn[j] = new JButton("Assign");
            AssignBtn[j].setToolTipText("Click to assign selected line name to this file");
            AssignBtn[j].setBorder(BorderFactory.createRaisedBevelBorder());
            AssignBtn[j].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    AssignBtn_actionPerformed(indx);
                }
            });
            File f = (File)FileList.get(i);
            String fname = f.getPath();
            SegyFile[j] = new MyTextField(fname);
            SegyFile[j].setEditable(false);
            String fpath = fname;
            // Clicking the path shows that file in the main window, where its header can be
            // checked or clicked to set the Fill insertion point.
            MouseListener mouseListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                MyParent.ShowNewFile(fpath);
                }
            };
            SegyFile[j].addMouseListener(mouseListener);

            LineName[j] = new MyTextField("");
            LineName[j].setEditable(false);
            addComponent(fpanel, ImportChk[j], 0, j*GridHeight, 25, 20);
            addComponent(fpanel, AssignBtn[j], 26, j*GridHeight, 70, 20);
            addComponent(fpanel, SegyFile[j], 97, j*GridHeight, 300, 20);
            addComponent(fpanel, LineName[j], 410, j*GridHeight, getWidth()-400, 20);
            j++;
        }

        return fpanel;
    }

    /**
     * Copies the name at the list's selected position from Lnames into the row. The position lines
     * up with Lnames even when the list shows file names, because both vectors are filled line by
     * line.
     */
    private void AssignBtn_actionPerformed(int indx) {
       int lstindx = LsLnames.getSelectedIndex();
       LineName[indx].setText(Lnames.GetString(lstindx));
    }

}

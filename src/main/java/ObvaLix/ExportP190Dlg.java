/*
 * Builds a modal dialog that writes trace positions from the selected Segy files to a P1/90 text
 * file. The files panel lists each selected working set with an export tick box and an editable
 * line name. The header panel holds an ordered list of H records, which the user imports from an
 * existing P1/90 file or adds, edits, deletes and reorders. The info panel holds the byte
 * locations, number formats, zone and ellipsoid used to read and convert each trace. Export writes
 * every header record first, then one S record per whole-number shotpoint trace of each ticked
 * file, converting X and Y to latitude and longitude.
 */
package ObvaLix;

import MyUtils.MyBufferedReader;
import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyFormat;
import MyUtils.MyTextField;
import MyUtils.MyUrl;
import MyUtils.Xys;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Owns the three panels and the export routine. The panels are inner classes, so they read MyDirs,
 * Defaults and MyParent directly, and ExportP190 reads their fields without accessors.
 */
public class ExportP190Dlg extends JDialog
{
    /**
     * Passed as the first argument of every ReadSegyValue call in ExportP190, so every value
     * written is taken from the location set that this constant selects in Segy_2.
     */
    public static final int TRACE = 2; // SegyLoc's for TraceAttributes

    /**
     * Source of the starting shotpoint, X and Y byte locations and formats shown in SegyInfo; it
     * is read only while that panel is built.
     */
    private MeldeBex_2 Defaults;
    /**
     * Supplies the starting folders for the import and export file choosers.
     */
    private MyDirectories MyDirs;
    private FilesPanel Fpanel; // location, name and lname of selected Segy files
    private SegyInfo Info; // input parms panel
    private HeaderList Headers; 
    /**
     * Kept so the add and edit record dialogs are centred on the main window rather than on this
     * dialog.
     */
    private JFrame MyParent;

    /**
     * Stores the shared objects before initializeComponent runs, because the panels it builds read
     * Defaults and MyDirs in their constructors. setModal comes before setVisible, so
     * setVisible(true) blocks the caller until Bt_actionPerformed hides the dialog; the caller
     * regains control only after Close or the window is closed.
     */
    public ExportP190Dlg(Vector SegyFiles, JFrame w, MyDirectories dirs, MeldeBex_2 dflts )
    {
        super(w);
        MyParent = w;
        Defaults = dflts;
        MyDirs = dirs;
        initializeComponent(SegyFiles);
        setModal(true);
        setTitle("Export P1/90 File ");
        setLocationRelativeTo(w);
        setVisible(true);
    }
    /**
    * This method is called from within the constructor to initialize the form.
    */
    private void initializeComponent(Vector SegyFiles)
    {
        // Must come first: every later getWidth() and getHeight() reads this size, so the panels
        // are laid out 750 wide. Moved later, they would be sized from a dialog of zero size.
        setSize(new Dimension(750, 950));

        JPanel window = new JPanel();
        window.setLayout(new BorderLayout());

        // The panel builds one row per selected entry of SegyFiles. Its scroller is 150 high,
        // which fits the title row and four file rows; more files scroll.
        Fpanel = new FilesPanel(SegyFiles);
        JScrollPane scroller1 = new JScrollPane(Fpanel);
        scroller1.setPreferredSize(new Dimension(getWidth(), 150));
        JPanel TopPanel = new JPanel();
        TopPanel.add(scroller1);

        Headers = new HeaderList(getWidth()); 
        Headers.setPreferredSize(new Dimension(getWidth(), 250));
        JPanel MidPanel = new JPanel();
        MidPanel.add(Headers);

        Info = new SegyInfo();
        Info.setPreferredSize(new Dimension(getWidth(), 470));
        JPanel BotPanel = new JPanel();
        BotPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        BotPanel.add(Info);

        // add the three subpanels to the main panel
        window.add("North", TopPanel);
        window.add("Center", MidPanel);
        window.add("South", BotPanel);
        // With the 750 by 950 dialog this gives 730 by 925, the content size the outer scroller
        // uses to decide whether scroll bars are needed.
        window.setPreferredSize(new Dimension(getWidth() - 20, getHeight() - 25));
        // make the main panel scrollable
        JScrollPane scroller = new JScrollPane(window);

        // display everything
        JPanel contentPane = (JPanel)getContentPane();
        contentPane.add(scroller);
    }
    // **************************************************************
    private class FilesPanel extends JPanel
    {
        /**
         * Column titles are placed with absolute bounds above the rows, so their x positions 5, 70
         * and 380 must line up with the row components placed below.
         */
        private JLabel LbExport = new JLabel("Export");  
        private JLabel LbInput;
        private JLabel LbLname; 
        /**
         * Export, InputFile, Lname and Sgys are parallel arrays of length NumSelected. Index n in
         * each refers to the n-th selected working set in list order, and ExportP190 relies on
         * that pairing.
         */
        protected JCheckBox[] Export;       // does this file need export
        private MyTextField[] InputFile;    // short name of each file
        protected MyTextField[] Lname;      // line name string
        protected File[] Sgys;              // full file name for each file
        /**
         * Count of selected working sets, and the upper bound of the loop over files in
         * ExportP190.
         */
        protected int NumSelected;

        /**
         * Each element of the Vector is cast to WorkingSet, so an element of any other type fails
         * here with a ClassCastException.
         */
        private FilesPanel(Vector FileListBox )
        {
            LbExport.setPreferredSize(new Dimension(50, 25));

            LbInput = new JLabel("    Input File");
            LbInput.setPreferredSize(new Dimension(300, 25));

            LbLname = new JLabel("Line Name");
            LbLname.setPreferredSize(new Dimension(300, 25));

            // find # of selected files
            int nfiles = FileListBox.size();
            // The first pass only counts, so the arrays below can be sized exactly. An empty or
            // all-unselected list gives zero-length arrays and a panel with titles only.
            NumSelected = 0;
            for (int i=0; i<nfiles; ++i)
            {
                WorkingSet set = (WorkingSet) FileListBox.get(i);
                if (set.GetSelected()) ++NumSelected;
            }

            // create per-selected-file entities
            Export = new JCheckBox[NumSelected];
            InputFile = new MyTextField[NumSelected];
            Lname = new MyTextField[NumSelected];
            Sgys = new File[NumSelected];

            // n advances only on selected sets, packing them into slots 0 to NumSelected-1 while i
            // walks the whole list.
            int n = 0;
            for (int i=0; i<nfiles; ++i)
            {
                WorkingSet set = (WorkingSet) FileListBox.get(i);
                if (set.GetSelected())
                {
                    File f = set.GetFile();
                    Sgys[n] = f;
                    String fname = f.getName();

                    Export[n] = new JCheckBox();
                    Export[n].setPreferredSize(new Dimension(50, 25));
                    // Inside this branch GetSelected() is true, so every tick box starts checked.
                    // Unticking one excludes that file from export without removing its row.
                    Export[n].setSelected(set.GetSelected());

                    InputFile[n] = new MyTextField(fname);
                    InputFile[n].setPreferredSize(new Dimension(300, 25));
                    InputFile[n].setEditable(false);

                    // The default line name is the file name up to its first dot: line12.sgy gives
                    // line12, a.b.sgy gives a, and a name with no dot is used whole.
                    if (fname.indexOf('.') != -1)
                    {
                        fname = fname.substring(0,fname.indexOf('.'));
                    }

                    Lname[n] = new MyTextField(fname);
                    Lname[n].setPreferredSize(new Dimension(300, 25));
                    ++n;
                }
            }

            // Null layout: each component is placed by the setBounds call in addComponent.
            setLayout(null);
            // Height grows 30 per row. With 3 files it is 120, enough for rows at y 30, 60 and 90
            // that end at 115, so the scroller knows the full height.
            setPreferredSize(new Dimension(690, 30+NumSelected*30)); // needed for AutoScrolls
            addComponent(this, LbExport, 5, 5, 50, 20);
            addComponent(this, LbInput, 70,5,300,20);
            addComponent(this, LbLname, 380,5,300,20);
            int Y = 30;
            for (int i=0; i < NumSelected; ++i)
            {
                addComponent(this, Export[i], 10, Y, 50, 25);
                addComponent(this, InputFile[i], 70, Y, 300, 25);
                addComponent(this, Lname[i], 380, Y, 300, 25);
                Y += 30;
            }
        }
        private void addComponent(Container container, Component c,
            int x, int y, int width, int height)
        {
            c.setBounds(x, y, width, height);
            container.add(c);
        }
        /**
         * Opens a new Segy_2 on the stored file on each call. The caller owns it and closes it
         * with SegyClose when done.
         */
        private Segy_2 GetSegy(int indx)
        {
            return new Segy_2(Sgys[indx], true);
        }
    }
    // ***********************************************************
    private class HeaderList extends JPanel
    {
        /**
         * The list displays Model, and every edit goes through Model. GetHeaders reads Model back
         * in display order as the file's header block.
         */
        private JList LsHeaders;
        private DefaultListModel Model;
        /**
         * Recognised record openings. TemplateToList matches imported lines against them in array
         * order, and AddRecordDlg offers them as choices. Each must fit in 32 characters, the
         * width both places pad to; the longest, H1400 GEODETIC DATUM AS SURVEYED, is exactly 32.
         */
        private String[] HeaderStrings =
        {
            "H0100 SURVEY AREA", "H0101 SURVEY DETAILS", "H0102 VESSEL DETAILS",
            "H0103 SOURCE DETAILS", "H0104 STREAMER DETAILS", "H0105 OTHER DETAILS",
            "H0200 SURVEY DATE", "H0201 FILE CREATED", "H0202 FILE VERSION",
            "H0201 TAPE DATE", "H0202 TAPE VERSION", "H0203 LINE PREFIX",
            "H0300 CLIENT",
            "H0400 GEOPHYSICAL CONTRACTOR",
            "H0500 POSITIONING CONTRACTOR",
            "H0600 POSITIONING PROCESSING",
            "H0700 POSITIONING SYSTEM",
            "H0700 SURVEY COMPUTER SOFTWARE",
            "H0800 SHOTPOINT POSITION",
            "H0900 OFFSET SHIP SYSTEM TO SP",
            "H0901 OFFSET ANTENNA TO SYSTEM",
            "H09XX OTHER OFFSETS",
            "H1000 CLOCK TIME",
            "H1100 RECEIVER GROUPS PER SHOT",
            "H1200 SPHEROID AS SURVEYED",
            "H1300 SPHEROID AS PLOTTED",
            "H1400 GEODETIC DATUM AS SURVEYED",
            "H1401 TRANSFORMATION PARAMETERS",
            "H1500 GEODETIC DATUM AS PLOTTED" ,
            "H1501 TRANSFORMATION PARAMETERS",
            "H1600 DATUM SHIFTS",
            "H1700 VERTICAL DATUM",
            "H1800 PROJECTION" ,
            "H1900 ZONE",
            "H2000 GRID UNITS",
            "H2001 HEIGHT UNITS",
            "H2002 ANGULAR UNITS",
            "H2200 CENTRAL MERIDIAN"
        };
        String[] Months =
        {
            "January", "February", "March", "April", "May", "June", "July", "August",
            "September", "October", "November", "December"
        };
        /**
         * Choices offered for H1800 records; the chosen text is appended to the record as it
         * stands.
         */
        String[] Projections = 
        {
            "001 U.T.M. Northern Hemisphere", "002 U.T.M. Southern Hemisphere",
            "003 Transverse Mercator (North Orientated)", "004 Transverse Mercator (South Orientated)",
            "005 Lambert Conic Conformal, one standard parallel",
            "006 Lambert Conic Conformal, two standard parallels",
            "007 Mercator", "008 Cassini-Soldner", "009 Skew Orthomorphic",
            "010 Stereographic", "011 New Zealand Map Grid", "999 Other"
        };
            
        /**
         * Choices offered for H1400 and H1500 records.
         */
        String[] Datums =
        {
            "Airy 1830", "Bessel 1841", "Clarke 1866", "Clarke 1880", "Everest 1830",
            "Fischer 1960", "Fischer 1968", "GRS 1967", "GRS 1975", "GRS 1980", 
            "Hough 1956", "Krassovsky 1940", "South American 1969", "WGS 60", 
            "WGS 66", "WGS 72", "WGS 84"
        };
        /**
         * Choices offered for H1200 and H1300 records; each string is written into the record
         * unchanged.
         */
        String[] Spheroids =
        {
            "A,1/F  Airy 1830  Spheroid 6377563.396 299.3249646",
            "A,1/F  Bessel 1841  Spheroid 6377397.155 299.1528128",    
            "A,1/F  Clarke 1866  Spheroid 6378206.400 294.9786982",
            "A,1/F  Clarke 1880  Spheroid 6378249.145 293.465",    
            "A,1/F  Everest 1830  Spheroid 6377276.345 300.8017",
            "A,1/F  Fischer 1960  Spheroid 6378166.000 298.30",    
            "A,1/F  Fischer 1968  Spheroid 6378150.000 298.30",    
            "A,1/F  GRS 1967  Spheroid 6378160.000 298.247167427",    
            "A,1/F  GRS 1975  Spheroid 6378140.000 298.257",    
            "A,1/F  GRS 1980  Spheroid 6378137.000 298.257222101",    
            "A,1/F  Hough 1956  Spheroid 6378270.000 297.00",    
            "A,1/F  Krassovsky 1940  Spheroid 6378245.000 298.30",    
            "A,1/F  South American 1969  Spheroid 6378160.000 298.25",    
            "A,1/F  WGS 60  Spheroid 6378165.000 298.30",    
            "A,1/F  WGS 66  Spheroid 6378145.000 298.25",    
            "A,1/F  WGS 72  Spheroid 6378135.000 298.26",    
            "A,1/F  WGS 84  Spheroid 6378137.000 298.257223563"
        };

        /**
         * Read once when HeaderList is built, and offered for both H1900 and H2200 records.
         */
        String[] Cmrds = Xys.GetCmrdStrings();
        /**
         * Choices offered for H2000 and H2001 records.
         */
        String[] Units =
        {
            "1 METRE", "2 OTHER"
        };
        /**
         * Choices offered for H2002 records.
         */
        String[] AngularUnits =
        {
            "1 DEGREES", "2 RADIANS"
        };
        /**
         * Lays out a title strip, the scrolling list and a row of six buttons in a BorderLayout.
         * width is the dialog width, so the button row, which spans x 10 to 740, fits the 750-wide
         * dialog.
         */
        private HeaderList(int width)
        {
            setLayout(new BorderLayout());

            // create 3 borderlayout panels: list header and button panels
            JPanel JpUpper = new JPanel();
            JpUpper.setPreferredSize(new Dimension(width, 30));
            JpUpper.setLayout(null);
            JLabel LbTitle = new JLabel("File Header Records");
            LbTitle.setBounds(100, 5, 400, 20);
            JpUpper.add(LbTitle);
 
            // create a JList in a ScrollPane with a Model
            Model = new DefaultListModel();
            LsHeaders = new JList(Model);
            // A monospaced font keeps the records padded to 32 characters aligned, so the data
            // column starts at the same place on every line.
            LsHeaders.setFont(new Font("Monospaced", Font.PLAIN, 12));
            JScrollPane Scroller = new JScrollPane(LsHeaders);
            Scroller.setPreferredSize(new Dimension(width, 140));

            JPanel JpLower = new JPanel();
            JpLower.setPreferredSize(new Dimension(width, 50));
            JpLower.setLayout(null);
            MyButton BtImport = new MyButton("Import", 
                "Import headers template from existing P190  file");
            BtImport.addActionListener( new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                BtImport_actionPerformed(e);
              }
            });
            MyButton BtEdit = new MyButton("Edit","Edit selected header record");
            BtEdit.addActionListener( new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                BtEdit_actionPerformed(e);
              }
            });
            MyButton BtAdd = new MyButton("Add","Add new header record after selected record");
            BtAdd.addActionListener( new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                BtAdd_actionPerformed(e);
              }
            });
            MyButton BtDelete = new MyButton("Delete","Delete selected header record(s)");
            BtDelete.addActionListener( new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                BtDelete_actionPerformed(e);
              }
            });
            MyButton BtMoveUp = new MyButton("Move Up","Move file up in list order");
            BtMoveUp.addActionListener( new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                BtMoveUp_actionPerformed(e);
              }
            });
            MyButton BtMoveDown = new MyButton("Move Down","Move file down in list order");
            BtMoveDown.addActionListener( new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                BtMoveDown_actionPerformed(e);
              }
            });
            // The buttons sit 130 pixels apart and are each 80 wide, so they never overlap.
            addComponent(JpLower, BtImport, 10, 2, 80, 40);
            addComponent(JpLower, BtEdit, 140, 2, 80, 40);
            addComponent(JpLower, BtAdd, 270, 2, 80, 40);
            addComponent(JpLower, BtDelete, 400, 2, 80, 40);
            addComponent(JpLower, BtMoveUp, 530, 2, 80, 40);
            addComponent(JpLower, BtMoveDown, 660, 2, 80, 40);
            // add Jp's to borderlayout
            add("North", JpUpper);
            add("Center", Scroller);
            add("South", JpLower);
        }
        private void addComponent(Container container, Component c,
            int x, int y, int width, int height)
        {
            c.setBounds(x, y, width, height);
            container.add(c);
        }
        // *************************************************************************
        private void BtImport_actionPerformed(ActionEvent e)
        {
            // prompt user for file
            MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.IMPORT_DIR),
                0, 0,
                "Select PI/90 file for template", false);
            // The chooser is limited to the p190 extension. A null file means the user cancelled,
            // and the list is left untouched.
            chooser.AddFilter(new String[]{"p190"}, "P1/90 files, (*.p190)", true);
            File ImportFile = chooser.GetSelectedFile(this);
            if (ImportFile == null) return;
            
            try
            {
                MyBufferedReader ImportBuffer =
                    new MyBufferedReader(new FileReader(ImportFile));

                String str;
                // Only lines starting with H are kept, so S records and any other lines in the
                // template are skipped. Kept lines are appended after the current entries without
                // clearing them, so importing the same file twice gives each header twice.
                while ((str = ImportBuffer.readLine()) != null)
                {
                    if (str.startsWith("H")) TemplateToList(str);
                }          
                ImportBuffer.close();
            }
            catch (IOException e1)
            {
            }
        }
        // *************************************************************************
        private void TemplateToList(String str)
        {
            // does line start with a header string?
            int indx = -1;
            // The first match in array order wins. The line must start with the full header text,
            // so a line whose description differs in any character falls to the else branch.
            for (int i=0; i<HeaderStrings.length; ++i)
            {
                if (str.startsWith(HeaderStrings[i])) { indx = i; break; }
            }
            if (indx != -1)
            {
                // Worked example: for a line starting H1900 ZONE, the 10-character name is padded
                // to 32 and the name is stripped from the line. The rest is trimmed and appended,
                // so the data always starts in column 33, whatever spacing the template used.
                String blanks = "                                "; // 32 blanks
                String h = HeaderStrings[indx] + blanks;
                h = h.substring(0,32); // left justify header string to 32 chars
                // trim the "H0xxx" from string, then concat remainder
                str = str.substring(HeaderStrings[indx].length());
                str = str.trim();
                h = h.concat(str);
                Model.addElement(h);
            }
            else
            {
                // Unrecognised H lines are kept exactly as read, with no re-padding.
                Model.addElement(str);
            }
        }
        // *************************************************************************
        private void BtEdit_actionPerformed(ActionEvent e)
        {
            // edit the selected existing record
            String ed;
            // With several rows selected, getSelectedIndex returns the lowest selected index, and
            // only that record is edited.
            int indx = LsHeaders.getSelectedIndex();
            if (indx == -1) return; // no selection
            // The edit dialog is modal and shows itself in its constructor, so it has closed by
            // the time the next line reads its record. Null means Cancel was pressed or the window
            // was closed, and the entry is left as it was.
            EditRecordDlg dlg = new EditRecordDlg((String)LsHeaders.getSelectedValue());
            if ((ed=dlg.GetRecord()) != null) Model.set(indx, dlg.GetRecord());
        }
        // *************************************************************************
        private void BtAdd_actionPerformed(ActionEvent e)
        {
            // prompt user to add new record
            AddRecordDlg dlg = new AddRecordDlg();
            String Data = dlg.GetRecord();
            if (Data == null) return;
            
            // With nothing selected, getSelectedIndex gives -1, so indx is 0 and the new record
            // goes to the top. With entry 2 selected, it goes to position 3.
            int indx = LsHeaders.getSelectedIndex()+1;
            Model.add(indx, Data); // add after selected record
            // Selecting the new record makes a following Add insert after it, so several adds in a
            // row land in the order they were typed.
            LsHeaders.setSelectedIndex(indx);
        }
        // *************************************************************************
        private void BtDelete_actionPerformed(ActionEvent e)
        {
            // getSelectedIndices returns ascending indices. Example: with 1 and 3 selected,
            // removing 1 first would shift the old entry 3 to position 2, so the loop removes 3
            // and then 1.
            int[] indx = LsHeaders.getSelectedIndices();
            if (indx.length == 0) return;
            // remove from highest to lowest index, or indx will get messed up!
            for (int i=indx.length-1; i>=0; --i) Model.removeElementAt(indx[i]);
            // The selection is reset to the first entry, so Edit, Add and the move buttons still
            // have a target after a delete.
            LsHeaders.setSelectedIndex(0);
        }
        // *************************************************************************
        private void BtMoveUp_actionPerformed(ActionEvent e)
        {
            int indx = LsHeaders.getSelectedIndex();
            if (indx == -1)
            {
                JOptionPane.showMessageDialog(this, "No file selected",
                    "MoveUp", JOptionPane.INFORMATION_MESSAGE);
                return; // no selection
            }
            if (indx == 0) return; // already at top of list
            
            // Remove-then-insert swaps the record with its upper neighbour: selected entry 3 is
            // removed and reinserted at 2, and the old entry 2 slides down to 3.
            Object ob = Model.remove(indx); // remove it
            Model.insertElementAt(ob, indx-1); // move it up one
            LsHeaders.setSelectedIndex(indx-1); // make new location selected
        }
        // *************************************************************************
        private void BtMoveDown_actionPerformed(ActionEvent e)
        {
            int indx = LsHeaders.getSelectedIndex();
            if (indx == -1)
            {
                JOptionPane.showMessageDialog(this, "No file selected",
                    "MoveDown", JOptionPane.INFORMATION_MESSAGE);
                return; // no selection
            }

            // For a list of 5 entries, index 4 is the last one, and nothing moves.
            if (indx == Model.getSize()-1) return; // already at bottom of list
            
            // After the removal the old entry 3 becomes 2, so reinserting at indx+1 (3 when indx
            // is 2) puts the record just below its former lower neighbour.
            Object ob = Model.remove(indx); // remove it
            Model.insertElementAt(ob, indx+1); // move it down one
            LsHeaders.setSelectedIndex(indx+1); // make new location selected
        }
        // *************************************************************************
        private String[] GetHeaders()
        {
            // Copies the model in display order. This is exactly the order in which the header
            // lines are written to the export file.
            String[] headers = new String[Model.size()]; // size of array
            for (int i=0; i < headers.length; ++i) headers[i] = (String) Model.get(i);
            return headers;
        }
        // *************************************************************************
            private class EditRecordDlg extends JDialog
        {
            /**
             * Stays null unless Edit is pressed, so Cancel and closing the window both report no
             * change.
             */
            protected String Record = null;
            private MyTextField TfRecord;
            private MyComboBox CbRecType;

            /**
             * Everything, including setVisible(true), happens in the constructor. Because the
             * dialog is modal, the constructor returns only after a button hides it.
             */
            private EditRecordDlg(String rec)
            {
                JLabel LbDesc = new JLabel("Edit existing record");
                TfRecord = new MyTextField(rec);
                TfRecord.setFont(new Font("Monospaced", Font.PLAIN, 12));
                MyButton BtAdd = new MyButton("Edit", "Edit this record");
                BtAdd.addActionListener( new ActionListener()
                {
                  public void actionPerformed(ActionEvent e)
                  {
                    Bt_actionPerformed(e, false);
                  }
                });
                MyButton BtCancel = new MyButton("Cancel");
                BtCancel.addActionListener( new ActionListener()
                {
                  public void actionPerformed(ActionEvent e)
                  {
                    Bt_actionPerformed(e, true);
                  }
                });
                setModal(true);
                setLayout(null);
                setSize(new Dimension(800, 200));

                addComponent(this, LbDesc, 50, 10, 400, 20);
                addComponent(this, TfRecord, 10, 60, 7500, 20);
                addComponent(this, BtAdd, 20, 130, 80, 40);
                addComponent(this, BtCancel, 600, 130, 80, 40);

                setLocationRelativeTo(MyParent);
                setVisible(true);
            }

            private void Bt_actionPerformed(ActionEvent e, boolean cancel)
            {
                // Takes the whole field text, so the user can change the header name as well as
                // its data; no re-padding is done.
                if (cancel == false) Record = TfRecord.getText();
                setVisible(false);                        
            }
            protected String GetRecord()
            {
                return Record;
            }
        } // end private class EditRecordDlg extends JDialog
        // *************************************************************************
        private class AddRecordDlg extends JDialog
        {
            /**
             * Null until Add is pressed. HeaderList reads it through GetRecord after the modal
             * constructor returns.
             */
            protected String Data;
            private MyComboBox CbData;
            private MyTextField TfData;
            private MyComboBox CbRecType;

            private AddRecordDlg()
            {
                JLabel LbDesc = new JLabel("Parameter Description. Can be edited");
                JLabel LbParms = new JLabel("Parameter Data. Can be edited");
                Data = null;
                // Editable, so a record type not in HeaderStrings can be typed in; it starts on
                // the first entry.
                CbRecType = new MyComboBox(HeaderStrings ,0);
                CbRecType.setEditable(true);
                CbRecType.setFont(new Font("Monospaced", Font.PLAIN, 12));

                // Each change of record type switches the data input between the free text field
                // and the choice combo.
                CbRecType.addActionListener(new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        CbRecType_actionPerformed(e);
                    }
                });

                TfData = new MyTextField();
                TfData.setFont(new Font("Monospaced", Font.PLAIN, 12));
                CbData = new MyComboBox();
                CbData.setEditable(true);
                CbData.setFont(new Font("Monospaced", Font.PLAIN, 12));
                // TfData and CbData share the same bounds, and only one is visible at a time. That
                // visibility later decides which of them supplies the data.
                CbData.setVisible(false);

                MyButton BtAdd = new MyButton("Add", "Add new record to headers");
                BtAdd.addActionListener( new ActionListener()
                {
                  public void actionPerformed(ActionEvent e)
                  {
                    Bt_actionPerformed(e, false);
                  }
                });
                MyButton BtCancel = new MyButton("Cancel");
                BtCancel.addActionListener( new ActionListener()
                {
                  public void actionPerformed(ActionEvent e)
                  {
                    Bt_actionPerformed(e, true);
                  }
                });
                setModal(true);
                setLayout(null);
                setSize(new Dimension(800, 200));

                addComponent(this, LbDesc, 50,10,300,20);
                addComponent(this, LbParms, 400, 10, 300, 20);
                addComponent(this, CbRecType, 10, 50, 300, 20);
                addComponent(this, TfData, 320, 50, 400, 20);
                addComponent(this, CbData, 320, 50, 400, 20);
                addComponent(this, BtAdd, 20, 130, 80, 40);
                addComponent(this, BtCancel, 600, 130, 80, 40);

                setLocationRelativeTo(MyParent);
                setVisible(true);
            }
            /**
             * Chooses the data input from the record's opening code, so a typed record type that
             * begins with one of these codes also gets the list. Each list branch clears CbData
             * before filling it, so switching types never mixes choices; any other type shows the
             * text field.
             */
            private void CbRecType_actionPerformed(ActionEvent e)
            {
                String rec = (String) CbRecType.getSelectedItem();
                if ( rec.startsWith("H1200") || rec.startsWith("H1300"))
                {
                    TfData.setVisible(false);
                    CbData.setVisible(true);
                    CbData.removeAllItems();
                    for (int i = 0; i < Spheroids.length; i++)
                    {
                        CbData.addItem(Spheroids[i]);                    
                    }
                } 
                else if ( rec.startsWith("H1400") || rec.startsWith("H1500"))
                {
                    TfData.setVisible(false);
                    CbData.setVisible(true);
                    CbData.removeAllItems();
                    for (int i = 0; i < Datums.length; i++)
                    {
                        CbData.addItem(Datums[i]);                    
                    }
                }
                else if ( rec.startsWith("H1800") )
                {
                    TfData.setVisible(false);
                    CbData.setVisible(true);
                    CbData.removeAllItems();
                    for (int i = 0; i < Projections.length; i++)
                    {
                        CbData.addItem(Projections[i]);                    
                    }
                }
                else if ( rec.startsWith("H1900") )
                {
                    TfData.setVisible(false);
                    CbData.setVisible(true);
                    CbData.removeAllItems();
                    for (int i = 0; i < Cmrds.length; i++)
                    {
                        CbData.addItem(Cmrds[i]);                    
                    }
                }
                else if ( rec.startsWith("H2000") || rec.startsWith("H2001"))
                {
                    TfData.setVisible(false);
                    CbData.setVisible(true);
                    CbData.removeAllItems();
                    for (int i = 0; i < Units.length; i++)
                    {
                        CbData.addItem(Units[i]);                    
                    }
                }
                else if ( rec.startsWith("H2002"))
                {
                    TfData.setVisible(false);
                    CbData.setVisible(true);
                    CbData.removeAllItems();
                    for (int i = 0; i < AngularUnits.length; i++)
                    {
                        CbData.addItem(AngularUnits[i]);                    
                    }
                }
                else if ( rec.startsWith("H2200"))
                {
                    TfData.setVisible(false);
                    CbData.setVisible(true);
                    CbData.removeAllItems();
                    for (int i = 0; i < Cmrds.length; i++)
                    {
                        CbData.addItem(Cmrds[i]);                    
                    }
                }
                else
                {
                    CbData.setVisible(false);
                    TfData.setVisible(true);
                }
            }
            private String GetRecord()
            {
                return Data;
            }
            /**
             * Cancel leaves Data null. On Add the record type is padded or cut to 32 characters
             * and the data is appended: H1900 ZONE becomes H1900 ZONE plus 22 blanks, followed by
             * the zone text from column 33.
             */
            private void Bt_actionPerformed(ActionEvent e, boolean cancel)
            {
                if (cancel)
                {
                    setVisible(false);                                
                }
                else
                {
                    String blanks = "                                "; // 32 blanks
                    Data = (String) CbRecType.getSelectedItem();
                    Data = Data.concat(blanks);
                    Data = Data.substring(0,32); // left justify header string to 32 chars
                    if (CbData.isVisible()) Data = Data.concat((String) CbData.getSelectedItem());
                    else Data = Data.concat(TfData.getText() );
                    setVisible(false);                        
                }
            }
        }
        // ***********************************************************
    } // end class HeaderList extends JPanel
    // *****************************************************************
    private class SegyInfo extends JPanel  // input parms panel
    {
        /**
         * The text fields hold trace-header byte locations, and the combos beside them hold each
         * value's number format. ExportP190 reads all of them directly.
         */
        private MyTextField TfShotpoint ;
        private MyTextField TfX;
        private MyTextField TfY;
        private MyTextField TfZ;
        private MyTextField TfHour;
        private MyTextField TfMinute;
        private MyTextField TfSecond;
        private MyTextField TfDay;
        private MyComboBox CbShotpoint;
        private MyComboBox CbXys;
        private MyComboBox CbZ;
        private MyComboBox CbDate;
        private MyComboBox CbUtmZone;
        private MyComboBox CbEllipsoid;

        private SegyInfo()
        {
            JLabel LbByte = new JLabel("Byte Loc'n");
            JLabel LbFormat = new JLabel("Format");

            JLabel LbShotpoint = new JLabel("Shotpoint");
            JLabel LbX = new JLabel("X Coord.");
            JLabel LbY = new JLabel("Y Coord.");
            JLabel LbZ = new JLabel("Z (Elev or Depth)");
            JLabel LbHour = new JLabel("Hour");
            JLabel LbMinute = new JLabel("Minute");
            JLabel LbSecond = new JLabel("Second");
            JLabel LbDay = new JLabel("Julien Day");
            JLabel LbUtmZone = new JLabel("UTM Zone");
            JLabel LbEllipsoid = new JLabel("Ellipsoid");

            // Shotpoint, X and Y start from the defaults object. Z starts empty, so the user must
            // enter it; ExportP190 stops with a message if it is not a whole number.
            TfShotpoint = new MyTextField( String.valueOf(Defaults.GetSpByte() ) );
            TfX = new MyTextField( String.valueOf(Defaults.GetXByte() ) );
            TfY = new MyTextField( String.valueOf(Defaults.GetYByte() ) );
            TfZ = new MyTextField();
            // Fixed starting byte locations for the day and time fields. All four are read with
            // the one format chosen in CbDate.
            TfHour = new MyTextField("161");
            TfMinute = new MyTextField("163");
            TfSecond = new MyTextField("165");
            TfDay = new MyTextField("159");

            // The selected index, not the text, is passed to ReadSegyValue as the format code, so
            // the order of this array fixes which format each index means.
            String[] formats =
            {"16 bit integer", "32 bit integer", "IBM float", "IEEE float", "8 bit integer"};
            CbShotpoint = new MyComboBox(formats, Defaults.GetSpFormat());
            CbXys = new MyComboBox(formats, Defaults.GetXFormat());
            // Z starts on index 1, 32 bit integer; the date fields start on index 0, 16 bit
            // integer.
            CbZ = new MyComboBox(formats, 1);
            CbDate = new MyComboBox(formats, 0);
            CbUtmZone = Xys.GetCmrdComboBox(14);
            CbEllipsoid = Xys.GetEllipsoidsComboBox(16);

            MyButton BtExport = new MyButton("Export",
                "Export XYs to PI/90 file");
            // Export and Close both call the outer dialog's Bt_actionPerformed; only the flag
            // differs.
            BtExport.addActionListener( new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                Bt_actionPerformed(e, false);
              }
            });
            MyButton BtHelp = new MyButton("Help");
            BtHelp.addActionListener( new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                BtHelp_actionPerformed(e);
              }
            });
            MyButton BtClose = new MyButton("Close");
            BtClose.addActionListener( new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                Bt_actionPerformed(e, true);
              }
            });

            // Absolute placement. The dialog gives this panel a preferred size of 750 by 470,
            // which holds the Close button whose lower edge is at 442.
            setLayout(null);

            addComponent(this, LbByte, 206, 16, 91, 18);
            addComponent(this, LbFormat, 322, 16, 60, 18);

            addComponent(this, LbShotpoint, 26, 42, 108, 18);
            addComponent(this, LbX, 26, 69, 95, 18);
            addComponent(this, LbY, 25, 96, 86, 18);
            addComponent(this, LbZ, 25, 123, 151, 18);
            addComponent(this, LbHour, 25, 177, 60, 18);
            addComponent(this, LbMinute, 25, 204, 60, 17);
            addComponent(this, LbSecond, 25, 231, 60, 18);
            addComponent(this, LbDay, 25, 150, 98, 18);
            addComponent(this, LbUtmZone, 280, 269, 190, 18);
            addComponent(this, LbEllipsoid, 279, 322, 60, 18);

            addComponent(this, TfShotpoint, 188, 40, 67, 22);
            addComponent(this, TfX, 188, 67, 67, 22);
            addComponent(this, TfY, 188, 94, 67, 22);
            addComponent(this, TfZ, 188, 121, 67, 22);
            addComponent(this, TfHour, 188, 175, 67, 22);
            addComponent(this, TfMinute, 188, 202, 67, 22);
            addComponent(this, TfSecond, 188, 229, 67, 22);
            addComponent(this, TfDay, 188, 148, 67, 22);

            addComponent(this, CbShotpoint, 285, 40, 143, 22);
            addComponent(this, CbXys, 285, 80, 144, 22);
            addComponent(this, CbZ, 285, 121, 144, 22);
            addComponent(this, CbDate, 285, 188, 144, 22);
            addComponent(this, CbUtmZone, 133, 291, 389, 22);
            addComponent(this, CbEllipsoid, 169, 345, 266, 22);

            addComponent(this, BtExport, 46, 398, 120, 40);
            addComponent(this, BtHelp, 279, 398, 120, 40);
            addComponent(this, BtClose, 512, 402, 120, 40);
        }
        private void addComponent(Container container, Component c,
            int x, int y, int width, int height)
        {
            c.setBounds(x, y, width, height);
            container.add(c);
        }
    } // end private class SegyInfo extends JPanel
    // *****************************************************************
    private void Bt_actionPerformed(ActionEvent e, boolean close)
    {
        // Close hides the modal dialog, which returns control to the code that constructed it.
        if (close)
        {
            setVisible(false);                        
        }
        else
        {
            // The chooser starts in the export folder. A null result means cancel, and nothing is
            // written.
            MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.EXPORT_DIR),
                1, 0,
                "Assign PI/90 output file", false);
            chooser.AddFilter(new String[]{"p190"}, "P1/90 files, (*.p190)", true);
            File ExportFile = chooser.GetSelectedFile(this);
            if (ExportFile == null) return;

            ExportP190(ExportFile);
        }
    }
    // *****************************************************************
    private void BtHelp_actionPerformed(ActionEvent e)
    {
        // Builds a MyUrl from three fixed strings; the object is not kept after construction.
        new MyUrl("obvalix","oper","exp-pi");
    }
    // ******************************************************************
    private void ExportP190(File ExportFile)
    {
        // get input bytes
        int SpByte = Integer.parseInt(Info.TfShotpoint.getText());
        // All byte locations are read before the output file is opened, so a bad Z entry returns
        // before any file is created or truncated.
        int Xbyte = Integer.parseInt(Info.TfX.getText());
        int Ybyte = Integer.parseInt(Info.TfY.getText());
        int Zbyte;
        try
        {
            Zbyte = Integer.parseInt(Info.TfZ.getText().trim());
        }
        catch (NumberFormatException nfe)
        {
            JOptionPane.showMessageDialog(this, "Enter the Z byte location",
                "ExportP190Dlg", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        int DayByte = Integer.parseInt(Info.TfDay.getText());
        int HourByte = Integer.parseInt(Info.TfHour.getText());
        int MinByte = Integer.parseInt(Info.TfMinute.getText());
        int SecByte = Integer.parseInt(Info.TfSecond.getText());

        // The selected indices become the format codes for ReadSegyValue. Cmrd and Ellipsoid are
        // combo indices handed to the coordinate conversion.
        int SpFormat = Info.CbShotpoint.getSelectedIndex();
        int XyFormat = Info.CbXys.getSelectedIndex();
        int ZFormat = Info.CbZ.getSelectedIndex();
        int DateFormat = Info.CbDate.getSelectedIndex();
        int Cmrd = Info.CbUtmZone.getSelectedIndex();
        int Ellipsoid = Info.CbEllipsoid.getSelectedIndex();

        // define print formats
        MyFormat LnameFmt = new MyFormat("%-18s");
        MyFormat SpFmt = new MyFormat("%6d");
        MyFormat XyFmt = new MyFormat("%9.1f");
        MyFormat LatFmt = new MyFormat("%9.2f");
        MyFormat LonFmt = new MyFormat("%10.2f");
        MyFormat ZFmt = new MyFormat("%6.1f");
        MyFormat DayFmt = new MyFormat("%3d");
        // Zero padded, so 7 hours is written as 07 and the time always takes six digits.
        MyFormat TimeFmt = new MyFormat("%02d");

        try
        {
            PrintWriter out =
                new PrintWriter(new FileWriter(ExportFile));

            // copy the headers to out file
            String[] headers = Headers.GetHeaders();
            // Headers go first, in list order, before any S record. An empty list gives a file of
            // S records only.
            for (int i=0; i < headers.length; ++i) out.println(headers[i]);
           
            // deal with lat-lon
            String ew = "W";
            String ns = "N";
            // The hemisphere letters come from the zone combo index in blocks of 30: 0 to 29 give
            // N and W, 30 to 59 N and E, 60 to 89 S and W, and 90 and above S and E. For example,
            // index 75 gives S and W.
            if (Cmrd >= 60) ns = "S";
            if ( (Cmrd >= 30 && Cmrd < 60) || (Cmrd >= 90) ) ew = "E";

            // Files are written in panel order, and only those whose tick box is still checked at
            // export time.
            for (int s=0; s < Fpanel.NumSelected; ++s)
            {
                if (Fpanel.Export[s].isSelected())
                {
                    Segy_2 segy = Fpanel.GetSegy(s);
                    String lname = Fpanel.Lname[s].getText();
                    // Cut to 18 characters to fit the line-name field; shorter names are padded
                    // out to 18 by LnameFmt.
                    if (lname.length() > 18) lname = lname.substring(0,18);
                    // Traces are counted from 0 here but passed as t+1, so ReadSegyValue receives
                    // trace numbers starting at 1.
                    for (int t=0; t<segy.NumberOfTraces(); ++t)
                    {
                        double fsp = segy.ReadSegyValue(TRACE, SpFormat, SpByte, t+1);
                        // Only traces whose shotpoint value is a whole number are written: 101.0
                        // passes, while 101.5 leaves a remainder of -0.5 and the trace is skipped.
                        if (Math.IEEEremainder(fsp,1.) == 0.)
                        {
                            // get the data
                            int Sp = (int)fsp;
                            double X =      // extract metres easting
                                segy.ReadSegyValue(TRACE, XyFormat, Xbyte, t+1);
                            double Y =      // extract metres northing
                                segy.ReadSegyValue(TRACE, XyFormat, Ybyte, t+1);
                            double Z =      // extract depth value
                                segy.ReadSegyValue(TRACE, ZFormat, Zbyte, t+1);
                            // Day and time values are read with the shared date format and
                            // truncated to int.
                            int Day = (int)
                                segy.ReadSegyValue(TRACE, DateFormat, DayByte, t+1);
                            int Hour = (int)
                                segy.ReadSegyValue(TRACE, DateFormat, HourByte, t+1);
                            int Minute = (int)
                                segy.ReadSegyValue(TRACE, DateFormat, MinByte, t+1);
                            int Second = (int)
                                segy.ReadSegyValue(TRACE, DateFormat, SecByte, t+1);
                            // write to PrintWriter
                            Xys xys = new Xys(1);
                            xys.SetXY(X, Y, 0);
                            xys.FromUtmsToLatLon(Cmrd, true, Ellipsoid);
                            // The sign is dropped and the value is scaled by 10000; the hemisphere
                            // letter comes only from ns and ew. For example, a latitude of
                            // -12.3456 is written as 123456.00.
                            double Lat = Math.abs( xys.GetLat(0)*1E4);
                            double Lon = Math.abs( xys.GetLon(0)*1E4);
                            // One S record per kept trace. Fields are joined with no separators,
                            // so each one depends on its fixed width.
                            out.println(
                                "S" +
                                     LnameFmt.format(lname) +
                                     SpFmt.format(Sp) +
                                     LatFmt.format(Lat) + ns +
                                     LonFmt.format(Lon) + ew +
                                     XyFmt.format(X) +
                                     XyFmt.format(Y) +
                                     ZFmt.format(Z) +
                                     DayFmt.format(Day) +
                                     TimeFmt.format(Hour) +
                                     TimeFmt.format(Minute)+
                                     TimeFmt.format(Second)
                            );
                        }
                    }
                    // Each file is closed after its last trace, before the next selected file is
                    // opened.
                    segy.SegyClose();
                }
            }

            // The completion message appears only if writing reached this point without an
            // IOException.
            out.flush();
            out.close();
            JOptionPane.showMessageDialog(this, "P1/90 Export Complete",
                "ExportP190Dlg", JOptionPane.INFORMATION_MESSAGE);
        }
        catch (IOException e) { }
    }
    // ************************************************************************
}// end public class ExportP190Dlg extends JDialog

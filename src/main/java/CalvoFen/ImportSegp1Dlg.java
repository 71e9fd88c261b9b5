/*
 * A modal dialog lets the user pick a survey file, lists the seismic lines found in it, and turns
 * the chosen lines into map lines for the parent QdMap. Choosing a file, by Browse or by the path
 * constructor, runs ScanLineNames. It fills the list and records in LineNumbers where each line's
 * records start. Draw Map runs ReadFile, which rereads the file for each selected line between
 * those line numbers, parses shotpoint, X and Y in the chosen format, scales X and Y, and gives a
 * coloured SegyFile to the parent. The dialog is modal, so each constructor returns only after the
 * dialog is hidden; the caller can then read Ok and GetColour.
 */
package CalvoFen;

import MyUtils.MyArrayList;
import MyUtils.MyBufferedReader;
import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Import SEGP-1 file, convert XY to map coordinates and draw map
 */

public class ImportSegp1Dlg extends JDialog {

    /**
     * Colour given to every line drawn by ReadFile; it stays black until the colour chooser
     * returns a pick.
     */
    protected Color SelectedColour;
    private JPanel contentPane;
    private JButton FileBtn;
    private JButton CancelBtn;
    private JButton ImportBtn;
    private MyButton ColourBtn;
    private MyTextField PreviewColour;

    private JLabel LbFile;
    private JLabel LbFormat;
    private JLabel LbScalar;
    private JLabel Lblines;
    private JLabel LbSelected;
    private JTextField SurveyFile;
    private JTextField XyScalar;
    private JComboBox SurveyFileFormat;
    private JList SurveyLineNames;
    private JScrollPane Scroller;

    /**
     * File last chosen and scanned; ReadFile reads the path in the SurveyFile text field instead.
     */
    private File ImportFile;
    /**
     * For each list entry, in list order, the 1-based file line number of its first record, plus
     * one final entry one past the last line read, so entries k and k+1 bound the records of list
     * item k.
     */
    private Vector LineNumbers;
    private QdMap MyParent;
    /**
     * Result flag for the caller: true while open, false after Cancel or closing the window, true
     * after a Draw Map with lines selected.
     */
    protected boolean Ok;
    private MyDirectories MyDirs;
    /**
     * Line names in the same order as the list entries.
     */
    private Vector SegpNames;

    /**
     * Opens with an empty list; the user must Browse to choose and scan a file, and dirs supplies
     * the chooser's starting import directory.
     */
    public ImportSegp1Dlg(QdMap parent, MyDirectories dirs) {
        this.setModal(true);
        MyDirs= dirs;
        MyParent = parent;
        SelectedColour= Color.black;
        initializeComponent();
        setTitle("Import SEGP-1 file");
        this.setLocationRelativeTo(MyParent.MyParent);	
        Ok= true;
        // The dialog is modal, so this call blocks until a button or the window close hides it; Ok
        // must already be set.
        setVisible(true);

    }

    /**
     * Scans the given path at once with the default SEGP-1 format, so the list is already filled
     * when the dialog first shows; if the read fails, the list stays empty.
     */
    public ImportSegp1Dlg(QdMap parent, String path) {
        this.setModal(true);
        MyParent = parent;
        SelectedColour= Color.black;
        initializeComponent();
        SurveyFile.setText(path);
        setTitle("Import SEGP-1 file");
        this.setLocationRelativeTo(MyParent.MyParent);
        Ok= true;
        ImportFile= new File(path);
        try { ScanLineNames(); } catch (IOException e) {}
        setVisible(true);
    }

    /**
     * Create GUI
     */
    private void initializeComponent() {

        //<editor-fold defaultstate="collapsed" desc=" initialise controls ">    
        //Create and initialize components.
        contentPane = (JPanel)this.getContentPane();

        FileBtn = new MyButton("Browse", "Open survey file.");
        FileBtn.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e)
                        {
                            FileBtn_actionPerformed(e);
                        }
        });

        PreviewColour = new MyTextField();
        ColourBtn = new MyButton("Colour");
        PreviewColour.setBackground(new Color(0,0,0));
        ColourBtn.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e)
                        {
                            ColourBtn_actionPerformed(e);
                        }
        });

        ImportBtn = new MyButton("Draw Map", "Import XY coordinates and plot on map");
        ImportBtn.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e)
                        {
                            Btn_actionPerformed(e,true);
                        }
        });

        CancelBtn = new MyButton("Cancel");
        CancelBtn.addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e)
                        {
                            Btn_actionPerformed(e,false);
                        }
        });
        addWindowListener( new WindowAdapter() {
                        public void windowClosing(WindowEvent e)
                        {
                            // Closing the window counts as cancel; JDialog's default close
                            // behaviour still hides the dialog.
                            Ok= false;
                        }
        });

        //Survey file 
        LbFile = new JLabel("Survey File");
        LbFormat = new JLabel("Format");
        LbScalar = new JLabel("XY Scalar");
        Lblines = new JLabel("Lines in survey file");
        LbSelected = new JLabel("Only selected lines will be mapped");
        SurveyFile = new MyTextField();
        // Default scale factor that ReadFile applies to X and Y, not to shotpoints.
        XyScalar= new MyTextField("0.1");
            
        //Survey file format combobox
        String Formats[] = {"SEGP-1", "LN SP X Y", "LN,SP,X,Y"};
        // Index 0 selects fixed-column SEGP-1 parsing, 1 space-separated fields and 2
        // comma-separated fields; ScanLineNames and ReadFile both branch on this index, and
        // changing it after a file is scanned does not rescan.
        SurveyFileFormat= new MyComboBox(Formats, 0); 

        //check list of shotpoints
        SurveyLineNames= new JList();
        Scroller = new JScrollPane(SurveyLineNames);

        //</editor-fold>    
        //Layout
        //<editor-fold defaultstate="collapsed" desc=" initialise layout">    

        contentPane.setLayout(null);
        // Null layout, so each control is placed by absolute pixel bounds: x, y, width, height.
        addComponent(contentPane, LbFile, 288,17,138,18);
        addComponent(contentPane, LbFormat, 25,99,106,18);
        addComponent(contentPane, LbScalar, 25,150,93,18);
        addComponent(contentPane, Lblines, 25,358,122,18);
        addComponent(contentPane, ColourBtn, 25, 200, 80,40);
        addComponent(contentPane, PreviewColour, 120, 200, 120, 40);
        addComponent(contentPane, LbSelected, 25,486,308,16);
	
        addComponent(contentPane, SurveyFile, 155,42,428,22);
        addComponent(contentPane, XyScalar, 155,146,100,22);
        addComponent(contentPane, SurveyFileFormat, 155,97,224,22);
        addComponent(contentPane, Scroller, 155,312,419,141);
	
        addComponent(contentPane, FileBtn, 25,39,117,35);	
        addComponent(contentPane, ImportBtn, 25,543,137,42);
        addComponent(contentPane, CancelBtn, 478,543,137,42);

        setSize(new Dimension(647, 662));

        //</editor-fold>

    }

    /**	
     * Used by initialiseComponent
     */
    private void addComponent(Container container, Component c, int x, int y, int width, int height)
    {
        c.setBounds(x,y,width,height);
        container.add(c);
    }

    /**
     * Respond to a user input, exit with a TRUE|FALSE value
     */
    private void Btn_actionPerformed(ActionEvent e, boolean go){

        Ok= go;

        //Ok chosen, draw map
        //check selection 
        if (go) {
            // With nothing selected the dialog stays open and Ok stays true, so the user can still
            // pick lines or cancel.
            if (SurveyLineNames.getSelectedIndex() == -1) {
                JOptionPane.showMessageDialog(MyParent.MyParent,
                    "No lines selected for plotting",
                    "ImportSegp1Dlg",
                    JOptionPane.INFORMATION_MESSAGE);
                return;

            } else {
                //go map lines
                ReadFile();
            }
        }
        // Hiding the modal dialog releases the constructor's blocked setVisible(true) call.
        setVisible(false);
    }
    /*********************************************************************************************/
    /*                               MY ROUTINES                                                 */
    /*********************************************************************************************/

    /*
     * Select colour button
     */
    void ColourBtn_actionPerformed(ActionEvent e) {
        Color picked = JColorChooser.showDialog(this, "Pick seismic line colour", SelectedColour);

        //Keep the previous colour if the dialog was cancelled
        if (picked != null) {
            SelectedColour = picked;
            // The preview field's background shows the colour the next Draw Map will use.
            PreviewColour.setBackground(SelectedColour);
        }
    }

    /**
     * Get file button
     */
    void FileBtn_actionPerformed(ActionEvent ev) {

        // The chooser opens in the saved import directory; that directory is updated only after a
        // file is actually chosen.
        MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.IMPORT_DIR), 0,0, "Select SEGP-1 file", false);
        chooser.AddFilter(new String[]{"seg", "segp", "sur"}, "SEGP-1 survey files  (*.seg , *.segp, *.sur)", true);
        ImportFile= chooser.GetSelectedFile(this);
        // On cancel the displayed list and LineNumbers keep their previous contents.
        if (ImportFile == null ) return;
        SurveyFile.setText(ImportFile.getPath());
        MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.IMPORT_DIR);

        // The scan uses the format selected at this moment, so the format has to be chosen before
        // browsing.
        try { ScanLineNames(); } catch (IOException e) {}  

    }

    /*
     * Read SEGP-1 file and get X,Y coordinates
     */

    void ReadFile() {

        // For each selected list entry, reopens the file, skips to the entry's first record and
        // reads up to its end bound, collecting shotpoints and scaled X and Y; each entry becomes
        // its own SegyFile added to the parent.
        File SegpFile;
        MyArrayList Xlist, Ylist, Splist;
        String path, lname, str, delim;
        StringTokenizer token;
        float[] SP, X, Y;
        float xyscalar;
        SegyFile sp1file;
        int start, end;
        path= null; lname=null;

        //Selected lines
        int indices[]= SurveyLineNames.getSelectedIndices();
        SegpFile= new File(SurveyFile.getText() );
        path= SegpFile.getPath();

        //SEGP-1 files use fixed columns
        boolean segp= (SurveyFileFormat.getSelectedIndex() == 0); 

        //Plot selected lines
        for (int n=0; n < indices.length; n++) {

            start= ((Integer)LineNumbers.get(indices[n])).intValue();
            end= ((Integer)LineNumbers.get(indices[n]+1)).intValue();

            //Get XY coords
            Xlist= new MyArrayList();
            Ylist= new MyArrayList();
            Splist= new MyArrayList();

            // i is the 1-based number of the next line the reader will return.
            int i=1 ;
            if (SurveyFileFormat.getSelectedIndex() == 2)
                delim= ",";
            else
                delim= " ";

            try {
                // A new reader for each selected line, so each read starts from the top of the
                // file.
                MyBufferedReader ImportBuffer= new MyBufferedReader( new FileReader(SegpFile));

                //Go to the 1st data line of this line
                while (i < start) { 
                    ImportBuffer.readLine();
                    i++;
                }

                // The same factor applies to every selected line.
                xyscalar= Float.parseFloat(XyScalar.getText()); 

                while (i < end) {

                    str= ImportBuffer.readLine();

                    //Stop at the next header record
                    if (str.startsWith("H")) {
                        // Setting i to end also fails the loop test, so records after a header are
                        // not read for this entry.
                        i=end;
                        break;
                    }
                    i++;

                    //Get line name, sp, X, Y. If SEGP-1 then fixed columns
                    token= new StringTokenizer(str, delim);
                    // Fixed columns, 0-based: the name from characters 1 to 16, skipping the first
                    // character, and the shotpoint from 19 to 24.
                    if (segp) {
                        lname= str.substring(1, 17).trim();
                        Splist.add(new Float(Float.parseFloat(str.substring(19,25).trim()) ) );

                    } else {
                        lname= token.nextToken();
                        Splist.add(new Float(Float.parseFloat(token.nextToken())));
                    }

                    switch (SurveyFileFormat.getSelectedIndex()) {

                    // X comes from 0-based columns 46 to 52 and Y from 53 to 60, each multiplied
                    // by the scalar; with the default 0.1, an X field of 5123456 gives about
                    // 512345.6.
                    case 0:

                        //SEGP turn X into float.          
                        Xlist.add(new Float((Float.parseFloat(str.substring(46, 53)) * xyscalar)));
                        Ylist.add(new Float((Float.parseFloat(str.substring(53, 61)) * xyscalar)));
                        break;

                    case 1:
                    // After the name and shotpoint tokens, the next two are X then Y.
                    case 2:
                        Xlist.add(new Float((Float.parseFloat(token.nextToken()) * xyscalar)));
                        Ylist.add(new Float((Float.parseFloat(token.nextToken()) * xyscalar)));
                        break;
                    }
                    
                }

            } catch (IOException e) { }

            SP= Splist.GetFloatArray();
            X= Xlist.GetFloatArray();
            Y= Ylist.GetFloatArray();
            // The SegyFile is keyed by the file path and by the name taken from the last record
            // read for this entry.
            sp1file= new SegyFile(path, lname);
            sp1file.AddSegp1File(X, Y, SP);
            sp1file.SetLiveColour(SelectedColour);

            //Display the new line
            MyParent.AddSeismicLine(sp1file);     
       
        }
    }
                
    /*
     * Scan file for line names
     */
    void ScanLineNames() throws IOException {

        // Walks the file once and groups consecutive records by their first token. Each run of
        // equal names becomes one list entry labelled with the second token of its first and last
        // records, and LineNumbers gets the 1-based line where the run starts.
        String str, Current, lname, delim, sp1, sp2;
        StringTokenizer token;
        int lnum;

        MyBufferedReader ImportBuffer= new MyBufferedReader( new FileReader(ImportFile) );
        Current= ""; sp1= ""; sp2= "";
        Vector ListNames= new Vector();
        SegpNames= new Vector();
        LineNumbers= new Vector();

        //Keep count of line number
        lnum= 0;

        // The delimiter comes from the format selected at scan time; fixed-column SEGP-1 records
        // are split on spaces here.
        if (SurveyFileFormat.getSelectedIndex() == 2)
            delim= ",";
        else
            delim= " ";

        while ( (str = ImportBuffer.readLine() ) != null) {

            //Increment line number
            lnum++;

            //Skip header records
            if (str.startsWith("H")) {
                // A line starting with H is taken as the first line of a header block: the next 20
                // lines are read with lnum kept in step, and the last of them is then processed as
                // data.
                for (int i=0; i < 20; i++) {
                    str= ImportBuffer.readLine();
                    lnum++;
                }
            }

            token= new StringTokenizer(str, delim );
            // A blank line throws NoSuchElementException on its first token, and the catch below
            // skips it.
            try {
                lname= token.nextToken();
                if ( !lname.equals(Current) ) {
                    // Current starts as the very literal it is compared against by reference, so
                    // only the first name change skips saving a previous run; later names come
                    // from the tokenizer and always pass.
                    if (Current != ("")) {
                        SegpNames.add(new String(Current));
                        ListNames.add(new String(Current + " Sps " + sp1 + "-" + sp2));
                    }

                    LineNumbers.add(new Integer(lnum));
                    Current= lname; 
                    sp1= token.nextToken();
                    sp2= sp1;

                } else
                    sp2= token.nextToken();

            } catch (NoSuchElementException e) {}
        }

        //AddNew seismic line name to sets
        SegpNames.add(new String(Current));
        // The last run is saved here because no later name change triggers it.
        ListNames.add(new String(Current + " Sps " + sp1 + "-" + sp2));
        // Sentinel one past the last line read, so ReadFile can bound the final run.
        LineNumbers.add(new Integer(lnum+1));

        //Fill check list with line names and first, last SP
        SurveyLineNames.setListData(ListNames);
    }

    /*
     * Retrieve any selected colour
     */
    public Color GetColour() {
        // Read by the caller after the modal dialog has closed.
        return(SelectedColour);
    }

}

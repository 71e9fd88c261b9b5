/*
 * Copies selected SEGY files into an output directory, sliding each trace's samples by a per-trace
 * start time or start sample read from a text shift file and trimming every trace to a user start
 * and end time. Browsing for the shift file runs ScanLineNames, which splits its rows into runs of
 * consecutive equal line names and records where each run begins in LineNames and LineNumbers.
 * Each file row in FileListPanel is tied to one run by name matching or the Assign button. Apply
 * validates the fields, checks the output directory and starts StartShiftsThread, which launches
 * one ApplyShiftsThread per checked file. Each thread reads its run's rows in GetShifts and writes
 * the shifted copy. Every file thread bumps the shared Counter when it ends, and the button
 * handler waits until Counter reaches the number of checked files.
 */
package QuaveLix;

import MyUtils.MyBufferedReader;
import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyIntArray;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;

import Segy.SegyOutput;
import Segy.Segy_2;

import ObvaLix.WorkingSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

//
// Read trace start times or samples from a file and apply them as time shifts to selected SEGY files
//
public class ImportTimeShiftsDlg extends JDialog {
    //
    // SEGY constants
    //
    public static final int SHORT_INT   = 0;
    /**
     * Format codes compared against the input's FormatCode() in GetOutputSegy; only SHORT_INT (2
     * bytes) and SINGLE_BYTE (1 byte) change the default of 4 bytes per sample.
     */
    public static final int LONG_INT    = 1;
    public static final int IBM_FLOAT   = 2;
    public static final int IEEE_FLOAT  = 3;
    public static final int SINGLE_BYTE = 4;
    public static final int SEISX       = 7;
    public final static int EBCHEAD     = 0;
    public final static int BINARY      = 1;
    public final static int TRACE       = 2;
    public final static int SAMPLES     = 3;
    public final static int BLANK       = 4;
    //
    //
    private Vector SegyFiles;  // Vector of WorkingSet entries for input SEGY files
    /**
     * Supplies the remembered SEGY_2D_DIR browse directory, which both choosers update, and the
     * HUGE_ARRAY_DIR handed to each shift array.
     */
    private MyDirectories MyDirs;
    //
    // Swing components
    //
    private JFrame MyParent;               // Parent frame
    private FileListPanel FileListDlg;     // Panel showing SEGY file browser fields
    private JScrollPane TableScroller;     //
    private MyTextField TfOutputDir;       // Text field for output directory
    private MyTextField TfShiftFile;       // Text field for shift file name
    private MyTextField TfStartTime;       // Text field for trace start time in ms.
    private MyTextField TfEndTime;         // Text field for trace end time in ms.
    private MyComboBox CbShiftFileFmt;     // Format of shift file
    private JCheckBox CkInterpShifts;      // Interpolate missing start times or samples
    //
    private JScrollPane Scroller;          // Scroller for shift line names
    private JList ShiftLineNames;          // List of segp1 line names found in shift file
    /**
     * Holds the 1-based shift-file line number where each run starts, plus a final entry one past
     * the last line, so run k spans lines LineNumbers[k] up to but not including LineNumbers[k+1].
     */
    private Vector LineNumbers;            // Beginning line number for each line name in ShiftLineNames
    /**
     * Same order and count as the JList entries, so a list index is also an index here and into
     * LineNumbers.
     */
    private Vector LineNames;              // Corresponding line names
    /**
     * Counts finished file threads for the current Apply; reset to 0 before they start and raised
     * in each ApplyShiftsThread's finally block.
     */
    private volatile int Counter;          // Counter used by ApplyShiftsThread to signal completion
    /**
     * Created by StartShiftsThread and shared by every ApplyShiftsThread, which all drive its last
     * bar.
     */
    private MyProgressMonitor ProgMon;     // Progress monitor handle
    //
    // Constructor
    //
    public ImportTimeShiftsDlg(Vector files, JFrame parent, MyDirectories dirs) {
        SegyFiles = files;
        MyParent = parent;
        MyDirs = dirs;
        // FileListPanel reads SegyFiles, so it is built after that field is set and before
        // initComponents places it in the scroll pane.
        FileListDlg = new FileListPanel();
        initComponents();
        setLocationRelativeTo(parent);
        setVisible(true);
    }
    //
    // Position fields on content pane
    //
    private void initComponents() {
        JPanel contentPane = (JPanel) getContentPane();
        // Size is set first so getWidth returns 800 for the panel widths below.
        setSize(new Dimension(800,800));  // Sets size of this JDialog
        int width = getWidth();
        //
        //--------------------------- Center panel ---------------------------
        //
        JPanel centre = new JPanel(new BorderLayout());
        centre.setPreferredSize(new Dimension(width,200));
        //
        // Create dummy panels for respective borders
        //
        JPanel left = new JPanel();
        // centre has not been laid out yet, so its getHeight and getWidth return 0 here.
        // BorderLayout stretches the edge panels along the other axis, so only their 5-pixel
        // thickness has an effect.
        left.setPreferredSize(new Dimension(5,centre.getHeight()));
        JPanel right = new JPanel();
        right.setPreferredSize(new Dimension(5,centre.getHeight()));
        JPanel top = new JPanel();
        top.setPreferredSize(new Dimension(centre.getWidth(),5));
        JPanel bot = new JPanel();
        bot.setPreferredSize(new Dimension(centre.getWidth(),5));
        //
        centre.add(top,BorderLayout.NORTH);
        centre.add(bot,BorderLayout.SOUTH);
        centre.add(left,BorderLayout.WEST);
        centre.add(right,BorderLayout.EAST);
        //
        // File / segp1 line name listing panel
        //
        TableScroller = new JScrollPane(FileListDlg); // put the table in a scroll pane
        centre.add(TableScroller,BorderLayout.CENTER); // ... and the scroll pane in the center of this panel
        //
        //--------------------------- North and south panels ---------------------------
        //
        JPanel north = new JPanel();       // 2 pixel panel at top of content pane
        north.setPreferredSize(new Dimension(width,2));
        JPanel south = new JPanel();       // Panel for location fields
        south.setPreferredSize(new Dimension(width,600));
        // With a null layout, every child needs explicit bounds, which addComponent supplies.
        south.setLayout(null);
        //
        JLabel label9           = new JLabel("Import shift file");
        MyButton BtImport       = new MyButton("Browse","Select shift filefrom browser");
        BtImport.addActionListener(
            new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) { 
                    BtImport_actionPerformed(e); 
                } 
            }
        );
        TfShiftFile = new MyTextField("");
        //
        addComponent(south,label9,110,10,500,20);
        addComponent(south,BtImport,20,30,80,30);
        addComponent(south,TfShiftFile,110,40,500,20);
        //
        JLabel label10          = new JLabel("Shift file format");
        // Index 1 is preselected. Indices 1 and 3 are comma-delimited, and 2 and 3 carry start
        // samples. ScanLineNames, GetShifts and ApplyShiftsThread.run all read this index.
        CbShiftFileFmt = new MyComboBox(
            new String[] { 
                "LineName    TraceNumber    StartTime",
                "LineName,TraceNumber,StartTime",
                "LineName    TraceNumber    StartSample",
                "LineName,TraceNumber,StartSample" },
            1
        );
        addComponent(south,label10,20,80,250,20);
        addComponent(south,CbShiftFileFmt,20,105,300,20);
        //
        JLabel label11      = new JLabel("Lines in shift file");
        ShiftLineNames      = new JList();
        ShiftLineNames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        Scroller            = new JScrollPane(ShiftLineNames);
        //
        addComponent(south,label11,60,140,190,20);
        addComponent(south,Scroller,20,160,250,130);
        //
        JLabel label4       = new JLabel("Output trace start time in ms.");
        TfStartTime         = new MyTextField("0");
        //
        JLabel label5       = new JLabel("Output trace end time in ms.");
        WorkingSet set;
        int n = 0;
        // Steps through SegyFiles to the first selected entry. At least one entry must be
        // selected, or Vector.get runs past the end and throws.
        for (set = (WorkingSet)SegyFiles.get(n++); !set.GetSelected(); set = (WorkingSet)SegyFiles.get(n++));
        Segy_2 segy = new Segy_2(set.GetFile(),false);
        // The default end time is the first selected file's record length, so with a start time of
        // 0 the output length matches that input.
        TfEndTime           = new MyTextField(String.valueOf(segy.RecordLength()));
        segy.SegyClose();
        //
        CkInterpShifts      = new JCheckBox("Interpolate missing start times or samples");
        //
        addComponent(south,label4,20,330,380,20);
        addComponent(south,TfStartTime,400,330,50,20);
        addComponent(south,label5,20,360,380,20);
        addComponent(south,TfEndTime,400,360,150,20);
        addComponent(south,CkInterpShifts,20,390,400,20);
        //
        JLabel label6       = new JLabel("Output traces will be time shifted the difference between the start time,");
        JLabel label7       = new JLabel(" or sample number, from the import file and the user defined start time.");
        JLabel label8       = new JLabel("All output traces will be set to user defined end time");
        addComponent(south,label6,310,160,480,20);
        addComponent(south,label7,310,190,480,20);
        addComponent(south,label8,310,220,480,20);
        // 
        JLabel label1           = new JLabel("Output directory");
        MyButton BtBrowse       = new MyButton("Browse","Select output directory from browser");
        BtBrowse.addActionListener(
            new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) { 
                    BtBrowse_actionPerformed(e); 
                }
            }
        );
        TfOutputDir = new MyTextField(MyDirs.GetDirectoryPath(MyDirectories.SEGY_2D_DIR));
        //
        addComponent(south,label1,110,450,500,20);
        addComponent(south,BtBrowse,20,470,80,30);
        addComponent(south,TfOutputDir,110,480,450,20);
        // 
        // Action buttons
        //
        MyButton BtShift     = new MyButton("Apply Shifts","Apply time shifts to all traces");
        BtShift.addActionListener( 
            new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) { 
                   // Apply and Cancel share one handler, and the flag tells them apart.
                   Bt_actionPerformed(e,true); 
                }
            }
        );
        MyButton BtHelp   = new MyButton("Help");
        BtHelp.addActionListener(
            new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) { 
                    BtHelp_actionPerformed(e); 
                }
            }
        );
        //
        MyButton BtCancel    = new MyButton("Cancel","Close dialog without applying shiifts");
        BtCancel.addActionListener(
            new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) { 
                    Bt_actionPerformed(e,false); 
                }
            }
        );
        //
        addComponent(south,BtShift,20,550,80,30);
        addComponent(south,BtHelp,340,550,80,30);
        addComponent(south,BtCancel,700,550,80,30);
        //
        //---------------------------- Contentpane elements ------------------------------------
        //
        contentPane.setLayout(new BorderLayout());
        contentPane.add(north,BorderLayout.NORTH);
        contentPane.add(centre,BorderLayout.CENTER);
        contentPane.add(south,BorderLayout.SOUTH);
    }
    //
    // Added component to container at given coordinates
    //
    private void addComponent(Container container,Component c,int x,int y,int width,int height) {
        c.setBounds(x,y,width,height);
        container.add(c);
    }
    //
    // Help Button action
    //
    private void BtHelp_actionPerformed(java.awt.event.ActionEvent e) {
    }
    //
    // Import button action
    //
    private void BtImport_actionPerformed(java.awt.event.ActionEvent e) {
        //
        MyFileChooser chooser = new MyFileChooser(
                    MyDirs.GetDirectory(MyDirectories.SEGY_2D_DIR),1,
                    0,"Select import shift file",false
        );
        String str = chooser.GetSelectedPath(this);
        // Null means the chooser was dismissed, and the current shift file stays as it was.
        if(str == null) return;
        TfShiftFile.setText(str);
        MyDirs.SetDirectory(chooser.getCurrentDirectory(),MyDirectories.SEGY_2D_DIR);
        // An IOException from the scan, such as a file that cannot be opened, is dropped without a
        // message.
        try {
            ScanLineNames();
        } catch(IOException ex) {}
    }
    //
    // Extract segp1 names from shift file and paste into Jlist
    //
    // Trims line name, then tests for match with candidate Segy files
    // If match found, then it sets line name for that file
    //
    void ScanLineNames() throws IOException {
        MyBufferedReader ImportBuffer;
        String str;
        String Current;
        String sp1,sp2,delim;
        int lnum,fmt;
        //
        ImportBuffer = new MyBufferedReader(new FileReader(new File(TfShiftFile.getText())));
        Current = ""; sp1 = ""; sp2 = "";
        Vector ListNames = new Vector();
        LineNames = new Vector();
        LineNumbers = new Vector();
        lnum = 0;
        fmt = CbShiftFileFmt.getSelectedIndex();
        // Formats 1 and 3 split on commas. Formats 0 and 2 split on any run of whitespace.
        if(fmt == 1 || fmt == 3) delim = ","; else delim = "\\s+";    // Format comma delimited columns
        while((str = ImportBuffer.readLine()) != null) {
            // Every row is checked against the chosen format. A comma format rejects a row without
            // a comma, and a column format rejects a row with one. The scan stops at the first row
            // that fails.
            if(delim.equals(",") && str.indexOf(",") == -1) {
                JOptionPane.showMessageDialog(this,
                    "This doesn't appear to be a comma delimited file.",
                    "ImportTimeShiftsDlg",JOptionPane.ERROR_MESSAGE
                );
                return;
            }
            if(delim.equals("\\s+") && str.indexOf(",") != -1) {
                JOptionPane.showMessageDialog(this,
                    "This doesn't appear to be a columnar file.",
                    "ImportTimeShiftsDlg",JOptionPane.ERROR_MESSAGE
                );
                return;
            }
            // Counts every physical row, including short or blank ones, so the numbers stored in
            // LineNumbers match the 1-based rows that GetShifts skips by.
            lnum++;
            String lname;  // line name
            str = str.trim();
            String[] tokens = str.split(delim);
            //
            // Check for new segp1 line
            //
            try {
                lname = tokens[0].trim();
                // Runs are formed from consecutive rows only. For example, rows A,A,B,B,B give
                // LineNumbers [1,3] here, and the end of the scan adds 6. A name that comes back
                // after another name starts a new run and appears twice in the list.
                if(!lname.equals(Current)) {
                    if(Current != "") {
                        LineNames.add(new String(Current));
                        ListNames.add(new String(Current + " Traces " + sp1 + "-" + sp2));
                    }
                    LineNumbers.add(new Integer(lnum));
                    Current = lname;
                    // sp1 keeps the first trace token of the run and sp2 the latest one. The list
                    // therefore shows the first and last values as written, not their minimum and
                    // maximum.
                    sp1 = tokens[1]; sp2 = sp1;
                } else sp2 = tokens[1];
            } catch(java.util.NoSuchElementException e) {} catch(ArrayIndexOutOfBoundsException e) {}
        }
        ImportBuffer.close();
        //
        // Add information from last line
        //
        LineNames.add(new String(Current));
        ListNames.add(new String(Current+" traces " + sp1 + "-" + sp2));
        // The end marker is one past the last row, so GetShifts reads the final run through the
        // end of the file.
        LineNumbers.add(new Integer(lnum+1));
        ShiftLineNames.setListData(ListNames);
        // Runs after the list data is set, because MatchLineNames loops over the list model's
        // size.
        FileListDlg.MatchLineNames();  // Assign any segp1 names that match segy file names
    }
    //
    // Directory browser
    //
    private void BtBrowse_actionPerformed(java.awt.event.ActionEvent e) {
        MyFileChooser chooser = new MyFileChooser(
            MyDirs.GetDirectory(MyDirectories.SEGY_2D_DIR),1,
            1,"Select directory to write SEGY files",false
        );
        String str = chooser.GetSelectedPath(this);
        if(str==null) return;
        TfOutputDir.setText(str);
        MyDirs.SetDirectory(chooser.getCurrentDirectory(),MyDirectories.SEGY_2D_DIR);
    }
    //
    //--------------------------------------------------------------------------------------
    //
    //  Action listener for Ok and Cancel buttons
    //
    //--------------------------------------------------------------------------------------
    //
    private void Bt_actionPerformed(java.awt.event.ActionEvent e,boolean ok) {
        int count;
        //
        if(ok) {
            if(TfOutputDir.IsEmpty() || TfStartTime.IsEmpty() || TfEndTime.IsEmpty()) {
                JOptionPane.showMessageDialog(MyParent,
                    "Output directory, start / end times or byte location not defined",
                    "TimeShiftDlg",JOptionPane.ERROR_MESSAGE
                );
                return;
            }
            try {
                // Parsed only to validate the fields. Each file thread parses the text again.
                Integer.parseInt(TfStartTime.getText());
                Integer.parseInt(TfEndTime.getText());
            } catch(NumberFormatException ex) {
                JOptionPane.showMessageDialog(MyParent,
                    "Start / end times must be integers",
                    "TimeShiftDlg",JOptionPane.ERROR_MESSAGE
                );
                return;
            }
            if(!CheckOutputDir()) return;
            // Reset before any thread starts, so only this run's completions count toward count.
            Counter = 0;
            // Counts checked boxes at click time. StartShiftsThread launches one thread per box
            // still checked when it loops.
            count = FileListDlg.NumSelected();
            new StartShiftsThread(this).start();
            // Polls every millisecond until every launched file thread has raised Counter. The
            // handler therefore returns only after all files are done, halted or failed. If count
            // is 0, the message appears at once.
            while(Counter < count)
                try {                             // Wait for all files to be shifted
                    Thread.currentThread().sleep(1);
                } catch(InterruptedException ie) {}
            JOptionPane.showMessageDialog(this,    // Let user know when finished
                "Time shift exports complete\nClick \"Cancel\" button to dismiss dialog",
                "Import Time shifts",JOptionPane.INFORMATION_MESSAGE
            );
        }
        // Hides the dialog after a finished Apply as well as on Cancel.
        setVisible(false);
    }
    //
    //-------------------------------------------------------------------------------------------
    //
    //  Check to make sure output files are not same as input, or having same path and filename
    //  Check for existence of output directory
    //  Create if not found
    //
    //-------------------------------------------------------------------------------------------
    //
    private boolean CheckOutputDir() {
        // Only checked rows are tested. Each output path is the output directory joined with the
        // row's editable output name.
        for(int n = 0; n < FileListDlg.ImportChk.length; n++) {
            if(!FileListDlg.ImportChk[n].isSelected()) continue;
            File in = new File(FileListDlg.InputFile[n].getText());
            File out = new File(TfOutputDir.getText(),FileListDlg.OutputFile[n].getText());
            // File.equals compares the abstract pathnames as written, so two spellings of the same
            // file are treated as different.
            if(in.equals(out)) {
                JOptionPane.showMessageDialog(MyParent,
                    "Output files cannot reside in same directory as input.\n" +
                    "Click Browse button to assign output directory","TimeShiftDlg",JOptionPane.ERROR_MESSAGE
                );
                return false;
            }
        }
        File out = new File(TfOutputDir.getText());
        if(!out.exists()) {
            // mkdirs also creates any missing parent directories and returns false if the
            // directory cannot be made.
            if(!out.mkdirs()) {
                JOptionPane.showMessageDialog(MyParent,new String("Cannot create directory "+TfOutputDir.getText()),
                    "TimeShiftDlg",JOptionPane.ERROR_MESSAGE
                );
                return false;
            }
        }
        return true;
    }
    //
    //-------------------------------------------------------------------------------------------------
    //
    //  Thread to start time shift application on each selected file
    //
    //-------------------------------------------------------------------------------------------------
    //
    private class StartShiftsThread extends Thread {
        //
        private JDialog Parent;
        //
        private StartShiftsThread(JDialog parent) {
            Parent = parent;
        }
        //
        public void run() {
            // This is the size of the whole SegyFiles vector, including entries that were not
            // selected, and it sets both the bar count and the file-bar range.
            int nfiles = SegyFiles.size();
            //
            if(nfiles > 1) {
                // With more than one file there are two bars: bar 0 counts files and bar 1 shows
                // traces. Otherwise there is one bar, which ApplyShiftsThread uses for traces.
                ProgMon = new MyProgressMonitor(MyParent,2,"Apply shifts");
                ProgMon.SetRange(0,0,nfiles);
                ProgMon.ShowBar(0,true);
                ProgMon.setVisible(true);
            } else ProgMon = new MyProgressMonitor(MyParent,1,"Apply shifts");
            for(int i = 0; i < FileListDlg.ImportChk.length; i++) {
                if(FileListDlg.ImportChk[i].isSelected()) {
                    File input = new File(FileListDlg.InputFile[i].getText());
                    File output = new File(TfOutputDir.getText(),FileListDlg.OutputFile[i].getText());
                    // Threads are started back to back without waiting, so files are shifted at
                    // the same time and share the trace bar. A row that was never matched or
                    // assigned keeps LineNum 0 and uses the first run.
                    new ApplyShiftsThread(Parent,input,output,FileListDlg.LineNum[i]).start();
                    // Shows the number of files finished when this one was launched, plus one.
                    if(nfiles > 1) ProgMon.SetValue(0,Counter+1);
                }
            }
            // Runs once all threads have been launched, not once they finish; each file thread
            // shows the monitor again when it starts its traces.
            ProgMon.setVisible(false);
        }
    }
    //
    //--------------------------------------------------------------------------------------------
    //
    //  Apply time shifts to traces and write output file
    //
    //--------------------------------------------------------------------------------------------
    //
    private class ApplyShiftsThread extends Thread {
        //
        private JDialog Parent;
        private File Input,Output;
        /**
         * Index of this file's run in LineNames and LineNumbers.
         */
        private int Indx;
        //
        private ApplyShiftsThread(JDialog parent,File input,File output,int indx) {
            Parent = parent;
            Input = input;
            Output = output;
            Indx = indx;
        }
        //
        public void run() {
            try {
            // The body sits inside try so that the finally block raises Counter even when the file
            // fails or is halted.
            int i,tstart,InIndx,OutIndx,StartTime,EndTime,StartSamp,FormatCode,bar;
            float srate;
            boolean samples;
            MyIntArray Shifts;
            //
            StartTime = Integer.parseInt(TfStartTime.getText());
            EndTime   = Integer.parseInt(TfEndTime.getText());
            Segy_2 SegyIn     = new Segy_2(Input,true);
            SegyOutput SegyOut = GetOutputSegy(SegyIn,StartTime,EndTime);
            // One shift per input trace, indexed by trace number minus one.
            Shifts      = GetShifts(SegyIn.NumberOfTraces(),Indx);
            srate = SegyIn.SampleRateInMilliSeconds();
            SegyIn.ReadEbcdicHeader();
            SegyOut.CreateEbcdicBuffer(SegyIn.GetEbcdicBuffer());
            SegyOut.WriteEbcdicHeader();
            SegyIn.ReadBinaryHeader();
            SegyOut.CreateBinaryBuffer(SegyIn.GetBinaryBuffer());
            // Binary-header bytes 21 and 23 hold the two samples-per-trace words. They are
            // overwritten with the output count, which comes from the new record length.
            SegyOut.WriteBinaryShort(21,(short)(SegyOut.SamplesPerTrace()));
            SegyOut.WriteBinaryShort(23,(short)(SegyOut.SamplesPerTrace()));
            SegyOut.WriteBinaryHeader();
            float[] InBuff = new float[SegyIn.SamplesPerTrace()];
            float[] OutBuff = new float[SegyOut.SamplesPerTrace()];
            FormatCode = SegyIn.FormatCode();
            // The last bar is bar 1 when several files share the monitor and bar 0 for a single
            // file.
            bar = ProgMon.GetNumBars()-1;
            ProgMon.SetIndeterminate(bar,false);
            ProgMon.SetString(bar,"Apply static shifts");
            ProgMon.SetRange(bar,1,SegyIn.NumberOfTraces());
            ProgMon.ShowBar(bar,true);
            ProgMon.setVisible(true);
            // Formats 2 and 3 hold start samples, and 0 and 1 hold start times in ms.
            samples = (CbShiftFileFmt.getSelectedIndex() > 1);
            for(i = 0; i < SegyIn.NumberOfTraces(); i++) {
                tstart = Shifts.Get(i);
                // Rounds a start time up to the next multiple of the sample interval. For example,
                // 101 ms at 2 ms becomes 102 ms.
                if(!samples) while((tstart%srate) != 0.F) tstart++;
                StartSamp = (int)(tstart/srate);
                if(samples) StartSamp = tstart;
                InIndx = 0;
                // Input sample 0 lands OutIndx samples into the output. For example, at 2 ms with
                // StartTime 0 and tstart 100, OutIndx is 50, so the trace is delayed by 50
                // samples.
                OutIndx = (int)((tstart-StartTime)/srate);
                if(samples) OutIndx = StartSamp-(int)(StartTime/srate);
                // When the trace starts before the user start, the leading input samples are
                // dropped instead. For example, at 2 ms with StartTime 200 and tstart 100, InIndx
                // is 50 and OutIndx is 0. Sample mode compares sample numbers against StartTime
                // divided by the interval.
                if(samples ? StartSamp < (int)(StartTime/srate) : tstart < StartTime) {
                    InIndx = (int)((StartTime-tstart)/srate);
                    if(samples) InIndx = (int)(StartTime/srate)-StartSamp;
                    OutIndx = 0;
                }
                SegyIn.ReadTrace(i+1);
                // The input trace header is copied first, and then its value at byte 105 is
                // replaced with the user start time.
                SegyOut.CreateTraceBuffer(SegyIn.GetTraceBuffer());
                SegyOut.WriteTraceValue(105,StartTime,0);
                SegyIn.ReadTraceSamples(InBuff,FormatCode);
                // Output samples not covered by the copy, before the shifted start or after the
                // input ends, stay zero.
                Arrays.fill(OutBuff,0.F);
                // The copy length is the smaller of the samples left in each buffer. For example,
                // with 1000 input and 500 output samples and OutIndx 50, 450 samples are copied.
                // Math.max keeps the length at zero when an index equals its buffer length.
                if(InIndx <= InBuff.length && OutIndx <= OutBuff.length)
                    System.arraycopy(InBuff,InIndx,OutBuff,OutIndx,Math.max(0,Math.min(InBuff.length-InIndx,OutBuff.length-OutIndx)));
                SegyOut.WriteTraceSamples(OutBuff,FormatCode);
                SegyOut.WriteTrace(i+1);
                // The bar is updated every 100 traces, starting with trace 1.
                if(i%100 == 0) {
                    ProgMon.SetString(bar,"shifing trace " + (i+1));
                    ProgMon.SetValue(bar,i+1);
                }
                // Cancelling sets this thread's interrupt flag, which the next line checks. Both
                // files are closed before returning, and the finally block still counts the file.
                if(ProgMon.IsCancelled()) Thread.currentThread().interrupt();
                if(isInterrupted()) {
                    ProgMon.setVisible(false);
                    JOptionPane.showMessageDialog(MyParent,
                        "Static shift application halted by user.",
                        "ImportTimeShiftsDlg",JOptionPane.INFORMATION_MESSAGE
                    );
                    SegyIn.SegyClose();
                    SegyOut.SegyClose();
                    return;
                }
            }
            SegyIn.SegyClose();
            SegyOut.SegyClose();
            } finally {
                // Synchronized so that increments from concurrent file threads are not lost.
                synchronized(ImportTimeShiftsDlg.this) { Counter++; }
            }
        }
        //
        // -----------  Methods used by thread ----------------
        //
        //-----------------------------------------------------
        //
        // Config fixed length SEGY output file to match Segy input
        //
        private SegyOutput GetOutputSegy
            ( Segy_2 SegyIn
            , int StartTime    // In ms.
            , int EndTime
            ) {
            SegyOutput SegyOut = new SegyOutput(Parent,Output,SegyIn,false,false);
            //
            SegyOut.SetRecordLength(EndTime-StartTime);
            int bps = 4;  // Default to 4 bytes per sample
            if(SegyIn.FormatCode() == SHORT_INT) bps = 2;
            if(SegyIn.FormatCode() == SINGLE_BYTE) bps = 1;
            // Each trace is its samples times bytes per sample, plus a 240-byte trace header. For
            // example, 1000 four-byte samples give 4240 bytes.
            SegyOut.SetBytesPerTrace(SegyOut.SamplesPerTrace()*bps + 240);
            // Computed in long so large files do not overflow int. The 3600 added next covers the
            // 3200-byte text header and the 400-byte binary header. For example, 500 traces of
            // 4240 bytes give 2123600 bytes.
            long flen = (long)SegyIn.NumberOfTraces() * (long)SegyOut.BytesPerTrace();
            flen += 3600;
            SegyOut.SetSgyFileLength(flen);
            return SegyOut;
        }
        //
        private MyIntArray GetShifts(int ntr,int indx) {
            MyIntArray Shifts;
            int StartFile,EndFile;
            MyBufferedReader ImportBuffer;
            int i;
            int trnum,ShiftValue,fmt;
            String str,delim;
            //
            Shifts = new MyIntArray(ntr,MyDirs.GetDirectory(MyDirectories.HUGE_ARRAY_DIR));
            // Traces missing from the run keep 0 unless interpolation is ticked.
            Shifts.Fill(0);
            // Bounds of this file's run as 1-based shift-file rows, from ScanLineNames. The end
            // bound is the next run's start or the end marker.
            StartFile = ((Integer)LineNumbers.get(indx)).intValue();
            EndFile = ((Integer)LineNumbers.get(indx+1)).intValue();
            //
            try {
                i = 1;
                ImportBuffer = new MyBufferedReader(new FileReader(new File(TfShiftFile.getText())));
                // Skips the rows before the run. The counter i tracks the 1-based number of the
                // next row to be read.
                while(i < StartFile) {
                    ImportBuffer.readLine(); i++;
                }
                fmt = CbShiftFileFmt.getSelectedIndex();
                if(fmt == 1 || fmt == 3) delim = ","; else delim = "\\s+";   // Format is comma delimited columns
                while(i < EndFile) {
                    str = ImportBuffer.readLine();
                    str = str.trim();
                    String[] tokens = str.split(delim);
                    // Column 2 is a 1-based trace number and column 3 the start time or sample. A
                    // non-integer field throws NumberFormatException, which is not caught here and
                    // ends this file's thread. Counter is still raised.
                    trnum = Integer.parseInt(tokens[1]);
                    ShiftValue = Integer.parseInt(tokens[2]);
                    Shifts.Put(ShiftValue,trnum-1);
                    i++;
                }
                ImportBuffer.close();
                //
                // Interpolate missing values, if any
                //
                if(CkInterpShifts.isSelected()) Shifts.Interpolate(false);
            } catch(IOException e) {}
            return Shifts;
        }
    }
    //
    //
    //---------------------------------------------------------------------------------------------
    //
    //          Panel listing selected SEGY files and their assigned line names
    //
    //----------------------------------------------------------------------------------------------
    //
    private class FileListPanel extends JPanel {
        //
        private JCheckBox[] ImportChk;   //
        private JButton[] AssignBtn;      // Assign segp1 line name to selected segy file
        private MyTextField[] InputFile;  // Segy files to get time shifts
        private MyTextField[] OutputFile; // Output - time shifted file
        private MyTextField[] LineName;   // Segp1 line names
        private int[] LineNum;            // Corresponding indices to LineNames
        /**
         * Selected count from construction, which sizes every array. NumSelected() instead counts
         * boxes checked now.
         */
        private int NumSelected;          // Number of files selected
        //
        public FileListPanel() {
            int nfiles = SegyFiles.size();
            //
            // Allocate space for text fields
            //
            NumSelected = 0;
            for(int i =0; i < nfiles; i++) {
                WorkingSet set = (WorkingSet)SegyFiles.get(i);
                if(set.GetSelected()) NumSelected++;
            }
            ImportChk = new JCheckBox[NumSelected];
            AssignBtn = new JButton[NumSelected];
            InputFile = new MyTextField[NumSelected];
            OutputFile = new MyTextField[NumSelected];
            LineName = new MyTextField[NumSelected];
            LineNum = new int[NumSelected];
            //
            int j = 0;
            //
            for(int i = 0; i < nfiles; i++) {
                WorkingSet set = (WorkingSet)SegyFiles.get(i);
                // Captured as final before j advances, so each Assign button updates its own row.
                // Row indices are compact positions among selected files, not SegyFiles indices.
                final int indx = j;
                if(set.GetSelected()) {
                    ImportChk[j] = new JCheckBox();
                    ImportChk[j].setSelected(true);
                    ImportChk[j].setPreferredSize(new Dimension(25,25));
                    AssignBtn[j] = new JButton("Assign");
                    AssignBtn[j].setToolTipText("Click to assign selected Segp1 line name to this file");
                    AssignBtn[j].setBorder(BorderFactory.createRaisedBevelBorder());
                    AssignBtn[j].setPreferredSize(new Dimension(80,25));
                    AssignBtn[j].addActionListener(
                        new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                AssignBtn_actionPerformed(indx); }});
                    //
                    File f = set.GetFile();
                    InputFile[j] = new MyTextField(f.getPath(),250,25);
                    InputFile[j].setEditable(false);
                    // The output name defaults to the input's file name. CheckOutputDir then
                    // rejects an output directory that is the input's own.
                    OutputFile[j] = new MyTextField(f.getName(),200,25);
                    OutputFile[j].setEditable(true);
                    LineName[j] = new MyTextField("",150,25);
                    LineName[j].setEditable(false);
                    j++;
                }
            }
            // Configure panel
            //
            setLayout(null);
            // Height uses the count of all files, not only selected ones, so the panel may be
            // taller than its rows.
            setPreferredSize(new Dimension(771,30+(nfiles*30)));
            JLabel label1 = new JLabel("Input Segy path");
            addComponent(this,label1,120,5,200,20);
            JLabel label2 = new JLabel("Output Segy name");
            addComponent(this,label2,375,5,200,20);
            JLabel label3 = new JLabel("Survey Line name");
            addComponent(this,label3,580,5,150,20);
            int Y = 30;
            for(int i = 0; i < NumSelected; i++) {
                addComponent(this,ImportChk[i],5,Y,25,25);
                addComponent(this,AssignBtn[i],35,Y,80,25);
                addComponent(this,InputFile[i],120,Y,250,25);
                addComponent(this,OutputFile[i],375,Y,200,25);
                addComponent(this,LineName[i],580,Y,150,25);
                Y += 30;
            }
        }
        //
        // Added component to container at given coordinates
        //
        private void addComponent(Container container,Component c,int x,int y,int width,int height) {
            c.setBounds(x,y,width,height);
            container.add(c);
        }
        //
        protected int NumSelected() {
            int n = 0;
            for(int i = 0; i < ImportChk.length; i++) {
                if(ImportChk[i].isSelected()) n++;
            }
            return n;
        }
        //
        private void AssignBtn_actionPerformed(int indx) {
            int lndx = ShiftLineNames.getSelectedIndex();
            // With no list selection, a single run is used automatically. Otherwise the user must
            // pick one.
            if(lndx == -1) {
                if(LineNames.size() == 1) lndx = 0;
                else {
                    JOptionPane.showMessageDialog(this,
                            "Please select a line from the Segp1 linename list","ImportSurveyDlg",JOptionPane.INFORMATION_MESSAGE
                    );
                    return;
                }
            }
            LineName[indx].setText((String)LineNames.get(lndx));
            LineNum[indx] = lndx;
        }
        //
        // Try to match segp1 line names with segy file names
        //
        private void MatchLineNames() {
            //
            for(int i = 0; i < ImportChk.length; i++) {
                if(ImportChk[i].isSelected()) {
                    //
                    // Extract filename without extension from full path
                    //
                    String SegyName = InputFile[i].getText();
                    // Strips the directory and the last extension. For example, /data/L101.sgy
                    // becomes L101.
                    SegyName = SegyName.substring(SegyName.lastIndexOf(File.separatorChar)+1);
                    if(SegyName.lastIndexOf('.') >= 0) SegyName = SegyName.substring(0, SegyName.lastIndexOf('.'));
                    //
                    for(int j = 0; j < ShiftLineNames.getModel().getSize(); j++) {
                        String ShiftName = (String)LineNames.get(j);
                        // Names of two characters or fewer must equal the file name, ignoring
                        // case. Longer names need only be a case-insensitive prefix. The last
                        // match wins, so for file L101A with runs L10 then L101, L101 is assigned.
                        if(ShiftName.length() <= 2) {
                            if(SegyName.equalsIgnoreCase(ShiftName)) {
                                LineName[i].setText(ShiftName);
                                LineNum[i] = j;
                            }
                        } else {
                            if(SegyName.toUpperCase().startsWith(ShiftName.toUpperCase())) {
                                LineName[i].setText(ShiftName);
                                LineNum[i] = j;
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Exports SEG-Y trace samples to a text file, writing one line per sample with optional line name,
 * trace header values and time. The constructor builds two fixed-position panels. The first is a
 * scrolling table with one row per input working set, holding an export flag, the path, the line
 * name, a trace range and a time range. The second holds the field switches, header byte
 * locations, formats and output options. Pressing Export copies every option into HeaderParms,
 * collects the checked rows and hands them to a worker thread, which decodes each trace range,
 * reads the traces and writes the lines while a progress monitor runs.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyFormat;
import MyUtils.MyIntArray;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;

import Segy.Segy_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class SampleExportDlg extends JDialog {
    
    /**
     * Format indices counted from 0. The first five follow the order of the entries in the four
     * header format combo boxes (16 bit, 32 bit, IBM float, IEEE float, 8 bit), so a combo's
     * selected index can be compared with these values.
     */
    public static final int SHORT_INT=0, LONG_INT=1, IBM_FLOAT=2, IEEE_FLOAT=3,
			SINGLE_BYTE=4, EBCDIC=5, ASCII=6, SEISX=7;                  
    public static final int EBCHEAD=0, BINARY=1, TRACE=2, SAMPLES=3;
    
    protected MyButton BtClose, BtExport, BtRangeHelp;
    protected MyComboBox CbShotpoint, CbCdp, CbXcoord, CbYcoord;
    protected JCheckBox CkLname, CkSample, CkShotpoint, CkCdp, CkTime,
            CkXcoord, CkYcoord;
    protected JRadioButton RbDelimiter, RbColumnar;
    protected MyTextField TfDelimiter, TfSample, TfShotpoint, TfCdp,
            TfTime, TfXcoord, TfYcoord, TfSampleStep;
    protected JLabel jLabel1, jLabel2, jLabel3, jLabel4, jLabel5;
    protected MyButton BtBrowse;
    protected MyTextField TfOutputFile;
    protected JPanel jPanel1, jPanel2;
    protected FilesPanel Fpanel;
    protected MyDirectories MyDirs;
    MyProgressMonitor ProgMon;
    
    /**
     * Creates new form SampleExport
     */
    public SampleExportDlg(Frame parent, Vector files, MyDirectories dirs) {
        super();
        MyDirs=dirs;
        InitializeDlg(parent, files);
        setLocationRelativeTo(parent);
        setModal(false);
        setTitle("Export Samples to Text file");
        setVisible(true);
    }
    
    /**
     * Lays out every control by absolute bounds, since each panel uses a null layout. The outer
     * panel is wrapped in a scroll pane whose preferred size comes from the dialog size set here.
     * With 690x830 that gives 670x805, so scroll bars appear when the dialog is made smaller.
     */
    private void InitializeDlg(Frame parent, Vector files) {
        
        JPanel window;
        JScrollPane Scroller;
        
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        BtRangeHelp=new MyButton("Trace Range help",
                "Click to see examples of valid trace ranges");
        CkLname = new JCheckBox();
        CkShotpoint = new JCheckBox();
        CkCdp = new JCheckBox();
        CkXcoord = new JCheckBox();
        CkYcoord = new JCheckBox();
        CkTime = new JCheckBox();
        CkSample = new JCheckBox();
        RbDelimiter=new JRadioButton("Export fields separated by ",true);
        RbColumnar=new JRadioButton("Export fields in columnar format",false);
        ButtonGroup bg=new ButtonGroup();
        bg.add(RbDelimiter);
        bg.add(RbColumnar);
        TfDelimiter=new MyTextField(",");
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        TfShotpoint = new MyTextField();
        TfCdp = new MyTextField();
        TfXcoord = new MyTextField();
        TfYcoord = new MyTextField();
        TfTime = new MyTextField();
        TfSample = new MyTextField();
        TfSampleStep=new MyTextField("1");
        jLabel5=new JLabel("Export sample increment");
        CbShotpoint = new MyComboBox();
        CbCdp = new MyComboBox();
        CbXcoord = new MyComboBox();
        CbYcoord = new MyComboBox();
        BtExport = new MyButton();
        BtClose = new MyButton();
        
        // Closing the window disposes the dialog, while the Close button only hides it.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        setSize(new java.awt.Dimension(690, 830));

        window=new JPanel();
        window.setLayout(null);
        
        jPanel1.setLayout(null);
        
        addComponent(jPanel1,new JLabel("Export          Input File"+
                "                                       Line Name                     Trace Range     Time Range"),
                5,5,640,20);

        // Opens each input file while the table is built, so every row already shows the file's
        // trace count and record length.
        Fpanel=new FilesPanel(files);
         Scroller = new JScrollPane(Fpanel);
        addComponent(jPanel1, Scroller, 0, 31, 650, 190);
        
        jPanel2.setLayout(null);
        
        BtRangeHelp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SampleExportDlg.this.BtRangeHelp_actionPerformed(e);
            }
        });
                
        jLabel1.setText("Select fields to export. One sample value per line of text.");
        
        // Default fields are line name, shotpoint, X, Y, time and sample value. CDP is off by
        // default.
        CkLname.setSelected(true);
        CkLname.setText("Line name from upper table");
        
        CkShotpoint.setSelected(true);
        CkShotpoint.setText("Shotpoint ");
        
        CkCdp.setSelected(false);
        CkCdp.setText("CDP");
        
        CkXcoord.setSelected(true);
        CkXcoord.setText("X Coordinate");
        
        CkYcoord.setSelected(true);
        CkYcoord.setText("Y Coordinate");
        
        CkTime.setSelected(true);
        CkTime.setText("Time = Sample number * sample rate");
        
        JLabel jLabel6=new JLabel("Divide sample rate from binary header by");
        
        CkSample.setSelected(true);
        CkSample.setText("Sample value                   Number of decimals ");
        CkSample.setActionCommand("Sample value  Number of decimals ");
        
        jLabel2.setText("Byte Location");
        
        jLabel3.setText("Format");
        
        // Default header byte locations. They are parsed as integers when Export is pressed and
        // are passed unchanged to Segy_2.ReadTraceValue.
        TfShotpoint.setText("17");
        
        TfCdp.setText("21");
        
        TfXcoord.setText("81");
        
        TfYcoord.setText("85");
        
        // Divisor applied to the binary header sample rate before time and sample indices are
        // computed. With a header rate of 2000 and this default, one sample spans 2.0 time units.
        TfTime.setText("1000");
        
        TfSample.setText("0");

        // Index 1 (32 bit integer) is the default for every header field. Indices 0 and 1 make the
        // export write the value as an integer, and any other index writes it with the chosen
        // number of decimals.
        CbShotpoint.setModel(new DefaultComboBoxModel(new String[] { "16 bit integer", "32 bit integer", "IBM float", "IEEE float", "8 bit integer", " " }));
        CbShotpoint.setSelectedIndex(1);
        
        CbCdp.setModel(new DefaultComboBoxModel(new String[] { "16 bit integer", "32 bit integer", "IBM float", "IEEE float", "8 bit integer", " " }));
        CbCdp.setSelectedIndex(1);
        
        CbXcoord.setModel(new DefaultComboBoxModel(new String[] { "16 bit integer", "32 bit integer", "IBM float", "IEEE float", "8 bit integer", " " }));
        CbXcoord.setSelectedIndex(1);
        
        CbYcoord.setModel(new DefaultComboBoxModel(new String[] { "16 bit integer", "32 bit integer", "IBM float", "IEEE float", "8 bit integer", " " }));
        CbYcoord.setSelectedIndex(1);
        
        jLabel4=new JLabel("Output file");
        
        BtBrowse=new MyButton("Browse","Pop up a file browser to select output file");
        BtBrowse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                SampleExportDlg.this.BtBrowseActionPerformed(evt);
            }
        });
        
        TfOutputFile=new MyTextField("");
        
        BtExport.setText("Export");
        BtExport.setToolTipText("Export sample data");
        BtExport.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt
            ) {
                SampleExportDlg.this.BtExportActionPerformed(evt);
            }
        });
        
        BtClose.setText("Close");
        BtClose.setToolTipText("Close this dialog");
        BtClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt
            ) {
                SampleExportDlg.this.BtCloseActionPerformed(evt);
            }
        });
        
 //--- Coordinates within the second panel	       
        addComponent(jPanel2,jLabel1,20,25,500,20);
        addComponent(jPanel2, BtRangeHelp, 455, 15, 120, 40);
        addComponent(jPanel2,CkLname,20,60,500,20);
        addComponent(jPanel2, CkShotpoint, 20, 100, 250, 24);
        addComponent(jPanel2,CkCdp,20,140,250,24);
        addComponent(jPanel2,CkXcoord,20,180,250,24);
        addComponent(jPanel2, CkYcoord, 20, 220, 250, 24);
        addComponent(jPanel2,CkTime,20,260,335,24);
        addComponent(jPanel2,jLabel6,90,280,335,20);
        addComponent(jPanel2,CkSample,20,320,340,24);
        
        addComponent(jPanel2,jLabel2,360,80,100,20);
        addComponent(jPanel2,jLabel3,460,80,100,20);
        addComponent(jPanel2, TfShotpoint, 360, 100, 60, 24);
        addComponent(jPanel2,TfCdp,360,140,60,24);
        addComponent(jPanel2,TfXcoord,360,180,60,24);
        addComponent(jPanel2,TfYcoord,360,220,60,24);
        addComponent(jPanel2,TfTime,360,280,60,24);
        addComponent(jPanel2, jLabel5, 460, 297, 280, 20);
        addComponent(jPanel2,TfSampleStep,460,320,60,24);
        addComponent(jPanel2,TfSample,360,320,60,24);
        
        addComponent(jPanel2,CbShotpoint,460,100,120,24);
        addComponent(jPanel2,CbCdp,460,140,120,24);
        addComponent(jPanel2,CbXcoord,460,180,120,24);
        addComponent(jPanel2,CbYcoord,460,220,120,24);
        
        addComponent(jPanel2, jLabel4, 200, 370, 400, 20);
        addComponent(jPanel2,BtBrowse,20,400,80,30);
        addComponent(jPanel2,TfOutputFile,110,400,450,24);
        
        addComponent(jPanel2,RbDelimiter,110,440,240,24);
        addComponent(jPanel2,RbColumnar,110,470,250,24);
        addComponent(jPanel2,TfDelimiter,360,440,60,24);
        
        addComponent(jPanel2, BtExport, 40, 525, 100, 40);
        addComponent(jPanel2, BtClose, 530, 525, 100, 40);
        
        addComponent(window,jPanel1,0,0,690,220);
        addComponent(window,jPanel2,0,221,690,590);

        // The preferred size is taken from the dialog size set above, so that setSize call has to
        // come first.
        window.setPreferredSize(new Dimension(getWidth()-20,getHeight()-25));
        Scroller = new JScrollPane(window);
         this.add(Scroller);
    }
    
    private void BtRangeHelp_actionPerformed(ActionEvent e) {
        new TrRangeDlg(this);
    }
    
    private void BtExportActionPerformed(ActionEvent evt) {
        ExportSamples(this);
    }
    
    private void BtCloseActionPerformed(ActionEvent evt) {
        this.setVisible(false);
    }
    
    /**
     * Starts the chooser in the stored export directory with a txt filter and copies whatever path
     * it returns into the output field. That path is read again only when Export is pressed.
     */
    private void BtBrowseActionPerformed(ActionEvent  evt){
        MyFileChooser chooser=new MyFileChooser(
                MyDirs.GetDirectory(MyDirectories.EXPORT_DIR),
                1,
                0,
                "Assign sample export output file",
                false);
        chooser.AddFilter(new String[]{"txt"},
                "text files, (*.txt)",true);
        TfOutputFile.setText(chooser.GetSelectedPath(this));
    }
    
    
    /**
     * Table of the input working sets. The five arrays are parallel, and index i in each one
     * refers to element i of the files vector.
     */
    private class FilesPanel extends JPanel{
        protected JCheckBox[] Export;
        protected MyTextField[] InputFile,TraceRange,LineName,TimeRange;
        
        private FilesPanel(Vector files) {
            super();
            int Nfiles=files.size();
            Export=new JCheckBox[Nfiles];
            InputFile=new MyTextField[Nfiles];
            TraceRange=new MyTextField[Nfiles];
            TimeRange=new MyTextField[Nfiles];
            LineName=new MyTextField[Nfiles];
            for (int i=0;i<Nfiles;i++){
                WorkingSet set=(WorkingSet)files.get(i);
                File f=set.GetFile();
                // Opened only to read the trace count and record length for the default ranges,
                // then closed before the next file.
                Segy_2 segy=new Segy_2(f,false);
                String fname=f.getPath();
                Export[i]=new JCheckBox();
                Export[i].setSelected(set.GetSelected());
                InputFile[i]=new MyTextField(fname);
                InputFile[i].setEditable(false);
                // Takes the default line name from the file name after the last separator, cut at
                // its first dot. For example, a path ending in line12.v2.sgy gives line12.
                fname=fname.substring(fname.lastIndexOf(File.separator)+1);
                if (fname.indexOf(".")!=-1)
                    fname=fname.substring(0, fname.indexOf("."));
                LineName[i]=new MyTextField(fname);
                // The default trace range covers every trace, and the default time range runs from
                // 0 to the record length. Both can be edited as text.
                TraceRange[i]=new MyTextField("1-"+String.valueOf(segy.NumberOfTraces()));
                TimeRange[i]=new MyTextField("0-"+segy.RecordLength());
                segy.SegyClose();
            }
            setLayout(null);
            // Rows are 30 pixels apart starting at Y=5, so the preferred height grows with the
            // file count and the scroll pane can show every row.
            setPreferredSize(new Dimension(620,Nfiles*30+5));
            int Y=5;
            for (int i=0;i<Nfiles;i++){
                addComponent(this,Export[i],5,Y,25,25);
                addComponent(this,InputFile[i],35,Y,250,25);
                addComponent(this,LineName[i],290,Y,150,25);
                addComponent(this,TraceRange[i],445,Y,90,25);
                addComponent(this,TimeRange[i],540,Y,80,25);
                Y+=30;
            }
        }
    }
    
    /**
     * Counts the checked rows. ExportSamples uses the count to size its compacted arrays.
     */
    private int GetNumSelected(){
        int num=0;
        for (int i=0;i<Fpanel.Export.length;i++){
            if(Fpanel.Export[i].isSelected())num++;
        }
        return num;
    }
    
    /**
     * Snapshot of every option, read on the event thread when the object is constructed. The
     * worker thread then uses fixed values even if the controls change during the export. Any
     * numeric field that is not an integer makes Integer.parseInt throw NumberFormatException, so
     * construction fails and no thread is started.
     */
    private class HeaderParms{

        private final boolean LineName,Shotpoint,Cdp,Xcoord,
                Ycoord,Time,Sample,Columnar;
        private final int SpByte,CdpByte,XcoordByte,YcoordByte,
                SampDivisor,Ndecimals,Step,SpFormat,CdpFormat,
                XcoordFormat,YcoordFormat;
        private final String Delimiter,Path;
        
        private HeaderParms (){
            LineName=CkLname.isSelected();
            Shotpoint=CkShotpoint.isSelected();
            Cdp=CkCdp.isSelected();
            Xcoord=CkXcoord.isSelected();
            Ycoord=CkYcoord.isSelected();
            Time=CkTime.isSelected();
            Sample=CkSample.isSelected();
            Columnar=RbColumnar.isSelected();
            // Columnar output uses a tab between fields, and the padded formats in run line the
            // fields up. Otherwise the delimiter is the user's text exactly as entered.
            if (Columnar){
                Delimiter="\t";
            }else{
                Delimiter=TfDelimiter.getText();
            }
            SpByte=Integer.parseInt(TfShotpoint.getText());
            CdpByte=Integer.parseInt(TfCdp.getText());
            XcoordByte=Integer.parseInt(TfXcoord.getText());
            YcoordByte=Integer.parseInt(TfYcoord.getText());
            SpFormat=CbShotpoint.getSelectedIndex();
            CdpFormat=CbCdp.getSelectedIndex();
            XcoordFormat=CbXcoord.getSelectedIndex();
            YcoordFormat=CbYcoord.getSelectedIndex();
            SampDivisor=Integer.parseInt(TfTime.getText());
            Ndecimals=Integer.parseInt(TfSample.getText());
            Step=Integer.parseInt(TfSampleStep.getText());
            Path=TfOutputFile.getText();
        }
    }
    
    /**
     * Copies only the checked rows into arrays indexed 0..nfiles-1 and keeps their order in the
     * table. For example, with rows 0 and 2 checked, row 2 ends up at index 1. The work runs on a
     * separate thread so the dialog stays responsive.
     */
    private void ExportSamples(SampleExportDlg jdlg){
        
        HeaderParms Parms=new HeaderParms();
        int nfiles=GetNumSelected();
        File[] Segys=new File[nfiles];
        String[] TraceRanges=new String[nfiles];
        String[] TimeRanges=new String[nfiles];
        String[] LineNames=new String[nfiles];
        int n=0;
        for (int i=0;i<Fpanel.Export.length;i++){
            if (!Fpanel.Export[i].isSelected()) continue;
            Segys[n]=new File(Fpanel.InputFile[i].getText());
            TraceRanges[n]=Fpanel.TraceRange[i].getText();
            LineNames[n]=Fpanel.LineName[i].getText();
            TimeRanges[n++]=Fpanel.TimeRange[i].getText();
        }
        
        SampExpThread sethrd=new SampExpThread(Parms,Segys,TraceRanges,TimeRanges);
        // Line names are assigned after construction, and run reads them only for files whose
        // index matches these arrays.
        sethrd.LineNames=LineNames;
        sethrd.start();
    }
    
    /**
     * Worker that writes every selected file into one output file. For each file it decodes and
     * checks the trace range, converts the time range to sample indices, then writes one line per
     * exported sample of each listed trace.
     */
    private class SampExpThread extends Thread{
        HeaderParms Parms;
        File[] Segys;
        String[] TraceRanges,TimeRanges,LineNames;
        
        private SampExpThread(HeaderParms parms, File[] segys, String[] traces,
                String[] times){
            Parms=parms;
            Segys=segys;
            TraceRanges=traces;
            TimeRanges=times;
        }
        
        @Override
        public void run(){
            int Nfiles=Segys.length;
            // Integer fields use %d and float fields use the chosen decimal count. In columnar
            // mode the widths are padded to 12 and 15 characters.
            MyFormat fmtd=new MyFormat("%d");
            MyFormat fmtf=new MyFormat("%."+Parms.Ndecimals+"f");
            if(Parms.Columnar){
                fmtd=new MyFormat("%12d");
                fmtf=new MyFormat("%15."+Parms.Ndecimals+"f");
            }
            int tbar=0;
            // With several files, bar 0 tracks files and bar 1 (tbar) tracks traces. With a single
            // file, one bar is created and tbar stays 0.
            if (Nfiles>1){
                tbar=1;
                ProgMon=new MyProgressMonitor( Fpanel, 2,
                        "Export Sample values to text file");
                ProgMon.SetRange(0,0,Nfiles);
                ProgMon.ShowBar(0,true);
            }else{
                ProgMon=new MyProgressMonitor( Fpanel, 1,
                        "Export Sample values to text file");
            }
            ProgMon.setVisible(true);
            try{
                // One output file receives the lines of every selected input, in table order.
                // Creating the stream truncates any existing file at that path.
                PrintWriter smpexp=new PrintWriter(new FileOutputStream(new File(Parms.Path)));
                for (int i=0;i<Nfiles;i++){
                    if (Nfiles>1){
                        ProgMon.SetString(0,new String("Writing file "+
                                Segys[i].getName()));
                        ProgMon.SetValue(0,i+1);
                    }
                    // Opens the file with the flag true, whereas FilesPanel opens it with false.
                    // The file is closed at the end of each file or on early return.
                    Segy_2 segy=new Segy_2(Segys[i],true);
                    MyIntArray TraceRange=DecodeTraceRange(segy,
                            TraceRanges[i],MyDirs.GetDirectory(MyDirectories.HUGE_ARRAY_DIR));
                    // Only trace numbers above the file's trace count are rejected. On rejection
                    // the whole export stops and earlier files' lines stay in the output.
                    if (!CheckRange(segy,TraceRange,Fpanel)){
                        segy.SegyClose();
                        TraceRange.Close();                        
                        interrupt();
                        ProgMon.setVisible(false);
                        smpexp.close();
                        return;
                    }
                    int nsamps=segy.SamplesPerTrace();
                    int fcode=segy.FormatCode();
                    // Example: with a header rate of 2000, a divisor of 1000 and a time range of
                    // 0-1000, srate is 2.0. start becomes 0 and is raised to 1, end becomes 500
                    // and is capped at the trace's sample count, so samples 1 to 500 are written
                    // with times 2 to 1000.
                    double srate=(double)segy.SampleRate()/Parms.SampDivisor;// the local sampling rate
                    String[] tokens=TimeRanges[i].split("-");
                    int start=Integer.parseInt(tokens[0]);// the start of the requested time range
                    int end=Integer.parseInt(tokens[1]);// the end of the time range
                    // Compound division on an int truncates the double result, so a time that does
                    // not fall on a sample rounds down to the earlier sample index.
                    start/=srate;
                    // Sample indices are 1-based here and are read as samps[first-1] below, so a
                    // start of 0 has to become 1.
                    if(start==0)start=1;
                    end/=srate;
                    end=(end>segy.SamplesPerTrace())?
                            segy.SamplesPerTrace():end;

                    ProgMon.SetIndeterminate(tbar, false);
                    ProgMon.ShowBar(tbar, true);
                    ProgMon.setVisible(true);
                    ProgMon.SetRange(tbar, 0, TraceRange.GetSize());
                    for (int t=0;t<TraceRange.GetSize();t++) {
                        // Range entries are trace numbers in the order the range string listed
                        // them, including repeats and reversed runs.
                        int tr=TraceRange.Get(t);
                        segy.ReadTrace(tr);
                        // All four header values are read for every trace, whichever fields are
                        // switched on. The format index tells ReadTraceValue how to decode the
                        // bytes at each location.
                        double sp=segy.ReadTraceValue(Parms.SpByte,Parms.SpFormat);
                        double cdp=segy.ReadTraceValue(Parms.CdpByte,Parms.CdpFormat);
                        double x=segy.ReadTraceValue(Parms.XcoordByte,Parms.XcoordFormat);
                        double y=segy.ReadTraceValue(Parms.YcoordByte,Parms.YcoordFormat);
                        float[] samps=new float[nsamps];
                        segy.ReadTraceSamples(samps, fcode);
                        // Walks the sample indices from start to end in steps of Step. With a step
                        // of 2, the range 1-500 writes samples 1, 3, 5 and so on up to 499.
                        int first=start;
                        while(first<=end){
                            String str="";
                            // Every field after this one is preceded by the delimiter, so a line
                            // without the line name begins with a delimiter.
                            if(Parms.LineName){
                                str=LineNames[i].trim();
                            }                        
                            if (Parms.Shotpoint) {
                                // The integer-or-float choice comes from the combo box as it is
                                // now, not from Parms.SpFormat. Changing that combo during an
                                // export affects how the shotpoint is written.
                                int fmt=CbShotpoint.getSelectedIndex();
                                if(fmt==1||fmt==0){
                                    int isp=(int)sp;
                                    str=str+Parms.Delimiter+fmtd.format(isp);
                                }else{
                                    str=str+Parms.Delimiter+fmtf.format(sp);
                                }
                            }                        
                            if (Parms.Cdp){
                                if(Parms.CdpFormat==1||Parms.CdpFormat==0){
                                    int icdp=(int)cdp;
                                    str=str+Parms.Delimiter+fmtd.format(icdp);
                                }else{
                                    str=str+Parms.Delimiter+fmtf.format(cdp);
                                }
                            }                        
                            if (Parms.Xcoord){
                                if(Parms.XcoordFormat==1||Parms.XcoordFormat==0){
                                    int ix=(int)x;
                                    str=str+Parms.Delimiter+fmtd.format(ix);
                                }else{
                                    str=str+Parms.Delimiter+fmtf.format(x);
                                }
                            }                        
                            if (Parms.Ycoord){
                                if(Parms.YcoordFormat==1||Parms.YcoordFormat==0){
                                    int iy=(int)y;
                                    str=str+Parms.Delimiter+fmtd.format(iy);
                                }else{
                                    str=str+Parms.Delimiter+fmtf.format(y);
                                }
                            }
                            if (Parms.Time)
                                str=str+Parms.Delimiter+fmtd.format((int)(first*srate));
                            if (Parms.Sample)
                                str=str+Parms.Delimiter+fmtf.format(samps[first-1]);
                            first+=Parms.Step;
                            smpexp.println(str);
                        }
                        // Progress is updated only on trace numbers that are multiples of 100, and
                        // the bar value is that trace number rather than the loop position.
                        if(tr%100==0){
                            ProgMon.SetString(tbar,new String("Exporting trace "+
                                    tr));
                            ProgMon.SetValue(tbar,tr);
                        }
                        // Cancelling sets this thread's interrupt flag, and the check just after
                        // it ends the export after the current trace. Lines already written stay
                        // in the output stream.
                        if(ProgMon.IsCancelled())Thread.currentThread().interrupt();
                        if (isInterrupted()){
                            ProgMon.setVisible(false);
                            JOptionPane.showMessageDialog(Fpanel,
                                    "Sample export halted by user",
                                    "SampleExportDlg", JOptionPane.INFORMATION_MESSAGE);
                            segy.SegyClose();
                            TraceRange.Close();
                            return;
                        }
                    }
                    segy.SegyClose();
                    TraceRange.Close();
                }
                smpexp.flush();
                smpexp.close();
                ProgMon.setVisible(false);
            }
            catch (IOException ioe){
                ProgMon.setVisible(false);
                JOptionPane.showMessageDialog(Fpanel,
                        "IO Exception. Export halted",
                        "SampleExportDlg", JOptionPane.INFORMATION_MESSAGE);
            }
            // Shown after the try block on every path that reaches this line, including after an
            // IOException has been reported.
            JOptionPane.showMessageDialog(Fpanel,
                    "Sample export complete",
                    "SampleExportDlg", JOptionPane.INFORMATION_MESSAGE);
        }
        
        /**
         * Builds the ordered list of trace numbers for one file. Text is upper-cased and END is
         * replaced by the file's trace count, so 1-end and 1-END give the same result.
         * Comma-separated tokens are each decoded by GetRange and appended in order, duplicates
         * kept, and each temporary array is closed after it is appended. Text that is not a valid
         * range makes Integer.parseInt throw inside GetRange.
         */
        public MyIntArray DecodeTraceRange(Segy_2 segy, String buff, File dir) {
            MyIntArray Range=null;
            buff=buff.toUpperCase();
            buff=buff.replaceAll("END", String.valueOf(segy.NumberOfTraces()));
            int indx = buff.indexOf(44);
            String str=buff;
            if (indx == -1) {
                Range=GetRange(str,dir);
            } else {
                String[] tokens=str.split(",");
                for (int i=0;i<tokens.length;i++){
                    if (Range==null) {
                        Range=GetRange(tokens[i],dir);
                    }else{
                        MyIntArray SubRange=GetRange(tokens[i],dir);
                        Range.AddArray(SubRange);
                        SubRange.Close();
                    }
                }
            }
            Range.Flush();
            return Range;
        }
        
        /**
         * Decodes one token: an optional repeat count after its marker, then an optional step
         * after another marker, then one trace number or a start and end separated by a dash. The
         * repeat count is cut out of the text and the rest is rebuilt, so the step and range
         * parsing that follows sees the token without it.
         */
        private MyIntArray GetRange(String buff,File dir){
            int incr = 1;
            int indx = buff.indexOf(82);
            int repeat;
            if (indx != -1) {
                String b=buff;
                if (b.indexOf(45)!=-1)
                    b=b.substring(0,b.indexOf(45)).trim();
                repeat = Integer.parseInt(b.substring(indx + 1));
                b = buff.substring(0, indx);	// save the buffer contents preceeding the 'r'
                if(buff.indexOf(45)!=-1)
                    b=b+buff.substring(buff.indexOf(45));
                buff = b;
            } else {
                repeat = 1;
            }
            indx=buff.indexOf(42);
            if(indx!=-1){
                incr=Integer.parseInt(buff.substring(indx+1));
                buff=buff.substring(0,indx);
            }
            indx = buff.indexOf(45);
            if (indx == -1) {
                MyIntArray Range = new MyIntArray(repeat,dir);
                int v=Integer.parseInt(buff);
                // A single trace number is stored repeat times, so a repeat of 3 on trace 7 gives
                // 7, 7, 7.
                for (int i = 0; i < repeat; i++)
                    Range.Put(v,i);
                Range.Flush();
                return Range;
            } else {
                String str = buff.substring(0, indx);
                int start = Integer.parseInt(str);
                str = buff.substring(indx + 1);
                int end = Integer.parseInt(str);
                int n=0;
                MyIntArray Range;
                // For a descending range the step is made negative and the size still comes out
                // positive. For start 150, end 1 and step 2: (1-150)/-2 truncates to 74, plus 1
                // gives 75 entries per repeat, covering 150, 148 down to 2.
                if (end < start) {
                    incr *= -1;
                    Range = new MyIntArray(((end-start)/incr+1)*repeat,dir);
                    for (int tr = start; tr >= end; tr += incr) {
                        for (int r=0;r<repeat;r++)
                            Range.Put(tr,n++);
                    }
                }else{
                    // Ascending size example: start 1, end 150, step 2 gives 149/2 = 74, plus 1
                    // gives 75 entries, covering 1, 3 up to 149. Each trace is written repeat
                    // times in a row.
                    Range = new MyIntArray(((end-start)/incr+1)*repeat,dir);
                    for (int tr = start; tr <= end; tr += incr) {
                        for (int r=0;r<repeat;r++)
                            Range.Put(tr,n++);
                    }
                }
                Range.Flush();
                return Range;
            }
        }
        
        /**
         * Checks every entry against the file's trace count and reports the first one that is too
         * large. It returns false at that point and true when no entry exceeds the count.
         */
        public boolean CheckRange(Segy_2 segy,MyIntArray Range,JPanel dlg) {
            for (int i = 0; i < Range.GetSize(); i++) {
                int t = Range.Get(i);
                if (t > segy.NumberOfTraces()) {
                    JOptionPane.showMessageDialog(dlg,
                            new String("Trace " + t + " does not exist on input SEGY file "
                            + segy.GetFilePath()), "SampleExportDlg",
                            JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
            }
            return true;
        }
    }
    
    /**
     * Modeless child dialog that only shows example range strings for the trace range column and a
     * Close button that hides it.
     */
    private class TrRangeDlg extends JDialog{
        private JLabel jLabel1, jLabel2, jLabel3, jLabel4, jLabel5,
                jLabel6,jLabel7,jLabel8,jLabel9,jLabel10,jLabel11,
                jLabel12,jLabel13,jLabel14,jLabel15,jLabel16,
                jLabel17,jLabel18,jLabel19,jLabel20,jLabel21,
                jLabel22,jLabel23,jLabel24,jLabel25;
        private JButton BtClose;
        private JPanel contentPane;

        public TrRangeDlg(JDialog d) {
            super(d);
            initializeComponent();
            this.setModal(false);
            this.setLocationRelativeTo(d);
            this.setVisible(true);
        }

        private void initializeComponent() {
            jLabel1=new JLabel("To export from all the traces in a file of 150 traces");
            jLabel2=new JLabel("1-150");
            jLabel3=new JLabel("1-END");
            jLabel4=new JLabel("1-end");
            jLabel5=new JLabel("To export from only the first 100 traces");
            jLabel6=new JLabel("1-100");
            jLabel7=new JLabel("To export from the traces in reverse order");
            jLabel8=new JLabel("150-1");
            jLabel9=new JLabel("END-1");
            jLabel10=new JLabel("To export from every other trace");
            jLabel11=new JLabel("1-150*2");
            jLabel12=new JLabel("1-END*2");
            jLabel20=new JLabel("Export from individual traces and trace ranges");
            jLabel21=new JLabel("1,3,5,7,8-145,147,149,150");
            BtClose=new JButton("Close");
            BtClose.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){TrRangeDlg.this.BtClose_actionPerformed(e);}
            });
            contentPane=(JPanel)getContentPane();
            contentPane.setLayout(null);
            addComponent(contentPane,jLabel1,35,19,387,18);
            addComponent(contentPane,jLabel2,35,39,220,18);
            addComponent(contentPane,jLabel3,35,56,263,18);
            addComponent(contentPane,jLabel4,35,74,260,18);
            addComponent(contentPane,jLabel5,35,102,322,18);
            addComponent(contentPane,jLabel6,35,120,147,18);
            addComponent(contentPane,jLabel7,35,148,279,18);
            addComponent(contentPane,jLabel8,35,170,174,18);
            addComponent(contentPane,jLabel9,35,190,201,18);
            addComponent(contentPane,jLabel10,35,219,232,18);
            addComponent(contentPane,jLabel11,35,240,143,18);
            addComponent(contentPane,jLabel12,35,257,184,18);
            addComponent(contentPane,jLabel20,35,286,312,18);
            addComponent(contentPane,jLabel21,35,311,241,18);
            addComponent(contentPane,BtClose,170,356,83,28);
            setTitle("Trace Range Options");
            setSize(new java.awt.Dimension(453,420));
        }
        
        private void BtClose_actionPerformed(ActionEvent e){
            setVisible(false);
        }
    }
    
/*------------------------------------------------------------------------------
 * 
 * Utility to add components to a container at fixed positions (no layout manager)
 * 
 ------------------------------------------------------------------------------*/
    
    private void addComponent(Container container,Component c,int x,int y,int width,int height){
        // Bounds must be set explicitly because every container passed here has a null layout, and
        // a component without bounds would have zero size and not be seen.
        c.setBounds(x, y, width, height);
        container.add(c);
    }
}

/*
 * Shifts the X and Y coordinates stored in SEG-Y trace headers between NAD27 and NAD83, in the
 * direction chosen by the constructor flag. Pressing Convert or Preview copies the byte positions,
 * sample format and UTM zone index from the controls into shared fields. Preview runs the
 * conversion on up to 100 traces of the first file and lists the old and new values. Convert
 * starts a NadCvtTask background worker that rewrites every trace of every writable file. Each
 * point goes from UTM to latitude and longitude, through a Canadian or U.S. datum shift, then back
 * to UTM, with optional unit scaling before and after; progress and cancellation pass between the
 * worker and a ProgressMonitor through property-change events.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyErrorList;
import MyUtils.MyFormat;
import MyUtils.MyTextField;
import MyUtils.MyUncaughtExceptionHandler;
import MyUtils.MyUrl;
import MyUtils.Xys;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Vector;
import java.util.concurrent.CancellationException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** SegyNadDlg

    NAD27 / NAD83 conversion of trace header XYs, with preview

*/


public class SegyNadDlg extends JDialog {

    //data formats
    public static final int SHORT_INT   =    0;
    /**
     * Format codes 0 to 4 are in the same order as the entries of the format combo box, so the
     * box's selected index is used directly as the format code for Segy_2 reads and writes.
     */
    public static final int LONG_INT    =    1;
    public static final int IBM_FLOAT   =    2;
    public static final int IEEE_FLOAT  =    3;
    public static final int SINGLE_BYTE =    4;
    public static final int EBCDIC      =    5;
    public static final int ASCII       =    6;
    public static final int SEISX       =    7;

    //SEG-Y file sections
    public static final int EBCHEAD=    0;
    public static final int BINARY=     1;
    /**
     * TRACE is the only section code used in this dialog; every read and write targets a trace
     * header, addressed by a 1-based trace number.
     */
    public static final int TRACE=      2;
    public static final int SAMPLES=    3;
    public static final int BLANK=      4;

    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabel10;
    private JLabel LbScalar;
    private JLabel LbScalar2;

    private JCheckBox CkRestoreUnits;

    private JTextArea Header;
    private MyTextField TfXbyte,TfYbyte,TfScalar;

    private MyComboBox CbFormat;

    private JRadioButton RbCanada,RbConus,RbAlaska;
    private ButtonGroup BtGrp;

    private JRadioButton RbMetres,RbFeet;
    private ButtonGroup BtGrp2;

    private MyButton BtConvert,BtHelp,BtPreview,BtCancel;

    private JPanel contentPane;

    /**
     * These two texts are shown above and below the "To" label, in an order that depends on
     * Forward.
     */
    private String Nad27="NAD27 Clarke 1866 Ellipsoid";
    private String Nad83="NAD83 GRS 1980 Ellipsoid ";

    private MyComboBox CbUtmZone;

    //Variables
    public int Xbyte,Ybyte,Format;
    /**
     * Xbyte, Ybyte, Format and Zone are copied from the controls when Convert or Preview is
     * pressed, then read by the worker thread and the preview. Zone is the selected index of the
     * UTM zone combo box, passed to Xys as it is.
     */
    int Zone;
    private MeldeBex_2 Defaults;


    private ProgressMonitor ProgMon;
    private HistoryCollection Histories;
    private Vector SegyFiles;
    /**
     * Passed to Histories.GetHistory each time a file's history is fetched.
     */
    private boolean AllowUndo;
    /**
     * When true, each converted file gets its edit flag set, using the default text header format.
     */
    private boolean EditFlag;


    private ObvaLix_2 MyParent;

    /**
     * True for NAD27 to NAD83, false for the reverse. It selects the labels, the history text, the
     * ellipsoid codes and the shift direction.
     */
    protected boolean Forward;

    /**
    * @param parent: ObvaLix
    *
    * @param files: Vector of files to update
    *
    * @param histories: Collection of Histories, one for each file
    *
    * @param flag: if true, edit flag will be set
    *
    * @param IeeeFloat: if true, IEEE float format is preselected
    *
    * @param allowundo: if true, undo button will be added to history
    *
    * @param dflts: default values
    *
    * @param nad27: if true, NAD 27 to 83, if false, NAD 83 to 27
    */
    public SegyNadDlg(ObvaLix_2 parent, Vector files, HistoryCollection histories, boolean flag, boolean IeeeFloat,
                      boolean allowundo, MeldeBex_2 dflts, boolean nad27)
    {

        super();

        // The flags and collections are stored before the controls are built, because
        // initializeComponent reads Forward and Defaults.
        Forward=nad27;
        MyParent=parent;
        SegyFiles=files;
        Histories=histories;
        AllowUndo=allowundo;
        Defaults=dflts;
        EditFlag=flag;
        

        initializeComponent(IeeeFloat);

        setLocationRelativeTo(MyParent.GetBottomStatus());
        // The dialog is shown from inside the constructor, so creating the object is enough to
        // open it.
        setVisible(true);
    }

    /**************************************************************************************/
    private void initializeComponent(boolean IeeeFloat)
    {
        jLabel2 = new JLabel("To");
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel9 = new JLabel("Coordinates to be NAD shifted are in");

        // If none of the region buttons ends up selected, both the canada and Alaska flags read
        // false later, and the conversion takes the continental U.S. branch.
        RbCanada = new JRadioButton ("Canada", Defaults.GetIeeeFloatCode()==6);
        RbConus = new JRadioButton ("Continental U.S.", Defaults.GetIeeeFloatCode()==5);
        RbAlaska = new JRadioButton ("Alaska", Defaults.GetIeeeFloatCode()==5);
        BtGrp=new ButtonGroup();BtGrp.add(RbCanada);
        BtGrp.add(RbConus);
        BtGrp.add(RbAlaska);

        jLabel8 = new JLabel("Utm Zone");
        jLabel3 = new JLabel("X Byte");
        jLabel4 = new JLabel("Y Byte");
        jLabel5 = new JLabel("Format");

        LbScalar = new JLabel("Scale XYs by ");
        LbScalar2 = new JLabel("( 1.0 = No Scaling )");

        TfXbyte=new MyTextField(String.valueOf(Defaults.GetXByte()));
        TfYbyte=new MyTextField(String.valueOf(Defaults.GetYByte()));
        TfScalar=new MyTextField("1.0");

        String Formats[]=
        {
            "16 bit integer",
            "32 bit integer",
            "IBM float",
            "IEEE float",
            "8 bit integer",
        };

        // The box starts at the stored X format; when the IEEE flag is set, it is overridden with
        // index 3.
        CbFormat=new MyComboBox(Formats,Defaults.GetXFormat());
        if(IeeeFloat) CbFormat.setSelectedIndex(IEEE_FLOAT);


        jLabel10=new JLabel("Trace header UTM coordinates are in ");
        RbMetres=new JRadioButton("Metres",true);
        AddRadioListener(RbMetres);
        RbFeet=new JRadioButton("Feet");
        AddRadioListener(RbFeet);
        BtGrp2=new ButtonGroup();
        BtGrp2.add(RbMetres);
        BtGrp2.add(RbFeet);

        CbUtmZone=Xys.GetCmrdComboBox(10);

        CkRestoreUnits=new JCheckBox("Restore original Units ( If applying scalar )",false);

        JLabel Lb12=new JLabel("This function uses GeoTools libraries for coordinate conversions");
        // This label and the link below are placed in the layout but stay hidden.
        Lb12.setVisible(false);

        JEditorPane hyplnk=new JEditorPane("text/html", "<a href=\"http://geotools.org\">http://geotools.org</a>");
        hyplnk.setEditable(false);
        hyplnk.setOpaque(false);
        hyplnk.addHyperlinkListener(new HyperlinkListener()
        {
            public void hyperlinkUpdate(HyperlinkEvent hle)
            {
                // Activating the link opens it in the system browser through Desktop; an
                // IOException from launching the browser is ignored.
                if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType()))
                {
                    try {Desktop.getDesktop().browse(URI.create(hle.getURL().toString()));}
                    catch(IOException e) {}
                }
            }
        });
        hyplnk.setVisible(false);


        BtConvert=new MyButton("Convert");
        BtCancel=new MyButton("Cancel");

        contentPane = (JPanel)this.getContentPane();

        // The upper label names the source datum and the lower label names the target datum.
        if(Forward)
        {
            jLabel6.setText(Nad27);
            jLabel7.setText(Nad83);
        }
        else
        {
            jLabel6.setText(Nad83);
            jLabel7.setText(Nad27);
        }

        BtConvert.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {Bt_actionPerformed(e,true );}
            }
        );

        BtHelp=new MyButton("Help");
        BtHelp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {BtHelp_actionPerformed(e);}
        }
        );

        BtPreview=new MyButton("Preview","Check for valid UTM conversion without altering header values");
        BtPreview.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {BtPreview_actionPerformed(e);}
        }
        );

        BtCancel.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {Bt_actionPerformed(e,false );}
            }
        );

        // With a null layout, every control needs explicit bounds, which addComponent sets before
        // adding it; a control added without bounds has zero size and does not show.
        contentPane.setLayout(null);
        addComponent(contentPane, jLabel6, 180,   5, 383,  20);
        addComponent(contentPane, jLabel2, 265,  25, 383,  20);
        addComponent(contentPane, jLabel7, 180,  45, 383,  20);
        addComponent(contentPane, jLabel9, 180,  75, 400,  20);
        addComponent(contentPane, RbCanada,200, 100, 400,  20);
        addComponent(contentPane, RbConus, 200, 120, 400,  20);
        addComponent(contentPane, RbAlaska,200, 140, 400,  20);
        addComponent(contentPane, jLabel3,  29, 180,  60,  18);
        addComponent(contentPane, jLabel4,  29, 224,  60,  18);
        addComponent(contentPane, jLabel5, 215, 200,  50, 18);

        addComponent(contentPane, TfXbyte,  89, 180, 100,  22);
        addComponent(contentPane, TfYbyte,  89, 223, 100,  22);
        addComponent(contentPane,CbFormat, 280, 199, 180,  22);

        addComponent(contentPane, LbScalar, 29, 260, 120,  18);
        addComponent(contentPane, TfScalar,120, 260,  60,  22);
        addComponent(contentPane,LbScalar2,200, 260, 200,  18);

        addComponent(contentPane,CkRestoreUnits, 29, 300, 360,  22);

        addComponent(contentPane, jLabel10, 29, 350, 250,  20);
        addComponent(contentPane, RbMetres, 290, 340, 200, 20);
        addComponent(contentPane, RbFeet,   290, 360, 200, 20);

        addComponent(contentPane, jLabel8,  215, 410,  387, 22);

        addComponent(contentPane, CbUtmZone, 89, 440,  387, 22);

        addComponent(contentPane, Lb12,    30, 480, 450,  20);
        addComponent(contentPane, hyplnk,  30, 505, 400,  20);

        addComponent(contentPane,BtConvert,20, 550, 100, 40);

        addComponent(contentPane,BtPreview,150, 550, 100, 40);

        addComponent(contentPane,BtHelp,280, 550, 100, 40);

        addComponent(contentPane,BtCancel,410, 550, 100, 40);

        this.setTitle("NAD Conversion of Trace Header XYs");
        this.setSize(new Dimension(550, 640));
    }
    private void addComponent(Container container,Component c,int x,int y,int width,int height)
    {

        c.setBounds(x,y,width,height);
        container.add(c);

    }
    private void AddRadioListener(JRadioButton but) {

        but.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Feet input forces a 0.3048 scalar and unit restoring in NadConvert, so the
                    // scalar field and the restore box can only be edited while Metres is
                    // selected.
                    TfScalar.setEnabled(RbMetres.isSelected());
                    CkRestoreUnits.setEnabled(RbMetres.isSelected());
                }
            }
        );
    }

    /**********************************************************************************/
    private void Bt_actionPerformed(ActionEvent e,boolean ok){

        // Convert (ok true) reads the controls and starts the conversion; Cancel only hides the
        // dialog.
        if(ok)
        {
            // parseInt throws NumberFormatException on non-integer byte text, before any file is
            // opened.
            Xbyte=Integer.parseInt(TfXbyte.getText());
            Ybyte=Integer.parseInt(TfYbyte.getText());
            Format=CbFormat.getSelectedIndex();
            Zone=CbUtmZone.getSelectedIndex();

            NadConvert();
        }

        else this.setVisible(false);
    }
    /*********************************************************************************/
    private void BtHelp_actionPerformed(ActionEvent e)
    {
        new MyUrl("obvalix","edit","nadshift");

    }
    /*********************************************************************************/
    private void BtPreview_actionPerformed(ActionEvent e)
    {
        // The same four fields are set here as in Convert, so the preview uses exactly what a
        // conversion would use.
        Xbyte=Integer.parseInt(TfXbyte.getText());
        Ybyte=Integer.parseInt(TfYbyte.getText());
        Format=CbFormat.getSelectedIndex();
        Zone=CbUtmZone.getSelectedIndex();

        // Only the first file in the list is previewed, through its own handle that is closed
        // afterwards; no header value is written.
        Segy_2 segy=new Segy_2((File)SegyFiles.get(0),true);
        PreviewNad83Convert(segy, Defaults);
        segy.SegyClose();

        UpdateDefaults();       //update this LAST

    }
    /*****************************************************************************/
    private void NadConvert()
    {
        ProgMon=new ProgressMonitor(MyParent,  "NAD conversion", null, 0, 100);                 //progress monitor

        double Scalar;

        if(RbFeet.isSelected())
        {
            // Feet become metres with 0.3048, and the restore box is ticked so results go back in
            // feet: 1000 ft becomes 304.8 m for the shift, and the shifted metres are then divided
            // by 0.3048.
            Scalar=0.3048;
            CkRestoreUnits.setSelected(true);
        }
        else    Scalar=Double.parseDouble( TfScalar.getText());


        short HdrScalar=1;
        boolean WriteScalar=false;

        // A scalar other than 1.0 asks, through WriteXyScalarDlg, whether to store a header scalar
        // and which one; otherwise HdrScalar stays 1 and nothing is stored.
        if(Scalar!=1.0)                                                                         //write scalar value to headers (Option)
        {
            WriteXyScalarDlg dlg=new WriteXyScalarDlg(MyParent);
            WriteScalar=dlg.WriteScalar();
            if(WriteScalar) HdrScalar=dlg.GetScalar();
        }


        final NadCvtTask task =new NadCvtTask(Scalar,HdrScalar,WriteScalar);

        // The monitor's cancel button is checked only when a progress event arrives. Cancelling
        // the task makes done() receive a CancellationException.
        task.addPropertyChangeListener(                                                         //Progress monitor listener
            new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt) {

                    if ("progress".equals(evt.getPropertyName())) {

                        if ( ProgMon.isCanceled() )   task.cancel(true);

                        ProgMon.setProgress((Integer) evt.getNewValue());
                    }
                }
            }
        );
        task.execute();
    }
    /***********************************************************************************************************/
    class NadCvtTask extends SwingWorker<Void, Integer>
    {
        /**
         * Count is the number of traces converted so far across all files. NumTraces is the total
         * over the writable files and is the denominator for progress.
         */
        private int Count,NumTraces;
        private double Scalar;
        private short HdrScalar;
        private boolean WriteScalar;

        private NadCvtTask(double scalar,short hscalar,boolean wscalar)
        {
            Scalar=scalar;
            HdrScalar=hscalar;
            WriteScalar=wscalar;
        }

        /*******************************************************************************************************/
        @Override
        public Void doInBackground() throws Exception
        {
            Segy_2 segy=null,segyin,segyout;
            History hist;
            boolean canada;

            Count=0;

            // Counting opens every file once beforehand and leaves out read-only files, matching
            // the files skipped in the loop below.
            NumTraces=GetNumTraces();                                      //get total number of traces

            String histr="Convert NAD27 to NAD83";
            if(!Forward) histr="Convert NAD83 to NAD27";

            // A single-point Xys is reused for every trace, so each trace overwrites point 0.
            Xys xys=new Xys(1,new File(Defaults.GetHugeArrayDir()));

            int pos=1;
            String shiftpath=MyParent.GetJarPath();

            boolean Alaska=RbAlaska.isSelected();
            canada=RbCanada.isSelected();

            for(int i=0;i<SegyFiles.size();i++)
            {
                segy=new Segy_2((File)SegyFiles.get(i),true);

                // A read-only file is closed and skipped. Choosing Cancel (index 1) stops the
                // whole task, and files converted earlier stay converted. Closing the option box
                // returns -1 and acts like Continue.
                if(segy.IsReadOnly())
                {
                    segy.SegyClose();

                    Object options[]={"Continue","Cancel"};

                    int opt=JOptionPane.showOptionDialog(MyParent,
                           "File  "+segy.GetFilePath()+" is read-only."+"\n"+"Skip this file and continue or cancel edit operation.",
                           "Warning",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.WARNING_MESSAGE,
                            null,
                            options,
                            options[0]);

                    if(opt==1)
                    {
                        cancel(true);
                        return null;
                    }

                 }
                else
                {
                    // Reads go through segyin and writes through segyout, two separate handles on
                    // the same path. The handle segy is used for the trace count, the history and
                    // the flags.
                    segyin =new Segy_2(segy.GetFilePath(),true);                        //input segy file
                    segyout=new Segy_2(segy.GetFilePath(),true);                        //output segy file

                    //create new history for input file
                    hist=null;
                    // The operation is recorded in the file's history before any trace changes. If
                    // the history reports cancellation, the task ends before writing anything.
                    hist=Histories.GetHistory(segy.GetFilePath(),AllowUndo);
                    hist.AddOperation(histr, segy, null);

                    if(hist.IsCancelled())
                    {
                        cancel(true);
                        ProgMon.close();
                        return null;
                    }

                    double x,y;                                             //current values
                    int ntr=segy.NumberOfTraces();                          //number of traces

                    for(int t=0;t<ntr;t++)
                    {
                        // Once the task is cancelled, the remaining traces of this file are passed
                        // over without being read.
                        if(!isCancelled() )
                        {
                           x=segyin.ReadSegyValue(TRACE,Format,Xbyte,t+1 );
                           y=segyin.ReadSegyValue(TRACE,Format,Ybyte,t+1 );

                            xys.SetXY(x, y, 0);
                            // The scalar turns header units into metres. For example, with
                            // decimetre headers and scalar 0.1, 5000000 becomes 500000 before the
                            // conversion.
                            if(Scalar!=1.0) xys.ScaleXys(Scalar);

                            // The ellipsoid code used to leave UTM is the one used to re-enter UTM
                            // in the other direction, so the inverse and forward projections use
                            // different ellipsoids depending on Forward.
                            int ellipsoid=2;
                            if(!Forward) ellipsoid=9;

                            // A failed UTM inversion closes both handles and cancels the task,
                            // leaving earlier traces already rewritten.
                            if(!xys.FromUtmsToLatLon(Zone, false, ellipsoid))
                            {
                                JOptionPane.showMessageDialog(MyParent, "Coordinates do not convert to lat longs", "NAD83Conversion", JOptionPane.ERROR_MESSAGE);
                                segyin.SegyClose();
                                segyout.SegyClose();
                                cancel(true);
                                return null;
                            }

                            // Canada uses NadShift; any other region uses NadConShift with the
                            // Alaska flag. Both take the path from the parent's GetJarPath, and a
                            // failure closes only the resource of the shift that was tried.
                            if(canada)
                            {
                                if(!xys.NadShift(shiftpath,Forward))
                                {
                                     xys.CloseGsf();
                                     cancel(true);
                                     return null;
                                }
                            }
                            else if(!xys.NadConShift(shiftpath,Forward,Alaska))
                            {
                                 xys.CloseNadCon();
                                 cancel(true);
                                 return null;
                            }

                            if(Forward) ellipsoid=9;
                            else        ellipsoid=2;

                            xys.FromLatLonToUtms(Zone,false,ellipsoid);
                            // Dividing by the same scalar returns the values to header units; for
                            // example, 500000 m with scalar 0.1 is written as 5000000.
                            if(CkRestoreUnits.isSelected() )    xys.ScaleXys(1.0/Scalar);

                            // New values are written in the same format and at the same byte
                            // positions they were read from.
                            segyout.WriteSegyValue(xys.GetX(0), TRACE, Format,Xbyte, t+1);
                            segyout.WriteSegyValue(xys.GetY(0), TRACE, Format,Ybyte, t+1);

                            if(ProgMon.isCanceled()  )
                            {
                                segyin.SegyClose();
                                segyout.SegyClose();
                                cancel(true);
                                return null;
                            }

                            Count++;
                            // With 400 counted traces, the 100th converted trace gives 100*100/400
                            // = 25. The long multiply keeps Count*100 from overflowing an int.
                            setProgress ((int) (Count * 100L /NumTraces));          //count traces for progress monitor

                        }
                    }

                    // The header scalar is written for this file only after all of its traces are
                    // done.
                    if(WriteScalar) WriteHeaderScalar(segy, HdrScalar);

                    if(EditFlag) segy.SetEditFlag(Defaults.GetTextHeaderFormat());

                    segyin.SegyClose();
                    segyout.SegyClose();

                    // The history is added to the collection only when the file has been fully
                    // handled.
                    Histories.AddHistory(hist);

                }
            }

            // The shift and array resources are closed once, after every file has been handled.
            xys.CloseGsf();
            xys.CloseNadCon();
            xys.CloseArrays();

            return null;
        }
        /******************************************************************************************/
        public void done()
        {
            try
            {
                // get() rethrows a cancellation as CancellationException and a failure inside
                // doInBackground as an ExecutionException, which the last catch passes to the
                // exception handler.
                Void result = get();

                UpdateDefaults();

                ProgMon.close();
                MyParent.ReloadCurrentFile();

                JOptionPane.showMessageDialog(MyParent, "XYs NAD conversion complete", "NAD Conversion", JOptionPane.INFORMATION_MESSAGE);
                // The dialog is hidden only after a successful run; after a cancellation it stays
                // open for another try.
                setVisible(false);
            }
            catch (CancellationException ie)
            {
                JOptionPane.showMessageDialog(MyParent, "XYs NAD conversion cancelled", "NAD Conversion", JOptionPane.INFORMATION_MESSAGE);
            }
            catch (Exception ex)
            {
                MyUncaughtExceptionHandler mue=new MyUncaughtExceptionHandler();
                mue.showException(Thread.currentThread(),ex);
            }
        }
        /********************************************************************************************/
        private void WriteHeaderScalar(Segy_2 segy,short scalar)
        {
            // A fresh handle writes the scalar into byte 71 of every trace header as a 16-bit
            // integer, the SEG-Y position of the coordinate scalar.
            Segy_2 segyout=new Segy_2(segy.GetFilePath(),true);

            for(int t=0;t<segy.NumberOfTraces();t++)   segyout.WriteSegyValue(scalar, TRACE, SHORT_INT, 71, t+1);

            segyout.SegyClose();

        }
        /**********************************************************************************************/
        private int GetNumTraces()
        {            
            int ntr=0;
            Segy_2 segy;

            for(int i=0;i<SegyFiles.size();i++)
            {
                // Each file is opened and closed just to read its trace count and read-only state.
                segy=new Segy_2((File)SegyFiles.get(i),true);

                if(!segy.IsReadOnly() )   ntr+=segy.NumberOfTraces();                 //read only files not counted

                segy.SegyClose();
            }
            return ntr;
        }

    }   //NadCvtTask

    /*********************************************************************************************/
    private void UpdateDefaults()
    {
        // Saves the last used settings for the next dialog. The single format is stored as both
        // the X and the Y format.
        Defaults.SetXByte(Xbyte);
        Defaults.SetYByte(Ybyte);
        Defaults.SetXFormat(Format);
        Defaults.SetYFormat(Format);
        // parseFloat throws NumberFormatException if the scalar text is not numeric, even when the
        // field is disabled because Feet is selected.
        Defaults.SetMapXyScalar(Float.parseFloat( TfScalar.getText()));
    }
    /*************************************************************************************************/
    protected void PreviewNad83Convert(Segy_2 PreviewSegy, MeldeBex_2 defaults) {

        boolean canada;

        // The scalar is chosen as in NadConvert, but the restore box is left unchanged here.
        double Scalar=RbFeet.isSelected() ? 0.3048 : Double.parseDouble( TfScalar.getText());

        Xys xys=new Xys(1,new File(defaults.GetHugeArrayDir()));

        String shiftpath=MyParent.GetJarPath();

        boolean Alaska=RbAlaska.isSelected();        
        canada=RbCanada.isSelected();

        // Fixed-width formats keep the trace number and the four coordinate columns aligned under
        // the header line.
        MyFormat traceFormat = new MyFormat("%6d ");

        MyFormat coordFormat = new MyFormat("%12.1f");


        String text = "NAD conversion results for SEGY file " + PreviewSegy.GetFilePath() + "\n\n";

        text += "Trace    Current X   Current Y     New X      New Y\n\n";

        // At most 100 traces are listed; a file with fewer traces lists them all.
        for (int t = 0; t < Math.min(100, PreviewSegy.NumberOfTraces()); t++) {

            double x = PreviewSegy.ReadSegyValue(TRACE, Format, Xbyte, t + 1);
            double y = PreviewSegy.ReadSegyValue(TRACE, Format, Ybyte, t + 1);

            xys.SetXY(x, y, 0);

            if (Scalar != 1.0) {
                xys.ScaleXys(Scalar);
            }

            int ellipsoid = 2;

            if (!Forward) {
                ellipsoid = 9;
            }

            // Any failure ends the preview with no list shown. On a shift failure, only the
            // matching shift resource is closed.
            if (!xys.FromUtmsToLatLon(Zone, false, ellipsoid)) {
                JOptionPane.showMessageDialog(MyParent, "Coordinates do not convert to lat longs", "NAD83Conversion", JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (canada) {
                if (!xys.NadShift(shiftpath, Forward)) {
                    xys.CloseGsf();
                    return;
                }
            }
            else if (!xys.NadConShift(shiftpath, Forward, Alaska)) {
                xys.CloseNadCon();
                return;
            }

            if (Forward) {
                ellipsoid = 9;
            } else {
                ellipsoid = 2;
            }

            xys.FromLatLonToUtms(Zone, false, ellipsoid);
            // Feet input is scaled back here directly, because the preview does not tick the
            // restore box as NadConvert does.
            if (CkRestoreUnits.isSelected() || RbFeet.isSelected()) {
                xys.ScaleXys(1.0 / Scalar);
            }

            // Each row shows the raw header values next to the converted ones, so any scaling
            // appears only in the new columns.
            text+=traceFormat.format(t+1)+ coordFormat.format(x)+ coordFormat.format(y)
                    + coordFormat.format(xys.GetX(0))+ coordFormat.format(xys.GetY(0))+"\n";

        }

        // The whole table is shown at once in a MyErrorList window after the loop.
        MyErrorList list=new MyErrorList("NAD conversion preview",text);

        // The resources are closed after the list has been built, on the success path only.
        xys.CloseGsf();
        xys.CloseNadCon();
        xys.CloseArrays();
    }
        

}

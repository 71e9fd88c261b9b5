package ObvaLix;

import MyUtils.MyArrayList;
import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyFileFilter;
import MyUtils.MyFormat;
import MyUtils.MyTextField;
import MyUtils.MyUncaughtExceptionHandler;
import MyUtils.MyUrl;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.CancellationException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

/**
 *
 * Scans a 3D SEGY file and reports errors in the trace header data.  Errors are
 * defined as follows:<br>
 <ul>
 * <li>Values less than or equal to zero</li>
 * <li>Inline or xline increments other than the defined increments</li>
 * </ul>
 * Scanning is detatched into a separate thread, with it's own GUI, to allow this
 * potentially lengthy, process to run in the background.  As each error is encountered
 * it's trace number is recorded in a list displayed at the end of the scanning
 * operation.
 */

public class Scan3dDlg extends JDialog {
    public static final int
               TRACE = 2;
    private JLabel
            LbScan,
            LbByte,
            LbStep,
            LbFormat,
            LbMaxError,
            // Dialog description labels
            LbDescr1,LbDescr2,LbDescr3,LbDescr4;
    private JCheckBox
            // Scanning checkboxes
            CkInXline,CkXy;
    private MyTextField
            TfInline,TfXline,TfInlnStep,TfXlnStep,TfX,TfY;
    private MyComboBox
            CbInXline,CbXy;
    private MyTextField
            // Maximum number of errors before scan halted
            TfMaxError;
    private MyButton
            // User-initiated action buttons
            BtScan,BtHelp,BtClose;

    private JPanel contentPane;

    private Segy_2 Segy3D;
    private MeldeBex_2 defaults;
    private ProgressMonitor ProgMon;

    /**
     * Creates the scan dialog.
     *
     * @param w java.awt.Frame = owner window
     * @param segy Segy = current Segy file
     * @param defs MeldeBex = user defaults
     */
    public Scan3dDlg(Frame w, Segy_2 segy,MeldeBex_2 defs) {
        super(w);
        Segy3D=segy;
        defaults=defs;
        initializeComponent();
        setLocationRelativeTo(w);
        setVisible(true);
    }
    /**
     * Constructor code for Scan dialog.
     */
    private void initializeComponent() {
	// Create GUI
        LbScan=new JLabel("Scan");
        LbByte=new JLabel("Bytes");
        LbFormat=new JLabel("Format");
        LbStep=new JLabel("Increment");
        CkInXline=new JCheckBox("Inlines / Xlines",true);
        CkXy=new JCheckBox("X / Y Coordinates",true);
        TfInline=new MyTextField(String.valueOf(defaults.GetInlineByte()));
        TfXline=new MyTextField(String.valueOf(defaults.GetXlineByte()));
        SegyInfo Info=Segy3D.GetSegyInfo();
        // The increment fields start from the steps already held in the file's SegyInfo.
        TfInlnStep=new MyTextField(String.valueOf(Info.InlineStep));
        TfXlnStep=new MyTextField(String.valueOf(Info.XlineStep));
        TfX=new MyTextField(String.valueOf(defaults.GetXByte()));
        TfY=new MyTextField(String.valueOf(defaults.GetYByte()));
        String[]
            Formats={"16 bit integer","32 bit integer","IBM float","IEEE float"};
        // The selected index, 0 to 3 in the order of Formats, is what the task passes as the
        // format argument when reading header values.
        CbInXline=new MyComboBox(Formats,defaults.GetInlineFormat());
        CbXy=new MyComboBox(Formats,defaults.GetXFormat());
        LbMaxError=new JLabel("Stop scan when number of errors exceeds ");
        TfMaxError=new MyTextField("100");
        BtScan=new MyButton("Scan");
        BtHelp=new MyButton("Help");
        BtClose=new MyButton("Close");
        contentPane=(JPanel)this.getContentPane();

        /**
         * Actions to take when buttons are actuated
         */

// Scan
BtScan.addActionListener(
new ActionListener(){ public void actionPerformed(ActionEvent e)
        {Bt_actionPerformed(e,true);}});

// Help
BtHelp.addActionListener(
new ActionListener(){ public void actionPerformed(ActionEvent e)
        {BtHelp_actionPerformed(e);}});

// Close
BtClose.addActionListener(
new ActionListener(){ public void actionPerformed(ActionEvent e)
        {Bt_actionPerformed(e,false);}});

        // Dialog description labels
        LbDescr1=new JLabel("Inline, Xline, X, Y minimums and maximums will be reported.");
        LbDescr2=new JLabel("Traces containing zero or negative values will be reported.");
        LbDescr3=new JLabel("Traces where inline or xline increments other than the ");
        LbDescr4=new JLabel("define increments occur will be reported.");

	// With a null layout every component needs explicit bounds, which addComponent sets.
	contentPane.setLayout(null);
        addComponent(contentPane,LbScan,17,16,37,18);
        addComponent(contentPane,LbByte,173,16,60,18);
        addComponent(contentPane,LbStep,220,16,80,18);
        addComponent(contentPane,LbFormat,308,16,60,18);
        addComponent(contentPane,CkInXline,12,56,150,24);
        addComponent(contentPane,CkXy,12,111,150,24);
        addComponent(contentPane,TfInline,164,43,42,22);
        addComponent(contentPane,TfInlnStep,220,43,42,22);
        addComponent(contentPane,TfXline,164,69,42,22);
        addComponent(contentPane,TfXlnStep,220,69,42,22);
        addComponent(contentPane,TfX,164,98,42,22);
        addComponent(contentPane,TfY,164,124,42,22);
        addComponent(contentPane,CbInXline,305,56,139,22);
        addComponent(contentPane,CbXy,305,111,139,22);
        addComponent(contentPane,LbDescr1,12,160,400,18);
        addComponent(contentPane,LbDescr2,12,180,400,18);
        addComponent(contentPane,LbDescr3,12,200,400,18);
        addComponent(contentPane,LbDescr4,12,220,400,18);
        addComponent(contentPane,LbMaxError,12,260,300,18);
        addComponent(contentPane,TfMaxError,305,260,80,22);
        addComponent(contentPane,BtScan,15,300,119,41);
        addComponent(contentPane,BtHelp,170,300,119,41);
        addComponent(contentPane,BtClose,325,300,119,41);

        setTitle("Scan 3D file");
        setSize(new Dimension(474,400));

    } // initializeComponent

    /**
     * Add a component to the dialog
     *
     * @param container Container = parent container
     * @param c Component = component to add
     * @param x int = left coordinate
     * @param y int = top coordinate
     * @param width int = width
     * @param height int = height
     */
    private void addComponent(Container container, Component c, int x, int y, int width, int height) {
        c.setBounds(x,y,width,height);
        container.add(c);
    }

    /**
     * Actions to take when buttons are actuated.
     *
     * @param e ActionEvent
     * @param scan boolean = true if called by scan action
     */
    private void Bt_actionPerformed(ActionEvent e, boolean scan) {
        if (scan) { // Initiate scan on separate thread using SwingWorker
            // The range 0..100 matches the percentages sent by setProgress.
            ProgMon=new ProgressMonitor(this,"Scan 3D for errors",null,0,100);
            Scan3dTask task=new Scan3dTask(this,Segy3D.GetFilePath());
            //Register listener for updating progress bar
            task.addPropertyChangeListener(new PropertyChangeListener(){
                public void propertyChange(PropertyChangeEvent evt){
                    // This is checked on every property event, so cancelling the monitor also
                    // cancels the task.
                    if (ProgMon.isCanceled()) task.cancel(true);
                    if ("progress".equals(evt.getPropertyName())) {
                        ProgMon.setProgress((Integer)evt.getNewValue());
                    }
                }
            });
            task.execute();
        }
        else { // Close clicked
            // The dialog is only hidden, not disposed.
            setVisible(false);
        }
    } // Bt_actionPerformed

    /**
     * Calls the MyUrl dialog and selects the Scan 3D topic.
     * @param e ActionEvent
     */
    private void BtHelp_actionPerformed(ActionEvent e) {
	new MyUrl("obvalix","oper","scan3d");
    } // BtHelp_actionPerformed

    /**
     * Method to update the SEGY info attributes with the inline, xline values obtained
     * from the scan.
     *
     * @param mini int
     * @param maxi int
     * @param minx int
     * @param maxx int
     * @param stepi int = inline step
     * @param stepx int = xline step
     */
    private void UpdateSegyLines(int mini, int maxi, int minx, int maxx,
        int stepi, int stepx) {
        SegyInfo Info=Segy3D.GetSegyInfo();
        Info.MinInline=mini;
        Info.MaxInline=maxi;
        Info.MinXline=minx;
        Info.MaxXline=maxx;
        Info.InlineStep=stepi;
        Info.XlineStep=stepx;
        Segy3D.SetSegyInfo(Info);
    } // UpdateSegyLines

    /**
     * Method to update the SEGY info attributes with the x and y coordinate
     * values obtained during the scan.
     * @param minx double
     * @param maxx double
     * @param miny double
     * @param maxy double
     */
    private void UpdateSegyXy(double minx,double maxx,double miny,double maxy) {
        SegyInfo Info=Segy3D.GetSegyInfo();
        // The values are narrowed to float, so large coordinates lose part of the fraction:
        // 5123456.7 is stored as 5123456.5.
        Info.MinX=(float)minx;
        Info.MaxX=(float)maxx;
        Info.MinY=(float)miny;
        Info.MaxY=(float)maxy;
        Segy3D.SetSegyInfo(Info);
    } // UpdateSegyXy

    private void UpdateDefaults() {
	// Update defaults with current dialog values in case changed
        defaults.SetInlineByte(Integer.parseInt(TfInline.getText()));
        defaults.SetXlineByte(Integer.parseInt(TfXline.getText()));
        defaults.SetXByte(Integer.parseInt(TfX.getText()));
        defaults.SetYByte(Integer.parseInt(TfY.getText()));
        defaults.SetInlineFormat(CbInXline.getSelectedIndex());
        // The dialog has one format per pair, so xline takes the inline format and Y takes the X
        // format.
        defaults.SetXlineFormat(CbInXline.getSelectedIndex());
        defaults.SetXFormat(CbXy.getSelectedIndex());
        defaults.SetYFormat(CbXy.getSelectedIndex());
    } // UpdateDefaults

/**
 * Worker class to perform the scan in the background on it's own thread.
 */

class Scan3dTask extends SwingWorker <Void,Integer> {

    private int
            MaxErrors,
            ErrorCount;
    private MyArrayList
            // Lists of error trace numbers
            InlineError,XlineError,XcoordError,YcoordError;
    private int
            // Scan results for min / max values
            MinInline,MaxInline,MinXline,MaxXline,
            // Byte locations as entered in scan dialog
            InlineByte,XlineByte,XcoordByte,YcoordByte,
            InlnXlnFormat,XyFormat,
            // Inline and xline steps as entered in scan dialog
            InlineStep,XlineStep;
    private double
            // Scan results for min / max values
            MinX,MaxX,MinY,MaxY;
    private JDialog
            MyParent;
    private boolean
            ScanInXln,ScanXy;
    private Segy_2
            ThrdSegy3D;     // SEGY 3D file opened for this thread

/**
 * Constructor method.
 * @param parent JDialog  = owner
 * @param path String = file path for 3D SEGY file
 */
private Scan3dTask(JDialog parent,String path) {
        // This runs on the event thread from the Scan button, so all dialog values are copied here
        // and edits made during the scan do not affect it. A field that is not an integer throws
        // NumberFormatException before the task is started.
        MyParent=parent;
        ScanInXln=CkInXline.isSelected();
        ScanXy=CkXy.isSelected();
        MaxErrors=Integer.parseInt(TfMaxError.getText());
        ErrorCount=0;
        // Copy dialog values into the task fields
        InlineByte=Integer.parseInt(TfInline.getText());
        XlineByte=Integer.parseInt(TfXline.getText());
        InlineStep=Integer.parseInt(TfInlnStep.getText());
        XlineStep=Integer.parseInt(TfXlnStep.getText());
        XcoordByte=Integer.parseInt(TfX.getText());
        YcoordByte=Integer.parseInt(TfY.getText());
        InlnXlnFormat=CbInXline.getSelectedIndex();
        XyFormat=CbXy.getSelectedIndex();
        InlineError=new MyArrayList();
        XlineError=new MyArrayList();
        XcoordError=new MyArrayList();
        YcoordError=new MyArrayList();
        // The worker reads through its own Segy_2 on the same path rather than through Segy3D.
        ThrdSegy3D=new Segy_2(new File(path),true);
} // Constructor

/**
 * Scan SEGY trace headers for values equal to or less than zero.  Once the
 * scan is complete or halted the results are reported to the calling window.
 */
public Void doInBackground() throws Exception {
        boolean
                NewInline=false;
        int
                ival,       // Current scanning value
                PrevInline=0,PrevXline=0;  // Previous value
        double
                buff;

        // Trace numbers start at 1. Trace 1 seeds the min/max values and the previous lines, so
        // the loop starts at 2. AddError's result is ignored for this trace, so the scan always
        // goes on past it.
        ThrdSegy3D.ReadTrace(1); // Read first trace to initialize values
        if (ScanInXln) {
            // The double from ReadTraceValue is truncated toward zero, so 12.9 becomes 12 and -0.5
            // becomes 0.
            MinInline= (int) ThrdSegy3D.ReadTraceValue(InlineByte,InlnXlnFormat);
            MaxInline=MinInline; PrevInline=MinInline;
            if (MinInline <= 0) AddError(InlineError,1);
            MinXline= (int) ThrdSegy3D.ReadTraceValue(XlineByte,InlnXlnFormat);
            MaxXline=MinXline; PrevXline=MinXline;
            if (MinXline <= 0) AddError(XlineError,1);
        }

        if (ScanXy) {
            MinX=ThrdSegy3D.ReadTraceValue(XcoordByte,XyFormat);
            MaxX=MinX;
            if (MinX <= 0) AddError(XcoordError,1);
            MinY=ThrdSegy3D.ReadTraceValue(YcoordByte,XyFormat);
            MaxY=MinY;
            if (MinY <= 0) AddError(YcoordError,1);
        }

        int ntr=ThrdSegy3D.NumberOfTraces();
        for (int t=2; t <= ntr; t++) {
            if (ProgMon.isCanceled()) break;
            ThrdSegy3D.ReadTrace(t);
            if (ScanInXln) {
                // Check inlines
                ival=(int)ThrdSegy3D.ReadTraceValue(InlineByte,InlnXlnFormat);
                MinInline=Math.min(MinInline,ival);
                MaxInline=Math.max(MaxInline,ival);
                // An inline below 1 leaves PrevInline and NewInline as the previous trace set
                // them, so the xline check below uses that earlier state.
                if (ival < 1) {
                    // Setting t past ntr ends the loop only after this iteration finishes. The
                    // xline and X/Y checks for this trace still run and may add errors beyond
                    // MaxErrors.
                    if (!AddError(InlineError,t)) t=(ntr+1);
                }
                else {
                    // Check inline increments
                    if (ival-PrevInline != 0) {
                        if (ival-PrevInline != InlineStep) {
                            if (!AddError(InlineError,t)) t=(ntr+1);
                            NewInline=true;
                            PrevInline=ival;
                        }
                        else {
                            NewInline=true;
                            PrevInline=ival;
                        }
                    }
                    else NewInline=false;
                }
                // Check xlines
                ival=(int)ThrdSegy3D.ReadTraceValue(XlineByte,InlnXlnFormat);
                MinXline=Math.min(MinXline,ival);
                MaxXline=Math.max(MaxXline,ival);
                if (ival < 1) {
                    if (!AddError(XlineError,t)) t=(ntr+1);
                }
                else {
                    // Check xline increments
                    if (!NewInline) {
                        if (ival-PrevXline != XlineStep) {
                            if (!AddError(XlineError,t)) t=(ntr+1);
                        }
                    }
                }
                // This is updated after every trace, including rejected ones, so the next step is
                // measured from this value.
                PrevXline=ival;
            }

            // Check X / Y coords
            if (ScanXy) {
                buff=ThrdSegy3D.ReadTraceValue(XcoordByte,XyFormat);
                MinX=Math.min(MinX,buff);
                MaxX=Math.max(MaxX,buff);
                // For traces after the first, coordinates of 1.0 or less are recorded as errors.
                if (buff <= 1.0) {
                    if (!AddError(XcoordError,t)) t=(ntr+1);
                }
                buff=ThrdSegy3D.ReadTraceValue(YcoordByte,XyFormat);
                MinY=Math.min(MinY,buff);
                MaxY=Math.max(MaxY,buff);
                if (buff <= 1.0) {
                    if (!AddError(YcoordError,t)) t=(ntr+1);
                }
            }

            // The product is taken in long so t*100 cannot overflow int on files of more than
            // about 21 million traces. Math.min caps t because stopping at the error limit sets t
            // to ntr+1. With ntr=50 that would give 51*100/50=102, while the cap gives 100. With
            // t=25 the value is 50.
            setProgress((int)(Math.min(t,ntr)*100l/ntr));
            // Closing the file and calling cancel(true) here makes the next pass break at the
            // check above and makes get() in done() throw CancellationException.
            if (ProgMon.isCanceled()) { // Cancel clicked?
                ThrdSegy3D.SegyClose();
                cancel(true);
            }
        } // each trace
        return null;
} // doInBackground

public void done() {
try {
    get(); // Method called by invokeLater() in the event dispatching thread
    // Scan completed normally, or halted at the maximum error count
    Report(ErrorCount>=MaxErrors);
    ProgMon.close();
    ThrdSegy3D.CloseSegy();
} catch(CancellationException ie){
        Report(true);
        JOptionPane.showMessageDialog(MyParent,
            "Scan 3D operation cancelled","Scan 3D",JOptionPane.INFORMATION_MESSAGE);
} catch (Exception ex) {
    MyUncaughtExceptionHandler mue=new MyUncaughtExceptionHandler();
    mue.showException(Thread.currentThread(), ex);
}
} // done

/**
 * interrupted is true for a cancelled scan or one that reached the error limit, and then only the
 * error lists are printed.
 */
private void Report(boolean interrupted) {
        MyFormat
                intfmt=new MyFormat("%8d"),
                fltfmt=new MyFormat("%12.1f");
        // The report dialog is built hidden, filled with text, and shown at the end of Report.
        Scan3DReportDlg rept=new Scan3DReportDlg(MyParent,ThrdSegy3D.GetFilePath());
        if (interrupted) {
            if (ErrorCount>=MaxErrors) {
                // Report warning of premature scan termination
                rept.println("\nScan halted after "+MaxErrors+" errors encountered\n");
            } else {
                rept.println("\nScan interrupted\n");
            }
            PrintErrors(rept);
        }
        else { // Scan completed, print results
            if (ScanInXln) {
                rept.println("\nMinimum  / Maximum Inlines         " + intfmt.format(MinInline) + "    " +
                    intfmt.format(MaxInline));
                rept.println("Minimum  / Maximum Xlines          " + intfmt.format(MinXline) + "    " +
                    intfmt.format(MaxXline));
                rept.println("\nInline increment                   " + intfmt.format(InlineStep));
                rept.println("Xline increment                    " + intfmt.format(XlineStep));

                // Update SegyInfo
                UpdateSegyLines(MinInline,MaxInline,MinXline,MaxXline,InlineStep,XlineStep);
            }

            if (ScanXy) {
                rept.println("\nMinimum  / Maximum X coordinates   " + fltfmt.format(MinX) + "    " +
                    fltfmt.format(MaxX));
                rept.println("Minimum  / Maximum Y coordinates   " + fltfmt.format(MinY) + "    " +
                    fltfmt.format(MaxY));
                // Update SegyInfo
                UpdateSegyXy(MinX,MaxX,MinY,MaxY);
            }

            if (ErrorCount>0) PrintErrors(rept);
        }
        rept.setVisible(true);
        // Save default values
        UpdateDefaults();
} // Report

/**
 * Add trace number to representative arraylist, and increment error count.
 * Limit maximum count by setting maximum errors value.
 * @param mal MyArrayList = arraylist to add to
 * @param tr int = trace number
 * @return boolean = true if error count is still below the maximum
 */
private boolean AddError(MyArrayList mal,int tr) {
        mal.add(tr);
        ErrorCount++;
        // Returns false once the count reaches MaxErrors, which with the default of 100 is the
        // 100th error. With MaxErrors 0 or less, the first error already returns false.
        return (ErrorCount<MaxErrors);
} // AddError

/**
 * Add all error trace numbers to passed report dialog GUI.  Since repeated scans
 * could be executed in a single program invocation, all error array lists are
 * cleared in preparation for the next scan.
 *
 * @param rept Scan3DReportDlg = scan report dialog GUI
 */
private void PrintErrors(Scan3DReportDlg rept) {
	rept.println("\nErrors encountered in 3D file\n");
	if (ScanInXln) {
        	for (int i=0; i < InlineError.size();i++)
        		rept.println("Error in inline value at trace " + InlineError.GetInt(i));
        	for (int i=0; i < XlineError.size();i++)
        		rept.println("Error in xline value at trace  " + XlineError.GetInt(i));
                InlineError.clear();
                XlineError.clear();
	}
	if (ScanXy) {
        	for (int i=0; i < XcoordError.size();i++)
        		rept.println("Error in X coordinate value at trace " + XcoordError.GetInt(i));
        	for (int i=0; i < YcoordError.size();i++)
        		rept.println("Error in Y coordinate value at trace " + YcoordError.GetInt(i));
                XcoordError.clear();
                YcoordError.clear();
	}
    } // PrintErrors

} // Scan3dTask

/**
 * Results GUI internal class. <br>
 *<br>
 */

private class Scan3DReportDlg extends JDialog {

    private JPanel contentPane;

    private JTextArea
            // Report text
            TaReport;
    private JScrollPane
            // Scroller for above
            Scroller;
    private JButton
            // User-initiated action buttons
            BtSave,BtClose;
    private JPanel
            Bottom,Top;

    /**
     * Creates the Scan report GUI.
     *
     * @param w JDialog = the owner window
     * @param path String = full path of SEGY file
     */
    private Scan3DReportDlg(JDialog w,String path) {
            super(w);
            initializeComponent(path);
            setLocationRelativeTo(w);
            setVisible(false);
    }
    /**
     * Constructor code for Scan report dialog.
     */
    private void initializeComponent(String path) {
        contentPane=(JPanel)getContentPane();
        BtSave=new JButton("Save to file");
        BtClose=new JButton("Close");
        BtSave.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e)
	{BtSave_actionPerformed(e);}});
        BtClose.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e)
	{BtClose_actionPerformed(e);}});

        TaReport=new JTextArea("Scan of 3D SEGY file " + path +"\n");

        Scroller=new JScrollPane();
        Scroller.setPreferredSize(new Dimension(609, 380));
        Scroller.setViewportView(TaReport);

        Bottom=new JPanel();
        Bottom.setLayout(null);
        Bottom.setPreferredSize(new Dimension(609, 50));
        addComponent(Bottom,BtSave,24, 10, 107, 39);
        addComponent(Bottom,BtClose,455, 10, 107, 39);

        Top=new JPanel();
        Top.setLayout(null);
        Top.setPreferredSize(new Dimension(609, 10));

        contentPane.setLayout(new BorderLayout());
        contentPane.add(Bottom, BorderLayout.SOUTH);
        contentPane.add(Top, BorderLayout.NORTH);
        contentPane.add(Scroller, BorderLayout.CENTER);

        setTitle("Scan3D Report");
        setSize(new Dimension(620, 450));

    } // initializeComponent

    /**
     * Add a component to the dialog.
     *
     * @param container Container = parent container
     * @param c Component = component to add
     * @param x int = left coordinate
     * @param y int = top coordinate
     * @param width int = width
     * @param height int = height
     */
    private void addComponent(Container container, Component c, int x, int y, int width, int height) {
        c.setBounds(x,y,width,height);
        container.add(c);
    }

    /**
     * Button to export error report to text file.
     * @param e ActionEvent
     */
    private void BtSave_actionPerformed(ActionEvent e) {
        File ExportFile;
        JFileChooser MyFileChooser=new JFileChooser(
            new File(System.getProperty("user.dir")));

            MyFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
            MyFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            MyFileChooser.setMultiSelectionEnabled(false);
            MyFileChooser.setDialogTitle("Save error report to text file");
            MyFileFilter filter = new MyFileFilter(new String[]{"txt"},"Text file (*.txt)");
            MyFileChooser.addChoosableFileFilter(filter);
            MyFileChooser.setFileFilter(filter);
            if (MyFileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                ExportFile = MyFileChooser.getSelectedFile();
                PrintWriter out;
                try {
                    // FileWriter replaces any existing content of the chosen file.
                    out=new PrintWriter(new FileWriter(ExportFile));
                    out.write(TaReport.getText());
                    out.flush();
                    out.close();
                    JOptionPane.showMessageDialog(this,"Error report exported to file",
                         "Scan3dDlg",JOptionPane.INFORMATION_MESSAGE);
                }
                catch(IOException ioe) { }
            }
            else {return;}
    } // BtSave_actionPerformed

    /**
     * Action to take when user clicks close button.
     * @param e ActionEvent
     */
    private void BtClose_actionPerformed(ActionEvent e) {
        setVisible(false);
    } // BtClose_actionPerformed

    /**
     * Add a text line to the report
     * @param str String
     */
    private void println(String str) {
        TaReport.append(str + "\n");
    } // println

} // Scan3DReportDlg
} // Scan3dDlg

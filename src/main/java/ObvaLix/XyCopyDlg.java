/*
 * Shows a dialog that copies each trace's X and Y values from one header byte position and format
 * to another, optionally scaled, in every file of a given list. Pressing Copy reads the fields
 * into the public Source/Target members and starts a CopyXysTask SwingWorker. The task works
 * through the files in place, records each edited file in the shared HistoryCollection and reports
 * progress to a ProgressMonitor. When the task finishes without error, done() saves the target
 * settings to the MeldeBex_2 defaults, reloads the parent's current file and hides the dialog.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyTextField;
import MyUtils.MyUncaughtExceptionHandler;
import MyUtils.MyUrl;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;
import java.util.concurrent.CancellationException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

public class XyCopyDlg extends JDialog
{
    /**
     * Format codes; the first five match the order of the Formats combo entries, so a combo's
     * selected index is used directly as a format code.
     */
    public static final int SHORT_INT = 0;
    public static final int LONG_INT = 1;
    public static final int IBM_FLOAT = 2;
    public static final int IEEE_FLOAT = 3;
    public static final int SINGLE_BYTE = 4;
    public static final int EBCDIC = 5;
    public static final int ASCII = 6;
    public static final int SEISX = 7;
    /**
     * Kinds of header region; nothing in this class reads these values.
     */
    public static final int EBCHEAD = 0;
    public static final int BINARY = 1;
    public static final int TRACE = 2;
    public static final int SAMPLES = 3;
    public static final int BLANK = 4;

    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel LbScalar;
    private JLabel LbScalar2;
    private MyTextField TfSourceXByte;
    private MyTextField TfSourceYByte;
    private MyTextField TfTargetXByte;
    private MyTextField TfTargetYByte;
    private MyTextField TfScalar;
    private MyComboBox CbSourceFormat;
    private MyComboBox CbTargetFormat;
    private MyButton BtCopy;
    private MyButton BtHelp;
    private MyButton BtCancel;
    private JPanel contentPane;

    public int SourceXbyte;
    public int SourceYbyte;
    public int TargetXbyte;
    public int TargetYbyte;
    public int SourceFormat;
    public int TargetFormat;
    /**
     * Set to true when Copy is pressed and to false when Cancel is pressed; it stays true even if
     * the copy later fails or is cancelled.
     */
    public boolean Ok;
    private MeldeBex_2 Defaults;
    private ProgressMonitor ProgMon;
    private HistoryCollection Histories;
    private Vector SegyFiles;
    private boolean AllowUndo;
    private boolean EditFlag;
    private ObvaLix_2 MyParent;


    /**
     * Builds the dialog and shows it at once. The parent supplies the position and the reload
     * after copying, flag asks for the edit flag to be set on each written file, sx preselects
     * IEEE float in both combos, and undo is passed to the history lookup.
     */
    public XyCopyDlg(ObvaLix_2 parent, Vector files, HistoryCollection histories, boolean flag, boolean sx, boolean undo, MeldeBex_2 dflts)
    {
        MyParent = parent;
        SegyFiles = files;
        Histories = histories;
        AllowUndo = undo;
        Defaults = dflts;
        EditFlag = flag;
        Ok = false;
        SourceXbyte = 0;

        initializeComponent(sx);
        this.setLocationRelativeTo(MyParent.GetBottomStatus());
        this.setVisible(true);
    }

    private void initializeComponent(boolean sx)
    {
        jLabel1 = new JLabel("X Byte");
        jLabel2 = new JLabel("Y Byte");
        jLabel3 = new JLabel("Format");
        jLabel4 = new JLabel("Copy To");
        jLabel5 = new JLabel("X Byte");
        jLabel6 = new JLabel("Y Byte");
        jLabel7 = new JLabel("Format");
        LbScalar = new JLabel("Scale XYs by ");
        LbScalar2 = new JLabel("( 1.0 = No Scaling )");
        // The target defaults come from the saved settings. The source defaults to 73/77, but when
        // the saved target X byte is already 73 the source moves to 81/85, so source and target
        // never start at the same X byte.
        int txb = Defaults.GetXByte();
        int tyb = Defaults.GetYByte();
        int sxb = 73;
        int syb = 77;
        if( txb == 73 )
        {
            sxb = 81;
            syb = 85;
        }
        TfSourceXByte = new MyTextField(String.valueOf(sxb));
        TfSourceYByte = new MyTextField(String.valueOf(syb));
        TfTargetXByte = new MyTextField(String.valueOf(txb));
        TfTargetYByte = new MyTextField(String.valueOf(tyb));
        TfScalar = new MyTextField("1.0");
        String[] Formats = {"16 bit integer","32 bit integer","IBM float","IEEE float","8 bit integer"};
        CbSourceFormat = new MyComboBox(Formats,Defaults.GetXFormat());
        CbTargetFormat = new MyComboBox(Formats,Defaults.GetYFormat());
        // Index 3 is IEEE float in Formats, which overrides the saved formats for both source and
        // target.
        if( sx )
        {
            CbSourceFormat.setSelectedIndex(3);
            CbTargetFormat.setSelectedIndex(3);
        }
        BtCopy = new MyButton();
        BtCancel = new MyButton();
        contentPane = (JPanel)this.getContentPane();

        jLabel3.setOpaque(true);
        jLabel4.setOpaque(true);
        BtCopy.setText("Copy");
        BtCopy.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Bt_actionPerformed(e, true);
            }
        });
        BtHelp = new MyButton("Help");
        BtHelp.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e)
            {
                BtHelp_actionPerformed(e);
            }
        });
        BtCancel.setText("Cancel");
        BtCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Bt_actionPerformed(e, false);
            }
        });

        //
        // contentPane
        //
        contentPane.setLayout(null);
        addComponent(contentPane, jLabel1,34,33,43,18);
        addComponent(contentPane, jLabel2,138,33,43,18);
        addComponent(contentPane, jLabel3,247,33,60,18);
        addComponent(contentPane, jLabel4,200,85,60,18);
        addComponent(contentPane, jLabel5,34,127,43,18);
        addComponent(contentPane, jLabel6,138,130,43,18);
        addComponent(contentPane, jLabel7,247,130,60,18);
        addComponent(contentPane, TfSourceXByte,84,32,32,22);
        addComponent(contentPane, TfSourceYByte,187,32,32,22);
        addComponent(contentPane, TfTargetXByte,84,126,32,22);
        addComponent(contentPane, TfTargetYByte,187,129,32,22);
        addComponent(contentPane, CbSourceFormat,310,32,160,22);
        addComponent(contentPane, CbTargetFormat,310,129,160,22);
        addComponent(contentPane, LbScalar,34,179,100,22);
        addComponent(contentPane, TfScalar,144,179,60,22);
        addComponent(contentPane, LbScalar2,220,179,260,22);
        addComponent(contentPane, BtCopy,26,232,109,42);
        addComponent(contentPane, BtHelp,195,232,109,42);
        addComponent(contentPane, BtCancel,365,232,109,42);
        //
        // XyCopyDlg
        //
        this.setTitle("Copy XYs to alternate location");
        this.setLocation(new Point(10, 10));
        this.setSize(new Dimension(539, 316));
    }

    private void addComponent(Container container, Component c, int x, int y, int width, int height)
    {
        c.setBounds(x,y,width,height);
        container.add(c);
    }

    /**
     * Handles both Copy (ok true) and Cancel (ok false). For Copy, the byte fields go through
     * Integer.parseInt, so non-numeric text throws NumberFormatException before any file is
     * touched. The dialog stays open while the task runs and is hidden later by done().
     */
    private void Bt_actionPerformed(ActionEvent e, boolean ok)
    {
        Ok = ok;

        if( Ok )
        {
            // Get user's input
            
            SourceXbyte = Integer.parseInt(TfSourceXByte.getText());
            SourceYbyte = Integer.parseInt(TfSourceYByte.getText());
            SourceFormat = CbSourceFormat.getSelectedIndex();
            TargetXbyte = Integer.parseInt(TfTargetXByte.getText());
            TargetYbyte = Integer.parseInt(TfTargetYByte.getText());
            TargetFormat = CbTargetFormat.getSelectedIndex();

            CopyXys();
        }
        // Close dialog with Cancel response
        
        else
        {
            this.setVisible(false);
        }                  
    }
    
    private void BtHelp_actionPerformed(ActionEvent e)
    {
        new MyUrl("obvalix", "edit", "copyxys"); 
    }

    /**
     * Runs on the event thread and only sets up the work. The scalar text is parsed with
     * Double.parseDouble, so bad text throws here, before the task starts.
     */
    private void CopyXys()
    {
        ProgMon = new ProgressMonitor(MyParent, "Copying XYs to alternate header location", null, 0, 100);
        final double Scalar = Double.parseDouble( TfScalar.getText() );
        short _HdrScalar = 1;
        boolean _WriteScalar = false;
        // A second dialog is shown only when real scaling is requested. For example, a scale of
        // 0.01 asks whether a header scalar should also be written, and that scalar comes from the
        // dialog. A scale of exactly 1.0 writes no scalar.
        if( Scalar != 1.0 )
        {
            WriteXyScalarDlg dlg = new WriteXyScalarDlg( MyParent );
            _WriteScalar = dlg.WriteScalar();
            if( _WriteScalar )
            {
                _HdrScalar = dlg.GetScalar();
            }
        }
        final short HdrScalar = _HdrScalar;
        final boolean WriteScalar = _WriteScalar;
        
        // The task is final because the anonymous listener below refers to it to cancel it.
        final CopyXysTask   task = new CopyXysTask(Scalar, HdrScalar, WriteScalar);

        task.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Checked on every property change, not only progress events, so a press of the
                // monitor's Cancel stops the task at the next event.
                if (ProgMon.isCanceled())
                {
                    task.cancel(true);
                }
                if ("progress".equals(evt.getPropertyName()))
                {
                    ProgMon.setProgress((Integer) evt.getNewValue());
                }
            }
        });
        //
        // Start the background task and then return
        //
        task.execute();
    }
    
    /**
     * Does the file edits off the event thread. Count and NumTraces give one progress scale across
     * all files, not a separate one per file.
     */
    class CopyXysTask extends SwingWorker<Void, Integer>
    {
        private int Count;
        private int NumTraces;
        private double Scalar;
        private short HdrScalar;
        private boolean WriteScalar;
        
        private CopyXysTask(double scalar, short hscalar, boolean wscalar )
        {
            Scalar = scalar;
            HdrScalar = hscalar;
            WriteScalar = wscalar;
        }

        /**
         * Files are handled one at a time. A read-only file may be skipped or end the whole run.
         * Any other file gets a history entry, and then each trace is read, its values rewritten
         * and the trace written back. Files already finished stay changed if a later one cancels
         * the run.
         */
        public Void doInBackground() throws Exception
        {
            Segy_2 segyin;
            History hist;
            int ntr;
            
            Count = 0;
            NumTraces = GetNumTraces();
            
            // Each file is opened as a new Segy_2 and closed on every path out of its iteration,
            // except when the history is cancelled.
            for( int i = 0; i < SegyFiles.size(); i++ )
            {
                segyin = new Segy_2((File)SegyFiles.get(i), true);

                if( segyin.IsReadOnly() )
                {
                    segyin.SegyClose();

                    Object[] options = {"Continue", "Cancel"};
                    int opt = JOptionPane.showOptionDialog(MyParent, "File  " + segyin.GetFilePath() + " is read-only.\nSkip this file and continue or cancel edit operation.", "Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

                    // Option index 1 is Cancel. Any other result, including closing the prompt,
                    // skips this file and goes on to the next one.
                    if( opt == 1 )
                    {
                        cancel(true);
                        return null;
                    }
                }
                else
                {
                    hist = null;
                    hist = Histories.GetHistory(segyin.GetFilePath(), AllowUndo);

                    // The operation is registered with the file's history before any trace is
                    // changed. If the history reports cancellation, the whole task stops and the
                    // remaining files are left alone.
                    hist.AddOperation("Copy XYs", segyin, null);

                    if( hist.IsCancelled() )
                    {
                        cancel(true);
                        return null;
                    }

                    ntr = segyin.NumberOfTraces();

                    for( int t = 0; t < ntr; t++ )
                    {
                        if (!isCancelled())
                        {
                            // Trace numbers passed to Segy_2 are one-based, hence t+1. Both source
                            // values are read before either target is written, so they are
                            // captured even when a target byte overlaps a source byte.
                            segyin.ReadTrace(t+1);
                            double valueX = segyin.ReadTraceValue( SourceXbyte, SourceFormat );                       
                            double valueY = segyin.ReadTraceValue( SourceYbyte, SourceFormat );
                            segyin.WriteTraceValue( TargetXbyte, valueX*Scalar, TargetFormat );
                            segyin.WriteTraceValue( TargetYbyte, valueY*Scalar, TargetFormat );
                            
                            if( WriteScalar )
                            {
                                // The header scalar is always written at byte 71 with format code
                                // 0, which is SHORT_INT among the constants above, whatever the
                                // target format is.
                                segyin.WriteTraceValue( 71, HdrScalar, 0 );
                            }
                            segyin.WriteTrace(t+1);

                            if (ProgMon.isCanceled())
                            {
                                segyin.SegyClose();
                                cancel(true);
                                return null;
                            }
                            Count++;
                            // Calculate percentage done and update progress bar
                            setProgress((int) ((long) Count * 100 / NumTraces));
                        }
                    }
                    // The edit flag is written after all traces of the file, using the saved text
                    // header format.
                    if( EditFlag )
                    {
                        segyin.SetEditFlag( Defaults.GetTextHeaderFormat() );
                    }
                    segyin.CloseSegy();
                    Histories.AddHistory(hist);
                }
            }
            return null;
        }

        /**
         * Runs on the event thread after doInBackground ends. get() throws CancellationException
         * if the task was cancelled and rethrows any other background failure wrapped in an
         * exception. In both cases the defaults are left unchanged and the dialog stays open.
         */
        public void done()
        {
            try
            {
                get(); // get any exceptions thrown during background task

                UpdateDefaults();
                
                ProgMon.close();
                MyParent.ReloadCurrentFile();

                JOptionPane.showMessageDialog(MyParent, "XYs Copy operation complete", "XYs Copy", JOptionPane.INFORMATION_MESSAGE);
                setVisible(false);
            }
            catch (CancellationException ie)
            {
                // To catch a cancellation exception
                JOptionPane.showMessageDialog(MyParent, "XYs Copy operation cancelled", "XYs Copy", JOptionPane.INFORMATION_MESSAGE);
                
            }
            catch (Exception ex)
            {
                MyUncaughtExceptionHandler mue = new MyUncaughtExceptionHandler();
                mue.showException(Thread.currentThread(), ex);
            }
        }      
        /**
         * Counts the traces of writable files only, which matches the files the main loop edits,
         * so the progress reaches 100 when every eligible trace is done. Each file is opened and
         * closed once more just for this count.
         */
        private int GetNumTraces()
        {
            int ntr=0;
            
            for( int i = 0; i < SegyFiles.size(); i++ )
            {
                Segy_2 segy = new Segy_2((File)SegyFiles.get(i), true);
                
                if( !segy.IsReadOnly() )
                {
                    ntr += segy.NumberOfTraces();
                }
                segy.SegyClose();
            }
            return ntr;
        }
    }
    
    /**
     * Called only after a successful run. Both the X and the Y format defaults are set to the
     * single target format, and the scale text is parsed again, this time as a float.
     */
    private void UpdateDefaults()
    {
        Defaults.SetXByte(TargetXbyte);
        Defaults.SetYByte(TargetYbyte);
        Defaults.SetXFormat(TargetFormat);
        Defaults.SetYFormat(TargetFormat);
        Defaults.SetMapXyScalar(Float.parseFloat( TfScalar.getText() ));
    }
}

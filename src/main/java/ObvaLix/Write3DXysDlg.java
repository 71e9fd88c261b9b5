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
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.CancellationException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

/**
 * Dialog that takes three corners of a 3D grid as inline, xline and XY. Check derives the fourth
 * corner and both spacings. Write then computes X and Y for every trace from the inline and xline
 * in its header, and stores them at the chosen header bytes.
 */
public class Write3DXysDlg extends JDialog
{
    // data format constants
    public static final int SHORT_INT  = 0;
    public static final int LONG_INT   = 1;
    public static final int IBM_FLOAT  = 2;
    public static final int IEEE_FLOAT = 3;
    public static final int SINGLE_BYTE = 4;
    public static final int EBCDIC     = 5;
    public static final int ASCII      = 6;
    public static final int SEISX      = 7;
    // section types
    public static final int EBCHEAD    = 0;
    public static final int BINARY     = 1;
    public static final int TRACE      = 2;
    public static final int SAMPLES    = 3;

    private MeldeBex_2 Defaults;
    private ProgressMonitor    ProgMon;
    private HistoryCollection  Histories;
    private boolean            AllowUndo;
    private boolean            EditFlag;
    private ObvaLix_2         MyParent;
    private MyTextField        TfInlineByte;
    private MyTextField        TfXlineByte;
    private MyTextField        TfInlineStep;
    private MyTextField        TfXlineStep;
    private MyComboBox         InlineXlineFormatList;
    private MyTextField        XbytePosition;
    private MyTextField        YbytePosition;
    private MyComboBox         XyFormatList;
    private MyTextField        TfInline1;
    private MyTextField        TfInline2;
    private MyTextField        TfInline3;
    private MyTextField        TfInline4;
    private MyTextField        TfXline1;
    private MyTextField        TfXline2;
    private MyTextField        TfXline3;
    private MyTextField        TfXline4;
    private MyTextField        TfXcoord4;
    private MyTextField        TfXcoord2;
    private MyTextField        TfXcoord3;
    private MyTextField        TfXcoord1;
    private MyTextField        TfYcoord1;
    private MyTextField        TfYcoord2;
    private MyTextField        TfYcoord3;
    private MyTextField        TfYcoord4;
    private MyTextField        InlineSpacing;
    private MyTextField        XlineSpacing;
    private MyButton           BtWrite;
    private Segy_2             TheSegy;

    /**
     * Constructor
     * 
     * @param parent reference to parent frame
     * @param segy reference to Segy object
     */
    public Write3DXysDlg(ObvaLix_2 parent, Segy_2 segy, HistoryCollection histories, boolean flag, boolean sx,
            boolean undo, MeldeBex_2 dflts)
    {
        this.MyParent = parent;
        this.TheSegy = segy;
        this.Histories = histories;
        this.AllowUndo = undo;
        this.Defaults = dflts;
        this.EditFlag = flag;
        initializeComponent(sx);
        setLocationRelativeTo(MyParent.GetBottomStatus());
        // The implicit JDialog() constructor makes the dialog modeless, so the constructor returns
        // as soon as the dialog is shown.
        setVisible(true);
    }

    private void initializeComponent(boolean sx)
    {
        JLabel     inlineByteLabel      = new JLabel("Inline   Byte Locn");
        JLabel     xlineByteLabel       = new JLabel("Xline    Byte Locn");
        JLabel     inlineIncrementLabel = new JLabel("Increment");
        JLabel     xlineIncrementLabel  = new JLabel("Increment");
        JLabel     formatLabel          = new JLabel("X/Y Format");
        String     defaultText          = String.valueOf(Defaults.GetInlineByte());
        // With sx set, each saved byte location in this method is replaced by a fixed position.
        if (sx) defaultText = "9";
        TfInlineByte = new MyTextField(defaultText);
        defaultText  = String.valueOf(Defaults.GetXlineByte());
        if (sx) defaultText = "13";
        TfXlineByte  = new MyTextField(defaultText);
        TfInlineStep = new MyTextField("1");
        TfXlineStep  = new MyTextField("1");
        // create combo box for inline/xline byte formats
        String[] formats = new String[]{"16 bit integer", "32 bit integer", "IBM float", "IEEE float",
                "8 bit integer"};
        // The entries follow the order of SHORT_INT through SINGLE_BYTE, and the selected index is
        // passed on as the format code. Reordering them changes how headers are read and written.
        // Both combo boxes share this array.
        InlineXlineFormatList = new MyComboBox(formats, Defaults.GetInlineFormat());

        JLabel     xByteLabel           = new JLabel("X   Byte Locn");
        JLabel     yByteLabel           = new JLabel("Y   Byte Locn");
        JLabel     scalarLabel          = new JLabel("X/Y Scalar");
        JLabel     xyFormatLabel        = new JLabel("X/Y Format");
        defaultText = String.valueOf(Defaults.GetXByte());
        if (sx) defaultText = "81";
        XbytePosition = new MyTextField(defaultText);
        defaultText = String.valueOf(Defaults.GetYByte());
        if (sx) defaultText = "85";
        YbytePosition = new MyTextField(defaultText);

        XyFormatList = new MyComboBox(formats, Defaults.GetXFormat());

        JLabel     inlineHeaderLabel       = new JLabel("Inline");
        JLabel     xlineHeaderLabel        = new JLabel("Xline");
        JLabel     xCoordHeaderLabel       = new JLabel("X Coord");
        JLabel     yCoordHeaderLabel       = new JLabel("Y Coord");
        JLabel     inlineRangeLabel1       = new JLabel("First");
        JLabel     inlineRangeLabel2       = new JLabel("First");
        JLabel     inlineRangeLabel3       = new JLabel("Last");
        JLabel     inlineRangeLabel4       = new JLabel("Last");
        JLabel     xlineRangeLabel1        = new JLabel("First");
        JLabel     xlineRangeLabel2        = new JLabel("Last");
        JLabel     xlineRangeLabel3        = new JLabel("First");
        JLabel     xlineRangeLabel4        = new JLabel("Last");

        JLabel     inlineSpacingLabel      = new JLabel("Inline spacing");
        JLabel     xlineSpacingLabel       = new JLabel("Xline spacing");

        TfInline1   = new MyTextField();
        TfXline1    = new MyTextField();

        TfInline2   = new MyTextField();
        TfXline2    = new MyTextField();

        TfInline3   = new MyTextField();
        TfXline3    = new MyTextField();
        TfInline4   = new MyTextField();
        TfXline4    = new MyTextField();
        TfXcoord1     = new MyTextField();
        TfYcoord1      = new MyTextField();
        TfXcoord2     = new MyTextField();
        TfYcoord2      = new MyTextField();
        TfXcoord3     = new MyTextField();
        TfYcoord3      = new MyTextField();
        TfXcoord4     = new MyTextField();
        TfYcoord4      = new MyTextField();
        // Row 3 is filled by Check from rows 1, 2 and 4, so it is not editable.
        TfInline3.setEditable(false);
        TfXline3.setEditable(false);
        TfXcoord3.setEditable(false);
        TfYcoord3.setEditable(false);
        InlineSpacing = new MyTextField("");
        InlineSpacing.setEditable(false);
        XlineSpacing  = new MyTextField("");
        XlineSpacing.setEditable(false);
        MyButton BtCheck = new MyButton("Check", "Calculate 4th corner and inline/xline spacing");
        BtCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                Write3DXysDlg.this.BtCheck_actionPerformed(e);
            }
        });
        BtWrite = new MyButton("Write XYs", "Write calculated XYs to the trace headers");
        BtWrite.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                Write3DXysDlg.this.BtWrite_actionPerformed(e);
            }
        });
        BtWrite.setEnabled(false);
        MyButton BtHelp = new MyButton("Help", "Show help page for this function");
        BtHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                Write3DXysDlg.this.BtHelp_actionPerformed(e);
            }
        });
        MyButton BtCancel = new MyButton("Cancel", "Cancel this functon without writing XYs");
        BtCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                Write3DXysDlg.this.BtCancel_actionPerformed(e);
            }
        });
//---------------------------------------------------------------------------------------
//  Build main dialog
//---------------------------------------------------------------------------------------
        JPanel contentPane = (JPanel)this.getContentPane();
        contentPane.setFont(new Font("Helvetica", Font.PLAIN, 12));
        // With no layout manager, every component needs explicit bounds, which addComponent sets.
        contentPane.setLayout(null);

        JLabel notel = new JLabel("Corner coordinates can be inside or outside export block");
        JLabel note2 = new JLabel("3 points must form an L shape");
        JLabel note3 = new JLabel("Enter inlines, xlines, XYs manually or cut and paste from text file");

        //
        //  add widgets to main panel
        //
        addComponent(contentPane, inlineByteLabel, 10, 10, 130, 24);
        addComponent(contentPane, TfInlineByte, 145, 10, 60, 24);
        addComponent(contentPane, inlineIncrementLabel, 215, 10, 70, 24);
        addComponent(contentPane, TfInlineStep, 290, 10, 60, 24);
        addComponent(contentPane, xlineByteLabel, 10, 40, 130, 24);
        addComponent(contentPane, TfXlineByte, 145, 40, 60, 24);
        addComponent(contentPane, xlineIncrementLabel, 215, 40, 70, 24);
        addComponent(contentPane, TfXlineStep, 290, 40, 60, 24);
        addComponent(contentPane, formatLabel, 355, 25, 80, 24);
        addComponent(contentPane, InlineXlineFormatList, 440, 25, 120, 24);
        addComponent(contentPane, xByteLabel, 10, 80, 130, 24);
        addComponent(contentPane, XbytePosition, 145, 80, 60, 24);
        addComponent(contentPane, yByteLabel, 10, 110, 130, 24);
        addComponent(contentPane, YbytePosition, 145, 110, 60, 24);
        addComponent(contentPane, scalarLabel, 215, 95, 70, 24);
        addComponent(contentPane, xyFormatLabel, 355, 95, 80, 24);
        addComponent(contentPane, XyFormatList, 440, 95, 120, 24);
        addComponent(contentPane, notel, 100, 155, 500, 20);
        addComponent(contentPane, note2, 156, 180, 400, 20);
        addComponent(contentPane, note3, 70, 205, 500, 20);
        addComponent(contentPane, inlineHeaderLabel, 72, 248, 48, 24);
        addComponent(contentPane, xlineHeaderLabel, 168, 248, 48, 24);
        addComponent(contentPane, xCoordHeaderLabel, 216, 248, 72, 24);
        addComponent(contentPane, yCoordHeaderLabel, 288, 248, 72, 24);
        addComponent(contentPane, inlineRangeLabel1, 24, 272, 48, 24);
        addComponent(contentPane, inlineRangeLabel2, 24, 296, 48, 24);
        addComponent(contentPane, inlineRangeLabel3, 24, 320, 48, 24);
        addComponent(contentPane, inlineRangeLabel4, 24, 344, 48, 24);
        addComponent(contentPane, TfInline1, 72, 272, 48, 24);
        addComponent(contentPane, TfInline2, 72, 296, 48, 24);
        addComponent(contentPane, TfInline3, 72, 320, 48, 24);
        addComponent(contentPane, TfInline4, 72, 344, 48, 24);
        addComponent(contentPane, xlineRangeLabel1, 128, 272, 40, 24);
        addComponent(contentPane, xlineRangeLabel2, 128, 296, 40, 24);
        addComponent(contentPane, xlineRangeLabel3, 128, 320, 40, 24);
        addComponent(contentPane, xlineRangeLabel4, 128, 344, 40, 24);
        addComponent(contentPane, TfXline1, 168, 272, 48, 24);
        addComponent(contentPane, TfXline2, 168, 296, 48, 24);
        addComponent(contentPane, TfXline3, 168, 320, 48, 24);
        addComponent(contentPane, TfXline4, 168, 344, 48, 24);
        addComponent(contentPane, TfXcoord1, 216, 272, 72, 24);
        addComponent(contentPane, TfXcoord2, 216, 296, 72, 24);
        addComponent(contentPane, TfXcoord3, 216, 320, 72, 24);
        addComponent(contentPane, TfXcoord4, 216, 344, 72, 24);
        addComponent(contentPane, TfYcoord1, 288, 272, 72, 24);
        addComponent(contentPane, TfYcoord2, 288, 296, 72, 24);
        addComponent(contentPane, TfYcoord3, 288, 320, 72, 24);
        addComponent(contentPane, TfYcoord4, 288, 344, 72, 24);
        addComponent(contentPane, inlineSpacingLabel, 72, 380, 95, 24);
        addComponent(contentPane, xlineSpacingLabel, 72, 404, 95, 24);
        addComponent(contentPane, InlineSpacing, 168, 380, 48, 24);
        addComponent(contentPane, XlineSpacing, 168, 404, 48, 24);
        addComponent(contentPane, BtCheck, 224, 392, 80, 32);
        addComponent(contentPane, BtWrite, 10, 450, 100, 40);
        addComponent(contentPane, BtHelp, 245, 450, 100, 40);
        addComponent(contentPane, BtCancel, 480, 450, 100, 40);

        this.setTitle("Calculate 3D XY coordinates and write in trace headers");
        this.setSize(new Dimension(600, 530));
    }

    /**
     * Adds the specified component to the container.
     * 
     * @param container container to which to add component
     * @param c the component to add
     */
    private void addComponent(Container container, Component c, int x, int y, int width, int height)
    {
        c.setBounds(x, y, width, height);
        container.add(c);
    }

    private void BtCheck_actionPerformed(ActionEvent e)
    {
        //
        //  check inline, cross-line step input
        //
        int  InlnInc    = Integer.parseInt(TfInlineStep.getText());
        int  XlnInc     = Integer.parseInt(TfXlineStep.getText());
        int  Inln1, Inln2, Inln3, Inln4;
        int  Xln1, Xln2, Xln3, Xln4;
        try {
            //
            //  get and check data entered in inline, xline text fields
            //
            Inln1 = Integer.parseInt(TfInline1.getText());
            Inln2 = Integer.parseInt(TfInline2.getText());
            Inln4 = Integer.parseInt(TfInline4.getText());
            // Corner 3 lies on the last inline and the first xline, so its numbers are copied
            // rather than entered.
            Inln3 = Inln4;
            Xln1  = Integer.parseInt(TfXline1.getText());
            Xln2  = Integer.parseInt(TfXline2.getText());
            Xln4  = Integer.parseInt(TfXline4.getText());
            Xln3  = Xln1;
        } catch(NumberFormatException ex) {
           JOptionPane.showMessageDialog(null, "Error in Inline or Xline", "Error",
              JOptionPane.ERROR_MESSAGE);
            return;
        }
        //
        //  check X-Y coordinates
        //
        double     X1, Y1, X2, Y2, X4, Y4, X3, Y3, InlnStep, XlnStep;
        try {
            X1 = Double.parseDouble(TfXcoord1.getText());
            Y1 = Double.parseDouble(TfYcoord1.getText());
            X2 = Double.parseDouble(TfXcoord2.getText());
            Y2 = Double.parseDouble(TfYcoord2.getText());
            X4 = Double.parseDouble(TfXcoord4.getText());
            Y4 = Double.parseDouble(TfYcoord4.getText());
        } catch(NumberFormatException ex) {
           JOptionPane.showMessageDialog(null, "Error in IX or Y coordinates", "Error",
              JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Corner 3 (last inline, first xline) completes a parallelogram. It is corner 4 moved back
        // by the vector from corner 1 to corner 2. For example, X1=1000, X2=1500 and X4=1800 give
        // X3=1300. The Y line applies the same rule, written as Y4 - (Y2 - Y1).
        X3 = X4 - (X2 - X1);
        Y3 = Y4 + (Y1 - Y2);
        // Spacing is the distance from corner 2 to corner 4 divided by the number of inline steps.
        // The step count uses integer division. Inlines 100 apart at increment 1 over 2500 units
        // give 25, but inlines 99 apart at increment 2 count as 49 steps. An increment of 0 throws
        // ArithmeticException. Equal first and last inlines divide by 0.0 and display Infinity or
        // NaN.
        InlnStep = Math.sqrt(Math.pow(X4 - X2, 2) + Math.pow(Y4 - Y2, 2)) / ((Inln4 - Inln1) / InlnInc);
        // Same rule along the first inline: the distance from corner 1 to corner 2 over the xline
        // step count.
        XlnStep  = Math.sqrt(Math.pow(X2 - X1, 2) + Math.pow(Y2 - Y1, 2)) / ((Xln2 - Xln1) / XlnInc);
        TfInline3.setText(String.valueOf(Inln3));
        TfXline3.setText(String.valueOf(Xln3));
        // Corner 3 is displayed truncated to a whole number, so 1300.9 shows as 1300. The write
        // task reads corner 3 back from these fields, so its deltas are built from the truncated
        // value.
        TfXcoord3.setText(String.valueOf((int)X3));
        TfYcoord3.setText(String.valueOf((int)Y3));
        InlineSpacing.setText(String.valueOf(InlnStep));
        InlineSpacing.setCaretPosition(0);
        XlineSpacing.setText(String.valueOf(XlnStep));
        XlineSpacing.setCaretPosition(0);
        // Write stays enabled from here on. The task re-parses every field when it runs, so later
        // edits to corners 1 and 2 are used, while corner 3 keeps the value from the last Check.
        BtWrite.setEnabled(true);
    }
    
    private void BtWrite_actionPerformed(ActionEvent e)
    {
        ProgMon = new ProgressMonitor(MyParent, "Write 3D XYs to trace headers", null, 0, 100);        
        Write3DXysTask task = new Write3DXysTask();
        task.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt)
            {
                // A cancel on the monitor is noticed only when the task fires a property change,
                // so it takes effect at the next progress update.
                if (ProgMon.isCanceled()) task.cancel(true);
                if ("progress".equals(evt.getPropertyName())) {
                    ProgMon.setProgress((Integer)evt.getNewValue());
                }
            }
        });
        task.execute();
    }
    
    class Write3DXysTask extends SwingWorker<Void, Integer>
    {
        /*
         * Main task. Executed in background thread.
         */
        @Override
        public Void doInBackground() throws Exception
        {
            double     X, Y, Inline, Xline, InlineStep, XlineStep, XlineDeltaX, XlineDeltaY, InlineDeltaX, InlineDeltaY;
            int Inline1, Xline1, InlineByte, XlineByte, XyByteFormat, Xbyte, Ybyte, XyFormat;
            
            Inline1     = Integer.parseInt(TfInline1.getText());
            int Inline2 = Integer.parseInt(TfInline2.getText());
            int Inline3 = Integer.parseInt(TfInline3.getText());
            // Steps are held as double, so the step-count divisions below are not truncated as
            // they are in Check.
            InlineStep  = Integer.parseInt(TfInlineStep.getText());
            Xline1      = Integer.parseInt(TfXline1.getText());
            int Xline2  = Integer.parseInt(TfXline2.getText());
            int Xline3  = Integer.parseInt(TfXline3.getText());
            XlineStep   = Integer.parseInt(TfXlineStep.getText());
            // Coordinates pass through Float.parseFloat, so they have float precision before
            // widening to double. Near six million a float steps by 0.5, so 6123456.78 is read as
            // 6123457.0.
            double X1   = Float.parseFloat(TfXcoord1.getText());
            double X2   = Float.parseFloat(TfXcoord2.getText());
            double X3   = Float.parseFloat(TfXcoord3.getText());
            double Y1   = Float.parseFloat(TfYcoord1.getText());
            double Y2   = Float.parseFloat(TfYcoord2.getText());
            double Y3   = Float.parseFloat(TfYcoord3.getText());
            InlineDeltaX = 0;
            InlineDeltaY = 0;
            XlineDeltaX  = 0;
            XlineDeltaY  = 0;
            // Of the three corners, a pair that shares an inline differs only in xline, which
            // gives the XY change per xline step. Example: Xline1=1, Xline2=201, step 1, X1=1000
            // and X2=1500 give (1000-1500)/(-200/1) = 2.5 per xline. If no pair shares an inline,
            // both deltas stay 0 and X and Y do not vary with xline. A pair that also shares an
            // xline divides by zero, and the resulting NaN or Infinity is written to the headers.
            if (Inline1 == Inline2) {
                XlineDeltaX = (X1 - X2) / ((Xline1 - Xline2) / XlineStep);
                XlineDeltaY = (Y1 - Y2) / ((Xline1 - Xline2) / XlineStep);
            } else if (Inline1 == Inline3) {
                XlineDeltaX = (X1 - X3) / ((Xline1 - Xline3) / XlineStep);
                XlineDeltaY = (Y1 - Y3) / ((Xline1 - Xline3) / XlineStep);
            } else if (Inline2 == Inline3) {
                XlineDeltaX = (X2 - X3) / ((Xline2 - Xline3) / XlineStep);
                XlineDeltaY = (Y2 - Y3) / ((Xline2 - Xline3) / XlineStep);
            }
            // Mirror of the xline case: a pair sharing an xline gives the change per inline step.
            // After Check, Xline3 equals Xline1 as it was entered at that time.
            if (Xline1 == Xline2) {
                InlineDeltaX = (X1 - X2) / ((Inline1 - Inline2) / InlineStep);
                InlineDeltaY = (Y1 - Y2) / ((Inline1 - Inline2) / InlineStep);
            } else if (Xline1 == Xline3) {
                InlineDeltaX = (X1 - X3) / ((Inline1 - Inline3) / InlineStep);
                InlineDeltaY = (Y1 - Y3) / ((Inline1 - Inline3) / InlineStep);
            } else if (Xline2 == Xline3) {
                InlineDeltaX = (X2 - X3) / ((Inline2 - Inline3) / InlineStep);
                InlineDeltaY = (Y2 - Y3) / ((Inline2 - Inline3) / InlineStep);
            }
            InlineByte = Integer.parseInt(TfInlineByte.getText());
            XlineByte  = Integer.parseInt(TfXlineByte.getText());
            XyByteFormat = InlineXlineFormatList.getSelectedIndex();
            Xbyte = Integer.parseInt(XbytePosition.getText());
            Ybyte = Integer.parseInt(YbytePosition.getText());
            XyFormat = XyFormatList.getSelectedIndex();
            History hist = null;
            // The history operation is registered before any trace is written. If it reports
            // cancelled, the task stops with the file untouched. The history joins the collection
            // only after the loop.
            hist = Histories.GetHistory(TheSegy.GetFilePath(), AllowUndo);
            hist.AddOperation("Write 3D XYs ", TheSegy, null);
            if (hist.IsCancelled()) {
                cancel(true);
                return null;
            }
            int ntr = TheSegy.NumberOfTraces();
            for (int i = 1; i <= ntr; ++i) {
                // Once the task is cancelled from the listener, later passes skip their trace, but
                // the loop still runs to ntr. The close, history and edit-flag steps below still
                // execute.
                if (!isCancelled()) {
                    TheSegy.ReadTrace(i);
                    // Header values are cast to int, so a fractional inline or xline read in a
                    // float format is truncated toward zero.
                    Inline = (int)TheSegy.ReadTraceValue(InlineByte, XyByteFormat);
                    Xline  = (int)TheSegy.ReadTraceValue(XlineByte, XyByteFormat);
                    // Position is corner 1 plus the number of steps along each axis times the
                    // per-step delta. With InlineDeltaX=0, XlineDeltaX=2.5, Xline=51, Xline1=1 and
                    // step 1, X is X1 + 125.
                    X = X1 + InlineDeltaX * ((Inline - Inline1) / InlineStep) + XlineDeltaX * ((Xline - Xline1) / XlineStep);
                    Y = Y1 + InlineDeltaY * ((Inline - Inline1) / InlineStep) + XlineDeltaY * ((Xline - Xline1) / XlineStep);
                    TheSegy.WriteTraceValue(Xbyte, X, XyFormat);
                    TheSegy.WriteTraceValue(Ybyte, Y, XyFormat);
                    TheSegy.WriteTrace(i);
                    // The long multiply keeps i*100 from overflowing for large trace counts. The
                    // result runs from 1 to 100, inside the monitor's range. With ntr 0 the loop
                    // never runs, so nothing is divided by zero.
                    this.setProgress((int)(i * 100L / ntr));
                    // Trace i has already been written here, so a cancel leaves traces 1 to i with
                    // new XYs. The file is closed first because the closing code below is skipped.
                    if (ProgMon.isCanceled()) {
                        TheSegy.SegyClose();
                        this.cancel(true);
                        return null;
                    }
                }
            }
            TheSegy.SegyClose();
            Histories.AddHistory(hist);
            // Runs only when the dialog was opened with the edit flag set, after the file is
            // closed, using the text header format from the defaults.
            if (EditFlag) TheSegy.SetEditFlag(Defaults.GetTextHeaderFormat());
            return null;
        }       //  end of doInBackground

        /**
        * Executed when background task is complete.
        * Executed in swing's event dispatching thread.
        */

        @Override
        public void done()
        {
            // get() rethrows a failure from doInBackground wrapped in ExecutionException, which
            // reaches the general handler. After cancel(true) it throws CancellationException
            // instead.
            try {
                get();          // needed to process exceptions in task
                ProgMon.close();
                MyParent.ReloadCurrentFile();
                JOptionPane.showMessageDialog(MyParent, "3D XYs written to trace headers.\nHit Cancel to exit", "Write3DXysDlg",
                        JOptionPane.INFORMATION_MESSAGE);
                Write3DXysDlg.this.setVisible(false);
            } catch(CancellationException ie) {
                JOptionPane.showMessageDialog(MyParent, "3D XYs Write operation cancelled", "Write3DXYsDlg",
                        JOptionPane.INFORMATION_MESSAGE);
            } catch(Exception ex) {
                MyUncaughtExceptionHandler mue = new MyUncaughtExceptionHandler();
                mue.showException(Thread.currentThread(), ex);
            }
        }               //  end of done method
    }       //  end of SwingWorker class

    private void BtHelp_actionPerformed(ActionEvent e)
    {
        new MyUrl("obvalix", "edit", "insert3dxys");
    }

    private void BtCancel_actionPerformed(ActionEvent e)
    {
        // This does not stop a write task that is already running.
        setVisible(false);
        dispose();        
    }
}

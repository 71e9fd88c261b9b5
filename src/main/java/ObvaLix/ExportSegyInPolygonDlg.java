/*
 * Collects export settings for a set of SEGY files, then, in a background thread, copies the
 * traces tied to a chosen map polygon into a separate output directory. The Export button checks
 * the output directory and calls PolyExport. PolyExport copies the chosen polygon shape, mode flag
 * and directory into fields, and PolyExportThread then reads those fields. For each selected file
 * that is on the map, the thread builds a list of trace numbers with a 2D or 3D routine and passes
 * it to SegyOutput.CopySegy. In that list a negated number marks a trace on the other side of the
 * polygon from the chosen mode. The shared TraceRange field is rebuilt for each file, and the
 * thread and the range routines share one progress monitor.
 */
package ObvaLix;

import MyUtils.MyArrayList;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyFocusListener;
import MyUtils.MyIntArray;
import MyUtils.MyProgressMonitor;
import MyUtils.MyUrl;
import MyUtils.Xys;

import CalvoFen.PolygonLayer;
import CalvoFen.QdMap;

import Segy.SegyOutput;
import Segy.Segy_2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog offering three modes: copy only traces inside the polygon, copy whole lines with outside
 * traces marked, or copy whole lines with inside traces marked.
 */
public class ExportSegyInPolygonDlg extends JDialog {
    public static final int SHORT_INT =         0;
    public static final int LONG_INT =          1;
    public static final int IBM_FLOAT =         2;
    public static final int IEEE_FLOAT =        3;

    public static final int SINGLE_BYTE =       4;
    public static final int EBCDIC =            5;
    public static final int ASCII =             6;
    public static final int SEISX =             7;

    public static final int EBCHEAD =           0;
    public static final int BINARY =            1;
    public static final int TRACE =             2;
    public static final int SAMPLES =           3;

	private JLabel label_1;
	private JComboBox PolygonList;
	private JLabel label_2;
	private ButtonGroup cbg;
	private JRadioButton ExportOnlyInsideBtn;
	private JRadioButton ExportEntireInsideBtn;
	private JRadioButton ExportEntireOutsideBtn;
    private JButton BrowseBtn;
	private JLabel label_4;
	private JTextField OutputDirectory;
	private JButton ExportBtn;
	private JButton HelpBtn;
	private JButton CancelBtn;
    /**
     * Map polygon layers, in the same order as the names in PolygonList, so a combo index selects
     * the matching layer.
     */
    private Vector Polygons;
    /**
     * Per-file list of trace numbers to copy, ascending by absolute value; built by
     * Get2DTraceRange or Get3DTraceRange, consumed by CopySegy, then closed.
     */
    private MyIntArray TraceRange;
    /**
     * Polygon of the chosen layer, tested against each trace's scaled X/Y; set by PolyExport
     * before the thread starts.
     */
    private Polygon Shape;
    private MyDirectories MyDirs;
    /**
     * WorkingSet entries supplied by the caller; only those whose GetSelected is true are
     * exported.
     */
    private Vector FileListBox;
    private MyFocusListener focus;
    private JFrame MyParent;
    private QdMap MyMap;
    /**
     * Output format codes, narrowed through short before storage, passed to
     * SegyOutput.OutputFormatCodes for every file.
     */
    private int IeeeFloatCode;
    private int SingleByteCode;
    private boolean EditFlag;
    private int EbcdicFormat;
    /**
     * True when either of the first two radio buttons is selected, false for the mode that zeroes
     * inside traces; set on each Export click.
     */
    private boolean Inside;
    /**
     * Within the inside modes, true when whole lines are written rather than just the span of
     * inside traces.
     */
    private boolean ExportEntireInside;
    private MyProgressMonitor ProgMon;
    private String OutputDir;

	/**
	 * Stores the caller's file list and settings, fills the polygon combo from the map's polygon
	 * layers and lays out fixed-position controls. If the map returns no polygon layer vector, the
	 * constructor returns before building or showing anything.
	 */
	public ExportSegyInPolygonDlg(JFrame parent, QdMap map, Vector segyfiles, MyDirectories dirs,
                                  int ieee, int single, boolean flag, int fmt) {
		super(parent);
        MyParent = parent;
        MyMap = map;
        IeeeFloatCode = (short)ieee;
        SingleByteCode = (short)single;
        EditFlag = flag;
        EbcdicFormat = fmt;
        Polygons = MyMap.GetPolygonLayers();
        if(Polygons == null) return;
        FileListBox = segyfiles;
        focus = new MyFocusListener();
        MyDirs = dirs;
        TraceRange = null;
 		setTitle("Export SEGY data within polygon");

        label_1 = new JLabel("Select polygon");
        PolygonList = new JComboBox();
        PolygonList.setBackground(Color.white);
        for(int i = 0; i < Polygons.size(); i++) {
            PolygonLayer poly = (PolygonLayer)Polygons.get(i);
            PolygonList.addItem(poly.GetLayerName());
        }
        // Selects the first layer so PolyExport has a chosen index from the start.
        PolygonList.setSelectedIndex(0);

        label_2 = new JLabel("If all or part of a line falls within polygon");
        cbg = new ButtonGroup();
        ExportOnlyInsideBtn = new JRadioButton("Export only traces falling within polygon", true);
        cbg.add(ExportOnlyInsideBtn);
        ExportEntireInsideBtn = new JRadioButton("Export entire lines zeroing traces falling outside polygon", false);
        cbg.add(ExportEntireInsideBtn);

        BrowseBtn = new JButton("Browse");
        BrowseBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BrowseBtn_actionPerformed(e);
            }
        });

        label_4 = new JLabel("Output directory. Files must be exported to separate directory from input");
        // Default output is a PolygonExport subdirectory of the 2D SEGY directory, which keeps
        // output apart from input files stored there.
        OutputDirectory = new JTextField(MyDirs.GetDirectoryPath(MyDirectories.SEGY_2D_DIR) + 
                                         File.separator + "PolygonExport");
        focus.AddFocusAdapter(OutputDirectory);

        ExportBtn = new JButton("Export");
        ExportBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Export and Close share one handler; the boolean tells it which button fired.
                Btn_actionPerformed(e, true);
            }
        });

        HelpBtn = new JButton("Help");
        HelpBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                HelpBtn_actionPerformed(e);
            }
        });

        CancelBtn = new JButton("Close");
        CancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Btn_actionPerformed(e, false);
            }
        });

        ExportEntireOutsideBtn = new JRadioButton("Export entire lines zeroing traces falling inside polygon", false);
        cbg.add(ExportEntireOutsideBtn);
        JLabel LbWarning = new JLabel("Cannot leave gaps in middle of 3D inlines or Xlines");

        setSize(new Dimension(529, 408));
        setLocationRelativeTo(parent);
        setVisible(true);
        // Closing the window only hides the dialog, the same as the Close button.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });

        // Matches the default radio selection, export only inside traces.
        Inside = true;
        JPanel contentPane = (JPanel)getContentPane();
        contentPane.setFont(new Font("Helvetica", Font.PLAIN, 12));
        // Null layout: every control is placed by explicit pixel bounds through addComponent.
        contentPane.setLayout(null);
        addComponent(contentPane, label_1, 92, 8, 224, 24);
        addComponent(contentPane, PolygonList, 92, 48, 224, 24);
        addComponent(contentPane, label_2, 42, 96, 424, 24);
        addComponent(contentPane, ExportOnlyInsideBtn, 32, 128, 416, 16);
        addComponent(contentPane, ExportEntireInsideBtn, 32, 152, 416, 16);
        addComponent(contentPane, ExportEntireOutsideBtn, 32, 176, 416, 16);
        addComponent(contentPane, BrowseBtn, 24, 272, 82, 24);
        addComponent(contentPane, label_4, 24, 232, 492, 24);
        addComponent(contentPane, OutputDirectory, 114, 272, 404, 24);
        addComponent(contentPane, ExportBtn, 24, 336, 100, 40);
        addComponent(contentPane, HelpBtn, 212, 336, 100, 40);
        addComponent(contentPane, CancelBtn, 400, 336, 100, 40);
        addComponent(contentPane, LbWarning, 42, 200, 400, 16);
	}

	private void addComponent(Container container, Component c, int x, int y, int width, int height) {
	    c.setBounds(x,y,width,height);
	    container.add(c);
	}

//================================================================================================
//                          P R I V A T E    F U N C T I O N S
//================================================================================================

    private void PolyExport() {
        // Reads all UI state here, on the event thread, so the worker thread reads fixed fields
        // rather than live Swing controls.
        PolygonLayer poly = (PolygonLayer)Polygons.get(PolygonList.getSelectedIndex());
        Shape = poly.GetPolygon();
        ExportEntireInside = ExportEntireInsideBtn.isSelected();
        OutputDir = OutputDirectory.getText();
        (new PolyExportThread()).start();
    }

    /**
     * Runs the export off the event thread so the dialog stays responsive; it writes TraceRange
     * and ProgMon of the enclosing dialog.
     */
    private class PolyExportThread extends Thread {
        private SegyOutput SegyOut;

        /**
         * Loops over the file list in order and processes a file only if it is selected and shown
         * on the map. A file whose trace list ends up empty produces no output file. A cancel
         * during range building or copying stops the whole run, so later files are not processed.
         */
        public void run() {
            int nfiles = FileListBox.size();
            // With several files, bar 0 is first ranged 1..nfiles to count files; the trace-range
            // stage later reuses the same bar.
            if(nfiles > 1) {
                ProgMon = new MyProgressMonitor(MyParent, 2, "Export SEGY files");
                ProgMon.SetRange(0, 1, nfiles);
                ProgMon.ShowBar(0, true);
            } else {
                ProgMon = new MyProgressMonitor(MyParent, 1, "Export SEGY files");
            }
            ProgMon.setVisible(true);
            for(int i = 0; i < nfiles; i++) {
                WorkingSet set = (WorkingSet)FileListBox.get(i);
                if(set.GetSelected()) {
                    String fname = set.GetFile().getName();
                    boolean OnMap = MyMap.FileOnMap(fname);
                    boolean Is3D = MyMap.FileIs3D(fname);
                    if(OnMap) {
                        Segy_2 SegyIn = new Segy_2(set.GetFile(), true);
                        // The output keeps the input file name, so an output directory equal to
                        // the input's would name the input file itself; Btn_actionPerformed checks
                        // this before starting.
                        String path = new String(OutputDir+File.separator);
                        path += set.GetFile().getName();
                        if(nfiles > 1) {
                            ProgMon.SetString(0, new String("Writing file "+path));
                            ProgMon.SetValue(0, i+1);
                        }

                        // Get the trace range to export from this file
                        ProgMon.SetIndeterminate(0, true);
                        ProgMon.SetString(0, "Determine O/P trace range");
                        ProgMon.setVisible(true);
                        ProgMon.ShowBar(0, true);
                        boolean ok;
                        // Files the map marks as 3D are grouped by inline; all others are handled
                        // as single 2D lines.
                        if(Is3D)
                            ok = Get3DTraceRange(SegyIn, ProgMon);
                        else
                            ok = Get2DTraceRange(SegyIn, ProgMon);
                        // A false result means a cancel, or for 2D also a failed coordinate read;
                        // either one ends the whole run with the same message.
                        if(!ok) {
                            ProgMon.setVisible(false);
                            JOptionPane.showMessageDialog(MyParent, "Polygon SEGY export halted by user.",
                                                          "ExportSegyInPolygon", JOptionPane.INFORMATION_MESSAGE);
                            return;
                        }

                        // Copy data to file but only from trace range
                        if(TraceRange.GetSize() > 0) {
                            // An output file is created only once a non-empty trace list exists.
                            SegyOut = new SegyOutput(MyParent, new File(path), SegyIn, false, false);
                            SegyOut.OutputFormatCodes(IeeeFloatCode, SingleByteCode);
                            if(EditFlag) SegyOut.WriteEditFlag(EbcdicFormat);
                            // If CopySegy returns false, the input, the output and the trace list
                            // are closed before returning; on success the same three are closed
                            // before the next file.
                            if(!SegyOut.CopySegy(TraceRange, false, false, ProgMon)) {
                                ProgMon.setVisible(false);
                                JOptionPane.showMessageDialog(MyParent, "Polygon SEGY export halted by user.",
                                                            "ExportSegyInPolygon", JOptionPane.INFORMATION_MESSAGE);
                                TraceRange.Close();
                                SegyIn.SegyClose();
                                SegyOut.SegyClose();
                                return;
                            }
                            TraceRange.Close();
                            SegyIn.SegyClose();
                            SegyOut.SegyClose();
                        }
                    }
                }
            }
            // Reached only when every file has been handled without a cancel.
            ProgMon.setVisible(false);
            JOptionPane.showMessageDialog(MyParent, "Polygon SEGY export complete.\nHit Cancel to exit",
                                          "ExportSegyInPolygon", JOptionPane.INFORMATION_MESSAGE);
        }

        //================================ 2 D =====================================

        private boolean Get2DTraceRange(Segy_2 SegyIn, MyProgressMonitor ProgMon) {
            // Releases the previous file's list, then allocates one sized for the worst case of
            // every trace listed once, backed by the huge-array directory.
            if(TraceRange != null) TraceRange.Close();
            TraceRange = new MyIntArray(SegyIn.NumberOfTraces(),
                                        MyDirs.GetDirectory(MyDirectories.HUGE_ARRAY_DIR));

            String fname = SegyIn.GetFilePath();
            fname = fname.substring(fname.lastIndexOf(File.separator)+1);
            // Header byte positions, coordinate format and scalar come from the map's settings for
            // this file name, which is why the path is cut down to its last component.
            int fmt = MyMap.GetXyFormat(fname);
            int xbyte = MyMap.GetXbyte(fname);
            int ybyte = MyMap.GetYbyte(fname);
            // Reads X/Y for traces 1 to NumberOfTraces in one call; index i in xy holds trace i+1.
            Xys xy = SegyIn.ReadXys(fmt, xbyte, ybyte, 1, SegyIn.NumberOfTraces());
            if(xy == null) return false;
            if(ProgMon.IsCancelled()) return false;
            int n = 0;
            int curr, last;
            float XySclr = MyMap.GetXyScalar(fname);

            if(Inside) {

                //==================== Only traces inside ===================

                for(int i = 0; i < SegyIn.NumberOfTraces(); i++) {
                    // Trace numbers are 1-based while the loop index is 0-based.
                    curr = i+1;
                    // Raw header coordinates are multiplied by the map's XY scalar before the
                    // containment test.
                    if(Shape.contains(xy.GetX(i)*XySclr, xy.GetY(i)*XySclr)) {
                        // Gaps between inside traces are filled with negated trace numbers, so the
                        // list runs without a break from the first to the last inside trace.
                        // Example: with traces 3, 4 and 7 inside, the loop stores 3, 4, then -5,
                        // -6, 7.
                        if(n > 0) {
                            last = TraceRange.Get(n-1);
                            while(++last < curr) TraceRange.Put(last*-1, n++);
                        }
                        TraceRange.Put(curr, n++);
                    }
                    if(ProgMon.IsCancelled()) return false;
                }
                // Trims the list to the entries written; n stays 0 if no trace is inside, which
                // gives an empty list.
                TraceRange.TruncateArray(n);
                if(TraceRange.GetSize() > 0) {
                    // Extends the inside span to the whole line with negated numbers before and
                    // after it. Continuing the example on a 10-trace line, -1 and -2 are prepended
                    // and -8, -9, -10 appended, giving -1,-2,3,4,-5,-6,7,-8,-9,-10.
                    if(ExportEntireInside) {

                    //==================== Entire line ====================

                        n=0;
                        MyIntArray trange = new MyIntArray(SegyIn.NumberOfTraces(),
                                                           MyDirs.GetDirectory(MyDirectories.HUGE_ARRAY_DIR));
                        curr = 0;
                        // curr starts at 0 so the pre-increment visits traces 1 up to one below
                        // the first inside trace.
                        last = TraceRange.Get(0);
                        while(++curr < last) trange.Put(curr*-1, n++);
                        for(int i = 0; i < TraceRange.GetSize(); i++)
                            trange.Put(TraceRange.Get(i), n++);
                        last = TraceRange.Get(TraceRange.GetSize()-1);
                        while(++last <= SegyIn.NumberOfTraces()) trange.Put(last*-1, n++);
                        // The list is replaced by the extended copy, and Flush is called on the
                        // new array.
                        TraceRange = null;
                        TraceRange = trange;
                        TraceRange.Flush();
                    }
                }
            } else {

                //====================== Traces outside =====================

                for(int i = 0; i < SegyIn.NumberOfTraces(); i++) {
                    curr = i+1;
                    // Outside mode lists every trace once and negates those inside the polygon:
                    // with trace 2 inside a 3-trace line, the list is 1, -2, 3.
                    if(Shape.contains(xy.GetX(i)*XySclr, xy.GetY(i)*XySclr)) curr *= -1;
                    TraceRange.Put(curr, n++);
                    if(ProgMon.IsCancelled()) return false;
                }
                TraceRange.TruncateArray(n);
            }
            return true;
         }


        //============================= 3 D ===================================

        private boolean Get3DTraceRange(Segy_2 SegyIn, MyProgressMonitor ProgMon) {
            // Reads each trace header in turn and splits the file into runs of consecutive traces
            // that share an inline number. CheckInline handles each run when the inline changes
            // and once more after the last trace. Results are appended in file order and then
            // copied into a new TraceRange. The cancel flag is checked only after the whole scan.
            MyArrayList InlineTraceRange = new MyArrayList();
            String fname = SegyIn.GetFilePath();
            fname = fname.substring(fname.lastIndexOf(File.separator)+1);
            int xyfmt = MyMap.GetXyFormat(fname);
            int xbyte = MyMap.GetXbyte(fname);
            int ybyte = MyMap.GetYbyte(fname);
            int inxlfmt = MyMap.GetInlXlnFormat(fname);
            int inlbyte = MyMap.GetInlineByte(fname);
            // Zero means no run is open yet, so the first trace starts a run without flushing
            // anything.
            int inline = 0;
            float XySclr = MyMap.GetXyScalar(fname);

            // Get the coords in an inline
            InlineTraces traces = null;
            for(int i = 0; i < SegyIn.NumberOfTraces(); i++) {
                SegyIn.ReadTrace(i+1);
                // The inline number comes from the trace header at the map's inline byte and
                // format.
                int currinline = (int)SegyIn.ReadTraceValue(inlbyte, inxlfmt);
                // A change in inline value closes the current run; an inline that reappears later
                // in the file starts a new run and is checked on its own.
                if(currinline != inline) {
                    if(inline != 0) InlineTraceRange.addAll(CheckInline(traces, XySclr));
                    inline = currinline;
                    traces = new InlineTraces(inline);
                    traces.PutFirstTrace(i+1);
                }
                traces.PutX((float)SegyIn.ReadTraceValue(xbyte, xyfmt));
                traces.PutY((float)SegyIn.ReadTraceValue(ybyte, xyfmt));
            }
            // Flushes the final run, which the loop itself never closes.
            InlineTraceRange.addAll(CheckInline(traces, XySclr));
            if(TraceRange != null) TraceRange.Close();
            TraceRange = new MyIntArray(InlineTraceRange, MyDirs.GetDirectory(MyDirectories.HUGE_ARRAY_DIR));
            if(ProgMon.IsCancelled()) return false;
            return true;
        }

        /**
         * Applies the 2D rules to one inline. Trace numbers are first plus index, gaps between
         * inside traces become negated numbers, and whole-line mode pads from the run's first to
         * last trace. In the inside modes, an inline with no inside trace returns an empty list
         * and so contributes nothing.
         */
        private MyArrayList CheckInline(InlineTraces traces, float XySclr) {
            MyArrayList InPoly = new MyArrayList();
            MyArrayList Inline = new MyArrayList();
            int prev;
            int curr;
            int first = traces.GetFirstTrace();
            // Last trace number of the run; a run holds consecutive file traces, so its numbers
            // are contiguous.
            int last =  first+(traces.GetNtraces()-1);
            if(Inside) {
                for(int i = 0; i < traces.GetNtraces(); i++) {
                    curr = first+i;
                    if(Shape.contains(traces.GetX(i)*XySclr, traces.GetY(i)*XySclr)) {
                        // Same gap filling as the 2D case, confined to one run.
                        if(InPoly.size() > 0) {
                            prev = InPoly.GetInt(InPoly.size()-1);
                            while(++prev < curr) InPoly.add(new Integer(prev*-1));
                        }
                        InPoly.add(new Integer(curr));
                    }
                }
                if(InPoly.size() > 0) {
                    // Example: a run of traces 11 to 15 with only 13 inside yields -11, -12, 13,
                    // -14, -15.
                    if(ExportEntireInside) {
                        int ftr = first;
                        int ltr = last;
                        int fpoly = InPoly.GetInt(0);
                        int lpoly = InPoly.GetInt(InPoly.size()-1);
                        for(int i = ftr; i < fpoly; i++) Inline.Add(i*-1);
                        for(int i = 0; i <  InPoly.size(); i++) Inline.Add(InPoly.GetInt(i));
                        for(int i = lpoly+1; i <= ltr; i++) Inline.Add(i*-1);
                        return Inline;
                    }
                }
                return InPoly;
            } else {
                // Outside mode keeps every trace of the run and negates those inside.
                for(int i = 0; i < traces.GetNtraces(); i++) {
                    curr = first+i;
                    if(Shape.contains(traces.GetX(i)*XySclr, traces.GetY(i)*XySclr)) curr *= -1;
                    Inline.add(new Integer(curr));
                }
            }
            return Inline;
        }
    }

    //============================================ 3 D ==========================================

    private class InlineTraces {
        /**
         * Per-inline buffer: the first trace number of the run plus parallel X and Y lists, one
         * entry per trace in file order.
         */
        private int InlineNum;
        private int FirstTrace;
        private MyArrayList Xcoords;
        private MyArrayList Ycoords;

        private InlineTraces(int inline) {
            InlineNum = inline;
            Xcoords = new MyArrayList();
            Ycoords = new MyArrayList();
        }

        private void PutFirstTrace(int tnum) { FirstTrace = tnum; }
        private void PutX(float x) { Xcoords.add(new Float(x)); }
        private void PutY(float y) { Ycoords.add(new Float(y)); }
        private int GetFirstTrace() { return FirstTrace; }
        /**
         * The trace count is the X list size; PutX and PutY are called in pairs, so both lists
         * stay the same length.
         */
        private int GetNtraces() { return Xcoords.size(); }
        private float GetX(int indx) { return Xcoords.GetFloat(indx); }
        private float GetY(int indx) { return Ycoords.GetFloat(indx); }
    }


    /**
     * Lets the user pick the output directory. Cancelling the chooser leaves the field unchanged;
     * a chosen directory also becomes the remembered 2D SEGY directory.
     */
    private void BrowseBtn_actionPerformed(ActionEvent e) {
        MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.SEGY_2D_DIR),
                                                  1, 1,
                                                  "Select directory to write SEGY files", false);
        String str = chooser.GetSelectedPath(this);
        if(str == null) return;
        OutputDirectory.setText(str);
        MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.SEGY_2D_DIR);
    }


    /**
     * On Export, sets the inside/outside mode and refuses an output directory that would give an
     * output path equal to the first listed input. It then creates the directory if missing and
     * starts the export. Only the first entry of the file list is compared. Close just hides the
     * dialog.
     */
    private void Btn_actionPerformed(ActionEvent e, boolean ok) {
        if(ok) {
            // False only when the third button, which zeroes traces inside the polygon, is
            // selected.
            Inside = ExportOnlyInsideBtn.isSelected() || ExportEntireInsideBtn.isSelected();
            WorkingSet set = (WorkingSet)FileListBox.get(0);
            File in = set.GetFile();
            File out = new File(OutputDirectory.getText(), in.getName());
            if(in.equals(out)) {
                JOptionPane.showMessageDialog(MyParent, "Output files cannot reside in same directory as input.\n"+
                                              "Click Browse button to assign output directory",
                                              "ExportSegyInPolygon", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            out = new File(OutputDirectory.getText());
            if(!out.exists()) {
                // mkdirs also creates missing parent directories; a failure stops here, before any
                // thread starts.
                if(!out.mkdirs()) {
                    JOptionPane.showMessageDialog(MyParent,
                                                  new String("Cannot create directory "+OutputDirectory.getText()),
                                                  "ExportSegyInPolygon", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            }
            PolyExport();
        } else {
            setVisible(false);
        }
    }

	/**
	 * Opens the help page named by these three identifiers through MyUrl.
	 */
	private void HelpBtn_actionPerformed(ActionEvent e) {
        new MyUrl("obvalix", "oper", "poly_exp_segy");
	}
}

/*
 * Exports a subset of a 3D SEG-Y volume to a new or appended SEG-Y file, choosing the traces by
 * inline/crossline pairs listed in a CSV file. The constructor first asks for the output path and
 * whether to overwrite or append, then builds the SegyOutput and shows the dialog. Pressing Export
 * starts a worker thread that reads the CSV and maps each pair to a trace number by scanning the
 * input's trace headers. It then hands the trace count and format codes to the output. The dialog
 * fields are read only when the worker runs, so the range file, byte positions and format must be
 * set before Export is pressed.
 */
package ObvaLix;

import MyUtils.MyBufferedReader;
import MyUtils.MyButton;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyFocusListener;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;

import Segy.SegyOutput;
import Segy.Segy_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class Export3DRange
{

    /**
     * Sample format codes. The first four follow the order of the dialog's format list, whose
     * selected index is passed straight to ReadSegyValue as the header word format.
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
     * File section selectors; TRACE is the one passed to ReadSegyValue to read values from each
     * trace header.
     */
    public static final int EBCHEAD = 0;
    public static final int BINARY = 1;
    public static final int TRACE = 2;
    public static final int SAMPLES = 3;

    private Segy_2 SegyIn;
    private SegyOutput SegyOut;
    private Vector Range;
    private File Output;
    private boolean Append = false;

    private int InlineStart;
    private int InlineEnd;
    private int XlineStart;
    private int XlineEnd;
    private int InlineStep;
    private int XlineStep;
    private int InlineByte;
    private int XlineByte;
    private int LnXlFormat;

    private JFrame MyParent;
    private Exp3DRangeDlg dialog;
    private MyFocusListener focus;
    /**
     * Parallel lists filled by ReadRangeFile with one entry per CSV data row, so index i of each
     * list holds the same row.
     */
    private Vector InlineRange;
    private Vector XlineRange;
    /**
     * One-based input trace numbers chosen by GetTraceRange, in CSV row order; its size becomes
     * the output trace count.
     */
    private Vector TraceRange;
    private MyDirectories MyDirs;

    private int IeeeFloatCode;
    private int SingleByteCode;

    /**
     * The output file is chosen before anything else. If the chooser is cancelled, or Cancel is
     * picked on the file-exists prompt, the constructor returns with no dialog shown and no
     * SegyOut created.
     */
    public Export3DRange(Segy_2 sgy, JFrame parent, MyDirectories dirs, int ieee, int single)
    {
        MyParent = parent;
        MyDirs = dirs;
        // The casts keep only the low 16 bits of each code, sign-extended: 65537 becomes 1 and
        // 40000 becomes -25536.
        IeeeFloatCode = (short) ieee;
        SingleByteCode = (short) single;

        focus = new MyFocusListener();
        MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.SEGY_3D_DIR), 1, 0, "Save 3D export file", false);
        chooser.AddFilter("sgy", "SEGY file  (*.sgy)", true);

        File ExportFile = chooser.GetSelectedFile(dialog);
            if (ExportFile == null)
                return;
        // The directory is remembered for the next SEG-Y 3D chooser only once a file was picked.
        MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.SEGY_3D_DIR);
        String tmpath = ExportFile.getPath();
        String tmpname = ExportFile.getName();
        // A bare name gets .sgy only while the SEGY filter is active: "survey" becomes
        // "survey.sgy", while "survey.dat", or a name picked under another filter, is kept as
        // typed.
        if (tmpname.indexOf('.') < 0)
        {
            FileFilter f = chooser.getFileFilter();
            String s = f.getDescription();
            if (s.startsWith("SEGY"))
                tmpath = tmpath.concat(".sgy");
        }

        Output = new File(tmpath);
        // canRead serves as the existence test. Overwrite and Append only set the flag handed to
        // SegyOutput, which does the writing.
        if (Output.canRead())
        {
            Object[] options = {"Overwrite", "Append", "Cancel"};
            int opt = JOptionPane.showOptionDialog(MyParent, "Output File Already Exists", "Warning",
            JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

            if (opt == 0)
                Append = false;
            if (opt == 1)
                Append = true;
            if (opt == 2 || opt == JOptionPane.CLOSED_OPTION)
                return;
        }

        SegyIn = sgy;
        dialog = new Exp3DRangeDlg();
        // The output is opened here, before Export is pressed, with the dialog's content pane as
        // its parent component.
        SegyOut = new SegyOutput(dialog.getContentPane(), Output, SegyIn, Append, false);
        dialog.setVisible(true);
    }

    /**
     * Runs the export off the event thread so the progress monitor can repaint while the input
     * headers are scanned.
     */
    private void WriteSegy3D()
    {
        new WriteSegy3DThread().start();
    }

    private class WriteSegy3DThread extends Thread
    {
        public void run()
        {
            // The cursor is captured so the no-match path can restore it before returning.
            Cursor cursor = MyParent.getCursor();
            MyProgressMonitor ProgMon = new MyProgressMonitor(dialog, 1, "Export SEGY 3D subset");
            ProgMon.SetIndeterminate(0, true);
            ProgMon.SetString(0, "Determine O/P trace range");
            ProgMon.setVisible(true);
            ProgMon.ShowBar(0, true);

            // ReadRangeFile must run first, because GetTraceRange walks the InlineRange and
            // XlineRange lists that it rebuilds.
            ReadRangeFile();
            GetTraceRange();
            // An empty list closes the output and stops without writing traces. This happens for a
            // CSV with no data rows, an unreadable file, or pairs that match no header.
            if (TraceRange.size() == 0)
            {
                JOptionPane.showMessageDialog(dialog,"No traces found matching CSV file.", "Export3DRange",
                                                 JOptionPane.INFORMATION_MESSAGE);

                SegyOut.SegyClose();
                ProgMon.setVisible(false);
                MyParent.setCursor(cursor);
                return;
            }

            // The trace count becomes SegyOut's end trace before the format codes kept by the
            // constructor are passed on.
            SegyOut.EndTrace = TraceRange.size();
            SegyOut.OutputFormatCodes(IeeeFloatCode, SingleByteCode);
        }
    }

    /**
     * Rebuilds both range lists from the file named in the dialog. The first line is skipped as a
     * header, and each later line gives the inline in field 0 and the crossline in field 1, so
     * "1200,3400,x" adds 1200 and 3400. Only IOException is caught, which leaves the rows read so
     * far. A non-numeric field or a line without a comma throws an unchecked exception out of the
     * method.
     */
    private void ReadRangeFile()
    {
            InlineRange = new Vector();
            XlineRange = new Vector();
            File RangeFile = new File(dialog.TraceFile.getText());
            String str;
            String[] fields;
        try
        {
            MyBufferedReader ImportBuffer = new MyBufferedReader(new FileReader(RangeFile));

            str = ImportBuffer.readLine();      // skip first line
            for (str = ImportBuffer.readLine(); str != null; str = ImportBuffer.readLine())
            {
                fields = str.split(",");
                InlineRange.add(new Integer(Integer.parseInt(fields[0])));
                XlineRange.add(new Integer(Integer.parseInt(fields[1])));
            }
        }
        catch (IOException e) {}
    }

    /**
     * Turns each CSV pair into a one-based trace number. All trace headers are read once into two
     * arrays. Each pair is then matched by a linear search that keeps the first trace whose inline
     * and crossline both equal it, so the cost is rows times traces, and a pair with no match adds
     * nothing.
     */
    private void GetTraceRange()
    {
        int inline = 0;
        int xline = 0;
        int inl;
        int xln;

        TraceRange = new Vector();
        double[] SgyLine = new double[SegyIn.NumberOfTraces()];
        double[] SgyXline = new double[SgyLine.length];
        // Byte positions and format are read from the dialog on every call. The defaults are 17,
        // 21 and index 1 (32 bit integer).
        int InlineByte = Integer.parseInt(dialog.InlineByte.getText());
        int XlineByte = Integer.parseInt(dialog.XlineByte.getText());
        int LnXlFormat = dialog.InlineFormatList.getSelectedIndex();

        for (int i = 0; i < SgyLine.length; i++)
        {
            // ReadSegyValue takes one-based trace numbers, so array index i holds trace i + 1.
            SgyLine[i] = SegyIn.ReadSegyValue(TRACE, LnXlFormat, InlineByte, i + 1);
            SgyXline[i]= SegyIn.ReadSegyValue(TRACE, LnXlFormat, XlineByte, i + 1);
        }

        for (int i = 0; i < InlineRange.size(); i++)
        {
            inl = ((Integer) InlineRange.get(i)).intValue();
            xln = ((Integer) XlineRange.get(i)).intValue();

            // True whenever the pair differs from the previous row, so consecutive duplicate rows
            // are searched only once: rows 10,5 then 10,5 then 11,5 give two lookups.
            if (xln != xline || (xln == xline && inl != inline))
            {
                inline = inl;
                xline = xln;

                for (int j = 0; j < SgyLine.length; j++)
                {
                    // Header values are held as doubles and compared exactly with the integer
                    // pair.
                    if (SgyLine[j] == inline && SgyXline[j] == xline)
                    {
                        TraceRange.add(new Integer(j + 1));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Holds the export parameters. Its fields are read later by the worker thread, not copied when
     * Export is pressed.
     */
    private class Exp3DRangeDlg extends JDialog
    {
    JLabel label_1;
    JLabel label_2;
    JLabel label_3;
    JLabel label_4;
    MyTextField InlineByte;
    MyTextField XlineByte;
    JComboBox InlineFormatList;
    MyButton BrowseBtn;
    MyTextField TraceFile;
    MyButton ExportBtn;
    MyButton CancelBtn;

        private Exp3DRangeDlg()
        {
            // The custom layout places children by index, so this add order must stay: four
            // labels, the two byte fields, the format list, File, the path field, Export, Cancel.
            Exp3DRangeDlgLayout customLayout = new Exp3DRangeDlgLayout();
            getContentPane().setFont(new Font("Helvetica", Font.PLAIN, 12));
            getContentPane().setLayout(customLayout);

            label_1 = new JLabel("Byte");
            getContentPane().add(label_1);

            label_2 = new JLabel("Inline");
            getContentPane().add(label_2);

            label_3 = new JLabel("Xline");
            getContentPane().add(label_3);

            label_4 = new JLabel("Format");
            getContentPane().add(label_4);

            InlineByte = new MyTextField("17");
            getContentPane().add(InlineByte);

            XlineByte = new MyTextField("21");
            getContentPane().add(XlineByte);

            InlineFormatList = new JComboBox();
            InlineFormatList.addItem("16 bit integer");
            InlineFormatList.addItem("32 bit integer");
            InlineFormatList.addItem("IBM float");
            InlineFormatList.addItem("IEEE float");
            getContentPane().add(InlineFormatList);
            InlineFormatList.setSelectedIndex(1);

            BrowseBtn = new MyButton("File");
            getContentPane().add(BrowseBtn);
            BrowseBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    BrowseBtn_actionPerformed(e);
                }
            });

            TraceFile = new MyTextField("");
            getContentPane().add(TraceFile);

            ExportBtn = new MyButton("Export");
            getContentPane().add(ExportBtn);
            ExportBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Btn_actionPerformed(e, true);
                }
            });

            CancelBtn = new MyButton("Cancel");
            getContentPane().add(CancelBtn);
            CancelBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Btn_actionPerformed(e, false);
                }
            });

            // The layout fixes the preferred size at 453 by 310 plus insets.
            setSize(getPreferredSize());
            setLocationRelativeTo(MyParent);
            addWindowListener(new WindowAdapter()
            {
                // Closing only hides the dialog; it and the SegyOut opened by the constructor are
                // left as they are.
                public void windowClosing(WindowEvent e)
                {
                    setVisible(false);
                }
            });
        }

        /**
         * Export leaves the dialog visible while the worker runs; Cancel only hides it.
         */
        private void Btn_actionPerformed(ActionEvent e, boolean export)
        {
            if (export)
                WriteSegy3D();
            else
                setVisible(false);
        }

        /**
         * Puts the chosen path into TraceFile and remembers its directory under IMPORT_DIR; a
         * cancelled chooser changes nothing.
         */
        private void BrowseBtn_actionPerformed(ActionEvent e)
        {
            MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.IMPORT_DIR), 0,
                            0, "Open 3D range file", false);
            chooser.AddFilter("csv", "CSV file", true);
            chooser.AddFilter("txt", "TXT file", false);
            chooser.AddFilter("asc", "ASC file", false);

            String str = chooser.GetSelectedPath(dialog);
            if (str == null)
                return;
            TraceFile.setText(str);
            MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.IMPORT_DIR);
        }
    }


    /**
     * Fixed-position layout keyed on child index; add and remove notifications are ignored.
     */
    class Exp3DRangeDlgLayout implements LayoutManager
    {
        public Exp3DRangeDlgLayout()
        {}
        public void addLayoutComponent(String name, Component comp)
        {}
        public void removeLayoutComponent(Component comp)
        {}
        public Dimension preferredLayoutSize(Container parent)
        {
            Dimension dim = new Dimension(0, 0);
            Insets insets = parent.getInsets();
            // 72 * 6 + 21 = 453 wide and 24 * 12 + 22 = 310 high, before insets are added.
            dim.width = 72 * 6 + 21 + insets.left + insets.right;
            dim.height = 24 * 12 + 22 + insets.top + insets.bottom;
            return dim;
        }
        public Dimension minimumLayoutSize(Container parent)
        {
            Dimension dim = new Dimension(0, 0);
            return dim;
        }
        public void layoutContainer(Container parent)
        {
            // Each child index maps to fixed bounds, and a hidden child keeps whatever bounds it
            // had.
            Insets insets = parent.getInsets();
            Component c;
            c = parent.getComponent(0);
            if (c.isVisible())
                {c.setBounds(insets.left+112,insets.top+8,72,24);}
            c = parent.getComponent(1);
            if (c.isVisible())
                {c.setBounds(insets.left+8,insets.top+48,72,24);}
            c = parent.getComponent(2);
            if (c.isVisible())
                {c.setBounds(insets.left+8,insets.top+80,72,24);}
            c = parent.getComponent(3);
            if (c.isVisible())
                {c.setBounds(insets.left+272,insets.top+8,72,24);}
            c = parent.getComponent(4);
            if (c.isVisible())
                {c.setBounds(insets.left+112,insets.top+48,72,24);}
            c = parent.getComponent(5);
            if (c.isVisible())
                {c.setBounds(insets.left+112,insets.top+80,72,24);}
            c = parent.getComponent(6);
            if (c.isVisible())
                {c.setBounds(insets.left+264,insets.top+64,144,24);}
            c = parent.getComponent(7);
            if (c.isVisible())
                {c.setBounds(insets.left+8,insets.top+152,72,24);}
            c = parent.getComponent(8);
            if (c.isVisible())
                {c.setBounds(insets.left+112,insets.top+152,328,24);}
            c = parent.getComponent(9);
            if (c.isVisible())
                {c.setBounds(insets.left+16,insets.top+232,96,48);}
            c = parent.getComponent(10);
            if (c.isVisible())
                {c.setBounds(insets.left+312,insets.top+232,104,48);}
        }
    }

}

/*
 * Lets a user pick a source and a destination coordinate system from a list read from
 * WellKnownText.txt, then rewrites the X/Y values held at chosen byte positions of each trace
 * header in a set of SEGY files. Picking a system in either list sets that side's feet/metres
 * radio button. Preview converts up to 100 traces of the first file and shows a table without
 * writing anything. Convert runs a SwingWorker that converts every trace of each writable file,
 * records a history per file and reports progress through a ProgressMonitor. Points go through
 * GeoToolkit math transforms; when exactly one side is NAD83, they pass through lat/long on each
 * datum with a datum shift in between.
 */
package ObvaLix;

import MyUtils.MyBufferedReader;
import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyErrorList;
import MyUtils.MyFileChooser;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Vector;
import java.util.concurrent.CancellationException;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.geotoolkit.geometry.GeneralDirectPosition;
import org.opengis.geometry.DirectPosition;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;

/**
 * The dialog hides itself only on Close or after a successful conversion, so after a cancelled or
 * failed run the user can adjust the settings and try again.
 */
public class StatePlaneConversions extends JDialog
{

    //Constants
    public static final int SHORT_INT = 0;
    /**
     * Format codes, counting from SHORT_INT = 0 above; the first five follow the order of the
     * Format combo box entries, so the combo's selected index is used directly as the format code.
     */
    public static final int LONG_INT = 1;
    public static final int IBM_FLOAT = 2;
    public static final int IEEE_FLOAT = 3;
    public static final int SINGLE_BYTE = 4;
    public static final int EBCDIC = 5;
    public static final int ASCII = 6;
    public static final int SEISX = 7;

    /**
     * Section codes; TRACE is the one passed as the first argument of ReadSegyValue during
     * preview.
     */
    public static final int EBCHEAD = 0;
    public static final int BINARY = 1;
    public static final int TRACE = 2;
    public static final int SAMPLES = 3;
    public static final int BLANK = 4;

    //Variables
    private JList CoordSysSource, CoordSysDest;
    /**
     * Source and destination buttons sit in separate ButtonGroups, so each side holds its own
     * feet/metres choice.
     */
    private JRadioButton RbSourceFeet, RbSourceMetres, RbDestFeet, RbDestMetres;
    private MyTextField TfXbyte, TfYbyte;
    private MyComboBox CbFormat;
    private MyButton BtConvert, BtHelp, BtClose, BtPreview;
    private JPanel contentPane;

    /**
     * Read from the text fields and combo box each time Preview or Convert is pressed; the
     * background task reads them, and UpdateDefaults saves them after a successful run.
     */
    public int Xbyte, Ybyte, Format;

    private MeldeBex_2 Defaults;
    private ProgressMonitor ProgMon;
    private HistoryCollection Histories;
    /**
     * Holds File objects; every use casts its elements to File.
     */
    private Vector SegyFiles;
    private boolean AllowUndo, EditFlag;

    private ObvaLix_2 MyParent;

    /**
     * Full WKT strings, parallel to the list entries: entry i in either JList corresponds to
     * WellKnownText[i].
     */
    private String[] WellKnownText;
    /**
     * The two lat/long WKT lines from the file, kept out of the lists and used as intermediate
     * systems when a NAD27/NAD83 shift is needed.
     */
    private String Nad27LatLong, Nad83LatLong;

    /**
     * Metres per international foot.
     */
    private double F2M = 0.3048;
    /**
     * Metres per US survey foot (1200/3937 m), used when the WKT itself is in US survey feet.
     */
    private double USF2M = 0.3048006096;

    public StatePlaneConversions(ObvaLix_2 parent, Vector files, HistoryCollection histories, boolean flag, boolean sx, boolean undo, MeldeBex_2 dflts)
    {
        MyParent = parent;
        SegyFiles = files;
        Histories = histories;
        AllowUndo = undo;
        Defaults = dflts;
        EditFlag = flag;

        // The fields must be set first, because building the components reads Defaults for the
        // byte positions, the format and the WKT file location.
        initializeComponent(sx);
        setLocationRelativeTo(MyParent);
        setVisible(true);
    }

    private void initializeComponent(boolean sx)
    {
        JLabel label_1 = new JLabel("Convert trace header coordinates from");
        JLabel label_2 = new JLabel("To");
        JLabel label_3 = new JLabel("X Byte");
        JLabel label_4 = new JLabel("Y Byte");
        JLabel label_5 = new JLabel("Format");
        JLabel label_6 = new JLabel("Source X/Y's are in");
        JLabel label_7 = new JLabel("Destination X/Ys will be in");
        JLabel label_8 = new JLabel("This function uses GeoTools libraries for coordinate conversions.");

        JEditorPane hyplnk = new JEditorPane("text/html", "<a href=\"http://geotools.org\">http://geotools.org</a>");
        hyplnk.setEditable(false);
        hyplnk.setOpaque(false);
        // Opens the activated link in the desktop browser.
        hyplnk.addHyperlinkListener(new HyperlinkListener()
        {

            public void hyperlinkUpdate(HyperlinkEvent hle)
            {
                if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType()))
                {
                    try
                    {
                        Desktop.getDesktop().browse(URI.create(hle.getURL().toString()));
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        });

        // If the WKT file is neither found nor chosen, the whole application exits instead of
        // showing an empty dialog.
        String[] Wkts = ReadWktFile();
        if (Wkts == null)
            System.exit(0);

        // Both lists are built from the same name array, so a selected index means the same entry
        // in either list and in WellKnownText.
        CoordSysSource = new JList(Wkts);
        CoordSysSource.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        CoordSysSource.addListSelectionListener(new ListSelectionListener()
        {

            public void valueChanged(ListSelectionEvent e)
            {
                CoordSysSource_valueChanged(e);
            }
        });

        CoordSysDest = new JList(Wkts);
        CoordSysDest.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        CoordSysDest.addListSelectionListener(new ListSelectionListener()
        {

            public void valueChanged(ListSelectionEvent e)
            {
                CoordSysDest_valueChanged(e);
            }
        });

        JScrollPane ScrollSource = new JScrollPane(CoordSysSource);
        JScrollPane ScrollDest = new JScrollPane(CoordSysDest);

        RbSourceFeet = new JRadioButton("Feet");
        RbSourceFeet.addItemListener(new ItemListener()
        {

            public void itemStateChanged(ItemEvent e)
            {
                RbUnits_itemStateChanged(e, true);
            }
        });
        RbSourceMetres = new JRadioButton("Metres", true);
        RbDestFeet = new JRadioButton("Feet");
        RbDestFeet.addItemListener(new ItemListener()
        {

            public void itemStateChanged(ItemEvent e)
            {
                RbUnits_itemStateChanged(e, false);
            }
        });
        RbDestMetres = new JRadioButton("Metres", true);

        ButtonGroup bts = new ButtonGroup();
        bts.add(RbSourceFeet);
        bts.add(RbSourceMetres);
        ButtonGroup btd = new ButtonGroup();
        btd.add(RbDestFeet);
        btd.add(RbDestMetres);

        // Byte fields start from the saved defaults; the combo starts from the saved X format,
        // since X and Y share one format.
        TfXbyte = new MyTextField(String.valueOf(Defaults.GetXByte()));
        TfYbyte = new MyTextField(String.valueOf(Defaults.GetYByte()));
        String[] Formats =
        {
            "16 bit integer", "32 bit integer", "IBM float", "IEEE float", "8 bit integer"
        };
        CbFormat = new MyComboBox(Formats, Defaults.GetXFormat());
        // When sx is set, the format is forced to IEEE float whatever the saved default is.
        if (sx)
            CbFormat.setSelectedIndex(IEEE_FLOAT);

        BtConvert = new MyButton("Convert", "Convert header coordinates");
        BtConvert.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                UserSelection(true);
            }
        });
        BtClose = new MyButton("Close", "Close this dialog");
        BtClose.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                UserSelection(false);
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
        BtPreview = new MyButton("Preview", "Check for valid UTM conversion without altering header values");
        BtPreview.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                BtPreview_actionPerformed(e);
            }
        });

        // ******************* start auto-generated code *******************

        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(null);
        addComponent(contentPane, label_1, 30, 20, 400, 20);
        addComponent(contentPane, label_2, 450, 20, 400, 20);
        addComponent(contentPane, ScrollSource, 30, 60, 400, 200);
        addComponent(contentPane, ScrollDest, 450, 60, 400, 200);
        addComponent(contentPane, label_6, 30, 290, 150, 20);
        addComponent(contentPane, RbSourceMetres, 190, 275, 100, 20);
        addComponent(contentPane, RbSourceFeet, 190, 305, 200, 20);
        addComponent(contentPane, label_7, 450, 290, 170, 20);
        addComponent(contentPane, RbDestMetres, 630, 275, 100, 20);
        addComponent(contentPane, RbDestFeet, 630, 305, 200, 20);
        addComponent(contentPane, label_3, 30, 370, 60, 20);
        addComponent(contentPane, TfXbyte, 100, 370, 60, 30);
        addComponent(contentPane, label_4, 30, 410, 60, 20);
        addComponent(contentPane, TfYbyte, 100, 410, 60, 30);
        addComponent(contentPane, label_5, 200, 390, 60, 20);
        addComponent(contentPane, CbFormat, 270, 390, 160, 22);
        addComponent(contentPane, label_8, 30, 460, 840, 20);
        addComponent(contentPane, hyplnk, 30, 495, 500, 20);
        addComponent(contentPane, BtConvert, 30, 540, 100, 40);
        addComponent(contentPane, BtPreview, 266, 540, 100, 40);
        addComponent(contentPane, BtHelp, 502, 540, 100, 40);
        addComponent(contentPane, BtClose, 738, 540, 100, 40);
        // ******************* end auto-generated code *******************

        setTitle("Convert U.S. State Plane Coordinates");
        setSize(new Dimension(870, 630));

    }

    /**
     * Places a component at absolute bounds, since the content pane has a null layout.
     */
    private void addComponent(Container container, Component c, int x, int y,
            int width, int height)
    {
        c.setBounds(x, y, width, height);
        container.add(c);
    }

    /**
     * True starts a conversion of all files in the background; false only hides the dialog.
     */
    private void UserSelection(boolean select)
    {
        if (select)
        {
            ProgMon = new ProgressMonitor(MyParent, "Converting XYs", null, 0, 100);
            // Integer.parseInt throws NumberFormatException on a non-numeric byte field, which
            // leaves this listener before any task starts.
            Xbyte = Integer.parseInt(TfXbyte.getText());
            Ybyte = Integer.parseInt(TfYbyte.getText());
            Format = CbFormat.getSelectedIndex();
            final SpCvtTask task = new SpCvtTask();
            // Runs on the event thread each time the task fires a property change: it cancels the
            // task if the monitor's Cancel was pressed and copies the 0–100 progress value into
            // the monitor.
            task.addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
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
            task.execute();
        }
        else
            this.setVisible(false);
    }

    /**
     * Reads the current settings the same way as Convert, but only previews the first file and
     * writes nothing back.
     */
    private void BtPreview_actionPerformed(ActionEvent e)
    {
        Xbyte = Integer.parseInt(TfXbyte.getText());
        Ybyte = Integer.parseInt(TfYbyte.getText());
        Format = CbFormat.getSelectedIndex();
        Segy_2 segy = new Segy_2((File)SegyFiles.get(0), true);
        PreviewStPlnConversion(segy);
    }

    private void BtHelp_actionPerformed(ActionEvent e)
    {
        new MyUrl("obvalix", "edit", "stplncvt");
    }

    /**
     * getValueIsAdjusting filters out intermediate events while the selection is still changing. A
     * state plane system that is not NAD83 selects Feet; NAD83 state plane, UTM and lat/long
     * select Metres. For example, a NAD27 state plane entry clicks Feet, while a NAD83 one clicks
     * Metres.
     */
    private void CoordSysSource_valueChanged(ListSelectionEvent e)
    {
        if (!e.getValueIsAdjusting())
        {
            String wkt = (String) CoordSysSource.getSelectedValue();
            if (StPlnWkt(wkt) && !Nad83Wkt(wkt))
                RbSourceFeet.doClick();
            else
                RbSourceMetres.doClick();
        }
    }

    private void CoordSysDest_valueChanged(ListSelectionEvent e)
    {
        if (!e.getValueIsAdjusting())
        {
            String wkt = (String) CoordSysDest.getSelectedValue();
            if (StPlnWkt(wkt) && !Nad83Wkt(wkt))
                RbDestFeet.doClick();
            else
                RbDestMetres.doClick();
        }
    }

    private void RbUnits_itemStateChanged(ItemEvent e, boolean source)
    {
    }

    /**
     * Finds WellKnownText.txt in the jar directory, or lets the user browse for it, and returns
     * the display names while filling WellKnownText and the two lat/long lines as a side effect;
     * returns null on Quit or when no file is chosen.
     */
    private String[] ReadWktFile()
    {
        File wktf = new File(Defaults.GetJarDir(), "WellKnownText.txt");
        if (!wktf.exists())
        {
            Object options[] =
            {
                "Browse", "Quit"
            };

            int opt = JOptionPane.showOptionDialog(this,
                    new String("Can't find file " + wktf.getPath()),
                    "Wkt_Conversion", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                    null, options, options[0]);
            // showOptionDialog returns -1 when the dialog is closed, which falls through to the
            // file chooser just like Browse.
            if (opt == 1)
                return null;
            else
            {
                MyFileChooser chooser = new MyFileChooser(new File(System.getProperty("user.home")), 0, 0,
                        "Select WellKnownText.txt", false);
                chooser.AddFilter("txt", "Text files  (*.txt)", true);
                wktf = chooser.GetSelectedFile(this);
                if (wktf == null)
                    return null;
            }
        }

        // Two lines of the file are the NAD27 and NAD83 lat/long entries, which are stored apart,
        // so the lists get two fewer entries than the file has lines.
        int nlines = MyBufferedReader.GetLineCountFromFile(wktf) - 2;
        String[] WktList = new String[nlines];
        WellKnownText = new String[nlines];

        try
        {
            MyBufferedReader buffer = new MyBufferedReader(new java.io.FileReader(wktf));
            String str, tokens[];
            int n = 0;
            // Reads every line, counting the two lat/long lines; n advances only for listed
            // entries, so n stays in step with the list index.
            for (int i = 0; i < nlines + 2; ++i)
            {
                str = buffer.readLine();
                if (str.indexOf("NAD27 Lat-Long") != -1)
                    Nad27LatLong = str;
                else if (str.indexOf("NAD83 Lat-Long") != -1)
                    Nad83LatLong = str;
                else
                {
                    WellKnownText[n] = str;
                    // The display name is the text between the first pair of double quotes, e.g. a
                    // line starting PROJCS["Name",... yields Name.
                    tokens = str.split("\"");
                    WktList[n++] = tokens[1];
                }
            }
            buffer.close();
        }
        catch (IOException ex)
        {
            // On a read error the message is printed and the arrays are returned as far as they
            // were filled.
            System.out.println(ex.getMessage());
        }

        return WktList;
    }

    /**
     * Rescales both ordinates of pt in place and returns it. For a source point, metres says what
     * the header values are in; for a destination point, it says what they should be written in.
     * Scaling happens only when that unit differs from the unit of the WKT, which is US survey
     * feet when it says so and metres otherwise. When both agree, pt is returned unchanged.
     */
    private DirectPosition CheckUnits(String Wkt, boolean source, DirectPosition pt, boolean metres)
    {
        if (source)
        {
            if (!metres)
            {
                if (!WktFeet(Wkt))
                {
                    // Header in feet, CRS in metres: 1000 ft becomes 304.8 m.
                    pt.setOrdinate(0, pt.getOrdinate(0) * F2M);
                    pt.setOrdinate(1, pt.getOrdinate(1) * F2M);
                }
            }
            else
            {
                if (WktFeet(Wkt))
                {
                    // Header in metres, CRS in US survey feet: 304.8006096 m becomes 1000 US ft.
                    pt.setOrdinate(0, pt.getOrdinate(0) / USF2M);
                    pt.setOrdinate(1, pt.getOrdinate(1) / USF2M);
                }
            }
        }
        else
        {
            if (!metres)
            {
                if (!WktFeet(Wkt))
                {
                    // Result in metres but feet wanted: 304.8 m is written as 1000 ft.
                    pt.setOrdinate(0, pt.getOrdinate(0) / F2M);
                    pt.setOrdinate(1, pt.getOrdinate(1) / F2M);
                }
            }
            else
            {
                if (WktFeet(Wkt))
                {
                    // Result in US survey feet but metres wanted: 1000 US ft is written as
                    // 304.8006096 m.
                    pt.setOrdinate(0, pt.getOrdinate(0) * USF2M);
                    pt.setOrdinate(1, pt.getOrdinate(1) * USF2M);
                }
            }
        }

        return pt;
    }

    private boolean LatLongWkt(String wkt)
    {
        return (wkt.indexOf("Lat-Long") != -1);
    }

    private boolean UtmWkt(String wkt)
    {
        return (wkt.indexOf("UTM zone") != -1);
    }

    /**
     * Any entry that is neither lat/long nor UTM is treated as state plane.
     */
    private boolean StPlnWkt(String wkt)
    {
        return (!LatLongWkt(wkt) && !UtmWkt(wkt));
    }

    private boolean Nad83Wkt(String wkt)
    {
        return (wkt.indexOf("NAD83") != -1);
    }

    private boolean WktFeet(String wkt)
    {
        return (wkt.indexOf("US survey foot") != -1);
    }

    /**
     * Y uses the same saved format as X, since one combo box covers both.
     */
    private void UpdateDefaults()
    {
        Defaults.SetXByte(Xbyte);
        Defaults.SetYByte(Ybyte);
        Defaults.SetXFormat(Format);
        Defaults.SetYFormat(Format);
    }

    /**
     * Builds the same transforms as the conversion task, converts up to the first 100 traces of
     * PreviewSegy and lists trace number, current and new X/Y in a text window. Unlike the task,
     * it applies the source unit check to every source system, not only state plane ones. Any
     * exception is printed to standard output and no window appears.
     */
    protected void PreviewStPlnConversion(Segy_2 PreviewSegy)
    {
        int t;
        double x, y;
        DirectPosition SourcePt, DestPt, LatLonPt;
        MathTransform Mtr, SrcMtr, DestMtr;
        boolean NadForward, Alaska, SourceNad83, DestNad83, NadConvert;
        Xys xys = new Xys(1);
        String text = "State Plane Conversion results for SEGY file "
                    + PreviewSegy.GetFilePath() + "\n\n";
        text += "Trace    Current X   Current Y     New X      New Y\n\n";
        MyFormat i6 = new MyFormat("%6d ");
        MyFormat f12 = new MyFormat("%12.1f");

        try
        {
            // With nothing selected, getSelectedIndex returns -1 and the array access throws into
            // the catch below.
            String WktSource = WellKnownText[CoordSysSource.getSelectedIndex()];
            String WktDest = WellKnownText[CoordSysDest.getSelectedIndex()];
            CoordinateReferenceSystem SourceCRS = org.geotoolkit.referencing.CRS.parseWKT(WktSource);
            CoordinateReferenceSystem DestCRS = org.geotoolkit.referencing.CRS.parseWKT(WktDest);
            SourcePt = null;
            DestPt = null;
            LatLonPt = null;
            SourceNad83 = Nad83Wkt(WktSource);
            DestNad83 = Nad83Wkt(WktDest);
            // A datum shift is needed only when exactly one side is NAD83. NadForward is true for
            // a NAD27 to NAD83 shift.
            NadConvert = (SourceNad83 != DestNad83);
            NadForward = DestNad83;
            // The Alaska flag is passed to the datum shift when either system's WKT mentions
            // Alaska.
            Alaska = WktSource.indexOf("Alaska") != -1 || WktDest.indexOf("Alaska") != -1;
            Mtr = null;
            SrcMtr = null;
            DestMtr = null;
            // E.g. NAD27 state plane to NAD83 UTM: temp1 is NAD27 lat/long and temp2 is NAD83
            // lat/long, so SrcMtr goes source to NAD27 lat/long and DestMtr goes NAD83 lat/long to
            // destination. With matching datums a single direct transform is used instead.
            if (NadConvert)
            {
                String temp1wkt = Nad27LatLong;
                String temp2wkt = Nad83LatLong;
                if (SourceNad83)
                {
                    temp1wkt = Nad83LatLong;
                    temp2wkt = Nad27LatLong;
                }
                CoordinateReferenceSystem SrcTempCRS = org.geotoolkit.referencing.CRS.parseWKT(temp1wkt);
                SrcMtr = org.geotoolkit.referencing.CRS.findMathTransform(SourceCRS, SrcTempCRS);
                CoordinateReferenceSystem DestTempCRS = org.geotoolkit.referencing.CRS.parseWKT(temp2wkt);
                DestMtr = org.geotoolkit.referencing.CRS.findMathTransform(DestTempCRS, DestCRS);
            }
            else
                Mtr = org.geotoolkit.referencing.CRS.findMathTransform(SourceCRS, DestCRS);

            // Trace numbers passed to the reader are 1-based, hence t+1.
            for (t = 0; t < Math.min(100, PreviewSegy.NumberOfTraces()); ++t)
            {
                x = PreviewSegy.ReadSegyValue(TRACE, Format, Xbyte, t+1);
                y = PreviewSegy.ReadSegyValue(TRACE, Format, Ybyte, t+1);
                SourcePt = new GeneralDirectPosition(x,y);
                // The point is brought into the source CRS unit before transforming, so the
                // table's Current columns show the scaled values.
                SourcePt = CheckUnits(WktSource, true, SourcePt, RbSourceMetres.isSelected());
                if (NadConvert)
                {
                    LatLonPt = SrcMtr.transform(SourcePt,null);
                    // Ordinate 1 goes in as latitude and ordinate 0 as longitude, and the shifted
                    // point is rebuilt in the same longitude-first order for DestMtr.
                    xys.SetLatLon(LatLonPt.getOrdinate(1),LatLonPt.getOrdinate(0),0);
                    xys.NadConShift(System.getProperty("user.dir"),NadForward, Alaska);
                    LatLonPt = new GeneralDirectPosition(xys.GetLon(0), xys.GetLat(0));
                    DestPt = DestMtr.transform(LatLonPt, null);
                }
                else
                {
                    DestPt = Mtr.transform(SourcePt,null);
                }
                // The result is scaled to the unit chosen on the destination side before it is
                // shown.
                DestPt = CheckUnits(WktDest, false, DestPt, RbDestMetres.isSelected());

                text += i6.format(t+1)
                     + f12.format(SourcePt.getOrdinate(0))
                     + f12.format(SourcePt.getOrdinate(1))
                     + f12.format(DestPt.getOrdinate(0))
                     + f12.format(DestPt.getOrdinate(1))
                     + "\n";
            }

            PreviewSegy.SegyClose();

            new MyErrorList("State Plane conversion preview", text);
        }
        catch (Exception ex)
        {
            System.out.println(ex.getMessage() + "\n" + ex.getStackTrace());
        }
    }

    /**
     * Runs the conversion off the event thread and reports percent done through the progress
     * property, which the listener in UserSelection forwards to ProgMon.
     */
    class SpCvtTask extends SwingWorker<Void, Integer>
    {

        /**
         * Count is traces converted so far across all files; NumTraces is the total over writable
         * files, used as the 100% mark.
         */
        private int Count, NumTraces;

        private SpCvtTask()
        {
        }

        /**
         * Builds the transforms once, then for each file in SegyFiles either skips it after a
         * read-only prompt or records a history entry and rewrites the X/Y values of each trace in
         * place. Returns early on Cancel in the prompt, a cancelled history or Cancel in the
         * monitor.
         */
        @Override
        public Void doInBackground() throws Exception
        {
            //***********************************************************************
            //Convert the trace header coordinates from one coordinate
            //system to another.
            //***********************************************************************
            int i, t, ntr;
            double x, y;
            DirectPosition SourcePt, DestPt, LatLonPt;
            MathTransform Mtr, SrcMtr, DestMtr;
            boolean NadForward, Alaska, SourceNad83, DestNad83, NadConvert;
            Xys xys = new Xys(1);

            try
            {
                // The shared settings below follow the same logic as the preview, so a run gives
                // the same values the preview showed.
                String WktSource = WellKnownText[CoordSysSource.getSelectedIndex()];
                String WktDest = WellKnownText[CoordSysDest.getSelectedIndex()];
                CoordinateReferenceSystem SourceCRS = org.geotoolkit.referencing.CRS.parseWKT(WktSource);
                CoordinateReferenceSystem DestCRS = org.geotoolkit.referencing.CRS.parseWKT(WktDest);

                SourcePt = null;
                DestPt = null;
                LatLonPt = null;
                SourceNad83 = Nad83Wkt(WktSource);
                DestNad83 = Nad83Wkt(WktDest);
                NadConvert = (SourceNad83 != DestNad83);
                NadForward = DestNad83;
                Alaska = WktSource.indexOf("Alaska") != -1 || WktDest.indexOf("Alaska") != -1;
                Mtr = null;
                SrcMtr = null;
                DestMtr = null;
                if (NadConvert)
                {
                    String temp1wkt = Nad27LatLong;
                    String temp2wkt = Nad83LatLong;
                    if (SourceNad83)
                    {
                        temp1wkt = Nad83LatLong;
                        temp2wkt = Nad27LatLong;
                    }
                    CoordinateReferenceSystem SrcTempCRS = org.geotoolkit.referencing.CRS.parseWKT(temp1wkt);
                    SrcMtr = org.geotoolkit.referencing.CRS.findMathTransform(SourceCRS, SrcTempCRS);
                    CoordinateReferenceSystem DestTempCRS = org.geotoolkit.referencing.CRS.parseWKT(temp2wkt);
                    DestMtr = org.geotoolkit.referencing.CRS.findMathTransform(DestTempCRS, DestCRS);
                }
                else
                    Mtr = org.geotoolkit.referencing.CRS.findMathTransform(SourceCRS, DestCRS);

                Count = 0;
                // Counted before any file is changed, so the percentage covers all writable files.
                NumTraces = GetNumTraces();
                for (i = 0; i < SegyFiles.size(); ++i)
                {
                    Segy_2 segy = new Segy_2((File) SegyFiles.get(i), true);
                    // A read-only file is closed and the user chooses to skip it or stop the whole
                    // run; option 0, and closing the prompt, continue with the next file.
                    if (segy.IsReadOnly())
                    {
                        segy.SegyClose();
                        Object options[] =
                        {
                            "Continue", "Cancel"
                        };
                        int opt = JOptionPane.showOptionDialog(MyParent,
                                "File  " + segy.GetFilePath() + " is read-only.\n"
                                + "Skip this file and continue or cancel edit operation.",
                                "Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, options, options[0]);
                        if (opt == 1)
                        {
                            cancel(true);
                            return null;
                        }
                    }
                    else
                    {
                        History hist = null;
                        // The operation is registered with the history before any trace is
                        // written, and the history is added to the collection only after the file
                        // is closed.
                        hist = Histories.GetHistory(segy.GetFilePath(), AllowUndo);
                        hist.AddOperation("StatePlaneCvt", segy, null);
                        // A cancelled history stops the whole run before this file is touched.
                        if (hist.IsCancelled())
                        {
                            cancel(true);
                            ProgMon.close();
                            return null;
                        }
                        ntr = segy.NumberOfTraces();
                        for (t = 0; t < ntr; t++)
                        {
                            // Once the task is cancelled, the remaining traces of this file are
                            // skipped, while the file is still closed and its history added below.
                            if (!isCancelled())
                            {
                                segy.ReadTrace(t + 1);
                                x = segy.ReadTraceValue(Xbyte, Format);
                                y = segy.ReadTraceValue(Ybyte, Format);
                                SourcePt = new GeneralDirectPosition(x, y);
                                // Source unit scaling is applied only for state plane systems; UTM
                                // and lat/long values are passed on as read.
                                if (StPlnWkt(WktSource))
                                    SourcePt = CheckUnits(WktSource, true, SourcePt, RbSourceMetres.isSelected());
                                if (NadConvert)
                                {
                                    LatLonPt = SrcMtr.transform(SourcePt, null);
                                    xys.SetLatLon(LatLonPt.getOrdinate(1), LatLonPt.getOrdinate(0), 0);
                                    xys.NadConShift(System.getProperty("user.dir"), NadForward, Alaska);
                                    LatLonPt = new GeneralDirectPosition(xys.GetLon(0), xys.GetLat(0));
                                    DestPt = DestMtr.transform(LatLonPt, null);
                                    DestPt = CheckUnits(WktDest, false, DestPt, RbDestMetres.isSelected());
                                }
                                else
                                {
                                    DestPt = Mtr.transform(SourcePt, null);
                                    DestPt = CheckUnits(WktDest, false, DestPt, RbDestMetres.isSelected());
                                }
                                // The new X/Y overwrite the same header bytes they were read from,
                                // in the same format, and the trace is written back under its
                                // 1-based number.
                                segy.WriteTraceValue(Xbyte, DestPt.getOrdinate(0), Format);
                                segy.WriteTraceValue(Ybyte, DestPt.getOrdinate(1), Format);
                                segy.WriteTrace(t + 1);

                                // The monitor is checked after the write, so the current trace is
                                // finished before the file is closed and the run stops.
                                if (ProgMon.isCanceled())
                                {
                                    segy.SegyClose();
                                    cancel(true);
                                    return null;
                                }

                                ++Count;
                                // Long arithmetic keeps Count * 100 from overflowing int; e.g. 250
                                // of 1000 traces gives 25.
                                this.setProgress((int) (Count * 100L / NumTraces));
                            }
                        }
                        segy.SegyClose();
                        Histories.AddHistory(hist);
                    }
                }
            }
            catch (Exception ex)
            {
                // Printed, then rethrown so that done receives it through get.
                System.out.println(ex.getMessage() + "\n" + ex.getStackTrace());
                throw ex;
            }

            return null;
        }

        @Override
        public void done()
        {
            // Runs on the event thread. get rethrows a cancellation as CancellationException and
            // any other failure of doInBackground as an exception caught below. Only a normal
            // finish saves the defaults, reloads the parent's current file and hides the dialog.
            try
            {
                get();
                UpdateDefaults();
                ProgMon.close();
                MyParent.ReloadCurrentFile();
                JOptionPane.showMessageDialog(MyParent, "State plane conversion complete",
                        "State plane conversion", JOptionPane.INFORMATION_MESSAGE);
                setVisible(false);
            }
            catch (CancellationException ie)
            {
                // The dialog stays open after a cancel so the user can retry.
                JOptionPane.showMessageDialog(MyParent, "State plane conversion cancelled",
                        "State plane conversion", JOptionPane.INFORMATION_MESSAGE);
            }
            catch (Exception ex)
            {
                // Any failure from the background work is shown to the user through the shared
                // exception handler.
                MyUncaughtExceptionHandler mue = new MyUncaughtExceptionHandler();
                mue.showException(Thread.currentThread(), ex);
            }
        }

        /**
         * Opens each file to add up the trace counts of writable files only, closing each one
         * again, so read-only files do not count toward 100%.
         */
        private int GetNumTraces()
        {
            int ntr = 0;
            for (int i = 0; i < SegyFiles.size(); ++i)
            {
                Segy_2 segy = new Segy_2((File) SegyFiles.get(i), true);
                if (!segy.IsReadOnly())
                    ntr += segy.NumberOfTraces();

                segy.SegyClose();
            }

            return ntr;
        }
    }
}

/*
 * Opens a SEG-Y file through Segy_2 and shows one trace at a time as styled text in a "Grid view"
 * tab, alongside a SegyDescriptiveViewPanel in a "Descriptive view" tab. View radio buttons choose
 * which part of the file is shown (EBCDIC header, binary header, trace header or samples), and
 * format radio buttons choose how the bytes are read. A slider and a text field both move the
 * shared CurrentTrace. Each change ends in ShowSegy, which points Segy_2 at that trace, asks
 * SegyDisplay for text and rebuilds both tabs. Window building has to finish before disp exists,
 * and ShowSegy relies on disp.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyFormat;
import MyUtils.MyTextField;

import Segy.Segy_2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * JFrame that displays data taken by a SegyDisplay object.
 */

public class FloatingDisplay extends JFrame implements DocumentListener {

    /**
     * Format codes 0 to 8, passed to SegyDisplay through GetFormat and matched against buttons by
     * SetFormat. EBCDIC, ASCII and DEFAULTS have no case in SetFormat, so passing them selects
     * nothing.
     */
    public static final int SHORT_INT = 0;
    public static final int LONG_INT = 1;
    public static final int IBM_FLOAT = 2;
    public static final int IEEE_FLOAT = 3;
    public static final int SINGLE_BYTE = 4;
    public static final int EBCDIC = 5;
    public static final int ASCII = 6;
    public static final int SEISX = 7;
    public static final int DEFAULTS = 8;
    /**
     * View codes 0 to 3 share numeric values with the format codes, so an int only means something
     * next to the method that reads it.
     */
    public static final int EBCHEAD = 0;
    public static final int BINARY = 1;
    public static final int TRACE = 2;
    public static final int SAMPLES = 3;

    // Component declarations
    private JTextPane Display;
    private JScrollPane MainScroller;
    private JRadioButton ViewEbcdic;
    private JRadioButton ViewTrace;
    private JRadioButton ViewBinary;
    private JRadioButton ViewSamples;
    private JRadioButton Format32;
    private JRadioButton FormatIbm;
    private JRadioButton Format16;
    private JRadioButton FormatIeee;
    private JRadioButton Format8;
    private JRadioButton FormatSx;
    private MyTextField RlenBox;
    private MyTextField SrateBox;
    private MyTextField FsizeBox;
    private MyTextField TracesBox;
    /**
     * Its range is set so that its value runs from 1 to Ntraces; it is kept in step with
     * CurrentTraceBox in both directions.
     */
    private JScrollBar TraceSlider;
    private JTabbedPane ViewTab;
    /**
     * Starts as an empty placeholder so DescriptiveScroller has a view; it is replaced in the
     * constructor and on every view change.
     */
    private SegyDescriptiveViewPanel DesPanel;
    private JScrollPane DescriptiveScroller;
    private MyTextField CurrentTraceBox;
    private MyButton BtClose;
    // End of component declarations
    private final SegyDisplay disp;
    private Font SansSerif10;
    private final Segy_2 ThisSegy;
    private final String Path;
    private final int Ntraces;
    /**
     * 1-based index of the trace on screen; both the slider and the text field keep it inside
     * 1..Ntraces.
     */
    private int CurrentTrace;

    /**
     * Constructor
     *
     * @param parent The parent JFrame eg SegyWiew
     * @param path a String containing the location of the file to display
     * @param view an integer indicating the initial display type
     * @param format an integer indicating the initial data format
     * @param trace the input trace to view
     */
    public FloatingDisplay(JFrame parent, String path, int view, int format,
            int trace) {
        this.Path = path;
        ThisSegy = new Segy_2(new File(Path), true); // an instance of Segy
        // Ntraces has to be known before InitializeWindow, which uses it for the slider maximum
        // and the traces box.
        Ntraces = ThisSegy.NumberOfTraces();
        InitializeWindow(parent, view, format, trace);
        // InitializeWindow sets CurrentTrace from the trace argument, so the reader can be
        // positioned only after it returns, and before the display and descriptive panel are built
        // from it.
        ThisSegy.SetTrace(CurrentTrace);
        disp = new SegyDisplay(ThisSegy);
        DesPanel = new SegyDescriptiveViewPanel(ThisSegy, view);
        DescriptiveScroller.setViewportView(DesPanel);
        // First fill of both tabs; before this the window is already visible but empty, because
        // InitializeWindow calls setVisible(true).
        ShowSegy();
    }

    /**
     *
     * @param parent The parent Frame
     * @param view The initial View
     * @param format The initial Format
     * @param trace The input Trace to be viewed
     */
    private void InitializeWindow(JFrame parent, int view, int format,
            int trace) {
        SansSerif10 = new Font("SansSerif", Font.PLAIN, 10);
        // The Main panel of the window
        JPanel JpMain = (JPanel) getContentPane();
        // North and South panels keep their preferred heights of 95 and 60, and the Center tab
        // pane takes the rest of the 830 x 430 frame.
        JpMain.setLayout(new BorderLayout());
        // The Top JPanel consists of 2 JPanels :  View and Format
        JPanel JpTop = new JPanel(null);
        JpTop.setBorder(BorderFactory.createEtchedBorder());
        JpTop.setPreferredSize(new Dimension(830, 95));
        // The Bottom JPanel consists of File details and an Exit button
        JPanel JpBottom = new JPanel(null);
        JpBottom.setBorder(BorderFactory.createEtchedBorder());
        JpBottom.setPreferredSize(new Dimension(830, 60));
        // The ScrollPane containing the Text
        Display = new JTextPane();
        Display.setBackground(new Color(255, 255, 255));
        Display.setEditable(false);
        MainScroller = new JScrollPane(Display);
        // Contents
        // View Panel
        ButtonGroup ViewGroup = new ButtonGroup();
        ViewEbcdic = BuildRadioButton("Ebcdic", "View EBCDIC header",
                ViewGroup, true);
        ViewBinary = BuildRadioButton("Binary", "View BinaryC header",
                ViewGroup, true);
        ViewTrace = BuildRadioButton("Trace", "View Trace header",
                ViewGroup, true);
        ViewSamples = BuildRadioButton("Samples", "View Samples header",
                ViewGroup, true);
        // setSelected does not fire ActionEvents, so ViewChanged does not run here and the EBCDIC
        // relabelling and tab disabling are applied only once a view button is clicked.
        SetView(view);
        // Format Panel
        ButtonGroup FormatGroup = new ButtonGroup();
        Format32 = BuildRadioButton("32 Bit Int", "View in 32 bit integer",
                FormatGroup, false);
        Format16 = BuildRadioButton("16 Bit Int", "View in 16 bit integer",
                FormatGroup, false);
        Format8 = BuildRadioButton("8 Bit Int", "View in 8 bit integer",
                FormatGroup, false);
        FormatIbm = BuildRadioButton("IBM Float", "View in IBM floating point",
                FormatGroup, false);
        FormatIeee = BuildRadioButton("IEEE Float", "View in IEEE floating point",
                FormatGroup, false);
        FormatSx = BuildRadioButton("SeisX", "View in SeisX / SeisWare format",
                FormatGroup, false);
        // Relabels the SeisX button from the file's marker byte before the buttons are laid out.
        SeisxFlag(ThisSegy.GetSeisxFlag());
        SetFormat(format);

        // Now, populate the JPanels that comprise the top of the window
        JPanel PnView = new JPanel();
        JPanel PnFormat = new JPanel();

        PnView.setBorder(BorderFactory.createEtchedBorder());
        PnView.setPreferredSize(new Dimension(160, 95));
        PnView.setLayout(null);

        addComponent(PnView, new JLabel("View"), 10, 5, 80, 16);
        addComponent(PnView, ViewEbcdic, 10, 26, 70, 16);
        addComponent(PnView, ViewTrace, 85, 26, 70, 16);
        addComponent(PnView, ViewBinary, 10, 47, 70, 16);
        addComponent(PnView, ViewSamples, 85, 47, 70, 16);

        PnFormat.setBorder(BorderFactory.createEtchedBorder());
        PnFormat.setPreferredSize(new Dimension(150, 95));
        PnFormat.setLayout(null);

        addComponent(PnFormat, new JLabel("Format"), 10, 5, 80, 16);
        addComponent(PnFormat, Format32, 10, 26, 70, 16);
        addComponent(PnFormat, Format16, 10, 47, 70, 16);
        addComponent(PnFormat, Format8, 10, 68, 70, 16);
        addComponent(PnFormat, FormatIbm, 80, 26, 75, 16);
        addComponent(PnFormat, FormatIeee, 80, 47, 75, 16);
        addComponent(PnFormat, FormatSx, 80, 68, 75, 16);

        // The top and bottom panels use null layouts, so every child is placed by the absolute
        // bounds given to addComponent.
        addComponent(JpTop, PnView, 0, 1, 160, 90);
        addComponent(JpTop, PnFormat, 163, 1, 165, 90);

        // Now, do the Bottom
        // Add all labels, text fields and a close button
        JLabel LbRecLen = new JLabel("Rec Len");
        LbRecLen.setFont(SansSerif10);

        JLabel LbSrate = new JLabel("S. Rate");
        LbSrate.setFont(SansSerif10);

        JLabel LbSize = new JLabel("Size MB");
        LbSize.setFont(SansSerif10);

        JLabel LbTraces = new JLabel("Traces");
        LbTraces.setFont(SansSerif10);


        RlenBox = new MyTextField();
        RlenBox.setEditable(false);

        SrateBox = new MyTextField();
        SrateBox.setEditable(false);

        FsizeBox = new MyTextField();
        FsizeBox.setEditable(false);

        TracesBox = new MyTextField();
        TracesBox.setEditable(false);

        // CurrentTrace is set before the listener is attached, so filling the box with its first
        // value raises no TraceBoxChanged call.
        CurrentTrace = trace;
        CurrentTraceBox = new MyTextField(String.valueOf(CurrentTrace));
        CurrentTraceBox.getDocument().addDocumentListener(this);

        // The Trace slider
        TraceSlider = new JScrollBar();
        TraceSlider.setBlockIncrement(10);
        TraceSlider.setUnitIncrement(1);
        TraceSlider.setMinimum(1);
        // A default JScrollBar has a visible amount of 10, and the highest reachable value is
        // maximum minus that amount. getBlockIncrement(1) returns the block increment of 10, so
        // for Ntraces = 500 the maximum is 510 and the slider stops at 500.
        TraceSlider.setMaximum(Ntraces + TraceSlider.getBlockIncrement(1));
        // The adjustment listener is registered only after this call, so the initial value does
        // not trigger TraceSliderChanged.
        TraceSlider.setValue(CurrentTrace);
        TraceSlider.setOrientation(JScrollBar.HORIZONTAL);
        TraceSlider.setFont(SansSerif10);
        //Register the listener

        class SliderListener implements AdjustmentListener {

            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {
                TraceSliderChanged(TraceSlider.getValue());
            }
        }
        TraceSlider.addAdjustmentListener(new SliderListener());

        BtClose = new MyButton("Close", "Close this window");
        BtClose.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                BtClose_actionPerformed(e);
            }
        });

        RlenBox.setText(ThisSegy.RecordLength() + " ms.");
        RlenBox.setCaretPosition(0);

        String sr = new MyFormat("%g").format(ThisSegy.SampleRateInMilliSeconds());
        SrateBox.setText(sr + " ms.");
        SrateBox.setCaretPosition(0);

        // Size in decimal megabytes: a 2,500,000-byte file gives 2.5, formatted as "2.50 mb".
        float size = new File(ThisSegy.GetFilePath()).length() / (1000f * 1000f);
        String s = new MyFormat("%.2f").format(size);
        FsizeBox.setText(s + " mb  ");
        FsizeBox.setCaretPosition(0);

        TracesBox.setText(String.valueOf(Ntraces));
        TracesBox.setCaretPosition(0);

        addComponent(JpBottom, LbRecLen, 8, 4, 60, 18);
        addComponent(JpBottom, LbSrate, 64, 4, 60, 18);
        addComponent(JpBottom, LbSize, 105, 4, 60, 18);
        addComponent(JpBottom, LbTraces, 156, 4, 60, 18);

        addComponent(JpBottom, RlenBox, 3, 25, 55, 25);
        addComponent(JpBottom, SrateBox, 61, 25, 35, 25);
        addComponent(JpBottom, FsizeBox, 97, 25, 55, 25);
        addComponent(JpBottom, TracesBox, 153, 25, 65, 25);

        addComponent(JpBottom, TraceSlider, 223, 25, 200, 25);
        addComponent(JpBottom, CurrentTraceBox, 428, 25, 65, 25);

        addComponent(JpBottom, BtClose, 730, 10, 80, 40);

        JpMain.add(JpTop, "North");
        JpMain.add(JpBottom, "South");

        //The tabbed pane
        ViewTab = new JTabbedPane();
        ViewTab.add("Grid view",MainScroller);
        // N.B. The Descriptive JScrollPane must wrap around the DescritivePanel canvas
        DesPanel = new SegyDescriptiveViewPanel();
        DescriptiveScroller = new JScrollPane(DesPanel);
        ViewTab.add("Descriptive view",DescriptiveScroller);
        
        // The Center slot holds the tabbed pane; disabling it elsewhere blocks switching between
        // the two tabs.
        JpMain.add("Center", ViewTab);

        setTitle(Path);
        setSize(new Dimension(830, 430));
        setLocationRelativeTo(parent);
        setVisible(true);
    }
//--------------------------------------------------------------------  

    private void addComponent(Container container, Component c, int x, int y,
            int width, int height) {
        // Absolute positioning helper for the null-layout panels; the bounds replace any preferred
        // size set earlier.
        c.setBounds(x, y, width, height);
        container.add(c);
    }

    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        // Hides and releases only this frame, leaving its parent window running.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {//If we close the window
            setVisible(false);
            dispose();
        }
    }

    /**
     * The View flag sends the button's clicks to ViewChanged when true and to FormatChanged when
     * false; the group keeps one button selected per panel.
     */
    private JRadioButton BuildRadioButton(
            String Caption, String tooltip, ButtonGroup group, boolean View) {
        JRadioButton Radio = new JRadioButton(Caption);
        Radio.setToolTipText(tooltip);
        Radio.setPreferredSize(new Dimension(80, 16));
        Radio.setFont(SansSerif10);
        AddRadioListener(Radio, View);
        group.add(Radio);
        return Radio;
    }

    private void AddRadioListener(JRadioButton but, boolean view) {
        final boolean ViewClicked = view;
        but.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (ViewClicked) {
                    ViewChanged();
                } else {
                    FormatChanged();
                }
            }
        });
    }

    //implementation of DocumentListener interface
    @Override
    public void insertUpdate(DocumentEvent e) {
        // An empty box is skipped because clearing the text, or the remove half of setText, leaves
        // nothing to parse. Typing "12" calls TraceBoxChanged with 1 and then with 12.
        String str = CurrentTraceBox.getText();
        if (str.length() > 0) {
            TraceBoxChanged(Integer.parseInt(CurrentTraceBox.getText().trim()));
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        String str = CurrentTraceBox.getText();
        if (str.length() > 0) {
            TraceBoxChanged(Integer.parseInt(CurrentTraceBox.getText().trim()));
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        String str = CurrentTraceBox.getText();
        if (str.length() > 0) {
            TraceBoxChanged(Integer.parseInt(CurrentTraceBox.getText().trim()));
        }
    }
//--------------------------------------------------------------------    

    private void TraceBoxChanged(int tr) {
        // Values outside 1..Ntraces leave CurrentTrace unchanged. The slider is still reset, so it
        // keeps showing the last valid trace.
        if (tr <= Ntraces && tr >= 1) {
            CurrentTrace = tr;
            ShowSegy();
        }

        // When CurrentTrace already equals the slider value, TraceSliderChanged skips it through
        // its inequality test, which ends the loop between the slider and the text field.
        TraceSlider.setValue(CurrentTrace);
    }
//--------------------------------------------------------------------    

    private void TraceSliderChanged(int tr) {
        // The inequality test stops the echo from TraceBoxChanged resetting the slider. The
        // setText below triggers document events, so ShowSegy can also run from the text-field
        // path.
        if (tr != CurrentTrace) {
            CurrentTrace = tr;
            CurrentTraceBox.setText(String.valueOf(CurrentTrace));
            ShowSegy();
        }
    }
//--------------------------------------------------------------------    

    private void BtClose_actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
    }
//--------------------------------------------------------------------

    private void SetView(int view) {
        // An unknown view selects no button, and GetView then falls through to SAMPLES.
        switch (view) {
            case EBCHEAD:
                ViewEbcdic.setSelected(true);
                break;
            case BINARY:
                ViewBinary.setSelected(true);
                break;
            case TRACE:
                ViewTrace.setSelected(true);
                break;
            case SAMPLES:
                ViewSamples.setSelected(true);
                break;
            default:
        }
    }
//--------------------------------------------------------------------

    private void SetFormat(int format) {
        // SHORT_INT selects Format16, which GetFormat reads as EBCDIC while the EBCDIC view is
        // active.
        switch (format) {
            case SEISX:
                FormatSx.setSelected(true);
                break;
            case SHORT_INT:
                Format16.setSelected(true);
                break;
            case LONG_INT:
                Format32.setSelected(true);
                break;
            case SINGLE_BYTE:
                Format8.setSelected(true);
                break;
            case IEEE_FLOAT:
                FormatIeee.setSelected(true);
                break;
            case IBM_FLOAT:
                FormatIbm.setSelected(true);
                break;
            default:
        }
    }
//--------------------------------------------------------------------

    private int GetView() {
        // Tested in a fixed order, with SAMPLES as the fallback when no other view button is
        // selected.
        if (ViewEbcdic.isSelected()) {
            return EBCHEAD;
        } else if (ViewBinary.isSelected()) {
            return BINARY;
        } else if (ViewTrace.isSelected()) {
            return TRACE;
        } else {
            return SAMPLES;
        }
    }
//--------------------------------------------------------------------

    private int GetFormat() {
        // LONG_INT is the result when no format button is selected.
        int fmt = LONG_INT;
        if (Format32.isSelected()) {
            fmt = LONG_INT;
        } else if (Format16.isSelected()) {
            // While the EBCDIC header is viewed, the 16-bit button stands for EBCDIC text and the
            // IEEE button for ASCII, matching the labels set by ShowHideEbcdic.
            if (GetView() == EBCHEAD) {
                fmt = EBCDIC;
            } else {
                fmt = SHORT_INT;
            }
        } else if (Format8.isSelected()) {
            fmt = SINGLE_BYTE;
        } else if (FormatIeee.isSelected()) {
            if (GetView() == EBCHEAD) {
                fmt = ASCII;
            } else {
                fmt = IEEE_FLOAT;
            }
        } else if (FormatIbm.isSelected()) {
            fmt = IBM_FLOAT;
        } else if (FormatSx.isSelected()) {
            return SEISX;
        }
        return fmt;
    }
//--------------------------------------------------------------------

    private void ViewChanged() {
        // Picks a default format for each view. For EBCDIC it uses SHORT_INT, which the relabelled
        // button reads as Ebcdic. Binary and trace headers of SeisX files get SEISX. Otherwise a
        // binary header gets 16-bit and a trace header gets 32-bit. The samples view uses the
        // file's own format code.
        boolean hideEbc = true;
        if (ViewEbcdic.isSelected()) {
            ViewTab.setEnabled(false);//so grid view cannot be accessed whilst viewing EBCDIC header
            hideEbc = false;
            SetFormat(SHORT_INT);
        } else if ((ViewBinary.isSelected() || ViewTrace.isSelected()) && ThisSegy.IsSeisx()) {
            ViewTab.setEnabled(true);
            SetFormat(SEISX);
        } else if (ViewBinary.isSelected() && !ThisSegy.IsSeisx()) {
            ViewTab.setEnabled(true);
            SetFormat(SHORT_INT);
        } else if (ViewTrace.isSelected() && !ThisSegy.IsSeisx()) {
            ViewTab.setEnabled(true);
            SetFormat(LONG_INT);
        }
        else {
            ViewTab.setEnabled(false);
            // The file's format code is matched against the constants above; a code with no case
            // leaves the format selection as it was.
            SetFormat(ThisSegy.FormatCode());
        }
        ShowHideEbcdic(hideEbc);
        // The descriptive panel depends on the view, so it is rebuilt and put back into the
        // scroller before ShowSegy fills it.
        DesPanel = new SegyDescriptiveViewPanel(ThisSegy, GetView());
        DescriptiveScroller.setViewportView(DesPanel);
        ShowSegy();
    }
//--------------------------------------------------------------------

    protected void SeisxFlag(byte b) {
        // Any other marker byte leaves the button caption as "SeisX".
        if (b == (byte) 'Z') {
            FormatSx.setText("Seisx 2.xx");
        } else if (b == (byte) '[') {
            FormatSx.setText("Seisx 3.xx");
        } else if (b == (byte) '\\') {
            FormatSx.setText("Seisx 4.xx");
        }
    }

    /**
     * Passing false means EBCDIC mode: only two format buttons stay visible, relabelled Ebcdic and
     * Ascii. Passing true restores all six buttons and their numeric captions.
     */
    private void ShowHideEbcdic(boolean hideEbc) {
        Format32.setVisible(hideEbc);
        Format8.setVisible(hideEbc);
        FormatIbm.setVisible(hideEbc);
        FormatSx.setVisible(hideEbc);
        if (!hideEbc) {
            Format16.setText("Ebcdic");
            FormatIeee.setText("Ascii");
        } else {
            Format16.setText("16 Bit Int");
            FormatIeee.setText("IEEE FLoat");
        }
    }
//--------------------------------------------------------------------

    private void FormatChanged() {
        // Re-applies the selection before redrawing. For the EBCDIC and ASCII results SetFormat
        // has no case, so the clicked button stays as it is.
        SetFormat(GetFormat());
        ShowSegy();
    }
//--------------------------------------------------------------------
    /**
     * This method displays in text format, one trace of the input segy
     * file at a time
     *
     */

    protected void ShowSegy() {

        // Guards redraws that arrive before the Segy_2 reader exists.
        if (ThisSegy == null) {
            return;
        }
        // The reader is repositioned on every redraw, because the slider and text field change
        // only CurrentTrace.
        ThisSegy.SetTrace(CurrentTrace);
        String SegyView = disp.DisplayToScreen(GetView(), GetFormat());
        // Display in Times New Roman VS Monospaced JTextPane's font

        SimpleAttributeSet AttGray = new SimpleAttributeSet();
        StyleConstants.setFontFamily(AttGray, "Monospaced");
        StyleConstants.setFontSize(AttGray, 12);
        StyleConstants.setForeground(AttGray, Color.DARK_GRAY);
        StyleConstants.setItalic(AttGray, true);
        StyleConstants.setBold(AttGray, false);

        SimpleAttributeSet AttBlack = new SimpleAttributeSet();
        StyleConstants.setFontFamily(AttBlack, "Monospaced");
        StyleConstants.setFontSize(AttBlack, 12);
        StyleConstants.setForeground(AttBlack, Color.BLACK);
        StyleConstants.setItalic(AttBlack, false);
        StyleConstants.setBold(AttBlack, false);

        DefaultStyledDocument doc = new DefaultStyledDocument();

        try {
            // EBCDIC header text is inserted in one piece and all in black.
            if (GetView() == EBCHEAD) {
                doc.insertString(0, SegyView, AttBlack);
            } // ---------------------------------------------
            else {

                int edlen = 14;		// offset
                if (GetFormat() == SINGLE_BYTE) {
                    edlen = 4;
                }
                if (GetFormat() == SHORT_INT) {
                    edlen = 7;
                }
                int len = SegyView.length();
                int pos = 0;
                String line;
                // Each line: the first 10 characters in gray, the rest in black
                do {
                    // Each line runs from pos up to and including its newline. The split below
                    // needs every line to have at least ten characters.
                    line = SegyView.substring(pos, SegyView.indexOf('\n', pos) + 1);
                    String str = line.substring(0, 10);
                    doc.insertString(doc.getLength(), str, AttGray);
                    str = line.substring(10);
                    doc.insertString(doc.getLength(), str, AttBlack);
                    pos += line.length();
                } while (pos <= len - line.length());

            }
        } catch (BadLocationException ex) {
        }
        // --------------------------------------------
        Display.setDocument(doc);
        // Replacing the document resets the scroll state, and caret 0 returns the view to the
        // first line.
        Display.setCaretPosition(0);

        // Keeps the descriptive tab on the same view and trace as the grid text.
        DesPanel.PopulateDescriptiveContents(GetView(), CurrentTrace);

    }
//--------------------------------------------------------------------
}//end of class FloatingDisplay

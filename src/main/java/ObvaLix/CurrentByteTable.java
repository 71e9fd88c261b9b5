/*
 * Opens a dialog that reads one header value per trace from a SEG-Y file, at a chosen byte
 * location and format, and lists each trace's value with its change from the previous trace. The
 * constructor first builds the layout with one empty table row per trace. RefreshTable then
 * reopens the file by its path and fills the rows. It also tracks the smallest and largest
 * increment and hands them to the bar chart renderer that draws the last column. The top labels
 * are rewritten after the fill, so they show the format actually read.
 */
package ObvaLix;

import MyUtils.MyBarChartRenderer;
import MyUtils.MyButton;
import MyUtils.MyFormat;

import Segy.Segy_2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * <p>Title: ObvaLix</p>
 * <p>Description:Show trace values/increments for selected byte</p>
 */

public class CurrentByteTable extends JDialog
{
    /**
     * Format codes used by DecodeFormats and RefreshTable; codes 5 and 6 are matched as literals
     * in DecodeFormats, and SEISX is turned into another code before any value is read.
     */
    public static final int SHORT_INT = 0;
    public static final int LONG_INT = 1;
    public static final int IBM_FLOAT = 2;
    public static final int IEEE_FLOAT = 3;
    public static final int SINGLE_BYTE = 4;
    public static final int SEISX = 7;
    /**
     * Passed as the first argument of every ReadSegyValue call in RefreshTable.
     */
    public static final int TRACE = 2;

    private JTable TheTable;
    private DefaultTableModel TheModel;
    private JLabel LbByte;
    private JLabel LbFmt;
    private JLabel LbMinVal;
    private JLabel LbMaxVal;
    /**
     * Smallest and largest increment from the latest refresh, reset at the start of each
     * RefreshTable call.
     */
    private double MinVal;
    private double MaxVal;
    private MyBarChartRenderer Renderer;

/**
 * Constructor
 * @param pt the screen location
 * @param cbyte the current byte location
 * @param fmt current format
 * @param sgy the Segy file
 */

    public CurrentByteTable(Point pt, int cbyte, int fmt, Segy_2 sgy)
    {
        // Layout must come first, because RefreshTable writes into the table model and labels
        // created here.
        initializeComponent(sgy.NumberOfTraces(),cbyte, fmt);
        RefreshTable(sgy, cbyte, fmt);
        setLocation(pt);
        setVisible(true);
    }

    private void initializeComponent(int ntr, int cbyte, int fmt)
    {
        // Size is set first because the side, top and bottom panels below take their preferred
        // sizes from getWidth and getHeight, here 560 by 800.
        setSize(new Dimension(560,800));

        JPanel contentPane = (JPanel)this.getContentPane();
        contentPane.setLayout(new BorderLayout());

        JPanel PnLeft = new JPanel();
        PnLeft.setPreferredSize(new Dimension(5,this.getHeight()));
        JPanel PnRight = new JPanel();
        PnRight.setPreferredSize(new Dimension(5,this.getHeight()));
        JPanel PnTop = new JPanel();
        PnTop.setPreferredSize(new Dimension(this.getWidth(),50));

        LbByte = new JLabel("Byte Location " + cbyte);
        LbFmt = new JLabel("Format " + DecodeFormats(fmt));
        LbMinVal = new JLabel("Min Increment = ");
        LbMaxVal = new JLabel("Max Increment = ");

        // With no layout manager, each label is placed only by the bounds given in addComponent.
        PnTop.setLayout(null);
        addComponent(PnTop,LbByte,5,5,180,20);
        addComponent(PnTop,LbFmt,5,30,180,20);
        addComponent(PnTop,LbMinVal,330,5,220,20);
        addComponent(PnTop,LbMaxVal,330,30,220,20);

        JPanel PnBottom = new JPanel();
        PnBottom.setPreferredSize(new Dimension(this.getWidth(), 100));
        PnBottom.setLayout(null);
        MyButton BtClose = new MyButton("Close","Close this dialog");
        BtClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                BtClose_actionPerformed(e);
            }
        });
        addComponent(PnBottom, BtClose,60,30,80,40);

        String[] header = {"Trace", "Value", "Increment", "BarChart"};
        // The model starts with ntr empty rows, and RefreshTable fills row i with setValueAt
        // without adding rows, so the reopened file must have no more traces than this count.
        TheModel = new DefaultTableModel(header, ntr);
        TheTable = new JTable(TheModel);
        TableColumn col = TheTable.getColumn("BarChart");
        col.setPreferredWidth(200);
        Renderer = new MyBarChartRenderer();
        col.setCellRenderer(Renderer);

        // Covers only Trace, Value and Increment; the BarChart column keeps its width of 200.
        for (int i = 0; i < 3; i++)
        {
            col = TheTable.getColumn(header[i]);
            col.setPreferredWidth(100);
        }

        JScrollPane Scroller = new JScrollPane(TheTable);
        Scroller.setPreferredSize(new Dimension(500,645));

        contentPane.add(PnTop, BorderLayout.NORTH);
        contentPane.add(PnBottom, BorderLayout.SOUTH);
        contentPane.add(PnLeft, BorderLayout.WEST);
        contentPane.add(PnRight, BorderLayout.EAST);
        contentPane.add(Scroller, BorderLayout.CENTER);
    }

    private void addComponent(Container container, Component c, int x, int y, int width, int height)
    {
        c.setBounds(x, y, width, height);
        container.add(c);
    }

    private void BtClose_actionPerformed(ActionEvent e)
    {
        this.setVisible(false);
    }

    /**
     * Unknown codes, including SEISX, fall through to the 32-bit label, so for SEISX the first
     * label reads 32 bit integer until RefreshTable replaces it with the resolved format.
     */
    private String DecodeFormats(int fmt)
    {
        switch (fmt)
        {
            case SHORT_INT:
            {
                return "16 bit integer";
            }
            case LONG_INT:
            {
                return "32 bit integer";
            }
            case IBM_FLOAT:
            {
                return "IBM FLoat";
            }
            case IEEE_FLOAT:
            {
                return "IEEE Float";
            }
            case SINGLE_BYTE:
            {
                return "8 bit integer";
            }
            case 5:
            {
                return "EBCDIC";
            }
            case 6:
            {
                return "ASCII";
            }
        }
        return "32 bit integer";
    }

/**
 * Refresh the table model.
 * @param sgy the current file
 * @param byteloc the current byte location
 * @param fmt current format
 */

    protected void RefreshTable(Segy_2 sgy, int byteloc, int fmt)
    {
        // Values are read through a second Segy_2 opened on the same path, which is closed after
        // the loop, rather than through the caller's object.
        Segy_2 segy = new Segy_2(sgy.GetFilePath(),true);

        int ByteLoc = byteloc;
        int Format = fmt;
        MinVal = Double.MAX_VALUE;
        MaxVal = 0;
        new MyFormat("%d");
        new MyFormat("%.3f");

        // For SEISX, the six listed byte locations are read as IEEE floats and every other
        // location as 32-bit integers.
        if (Format == SEISX)
        {
            if (ByteLoc == 17 || ByteLoc == 81 || ByteLoc == 85 || ByteLoc == 161 || ByteLoc == 165 || ByteLoc == 169)
                Format = IEEE_FLOAT;
            else
                Format = LONG_INT;
        }

        // With values 10, 12 and 15 on traces 1 to 3, the increments are 0, 2 and 3. The first row
        // always gets 0, and that 0 takes part in the min and max, so here MinVal is 0 and MaxVal
        // is 3.
        double previous = 0;
        double incr = 0;
        for (int i = 0; i < segy.NumberOfTraces(); i++)
        {
            // Trace numbers are 1-based in the table and in ReadSegyValue, while table rows are
            // 0-based.
            TheTable.setValueAt(i + 1, i, 0);
            double val = segy.ReadSegyValue(TRACE, Format, ByteLoc, i + 1);
            if (i > 0)
            {
                incr = val - previous;
                previous = val;
            }
            else
                previous = val;
            TheTable.setValueAt(val, i, 1);
            TheTable.setValueAt(incr, i, 2);
            // Column 3 holds the same increment again, for the bar chart renderer to draw.
            TheTable.setValueAt(incr, i, 3);
            if (incr < MinVal) MinVal = incr;
            if (incr > MaxVal) MaxVal = incr;
        }
        segy.SegyClose();
        // The renderer gets the range only after all rows are written, since the min and max are
        // known only then.
        Renderer.SetMinMax(MinVal, MaxVal);
        LbByte.setText("Byte Location " + ByteLoc);
        LbFmt.setText("Format " + DecodeFormats(Format) );
        LbMinVal.setText("Min Increment = " + MinVal);
        LbMaxVal.setText("Max Increment = " + MaxVal);
    }

    /**
     * Closing the window only hides the dialog, just as the Close button does.
     */
    protected void processWindowEvent(WindowEvent e)
    {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
            this.setVisible(false);
    }
}

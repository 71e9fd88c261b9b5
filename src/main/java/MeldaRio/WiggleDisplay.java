package MeldaRio;

import Segy.SegyPeakRmsAvg;
import Segy.Segy_2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class WiggleDisplay extends JPanel implements MouseMotionListener
{//---------------------- display a section of wiggle traces ------------------------
    //
    public static final int SHORT_INT = 0;
    public static final int LONG_INT = 1;
    public static final int IBM_FLOAT = 2;
    public static final int IEEE_FLOAT = 3;
    public static final int SINGLE_BYTE = 4;
    public static final int EBCDIC = 5;
    public static final int ASCII = 6;
    public static final int SEISX = 7;
    //
    public static final int EBCHEAD = 0;
    public static final int BINARY = 1;
    public static final int TRACE = 2;
    public static final int SAMPLES = 3;

    //=========================== declarations =================================

    private Segy_2 SegyDisp;
    private SegyPeakRmsAvg pra;
    protected BufferedImage ImageBuffer = null;

    private int DisplayWidth;            // width in pixels
    private int DisplayHeight;           // height in pixels
    private int[] TracePixelsX;
    private int[] TracePixelsY;
    private int Ntraces;                 // # traces to be displayed
    protected int Xorigin;
    protected int Yorigin;
    private int[] DisplayTraces;         // trace #'s to be displayed
    int PlotLen;
    int StartTime;
    int StartTrace;
    int EndTrace;
    private float TraceStep;             // trace spacing in pixels (display density)
    private float TimeStep;              // sample spacing in pixels (pixels / sample)
    private int PixelInch;               // pixels / inch (display density)
    private int PixelScalar;

    MeldaRio_2 MyParent;

    //============================= methods ====================================

    public WiggleDisplay( MeldaRio_2 p )
    {
        MyParent = p;
        PixelInch = 96;
        addMouseMotionListener(this);
    }

    public void paintComponent( Graphics g )
    {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        g2d.drawImage(ImageBuffer, null, 0, 0);
        g2d.dispose();
    }

    public void mouseMoved(MouseEvent evt)
    {
        int EndTime = StartTime + PlotLen;
        int Step = (int) (PlotLen / TimeStep);
        int mx = evt.getX();
        int X;
        if (mx >= this.getWidth()-1)
            X = StartTrace;
        else if (mx <= 0)
            X = EndTrace;
        else
            X = Math.min(EndTrace, ((this.getWidth() - mx) / (PixelInch/16)) + StartTrace);
        MyParent.TraceBox.setText(String.valueOf(X));
        //
        int my = evt.getY();
        int Y;
        if (my >= this.getHeight()-1)
            Y = EndTime;
        else if (my <= 0)
            Y = StartTime;
        else
            Y = Math.min(EndTime, EndTime - ((this.getHeight() - my) * PlotLen / this.getHeight()));

        MyParent.GraphValBox.setText(String.valueOf(Y));
    }

    public void mouseDragged( MouseEvent evt ) { }

    protected void PlotTraces( Segy_2 segy, SegyPeakRmsAvg pr, int strace, int etrace )
    {
        SegyDisp = segy;
        pra = pr;
        // Traces are spaced PixelInch/16 pixels apart (integer division) inside a 424-pixel
        // budget; at 96 pixels per inch that is 6 pixels and 70 traces.
        int TrRange = 424 / (PixelInch/16);// # traces which can fit on display

        PlotLen = segy.RecordLength();             // total # msec in file
        StartTime = 0;
        int MaxPlot = PlotLen;
        int ntr = etrace - strace + 1;       // total # traces in data set
        if (ntr <= TrRange)
        {             // less traces than window w
            DisplayTraces = new int[ntr];
            for (int i=0; i<ntr; i++) DisplayTraces[i] = strace + i;
            StartTrace = strace;
            EndTrace = etrace;
        }
        else
        {                                     // more traces than window w
            // A wider range is cut to a TrRange window centred on the middle trace; for example,
            // traces 1..200 give mid 100 and a display of 65..134.
            int mid = (etrace - strace) / 2 + strace;
            StartTrace = mid - (TrRange/2);
            EndTrace = StartTrace + (TrRange-1);
            DisplayTraces = new int[TrRange];
            int start = StartTrace;
            for (int i=0; i<TrRange; i++) DisplayTraces[i] = start++;
        }

        Ntraces = DisplayTraces.length;

        // 1e-6 is seconds per sample, inverse is samples per second

        TimeStep = (float) (5.0 * PixelInch) / (1000000 / SegyDisp.SampleRate());
        TraceStep = PixelInch / 16;

        DisplayWidth = (int) (Ntraces * TraceStep);               // total width in pixels
        DisplayHeight = (int)(((float) (PlotLen * 1000) / SegyDisp.SampleRate()) * TimeStep);

        PixelScalar = 100;  // adjust the pixel values upward to improve appearance at low trace density
        // Plot coordinates are kept 100 times larger as ints so fractional steps such as 0.96
        // survive; the drawing methods scale back by 1/PixelScalar.
        TraceStep *= PixelScalar;
        TimeStep *= PixelScalar;
        // scale sample amplitudes to 3 trace spacings
        float SampleScalar;
        // Seisx data takes its peak from the binary float at 109 instead of the computed peak;
        // either way the peak amplitude spans three trace spacings.
        if (segy.IsSeisx())
        {
            float f = segy.ReadBinaryFloat(109, false);
            SampleScalar = (TraceStep * 3) / f ;
        }
        else
            SampleScalar = (TraceStep * 3) / pra.GetPeak() ;      // delta x * 3 pixels
        // This must follow the SampleScalar step, or every amplitude would come out mirrored.
        TraceStep *= -1;                // invert so traces are plotted right to left
        // The first trace's zero axis is the right edge, in scaled coordinates.
        Xorigin = DisplayWidth * PixelScalar;    // set origins for plotting
        Yorigin = 0;
        int TraceXorg = Xorigin;
        int DataLen = (int) (SegyDisp.SamplesPerTrace() * 1000.f / SegyDisp.SampleRate());

        setPreferredSize(new Dimension(DisplayWidth, DisplayHeight));

        int BuffSize = (int) (PlotLen * 1000.f / SegyDisp.SampleRate());
        float[] SampBuff = new float[SegyDisp.SamplesPerTrace()];

        ImageBuffer = new BufferedImage( DisplayWidth, DisplayHeight, BufferedImage.TYPE_BYTE_GRAY );
        Graphics2D gbuff = ImageBuffer.createGraphics();
        gbuff.setBackground(Color.white);
        gbuff.clearRect(0, 0, DisplayWidth, DisplayHeight);
        gbuff.dispose();

        for (int i=0; i<DisplayTraces.length; i++)
        {
            SegyDisp.ReadSamples(SampBuff, SegyDisp.FormatCode(), DisplayTraces[i]);
            GetTracePixels(SampBuff, TraceXorg, SampleScalar); // get vector for wiggle - all pixels
            DrawTrace(TraceXorg);          // draw the trace into image buffer
            // The compound assignment truncates the float step to int; at scalar 100 it is exactly
            // -600.
            TraceXorg += TraceStep;        // set new x trace origin
        }
        DrawTimingLines();
        repaint();
    }

    // ************************************************************************************************
    // **********               Get Trace Sample Pixels for Drawing Wiggle               **************
    // ************************************************************************************************

    private void GetTracePixels( float[] SampleBuff, int Xorg, float SampleScalar )
    {
        // Each sample adds one point, or two when its sign flips.
        int[] tpixX = new int[SegyDisp.SamplesPerTrace() * 2 + 1];// temporary pixel vector
        int[] tpixY = new int[SegyDisp.SamplesPerTrace() * 2 + 1];
        // The path starts here and ends on the axis, so the outline and fills close at zero
        // amplitude.
        tpixX[0] = Xorg;
        tpixY[0] = 0;
        int indx = 1;
        boolean Peak;
        if (SampleBuff[0] > 0) Peak = true;       // determine if first sample is (+), (-) or (0)
        else
            Peak = false;

        // Sample i is plotted at y = (i+1) * TimeStep.
        int Yorg = (int) TimeStep;       // top of first sample
        for ( int i = 0; i < SampleBuff.length; i++)
        {
            int sval = (int) (SampleBuff[i] * SampleScalar);   // get sample value in pixels
            // Peak is the sign of the current lobe; a zero sample ends a positive lobe.
            if ((Peak && sval >= 0) || (!Peak && sval <= 0))
            {  // put trace point if current sample is legal
                tpixX[indx] = Xorg + sval;
                tpixY[indx] = Yorg;
                Yorg += TimeStep;
                indx++;
                if (sval == 0) Peak = false;
            }

            // samples is neither (-sample, +trace or (+sample, -trace); put intermediate point at zero crossing
            else if ((Peak && sval < 0) || (!Peak && sval > 0))
            {
                indx++;
                tpixX[indx] = Xorg + sval;               // put +/- trace point at next y position
                tpixY[indx] = Yorg;
                // This is a linear zero crossing. For a previous offset of +200, a current one of
                // -100 and a TimeStep of 96, the crossing lies 96 * 100/300 = 32 above the current
                // point.
                float fx2 = tpixX[indx-2];
                float fx1 = tpixX[indx];
                float fx3 = Xorg - tpixX[indx];
                tpixX[(indx-1)] = Xorg;                  // put intermediate trace pixels at next y position
                tpixY[(indx-1)] = (int) (Yorg - (TimeStep / ((fx2 - fx1) / fx3)));
                Yorg += TimeStep;
                indx++;
                if (Peak)
                {
                    Peak = false;
                }
                else
                {
                    Peak = true;
                }
            }
        }
        tpixX[indx] = Xorg;
        tpixY[indx++] = Yorg;
        TracePixelsX = new int[indx]; // transfer points to class array just needed - freeing up memory tpixx
        TracePixelsY = new int[indx];
        System.arraycopy(tpixX, 0, TracePixelsX, 0, indx);
        System.arraycopy(tpixY, 0, TracePixelsY, 0, indx);
    }

    private void DrawTrace( int Xorg )
    {   // Xorg is the middle of the "wiggle"
        // A run never holds more points than the whole trace, so these buffers always fit.
        int[] xpoint = new int[TracePixelsX.length];
        int[] ypoint = new int[TracePixelsY.length];

        boolean peak = false; // don't initially assume there is a peak, either + or -
        Graphics2D gbuff = ImageBuffer.createGraphics();
        gbuff.setBackground(Color.white);
        gbuff.scale(1.0f / PixelScalar, 1.0f / PixelScalar);        // reduce plot coords by pixel scalar
        gbuff.setColor(Color.black);
        gbuff.drawPolyline(TracePixelsX, TracePixelsY, TracePixelsX.length);
        int tpx1 = 0;
        int tpx2 = 1;
        gbuff.setPaint(Color.gray);
        // Only runs of points right of Xorg (positive lobes) are filled. tpx1 trails on the last
        // point at or left of the axis, so each polygon runs from that point through the lobe to
        // the first point back at the axis.
        while (tpx2 < TracePixelsX.length)
        {
            if (TracePixelsX[tpx2] <= Xorg)
            { // pixel crosses Xorg
                if (peak)
                {
                    int npts = tpx2 - tpx1 + 1;
                    System.arraycopy(TracePixelsX, tpx1, xpoint, 0, npts);
                    System.arraycopy(TracePixelsY, tpx1, ypoint, 0, npts);
                    gbuff.fillPolygon(xpoint, ypoint, npts);
                    peak = false;
                    tpx1 = tpx2;
                }
                else
                {
                    tpx1++;
                }
                tpx2++;
            }
            else
            {                        // pixel is to the right of Xorg
                peak = true;
                tpx2++;
            }
        }
        if (peak)
        {
            int npts = tpx2 - tpx1 + 1;
            System.arraycopy(TracePixelsX, tpx1, xpoint, 0, npts);
            System.arraycopy(TracePixelsY, tpx1, ypoint, 0, npts);
            gbuff.fillPolygon(xpoint, ypoint, npts);
            tpx2++;
        }
        gbuff.dispose();
    }

    private void DrawTimingLines()
    {
        int Xright = DisplayWidth * PixelScalar;
        int Xleft = 0;
        int y2 = 0;
        // This is the scaled pixel distance for 100 ms; SampleRate 2000 gives 50 samples * 96 =
        // 4800, or 48 screen pixels.
        float fstep = Math.round(100.f / (SegyDisp.SampleRate()/1000.f) * TimeStep);
        int step = (int) fstep;
        Graphics2D gbuff = ImageBuffer.createGraphics();
        gbuff.setBackground(Color.white);
        gbuff.scale(1.0f / PixelScalar, 1.0f / PixelScalar);        // reduce plot coords by pixel scalar
        gbuff.setPaint(Color.black);
        gbuff.drawLine(Xright, y2, Xleft, y2);
        // One line is drawn at the top plus one per full 100 ms of record length.
        for (int i = 100; i <= SegyDisp.RecordLength(); i += 100)
        {
            y2 += step;
            gbuff.drawLine(Xright, y2, Xleft, y2);
        }
        gbuff.dispose();
    }

}

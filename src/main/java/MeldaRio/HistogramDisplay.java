/*
 * Builds a 100 bin histogram of every sample in traces strace to etrace and draws it as blue bars
 * scaled to the fullest bin. The minimum and maximum amplitudes are printed under the two ends of
 * a baseline. CreateHistogram takes the amplitude range from the SegyPeakRmsAvg object and reads
 * the traces one at a time into a single reused buffer. paintComponent draws nothing until
 * CreateHistogram has run.
 */
package MeldaRio;

import Segy.SegyPeakRmsAvg;
import Segy.Segy_2;

import MyUtils.MyArrays;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class HistogramDisplay extends JPanel
{//---------------------- histogram of the sample values of a range of traces ------------------------

    public static final int NBINS = 100;

    //=========================== declarations =================================

    int[] Counts;                        // # samples in each bin, MinAmp first
    private float MinAmp;                // most negative sample
    private float MaxAmp;                // most positive sample

    //============================= methods ====================================

    public HistogramDisplay()
    {
        setBackground(Color.white);
    }

    protected void CreateHistogram( Segy_2 segy, SegyPeakRmsAvg pra, int strace, int etrace )
    {
        MinAmp = pra.GetMaxNegAmp();
        MaxAmp = pra.GetMaxPosAmp();
        float range = MaxAmp - MinAmp;
        Counts = new int[NBINS];
        float[] SampBuff = new float[segy.SamplesPerTrace()];
        for (int t = strace; t <= etrace; t++)
        {
            segy.ReadSamples(SampBuff, segy.FormatCode(), t);
            for (int i = 0; i < SampBuff.length; i++)
            {
                // Equal width bins over MinAmp to MaxAmp. With a range of -2 to 2, a sample of 0
                // goes to bin 50 and a sample of 2 to bin 100, which the clamp moves to 99. The
                // clamp also catches samples outside the range, and a zero range puts all samples
                // in bin 0.
                int bin = (range > 0.0f) ? (int) ((SampBuff[i] - MinAmp) / range * NBINS) : 0;
                Counts[Math.max(0, Math.min(NBINS - 1, bin))]++;   // max amplitude goes in the last bin
            }
        }
        repaint();
    }

    public void paintComponent( Graphics g )
    {
        super.paintComponent(g);
        if (Counts == null) return;
        Graphics2D g2d = (Graphics2D) g;
        FontMetrics fm = g2d.getFontMetrics();
        int BaseY = getHeight() - fm.getHeight() - 2;          // bars above the amplitude labels
        float Xscale = (float) getWidth() / NBINS;
        // At least 1, so an all-zero histogram does not divide by zero.
        int MaxCount = Math.max(1, MyArrays.GetMax(Counts));
        g2d.setPaint(Color.blue);
        for (int i = 0; i < NBINS; i++)
        {
            int x = (int) (i * Xscale);
            // The long product cannot overflow for large counts; the fullest bin reaches BaseY -
            // 2.
            int h = (int) ((long) Counts[i] * (BaseY - 2) / MaxCount);
            // Width runs to the next bar's left edge, so bars tile without gaps. At 2.5 pixels per
            // bin, bin 0 is 2 wide and bin 1 starts at 2 and is 3 wide.
            g2d.fillRect(x, BaseY - h, Math.max(1, (int) ((i + 1) * Xscale) - x), h);
        }
        g2d.setPaint(Color.black);
        g2d.drawLine(0, BaseY, getWidth(), BaseY);
        int TextY = getHeight() - fm.getDescent() - 1;
        g2d.drawString(String.valueOf(MinAmp), 2, TextY);
        String s = String.valueOf(MaxAmp);
        g2d.drawString(s, getWidth() - fm.stringWidth(s) - 2, TextY);
        g2d.dispose();
    }

}

/*
 * Draws one float per trace as a polyline stretched across the panel. As the mouse moves, it
 * writes the trace number and value under the pointer into the parent's TraceBox and GraphValBox.
 * DrawGraph stores the array and its minimum and maximum, then repaints. paintComponent maps index
 * to x, and mouseMoved maps x back to index using the same width-minus-one scale and the same
 * direction flag, so the two agree. The direction is fixed when the panel is built.
 */
package MeldaRio;

import MeldeBex.MeldeBex_2;

import MyUtils.MyArrays;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class GraphDisplay extends JPanel implements MouseMotionListener
{//---------------------- graph of one value per trace against trace number ------------------------

    //=========================== declarations =================================

    private float[] Values;              // one value per trace, StartTrace first
    private Color GraphColour;
    private float MinValue;
    private float MaxValue;
    private int StartTrace;
    private int EndTrace;
    private boolean RightToLeft;         // StartTrace at the right hand side (as the wiggle display)

    MeldaRio_2 MyParent;

    //============================= methods ====================================

    public GraphDisplay( MeldaRio_2 p )
    {
        MyParent = p;
        // Right to left when there is no parent; otherwise it follows the parent's defaults.
        RightToLeft = (p == null || p.defaults.GetGraphPlotDirection() == MeldeBex_2.R2L);
        setBackground(Color.black);
        addMouseMotionListener(this);
    }

    protected void DrawGraph( float[] values, Color colour, int strace, int etrace )
    {
        Values = values;
        GraphColour = colour;
        StartTrace = strace;
        EndTrace = etrace;
        // Min and max are computed once here, and paintComponent scales every point with them.
        MinValue = MyArrays.GetMin(Values);
        MaxValue = MyArrays.GetMax(Values);
        repaint();
    }

    public void paintComponent( Graphics g )
    {
        super.paintComponent(g);
        if (Values == null) return;
        Graphics2D g2d = (Graphics2D) g;
        int nvals = Values.length;
        int width = getWidth() - 1;
        int height = getHeight() - 1;
        // Width minus one puts the last value on the last pixel column. For example, a 401 pixel
        // wide panel with 5 values gives 100 pixels per step, and right to left puts index 0 at x
        // = 400.
        float Xscale = (nvals > 1) ? (float) width / (nvals - 1) : 0.0f;
        int[] Xpts = new int[nvals];
        int[] Ypts = new int[nvals];
        for (int i = 0; i < nvals; i++)
        {
            Xpts[i] = RightToLeft ? (int) ((nvals - 1 - i) * Xscale) : (int) (i * Xscale);
            // The maximum maps to y = 0 at the top and the minimum to y = height at the bottom.
            if (MaxValue > MinValue)
                Ypts[i] = (int) ((MaxValue - Values[i]) * height / (MaxValue - MinValue));
            else
                Ypts[i] = height / 2;      // constant values: flat line across the middle
        }
        g2d.setPaint(GraphColour);
        if (nvals > 1)
            g2d.drawPolyline(Xpts, Ypts, nvals);
        else
            g2d.drawLine(0, Ypts[0], width, Ypts[0]);
        g2d.dispose();
    }

    public void mouseMoved( MouseEvent evt )
    {
        if (Values == null) return;
        int nvals = Values.length;
        int mx = Math.max(0, Math.min(getWidth() - 1, evt.getX()));
        // Inverse of the x mapping, rounded to the nearest index. With 401 pixels and 5 values, x
        // = 260 gives 2.6, so index 3, or 1 when right to left. The clamp above keeps the index
        // inside the array, and Math.max avoids dividing by zero on a one pixel wide panel.
        int indx = Math.round((float) mx * (nvals - 1) / Math.max(1, getWidth() - 1));
        if (RightToLeft) indx = nvals - 1 - indx;
        // Values[0] belongs to StartTrace, so the trace number is StartTrace plus the index.
        MyParent.TraceBox.setText(String.valueOf(StartTrace + indx));
        MyParent.GraphValBox.setText(String.valueOf(Values[indx]));
    }

    public void mouseDragged( MouseEvent evt ) { }

}

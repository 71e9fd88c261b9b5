package ObvaLix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

    /*
     *  graphLayout
     *  Layout of the SegyGraph frame (graph of the current byte over a range of traces).
     *  Components are placed in the order SegyGraph adds them.  The graph area fills
     *  the frame less 195 x 357 as in SegyGraph.componentResized; components anchored
     *  to the right or bottom keep their distance from that edge, the others from
     *  the left or top, as SegyGraph.GetComponentOffsets/Reposition expect.
     *  About 55 pixels are left clear below the graph and 20 to its right, so the graph
     *  sized from the frame (title bar and borders included) by componentResized
     *  does not cover the components around it.
     */
    class graphLayout implements LayoutManager
    {
        public graphLayout()
        {
        }

        public void addLayoutComponent(String name, Component comp)
        {
        }

        public void removeLayoutComponent(Component comp)
        {
        }

        public Dimension preferredLayoutSize(Container parent)
        {
            Dimension dim = new Dimension(0, 0);
            Insets insets = parent.getInsets();
            dim.width = 800 + insets.left + insets.right;
            dim.height = 700 + insets.top + insets.bottom;
            return dim;
        }

        public Dimension minimumLayoutSize(Container parent)
        {
            Dimension dim = new Dimension(0, 0);
            return dim;
        }

        public void layoutContainer(Container parent)
        {
            Insets insets = parent.getInsets();
            int w = parent.getWidth() - insets.left - insets.right;
            int h = parent.getHeight() - insets.top - insets.bottom;
            Component c;
            c = parent.getComponent(0);   /* MaxValLabel (right, top) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + w - 165, insets.top + 10, 145, 20);
            }
            c = parent.getComponent(1);   /* MaxValBox (right, top) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + w - 165, insets.top + 32, 145, 24);
            }
            c = parent.getComponent(2);   /* MinValLabel (right, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + w - 165, insets.top + h - 405, 145, 20);
            }
            c = parent.getComponent(3);   /* MinValBox (right, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + w - 165, insets.top + h - 383, 145, 24);
            }
            c = parent.getComponent(4);   /* EndTraceLabel "Traces" (left, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 10, insets.top + h - 220, 60, 24);
            }
            c = parent.getComponent(5);   /* EndTraceBox (left, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 75, insets.top + h - 220, 100, 24);
            }
            c = parent.getComponent(6);   /* StartTraceLabel (right, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + w - 355, insets.top + h - 220, 80, 24);
            }
            c = parent.getComponent(7);   /* StartTraceBox (right, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + w - 270, insets.top + h - 220, 85, 24);
            }
            c = parent.getComponent(8);   /* GraphByteLabel (left, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 10, insets.top + h - 180, 60, 24);
            }
            c = parent.getComponent(9);   /* GraphByteBox (left, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 75, insets.top + h - 180, 100, 24);
            }
            c = parent.getComponent(10);   /* GraphFormatLabel (left, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 200, insets.top + h - 180, 70, 24);
            }
            c = parent.getComponent(11);   /* GraphFormat (left, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 275, insets.top + h - 180, 150, 24);
            }
            c = parent.getComponent(12);   /* ReplotBtn (left, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 10, insets.top + h - 80, 100, 40);
            }
            c = parent.getComponent(13);   /* ExitBtn (right, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + w - 120, insets.top + h - 80, 100, 40);
            }
            c = parent.getComponent(14);   /* Graph, follows the frame size as SegyGraph.componentResized does */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 10, insets.top + 10, w - 195, h - 357);
            }
            c = parent.getComponent(15);   /* TraceResetBtn (left, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 185, insets.top + h - 220, 80, 24);
            }
            c = parent.getComponent(16);   /* ContentsBox (left, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 275, insets.top + h - 260, 150, 24);
            }
            c = parent.getComponent(17);   /* TraceBox (left, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 75, insets.top + h - 260, 100, 24);
            }
            c = parent.getComponent(18);   /* LbContents (left, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 200, insets.top + h - 260, 70, 24);
            }
            c = parent.getComponent(19);   /* LbCurrTrace (left, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 10, insets.top + h - 260, 60, 24);
            }
            c = parent.getComponent(20);   /* TraceSlider (left, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 10, insets.top + h - 290, w - 195, 18);
            }
            c = parent.getComponent(21);   /* PlotDir (left, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 10, insets.top + h - 140, 80, 24);
            }
            c = parent.getComponent(22);   /* R2L (left, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 95, insets.top + h - 140, 120, 24);
            }
            c = parent.getComponent(23);   /* L2R (left, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 220, insets.top + h - 140, 120, 24);
            }
            c = parent.getComponent(24);   /* HelpBtn (left, bottom) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 130, insets.top + h - 80, 100, 40);
            }
        }
    }

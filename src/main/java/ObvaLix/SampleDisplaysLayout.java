/*
 * Places 33 child components of a control panel at fixed pixel positions inside its insets,
 * fetching each by index. The index order follows how the components were added, not where they
 * sit on screen, so a new component needs an add call in that order and a matching block here. The
 * container's size is never read, and the preferred size is fixed.
 */
package ObvaLix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

    /*
     *  SampleDisplaysLayout
     *  Layout of the control panel (TheGui) under the histogram / graph of
     *  amplitude values in SampleDisplays.
     *  Components are placed in the order TheGui adds them.
     */
    class SampleDisplaysLayout implements LayoutManager
    {
        public SampleDisplaysLayout()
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
            // 780 is the Percent box's right edge (684 + 90 = 774) plus 6; 376 is the bottom
            // button row's edge (320 + 40 = 360) plus 16.
            dim.width = 780 + insets.left + insets.right;
            dim.height = 376 + insets.top + insets.bottom;
            return dim;
        }

        public Dimension minimumLayoutSize(Container parent)
        {
            // Zero lets the panel shrink without limit; components past its edge are clipped, not
            // moved.
            Dimension dim = new Dimension(0, 0);
            return dim;
        }

        public void layoutContainer(Container parent)
        {
            Insets insets = parent.getInsets();
            Component c;
            c = parent.getComponent(0);   /* label_1 (Traces) */
            // Hidden components keep their last bounds, since each block runs only for visible
            // ones.
            if (c.isVisible())
            {
                // The top rows sit 32 pixels apart at y 12, 44, 76 and 108; in the first two, a
                // 90-wide box at 112, a "To" label at 210 and a second box at 240 form a range.
                c.setBounds(insets.left + 16, insets.top + 12, 90, 24);
            }
            c = parent.getComponent(1);   /* StartTraceBox */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 112, insets.top + 12, 90, 24);
            }
            c = parent.getComponent(2);   /* label_2 (To) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 210, insets.top + 12, 26, 24);
            }
            c = parent.getComponent(3);   /* EndTraceBox */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 240, insets.top + 12, 90, 24);
            }
            c = parent.getComponent(4);   /* label_3 (Time Window) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 16, insets.top + 44, 94, 24);
            }
            c = parent.getComponent(5);   /* StartTimeBox */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 112, insets.top + 44, 90, 24);
            }
            c = parent.getComponent(6);   /* label_4 (To) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 210, insets.top + 44, 26, 24);
            }
            c = parent.getComponent(7);   /* EndTimeBox */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 240, insets.top + 44, 90, 24);
            }
            c = parent.getComponent(8);   /* MaxSampleLbl */
            if (c.isVisible())
            {
                // Statistic lines fill y 148 to 244 in 24-pixel steps: indices 8 and 9 here, 30
                // and 31 further down, so index order differs from screen order.
                c.setBounds(insets.left + 16, insets.top + 148, 600, 24);
            }
            c = parent.getComponent(9);   /* MinSampleLbl */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 16, insets.top + 172, 600, 24);
            }
            c = parent.getComponent(10);   /* label_14 (Maximum value for display) */
            if (c.isVisible())
            {
                // Row 76 reads left to right as label (16), MaxSampleValueBox (210, index 12) and
                // note (306), although the box is added after the note.
                c.setBounds(insets.left + 16, insets.top + 76, 190, 24);
            }
            c = parent.getComponent(11);   /* label_16 (Zero for no clip) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 306, insets.top + 76, 130, 24);
            }
            c = parent.getComponent(12);   /* MaxSampleValueBox */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 210, insets.top + 76, 90, 24);
            }
            c = parent.getComponent(13);   /* HistogramBtn */
            if (c.isVisible())
            {
                // Four 24-high graph choices stack at x 460 in 26-pixel steps (12, 38, 64, 90),
                // leaving 2 pixels between them.
                c.setBounds(insets.left + 460, insets.top + 12, 240, 24);
            }
            c = parent.getComponent(14);   /* PeakGraphBtn */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 460, insets.top + 38, 240, 24);
            }
            c = parent.getComponent(15);   /* RmsGraphBtn */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 460, insets.top + 64, 240, 24);
            }
            c = parent.getComponent(16);   /* AvgGraphBtn */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 460, insets.top + 90, 240, 24);
            }
            c = parent.getComponent(17);   /* DisplayBtn */
            if (c.isVisible())
            {
                // Bottom buttons share y 320: DisplayBtn at 16, HelpBtn at 340 (index 32) and
                // CancelBtn at 664, whose right edge is 764.
                c.setBounds(insets.left + 16, insets.top + 320, 100, 40);
            }
            c = parent.getComponent(18);   /* CancelBtn */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 664, insets.top + 320, 100, 40);
            }
            c = parent.getComponent(19);   /* CurrentAmpLbl */
            if (c.isVisible())
            {
                // Two 24-high rows at 252 and 276 pair a 160-wide label at 16 with a 200-wide
                // value at 180.
                c.setBounds(insets.left + 16, insets.top + 252, 160, 24);
            }
            c = parent.getComponent(20);   /* Current */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 180, insets.top + 252, 200, 24);
            }
            c = parent.getComponent(21);   /* CurTraceLbl */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 16, insets.top + 276, 160, 24);
            }
            c = parent.getComponent(22);   /* CurTrace */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 180, insets.top + 276, 200, 24);
            }
            c = parent.getComponent(23);   /* FltPtLbl (Read data samples as) */
            if (c.isVisible())
            {
                // Row 108 holds the sample-format label and the two format choices at 185 and 285.
                c.setBounds(insets.left + 16, insets.top + 108, 165, 24);
            }
            c = parent.getComponent(24);   /* IbmBtn */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 185, insets.top + 108, 95, 24);
            }
            c = parent.getComponent(25);   /* IeeeBtn */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 285, insets.top + 108, 100, 24);
            }
            c = parent.getComponent(26);   /* ShowBtn */
            if (c.isVisible())
            {
                // ShowBtn starts at 640, right of the 600-wide statistic line that ends at 616,
                // and at 28 high it overhangs that 24-high row at 148 by 2 pixels on each side.
                c.setBounds(insets.left + 640, insets.top + 146, 90, 28);
            }
            c = parent.getComponent(27);   /* PercentLbl */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 400, insets.top + 252, 280, 24);
            }
            c = parent.getComponent(28);   /* PercentLbl2 */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 400, insets.top + 276, 280, 24);
            }
            c = parent.getComponent(29);   /* Percent */
            if (c.isVisible())
            {
                // Percent sits at y 264, halfway between the labels at 252 and 276, so it centres
                // on their 48-pixel span; its right edge of 774 sets the preferred width.
                c.setBounds(insets.left + 684, insets.top + 264, 90, 24);
            }
            c = parent.getComponent(30);   /* FileRmsLbl */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 16, insets.top + 196, 600, 24);
            }
            c = parent.getComponent(31);   /* FileAvgLbl */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 16, insets.top + 220, 600, 24);
            }
            c = parent.getComponent(32);   /* HelpBtn */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 340, insets.top + 320, 100, 40);
            }
        }
    }

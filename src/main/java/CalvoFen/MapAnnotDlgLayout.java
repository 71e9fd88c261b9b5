/*
 * Places the eight children of the annotation dialog at fixed pixel positions, finding each by its
 * index in the container. The comment beside each getComponent call names the component expected
 * there. The dialog therefore has to add them in exactly this order, and a container with fewer
 * than eight children makes getComponent throw ArrayIndexOutOfBoundsException. Add and remove
 * notifications are ignored, and the preferred size is fixed.
 */
package CalvoFen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

    /*
     *  MapAnnotDlgLayout
     *  Layout of the MapAnnotDlg seismic annotation dialog.
     *  Components are placed in the order MapAnnotDlg adds them.
     */
    class MapAnnotDlgLayout implements LayoutManager
    {
        public MapAnnotDlgLayout()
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
            // Fixed 352 by 250 content area plus insets. Every row ends at x = 308 (16 + 292, 228
            // + 80, 196 + 112), leaving a 44 pixel right margin.
            dim.width = 352 + insets.left + insets.right;
            dim.height = 250 + insets.top + insets.bottom;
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
            Component c;
            c = parent.getComponent(0);   /* AnnotLname */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 16, insets.top + 12, 292, 24);
            }
            c = parent.getComponent(1);   /* AnnotSp */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 16, insets.top + 40, 292, 24);
            }
            c = parent.getComponent(2);   /* label_1 */
            if (c.isVisible())
            {
                // Indices 2 and 3 are the left halves of the rows at y = 80 and y = 112. Their
                // right halves are indices 4 and 5, placed at x = 228.
                c.setBounds(insets.left + 16, insets.top + 80, 204, 24);
            }
            c = parent.getComponent(3);   /* label_2 */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 16, insets.top + 112, 204, 24);
            }
            c = parent.getComponent(4);   /* AnnotIncr */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 228, insets.top + 80, 80, 24);
            }
            c = parent.getComponent(5);   /* AnnotBias */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 228, insets.top + 112, 80, 24);
            }
            c = parent.getComponent(6);   /* DrawBtn */
            if (c.isVisible())
            {
                // The buttons span y = 156 to 196, inside the 250 pixel content height.
                c.setBounds(insets.left + 16, insets.top + 156, 112, 40);
            }
            c = parent.getComponent(7);   /* CancelBtn */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 196, insets.top + 156, 112, 40);
            }
        }
    }

/*
 * Places the eight children of the polygon export dialog at fixed pixel positions, finding each
 * one by its index in the container rather than through a field. The comment beside each
 * getComponent call names the component expected at that index. The dialog must therefore add
 * exactly these components in that order: reordering them puts widgets in the wrong slots, and
 * fewer than eight makes getComponent throw ArrayIndexOutOfBoundsException. Add and remove
 * notifications are ignored, and the preferred size is fixed.
 */
package CalvoFen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

    /*
     *  ExportPolygonDlgLayout
     *  Layout of the ExportPolygonDlg polygon export dialog.
     *  Components are placed in the order ExportPolygonDlg adds them.
     */
    class ExportPolygonDlgLayout implements LayoutManager
    {
        public ExportPolygonDlgLayout()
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
            // Fixed 436 by 260 content area plus the container's insets.
            dim.width = 436 + insets.left + insets.right;
            dim.height = 260 + insets.top + insets.bottom;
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
            // Only visible components are moved; hidden ones keep their last bounds.
            c = parent.getComponent(0);   /* label_1 */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 16, insets.top + 12, 112, 24);
            }
            c = parent.getComponent(1);   /* PolygonList */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 128, insets.top + 12, 280, 24);
            }
            c = parent.getComponent(2);   /* FileBtn */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 16, insets.top + 52, 80, 32);
            }
            c = parent.getComponent(3);   /* FileBox */
            if (c.isVisible())
            {
                // Four pixels lower than the button, so the 24 pixel box is centred on the 32
                // pixel button: both have their middle at y = 68.
                c.setBounds(insets.left + 128, insets.top + 56, 280, 24);
            }
            c = parent.getComponent(4);   /* ExportBtn */
            if (c.isVisible())
            {
                // The two buttons are added before the format row but sit below it, at y = 160, so
                // index order differs from screen order.
                c.setBounds(insets.left + 16, insets.top + 160, 104, 40);
            }
            c = parent.getComponent(5);   /* CancelBtn */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 304, insets.top + 160, 104, 40);
            }
            c = parent.getComponent(6);   /* label_2 */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 16, insets.top + 108, 112, 24);
            }
            c = parent.getComponent(7);   /* OutputFormat */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 128, insets.top + 108, 180, 24);
            }
        }
    }

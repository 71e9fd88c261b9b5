/*
 * Places four child components at fixed pixel offsets inside the container's insets, fetching each
 * by its index rather than by any registration, which is why the add and remove hooks do nothing;
 * a container with fewer than four children makes getComponent throw.
 */
package ObvaLix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

    /*
     *  PolygonReportDlgLayout
     *  Layout of the PolygonReportDlg polygon report dialog.
     *  Components are placed in the order PolygonReportDlg adds them.
     */
    class PolygonReportDlgLayout implements LayoutManager
    {
        public PolygonReportDlgLayout()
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
            // 436 is the Cancel button's right edge (312 + 104 = 416) plus 20; 136 is the button
            // row's bottom (72 + 40 = 112) plus 24.
            dim.width = 436 + insets.left + insets.right;
            dim.height = 136 + insets.top + insets.bottom;
            return dim;
        }

        public Dimension minimumLayoutSize(Container parent)
        {
            // A zero minimum lets the dialog shrink without limit; components past its edge are
            // then clipped, not moved.
            Dimension dim = new Dimension(0, 0);
            return dim;
        }

        public void layoutContainer(Container parent)
        {
            Insets insets = parent.getInsets();
            Component c;
            c = parent.getComponent(0);   /* label_1 */
            // A hidden component keeps whatever bounds it last had.
            if (c.isVisible())
            {
                c.setBounds(insets.left + 16, insets.top + 16, 110, 24);
            }
            c = parent.getComponent(1);   /* PolygonList */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 128, insets.top + 16, 288, 24);
            }
            c = parent.getComponent(2);   /* ExportBtn (Report) */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 16, insets.top + 72, 104, 40);
            }
            c = parent.getComponent(3);   /* CancelBtn */
            if (c.isVisible())
            {
                c.setBounds(insets.left + 312, insets.top + 72, 104, 40);
            }
        }
    }

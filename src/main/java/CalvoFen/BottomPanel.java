/*
 * Shows a status strip of three read-only text boxes, one wide box followed by X and Y boxes that
 * each have a one-letter label, placed by a private fixed-pixel layout manager. The constructor
 * builds and adds the components. The layout then sizes the wide box from whatever width the panel
 * gets, and asks for a preferred width taken from the owning map display. The boxes are protected,
 * so code in the package can write into them.
 */
package CalvoFen;

import MyUtils.MyTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

    /*
     *  BottomPanel
     *  Status panel at the bottom of the map display showing the closest
     *  line / shotpoint and the X, Y coordinates under the mouse.
     */
    class BottomPanel extends JPanel
    {

        /*
         *  Variables
         */
        private JLabel label_2;
        private JLabel label_3;
        protected MyTextField LnSpBox;
        protected MyTextField XcoordBox;
        protected MyTextField YcoordBox;
        /**
         * Read only by the layout's preferredLayoutSize, so the strip's preferred width follows
         * the map display's width.
         */
        private MapDisplay MyParent;

        /*
         *  Constructor
         */
        public BottomPanel(MapDisplay map)
        {
            MyParent = map;
            // The layout reaches components through these fields and ignores add notifications, so
            // the order of the add calls below does not change positions.
            BottomPanelLayout customLayout = new BottomPanelLayout();
            setFont(new Font("Helvetica", Font.PLAIN, 12));
            setLayout(customLayout);
            setBorder(BorderFactory.createEtchedBorder());

            LnSpBox = new MyTextField("");
            // Display only: the user cannot type into any of the three boxes.
            LnSpBox.setEditable(false);
            add(LnSpBox);

            label_2 = new JLabel("X");
            add(label_2);
            XcoordBox = new MyTextField("");
            XcoordBox.setEditable(false);
            add(XcoordBox);

            label_3 = new JLabel("Y");
            add(label_3);
            YcoordBox = new MyTextField("");
            YcoordBox.setEditable(false);
            add(YcoordBox);
        }

        /*
         *  Panel layout: the line / shotpoint box takes the width left over
         *  by the X and Y boxes
         */
        private class BottomPanelLayout implements LayoutManager
        {
            public BottomPanelLayout()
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
                // The floor of 568 is exactly the width at which the wide box reaches its 300
                // pixel minimum (300 + 268). For example, a 400 pixel display still asks for 568
                // plus insets.
                dim.width = Math.max(MyParent.getWidth(), 568) + insets.left + insets.right;
                // 32 = 4 pixel top margin + 24 pixel box row + 4 pixel bottom margin.
                dim.height = 32 + insets.top + insets.bottom;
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
                int width = parent.getWidth() - insets.left - insets.right;
                // 268 pixels are kept for the labels, coordinate boxes and gaps. With an inner
                // width of 800 the wide box gets 532, the X label starts at 552, the X box runs
                // 568 to 664, the Y label starts at 672 and the Y box runs 688 to 784, leaving 16
                // spare. Below 568 the box stays at 300 and the right hand parts run past the
                // panel edge.
                int lnw = Math.max(width - 268, 300);
                Component c;
                c = LnSpBox;
                if (c.isVisible())
                {
                    c.setBounds(insets.left + 8, insets.top + 4, lnw, 24);
                }
                c = label_2;
                if (c.isVisible())
                {
                    c.setBounds(insets.left + lnw + 20, insets.top + 4, 16, 24);
                }
                c = XcoordBox;
                if (c.isVisible())
                {
                    c.setBounds(insets.left + lnw + 36, insets.top + 4, 96, 24);
                }
                c = label_3;
                if (c.isVisible())
                {
                    c.setBounds(insets.left + lnw + 140, insets.top + 4, 16, 24);
                }
                c = YcoordBox;
                if (c.isVisible())
                {
                    c.setBounds(insets.left + lnw + 156, insets.top + 4, 96, 24);
                }
            }
        }

    }

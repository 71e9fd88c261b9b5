/*
 * Collects the name and colour of a new polygon in a modal dialog whose constructor does all the
 * work: it builds the components, sizes and places the window, then shows it. Because the dialog
 * is modal, the constructor only returns once Ok, Cancel or the close box hides it. The caller
 * then reads PolygonName, SelectedColour, Buffer() and Annotate(); a null SelectedColour means the
 * user cancelled. The draw flag picks the title, the default name and which of two alternative
 * groups is visible: the buffer and annotate check boxes, or the hint about drawing with the
 * mouse. The Colour button opens a colour chooser and copies the pick into a preview swatch.
 */
package CalvoFen;

import MyUtils.MyButton;
import MyUtils.MyTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

    /*
     *  DrawPolygonDlg
     *  Modal dialog asking the name and colour of a polygon to add to the map.
     *  draw = true:  the polygon is then drawn with the mouse on the map
     *  draw = false: the polygon is the outline around the entire map,
     *                with the buffer and annotate options
     *  SelectedColour is null if the user cancels.
     */
    public class DrawPolygonDlg extends JDialog
    {

        /*
         *  Variables
         */
        private JLabel label_1;
        /**
         * Visible only when draw is true, and it occupies the same area as the two check boxes.
         */
        private JLabel HintLabel;
        /**
         * Swatch whose background is set to SelectedColour at start and after each accepted colour
         * pick.
         */
        private JPanel PreviewColour;
        private MyButton ColourBtn;
        private MyButton OkBtn;
        private MyButton CancelBtn;
        private JCheckBox BufferBox;
        private JCheckBox AnnotateBox;
        protected MyTextField PolygonName;
        /**
         * Starts as red, changes only when the chooser returns a colour, and becomes null on
         * Cancel or window close.
         */
        protected Color SelectedColour;

        /*
         *  Constructor
         *  display is the map display area the polygon is drawn on
         */
        public DrawPolygonDlg(JPanel display, boolean draw)
        {
            DrawPolygonDlgLayout customLayout = new DrawPolygonDlgLayout();
            // Set before the swatch and the chooser read it.
            SelectedColour = Color.red;

            if (draw)
            {
                setTitle("Draw polygon with mouse");
            }
            else
            {
                setTitle("Draw polygon around entire map");
            }
            getContentPane().setFont(new Font("Helvetica", Font.PLAIN, 12));
            getContentPane().setLayout(customLayout);
            // Must come before the setVisible call at the end; otherwise the constructor would
            // return before the user answers.
            setModal(true);

            label_1 = new JLabel("Polygon name");
            getContentPane().add(label_1);

            PolygonName = new MyTextField(draw ? "Polygon" : "Map outline");
            getContentPane().add(PolygonName);

            ColourBtn = new MyButton("Colour");
            getContentPane().add(ColourBtn);
            ColourBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    ColourBtn_actionPerformed(e);
                }
            });

            PreviewColour = new JPanel();
            PreviewColour.setBorder(BorderFactory.createRaisedBevelBorder());
            PreviewColour.setBackground(SelectedColour);
            getContentPane().add(PreviewColour);

            /*
             *  Options for the outline around the entire map
             */
            BufferBox = new JCheckBox("Add a 10% buffer around the map", true);
            getContentPane().add(BufferBox);
            AnnotateBox = new JCheckBox("Annotate corner coordinates", false);
            getContentPane().add(AnnotateBox);
            // Exactly one of the two groups is shown. The layout skips hidden components, so the
            // check boxes and the hint can share the rows starting at y = 100.
            BufferBox.setVisible(!draw);
            AnnotateBox.setVisible(!draw);

            /*
             *  How to draw with the mouse
             */
            HintLabel = new JLabel("<html>After Ok, left mouse button adds a corner, "
                    + "right button closes the polygon, "
                    + "Esc or Backspace removes the last corner</html>");
            getContentPane().add(HintLabel);
            HintLabel.setVisible(draw);

            OkBtn = new MyButton("Ok");
            getContentPane().add(OkBtn);
            OkBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Btn_actionPerformed(e, true);
                }
            });

            CancelBtn = new MyButton("Cancel");
            getContentPane().add(CancelBtn);
            CancelBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Btn_actionPerformed(e, false);
                }
            });

            // Sizes the window from its preferred size, which comes from the layout's fixed 436 by
            // 270 content size.
            setSize(getPreferredSize());

            addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    // Closing the window counts as Cancel; the event argument is not used, so null
                    // is passed.
                    Btn_actionPerformed(null, false);
                }
            });

            // Placement has to happen before setVisible, since that call blocks until the dialog
            // is hidden.
            setLocationRelativeTo(display);
            // Blocks here until a button or the close box hides the dialog.
            setVisible(true);
        }

        /*
         *  Add a buffer around the map outline
         */
        protected boolean Buffer()
        {
            // Read after the constructor returns. It matters for the map outline case, but when
            // draw is true it still returns the hidden box's default, true.
            return (BufferBox.isSelected());
        }

        /*
         *  Annotate the outline corners with their coordinates
         */
        protected boolean Annotate()
        {
            return (AnnotateBox.isSelected());
        }

        /*
         *  Ok or cancel; on Ok the caller disposes the dialog when done with it
         */
        private void Btn_actionPerformed(ActionEvent e, boolean ok)
        {
            // Hiding ends the modal wait and lets the constructor return. On Ok the dialog is not
            // disposed, so its fields stay readable until the caller disposes it.
            setVisible(false);
            if (!ok)
            {
                // Null is how the caller tells a cancel from an Ok.
                SelectedColour = null;
                dispose();
            }
        }

        /*
         *  Pick the polygon colour
         */
        void ColourBtn_actionPerformed(ActionEvent e)
        {
            // The chooser starts from the current colour and returns null when cancelled; in that
            // case the colour and the swatch stay as they were.
            Color colour = JColorChooser.showDialog(this,
                    "Pick polygon colour", SelectedColour);
            if (colour != null)
            {
                SelectedColour = colour;
                PreviewColour.setBackground(SelectedColour);
            }
        }

        /*
         *  Dialog layout
         */
        class DrawPolygonDlgLayout implements LayoutManager
        {
            public DrawPolygonDlgLayout()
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
                // Fixed content size. The name field, check boxes and Cancel button all end at x =
                // 408 (128 + 280, 16 + 392, 304 + 104), leaving a 28 pixel right margin.
                dim.width = 436 + insets.left + insets.right;
                dim.height = 270 + insets.top + insets.bottom;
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
                c = label_1;
                if (c.isVisible())
                {
                    c.setBounds(insets.left + 16, insets.top + 12, 112, 24);
                }
                c = PolygonName;
                if (c.isVisible())
                {
                    c.setBounds(insets.left + 128, insets.top + 12, 280, 24);
                }
                c = ColourBtn;
                if (c.isVisible())
                {
                    c.setBounds(insets.left + 16, insets.top + 52, 80, 32);
                }
                c = PreviewColour;
                if (c.isVisible())
                {
                    c.setBounds(insets.left + 128, insets.top + 52, 88, 32);
                }
                c = BufferBox;
                if (c.isVisible())
                {
                    c.setBounds(insets.left + 16, insets.top + 100, 392, 24);
                }
                c = AnnotateBox;
                if (c.isVisible())
                {
                    c.setBounds(insets.left + 16, insets.top + 128, 392, 24);
                }
                c = HintLabel;
                if (c.isVisible())
                {
                    // Same top as BufferBox and tall enough (100 to 152) to cover both check box
                    // rows, which are hidden whenever this label is shown.
                    c.setBounds(insets.left + 16, insets.top + 100, 392, 52);
                }
                c = OkBtn;
                if (c.isVisible())
                {
                    c.setBounds(insets.left + 16, insets.top + 172, 104, 40);
                }
                c = CancelBtn;
                if (c.isVisible())
                {
                    c.setBounds(insets.left + 304, insets.top + 172, 104, 40);
                }
            }
        }

    }

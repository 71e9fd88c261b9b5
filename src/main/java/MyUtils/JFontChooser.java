/*
 * Lets the user pick a font family from the installed families, a style and a point size, and
 * shows a sample line in the current choice. Through showDialog it runs inside an
 * application-modal dialog that returns OK_OPTION or CANCEL_OPTION. The choice is held in Family,
 * Style and Size. List selections, the size field and the setSelected methods write these fields,
 * and the family and style listeners and the size field handler end by rebuilding the preview font
 * from getSelectedFont. A size picked in the list is copied into the size field and parsed there,
 * so both ways of entering a size share one path. Cancelling or closing the window restores the
 * choice saved when showDialog began.
 */
package MyUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings(value={"serial"})
public class JFontChooser extends JComponent
{//------------ font family, style and size chooser shown in a modal dialog ------------
    // Return values of showDialog.
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;

    // StyleList's selected index is stored straight into Style, so the order must match Font.PLAIN
    // 0, BOLD 1, ITALIC 2 and BOLD | ITALIC 3.
    private static final String[] STYLES = {"Plain", "Bold", "Italic", "Bold Italic"};   // index = Font style
    // Suggested sizes, as strings for the list; any positive whole size can still be typed into
    // SizeField.
    private static final String[] SIZES = {"8", "9", "10", "11", "12", "14", "16", "18",
                                           "20", "22", "24", "26", "28", "36", "48", "72"};

    private JLabel FamilyLabel, StyleLabel, SizeLabel;
    private JList FamilyList, StyleList, SizeList;
    private JScrollPane sp_FamilyList, sp_StyleList, sp_SizeList;
    private MyTextField SizeField;
    private JTextField Preview;
    private JButton BtOk, BtCancel;
    // Created fresh by each showDialog call, then hidden and disposed by Close.
    private JDialog TheDialog;

    private String Family;
    private int Style, Size;
    // Answer of the current dialog: preset to CANCEL_OPTION before showing and overwritten by
    // Close.
    private int Option;

    public JFontChooser()
    {
        // Defaults held before the lists exist; the set calls at the end of the constructor push
        // them into the widgets.
        Family = "Dialog";
        Style = Font.PLAIN;
        Size = 12;
        setLayout(new JFontChooserLayout());

        FamilyLabel = new JLabel("Font");
        add(FamilyLabel);
        StyleLabel = new JLabel("Style");
        add(StyleLabel);
        SizeLabel = new JLabel("Size");
        add(SizeLabel);

        FamilyList = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        FamilyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sp_FamilyList = new JScrollPane(FamilyList);
        add(sp_FamilyList);
        StyleList = new JList(STYLES);
        StyleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sp_StyleList = new JScrollPane(StyleList);
        add(sp_StyleList);
        SizeField = new MyTextField("");
        add(SizeField);
        SizeList = new JList(SIZES);
        SizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sp_SizeList = new JScrollPane(SizeList);
        add(sp_SizeList);

        Preview = new JTextField("AaBbYyZz 0123456789");
        Preview.setHorizontalAlignment(JTextField.CENTER);
        add(Preview);
        BtOk = new JButton("OK");
        add(BtOk);
        BtCancel = new JButton("Cancel");
        add(BtCancel);

        FamilyList.addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    // clearSelection also fires this listener with no selection; the null check
                    // keeps the last family instead of losing it.
                    if (FamilyList.getSelectedValue() != null)
                        Family = (String) FamilyList.getSelectedValue();
                    UpdatePreview();
                }
            });
        StyleList.addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    // Same guard for a cleared style selection, where the index is -1.
                    if (StyleList.getSelectedIndex() >= 0)
                        Style = StyleList.getSelectedIndex();
                    UpdatePreview();
                }
            });
        SizeList.addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    // Copying into the field fires its document listener, which parses the text
                    // into Size, so list and typed sizes take the same path.
                    if (SizeList.getSelectedValue() != null)
                        SizeField.setText((String) SizeList.getSelectedValue());
                }
            });
        SizeField.getDocument().addDocumentListener(new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e) { SizeField_changed(); }
                public void removeUpdate(DocumentEvent e) { SizeField_changed(); }
                public void changedUpdate(DocumentEvent e) { SizeField_changed(); }
            });
        BtOk.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Close(OK_OPTION);
                }
            });
        BtCancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Close(CANCEL_OPTION);
                }
            });

        // These run after the listeners are attached, so lists, field and preview all show the
        // defaults.
        setSelectedFontFamily(Family);
        setSelectedFontStyle(Style);
        setSelectedFontSize(Size);
    }

    // Show the chooser in a modal dialog; on cancel the selection is left as it was
    public int showDialog(Component parent)
    {
        // Choice on entry, restored if the dialog is not closed with OK.
        String family = Family;
        int style = Style;
        int size = Size;
        // The owner is the parent itself if it is a window, otherwise its enclosing window, or
        // none for a null parent.
        Window owner = (parent instanceof Window) ? (Window) parent
                                                  : (parent == null ? null : SwingUtilities.getWindowAncestor(parent));
        TheDialog = new JDialog(owner, "Select Font", Dialog.ModalityType.APPLICATION_MODAL);
        // This component is placed into each new dialog's content pane; adding it moves it out of
        // any earlier dialog.
        TheDialog.getContentPane().add(this, BorderLayout.CENTER);
        TheDialog.addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    Close(CANCEL_OPTION);
                }
            });
        // Enter in the dialog triggers OK.
        TheDialog.getRootPane().setDefaultButton(BtOk);
        TheDialog.pack();
        TheDialog.setResizable(false);
        TheDialog.setLocationRelativeTo(parent);
        Option = CANCEL_OPTION;
        // Application modal, so this call blocks until Close hides the dialog.
        TheDialog.setVisible(true);
        if (Option != OK_OPTION)
        {
            setSelectedFontFamily(family);
            setSelectedFontStyle(style);
            setSelectedFontSize(size);
        }
        return Option;
    }

    private void Close(int option)
    {
        // Set before hiding, because hiding releases showDialog, which reads Option at once.
        Option = option;
        TheDialog.setVisible(false);
        TheDialog.dispose();
    }

    // Size typed in the field (or copied from the list)
    private void SizeField_changed()
    {
        try
        {
            // Text that is not a positive whole number, such as an empty field or "0", leaves Size
            // at its last valid value, while " 15 " gives 15. The preview is refreshed either way.
            int size = Integer.parseInt(SizeField.getText().trim());
            if (size > 0) Size = size;
        }
        catch (NumberFormatException e)
        {
        }
        UpdatePreview();
    }

    private void UpdatePreview()
    {
        Preview.setFont(getSelectedFont());
    }

    public void setSelectedFontFamily(String name)
    {
        // JList leaves the old selection in place when the name is not in the list, for example
        // the logical font Dialog when it is missing, so a mismatch clears it.
        FamilyList.setSelectedValue(name, true);
        if (FamilyList.getSelectedValue() == null || !FamilyList.getSelectedValue().equals(name))
            FamilyList.clearSelection();
        // Assigned here as well because the list listener ignores a cleared selection; a family
        // absent from the list would otherwise not be stored.
        Family = name;
        UpdatePreview();
    }

    public void setSelectedFontStyle(int style)
    {
        Style = style;
        // Selecting the index fires the style listener, which refreshes the preview. An index
        // outside 0 to 3 leaves the list selection unchanged.
        StyleList.setSelectedIndex(style);
    }

    public void setSelectedFontSize(int size)
    {
        Size = size;
        // Setting the text fires the size field's document listener, which parses it back into
        // Size and refreshes the preview.
        SizeField.setText(String.valueOf(size));
        SizeList.setSelectedValue(String.valueOf(size), true);
        // A size not offered in the list, such as 13, leaves the old list selection in place, so
        // it is cleared.
        if (SizeList.getSelectedIndex() >= 0 && !SizeList.getSelectedValue().equals(String.valueOf(size)))
            SizeList.clearSelection();
    }

    public void setSelectedFont(Font font)
    {
        setSelectedFontFamily(font.getFamily());
        setSelectedFontStyle(font.getStyle());
        setSelectedFontSize(font.getSize());
    }

    public String getSelectedFontFamily()
    {
        return Family;
    }

    public int getSelectedFontStyle()
    {
        return Style;
    }

    public int getSelectedFontSize()
    {
        return Size;
    }

    public Font getSelectedFont()
    {
        // Builds a new Font from the three current values on each call.
        return new Font(Family, Style, Size);
    }

    class JFontChooserLayout implements LayoutManager
    {
        public void addLayoutComponent(String name, Component comp)
        {
        }

        public void removeLayoutComponent(Component comp)
        {
        }

        public Dimension preferredLayoutSize(Container parent)
        {
            Insets insets = parent.getInsets();
            return new Dimension(430 + insets.left + insets.right, 330 + insets.top + insets.bottom);
        }

        public Dimension minimumLayoutSize(Container parent)
        {
            return new Dimension(0, 0);
        }

        public void layoutContainer(Container parent)
        {
            Insets insets = parent.getInsets();
            Component c;
            c = FamilyLabel;
            if (c.isVisible()) c.setBounds(insets.left + 10, insets.top + 8, 200, 16);
            c = sp_FamilyList;
            // Three columns with 10 pixel gaps: family 10 to 210, style 220 to 330, size 340 to
            // 420.
            if (c.isVisible()) c.setBounds(insets.left + 10, insets.top + 26, 200, 184);
            c = StyleLabel;
            if (c.isVisible()) c.setBounds(insets.left + 220, insets.top + 8, 110, 16);
            c = sp_StyleList;
            if (c.isVisible()) c.setBounds(insets.left + 220, insets.top + 26, 110, 184);
            c = SizeLabel;
            if (c.isVisible()) c.setBounds(insets.left + 340, insets.top + 8, 80, 16);
            c = SizeField;
            if (c.isVisible()) c.setBounds(insets.left + 340, insets.top + 26, 80, 22);
            c = sp_SizeList;
            // Starts below the size field (26 to 48) and ends at 210 (52 + 158), level with the
            // other two lists (26 + 184).
            if (c.isVisible()) c.setBounds(insets.left + 340, insets.top + 52, 80, 158);
            c = Preview;
            if (c.isVisible()) c.setBounds(insets.left + 10, insets.top + 220, 410, 60);
            c = BtOk;
            // The buttons are right aligned with the preview at x = 420 (330 + 90).
            if (c.isVisible()) c.setBounds(insets.left + 230, insets.top + 292, 90, 28);
            c = BtCancel;
            if (c.isVisible()) c.setBounds(insets.left + 330, insets.top + 292, 90, 28);
        }
    }
}

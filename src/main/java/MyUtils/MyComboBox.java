/*
 * A set of Swing combo-box constructors that paint the box white and can optionally set a
 * preferred size, font or starting selection. ReplaceList swaps the whole item list in one call.
 */
package MyUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class MyComboBox extends JComboBox {

    public MyComboBox() {
        super();
        setBackground(Color.white);
    }
    public MyComboBox(int width, int height) {
        super();
        setPreferredSize(new Dimension(width, height));
        setBackground(Color.white);
    }
    public MyComboBox(int width, int height, String[] items) {
        super(items);
        setPreferredSize(new Dimension(width, height));
        setBackground(Color.white);
    }
    /**
     * The selection is set after super(items) has filled the model, so select must be a valid
     * index into items (or -1 to clear the selection); otherwise setSelectedIndex throws
     * IllegalArgumentException.
     */
    public MyComboBox(int width, int height, String[] items, int select) {
        super(items);
        setPreferredSize(new Dimension(width, height));
        setBackground(Color.white);
        setSelectedIndex(select);
    }
    public MyComboBox(String[] items, int select) {
        super(items);
        setBackground(Color.white);
        setSelectedIndex(select);
    }
    public MyComboBox(String[] items, int select, Font fnt) {
        super(items);
        setBackground(Color.white);
        setFont(fnt);
        setSelectedIndex(select);
    }
    public MyComboBox(Vector items, int select) {
        super(items);
        setBackground(Color.white);
        setSelectedIndex(select);
    }
    public MyComboBox(ComboBoxModel model) {
        super(model);
        setBackground(Color.white);
    }
    /**
     * Copies only the items of mbox, added one by one in order, not its size, font or model. The
     * background call sits inside the loop.
     */
    public MyComboBox(MyComboBox mbox) {
        super();
        for (int i = 0; i < mbox.getItemCount(); i++) {
            addItem(mbox.getItemAt(i));
            setBackground(Color.white);
        }
    }

    /**
     * All items are removed before the new list is added, so the box never mixes old and new
     * entries. indx then picks one of the new items; for example, list {"a","b","c"} with indx 2
     * leaves "c" selected.
     */
    public void ReplaceList(String[] list, int indx) {
        removeAllItems();
        for (int i = 0; i < list.length; i++)
           addItem(list[i]);
        setSelectedIndex(indx);
    }
}

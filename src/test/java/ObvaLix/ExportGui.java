package ObvaLix;

import java.awt.Window;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ExportGui
{//---- helpers of the Export menu tests: the export dialog, its fields and combo boxes, a small 3D ----

    // the showing window holding a button of the text (the newest such)
    public static Window With(String button) throws Exception
    {
        // The main window is left out, so a button of the same text there is not matched.
        return Gui.Newest("window with " + button, Window.class, w -> !(w instanceof ObvaLix_2)
            && Gui.All(w, javax.swing.AbstractButton.class).stream().anyMatch(b -> button.equals(b.getText())));
    }

    // sets the text of the first text field whose text passes the test
    public static void Field(Window w, Predicate<String> which, String text) throws Exception
    {
        // When several fields pass the test, the first one found is set.
        JTextField t = Gui.Find(w, JTextField.class, f -> which.test(f.getText()));
        Gui.Edt(() -> t.setText(text));
    }

    // selects the item in the combo box holding it
    public static void Select(Window w, String item) throws Exception
    {
        // The box is typed raw because the combo boxes hold items of several types.
        JComboBox c = Gui.Find(w, JComboBox.class, b -> { for (int i = 0; i < b.getItemCount(); i++) if (item.equals(b.getItemAt(i))) return true; return false; });
        Gui.Edt(() -> c.setSelectedItem(item));
    }

    // a small 3D: inlines 10-12 (bytes 17-20) by xlines 100-103 (bytes 21-24), X/Y 25 m apart in bytes 81-88
    public static File Cube(File f) throws Exception
    {
        return TestSegy.Write(f, 12, 50, 2000, TestSegy.IBM, (t, th) -> {
            // Four xlines per inline: trace 12 is inline 12, xline 103, at X 500075, Y 6000050.
            int il = 10 + (t - 1) / 4, xl = 100 + (t - 1) % 4;
            th.putInt(16, il).putInt(20, xl).putInt(80, 500000 + 25 * (xl - 100)).putInt(84, 6000000 + 25 * (il - 10)); },
            TestSegy.SINE);
    }
}

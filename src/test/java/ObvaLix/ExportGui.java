package ObvaLix;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ExportGui
{//---- helpers of the Export menu tests: messages, choosers and fields while the export dialog stays open ----

    // the first component of the class in any showing window, waited for
    public static <T extends Component> T Showing(Class<T> cls) throws Exception
    {
        Object[] found = new Object[1];
        Gui.Until(cls.getSimpleName(), () -> {
            for (Window w : Window.getWindows())
            {
                if (!w.isShowing()) continue;
                List<T> l = Gui.All(w, cls);
                if (!l.isEmpty()) { found[0] = l.get(0); return true; }
            }
            return false; });
        return cls.cast(found[0]);
    }

    // the text of the next message, whose window is then closed
    public static String Message() throws Exception
    {
        JOptionPane p = Showing(JOptionPane.class);
        String text = String.valueOf(p.getMessage());
        Gui.Edt(() -> SwingUtilities.getWindowAncestor(p).dispose());
        return text;
    }

    // answers the next option or confirm dialog with the option (a button text or an Integer)
    public static String Answer(Object option) throws Exception
    {
        JOptionPane p = Showing(JOptionPane.class);
        String text = String.valueOf(p.getMessage());
        Gui.Edt(() -> p.setValue(option));
        return text;
    }

    // answers the next file chooser, while other dialogs are showing
    public static void Choose(File f) throws Exception
    {
        JFileChooser fc = Showing(JFileChooser.class);
        Gui.Edt(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
    }

    // the showing window holding a button of the text
    public static Window With(String button) throws Exception
    {
        Window[] found = new Window[1];
        Gui.Until("window with " + button, () -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && !(w instanceof ObvaLix_2) && Gui.All(w, javax.swing.AbstractButton.class).stream()
                        .anyMatch(b -> button.equals(b.getText()))) { found[0] = w; return true; }
            return false; });
        return found[0];
    }

    // sets the text of the first text field whose text passes the test
    public static void Field(Window w, Predicate<String> which, String text) throws Exception
    {
        JTextField t = Gui.Find(w, JTextField.class, f -> which.test(f.getText()));
        Gui.Edt(() -> t.setText(text));
    }

    // selects the item in the combo box holding it
    public static void Select(Window w, String item) throws Exception
    {
        JComboBox c = Gui.Find(w, JComboBox.class, b -> { for (int i = 0; i < b.getItemCount(); i++) if (item.equals(b.getItemAt(i))) return true; return false; });
        Gui.Edt(() -> c.setSelectedItem(item));
    }

    // a small 3D: inlines 10-12 (bytes 17-20) by xlines 100-103 (bytes 21-24), X/Y 25 m apart in bytes 81-88
    public static File Cube(File f) throws Exception
    {
        return TestSegy.Write(f, 12, 50, 2000, TestSegy.IBM, (t, th) -> {
            int il = 10 + (t - 1) / 4, xl = 100 + (t - 1) % 4;
            th.putInt(16, il).putInt(20, xl).putInt(80, 500000 + 25 * (xl - 100)).putInt(84, 6000000 + 25 * (il - 10)); },
            TestSegy.SINE);
    }
}

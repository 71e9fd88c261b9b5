package ObvaLix;

import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class Cube3D
{//---- small 3D SEG-Y files for the 3D and trace operation tests, and waits for their windows ----
    public static final int IL0 = 100, XL0 = 200;

    // ninl inlines of nxl xlines, 50 samples of 2 ms IBM; live flag 29-30, inline 17-20, xline 21-24,
    // X 81-84 (500000 + 25 per xline), Y 85-88 (6000000 + 25 per inline); skipXl (if > 0) is left out of every inline
    public static File Write(File f, int ninl, int nxl, int skipXl) throws Exception
    {
        int n = skipXl > 0 ? nxl - 1 : nxl;
        return TestSegy.Write(f, ninl * n, 50, 2000, TestSegy.IBM, (t, th) -> {
            int i = (t - 1) / n, x = (t - 1) % n;
            if (skipXl > 0 && XL0 + x >= skipXl) x++;
            th.putShort(28, (short) 1).putInt(16, IL0 + i).putInt(20, XL0 + x)
              .putInt(80, 500000 + 25 * x).putInt(84, 6000000 + 25 * i); },
            (t, s) -> 1000 * Math.sin(2 * Math.PI * 10 * s * 0.002) * (1 + (t % 7)));
    }

    // sample s (0-based) of trace t of an IBM float file of nsamps samples per trace
    public static float Ibm(File f, int t, int s, int nsamps) throws Exception
    {
        return TestSegy.IbmToIeee(TestSegy.Bytes(f).getInt(3600 + (t - 1) * (240 + 4 * nsamps) + 240 + 4 * s));
    }

    // a showing window of the class
    public static <T extends Window> T Showing(Class<T> cls) throws Exception
    {
        Object[] d = new Object[1];
        Gui.Until(cls.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) if (cls.isInstance(w) && w.isShowing()) d[0] = w;
            return d[0] != null; });
        return cls.cast(d[0]);
    }

    // answers the next file chooser, among other open dialogs, with the file
    public static void Choose(File f) throws Exception
    {
        JFileChooser[] fc = new JFileChooser[1];
        Gui.Until("file chooser", () -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && !Gui.All(w, JFileChooser.class).isEmpty()) fc[0] = Gui.All(w, JFileChooser.class).get(0);
            return fc[0] != null; });
        Gui.Edt(() -> { fc[0].setSelectedFile(f); fc[0].approveSelection(); });
    }

    // the text of the next message holding the given text, among other open dialogs; its dialog is closed
    public static String Message(String part) throws Exception
    {
        Object[] found = new Object[2];
        Gui.Until("message " + part, () -> {
            for (Window w : Window.getWindows())
                if (w.isShowing())
                    for (JOptionPane p : Gui.All(w, JOptionPane.class))
                        if (String.valueOf(p.getMessage()).contains(part)) { found[0] = w; found[1] = p.getMessage(); }
            return found[0] != null; });
        Gui.Edt(((Window) found[0])::dispose);
        return String.valueOf(found[1]);
    }
}

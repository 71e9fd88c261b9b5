package ObvaLix;

import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

class TraceEdit
{//---- the trace header edit panel of the main window, for the edit tests ----
    static final int NS = 50;   // samples per trace of the test files (4-byte samples)

    // the main window with the files, showing the trace header view
    static ObvaLix_2 Open(File... files) throws Exception
    {
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) paths[i] = files[i].getPath();
        ObvaLix_2 w = Gui.Start(paths);
        Gui.Menu(w, "Trace Header");
        Gui.Until("trace header view", () -> w.GetSelectedView() == EditPanel.TRACE && w.GetEditBox().TracePanel.isShowing());
        return w;
    }

    // a box of the trace edit panel by its tool tip, e.g. "Byte position to be edited"
    static void Box(ObvaLix_2 w, String tip, String text) throws Exception
    {
        JTextComponent box = Gui.Find(w.GetEditBox().TracePanel, JTextComponent.class, t -> tip.equals(t.getToolTipText()));
        Gui.Edt(() -> box.setText(text));
    }

    static void EditByte(ObvaLix_2 w, int byte1) throws Exception
    {
        Box(w, "Byte position to be edited", String.valueOf(byte1));
    }

    // presses an edit button of the trace panel and answers the history path dialog of a new window
    static void Press(ObvaLix_2 w, String label) throws Exception
    {
        Gui.Press(w.GetEditBox().TracePanel, label);
        Gui.Press(Gui.Window("History File Path"), "OK");
    }

    // presses an edit button again (the history file is there)
    static void Again(ObvaLix_2 w, String label) throws Exception
    {
        Gui.Press(w.GetEditBox().TracePanel, label);
    }

    // a showing window of the class (for dialogs without a title)
    static <T extends Window> T Dialog(Class<T> cls) throws Exception
    {
        Object[] found = new Object[1];
        Gui.Until(cls.getSimpleName(), () -> {
            for (Window n : Window.getWindows()) if (n.isShowing() && cls.isInstance(n)) found[0] = n;
            return found[0] != null; });
        return cls.cast(found[0]);
    }

    // a text field of a dialog by its tool tip
    static void Field(java.awt.Container dlg, String tip, String text) throws Exception
    {
        JTextComponent box = Gui.Find(dlg, JTextComponent.class, t -> tip.equals(t.getToolTipText()));
        Gui.Edt(() -> box.setText(text));
    }

    // answers the file chooser opened over another dialog (Gui.Choose takes the first dialog)
    static void Choose(File file) throws Exception
    {
        JFileChooser[] fc = new JFileChooser[1];
        Gui.Until("file chooser", () -> {
            for (Window n : Window.getWindows())
                if (n.isShowing() && !Gui.All(n, JFileChooser.class).isEmpty()) fc[0] = Gui.All(n, JFileChooser.class).get(0);
            return fc[0] != null; });
        Gui.Edt(() -> { fc[0].setSelectedFile(file); fc[0].approveSelection(); });
    }

    // waits for the message containing the text, closes it and returns it
    static String Said(String text) throws Exception
    {
        JOptionPane[] found = new JOptionPane[1];
        Window[] in = new Window[1];
        Gui.Until("message " + text, () -> {
            for (Window n : Window.getWindows())
                if (n.isShowing())
                    for (JOptionPane p : Gui.All(n, JOptionPane.class))
                        if (String.valueOf(p.getMessage()).contains(text)) { found[0] = p; in[0] = n; return true; }
            return false; });
        Gui.Edt(in[0]::dispose);
        return String.valueOf(found[0].getMessage());
    }

    // answers the question containing the text with the button
    static void Answer(String text, String button) throws Exception
    {
        Window[] in = new Window[1];
        Gui.Until("question " + text, () -> {
            for (Window n : Window.getWindows())
                if (n.isShowing())
                    for (JOptionPane p : Gui.All(n, JOptionPane.class))
                        if (String.valueOf(p.getMessage()).contains(text)) { in[0] = n; return true; }
            return false; });
        Gui.Press(in[0], button);
        Gui.Until("question closed", () -> !in[0].isShowing());
    }

    static int Int(File f, int trace, int byte1) throws Exception
    {
        return TestSegy.TraceInt(f, trace, NS, 4, byte1);
    }

    static short Short(File f, int trace, int byte1) throws Exception
    {
        return (short) (Int(f, trace, byte1) >> 16);
    }

    static float Float(File f, int trace, int byte1) throws Exception
    {
        return java.lang.Float.intBitsToFloat(Int(f, trace, byte1));
    }

    // 4 bytes at a 1-based byte of the binary header
    static int BinaryInt(File f, int byte1) throws Exception
    {
        try (RandomAccessFile r = new RandomAccessFile(f, "r"))
        {
            r.seek(3200 + byte1 - 1);
            return r.readInt();
        }
    }

    // marks the file as SeisX (flag in byte 3599)
    static File Seisx(File f) throws Exception
    {
        try (RandomAccessFile r = new RandomAccessFile(f, "rw"))
        {
            r.seek(3598);
            r.write(0x5c);
        }
        return f;
    }
}

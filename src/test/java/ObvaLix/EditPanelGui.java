package ObvaLix;

import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.text.JTextComponent;

class EditPanelGui
{//---- shared steps of the edit panel tests: open files in a view, answer the history path, read bytes ----
    /**
     * The order must match the index GetSelectedView returns, because Open compares that index
     * with indexOf.
     */
    static final List<String> VIEWS = List.of("EBCDIC Header", "Binary Header", "Trace Header", "Sample Values");

    // the main window with the files (first one current), switched by the View menu to the view
    static ObvaLix_2 Open(String view, File... files) throws Exception
    {
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) paths[i] = files[i].getPath();
        ObvaLix_2 w = Gui.Start(paths);
        // The View menu is used only once a current file is loaded.
        Gui.Until("current file", () -> w.GetCurrentSegy() != null);
        Gui.Menu(w, view);
        Gui.Until(view, () -> w.GetSelectedView() == VIEWS.indexOf(view));
        return w;
    }

    // the first edit asks where the undo history file goes
    static void HistoryPath(File dir) throws Exception
    {
        Window d = Gui.Window("History File Path");
        Gui.Text(d, 0, dir.getPath());
        Gui.Press(d, "OK");
        // Waiting for the dialog to close keeps later Gui.Window calls from finding it again.
        Gui.Until("history path", () -> !d.isShowing());
    }

    static JTextComponent Field(java.awt.Container panel, int index)
    {
        // The index counts text components in the order Gui.All returns them.
        return Gui.All(panel, JTextComponent.class).get(index);
    }

    static byte[] Read(File f, long offset, int n)
    {
        try (RandomAccessFile r = new RandomAccessFile(f, "r"))
        {
            byte[] b = new byte[n];
            r.seek(offset);
            // readFully fails if the file ends before n bytes. The checked exception is wrapped so
            // the call works inside lambdas.
            r.readFully(b);
            return b;
        }
        catch (Exception e) { throw new RuntimeException(e); }
    }

    static String Ascii(File f, long offset, int n)
    {
        // ISO-8859-1 maps each byte to one character, so string positions equal byte positions.
        return new String(Read(f, offset, n), StandardCharsets.ISO_8859_1);
    }

    // big-endian integer of n (1, 2 or 4) bytes at a 0-based file offset
    static int Int(File f, long offset, int n)
    {
        ByteBuffer b = ByteBuffer.wrap(Read(f, offset, n));
        // Values are sign-extended: a 2-byte 0xFFFF reads as -1, and a single byte above 0x7F
        // reads as negative.
        return n == 2 ? b.getShort() : n == 1 ? b.get() : b.getInt();
    }

    static String Ebcdic(File f)
    {
        try { return TestSegy.Ebcdic(f); } catch (Exception e) { throw new RuntimeException(e); }
    }

    static void Poke(File f, long offset, byte... b) throws Exception
    {
        // "rw" writes in place without truncating the rest of the file.
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) { r.seek(offset); r.write(b); }
    }

    static final int NS = 50;

    // 3 traces of NS IBM samples 100 * trace + index, with spikes at trace 1 sample 5 and trace 2 sample 10
    static File Spiky(File f) throws Exception
    {
        // t is 1-based and s is 0-based: trace 1 sample 2 holds 101, and s == 4 is sample 5.
        return TestSegy.Write(f, 3, NS, 2000, TestSegy.IBM, TestSegy.LINE2D,
            (t, s) -> (t == 1 && s == 4) || (t == 2 && s == 9) ? 99999 : 100 * t + s);
    }

    static float Sample(File f, int t, int s)
    {
        // Each trace is 240 header bytes plus NS * 4 = 200 sample bytes, so trace 2 sample 10 is
        // at 3600 + 440 + 240 + 36 = 4316.
        return TestSegy.IbmToIeee(Int(f, 3600L + (t - 1L) * (240 + NS * 4) + 240 + (s - 1) * 4, 4));
    }

    static int TraceShort(File f, int t, int byte1)
    {
        // byte1 is the 1-based header byte, so 29 reads bytes 29-30 of the trace header.
        return Int(f, 3600L + (t - 1L) * (240 + NS * 4) + byte1 - 1, 2);
    }
}

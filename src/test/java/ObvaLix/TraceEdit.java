package ObvaLix;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Path;

class TraceEdit
{//---- the trace header edit panel of the main window, for the edit tests ----
    /**
     * This matches Line2D's 50 IBM samples, so every trace is 240 + 200 bytes.
     */
    static final int NS = 50;   // samples per trace of the test files (4-byte samples)

    // a 2D line of the traces, line1.sgy in the folder
    static File Line(Path dir, int ntraces) throws Exception
    {
        return TestSegy.Line2D(dir.resolve("line1.sgy").toFile(), ntraces);
    }

    // the main window with the files, showing the trace header view
    static ObvaLix_2 Open(File... files) throws Exception
    {
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) paths[i] = files[i].getPath();
        ObvaLix_2 w = Gui.Start(paths);
        Gui.Menu(w, "Trace Header");
        // The menu only starts the switch, so the test waits until the trace view is selected and
        // its panel is on screen.
        Gui.Until("trace header view", () -> w.GetSelectedView() == EditPanel.TRACE && w.GetEditBox().TracePanel.isShowing());
        return w;
    }

    // a box of the trace edit panel by its tool tip, e.g. "Byte position to be edited"
    static void Box(ObvaLix_2 w, String tip, String text) throws Exception
    {
        Gui.TextByTip(w.GetEditBox().TracePanel, tip, text);
    }

    static void EditByte(ObvaLix_2 w, int byte1) throws Exception
    {
        Box(w, "Byte position to be edited", String.valueOf(byte1));
    }

    // presses an edit button of the trace panel and answers the history path dialog of a new window
    static void Press(ObvaLix_2 w, String label) throws Exception
    {
        Gui.Press(w.GetEditBox().TracePanel, label);
        // Only the first edit in a new window asks for the history path; Again is for the edits
        // after it.
        Gui.Press(Gui.Window("History File Path"), "OK");
    }

    // presses an edit button again (the history file is there)
    static void Again(ObvaLix_2 w, String label) throws Exception
    {
        Gui.Press(w.GetEditBox().TracePanel, label);
    }

    static int Int(File f, int trace, int byte1) throws Exception
    {
        return TestSegy.TraceInt(f, trace, NS, 4, byte1);
    }

    static short Short(File f, int trace, int byte1) throws Exception
    {
        // A 2-byte field at byte1 is the high half of the big-endian 4 bytes read there. The
        // arithmetic shift keeps its sign.
        return (short) (Int(f, trace, byte1) >> 16);
    }

    static float Float(File f, int trace, int byte1) throws Exception
    {
        // The 4 bytes are read as IEEE bits, so this is meaningful only for values written as IEEE
        // floats.
        return java.lang.Float.intBitsToFloat(Int(f, trace, byte1));
    }

    // 4 bytes at a 1-based byte of the binary header
    static int BinaryInt(File f, int byte1) throws Exception
    {
        try (RandomAccessFile r = new RandomAccessFile(f, "r"))
        {
            // The binary header starts right after the 3200-byte text header.
            r.seek(3200 + byte1 - 1);
            return r.readInt();
        }
    }

    // marks the file as SeisX (flag in byte 3599)
    static File Seisx(File f) throws Exception
    {
        try (RandomAccessFile r = new RandomAccessFile(f, "rw"))
        {
            // Offset 3598 is the 1-based byte 3599.
            r.seek(3598);
            r.write(0x5c);
        }
        return f;
    }
}

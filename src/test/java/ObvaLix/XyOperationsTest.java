/*
 * Runs each XY coordinate operation of the trace header view through the GUI and checks the trace
 * headers it writes. Every test writes a small IBM-float SEG-Y file into a temporary directory and
 * opens it. XyOperation then picks an operation on the "XY Coordinate Operations" window and
 * returns that operation's dialog, which the test fills through Gui.Text, Select and Preview. X,
 * Y, Int and XyScalar then read the changed headers back from the file. Gui.Message returns the
 * program's messages in the order they appear, so tests that expect several messages assert them
 * in turn. Close shuts every window after each test, so each test starts with no windows open.
 */
package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XyOperationsTest
{
    /**
     * JUnit makes a new temporary directory for each test, so the fixed name xy.sgy never clashes
     * between tests.
     */
    @TempDir Path Dir;

    /**
     * Runs after each test whether it passed or failed, so windows left open by a failed assertion
     * can't reach later tests.
     */
    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    // a small line with the given X/Y (32-bit integers at bytes 81-84, 85-88) on each trace
    static File Sgy(Path dir, int ntraces, int x, int y) throws Exception
    {
        // The callback ignores the trace number t, so every trace gets the same X and Y; offsets
        // into th are zero-based.
        return Sgy(dir, ntraces, (t, th) -> { th.putInt(80, x); th.putInt(84, y); });
    }

    static File Sgy(Path dir, int ntraces, TestSegy.Header h) throws Exception
    {
        // Always writes xy.sgy in the given directory: 50 samples per trace at 2000 (2 ms), IBM
        // float, filled with the sine pattern.
        return TestSegy.Write(dir.resolve("xy.sgy").toFile(), ntraces, 50, 2000, TestSegy.IBM, h, TestSegy.SINE);
    }

    /**
     * Reads a 4-byte integer at the 1-based byte byte1 of trace t, passing the same 50 samples per
     * trace that Sgy writes so the trace positions line up.
     */
    static int Int(File f, int t, int byte1) throws Exception { return TestSegy.TraceInt(f, t, 50, 4, byte1); }
    static int X(File f, int t) throws Exception { return Int(f, t, 81); }
    static int Y(File f, int t) throws Exception { return Int(f, t, 85); }
    /**
     * Reads bytes 71-74 and keeps the top 16 bits, which is the 2-byte value at bytes 71-72; the
     * arithmetic shift and the cast keep its sign, so a stored -10 comes back as -10.
     */
    static short XyScalar(File f, int t) throws Exception { return (short) (Int(f, t, 71) >> 16); }

    // opens the file, presses "XY Operations" in the trace header view and runs the chosen operation
    static Window XyOperation(File sgy, String operation, String dialog) throws Exception
    {
        // Callers must give the dialog title that belongs to the chosen operation, because the
        // window returned is the one with that title.
        ObvaLix_2 w = Gui.Start(sgy.getPath());
        Gui.Menu(w, "Trace Header");
        Gui.Press(w, "XY Operations");
        EditPanelGui.HistoryPath(sgy.getParentFile());   // the first edit asks where the undo history goes
        Window xys = Gui.Window("XY Coordinate Operations");
        // The radio button is matched by the start of its label, so a caller may pass only the
        // label's leading words.
        JRadioButton rb = Gui.Find(xys, JRadioButton.class, b -> b.getText().startsWith(operation));
        // The selection is changed on the event dispatch thread, where Swing components are meant
        // to be touched.
        Gui.Edt(() -> rb.setSelected(true));
        Gui.Press(xys, "Run");
        return Gui.Window(dialog);
    }

    // the text of the preview that the dialog's Preview button shows, which is then closed
    static String Preview(Window dlg, String title) throws Exception
    {
        Gui.Press(dlg, "Preview");
        Window p = Gui.Window(title);
        // The filter accepts any text area, so the preview text is taken from the first text area
        // found.
        String text = Gui.Find(p, JTextArea.class, a -> true).getText();
        Gui.Press(p, "Close");
        // Waits until the preview has gone, so the steps that follow don't run while it is still
        // on screen.
        Gui.Until("preview closed", () -> !p.isShowing());
        return text;
    }

    static void Select(Window w, int combo, int index) throws Exception
    {
        // combo is a position among the window's combo boxes in the order Gui.All lists them, and
        // index is the item within that box.
        JComboBox<?> cb = Gui.All(w, JComboBox.class).get(combo);
        Gui.Edt(() -> cb.setSelectedIndex(index));
    }

    @Test void UtmZoneChangeGivesTextbookCoordinates() throws Exception
    {
        // Snyder (USGS PP 1395, p. 269): Clarke 1866, 40d30'N 73d30'W is E 627106.5, N 4484124.4 in
        // UTM zone 18N (CM 75W); the same point in zone 19N (CM 69W) is E 118625.6, N 4492781.1 (Apache SIS)
        File sgy = Sgy(Dir, 3, 118626, 4492781);
        Window utm = XyOperation(sgy, "Convert XYS to adjacent UTM zone", "Change UTM Zone");
        Select(utm, 0, 18);   // Zone 19 North
        Select(utm, 1, 17);   // Zone 18 North; ellipsoid stays Clarke 1866
        String preview = Preview(utm, "UTM conversion preview");
        // The preview row for trace 3 shows the input X and Y, then the converted values; 627106.9
        // and 4484124.5 are within 1 m of the reference point.
        assertTrue(preview.endsWith("     3     118626.0   4492781.0    627106.9   4484124.5\n"), preview);
        Gui.Press(utm, "Convert");
        assertEquals("UTM zone operation complete", Gui.Message());
        for (int t = 1; t <= 3; t++)
        {
            // The headers hold whole numbers, so the written coordinates are compared with the
            // reference within 1 m.
            assertEquals(627106.5, X(sgy, t), 1.0);
            assertEquals(4484124.4, Y(sgy, t), 1.0);
        }
    }

    @Test void UtmChangeOverTwoZonesIsRefused() throws Exception
    {
        File sgy = Sgy(Dir, 3, 118626, 4492781);
        Window utm = XyOperation(sgy, "Convert XYS to adjacent UTM zone", "Change UTM Zone");
        Select(utm, 0, 18);   // Zone 19 North
        Select(utm, 1, 16);   // Zone 17 North
        Gui.Press(utm, "Convert");
        // A refusal shows two messages in turn, the reason and then the cancel notice, and both
        // are read in that order.
        assertEquals("Cannot convert over more than one UTM zone (6 degrees)", Gui.Message());
        assertEquals("UTM zone operation cancelled", Gui.Message());
        // The headers keep their input values, checked here on the first and last traces.
        assertEquals(118626, X(sgy, 1));
        assertEquals(4492781, Y(sgy, 3));
    }

    @Test void XyShiftAndScalarWithHeaderScalar() throws Exception
    {
        // X grows by 25 per trace (627025, 627050, 627075), while Y is the same on all three
        // traces.
        File sgy = Sgy(Dir, 3, (t, th) -> { th.putInt(80, 627000 + 25 * t); th.putInt(84, 4484100); });
        Window dlg = XyOperation(sgy, "Apply constant XY shift / Scalar", "Apply constant XY shifts");
        Gui.Text(dlg, 2, "250");    // X shift
        Gui.Text(dlg, 3, "-120");   // Y shift
        Gui.Text(dlg, 4, "10");     // X scalar: to decimetres
        Gui.Text(dlg, 5, "10");     // Y scalar
        String preview = Preview(dlg, "XY Shift / Scale  preview");
        // Worked for trace 3: X 627075 + 250 = 627325, times 10 gives 6273250; Y 4484100 - 120 =
        // 4483980, times 10 gives 44839800.
        assertTrue(preview.endsWith("     3     627075.0   4484100.0   6273250.0  44839800.0\n"), preview);
        Gui.Press(dlg, "OK");
        // OK doesn't finish the operation; it opens a second window that asks for the header
        // scalar to write.
        Window scalar = Gui.Window("Write Xy Scalar");
        // By the SEG-Y convention a negative scalar divides, so -10 matches coordinates that were
        // multiplied by 10.
        Gui.Text(scalar, 0, "-10");
        Gui.Press(scalar, "Write Scalar");
        assertEquals("XYs Scale / Shift operation complete", Gui.Message());
        for (int t = 1; t <= 3; t++)
        {
            // For trace 2: (627050 + 250) * 10 = 6273000.
            assertEquals((627000 + 25 * t + 250) * 10, X(sgy, t));
            assertEquals((4484100 - 120) * 10, Y(sgy, t));
            assertEquals(-10, XyScalar(sgy, t));
        }
    }

    @Test void InvalidHeaderScalarIsRefused() throws Exception
    {
        File sgy = Sgy(Dir, 3, 627000, 4484100);
        Window dlg = XyOperation(sgy, "Apply constant XY shift / Scalar", "Apply constant XY shifts");
        Gui.Text(dlg, 4, "100");
        Gui.Text(dlg, 5, "100");
        Gui.Press(dlg, "OK");
        Window scalar = Gui.Window("Write Xy Scalar");
        // -50 is refused where -10 is accepted, and the scalar window stays open for another try.
        Gui.Text(scalar, 0, "-50");
        Gui.Press(scalar, "Write Scalar");
        assertEquals("Invalid scalar", Gui.Message());
        assertTrue(scalar.isShowing());
        Gui.Press(scalar, "Cancel");   // scale without writing a header scalar
        assertEquals("XYs Scale / Shift operation complete", Gui.Message());
        // The shift fields are left alone, and trace 2 gets only the scale: 627000 * 100 =
        // 62700000.
        assertEquals(62700000, X(sgy, 2));
        // Cancel still applies the scaling but writes no scalar, so bytes 71-72 stay 0.
        assertEquals(0, XyScalar(sgy, 2));
    }

    @Test void XyCopyToCdpBytes() throws Exception
    {
        // source X/Y in bytes 73-76, 77-80 copied to the CDP X/Y of bytes 181-184, 185-188
        File sgy = Sgy(Dir, 3, (t, th) -> { th.putInt(72, 627000 + 25 * t); th.putInt(76, 4484100 + 10 * t); });
        Window dlg = XyOperation(sgy, "Copy XYs to alternate byte locations", "Copy XYs to alternate location");
        // The first text field starts out as 73, the source X byte that this file fills.
        assertEquals("73", Gui.All(dlg, javax.swing.text.JTextComponent.class).get(0).getText());
        // Text fields 2 and 3 take the destination X and Y bytes.
        Gui.Text(dlg, 2, "181");
        Gui.Text(dlg, 3, "185");
        Gui.Press(dlg, "Copy");
        assertEquals("XYs Copy operation complete", Gui.Message());
        for (int t = 1; t <= 3; t++)
        {
            assertEquals(627000 + 25 * t, Int(sgy, t, 181));
            assertEquals(4484100 + 10 * t, Int(sgy, t, 185));
            // A copy leaves the source bytes as they were.
            assertEquals(627000 + 25 * t, Int(sgy, t, 73));
        }
    }

    // a 3D of 2 inlines (100, 101) by 3 xlines (200-202): inline in bytes 17-20, xline in 21-24
    static File Small3D(Path dir) throws Exception
    {
        // (t - 1) / 3 gives inline 100 for traces 1-3 and 101 for traces 4-6, and (t - 1) % 3
        // cycles xlines 200, 201, 202, so xline changes fastest.
        return Sgy(dir, 6, (t, th) -> { th.putInt(16, 100 + (t - 1) / 3); th.putInt(20, 200 + (t - 1) % 3); });
    }

    static void Corners(Window dlg, String inline2) throws Exception
    {
        // bin grid turned 53.13 degrees: 25 m xline steps of (20, 15), 25 m inline steps of (-15, 20)
        String[][] fields = { {"6", "100"}, {"7", inline2}, {"9", "101"}, {"10", "200"}, {"11", "202"}, {"13", "202"},
                              {"14", "500000"}, {"15", "500040"}, {"17", "500025"},
                              {"18", "6000000"}, {"19", "6000030"}, {"21", "6000050"} };
        // Each pair is a text field index and its value. Index 7 takes the second corner's inline,
        // which is passed in so that a test can make it unreadable.
        for (String[] f : fields) Gui.Text(dlg, Integer.parseInt(f[0]), f[1]);
        // Check works out the fourth corner from the three given, which are (100, 200) at
        // 500000/6000000, (100, 202) at 500040/6000030 and (101, 202) at 500025/6000050.
        Gui.Press(dlg, "Check");
    }

    @Test void Write3DXysFromCorners() throws Exception
    {
        File sgy = Small3D(Dir);
        Window dlg = XyOperation(sgy, "Calculate 3D XYs", "Calculate 3D XY coordinates");
        Corners(dlg, "100");
        // Fourth corner (101, 200) = first corner plus one inline step: X 500000 - 15 = 499985 in
        // field 16, Y 6000000 + 20 = 6000020 in field 20.
        Gui.Until("third corner", () -> "499985".equals(Gui.All(dlg, javax.swing.text.JTextComponent.class).get(16).getText()));
        assertEquals("6000020", Gui.All(dlg, javax.swing.text.JTextComponent.class).get(20).getText());
        Gui.Press(dlg, "Write XYs");
        assertTrue(Gui.Message().startsWith("3D XYs written to trace headers."));
        for (int t = 1; t <= 6; t++)
        {
            int il = (t - 1) / 3, xl = (t - 1) % 3;
            // For trace 5, il 1 and xl 1 give X 500000 - 15 + 20 = 500005 and Y 6000000 + 20 + 15
            // = 6000035.
            assertEquals(500000 - 15 * il + 20 * xl, X(sgy, t));
            assertEquals(6000000 + 20 * il + 15 * xl, Y(sgy, t));
        }
    }

    @Test void Write3DXysWithBadInlineIsRefused() throws Exception
    {
        File sgy = Small3D(Dir);
        Window dlg = XyOperation(sgy, "Calculate 3D XYs", "Calculate 3D XY coordinates");
        // The second inline is written with letter O in place of zeros, so it can't be read as a
        // number.
        Corners(dlg, "1OO");
        assertEquals("Error in Inline or Xline", Gui.Message());
        // After a failed Check the Write XYs button stays disabled, so no coordinates can be
        // written.
        assertFalse(Gui.Button(dlg, "Write XYs").isEnabled());
    }
}

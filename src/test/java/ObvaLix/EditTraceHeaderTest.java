/*
 * Covers the trace header edit buttons that work on a chosen edit byte, or on fixed header items,
 * across a range of traces. Most tests build a small line, pick the edit byte, fill the labelled
 * boxes and go through Run, which presses the button and waits for the completion message. Buttons
 * that open a dialog or end differently are pressed and awaited by hand. Headers written with
 * ByteBuffer offsets such as putInt(16) are read back as byte 17, so the byte numbers passed to
 * TraceEdit count from 1.
 */
package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditTraceHeaderTest
{
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    // the edit runs as a worker; its end is the "complete" message
    void Run(ObvaLix_2 w, String label) throws Exception
    {
        TraceEdit.Press(w, label);
        Gui.Message("Trace header edit operation complete");
    }

    @Test void ScaleSpsBy1000InterpolatesMissingShotpoint() throws Exception
    {
        // Trace 3 has a shotpoint of 0 between 102 and 104.
        int[] sps = {101, 102, 0, 104, 105};
        File f = TestSegy.Write(Dir.resolve("sp.sgy").toFile(), 5, TraceEdit.NS, 2000, TestSegy.IBM,
                                (t, th) -> th.putInt(16, sps[t - 1]), TestSegy.SINE);
        ObvaLix_2 w = TraceEdit.Open(f);
        Run(w, "Scale SPs * 1000");
        // After scaling, the gap is filled from its neighbours, so trace 3 gets 103000 between
        // 102000 and 104000.
        for (int t = 1; t <= 5; t++) assertEquals((100 + t) * 1000, TraceEdit.Int(f, t, 17));
    }

    // the mistake the code checks for: a single shotpoint repeated, nothing to interpolate from
    @Test void ScaleSpsWithOneRepeatedShotpointIsCancelled() throws Exception
    {
        File f = TestSegy.Write(Dir.resolve("sp.sgy").toFile(), 5, TraceEdit.NS, 2000, TestSegy.IBM,
                                (t, th) -> th.putInt(16, t <= 3 ? 103 : 0), TestSegy.SINE);
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.Press(w, "Scale SPs * 1000");
        // The two messages must come in this order, and the headers keep 103 and 0 afterwards.
        Gui.Message("Only one non-zero shotpoint in headers");
        Gui.Message("Trace header edit operation cancelled");
        for (int t = 1; t <= 5; t++) assertEquals(t <= 3 ? 103 : 0, TraceEdit.Int(f, t, 17));
    }

    @Test void ZeroEditByteClearsTraceRange() throws Exception
    {
        File f = TraceEdit.Line(Dir, 5);
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.EditByte(w, 21);
        TraceEdit.Box(w, "Start of trace range to edit", "2");
        TraceEdit.Box(w, "End of trace range to edit", "4");
        Run(w, "Zero Edit Byte");
        // Only traces 2 to 4 are zeroed; traces 1 and 5 keep their CDPs.
        int[] cdp = {1001, 0, 0, 0, 1005};
        for (int t = 1; t <= 5; t++) assertEquals(cdp[t - 1], TraceEdit.Int(f, t, 21));
    }

    @Test void InterpolateFillsZeroValues() throws Exception
    {
        int[] cdp = {10, 0, 0, 40, 50};
        File f = TestSegy.Write(Dir.resolve("cdp.sgy").toFile(), 5, TraceEdit.NS, 2000, TestSegy.IBM,
                                (t, th) -> th.putInt(20, cdp[t - 1]), TestSegy.SINE);
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.EditByte(w, 21);
        Run(w, "Interpolate");
        // In 10, 0, 0, 40, 50 the zeros between 10 and 40 become 20 and 30, so every trace ends at
        // 10 * t.
        for (int t = 1; t <= 5; t++) assertEquals(10 * t, TraceEdit.Int(f, t, 21));
    }

    @Test void ReformatWritesValuesInNewFormat() throws Exception
    {
        File f = TraceEdit.Line(Dir, 3);
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.EditByte(w, 81);
        TraceEdit.Press(w, "Reformat");
        var dlg = Gui.Window("Reformat");
        JComboBox<?> formats = Gui.Find(dlg, JComboBox.class, c -> true);
        // The combo box is changed on the event thread through Gui.Edt.
        Gui.Edt(() -> formats.setSelectedItem("IEEE Float"));
        Gui.Press(dlg, "OK");
        Gui.Message("Trace header edit operation complete");
        // The integer X at byte 81, 500000 + 25 * t, is read back as an IEEE float of the same
        // value.
        for (int t = 1; t <= 3; t++) assertEquals(500000f + 25 * t, TraceEdit.Float(f, t, 81));
    }

    @Test void CopyToCopiesEditByteToOtherByte() throws Exception
    {
        File f = TraceEdit.Line(Dir, 4);
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.EditByte(w, 21);
        TraceEdit.Box(w, "Copy from edit byte to this byte position", "181");
        Run(w, "Copy to");
        // Byte 181 receives the CDP of each trace, 1000 + t.
        for (int t = 1; t <= 4; t++) assertEquals(1000 + t, TraceEdit.Int(f, t, 181));
    }

    @Test void ScaleByMultipliesEditByte() throws Exception
    {
        File f = TraceEdit.Line(Dir, 4);
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.EditByte(w, 21);
        TraceEdit.Box(w, "Multiply values at Edit byte by this value", "2.5");
        Run(w, "Scale by");
        // Expected values use Math.round; for example 2.5 * 1001 = 2502.5 expects 2503.
        for (int t = 1; t <= 4; t++) assertEquals(Math.round(2.5 * (1000 + t)), TraceEdit.Int(f, t, 21));
    }

    @Test void BiasByAddsToEditByte() throws Exception
    {
        File f = TraceEdit.Line(Dir, 4);
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.EditByte(w, 21);
        TraceEdit.Box(w, "Add this value to value at edit byte position", "-1000");
        Run(w, "Bias by");
        // Adding -1000 to 1000 + t leaves just t.
        for (int t = 1; t <= 4; t++) assertEquals(t, TraceEdit.Int(f, t, 21));
    }

    @Test void WriteNsampsSrateFromBinaryHeader() throws Exception
    {
        File f = TestSegy.Write(Dir.resolve("ns.sgy").toFile(), 3, TraceEdit.NS, 2000, TestSegy.IBM,
                                (t, th) -> th.putShort(114, (short) 0).putShort(116, (short) 0), TestSegy.SINE);
        ObvaLix_2 w = TraceEdit.Open(f);
        Run(w, "Write Nsamps/Srate");
        for (int t = 1; t <= 3; t++)
        {
            assertEquals(TraceEdit.NS, TraceEdit.Short(f, t, 115));
            assertEquals(2000, TraceEdit.Short(f, t, 117));
        }
    }

    @Test void AssignCdpNumbersFromOne() throws Exception
    {
        File f = TraceEdit.Line(Dir, 4);
        ObvaLix_2 w = TraceEdit.Open(f);
        Run(w, "Assign CDP Nos.");
        // The CDPs are renumbered 1 to 4, replacing the 1001 to 1004 from the line.
        for (int t = 1; t <= 4; t++) assertEquals(t, TraceEdit.Int(f, t, 21));
    }

    @Test void SearchAndReplaceGreaterThan() throws Exception
    {
        File f = TraceEdit.Line(Dir, 4);
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.EditByte(w, 21);
        TraceEdit.Press(w, "Search & Replace");
        var dlg = Gui.Window("Search and Replace");
        Gui.Text(dlg, 0, "1002");
        Gui.Text(dlg, 1, "-5");
        Gui.Press(dlg, "OK");
        Gui.Message("Trace header edit operation complete");
        // Values greater than the search value 1002 become -5, so traces 3 and 4 change while 1002
        // itself stays.
        int[] cdp = {1001, 1002, -5, -5};
        for (int t = 1; t <= 4; t++) assertEquals(cdp[t - 1], TraceEdit.Int(f, t, 21));
    }

    // a search value that is no number keeps the dialog open; closing it then replaces nothing
    @Test void SearchAndReplaceClosedAfterBadNumber() throws Exception
    {
        File f = TraceEdit.Line(Dir, 4);
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.EditByte(w, 21);
        TraceEdit.Press(w, "Search & Replace");
        var dlg = Gui.Window("Search and Replace");
        Gui.Text(dlg, 0, "abc");
        Gui.Press(dlg, "OK");
        // The dialog is still showing after OK with "abc", which shows the bad number was refused.
        // It is then closed with a WINDOW_CLOSING event on the event thread.
        Gui.Edt(() -> assertTrue(dlg.isShowing()));
        Gui.Edt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
        TraceEdit.Again(w, "Search & Replace");      // a second, good search ends with the message
        // The predicate skips the first dialog so the new instance is the one filled.
        var again = Gui.Showing(ReplaceDlg.class, d -> d != dlg);
        Gui.Text(again, 0, "1003");
        Gui.Text(again, 1, "-5");
        Gui.Press(again, "OK");
        Gui.Message("Trace header edit operation complete");
        // With 1003 as the search value only 1004 exceeds it. The untouched 1001 to 1003 also show
        // that the closed first dialog wrote nothing.
        int[] cdp = {1001, 1002, 1003, -5};
        for (int t = 1; t <= 4; t++) assertEquals(cdp[t - 1], TraceEdit.Int(f, t, 21));
    }

    @Test void OverwriteCurrentTraceOnly() throws Exception
    {
        File f = TraceEdit.Line(Dir, 3);
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.EditByte(w, 21);
        TraceEdit.Box(w, "Contents of Edit byte in current format", "777");
        Run(w, "Overwrite");
        // Only the current trace 1 changes; trace 2 keeps 1002.
        assertEquals(777, TraceEdit.Int(f, 1, 21));
        assertEquals(1002, TraceEdit.Int(f, 2, 21));
    }

    @Test void SetSeisxPraRewritesPeakAndFlags() throws Exception
    {
        // traces live with amplitude 100*t in the first 10 samples (20 ms), trace 3 dead
        File f = TraceEdit.Seisx(TestSegy.Write(Dir.resolve("sx.sgy").toFile(), 4, TraceEdit.NS, 2000, TestSegy.IEEE,
                                null, (t, s) -> t == 3 ? 0 : s < 10 ? 100 * t : 1));
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.Press(w, "Set SeisX PRA");
        var dlg = Gui.Window("Set SeisX PRA");
        Gui.Text(dlg, 0, "0");
        Gui.Text(dlg, 1, "20");
        Gui.Press(dlg, "OK");
        Gui.Message("Trace header edit operation complete");
        // The float peak at byte 161 is 100 for trace 1 and 400 for trace 4.
        assertEquals(100f, TraceEdit.Float(f, 1, 161));
        assertEquals(400f, TraceEdit.Float(f, 4, 161));
        // Live trace 1 gets flag 1 and dead trace 3 gets flag 2.
        assertEquals(1, TraceEdit.Short(f, 1, 29));
        assertEquals(2, TraceEdit.Short(f, 3, 29));
        // The binary header ints are turned back into floats. Byte 105 holds 20000 and byte 109
        // holds 400, the largest trace peak.
        assertEquals(20000f, Float.intBitsToFloat(TraceEdit.BinaryInt(f, 105)));
        assertEquals(400f, Float.intBitsToFloat(TraceEdit.BinaryInt(f, 109)));
    }
}

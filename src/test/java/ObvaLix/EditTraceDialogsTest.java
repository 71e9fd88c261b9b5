/*
 * Drives the trace-edit dialogs of the main window on small SEG-Y lines written into a fresh
 * temporary directory, then reads the edited headers back from disk. Each test writes a line and
 * opens it. Where needed it selects the header byte to edit, then presses a toolbar button, fills
 * the dialog's fields by index and waits for the completion message before reading the file. The
 * expected values rest on the test data: trace t holds t as its sequence number and 1000 + t in
 * byte 21.
 */
package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditTraceDialogsTest
{
    /**
     * JUnit gives each test its own empty directory and removes it afterwards, so files from one
     * test never reach the next.
     */
    @TempDir Path Dir;

    /**
     * Runs after every test, failed ones included.
     */
    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    @Test void HeaderOperationsMultipliesTwoBytes() throws Exception
    {
        File f = TraceEdit.Line(Dir, 3);
        ObvaLix_2 w = TraceEdit.Open(f);
        // Byte 21 holds 1000 + t on trace t, and the sequence number times that value goes to byte
        // 189, so trace 3 gets 1003 * 3 = 3009.
        TraceEdit.EditByte(w, 21);
        TraceEdit.Press(w, "Header Operations");
        var dlg = Gui.Window("Header Arithmetic Operations");
        Gui.Press(dlg, "Multiply");
        Gui.Text(dlg, 0, "1");      // trace sequence number
        Gui.Text(dlg, 2, "189");    // the edit byte 21 (CDP) is the second byte
        Gui.Press(dlg, "OK");
        Gui.Message("Header arithmetic operation complete");
        for (int t = 1; t <= 3; t++) assertEquals((1000 + t) * t, TraceEdit.Int(f, t, 189));
    }

    @Test void HeaderOperationsReadsSecondByteInItsOwnFormat() throws Exception
    {
        File f = TraceEdit.Line(Dir, 2);
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.EditByte(w, 115);      // samples per trace, a 16-bit value
        TraceEdit.Press(w, "Header Operations");
        var dlg = Gui.Window("Header Arithmetic Operations");
        Gui.Press(dlg, "Multiply");
        Gui.Text(dlg, 0, "1");
        Gui.Text(dlg, 2, "189");
        Gui.Edt(() -> Gui.All(dlg, javax.swing.JComboBox.class).get(1).setSelectedIndex(0));  // second byte: 16 bit
        Gui.Press(dlg, "OK");
        Gui.Message("Header arithmetic operation complete");
        // Every trace holds NS in byte 115, so trace t gets t * NS in byte 189.
        for (int t = 1; t <= 2; t++) assertEquals(TraceEdit.NS * t, TraceEdit.Int(f, t, 189));
    }

    @Test void InsertInlinesAndXlines() throws Exception
    {
        File f = TraceEdit.Line(Dir, 6);
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.Press(w, "3D Inline/Xline");
        var dlg = Gui.Window("Insert Inline / Xline values");
        String[] values = {"10", "11", "1", "22", "20", "1", "189", "193"};  // xlines run backwards
        for (int i = 0; i < values.length; i++) Gui.Text(dlg, i, values[i]);
        Gui.Press(dlg, "OK");
        Gui.Message("Inline xline insert complete");
        for (int t = 1; t <= 6; t++)
        {
            // Xlines vary fastest, three per inline, so trace 4 starts inline 11 at xline 22 again
            // and trace 6 ends at inline 11, xline 20.
            assertEquals(10 + (t - 1) / 3, TraceEdit.Int(f, t, 189));
            assertEquals(22 - (t - 1) % 3, TraceEdit.Int(f, t, 193));
        }
    }

    // a step that does not land on the end value: xlines 20 to 25 by 2 are 20, 22, 24
    @Test void InsertXlinesWithStepPastEnd() throws Exception
    {
        File f = TraceEdit.Line(Dir, 6);
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.Press(w, "3D Inline/Xline");
        var dlg = Gui.Window("Insert Inline / Xline values");
        String[] values = {"10", "11", "1", "20", "25", "2", "189", "193"};
        for (int i = 0; i < values.length; i++) Gui.Text(dlg, i, values[i]);
        Gui.Press(dlg, "OK");
        Gui.Message("Inline xline insert complete");
        for (int t = 1; t <= 6; t++)
        {
            assertEquals(10 + (t - 1) / 3, TraceEdit.Int(f, t, 189));
            // With three xlines per inline, trace 3 gets 24 and trace 4 starts over at 20 with
            // inline 11.
            assertEquals(20 + 2 * ((t - 1) % 3), TraceEdit.Int(f, t, 193));
        }
    }

    @Test void HeaderBackupCopiesSpCdpXyToAlternateBytes() throws Exception
    {
        File f = TraceEdit.Line(Dir, 3);
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.Press(w, "Header Backup");
        Gui.Press(Gui.Window("Backup header items"), "Backup");
        // No message is awaited here, so the test polls until byte 105 of the last trace holds its
        // backed-up Y, 6000000 + 10 * 3; a read that throws while the file is being written counts
        // as not yet done.
        Gui.Until("backup of Y to byte 105", () -> {
            try { return TraceEdit.Int(f, 3, 105) == 6000030; } catch (Exception e) { return false; } });
        for (int t = 1; t <= 3; t++)
        {
            // Bytes 37, 41, 101 and 105 receive the shotpoint, CDP, X and Y of each trace, so
            // trace 1 reads 101000, 1001, 500025 and 6000010.
            assertEquals((100 + t) * 1000, TraceEdit.Int(f, t, 37));
            assertEquals(1000 + t, TraceEdit.Int(f, t, 41));
            assertEquals(500000 + 25 * t, TraceEdit.Int(f, t, 101));
            assertEquals(6000000 + 10 * t, TraceEdit.Int(f, t, 105));
        }
    }

    @Test void SetTraceFlagsLiveAndDead() throws Exception
    {
        // Trace 2 has only zero samples while the others add 5 to the sine.
        File f = TestSegy.Write(Dir.resolve("dead.sgy").toFile(), 3, TraceEdit.NS, 2000, TestSegy.IBM,
                                TestSegy.LINE2D, (t, s) -> t == 2 ? 0 : TestSegy.SINE.Value(t, s) + 5);
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.Press(w, "Set Trace Flags");
        var dlg = Gui.Showing(TraceFlagsDlg.class);
        Gui.Text(dlg, 0, "7");
        Gui.Text(dlg, 1, "9");
        Gui.Press(dlg, "OK");
        Gui.Message("Trace flags operation complete");
        // The live flag 7 lands in byte 29 of traces 1 and 3, the dead flag 9 in trace 2.
        assertEquals(7, TraceEdit.Short(f, 1, 29));
        assertEquals(9, TraceEdit.Short(f, 2, 29));
        assertEquals(7, TraceEdit.Short(f, 3, 29));
    }

    // the mistakes the code checks for: a start trace beyond the file, a trace flag that is no number
    @Test void TraceRangeOutsideFileAndBadFlagAreRefused() throws Exception
    {
        File f = TraceEdit.Line(Dir, 5);
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.EditByte(w, 21);
        // The file has only five traces, so a range from 9 to 12 cannot be edited.
        TraceEdit.Box(w, "Start of trace range to edit", "9");
        TraceEdit.Box(w, "End of trace range to edit", "12");
        TraceEdit.Press(w, "Zero Edit Byte");
        assertTrue(Gui.Message("does not contain the specified trace range").contains("start end trace"));
        TraceEdit.Box(w, "Start of trace range to edit", "1");
        // With the start back at 1 the flag dialog is reached, and its own check refuses the word
        // live.
        TraceEdit.Again(w, "Set Trace Flags");
        var dlg = Gui.Showing(TraceFlagsDlg.class);
        Gui.Text(dlg, 0, "live");
        Gui.Press(dlg, "OK");
        Gui.Message("Error in live or dead trace flag");
        // Both refusals leave the file untouched: byte 21 keeps 1000 + t and byte 29 stays 0.
        for (int t = 1; t <= 5; t++)
        {
            assertEquals(1000 + t, TraceEdit.Int(f, t, 21));
            assertEquals(0, TraceEdit.Short(f, t, 29));
        }
    }
}

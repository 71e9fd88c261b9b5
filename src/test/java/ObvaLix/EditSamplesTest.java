/*
 * Drives the Sample Values edit panel against a spiky test file written fresh into a temporary
 * folder, then reads samples and header values straight back from disk. Each test opens the file
 * through EditPanelGui.Open, fills text fields of the sample panel by index, presses one button,
 * calls HistoryPath with the temp folder, and only then reads the completion message before
 * checking the file. Close shuts every window after each test, so a dialog left open cannot answer
 * for the next test.
 */
package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditSamplesTest
{
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    File Spiky() throws Exception
    {
        return EditPanelGui.Spiky(Dir.resolve("spiky.sgy").toFile());
    }

    static float Sample(File f, int t, int s) { return EditPanelGui.Sample(f, t, s); }

    // sample panel text fields: 0 start trace, 1 end trace, 2 edit sample, 3 contents
    static Container Panel(ObvaLix_2 w) { return w.GetEditBox().SamplePanel; }

    /**
     * Traces 2 to 3 are killed, so every sample becomes 0 and the short at byte 29 becomes 2.
     * Trace 1 lies outside the range and keeps 101 at sample 2 and a flag of 0.
     */
    @Test void KillTraces() throws Exception
    {
        File f = Spiky();
        ObvaLix_2 w = EditPanelGui.Open("Sample Values", f);
        Gui.Text(Panel(w), 0, "2");
        Gui.Text(Panel(w), 1, "3");
        Gui.Press(Panel(w), "Kill Traces");
        EditPanelGui.HistoryPath(Dir.toFile());
        assertEquals("Samples edit operation complete", Gui.Message());
        for (int t = 2; t <= 3; t++)
        {
            for (int s = 1; s <= EditPanelGui.NS; s++) assertEquals(0f, Sample(f, t, s));
            assertEquals(2, EditPanelGui.TraceShort(f, t, 29));
            assertEquals(t, TestSegy.TraceInt(f, t, EditPanelGui.NS, 4, 1));
        }
        assertEquals(101f, Sample(f, 1, 2));
        assertEquals(0, EditPanelGui.TraceShort(f, 1, 29));
    }

    @Test void FixSamples() throws Exception
    {
        File f = Spiky();
        ObvaLix_2 w = EditPanelGui.Open("Sample Values", f);
        Gui.Text(Panel(w), 0, "2");
        Gui.Text(Panel(w), 1, "2");
        Gui.Press(Panel(w), "Fix Samples");
        EditPanelGui.HistoryPath(Dir.toFile());
        // The Fix Spikes dialog opens only after the button press and HistoryPath, and its first
        // field takes the spike threshold of 5000.
        Window d = Gui.Window("Fix Spikes");
        Gui.Text(d, 0, "5000");
        Gui.Press(d, "OK");
        assertEquals("Samples edit operation complete", Gui.Message());
        // Only trace 2 is edited, and its sample 10 ends at 209. Trace 1 lies outside the range 2
        // to 2 and keeps its 99999 at sample 5.
        assertEquals(209f, Sample(f, 2, 10));
        assertEquals(99999f, Sample(f, 1, 5));
    }

    @Test void OverwriteSample() throws Exception
    {
        File f = Spiky();
        ObvaLix_2 w = EditPanelGui.Open("Sample Values", f);
        Gui.Text(Panel(w), 2, "7");
        Gui.Text(Panel(w), 3, "1234");
        Gui.Press(Panel(w), "Overwrite");
        EditPanelGui.HistoryPath(Dir.toFile());
        // The Yes answer to the sample-number prompt has to be given before the completion message
        // appears.
        assertTrue(Gui.Answer("Yes").contains("Edit Sample refers to Sample number"));
        assertEquals("Samples edit operation complete", Gui.Message());
        // Only sample 7 of trace 1 changes; its neighbours 6 and 8 keep 105 and 107.
        assertEquals(1234f, Sample(f, 1, 7));
        assertEquals(105f, Sample(f, 1, 6));
        assertEquals(107f, Sample(f, 1, 8));
    }

    @Test void InterpolateSample() throws Exception
    {
        File f = Spiky();
        ObvaLix_2 w = EditPanelGui.Open("Sample Values", f);
        Gui.Text(Panel(w), 2, "5");
        Gui.Press(Panel(w), "Interp Samp");
        EditPanelGui.HistoryPath(Dir.toFile());
        assertEquals("Samples edit operation complete", Gui.Message());
        // Sample 5 of trace 1 is replaced by 104.
        assertEquals(104f, Sample(f, 1, 5));
    }
}

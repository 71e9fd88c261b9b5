/*
 * JUnit tests of the diagnostic display window, its histogram and the peak, RMS and average
 * statistics of traces. Exceptions are recorded from before each test, and after it all windows
 * are closed and any recorded exception fails the test. The first test drives the GUI from the
 * main window; the other two call the histogram and statistics classes directly on files written
 * to the temporary folder.
 */
package MeldaRio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ObvaLix.Checks;
import ObvaLix.Gui;
import ObvaLix.ObvaLix_2;
import ObvaLix.TestSegy;
import Segy.SegyPeakRmsAvg;
import Segy.Segy_2;

class DiagnosticDisplayTest
{
    @TempDir Path Dir;

    @BeforeEach void Watch() { Checks.Watch(); }

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    @AfterEach void NothingThrown() { Checks.NothingThrown(); }

    // trace and value the window shows for the mouse at the right-hand edge of a graph
    static String[] Pointed(MeldaRio_2 d, GraphDisplay g) throws Exception
    {
        // The mouse event is built at the graph's last column, y 5, and sent and read inside one
        // event-thread task, so the text boxes are read after the handler has set them.
        String[] tv = new String[2];
        Gui.Edt(() -> {
            g.mouseMoved(new MouseEvent(g, MouseEvent.MOUSE_MOVED, 0, 0, g.getWidth() - 1, 5, 0, false));
            tv[0] = d.TraceBox.getText();
            tv[1] = d.GraphValBox.getText(); });
        return tv;
    }

    @Test void DiagnosticDisplayGraphsHeaderValuesAndOpensObvaLix() throws Exception
    {
        File sgy = TestSegy.Line2D(Dir.resolve("diag.sgy").toFile(), 6);
        ObvaLix_2 w = Gui.Start(sgy.getPath());
        Gui.Menu(w, "Trace Header");
        Gui.Menu(w, "Diagnostic display");
        SegyDiagSetUpDlg setup = Gui.Showing(SegyDiagSetUpDlg.class);
        // Starting at trace 2 of six makes the graphs cover traces 2 to 6.
        Gui.Edt(() -> setup.StartTraceBox.setText("2"));
        Gui.Press(setup, "OK");
        MeldaRio_2 d = Gui.Showing(MeldaRio_2.class);

        assertTrue(Gui.All(d, JTextArea.class).get(0).getText().contains("TEST LINE diag.sgy"));
        List<GraphDisplay> g = Gui.All(d, GraphDisplay.class);   // shotpoints, X, Y, peak amplitudes
        assertEquals(4, g.size());
        String[] sp = Pointed(d, g.get(0));
        int t = Integer.parseInt(sp[0]);
        // Either end of the range is accepted and the expected values follow from the trace found;
        // t = 6 gives shotpoint 106000, X 500150 and Y 6000060.
        assertTrue(t == 2 || t == 6, "graph ends at a trace of the range: " + t);
        assertEquals((100 + t) * 1000f, Float.parseFloat(sp[1]));
        assertEquals(500000f + 25 * t, Float.parseFloat(Pointed(d, g.get(1))[1]));
        assertEquals(6000000f + 10 * t, Float.parseFloat(Pointed(d, g.get(2))[1]));
        float peak = 0;
        // The peak graph must match the largest absolute sine value over the trace's 50 samples
        // within 0.5.
        for (int s = 0; s < 50; s++) peak = Math.max(peak, (float) Math.abs(TestSegy.SINE.Value(t, s)));
        assertEquals(peak, Float.parseFloat(Pointed(d, g.get(3))[1]), 0.5f);
        assertNotNull(Gui.Find(d, HistogramDisplay.class, h -> true).Counts);
        BufferedImage im = Gui.Find(d, WiggleDisplay.class, x -> true).ImageBuffer;
        int ink = 0;
        for (int x = 0; x < im.getWidth(); x++)
            for (int y = 0; y < im.getHeight(); y++) if ((im.getRGB(x, y) & 0xff) < 128) ink++;
        assertTrue(ink > 100, "wiggle traces drawn");

        Gui.Press(d, "Open in ObvaLix");
        // The new main window is whichever shown ObvaLix_2 is not the first.
        ObvaLix_2 w2 = Gui.Showing(ObvaLix_2.class, x -> x != w);
        Gui.Until("file in new main window", () -> w2.GetCurrentSegy() != null
                && sgy.getPath().equals(w2.GetCurrentSegy().GetFilePath()));
    }

    @Test void HistogramCountsSamplesOfTheTraces() throws Exception
    {
        // traces 2 and 3 hold -100 in 10 samples, 0 in 20 and 300 in 10; traces 1 and 4 hold 5000
        File f = TestSegy.Write(Dir.resolve("hist.sgy").toFile(), 4, 40, 2000, TestSegy.IEEE, null,
                (t, s) -> t == 1 || t == 4 ? 5000 : s < 10 ? -100 : s < 30 ? 0 : 300);
        Segy_2 segy = new Segy_2(f, true);
        SegyPeakRmsAvg pra = new SegyPeakRmsAvg(segy, 2, 3, 0, segy.SamplesPerTrace());
        HistogramDisplay h = new HistogramDisplay();
        // Traces 2 to 3 give 80 samples; their values span 400, from -100 to 300, so 0 lies
        // 100/400 of the way along the bins, and the 5000 of traces 1 and 4 is never counted.
        h.CreateHistogram(segy, pra, 2, 3);
        assertEquals(20, h.Counts[0]);                                        // -100
        assertEquals(40, h.Counts[(int) (100f / 400 * HistogramDisplay.NBINS)]); // 0
        assertEquals(20, h.Counts[HistogramDisplay.NBINS - 1]);               // 300
        int total = 0;
        for (int c : h.Counts) total += c;
        assertEquals(80, total);
        segy.SegyClose();
    }

    @Test void TraceStatisticsOfATraceListOrRange() throws Exception
    {
        // traces 2 and 3 hold -100 in 10 samples, 0 in 20 and 300 in 10; traces 1 and 4 hold 5000
        File f = TestSegy.Write(Dir.resolve("stats.sgy").toFile(), 4, 40, 2000, TestSegy.IEEE, null,
                (t, s) -> t == 1 || t == 4 ? 5000 : s < 10 ? -100 : s < 30 ? 0 : 300);
        Segy_2 segy = new Segy_2(f, true);
        int n = segy.SamplesPerTrace();
        // The list form uses only the listed traces: trace 1 peaks at 5000 and trace 3 at 300.
        assertArrayEquals(new float[] {5000, 300}, new SegyPeakRmsAvg(segy, new int[] {1, 3}, 0, n).GetPeakArray());
        // 75% of the samples of traces 2 and 3 are 100 or less in size, 50% are 0
        assertEquals(100, new SegyPeakRmsAvg(segy, 2, 3, 0, n).GetPercentPeak(segy, 60, 0), 0.5f);
        assertEquals(100, new SegyPeakRmsAvg(segy, new int[] {2, 3}, 0, n).GetPercentPeak(segy, 60, 0), 0.5f);
        segy.SegyClose();
    }
}

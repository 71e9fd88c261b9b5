/*
 * Checks the trace displays opened from the main window, for 2D lines and for a small 3D cube. The
 * tests cover drawing, redrawing on parameter changes, resizing and scrolling, scaled copies, the
 * histogram and a refused export. Drawing is judged from the display's image buffer, read on the
 * Swing thread, by counting dark pixels with the timing lines and trace line left out. The tests
 * therefore wait until that count passes a threshold or a new image object appears. Checks.Watch
 * runs before each test and Checks.NothingThrown after it.
 */
package TordeZa;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.function.Predicate;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MyUtils.MyTextField;
import ObvaLix.Checks;
import ObvaLix.Gui;
import ObvaLix.ObvaLix_2;
import ObvaLix.SampleDisplays;
import ObvaLix.TestSegy;
import QuaveLix.TdAgcScalingDlg;
import QuaveLix.TdAmpScalingDlg;

class TraceDisplayTest
{
    @TempDir Path Dir;

    @BeforeEach void Watch() { Checks.Watch(); }

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    @AfterEach void NothingThrown() { Checks.NothingThrown(); }

    // ink of the traces in the columns from x0 to x1: non-white pixels, less the timing lines
    // across the image and the trace line down it
    static int Ink(BufferedImage im, int x0, int x1)
    {
        // A first pass counts dark pixels per row and per column over the whole image, so that
        // full lines can be told from traces.
        int w = im.getWidth(), h = im.getHeight();
        int[] row = new int[h], col = new int[w];
        // The low byte of the ARGB value is blue, and below 250 counts as ink, so white 255 and
        // near-white do not.
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                if ((im.getRGB(x, y) & 0xff) < 250) { row[y]++; col[x]++; }
        int n = 0;
        // An x0 below 0 or an x1 past the width is clipped, so callers may pass w - 150 on a
        // narrow image.
        for (int x = Math.max(0, x0); x < Math.min(x1, w); x++)
            for (int y = 0; y < h; y++)
                if ((im.getRGB(x, y) & 0xff) < 250 && row[y] < 0.9 * w && col[x] < 0.7 * h) n++;
        return n;
    }

    static int Ink(BufferedImage im) { return Ink(im, 0, im.getWidth()); }

    // the drawn image of the trace display, read on the Swing thread once painting is over
    static BufferedImage Image(TraceDisplay d)
    {
        BufferedImage[] im = new BufferedImage[1];
        // No buffer is returned while the window is missing or RePlot is set, so callers take null
        // as not yet drawn.
        try { Gui.Edt(() -> im[0] = d.DisplayWindow == null || d.RePlot ? null : d.DisplayWindow.ImageBuffer); }
        catch (Exception e) { throw new RuntimeException(e); }
        return im[0];
    }

    // a trace display that has drawn traces
    static <T extends TraceDisplay> T Drawn(Class<T> cls, Predicate<T> p) throws Exception
    {
        T d = Gui.Showing(cls, p);
        // More than 200 inked pixels count as traces drawn, and a null image keeps the wait going.
        Gui.Until("traces drawn", () -> { BufferedImage im = Image(d); return im != null && Ink(im) > 200; });
        return d;
    }

    ObvaLix_2 Open2D() throws Exception
    {
        ObvaLix_2 w = Gui.Start(TestSegy.Line2D(Dir.resolve("line.sgy").toFile(), 5).getPath());
        Gui.Menu(w, "Trace Header");
        return w;
    }

    @Test void TraceDisplayDrawsAndItsButtonsRedrawShowHistogramAndExport() throws Exception
    {
        ObvaLix_2 main = Open2D();
        Gui.Menu(main, "Trace display");
        TraceDisplay2D d = Drawn(TraceDisplay2D.class, x -> true);
        BufferedImage im = Image(d);
        // Plotted right to left by default, the ink sits in the rightmost 150 columns and the left
        // half is empty.
        int w = im.getWidth();
        assertTrue(Ink(im, w - 150, w) > 200, "traces drawn from the right");
        assertEquals(0, Ink(im, 0, w / 2));

        Gui.Press(d, "parms");                         // this display's parameters: plot left to right
        TraceDisplayParmsDlg p = Gui.Showing(TraceDisplayParmsDlg.class);
        JCheckBox r2l = Gui.Find(p, JCheckBox.class, c -> "Plot right to left".equals(c.getText()));
        Gui.Edt(() -> r2l.setSelected(false));
        Gui.Press(p, "Apply");
        // Waits on ink in the first 150 columns, then checks that the right half is empty.
        Gui.Until("redrawn left to right", () -> { BufferedImage i = Image(d); return i != null && Ink(i, 0, 150) > 200; });
        assertEquals(0, Ink(Image(d), w / 2, w));
        assertFalse(d.GetDisplayParms().GetRightToLeft());
        Gui.Press(p, "Close");

        BufferedImage before = Image(d);
        Gui.Press(d, "Redraw");
        // i != before requires a fresh image object, so an unchanged buffer does not pass.
        Gui.Until("redrawn", () -> { BufferedImage i = Image(d); return i != null && i != before && Ink(i, 0, 150) > 200; });
        assertEquals("1 to 5", d.LastTraceBox.getText() + " to " + d.FirstTraceBox.getText());

        Gui.Press(d, "Histogram");
        SampleDisplays h = Gui.Showing(SampleDisplays.class);
        // Waits until the histogram window has a label starting Maximum Amplitude.
        Gui.Until("histogram of the file", () -> !Gui.All(h, JLabel.class).stream()
                .filter(l -> l.getText() != null && l.getText().startsWith("Maximum Amplitude")).findAny().isEmpty());

        Gui.Press(d, "Export");                        // needs the licensee of Licensee.txt, which none ships
        assertTrue(Gui.Message().startsWith("Can't create Image file from this display."));
    }

    @Test void PartOfTheLineInTheSameDisplayResizedAndScrolledToItsEnd() throws Exception
    {
        ObvaLix_2 w = Gui.Start(TestSegy.Line2D(Dir.resolve("long.sgy").toFile(), 240).getPath());
        Gui.Menu(w, "Trace Header");
        Gui.Menu(w, "Trace display");
        TraceDisplay2D d = Drawn(TraceDisplay2D.class, x -> true);
        // Traces from 121 onward are sent into the display already open, which the wait checks by
        // its first trace.
        Gui.TextByTip(w, "Start of trace range to edit", "121");   // traces 121 to 240 into the same display
        Gui.Menu(w, "Trace display");
        Gui.Until("part of the line drawn", () -> d.DisplayTraces[0] == 121 && Image(d) != null);
        BufferedImage part = Image(d);
        // Shrinking the width by 200 pixels forces a new image.
        Gui.Edt(() -> d.setSize(d.getWidth() - 200, d.getHeight()));   // fewer traces fit
        Gui.Until("redrawn narrower", () -> { BufferedImage i = Image(d); return i != null && i != part; });
        BufferedImage narrow = Image(d);
        JScrollBar s = d.TraceScroller;
        // The end of the part is at the scroll minimum when plotting right to left and at the
        // maximum otherwise.
        Gui.Edt(() -> s.setValue(d.GetDisplayParms().GetRightToLeft() ? s.getMinimum() : s.getMaximum()));   // to trace 240
        Gui.Until("end of the part drawn", () -> { BufferedImage i = Image(d); return i != null && i != narrow && Ink(i) > 200; });
        // The redraws must leave the window with a single mouse-motion listener, not one more per
        // redraw.
        assertEquals(1, d.DisplayWindow.getMouseMotionListeners().length, "one mouse listener after the redraws");
    }

    @Test void ReversePolarityLeavesSamplesOfOneSignUnfilled() throws Exception
    {
        // samples of one sign: areas filled in normal polarity, none in reverse
        File f = TestSegy.Write(Dir.resolve("peaks.sgy").toFile(), 5, 50, 2000, TestSegy.IBM, TestSegy.LINE2D,
                (t, s) -> Math.abs(TestSegy.SINE.Value(t, s)));
        ObvaLix_2 w = Gui.Start(f.getPath());
        Gui.Menu(w, "Trace Header");
        Gui.Menu(w, "Trace display");
        TraceDisplay2D d = Drawn(TraceDisplay2D.class, x -> true);
        BufferedImage normal = Image(d);
        Gui.Press(d, "parms");
        TraceDisplayParmsDlg p = Gui.Showing(TraceDisplayParmsDlg.class);
        JCheckBox pol = Gui.Find(p, JCheckBox.class, c -> "Normal polarity".equals(c.getText()));
        Gui.Edt(() -> pol.setSelected(false));
        Gui.Press(p, "Apply");
        Gui.Until("redrawn in reverse polarity", () -> !d.GetDisplayParms().GetNormalPolarity()
                && Image(d) != null && Image(d) != normal);
        // Reverse polarity must leave under a third of the normal ink, since no area is filled.
        assertTrue(Ink(Image(d)) < Ink(normal) / 3, "only the wiggles drawn, no area filled");
    }

    @Test void DisplayParametersFromMenuRedrawOpenDisplay() throws Exception
    {
        ObvaLix_2 w = Open2D();
        Gui.Menu(w, "Trace display");
        TraceDisplay2D d = Drawn(TraceDisplay2D.class, x -> true);
        int wg = Ink(Image(d));
        Gui.Menu(w, "Trace display parameters");
        TraceDisplayParmsDlg p = Gui.Showing(TraceDisplayParmsDlg.class);
        Gui.Press(p, "Variable Area Only Display");
        Gui.Text(p, 3, "1");                            // Max excursion 1 trace instead of 3
        Gui.Press(p, "Apply");
        Gui.Until("redrawn with the new parameters", () -> d.GetDisplayParms().GetExcursion() == 1);
        // Variable area only, at one trace of excursion, must leave some ink but under half that
        // of the first drawing.
        Gui.Until("smaller variable area", () -> { BufferedImage i = Image(d); return i != null && Ink(i) > 0 && Ink(i) < wg / 2; });
        assertEquals(TraceDisplay.VA_ONLY, d.GetDisplayParms().GetTraceDisplayMode());
    }

    @Test void AmplitudeAndAgcScalingOpenScaledDisplays() throws Exception
    {
        ObvaLix_2 w = Open2D();
        Gui.Menu(w, "Trace display");
        TraceDisplay2D d = Drawn(TraceDisplay2D.class, x -> true);
        int plain = Ink(Image(d));

        Gui.Press(d, "AmpScale");                       // 31744 / (peak * 10): about 3 times the amplitudes
        Gui.Press(Gui.Showing(TdAmpScalingDlg.class), "Scale");
        // Scaling opens a second display, told apart from d by identity.
        TraceDisplay2D amp = Drawn(TraceDisplay2D.class, x -> x != d);
        assertTrue(amp.GetDisplayParms().GetTraceScaling());
        // The scaled display must ink more than 1.5 times the plain one.
        Gui.Until("amplified traces", () -> Image(amp) != null && Ink(Image(amp)) > 1.5 * plain);

        Gui.Press(d, "AgcScale");
        TdAgcScalingDlg agc = Gui.Showing(TdAgcScalingDlg.class);
        Gui.Text(agc, 0, "20");                         // 20 ms gate
        Gui.Press(agc, "Scale");
        // The AGC display is a third window, neither d nor amp.
        TraceDisplay2D g = Drawn(TraceDisplay2D.class, x -> x != d && x != amp);
        assertTrue(g.GetDisplayParms().GetAgcScaling());
        Gui.Until("AGC scaled traces", () -> Image(g) != null && Ink(Image(g)) > 1.5 * plain);
    }

    /**
     * The cube holds inline 10 in traces 1 to 3 and 11 in traces 4 to 6, with xlines 100, 101 and
     * 102 within each; the display starts on an inline, then moves to xlines by the parameters,
     * the scroll bar and a typed number.
     */
    @Test void TraceDisplay3DDrawsInlineThenXlineAndScales() throws Exception
    {
        // 2 inlines (byte 17) of 3 xlines (byte 21)
        File f = TestSegy.Write(Dir.resolve("cube.sgy").toFile(), 6, 50, 2000, TestSegy.IBM,
                (t, th) -> { th.putInt(16, 10 + (t - 1) / 3); th.putInt(20, 100 + (t - 1) % 3); }, TestSegy.SINE);
        ObvaLix_2 w = Gui.Start(f.getPath());
        Gui.Menu(w, "Trace Header");
        Gui.Menu(w, "3D Trace display");
        Gui.Answer("Yes");                              // inline byte 17, xline byte 21
        TraceDisplay3D d = Drawn(TraceDisplay3D.class, x -> true);
        // The first inline, 10, is traces 1 to 3.
        assertArrayEquals(new int[] {1, 2, 3}, d.DisplayTraces);

        Gui.Press(d, "parms");
        TraceDisplayParmsDlg p = Gui.Showing(TraceDisplayParmsDlg.class);
        Gui.Press(p, "Plot 3D Xlines");
        Gui.Press(p, "Apply");
        // Xline 100 is trace 1 of inline 10 and trace 4 of inline 11.
        Gui.Until("first xline drawn", () -> java.util.Arrays.equals(new int[] {1, 4}, d.DisplayTraces)
                && Image(d) != null && Ink(Image(d)) > 100);
        Gui.Press(p, "Close");
        JScrollBar lines = Gui.Find(d.ToolBar, JScrollBar.class, x -> true);
        Gui.Edt(() -> lines.setValue(1));               // next xline
        // Xline 101 holds traces 2 and 5.
        Gui.Until("second xline drawn", () -> java.util.Arrays.equals(new int[] {2, 5}, d.DisplayTraces));

        Gui.Press(d, "AmpScale");                       // scaled display of the same xline
        Gui.Press(Gui.Showing(TdAmpScalingDlg.class), "Scale");
        TraceDisplay3D amp = Drawn(TraceDisplay3D.class, x -> x != d);
        assertTrue(amp.GetDisplayParms().GetTraceScaling());
        assertArrayEquals(new int[] {2, 5}, amp.DisplayTraces);

        // After the scroll the xline box shows 101; typing 100 and releasing the 0 key takes the
        // display to xline 100, traces 1 and 4.
        MyTextField box = Gui.Find(d.ToolBar, MyTextField.class, x -> "101".equals(x.getText()));   // the user types xline 100
        Gui.Edt(() -> { box.setText("100"); box.dispatchEvent(new KeyEvent(box, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0')); });
        Gui.Until("typed xline 100 drawn", () -> java.util.Arrays.equals(new int[] {1, 4}, d.DisplayTraces));
    }
}

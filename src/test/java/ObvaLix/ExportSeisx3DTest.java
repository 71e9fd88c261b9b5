/*
 * Drives the SeisX / SeisWare 3D export dialog through the real windows on small synthetic cubes,
 * then reads the exported bytes back. Each test follows the same order: start on the cube, open
 * the export item, type inline and xline ranges, press Auto-Fill All, wait for Export to be
 * enabled, then answer the file chooser and the completion message. The checks cover trace layout,
 * a filled xline gap, the index file, description cutting and the corners Auto-Fill picks when the
 * first inline is short.
 */
package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportSeisx3DTest
{
    /**
     * JUnit gives each test a new empty directory, so the fixed names cube.sgy and sx/cube.sgy
     * never meet between tests.
     */
    @TempDir Path Dir;

    /**
     * Disposing every window keeps a dialog left open by a failed check from being found by the
     * next test's Window(null), which takes any showing dialog.
     */
    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    @Test void SeisxFileWithGapFilledAndIndxFile() throws Exception
    {
        File sgy = Cube3D.Write(Dir.resolve("cube.sgy").toFile(), 3, 5, 202);   // xline 202 missing
        File out = Dir.resolve("sx").resolve("cube.sgy").toFile();
        // The export gets its own subdirectory, so its cube.sgy cannot overwrite the input of the
        // same name, and cube.indx is written beside it.
        out.getParentFile().mkdir();
        ObvaLix_2 w = Gui.Start(sgy.getPath());
        Gui.Menu(w, "Export 3D to SeisX / SeisWare format with indx file");
        java.awt.Window dlg = Gui.Window(null);
        String[] range = {"100", "102", "1", "200", "204", "1"};                  // inline, xline start/end/step
        for (int i = 0; i < range.length; i++) Gui.Text(dlg, i, range[i]);
        Gui.Press(dlg, "Auto-Fill All");
        // Auto-Fill runs later on the Swing thread, so waiting for Export to be enabled keeps the
        // press off a disabled button.
        Gui.Until("export enabled", () -> Gui.Button(dlg, "Export").isEnabled());
        Gui.Press(dlg, "Export");
        Gui.Choose(out);
        Gui.Message("SeisX 3D export complete");

        ByteBuffer b = TestSegy.Bytes(out);
        // Three inlines of five xlines give 15 traces, each a 240-byte header plus 200 sample
        // bytes, after 3600 header bytes: 3600 + 15 * 440 = 10200, so the missing xline 202 gets a
        // trace of its own.
        assertEquals(3600 + 15 * (240 + 200), b.capacity());
        assertEquals(91, b.get(3600 - 400 + 398));                             // SeisX 3 marker, byte 399
        for (int t = 1; t <= 15; t++)
        {
            // Trace t, counted from 1, is inline 100 + (t - 1) / 5 and xline 200 + (t - 1) % 5;
            // for t = 8 that is inline 101, xline 202, X 500050.
            int h = 3600 + (t - 1) * 440;
            assertEquals(100 + (t - 1) / 5, b.getInt(h + 8));
            assertEquals(200 + (t - 1) % 5, b.getInt(h + 12));
            assertEquals(500000 + 25 * ((t - 1) % 5), b.getFloat(h + 80), 0.1);
        }
        // Offset 240 + 40 skips the header and ten 4-byte samples; the third trace is the inserted
        // xline 202, so its sample is zero.
        assertEquals(0f, b.getFloat(3600 + 2 * 440 + 240 + 40));               // the filled gap, xline 202
        assertEquals(Cube3D.Ibm(sgy, 3, 10, 50), b.getFloat(3600 + 3 * 440 + 240 + 40), 0.01);   // xline 203

        ByteBuffer indx = TestSegy.Bytes(Dir.resolve("sx").resolve("cube.indx").toFile());
        // Three four-word records, one per inline: a first word growing by 5 per record (0, 5,
        // 10), then the inline, first xline 200 and 5.
        int[] expect = {0, 100, 200, 5, 5, 101, 200, 5, 10, 102, 200, 5};
        for (int i = 0; i < expect.length; i++) assertEquals(expect[i], indx.getInt(4 * i), "indx word " + i);
        assertEquals("PHOTON INDEX", new String(indx.array(), 48, 12, "US-ASCII"));
    }

    @Test void LongDescriptionCutTo81Characters() throws Exception
    {
        File out = Dir.resolve("sx").resolve("cube.sgy").toFile();
        out.getParentFile().mkdir();
        java.awt.Window dlg = AutoFillAll(Cube3D.Write(Dir.resolve("cube.sgy").toFile(), 3, 5, 0));
        Gui.Text(dlg, 9, "D".repeat(90));                                      // SeisX description
        Gui.Press(dlg, "Export");
        Gui.Choose(out);
        Gui.Message("SeisX 3D export complete");
        assertEquals("D".repeat(81), new String(TestSegy.Bytes(out).array(), 3119, 81, "US-ASCII"));   // bytes 3120-3200
    }

    @Test void AutoFillFirstCornerAfterShortFirstInline() throws Exception
    {
        // Inline 100 holds only xlines 200-201, so corner 1 comes from inline 101, the first full
        // inline, with X 500000.0 at xline 200.
        java.awt.Window dlg = AutoFillAll(ShortFirstInline(Dir.resolve("cube.sgy").toFile(), 3));
        List<JTextComponent> f = Gui.All(dlg, JTextComponent.class);           // corners: inline 14-17, xline 18-21, X 22-25
        assertEquals("101", f.get(14).getText());                              // corner 1: inline 101, xline 200
        assertEquals("200", f.get(18).getText());
        assertEquals("500000.0", f.get(22).getText());
        assertEquals("204", f.get(19).getText());                              // corner 2: xline 204
    }

    @Test void AutoFillWhenFirstFullInlineEndsTheFile() throws Exception
    {
        // With ninl 2 the file has 2 + 5 = 7 traces and ends after inline 101; corner 2's X
        // 500100.0 is 500000 + 25 * 4 for xline 204.
        java.awt.Window dlg = AutoFillAll(ShortFirstInline(Dir.resolve("cube.sgy").toFile(), 2));   // inline 101 ends the file
        List<JTextComponent> f = Gui.All(dlg, JTextComponent.class);
        assertEquals("101", f.get(14).getText());                              // corner 1: inline 101, xline 200
        assertEquals("200", f.get(18).getText());
        assertEquals("204", f.get(19).getText());
        assertEquals("500100.0", f.get(23).getText());                         // corner 2: xline 204
    }

    // the dialog after Auto-Fill All over inlines 100-102, xlines 200-204
    java.awt.Window AutoFillAll(File sgy) throws Exception
    {
        ObvaLix_2 w = Gui.Start(sgy.getPath());
        Gui.Menu(w, "Export 3D to SeisX / SeisWare format with indx file");
        java.awt.Window dlg = Gui.Window(null);
        String[] range = {"100", "102", "1", "200", "204", "1"};
        for (int i = 0; i < range.length; i++) Gui.Text(dlg, i, range[i]);
        Gui.Press(dlg, "Auto-Fill All");
        Gui.Until("export enabled", () -> Gui.Button(dlg, "Export").isEnabled());
        return dlg;
    }

    // inline 100 of xlines 200-201 only, then ninl - 1 inlines of xlines 200-204 (X 500000 + 25 per xline)
    static File ShortFirstInline(File f, int ninl) throws Exception
    {
        return TestSegy.Write(f, 2 + 5 * (ninl - 1), 50, 2000, TestSegy.IBM, (t, th) -> {
            // Trace t counts from 1: traces 1-2 are inline offset 0, xline offset t - 1; after
            // them (t + 2) / 5 and (t + 2) % 5 give t = 3 as inline 101, xline 200 and t = 7 as
            // inline 101, xline 204.
            int i = t <= 2 ? 0 : (t + 2) / 5, x = t <= 2 ? t - 1 : (t + 2) % 5;
            // Bytes 29-30 get trace identification 1, bytes 17-20 the inline, 21-24 the xline,
            // 81-84 X and 85-88 Y, Y stepping 25 per inline.
            th.putShort(28, (short) 1).putInt(16, 100 + i).putInt(20, 200 + x)
              .putInt(80, 500000 + 25 * x).putInt(84, 6000000 + 25 * i); }, TestSegy.SINE);
    }
}

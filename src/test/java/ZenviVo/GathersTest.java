/*
 * Tests the 3D gather tools through their dialogs, using a synthetic SEG-Y file of CDP gathers
 * built by Gathers. Export types an inline/xline range into the subset export dialog and returns
 * the written file's bytes. The export tests check those bytes for trace count, trace order,
 * header values and samples. The scan test checks the scan report and the colours of the fold map,
 * then exports the map as TIFF and as PDF.
 */
package ZenviVo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.itextpdf.text.pdf.PdfReader;

import ObvaLix.Cube3D;
import ObvaLix.Gui;
import ObvaLix.ObvaLix_2;
import ObvaLix.TestSegy;

class GathersTest
{
    @TempDir Path Dir;

    /**
     * Closes every window after each test, so the next test's Start and Window lookups do not find
     * windows left over from an earlier test.
     */
    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    // CDP gathers of 3 inlines x 4 xlines, 3 offsets (100, 200, 300 in bytes 37-40) a bin, 2 in bin 101/202
    static File Gathers(File f) throws Exception
    {
        // The loops give 12 bins times 3 offsets, less one trace at 101/202, which makes the 35
        // traces the scan report expects.
        List<int[]> tr = new ArrayList<>();
        for (int i = 100; i <= 102; i++)
            for (int x = 200; x <= 203; x++)
                for (int o = 1; o <= (i == 101 && x == 202 ? 2 : 3); o++) tr.add(new int[] {i, x, 100 * o});
        // The number t passed to both lambdas starts at 1, so the header lambda reads tr.get(t -
        // 1). Each trace holds 50 samples and a 240-byte header, which is why the tests step by
        // 440 bytes after the 3600-byte file header.
        return TestSegy.Write(f, tr.size(), 50, 2000, TestSegy.IBM, (t, th) -> {
            int[] v = tr.get(t - 1);
            // X steps by 25 with the xline and Y steps by 25 with the inline, which gives the 25.0
            // inline and xline spacings the scan report checks.
            th.putShort(28, (short) 1).putInt(16, v[0]).putInt(20, v[1]).putInt(36, v[2])
              .putInt(80, 500000 + 25 * (v[1] - 200)).putInt(84, 6000000 + 25 * (v[0] - 100)); },
            (t, s) -> t * 10 + s);
    }

    /**
     * When this is set, Export presses the byte order control, and that test reads the output back
     * little-endian.
     */
    boolean LowByteOrder;

    // the gathers of the range (inline, xline start/end/step) exported to subset.sgy
    ByteBuffer Export(String... range) throws Exception
    {
        File sgy = Gathers(Dir.resolve("gathers.sgy").toFile());
        File out = Dir.resolve("subset.sgy").toFile();
        ObvaLix_2 w = Gui.Start(sgy.getPath());
        Gui.Menu(w, "Export subset of 3D gathers");
        Window dlg = Gui.Window("Export 3D Gather Subset");
        // The range values fill the first text fields in order, and the output path goes into the
        // last text component.
        for (int i = 0; i < range.length; i++) Gui.Text(dlg, i, range[i]);
        if (LowByteOrder) Gui.Press(dlg, "Output in high byte order");
        Gui.Text(dlg, Gui.All(dlg, javax.swing.text.JTextComponent.class).size() - 1, out.getPath());
        Gui.Press(dlg, "Export");
        Gui.Message("3D Gather Export Complete");
        return TestSegy.Bytes(out);
    }

    @Test void ExportGatherSubset() throws Exception
    {
        ByteBuffer b = Export("101", "102", "1", "201", "202", "1");
        File out = Dir.resolve("subset.sgy").toFile();
        int[][] expect = {{101, 201}, {101, 201}, {101, 201}, {101, 202}, {101, 202},
                          {102, 201}, {102, 201}, {102, 201}, {102, 202}, {102, 202}, {102, 202}};
        assertEquals(3600 + expect.length * 440, b.capacity());
        // Traces are numbered from 1, and inline 100 takes traces 1 to 12. In inline 101, xline
        // 200 takes 13 to 15, so 201 takes 16 to 18 and the two-trace bin 202 takes 19 and 20.
        // Inline 102 then starts at 24.
        int[] source = {16, 17, 18, 19, 20, 27, 28, 29, 30, 31, 32};             // their traces in the input
        for (int t = 0; t < expect.length; t++)
        {
            int h = 3600 + t * 440;
            assertEquals(expect[t][0], b.getInt(h + 16));
            assertEquals(expect[t][1], b.getInt(h + 20));
            // The offset restarts at 100 in each bin: at t = 3 the value is 100 * (3 - 2) = 100,
            // the first trace of bin 101/202.
            assertEquals(100 * (t < 3 ? t + 1 : t < 5 ? t - 2 : t < 8 ? t - 4 : t - 7), b.getInt(h + 36));
            // Sample 7 of source trace 16 should read 16 * 10 + 7 = 167, from the sample formula
            // in Gathers.
            assertEquals(source[t] * 10 + 7, Cube3D.Ibm(out, t + 1, 7, 50), 0.01);
        }
    }

    @Test void ExportGatherSubsetHighToLow() throws Exception
    {
        // A start inline above the end inline still gives ascending output: inline 101 comes first
        // and 102 ends at trace 10.
        ByteBuffer b = Export("102", "101", "1", "201", "202", "1");
        assertEquals(3600 + 11 * 440, b.capacity());                             // the 5 + 6 traces of both inlines
        assertEquals(101, b.getInt(3600 + 16));
        assertEquals(102, b.getInt(3600 + 10 * 440 + 16));
    }

    @Test void ExportGatherSubsetInLowByteOrder() throws Exception
    {
        LowByteOrder = true;
        ByteBuffer b = Export("101", "101", "1", "201", "201", "1").order(java.nio.ByteOrder.LITTLE_ENDIAN);
        assertEquals(3600 + 3 * 440, b.capacity());
        assertEquals(101, b.getInt(3600 + 16));
        assertEquals(201, b.getInt(3600 + 20));
    }

    static BufferedImage Image(FoldMapDisplay d) throws Exception
    {
        BufferedImage[] img = new BufferedImage[1];
        // The one-element array carries the image out of the lambda. The view is painted on the
        // event thread.
        Gui.Edt(() -> {
            Component c = Gui.Find(d, JScrollPane.class, s -> true).getViewport().getView();
            img[0] = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
            c.paint(img[0].createGraphics()); });
        return img[0];
    }

    @Test void ScanGathersFoldMapAndExport() throws Exception
    {
        File sgy = Gathers(Dir.resolve("gathers.sgy").toFile());
        ObvaLix_2 w = Gui.Start(sgy.getPath());
        Gui.Menu(w, "Scan 3D Gathers file");
        Window dlg = Gui.Window("Scan 3D Gather Volume");
        Gui.Press(dlg, "Scan");
        JTextArea report = Gui.All(Gui.Window("Scan3D Report"), JTextArea.class).get(0);
        String text = report.getText();
        // 35 traces, offsets from 100 to 300 and folds of 2 and 3 all follow from the bins written
        // by Gathers.
        assertTrue(text.contains("Scanned 35 traces 3 inlines and 4 Xlines"), text);
        assertTrue(text.contains("Minimum Offset                100.0  Maximum Offset                300.0"), text);
        assertTrue(text.contains("Minimum Fold                      2  Maximum Fold                      3"), text);
        assertTrue(text.contains("Inline Spacing                 25.0  Xline Spacing                  25.0"), text);

        Gui.Press(dlg, "Plot");
        FoldAnnotDlg ad = Gui.Showing(FoldAnnotDlg.class);
        Gui.Text(ad, 0, "0");                          // inline increment 0: no inline annotation
        Gui.Press(ad, "Draw");
        FoldMapDisplay d = Gui.Showing(FoldMapDisplay.class);
        BufferedImage img = Image(d);
        // bins drawn in two colours: the one bin of fold 2 (101/202), the others of fold 3, the last one (102/203) too
        Map<Integer, Integer> count = new HashMap<>();
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
            {
                int c = img.getRGB(x, y) & 0xffffff;
                if (c != 0xffffff && c != 0) count.merge(c, 1, Integer::sum);
            }
        List<Integer> colours = new ArrayList<>(count.keySet());
        // The colours are sorted by pixel count, most first, so the 11 fold-3 bins come first and
        // the single fold-2 bin second.
        colours.sort((a, b) -> count.get(b) - count.get(a));
        int fold3 = colours.get(0), fold2 = colours.get(1);
        // Any third colour must stay under 100 pixels, so only a few stray pixels are allowed.
        assertTrue(count.get(fold2) > 1000 && (colours.size() < 3 || count.get(colours.get(2)) < 100), count.toString());
        int x0 = img.getWidth(), x1 = 0, y0 = img.getHeight(), y1 = 0;                // the fold 2 bin
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if ((img.getRGB(x, y) & 0xffffff) == fold2) { x0 = Math.min(x0, x); x1 = Math.max(x1, x); y0 = Math.min(y0, y); y1 = Math.max(y1, y); }
        // A point one bin width right of the fold-2 bin's centre and one bin height above it lies
        // in a neighbouring bin, which must have fold 3.
        assertEquals(fold3, img.getRGB((x0 + x1) / 2 + (x1 - x0), (y0 + y1) / 2 - (y1 - y0)) & 0xffffff);

        File tif = Dir.resolve("fold.tif").toFile(), pdf = Dir.resolve("fold.pdf").toFile();
        Gui.Press(d, "Export");
        FoldDisplayExportDlg ed = Gui.Showing(FoldDisplayExportDlg.class);
        Gui.Text(ed, 0, "2");                          // 2 x 2 inches
        Gui.Text(ed, 1, "2");
        Gui.Text(ed, 2, tif.getPath());
        Gui.Press(ed, "Export");
        Gui.Until("TIFF", () -> {
            // 2 inches at 288 pixels means 144 pixels per inch. A read error counts as not ready,
            // because the file may still be being written.
            try { BufferedImage t = ImageIO.read(tif); return t != null && t.getWidth() == 288; } catch (Exception e) { return false; } });
        // The PDF format is chosen on the event thread, and the same path field is reused for the
        // PDF file name.
        Gui.Edt(() -> Gui.Find(ed, JRadioButton.class, r -> r.getText().contains("PDF")).setSelected(true));
        Gui.Text(ed, 2, pdf.getPath());
        Gui.Press(ed, "Export");
        Gui.Until("PDF", () -> {
            try { return new PdfReader(pdf.getPath()).getNumberOfPages() == 1; } catch (Exception e) { return false; } });
    }
}

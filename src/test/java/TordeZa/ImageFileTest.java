/*
 * Runs "Create wiggle trace image file for hardcopy" through the GUI and checks the files it
 * writes. Each test writes a 2D line or a 3D cube and opens the image dialog through Dialog at 72
 * pixels per inch. It then sets the format and output path with ExportGui's helpers, answers the
 * confirmation and reads the result with ImageIO or iText. Width and HEIGHT give the expected size
 * of each page. Drawn checks that size and requires a moderate count of dark pixels, so a blank
 * page or a page mostly black fails.
 */
package TordeZa;

import static ObvaLix.ExportGui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import ObvaLix.ExportGui;
import ObvaLix.Gui;
import ObvaLix.ObvaLix_2;
import ObvaLix.TestSegy;

class ImageFileTest
{//---- "Create wiggle trace image file for hardcopy": PNG, JPEG, PDF, TIFF of a 2D line, multi-page TIFF of 3D inlines ----
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    // at 72 pixels/inch, 12 traces/inch, title block 8 inches wide, 20 inches high at least
    static final int HEIGHT = 20 * 72;
    /**
     * 72 / 12 = 6 pixels per trace, plus 3 inches and the 8-inch title block; 5 traces give 30 +
     * 216 + 576 = 822.
     */
    static int Width(int ntraces) { return (int) (ntraces * 6f + 3 * 72 + 8 * 72); }

    // opens the image dialog for the current file, sets format, resolution and output path
    Window Dialog(ObvaLix_2 w, boolean all) throws Exception
    {
        Gui.Menu(w, "Create wiggle trace image file for hardcopy");
        Window sel = With("Current file only");
        // doClick runs the button's action listeners, as a user's click would.
        if (all) Gui.Edt(() -> Gui.Find(sel, JRadioButton.class, b -> b.getText().equals("All selected files")).doClick());
        Gui.Press(sel, "OK");
        Window d = With("Browse");
        // 72 is chosen so that Width and HEIGHT hold in pixels.
        Select(d, "72");
        return d;
    }

    static int Dark(BufferedImage img)
    {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
            {
                int rgb = img.getRGB(x, y);
                // A pixel counts as dark when the mean of its red, green and blue is under 128.
                if (((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3 < 128) n++;
            }
        return n;
    }

    static void Drawn(BufferedImage img, int width)
    {
        assertEquals(width, img.getWidth());
        assertEquals(HEIGHT, img.getHeight());
        int dark = Dark(img);
        // More than 500 dark pixels shows that traces were drawn, and fewer than half the page
        // shows the page isn't mostly dark.
        assertTrue(dark > 500 && dark < width * HEIGHT / 2, "dark pixels " + dark);
    }

    /**
     * Gathers the images from every page, but it asserts one page of Width(5) by HEIGHT, so it
     * only fits the 5-trace line.
     */
    static List<BufferedImage> PdfImages(File pdf) throws Exception
    {
        List<BufferedImage> images = new ArrayList<>();
        PdfReader reader = new PdfReader(pdf.getPath());
        for (int p = 1; p <= reader.getNumberOfPages(); p++)
            new PdfReaderContentParser(reader).processContent(p, new RenderListener() {
                public void beginTextBlock() { }
                public void endTextBlock() { }
                public void renderText(TextRenderInfo info) { }
                public void renderImage(ImageRenderInfo info)
                {
                    // RenderListener methods can't throw checked exceptions, so they are wrapped.
                    try { images.add(info.getImage().getBufferedImage()); } catch (Exception e) { throw new RuntimeException(e); }
                }
            });
        Rectangle page = reader.getPageSize(1);
        assertEquals(1, reader.getNumberOfPages());
        assertEquals(Width(5), page.getWidth());
        assertEquals(HEIGHT, page.getHeight());
        reader.close();
        return images;
    }

    @Test void LineToPngJpegPdfAndTiff() throws Exception
    {
        File sgy = TestSegy.Line2D(Dir.resolve("line1.sgy").toFile(), 5);
        ObvaLix_2 w = Gui.Start(sgy.getPath());
        String[][] formats = {{"PNG", "png"}, {"JPEG", "jpg"}, {"PDF", "pdf"}, {"TIFF Compressed (Lossy)", "tif"}};
        for (String[] f : formats)
        {
            Window d = Dialog(w, false);
            Select(d, f[0]);
            File out = Dir.resolve("line1." + f[1]).toFile();
            // The path field is found by its suggested name ending in line1.tiff, whatever format
            // has been chosen.
            Field(d, t -> t.endsWith("line1.tiff"), out.getPath());
            Gui.Press(d, "OK");
            // Gui.Answer presses Yes and returns the question's text, which names the trace range
            // 1-5.
            assertTrue(Gui.Answer("Yes").startsWith("Plotting traces 1.0 - 5.0 by 1"));
            assertEquals("Trace display image file complete.", Gui.Message(), f[0]);
            if (f[1].equals("pdf"))
            {
                // A PDF file opens with the four bytes %PDF.
                assertEquals("%PDF", new String(Files.readAllBytes(out.toPath()), 0, 4, "US-ASCII"));
                List<BufferedImage> images = PdfImages(out);
                assertEquals(1, images.size());
                Drawn(images.get(0), Width(5));
            }
            else
                Drawn(ImageIO.read(out), Width(5));
        }
    }

    @Test void PathEditedAfterBrowse() throws Exception
    {
        ObvaLix_2 w = Gui.Start(TestSegy.Line2D(Dir.resolve("line1.sgy").toFile(), 5).getPath());
        Window d = Dialog(w, false);
        Select(d, "PNG");
        File a = Dir.resolve("a.png").toFile(), b = Dir.resolve("b.png").toFile();
        Gui.Press(d, "Browse");
        Gui.Choose(a);
        Gui.Until("browsed path", () -> Gui.All(d, JTextField.class).stream().anyMatch(t -> t.getText().equals(a.getPath())));
        Field(d, t -> t.equals(a.getPath()), b.getPath());
        Gui.Press(d, "OK");
        Gui.Answer("Yes");
        assertEquals("Trace display image file complete.", Gui.Message());
        // The path typed after browsing is the one used, so nothing is written to the browsed path
        // a.
        assertFalse(a.exists());
        Drawn(ImageIO.read(b), Width(5));
    }

    @Test void CubeInlinesToMultiPageTiff() throws Exception
    {
        File cube = Cube(Dir.resolve("cube.sgy").toFile());
        ObvaLix_2 w = Gui.Start(cube.getPath());
        Window d = Dialog(w, false);
        Gui.Edt(() -> Gui.Find(d, JRadioButton.class, b -> b.getText().equals("3D inline Range")).doClick());
        Select(d, "Multi-page TIFF Uncompressed");
        File out = Dir.resolve("cube.tif").toFile();
        Field(d, t -> t.endsWith("cube.tiff"), out.getPath());
        Gui.Press(d, "OK");
        assertTrue(Gui.Answer("Yes").startsWith("Plotting 3D inlines 10.0 - 12.0 by 1"));
        assertEquals("Trace display image file complete.", Gui.Message());
        try (ImageInputStream in = ImageIO.createImageInputStream(out))
        {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            assertEquals(3, reader.getNumImages(true));
            Drawn(reader.read(0), Width(4));                    // title block on the first page only
            // Pages after the first have no 8-inch title block: 4 · 6 + 216 = 240 pixels wide,
            // where Width(4) is 816.
            for (int p = 1; p < 3; p++) Drawn(reader.read(p), (int) (4 * 6f + 3 * 72));
        }
    }

    @Test void ImagesOfFilesToSameNameAreRefused() throws Exception
    {
        ObvaLix_2 w = Gui.Start(TestSegy.Line2D(Dir.resolve("line1.sgy").toFile(), 3).getPath(),
                TestSegy.Line2D(Dir.resolve("line1.segy").toFile(), 3).getPath());
        Window d = Dialog(w, true);
        Select(d, "PNG");
        Gui.Press(d, "OK");
        Gui.Press(Gui.Window("Create Image Files"), "OK");
        // line1.sgy and line1.segy would give the same image name, so the whole list is refused.
        assertTrue(Gui.Message().startsWith("Duplicate output filenames in list."));
    }
}

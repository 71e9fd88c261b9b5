/*
 * Drives the time slice display end to end through the running application. Each test writes a
 * small SEG-Y cube into a temporary directory, fills the Draw Time Slices dialog through Draw, and
 * checks the painted slices by counting pixels. Image paints the display's scrolled view into an
 * RGB image, and Same, Red and Count compare or classify its pixels, so colour checks rest on
 * pixel counts rather than exact layouts. Gui.CloseAll runs after each test.
 */
package TordeZa;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.itextpdf.text.pdf.PdfReader;

import ObvaLix.Cube3D;
import ObvaLix.Gui;
import ObvaLix.ObvaLix_2;
import ObvaLix.TestSegy;

class TimeSliceTest
{
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    /**
     * Paints the view of the display's first JScrollPane into a new RGB image of the view's
     * current size. The one-element array carries the image out of the lambda. A view still 0 wide
     * or high makes the BufferedImage constructor throw.
     */
    static BufferedImage Image(TimeSliceDisplay d) throws Exception
    {
        BufferedImage[] img = new BufferedImage[1];
        Gui.Edt(() -> {
            java.awt.Component c = Gui.Find(d, JScrollPane.class, s -> true).getViewport().getView();
            img[0] = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
            c.paint(img[0].createGraphics()); });
        return img[0];
    }

    /**
     * Compares every pixel of a with b, so b must be at least as wide and as high as a; pixels of
     * b beyond a's size are never looked at.
     */
    static boolean Same(BufferedImage a, BufferedImage b)
    {
        for (int x = 0; x < a.getWidth(); x++)
            for (int y = 0; y < a.getHeight(); y++) if (a.getRGB(x, y) != b.getRGB(x, y)) return false;
        return true;
    }

    /**
     * Expects a colour with the alpha byte already cleared, as Count passes it; with alpha set, c
     * >> 16 is negative and nothing counts as red. Example: 0xff2020 has red 255 and green and
     * blue 32, so it is red.
     */
    static boolean Red(int c)
    {
        return (c >> 16) > 200 && ((c >> 8) & 0xff) < 60 && (c & 0xff) < 60;
    }

    /**
     * Counts the pixels whose RGB value, with alpha masked off, passes p; 0 is black and 0xffffff
     * is white.
     */
    static int Count(BufferedImage a, java.util.function.IntPredicate p)
    {
        int n = 0;
        for (int x = 0; x < a.getWidth(); x++)
            for (int y = 0; y < a.getHeight(); y++) if (p.test(a.getRGB(x, y) & 0xffffff)) n++;
        return n;
    }

    // the 3D menu's time slices of 20, 40 and 60 ms drawn from a 3x5 cube, ready in its display window
    TimeSliceDisplay Draw() throws Exception
    {
        return Draw(Cube3D.Write(Dir.resolve("cube.sgy").toFile(), 3, 5, 0), "204", "20,40,60");
    }

    // the time slices of the times drawn from the cube, for xlines 200 to the end
    TimeSliceDisplay Draw(File sgy, String xlineEnd, String times) throws Exception
    {
        ObvaLix_2 w = Gui.Start(sgy.getPath());
        Gui.Menu(w, "Draw time slices");
        Window dlg = Gui.Window("Draw Time Slices");
        // inline/xline range, spacings, annotation increments and range, slice times
        String[] fields = {"100", "102", "200", xlineEnd, null, null, "25", "25", null, null, null,
                           "1", "1", "100", "102", "200", "204", times};
        // Entries left null keep whatever the dialog already holds; the others go into the
        // dialog's text fields by index.
        for (int i = 0; i < fields.length; i++) if (fields[i] != null) Gui.Text(dlg, i, fields[i]);
        Gui.Press(dlg, "Draw");
        return Gui.Showing(TimeSliceDisplay.class);
    }

    @Test void SlicesStepAnnotateAndChangeColours() throws Exception
    {
        TimeSliceDisplay d = Draw();
        JLabel time = Gui.Find(d, JLabel.class, l -> l.getText().startsWith("Time"));
        Gui.Until("first slice", () -> time.getText().equals("Time 20"));
        BufferedImage first = Image(d);
        assertTrue(Count(first, TimeSliceTest::Red) > 1000);          // rainbow colours of the bins

        Gui.Press(d, "Next");
        Gui.Until("next slice", () -> time.getText().equals("Time 40"));
        BufferedImage second = Image(d);
        // Stepping must redraw, so the 40 ms slice differs from the 20 ms one, while going back to
        // a time must give back exactly the same pixels as before.
        assertFalse(Same(first, second));
        Gui.Press(d, "Last");
        Gui.Until("last slice", () -> time.getText().equals("Time 60"));
        Gui.Press(d, "Previous");
        Gui.Until("previous slice", () -> time.getText().equals("Time 40"));
        assertTrue(Same(second, Image(d)));
        Gui.Press(d, "First");
        Gui.Until("first slice again", () -> time.getText().equals("Time 20"));
        assertTrue(Same(first, Image(d)));

        // annotation without grid lines: fewer black pixels
        int black = Count(first, c -> c == 0);
        Gui.Press(d, "Annotation");
        TsliceAnnotationDlg ad = Gui.Showing(TsliceAnnotationDlg.class);
        // The first check box found in the annotation dialog is the one cleared.
        Gui.Edt(() -> Gui.Find(ad, JCheckBox.class, c -> true).setSelected(false));
        Gui.Press(ad, "Draw");
        Gui.Until("annotation redrawn", () -> !ad.isShowing());
        assertTrue(Count(Image(d), c -> c == 0) < black / 2);

        // grey scale colour bar: the bins are drawn in greys
        Gui.Press(d, "Colours");
        VdColourDlg cd = Gui.Showing(VdColourDlg.class);
        // The radio buttons are taken in the dialog's order, and the one at index GREY_SCALE is
        // chosen.
        Gui.Edt(() -> Gui.All(cd, JRadioButton.class).get(TimeSliceDisplayParms.GREY_SCALE).setSelected(true));
        Gui.Press(cd, "Close");
        Gui.Until("colours changed", () -> !cd.isShowing());
        BufferedImage grey = Image(d);
        // No bin may stay red, and more than 1000 pixels must be grey, with equal red, green and
        // blue but neither black nor white.
        assertEquals(0, Count(grey, TimeSliceTest::Red));
        assertTrue(Count(grey, c -> { Color k = new Color(c); return c != 0xffffff && c != 0
            && k.getRed() == k.getGreen() && k.getGreen() == k.getBlue(); }) > 1000);
    }

    @Test void SlicesOfSubMillisecondCube() throws Exception
    {
        // the 3x5 cube at 500 microseconds: 5, 10 and 15 ms are samples 10, 20 and 30
        File sgy = TestSegy.Write(Dir.resolve("cube.sgy").toFile(), 15, 50, 500, TestSegy.IBM, (t, th) -> th
            .putShort(28, (short) 1).putInt(16, 100 + (t - 1) / 5).putInt(20, 200 + (t - 1) % 5)
            .putInt(80, 500000 + 25 * ((t - 1) % 5)).putInt(84, 6000000 + 25 * ((t - 1) / 5)),
            (t, s) -> 1000 * Math.sin(2 * Math.PI * 10 * s * 0.002) * (1 + (t % 7)));
        assertTrue(Count(Image(Draw(sgy, "204", "5,10,15")), TimeSliceTest::Red) > 1000);
    }

    @Test void XlineRangeWiderThanTheCube() throws Exception
    {
        // An xline end of 260 goes past the cube's last xline 204, and the display must still open
        // at the first slice.
        TimeSliceDisplay d = Draw(Cube3D.Write(Dir.resolve("cube.sgy").toFile(), 3, 5, 0), "260", "20,40,60");
        assertEquals("Time 20", Gui.Find(d, JLabel.class, l -> l.getText().startsWith("Time")).getText());
    }

    @Test void ExportSlicesToTiffAndPdf() throws Exception
    {
        TimeSliceDisplay d = Draw();
        File tif = Dir.resolve("slices.tif").toFile(), pdf = Dir.resolve("slices.pdf").toFile();
        Gui.Press(d, "Export");
        TimeSliceExportDlg ed = Gui.Showing(TimeSliceExportDlg.class);
        Gui.Text(ed, 0, "2");                          // 2 x 2 inches
        Gui.Text(ed, 1, "2");
        Gui.Text(ed, 2, tif.getPath());
        Gui.Press(ed, "Export");
        int[] pages = {0};
        // Waits until the TIFF holds 3 images, one per slice, and the third is 288 pixels wide:
        // 144 to the inch over the 2 inches asked. Any exception, such as while the file is
        // missing or still being written, counts as not ready and the wait goes on.
        Gui.Until("3-page TIFF", () -> {
            try (ImageInputStream in = ImageIO.createImageInputStream(tif))
            {
                ImageReader r = ImageIO.getImageReaders(in).next();
                r.setInput(in);
                // getNumImages(true) reads through the whole stream to count the images.
                pages[0] = r.getNumImages(true);
                return pages[0] == 3 && r.read(2).getWidth() == 288;
            } catch (Exception e) { return false; } });

        Gui.Edt(() -> Gui.Find(ed, JRadioButton.class, b -> b.getText().contains("PDF")).setSelected(true));
        Gui.Text(ed, 2, pdf.getPath());
        Gui.Press(ed, "Export");
        // The PDF must likewise have one page for each of the 3 slices.
        Gui.Until("3-page PDF", () -> {
            try { return new PdfReader(pdf.getPath()).getNumberOfPages() == 3; } catch (Exception e) { return false; } });
    }
}

/*
 * Helpers for the map tests: they write two small SEG-Y lines, open them on a map through the main
 * window and its settings dialog, and wait until the master map window and its image have settled
 * before anything reads them. The image is then examined through pixel predicates. DARK finds the
 * lines' ink and Box turns matching pixels into a bounding box. At converts map metres into pixels
 * from that box and the map's pixels per metre, and Near tests that spot within two pixels. Jobs
 * that redraw are followed by Map(old), which waits for a showing master window other than the
 * previous one.
 */
package CalvoFen;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.function.IntPredicate;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

import ObvaLix.Gui;
import ObvaLix.ObvaLix_2;
import ObvaLix.TestSegy;

class MapGui
{//---- drives the CalvoFen map window in the tests: opening it, its menus, tool buttons and dialogs, its image ----
    /**
     * True when red, green and blue are each below 100, whatever the alpha byte. 0x303030 passes
     * and 0x0000FF fails on blue, so black ink counts but coloured layers need Rgb instead.
     */
    static final IntPredicate DARK = p -> ((p >> 16) & 255) < 100 && ((p >> 8) & 255) < 100 && (p & 255) < 100;

    // line A: SW-NE diagonal, SPs 101-105; line B: east-west at the north, SPs 201-204
    static File LineA(Path dir) throws Exception
    {
        // Five traces of 50 samples. For trace t the header gets SP (100+t)*1000 at byte 16, X
        // 500000+1000t at byte 80 and Y 6000000+500t at byte 84, so t from 1 to 5 runs from
        // (501000, 6000500) to (505000, 6002500).
        return TestSegy.Write(dir.resolve("lineA.sgy").toFile(), 5, 50, 2000, TestSegy.INT32, (t, th) -> {
            th.putInt(16, (100 + t) * 1000); th.putInt(80, 500000 + 1000 * t); th.putInt(84, 6000000 + 500 * t); }, null);
    }

    static File LineB(Path dir) throws Exception
    {
        // Four traces along Y 6003000 with X 502000 to 505000. Together with line A the extent is
        // X 501000-505000, Y 6000500-6003000, which At and the polygon tests take as given.
        return TestSegy.Write(dir.resolve("lineB.sgy").toFile(), 4, 50, 2000, TestSegy.INT32, (t, th) -> {
            th.putInt(16, (200 + t) * 1000); th.putInt(80, 501000 + 1000 * t); th.putInt(84, 6003000); }, null);
    }

    // "Draw selected 2D lines on map" with the settings dialog's annotation boxes set
    static MapDisplay Open2D(boolean annot, File... files) throws Exception
    {
        return Open2D("Draw selected 2D lines on map", annot, files);
    }

    // by the Display menu item or the main tool button "MapAll"
    static MapDisplay Open2D(String how, boolean annot, File... files) throws Exception
    {
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) paths[i] = files[i].getPath();
        ObvaLix_2 w = Gui.Start(paths);
        // Only the exact label "MapAll" goes to the tool button; any other string is used as a
        // menu item label.
        if (how.equals("MapAll")) Gui.Press(w, how);
        else Gui.Menu(w, how);
        Window s = Gui.Window("CalvoFen2D Settings");
        // Every check box in the settings dialog is set to annot, on the event thread, before
        // DrawMap is pressed.
        for (JCheckBox b : Gui.All(s, JCheckBox.class)) Gui.Edt(() -> b.setSelected(annot));
        Gui.Press(s, "DrawMap");
        return Map(null);
    }

    // the showing master map window other than old, once drawn
    static MapDisplay Map(MapDisplay old) throws Exception
    {
        // A master window has an empty title, which excludes clones. Skipping old lets a caller
        // get the window shown after a redraw rather than the previous one, and Image(m, null)
        // then waits until it is painted.
        MapDisplay m = Gui.Showing(MapDisplay.class, w -> w != old && w.getTitle().isEmpty());
        Image(m, null);
        return m;
    }

    // the map's image once painted and settled (a new one if old is given)
    static BufferedImage Image(MapDisplay m, BufferedImage old) throws Exception
    {
        // One-element arrays carry state between polls because the lambda can only capture
        // effectively final locals.
        BufferedImage[] last = new BufferedImage[1];
        long[] since = new long[1];
        Gui.Until("map image", () -> {
            // While Replot is set the buffer counts as absent, so an image still being drawn is
            // never taken as settled.
            BufferedImage i = m.Replot ? null : m.GetImageBuffer();
            if (i != last[0]) { last[0] = i; since[0] = System.currentTimeMillis(); }
            // Success needs a non-null buffer, different from old, whose reference has not changed
            // for more than 300 ms. A buffer swapped at 0 ms and again at 200 ms is returned no
            // sooner than 500 ms.
            return i != null && i != old && System.currentTimeMillis() - since[0] > 300; });
        return last[0];
    }

    static JPanel Display(MapDisplay m)
    {
        return Gui.Find(m, JPanel.class, p -> p.getClass().getName().endsWith("DisplayArea"));
    }

    static int Count(BufferedImage img, IntPredicate p)
    {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) if (p.test(img.getRGB(x, y))) n++;
        return n;
    }

    // the same pixels where both images reach
    static boolean Same(BufferedImage a, BufferedImage b)
    {
        // Only the overlapping rows and columns are compared, so images of different sizes can
        // count as the same, and an empty image matches anything.
        for (int y = 0; y < Math.min(a.getHeight(), b.getHeight()); y++)
            for (int x = 0; x < Math.min(a.getWidth(), b.getWidth()); x++) if (a.getRGB(x, y) != b.getRGB(x, y)) return false;
        return true;
    }

    static Rectangle Box(BufferedImage img, IntPredicate p)
    {
        // The result is null when no pixel matches; otherwise each match grows the box by union
        // with its own 1x1 rectangle.
        Rectangle r = null;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                if (p.test(img.getRGB(x, y))) { if (r == null) r = new Rectangle(x, y, 1, 1); else r.add(new Rectangle(x, y, 1, 1)); }
        return r;
    }

    static boolean Near(BufferedImage img, int x, int y, IntPredicate p)
    {
        // Scans the 5x5 square centred on (x, y) and skips pixels outside the image, so a point at
        // the border checks fewer pixels.
        for (int j = y - 2; j <= y + 2; j++)
            for (int i = x - 2; i <= x + 2; i++)
                if (i >= 0 && j >= 0 && i < img.getWidth() && j < img.getHeight() && p.test(img.getRGB(i, j))) return true;
        return false;
    }

    // pixel of a map point, from the box of lines A and B (SW corner X 501000, Y 6000500)
    static Point At(Rectangle box, float ppm, float x, float y)
    {
        // The box's bottom-left pixel is taken as X 501000, Y 6000500, and Y is flipped because
        // rows grow downward. With box (10, 20, 400, 250) and ppm 0.1, point (502000, 6001000)
        // gives x 10+100 = 110 and y 20+249-50 = 219.
        return new Point(box.x + Math.round((x - 501000) * ppm), box.y + box.height - 1 - Math.round((y - 6000500) * ppm));
    }

    static boolean Near(BufferedImage img, Point p, IntPredicate c)
    {
        return Near(img, p.x, p.y, c);
    }

    static void Mouse(java.awt.Component d, int id, int x, int y, int mods, int button) throws Exception
    {
        // The event is built and dispatched on the event thread with click count 1 and no popup
        // trigger; mods and button are passed as given.
        Gui.Edt(() -> d.dispatchEvent(new MouseEvent(d, id, System.currentTimeMillis(), mods, x, y, 1, false, button)));
    }

    static void MapMenu(MapDisplay m, String label)
    {
        Gui.Press(m.getJMenuBar(), label);
    }

    static void Tool(MapDisplay m, String action)
    {
        // Presses the action in the first TopToolBar found in the window.
        Gui.Press(Gui.Find(m, TopToolBar.class, t -> true), action);
    }

    static void PickColour(String title, Color c) throws Exception
    {
        Window w = Gui.Window(title);
        JColorChooser cc = Gui.Find(w, JColorChooser.class, x -> true);
        Gui.Edt(() -> cc.setColor(c));
        Gui.Press(w, "OK");
        // Returns only after the chooser window has stopped showing.
        Gui.Until("colour chosen", () -> !w.isShowing());
    }

    static IntPredicate Rgb(Color c)
    {
        // Compares the low 24 bits only, so alpha is ignored and the colour must match exactly,
        // with no tolerance.
        return p -> (p & 0xffffff) == (c.getRGB() & 0xffffff);
    }

    // Draw > "Draw polygon around entire map" with a name and colour; returns the redrawn map
    static MapDisplay Outline(MapDisplay map, String name, Color colour, boolean annotate) throws Exception
    {
        MapMenu(map, "Draw polygon around entire map");
        Window d = Gui.Window("Draw polygon around entire map");
        // The name goes into the dialog's text field at index 0.
        Gui.Text(d, 0, name);
        Gui.Press(d, "Colour");
        PickColour("Pick polygon colour", colour);
        JCheckBox a = Gui.Find(d, JCheckBox.class, b -> b.getText().startsWith("Annotate"));
        Gui.Edt(() -> a.setSelected(annotate));
        Gui.Press(d, "Ok");
        return Map(map);
    }

    /**
     * A Landmark culture file whose tests expect a blue line along Y 6001000 from X 501500 to
     * 504500 and red TOWN text at (503000, 6002000). The empty last element ends the string with a
     * newline.
     */
    static final String LANDMARK_CULTURE = String.join("\n",
        "METAFILE, LANDMARK ASCII CULTURE, 1.0",
        "LINE, 1, 1, 1, 3, BLUE",
        "XY, 501500, 6001000",
        "XY, 504500, 6001000",
        "TEXT,'TOWN',503000,6002000,10,0,0,0,0,0,RED", "");
}

/*
 * JUnit tests that open seismic files in the main window, draw them on the map through its menus
 * and tool buttons, and check the result in the rendered map image and in the objects the map
 * holds. Most tests write two synthetic 2D lines into the temporary folder, snapshot the map, take
 * the bounding box of its dark pixels and turn header coordinates into pixels with the map's
 * pixels-per-metre scale. Lengths in pixels are compared with about 3 pixels of tolerance to allow
 * for rounding. All windows are closed after each test so the next one starts with no windows
 * open.
 */
package CalvoFen;

import static CalvoFen.MapGui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ObvaLix.Checks;
import ObvaLix.Gui;
import ObvaLix.ObvaLix_2;
import ObvaLix.TestSegy;

class MapDrawTest
{//---- the map window draws 2D lines and 3D volumes from their X/Y headers; its View jobs and bottom panel ----
    /**
     * Each test gets a new temporary folder for the SEG-Y files it writes.
     */
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    @Test void Draw2DLinesFromXyHeaders() throws Exception
    {
        MapDisplay map = Open2D(false, LineA(Dir), LineB(Dir));
        assertEquals(2, map.SeismicMetres.size());
        SegyFile a = (SegyFile) map.SeismicMetres.get(0), b = (SegyFile) map.SeismicMetres.get(1);
        assertEquals("lineA.sgy", a.GetLineName());
        assertEquals(5, a.GetCount());
        assertEquals(4, b.GetCount());
        // Line A's trace t, counted from 1, holds X 500000 + 1000 t, Y 6000000 + 500 t and
        // shotpoint 100 + t, while the getters index from 0; for example trace 5, index 4, is at X
        // 505000, Y 6002500 with SP 105.
        for (int t = 1; t <= 5; t++)
        {
            assertEquals(500000 + 1000 * t, a.GetX(t - 1));
            assertEquals(6000000 + 500 * t, a.GetY(t - 1));
            assertEquals(100 + t, a.GetSp(t - 1));
        }
        assertEquals(504000, b.GetX(2));
        assertEquals(6003000, b.GetY(2));
        // the lines' pixels: their box is the lines' extent, each trace lies on a black pixel
        BufferedImage img = Image(map, null);
        float ppm = map.GetPixelsPerMetre();
        // Line A spans X 501000 to 505000 and Y 6000500 to 6002500, and line B's third trace
        // reaches Y 6003000, so the dark box of both lines should be 4000 m wide and 2500 m high
        // once scaled to pixels.
        Rectangle box = Box(img, DARK);
        assertEquals(4000 * ppm, box.width, 3);
        assertEquals(2500 * ppm, box.height, 3);
        for (SegyFile l : new SegyFile[] {a, b})
            for (int i = 0; i < l.GetCount(); i++)
                assertTrue(Near(img, At(box, ppm, l.GetX(i), l.GetY(i)), DARK));
        assertFalse(Near(img, box.x + 2, box.y + 2, DARK));   // the NW corner is empty
    }

    /**
     * Clearing a numeric field in the 2D settings must give an error message and leave the
     * settings window open instead of drawing.
     */
    @Test void BadNumberInSettingsReported() throws Exception
    {
        ObvaLix_2 w = Gui.Start(LineA(Dir).getPath());
        Gui.Menu(w, "Draw selected 2D lines on map");
        Window s = Gui.Window("CalvoFen2D Settings");
        Gui.Text(s, 0, "");     // shotpoint byte
        Gui.Press(s, "DrawMap");
        assertEquals("Invalid number in a numeric field", Gui.Message());
        assertTrue(s.isShowing());
    }

    @Test void BottomPanelShowsLineSpAndXyUnderMouse() throws Exception
    {
        MapDisplay map = Open2D("MapAll", false, LineA(Dir), LineB(Dir));     // main tool button
        BufferedImage img = Image(map, null);
        float ppm = map.GetPixelsPerMetre();
        Rectangle box = Box(img, DARK);
        // over trace 3 of line A (X 503000, Y 6001500)
        Point p = At(box, ppm, 503000, 6001500);
        Mouse(Display(map), MouseEvent.MOUSE_MOVED, p.x, p.y, 0, 0);
        BottomPanel bottom = Gui.Find(map, BottomPanel.class, b -> true);
        assertEquals("Line:  lineA.sgy   Shotpoint:  103.0", bottom.LnSpBox.getText());
        // The X and Y boxes may differ from the trace position by up to 3 pixels, expressed in
        // metres as 3 / ppm.
        assertEquals(503000, Float.parseFloat(bottom.XcoordBox.getText()), 3 / ppm);
        assertEquals(6001500, Float.parseFloat(bottom.YcoordBox.getText()), 3 / ppm);
    }

    @Test void Draw3DVolumeFromXyHeaders() throws Exception
    {
        // Twelve traces form 3 inlines (10 to 12) of 4 xlines (20 to 23), stored inline by inline;
        // the lambda writes inline and xline at byte offsets 16 and 20 and X and Y at offsets 80
        // and 84, 100 m apart per xline and per inline, so trace 6 is inline 11, xline 21 at X
        // 500100, Y 6000100.
        File cube = TestSegy.Write(Dir.resolve("cube.sgy").toFile(), 12, 50, 2000, TestSegy.INT32, (t, th) -> {
            int il = 10 + (t - 1) / 4, xl = 20 + (t - 1) % 4;
            th.putInt(16, il); th.putInt(20, xl);
            th.putInt(80, 500000 + 100 * (xl - 20)); th.putInt(84, 6000000 + 100 * (il - 10)); }, null);
        ObvaLix_2 w = Gui.Start(cube.getPath());
        Gui.Menu(w, "Draw current 3D on map");
        Gui.Press(Gui.Window("CalvoFen 3D SEGY Parameters"), "Draw Map");
        MapDisplay map = Map(null);
        SegyFile vol = (SegyFile) map.SeismicMetres.get(0);
        assertTrue(vol.Is3D);
        assertEquals(6, vol.GetCount());      // both ends of each inline
        // Point i is one end of inline 10 + i / 2, at xline 20 for even i and 23 for odd i; for
        // example i = 3 is the xline 23 end of inline 11, at X 500300, Y 6000100.
        for (int i = 0; i < 6; i++)
        {
            assertEquals(10 + i / 2, vol.GetSp(i));
            assertEquals(i % 2 == 0 ? 20 : 23, vol.GetXline(i));
            assertEquals(i % 2 == 0 ? 500000 : 500300, vol.GetX(i));
            assertEquals(6000000 + 100 * (i / 2), vol.GetY(i));
        }
        BufferedImage img = Image(map, null);
        float ppm = map.GetPixelsPerMetre();
        Rectangle box = Box(img, DARK);      // the outline
        // X runs from 500000 to 500300 and Y from 6000000 to 6000200, so the outline is 300 by 200
        // m.
        assertEquals(300 * ppm, box.width, 3);
        assertEquals(200 * ppm, box.height, 3);
        int midx = box.x + Math.round(150 * ppm), midy = box.y + Math.round(100 * ppm);
        assertTrue(Near(img, midx, midy, DARK));     // inline 11 drawn across
        // Half way between the middle inline and the outline's top edge nothing may be drawn, so
        // the inline ends are not joined across the volume.
        assertFalse(Near(img, midx, box.y + Math.round(50 * ppm), DARK));
        Mouse(Display(map), MouseEvent.MOUSE_MOVED, midx, midy, 0, 0);
        String at = Gui.Find(map, BottomPanel.class, b -> true).LnSpBox.getText();
        assertTrue(at.startsWith("3D volume:  cube.sgy   Inline:  11.0   Xline:  "), at);
        // The xline is the last space-separated word of the text; only its range is checked, as
        // the mouse is in the middle of inline 11 between xlines.
        int xl = Integer.parseInt(at.substring(at.lastIndexOf(' ') + 1));
        assertTrue(xl >= 20 && xl <= 23, at);
    }

    /**
     * With colour coding chosen the program asks about valid trace flags; after the answer Yes,
     * the outline and bins must be drawn in red with the same extent as the plain outline, and no
     * exception may be raised meanwhile.
     */
    @Test void Draw3DColourCodedBins() throws Exception
    {
        File cube = TestSegy.Write(Dir.resolve("cube.sgy").toFile(), 12, 50, 2000, TestSegy.INT32, (t, th) -> {
            int il = 10 + (t - 1) / 4, xl = 20 + (t - 1) % 4;       // trace identification code (bytes 29-30) 0
            th.putInt(16, il); th.putInt(20, xl);
            th.putInt(80, 500000 + 100 * (xl - 20)); th.putInt(84, 6000000 + 100 * (il - 10)); }, null);
        ObvaLix_2 w = Gui.Start(cube.getPath());
        // Exceptions are recorded from here on and checked at the end of the test.
        Checks.Watch();
        Gui.Menu(w, "Draw current 3D on map");
        Window s = Gui.Window("CalvoFen 3D SEGY Parameters");
        Gui.Edt(() -> Gui.Find(s, JRadioButton.class, b -> b.getText().startsWith("Colour code all live")).doClick());
        Gui.Press(s, "Draw Map");
        Gui.Answer("valid trace flags", "Yes");
        MapDisplay map = Map(null);
        BufferedImage img = Image(map, null);
        float ppm = map.GetPixelsPerMetre();
        Rectangle box = Box(img, Rgb(Color.red));      // the outline and the bins in the dead colour
        assertEquals(300 * ppm, box.width, 3);
        assertEquals(200 * ppm, box.height, 3);
        int midx = box.x + Math.round(150 * ppm);
        assertTrue(Near(img, midx, box.y + Math.round(100 * ppm), Rgb(Color.red)));     // inline 11 drawn across
        assertFalse(Near(img, midx, box.y + Math.round(50 * ppm), Rgb(Color.red)));     // no segment from its end to inline 12
        Checks.NothingThrown();
    }

    /**
     * Turning on shotpoint annotation and then line name annotation must each add ink to the map,
     * measured as the count of dark pixels.
     */
    @Test void AnnotateSeismic() throws Exception
    {
        MapDisplay map = Open2D(false, LineA(Dir), LineB(Dir));
        BufferedImage img = Image(map, null);
        int plain = Count(img, DARK);
        MapMenu(map, "Annotate seismic");
        Window d = Gui.Window("Set seismic line annotation");
        Gui.Edt(() -> Gui.Find(d, JCheckBox.class, b -> b.getText().equals("Annotate shotpoints")).setSelected(true));
        // Field 0 is the increment and field 1 the bias, as the final check of Incr and Bias
        // shows: increment 2 with bias 1 labels every other shotpoint, starting with the odd ones.
        Gui.Text(d, 0, "2");
        Gui.Text(d, 1, "1");
        Gui.Press(d, "Draw Map");
        img = Image(map, img);
        int odd = Count(img, DARK);      // SPs 101, 103, 105, 201, 203
        assertTrue(odd > plain + 50, plain + " " + odd);
        Tool(map, "Annot");
        Window d2 = Gui.Window("Set seismic line annotation");
        Gui.Edt(() -> Gui.Find(d2, JCheckBox.class, b -> b.getText().equals("Annotate line names")).setSelected(true));
        // Only the increment changes, to 1; the bias and the shotpoint setting keep the values
        // from the first dialog.
        Gui.Text(d2, 0, "1");
        Gui.Press(d2, "Draw Map");
        img = Image(map, img);
        assertTrue(Count(img, DARK) > odd + 100);
        assertTrue(map.AnnotLn && map.AnnotSp && map.Incr == 1 && map.Bias == 1);
    }

    @Test void ShowAndHideLayers() throws Exception
    {
        MapDisplay map = Open2D(false, LineA(Dir), LineB(Dir));
        BufferedImage img = Image(map, null);
        float ppm = map.GetPixelsPerMetre();
        Rectangle box = Box(img, DARK);
        Point a = At(box, ppm, 502000, 6001000);   // line A, trace 2
        MapMenu(map, "Show / Hide layers");
        JList<?> list = Gui.Find(Gui.Window("Show / hide seismic line or layer on map"), JList.class, l -> true);
        // One list entry per line, line A first.
        assertEquals(2, list.getModel().getSize());
        Point at = list.indexToLocation(0);
        // A single left click on the first entry hides line A, and the same click again shows it.
        Mouse(list, MouseEvent.MOUSE_CLICKED, at.x + 5, at.y + 3, 0, MouseEvent.BUTTON1);
        img = Image(map, img);
        assertFalse(Near(img, a, DARK));
        // Line A's Y stops at 6002500, so dark pixels at the top edge of the old box can only come
        // from line B.
        assertTrue(Near(img, box.x + box.width - 1, box.y, DARK));   // line B still there
        Mouse(list, MouseEvent.MOUSE_CLICKED, at.x + 5, at.y + 3, 0, MouseEvent.BUTTON1);
        img = Image(map, img);
        assertTrue(Near(img, a, DARK));
    }

    @Test void SetSeismicLineColour() throws Exception
    {
        MapDisplay map = Open2D(false, LineA(Dir), LineB(Dir));
        BufferedImage img = Image(map, null);
        Rectangle box = Box(img, DARK);
        Color orange = new Color(255, 128, 0);
        Tool(map, "Colour");
        Window d = Gui.Window("Set Seismic Colour Dlg");
        // The dialog opens with line A selected, so the colour picked next applies to it.
        assertEquals(0, Gui.Find(d, JList.class, l -> true).getSelectedIndex());   // line A
        Gui.Press(d, "Colour");
        PickColour("Pick colour", orange);
        Gui.Press(d, "OK");
        img = Image(map, img);
        Rectangle a = Box(img, Rgb(orange));
        float ppm = map.GetPixelsPerMetre();
        // Line A alone spans 4000 by 2000 m; the dark pixels left, from line B only, span 3000 m
        // in X.
        assertEquals(4000 * ppm, a.width, 3);      // line A is orange, line B still black
        assertEquals(2000 * ppm, a.height, 3);
        // Line A starts at the west edge of the combined box.
        assertEquals(box.x, a.x, 2);
        assertEquals(3000 * ppm, Box(img, DARK).width, 3);
        assertEquals(orange, ((SegyFile) map.SeismicMetres.get(0)).GetColour());
    }

    @Test void AnnotationFonts() throws Exception
    {
        MapDisplay map = Open2D(true, LineA(Dir), LineB(Dir));
        BufferedImage img = Image(map, null);
        int small = Count(img, DARK);
        MapMenu(map, "Set line name annotation font");
        Window f = Gui.Window("Select Font");
        Gui.Edt(() -> Gui.Find(f, MyUtils.MyTextField.class, t -> true).setText("30"));
        Gui.Press(f, "OK");
        BufferedImage large = Image(map, img);
        assertEquals(30, map.LnFontSize);
        // Line names at 30 points cover more than 200 extra dark pixels.
        assertTrue(Count(large, DARK) > small + 200, small + " " + Count(large, DARK));
        Tool(map, "SpFont");      // cancelled: the shotpoint font stays
        Window f2 = Gui.Window("Select Font");
        Gui.Edt(() -> Gui.Find(f2, MyUtils.MyTextField.class, t -> true).setText("40"));
        Gui.Press(f2, "Cancel");
        img = Image(map, large);
        // After Cancel the shotpoint size stays 8 and the map image is pixel for pixel the same.
        assertEquals(8, map.SpFontSize);
        assertTrue(Same(large, img));
    }

    @Test void ZoomAndUnZoom() throws Exception
    {
        MapDisplay map = Open2D(false, LineA(Dir), LineB(Dir));
        BufferedImage img = Image(map, null);
        float ppm = map.GetPixelsPerMetre();
        Rectangle box = Box(img, DARK);
        JPanel d = Display(map);
        MapMenu(map, "Zoom");
        // a box of half the display around line A's middle (trace 3)
        Point c = At(box, ppm, 503000, 6001500);
        int cx = c.x, cy = c.y;
        // The zoom box is half the display each way and centred on trace 3, so the scale should
        // double; with a display 800 pixels wide, w is 400, x0 is cx - 200 and trace 3 lands at
        // 200 * 2 = 400, the new middle.
        int w = d.getWidth() / 2, h = d.getHeight() / 2, x0 = cx - w / 2, y0 = cy - h / 2;
        Mouse(d, MouseEvent.MOUSE_PRESSED, x0, y0, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
        Mouse(d, MouseEvent.MOUSE_DRAGGED, x0 + w, y0 + h, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
        Mouse(d, MouseEvent.MOUSE_RELEASED, x0 + w, y0 + h, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
        img = Image(map, img);
        float k = map.GetPixelsPerMetre() / ppm;
        assertEquals(2, k, 0.1);
        // A point's new position is its offset from the zoom box's corner times k.
        assertTrue(Near(img, Math.round((cx - x0) * k), Math.round((cy - y0) * k), DARK));    // trace 3 now in the middle
        assertTrue(Box(img, DARK).width > box.width);
        // UnZoom must restore the scale exactly and give the same dark box as before the zoom.
        Tool(map, "UnZoom");
        img = Image(map, img);
        assertEquals(ppm, map.GetPixelsPerMetre(), 1e-6);
        assertEquals(box, Box(img, DARK));
    }
}

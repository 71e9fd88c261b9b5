/*
 * Each test builds a map of the generated lines and runs one File or Draw job through the map
 * window's menu, its tool bar or the job's own dialog. It then checks the layer lists held by
 * MapDisplay and the painted image. Pixel checks use the bounding box of DARK pixels as the frame
 * for At, so a map point is looked for within two pixels of where the lines' extent predicts.
 * After each job that redraws, the map variable is replaced through Map(map), and image, pixels
 * per metre and box are read again from that window. Files to import are written into the
 * temporary directory first.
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ObvaLix.Gui;

class MapLayersTest
{//---- the map window's File and Draw jobs: culture, polygons, PDF, SEGP-1, delete layers, clone and exit ----
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    @Test void DeleteLayers() throws Exception
    {
        MapDisplay map = Outline(Open2D(false, LineA(Dir), LineB(Dir)), "Outline", Color.magenta, false);
        assertEquals(1, map.PolygonMetres.size());
        Tool(map, "DeleteLayer");
        Window d = Gui.Window("Remove seismic line or layer from map");
        JList<?> list = Gui.Find(d, JList.class, l -> true);
        // The list holds the two lines and then the outline.
        assertEquals(3, list.getModel().getSize());
        Point at = list.indexToLocation(0);
        // The click lands just inside the first cell. Line A is removed and the map redrawn while
        // the dialog stays open, so the same list is read again afterwards.
        Mouse(list, MouseEvent.MOUSE_CLICKED, at.x + 5, at.y + 3, 0, MouseEvent.BUTTON1);   // line A
        map = Map(map);
        assertEquals(1, map.SeismicMetres.size());
        assertEquals("lineB.sgy", ((SegyFile) map.SeismicMetres.get(0)).GetLineName());
        assertEquals(2, list.getModel().getSize());
        // With line A gone the list holds line B and then the outline, so index 1 is now the
        // polygon.
        at = list.indexToLocation(1);
        Mouse(list, MouseEvent.MOUSE_CLICKED, at.x + 5, at.y + 3, 0, MouseEvent.BUTTON1);   // the outline
        map = Map(map);
        assertEquals(1, map.SeismicMetres.size());
        assertEquals(0, map.PolygonMetres.size());
        // No magenta pixel is left, so the outline is gone from the drawing as well as from the
        // list.
        assertEquals(0, Count(Image(map, null), Rgb(Color.magenta)));
        Gui.Press(d, "Close");
    }

    @Test void ExportMapToPdf() throws Exception
    {
        MapDisplay map = Open2D(true, LineA(Dir));
        MapMenu(map, "Export map to PDF file");
        Gui.Choose(Dir.resolve("map").toFile());  // the extension is added
        assertEquals("PDF File created", Gui.Message());
        byte[] pdf = Files.readAllBytes(Dir.resolve("map.pdf"));
        // The file is judged by its %PDF signature and a size above 2000 bytes, not by its
        // content.
        assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
        assertTrue(pdf.length > 2000, "" + pdf.length);
        // The tool button runs the same export, here with a name that already carries the
        // extension.
        Tool(map, "ExportPdf");
        Gui.Choose(Dir.resolve("tool.pdf").toFile());
        assertEquals("PDF File created", Gui.Message());
        assertEquals("%PDF", new String(Files.readAllBytes(Dir.resolve("tool.pdf")), 0, 4, "US-ASCII"));
    }

    @Test void ImportCultureLandmarkAndPhoton() throws Exception
    {
        File lmk = Dir.resolve("roads.asc").toFile();
        Files.writeString(lmk.toPath(), LANDMARK_CULTURE);
        File pha = Dir.resolve("coast.pha").toFile();
        // A Photon file with one open green polyline of three vertices forming a V: from (501500,
        // 6002500) down to (503000, 6000500) and up to (504500, 6002500).
        Files.writeString(pha.toPath(), String.join("\n",
            "# Photon Systems ASCII Format v1.0",
            "CultureLayer \"coast\" 50000",
            "Polyline \"GREEN\" 2 None False False",
            "3",
            "501500 6002500 0",
            "503000 6000500 0",
            "504500 6002500 0", ""));
        MapDisplay map = Open2D(false, LineA(Dir), LineB(Dir));
        MapMenu(map, "Import culture file in Landmark or Photon ASCII format");
        Gui.Choose(lmk);
        map = Map(map);
        // The Lmk tool button opens the same import, this time for the Photon file.
        Tool(map, "Lmk");
        Gui.Choose(pha);
        map = Map(map);
        // Layers are listed in import order, so index 0 is the Landmark file.
        assertEquals(2, map.CultureMetres.size());
        CultureLayer roads = (CultureLayer) map.CultureMetres.get(0), coast = (CultureLayer) map.CultureMetres.get(1);
        assertEquals("roads.asc", roads.GetLayerName());
        assertEquals(501500, roads.GetMinX());
        assertEquals(6002000, roads.GetMaxY());     // the text
        assertEquals("coast.pha", coast.GetLayerName());
        // The V's lowest vertex sets the minimum Y.
        assertEquals(6000500, coast.GetMinY());
        BufferedImage img = Image(map, null);
        float ppm = map.GetPixelsPerMetre();
        Rectangle box = Box(img, DARK);
        Rectangle blue = Box(img, Rgb(Color.blue));       // 3 pixel wide road
        // The blue box must start at the road's west end within 3 pixels and span 3000 m times ppm
        // within 5. It must also centre on Y 6001000 within 2 and be at most 5 pixels tall, so the
        // road is drawn as a thin horizontal line.
        assertEquals(At(box, ppm, 501500, 6001000).x, blue.x, 3);
        assertEquals(3000 * ppm, blue.width, 5);
        assertEquals(At(box, ppm, 501500, 6001000).y, blue.getCenterY(), 2);
        assertTrue(blue.height <= 5, "" + blue);
        assertTrue(Near(img, At(box, ppm, 503000, 6002000), Rgb(Color.red)));        // TOWN
        // (502250, 6001500) is the midpoint of the first segment, so the segment itself is drawn,
        // not only its ends.
        for (float[] p : new float[][] {{501500, 6002500}, {503000, 6000500}, {504500, 6002500}, {502250, 6001500}})
            assertTrue(Near(img, At(box, ppm, p[0], p[1]), Rgb(Color.green)));
        // (503000, 6002500) lies between the V's two upper ends, where only a closing segment
        // would pass, so the polyline is drawn open.
        assertFalse(Near(img, At(box, ppm, 503000, 6002500), Rgb(Color.green)));
    }

    @Test void DrawPolygonAroundMapAndExportIt() throws Exception
    {
        MapDisplay map = Outline(Open2D(false, LineA(Dir), LineB(Dir)), "Outline", Color.magenta, true);
        PolygonLayer poly = (PolygonLayer) map.PolygonMetres.get(0);
        assertEquals("Outline", poly.GetLayerName());
        // the lines' extent (501000-505000, 6000500-6003000) and a 10% buffer
        float[] x = {500600, 500600, 505400, 505400, 500600}, y = {6000250, 6003250, 6003250, 6000250, 6000250};
        assertArrayEquals(x, poly.X);
        assertArrayEquals(y, poly.Y);
        BufferedImage img = Image(map, null);
        float ppm = map.GetPixelsPerMetre();
        Rectangle box = Box(img, DARK);
        for (int i = 0; i < 4; i++) assertTrue(Near(img, At(box, ppm, x[i], y[i]), Rgb(Color.magenta)));
        // (503000, 6001750) is the centre of the extent, so the polygon is drawn as an outline
        // without fill.
        assertFalse(Near(img, At(box, ppm, 503000, 6001750), Rgb(Color.magenta)));
        Rectangle annot = Box(img, Rgb(Color.magenta));      // corner coordinates written outside
        // Magenta reaching more than 20 pixels west of the polygon's west edge shows the corner
        // annotation is written outside it. The Y passed to At has no effect on x.
        assertTrue(annot.x < At(box, ppm, 500600, 0).x - 20, annot + " " + box);
        File out = Dir.resolve("outline.asc").toFile();
        Tool(map, "ExportPolygon");
        Window d = Gui.Window("Export polygon to file");
        Gui.Press(d, "File");
        Gui.Choose(out);
        // Export is pressed only once the first text field shows the chosen path.
        Gui.Until("file name", () -> Gui.All(d, JTextField.class).get(0).getText().equals(out.getPath()));
        Gui.Press(d, "Export");
        Gui.Until("exported", () -> !d.isShowing());
        // The file is in the Landmark METAFILE form with two decimals and a POLYGON,RED record,
        // and it lists all five vertices, the closing one included.
        assertEquals(List.of("METAFILE,Outline,INCHES,METERS,1000.00,0,0", "POLYGON,RED",
            "XY,500600.00,6000250.00", "XY,500600.00,6003250.00", "XY,505400.00,6003250.00",
            "XY,505400.00,6000250.00", "XY,500600.00,6000250.00"), Files.readAllLines(out.toPath()));
    }

    @Test void DrawPolygonWithMouse() throws Exception
    {
        MapDisplay map = Open2D(false, LineA(Dir), LineB(Dir));
        BufferedImage img = Image(map, null);
        float ppm = map.GetPixelsPerMetre();
        Rectangle box = Box(img, DARK);
        // A custom green, distinct from Color.green.
        Color green = new Color(0, 160, 0);
        Tool(map, "Polygon");
        Window d = Gui.Window("Draw polygon with mouse");
        Gui.Text(d, 0, "Prospect");
        Gui.Press(d, "Colour");
        PickColour("Pick polygon colour", green);
        Gui.Press(d, "Ok");
        Gui.Until("dialog closed", () -> !d.isShowing());
        JPanel disp = Display(map);
        // Three points 20 pixels inside the lines' box: top-left, top-right and bottom-left.
        int[] px = {box.x + 20, box.x + box.width - 20, box.x + 20}, py = {box.y + 20, box.y + 20, box.y + box.height - 20};
        // Each left press adds a vertex. The right press at the last point ends the polygon
        // without a fourth vertex, as the count of 3 checks.
        for (int i = 0; i < 3; i++) Mouse(disp, MouseEvent.MOUSE_PRESSED, px[i], py[i], InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
        Mouse(disp, MouseEvent.MOUSE_PRESSED, px[2], py[2], InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3);
        map = Map(map);
        PolygonLayer poly = (PolygonLayer) map.PolygonMetres.get(0);
        assertEquals("Prospect", poly.GetLayerName());
        assertEquals(3, poly.GetCount());
        for (int i = 0; i < 3; i++)
        {
            // Inverts At. X is 501000 plus the pixels right of box.x divided by ppm, and Y is
            // counted up from the box's bottom row. With ppm 0.1 and a point 20 pixels right of
            // box.x, X should be 501200 within 20 m, which is two pixels.
            assertEquals(501000 + (px[i] - box.x) / ppm, poly.X[i], 2 / ppm);
            assertEquals(6000500 + (box.y + box.height - 1 - py[i]) / ppm, poly.Y[i], 2 / ppm);
        }
        // The redrawn window can differ in scale and position, so image, ppm and box are read
        // again.
        img = Image(map, null);
        ppm = map.GetPixelsPerMetre();
        box = Box(img, DARK);
        for (int i = 0; i < 3; i++) assertTrue(Near(img, At(box, ppm, poly.X[i], poly.Y[i]), Rgb(green)));
    }

    @Test void ImportPolygonFiles() throws Exception
    {
        File lmk = Dir.resolve("lease.asc").toFile();
        // A Landmark polygon of four XY records whose last one repeats the first; the layer keeps
        // all four.
        Files.writeString(lmk.toPath(), String.join("\n", "METAFILE, LANDMARK ASCII GRID, 1.0", "LAYER, 10, POLYGONS",
            "LINE,00001,1,1", "XY, 502000.0, 6001000.0", "XY, 504000.0, 6001000.0", "XY, 504000.0, 6002000.0",
            "XY, 502000.0, 6001000.0", "END", ""));
        File csv = Dir.resolve("block.csv").toFile();
        // Three X,Y rows with no header and no closing point.
        Files.writeString(csv.toPath(), "501500,6000600\n504500,6000600\n504500,6002000\n");
        MapDisplay map = Open2D(false, LineA(Dir), LineB(Dir));
        MapMenu(map, "Import Polygon file");
        Window d = Gui.Window("Import polygon from file");
        Gui.Press(d, "Browse");
        Gui.Choose(lmk);
        Gui.Until("file name", () -> Gui.All(d, JTextField.class).get(0).getText().equals(lmk.getPath()));
        Gui.Press(d, "Ok");
        map = Map(map);
        Tool(map, "ImportPolygon");
        Window d2 = Gui.Window("Import polygon from file");
        Gui.Press(d2, "Browse");
        Gui.Choose(csv);
        Gui.Until("file name", () -> Gui.All(d2, JTextField.class).get(0).getText().equals(csv.getPath()));
        Gui.Edt(() -> Gui.Find(d2, MyUtils.MyComboBox.class, c -> true).setSelectedIndex(0));    // X,Y
        Gui.Press(d2, "Colour");
        PickColour("Pick polygon colour", Color.blue);
        Gui.Press(d2, "Ok");
        map = Map(map);
        assertEquals(2, map.PolygonMetres.size());
        PolygonLayer lease = (PolygonLayer) map.PolygonMetres.get(0), block = (PolygonLayer) map.PolygonMetres.get(1);
        assertEquals("lease.asc", lease.GetLayerName());
        assertArrayEquals(new float[] {502000, 504000, 504000, 502000}, lease.X);
        assertArrayEquals(new float[] {6001000, 6001000, 6002000, 6001000}, lease.Y);
        assertEquals("block.csv", block.GetLayerName());
        // Only Y is asserted for the CSV layer; its X values are checked below through the drawn
        // vertices.
        assertArrayEquals(new float[] {6000600, 6000600, 6002000}, block.Y);
        BufferedImage img = Image(map, null);
        float ppm = map.GetPixelsPerMetre();
        Rectangle box = Box(img, DARK);
        for (int i = 0; i < 3; i++)
        {
            // The lease is drawn red with no colour picked, the block in the blue that was picked.
            assertTrue(Near(img, At(box, ppm, lease.X[i], lease.Y[i]), Rgb(Color.red)));
            assertTrue(Near(img, At(box, ppm, block.X[i], block.Y[i]), Rgb(Color.blue)));
        }
        // (503500, 6001300) lies inside the lease triangle, 300 m above its base, so the triangle
        // is not filled.
        assertFalse(Near(img, At(box, ppm, 503500, 6001300), Rgb(Color.red)));
    }

    // the map of lines A and B with the polygon file imported, in the format of that list index (-1: as the dialog has it)
    MapDisplay ImportPolygon(File f, int format) throws Exception
    {
        MapDisplay map = Open2D(false, LineA(Dir), LineB(Dir));
        MapMenu(map, "Import Polygon file");
        Window d = Gui.Window("Import polygon from file");
        Gui.Press(d, "Browse");
        Gui.Choose(f);
        Gui.Until("file name", () -> Gui.All(d, JTextField.class).get(0).getText().equals(f.getPath()));
        if (format >= 0) Gui.Edt(() -> Gui.Find(d, MyUtils.MyComboBox.class, c -> true).setSelectedIndex(format));
        Gui.Press(d, "Ok");
        Gui.Until("imported", () -> !d.isShowing());      // the map is drawn twice on import
        return Map(map);
    }

    @Test void ImportLandmarkPolygonRecord() throws Exception
    {
        File lmk = Dir.resolve("lease.asc").toFile();
        // The same METAFILE and POLYGON records the exporter writes, with three XY points that are
        // not closed.
        Files.writeString(lmk.toPath(), String.join("\n", "METAFILE,lease,INCHES,METERS,1000.00,0,0", "POLYGON,RED",
            "LINE,00001,1,1", "XY,502000.00,6001000.00", "XY,504000.00,6001000.00", "XY,504000.00,6002000.00", "END", ""));
        MapDisplay map = ImportPolygon(lmk, -1);
        PolygonLayer lease = (PolygonLayer) map.PolygonMetres.get(0);
        assertArrayEquals(new float[] {502000, 504000, 504000}, lease.X);     // the first XY after the LINE record too
        assertArrayEquals(new float[] {6001000, 6001000, 6002000}, lease.Y);
    }

    @Test void ExportOpenPolygonClosesIt() throws Exception
    {
        File csv = Dir.resolve("rect.csv").toFile();
        Files.writeString(csv.toPath(), "502000,6001000\n504000,6001000\n504000,6002000\n502000,6002000\n");
        // A rectangle of four vertices whose last one, (502000, 6002000), is not the first.
        MapDisplay map = ImportPolygon(csv, 0);                                                // X,Y
        File out = Dir.resolve("closed.csv").toFile();
        Tool(map, "ExportPolygon");
        Window e = Gui.Window("Export polygon to file");
        Gui.Press(e, "File");
        Gui.Choose(out);
        Gui.Until("file name", () -> Gui.All(e, JTextField.class).get(0).getText().equals(out.getPath()));
        Gui.Edt(() -> Gui.All(e, MyUtils.MyComboBox.class).get(1).setSelectedIndex(0));     // X,Y
        Gui.Press(e, "Export");
        Gui.Until("exported", () -> !e.isShowing());
        // last and first vertex share X only: the first is written again to close it
        assertEquals(List.of("502000.00,6001000.00", "504000.00,6001000.00", "504000.00,6002000.00",
            "502000.00,6002000.00", "502000.00,6001000.00"), Files.readAllLines(out.toPath()));
    }

    @Test void CloneMapAndExit() throws Exception
    {
        File lmk = Dir.resolve("roads.asc").toFile();
        Files.writeString(lmk.toPath(), LANDMARK_CULTURE);
        MapDisplay map = Open2D(false, LineA(Dir), LineB(Dir));
        MapMenu(map, "Import culture file in Landmark or Photon ASCII format");
        Gui.Choose(lmk);
        // The culture import redraws, so Map(map) gets the new window before the outline job runs
        // on it.
        map = Outline(Map(map), "Outline", Color.magenta, false);
        MapMenu(map, "Create clone of this map display");
        // The clone is found by its title, and its own image is awaited.
        MapDisplay clone = (MapDisplay) Gui.Window("Clone of master QdMap display");
        BufferedImage cimg = Image(clone, null);
        assertEquals(2, clone.SeismicMetres.size());
        SegyFile a = (SegyFile) map.SeismicMetres.get(0), ca = (SegyFile) clone.SeismicMetres.get(0);
        assertNotSame(a, ca);      // a deep copy with the same points
        for (int i = 0; i < 5; i++) { assertEquals(a.GetX(i), ca.GetX(i)); assertEquals(a.GetY(i), ca.GetY(i)); }
        assertEquals(1, clone.CultureMetres.size());
        assertEquals(1, clone.PolygonMetres.size());
        assertNotSame(map.PolygonMetres.get(0), clone.PolygonMetres.get(0));
        float ppm = clone.GetPixelsPerMetre();
        Rectangle box = Box(cimg, DARK);
        // Every line A shotpoint shows dark ink on the clone.
        for (int i = 0; i < 5; i++) assertTrue(Near(cimg, At(box, ppm, ca.GetX(i), ca.GetY(i)), DARK));
        // The outline's SW and NE corners and the road's midpoint (503000, 6001000) show that the
        // copied polygon and culture layers are drawn.
        assertTrue(Near(cimg, At(box, ppm, 500600, 6000250), Rgb(Color.magenta)));
        assertTrue(Near(cimg, At(box, ppm, 505400, 6003250), Rgb(Color.magenta)));
        assertTrue(Near(cimg, At(box, ppm, 503000, 6001000), Rgb(Color.blue)));
        assertEquals(1, clone.getJMenuBar().getMenuCount());      // View only
        Tool(clone, "Exit");
        Gui.Until("clone closed", () -> !clone.isShowing());
        // Exiting the clone leaves the master open.
        assertTrue(map.isShowing());
        MapMenu(map, "Exit");
        // map is reassigned above, so an effectively final copy is needed for the lambda.
        MapDisplay m = map;
        Gui.Until("map closed", () -> !m.isShowing());
    }

    @Test void ImportSegp1File() throws Exception
    {
        // Twenty header records, H0100 to H2000, then one 61-character record per shotpoint: a
        // line name padded to 16, the SP in 6 columns, 21 blank columns, X in 7 and Y in 8.
        StringBuilder sb = new StringBuilder("H0100 TEST SURVEY SEGP-1\n");
        for (int i = 2; i <= 20; i++) sb.append(String.format("H%02d00 HEADER%n", i));
        for (int sp = 1; sp <= 3; sp++)
            sb.append(String.format(" %-16s  %6d%10s%11s%7d%8d%n", "SEG-A", sp, "", "", 5020000 + 10000 * sp, 60010000));
        for (int sp = 1; sp <= 4; sp++)
            sb.append(String.format(" %-16s  %6d%10s%11s%7d%8d%n", "SEG-B", 10 + sp, "", "", 5030000, 60000000 + 5000 * sp));
        File seg = Dir.resolve("survey.seg").toFile();
        Files.writeString(seg.toPath(), sb.toString());
        MapDisplay map = Open2D(false, LineA(Dir), LineB(Dir));
        MapMenu(map, "Import SEGP-1 file");
        Window d = Gui.Window("Import SEGP-1 file");
        Gui.Press(d, "Browse");
        Gui.Choose(seg);
        JList<?> lines = Gui.Find(d, JList.class, l -> true);
        // The list fills once the chosen file is read, with one entry per line name and its SP
        // range.
        Gui.Until("line names", () -> lines.getModel().getSize() == 2);
        assertEquals("SEG-B Sps 11-14", lines.getModel().getElementAt(1));
        Gui.Edt(() -> lines.setSelectedIndex(1));      // only SEG-B is mapped, in red
        Gui.Press(d, "Colour");
        PickColour("Pick seismic line colour", Color.red);
        Gui.Press(d, "Draw Map");
        map = Map(map);
        // The SEGP-1 line follows the two SEG-Y lines, at index 2.
        assertEquals(3, map.SeismicMetres.size());
        SegyFile b = (SegyFile) map.SeismicMetres.get(2);
        assertTrue(b.Segp1);
        assertEquals("SEG-B", b.GetLineName());
        assertEquals(4, b.GetCount());
        for (int i = 0; i < 4; i++)
        {
            assertEquals(11 + i, b.GetSp(i));
            assertEquals(503000, b.GetX(i), 0.01);
            assertEquals(6000000 + 500 * (i + 1), b.GetY(i), 0.01);
        }
        BufferedImage img = Image(map, null);
        float ppm = map.GetPixelsPerMetre();
        Rectangle box = Box(img, DARK);
        for (int i = 0; i < 4; i++) assertTrue(Near(img, At(box, ppm, b.GetX(i), b.GetY(i)), Rgb(Color.red)));
        // (503000, 6002300) is 300 m beyond SEG-B's last shotpoint, and (504000, 6001000) is
        // SEG-A's second shotpoint.
        assertFalse(Near(img, At(box, ppm, 503000, 6002300), DARK));
        assertFalse(Near(img, At(box, ppm, 504000, 6001000), DARK));      // SEG-A is not mapped
    }
}

package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LmkGridTest
{
    /**
     * Each test gets its own folder, so the SEG-Y and corners files never meet another test's
     * files.
     */
    @TempDir Path Dir;

    /**
     * Closes every window left open, so the next test starts without this test's dialogs.
     */
    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    // the 3D drawn on the map, which the master grid and the enclosing polygon need
    static void Map3D(ObvaLix_2 w) throws Exception
    {
        Gui.Menu(w, "Draw current 3D on map");
        Gui.Press(Gui.Window("CalvoFen 3D SEGY Parameters"), "Draw Map");
        Gui.Showing(Window.class, m -> m.getClass().getName().equals("CalvoFen.MapDisplay"));
    }

    // the 3D's inlines and xlines and the X/Y of control points 1, 2 and 4 typed into the corner points
    // dialog (master grid or enclosing polygon, which have the same fields), then checked
    static void ControlPoints(Window dlg) throws Exception
    {
        String[][] fields = {{"0", "100"}, {"1", "102"}, {"2", "200"}, {"3", "204"},
            {"6", "100"}, {"7", "100"}, {"9", "102"}, {"10", "200"}, {"11", "204"}, {"13", "204"},   // control point inlines, xlines
            {"17", "500000"}, {"15", "500100"}, {"14", "500100"},                                  // X of points 1, 2, 4
            {"18", "6000000"}, {"19", "6000000"}, {"21", "6000050"}};                              // Y of points 1, 2, 4
        // The first of each pair is the index of a text field in the dialog, the second the text
        // typed into it.
        for (String[] f : fields) Gui.Text(dlg, Integer.parseInt(f[0]), f[1]);
        Gui.Press(dlg, "Check");
    }

    @Test void MasterGridCornersFromThreeControlPointsSaved() throws Exception
    {
        File sgy = Cube3D.Write(Dir.resolve("cube.sgy").toFile(), 3, 5, 0);
        File txt = Dir.resolve("corners.txt").toFile();
        ObvaLix_2 w = Gui.Start(sgy.getPath());
        Map3D(w);
        Gui.Menu(w, "Define Landmark Master Grid Corners");
        Window dlg = Gui.Window("Define Landmark Master Grid corner points");
        ControlPoints(dlg);
        // Calculate may not be enabled at once after Check, so the test waits for it rather than
        // pressing straight away.
        Gui.Until("calculate enabled", () -> Gui.Button(dlg, "Calculate").isEnabled());
        Gui.Press(dlg, "Calculate");
        Gui.Until("save enabled", () -> Gui.Button(dlg, "Save").isEnabled());
        Gui.Press(dlg, "Save");
        // Save opens a file chooser, and the corners are written to the chosen file.
        Gui.Choose(txt);
        Gui.Message("Export complete");

        String text = Files.readString(txt.toPath());
        // Inline, xline, X, Y and corner name sit in 12-character columns. The whole file is the
        // failure message, so a broken layout shows in the report.
        assertTrue(text.contains("100         200         500000.0    6000000.0   Lower Left"), text);
        assertTrue(text.contains("100         204         500100.0    6000000.0   Lower Right"), text);
        assertTrue(text.contains("102         200         500000.0    6000050.0   Upper Left"), text);
        assertTrue(text.contains("102         204         500100.0    6000050.0   Upper Right"), text);
        Gui.Menu(w, "Edit Defaults and Export Defaults File");     // the job left valid X/Y formats behind
        Gui.Window("Edit ObvaLix Defaults");
    }
}

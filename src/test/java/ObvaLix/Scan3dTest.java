/*
 * Tests the scan for 3D inline and xline errors. Each test writes a small cube, runs the scan from
 * the main window menu through Report with an error limit, and checks the report text. Close
 * disposes every window after each test, so the dialogs that Report finds by title belong to the
 * current test.
 */
package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Scan3dTest
{
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    // the report of the 3D scan of the file, stopped at the maximum number of errors
    static String Report(File sgy, String maxErrors) throws Exception
    {
        ObvaLix_2 w = Gui.Start(sgy.getPath());
        Gui.Menu(w, "Scan 3D inlines / xlines for errors");
        Window dlg = Gui.Window("Scan 3D file");
        // The error limit box is found by its default text "100", so this runs once per dialog;
        // passing "100" keeps the default.
        ExportGui.Field(dlg, t -> t.equals("100"), maxErrors);
        Gui.Press(dlg, "Scan");
        // The report's first text area holds the whole report.
        return Gui.All(Gui.Window("Scan3D Report"), JTextArea.class).get(0).getText();
    }

    @Test void ScanReportsMissingXline() throws Exception
    {
        File sgy = Cube3D.Write(Dir.resolve("cube.sgy").toFile(), 3, 5, 202);
        String text = Report(sgy, "100");
        assertTrue(text.contains("Minimum  / Maximum Inlines              100         102"), text);
        assertTrue(text.contains("Error in xline value at trace  3"), text);
    }

    @Test void ScanReportsMissingInlineOnce() throws Exception
    {
        // inlines 100, 101 and 103 of xlines 200-204
        File sgy = TestSegy.Write(Dir.resolve("cube.sgy").toFile(), 15, 50, 2000, TestSegy.IBM, (t, th) -> th
            .putInt(16, t <= 10 ? 100 + (t - 1) / 5 : 103).putInt(20, 200 + (t - 1) % 5)
            .putInt(80, 500000 + 25 * ((t - 1) % 5)).putInt(84, 6000000 + 25 * ((t - 1) / 5)), TestSegy.SINE);
        // Traces 1-10 are inlines 100 and 101, (t - 1) / 5 over five xlines each, and traces 11-15
        // are inline 103, so inline 102 is skipped and the jump comes at trace 11.
        String text = Report(sgy, "100");
        assertTrue(text.contains("Minimum  / Maximum Inlines              100         103"), text);
        // Splitting on the phrase gives one more piece than it has matches; one match mid-text
        // gives 2 pieces, hence 1.
        assertEquals(1, text.split("Error in inline value").length - 1, text);
        assertTrue(text.contains("Error in inline value at trace 11"), text);
    }

    @Test void ScanHaltedAtMaximumErrors() throws Exception
    {
        File sgy = Cube3D.Write(Dir.resolve("cube.sgy").toFile(), 3, 5, 202);   // xline errors at traces 3, 7 and 11
        String text = Report(sgy, "2");
        assertTrue(text.contains("Scan halted after 2 errors encountered"), text);
        // At the limit of 2 the scan stops before the minimum and maximum summary, and trace 7 is
        // the second error reported.
        assertFalse(text.contains("Minimum  / Maximum"), text);
        assertTrue(text.contains("Error in xline value at trace  7"), text);
    }
}

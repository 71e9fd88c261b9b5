package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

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

    @Test void ScanReportsMissingXline() throws Exception
    {
        File sgy = Cube3D.Write(Dir.resolve("cube.sgy").toFile(), 3, 5, 202);
        ObvaLix_2 w = Gui.Start(sgy.getPath());
        Gui.Menu(w, "Scan 3D inlines / xlines for errors");
        Gui.Press(Gui.Window("Scan 3D file"), "Scan");
        JTextArea report = Gui.All(Gui.Window("Scan3D Report"), JTextArea.class).get(0);
        String text = report.getText();
        assertTrue(text.contains("Minimum  / Maximum Inlines              100         102"), text);
        assertTrue(text.contains("Error in xline value at trace  3"), text);
    }
}

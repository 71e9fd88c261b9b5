package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest
{
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    @Test void LauncherOpensFilesAndReportsInvalidOne() throws Exception
    {
        File sgy = TestSegy.Line2D(Dir.resolve("line1.sgy").toFile(), 5);
        File bad = Dir.resolve("notes.sgy").toFile();
        Files.writeString(bad.toPath(), "not a seismic file");
        ObvaLixMain.main(new String[] {sgy.getPath(), bad.getPath()});
        assertTrue(Gui.Message().contains("Invalid SEGY(s) encountered"));
        Gui.Until("main window", () -> Arrays.stream(Window.getWindows()).anyMatch(m -> m instanceof ObvaLix_2 && m.isShowing()));
        ObvaLix_2 w = (ObvaLix_2) Arrays.stream(Window.getWindows()).filter(m -> m instanceof ObvaLix_2).findFirst().get();
        Gui.Press(w, "Working Set");
        JTable set = Gui.Find(Gui.Window("Working Set"), JTable.class, t -> true);
        assertEquals(1, set.getRowCount());
        assertEquals(sgy, set.getValueAt(0, 1));
        Gui.Menu(w, "Trace Header");
        JTextPane grid = Gui.All(w, JTextPane.class).get(0);
        Gui.Until("grid view of trace header", () -> grid.getText().contains("1001"));
        Gui.Menu(w, "Show invalid SEGYs");
        JTextArea report = Gui.All(Gui.Window("Invalid"), JTextArea.class).get(0);
        assertTrue(report.getText().contains(bad.getPath()));
    }
}

/*
 * Runs the launcher with a valid 2D line and a text file named .sgy. It then checks that the bad
 * file is reported, that only the good file joins the working set and shows its trace headers, and
 * that the invalid list names the bad file.
 */
package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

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
        ObvaLix_2 w = Gui.Showing(ObvaLix_2.class);
        JTable set = Gui.WorkingSet(w);
        assertEquals(1, set.getRowCount());
        // Column 1 of the working set holds the File itself.
        assertEquals(sgy, set.getValueAt(0, 1));
        Gui.Menu(w, "Trace Header");
        JTextPane grid = Gui.Grid(w);
        // 1001 is the CDP of trace 1 written by TestSegy.LINE2D, 1000 + 1.
        Gui.Until("grid view of trace header", () -> grid.getText().contains("1001"));
        Gui.Menu(w, "Show invalid SEGYs");
        JTextArea report = Gui.All(Gui.Window("Invalid"), JTextArea.class).get(0);
        assertTrue(report.getText().contains(bad.getPath()));
    }
}

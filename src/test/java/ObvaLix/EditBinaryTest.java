/*
 * Drives the binary header panel of the edit view on small lines, one button or dialog per test.
 * Each test writes a file, opens it with EditPanelGui.Open in "Binary Header" view and sets fields
 * or presses a button. It then answers the history path prompt that the first edit raises, and
 * polls the bytes on disk with Gui.Until until they change. Offsets given to EditPanelGui are
 * 0-based, while the Until messages name 1-based byte ranges, so offset 3212 is bytes 3213-3214.
 */
package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditBinaryTest
{
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    // binary panel text fields: 0 EPSG code, 1 line id, 2 edit byte, 3 contents
    static Container Panel(ObvaLix_2 w) { return w.GetEditBox().BinaryPanel; }

    // SeisX 3.x file: IEEE samples under format code 1, flag 0x5b in byte 3599
    File Seisx() throws Exception
    {
        File f = TestSegy.Write(Dir.resolve("sx1.sgy").toFile(), 3, 50, 2000, TestSegy.IEEE, TestSegy.LINE2D, TestSegy.SINE);
        // Writes format code 1 big-endian into bytes 3225-3226, over the IEEE code that
        // TestSegy.Write set.
        EditPanelGui.Poke(f, 3224, (byte) 0, (byte) 1);
        EditPanelGui.Poke(f, 3598, (byte) 0x5b);
        return f;
    }

    @Test void Overwrite() throws Exception
    {
        File f = TestSegy.Line2D(Dir.resolve("line1.sgy").toFile(), 3);
        ObvaLix_2 w = EditPanelGui.Open("Binary Header", f);
        // Edit byte 13 is counted within the 400-byte binary header, so 3200 + 13 gives file bytes
        // 3213-3214.
        Gui.Text(Panel(w), 2, "13");
        Gui.Text(Panel(w), 3, "7");
        Gui.Press(Panel(w), "Overwrite");
        // The history path is answered after the press, because the first edit is what asks for
        // it.
        EditPanelGui.HistoryPath(Dir.toFile());
        Gui.Until("value in bytes 3213-3214", () -> EditPanelGui.Int(f, 3212, 2) == 7);
        // Bytes 3217-3218 still hold the 2000 microsecond interval from Write, so only the chosen
        // two bytes were overwritten.
        assertEquals(2000, EditPanelGui.Int(f, 3216, 2));
    }

    // the panel keeps "Set Ats", "Epsg code..." and "LineId..." hidden (EditPanel.BinaryEditBox); they are pressed as they are
    @Test void SetAts() throws Exception
    {
        File f = TestSegy.Line2D(Dir.resolve("line1.sgy").toFile(), 3);
        ObvaLix_2 w = EditPanelGui.Open("Binary Header", f);
        JComboBox<?> ats = Gui.Find(Panel(w), JComboBox.class, c -> true);
        // The item is chosen by its value, on the Swing thread, before "Set Ats" reads it.
        Gui.Edt(() -> ats.setSelectedItem("ATS2.1"));
        Gui.Press(Panel(w), "Set Ats");
        EditPanelGui.HistoryPath(Dir.toFile());
        Gui.Until("ATS flag in bytes 3277-3282", () -> EditPanelGui.Ascii(f, 3276, 6).equals("ATS2.1"));
    }

    @Test void EpsgCode() throws Exception
    {
        File f = TestSegy.Line2D(Dir.resolve("line1.sgy").toFile(), 3);
        ObvaLix_2 w = EditPanelGui.Open("Binary Header", f);
        Gui.Press(Panel(w), "Epsg code...");
        EditPanelGui.HistoryPath(Dir.toFile());
        Window d = Gui.Window("Set EPSG code");
        JComboBox<?> codes = Gui.Find(d, JComboBox.class, c -> true);
        // The item at index 10 is expected to write 26711 into the four bytes.
        Gui.Edt(() -> codes.setSelectedIndex(10));
        Gui.Press(d, "Set");
        Gui.Until("EPSG code in bytes 3361-3364", () -> EditPanelGui.Int(f, 3360, 4) == 26711);
        // After the write, panel field 0, the EPSG code, shows the code too.
        Gui.Until("code in the panel", () -> EditPanelGui.Field(Panel(w), 0).getText().equals("26711"));
    }

    @Test void LineId() throws Exception
    {
        File f = TestSegy.Line2D(Dir.resolve("line1.sgy").toFile(), 3);
        ObvaLix_2 w = EditPanelGui.Open("Binary Header", f);
        Gui.Press(Panel(w), "LineId...");
        EditPanelGui.HistoryPath(Dir.toFile());
        Window d = Gui.Window("Line Id");
        Gui.Text(d, 0, "LINE-7");
        Gui.Press(d, "OK");
        // The 6-character id is padded with spaces to fill all 12 bytes.
        Gui.Until("line id in bytes 3201-3212", () -> EditPanelGui.Ascii(f, 3200, 12).equals("LINE-7      "));
    }

    // "Copy first" 12 characters of a file name that has fewer takes the whole name
    @Test void LineIdFromShortFileName() throws Exception
    {
        File f = TestSegy.Line2D(Dir.resolve("line1.sgy").toFile(), 3);
        ObvaLix_2 w = EditPanelGui.Open("Binary Header", f);
        Gui.Press(Panel(w), "LineId...");
        EditPanelGui.HistoryPath(Dir.toFile());
        Window d = Gui.Window("Line Id");
        Gui.Edt(Gui.Button(d, "Copy first")::doClick);
        Gui.Press(d, "OK");
        // "line1.sgy" has 9 characters, so 3 spaces fill out the 12 bytes.
        Gui.Until("line id in bytes 3201-3212", () -> EditPanelGui.Ascii(f, 3200, 12).equals("line1.sgy   "));
    }

    @Test void SeisxLineNameAndDescription() throws Exception
    {
        File f = Seisx();
        ObvaLix_2 w = EditPanelGui.Open("Binary Header", f);
        Gui.Press(Panel(w), "SeisX Line/Descrpt");
        EditPanelGui.HistoryPath(Dir.toFile());
        Window d = Gui.Window("SeisX line name / description");
        // Each check box is clicked once, so both the name and the description fields are written.
        for (JCheckBox c : Gui.All(d, JCheckBox.class)) Gui.Edt(c::doClick);
        Gui.Text(d, 0, "NEWLINE");
        Gui.Text(d, 1, "A NEW DESCRIPTION");
        Gui.Press(d, "OK");
        // The name fills 31 bytes at offset 3500, padded with NULs: 7 characters plus 24.
        Gui.Until("line name in binary header", () -> EditPanelGui.Ascii(f, 3500, 31).equals("NEWLINE" + "\0".repeat(24)));
        // The description is padded with spaces to 80 bytes at offset 3119.
        assertEquals(String.format("%-80s", "A NEW DESCRIPTION"), EditPanelGui.Ascii(f, 3119, 80));
    }

    @Test void SeisxVersions() throws Exception
    {
        File f = Seisx();
        ObvaLix_2 w = EditPanelGui.Open("Binary Header", f);
        Gui.Press(Panel(w), "SeisX 3.x -> 4.x");
        EditPanelGui.HistoryPath(Dir.toFile());
        // 3.x to 4.x sets the flag to 0x5c and the format code to 6; the reverse press below
        // restores 0x5b and 1.
        Gui.Until("4.x flag and format code 6", () -> EditPanelGui.Int(f, 3598, 1) == 0x5c && EditPanelGui.Int(f, 3224, 2) == 6);
        Gui.Press(Panel(w), "SeisX 4.x -> 3.x");
        Gui.Until("3.x flag and format code 1", () -> EditPanelGui.Int(f, 3598, 1) == 0x5b && EditPanelGui.Int(f, 3224, 2) == 1);
    }
}

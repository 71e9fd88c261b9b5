/*
 * Exports 3D cubes through the padding/subset dialog and reads the output bytes back. One test
 * drops xline 202 from the input and checks that a dead, zero-sample trace is inserted with
 * interpolated XYs. The other unticks high byte order and reads the headers little-endian. Both
 * test fill the inline/xline range into text fields 2 to 7 and the output folder into field 11.
 * They wait for the export message before opening the file.
 */
package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Export3DTest
{
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    @Test void PadMissingXlineToConstantXlinesPerInline() throws Exception
    {
        File sgy = Cube3D.Write(Dir.resolve("cube.sgy").toFile(), 3, 5, 202);   // xline 202 missing
        File outDir = Dir.resolve("out").toFile();
        outDir.mkdir();
        ObvaLix_2 w = Gui.Start(sgy.getPath());
        Gui.Menu(w, "Export 3D subset or pad to constant xlines / inline");
        java.awt.Window dlg = Gui.Window("Export Padded 3Ds");
        String[] range = {"100", "102", "1", "200", "204", "1"};                  // inline, xline start/end/step
        // The six range values go into text fields 2 to 7.
        for (int i = 0; i < range.length; i++) Gui.Text(dlg, 2 + i, range[i]);
        Gui.Text(dlg, 11, outDir.getPath());
        Gui.Press(dlg, "Pad missing traces");
        Gui.Press(dlg, "Auto-Fill All");
        // Auto-Fill enables Export asynchronously, so the button is polled before it is pressed.
        Gui.Until("export enabled", () -> Gui.Button(dlg, "Export").isEnabled());
        Gui.Press(dlg, "Export");
        Gui.Message("SEGY 3D export complete");

        File out = new File(outDir, "cube.sgy");
        ByteBuffer b = TestSegy.Bytes(out);
        // The output holds 15 traces of 240 header and 200 data bytes after the 3600-byte file
        // header, one more than the 14 input traces.
        assertEquals(3600 + 15 * (240 + 200), b.capacity());
        for (int t = 1; t <= 15; t++)
        {
            int h = 3600 + (t - 1) * 440;
            // The inline is read at offset 16 and the xline at offset 20, big-endian by ByteBuffer
            // default. Trace 7 gives inline 101 and xline 201.
            assertEquals(100 + (t - 1) / 5, b.getInt(h + 16));
            assertEquals(200 + (t - 1) % 5, b.getInt(h + 20));
        }
        // The pad trace is the third output trace.
        int pad = 3600 + 2 * 440;                                               // inline 100, xline 202
        // It is flagged 2 and gets X 500050 and Y 6000000, and its samples are 0.
        assertEquals(2, b.getShort(pad + 28));
        assertEquals(500050, b.getInt(pad + 80));
        assertEquals(6000000, b.getInt(pad + 84));
        assertEquals(0f, Cube3D.Ibm(out, 3, 10, 50));
        // The input lacks xline 202 on inline 100, so input trace 5 is inline 101 xline 200, which
        // is output trace 6.
        assertEquals(Cube3D.Ibm(sgy, 5, 10, 50), Cube3D.Ibm(out, 6, 10, 50), 0.01);   // inline 101 xline 200
    }

    @Test void LowByteOrderOutputSwapsTraceHeaders() throws Exception
    {
        File sgy = Cube3D.Write(Dir.resolve("cube.sgy").toFile(), 3, 5, 0);
        File outDir = Dir.resolve("out").toFile();
        outDir.mkdir();
        ObvaLix_2 w = Gui.Start(sgy.getPath());
        Gui.Menu(w, "Export 3D subset or pad to constant xlines / inline");
        java.awt.Window dlg = Gui.Window("Export Padded 3Ds");
        String[] range = {"100", "102", "1", "200", "204", "1"};
        for (int i = 0; i < range.length; i++) Gui.Text(dlg, 2 + i, range[i]);
        Gui.Text(dlg, 11, outDir.getPath());
        JCheckBox high = Gui.Find(dlg, JCheckBox.class, c -> c.getText().equals("Output in high byte order"));
        Gui.Edt(() -> high.setSelected(false));
        Gui.Press(dlg, "Export");
        Gui.Message("SEGY 3D export complete");

        // The whole buffer is read little-endian; X at offset 80 follows the xline position,
        // 500000 + 25 per xline.
        ByteBuffer b = TestSegy.Bytes(new File(outDir, "cube.sgy")).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(3600 + 15 * (240 + 200), b.capacity());
        for (int t = 1; t <= 15; t++)
        {
            int h = 3600 + (t - 1) * 440;
            assertEquals(100 + (t - 1) / 5, b.getInt(h + 16));
            assertEquals(200 + (t - 1) % 5, b.getInt(h + 20));
            assertEquals(500000 + 25 * ((t - 1) % 5), b.getInt(h + 80));
        }
    }
}

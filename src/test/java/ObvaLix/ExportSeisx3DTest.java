package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportSeisx3DTest
{
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    @Test void SeisxFileWithGapFilledAndIndxFile() throws Exception
    {
        File sgy = Cube3D.Write(Dir.resolve("cube.sgy").toFile(), 3, 5, 202);   // xline 202 missing
        File out = Dir.resolve("sx").resolve("cube.sgy").toFile();
        out.getParentFile().mkdir();
        ObvaLix_2 w = Gui.Start(sgy.getPath());
        Gui.Menu(w, "Export 3D to SeisX / SeisWare format with indx file");
        java.awt.Window dlg = Gui.Window(null);
        String[] range = {"100", "102", "1", "200", "204", "1"};                  // inline, xline start/end/step
        for (int i = 0; i < range.length; i++) Gui.Text(dlg, i, range[i]);
        Gui.Press(dlg, "Auto-Fill All");
        Gui.Until("export enabled", () -> Gui.Button(dlg, "Export").isEnabled());
        Gui.Press(dlg, "Export");
        Gui.Choose(out);
        Gui.Message("SeisX 3D export complete");

        ByteBuffer b = TestSegy.Bytes(out);
        assertEquals(3600 + 15 * (240 + 200), b.capacity());
        assertEquals(91, b.get(3600 - 400 + 398));                             // SeisX 3 marker, byte 399
        for (int t = 1; t <= 15; t++)
        {
            int h = 3600 + (t - 1) * 440;
            assertEquals(100 + (t - 1) / 5, b.getInt(h + 8));
            assertEquals(200 + (t - 1) % 5, b.getInt(h + 12));
            assertEquals(500000 + 25 * ((t - 1) % 5), b.getFloat(h + 80), 0.1);
        }
        assertEquals(0f, b.getFloat(3600 + 2 * 440 + 240 + 40));               // the filled gap, xline 202
        assertEquals(Cube3D.Ibm(sgy, 3, 10, 50), b.getFloat(3600 + 3 * 440 + 240 + 40), 0.01);   // xline 203

        ByteBuffer indx = TestSegy.Bytes(Dir.resolve("sx").resolve("cube.indx").toFile());
        int[] expect = {0, 100, 200, 5, 5, 101, 200, 5, 10, 102, 200, 5};
        for (int i = 0; i < expect.length; i++) assertEquals(expect[i], indx.getInt(4 * i), "indx word " + i);
        assertEquals("PHOTON INDEX", new String(indx.array(), 48, 12, "US-ASCII"));
    }
}

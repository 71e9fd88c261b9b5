package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StatePlaneTest
{
    @TempDir Path Dir;

    // the NADCON grids are looked for in the working folder (user.dir, the project folder when Maven runs the tests)
    static final File LAS = new File(System.getProperty("user.dir"), "conus.las");
    static final File LOS = new File(System.getProperty("user.dir"), "conus.los");

    @AfterEach void Close() throws Exception
    {
        Gui.CloseAll();
        // The grids are written into the working folder rather than the temp folder, so they are
        // removed after every test. Otherwise a later test would find them.
        LAS.delete();
        LOS.delete();
    }

    // 30.5N 100W on NAD27 is X 2104979, Y 303229 (US survey feet) in NAD27 / Texas Central
    static final int X27 = 2104979, Y27 = 303229;

    // tiny NADCON grid (little-endian): 24 columns from 101W by 0.25 degrees, 3 rows from 30N by 0.5
    // degrees, the same shift in every node (arc-seconds)
    static void Nadcon(File f, float shift) throws Exception
    {
        // Each record is one 4-byte value plus nc floats: (24 + 1) * 4 = 100 bytes. The header
        // takes the first record, so the file is (3 + 1) * 100 = 400 bytes.
        int nc = 24, nr = 3, reclen = (nc + 1) * 4;
        ByteBuffer b = ByteBuffer.allocate((nr + 1) * reclen).order(ByteOrder.LITTLE_ENDIAN);
        // 56 + 8 = 64 bytes of text. With 3 ints and 5 floats the header fills 96 of its 100
        // bytes, and the rest stays zero.
        b.put(String.format("%-56s%-8s", "NADCON TEST GRID", "NADCON").getBytes("US-ASCII"));
        // The grid covers 101W to 95.25W and 30N to 31N, so 30.5N 100W lies inside it.
        b.putInt(nc).putInt(nr).putInt(1).putFloat(-101f).putFloat(0.25f).putFloat(30f).putFloat(0.5f).putFloat(0f);
        for (int r = 0; r < nr; r++)
        {
            // Every row starts on a record boundary; the first row starts after the header record.
            b.position((r + 1) * reclen);
            b.putInt(r + 1);
            for (int c = 0; c < nc; c++) b.putFloat(shift);
        }
        Files.write(f.toPath(), b.array());
    }

    // converts the file's X/Y from one coordinate system of WellKnownText.txt to another
    static void Convert(File sgy, String from, String to) throws Exception
    {
        Window dlg = XyOperationsTest.XyOperation(sgy, "Convert U.S. State Plane Coordinates", "Convert U.S. State Plane Coordinates");
        JList<?> source = Gui.All(dlg, JList.class).get(0), dest = Gui.All(dlg, JList.class).get(1);
        // The lists are changed on the event thread. A name not found in a list leaves nothing
        // selected, so the asserts catch a misspelled system.
        Gui.Edt(() -> { source.setSelectedValue(from, true); dest.setSelectedValue(to, true); });
        assertEquals(from, source.getSelectedValue());
        assertEquals(to, dest.getSelectedValue());
        Gui.Press(dlg, "Convert");
    }

    @Test void StatePlaneFeetToUtm() throws Exception
    {
        // the same point is E 404035.1, N 3374434.5 in NAD27 UTM zone 14N (Snyder's formulas and Apache SIS agree)
        File sgy = XyOperationsTest.Sgy(Dir, 3, X27, Y27);
        Convert(sgy, "NAD27 / Texas Central (US survey foot)", "NAD27 / UTM zone 14N");
        assertEquals("State plane conversion complete", Gui.Message());
        for (int t = 1; t <= 3; t++)
        {
            // X/Y are stored as 32-bit integers, so the result can only come within about 1 of the
            // exact value.
            assertEquals(404035.1, XyOperationsTest.X(sgy, t), 1.0);
            assertEquals(3374434.5, XyOperationsTest.Y(sgy, t), 1.0);
        }
    }

    @Test void Nad27To83ThroughNadconGrid() throws Exception
    {
        // with the grid's +0.60" latitude and 0.90" (positive west) longitude shifts the point is
        // E 731973.0, N 3092446.1 metres in NAD83 / Texas Central
        Nadcon(LAS, 0.60f);
        Nadcon(LOS, 0.90f);
        File sgy = XyOperationsTest.Sgy(Dir, 3, X27, Y27);
        Convert(sgy, "NAD27 / Texas Central (US survey foot)", "NAD83 / Texas Central");
        assertEquals("State plane conversion complete", Gui.Message());
        for (int t = 1; t <= 3; t++)
        {
            assertEquals(731973.0, XyOperationsTest.X(sgy, t), 1.0);
            assertEquals(3092446.1, XyOperationsTest.Y(sgy, t), 1.0);
        }
    }
}

package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NadShiftTest
{
    @TempDir Path Dir;

    // the NADCON grids of the U.S. option, looked for in the program's folder (target/ in the tests)
    static final File LAS = new File("target", "conus.las").getAbsoluteFile(), LOS = new File("target", "conus.los").getAbsoluteFile();

    /**
     * The U.S. grids are deleted after each test, so a later test never finds them in the
     * program's folder.
     */
    @AfterEach void Close() throws Exception
    {
        Gui.CloseAll();
        LAS.delete();
        LOS.delete();
    }

    // a tiny NTv2 file (big-endian): one 3 x 3 node grid over 50-52N, 113-115W (1 degree steps) with
    // the constant NAD27 -> NAD83 shift of +0.30" in latitude and +3.50" in longitude (positive west)
    static File Ntv2(Path dir) throws Exception
    {
        // 11 header and 11 subgrid records of 16 bytes, 9 nodes of four floats and a 16-byte END
        // make 512 bytes. ByteBuffer writes big-endian by default.
        ByteBuffer b = ByteBuffer.allocate(11 * 16 + 11 * 16 + 9 * 16 + 16);
        Rec(b, "NUM_OREC", 11); Rec(b, "NUM_SREC", 11); Rec(b, "NUM_FILE", 1);
        Rec(b, "GS_TYPE ", "SECONDS "); Rec(b, "VERSION ", "NTv2.0  ");
        Rec(b, "SYSTEM_F", "NAD27   "); Rec(b, "SYSTEM_T", "NAD83   ");
        Rec(b, "MAJOR_F ", 6378206.4); Rec(b, "MINOR_F ", 6356583.8);
        Rec(b, "MAJOR_T ", 6378137.0); Rec(b, "MINOR_T ", 6356752.314);
        Rec(b, "SUB_NAME", "ALBERTA "); Rec(b, "PARENT  ", "NONE    ");
        Rec(b, "CREATED ", "20261210"); Rec(b, "UPDATED ", "20261210");
        Rec(b, "S_LAT   ", 50 * 3600.0); Rec(b, "N_LAT   ", 52 * 3600.0);
        Rec(b, "E_LONG  ", 113 * 3600.0); Rec(b, "W_LONG  ", 115 * 3600.0);
        Rec(b, "LAT_INC ", 3600.0); Rec(b, "LONG_INC", 3600.0); Rec(b, "GS_COUNT", 9);
        // Each node holds the latitude shift, the longitude shift and their two accuracies, the
        // same at every node.
        for (int n = 0; n < 9; n++) b.putFloat(0.30f).putFloat(3.50f).putFloat(0.05f).putFloat(0.05f);
        Rec(b, "END     ", 0);
        File f = dir.resolve("NTV2_0.GSB").toFile();
        Files.write(f.toPath(), b.array());
        return f;
    }

    /**
     * One 16-byte record: an 8-character name, then an 8-byte value. An Integer is padded with
     * four zero bytes, and a String must be 8 characters or every later record shifts.
     */
    static void Rec(ByteBuffer b, String name, Object value)
    {
        b.put(name.getBytes(StandardCharsets.US_ASCII));
        if (value instanceof Integer) b.putInt((Integer) value).putInt(0);
        else if (value instanceof Double) b.putDouble((Double) value);
        else b.put(((String) value).getBytes(StandardCharsets.US_ASCII));
    }

    // NAD27 -> NAD83 in UTM zone 11N (the dialog's default zone), Canada, through the NTv2 grid the user browses to
    static Window Nad27To83(File sgy, File grid) throws Exception
    {
        Window dlg = XyOperationsTest.XyOperation(sgy, "Convert XYs from NAD27 to NAD83", "NAD Conversion of Trace Header XYs");
        // Canada must be chosen before Convert.
        JRadioButton canada = Gui.Find(dlg, JRadioButton.class, b -> b.getText().equals("Canada"));
        Gui.Edt(canada::doClick);
        Gui.Press(dlg, "Convert");
        Gui.Choose(grid);   // no NTV2_0.GSB in the program's folder: the program asks for it
        return dlg;
    }

    @Test void Nad27To83ThroughNtv2Grid() throws Exception
    {
        // 51N 114W (Calgary) on NAD27 (Clarke 1866) is E 710495.9, N 5653890.7 in UTM zone 11N; shifted by
        // the grid it is E 710420.4, N 5654116.0 in NAD83 (GRS 1980) UTM zone 11N (both by Apache SIS)
        File sgy = XyOperationsTest.Sgy(Dir, 3, 710496, 5653891);
        Nad27To83(sgy, Ntv2(Dir));
        assertEquals("XYs NAD conversion complete", Gui.Message());
        for (int t = 1; t <= 3; t++)
        {
            // Compared within 1.0 of the values worked out above.
            assertEquals(710420.4, XyOperationsTest.X(sgy, t), 1.0);
            assertEquals(5654116.0, XyOperationsTest.Y(sgy, t), 1.0);
        }

        // Continental U.S.: 30.5N 100W, E 404035, N 3374434 in NAD27 UTM zone 14N, shifted by the NADCON grid
        // of StatePlaneTest (+0.60" latitude, 0.90" positive west) is E 404013, N 3374634 in NAD83
        Gui.CloseAll();
        StatePlaneTest.Nadcon(LAS, 0.60f);
        StatePlaneTest.Nadcon(LOS, 0.90f);
        File us = XyOperationsTest.Sgy(Files.createDirectory(Dir.resolve("us")), 3, 404035, 3374434);
        Window dlg = XyOperationsTest.XyOperation(us, "Convert XYs from NAD27 to NAD83", "NAD Conversion of Trace Header XYs");
        JRadioButton conus = Gui.Find(dlg, JRadioButton.class, b -> b.getText().equals("Continental U.S."));
        Gui.Edt(conus::doClick);
        // The zone list is the only combo box with more than 10 items.
        JComboBox<?> zone = Gui.Find(dlg, JComboBox.class, c -> c.getItemCount() > 10);
        Gui.Edt(() -> zone.setSelectedIndex(13));   // zone 14N
        // Read before converting. Row 3 gives the trace, then the NAD27 X and Y, then the NAD83 X
        // and Y.
        String preview = XyOperationsTest.Preview(dlg, "NAD conversion preview");
        assertTrue(preview.endsWith("     3     404035.0   3374434.0    404013.1   3374634.8\n"), preview);
        Gui.Press(dlg, "Convert");
        assertEquals("XYs NAD conversion complete", Gui.Message());
        assertEquals(404013, XyOperationsTest.X(us, 3), 1.0);
        assertEquals(3374634, XyOperationsTest.Y(us, 3), 1.0);
    }

    @Test void PointOutsideNtv2GridIsRefused() throws Exception
    {
        // Nothing is written after a refusal, so the headers must keep their exact values.
        File sgy = XyOperationsTest.Sgy(Dir, 3, 701313, 5876264);   // 53N 114W, north of the grid
        Nad27To83(sgy, Ntv2(Dir));
        // The refusal comes first, then the cancel notice, each dismissed in turn.
        assertEquals("Coordinates not within NTV2 grid", Gui.Message());
        assertEquals("XYs NAD conversion cancelled", Gui.Message());
        for (int t = 1; t <= 3; t++)
        {
            assertEquals(701313, XyOperationsTest.X(sgy, t));
            assertEquals(5876264, XyOperationsTest.Y(sgy, t));
        }
    }
}

/*
 * JUnit tests of bulk export of selected 3D volumes to SeisX files with index files. Export opens
 * the two input volumes in the main window, runs the bulk export menu entry and types the output
 * folder; each test then waits for the expected messages and checks the bytes of the .STK.0.sgy
 * and .STK.0.indx files written. Output names are the input name up to its first dot.
 */
package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Path;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BulkExportSeisx3DTest
{
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    // both files opened and bulk exported to the folder sx, which is returned
    File Export(File a, File b) throws Exception
    {
        File outDir = Dir.resolve("sx").toFile();
        outDir.mkdir();
        ObvaLix_2 w = Gui.Start(a.getPath(), b.getPath());
        Gui.Menu(w, "Bulk export selected 3Ds to SeisX / SeisWare format with indx files");
        java.awt.Window dlg = Gui.Window("BulkExportSeisx3D");
        // The output folder goes into the dialog's last text component.
        Gui.Text(dlg, Gui.All(dlg, JTextComponent.class).size() - 1, outDir.getPath());
        Gui.Press(dlg, "Export");
        return outDir;
    }

    @Test void BothSelected3DsToSeisxWithIndxFiles() throws Exception
    {
        File a = Cube3D.Write(Dir.resolve("cubeA.sgy").toFile(), 3, 4, 0);
        File b = Cube3D.Write(Dir.resolve("cubeB.sgy").toFile(), 2, 5, 0);
        File outDir = Export(a, b);
        Gui.Message("SeisX 3D export complete");

        int[][] cubes = {{3, 4}, {2, 5}};
        String[] names = {"cubeA", "cubeB"};
        for (int c = 0; c < 2; c++)
        {
            int ninl = cubes[c][0], nxl = cubes[c][1], ntr = ninl * nxl;
            ByteBuffer s = TestSegy.Bytes(new File(outDir, names[c] + ".STK.0.sgy"));
            // Each output trace takes 440 bytes, a 240-byte header and 200 bytes of samples, after
            // 3600 bytes of file headers; cube A's 12 traces give 3600 + 5280 = 8880 bytes.
            assertEquals(3600 + ntr * 440, s.capacity());
            assertEquals(92, s.get(3598));                                     // SeisX 4 marker, byte 399
            for (int t = 1; t <= ntr; t++)
            {
                int h = 3600 + (t - 1) * 440;
                // Trace t has inline 100 + (t - 1) / nxl at offset 8 and xline 200 + (t - 1) % nxl
                // at offset 12, and its float Y at offset 84 steps 25 per inline; in cube B trace
                // 7 is inline 101, xline 201.
                assertEquals(100 + (t - 1) / nxl, s.getInt(h + 8));
                assertEquals(200 + (t - 1) % nxl, s.getInt(h + 12));
                assertEquals(6000000 + 25 * ((t - 1) / nxl), s.getFloat(h + 84), 0.1);
            }
            File in = c == 0 ? a : b;
            // The float 40 bytes into the last trace's samples must equal the value Cube3D.Ibm
            // gives for the input file.
            assertEquals(Cube3D.Ibm(in, ntr, 10, 50), s.getFloat(3600 + (ntr - 1) * 440 + 240 + 40), 0.01);
            ByteBuffer indx = TestSegy.Bytes(new File(outDir, names[c] + ".STK.0.indx"));
            // One 16-byte record per inline holds the 0-based first trace at offset 0, the inline
            // number at 4 and the xline count at 12; cube A's third record, at byte 32, holds 8,
            // 102 and 4.
            for (int i = 0; i < ninl; i++)
            {
                assertEquals(i * nxl, indx.getInt(16 * i));
                assertEquals(100 + i, indx.getInt(16 * i + 4));
                assertEquals(nxl, indx.getInt(16 * i + 12));
            }
        }
    }

    /**
     * A volume with a single inline or a single xline must still export all its traces.
     */
    @Test void SingleInlineAndSingleXlineVolumesExported() throws Exception
    {
        File a = Cube3D.Write(Dir.resolve("cubeA.sgy").toFile(), 1, 4, 0);
        File b = Cube3D.Write(Dir.resolve("cubeB.sgy").toFile(), 3, 1, 0);
        File outDir = Export(a, b);
        Gui.Message("SeisX 3D export complete");
        assertEquals(3600 + 4 * 440, new File(outDir, "cubeA.STK.0.sgy").length());
        assertEquals(3600 + 3 * 440, new File(outDir, "cubeB.STK.0.sgy").length());
    }

    @Test void SameOutputNameRefusedBeforeExport() throws Exception
    {
        File a = Cube3D.Write(Dir.resolve("cube.a.sgy").toFile(), 3, 4, 0);
        File b = Cube3D.Write(Dir.resolve("cube.b.sgy").toFile(), 2, 5, 0);
        File outDir = Export(a, b);                                            // both named "cube" up to the first dot
        Gui.Message("same output file name");
        // The clash is found before anything is written.
        assertEquals(0, outDir.list().length);
    }

    @Test void NotPaddedFileSkippedAndNextExported() throws Exception
    {
        File a = Cube3D.Write(Dir.resolve("cubeA.sgy").toFile(), 3, 5, 0);
        // Cube A should hold 15 traces of 440 bytes but is cut to 14, not a whole number of
        // 5-trace inlines.
        try (RandomAccessFile r = new RandomAccessFile(a, "rw")) { r.setLength(3600 + 14 * 440); }   // last trace missing
        File b = Cube3D.Write(Dir.resolve("cubeB.sgy").toFile(), 2, 5, 0);
        File outDir = Export(a, b);
        Gui.Message("does not appear to be padded correctly");
        Gui.Message("SeisX 3D export complete");

        // The short volume is skipped with no output and the export carries on with cube B.
        assertFalse(new File(outDir, "cubeA.STK.0.sgy").exists());
        ByteBuffer s = TestSegy.Bytes(new File(outDir, "cubeB.STK.0.sgy"));
        assertEquals(3600 + 10 * 440, s.capacity());
        assertEquals(101, s.getInt(3600 + 9 * 440 + 8));                       // last trace: inline 101, xline 204
        assertEquals(204, s.getInt(3600 + 9 * 440 + 12));
    }
}

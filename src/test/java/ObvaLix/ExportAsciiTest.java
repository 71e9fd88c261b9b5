/*
 * Runs the Export menu jobs that write text or shape files, and compares their output line by line
 * or byte by byte. Select, Field and Cube come from ExportGui. Field picks a dialog text field by
 * a test on its current text, such as the default "2" or an empty box, and sets a new value. Each
 * test starts the program on generated lines or a cube, opens a job from the menu, presses Export
 * or OK, chooses the output file when asked, and checks the result message first. Refusal tests
 * check only the message, and in two cases that no file was written.
 */
package ObvaLix;

import static ObvaLix.ExportGui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.linuxense.javadbf.DBFReader;

class ExportAsciiTest
{//---- Export menu jobs writing text files: XYs, P1/90, header values, 3D bins (and shape file), EBCDIC, samples ----
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    File Line(String name, int ntraces) throws Exception
    {
        // Each line is written by TestSegy.Line2D into the temp folder under the given name.
        return TestSegy.Line2D(Dir.resolve(name).toFile(), ntraces);
    }

    @Test void XysToCsvFile() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 3).getPath());
        Gui.Menu(w, "Export XYs to ASCII File");
        Window d = Gui.Window("Export XY Locations");
        Select(d, "Ln,SP,X,Y");
        File out = Dir.resolve("xys.csv").toFile();
        Gui.Press(d, "Export");
        Gui.Choose(out);
        assertTrue(Gui.Message().startsWith("Survey export complete"));
        // Three decimals of 2 come from the default field value.
        assertEquals(List.of("line1,101,500025.00,6000010.00", "line1,102,500050.00,6000020.00",
                "line1,103,500075.00,6000030.00"), Files.readAllLines(out.toPath()));
    }

    @Test void XysWithBadDecimalsIsRefused() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 3).getPath());
        Gui.Menu(w, "Export XYs to ASCII File");
        Window d = Gui.Window("Export XY Locations");
        Select(d, "Ln,SP,X,Y");
        // The decimals field still holds its default "2" and is given a word instead.
        Field(d, "2"::equals, "two");
        Gui.Press(d, "Export");
        assertEquals("Number of decimals is invalid ", Gui.Message());
    }

    @Test void XysToP190File() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 2).getPath());
        Gui.Menu(w, "Export XYs to P1/90 formatted File");
        Window d = Gui.Window("Export P1/90 File");
        // The Z byte is the only empty field; filling it with 41 lets the export run.
        Field(d, String::isEmpty, "41");          // Z (elevation) byte
        File out = Dir.resolve("line1.p190").toFile();
        Gui.Press(d, "Export");
        Gui.Choose(out);
        assertEquals("P1/90 Export Complete", Gui.Message());
        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals(2, lines.size());
        // The shotpoint 101 is written as 101000, after the line name padded to a fixed width.
        assertTrue(lines.get(0).startsWith("Sline1             101000"), lines.get(0));
        assertTrue(lines.get(1).endsWith(" 500050.06000020.0   0.0  0000000"), lines.get(1));
        // Latitude ends in N and longitude in W here, while the southern zone in the next test
        // gives S.
        assertTrue(lines.get(1).matches("Sline1 +102000\\d+\\.\\d\\dN +\\d+\\.\\d\\dW.*"), lines.get(1));
    }

    @Test void XysToP190FileSouthOfEquator() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 2).getPath());
        Gui.Menu(w, "Export XYs to P1/90 formatted File");
        Window d = Gui.Window("Export P1/90 File");
        Field(d, String::isEmpty, "41");
        Select(d, "Zone 1 South. Cmrd -177, -180 to -174 degrees");
        File out = Dir.resolve("line1.p190").toFile();
        Gui.Press(d, "Export");
        Gui.Choose(out);
        assertEquals("P1/90 Export Complete", Gui.Message());
        for (String l : Files.readAllLines(out.toPath()))
            assertTrue(l.matches("Sline1 +10[12]000\\d+\\.\\d\\dS *\\d+\\.\\d\\dW.*"), l);
    }

    @Test void HeaderValuesToAscii() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 3).getPath());
        Gui.Menu(w, "Export header values to ASCII");
        Window d = Gui.Window("UserASCII");
        Gui.Press(d, "Add Field");
        Window add = Gui.Window("Select a byte location");
        // The radio buttons and the Add button are clicked on the event thread. The first Add puts
        // in the file's line name, then two trace bytes follow.
        Gui.Edt(() -> Gui.Find(add, JRadioButton.class, b -> b.getText().startsWith("Add File")).doClick());
        Gui.Edt(() -> Gui.Button(add, "Add").doClick());
        Gui.Edt(() -> Gui.Find(add, JRadioButton.class, b -> b.getText().startsWith("Add Trace")).doClick());
        Field(add, String::isEmpty, "21");        // CDP, 32 bit integer
        Gui.Edt(() -> Gui.Button(add, "Add").doClick());
        // The byte field now shows 21 and is changed to 81 for X.
        Field(add, "21"::equals, "81");           // X
        Gui.Edt(() -> Gui.Button(add, "Add").doClick());
        Gui.Press(add, "Close");
        File out = Dir.resolve("user.txt").toFile();
        Gui.Press(d, "Export");
        Gui.Choose(out);
        assertEquals("User Export Finished", Gui.Message());
        // Each row holds the line name, the CDP and the X.
        assertEquals(List.of("line1,1001,500025", "line1,1002,500050", "line1,1003,500075"),
                Files.readAllLines(out.toPath()));
    }

    @Test void HeaderValuesWithoutFieldsIsRefused() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 3).getPath());
        Gui.Menu(w, "Export header values to ASCII");
        Gui.Press(Gui.Window("UserASCII"), "Export");
        assertEquals("No Export items defined", Gui.Message());
    }

    @Test void BinsToSegp1AndShapeFile() throws Exception
    {
        File cube = Cube(Dir.resolve("cube.sgy").toFile());
        ObvaLix_2 w = Gui.Start(cube.getPath());
        Gui.Menu(w, "Export 3D bin locations to ASCII");
        Window d = Gui.Window("Export 3D Bin Locations");
        File seg = Dir.resolve("bins.seg").toFile();
        Gui.Press(d, "Export");
        Gui.Choose(seg);
        assertTrue(Gui.Message().startsWith("3D bins export complete"));
        List<String> lines = Files.readAllLines(seg.toPath());
        assertTrue(lines.contains("  Line    12  Trace   103          X: 500075   Y: 6000050"), lines.toString());
        // Bin rows are recognised by the number columns followed by a latitude ending in N.
        List<String> bins = lines.stream().filter(l -> l.matches(" \\d+ +\\d+ +\\d+N.*")).toList();
        assertEquals(12, bins.size());
        assertTrue(bins.get(11).matches(" 12 {19}103 54\\d{6}N11\\d{7}W 500075060000500"), bins.get(11));  // X*10, Y*10

        Select(d, "ESRI Shapefile");
        File shp = Dir.resolve("bins.shp").toFile();
        Gui.Press(d, "Export");
        Gui.Choose(shp);
        assertTrue(Gui.Message().startsWith("3D bins export complete"));
        ByteBuffer b = TestSegy.Bytes(shp);
        // The file code 9994 and the two length fields are big-endian, as the shapefile header
        // requires.
        assertEquals(9994, b.getInt(0));
        assertEquals(shp.length() / 2, b.getInt(24));           // file length in words
        assertEquals(1, b.getInt(100));                          // record number of the one polygon
        assertEquals((shp.length() - 108) / 2, b.getInt(104));   // record content length in words, without its header
        // From offset 32 on, the shape type, box and points are little-endian.
        b.order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(5, b.getInt(32));                           // polygon shape type
        assertEquals(7, b.getInt(148));                          // outline: 0,3,7,11,8,4,0
        // The 100-byte header, 8-byte record header, 44-byte polygon header and one 4-byte part
        // index make 156 bytes, then 7 points of 16 bytes each.
        assertEquals(156 + 16 * 7, shp.length());
        assertEquals(500000.0, b.getDouble(36));                 // min X
        assertEquals(6000050.0, b.getDouble(60));                // max Y
        // The .shx holds the 100-byte header plus one 8-byte index record.
        assertEquals(108, Dir.resolve("bins.shx").toFile().length());   // header and one record
        assertEquals((shp.length() - 108) / 2, TestSegy.Bytes(Dir.resolve("bins.shx").toFile()).getInt(104));
        try (FileInputStream in = new FileInputStream(Dir.resolve("bins.dbf").toFile()))
        {
            DBFReader dbf = new DBFReader(in);
            assertEquals(1, dbf.getRecordCount());
            Object[] row = dbf.nextRecord();
            assertEquals("cube", row[3].toString().trim());
            // Columns 4 to 7 of the single record hold 10, 12, 100 and 103, the line and trace
            // ranges.
            assertEquals(List.of(10, 12, 100, 103), List.of(((Number) row[4]).intValue(), ((Number) row[5]).intValue(),
                    ((Number) row[6]).intValue(), ((Number) row[7]).intValue()));
        }
        assertTrue(Files.readString(Dir.resolve("bins.prj")).contains("PROJCS"));
    }

    @Test void BinsToLongShapeFileNameIsRefused() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Cube(Dir.resolve("cube.sgy").toFile()).getPath());
        Gui.Menu(w, "Export 3D bin locations to ASCII");
        Window d = Gui.Window("Export 3D Bin Locations");
        Select(d, "ESRI Shapefile");
        Gui.Press(d, "Export");
        Gui.Choose(Dir.resolve("cubebins1.shp").toFile());
        assertTrue(Gui.Message().startsWith("Shape files cannot be longer than 8 characters"));
        // "cubebins1" has nine characters; after the refusal no .shp exists.
        assertFalse(Dir.resolve("cubebins1.shp").toFile().exists());
    }

    @Test void EbcdicHeaderToAscii() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 2).getPath());
        Gui.Menu(w, "Export EBCDIC header to ASCII");
        // The prompt is answered before the export dialog appears.
        assertEquals("Header is", Gui.Answer("EBCDIC"));
        Window d = Gui.Window("Export EBCDIC header to ASCII file");
        File outdir = Files.createDirectory(Dir.resolve("text")).toFile();
        // The output folder field is the one whose text starts with the file separator.
        Field(d, t -> t.startsWith(File.separator), outdir.getPath());
        Gui.Press(d, "OK");
        assertEquals("EBCDIC header export complete", Gui.Message());
        List<String> lines = Files.readAllLines(outdir.toPath().resolve("line1.txt"));
        assertEquals(40, lines.size());
        // Each of the 40 lines is padded to 80 characters.
        assertEquals(String.format("%-80s", "C 1 TEST LINE line1.sgy CARD 1"), lines.get(0));
        assertEquals(String.format("%-80s", "C40 TEST LINE line1.sgy CARD 40"), lines.get(39));
    }

    @Test void EbcdicHeadersToSameNameAreRefused() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 2).getPath(), Line("line1.segy", 2).getPath());
        Gui.Menu(w, "Export EBCDIC header to ASCII");
        Gui.Answer("EBCDIC");
        Gui.Press(Gui.Window("Export EBCDIC header to ASCII file"), "OK");
        // line1.sgy and line1.segy would both write line1.txt, so the job is refused.
        assertTrue(Gui.Message().startsWith("Duplicate output filenames in list."));
    }

    @Test void TimeAndSampleValuesToText() throws Exception
    {
        File sgy = TestSegy.Write(Dir.resolve("line1.sgy").toFile(), 3, 50, 2000, TestSegy.INT32, TestSegy.LINE2D,
                (t, s) -> 100 * t + s);
        ObvaLix_2 w = Gui.Start(sgy.getPath());
        Gui.Menu(w, "Export time and sample values to text file");
        Window d = Gui.Window("Export Samples to Text file");
        // Traces 2 to 3 replace the default 1 to 3, and times 0 to 6 ms replace 0 to 100.
        Field(d, "1-3"::equals, "2-3");
        Field(d, "0-100"::equals, "0-6");
        File out = Dir.resolve("samples.txt").toFile();
        Field(d, String::isEmpty, out.getPath());
        Gui.Press(d, "Export");
        assertEquals("Sample export complete", Gui.Message());
        // Rows hold line, shotpoint, X, Y, time and value. Only times 2, 4 and 6 appear, carrying
        // 100 * t + 0 to 2.
        assertEquals(List.of("line1,102000,500050,6000020,2,200", "line1,102000,500050,6000020,4,201",
                "line1,102000,500050,6000020,6,202", "line1,103000,500075,6000030,2,300",
                "line1,103000,500075,6000030,4,301", "line1,103000,500075,6000030,6,302"),
                Files.readAllLines(out.toPath()));
    }

    @Test void SampleValuesOfSecondFileOnlyToText() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 3).getPath(), Line("line2.sgy", 3).getPath());
        Gui.Menu(w, "Export time and sample values to text file");
        Window d = Gui.Window("Export Samples to Text file");
        // Each file row has an untitled Export check box, and the first one found belongs to
        // line1.
        JCheckBox first = Gui.Find(d, JCheckBox.class, b -> b.getText().isEmpty());      // line1's Export box
        Gui.Edt(() -> first.setSelected(false));
        File out = Dir.resolve("samples.txt").toFile();
        Field(d, String::isEmpty, out.getPath());
        Gui.Press(d, "Export");
        assertEquals("Sample export complete", Gui.Message());
        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals(150, lines.size());      // 3 traces of 50 samples
        assertTrue(lines.stream().allMatch(l -> l.startsWith("line2,")), lines.get(0));
    }

    @Test void SampleValuesOfTracesOutsideFileAreRefused() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 3).getPath());
        Gui.Menu(w, "Export time and sample values to text file");
        Window d = Gui.Window("Export Samples to Text file");
        // Traces 1 to 5 are asked for on a three-trace file, so trace 4 is the first one missing.
        Field(d, "1-3"::equals, "1-5");
        Field(d, String::isEmpty, Dir.resolve("samples.txt").toString());
        Gui.Press(d, "Export");
        assertTrue(Gui.Message().startsWith("Trace 4 does not exist on input SEGY file"));
    }
}

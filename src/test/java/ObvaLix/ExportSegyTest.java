/*
 * Runs the program's Export menu jobs end to end through their Swing dialogs and checks the SEG-Y
 * bytes they write. Each test writes small inputs into a fresh temporary directory, starts the
 * program on them and fills the job's dialog fields through the ExportGui and Gui helpers. It then
 * presses the dialog's button and reads back the file sizes, header fields and sample values.
 * Inputs use the RAMP samples, so the expected value of any output sample can be worked out from
 * its trace and sample index. Gui.Message is read once for each message expected, in the order the
 * job shows them.
 */
package ObvaLix;

import static ObvaLix.ExportGui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportSegyTest
{//---- Export menu jobs writing SEG-Y files: export, bulk, merge, pad/truncate, SeisX both ways, stripes ----
    /**
     * JUnit injects a new directory for each test, so every input and output file of one test is
     * kept apart from the others.
     */
    @TempDir Path Dir;

    /**
     * JUnit runs this after every test, even one whose assertion failed.
     */
    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    /**
     * Traces count from 1 and samples from 0, so trace 2, sample 29 holds 100*2+29+1 = 230. A
     * value gives away both its trace and its sample, which lets the tests check reordering,
     * cutting and padding.
     */
    static final TestSegy.Samples RAMP = (t, s) -> 100 * t + s + 1;

    /**
     * Makes a 2D line of ntraces IBM traces with 50 samples each, so every trace takes 240+50*4 =
     * 440 bytes after the 3600-byte file header.
     */
    File Line(String name, int ntraces) throws Exception
    {
        return TestSegy.Write(Dir.resolve(name).toFile(), ntraces, 50, 2000, TestSegy.IBM, TestSegy.LINE2D, RAMP);
    }

    /**
     * createDirectories does not fail on a directory that already exists, so asking twice for the
     * same name is allowed.
     */
    File Out(String name) throws Exception
    {
        return Files.createDirectories(Dir.resolve(name)).toFile();
    }

    // sample s (from 0) of trace t of a file of 4-byte samples, IBM or IEEE
    static float Sample(File f, int t, int nsamps, int s, boolean ibm) throws Exception
    {
        // The offset assumes every trace has nsamps samples. For example, trace 2, nsamps 50,
        // sample 0 gives 3600+440+240 = 4280.
        int i = TestSegy.Bytes(f).getInt(3600 + (t - 1) * (240 + 4 * nsamps) + 240 + 4 * s);
        // The same four bytes are read either as IBM floating point, through the conversion, or
        // directly as IEEE bits.
        return ibm ? TestSegy.IbmToIeee(i) : Float.intBitsToFloat(i);
    }

    @Test void SegyToSegyFile() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 5).getPath());
        Gui.Menu(w, "Export to SEGY file");
        Window d = Gui.Window("Export to SEGY");
        // Traces 1-5 are narrowed to 2-4. The field showing 100 is set to 60, which gives 30
        // samples of the 2 ms interval, as the length and the binary header count at byte 3220
        // confirm below.
        Field(d, "1-5"::equals, "2-4");
        Field(d, "100"::equals, "60");
        File out = Dir.resolve("part.sgy").toFile();
        Gui.Press(d, "Write File");
        Gui.Choose(out);
        assertEquals("SEGY export complete.", Gui.Message());
        assertEquals(3600 + 3 * (240 + 30 * 4), out.length());
        assertEquals(30, TestSegy.Bytes(out).getShort(3220));
        for (int t = 1; t <= 3; t++)
        {
            // The trace header is carried over, so output trace 1 still holds the sequence number
            // 2 of input trace 2.
            assertEquals(t + 1, TestSegy.TraceInt(out, t, 30, 4, 1));
            // Sample 29 of output trace t comes from input trace t+1: 100*(t+1)+29+1.
            assertEquals(100 * (t + 1) + 30, Sample(out, t, 30, 29, true));
        }
        // The 3200-byte text header is copied unchanged from the input.
        assertEquals(TestSegy.Ebcdic(Dir.resolve("line1.sgy").toFile()), TestSegy.Ebcdic(out));
    }

    @Test void SegyRangeOutsideFileIsRefused() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 5).getPath());
        Gui.Menu(w, "Export to SEGY file");
        Window d = Gui.Window("Export to SEGY");
        // Trace 9 is past the five traces in the file, and the job refuses the range rather than
        // writing a shorter file.
        Field(d, "1-5"::equals, "1-9");
        Gui.Press(d, "Write File");
        Gui.Choose(Dir.resolve("part.sgy").toFile());
        assertTrue(Gui.Message().startsWith("Trace 9 does not exist on input SEGY file"));
    }

    @Test void ClosedOverwriteQuestionKeepsExistingFile() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 5).getPath());
        File out = Dir.resolve("part.sgy").toFile();
        byte[] keep = "keep these bytes".getBytes();
        Files.write(out.toPath(), keep);
        Gui.Menu(w, "Export to SEGY file");
        Gui.Press(Gui.Window("Export to SEGY"), "Write File");
        Gui.Choose(out);
        Window ask = Gui.Asking("Output File Already Exists");
        // The overwrite question is closed with the window's close event rather than a button, and
        // this counts as not overwriting.
        Gui.Edt(() -> ask.dispatchEvent(new WindowEvent(ask, WindowEvent.WINDOW_CLOSING)));
        Gui.Edt(() -> { });                                 // the Write File press has returned
        assertArrayEquals(keep, Files.readAllBytes(out.toPath()));
    }

    @Test void BulkSegyExport() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 5).getPath(), Line("line2.sgy", 4).getPath());
        Gui.Menu(w, "Bulk SEGY export");
        Window d = With("Browse");
        File out = Out("bulk");
        // The output folder field is found by its text ending in the separator plus Export. The
        // range field, showing 1-4, is set to run backwards.
        Field(d, t -> t.endsWith(File.separator + "Export"), out.getPath());
        Field(d, "1-4"::equals, "3-1");
        Gui.Press(d, "OK");
        assertEquals("Bulk SEGY export complete.", Gui.Message());
        File one = new File(out, "line1.sgy"), two = new File(out, "line2.sgy");
        // line1 comes out as a full copy at its input length, while the 3-1 range is applied to
        // line2 only.
        assertEquals(Dir.resolve("line1.sgy").toFile().length(), one.length());
        assertEquals(3600 + 3 * (240 + 50 * 4), two.length());
        for (int t = 1; t <= 3; t++)
        {
            // Output trace t is input trace 4-t, so the traces come in the order 3, 2, 1.
            assertEquals(4 - t, TestSegy.TraceInt(two, t, 50, 4, 1));
            assertEquals(100 * (4 - t) + 1, Sample(two, t, 50, 0, true));
        }
        assertEquals(5, TestSegy.TraceInt(one, 5, 50, 4, 1));
    }

    @Test void BulkSegyExportOntoInputIsRefused() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 5).getPath());
        Gui.Menu(w, "Bulk SEGY export");
        Window d = With("Browse");
        // The output folder is the directory that holds the input, so the output name would be the
        // input file itself.
        Field(d, t -> t.endsWith(File.separator + "Export"), Dir.toString());
        Gui.Press(d, "OK");
        assertTrue(Gui.Message().startsWith("Input and output files the same."));
    }

    @Test void MergeSegyFiles() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 3).getPath(), Line("line2.sgy", 2).getPath());
        Gui.Menu(w, "Merge SEGY files into single file");
        Window d = Gui.Window("Merge Segy Files");
        File out = Dir.resolve("merged.sgy").toFile();
        // The only empty text field in the dialog is taken as the output file field.
        Field(d, String::isEmpty, out.getPath());
        Gui.Press(d, "Merge");
        assertEquals("Merge SEGY export complete.", Gui.Message());
        assertEquals(3600 + 5 * (240 + 50 * 4), out.length());
        // Traces are appended file after file, and their sequence numbers are kept rather than
        // renumbered.
        int[] seq = {1, 2, 3, 1, 2};
        for (int t = 1; t <= 5; t++)
        {
            assertEquals(seq[t - 1], TestSegy.TraceInt(out, t, 50, 4, 1));
            assertEquals(100 * seq[t - 1] + 50, Sample(out, t, 50, 49, true));
        }
    }

    @Test void MergeSubMillisecondFiles() throws Exception
    {
        // The same merge with a 500 sample interval, given in the same unit as the 2000 used by
        // Line, must still produce five traces.
        File one = TestSegy.Write(Dir.resolve("line1.sgy").toFile(), 3, 50, 500, TestSegy.IBM, TestSegy.LINE2D, RAMP);
        File two = TestSegy.Write(Dir.resolve("line2.sgy").toFile(), 2, 50, 500, TestSegy.IBM, TestSegy.LINE2D, RAMP);
        ObvaLix_2 w = Gui.Start(one.getPath(), two.getPath());
        Gui.Menu(w, "Merge SEGY files into single file");
        Window d = Gui.Window("Merge Segy Files");
        File out = Dir.resolve("merged.sgy").toFile();
        Field(d, String::isEmpty, out.getPath());
        Gui.Press(d, "Merge");
        assertEquals("Merge SEGY export complete.", Gui.Message());
        assertEquals(3600 + 5 * (240 + 50 * 4), out.length());
    }

    @Test void MergeOfOtherSampleRatesIsRefused() throws Exception
    {
        // This input has a 4000 interval against line1's 2000, so the merge stops with an error.
        File two = TestSegy.Write(Dir.resolve("line2.sgy").toFile(), 2, 50, 4000, TestSegy.IBM, TestSegy.LINE2D, RAMP);
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 3).getPath(), two.getPath());
        Gui.Menu(w, "Merge SEGY files into single file");
        Window d = Gui.Window("Merge Segy Files");
        Field(d, String::isEmpty, Dir.resolve("merged.sgy").toString());
        Gui.Press(d, "Merge");
        assertEquals("Error! Sample rate must be constant for all input files", Gui.Message());
    }

    @Test void SubsetWithinMapPolygon() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 5).getPath());
        Gui.Menu(w, "Draw selected 2D lines on map");
        Window set = With("DrawMap");
        Field(set, "1.0"::equals, "0.1");                   // map XY scalar
        Gui.Press(set, "DrawMap");
        File poly = Dir.resolve("poly.csv").toFile();       // around traces 2-4 (X 500050-500100, scaled 0.1)
        // Input trace n has X = 500000+25n, which is 50000+2.5n after scaling. Trace 1 at 50002.5
        // lies left of 50004 and trace 5 at 50012.5 lies right of 50011.
        Files.writeString(poly.toPath(), "50004,599900\n50011,599900\n50011,600100\n50004,600100\n");
        Gui.Press(With("Import Polygon file"), "Import Polygon file");
        Window imp = Gui.Window("Import polygon from file");
        // The combo box that holds the X,Y item sets the column order of the CSV.
        Select(imp, "X,Y");
        Field(imp, String::isEmpty, poly.getPath());
        Gui.Press(imp, "Ok");
        // The export is started only after the import dialog has closed.
        Gui.Until("polygon read", () -> !imp.isShowing());
        Gui.Menu(w, "Export 2D/3D subset within map polygon");
        Window d = Gui.Window("Export SEGY data within polygon");
        File out = Out("inside");
        Field(d, t -> t.endsWith("PolygonExport"), out.getPath());
        Gui.Press(d, "Export");
        assertTrue(Gui.Message().startsWith("Polygon SEGY export complete."));
        File f = new File(out, "line1.sgy");
        assertEquals(3600 + 3 * (240 + 50 * 4), f.length());
        for (int t = 1; t <= 3; t++)
        {
            assertEquals(t + 1, TestSegy.TraceInt(f, t, 50, 4, 1));
            // The X header is kept, so output trace t still has input trace t+1's X of
            // 500000+25*(t+1).
            assertEquals(500025 + 25 * (t + 1) - 25, TestSegy.TraceInt(f, t, 50, 4, 81));
            assertEquals(100 * (t + 1) + 1, Sample(f, t, 50, 0, true));
        }
    }

    @Test void SubsetWithoutMapIsRefused() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 5).getPath());
        Gui.Menu(w, "Export 2D/3D subset within map polygon");
        // Without the map step, the job is refused before any dialog opens.
        assertEquals("QdMap is not active.", Gui.Message());
    }

    // traces of 50, 40 and 60 IBM samples, the binary header saying 50
    File Variable(String name) throws Exception
    {
        // Only the 3600-byte file header of this one-trace line is reused, so its binary header
        // still says 50 samples.
        File f = Line(name, 1);
        int[] n = {50, 40, 60};
        // The sample space is (50+40+60)*4 = 600 bytes, for 3600+720+600 = 4920 bytes in all.
        ByteBuffer b = ByteBuffer.allocate(3600 + 3 * 240 + 150 * 4);
        b.put(Files.readAllBytes(f.toPath()), 0, 3600);
        for (int t = 1; t <= 3; t++)
        {
            ByteBuffer th = ByteBuffer.allocate(240);
            TestSegy.LINE2D.Set(t, th);
            // Bytes 1-4 hold the trace number, bytes 115-116 this trace's sample count, and bytes
            // 117-118 the 2000 interval.
            th.putInt(0, t).putShort(114, (short) n[t - 1]).putShort(116, (short) 2000);
            b.put(th.array());
            for (int s = 0; s < n[t - 1]; s++) b.putInt(TestSegy.IeeeToIbm((float) RAMP.Value(t, s)));
        }
        Files.write(f.toPath(), b.array());
        return f;
    }

    @Test void PadOrTruncateVariableTraces() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Variable("var1.sgy").getPath(), Variable("var2.sgy").getPath());
        Gui.Menu(w, "Pad or truncate variable length traces");
        Window d = Gui.Window("Set variable length traces to constant length");
        File out = Out("fixed");
        // The output folder field is the one whose text starts with the separator. The sample
        // count field, showing the binary header's 50, is set to 45.
        Field(d, t -> t.startsWith(File.separator), out.getPath());
        Field(d, "50"::equals, "45");
        Gui.Press(d, "OK");
        for (String name : new String[] {"var1.sgy", "var2.sgy"})
        {
            // One completion message is expected for each input, taken in list order.
            assertEquals("Variable trace to constant Nsamps complete", Gui.Message());
            File f = new File(out, name);
            // Waits until the file has its final length of three traces of 240+45*4 = 420 bytes
            // before reading it.
            Gui.Until(name, () -> f.length() == 3600 + 3 * (240 + 45 * 4));
            assertEquals(45, TestSegy.Bytes(f).getShort(3220));
            for (int t = 1; t <= 3; t++)
            {
                assertEquals(45, TestSegy.Bytes(f).getShort(3600 + (t - 1) * 420 + 114));
                // Sample 39 exists in all three inputs: 100*t+39+1.
                assertEquals(100 * t + 40, Sample(f, t, 45, 39, true));
            }
            // Trace 1 also loses samples, going from 50 down to 45, so its last kept sample is
            // 100+44+1 = 145.
            assertEquals(145, Sample(f, 1, 45, 44, true));
            assertEquals(0, Sample(f, 2, 45, 40, true));           // padded
            assertEquals(345, Sample(f, 3, 45, 44, true));          // truncated
        }
    }

    @Test void PadOrTruncateOverLongerFile() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Variable("var.sgy").getPath());
        File out = Out("fixed"), f = new File(out, "var.sgy");
        // An existing output of 100000 zero bytes, longer than the result, must not leave a tail
        // past the new end.
        Files.write(f.toPath(), new byte[100000]);
        Gui.Menu(w, "Pad or truncate variable length traces");
        Window d = Gui.Window("Set variable length traces to constant length");
        Field(d, t -> t.startsWith(File.separator), out.getPath());
        Field(d, "50"::equals, "45");
        Gui.Press(d, "OK");
        assertEquals("Variable trace to constant Nsamps complete", Gui.Message());
        assertEquals(3600 + 3 * (240 + 45 * 4), f.length());
    }

    @Test void FixVariableSamplesPerTrace() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Variable("var.sgy").getPath());
        Gui.Press(w, "FixSamples");
        // The question that mentions bytes 115-116 is answered OK, and the output file is chosen
        // next.
        Gui.Answer("bytes 115-116", "OK");
        File out = Dir.resolve("fixed.sgy").toFile();
        Gui.Choose(out);
        Gui.Edt(() -> { });                                 // the FixSamples press has returned
        assertEquals(3600 + 3 * (240 + 50 * 4), out.length());
        // All three traces come out with the binary header's 50 samples, so the trace stride is
        // 440.
        for (int t = 1; t <= 3; t++) assertEquals(50, TestSegy.Bytes(out).getShort(3600 + (t - 1) * 440 + 114));
    }

    @Test void PadOrTruncateOntoInputIsRefused() throws Exception
    {
        File in = Variable("var.sgy");
        ObvaLix_2 w = Gui.Start(in.getPath());
        Gui.Menu(w, "Pad or truncate variable length traces");
        Window d = Gui.Window("Set variable length traces to constant length");
        Field(d, t -> t.startsWith(File.separator), Dir.toString());
        Gui.Press(d, "OK");
        assertTrue(Gui.Message().startsWith("Attempting to write to input file."));
        // The input keeps its 4920 bytes after the refusal.
        assertEquals(3600 + 3 * 240 + 150 * 4, in.length());
    }

    @Test void ExportToSeisx() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 3).getPath());
        Gui.Menu(w, "Export selected files to SeisX / SeisWare format");
        Window d = Gui.Window("Export SeisX / SeisWare Parameters");
        File out = Out("seisx");
        Field(d, t -> t.startsWith(File.separator), out.getPath());
        Gui.Press(d, "OK");
        Gui.Press(Gui.Window("Seisx Files"), "OK");
        assertTrue(Gui.Message().startsWith("SeisX export complete."));
        // The output name adds .MIG.0 before the extension.
        File sx = new File(out, "line1.MIG.0.sgy");
        ByteBuffer b = TestSegy.Bytes(sx);
        assertEquals(3600 + 3 * (240 + 50 * 4), sx.length());
        assertEquals(0x5b, b.get(3598));                         // SeisX 3 flag
        // The format code is 1, yet the samples below are read as IEEE because of the 0x5b flag.
        assertEquals(1, b.getShort(3224));
        assertEquals("line1", new String(b.array(), 3500, 5));  // line name in binary bytes 301-331
        for (int t = 1; t <= 3; t++)
        {
            int th = 3600 + (t - 1) * 440;
            // The shot point, X and, as the next line shows, the trace data are stored as IEEE
            // floats rather than integers.
            assertEquals(100 + t, b.getFloat(th + 16));          // SP / 1000
            assertEquals(500000 + 25 * t, b.getFloat(th + 80));
            assertEquals(100 * t + 1, Sample(sx, t, 50, 0, false));
        }
    }

    @Test void SeisxExportToSameNamesIsRefused() throws Exception
    {
        // line1.sgy and line1.segy lead to the same output name. The message goes to assertTrue,
        // so a failure shows what was actually said.
        ObvaLix_2 w = Gui.Start(Line("line1.sgy", 3).getPath(), Line("line1.segy", 3).getPath());
        Gui.Menu(w, "Export selected files to SeisX / SeisWare format");
        Gui.Press(Gui.Window("Export SeisX / SeisWare Parameters"), "OK");
        Gui.Press(Gui.Window("Seisx Files"), "OK");
        String said = Gui.Message();
        assertTrue(said.startsWith("Duplicate output filenames in list."), said);
    }

    // a SeisX 3.x file: IEEE samples (format code 1 with flag 0x5b), SP, X and Y as IEEE floats
    File Seisx(String name) throws Exception
    {
        // Y is written too, so the conversion test can check byte 85.
        File f = TestSegy.Write(Dir.resolve(name).toFile(), 3, 50, 2000, TestSegy.IEEE, (t, th) ->
            th.putFloat(16, 100 + t).putFloat(80, 500000 + 25 * t).putFloat(84, 6000000 + 10 * t), RAMP);
        // RandomAccessFile writes big-endian, the same order that ByteBuffer reads by default.
        try (RandomAccessFile r = new RandomAccessFile(f, "rw"))
        {
            r.seek(3224); r.writeShort(1);
            r.seek(3598); r.writeByte(0x5b);
        }
        return f;
    }

    @Test void SeisxToCsegSegy() throws Exception
    {
        ObvaLix_2 w = Gui.Start(Seisx("sx.MIG.0.sgy").getPath());
        Gui.Menu(w, "Convert SeisX / SeisWare files to standard CSEG SEGY");
        Window d = Gui.Window("Seisx to Cseg Files");
        File out = Out("cseg");
        Field(d, t -> t.startsWith(File.separator), out.getPath());
        Gui.Press(d, "OK");
        assertTrue(Gui.Message().startsWith("SeisX to CSEG export complete."));
        // The conversion drops the .MIG.0 part from the input name.
        File f = new File(out, "sx.sgy");
        ByteBuffer b = TestSegy.Bytes(f);
        assertEquals(3600 + 3 * (240 + 50 * 4), f.length());
        // The flag is cleared, so the same format code 1 is now read as IBM below.
        assertEquals(0, b.get(3598));
        assertEquals(1, b.getShort(3224));
        for (int t = 1; t <= 3; t++)
        {
            // The float shot point becomes an integer times 1000, for example 101 becomes 101000
            // for trace 1.
            assertEquals((100 + t) * 1000, TestSegy.TraceInt(f, t, 50, 4, 17));
            assertEquals(500000 + 25 * t, TestSegy.TraceInt(f, t, 50, 4, 81));
            assertEquals(6000000 + 10 * t, TestSegy.TraceInt(f, t, 50, 4, 85));
            assertEquals(100 * t + 50, Sample(f, t, 50, 49, true));
        }
    }

    @Test void CsegOfNonSeisxFileIsRefused() throws Exception
    {
        File in = Line("line1.sgy", 3);
        ObvaLix_2 w = Gui.Start(in.getPath());
        Gui.Menu(w, "Convert SeisX / SeisWare files to standard CSEG SEGY");
        Window d = Gui.Window("Seisx to Cseg Files");
        Field(d, t -> t.startsWith(File.separator), Out("cseg").getPath());
        Gui.Press(d, "OK");
        // A file that is not SeisX is reported with its path, and the job then goes on to finish.
        assertEquals("Error! File " + in.getPath() + " not SeisX format\n\nContinuing", Gui.Message());
        assertTrue(Gui.Message().startsWith("SeisX to CSEG export complete."));
    }

    @Test void StripesToSameNamesAreRefused() throws Exception
    {
        // The two files share the name line1.sgy in different folders, so their stripe outputs
        // would clash.
        File a = TestSegy.Line2D(new File(Out("a"), "line1.sgy"), 3), b = TestSegy.Line2D(new File(Out("b"), "line1.sgy"), 3);
        ObvaLix_2 w = Gui.Start(a.getPath(), b.getPath());
        Gui.Menu(w, "Export SEGY with diagonal blank stripes");
        Gui.Press(Gui.Window("Export Striped SEGY Files"), "OK");
        assertTrue(Gui.Message().startsWith("Duplicate output filenames in list."));
    }

    @Test void SegyWithDiagonalStripes() throws Exception
    {
        File in = Line("line1.sgy", 3);
        ObvaLix_2 w = Gui.Start(in.getPath());
        Gui.Menu(w, "Export SEGY with diagonal blank stripes");
        Window d = Gui.Window("Export Striped SEGY Files");
        File out = Out("striped");
        // With 2 ms samples this is 10 blank samples per stripe. The expected pattern below has a
        // period of 20 samples.
        Field(d, "300"::equals, "20");                 // 10 samples
        Field(d, "30"::equals, "4");                   // 2 samples down each trace
        Field(d, t -> t.endsWith(File.separator + "Striped"), out.getPath());
        Gui.Press(d, "OK");
        assertEquals("Striped SEGY export complete.", Gui.Message());
        File f = new File(out, "line1.sgy");
        assertEquals(in.length(), f.length());
        assertEquals(TestSegy.Ebcdic(in), TestSegy.Ebcdic(f));
        for (int t = 1; t <= 3; t++)
        {
            int start = 2 * (t - 1);
            for (int s = 0; s < 50; s++)
            {
                // Trace t starts blanking at sample 2(t-1) and blanks 10 of every 20 samples,
                // while sample 49 is never blanked. For trace 2 that is samples 2-11, 22-31 and
                // 42-48.
                boolean blank = s < 49 && (s - start) >= 0 && (s - start) % 20 < 10;
                assertEquals(blank ? 0 : 100 * t + s + 1, Sample(f, t, 50, s, true), "trace " + t + " sample " + s);
            }
            // The trace headers and the file length are unchanged, so only samples differ.
            assertEquals(t, TestSegy.TraceInt(f, t, 50, 4, 1));
        }
    }

    @Test void StripeShorterThanSampleLeavesTraces() throws Exception
    {
        File in = Line("line1.sgy", 3);
        ObvaLix_2 w = Gui.Start(in.getPath());
        Gui.Menu(w, "Export SEGY with diagonal blank stripes");
        Window d = Gui.Window("Export Striped SEGY Files");
        File out = Out("striped");
        // A stripe shorter than one sample blanks nothing, so the output matches the input byte
        // for byte.
        Field(d, "300"::equals, "1");                  // under one 2 ms sample
        Field(d, t -> t.endsWith(File.separator + "Striped"), out.getPath());
        Gui.Press(d, "OK");
        assertEquals("Striped SEGY export complete.", Gui.Message());
        assertArrayEquals(Files.readAllBytes(in.toPath()), Files.readAllBytes(new File(out, "line1.sgy").toPath()));
    }
}

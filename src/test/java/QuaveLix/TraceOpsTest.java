/*
 * Runs the trace processing menu items through the GUI and compares output samples with the input
 * samples: amplitude scaling, AGC, resampling, Butterworth bandpass, mutes and static shifts.
 * Every test writes 3-trace IBM-float SEG-Y files at 2 ms into a temporary directory and starts
 * the program on them. Open then answers the question of which files to process, Text fills the
 * dialog's fields, and a run button writes the output files. Sample and Cube3D.Ibm read samples
 * back, and Amplitude measures how strong one frequency is. Messages are read in the order they
 * appear, and Close keeps a frozen window from holding up the tests that follow.
 */
package QuaveLix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ObvaLix.Cube3D;
import ObvaLix.Gui;
import ObvaLix.ObvaLix_2;
import ObvaLix.TestSegy;

class TraceOpsTest
{
    /**
     * A new directory for each test, so fixed names such as a.sgy and scalars.txt never clash
     * between tests.
     */
    @TempDir Path Dir;

    /**
     * Gui.WAIT bounds the cleanup, so a hung close fails this test instead of stalling the run.
     */
    @AfterEach void Close() throws Exception { assertTimeoutPreemptively(Duration.ofMillis(Gui.WAIT), Gui::CloseAll); }   // also past a frozen event thread

    /**
     * Sample reads with this count, so it only fits files written with the default sample count.
     */
    static final int NS = 50;

    // 3 traces of 50 (or ns) samples at 2 ms, IBM float
    File Segy(String name, TestSegy.Samples s) throws Exception
    {
        // A null header callback leaves the trace headers as TestSegy writes them.
        return Segy(name, NS, null, s);
    }

    File Segy(String name, int ns, TestSegy.Header h, TestSegy.Samples s) throws Exception
    {
        // Three traces at a sample interval of 2000 (2 ms), IBM float, written to name inside the
        // test's directory.
        return TestSegy.Write(Dir.resolve(name).toFile(), 3, ns, 2000, TestSegy.IBM, h, s);
    }

    // amplitude of frequency f (Hz) in n samples from s0 of trace t, of an IBM file of ns samples at dt seconds
    static double Amplitude(File f, int t, int ns, double dt, double hz, int s0, int n) throws Exception
    {
        // c and q correlate the samples with a cosine and a sine at hz. For a sine of amplitude A
        // at hz that fills whole cycles, hypot(c, q) is about A·n/2, so 2·hypot/n gives A. A tone
        // with whole cycles in the window adds about 0.
        double c = 0, q = 0;
        for (int i = s0; i < s0 + n; i++)
        {
            // The sample's own index i sets the phase, so sin and cos follow the sample time i·dt
            // rather than the window offset; over 100 samples at 2 ms, 30 Hz makes 6 whole cycles
            // and 150 Hz makes 30.
            double v = Cube3D.Ibm(f, t, i, ns);
            c += v * Math.cos(2 * Math.PI * hz * i * dt);
            q += v * Math.sin(2 * Math.PI * hz * i * dt);
        }
        return 2 * Math.hypot(c, q) / n;
    }

    static float Sample(File f, int t, int s) throws Exception
    {
        // Always uses NS samples per trace; the 200- and 250-sample files are read through
        // Cube3D.Ibm or Amplitude with their own counts.
        return Cube3D.Ibm(f, t, s, NS);
    }

    // the menu item, answered "Current File Only" or "All selected files" where the program asks, and its dialog
    static Window Open(ObvaLix_2 w, String item, String question, String which, String dialog) throws Exception
    {
        // A null item skips the menu, for the case where an earlier step has already led to the
        // question window.
        if (item != null) Gui.Menu(w, item);
        Window q = Gui.Window(question);
        Gui.Press(q, which);
        // Waits for the question window to close before it looks for the dialog.
        Gui.Until("answered", () -> !q.isShowing());
        return Gui.Window(dialog);
    }

    static void Text(Window dlg, int index, String text) throws Exception
    {
        int n = Gui.All(dlg, JTextComponent.class).size();
        // A negative index counts from the last text field: -1 is the last, where the output path
        // goes, and -3 with n fields maps to n - 3.
        Gui.Text(dlg, index < 0 ? n + index : index, text);
    }

    @Test void AmpScaleAllSelectedFilesSavingScalars() throws Exception
    {
        // (s % 10 - 5) / 5 runs from -1 to 0.8, so the peak magnitude is 100 in a and 400 in b.
        File a = Segy("a.sgy", (t, s) -> 100 * ((s % 10) - 5) / 5.0);
        File b = Segy("b.sgy", (t, s) -> 400 * ((s % 10) - 5) / 5.0);
        File out = Dir.resolve("out").toFile(), saved = Dir.resolve("scalars.txt").toFile();
        ObvaLix_2 w = Gui.Start(a.getPath(), b.getPath());
        Window dlg = Open(w, "Single gate amplitude scaling", "Amp Scaling", "All selected files", "Amplitude Scaling");
        Text(dlg, -1, out.getPath());
        // With this option on, Scale asks for a file to save to, which Gui.Choose answers.
        Gui.Press(dlg, "Save scaling parameters to text file");
        Gui.Press(dlg, "Scale");
        Gui.Choose(saved);
        Gui.Message("Amplitude scaling complete");

        // 31744 / (peak * 10): each file's peak scaled to 3174.4
        for (File f : new File[] {a, b})
        {
            File o = new File(out, f.getName());
            // 31744 / (100 · 10) = 31.744 for a, and 31744 / (400 · 10) = 7.936 for b.
            float k = f == a ? 31.744f : 7.936f;
            for (int t = 1; t <= 3; t++)
                for (int s = 0; s < NS; s += 7) assertEquals(k * Sample(f, t, s), Sample(o, t, s), 0.01);
        }
        String text = Files.readString(saved.toPath());
        assertTrue(text.contains("Scalar = 31744 divided by {Peak amplitude times 10}"), text);
        // One line per file, in the order a then b, with the scalar to five decimals.
        assertTrue(text.contains("a.sgy            31.74400\nb.sgy             7.93600"), text);
    }

    @Test void AmpScaleOverwriteBoxClosedKeepsScalarFile() throws Exception
    {
        File a = Segy("a.sgy", (t, s) -> s - 25);
        File saved = Dir.resolve("scalars.txt").toFile();
        // scalars.txt already exists and holds "keep", so saving to it brings up an overwrite
        // warning.
        Files.writeString(saved.toPath(), "keep");
        ObvaLix_2 w = Gui.Start(a.getPath());
        Gui.Menu(w, "Single gate amplitude scaling");
        Window dlg = Gui.Window("Amplitude Scaling");
        Text(dlg, -1, Dir.resolve("out").toString());
        Gui.Press(dlg, "Save scaling parameters to text file");
        Gui.Press(dlg, "Scale");
        Gui.Choose(saved);
        Window q = Gui.Window("Warning");                                      // "Output File Already Exists", closed
        // The warning is closed with a window closing event rather than a button, and the program
        // halts the scaling.
        Gui.Edt(() -> q.dispatchEvent(new WindowEvent(q, WindowEvent.WINDOW_CLOSING)));
        Gui.Message("SEGY Scale halted by user");

        // Halting leaves the existing file as it was.
        assertEquals("keep", Files.readString(saved.toPath()));
    }

    @Test void AgcOnCurrentFileOnly() throws Exception
    {
        // a sine whose amplitude steps up a hundredfold half way down the trace
        File a = Segy("a.sgy", (t, s) -> (s < 25 ? 10 : 1000) * Math.sin(2 * Math.PI * s / 10 + 0.3));
        File b = Segy("b.sgy", (t, s) -> 1);
        File out = Dir.resolve("agc").toFile();
        ObvaLix_2 w = Gui.Start(a.getPath(), b.getPath());
        Window dlg = Open(w, "Sliding gate AGC scaling", "AGC Scaling", "Current File Only", "AGC Scaling");
        Text(dlg, 0, "40");                                                    // gate of 40 ms, 20 samples
        Text(dlg, -1, out.getPath());
        Gui.Press(dlg, "Scale");
        Gui.Message("AGC scaling complete");

        File o = new File(out, "a.sgy");
        // Only the current file is processed, so nothing is written for b.
        assertFalse(new File(out, "b.sgy").exists());
        for (int s0 : new int[] {2, 38})                                       // early and late, RMS near 2048
        {
            double sum = 0;
            // Ten samples from s0 cover one full period of the sine, whose period is 10 samples,
            // so the RMS doesn't depend on the phase.
            for (int s = s0; s < s0 + 10; s++) sum += Math.pow(Sample(o, 2, s), 2);
            assertEquals(2048, Math.sqrt(sum / 10), 200, "RMS from sample " + s0);
        }
    }

    @Test void AgcGateSlidesPastFirstSample() throws Exception
    {
        // Every trace holds a spike of 100 at sample 0 and 1 everywhere else. From sample 11 on, a
        // half gate of 10 samples no longer reaches the spike.
        File a = Segy("a.sgy", (t, s) -> s == 0 ? 100 : 1);
        File out = Dir.resolve("agc").toFile();
        ObvaLix_2 w = Gui.Start(a.getPath());
        Gui.Menu(w, "Sliding gate AGC scaling");
        Window dlg = Gui.Window("AGC Scaling");
        Text(dlg, 0, "40");                                                    // gate of 40 ms, 10 samples each side
        Text(dlg, -1, out.getPath());
        Gui.Press(dlg, "Scale");
        Gui.Message("AGC scaling complete");

        File o = new File(out, "a.sgy");
        for (int t = 1; t <= 3; t++)                                           // gates without sample 0: RMS 1
            for (int s = 11; s < NS; s++) assertEquals(2048, Sample(o, t, s), 1, "trace " + t + " sample " + s);
    }

    @Test void ResampleCurrentFileThenAllSelectedFiles() throws Exception
    {
        // The trace number t acts as a phase offset, so the three traces differ and each must land
        // on its own trace.
        TestSegy.Samples sine = (t, s) -> 1000 * Math.sin(2 * Math.PI * 10 * s * 0.002 + t);
        File a = Segy("a.sgy", 200, null, sine), b = Segy("b.sgy", 200, null, sine);
        ObvaLix_2 w = Gui.Start(a.getPath(), b.getPath());
        for (String which : new String[] {"Current File Only", "All selected files"})
        {
            // The first three letters of the answer name the output folder, so the two passes
            // write to different places.
            File out = Dir.resolve(which.substring(0, 3)).toFile();
            Window dlg = Open(w, "Change sample rate of trace samples", "Resample", which, "Change Sample Rate");
            Text(dlg, 0, "4");
            Text(dlg, 1, out.getPath());
            Gui.Press(dlg, "Resample");
            Gui.Message("Resample complete");
            // Closes the dialog before the second pass opens a new one.
            Gui.Edt(dlg::dispose);
            assertEquals(which.startsWith("All"), new File(out, "b.sgy").exists());
            File o = new File(out, which.startsWith("All") ? "b.sgy" : "a.sgy");
            ByteBuffer bb = TestSegy.Bytes(o);
            // A 3600-byte file header, then per trace a 240-byte header and 100 samples of 4
            // bytes: 3600 + 3 · 640 = 5520 bytes.
            assertEquals(3600 + 3 * (240 + 100 * 4), bb.capacity());
            assertEquals(4000, bb.getShort(3216));                             // binary header sample interval
            assertEquals(100, bb.getShort(3220));                              // and samples per trace
            for (int t = 1; t <= 3; t++)
            {
                // h is the start of trace t's header, and traces are 640 bytes apart; samples
                // 32-67 are checked, away from both ends of the trace.
                int h = 3600 + (t - 1) * 640;
                assertEquals(100, bb.getShort(h + 114));                       // trace bytes 115-116
                assertEquals(4000, bb.getShort(h + 116));                      // trace bytes 117-118
                for (int j = 32; j < 68; j++)                                  // the 10 Hz sine at 4 ms
                    assertEquals(1000 * Math.sin(2 * Math.PI * 10 * j * 0.004 + t), Cube3D.Ibm(o, t, j, 100), 10);
            }
        }
    }

    @Test void BandpassKeepsPassBandRemovesCutBand() throws Exception
    {
        // 30 Hz lies inside the pass band and 150 Hz above the upper cut; t shifts the 150 Hz
        // phase on each trace.
        TestSegy.Samples mix = (t, s) -> 1000 * (Math.sin(2 * Math.PI * 30 * s * 0.002) + Math.sin(2 * Math.PI * 150 * s * 0.002 + t));
        File a = Segy("a.sgy", 250, null, mix), b = Segy("b.sgy", 250, null, mix);
        File out = Dir.resolve("bp").toFile();
        ObvaLix_2 w = Gui.Start(a.getPath(), b.getPath());
        Window dlg = Open(w, "Apply Butterworth bandpass filter", "Bandpass Filter", "Current File Only", "Butterworth Bandpass Filter");
        Text(dlg, 4, out.getPath());                                           // pass band 15-60 Hz, cut 10 and 70 Hz
        Gui.Press(dlg, "Filter");
        Gui.Message("Bandpass Filter complete");

        File o = new File(out, "a.sgy");
        assertFalse(new File(out, "b.sgy").exists());
        for (int t = 1; t <= 3; t++)
        {
            // Confirms that the input really carries 150 Hz at 1000, so a zero in the output shows
            // it was removed.
            assertEquals(1000, Amplitude(a, t, 250, 0.002, 150, 75, 100), 20);
            assertEquals(1000, Amplitude(o, t, 250, 0.002, 30, 75, 100), 50);
            assertEquals(0, Amplitude(o, t, 250, 0.002, 150, 75, 100), 10);
        }
    }

    @Test void MuteAllSelectedFiles() throws Exception
    {
        // Every input sample is nonzero and different by trace and sample, and b is a's negative,
        // so a zero in the output can only come from the mute.
        File a = Segy("a.sgy", (t, s) -> 1000 * t + s + 1), b = Segy("b.sgy", (t, s) -> -1000 * t - s - 1);
        File out = Dir.resolve("mute").toFile();
        ObvaLix_2 w = Gui.Start(a.getPath(), b.getPath());
        // Mute and shift tests pass a null dialog title.
        Window dlg = Open(w, "Mute trace to specified time", "Trace Mutes", "All selected files", null);
        Text(dlg, -3, "20");                                                   // mute from 20 to 60 ms
        Text(dlg, -2, "60");
        Text(dlg, -1, out.getPath());
        Gui.Press(dlg, "Apply Mutes");
        Gui.Message("Trace mute exports complete");

        for (File f : new File[] {a, b})
        {
            File o = new File(out, f.getName());
            for (int t = 1; t <= 3; t++)
            {
                // At 2 ms, 20-60 ms covers samples 10-30, so samples 12, 20 and 26 are inside and
                // 0, 5, 32 and 49 are outside.
                for (int s : new int[] {12, 20, 26}) assertEquals(0, Sample(o, t, s), "muted sample " + s);
                for (int s : new int[] {0, 5, 32, 49}) assertEquals(Sample(f, t, s), Sample(o, t, s), "kept sample " + s);
            }
        }
    }

    @Test void MuteEndBeyondRecord() throws Exception
    {
        File a = Segy("a.sgy", (t, s) -> 1000 * t + s + 1);
        File out = Dir.resolve("mute").toFile();
        ObvaLix_2 w = Gui.Start(a.getPath());
        Window dlg = Open(w, "Mute trace to specified time", "Trace Mutes", "Current File Only", null);
        Text(dlg, -3, "20");                                                   // mute from 20 to 200 ms, record of 100
        Text(dlg, -2, "200");
        Text(dlg, -1, out.getPath());
        Gui.Press(dlg, "Apply Mutes");
        Gui.Message("Trace mute exports complete");

        File o = new File(out, "a.sgy");
        for (int t = 1; t <= 3; t++)
        {
            // The 200 ms end is past the 100 ms record, so everything from sample 10 to the end of
            // the trace is zeroed.
            for (int s = 10; s < NS; s++) assertEquals(0, Sample(o, t, s), "muted sample " + s);
            for (int s : new int[] {0, 5}) assertEquals(Sample(a, t, s), Sample(o, t, s), "kept sample " + s);
        }
    }

    // a static shift of +10 ms on trace 1, -10 ms on trace 2 and none on trace 3, at output start time 0
    static void AssertShifted(File in, File o) throws Exception
    {
        for (int s = 0; s < NS; s++)
        {
            // At 2 ms, +10 ms is 5 samples: output sample s of trace 1 holds input s - 5, and the
            // first 5 samples are 0.
            assertEquals(s < 5 ? 0 : Sample(in, 1, s - 5), Sample(o, 1, s), "trace 1 sample " + s);
            // Trace 2 moves 5 samples earlier, so output s holds input s + 5 and the last 5
            // samples are 0.
            assertEquals(s >= NS - 5 ? 0 : Sample(in, 2, s + 5), Sample(o, 2, s), "trace 2 sample " + s);
            assertEquals(Sample(in, 3, s), Sample(o, 3, s), "trace 3 sample " + s);
        }
    }

    // a.sgy with the start times of its traces in bytes 105-106, shifted by them into shift/a.sgy, which is returned
    File ShiftedByHeaders(int... start) throws Exception
    {
        // start[t - 1] goes into bytes 105-106 of trace t, so at least three values must be given.
        File a = Segy("a.sgy", NS, (t, th) -> th.putShort(104, (short) start[t - 1]), (t, s) -> 1000 * t + s + 1);
        File out = Dir.resolve("shift").toFile();
        ObvaLix_2 w = Gui.Start(a.getPath());
        Gui.Menu(w, "Apply static shifts to output traces");
        // Continue is pressed without picking the text-file option, keeping the choice the window
        // opens with.
        Gui.Press(Gui.Window("Select start time source"), "Continue");
        // Continue has already brought up the question, so Open is called without a menu item.
        Window dlg = Open(w, null, "Static Shifts", "Current File Only", null);
        Text(dlg, 2, out.getPath());
        Gui.Press(dlg, "Apply Shifts");
        Gui.Message("Time shift exports complete");
        return new File(out, "a.sgy");
    }

    @Test void StaticShiftsFromTraceHeaders() throws Exception
    {
        File a = Dir.resolve("a.sgy").toFile(), o = ShiftedByHeaders(10, -10, 0);
        AssertShifted(a, o);
        // Output traces are 240 + 50 · 4 = 440 bytes apart, and their start time bytes 105-106 are
        // 0, matching the output start.
        for (int t = 1; t <= 3; t++) assertEquals(0, TestSegy.Bytes(o).getShort(3600 + (t - 1) * 440 + 104));
    }

    @Test void StaticShiftBeyondOutputWindow() throws Exception
    {
        // Traces 1 and 3 have start time 0, so they must come out unchanged.
        File a = Dir.resolve("a.sgy").toFile(), o = ShiftedByHeaders(0, 500, 0);
        for (int s = 0; s < NS; s++)                                           // trace 2 starts after the 100 ms output
        {
            assertEquals(Sample(a, 1, s), Sample(o, 1, s), "trace 1 sample " + s);
            assertEquals(0, Sample(o, 2, s), "trace 2 sample " + s);
            assertEquals(Sample(a, 3, s), Sample(o, 3, s), "trace 3 sample " + s);
        }
    }

    @Test void StaticShiftsImportedFromFile() throws Exception
    {
        File a = Segy("a.sgy", (t, s) -> 1000 * t + s + 1);
        File shifts = Dir.resolve("shifts.txt").toFile(), out = Dir.resolve("shift").toFile();
        // Each line gives line name, trace number and start time in ms, with the same 10, -10 and
        // 0 as the header test.
        Files.writeString(shifts.toPath(), "a,1,10\na,2,-10\na,3,0\n");
        ObvaLix_2 w = Gui.Start(a.getPath());
        Gui.Menu(w, "Apply static shifts to output traces");
        Window type = Gui.Window("Select start time source");
        Gui.Press(type, "Get start times or samples from a text file");
        Gui.Press(type, "Continue");
        Window dlg = Open(w, null, "Static Shifts", "Current File Only", null);
        Gui.Press(dlg, "Browse");
        Gui.Choose(shifts);
        // Waits until the file has been read and the line name field shows "a" before going on.
        Gui.Until("line name matched", () -> Gui.All(dlg, JTextComponent.class).get(2).getText().equals("a"));
        Text(dlg, -1, out.getPath());
        Gui.Press(dlg, "Apply Shifts");
        Gui.Message("Time shift exports complete");

        AssertShifted(a, new File(out, "a.sgy"));
    }

    @Test void StaticShiftSamplesImportedFromFile() throws Exception
    {
        File a = Segy("a.sgy", (t, s) -> 1000 * t + s + 1);
        File shifts = Dir.resolve("shifts.txt").toFile(), out = Dir.resolve("shift").toFile();
        Files.writeString(shifts.toPath(), "a,1,15\na,2,5\na,3,10\n");             // start samples, output starts at 10
        ObvaLix_2 w = Gui.Start(a.getPath());
        Gui.Menu(w, "Apply static shifts to output traces");
        Window type = Gui.Window("Select start time source");
        Gui.Press(type, "Get start times or samples from a text file");
        Gui.Press(type, "Continue");
        Window dlg = Open(w, null, "Static Shifts", "Current File Only", null);
        // The format box is the only combo box with exactly 4 items.
        JComboBox<?> fmt = Gui.Find(dlg, JComboBox.class, c -> c.getItemCount() == 4);
        Gui.Edt(() -> fmt.setSelectedIndex(3));                                // LineName,TraceNumber,StartSample
        Gui.Press(dlg, "Browse");
        Gui.Choose(shifts);
        Gui.Until("line name matched", () -> Gui.All(dlg, JTextComponent.class).get(2).getText().equals("a"));
        Text(dlg, -3, "20");                                                   // output from 20 to 120 ms
        Text(dlg, -2, "120");
        Text(dlg, -1, out.getPath());
        Gui.Press(dlg, "Apply Shifts");
        Gui.Message("Time shift exports complete");

        // The output starts at sample 10, so trace 1's start at 15 is 5 samples late, trace 2's at
        // 5 is 5 early and trace 3's at 10 matches, which gives the same result as ±10 ms.
        AssertShifted(a, new File(out, "a.sgy"));
    }
}

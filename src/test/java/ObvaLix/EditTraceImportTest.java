/*
 * Checks the import jobs that write outside data into trace headers: survey XYs matched by line
 * and shotpoint, user values keyed by a header value, UTM XY shifts and tidal statics. Text writes
 * each input file into the temp folder, and the Survey, UserImport and XyShifts helpers take a job
 * as far as its file chooser or Import press. Tests then wait for the completion message, or
 * answer a warning, before reading headers back. Close shuts every window after each test.
 */
package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditTraceImportTest
{
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    File Text(String name, String text) throws Exception
    {
        // The text goes into the temp folder under the given name, and the written file is
        // returned.
        return Files.writeString(Dir.resolve(name), text).toFile();
    }

    ImportSurveyDlg Survey(ObvaLix_2 w, File survey) throws Exception
    {
        TraceEdit.Press(w, "Import XYs");
        ImportSurveyDlg dlg = Gui.Showing(ImportSurveyDlg.class);
        // The format combo is the one with exactly three items, and it is changed on the event
        // thread.
        JComboBox<?> format = Gui.Find(dlg, JComboBox.class, c -> c.getItemCount() == 3);
        Gui.Edt(() -> format.setSelectedItem("Ln SP X Y"));
        Gui.Press(dlg, "File");
        Gui.Choose(survey);
        // The multiplier box is found by its tooltip, and 1 keeps the survey XYs unscaled.
        Gui.TextByTip(dlg, "Multiply XYs in SEGP-1 file by this before writing in SEGY headers", "1");
        Gui.Press(dlg, "Import");
        return dlg;
    }

    // the file opened, its User Import dialog with the user file browsed to
    Window UserImport(File f, File user) throws Exception
    {
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.Press(w, "Import User Data");
        Window dlg = Gui.Window("User Import");
        Gui.Press(dlg, "Browse");
        Gui.Choose(user);
        return dlg;
    }

    // the file opened, the XY shifts file browsed to and imported
    void XyShifts(File f, File shifts) throws Exception
    {
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.Press(w, "Import XY Shifts");
        ImportXyShiftsDlg dlg = Gui.Showing(ImportXyShiftsDlg.class);
        Gui.Press(dlg, "File");
        Gui.Choose(shifts);
        Gui.Press(dlg, "Import");
    }

    @Test void ImportXysMatchesShotpointsAndInterpolates() throws Exception
    {
        File f = TraceEdit.Line(Dir, 5);
        // The survey gives only shotpoints 101 and 105.
        File survey = Text("survey.txt", "line1 101 600000 7000000\nline1 105 600400 7000800\n");
        ObvaLix_2 w = TraceEdit.Open(f);
        Survey(w, survey);
        Gui.Message("Survey import complete");
        for (int t = 1; t <= 5; t++)
        {
            // Traces between 101 and 105 are interpolated. X steps (600400 - 600000) / 4 = 100 and
            // Y steps (7000800 - 7000000) / 4 = 200, so trace 3 gets 600200 and 7000400.
            assertEquals(600000 + 100 * (t - 1), TraceEdit.Int(f, t, 81));
            assertEquals(7000000 + 200 * (t - 1), TraceEdit.Int(f, t, 85));
            // Byte 71 is set to 1 on every trace.
            assertEquals(1, TraceEdit.Short(f, t, 71));
        }
    }

    // the mistake the dialog checks for: no survey line assigned to the file
    @Test void ImportXysWithoutAssignedLineAsksAndLeavesFile() throws Exception
    {
        File f = TraceEdit.Line(Dir, 3);
        File survey = Text("survey.txt", "other 101 600000 7000000\nother 103 600200 7000400\n");
        ObvaLix_2 w = TraceEdit.Open(f);
        Survey(w, survey);
        // The survey only has the line "other", and answering No leaves X at 500000 + 25 * t.
        Gui.Answer("No ine name assigned for 1 files", "No");
        for (int t = 1; t <= 3; t++) assertEquals(500000 + 25 * t, TraceEdit.Int(f, t, 81));
    }

    @Test void ImportUserDataByKeyValue() throws Exception
    {
        File f = TraceEdit.Line(Dir, 5);
        File user = Text("user.txt", "line1 1001 5\nline1 1005 25\n");
        Window dlg = UserImport(f, user);
        // Text field 3 takes the key byte and field 4 the byte that receives the user value.
        Gui.Text(dlg, 3, "21");     // key: CDP
        Gui.Text(dlg, 4, "189");    // user value
        Gui.Press(dlg, "Import");
        Gui.Message("User value import complete");
        // The value is 5 at CDP 1001 and 25 at CDP 1005, and the traces between are interpolated,
        // so trace 3 with CDP 1003 gets 15.
        for (int t = 1; t <= 5; t++) assertEquals(5 * t, TraceEdit.Int(f, t, 189));
    }

    // the mistake the dialog checks for: assigning a line without choosing one from the list
    @Test void ImportUserDataAssignWithoutChosenLineIsRefused() throws Exception
    {
        File f = TraceEdit.Line(Dir, 3);
        File user = Text("user.txt", "lineA 1001 5\nlineB 1001 7\n");
        Window dlg = UserImport(f, user);
        Gui.Press(dlg, "Assign");
        Gui.Message("Please select a line from the User linename list");
        // After the refusal the second text component of the dialog is still empty.
        assertEquals("", Gui.All(dlg, javax.swing.text.JTextComponent.class).get(1).getText());
    }

    @Test void ImportXyShiftsAddsShiftsAndKeepsOriginals() throws Exception
    {
        Path dir = Files.createDirectory(Dir.resolve("v1.2"));   // a dot in the folder name; the file's line is the second
        File f = TraceEdit.Line(dir, 5);
        File shifts = Text("shifts.txt", "aaa 101 1 1\naaa 105 1 1\nline1 101 10 20\nline1 105 50 60\n");
        XyShifts(f, shifts);
        Gui.Message("UTM XY shift import complete");
        for (int t = 1; t <= 5; t++)
        {
            // The X shift runs 10 to 50 over traces 1 to 5, that is 10 + 10 * (t - 1), and times
            // 0.1 gives t. The Y shift is 20 + 10 * (t - 1), which gives t + 1. The "aaa" rows do
            // not take part.
            assertEquals(500000 + 25 * t + t, TraceEdit.Int(f, t, 81));          // shifts times the XY scalar, 0.1
            assertEquals(6000000 + 10 * t + 1 + t, TraceEdit.Int(f, t, 85));
            // The unshifted X and Y are kept at bytes 89 and 93.
            assertEquals(500000 + 25 * t, TraceEdit.Int(f, t, 89));
            assertEquals(6000000 + 10 * t, TraceEdit.Int(f, t, 93));
        }
        byte[] ats = new byte[6];
        // The marker is read from zero-based offset 3276, after the 3200-byte text header.
        System.arraycopy(Files.readAllBytes(f.toPath()), 3200 + 76, ats, 0, 6);
        assertEquals("ATS2.6", new String(ats, "US-ASCII"));
    }

    // the mistake the dialog checks for: shifts imported into a file already shifted to ATS 2.6
    @Test void ImportXyShiftsTwiceIsWarnedAndSkipped() throws Exception
    {
        File f = TraceEdit.Line(Dir, 3);
        try (java.io.RandomAccessFile r = new java.io.RandomAccessFile(f, "rw"))
        {
            r.seek(3200 + 76);
            r.write("ATS2.6".getBytes("US-ASCII"));
        }
        File shifts = Text("shifts.txt", "line1 101 10 20\nline1 103 30 40\n");
        XyShifts(f, shifts);
        // Choosing Skip file still ends with the completion message, while X stays unshifted and
        // byte 89 stays 0.
        Gui.Answer("is already referrenced to ATS 2.6", "Skip file");
        Gui.Message("UTM XY shift import complete");
        for (int t = 1; t <= 3; t++)
        {
            assertEquals(500000 + 25 * t, TraceEdit.Int(f, t, 81));
            assertEquals(0, TraceEdit.Int(f, t, 89));
        }
    }

    @Test void ImportTidalShiftsWritesStaticsByTimeStamp() throws Exception
    {
        // 2023-03-05 is day 64; traces 1-2 at 10:30, trace 3 at 10:45 (no tide record), trace 4 at 11:31
        // (the upper edge of the +/- 1 minute window of 11:30)
        File f = TestSegy.Write(Dir.resolve("tide.sgy").toFile(), 4, TraceEdit.NS, 2000, TestSegy.IBM,
                                (t, th) -> th.putShort(156, (short) 2023).putShort(158, (short) 64)
                                             .putShort(160, (short) (t < 4 ? 10 : 11)).putShort(162, (short) (t < 3 ? 30 : t == 3 ? 45 : 31))
                                             .putShort(104, (short) 99), TestSegy.SINE);
        // The first line of the tide file is a column heading.
        File tide = Text("tide.txt", "Date Time Depth\n2023-03-05 10:30 1.5\n2023-03-05 11:30 3.0\n");
        ObvaLix_2 w = TraceEdit.Open(f);
        TraceEdit.Press(w, "Import Tidal Shifts");
        var dlg = Gui.Window("Import Tidal Shifts");
        Gui.Press(dlg, "Browse");
        Gui.Choose(tide);
        Gui.Press(dlg, "Import");
        Gui.Message("Tidal shift import completed");
        assertEquals(-2, TraceEdit.Short(f, 1, 105));   // -1.5 m * 2 / 1500 m/s = -2 ms
        assertEquals(-2, TraceEdit.Short(f, 2, 105));
        // Trace 3 at 10:45 has no tide record. Its static of 99, written at offset 104 (byte 105),
        // ends as 0.
        assertEquals(0, TraceEdit.Short(f, 3, 105));
        // Trace 4 at 11:31 is matched to the 11:30 record, so 3.0 m * 2 / 1500 m/s = 0.004 s,
        // giving -4 ms.
        assertEquals(-4, TraceEdit.Short(f, 4, 105));   // -3.0 m
    }
}

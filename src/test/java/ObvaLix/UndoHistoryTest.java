/*
 * Tests the undo history of the edit panels: sample kills, multi-file EBCDIC edits, binary header
 * edits, saving the history to a text file and to the EBCDIC header, and the prompt for very large
 * files. Each test opens the main window through EditPanelGui, makes an edit, answers the history
 * path with the temp folder, and compares file bytes before and after the undo. Close disposes
 * every window after each test, so the windows found by title are this test's.
 */
package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UndoHistoryTest
{
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    // picks a row of the undo history list and presses OK
    static Window PickHistory(int row) throws Exception
    {
        // The list is the only JList in the dialog; row 0 restores the state before the first
        // edit, as the tests expect.
        Window d = Gui.Window("History for file");
        JList<?> list = Gui.Find(d, JList.class, l -> true);
        Gui.Edt(() -> list.setSelectedIndex(row));
        Gui.Press(d, "OK");
        return d;
    }

    // killed traces come back with their samples and live flag; no history yet, or picking the last operation, undoes nothing
    @Test void UndoSampleEdit() throws Exception
    {
        File f = EditPanelGui.Spiky(Dir.resolve("spiky.sgy").toFile());
        ObvaLix_2 w = EditPanelGui.Open("Sample Values", f);
        Container panel = w.GetEditBox().SamplePanel;
        // Undo before any edit only reports that there is no history.
        Gui.Press(panel, "Undo");
        assertEquals("No history for this file", Gui.Message());
        Gui.Text(panel, 0, "2");
        Gui.Text(panel, 1, "3");
        Gui.Press(panel, "Kill Traces");
        EditPanelGui.HistoryPath(Dir.toFile());
        // The completion message is dismissed without being checked.
        Gui.Message();
        assertEquals(0f, EditPanelGui.Sample(f, 2, 3));

        Gui.Press(panel, "Undo");
        // Row 1 is the kill itself, the last operation, so picking it leaves the samples killed.
        Window d = PickHistory(1);
        assertTrue(Gui.Message().startsWith("Selecting the last operation does not undo it"));
        Gui.Until("history list closed", () -> !d.isShowing());
        assertEquals(0f, EditPanelGui.Sample(f, 2, 3));

        Gui.Press(panel, "Undo");
        PickHistory(0);
        // The undo is waited for, since it can finish after the dialog closes; 349 and the 99999
        // spike are values of the Spiky file.
        Gui.Until("samples restored", () -> EditPanelGui.Sample(f, 3, 50) == 349f);
        assertEquals(99999f, EditPanelGui.Sample(f, 2, 10));
        for (int t = 2; t <= 3; t++)
        {
            // Bytes 29-30 are the SEG-Y trace identification code, 1 for live data, and bytes 1-4
            // again hold the sequence number t.
            assertEquals(1, EditPanelGui.TraceShort(f, t, 29));
            assertEquals(t, TestSegy.TraceInt(f, t, EditPanelGui.NS, 4, 1));
        }
    }

    // a multi-file EBCDIC edit is undone in both files at once
    @Test void UndoAll() throws Exception
    {
        File f1 = TestSegy.Line2D(Dir.resolve("line1.sgy").toFile(), 3), f2 = TestSegy.Line2D(Dir.resolve("line2.sgy").toFile(), 3);
        // The headers are read before the edit so the undo can be checked against them.
        String h1 = EditPanelGui.Ebcdic(f1), h2 = EditPanelGui.Ebcdic(f2);
        ObvaLix_2 w = EditPanelGui.Open("EBCDIC Header", f1, f2);
        Container panel = w.GetEditBox().EbcdicPanel;
        Gui.Press(panel, "Multi-File Edit");
        EditPanelGui.HistoryPath(Dir.toFile());
        Window d = Gui.Window("Multi-file EBCDIC header edit");
        Gui.Text(d, 1, "CHANGED");
        Gui.Press(d, "Write");
        Gui.Until("both edited", () -> EditPanelGui.Ebcdic(f1).startsWith("CHANGED ") && EditPanelGui.Ebcdic(f2).startsWith("CHANGED "));

        Gui.Press(panel, "Undo All");
        // The confirmation is answered with OK after its text is checked.
        assertTrue(Gui.Answer("OK").contains("restore all selected files"));
        Gui.Until("both restored", () -> EditPanelGui.Ebcdic(f1).equals(h1) && EditPanelGui.Ebcdic(f2).equals(h2));
    }

    // the undo history of a binary header edit goes to a text file, then into the EBCDIC header; undo of both
    @Test void SaveHistoryToFileAndEbcdicHeader() throws Exception
    {
        File f = TestSegy.Line2D(Dir.resolve("line1.sgy").toFile(), 3);
        String h0 = EditPanelGui.Ebcdic(f);
        File txt = Dir.resolve("history.txt").toFile();
        ObvaLix_2 w = EditPanelGui.Open("Binary Header", f);
        Container panel = w.GetEditBox().BinaryPanel;
        // Byte 13 is set to 7, so the check reads 2 bytes at file offset 3212 = 3200 + 13 - 1.
        Gui.Text(panel, 2, "13");
        Gui.Text(panel, 3, "7");
        Gui.Press(panel, "Overwrite");
        Window path = Gui.Window("History File Path");
        // A folder that does not exist is refused first, then the temp folder is given.
        Gui.Text(path, 0, Dir.resolve("missing").toString());
        Gui.Press(path, "OK");
        assertEquals("Cannot write to this path", Gui.Message());
        EditPanelGui.HistoryPath(Dir.toFile());
        Gui.Until("edited", () -> EditPanelGui.Int(f, 3212, 2) == 7);

        Gui.Press(panel, "Save History");
        assertTrue(Gui.Message().startsWith("This option saves the undo history"));
        Window d = Gui.Window("Save Undo History");
        Gui.Press(d, "Save");
        Gui.Choose(txt);
        assertTrue(Gui.Message().contains(txt.getPath()));
        // The text file holds one line per history entry: the original state, then the edit.
        assertEquals(List.of(f.getPath() + ":     Original", f.getPath() + ":     Binary Header_Overwrite byte 13"),
                     Files.readAllLines(txt.toPath()));

        Gui.Edt(Gui.Find(d, JRadioButton.class, b -> b.getText().equals("EBCDIC Header"))::doClick);
        Gui.Text(d, 0, "39");
        Gui.Press(d, "Save");
        // From card 39, three lines would need cards 39-41, past card 40; the third line is the
        // save to the header, which is recorded itself.
        assertTrue(Gui.Message().contains("Not enough room to write 3 lines"));
        Gui.Text(d, 0, "30");
        Gui.Text(d, 1, "5");
        Gui.Press(d, "Save");
        assertEquals("Saved defaults to EBCDIC header", Gui.Message());
        String h = EditPanelGui.Ebcdic(f);
        // Card n starts at (n - 1) * 80; the "C30 " prefix is kept and the history text starts at
        // character 5.
        assertEquals("C30 ", h.substring(29 * 80, 29 * 80 + 4));
        assertTrue(h.startsWith("   Original   ", 29 * 80 + 4));
        assertTrue(h.startsWith("   Binary Header_Overwrite byte 13   ", 30 * 80 + 4));
        assertTrue(h.startsWith("   Ebcdic Header_Save undo history to EBCDIC header   ", 31 * 80 + 4));

        // The save dialog is closed first so that the Undo press reaches the panel.
        Gui.Edt(d::dispose);
        Gui.Press(panel, "Undo");
        // Row 0 undoes both the binary edit and the EBCDIC write, back to h0.
        PickHistory(0);
        Gui.Until("both headers restored", () -> EditPanelGui.Int(f, 3212, 2) == 0 && EditPanelGui.Ebcdic(f).equals(h0));
    }

    // a file of more than 100000 traces asks about undo; with undo disabled an edit saves nothing for undo
    @Test void DisableUndoDialog() throws Exception
    {
        File small = TestSegy.Line2D(Dir.resolve("line1.sgy").toFile(), 3);
        File big = TestSegy.Write(Dir.resolve("big.sgy").toFile(), 1, 8, 2000, TestSegy.IBM, null, null);
        // One trace of 8 IBM samples is 272 bytes; setLength pads the file with zeros to 100001
        // traces, just over 100000, without writing each trace.
        try (RandomAccessFile r = new RandomAccessFile(big, "rw")) { r.setLength(3600L + 100001L * (240 + 32)); }
        ObvaLix_2 w = EditPanelGui.Open("Sample Values", small);
        Gui.Menu(w, "Open");
        Gui.Choose(big);
        Window d = Gui.Window("DisableUndoDlg");
        Gui.Press(d, "Disable Undo");
        // The big file becomes current only after the dialog is answered, so the test waits for
        // it.
        Gui.Until("big file current", () -> w.GetCurrentSegy().GetFilePath().equals(big.getPath()));
        Container panel = w.GetEditBox().SamplePanel;
        assertFalse(w.GetAllowUndo());
        // sample edits follow the trace panel's Allow Undo box
        assertFalse(Gui.Button(w.GetEditBox().TracePanel, "Undo").isEnabled());
        assertFalse(Gui.Find(w.GetEditBox().TracePanel, JCheckBox.class, c -> c.getText().equals("Allow Undo")).isSelected());

        Gui.Text(panel, 0, "1");
        Gui.Text(panel, 1, "2");
        Gui.Press(panel, "Kill Traces");
        EditPanelGui.HistoryPath(Dir.toFile());
        assertEquals("Samples edit operation complete", Gui.Message());
        // 3600 + 272 + 28 is the offset of byte 29 of trace 2, which the kill sets to 2 in place
        // of the zeros left by padding.
        assertEquals(2, EditPanelGui.Int(big, 3600 + 272 + 28, 2));
        File[] hist = Dir.toFile().listFiles((dir, n) -> n.startsWith("ObvaLix_History_"));
        assertEquals(1, hist.length);
        // Only one history file exists, and it is empty because undo is disabled.
        assertEquals(0, hist[0].length());
    }
}

/*
 * Tests the EBCDIC header panel: editing the text grid and writing it back as EBCDIC or ASCII, the
 * 'SGT ' edit flag, writing text into many files, inserting line names from a text file, and batch
 * writes. Each test writes 3-trace 2D lines whose cards begin "C n TEST LINE" followed by the file
 * name, then opens them in "EBCDIC Header" view and answers the history prompt after the first
 * edit. It checks the result on disk through Card, which cuts one 80-character card out of the
 * decoded header. Type edits the grid on the Swing thread, the way a user would.
 */
package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JTextPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditEbcdicTest
{
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    File Line(String name) throws Exception
    {
        return TestSegy.Line2D(Dir.resolve(name).toFile(), 3);
    }

    static String Card(File f, int card)
    {
        // Cards are 1-based: card 2 is characters 80 to 159 of the 3200-character header.
        return EditPanelGui.Ebcdic(f).substring((card - 1) * 80, card * 80);
    }

    // text typed into the grid is written back as EBCDIC, then as ASCII
    @Test void EditTextThenWriteEbcdicAndAscii() throws Exception
    {
        File f = Line("line1.sgy");
        ObvaLix_2 w = EditPanelGui.Open("EBCDIC Header", f);
        Container panel = w.GetEditBox().EbcdicPanel;
        JTextPane grid = Gui.Grid(w);
        // The grid fills after the view opens, so the test waits for card 2's text before editing
        // it.
        Gui.Until("header in grid", () -> grid.getText().contains("C 2 TEST LINE"));
        Type(grid, "C 2 TEST LINE", "C 2 NEW TEXT!");
        Gui.Press(panel, "Write EBCDIC");
        EditPanelGui.HistoryPath(Dir.toFile());
        // Only the 13 replaced characters change; the rest of the card still reads "line1.sgy CARD
        // 2".
        Gui.Until("EBCDIC written", () -> Card(f, 2).startsWith("C 2 NEW TEXT! line1.sgy CARD 2"));
        assertTrue(Card(f, 3).startsWith("C 3 TEST LINE"));

        // The grid must show the first edit again before card 3 is typed, or Type would search
        // stale text.
        Gui.Until("grid reloaded", () -> grid.getText().contains("C 2 NEW TEXT!"));
        Type(grid, "C 3 TEST LINE", "C 3 ASCII NOW");
        Gui.Press(panel, "Write ASCII");
        // The ASCII write stores plain bytes, so card 3 starts at offset 160 and card 2's edit at
        // 80 is kept.
        Gui.Until("ASCII written", () -> EditPanelGui.Ascii(f, 160, 13).equals("C 3 ASCII NOW"));
        assertEquals("C 2 NEW TEXT!", EditPanelGui.Ascii(f, 80, 13));
    }

    // with the main window's check box on an edit writes 'SGT ' in bytes 3121-3124; the buttons clear and set it
    @Test void EditFlagClearAndSet() throws Exception
    {
        File f = Line("line1.sgy");
        ObvaLix_2 w = EditPanelGui.Open("EBCDIC Header", f);
        Container panel = w.GetEditBox().EbcdicPanel;
        // The check box sits on the main window and is found by the start of its text.
        JCheckBox flag = Gui.Find(w, JCheckBox.class, c -> c.getText().startsWith("Write edit flag 'SGT '"));
        Gui.Edt(flag::doClick);
        Gui.Press(panel, "Write EBCDIC");
        EditPanelGui.HistoryPath(Dir.toFile());
        // Characters 3120-3123 are the first four of card 40, so the flag takes the place of that
        // card's "C40 " prefix.
        Gui.Until("flag written with the edit", () -> EditPanelGui.Ebcdic(f).substring(3120, 3124).equals("SGT "));
        Gui.Press(panel, "Clear Edit Flag");
        Gui.Until("flag cleared", () -> EditPanelGui.Ebcdic(f).substring(3120, 3124).equals("    "));
        Gui.Press(panel, "Set Edit Flag");
        Gui.Until("flag set", () -> EditPanelGui.Ebcdic(f).substring(3120, 3124).equals("SGT "));
        // Clearing and setting the flag leaves card 1 as it was.
        assertTrue(Card(f, 1).startsWith("C 1 TEST LINE line1.sgy"));
    }

    // the same text goes into row 5, column 10 of every selected file; too many rows for row 40 is refused
    @Test void MultiFileEdit() throws Exception
    {
        File f1 = Line("line1.sgy"), f2 = Line("line2.sgy");
        ObvaLix_2 w = EditPanelGui.Open("EBCDIC Header", f1, f2);
        Gui.Press(w.GetEditBox().EbcdicPanel, "Multi-File Edit");
        EditPanelGui.HistoryPath(Dir.toFile());
        Window d = Gui.Window("Multi-file EBCDIC header edit");
        Gui.Text(d, 1, "FIRST\nSECOND");
        // Row 40 is the last card, so the second of two lines has no row to go to.
        Gui.Text(d, 2, "40");
        Gui.Press(d, "Write");
        assertTrue(Gui.Message().contains("Not enough room to write 2 lines"));
        // The refusal writes nothing: card 40 keeps its original text.
        assertTrue(Card(f1, 40).startsWith("C40 TEST LINE"));

        Gui.Text(d, 2, "5");
        Gui.Text(d, 3, "10");
        Gui.Press(d, "Write");
        for (File f : new File[] { f1, f2 })
        {
            // Column 10 follows the 9 characters "C 5 TEST ", and the rest of the card is cleared
            // with spaces: 9 + 71 = 80.
            Gui.Until("text in " + f.getName(), () -> Card(f, 5).equals(String.format("C 5 TEST %-71s", "FIRST")));
            // The second line of the text goes into the next card, row 6.
            assertEquals(String.format("C 6 TEST %-71s", "SECOND"), Card(f, 6));
        }
    }

    // line names read from a text file go into the headers of the files they match; a file with too few fields is refused
    @Test void InsertLinenames() throws Exception
    {
        File f1 = Line("line1.sgy"), f2 = Line("line2.sgy");
        File names = Dir.resolve("names.txt").toFile();
        File bad = Dir.resolve("bad.txt").toFile();
        Files.writeString(names.toPath(), "101 Line1\n102 Line2\n");
        // One field per line is too few; names.txt has two, a number and a name.
        Files.writeString(bad.toPath(), "Line1\n");
        ObvaLix_2 w = EditPanelGui.Open("EBCDIC Header", f1, f2);
        Gui.Press(w.GetEditBox().EbcdicPanel, "Insert Linenames");
        EditPanelGui.HistoryPath(Dir.toFile());
        Window d = Gui.Window("Insert linenames into EBCDIC header");
        Gui.Press(d, "Browse");
        Gui.Choose(bad);
        assertTrue(Gui.Message().contains("Not enough fields"));

        Gui.Press(d, "Browse");
        Gui.Choose(names);
        // Field 3 holds the second name once the names file is matched to the open files.
        Gui.Until("names matched", () -> EditPanelGui.Field(d, 3).getText().equals("Line2"));
        Gui.Text(d, 4, "7");
        Gui.Text(d, 5, "30");
        Gui.Press(d, "Insert Lnames");
        // Column 30 is 0-based index 29, so each 5-letter name fills characters 29 to 33 of card
        // 7.
        Gui.Until("names inserted", () -> Card(f1, 7).substring(29, 34).equals("Line1") && Card(f2, 7).substring(29, 34).equals("Line2"));
        // Text before column 30 stays as it was.
        assertTrue(Card(f1, 7).startsWith("C 7 TEST LINE line1.sgy"));
    }

    // with "All selected files" on, Write EBCDIC writes the grid to the current file (here the second), not the first selected
    @Test void WriteEbcdicInBatchModeWritesCurrentFile() throws Exception
    {
        File f1 = Line("line1.sgy"), f2 = Line("line2.sgy");
        ObvaLix_2 w = EditPanelGui.Open("EBCDIC Header", f1, f2);
        JTextPane grid = Gui.Grid(w);
        // Next makes the second file current, and the grid then shows its header.
        Gui.Press(w, "Next");
        Gui.Until("line2 in grid", () -> grid.getText().contains("C 2 TEST LINE line2.sgy"));
        Gui.Edt(Gui.Button(w.GetEditBox().EbcdicPanel, "All selected files")::doClick);
        Type(grid, "C 2 TEST LINE", "C 2 NEW TEXT!");
        Gui.Press(w.GetEditBox().EbcdicPanel, "Write EBCDIC");
        // In batch mode the write warns that it is only performed on the current file.
        Gui.Message("only performed on the current file");
        EditPanelGui.HistoryPath(Dir.toFile());
        // The wait ends when either file changes, so a write to the wrong file fails the
        // assertions below instead of timing out.
        Gui.Until("EBCDIC written", () -> !Card(f1, 2).startsWith("C 2 TEST LINE") || !Card(f2, 2).startsWith("C 2 TEST LINE"));
        assertTrue(Card(f2, 2).startsWith("C 2 NEW TEXT! line2.sgy CARD 2"), Card(f2, 2));
        assertTrue(Card(f1, 2).startsWith("C 2 TEST LINE line1.sgy CARD 2"), Card(f1, 2));
    }

    // "Fill" takes row and column from the grid's caret: row 7, column 75 (81 characters a grid row)
    @Test void FillRowAndColumnFromCaret() throws Exception
    {
        File f1 = Line("line1.sgy");
        File names = Dir.resolve("names.txt").toFile();
        Files.writeString(names.toPath(), "101 Line1\n");
        ObvaLix_2 w = EditPanelGui.Open("EBCDIC Header", f1);
        JTextPane grid = Gui.Grid(w);
        Gui.Press(w.GetEditBox().EbcdicPanel, "Insert Linenames");
        EditPanelGui.HistoryPath(Dir.toFile());
        Window d = Gui.Window("Insert linenames into EBCDIC header");
        Gui.Press(d, "Browse");
        Gui.Choose(names);
        Gui.Until("name matched", () -> EditPanelGui.Field(d, 1).getText().equals("Line1"));
        // Grid rows are 81 characters, 80 plus a line break, so 6 * 81 + 74 puts the caret on row
        // 7 at 0-based column 74.
        Gui.Edt(() -> grid.setCaretPosition(6 * 81 + 74));
        Gui.Edt(Gui.Button(d, "Fill")::doClick);
        assertEquals("7", EditPanelGui.Field(d, 2).getText());
        assertEquals("75", EditPanelGui.Field(d, 3).getText());
        Gui.Press(d, "Insert Lnames");
        // Column 75 is index 74, so "Line1" takes characters 74 to 78.
        Gui.Until("name inserted", () -> Card(f1, 7).substring(74, 79).equals("Line1"));
    }

    static void Type(JTextPane grid, String old, String text) throws Exception
    {
        Gui.Edt(() -> {
            // Replaces the first place the old text appears in the grid; the selection and
            // replacement run together in one Swing task.
            int at = grid.getText().indexOf(old);
            grid.select(at, at + old.length());
            grid.replaceSelection(text); });
    }

}

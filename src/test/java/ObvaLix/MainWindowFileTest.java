/*
 * Exercises the main window's file handling end to end through its menus and dialogs. It covers
 * opening SEG-Y files from the file chooser, a SegyList file, an ASCII path list, a drop or a
 * paste, as well as refreshing the shown file, editing, exporting and importing defaults,
 * reporting invalid files, resetting warning dialogs and exiting. Helpers write valid lines or an
 * 18-byte text file into the per-test directory. The tests then check the window title, the
 * working-set table, messages and written files. Most tests first wait for the title to equal a
 * file's path, the sign that the file is shown.
 */
package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainWindowFileTest
{
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    /**
     * Polls until the title turns to the file's full path, then returns it.
     */
    static String Title(ObvaLix_2 w, File f) throws Exception
    {
        Gui.Until("title " + f.getName(), () -> w.getTitle().equals(f.getPath()));
        return w.getTitle();
    }

    /**
     * Writing to a name that already exists replaces that file, which the refresh test uses to
     * grow a.sgy from 3 to 7 traces.
     */
    File Line(String name, int ntraces) throws Exception
    {
        return TestSegy.Line2D(Dir.resolve(name).toFile(), ntraces);
    }

    File Bad(String name) throws Exception
    {
        File bad = Dir.resolve(name).toFile();
        // The text is 18 bytes long, the length the invalid report quotes.
        Files.writeString(bad.toPath(), "not a seismic file");
        return bad;
    }

    @Test void OpenSeveralFilesOneInvalid() throws Exception
    {
        File a = Line("a.sgy", 3), b = Line("b.sgy", 4), bad = Bad("bad.sgy");
        ObvaLix_2 w = Gui.Start();
        Gui.Menu(w, "Open");
        Gui.Choose(a, b, bad);
        assertTrue(Gui.Message().contains("Invalid SEGY(s) encountered"));
        // The invalid file is reported and left out, and a, the first valid file chosen, is shown.
        Title(w, a);
        assertTrue(Gui.Grid(w).getText().contains("        101000"));
        JTable set = Gui.WorkingSet(w);
        // Only the two valid files enter the working set; column 1 holds the File and column 2 its
        // trace count, so b's row reads 4.
        assertEquals(2, set.getRowCount());
        assertEquals(b, set.getValueAt(1, 1));
        assertEquals(4, set.getValueAt(1, 2));
    }

    @Test void OpenFromSegyListFile() throws Exception
    {
        File a = Line("a.sgy", 3), b = Line("b.sgy", 4);
        File list = Dir.resolve("files.sgylst").toFile();
        // The list carries a header line and a #Begin record, both required as the next test
        // shows; each row after #Begin gives a number, a type and a path.
        Files.writeString(list.toPath(), "**************************************  SEGY file listing from SegyTracker\n"
            + "Line  Type  Path\n#Begin\n1  2D  " + a + "\n2  2D  " + b + "\n");
        ObvaLix_2 w = Gui.Start();
        Gui.Menu(w, "Open SEGYS from SegyTracker SegyList file");
        Gui.Choose(list);
        Title(w, a);
        JTable set = Gui.WorkingSet(w);
        assertEquals(2, set.getRowCount());
        assertEquals(b, set.getValueAt(1, 1));
    }

    @Test void SegyListFileWithoutHeaderLineOrBegin() throws Exception
    {
        File noHeader = Dir.resolve("a.sgylst").toFile(), noBegin = Dir.resolve("b.sgylst").toFile();
        // The row's path does not matter here, since each list is refused for its layout.
        Files.writeString(noHeader.toPath(), "#Begin\n1  2D  /x.sgy\n");
        Files.writeString(noBegin.toPath(), "**************************************  SEGY file listing from SegyTracker\n1  2D  /x.sgy\n");
        ObvaLix_2 w = Gui.Start();
        Gui.Menu(w, "Open SEGYS from SegyTracker SegyList file");
        Gui.Choose(noHeader);
        assertEquals("File a.sgylst is not a valid SegyList file", Gui.Message());
        Gui.Menu(w, "Open SEGYS from SegyTracker SegyList file");
        Gui.Choose(noBegin);
        assertEquals("File b.sgylst missing #Begin record", Gui.Message());
    }

    @Test void OpenFromAsciiFile() throws Exception
    {
        File a = Line("a.sgy", 3), b = Line("b.sgy", 4);
        File csv = Dir.resolve("paths.txt").toFile();
        // One header row, then names and paths in two comma-separated columns.
        Files.writeString(csv.toPath(), "name,path\nA," + a + "\nB," + b + "\n");
        ObvaLix_2 w = Gui.Start();
        Gui.Menu(w, "Open SEGYS from ASCII file");
        Window dlg = Gui.Window("Read SEGY paths from ASCII file");
        Gui.Text(dlg, 0, csv.getPath());
        Gui.Text(dlg, 1, "2");
        Gui.Text(dlg, 2, "1");
        Gui.Press(dlg, "OK");
        // The first path, a, is shown and b fills the second row of the working set.
        Title(w, a);
        JTable set = Gui.WorkingSet(w);
        assertEquals(2, set.getRowCount());
        assertEquals(b, set.getValueAt(1, 1));
    }

    @Test void AsciiFileThatCannotBeRead() throws Exception
    {
        ObvaLix_2 w = Gui.Start();
        Gui.Menu(w, "Open SEGYS from ASCII file");
        Window dlg = Gui.Window("Read SEGY paths from ASCII file");
        Gui.Text(dlg, 0, Dir.resolve("missing.txt").toString());
        Gui.Press(dlg, "OK");
        // The message names only the file, not its directory.
        assertEquals("Cannot read file missing.txt", Gui.Message());
    }

    // files as a file browser hands them over
    static Transferable FileList(File... files)
    {
        return new Transferable()
        {
            // Offers just the Java file-list flavour, and getTransferData returns the files
            // whatever flavour is asked for.
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { DataFlavor.javaFileListFlavor }; }
            public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.javaFileListFlavor.equals(f); }
            public Object getTransferData(DataFlavor f) { return List.of(files); }
        };
    }

    // a drop of files on the view tab, handed to its real DropTarget as the drag-and-drop system does
    // (no native drag here, so the drop event carries the files itself)
    static void Drop(ObvaLix_2 w, File... files) throws Exception
    {
        // The tabbed pane with exactly two tabs is taken as the view tab.
        JTabbedPane tab = Gui.Find(w, JTabbedPane.class, t -> t.getTabCount() == 2);
        DropTarget target = tab.getDropTarget();
        Transferable data = FileList(files);
        // A drop at point (10, 10), with copy as both the drop action and the source's allowed
        // actions.
        DropTargetDropEvent drop = new DropTargetDropEvent(target.getDropTargetContext(), new Point(10, 10),
                                                           DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY)
        {
            public boolean isDataFlavorSupported(DataFlavor f) { return data.isDataFlavorSupported(f); }
            public Transferable getTransferable() { return data; }
        };
        Gui.Later(() -> target.drop(drop));
    }

    @Test void DropAndPasteFiles() throws Exception
    {
        File a = Line("a.sgy", 3), b = Line("b.sgy", 4), bad = Bad("bad.sgy");
        ObvaLix_2 w = Gui.Start();
        Drop(w, a, bad);
        assertTrue(Gui.Message().contains("Invalid SEGY(s) encountered"));
        Title(w, a);
        Gui.Edt(() -> {
            java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(FileList(b), null);   // copied in a file browser
            JTabbedPane tab = Gui.Find(w, JTabbedPane.class, t -> t.getTabCount() == 2);   // the view tab, as the start text asks
            // The Ctrl+V press goes through the tab's key bindings as typing it would, so the
            // paste picks up b from the clipboard just set.
            SwingUtilities.processKeyBindings(new KeyEvent(tab, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                                                           InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_V, 'v'));
        });
        Title(w, b);
        JTable set = Gui.WorkingSet(w);
        // The pasted file joins a in the working set, giving two rows with b second.
        assertEquals(2, set.getRowCount());
        assertEquals(b, set.getValueAt(1, 1));
    }

    @Test void RefreshCurrentFile() throws Exception
    {
        File a = Line("a.sgy", 3);
        // Started with the path as an argument, the status bar's trace box reads the file's 3
        // traces.
        ObvaLix_2 w = Gui.Start(a.getPath());
        BottomStatusPanel status = (BottomStatusPanel) w.GetBottomStatus();
        assertEquals("3", status.TracesBox.getText());
        // Overwrites a.sgy with a 7-trace line while it is open; the count is then polled rather
        // than read at once after the refresh.
        Line("a.sgy", 7);
        Gui.Menu(w, "Refresh Current File");
        Gui.Until("7 traces", () -> status.TracesBox.getText().equals("7"));
        // A 9-byte text file in place of the line makes the refresh fail to build the SEG-Y
        // object.
        Files.writeString(a.toPath(), "cut short");
        Gui.Menu(w, "Refresh Current File");
        assertEquals("Error creating Segy object", Gui.Message());
    }

    // the text field on the row of (or just under) a label of the defaults dialog
    static void Field(Window dlg, String label, String text) throws Exception
    {
        javax.swing.JLabel l = Gui.Find(dlg, javax.swing.JLabel.class, x -> label.equals(x.getText()));
        // Matches a field whose top lies from the label's top to 22 pixels below it: |y - labelY -
        // 11| < 12, so a label at y 40 takes a field at y 40 to 62.
        MyUtils.MyTextField f = Gui.Find(l.getParent(), MyUtils.MyTextField.class, t -> Math.abs(t.getY() - l.getY() - 11) < 12);
        Gui.Edt(() -> f.setText(text));
    }

    @Test void EditDefaultsExportAndImport() throws Exception
    {
        File start = Files.createDirectory(Dir.resolve("start")).toFile();
        File cfg = Dir.resolve("mine").toFile();
        ObvaLix_2 w = Gui.Start();
        Gui.Menu(w, "Edit Defaults and Export Defaults File");
        Window dlg = Gui.Window("Edit ObvaLix Defaults");
        Field(dlg, "Shotpoint", "25");
        Field(dlg, "Start directory to open first SEGYs", start.getPath());
        Gui.Press(dlg, "Save To file");
        // The chosen name has no extension, and the file is written as mine.cfg.
        Gui.Choose(cfg);
        assertTrue(Gui.Message().startsWith("Saved defaults to file "));
        String text = Files.readString(Dir.resolve("mine.cfg"));
        // The Shotpoint field is saved under SP_BYTE and the start directory under START_DIR, each
        // on a line of its own.
        assertTrue(text.contains("SP_BYTE = 25\n"));
        assertTrue(text.contains("START_DIR = " + start.getPath() + "\n"));
        // A fresh main window is started, so the start directory checked below comes through the
        // import.
        Gui.CloseAll();
        w = Gui.Start();
        Gui.Menu(w, "Import Defaults File");
        Gui.Choose(Dir.resolve("mine.cfg").toFile());
        Gui.Menu(w, "Open");
        JFileChooser fc = Gui.All(Gui.DialogWith(JFileChooser.class), JFileChooser.class).get(0);
        // The chooser opened by Open starts in the directory saved in mine.cfg.
        assertEquals(start.getPath(), fc.getCurrentDirectory().getPath());
    }

    @Test void EditDefaultsSavesConfigDirectoryAndKeepsLoadedValues() throws Exception
    {
        File conf = Files.createDirectory(Dir.resolve("conf")).toFile();
        File in = Dir.resolve("in.cfg").toFile();
        // The import sets three values that the defaults dialog must carry into the file it saves.
        Files.writeString(in.toPath(), "TIME_SLICE_FIXED_SCALAR = 500\nVARIABLE_DENSITY_COLOUR = 2\nTIME_SLICE_COLOUR = 4\n");
        ObvaLix_2 w = Gui.Start();
        Gui.Menu(w, "Import Defaults File");
        Gui.Choose(in);
        Gui.Menu(w, "Edit Defaults and Export Defaults File");
        Window dlg = Gui.Window("Edit ObvaLix Defaults");
        Field(dlg, "Directory to hold Config files", conf.getPath());
        Gui.Press(dlg, "Save To file");
        Gui.Choose(Dir.resolve("out.cfg").toFile());
        assertTrue(Gui.Message().startsWith("Saved defaults to file "));
        String text = Files.readString(Dir.resolve("out.cfg"));
        assertTrue(text.contains("CONFIG_DIR = " + conf.getPath() + "\n"));
        // The scalar is written back as the decimal 500.0, while the colour values stay whole
        // numbers.
        assertTrue(text.contains("TIME_SLICE_FIXED_SCALAR = 500.0\n"));
        assertTrue(text.contains("VARIABLE_DENSITY_COLOUR = 2\n"));
        assertTrue(text.contains("TIME_SLICE_COLOUR = 4\n"));
    }

    @Test void EditDefaultsBadNumberReportedAndNothingChanged() throws Exception
    {
        ObvaLix_2 w = Gui.Start();
        Gui.Menu(w, "Edit Defaults and Export Defaults File");
        Window dlg = Gui.Window("Edit ObvaLix Defaults");
        Field(dlg, "Shotpoint", "25");
        // An empty Traces per Inch field is not a number, so the save is refused.
        Field(dlg, "Traces per Inch", "");
        Gui.Press(dlg, "Save To file");
        assertEquals("Invalid number in a numeric field, defaults not saved", Gui.Message());
        Gui.Press(dlg, "Cancel");
        Gui.Until("closed", () -> !dlg.isShowing());
        Gui.Menu(w, "Edit Defaults and Export Defaults File");
        Gui.Press(Gui.Window("Edit ObvaLix Defaults"), "Save To file");
        Gui.Choose(Dir.resolve("out.cfg").toFile());
        assertTrue(Gui.Message().startsWith("Saved defaults to file "));
        // The 25 typed before the refused save did not survive Cancel, since the next save does
        // not write SP_BYTE = 25.
        assertFalse(Files.readString(Dir.resolve("out.cfg")).contains("SP_BYTE = 25\n"));
    }

    @Test void EditDefaultsSaveToUnwritablePlaceReported() throws Exception
    {
        // The directory gone is never created, so the defaults file cannot be written there.
        File cfg = Dir.resolve("gone").resolve("mine").toFile();
        ObvaLix_2 w = Gui.Start();
        Gui.Menu(w, "Edit Defaults and Export Defaults File");
        Window dlg = Gui.Window("Edit ObvaLix Defaults");
        Gui.Press(dlg, "Save To file");
        Gui.Choose(cfg);
        // The error names the chosen path with .cfg added, and the dialog stays open for another
        // try.
        assertEquals("Error writing defaults file " + cfg.getPath() + ".cfg", Gui.Message());
        assertTrue(dlg.isShowing());
    }

    @Test void ShowInvalidSegysAndSaveReport() throws Exception
    {
        File bad = Bad("bad.sgy"), report = Dir.resolve("report.txt").toFile();
        ObvaLix_2 w = Gui.Start();
        Gui.Menu(w, "Show invalid SEGYs");
        // Asked before any invalid file is met, the menu gives only a message and no report
        // window.
        assertEquals("No Invalid SEGYS Encountered", Gui.Message());
        Gui.Menu(w, "Open");
        Gui.Choose(bad);
        Gui.Message();
        Gui.Menu(w, "Show invalid SEGYs");
        Window dlg = Gui.Window("Invalid SEGY Report");
        assertTrue(Gui.All(dlg, JTextArea.class).get(0).getText().contains(bad.getPath()));
        Gui.Press(dlg, "Save to file");
        Gui.Choose(report);
        assertEquals("Invalid SEGY report exported to file", Gui.Message());
        // The saved report is exactly one line: the reason with the 18-byte length, then the path.
        assertEquals("Invalid file, not loaded:   File length only 18 bytes     " + bad + "\n", Files.readString(report.toPath()));
    }

    // a SEG-Y file of more than 100000 one-sample traces, sparse on disk
    File Big(String name) throws Exception
    {
        File f = TestSegy.Write(Dir.resolve(name).toFile(), 1, 1, 2000, TestSegy.BYTE8, TestSegy.LINE2D, null);
        // The 3600 bytes of file headers plus 100001 traces of 240 header bytes and one sample
        // byte come to 3600 + 100001 * 241 = 24103841 bytes, and the added length reads as zeros.
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) { r.setLength(3600 + 100001L * 241); }
        return f;
    }

    @Test void ResetAllWarningDialogs() throws Exception
    {
        File a = Big("a.sgy"), b = Big("b.sgy");
        ObvaLix_2 w = Gui.Start();
        Gui.Menu(w, "Open");
        Gui.Choose(a, b);
        Window undo = Gui.Window("DisableUndoDlg");
        Gui.Edt(() -> Gui.Button(undo, "Don't show this dialog again").doClick());
        Gui.Press(undo, "Disable Undo");
        Title(w, a);
        Gui.Press(w, "Next");
        Title(w, b);
        // No DisableUndoDlg shows for b, since its box was ticked for a.
        for (Window x : Window.getWindows()) assertFalse(x.isShowing() && Gui.Title(x).equals("DisableUndoDlg"));
        Gui.Menu(w, "Reset All Warning Dialogs");
        // After the reset the dialog comes back when going back to a, and Allow Undo lets a load.
        Gui.Press(w, "Previous");
        Gui.Press(Gui.Window("DisableUndoDlg"), "Allow Undo");
        Title(w, a);
    }

    @Test void ExitEndsTheProgram() throws Exception
    {
        // The test waits on the parent's Finished flag to know the program has ended.
        Gui.Parent parent = new Gui.Parent();
        ObvaLix_2 w = Gui.Start(parent, Line("a.sgy", 3).getPath(), Bad("bad.sgy").getPath());
        // Dismisses the message about the bad path given at start.
        Gui.Message();
        Gui.Menu(w, "Exit");
        Window ask = Gui.DialogWith(JOptionPane.class);
        // With an invalid file met, Exit first offers to save their list, and No lets it finish.
        assertEquals("Save list of invalid SEGYs to text file?", Gui.All(ask, JOptionPane.class).get(0).getMessage());
        Gui.Press(ask, "No");
        Gui.Until("finished", () -> parent.Finished);
    }
}

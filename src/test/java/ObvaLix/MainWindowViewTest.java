/*
 * Checks what the main window shows for a loaded SEG-Y file: the grid view of EBCDIC, binary and
 * trace headers and samples, the descriptive view of header fields, and how the format and byte
 * order menus show the same bytes. Further tests drive the Working Set table and the bottom
 * panel's slider and trace box. Menu presses are queued on the Swing thread, so each reading
 * either waits with Gui.Until or first flushes the queue.
 */
package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MyUtils.MyTextField;

class MainWindowViewTest
{
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    static String Grid(ObvaLix_2 w) { return Gui.Grid(w).getText(); }

    // first row of the grid view, after the menu item was pressed
    static String Row1(ObvaLix_2 w, String menu) throws Exception
    {
        Gui.Menu(w, menu);
        // Gui.Menu only queues the press; an empty invokeAndWait runs after it, so the grid has
        // the new format when read.
        Gui.Edt(() -> { });
        String g = Grid(w);
        // Throws if the grid has no newline, since indexOf then gives -1.
        return g.substring(0, g.indexOf('\n'));
    }

    // the contents field of a byte range in the descriptive view
    static String Described(ObvaLix_2 w, String bytes) throws Exception
    {
        JTabbedPane tab = Gui.Find(w, JTabbedPane.class, t -> t.getTabCount() == 2);
        // Selects the second tab, which holds the descriptive view.
        Gui.Edt(() -> tab.setSelectedIndex(1));
        // Labels are trimmed before comparing with a range such as 17-20.
        JLabel l = Gui.Find(tab, JLabel.class, x -> x.getText() != null && bytes.equals(x.getText().trim()));
        // The value is the MyTextField in the label's parent at exactly the label's y.
        return Gui.Find(l.getParent(), MyTextField.class, t -> t.getY() == l.getY()).getText();
    }

    @Test void HeadersAndSamplesInGridView() throws Exception
    {
        File f = TestSegy.Line2D(Dir.resolve("line1.sgy").toFile(), 5);
        ObvaLix_2 w = Gui.Start(f.getPath());
        Gui.Menu(w, "EBCDIC Header");
        Gui.Until("EBCDIC text", () -> Grid(w).startsWith("C 1 TEST LINE line1.sgy CARD 1 "));
        assertTrue(Grid(w).contains("\nC40 TEST LINE line1.sgy CARD 40 "));
        Gui.Menu(w, "Binary Header");   // srate, nsamps and format code as 16 bit integers
        // In 16-bit integers the row at byte 21 gives 50 samples at bytes 21-22, then 0, then
        // format code 1 at bytes 25-26; the row at byte 1 holds 2000 at bytes 17-18.
        Gui.Until("binary header", () -> Grid(w).contains("\n       21:     50      0      1      0"));
        assertTrue(Grid(w).startsWith("  Byte  1:      0      0      0      0      0      0      0      0   2000      0\n"));
        Gui.Menu(w, "Trace Header");
        // Trace header rows hold five 32-bit integers, so row 1 ends with bytes 17-20, 101000 for
        // the first trace, and the next row starts at byte 21.
        Gui.Until("trace header", () -> Grid(w).startsWith("  Byte  1:             1             0             0             0        101000\n"));
        assertTrue(Grid(w).contains("\n       21:          1001"));
        Gui.Menu(w, "Sample Values");   // IBM floats of the first trace
        String first = String.format("%14.3f", 1000 * Math.sin(1));
        Gui.Until("samples", () -> Grid(w).startsWith("Sample  1:" + first));
        // Clicking the toolbar's EBCDIC radio button also selects the matching menu item.
        Gui.Edt(() -> Gui.Find(w, javax.swing.JRadioButton.class, b -> "View EBCDIC header".equals(b.getToolTipText())).doClick());
        assertTrue(Gui.Find(w.getJMenuBar(), javax.swing.JRadioButtonMenuItem.class, i -> "EBCDIC Header".equals(i.getText())).isSelected());
    }

    @Test void HeadersInDescriptiveView() throws Exception
    {
        File f = TestSegy.Line2D(Dir.resolve("line1.sgy").toFile(), 5);
        ObvaLix_2 w = Gui.Start(f.getPath());
        // The trace header is shown on start, before any menu press; ranges are 1-based as
        // labelled.
        assertEquals("101000", Described(w, "17-20"));
        assertEquals("500025", Described(w, "81-84"));
        Gui.Menu(w, "Binary Header");
        assertEquals("2000", Described(w, "17-18"));
        assertEquals("50", Described(w, "21-22"));
        assertEquals("1", Described(w, "25-26"));
    }

    // bytes 17-20 of the trace header hold the IEEE float 123.25 (0x42F68000)
    File FloatHeader() throws Exception
    {
        return TestSegy.Write(Dir.resolve("f.sgy").toFile(), 3, 50, 2000, TestSegy.IBM,
                              (t, th) -> th.putFloat(16, 123.25f), TestSegy.SINE);
    }

    @Test void FormatChangesHowBytesAreShown() throws Exception
    {
        ObvaLix_2 w = Gui.Start(FloatHeader().getPath());
        String f = "  Byte  1:";
        // Trace 1's first five words: sequence 1, three zeros, then bytes 17-20 as the integer
        // 1123450880, the bits of 0x42F68000.
        assertEquals(f + "             1             0             0             0    1123450880", Row1(w, "32 Bit Integer"));
        // As 16-bit halves those bytes are 0x42F6 = 17142 and 0x8000, which is -32768 as a signed
        // short.
        assertEquals(f + "      0      1      0      0      0      0      0      0  17142 -32768", Row1(w, "16 Bit Integer"));
        assertEquals(f + "         0.000         0.000         0.000         0.000       123.250", Row1(w, "IEEE Float"));
        // As an IBM float, 0x42 gives exponent 66 - 64 = 2 and fraction 0xF68000 / 2^24 =
        // 0.962890625, so 0.962890625 * 16^2 = 246.5.
        assertTrue(Row1(w, "IBM Float").endsWith("         0.000         0.000         0.000       246.500"));
        // Single bytes show signed: 0x42, 0xF6, 0x80, 0x00 give 66, -10, -128, 0, with -10 and
        // -128 running together in the narrow columns.
        assertEquals(f + "   0   0   0   1   0   0   0   0   0   0   0   0   0   0   0   0  66 -10-128   0", Row1(w, "Single Byte"));
        // This format shows the first words as integers and bytes 17-20 as the IEEE float.
        assertEquals(f + "             1             0             0             0       123.250", Row1(w, "SeisX / SeisWare"));
        Gui.Menu(w, "EBCDIC Header");
        assertEquals("C 1 TEST LINE f.sgy CARD 1", Row1(w, "EBCDIC").substring(0, 26));
        assertFalse(Row1(w, "ASCII").startsWith("C 1 TEST"));
    }

    @Test void ByteOrderFlipsTheBytes() throws Exception
    {
        ObvaLix_2 w = Gui.Start(FloatHeader().getPath());
        Gui.Menu(w, "High Byte Order");
        Window warn = Gui.DialogWith(javax.swing.JOptionPane.class);
        Gui.Press(warn, "OK");
        // Low byte order reverses each word: 1 becomes 0x01000000 = 16777216 and 0x42F68000
        // becomes 0x0080F642 = 8451650.
        Gui.Until("low byte order", () -> Grid(w).startsWith("  Byte  1:      16777216             0             0             0       8451650\n"));
        Gui.Menu(w, "High Byte Order");
        Gui.Until("high byte order", () -> Grid(w).startsWith("  Byte  1:             1"));
    }

    @Test void FormatInvalidForTheView() throws Exception
    {
        ObvaLix_2 w = Gui.Start(FloatHeader().getPath());
        Gui.Menu(w, "EBCDIC Header");
        Gui.Menu(w, "32 Bit Integer");
        // A 32-bit integer format is refused for the EBCDIC text with a message, and the grid
        // keeps the card text.
        assertEquals("Invalid format for this view", Gui.Message());
        assertTrue(Grid(w).startsWith("C 1 TEST LINE f.sgy CARD 1"));
    }

    @Test void WorkingSetAndBottomPanel() throws Exception
    {
        File a = TestSegy.Line2D(Dir.resolve("a.sgy").toFile(), 5), b = TestSegy.Line2D(Dir.resolve("b.sgy").toFile(), 5),
             c = TestSegy.Line2D(Dir.resolve("c.sgy").toFile(), 5);
        ObvaLix_2 w = Gui.Start(a.getPath(), b.getPath(), c.getPath());
        JTable set = Gui.WorkingSet(w);
        // Setting column 0 of row 1 on the Swing thread stands for the user's click on b's tick
        // box.
        Gui.Edt(() -> set.setValueAt(false, 1, 0));   // the user unticks b
        assertEquals(2, w.GetSelectedWorkingSetCount());
        assertTrue(Gui.Find(Gui.Window("Working Set"), JLabel.class, l -> "2 SEGY files Selected".equals(l.getText())) != null);
        Gui.Press(w, "Next");   // b is not selected: not loaded
        Gui.Press(w, "Next");
        // Two Next presses from a end on c and two Previous presses back on a, with b not shown.
        MainWindowFileTest.Title(w, c);
        Gui.Press(w, "Previous");
        Gui.Press(w, "Previous");
        MainWindowFileTest.Title(w, a);
        Gui.Edt(() -> set.setValueAt(true, 1, 0));   // ticking b loads it
        MainWindowFileTest.Title(w, b);
        BottomStatusPanel status = (BottomStatusPanel) w.GetBottomStatus();
        // Slider 3 shows trace 3, whose bytes 17-20 hold 103000, and updates the trace box.
        Gui.Edt(() -> status.TraceSlider.setValue(3));
        Gui.Until("trace 3", () -> Grid(w).startsWith("  Byte  1:             3             0             0             0        103000"));
        assertEquals("3", status.CurrentTraceBox.getText());
        // Typing into the box works the other way and moves the slider.
        Gui.Edt(() -> status.CurrentTraceBox.setText("4"));
        Gui.Until("trace 4", () -> Grid(w).startsWith("  Byte  1:             4             0             0             0        104000"));
        assertEquals(4, status.GetSliderTrace());
    }

    @Test void UnselectedFileAfterAddingAFile() throws Exception
    {
        File a = TestSegy.Line2D(Dir.resolve("a.sgy").toFile(), 5), b = TestSegy.Line2D(Dir.resolve("b.sgy").toFile(), 5),
             c = TestSegy.Line2D(Dir.resolve("c.sgy").toFile(), 5), d = TestSegy.Line2D(Dir.resolve("d.sgy").toFile(), 5);
        ObvaLix_2 w = Gui.Start(a.getPath(), b.getPath(), c.getPath());
        JTable set = Gui.WorkingSet(w);
        Gui.Edt(() -> set.setValueAt(false, 1, 0));   // the user unticks b
        Gui.Menu(w, "Open");                          // and opens d: the working set is made anew, d highlighted
        Gui.Choose(d);
        // Opening d rebuilds the working set; 3 selected means a, c and d, b still unticked.
        Gui.Until("d added", () -> w.GetSelectedWorkingSetCount() == 3);
        Window ws = Gui.Showing(WorkingSetDlg.class);
        Gui.Press(ws, "Select Highlighted");
        // Lets the queued button press finish before the count is read.
        Gui.Edt(() -> { });
        assertEquals(3, w.GetSelectedWorkingSetCount());   // b still unselected
        Gui.Press(ws, "Remove Unselected");
        Gui.Edt(() -> { });
        JTable files = Gui.Find(ws, JTable.class, t -> true);
        assertEquals(3, files.getRowCount());
        // Removing unselected rows drops b and keeps a, c, d in their order.
        assertEquals(List.of(a, c, d), List.of(files.getValueAt(0, 1), files.getValueAt(1, 1), files.getValueAt(2, 1)));
        assertEquals(3, w.GetSelectedWorkingSetCount());
    }

    @Test void TraceBoxOutsideTheFile() throws Exception
    {
        ObvaLix_2 w = Gui.Start(TestSegy.Line2D(Dir.resolve("a.sgy").toFile(), 5).getPath());
        BottomStatusPanel status = (BottomStatusPanel) w.GetBottomStatus();
        Gui.Edt(() -> status.CurrentTraceBox.setText("9"));
        // Trace 9 lies beyond the 5 traces, so the box returns to 1 and the grid stays on trace 1.
        Gui.Until("trace box back at 1", () -> status.CurrentTraceBox.getText().equals("1"));
        assertTrue(Grid(w).startsWith("  Byte  1:             1"));
    }

    @Test void HelpMenu() throws Exception
    {
        ObvaLix_2 w = Gui.Start();
        Gui.Menu(w, "Online help  (Internet access required)");
        // Each help item shows a message that Gui.Message reads and closes before the next item is
        // pressed.
        assertTrue(Gui.Message().endsWith("https://www.vendor.example/obvalix/index.html"));
        Gui.Menu(w, "About ObvaLix");
        assertTrue(Gui.Message().startsWith("ObvaLix Version 15.0"));
        Gui.Menu(w, "License Terms");
        assertTrue(Gui.Message().contains("All source\ncode for the program remains the exclusive property"));
        Gui.Menu(w, "Show Home Directory");
        // The message quotes the JVM's user.home property.
        assertEquals("My home directory is " + System.getProperty("user.home"), Gui.Message());
    }
}

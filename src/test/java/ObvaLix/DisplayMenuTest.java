/*
 * JUnit tests of the display and analysis windows opened from the main window in trace header
 * view: the floating header window, min/max of a header byte for one or several files, shotpoint
 * scans, header search, the byte graph and table, amplitude histograms and the map polygon report.
 * Most tests write small 2D lines with shotpoints chosen per trace, open them, pick a menu entry
 * and wait for the window's results, as several are filled in after the window appears. Exceptions
 * are recorded around each test and any one fails it; all windows are closed afterwards.
 */
package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DisplayMenuTest
{
    @TempDir Path Dir;

    @BeforeEach void Watch() { Checks.Watch(); }

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    @AfterEach void NothingThrown() { Checks.NothingThrown(); }

    /**
     * True when a label in the container has exactly this text.
     */
    static boolean HasLabel(Container c, String text)
    {
        return Gui.All(c, JLabel.class).stream().anyMatch(l -> text.equals(l.getText()));
    }

    // a 2D line whose shotpoints (byte 17, * 1000) are given per trace; CDP 1000 + trace, X/Y as TestSegy.LINE2D
    File Line(String name, int... sps) throws Exception
    {
        // TestSegy.LINE2D sets the rest of the header first, then byte 17 is overwritten with the
        // shotpoint times 1000, so Line("x", 101, 102) gives 101000 and 102000 in traces 1 and 2.
        return TestSegy.Write(Dir.resolve(name).toFile(), sps.length, 50, 2000, TestSegy.IBM, (t, th) -> {
            TestSegy.LINE2D.Set(t, th);
            th.putInt(16, sps[t - 1] * 1000); }, TestSegy.SINE);
    }

    // main window with the files, in trace header view (edit byte 17, 32 bit integer)
    static ObvaLix_2 Open(File... files) throws Exception
    {
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) paths[i] = files[i].getPath();
        ObvaLix_2 w = Gui.Start(paths);
        Gui.Menu(w, "Trace Header");
        return w;
    }

    @Test void FloatingWindowShowsTraceHeadersOfCurrentFile() throws Exception
    {
        File f = TestSegy.Line2D(Dir.resolve("float.sgy").toFile(), 5);
        ObvaLix_2 w = Open(f);
        Gui.Menu(w, "Show current file in floating window");
        FloatingDisplay d = Gui.Showing(FloatingDisplay.class);
        assertEquals(f.getPath(), d.getTitle());
        JTextPane grid = Gui.All(d, JTextPane.class).get(0);
        // Trace 1's CDP is 1001, so the window opens on the first trace.
        assertTrue(grid.getText().contains("1001"));
        // The scroll bar whose maximum exceeds 5 is taken to be the trace slider.
        JScrollBar slider = Gui.Find(d, JScrollBar.class, s -> s.getMaximum() > 5);
        Gui.Edt(() -> slider.setValue(4));
        // Setting it to 4 must replace trace 1's header with trace 4's.
        Gui.Until("trace 4 shown", () -> grid.getText().contains("1004") && !grid.getText().contains("1001"));
    }

    @Test void MinMaxValuesAtCurrentByte() throws Exception
    {
        ObvaLix_2 w = Open(Line("minmax.sgy", 103, 101, 105, 102, 104));
        Gui.Menu(w, "Min/Max values at current byte");
        MinMaxDlg d = Gui.Showing(MinMaxDlg.class);
        // The test waits until the fourth field, the maximum's trace, is filled before reading all
        // four.
        Gui.Until("min and max", () -> !Gui.All(d, JTextComponent.class).get(3).getText().isEmpty());
        String[] v = Gui.All(d, JTextComponent.class).stream().map(JTextComponent::getText).toArray(String[]::new);
        assertArrayEquals(new String[] {"101000.0", "105000.0", "2", "3"}, v);   // min, max, their traces
    }

    @Test void MultipleMinMaxForAllSelectedFiles() throws Exception
    {
        ObvaLix_2 w = Open(Line("one.sgy", 101, 102, 103), Line("two.sgy", 250, 240, 230, 260));
        Gui.Menu(w, "Multiple Min/Max values for all selected files");
        SelectByteLocDlg sel = Gui.Showing(SelectByteLocDlg.class);
        Gui.Press(sel, "Add Byte Loc");                  // edit byte 17, 32 bit integer
        Gui.Until("byte location listed", () -> Gui.All(sel, JTextArea.class).get(0).getText().contains("Bytes  17 - 20"));
        Gui.Press(sel, "Continue");
        MultiFileMinMaxDlg d = Gui.Showing(MultiFileMinMaxDlg.class);
        JTable t = Gui.Find(d, JTable.class, x -> true);
        Gui.Press(d, "Min/Max");
        // Columns 1, 5 and 6 hold file name, minimum and maximum; column 6 filled in both rows
        // means both files are done.
        Gui.Until("min and max of both files", () -> !"".equals(t.getValueAt(0, 6)) && !"".equals(t.getValueAt(1, 6)));
        assertEquals("one.sgy", t.getValueAt(0, 1));
        assertEquals(101000.0, t.getValueAt(0, 5));
        assertEquals(103000.0, t.getValueAt(0, 6));
        assertEquals(230000.0, t.getValueAt(1, 5));
        assertEquals(260000.0, t.getValueAt(1, 6));
    }

    @Test void MultipleMinMaxOverEditedTraceRange() throws Exception
    {
        ObvaLix_2 w = Open(Line("one.sgy", 101, 102, 103));
        Gui.Menu(w, "Multiple Min/Max values for all selected files");
        SelectByteLocDlg sel = Gui.Showing(SelectByteLocDlg.class);
        Gui.Press(sel, "Add Byte Loc");
        Gui.Until("byte location listed", () -> Gui.All(sel, JTextArea.class).get(0).getText().contains("Bytes  17 - 20"));
        Gui.Press(sel, "Continue");
        MultiFileMinMaxDlg d = Gui.Showing(MultiFileMinMaxDlg.class);
        JTable t = Gui.Find(d, JTable.class, x -> true);
        // Row 0's column 2 is set to 2 and committed with stopCellEditing so the table holds it
        // before Min/Max runs; trace 1's 101000 is then left out.
        Gui.Edt(() -> { t.editCellAt(0, 2); ((JTextField) t.getEditorComponent()).setText("2"); t.getCellEditor().stopCellEditing(); });
        Gui.Press(d, "Min/Max");
        Gui.Until("min and max", () -> !"".equals(t.getValueAt(0, 6)));
        assertEquals(102000.0, t.getValueAt(0, 5));
    }

    @Test void SpScanTakesLongestRunAsNormalIncrement() throws Exception
    {
        // The steps in thousands are 1, 1, 1, 2, 2, 3, 3, 4, 4 and 5; the longest run is three
        // steps of 1, so 1000 is the normal increment.
        ObvaLix_2 w = Open(Line("spinc.sgy", 100, 101, 102, 103, 105, 107, 110, 113, 117, 121, 126));
        Gui.Menu(w, "Scan SP range for errors");
        SpScanDlg d = Gui.Showing(SpScanDlg.class);
        JList<?> errors = Gui.Find(d, JList.class, x -> true);
        Gui.Until("errors listed", () -> errors.getModel().getSize() > 0);
        assertTrue(HasLabel(d, "Normal shot increment 1000.000"));
    }

    @Test void SearchMovesToTraceWithHeaderValue() throws Exception
    {
        ObvaLix_2 w = Open(TestSegy.Line2D(Dir.resolve("search.sgy").toFile(), 6));
        Gui.Menu(w, "Search for defined header value(s)");
        SearchHeaderDlg d = Gui.Showing(SearchHeaderDlg.class);
        // CDP 1004 at byte 21 belongs to trace 4.
        Gui.Text(d, 0, "1004");                          // CDP
        Gui.Text(d, 1, "21");
        Gui.Press(d, "Search");
        Gui.Until("trace 4 current", () -> w.GetCurrentTrace() == 4);
    }

    @Test void GraphOfCurrentByteLaidOutWithFileValues() throws Exception
    {
        ObvaLix_2 w = Open(Line("graph.sgy", 103, 101, 105, 102, 104));
        Gui.Menu(w, "Graph of current byte");
        SegyGraph g = Gui.Showing(SegyGraph.class);
        Gui.Until("min and max values", () -> "101000.0".equals(g.MinValBox.getText())
                && "105000.0".equals(g.MaxValBox.getText()));
        assertEquals("17", g.GraphByteBox.getText());
        Checks.LaidOut(g.getContentPane());
        // Trace 3 holds shotpoint 105, so the contents box shows 105000.0.
        Gui.Edt(() -> g.TraceBox.setText("3"));
        assertEquals("105000.0", g.ContentsBox.getText());
    }

    @Test void CurrentByteTableListsValuesAndIncrements() throws Exception
    {
        ObvaLix_2 w = Open(Line("table.sgy", 101, 102, 104));
        Gui.Menu(w, "Show current byte location in table view");
        CurrentByteTable d = Gui.Showing(CurrentByteTable.class);
        JTable t = Gui.Find(d, JTable.class, x -> true);
        assertEquals(3, t.getRowCount());
        // Row 2, trace 3, holds 104000 and its step from trace 2's 102000, 2000, which is also the
        // largest step.
        assertEquals(104000.0, t.getValueAt(2, 1));
        assertEquals(2000.0, t.getValueAt(2, 2));
        assertTrue(HasLabel(d, "Max Increment = 2000.0"));
    }

    @Test void AmplitudeHistogramLaidOutWithFileValues() throws Exception
    {
        // Trace 3's sample 9, counted from 0, holds 700 and every other sample is at most 50 in
        // size, so 700 is the only maximum and is shown as sample 10.
        File f = TestSegy.Write(Dir.resolve("amps.sgy").toFile(), 4, 50, 2000, TestSegy.IBM, TestSegy.LINE2D,
                (t, s) -> t == 3 && s == 9 ? 700 : 50 * Math.sin(s + t));
        ObvaLix_2 w = Open(f);
        Gui.Menu(w, "Histograms or graphs of amplitude values");
        SampleDisplays d = Gui.Showing(SampleDisplays.class);
        JPanel gui = Gui.Find(d, JPanel.class, p -> p.getLayout() instanceof SampleDisplaysLayout);
        Gui.Until("maximum amplitude", () -> HasLabel(gui, "Maximum Amplitude 700.0  At trace 3 Sample 10"));
        Checks.LaidOut(gui);
    }

    // "Show" puts the maximum's sample number in the sample panel, for 2-byte as for 4-byte samples
    @Test void ShowMaximumInSampleView() throws Exception
    {
        // Runs once with 2-byte integer samples and once with 4-byte IBM floats.
        for (int fcode : new int[] {TestSegy.INT16, TestSegy.IBM})
        {
            File f = TestSegy.Write(Dir.resolve("amps" + fcode + ".sgy").toFile(), 4, 50, 2000, fcode, TestSegy.LINE2D,
                    (t, s) -> t == 3 && s == 9 ? 700 : 50 * Math.sin(s + t));
            ObvaLix_2 w = Open(f);
            Gui.Menu(w, "Histograms or graphs of amplitude values");
            SampleDisplays d = Gui.Showing(SampleDisplays.class);
            JPanel gui = Gui.Find(d, JPanel.class, p -> p.getLayout() instanceof SampleDisplaysLayout);
            Gui.Until("maximum amplitude", () -> HasLabel(gui, "Maximum Amplitude 700.0  At trace 3 Sample 10"));
            Gui.Press(d, "Show");
            Gui.Until("sample view", () -> w.GetSelectedView() == EditPanel.SAMPLES);
            assertEquals("10", EditPanelGui.Field(w.GetEditBox().SamplePanel, 2).getText(), f.getName());
            assertEquals(700, Double.parseDouble(EditPanelGui.Field(w.GetEditBox().SamplePanel, 3).getText()), f.getName());
            // Closing the windows at the end of each pass leaves the next file's main window alone
            // on screen.
            Gui.CloseAll();
        }
    }

    @Test void SpScanReportsDuplicateAndMissingShotpoint() throws Exception
    {
        ObvaLix_2 w = Open(Line("spscan.sgy", 101, 102, 102, 104, 105, 106));
        Gui.Menu(w, "Scan SP range for errors");
        SpScanDlg d = Gui.Showing(SpScanDlg.class);
        JList<?> errors = Gui.Find(d, JList.class, x -> true);
        // Two steps differ from the normal 1000: 102 to 102 repeats a shotpoint and 102 to 104
        // skips 103.
        Gui.Until("errors listed", () -> errors.getModel().getSize() == 2);
        assertEquals("Trace 2 to trace 3   SP increment = 0.0", errors.getModel().getElementAt(0));
        assertEquals("Trace 3 to trace 4   SP increment = 2000.0", errors.getModel().getElementAt(1));
        assertTrue(HasLabel(d, "Normal shot increment 1000.000"));
    }

    @Test void PolygonReportSummarisesTracesInsideMapPolygon() throws Exception
    {
        File f = TestSegy.Line2D(Dir.resolve("poly.sgy").toFile(), 6);
        // X = 500000 + 25 * trace, Y = 6000000 + 10 * trace, mapped with XY scalar 0.1: the polygon holds traces 2 to 4
        File csv = Dir.resolve("box.csv").toFile();
        // A closed five-point CSV polygon, X 50004 to 50011 and Y 600000 to 600010; trace t maps
        // to X 50000 + 2.5 t, Y 600000 + t, so trace 1 at 50002.5 and trace 5 at 50012.5 fall
        // outside.
        Files.writeString(csv.toPath(), "50004,600000\n50004,600010\n50011,600010\n50011,600000\n50004,600000\n");
        ObvaLix_2 w = Open(f);
        Gui.Menu(w, "Draw selected 2D lines on map");
        Window set = Gui.Window(null);
        // The field holding 1.0 is set to 0.1, the XY scalar.
        ExportGui.Field(set, "1.0"::equals, "0.1");
        Gui.Press(set, "DrawMap");
        JFrame map = Gui.Showing(JFrame.class, x -> x.getClass().getSimpleName().equals("MapDisplay"));
        Gui.Press(map.getJMenuBar(), "Import Polygon file");
        Window imp = Gui.Window(null);
        Gui.Text(imp, 0, csv.getPath());
        JComboBox<?> fmt = Gui.Find(imp, JComboBox.class, x -> true);
        Gui.Edt(() -> fmt.setSelectedIndex(0));         // CSV
        Gui.Press(imp, "Ok");
        // The import dialog closing marks the polygon as loaded.
        Gui.Until("polygon on map", () -> !imp.isShowing());

        Gui.Menu(w, "Summary of all data within map polygon");
        PolygonReportDlg d = Gui.Showing(PolygonReportDlg.class);
        Checks.LaidOut(d.getContentPane());
        assertEquals("box.csv", d.PolygonList.getSelectedItem());
        Gui.Press(d, "Report");
        PolygonReportSummaryDlg s = Gui.Showing(PolygonReportSummaryDlg.class);
        String report = s.Summary.getText();
        assertTrue(report.contains("poly.sgy"), report);
        String row = report.lines().filter(l -> l.contains("poly.sgy")).findFirst().get();
        // The row gives file, minimum and maximum shotpoint, first and last trace inside, their
        // count and 53.85, which matches the distance from trace 2 to trace 4 in header units, the
        // square root of 50² + 20².
        assertArrayEquals(new String[] {"poly.sgy", "102000.00", "104000.00", "2", "4", "3", "53.85"},
                row.trim().split("\\s+"), row);
    }
}

package ObvaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

class EnclosePolygonTest
{
    @TempDir Path Dir;

    @AfterEach void Close() throws Exception { Gui.CloseAll(); }

    @Test void PolygonAround3DWithPdfReport() throws Exception
    {
        File sgy = Cube3D.Write(Dir.resolve("cube.sgy").toFile(), 3, 5, 0);
        File pdf = Dir.resolve("report.pdf").toFile();
        ObvaLix_2 w = Gui.Start(sgy.getPath());
        LmkGridTest.Map3D(w);
        Gui.Menu(w, "Draw enclosing polygon around current 3D");
        Window dlg = Gui.Window("Create 3D enclosing polygon");
        String[][] fields = {{"0", "100"}, {"1", "102"}, {"2", "200"}, {"3", "204"},
            {"6", "100"}, {"7", "100"}, {"9", "102"}, {"10", "200"}, {"11", "204"}, {"13", "204"},   // control point inlines, xlines
            {"17", "500000"}, {"15", "500100"}, {"14", "500100"},                                  // X of points 1, 2, 4
            {"18", "6000000"}, {"19", "6000000"}, {"21", "6000050"}};                              // Y of points 1, 2, 4
        for (String[] f : fields) Gui.Text(dlg, Integer.parseInt(f[0]), f[1]);
        Gui.Press(dlg, "Check");
        Gui.Until("corners enabled", () -> Gui.Button(dlg, "Get 3D Corners").isEnabled());
        Gui.Press(dlg, "Get 3D Corners");
        Gui.Until("report enabled", () -> Gui.Button(dlg, "PDF Report").isEnabled());
        Gui.Press(dlg, "PDF Report");
        Gui.Press(Gui.Window("Export report to PDF file"), "OK");
        Cube3D.Choose(pdf);
        Cube3D.Message("PDF File created");

        PdfReader r = new PdfReader(pdf.getPath());
        assertNotNull(r.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT));   // the map image, then the text
        String text = "";
        for (int p = 2; p <= r.getNumberOfPages(); p++) text += PdfTextExtractor.getTextFromPage(r, p);
        assertTrue(text.contains("C 1 TEST LINE cube.sgy"), text);
        assertTrue(text.contains("100       200           500000.0   6000000.0"), text);
        assertTrue(text.contains("102       204           500100.0   6000050.0"), text);
        assertTrue(text.contains("Maximum positive amplitude"), text);
    }
}

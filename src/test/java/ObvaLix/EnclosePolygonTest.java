/*
 * Builds an enclosing polygon around a small 3D cube, exports its PDF report and reads that report
 * back with iText. LmkGridTest.Map3D and ControlPoints prepare the map and the control points. The
 * dialog's buttons are then polled until enabled and pressed in order. A last menu step checks
 * that the defaults dialog still opens after the job.
 */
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
        LmkGridTest.ControlPoints(dlg);
        // The corner and report buttons become enabled asynchronously, so each is polled before it
        // is pressed.
        Gui.Until("corners enabled", () -> Gui.Button(dlg, "Get 3D Corners").isEnabled());
        Gui.Press(dlg, "Get 3D Corners");
        Gui.Until("report enabled", () -> Gui.Button(dlg, "PDF Report").isEnabled());
        Gui.Press(dlg, "PDF Report");
        Gui.Press(Gui.Window("Export report to PDF file"), "OK");
        Gui.Choose(pdf);
        Gui.Message("PDF File created");

        PdfReader r = new PdfReader(pdf.getPath());
        assertNotNull(r.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT));   // the map image, then the text
        String text = "";
        // Text is gathered from page 2 onward, because page 1 is expected to hold the map as an
        // image XObject.
        for (int p = 2; p <= r.getNumberOfPages(); p++) text += PdfTextExtractor.getTextFromPage(r, p);
        assertTrue(text.contains("C 1 TEST LINE cube.sgy"), text);
        // The expected rows rely on exact column spacing, so any change to the report layout
        // breaks these checks.
        assertTrue(text.contains("100       200           500000.0   6000000.0"), text);
        assertTrue(text.contains("102       204           500100.0   6000050.0"), text);
        assertTrue(text.contains("Maximum positive amplitude"), text);
        Gui.Menu(w, "Edit Defaults and Export Defaults File");     // the job left valid X/Y formats behind
        Gui.Window("Edit ObvaLix Defaults");
    }
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The PDF wrappers as PdfExporter2 (notes) and PdfExporter (diagram) call them; those exporters
 * are still out of the build, so the tests make the same calls.
 */
class PdfWrappersTest {
    @Test
    void notesFlowOverPagesEachWithItsHeaderAndPageNumber() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfDocument doc = new PdfDocument();
        PdfWriter writer = PdfWriter.create(doc, out);
        writer.render(new DocumentRenderer() {
            @Override
            public void drawPage(PdfWriter w, PdfDocument d) {
                try {
                    PdfTable header = new PdfTable(2);
                    header.setWidthPercent(100f);
                    header.add(new PdfElementWrapper(new TextChunk("Plan", new FontSpec3(1, 12f, 2))));
                    header.getDefaultCell().setAlignment(2);
                    header.add(new PdfElementWrapper(new TextChunk("Page " + d.getPageNumber(), new FontSpec3(1, 12f, 2))));
                    d.add(header);
                } catch (PdfException e) {
                    throw new AssertionError(e);
                }
            }
        });
        doc.setPageSetup(PdfPageSetup.DEFAULT);
        doc.open();
        for (int i = 0; i < 80; i++) {
            PdfParagraph para = new PdfParagraph(new TextChunk("Note " + i, new FontSpec3(1, 12f, 0)));
            para.setSpacingAfter(20f);
            doc.add(para);
        }
        doc.close();

        PdfReader reader = new PdfReader(out.toByteArray());
        int pages = reader.getNumberOfPages();
        assertTrue(pages > 1, "pages " + pages);
        assertEquals(612f, reader.getPageSize(1).getWidth());
        PdfTextExtractor text = new PdfTextExtractor(reader);
        for (int p = 1; p <= pages; p++) {
            assertTrue(text.getTextFromPage(p).contains("Page " + p), "page " + p);
        }
        assertTrue(text.getTextFromPage(pages).contains("Note 79"));
    }

    @Test
    void diagramPageHasTheGivenSizeAndTheOverlayOnTopOfTheDrawing() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FloatSize size = new FloatSize(300f, 200f);
        PdfDocument doc = new PdfDocument(size, 0f, 0f, 0f, 0f);
        Encoder encoder = Encoder.open(doc, out);
        doc.startPage();
        PdfContentStream overlay = encoder.getOverlayStream();
        overlay.saveState();
        overlay.setFillColor(Color.RED);
        overlay.beginText();
        overlay.setFont(PdfFontFactory.createFont("Helvetica-Bold", "Cp1252", false), 20f);
        overlay.showRotatedText(1, "MARK", doc.getMediaBox().getWidth() / 2f, doc.getMediaBox().getHeight() / 2f, 45f);
        overlay.endText();
        overlay.restoreState();
        Graphics2D g2 = encoder.getContentStream().createGraphics(size.getWidth(), size.getHeight());
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, 300, 200);
        g2.setColor(Color.BLACK);
        g2.setFont(new Font("SansSerif", Font.BOLD, 8));
        g2.drawString("Entity", 20, 20);
        g2.dispose();
        doc.close();

        PdfReader reader = new PdfReader(out.toByteArray());
        assertEquals(1, reader.getNumberOfPages());
        assertEquals(300f, reader.getPageSize(1).getWidth());
        assertEquals(200f, reader.getPageSize(1).getHeight());
        String content = new String(reader.getPageContent(1), StandardCharsets.ISO_8859_1);
        int drawing = content.indexOf("Entity");
        int mark = content.indexOf("(MARK)");
        assertTrue(drawing >= 0 && mark > drawing, content);
    }
}

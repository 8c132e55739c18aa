/*
 * Writes the canvas view as a one-page PDF through iText. The page is the view's bounds plus an
 * 18-unit border on each side and optional 16-unit header and footer bands, scaled down when a
 * side exceeds 14000. An unlicensed application gets a centred 45-degree watermark in the layer
 * over the content. The header, footer and view are painted through a Graphics2D on the layer
 * under it, with shadows and save-ink set from the options only around the view's painting.
 * endRender runs in finally.
 */
package unnamed;

import com.lorrerel.OutputStreamSource;
import com.lorrerel.UncheckedException;
import com.lorrerel.app.AbstractApplication;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.AbstractShape;
import com.lannetia.app.Edition;
import com.lannetia.app.FLRes;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.JOptionPane;

public final class PdfExporter implements Exporter {
    private CanvasView view;
    private String appName;
    private ExportOptions options;
    /**
     * Each array holds three slots, drawn left-aligned, centred and right-aligned over the view's
     * width; an empty string leaves that slot blank.
     */
    private String[] headerTexts;
    private String[] footerTexts;
    /**
     * Each watermark color is brightened by the fraction it is transparent, 1 - alpha/255, so
     * alpha 255 gives 0 and alpha 64 gives about 0.75.
     */
    public static final Color lightWatermarkColor = new ColorRGB(
            NoteEditor.ERROR_COLOR).brighten(1.0 - NoteEditor.ERROR_COLOR
                    .getAlpha() / 255.0).toAwtColor();
    public static final Color darkWatermarkColor = new ColorRGB(
            NoteEditor.SHADOW_COLOR).brighten(1.0 - NoteEditor.SHADOW_COLOR
                    .getAlpha() / 255.0).toAwtColor();

    public PdfExporter(CanvasView view, ExportOptions options,
            String[] headerTexts, String[] footerTexts) {
        this.view = view;
        this.options = options;
        this.headerTexts = headerTexts;
        this.footerTexts = footerTexts;
        this.appName = Edition.getInstance().getEditionLabel().toUpperCase();
    }

    @Override
    final public void write(final OutputStreamSource outputStreamSource) {
        try {
            Vector2 pageSize = null;
            Vector2 pageOffset = null;
            Rect2i pageBounds = null;
            final boolean shadowsEnabled = (Boolean) this.options
                    .get("ExportDrawSelection");
            this.view.setRenderLevel(-2);
            pageBounds = this.view.getViewBounds();
            pageSize = pageBounds.size.toVector2().plus(36.0, 36.0);
            final boolean includeHeaderFooter = (Boolean) this.options
                    .get("ExportIncludeHeaderFooter");
            int topMargin = 0;
            int bottomMargin = 0;
            // Both arrays are read only when this option is on, and then each needs at least three
            // non-null entries. A band is added only if one of its three texts is non-empty.
            if (includeHeaderFooter) {
                if (this.headerTexts[0].length() > 0
                        || this.headerTexts[1].length() > 0
                        || this.headerTexts[2].length() > 0) {
                    topMargin = 16;
                }
                if (this.footerTexts[0].length() > 0
                        || this.footerTexts[1].length() > 0
                        || this.footerTexts[2].length() > 0) {
                    bottomMargin = 16;
                }
            }
            int vertMargins = topMargin + bottomMargin;
            if (vertMargins > 0) {
                pageSize = pageSize.plus(0.0, vertMargins);
            }
            // scale down pages wider or taller than 14000 units
            float scaleFactor = 1.0f;
            // The larger of the two ratios wins. For example, a 28036 by 5000 page gives a factor
            // of about 2.0026, so the PDF page is 14000 wide and proportionally shorter; smaller
            // pages keep a factor of 1.
            if (pageSize.x > 14000.0) {
                scaleFactor = (float) ((pageSize.x) / 14000.0);
            }
            if (pageSize.y > 14000.0) {
                float maxScaleFactor = (float) ((pageSize.y) / 14000.0);
                if (maxScaleFactor > scaleFactor) {
                    scaleFactor = maxScaleFactor;
                }
            }
            // The offset is divided by the factor because the translate below is applied before
            // the scale. With it, the bounds' corner lands at (18, topMargin + 18), divided by the
            // factor, on the PDF page.
            pageOffset = new Vector2((18 - pageBounds.origin.pointX) / scaleFactor,
                    (topMargin + 18 - pageBounds.origin.pointY) / scaleFactor);
            Rectangle scaledSize = new Rectangle((float) pageSize.x
                            / scaleFactor, (float) pageSize.y / scaleFactor);
            // Zero margins let the drawing fill the page from edge to edge.
            Document doc = new Document(scaledSize, 0.0f, 0.0f, 0.0f, 0.0f);
            PdfWriter writer = PdfWriter.getInstance(doc, outputStreamSource.openOutputStream());
            doc.open();
            doc.newPage();
            Edition.getInstance();
            boolean licensed = AbstractApplication.getApplication().isLicensed();
            // diagonal watermark when unlicensed
            if (!licensed) {
                String text = licensed ? this.appName : FLRes.INSTANCE.getString("fl.flying.logic");
                PdfContentByte contentStream = writer.getDirectContent();
                contentStream.saveState();
                // An IOException from creating the font drops only the watermark, and restoreState
                // still runs, keeping saveState and restoreState paired.
                try {
                    contentStream.setColorFill((licensed) ? darkWatermarkColor : lightWatermarkColor);
                    contentStream.beginText();
                    float scaledFontSize = ((Math.min(doc.getPageSize()
                            .getWidth(), doc.getPageSize().getHeight()) * 64.0f) / 612f);
                    contentStream.setFontAndSize(BaseFont.createFont("Helvetica-Bold", "Cp1252", false), scaledFontSize);
                    // Alignment 1 centres the text on the page centre at 45 degrees. The font size
                    // follows the min-side × 64 / 612 rule on the scaled page; for example, a
                    // 612-point side gives 64.
                    contentStream.showTextAligned(1, text,
                            doc.getPageSize().getWidth() / 2.0f,
                            doc.getPageSize().getHeight() / 2.0f,
                            45.0f);
                    contentStream.endText();
                } catch (IOException e) {
                } finally {
                    contentStream.restoreState();
                }
            }
            // The under layer sits beneath the direct content used for the watermark, so the
            // watermark stays on top of the drawing.
            PdfContentByte contentStream = writer.getDirectContentUnder();
            Graphics2D g2 = contentStream.createGraphics(scaledSize.getWidth(), scaledSize.getHeight());
            BlankIcon.paintBlank(g2);
            g2.translate(pageOffset.x, pageOffset.y);
            g2.scale(1.0f / scaleFactor, 1.0f / scaleFactor);
            if (topMargin != 0) {
                Font scaledFont = new Font("SansSerif", Font.BOLD, 8);
                String text;
                g2.setColor(Color.BLACK);
                g2.setFont(scaledFont);
                FontMetrics fontMetrics = g2.getFontMetrics();
                // With the offset and scale above, this baseline falls at 18 + ascent below the
                // page top, divided by the factor, just under the top border and above the view.
                float startY = -topMargin + fontMetrics.getAscent()
                        + pageBounds.origin.pointY;
                if (this.headerTexts[0].length() > 0) {
                    text = this.headerTexts[0];
                    g2.drawString(text, pageBounds.origin.pointX, startY);
                }
                if (this.headerTexts[1].length() > 0) {
                    text = this.headerTexts[1];
                    Rectangle2D bounds = fontMetrics.getStringBounds(text, g2);
                    // Centred over the view's width; for example, a 400-wide view and a 100-wide
                    // text start at origin x + 150.
                    g2.drawString(text,
                            (float) ((pageBounds.size.x - bounds
                                    .getWidth()) / 2 + pageBounds.origin.pointX),
                            startY);
                }
                if (this.headerTexts[2].length() > 0) {
                    text = this.headerTexts[2];
                    Rectangle2D bounds = fontMetrics.getStringBounds(text, g2);
                    // Right-aligned, so the text ends at the right edge of the view's bounds.
                    g2.drawString(text,
                            (float) (pageBounds.size.x - bounds.getWidth()
                                    + pageBounds.origin.pointX), startY);
                }
            }
            if (bottomMargin != 0) {
                Font scaledFont = new Font("SansSerif",
                        Font.BOLD, 8);
                String text;
                g2.setColor(Color.BLACK);
                g2.setFont(scaledFont);
                FontMetrics fontMetrics = g2.getFontMetrics();
                // The baseline sits one descent above the bottom of the footer band, so descenders
                // end where the band meets the 18-unit bottom border.
                float startY = pageBounds.origin.pointY
                        + pageBounds.size.y
                        + bottomMargin
                        - fontMetrics.getDescent();
                if (this.footerTexts[0].length() > 0) {
                    text = this.footerTexts[0];
                    g2.drawString(text, pageBounds.origin.pointX, startY);
                }
                if (this.footerTexts[1].length() > 0) {
                    text = this.footerTexts[1];
                    Rectangle2D bounds = fontMetrics.getStringBounds(text, g2);
                    g2.drawString(text,
                            (float) ((pageBounds.size.x - bounds
                                    .getWidth()) / 2 + pageBounds.origin.pointX),
                            startY);
                }
                if (this.footerTexts[2].length() > 0) {
                    text = this.footerTexts[2];
                    Rectangle2D bounds = fontMetrics.getStringBounds(text, g2);
                    g2.drawString(text,
                            (float) (pageBounds.size.x - bounds.getWidth()
                                    + pageBounds.origin.pointX), startY);
                }
            }
            // These are static switches, so they are reset right after painting to keep other
            // painting unaffected.
            AbstractShape.setShadowsEnabled(shadowsEnabled);
            CanvasView.setSaveInk((Boolean) this.options.get("ExportSaveInk"));
            this.view.paintTo(g2);
            CanvasView.setSaveInk(false);
            AbstractShape.setShadowsEnabled(true);
            g2.dispose();
            // Closing the document finishes the PDF and writes it to the stream.
            doc.close();
        } catch (IOException ie) {
            JOptionPane
            .showMessageDialog(
                    this.view.getRootPane(),
                    FLRes.INSTANCE
                    .getStringOr(
                            "fl.file.error.export.pdf",
                            "There was a file-related error while exporting to PDF."));
            return;
        } catch (Exception e) {
            throw new UncheckedException(e);
        } finally {
            this.view.endRender();
        }
    }
}

/*
 * Renders the canvas view into an RGB JPEG whose width and height come from the export options.
 * The view's bounds plus an 18-unit border on each side are stretched to fill the image. An
 * unlicensed application gets a diagonal watermark drawn first, and the view then paints over it
 * with shadows and save-ink set from the options. endRender in finally runs on every path out of
 * write.
 */
package unnamed;

import com.lorrerel.OutputStreamSource;
import com.lorrerel.UncheckedException;
import com.lorrerel.app.AbstractApplication;
import com.lorrerel.shape.AbstractShape;
import com.lannetia.app.Edition;
import com.lannetia.app.FLRes;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public final class JpegImageExporter implements Exporter {
    private CanvasView view;
    private String appName;
    private ExportOptions options;

    public JpegImageExporter(CanvasView view, ExportOptions options) {
        super();
        this.view = view;
        this.options = options;
        this.appName = Edition.getInstance().getEditionLabel().toUpperCase();
    }

    @Override
    final public void write(final OutputStreamSource outputStreamSource) {
        try {
            Vector2i pageSize = null;
            Vector2i pageOffset = null;
            Rect2i pageBounds = null;
            // Both values must have been put as Integer by the caller; a missing one fails
            // unboxing and ends in the generic catch.
            final int exportWidth = (Integer) this.options.get("Width");
            final int exportHeight = (Integer) this.options.get("Height");
            final boolean shadowsEnabled = (Boolean) this.options.get("ExportDrawSelection");
            this.view.setRenderLevel(-2);
            pageBounds = this.view.getViewBounds();
            // For example, bounds at (100, 50) sized 400 by 300 give a page of 436 by 336 and an
            // offset of (-82, -32), which moves the bounds' corner to (18, 18).
            pageSize = pageBounds.size.plus(36, 36);
            pageOffset = new Vector2i(18 - pageBounds.origin.pointX, 18 - pageBounds.origin.pointY);
            // Three-byte BGR has no alpha, so the whole image is filled in pixel units before the
            // scale is applied.
            BufferedImage bufferedImage = new BufferedImage(exportWidth,
                    exportHeight, BufferedImage.TYPE_3BYTE_BGR);
            Graphics2D g2 = (Graphics2D) bufferedImage.getGraphics();
            g2.setBackground(Color.WHITE);
            g2.fill(new Rectangle(0, 0, exportWidth, exportHeight));
            // Scaling before translating puts the offset in page units. Each axis scales
            // separately, so the aspect ratio can change; for example, an 872-pixel width over a
            // 436-unit page gives 2 pixels per unit.
            g2.scale((float) exportWidth / pageSize.x, (float) exportHeight
                    / pageSize.y);
            g2.translate(pageOffset.x, pageOffset.y);
            Edition.getInstance();
            boolean licensed = AbstractApplication.getApplication().isLicensed();
            // diagonal watermark when unlicensed
            if (!licensed) {
                // For example, a 436 by 336 page gives 336 × 64 / 612 ≈ 35.1, truncated to a
                // 35-point font.
                float scaledFontSize = (((float) Math
                        .min(pageSize.x, pageSize.y) * 64.0f) / 612f);
                Font scaledFont = new Font("SansSerif", Font.BOLD,
                        (int) scaledFontSize);
                String text = licensed ? appName : FLRes.INSTANCE.getString(
                        "fl.flying.logic");
                g2.setColor((licensed) ? NoteEditor.SHADOW_COLOR
                        : NoteEditor.ERROR_COLOR);
                g2.setFont(scaledFont);
                FontMetrics metrics = g2.getFontMetrics();
                Rectangle2D bounds = metrics.getStringBounds(text, g2);
                // The transform is saved and restored so that only the watermark is rotated 45
                // degrees about the page centre, and the view is painted with just the scale and
                // offset.
                AffineTransform t = g2.getTransform();
                g2.rotate(-Math.PI / 4.0, pageSize.x / 2, pageSize.y / 2);
                g2.drawString(text, (pageSize.x - (int)bounds.getWidth()) / 2, pageSize.y / 2);
                g2.setTransform(t);
            }
            // These are static switches, so they are set back to their defaults right after
            // painting to keep other painting unaffected.
            AbstractShape.setShadowsEnabled(shadowsEnabled);
            System.out.println((Boolean) this.options.get("ExportSaveInk"));
            CanvasView.setSaveInk((Boolean) this.options.get("ExportSaveInk"));
            this.view.paintTo(g2);
            CanvasView.setSaveInk(false);
            AbstractShape.setShadowsEnabled(true);
            ImageIO.write(bufferedImage, "JPEG", outputStreamSource.openOutputStream());
            g2.dispose();
        } catch (OutOfMemoryError e) {
            JOptionPane
            .showMessageDialog(
                    this.view.getRootPane(),
                    FLRes.INSTANCE
                    .getStringOr(
                            "fl.insufficient.memory.to.export.image",
                            "There is insufficient memory to export an image of the selected size."));
            return;
        } catch (IOException ie) {
            JOptionPane.showMessageDialog(this.view.getRootPane(),
                    FLRes.INSTANCE.getStringOr(
                            "fl.file.error.export.image",
                            "There was a file-related error while exporting image."));
            return;
        } catch (Exception e) {
            e.printStackTrace();
            throw new UncheckedException(e);
        } finally {
            this.view.endRender();
        }
    }
}

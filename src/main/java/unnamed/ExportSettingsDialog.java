/*
 * Reads the stored export settings and the view bounds, then builds only the sections that the
 * flags ask for. Listener classes keep the pixel, unit and option fields up to date as the user
 * types or changes units. parseDimension and showDimension convert between pixels and the shown
 * units through the current resolution, so the resolution must be set before they run. OK hands
 * the dialog and the flags to SettingsSaveListener, while Cancel leaves getResult returning null.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lorrerel.app.AppRes;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.FLRes;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The image export dialog: the width and height of the image, each in its own units, the
 * resolution that inches and millimetres go through, and the selection halo and save ink
 * options. Sizes are kept in pixels; width and height keep the diagram's aspect ratio.
 */
public final class ExportSettingsDialog extends JDialog {
    /** flag bits: 4 = size and resolution, 1 = draw selection, 2 = save ink */
    private static final int ALL = 7;
    /**
     * Shows at least one integer digit and at most three decimals; for example, 2.54321 is shown
     * as 2.543. Parsing and formatting follow the default locale.
     */
    private static final DecimalFormat NUMBER = new DecimalFormat("0.###");

    /** result stays null until OK is pressed. OK then sets it to settings, updated in place. */
    ExportOptions result;
    ExportOptions settings;
    /** The diagram's own size in pixels, which percent is of. */
    int defaultWidth;
    int defaultHeight;
    int widthPixels;
    int heightPixels;
    /** In pixels per inch. */
    int resolution;
    DocUnitSize widthUnits;
    DocUnitSize heightUnits;
    ResolutionUnits resolutionUnits;
    JTextField widthField = new JTextField(8);
    JTextField heightField = new JTextField(8);
    JTextField resolutionField = new JTextField(8);
    private JComboBox resolutionUnitsBox = new JComboBox(ResolutionUnits.values());
    boolean drawSelection;
    boolean saveInk;

    public ExportSettingsDialog(FLDocumentController controller) {
        this(controller, ALL);
    }

    public ExportSettingsDialog(FLDocumentController controller, int flags) {
        super(((DocumentEditor) controller.getEditor()).getFrame(), true);
        settings = controller.getExportSettings();
        Rect2i bounds = controller.getViewSettings().getViewBounds();
        // Both defaults are the view bounds grown by 36 pixels. These are the 100 percent sizes,
        // and the starting pixel size.
        defaultWidth = bounds.size.x + 36;
        defaultHeight = bounds.size.y + 36;
        widthPixels = defaultWidth;
        heightPixels = defaultHeight;
        Integer storedResolution = (Integer) settings.get("Resolution");
        // A resolution of 72 pixels per inch is used when none is stored.
        resolution = storedResolution != null ? storedResolution.intValue() : 72;
        // These keys have no fallback, so the settings must already hold them. A missing boolean
        // fails when it is unboxed below.
        widthUnits = (DocUnitSize) settings.get("ExportWidthUnits");
        heightUnits = (DocUnitSize) settings.get("ExportHeightUnits");
        resolutionUnits = (ResolutionUnits) settings.get("ExportResolutionUnits");
        drawSelection = (Boolean) settings.get("ExportDrawSelection");
        saveInk = (Boolean) settings.get("ExportSaveInk");

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout(8, 8));
        MiscUtils.setUniformPadding((JComponent) getContentPane(), 16);
        Box box = new Box(BoxLayout.Y_AXIS);

        // Bit 4 adds the size and resolution grid.
        if ((flags & 4) != 0) {
            JPanel grid = new JPanel(new GridLayout(0, 3, 8, 8));
            JComboBox widthUnitsBox = new JComboBox(DocUnitSize.values());
            JComboBox heightUnitsBox = new JComboBox(DocUnitSize.values());
            widthUnitsBox.setSelectedItem(widthUnits);
            heightUnitsBox.setSelectedItem(heightUnits);
            resolutionUnitsBox.setSelectedItem(resolutionUnits);
            // The fields are filled before their document listeners are added at the end of this
            // block, so setting the initial text does not fire those listeners.
            showDimension(widthPixels, widthUnits, widthField, defaultWidth);
            showDimension(heightPixels, heightUnits, heightField, defaultHeight);
            showResolution(resolution, resolutionUnits, resolutionField);
            grid.add(new JLabel(FLRes.INSTANCE.getString("fl.width.colon")));
            grid.add(widthField);
            grid.add(widthUnitsBox);
            grid.add(new JLabel(FLRes.INSTANCE.getString("fl.height.colon")));
            grid.add(heightField);
            grid.add(heightUnitsBox);
            grid.add(new JLabel(FLRes.INSTANCE.getString("fl.resolution.colon")));
            grid.add(resolutionField);
            grid.add(resolutionUnitsBox);
            widthField.getDocument().addDocumentListener(new WidthFieldListener(this));
            heightField.getDocument().addDocumentListener(new HeightFieldListener(this));
            resolutionField.getDocument().addDocumentListener(new ResolutionFieldListener(this));
            widthUnitsBox.addActionListener(new WidthUnitListener(this));
            heightUnitsBox.addActionListener(new HeightUnitListener(this));
            resolutionUnitsBox.addActionListener(new ResolutionUnitListener(this));
            updateResolutionEnabled();
            box.add(grid);
        }
        if ((flags & 1) != 0) {
            final JCheckBox drawSelectionCheckBox = new JCheckBox(FLRes.INSTANCE.getString("fl.export.draw.selection.halo"));
            drawSelectionCheckBox.setSelected(drawSelection);
            // The checkbox writes straight into the field that the OK listener later reads.
            drawSelectionCheckBox.addActionListener(e -> drawSelection = drawSelectionCheckBox.isSelected());
            UiUtils.addCentered(box, drawSelectionCheckBox);
        }
        if ((flags & 2) != 0) {
            JCheckBox saveInkCheckBox = new JCheckBox(FLRes.INSTANCE.getString("fl.export.save.ink"));
            saveInkCheckBox.setSelected(saveInk);
            saveInkCheckBox.addActionListener(new SaveInkListener(this));
            UiUtils.addCentered(box, saveInkCheckBox);
        }

        Box buttonBox = new Box(BoxLayout.X_AXIS);
        JButton okButton = new JButton(AppRes.INSTANCE.getString("app.ok"));
        // The flags go to the OK listener too, along with the dialog.
        okButton.addActionListener(new SettingsSaveListener(this, flags));
        // Cancel only closes the window, so result stays null.
        JButton cancelButton = new JButton(AppRes.INSTANCE.getString("app.cancel"));
        cancelButton.addActionListener(e -> dispose());
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(cancelButton);
        buttonBox.add(Box.createHorizontalStrut(70));
        buttonBox.add(okButton);
        MiscUtils.setPadding(buttonBox, 8, 0, 0, 0);
        UiUtils.addCentered(box, buttonBox);

        setTitle(FLRes.INSTANCE.getString("fl.image.export.settings"));
        getContentPane().add(box, BorderLayout.CENTER);
        // Enter in any field presses OK.
        getRootPane().setDefaultButton(okButton);
        AppRes.applyTo(this);
        pack();
        UiUtils.centerOnScreen(this);
    }

    /**
     * @return the options with the chosen size, or null if the dialog was cancelled
     */
    public final ExportOptions getResult() {
        return result;
    }

    /** The pixels that text gives in units; percent is of whole. */
    final int parseDimension(String text, DocUnitSize units, int whole) throws ParseException {
        // Parses from the start of the trimmed text and throws ParseException when it does not
        // begin with a number. Trailing characters after the number are ignored.
        double value = NUMBER.parse(text.trim()).doubleValue();
        switch (units) {
        case PERCENT:
            // For example, 50 percent of a whole of 436 gives 218 pixels.
            value = value * whole / 100.0;
            break;
        case INCHES:
            // For example, 2 inches at 72 pixels per inch gives 144 pixels.
            value = value * resolution;
            break;
        case MILLIMETERS:
            // For example, 50.8 mm at 300 pixels per inch gives 50.8 × 300 / 25.4 = 600 pixels.
            value = value * resolution / 25.4;
            break;
        // Any other unit takes the number as pixels, unchanged.
        default:
        }
        // Rounds to the nearest pixel, with halves going up.
        return (int) Math.round(value);
    }

    /** Shows pixels in units in field; percent is of whole. */
    final void showDimension(int pixels, DocUnitSize units, JTextField field, int whole) {
        double value = pixels;
        switch (units) {
        case PERCENT:
            // This is the inverse of the percent case; for example, 218 of a whole of 436 shows as
            // 50.
            value = pixels * 100.0 / whole;
            break;
        case INCHES:
            // Floating division keeps fractions; for example, 100 pixels at 72 pixels per inch
            // shows as 1.389.
            value = (double) pixels / resolution;
            break;
        case MILLIMETERS:
            value = pixels * 25.4 / resolution;
            break;
        default:
        }
        // The shown text is rounded to three decimals, so parsing it back can differ from the
        // stored pixels by a fraction before rounding.
        field.setText(NUMBER.format(value));
    }

    /** The resolution only counts while the width or the height is shown in inches or mm. */
    final void updateResolutionEnabled() {
        // When both sides are in pixels or percent, the resolution does not affect the result, so
        // its controls are disabled.
        boolean physical = widthUnits.isPhysical() || heightUnits.isPhysical();
        resolutionField.setEnabled(physical);
        resolutionUnitsBox.setEnabled(physical);
    }

    /** The pixels per inch that text in units gives. */
    static int parseResolution(String text, ResolutionUnits units) throws ParseException {
        // The parsed number is multiplied by units.perInch and rounded; showResolution divides by
        // the same factor, so the two undo each other up to rounding.
        return (int) Math.round(NUMBER.parse(text.trim()).doubleValue() * units.perInch);
    }

    static void showResolution(int pixelsPerInch, ResolutionUnits units, JTextField field) {
        // Dividing an int by the double perInch gives a floating result, so fractional values in
        // other units are shown.
        field.setText(NUMBER.format(pixelsPerInch / units.perInch));
    }
}

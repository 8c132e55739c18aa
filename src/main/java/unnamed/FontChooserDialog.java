/*
 * Builds a modal dialog where the user picks a font face from a font list, a size from an editable
 * combo box and a style from a four-entry list, with a sample panel below them. showDialog loads a
 * face, style and size into the fields and the controls, clears the static accepted flag and
 * blocks in setVisible until the dialog closes, then returns that flag. The handler objects
 * attached to the controls and buttons are all given the dialog itself. getFontName, getFontStyle,
 * getFontSize and createFont report the fontName, fontStyle and fontSize fields.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lorrerel.ui.UiUtils;

import com.lorrerel.app.AppRes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Dialog that allows choosing a font face, size and style.
 */
public final class FontChooserDialog extends JDialog {
    /**
     * Static, so one flag is shared by every instance. showDialog sets it to false before showing
     * and returns whatever it holds once the modal dialog has closed.
     */
    protected static boolean accepted;

    /**
     * The current choice. createFont builds a Font directly from these three values, with
     * fontStyle a combination of the Font.BOLD and Font.ITALIC bits.
     */
    protected String fontName;
    protected int fontStyle;
    protected int fontSize;

    private JButton okButton;
    private JButton cancelButton;
    protected FontList fontList;
    protected JComboBox sizeCombo;
    protected JList styleList;
    protected JPanel preview;
    private JCheckBox autoSizeCheck;

    /**
     * Creates a new font chooser dialog.
     *
     * @param frame Owner window
     */
    public FontChooserDialog(Frame frame) {
        this(frame, false);
    }

    /**
     * Only the public constructor calls this, and it passes false, so autoSizeCheck stays null on
     * that path.
     */
    private FontChooserDialog(Frame owner, boolean includeAutoSizeCheck) {
        // Passing true makes the dialog modal, which is what lets showDialog block in setVisible.
        super(owner, true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout(8, 8));
        MiscUtils.setUniformPadding((JComponent) getContentPane(), 16);
        Box box1 = new Box(BoxLayout.Y_AXIS);
        {
            Box box = new Box(BoxLayout.X_AXIS);
            {
                {
                    JPanel panel = new JPanel();
                    fontList = new FontList();
                    fontList.getList().addListSelectionListener(new SelectionHandler(this));
                    panel.add(fontList);
                    MiscUtils.setTitle(panel, AppRes.INSTANCE.getString("app.font"));
                    box.add(panel);
                }
                final Box col2 = new Box(BoxLayout.Y_AXIS);
                {
                    Box sizeBox = new Box(BoxLayout.Y_AXIS);
                    {
                        // The entries are strings, so showDialog selects a size by its decimal
                        // text; for example, 12 becomes "12".
                        String[] sizes = {
                                "6", "8", "9", "10", "11", "12", "13", "14", "16",
                                "18", "20", "24", "28", "32", "40", "44", "48", "54",
                                "60",
                        };
                        sizeCombo = new JComboBox(sizes);
                        sizeCombo.addActionListener(new SizeChangeHandler(this));
                        // Being editable lets the user type a size that is not in the list, and
                        // lets setSelectedItem show such a value, such as "15", instead of
                        // ignoring it.
                        sizeCombo.setEditable(true);
                        Dimension d = sizeCombo.getPreferredSize();
                        // The style list is given the same fixed width of 120, so the size and
                        // style columns line up.
                        d.width = 120;
                        sizeCombo.setPreferredSize(d);
                        sizeBox.add(sizeCombo);

                        if (includeAutoSizeCheck) {
                            sizeBox.add(Box.createVerticalStrut(2));
                            autoSizeCheck =
                                    new JCheckBox(AppRes.INSTANCE.getString("app.auto.size"));
                            sizeBox.add(autoSizeCheck);
                        }

                        MiscUtils.setTitle(sizeBox, AppRes.INSTANCE.getString("app.size"));
                    }
                    col2.add(sizeBox);
                    {
                        JPanel panel = new JPanel();
                        // The order matters: showDialog maps the style bits to an index of 1 for
                        // bold plus 2 for italic, and this must match plain, bold, italic, bold
                        // italic.
                        String[] styles = {
                                AppRes.INSTANCE.getString("app.plain"),
                                AppRes.INSTANCE.getString("app.bold"),
                                AppRes.INSTANCE.getString("app.italic"),
                                AppRes.INSTANCE.getString("app.bold.italic"),
                        };
                        styleList = new JList(styles);
                        styleList.addListSelectionListener(new StyleChangeHandler(this));
                        styleList.setBorder(BorderFactory.createEtchedBorder());
                        Dimension d = styleList.getPreferredSize();
                        d.width = 120;
                        styleList.setPreferredSize(d);
                        panel.add(styleList);
                        MiscUtils.setTitle(panel, AppRes.INSTANCE.getString("app.style"));
                        col2.add(panel);
                    }
                    {
                        JPanel panel = new JPanel();
                        preview = new SamplePanel(this);
                        panel.add(preview);
                        MiscUtils.setTitle(panel, AppRes.INSTANCE.getString("app.example"));
                        col2.add(panel);
                    }
                }
                box.add(col2);
            }
            UiUtils.addCentered(box1, box);
        }
        {
            Box box = new Box(BoxLayout.X_AXIS);
            {
                okButton = new JButton(AppRes.INSTANCE.getString("app.ok"));
                EditorActions actions = new EditorActions(this);
                okButton.addActionListener(actions);

                // Glue on both sides of each button spreads the two buttons evenly across the row.
                box.add(Box.createHorizontalGlue());
                box.add(okButton);
                box.add(Box.createHorizontalGlue());

                cancelButton = new JButton(AppRes.INSTANCE.getString("app.cancel"));
                WindowCloseListener2 closeListener = new WindowCloseListener2(this);
                cancelButton.addActionListener(closeListener);
                box.add(Box.createHorizontalGlue());
                box.add(cancelButton);
                box.add(Box.createHorizontalGlue());
            }

            MiscUtils.setPadding(box, 8, 0, 0, 0);
            UiUtils.addCentered(box1, box);
        }

        setTitle(AppRes.INSTANCE.getString("app.choose.font"));
        add(box1, BorderLayout.CENTER);
        // Pressing Enter triggers Cancel rather than OK.
        getRootPane().setDefaultButton(cancelButton);

        AppRes.applyTo(this);

        // pack must run first, so the dialog has its final size when it is centered.
        pack();
        UiUtils.centerOnScreen(this);
    }

    /**
     * Shows the dialog modally with the given font preselected and returns whether it was accepted.
     */
    public final boolean showDialog(String face, int style, int size) {
        {
            this.fontName = face;
            this.fontStyle = style;
            this.fontSize = size;
            preview.setFont(createFont());
            fontList.getList().setSelectedValue(fontName, true);
            sizeCombo.setSelectedItem(Integer.toString(fontSize));
            // For example, Font.BOLD | Font.ITALIC gives 1 + 2 = 3, which selects the bold italic
            // entry, while a plain style gives 0.
            styleList.setSelectedIndex(
                    ((fontStyle & Font.BOLD) != 0 ? 1 : 0) +
                            ((fontStyle & Font.ITALIC) != 0 ? 2 : 0));
            // This is posted to the event queue, so it runs after the selections above, inside the
            // modal loop that setVisible starts.
            SwingUtilities.invokeLater(new ListUpdater(fontList));
        }

        // The flag is reset before showing, so the result is false unless something sets it to
        // true while the dialog is open.
        accepted = false;
        super.setVisible(true);
        return accepted;
    }

    public final String getFontName() {
        return fontName;
    }

    public final int getFontStyle() {
        return fontStyle;
    }

    public final int getFontSize() {
        return fontSize;
    }

    public final Font createFont() {
        return new Font(fontName, fontStyle, fontSize);
    }
}

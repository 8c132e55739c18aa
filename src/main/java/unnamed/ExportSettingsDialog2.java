/*
 * A modal dialog that reads three export flags from the controller's export settings and shows one
 * check box for each. The check box listeners keep the flags in fields, updating them on every
 * click. OkButtonListener copies the fields back into the settings object and stores that object
 * in result. Within this code, result is assigned only there, so getResult returns null until OK
 * is pressed.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lorrerel.app.AppRes;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.FLRes;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * The export settings dialog contains controls that allow you to specify
 * document exporting options such as whether to include the header and footer,
 * the selection halo, etc...
 */
public final class ExportSettingsDialog2 extends JDialog {
    private ResourceBundle strings = FLRes.describeCaller().bundle;
    
    private FLDocumentController owner;
    ExportOptions result;
    /**
     * The export options taken from the controller: the constructor reads them, and
     * OkButtonListener writes them.
     */
    ExportOptions settings;
    /**
     * Current check box states. They are package-visible so the listener classes can update them.
     */
    boolean drawSelection;
    boolean includeHeaderFooter;
    boolean saveInk;
    private JButton okButton;
    private JButton cancelButton;

    public ExportSettingsDialog2(FLDocumentController controller) {
        super(((DocumentEditor)controller.getEditor()).getFrame(), true);
        owner = controller;
        settings = owner.getExportSettings();
        // Each flag falls back to a default when the settings hold no entry for it: draw selection
        // is true, while header/footer and save ink are false. A stored value must be a Boolean,
        // or the cast fails.
        boolean drawSelectionValue = true;
        Boolean storedValue = (Boolean)settings.get("ExportDrawSelection");
        if (storedValue != null)
            drawSelectionValue = storedValue.booleanValue();
        drawSelection = drawSelectionValue;
        boolean headerFooterValue = false;
        storedValue = (Boolean)settings.get("ExportIncludeHeaderFooter");
        if (storedValue != null)
            headerFooterValue = storedValue.booleanValue();
        includeHeaderFooter = headerFooterValue;
        boolean saveInkValue = false;
        storedValue = (Boolean)settings.get("ExportSaveInk");
        if (storedValue != null)
            saveInkValue = storedValue.booleanValue();
        saveInk = saveInkValue;
        
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout(8, 8));
        MiscUtils.setUniformPadding((JComponent)getContentPane(), 16);
        
        Box box = new Box(BoxLayout.Y_AXIS);
        
        final JCheckBox drawSelectionCheckBox = new JCheckBox(FLRes.INSTANCE.getString("fl.export.draw.selection.halo"));
        drawSelectionCheckBox.addActionListener(new DrawSelectionListener2(this));
        
        // With an empty selection the check box is disabled and unchecked. drawSelection still
        // keeps its stored value, because setSelected fires no action event, so OK writes that
        // value back unchanged.
        if (((FLDocument)owner.getDocument()).getSelection().size() == 0) {
            drawSelectionCheckBox.setEnabled(false);
            drawSelectionCheckBox.setSelected(false);
        } else {
            drawSelectionCheckBox.setSelected(drawSelection);
        }
        
        UiUtils.addCentered(box, drawSelectionCheckBox);
        
        final JCheckBox saveInkCheckBox = new JCheckBox(FLRes.INSTANCE.getString("fl.export.save.ink"));
        saveInkCheckBox.addActionListener(new SaveInkListener2(this));
        saveInkCheckBox.setSelected(saveInk);
        UiUtils.addCentered(box, saveInkCheckBox);
        
        final JCheckBox headerFooterCheckBox = new JCheckBox(FLRes.INSTANCE.getString("fl.export.include.header.footer"));
        headerFooterCheckBox.addActionListener(new HeaderFooterListener(this));
        headerFooterCheckBox.setSelected(includeHeaderFooter);
        UiUtils.addCentered(box, headerFooterCheckBox);
        
        // The glue pushes Cancel and OK to the right, and a 70-pixel strut sits between them.
        final Box buttonBox = new Box(BoxLayout.X_AXIS);
        
        okButton = new JButton(AppRes.INSTANCE.getString("app.ok"));
        OkButtonListener okButtonListener = new OkButtonListener(this);
        okButton.addActionListener(okButtonListener);
        
        cancelButton = new JButton(AppRes.INSTANCE.getString("app.cancel"));
        WindowClosingListener windowClosingListener = new WindowClosingListener(this);
        cancelButton.addActionListener(windowClosingListener);
        
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(cancelButton);
        buttonBox.add(Box.createHorizontalStrut(70));
        buttonBox.add(okButton);
        MiscUtils.setPadding(buttonBox, 8, 0, 0, 0);
        
        UiUtils.addCentered(box, buttonBox);
        
        setTitle(strings.getString("fl.pdf.export.settings"));
        getContentPane().add(box, BorderLayout.CENTER);

        // Pressing Enter activates OK through the root pane's default button.
        getRootPane().setDefaultButton(okButton);
        
        AppRes.applyTo(this);
        // pack sizes the dialog to its contents before it is centred, so the centring uses the
        // final size.
        pack();
        UiUtils.centerOnScreen(this);
    }
    
    /**
     * Return the ExportOptions object containing the results from this dialog
     * 
     * @return the result or null if the dialog was cancelled
     */
    public final ExportOptions getResult() {
        return result;
    }
}

/*
 * Shows a modal dialog of import options; its three checkbox states start from stored user
 * preferences, defaulting to new document and PM domain on and implicit top group off, and one
 * listener per box mirrors each click into a package-private field. Cancel posts a window-closing
 * event that disposes the dialog.
 */
package unnamed;

import com.lorrerel.app.AppRes;
import com.lorrerel.MiscUtils;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLPreferenceData;
import com.lannetia.app.FLRes;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;

public final class ImportSettingsDialog extends JDialog {
    private JButton okButton, cancelButton;
    /**
     * Package-private so the checkbox listeners can write it directly; the same holds for the two
     * flags below.
     */
    boolean newDocument;

    boolean importPmDomain;

    boolean includeImplicitTopGroup;

    private ResourceBundle strings = FLRes.describeCaller().bundle;
    /**
     * Package-private and returned by getSavedPrefs; the constructor leaves it unset.
     */
    PreferenceStore savedPrefs;

    /**
     * Loaded from the user preference node for FLPreferenceData's package.
     */
    PreferenceStore prefs;

    public ImportSettingsDialog(Frame frame, boolean modal) {
        super(frame, true);
        FLApplication.getInstance();
        prefs = PreferenceStore.loadPreferences(Preferences.userNodeForPackage(FLPreferenceData.class));

        // Null counts as absent and gives true; a non-Boolean stored value would make the cast
        // throw.
        Boolean newDocValue = (Boolean)prefs.get("NewDocument");
        newDocument = newDocValue != null ? newDocValue.booleanValue() : true;

        Boolean pmValue = (Boolean)prefs.get("ImportPMDomain");
        importPmDomain = pmValue != null ? pmValue.booleanValue() : true;

        Boolean implicitValue = (Boolean)prefs.get("IncludeImplicitTopGroup");
        includeImplicitTopGroup = implicitValue != null ? implicitValue.booleanValue() : false;

        // Dispose on close is what the Cancel button's posted window-closing event triggers.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout(8, 8));
        MiscUtils.setUniformPadding((JComponent)getContentPane(), 16);
        // Fixed at 1, so the advanced checkboxes below are always added.
        int showAdvanced = 1;
        
        Box optionsBox = new Box(1);
        JCheckBox newDocBox = new JCheckBox(FLRes.INSTANCE.getString("fl.import.into.new.document"));
        newDocBox.addActionListener(new NewDocumentListener(this));
        // setSelected fires no action event, so the listener is not rerun here.
        newDocBox.setSelected(newDocument);
        UiUtils.addCentered(optionsBox, newDocBox);
        if (showAdvanced != 0) {
            JCheckBox pmBox = new JCheckBox(FLRes.INSTANCE.getString("fl.import.pm.domain"));
            pmBox.addActionListener(new PmDomainListener(this));
            pmBox.setSelected(importPmDomain);
            UiUtils.addCentered(optionsBox, pmBox);

            JCheckBox implicitBox = new JCheckBox(FLRes.INSTANCE.getString("fl.import.incldue.implicit.top.group"));
            implicitBox.addActionListener(new ImplicitTopGroupListener(this));
            implicitBox.setSelected(includeImplicitTopGroup);
            UiUtils.addCentered(optionsBox, implicitBox);
        }

        Box buttonBox = new Box(0);
        okButton = new JButton(AppRes.INSTANCE.getString("app.ok"));
        OkListener okListener = new OkListener(this);
        okButton.addActionListener(okListener);
        cancelButton = new JButton(AppRes.INSTANCE.getString("app.cancel"));
        CancelListener cancelListener = new CancelListener(this);
        cancelButton.addActionListener(cancelListener);
        // Glue pushes the buttons right, with a 70-pixel strut between Cancel and OK.
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(cancelButton);
        buttonBox.add(Box.createHorizontalStrut(70));
        buttonBox.add(okButton);
        MiscUtils.setPadding(buttonBox, 8, 0, 0, 0);
        // The button row goes inside the vertical box, so the whole content sits in the Center
        // region.
        UiUtils.addCentered(optionsBox, buttonBox);
        setTitle(strings.getString("fl.import.diagram.settings"));
        add(optionsBox, "Center");
        getRootPane().setDefaultButton(okButton);
        AppRes.applyTo(this);
        // pack sets the size before centering, which needs it.
        pack();

        UiUtils.centerOnScreen(this);
    }

    public final PreferenceStore getSavedPrefs() {
        return savedPrefs;
    }
}

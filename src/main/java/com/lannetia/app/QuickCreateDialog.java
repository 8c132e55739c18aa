/*
 * One lazily built dialog holds a single text field; pressing Enter in it sends the trimmed text
 * to addNamedEntity on the application's front document, fetched anew at each entry.
 */
package com.lannetia.app;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.lorrerel.MiscUtils;
import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.DocumentModel;

/**
 * Quick capture (the E key): each title typed and entered adds an entity of the default class to
 * the front document, linked after the selection, and the field clears for the next one.
 */
public final class QuickCreateDialog extends JDialog implements ActionListener {
    /**
     * Created on the first getInstance and reused after that, so its owner frame is the one
     * current at that first call.
     */
    private static QuickCreateDialog instance;
    final JTextField field = new JTextField(30);

    private QuickCreateDialog() {
        super(AbstractApplication.getInstance().getOwnerFrame(), FLRes.INSTANCE.getString("fl.quick.create"));
        getContentPane().setLayout(new BorderLayout(8, 8));
        MiscUtils.setUniformPadding((JComponent) getContentPane(), 16);
        add(new JLabel(FLRes.INSTANCE.getString("fl.quick.create.prompt")), BorderLayout.NORTH);
        add(field, BorderLayout.CENTER);
        field.addActionListener(this);
        pack();
        setLocationRelativeTo(getOwner());
    }

    public static QuickCreateDialog getInstance() {
        if (instance == null)
            instance = new QuickCreateDialog();
        return instance;
    }

    public final void actionPerformed(ActionEvent e) {
        DocumentModel document = AbstractApplication.getInstance().getFrontDocument(true);
        String title = field.getText().trim();
        // Blank input, or a front document that is not an FLDocument, changes nothing and leaves
        // the text in the field.
        if (document instanceof FLDocument && title.length() > 0) {
            ((FLDocument) document).addNamedEntity(title, false, true);
            // Clearing only after a successful add readies the field for the next title.
            field.setText("");
        }
    }
}

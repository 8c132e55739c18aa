/*
 * Builds a non-modal credits dialog that shows a localized HTML page in a read-only, scrollable
 * editor pane above a centered OK button. Links in the page go to HyperlinkOpener. OK goes through
 * WindowCloser, which posts a closing event that this dialog answers by disposing itself.
 */
package com.lorrerel.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import com.lorrerel.MiscUtils;
import com.lorrerel.ui.UiUtils;

public final class CreditsDialog extends JDialog
{
    private JButton okButton;

    public CreditsDialog(Frame frame) {
        super(frame, false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout(8, 8));
        MiscUtils.setUniformPadding((JComponent)getContentPane(), 16);
        // buildContent must run before setDefaultButton below, because buildContent is what
        // creates okButton.
        add(buildContent(), BorderLayout.CENTER);
        getRootPane().setDefaultButton(okButton);
        AppRes.applyTo(this);
        // pack comes before centering so that the size used for centering is the packed size.
        pack();
        UiUtils.centerOnScreen(this);
    }

    private JComponent buildContent() {
        Box contentPanel = new Box(BoxLayout.Y_AXIS);

        {
            final JEditorPane pane = new JEditorPane();
            pane.setEditable(false);
            pane.addHyperlinkListener(new HyperlinkOpener(this));
    
            URL url = AbstractApplication.findLocalizedFile("credits", "html");
            
            if (url != null) {
                // A read failure or a missing file is printed to standard error and leaves the
                // pane empty, so the dialog still opens.
                try {
                    pane.setPage(url);
                } catch (IOException ex) {
                    System.err.println("Attempted to read a bad URL: " + url);
                }
            } else {
                System.err.println("Couldn't find file: credits/(language).html");
            }
            
            JScrollPane pageScrollPane = new JScrollPane(pane);

            // The vertical scroll bar is shown even when the page fits. The preferred 640 by 420
            // size sets the packed dialog's size, while the small minimum lets the layout shrink
            // it.
            pageScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            pageScrollPane.setPreferredSize(new Dimension(640, 420));
            pageScrollPane.setMinimumSize(new Dimension(10, 10));
            UiUtils.addCentered(contentPanel, pageScrollPane);
        }

        {
            Box buttonPanel = new Box(BoxLayout.X_AXIS);
            okButton = new JButton(AppRes.INSTANCE.getString("app.ok"));
            ActionListener okAction = new WindowCloser(this);
            okButton.addActionListener(okAction);
            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.add(okButton);
            buttonPanel.add(Box.createHorizontalGlue());
            MiscUtils.setPadding(buttonPanel, 8, 0, 0, 0);
            UiUtils.addCentered(contentPanel, buttonPanel);
        }

        setTitle(AppRes.INSTANCE.getString("app.credits.title"));

        return contentPanel;
    }
}

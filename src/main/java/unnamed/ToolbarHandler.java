/*
 * Turns key events into tool tasks or into direct edits of the current document. On a key press,
 * Delete, Backspace, Escape and a plain Tab are handled first. Then, unless the menu shortcut key
 * is held, sign, digit and F, T, U keys set the edge weight or confidence of the selection, and E
 * opens quick capture. Typed characters cover shortcut deletion and zooming. The returned task is
 * null when the key acted directly or was not handled.
 */
package unnamed;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.MiscUtils;
import com.lorrerel.PluginMarker;
import com.lorrerel.graph.ElementId;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Set;

public final class ToolbarHandler extends BaseTool
{
    public ToolbarHandler(EventDispatcher root, FLDocumentController app)
    {
        super(root);
        app_ = app;
    }

    public final ToolTask handleEvent(AWTEvent e)
    {
        ToolTask event = null;

        // Only key event ids are tested, so every branch can cast the event to KeyEvent.
        if (e.getID() == KeyEvent.KEY_PRESSED)
        {
            KeyEvent ev = (KeyEvent) e;
            int keyCode = ev.getKeyCode();
            // getModifiers gives the old-style masks, which is the form getMenuShortcutKeyMask is
            // compared against below.
            int modifier = ev.getModifiers();

            switch (keyCode)
            {
            case KeyEvent.VK_DELETE:
            case KeyEvent.VK_BACK_SPACE:
            {
                // A short delete is requested when the platform menu shortcut key, Ctrl or
                // Command, is held with the key.
                boolean shortDelete = (modifier & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0;
                event = new DocumentUpdateAction(getOwner(), app_, shortDelete);
            }
                break;
            case KeyEvent.VK_ESCAPE:
            {
                event = new EventQueueTask(getOwner());
            }
                break;
            case KeyEvent.VK_TAB:
            {
                // Tab acts only with no modifiers at all, so Shift+Tab or Ctrl+Tab do nothing in
                // this switch.
                if (modifier == 0)
                {
                    FLDocumentController app = app_;
                    FLDocument doc = app.getDocument();
                    ElementId selection = doc.getSingleSelected();
                    if (selection != null)
                    {
                        if (doc.canEditInline((PluginMarker) selection))
                        {
                            // The single selection is read again after canEditInline, and the
                            // inline edit task is made only if it still matches.
                            if (MiscUtils.safeEquals(selection, doc.getSingleSelected()))
                            {
                                event = new SelectionAction(getOwner(), selection, app_);
                            }
                        }
                        else
                        {
                            // When the selected element can't be edited inline, the editor's
                            // pending edit is committed instead and no task is returned.
                            FLDocumentController docHolder = (FLDocumentController) doc.getController();
                            docHolder.getEditor().commitEdit();
                        }
                    }
                    else
                    {
                        Set elements = doc.getSelection();
                        if (elements != null)
                        {
                            // select the only element that has a node, if there is exactly one
                            ElementId theElement = null;
                            // For a selection {a, b, c} where only b has a node, b is selected
                            // alone; if both a and b have nodes the loop stops with null and the
                            // selection stays as it was.
                            for (ElementId entryId : (Set<ElementId>) elements)
                            {
                                if (!doc.hasNodeFor((PluginMarker) entryId))
                                {
                                    continue;
                                }
                                if (theElement != null)
                                {
                                    theElement = null;
                                    break;
                                }
                                else
                                {
                                    theElement = entryId;
                                }
                            }
                            if (theElement != null)
                                doc.selectOnly(theElement);
                        }
                    }
                }
            }
                break;
            }

            // Runs after the first switch for every pressed key; Delete, Escape and Tab have no
            // case here, so they are unaffected, and holding the menu shortcut key skips all these
            // edits.
            if ((modifier & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) == 0)
            {
                boolean altDown = ev.isAltDown();

                switch (keyCode)
                {
                // The equals key and both plus keys set a weight of 1.0, and both minus keys set
                // -1.0, with confidence untouched.
                case KeyEvent.VK_EQUALS:
                case KeyEvent.VK_ADD:
                case KeyEvent.VK_PLUS:
                    app_.getDocument().setSelectionEdgeWeight(1.0);
                    break;
                case KeyEvent.VK_SUBTRACT:
                case KeyEvent.VK_MINUS:
                    app_.getDocument().setSelectionEdgeWeight(-1.0);
                    break;
                // Zero resets the weight to 0.0 and marks confidence FALSE.
                case KeyEvent.VK_0:
                case KeyEvent.VK_NUMPAD0:
                    app_.getDocument().setSelectionEdgeWeight(0.0);
                    app_.getDocument().setSelectionConfidence(FuzzyBoolean.FALSE);
                    break;
                // Digit n sets the weight and the confidence to n tenths; with Alt the weight
                // becomes negative and confidence is left alone, so Alt+3 gives -0.3 and keeps the
                // existing confidence.
                case KeyEvent.VK_1:
                case KeyEvent.VK_NUMPAD1:
                    app_.getDocument().setSelectionEdgeWeight(altDown ? -0.1 : 0.1);
                    if (!altDown)
                        app_.getDocument().setSelectionConfidence(new FuzzyBoolean(0.1));
                    break;
                case KeyEvent.VK_2:
                case KeyEvent.VK_NUMPAD2:
                    app_.getDocument().setSelectionEdgeWeight(altDown ? -0.2 : 0.2);
                    if (!altDown)
                        app_.getDocument().setSelectionConfidence(new FuzzyBoolean(0.2));
                    break;
                case KeyEvent.VK_3:
                case KeyEvent.VK_NUMPAD3:
                    app_.getDocument().setSelectionEdgeWeight(altDown ? -0.3 : 0.3);
                    if (!altDown)
                        app_.getDocument().setSelectionConfidence(new FuzzyBoolean(0.3));
                    break;
                case KeyEvent.VK_4:
                case KeyEvent.VK_NUMPAD4:
                    app_.getDocument().setSelectionEdgeWeight(altDown ? -0.4 : 0.4);
                    if (!altDown)
                        app_.getDocument().setSelectionConfidence(new FuzzyBoolean(0.4));
                    break;
                case KeyEvent.VK_5:
                case KeyEvent.VK_NUMPAD5:
                    app_.getDocument().setSelectionEdgeWeight(altDown ? -0.5 : 0.5);
                    if (!altDown)
                        app_.getDocument().setSelectionConfidence(new FuzzyBoolean(0.5));
                    break;
                case KeyEvent.VK_6:
                case KeyEvent.VK_NUMPAD6:
                    app_.getDocument().setSelectionEdgeWeight(altDown ? -0.6 : 0.6);
                    if (!altDown)
                        app_.getDocument().setSelectionConfidence(new FuzzyBoolean(0.6));
                    break;
                case KeyEvent.VK_7:
                case KeyEvent.VK_NUMPAD7:
                    app_.getDocument().setSelectionEdgeWeight(altDown ? -0.7 : 0.7);
                    if (!altDown)
                        app_.getDocument().setSelectionConfidence(new FuzzyBoolean(0.7));
                    break;
                case KeyEvent.VK_8:
                case KeyEvent.VK_NUMPAD8:
                    app_.getDocument().setSelectionEdgeWeight(altDown ? -0.8 : 0.8);
                    if (!altDown)
                        app_.getDocument().setSelectionConfidence(new FuzzyBoolean(0.8));
                    break;
                case KeyEvent.VK_9:
                case KeyEvent.VK_NUMPAD9:
                    app_.getDocument().setSelectionEdgeWeight(altDown ? -0.9 : 0.9);
                    if (!altDown)
                        app_.getDocument().setSelectionConfidence(new FuzzyBoolean(0.9));
                    break;
                // E opens quick capture through a static call, without a task.
                case KeyEvent.VK_E:
                    FLApplication.getInstance();
                    FLApplication.showQuickCapture();
                    break;
                // F, T and U set confidence to FALSE, TRUE or UNKNOWN without touching the weight.
                case KeyEvent.VK_F:
                    app_.getDocument().setSelectionConfidence(FuzzyBoolean.FALSE);
                    break;
                case KeyEvent.VK_T:
                    app_.getDocument().setSelectionConfidence(FuzzyBoolean.TRUE);
                    break;
                case KeyEvent.VK_U:
                    app_.getDocument().setSelectionConfidence(FuzzyBoolean.UNKNOWN);
                    break;
                }
            }
        }
        else if (e.getID() == KeyEvent.KEY_TYPED)
        {
            KeyEvent ev = (KeyEvent) e;
            char keyChar = ev.getKeyChar();
            int modifier = ev.getModifiers();
            boolean altDown = ev.isAltDown();

            switch (keyChar)
            {
            // Typed characters are compared with VK constants because VK_BACK_SPACE and VK_DELETE
            // equal the backspace and delete character codes.
            case KeyEvent.VK_BACK_SPACE:
            case KeyEvent.VK_DELETE:
            {
                boolean shortDelete = (modifier & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0;
                // A typed backspace or delete makes a task only while the menu shortcut key is
                // held, and it is always a short delete.
                if (shortDelete)
                {
                    event = new DocumentUpdateAction(getOwner(), app_, true);
                }
            }
                break;
            // Matching the typed character rather than the key code follows the keyboard layout.
            // Without Alt, character 0x3c zooms the editor out and 0x3e zooms it in.
            case 0x3c:
            {
                if (!altDown)
                {
                    FLDocumentController docHolder = app_;
                    docHolder.getEditor().zoomOut();
                }
            }
                break;
            case 0x3e:
            {
                if (!altDown)
                {
                    FLDocumentController docHolder = app_;
                    docHolder.getEditor().zoomIn();
                }
            }
                break;
            }
        }

        return event;
    }

    private FLDocumentController app_;
}

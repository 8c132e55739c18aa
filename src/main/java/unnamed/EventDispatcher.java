/*
 * Receives every key and mouse callback from the canvas, filters and thins the events into a
 * MessageQueue, then offers each queued event to an ordered list of BaseTool handlers until one
 * returns a ToolTask. That task runs on a daemon worker thread, and while the worker exists no
 * queued event is handed out. requestStop marks the worker finished; the next incoming event joins
 * the thread, resets all handlers and resumes draining. For a non-interactive task the interrupted
 * event is parked as a HandlerEvent so it later continues with the handlers after the one that
 * started the task.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.event.MouseInputListener;

import com.lorrerel.app.MessageQueue;
import com.lorrerel.ui.InputEventFilter;

public final class EventDispatcher implements KeyListener, MouseInputListener {
    /**
     * Handlers in the order events are offered to them; the first one returning a task stops
     * delivery of that event.
     */
    private LinkedList handlers = new LinkedList(); // of BaseTool
    private MessageQueue eventQueue = new MessageQueue();
    private Thread worker;
    /**
     * Set by requestStop; checked and cleared on the next dispatch, which then joins the worker.
     */
    private boolean stopRequested;
    /**
     * Last key press queued, used to drop auto-repeated presses; cleared by any other key event.
     */
    private KeyEvent lastKeyPressed;
    private InputEventFilter eventFilter;
    /**
     * An event to deliver before anything in the queue: a HandlerEvent parked for a
     * non-interactive task, or the original event unwrapped from one.
     */
    private AWTEvent pendingEvent;

    /**
     * The handler is reset as soon as it joins the list; addHandlerFirst does the same but puts it
     * at the front so it sees each event before the others.
     */
    public final void addHandler(BaseTool handler) {
        handlers.add(handler);
        handler.reset();
    }

    public final void addHandlerFirst(BaseTool handler) {
        handlers.addFirst(handler);
        handler.reset();
    }

    public final void clearHandlers() {
        handlers.clear();
    }

    /**
     * Consumes the pending event first, then the queue head; peekEvent reads the same candidate
     * without removing it.
     */
    public final AWTEvent takeEvent() {
        AWTEvent event;

        if (pendingEvent != null) {
            event = pendingEvent;
            pendingEvent = null;
        } else {
            event = (AWTEvent) eventQueue.dequeue();
        }
        return event;
    }

    public final AWTEvent peekEvent() {
        return pendingEvent != null ? pendingEvent : (AWTEvent) eventQueue.peekFirst();
    }

    /**
     * Acts only on drag events: when the queue's last entry has the ID eventType the drag replaces
     * it, otherwise the drag is appended, and either way true is returned. Any non-drag event, or
     * a drag arriving at an empty queue, returns false and is left for the caller to append. As
     * dispatch calls it, a drag meeting a non-empty queue is settled by the first call, so a run
     * of queued drags collapses into the latest one.
     */
    private boolean tryCoalesce(AWTEvent event, int eventType) {
        if (event.getID() == MouseEvent.MOUSE_DRAGGED) {
            AWTEvent lastEvent = (AWTEvent) eventQueue.peekLast();
            if (lastEvent == null) return false;
            if (lastEvent.getID() == eventType) {
                eventQueue.replaceLast(event);
            } else {
                eventQueue.enqueue(event);
            }
            return true;
        }

        return false;
    }

    private void dispatch(AWTEvent event) {

        AWTEvent newEvent = event;

        // With a filter installed its result replaces the event and a null result drops it; the
        // queue draining further down still runs either way.
        if (eventFilter == null ||
                ((newEvent = eventFilter.filter(newEvent)) != null)) {
            // Input events already consumed by another listener are not queued.
            if (!((newEvent instanceof InputEvent) &&
                    ((InputEvent) newEvent).isConsumed())) {

                if (newEvent instanceof ActionEvent) {
                    // An action event is appended only if the queue's tail is not already an
                    // action event, so a burst waiting behind a busy worker keeps only the first.
                    AWTEvent lastEvent = (AWTEvent) eventQueue.peekLast();
                    if (!(lastEvent != null && lastEvent instanceof ActionEvent)) {
                        eventQueue.enqueue(newEvent);
                    }
                } else if (newEvent instanceof MouseEvent) {
                    if (!(tryCoalesce(newEvent, MouseEvent.MOUSE_DRAGGED) ||
                            tryCoalesce(newEvent, MouseEvent.MOUSE_MOVED))) {
                        eventQueue.enqueue(newEvent);
                    }
                } else if (newEvent instanceof KeyEvent) {
                    KeyEvent keyEvent = (KeyEvent) newEvent;
                    boolean canEnqueue = true;

                    // A key press is dropped if the previous key event was a press with the same
                    // key code and modifiers. Any other key event clears the record.
                    if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
                        if (lastKeyPressed != null && keyEvent.getKeyCode() == lastKeyPressed.getKeyCode()
                                && keyEvent.getModifiers() == lastKeyPressed.getModifiers()) {
                            canEnqueue = false;
                        }
                        lastKeyPressed = keyEvent;
                    } else {
                        lastKeyPressed = null;
                    }

                    if (canEnqueue) {
                        eventQueue.enqueue(newEvent);
                    }
                } else {
                    eventQueue.enqueue(newEvent);
                }
            }
        }

        // Joining blocks the calling thread until the stopped task's run method returns;
        // afterwards every handler is reset before the queue is drained again.
        if (worker != null) {
            if (stopRequested) {
                try {
                    worker.join();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                worker = null;
                stopRequested = false;

                for (Iterator it = handlers.iterator(); it.hasNext();) {
                    ((BaseTool) it.next()).reset();
                }
            }
        }

        // Drains events one by one while no worker runs; starting a worker ends the loop and
        // leaves the rest queued for a later dispatch.
        while (worker == null) {
            AWTEvent e = peekEvent();

            if (e == null) break;

            BaseTool deferredHandler = null;

            // A HandlerEvent names the handler whose non-interactive task interrupted the wrapped
            // event.
            if (e instanceof HandlerEvent) {
                deferredHandler = ((HandlerEvent) e).handler;
            }

            // The event leaves the queue before delivery, so a pendingEvent set below becomes the
            // next one in line.
            takeEvent();

            for (Iterator it = handlers.iterator(); it.hasNext();) {
                BaseTool handler = (BaseTool) it.next();

                // While resuming, handlers up to and including the one that started the task are
                // skipped; at that handler the original event is unwrapped from the HandlerEvent's
                // source and later handlers receive it. Example: with handlers A, B and C and B's
                // task interrupting, only C gets the event afterwards.
                if (deferredHandler != null) {
                    if (deferredHandler == handler) {
                        e = (AWTEvent) e.getSource();
                        deferredHandler = null;
                    }
                    continue;
                }

                ToolTask task = handler.handleEvent(e);
                if (task != null) {
                    // A non-interactive task parks the event so that, once the worker is joined,
                    // it continues with the handlers after this one; an interactive task takes the
                    // event fully.
                    if (!task.isInteractive()) {
                        pendingEvent = new HandlerEvent(this, e, handler);
                    }

                    // The thread is named after the task's class, and daemon status keeps a
                    // running task from holding the JVM open at exit.
                    worker = new Thread(task, task.getClass().toString());
                    worker.setDaemon(true);
                    worker.start();
                    break;
                }
            }

            // If the deferred handler is no longer in the list, the original event is unwrapped
            // and parked, so the next pass offers it to every handler from the start.
            if (deferredHandler != null) {
                pendingEvent = (AWTEvent) e.getSource();
            }
        }
    }

    public final void requestStop() {
        stopRequested = true;
    }

    public final void mousePressed(MouseEvent event) {
        dispatch(event);
    }

    public final void mouseReleased(MouseEvent event) {
        dispatch(event);
    }

    public final void mouseClicked(MouseEvent event) {
        dispatch(event);
    }

    public final void mouseEntered(MouseEvent event) {
        dispatch(event);
    }

    public final void mouseExited(MouseEvent event) {
        dispatch(event);
    }

    public final void mouseMoved(MouseEvent event) {
        dispatch(event);
    }

    public final void mouseDragged(MouseEvent event) {
        dispatch(event);
    }

    public final void keyPressed(KeyEvent event) {
        dispatch(event);
    }

    public final void keyReleased(KeyEvent event) {
        dispatch(event);
    }

    public final void keyTyped(KeyEvent event) {
        dispatch(event);
    }

    /**
     * Applied in dispatch before any queuing; null turns filtering off.
     */
    public final void setEventFilter(InputEventFilter filter) {
        eventFilter = filter;
    }
}

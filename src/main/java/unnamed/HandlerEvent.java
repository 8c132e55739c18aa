/*
 * Wraps an event whose handling a non-interactive task interrupted, recording the handler that
 * started it.
 */
package unnamed;

import java.awt.AWTEvent;

final class HandlerEvent extends AWTEvent {
    BaseTool handler;

    HandlerEvent(EventDispatcher dispatcher, AWTEvent origEvent, BaseTool handler) {
        // The original event becomes the source, which EventDispatcher reads back with getSource.
        super( origEvent, 0);
        this.handler = handler;
    }
}

/*
 * KeyEvent subclass that hands its source, id, time, modifiers, key code, character and location
 * straight to KeyEvent.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.KeyEvent;

final class CharKeyEvent extends KeyEvent {

    CharKeyEvent(ChartCanvas chart, Component source, int id, long when, int modifiers, int keyCode, char keyChar, int location) {
        super(source, id, when, modifiers, keyCode, keyChar, location);
    }

}

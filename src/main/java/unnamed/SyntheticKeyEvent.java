/*
 * A KeyEvent whose constructor passes its last seven arguments unchanged to KeyEvent.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.KeyEvent;

final class SyntheticKeyEvent
extends KeyEvent
{
	SyntheticKeyEvent(GraphCanvas canvas, Component cmp, int dub, long lgn, int dub2, int dub3, char ch, int dub4)
	{
		super(cmp, dub, lgn, dub2, dub3, ch, dub4);
	}
}

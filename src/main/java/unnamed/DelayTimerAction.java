/*
 * Swing timer listener that calls its DelayedNotifier's retrigger once the delay runs out, so the
 * pending notification is dispatched.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelayTimerAction implements ActionListener
//class DelayTimerAction
{
private DelayedNotifier owner;

DelayTimerAction(DelayedNotifier owner)
//constructor DelayTimerAction
{
	this.owner = owner;
};

@Override
public final void actionPerformed(ActionEvent e)
{
	owner.retrigger();
};
};

/*
 * Commits the owning integer field binding's value every time the field loses focus, temporary
 * losses included.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Commits a number field when focus leaves it.
 */
final class FocusBinding extends FocusAdapter {
    private final IntegerFieldBinding owner;

    FocusBinding(IntegerFieldBinding owner) {
        this.owner = owner;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        owner.commitValue();
    }
}

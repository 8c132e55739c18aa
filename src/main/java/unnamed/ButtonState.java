/*
 * Integer codes one to three for the pressed, dragged and released mouse states.
 */
package unnamed;

final class ButtonState {
    public static final int PRESSED = 1;
    public static final int DRAGGED = 2;
    public static final int RELEASED = 3;
    private static final int[] VALUES = {
        PRESSED, DRAGGED, RELEASED
    };
}

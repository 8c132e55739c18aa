package com.lannetia.app;

/**
 * The handler behind one ControlGroup of the ElementTextDialog: it is told which control of the
 * group changed and updates the font that the group edits.
 */
interface FontSource
{
    /**
     * @param source the control group whose control changed.
     * @param operation 1 for a family change, 2 for a size change, 3 for a style change, 4 to
     *                  reset the font.
     */
    void handle(ControlGroup source, int operation);
}

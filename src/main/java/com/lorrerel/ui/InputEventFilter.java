/*
 * A single-method interface, so a lambda can serve as a filter.
 */
package com.lorrerel.ui;

import java.awt.AWTEvent;

/** Sees each input event before it is queued: returns the event to queue, or null to drop it. */
public interface InputEventFilter
{
  AWTEvent filter(AWTEvent event);
}

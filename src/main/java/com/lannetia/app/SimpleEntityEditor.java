/*
 * A single-method interface for starting in-place editing of an element's title.
 */
package com.lannetia.app;

import com.lorrerel.PluginMarker;

/** An editor that can start editing an element's title in place. */
public interface SimpleEntityEditor
{
	void editElement(PluginMarker element);
}

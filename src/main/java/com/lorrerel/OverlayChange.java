/*
 * One attribute change recorded by OverlayStore.createEdit: target, key, and the values before and
 * after, replayed by OverlayEdit.
 */
package com.lorrerel;

final class OverlayChange
	{
	AttributeSet2 target;
	String key;
	Object oldValue;
	Object newValue;

	OverlayChange(OverlayEdit edit, AttributeSet2 target, String key, Object oldValue, Object newValue)
		{
		this.target = target;
		this.key = key;
		this.oldValue = oldValue;
		this.newValue = newValue;
		}
	}

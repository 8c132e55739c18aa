/*
 * Callback with one method; the dialog calls it at most once, on OK, just before closing.
 */
package com.lannetia.app.project;

/**
 * Told the edited workweek when ResourceCalendarDialog closes with OK.
 */
public interface WorkweekChangeListener
{
	void workweekChanged(Workweek workweek);
}

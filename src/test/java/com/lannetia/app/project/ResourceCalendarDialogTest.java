/*
 * Drives ResourceCalendarDialog's fields and buttons directly to add, change and remove
 * exceptions. It then checks that OK hands a changed copy to the callback and leaves the given
 * workweek alone.
 */
package com.lannetia.app.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ResourceCalendarDialogTest
	{
	@Test
	void exceptionsAreAddedChangedAndRemovedOnACopyHandedOnByOk()
		{
		Workweek standard = new Workweek(1, "Standard");
		standard.addEvent(new CalendarEvent(new FLDate(2026, 11, 25)));
		Workweek[] result = new Workweek[1];
		ResourceCalendarDialog dialog = new ResourceCalendarDialog(null, standard, w -> result[0] = w);

		// FLDate months count from 0, so the new exception starts on 1 January 2027 and, with the
		// settings below, repeats yearly without end.
		dialog.startSpinner.setValue(new FLDate(2027, 0, 1).date());
		dialog.repeatCombo.setSelectedIndex(CalendarEvent.YEARLY);
		dialog.neverBox.setSelected(true);
		dialog.buttonPressed("app.add");
		dialog.eventList.setSelectedIndex(1);
		dialog.intervalSpinner.setValue(2);
		// The newly added event sits at index 1. Replacing it with interval 2 makes it fall on 1
		// January of every second year from 2027.
		dialog.buttonPressed("app.replace");
		dialog.eventList.setSelectedIndex(0);
		// Index 0 is the original 25 December 2026 exception.
		dialog.buttonPressed("app.remove");
		assertEquals(1, dialog.eventModel.size());
		dialog.buttonPressed("app.ok");

		assertEquals(1, standard.getEvents().length);
		assertEquals(1, result[0].getEvents().length);
		assertTrue(result[0].getEvents()[0].match(new FLDate(2029, 0, 1)));
		// 2031 is four years after 2027, so the every-second-year exception covers it. 25 December
		// 2026 is a work day again because its exception was removed.
		assertFalse(result[0].isWorkDay(new FLDate(2031, 0, 1)));
		assertTrue(result[0].isWorkDay(new FLDate(2026, 11, 25)));
		}
	}

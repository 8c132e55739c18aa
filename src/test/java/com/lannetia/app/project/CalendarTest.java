/*
 * Checks CalendarEvent recurrence: a daily span, every second week, and monthly on a day some
 * months lack. It also checks ProjectObjectList, which must keep workweeks and resources at their
 * fixed ids through an XML round trip, through removal and through undo.
 */
package com.lannetia.app.project;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.swing.undo.CompoundEdit;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.XmlUtils;

class CalendarTest
	{
	private static FLDate date(int year, int month, int day)
		{
		// FLDate counts months from 0, so this helper takes the calendar month 1 to 12 and
		// subtracts one; date(2026, 12, 24) is 24 December.
		return new FLDate(year, month - 1, day);
		}

	private static List<String> occurrences(CalendarEvent event, FLDate from, FLDate to)
		{
		// Occurrences are compared as their string forms, such as 2026-12-24, so a failure shows
		// readable dates.
		return Arrays.stream(event.getOccurrencesBetweenDates(from, to)).map(FLDate::toString).toList();
		}

	@Test
	void recurringExceptionsFallOnTheDaysTheyList()
		{
		CalendarEvent holidays = new CalendarEvent();
		holidays.setStartDate(date(2026, 12, 24));
		holidays.setEndsValue(date(2026, 12, 26));
		// No repeat is set, and the event is expected to fall on each day from its start through
		// its end value, 24 to 26 December.
		assertEquals(List.of("2026-12-24", "2026-12-25", "2026-12-26"), occurrences(holidays, date(2026, 12, 1), date(2027, 1, 31)));

		CalendarEvent fortnightly = new CalendarEvent(date(2026, 12, 14));
		fortnightly.setRepeat(CalendarEvent.WEEKLY);
		fortnightly.setInterval(2);
		fortnightly.setEndsValue(date(2027, 1, 31));
		// Occurrences come every 14 days from 14 December. The 14th lies before the range start,
		// so the list begins with 28 December, then 11 and 25 January. 8 February is past the end
		// value of 31 January, although the range reaches March.
		assertEquals(List.of("2026-12-28", "2027-01-11", "2027-01-25"), occurrences(fortnightly, date(2026, 12, 20), date(2027, 3, 1)));
		// The 27th is one day before the 28 December occurrence and matches when the extra
		// argument is 1. The 21st lies 7 days after the start, in the off week, so it does not
		// match.
		assertTrue(fortnightly.match(date(2026, 12, 27), 1));
		assertFalse(fortnightly.match(date(2026, 12, 21)));

		// Months without a 31st are skipped.
		CalendarEvent monthEnd = new CalendarEvent(date(2027, 1, 31));
		monthEnd.setRepeat(CalendarEvent.MONTHLY);
		// A null end value leaves the series open, so only the query range bounds it.
		monthEnd.setEndsValue(null);
		assertEquals(List.of("2027-01-31", "2027-03-31", "2027-05-31"), occurrences(monthEnd, date(2027, 1, 1), date(2027, 6, 30)));
		// A missing 31st is not moved to the month's last day.
		assertFalse(monthEnd.match(date(2027, 2, 28)));
		}

	@Test
	void calendarsAndResourcesAreSavedAndLoadedAtTheirIds() throws Exception
		{
		Workweek standard = new Workweek(1, "Standard", Workweek.DEFAULT_WORKDAYS, 7.5);
		CalendarEvent christmas = new CalendarEvent(date(2026, 12, 25));
		christmas.setRepeat(CalendarEvent.YEARLY);
		christmas.setEndsValue(null);
		standard.addEvent(christmas);
		standard.addEvent(new CalendarEvent(date(2027, 4, 2)));
		ProjectObjectList calendars = new ProjectObjectList();
		calendars.setElement(1, standard, null);
		// Ids 1 and 3 are filled and id 2 is left empty, so loading must put each calendar back at
		// its own id rather than packing them together.
		calendars.setElement(3, new Workweek(3, "Weekend", Workweek.SATURDAY_MASK | Workweek.SUNDAY_MASK, 4.0), null);
		ProjectObjectList resources = new ProjectObjectList();
		resources.setElement(2, new Resource(2, "Ann", "A", 0.5, 3), null);

		Document doc = XmlUtils.createDocument("project");
		Element calendarsElement = doc.createElement("calendars");
		calendars.appendElements(doc, calendarsElement);
		Element resourcesElement = doc.createElement("resources");
		resources.appendElements(doc, resourcesElement);
		doc.getDocumentElement().appendChild(calendarsElement);
		doc.getDocumentElement().appendChild(resourcesElement);
		// Writing to a string and parsing it again makes the load read only what was written.
		Element saved = XmlUtils.parseString(XmlUtils.toXmlString(doc)).getDocumentElement();
		calendarsElement = XmlUtils.getFirstChildElement(saved, "calendars");
		resourcesElement = XmlUtils.getFirstChildElement(saved, "resources");

		ProjectObjectList loaded = new ProjectObjectList(Workweek.class, calendarsElement);
		assertEquals(calendars, loaded);
		// 2028-12-25 is a Monday, so the weekend plays no part; only the yearly Christmas
		// exception, which survived the round trip, can make it a non-work day.
		assertFalse(((Workweek) loaded.get(1)).isWorkDay(date(2028, 12, 25)));
		assertEquals(resources, new ProjectObjectList(Resource.class, resourcesElement));
		}

	@Test
	void removingACalendarKeepsTheOthersAtTheirIds()
		{
		// Index 0 stays unused, so the array index equals the calendar id.
		Workweek[] weeks = new Workweek[4];
		ProjectObjectList calendars = new ProjectObjectList();
		for (int id = 1; id <= 3; id++)
			calendars.setElement(id, weeks[id] = new Workweek(id, "W" + id), null);
		CompoundEdit edit = new CompoundEdit();
		// Only this clearing of id 2 is recorded in the edit. The removal of weeks[1] below is
		// not, so undo brings back id 2 and leaves id 1 gone.
		calendars.setElement(2, null, edit);
		edit.end();
		calendars.remove(weeks[1]);
		// Removing an object leaves the other calendars at their ids.
		assertSame(weeks[3], calendars.get(3));
		assertArrayEquals(new Object[] { weeks[3] }, calendars.getNonNullItems().toArray());
		edit.undo();
		assertSame(weeks[2], calendars.get(2));
		calendars.removeItem(3);
		ProjectObjectList expected = new ProjectObjectList();
		expected.setElement(2, weeks[2], null);
		// The expected list sets only id 2, so equality must hold while ids 1 and 3 are empty.
		assertEquals(expected, calendars);
		}
	}

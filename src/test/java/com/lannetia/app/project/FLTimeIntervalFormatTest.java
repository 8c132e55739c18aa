/*
 * Checks that FLTimeIntervalFormat.parse turns typed effort text into seconds, using its second
 * argument as the hours per day for day units and for bare numbers.
 */
package com.lannetia.app.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The element inspector's effort field reads what is typed through FLTimeIntervalFormat.parse,
 * with the workweek's hours per day, and puts the old text back when parse refuses it.
 */
class FLTimeIntervalFormatTest
	{
	@Test
	void typedIntervalsCountDaysOfTheWorkweekAndABareNumberAsDays() throws Exception
		{
		assertEquals(2 * 8 * 3600, FLTimeIntervalFormat.parse("2 days", 8));
		assertEquals(3 * 3600 + 30 * 60, FLTimeIntervalFormat.parse("3h, 30 min", 8));
		// A bare 1.5 counts as days: 1.5 × 8 h = 12 h = 43200 seconds. The hours and minutes above
		// do not depend on the hours per day.
		assertEquals(12 * 3600, FLTimeIntervalFormat.parse("1.5", 8));
		}

	@Test
	void aUnitWithoutANumberOrAnUnknownUnitIsRefused()
		{
		assertThrows(FLTimeIntervalFormat.FLTimeIntervalFormatException.class, () -> FLTimeIntervalFormat.parse("days", 8));
		assertThrows(FLTimeIntervalFormat.FLTimeIntervalFormatException.class, () -> FLTimeIntervalFormat.parse("3 weeks", 8));
		}
	}

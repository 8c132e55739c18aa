/*
 * Models a repeating date rule and answers two questions about it: whether a given day falls on it
 * (match), and which days between two dates do. getOccurrencesBetweenDates steps forward from the
 * start and passes each candidate through match. The repeat value indexes both REPEAT_NAMES, for
 * XML, and REPEAT_FIELDS, for stepping, so it must stay in 0..3. Events are ordered by start,
 * repeat, interval and end, and equals follows that ordering. toElement and fromElement convert to
 * and from an event element.
 */
package com.lannetia.app.project;

import java.util.Calendar;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.ElementProvider;
import unnamed.XmlSerializable;
import unnamed.XmlUtils;

/**
 * A non-working exception of a workweek: the start date, repeated every interval days, weeks,
 * months or years up to the ends date, or for ever when that is null. A new event is the single
 * day it starts on; a holiday from the 24th to the 26th is a daily event ending on the 26th.
 */
public class CalendarEvent implements XmlSerializable, ElementProvider, Cloneable, Comparable
{
	public static final int DAILY = 0;
	public static final int WEEKLY = 1;
	public static final int MONTHLY = 2;
	public static final int YEARLY = 3;

	private static final String[] REPEAT_NAMES = { "daily", "weekly", "monthly", "yearly" };
	/**
	 * Weekly also steps on DAY_OF_MONTH; getOccurrencesBetweenDates multiplies the interval by 7
	 * for it.
	 */
	private static final int[] REPEAT_FIELDS = { Calendar.DAY_OF_MONTH, Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR };

	private FLDate startDate;
	private int repeat = DAILY;
	private int interval = 1;
	private FLDate endsValue;

	public CalendarEvent()
	{
		this(new FLDate());
	}

	/**
	 * The same FLDate object is held as both start and end.
	 */
	public CalendarEvent(FLDate date)
	{
		startDate = date;
		endsValue = date;
	}

	public FLDate getStartDate()
	{
		return startDate;
	}

	public void setStartDate(FLDate date)
	{
		startDate = date;
	}

	public int getRepeat()
	{
		return repeat;
	}

	public void setRepeat(int repeat)
	{
		this.repeat = repeat;
	}

	public int getInterval()
	{
		return interval;
	}

	public void setInterval(int interval)
	{
		this.interval = interval;
	}

	/**
	 * The last day the event may fall on, or null when it never ends.
	 */
	public FLDate getEndsValue()
	{
		return endsValue;
	}

	public void setEndsValue(FLDate date)
	{
		endsValue = date;
	}

	/**
	 * Rejects days before the start or after a non-null end, then tests by repeat. Daily and
	 * weekly take the day count from the start modulo the step: with weekly, interval 2, a day 14
	 * days later matches and one 7 days later does not. Monthly and yearly need the same day of
	 * month, with the month or year difference a multiple of interval. An interval of 0 throws
	 * ArithmeticException from the remainder.
	 */
	public boolean match(FLDate date)
	{
		if (date.isEarlierThanDate(startDate) || (endsValue != null && date.isLaterThanDate(endsValue)))
			return false;

		Calendar s = startDate.calendar();
		Calendar d = date.calendar();

		switch (repeat)
		{
			case WEEKLY:
				return startDate.daysUntilDate(date) % (7 * interval) == 0;
			case MONTHLY:
				// The month distance counts across years: start on the 15th of Calendar month 10,
				// date on the 15th of month 1 a year later, gives 1 * 12 + 1 - 10 = 3, which
				// matches when interval divides 3.
				return d.get(Calendar.DAY_OF_MONTH) == s.get(Calendar.DAY_OF_MONTH)
					&& ((d.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12 + d.get(Calendar.MONTH) - s.get(Calendar.MONTH)) % interval == 0;
			case YEARLY:
				return d.get(Calendar.DAY_OF_MONTH) == s.get(Calendar.DAY_OF_MONTH)
					&& d.get(Calendar.MONTH) == s.get(Calendar.MONTH)
					&& (d.get(Calendar.YEAR) - s.get(Calendar.YEAR)) % interval == 0;
			default:
				return startDate.daysUntilDate(date) % interval == 0;
		}
	}

	/**
	 * Matches the day offset days after date.
	 */
	public boolean match(FLDate date, int offset)
	{
		return match(date.addDays(offset));
	}

	/**
	 * The days the event falls on from one date to another, both included, in order.
	 */
	public FLDate[] getOccurrencesBetweenDates(FLDate from, FLDate to)
	{
		Vector<FLDate> dates = new Vector<FLDate>();
		// The step is counted in the unit of REPEAT_FIELDS[repeat]: weekly with interval 2 steps
		// 14 days, and monthly with interval 3 steps 3 months.
		int step = repeat == WEEKLY ? 7 * interval : interval;

		for (int k = 0; ; k++)
		{
			// Each candidate is the start plus k steps on a fresh clone. Stepping from the
			// previous candidate would carry a clamped day, such as the 28th after the 31st, into
			// every later month.
			Calendar c = (Calendar) startDate.calendar().clone();
			c.add(REPEAT_FIELDS[repeat], k * step);
			FLDate date = new FLDate(c);

			// Stops at the first candidate past to or past the end. Candidates before from are
			// still generated and passed over, so the loop always begins at the start date however
			// far back it lies.
			if (date.isLaterThanDate(to) || (endsValue != null && date.isLaterThanDate(endsValue)))
				break;
			// A month or year without the start's day, such as 31 April, is skipped.
			if (!date.isEarlierThanDate(from) && match(date))
				dates.add(date);
		}
		return dates.toArray(new FLDate[dates.size()]);
	}

	/**
	 * Shallow copy, so the copy shares this event's FLDate objects.
	 */
	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e);
		}
	}

	/**
	 * Orders by start, then repeat, then interval, then end; a non-event argument throws
	 * ClassCastException.
	 */
	public int compareTo(Object o)
	{
		CalendarEvent e = (CalendarEvent) o;
		int c = startDate.compareTo(e.startDate);
		if (c == 0)
			c = repeat != e.repeat ? repeat - e.repeat : interval - e.interval;
		// The inequality is a reference test; two distinct but equal end dates still reach
		// compareTo and give 0.
		if (c == 0 && endsValue != e.endsValue)
		{
			// An event that never ends sorts after one that does.
			if (endsValue == null || e.endsValue == null)
				c = endsValue == null ? 1 : -1;
			else
				c = endsValue.compareTo(e.endsValue);
		}
		return c;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof CalendarEvent && compareTo(o) == 0;
	}

	/**
	 * Hashes only the start date's text, so events that differ only in repeat, interval or end
	 * share a hash.
	 */
	@Override
	public int hashCode()
	{
		return startDate.toString().hashCode();
	}

	private static final String EVENT_TAG = "event";

	/**
	 * Dates are written as FLDate writes its own value attribute.
	 */
	private static String format(FLDate date)
	{
		return FLDate.getDateFormatter().format(date.date());
	}

	/**
	 * Passes null for ends when the event never ends; fromElement maps an empty ends back to null.
	 */
	@Override
	public Element toElement(Document d, boolean writeClass)
	{
		Element elem = XmlUtils.createElement(d, EVENT_TAG);
		XmlUtils.setAttributeValue(elem, "start", format(startDate));
		XmlUtils.setAttributeValue(elem, "repeat", REPEAT_NAMES[repeat]);
		XmlUtils.setAttributeValue(elem, "interval", Integer.toString(interval));
		XmlUtils.setAttributeValue(elem, "ends", endsValue != null ? format(endsValue) : null);
		return elem;
	}

	/**
	 * A missing repeat reads as daily, a missing interval as 1 and a missing ends as never.
	 */
	public static CalendarEvent fromElement(Element el)
	{
		CalendarEvent event = new CalendarEvent(FLDate.getInstance(XmlUtils.getAttributeValue(el, "start")));
		String repeat = XmlUtils.getAttributeValue(el, "repeat");
		// A repeat name not in REPEAT_NAMES leaves the default, daily.
		for (int i = 0; i < REPEAT_NAMES.length; i++)
			if (REPEAT_NAMES[i].equals(repeat))
				event.repeat = i;
		String interval = XmlUtils.getAttributeValue(el, "interval");
		if (interval.length() > 0)
			event.interval = Integer.parseInt(interval);
		String ends = XmlUtils.getAttributeValue(el, "ends");
		event.endsValue = ends.length() > 0 ? FLDate.getInstance(ends) : null;
		return event;
	}

}

/*
 * Models a working week as a bitmask of weekdays, a daily hour budget and an optional list of
 * excluded calendar events. It uses them to decide whether a date, optionally shifted by a day
 * offset, is a working day. That check drives counting workdays between two dates and moving a
 * TaskInfo's date and time-within-day forward or back by a given amount of work. The events array
 * is shared mutable state that addEvent and removeEvent replace with a new array. Instances are
 * written to a "workdays" XML element with an optional "excludedDays" child, and fromElement
 * rebuilds them from it.
 */
package com.lannetia.app.project;

import java.util.Arrays;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.XmlUtils;
import unnamed.XmlSerializable;
import unnamed.ElementProvider;

public class Workweek implements XmlSerializable, ElementProvider {
	protected int		   cid;
	protected String	   name;
	/**
	 * Bit i set means weekday index i (SUNDAY=0 to SATURDAY=6) is worked, so bit values match the
	 * *_MASK constants.
	 */
	protected int		   workdays      = DEFAULT_WORKDAYS;
	protected double 	   hoursPerDay   = DEFAULT_HOURS_PER_DAY;

	/**
	 * Dates excluded even when their weekday is worked; null means none, and removeEvent sets null
	 * rather than an empty array when the last event goes.
	 */
	private CalendarEvent[]   events 	 = null;
	
	/**
	 * Working position of a task: a date and the seconds already elapsed within that date's
	 * working day; rate multiplies each span of working time into the amount of work it consumes.
	 */
	public static class TaskInfo {
		FLDate  date;
		int     seconds;
		double  rate;
		
		double  scale;
	}
	
	public static final int SUNDAY        =  0;
	public static final int MONDAY        =  1;
	public static final int TUESDAY       =  2;
	public static final int WEDNESDAY     =  3;
	public static final int THURSDAY      =  4;
	public static final int FRIDAY        =  5;
	public static final int SATURDAY      =  6;

	public static final int SUNDAY_MASK        =   0x01;
	public static final int MONDAY_MASK        =   0x02;
	public static final int TUESDAY_MASK       =   0x04;
	public static final int WEDNESDAY_MASK     =   0x08;
	public static final int THURSDAY_MASK      =   0x10;
	public static final int FRIDAY_MASK        =   0x20;
	public static final int SATURDAY_MASK      =   0x40;
	
	/**
	 * Monday through Friday, i.e. 0x3E.
	 */
	public static final int DEFAULT_WORKDAYS       = MONDAY_MASK
		                                            |TUESDAY_MASK
		                                            |WEDNESDAY_MASK
		                                            |THURSDAY_MASK
                                                    |FRIDAY_MASK;
	
	public static final double DEFAULT_HOURS_PER_DAY     = 8.0d;
	
	public static final int ONE_HOUR = 60 * 60;
	
	public Workweek() {
	}
	
	public Workweek( int cID ) {
		this.cid = cID;
	}
	
	public Workweek( int cID, String name ) {
		this.cid = cID;
		this.name = name;
	}
	
	/**
	 * Each event is cloned, so the two workweeks hold separate event objects as well as separate
	 * arrays.
	 */
	public Workweek( int cID, Workweek ww ) {
		if (null == ww) { 
			throw new IllegalArgumentException("The workweek parameter cannot be null");
		}
		
		this.cid = cID;
		this.name = ww.getName();
		this.workdays = ww.getWorkdays();
		this.hoursPerDay = ww.getHoursPerDay();
		
		{
			CalendarEvent []events = ww.getEvents();
			
			if (null != events) {
				this.events = new CalendarEvent[events.length];
				
				for (int i = 0; i < this.events.length; i++) {
					this.events[i] = (CalendarEvent) events[i].clone();
				}
			}
		}
	}
	
	public Workweek( Workweek ww ) {
		// ww.getCalendarID() runs before the delegated null check, so a null ww throws
		// NullPointerException here.
		this( ww.getCalendarID(), ww );
	}
	
	public Workweek( int cID, int workdays, double hoursPerDay ) {
		// A zero mask would leave no working day, and the search loops in adjustDateForward and
		// adjustDateBack would never find one.
		if (0 == workdays) {
			throw new IllegalArgumentException("The workdays parameter cannot be zero");
		}
		
		this.cid         = cID;
		this.workdays    = workdays;
		this.hoursPerDay = hoursPerDay;
	}
	
	public Workweek( int cID, String name, int workdays, double hoursPerDay ) {
		if (0 == workdays) {
			throw new IllegalArgumentException("The workdays parameter cannot be zero");
		}
		
		this.cid         = cID;
		this.name        = name;
		this.workdays    = workdays;
		this.hoursPerDay = hoursPerDay;
	}
	
	public Workweek( int workdays, double hoursPerDay ) {
		this( 1, workdays, hoursPerDay );
	}

	public Workweek( int workdays, double hoursPerDay, CalendarEvent[]events ) {
		this( 1, workdays, hoursPerDay, events );
	}

	public Workweek( int cID, int workdays, double hoursPerDay, CalendarEvent[]events ) {
		this( cID, workdays, hoursPerDay, events, "" );
	}

	public Workweek( int cID, int workdays, double hoursPerDay, CalendarEvent[]events, String name ) {
		if (0 == workdays) {
			throw new IllegalArgumentException("The workdays parameter cannot be zero");
		}
		
		this.cid         = cID;
		this.workdays    = workdays;
		this.hoursPerDay = hoursPerDay;
		// The array is kept as passed, so later writes to the caller's array show through here.
		this.events      = events;
		this.name        = name;
	}
	
	@Override
	public boolean equals(Object o) {
		return (o instanceof Workweek) && cid == ((Workweek)o).cid && java.util.Objects.equals(name, ((Workweek)o).name) &&
               workdays == ((Workweek)o).workdays && hoursPerDay == ((Workweek)o).hoursPerDay &&
               eventsEqual( (Workweek)o );
	}
	
	/**
	 * Order-insensitive comparison: sorted copies are compared so this.events keeps its order, and
	 * the sort needs CalendarEvent to be Comparable.
	 */
	private boolean eventsEqual( Workweek c ) {
		if (this.events == null && c.events == null)
			return true;
		
		if (this.events != null && c.events == null)
			return false;
		
		if (this.events == null && c.events != null)
			return false;
		
		if (this.events.length != c.events.length)
			return false;
		
		CalendarEvent[] e0 = Arrays.<CalendarEvent>copyOf( events, events.length );
		CalendarEvent[] e1 = Arrays.<CalendarEvent>copyOf( c.events, c.events.length );
		
		Arrays.sort( e0 );
		Arrays.sort( e1 );
		
		return Arrays.equals(e0, e1);
	}
	
	public int getCalendarID() {
		return cid;
	}

	public void setCalendarID( int cID ) {
		cid = cID;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName( String name ) {
		this.name = name;
	}
	
	/**
	 * Returns the internal array itself, so writes into it change this workweek.
	 */
	public CalendarEvent []getEvents() {
		return events;
	}
	
	public void setWorkdays( int workdays ) {
		this.workdays = workdays;
	}

	public void setWorkday( int day, boolean workday ) {
		// day is the 0..6 index; for example setWorkday(SATURDAY, false) clears bit 0x40 and
		// leaves the others as they were.
		int newDays, mask = 0x01 << day;
		
		if (workday) {
			newDays = this.workdays | mask;
		} else {
			newDays = this.workdays & ~mask;
		}
		
		this.workdays = newDays;
	}
	
	public boolean isWorkDay( int day ) {
		return (workdays & (0x01 << day)) != 0;
	}

	/**
	 * Calendar numbers Sunday as 1, so the switch maps each Calendar constant to its mask. Events
	 * are consulted only when the weekday is worked, and any matching event makes the date
	 * non-working.
	 */
	public boolean isWorkDay( FLDate date ) {
		Calendar cal = date.calendar();
		
		boolean res = false;
		
		switch (cal.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY: 
				res = (workdays & SUNDAY_MASK) != 0;
				break;
				
			case Calendar.MONDAY: 
				res = (workdays & MONDAY_MASK) != 0;
				break;
				
			case Calendar.TUESDAY: 
				res = (workdays & TUESDAY_MASK) != 0;
				break;
	
			case Calendar.WEDNESDAY: 
				res = (workdays & WEDNESDAY_MASK) != 0;
				break;
	
			case Calendar.THURSDAY: 
				res = (workdays & THURSDAY_MASK) != 0;
				break;
	
			case Calendar.FRIDAY: 
				res = (workdays & FRIDAY_MASK) != 0;
				break;
	
			case Calendar.SATURDAY: 
				res = (workdays & SATURDAY_MASK) != 0;
				break;
		}
		
		if (res && this.events != null) {
			for (CalendarEvent e : this.events) {
				if (e.match(date)) {
					return false;
				}
			}
		}
		
		return res;
	}

	/**
	 * Tests the day lying offset days from date without building that date: the weekday index of
	 * date plus offset, reduced to 0..6, selects the bit.
	 */
	public boolean isWorkDay( FLDate date, int offset ) {
		Calendar cal = date.calendar();
		int d = offset;
		
		switch (cal.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY: 
				break;
				
			case Calendar.MONDAY: 
				d++;
				break;
				
			case Calendar.TUESDAY: 
				d += 2;
				break;
	
			case Calendar.WEDNESDAY: 
				d += 3;
				break;
	
			case Calendar.THURSDAY: 
				d += 4;
				break;
	
			case Calendar.FRIDAY: 
				d += 5;
				break;
	
			case Calendar.SATURDAY: 
				d += 6;
				break;
		}
		
		// Java's % keeps the sign of the dividend, hence the correction below; Friday (5) with
		// offset -6 gives -1, then 6 (Saturday), while offset 3 gives 8 % 7 = 1 (Monday).
		d %= 7;
		
		if (d < 0)
			d += 7;
		
		boolean res = (workdays & (0x01 << d)) != 0;
		
		if (res == false)
			return res;
		
		if (this.events != null) {
			for (CalendarEvent e : this.events) {
				// Events get the same date and offset, so they are matched against the shifted
				// day.
				if (e.match(date, offset)) {
					return false;
				}
			}
		}
		
		return res;
	}

	public boolean isOvertime( int secondsWorked ) {
		int hoursWorkedSec = secondsWorked;
		
		// Strictly greater: with 8 hours the budget is 28800 seconds, so 28800 is not overtime and
		// 28801 is.
		return hoursWorkedSec > hoursPerDay * ONE_HOUR;
	}

	public void setHoursPerDay( double h ) {
		this.hoursPerDay = h;
	}

	public double getHoursPerDay() {
		return this.hoursPerDay;
	}

	public int getHoursPerDayInSeconds() {
		// The fraction is truncated; 7.5 hours gives 27000.
		return (int) (this.hoursPerDay * ((double)ONE_HOUR));
	}

	public int getWorkdays() {
		return this.workdays;
	}
	
	/**
	 * An event equal to one already held is ignored; otherwise a new array one longer is built and
	 * the event appended.
	 */
	public void addEvent( CalendarEvent e ) {
		if (this.events != null) {
			for (CalendarEvent ev : this.events) {
				if (ev.equals(e)) {
					return;
				}
			}
			
			CalendarEvent []events = new CalendarEvent[this.events.length + 1];
			
			System.arraycopy( this.events, 0, events, 0, this.events.length );
			
			events[this.events.length] = e;
			
			this.events = events;
		} else {
			this.events = new CalendarEvent[1];
			this.events[0] = e;
		}
	}
	
	/**
	 * Only the first equal event is removed; removing index 1 of 3 copies element 0, then element
	 * 2 into slot 1.
	 */
	public void removeEvent( CalendarEvent ec ) {
		if (this.events != null) {
			for (int i = 0; i < this.events.length; i++) {
				if (events[i].equals(ec)) {
					if (this.events.length > 1) {
						CalendarEvent []ne = new CalendarEvent[this.events.length - 1];
						
						if (i > 0)
							System.arraycopy(this.events, 0, ne, 0, i);
						
						if (i < ne.length)
							System.arraycopy(this.events, i+1, ne, i, ne.length - i);
						
						this.events = ne;
					} else {
						this.events = null;
					}
					
					return;
				}
			}
		}
	}
	
	// if 0 then d1 and d2 on the same calendar date
	// if positive then d2 starts on a new calendar date after d1;
	// if negative then d1 starts on a new calendar date after d2;
	public int workdaysBetweenDates( FLDate d1, FLDate d2 ) {
		int days = d1.daysUntilDate(d2);

		if (0 == days)
			return 0;
		
		int wd = 0;
		
		// Offsets 0..days cover both end dates inclusively. Friday to the following Monday gives
		// days=3; the offsets cover Fri, Sat, Sun, Mon, giving 2 workdays, and the decrement below
		// leaves 1.
		if (days > 0) {
			// days > 0
			for (int dd = 0; dd <= days; dd++) {
				if (isWorkDay(d1, dd))
					wd++;
			}
			
			// Dropping one endpoint gives the difference between dates, and the guard keeps a
			// range with no workdays at 0 instead of -1.
			if (wd > 0)
				wd--;
		} else { // days < 0
			// Mirror of the forward case, counting negatively over offsets 0 down to days.
			for (int dd = 0; dd >= days; dd--) {
				if (isWorkDay(d1, dd))
					wd--;
			}
			
			if (wd < 0)
				wd++;
		}
			
		return wd;
	}
	
	/**
	 * First moves to the earliest worked day at or after ti.date, resetting secs to the start of
	 * the day if it had to move. Each loop then spends the rest of the current day's hours, scaled
	 * by rate; a zero seconds argument only performs that first move.
	 */
	void adjustDateForward( TaskInfo ti, int seconds ) {
		FLDate d = ti.date;
		int secs = ti.seconds;
		int off = 0;
		
		if (0 != seconds) {
			while (!isWorkDay(d, off)) {
				off++;
			}
			
			if (off > 0)
				secs = 0;
			
			while (seconds > 0) {
				seconds -= ti.rate * ((hoursPerDay * ONE_HOUR) - secs);
				
				if (seconds <= 0) {
					// seconds is now the negative overshoot, so the end point is the day length
					// minus it: 8 hours, rate 1, secs 3600 and 10800 to add give 10800-25200 =
					// -14400, hence secs = 28800-14400 = 14400 (4 hours in).
					secs = (int)(hoursPerDay * ONE_HOUR + ((double)seconds) / ti.rate);
					break;
				}
				
				// The day is used up; move to the next worked day and start at its beginning.
				do {
					off++;
				} while (!isWorkDay(d, off));
				
				secs = 0;
			}
		} else {
			while (!isWorkDay(d, off)) {
				off++;
			}
			
			if (off == 0)
				return;
			
			secs = 0;
		}
		
		ti.date = d.addDays(off);
		ti.seconds = secs;
	}
	
	/**
	 * Backward counterpart: landing on an earlier day sets secs to the full day length, each loop
	 * spends the secs already elapsed, and the final secs is the overshoot measured from the day
	 * start.
	 */
	void adjustDateBack(TaskInfo ti, int seconds) {
		FLDate d = ti.date;
		int secs = ti.seconds;
		int off = 0;
		
		if (0 != seconds) {
			while (!isWorkDay(d, off)) {
				off--;
			}
			
			if (off < 0)
				secs = (int) (hoursPerDay * ONE_HOUR);
			
			while (seconds > 0) {
				seconds -= ti.rate * secs;
				
				if (seconds <= 0) {
					// With 8 hours, rate 1, secs 3600 and 10800 to remove: 10800-3600 = 7200 moves
					// to the previous worked day, 7200-28800 = -21600, so secs = 21600 (6 hours
					// in).
					secs = -(int)(((double)seconds) / ti.rate);
					break;
				}
				
				do {
					off--;
				} while (!isWorkDay(d, off));
				
				secs = (int) (hoursPerDay * ONE_HOUR);
			}
		} else {
			while (!isWorkDay(d, off)) {
				off--;
			}
			
			if (off == 0)
				return;
			
			secs = (int) (hoursPerDay * ONE_HOUR);
		}
		
		ti.date = d.addDays(off);
		ti.seconds = secs;
	}
	
	private static final String daysOfWeek[] = {
		"sun", "mon", "tue", "wed", "thu", "fri", "sat" 
	};

	/**
	 * Lists worked days in Sunday-first order, comma separated; the default mask gives
	 * "mon,tue,wed,thu,fri" and an empty mask gives "".
	 */
	private String toWeekdaysString() {
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0, mask = 1; i < 7; i++, mask <<= 1) {
			if ((workdays & mask) != 0)
				sb.append(daysOfWeek[i]).append(',');
		}
		
		int c = sb.length();
		
		if (c > 0) {
			sb.deleteCharAt(c - 1);
		}
		
		return sb.toString();
	}
	
	@Override
	public String toString() {
		return "Weekdays:" + toWeekdaysString();
	}
	
	public final static String WORKDAYS_TAG = "workdays";
	private final static String DAYS_ATTR = "days";
	private final static String HOURS_ATTR = "hours";
	private final static String CID_ATTR = "cid";
	private final static String NAME_ATTR = "name";
	private final static String EXCLUDED_DAYS_TAG = "excludedDays";
	
	@Override
	public Element toElement(Document d, boolean d1) {
		Element elem = XmlUtils.createElement(d, WORKDAYS_TAG);
		XmlUtils.setAttributeValue(elem, DAYS_ATTR, toWeekdaysString());
		XmlUtils.setAttributeValue(elem, HOURS_ATTR, Double.toString(hoursPerDay));
		XmlUtils.setAttributeValue(elem, CID_ATTR, Integer.toString(cid));
		XmlUtils.setAttributeValue(elem, NAME_ATTR, name);

		if (this.events != null) {
			Element events = XmlUtils.createElement(d, EXCLUDED_DAYS_TAG);
			elem.appendChild(events);
			
			for (CalendarEvent e : this.events) {
				events.appendChild(e.toElement(d, d1));
			}
		}
		
		return elem;
	}

	public static Workweek fromElement(Element el) {
		// Unknown tokens are skipped and repeated ones just set the same bit; if no token matches,
		// workdays stays 0 and the constructor call at the end throws.
		StringTokenizer st = new StringTokenizer(XmlUtils.getAttributeValue(el, DAYS_ATTR), ",");
		int workdays = 0;
		
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			
			for (int i = 0; i < 7; i++) {
				if (daysOfWeek[i].equals(tok)) {
					workdays |= (0x01 << i);
				}
			}
		}
		
		double hoursPerDay = 0.0d;
		String hours;
		int cID = 0;
		String cid;
		
		// An empty hours attribute falls back to 8 hours, and an empty cid to calendar ID 0.
		if ((hours = XmlUtils.getAttributeValue(el, HOURS_ATTR)).length() > 0) {
			hoursPerDay = Double.parseDouble(hours);
		} else {
			hoursPerDay = DEFAULT_HOURS_PER_DAY;
		}

		if ((cid = XmlUtils.getAttributeValue(el, CID_ATTR)).length() > 0) {
			cID = Integer.parseInt(cid);
		}
		
		String name = XmlUtils.getAttributeValue(el, NAME_ATTR);
		
		Vector<CalendarEvent> events = new Vector<CalendarEvent>();
		
		{
			Element e = el;
			NodeList nl;			
			
			// getElementsByTagName searches all descendants: events are read from the first
			// excludedDays element when one exists, otherwise from any "event" element under el.
			if ( (nl = e.getElementsByTagName(EXCLUDED_DAYS_TAG)).getLength() > 0) {
				e = (Element)nl.item(0);
			}
			
			nl = e.getElementsByTagName("event");
			
			for (int i = 0; i < nl.getLength(); i++) {
				events.add( CalendarEvent.fromElement( (Element)nl.item(i) ));
			}
		}
		
		// No events yields null rather than an empty array, matching what the other constructors
		// and removeEvent leave.
		CalendarEvent []ev = events.size() > 0 ?
										(CalendarEvent[])events.toArray(new CalendarEvent[events.size()]) : null;
		
		return new Workweek( cID, workdays, hoursPerDay, ev, name );
	}
}

/*
 * Calendar date with no time of day, kept as year, zero-based month, day of month and Calendar
 * weekday, plus a GregorianCalendar set to midnight of that day in the default time zone. Equality
 * and hashing use only the three date fields, while ordering, comparisons and day arithmetic go
 * through the calendar. Arithmetic returns a new FLDate unless the move is zero. addDays with a
 * Workweek moves by work days, and the XML methods write and read the date through one shared
 * formatter.
 */
package com.lannetia.app.project;

import com.lorrerel.SignKind;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.ElementProvider;
import unnamed.XmlSerializable;
import unnamed.XmlUtils;

public class FLDate implements XmlSerializable, ElementProvider, Cloneable, Comparable {
  /**
   * Equals Integer.MIN_VALUE and serves as a sentinel n: plain addDays treats it as zero, and the
   * Workweek variant moves back to the nearest work day.
   */
  public static final int SUBTRACT_FOR_VALID_WORKDAY = 0x80000000;
  
  /**
   * Each of these is created on first use and then shared.
   */
  private static FLDate _distantFuture = null;
  private static FLDate _distantPast = null;
  private int year;
  private int month;
  private int day;
  private int weekday;
  private Calendar calendar;
  /**
   * Filled lazily by date() from calendar; null until first asked for.
   */
  private Date date;
  
  
  public Object clone() throws CloneNotSupportedException {
    FLDate newObject = (FLDate) super.clone();
    // The calendar is cloned so that the copy's calendar can change without touching this one.
    newObject.calendar = (Calendar) this.calendar.clone();
    newObject.year = this.year;
    newObject.month = this.month;
    newObject.day = this.day;
    newObject.weekday = this.weekday;
    newObject.date = this.date;
    return newObject;
  }

  public boolean equals(Object obj) {
    if (obj instanceof FLDate) {
      if ((this.year == ((FLDate) obj).year) && (this.month == ((FLDate) obj).month) && (this.day == ((FLDate) obj).day)) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Agrees with equals, so a set of dates holds each day once.
   */
  public int hashCode() {
    // For 2002-01-10 (month 0) this gives (2002 * 12 + 0) * 31 + 10 = 744754.
    return (year * 12 + month) * 31 + day;
  }

  /**
   *  Returns date as, e.g. "2002-01-10".
   */
  public String toString() {
    StringBuffer buff = new StringBuffer();
    buff.append(year);
    buff.append('-');
    // month is zero-based, so January prints as 01.
    if (month + 1 < 10)
      buff.append('0');
    buff.append(month + 1);
    buff.append('-');
    if (day < 10)
      buff.append('0');
    buff.append(day);
    return buff.toString();
  }

  public FLDate() {
    this(new Date());
  }
  
  public FLDate(int year, int month, int day) {
    // month is zero-based as in Calendar; clear() drops the time fields, so the calendar sits at
    // midnight and two dates for the same day compare equal.
    calendar = new GregorianCalendar();
    calendar.clear();
    this.year = year;
    this.month = month;
    this.day = day;
    calendar.set(year, month, day);
    weekday = calendar.get(Calendar.DAY_OF_WEEK);
  }

  public FLDate(Date date) {
    // Reads the fields in the default time zone, then builds a fresh midnight calendar, so the
    // time of day in date is dropped.
    Calendar c = new GregorianCalendar();
    c.setTime(date);
    year = c.get(Calendar.YEAR);
    month = c.get(Calendar.MONTH);
    day = c.get(Calendar.DAY_OF_MONTH);
    weekday = c.get(Calendar.DAY_OF_WEEK);
    calendar = new GregorianCalendar();
    calendar.clear();
    calendar.set(year, month, day);
  }

  public FLDate(Calendar calendar) {
    year = calendar.get(Calendar.YEAR);
    month = calendar.get(Calendar.MONTH);
    day = calendar.get(Calendar.DAY_OF_MONTH);
    weekday = calendar.get(Calendar.DAY_OF_WEEK);
    this.calendar = new GregorianCalendar();
    this.calendar.clear();
    this.calendar.set(year, month, day);
  }
  
  public FLDate(FLDate date) {
    this.year = date.year();
    this.month = date.month();
    this.day = date.day();
    this.weekday = date.weekday();
    calendar = new GregorianCalendar();
    calendar.clear();
    calendar.set(year, month, day);
  }

  public static FLDate FLDateWithYearMonthDay(int y, int m, int d) {
    return new FLDate(y, m, d);
  }

  public static FLDate FLDateWithDate(Date date) {
    return new FLDate(date);
  }
  
  public static FLDate FLDateWithCalendar(Calendar calendar) {
    return new FLDate(calendar);
  }

  public static FLDate distantFuture() {
    if (_distantFuture == null) {
      // FLDate -- a long time into the future (we'd better not need this to be accurate!)
      _distantFuture = new FLDate(10000, 0, 1);
    }
    return _distantFuture;
  }
  
  public static FLDate distantPast() {
    if (_distantPast == null) {
      // FLDate -- a long time ago (we'd better not need this to be accurate!) 
      _distantPast = new FLDate(1, 0, 1);
    }
    return _distantPast;
  }

  public int year() {
    return year;
  }
  
  public int month() {
    return month;
  }
  
  public int day() {
    return day;
  }
  
  public int weekday() {
    return weekday;
  }  

  /**
   * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7, so this gives 0 to 6.
   */
  public int weekdayFromSunday() {
    return weekday - 1;
  } 
  
  public Date date() {
    if (date == null)
      date = calendar.getTime();
    return date;
  }
  
  public Calendar calendar() {
    return calendar;
  }

  public int compareByCalendar(FLDate otherDate) {
    return SignKind.classify(calendar.compareTo(otherDate.calendar));
  }

  public int compareTo(FLDate otherDate) {
    return calendar.compareTo(otherDate.calendar);
  }
    
  public boolean isEqualToDate(FLDate otherDate) {
    if ((this.year == otherDate.year) && (this.month == otherDate.month) && (this.day == otherDate.day)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns otherDate when both are the same day; laterDate below does the same.
   */
  public FLDate earlierDate(FLDate otherDate) {
    return this.isEarlierThanDate(otherDate) ? this : otherDate;
  }

  public FLDate laterDate(FLDate otherDate) {
    return this.isLaterThanDate(otherDate) ? this : otherDate;
  }
  
  public boolean isEarlierThanDate(FLDate otherDate) {
    return this.calendar.before(otherDate.calendar);
  }

  public boolean isLaterThanDate(FLDate otherDate) {
    return this.calendar.after(otherDate.calendar);
  }

  public boolean isEarlierThanOrEqualToDate(FLDate otherDate) {
    if (!this.calendar.after(otherDate.calendar))
      return true;
    else
      return false;
  }
  
  public boolean isLaterThanOrEqualToDate(FLDate otherDate) {
    if (!this.calendar.before(otherDate.calendar))
      return true;
    else
      return false;
  }
  
  public FLDate addDays(int n) {
    // The sentinel counts as no move here, and a move of zero returns this itself instead of a
    // copy.
    if (n == 0 || n == FLDate.SUBTRACT_FOR_VALID_WORKDAY)
      return this;

    Calendar cloneCalendar = (Calendar) this.calendar.clone();
    
    cloneCalendar.add(Calendar.DAY_OF_MONTH, n);
    return FLDate.FLDateWithCalendar(cloneCalendar);
  }
  
  /**
   * Moves by work days of w: adjustment grows past each offset w rejects, so with n = 1, if
   * offsets 1 and 2 fail and 3 passes, the result is 3 days later; w must accept some offset in
   * the walking direction, or the loop never ends.
   */
  public FLDate addDays(int n, Workweek w) {
    if (w == null)
      return addDays(n);

    // see how we need to adjust n based on whether it lands on a valid work day
    int adjustment = 0;

    // Sentinel: stays put if offset 0 is a work day, otherwise steps back until one is.
    if (n == FLDate.SUBTRACT_FOR_VALID_WORKDAY) {
      n = 0;
      while (!w.isWorkDay(this, adjustment)) {
        adjustment--;
      }
    } else if (n == 0) {
      while (!w.isWorkDay(this, adjustment)) {
        adjustment++;
      }
    } else if (n > 0) {
      // adjustment carries over between steps, so each of the n steps lands on its own accepted
      // offset beyond the one before.
      for (int i = 1; i <= n; i++) {
        while (!w.isWorkDay(this, i + adjustment)) {
          adjustment++;
        }
      }
    } else { // n < 0
      for (int i = -1; i >= n; i--) {
        while (!w.isWorkDay(this, i + adjustment)) {
          adjustment--;
        }
      }
      
    }
    
    Calendar cloneCalendar = (Calendar) this.calendar.clone();
    cloneCalendar.add(Calendar.DAY_OF_MONTH, n + adjustment);
    return FLDate.FLDateWithCalendar(cloneCalendar);
  }
  
  
  
  /**
   *  Returns number of days from receiver to otherDate.
   *  Negative if the otherDate argument is earlier than the receiver
   */
  public int daysUntilDate(FLDate otherDate) {
    TimeZone zone = calendar.getTimeZone();
    // Both calendars sit at local midnight, so the difference is whole days apart from
    // daylight-time shifts, and the division truncates toward zero.
    long a = otherDate.calendar.getTimeInMillis() - calendar.getTimeInMillis();

    int days_until = (int) (a / (24 * 60 * 60 * 1000)); // Milliseconds per day
    
    // Adjust for daylight savings time, if any...
    if (a > 0 && !zone.inDaylightTime(date()) && zone.inDaylightTime(otherDate.date())) {
      days_until++;
    } else if (a < 0 && zone.inDaylightTime(date()) && !zone.inDaylightTime(otherDate.date())) {
      days_until--;
    }
    return days_until;
  }

  /**
   * source must begin with yyyy-MM-dd followed by the literal text T00:00:00Z, and the date is
   * read in the default time zone.
   */
  public static FLDate getInstance(String source) {
    return FLDate.FLDateWithDate(getDateFormatter().parse(source, new ParsePosition(0)));
  }
  
  static SimpleDateFormat formatter;
  static SimpleDateFormat getDateFormatter() {
    if (formatter == null) {
      // The quoted part is fixed text, so only the date varies, e.g. 2002-01-10T00:00:00Z.
      formatter = new SimpleDateFormat("yyyy-MM-dd'T00:00:00Z'");
    }
    return formatter;
  }


  private static final String DATE_TAG = "date";     //$NON-NLS-1$
  private static final String VALUE_ATTR = "value";  //$NON-NLS-1$


  /****************************************************************************
   * Serializable implementation
   ***************************************************************************/

  public Element toElement(Document owner, boolean ignoreDefaults) {
    Element result = XmlUtils.createElement(owner, DATE_TAG);
    // Writes a value such as 2002-01-10T00:00:00Z, which fromElement reads back through
    // getInstance.
    XmlUtils.setAttributeValue(result, VALUE_ATTR, getDateFormatter().format(date()));
    return result;
  }

  public static FLDate fromElement(Element element) {
    return getInstance(XmlUtils.getAttributeValue(element, VALUE_ATTR));
  }

  /**
   * Casts, so comparing with anything other than an FLDate throws ClassCastException.
   */
  public int compareTo(Object o) {
    return compareTo((FLDate)o);
  }
}

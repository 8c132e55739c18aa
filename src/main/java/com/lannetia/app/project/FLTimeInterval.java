/*
 * Holds a duration as separate hour, minute and second fields, which the private normalizing
 * constructor keeps in 0..59 for minutes and seconds. clone, addSeconds and the hour and day
 * helpers all build results through that constructor. toString writes a "PT#H#M#S" string and the
 * private string constructor reads it back, so toElement and fromElement round-trip. The static
 * day and hour helpers scale by the application's default work hours, so a "day" there is a
 * workday rather than 24 hours.
 */
package com.lannetia.app.project;

import com.lorrerel.TimeUtil;
import com.lannetia.app.FLApplication;

import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.XmlUtils;
import unnamed.XmlSerializable;
import unnamed.ElementProvider;

public class FLTimeInterval implements XmlSerializable, ElementProvider, Cloneable, Comparable  {
  private int hours;
  private int minutes;
  private int seconds;

//////////////
// Object Basics

  @Override
  public Object clone() {
    return new FLTimeInterval(hours, minutes, seconds);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof FLTimeInterval && hours == ((FLTimeInterval)obj).hours && minutes == ((FLTimeInterval)obj).minutes && seconds == ((FLTimeInterval)obj).seconds)
      return true;
    else
      return false;
  }

  @Override
  public int hashCode() {
    return (hours * 31 + minutes) * 31 + seconds;
  }

//////////////
// Constructors

  public FLTimeInterval() {
  }

  /**
   * Carries overflow and borrows upward so that minutes and seconds end in 0..59 and the total is
   * unchanged. For (1, 0, -90), seconds borrow 2 minutes and become 30, then minutes at -2 borrow
   * 1 hour and become 58. That gives 0h58m30s, which is 3510 seconds as before.
   */
  private FLTimeInterval(int hours, int minutes, int seconds) {
    this.hours = hours;
    this.minutes = minutes;
    this.seconds = seconds;

    FLTimeInterval tv = this;

    // normalize if negative
    if (tv.seconds < 0) {
      tv.minutes -= (-tv.seconds + 59) / 60;
      // The outer % 60 maps an exact multiple to 0, so -60 seconds become 0 after borrowing
      // exactly one minute.
      tv.seconds = (60 - (-tv.seconds % 60)) % 60;
    }

    // normalize
    if (tv.seconds >= 60) {
      tv.minutes += tv.seconds / 60;
      tv.seconds = tv.seconds % 60;
    }

    // normalize if negative
    if (tv.minutes < 0) {
      tv.hours -= (-tv.minutes + 59) / 60;
      tv.minutes = (60 - (-tv.minutes % 60)) % 60;
    }

    // normalize
    if (tv.minutes >= 60) {
      tv.hours += tv.minutes / 60;
      tv.minutes = tv.minutes % 60;
    }

    // zero if negative
    if (tv.hours < 0) {
      tv.hours = 0;
      tv.minutes = 0;
      tv.seconds = 0;
    }
  }

  /**
   * Splits a second count by integer division, e.g. 3725 gives 1h 2m 5s, without the private
   * constructor's normalization.
   */
  public FLTimeInterval(int seconds) {
    hours = seconds / 3600;
    seconds -= hours * 3600;
    minutes = seconds / 60;
    seconds -= minutes * 60;
    this.seconds = seconds;
  }

  /**
   * Keeps only the time of day of the date, read in the default time zone of Calendar.getInstance.
   */
  public FLTimeInterval(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    hours = calendar.get(Calendar.HOUR_OF_DAY);
    minutes = calendar.get(Calendar.MINUTE);
    seconds = calendar.get(Calendar.SECOND);
  }

  /**
   * Counts each whole day from TimeUtil.extractDays as 8 hours and adds the extracted hours,
   * minutes and seconds; the private constructor then carries any overflow.
   */
  public static FLTimeInterval fromWorkdays(double days, double unused) {
    FLTimeInterval result = new FLTimeInterval(
      (int)(TimeUtil.extractHours(days) + 8 * TimeUtil.extractDays(days)),
      (int)TimeUtil.extractMinutes(days),
      (int)TimeUtil.extractSeconds(days)
    );
    return result;
  }

//////////////
// Property Accessors

  public final int getHours() {
    return hours;
  }

  public final int getMinutes() {
    return minutes;
  }

  public final int getSeconds() {
    return seconds;
  }

//////////////
// Math

  public final int totalSeconds() {
    int result = hours * 3600 + minutes * 60 + seconds;
    return result;
  }

  /**
   * Returns the total number of hours represents by this time interval.
   * @return the total number of hours represents by this time interval.
   */
  public final double totalHours() {
    int seconds = totalSeconds();
    double result = (double)seconds / 3600.0;
    return result;
  }

  /**
   * Re-expresses working hours as calendar seconds, with every full block of hoursPerDay hours
   * counting as 24 hours. With 8-hour days, 10h gives 86400 + 7200 = 93600.
   */
  public final double totalSecondsInWorkdays(int hoursPerDay) {
    int w = FLTimeInterval.this.hours / hoursPerDay;
    int result = w * 24 * 3600 + (FLTimeInterval.this.hours % hoursPerDay) * 3600 + minutes * 60 + seconds;
    return result;
  }

  public final FLTimeInterval addSeconds(int seconds) {
    FLTimeInterval result = new FLTimeInterval(hours, minutes, this.seconds + seconds);
    return result;
  }

  public static double addHours(double interval, int hours, double hoursPerDay) {
    int seconds = hours * 3600;
    double result = interval + seconds;
    return result;
  }

  public final boolean isBefore(FLTimeInterval value) {
    if (hours < value.hours)
      return true;
    if (hours == value.hours) {
      if (minutes < value.minutes)
        return true;
      if (minutes == value.minutes) {
        if (seconds < value.seconds)
          return true;
      }
    }
    return false;
  }

  public final boolean isAfter(FLTimeInterval value) {
    if (hours > value.hours)
      return true;
    if (hours == value.hours) {
      if (minutes > value.minutes)
        return true;
      if (minutes == value.minutes) {
        if (seconds > value.seconds)
          return true;
      }
    }
    return false;
  }

//////////////
// Conversion

  private FLTimeInterval(String s) {
    // Reads optional hour, minute and second fields in that order after "PT", each search starting
    // past the previous field. A field without digits stays 0, so "PT2H30M" gives 2h 30m 0s.
    assert s.charAt(0) == 'P' && s.charAt(1) == 'T';
    int h;
    int m;
    int sec;
    int start = 2;
    if ((h = s.indexOf('H', start)) > start) {
      hours = Integer.parseInt(s.substring(start, h));
      start = h + 1;
    }
    if ((m = s.indexOf('M', start)) > start) {
      minutes = Integer.parseInt(s.substring(start, m));
      start = m + 1;
    }
    if ((sec = s.indexOf('S', start)) > start) {
      seconds = Integer.parseInt(s.substring(start, sec));
    }
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer("PT");
    sb.append(hours);
    sb.append('H');
    sb.append(minutes);
    sb.append('M');
    sb.append(seconds);
    sb.append('S');
    return sb.toString();
  }

  /**
   * Converts the FLTimeInterval value to days.
   * @return the FLTimeInterval value converted to days.
   */
  public static double toDays(Object value) {
    if (value instanceof FLTimeInterval) {
      FLTimeInterval interval = (FLTimeInterval)value;
      // An interval is measured in workdays, as its hours over the floored default work hours; 12h
      // with an 8-hour default gives 1.5.
      double h = interval.totalHours() / Math.floor(FLApplication.getInstance().getHelpActions().getDefaultWorkHours());
      return h;
    } else if (value instanceof Number) {
      return ((Number)value).doubleValue() / 86400.0;
    } else {
      return 0;
    }
  }

  public static Object fromDays(double days) {
    // Days become whole hours with any fraction dropped: 1.1 days at 8 work hours is 8.8, which
    // truncates to 8 hours.
    int intDays = (int)(days * Math.floor(FLApplication.getInstance().getHelpActions().getDefaultWorkHours()));
    return new FLTimeInterval(intDays, 0, 0);
  }

  public static double toHours(Object value) {
    if (value instanceof FLTimeInterval) {
      FLTimeInterval interval = (FLTimeInterval)value;
      return interval.totalHours();
    } else if (value instanceof Number) {
      // A number is taken as seconds, turned into 24-hour days, then into work hours; 43200 at an
      // 8-hour default gives 4.
      return ((Number)value).doubleValue() / 86400.0 * Math.floor(FLApplication.getInstance().getHelpActions().getDefaultWorkHours());
    } else {
      return 0;
    }
  }

  public static Object fromHours(double hours) {
    int h = (int)Math.floor(hours);
    int m = (int)Math.floor(60 * (hours - h));
    int s = (int)Math.floor(3600 * (hours - h - m / 60.0));
    return new FLTimeInterval(h, m, s);
  }

//////////////
// XML Methods

  @Override
  public Element toElement(Document document, boolean useIds) {
    assert hours >= 0 && minutes >= 0 && seconds >= 0;
    Element node = XmlUtils.createElement(document, "interval");
    XmlUtils.setAttributeValue(node, "value", toString());
    return node;
  }

  public static FLTimeInterval fromElement(Element node) {
    String value = XmlUtils.getAttributeValue(node, "value");
    FLTimeInterval interval = new FLTimeInterval(value);
    return interval;
  }

  public static final FLTimeInterval ZERO = new FLTimeInterval(0);
  
  @Override
  public int compareTo(Object aThat) {
    // Throws ClassCastException for anything other than an FLTimeInterval. The sign of the
    // total-second difference gives the same order as isBefore and isAfter.
    FLTimeInterval that = (FLTimeInterval)aThat;
    FLTimeInterval tv = this;
    return tv.totalSeconds() - that.totalSeconds();
  }
}

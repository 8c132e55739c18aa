/*
 * Turns a second count into a short text in its largest fitting unit, and parses such text back
 * into seconds. Labels, the token separator, label order and the parse patterns come from
 * TimeRes.DEFAULT, read once when the class loads. format uses the per-instance maxWidth and
 * unitLevel, while parse is static and keeps all its state in locals.
 */
package com.lannetia.app.project;

import com.lorrerel.TimeRes;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class FLTimeIntervalFormat {
  public static class FLTimeIntervalFormatException extends Exception {
    public FLTimeIntervalFormatException() {
    }

    public FLTimeIntervalFormatException(String message) {
      super(message);
    }
  }

  private static final TimeRes resources = TimeRes.DEFAULT;
  /**
   * StringTokenizer treats every character of this string as a delimiter, so a space always splits
   * tokens in parse.
   */
  private static final String separator = resources.getString("time.separator") + ' ';
  /**
   * When true the number comes before its label, as in "2 hours"; otherwise the label comes first.
   */
  private static final boolean amountFirst = Boolean.parseBoolean(resources.getString("time.amount.first"));

  /**
   * Chooses the unit shown for zero: 0 seconds, 1 minutes, 2 hours, 3 days. Any other level leaves
   * the zero text empty.
   */
  private int unitLevel = 3;
  /**
   * The long form is kept only if it fits in this many characters. With the default 0, any
   * non-empty long text is too wide, so short labels are used.
   */
  private int maxWidth;

  public FLTimeIntervalFormat() {
    maxWidth = 0;
  }

  public FLTimeIntervalFormat(int maxWidth) {
    this.maxWidth = maxWidth;
  }

  public FLTimeIntervalFormat(int width, int unitLevel) {
    this.maxWidth = width;
    this.unitLevel = unitLevel;
  }

  public FLTimeIntervalFormat(int width, boolean sdjust) {
    this.maxWidth = width;
  }

  public final String format(long seconds) {
    return format(seconds, 24, false);
  }

  public final String format(long seconds, double hoursPerDay) {
    return format(seconds, hoursPerDay, false);
  }

  /**
   * Picks the largest unit the value reaches, where a day is hoursPerDay hours; 5400 seconds with
   * 8-hour days is under 28800, so it shows 1.5 hours. If the long text is wider than maxWidth,
   * the loop runs once more with short labels, so it runs at most twice.
   */
  public final String format(long seconds, double hoursPerDay, boolean shortString) {
    for (;;) {
      StringBuffer sb = new StringBuffer();
      if (seconds == 0) {
        switch (unitLevel) {
        case 0:
          appendUnit(sb, 0L, shortString ? resources.getString("time.secs.short") : resources.getString("time.secs"));
          break;
        case 1:
          appendUnit(sb, 0L, shortString ? resources.getString("time.mins.short") : resources.getString("time.mins"));
          break;
        case 2:
          appendUnit(sb, 0L, shortString ? resources.getString("time.hours.short") : resources.getString("time.hours"));
          break;
        case 3:
          appendUnit(sb, 0L, shortString ? resources.getString("time.day.short") : resources.getString("time.days"));
          break;
        }
      } else if (seconds < 60) {
        // Long labels use the singular only when the value is exactly 1; short labels have no
        // plural.
        appendUnit(sb, seconds, shortString ? resources.getString("time.sec.short") : (seconds == 1 ? resources.getString("time.sec") : resources.getString("time.secs")));
      } else if (seconds < 3600) {
        double minutes = seconds / 60.0;
        appendUnit(sb, minutes, shortString ? resources.getString("time.min.short") : (minutes == 1 ? resources.getString("time.min") : resources.getString("time.mins")));
      } else if (seconds < hoursPerDay * 3600) {
        double hours = seconds / 3600.0;
        appendUnit(sb, hours, shortString ? resources.getString("time.hour.short") : (hours == 1 ? resources.getString("time.hour") : resources.getString("time.hours")));
      } else {
        double days = seconds / (3600.0 * hoursPerDay);
        appendUnit(sb, days, shortString ? resources.getString("time.day.short") : (days == 1 ? resources.getString("time.day") : resources.getString("time.days")));
      }
      if (shortString || sb.length() <= maxWidth) {
        return sb.toString();
      }
      // try shorter
      shortString = true;
    }
  }

  private static StringBuffer appendUnit(StringBuffer sb, long value, String label) {
    if (amountFirst) {
      sb.append(value);
      sb.append(' ');
      sb.append(label);
    } else {
      sb.append(label);
      sb.append(' ');
      sb.append(value);
    }
    return sb;
  }

  private static StringBuffer appendUnit(StringBuffer sb, double value, String label) {
    // Cuts rather than rounds to two decimals, so 1.666 prints as 1.66, and a whole result prints
    // without a decimal point.
    double v = Math.floor(value * 100) / 100;
    if (amountFirst) {
      if (Math.floor(v) == v) {
        sb.append((long)v);
      } else {
        sb.append(v);
      }
      sb.append(' ');
      sb.append(label);
    } else {
      sb.append(label);
      sb.append(' ');
      if (Math.floor(v) == v) {
        sb.append((long)v);
      } else {
        sb.append(v);
      }
    }
    return sb;
  }

  /**
   * Reads number and unit pairs such as "1d 2h 30m" or "2h30m", alternating between expecting a
   * number and expecting a unit. A unit where a number is due raises "Missing numeric value", and
   * a second number where a unit is due raises "Unknown time interval". Empty input returns 0.
   */
  public static long parse(String s, double hoursPerDay) throws FLTimeIntervalFormatException {
    StringTokenizer tok = new StringTokenizer(s, separator);
    int days = 0;
    int hours = 0;
    int minutes = 0;
    int seconds = 0;
    boolean inNumber = false;
    int intValue = 0;
    double fpValue = 0;
    boolean isFP = false;
    // Bit flags of the units seen: 8 days, 4 hours, 2 minutes, 1 seconds.
    int interval = 0;

    Pattern daysPattern = Pattern.compile(resources.getStringOr("time.days.pattern", "^days|day|d$"), Pattern.CASE_INSENSITIVE);
    Pattern hoursPattern = Pattern.compile(resources.getStringOr("time.hours.pattern", "^hours|hour|h$"), Pattern.CASE_INSENSITIVE);
    Pattern minutesPattern = Pattern.compile(resources.getStringOr("time.mins.pattern", "^minutes|minute|mins|min|m$"), Pattern.CASE_INSENSITIVE);
    Pattern secondsPattern = Pattern.compile(resources.getStringOr("time.secs.pattern", "^seconds|second|secs|sec|s$"), Pattern.CASE_INSENSITIVE);

    // "number" maybe in integer or floating point format

    while (tok.hasMoreTokens()) {
      String t = tok.nextToken();
      String modifier = null;
      if (!inNumber) {
        try {
          for (int i = 0; i < t.length(); ++i) {
            char c;
            // At the first character that is neither digit nor dot, the rest becomes the unit;
            // shortening t also ends the loop.
            if ((c = t.charAt(i)) != '.' && !Character.isDigit(c)) {
              if (i == 0) {
                throw new FLTimeIntervalFormatException("Missing numeric value");
              } else {
                modifier = t.substring(i);
                t = t.substring(0, i);
              }
            }
          }
          if (t.indexOf('.') != -1) {
            fpValue = Double.parseDouble(t);
            isFP = true;
          } else {
            intValue = Integer.parseInt(t);
            isFP = false;
          }
        }
        catch (NumberFormatException ex) {
          throw new FLTimeIntervalFormatException(ex.getMessage());
        }
        inNumber = true;
        if (modifier == null) {
          continue;
        }
        t = modifier;
      }
      if (daysPattern.matcher(t).matches()) {
        // A fraction spreads into smaller fields, so 1.5 days with 8-hour days gives 1 day and 4
        // hours. A later, smaller unit overwrites any part carried into it.
        if (isFP) {
          days = (int)Math.floor(fpValue);
          hours = (int)Math.floor((fpValue - days) * hoursPerDay);
          minutes = (int)Math.floor(((fpValue - days) * hoursPerDay - hours) * 60);
          seconds = (int)Math.floor((((fpValue - days) * hoursPerDay - hours) * 60 - minutes) * 60);
        } else {
          days = intValue;
        }
        interval |= 8;
      } else if (hoursPattern.matcher(t).matches()) {
        if (isFP) {
          hours = (int)Math.floor(fpValue);
          minutes = (int)Math.floor((fpValue - hours) * 60);
          seconds = (int)Math.floor(((fpValue - hours) * 60 - minutes) * 60);
        } else {
          hours = intValue;
        }
        interval |= 4;
      } else if (minutesPattern.matcher(t).matches()) {
        if (isFP) {
          minutes = (int)Math.floor(fpValue);
          seconds = (int)Math.floor((fpValue - minutes) * 60);
        } else {
          minutes = intValue;
        }
        interval |= 2;
      } else if (secondsPattern.matcher(t).matches()) {
        if (isFP) {
          seconds = (int)Math.floor(fpValue);
        } else {
          seconds = intValue;
        }
        interval |= 1;
      } else {
        throw new FLTimeIntervalFormatException("Unknown time interval");
      }
      inNumber = false;
    }
    // A trailing number without a unit is read in the unit just below the smallest unit given: "2h
    // 30" gives 30 minutes. The loop leaves tlevel at the lowest set bit, so with no unit the
    // number counts as days, and after a seconds unit it is ignored.
    if (inNumber) {
      int tlevel = 4;
      for (int d = 3; d >= 0; --d) {
        if ((interval & (1<<d)) != 0) {
          tlevel = d;
        }
      }

      if (tlevel > 0) {
        switch (--tlevel) {
        case 3:
          if (isFP) {
            days = (int)Math.floor(fpValue);
            hours = (int)Math.floor((fpValue - days) * hoursPerDay);
            minutes = (int)Math.floor(((fpValue - days) * hoursPerDay - hours) * 60);
            seconds = (int)Math.floor((((fpValue - days) * hoursPerDay - hours) * 60 - minutes) * 60);
          } else {
            days = intValue;
          }
          break;
        case 2:
          if (isFP) {
            hours = (int)Math.floor(fpValue);
            minutes = (int)Math.floor((fpValue - hours) * 60);
            seconds = (int)Math.floor(((fpValue - hours) * 60 - minutes) * 60);
          } else {
            hours = intValue;
          }
          break;
        case 1:
          if (isFP) {
            minutes = (int)Math.floor(fpValue);
            seconds = (int)Math.floor((fpValue - minutes) * 60);
          } else {
            minutes = intValue;
          }
          break;
        case 0:
          if (isFP) {
            seconds = (int)Math.floor(fpValue);
          } else {
            seconds = intValue;
          }
          break;
        }
      }
    }

    // Seconds and minutes carry upward, but hours never carry into days.
    if (seconds >= 60) {
      minutes += seconds / 60;
      seconds = seconds % 60;
    }

    if (minutes >= 60) {
      hours += minutes / 60;
      minutes = minutes % 60;
    }

    // With 8-hour days, "1d 2h 30m" gives 3600 * (2 + 8) + 1800 = 37800; the hour part is
    // truncated to int.
    return (int)(3600 * (hours + hoursPerDay * days)) + minutes * 60L + seconds;
  }
}

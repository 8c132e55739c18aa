/*
 * Script subclass of the project workweek that adds day-bit and date checks, date-based exception
 * editing and script copies of its events. A new instance built from an id passes 8.0 to the
 * parent; the other constructor copies an existing workweek.
 */
package com.lannetia.app.scripting.user;

import com.lannetia.app.project.CalendarEvent;

public class Workweek extends com.lannetia.app.project.Workweek
{
  public Workweek(int id)
  {
    super(id, 8.0);
  }
  
  public Workweek(com.lannetia.app.project.Workweek obj)
  {
    super(obj);
  }
            
  @Override
  public void setWorkdays(int workdays)
  {
      this.workdays = workdays;
  }
  
  public boolean checkWorkDay(int day)
  {        
    // The day is a bit mask tested against the workdays bits; the result is true if any of its
    // bits is set, so passing several days at once checks for any of them.
    if((this.workdays  & day) != 0)
    {
      return(true);
    }
    
    return(false);
  }
  
  public boolean checkWorkDay(Date d)
  {
    return isWorkDay(d);
  }
  
  @Override
  public Workweek.CalendarEvent[] getEvents()
  {
    Workweek.CalendarEvent exceptions[] = null;
    com.lannetia.app.project.CalendarEvent sourceExceptions[] = super.getEvents();

    if((sourceExceptions != null))
    {
      exceptions = new Workweek.CalendarEvent[sourceExceptions.length];

      for(int i = 0; i < sourceExceptions.length; i++)
      {
        exceptions[i] = new Workweek.CalendarEvent(this, sourceExceptions[i]);                
      }      
    }
    else
    {
      // With no events, an empty array is returned rather than null.
      exceptions = new Workweek.CalendarEvent[0];
    }
    
    return(exceptions);
  }
  
  public void addExceptionForDate(Date dateVal)
  {
    com.lannetia.app.project.CalendarEvent newEvent = new com.lannetia.app.project.CalendarEvent(dateVal);
    this.addEvent(newEvent);
  }

  public void removeExceptionForDate(Date dateVal)
  {
    // Removal builds a new event for the date, so it matches a stored event only as far as the
    // parent's remove compares events.
    com.lannetia.app.project.CalendarEvent doomedEvent = new com.lannetia.app.project.CalendarEvent(dateVal);
    this.removeEvent(doomedEvent);
  }

  /**
   * An exception day of a workweek as scripts see it: a copy of the event.
   */
  public static class CalendarEvent extends com.lannetia.app.project.CalendarEvent
  {
    public CalendarEvent(Workweek workweek, com.lannetia.app.project.CalendarEvent event)
    {
      super(event.getStartDate());
      setRepeat(event.getRepeat());
      setInterval(event.getInterval());
      setEndsValue(event.getEndsValue());
    }
  }
}

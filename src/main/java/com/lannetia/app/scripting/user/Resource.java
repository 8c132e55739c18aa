/*
 * Script subclass of the project resource that keeps the document, so its calendar can be read as
 * a Workweek looked up by calendar id and set by storing the given workweek's id.
 */
package com.lannetia.app.scripting.user;

import com.lannetia.app.FLDocument;

public class Resource extends com.lannetia.app.project.Resource
{
  private FLDocument document;
    
  public Resource(com.lannetia.app.project.Resource obj, FLDocument doc)
  {
    super(obj);
    document = doc;
  }
  
  public Resource(int id, com.lannetia.app.project.Resource obj, FLDocument doc)
  {
    super(id, obj);
    document = doc;
  }
  
  public Workweek getCalendar()
  {
    Workweek w = new Workweek((com.lannetia.app.project.Workweek) document.getCalendars().getCalendarById(this.getCalendarID()));
    return w;
  }
  
  public void setCalendar(Workweek calendar)
  {    
    this.setCalendarID(calendar.getCalendarID());
  }
    
}

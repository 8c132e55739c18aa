/*
 * Callback given a project object list and a map of calendar changes.
 */
package com.lannetia.app.project;

import java.util.Map;

public interface CalendarChangeListener {
   void calendarChanged(ProjectObjectList objects, Map changes);
}

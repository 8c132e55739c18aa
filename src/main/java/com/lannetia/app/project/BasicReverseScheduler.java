/*
 * Schedules one task at a time backwards from the latest point it may finish, then writes its
 * dates, times, utilization and per-resource use onto the graph vertex. The latest finish comes
 * from the earliest start among the filtered child tasks or from the project finish. It is
 * tightened by the last task each assigned resource took, and preferred start or end dates
 * override it. The shared ResourceInfo objects carry node, priority, earliestStartSlack and
 * remainingWork from one scheduleTask call to the next, so the order of calls changes the result.
 * BasicForwardScheduler's allocateForward and allocateBackward do the allocation itself.
 */
package com.lannetia.app.project;

import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.Vertex;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.undo.UndoableEdit;

public class BasicReverseScheduler extends Scheduler {
   private static boolean debugEnabled = false;
   /**
    * scheduleTask skips tasks this filter rejects, and collectFilteredChildren looks through them.
    */
   private Scheduler.GraphElementFilter filter;
   private Vector assignedResources;
   /**
    * Scratch objects reused by every call: after allocation, taskDateTime holds the anchored end
    * and taskInfo holds the opposite end plus rate and scale.
    */
   private Workweek.TaskInfo taskInfo;
   private Scheduler.TaskDateTime taskDateTime;

   public BasicReverseScheduler(Scheduler.GraphElementFilter filterList) {
      super();
      this.assignedResources = new Vector();
      this.taskInfo = new Workweek.TaskInfo();
      this.taskDateTime = new Scheduler.TaskDateTime(this);
      this.filter = filterList;
   }

   /**
    * Depth-first: a child the filter accepts is added and not descended into, while a rejected
    * child is replaced by its accepted descendants. Appends to v1 and returns it.
    */
   private Vector collectFilteredChildren(Graph g, Vertex tv, Vector v1) {
      for (Vertex v : (Iterable<Vertex>)g.getChildren(tv)) {
         if (this.filter.accept(v)) {
            v1.add(v);
         } else {
            this.collectFilteredChildren(g, v, v1);
         }
      }

      return v1;
   }

   public final boolean scheduleTask(Graph g, GraphNode gn, UndoableEdit u) {
      // Rejected nodes are left untouched and reported with false.
      if (!this.filter.accept(gn)) {
         return false;
      } else {
         Vertex tv = (Vertex)gn;
         int workweekDurationSeconds = this.workweek.getHoursPerDayInSeconds();
         ResourceAssignment resourceAssignment = BasicForwardScheduler.getAssignment(g, gn, "assignment");
         boolean preferDateError = false;
         int mostResourceWork = 0;
         double tutil = 1.0;
         double maxPartialWork = 0.0;
         boolean overAllocated = false;
         FLTimeInterval shrb = (FLTimeInterval)BasicForwardScheduler.getTimeInterval(g, tv, "efforttime", "effort");
         // With no effort interval, the task takes one workweek day's seconds of effort.
         int effortSeconds = shrb != null ? shrb.totalSeconds() : workweekDurationSeconds;
         FLDate endDate = (FLDate)g.getProperty("projectenddate");
         FLDate projectFinish = endDate.addDays(Integer.MIN_VALUE, this.workweek);
         FLDate preferStartDate;
         FLDate preferEndDate;
         FLDate taskStartDate;
         int taskStartSeconds;
         FLDate taskEndDate;
         int taskEndSeconds;
         Iterator iterator;
         Scheduler.ResourceInfo ri;

         // Splitting the work evenly across several resources is abandoned and the task scheduled again
         // once that split would over-allocate one of them.
         while(true) {
            // At most two passes run: each restart requires overAllocated to be false and sets it
            // to true, so the second pass drops the even split.
            int basicDuration = 86400;
            FLDate latestFinish;
            // The task must end by the earliest start among its filtered children; basicDuration
            // becomes that child's used time, or the smallest used time when several start that
            // day.
            if (g.getChildCount(tv) > 0) {
               Vector allChildren = new Vector();
               latestFinish = FLDate.distantFuture();
               Vector children = this.collectFilteredChildren(g, tv, allChildren);
               iterator = children.iterator();

               while(iterator.hasNext()) {
                  Vertex ctv = (Vertex)iterator.next();
                  FLDate cstartdate = (FLDate)g.getAttribute(ctv, "startdate");
                  if (latestFinish.isLaterThanDate(cstartdate)) {
                     latestFinish = cstartdate;
                     basicDuration = BasicForwardScheduler.getUsedTime(g, ctv);
                  } else if (latestFinish.equals(cstartdate)) {
                     int eusedtime = BasicForwardScheduler.getUsedTime(g, ctv);
                     if (basicDuration > eusedtime) {
                        basicDuration = eusedtime;
                     }
                  }
               }
            } else {
               latestFinish = projectFinish;
            }

            this.assignedResources.clear();
            String resourceString = (String)g.getAttribute(tv, "resource");
            FLDate latestLatestFinish = FLDate.distantPast();
            Scheduler.ResourceInfo latestRI = null;
            int latestResourceSeconds = 86400;
            if (resourceString != null) {
               int[] rids = Resource.stringToRids(resourceString);

               // Each matching ResourceInfo is added, so a resource ID listed twice is collected
               // twice.
               for(int i = 0; i < rids.length; ++i) {
                  int rid = rids[i];
                  iterator = this.resourceInfos.iterator();

                  while(iterator.hasNext()) {
                     ri = (Scheduler.ResourceInfo)iterator.next();
                     if (ri.resource.getResourceID() == rid) {
                        this.assignedResources.add(ri);
                     }
                  }
               }

               // Even split: with n resources each takes 1/n. Any resource still tied to an
               // earlier task whose remainingWork plus that share exceeds 1 marks the task
               // over-allocated, e.g. 0.6 + 0.5 with two resources. maxPartialWork keeps the
               // largest share below 1.
               if (!overAllocated && this.assignedResources.size() > 1 && resourceAssignment == ResourceAssignment.ASSIGN_FIXED_EFFORT_DURATION) {
                  tutil = 1.0 / this.assignedResources.size();
                  maxPartialWork = 0.0;
                  iterator = this.assignedResources.iterator();

                  while(iterator.hasNext()) {
                     ri = (Scheduler.ResourceInfo)iterator.next();
                     if (ri.node != null) {
                        if (ri.remainingWork + tutil > 1.0) {
                           overAllocated = true;
                           maxPartialWork = 0.0;
                           break;
                        }

                        if (ri.remainingWork < 1.0 && ri.remainingWork > maxPartialWork) {
                           maxPartialWork = ri.remainingWork;
                        }
                     }
                  }
               }

               iterator = this.assignedResources.iterator();

               while(iterator.hasNext()) {
                  ri = (Scheduler.ResourceInfo)iterator.next();
                  int hpdis = ri.calendar.getHoursPerDayInSeconds();
                  // Raises the graph's transient:mostresourcework to the longest resource day; the
                  // property must already hold an Integer, because it is unboxed for the
                  // comparison.
                  Integer eworkweekDurationSeconds = (Integer)g.getProperty("transient:mostresourcework");
                  if (eworkweekDurationSeconds < hpdis) {
                     g.setProperty("transient:mostresourcework", hpdis, (UndoableEdit)null);
                  }

                  if (mostResourceWork < hpdis) {
                     mostResourceWork = hpdis;
                  }

                  if (ri.node != null) {
                     FLDate le;
                     int lei;
                     // While splitting, the bound is the end of the resource's previous task;
                     // otherwise it is that task's start, so the new task fits wholly before it.
                     // The latest date wins, and ties go to the larger seconds.
                     if (!overAllocated && tutil < 1.0 && maxPartialWork <= 1.0) {
                        le = (FLDate)g.getAttribute(ri.node, "enddate");
                        lei = ri.priority;
                     } else {
                        le = (FLDate)g.getAttribute(ri.node, "startdate");
                        lei = ri.earliestStartSlack;
                     }

                     if (latestRI == null || latestLatestFinish.isEarlierThanDate(le)) {
                        latestLatestFinish = le;
                        latestRI = ri;
                        latestResourceSeconds = lei;
                     } else if (latestLatestFinish.isEqualToDate(le) && lei > latestResourceSeconds) {
                        latestRI = ri;
                        latestResourceSeconds = lei;
                     }

                     ri.latestFinish = le;
                     ri.latestFinishIndex = lei;
                  } else {
                     // A resource with no earlier task is bounded only by the project finish, at a
                     // full calendar day.
                     ri.latestFinish = projectFinish;
                     ri.latestFinishIndex = ri.calendar.getHoursPerDayInSeconds();
                  }
               }
            }

            if (this.assignedResources.size() == 0) {
               mostResourceWork = workweekDurationSeconds;
            }

            // Zero effort skips all tightening and keeps the date taken from the children or the
            // project finish.
            if (effortSeconds != 0) {
               if (latestRI != null) {
                  // The finish moves to the resource bound only when that bound is earlier, or
                  // when it falls on the same date with fewer seconds.
                  if (latestFinish.isLaterThanDate(latestLatestFinish)) {
                     latestFinish = latestLatestFinish;
                     basicDuration = latestResourceSeconds;
                  } else if (latestFinish.isEqualToDate(latestLatestFinish) && basicDuration > latestResourceSeconds) {
                     basicDuration = latestResourceSeconds;
                  }
               }

               // On the project's end date, the seconds are capped at the project end time.
               if (endDate.isEqualToDate(latestFinish)) {
                  shrb = (FLTimeInterval)g.getProperty("projectendtime");
                  if (shrb != null) {
                     int stotal = shrb.totalSeconds();
                     if (basicDuration > stotal) {
                        basicDuration = stotal;
                     }
                  }
               }

               FLDate preject = FLDate.distantPast();
               iterator = this.assignedResources.iterator();

               while(iterator.hasNext()) {
                  ri = (Scheduler.ResourceInfo)iterator.next();
                  if (ri.latestFinish.isEqualToDate(latestFinish) && ri.latestFinishIndex > basicDuration) {
                     ri.latestFinishIndex = basicDuration;
                  }

                  // Zero seconds left on a day moves the resource one day back by its calendar,
                  // with a full day of seconds.
                  if (ri.latestFinishIndex == 0) {
                     ri.latestFinish = ri.latestFinish.addDays(-1, ri.calendar);
                     ri.latestFinishIndex = ri.calendar.getHoursPerDayInSeconds();
                  }

                  if (ri.latestFinish.isLaterThanDate(preject)) {
                     preject = ri.latestFinish;
                  }
               }

               // A resource bound earlier than the current finish takes over with the longest
               // resource day; with no bound, zero seconds moves the finish back one workweek day
               // instead.
               if (FLDate.distantPast() != preject) {
                  if (latestFinish.isLaterThanDate(preject)) {
                     latestFinish = preject;
                     basicDuration = mostResourceWork;
                  }
               } else if (basicDuration == 0) {
                  latestFinish = latestFinish.addDays(-1, this.workweek);
                  basicDuration = mostResourceWork;
               }
            }

            preferStartDate = (FLDate)g.getAttribute(tv, "preferstartdate");
            preferEndDate = (FLDate)g.getAttribute(tv, "preferenddate");
            // Only a preferred start is set, so each resource's bound is pulled back by the days
            // its effort needs, ceil(effort / (hours per day × utilization)); e.g. 57600 s at
            // 28800 s per day and 0.5 utilization gives 4 days. When that is not later than
            // latestFinish, the bound falls back to the day before the preferred start; the task
            // is then allocated forward from the preferred start.
            if (preferStartDate != null && preferEndDate == null) {
               this.taskInfo.date = preferStartDate;
               this.taskInfo.seconds = 0;
               g.getAttribute(tv, "title");
               iterator = this.assignedResources.iterator();

               while(iterator.hasNext()) {
                  ri = (Scheduler.ResourceInfo)iterator.next();
                  int totalResourceDays = (int)Math.ceil(effortSeconds / (ri.calendar.getHoursPerDayInSeconds() * ri.resource.getUtilization()));
                  FLDate tl = ri.latestFinish.addDays(-totalResourceDays, ri.calendar);
                  if (tl.isLaterThanDate(latestFinish)) {
                     ri.latestFinish = tl;
                  } else {
                     ri.latestFinish = preferStartDate.addDays(-1, ri.calendar);
                  }
               }

               BasicForwardScheduler.allocateForward(this.taskInfo, effortSeconds, resourceAssignment, this.workweek, this.assignedResources, this.taskDateTime);
               // If this task's rate plus the largest partial share passes 1, the split is
               // abandoned and the pass is rerun.
               if (!overAllocated && tutil != 1.0 && this.taskInfo.rate + maxPartialWork > 1.0) {
                  overAllocated = true;
                  continue;
               }

               taskStartDate = this.taskDateTime.date;
               taskStartSeconds = this.taskDateTime.seconds;
               taskEndDate = this.taskInfo.date;
               taskEndSeconds = this.taskInfo.seconds;
               tutil = this.taskInfo.rate;
            } else if (preferEndDate != null) {
               this.taskInfo.date = preferEndDate;
               this.taskInfo.seconds = mostResourceWork;
               g.getAttribute(tv, "title");
               BasicForwardScheduler.allocateBackward(this.taskInfo, effortSeconds, resourceAssignment, this.workweek, this.assignedResources, this.taskDateTime);
               if (!overAllocated && tutil != 1.0 && this.taskInfo.rate + maxPartialWork > 1.0) {
                  overAllocated = true;
                  continue;
               }

               taskEndDate = this.taskDateTime.date;
               taskEndSeconds = this.taskDateTime.seconds;
               taskStartDate = this.taskInfo.date;
               taskStartSeconds = this.taskInfo.seconds;
               tutil = this.taskInfo.rate;
               if (preferStartDate != null && taskStartDate.isEarlierThanDate(preferStartDate)) {
                  preferDateError = true;
               } else {
                  preferDateError = false;
               }
            } else {
               this.taskInfo.date = latestFinish;
               this.taskInfo.seconds = basicDuration;
               g.getAttribute(tv, "title");
               BasicForwardScheduler.allocateBackward(this.taskInfo, effortSeconds, resourceAssignment, this.workweek, this.assignedResources, this.taskDateTime);
               if (!overAllocated && tutil != 1.0 && this.taskInfo.rate + maxPartialWork > 1.0) {
                  overAllocated = true;
                  continue;
               }

               taskEndDate = this.taskDateTime.date;
               taskEndSeconds = this.taskDateTime.seconds;
               taskStartDate = this.taskInfo.date;
               taskStartSeconds = this.taskInfo.seconds;
               tutil = this.taskInfo.rate;
            }

            break;
         }

         // Dates given as preferred are not overwritten.
         if (preferStartDate == null) {
            g.setAttribute(tv, "startdate", taskStartDate, u);
            g.setAttribute(tv, "starttime", new FLTimeInterval(taskStartSeconds), u);
         }

         if (preferEndDate == null) {
            g.setAttribute(tv, "enddate", taskEndDate, u);
            g.setAttribute(tv, "endtime", new FLTimeInterval(taskEndSeconds), u);
         }

         g.setAttribute(tv, "utilization", new Double(tutil), u);
         g.setAttribute(tv, "transient:actualDuration", new Double(this.taskInfo.scale), u);
         g.setAttribute(tv, "transient:usedtime", taskStartSeconds, u);
         iterator = this.assignedResources.iterator();

         while(iterator.hasNext()) {
            ri = (Scheduler.ResourceInfo)iterator.next();
            int rid = ri.resource.getResourceID();
            g.setAttribute(tv, "transient:resourceuse." + rid, new Double(ri.assignedIndex), u);
            g.setAttribute(tv, "transient:resourcestartdate." + rid, ri.earliestStart, u);
            g.setAttribute(tv, "transient:resourcestarttime." + rid, new FLTimeInterval(ri.earliestStartIndex), u);
            // Exactly 1.0 is replaced by this task's rate instead of added to; other values
            // accumulate and snap to 1.0 from 0.99 up, e.g. 0.5 + 0.49.
            if (ri.remainingWork == 1.0) {
               ri.remainingWork = tutil;
            } else {
               ri.remainingWork += tutil;
               if (ri.remainingWork >= 0.99) {
                  ri.remainingWork = 1.0;
               }
            }

            // These become the bounds read by the next task that uses this resource when it works
            // out its latest finish.
            ri.priority = taskEndSeconds;
            ri.node = tv;
            ri.earliestStartSlack = taskStartSeconds;
         }

         // null is written when there is no error, replacing any earlier TRUE.
         g.setAttribute(tv, "transient:preferdateerror", preferDateError ? Boolean.TRUE : null, u);
         return true;
      }
   }
}

/*
 * Schedules tasks in a graph forward in time. For each task the filter accepts, scheduleTask finds
 * the earliest start from the end dates of the filtered predecessors and from when each assigned
 * resource is next free, then places the task's effort on the calendar. Work is placed forward
 * from that start or from a preferred start, or backward from a preferred end, by allocateForward
 * and allocateBackward. Both fill a shared Workweek.TaskInfo (end point, rate, scale) and a
 * TaskDateTime (start point). Results go back into graph attributes under the given UndoableEdit,
 * and each assigned ResourceInfo records the task as its latest booking so later tasks queue
 * behind it. The scratch objects are per instance, so calls on one instance must not overlap.
 */
package com.lannetia.app.project;

import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graph.Graph;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.undo.UndoableEdit;

/**
 * Uses the workweek, resourceInfos and scheduledCount members that Scheduler supplies, since none
 * of them is declared here.
 */
public class BasicForwardScheduler
    extends Scheduler
{
    private static boolean enabled = false;

    /**
     * Decides which vertices count as schedulable tasks. scheduleTask ignores rejected nodes, and
     * collectMatchingElements walks past rejected parents to reach accepted ones.
     */
    private GraphElementFilter filter;

    /**
     * Scratch list of ResourceInfo entries for the task being scheduled. It is cleared and
     * refilled on every pass of the scheduling loop and handed to the allocators.
     */
    private Vector assignedResources = new Vector();

    /**
     * Carries the anchor point into an allocator and receives its result (date, seconds, rate and
     * scale); reused on every call.
     */
    private Workweek.TaskInfo taskInfo = new Workweek.TaskInfo();
    /**
     * Receives the other end of the placement from the allocators: the first slot where work
     * landed, or the anchor itself when effort is zero.
     */
    private TaskDateTime taskDateTime = new TaskDateTime(this);

    public BasicForwardScheduler(GraphElementFilter filter)
    {
        // The filter must be non-null, because scheduleTask and collectMatchingElements call it
        // without a check.
        this.filter = filter;
    }

    //-----------------------------------------------------------------------------------

    public final Vector collectMatchingElements(Graph g, Vertex vertex, Vector v)
    {
        // Depth-first over the parents of vertex. An accepted parent is added and not descended
        // into; a rejected parent is replaced by its own accepted ancestors. Example: if the
        // task's parent G is rejected and G's parent A is accepted, A is collected in G's place. A
        // parent reached along several paths is added once per path, which scheduleTask tolerates
        // because it only keeps the latest end date.
        for (Vertex element : (Iterable<Vertex>)g.getParents(vertex))
        {
            if (filter.accept(element))
                v.add(element);
            else
                collectMatchingElements(g, element, v);
        }
        // Returns the same vector it was given, so the caller can iterate the result directly.
        return v;
    }

    public static int getUsedTime(Graph g, Vertex vertex)
    {
        // scheduleTask stores the task's end-of-day seconds under this key. A vertex without the
        // key reads as 0, the start of its end date's day.
        Object od = g.getAttribute(vertex, "transient:usedtime");
        if (od != null)
            return ((Integer)od).intValue();
        return 0;
    }

    public static Object getTimeInterval(Graph g, GraphNode node, String timeKey, String effortKey)
    {
        // An FLTimeInterval stored under timeKey wins. Otherwise a numeric value under effortKey
        // is read as workdays and converted by FLTimeInterval.fromWorkdays with a factor of 8.0.
        // Null comes back when neither is usable, and a value of another type under timeKey is
        // ignored.
        Object od = g.getAttribute(node, timeKey);
        if (od instanceof FLTimeInterval)
        {
            return od;
        }
        else
        {
            od = g.getAttribute(node, effortKey);
            if (od != null)
            {
                double d = ((Number)od).doubleValue();
                return FLTimeInterval.fromWorkdays(d, 8.0);
            }
        }
        return null;
    }

    public static ResourceAssignment getAssignment(Graph g, GraphNode node, String key)
    {
        // The attribute holds a key string that ResourceAssignment.fromKey maps to a mode. Without
        // the attribute the task defaults to ASSIGN_FIXED_EFFORT.
        String assignmentKey = (String)g.getAttribute(node, key);
        if (assignmentKey != null)
            return ResourceAssignment.fromKey(assignmentKey);
        return ResourceAssignment.ASSIGN_FIXED_EFFORT;
    }

    @Override
    public final boolean scheduleTask(Graph g, GraphNode node, UndoableEdit edit)
    {
        // Rejected nodes keep all their attributes and are reported as not scheduled.
        if (!filter.accept(node))
            return false;

        Vertex task = (Vertex)node;

        // Set when the placement misses a preferred date, starts before the predecessors allow, or
        // puts a resource's first work before that resource is free. Stored as
        // transient:preferdateerror at the end.
        boolean preferDateError = false;

        int effortSeconds;

        // Longest working day, in seconds, among the assigned resources. It falls back to the
        // project day when none are assigned, and later serves as the end-of-day anchor for
        // backward placement.
        int maxResourceSeconds = 0;
        // Each resource's even share of the task when fixed effort and duration is split across
        // several resources. At 1.0 no split applies and the retry checks below are skipped.
        double totalSingleUtilization = 1.0;
        // Largest partial booking below 1.0 among the assigned resources. The retry checks add it
        // to the task's rate to detect an overbooked resource.
        double maxSingleUtilization = 0.0;
        // Once true, every booked resource is taken to be free only at its last task's end, not
        // its start, so this task queues after that task instead of running alongside it.
        boolean highUtilization = false;

        // Project workweek day length. It is also the effort given to a task that has none.
        final int SECONDS_IN_DAY = workweek.getHoursPerDayInSeconds();

        ResourceAssignment assignment = getAssignment(g, node, "assignment");

        {
            // With neither efforttime nor effort set, the task counts as one full project workday
            // of effort.
            FLTimeInterval od = (FLTimeInterval)getTimeInterval(g, task, "efforttime", "effort");
            if (od != null)
                effortSeconds = od.totalSeconds();
            else
                effortSeconds = SECONDS_IN_DAY;
        }

        //----------

        FLDate startDate = null;
        int startTime = 0;

        FLDate endDate;
        int endTime;
        double utilization;

        // projectstartdate must be set, or the next line fails. earliestDate is that date passed
        // through addDays(0, workweek). It starts tasks without predecessors and is the free point
        // of resources with no booking.
        FLDate projectStartDate = (FLDate)g.getGraphAttribute("projectstartdate");
        FLDate earliestDate = projectStartDate.addDays(0, workweek);

        FLDate minDate;
        int minTime;

        FLDate preferStartDate;
        FLDate preferEndDate;

        // Scheduling is repeated with highUtilization set when the assigned resources would be overbooked.
        while (true)
        {
            // Each pass recomputes the start from scratch, because highUtilization changes which
            // resource free points apply.
            minTime = 0;

            // minDate takes the latest end date among the collected predecessors; among those
            // ending the same day, the largest used time wins. Example: predecessors ending Mon at
            // 3h and Tue at 1h give Tue at 1h, while two ending Tue at 1h and Tue at 5h give Tue
            // at 5h. If no accepted ancestor is found, minDate stays at the distant past.
            if (g.getPredecessorCount(task) > 0)
            {
                Vector v = new Vector();

                minDate = FLDate.distantPast();

                for (Iterator i = collectMatchingElements(g, task, v).iterator(); i.hasNext(); )
                {
                    Vertex pred = (Vertex)i.next();

                    // Every collected predecessor must already carry an enddate.
                    FLDate predDate = (FLDate)g.getAttribute(pred, "enddate");
                    if (minDate.isEarlierThanDate(predDate))
                    {
                        minDate = predDate;
                        minTime = getUsedTime(g, pred);
                    }
                    else if (minDate.equals(predDate))
                    {
                        int t = getUsedTime(g, pred);
                        if (minTime < t)
                            minTime = t;
                    }
                }
            }
            else
            {
                minDate = earliestDate;
            }

            startDate = minDate;
            startTime = minTime;

            //----------

            int earliestFreeTime = 0;
            // Starts at the distant future, so the first booked resource always replaces it.
            // earliestResource stays null when no assigned resource holds a task.
            FLDate earliestFreeDate = FLDate.distantFuture();
            ResourceInfo earliestResource = null;

            assignedResources.clear();

            // The resource attribute is a string of resource IDs decoded by Resource.stringToRids.
            // Each ID is matched to its ResourceInfo by a linear search, and IDs with no match are
            // dropped without error.
            String resourceRIDs = (String)g.getAttribute(task, "resource");
            if (resourceRIDs != null)
            {
                int[] rid = Resource.stringToRids(resourceRIDs);
                for (int rX : rid)
                {
                    for (Iterator i = resourceInfos.iterator(); i.hasNext(); )
                    {
                        ResourceInfo ri = (ResourceInfo)i.next();
                        if (ri.resource.getResourceID() == rX)
                        {
                            assignedResources.add(ri);
                            break;
                        }
                    }
                }

                // Only on the first pass, and only for fixed effort and duration with more than
                // one resource: each resource would carry 1/n of the task. A booked resource whose
                // remainingWork plus that share exceeds 1.0 turns on highUtilization at once.
                // Example: two resources give a share of 0.5, and one already at 0.6 reaches 1.1,
                // so the task will queue.
                if (!highUtilization && assignedResources.size() > 1)
                {
                    if (assignment == ResourceAssignment.ASSIGN_FIXED_EFFORT_DURATION)
                    {
                        totalSingleUtilization = 1.0 / assignedResources.size();
                        maxSingleUtilization = 0.0;

                        for (Iterator i = assignedResources.iterator(); i.hasNext(); )
                        {
                            ResourceInfo ri = (ResourceInfo)i.next();
                            if (ri.node != null)
                            {
                                if (ri.remainingWork + totalSingleUtilization > 1.0)
                                {
                                    highUtilization = true;
                                    maxSingleUtilization = 0.0;
                                    break;
                                }
                                else
                                {
                                    // Records the largest partial booking, ignoring resources
                                    // already at 1.0 or more.
                                    if (ri.remainingWork < 1.0 && ri.remainingWork > maxSingleUtilization)
                                        maxSingleUtilization = ri.remainingWork;
                                }
                            }
                        }
                    }
                }

                // For each assigned resource this tracks day lengths and sets the resource's
                // cursor (latestFinish, latestFinishIndex) to when it is next free.
                for (Iterator i = assignedResources.iterator(); i.hasNext(); )
                {
                    ResourceInfo ri = (ResourceInfo)i.next();

                    Workweek ww = ri.workweek;

                    int wwDaySeconds = ww.getHoursPerDayInSeconds();

                    {
                        // transient:mostresourcework must already hold an Integer. It is raised to
                        // the longest resource day seen in the whole run, not just for this task.
                        int highestResourceSeconds = (Integer)g.getGraphAttribute("transient:mostresourcework");
                        if (highestResourceSeconds < wwDaySeconds)
                            g.setGraphAttribute("transient:mostresourcework", new Integer(wwDaySeconds), null);
                    }

                    if (maxResourceSeconds < wwDaySeconds)
                        maxResourceSeconds = wwDaySeconds;


                    // ri.node is the last task booked on this resource. In the queueing case the
                    // resource is free at that task's end: its enddate, with earliestStartSlack
                    // holding the end seconds. Otherwise it is free from that task's start: its
                    // startdate, with priority holding the start seconds.
                    if (ri.node != null)
                    {
                        FLDate resourceEndDate;
                        int resourceEndTime;
                        if (highUtilization || (totalSingleUtilization >= 1.0) || (maxSingleUtilization > 1.0))
                        {
                            resourceEndDate = (FLDate)g.getAttribute(ri.node, "enddate");
                            resourceEndTime = ri.earliestStartSlack;
                        }
                        else
                        {
                            resourceEndDate = (FLDate)g.getAttribute(ri.node, "startdate");
                            resourceEndTime = ri.priority;
                        }

                        // earliestFreeDate ends as the earliest free point among resources that
                        // already hold a task. The task start is pushed to it further down.
                        if (earliestResource == null ||
                            earliestFreeDate.isLaterThanDate(resourceEndDate) ||
                            (earliestFreeDate.isEqualToDate(resourceEndDate) && resourceEndTime < earliestFreeTime)
                        )
                        {
                            earliestFreeDate = resourceEndDate;
                            earliestResource = ri;
                            earliestFreeTime = resourceEndTime;
                        }

                        // This cursor is what the allocators advance. A resource with no booking
                        // starts at earliestDate at time 0.
                        ri.latestFinish = resourceEndDate;
                        ri.latestFinishIndex = resourceEndTime;
                    }
                    else
                    {
                        ri.latestFinish = earliestDate;
                        ri.latestFinishIndex = 0;
                    }

                    // Cleared so the allocators can record where this resource's first slice of
                    // work lands.
                    ri.earliestStart = null;
                    ri.earliestStartIndex = 0;

                    // earliestFinish keeps the free point as it stood before allocation. The
                    // preferred-date check at the end compares it with earliestStart.
                    ri.earliestFinish = ri.latestFinish;
                    ri.earliestFinishIndex = ri.latestFinishIndex;
                }
            }

            if (assignedResources.size() == 0)
                maxResourceSeconds = SECONDS_IN_DAY;

            // A task with zero effort keeps its predecessor-based start and is not pushed by
            // resource availability.
            if (effortSeconds != 0)
            {
                if (earliestResource != null)
                {
                    // The start moves to the earliest free point of any booked resource, but only
                    // if that point is later.
                    if (startDate.isEarlierThanDate(earliestFreeDate))
                    {
                        startDate = earliestFreeDate;
                        startTime = earliestFreeTime;
                    }
                    else
                    {
                        if (startDate.isEqualToDate(earliestFreeDate))
                        {
                            if (startTime < earliestFreeTime)
                                startTime = earliestFreeTime;
                        }
                    }
                }

                // On the project start day, the task starts no earlier than projectstarttime when
                // one is set.
                if (projectStartDate.isEqualToDate(startDate))
                {
                    FLTimeInterval tiEarliest = (FLTimeInterval)g.getGraphAttribute("projectstarttime");
                    if (tiEarliest != null)
                    {
                        int minTimeSeconds = tiEarliest.totalSeconds();
                        if (startTime < minTimeSeconds)
                            startTime = minTimeSeconds;
                    }
                }

                FLDate nextDate = FLDate.distantFuture();

                // Each resource cursor on the start day is raised to the start time, then rolled
                // to the next working day once it reaches the end of that resource's day. nextDate
                // becomes the earliest resulting cursor date. Example: with a 28800 s day and a
                // start at 28800 on Mon, the cursor rolls to the next working day at time 0.
                for (Iterator i = assignedResources.iterator(); i.hasNext(); )
                {
                    ResourceInfo ri = (ResourceInfo)i.next();

                    if (ri.latestFinish.isEqualToDate(startDate))
                        if (ri.latestFinishIndex < startTime)
                            ri.latestFinishIndex = startTime;

                    if (ri.latestFinishIndex >= ri.workweek.getHoursPerDayInSeconds())
                    {
                        ri.latestFinish = ri.latestFinish.addDays(1, ri.workweek);
                        ri.latestFinishIndex = 0;
                    }

                    if (ri.latestFinish.isEarlierThanDate(nextDate))
                        nextDate = ri.latestFinish;
                }

                if (FLDate.distantFuture() != nextDate)
                {
                    // The start moves to the start of the earliest resource cursor day when that
                    // day is later.
                    if (startDate.isEarlierThanDate(nextDate))
                    {
                        startDate = nextDate;
                        startTime = 0;
                    }
                }
                else
                {
                    // With no resource cursor in play, a start at or past the longest day rolls to
                    // the next project workday at time 0.
                    if (startTime >= maxResourceSeconds)
                    {
                        startDate = startDate.addDays(1, workweek);
                        startTime = 0;
                    }
                }
            }

            preferStartDate = (FLDate)g.getAttribute(task, "preferstartdate");
            preferEndDate = (FLDate)g.getAttribute(task, "preferenddate");

            //----------

            if (preferEndDate != null && preferStartDate == null)
            {
                // Only a preferred end is set, so the task is placed backward from the end of that
                // day, measured by the longest resource day.
                taskInfo.date = preferEndDate;
                taskInfo.seconds = maxResourceSeconds;

                g.getAttribute(task, "title");

                for (Iterator rit = assignedResources.iterator(); rit.hasNext(); )
                {
                    ResourceInfo ri = (ResourceInfo)rit.next();

                    Workweek ww = ri.workweek;
                    Resource res = ri.resource;

                    // Whole days this resource would need to do all the effort alone at its
                    // utilization, rounded up. Example: 57600 s of effort, a 28800 s day and
                    // utilization 0.5 give ceil(57600 / 14400) = 4 days.
                    int endTargetDays = (int)Math.ceil((double)effortSeconds / (ww.getHoursPerDayInSeconds() * res.getUtilization()));

                    // Either way the cursor ends after the preferred end. allocateBackward reads a
                    // cursor later than its current day as the resource being free there and pulls
                    // it back to that day.
                    FLDate daysEndDate = ri.latestFinish.addDays(endTargetDays, ww);
                    if (daysEndDate.isLaterThanDate(preferEndDate))
                    {
                        ri.latestFinish = daysEndDate;
                    }
                    else
                    {
                        ri.latestFinish = preferEndDate.addDays(1, ww);
                    }
                }

                allocateBackward(taskInfo,
                                 effortSeconds,
                                 assignment,
                                 workweek,
                                 assignedResources,
                                 taskDateTime);

                // When an even split was in play and the resulting rate plus the largest partial
                // booking exceeds 1.0, the loop reruns with highUtilization set. Example: a rate
                // of 0.6 with a partial booking of 0.5 gives 1.1, so the task reruns. Because the
                // flag stays set, at most one rerun happens.
                if (!highUtilization && totalSingleUtilization != 1.0 && taskInfo.rate + maxSingleUtilization > 1.0)
                {
                    highUtilization = true;
                    continue;
                }

                // Backward placement reverses the roles: taskDateTime holds the end and taskInfo
                // the start.
                endDate = taskDateTime.date;
                endTime = taskDateTime.seconds;

                startDate = taskInfo.date;
                startTime = taskInfo.seconds;

                utilization = taskInfo.rate;
            }
            else if (preferStartDate != null)
            {
                // A preferred start anchors the task at the start of that day. Predecessor and
                // resource constraints do not apply here and are only checked afterwards to set
                // preferDateError.
                taskInfo.date = preferStartDate;
                taskInfo.seconds = 0;

                g.getAttribute(task, "title");

                allocateForward(taskInfo,
                                effortSeconds,
                                assignment,
                                workweek,
                                assignedResources,
                                taskDateTime);

                if (!highUtilization && totalSingleUtilization != 1.0 && taskInfo.rate + maxSingleUtilization > 1.0)
                {
                    highUtilization = true;
                    continue;
                }

                startDate = taskDateTime.date;
                startTime = taskDateTime.seconds;

                endDate = taskInfo.date;
                endTime = taskInfo.seconds;

                utilization = taskInfo.rate;

                // Also flags an end that runs past a preferred end when both preferred dates are
                // set.
                if (preferEndDate != null)
                    if (endDate.isLaterThanDate(preferEndDate))
                        preferDateError = true;
            }
            else
            {
                // With no preferred dates, the task is placed forward from the computed start.
                taskInfo.date = startDate;
                taskInfo.seconds = startTime;

                g.getAttribute(task, "title");

                allocateForward(taskInfo,
                                effortSeconds,
                                assignment,
                                workweek,
                                assignedResources,
                                taskDateTime);

                if (!highUtilization && totalSingleUtilization != 1.0 && taskInfo.rate + maxSingleUtilization > 1.0)
                {
                    highUtilization = true;
                    continue;
                }


                startDate = taskDateTime.date;
                startTime = taskDateTime.seconds;

                endDate = taskInfo.date;
                endTime = taskInfo.seconds;

                utilization = taskInfo.rate;
            }

            break;
        }

        // On odd passes (the low bit of scheduledCount set), a task whose new end is not earlier
        // than its stored end keeps its stored dates. Only the resource bookkeeping is refreshed,
        // from its stored utilization, starttime and endtime, all of which must be set, and
        // nothing is written.
        if ((scheduledCount & 1) != 0)
        {
            FLDate oldDate = (FLDate)g.getAttribute(task, "enddate");
            FLTimeInterval oldTime = (FLTimeInterval)g.getAttribute(task, "endtime");
            if (oldDate.isEarlierThanDate(endDate) ||
                (oldDate.isEqualToDate(endDate) && oldTime.totalSeconds() <= endTime))
            {
                for (Iterator i = assignedResources.iterator(); i.hasNext(); )
                {
                    ResourceInfo ri = (ResourceInfo)i.next();

                    int resourceID = ri.resource.getResourceID();

                    double assignedUtilization = ((Double)g.getAttribute(task, "utilization")).doubleValue();

                    // A resource at exactly 1.0 takes this task's utilization as its new level.
                    // Otherwise the utilization is added and any total from 0.99 up snaps to 1.0.
                    // Example: 0.5 + 0.495 = 0.995 becomes 1.0.
                    if (ri.remainingWork == 1.0)
                        ri.remainingWork = assignedUtilization;
                    else
                    {
                        ri.remainingWork += assignedUtilization;
                        if (ri.remainingWork >= 0.99)
                            ri.remainingWork = 1.0;
                    }

                    // priority stores the task's start seconds, earliestStartSlack its end seconds
                    // and node the task itself. The resource loop above reads these back for the
                    // next task.
                    ri.priority = ((FLTimeInterval)g.getAttribute(task, "starttime")).totalSeconds();
                    ri.node = task;

                    ri.earliestStartSlack = ((FLTimeInterval)g.getAttribute(task, "endtime")).totalSeconds();
                }

                return true;
            }
        }

        // Set task's start date and time
        if (preferStartDate == null)
        {
            g.setAttribute(task, "startdate", startDate, edit);
            g.setAttribute(task, "starttime", new FLTimeInterval(startTime), edit);
        }

        // A preferred end keeps the stored end untouched, just as a preferred start keeps the
        // stored start.
        if (preferEndDate == null)
        {
            // Set task's end date and time
            g.setAttribute(task, "enddate", endDate, edit);
            g.setAttribute(task, "endtime", new FLTimeInterval(endTime), edit);
        }

        // The utilization is the allocator's rate. actualDuration is its scale: the calendar
        // seconds sliced when several resources share the task, else the effort. usedtime is the
        // end seconds that successors read through getUsedTime.
        g.setAttribute(task, "utilization", new Double(utilization), edit);
        g.setAttribute(task, "transient:actualDuration", new Double(taskInfo.scale), edit);
        g.setAttribute(task, "transient:usedtime", new Integer(endTime), edit);

        if (
            (preferStartDate != null) ||
            (preferEndDate != null)
        )
        {
            // minDate and minTime still hold the bound from the predecessors, so a preferred
            // placement that starts earlier is flagged.
            if ((startDate.isEarlierThanDate(minDate)) ||
                ((startDate.isEqualToDate(minDate)) && (startTime < minTime)))
            {
                preferDateError = true;
            }
        }

        for (Iterator rit = assignedResources.iterator(); rit.hasNext(); )
        {
            ResourceInfo ri = (ResourceInfo)rit.next();

            int resourceID = ri.resource.getResourceID();

            // Per-resource results are stored under keys suffixed with the resource ID: seconds
            // assigned, and the date and time of the first slice of work.
            g.setAttribute(task,
                "transient:resourceuse." + resourceID,
                new Double(ri.assignedIndex),
                edit);

            g.setAttribute(task,
                "transient:resourcestartdate." + resourceID,
                ri.earliestStart,
                edit);

            g.setAttribute(task,
                "transient:resourcestarttime." + resourceID,
                new FLTimeInterval(ri.earliestStartIndex),
                edit);

            // Books this task on the resource by the same rule used for the stored-task case
            // above, now with the newly computed utilization.
            if (ri.remainingWork == 1.0)
                ri.remainingWork = utilization;
            else
            {
                ri.remainingWork += utilization;
                if (ri.remainingWork >= 0.99)
                    ri.remainingWork = 1.0;
            }

            ri.priority = startTime;
            ri.node = task;
            ri.earliestStartSlack = endTime;

            // With a preferred date, a resource whose first work lies before its pre-allocation
            // free point has been double-booked, so the error is flagged once.
            if (!preferDateError)
            {
                if (preferStartDate != null || preferEndDate != null)
                {
                    if ((ri.earliestStart.isEarlierThanDate(ri.earliestFinish)) ||
                        ((ri.earliestStart.isEqualToDate(ri.earliestFinish)) && (ri.earliestStartIndex < ri.earliestFinishIndex)))
                        preferDateError = true;

                }
            }
        }

        // The flag is stored as TRUE or removed by writing null, so a task that is no longer late
        // loses an earlier flag.
        g.setAttribute(task, "transient:preferdateerror", preferDateError ? Boolean.TRUE : null, edit);

        return true;
    }

    //-----------------------------------------------------------------------------------

    static void allocateForward(Workweek.TaskInfo ti, int effortSeconds, ResourceAssignment assignment,
                                Workweek projectWorkweek, Vector rs, TaskDateTime didt)
    {
        // On entry ti holds the start anchor. On exit ti holds the end point, rate and scale, and
        // didt the start. didt.date is nulled so the first slice of placed work records the start.
        didt.date = null;

        if (effortSeconds > 0)
        {
            // With several resources, time advances in slices. In each slice every resource whose
            // cursor sits exactly at curTime and still has day left works together.
            if (rs.size() > 1)
            {
                FLDate curDate = ti.date;
                int curTime = ti.seconds;

                double addedTime = 0.0;

                for (Iterator i = rs.iterator(); i.hasNext(); )
                {
                    ResourceInfo ri = (ResourceInfo)i.next();

                    // assignedIndex accumulates the calendar seconds each resource works on this
                    // task.
                    ri.assignedIndex = 0;
                }

                while (effortSeconds > 0)
                {
                    ResourceInfo oit = null;
                    // fullDay is a sentinel meaning no resource cursor waits later on the current
                    // day.
                    final int fullDay = 24*60*60;
                    int dayRemaining = fullDay;
                    double rateRemaining = 0.0;

                    for (Iterator i = rs.iterator(); i.hasNext(); )
                    {
                        ResourceInfo it = (ResourceInfo)i.next();

                        // A cursor behind the current day moves up to curDate through the
                        // resource's own workweek, at time 0. ti serves as scratch here and is
                        // overwritten before return.
                        if (curDate.isLaterThanDate(it.latestFinish))
                        {
                            ti.date = curDate;
                            ti.seconds = 0;
                            ti.rate = it.resource.getUtilization();
                            it.workweek.adjustDateForward(ti, 0);
                            it.latestFinish = ti.date;
                            it.latestFinishIndex = 0;
                        }

                        // lateSlack ends as the time left in the day for a resource able to work
                        // now, and 0 for any other.
                        it.lateSlack = 0;

                        if (curDate.isEqualToDate(it.latestFinish))
                        {
                            if (it.latestFinishIndex < curTime)
                                it.latestFinishIndex = curTime;

                            // If we can post progress here...
                            if (it.latestFinishIndex == curTime)
                            {
                                int hpd = it.workweek.getHoursPerDayInSeconds();

                                int avail = hpd - it.latestFinishIndex;
                                if (avail > 0)
                                {
                                    it.lateSlack = avail;

                                    // Step by the smallest time left in any available resource's day.
                                    if (oit == null)
                                    {
                                        oit = it;
                                        rateRemaining = it.resource.getUtilization();
                                    }
                                    else
                                    {
                                        if (it.lateSlack < oit.lateSlack)
                                            oit = it;
                                        // rateRemaining sums the utilizations of all resources
                                        // that can work this slice.
                                        rateRemaining += it.resource.getUtilization();
                                    }
                                }
                            }
                            else
                            {
                                // A cursor later on the same day limits the slice through
                                // dayRemaining, so the slice ends when that resource can join.
                                int slack = it.latestFinishIndex - curTime;
                                if (slack < dayRemaining)
                                    dayRemaining = slack;
                            }
                        }
                    }


                    if (oit != null && oit.lateSlack > 0)
                    {
                        // The slice lasts until the first working resource runs out of day or
                        // another resource becomes free, whichever comes first.
                        int effortDayRemaining = (oit.lateSlack <= dayRemaining) ? oit.lateSlack : dayRemaining;
                        int work;

                        // For fixed effort, the effort used is the slice length times the combined
                        // rate, and the calendar length is recomputed from that effort. Example: a
                        // 3600 s slice with two resources at 1.0 uses 7200 s of effort; if only
                        // 1800 s remain, the slice shrinks to round(1800 / 2.0) = 900 s.
                        if (assignment != ResourceAssignment.ASSIGN_FIXED_EFFORT_DURATION)
                        {
                            work = (int)Math.round(effortDayRemaining * rateRemaining);
                            if (work > effortSeconds)
                                work = effortSeconds;
                            effortSeconds -= work;
                            work = (int)Math.round(work / rateRemaining);
                        }
                        else
                        {
                            // For fixed effort and duration, calendar time equals the effort used,
                            // whatever the rates.
                            work = effortDayRemaining;
                            if (work > effortSeconds)
                                work = effortSeconds;
                            effortSeconds -= work;
                        }

                        if (didt.date == null)
                        {
                            didt.date = curDate;
                            didt.seconds = curTime;
                        }

                        int startTime = curTime;

                        curTime += work;

                        addedTime += work;

                        for (Iterator i = rs.iterator(); i.hasNext(); )
                        {
                            ResourceInfo it = (ResourceInfo)i.next();

                            // oit holds the smallest positive lateSlack, so this test picks every
                            // resource working in the slice and skips idle ones, whose lateSlack
                            // is 0.
                            if (curDate.isEqualToDate(it.latestFinish))
                            {
                                if (it.lateSlack >= oit.lateSlack)
                                {
                                    if (it.earliestStart == null)
                                    {
                                        it.earliestStart = curDate;
                                        it.earliestStartIndex = startTime;
                                    }

                                    it.latestFinishIndex += work;
                                    it.assignedIndex += work;
                                }
                            }
                        }
                    }
                    else
                    {
                        // When nobody can work now, time jumps to the next cursor later today, or
                        // else to the next calendar day at 0. The cursor step above then moves
                        // each resource onto its own working day.
                        if (dayRemaining < 86400 && dayRemaining > 0)
                        {
                            curTime += dayRemaining;
                        }
                        else
                        {
                            curDate = curDate.addDays(1);
                            curTime = 0;
                        }
                    }
                }

                ti.date = curDate;
                ti.seconds = curTime;
                // scale is the total calendar seconds covered by the slices.
                ti.scale = addedTime;

                // Resources that never worked get start equal to the end. Each assignedIndex is
                // scaled by utilization into effort seconds, and the rate is 1.0.
                if (assignment != ResourceAssignment.ASSIGN_FIXED_EFFORT_DURATION)
                {
                    for (Iterator i = rs.iterator(); i.hasNext(); )
                    {
                        ResourceInfo ri = (ResourceInfo)i.next();

                        if (ri.earliestStart == null)
                        {
                            ri.earliestStart = ti.date;
                            ri.earliestStartIndex = ti.seconds;
                        }

                        ri.assignedIndex = (int)(ri.assignedIndex * ri.resource.getUtilization());
                    }

                    ti.rate = 1.0;
                }
                else
                {
                    // For fixed effort and duration, the rate is the busiest resource's share of
                    // all effort. Example: 3600 and 1800 give 3600 / 5400 ≈ 0.667.
                    ResourceInfo ni = null;
                    int totalIndices = 0;
                    for (Iterator i = rs.iterator(); i.hasNext(); )
                    {
                        ResourceInfo ri = (ResourceInfo)i.next();

                        if (ri.earliestStart == null)
                        {
                            ri.earliestStart = ti.date;
                            ri.earliestStartIndex = ti.seconds;
                        }

                        ri.assignedIndex = (int)(ri.assignedIndex * ri.resource.getUtilization());
                        totalIndices += ri.assignedIndex;
                        if (ni == null || ni.assignedIndex < ri.assignedIndex)
                            ni = ri;
                    }

                    ti.rate = (double)ni.assignedIndex / totalIndices;
                }
            }
            else
            {
                if (rs.size() == 1)
                {
                    ResourceInfo ri = (ResourceInfo)rs.firstElement();

                    // A single resource: a start at or past the end of its day rolls to its next
                    // working day. adjustDateForward, given the utilization as the rate, then
                    // moves ti to the end.
                    if (ti.seconds >= ri.workweek.getHoursPerDayInSeconds())
                    {
                        ti.date = ti.date.addDays(1, ri.workweek);
                        ti.seconds = 0;
                    }

                    didt.date = ti.date;
                    didt.seconds = ti.seconds;

                    ri.earliestStart = ti.date;
                    ri.earliestStartIndex = ti.seconds;

                    ti.rate = ri.resource.getUtilization();
                    ri.workweek.adjustDateForward(ti, effortSeconds);
                    ti.rate = 1.0;
                    ti.scale = effortSeconds;

                    ri.assignedIndex = effortSeconds;
                }
                else
                {
                    // With no resources, the project workweek places the effort at rate 1.0.
                    if (ti.seconds >= projectWorkweek.getHoursPerDayInSeconds())
                    {
                        ti.date = ti.date.addDays(1, projectWorkweek);
                        ti.seconds = 0;
                    }

                    didt.date = ti.date;
                    didt.seconds = ti.seconds;

                    ti.rate = 1.0;
                    ti.scale = effortSeconds;
                    projectWorkweek.adjustDateForward(ti, effortSeconds);
                }
            }
        }
        else
        {
            // Zero effort: start and end are both the anchor.
            didt.date = ti.date;
            didt.seconds = ti.seconds;

            ti.rate = 1.0;
            ti.scale = 0;
        }
    }

    //-----------------------------------------------------------------------------------

    static void allocateBackward(Workweek.TaskInfo ti,
                                 int effortSeconds,
                                 ResourceAssignment assignment,
                                 Workweek projectWorkweek,
                                 Vector rs,
                                 TaskDateTime didt)
    {
        // Mirror of allocateForward. On entry ti holds the end anchor; on exit ti holds the start
        // point, rate and scale, and didt the end.
        didt.date = null;

        if (effortSeconds > 0)
        {
            if (rs.size() > 1)
            {
                FLDate curDate = ti.date;
                int curTime = ti.seconds;

                double addedTime = 0.0;

                // The longest resource day becomes the time of day when stepping back to a
                // previous day.
                int maxHoursPerDay = 0;

                for (Iterator i = rs.iterator(); i.hasNext(); )
                {
                    ResourceInfo ri = (ResourceInfo)i.next();

                    ri.assignedIndex = 0;

                    if (maxHoursPerDay < ri.workweek.getHoursPerDayInSeconds())
                        maxHoursPerDay = ri.workweek.getHoursPerDayInSeconds();
                }

                while (effortSeconds > 0)
                {
                    ResourceInfo oit = null;
                    final int fullDay = 24*60*60;
                    int dayRemaining = fullDay;
                    double rateRemaining = 0.0;

                    for (Iterator i = rs.iterator(); i.hasNext(); )
                    {
                        ResourceInfo it = (ResourceInfo)i.next();

                        // A cursor later than the current day moves back to curDate through the
                        // resource's workweek, at the end of its day.
                        if (curDate.isEarlierThanDate(it.latestFinish))
                        {
                            ti.date = curDate;
                            ti.seconds = 0;
                            ti.rate = it.resource.getUtilization();
                            it.workweek.adjustDateBack(ti, 0);
                            it.latestFinish = ti.date;
                            it.latestFinishIndex = it.workweek.getHoursPerDayInSeconds();
                        }

                        it.lateSlack = 0;

                        if (curDate.isEqualToDate(it.latestFinish))
                        {
                            // A cursor later on the same day is pulled down to curTime.
                            if (it.latestFinishIndex > curTime)
                                it.latestFinishIndex = curTime;

                            // If we can post progress here...
                            if (it.latestFinishIndex == curTime)
                            {
                                // Going backward, the time that can be filled is everything from
                                // the start of the day up to the cursor.
                                int avail = it.latestFinishIndex;
                                if (avail > 0)
                                {
                                    it.lateSlack = avail;

                                    // Prefer the person with the most time left over.
                                    if (oit == null)
                                    {
                                        oit = it;
                                        rateRemaining = it.resource.getUtilization();
                                    }
                                    else if (it.lateSlack > oit.lateSlack)
                                    {
                                        oit = it;
                                        rateRemaining = it.resource.getUtilization();
                                    }
                                    else
                                    {
                                        rateRemaining += it.resource.getUtilization();
                                    }
                                }
                            }
                            else
                            {
                                int slack = curTime - it.latestFinishIndex;
                                if (slack < dayRemaining)
                                    dayRemaining = slack;
                            }
                        }
                    }

                    if (oit != null && oit.lateSlack > 0)
                    {
                        // The slice is bounded by the leader's slack and by the gap to the nearest
                        // resource waiting earlier on this day.
                        int work = (oit.lateSlack <= dayRemaining) ? oit.lateSlack : dayRemaining;

                        if (assignment != ResourceAssignment.ASSIGN_FIXED_EFFORT_DURATION)
                        {
                            work = (int)Math.round(work * rateRemaining);
                            if (work > effortSeconds)
                                work = effortSeconds;
                            effortSeconds -= work;
                            work = (int)Math.round(work / rateRemaining);
                        }
                        else
                        {
                            if (work > effortSeconds)
                                work = effortSeconds;
                            effortSeconds -= work;
                        }

                        if (didt.date == null)
                        {
                            didt.date = curDate;
                            didt.seconds = curTime;
                        }

                        curTime -= work;

                        addedTime += work;

                        for (Iterator i = rs.iterator(); i.hasNext(); )
                        {
                            ResourceInfo it = (ResourceInfo)i.next();

                            if (curDate.isEqualToDate(it.latestFinish))
                            {
                                // Resources whose slack matches or beats the leader's receive the
                                // slice. earliestStart is rewritten each slice, so it ends at the
                                // earliest time placed.
                                if (it.lateSlack >= oit.lateSlack)
                                {
                                    it.earliestStart = curDate;
                                    it.earliestStartIndex = curTime;
                                    it.latestFinishIndex -= work;
                                    it.assignedIndex += work;
                                }
                            }
                        }
                    }
                    else
                    {
                        if (dayRemaining < 86400 && dayRemaining > 0)
                        {
                            curTime -= dayRemaining;
                        }
                        else
                        {
                            // Stepping to the previous calendar day resumes at the end of the
                            // longest resource day.
                            curDate = curDate.addDays(-1);
                            curTime = maxHoursPerDay;
                        }
                    }
                }

                ti.date = curDate;
                ti.seconds = curTime;
                ti.scale = addedTime;

                // Resources that never worked get start equal to the computed start.
                for (Iterator i = rs.iterator(); i.hasNext(); )
                {
                    ResourceInfo ri = (ResourceInfo)i.next();

                    if (ri.earliestStart == null)
                    {
                        ri.earliestStart = ti.date;
                        ri.earliestStartIndex = ti.seconds;
                    }
                }

                // Converts calendar seconds to effort and derives the rate exactly as
                // allocateForward does.
                if (assignment != ResourceAssignment.ASSIGN_FIXED_EFFORT_DURATION)
                {
                    for (Iterator i = rs.iterator(); i.hasNext(); )
                    {
                        ResourceInfo ri = (ResourceInfo)i.next();

                        ri.assignedIndex = (int)(ri.assignedIndex * ri.resource.getUtilization());
                    }

                    ti.rate = 1.0;
                }
                else
                {
                    ResourceInfo ni = null;
                    int totalIndices = 0;
                    for (Iterator i = rs.iterator(); i.hasNext(); )
                    {
                        ResourceInfo ri = (ResourceInfo)i.next();

                        ri.assignedIndex = (int)(ri.assignedIndex * ri.resource.getUtilization());
                        totalIndices += ri.assignedIndex;
                        if (ni == null || ni.assignedIndex < ri.assignedIndex)
                            ni = ri;
                    }

                    ti.rate = (double)ni.assignedIndex / totalIndices;
                }
            }
            else
            {
                int maxHoursPerDay = projectWorkweek.getHoursPerDayInSeconds();

                if (rs.size() > 0)
                {
                    // Assign task to first resource.
                    ResourceInfo ri = (ResourceInfo)rs.firstElement();

                    maxHoursPerDay = ri.workweek.getHoursPerDayInSeconds();

                    // The anchor time is capped at the resource's day length. A time of 0 means
                    // the start of the day, so the end rolls to the end of the previous working
                    // day. Example: a Tue anchor at 0 with a 28800 s day becomes Mon at 28800.
                    if (ti.seconds > maxHoursPerDay)
                        ti.seconds = maxHoursPerDay;
                    if (ti.seconds == 0)
                    {
                        ti.date = ti.date.addDays(-1, ri.workweek);
                        ti.seconds = maxHoursPerDay;
                    }

                    didt.date = ti.date;
                    didt.seconds = ti.seconds;

                    ri.earliestStart = ti.date;
                    ri.earliestStartIndex = ti.seconds;

                    ti.rate = ri.resource.getUtilization();
                    // adjustDateBack, given the resource's utilization as the rate, moves ti back
                    // from the end to the start.
                    ri.workweek.adjustDateBack(ti, effortSeconds);
                    ti.rate = 1.0;
                    ti.scale = effortSeconds;

                    ri.assignedIndex = effortSeconds;
                }
                else
                {
                    // With no resources, the project workweek applies the same cap and roll-back.
                    if (ti.seconds > maxHoursPerDay)
                        ti.seconds = maxHoursPerDay;
                    if (ti.seconds == 0)
                    {
                        ti.date = ti.date.addDays(-1, projectWorkweek);
                        ti.seconds = maxHoursPerDay;
                    }

                    didt.date = ti.date;
                    didt.seconds = ti.seconds;

                    ti.rate = 1.0;
                    ti.scale = effortSeconds;
                    projectWorkweek.adjustDateBack(ti, effortSeconds);
                }
            }
        }
        else
        {
            // Zero effort: every resource's start is the anchor, and the anchor time is capped at
            // the longest day among the resources, or the project day when there are none.
            int maxHoursPerDay = 0;

            if (rs.size() > 0)
            {
                for (Iterator i = rs.iterator(); i.hasNext(); )
                {
                    ResourceInfo ri = (ResourceInfo)i.next();

                    ri.assignedIndex = 0;
                    if (maxHoursPerDay < ri.workweek.getHoursPerDayInSeconds())
                        maxHoursPerDay = ri.workweek.getHoursPerDayInSeconds();

                    ri.earliestStart = ti.date;
                    ri.earliestStartIndex = ti.seconds;
                }

            }
            else
            {
                maxHoursPerDay = projectWorkweek.getHoursPerDayInSeconds();
            }

            if (ti.seconds > maxHoursPerDay)
                ti.seconds = maxHoursPerDay;

            didt.date = ti.date;
            didt.seconds = ti.seconds;

            ti.rate = 1.0;
            ti.scale = 0.0;
        }
    }
}

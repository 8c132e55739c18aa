/*
 * Base class for schedulers. initialize must run first: it reads the graph's default workweek,
 * creates one ResourceInfo for each resource with positive utilization paired with its calendar,
 * and resets the scheduled count. schedule then hands each task to the subclass's scheduleTask.
 * ResourceInfo is a public holder for per-resource scheduling state such as indexes, slack,
 * remaining work and dates, which subclasses fill in.
 */
package com.lannetia.app.project;

import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.Vertex;
import com.lannetia.decisiongraph.DecisionGraph;

import java.util.HashSet;
import java.util.Iterator;

import javax.swing.undo.UndoableEdit;

public abstract class Scheduler
{
	protected int scheduledCount;
	protected HashSet resourceInfos;
	protected Workweek workweek;
	
	public interface GraphElementFilter
	{
		public boolean accept(GraphNode graphElement);
	}

	protected class TaskDateTime
	{
		FLDate date;
		int seconds;

		TaskDateTime(Scheduler scheduler)
		{
		}
	}
	
	public static class ResourceInfo
	{
		public int assignedIndex;
		public int earliestStartIndex;
		public int lateSlack;
		public int priority;
		public int earliestStartSlack;
		public double remainingWork;
		public FLDate earliestStart;
		public FLDate earliestFinish;
		public FLDate latestFinish;
		public int earliestFinishIndex;
		public int latestFinishIndex;
		public Resource resource;
		public Workweek workweek;
		public Workweek calendar;
		public Vertex node;
		
		/**
		 * Both workweek and calendar start out as the same object.
		 */
		public ResourceInfo(Scheduler scheduler, Resource resource, Workweek workweek)
		{
			this.resource = resource;
			this.workweek = workweek;
			this.calendar = workweek;
		}
	}

	public final void initialize(DecisionGraph graph)
	{
		workweek = (Workweek) graph.getDefaultWorkweek();
		resourceInfos = new HashSet();
		scheduledCount = 0;

		ProjectObjectList resources = graph.getResources();

		if (resources != null)
		{
			ProjectObjectList calendars = graph.getCalendars();
			Iterator iter = resources.getNonNullItems().iterator();

			while (iter.hasNext())
			{
				Resource resource = (Resource) iter.next();

				// Resources with zero or negative utilization are left out of scheduling.
				if (resource.getUtilization() > 0.0)
				{
					Workweek calendar = (Workweek) calendars.get(resource.getCalendarID());
					ResourceInfo resourceInfo = new ResourceInfo(this, resource, calendar);
					resourceInfos.add(resourceInfo);
				}
			}
		}

		// Stores the default workweek's hours per day, in seconds, as a transient graph property.
		graph.setGraphProperty("transient:mostresourcework", Integer.valueOf(workweek.getHoursPerDayInSeconds()), null);
	}

	/**
	 * Schedules one task after initialize; false when the filter leaves the node out.
	 */
	public final boolean schedule(Graph graph, GraphNode node, UndoableEdit edit)
	{
		return scheduleTask(graph, node, edit);
	}

	public abstract boolean scheduleTask(Graph graph, GraphNode node, UndoableEdit edit);
}

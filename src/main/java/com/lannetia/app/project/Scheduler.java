package com.lannetia.app.project;

import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.Vertex;
import com.lannetia.decisiongraph.DecisionGraph;

import java.util.HashSet;
import java.util.Iterator;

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
		public Vertex node;
		
		public ResourceInfo(Scheduler scheduler, Resource resource, Workweek workweek)
		{
			this.resource = resource;
			this.workweek = workweek;
		}
	}

	/**
	 * Resets the scheduling state from the graph. Only resources with utilization above zero get a
	 * ResourceInfo, paired with the calendar looked up by that resource's calendar ID.
	 */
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

				if (resource.getUtilization() > 0.0)
				{
					Workweek calendar = (Workweek) calendars.get(resource.getCalendarID());
					ResourceInfo resourceInfo = new ResourceInfo(this, resource, calendar);
					resourceInfos.add(resourceInfo);
				}
			}
		}

		// Seeds the transient "mostresourcework" value with the default workweek's hours per day,
		// in seconds.
		graph.setConfidence("transient:mostresourcework", Integer.valueOf(workweek.getHoursPerDayInSeconds()), null);
	}

}

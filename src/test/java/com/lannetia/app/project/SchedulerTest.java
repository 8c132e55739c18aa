/*
 * Schedules small chains of tasks in a DecisionGraph with an 8-hour standard workweek. recalculate
 * writes start and end dates and hours into each task's properties, and the tests check them. The
 * cases run forward from a start date, backward from an end date, with several resources, and with
 * no effort or zero effort.
 */
package com.lannetia.app.project;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.graph.Vertex;

import org.junit.jupiter.api.Test;

/**
 * The schedulers as the document runs them, through DecisionGraph.recalculate. 2026-12-21 is a
 * Monday, and the standard calendar has 2026-12-25 off.
 */
class SchedulerTest
	{
	/**
	 * By default JUnit creates a new test instance for each test method, so each test gets its own
	 * graph and calendar.
	 */
	private final DecisionGraph project = new DecisionGraph();
	// an edge into an entity takes its class's weight
	private final EntityClass generic = new EntityClass(ColorRGB.WHITE, Symbol.NONE, 1.0, true, Boolean.TRUE, null, false, "Generic");

	SchedulerTest()
		{
		Workweek standard = new Workweek(1, "Standard", Workweek.DEFAULT_WORKDAYS, 8.0);
		standard.addEvent(new CalendarEvent(day(25)));
		project.setWorkweek(standard, null);
		}

	private static FLDate day(int december)
		{
		// Month 11 is December, as FLDate counts months from 0.
		return new FLDate(2026, 11, december);
		}

	/**
	 * A task of the hours of effort (none when negative), after its predecessors.
	 */
	private Vertex task(int effortHours, Vertex... predecessors) throws Exception
		{
		Vertex v = project.createEntity(generic, null, null, null);
		if (effortHours >= 0)
			project.setEffort(v, new FLTimeInterval(effortHours * 3600), null);
		for (Vertex p : predecessors)
			project.addEdge(p, v, null, null);
		return v;
		}

	private String dates(Vertex v)
		{
		// Renders a task as start date and hour, then end date and hour, for example 2026-12-21 0h
		// - 2026-12-23 8h.
		return project.getElementProperty(v, "startdate") + " " + hours(v, "starttime") + "h - "
			+ project.getElementProperty(v, "enddate") + " " + hours(v, "endtime") + "h";
		}

	private int hours(Vertex v, String key)
		{
		// Integer division drops part hours, so 8 hours 30 minutes would still read 8h.
		return ((FLTimeInterval) project.getElementProperty(v, key)).totalSeconds() / 3600;
		}

	@Test
	void forwardFromTheStartSkipsTheWeekendAndTheHoliday() throws Exception
		{
		Vertex a = task(24);
		Vertex b = task(16, a);
		project.setProjectStartDate(day(21), null);
		project.recalculate(null);
		assertEquals("2026-12-21 0h - 2026-12-23 8h", dates(a));
		// 24 hours at 8 per day fill Monday to Wednesday. b then takes Thursday the 24th and,
		// after skipping the holiday and the weekend, Monday the 28th.
		assertEquals("2026-12-24 0h - 2026-12-28 8h", dates(b));
		}

	@Test
	void reverseFromTheEndSkipsTheHolidayAndTheWeekend() throws Exception
		{
		Vertex a = task(24);
		Vertex b = task(16, a);
		project.setProjectStartDate(day(1), null);
		project.setProjectEndDate(day(31), null);
		project.setGraphProperty("schedulebasis", ScheduleBasis.END_DATE.getKey(), null);
		// With the end date as the basis, b ends on Thursday the 31st and starts on the 30th. a
		// must end before that, on the 29th, and its three days are the 29th, the 28th and the
		// 24th, skipping the weekend and the holiday. The start date of the 1st does not bind.
		project.recalculate(null);
		assertEquals("2026-12-30 0h - 2026-12-31 8h", dates(b));
		assertEquals("2026-12-24 0h - 2026-12-29 8h", dates(a));
		}

	@Test
	void twoResourcesShortenAFixedEffortTask() throws Exception
		{
		project.addResource(new Resource(1, "Ann"), null);
		project.addResource(new Resource(2, "Bob"), null);
		Vertex v = task(32);
		project.setProjectStartDate(day(14), null);
		project.setResource(v, "1", null);
		project.recalculate(null);
		// 32 hours for one resource take four 8-hour days, Monday the 14th to Thursday the 17th.
		assertEquals("2026-12-14 0h - 2026-12-17 8h", dates(v));
		project.setResource(v, "1,2", null);
		project.recalculate(null);
		// Split over two resources, each does 16 hours, which is two days.
		assertEquals("2026-12-14 0h - 2026-12-15 8h", dates(v));
		}

	@Test
	void aTaskWithAPreferredEndIsScheduledWhenOneOfItsTwoResourcesGetsNoWork() throws Exception
		{
		project.addWorkweek(new Workweek(3, "Weekend", Workweek.SATURDAY_MASK | Workweek.SUNDAY_MASK, 8.0), null);
		project.addResource(new Resource(1, "Ann"), null);
		// The last argument, 3, matches the id of the Weekend workweek added above.
		project.addResource(new Resource(2, "Bob", null, 1.0, 3), null);
		Vertex v = task(8);
		project.setProjectStartDate(day(14), null);
		project.setResource(v, "1,2", null);
		project.setPreferEndDate(v, day(23), null);
		project.recalculate(null);
		// The 8 hours fit on the preferred Wednesday itself, so the task also starts on the 23rd.
		assertEquals(day(23), project.getElementProperty(v, "startdate"));
		}

	@Test
	void aTaskWithoutEffortTakesADayAndOneWithZeroEffortIsAPoint() throws Exception
		{
		Vertex none = task(-1);
		Vertex zero = task(0, none);
		project.setProjectStartDate(day(21), null);
		project.recalculate(null);
		assertEquals("2026-12-21 0h - 2026-12-21 8h", dates(none));
		// The task without effort fills Monday from 0h to 8h. Its zero-effort successor starts and
		// ends at the moment that task finishes.
		assertEquals("2026-12-21 8h - 2026-12-21 8h", dates(zero));
		}
	}

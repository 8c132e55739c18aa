/*
 * Converts an FLDocument's decision graph into an MPXJ ProjectFile and writes it as MSPDI or MPX.
 * write builds calendars first and stores each calendar's work-day start hour as transient
 * properties on the graph. It then adds resources, builds a task tree with addTasks from the
 * graph's parent links, and adds finish-to-start links from the graph's visible in-edges. Task
 * dates, work and resource assignments are filled in only when the graph has a project start date;
 * otherwise entities get a flat eight hours. tasksByNode maps vertices to tasks, and it is how the
 * link pass and child tasks find tasks made earlier.
 */
package unnamed;

import com.lorrerel.CharSequences;
import com.lorrerel.FuzzyBoolean;
import com.lorrerel.OutputStreamSource;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.Vertex;
import com.lannetia.app.FLDocument;
import com.lannetia.app.project.CalendarEvent;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.app.project.ProjectObjectList;
import com.lannetia.app.project.Resource;
import com.lannetia.app.project.ResourceAssignment;
import com.lannetia.app.project.ScheduleBasis;
import com.lannetia.app.project.Workweek;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.sf.mpxj.DateRange;
import net.sf.mpxj.Day;
import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.ProjectConfig;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectProperties;
import net.sf.mpxj.RelationType;
import net.sf.mpxj.ScheduleFrom;
import net.sf.mpxj.Task;
import net.sf.mpxj.TaskMode;
import net.sf.mpxj.TaskType;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mpx.MPXWriter;
import net.sf.mpxj.mspdi.MSPDIWriter;
import net.sf.mpxj.writer.ProjectWriter;

public final class ProjectExporter implements Exporter {
	/**
	 * The project start is read once here; a null start turns off schedule-from-finish, calendar
	 * exceptions and all per-entity date handling in later writes.
	 */
	public ProjectExporter(FLDocument document, int outputFormat) {
		graph = document.getGraph();
		projectStart = (FLDate)graph.getProperty("projectstartdate");
		format = outputFormat;
	}

	@Override
	public final void write(OutputStreamSource osource) throws IOException {
		// A new ProjectFile on each call; the auto settings below let MPXJ number tasks,
		// resources, outline levels, WBS and calendars as they are added, so no IDs are assigned
		// by hand.
		projectFile = new ProjectFile();
		ProjectConfig projectConfig = projectFile.getProjectConfig();
		projectConfig.setAutoTaskID(true);
		projectConfig.setAutoTaskUniqueID(true);
		projectConfig.setAutoResourceID(true);
		projectConfig.setAutoResourceUniqueID(true);
		projectConfig.setAutoOutlineLevel(true);
		projectConfig.setAutoOutlineNumber(true);
		projectConfig.setAutoWBS(true);
		projectConfig.setAutoCalendarUniqueID(true);
		// Maps graph calendar IDs to the MPXJ calendars made from them; resources look their
		// calendar up here.
		HashMap<Integer, ProjectCalendar> calendarsById = new HashMap<Integer, ProjectCalendar>();
		Workweek defaultWorkweek = null;
		ProjectObjectList calendars = graph.getCalendars();
		// Calendar ID 1 is treated as the project default; with no calendar list or no entry 1, a
		// new empty Workweek is used.
		if (calendars != null)
			defaultWorkweek = (Workweek) calendars.get(1);
		if (defaultWorkweek == null)
			defaultWorkweek = new Workweek();
		ProjectCalendar defaultProjectCalendar = projectFile.addDefaultBaseCalendar();
		calendarsById.put(Integer.valueOf(1), defaultProjectCalendar);
		int starthour = configureCalendar(defaultProjectCalendar, defaultWorkweek);
		// Read later by applyEntityDates for every entity task; per-calendar values below use the
		// same key suffixed with the calendar ID.
		graph.setProperty("transient:starthour", Integer.valueOf(starthour), null);
		if (calendars != null) {
			for (Workweek workweek : (Vector<Workweek>) calendars.getNonNullItems()) {
				Workweek calendar = workweek;
				// ID 1 is already mapped to the default base calendar, so it is skipped instead of
				// being added a second time.
				if (calendar.getCalendarID() == 1)
					continue;
				ProjectCalendar projectCalendar = projectFile.addCalendar();
				projectCalendar.setName(calendar.getName());
				calendarsById.put(Integer.valueOf(calendar.getCalendarID()), projectCalendar);
				starthour = configureCalendar(projectCalendar, calendar);
				// For example, calendar 3 stores its start hour under transient:starthour.3, which
				// applyEntityDates looks up from a resource's calendar ID.
				graph.setProperty(
						"transient:starthour." + calendar.getCalendarID(), Integer.valueOf(starthour),
						null);
			}
		}
		resourcesById = new HashMap<Integer, net.sf.mpxj.Resource>();
		ProjectObjectList resources;
		if ((resources = graph.getResources()) != null) {
			for (Resource resource : (Vector<Resource>) resources.getNonNullItems()) {
				Resource resource2 = resource;
				net.sf.mpxj.Resource res;
				// Keyed by the graph's resource ID so applyEntityDates can find the MPXJ resource
				// from a parsed rid list.
				resourcesById.put(Integer.valueOf(resource2.getResourceID()), res = projectFile.addResource());
				res.setName(resource2.getName());
				ProjectCalendar projectCalendar = (ProjectCalendar) calendarsById
						.get(Integer.valueOf(resource2.getCalendarID()));
				// The name read here is written back after setResourceCalendar, so the calendar
				// ends up with the name it had before the assignment.
				String calendarName = projectCalendar.getName();
				res.setResourceCalendar(projectCalendar);
				projectCalendar.setName(calendarName);
				// Utilization is a fraction and MaxUnits a percent, so 0.5 becomes 50.0; exactly
				// 1.0 leaves MaxUnits unset here.
				if (resource2.getUtilization() != 1.0)
					res.setMaxUnits(Double.valueOf(resource2.getUtilization() * 100.0D));
			}
		}
		if (projectStart != null) {
			ScheduleBasis scheduleBasis = graph.getScheduleBasis();
			if (scheduleBasis == ScheduleBasis.END_DATE) {
				ProjectProperties properties = projectFile.getProjectProperties();
				properties.setScheduleFrom(ScheduleFrom.FINISH);
			}
			// Used as an entity's end time when it has no endtime attribute; built from the
			// default workweek's hours per day in seconds.
			defaultEndTime = new FLTimeInterval(defaultWorkweek.getHoursPerDayInSeconds());
		}
		// Must be set before addTasks, which scans this whole list once per group level.
		nodes = graph.getVertices();
		Vertex root = null;
		// A null parent selects the top-level vertices; group vertices recurse from there.
		addTasks(root);
		for (Vertex node : nodes) {
			Vertex targetNode = node;
			// Only entities and junctors receive incoming links; edges into groups or other
			// vertices are ignored.
			if (!graph.isEntity(targetNode) && !graph.isJunctor(targetNode))
				continue;
			for (Edge2 e : (Iterable<Edge2>) graph.getInEdges(targetNode)) {
				Edge2 edge = e;
				if (graph.isHidden(edge))
					continue;
				Vertex sourceNode = graph.getEdgeSource(edge);
				Task sourceTask = (Task) tasksByNode.get(sourceNode);
				Task targetTask = (Task) tasksByNode.get(targetNode);
				String sourceGroup = (String) graph.getAttribute(sourceNode,
						MpxjProjectImporter.groupTaskKey);
				String targetGroup = (String) graph.getAttribute(targetNode,
						MpxjProjectImporter.groupTaskKey);
				// Group start/finish marker nodes have no task of their own; link through the enclosing group's task.
				if ((sourceGroup != null) && sourceGroup.equals("finish")) {
					Vertex n;
					if ((n = graph.getParent(sourceNode)) == null)
						continue;
					sourceTask = (Task) tasksByNode.get(n);
				}
				if ((targetGroup != null) && targetGroup.equals("start")) {
					Vertex n;
					if ((n = graph.getParent(targetNode)) == null)
						continue;
					targetTask = (Task) tasksByNode.get(n);
				}
				// Either end may still have no task, for example a vertex with a group-task
				// attribute that addTasks skipped; such edges are dropped.
				if (sourceTask == null)
					continue;
				if (targetTask == null)
					continue;
				// Every exported link is finish-to-start with a zero-day lag, whatever the edge.
				RelationType relType = RelationType.FINISH_START;
				Duration lag = Duration.getInstance(0, TimeUnit.DAYS);
				targetTask.addPredecessor(sourceTask, relType, lag);
			}
		}
		ProjectWriter writer = null;
		// FORMAT_MSPDI selects the XML writer; any other value, including FORMAT_MPX, goes to
		// MPXWriter.
		if (format == FileFormat.FORMAT_MSPDI) {
			writer = new MSPDIWriter();
		} else {
			writer = new MPXWriter();
		}
		writer.write(projectFile, osource.openOutputStream());
	}
	/**
	 * Vertex to MPXJ Task; filled by addTasks and read by child tasks to find their parent and by
	 * the link pass in write.
	 */
	private HashMap tasksByNode = new HashMap();
	/**
	 * Numbers tasks whose vertex has no title as Untitled-1, Untitled-2 and so on, counting across
	 * the whole export.
	 */
	private int untitledCount = 0;
	/**
	 * Copies a Workweek's working days, daily hours and event exceptions into an MPXJ calendar and
	 * returns the hour the working day starts. Day index 0 is Sunday and 6 is Saturday.
	 */
	private int configureCalendar(ProjectCalendar projectCalendar,
			Workweek calendar) {
		projectCalendar
				.setWorkingDay(Day.SUNDAY, calendar
						.isWorkDay(0));
		projectCalendar
				.setWorkingDay(
						Day.MONDAY,
						calendar
								.isWorkDay(1));
		projectCalendar
				.setWorkingDay(Day.TUESDAY, calendar
						.isWorkDay(2));
		projectCalendar
				.setWorkingDay(Day.WEDNESDAY, calendar
						.isWorkDay(3));
		projectCalendar
				.setWorkingDay(Day.THURSDAY, calendar
						.isWorkDay(4));
		projectCalendar
				.setWorkingDay(Day.FRIDAY, calendar
						.isWorkDay(5));
		projectCalendar
				.setWorkingDay(Day.SATURDAY, calendar
						.isWorkDay(6));
		// Stays 8 if parsing fails below.
		int starthour = 8;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			int ihour;
			int imin;
			// Long days start earlier so they end at 23:00, e.g. 16 hours gives start 7 and end
			// 23; shorter days start at 8, so 7.5 hours gives 08:00 to 15:30.
			if ((ihour = (int) Math.floor(calendar.getHoursPerDay())) > 15) {
				starthour = 23 - ihour;
			} else {
				starthour = 8;
			}
			int endhour = starthour + ihour;

			// Fractional hours become truncated minutes, e.g. 7.75 hours gives 45.
			imin = (int) ((calendar.getHoursPerDay() - ihour) * 60.0D);

			String sendhour = String.format("%2d", Integer.valueOf(endhour));
			String sendmin = String.format("%2d", Integer.valueOf(imin));

			DateRange hours = new DateRange(sdf.parse("2000-01-01 0"
					+ starthour + ":00"), sdf.parse("2000-01-01 " + sendhour
					+ ":" + sendmin));
			// Each working day gets the same range; non-working days get no hours.
			if (calendar.isWorkDay(0))
				projectCalendar.addCalendarHours(Day.SUNDAY).addRange(hours);
			if (calendar.isWorkDay(1))
				projectCalendar.addCalendarHours(Day.MONDAY).addRange(hours);
			if (calendar.isWorkDay(2))
				projectCalendar.addCalendarHours(Day.TUESDAY).addRange(hours);
			if (calendar.isWorkDay(3))
				projectCalendar.addCalendarHours(Day.WEDNESDAY).addRange(hours);
			if (calendar.isWorkDay(4))
				projectCalendar.addCalendarHours(Day.THURSDAY).addRange(hours);
			if (calendar.isWorkDay(5))
				projectCalendar.addCalendarHours(Day.FRIDAY).addRange(hours);
			if (calendar.isWorkDay(6))
				projectCalendar.addCalendarHours(Day.SATURDAY).addRange(hours);
		} catch (ParseException e) {
		}

		// Exceptions are produced only from the project start up to the latest entity enddate in
		// the graph; this scan repeats for every calendar configured.
		FLDate endDate = projectStart;
		for (Vertex node : (Iterable<Vertex>) graph.getEntityVertices()) {
			Vertex targetNode = node;
			Object nodeEndDate = graph.getAttribute(targetNode, "enddate");
			if (nodeEndDate instanceof FLDate)
				if (((FLDate) nodeEndDate).isLaterThanDate(endDate))
					endDate = (FLDate) nodeEndDate;
		}
		CalendarEvent[] events;
		if ((projectStart != null) && ((events = calendar.getEvents()) != null)) {
			// A set, so a date produced by several events is kept once.
			Set<FLDate> exceptionDates = new HashSet<FLDate>();
			for (CalendarEvent e : events) {
				CalendarEvent event = e;
				FLDate[] eventOccurrenceDates = event.getOccurrencesBetweenDates(
						projectStart, endDate);
				for (FLDate date : eventOccurrenceDates) {
					exceptionDates.add(date);
				}
			}
			LinkedList exceptionDateList = new LinkedList(
					exceptionDates);
			// Sorting relies on FLDate being Comparable; the run merging below needs ascending
			// dates.
			Collections.sort(exceptionDateList);
			// Merge runs of consecutive days into single exceptions, at most 250 of them.
			FLDate startDate = null;
			int daysInLastException = 0;
			int exceptionsAdded = 0;
			for (FLDate date : (LinkedList<FLDate>) exceptionDateList) {
				if (startDate == null) {
					startDate = date;
				} else {
					// Distance is measured from the run's first date, so the run grows while the
					// next date is at most one day past its end. Dates 3, 4, 5, 8 give distances 1
					// and 2, then 5, which exceeds 3, so 3 to 5 is written and a new run starts at
					// 8.
					int daysBetweenDates = startDate.daysUntilDate(date);
					if (daysBetweenDates <= daysInLastException + 1) {
						daysInLastException++;
					} else {
						projectCalendar.addCalendarException(startDate.date(),
								startDate.addDays(daysInLastException).date());
						exceptionsAdded++;
						// Once the limit is hit, the check below also skips the open run, so all
						// later dates are dropped.
						if (exceptionsAdded == 250) {
							break;
						}
						startDate = date;
						daysInLastException = 0;
					}
				}
			}
			if (exceptionsAdded < 250) {
				// Flushes the last open run, which the loop never writes; startDate stays null
				// only when no occurrences fell in range.
				if (startDate != null) {
					projectCalendar.addCalendarException(
							startDate.date(),
							startDate.addDays(daysInLastException).date());
				}
			}
		}

		return starthour;
	}

	/**
	 * Creates tasks for every vertex whose parent is the given vertex, then recurses into groups
	 * so their children become subtasks. Each call scans the full vertex list and compares parents
	 * by identity.
	 */
	private void addTasks(Vertex parent) {
		for (Vertex node : nodes) {
			Task newTask = null;
			Vertex n = node;
			if (graph.getParent(n) != parent)
				continue;
			String group = (String) graph.getAttribute(n,
					MpxjProjectImporter.groupTaskKey);
			// Vertices with a group-task marker get no task; the link pass in write maps them to
			// their parent group's task instead.
			if (group != null)
				continue;
			if (parent == null) {
				newTask = projectFile.addTask();
			} else {
				Task parentTask = (Task) tasksByNode.get(parent);
				newTask = parentTask.addTask();
			}
			// Registered before recursion so a group's children can find this task as their
			// parent.
			tasksByNode.put(node, newTask);
			String name = null;
			if (graph.isJunctor(node)) {
				name = graph.getOperator(node).getLabel();
			} else {
				name = graph.getTitleText(node);
				if (CharSequences.isNullOrEmpty(name)) {
					name = "Untitled-" + (++untitledCount);
				} else if ((name.indexOf('\r') != -1)
						|| (name.indexOf('\n') != -1)) {
					// CRLF is replaced first so each pair becomes one ¶ mark rather than two.
					name = name.replaceAll("\r\n", "\u00b6");
					name = name.replaceAll("\n", "\u00b6");
				}
			}
			newTask.setName(name);
			String notes = graph.getNoteString(node, false);
			// Empty notes are passed on as null.
			if (CharSequences.isNullOrEmpty(notes)) {
				notes = null;
			}
			newTask.setNotes(notes);

			// Text3 holds buildNotes output; Text1 records the vertex kind, Text2 the entity class
			// and Number1 the confidence as a double.
			newTask.setText(3, buildNotes(node));
			if (graph.isJunctor(node)) {
				// Junctors become zero-length auto-scheduled tasks with no work.
				newTask.setTaskMode(TaskMode.AUTO_SCHEDULED);
				newTask.setDuration(Duration.getInstance(0.0D,
						TimeUnit.DAYS));
				newTask.setWork(Duration.getInstance(0.0D,
						TimeUnit.DAYS));
				newTask.setNumber(1,
						FuzzyBoolean.coerceToDouble(graph
								.getAttribute(node, "confidence")));
				newTask.setText(1, "Junctor");
			} else if (graph.isEntity(node)) {
				newTask.setTaskMode(TaskMode.AUTO_SCHEDULED);
				newTask.setNumber(1,
						FuzzyBoolean.coerceToDouble(graph
								.getAttribute(node, "confidence")));
				newTask.setText(1, "Entity");
				newTask.setText(2, graph.getEntityClass(node).getName());
				if (projectStart != null) {
					applyEntityDates(node, newTask);
				} else {
					// With no project start, each entity is a flat 8-hour task with 8 hours of
					// work.
					newTask.setDuration(Duration.getInstance(8.0D, TimeUnit.HOURS));
					newTask.setWork(Duration.getInstance(8.0D, TimeUnit.HOURS));
				}
			} else if (graph.isGroup(node)) {
				newTask.setText(1, "Group");
				// This group's task is already in tasksByNode, so its children are added beneath
				// it.
				addTasks(node);
			}
		}
	}
	/**
	 * Fills an entity task's dates, completion, type and resource assignments from graph
	 * attributes; called only when projectStart is set. Duration and work are set on every path,
	 * to 8 hours unless the full data is present.
	 */
	private void applyEntityDates(Vertex node, Task newTask) {
		double durationHours = 8.0D;
		double workHours = 8.0D;

		FLDate startDate = (FLDate) graph.getAttribute(node, "startdate");
		FLDate endDate = (FLDate) graph.getAttribute(node, "enddate");

		// Only presence matters; either flag sets the actual start.
		boolean preferStart = graph.getAttribute(node, "preferstartdate") != null;
		boolean preferEnd = graph.getAttribute(node, "preferenddate") != null;

		FLTimeInterval startTime;
		if ((startTime = (FLTimeInterval) graph.getAttribute(node, "starttime")) == null) {
			startTime = FLTimeInterval.ZERO;
		}
		FLTimeInterval endTime;
		if ((endTime = (FLTimeInterval) graph.getAttribute(node, "endtime")) == null) {
			// defaultEndTime is set in write whenever projectStart is non-null, the only case that
			// reaches this method.
			endTime = defaultEndTime;
		}
		// Set by write from the default calendar, so calendars must be configured before tasks
		// are added.
		int starthour = ((Integer) graph.getProperty("transient:starthour"))
				.intValue();

		Double complete = (Double) graph.getCompletion(node);

		Object actualHours = graph.getAttribute(node,
				"transient:actualDuration");

		Object effortHours = graph.getEffortTime(node);
		Double averageUsage;
		// All four values are needed; if any is missing, the task keeps only the 8-hour values set
		// at the end.
		if ((startDate != null) && (endDate != null) && (effortHours != null) && (complete != null)) {
			// Completion is a fraction, so 0.25 becomes 25.0 percent.
			newTask.setPercentageComplete(
					Double.valueOf(complete.doubleValue() * 100.0D));

			// The actual duration is stored in seconds, so 28800 gives 8.0 hours.
			durationHours = ((Double) actualHours).doubleValue() / 3600.0D;

			workHours = ((FLTimeInterval) effortHours).totalSeconds()
					/ 3600.0D;

			// For example, a starttime of 1:30 on a calendar starting at 8 gives 9:30 on
			// startDate.
			Date taskStart = combineDateTime(startDate, startTime, starthour);
			newTask.setStart(taskStart);
			newTask.setFinish(combineDateTime(endDate, endTime, starthour));

			if ((preferStart) || (preferEnd)) {
				newTask.setActualStart(taskStart);
			}
			ResourceAssignment resourceAssignment;
			if ((resourceAssignment = (ResourceAssignment) graph
					.getAssignment(node)) == null) {
				// With no assignment mode, fixed effort is used, which maps to FIXED_UNITS and
				// effort-driven.
				resourceAssignment = ResourceAssignment.ASSIGN_FIXED_EFFORT;
			}
			// Only fixed duration turns effort-driven off.
			newTask.setEffortDriven(resourceAssignment != ResourceAssignment.ASSIGN_FIXED_DURATION);

			TaskType taskType = TaskType.FIXED_UNITS;
			if (resourceAssignment == ResourceAssignment.ASSIGN_FIXED_DURATION) {
				taskType = TaskType.FIXED_DURATION;
			} else if (resourceAssignment == ResourceAssignment.ASSIGN_FIXED_EFFORT_DURATION) {
				taskType = TaskType.FIXED_WORK;
			}
			newTask.setType(taskType);
			String resources;
			int[] rids;
			// The resource attribute is a string of IDs parsed by stringToRids; a null result
			// skips all assignments.
			if (((resources = (String) graph.getAttribute(node, "resource")) != null)
					&& ((rids = Resource.stringToRids(resources)) != null)) {
				// The entity's average share of each resource; it scales both work and units
				// below.
				averageUsage = (Double) graph.getAttribute(node, "utilization");
				for (int rid : rids) {
					Resource resource = (Resource) graph.getResources().get(
							rid);

					net.sf.mpxj.Resource res;
					// Only rids matching a resource made in write are assigned; others are passed
					// over.
					if ((res = (net.sf.mpxj.Resource) resourcesById.get(rid)) != null) {
						Double attrHours = (Double) graph.getAttribute(
								node, "transient:resourceuse." + rid);

						// Per-resource use is stored in seconds and converted to hours here.
						attrHours = Double.valueOf(attrHours
								.doubleValue() / 3600.0D);

						net.sf.mpxj.ResourceAssignment ra = newTask
								.addResourceAssignment(res);

						Date starttime = taskStart;
						Duration actualWork = null;
						Duration work = null;
						Duration remaining = null;
						// Zero use, or no resource start date, gives zero work, actual and
						// remaining, with the assignment starting at the task start.
						if (attrHours.doubleValue() != 0.0D) {
							FLDate rassignStart;
							if ((rassignStart = (FLDate) graph
									.getAttribute(
											node,
											"transient:resourcestartdate."
													+ rid)) != null) {
								// If the resource's calendar has no stored start hour, the start
								// hour of the default calendar is used.
								Integer shobj;

								// Start hours are stored per calendar, so look up the resource's calendar.
								starttime = combineDateTime(
										rassignStart,
										(FLTimeInterval) graph
												.getAttribute(
														node,
														"transient:resourcestarttime."
																+ rid),
										(shobj = (Integer) graph
												.getProperty("transient:starthour."
														+ resource.getCalendarID())) != null ? shobj
												.intValue() : starthour);

								// Work is hours times average usage, then split by completion: 10
								// hours at usage 0.5 and 40 percent complete give work 5, actual 2
								// and remaining 3 hours.
								work = Duration.getInstance(
										attrHours.doubleValue()
												* averageUsage.doubleValue(),
										TimeUnit.HOURS);

								actualWork = Duration.getInstance(
										attrHours.doubleValue()
												* averageUsage.doubleValue()
												* complete.doubleValue(),
										TimeUnit.HOURS);

								remaining = Duration
										.getInstance(
												attrHours.doubleValue()
														* averageUsage
																.doubleValue()
														* (1.0D - complete
																.doubleValue()),
												TimeUnit.HOURS);
							} else {
								actualWork = remaining = work = Duration
										.getInstance(0, TimeUnit.HOURS);
							}
						} else {
							actualWork = remaining = work = Duration
									.getInstance(0, TimeUnit.HOURS);
						}
						ra.setWork(work);
						ra.setActualWork(actualWork);
						ra.setRemainingWork(remaining);
						ra.setStart(starttime);
						// Units is a percent, e.g. resource utilization 1.0 and average usage 0.5
						// give 50.0.
						ra.setUnits(Double.valueOf(100.0D
								* resource.getUtilization()
								* averageUsage.doubleValue()));
					}
				}
			}
		}
		// Reached on every path, so a task with incomplete data still gets 8 hours of duration and
		// work.
		newTask.setDuration(Duration.getInstance(durationHours,
				TimeUnit.HOURS));
		newTask.setWork(Duration.getInstance(workHours, TimeUnit.HOURS));
	}

	/**
	 * Returns the date at the given time of day, shifted by the calendar's start hour. The
	 * Calendar is cloned so the FLDate's own Calendar is unchanged; fields 10, 12 and 13 are
	 * Calendar.HOUR, MINUTE and SECOND.
	 */
	private static Date combineDateTime(FLDate date, FLTimeInterval time,
			int starthour) {
		Calendar cal = (Calendar) date.calendar().clone();
		cal.set(10, time.getHours() + starthour);
		cal.set(12, time.getMinutes());
		cal.set(13, time.getSeconds());
		return cal.getTime();
	}

	/**
	 * Builds a semicolon-separated list: entity-id first for entities with a non-zero index, then
	 * label=value for each user-operator attribute with its prefix stripped, e.g.
	 * entity-id=5;cost=12, in the map's key order.
	 */
	private String buildNotes(Vertex node) {
		StringBuffer buf = new StringBuffer();
		int entityId;
		if (graph.isEntity(node)) {
			if ((entityId = graph.getIndex(node)) != 0) {
				buf.append("entity-id=").append(entityId);
			}
		}
		Map attributes;
		if ((attributes = graph.getNodeAttributes(node)) != null)
			for (Object objname : attributes.keySet()) {
				String name;
				if ((DecisionGraphOperatorFamily.isUserOperatorName(name = (String) objname))) {
					String label = DecisionGraphOperatorFamily.stripUserPrefix(name);
					Object o = attributes.get(name);
					// The separator goes only between entries, so a single entry or an empty
					// result has none.
					if (buf.length() > 0)
						buf.append(';');
					buf.append(label).append('=').append(o.toString());
				}
			}
		return buf.toString();
	}

	/**
	 * Source graph; write also stores transient start-hour properties on it.
	 */
	private final DecisionGraph graph;
	/**
	 * One of the FileFormat codes.
	 */
	private final int format;
	/**
	 * Set by write; addTasks and the link pass both iterate it.
	 */
	private Iterable<Vertex> nodes;
	private ProjectFile projectFile;
	/**
	 * Null turns off all date-based export.
	 */
	private FLDate projectStart;
	private FLTimeInterval defaultEndTime;
	/**
	 * Graph resource ID to the MPXJ resource created for it in write.
	 */
	private HashMap<Integer, net.sf.mpxj.Resource> resourcesById;
}

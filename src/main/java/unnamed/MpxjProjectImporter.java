/*
 * Reads a project schedule file through MPXJ and rebuilds it inside the open document as
 * calendars, resources, entity vertices, junctors, groups and arcs. The entry point, transform,
 * makes two passes over the task list. The first pass creates one document element per task and
 * records it in a task-to-element map. The second pass uses that map to move children into their
 * parent groups and to turn predecessor relations into arcs, routing any arc that touches a group
 * through start or finish hub vertices kept in two maps keyed by group. Private helpers build
 * workweeks from MPXJ calendars, parse custom task text into attributes and create the hub
 * vertices.
 */
package unnamed;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.InputStreamSource;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.Vertex;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.FLRes;
import com.lannetia.app.FileInputStreamSource;
import com.lannetia.app.NoSuchAttributeException;
import com.lannetia.app.project.CalendarEvent;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.app.project.ProjectObjectList;
import com.lannetia.app.project.Resource;
import com.lannetia.app.project.ResourceAssignment;
import com.lannetia.app.project.ScheduleBasis;
import com.lannetia.app.project.Workweek;
import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityClassDomain;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import net.sf.mpxj.DateRange;
import net.sf.mpxj.Day;
import net.sf.mpxj.DayType;
import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.ProjectCalendarException;
import net.sf.mpxj.ProjectCalendarHours;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectProperties;
import net.sf.mpxj.Relation;
import net.sf.mpxj.ScheduleFrom;
import net.sf.mpxj.Task;
import net.sf.mpxj.TaskContainer;
import net.sf.mpxj.TaskType;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.reader.ProjectReader;
import net.sf.mpxj.reader.ProjectReaderUtility;

/**
 * Imports a schedule file into the FLDocument given at construction; each call to transform reads
 * one file and edits that document in place.
 */
public class MpxjProjectImporter implements DocumentTransform
	{
	/**
	 * Stores the target document and the preference store that supplies the "ImportPMDomain" and
	 * "IncludeImplicitTopGroup" switches read during transform.
	 */
	public MpxjProjectImporter(FLDocument document, PreferenceStore settings)
		{
		super();
		_document = document;
		_settings = settings;
		}

	/**
	 * Returns true only when every step completes; any exception is printed and yields false, and
	 * elements added before the failure stay in the document.
	 */
	@Override
	public final boolean transform(InputStreamSource particulars)
		{
		boolean success = false;
		
		// Maps an MPXJ task ID to the junctor, vertex or group created for it; the second pass
		// resolves children and predecessors through it, and tasks that produced nothing are
		// absent.
		HashMap<Integer, ElementId> vertexFromTask = new HashMap<Integer, ElementId>();
		// Keyed by group: this map holds the start hub that precedes the group's own vertices, and
		// the next map holds the finish hub that follows them.
		HashMap<ElementId, ElementId> startVertexFromVertex = new HashMap<ElementId, ElementId>();
		HashMap<ElementId, ElementId> finishVertexFromVertex = new HashMap<ElementId, ElementId>();
		
		// Tracks the earliest task start seen so far, or the latest finish when scheduling from
		// the end; each new extreme resets the project start or end.
		Date scheduleBasisDate = null;
		// Seconds subtracted from a basis time before it is passed to the document; starts at
		// 28800 and is replaced by the default calendar's earliest working start time when one is
		// found.
		double secondsPerWorkday = 8 * 3600;
		
		// The display lock and compound edit opened here are closed in the finally block, so they
		// stay paired whatever path the import takes.
		_document.lockDisplay();
		_document.beginCompoundEdit();

		try
			{
			// The cast requires a FileInputStreamSource, because the reader is chosen from the
			// file's absolute path while the data itself is read from the opened stream.
			File projectFile = ((FileInputStreamSource)particulars).getFile();
			String projectFileName = projectFile.getAbsolutePath();
			ProjectReader reader = ProjectReaderUtility.getProjectReader(projectFileName);
			ProjectFile project = reader.read(particulars.openStream());

			/*********************************************************************************************************
			 * Import Project Management domain file, if enabled and necessary.
			 **********************************************************************************************************/

			if ((Boolean)_settings.get("ImportPMDomain"))
				{
				EntityClass domain = _document.getDomainManager().getEntityClass(UUID.fromString("46f07b2d-c1a8-493a-92af-357783e700f8"));
				if (domain == null)
					{
					final String relFileName = "Examples/Project Management/Project Management.xlogic-d";  
					File file = FLApplication.getInstance().resolveLocalFile(relFileName, false);
					if (file != null)
						{
						try
							{
							FLDocument document = _document;
							FLDocumentController controller = (FLDocumentController)document.getController();
							DocumentEditor ed = (DocumentEditor)controller.getEditor();
							// Counted before the domain file is read, so addDomain receives the
							// number of domain nodes that existed before the new one.
							int maxOldDomainIndex = ((DocumentRootNode)ed.getEntityTree().getModel().getRoot()).getChildCount();
							DomainFile domainFile = new DomainFile(_document);
							domainFile.read(new FileInputStream(file));
							document = _document;
							controller = (FLDocumentController)document.getController();
							ed = (DocumentEditor)controller.getEditor();
							ed.getCommandSet().addDomain(domainFile, _document, maxOldDomainIndex);
							}
						catch (Exception e)
							{
							}
						}
					}
				}
			
			// Looked up after the optional import, so it is true whether the domain was already
			// present or has just been added.
			boolean usePMDomain = _document.getDomainManager().getEntityClass(UUID.fromString("46f07b2d-c1a8-493a-92af-357783e700f8")) != null;
			
			/*******************************************************************************************************
			 * Make sure the project has a date basis and determine schedule basis (start or end).
			 *******************************************************************************************************/
			
			// Ensure that schedule has a date basis (start or end date).
	
			if (!_document.hasProjectStartDate())
				{
				_document.setProjectManagementVisible(true);
				}

			// Determine the proper schedule date basis (start or end date).
			boolean scheduleFromEnd = false;
			ProjectProperties properties = project.getProjectProperties();
			ScheduleFrom scheduleFrom = properties.getScheduleFrom();
			// Only a FINISH setting switches the document to end-date scheduling; any other value
			// leaves the document's basis as it was and scheduleFromEnd false.
			if (scheduleFrom.equals(ScheduleFrom.FINISH))
				{
				scheduleFromEnd = true;
				_document.setScheduleBasis(ScheduleBasis.END_DATE);
				}
			
			/*********************************************************************************************************
			 * Create calendars.
			 *********************************************************************************************************/
			
			HashMap<Integer, Workweek> calendarFromCalendarUid = new HashMap<Integer, Workweek>();
			ProjectObjectList calendars;
			ProjectObjectList calendarList = _document.getCalendars();

			// Imported calendars are added to a clone of the document's list, or to a new list,
			// and the whole list is handed back in one setCalendars call.
			if (calendarList != null)
				calendars = (ProjectObjectList)calendarList.clone();
			else
				calendars = new ProjectObjectList();
			
			Workweek localCalendar;

			// Create default calendar.
			ProjectCalendar defaultCalendar = project.getDefaultCalendar();
			if (defaultCalendar != null)
				{
				FLTimeInterval scheduleStartTime[] = new FLTimeInterval[1];
				// The one-element array is an out parameter through which buildWorkweek returns
				// the earliest working start time found across the default calendar's days.
				localCalendar = buildWorkweek(defaultCalendar, true, scheduleStartTime);
				calendars.setElement(localCalendar.getCalendarID(), localCalendar, null);
				calendarFromCalendarUid.put(defaultCalendar.getUniqueID(), localCalendar);
				if (scheduleStartTime[0] != null)
					{
					// Only the default calendar receives the array, so only its start time can
					// change secondsPerWorkday.
					secondsPerWorkday = scheduleStartTime[0].totalSeconds();
					}
				}

			// Create other calendars.
			List<ProjectCalendar> calendarDefinitions = project.getCalendars();
			for (ProjectCalendar calendarDefinition: calendarDefinitions)
				{
				// Don't create a duplicate of the default calendar.
				if (calendarDefinition != defaultCalendar)
					{
					localCalendar = buildWorkweek(calendarDefinition, false, null);
					String localCalName = localCalendar.getName();
					int duplicateNumber = 1;
					String suffix = "";
					boolean done = false;
					// Rescans the list after every suffix change: with "Night" and "Night (2)"
					// present, the bare name matches, duplicateNumber becomes 2, the rescan
					// matches "Night (2)", it becomes 3, and the name ends as "Night (3)".
					while (!done)
						{
						done = true;
						for (Workweek calendar: (Vector<Workweek>)calendars.getNonNullItems())
							{
							if (calendar.getName().equals(localCalName + suffix))
								{
								done = false;
								duplicateNumber++;
								suffix = " (" + duplicateNumber + ")";
								break;
								}
							}
						}
					localCalendar.setName(localCalName + suffix);
					calendars.setElement(localCalendar.getCalendarID(), localCalendar, null);
					// Keyed by MPXJ unique ID so each resource can find its imported workweek
					// below.
					calendarFromCalendarUid.put(calendarDefinition.getUniqueID(), localCalendar);
					}
				}
			
			// An empty list leaves the document's calendars untouched.
			if (calendars.size() > 0)
				_document.setCalendars(calendars, (Map)null);

			/*********************************************************************************************************
			* Create resources.
			*********************************************************************************************************/
			
			ProjectObjectList resources;
			HashMap<Integer, Resource> resourceFromResourceUid = new HashMap<Integer, Resource>();
			
			ProjectObjectList resourceList = _document.getResources();

			if (resourceList != null)
				resources = (ProjectObjectList)resourceList.clone();
			else
				resources = new ProjectObjectList();

			List<net.sf.mpxj.Resource> resorceDefinitions = project.getResources();
			for (net.sf.mpxj.Resource resorceDefinition: resorceDefinitions)
				{
				String name = resorceDefinition.getName();
				if (name == null)
					name = "Unnamed";
				// Max units arrive as a percentage, so 150 becomes a utilization of 1.5.
				Number utilization = resorceDefinition.getMaxUnits();
				ProjectCalendar cal = resorceDefinition.getResourceCalendar();

				// Make sure resource names are unique.
				int duplicateNumber = 1;
				String suffix = "";
				boolean done = false;
				// Same rescan-until-unique rule as for calendars, checked against both existing
				// resources and those already imported in this loop.
				while (!done)
					{
					done = true;
					for (Resource localResorce: (Vector<Resource>)resources.getNonNullItems())
						{
						if (localResorce.getName().equals(name + suffix))
							{
							done = false;
							duplicateNumber++;
							suffix = " (" + duplicateNumber + ")";
							break;
							}
						}
					}

				// Resource IDs come from the document graph's counter, not from the file.
				Resource localResorce = new Resource(_document.getGraph().nextResourceId(), name + suffix);
				if (utilization != null)
					localResorce.setUtilization(utilization.doubleValue() / 100.0);
				if (cal != null)
					{
					// A resource whose calendar was not imported keeps whatever calendar ID the
					// Resource constructor gave it.
					Workweek resourceCalendar = calendarFromCalendarUid.get(cal.getUniqueID());
					if (resourceCalendar != null)
						localResorce.setCalendarID(resourceCalendar.getCalendarID());
					}

				resources.setElement(localResorce.getResourceID(), localResorce, null);
				// Keyed by the resource's ID, which is the key the task assignment loop uses for
				// its lookups.
				resourceFromResourceUid.put(resorceDefinition.getID(), localResorce);
				}
			
			if (resources.size() > 0)	_document.setResources(resources, null);
			
			/*********************************************************************************************************
			* Create tasks.
			*********************************************************************************************************/

			// Loop through tasks.
			TaskContainer tasksContainer = project.getTasks();
			// Total task count, used to detect a task that is the ancestor of every other task.
			int tasksCount = tasksContainer.size();
			Iterator<Task> taskIter = tasksContainer.iterator();
			while (taskIter.hasNext())
				{
				Task taskDefinition = taskIter.next();
				// Cleared for each task because the create calls below leave the new element
				// selected, and the code reads it back from the selection.
				_document.clearSelection();
				
				/*
				 * Get task type.
				 */
				String taskTypeString = taskDefinition.getText(1);
				// Custom text field 1 carries the element kind: "Junctor", "Group", "Entity" or
				// anything else, with null treated as empty.
				if (taskTypeString == null)
					taskTypeString = "";
				
				if (taskTypeString.equals("Junctor"))
					{
					/*
					 * Create junctor.
					 */
					ElementId rootJunctorVertex = _document.addJunctor();
					vertexFromTask.put(taskDefinition.getID(), rootJunctorVertex);

					String junctorName = taskDefinition.getName();
					// The task name doubles as an operator name or abbreviation; an unmatched name
					// leaves the junctor's default operator.
					VertexOperator rootVertexOp = DecisionGraphOperatorFamily.findByNameOrAbbreviation(junctorName, false);
					if (rootVertexOp != null)
						{
						HashSet<ElementId> vertices = new HashSet<ElementId>();
						vertices.add(rootJunctorVertex);
						_document.applyJunctorOperator(vertices, false, rootVertexOp);
						}
					
					continue;
					}
					
				// Any task not typed "Group" and without children becomes an entity; everything
				// else goes to the group branch.
				if (!taskTypeString.equals("Group") && taskDefinition.getChildTasks().size() <= 0)
					{
					/*
					 * Create entity.
					 */
					boolean checkForEntityClassName = taskTypeString.equals("Entity");
					// Adds one default entity and leaves it selected; the loop takes the first
					// selected element that has a graph node.
					_document.addDefaultEntityOptions(false, true);
					Set<ElementId> vertices = (Set<ElementId>)_document.getSelection();
					for (ElementId vertex: vertices)
						{
						if (_document.hasNodeFor(vertex))
							{
							HashSet<ElementId> thisVertex = new HashSet<ElementId>();
							thisVertex.add(vertex);
							vertexFromTask.put(taskDefinition.getID(), vertex);
							applyTaskName(taskDefinition, vertex);
							
							/*
							 * Apply entity class.
							 */							
							EntityClass entityClass = null;
							if (checkForEntityClassName)
								{
								// Only tasks typed "Entity" look up a class by the name held in
								// text field 2.
								String entityClassName = taskDefinition.getText(2);
								if (entityClassName != null && entityClassName.length() > 0)
									{
									// Searches every domain: a non-built-in class with the name
									// wins at once and ends both loops, while a built-in match is
									// only kept and can be replaced by a later match.
									List<EntityClassDomain> entityClassDomains = (List<EntityClassDomain>)_document.getDomainManager().getDomains();
									domainLoop:
									for (EntityClassDomain entityClassDomain: entityClassDomains)
										{
										Iterable<EntityClass> entityClasses = (Iterable<EntityClass>)entityClassDomain.getEntityClasses();
										for (EntityClass e: entityClasses)
											{
											if (e.getName().equals(entityClassName))
												{
												if (e.isBuiltIn())
													entityClass = e;
												else
													{
													entityClass = e;
													break domainLoop;
													}
												}
											}
										}
									
									if (entityClass != null)
										_document.applyEntityClass(thisVertex, false, entityClass);
									}
								}
								
							/*
							 * Set entity confidence.
							 */							
							Number entityConfidence = taskDefinition.getNumber(1);
							// Number field 1 holds the confidence passed to FuzzyBoolean; a
							// missing value leaves the vertex's confidence unchanged.
							if (entityConfidence != null)
								_document.setVertexConfidence(vertex, new FuzzyBoolean(entityConfidence.doubleValue()));

							/*
							 *	Set entity notes.
							 */							

							String notes = taskDefinition.getNotes();
							_document.setNoteText(notes, vertex);

							/*
							 * Apply entity properties (add-ons).
							 */							
							applyTaskProperties(taskDefinition, vertex);
							
							/*
							 * Set entity completion.
							 */							
							Number completion = taskDefinition.getPercentageComplete();
							// Percent complete is scaled to a fraction, so 40 becomes 0.4.
							if (completion != null)
								_document.setCompletion(vertex, completion.doubleValue() / 100.0);
							
							/*
							 * Set entity start/finish dates.
							 */							
							Date start = taskDefinition.getStart();
							Date actualStart = taskDefinition.getActualStart();
							
							FLDate startFLDate = new FLDate(start);
							FLDate actualStartFLDate = null;
							// An actual start is stored only when it differs from the planned
							// start.
							if (actualStart != null && !start.equals(actualStart))
								actualStartFLDate = new FLDate(actualStart);

							Date finish = taskDefinition.getFinish();
							
							if (scheduleFromEnd)
								{
								if (scheduleBasisDate == null || (finish != null && scheduleBasisDate.compareTo(finish) < 0))
									{
									scheduleBasisDate = finish;
									FLDate scheduleBasisFLDate = new FLDate(scheduleBasisDate);
									FLTimeInterval scheduleBasisFLTime = new FLTimeInterval(scheduleBasisDate);
									// When the basis time's total exceeds secondsPerWorkday, the
									// basis is set with that many seconds removed, e.g. 61200 with
									// 28800 passes 32400; otherwise only the date is set.
									if (scheduleBasisFLTime.totalSeconds() > secondsPerWorkday)
										_document.setProjectEnd(scheduleBasisFLDate, scheduleBasisFLTime.addSeconds(-(int)secondsPerWorkday));
									else
										_document.setProjectEndDate(scheduleBasisFLDate);
									}
								}
							else
								{
								if (scheduleBasisDate == null || (start != null && scheduleBasisDate.compareTo(start) > 0))
									{
									scheduleBasisDate = start;
									FLDate scheduleBasisFLDate = new FLDate(scheduleBasisDate);
									FLTimeInterval scheduleBasisFLTime = new FLTimeInterval(scheduleBasisDate);
									if (scheduleBasisFLTime.totalSeconds() > secondsPerWorkday)
										_document.setProjectStart(scheduleBasisFLDate, scheduleBasisFLTime.addSeconds(-(int)secondsPerWorkday));
									else
										_document.setProjectStartDate(scheduleBasisFLDate);
									}
								}
							// Set after the project basis so the task's planned and actual starts
							// are recorded against the updated project dates.
							if (actualStartFLDate != null)
								_document.setStartDates(vertex, startFLDate, actualStartFLDate);

							/*
							 * Set entity assignment type.
							 */							
							TaskType taskType = taskDefinition.getType();
							// FIXED_DURATION and FIXED_WORK map to their own assignments; every
							// other MPXJ type, including fixed units, becomes fixed effort.
							ResourceAssignment assignment = ResourceAssignment.ASSIGN_FIXED_EFFORT;
							if (taskType.equals(TaskType.FIXED_DURATION))
								assignment = ResourceAssignment.ASSIGN_FIXED_DURATION;
							else if (taskType.equals(TaskType.FIXED_WORK))
								assignment = ResourceAssignment.ASSIGN_FIXED_EFFORT_DURATION;
							_document.setAssignmentForEntities(thisVertex, false, assignment);
							
							/*
							 * Set entity effort.
							 */							
							Duration d;
							// Fixed-duration tasks take their effort from duration, all others
							// from work.
							if (taskType.equals(TaskType.FIXED_DURATION))
								d = taskDefinition.getDuration();
							else
								d = taskDefinition.getWork();
							
							// Converted to hours using the project's properties, so day or week
							// units follow the file's own settings; 2.5 hours then becomes 9000
							// seconds, truncated to int.
							d = d.convertUnits(TimeUnit.HOURS, properties);
							
							double effort = d.getDuration() * 3600;
							_document.setEffort(vertex, new FLTimeInterval((int)effort));
							
							// When no class was set by name and the PM domain is loaded, one is
							// chosen: zero effort gets the class with the domain-check UUID,
							// otherwise one class per assignment kind.
							if (entityClass == null && usePMDomain)
								{
								if (effort == 0)
									entityClass = _document.getDomainManager().getEntityClass(UUID.fromString("46f07b2d-c1a8-493a-92af-357783e700f8"));
								else if (assignment.equals(ResourceAssignment.ASSIGN_FIXED_EFFORT))
									entityClass = _document.getDomainManager().getEntityClass(UUID.fromString("894276d2-0f81-4c97-a32f-5bb4a4cede5a"));	// Default assignment.
								else if (assignment.equals(ResourceAssignment.ASSIGN_FIXED_DURATION))
									entityClass = _document.getDomainManager().getEntityClass(UUID.fromString("3c9fcd61-cdf6-426a-b942-6869a5a42135"));
								else if (assignment.equals(ResourceAssignment.ASSIGN_FIXED_EFFORT_DURATION))
									entityClass = _document.getDomainManager().getEntityClass(UUID.fromString("e1e48d76-08e0-4c8e-b9b5-e82a6c249a02"));
		
								if (entityClass != null)
									_document.applyEntityClass(thisVertex, false, entityClass);
								}
								
							/*
							 * Assign resources to entity.
							 */							
							Vector<Integer> rIDs = new Vector<Integer>();
							// Resources are resolved through resourceFromResourceUid; assignments
							// without a resource are skipped.
							List<net.sf.mpxj.ResourceAssignment> assignments = taskDefinition.getResourceAssignments();
							for (net.sf.mpxj.ResourceAssignment a: assignments)
								{
								net.sf.mpxj.Resource rez = a.getResource();
								if (rez != null)
									{
									Resource localResource = resourceFromResourceUid.get(rez.getID());
									int rid = localResource.getResourceID();
									rIDs.add(rid);
									}
								}
							if (!rIDs.isEmpty())
								_document.setResourceIds(thisVertex, false, Resource.arrayToRids(rIDs));
								
							break;	// There should only be one vertex selected.
							}
						}
					}
				else
					{
					/*
					 * Create group.
					 */							
					if (taskTypeString.equals("Group") || !(countChildTasks(taskDefinition) == tasksCount - 1 && !(Boolean)_settings.get("IncludeImplicitTopGroup")))
						{
						// Groups the current selection and takes the group element back out of the
						// resulting selection.
						_document.groupSelection();
						Set<ElementId> selection = (Set<ElementId>)_document.getSelection();
						
						for (ElementId group: selection)
							{
							if (_document.hasGroup(group))
								{
								vertexFromTask.put(taskDefinition.getID(), group);
								applyTaskName(taskDefinition, group);
								break;	// There should only be one group selected.
								}
							}
						}
					}
				}


			// Loop through vertices and groups.
			Iterator<Task> tasksIter = tasksContainer.iterator(); 
			// Second pass: every element now exists, so children and predecessors can be resolved
			// through vertexFromTask; tasks with no element, such as a skipped top group, are
			// ignored here.
			while (tasksIter.hasNext())
				{
				Task task = tasksIter.next();
				ElementId parent = vertexFromTask.get(task.getID());
				
				if (parent != null)
					{
					/*
					 * Make group/vertex sense -- first, make sure group exists.
					 */							
					if (_document.isTitleTarget(parent))
						_document.getEntityTitle(parent);
					
					/*
					 * Assign child vertices to group
					 */							
					List<Task> children = task.getChildTasks();
					for (Task child: children)
						{
						ElementId vertex = vertexFromTask.get(child.getID());
						if (vertex != null)
							{
							/*
							 * Make group/vertex sense -- first, make sure vertex exists.
							 */							
							if (_document.isTitleTarget(vertex))
								_document.getEntityTitle(vertex);

							// Moves each child element into the parent's group; a child with no
							// element is skipped.
							_document.regroup(vertex, parent);
							}
						}
					
					/*
					 * Connect vertices.
					 */							
					List<Relation> relations = task.getPredecessors();
					// Each relation's source is the visited task, as the assert checks, and its
					// target is the predecessor, so connect always receives the earlier element
					// first and the later one second.
					for (Relation relation: relations)
						{
						ElementId fromVertex = vertexFromTask.get(relation.getSourceTask().getID());
						ElementId toVertex = vertexFromTask.get(relation.getTargetTask().getID());
						
						assert fromVertex.equals(parent): "Project import source mismatch";
						
						boolean fromGroup = _document.hasGroup(fromVertex);
						boolean toGroup = _document.hasGroup(toVertex);

						/*
						 * Make group/vertex sense -- first, make sure vertices and group exists.
						 */							
						if (_document.isTitleTarget(fromVertex))
							_document.getEntityTitle(fromVertex);
						if (_document.isTitleTarget(toVertex))
							_document.getEntityTitle(toVertex);
						
						// A group never takes an arc directly: a group on the later side is
						// entered through its start hub, and a group on the earlier side is left
						// through its finish hub. Each hub is created once per group and reused by
						// later relations.
						if (fromGroup)
							{
							if (toGroup)
								{
								/*
								 * Arc from group to group.
								 */							
								ElementId lastGroupVertex = startVertexFromVertex.get(fromVertex);
								if (lastGroupVertex == null)
									{
									lastGroupVertex = createHubVertex(usePMDomain);
									if (lastGroupVertex != null)
										startVertexFromVertex.put(fromVertex, lastGroupVertex);
									}

								ElementId nextGroupVertex = finishVertexFromVertex.get(toVertex);
								if (nextGroupVertex == null)
									{
									nextGroupVertex = createHubVertex(usePMDomain);
									if (nextGroupVertex != null)
										finishVertexFromVertex.put(toVertex, nextGroupVertex);
									}

								// Predecessor group's finish hub to successor group's start hub.
								_document.connect(nextGroupVertex, lastGroupVertex);
								}
							else
								{
								/*
								 * Arc from group to vertex.
								 */							
								ElementId lastGroupVertex = startVertexFromVertex.get(fromVertex);
								if (lastGroupVertex == null)
									{
									lastGroupVertex = createHubVertex(usePMDomain);
									if (lastGroupVertex != null)
										startVertexFromVertex.put(fromVertex, lastGroupVertex);
									}

								assert(lastGroupVertex != null): "Failed to make hub";

								// Predecessor vertex to the successor group's start hub.
								_document.connect(toVertex, lastGroupVertex);
								}
							continue;
							}
	
						if (toGroup)
							{
							/*
							 * Arc from vertex to group.
							 */							
							ElementId nextGroupVertex = finishVertexFromVertex.get(toVertex);
							if (nextGroupVertex == null)
								{
								nextGroupVertex = createHubVertex(usePMDomain);
								if (nextGroupVertex != null)
									finishVertexFromVertex.put(toVertex, nextGroupVertex);
								}

							assert(nextGroupVertex != null): "Failed to make hub";
							
							// Predecessor group's finish hub to the successor vertex.
							_document.connect(nextGroupVertex, fromVertex);
							continue;
							}
						
						/*
						 * Arc from vertex to vertex.
						 */							
						_document.connect(toVertex, fromVertex);
						}
					}
				}
			
			HashSet<ElementId> vertex_set;

			/*
			 * Set titles and connections for all new 'start' hub vertices.
			 */							
			for (ElementId groupVertex: startVertexFromVertex.keySet())
				{
				ElementId startVertex = startVertexFromVertex.get(groupVertex);

				// The hub is titled after its group, e.g. "Design * START", or plain "START" when
				// the group has no title.
				String startVertexTitle = _document.getEntityTitle(groupVertex);
				if (startVertexTitle != null)
					startVertexTitle += " * START";
				else
					startVertexTitle = "START";
				_document.setEntityTitle(startVertexTitle, startVertex);
					
				// Links the hub to each direct child that is not a group, so the hub precedes the
				// group's own vertices; child groups get no arc from it.
				Iterable<Vertex> vertices = (Iterable<Vertex>)_document.getGraph().getChildren(_document.getGraphNode(groupVertex));
				for (Vertex vertex: vertices)
					{
					ElementId suc = vertex.getElementId();
					if (!_document.hasGroup(suc))
						_document.connect(startVertex, suc);
					}
				}

			/*
			 * Set titles and connections for all new 'finish' hub vertices.
			 */							
			for (ElementId groupVertex: finishVertexFromVertex.keySet())
				{
				ElementId finishVertex = finishVertexFromVertex.get(groupVertex);
				
				String finishVertexTitle = _document.getEntityTitle(groupVertex);
				if (finishVertexTitle != null)
					finishVertexTitle += " * FINISH";
				else
					finishVertexTitle = "FINISH";
				_document.setEntityTitle(finishVertexTitle, finishVertex);
					
				Iterable<Vertex> vertices = (Iterable<Vertex>)_document.getGraph().getChildren(_document.getGraphNode(groupVertex));
				// Each non-group child is linked into the finish hub, so the hub follows all of
				// them.
				for (Vertex vertex: vertices)
					{
					ElementId pred = vertex.getElementId();
					if (!_document.hasGroup(pred))
						_document.connect(pred, finishVertex);
					}
				}
			
			/*
			 * Add starting 'extra' vertices to groups.
			 */							
			for (ElementId groupVertex: startVertexFromVertex.keySet())
				_document.regroup(startVertexFromVertex.get(groupVertex), groupVertex);

			/*
			 * Add finishing 'extra' vertices to groups.
			 */							
			for (ElementId groupVertex: finishVertexFromVertex.keySet())
				_document.regroup(finishVertexFromVertex.get(groupVertex), groupVertex);

			/*
			 * Mark 'extra' vertices as belonging to the 'start' hub vertex here.
			 */							
			if (!startVertexFromVertex.isEmpty())
				{
				// Hubs are moved into their groups only after their titles and arcs are set, then
				// tagged under groupTaskKey with "start" here and "finish" below so they can be
				// told apart from task vertices.
				vertex_set = new HashSet<ElementId>();
				for (ElementId groupVertex: startVertexFromVertex.keySet())
					{
					ElementId start_vertex = startVertexFromVertex.get(groupVertex);
					vertex_set.add(start_vertex);
					}
				_document.setEntityAttribute(vertex_set, groupTaskKey, (Object)"start");
				}

			/*
			 * Mark 'extra' vertices as belonging to the 'finish' hub vertex here.
			 */							
			if (!finishVertexFromVertex.isEmpty())
				{
				vertex_set = new HashSet<ElementId>();
				for (ElementId groupVertex: finishVertexFromVertex.keySet())
					{
					ElementId finishVertex = finishVertexFromVertex.get(groupVertex);
					vertex_set.add(finishVertex);
					}
				_document.setEntityAttribute(vertex_set, groupTaskKey, (Object)"finish");
				}
			
			/*
			 * Finished.
			 */							
			_document.clearSelection();
			success = true;
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		finally
			{
			// Runs on success and failure alike, closing the compound edit under the localized
			// import label and releasing the display lock taken at the start.
			_document.layoutIfNeeded();
			_document.endCompoundEdit(FLRes.INSTANCE.getString("fl.import.ms.project"));
			_document.unlockDisplay(false);
			}
		
		return success;
		}
	
	/**
	 * Creates an entity as task vertices are created, but with zero effort and, when the PM domain
	 * is loaded, the class used for zero-effort tasks. Returns the first selected element with a
	 * graph node, or null when there is none, and it clears the selection, so callers must not
	 * rely on a prior selection.
	 */
	private ElementId createHubVertex(boolean usePMDomain) throws NoSuchAttributeException
		{
		_document.clearSelection();
		_document.addDefaultEntityOptions(false, true);
		Set<ElementId> selected_nodes = (Set<ElementId>)_document.getSelection();
		for (ElementId vertex: selected_nodes)
			{
			if (_document.hasNodeFor(vertex))
				{
				HashSet<ElementId> selected_vertices = new HashSet<ElementId>();
				selected_vertices.add(vertex);
				
				_document.setEffort(vertex, new FLTimeInterval(0));

				if (usePMDomain)
					{
					EntityClass entityClass = _document.getDomainManager().getEntityClass(UUID.fromString("46f07b2d-c1a8-493a-92af-357783e700f8"));
					if (entityClass != null)
						_document.applyEntityClass(selected_vertices, false, entityClass);
					}
				
				return vertex;
				}
			}
		
		return null;
		}
	
	
	/**
	 * Counts all descendants recursively, not only direct children: a task with two children, one
	 * of which has three children, yields 5.
	 */
	private int countChildTasks(Task group)
		{
		int count = 0;
		List<Task> children = group.getChildTasks();
		for (Task child: children)
			count += 1 + countChildTasks(child);
		return count;
		}
	
	/**
	 * Null or empty names leave the title unchanged; pilcrow characters become line breaks, so
	 * "A¶B" becomes a two-line title.
	 */
	private void applyTaskName(Task taskDefinition, ElementId vertex)
		{
		String name = taskDefinition.getName();
		if (name != null && name.length() > 0)
			{
			name = name.replace("\u00b6", "\n");
			_document.setEntityTitle(name, vertex);
			}
		}
	
	/**
	 * Text field 3 holds semicolon-separated name=value pairs, e.g.
	 * "cost=12;rate=0.5;ok=true;tag=x=y" gives 12 as Integer, 0.5 as Double, true as Boolean and
	 * "x=y" as String, because the split keeps everything after the first '='.
	 */
	private void applyTaskProperties(Task taskDefinition, ElementId vertex)
		{
		String s = taskDefinition.getText(3);
		if (s != null && s.length() > 0)
			{
			HashMap<String, Object> properties = new HashMap<String, Object>();
			String pdaStrings[] = s.split(";");
			for (String pdaString: pdaStrings)
				{
				// Pieces without '=' are ignored, and the "entityid" key is always dropped.
				if (pdaString.indexOf("=") != -1)
					{
					String p[] = pdaString.split("=", 2);
							
					if (p[0].equals("entityid"))
						continue;
					
					Object value;
					s = p[1];
					// Only exact "true" or "false" become Booleans; "True" fails both number
					// parses and stays a String.
					if (s.equals("true") || s.equals("false"))
						value = Boolean.valueOf(s);
					else
						{
						try
							{
							value = Integer.valueOf(s);
							}
						catch (NumberFormatException e1)
							{
							try
								{
								value = Double.valueOf(s);
								}
							catch (NumberFormatException e2)
								{
								value = s;
								}
							}
						}
					
					// Every key gets the user prefix before storage, and a repeated key keeps its
					// last value.
					properties.put(DecisionGraphOperatorFamily.addUserPrefix(p[0]), value);
					}
				}
	
			// All parsed attributes go to the vertex in one call; nothing is set when no pair
			// parsed.
			if (!properties.isEmpty())
				{
				HashSet<ElementId> selected_vertices = new HashSet<ElementId>();
				selected_vertices.add(vertex);
				_document.setEntityAttributes(selected_vertices, properties);
				}
			}
		}
	
	/**
	 * Converts an MPXJ calendar: the default one gets the localized standard name and ID 1, others
	 * keep their own name (or "Unnamed") with a fresh graph ID. When scheduleStartTime is given,
	 * its slot receives the earliest working-range start across all seven days unless it already
	 * holds an earlier time.
	 */
	private Workweek buildWorkweek(ProjectCalendar calendarDefinition, boolean isDefault, FLTimeInterval[] scheduleStartTime)
		{
		Workweek localCalendar = new Workweek();
		if (isDefault)
			{
			localCalendar.setName(FLRes.INSTANCE.getString("fl.standard"));
			localCalendar.setCalendarID(1);
			}
		else
			{
			String calName = calendarDefinition.getName();
			if (calName == null)
				calName = "Unnamed";
			localCalendar.setName(calName);
			localCalendar.setCalendarID(_document.getGraph().nextCalendarId());
			}
		
		// Indexes run from Sunday = 0 to Saturday = 6; each day is resolved through the parent
		// chain.
		localCalendar.setWorkday(0, isWorkingDay(calendarDefinition, Day.SUNDAY));
		localCalendar.setWorkday(1, isWorkingDay(calendarDefinition, Day.MONDAY));
		localCalendar.setWorkday(2, isWorkingDay(calendarDefinition, Day.TUESDAY));
		localCalendar.setWorkday(3, isWorkingDay(calendarDefinition, Day.WEDNESDAY));
		localCalendar.setWorkday(4, isWorkingDay(calendarDefinition, Day.THURSDAY));
		localCalendar.setWorkday(5, isWorkingDay(calendarDefinition, Day.FRIDAY));
		localCalendar.setWorkday(6, isWorkingDay(calendarDefinition, Day.SATURDAY));
		
		// Longest working day, in seconds.
		int hoursPerDay = 0;
		// Shared by every countWorkingSeconds call so the earliest range start of the week
		// accumulates in it; null turns that tracking off.
		Date startTime[] = null;
		if (scheduleStartTime != null)
			startTime = new Date[1];
		
		int s = countWorkingSeconds(calendarDefinition, Day.SUNDAY, startTime);
		if (s > 0)	hoursPerDay = s;
		s = countWorkingSeconds(calendarDefinition, Day.MONDAY, startTime);
		if (s > hoursPerDay)	hoursPerDay = s;
		s = countWorkingSeconds(calendarDefinition, Day.TUESDAY, startTime);
		if (s > hoursPerDay)	hoursPerDay = s;
		s = countWorkingSeconds(calendarDefinition, Day.WEDNESDAY, startTime);
		if (s > hoursPerDay)	hoursPerDay = s;
		s = countWorkingSeconds(calendarDefinition, Day.THURSDAY, startTime);
		if (s > hoursPerDay)	hoursPerDay = s;
		s = countWorkingSeconds(calendarDefinition, Day.FRIDAY, startTime);
		if (s > hoursPerDay)	hoursPerDay = s;
		s = countWorkingSeconds(calendarDefinition, Day.SATURDAY, startTime);
		if (s > hoursPerDay)	hoursPerDay = s;
		
		if (startTime != null && startTime[0] != null)
			{
			FLTimeInterval flStartTime = new FLTimeInterval(startTime[0]);
			if (scheduleStartTime[0] == null || flStartTime.isBefore(scheduleStartTime[0]))
				scheduleStartTime[0] = flStartTime;
			}
		
		// Falls back to the calendar's minutes per day in seconds, e.g. 480 gives 28800; the
		// division below turns seconds into hours, so 25200 seconds from 9:00-12:00 plus
		// 13:00-17:00 becomes 7.0.
		if (hoursPerDay == 0)
			hoursPerDay = (int)(calendarDefinition.getMinutesPerDay() * 60);
		
		if (hoursPerDay > 0)	localCalendar.setHoursPerDay(hoursPerDay / 3600.0);
		
		List<ProjectCalendarException> calendarExceptions = calendarDefinition.getCalendarExceptions();
		// Only non-working exceptions become events spanning the exception's from and to dates;
		// working exceptions are dropped.
		for (ProjectCalendarException calendarException: calendarExceptions)
			{
			boolean isWorking = calendarException.getWorking();
			if (!isWorking)
				{
				Date startDate = calendarException.getFromDate();
				Date endDate = calendarException.getToDate();
				
				CalendarEvent localCalendarEvent = new CalendarEvent();
				FLDate fromDate = new FLDate(startDate);
				localCalendarEvent.setStartDate(fromDate);
				FLDate toDate = new FLDate(endDate);
				localCalendarEvent.setEndsValue(toDate);
				localCalendar.addEvent(localCalendarEvent);
				}
			}
		
		return localCalendar;
		}
	
	/**
	 * Walks up the parent chain until a calendar marks the day working or non-working; any other
	 * day type defers to the parent, and a chain with no answer counts as non-working.
	 */
	private static boolean isWorkingDay(ProjectCalendar calendarDefinition, Day day)
		{
		while (calendarDefinition != null)
			{
			DayType dayType = calendarDefinition.getWorkingDay(day);
			
            if (dayType == DayType.WORKING)
            	return true;

            if (dayType == DayType.NON_WORKING)
            	return false;

            calendarDefinition = calendarDefinition.getParent();
            }

		return false;
		}
	
	/**
	 * Takes the hours of the first calendar in the parent chain that defines any for the day and
	 * sums its ranges in whole seconds. A defined but empty set returns 0 without consulting the
	 * parent, and each range start also replaces startTime[0] when it is earlier.
	 */
	private static int countWorkingSeconds(ProjectCalendar calendarDefinition, Day day, Date startTime[])
		{
		while (calendarDefinition != null)
			{
			ProjectCalendarHours hours = calendarDefinition.getCalendarHours(day);
			if (hours != null)
				{
				int totalSeconds = 0;
				
				Iterator<DateRange> calendarHours = hours.iterator();
				while (calendarHours.hasNext())
					{
					DateRange range = calendarHours.next();
					Date rangeStart = range.getStart();
					Date rangeEnd = range.getEnd();
					if (startTime != null && (startTime[0] == null || rangeStart.compareTo(startTime[0]) < 0))
						startTime[0] = rangeStart;
					totalSeconds += (int)((rangeEnd.getTime() - rangeStart.getTime()) / 1000.0);
					}

				return totalSeconds;
				}
			
			calendarDefinition = calendarDefinition.getParent();
			}
		
		return 0;
		}
	
	/**
	 * Document edited by every step of transform and by the helpers.
	 */
	private FLDocument _document;
	private PreferenceStore _settings;
   /**
    * Attribute key under which hub vertices are tagged "start" or "finish".
    */
   public static final String groupTaskKey = DecisionGraphOperatorFamily.addUserPrefix("ProjectGroupTask");
	}

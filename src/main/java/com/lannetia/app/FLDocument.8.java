package com.lannetia.app;

import com.lorrerel.Key;
import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;
import com.lorrerel.app.AbstractDocument;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphLookupException;
import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.Vertex;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.app.project.ProjectObjectList;
import com.lannetia.app.project.ProjectObjectList.SetElementEdit;
import com.lannetia.app.project.Resource;
import com.lannetia.app.project.ResourceAssignment;
import com.lannetia.app.project.ScheduleBasis;
import com.lannetia.app.project.Workweek;
import com.lannetia.decisiongraph.DecisionGraph;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import javax.swing.undo.UndoableEdit;

/**
 * A document built around a DecisionGraph. Most setters follow one order: commit editing, build a
 * DocumentUndoableEdit, apply graph changes into it, recalculate, end and post it, refresh, then
 * fire its event.
 */
public class FLDocument extends AbstractDocument {
    DecisionGraph graph;
    private boolean projectManagementVisible;
    ResourceBundle bndl = FLRes.INSTANCE.bundle;

    /**
     * Date and time are recorded as separate sub-edits of one undo step, each only when it
     * differs. Nothing is posted when neither changes.
     */
    public final void setProjectEnd(FLDate endDate, FLTimeInterval endTime) {
        FLDate oldDate = (FLDate) this.getProjectEndDate();
        FLTimeInterval oldTime = (FLTimeInterval) this.getProjectEndTime();
        this.commitEditing();
        if (!MiscUtils.safeEquals(oldDate, endDate) || !MiscUtils.safeEquals(oldTime, endTime)) {
            DocumentUndoableEdit edit = new DocumentUndoableEdit(this, this.bndl.getString("fl.command.set.project.end.date"));
            if (!MiscUtils.safeEquals(oldDate, endDate)) {
                edit.addEdit(new GraphPropertyUndoableEdit(this, oldDate, endDate, "projectenddate", "fl.command.set.project.end.date", true));
            }
            if (!MiscUtils.safeEquals(oldTime, endTime)) {
                edit.addEdit(new GraphPropertyUndoableEdit(this, oldTime, endTime, "projectendtime", "fl.command.set.project.end.date", true));
            }
            // With an end date the schedule is recalculated; clearing the date resets the schedule
            // instead.
            if (endDate != null) {
                this.graph.recalculate(edit);
            } else {
                this.resetSchedule(edit, true);
            }

            edit.end();
            edit.setEventName("PROJECT_MANAGEMENT_CHANGED");
            this.postEdit(edit);
            // Views refresh after the edit is posted and before its event fires.
            this.refreshProjectManagement(true);
            edit.fireEvent();
        }
    }

    public final ScheduleBasis getScheduleBasis() {
        return this.graph.getScheduleBasis();
    }

    public final void setScheduleBasis(ScheduleBasis basis) {
        ScheduleBasis oldBasis = this.graph.getScheduleBasis();
        // Compared by reference, so an equal but distinct instance counts as a change. Neither
        // basis may be null, since both are stored by their code.
        if (basis != oldBasis) {
            this.commitEditing();
            DocumentUndoableEdit edit;
            (edit = new DocumentUndoableEdit(this, this.bndl.getString("fl.command.set.schedule.basis"))).addEdit(new GraphPropertyUndoableEdit(this, oldBasis.getCode(), basis.getCode(), "schedulebasis", "fl.command.set.schedule.basis", true));
            this.graph.recalculate(edit);
            edit.end();
            edit.setEventName("PROJECT_MANAGEMENT_CHANGED");
            this.postEdit(edit);
            this.refreshProjectManagement(true);
            edit.fireEvent();
        }
    }

    public final ProjectObjectList getCalendars() {
        return this.graph.getCalendars();
    }

    public final void setCalendars(ProjectObjectList calendars, Map calidRemap) {
        String title = MessageFormat.format(this.bndl.getString("fl.command.set.0"), this.bndl.getString("fl.edit.calendars"));
        DocumentUndoableEdit edit = new DocumentUndoableEdit(this, title);
        boolean changed = false;
        ProjectObjectList current = this.graph.getCalendars();
        Vector removed = new Vector<>();

        // Calendars missing from the new list are removed.
        for (Workweek existing : (Vector<Workweek>) current.getNonNullItems()) {
            boolean found = false;
            for (Workweek candidate : (Vector<Workweek>) calendars.getNonNullItems()) {
                // Calendars are matched by calendar ID, not by equality.
                if (existing.getCalendarID() == candidate.getCalendarID()) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                removed.add(existing);
                changed = true;
            }
        }

        if (removed.size() > 0) {
            for (Workweek workweek : (Vector<Workweek>) removed) {
                this.graph.removeCalendar(workweek, edit);
            }

            // Re-read after the removals so the comparisons below see the list without the removed
            // calendars.
            current = this.graph.getCalendars();
        }

        for (Workweek workweek : (Vector<Workweek>) calendars.getNonNullItems()) {
            Workweek existing;
            // Only calendars that are new or differ from the stored one are written.
            if (MiscUtils.safeNotEquals(existing = (Workweek) current.get(workweek.getCalendarID()), workweek)) {
                this.graph.putCalendar(workweek, edit);
                changed = true;
            }
        }

        ProjectObjectList resources;
        if (calidRemap != null && (resources = this.graph.getResources()) != null) {
            // Keys and values of calidRemap are Integer calendar IDs.
            for (Integer oldId : (Set<Integer>) calidRemap.keySet()) {
                Integer newId = (Integer) calidRemap.get(oldId);
                for (Resource resource : (Vector<Resource>) resources.getNonNullItems()) {
                    if (resource.getCalendarID() == oldId.intValue()) {
                        Resource updated;
                        (updated = new Resource(resource)).setCalendarID(newId);
                        this.graph.putResource(updated, edit);
                        changed = true;
                        break;
                    }
                }
            }
        }

        if (changed) {
            this.graph.recalculate(edit);
        }

        edit.end();
        edit.setEventName("PROJECT_MANAGEMENT_CHANGED");
        this.postEdit(edit);
        if (changed) {
            this.refreshProjectManagement(true);
        }

        edit.fireEvent();
    }

    public final Object getDefaultWorkweek() {
        return this.graph.getDefaultWorkweek();
    }

    public final void setDefaultWorkweek(Workweek workweek) {
        Workweek previous = (Workweek) this.graph.getDefaultWorkweek();
        String title = this.bndl.getString("fl.command.set.workweek");
        UndoableEdit lastEdit;
        Vector edits;
        SetElementEdit elementEdit;
        // A new workweek edit for the same calendar replaces the last one instead of stacking up.
        if ((lastEdit = this.getUndoManager().lastUndoableEdit()) instanceof DocumentUndoableEdit
                && ((DocumentUndoableEdit) lastEdit).getCommandTitle().equals(title)
                && (edits = ((DocumentUndoableEdit) lastEdit).getEdits()).elementAt(0) instanceof SetElementEdit
                && (elementEdit = (SetElementEdit) edits.elementAt(0)).getValueClass().equals(Workweek.class)) {
            if (MiscUtils.safeEquals(elementEdit.getNewValue(), workweek)) {
                return;
            }

            // Same calendar: undo the earlier edit and use its old value as the baseline. A whole
            // series of changes then forms one undo step, whose old value is the workweek from
            // before the series.
            if (((Workweek) elementEdit.getNewValue()).getCalendarID() == workweek.getCalendarID()) {
                previous = (Workweek) elementEdit.getOldValue();
                FLApplication application;
                (application = FLApplication.getInstance()).getUndoActions().undo();
                // The series has come back to where it started, so nothing is posted. The redo
                // entry left by the undo is dropped so it cannot be redone.
                if (MiscUtils.safeEquals(previous, workweek)) {
                    this.getUndoManager().discardRedoableEdits();
                    return;
                }
            }
        }

        this.commitEditing();
        if (MiscUtils.safeNotEquals(previous, workweek)) {
            DocumentUndoableEdit edit = new DocumentUndoableEdit(this, title);
            int seconds = 0;
            FLTimeInterval endTime;
            if ((endTime = (FLTimeInterval) this.getProjectEndTime()) != null) {
                Workweek current;
                double hours = (current = (Workweek) this.graph.getDefaultWorkweek()) != null ? current.getHoursPerDay() : 8.0;
                // Shift the project end time by the change in working hours, unless it ends at the end of the day.
                if (endTime.totalSeconds() != (int) Math.floor(hours * 3600.0)) {
                    double newHours = workweek != null ? workweek.getHoursPerDay() : 8.0;
                    // The result is clamped to the range from 0 to the new day length in seconds.
                    if ((seconds = (int) Math.floor((newHours - hours) * 3600.0 + endTime.totalSeconds())) < 0) {
                        seconds = 0;
                    }

                    if (seconds > (int) Math.floor(workweek.getHoursPerDay() * 3600.0)) {
                        seconds = (int) Math.floor(workweek.getHoursPerDay() * 3600.0);
                    }
                }
            }

            this.graph.setDefaultWorkweek(workweek, edit);
            // Zero is not written, so a result clamped to 0 leaves the stored end time unchanged.
            if (seconds > 0) {
                this.graph.setProjectEndTime(new FLTimeInterval(seconds), edit);
            }

            edit.setEventName("PROJECT_MANAGEMENT_CHANGED");
            this.graph.recalculate(edit);
            edit.end();
            this.postEdit(edit);
            this.refreshProjectManagement(true);
            edit.fireEvent();
        }
    }

    /**
     * Vertices and edges are editable, but only vertices are selectable or movable.
     */
    public final boolean isEditable(ElementId eid) {
        if (!this.isVertex((Key) eid) && !this.isEdge((Key) eid)) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean isSelectable(ElementId eid) {
        return this.isVertex((Key) eid);
    }

    public final boolean isMovable(ElementId eid) {
        return this.isVertex((Key) eid);
    }

    /**
     * True only for a vertex while a schedule view exists. Any duration that is not an
     * FLTimeInterval, null included, counts as having a duration; only a zero interval does not.
     */
    public final boolean hasDuration(ElementId eid) {
        boolean result = false;
        Vertex vertex;
        if (this.getScheduleView() != null && (vertex = this.getVertex((Key) eid)) != null) {
            Object duration;
            result = !((duration = this.getDuration(eid)) instanceof FLTimeInterval) || ((FLTimeInterval) duration).totalSeconds() != 0;
        }

        return result;
    }

    public final Object getCompletion(ElementId eid) {
        return this.graph.getCompletion(this.getNode((Key) eid));
    }

    /**
     * Not undoable: no edit is passed, and it recalculates and refreshes the views directly. A
     * null stored completion counts as 0, and a value nearly equal to it is ignored.
     */
    public final void setCompletionWithoutUndo(ElementId eid, Double completionPercent) throws GraphLookupException {
        this.graph.prepareUpdate();
        Double current;
        if ((current = (Double) this.getCompletion(eid)) == null) {
            current = 0.0;
        }

        if (!MathUtil.isNearlyEqual(completionPercent.doubleValue(), current.doubleValue())) {
            this.graph.setCompletion(this.getVertex((Key) eid), completionPercent, null);
            this.graph.recalculate((UndoableEdit) null);
            this.refreshViews();
        }
    }

    /**
     * completionPercent must not be null. This is the undoable form, with a
     * ProjectManagementRunnable attached to the edit.
     */
    public final void setCompletion(ElementId eid, Double completionPercent) {
        Double current;
        if ((current = (Double) this.getCompletion(eid)) == null) {
            current = 0.0;
        }

        if (!MathUtil.isNearlyEqual(completionPercent.doubleValue(), current.doubleValue())) {
            this.commitEditing();
            String title = MessageFormat.format(this.bndl.getString("fl.command.set.0"), this.bndl.getString("fl.edit.completion"));
            DocumentUndoableEdit edit;
            (edit = new DocumentUndoableEdit(this, title)).addAction(new ProjectManagementRunnable(this));
            this.graph.setCompletion(this.graph.getVertex(eid), completionPercent, edit);
            edit.end();
            this.postEdit(edit);
            this.refreshProjectManagement(true);
        }
    }

    /**
     * throwIfMissing is false, so setCompletions never raises its own missing-attribute exception
     * here.
     */
    public final void setCompletionOfSelection(Double completionPercent) {
        try {
            this.setCompletions(this.getSelection(), false, completionPercent);
        } catch (NoSuchAttributeException e) {
        }
    }

    /**
     * Every element is checked before any is changed, so a thrown exception leaves the graph
     * untouched. Elements without a duration are skipped unless throwIfMissing is set.
     */
    public final void setCompletions(Set eids, boolean throwIfMissing, Double completion) throws NoSuchAttributeException {
        if (eids != null) {
            Set changed = new HashSet<>();
            for (ElementId eid : (Set<ElementId>) eids) {
                if (this.hasDuration(eid)) {
                    Double current;
                    if ((current = (Double) this.getCompletion(eid)) == null) {
                        current = 0.0;
                    }

                    if (!MathUtil.isNearlyEqual(completion.doubleValue(), current.doubleValue())) {
                        changed.add(eid);
                    }
                    continue;
                }
                if (throwIfMissing) {
                    throw new NoSuchAttributeException("completion");
                }
            }

            if (changed.size() > 0) {
                this.commitEditing();
                String title = MessageFormat.format(this.bndl.getString("fl.command.set.0"), this.bndl.getString("fl.edit.completion"));
                DocumentUndoableEdit edit;
                (edit = new DocumentUndoableEdit(this, title)).setEventName("PROJECT_MANAGEMENT_CHANGED");
                Iterator iterator = changed.iterator();
                while (iterator.hasNext()) {
                    this.graph.setCompletion(this.graph.getVertex((ElementId) iterator.next()), completion, edit);
                }

                this.graph.recalculate(edit);
                edit.end();
                this.postEdit(edit);
                this.refreshProjectManagement(true);
            }
        }
    }

    public final ProjectObjectList getResources() {
        return this.graph.getResources();
    }

    public final void setResources(ProjectObjectList resources, Map resourceIdMap) {
        String title = MessageFormat.format(this.bndl.getString("fl.command.set.0"), this.bndl.getString("fl.edit.resources"));
        DocumentUndoableEdit edit = new DocumentUndoableEdit(this, title);
        boolean changed = false;
        ProjectObjectList current;
        // Old values and old utilization are read from this clone below, after the graph's
        // resources have already been changed.
        if ((current = this.getResources()) != null) {
            current = (ProjectObjectList) current.clone();
        }

        // Resources missing from the new list are removed.
        if (current != null) {
            for (Resource resource : (Vector<Resource>) current.getNonNullItems()) {
                boolean found = false;
                if (resources != null) {
                    for (Resource candidate : (Vector<Resource>) resources.getNonNullItems()) {
                        if (resource.getResourceID() == candidate.getResourceID()) {
                            found = true;
                            break;
                        }
                    }
                }

                if (!found) {
                    this.graph.removeResource(resource, edit);
                }
            }
        }

        if (resources != null) {
            for (Resource resource : (Vector<Resource>) resources.getNonNullItems()) {
                Resource existing = null;
                if (current != null) {
                    existing = (Resource) current.get(resource.getResourceID());
                }

                if (MiscUtils.safeNotEquals(existing, resource)) {
                    this.graph.putResource(resource, edit);
                    if (!changed) {
                        this.commitEditing();
                    }

                    changed = true;
                }
            }
        }

        for (Vertex vertex : (Iterable<Vertex>) this.graph.getVertices()) {
            int[] rids;
            // Old utilization uses the ids before remapping and the clone. New utilization uses
            // the remapped ids and the new list.
            double oldUtilization = computeUtilization(rids = this.getResourceIds(vertex.getElementId()), current);
            if (resourceIdMap != null && rids != null) {
                boolean remapped = false;
                // Ids are remapped in place in the array; any id equal to a map key takes the
                // mapped value.
                for (int index = 0; index < rids.length; index++) {
                    int rid = rids[index];
                    for (Integer oldId : (Set<Integer>) resourceIdMap.keySet()) {
                        if (rid == oldId.intValue()) {
                            rids[index] = (Integer) resourceIdMap.get(oldId);
                            remapped = true;
                        }
                    }
                }

                if (remapped) {
                    String ridString = Resource.ridsToString(rids);
                    // An empty id string is stored as null, which clears the assignment.
                    this.graph.setResourceIds(vertex, ridString.length() > 0 ? ridString : null, edit);
                    if (!changed) {
                        this.commitEditing();
                    }

                    changed = true;
                }
            }

            double newUtilization = computeUtilization(rids, resources);
            if (oldUtilization != newUtilization) {
                ElementId eid = vertex.getElementId();
                Object assignment = this.getAssignmentType(eid);
                Object duration;
                // Fixed-duration tasks scale their duration with the change in utilization.
                if (oldUtilization > 0.0 && newUtilization > 0.0 && assignment != null && assignment.equals(ResourceAssignment.ASSIGN_FIXED_DURATION)
                        && (duration = this.getDuration(eid)) != null) {
                    FLTimeInterval interval = (FLTimeInterval) duration;
                    int seconds = (int) Math.round(newUtilization / oldUtilization * interval.totalSeconds());
                    this.graph.setDuration(this.getNode((Key) eid), new FLTimeInterval(seconds), edit);
                }
            }
        }

        if (changed) {
            this.graph.recalculate(edit);
        }

        edit.end();
        edit.setEventName("PROJECT_MANAGEMENT_CHANGED");
        this.postEdit(edit);
        if (changed) {
            this.refreshProjectManagement(true);
        }

        edit.fireEvent();
    }

    /**
     * Returns null for a non-vertex or when the resource attribute is not a string.
     */
    public final int[] getResourceIds(ElementId eid) {
        int[] rids = null;
        if (this.isVertex((Key) eid)) {
            Object value;
            if ((value = this.graph.getAttribute(this.getNode((Key) eid), "resource")) instanceof String) {
                rids = Resource.stringToRids((String) value);
            }
        }

        return rids;
    }

    /**
     * The array has one slot per id, and ids with no matching resource leave null slots at its
     * end. Returns null for a non-vertex, a missing attribute or no resource list.
     */
    public final Resource[] getAssignedResources(ElementId eid) {
        Resource[] assigned = null;
        if (this.isVertex((Key) eid)) {
            Object value;
            int[] rids;
            if ((value = this.graph.getAttribute(this.getNode((Key) eid), "resource")) instanceof String && (rids = Resource.stringToRids((String) value)) != null) {
                ProjectObjectList resources;
                if ((resources = this.graph.getResources()) != null) {
                    assigned = new Resource[rids.length];
                    int count = 0;
                    for (int rid : rids) {
                        for (Resource resource : (Vector<Resource>) resources.getNonNullItems()) {
                            if (rid == resource.getResourceID()) {
                                assigned[count++] = resource;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return assigned;
    }

    /**
     * For fixed-duration tasks, scales the duration by new over old total utilization of the
     * assigned resources. For example, old 1.0 and new 1.5 turn 28800 s into 43200 s. An old total
     * of 0 is treated as 1.0, as in computeUtilization.
     */
    private void adjustFixedDuration(ElementId eid, double newUtilization, DocumentUndoableEdit editList) {
        Object assignment = this.getAssignmentType(eid);
        if (newUtilization > 0.0 && assignment != null && assignment.equals(ResourceAssignment.ASSIGN_FIXED_DURATION)) {
            Object duration;
            if ((duration = this.getDuration(eid)) == null) {
                return;
            }

            FLTimeInterval interval = (FLTimeInterval) duration;
            double oldUtilization = 0.0;
            Resource[] assigned;
            if ((assigned = this.getAssignedResources(eid)) != null) {
                for (int index = 0; index < assigned.length; index++) {
                    oldUtilization += assigned[index].getUtilization();
                }
            }

            if (oldUtilization == 0.0) {
                oldUtilization = 1.0;
            }

            int seconds = (int) Math.round(newUtilization / oldUtilization * interval.totalSeconds());
            this.graph.setDuration(this.getNode((Key) eid), new FLTimeInterval(seconds), editList);
        }
    }

    private double sumUtilization(int[] rids) {
        return computeUtilization(rids, this.getResources());
    }

    /**
     * Sums the utilization of the ids present in resources; unknown ids add nothing. A total of 0
     * (null, empty or no match) yields 1.0, so the result can be used as a divisor. Ids at 0.5 and
     * 1.0 give 1.5.
     */
    private static double computeUtilization(int[] rids, ProjectObjectList resources) {
        double total = 0.0;
        if (rids != null && resources != null) {
            for (int index = 0; index < rids.length; index++) {
                Resource resource;
                if ((resource = (Resource) resources.get(rids[index])) != null) {
                    total += resource.getUtilization();
                }
            }
        }

        if (total != 0.0) {
            return total;
        }
        return 1.0;
    }

    public final void setResourcesOfSelection(int[] rids) {
        try {
            this.setResourceIds(this.getSelection(), false, rids);
        } catch (NoSuchAttributeException e) {
        }
    }

    public final void setResourceIds(Set eids, boolean throwIfMissing, int[] rids) throws NoSuchAttributeException {
        if (eids != null) {
            Set changed = new HashSet<>();
            // Computed once against the current resources and applied to every changed element.
            double newUtilization = this.sumUtilization(rids);
            for (ElementId eid : (Set<ElementId>) eids) {
                if (this.isVertex((Key) eid)) {
                    int[] current = this.getResourceIds(eid);
                    // Null and non-null differ. Two arrays differ unless they match element by
                    // element in the same order, so [1,2] and [2,1] count as a change.
                    if (current != null && rids != null ? !Arrays.equals(current, rids) : current != null || rids != null) {
                        changed.add(eid);
                    }
                    continue;
                }
                if (throwIfMissing) {
                    throw new NoSuchAttributeException("resource");
                }
            }

            if (changed.size() > 0) {
                this.commitEditing();
                String title = MessageFormat.format(this.bndl.getString("fl.command.set.0"), this.bndl.getString("fl.edit.resource"));
                DocumentUndoableEdit edit;
                (edit = new DocumentUndoableEdit(this, title)).setEventName("PROJECT_MANAGEMENT_CHANGED");
                // Null rids clears the resource attribute.
                String ridString = rids != null ? Resource.ridsToString(rids) : null;
                for (ElementId eid : (Set<ElementId>) changed) {
                    // This must run before the ids are replaced, because adjustFixedDuration reads
                    // the currently assigned resources as the old utilization.
                    this.adjustFixedDuration(eid, newUtilization, edit);
                    this.graph.setResourceIds(this.graph.getVertex(eid), ridString, edit);
                }

                this.graph.recalculate(edit);
                edit.end();
                this.postEdit(edit);
                this.refreshProjectManagement(true);
                edit.fireEvent();
            }
        }
    }

    public final Object getStartDate(ElementId eid) {
        return this.graph.getAttribute(this.getNode((Key) eid), "startdate");
    }

    public final Object getPreferStartDate(ElementId eid) {
        return this.graph.getAttribute(this.getNode((Key) eid), "preferstartdate");
    }

    public final void setStartDates(ElementId eid, FLDate newStartDate, FLDate newPreferStartDate) {
        if (!this.isVertex((Key) eid)) {
            return;
        }

        FLDate oldStartDate = (FLDate) this.getStartDate(eid);
        FLDate oldPreferStartDate = (FLDate) this.getPreferStartDate(eid);
        if (!MiscUtils.safeEquals(newStartDate, oldStartDate) || !MiscUtils.safeEquals(newPreferStartDate, oldPreferStartDate)) {
            GraphNode node = this.graph.getNode(eid);
            // Editing is committed, and project management refreshed, only while it is visible.
            boolean projectManagementVisible;
            if (projectManagementVisible = this.projectManagementVisible) {
                this.commitEditing();
            }

            HashSet selection;
            (selection = new HashSet<>()).add(eid);
            DocumentUndoableEdit edit = new DocumentUndoableEdit(this, this.bndl.getString("fl.command.set.start.date"), selection, selection, true);
            if (!MiscUtils.safeEquals(newStartDate, oldStartDate)) {
                edit.addEdit(new ElementDateEdit(this, eid, oldStartDate, newStartDate, false, false));
                // The graph is changed without an edit; undo comes from the ElementDateEdit
                // objects added above.
                this.graph.setStartDate(node, newStartDate, null);
            }

            if (!MiscUtils.safeEquals(newPreferStartDate, oldPreferStartDate)) {
                edit.addEdit(new ElementDateEdit(this, eid, oldPreferStartDate, newPreferStartDate, false, true));
                this.graph.setPreferStartDate(node, newPreferStartDate, null);
            }

            this.graph.recalculate(edit);
            edit.end();
            this.postEdit(edit);
            this.elementDatesChanged(eid);
            if (projectManagementVisible) {
                this.refreshProjectManagement(true);
            }
        }
    }

    public final Object getStartTime(ElementId eid) {
        return this.graph.getAttribute(this.getNode((Key) eid), "starttime");
    }

    public final Object getEndDate(ElementId eid) {
        return this.graph.getAttribute(this.getNode((Key) eid), "enddate");
    }

    public final Object getPreferEndDate(ElementId eid) {
        return this.graph.getAttribute(this.getNode((Key) eid), "preferenddate");
    }

    public final Object getEndTime(ElementId eid) {
        return this.graph.getAttribute(this.getNode((Key) eid), "endtime");
    }

    public final boolean setDatesOfSelection(FLDate date, FLDate preferDate, boolean setEndDate) {
        boolean result = false;

        try {
            result = this.setDates(this.getSelection(), false, date, preferDate, setEndDate);
        } catch (NoSuchAttributeException e) {
        }

        return result;
    }

    /**
     * Every element is checked before any is changed. The first conflict with the opposite
     * preferred date shows a warning and returns false, with nothing modified. Without a
     * preferDate no check is made. Every vertex counts as changed, even if its date is already
     * equal. Also returns true for null eids.
     */
    public final boolean setDates(Set eids, boolean throwIfMissing, FLDate date, FLDate preferDate, boolean setEndDate) throws NoSuchAttributeException {
        if (eids != null) {
            Set changed = new HashSet<>();
            for (ElementId eid : (Set<ElementId>) eids) {
                if (!this.isVertex((Key) eid)) {
                    if (throwIfMissing) {
                        throw new NoSuchAttributeException(setEndDate ? "endDate" : "startDate");
                    }
                    continue;
                }

                if (preferDate != null) {
                    FLDate preferStart;
                    // Setting the end date is refused if the preferred start is later than date.
                    // Setting the start date is refused if the preferred end is earlier than date.
                    if (setEndDate && (preferStart = (FLDate) this.getPreferStartDate(eid)) != null) {
                        if (preferStart.isLaterThanDate(date)) {
                            ((DocumentTab) this.getTab()).showWarning("fl.warning.start.date.later.than.end.date");
                            return false;
                        }
                    } else {
                        FLDate preferEnd;
                        if (!setEndDate && (preferEnd = (FLDate) this.getPreferEndDate(eid)) != null && preferEnd.isEarlierThanDate(date)) {
                            ((DocumentTab) this.getTab()).showWarning("fl.warning.start.date.later.than.end.date");
                            return false;
                        }
                    }
                }

                changed.add(eid);
            }

            if (changed.size() > 0) {
                this.commitEditing();
                String title = MessageFormat.format(this.bndl.getString("fl.command.set.0"), this.bndl.getString(setEndDate ? "fl.edit.end.date" : "fl.edit.start.date"));
                DocumentUndoableEdit edit;
                (edit = new DocumentUndoableEdit(this, title)).setEventName("PROJECT_MANAGEMENT_CHANGED");
                for (ElementId eid : (Set<ElementId>) changed) {
                    Vertex vertex = this.graph.getVertex(eid);
                    if (setEndDate) {
                        this.graph.setEndDate(vertex, date, edit);
                        this.graph.setPreferEndDate(vertex, preferDate, edit);
                    } else {
                        this.graph.setStartDate(vertex, date, edit);
                        this.graph.setPreferStartDate(vertex, preferDate, edit);
                    }
                }

                this.graph.recalculate(edit);
                edit.end();
                this.postEdit(edit);
                this.refreshProjectManagement(true);
                edit.fireEvent();
            }
        }

        return true;
    }
}

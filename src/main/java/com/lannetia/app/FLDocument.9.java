package com.lannetia.app;

import com.lorrerel.Key;
import com.lorrerel.MiscUtils;
import com.lorrerel.app.AppDocument;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.Exporter;
import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.Vertex;
import com.lannetia.app.print.PaperFormat;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.app.project.ResourceAssignment;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.entityclass.DomainManager;
import com.lannetia.logicgraph.entityclass.EntityClass;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.Bias;
import unnamed.DirtyFlags;
import unnamed.FontSpec2;
import unnamed.GraphNodeShape;
import unnamed.GraphNodeShape2;
import unnamed.InspectorBase;
import unnamed.Notification;
import unnamed.NotificationCenter;
import unnamed.Orientation;
import unnamed.Point2;
import unnamed.Rect2i;
import unnamed.SymbolManager;
import unnamed.TaskShape;
import unnamed.XmlUtils;

public class FLDocument extends AppDocument {
	public final boolean hasPreferDateError(ElementId entity) {
		assert hasNodeFor((Key) entity);

		Vertex vertex = (Vertex) getGraphElement((Key) entity);
		Object flag = graph.getAttribute(vertex, "transient:preferdateerror");

		// A missing or non-Boolean attribute counts as false.
		return flag instanceof Boolean && ((Boolean) flag).booleanValue();
	}

	public final Object getEffort(ElementId entity) {
		assert hasNodeFor((Key) entity);

		Vertex vertex = (Vertex) getGraphElement((Key) entity);
		Object effort = graph.getEffortTime((GraphNode) vertex);

		// With nothing stored, a class that has effort reports a zero interval. A class without
		// effort reports null, so callers can tell the two apart.
		if (effort == null) {
			EntityClass entityClass = graph.getEntityClassOf(vertex);
			if (entityClass.hasEffort()) {
				effort = new FLTimeInterval(0);
			}
		}

		return effort;
	}

	public final void setEffort(ElementId entity, Object effort) {
		if (!hasNodeFor((Key) entity)) return;

		// This compares against the value getEffort reports, including the zero it substitutes,
		// not only what is stored on the node.
		Object oldEffort = getEffort(entity);
		if (!MiscUtils.safeEquals(effort, oldEffort)) {
			GraphNode node = graph.getNode(entity);

			// The flag is read once before the edit, so the same value decides both the selection
			// cache and the relayout, even if the edit changes the view.
			boolean pmViewActiveBeforeEdit = projectManagementVisible;
			if (pmViewActiveBeforeEdit) cacheSelectionBeforeLayout();

			HashSet set = new HashSet();
			set.add(entity);

			DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.effort"), set, set, true);
			undoable.setEventName("PROJECT_MANAGEMENT_CHANGED");

			// graph.setEffort below gets no undoable, so this edit alone records the old and new
			// effort for undo.
			undoable.addEdit(new ElementValueEdit(this, entity, oldEffort, effort));

			// Steps run in this order: apply the change, attach graph edits, close and post the
			// undo step, relayout, then fire the event last so listeners see the finished state.
			graph.setEffort(node, effort, null);

			graph.postEdit(undoable);

			undoable.end();
			postUndoableEdit(undoable);

			// This also adds the entity to the selection.
			notifyProjectManagementChanged(entity);

			if (pmViewActiveBeforeEdit) requestLayoutKeepSelection(true);

			undoable.fireEvent();
		}
	}

	public final void setSelectionEffort(Object effortValue) {
		try {
			// With throwIfMissing false, the missing-entity check never throws.
			setEffortForEntities(getSelection(), false, effortValue);
		} catch (NoSuchAttributeException e) {}
	}

	/**
	 * Every id is checked before any change, so with throwIfMissing one missing node aborts the
	 * whole batch with no edits. Ids without nodes are otherwise skipped.
	 */
	public final void setEffortForEntities(Set entities, boolean throwIfMissing, Object effort) throws NoSuchAttributeException {
		if (entities == null) return;

		Set entitiesToUse = new HashSet();
		Iterator entities_it = entities.iterator();
		while (entities_it.hasNext()) {
			ElementId entity = (ElementId) entities_it.next();

			if (hasNodeFor((Key) entity)) {
				entitiesToUse.add(entity);
			} else if (throwIfMissing) {
				throw new NoSuchAttributeException("effort");
			}
		}

		// An empty or all-missing set posts no undo step and fires no event.
		if (entitiesToUse.size() > 0) {
			boolean pmViewActiveBeforeEdit = projectManagementVisible;
			if (pmViewActiveBeforeEdit) cacheSelectionBeforeLayout();

			String commandName = MessageFormat.format(bndl.getString("fl.command.set.0"), "Effort");
			DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, commandName);
			undoable.setEventName("PROJECT_MANAGEMENT_CHANGED");

			Iterator entities_it2 = entitiesToUse.iterator();
			while (entities_it2.hasNext()) {
				GraphNode node = graph.getNode((ElementId) entities_it2.next());
				// Here the graph records each node's change in the shared undoable, so the whole
				// batch undoes as one step.
				graph.setEffort(node, effort, undoable);
			}

			graph.postEdit(undoable);

			undoable.end();
			postUndoableEdit(undoable);

			if (pmViewActiveBeforeEdit) requestLayoutKeepSelection(true);

			undoable.fireEvent();
		}
	}

	public final Object getUtilization2(ElementId entity) {
		return graph.getAttribute(getGraphElement((Key) entity), "utilization");
	}

	public final Object getAssignment(ElementId entity) {
		assert hasNodeFor((Key) entity);

		// The assignment falls back from the stored value to the class default, then to fixed
		// effort. It is never null when the entity has a class.
		final Vertex vertex = (Vertex) getGraphElement((Key) entity);
		Object itemValue = graph.getAssignment((GraphNode) vertex);
		if (itemValue == null) {
			EntityClass entityClass = graph.getEntityClassOf(vertex);
			itemValue = entityClass.getDefaultAssignment();
			if (itemValue == null) {
				itemValue = ResourceAssignment.ASSIGN_FIXED_EFFORT;
			}
		}

		return itemValue;
	}

	public final void setSelectionAssignment(Object value) {
		setAssignmentForEntities(getSelection(), false, value);
	}

	public final void setAssignmentForEntities(Set entities, boolean throwIfMissing, Object string) {
		if (selection == null) return;

		Set entitiesToUse = new HashSet();
		Iterator entities_it = entities.iterator();
		while (entities_it.hasNext()) {
			ElementId entity = (ElementId) entities_it.next();

			if (hasNodeFor((Key) entity)) {
				entitiesToUse.add(entity);
			}
		}

		if (entitiesToUse.size() > 0) {
			cacheSelectionBeforeLayout();

			String commandName = MessageFormat.format(bndl.getString("fl.command.set.0"), "Effort");
			DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, commandName);
			undoable.setEventName("PROJECT_MANAGEMENT_CHANGED");

			Iterator entities_it2 = entitiesToUse.iterator();
			while (entities_it2.hasNext()) {
				GraphNode node = graph.getNode((ElementId) entities_it2.next());
				Object oldAssignment = graph.getAssignment(node);
				// Nodes whose assignment already equals the value are not written.
				if (MiscUtils.safeNotEquals(string, oldAssignment)) {
					// The value is expected to be a ResourceAssignment and is stored by its key. A
					// null value clears the attribute.
					graph.setAttribute(node, "assignment", string != null ? ((ResourceAssignment) string).getKey() : null, undoable);
				}
			}

			graph.postEdit(undoable);

			undoable.end();
			postUndoableEdit(undoable);

			requestLayoutKeepSelection(true);

			undoable.fireEvent();
		}
	}

	/**
	 * The notification is dispatched before the entity is added to the selection.
	 */
	public final void notifyProjectManagementChanged(ElementId entity) {
		NotificationCenter.getDefault().dispatch(new Notification("PROJECT_MANAGEMENT_CHANGED", this, entity));

		addToSelection((Key) entity);
	}

	public final boolean isChartClassVisible() {
		return chartClassVisible;
	}

	public final void setChartClassVisible(boolean flag) {
		// The selection is cached even when the flag is unchanged. The four other column setters
		// below follow the same pattern.
		cacheSelectionBeforeLayout();

		if (flag != chartClassVisible) {
			String commandName = flag ? bndl.getString("fl.command.show.class") : bndl.getString("fl.command.hide.class");
			DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, commandName);
			// The field is passed by name; keep this string equal to the field's name.
			undoable.addEdit(new FieldChangeUndoableEdit(this, "chartClassVisible", flag));
			undoable.markNeedsRefresh();
			undoable.end();
			undoable.setEventName("CHART_COLUMNS_CHANGED");
			postUndoableEdit(undoable);

			requestLayoutKeepSelection(true);
			undoable.fireEvent();
		}
	}

	public final boolean isChartStartDateVisible() {
		return chartStartDateVisible;
	}

	public final void setChartStartDateVisible(boolean flag) {
		cacheSelectionBeforeLayout();

		if (flag != chartStartDateVisible) {
			String commandName = flag ? bndl.getString("fl.command.show.start.date") : bndl.getString("fl.command.hide.start.date");
			DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, commandName);
			undoable.addEdit(new FieldChangeUndoableEdit(this, "chartStartDateVisible", flag));
			undoable.markNeedsRefresh();
			undoable.end();
			undoable.setEventName("CHART_COLUMNS_CHANGED");
			postUndoableEdit(undoable);

			requestLayoutKeepSelection(true);
			undoable.fireEvent();
		}
	}

	public final boolean isChartEndDateVisible() {
		return chartEndDateVisible;
	}

	public final void setChartEndDateVisible(boolean flag) {
		cacheSelectionBeforeLayout();

		if (flag != chartEndDateVisible) {
			String commandName = flag ? bndl.getString("fl.command.show.end.date") : bndl.getString("fl.command.hide.end.date");
			DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, commandName);
			undoable.addEdit(new FieldChangeUndoableEdit(this, "chartEndDateVisible", flag));
			undoable.markNeedsRefresh();
			undoable.end();
			undoable.setEventName("CHART_COLUMNS_CHANGED");
			postUndoableEdit(undoable);

			requestLayoutKeepSelection(true);
			undoable.fireEvent();
		}
	}

	public final boolean isChartEffortVisible() {
		return chartEffortVisible;
	}

	public final void setChartEffortVisible(boolean flag) {
		cacheSelectionBeforeLayout();

		if (flag != chartEffortVisible) {
			String commandName = flag ? bndl.getString("fl.command.show.effort") : bndl.getString("fl.command.hide.effort");
			DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, commandName);
			undoable.addEdit(new FieldChangeUndoableEdit(this, "chartEffortVisible", flag));
			undoable.markNeedsRefresh();
			undoable.end();
			undoable.setEventName("CHART_COLUMNS_CHANGED");
			postUndoableEdit(undoable);

			requestLayoutKeepSelection(true);
			undoable.fireEvent();
		}
	}

	public final boolean isChartResourceVisible() {
		return chartResourceVisible;
	}

	public final void setChartResourceVisible(boolean flag) {
		cacheSelectionBeforeLayout();

		if (flag != chartResourceVisible) {
			String commandName = flag ? bndl.getString("fl.command.show.resource") : bndl.getString("fl.command.hide.resource");
			DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, commandName);
			undoable.addEdit(new FieldChangeUndoableEdit(this, "chartResourceVisible", flag));
			undoable.markNeedsRefresh();
			undoable.end();
			undoable.setEventName("CHART_COLUMNS_CHANGED");
			postUndoableEdit(undoable);

			requestLayoutKeepSelection(true);
			undoable.fireEvent();
		}
	}

	public final boolean isChartCompletionVisible() {
		return chartCompletionVisible;
	}

	public final void setChartCompletionVisible(boolean flag) {
		cacheSelectionBeforeLayout();

		if (flag != chartCompletionVisible) {
			String commandName = flag ? bndl.getString("fl.command.show.completion") : bndl.getString("fl.command.hide.completion");
			DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, commandName);
			undoable.addEdit(new FieldChangeUndoableEdit(this, "chartCompletionVisible", flag));
			undoable.markNeedsRefresh();
			undoable.end();
			undoable.setEventName("CHART_COLUMNS_CHANGED");
			postUndoableEdit(undoable);

			requestLayoutKeepSelection(true);
			undoable.fireEvent();
		}
	}

	/**
	 * Returns null when the entity has no graph node.
	 */
	public final Object getEntityAttribute(ElementId entity, String attribute) {
		Object value = null;

		GraphNode node = getGraphElement((Key) entity);

		if (node != null) {
			value = graph.getAttribute(node, attribute);
		}

		return value;
	}

	/**
	 * All entities change in one undo step. If no value differs, nothing is posted and no event
	 * fires.
	 */
	public final void setEntityAttribute(Set entities, String attribute, Object value) {
		DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.user.defined.attribute"));

		boolean changed = false;
		for (Iterator it = entities.iterator(); it.hasNext();) {
			ElementId entity = (ElementId) it.next();

			GraphNode node = getGraphElement((Key) entity);

			if (!MiscUtils.safeEquals(value, graph.getAttribute(node, attribute))) {
				graph.setAttribute(node, attribute, value, undoable);
				changed = true;
			}
		}

		if (changed) {
			undoable.setEventName("USER_DEFINED_ATTRIBUTE_CHANGED");

			undoable.end();

			postUndoableEdit(undoable);
			undoable.fireEvent();
		}
	}

	/**
	 * Every attribute on every entity goes into a single undo step.
	 */
	public final void setEntityAttributes(Set entities, Map attributes) {
		DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.user.defined.attribute"));

		boolean changed = false;
		for (Iterator it = entities.iterator(); it.hasNext();) {
			ElementId entity = (ElementId) it.next();

			GraphNode node = getGraphElement((Key) entity);

			for (Iterator it2 = attributes.keySet().iterator(); it2.hasNext();) {
				String attribute = (String) it2.next();
				Object value = attributes.get(attribute);
				if (!MiscUtils.safeEquals(value, graph.getAttribute(node, attribute))) {
					graph.setAttribute(node, attribute, value, undoable);
					changed = true;
				}
			}
		}

		if (changed) {
			undoable.setEventName("USER_DEFINED_ATTRIBUTE_CHANGED");

			undoable.end();

			postUndoableEdit(undoable);
			undoable.fireEvent();
		}
	}

	public final void renameEntityAttribute(Set entities, String oldName, String newName) {
		// Without this return, the old name would be cleared and the value then written back under
		// the same name, posting an edit that changes nothing.
		if (oldName.equals(newName)) return;

		DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.user.defined.attribute"));

		boolean changed = false;
		for (Iterator it = entities.iterator(); it.hasNext();) {
			ElementId entity = (ElementId) it.next();

			GraphNode node = getGraphElement((Key) entity);

			Object value = graph.getAttribute(node, oldName);

			// Nodes without the old attribute are skipped. An existing value under the new name is
			// overwritten.
			if (value != null) {
				// The old name is cleared before the new one is set, and both go into one undo
				// step.
				graph.setAttribute(node, oldName, null, undoable);
				graph.setAttribute(node, newName, value, undoable);
				changed = true;
			}
		}

		if (changed) {
			undoable.setEventName("USER_DEFINED_ATTRIBUTE_CHANGED");

			undoable.end();

			postUndoableEdit(undoable);
			undoable.fireEvent();
		}
	}

	public final Object getDocumentAttribute(String name) {
		return graph.getDocumentAttribute(name);
	}

	public final void setDocumentAttribute(String name, Object value) {
		DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.user.defined.attribute"));

		boolean changed = false;

		// An unchanged value posts no undo step and fires no event.
		if (!MiscUtils.safeEquals(value, graph.getDocumentAttribute(name))) {
			graph.setDocumentAttribute(name, value, undoable);
			changed = true;
		}

		if (changed) {
			undoable.setEventName("USER_DEFINED_ATTRIBUTE_CHANGED");

			undoable.end();

			postUndoableEdit(undoable);
			undoable.fireEvent();
		}
	}

	public final void renameDocumentAttribute(String oldName, String newName) {
		if (oldName.equals(newName)) return;

		DocumentUndoableEdit undoable = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.user.defined.attribute"));

		boolean changed = false;

		Object value = graph.getDocumentAttribute(oldName);

		// A null value under the old name means there is nothing to rename, so no undo step is
		// posted.
		if (value != null) {
			graph.setDocumentAttribute(oldName, null, undoable);
			graph.setDocumentAttribute(newName, value, undoable);
			changed = true;
		}

		if (changed) {
			undoable.setEventName("USER_DEFINED_ATTRIBUTE_CHANGED");

			undoable.end();

			postUndoableEdit(undoable);
			undoable.fireEvent();
		}
	}

	/**
	 * Builds the full save tree: version, UUID, domain and symbol managers, display, info, canvas,
	 * chart, inspector and print settings, then the graph last.
	 */
	private org.w3c.dom.Document buildXmlDocument() throws ParserConfigurationException {
		try {
			DocumentEditor view = (DocumentEditor) ((FLDocumentController) getController()).getView();

			org.w3c.dom.Document document = XmlUtils.createDocument("lanneTia");

			Element documentNode = document.getDocumentElement();

			XmlUtils.setAttributeValue(documentNode, "majorVersion", new Integer(4));
			XmlUtils.setAttributeValue(documentNode, "minorVersion", new Integer(0));

			// The UUID is regenerated when another open document has the same one or the
			// "regenDocumentUUID" codec option is true. The new value is stored in the field, so
			// later saves keep it.
			Boolean regenUUID = Boolean.FALSE;
			UUID myUUID = getDocumentUUID();
			List docList = FLApplication.getInstance().getDocumentList();
			for (Iterator itr = docList.iterator(); itr.hasNext();) {
				FLDocument doc = (FLDocument) itr.next();
				if (doc != this) {
					if (doc.getDocumentUUID().equals(myUUID)) {
						regenUUID = Boolean.TRUE;
						break;
					}
				}
			}

			if (getCodecOption("regenDocumentUUID") != null) {
				regenUUID = regenUUID | (Boolean) getCodecOption("regenDocumentUUID");
			}

			if (regenUUID != null && regenUUID.booleanValue()) {
				myUUID = UUID.randomUUID();
			}

			// Only the document's own UUID is compared here; the other open documents are left
			// unchanged.
			if (!getDocumentUUID().equals(myUUID)) {
				documentUUID = myUUID;
			}

			XmlUtils.setAttributeValue(documentNode, "uuid", myUUID.toString());

			NotificationCenter.getDefault().dispatch(new Notification("needSaveWindowPosition", view));

			documentNode.appendChild(domainManager.toElement(document, false));

			documentNode.appendChild(symbolManager.toElement(document, (Set) null));

			Element displaySettings = XmlUtils.createElement(document, "displaySettings");

			XmlUtils.setAttributeValue(displaySettings, "confidenceVisible", Boolean.valueOf(confidenceVisible));
			XmlUtils.setAttributeValue(displaySettings, "edgeWeightsVisible", Boolean.valueOf(edgeWeightsVisible));
			XmlUtils.setAttributeValue(displaySettings, "edgeNotesVisible", Boolean.valueOf(edgeAnnotationsVisible));
			XmlUtils.setAttributeValue(displaySettings, "noteNumbersVisible", Boolean.valueOf(noteNumbersVisible));
			XmlUtils.setAttributeValue(displaySettings, "projectManagementVisible", Boolean.valueOf(projectManagementVisible));
			XmlUtils.setAttributeValue(displaySettings, "entityIdVisible", Boolean.valueOf(entityIDVisible));

			XmlUtils.setAttributeValue(displaySettings, "addEntityAsSuccessor", Boolean.valueOf(addEntityAsSuccessor));
			XmlUtils.setAttributeValue(displaySettings, "annotationToBrowse", Boolean.valueOf(annotationToBrowse));
			XmlUtils.setAttributeValue(displaySettings, "orientation", orientation.getKey());
			XmlUtils.setAttributeValue(displaySettings, "bias", bias.getKey());

			entityTitleFont.writeTo(displaySettings, "entityTitleFont", TaskShape.getDefaultStartStyle());
			entityClassFont.writeTo(displaySettings, "entityClassFont", TaskShape.getDefaultFinishStyle());
			// The title width is written only when it differs from the default 1.0.
			if (entityTitleWidth != 1.0) {
				XmlUtils.setAttributeValue(displaySettings, "entityTitleWidth", new Double(entityTitleWidth));
			}

			groupTitleFont.writeTo(displaySettings, "groupTitleFont", GraphNodeShape2.getDefaultLabelStyle());

			defaultNoteFont.writeTo(displaySettings, "annotationFont", GraphNodeShape.getDefaultFontSpec());

			documentNode.appendChild(displaySettings);

			Element documentInfo = XmlUtils.createElement(document, "documentInfo");

			XmlUtils.setAttributeValue(documentInfo, "author", author);
			XmlUtils.setAttributeValue(documentInfo, "title", title);
			XmlUtils.setAttributeValue(documentInfo, "keywords", keywords);
			XmlUtils.setAttributeValue(documentInfo, "comments", comments);

			documentNode.appendChild(documentInfo);

			Element canvasSettings = XmlUtils.createElement(document, "canvasSettings");

			// Zoom and the scroll bar positions come from the live view, so saving needs a
			// controller with a view attached.
			XmlUtils.setAttributeValue(canvasSettings, "zoom", new Double(view.getZoomModel().getZoom()));

			Point2 scroll = new Point2(view.getScrollPane().getHorizontalScrollBar().getValue(),
					view.getScrollPane().getVerticalScrollBar().getValue());
			XmlUtils.setAttributeValue(canvasSettings, "horizScroll", new Double(scroll.x));
			XmlUtils.setAttributeValue(canvasSettings, "vertScroll", new Double(scroll.y));
			XmlUtils.setAttributeValue(canvasSettings, "canvasMode", canvasMode);

			documentNode.appendChild(canvasSettings);

			Element chartSettings = XmlUtils.createElement(document, "chartSettings");

			XmlUtils.setAttributeValue(chartSettings, "titleWidth", new Integer(chartTitleColumnWidth));
			XmlUtils.setAttributeValue(chartSettings, "classWidth", new Integer(chartClassColumnWidth));
			XmlUtils.setAttributeValue(chartSettings, "resourceWidth", new Integer(chartResourceColumnWidth));
			XmlUtils.setAttributeValue(chartSettings, "classVisible", Boolean.valueOf(chartClassVisible));
			XmlUtils.setAttributeValue(chartSettings, "startDateVisible", Boolean.valueOf(chartStartDateVisible));
			XmlUtils.setAttributeValue(chartSettings, "finishDateVisible", Boolean.valueOf(chartEndDateVisible));
			XmlUtils.setAttributeValue(chartSettings, "effortVisible", Boolean.valueOf(chartEffortVisible));
			XmlUtils.setAttributeValue(chartSettings, "completionVisible", Boolean.valueOf(chartCompletionVisible));
			XmlUtils.setAttributeValue(chartSettings, "resourceVisible", Boolean.valueOf(chartResourceVisible));

			documentNode.appendChild(chartSettings);

			Element inspectorSettings = XmlUtils.createElement(document, "inspectorSettings");

			XmlUtils.setAttributeValue(inspectorSettings, "visibility", Boolean.valueOf(view.isInspectorVisible()));
			XmlUtils.setAttributeValue(inspectorSettings, "width", new Integer(view.getInspectorWidth()));

			// This iterates every inspector in the panel, whatever its state.
			Set closedInspectors = view.getInspectorPanel().getInspectors().keySet();
			for (Iterator itr = closedInspectors.iterator(); itr.hasNext();) {
				InspectorBase insp = (InspectorBase) itr.next();

				Element inspector = XmlUtils.createElement(document, "inspector");

				XmlUtils.setAttributeValue(inspector, "title", insp.getTitle());

				String openState = "hidden";

				int theState = insp.getState();

				// state 1 is minimized, state 0 is open
				if (theState == 1) {
					openState = "minimized";
				} else if (theState == 0) {
					openState = "open";
				}

				XmlUtils.setAttributeValue(inspector, "visibility", openState);
				if (insp.isOpenHeightSet()) {
					XmlUtils.setAttributeValue(inspector, "height", new Integer(insp.getHeight()));
				}

				inspectorSettings.appendChild(inspector);
			}

			documentNode.appendChild(inspectorSettings);

			Element printSettings = XmlUtils.createElement(document, "printSettings");

			XmlUtils.setAttributeValue(printSettings, "headerLeft", headers[0]);
			XmlUtils.setAttributeValue(printSettings, "headerMiddle", headers[1]);
			XmlUtils.setAttributeValue(printSettings, "headerRight", headers[2]);
			XmlUtils.setAttributeValue(printSettings, "footerLeft", footers[0]);
			XmlUtils.setAttributeValue(printSettings, "footerMiddle", footers[1]);
			XmlUtils.setAttributeValue(printSettings, "footerRight", footers[2]);

			// Headers and footers are always written. Paper, halo and ink settings are written
			// only when print preferences exist and are not the default.
			if (mPrintPrefs != null && !mPrintPrefs.isDefault()) {
				XmlUtils.setAttributeValue(printSettings, "paperName", mPrintPrefs.getPaperName());
				XmlUtils.setAttributeValue(printSettings, "paperSize", mPrintPrefs.getSizeString());
				XmlUtils.setAttributeValue(printSettings, "paperOrientation", mPrintPrefs.getOrientationName());
				XmlUtils.setAttributeValue(printSettings, "paperMargins", mPrintPrefs.getMarginsString());
				XmlUtils.setAttributeValue(printSettings, "showselhalo", Boolean.valueOf(printShowSelectionHalo));
				XmlUtils.setAttributeValue(printSettings, "saveInk", Boolean.valueOf(printSaveInk));
			}

			documentNode.appendChild(printSettings);

			// Extended info is written only when export settings are present and dirty.
			if (extendedXMLExportSettings != null && extendedXMLExportSettings.isDirty()) {
				Element extendedDocumentInfo = XmlUtils.createElement(document, "extendedDocumentInfo");

				String titleString = title;

				// An empty or null title falls back to the document name, so the extended info
				// always carries a title.
				if (titleString == null || titleString.length() == 0) titleString = ((FLDocumentController) getController()).getDocumentName();

				XmlUtils.setAttributeValue(extendedDocumentInfo, "title", titleString);

				Rect2i size2 = getViewLayout().getVisibleRect();

				// Each dimension gets 36.0 added to the visible rect, so a visible width of 800 is
				// written as 836.0.
				XmlUtils.setAttributeValue(extendedDocumentInfo, "screenWidth", Double.valueOf(size2.size.width + 36.0));
				XmlUtils.setAttributeValue(extendedDocumentInfo, "screenHeight", Double.valueOf(size2.size.height + 36.0));

				if (hoistKey != null) {
					XmlUtils.setAttributeValue(extendedDocumentInfo, "hoistKey", Integer.valueOf(hoistKey.getValue()));
				}
				documentNode.appendChild(extendedDocumentInfo);

				// The exporter has to be installed before graph.toElement below runs, so the graph
				// is serialized with the extended data.
				graph.getUndoSupport().setExporter(new ExtendedXmlExporter(this));
			}

			documentNode.appendChild(graph.toElement(document, false));

			// Remove the exporter and drop the settings so the extended export applies only to
			// this save; the next save writes plain XML unless the settings are set again.
			if (extendedXMLExportSettings != null && extendedXMLExportSettings.isDirty()) {
				graph.getUndoSupport().setExporter((Exporter) null);
				extendedXMLExportSettings = null;
			}

			// Codec options apply to one save only. They are cleared on success and on
			// ParserConfigurationException.
			mCodecOptions.clear();
			return document;
		} catch (ParserConfigurationException e) {
			mCodecOptions.clear();
			throw e;
		}
	}
	DecisionGraph graph;
	private boolean confidenceVisible;
	private boolean edgeWeightsVisible;
	private boolean noteNumbersVisible;
	private boolean edgeAnnotationsVisible;
	private boolean addEntityAsSuccessor;
	private boolean projectManagementVisible;
	private boolean entityIDVisible;
	private Orientation orientation;
	private Bias bias;
	private DomainManager domainManager;
	private boolean annotationToBrowse;
	private PaperFormat mPrintPrefs;
	/**
	 * The three entries are left, middle and right, matching the print settings attributes.
	 */
	String[] footers = {"", "", ""};
	String[] headers = {"", "", ""};
	private boolean printShowSelectionHalo = true;
	private boolean printSaveInk = false;
	private String author = "";
	private String title = "";
	private String keywords = "";
	private String comments = "";
	private SymbolManager symbolManager;
	private double entityTitleWidth = 1.0;
	private FontSpec2 entityTitleFont = TaskShape.getDefaultStartStyle();
	private FontSpec2 entityClassFont = TaskShape.getDefaultFinishStyle();
	private FontSpec2 groupTitleFont = GraphNodeShape2.getDefaultLabelStyle();
	private FontSpec2 defaultNoteFont = GraphNodeShape.getDefaultFontSpec();
	private ElementId hoistKey;
	private UUID documentUUID;
	private int chartTitleColumnWidth = 104;
	private int chartClassColumnWidth = 90;
	private int chartResourceColumnWidth = 60;
	private String canvasMode = "graph";

	private boolean chartClassVisible = true;
	private boolean chartStartDateVisible = true;
	private boolean chartEndDateVisible = true;
	private boolean chartEffortVisible = true;
	private boolean chartCompletionVisible = true;
	private boolean chartResourceVisible = true;

	Set selection;
	ResourceBundle bndl = FLRes.Strings.bundle;
	/**
	 * Null means no extended export is pending. buildXmlDocument resets it after an extended save.
	 */
	DirtyFlags extendedXMLExportSettings;

	/**
	 * Read during one save and cleared at the end of buildXmlDocument.
	 */
	private HashMap mCodecOptions = new HashMap<>();

}

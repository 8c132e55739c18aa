package com.lannetia.app;
import com.lorrerel.MiscUtils;
import com.lorrerel.ObjectKey;
import com.lorrerel.app.AbstractDocument;
import com.lorrerel.graph.CycleException;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphException;
import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.ParallelEdgeException;
import com.lorrerel.graph.Vertex;
import com.lorrerel.shape.ConnectionTarget;
import com.lorrerel.ui.HtmlEditorKit;
import com.lannetia.app.project.Resource;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lannetia.logicgraph.entityclass.EntityClass;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import org.jetbrains.annotations.Nullable;

import unnamed.ConfigSource;
import unnamed.DelayedNotifier;
import unnamed.Notification;
import unnamed.NotificationCenter;

public class FLDocument extends AbstractDocument {
	DecisionGraph graph;
	private ElementId hoistKey;
	Set selection;
	private Set immutableSelection;
	private Set selectionAfterLayout;
	Set incrementalAdded;
	private GraphNavigator selectionModifier;
	boolean needsLayout;
	private boolean layoutIncremental;
	boolean hoistingInProgress;
	private boolean multiSelectInProgress;
	private boolean renderWithFindShading;
	private ObjectKey connectTargetKey;
	private DelayedNotifier selectionChangedObserver;
	ResourceBundle bndl = FLRes.INSTANCE.bundle;
	private boolean selectionNeedsValidation;
	private boolean displayLocked;
	boolean _ignoreStopRenderWithFindShading;
	DocumentInputListener _stopRenderWithFindShading = new DocumentInputListener(this);

	/**
	 * Lazily prunes the selection, and only after notifySelectionChanged has set the flag. A node
	 * stays selected only if it still exists, is not hidden, and lies under the hoisted node when
	 * one is set. An edge stays only if its visible ends differ and at least one end is under the
	 * hoist. If a GraphException occurs during the descendant test, the id is dropped.
	 */
	private void validateSelection() {
		if (selectionNeedsValidation) {
			// Ids to drop are collected and removed after the loop, because removing from
			// selection while iterating over it would throw ConcurrentModificationException.
			Set oldSelection = new HashSet();
			Vertex hoistedNode = hoistKey != null ? getGraphNode(hoistKey) : null;
			for (ElementId entityId : (Set<ElementId>) selection) {
				boolean retainEntityId = false;
				if (hasNode(entityId)) {
					Vertex node = graph.getVertex(entityId);
					if (!graph.isHidden(node)) {
						if (hoistedNode != null) {
							try {
								retainEntityId = graph.isDescendantOf(node, hoistedNode);
							} catch (GraphException e) {
							}
						} else {
							retainEntityId = true;
						}
					}
				} else if (hasGraphEdge(entityId)) {
					Edge2 edge = graph.getEdge(entityId);
					Vertex tailNode = graph.getVisibleAncestor(graph.getTail(edge));
					Vertex headNode = graph.getVisibleAncestor(graph.getHead(edge));
					// When both ends fold into the same visible ancestor, for example inside one
					// collapsed group, there is nothing to draw, so the edge is deselected.
					if (tailNode != headNode) {
						if (hoistKey != null) {
							try {
								retainEntityId = graph.isDescendantOf(tailNode, hoistedNode) || graph.isDescendantOf(headNode, hoistedNode);
							} catch (GraphException e) {
							}
						} else {
							retainEntityId = true;
						}
					}
				}
				if (!retainEntityId) {
					oldSelection.add(entityId);
				}
			}
			selection.removeAll(oldSelection);
			selectionNeedsValidation = false;
		}
	}

	/**
	 * Returns an unmodifiable set of ElementIds.
	 */
	public final Set getSelection() {
		validateSelection();
		return immutableSelection;
	}

	private Set copySelection() {
		validateSelection();

		return new HashSet(selection);
	}

	public final boolean isSelected(ElementId elementId) {
		assert elementId != null;
		return getSelection().contains(elementId);
	}

	/**
	 * Ids already selected that are also in elementIds are left alone, so their graph setting is
	 * not reapplied. Removals send one notification in total, while each newly added id sends its
	 * own through addToSelection. While displayLocked is set, the set changes but no graph
	 * settings are applied.
	 */
	public final void setSelection(Set elementIds) {
		boolean notifyListeners = false;
		FLDocumentController controller = (FLDocumentController) getController();

		// unselect old selection
		Set elementIdsToBeUnselected = copySelection();
		// Iterates over a copy, since selection is modified inside the loop.
		for (ElementId elementId : (Set<ElementId>) elementIdsToBeUnselected) {
			if (!elementIds.contains(elementId)) {
				if (!displayLocked) {
					controller.applyGraphSetting(elementId, false);
				}
				selection.remove(elementId);
				notifyListeners = true;
			}
		}

		if (notifyListeners) {
			notifySelectionChanged();
		}

		// select new selection
		for (ElementId elementId : (Set<ElementId>) elementIds) {
			addToSelection(elementId);
		}

		validateSelection();

		// While a layout is pending, a snapshot of the new selection is kept for use after layout.
		if (needsLayout) {
			selectionAfterLayout = new HashSet(selection);
		}
	}

	public final void selectByEntityClass(EntityClass entityClass) {
		Set selection = new HashSet();
		for (Vertex node : (Iterable<Vertex>) graph.getAllVertices()) {
			if (MiscUtils.safeEquals(graph.getEntityClass(node), entityClass)) {
				selection.add(node.getId());
			}
		}
		setSelection(selection);
	}

	public final void selectOnly(ElementId elementId) {
		assert elementId != null;

		clearSelection();
		addToSelection(elementId);

		if (needsLayout) {
			selectionAfterLayout = new HashSet(selection);
		}
	}

	public final boolean hasSelection() {
		// Reads the raw set without validation, so this can report ids that the next getSelection
		// would prune.
		return !(selection.isEmpty());
	}

	public final void clearSelection() {
		boolean notifyListeners = false;
		FLDocumentController controller = (FLDocumentController) getController();
		Set elementIdsToBeUnselected = copySelection();
		for (ElementId elementId : (Set<ElementId>) elementIdsToBeUnselected) {
			if (!displayLocked) {
				controller.applyGraphSetting(elementId, false);
			}
			selection.remove(elementId);
			notifyListeners = true;
		}

		if (notifyListeners) {
			notifySelectionChanged();
		}
	}

	public final void selectAllVisible() {
		Set set = new HashSet();
		for (GraphNode node : (Iterable<GraphNode>) graph.getElements()) {
			if (isWithinHoist(node)) {
				set.add(node.getId());
			}
		}
		setSelection(set);
	}

	public final void toggleSelection(ElementId elementId) {
		assert elementId != null;
		if (isSelected(elementId)) {
			if (selection.contains(elementId)) {
				selection.remove(elementId);
				if (!displayLocked) {
					((FLDocumentController) getController()).applyGraphSetting(elementId, false);
				}
				notifySelectionChanged();
			}
		} else {
			addToSelection(elementId);
		}
	}

	public final void addToSelection(ElementId elementId) {
		assert elementId != null;

		// Adding an id that is already selected does nothing: no setting is applied and no
		// notification is sent.
		if (!selection.contains(elementId)) {
			selection.add(elementId);
			if (!displayLocked) {
				((FLDocumentController) getController()).applyGraphSetting(elementId, true);
			}
			notifySelectionChanged();
		}
	}

	/**
	 * Every change path ends here, so the next read of the selection revalidates it.
	 */
	private void notifySelectionChanged() {
		selectionNeedsValidation = true;
		NotificationCenter.getDefault().dispatch(new Notification("SELECTION_CHANGED", this));
	}

	public final void beginMultiSelect() {
		multiSelectInProgress = true;
		// The observer delay is lengthened while many changes arrive, and endMultiSelect sets it
		// back to 0.1.
		selectionChangedObserver.setDelay(0.5);
	}

	public final void endMultiSelect() {
		selectionChangedObserver.setDelay(0.1);
		multiSelectInProgress = false;
		// One final notification lets listeners catch up after the batch.
		notifySelectionChanged();
	}

	public final boolean isMultiSelectInProgress() {
		return multiSelectInProgress;
	}

	@Nullable
	public final ElementId getSingleSelected() {
		ElementId elementId = null;
		// Returns null when zero or several elements are selected. Like hasSelection, it reads the
		// raw set.
		if (selection.size() == 1) {
			elementId = (ElementId) MiscUtils.firstOrNull(selection);
		}
		return elementId;
	}

	public final boolean hasHoistedSelection() {
		boolean result = false;
		for (ObjectKey controlPointKey : (Set<ObjectKey>) selection) {
			if (hasNodeFor(controlPointKey)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public final void setSelectionModifier(int modifier, boolean isOn) {
		selectionModifier.setModifier(modifier, isOn);
	}

	public final void setLayoutIncremental(boolean layoutIncremental) {
		if (this.layoutIncremental != layoutIncremental) {
			this.layoutIncremental = layoutIncremental;
			// Only switching incremental layout off triggers a full layout; switching it on waits
			// for the next layout request.
			if (!this.layoutIncremental) {
				requestLayoutKeepSelection(true);
			}
		}
	}

	public final boolean isLayoutIncremental() {
		return layoutIncremental;
	}

	public final boolean isIncrementalLayoutActive() {
		// Hoisting suspends incremental layout even when it is enabled.
		return layoutIncremental && !hoistingInProgress;
	}

	public final boolean isIncrementalAdded(ElementId elementId) {
		return incrementalAdded != null && incrementalAdded.contains(elementId);
	}

	/**
	 * An option is on when its key is present in config, whatever its value. Resources are
	 * searched only when the graph has a "projectstartdate" option. For each vertex, the checks
	 * stop at the first criterion that matches. Returns null, not an empty Vector, when nothing
	 * matches.
	 */
	@Override
	public final Vector search(String find, ConfigSource config) {
		boolean expandedGroups = config.get(FindOption.SELECT_COLLAPSED_GROUPS.getKey()) != null;
		boolean searchLabels = config.get(FindOption.SEARCH_LABELS.getKey()) != null;
		boolean searchAnnotations = config.get(FindOption.SEARCH_ANNOTATIONS.getKey()) != null;
		boolean searchEntityId = config.get(FindOption.SEARCH_ENTITYID.getKey()) != null;
		boolean searchUdaNames = config.get(FindOption.SEARCH_UDA_NAMES.getKey()) != null;
		boolean searchUdaValues = config.get(FindOption.SEARCH_UDA_VALUES.getKey()) != null;
		boolean searchResources = graph.getOption("projectstartdate") != null && config.get(FindOption.SEARCH_RESOURCES.getKey()) != null;

		HashSet result = new HashSet();
		Object regex = config.compilePattern(find);
		String text;
		for (Vertex vertex : (Iterable<Vertex>) graph.getVertices()) {
			if (!isWithinHoist(vertex)) {
				continue;
			}

			boolean foundIt = false;

			if (!foundIt && searchLabels) {
				text = graph.getLabel(vertex);
				if (text != null && ConfigSource.matches(regex, text)) {
					foundIt = true;
				}
			}

			if (!foundIt && searchAnnotations) {
				text = graph.getAnnotation(vertex, false);
				if (text != null && ConfigSource.matches(regex, text)) {
					foundIt = true;
				}
			}

			if (!foundIt && searchEntityId) {
				Object object = graph.getEntityId(vertex);
				// Only Integer entity ids are searched, as their decimal text.
				if (object instanceof Integer) {
					text = object.toString();
					if (ConfigSource.matches(regex, text)) {
						foundIt = true;
					}
				}
			}

			if (!foundIt && searchUdaNames) {
				Map uda = graph.getUserAttributes(vertex);
				if (uda != null) {
					Set udaKeys = uda.keySet();
					for (String key : (Iterable<String>) udaKeys) {
						// Only keys that isUserAttributeName accepts are matched; other keys are
						// skipped.
						if (DecisionGraphOperatorFamily.isUserAttributeName(key) && ConfigSource.matches(regex, key)) {
							foundIt = true;
							break;
						}
					}
				}
			}

			if (!foundIt && searchUdaValues) {
				Map uda = graph.getUserAttributes(vertex);
				if (uda != null) {
					Set udaKeys = uda.keySet();
					for (String key : (Iterable<String>) udaKeys) {
						if (DecisionGraphOperatorFamily.isUserAttributeName(key)) {
							text = uda.get(key).toString();
							if (ConfigSource.matches(regex, text)) {
								foundIt = true;
								break;
							}
						}
					}
				}
			}

			if (!foundIt && searchResources) {
				Resource[] resources = getResources(vertex.getId());
				if (resources != null) {
					for (Resource resource : resources) {
						text = resource.getName();
						if (ConfigSource.matches(regex, text)) {
							foundIt = true;
							break;
						}
						text = resource.getAbbreviation();
						// The abbreviation is tried only when it differs from the name, since the
						// name was already tested.
						if (text != null && !text.equals(resource.getName()) && ConfigSource.matches(regex, text)) {
							foundIt = true;
							break;
						}
					}
				}
			}

			if (foundIt) {
				if (isSelectedNode(vertex)) {
					if (expandedGroups) {
						Vertex group = graph.getGroup(vertex);
						result.add(group.getId());
					}
				} else {
					result.add(vertex.getId());
				}
			}
		}

		// annotation, uda names and uda values search for edges
		if (searchAnnotations || searchUdaNames || searchUdaValues) {
			for (Edge2 edge : (Iterable<Edge2>) graph.getEdges()) {
				if (!isWithinHoist(edge)) {
					continue;
				}

				boolean foundIt = false;

				if (searchAnnotations) {
					text = graph.getAnnotation(edge, false);
					if (text != null && ConfigSource.matches(regex, text)) {
						foundIt = true;
					}
				}

				if (!foundIt && searchUdaNames) {
					Map uda = graph.getUserAttributes(edge);
					if (uda != null) {
						Set udaKeys = uda.keySet();
						for (String key : (Iterable<String>) udaKeys) {
							if (DecisionGraphOperatorFamily.isUserAttributeName(key) && ConfigSource.matches(regex, key)) {
								foundIt = true;
								break;
							}
						}
					}
				}

				if (!foundIt && searchUdaValues) {
					Map uda = graph.getUserAttributes(edge);
					if (uda != null) {
						Set udaKeys = uda.keySet();
						for (String key : (Iterable<String>) udaKeys) {
							if (DecisionGraphOperatorFamily.isUserAttributeName(key)) {
								text = uda.get(key).toString();
								if (ConfigSource.matches(regex, text)) {
									foundIt = true;
									break;
								}
							}
						}
					}
				}

				if (foundIt) {
					if (isSelectedNode(edge)) {
						if (expandedGroups) {
							Vertex tailNode = graph.getTail(edge);
							Vertex tailGroup = graph.getGroup(tailNode);
							result.add(tailGroup.getId());
						}
					} else {
						result.add(edge.getId());
					}
				}
			}
		}

		if (result.size() > 0) {
			Vector v = new Vector();
			v.addAll(result);
			return v;
		}

		return null;

	}

	/**
	 * Items are separated by '&' and written as name=value. An item without '=' counts as an
	 * entityid. Names are unescaped and lowercased, and values are unescaped and trimmed. Repeated
	 * values for one name collapse into a set. For example, "12&title=Goal&options=and" yields
	 * entityid {12}, title {Goal} and options {and}. Returns false if any entity id is not an
	 * integer, or if nothing ends up selected.
	 */
	public final boolean applyFindQuery(String query) {
		HashSet filters = new HashSet();
		HashMap parms = new HashMap();
		boolean and = false;
		boolean expandedGroups = false;
		String options = null;

		// break the query string into individual query items
		String[] strings = query.split("&");
		for (int i = 0, n = strings.length; i < n; ++i) {
			String key = strings[i];

			// get the name and value for the query item
			String name;
			String value;
			int index = key.indexOf('=');
			if (index == -1) {
				name = "entityid";
				value = HtmlEditorKit.unescapeFully(key).trim();
			} else {
				name = HtmlEditorKit.unescapeFully(key.substring(0, index)).toLowerCase();
				value = HtmlEditorKit.unescapeFully(key.substring(index + 1)).trim();
			}

			// add the query value to the set of query values for each query name
			HashSet values = (HashSet) parms.get(name);
			if (values == null) {
				values = new HashSet();
				parms.put(name, values);
			}
			values.add(value);
		}

		// traverse each query name key
		for (String name : (Set<String>) parms.keySet()) {
			for (String value : (HashSet<String>) parms.get(name)) {
				if (name.equals("entityid")) {
					// entity id search
					try {
						int id = Integer.parseInt(value);
						// Ids of zero or below are skipped without failing the query.
						if (id > 0) {
							filters.add(new IndexFilter(this, id));
						}
					} catch (NumberFormatException e) {
						return false; // index number is not valid
					}
				} else if (name.equals("title")) {
					// title search
					filters.add(new ElementNameFilter(this, value));
				} else if (name.equals("note") || name.equals("annotation")) {
					// annotation search
					filters.add(new TextContainsFilter(this, value));
				} else if (name.equals("attrname")) {
					// attribute name search
					filters.add(new AttributeContainsFilter(this, value, false));
				} else if (name.equals("attrvalue")) {
					// attribute value search
					filters.add(new AttributeContainsFilter(this, value, true));
				} else if (name.equals("class")) {
					// entity class search
					filters.add(new EntityClassFilter(this, value));
				} else if (name.equals("find")) {
					// find search
					if (options == null) {
						HashSet tempValues = (HashSet) parms.get("options");
						if (tempValues != null) {
							// If several options values are given, one arbitrary value from the
							// HashSet is used.
							options = (String) tempValues.iterator().next();
						} else {
							options = "";
						}
					}
					filters.add(new SearchFilter(this, value, options));
				} else if (name.startsWith("options")) {
					// search option
				}

			}
		}

		// Options are still read when the query has no find item, since they also control "and"
		// and "incollapse".
		if (options == null) {
			HashSet values = (HashSet) parms.get("options");
			if (values != null) {
				options = (String) values.iterator().next();
			}
		}

		if (options != null) {
			String[] strings2 = options.split(",");
			for (int i = 0, n = strings2.length; i < n; ++i) {
				String key = strings2[i];
				String name = key.trim();
				// "and" requires every filter to match; without it, one match is enough.
				// "incollapse" maps matches inside collapsed groups to their group.
				if (name.equals("and")) {
					and = true;
				} else if (name.equals("incollapse")) {
					expandedGroups = true;
				}
			}
		}

		HashSet selection = new HashSet();

		// iterate through each cell in the network graph
		for (GraphNode node : (Iterable<GraphNode>) graph.getElements()) {

			// query matching variables
			boolean all = true;
			// With no filters, any stays false, so nothing is selected even in "and" mode.
			boolean any = false;

			// apply each filter to each cell to see if it meets defined search criteria
			for (ElementPredicate f : (HashSet<ElementPredicate>) filters) {
				if (f.matches(node)) {
					// filter "passed"
					any = true;
				} else if (and) {
					all = false;
					break;
				}
			}

			// if we want all filters to be met (and is true) and all are met, OR if we
			// want any filter to be met (and is false) and any are met, then draw the
			// shading since the user wants to see the highlights
			if ((and && all && any) || (!and && any)) {
				selection.add(node.getId());
			}
		}

		if (selection.size() > 0) {
			HashSet selection2 = new HashSet();
			for (ElementId entityId : (HashSet<ElementId>) selection) {
				// Matches inside collapsed groups are dropped unless "incollapse" is set. With it,
				// a node is replaced by its group, and an edge by its tail's group.
				if (isInCollapsedGroup(entityId)) {
					if (expandedGroups) {
						if (hasGraphEdge(entityId)) {
							Edge2 edge = getGraphEdge(entityId);
							Vertex group = graph.getGroup(graph.getTail(edge));
							selection2.add(group.getId());
						} else {
							Vertex vertex = getGraphNode(entityId);
							Vertex group = graph.getGroup(vertex);
							selection2.add(group.getId());
						}
					}
				} else {
					selection2.add(entityId);
				}
			}

			if (selection2.size() > 0) {
				setRenderWithFindShading(true);
				setSelection(selection2);
				getViewLayout().showSelection(false);
				return true;
			}
		}

		return false;
	}

	@Override
	public final boolean selectSearchResult(Vector results, int selectedIndex, ConfigSource config) {
		setRenderWithFindShading(true);

		// An index of -1 means the whole result list; a null list clears the selection and returns
		// false. Otherwise, the chosen id is selected only if it has a visible vertex or an owner
		// vertex.
		if (selectedIndex == -1) {
			if (results == null) {
				clearSelection();
			} else {
				// this means select all entities in the result
				boolean zoom = config.get(FindOption.ZOOM_TO_SHOW_ALL.getKey()) != null;
				Object collection = new HashSet(results);
				setSelection((Set) collection);
				getViewLayout().showSelection(zoom);
				return true;
			}
		} else {
			ElementId entityId = (ElementId) results.elementAt(selectedIndex);
			Vertex node = graph.getVisibleVertex(entityId);
			if (node == null) {
				node = graph.getOwnerVertex(entityId);
			}
			if (node != null) {
				selectOnly(entityId);
				getViewLayout().centerSelection();
				return true;
			}
		}
		return false;
	}

	@Override
	public final void onDeactivate() {
		setRenderWithFindShading(false);
		clearSelection();
	}

	public final void ignoreNextStopRender(boolean ignore) {
		_ignoreStopRenderWithFindShading = true;
	}

	public final boolean isRenderWithFindShading() {
		return renderWithFindShading;
	}

	public final void setRenderWithFindShading(boolean shading) {
		// The guard keeps the listener from being added twice. While shading is on, it watches the
		// view's keys and mouse.
		if (renderWithFindShading != shading) {
			renderWithFindShading = shading;
			if (renderWithFindShading) {
				getViewLayout().addKeyListener(_stopRenderWithFindShading);
				getViewLayout().addMouseListener(_stopRenderWithFindShading);
			} else {
				getViewLayout().removeKeyListener(_stopRenderWithFindShading);
				getViewLayout().removeMouseListener(_stopRenderWithFindShading);
			}
			getViewLayout().repaint();
		}

	}

	/**
	 * The previous target is restored first. If it is a selected element, its selected look is
	 * reapplied (unless displayLocked is set); otherwise its z setting is cleared. force applies
	 * only to the new key.
	 */
	public final void setConnectTargetKey(ObjectKey zKey, boolean force) {
		if (MiscUtils.safeNotEquals(this.connectTargetKey, zKey)) {
			FLDocumentController controller = ((FLDocumentController) getController());

			if (connectTargetKey != null) {
				if (connectTargetKey instanceof ElementId && isSelected((ElementId) connectTargetKey)) {
					if (!displayLocked) {
						controller.applyGraphSetting((ElementId) connectTargetKey, true);
					}
				} else {
					controller.applyZSetting(connectTargetKey, false, false);
				}
			}
			if (zKey != null) {
				controller.applyZSetting(zKey, true, force);
			}
			connectTargetKey = zKey;
		}
	}

	public final boolean areConnected(ElementId from, ElementId to) {
		boolean result = false;
		GraphNode fromNode = graph.getElement(from);
		GraphNode toNode = graph.getElement(to);
		// Both elements must exist and be visible; otherwise the result is false.
		if (fromNode != null && toNode != null) {
			if (graph.isVisible(fromNode) && graph.isVisible(toNode)) {
				result = graph.isConnected(fromNode, toNode);
			}
		}
		return result;
	}

	public final boolean canConnect(ElementId connectTarget, ConnectionTarget connectTargetElement, ElementId connectedGraphNode) {
		boolean result = false;
		Edge2 connectedEdge = graph.getEdge(connectTarget);
		GraphNode node = graph.getElement(connectedGraphNode);
		if (connectedEdge != null && node != null) {
			Vertex endpoint = null;
			// Moving the head is compared with the tail, and moving the tail with the head, so an
			// edge cannot be reattached onto its own other end.
			switch (connectTargetElement) {
			case HEAD:
				endpoint = graph.getTail(connectedEdge);
				break;
			case TAIL:
				endpoint = graph.getHead(connectedEdge);
				break;
			}
			if (node != endpoint) {
				// vertices that cannot take connections are skipped
				if (!(node instanceof Vertex) || !graph.isNonConnectable((Vertex) node)) {
					switch (connectTargetElement) {
					case HEAD:
						result = graph.canConnectHead(connectedEdge, node);
						break;
					case TAIL:
						result = graph.canConnectTail(connectedEdge, node);
						break;
					}
				}
			}
		}
		return result;
	}

	public final boolean isEndFree(ElementId connectTarget, ConnectionTarget connectTargetElement) {
		// Reports false only when the visible ancestor of that end is both non-connectable and
		// collapsed. A GraphException is printed, and the end counts as free.
		boolean result = true;
		Edge2 connectedEdge = graph.getEdge(connectTarget);
		if (connectedEdge != null) {
			Vertex fixed = null;
			switch (connectTargetElement) {
			case HEAD:
				fixed = graph.getVisibleAncestor(graph.getHead(connectedEdge));
				break;
			case TAIL:
				fixed = graph.getVisibleAncestor(graph.getTail(connectedEdge));
				break;
			}

			try {
				if (graph.isNonConnectable(fixed) && graph.isCollapsed(fixed)) {
					result = false;

				}
			} catch (GraphException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public final boolean reconnect(ElementId connectTarget, ConnectionTarget connectTargetElement, ElementId connectedGraphNode) {
		boolean connected = false;
		// Cached before any change so the selection survives the layout requested below. Cycle and
		// parallel-edge exceptions become view messages, and the method then returns false.
		cacheSelectionBeforeLayout();
		try {
			Edge2 connectedEdge = graph.getEdge(connectTarget);
			GraphNode node = graph.getElement(connectedGraphNode);
			if (connectedEdge != null && node != null) {
				Vertex endpoint = null;
				switch (connectTargetElement) {
				case HEAD:
					endpoint = graph.getHead(connectedEdge);
					break;
				case TAIL:
					endpoint = graph.getTail(connectedEdge);
					break;
				}
				// Reattaching an end to the node it already has is a no-op.
				if (node != endpoint) {
					// vertices that cannot take connections get a warning instead
					if (node instanceof Vertex && graph.isNonConnectable((Vertex) node)) {
						((FLDocumentController) getController()).showViewMessage("fl.warning.non.connectable");
					} else {
						Set platOutput = new HashSet();
						Set platInput = new HashSet();
						DocumentUndoableEdit action = new DocumentUndoableEdit(this, bndl.getString("fl.command.reconnect"), platInput, platOutput);
						switch (connectTargetElement) {
						case HEAD:
							graph.reconnectHead(connectedEdge, node, platOutput, platInput, action);
							break;
						case TAIL:
							graph.reconnectTail(connectedEdge, node, platOutput, platInput, action);
							break;
						}
						// The edit is recorded in the graph and closed before it is posted to
						// undo. Its callback is then set and run once so the swap of the two sets
						// takes effect now.
						graph.addEdit(action);
						action.end();
						postUndoableEdit(action);
						SetSwapRunnable runnable = new SetSwapRunnable(this, platOutput, platInput);
						action.setCallback(runnable);
						action.runCallback();
						// Layout runs incrementally over the elements that reconnectHead or
						// reconnectTail put in platOutput.
						requestLayout(true, platOutput);
						connected = true;
					}
				}
			}
		} catch (CycleException e) {
			((FLDocumentController) getController()).showViewMessage("fl.warning.cycles");
		} catch (ParallelEdgeException e) {
			((FLDocumentController) getController()).showViewMessage("fl.warning.parallel.edges");
		}
		return connected;
	}

}

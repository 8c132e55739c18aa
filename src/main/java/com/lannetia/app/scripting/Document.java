/*
 * Exposes one FLDocument to Python scripts: converts script values such as PyList, PyTuple,
 * PyDictionary and Python integers into document calls, and turns element IDs back into Entity,
 * Junctor, Group and Edge wrappers. A static set holds one wrapper per FLDocument. When
 * getDocument first creates a wrapper it opens a compound edit and locks the display; wrapAll
 * later ends those edits, unlocks the displays and empties the set. The selection, the list of all
 * elements and the domain list are cached in fields, and methods that can change them set those
 * fields back to null. Several resource and calendar methods edit a deep copy of the document's
 * list and then hand the whole list back with setResources or setCalendars.
 */
package com.lannetia.app.scripting;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.PluginMarker;
import com.lorrerel.app.AbstractApplication;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.ConnectionTarget;
import com.lorrerel.symbol.SymbolGenerator;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.FLRes;
import com.lannetia.app.FindOption;
import com.lannetia.app.NoSuchAttributeException;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.app.project.ProjectObjectList;
import com.lannetia.app.project.ScheduleBasis;
import com.lannetia.app.project.Workweek;
import com.lannetia.app.scripting.domain.Domain;
import com.lannetia.app.scripting.domain.EntityClass;
import com.lannetia.app.scripting.graph.Edge;
import com.lannetia.app.scripting.graph.Entity;
import com.lannetia.app.scripting.graph.GraphElem;
import com.lannetia.app.scripting.graph.Group;
import com.lannetia.app.scripting.graph.Junctor;
import com.lannetia.app.scripting.graph.VertexElem;
import com.lannetia.app.scripting.graph.VertexOperator;
import com.lannetia.app.scripting.symbol.Symbol;
import com.lannetia.app.scripting.user.Color;
import com.lannetia.app.scripting.user.Date;
import com.lannetia.app.scripting.user.FontSpec;
import com.lannetia.app.scripting.user.GraphOperator;
import com.lannetia.app.scripting.user.Resource;
import com.lannetia.logicgraph.entityclass.EntityClassDomain;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import lombok.SneakyThrows;

import org.python.core.PyDictionary;
import org.python.core.PyFloat;
import org.python.core.PyInteger;
import org.python.core.PyList;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.core.PyTuple;

import unnamed.ConfigSource;
import unnamed.DirtyFlags;
import unnamed.ExportOptions;
import unnamed.FontSpec2;
import unnamed.GraphModel;
import unnamed.GraphNodeShape;
import unnamed.GraphNodeShape2;
import unnamed.OpmlExportOptions;
import unnamed.Orientation;
import unnamed.Bias;
import unnamed.ChartCanvas;
import unnamed.PreferenceStore;
import unnamed.Point2;
import unnamed.Rect2d;
import unnamed.Rect2i;
import unnamed.SearchOption;
import unnamed.TaskShape;
import unnamed.Vector2;
import unnamed.Vector2i;
import unnamed.XsltExporter;

/**
 * Instances are made only through getDocument, which finds an existing wrapper by scanning
 * knownDocuments and comparing the wrapped FLDocument by identity, so a script sees the same
 * wrapper, with the same caches and undo name, for as long as the set keeps it.
 */
public class Document {
	/**
	 * Package-visible so getDocument and equals can compare wrappers by the FLDocument instance
	 * they hold.
	 */
	FLDocument document;
	/**
	 * Label for the pending compound edit. Only the first non-null name given to beginCoalesceUndo
	 * since the last end is kept, and it is cleared whenever an edit is ended. When it is null at
	 * an end, the "fl.script" resource string is used.
	 */
	private String undoName;
	/**
	 * Cached result of getSelection; null means it must be rebuilt from the document's current
	 * selection on the next call.
	 */
	private PyList selection;
	/**
	 * Cached result of getAll; the methods that add, paste, delete or connect elements set it to
	 * null.
	 */
	private PyList all;
	/**
	 * Cached result of getDomains; newDomain, deleteDomain and importDomain set it to null.
	 */
	private PyList domains;
	/**
	 * Set only by closeDocument, and only when the view really closed. After that, getDocument
	 * returns null for this document and most editing methods throw ScriptingException.
	 */
	private boolean closed;
	/**
	 * True when this wrapper was created while other wrappers were already registered; wrap passes
	 * it to unlockDisplay.
	 */
	private boolean newOrOpened;

	/**
	 * Registry shared by every script call, filled by getDocument and cleared by wrapAll; it holds
	 * raw Document objects.
	 */
	private static HashSet knownDocuments = new HashSet();

	/**
	 * Returns the registered wrapper for doc, or null if that wrapper has been closed. Otherwise
	 * it registers a new wrapper, opens a compound edit with no name and locks the display; wrap
	 * later ends that edit and unlocks the display.
	 */
	public static Document getDocument(final FLDocument doc) {
		Iterator it = knownDocuments.iterator();
		while (it.hasNext()) {
			final Document rdoc;
			if ((rdoc = (Document) it.next()).document == doc) {
				if (rdoc.closed) {
					return null;
				}
				return rdoc;
			}
		}

		final Document rdoc = new Document(doc);
		// Whether another wrapper exists decides the flag. For example, a document opened by
		// importDocument while the calling document is registered gets true, and the first
		// document registered in an empty set gets false.
		if (knownDocuments.size() > 0) {
			rdoc.newOrOpened = true;
		}
		knownDocuments.add(rdoc);
		// Passing null leaves undoName unset, so a later beginCoalesceUndo with a real name can
		// still label this edit.
		rdoc.beginCoalesceUndo(null);
		doc.lockDisplay();
		return rdoc;
	}

	/**
	 * Ends the compound edit and display lock of every registered wrapper, then forgets them, so
	 * the next getDocument call builds fresh wrappers with new edits.
	 */
	public static void wrapAll() {
		Iterator it = knownDocuments.iterator();
		while (it.hasNext()) {
			((Document) it.next()).wrap();
		}
		// Clearing happens after the loop because removing entries while the iterator walks the
		// set would make it fail.
		knownDocuments.clear();
	}

	private Document(final FLDocument document) {
		this.document = document;
	}

	/**
	 * For a closed document, ending the edit and unlocking are deferred to the Swing event thread
	 * and use the "fl.script.closing" label. For an open one, both happen at once with the pending
	 * name or the default label, and the display is unlocked with newOrOpened.
	 */
	void wrap() {
		if (closed) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					document.endCompoundEdit(FLRes.INSTANCE.getString("fl.script.closing"));
					document.unlockDisplay(true);
				}
			});
		} else {
			document.endCompoundEdit((undoName != null) ? undoName : FLRes.INSTANCE.getString("fl.script"));
			undoName = null;
			document.unlockDisplay(newOrOpened);
		}
	}

	FLDocument myDocument() {
		return document;
	}

	@Override
	public boolean equals(Object obj) {
		// Two wrappers are equal only when they hold the very same FLDocument instance; the other
		// fields are not compared.
		if (obj instanceof Document && document == ((Document) obj).document) {
			return true;
		}
		return false;
	}

	/**
	 * Each call opens another compound edit. The name is kept only if none is pending: begin("A")
	 * followed by begin("B") leaves undoName as "A".
	 */
	public void beginCoalesceUndo(String undoName) {
		document.beginCompoundEdit();
		if (this.undoName == null) {
			this.undoName = undoName;
		}
	}

	/**
	 * Ends the pending edit under its name, clears the name, and opens a new compound edit at
	 * once, so later script changes still go into a pending edit that wrap or closeDocument will
	 * end.
	 */
	public void endCoalesceUndo() {
		document.endCompoundEdit((undoName != null) ? undoName : FLRes.INSTANCE.getString("fl.script"));
		undoName = null;
		document.beginCompoundEdit();
	}

	@SneakyThrows
	public void modifyAttribute(final PyList arrayOfObjects, final String nameOfAttribute, final Object val) {
		if (arrayOfObjects == null || nameOfAttribute == null) {
			throw new ScriptingException("invalid parameters");
		}

		// A set, so an element listed twice is sent to the document once; each item must be a
		// GraphElem.
		final HashSet eIds = new HashSet();
		for (final ListIterator iter = arrayOfObjects.listIterator(); iter.hasNext();) {
			final GraphElem elem = (GraphElem) iter.next();
			eIds.add(elem.getEIDObj());
		}

		if (nameOfAttribute.equals("weight")) {
			document.applyEdgeWeightToSet(eIds, true, ((Number) val).doubleValue());
		} else if (nameOfAttribute.equals("weightVisible")) {
			document.applyEdgeWeightsVisible(eIds, true, ((Boolean) val).booleanValue());
		} else if (nameOfAttribute.equals("annotationVisible")) {
			document.applyEdgeAnnotationsVisible(eIds, true, ((Boolean) val).booleanValue());
		} else if (nameOfAttribute.equals("operator")) {
			document.applyJunctorOperator(eIds, true, ((VertexOperator) val).getOperator_());
		} else if (nameOfAttribute.equals("entityClass")) {
			// The class is looked up by UUID in this document's domain manager, so only this
			// document's own EntityClass object is passed on.
			document.applyEntityClass(eIds, true, document.getDomainManager().getEntityClass(((EntityClass) val).getUUID()));
		} else if (nameOfAttribute.equals("symbol")) {
			final Symbol symbol = (Symbol) val;
			// None as the symbol means INHERITED; otherwise the scripting symbol is resolved to
			// the document's symbol by generator and ID.
			com.lorrerel.symbol.Symbol rSymbol = com.lorrerel.symbol.Symbol.INHERITED;
			if (symbol != null) {
				rSymbol = document.getSymbolManager().findSymbol(symbol.getSymbolGenerator(), symbol.getSymbolID());
			}
			document.setSymbolForTargets(eIds, true, rSymbol);
		} else if (nameOfAttribute.equals("color")) {
			// The scripting Color is turned into a ColorRGB from its r, g and b parts.
			document.applyColorToSet(eIds, true, new ColorRGB(((Color) val).getr(), ((Color) val).getg(), ((Color) val).getb()));
		} else if (nameOfAttribute.equals("confidence")) {
			// FuzzyBoolean.coerce does the conversion, so val is not cast here.
			document.applyConfidenceToSet(eIds, true, FuzzyBoolean.coerce(val));
		} else if (nameOfAttribute.equals("completion")) {
			document.setCompletions(eIds, true, Double.valueOf(((Number) val).doubleValue()));
		} else if (nameOfAttribute.equals("collapsed")) {
			// Collapsing changes which elements are visible, so the selection cache is dropped;
			// deepCollapsed differs only in passing true as the last argument.
			document.applyCollapseToSet(eIds, ((Boolean) val).booleanValue(), false);
			selection = null;
		} else if (nameOfAttribute.equals("deepCollapsed")) {
			document.applyCollapseToSet(eIds, ((Boolean) val).booleanValue(), true);
			selection = null;
		} else if (nameOfAttribute.equals("parent")) {
			// None moves the elements out of any group, because it passes a null parent ID to
			// regroupAll.
			document.regroupAll(eIds, val != null ? ((GraphElem) val).getEIDObj() : null, true, true);
		} else if (nameOfAttribute.equals("startDate")) {
			// With a date, the same FLDate is used both as the date and as the constraint. None
			// sends a fresh FLDate with a null constraint.
			final FLDate date = (val != null) ? (FLDate) val : new FLDate();
			final FLDate constraintDate = (val != null) ? (FLDate) val : null;
			document.setDates(eIds, true, date, constraintDate, false);
		} else if (nameOfAttribute.equals("finishDate") || nameOfAttribute.equals("endDate")) {
			final FLDate date = (val != null) ? (FLDate) val : new FLDate();
			final FLDate constraintDate = (val != null) ? (FLDate) val : null;
			document.setDates(eIds, true, date, constraintDate, true);
		} else if (nameOfAttribute.equals("effort")) {
			document.setEffortForEntities(eIds, true, Double.valueOf(((Number) val).doubleValue()));
		} else if (nameOfAttribute.equals("resource")) {
			// rids stays null for a non-list value such as None, and for an empty list. A list
			// holding anything other than Resource objects throws before the document is touched.
			// For example, resources with IDs 3 and 7 give rids {3, 7} in list order.
			int[] rids = null;
			if (val instanceof PyList) {
				final Vector ridses = new Vector();
				final ListIterator iter = ((PyList) val).listIterator();
				while (iter.hasNext()) {
					final Object elem;
					if ((elem = iter.next()) instanceof Resource) {
						ridses.add(new Integer(((Resource) elem).getResourceID()));
					} else {
						throw new ScriptingException("List element not a Resource");
					}
				}
				if (ridses.size() > 0) {
					rids = new int[ridses.size()];
					for (int i = 0; i < ridses.size(); i++) {
						rids[i] = ((Integer) ridses.elementAt(i)).intValue();
					}
				}
			}
			document.setResourceIds(eIds, true, rids);
		} else {
			// Names are matched exactly and case-sensitively; any other name ends up here.
			throw new NoSuchAttributeException(nameOfAttribute);
		}

	}

	/**
	 * Stores val under the attribute name with "user." in front, so "cost" is written as
	 * "user.cost". Every list item must be a GraphElem.
	 */
	@SneakyThrows
	public void modifyUserAttribute(final PyList arrayOfObjects, final String nameOfUserAttribute, final Object val) {
		if (arrayOfObjects == null || nameOfUserAttribute == null) {
			throw new ScriptingException("invalid parameters");
		}

		final HashSet eIds = new HashSet();
		for (final ListIterator iter = arrayOfObjects.listIterator(); iter.hasNext();) {
			final GraphElem elem = (GraphElem) iter.next();
			eIds.add(elem.getEIDObj());
		}

		document.setEntityAttribute(eIds, "user." + nameOfUserAttribute, val);

	}

	/**
	 * The title, author, comments and keywords accessors, and the display-flag accessors down to
	 * setPrintShowSelectionHalo, pass straight through to FLDocument and touch none of the cached
	 * lists.
	 */
	public String getTitle() {
		return document.getTitle();
	}

	public void setTitle(final String title) {
		document.setTitle(title);
	}

	public String getAuthor() {
		return document.getAuthor();
	}

	public void setAuthor(final String author) {
		document.setAuthor(author);
	}

	public String getComments() {
		return document.getComments();
	}

	public void setComments(final String comments) {
		document.setComments(comments);
	}

	public String getKeywords() {
		return document.getKeywords();
	}

	public void setKeywords(final String keywords) {
		document.setKeywords(keywords);
	}

	public boolean getEdgeWeightsVisible() {
		return document.isEdgeWeightsVisible();
	}

	public void setEdgeWeightsVisible(final boolean enabled) {
		document.setEdgeWeightsVisible(enabled);
	}

	public boolean getConfidenceVisible() {
		return document.isConfidenceVisible();
	}

	public void setConfidenceVisible(final boolean enabled) {
		document.setConfidenceVisible(enabled);
	}

	/**
	 * Resets confidence values through the document's own resetConfidence; the cached lists are
	 * left alone.
	 */
	public void resetConfidence() {
		document.resetConfidence();
	}

	public boolean getAnnotationNumbersVisible() {
		return document.isNoteNumbersVisible();
	}

	public void setAnnotationNumbersVisible(final boolean enabled) {
		document.setNoteNumbersVisible(enabled);
	}

	public boolean getEdgeAnnotationsVisible() {
		return document.isEdgeAnnotationsVisible();
	}

	public void setEdgeAnnotationsVisible(final boolean enabled) {
		document.setEdgeAnnotationsVisible(enabled);
	}

	public boolean getEntityIDVisible() {
		return document.isEntityIDVisible();
	}

	public void setEntityIDVisible(final boolean enabled) {
		document.setEntityIDVisible(enabled);
	}

	public boolean getAddEntityAsSuccessor() {
		return document.isAddEntityAsSuccessor();
	}

	public void setAddEntityAsSuccessor(final boolean enabled) {
		document.setAddEntityAsSuccessor(enabled);
	}

	public boolean getProjectManagementVisible() {
		return document.isProjectManagementVisible();
	}

	public void setProjectManagementVisible(final boolean visible) {
		document.setProjectManagementVisible(visible);
	}

	public boolean getLayoutIncrementally() {
		return document.isLayoutIncremental();
	}

	public void setLayoutIncrementally(final boolean enabled) {
		document.setLayoutIncremental(enabled);
	}

	public boolean getBrowseAnnotations() {
		return document.isAnnotationToBrowse();
	}

	public void setBrowseAnnotations(final boolean enabled) {
		document.setAnnotationToBrowse(enabled);
	}

	public boolean getPrintShowSelectionHalo() {
		return document.isPrintShowSelectionHalo();
	}

	public void setPrintShowSelectionHalo(final boolean enabled) {
		document.setPrintShowSelectionHalo(enabled);
	}

	/**
	 * Built on first use and reused afterwards: a SHORT date format for the default locale.
	 */
	private DateFormat _canvasDateFormat;

	/**
	 * date must not be null, since its underlying java.util.Date is read at once.
	 */
	public String formatDate(final FLDate date) {
		if (_canvasDateFormat == null) {
			_canvasDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		}
		return _canvasDateFormat.format(date.date());
	}

	/**
	 * Returns the project start as a new scripting Date, or null when the project has no start
	 * date.
	 */
	public FLDate getStartDate() {
		final FLDate dd;
		if ((dd = (FLDate) document.getProjectStartDate()) != null) {
			return new Date(dd);
		}
		return null;
	}

	public void setStartDate(final FLDate date) {
		document.setProjectStartDate(date);
	}

	/**
	 * Same as getStartDate but for the project end; getEndDate is an alias of this method.
	 */
	public FLDate getFinishDate() {
		final FLDate dd;
		if ((dd = (FLDate) document.getProjectEndDate()) != null) {
			return new Date(dd);
		}
		return null;
	}

	public FLDate getEndDate() {
		return getFinishDate();
	}

	public void setFinishDate(final FLDate date) {
		document.setProjectEndDate(date);
	}

	/**
	 * Returns the project start time in hours, or 0 when no start time is set.
	 */
	public double getStartTime() {
		FLTimeInterval ti;
		if ((ti = (FLTimeInterval) document.getProjectStartTime()) != null) {
			return ti.getHours();
		}
		return 0;
	}

	/**
	 * Keeps the start date and passes a null time interval, which removes only the time part.
	 */
	public void resetStartTime() {
		FLDate dd;
		dd = (FLDate) document.getProjectStartDate();
		document.setProjectStart(dd, (FLTimeInterval) null);
	}

	/**
	 * Returns the end time in hours. Without one it falls back to the default workweek's hours per
	 * day, and without that to 8.0; for example, no end time and a 7.5-hour workweek give 7.5.
	 */
	public double getFinishTime() {
		FLTimeInterval ti;
		if ((ti = (FLTimeInterval) document.getProjectEndTime()) != null) {
			return ti.getHours();
		}
		final Workweek wk;
		if ((wk = (Workweek) document.getDefaultWorkweek()) != null) {
			return wk.getHoursPerDay();
		}
		return 8.0;
	}

	/**
	 * Keeps the end date and passes null for the time, removing only the time part.
	 */
	public void resetFinishTime() {
		FLDate dd;
		dd = (FLDate) document.getProjectEndDate();
		document.setProjectEnd(dd, null);
	}

	public ScheduleBasis getScheduleBasis() {
		return document.getScheduleBasis();
	}

	public void setScheduleBasis(final ScheduleBasis basis) {
		document.setScheduleBasis(basis);
	}

	/**
	 * Alias of getStandardCalendar; the setters hand the scripting Workweek directly to
	 * setDefaultWorkweek.
	 */
	public com.lannetia.app.scripting.user.Workweek getWorkweek() {
		return getStandardCalendar();
	}

	public void setWorkweek(final com.lannetia.app.scripting.user.Workweek calendar) {
		document.setDefaultWorkweek(calendar);
	}

	/**
	 * Wraps the document's default workweek in a new scripting Workweek, or returns null when the
	 * document has none.
	 */
	public com.lannetia.app.scripting.user.Workweek getStandardCalendar() {
		final Workweek wk;
		if ((wk = (Workweek) document.getDefaultWorkweek()) != null) {
			return new com.lannetia.app.scripting.user.Workweek(wk);
		}
		return null;
	}

	public void setStandardCalendar(final com.lannetia.app.scripting.user.Workweek calendar) {
		document.setDefaultWorkweek(calendar);
	}

	/**
	 * The header and footer arrays are indexed 0 for left, 1 for middle and 2 for right, and each
	 * setter writes the same index.
	 */
	public String getLeftHeader() {
		return document.getHeaders()[0];
	}

	public void setLeftHeader(final String text) {
		document.setHeader(0, text);
	}

	public String getMiddleHeader() {
		return document.getHeaders()[1];
	}

	public void setMiddleHeader(final String text) {
		document.setHeader(1, text);
	}

	public String getRightHeader() {
		return document.getHeaders()[2];
	}

	public void setRightHeader(final String text) {
		document.setHeader(2, text);
	}

	public String getLeftFooter() {
		return document.getFooters()[0];
	}

	public void setLeftFooter(final String text) {
		document.setFooter(0, text);
	}

	public String getMiddleFooter() {
		return document.getFooters()[1];
	}

	public void setMiddleFooter(final String text) {
		document.setFooter(1, text);
	}

	public String getRightFooter() {
		return document.getFooters()[2];
	}

	public void setRightFooter(final String text) {
		document.setFooter(2, text);
	}

	public Orientation getOrientation() {
		return document.getOrientation();
	}

	public void setOrientation(final Orientation nodeOrientation) {
		document.setOrientation(nodeOrientation);
	}

	public Bias getBias() {
		return document.getBias();
	}

	public void setBias(final Bias vertexBias) {
		document.setBias(vertexBias);
	}

	/**
	 * Each call builds a new wrapper around the document's default entity class.
	 */
	public EntityClass getDefaultEntityClass() {
		return new EntityClass(document, document.getDefaultEntityClass());
	}

	/**
	 * Reads the class highlighted in the editor's entity tree and falls back to the document's
	 * default class when none is selected. The controller must be an FLDocumentController and its
	 * editor a DocumentEditor, or the casts fail.
	 */
	public EntityClass getSelectedEntityClass() {
		final com.lannetia.logicgraph.entityclass.EntityClass myEntityClass = ((DocumentEditor) ((FLDocumentController) document
				.getController()).getEditor()).getEntityTree().getSelectedEntityClass();
		return new EntityClass(document, (myEntityClass != null) ? myEntityClass : document.getDefaultEntityClass());
	}

	/**
	 * The class is resolved by UUID in this document, so a class taken from another document is
	 * rejected with ScriptingException instead of being selected.
	 */
	public void setSelectedEntityClass(final EntityClass entityClass) throws ScriptingException {
		final com.lannetia.logicgraph.entityclass.EntityClass myEntityClass = document.getDomainManager()
				.getEntityClass(entityClass.getUUID());
		if (myEntityClass == null) {
			throw new ScriptingException("EntityClass not in document");
		}
		((DocumentEditor) ((FLDocumentController) document.getController()).getEditor()).getEntityTree()
				.setSelectedEntityClass(myEntityClass);
	}

	/**
	 * Returns a new VertexOperator wrapping the document's default junctor operator.
	 */
	public VertexOperator getDefaultJunctorOperator() {
		return new VertexOperator(document.getDefaultJunctorOperator());
	}

	/**
	 * Unwraps the scripting operator with getOperator_ and passes the result to the document.
	 */
	public void setDefaultJunctorOperator(final VertexOperator op) {
		document.setDefaultJunctorOperator(op.getOperator_());
	}

	/**
	 * Returns a new VertexOperator wrapping the document's entity operator; the setter below
	 * unwraps with getOperator_.
	 */
	public VertexOperator getEntityOperator() {
		return new VertexOperator(document.getEntityOperator());
	}

	public void setEntityOperator(final VertexOperator op) {
		document.setEntityOperator(op.getOperator_());
	}
	
	/**
	 * Fills in the uppercase height, ascent and descent of the given FontSpec, changing the
	 * caller's object. It builds an AWT Font from the family, style and size, and measures it with
	 * the font render context of the view layout's Graphics2D, so a view layout must be present.
	 */
	public void calcFont(final FontSpec font) {
		FontSpec2 font2;
		Font thisFont;
		font2 = new FontSpec2(font.getFamily(), font.getStyle(), font.getSize());
		thisFont = font2.createFont();
		Graphics2D g2 = (Graphics2D) document.getViewLayout().getGraphics();
		FontRenderContext frc = g2.getFontRenderContext();
		font.setUppercaseHeight(GraphicsUtils.getTextHeight(frc, thisFont));
		font.setAscent(GraphicsUtils.getAscent(frc, thisFont));
		font.setDescent(GraphicsUtils.getDescent(frc, thisFont));
	}
	
	/**
	 * Measures s in the given font and returns (x, y, width, height) as floats. AWT string bounds
	 * are measured from the baseline, so y is normally negative.
	 */
	public PyTuple getStringBounds(String s, FontSpec font) {
		FontSpec2 font2;
		Font thisFont;
		font2 = new FontSpec2(font.getFamily(), font.getStyle(), font.getSize());
		thisFont = font2.createFont();
		Graphics2D g2 = (Graphics2D) document.getViewLayout().getGraphics();
		FontRenderContext frc = g2.getFontRenderContext();
		Rectangle2D bounds = thisFont.getStringBounds(s, frc);
		PyObject[] tuple = { new PyFloat(bounds.getX()), new PyFloat(bounds.getY()), new PyFloat(bounds.getWidth()),
				new PyFloat(bounds.getHeight()) };
		return new PyTuple(tuple);
	}
	

	/**
	 * The font getters copy the document's FontSpec2 into a new scripting FontSpec and run
	 * calcFont, so the returned object already has its metrics filled in.
	 */
	public FontSpec getEntityTitleFont() {
		final FontSpec2 font2 = document.getEntityTitleFont();
		final FontSpec font = new FontSpec(font2.family, font2.style, font2.size);
		calcFont(font);
		return font;
	}

	/**
	 * None restores TaskShape's default title font. Unlike the setters below, a size of zero or
	 * less is passed through unchanged.
	 */
	public void setEntityTitleFont(final FontSpec font) {
		final FontSpec2 font2 = (font != null) ? new FontSpec2(font.getFamily(), font.getStyle(), font.getSize())
				: TaskShape.getDefaultTitleFont();
		document.setEntityTitleFont(font2);
	}

	public FontSpec getEntityClassFont() {
		final FontSpec2 font2 = document.getEntityClassFont();
		final FontSpec font = new FontSpec(font2.family, font2.style, font2.size);
		calcFont(font);
		return font;
	}

	/**
	 * A size of zero or less is replaced by the default class font size; for example, ("Serif", 0,
	 * 0) becomes Serif at that default size. None restores the default class font.
	 */
	public void setEntityClassFont(final FontSpec font) {
		final FontSpec2 font2 = (font != null) ? new FontSpec2(font.getFamily(), font.getStyle(),
				(font.getSize() > 0) ? font.getSize() : TaskShape.getDefaultClassFont().size) : TaskShape.getDefaultClassFont();
		document.setEntityClassFont(font2);
	}

	public double getEntityTitleWidth() {
		return document.getEntityTitleWidth();
	}

	/**
	 * Passes the width through to the document; no range check is made here.
	 */
	public void setEntityTitleWidth(final double width) {
		document.setEntityTitleWidth(width);
	}

	public FontSpec getGroupTitleFont() {
		final FontSpec2 font2 = document.getGroupTitleFont();
		final FontSpec font = new FontSpec(font2.family, font2.style, font2.size);
		calcFont(font);
		return font;
	}

	/**
	 * A size of zero or less takes TaskShape's default class font size, while None restores
	 * GraphNodeShape2's default label style.
	 */
	public void setGroupTitleFont(final FontSpec font) {
		final FontSpec2 font2 = (font != null) ? new FontSpec2(font.getFamily(), font.getStyle(),
				(font.getSize() > 0) ? font.getSize() : TaskShape.getDefaultClassFont().size) : GraphNodeShape2.getDefaultLabelStyle();
		document.setGroupTitleFont(font2);
	}

	public FontSpec getDefaultAnnotationFont() {
		final FontSpec2 font2 = document.getDefaultNoteFont();
		final FontSpec font = new FontSpec(font2.family, font2.style, font2.size);
		calcFont(font);
		return font;
	}

	/**
	 * A size of zero or less takes TaskShape's default class font size, while None restores
	 * GraphNodeShape's default font spec.
	 */
	public void setDefaultAnnotationFont(final FontSpec font) {
		final FontSpec2 font2 = (font != null) ? new FontSpec2(font.getFamily(), font.getStyle(),
				(font.getSize() > 0) ? font.getSize() : TaskShape.getDefaultClassFont().size) : GraphNodeShape.getDefaultFontSpec();
		document.setDefaultNoteFont(font2);
	}

	/**
	 * Returns the file path as reported by the document's controller.
	 */
	public String getDocumentPath() {
		return ((FLDocumentController) document.getController()).getFilePath();
	}

	/**
	 * Returns a new Group for the hoisted element, or null when nothing is hoisted.
	 */
	public Group getHoistedGroup() {
		final ElementId eid;
		if ((eid = document.getHoistKey()) != null) {
			return new Group(document, eid);
		}
		return null;
	}

	/**
	 * Hoisting goes through the selection: the group is made the only selected element and
	 * hoistFirstGroup is called. It does nothing when the group is already hoisted. None unhoists,
	 * but only when something is hoisted.
	 */
	public void setHoistedGroup(final Group group) {
		final ElementId tEid = document.getHoistKey();

		if (group != null && !group.getEIDObj().equals(tEid)) {
			final HashSet eIds;
			(eIds = new HashSet()).add(group.getEIDObj());
			document.setSelection(eIds);
			document.hoistFirstGroup();
			selection = null;
		} else if (group == null && tEid != null) {
			document.unhoist();
			selection = null;
		}
	}

	/**
	 * Hoists the first group in the current selection; both hoist moves can change the selection,
	 * so its cache is dropped.
	 */
	public void hoistGroupFromSelection() {
		document.hoistFirstGroup();
		selection = null;
	}

	public void hoistGroupToParent() {
		document.hoistParent();
		selection = null;
	}

	/**
	 * Finds the element by its ID and asks the document whether it lies inside the current hoist.
	 */
	public boolean inHoist(final GraphElem elem) {
		return document.isWithinHoist(document.getGraphElement((PluginMarker) elem.getEIDObj()));
	}

	public boolean getHasSelection() {
		return document.hasSelection();
	}

	public boolean isSelected(final GraphElem elem) {
		return document.isSelected(elem.getEIDObj());
	}

	/**
	 * Only visible elements are selected.
	 */
	public void selectAll() {
		document.selectAllVisible();
		selection = null;
	}

	public void clearSelection() {
		document.clearSelection();
		selection = null;
	}

	/**
	 * Rebuilt only when the cache is null. Each selected ID is tested as edge, entity, junctor and
	 * then group, and the first match chooses the wrapper; IDs matching none are left out. Only
	 * the assignment runs under the lock, not the building.
	 */
	public PyList getSelection() {
		if (selection == null) {
			final HashSet set = new HashSet();
			final Set eIds = document.getSelection();
			for (final Iterator iter = eIds.iterator(); iter.hasNext();) {
				final ElementId eid = (ElementId) iter.next();
				if (document.isEdge((PluginMarker) eid)) {
					set.add(new Edge(document, eid));
				} else if (document.isEntity((PluginMarker) eid)) {
					set.add(new Entity(document, eid));
				} else if (document.isJunctor((PluginMarker) eid)) {
					set.add(new Junctor(document, eid));
				} else if (document.isGroup((PluginMarker) eid)) {
					set.add(new Group(document, eid));
				}
			}
			synchronized (this) {
				// The list comes from a HashSet, so its order follows hashing and not the order of
				// selection.
				selection = new PyList(Collections.unmodifiableSet(set));
			}
		}
		return selection;
	}

	/**
	 * Replaces the document's whole selection with the listed elements; an empty list clears it,
	 * and every item must be a GraphElem.
	 */
	public void setSelection(final PyList iter) {
		final HashSet set = new HashSet();
		for (final ListIterator iter2 = iter.listIterator(); iter2.hasNext();) {
			final GraphElem elem = (GraphElem) iter2.next();
			set.add(elem.getEIDObj());
		}
		document.setSelection(set);
		selection = null;
	}

	/**
	 * Built once and reused until a method that adds or removes elements sets it to null. Vertices
	 * are wrapped as Entity, Junctor or Group according to the graph; Edge2 nodes become Edge, and
	 * other nodes are skipped.
	 */
	public PyList getAll() {
		if (all == null) {
			final HashSet set = new HashSet();
			final GraphModel graph = document.getGraph();
			for (final Iterator iter = graph.getElements().iterator(); iter.hasNext();) {
				final GraphNode elem = (GraphNode) iter.next();
				if (elem instanceof Vertex) {
					final Vertex v = (Vertex) elem;
					if (graph.isEntity(v)) {
						set.add(new Entity(document, elem.getElementId()));
					} else if (graph.isJunctor(v)) {
						set.add(new Junctor(document, elem.getElementId()));
					} else if (graph.isGroup(v)) {
						set.add(new Group(document, elem.getElementId()));
					}
				} else if (elem instanceof Edge2) {
					set.add(new Edge(document, elem.getElementId()));
				}
			}
			all = new PyList(Collections.unmodifiableSet(set));
		}
		return all;
	}

	/**
	 * Keeps the order of the given list, unlike the set-based lists. Vertices that are not entity,
	 * junctor or group are dropped.
	 */
	private PyList vertexListToPyList(final List list) {
		final ArrayList aList = new ArrayList();
		final GraphModel graph = document.getGraph();
		for (ListIterator iter = list.listIterator(); iter.hasNext();) {
			final Vertex vertex = (Vertex) iter.next();
			if (graph.isEntity(vertex)) {
				aList.add(new Entity(document, vertex.getElementId()));
			} else if (graph.isJunctor(vertex)) {
				aList.add(new Junctor(document, vertex.getElementId()));
			} else if (graph.isGroup(vertex)) {
				aList.add(new Group(document, vertex.getElementId()));
			}
		}
		return new PyList(aList);
	}

	/**
	 * Not cached: each call builds a new list from the graph's current vertex order.
	 */
	public PyList getOrderedVertices() {
		return vertexListToPyList(document.getGraph().getOrderedVertices());
	}

	public PyList getReverseOrderedVertices() {
		return vertexListToPyList(document.getGraph().getReverseOrderedVertices());
	}

	/**
	 * Built once and reused until a domain is created, deleted or imported, which sets it back to
	 * null.
	 */
	public PyList getDomains() {
		if (domains == null) {
			final HashSet set = new HashSet();
			for (final Iterator iter = document.getDomainManager().getDomains().iterator(); iter.hasNext();) {
				final EntityClassDomain domain = (EntityClassDomain) iter.next();
				set.add(new Domain(document, domain));
			}
			// The list follows HashSet order, so the order of domains is not fixed.
			domains = new PyList(Collections.unmodifiableSet(set));
		}
		return domains;
	}

	/**
	 * Makes four passes over the current selection so that groups come first, then entities,
	 * junctors and edges; a selection of {edge e1, entity a, group g} gives [g, a, e1]. The add,
	 * insert, group and connect methods call it right after their document command and treat the
	 * result as what the command produced.
	 */
	private PyList makeListFromSelection() {
		final PyList list = new PyList();

		for (final Iterator iter = document.getSelection().iterator(); iter.hasNext();) {
			final ElementId ei = (ElementId) iter.next();
			if (document.isGroup((PluginMarker) ei)) {
				list.add(new Group(document, ei));
			}
		}
		for (final Iterator iter = document.getSelection().iterator(); iter.hasNext();) {
			final ElementId ei = (ElementId) iter.next();
			if (document.isEntity((PluginMarker) ei)) {
				list.add(new Entity(document, ei));
			}
		}
		for (final Iterator iter = document.getSelection().iterator(); iter.hasNext();) {
			final ElementId ei = (ElementId) iter.next();
			if (document.isJunctor((PluginMarker) ei)) {
				list.add(new Junctor(document, ei));
			}
		}
		for (final Iterator iter = document.getSelection().iterator(); iter.hasNext();) {
			final ElementId ei = (ElementId) iter.next();
			if (document.isEdge((PluginMarker) ei)) {
				list.add(new Edge(document, ei));
			}
		}

		return list;
	}

	/**
	 * Adds an entity of the default class, as a successor or not according to the document
	 * setting. Both caches are dropped, and an empty selection afterwards is reported as failure.
	 */
	@SneakyThrows
	public PyList addEntity() {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		document.addDefaultEntityOptions(document.isAddEntityAsSuccessor(), true);
		selection = null;
		all = null;

		final PyList list;
		if ((list = makeListFromSelection()).size() == 0) {
			throw new ScriptingException("Add entity failed");
		}
		return list;
	}

	/**
	 * Same as addEntity(), but the entity class is first resolved by UUID in this document.
	 */
	@SneakyThrows
	public PyList addEntity(final EntityClass entityClass) {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		document.addEntityOptions(document.getDomainManager().getEntityClass(entityClass.getUUID()),
				document.isAddEntityAsSuccessor(), true);
		selection = null;
		all = null;

		final PyList list;
		if ((list = makeListFromSelection()).size() == 0) {
			throw new ScriptingException("Add entity failed");
		}
		return list;
	}

	/**
	 * The target decides where the entity attaches by being made the only selected element; None
	 * clears the selection first.
	 */
	@SneakyThrows
	public PyList addEntityToTarget(final VertexElem target) {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		if (target != null) {
			document.selectOnly(target.getEIDObj());
		} else {
			document.clearSelection();
		}
		document.addDefaultEntityOptions(document.isAddEntityAsSuccessor(), true);
		selection = null;
		all = null;

		final PyList list;
		if ((list = makeListFromSelection()).size() == 0) {
			throw new ScriptingException("Add entity failed");
		}
		return list;
	}

	/**
	 * Same as addEntityToTarget(target), but the entity class is first resolved by UUID in this
	 * document.
	 */
	@SneakyThrows
	public PyList addEntityToTarget(final EntityClass entityClass, final VertexElem target) {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		if (target != null) {
			document.selectOnly(target.getEIDObj());
		} else {
			document.clearSelection();
		}
		document.addEntityOptions(document.getDomainManager().getEntityClass(entityClass.getUUID()),
				document.isAddEntityAsSuccessor(), true);
		selection = null;
		all = null;

		final PyList list;
		if ((list = makeListFromSelection()).size() == 0) {
			throw new ScriptingException("Add entity failed");
		}
		return list;
	}

	/**
	 * Inserts after the current selection, using the default entity class; it fails when nothing
	 * is selected afterwards.
	 */
	@SneakyThrows
	public PyList insertEntity() {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		document.insertDefaultEntityAfter(true);
		selection = null;
		all = null;

		final PyList list;
		if ((list = makeListFromSelection()).size() == 0) {
			throw new ScriptingException("Add entity failed");
		}
		return list;
	}

	/**
	 * Same as insertEntity(), but the entity class is first resolved by UUID in this document.
	 */
	@SneakyThrows
	public PyList insertEntity(final EntityClass entityClass) {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		document.insertEntity(document.getDomainManager().getEntityClass(entityClass.getUUID()), true);
		selection = null;
		all = null;

		final PyList list;
		if ((list = makeListFromSelection()).size() == 0) {
			throw new ScriptingException("Add entity failed");
		}
		return list;
	}

	/**
	 * The edge is made the only selected element so that the insert lands on it; None is rejected
	 * before the selection changes.
	 */
	@SneakyThrows
	public PyList insertEntityOnEdge(final Edge edge) {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		if (edge == null) {
			throw new ScriptingException("Requires valid edge");
		}
		document.selectOnly(edge.getEIDObj());
		document.insertDefaultEntityAfter(true);
		selection = null;
		all = null;

		final PyList list;
		if ((list = makeListFromSelection()).size() == 0) {
			throw new ScriptingException("Insert entity failed");
		}
		return list;
	}

	/**
	 * Same as insertEntityOnEdge(edge), but with an entity class resolved by UUID in this
	 * document.
	 */
	@SneakyThrows
	public PyList insertEntityOnEdge(final EntityClass entityClass, final Edge edge) {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		if (edge == null) {
			throw new ScriptingException("Requires valid edge");
		}
		document.selectOnly(edge.getEIDObj());
		document.insertEntity(document.getDomainManager().getEntityClass(entityClass.getUUID()), true);
		selection = null;
		all = null;

		final PyList list;
		if ((list = makeListFromSelection()).size() == 0) {
			throw new ScriptingException("Insert entity failed");
		}
		return list;
	}

	/**
	 * Returns the first domain whose name matches exactly, or null.
	 */
	public Domain getDomainByName(final String domainName) {
		final Iterator iter2 = document.getDomainManager().getDomains().iterator();
		while (iter2.hasNext()) {
			final EntityClassDomain domain;
			if ((domain = (EntityClassDomain) iter2.next()).getName().equals(domainName)) {
				return new Domain(document, domain);
			}
		}
		return null;

	}

	/**
	 * commitEditing applies any text being edited in place before the editor prints.
	 */
	public void print() {
		document.commitEditing();
		((DocumentEditor) ((FLDocumentController) document.getController()).getEditor()).print();
	}

	/**
	 * Commits pending edits, then prints through the editor's printWithoutDialog.
	 */
	public void print(final boolean useDialog) {
		document.commitEditing();
		((DocumentEditor) ((FLDocumentController) document.getController()).getEditor()).printWithoutDialog();
	}

	public void focusCanvas() {
		((DocumentEditor) ((FLDocumentController) document.getController()).getEditor()).requestCanvasFocus();
	}

	/**
	 * Only the selection cache is dropped here; the list of all elements is left as it is.
	 */
	public void cut() throws ScriptingException {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		document.commitEditing();
		document.copyToClipboard(true);
		selection = null;
	}

	public void copy() throws ScriptingException {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		document.commitEditing();
		document.copyToClipboard(false);
	}

	/**
	 * The selection is cleared before pasting, and both caches are dropped afterwards because new
	 * elements may exist.
	 */
	public void paste() throws ScriptingException {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		document.commitEditing();
		document.clearSelection();
		document.paste();
		selection = null;
		all = null;
	}

	/**
	 * addToUndoList is passed through to the document; both caches are dropped.
	 */
	public void deleteSelection(final boolean addToUndoList) {
		document.deleteSelection(addToUndoList);
		selection = null;
		all = null;
	}

	/**
	 * The domain is created by the editor's entity tree. When the tree returns null, this returns
	 * null and the cache is kept. A non-null title renames the new domain.
	 */
	public Domain newDomain(final String title) throws ScriptingException {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		Domain rdomain = null;
		final EntityClassDomain domain;
		if ((domain = ((DocumentEditor) ((FLDocumentController) document.getController()).getEditor())
				.getEntityTree().newDomain()) != null) {
			domains = null;
			rdomain = new Domain(document, domain);
			if (title != null) {
				rdomain.setName(title);
			}
		}
		return rdomain;
	}

	/**
	 * The domain is looked up by UUID in this document; if it isn't found, nothing happens and the
	 * cache is kept.
	 */
	public void deleteDomain(final Domain domain) {
		final EntityClassDomain d;
		if ((d = document.getDomainManager().getDomain(domain.getUUID())) != null) {
			((DocumentEditor) ((FLDocumentController) document.getController()).getEditor()).getEntityTree()
					.deleteDomain(d, false);
			domains = null;
		}
	}

	/**
	 * Delegates to the domain that owns the class, so the class must report its domain.
	 */
	public void deleteEntityClass(final EntityClass entityClass) throws ScriptingException {
		entityClass.getDomain().deleteEntityClass(entityClass);
	}

	/**
	 * Groups whatever is selected, and returns the selection afterwards in group-first order.
	 */
	@SneakyThrows
	public PyList newGroup() {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		document.groupSelection();
		selection = null;
		all = null;

		final PyList list;
		if ((list = makeListFromSelection()).size() == 0) {
			throw new ScriptingException("New group failed");
		}
		return list;
	}

	/**
	 * Items that are not GraphElem are skipped without error, and None gives an empty selection.
	 * The elements are selected and then grouped through newGroup().
	 */
	@SneakyThrows
	public PyList newGroup(final PyList list) {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		final HashSet hashSet = new HashSet();
		if (list != null) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Object obj = null;
				if ((obj = iterator.next()) instanceof GraphElem) {
					hashSet.add(((GraphElem) obj).getEIDObj());
				}
			}
		}
		document.setSelection(hashSet);
		return newGroup();
	}

	/**
	 * croprect is (x, y, width, height) in the order of java.awt.Rectangle's constructor, each
	 * value cut to an int: (10.7, 0, 200, 100) gives x = 10. Without a filename,
	 * importSymbolFromWindow is called with no parent window. Returns null when no symbol results.
	 */
	@SneakyThrows
	public Symbol newSymbol(final String filename, final PyTuple croprect) {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		com.lorrerel.symbol.Symbol symbol;

		if (filename != null) {
			Rectangle rcrop = null;
			if (croprect != null) {
				if (croprect.size() != 4) {
					throw new ScriptingException("Bad tuple for rectangle");
				}
				rcrop = new Rectangle(((Number) croprect.get(0)).intValue(), ((Number) croprect.get(1)).intValue(), ((Number) croprect.get(2)).intValue(), ((Number) croprect
						.get(3)).intValue());
			}
			symbol = document.importSymbolFromFile(new File(filename), rcrop);
		} else {
			symbol = document.importSymbolFromWindow((Window) null);
		}

		if (symbol != null) {
			return new Symbol(symbol);
		}
		return null;
	}

	/**
	 * Same cropping rules as newSymbol, but the image comes from dataSource; null falls back to
	 * the window import.
	 */
	@SneakyThrows
	public Symbol newSymbolFromObject(final Object dataSource, final PyTuple croprect) {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		com.lorrerel.symbol.Symbol symbol;
		if (dataSource != null) {
			Rectangle rcrop = null;
			if (croprect != null) {
				if (croprect.size() != 4) {
					throw new ScriptingException("Bad tuple for rectangle");
				}
				rcrop = new Rectangle(((Number) croprect.get(0)).intValue(), ((Number) croprect.get(1)).intValue(), ((Number) croprect.get(2)).intValue(), ((Number) croprect
						.get(3)).intValue());
			}
			symbol = document.importSymbolFromObject(dataSource, rcrop);
		} else {
			symbol = document.importSymbolFromWindow((Window) null);
		}
		if (symbol != null) {
			return new Symbol(symbol);
		}
		return null;
	}

	/**
	 * The symbol is resolved by generator and ID first. None or an unknown symbol does nothing;
	 * removeSymbols takes a collection, hence the one-element Vector.
	 */
	public void deleteSymbol(final Symbol symbol) {
		com.lorrerel.symbol.Symbol sym;
		if (symbol != null && (sym = document.getSymbolManager().findSymbol(symbol.getSymbolGenerator(), symbol.getSymbolID())) != null) {
			final Vector v = new Vector();
			v.add(sym);
			document.removeSymbols(v);
		}
	}

	/**
	 * The check uses the symbol ID only, not the generator.
	 */
	public boolean isCustomSymbol(final Symbol sym) {
		return document.getSymbolManager().isCustomSymbol(sym.getSymbolID());
	}

	/**
	 * A new list on each call; its order follows the set returned by the symbol manager.
	 */
	public PyList getCustomSymbols() {
		final PyList list = new PyList();
		final Set s = document.getSymbolManager().getCustomSymbols();
		for (final Iterator iter = s.iterator(); iter.hasNext();) {
			list.add(new Symbol((com.lorrerel.symbol.Symbol) iter.next()));
		}
		return list;
	}

	/**
	 * A false result from the document raises ScriptingException. On success, both caches are
	 * dropped and the new selection is returned.
	 */
	public PyList connect(final GraphElem ev1, final GraphElem ev2) throws ScriptingException {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		if (!document.connect(ev1.getEIDObj(), ev2.getEIDObj())) {
			throw new ScriptingException("Connect failed");
		}
		selection = null;
		all = null;
		return makeListFromSelection();
	}

	/**
	 * targ is cast to ConnectionTarget, so any other type raises ClassCastException.
	 */
	public PyList reconnect(final Edge edge, final Object targ, final GraphElem junc) throws ScriptingException {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		if (!document.reconnect(edge.getEIDObj(), (ConnectionTarget) targ, junc.getEIDObj())) {
			throw new ScriptingException("Reconnect failed");
		}
		selection = null;
		all = null;
		return makeListFromSelection();
	}

	/**
	 * Returns the result reported by the controller's save.
	 */
	public boolean saveDocument() throws ScriptingException {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		// flush runs before every save path.
		document.flush();
		return ((FLDocumentController) document.getController()).save();

	}

	/**
	 * A null path calls saveDocument(true) on the controller; otherwise the document is saved to
	 * that path.
	 */
	public boolean saveDocumentAs(String filepath) throws ScriptingException {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		final FLDocumentController docCont = (FLDocumentController) document.getController();
		document.flush();
		if (filepath == null) {
			return docCont.saveDocument(true);
		}
		return docCont.saveDocumentAs(document, filepath);
	}

	/**
	 * A null path goes through askSaveAsTemplate; otherwise the template is written to the given
	 * path.
	 */
	public boolean saveDocumentAsTemplate(String filepath) throws ScriptingException {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		final FLDocumentController docCont = (FLDocumentController) document.getController();
		document.flush();
		if (filepath == null) {
			return docCont.askSaveAsTemplate();
		}
		return docCont.saveAsTemplate(filepath);
	}

	/**
	 * Width and height are the view size plus 36 each, plus the view origin. A view at (10, 20)
	 * sized 500 by 400 gives (546, 456).
	 */
	public PyTuple getPageSize() {
		document.commitEditing();
		final Rect2i frame = document.getViewLayout().getViewBounds();
		Vector2i maxsize = frame.size.plus(36, 36);
		maxsize = maxsize.plus(frame.origin.pointX, frame.origin.pointY);
		final PyTuple tuple = new PyTuple(new PyObject[] { new PyInteger(maxsize.x), new PyInteger(maxsize.y) });
		return tuple;
	}

	/**
	 * Returns null for a null dictionary. The three boolean keys are copied only when present.
	 * Width and Height default to the view size plus 36, without the origin that getPageSize adds,
	 * and Resolution defaults to 72.
	 */
	private ExportOptions toImageExportAttributes(final PyDictionary dict) {
		if (dict == null) {
			return null;
		}
		document.commitEditing();
		final Vector2i pageSize = document.getViewLayout().getViewBounds().size.plus(36, 36);

		final ExportOptions atts = new ExportOptions();

		Object val;
		if ((val = dict.get("ExportDrawSelection")) != null) {
			atts.put("ExportDrawSelection", convertToBoolean(val));
		}
		if ((val = dict.get("ExportIncludeHeaderFooter")) != null) {
			atts.put("ExportIncludeHeaderFooter", convertToBoolean(val));
		}
		if ((val = dict.get("ExportSaveInk")) != null) {
			atts.put("ExportSaveInk", convertToBoolean(val));
		}

		val = dict.get("Width");
		atts.put("Width", (val != null) ? convertToInteger(val) : pageSize.x);

		val = dict.get("Height");
		atts.put("Height", (val != null) ? convertToInteger(val) : pageSize.y);

		val = dict.get("Resolution");
		atts.put("Resolution", (val != null) ? convertToInteger(val) : 72);

		return atts;
	}

	/**
	 * Reads the controller's current export settings. A missing boolean becomes false, a missing
	 * size becomes the view size plus 36, and a missing resolution becomes 72.
	 */
	public PyDictionary getImageExportAttributes() {
		document.commitEditing();
		final Vector2i pageSize = document.getViewLayout().getViewBounds().size.plus(36, 36);
		final ExportOptions eAtt = ((FLDocumentController) document.getController()).getExportSettings();
		final PyDictionary dict = new PyDictionary();

		Object val;
		dict.put("ExportDrawSelection", ((val = eAtt.get("ExportDrawSelection")) != null) ? val : Boolean.valueOf(false));
		dict.put("ExportIncludeHeaderFooter", ((val = eAtt.get("ExportIncludeHeaderFooter")) != null) ? val : Boolean.valueOf(false));
		dict.put("ExportSaveInk", ((val = eAtt.get("ExportSaveInk")) != null) ? val : Boolean.valueOf(false));

		val = eAtt.get("Width");
		dict.put("Width", (val != null) ? convertToInteger(val) : pageSize.x);

		val = eAtt.get("Height");
		dict.put("Height", (val != null) ? convertToInteger(val) : pageSize.y);

		val = eAtt.get("Resolution");
		dict.put("Resolution", (val != null) ? convertToInteger(val) : 72);

		return dict;
	}

	/**
	 * A null dictionary changes nothing; otherwise the converted options are stored in the
	 * application's preferences.
	 */
	public void setImageExportAttributes(final PyDictionary dict) {
		final ExportOptions atts;
		if ((atts = toImageExportAttributes(dict)) != null) {
			ExportOptions.savePreferences(AbstractApplication.getApplication().getPreferences(), atts);
		}
	}

	/**
	 * Only the three OPML boolean keys are read, and keys that are absent stay unset.
	 */
	private OpmlExportOptions toOPMLExportAttributes(final PyDictionary dict) {
		if (dict == null) {
			return null;
		}

		final OpmlExportOptions atts = new OpmlExportOptions();

		Object val;
		if ((val = dict.get("OPMLExportForward")) != null) {
			atts.put("OPMLExportForward", convertToBoolean(val));
		}
		if ((val = dict.get("OPMLExportUnicode")) != null) {
			atts.put("OPMLExportUnicode", convertToBoolean(val));
		}
		if ((val = dict.get("OPMLExportIncludeEquation")) != null) {
			atts.put("OPMLExportIncludeEquation", convertToBoolean(val));
		}

		return atts;
	}

	/**
	 * type picks the exporter by an exact string match, so keys such as "export.disgram.pdf" must
	 * be spelled as written here. ret only records whether the type matched one of the keys
	 * listed.
	 */
	public boolean exportDocument(final String type, final String filepath, final PyDictionary attributes) throws ScriptingException {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		final Document que = this;
		boolean ret = true;

		final FLDocumentController docCont = (FLDocumentController) document.getController();
		final File file;
		file = (filepath != null) ? new File(filepath) : null;

		if ("export.disgram.pdf".equals(type)) {
			docCont.exportPdf(file, toImageExportAttributes(attributes));
		} else if ("export.disgram.jpeg".equals(type)) {
			docCont.exportJpeg(file, toImageExportAttributes(attributes));
		} else if ("export.disgram.png".equals(type)) {
			docCont.exportImage(file, toImageExportAttributes(attributes));
		} else if ("export.disgram.svg".equals(type)) {
			// A non-empty selection switches the flag value from 0 to 65537.
			final int flags = (que.myDocument().getSelection().size() > 0) ? 65537 : 0;
			docCont.exportWithScript(null, FLRes.INSTANCE.getString("fl.menu.import.diagram.svg.script"), flags,
					toImageExportAttributes(attributes));
		} else if ("export.disgram.dot".equals(type)) {
			docCont.exportDot(file);
		} else if ("export.annotations.pdf".equals(type)) {
			docCont.exportPdf(file);
		} else if ("export.annotations.text".equals(type)) {
			docCont.exportText(file);
		} else if ("export.outline.opml".equals(type)) {
			docCont.exportOpml(file, toOPMLExportAttributes(attributes));
		} else if ("export.diagram.project.xml".equals(type)) {
			docCont.exportToFormat(file);
		} else if ("export.diagram.project.mpx".equals(type)) {
			docCont.exportMpxWithAlert(file);
		} else if ("export.diagram.xslt".equals(type)) {
			transformDocument(filepath, attributes);
		} else {
			ret = false;
		}
		return ret;

	}

	/**
	 * A null filepath is asked for, and cancelling returns false. The stylesheet sources are
	 * checked in the order xslt.ask, xslt.file and then xslt.string, and a later one replaces an
	 * earlier one, so a string beats a file. Returns false when no stylesheet is given. attributes
	 * must not be null, because get is called on it directly.
	 */
	@SneakyThrows
	private boolean transformDocument(String filepath, PyDictionary attributes) {
		final Application app = ScriptingManager.getManager().getApplication();

		InputStream xsltStream = null;

		if (filepath == null) {
			filepath = app.askForFile(app.getAskDirectory("app.export"), true);
			if (filepath == null) {
				return false;
			}
			app.setAskDirectory("app.export", app.getLastAskDirectory());
		}

		Object ask;

		if (((ask = attributes.get("xslt.ask")) != null) && convertToBoolean(ask)) {
			final String path = app.askForFile(app.getAskDirectory("app.export"), false);
			if (path == null) {
				return false;
			}

			try {
				xsltStream = new FileInputStream(path);
				app.setAskDirectory("app.export", app.getLastAskDirectory());
			} catch (final IOException e) {
				throw new ScriptingException(e.getMessage());
			}
		}

		Object filename;
		if ((filename = attributes.get("xslt.file")) != null) {
			try {
				xsltStream = new FileInputStream(filename.toString());
			} catch (final IOException e) {
				throw new ScriptingException(e.getMessage());
			}
		}

		Object xsltsource;
		if ((xsltsource = attributes.get("xslt.string")) != null) {
			try {
				// The stylesheet text is encoded as UTF-8 bytes before being read as a stream.
				xsltStream = new ByteArrayInputStream(xsltsource.toString().getBytes("UTF-8"));
			} catch (final UnsupportedEncodingException e) {
				throw new ScriptingException(e.getMessage());
			}
		}

		if (xsltStream != null) {
			final DirtyFlags flags = new DirtyFlags();
			Object val;
			// Frames and edge splines are added to the exported XML only when their keys are true.
			if (((val = attributes.get("xslt.include.frames")) != null) && convertToBoolean(val)) {
				flags.setIncludeFrames(true);
			}
			if (((val = attributes.get("xslt.include.edge.splines")) != null) && convertToBoolean(val)) {
				flags.setIncludeEdgeSplines(true);
			}
			final XsltExporter exporter = new XsltExporter(xsltStream, document, flags);
			final FLDocumentController docCont = (FLDocumentController) document.getController();
			return docCont.writeDocument(exporter, new File(filepath));
		}
		return false;
	}

	/**
	 * Imported documents come back through getDocument, so each one is registered with its own
	 * compound edit and locked display. Returns null for an unknown type or a failed import; the
	 * XSLT type is passed on to Application.
	 */
	@SneakyThrows
	public Document importDocument(final String type, final String filepath, final PyDictionary attributes) {
		if (closed) {
			throw new ScriptingException("Document closed");
		}

		if ("import.disgram.csv".equals(type)) {
			final FLDocument doc2;
			if ((doc2 = ((FLDocumentController) document.getController()).importWithScript(
					(filepath != null) ? new File(filepath) : null, FLRes.INSTANCE
							.getString("fl.menu.import.diagram.csv.script"))) != null) {
				return Document.getDocument(doc2);
			}

		} else if ("import.disgram.project".equals(type)) {
			final FLDocument doc2;
			PreferenceStore prefs = null;

			// Each of the three preference keys is set only when present; with no attributes,
			// prefs stays null.
			if (attributes != null) {
				prefs = new PreferenceStore();
				Object val;
				if ((val = attributes.get("NewDocument")) != null) {
					prefs.put("NewDocument", convertToBoolean(val));
				}
				if ((val = attributes.get("ImportPMDomain")) != null) {
					prefs.put("ImportPMDomain", convertToBoolean(val));
				}
				if ((val = attributes.get("IncludeImplicitTopGroup")) != null) {
					prefs.put("IncludeImplicitTopGroup", convertToBoolean(val));
				}
			}
			if ((doc2 = ((FLDocumentController) document.getController()).openDocument(
					(filepath != null) ? new File(filepath) : null, prefs)) != null) {
				return Document.getDocument(doc2);
			}
		} else if ("import.disgram.xslt".equals(type)) {
			return ScriptingManager.getManager().getApplication().importDocument(filepath, attributes);
		}
		return null;
	}

	/**
	 * The view may ask the user before closing. Only on success is the pending edit ended, the
	 * display unlocked with false and the selection cache dropped. Later calls just return true.
	 */
	public boolean closeDocument(final boolean promptUser) {
		if (!closed) {
			closed = document.closeDocumentView(promptUser);
			if (closed) {
				document.endCompoundEdit((undoName != null) ? undoName : FLRes.INSTANCE.getString("fl.script"));
				undoName = null;
				document.unlockDisplay(false);
				selection = null;
			}
		}
		return closed;
	}

	/**
	 * Accepts only PyInteger, where any non-zero value is true, and Boolean. Anything else, such
	 * as a PyString "yes", throws ScriptingException.
	 */
	@SneakyThrows
	static boolean convertToBoolean(final Object object) {
		if (object instanceof PyInteger) {
			return (((PyInteger) object).getValue() != 0) ? true : false;
		} else if (object instanceof Boolean) {
			return ((Boolean) object).booleanValue();
		}
		throw new ScriptingException("Can't convert to boolean");
	}

	/**
	 * A PyInteger gives its value and any other Number is truncated by intValue, so 2.9 becomes 2.
	 * Any other type throws.
	 */
	@SneakyThrows
	static int convertToInteger(final Object object) {
		if (object instanceof PyInteger) {
			return ((PyInteger) object).getValue();
		} else if (object instanceof Number) {
			return ((Number) object).intValue();
		}
		throw new ScriptingException("Can't convert to integer");
	}

	/**
	 * Starts from the application's preference tree. When attributes are given, the options are
	 * changed on a new ConfigSource built from it: a true value sets the option, a false value
	 * removes it, and an absent key keeps the preference.
	 */
	public PyList find(final String str, final PyDictionary attributes) {

		ConfigSource configSource = FLApplication.getInstance().getPrefTree();

		if (attributes != null) {
			configSource = new ConfigSource(configSource);
			Object val;
			if ((val = attributes.get(Application.FIND_CASE_SENSITIVE)) != null) {
				if (convertToBoolean(val)) {
					configSource.put(Application.FIND_CASE_SENSITIVE, SearchOption.CASE_SENSITIVE);
				} else {
					configSource.remove(Application.FIND_CASE_SENSITIVE);
				}
			}
			if ((val = attributes.get(Application.FIND_WHOLE_WORDS_ONLY)) != null) {
				if (convertToBoolean(val)) {
					configSource.put(Application.FIND_WHOLE_WORDS_ONLY, SearchOption.WHOLE_WORDS_ONLY);
				} else {
					configSource.remove(Application.FIND_WHOLE_WORDS_ONLY);
				}
			}
			if ((val = attributes.get(Application.FIND_SEARCH_LABELS)) != null) {
				if (convertToBoolean(val)) {
					configSource.put(Application.FIND_SEARCH_LABELS, FindOption.SEARCH_LABELS);
				} else {
					configSource.remove(Application.FIND_SEARCH_LABELS);
				}
			}
			if ((val = attributes.get(Application.FIND_SEARCH_ANNOTATIONS)) != null) {
				if (convertToBoolean(val)) {
					configSource.put(Application.FIND_SEARCH_ANNOTATIONS, FindOption.SEARCH_ANNOTATIONS);
				} else {
					configSource.remove(Application.FIND_SEARCH_ANNOTATIONS);
				}
			}
			if ((val = attributes.get(Application.FIND_SEARCH_ENTITY_ID)) != null) {
				if (convertToBoolean(val)) {
					configSource.put(Application.FIND_SEARCH_ENTITY_ID, FindOption.SEARCH_ENTITYID);
				} else {
					configSource.remove(Application.FIND_SEARCH_ENTITY_ID);
				}
			}
			if ((val = attributes.get(Application.FIND_SEARCH_ATTRIBUTE_NAMES)) != null) {
				if (convertToBoolean(val)) {
					configSource.put(Application.FIND_SEARCH_ATTRIBUTE_NAMES, FindOption.SEARCH_UDA_NAMES);
				} else {
					configSource.remove(Application.FIND_SEARCH_ATTRIBUTE_NAMES);
				}
			}
			if ((val = attributes.get(Application.FIND_SEARCH_ATTRIBUTE_VALUES)) != null) {
				if (convertToBoolean(val)) {
					configSource.put(Application.FIND_SEARCH_ATTRIBUTE_VALUES, FindOption.SEARCH_UDA_VALUES);
				} else {
					configSource.remove(Application.FIND_SEARCH_ATTRIBUTE_VALUES);
				}
			}
			if ((val = attributes.get(Application.FIND_SEARCH_RESOURCES)) != null) {
				if (convertToBoolean(val)) {
					configSource.put(Application.FIND_SEARCH_RESOURCES, FindOption.SEARCH_RESOURCES);
				} else {
					configSource.remove(Application.FIND_SEARCH_RESOURCES);
				}
			}
			if ((val = attributes.get(Application.FIND_SELECT_COLLAPSED_GROUPS)) != null) {
				if (convertToBoolean(val)) {
					configSource.put(Application.FIND_SELECT_COLLAPSED_GROUPS, FindOption.SELECT_COLLAPSED_GROUPS);
				} else {
					configSource.remove(Application.FIND_SELECT_COLLAPSED_GROUPS);
				}
			}
		}
		// Results keep the order of the search, unlike getSelection. Each ID is classified as
		// edge, entity, junctor and then group; a null result gives an empty list.
		final Vector v = document.search(str, configSource);
		final PyList list = new PyList();
		if (v != null) {
			final Iterator it = v.iterator();
			while (it.hasNext()) {
				final ElementId eid;
				if (document.isEdge((PluginMarker) (eid = (ElementId) it.next()))) {
					list.add(new Edge(document, eid));
				} else if (document.isEntity((PluginMarker) eid)) {
					list.add(new Entity(document, eid));
				} else if (document.isJunctor((PluginMarker) eid)) {
					list.add(new Junctor(document, eid));
				} else if (document.isGroup((PluginMarker) eid)) {
					list.add(new Group(document, eid));
				}
			}
		}
		return list;
	}

	/**
	 * Each selection-moving command drops the selection cache so that the next getSelection
	 * reflects the move.
	 */
	public void selectSuccessors() {
		document.selectSuccessors();
		selection = null;
	}

	public void selectPredecessors() {
		document.selectPredecessors();
		selection = null;
	}

	public void selectHeadEntity() {
		document.selectHead();
		selection = null;
	}

	public void selectTailEntity() {
		document.selectTail();
		selection = null;
	}

	/**
	 * Edge direction changes leave both caches as they are.
	 */
	public void reverseSelectedEdges() {
		document.reverseSelectedEdges();
	}

	public void swapSelectedForwardAndBackEdges() {
		document.swapSelectedEdges();
	}

	/**
	 * Redacts through the document's redactSelection; the cached lists are left as they are.
	 */
	public void redactSelection() {
		document.redactSelection();
	}

	public void redactAll() {
		document.redactDocument();
	}

	/**
	 * Copies every resource with its copy constructor into a new list keyed by resource ID, so
	 * edits stay off the document until setResources receives the copy. A null list in the
	 * document gives an empty copy.
	 */
	private ProjectObjectList getResourcesDeepCopy() {
		final ProjectObjectList list = document.getResources();
		final ProjectObjectList newList = new ProjectObjectList();
		if (list != null) {
			final Iterator it;
			for (it = list.getItems().iterator(); it.hasNext();) {
				final com.lannetia.app.project.Resource resource;
				newList.putItem((resource = (com.lannetia.app.project.Resource) it.next()).getResourceID(),
						new com.lannetia.app.project.Resource(resource), null);
			}
		}
		return newList;
	}

	/**
	 * Wraps each resource of the document; with no resource list, the result is empty.
	 */
	public PyList getResources() {
		final PyList rList = new PyList();
		final ProjectObjectList pol;

		if ((pol = document.getResources()) != null) {
			for (final Iterator iter = pol.getItems().iterator(); iter.hasNext();) {
				final com.lannetia.app.project.Resource rs = (com.lannetia.app.project.Resource) iter.next();
				rList.add(new com.lannetia.app.scripting.user.Resource(rs, document));
			}
		}
		return rList;
	}

	/**
	 * Starts from the unnamed-resource label and, on each clash, moves to the numbered label with
	 * n = 1, 2 and so on; if the base and number 1 are taken, number 2 is used. The new resource
	 * gets a fresh ID from the graph, utilisation 1.0 and calendar ID 1.
	 */
	public com.lannetia.app.scripting.user.Resource createResource() {
		String name;
		name = FLRes.INSTANCE.getString("fl.resource.list.unnamed.resource");

		int n = 0;
		final ProjectObjectList resources = getResourcesDeepCopy();
		while (true) {
			boolean duplicate = false;
			for (final Iterator it = resources.getItems().iterator(); it.hasNext();) {
				final com.lannetia.app.project.Resource resource;
				if ((resource = (com.lannetia.app.project.Resource) it.next()).getName().equals(name)) {
					duplicate = true;
					break;
				}
			}

			if (duplicate) {
				name = MessageFormat.format(FLRes.INSTANCE.getString("fl.resource.list.unnamed.resource.0"), ++n);
			} else {
				final com.lannetia.app.project.Resource resource;
				resource = new com.lannetia.app.project.Resource(document.getGraph().newResourceId(), name, null, 1.0, 1);
				resources.putItem(resource.getResourceID(), resource, null);
				document.setResources(resources, null);
				return new com.lannetia.app.scripting.user.Resource(resource, document);
			}
		}
	}

	/**
	 * name must be non-null and utilisation must lie in (0, 1], so 0.5 passes and 0 or 1.2 throw.
	 * A clashing name becomes the "fl.copy.0.of.1" pattern with n and the original name. This
	 * version adds to the document's own list, or to a new one when the document has none.
	 */
	public com.lannetia.app.scripting.user.Resource createResource(final String name, final String notes,
			final double utilization, final com.lannetia.app.scripting.user.Workweek calendar) throws ScriptingException {
		if (name == null) {
			throw new ScriptingException("name parameter cannot be None");
		} else if (utilization <= 0.0 || utilization > 1.0) {
			throw new ScriptingException("utilization parameter out of range");
		}

		ProjectObjectList resources = document.getResources();
		String newName = name;
		int n = 0;
		if (resources != null) {
			boolean duplicate;
			do {
				duplicate = false;
				for (final Iterator iter = document.getResources().getItems().iterator(); iter.hasNext();) {
					if (((com.lannetia.app.project.Resource) iter.next()).getName().equals(newName)) {
						duplicate = true;
						break;
					}
				}
				if (duplicate) {
					newName = MessageFormat.format(FLRes.INSTANCE.getString("fl.copy.0.of.1"), ++n, name);
				}
			} while (duplicate);
		} else {
			resources = new ProjectObjectList();
		}
		final com.lannetia.app.project.Resource resource;
		resource = new com.lannetia.app.project.Resource(document.getGraph().newResourceId(), newName, notes,
				utilization, (calendar != null) ? calendar.getCalendarID() : 1);
		resources.putItem(resource.getResourceID(), resource, null);
		document.setResources(resources, null);
		return new com.lannetia.app.scripting.user.Resource(resource, document);
	}

	/**
	 * The first candidate is the "fl.copy.of.0" form of the name; further clashes use
	 * "fl.copy.0.of.1" with n and the original name. Names are checked against the document's
	 * list, and the copy gets a fresh ID before it joins the deep copy that is set back.
	 */
	public com.lannetia.app.scripting.user.Resource copyResource(
			final com.lannetia.app.scripting.user.Resource resource) {
		final String baseName;
		final String newName0;
		final String baseName0;
		baseName = baseName0 = resource.getName();
		newName0 = MessageFormat.format(FLRes.INSTANCE.getString("fl.copy.of.0"), new Object[] { baseName0 });

		String newName = newName0;
		int n = 0;
		boolean duplicate = false;
		final ProjectObjectList resources = getResourcesDeepCopy();

		do {
			duplicate = false;
			for (final Iterator iter = document.getResources().getItems().iterator(); iter.hasNext();) {
				if (((com.lannetia.app.project.Resource) iter.next()).getName().equals(newName)) {
					duplicate = true;
					break;
				}
			}
			if (duplicate) {
				newName = MessageFormat.format(FLRes.INSTANCE.getString("fl.copy.0.of.1"), ++n, baseName);
			}
		} while (duplicate);

		final com.lannetia.app.project.Resource newResource;
		(newResource = new com.lannetia.app.project.Resource(document.getGraph().newResourceId(), resource))
				.setName(newName);
		resources.putItem(newResource.getResourceID(), newResource, null);
		document.setResources(resources, null);
		return new com.lannetia.app.scripting.user.Resource(newResource, document);
	}

	/**
	 * Only a resource whose ID already exists is replaced; any other resource is ignored.
	 */
	public void updateResource(final com.lannetia.app.scripting.user.Resource resource) {
		final ProjectObjectList resources = getResourcesDeepCopy();

		if (resources.getItem(resource.getResourceID()) != null) {
			resources.putItem(resource.getResourceID(), new com.lannetia.app.project.Resource(resource), null);
			document.setResources(resources, null);
		}
	}

	/**
	 * The removed map sends this resource's ID with the value 0 alongside the shortened list; an
	 * unknown ID does nothing.
	 */
	public void removeResource(final com.lannetia.app.scripting.user.Resource resource) {
		final ProjectObjectList resources = getResourcesDeepCopy();

		if (resources.getItem(resource.getResourceID()) != null) {
			resources.removeItem(resource.getResourceID());
			final HashMap removed = new HashMap();
			removed.put(resource.getResourceID(), 0);
			document.setResources(resources, removed);
		}
	}

	/**
	 * Returns the first resource with an exactly matching name, or null.
	 */
	public com.lannetia.app.scripting.user.Resource resourceByName(final String name) {

		if (document.getResources() != null) {
			for (final Iterator iter = document.getResources().getItems().iterator(); iter.hasNext();) {
				final com.lannetia.app.project.Resource rs;
				if ((rs = (com.lannetia.app.project.Resource) iter.next()).getName().equals(name)) {
					return new com.lannetia.app.scripting.user.Resource(rs, document);
				}
			}
		}
		return null;
	}

	/**
	 * Copies each Workweek into a new list keyed by calendar ID, so changes reach the document
	 * only through setCalendars.
	 */
	private ProjectObjectList getCalendarsDeepCopy() {
		final ProjectObjectList calendars = document.getCalendars();
		final ProjectObjectList newCalendars = new ProjectObjectList();
		if (calendars != null) {
			for (final Iterator it = calendars.getItems().iterator(); it.hasNext();) {
				final Workweek calendar;
				newCalendars.putItem((calendar = (Workweek) it.next()).getCalendarID(), new Workweek(calendar), null);
			}
		}
		return newCalendars;
	}

	/**
	 * The returned calendars wrap copies, so changing them does not alter the document.
	 */
	public PyList getCalendars() {
		final PyList newList = new PyList();
		for (final Iterator it = getCalendarsDeepCopy().getItems().iterator(); it.hasNext();) {
			newList.add(new com.lannetia.app.scripting.user.Workweek((Workweek) it.next()));
		}
		return newList;
	}

	/**
	 * Calendars without a name never count as clashes. A clash moves to the numbered unnamed
	 * label, as in createResource. Hours per day come from the application's default work hours.
	 */
	public com.lannetia.app.scripting.user.Workweek createCalendar() {
		String name;
		name = FLRes.INSTANCE.getString("fl.calendar.list.unnamed.calendar");

		int n = 0;
		final ProjectObjectList calendars = getCalendarsDeepCopy();
		while (true) {
			boolean duplicate = false;
			for (final Iterator it = calendars.getItems().iterator(); it.hasNext();) {
				final Workweek calendar;
				if ((calendar = (Workweek) it.next()).getName() != null && calendar.getName().equals(name)) {
					duplicate = true;
					break;
				}
			}

			if (duplicate) {
				name = MessageFormat.format(FLRes.INSTANCE.getString("fl.calendar.list.unnamed.calendar.0"), ++n);
			} else {
				final Workweek newWorkweek;
				(newWorkweek = new Workweek(document.getGraph().newCalendarId(), name))
						.setHoursPerDay(FLApplication.getInstance().getHelpActions().getDefaultWorkHours());
				calendars.putItem(newWorkweek.getCalendarID(), newWorkweek, null);
				document.setCalendars(calendars, (Map) null);
				return new com.lannetia.app.scripting.user.Workweek(newWorkweek);
			}
		}
	}

	/**
	 * name must be non-null, days must be non-zero and dailyHours must lie in [1, 23], so 24
	 * throws. Calendars without a name are compared as the "fl.standard" label.
	 */
	public com.lannetia.app.scripting.user.Workweek createCalendar(final String name, final int days,
			final double dailyHours) throws ScriptingException {
		if (name == null) {
			throw new ScriptingException("name parameter cannot be None");
		} else if (days == 0) {
			throw new ScriptingException("workdays parameter cannot be zero");
		} else if (dailyHours < 1.0 || dailyHours > 23.0) {
			throw new ScriptingException("workhours parameter our of range");
		}

		ProjectObjectList calendars = document.getCalendars();
		String newName = name;
		int n = 0;
		if (calendars != null) {
			boolean duplicate;
			do {
				duplicate = false;
				for (final Iterator iter = calendars.getItems().iterator(); iter.hasNext();) {
					final Workweek calendar;
					String calName;
					if (newName.equals((calName = (calendar = (Workweek) iter.next()).getName()) != null ? calName
							: FLRes.INSTANCE.getString("fl.standard"))) {
						duplicate = true;
						break;
					}
				}
				if (duplicate) {
					newName = MessageFormat.format(FLRes.INSTANCE.getString("fl.copy.0.of.1"), ++n, name);
				}
			} while (duplicate);
		} else {
			calendars = new ProjectObjectList();
		}
		final Workweek newCalendar;
		newCalendar = new Workweek(document.getGraph().newCalendarId(), newName, days, dailyHours);
		calendars.putItem(newCalendar.getCalendarID(), newCalendar, null);
		document.setCalendars(calendars, (Map) null);
		return new com.lannetia.app.scripting.user.Workweek(newCalendar);
	}

	/**
	 * None copies the default workweek. A missing name is treated as the "fl.standard" label, and
	 * the copy is named with the same copy patterns as copyResource.
	 */
	public com.lannetia.app.scripting.user.Workweek copyCalendar(
			final com.lannetia.app.scripting.user.Workweek calendar) {
		final Workweek currentCalendar;
		currentCalendar = (calendar != null) ? calendar : (Workweek) document.getDefaultWorkweek();

		final String baseName0;
		final String baseName;
		baseName0 = (baseName = currentCalendar.getName()) != null ? baseName : FLRes.INSTANCE.getString("fl.standard");
		final String newName0;
		newName0 = MessageFormat.format(FLRes.INSTANCE.getString("fl.copy.of.0"), new Object[] { baseName0 });

		String newName = newName0;
		int n = 0;
		boolean duplicate = false;
		final ProjectObjectList calendars = getCalendarsDeepCopy();

		do {
			duplicate = false;
			for (final Iterator iter = calendars.getItems().iterator(); iter.hasNext();) {
				final Workweek calendar2;
				String calName;
				if (newName
						.equals((calName = (calendar2 = (Workweek) iter.next()).getName()) != null ? calName : FLRes.INSTANCE
								.getString("fl.standard"))) {
					duplicate = true;
					break;
				}
			}
			if (duplicate) {
				newName = MessageFormat.format(FLRes.INSTANCE.getString("fl.copy.0.of.1"), ++n, baseName0);
			}
		} while (duplicate);

		final Workweek newCalendar;
		(newCalendar = new Workweek(document.getGraph().newCalendarId(), currentCalendar)).setName(newName);
		calendars.putItem(newCalendar.getCalendarID(), newCalendar, null);
		document.setCalendars(calendars, (Map) null);
		return new com.lannetia.app.scripting.user.Workweek(newCalendar);
	}

	/**
	 * Only a calendar whose ID already exists is replaced; any other calendar is ignored.
	 */
	public void updateCalendar(final com.lannetia.app.scripting.user.Workweek calendar) {
		final ProjectObjectList calendars = getCalendarsDeepCopy();

		if (calendars.getItem(calendar.getCalendarID()) != null) {
			calendars.putItem(calendar.getCalendarID(), new Workweek(calendar), null);
			document.setCalendars(calendars, (Map) null);
		}
	}

	/**
	 * The removed map sends this calendar's ID with the value 1 alongside the shortened list; an
	 * unknown ID does nothing.
	 */
	public void removeCalendar(final com.lannetia.app.scripting.user.Workweek calendar) {
		final ProjectObjectList calendars = getCalendarsDeepCopy();

		if (calendars.getItem(calendar.getCalendarID()) != null) {
			calendars.removeItem(calendar.getCalendarID());
			final HashMap removed = new HashMap();
			removed.put(calendar.getCalendarID(), 1);
			document.setCalendars(calendars, removed);
		}
	}

	/**
	 * Calendars without a name never match, so they can't be found here by name.
	 */
	public com.lannetia.app.scripting.user.Workweek calendarByName(final String name) {

		final ProjectObjectList pol;
		if ((pol = document.getCalendars()) != null) {
			for (final Iterator iter = pol.getItems().iterator(); iter.hasNext();) {
				final Workweek calendar;
				if ((calendar = (Workweek) iter.next()).getName() != null && calendar.getName().equals(name)) {
					return new com.lannetia.app.scripting.user.Workweek(calendar);
				}
			}
		}
		return null;
	}

	/**
	 * A filename that is not a regular file throws; None passes a null file to the command set's
	 * open. The domain cache is dropped before the open, whatever it returns, and an empty or null
	 * result gives null.
	 */
	@SneakyThrows
	public PyList importDomain(final String filename) {
		if (closed) {
			throw new ScriptingException("Document closed");
		}

		File file = null;
		if (filename != null && !(file = new File(filename)).isFile()) {
			throw new ScriptingException("Not a file: " + filename);
		}

		domains = null;
		final Set set;
		if ((set = ((DocumentEditor) ((FLDocumentController) document.getController()).getEditor())
				.getCommandSet().open(file)) != null) {
			if (set.size() == 0) {
				return null;
			}
			final PyList list = new PyList();
			final Iterator iter;
			for (iter = set.iterator(); iter.hasNext();) {
				final EntityClassDomain domain = (EntityClassDomain) iter.next();
				list.add(new Domain(document, domain));
			}
			return list;
		}

		return null;
	}

	/**
	 * Refused once the document has been closed; otherwise passes straight to the document's
	 * saveDomainDefaults.
	 */
	public void saveDomainsAsDefaults() throws ScriptingException {
		if (closed) {
			throw new ScriptingException("Document closed");
		}
		document.saveDomainDefaults();
	}

	/**
	 * Sets the project start date to null through the document's setter.
	 */
	public void eraseProjectManagement() {
		document.setProjectStartDate((FLDate) null);
	}

	/**
	 * The check uses a new core Symbol built from the wrapper's generator and ID.
	 */
	public boolean isSymbolInUse(final Symbol symbol) {
		return document.isSymbolInUse(new com.lorrerel.symbol.Symbol(symbol.getSymbolGenerator(), symbol.getSymbolID()));
	}

	public void swapSelectedElements() {
		document.swapSelectedElements();
	}

	/**
	 * A pending compound edit is ended first, which also opens a new one, so the script's changes
	 * so far form one step that can be undone. The action runs only when undo is possible and the
	 * action is enabled.
	 */
	public void undo() {
		if (document.isCompoundEditPending()) {
			endCoalesceUndo();
		}
		final Action undoAction;
		if (document.getUndoSupport().canUndo2() && (undoAction = document.getUndoSupport().getUndoAction()).isEnabled()) {
			undoAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "undo"));
		}
	}

	/**
	 * Skipped while a compound edit is pending, and otherwise only when redo is possible and the
	 * action is enabled.
	 */
	public void redo() {
		final Action redoAction;
		if (!document.isCompoundEditPending() && document.getUndoSupport().canRedo2()
				&& (redoAction = document.getUndoSupport().getRedoAction()).isEnabled()) {
			redoAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "redo"));
		}
	}

	// order bits: 1 = reverse order, 2 = entities, 4 = junctors, 8 = edges
	public void operate(final GraphOperator operator, final int order) {
		// Walks the graph's ordered vertices, reversed when bit 1 is set. Order 2 | 8 = 10 visits
		// each entity and then the edges from getEdges for every vertex, while junctors are
		// skipped. Groups are never passed to the operator, and a null operator does nothing.
		if (operator == null) {
			return;
		}
		// The flag is cleared in finally, so an operator that throws still leaves the document out
		// of scripted-operate mode.
		document.setInScriptedOperate(true);
		try {
			final GraphModel graph;
			final LinkedList vertices = (graph = document.getGraph()).getOrderedVertices();
			for (final Iterator it = ((order & 1) != 0) ? vertices.descendingIterator() : vertices.listIterator(); it.hasNext();) {
				final Vertex v = (Vertex) it.next();
				if ((order & 2) != 0 && graph.isEntity(v)) {
					operator.operate(new Entity(document, v.getElementId()));
				} else if ((order & 4) != 0 && graph.isJunctor(v)) {
					operator.operate(new Junctor(document, v.getElementId()));
				}
				if ((order & 8) != 0) {
					for (final Iterator it2 = graph.getTopology().getEdges(v).iterator(); it2.hasNext();) {
						final Edge2 edge = (Edge2) it2.next();
						operator.operate(new Edge(document, edge.getElementId()));
					}
				}
			}
		} finally {
			document.setInScriptedOperate(false);
		}
	}

	/**
	 * Accepts a class name, a (domain, class) tuple or a one-item tuple; other inputs return null.
	 * With no domain, a non-built-in match is returned at once and a built-in one is held back.
	 * Once a domain holding a built-in match has been scanned, that built-in class is returned, so
	 * a custom class in a later domain is never reached.
	 */
	public EntityClass getEntityClassByName(final PyObject ecName) {
		String domainname = null;
		String classname = null;
		if (ecName instanceof PyString) {
			classname = ecName.asString();
		} else if (ecName instanceof PyTuple) {
			PyTuple tup;
			if ((tup = (PyTuple) ecName).size() > 1) {
				domainname = tup.get(0).toString();
				classname = tup.get(1).toString();
			} else {
				classname = tup.get(0).toString();
			}
		}
		if (classname != null) {
			com.lannetia.logicgraph.entityclass.EntityClass ecls;
			com.lannetia.logicgraph.entityclass.EntityClass primaryclass = null;
			final Iterator iter;
			for (iter = document.getDomainManager().getDomains().iterator(); iter.hasNext();) {
				final EntityClassDomain domain = (EntityClassDomain) iter.next();
				if (domainname == null || domain.getName().equals(domainname)) {
					final Iterator iter2;
					for (iter2 = domain.getEntityClasses().iterator(); iter2.hasNext();) {
						if ((ecls = (com.lannetia.logicgraph.entityclass.EntityClass) iter2.next()).getName().equals(
								classname)) {
							if (domainname == null && ecls.isBuiltIn()) {
								primaryclass = ecls;
								continue;
							}
							return new EntityClass(document, ecls);
						}
					}
				}
				if (primaryclass != null) {
					return new EntityClass(document, primaryclass);
				}
			}
			if (primaryclass != null) {
				return new EntityClass(document, primaryclass);
			}
		}
		return null;
	}

	public String getExportPath() {
		return document.getExportPath();
	}

	/**
	 * Each call returns a new wrapper over the document's user-defined attributes.
	 */
	public GraphUserDefinedAttributes getUser() {
		return new GraphUserDefinedAttributes(document);
	}

	/**
	 * "none" and "inherited" return the shared constants. "pkg.Gen:star" splits at the first
	 * colon: the class is loaded by name and its static getInstance is called, and "star" becomes
	 * the ID. Without a colon, the generator is null and the whole string is the ID.
	 */
	public Symbol getSymbolByName(final String selector) throws ScriptingException {
		if (selector.equals("none")) {
			return Application.NO_SYMBOL;
		} else if (selector.equals("inherited")) {
			return Application.INHERIT_SYMBOL;
		}

		SymbolGenerator generator = null;
		String idString = null;

		int colPos;
		if ((colPos = selector.indexOf(':')) >= 0) {
			final String classString = selector.substring(0, colPos);
			try {
				generator = (SymbolGenerator) Class.forName(classString).getMethod("getInstance").invoke(null);
			} catch (final Exception e) {
				throw new ScriptingException("Unknown symbol generator '" + classString + "'");
			}
			idString = selector.substring(colPos + 1);
		} else {
			idString = selector;
		}
		return new Symbol(generator, idString);
	}

	public String getCanvasView() {
		return document.getCanvasMode();
	}

	/**
	 * Only "graph" and "chart" are accepted; anything else throws before the view is switched.
	 */
	public void setCanvasView(final String canvasView) throws ScriptingException {
		if (!canvasView.equals("graph") && !canvasView.equals("chart")) {
			throw new ScriptingException("Unknown canvas mode '" + canvasView + "'");
		}
		((FLDocumentController) document.getController()).getView().switchView(canvasView);
	}

	/**
	 * Returns null outside chart mode. The tuple is (corner max x, corner max y, view width, view
	 * height), giving the area to the right of and below the corner view.
	 */
	public PyTuple getChartFrame() {
		if (!document.getCanvasMode().equals("chart")) {
			return null;
		}

		final Rectangle2D bounds = ((ChartCanvas) document.getViewLayout()).getCornerView().getBounds();

		final Rect2i frame = document.getViewLayout().getViewBounds();

		final PyObject[] tu = new PyObject[4];

		tu[0] = new PyFloat(bounds.getMaxX());
		tu[1] = new PyFloat(bounds.getMaxY());
		tu[2] = new PyFloat(frame.size.x);
		tu[3] = new PyFloat(frame.size.y);

		return new PyTuple(tu);
	}

	/**
	 * The corner view as (0, 0, width, height).
	 */
	public PyTuple getChartCornerFrame() {
		if (!document.getCanvasMode().equals("chart")) {
			return null;
		}

		final Rectangle2D bounds = ((ChartCanvas) document.getViewLayout()).getCornerView().getBounds();

		final PyObject[] tu = new PyObject[4];

		tu[0] = new PyFloat(0);
		tu[1] = new PyFloat(0);
		tu[2] = new PyFloat(bounds.getWidth());
		tu[3] = new PyFloat(bounds.getHeight());

		return new PyTuple(tu);
	}

	/**
	 * The row view starts at x 0 just below the corner and takes the row view's own size.
	 */
	public PyTuple getChartRowFrame() {
		if (!document.getCanvasMode().equals("chart")) {
			return null;
		}

		final Rectangle2D bounds = ((ChartCanvas) document.getViewLayout()).getCornerView().getBounds();

		final Rectangle2D ibounds = ((ChartCanvas) document.getViewLayout()).getRowView().getBounds();

		final PyObject[] tu = new PyObject[4];

		tu[0] = new PyFloat(0);
		tu[1] = new PyFloat(bounds.getMaxY());
		tu[2] = new PyFloat(ibounds.getWidth());
		tu[3] = new PyFloat(ibounds.getHeight());

		return new PyTuple(tu);
	}

	/**
	 * The column view starts just right of the corner at y 0 and takes the column view's own size.
	 */
	public PyTuple getChartColumnFrame() {
		if (!document.getCanvasMode().equals("chart")) {
			return null;
		}

		final Rectangle2D bounds = ((ChartCanvas) document.getViewLayout()).getCornerView().getBounds();

		final Rectangle2D ibounds = ((ChartCanvas) document.getViewLayout()).getColumnView().getBounds();

		final PyObject[] tu = new PyObject[4];

		tu[0] = new PyFloat(bounds.getMaxX());
		tu[1] = new PyFloat(0);
		tu[2] = new PyFloat(ibounds.getWidth());
		tu[3] = new PyFloat(ibounds.getHeight());

		return new PyTuple(tu);
	}

	/**
	 * The values come in HashMap iteration order, which does not follow key order.
	 */
	public PyTuple getChartColumnLines() {
		if (!document.getCanvasMode().equals("chart")) {
			return null;
		}
		HashMap hm;
		final PyObject[] tu = new PyObject[(hm = ((ChartCanvas) document.getViewLayout()).getColumnLines()).size()];

		int idx = 0;
		for (final Iterator iter = hm.values().iterator(); iter.hasNext();) {
			tu[idx++] = new PyInteger(((Integer) iter.next()).intValue());
		}

		return new PyTuple(tu);
	}

	/**
	 * Pending edits are committed before the header rectangles are read. Index 0 and 1 are always
	 * returned. Indexes 2 to 7 appear only when non-null. "chart-row" spans the corner view from
	 * the origin, with its width reduced by 2.
	 */
	public PyDictionary getChartHeaderRects() {
		if (!document.getCanvasMode().equals("chart")) {
			return null;
		}
		final PyDictionary ret = new PyDictionary();
		final Rect2d[] frames;
		document.commitEditing();
		frames = ((ChartCanvas) document.getViewLayout()).getHeaderRects();
		final Dimension d = ((ChartCanvas) document.getViewLayout()).getCornerView().getBounds().getSize();

		final Vector2 rsize = new Vector2(d.getWidth() - 2, d.getHeight());
		ret.put("chart-row", GraphElem.makePyTupleFromRect2(new Rect2d(Point2.ORIGIN, rsize)));
		ret.put("chart-index", GraphElem.makePyTupleFromRect2(frames[0]));
		ret.put("chart-title", GraphElem.makePyTupleFromRect2(frames[1]));

		if (frames[2] != null) {
			ret.put("chart-class", GraphElem.makePyTupleFromRect2(frames[2]));
		}
		if (frames[3] != null) {
			ret.put("chart-entityid", GraphElem.makePyTupleFromRect2(frames[3]));
		}
		if (frames[4] != null) {
			ret.put("chart-effort", GraphElem.makePyTupleFromRect2(frames[4]));
		}
		if (frames[5] != null) {
			ret.put("chart-startdate", GraphElem.makePyTupleFromRect2(frames[5]));
		}
		if (frames[6] != null) {
			ret.put("chart-finishdate", GraphElem.makePyTupleFromRect2(frames[6]));
		}
		if (frames[7] != null) {
			ret.put("chart-resources", GraphElem.makePyTupleFromRect2(frames[7]));
		}

		return ret;
	}

	/**
	 * Casts the view layout to ChartCanvas and maps all eight header keys, using the same index
	 * order as getChartHeaderRects.
	 */
	public PyDictionary getChartHeaderTitles() {

		final PyDictionary ret = new PyDictionary();

		final String[] headers;
		headers = ((ChartCanvas) document.getViewLayout()).getHeaderTitles();

		ret.put("chart-index", headers[0]);
		ret.put("chart-title", headers[1]);
		ret.put("chart-class", headers[2]);
		ret.put("chart-entityid", headers[3]);
		ret.put("chart-effort", headers[4]);
		ret.put("chart-startdate", headers[5]);
		ret.put("chart-finishdate", headers[6]);
		ret.put("chart-resources", headers[7]);

		return ret;
	}

	/**
	 * Returns null outside chart mode; otherwise the static header font is copied into a FontSpec
	 * and measured by calcFont.
	 */
	public FontSpec getChartHeaderFont() {
		if (!document.getCanvasMode().equals("chart")) {
			return null;
		}

		document.getViewLayout();

		final Font font = ChartCanvas.getHeaderFont();
		final FontSpec fs = new FontSpec(font.getFamily(), font.getStyle(), font.getSize());
		calcFont(fs);
		return fs;
	}

	/**
	 * Same as getChartHeaderFont, but for the chart's calendar font.
	 */
	public FontSpec getChartCalendarFont() {
		if (!document.getCanvasMode().equals("chart")) {
			return null;
		}

		document.getViewLayout();

		final Font font = ChartCanvas.getCalendarFont();
		final FontSpec fs = new FontSpec(font.getFamily(), font.getStyle(), font.getSize());
		calcFont(fs);
		return fs;
	}

	/**
	 * Reads and writes the document's zoom value directly, with no range check here.
	 */
	public double getZoomFraction() {
		return document.getZoom();
	}

	public void setZoomFraction(double zoom) {
		document.setZoom(zoom);
	}
	
}

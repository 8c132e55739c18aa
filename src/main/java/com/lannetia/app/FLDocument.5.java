package com.lannetia.app;
import com.lorrerel.app.TextUtils;
import com.lorrerel.symbol.Symbol;
import com.lannetia.logicgraph.entityclass.EntityClass;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.undo.UndoableEdit;

import org.jetbrains.annotations.Nullable;
import unnamed.GraphNodeShape;
import unnamed.FontSpec2;
import unnamed.GraphNodeShape2;
import unnamed.Notification;
import unnamed.NotificationCenter;
import unnamed.TaskShape;
import unnamed.SymbolManager;
import unnamed.XmlUtils;

/**
 * Document model for a decision graph. It holds the graph, the selection, the hoist key, print
 * settings, document info and text fonts. Most setters record a DocumentUndoableEdit and post it
 * before firing any change event.
 */
public class FLDocument extends com.lorrerel.app.Document
{
    com.lannetia.decisiongraph.DecisionGraph graph;
    private boolean noteNumbersVisible;
    private boolean edgeAnnotationsVisible;
    private com.lannetia.app.print.PaperFormat mPrintPrefs;

    String[] footers = new String[] { "", "", "", };
    String[] headers = new String[] { "", "", "", };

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

    private com.lorrerel.graph.ElementId hoistKey;
    Set selection;
    boolean hoistingInProgress;
    ResourceBundle bndl = FLRes.INSTANCE.bundle;
	
    public final void deleteSelectionIfFocused(boolean removeEdges)
    {
        FLDocumentController controller = (FLDocumentController)getController();
        assert controller != null : "deleteSelection null controller";
        
        DocumentEditor view = (DocumentEditor)controller.getView();
        assert view != null : "deleteSelection null window";
        
        JComponent diagramComponent = view.getDiagramComponent();
        JComponent viewLayout = getViewLayout();
        JComponent sidebarComponent = view.getSidebarComponent();
        
        // The component that has focus decides where the delete goes. When neither has focus, it
        // goes to whichever of the two is the diagram component.
        if (viewLayout.hasFocus() || (!sidebarComponent.hasFocus() && diagramComponent == viewLayout))
        {
            deleteSelection(removeEdges);
        }
        else if (sidebarComponent.hasFocus() || (!viewLayout.hasFocus() && diagramComponent == sidebarComponent))
        {
            com.lorrerel.ui.FormattedAction deleteNodeAction = view.getActionMenus().getDeleteNodeAction();
            if (deleteNodeAction.isEnabled())
            {
                ActionEvent e = new ActionEvent(view, 0, "");
                deleteNodeAction.actionPerformed(e);
            }
        }
    }
	
	public final void deleteSelection(boolean removeEdges)
	{
        cacheSelectionBeforeLayout();	    
		if (hasSelection())
		{
			HashSet removedIds = new HashSet();
			boolean hoistChanged = false;
			
			DocumentUndoableEdit edit = new DocumentUndoableEdit(FLDocument.this, FLDocument.this.bndl.getString("fl.command.delete"), removedIds, null);

			// The loop removes each id from selection, so it walks the result of copySelection()
			// rather than selection itself.
			for (Iterator i = copySelection().iterator(); i.hasNext();)
			{
				com.lorrerel.graph.ElementId elementId = (com.lorrerel.graph.ElementId)i.next();
				
				com.lorrerel.graph.GraphNode node = graph.findNode(elementId);
				if (node != null)
				{
					graph.removeNode(node, removeEdges, removedIds, edit);
					if (elementId.equals(hoistKey))
						hoistChanged = true;
				}

				// The id leaves the selection even when no node is found for it, so stale ids are
				// dropped too.
				selection.remove(elementId);
			}
			
			// The hoist change goes into the same compound edit as the removals, so one undo
			// restores both the nodes and the hoisted view.
			if (hoistChanged)
			{
				edit.addEdit(new HoistUndoableEdit(FLDocument.this, hoistKey, null));
				edit.setEventName("HOIST_CHANGED");
			}

			graph.postEdit(edit);
			edit.end();

			postUndoableEdit(edit);

			// The callback is attached after the edit is posted and is run once here. It receives
			// the set that removeNode filled with removed ids.
			edit.setCallback(new SetSwapRunnable(FLDocument.this, null, removedIds));
			edit.runCallback();
			
			// The hoist key is cleared only after the edit captured the old key.
			// hoistingInProgress is set before the event fires, so listeners see it.
			if (hoistChanged)
			{
				setHoistKey(null);
				hoistingInProgress = true;
				edit.fireEvent();
			}

			requestLayout(true, null);
		}
	}

	public final DocumentUndoableEdit beginCommand(String name)
	{
		return new DocumentUndoableEdit(this, name);
	}

	public final String getAuthor()
	{
		return author;
	}

	/**
	 * The field is never assigned here; the change travels inside the FieldChangeUndoableEdit. A
	 * null argument fails the equals check and is passed on as the new value.
	 */
	public final void setAuthor(String newAuthor)
	{
		if (author.equals(newAuthor))
			return;
	
		DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.author"));
		edit.addEdit(new FieldChangeUndoableEdit(this, "author", newAuthor));
		edit.end();
		edit.setEventName("DOCUMENT_INFO_CHANGED");

		postUndoableEdit(edit);

		edit.fireEvent();
	}

	public final String getTitle()
	{
		return title;
	}

	public final void setTitle(String newTitle)
	{
		if (title.equals(newTitle))
			return;
	
		DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.title"));
		edit.addEdit(new FieldChangeUndoableEdit(this, "title", newTitle));
		edit.end();
		edit.setEventName("DOCUMENT_INFO_CHANGED");

		postUndoableEdit(edit);

		edit.fireEvent();
	}

	public final String getKeywords()
	{
		return keywords;
	}

	public final void setKeywords(String newKeywords)
	{
		if (keywords.equals(newKeywords))
			return;
	
		DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.keywords"));
		edit.addEdit(new FieldChangeUndoableEdit(this, "keywords", newKeywords));
		edit.end();
		edit.setEventName("DOCUMENT_INFO_CHANGED");

		postUndoableEdit(edit);

		edit.fireEvent();
	}

	public final String getComments()
	{
		return comments;
	}

	public final void setComments(String newComments)
	{
		if (comments.equals(newComments))
			return;
	
		DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.comments"));
		edit.addEdit(new FieldChangeUndoableEdit(this, "comments", newComments));
		edit.end();
		edit.setEventName("DOCUMENT_INFO_CHANGED");

		postUndoableEdit(edit);

		edit.fireEvent();
	}

	public final String[] getHeaders()
	{
		return headers;
	}

	public final String[] getFooters()
	{
		return footers;
	}

	/**
	 * The tokens come from the resource bundle, so they follow the user's language. String.replace
	 * matches literally, not as a regex. Each replace runs on the output of the one before, so
	 * inserted text such as the document name is scanned for the later tokens. For example, page 3
	 * of 10 becomes the "fl.format.page.of" pattern formatted with 3 and 10.
	 */
	public final String expandHeaderFooterTokens(String str, int pageNumber, int numPages)
	{
		ResourceBundle bundle = FLRes.describeCaller().bundle;
		str = str.replace(bundle.getString("fl.token.page.number"), Integer.toString(pageNumber));
		str = str.replace(bundle.getString("fl.token.page.of"), String.format(bundle.getString("fl.format.page.of"), pageNumber, numPages));
		// The date uses the default locale's date format and is stamped when this call runs, not
		// when the document was saved.
		str = str.replace(bundle.getString("fl.token.date.printed"), bundle.getString("fl.printed") + " " + DateFormat.getDateInstance().format(new Date()));
		str = str.replace(bundle.getString("fl.token.document.name"), ((FLDocumentController)getController()).getDocumentName());
		str = str.replace(bundle.getString("fl.token.author"), author);
		str = str.replace(bundle.getString("fl.token.title"), title);

		return str;
	}

	/**
	 * Reads slots 0 to 2 only, so headers must hold at least three entries.
	 */
	public final String[] getExpandedHeaders(int pageNumber, int numPages)
	{
		String[] result = new String[3];
		result[0] = expandHeaderFooterTokens(headers[0], 1, 1);
		result[1] = expandHeaderFooterTokens(headers[1], 1, 1);
		result[2] = expandHeaderFooterTokens(headers[2], 1, 1);

		return result;
	}

	public final String[] getExpandedFooters(int pageNumber, int numPages)
	{
		String[] result = new String[3];
		result[0] = expandHeaderFooterTokens(footers[0], 1, 1);
		result[1] = expandHeaderFooterTokens(footers[1], 1, 1);
		result[2] = expandHeaderFooterTokens(footers[2], 1, 1);
		
		return result;
	}

	/**
	 * The arrays passed in are stored as they are, not copied. Later changes to them by the caller
	 * show up in this document. Nothing happens when HeaderFooterEdit reports no change.
	 */
	public final void setHeadersAndFooters(String[] headers, String[] footers, boolean dontFireEvent)
	{
		HeaderFooterEdit headerFooterEdit = new HeaderFooterEdit(this, headers, footers);

		if (headerFooterEdit.hasChanges())
		{
			DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.header.footer"));
			edit.addEdit(headerFooterEdit);
			edit.end();

			edit.setEventName("HEADERS_FOOTERS_CHANGED");
			postUndoableEdit(edit);

			this.headers = headers;
			this.footers = footers;

			edit.fireEvent();
		}
	}

	/**
	 * The index must lie within the headers array. The -1 tells HeaderFooterEdit that no footer is
	 * involved. HEADERS_FOOTERS_CHANGED is dispatched even when the header did not change.
	 */
	public final void setHeader(int index, String header)
	{
		HeaderFooterEdit headerFooterEdit = new HeaderFooterEdit(this, header, index, null, -1);

		if (headerFooterEdit.hasChanges())
		{
			DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.header.footer"));
			edit.addEdit(headerFooterEdit);
			edit.end();
			
			edit.setEventName("HEADERS_FOOTERS_CHANGED");
			postUndoableEdit(edit);
			
			headers[index] = header;
		}
		
		Notification n = new Notification("HEADERS_FOOTERS_CHANGED", this);
		NotificationCenter.getDefault().dispatch(n);
	}
	
	/**
	 * Mirrors setHeader: -1 marks no header, and the notification is dispatched even when nothing
	 * changed.
	 */
	public final void setFooter(int index, String footer)
	{
		HeaderFooterEdit headerFooterEdit = new HeaderFooterEdit(this, null, -1, footer, index);

		if (headerFooterEdit.hasChanges())
		{
			DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.header.footer"));
			edit.addEdit(headerFooterEdit);
			edit.end();
			
			edit.setEventName("HEADERS_FOOTERS_CHANGED");
			postUndoableEdit(edit);
			
			footers[index] = footer;
		}
		
		Notification n = new Notification("HEADERS_FOOTERS_CHANGED", this);
		NotificationCenter.getDefault().dispatch(n);
	}

    public final boolean isPrintShowSelectionHalo()
    {
        return printShowSelectionHalo;
    }

    public final boolean isPrintSaveInk()
    {
        return printSaveInk;
    }

    public final void setPrintShowSelectionHalo(boolean printShowSelectionHalo)
    {
        this.printShowSelectionHalo = printShowSelectionHalo;
    }
    
    /**
     * Created lazily from the first non-null printer job. With a null job and nothing cached, this
     * returns null.
     */
    public final com.lannetia.app.print.PaperFormat getPrintPrefs(PrinterJob printerJob)
    {
        if (mPrintPrefs == null && printerJob != null)
            mPrintPrefs = new com.lannetia.app.print.PaperFormat(printerJob);

        return mPrintPrefs;
    }

    public final void setPrintPrefs(com.lannetia.app.print.PaperFormat printPrefs)
    {
        this.mPrintPrefs = printPrefs;
    }

    public final void setPrintSaveInk(boolean printSaveInk)
    {
        this.printSaveInk = printSaveInk;
    }

    public final boolean hasNoteText(com.lorrerel.graph.ElementId elementId)
    {
        String noteText = getNoteText(elementId, true);
        return noteText != null ? true : false;
    }

    @Nullable
    public final String getNoteText(com.lorrerel.graph.ElementId elementId, boolean includeInvisible)
    {
        com.lorrerel.graph.GraphNode graphNode = graph.findNode(elementId);
        String result = null;
        if (graphNode != null)
            result = graph.getNoteString(graphNode, includeInvisible);

        return result;
    }

    final void fireNoteChanged(com.lorrerel.graph.ElementId elementId)
	{
	    NotificationCenter.getDefault().dispatch(new Notification("NOTE_CHANGED", this, elementId));
		addToSelection(elementId);
		refreshEntityNotes();
	}

    /**
     * Invalid XML characters are stripped so the note can be stored in the document, and an empty
     * result becomes null, which clears the note.
     */
    public final void setNoteText(String text, com.lorrerel.graph.ElementId elementId)
	{
        String canonicalText = XmlUtils.stripInvalidXmlChars(text);
        if (canonicalText.length() == 0)
            canonicalText = null;

        com.lorrerel.graph.GraphNode graphNode = graph.findNode(elementId);
        if (graphNode != null)
        {
            // The stored note is reduced to plain text before comparing. Setting the same plain
            // text over a formatted note is a no-op.
            String originalText = graph.getRawNoteText(graphNode);
            if (originalText != null)
                originalText = TextUtils.plainText(originalText);
            
            if (com.lorrerel.MiscUtils.safeNotEquals(originalText, canonicalText))
            {
                // A layout pass is needed only when notes appear on edges. The selection is cached
                // before the edit so requestLayoutKeepSelection can restore it.
                boolean wantsLayout = edgeAnnotationsVisible || isAnnotatedGraphEdge(graphNode);

                if (wantsLayout)
                    cacheSelectionBeforeLayout();

                HashSet idSet = new HashSet();
                idSet.add(elementId);
                DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.edit.note"), idSet, idSet, true);
                edit.addEdit(new EntityUndoableEdit(this, elementId, originalText, canonicalText));
                // The graph is changed after the EntityUndoableEdit is added and before end(), so
                // the change is inside the open edit.
                graph.setNoteText(graphNode, canonicalText, null);
                edit.end();
                postUndoableEdit(edit);
                fireNoteChanged(elementId);

                if (wantsLayout)
                    requestLayoutKeepSelection(true);
            }
        }
	}

    /**
     * True at once when edge annotations are shown. Otherwise, only edges of the top-level nodes
     * count: the hoisted node's children, or the roots when hoistKey is null.
     */
    private boolean hasVisibleNotes()
    {
        if (edgeAnnotationsVisible)
            return true;

        HashSet nodesToLayout = new HashSet();

        try
		{
            addGraphElementsToSet((hoistKey != null ? graph.getChildren(getGraphNode(hoistKey)) : graph.getRootNodes()), nodesToLayout);
		}
		catch (Exception e)
		{
			// Whatever was collected before the failure is still checked below.
		}

        for (Iterator ni = nodesToLayout.iterator(); ni.hasNext();)
        {
            com.lorrerel.graph.ElementId nodeId = (com.lorrerel.graph.ElementId)ni.next();
            if (hasGraphEdge(nodeId))
            {
                if (graph.hasNote(getGraphEdge(nodeId)))
                    return true;
            }
        }

        return false;
    }

    public final boolean isNoteNumbersVisible()
    {
        return noteNumbersVisible;
    }

    /**
     * Layout and selection caching run only when some note is visible. The LayoutRunnable callback
     * runs on every change, after the edit is posted.
     */
    public final void setNoteNumbersVisible(boolean noteNumbersVisible)
    {
        if (noteNumbersVisible != this.noteNumbersVisible)
        {
            boolean wantsLayout = hasVisibleNotes();

            if (wantsLayout)
                cacheSelectionBeforeLayout();

            String actionName = noteNumbersVisible ? bndl.getString("fl.command.show.note.numbers") : bndl.getString("fl.command.hide.note.numbers");
            DocumentUndoableEdit edit = new DocumentUndoableEdit(this, actionName, false);
            edit.markNeedsRefresh();
            edit.addEdit(new FieldChangeUndoableEdit(this, "noteNumbersVisible", noteNumbersVisible));
            edit.setCallback(new LayoutRunnable(this));
            edit.end();
            postUndoableEdit(edit);

            if (wantsLayout)
                requestLayoutKeepSelection(true);
            edit.runCallback();
        }
    }

    private void refreshEntityNotes()
    {
        List nodes = graph.getNodes((UndoableEdit)null);
		for (Iterator i = nodes.iterator(); i.hasNext();)
		{
		    com.lorrerel.graph.GraphNode node = (com.lorrerel.graph.GraphNode)i.next();
		    addToSelection(node.getElementId());
		}
	}

    /**
     * Returns the note number associated with an entity, or <code>null</code> if the entity has no graph node.
     * 
     * @param elementId The entity to get the note number for.
     * @return The note number or null.
     */
    @Nullable
    public final Integer getNoteNumber(com.lorrerel.graph.ElementId elementId)
    {
        com.lorrerel.graph.GraphNode graphNode = graph.findNode(elementId);
        Integer result = null;
        if (graphNode != null)
            result = graph.getNumber(graphNode);

        return result;
    }

    /**
     * Returns the visible note number, if any, associated with an entity.
     * The returned number is 0 when note numbers are hidden.
     * 
     * @param elementId The entity to get the note number for.
     * @return The note number or null.
     */
    @Nullable
    public final Integer getVisibleNoteNumber(com.lorrerel.graph.ElementId elementId)
    {
        Integer result = null;
        if (hasNoteText(elementId))
        {
            if (noteNumbersVisible)
                result = getNoteNumber(elementId);
            else
                result = 0;
        }

        return result;
    }

    /**
     * Only nodes that have a note are listed, with invisible text left out. The order comes from
     * GraphElementEntry's natural ordering.
     */
    public final ArrayList getNoteList(boolean sortedByElementId)
    {
        ArrayList noteList = new ArrayList();
        for (Iterator ni = graph.getGraphNodes().iterator(); ni.hasNext();)
        {
            com.lorrerel.graph.GraphNode graphNode = (com.lorrerel.graph.GraphNode)ni.next();
            if (graph.hasNote(graphNode))
                noteList.add(new GraphElementEntry(this, graphNode.getElementId(), graph.getNumber(graphNode).intValue(), graph.getNoteString(graphNode, false)));
        }

        Collections.sort(noteList);

        return noteList;
    }

    public final boolean isTitleTarget(com.lorrerel.graph.ElementId elementId)
    {
        return hasNodeFor(elementId) || hasGroup(elementId);
    }

    /**
     * Gets the title for an element, or null if the element has no title text.
     * 
     * @param elementId The element to get the title for.
     * @return The title of the element or null.
     */
    @Nullable
    public final String getEntityTitle(com.lorrerel.graph.ElementId elementId)
    {
    	// The assert only runs with assertions enabled. Without them, a non-target id simply finds
    	// no vertex and gives null.
    	assert isTitleTarget(elementId);
        com.lorrerel.graph.Vertex vertex = graph.findVertex(elementId);
        String result = null;
        if (vertex != null)
            result = graph.getVertexLabel(vertex);

        return result;
    }

    /**
     * The selection is cached even when the title turns out unchanged. An empty title after
     * stripping becomes null, which clears it.
     */
    public final void setEntityTitle(String title, com.lorrerel.graph.ElementId elementId)
    {
        if (isTitleTarget(elementId))
        {
            cacheSelectionBeforeLayout();

            String canonicalTitle = XmlUtils.stripInvalidXmlChars(title);
            if (canonicalTitle != null && canonicalTitle.length() == 0)
                canonicalTitle = null;

			com.lorrerel.graph.Vertex vertex = graph.findVertex(elementId);
            if (vertex != null)
            {
            	String originalTitle = graph.getVertexLabel(vertex);
                if (com.lorrerel.MiscUtils.safeNotEquals(originalTitle, canonicalTitle))
                {
                    HashSet idSet = new HashSet();
                    idSet.add(elementId);
                    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.edit.title"), idSet, idSet, true);
                    edit.setEventName("TITLE_CHANGED");
                    graph.setLabel(vertex, canonicalTitle, edit);
                    edit.end();
                    postUndoableEdit(edit);
                    requestLayoutKeepSelection(true);
                    edit.fireEvent();
                }
            }
        }
	}

    public final FontSpec2 getEntityTitleFont()
    {
        return entityTitleFont;
    }

    /**
     * The current font must be non-null for equals. A null argument fails equals and is stored.
     * The field is assigned after the edit is posted, then a layout is requested.
     */
    public final void setEntityTitleFont(FontSpec2 entityTitleFont)
    {
		if (this.entityTitleFont.equals(entityTitleFont))
			return;
			
		DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.title.font"));
		edit.addEdit(new FieldChangeUndoableEdit(this, "entityTitleFont", entityTitleFont));
		edit.end();

		postUndoableEdit(edit);
        this.entityTitleFont = entityTitleFont;
        requestLayoutKeepSelection(true);
    }

    public final FontSpec2 getEntityClassFont()
    {
        return entityClassFont;
    }

    public final void setEntityClassFont(FontSpec2 entityClassFont)
    {
		if (this.entityClassFont.equals(entityClassFont))
			return;
			
		DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.class.font"));
		edit.addEdit(new FieldChangeUndoableEdit(this, "entityClassFont", entityClassFont));
		edit.end();

		postUndoableEdit(edit);
        this.entityClassFont = entityClassFont;
        requestLayoutKeepSelection(true);
    }

    public final FontSpec2 getGroupTitleFont()
    {
        return groupTitleFont;
    }

    public final void setGroupTitleFont(FontSpec2 groupTitleFont)
    {
		if (this.groupTitleFont.equals(groupTitleFont))
			return;
			
		DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.title.font"));
		edit.addEdit(new FieldChangeUndoableEdit(this, "groupTitleFont", groupTitleFont));
		edit.end();

		postUndoableEdit(edit);
        this.groupTitleFont = groupTitleFont;
        requestLayoutKeepSelection(true);
    }

    public final FontSpec2 getDefaultNoteFont()
    {
        return defaultNoteFont;
    }

    public final void setDefaultNoteFont(FontSpec2 defaultNoteFont)
    {
		if (this.defaultNoteFont.equals(defaultNoteFont))
			return;
			
		DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.default.annotation.font"));
		edit.addEdit(new FieldChangeUndoableEdit(this, "defaultNoteFont", defaultNoteFont));
		edit.end();
		edit.setEventName("NOTE_DEFAULT_FONT_CHANGED");
		
		postUndoableEdit(edit);
        this.defaultNoteFont = defaultNoteFont;
        requestLayoutKeepSelection(true);
    }
    
    /**
     * Returns the title width scaling factor.
     * @return The title width factor.
     */
    public final double getEntityTitleWidth()
    {
        return entityTitleWidth;
    }

    public final void setEntityTitleWidth(double entityTitleWidth)
    {
		// An exact double comparison, so 1.0 and 1.0000001 count as different widths.
		if (entityTitleWidth == this.entityTitleWidth)
			return;
			
		DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.title.width"));
		edit.addEdit(new FieldChangeUndoableEdit(this, "entityTitleWidth", entityTitleWidth));
		edit.end();

		postUndoableEdit(edit);
        this.entityTitleWidth = entityTitleWidth;
        requestLayoutKeepSelection(true);
    }

    /**
     * All changes share one undo step. A null font or a width of 0 means leave that value
     * unchanged. When nothing changed, the edit is never ended or posted.
     */
    public final void setElementTextAttributes(FontSpec2 entityTitleFont, FontSpec2 entityClassFont, double entityTitleWidth, FontSpec2 groupTitleFont, FontSpec2 defaultNoteFont)
    {
        DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.element.text.attributes"));
        boolean didChange = false;
        boolean sendNotification = false;
        
        if (entityTitleFont != null && !this.entityTitleFont.equals(entityTitleFont))
        {
        	edit.addEdit(new FieldChangeUndoableEdit(this, "entityTitleFont", entityTitleFont));
        	this.entityTitleFont = entityTitleFont;
        	didChange = true;
        }

        if (entityClassFont != null && !this.entityClassFont.equals(entityClassFont))
        {
        	edit.addEdit(new FieldChangeUndoableEdit(this, "entityClassFont", entityClassFont));
        	this.entityClassFont = entityClassFont;
        	didChange = true;
        }
        
        if (entityTitleWidth != 0 && this.entityTitleWidth != entityTitleWidth)
        {
			edit.addEdit(new FieldChangeUndoableEdit(this, "entityTitleWidth", entityTitleWidth));
			this.entityTitleWidth = entityTitleWidth;
        	didChange = true;
        }

        if (groupTitleFont != null && !this.groupTitleFont.equals(groupTitleFont))
        {
        	edit.addEdit(new FieldChangeUndoableEdit(this, "groupTitleFont", groupTitleFont));
        	this.groupTitleFont = groupTitleFont;
        	didChange = true;
        }

        if (defaultNoteFont != null && !this.defaultNoteFont.equals(defaultNoteFont))
        {
        	edit.addEdit(new FieldChangeUndoableEdit(this, "defaultNoteFont", defaultNoteFont));
        	this.defaultNoteFont = defaultNoteFont;
        	// Only the note font change gives this edit an event, so it is fired only in that
        	// case.
        	edit.setEventName("NOTE_DEFAULT_FONT_CHANGED");
        	didChange = true;
        	sendNotification = true;
        }
        
        // Fields were already assigned above while the edit was being built. Ending and posting
        // come after all of them.
        if (didChange)
        {
    		edit.end();
    		postUndoableEdit(edit);
    		
    		if (sendNotification)
    			edit.fireEvent();
    		
        	requestLayoutKeepSelection(true);
        }
    }

    public final boolean isSymbolTarget(com.lorrerel.graph.ElementId elementId)
    {
        return hasNodeFor(elementId) || hasGroup(elementId);
    }

    /**
     * Gets the symbol for an element.
     * 
     * @param elementId The element to get the symbol for.
     * @return The symbol for the element, or Symbol.NONE if the element doesn't have a symbol.
     */
    public final Symbol getSymbol(com.lorrerel.graph.ElementId elementId)
    {
    	assert isSymbolTarget(elementId);
        com.lorrerel.graph.Vertex vertex = null;
        Symbol result = Symbol.NONE;
        
        if (hasNodeFor(elementId))
        {
            vertex = graph.findVertex(elementId);
            if (vertex != null)
            {
            	EntityClass entityClass = getEntityClass(elementId);
            	assert entityClass != null;
            	result = entityClass.getSymbol();
            	Symbol instanceSymbol = getOwnSymbol(elementId);
                if (instanceSymbol != Symbol.INHERITED)
                    result = instanceSymbol;
            }
        }
        else
        {
            Symbol groupSymbol = getOwnSymbol(elementId);
            if (groupSymbol != Symbol.INHERITED)
                result = groupSymbol;
        }

        return result;
    }
    
    /**
     * Gets the symbol for an element, without considering any inherited symbols.
     * 
     * @param elementId The element to get the symbol for.
     * @return The symbol stored on the element, which is Symbol.INHERITED if the element doesn't override the inherited symbol, or Symbol.NONE if the element has no vertex.
     */
    public final Symbol getOwnSymbol(com.lorrerel.graph.ElementId elementId)
    {
    	assert isSymbolTarget(elementId);
        Symbol result = Symbol.NONE;
        com.lorrerel.graph.Vertex vertex = graph.findVertex(elementId);
        if (vertex != null)
            result = graph.getSymbol(vertex);

        return result;
    }

	/**
	 * The selection is cached whenever the id is a symbol target, even if the symbol is unchanged
	 * or no vertex exists.
	 */
	public final void setSymbol(Symbol symbol, com.lorrerel.graph.ElementId elementId)
	{
        if (isSymbolTarget(elementId))
        {
            cacheSelectionBeforeLayout();

			com.lorrerel.graph.Vertex vertex = graph.findVertex(elementId);
            if (vertex != null)
            {
                Symbol originalSymbol = graph.getSymbol(vertex);
                if (com.lorrerel.MiscUtils.safeNotEquals(originalSymbol, symbol))
                {
                    HashSet idSet = new HashSet();
                    idSet.add(elementId);
                    DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.symbol"), idSet, idSet, true);
        			edit.setEventName("SYMBOL_CHANGED");
                    graph.setSymbol(vertex, symbol, edit);
                    edit.end();
                    postUndoableEdit(edit);
                    requestLayoutKeepSelection(true);
                    edit.fireEvent();
                }
            }
        }
    }
	
    /**
     * Only selected ids that have nodes are included. Groups are handled by
     * setSymbolForSelectedGroups.
     */
    public final void setSymbolForSelectedEntities(Symbol symbol)
    {
		try
		{
			HashSet targetElementIds = new HashSet();
			
			for (Iterator i = getSelection().iterator(); i.hasNext();)
			{
				com.lorrerel.graph.ElementId elementId = (com.lorrerel.graph.ElementId)i.next();
				if (hasNodeFor(elementId))
					targetElementIds.add(elementId);
			}
	
			if (!targetElementIds.isEmpty())
				setSymbolForTargets(targetElementIds, false, symbol);
		}
		catch (NoSuchAttributeException e)
		{
			// Not thrown when non-symbol targets are allowed.
		}
    }

	public final void setSymbolForSelectedGroups(Symbol symbol)
	{
		try
		{
			HashSet targetElementIds = new HashSet();
			
			for (Iterator i = getSelection().iterator(); i.hasNext();)
			{
				com.lorrerel.graph.ElementId elementId = (com.lorrerel.graph.ElementId)i.next();
				if (hasGroup(elementId))
					targetElementIds.add(elementId);
			}
	
			if (!targetElementIds.isEmpty())
				setSymbolForTargets(targetElementIds, false, symbol);
		}
		catch (NoSuchAttributeException e)
		{
			// Not thrown when non-symbol targets are allowed.
		}
    }

    /**
     * Only vertices whose symbol differs are changed. The edit is posted even when none did. With
     * throwOnNonSymbolTarget true, the first non-target ends the loop, and the exception escapes
     * before the edit is ended or posted.
     */
    public final void setSymbolForTargets(Set targetElementIds, boolean throwOnNonSymbolTarget, Symbol symbol) throws NoSuchAttributeException
    {
        cacheSelectionBeforeLayout();

        DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.set.symbol"));
        edit.setEventName("SYMBOL_CHANGED");
        
		for (Iterator targetIter = targetElementIds.iterator(); targetIter.hasNext();)
		{
			com.lorrerel.graph.ElementId targetElementId = (com.lorrerel.graph.ElementId)targetIter.next();
			if (isSymbolTarget(targetElementId))
			{
				com.lorrerel.graph.Vertex vertex = getGraphNode(targetElementId);
				if (vertex != null && com.lorrerel.MiscUtils.safeNotEquals(graph.getSymbol(vertex), symbol))
					graph.setSymbol(vertex, symbol, edit);
			}
			else if (throwOnNonSymbolTarget)
				throw new NoSuchAttributeException("symbol");
		}
        
    	edit.end();
    	postUndoableEdit(edit);
        requestLayoutKeepSelection(true);
    }

    /**
     * A null symbol means nothing was captured or loaded. It is returned unchanged and no undo
     * entry is made. Otherwise the symbol is returned unchanged after the import is recorded as
     * its own undo step.
     */
    private Symbol recordImportedSymbol(Symbol symbol)
    {
    	if (symbol != null)
    	{
    		Vector symbols = new Vector();
    		symbols.add(symbol);
			DocumentUndoableEdit edit = new DocumentUndoableEdit(this, bndl.getString("fl.command.import.symbol"));
			SymbolUndoableEdit symbolUndoableEdit = new SymbolUndoableEdit(this, symbols, false, false);
			edit.addEdit(symbolUndoableEdit);
			edit.end();
			postUndoableEdit(edit);
			symbolUndoableEdit.fireChangeEvent(false);
    	}
    	
    	return symbol;
    }
    
    public final Symbol importSymbolFromWindow(Window window)
    {
    	// A null window falls back to the window of this document's editor.
    	return recordImportedSymbol(symbolManager.captureFromWindow((window != null) ? window : ((DocumentEditor)((FLDocumentController)getController()).getView()).getWindow()));
    }

    public final Symbol importSymbolFromFile(File fileToLoad, Rectangle maxRect)
    {
    	return recordImportedSymbol(symbolManager.loadFromFile(fileToLoad, maxRect));
    }
    
    public final Symbol importSymbolFromObject(Object objectToLoad, Rectangle maxRect)
    {
    	return recordImportedSymbol(symbolManager.loadFromObject(objectToLoad, maxRect));
    }

	/**
	 * Adds one menu item per symbol held by the symbol manager, in the order getSymbols() returns
	 * them, all bound to the same action.
	 */
	public final void applyActionToSymbols(SymbolPopupMenu popupMenu, AbstractAction action)
	{
		SymbolManager manager = symbolManager;
		for (Iterator symbols = manager.getSymbols().iterator(); symbols.hasNext();)
		{
			Symbol symbol = (Symbol)symbols.next();
			popupMenu.addSymbolItem(symbol, action);
		}
	}
}

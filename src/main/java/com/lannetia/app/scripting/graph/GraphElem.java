/*
 * Forms the common base of the script wrappers around graph elements: a document paired with one
 * element id. Equality and hashing go by that id. The type predicates default to false for
 * subclasses to override. Annotation access prefers the TextEditor registered with
 * ScriptingManager for the id, so script edits not yet flushed are seen. Without one, it first
 * dismisses the inline edit and then reads or writes the document's note text. Static helpers turn
 * geometry into Python float tuples.
 */
package com.lannetia.app.scripting.graph;

import com.lorrerel.graph.ElementId;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.scripting.ElementUserDefinedAttributes;
import com.lannetia.app.scripting.ScriptingManager;
import com.lannetia.app.scripting.TextEditor;

import javax.swing.text.BadLocationException;

import org.python.core.PyDictionary;
import org.python.core.PyFloat;
import org.python.core.PyObject;
import org.python.core.PyTuple;

import unnamed.Point2;
import unnamed.Rect2d;

public class GraphElem
{
	protected FLDocument document;
	protected ElementId eid;
	/**
	 * Built once from Rect2d.EMPTY and shared; getFrame returns it for elements without a frame of
	 * their own.
	 */
	protected static final PyTuple zeroRectPyTuple = makePyTupleFromRect2(Rect2d.EMPTY);

	public GraphElem(FLDocument document, ElementId eid)
	{
		this.document = document;
		this.eid = eid;
	}

	/**
	 * Any GraphElem with an equal id matches here; subclasses narrow this to their own type.
	 */
	public boolean equals(Object obj)
	{
		if ((obj instanceof GraphElem) == false)
			return false;
		
		return eid.equals(((GraphElem)obj).getEIDObj());
	}
	
	public int hashCode()
	{
		return eid.hashCode();
	}
	
	public ElementId getEIDObj()
	{
		return eid;
	}
	
	public int getEid()
	{
		return eid.getId();
	}
	
	public boolean getIsEntity()
	{
		return false;
	}
	
	public boolean getIsJunctor()
	{
		return false;
	}
	
	public boolean getIsGroup()
	{
		return false;
	}
	
	public boolean getIsEdge()
	{
		return false;
	}
	
	public boolean getIsHiddenInCollapse()
	{
		// An element counts as hidden in collapse when the document holds a group entry for its
		// id.
		return document.hasGroupFor(eid);
	}
	
	public boolean getCanHaveParent()
	{
		return false;
	}
	
	public boolean getHasParent()
	{
		return false;
	}

	public PyTuple getFrame()
	{
		return zeroRectPyTuple;
	}
	
	public boolean getHasAnnotation()
	{
		return document.hasNoteText(eid);
	}
	
	public int getAnnotationNumber()
	{
		Object obj = document.getNoteNumber(eid);
		// Any non-Number note number, including null, reads as 0; getDisplayAnnotationNumber does
		// the same with the visible number.
		if (obj instanceof Number)
			return ((Number)obj).intValue();
		return 0;
	}
	
	public int getDisplayAnnotationNumber()
	{
		Object obj = document.getVisibleNoteNumber(eid);
		if (obj instanceof Number)
			return ((Number)obj).intValue();
		return 0;
	}

	public String getAnnotation()
	{
		String a = null;
		// An open editor wins so unflushed script edits are returned; otherwise the inline edit is
		// dismissed before the note is read, passing true where getPlainAnnotation passes false.
		TextEditor editor = ScriptingManager.getManager().getTextEditor(eid);
		if (editor != null)
		{
			return editor.getText();
		}
		else
		{
			FLDocumentController fdc = (FLDocumentController)document.getController();
			DocumentEditor editor2 = (DocumentEditor)fdc.getEditor();
			editor2.dismissInlineEdit(eid);
			a = document.getNoteText(eid, true);
			return a;
		}
	}
	
	public void setAnnotation(String a)
	{
		TextEditor editor = ScriptingManager.getManager().getTextEditor(eid);
		if (editor != null)
		{
			// The editor is reset and then flushed, so its new text also reaches the document.
			editor.reset(a);
			editor.flush();
		}
		else
		{
			document.setNoteText(a, eid);
		}
	}
	
	public String getPlainAnnotation() throws BadLocationException
	{
		TextEditor editor = ScriptingManager.getManager().getTextEditor(eid);
		if (editor != null)
		{
			return editor.getPlainText();
		}
		else
		{
			FLDocumentController fdc = (FLDocumentController)document.getController();
			DocumentEditor editor2 = (DocumentEditor)fdc.getEditor();
			editor2.dismissInlineEdit(eid);
			return document.getNoteText(eid, false);	
		}
	}
	
	/**
	 * Lazily creates and registers one editor per id, starting from the note text, with null read
	 * as ""; later calls, and the annotation getters and setter, use that same editor.
	 */
	public TextEditor getAnnotationEditor()
	{
		TextEditor editor = ScriptingManager.getManager().getTextEditor(eid);
		if (editor == null)
		{
			FLDocumentController fdc = (FLDocumentController)document.getController();
			DocumentEditor editor2 = (DocumentEditor)fdc.getEditor();
			editor2.dismissInlineEdit(eid);
			String text = document.getNoteText(eid, true);
			if (text == null)
				text = "";
			editor = new TextEditor(document, eid, text);
			ScriptingManager.getManager().addTextEditor(eid, editor);
		}
		return editor;
	}
	
	public ElementUserDefinedAttributes getUser()
	{
		return new ElementUserDefinedAttributes(document, eid);
	}
	
	public PyDictionary getPartFrames()
	{
		// The base element has no parts and returns null.
		return null;
	}
	
	/**
	 * Tuple order is x, y, width, height; for example, origin (10, 20) and size (30, 5) give
	 * (10.0, 20.0, 30.0, 5.0).
	 */
	public static PyTuple makePyTupleFromRect2(Rect2d rect)
	{
		PyObject elems[] = new PyObject[4];
		elems[0] = new PyFloat(rect.origin.x);
		elems[1] = new PyFloat(rect.origin.y);
		elems[2] = new PyFloat(rect.size.x);
		elems[3] = new PyFloat(rect.size.y);
		return new PyTuple(elems);
	}

	public static PyTuple makePyTupleFromPoint2(Point2 pt)
	{
		PyObject elems[] = new PyObject[2];
		elems[0] = new PyFloat(pt.x);
		elems[1] = new PyFloat(pt.y);
		return new PyTuple(elems);
	}
}

/*
 * Gives scripts a handle on one entity class, storing its document and UUID and resolving the live
 * class through the domain manager in every getter and setter. Changes go through document setters
 * for name, colour, milestone flag, default resource, name display, default weight and symbol,
 * while duplication goes through the editor's command set. Colours and symbols are converted
 * between the scripting wrapper types and the graphics and symbol library types at this boundary.
 */
package com.lannetia.app.scripting.domain;

import com.lorrerel.graphics.ColorRGB;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.project.ResourceAssignment;
import com.lannetia.app.scripting.ScriptingException;
import com.lannetia.app.scripting.symbol.Symbol;
import com.lannetia.app.scripting.user.Color;
import com.lannetia.logicgraph.entityclass.EntityClassDomain;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class EntityClass {
	private FLDocument document;
	private UUID uuid;

	public EntityClass(FLDocument document, com.lannetia.logicgraph.entityclass.EntityClass ec) {
		this.document = document;
		this.uuid = ec.getUuid();
	}

	public UUID getUUID() {
		return uuid;
	}

	public void setName(String name) {
		document.renameEntityClass(document.getDomainManager().getEntityClass(uuid), name);
	}

	public String getName() {
		return document.getDomainManager().getEntityClass(uuid).getName();
	}
	/**
	 * Copies the script colour's r, g and b components into a new ColorRGB before handing it to
	 * the document.
	 */
	public void setColor(Color color) {
		document.setEntityClassColor(document.getDomainManager().getEntityClass(uuid), new ColorRGB(color.getr(), color.getg(), color.getb()));
	}
	public Color getColor() {
		ColorRGB c = document.getDomainManager().getEntityClass(uuid).getColor();
		return new Color(c.red, c.green, c.blue);
	}
	/**
	 * Unlike getColor, this asks the static displayColor helper for the colour, rather than
	 * reading the stored colour directly.
	 */
	public Color getNameColor() {
		ColorRGB c = com.lannetia.logicgraph.entityclass.EntityClass.displayColor(document.getDomainManager().getEntityClass(uuid));
		return new Color(c.red, c.green, c.blue);
	}

	/**
	 * Effort is not stored; it only sets the milestone flag. 0.0 makes the class a milestone and
	 * any other value clears the flag. For example, setEffort(3600) followed by getEffort returns
	 * 28800.0.
	 */
	public void setEffort(double effort) {
		setMilestone(effort == 0.0);
	}
	/**
	 * Derived from the milestone flag alone: 0.0 for a milestone and the fixed value 28800.0
	 * otherwise.
	 */
	public double getEffort() {
		if (getMilestone())
			return 0.0;
		else
			return 28800.0;
	}
	public void setMilestone(boolean value) {
		document.setEntityClassMilestone(document.getDomainManager().getEntityClass(uuid), value);
	}
	public boolean getMilestone() {
		return document.getDomainManager().getEntityClass(uuid).isMilestone();
	}
	public void setResourceAssignment(ResourceAssignment assignment) {
		document.setEntityClassDefaultResource(document.getDomainManager().getEntityClass(uuid), assignment);
	}
	public ResourceAssignment getResourceAssignment() {
		return document.getDomainManager().getEntityClass(uuid).getAssignment();
	}
	public void setShowName(boolean showName) {
		document.setEntityClassShowName(document.getDomainManager().getEntityClass(uuid), showName);
	}
	public boolean getShowName() {
		return document.getDomainManager().getEntityClass(uuid).isShowName();
	}
	public void setWeight(double weight) {
		document.setEntityClassDefaultWeight(document.getDomainManager().getEntityClass(uuid), weight);
	}
	public double getWeight() {
		return document.getDomainManager().getEntityClass(uuid).getEdgeWeight();
	}
	/**
	 * A null symbol becomes Symbol.INHERITED. Any other symbol is looked up in the document's
	 * symbol manager by its generator and ID, and the lookup result is passed on.
	 */
	public void setSymbol(Symbol symbol) {
		com.lorrerel.symbol.Symbol symbol2;
		if (symbol == null) {
			symbol2 = com.lorrerel.symbol.Symbol.INHERITED;
		} else {
			symbol2 = document.getSymbolManager().lookupSymbol(symbol.getSymbolGenerator(), symbol.getSymbolID());
		}
		document.setEntityClassSymbol(document.getDomainManager().getEntityClass(uuid), symbol2);
	}
	public Symbol getSymbol() {
		com.lorrerel.symbol.Symbol symbol = document.getDomainManager().getEntityClass(uuid).getSymbol();
		return new Symbol(symbol);
	}
	public boolean getBuiltIn() {
		return document.getDomainManager().getEntityClass(uuid).isBuiltIn();
	}
	/**
	 * Walks every domain and each class list in it, and returns a new wrapper for the first domain
	 * holding this UUID. Throws ScriptingException when no domain holds it, for example after the
	 * class was deleted.
	 */
	public Domain getDomain() throws ScriptingException {
		Iterator iterator = document.getDomainManager().getDomains().iterator();
		while (iterator.hasNext()) {
			EntityClassDomain domain = (EntityClassDomain) iterator.next();
			for (com.lannetia.logicgraph.entityclass.EntityClass entityClass : (List<com.lannetia.logicgraph.entityclass.EntityClass>) domain.getEntityClasses()) {
				if (entityClass.getUuid().equals(uuid)) {
					return new Domain(document, domain);
				}
			}
		}
		throw new ScriptingException("EntityClass not in document");
	}
	/**
	 * Built-in classes are never duplicated. Returns null for a missing class, a built-in class or
	 * a failed duplication.
	 */
	public EntityClass duplicate() {
		com.lannetia.logicgraph.entityclass.EntityClass sourceEC = document.getDomainManager().getEntityClass(uuid);
		if (sourceEC != null) {
			if (!sourceEC.isBuiltIn()) {
				com.lannetia.logicgraph.entityclass.EntityClass duplicateEC = ((DocumentEditor) ((FLDocumentController) document.getController()).getEditor()).getCommandSet().duplicateEntityClass(sourceEC);
				if (duplicateEC != null) {
					return new EntityClass(document, duplicateEC);
				}
			}
		}
		return null;
	}
}

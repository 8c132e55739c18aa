/*
 * Gives scripts a handle on one entity-class domain of a document, keeping only the document and
 * the domain's UUID and looking the live domain up through the document's domain manager on every
 * call. Hiding, showing, creating, deleting, exporting and duplicating go through the command set
 * of the document controller's editor, while renaming goes through the document itself. Entity
 * classes are handed out as EntityClass wrappers built on the same document, so both wrapper types
 * resolve their targets the same way.
 */
package com.lannetia.app.scripting.domain;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.logicgraph.entityclass.EntityClassDomain;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.python.core.PyList;

public class Domain {
	private FLDocument document;
	private UUID uuid;
	/**
	 * Filled on the first getEntityClasses call and returned unchanged afterwards, so classes
	 * added to or removed from the domain later are not reflected in it.
	 */
	private PyList entityClasses;

	/**
	 * Only the UUID is kept, not the domain object, so every later call sees whatever domain the
	 * manager currently maps to that UUID.
	 */
	public Domain(FLDocument document, EntityClassDomain domain) {
		this.document = document;
		uuid = domain.getUuid();
	}
	public UUID getUUID() {
		return uuid;
	}
	public void setName(String name) {
		document.renameDomain(document.getDomainManager().getDomain(uuid), name);
	}
	public String getName() {
		return document.getDomainManager().getDomain(uuid).getName();
	}
	/**
	 * Returns false when the UUID no longer resolves to a domain.
	 */
	public boolean getBuiltIn() {
		EntityClassDomain domain = document.getDomainManager().getDomain(uuid);
		if (domain != null) {
			return domain.isBuiltIn();
		}
		return false;
	}
	/**
	 * Does nothing when the domain cannot be found.
	 */
	public void setHidden(boolean hidden) {
		EntityClassDomain domain = document.getDomainManager().getDomain(uuid);
		if (domain != null) {
			if (hidden)
				((DocumentEditor) ((FLDocumentController) document.getController()).getEditor()).getCommandSet().hideDomain(domain);
			else
				((DocumentEditor) ((FLDocumentController) document.getController()).getEditor()).getCommandSet().showDomain(domain);
		}
	}
	public boolean getHidden() {
		EntityClassDomain domain = document.getDomainManager().getDomain(uuid);
		if (domain != null) {
			return domain.isHidden();
		}
		return false;
	}
	/**
	 * The set holds fresh wrappers, and EntityClass does not override equals, so nothing is
	 * merged. HashSet order is unspecified, so the list order need not match the domain's own
	 * order. A missing domain gives an empty list, and that empty list is cached too.
	 */
	public PyList getEntityClasses() {
		if (entityClasses == null) {
			HashSet<EntityClass> s = new HashSet<EntityClass>();
			EntityClassDomain domain = document.getDomainManager().getDomain(uuid);
			if (domain != null) {
				for (com.lannetia.logicgraph.entityclass.EntityClass ec : (List<com.lannetia.logicgraph.entityclass.EntityClass>) domain.getEntityClasses()) {
					s.add(new EntityClass(document, ec));
				}
			}
			entityClasses = new PyList(Collections.<EntityClass>unmodifiableSet(s));
		}
		return entityClasses;
	}
	/**
	 * Scans the domain's classes in order and wraps the first exact, case-sensitive name match in
	 * a new wrapper. Returns null when there is no match or the domain is missing.
	 */
	public EntityClass getEntityClassByName(String name) {
		EntityClassDomain domain = document.getDomainManager().getDomain(uuid);
		if (domain != null) {
			for (com.lannetia.logicgraph.entityclass.EntityClass ec : (List<com.lannetia.logicgraph.entityclass.EntityClass>) domain.getEntityClasses()) {
				if (ec.getName().equals(name))
					return new EntityClass(document, ec);
			}
		}
		return null;
	}
	/**
	 * The command-set call takes no domain argument, so this wrapper's UUID does not decide where
	 * the class is created. The name is applied afterwards, and only when it is non-null.
	 */
	public EntityClass newEntityClass(String name) {
		EntityClass newEC = null;
		com.lannetia.logicgraph.entityclass.EntityClass createdEC = ((DocumentEditor) ((FLDocumentController) document.getController()).getEditor()).getCommandSet().newEntityClass();
		if (createdEC != null) {
			newEC = new EntityClass(document, createdEC);
			if (name != null) {
				newEC.setName(name);
			}
		}
		return newEC;
	}
	/**
	 * Resolves the class by its UUID across the whole domain manager rather than within this
	 * domain. A null argument or an unresolved UUID is ignored.
	 */
	public void deleteEntityClass(EntityClass entityClass) {
		if (entityClass != null) {
			com.lannetia.logicgraph.entityclass.EntityClass ec = document.getDomainManager().getEntityClass(entityClass.getUUID());
			if (ec != null) {
				((DocumentEditor) ((FLDocumentController) document.getController()).getEditor()).getCommandSet().deleteEntityClass(ec);
			}
		}
	}
	public boolean export(String filename) {
		EntityClassDomain domain = document.getDomainManager().getDomain(uuid);
		if (domain == null)
			return false;
		return ((DocumentEditor) ((FLDocumentController) document.getController()).getEditor()).getCommandSet().exportDomain(domain, filename);
	}
	/**
	 * Returns a wrapper for the new domain, or null when the source domain is gone or duplication
	 * returns null.
	 */
	public Domain duplicate() {
		EntityClassDomain sourceDomain = document.getDomainManager().getDomain(uuid);
		if (sourceDomain != null) {
			EntityClassDomain duplicateDomain = ((DocumentEditor) ((FLDocumentController) document.getController()).getEditor()).getCommandSet().duplicateDomain(sourceDomain);
			if (duplicateDomain != null) {
				return new Domain(document, duplicateDomain);
			}
		}
		return null;
	}
}

/*
 * Holds a named, ordered list of entity classes together with name, builtIn and hidden attributes.
 * The list is reached read-only through getEntityClasses and changed only through methods that
 * record into a CompoundEdit. The uuid is a plain field rather than an attribute, so XML output
 * leaves it out and every construction, including fromElement and copy, draws a new one; only
 * clone keeps it. clone duplicates the classes as they are, while copy gives each class a new uuid
 * and clears the built-in flags.
 */
package com.lannetia.logicgraph.entityclass;

import com.lorrerel.AttributeSet2;
import com.lorrerel.UndoableList;
import com.lannetia.app.FLRes;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

import unnamed.XmlUtils;
import unnamed.XmlSerializable;
import unnamed.ElementProvider;

public final class EntityClassDomain implements XmlSerializable, ElementProvider, Cloneable {
  private AttributeSet2 attributes;
  private UndoableList entityClassList;
  /**
   * An unmodifiable view over entityClassList, so callers see additions without being able to
   * bypass the edit-recording methods.
   */
  private List entityClasses;
  private UUID uuid;

  public EntityClassDomain(String name, boolean builtIn, boolean hidden) {
    initAttributes(new AttributeSet2());
    setName(name, null);
    setBuiltIn(builtIn, null);
    setHidden(hidden, null);
  }

  public EntityClassDomain(String name, boolean builtIn) { this(name, builtIn, false); }

  /**
   * Every constructor passes through here, so each domain starts with an empty list and a random
   * uuid.
   */
  private void initAttributes(AttributeSet2 attributes) {
    this.attributes = attributes;
    entityClassList = new UndoableList();
    entityClasses = Collections.unmodifiableList(entityClassList);
    uuid = UUID.randomUUID();
  }

  /**
   * Wraps new AttributeSet2(attributes) instead of the passed set. clone, copy and fromElement all
   * build on this.
   */
  private EntityClassDomain(AttributeSet2 attributes) { initAttributes(new AttributeSet2(attributes)); }

  @Override
  protected final Object clone() {
    EntityClassDomain entityClassDomain = new EntityClassDomain(attributes);
    EntityClass oldEntityClass;
    // The loop body assigns the next class first; the update clause then appends that class's
    // clone, so list order is kept.
    for (Iterator iterator = entityClassList.iterator(); iterator.hasNext(); entityClassDomain.entityClassList
            .add((EntityClass) oldEntityClass.clone())) oldEntityClass = (EntityClass) iterator.next();
    // Overwrites the random uuid that initAttributes drew, so a clone matches the source domain.
    entityClassDomain.uuid = uuid;
    return entityClassDomain;
  }

  public final EntityClassDomain copy() {
    // The hidden flag comes over with the attributes. The domain uuid is new, and each class below
    // gets a fresh uuid and builtIn false.
    EntityClassDomain entityClassDomain = new EntityClassDomain(attributes);
    entityClassDomain.setName(FLRes.INSTANCE.formatString("fl.0.copy", new String[] {
            getName()
    }), null);
    entityClassDomain.setBuiltIn(false, null);
    EntityClass oldEntityClass;
    for (Iterator iterator = entityClassList.iterator(); iterator.hasNext(); ) {
      EntityClass newEntityClass;
      try {
        if (false)
          throw new CloneNotSupportedException();
        (newEntityClass = (EntityClass) (oldEntityClass = (EntityClass) iterator.next()).clone())
                .setUuid(UUID.randomUUID(), null);
        newEntityClass.setBuiltIn(false, null);
        entityClassDomain.entityClassList.add(newEntityClass);
      } catch (CloneNotSupportedException cloneNotSupportedException) {
      }
    }

    return entityClassDomain;
  }

  public final UUID getUuid() { return uuid; }

  public final String getName() { return (String) getAttribute("name"); }

  public final void setName(String name, UndoableEdit undoableEdit) { setAttribute("name", name, undoableEdit); }

  /**
   * There is no default here: a missing attribute makes the unboxing throw NullPointerException.
   * Both public constructors set it.
   */
  public final boolean isBuiltIn() { return (Boolean) getAttribute("builtIn"); }

  private void setBuiltIn(boolean builtIn, UndoableEdit undoableEdit) {
    // The given edit is not used; the change is always written with a null edit.
    setAttribute("builtIn", Boolean.valueOf(builtIn), null);
  }

  public final boolean isHidden() {
    Object hidden;
    // An absent attribute reads as not hidden.
    if ((hidden = getAttribute("hidden")) != null) return ((Boolean) hidden).booleanValue();
    return false;
  }

  public final void setHidden(boolean hidden, UndoableEdit undoableEdit) {
    setAttribute("hidden", Boolean.valueOf(hidden), undoableEdit);
  }

  private Object getAttribute(String key) { return attributes.getAttribute(key); }

  private void setAttribute(String key, Object val, UndoableEdit undoableEdit) {
    attributes.setAttributeUndoable(key, val, undoableEdit);
  }

  public final List getEntityClasses() { return entityClasses; }

  public final void addEntityClass(EntityClass entityClass, CompoundEdit compoundEdit) {
    // The edit is collected into compoundEdit. fromElement passes null when loading.
    entityClassList.addWithEdit(entityClass, compoundEdit);
  }

  public final void insertEntityClass(EntityClass entityClass, int index, CompoundEdit compoundEdit) {
    entityClassList.insertWithEdit(index, entityClass, compoundEdit);
  }

  public final void removeEntityClass(EntityClass entityClass, CompoundEdit compoundEdit) {
    entityClassList.removeWithEdit(entityClass, compoundEdit);
  }

  @Override
  public final Element toElement(Document document, boolean shallow) {
    Element element;
    (element = XmlUtils.createElement(document, "domain")).appendChild(toFragment(document));
    return element;
  }

  public final DocumentFragment toFragment(Document document) {
    DocumentFragment fragment = document.createDocumentFragment();
    // The attributes element is written only when it is non-empty, followed by each class in full
    // form in list order.
    if (attributes.size() > 0) fragment.appendChild(attributes.toElement(document, false));
    EntityClass entityClass;
    for (Iterator iterator = entityClasses.iterator(); iterator.hasNext(); fragment
            .appendChild(entityClass.toElement(document, false)))
      entityClass = (EntityClass) iterator.next();

    return fragment;
  }

  public static EntityClassDomain fromElement(Element element) {
    EntityClassDomain domain;
    Element attributesElement;
    attributesElement = XmlUtils.getFirstChildElement(element, "attributes");
    // Reads the attributes child and then every entityClass child in document order. Classes are
    // added with no edit, and the domain uuid is newly drawn.
    domain = new EntityClassDomain(new AttributeSet2(attributesElement));
    Element entityClassElement;
    for (Iterator iterator = XmlUtils.getChildElements(element, "entityClass")
            .iterator(); iterator.hasNext(); domain
                    .addEntityClass(EntityClass.fromElement(entityClassElement), null))
      entityClassElement = (Element) iterator.next();

    return domain;
  }

}

/*
 * Keeps the document's domains in an undoable list and looks up entity classes across them in
 * domain order. A manager is built empty, from a template, or from saved XML topped up with
 * template domains. setDocument must then be called before addObserver or any menu building,
 * because both pass the stored document on. Domain and class changes go through addDomain,
 * insertDomain, removeDomain and the setters, each of which records into the caller's edit. The
 * menu builders turn visible domains into Swing items whose ClassItemListener calls back into the
 * document with a mode of 0, 1 or 2.
 */
package com.lannetia.logicgraph.entityclass;

import com.lorrerel.UndoableList;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.AntialiasedPopupMenu;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.NotificationCenter;
import unnamed.Observer;
import unnamed.ElementProvider;
import unnamed.XmlUtils;

/**
 * The ordered domains of one document, and through them its entity classes. Every change goes
 * through here with the caller's edit, because the entity class setters are package-private.
 * Observers hear the document's CLASS_CHANGED notifications, which follow each class change.
 */
public final class DomainManager implements ElementProvider {
  /**
   * Holds the domains in order; its addWithEdit, insertWithEdit and removeWithEdit record each
   * change into a CompoundEdit.
   */
  private final UndoableList domainList = new UndoableList();
  /**
   * A read-only live view of domainList, handed out by getDomains; callers see later changes but
   * must add or remove through the edit methods.
   */
  private final List domains = Collections.unmodifiableList(domainList);
  /**
   * Null until setDocument; addObserver and every menu listener use whatever value it holds at the
   * time they are created.
   */
  private FLDocument document;

  public DomainManager() {
  }

  /**
   * Clones the template's domains, keeping every UUID, so the built-in classes are the same
   * everywhere. A null template gives an empty manager.
   */
  public DomainManager(DomainManager template) {
    if (template != null) {
      // Clones are added rather than the template's own domain objects.
      for (Iterator it = template.domainList.iterator(); it.hasNext();) {
        domainList.add(((EntityClassDomain) it.next()).clone());
      }
    }
  }

  /**
   * Reads the domains element. A template domain none of whose classes the element holds is
   * added as a clone after them, so a file without the built-in domains still has the default
   * classes.
   */
  public DomainManager(Element domainsElement, DomainManager template) {
    for (Iterator it = XmlUtils.getChildElements(domainsElement, "domain").iterator(); it.hasNext();) {
      domainList.add(EntityClassDomain.fromElement((Element) it.next()));
    }
    if (template != null) {
      for (Iterator it = template.domainList.iterator(); it.hasNext();) {
        EntityClassDomain domain = (EntityClassDomain) it.next();
        boolean found = false;
        // Stops at the first class already present. Example: the file holds domain A with class X,
        // and the template has D1 holding X and D2 holding Y; D1 is skipped and a clone of D2 is
        // appended after A. Domains appended earlier in this loop are searched as well.
        for (Iterator classes = domain.getEntityClasses().iterator(); classes.hasNext() && !found;) {
          found = getEntityClass(((EntityClass) classes.next()).getUuid()) != null;
        }
        if (!found) {
          domainList.add(domain.clone());
        }
      }
    }
  }

  public void setDocument(FLDocument document) {
    this.document = document;
  }

  /**
   * The observer is called after each CLASS_CHANGED of the document, weakly held like the
   * document's other observers.
   */
  public void addObserver(Observer observer) {
    // Registers against the document held at this moment, so setDocument must come first; calling
    // earlier passes null as the document.
    NotificationCenter.getDefault().addObserver(observer, FLDocument.CLASS_CHANGED, document, false);
  }

  public List getDomains() {
    return domains;
  }

  public EntityClassDomain getDomain(UUID uuid) {
    // Returns the first domain whose UUID equals the argument, or null when none does.
    for (Iterator it = domainList.iterator(); it.hasNext();) {
      EntityClassDomain domain = (EntityClassDomain) it.next();
      if (domain.getUuid().equals(uuid)) {
        return domain;
      }
    }
    return null;
  }

  /**
   * Every class of every domain, in domain order.
   */
  public Set getEntityClasses() {
    // A fresh LinkedHashSet per call keeps domain order and keeps a class equal to one already
    // added only once; callers may change the returned set without touching the domains.
    Set entityClasses = new LinkedHashSet();
    for (Iterator it = domainList.iterator(); it.hasNext();) {
      entityClasses.addAll(((EntityClassDomain) it.next()).getEntityClasses());
    }
    return entityClasses;
  }

  /**
   * Looks the class up by its tag ("default", "preview"), then by name, then by UUID string.
   * Copies keep the tag, so only a built-in class answers to it.
   */
  public EntityClass getEntityClass(String key) {
    // Example: for the key "default", a built-in class tagged "default" wins even over a class
    // named "default"; only when no tag matches does the second pass compare names and UUID
    // strings, class by class in order.
    Set entityClasses = getEntityClasses();
    for (Iterator it = entityClasses.iterator(); it.hasNext();) {
      EntityClass entityClass = (EntityClass) it.next();
      // Requiring isBuiltIn means a copy carrying the same tag attribute is skipped here and can
      // only be found by name or UUID.
      if (entityClass.isBuiltIn() && key.equals(entityClass.getAttribute("tag"))) {
        return entityClass;
      }
    }
    for (Iterator it = entityClasses.iterator(); it.hasNext();) {
      EntityClass entityClass = (EntityClass) it.next();
      // Name and UUID are tested together for each class, so an earlier class with a matching name
      // beats a later one with a matching UUID string.
      if (key.equals(entityClass.getName()) || key.equals(String.valueOf(entityClass.getUuid()))) {
        return entityClass;
      }
    }
    return null;
  }

  public EntityClass getEntityClass(UUID uuid) {
    for (Iterator it = getEntityClasses().iterator(); it.hasNext();) {
      EntityClass entityClass = (EntityClass) it.next();
      if (entityClass.getUuid().equals(uuid)) {
        return entityClass;
      }
    }
    return null;
  }

  /**
   * The domain that holds the class, or null.
   */
  public EntityClassDomain getDomainOf(EntityClass entityClass) {
    for (Iterator it = domainList.iterator(); it.hasNext();) {
      EntityClassDomain domain = (EntityClassDomain) it.next();
      // Relies on the domain's class collection's contains, so the first domain holding the class
      // wins.
      if (domain.getEntityClasses().contains(entityClass)) {
        return domain;
      }
    }
    return null;
  }

  /**
   * The domain methods record their change into the caller's CompoundEdit; the caller owns that
   * edit and must end it before it can be undone.
   */
  public void addDomain(EntityClassDomain domain, CompoundEdit edit) {
    domainList.addWithEdit(domain, edit);
  }

  public void insertDomain(EntityClassDomain domain, int index, CompoundEdit edit) {
    domainList.insertWithEdit(index, domain, edit);
  }

  public void removeDomain(EntityClassDomain domain, CompoundEdit edit) {
    domainList.removeWithEdit(domain, edit);
  }

  public void setColor(EntityClass entityClass, ColorRGB color, UndoableEdit edit) {
    entityClass.setColor(color, edit);
  }

  public void setSymbol(EntityClass entityClass, Symbol symbol, UndoableEdit edit) {
    entityClass.setSymbol(symbol, edit);
  }

  public void setShowName(EntityClass entityClass, Object showName, UndoableEdit edit) {
    entityClass.setShowName(showName, edit);
  }

  public void setName(EntityClass entityClass, String name, UndoableEdit edit) {
    entityClass.setName(name, edit);
  }

  public void setDomainName(EntityClassDomain domain, String name, UndoableEdit edit) {
    domain.setName(name, edit);
  }

  /**
   * Static, unlike the setters above, since these use neither the domain list nor the document.
   */
  public static void setEdgeWeight(EntityClass entityClass, double weight, UndoableEdit edit) {
    entityClass.setEdgeWeight(weight, edit);
  }

  public static void setMilestone(EntityClass entityClass, boolean milestone, UndoableEdit edit) {
    entityClass.setMilestone(milestone, edit);
  }

  public static void setAssignment(EntityClass entityClass, Object assignment, UndoableEdit edit) {
    entityClass.setAssignment(assignment, edit);
  }

  /**
   * Adds the domain that the element holds after the others and records the names of the
   * domain, its classes and their symbols.
   */
  public void importDomain(Element element, CompoundEdit edit, Set domainNames, Set symbolNames, Set entityNames) {
    // If parsing throws, nothing has yet been added to the list or to the sets.
    EntityClassDomain domain = EntityClassDomain.fromElement(element);
    addDomain(domain, edit);
    // The three sets belong to the caller and are only added to, so several imports can pool their
    // names.
    domainNames.add(domain.getName());
    for (Iterator it = domain.getEntityClasses().iterator(); it.hasNext();) {
      EntityClass entityClass = (EntityClass) it.next();
      entityNames.add(entityClass.getName());
      // Classes whose symbol is Symbol.NONE contribute no id code.
      if (entityClass.getSymbol() != Symbol.NONE) {
        symbolNames.add(entityClass.getSymbol().getIdCode());
      }
    }
  }

  @Override
  public Element toElement(Document document, boolean shallow) {
    // Writes one child per domain in list order and passes shallow on to each; the
    // DomainManager(Element, DomainManager) constructor reads this form back.
    Element element = XmlUtils.createElement(document, "domains");
    for (Iterator it = domainList.iterator(); it.hasNext();) {
      element.appendChild(((EntityClassDomain) it.next()).toElement(document, shallow));
    }
    return element;
  }

  /**
   * A disabled "Set Entity Class" header, then one indented item per class of each visible
   * domain; an item gives the selected entities its class.
   */
  public void addEntityClassItems(JPopupMenu menu) {
    // The header is disabled so it cannot be chosen; classes are listed flat with no per-domain
    // submenu, unlike the other menus.
    JMenuItem header = new JMenuItem(FLRes.INSTANCE.getString("fl.command.set.entity.class"));
    header.setEnabled(false);
    menu.add(header);
    for (Iterator it = visibleDomains().iterator(); it.hasNext();) {
      for (Iterator classes = ((EntityClassDomain) it.next()).getEntityClasses().iterator(); classes.hasNext();) {
        JMenuItem item = createItem((EntityClass) classes.next(), 0);
        GraphicsUtils.setMenuItemIndent(item, 1);
        menu.add(item);
      }
    }
  }

  /**
   * Adds an "Add Successor" submenu, and an "Add Predecessor" one before it when asked, each
   * with a submenu of classes per visible domain.
   */
  public void populateMenu(JPopupMenu menu, boolean withPredecessor) {
    if (withPredecessor) {
      menu.add(createClassMenu(FLRes.INSTANCE.getString("fl.command.add.predecessor"), 1));
    }
    menu.add(createClassMenu(FLRes.INSTANCE.getString("fl.command.add.successor"), 2));
  }

  /**
   * The menu for empty canvas space: one submenu of classes per visible domain, each item adding
   * an entity of that class.
   */
  public JPopupMenu buildMenu() {
    JPopupMenu menu = new AntialiasedPopupMenu();
    JMenu classMenu = createClassMenu(FLRes.INSTANCE.getString("fl.command.add.entity"), 2);
    // Swing's Container.add takes a component away from its old parent, so each add shrinks
    // classMenu and index 0 is always the next domain submenu; the loop ends once classMenu is
    // empty.
    while (classMenu.getMenuComponentCount() > 0) {
      menu.add(classMenu.getMenuComponent(0));
    }
    return menu;
  }

  /**
   * Domains whose isHidden is true are left out of every menu; the list is rebuilt on each call.
   */
  private List visibleDomains() {
    List visible = new ArrayList();
    for (Iterator it = domainList.iterator(); it.hasNext();) {
      EntityClassDomain domain = (EntityClassDomain) it.next();
      if (!domain.isHidden()) {
        visible.add(domain);
      }
    }
    return visible;
  }

  private JMenu createClassMenu(String title, int mode) {
    JMenu menu = new JMenu(title);
    for (Iterator it = visibleDomains().iterator(); it.hasNext();) {
      EntityClassDomain domain = (EntityClassDomain) it.next();
      // One submenu is made per visible domain, even when that domain has no classes.
      JMenu domainMenu = new JMenu(domain.getName());
      for (Iterator classes = domain.getEntityClasses().iterator(); classes.hasNext();) {
        domainMenu.add(createItem((EntityClass) classes.next(), mode));
      }
      menu.add(domainMenu);
    }
    return menu;
  }

  private JMenuItem createItem(EntityClass entityClass, int mode) {
    JMenuItem item = new EntityClassMenuItem(entityClass);
    // Each item gets its own listener holding the document as it is now, so menus built before
    // setDocument keep a null document.
    item.addActionListener(new ClassItemListener(document, mode));
    return item;
  }

  /**
   * Mode 0 sets the class of the selected entities, 1 adds a predecessor and 2 a successor of the
   * item's class (with nothing selected, a lone entity).
   */
  private static final class ClassItemListener implements ActionListener {
    private final FLDocument document;
    private final int mode;

    ClassItemListener(FLDocument document, int mode) {
      this.document = document;
      this.mode = mode;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // The source is always an EntityClassMenuItem, because createItem is the only place this
      // private listener is created.
      EntityClass entityClass = ((EntityClassMenuItem) e.getSource()).getEntityClass();
      // Example: an item from the Add Predecessor menu carries mode 1, so mode == 2 is false and
      // the document adds a predecessor.
      if (mode == 0) {
        document.setEntityClass(entityClass);
      } else {
        // The document's flag is true for a successor, the edge then leading to the new entity.
        document.addEntityOptions(entityClass, mode == 2, true);
      }
    }
  }
}

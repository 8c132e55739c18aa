/*
 * Checks DomainManager on a fresh document from Program.newDocument: finding entity classes and
 * domains, changes that a CompoundEdit can undo and redo, hiding a domain from the menu, reading
 * domains back from XML, and importing an exported domain file. A document built from the
 * templates holds five domains, and several assertions count on that, expecting six after one
 * domain is added or imported. The field initialiser makes a new document for each test, so
 * changes in one test do not reach the others.
 */
package com.lannetia.logicgraph.entityclass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannetia.app.FLDocument;
import com.lorrerel.graphics.ColorRGB;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.swing.undo.CompoundEdit;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.DomainFile;
import unnamed.Program;
import unnamed.XmlUtils;

/**
 * The domains of a document that File > New opens, built from the templates; each change goes
 * through a caller's edit, as the document's commands pass theirs.
 */
class DomainManagerTest {
  private final FLDocument document = Program.newDocument();
  private final DomainManager domains = document.getDomainManager();

  private EntityClassDomain domain(int index) {
    return (EntityClassDomain) domains.getDomains().get(index);
  }

  @Test
  void theDefaultClassesAreFoundByTagNameAndUuidInEachDocumentsOwnCopy() {
    EntityClass generic = domains.getEntityClass("default");
    // The built-in classes carry fixed UUIDs, so a document finds them by tag name and by UUID
    // alike.
    assertEquals(UUID.fromString("cf3b2595-f1eb-39fa-9809-078a5fd682f3"), generic.getUuid());
    assertEquals(UUID.fromString("449b3c66-cda0-34fd-8366-a6542df979ae"), domains.getEntityClass("preview").getUuid());
    assertSame(generic, domains.getEntityClass(generic.getName()));
    assertSame(generic, domains.getEntityClass(generic.getUuid()));
    assertSame(domain(0), domains.getDomain(domain(0).getUuid()));
    assertSame(domain(0), domains.getDomainOf(generic));
    // An unknown UUID gives null.
    assertNull(domains.getEntityClass(UUID.randomUUID()));

    EntityClass other = Program.newDocument().getDomainManager().getEntityClass("default");
    domains.setName(generic, "Renamed", null);
    assertEquals(generic.getUuid(), other.getUuid());
    // The other document has the same UUID but keeps its old name, so each document holds its own
    // copy of the classes.
    assertNotEquals("Renamed", other.getName());
  }

  @Test
  void aColorChangeUndoesAndRedoesAndRedrawsTheIcon() {
    EntityClass entityClass = domains.getEntityClass("default");
    ColorRGB old = entityClass.getColor();
    CompoundEdit edit = new CompoundEdit();
    domains.setColor(entityClass, ColorRGB.BLACK, edit);
    edit.end();
    assertEquals(ColorRGB.BLACK, entityClass.getColor());
    // Fills the icon cache, so the null checks after undo and redo show that each of them clears
    // it.
    entityClass.getIcon();
    edit.undo();
    assertEquals(old, entityClass.getColor());
    assertNull(entityClass.icon);
    entityClass.getIcon();
    edit.redo();
    assertEquals(ColorRGB.BLACK, entityClass.getColor());
    assertNull(entityClass.icon);
  }

  @Test
  void addingDuplicatingAndRemovingDomainsAndClassesUndo() {
    EntityClassDomain copy = domain(1).copy();
    EntityClass copied = (EntityClass) copy.getEntityClasses().get(0);
    CompoundEdit edit = new CompoundEdit();
    domains.insertDomain(copy, 2, edit);
    // Removing domain 0 moves the copy inserted at index 2 down to index 1, and takes the default
    // class with it.
    domains.removeDomain(domain(0), edit);
    copy.removeEntityClass(copied, edit);
    edit.end();
    assertSame(copy, domain(1));
    assertNull(domains.getEntityClass("default"));
    assertNull(domains.getEntityClass(copied.getUuid()));
    edit.undo();
    // Undo reverses all three steps at once, back to the five domains the document started with.
    assertEquals(5, domains.getDomains().size());
    assertNotNull(domains.getEntityClass("default"));
    assertTrue(copy.getEntityClasses().contains(copied));
  }

  @Test
  void aHiddenDomainLeavesTheMenusUntilUndone() {
    int shown = domains.buildMenu().getComponentCount();
    CompoundEdit edit = new CompoundEdit();
    domain(0).setHidden(true, edit);
    edit.end();
    // Each menu is built anew, and hiding takes exactly one entry out of it.
    assertEquals(shown - 1, domains.buildMenu().getComponentCount());
    edit.undo();
    assertEquals(shown, domains.buildMenu().getComponentCount());
  }

  @Test
  void domainsSurviveXmlAndAFileWithoutTheBuiltInsGetsThemFromTheTemplate() throws Exception {
    Document xml = XmlUtils.newDocument("document");
    EntityClassDomain mine = new EntityClassDomain("Mine", false);
    EntityClass entityClass = domains.getEntityClass("default").copy();
    // The colour is set with no edit to record, on a class that does not yet belong to any domain.
    domains.setColor(entityClass, new ColorRGB(0.1, 0.2, 0.3), null);
    mine.addEntityClass(entityClass, null);
    domains.addDomain(mine, null);

    // Reading the whole element back gives the five built-in domains plus Mine, and the copied
    // class keeps its UUID, name and colour.
    DomainManager read = new DomainManager(domains.toElement(xml, false), null);
    EntityClass back = read.getEntityClass(entityClass.getUuid());
    assertEquals(entityClass.getName(), back.getName());
    assertEquals(entityClass.getColor(), back.getColor());
    assertEquals(6, read.getDomains().size());
    assertNotNull(read.getEntityClass("default"));

    Element onlyMine = xml.createElement("domains");
    onlyMine.appendChild(mine.toElement(xml, false));
    // With only Mine in the element and the current manager as second argument, Mine stays first
    // and the five built-in domains are added after it.
    DomainManager filled = new DomainManager(onlyMine, domains);
    assertEquals("Mine", ((EntityClassDomain) filled.getDomains().get(0)).getName());
    assertEquals(6, filled.getDomains().size());
    assertNotNull(filled.getEntityClass("default"));
  }

  @Test
  void anExportedDomainFileImportsAsOneUndoableStepAndItsNamesAreReported() throws Exception {
    EntityClassDomain copy = domain(2).copy();
    ByteArrayOutputStream file = new ByteArrayOutputStream();
    // Writes the copied domain as a domain file and parses the bytes back, as reading that file
    // would.
    new DomainFile(document, copy).write3(file);
    Element element = XmlUtils.parseStream(new ByteArrayInputStream(file.toByteArray())).getDocumentElement();
    Set domainNames = new HashSet();
    Set symbolNames = new HashSet();
    Set entityNames = new HashSet();
    CompoundEdit edit = new CompoundEdit();
    // The three sets collect the names of the imported domains, symbols and entity classes for
    // reporting.
    domains.importDomain(element, edit, domainNames, symbolNames, entityNames);
    edit.end();
    assertEquals(6, domains.getDomains().size());
    assertTrue(domainNames.contains(copy.getName()));
    assertTrue(entityNames.contains(((EntityClass) copy.getEntityClasses().get(0)).getName()));
    // Undoing the single edit removes the whole import.
    edit.undo();
    assertEquals(5, domains.getDomains().size());
  }
}

/*
 * Every change follows one pattern: begin opens a named command, the domain manager or the domain
 * records its change into that edit, and post ends the edit, attaches a refresh task and posts it
 * for undo. onSelectionChanged takes the selected domain and class from the tree and enables the
 * menu actions. The variants of delete and export that take no argument act on that selection.
 * Import and export stream domain files through DomainFile and remember the folder used in the
 * document's domain path.
 */
package unnamed;

import com.lorrerel.ui.AppContext;
import com.lorrerel.ui.DataFile;
import com.lorrerel.ui.DocumentInfo;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.DocumentUndoableEdit;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.logicgraph.entityclass.DomainManager;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityClassDomain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The Domain menu's commands for one document window: new, duplicate and delete of domains and
 * classes, domain visibility, and domain file import and export. Each change is one undoable
 * command of the document, and the domain and class in the inspector's tree are the ones acted on.
 */
public final class CommandSet {
  /**
   * Matches domain files, which are read as domains rather than as documents.
   */
  public static final DocumentInfo fileFilter = new DocumentInfo("fl.filetype.domain", FLRes.INSTANCE);

  /**
   * The window whose document, tree and menus every command uses.
   */
  private final DocumentEditor editor;
  /**
   * Set only by onSelectionChanged; null when the tree's selection holds no domain.
   */
  private EntityClassDomain selectedDomain;
  private EntityClass selectedEntityClass;

  public CommandSet(DocumentEditor editor) {
    this.editor = editor;
  }

  private FLDocument getDocument() {
    return editor.getFLDocument();
  }

  public EntityClassDomain getSelectedDomain() {
    return selectedDomain;
  }

  public EntityClass getSelectedEntityClass() {
    return selectedEntityClass;
  }

  /**
   * Keeps the tree's domain (path element 1) and class (element 2), and enables the commands
   * that need them; built-in domains and classes can't be changed.
   */
  public void onSelectionChanged(TreeSelectionEvent e) {
    // Both fields are cleared first, so selecting the root or nothing leaves them null.
    TreePath path = e.getNewLeadSelectionPath();
    selectedDomain = null;
    selectedEntityClass = null;
    // Element 0 is the root, so a domain needs at least two path elements, and element 1 must be
    // an EntityClassNode.
    if (path != null && path.getPathCount() > 1 && path.getPathComponent(1) instanceof EntityClassNode) {
      selectedDomain = ((EntityClassNode) path.getPathComponent(1)).getEntityClass();
      if (path.getPathCount() > 2) {
        // Element 2 is cast to ClassNode without a check, so the tree must hold only class nodes
        // at that depth.
        selectedEntityClass = ((ClassNode) path.getPathComponent(2)).getEntityClass();
      }
    }
    // Take a user domain with a built-in class selected: duplicate class and delete class are
    // enabled, but delete node is not.
    boolean editable = selectedDomain != null && !selectedDomain.isBuiltIn();
    com.lannetia.app.ViewActionMenus menus = editor.getViewActionMenus();
    menus.getDuplicateDomainAction().setEnabled(selectedDomain != null);
    menus.getExportDomainAction().setEnabled(selectedDomain != null);
    menus.getDeleteDomainAction().setEnabled(editable);
    menus.getNewClassAction().setEnabled(editable);
    menus.getNewClassAltAction().setEnabled(editable);
    menus.getDuplicateClassAction().setEnabled(editable && selectedEntityClass != null);
    menus.getDeleteClassAction().setEnabled(editable && selectedEntityClass != null);
    menus.getInspectNodeAction().setEnabled(selectedDomain != null);
    menus.getDuplicateNodeAction().setEnabled(selectedDomain != null);
    menus.getDeleteNodeAction().setEnabled(editable && (selectedEntityClass == null || !selectedEntityClass.isBuiltIn()));
  }

  /**
   * The command's undo name is the localized string of the key.
   */
  private DocumentUndoableEdit begin(String key) {
    return getDocument().beginCommand(FLRes.INSTANCE.getString(key));
  }

  /**
   * Ends and posts the command; its callback sends CLASS_CHANGED, which the tree, the menus and
   * the domain manager's observers follow.
   */
  private void post(DocumentUndoableEdit edit, Object changed) {
    // The edit is ended before posting, and the callback is set before posting so the posted edit
    // carries it. runCallback then applies the refresh once right away.
    edit.end();
    edit.setCallback(getDocument().createRefreshTask(changed));
    getDocument().postUndoableEdit(edit);
    edit.runCallback();
  }

  /**
   * Adds a domain named "New Domain" after the others, with one new class when withClass is set.
   */
  public EntityClassDomain createDomain(boolean withClass) {
    EntityClassDomain domain = new EntityClassDomain(FLRes.INSTANCE.getString("fl.menu.new.domain"), false);
    DocumentUndoableEdit edit = begin("fl.menu.new.domain");
    getDocument().getDomainManager().addDomain(domain, edit);
    if (withClass) {
      // The class goes into the same edit as the domain, so one undo removes both together.
      domain.addEntityClass(createEntityClass(), edit);
    }
    post(edit, domain);
    return domain;
  }

  /**
   * The copy, with new UUIDs and never built-in, goes right after the original.
   */
  public EntityClassDomain duplicateDomain(EntityClassDomain domain) {
    if (domain == null) {
      return null;
    }
    DomainManager domainManager = getDocument().getDomainManager();
    // The copy is made before the command begins, so only its insertion is recorded.
    EntityClassDomain copy = domain.copy();
    DocumentUndoableEdit edit = begin("fl.menu.duplicate.domain");
    // Inserts at the original's index plus one; a domain the manager doesn't hold gives indexOf
    // -1, and the copy then goes first.
    domainManager.insertDomain(copy, domainManager.getDomains().indexOf(domain) + 1, edit);
    post(edit, copy);
    return copy;
  }

  public void deleteDomain() {
    deleteDomain(selectedDomain);
  }

  public void deleteDomain(EntityClassDomain domain) {
    // Null and built-in domains are left alone, and no command is opened.
    if (domain == null || domain.isBuiltIn()) {
      return;
    }
    DocumentUndoableEdit edit = begin("fl.menu.delete.domain");
    getDocument().getDomainManager().removeDomain(domain, edit);
    post(edit, domain);
  }

  private EntityClass createEntityClass() {
    EntityClass entityClass = getDocument().getDefaultEntityClass().copy();
    // Named with a null edit before any command begins, while the class is not yet in a domain.
    getDocument().getDomainManager().setName(entityClass, FLRes.INSTANCE.getString("fl.menu.new.class"), null);
    return entityClass;
  }

  /**
   * Adds a class named "New Class" with the default class's settings to the selected domain,
   * unless that domain is built-in.
   */
  public EntityClass newEntityClass() {
    // Checked here as well as through the menu states, so a direct call can't add to a built-in
    // domain.
    if (selectedDomain == null || selectedDomain.isBuiltIn()) {
      return null;
    }
    EntityClass entityClass = createEntityClass();
    DocumentUndoableEdit edit = begin("fl.menu.new.class");
    selectedDomain.addEntityClass(entityClass, edit);
    post(edit, entityClass);
    return entityClass;
  }

  /**
   * The copy is named "<name> Copy" and goes right after the original, in a domain that isn't
   * built-in.
   */
  public EntityClass duplicateEntityClass(EntityClass entityClass) {
    // The owning domain comes from the manager. A null class, or one in no domain, yields null and
    // nothing happens.
    EntityClassDomain domain = entityClass == null ? null : getDocument().getDomainManager().getDomainOf(entityClass);
    if (domain == null || domain.isBuiltIn()) {
      return null;
    }
    EntityClass copy = entityClass.copy();
    DocumentUndoableEdit edit = begin("fl.menu.duplicate.class");
    // The copy follows the original: an original at index 2 puts the copy at 3.
    domain.insertEntityClass(copy, domain.getEntityClasses().indexOf(entityClass) + 1, edit);
    post(edit, copy);
    return copy;
  }

  public void deleteEntityClass(EntityClass entityClass) {
    EntityClassDomain domain = entityClass == null ? null : getDocument().getDomainManager().getDomainOf(entityClass);
    // Unlike duplicate, this also refuses a built-in class inside an editable domain.
    if (domain == null || domain.isBuiltIn() || entityClass.isBuiltIn()) {
      return;
    }
    DocumentUndoableEdit edit = begin("fl.menu.delete.class");
    domain.removeEntityClass(entityClass, edit);
    post(edit, entityClass);
  }

  public void hideDomain(EntityClassDomain domain) {
    setDomainHidden(domain, true);
  }

  public void showDomain(EntityClassDomain domain) {
    setDomainHidden(domain, false);
  }

  private void setDomainHidden(EntityClassDomain domain, boolean hidden) {
    // No command is posted when the state already matches, so repeated hide calls add no undo
    // steps.
    if (domain.isHidden() != hidden) {
      DocumentUndoableEdit edit = begin("fl.menu.domain.visibility");
      domain.setHidden(hidden, edit);
      post(edit, domain);
    }
  }

  /**
   * Writes the domain and the symbols of its classes to a domain file.
   */
  public boolean exportDomain(EntityClassDomain domain, String filename) {
    try {
      // The stream closes in finally even when writing throws, and failures in opening, writing or
      // closing all reach the catch.
      OutputStream out = new FileOutputStream(filename);
      try {
        new DomainFile(getDocument(), domain).write3(out);
      } finally {
        out.close();
      }
      return true;
    } catch (Exception e) {
      // Any failure prints the trace, shows an error dialog and returns false, so the caller
      // doesn't remember the folder.
      e.printStackTrace();
      DataFile.showError(e);
      return false;
    }
  }

  /**
   * Asks where to write the selected domain.
   */
  public void exportDomain() {
    if (selectedDomain == null) {
      return;
    }
    // Starts in the user's home folder, or in the last domain folder when the document has one.
    FileChooser chooser = AppContext.getInstance().createSaveChooser(editor.getRootPane2(), System.getProperty("user.home"));
    if (getDocument().getDomainPath() != null) {
      chooser.setDirectory(getDocument().getDomainPath());
    }
    // Proposes the domain's name followed by the domain file extension.
    chooser.setFile(new File(selectedDomain.getName() + fileFilter.getPrimaryExtension()));
    chooser.showSave(editor.getRootPane2());
    File file = chooser.getFile();
    // The folder is remembered only when a file was chosen and writing succeeded.
    if (file != null && exportDomain(selectedDomain, file.getPath())) {
      getDocument().setDomainPath(file.getParent());
    }
  }

  /**
   * Imports the domains of a domain file as one undoable command; with no file given, asks for
   * one. Returns the domains added, or null when no file was read.
   */
  public Set open(File file) {
    // A null file means the user is asked; cancelling leaves file null and the method returns
    // null.
    if (file == null) {
      FileChooser chooser = AppContext.getInstance().createOpenChooser(editor.getRootPane2(), System.getProperty("user.home"));
      if (getDocument().getDomainPath() != null) {
        chooser.setDirectory(getDocument().getDomainPath());
      }
      chooser.showOpen(editor.getRootPane2());
      file = chooser.getFile();
    }
    if (file != null) {
      try {
        // Snapshots the domain list before reading, so the set difference afterwards gives the
        // imported domains: [A, B] before and [A, B, C] after yields {C}.
        List before = new ArrayList(getDocument().getDomainManager().getDomains());
        InputStream in = new FileInputStream(file);
        try {
          new DomainFile(getDocument()).read(in);
        } finally {
          in.close();
        }
        // The domain folder and the refresh are updated only after reading and closing finish
        // without an exception.
        getDocument().setDomainPath(file.getParent());
        // The refresh task runs at once, with null as the changed object.
        getDocument().createRefreshTask(null).run();
        Set added = new LinkedHashSet(getDocument().getDomainManager().getDomains());
        added.removeAll(before);
        return added;
      } catch (IOException e) {
        // IO failures get the IO error dialog; any other failure prints the trace and shows a
        // general error. Both cases fall through to return null.
        DataFile.showIOError(e);
      } catch (Exception e) {
        e.printStackTrace();
        DataFile.showError(e);
      }
    }
    return null;
  }

  /**
   * A task that shows the front document's domains and classes in the tree and in the Domain
   * Visibility menu; with force, the menu is rebuilt even when the number of domains is the same.
   */
  public Runnable createUpdateTask(final boolean force) {
    // The tree and the menus are looked up from the editor when the task runs, not when it is
    // created.
    return new Runnable() {
      public void run() {
        editor.getEntityTree().reload();
        editor.getViewActionMenus().rebuildDomainVisibilityMenu(force);
      }
    };
  }

  /**
   * After a domain file was read into the document, selects its first domain, which the tree shows
   * at the given row under the root.
   */
  public void addDomain(DomainFile file, FLDocument document, int index) {
    EntityTree tree = editor.getEntityTree();
    TreeNode root = (TreeNode) tree.getModel().getRoot();
    // An index at or past the root's child count selects nothing.
    if (index < root.getChildCount()) {
      tree.setSelectionPath(new TreePath(new Object[] { root, root.getChildAt(index) }));
    }
  }

  public void copy() {
    getDocument().copyToClipboard(false);
  }

  public void paste() {
    getDocument().paste();
  }

  public void delete() {
    getDocument().deleteSelection(false);
  }

  public void undo() {
    // Invokes the document's undo action with a null event.
    getDocument().getUndoSupport().getUndoAction().actionPerformed(null);
  }

  public void redo() {
    getDocument().getUndoSupport().getRedoAction().actionPerformed(null);
  }

  public void refresh() {
    editor.refresh();
  }
}

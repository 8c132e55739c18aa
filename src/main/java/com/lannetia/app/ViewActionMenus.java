/*
 * Builds, caches and keeps current the Swing actions and menus a document window offers; each
 * getter creates its object on first request and reuses it afterwards. The constructor captures
 * the editor, its command set and the editor's current document, and subscribes a
 * DocumentSelectionListener2 so the document field follows the editor's selected document. Getters
 * whose actions need live enablement register observers both in the shared listeners vector and
 * with the default notification center for the current document. The domain visibility menu is
 * filled from the document's domain manager, and the inspector actions come from a comma-separated
 * resource ordering; getInspectorActions must run before getInspectorActionsByName or
 * refreshInspectorNames.
 */
package com.lannetia.app;

import com.lorrerel.graphics.ColorRGB;
import com.lannetia.logicgraph.entityclass.DomainManager;
import com.lannetia.logicgraph.entityclass.EntityClassDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JToggleButton;

import unnamed.ColorSwatchIcon;
import unnamed.GraphNodeShape2;
import unnamed.InspectorBase;
import unnamed.Observer;

/**
 * Owns one window's actions and menus; each get method stores what it creates in a field and
 * returns that same instance on later calls, so every menu or toolbar built from it shares one
 * Action and therefore one enabled and selected state.
 */
public final class ViewActionMenus
{
  /**
   * Editor whose controller supplies the current document and whose sidebar supplies the
   * inspectors; it is also the source watched for selectedDocumentChanged.
   */
  final DocumentEditor       controller;
  /**
   * Command set that NewDomainAction and DeleteDomainAction call into; it is fixed for the life of
   * this object.
   */
  final unnamed.CommandSet diagramView;
  /**
   * Document that new observers are attached to; DocumentSelectionListener2 replaces it when the
   * editor switches documents, so observers registered afterwards attach to the new document.
   */
  FLDocument                 document;
  /**
   * Observers recorded through ObserverRegistry under notification names; the same vector is
   * passed to ObserverRegistry on each document switch and in finalize.
   */
  Vector listeners  = new Vector();

  /**
   * Created only by getInspectorActions and subscribed on the sidebar; finalize removes it only
   * when it is non-null.
   */
  private Observer      inspectorVisibilityListener;

  /**
   * Static, so it is fetched once at class initialization and shared by every instance.
   */
  static Edition settings = Edition.getInstance();
  /**
   * Resolved once at class initialization through FLRes.describeCaller() and shared by every
   * instance.
   */
  static ResourceBundle      bundle     = FLRes.describeCaller().bundle;

  private Action                     showChartViewAction;
  private com.lorrerel.ui.ToggleAction edgeWeightsMenuItem;
  private com.lorrerel.ui.ToggleAction edgeAnnotationsMenuItem;
  private com.lorrerel.ui.ToggleAction confidenceMenuItem;
  private com.lorrerel.ui.ToggleAction noteNumbersMenuItem;
  private com.lorrerel.ui.ToggleAction projectManagementMenuItem;
  private com.lorrerel.ui.ToggleAction incrementalLayoutMenuItem;
  private com.lorrerel.ui.ToggleAction entityIdMenuItem;
  private com.lorrerel.ui.ToggleAction addSuccessorMenuItem;
  private Action                     newEntityAction;
  private Action                     insertEntityAction;
  private Action                     resetConfidenceAction;
  private Action                     regenerateEntityIdsAction;
  private Action                     manageCustomSymbolsAction;
  private Action                     redactSelectionAction;
  private Action                     redactAllAction;
  private Action                     newDomainAction;
  private Action                     newDomainAltAction;
  private Action                     deleteDomainAction;
  private Action                     duplicateDomainAction;
  private Action                     newClassAction;
  private Action                     newClassAltAction;
  private Action                     deleteClassAction;
  private Action                     duplicateClassAction;
  private Action                     exportDomainAction;
  private Action                     importDomainAction;
  Action                             saveDomainDefaultsAction;
  private com.lorrerel.ui.FormattedAction      inspectNodeAction;
  private com.lorrerel.ui.FormattedAction      deleteNodeAction;
  private com.lorrerel.ui.FormattedAction      duplicateNodeAction;
  private com.lorrerel.ui.ActionMenu           domainVisibilityMenu;
  /**
   * One toggle per domain, in the order the domain manager lists them; null until the visibility
   * menu is first filled, which forces a full build.
   */
  private Action[]                   domainVisibilityActions;
  public Action                      defaultAction;
  private Action                     selectAllAction;
  private Action                     deselectAction;
  private Action                     newGroupAction;
  private Action                     expandGroupsAction;
  private Action                     collapseGroupsAction;
  private Action                     expandGroupsRecursiveAction;
  private Action                     collapseGroupsRecursiveAction;
  private Action                     revealSelectionAction;
  private Action                     zoomToFitAction;
  private Action                     zoomFullSizeAction;
  private Action                     hideSidebarAction;
  private Action                     toggleSidebarCanvasFocusAction;
  private Action                     hideToolbarAction;
  /**
   * Filled together with inspectorNames by getInspectorActions; null before that call.
   */
  private Action[]                   inspectorActions;
  private String[]                   inspectorNames;
  /**
   * Inspector object to action map built lazily from the two arrays above and cached from then on.
   */
  private HashMap            inspectorActionsByName;
  /**
   * Resource keys for the six group colour entries, matched by index to the first six entries of
   * GraphNodeShape2.PALETTE in getGroupColorMenu.
   */
  private final static String[] colorKeys  = { "fl.menu.group.color.red", "fl.menu.group.color.orange", "fl.menu.group.color.yellow", "fl.menu.group.color.green", "fl.menu.group.color.blue", "fl.menu.group.color.purple" };
  private com.lorrerel.ui.ActionMenu           groupColorMenu;
  private Action                     hoistSelectedGroupAction;
  private Action                     hoistParentGroupAction;
  private Action                     unhoistAction;
  /**
   * Set once the shared hoist observer has been registered, so the hoist-parent and unhoist
   * getters add it only once between them.
   */
  private boolean                    hoistListenerRegistered;
  private Action                     importDiagramCsvAction;
  private Action                     exportDiagramPdfAction;
  private Action                     exportDiagramJpegAction;
  private Action                     exportDiagramPngAction;
  private Action                     exportDiagramDotAction;
  private Action                     exportNotesPdfAction;
  private Action                     exportNotesTextAction;
  private Action                     exportProjectXmlAction;
  private Action                     exportProjectMpxAction;
  private Action                     exportOpmlAction;
  private Action                     printAction;
  private Action                     openExamplesAction;
  Action                             newDocumentFromSelectionAction;
  private Action                     elementTextAttributesAction;

  /**
   * Stores the editor and command set, takes the editor controller's current document and
   * subscribes to selectedDocumentChanged; the controller must be an FLDocumentController whose
   * document is an FLDocument, or the casts throw ClassCastException.
   */
  public ViewActionMenus( final DocumentEditor documentEditor, final unnamed.CommandSet view )
  {
    new JToggleButton.ToggleButtonModel().addItemListener(
        new ToolbarVisibilityListener( this ) );
    controller = documentEditor;
    diagramView = view;
    // Has to be set before any getter runs, because every observer registration below attaches to
    // whatever this field holds at that moment.
    document = ( FLDocument ) ( ( FLDocumentController ) controller.getController() ).getDocument();
    // This is the only subscription here that passes true; the observer keeps a reference to this
    // object and reassigns its document field on each notification.
    unnamed.NotificationCenter.getDefault().addObserver(
        new DocumentSelectionListener2(
            this ), "selectedDocumentChanged", controller, true );
  }

  /**
   * Called by the garbage collector when it finalizes this object: hands the listeners to
   * ObserverRegistry with the current document and detaches the inspector visibility observer if
   * getInspectorActions ever created it.
   */
  @Override
  public final void finalize()
  {
    unnamed.ObserverRegistry.notifyObserversQuietly( listeners, document );
    if ( inspectorVisibilityListener != null )
    {
      unnamed.NotificationCenter.getDefault().removeObserver(
          inspectorVisibilityListener, "InspectorVisibilityChanged",
          controller.getSidebar() );
    }
  }

  /**
   * Subscribes one observer to SELECTION_STABILIZED and DID_LAYOUT twice over: in the listeners
   * vector, so it is part of what the document-switch listener passes along, and with the default
   * notification center for the current document.
   */
  private void registerSelectionListeners( final Observer observer )
  {
    unnamed.ObserverRegistry.registerObserver( listeners, "SELECTION_STABILIZED",
        observer );
    unnamed.ObserverRegistry.registerObserver( listeners, "DID_LAYOUT", observer );
    unnamed.NotificationCenter.getDefault().addObserver( observer, "SELECTION_STABILIZED",
        document, false );
    unnamed.NotificationCenter.getDefault().addObserver( observer, "DID_LAYOUT", document,
        false );
  }

  /**
   * The chart-view action receives this object as its owner, as do the action classes built by
   * most getters below.
   */
  public final Action getShowChartViewAction()
  {
    if ( showChartViewAction == null )
    {
      showChartViewAction = new GraphViewToggleAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.show.chart.view", FLRes.INSTANCE ) );
    }
    return showChartViewAction;
  }

  /**
   * The toggles from here through getAddSuccessorMenuItem are plain ToggleActions built from a
   * resource key only; nothing in this class reads or changes their selected state after creation.
   */
  public final com.lorrerel.ui.ToggleAction getEdgeWeightsMenuItem()
  {
    if ( edgeWeightsMenuItem == null )
    {
      edgeWeightsMenuItem = new com.lorrerel.ui.ToggleAction( new com.lorrerel.ui.ActionResource(
          "fl.menu.edge.weights", FLRes.INSTANCE ) );
    }
    return edgeWeightsMenuItem;
  }

  public final com.lorrerel.ui.ToggleAction getEdgeAnnotationsMenuItem()
  {
    if ( edgeAnnotationsMenuItem == null )
    {
      edgeAnnotationsMenuItem = new com.lorrerel.ui.ToggleAction( new com.lorrerel.ui.ActionResource(
          "fl.menu.edge.annotations", FLRes.INSTANCE ) );
    }
    return edgeAnnotationsMenuItem;
  }

  public final com.lorrerel.ui.ToggleAction getConfidenceMenuItem()
  {
    if ( confidenceMenuItem == null )
    {
      confidenceMenuItem = new com.lorrerel.ui.ToggleAction( new com.lorrerel.ui.ActionResource(
          "fl.menu.confidence", FLRes.INSTANCE ) );
    }
    return confidenceMenuItem;
  }

  public final com.lorrerel.ui.ToggleAction getNoteNumbersMenuItem()
  {
    if ( noteNumbersMenuItem == null )
    {
      noteNumbersMenuItem = new com.lorrerel.ui.ToggleAction( new com.lorrerel.ui.ActionResource(
          "fl.menu.note.numbers", FLRes.INSTANCE ) );
    }
    return noteNumbersMenuItem;
  }

  public final com.lorrerel.ui.ToggleAction getProjectManagementMenuItem()
  {
    if ( projectManagementMenuItem == null )
    {
      projectManagementMenuItem = new com.lorrerel.ui.ToggleAction( new com.lorrerel.ui.ActionResource(
          "fl.menu.project.management", FLRes.INSTANCE ) );
    }
    return projectManagementMenuItem;
  }

  /**
   * Unlike its neighbouring toggles, this one is explicitly enabled when first created.
   */
  public final com.lorrerel.ui.ToggleAction getIncrementalLayoutMenuItem()
  {
    if ( incrementalLayoutMenuItem == null )
    {
      incrementalLayoutMenuItem = new com.lorrerel.ui.ToggleAction( new com.lorrerel.ui.ActionResource(
          "fl.menu.incremental.layout", FLRes.INSTANCE ) );
      incrementalLayoutMenuItem.setEnabled( true );
    }
    return incrementalLayoutMenuItem;
  }

  public final com.lorrerel.ui.ToggleAction getEntityIdMenuItem()
  {
    if ( entityIdMenuItem == null )
    {
      entityIdMenuItem = new com.lorrerel.ui.ToggleAction( new com.lorrerel.ui.ActionResource(
          "fl.menu.entity.id", FLRes.INSTANCE ) );
    }
    return entityIdMenuItem;
  }

  public final com.lorrerel.ui.ToggleAction getAddSuccessorMenuItem()
  {
    if ( addSuccessorMenuItem == null )
    {
      addSuccessorMenuItem = new com.lorrerel.ui.ToggleAction( new com.lorrerel.ui.ActionResource(
          "fl.menu.add.successor", FLRes.INSTANCE ) );
    }
    return addSuccessorMenuItem;
  }

  public final Action getNewEntityAction()
  {
    if ( newEntityAction == null )
    {
      newEntityAction = new DiagramCommandTwoAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.new.entity", FLRes.INSTANCE ) );
    }
    return newEntityAction;
  }

  /**
   * Created disabled; no code in this class enables it again.
   */
  public final Action getInsertEntityAction()
  {
    if ( insertEntityAction == null )
    {
      insertEntityAction = new WindowPrimaryAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.insert.entity", FLRes.INSTANCE ) );
      insertEntityAction.setEnabled( false );
    }
    return insertEntityAction;
  }

  /**
   * Package-private, unlike most getters, so only code in com.lannetia.app can obtain this action.
   */
  final Action getResetConfidenceAction()
  {
    if ( resetConfidenceAction == null )
    {
      resetConfidenceAction = new ResetConfidenceAction( this,
          new com.lorrerel.ui.ActionResource( "fl.menu.reset.confidence", FLRes.INSTANCE ) );
    }
    return resetConfidenceAction;
  }

  /**
   * Explicitly enabled on creation, as are the two redact actions that follow.
   */
  final Action getRegenerateEntityIdsAction()
  {
    if ( regenerateEntityIdsAction == null )
    {
      regenerateEntityIdsAction = new DiagramCommandFiveAction( this,
          new com.lorrerel.ui.ActionResource( "fl.menu.regenerate.entity.ids", FLRes.INSTANCE ) );
      regenerateEntityIdsAction.setEnabled( true );
    }
    return regenerateEntityIdsAction;
  }

  public final Action getManageCustomSymbolsAction()
  {
    if ( manageCustomSymbolsAction == null )
    {
      manageCustomSymbolsAction = new DocumentShowDialogAction( this,
          new com.lorrerel.ui.ActionResource( "fl.menu.manage.custom.symbols", FLRes.INSTANCE ) );
    }
    return manageCustomSymbolsAction;
  }

  final Action getRedactSelectionAction()
  {
    if ( redactSelectionAction == null )
    {
      redactSelectionAction = new RedactSelectionAction( this,
          new com.lorrerel.ui.ActionResource( "fl.menu.redact.selection", FLRes.INSTANCE ) );
      redactSelectionAction.setEnabled( true );
    }
    return redactSelectionAction;
  }

  final Action getRedactAllAction()
  {
    if ( redactAllAction == null )
    {
      redactAllAction = new RedactAllAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.redact.all", FLRes.INSTANCE ) );
      redactAllAction.setEnabled( true );
    }
    return redactAllAction;
  }

  /**
   * Returns a fresh NewDomainAction on every call, so the main and alternate new-domain getters
   * each hold their own action; both share one resource key but can sit in separate menus and be
   * enabled independently.
   */
  private Action createNewDomainAction()
  {
    return new NewDomainAction( this, new com.lorrerel.ui.ActionResource(
        "fl.menu.new.domain", FLRes.INSTANCE ) );
  }

  public final Action getNewDomainAction()
  {
    if ( newDomainAction == null )
    {
      newDomainAction = createNewDomainAction();
      Action newDomainCopy = newDomainAction;
    }
    return newDomainAction;
  }

  public final Action getNewDomainAltAction()
  {
    if ( newDomainAltAction == null )
    {
      newDomainAltAction = createNewDomainAction();
      Action newDomainAltCopy = newDomainAltAction;
    }
    return newDomainAltAction;
  }

  /**
   * The domain delete, duplicate and export actions all start disabled, and no code in this class
   * enables them.
   */
  public final Action getDeleteDomainAction()
  {
    if ( deleteDomainAction == null )
    {
      deleteDomainAction = new DeleteDomainAction( this,
          new com.lorrerel.ui.ActionResource( "fl.menu.delete.domain", FLRes.INSTANCE ) );
      deleteDomainAction.setEnabled( false );
    }
    return deleteDomainAction;
  }

  public final Action getDuplicateDomainAction()
  {
    if ( duplicateDomainAction == null )
    {
      duplicateDomainAction = new DuplicateDomainAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.duplicate.domain", FLRes.INSTANCE ) );
      duplicateDomainAction.setEnabled( false );
    }
    return duplicateDomainAction;
  }

  /**
   * Fresh NewClassAction per call, giving the main and alternate new-class getters separate
   * instances; each getter disables its own on creation.
   */
  private Action createNewClassAction()
  {
    return new NewClassAction( this, new com.lorrerel.ui.ActionResource(
        "fl.menu.new.class", FLRes.INSTANCE ) );
  }

  public final Action getNewClassAction()
  {
    if ( newClassAction == null )
    {
      newClassAction = createNewClassAction();
      Action action = newClassAction;
      newClassAction.setEnabled( false );
    }
    return newClassAction;
  }

  public final Action getNewClassAltAction()
  {
    if ( newClassAltAction == null )
    {
      newClassAltAction = createNewClassAction();
      Action action = newClassAltAction;
      newClassAltAction.setEnabled( false );
    }
    return newClassAltAction;
  }

  public final Action getDeleteClassAction()
  {
    if ( deleteClassAction == null )
    {
      deleteClassAction = new DeleteClassAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.delete.class", FLRes.INSTANCE ) );
      deleteClassAction.setEnabled( false );
    }
    return deleteClassAction;
  }

  public final Action getDuplicateClassAction()
  {
    if ( duplicateClassAction == null )
    {
      duplicateClassAction = new DuplicateClassAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.duplicate.class", FLRes.INSTANCE ) );
      duplicateClassAction.setEnabled( false );
    }
    return duplicateClassAction;
  }

  public final Action getExportDomainAction()
  {
    if ( exportDomainAction == null )
    {
      exportDomainAction = new ExportDomainAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.export.domain", FLRes.INSTANCE ) );
      exportDomainAction.setEnabled( false );
    }
    return exportDomainAction;
  }

  public final Action getImportDomainAction()
  {
    if ( importDomainAction == null )
    {
      importDomainAction = new OpenFileAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.import.domain", FLRes.INSTANCE ) );
    }
    return importDomainAction;
  }

  /**
   * The three node actions start disabled with a tooltip read from the matching key with the
   * .nothing suffix, and are returned as FormattedAction rather than plain Action.
   */
  public final com.lorrerel.ui.FormattedAction getInspectNodeAction()
  {
    if ( inspectNodeAction == null )
    {
      inspectNodeAction = new InspectNodeAction( this,
          new com.lorrerel.ui.ActionResource( "fl.menu.inspect.node", FLRes.INSTANCE ) );
      inspectNodeAction.setEnabled( false );
      inspectNodeAction.putValue( Action.SHORT_DESCRIPTION, FLRes.INSTANCE.getString(
          "fl.menu.inspect.node.nothing" ) );
    }
    return inspectNodeAction;
  }

  public final com.lorrerel.ui.FormattedAction getDeleteNodeAction()
  {
    if ( deleteNodeAction == null )
    {
      deleteNodeAction = new DeleteNodeAction( this,
          new com.lorrerel.ui.ActionResource( "fl.menu.delete.node", FLRes.INSTANCE ) );
      deleteNodeAction.setEnabled( false );
      deleteNodeAction.putValue( Action.SHORT_DESCRIPTION, FLRes.INSTANCE.getString(
          "fl.menu.delete.node.nothing" ) );
    }
    return deleteNodeAction;
  }

  public final com.lorrerel.ui.FormattedAction getDuplicateNodeAction()
  {
    if ( duplicateNodeAction == null )
    {
      duplicateNodeAction = new ControllerBaseAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.duplicate.node", FLRes.INSTANCE ) );
      duplicateNodeAction.setEnabled( false );
      duplicateNodeAction.putValue( Action.SHORT_DESCRIPTION, FLRes.INSTANCE.getString(
          "fl.menu.duplicate.node.nothing" ) );
    }
    return duplicateNodeAction;
  }

  /**
   * Creates the menu, registers it with the application context, subscribes an
   * ApplicationStateListener to CLASS_CHANGED on the current document, then fills it; the field is
   * assigned before rebuildDomainVisibilityMenu runs, so that method's call back into this getter
   * returns the menu instead of recursing.
   */
  public final com.lorrerel.ui.ActionMenu getDomainVisibilityMenu()
  {
    if ( domainVisibilityMenu == null )
    {
      domainVisibilityMenu = new com.lorrerel.ui.ActionMenu( new com.lorrerel.ui.ActionResource(
          "fl.menu.domain.visibility", FLRes.INSTANCE ) );
      com.lorrerel.ui.AppContext.getInstance().registerMenu( ( JMenu ) domainVisibilityMenu );
      Observer cl = new ApplicationStateListener( this );
      unnamed.ObserverRegistry.registerObserver( listeners, "CLASS_CHANGED", cl );
      unnamed.NotificationCenter.getDefault().addObserver( cl, "CLASS_CHANGED",
          document, false );
      // Filled at once with the document's domains; class changes refill it.
      rebuildDomainVisibilityMenu( true );
    }
    return domainVisibilityMenu;
  }

  /**
   * Keeps one EntityClassSelectAction per domain, in domain-list order, each selected when its
   * domain is not hidden. Example: three domains with the middle one hidden give items selected,
   * unselected, selected; if a fourth domain is then added, the array length 3 no longer matches 4
   * and the whole menu is rebuilt even when force is false.
   */
  public final void rebuildDomainVisibilityMenu( final boolean force )
  {
    com.lorrerel.ui.ActionMenu m = getDomainVisibilityMenu();
    // A null array means the menu was never filled, and a different count means a domain was
    // added or deleted, so it is rebuilt even without force. A rebuild clears every existing item
    // first.
    if ( force || domainVisibilityActions == null
        || domainVisibilityActions.length != document.getDomainManager().getDomains().size() )
    {
      // Clearing first keeps items of deleted domains from staying in the menu alongside the new
      // ones.
      m.removeAll();
      ArrayList actions = new ArrayList();
      DomainManager dm = document.getDomainManager();
      for ( Iterator it = dm.getDomains().iterator();; )
      {
        if ( !it.hasNext() )
        {
          break;
        }
        EntityClassDomain ecd = ( EntityClassDomain ) it.next();
        // Each item is built from resource key fl.0 with the domain's name passed as an extra
        // argument.
        com.lorrerel.ui.ToggleAction mi = new EntityClassSelectAction( this,
            new com.lorrerel.ui.ActionResource( "fl.0", FLRes.INSTANCE, ecd.getName() ) );
        // Selected state is the inverse of the hidden flag, so a visible domain shows as a checked
        // item.
        mi.getToggleModel().setSelected( !ecd.isHidden() );
        mi.setEnabled( true );
        actions.add( mi );
      }
      // Kept as an array so the refresh branch can compare its length with the domain count and
      // address items by position.
      domainVisibilityActions = ( Action[] ) actions.toArray( new Action[ actions.size() ] );
      // Items are added in array order, which is the domain manager's iteration order.
      m.addActions( domainVisibilityActions );
    }
    else
    {
      // Existing items only get their names and selection refreshed
      DomainManager dm = document.getDomainManager();
      int i = 0;
      // The domain list has the same length as when the actions were built; only names and
      // selection are refreshed here.
      for ( Iterator it = dm.getDomains().iterator();; )
      {
        if ( !it.hasNext() )
        {
          break;
        }
        EntityClassDomain ecd = ( EntityClassDomain ) it.next();
        // i advances together with the iterator, so item i is always updated from the i-th domain.
        Action action = domainVisibilityActions[ i++ ];
        // Resetting NAME lets a renamed domain show its new name without recreating the item.
        action.putValue( Action.NAME, ecd.getName() );
        ( ( com.lorrerel.ui.ToggleAction ) action ).getToggleModel().setSelected( !ecd.isHidden() );
      }
    }
  }

  public final Action getSelectAllAction()
  {
    if ( selectAllAction == null )
    {
      selectAllAction = new SelectAllAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.select.all", FLRes.INSTANCE ) );
    }
    return selectAllAction;
  }

  public final Action getDeselectAction()
  {
    if ( deselectAction == null )
    {
      deselectAction = new CaretSwapAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.deselect", FLRes.INSTANCE ) );
    }
    return deselectAction;
  }

  public final Action getNewGroupAction()
  {
    if ( newGroupAction == null )
    {
      newGroupAction = new LayoutRefreshAction( this,
          new com.lorrerel.ui.ActionResource( "fl.menu.new.group", FLRes.INSTANCE ) );
    }
    return newGroupAction;
  }

  /**
   * Disables the action now and registers an EnabledStateListener holding the action and mode for
   * selection and layout notifications; the two expand getters pass true and the two collapse
   * getters pass false.
   */
  private void setGroupActionWhenReady( final Action a, final boolean mode )
  {
    a.setEnabled( false );
    registerSelectionListeners( new EnabledStateListener( this, a, mode ) );
  }

  /**
   * Created disabled, with an EnabledStateListener in mode true attached through
   * setGroupActionWhenReady.
   */
  public final Action getExpandGroupsAction()
  {
    if ( expandGroupsAction == null )
    {
      expandGroupsAction = new ExpandGroupsAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.expand.groups", FLRes.INSTANCE ) );
      setGroupActionWhenReady( expandGroupsAction, true );
    }
    return expandGroupsAction;
  }

  /**
   * Same wiring as expand, but with mode false; the recursive collapse action below also uses
   * false.
   */
  public final Action getCollapseGroupsAction()
  {
    if ( collapseGroupsAction == null )
    {
      collapseGroupsAction = new DomainFlagOffAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.collapse.groups", FLRes.INSTANCE ) );
      setGroupActionWhenReady( collapseGroupsAction, false );
    }
    return collapseGroupsAction;
  }

  public final Action getExpandGroupsRecursiveAction()
  {
    if ( expandGroupsRecursiveAction == null )
    {
      expandGroupsRecursiveAction = new DomainToggleOnAction( this,
          new com.lorrerel.ui.ActionResource( "fl.menu.expand.groups.recursive", FLRes.INSTANCE ) );
      setGroupActionWhenReady( expandGroupsRecursiveAction, true );
    }
    return expandGroupsRecursiveAction;
  }

  public final Action getCollapseGroupsRecursiveAction()
  {
    if ( collapseGroupsRecursiveAction == null )
    {
      collapseGroupsRecursiveAction = new DomainFlagOnAction( this,
          new com.lorrerel.ui.ActionResource( "fl.menu.collapse.groups.recursive", FLRes.INSTANCE ) );
      setGroupActionWhenReady( collapseGroupsRecursiveAction, false );
    }
    return collapseGroupsRecursiveAction;
  }

  public final Action getRevealSelectionAction()
  {
    if ( revealSelectionAction == null )
    {
      revealSelectionAction = new GraphResetAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.reveal.selection", FLRes.INSTANCE ) );
    }
    return revealSelectionAction;
  }

  public final Action getZoomToFitAction()
  {
    if ( zoomToFitAction == null )
    {
      zoomToFitAction = new GraphLockAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.zoom.to.fit", FLRes.INSTANCE ) );
    }
    return zoomToFitAction;
  }

  public final Action getZoomFullSizeAction()
  {
    if ( zoomFullSizeAction == null )
    {
      zoomFullSizeAction = new GraphZoomResetAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.zoom.full.size", FLRes.INSTANCE ) );
    }
    return zoomFullSizeAction;
  }

  public final Action getHideSidebarAction()
  {
    if ( hideSidebarAction == null )
    {
      hideSidebarAction = new SidebarToggleAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.hide.sidebar", FLRes.INSTANCE ) );
    }
    return hideSidebarAction;
  }

  public final Action getToggleSidebarCanvasFocusAction()
  {
    if ( toggleSidebarCanvasFocusAction == null )
    {
      toggleSidebarCanvasFocusAction = new FocusToggleAction( this,
          new com.lorrerel.ui.ActionResource( "fl.menu.toggle.sidebar.canvas.focus", FLRes.INSTANCE ) );
    }
    return toggleSidebarCanvasFocusAction;
  }

  public final Action getHideToolbarAction()
  {
    if ( hideToolbarAction == null )
    {
      hideToolbarAction = new ShowToolbarAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.hide.toolbar", FLRes.INSTANCE ) );
    }
    return hideToolbarAction;
  }

  /**
   * Maps each sidebar inspector object to the inspector action at the same position, pairing
   * inspectorActions[i] with inspectorNames[i]. It reads both arrays directly, so
   * getInspectorActions must have run first; a name outside the eight known keys adds no entry.
   */
  public final HashMap getInspectorActionsByName()
  {
    if ( inspectorActionsByName == null )
    {
      DocumentEditor controller    = this.controller;
      Action[] inspectorActions = this.inspectorActions;
      String[] inspectorNames   = this.inspectorNames;
      HashMap m = new HashMap();
      for ( int i = 0; i < inspectorActions.length; ++i )
      {
        String key = inspectorNames[ i ];
        Action a = inspectorActions[ i ];
        if ( key.equals( "document" ) )
        {
          m.put( controller.getSidebar().getDocumentInspector(), a );
        }
        else if ( key.equals( "domain" ) )
        {
          m.put( controller.getSidebar().getDomainInspector(), a );
        }
        else if ( key.equals( "navigation" ) )
        {
          m.put( controller.getSidebar().getNavigationInspector(), a );
        }
        else if ( key.equals( "layout" ) )
        {
          m.put( controller.getSidebar().getLayoutInspector(), a );
        }
        else if ( key.equals( "operators" ) )
        {
          m.put( controller.getSidebar().getOperatorsInspector(), a );
        }
        else if ( key.equals( "element" ) )
        {
          m.put( controller.getSidebar().getElementInspector(), a );
        }
        else if ( key.equals( "text" ) )
        {
          m.put( controller.getSidebar().getTextInspector(), a );
        }
        else if ( key.equals( "userattrs" ) )
        {
          m.put( controller.getSidebar().getUserAttrsInspector(), a );
        }
      }
      // Cached after the first build; later calls return this same map without consulting the
      // sidebar again.
      inspectorActionsByName = m;
    }
    return inspectorActionsByName;
  }

  /**
   * Builds one inspector action per known key in the comma-separated resource
   * fl.inspectors.menu.order, keeping the resource's order; for example a value of
   * document,layout,text yields document, layout and text actions in that order. It also
   * subscribes an InspectorMenuUpdater to the sidebar's InspectorVisibilityChanged notification,
   * which finalize later removes.
   */
  public final Action[] getInspectorActions()
  {
    if ( inspectorActions == null )
    {
      Vector actions = new Vector();
      Vector names = new Vector();
      for ( StringTokenizer st = new StringTokenizer(
          FLRes.INSTANCE
          .getString( "fl.inspectors.menu.order" ), "," ); st.hasMoreTokens();)
      {
        String key = st.nextToken();
        if ( key.equals( "document" ) )
        {
          actions.add( new DocumentInspectorAction( this,
              new com.lorrerel.ui.ActionResource( "fl.menu.hide.document.inspector", FLRes.INSTANCE ) ) );
        }
        else if ( key.equals( "domain" ) )
        {
          actions.add( new DomainInspectorAction( this,
              new com.lorrerel.ui.ActionResource( "fl.menu.hide.domain.inspector", FLRes.INSTANCE ) ) );
        }
        else if ( key.equals( "navigation" ) )
        {
          actions.add( new NavigationInspectorAction( this,
              new com.lorrerel.ui.ActionResource( "fl.menu.hide.navigation.inspector", FLRes.INSTANCE ) ) );
        }
        else if ( key.equals( "layout" ) )
        {
          actions.add( new LayoutInspectorAction( this,
              new com.lorrerel.ui.ActionResource( "fl.menu.hide.layout.inspector", FLRes.INSTANCE ) ) );
        }
        else if ( key.equals( "operators" ) )
        {
          actions.add( new OperatorsInspectorAction( this,
              new com.lorrerel.ui.ActionResource( "fl.menu.hide.operators.inspector", FLRes.INSTANCE ) ) );
        }
        else if ( key.equals( "text" ) )
        {
          actions.add( new TextInspectorAction( this,
              new com.lorrerel.ui.ActionResource( "fl.menu.hide.text.inspector", FLRes.INSTANCE ) ) );
        }
        else if ( key.equals( "element" ) )
        {
          actions.add( new ElementInspectorAction( this,
              new com.lorrerel.ui.ActionResource( "fl.menu.hide.element.inspector", FLRes.INSTANCE ) ) );
        }
        else if ( key.equals( "userattrs" ) )
        {
          actions.add( new UserAttributesInspectorAction( this,
              new com.lorrerel.ui.ActionResource( "fl.menu.hide.userattrs.inspector", FLRes.INSTANCE ) ) );
        }
        names.add( key );
      }
      inspectorActions = ( Action[] ) actions.toArray( new Action[ actions.size() ] );
      inspectorNames = ( String[] ) names.toArray( new String[ names.size() ] );
      // Created only on this first build, so a single visibility observer exists per instance.
      inspectorVisibilityListener = new InspectorMenuUpdater( this );
      unnamed.NotificationCenter.getDefault().addObserver( inspectorVisibilityListener,
          "InspectorVisibilityChanged", controller.getSidebar(), false );
    }
    return inspectorActions;
  }

  /**
   * Resets the display name of each mapped inspector action: when the inspector's getKind()
   * returns 0 the action's name field is used, for any other kind its label field; each mapped
   * action must be an InitializingAction or the cast throws.
   */
  public final void refreshInspectorNames()
  {
    for ( Iterator it = getInspectorActionsByName().keySet().iterator(); it.hasNext();)
    {
      InspectorBase ib = ( InspectorBase ) it.next();
      InitializingAction a = ( InitializingAction ) getInspectorActionsByName().get( ib );
      String value = ( ib.getKind() == 0 ) ? a.name : a.label;
      a.putValue( Action.NAME, value );
    }
  }

  /**
   * Builds six colour entries, one per colorKeys index, each wrapping a ColorSelectAction with a
   * swatch icon of PALETTE[i]; index 0, for example, pairs the first key with PALETTE[0]. All
   * entries start disabled until setGroupColorItemsEnabled changes them.
   */
  public final com.lorrerel.ui.ActionMenu getGroupColorMenu()
  {
    if ( groupColorMenu == null )
    {
      groupColorMenu = new com.lorrerel.ui.ActionMenu( new com.lorrerel.ui.ActionResource(
          "fl.menu.group.color", FLRes.INSTANCE ) );
      com.lorrerel.ui.AppContext.getInstance().registerMenu( ( JMenu ) groupColorMenu );
      // A bound of 6 equals colorKeys.length and requires PALETTE to hold at least six colours, or
      // the index throws.
      for ( int i = 0; i < 6; ++i )
      {
        ColorRGB c = GraphNodeShape2.PALETTE[ i ];
        ColorSelectAction a = new ColorSelectAction( this, new ResourceAction( this, colorKeys[ i ],
            FLRes.INSTANCE, new ColorSwatchIcon( c ) ) );
        ColorAction mi = new ColorAction( this, a, c );
        mi.setEnabled( false );
        groupColorMenu.add( mi );
      }

    }
    return groupColorMenu;
  }

  /**
   * Starts disabled and, unlike the other two hoist actions, listens for selection and layout
   * changes through a SelectionCountListener.
   */
  public final Action getHoistSelectedGroupAction()
  {
    if ( hoistSelectedGroupAction == null )
    {
      hoistSelectedGroupAction = new DiagramCommandOneAction( this,
          new com.lorrerel.ui.ActionResource( "fl.menu.hoist.selected.group", FLRes.INSTANCE ) );
      hoistSelectedGroupAction.setEnabled( false );
      registerSelectionListeners( new SelectionCountListener( this ) );
    }
    return hoistSelectedGroupAction;
  }

  /**
   * Starts disabled and shares the single hoist observer with getUnhoistAction through
   * registerHoistListener.
   */
  public final Action getHoistParentGroupAction()
  {
    if ( hoistParentGroupAction == null )
    {
      hoistParentGroupAction = new DiagramCommandThreeAction( this,
          new com.lorrerel.ui.ActionResource( "fl.menu.hoist.parent.group", FLRes.INSTANCE ) );
      hoistParentGroupAction.setEnabled( false );
      registerHoistListener();
    }
    return hoistParentGroupAction;
  }

  public final Action getUnhoistAction()
  {
    if ( unhoistAction == null )
    {
      unhoistAction = new DiagramCommandFourAction( this,
          new com.lorrerel.ui.ActionResource( "fl.menu.unhoist", FLRes.INSTANCE ) );
      unhoistAction.setEnabled( false );
      registerHoistListener();
    }
    return unhoistAction;
  }

  /**
   * Registers one SelectionStateListener for HOIST_CHANGED on the current document, both in the
   * listeners vector and with the notification center; the flag makes the second caller return at
   * once, so calling both hoist getters yields one observer.
   */
  private void registerHoistListener()
  {
    if ( hoistListenerRegistered )
    {
      return;
    }
    Observer o = new SelectionStateListener( this );
    unnamed.ObserverRegistry.registerObserver( listeners, "HOIST_CHANGED", o );
    unnamed.NotificationCenter.getDefault().addObserver( o, "HOIST_CHANGED", document,
        false );
    hoistListenerRegistered = true;
  }

  public final Action getImportDiagramCsvAction()
  {
    if ( importDiagramCsvAction == null )
    {
      importDiagramCsvAction = new ImportCsvScriptAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.import.diagram.csv", FLRes.INSTANCE ) );
      importDiagramCsvAction.setEnabled( true );
    }
    return importDiagramCsvAction;
  }

  /**
   * Created without any enablement change; the export, print and open-examples getters that follow
   * likewise keep whatever enabled state their action class gives them.
   */
  public final Action getExportDiagramPdfAction()
  {
    if ( exportDiagramPdfAction == null )
    {
      exportDiagramPdfAction = new ImportDiagramAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.export.diagram.pdf", FLRes.INSTANCE ) );
    }
    return exportDiagramPdfAction;
  }

  public final Action getExportDiagramJpegAction()
  {
    if ( exportDiagramJpegAction == null )
    {
      exportDiagramJpegAction = new ExportDiagramAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.export.diagram.jpeg", FLRes.INSTANCE ) );
    }
    return exportDiagramJpegAction;
  }

  public final Action getExportDiagramPngAction()
  {
    if ( exportDiagramPngAction == null )
    {
      exportDiagramPngAction = new ExportPngAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.export.diagram.png", FLRes.INSTANCE ) );
    }
    return exportDiagramPngAction;
  }

  public final Action getExportDiagramDotAction()
  {
    if ( exportDiagramDotAction == null )
    {
      exportDiagramDotAction = new ExportDotAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.export.diagram.dot", FLRes.INSTANCE ) );
    }
    return exportDiagramDotAction;
  }

  public final Action getExportNotesPdfAction()
  {
    if ( exportNotesPdfAction == null )
    {
      exportNotesPdfAction = new ExportNotesPdfAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.export.notes.pdf", FLRes.INSTANCE ) );
    }
    return exportNotesPdfAction;
  }

  public final Action getExportNotesTextAction()
  {
    if ( exportNotesTextAction == null )
    {
      exportNotesTextAction = new ExportNotesTextAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.export.notes.text", FLRes.INSTANCE ) );
    }
    return exportNotesTextAction;
  }

  public final Action getExportProjectXmlAction()
  {
    if ( exportProjectXmlAction == null )
    {
      exportProjectXmlAction = new ExportProjectXmlAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.export.project.xml", FLRes.INSTANCE ) );
      Action exportXmlCopy = exportProjectXmlAction;
    }
    return exportProjectXmlAction;
  }

  public final Action getExportProjectMpxAction()
  {
    if ( exportProjectMpxAction == null )
    {
      exportProjectMpxAction = new ExportProjectMpxAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.export.project.mpx", FLRes.INSTANCE ) );
      Action exportMpxCopy = exportProjectMpxAction;
    }
    return exportProjectMpxAction;
  }

  public final Action getExportOpmlAction()
  {
    if ( exportOpmlAction == null )
    {
      exportOpmlAction = new DocumentFileAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.export.opml", FLRes.INSTANCE ) );
    }
    return exportOpmlAction;
  }

  public final Action getPrintAction()
  {
    if ( printAction == null )
    {
      printAction = new GraphLayoutAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.print", FLRes.INSTANCE ) );
    }
    return printAction;
  }

  public final Action getOpenExamplesAction()
  {
    if ( openExamplesAction == null )
    {
      openExamplesAction = new OpenDocumentAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.open.examples", FLRes.INSTANCE ) );
    }
    return openExamplesAction;
  }

  /**
   * Starts disabled and attaches a DocumentEnabledListener for SELECTION_STABILIZED and DID_LAYOUT
   * on the current document.
   */
  public final Action getNewDocumentFromSelectionAction()
  {
    if ( newDocumentFromSelectionAction == null )
    {
      newDocumentFromSelectionAction = new MergeDocumentAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.new.document.from.selection", FLRes.INSTANCE ) );
      newDocumentFromSelectionAction.setEnabled( false );
      registerSelectionListeners( new DocumentEnabledListener( this ) );
    }
    return newDocumentFromSelectionAction;
  }

  /**
   * Explicitly enabled on creation.
   */
  public final Action getElementTextAttributesAction()
  {
    if ( elementTextAttributesAction == null )
    {
      elementTextAttributesAction = new ShowDialogAction( this, new com.lorrerel.ui.ActionResource(
          "fl.menu.element.text.attributes", FLRes.INSTANCE ) );
      elementTextAttributesAction.setEnabled( true );
    }
    return elementTextAttributesAction;
  }

  /**
   * Enables or disables every entry of the group colour menu, creating the menu first if it does
   * not exist yet; with the six entries it is built with, the loop runs six times.
   */
  final void setGroupColorItemsEnabled( final boolean enabled )
  {
    com.lorrerel.ui.ActionMenu menu = getGroupColorMenu();
    for ( int i = 0; i < menu.getItemCount(); i++ )
    {
      menu.getItem( i ).setEnabled( enabled );
    }
  }

}

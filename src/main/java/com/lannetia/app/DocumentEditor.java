/*
 * Builds and runs one document window: a toolbar on top, a split pane with the inspector sidebar
 * on the left, a main column on the right, and a status strip at the bottom. The main column holds
 * a tab strip, a group-path bar, and two scroll panes, one for the graph canvas and one for the
 * chart canvas; only one of the two is visible at a time. Most parts are built lazily by their
 * getters on first call, so the constructor's call order decides what exists when. The visible
 * canvas shares one EventDispatcher, and toggleView moves the dispatcher between the canvases. A
 * priority queue of messages drives the caution label, and window bounds are saved to and restored
 * from Preferences under the document's UUID.
 */
package com.lannetia.app;

import com.lorrerel.MiscUtils;
import com.lorrerel.PluginMarker;
import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.AppRes;
import com.lorrerel.app.Document2;
import com.lorrerel.app.DocumentMenu;
import com.lorrerel.app.DocumentWindow;
import com.lorrerel.app.EditMenu;
import com.lorrerel.app.Selector;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.ui.ActionMenu;
import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.ActionToolBar;
import com.lorrerel.ui.AppContext;
import com.lorrerel.ui.PopupOverlay;
import com.lorrerel.ui.StatusIndicator;
import com.lorrerel.ui.ToggleAction;
import com.lorrerel.ui.UiBridge;
import com.lannetia.app.print.PaperFormat;
import com.lannetia.app.print.PrintPreview;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicSliderUI;

import org.jetbrains.annotations.NotNull;

import unnamed.SelectionTool2;
import unnamed.EdgeTool;
import unnamed.DefaultTool;
import unnamed.BaseCanvas;
import unnamed.DropHandler;
import unnamed.ToolbarHandler;
import unnamed.ViewListener;
import unnamed.InspectorContainer2;
import unnamed.CanvasView;
import unnamed.ChartCanvas;
import unnamed.ShapeCanvas;
import unnamed.NoteEditor;
import unnamed.GraphNodeShape2;
import unnamed.GraphCanvas;
import unnamed.CommandSet;
import unnamed.DelayedNotifier;
import unnamed.EntityTree;
import unnamed.EventDispatcher;
import unnamed.GestureHighlighter;
import unnamed.InspectorBase;
import unnamed.Insets2;
import unnamed.NotificationCenter;
import unnamed.Observer;
import unnamed.PanningScrollPane;
import unnamed.Point2;
import unnamed.Rect2d;
import unnamed.Vector2;

/**
 * Has one graph canvas, one chart canvas and one dispatcher for its whole life. When documents are
 * added as tabs, the same components are reused and pointed at the document in front through
 * applyDocumentSettings.
 */
public class DocumentEditor extends DocumentWindow implements SimpleEntityEditor {
	static {
		new Font("Dialog", Font.PLAIN, 11);
	}
	/**
	 * updateGroupPath uses the plain font for titled groups and the italic one for untitled
	 * groups.
	 */
	private static Font labelFont = new Font("Dialog", Font.PLAIN, 12);
	private static Font italicFont = new Font("Dialog", Font.ITALIC, 12);
	private static Edition appInfo = Edition.getInstance();
	/**
	 * Always null. Each menu builder in this class adds it between groups of items.
	 */
	private static final Action placeholderAction = null;
	JComponent editorPanel;
	/**
	 * Upper bound for the default window size, used only when restoreWindowBounds finds no usable
	 * saved bounds.
	 */
	private static final Vector2 maxSize = new Vector2(1200.0d, 800.0d);
	private ActionToolBar toolBar;
	private StatusIndicator statusPanel;
	private Box searchBox;
	private Box mainColumn;
	JTextField searchField;
	private JButton findButton;
	private Box indexBox;
	private Box tabBox;
	private PanningScrollPane graphScroll;
	InspectorContainer2 sidebar;
	JSplitPane splitPane;
	
	private JPanel toolPanel;
	private JPanel bottomPanel;
	private static GestureHighlighter gestureHighlighter;
	com.lorrerel.ui.AntialiasedPopupMenu popupMenu;
	private Action[] zoomActions;
	private static boolean ready = false;
	/**
	 * The head of this queue, as ordered by MessagePriorityComparator, is the message shown in the
	 * caution label. The queue is filled by queueMessage and drained by dismissMessage.
	 */
	private PriorityQueue messageQueue = new PriorityQueue(2, new MessagePriorityComparator(this));
	private static GestureHighlighter statusHighlighter;
	private JLabel cautionLabel;
	private Icon cautionIcon;
	private GraphCanvas graphCanvas;
	private ChartCanvas chartCanvas;
	private PanningScrollPane chartScroll;
	/**
	 * Divider position to restore when the sidebar is shown again. It starts at 270 + 8 + 6 = 284
	 * from getSplitPane and is refreshed by toggleSidebar each time the sidebar is hidden.
	 */
	private int dividerLocation;
	private DocumentMenu documentMenu;
	private boolean gestureMode = false;
	private PopupOverlay overlay;
	ResourceBundle bundle = FLRes.describeCaller().bundle;
	private EventDispatcher eventDispatcher;
	CommandSet commandSet = new CommandSet(this);
	/**
	 * Windows hidden by hideOtherWindows when gesture mode starts. restoreHiddenWindows brings
	 * them back when gesture mode ends.
	 */
	private Set hiddenWindows;
	private CanvasView currentCanvas;
	private PanningScrollPane currentScroll;
	AbstractButton undoButton;
	AbstractButton redoButton;
	private AbstractButton cutButton;
	private AbstractButton copyButton;
	private AbstractButton pasteButton;
	private AbstractButton deleteButton;
	static boolean focusSuppressed;
	ViewActionMenus menuItems;
	/**
	 * While true, saveWindowPosition writes nothing.
	 */
	boolean boundsSaved;
	/**
	 * Created in restoreWindowBounds. Other classes can replace it through setPositionListener.
	 */
	ComponentListener positionListener;
	private DelayedNotifier saveNotifier;
	Observer windowObserver;
	// The canvas or domain tree that last lost the permanent focus, kept by ComponentSelectionListener.
	JComponent previousFocusOwner;
	boolean iconified;
	private ApplicationValueListener displayChangedListener;
	private ApplicationPreferenceListener preferenceChangedListener;
	private IntValueListener undoLevelListener;
	private BooleanValueListener autoeditListener;
	private ComponentSelectionListener selectionListener;
	
	/**
	 * The steps run in a fixed order because the lazy getters depend on one another. menuItems
	 * must exist before the toolbar reads its actions. eventDispatcher must exist before
	 * getSplitPane builds the graph scroll, because that scroll attaches its canvas to the
	 * dispatcher.
	 */
	public DocumentEditor(FLDocumentController document) {
		super(document);
		
		// getToolPanel and getMenus take every toolbar and menu action from this object.
		menuItems = new ViewActionMenus(this, commandSet);
		
		// getGraphScroll, reached through getSplitPane below, calls attachCanvas, which stores
		// this dispatcher in the canvas. Creating it later would leave the graph canvas without
		// handlers.
		eventDispatcher = new EventDispatcher();
		
		// getToolPanel runs first and creates the undo, redo, cut, copy, paste and delete buttons
		// that the overlay registers below. getBottomPanel creates the caution label that
		// dismissMessage needs at the end of the constructor.
		Container contentPane = getFrame().getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(getToolPanel(), BorderLayout.PAGE_START);
		contentPane.add(getSplitPane(), BorderLayout.CENTER);
		contentPane.add(getBottomPanel(), BorderLayout.SOUTH);
		
			getFrame().pack();
		
		// The keyboard focus manager is global, so this listener hears focus changes in every
		// window. onRelease removes it.
		selectionListener = new ComponentSelectionListener(this);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", selectionListener);
		
		// Sets the Tab order: both canvases go to the text inspector's field, the notes pane goes
		// to the graph zoom slider, and both sliders go to the first toolbar component. toggleView
		// later points the notes pane at the slider of whichever canvas is visible.
		getGraphCanvas().setNextFocusableComponent(getSearchField());
		getChartCanvas().setNextFocusableComponent(getSearchField());
		getTextPane().setNextFocusableComponent(getGraphCanvas().getZoomSlider());
		getGraphCanvas().getZoomSlider().setNextFocusableComponent(getToolBar().getComponent(0));
		getChartCanvas().getZoomSlider().setNextFocusableComponent(getToolBar().getComponent(0));
		// With traversal keys turned off, Tab and Shift-Tab are delivered to the canvases as key
		// events instead of moving the focus.
		getGraphCanvas().setFocusTraversalKeysEnabled(false);
		getChartCanvas().setFocusTraversalKeysEnabled(false);
		
		// The overlay is registered with JMenu and with the edit buttons and selection actions,
		// all of which must already exist. saveState, restoreState and dismissInlineEdit later
		// check the overlay's content.
		overlay = new PopupOverlay(getRootPaneContainer());
		overlay.registerType(JMenu.class);
		overlay.registerButton(undoButton);
		overlay.registerButton(redoButton);
		overlay.registerButton(cutButton);
		overlay.registerButton(copyButton);
		overlay.registerButton(pasteButton);
		overlay.registerButton(deleteButton);
		overlay.registerAction(menuItems.getSelectAllAction());
		overlay.registerAction(menuItems.getDeselectAction());
		overlay.setTextHandler(new UiBridge());
		
		// Each listener is kept in a field so that onRelease can remove the same instance.
		displayChangedListener = new ApplicationValueListener(this);
		FLPreferenceData.SpinnerDisplay.addListener(displayChangedListener, true);
		preferenceChangedListener = new ApplicationPreferenceListener(this);
		FLPreferenceData.EdgeColors.addListener(preferenceChangedListener, true);
		undoLevelListener = new IntValueListener(this);
		FLPreferenceData.UndoLevel.addListener(undoLevelListener, true);
		autoeditListener = new BooleanValueListener(this);
		FLPreferenceData.AutoeditNewEntityTitles.addListener(autoeditListener, true);

		getFrame().setMinimumSize(new Dimension(540, 200));
		
		// One listener object receives both the window events and the window state changes.
		MainWindowListener windowListener = new MainWindowListener(this);
		getFrame().addWindowListener(windowListener);
		getFrame().addWindowStateListener(windowListener);
		
		// Runs after pack, so a saved or default size replaces the packed size. It also sets up
		// the position-saving chain.
		restoreWindowBounds();

		// The queue is still empty here, so this only sets the idle status text: the trial days
		// when unlicensed, or a hidden label when licensed.
		dismissMessage(10);
		
		// Deferred until the events already queued have run, so the window is built before
		// ActivateTaskRunnable runs.
		SwingUtilities.invokeLater(new ActivateTaskRunnable(this));
	}

	/**
	 * Makes editors that commit their text on focus loss do so now. Each focus listener of the
	 * permanent focus owner receives a synthetic FocusEvent with id 1005 (FocusEvent.FOCUS_LOST),
	 * called directly, and then the global focus owner is cleared. When no component has the
	 * permanent focus, nothing happens.
	 */
	static void clearPermanentFocus() {
		Component c = FocusManager.getCurrentManager().getPermanentFocusOwner();
		if (c != null) {
			FocusEvent focusEvent = new FocusEvent(c, 1005);
			FocusListener[] listeners = c.getFocusListeners();
			int length = listeners.length;
			for (int i = 0; i < length; i++) {
				listeners[i].focusLost(focusEvent);
			}
			FocusManager.getCurrentManager().clearGlobalFocusOwner();
		}
	}
	
	@Override
	public final boolean confirmClose() {
		if (getTabPanel().getTabCount() > 1) {
			return closeDocuments(true, (FLDocument) ((FLDocumentController) getTabPanel().getSelectedTab()).getFLDocument());
		}
		return closeDocuments(true, null);
	}
	
	/**
	 * Stores pending edits in the current document before a new one takes the front: the focus is
	 * cleared, the canvas edit is ended, and the undo history is cleared.
	 */
	protected final void addDocument(FLDocumentController document) {
		// On the first extra document, the original document gets an unselected tab before the new
		// tab is added selected. From one open document, the strip ends with two tabs and becomes
		// visible.
		if (getTabPanel().getTabCount() == 0) {
			getTabPanel().addTab((FLDocumentController) getDocument(), false);
		}
		clearPermanentFocus();
		getCurrentCanvas().endEditing();
		getPreferences().clearHistory();
		super.addDocument(document);
		getTabPanel().addTab(document, true);
		getTabBox().setVisible(true);
	}

	/**
	 * Once only one document is left, the tab strip is hidden. That document keeps its tab, so a
	 * later addDocument finds a tab count above zero and does not add it a second time.
	 */
	protected final void removeDocument(FLDocumentController document) {
		super.removeDocument(document);
		if (getTabBox().isVisible()) {
			getTabPanel().removeTab(document, true);
			if (getDocumentCount() == 1) {
				getTabBox().setVisible(false);
			}
		}
	}

	@Override
	protected final void onRelease() {
		// A closed window no longer hears the preferences it listened to.
		FLPreferenceData.SpinnerDisplay.removeListener(displayChangedListener);
		FLPreferenceData.EdgeColors.removeListener(preferenceChangedListener);
		FLPreferenceData.UndoLevel.removeListener(undoLevelListener);
		FLPreferenceData.AutoeditNewEntityTitles.removeListener(autoeditListener);
		// Without this removal, the global focus manager would keep calling a listener that
		// belongs to a closed window.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("permanentFocusOwner", selectionListener);
	}

	@Override
	public final void updateTitle(Document2 d) {
		super.updateTitle(d);
		// The tab labels show document titles, so the strip is repainted, but only while it shows
		// more than one tab.
		if (getTabPanel().getTabCount() > 1) {
			getTabPanel().repaint();
		}
	}

	public final JComponent getEditorPanel() {
		return editorPanel;
	}

	final Component getLeftPane() {
		return getSplitPane().getLeftComponent();
	}

	final Component getRightPane() {
		return getSplitPane().getRightComponent();
	}

	final boolean isReady() {
		return ready;
	}

	static void setPositionListener(DocumentEditor editor, ComponentListener listener) {
		editor.positionListener = listener;
	}

	static void setWindowObserver(DocumentEditor editor, Observer observer) {
		editor.windowObserver = observer;
	}
	
	/**
	 * Reads the bounds saved by saveWindowPosition and checks them against the current screens. If
	 * there are no usable saved bounds, it falls back to a default size. It then installs the
	 * listeners and observers that save the position later.
	 */
	private void restoreWindowBounds() {
		boolean boundsSet = false;
		
		// A UUID set during loading is used once and then cleared. Otherwise the document's own
		// UUID is the key.
		UUID uuid = ((FLDocument) ((FLDocumentController) getDocument()).getFLDocument()).getLoadedDocumentUUID();
		if (uuid != null) {
			((FLDocument) ((FLDocumentController) getDocument()).getFLDocument()).clearLoadedDocumentUUID();
		} else {
			uuid = ((FLDocument) ((FLDocumentController) getDocument()).getFLDocument()).getDocumentUUID();
		}
		
		if (uuid != null) {
			FLApplication.getInstance();
			// This is the same preferences node and key that saveWindowPosition writes to.
			Preferences prefs = Preferences.userNodeForPackage(FLPreferenceData.class).node("windowLocation");
			
			if (prefs != null) {
				String boundsString = prefs.get(uuid.toString(), "");
				if (boundsString != null) {
                String[] componentStr = boundsString.split(",");
                // The stored format is x,y,width,height,maximized, with numbers written as
                // doubles, for example 100.0,50.0,900.0,700.0,false. That is why each number goes
                // through parseDouble and then a cast to int. Any entry that does not have exactly
                // five parts is ignored.
                if (componentStr.length == 5) {
                	try {
	                	int x = (int) Double.parseDouble(componentStr[0]);
	                	int y = (int) Double.parseDouble(componentStr[1]);
	                	int width = (int) Double.parseDouble(componentStr[2]);
	                	int height = (int) Double.parseDouble(componentStr[3]);
	                	Rectangle bounds = new Rectangle( x, y, width, height);
	                	boolean maximized = Boolean.parseBoolean(componentStr[4]);
	                	
	                	boolean boundsValid = false;
	                	GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
	                	// The first screen that the saved rectangle overlaps is used. If the
	                	// rectangle overlaps no screen, for example because a monitor was
	                	// unplugged, the saved bounds are dropped.
	                	for (GraphicsDevice device : devices) {
	                		GraphicsConfiguration config = device.getDefaultConfiguration();
	                		Rectangle deviceBounds = config.getBounds();
	                		Rectangle intersection = deviceBounds.intersection(bounds);
	                		if (!intersection.isEmpty()) {
	                			if (!deviceBounds.contains(bounds)) {
	                				// A window that sticks out is centred using the screen's size.
	                				// On a 1920x1080 screen, a 2000x900 window goes to (-40, 90).
	                				int boundsX = (deviceBounds.width - bounds.width) / 2;
	                				int boundsY = (deviceBounds.height - bounds.height) / 2;
	                				bounds.setLocation(boundsX, boundsY);
	                				// If centring still does not fit, as in that example, the
	                				// window takes the screen's rectangle shrunk by 60 on every
	                				// side: 1800x960 at 60,60 from the screen's origin.
	                				if (!deviceBounds.contains(bounds)) {
		                				bounds = new Rectangle(deviceBounds);
		                				bounds.grow(-60, -60);
	                				}
	                			}
	                			boundsValid = true;
	                			break;
	                		}
	                	}
	                	
	                	if (boundsValid) {
		                	// The maximized flag is honoured only where the platform can maximize.
		                	// The bounds are still set, so the window has a size to return to.
		                	if (maximized && AppContext.getInstance().canMaximize()) {
		                		getFrame().setExtendedState(Frame.MAXIMIZED_BOTH);
		                	}
		                	
		                	getFrame().setBounds(bounds);
	                	
		                	boundsSet = hidden = true;
	                	}
	                	
                	} catch (NumberFormatException e) {
                		boundsSet = false;
                	}
                }
				}
			}
		}
		
		// The default size is 90% of the screen minus its insets, capped at maxSize on each axis.
		// On a 1920x1080 screen with a 40-pixel taskbar, 1728x936 becomes 1200x800. A usable area
		// of 1600x860 gives 1440x774, which becomes 1200x774. A 1280x720 screen gives 1152x648,
		// which stays as it is.
		if (!boundsSet) {
			final Toolkit toolkit = Toolkit.getDefaultToolkit();
	      final Rect2d screenRect = new Rect2d(Point2.ORIGIN, new Vector2(toolkit.getScreenSize()));
	      final GraphicsConfiguration gConf = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
			Rect2d usableScreenRect = screenRect.insetBy(new Insets2(toolkit.getScreenInsets(gConf)));
			Vector2 start = usableScreenRect.size.scale(0.9d);
			Vector2 vector2 = start;
			Vector2 max = maxSize;
			// clamp the default size to maxSize
			if (vector2.x > max.x) {
				vector2 = vector2.y > max.y ? max : new Vector2(max.x, vector2.y);
			} else if (vector2.y > max.y) {
				vector2 = new Vector2(start.x, max.y);
			}
			getFrame().setSize((int) vector2.x, (int) vector2.y);
		}

		// The notifier observes needSaveWindowPosition from this editor. It is created with the
		// name saveWindowPosition and a value of 2.0, and that name is the one the
		// WindowPositionSaver below observes. refreshEditor removes this observer once the window
		// has closed.
		saveNotifier = new DelayedNotifier("saveWindowPosition", this, null, 2.0d);
		NotificationCenter.getDefault().addObserver(saveNotifier, "needSaveWindowPosition", this, false);
		this.windowObserver = new WindowPositionSaver(this);
		NotificationCenter.getDefault().addObserver(this.windowObserver, "saveWindowPosition", this, false);
		positionListener = new WindowPositionListener(this);
		getFrame().addComponentListener(positionListener);
	}

	/**
	 * The controller of the document in front, the selected tab's when there are several.
	 */
	public final FLDocumentController getController() {
		return (FLDocumentController) getDocument();
	}

	public final void setTitle(String title) {
		getFrame().setTitle(title);
	}

	public final FLDocument getFLDocument() {
		return (FLDocument) ((FLDocumentController) getDocument()).getFLDocument();
	}

	public final ViewActionMenus getMenuItems() {
		return this.menuItems;
	}
	
	private ActionToolBar getToolBar() {
		if (toolBar == null) {
			toolBar = new ActionToolBar();
		}
		return toolBar;
	}

	private JTextPane getTextPane() {
		return getSidebar().getTextInspector().getTextPane();
	}

	private NoteEditor getNoteEditor() {
		return getSidebar().getTextInspector().getNoteEditor();
	}

	/**
	 * Returns the text inspector's title field, not the toolbar's searchField that getSearchText
	 * reads. Both editElement and the Tab order use this one.
	 */
	private JTextField getSearchField() {
		return getSidebar().getTextInspector().getTextField();
	}
	
	/**
	 * Hidden until updateGroupPath receives a group. The IndexedList must stay at index 0, because
	 * getIndexList fetches it by position.
	 */
	private Box getIndexBox() {
		if (indexBox == null) {
			com.lorrerel.ui.IndexedList indexList = new com.lorrerel.ui.IndexedList();
			indexList.addSelectionListener(new IndexSelectionListener(this));
			indexBox = new Box(BoxLayout.X_AXIS);
			indexBox.add(indexList);
			indexBox.add(Box.createHorizontalGlue());
			indexBox.setVisible(false);
		}
		return indexBox;
	}

	private com.lorrerel.ui.IndexedList getIndexList() {
		return (com.lorrerel.ui.IndexedList) getIndexBox().getComponent(0);
	}

	/**
	 * Hidden until addDocument runs. The TabPanel must stay at index 0 for getTabPanel.
	 */
	private Box getTabBox() {
		if (tabBox == null) {
			com.lorrerel.ui.TabPanel tabPanel = new com.lorrerel.ui.TabPanel();
			tabPanel.addActionListener(new DocumentSelectionListener(this));
			tabBox = new Box(BoxLayout.X_AXIS);
			tabBox.add(tabPanel);
			tabBox.add(Box.createHorizontalGlue());
			tabBox.setVisible(false);
		}
		return tabBox;
	}

	private com.lorrerel.ui.TabPanel getTabPanel() {
		return (com.lorrerel.ui.TabPanel) getTabBox().getComponent(0);
	}
	
	public final CanvasView getCurrentCanvas() {
		if (currentCanvas == null) {
			currentCanvas = getGraphCanvas();
		}
		return currentCanvas;
	}
	
	public final BaseCanvas getCanvas() {
		return (BaseCanvas) getCurrentCanvas();
	}

	/**
	 * Redraws the current canvas and the status text, which tells the trial days while unlicensed.
	 */
	public final void refresh() {
		getCurrentCanvas().refresh();
		// The idle status text is reset only when no message is queued, so a pending warning stays
		// on screen.
		if (messageQueue.isEmpty()) {
			dismissMessage(10);
		}
	}

	/**
	 * Ends the canvas's inline edit, applying the edited text.
	 */
	public final void commitEdit() {
		getCurrentCanvas().endEditing();
	}

	public static boolean isHighContrast() {
		// This desktop property is set only on Windows. On other platforms it is null, and the
		// result is false.
		return Boolean.TRUE.equals(Toolkit.getDefaultToolkit().getDesktopProperty("win.highContrast.on"));
	}
	
	public final PanningScrollPane getCurrentScroll() {
		if (currentScroll == null) {
			currentScroll = getGraphScroll();
		}
		return currentScroll;
	}
	
	private PanningScrollPane getGraphScroll() {
		if (graphScroll == null) {
			// This is the only place where the graph canvas is attached to the dispatcher at
			// creation. The chart canvas is attached only when toggleView makes it current.
			graphScroll = new PanningScrollPane(getGraphCanvas(), 22, 32);
			graphScroll.getViewport().setBackground(((FLDocument) getFLDocument()).getBackgroundColor());
			graphScroll.add(createSliderPanel(getGraphCanvas().getZoomSlider(), true), "HorizontalControl");
			attachCanvas(getGraphCanvas());
		}
		return graphScroll;
	}
	
	/**
	 * Creates the sidebar 270 pixels wide. A saved "visibility" of "false" in the document's
	 * "sidebar" settings hides it. A missing entry, or any other value, leaves it shown.
	 */
	public final InspectorContainer2 getSidebar() {
		if (sidebar == null) {
			sidebar = new InspectorContainer2(270, this);
			
			final HashMap<String,Object> sidebarState = (HashMap) getFLDocument().getInspectorSettings().get("sidebar");
			if (sidebarState != null) {
				String visible = (String) sidebarState.get("visibility");
				if (visible != null) {
					if (!Boolean.parseBoolean(visible)) {
						 // Hiding is deferred so that the split pane that holds the sidebar exists
						 // first.
						 SwingUtilities.invokeLater(new HideSidebarRunnable(this));
					}
				}
			}
			
			SwingUtilities.invokeLater(new ViewResetRunnable(this));
		}
		return sidebar;
	}
	
	/**
	 * The main column stacks the tab strip, the group-path bar and both scroll panes. The chart
	 * scroll starts hidden, so the graph fills the column. getChartScroll also builds the chart
	 * canvas, which stays detached from the dispatcher.
	 */
	private JSplitPane getSplitPane() {
		if (splitPane == null) {
			InspectorContainer2 sideBar = getSidebar();
			
			if (mainColumn == null) {
				mainColumn = new Box(BoxLayout.Y_AXIS);
				mainColumn.add(getTabBox());
				mainColumn.add(getIndexBox());
				mainColumn.add(getGraphScroll());
				mainColumn.add(getChartScroll());
				getChartScroll().setVisible(false);
			}
			
			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sideBar, mainColumn);
			splitPane.setDividerSize(8);
			// With a divider size of 8, the divider starts at 270 + 8 + 6 = 284. The sidebar's
			// minimum width below is 270 + 8 + 4 = 282.
			splitPane.setDividerLocation(270 + splitPane.getDividerSize() + 6);
			dividerLocation = splitPane.getDividerLocation();
			
			currentCanvas = getGraphCanvas();
			currentScroll = getGraphScroll();
			sideBar.getNavigationInspector().setCanvas(currentCanvas);
			
			// Minimum widths of 282 and 420 keep the divider from squeezing either side.
			getSidebar().setMinimumSize(new Dimension( (270 + splitPane.getDividerSize() + 4), 50));
			getGraphScroll().setMinimumSize(new Dimension(420, 50));
			getGraphScroll().addComponentListener(new ComponentResizeRelay(this));
			getChartScroll().setMinimumSize(new Dimension(420, 50));
			getChartScroll().addComponentListener(new SecondaryComponentResizeRelay(this));
			splitPane.addPropertyChangeListener("dividerLocation", new DividerLocationListener(this));
		}
		return splitPane;
	}

	/**
	 * The buttons are added in a fixed order. The undo button comes first, and it is the first
	 * toolbar component that the zoom sliders pass focus to. Each toggle button gets an item
	 * listener that passes its state to this editor.
	 */
	private JPanel getToolPanel() {
		if (toolPanel == null) {
			toolPanel = new JPanel(new BorderLayout());
			toolPanel.add(getToolBar(), BorderLayout.BEFORE_LINE_BEGINS);
			
			// The undo and redo buttons are created disabled and bound to the preferences' undo
			// support. updateUndoActions later binds them to the undo support of the document in
			// front.
			Action undoAction = getPreferences().getUndoAction();
			undoButton = getToolBar().addDisabledAction(undoAction);
			getPreferences().bindUndoButton(undoButton);
			
			Action redoAction = getPreferences().getRedoAction();
			redoButton = getToolBar().addDisabledAction(redoAction);
			getPreferences().bindRedoButton(redoButton);
			
			getToolBar().addSeparator();
			cutButton = getToolBar().addDisabledAction(EditMenu.cutAction);
			copyButton = getToolBar().addDisabledAction(EditMenu.copyAction);
			pasteButton = getToolBar().addDisabledAction(EditMenu.pasteAction);
			deleteButton = getToolBar().addDisabledAction(EditMenu.deleteAction);
			
			getToolBar().addSeparator();
			getToolBar().addAction2(menuItems.getNewEntityAction());
			getToolBar().addAction2(menuItems.getInsertEntityAction());
			
			AbstractButton addParentButton = getToolBar().addAction2(menuItems.getAddSuccessorMenuItem());
			addParentButton.setToolTipText(bundle.getString("fl.command.add.predecessor"));
			addParentButton.addItemListener(new ToggleButtonItemListener(this, addParentButton));
			
			getToolBar().addSeparator();
			getToolBar().addAction2(menuItems.getNewGroupAction());

			getToolBar().addSeparator();
			
			AbstractButton button1 = getToolBar().addAction2(menuItems.getConfidenceMenuItem());
			button1.addItemListener(new ConfidenceToggleListener(this, button1));
			
			AbstractButton button2 = getToolBar().addAction2(menuItems.getEdgeWeightsMenuItem());
			button2.addItemListener(new EdgeWeightsToggleListener(this, button2));
			
			AbstractButton button3 = getToolBar().addAction2(menuItems.getEdgeAnnotationsMenuItem());
			button3.addItemListener(new AnnotationsToggleListener(this, button3));
			
			AbstractButton button4 = getToolBar().addAction2(menuItems.getNoteNumbersMenuItem());
			button4.addItemListener(new NoteNumbersToggleListener(this, button4));
			
			AbstractButton button5 = getToolBar().addAction2(menuItems.getEntityIdMenuItem());
			button5.addItemListener(new EntityIdsToggleListener(this, button5));
			
			AbstractButton button6 = getToolBar().addAction2(menuItems.getIncrementalLayoutMenuItem());
			button6.addItemListener(new IncrementalLayoutToggleListener(this, button6));
			
			AbstractButton button7 = getToolBar().addAction2(menuItems.getProjectManagementMenuItem());
			button7.addItemListener(new ProjectManagementToggleListener(this, button7));
			
			getToolBar().addSeparator();
			findButton = new JButton(AppRes.INSTANCE.getStringOr("app.find", "Find") + ":");
			findButton.addActionListener(new ActionForwardListener(this));
			getToolBar().add(findButton);
			getToolBar().addSeparator(new Dimension(4,4));
			searchBox = new Box(BoxLayout.Y_AXIS);
			Box oneRow = new Box(BoxLayout.X_AXIS);
			Font font = getToolBar().getFont();
			searchField = new JTextField(16);
			searchField.setFont(font);
			// The search field is capped at 150 wide and twice the toolbar font size high, for
			// example 24 pixels for a 12-point font.
			Dimension d = new Dimension(150, (int)font.getSize() * 2);
			searchField.setMaximumSize(d);
			searchField.addActionListener(new SearchFieldActionListener(this));
			searchField.getDocument().addDocumentListener(new SearchFieldDocumentListener(this));
			oneRow.add(searchField);
			searchBox.add(oneRow);
			getToolBar().add(searchBox);
		}
		return toolPanel;
	}

	private JPanel getBottomPanel() {
		if (bottomPanel == null) {
			bottomPanel = new JPanel(new BorderLayout());
			bottomPanel.add(getCautionLabel(), BorderLayout.BEFORE_LINE_BEGINS);
			// The 24-pixel strut keeps the status bar's height while the caution label is hidden.
			bottomPanel.add(Box.createVerticalStrut(24), BorderLayout.CENTER);
			if (statusPanel == null) {
				statusPanel = new StatusIndicator(1);
			}
			JComponent panel = statusPanel;
			panel.setBorder(new EmptyBorder(4, 10, 4, 16));
			panel.setPreferredSize(new Dimension(140, 16));
			bottomPanel.add(panel, BorderLayout.AFTER_LINE_ENDS);
		}
		return bottomPanel;
	}

	/**
	 * Moves the focus to the notes pane. With highlight set, it flashes the pane from yellow to
	 * its own background colour. The highlighter is static and created on first use, and its end
	 * colour is reset on each call.
	 */
	public final void focusTextPane(boolean highlight) {
		getTextPane().requestFocusInWindow();
		if (highlight) {
			final Component pane = getTextPane();
			if (gestureHighlighter == null) {
				gestureHighlighter = new GestureHighlighter(25, pane, new ColorRGB(1.0d, 1.0d, 0.0d), null, 0.1d);
			}
			gestureHighlighter.setEndColor(new ColorRGB(pane.getBackground()));
			gestureHighlighter.start();
		}
	}
	
	/**
	 * The chart canvas and its inner ShapeCanvas share one dispatcher. Anything that detaches a
	 * canvas must clear both, as resetCanvas and toggleView do. The DropHandler goes last, so
	 * it gets only what no other handler takes.
	 */
	private void attachCanvas(CanvasView canvas) {
		// The handlers are added in order: view, edge tool, default tool, then the chart's
		// selection tool, the toolbar handler and the drop handler.
		canvas.setEventDispatcher(this.eventDispatcher);
		final FLDocumentController document = (FLDocumentController)getDocument();
		this.eventDispatcher.addHandler(new ViewListener(this.eventDispatcher, document, canvas));
		this.eventDispatcher.addHandler(new EdgeTool(this.eventDispatcher, document, (BaseCanvas)canvas));
		this.eventDispatcher.addHandler(new DefaultTool(this.eventDispatcher, document, (BaseCanvas)canvas));
		
		// Only the chart canvas wraps a ShapeCanvas. Its mouse events are routed to the same
		// dispatcher and handled there by a SelectionTool2.
		if (canvas instanceof ChartCanvas) {
			ShapeCanvas shapeCanvas = (ShapeCanvas)canvas.getContentCanvas();
			shapeCanvas.setMouseHandler(this.eventDispatcher);
			this.eventDispatcher.addHandler(new SelectionTool2(this.eventDispatcher, document, shapeCanvas));
		}
		
		this.eventDispatcher.addHandler(new ToolbarHandler(this.eventDispatcher, document));
		this.eventDispatcher.addHandler(new DropHandler(this.eventDispatcher, document, canvas));
	}
	
	/**
	 * Performs a named command on the text field last in focus: "bigger" and "smaller" set its
	 * font one point larger or smaller.
	 */
	public final void perform(Selector selector) {
		// With a null event, TextAction.getFocusedComponent gives the text component that has or
		// last had the focus. For "bigger", a 12-point font becomes 13. For "smaller", a 1-point
		// font stays at 1 because of the Math.max floor. Any other name changes nothing.
		new TextAction(selector.getName()) {
			public void actionPerformed(ActionEvent e) {
				JTextComponent text = getFocusedComponent();
				float step = "bigger".equals(getValue(NAME)) ? 1f : "smaller".equals(getValue(NAME)) ? -1f : 0f;
				if (text != null && step != 0f)
					text.setFont(text.getFont().deriveFont(Math.max(1f, text.getFont().getSize2D() + step)));
			}
		}.actionPerformed(null);
	}

	public final String getViewName() {
		if (currentScroll == getGraphScroll()) {
			return "graph";
		} else {
			return "chart";
		}
	}

	public final boolean switchView(String viewName) {
		boolean result = false;
		
		// The view is toggled only when the requested view is not already shown, and the result is
		// true only then. The name is stored as the document's canvas mode in every case, so
		// switchView("chart") while the chart is shown returns false and still stores "chart".
		if ( (viewName.equals("graph") && currentScroll == getChartScroll() ) ||
			  (viewName.equals("chart") && currentScroll == getGraphScroll() ) ) {
			toggleView();
			result = true;
		}
		
		((FLDocument) ((FLDocumentController) getDocument()).getFLDocument()).setCanvasMode(viewName);
		
		return result;
	}
	
	/**
	 * Rebuilds the handler chain on the current canvas. Both the canvas and, for the chart, its
	 * inner ShapeCanvas are detached first, so no old handler stays behind.
	 */
	public final void resetCanvas() {
		eventDispatcher.clearHandlers();
		currentCanvas.setEventDispatcher((EventDispatcher)null);
		if (currentCanvas instanceof ChartCanvas) {
			((ShapeCanvas)currentCanvas.getContentCanvas()).setMouseHandler((EventDispatcher)null);
		}
		attachCanvas(currentCanvas);
	}
	
	public final void toggleView() {
		// The old pane's bounds are given to the new pane, so the new pane appears in the same
		// place before the next layout pass.
		Rectangle rect = currentScroll.getBounds();
		eventDispatcher.clearHandlers();
		currentCanvas.setEventDispatcher((EventDispatcher)null);
		if (currentCanvas instanceof ChartCanvas) {
			((ShapeCanvas)currentCanvas.getContentCanvas()).setMouseHandler((EventDispatcher)null);
		}
		currentScroll.setVisible(false);
		if ( currentScroll == getGraphScroll() ) {
			currentScroll = getChartScroll();
			currentCanvas = getChartCanvas();
			// The menu item offers the view that is not shown: "show graph view" while the chart
			// is visible, and "show chart view" otherwise.
			getMenuItems().getShowChartViewAction().putValue("Name", ActionResource.stripMnemonic(bundle.getString("fl.menu.show.graph.view")));
		} else {
			currentScroll = getGraphScroll();
			currentCanvas = getGraphCanvas();
			getMenuItems().getShowChartViewAction().putValue("Name", ActionResource.stripMnemonic(bundle.getString("fl.menu.show.chart.view")));
		}
		currentScroll.setVisible(true);
		attachCanvas(currentCanvas);
		currentScroll.setBounds(rect);
		currentCanvas.refreshView();
		getFLDocument().setRenderWithFindShading(false);
		getFLDocument().enableKeepCopysetOnLayout(true);
		getFLDocument().enableOwnCopysetOnLayout(true);
		// The selection is copied into a new set before the layout request, so the request does
		// not hold the document's own selection set.
		getFLDocument().requestLayout(false, new HashSet(getFLDocument().getSelection()));
		
		getSidebar().getNavigationInspector().setCanvas(currentCanvas);
		getTextPane().setNextFocusableComponent(currentCanvas.getZoomSlider());
	}

	public final void requestCanvasFocus() {
		requestCanvasFocus(false);
	}
	
	/**
	 * The edit actions are refreshed when focus is requested. With selectingWindow, they are also
	 * refreshed when the canvas already has focus, since the window may have changed.
	 */
	public final void requestCanvasFocus(boolean selectingWindow) {
		CanvasView canvasView = getCurrentCanvas();
		
		if (!canvasView.hasFocus()) {
			canvasView.requestFocusInWindow();
			EditMenu.updateEditActions(canvasView);
		} else if (selectingWindow) {
			EditMenu.updateEditActions(canvasView);
		}
	}
	
	final Action[] getZoomActions() {
		if (zoomActions == null) {
			// Entry 2 is null, so the menus that list these actions get a null between zoom in/out
			// and the fixed levels from 400% to 25%.
			zoomActions = new Action[10];
			zoomActions[0] = new ZoomInAction(this, new ActionResource("fl.zoom.in", FLRes.INSTANCE));
			zoomActions[1] = new ZoomOutAction(this, new ActionResource("fl.zoom.out", FLRes.INSTANCE));
			zoomActions[2] = null;
			zoomActions[3] = new ZoomFourAction(this, new ActionResource("fl.zoom.400", FLRes.INSTANCE));
			zoomActions[4] = new ZoomThreeAction(this, new ActionResource("fl.zoom.300", FLRes.INSTANCE));
			zoomActions[5] = new ZoomTwoAction(this, new ActionResource("fl.zoom.200", FLRes.INSTANCE));
			zoomActions[6] = new ZoomOneAction(this, new ActionResource("fl.zoom.100", FLRes.INSTANCE));
			zoomActions[7] = new ZoomHalfAction(this, new ActionResource("fl.zoom.50", FLRes.INSTANCE));
			zoomActions[8] = new ZoomThirdAction(this, new ActionResource("fl.zoom.33", FLRes.INSTANCE));
			zoomActions[9] = new ZoomQuarterAction(this, new ActionResource("fl.zoom.25", FLRes.INSTANCE));
		}
		return zoomActions;
	}
	
	/**
	 * Steps up to the next fixed level. Each threshold sits a little below its target, so a zoom
	 * just under a level passes it: 0.98 goes to 2.0, not 1.0, and 0.25 goes to 0.33. From 2.9
	 * upward the result is 4.0, the highest level.
	 */
	public final void zoomIn() {
		double zoomLevel;
		double currentScaleFactor = getCurrentCanvas().getZoom();
		if (currentScaleFactor < 0.32d) {
			zoomLevel = 0.33d;
		} else if (currentScaleFactor < 0.47d) {
			zoomLevel = 0.50d;
		} else if (currentScaleFactor < 0.96d) {
			zoomLevel = 1.00d;
		} else if (currentScaleFactor < 1.9d) {
			zoomLevel = 2.00d;
		} else if (currentScaleFactor < 2.9d) {
			zoomLevel = 3.00d;
		} else {
			zoomLevel = 4.00d;
		}
		getCurrentCanvas().setZoom(zoomLevel);
	}
	
	/**
	 * Steps down to the next fixed level, with thresholds a little above their targets. 1.05 goes
	 * to 0.5, 1.2 goes to 1.0, and anything at or below 0.35 goes to 0.25, the lowest level.
	 */
	public final void zoomOut() {
		double zoomLevel;
		double currentScaleFactor = getCurrentCanvas().getZoom();
		if (currentScaleFactor > 3.1d) {
			zoomLevel = 3.00d;
		} else if (currentScaleFactor > 2.1d) {
			zoomLevel = 2.00d;
		} else if (currentScaleFactor > 1.1d) {
			zoomLevel = 1.00d;
		} else if (currentScaleFactor > 0.56d) {
			zoomLevel = 0.50d;
		} else if (currentScaleFactor > 0.35d) {
			zoomLevel = 0.33d;
		} else {
			zoomLevel = 0.25d;
		}
		getCurrentCanvas().setZoom(zoomLevel);
	}

	/**
	 * Builds the zoom bar below a scroll pane: the zoom-in icon at the start, the zoom-out icon at
	 * the end, both sharing one ZoomButtonListener, and the slider in the middle.
	 */
	public final JPanel createSliderPanel(JSlider slider, boolean addListener) {
		JPanel panel = new JPanel(new BorderLayout());
		Icon zoomIn = FLRes.INSTANCE.loadIcon("zoomIn-16.png");
		Icon zoomOut = FLRes.INSTANCE.loadIcon("zoomOut-16.png");
		IconButton mini = new IconButton(this, zoomIn);
		IconButton maxi = new IconButton(this, zoomOut);
		ZoomButtonListener zoomer = new ZoomButtonListener(this);
		mini.addListener(zoomer);
		maxi.addListener(zoomer);
		panel.add(mini, BorderLayout.BEFORE_LINE_BEGINS);
		panel.add(maxi, BorderLayout.AFTER_LINE_ENDS);
		slider.setToolTipText(bundle.getString("fl.zoom.to.selection"));
		// The platform's slider UI is used only when AppContext supplies one. Otherwise the slider
		// keeps its default UI.
		BasicSliderUI ui = AppContext.getInstance().createSliderUI(slider);
		if (ui != null) {
			slider.setUI(ui);
		}
		panel.add(slider, BorderLayout.CENTER);
		MiscUtils.setPadding(panel, 0, 4, 0, 4);
		
		// With addListener, the zoom property listener and the wheel listener are added to both
		// canvases, not only to the canvas this slider belongs to.
		if (addListener) {
			ViewPropertyListener ephemeralZoomListener = new ViewPropertyListener(this);
			getGraphCanvas().addPropertyChangeListener("ZoomableCanvas.Zoom", ephemeralZoomListener);
			getChartCanvas().addPropertyChangeListener("ZoomableCanvas.Zoom", ephemeralZoomListener);
			ZoomWheelListener zoomWheelListener = new ZoomWheelListener(this);
			getGraphCanvas().addMouseWheelListener(zoomWheelListener);
			getChartCanvas().addMouseWheelListener(zoomWheelListener);
		}
		
		return panel;
	}

	/**
	 * Refreshes the element and attribute inspectors, then recomputes whether Insert Entity is
	 * enabled.
	 */
	public final void updateEditState() {
		getSidebar().getElementInspector().update();
		getSidebar().getUserAttrsInspector().refresh();
		
		boolean canInsert = false;
		FLDocument fd = getFLDocument();
		Set triad = fd.getSelection();
		// Insert is enabled only when exactly one element is selected and that element is an edge
		// with no drawable edge. Selecting two elements, or one vertex, disables it.
		if (triad.size() == 1) {
			ElementId element = (ElementId) triad.iterator().next();
			if (fd.isEdge((PluginMarker) element) && !fd.hasDrawableEdge((PluginMarker) element)) {
				canInsert = true;
			}
		}
		menuItems.getInsertEntityAction().setEnabled(canInsert);
	}
	
	public final void print() {
		showPrintPreview();
	}
	
	/**
	 * Print opens this preview, using the document's paper settings for the current canvas.
	 */
	public final void showPrintPreview() {
		PrinterJob job = PrinterJob.getPrinterJob();
		PaperFormat prefs = getFLDocument().getPrintPrefs(job);
		PrintPreview pp = PrintPreview.create((FLDocumentController)getDocument(), getCurrentCanvas(), job, prefs);
		pp.print();
	}

	/**
	 * Prints the current view on the default printer with the job's default page, without the
	 * preview or the print dialog.
	 */
	public final void printWithoutDialog() {
		PrinterJob job = PrinterJob.getPrinterJob();
		CanvasView printer = getCurrentCanvas();
		try {
			// The canvas is put into the -2 page state for this job. The finally block resets the
			// canvas whether printing succeeds or fails. A PrinterException is only printed to the
			// error stream.
			printer.setPreviewPage(-2);
			job.setPrintable(printer);
			job.print();
		} catch (PrinterException e) {
			e.printStackTrace();
		} finally {
			printer.reset();
		}
	}

	final Action[] getSelectionActions() {
		return new Action[] { menuItems.getSelectAllAction(), menuItems.getDeselectAction() };
	}

	public final void applyFlag(boolean on) {
		// The inline edit is committed before the change, so the edited text is stored first. A
		// class selected in the entity tree takes the flag for all its entities; without one, the
		// flag goes to the selection.
		commitEdit();
		EntityClass entityClass = getEntityTree().getSelectedEntityClass();
		if (entityClass == null) {
			getFLDocument().setFlag(on);
		} else {
			getFLDocument().setFlagForClass(entityClass, on);
		}
		getCurrentCanvas().requestFocusInWindow();
	}

	public final void applyValue(String text, boolean override, boolean plus) {
		commitEdit();
		EntityClass entityClass = getEntityTree().getSelectedEntityClass();
		if (entityClass == null) {
			getFLDocument().setValue(text, override, plus);
		} else {
			getFLDocument().setValueForClass(entityClass, text, override, plus, false);
		}
		getCurrentCanvas().requestFocusInWindow();
	}

	final void clearValue() {
		commitEdit();
		EntityClass entityClass = getEntityTree().getSelectedEntityClass();
		if (entityClass == null) {
			getFLDocument().clearValue();
		} else {
			getFLDocument().clearValueForClass(entityClass);
		}
		getCurrentCanvas().requestFocusInWindow();
	}

	public final String getSearchText() {
		return searchField.getText();
	}

	public final EntityTree getEntityTree() {
		return getSidebar().getDomainInspector().getTree();
	}
	
	public final CommandSet getCommandSet() {
		return commandSet;
	}

	public final ViewActionMenus getViewActionMenus() {
		return menuItems;
	}
	
	public static boolean isFocusSuppressed() {
		return focusSuppressed;
	}
	
	public final void showMessage(String message) {
		queueMessage(message, 10, true);
	}

	/**
	 * msg is a resource key, looked up before any comparison, so duplicates are matched on the
	 * looked-up text. The new message is shown, highlighted, only if it becomes the queue's head.
	 */
	public final void queueMessage(String msg, int priority, boolean replaceExisting) {
		String message = FLRes.describeCaller().getString(msg);
		boolean doImmediate = false;
		boolean addMessage = true;
		Iterator iter = this.messageQueue.iterator();
		// only the first queued message of the same priority is replaced or kept
		while (iter.hasNext()) {
			QueuedMessage qMessage = (QueuedMessage) iter.next();
			// Only the first queued message with the same priority is checked. With
			// replaceExisting false and the same text, nothing is added or shown. In every other
			// case that message is removed and the new one takes its place.
			if (qMessage.priority == priority) {
				if (!replaceExisting && qMessage.text.equals(message)) {
					addMessage = false;
				} else {
					this.messageQueue.remove(qMessage);
				}
				break;
			}
		}
		if (addMessage) {
			QueuedMessage newMessage = new QueuedMessage(this, message, priority);
			this.messageQueue.add(newMessage);
			if (newMessage == this.messageQueue.peek()) {
				doImmediate = true;
			}
		}
		if (doImmediate) {
			showQueuedMessage(true);
		}
	}

	/**
	 * Shows the queue's head with the caution icon. The queue must not be empty. The status
	 * highlighter is static and created on first use, flashing from yellow to the bottom panel's
	 * background.
	 */
	private void showQueuedMessage(boolean highlight) {
		QueuedMessage msg = (QueuedMessage) this.messageQueue.peek();
		JLabel label = getCautionLabel();
		label.setText(FLRes.toHtml(msg.text));
		setCautionIcon(true);
		label.setVisible(true);
		if (highlight) {
			if (statusHighlighter == null) {
				statusHighlighter = new GestureHighlighter(25, getBottomPanel(), new ColorRGB(1.0d, 1.0d, 0.0d), new ColorRGB(getBottomPanel().getBackground()), 0.1d);
			}
			statusHighlighter.start();
		}
	}

	public final void clearPriorityMessage() {
		dismissMessage(10);
	}

	/**
	 * Removes the first queued message with the given priority. If the head did not change, the
	 * label stays as it is. If another message remains, it is shown without a flash.
	 */
	public final void dismissMessage(int priority) {
		boolean licensed = AbstractApplication.getInstance().isLicensed();
		QueuedMessage msg = (QueuedMessage) this.messageQueue.peek();
		if (msg != null) {
			Iterator iter = this.messageQueue.iterator();
			while (iter.hasNext()) {
				QueuedMessage qMessage = (QueuedMessage) iter.next();
				if (qMessage.priority == priority) {
					this.messageQueue.remove(qMessage);
					break;
				}
			}
			// For example, with messages of priority 10 and 5 where 5 is the head,
			// dismissMessage(10) removes the 10, finds the same head, and returns.
			QueuedMessage peek = (QueuedMessage) this.messageQueue.peek();
			if (peek == msg) {
				return;
			}
			if (peek != null) {
				showQueuedMessage(false);
				return;
			}
		}
		// The queue is now empty, or was empty to begin with. The icon is removed and the idle
		// text is set.
		setCautionIcon(false);
		// When unlicensed, the label shows the trial-days text followed by ": " and the count, for
		// example ": 12", in the error colour. When licensed, the label is hidden.
		if (!licensed) {
			int daysLeft = AbstractApplication.getInstance().getTrialDaysLeft();
			String message = licensed ? appInfo.getLicenseText() : ((FLRes.INSTANCE.getString("fl.trial.days.left") + ": ") + daysLeft);
			JLabel label = getCautionLabel();
			label.setForeground(licensed ? NoteEditor.SHADOW_COLOR : NoteEditor.ERROR_COLOR);
			label.setText(FLRes.toHtml(message));
			label.setVisible(true);
		} else {
			getCautionLabel().setVisible(false);
		}
	}

	private JLabel getCautionLabel() {
		if (cautionLabel == null) {
			JLabel label = new JLabel();
			this.cautionIcon = FLRes.describeCaller().loadIcon("Caution16.png");
			MiscUtils.setPadding(label, 0, 12, 0, 12);
			label.setVisible(false);
			// When the label is first built, one mouse-press adapter is also added to both
			// canvases.
			MousePressAdapter mousePressAdapter = new MousePressAdapter(this);
			getGraphCanvas().addMouseListener(mousePressAdapter);
			getChartCanvas().addMouseListener(mousePressAdapter);
			cautionLabel = label;
		}
		return cautionLabel;
	}

	/**
	 * Uses the field directly, so getCautionLabel must have run first. The constructor makes sure
	 * of this through getBottomPanel.
	 */
	private void setCautionIcon(boolean flag) {
		cautionLabel.setIcon(flag ? cautionIcon : null);
	}

	private void setOperatorSelection(JComboBox comboBox, VertexOperator operator) {
		getSidebar().getOperatorsInspector().selectOperator(comboBox, operator);
	}
	
	/**
	 * Sets the toolbar and menu toggles, inspector checkboxes and combo boxes from the document's
	 * stored options, then refreshes the inspectors.
	 */
	public final void updateFromDocument() {
		FLDocument doc = (FLDocument) getFLDocument();
		
		menuItems.getConfidenceMenuItem().getToggleModel().setSelected(doc.isConfidenceVisible());
		menuItems.getEdgeWeightsMenuItem().getToggleModel().setSelected(doc.isEdgeWeightsVisible());
		menuItems.getEdgeAnnotationsMenuItem().getToggleModel().setSelected(doc.isEdgeAnnotationsVisible());
		menuItems.getNoteNumbersMenuItem().getToggleModel().setSelected(doc.isNoteNumbersVisible());
		menuItems.getAddSuccessorMenuItem().getToggleModel().setSelected(doc.isAddEntityAsSuccessor());

		menuItems.getProjectManagementMenuItem().getToggleModel().setSelected(doc.isProjectManagementVisible());
		// The project management toggle is enabled here whatever the document holds.
		menuItems.getProjectManagementMenuItem().setEnabled(true);

		menuItems.getEntityIdMenuItem().getToggleModel().setSelected(doc.isEntityIDVisible());
		getSidebar().getTextInspector().getOptionCheckBox().setSelected(doc.isNoteOptionEnabled());
		setOperatorSelection(getSidebar().getOperatorsInspector().getEntityOperatorCombo(), doc.getEntityOperator());
		setOperatorSelection(getSidebar().getOperatorsInspector().getJunctorOperatorCombo(), doc.getDefaultJunctorOperator());
		
		JComboBox edgeStyleCombo = getSidebar().getLayoutInspector().getEdgeStyleCombo();
		getSidebar().getLayoutInspector().selectEdgeStyle(edgeStyleCombo, doc.getEdgeStyle());
		
		edgeStyleCombo = getSidebar().getLayoutInspector().getEdgeRoutingCombo();
		// The routing choice depends on the edge style as well, so the style is selected first.
		getSidebar().getLayoutInspector().selectEdgeRouting(edgeStyleCombo, doc.getEdgeRouting(), doc.getEdgeStyle());
		
		getSidebar().getDocumentInspector().refresh();
		getSidebar().getElementInspector().update();
		getSidebar().getUserAttrsInspector().refresh();
	}
	
	final GraphCanvas getGraphCanvas() {
		if (graphCanvas == null) {
			graphCanvas = new GraphCanvas(this);
		}
		return graphCanvas;
	}
	
	public final GraphCanvas getGraphCanvasView() {
		return getGraphCanvas();
	}
	
	final ChartCanvas getChartCanvas() {
		if (chartCanvas == null) {
			chartCanvas = new ChartCanvas(this);
		}
		return chartCanvas;
	}
	
	public final ChartCanvas getChartCanvasView() {
		return getChartCanvas();
	}
	
	private PanningScrollPane getChartScroll() {
		if (chartScroll == null) {
			chartScroll = new PanningScrollPane(getChartCanvas(), 22, 32);
			chartScroll.getViewport().setBackground(ChartCanvas.BACKGROUND_COLOR.toAwtColor());
			chartScroll.add(createSliderPanel(getChartCanvas().getZoomSlider(), true), "HorizontalControl");
			chartScroll.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, getChartCanvas().getCornerComponent());
			chartScroll.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, getChartCanvas().getCornerComponent());
			// The chart canvas supplies its own corner, row header and column header components,
			// which scroll with it.
			chartScroll.setRowHeaderView(getChartCanvas().getRowHeaderComponent());
			chartScroll.setColumnHeaderView(getChartCanvas().getColumnHeaderComponent());
			chartScroll.getColumnHeader().setBackground(ChartCanvas.HEADER_COLOR.toAwtColor());
		}
		return chartScroll;
	}
	
	final boolean isSidebarVisible() {
		return getSidebar().isVisible();
	}
	
	final int getSidebarDivider() {
		return dividerLocation;
	}
	
	/**
	 * Returns the sidebar's new visibility. The divider position is saved before hiding and
	 * restored on showing, because a hidden sidebar lets the split pane move the divider. If the
	 * divider was at 300, hiding and then showing puts it back at 300.
	 */
	final boolean toggleSidebar() {
		boolean result;
		boolean succeed = result = !getSidebar().isVisible();
		if (!succeed) {
			dividerLocation = getSplitPane().getDividerLocation();
		}
		getSidebar().setVisible(succeed);
		if (succeed) {
			getSplitPane().setDividerLocation(dividerLocation);
		}
		return result;
	}
	
	/**
	 * Returns the tool panel's new visibility.
	 */
	final boolean toggleToolPanel() {
		boolean result;
		boolean succeed = result = !getToolPanel().isVisible();
		getToolPanel().setVisible(succeed);
		return result;
	}
	
	final boolean toggleDocumentInspector() {
		return toggleSection(getSidebar().getDocumentInspector());
	}
	
	final boolean toggleDomainInspector() {
		return toggleSection(getSidebar().getDomainInspector());
	}
	
	final boolean toggleNavigatorInspector() {
		return toggleSection(getSidebar().getNavigationInspector());
	}
	
	final boolean toggleEdgeStyleInspector() {
		return toggleSection(getSidebar().getLayoutInspector());
	}
	
	final boolean toggleOperatorInspector() {
		return toggleSection(getSidebar().getOperatorsInspector());
	}
	
	final boolean toggleEntityInspector() {
		return toggleSection(getSidebar().getElementInspector());
	}
	
	final boolean toggleNotesInspector() {
		return toggleSection(getSidebar().getTextInspector());
	}
	
	final boolean toggleEdgeInspector() {
		return toggleSection(getSidebar().getUserAttrsInspector());
	}
	
	// flips the section between state 0 and 1; true when it ends up in state 0
	private static boolean toggleSection(InspectorBase section) {
		boolean result = section.getState() == 0;
		section.setState(result ? 1 : 0);
		if (result) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * Builds the six menus: entity, group, view, domain, document and window. The document menu is
	 * the program's File menu for this window, created on each call; getDocumentPanel returns the
	 * latest one.
	 */
	@Override
	public final JMenu[] getMenus() {
		JMenu[] result = new JMenu[6];
		
		ActionMenu entityMenu = new ActionMenu(new ActionResource("fl.menu.entity", FLRes.INSTANCE));
		entityMenu.add(menuItems.getNewEntityAction());
		entityMenu.add(menuItems.getInsertEntityAction());
		entityMenu.add(menuItems.getAddSuccessorMenuItem());
		entityMenu.add(placeholderAction);
		entityMenu.add(menuItems.getResetConfidenceAction());
		entityMenu.add(menuItems.getRegenerateEntityIdsAction());
		entityMenu.add(placeholderAction);
		entityMenu.add(menuItems.getRedactSelectionAction());
		entityMenu.add(menuItems.getRedactAllAction());
		entityMenu.add(placeholderAction);
		entityMenu.add(menuItems.getManageCustomSymbolsAction());
		result[0] = entityMenu;
		
		ActionMenu groupMenu = new ActionMenu(new ActionResource("fl.menu.group", FLRes.INSTANCE));
		groupMenu.add(menuItems.getNewGroupAction());
		groupMenu.add(placeholderAction);
		groupMenu.add(menuItems.getCollapseGroupsAction());
		groupMenu.add(menuItems.getCollapseGroupsRecursiveAction());
		groupMenu.add(menuItems.getExpandGroupsAction());
		groupMenu.add(menuItems.getExpandGroupsRecursiveAction());
		groupMenu.add(placeholderAction);
		groupMenu.add(menuItems.getGroupColorMenu());
		groupMenu.add(placeholderAction);
		groupMenu.add(menuItems.getHoistSelectedGroupAction());
		groupMenu.add(menuItems.getHoistParentGroupAction());
		groupMenu.add(menuItems.getUnhoistAction());
		result[1] = groupMenu;

		ActionMenu viewMenu = new ActionMenu(new ActionResource("fl.menu.view", FLRes.INSTANCE));
		viewMenu.add(menuItems.getShowChartViewAction());
		viewMenu.add(placeholderAction);
		viewMenu.add(menuItems.getConfidenceMenuItem());
		viewMenu.add(menuItems.getEdgeWeightsMenuItem());
		viewMenu.add(menuItems.getEdgeAnnotationsMenuItem());
		viewMenu.add(menuItems.getNoteNumbersMenuItem());
		viewMenu.add(menuItems.getEntityIdMenuItem());
		viewMenu.add(menuItems.getIncrementalLayoutMenuItem());
		viewMenu.add(menuItems.getProjectManagementMenuItem());
		viewMenu.add(placeholderAction);
		viewMenu.add(menuItems.getElementTextAttributesAction());
		viewMenu.add(placeholderAction);
		viewMenu.add(menuItems.getRevealSelectionAction());
		viewMenu.add(menuItems.getZoomToFitAction());
		viewMenu.add(menuItems.getZoomFullSizeAction());
		viewMenu.add(placeholderAction);
		// The zoom actions go in as a group, including the null at index 2.
		for (Action action : getZoomActions()) {
			viewMenu.add(action);
		}
		result[2] = viewMenu;

		ActionMenu domainMenu = new ActionMenu(new ActionResource("fl.menu.domain", FLRes.INSTANCE));
		domainMenu.add(menuItems.getNewDomainAltAction());
		domainMenu.add(menuItems.getDuplicateDomainAction());
		domainMenu.add(menuItems.getDeleteDomainAction());
		domainMenu.add(placeholderAction);
		domainMenu.add(menuItems.getNewClassAltAction());
		domainMenu.add(menuItems.getDuplicateClassAction());
		domainMenu.add(menuItems.getDeleteClassAction());
		domainMenu.add(placeholderAction);
		domainMenu.add(menuItems.getImportDomainAction());
		domainMenu.add(menuItems.getExportDomainAction());
		
		ViewActionMenus menus = menuItems;
		// The Save Domains as Defaults action is created on the first getMenus call and kept in
		// menuItems, so later calls reuse it.
		if (menus.saveDomainDefaultsAction == null) {
			menus.saveDomainDefaultsAction = new SaveDomainDefaultsAction(menus, new ActionResource("fl.menu.save.domains.as.defaults", FLRes.INSTANCE));
			menus.saveDomainDefaultsAction.setEnabled(true);
		}
		domainMenu.add(menus.saveDomainDefaultsAction);

		domainMenu.add(placeholderAction);
		domainMenu.add(menuItems.getDomainVisibilityMenu());
		result[3] = domainMenu;
		
		// A new File menu is created on each call, and the field keeps the latest one for
		// getDocumentPanel. The overlay is set on it.
		documentMenu = AbstractApplication.getInstance().createFileMenu(this);
		documentMenu.setOverlay(overlay);
		result[4] = documentMenu;

		ActionMenu windowMenu = new ActionMenu(new ActionResource("fl.menu.window", FLRes.INSTANCE));
		com.lorrerel.app.WindowMenuManager.addStandardItems(windowMenu);
		
		ActionMenu inspectorsMenu = new ActionMenu(new ActionResource("fl.menu.inspectors", FLRes.INSTANCE));
		inspectorsMenu.addActions(menuItems.getInspectorActions());
		windowMenu.add(inspectorsMenu);
		
		windowMenu.add(menuItems.getHideSidebarAction());
		windowMenu.add(menuItems.getHideToolbarAction());
		windowMenu.add(menuItems.getToggleSidebarCanvasFocusAction());
		// On macOS the window menu ends with one more null.
		if (AppContext.getInstance().isMac()) {
			windowMenu.add(placeholderAction);
		}
		setMenu(windowMenu);
		result[5] = windowMenu;
		
		return result;
	}
	
	@Override
	public final DocumentMenu getDocumentPanel() {
		return documentMenu;
	}

	/**
	 * Copies a single value from one Action to another under the same key.
	 */
	private static void copyActionValue(Action source, Action target, String key) {
		target.putValue(key, source.getValue(key));
	}
	
	public final boolean isGestureMode() {
		return gestureMode;
	}

	/**
	 * Switches the window into or out of a full-screen layout for touch use. Entering binds menu
	 * accelerators to the content pane, and leaving clears them. It then rebuilds the frame, moves
	 * the toolbar, pads its buttons, hides or shows the menu bar, and hides or restores the other
	 * windows around the full-screen switch.
	 */
	final void setGestureMode(boolean gesture) {
		gestureMode = gesture;
		if (gesture) {
			boolean startGestureMode = gesture;
			if (startGestureMode) {
				// bind the menu accelerators to the content pane while the menu bar is hidden
				InputMap inputMap = ((JComponent) getFrame().getContentPane()).getInputMap(1);
				ActionMap actionMap = ((JComponent) getFrame().getContentPane()).getActionMap();
				JMenuBar menuBar = getFrame().getJMenuBar();
				for (int m = 0; m < menuBar.getMenuCount(); m++) {
					JMenu menu = menuBar.getMenu(m);
					Component[] menuComponents = menu.getMenuComponents();
					for (Component c : menuComponents) {
						if (c instanceof JMenuItem) {
							JMenuItem menuItem = (JMenuItem) c;
							Action action = menuItem.getAction();
							// Actions without the "Active in gesture mode" value count as active.
							// Only those that hold Boolean.FALSE are left out.
							if (action != null && action.getValue("Active in gesture mode") != Boolean.FALSE) {
								KeyStroke accelerator = menuItem.getAccelerator();
								if (accelerator != null) {
									String actionCommand = menuItem.getActionCommand();
									inputMap.put(accelerator, actionCommand);
									// A toggle action is bound through a GestureModeToggleAction
									// that carries its name, icon and the eight copied values,
									// instead of the toggle itself.
									if (action instanceof ToggleAction) {
										GestureModeToggleAction toggleAction = new GestureModeToggleAction(this, (String) action.getValue("Name"), (Icon) action.getValue("SmallIcon"));
										copyActionValue(action, toggleAction, "MnemonicKey");
										copyActionValue(action, toggleAction, "AcceleratorKey");
										copyActionValue(action, toggleAction, "ActionCommandKey");
										copyActionValue(action, toggleAction, "LongDescription");
										copyActionValue(action, toggleAction, "ShortDescription");
										copyActionValue(action, toggleAction, "Mnemonic Index");
										copyActionValue(action, toggleAction, "Large Icon");
										copyActionValue(action, toggleAction, "toggle");
										action = toggleAction;
									}
									actionMap.put(actionCommand, action);
								}
							}
						}
					}
				}
			}
		} else {
			// Leaving gesture mode clears every binding in both maps, not only those added on
			// entry.
			JComponent componentPanel = (JComponent) getFrame().getContentPane();
			componentPanel.getInputMap(1).clear();
			componentPanel.getActionMap().clear();
		}
		
		recreateFrame(gesture);

		JComponent componentPanel = (JComponent) getFrame().getContentPane();
		Container toolBarHolder = getToolBar().getParent();
		Container top = toolBarHolder.getParent();
		top.remove(toolBarHolder);
		// In gesture mode the toolbar row goes to the bottom of its holder. Otherwise it goes back
		// to the top.
		top.add(toolBarHolder, gesture ? BorderLayout.AFTER_LAST_LINE : BorderLayout.BEFORE_FIRST_LINE);

		for (int c = 0; c < getToolBar().getComponentCount(); c++) {
			final Component component = getToolBar().getComponent(c);
			if (component instanceof JComponent && !(component instanceof JToolBar.Separator)) {
				final JComponent jc = (JComponent) component;
				if (gesture) {
					// Each toolbar control except separators gets 20 pixels of padding. On
					// leaving, a compound border whose outer part is an EmptyBorder is reduced to
					// its inner border, which removes that padding.
					MiscUtils.setUniformPadding(jc, 20);
				} else {
					Border border = jc.getBorder();
					if (border instanceof CompoundBorder) {
						CompoundBorder cb = (CompoundBorder) border;
						if (EmptyBorder.class.isAssignableFrom(cb.getOutsideBorder().getClass())) {
							jc.setBorder(cb.getInsideBorder());
						}
					}
				}
			}
		}
		
		getFrame().getJMenuBar().setVisible(!gesture);

		GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();

		getEntityTree().setGestureMode(gesture);
		
		// Other windows are hidden before full screen is entered, and restored only after full
		// screen has ended.
		if (gesture) {
			final Set<DocumentWindow> excludedWindows = new HashSet<DocumentWindow>();
			excludedWindows.add(this);
			this.hiddenWindows = FLApplication.getInstance().hideOtherWindows(excludedWindows);
		}
		
		if (gesture) {
			device.setFullScreenWindow(getFrame());
		} else {
			device.setFullScreenWindow(null);
		}
		
		if (!gesture) {
			restoreHiddenWindows();
		}

		// The window is shown again after the events already queued have run, and brought to the
		// front now.
		SwingUtilities.invokeLater(new ShowWindowTask(this));
		getFrame().toFront();
		componentPanel.revalidate();
	}

	private void restoreHiddenWindows() {
		Iterator i = this.hiddenWindows.iterator();
		while (i.hasNext()) {
			DocumentWindow window = (DocumentWindow) i.next();
			// Frame state 0 is Frame.NORMAL, which deiconifies each hidden window.
			window.getFrame().setState(0);
		}
	}

	@NotNull
	public final PopupOverlay getOverlay() {
		// The assert is checked only when assertions are enabled. The constructor always creates
		// the overlay.
		assert this.overlay != null;
		return this.overlay;
	}

	@Override
	public final void onShow() {
		super.onShow();
		// Each time the window is shown, the focus goes to the current canvas and the edit actions
		// are refreshed.
		requestCanvasFocus(false);
	}
	
	public final void applyElement(PluginMarker previousSelection) {
		FLDocumentController d = (FLDocumentController) this.getDocument();
		FLDocument document;
		// Does nothing unless both the controller and its document exist.
		if (d != null && (document = (FLDocument) d.getFLDocument()) != null) {
			ElementActions.apply(previousSelection, document, this);
		}
	}

	@Override
	public final void restoreState(HashMap style) {
		// While the overlay holds content, the style goes to the overlay. Otherwise it goes to the
		// notes editor, and only when the notes pane is enabled and editable.
		if (overlay.getContentComponent().getComponentCount() != 0) {
			overlay.applyStyle(style);
		} else {
			JTextPane pane = this.getTextPane();
			if (pane.isEnabled() && pane.isEditable()) {
				this.getNoteEditor().applyStyles(style);
			}
		}
	}

	@Override
	public final void saveState(HashMap style) {
		if (overlay.getContentComponent().getComponentCount() != 0) {
			overlay.removeStyle(style);
		} else {
			JTextPane pane = this.getTextPane();
			if (pane.isEnabled() && pane.isEditable()) {
				this.getNoteEditor().extractStyles(style);
			}
		}
	}

	/**
	 * Shows the path from the top level down to the hoisted group in the index bar, or hides the
	 * bar when group is null. For group B inside group A, the walk collects B, A, the top entry is
	 * added, and the reversal gives Top, A, B.
	 */
	public final void updateGroupPath(ElementId group) {
		boolean isGroup = group != null;
		getIndexBox().setVisible(isGroup);
		if (isGroup) {
			ArrayList labels = new ArrayList();
			ArrayList fonts = new ArrayList();
			ArrayList colors = new ArrayList();
			FLDocument doc = this.getFLDocument();
			String group2 = bundle.getString("fl.group");
			GraphNode node = doc.getGroupNode(getFLDocument().getHoistKey());
			// walk from the hoisted group up to the top level
			while (node != null) {
				String label = doc.getEntityTitle(node.getId());
				ColorRGB c = doc.getColor(node.getId());
				// An untitled group shows the localized group word in italics.
				if (label == null || label.length() <= 0) {
					labels.add(group2);
					fonts.add(italicFont);
				} else {
					labels.add(label);
					fonts.add(labelFont);
				}
				ColorRGB c3 = c != null ? c : GraphNodeShape2.DEFAULT_COLOR;
				colors.add(c3.brighten(0.8d));
				node = doc.getParentGroupVertex((Vertex) node);
			}
			// The top entry uses the plain font and the document's background colour. Each group
			// uses its own colour, or the default node colour, brightened by 0.8.
			labels.add(bundle.getString("fl.top"));
			fonts.add(labelFont);
			getFLDocument();
			colors.add(new ColorRGB(FLDocument.getBackgroundColor()));
			Collections.reverse(labels);
			getIndexList().setLabels((String[])labels.toArray(new String[labels.size()]));
			Collections.reverse(fonts);
			getIndexList().setFonts((Font[])fonts.toArray(new Font[fonts.size()]));
			Collections.reverse(colors);
			getIndexList().setColors((ColorRGB[])colors.toArray(new ColorRGB[colors.size()]));
			getIndexBox().revalidate();
		}
	}

	public final void dismissInlineEdit(ElementId element) {
		// A null element dismisses whatever is being edited. Otherwise only the edit of that
		// element is dismissed.
		if (element == null || element.equals(getFLDocument().getEditedElement())) {
			// Unsaved text in the notes pane or title field is stored before the overlay closes.
			// An editor without focus is not saved.
			if (getTextPane().hasFocus()) {
				getNoteEditor().saveIfDirty();
			}
			if (getSearchField().hasFocus()) {
				getSidebar().getTextInspector().getFieldEditor().saveIfDirty();
			}
			getOverlay().dismiss(true);
		}
	}

	public final DropTargetListener createDropListener(DropTarget target) {
		return new DiagramDropListener(this, target);
	}

	@Override
	protected final void removeDocument(Document2 document) {
		removeDocument((FLDocumentController) document);
	}

	@Override
	protected final void addDocument(Document2 document) {
		addDocument((FLDocumentController) document);
	}

	final void saveWindowPosition() {
		UUID uuid = getFLDocument().getDocumentUUID();
		// Writes nothing for a document without a UUID, or while boundsSaved is set.
		if (uuid != null && !boundsSaved) {
			Rectangle bounds = getWindow().getBounds();
			// The state is maximized only when both maximize bits are set. A window maximized
			// horizontally only counts as not maximized.
			boolean maximized = (getFrame().getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
			FLApplication.getInstance();
			Preferences prefs = Preferences.userNodeForPackage(FLPreferenceData.class).node("windowLocation");
			// Gives the same five-part string that restoreWindowBounds reads, for example
			// 100.0,50.0,900.0,700.0,true.
			String boundsString = bounds.getMinX() + "," + bounds.getMinY() + "," + bounds.getWidth() + "," + bounds.getHeight()
					+ "," + maximized;
			prefs.put(uuid.toString(), boundsString);
			try {
				// The preferences are flushed so the entry is stored at once. A failure is only
				// printed.
				prefs.flush();
			} catch (BackingStoreException e) {
				e.printStackTrace();
			}
		}
	}

	// points the toolbar undo/redo buttons at the given document's undo support
	final void updateUndoActions(FLDocument document) {
		// Each button gets its action first and is then registered with the same undo support.
		// The undo state is then fired, which syncs the enabled states, also of a document with no
		// edit yet.
		redoButton.setAction(document.getUndoSupport().getRedoAction());
		document.getUndoSupport().bindRedoButton(redoButton);
		undoButton.setAction(document.getUndoSupport().getUndoAction());
		document.getUndoSupport().bindUndoButton(undoButton);
		// The window's Edit menu follows the same undo support.
		JMenuBar menuBar = getFrame().getJMenuBar();
		for (int m = 0; menuBar != null && m < menuBar.getMenuCount(); m++) {
			if (menuBar.getMenu(m) instanceof EditMenu) {
				((EditMenu) menuBar.getMenu(m)).setUndoRedoSource(document.getUndoSupport());
			}
		}
		document.getUndoSupport().fireUndoStateChanged();
	}

	/**
	 * Built once. It shares the view menu's zoom action objects, so enabling or renaming an action
	 * affects both.
	 */
	final JPopupMenu getZoomPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new com.lorrerel.ui.AntialiasedPopupMenu();
			popupMenu.add(menuItems.getZoomToFitAction());
			popupMenu.add(menuItems.getZoomFullSizeAction());
			// A null is added here to split the fit and full-size items from the fixed zoom
			// levels.
			popupMenu.add((Action) null);
			for (Action action : getZoomActions()) {
				popupMenu.add(action);
			}
		}
		return popupMenu;
	}

	final void showCreateWarning(FLDocument document, ElementId target) {
		// The warnings are checked in order: a collapsed group first, then an element with a
		// drawable edge, and then a general warning for any other non-null target. A null target
		// that is not collapsed shows no message.
		if (document.isCollapsed((PluginMarker) target)) {
			assert document.isGroup(target);
			showMessage("fl.warning.collapsed.group.create");
			return;
		}
		if (target != null) {
			if (document.hasDrawableEdge((PluginMarker) target)) {
				showMessage("fl.warning.add.entity.back.edge");
				return;
			}
			showMessage("fl.warning.create.in.element");
		}
	}
	
	/**
	 * Starts editing an element's text: an annotation in the notes pane, any other element in the
	 * title field of the text inspector.
	 */
	@Override
	public final void editElement(PluginMarker element) {
		// A minimized Text inspector is opened, as its fields take no focus while hidden.
		if (getSidebar().getTextInspector().getState() != 0) {
			// toggleSection turns a state that is not 0 into 0, which opens the inspector.
			toggleNotesInspector();
		}
		if (getFLDocument().isEditingInline(element)) {
			focusTextPane(true);
		} else {
			getSearchField().requestFocusInWindow();
			getSearchField().selectAll();
		}
	}

	/**
	 * The status bar's indicator, shown while the document's display is locked.
	 */
	public final StatusIndicator getBusyIndicator() {
		// Created by getBottomPanel in the constructor, so this is not null once the editor
		// exists.
		return statusPanel;
	}

	/**
	 * In gesture mode the selection is locked to touch use: bigger handles, reversed panning.
	 */
	public final boolean isSelectionLocked() {
		return gestureMode;
	}

	/**
	 * Applies pending focus and canvas edits to the document in front before it is closed or
	 * switched away from.
	 */
	public final void prepareClose() {
		clearPermanentFocus();
		commitEdit();
	}

	/**
	 * True when the document's view may close; with confirm, the last view of a changed document
	 * asks to save first.
	 */
	public final boolean requestClose(boolean confirm, FLDocument document) {
		// Without confirm, the result is true without asking the controller.
		return !confirm || ((FLDocumentController) document.getController()).closeWindow(this);
	}

	public final void closeWith(FLDocumentController document) {
		closeDocuments(false, document.getModel());
	}

	/**
	 * Sets the number of undo levels the document keeps.
	 */
	public final void setMode(int undoLevel) {
		getPreferences().setLimit(undoLevel);
	}

	public final boolean isCanvasModeSupported(String mode) {
		// These are the only two names that getViewName returns and that switchView can toggle
		// between.
		return "graph".equals(mode) || "chart".equals(mode);
	}

	public final void showDefaultView() {
		switchView("graph");
	}

	/**
	 * Points the undo buttons, menu toggles, inspectors and view at the document now in front.
	 */
	static void applyDocumentSettings(DocumentEditor editor, Document2 document) {
		// The undo buttons are rebound first, then the toggles and inspectors are refreshed, and
		// finally the document's stored canvas mode chooses the view.
		FLDocument doc = (FLDocument) ((FLDocumentController) document).getFLDocument();
		editor.updateUndoActions(doc);
		editor.updateFromDocument();
		editor.switchView(doc.getCanvasMode());
	}

	/**
	 * Once the window has closed, moves and resizes no longer ask for its position to be saved.
	 */
	static void refreshEditor(DocumentEditor editor) {
		NotificationCenter.getDefault().removeObserver(editor.saveNotifier, "needSaveWindowPosition", editor);
	}

}

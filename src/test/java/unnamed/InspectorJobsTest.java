package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.SymbolMenuItem;
import com.lannetia.app.SymbolPopupMenu;
import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityClassDomain;
import com.lannetia.logicgraph.entityclass.EntityClassMenuItem;
import com.lannetia.logicgraph.operator.OperatorMenuItem;
import com.lannetia.logicgraph.operator.VertexOperator;
import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.symbol.dingbat.DingbatSymbolGenerator;

/** The sidebar inspectors of a new document window, used as a user does. */
class InspectorJobsTest {
	private final FLDocument document = Program.newDocument();
	private final DocumentEditor editor = Program.onEdt(() -> ((FLDocumentController) document.getController()).getEditor());

	static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	/** Types into a field and leaves it, as a click elsewhere does. */
	static void type(JTextField field, String text) {
		field.setText(text);
		for (FocusListener l : field.getFocusListeners())
			l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
	}

	/** Clicks into a text component, where the user types next. */
	static void focus(Component c) throws InterruptedException {
		Program.onEdt(() -> {
			SwingUtilities.getWindowAncestor(c).toFront();
			c.requestFocus();
			return null;
		});
		for (int i = 0; i < 100 && KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() != c; i++) {
			Thread.sleep(50);
			if (i % 20 == 19)
				SwingUtilities.invokeLater(c::requestFocus);
		}
		assertEquals(c, KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner());
	}

	@Test
	void theDocumentInspectorKeepsTheInfoAndTheHeaderUnderTitledTabs() {
		Program.onEdt(() -> {
			DocumentInspector inspector = editor.getSidebar().getDocumentInspector();
			JTabbedPane tabs = all(inspector, JTabbedPane.class).get(0);
			assertEquals("Header", tabs.getTitleAt(1));
			List<JTextField> fields = all(inspector, JTextField.class);
			type(fields.get(0), "Ann");
			type(fields.get(4), "Left ");
			tabs.setSelectedIndex(1);
			fields.get(4).setCaretPosition(5);
			all(inspector, SearchFieldButton.class).get(0).doClick();
			for (JMenuItem item : all(inspector.insertMenu, JMenuItem.class))
				if ("Document Name".equals(item.getText()))
					item.doClick();
			type(fields.get(4), fields.get(4).getText());
			assertEquals("Ann", document.getAuthor());
			assertEquals("Left <document name>", document.getHeaders()[0]);
			return null;
		});
		Program.onEdt(() -> {
			editor.getSidebar().getDocumentInspector().insertMenu.setVisible(false);
			return null;
		});
	}

	/** Clicks the item of the menu bar's menu, as a user picks it. */
	void click(String menu, String item) {
		click(editor, menu, item);
	}

	static void click(DocumentEditor editor, String menu, String item) {
		for (MenuElement m : editor.getFrame().getJMenuBar().getSubElements())
			for (JMenuItem i : all(((JMenu) m).getPopupMenu(), JMenuItem.class))
				if (((JMenu) m).getText().equals(menu) && item.equals(i.getText())) {
					assertTrue(i.isEnabled(), item);
					i.doClick();
					return;
				}
		throw new AssertionError(menu + " > " + item);
	}

	List domains() {
		return document.getDomainManager().getDomains();
	}

	@Test
	void theDomainMenuMakesCopiesAndDeletesDomainsAndClassesInTheSelectedDomain() {
		Program.onEdt(() -> {
			int count = domains().size();
			click("Domain", "New Domain");
			EntityClassDomain made = (EntityClassDomain) domains().get(count);
			assertEquals(made, editor.getCommandSet().getSelectedDomain());
			click("Domain", "New Class");
			assertEquals(2, made.getEntityClasses().size());
			EntityClass second = (EntityClass) made.getEntityClasses().get(1);
			editor.getEntityTree().setSelectedEntityClass(second);
			click("Domain", "Duplicate Class");
			assertEquals(3, made.getEntityClasses().size());
			editor.getEntityTree().setSelectedEntityClass(second);
			click("Domain", "Delete Class");
			assertFalse(made.getEntityClasses().contains(second));
			editor.getEntityTree().showNode(editor.getEntityTree().findNode(made));
			click("Domain", "Duplicate Domain");
			assertEquals(count + 2, domains().size());
			click("Domain", "Delete Domain");
			assertEquals(count + 1, domains().size());
			return null;
		});
	}

	@Test
	void aDomainVisibilityItemHidesItsDomainAndShowsItAgain() {
		Program.onEdt(() -> {
			EntityClassDomain first = (EntityClassDomain) domains().get(0);
			JMenu visibility = null;
			for (MenuElement m : editor.getFrame().getJMenuBar().getSubElements())
				if ("Domain".equals(((JMenu) m).getText()))
					visibility = all(((JMenu) m).getPopupMenu(), JMenu.class).get(0);
			JMenuItem item = visibility.getItem(0);
			assertEquals(first.getName(), item.getText());
			item.doClick();
			assertTrue(first.isHidden());
			item.doClick();
			assertFalse(first.isHidden());
			return null;
		});
	}

	/** Picks the file in the chooser the titled dialog shows. */
	static void choose(String title, File file) {
		whenShown(title, dialog -> {
			JFileChooser files = all(dialog.getContentPane(), JFileChooser.class).get(0);
			files.setSelectedFile(file);
			files.approveSelection();
		});
	}

	@Test
	void anExportedDomainImportsIntoAnotherDocument(@TempDir File folder) {
		File file = new File(folder, "mine.xdomain");
		choose("Save", file);
		Program.onEdt(() -> {
			click("Domain", "New Domain");
			click("Domain", "Export Domain...");
			return null;
		});
		assertTrue(file.length() > 0);
		FLDocument other = Program.newDocument();
		int count = other.getDomainManager().getDomains().size();
		choose("Open", file);
		Program.onEdt(() -> {
			click(((FLDocumentController) other.getController()).getEditor(), "Domain", "Import Domain...");
			return null;
		});
		assertEquals(count + 1, other.getDomainManager().getDomains().size());
	}

	@Test
	void aDoubleClickOnAClassGivesItToTheSelectedEntities() {
		Program.onEdt(() -> {
			click("Entity", "New Entity");
			EntityClass goal = document.getDomainManager().getEntityClass("default");
			EntityTree tree = editor.getEntityTree();
			EntityClassDomain domain = (EntityClassDomain) domains().get(1);
			EntityClass other = (EntityClass) domain.getEntityClasses().get(0);
			tree.setSelectedEntityClass(other);
			document.setSelection(document.getSelection());
			Object entity = document.getSelection().iterator().next();
			Rectangle row = tree.getPathBounds(tree.getSelectionPath());
			for (MouseListener l : tree.getMouseListeners())
				l.mouseClicked(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 2, row.y + 2, 2, false));
			assertEquals(other, document.getEntityClass((ElementId) entity));
			return null;
		});
	}

	@Test
	void theElementInspectorSetsColourClassConfidenceAndEdgeWeightOfTheSelection() {
		Program.onEdt(() -> {
			document.setAddEntityAsSuccessor(true);
			click("Entity", "New Entity");
			click("Entity", "New Entity");
			ElementId entity = (ElementId) document.getSelection().iterator().next();
			ElementInspectorPanel inspector = editor.getSidebar().getElementInspector();
			List<JComboBox> combos = all(inspector, JComboBox.class);
			combos.get(2).setSelectedIndex(1);
			assertEquals(GraphNodeShape2.PALETTE[1], document.getColor(entity));
			EntityClass other = (EntityClass) ((EntityClassDomain) domains().get(1)).getEntityClasses().get(0);
			for (int i = 0; i < combos.get(0).getItemCount(); i++)
				if (((EntityClassMenuItem) combos.get(0).getItemAt(i)).getEntityClass() == other)
					combos.get(0).setSelectedIndex(i);
			assertEquals(other, document.getEntityClass(entity));
			JTextField confidence = all(inspector, JTextField.class).get(0);
			confidence.setText("0.80");
			confidence.postActionEvent();
			assertEquals(0.8, ((FuzzyBoolean) document.getConfidence(entity)).getValue(), 1e-9);

			document.selectAllVisible();
			Set edges = new HashSet();
			for (Object id : document.getSelection())
				if (document.isEdge((ElementId) id))
					edges.add(id);
			document.setSelection(edges);
			JTextField weight = all(inspector, JTextField.class).get(1);
			weight.setText("-0.50");
			weight.postActionEvent();
			assertEquals(-0.5, document.getEdgeWeight((ElementId) edges.iterator().next()), 1e-9);
			return null;
		});
	}

	@Test
	void theTextInspectorEditsTheTitleAndTheNoteOfTheSelectedEntity() throws Exception {
		TextInspector inspector = Program.onEdt(() -> {
			click("Entity", "New Entity");
			editor.getSidebar().getTextInspector().setState(0);
			return editor.getSidebar().getTextInspector();
		});
		ElementId entity = (ElementId) document.getSelection().iterator().next();
		for (int i = 0; i < 100 && !Program.onEdt(() -> inspector.getTextPane().isEnabled()); i++)
			Thread.sleep(50);
		focus(inspector.getTextField());
		Program.onEdt(() -> {
			inspector.getTextField().setText("Goal");
			inspector.getTextField().postActionEvent();
			return null;
		});
		focus(inspector.getTextPane());
		Program.onEdt(() -> {
			inspector.getTextPane().setText("Why it matters");
			for (FocusListener l : inspector.getTextPane().getFocusListeners())
				l.focusLost(new FocusEvent(inspector.getTextPane(), FocusEvent.FOCUS_LOST));
			assertEquals("Goal", document.getEntityTitle(entity));
			assertTrue(document.getNoteText(entity, true).contains("Why it matters"));
			return null;
		});
	}

	@Test
	void theInspectButtonOpensTheClassPropertiesWhereTheClassIsRenamed() {
		Program.onEdt(() -> {
			click("Domain", "New Domain");
			EntityClassDomain made = editor.getCommandSet().getSelectedDomain();
			EntityClass entityClass = (EntityClass) made.getEntityClasses().get(0);
			editor.getEntityTree().setSelectedEntityClass(entityClass);
			editor.getViewActionMenus().getInspectNodeAction().actionPerformed(null);
			NodePropertiesDialog dialog = null;
			for (Window w : Window.getWindows())
				if (w instanceof NodePropertiesDialog && w.isShowing())
					dialog = (NodePropertiesDialog) w;
			JTextField name = all(dialog.getContentPane(), JTextField.class).get(0);
			assertEquals(entityClass.getName(), name.getText());
			name.setText("Risk");
			name.postActionEvent();
			all(dialog.getContentPane(), JColorChooser.class).get(0).setColor(Color.RED);
			editor.getEntityTree().showNode(editor.getEntityTree().findNode(made));
			dialog.dispose();
			assertEquals("Risk", entityClass.getName());
			assertEquals(new ColorRGB(Color.RED), entityClass.getColor());
			return null;
		});
	}

	/** Waits on another thread for the titled dialog, then works it on the event thread. */
	static Thread whenShown(String title, Consumer<JDialog> user) {
		Thread t = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
						SwingUtilities.invokeLater(() -> user.accept((JDialog) w));
						return;
					}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		t.start();
		return t;
	}

	@Test
	void elementTextAttributesGiveEntityTitlesABoldFont() {
		whenShown("Element Text Attributes", dialog -> {
			all(dialog.getContentPane(), JList.class).get(1).setSelectedIndex(1);
			Program.button(dialog.getContentPane(), "Apply").doClick();
			dialog.dispose();
		});
		Program.onEdt(() -> {
			click("View", "Element Text Attributes...");
			assertTrue(document.getEntityTitleFont().createFont().isBold());
			return null;
		});
	}

	@Test
	void manageCustomSymbolsImportsAnSvgFileAndDeletesTheSymbol(@TempDir File folder) throws Exception {
		File svg = new File(folder, "wedge.svg");
		Files.writeString(svg.toPath(), "<svg xmlns='http://www.w3.org/2000/svg' width='10' height='10'><path d='M0 0 L10 0 L5 10 Z'/></svg>");
		int before = document.getSymbolManager().getSymbols().size();
		int[] imported = new int[1];
		choose("Open", svg);
		whenShown("Manage Custom Symbols", dialog -> {
			Program.button(dialog.getContentPane(), "Import Symbol").doClick();
			imported[0] = document.getSymbolManager().getSymbols().size();
			JList list = all(dialog.getContentPane(), JList.class).get(0);
			list.setSelectedIndex(list.getModel().getSize() - 1);
			Program.button(dialog.getContentPane(), "Delete").doClick();
			dialog.dispose();
		});
		Program.onEdt(() -> {
			click("Entity", "Manage Custom Symbols...");
			return null;
		});
		assertEquals(before + 1, imported[0]);
		assertEquals(before, document.getSymbolManager().getSymbols().size());
	}

	@Test
	void thePlusButtonOfUserAttributesAddsATypedAttributeToTheSelectedEntity() {
		whenShown("Add Attribute", dialog -> {
			all(dialog.getContentPane(), JTextField.class).get(0).setText("cost");
			all(dialog.getContentPane(), JComboBox.class).get(0).setSelectedIndex(2);
			Program.button(dialog.getContentPane(), "OK").doClick();
		});
		Program.onEdt(() -> {
			click("Entity", "New Entity");
			UserAttributesInspector inspector = editor.getSidebar().getUserAttrsInspector();
			all(inspector, InsetButton.class).get(0).doClick();
			ElementId entity = (ElementId) document.getSelection().iterator().next();
			assertTrue(document.getEntityAttribute(entity, DecisionGraphOperatorFamily.addUserPrefix("cost")) instanceof Double);
			return null;
		});
	}

	@Test
	void aValueCellShowsItsOwnValueAfterACellOfAnotherTypeAndTakesNoSecondPointOrInnerMinus() {
		JTable table = Program.onEdt(() -> {
			click("Entity", "New Entity");
			Set entity = Collections.singleton(document.getSelection().iterator().next());
			document.setEntityAttribute(entity, DecisionGraphOperatorFamily.addUserPrefix("count"), 3);
			document.setEntityAttribute(entity, DecisionGraphOperatorFamily.addUserPrefix("note"), "two words");
			document.setEntityAttribute(entity, DecisionGraphOperatorFamily.addUserPrefix("rate"), 1.5);
			editor.getSidebar().getUserAttrsInspector().refresh();
			return all(editor.getSidebar().getUserAttrsInspector(), JTable.class).get(0);
		});
		Program.onEdt(() -> {
			List<String> names = new ArrayList<String>();
			for (int row = 0; row < table.getRowCount(); row++)
				names.add(table.getValueAt(row, 0).toString());
			for (String[] edit : new String[][] { { "count", "3" }, { "note", "two words" }, { "count", "3" }, { "rate", "1.5" } }) {
				table.editCellAt(names.indexOf(edit[0]), 1);
				assertEquals(edit[1], ((JTextField) table.getEditorComponent()).getText());
				if (!edit[0].equals("rate"))
					table.getCellEditor().cancelCellEditing();
			}
			JTextField rate = (JTextField) table.getEditorComponent();
			rate.setCaretPosition(3);
			rate.replaceSelection(".");
			rate.replaceSelection("-");
			rate.replaceSelection("2");
			assertEquals("1.52", rate.getText());
			table.getCellEditor().stopCellEditing();
			assertEquals(1.52, document.getEntityAttribute((ElementId) document.getSelection().iterator().next(), DecisionGraphOperatorFamily.addUserPrefix("rate")));
			return null;
		});
	}

	@Test
	void theOperatorsInspectorSetsTheEntityOperatorAndTheJunctorDefaultApart() {
		Program.onEdt(() -> {
			OperatorInspector inspector = editor.getSidebar().getOperatorsInspector();
			VertexOperator junctor = document.getDefaultJunctorOperator();
			JComboBox entity = inspector.getEntityOperatorCombo();
			entity.setSelectedIndex(entity.getSelectedIndex() == 1 ? 0 : 1);
			assertEquals(((OperatorMenuItem) entity.getSelectedItem()).getOperator(), document.getEntityOperator());
			assertEquals(junctor, document.getDefaultJunctorOperator());
			return null;
		});
	}

	void answer(String choice) {
		whenShown("Save Domains as Defaults", dialog -> Program.button(dialog.getContentPane(), choice).doClick());
		Program.onEdt(() -> {
			click("Domain", "Save Domains as Defaults...");
			return null;
		});
	}

	@Test
	void domainsSavedAsDefaultsReachNewDocumentsUntilRestored() {
		int count = Program.onEdt(() -> {
			click("Domain", "New Domain");
			return domains().size();
		});
		answer("Save");
		assertEquals(count, Program.newDocument().getDomainManager().getDomains().size());
		answer("Restore");
		assertEquals(count - 1, Program.newDocument().getDomainManager().getDomains().size());
	}

	@Test
	void aClickInTheNavigationInspectorScrollsTheCanvasThere() {
		Program.onEdt(() -> {
			click("Entity", "New Entity");
			click("View", "400%");
			NavigationInspector navigator = editor.getSidebar().getNavigationInspector();
			navigator.setState(0);
			editor.getSidebar().validate();
			JComponent canvas = editor.getCurrentCanvas();
			canvas.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
			for (MouseListener l : navigator.getMouseListeners())
				l.mousePressed(new MouseEvent(navigator, MouseEvent.MOUSE_PRESSED, 0, 0, navigator.getWidth() - 1, navigator.getHeight() - 1, 1, false));
			Rectangle visible = canvas.getVisibleRect();
			assertTrue(visible.x > 0 || visible.y > 0, visible.toString());
			return null;
		});
	}

	@Test
	void theBiggerAndSmallerButtonsResizeTheTextInFocus() throws Exception {
		TextInspector inspector = Program.onEdt(() -> {
			click("Entity", "New Entity");
			editor.getSidebar().getTextInspector().setState(0);
			return editor.getSidebar().getTextInspector();
		});
		// The new entity's title is edited after its layout, which takes the focus first.
		for (int i = 0; i < 250 && Program.onEdt(document::isLayoutNeeded); i++)
			Thread.sleep(20);
		focus(inspector.getTextField());
		Program.onEdt(() -> {
			float size = inspector.getTextField().getFont().getSize2D();
			List<InsetButton> buttons = all(inspector, InsetButton.class);
			buttons.get(1).doClick();
			buttons.get(1).doClick();
			buttons.get(0).doClick();
			assertEquals(size + 1, inspector.getTextField().getFont().getSize2D());
			return null;
		});
	}

	@Test
	void aClassDraggedOntoAnotherGoesAfterIt() {
		Program.onEdt(() -> {
			click("Domain", "New Domain");
			click("Domain", "New Class");
			EntityClassDomain made = editor.getCommandSet().getSelectedDomain();
			EntityClass first = (EntityClass) made.getEntityClasses().get(0);
			EntityClass second = (EntityClass) made.getEntityClasses().get(1);
			EntityTree tree = editor.getEntityTree();
			tree.setSelectedEntityClass(second);
			Rectangle target = tree.getPathBounds(tree.getSelectionPath());
			tree.setSelectedEntityClass(first);
			DropTarget drop = tree.getDropTarget();
			drop.drop(new DropTargetDropEvent(drop.getDropTargetContext(), new Point(target.x + 2, target.y + 2), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE));
			assertEquals(second, made.getEntityClasses().get(0));
			assertEquals(first, tree.getSelectedEntityClass());
			return null;
		});
	}

	@Test
	void theLayoutInspectorTurnsOrientationAndBiasAndTheViewMenuIncrementalLayout() {
		Program.onEdt(() -> {
			LayoutInspector inspector = editor.getSidebar().getLayoutInspector();
			inspector.getEdgeStyleCombo().setSelectedItem(Orientation.BOTTOM_TO_TOP);
			inspector.getEdgeRoutingCombo().setSelectedItem(Bias.END);
			assertEquals(Orientation.BOTTOM_TO_TOP, document.getOrientation());
			assertEquals(Bias.END, document.getBias());
			boolean incremental = document.isLayoutIncremental();
			click("View", "Incremental Layout");
			assertEquals(!incremental, document.isLayoutIncremental());
			return null;
		});
	}

	@Test
	void openedInspectorsKeepTheirHeightAndTheDomainTreeTakesTheRest() {
		Program.onEdt(() -> {
			InspectorContainer2 sidebar = editor.getSidebar();
			sidebar.getNavigationInspector().setState(0);
			sidebar.getOperatorsInspector().setState(0);
			sidebar.getLayoutInspector().setState(0);
			sidebar.validate();
			assertEquals(sidebar.getNavigationInspector().getPreferredSize().height, sidebar.getNavigationInspector().getHeight());
			InsetButton button = all(sidebar.getDomainInspector(), InsetButton.class).get(0);
			assertEquals(button.getPreferredSize().height, button.getHeight());
			return null;
		});
	}

	@Test
	void theElementInspectorSetsAJunctorsOperatorAndAGroupsSymbol() {
		Program.onEdt(() -> {
			ElementInspectorPanel inspector = editor.getSidebar().getElementInspector();
			ElementId junctor = document.addJunctor();
			document.setSelection(Collections.singleton(junctor));
			JComboBox operators = all(inspector, JComboBox.class).get(1);
			operators.setSelectedIndex(1);
			assertEquals(((OperatorMenuItem) operators.getItemAt(1)).getOperator(), document.getVertexOperator(junctor));

			click("Entity", "New Entity");
			document.groupSelection();
			document.selectAllVisible();
			ElementId group = null;
			for (Object id : document.getSelection())
				if (document.isGroup((ElementId) id))
					group = (ElementId) id;
			document.setSelection(Collections.singleton(group));
			SymbolPopupMenu groupSymbols = all(inspector, SymbolPopupMenu.class).get(1);
			SymbolMenuItem item = all(groupSymbols.getPopupMenu(), SymbolMenuItem.class).get(4);
			item.doClick();
			assertEquals(item.getSymbol(), document.getSymbol(group));
			return null;
		});
	}

	@Test
	void theDomainInspectorsButtonsMakeCopyAndDeleteADomainAfterAsking() {
		int count = Program.onEdt(() -> domains().size());
		List<InsetButton> buttons = Program.onEdt(() -> all(editor.getSidebar().getDomainInspector(), InsetButton.class));
		Program.onEdt(() -> {
			buttons.get(0).doClick();
			buttons.get(2).doClick();
			assertEquals(count + 2, domains().size());
			return null;
		});
		String copy = Program.onEdt(() -> editor.getCommandSet().getSelectedDomain().getName());
		whenShown(copy, dialog -> Program.button(dialog.getContentPane(), "Delete Domain").doClick());
		Program.onEdt(() -> {
			buttons.get(4).doClick();
			assertEquals(count + 1, domains().size());
			return null;
		});
	}

	@Test
	void theInspectorsSubmenuOpensAndMinimizesAnInspector() {
		Program.onEdt(() -> {
			JMenu window = editor.getFrame().getJMenuBar().getMenu(editor.getFrame().getJMenuBar().getMenuCount() - 2);
			JMenu inspectors = all(window.getPopupMenu(), JMenu.class).get(0);
			assertEquals("Inspectors", inspectors.getText());
			JMenuItem layout = inspectors.getItem(3);
			assertEquals("Layout Inspector", layout.getText());
			LayoutInspector inspector = editor.getSidebar().getLayoutInspector();
			int state = inspector.getState();
			layout.doClick();
			assertEquals(1 - state, inspector.getState());
			layout.doClick();
			assertEquals(state, inspector.getState());
			return null;
		});
	}

	@Test
	void hideSidebarHidesTheInspectorsAndShowSidebarBringsThemBack() {
		Program.onEdt(() -> {
			click("Window", "Hide Sidebar");
			assertFalse(editor.getSidebar().isVisible());
			click("Window", "Show Sidebar");
			assertTrue(editor.getSidebar().isVisible());
			return null;
		});
	}

	@Test
	void aSymbolImportedInManageCustomSymbolsIsOfferedByTheSymbolPicker(@TempDir File folder) throws Exception {
		File svg = new File(folder, "star.svg");
		Files.writeString(svg.toPath(), "<svg xmlns='http://www.w3.org/2000/svg' width='10' height='10'><path d='M5 0 L7 10 L0 3 L10 3 L3 10 Z'/></svg>");
		choose("Open", svg);
		whenShown("Manage Custom Symbols", dialog -> {
			Program.button(dialog.getContentPane(), "Import Symbol").doClick();
			dialog.dispose();
		});
		Program.onEdt(() -> {
			click("Entity", "New Entity");
			click("Entity", "Manage Custom Symbols...");
			return null;
		});
		Program.onEdt(() -> {
			List<SymbolMenuItem> items = all(editor.getSidebar().getElementInspector().symbolChooser.getPopupMenu(), SymbolMenuItem.class);
			SymbolMenuItem star = items.get(items.size() - 1);
			assertTrue(document.getSymbolManager().isCustomSymbol(star.getSymbol().getIdCode()));
			star.doClick();
			assertEquals(star.getSymbol(), document.getSymbol((ElementId) document.getSelection().iterator().next()));
			return null;
		});
	}

	/** Gives the selected entities the class of a new domain, as the inspector's Class does. */
	void giveNewClass() {
		click("Domain", "New Domain");
		document.setEntityClass((EntityClass) editor.getCommandSet().getSelectedDomain().getEntityClasses().get(0));
	}

	/** Opens the properties of the selected domain's first class, as the Inspect button does. */
	NodePropertiesDialog inspectNewClass() {
		editor.getEntityTree().setSelectedEntityClass((EntityClass) editor.getCommandSet().getSelectedDomain().getEntityClasses().get(0));
		editor.getViewActionMenus().getInspectNodeAction().actionPerformed(null);
		for (Window w : Window.getWindows())
			if (w instanceof NodePropertiesDialog && w.isShowing())
				return (NodePropertiesDialog) w;
		throw new AssertionError("no class properties");
	}

	/** The entity's shape on the canvas once the layout that follows a change is done. */
	AbstractShape laidOut(ElementId id) throws InterruptedException {
		for (int i = 0; i < 250 && Program.onEdt(document::isLayoutNeeded); i++)
			Thread.sleep(20);
		return Program.onEdt(() -> editor.getGraphCanvasView().getShapeFor(id));
	}

	/** Whether the shape is drawn with some pixel of the colour. */
	static boolean draws(AbstractShape shape, Color color) {
		return Program.onEdt(() -> {
			Rectangle bounds = shape.getBounds().toAwtRectangle();
			BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.translate(-bounds.x, -bounds.y);
			shape.paint(g, false);
			for (int x = 0; x < bounds.width; x++)
				for (int y = 0; y < bounds.height; y++)
					if (image.getRGB(x, y) == color.getRGB())
						return true;
			return false;
		});
	}

	@Test
	void anEntityWithoutASymbolOfItsOwnDrawsItsClasssSymbol() throws Exception {
		ElementId plain = new ElementId(1), own = new ElementId(2);
		Program.onEdt(() -> {
			click("Entity", "New Entity");
			click("Entity", "New Entity");
			document.setSelection(Collections.singleton(own));
			document.setSymbolForSelectedEntities(new Symbol(DingbatSymbolGenerator.getInstance(), "heart"));
			document.setSelection(new HashSet(List.of(own, plain)));
			giveNewClass();
			return null;
		});
		laidOut(plain);
		Program.onEdt(() -> {
			NodePropertiesDialog dialog = inspectNewClass();
			for (SymbolMenuItem item : all(dialog.getSymbolsDialog().getPopupMenu(), SymbolMenuItem.class))
				if ("ballot.x".equals(item.getSymbol().getIdCode()))
					item.doClick();
			dialog.dispose();
			return null;
		});
		assertTrue(((TaskShape) laidOut(plain)).hasSymbol());
		Program.onEdt(() -> {
			assertEquals("ballot.x", document.getSymbol(plain).getIdCode());
			assertEquals("heart", document.getSymbol(own).getIdCode());
			return null;
		});
	}

	@Test
	void aClasssNewColourAndShownNameReachTheCanvasAtOnceAndAfterUndo() throws Exception {
		ElementId entity = new ElementId(1);
		Program.onEdt(() -> {
			click("Entity", "New Entity");
			giveNewClass();
			return null;
		});
		laidOut(entity);
		Program.onEdt(() -> {
			NodePropertiesDialog dialog = inspectNewClass();
			all(dialog.getContentPane(), JColorChooser.class).get(0).setColor(new Color(20, 170, 60));
			dialog.getShowNameBox().doClick();
			dialog.dispose();
			return null;
		});
		assertTrue(draws(laidOut(entity), new Color(20, 170, 60)));
		Program.onEdt(() -> {
			document.getUndoSupport().getUndoAction().actionPerformed(null);
			return null;
		});
		assertFalse(draws(laidOut(entity), new Color(20, 170, 60)));
	}
}

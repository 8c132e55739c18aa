/*
 * Non-modal properties editor for the node selected in a tree of domains and classes; it writes
 * edits back to the document only when a value actually changed. A tree selection calls
 * selectNode. selectNode first commits pending edits of the previous node, then makes classEditor
 * or domainEditor the currentEditor and shows or hides each row by that editor's capabilities. The
 * commit methods read the widgets, compare them with the stored entity class and call the matching
 * document setter; refreshNode then repaints the preview and the tree row. Companion listener
 * classes share package-level fields such as selectedNode, weightUpdating and pickingColor to
 * coordinate the slider, the text field and colour picking.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lorrerel.app.AppRes;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.app.SymbolPopupMenu;
import com.lannetia.app.project.FLTimeIntervalFormat;
import com.lannetia.app.project.ResourceAssignment;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityClassDomain;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public final class NodePropertiesDialog extends javax.swing.JDialog
{
	private static ResourceBundle bundle = FLRes.INSTANCE.bundle;

	static
	{
		// Constructed once during class initialisation; the instance is not kept.
		new FLTimeIntervalFormat(12);
	}

	JTree tree;
	DocumentEditor owner;
	NamedToggle selectedNode;
	/**
	 * There is one editor per node kind; selectNode points currentEditor at one of them and hands
	 * it the node.
	 */
	private NamedEntityRow domainEditor = new NamedEntityRow(this, (byte) 0);
	private SymbolColorRow classEditor = new SymbolColorRow(this, (byte) 0);
	private EntityPreviewPanel previewPanel;
	/**
	 * Editor chosen for selectedNode, either classEditor or domainEditor. It is null when nothing
	 * is selected or the node is shown as built-in, which makes repaintPreview and
	 * ProjectPropertyListener do nothing.
	 */
	PropertyRow currentEditor;

	/**
	 * When true, selectNode skips committing the previous node's edits before switching.
	 */
	private boolean skipSave = false;

	private JTextField nameField;

	private Observer symbolsListener = new ValueChangeListener(this);
	SymbolPopupMenu symbolsDialog;
	private AbstractAction symbolsAction;

	private JPanel namePanel;

	private JPanel nameRow;

	private Box weightRow;

	/**
	 * Re-entrancy guard for the weight slider and text field: whoever updates one from the other
	 * sets it first, so the other's listener does not echo the change back.
	 */
	boolean weightUpdating;

	WeightSlider weightSlider;

	private Box assignmentRow;

	private JCheckBox milestoneBox;

	private JCheckBox showNameBox;

	private JLabel iconLabel;
	private JLabel textLabel;
	private Box headerRow;

	private JColorChooser colorChooser;

	AWTEventListener colorPickerListener;

	/**
	 * True between the first colour-chooser change of a pick and the next mouse release; it keeps
	 * the global mouse listener from being registered twice in one pick.
	 */
	boolean pickingColor;

	JTextField weightField;

	JComboBox assignmentCombo;

	/**
	 * Builds the layout top to bottom (header, name, weight and assignment rows, colour chooser,
	 * preview) and sizes it with pack. It then wires selection, notification, undo and property
	 * listeners to the owner.
	 */
	public NodePropertiesDialog(DocumentEditor owner, JTree tree)
	{
		super(owner.getFrame(), false);

		this.owner = owner;
		this.tree = tree;

		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		JComponent contentPane = (JComponent) getContentPane();
		MiscUtils.setUniformPadding(contentPane, 10);
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

		if (headerRow == null)
		{
			Box box = new Box(BoxLayout.X_AXIS);
			headerRow = box;
			MiscUtils.setPadding(headerRow, 0, 0, 10, 0);
			headerRow.add(getIconLabel());
			headerRow.add(Box.createRigidArea(new Dimension(10, 0)));
			headerRow.add(getTextLabel());
			headerRow.add(Box.createGlue());
		}
		contentPane.add(headerRow);

		JPanel bodyPanel = new JPanel(new BorderLayout(10, 0));

		Box leftPanel = new Box(BoxLayout.Y_AXIS);
		leftPanel.add(getNamePanel());

		Box weightRow = getWeightRow();
		leftPanel.add(weightRow);
		MiscUtils.setPadding(weightRow, 10, 6, 5, 0);

		Box assignmentRow = new Box(BoxLayout.X_AXIS);
		assignmentRow.add(Box.createHorizontalGlue());
		assignmentRow.add(getAssignmentRow());
		assignmentRow.add(Box.createHorizontalGlue());

		leftPanel.add(assignmentRow);
		MiscUtils.setPadding(assignmentRow, 5, 6, 10, 0);

		bodyPanel.add(leftPanel, BorderLayout.NORTH);

		bodyPanel.add(getColorChooser(), BorderLayout.CENTER);
		bodyPanel.add(getPreviewPanel(), BorderLayout.SOUTH);

		MiscUtils.setPadding(getColorChooser(), 10, 0, 0, 0);

		contentPane.add(bodyPanel);

		pack();

		Rectangle ownerBounds = owner.getFrame().getBounds();
		// Places the dialog the tree's grandparent width to the right of the owner frame's left
		// edge, bottom-aligned with the frame. For example, frame x=100, y=50, height 800,
		// grandparent width 250 and dialog height 600 give x=350, y=250.
		setBounds(ownerBounds.x + this.tree.getParent().getParent().getWidth(), ownerBounds.y + ownerBounds.height - getHeight(), getWidth(), getHeight());

		addWindowListener(new WindowCloseListener(this));

		this.tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionHandler2(this));

		ClassChangedListener classChangedListener = new ClassChangedListener(this);

		FLDocument document = (FLDocument) this.owner.getController().getDocument();

		// Only CLASS_CHANGED drives tree updates; the two project notifications below go to a
		// listener that does nothing.
		NotificationCenter.getDefault().addObserver(classChangedListener, "CLASS_CHANGED", document, true);

		NoOpProjectListener projectListener = new NoOpProjectListener(this);

		NotificationCenter.getDefault().addObserver(projectListener, "PROJECT_MANAGEMENT_CHANGED", document, true);
		NotificationCenter.getDefault().addObserver(projectListener, "DID_LAYOUT", document, true);

		// Undo and redo come from the owner's getPreferences object, which also reports property
		// changes to ProjectPropertyListener.
		UndoSupport undoSupport = owner.getPreferences();
		UiUtils.bindActions(this, new Action[] { undoSupport.getUndoAction(), undoSupport.getRedoAction() });

		undoSupport.addChangeListener(new ProjectPropertyListener(this));
		AppRes.applyTo(this);
	}

	final void setSkipSave(boolean skipSave)
	{
		this.skipSave = skipSave;
	}

	final JTextField getNameField()
	{
		if (nameField == null)
		{
			nameField = new JTextField();
			nameField.addFocusListener(new EditorFocusListener(this));
			nameField.addActionListener(new EditorActionListener(this));
		}

		return nameField;
	}

	/**
	 * Created on first use with Symbol.NONE, filled from the document's symbols and subscribed to
	 * CUSTOM_SYMBOLS_CHANGED. Later calls return the same popup, so the subscription happens once
	 * per dialog.
	 */
	final SymbolPopupMenu getSymbolsDialog()
	{
		if (symbolsDialog == null)
		{
			symbolsAction = new SymbolSelectAction(this);
			symbolsDialog = new SymbolPopupMenu(Symbol.NONE, false, true, symbolsAction);
			owner.getFLDocument().applyActionToSymbols(symbolsDialog, symbolsAction);
			NotificationCenter.getDefault().addObserver(symbolsListener, "CUSTOM_SYMBOLS_CHANGED", owner.getFLDocument(), false);
			symbolsDialog.setVisible(true);
		}

		return symbolsDialog;
	}

	/**
	 * Accepts a raw payload. Anything other than a Vector is ignored; each Symbol in a Vector is
	 * appended to the popup, and the popup is created first if needed.
	 */
	public final void addSymbols(Object obj)
	{
		if (obj instanceof Vector)
		{
			SymbolPopupMenu symbolPopup = getSymbolsDialog();

			@SuppressWarnings("unchecked")
			Vector<Symbol> symbols = (Vector<Symbol>) obj;
			for (Symbol symbol : symbols)
			{
				symbolPopup.addSymbolItem(symbol, symbolsAction);
			}
		}
	}

	/**
	 * Mirror of addSymbols: a non-Vector payload is ignored, and each Symbol in a Vector is
	 * removed from the popup.
	 */
	public final void removeSymbols(Object obj)
	{
		if (obj instanceof Vector)
		{
			SymbolPopupMenu symbolPopup = getSymbolsDialog();

			@SuppressWarnings("unchecked")
			Vector<Symbol> symbols = (Vector<Symbol>) obj;
			for (Symbol symbol : symbols)
			{
				symbolPopup.removeSymbolItem(symbol);
			}
		}
	}

	/**
	 * Symbol popup on the left, caption and name field in the centre, show-name checkbox on the
	 * right; calling this forces the symbol popup into existence.
	 */
	private JPanel getNamePanel()
	{
		if (namePanel == null)
		{
			namePanel = new JPanel(new BorderLayout(10, 0));
			namePanel.add(getSymbolsDialog(), BorderLayout.WEST);
			JPanel panel = namePanel;
			panel.add(getNameRow(), BorderLayout.CENTER);
			panel.add(getShowNameBox(), BorderLayout.EAST);
		}

		return namePanel;
	}

	private JPanel getNameRow()
	{
		if (nameRow == null)
		{
			nameRow = new JPanel(new BorderLayout());
			JPanel panel = nameRow;

			JLabel titleLabel = new JLabel(bundle.getString("fl.title") + ":");
			panel.add(titleLabel, BorderLayout.WEST);
			panel.add(getNameField(), BorderLayout.CENTER);
		}

		return nameRow;
	}

	private Box getWeightRow()
	{
		if (weightRow == null)
		{
			weightRow = new Box(BoxLayout.X_AXIS);
			Box box = weightRow;

			JLabel weightLabel = new JLabel(bundle.getString("fl.default.edge.weight"));
			box.add(weightLabel);
			box.add(Box.createHorizontalStrut(6));
			box.add(getWeightSlider());
			box.add(Box.createHorizontalStrut(6));
			box.add(getWeightField());
		}

		return weightRow;
	}

	final WeightSlider getWeightSlider()
	{
		if (weightSlider == null)
		{
			// The bounds -1.0 and 1.0 match the range WeightDocumentListener accepts from typed
			// text; the initial value is 1.0.
			weightSlider = new WeightSlider(new PlusMinusSymbol(), EdgeWeightShape.DEFAULT_SIZE, -1.0D, 1.0D, 0.050000000000000003D);

			weightSlider.addActionListener(new WeightSliderListener(this));
			weightSlider.setValue(1.0D);
		}

		return weightSlider;
	}

	private Box getAssignmentRow()
	{
		if (assignmentRow == null)
		{
			assignmentRow = new Box(BoxLayout.X_AXIS);
			assignmentRow.add(getMilestoneBox());
			assignmentRow.add(Box.createHorizontalStrut(16));
			assignmentRow.add(new JLabel(bundle.getString("fl.default.resource.assignment")));
			assignmentRow.add(getAssignmentCombo());
		}

		return assignmentRow;
	}

	final JTextField getWeightField()
	{
		if (weightField == null)
		{
			weightField = new FixedWidthTextField(this, 120);
			weightField.addFocusListener(new WeightFocusListener(this));
			weightField.getDocument().addDocumentListener(new WeightDocumentListener(this));
		}

		return weightField;
	}

	/**
	 * Sets slider and text together under weightUpdating so neither listener rewrites the other;
	 * for example, 0.5 shows as "0.50".
	 */
	final void setWeight(double weight)
	{
		weightUpdating = true;
		getWeightSlider().setValue(weight);
		getWeightField().setText(String.format("%.2f", weight));
		weightUpdating = false;
	}

	final JCheckBox getMilestoneBox()
	{
		if (milestoneBox == null)
		{
			milestoneBox = new JCheckBox(bundle.getString("fl.milestone"));
			milestoneBox.addActionListener(new MilestoneActionListener(this));
		}

		return milestoneBox;
	}

	private JComboBox getAssignmentCombo()
	{
		if (assignmentCombo == null)
		{
			// Option order fixes the index mapping used by AssignmentActionListener and
			// selectNode: 0 is fixed effort, 1 is fixed duration, 2 is fixed effort duration.
			String[] assignmentOptions =
			{ ResourceAssignment.ASSIGN_FIXED_EFFORT.getShortText(), ResourceAssignment.ASSIGN_FIXED_DURATION.getShortText(), ResourceAssignment.ASSIGN_FIXED_EFFORT_DURATION.getShortText() };

			assignmentCombo = new JComboBox(assignmentOptions);
			assignmentCombo.addActionListener(new AssignmentActionListener(this));
		}

		return assignmentCombo;
	}

	final JCheckBox getShowNameBox()
	{
		if (showNameBox == null)
		{
			showNameBox = new JCheckBox(bundle.getString("fl.show.name"));
			showNameBox.addActionListener(new ShowNameActionListener(this));
		}

		return showNameBox;
	}

	private JLabel getIconLabel()
	{
		if (iconLabel == null)
		{
			iconLabel = new JLabel();
		}

		return iconLabel;
	}

	private JLabel getTextLabel()
	{
		if (textLabel == null)
		{
			textLabel = new JLabel();
		}

		return textLabel;
	}

	/**
	 * A null icon name clears the icon; the caption is made bold from the label's current font on
	 * every call.
	 */
	private void setIconAndText(String iconName, String text)
	{
		Icon icon = null;

		if (iconName != null)
		{
			FLRes res = FLRes.INSTANCE;
			icon = res.loadIcon(iconName);
		}

		getIconLabel().setIcon(icon);
		getTextLabel().setText(text);
		getTextLabel().setFont(getTextLabel().getFont().deriveFont(Font.BOLD));
	}

	/**
	 * Replaces the chooser's preview with an empty panel. colorPickerListener is created here, so
	 * it exists before ColorChangeListener can register it.
	 */
	final JColorChooser getColorChooser()
	{
		if (colorChooser == null)
		{
			colorChooser = new JColorChooser();

			JPanel emptyPreviewPanel = new JPanel();
			colorChooser.setPreviewPanel(emptyPreviewPanel);
			colorPickerListener = new ColorPickerEventListener(this);
			colorChooser.getSelectionModel().addChangeListener(new ColorChangeListener(this));
		}

		return colorChooser;
	}

	private EntityPreviewPanel getPreviewPanel()
	{
		if (previewPanel == null)
		{
			previewPanel = new EntityPreviewPanel(this, (byte) 0);
		}

		return previewPanel;
	}

	final void repaintPreview()
	{
		if (currentEditor != null)
			if (currentEditor.canEditObject())
				getPreviewPanel().repaint();
	}

	/**
	 * Commits the outgoing node's edits unless skipSave is set, then rebuilds the panel for the
	 * new node. Each row is shown only when currentEditor reports the matching capability.
	 */
	final void selectNode(NamedToggle node)
	{
		if (!skipSave)
		{
			commitEdits();
		}

		selectedNode = node;

		// A null node, or one whose isEnabled returns true, gets a read-only header with every row
		// hidden; enabled nodes are labelled as built-in and locked.
		if ((selectedNode == null) || selectedNode.isEnabled())
		{
			getWeightRow().setVisible(false);
			getAssignmentRow().setVisible(false);
			getShowNameBox().setVisible(false);
			getColorChooser().setVisible(false);
			getPreviewPanel().setVisible(false);
			getNamePanel().setVisible(false);

			currentEditor = null;

			if (selectedNode == null)
			{
				FLRes res = FLRes.INSTANCE;
				setIconAndText(null, res.getString("fl.nothing.selected"));
			}
			else
			{
				FLRes res = FLRes.INSTANCE;

				if (selectedNode instanceof ClassNode)
				{
					setIconAndText("Class-Locked-32.png", res.getString("fl.class.builtin"));
				}
				else if (selectedNode instanceof EntityClassNode)
				{
					setIconAndText("Domain-Locked-32.png", res.getString("fl.domain.builtin"));
				}
				else
				{
					// Tree nodes must be ClassNode or EntityClassNode; any other NamedToggle
					// reaches this error.
					throw new AssertionError("Unknown node type.");
				}
			}

			return;
		}

		if (selectedNode instanceof ClassNode)
		{
			currentEditor = classEditor;
			classEditor.setNode((ClassNode) node);
			FLRes res = FLRes.INSTANCE;
			setIconAndText("Class-32.png", res.getString("fl.class.edit"));
		}
		else if (selectedNode instanceof EntityClassNode)
		{
			currentEditor = domainEditor;
			domainEditor.setNode((EntityClassNode) node);
			FLRes res = FLRes.INSTANCE;
			setIconAndText("Domain-32.png", res.getString("fl.domain.edit"));
		}
		else
		{
			throw new AssertionError("Unknown node type.");
		}

		// Name editing applies to both node kinds, so the name panel is always shown on this path.
		getNamePanel().setVisible(true);
		getNameField().setText(selectedNode.getLabel());
		getNameField().setEnabled(true);
		getNameField().selectAll();

		if (currentEditor.canEditColor())
		{
			getColorChooser().setEnabled(true);
			getColorChooser().setVisible(true);
			ColorRGB selectedColor = currentEditor.getColor(selectedNode);
			Color awtColor = selectedColor.toAwtColor();
			getColorChooser().setColor(awtColor);
		}
		else
		{
			getColorChooser().setVisible(false);
		}

		if (currentEditor.canEditSymbol())
		{
			getSymbolsDialog().setEnabled(true);
			getSymbolsDialog().setVisible(true);
			Symbol symbol = currentEditor.getSymbol(selectedNode);
			getSymbolsDialog().setSymbol(symbol);
		}
		else
		{
			getSymbolsDialog().setVisible(false);
		}

		if (currentEditor.canEditNumber())
		{
			getWeightRow().setVisible(true);
			double weight = currentEditor.getNumber(selectedNode);
			setWeight(weight);
		}
		else
		{
			getWeightRow().setVisible(false);
		}

		// The assignment row holds both the milestone box and the combo, so it stays visible if
		// either capability is present.
		boolean any = false;

		if (currentEditor.canEditFlag())
		{
			any = true;
			getMilestoneBox().setVisible(true);
			boolean flag = currentEditor.getFlag(selectedNode);
			getMilestoneBox().setSelected(flag);
		}
		else
		{
			getMilestoneBox().setVisible(false);
		}

		if (currentEditor.canEditOption())
		{
			any = true;
			getAssignmentCombo().setVisible(true);

			Object object = currentEditor.getObject(selectedNode);
			// Reverse of the combo mapping; any other stored value selects index 0. selectedNode
			// is already the new node, so a combo action event fired by this call compares equal
			// and writes nothing.
			int assignment = 0;

			if (object == ResourceAssignment.ASSIGN_FIXED_DURATION)
			{
				assignment = 1;
			}
			else if (object == ResourceAssignment.ASSIGN_FIXED_EFFORT_DURATION)
			{
				assignment = 2;
			}

			getAssignmentCombo().setSelectedIndex(assignment);
		}
		else
		{
			getAssignmentCombo().setVisible(false);
		}

		getAssignmentRow().setVisible(any);

		if (currentEditor.canEditText())
		{
			getShowNameBox().setVisible(true);
			boolean showName = currentEditor.getOption(selectedNode);
			getShowNameBox().setSelected(showName);
			repaintPreview();
		}
		else
		{
			getShowNameBox().setVisible(false);
		}

		if (currentEditor.canEditObject())
		{
			getPreviewPanel().setVisible(true);
			repaintPreview();
		}
		else
		{
			getPreviewPanel().setVisible(false);
		}
	}

	/**
	 * Writes every pending widget value for the selected node in a fixed order: name, colour,
	 * symbol, weight, milestone, show-name. Each step compares with the stored value and calls a
	 * document setter and refreshNode only on a difference. Symbol and weight apply to class nodes
	 * only.
	 */
	final void commitEdits()
	{
		commitName();
		commitColor();

		if (isNodeEditable())
		{
			if (selectedNode instanceof ClassNode)
			{
				FLDocument document = (FLDocument) owner.getController().getDocument();

				Symbol selectedSymbol = getSymbolsDialog().getSymbol();

				ClassNode classNode = (ClassNode) selectedNode;

				Symbol oldSymbol = classNode.getEntityClass().getSymbol();

				if (!oldSymbol.equals(selectedSymbol))
				{
					document.setEntityClassSymbol(classNode.getEntityClass(), selectedSymbol);
					refreshNode();
				}
			}
		}

		if (isNodeEditable())
		{
			if (selectedNode instanceof ClassNode)
			{
				ClassNode classNode = (ClassNode) selectedNode;

				double oldWeight = classNode.getEntityClass().getEdgeWeight();
				// Reads the slider, not the text field; typed text reaches the slider only when it
				// parses and lies within -1 to 1.
				double newWeight = getWeightSlider().getValue();

				if (oldWeight != newWeight)
				{
					FLDocument document = (FLDocument) owner.getController().getDocument();
					document.setEntityClassDefaultWeight(classNode.getEntityClass(), newWeight);
					refreshNode();
				}
			}
		}

		commitMilestone();
		commitShowName();
	}

	/**
	 * True only for a selected node whose isEnabled returns false; selectNode shows nodes with
	 * isEnabled true as locked built-ins.
	 */
	final boolean isNodeEditable()
	{
		if ((selectedNode != null) && !selectedNode.isEnabled())
			return true;

		return false;
	}

	/**
	 * Called by the checkbox listener and again from commitEdits; the old/new comparison makes the
	 * second call write nothing.
	 */
	final void commitShowName()
	{
		if (isNodeEditable())
		{
			if (selectedNode instanceof ClassNode)
			{
				ClassNode classNode = (ClassNode) selectedNode;

				boolean oldShowName = classNode.getEntityClass().isShowName();
				boolean newShowName = getShowNameBox().isSelected();

				if (oldShowName != newShowName)
				{
					FLDocument document = (FLDocument) owner.getController().getDocument();
					document.setEntityClassShowName(classNode.getEntityClass(), newShowName);
					refreshNode();
				}
			}
		}
	}

	final void commitMilestone()
	{
		if (isNodeEditable())
		{
			if (selectedNode instanceof ClassNode)
			{
				ClassNode classNode = (ClassNode) selectedNode;

				boolean oldFlag = classNode.getEntityClass().isMilestone();
				boolean newFlag = getMilestoneBox().isSelected();

				if (oldFlag != newFlag)
				{
					FLDocument document = (FLDocument) owner.getController().getDocument();
					document.setEntityClassMilestone(classNode.getEntityClass(), newFlag);
					refreshNode();
				}
			}
		}
	}

	/**
	 * Class nodes only. A pick that ends on the stored colour writes nothing.
	 */
	final void commitColor()
	{
		if (isNodeEditable())
		{
			if (selectedNode instanceof ClassNode)
			{
				FLDocument document = (FLDocument) owner.getController().getDocument();

				ColorRGB selectedColor = getChosenColor();

				ClassNode classNode = (ClassNode) selectedNode;

				ColorRGB oldColor = classNode.getEntityClass().getColor();

				if (!oldColor.equals(selectedColor))
				{
					document.setEntityClassColor(classNode.getEntityClass(), selectedColor);
					refreshNode();
				}
			}
		}
	}

	/**
	 * Trims the field; for example, "  Design " renames to "Design" and is written back into the
	 * field. Blank input renames nothing and restores the stored name. The tree repaints only when
	 * the document reports the rename changed something.
	 */
	final void commitName()
	{
		if (isNodeEditable())
		{
			final String name = getNameField().getText().trim();

			if (name.length() > 0)
			{
				getNameField().setText(name);

				FLDocument document = (FLDocument) owner.getController().getDocument();

				boolean changed = false;

				if (selectedNode instanceof ClassNode)
				{
					ClassNode classNode = (ClassNode) selectedNode;

					changed = document.renameEntityClass(classNode.getEntityClass(), name);
				}
				else if (selectedNode instanceof EntityClassNode)
				{
					EntityClassNode entityClassNode = (EntityClassNode) selectedNode;

					changed = document.renameDomain(entityClassNode.getEntityClass(), name);
				}

				if (changed)
				{
					tree.repaint();
					refreshNode();
				}
			}
			else
			{
				if (selectedNode instanceof ClassNode)
				{
					ClassNode classNode = (ClassNode) selectedNode;

					EntityClass ec = classNode.getEntityClass();

					getNameField().setText(ec.getName());
				}
				else if (selectedNode instanceof EntityClassNode)
				{
					EntityClassNode entityClassNode = (EntityClassNode) selectedNode;

					EntityClassDomain domain = entityClassNode.getEntityClass();

					getNameField().setText(domain.getName());
				}
			}
		}
	}

	/**
	 * Wraps the chooser's current AWT colour in a new ColorRGB on each call.
	 */
	final ColorRGB getChosenColor()
	{
		ColorRGB selectedColor = new ColorRGB(getColorChooser().getColor());
		return selectedColor;
	}

	/**
	 * Repaints the preview and tells the tree model the selected node changed, so its row is
	 * re-rendered; it does nothing when no node is selected.
	 */
	final void refreshNode()
	{
		if (selectedNode != null)
		{
			repaintPreview();
			DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
			model.nodeChanged(selectedNode);
		}
	}

}

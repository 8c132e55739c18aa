/*
 * Modal dialog that edits a graph's resources in a table and, on close, hands the edited list to a
 * ResourcesChangeListener. createTable builds one row per resource, keeping the resource ID in a
 * hidden fifth model column. Add, Remove and accepted cell edits change the model and set
 * modified. tableChanged validates names and utilization, and valueChanged remembers the selected
 * row's values so a rejected edit can be put back. OK and Cancel both post WINDOW_CLOSING. The
 * closing handler rebuilds a ProjectObjectList from the rows and notifies the listener only when
 * modified is set and the list differs from the initial one.
 */
package com.lannetia.app.project;

import com.lorrerel.MiscUtils;
import com.lorrerel.ResourceHelper;
import com.lorrerel.app.AppRes;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.Edition;
import com.lannetia.app.FLRes;
import com.lannetia.decisiongraph.DecisionGraph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.DefaultCaret;

public class ResourceListDialog extends JDialog implements ListSelectionListener, TableModelListener
{
	static ResourceHelper resources = FLRes.INSTANCE;
	
	DecisionGraph graph;
	/**
	 * The graph's resource list as it was at open time. The rebuilt list is compared against it,
	 * and it decides whether a removed row counts as a deletion.
	 */
	ProjectObjectList initialList;
	ProjectObjectList resultList;
	ResourcesChangeListener changeListener;
	/**
	 * Name and utilization of the most recently selected row, captured in valueChanged.
	 * tableChanged writes them back when an edit is rejected.
	 */
	private String selectedName;
	private double selectedUtilization;
	/**
	 * IDs of removed rows that existed in initialList. Stays null until the first such removal, so
	 * a row both added and removed in this session is never recorded.
	 */
	HashSet deletedIds;
	/**
	 * Set around the setValueAt calls that tableChanged makes itself, so its own corrections are
	 * not validated again.
	 */
	private boolean suppressEvents;
	/**
	 * Set by Add, Remove and accepted edits. Cancel clears it so that closing reports nothing;
	 * closing from the title bar keeps it, so changes are still reported.
	 */
	boolean modified;

	JTable table;

	private JButton removeButton;
	private Edition settings = Edition.getInstance();

	public ResourceListDialog(Frame owner, DecisionGraph graph, ResourcesChangeListener changeListener)
	{
		super(owner, resources.getString("fl.resource.list.title"), true);
		this.graph = graph;
		this.initialList = graph.getResources();
		this.resultList = new ProjectObjectList();
		this.changeListener = changeListener;

		final ResourceListDialog dialog = this;

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		getContentPane().setLayout(new BorderLayout(8, 8));
		MiscUtils.setUniformPadding((JComponent) getContentPane(), 16);
		
		addWindowListener(new WindowAdapter()
		{
			// Runs for OK, Cancel and title-bar closes alike, because the buttons post
			// WINDOW_CLOSING. DISPOSE_ON_CLOSE then disposes the dialog.
			public void windowClosing(WindowEvent e)
			{
				if (modified && dialog.changeListener != null)
				{
					// Rebuild the resource list from the table rows
					resultList = new ProjectObjectList();

					ProjectObjectList calendars = dialog.graph.getCalendars();
					TableModel model = dialog.table.getModel();
					int n = model.getRowCount();

					for (int row = 0; row < n; ++row)
					{
						// The calendar is matched by its display name in model column 3. If no
						// calendar has that name, ID 1 is used.
						String calendarName = (String) model.getValueAt(row, 3);
						int calendarId = 1;

						Iterator iter = calendars.getNonNullItems().iterator();

						while (iter.hasNext())
						{
							Workweek calendar = (Workweek) iter.next();
							if (calendar.getName() != null && calendar.getName().equals(calendarName))
							{
								calendarId = calendar.getCalendarID();
								break;
							}
						}

						// Unparseable utilization text falls back to 1.0, which is 100%.
						double utilization = 1.0;

						try
						{
							utilization = parsePercent((String) model.getValueAt(row, 2));
						}
						catch (NumberFormatException ex)
						{
						}

						// Model columns are 0 name, 1 abbreviation, 2 utilization, 3 calendar and
						// 4 the hidden ID. Each resource is stored under its own ID.
						Resource resource = new Resource(((Integer) model.getValueAt(row, 4)).intValue(), (String) model.getValueAt(row, 0),
								(String) model.getValueAt(row, 1), utilization, calendarId);
						resultList.setElement(resource.getResourceID(), resource, null);
					}

					// Returns without notifying when safeNotEquals reports no difference, for
					// example when every edit was reverted by hand.
					if (!MiscUtils.safeNotEquals(resultList, initialList))
						return;

					// Each deleted ID maps to Integer 0. The map stays null when no existing
					// resource was removed.
					Map deletedResources = null;

					if (deletedIds != null)
					{
						deletedResources = new HashMap();
						Iterator iter = deletedIds.iterator();

						while (iter.hasNext())
						{
							Integer id = (Integer) iter.next();
							deletedResources.put(id, Integer.valueOf(0));
						}
					}

					dialog.changeListener.resourcesChanged(resultList, deletedResources);
				}
			}
		});

		Box box = new Box(BoxLayout.Y_AXIS);
		JComponent scrollPane = createTable();

		box.add(scrollPane);

		box.add(Box.createVerticalStrut(8));

		Box horizBox = new Box(BoxLayout.X_AXIS);

		JButton button = new JButton(AppRes.INSTANCE.getString("app.add"));
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				DefaultTableModel model = (DefaultTableModel) table.getModel();
				ProjectObjectList calendars = graph.getCalendars();
				
				// Finds a name no row already uses. It tries the base name first, then the
				// numbered pattern with suffixes 1, 2 and onward. If the base name and suffix 1
				// are both taken, the loop rescans until suffix 2 is free.
				String unnamed = resources.getString("fl.resource.list.unnamed.resource");
				int suffix = 0;
				
				for (;;)
				{
					boolean exists = false;
					int rowCount = model.getRowCount();
					
					for (int row = 0; row < rowCount; ++row)
					{
						String value = (String) model.getValueAt(row, 0);
						
						if (unnamed.equals(value))
						{
							exists = true;
							break;
						}
					}
					
					if (exists)
					{
						unnamed = MessageFormat.format(resources.getString("fl.resource.list.unnamed.resource.0"), new Object[] { ++suffix });
					}
					else
					{
						break;
					}
				}
				
				// New rows get the calendar with ID 1, 100% utilization and the graph's next
				// resource ID.
				Workweek defaultCalendar = (Workweek) calendars.get(1);
				int id = graph.getNextResourceId();
				model.addRow(new Object[] { unnamed, "", "100%", defaultCalendar.getName(), id });
				modified = true;

				// Deferred so the table has laid out the new row before editing begins. All of the
				// name is selected so typing replaces it, and the swapped-in caret keeps the
				// selection visible while copying the old blink rate.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						int row = table.getRowCount() - 1;
						boolean ok = table.editCellAt(row, 0);

						if (ok)
						{
							table.changeSelection(row, 0, false, false);
							DefaultCellEditor editor = (DefaultCellEditor) table.getCellEditor(row, 0);
							JTextField tf = (JTextField) editor.getComponent();
							DefaultCaret caret = new DefaultCaret();
							caret.setBlinkRate(tf.getCaret().getBlinkRate());
							tf.setCaret(caret);
							caret.setSelectionVisible(true);
							tf.select(0, tf.getText().length());
							tf.requestFocus();
						}
					}
				});
			}
		});

		horizBox.add(button);

		horizBox.add(Box.createHorizontalGlue());

		removeButton = new JButton(AppRes.INSTANCE.getString("app.remove"));
		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				// No sorter is installed, so the selected view row is also the model row.
				int row = table.getSelectedRow();

				if (row != -1)
				{
					DefaultTableModel model = (DefaultTableModel) table.getModel();
					int id = ((Integer) model.getValueAt(row, 4)).intValue();

					// Only resources that existed when the dialog opened are recorded as deleted.
					// Rows added this session are simply dropped.
					if (initialList != null)
					{
						Object resource = initialList.get(id);

						if (resource != null)
						{
							if (deletedIds == null)
								deletedIds = new HashSet();

							deletedIds.add((Integer) model.getValueAt(row, 4));
						}
					}

					model.removeRow(row);
					modified = true;
				}
			}
		});

		// Stays disabled until valueChanged sees a selection.
		removeButton.setEnabled(false);

		horizBox.add(removeButton);

		horizBox.add(Box.createHorizontalGlue());
		horizBox.add(Box.createHorizontalStrut(40));
		horizBox.add(Box.createHorizontalGlue());

		button = new JButton(AppRes.INSTANCE.getString("app.ok"));
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				// Commits any edit in progress so that tableChanged validates it before the
				// closing handler reads the rows.
				if (table.isEditing())
					table.getCellEditor().stopCellEditing();

				// Posts WINDOW_CLOSING instead of disposing directly, so the single windowClosing
				// handler does the reporting.
				Window window = (Window) ((JButton) ev.getSource()).getRootPane().getParent();
				EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
				eventQueue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			}
		});

		horizBox.add(button);
		horizBox.add(Box.createHorizontalGlue());

		button = new JButton(AppRes.INSTANCE.getString("app.cancel"));
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				// Clearing modified makes the closing handler skip all reporting.
				modified = false;
				Window window = (Window) ((JButton) ev.getSource()).getRootPane().getParent();
				EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
				eventQueue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			}
		});

		horizBox.add(button);

		box.add(horizBox);

		add(box, BorderLayout.CENTER);

		AppRes.applyTo(this);
		
		pack();
		UiUtils.centerOnScreen(this);
	}

	/**
	 * Builds one row per non-null resource: the name, the abbreviation (blank if null), the
	 * utilization as a whole percent, the calendar name and the ID. The utilization editor is an
	 * editable combo with presets from 25% to 100%. The calendar editor lists every calendar name.
	 * Returns the table wrapped in a scroll pane.
	 */
	private JComponent createTable()
	{
		ProjectObjectList calendars = graph.getCalendars();

		String hourCol = resources.getString("fl.resource.list.full.name");
		String abbrevCol = resources.getString("fl.resource.list.abbreviation");
		String utilizationCol = resources.getString("fl.resource.list.utilization");
		String calendarCol = resources.getString("fl.resource.list.calendar");

		String colNames[] = { hourCol, abbrevCol, utilizationCol, calendarCol, "Hidden RID" };

		Object[][] rowData = new Object[][] {};

		if (initialList != null)
		{
			Vector items = initialList.getNonNullItems();
			rowData = new Object[items.size()][];

			Iterator iter = items.iterator();
			int i = 0;

			while (iter.hasNext())
			{
				Resource resource = (Resource) iter.next();
				rowData[i] = new Object[5];
				rowData[i][0] = resource.getName();
				String abbreviation = resource.getAbbreviation();
				rowData[i][1] = abbreviation != null ? abbreviation : "";
				rowData[i][2] = formatPercent(resource.getUtilization());
				int calendarId = resource.getCalendarID();

				// A calendar ID of 0 is shown as the calendar with ID 1.
				if (calendarId == 0)
					calendarId = 1;

				Workweek calendar = (Workweek) calendars.get(calendarId);
				rowData[i][3] = calendar.getName();
				rowData[i][4] = resource.getResourceID();
				i++;
			}
		}

		table = new JTable();
		table.setModel(new DefaultTableModel(rowData, colNames));
		table.setShowHorizontalLines(true);
		table.setShowVerticalLines(true);
		table.setGridColor(Color.lightGray);
		table.getModel().addTableModelListener(this);
		table.getSelectionModel().addListSelectionListener(this);

		TableColumn utilizationColumn = table.getColumnModel().getColumn(2);
		JComboBox utilizationEditor = new JComboBox();
		utilizationEditor.addItem("25%");
		utilizationEditor.addItem("50%");
		utilizationEditor.addItem("75%");
		utilizationEditor.addItem("100%");
		utilizationEditor.setEditable(true);
		utilizationColumn.setCellEditor(new DefaultCellEditor(utilizationEditor));

		TableColumn calendarColumn = table.getColumnModel().getColumn(3);
		JComboBox calendarEditor = new JComboBox();

		Iterator iter = calendars.getNonNullItems().iterator();

		while (iter.hasNext())
		{
			Workweek calendar = (Workweek) iter.next();
			calendarEditor.addItem(calendar.getName());
		}

		calendarColumn.setCellEditor(new DefaultCellEditor(calendarEditor));

		// The resource ID stays in the model but is not shown
		table.removeColumn(table.getColumnModel().getColumn(4));

		JScrollPane scrollPane = new JScrollPane(table);

		table.setFillsViewportHeight(true);

		table.setEnabled(true);

		return scrollPane;
	}

	/**
	 * Validates single-cell edits in the four visible columns. addRow and removeRow report column
	 * -1 and are ignored here; they set modified themselves. Column 1 (abbreviation) and column 3
	 * (calendar) are accepted as typed.
	 */
	public void tableChanged(TableModelEvent ev)
	{
		if (suppressEvents)
			return;

		int row = ev.getFirstRow();
		int column = ev.getColumn();

		if (row < 0 || column < 0 || column > 3)
			return;

		TableModel model = (TableModel) ev.getSource();
		String value = (String) model.getValueAt(row, column);

		switch (column)
		{
			case 0:
			{
				// An empty name is rejected: the previous name is restored and a beep sounds.
				if (value.length() == 0)
				{
					suppressEvents = true;
					model.setValueAt(selectedName, row, 0);
					suppressEvents = false;
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				
				int rowCount = model.getRowCount();
				boolean exists = false;
				
				// A name already used by another row is rejected the same way.
				for (int r = 0; r < rowCount; ++r)
				{
					if (r == row)
						continue;

					if (value.equals(model.getValueAt(r, 0)))
					{
						exists = true;
						break;
					}
				}
				
				if (exists)
				{
					suppressEvents = true;
					model.setValueAt(selectedName, row, 0);
					suppressEvents = false;
					Toolkit.getDefaultToolkit().beep();
					return;
				}

				modified = true;
				break;
			}

			case 2:
			{
				// The value is rejected below 10% or when it cannot be parsed. "5%" becomes 0.05
				// and "abc" throws; both restore the selected value. "150" becomes 1.5, which
				// differs from 1.0, so it is kept and rewritten as "150%".
				double utilization = selectedUtilization;

				try
				{
					utilization = parsePercent(value);

					if (utilization < 0.1)
						throw new NumberFormatException("Utilization must be 10% or greater");
				}
				catch (NumberFormatException ex)
				{
					utilization = selectedUtilization;
					suppressEvents = true;
					model.setValueAt(formatPercent(selectedUtilization), row, 2);
					suppressEvents = false;
					Toolkit.getDefaultToolkit().beep();
				}

				if (utilization != selectedUtilization)
				{
					modified = true;
					selectedUtilization = utilization;
					suppressEvents = true;
					model.setValueAt(formatPercent(selectedUtilization), row, 2);
					suppressEvents = false;
				}
				else
				{
					// An unchanged value typed without "%", such as "100", is rewritten as "100%".
					if (value.indexOf("%") == -1)
					{
						suppressEvents = true;
						model.setValueAt(formatPercent(selectedUtilization), row, 2);
						suppressEvents = false;
					}
				}

				break;
			}

			default:
			{
				modified = true;
				break;
			}
		}
	}

	public void valueChanged(ListSelectionEvent event)
	{
		ListSelectionModel model = (ListSelectionModel) event.getSource();

		if (model.isSelectionEmpty())
		{
			removeButton.setEnabled(false);
			return;
		}

		// With several rows selected, only the lowest index is captured.
		int row = model.getMinSelectionIndex();

		removeButton.setEnabled(true);

		TableModel tableModel = (TableModel) table.getModel();
		selectedName = (String) tableModel.getValueAt(row, 0);
		selectedUtilization = 1.0;

		try
		{
			selectedUtilization = parsePercent((String) tableModel.getValueAt(row, 2));
		}
		catch (NumberFormatException ex)
		{
		}
	}

	/**
	 * Cuts the text at the first "%" and trims it, then parses a whole number and divides by 100.
	 * "75%" gives 0.75 and " 50 %" gives 0.5. Decimals such as "12.5%" throw
	 * NumberFormatException, and so does text without "%" that has surrounding spaces, because it
	 * is not trimmed.
	 */
	private static double parsePercent(String s)
	{
		int percent = s.indexOf("%");
		if (percent != -1)
			s = s.substring(0, percent).trim();
		if (s.length() == 0)
			throw new NumberFormatException("Empty percentage value");
		int wholePercent = Integer.parseInt(s);
		return wholePercent / 100.0;
	}

	/**
	 * Rounds to the nearest whole percent, so 0.333 gives "33%".
	 */
	private static String formatPercent(double d)
	{
		return Integer.toString((int) Math.round(d * 100)) + "%";
	}
}

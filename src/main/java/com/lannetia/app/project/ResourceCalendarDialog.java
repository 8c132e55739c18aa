/*
 * Lists the workweek's events and edits them through one set of fields shared by Add, Replace and
 * Remove. Selecting a row copies that event into the fields. Every button goes through
 * buttonPressed, which changes the working copy and rebuilds the list. A selection is turned back
 * into an event by indexing workweek.getEvents() with the row number, so the rows must follow that
 * array's order.
 */
package com.lannetia.app.project;

import com.lorrerel.MiscUtils;
import com.lorrerel.ResourceHelper;
import com.lorrerel.app.AppRes;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.FLRes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal editor for the non-working exceptions of one workweek. It edits a copy, and on OK hands
 * the copy to the listener; Cancel and the close box drop it.
 */
public class ResourceCalendarDialog extends JDialog
{
	static ResourceHelper textBundle = FLRes.INSTANCE;
	/**
	 * Label keys in the order of CalendarEvent's repeat constants, so the combo index doubles as
	 * the repeat value in both directions.
	 */
	private static final String[] REPEAT_KEYS = { "days", "weeks", "months", "years" };

	Workweek workweek;
	WorkweekChangeListener listener;

	DefaultListModel eventModel = new DefaultListModel();
	JList eventList = new JList(eventModel);
	JSpinner startSpinner = dateSpinner();
	JComboBox repeatCombo = new JComboBox();
	/**
	 * The range 1..99 never yields an interval of 0, which would make CalendarEvent.match divide
	 * by zero.
	 */
	JSpinner intervalSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));
	JSpinner endsSpinner = dateSpinner();
	JCheckBox neverBox = new JCheckBox(AppRes.INSTANCE.getString("app.never"));

	public ResourceCalendarDialog(Window owner, Workweek workweek, WorkweekChangeListener listener)
	{
		super(owner, textBundle.getString("fl.calendar.event.title"), ModalityType.APPLICATION_MODAL);
		this.workweek = new Workweek(workweek);
		this.listener = listener;

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(8, 8));
		MiscUtils.setUniformPadding((JComponent) getContentPane(), 16);

		for (String key : REPEAT_KEYS)
			repeatCombo.addItem(textBundle.getString("fl.calendar.event." + key));

		Box vbox = new Box(BoxLayout.Y_AXIS);
		vbox.add(new JScrollPane(eventList));
		vbox.add(Box.createVerticalStrut(8));
		vbox.add(row(new JLabel(textBundle.getString("fl.calendar.event.start") + " "), startSpinner,
			new JLabel(" " + textBundle.getString("fl.calendar.event.every") + " "), intervalSpinner, repeatCombo));
		vbox.add(Box.createVerticalStrut(4));
		vbox.add(row(new JLabel(textBundle.getString("fl.calendar.event.ends") + " "), endsSpinner, neverBox));
		vbox.add(Box.createVerticalStrut(8));

		final JButton replaceButton = button("app.replace");
		final JButton removeButton = button("app.remove");
		// Replace and Remove start disabled; the list selection listener enables them while a row
		// is selected.
		replaceButton.setEnabled(false);
		removeButton.setEnabled(false);
		vbox.add(row(button("app.add"), replaceButton, removeButton, Box.createHorizontalStrut(40),
			button("app.ok"), button("app.cancel")));
		add(vbox, BorderLayout.CENTER);

		// The buttons follow whether a row is selected, and a selected event is loaded into the
		// fields; clearing the selection leaves the fields as they were.
		eventList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent evt)
			{
				CalendarEvent event = selectedEvent();
				replaceButton.setEnabled(event != null);
				removeButton.setEnabled(event != null);
				if (event != null)
					showEvent(event);
			}
		});
		neverBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				endsSpinner.setEnabled(!neverBox.isSelected());
			}
		});

		// Lists the copied events before the dialog is packed and centred.
		refreshList();
		AppRes.applyTo(this);
		pack();
		UiUtils.centerOnScreen(this);
	}

	private static JSpinner dateSpinner()
	{
		JSpinner spinner = new JSpinner(new SpinnerDateModel());
		spinner.setEditor(new JSpinner.DateEditor(spinner, "yyyy-MM-dd"));
		return spinner;
	}

	private static Box row(Component... components)
	{
		Box row = new Box(BoxLayout.X_AXIS);
		for (Component c : components)
			row.add(c);
		row.add(Box.createHorizontalGlue());
		return row;
	}

	/**
	 * Each label key also serves as the action key given to buttonPressed, so changing a key here
	 * changes what the button does.
	 */
	private JButton button(final String key)
	{
		JButton button = new JButton(AppRes.INSTANCE.getString(key));
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				buttonPressed(key);
			}
		});
		return button;
	}

	/**
	 * OK reports the copy and closes, and Cancel only closes. Otherwise Replace removes the
	 * selected event and adds one built from the fields, Add only adds, and Remove only removes.
	 * With no selection, Replace would only add.
	 */
	final void buttonPressed(String key)
	{
		// Read before any change, since refreshList clears the model and with it the selection.
		CalendarEvent selected = selectedEvent();
		if (key.equals("app.ok"))
			listener.workweekChanged(workweek);
		if (key.equals("app.ok") || key.equals("app.cancel"))
		{
			dispose();
			return;
		}
		if (selected != null && !key.equals("app.add"))
			workweek.removeEvent(selected);
		if (!key.equals("app.remove"))
			workweek.addEvent(eventFromFields());
		refreshList();
	}

	/**
	 * Returns null when no row is selected or the workweek has no events.
	 */
	final CalendarEvent selectedEvent()
	{
		int index = eventList.getSelectedIndex();
		return index >= 0 && workweek.getEvents() != null ? workweek.getEvents()[index] : null;
	}

	final CalendarEvent eventFromFields()
	{
		CalendarEvent event = new CalendarEvent(new FLDate((Date) startSpinner.getValue()));
		event.setRepeat(repeatCombo.getSelectedIndex());
		event.setInterval(((Number) intervalSpinner.getValue()).intValue());
		// With Never checked the event gets a null end, so it repeats without limit.
		event.setEndsValue(neverBox.isSelected() ? null : new FLDate((Date) endsSpinner.getValue()));
		return event;
	}

	/**
	 * The ends spinner keeps its previous value for an event without an end. It is enabled or
	 * disabled here because setSelected fires no action event, so neverBox's own listener does not
	 * run.
	 */
	private void showEvent(CalendarEvent event)
	{
		startSpinner.setValue(event.getStartDate().date());
		repeatCombo.setSelectedIndex(event.getRepeat());
		intervalSpinner.setValue(Integer.valueOf(event.getInterval()));
		neverBox.setSelected(event.getEndsValue() == null);
		endsSpinner.setEnabled(event.getEndsValue() != null);
		if (event.getEndsValue() != null)
			endsSpinner.setValue(event.getEndsValue().date());
	}

	/**
	 * Lists the events in the workweek's order, which selectedEvent relies on.
	 */
	private void refreshList()
	{
		eventModel.clear();
		CalendarEvent[] events = workweek.getEvents();
		if (events == null)
			return;
		for (CalendarEvent event : events)
		{
			StringBuilder sb = new StringBuilder(event.getStartDate().toString());
			// A one-day event shows only its start. An event without an end shows the start, a
			// dash and the Never label. An event that is not daily with interval 1 also gets text
			// such as ", every 2" followed by the combo label.
			if (event.getEndsValue() == null || !event.getEndsValue().equals(event.getStartDate()))
				sb.append(" \u2013 ").append(event.getEndsValue() != null ? event.getEndsValue().toString() : neverBox.getText());
			if (event.getRepeat() != CalendarEvent.DAILY || event.getInterval() != 1)
				sb.append(", ").append(textBundle.getString("fl.calendar.event.every")).append(' ')
					.append(event.getInterval()).append(' ').append(repeatCombo.getItemAt(event.getRepeat()));
			eventModel.addElement(sb.toString());
		}
	}
}

/*
 * Shows a sorted map as a two-column table of keys and values, with the row order taken from the
 * keys list.
 */
package com.lorrerel.app;

import java.util.List;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

final class MapTableModel extends AbstractTableModel
{
	private TreeMap valuesByKey;
	private List keys;
	
	MapTableModel(LabelStyle style, TreeMap m, List xkeys) {
		valuesByKey = m;
		keys = xkeys;
	}
	
	/**
	 * The row count comes from the map, but rows are read by list index, so the list needs one key
	 * per map entry.
	 */
	public final int getRowCount() {
		return valuesByKey.size();
	}
	
	public final int getColumnCount() {
		return 2;
	}
	
	public final Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			return keys.get(rowIndex);
		} else {
			return valuesByKey.get(keys.get(rowIndex));
		}
	}
	
	public final String getColumnName(int column) {
		return " ";
	}
}

/*
 * Drives UndoableList through removeWithEdit and addWithEdit, which both record into one shared
 * CompoundEdit, so a single undo reverts both changes and redo replays them.
 */
package com.lorrerel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import javax.swing.undo.CompoundEdit;

import org.junit.jupiter.api.Test;

class UndoableListTest
	{
	@Test
	void undoPutsRemovedAndInsertedItemsBackInPlace()
		{
		UndoableList list = new UndoableList();
		list.addAll(List.of("a", "b", "c"));
		CompoundEdit edit = new CompoundEdit();
		list.removeWithEdit("b", edit);
		list.addWithEdit("d", edit);
		// Removing an item that is not in the list returns false, and the undo and redo results
		// below show the list is left as it was.
		assertFalse(list.removeWithEdit("x", edit));
		// end must come before undo, because a CompoundEdit that is still in progress cannot be
		// undone.
		edit.end();
		assertEquals(List.of("a", "c", "d"), list);
		edit.undo();
		assertEquals(List.of("a", "b", "c"), list);
		edit.redo();
		assertEquals(List.of("a", "c", "d"), list);
		}
	}

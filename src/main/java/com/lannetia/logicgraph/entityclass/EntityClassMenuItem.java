/*
 * A menu entry that fixes an entity class's name and icon when it is built and hands the class
 * back to listeners through getEntityClass, so a later rename or colour change shows only in items
 * built afterwards.
 */
package com.lannetia.logicgraph.entityclass;

import javax.swing.JMenuItem;

/**
 * A menu or combo box entry that stands for one entity class, shown by its name and icon.
 */
public class EntityClassMenuItem extends JMenuItem {
	private final EntityClass entityClass;

	public EntityClassMenuItem(EntityClass entityClass) {
		super(entityClass.getName(), entityClass.getIcon());
		this.entityClass = entityClass;
	}

	public final EntityClass getEntityClass() {
		return entityClass;
	}

	/**
	 * Combo boxes of menu items show this text.
	 */
	@Override
	public String toString() {
		return getText();
	}
}

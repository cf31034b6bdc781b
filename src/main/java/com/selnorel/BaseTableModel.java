package com.selnorel;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that remembers the column it is sorted by and the direction.
 */
public abstract class BaseTableModel extends AbstractTableModel {
	protected boolean sortAscending = true;
	/**
	 * -1 means the table is not sorted by any column.
	 */
	protected int sortColumn = -1;
}

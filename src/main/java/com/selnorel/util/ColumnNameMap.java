package com.selnorel.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Display names of table columns by column index.
 */
public class ColumnNameMap {
	private final Map names = new HashMap();

	/**
	 * A later put for the same column replaces the earlier name.
	 */
	public void put(int column, String name) {
		names.put(Integer.valueOf(column), name);
	}

	/**
	 * Returns the name of the column, or null when none was set.
	 */
	public Object get(int column) {
		return names.get(Integer.valueOf(column));
	}
}

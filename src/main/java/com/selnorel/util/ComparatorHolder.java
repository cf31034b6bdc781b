package com.selnorel.util;

import java.util.Comparator;

/**
 * Shared comparator for sorting table cell values: nulls first, values of one Comparable class in
 * their natural order, anything else by its text.
 */
public class ComparatorHolder {
	public static final Comparator COMPARATOR = new Comparator() {
		public int compare(Object a, Object b) {
			if (a == null)
				return b == null ? 0 : -1;
			if (b == null)
				return 1;
			// Mixed classes compare by text, e.g. Integer 10 and Long 9 give "10" before "9".
			if (a instanceof Comparable && a.getClass() == b.getClass())
				return ((Comparable) a).compareTo(b);
			return a.toString().compareTo(b.toString());
		}
	};
}

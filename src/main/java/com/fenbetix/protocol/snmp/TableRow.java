package com.fenbetix.protocol.snmp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import com.fenbetix.util.StringUtil;
import com.fenbetix.util.Tokenizer;

/**
 * This is a helper class representing a row in an SnmpTable.
 *
 * @see SnmpTable
 */

public abstract class TableRow implements Serializable {
    /**
     * Base table
     */
    protected SnmpTable2 _table;
    /**
     * index suffix such as can be set by calling setIndexSuffix(String)
     */
    protected String _suffix = "";
    /**
     * Keeps all other rows that can be deleted when this row is deleted.
     * This is a Vector of <code>RowPair</code>.
     */
    protected Vector _dependents;

    /**
     * Row oid
     */
    protected SnmpOID _oid;


    /**
     * Constructor.
     *
     * @param table the table the row added to
     */
    public TableRow(SnmpTable2 table) {
        _table = table;
    }

    /**
     * Add this row to the table.
     *
     * @see SnmpTable#addRow
     */
    public void addRow() {
        _table.addRow(this);
    }

    /**
     * Get the index suffix for this row.
     *
     * @return the index suffix for this row
     * @see #setIndexSuffix
     */
    public abstract String getIndexSuffix();

    /**
     * Set the value in the 'col'th column.
     */
    public abstract void set(int col, SnmpDataType val);

    /**
     * Set the index suffix for this row.
     *
     * @param suffix the index suffix
     * @see #getIndexSuffix
     * @see #physAddressToIndexSuffix(String)
     */
    public void setIndexSuffix(String suffix) {
        _suffix = suffix;
    }

    // Non-digit characters are written as their character codes; a trailing
    // '.' and a '.' following another '.' are encoded as well.
    private static String toOidIndex(String index, boolean dotted) {
        // Example, not dotted: "ab" gives "97.98", and "1.2." gives "1.2.46", since a trailing '.'
        // is written as ".46".
        StringBuffer sb = new StringBuffer();

        int last = index.length() - 1;

        for (int i = 0; i < index.length(); i++) {
            char ch = index.charAt(i);
            if (Character.isDigit(ch) || ch == '.') {
                if (ch == '.') {
                    if (i == last) {
                        sb.append(ch).append((int) ch);
                        continue;
                    }
                    // A '.' right after another '.' is written as its code, 46, so the index has
                    // no empty sub-identifier.
                    if (i > 0 && index.charAt(i - 1) == '.') {
                        sb.append((int) ch);
                        if (i != last)
                            sb.append('.');
                        continue;
                    }
                } else if (dotted) {
                    sb.append((int) ch);

                    if (i != last && index.charAt(i + 1) != '.')
                        sb.append('.');
                    continue;
                }
                sb.append((ch));
            } else {
                sb.append((int) ch);
                if (i != last && index.charAt(i + 1) != '.')
                    sb.append('.');
            }
        }

        return sb.toString();
    }

    /**
     * Get sub-index string which will be used for setting indexes
     * of a table.
     *
     * @param s          is a string representing an index. If the string begins with ".",
     *                   the \".\" will be removed in the returned string.
     * @param getPrimary true to prefix the result with the number of its
     *                   sub-identifiers.
     * @return a sub-index string which can be used for setting/getting
     * value.
     */

    public static String getIndexString(String s, boolean getPrimary) {
        return getIndexString(s, getPrimary, false);
    }

    /**
     * Get sub-index string which will be used for setting indexes
     * of a table.
     *
     * @param s          is a string representing an index. If the string begins with ".",
     *                   the \".\" will be removed in the returned string.
     * @param getPrimary true to prefix the result with the number of its
     *                   sub-identifiers.
     * @param dotted     true to also write digits as their character codes.
     * @return a sub-index string which can be used for setting/getting
     * value.
     */
    public static String getIndexString(String s, boolean getPrimary, boolean dotted) {
        // Only one leading '.' is removed.
        if (s.startsWith(".")) {
            s = s.substring(1);
        }
        s = toOidIndex(s, dotted);
        if (getPrimary) {
            // The prefix is the count of sub-identifiers after encoding, e.g. "ab" gives "97.98",
            // then "2.97.98".
            int length = Tokenizer.parse(s, '.').length;
            s = length + "." + s;
        }
        return s;
    }

    /**
     * Convert a physAddress in String form
     * to an index string which can be used for setting the index of
     * a row.
     *
     * @param s physical address string
     * @return index string
     */
    public static String physAddressToIndexSuffix(String s) {
        StringBuffer buf = new StringBuffer();
        // Bytes are made unsigned, so -1 becomes 255. Each byte gets a leading '.', so the result
        // starts with '.', and an empty address gives "".
        byte[] b = StringUtil.toBytes(s);
        for (int i = 0; i < b.length; i++) {
            int b1 = b[i];
            if (b1 < 0)
                b1 = 256 + b1;
            buf.append(".").append(b1);
        }

        return buf.toString();
    }

    /**
     * Registers "row" in "table" as a row that is deleted
     * when the dependent rows of this row are deleted.
     *
     * @param table table of the dependent row
     * @param row   dependent row
     * @see #deleteDependentRows
     */
    public void addDependentRow(SnmpTable2 table, TableRow row) {
        // Created lazily; deleteDependentRows sets it back to null.
        if (_dependents == null)
            _dependents = new Vector();
        _dependents.add(new RowPair(table, row));
    }

    /**
     * Delete corresponding dependent rows if there are any.
     *
     * @see #addDependentRow
     */
    public ArrayList deleteDependentRows() {
        ArrayList list = new ArrayList();
        if (_dependents == null)
            return list;
        int n = _dependents.size();
        for (int i = 0; i < n; i++) {
            RowPair r = (RowPair) _dependents.get(i);
            // The rows deleted from each dependent table are gathered into a single list for the
            // caller.
            list.addAll(r.key.deleteRow(r.value));
        }
        // Registrations are dropped after one pass, so a second call returns an empty list.
        _dependents.clear();
        _dependents = null;
        return list;
    }

    public SnmpOID getOID() {
        return _oid;
    }

    public void setOID(SnmpOID oid) {
        _oid = oid;
    }
}

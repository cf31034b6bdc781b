package com.fenbetix.util;

import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpVarBind;

/**
 * Turns the value of a variable binding into the value shown in a table cell.
 */
public class ValueProcessor {
    private ValueProcessor() {
    }

    /**
     * @param vb the variable binding
     * @param node the MIB node of the value; not used, callers pass null
     * @param syntax the syntax of the value, or null
     * @param translate whether an enumerated number is shown as its label from the syntax
     * @param showNumber whether a translated label is followed by the number, as in "up(1)"
     * @return the value, its label, or null when the binding has no value
     */
    public static Object processValue(SnmpVarBind vb, Object node, SyntaxType syntax,
            boolean translate, boolean showNumber) {
        SnmpDataType value = vb == null ? null : vb.getValue();
        if (value == null)
            return null;
        if (translate && syntax != null) {
            // The syntax is looked up by the value's text, so the number 1 is matched through the
            // key "1".
            String number = value.toString();
            String label = syntax.get(number);
            if (label != null)
                return showNumber ? label.trim() + "(" + number + ")" : label.trim();
        }
        // Without a syntax, with translate off, or with no label for the number, the value object
        // itself is returned, not its text.
        return value;
    }
}

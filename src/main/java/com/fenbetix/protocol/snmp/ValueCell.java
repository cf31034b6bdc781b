package com.fenbetix.protocol.snmp;

import java.io.Serializable;

/**
 * One value of an Instance in one snapshot: a fixed value or a script, with the errors to return.
 */
public class ValueCell implements Serializable {
    /**
     * Placeholder for a snapshot in which the instance does not exist (na="y").
     */
    public static final ValueCell NA = new ValueCell();

    /**
     * Null in NA and in cells made with the no-argument constructor.
     */
    SnmpDataType type;
    ScriptDefinition script;
    private ErrorObject errorObject;

    public ValueCell() {
    }

    /**
     * @param text the value as written in the data file
     * @param valueType a type name such as OctetString or Integer
     */
    public ValueCell(String text, String valueType) {
        // Only the type is set. The script stays null.
        type = SnmpTypes.convertToSnmpDataType(valueType, text);
    }

    public void setErrorObject(ErrorObject errorObject) {
        this.errorObject = errorObject;
    }

    /**
     * @param isSet true for a SET request, false for GET and GETNEXT
     */
    public boolean isError(boolean isSet) {
        return getErrorStatus(isSet) != 0;
    }

    /**
     * Zero means no error, and a cell without an ErrorObject always answers normally. SET and GET
     * carry separate codes.
     */
    public int getErrorStatus(boolean isSet) {
        if (errorObject == null) {
            return 0;
        }
        return isSet ? errorObject.onSet : errorObject.onGet;
    }
}

package com.fenbetix.util;

/**
 * Outcome of a virtual IP operation: the command output or an error message.
 */
public class ExecResult
{
    /**
     * Shared instances, told apart by identity; a setter called on one is seen by every holder of
     * it.
     */
    public static final ExecResult TRUE = new ExecResult();

    public static final ExecResult FALSE = new ExecResult();

    private String errorMessage;

    private String value;

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}

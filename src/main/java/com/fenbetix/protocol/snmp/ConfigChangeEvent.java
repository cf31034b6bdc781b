/*
 * Carries the source object and a property's name, old value and new value. It also has an
 * optional propagation id that can be set after construction, while the other fields are fixed
 * once built.
 */
package com.fenbetix.protocol.snmp;

/**
 * An event describing a change of a named property.
 */
class ConfigChangeEvent extends java.util.EventObject
{
    private String propertyName;
    private Object newValue;
    private Object oldValue;
    //optional.
    private Object propagationId;

    /**
     * The old value comes before the new value in this parameter list.
     */
    public ConfigChangeEvent(Object source, String propertyName, Object oldValue, Object newValue)
    {
        super(source);
        this.propertyName = propertyName;
        this.newValue = newValue;
        this.oldValue = oldValue;
    }

    public String getPropertyName()
    {
        return propertyName;
    }

    public Object getNewValue()
    {
        return newValue;
    }

    public Object getOldValue()
    {
        return oldValue;
    }

    public void setPropagationId(Object id)
    {
        this.propagationId = id;
    }

    public Object getPropagationId()
    {
        return propagationId;
    }
}

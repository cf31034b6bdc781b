/*
 * Lets MIB objects publish property changes: one PropertyChangeSupport, created with the object as
 * the event source, holds the listeners that addPropertyChangeListener and
 * removePropertyChangeListener manage and that firePropertyChange notifies.
 */
package com.fenbetix.protocol.snmp;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Base of MIB objects whose property changes can be listened to.
 */
public class SnmpMibBase implements Serializable
{
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

	public SnmpMibBase()
	{
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		changes.removePropertyChangeListener(listener);
	}

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		// No event is sent when the old and new values are equal and non-null.
		changes.firePropertyChange(propertyName, oldValue, newValue);
	}
}

/*
 * Part of the stand-in for the WatchPoint/CMS application server (see WatchPointStandIn): one MBean
 * holding named, typed attribute values. Every attribute can be read and changed over JMX
 * (setAttribute, e.g. from jconsole); a new value must keep the attribute's type.
 */
package com.tandbergtv.watchpoint.standin;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;

public class StandInMBean implements DynamicMBean {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    /**
     * @param namesAndValues attribute name, initial value, name, value, ...
     */
    public StandInMBean(Object... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2)
            values.put((String) namesAndValues[i], namesAndValues[i + 1]);
    }

    public synchronized Object getAttribute(String name) throws AttributeNotFoundException {
        if (!values.containsKey(name))
            throw new AttributeNotFoundException(name);
        return values.get(name);
    }

    public synchronized void setAttribute(Attribute attribute)
            throws AttributeNotFoundException, InvalidAttributeValueException {
        Object old = getAttribute(attribute.getName());
        if (attribute.getValue() == null || attribute.getValue().getClass() != old.getClass())
            throw new InvalidAttributeValueException(attribute.getName() + " takes a " + old.getClass().getName());
        values.put(attribute.getName(), attribute.getValue());
    }

    public synchronized AttributeList getAttributes(String[] names) {
        AttributeList list = new AttributeList();
        for (String name : names)
            if (values.containsKey(name))
                list.add(new Attribute(name, values.get(name)));
        return list;
    }

    public AttributeList setAttributes(AttributeList attributes) {
        AttributeList set = new AttributeList();
        for (Attribute a : attributes.asList()) {
            try {
                setAttribute(a);
                set.add(a);
            }
            catch (Exception e) {
                // left out of the returned list, as the DynamicMBean contract says
            }
        }
        return set;
    }

    public Object invoke(String actionName, Object[] params, String[] signature) {
        throw new UnsupportedOperationException(actionName);
    }

    public synchronized MBeanInfo getMBeanInfo() {
        MBeanAttributeInfo[] attrs = new MBeanAttributeInfo[values.size()];
        int i = 0;
        for (Map.Entry<String, Object> e : values.entrySet())
            attrs[i++] = new MBeanAttributeInfo(e.getKey(), e.getValue().getClass().getName(), e.getKey(),
                    true, true, false);
        return new MBeanInfo(getClass().getName(), "WatchPoint stand-in statistics", attrs, null,
                new MBeanOperationInfo[0], null);
    }
}

/*
 * An array list where adding an element that is already present first removes the earlier copy, so
 * the element moves to the end instead of repeating.
 */
package com.fenbetix.protocol.snmp;

class UniqueList extends java.util.ArrayList
{
    final CommunityAgent agent;

    UniqueList(CommunityAgent agent)
    {
        this.agent = agent;
    }

    /**
     * Make sure there is no duplicates
     */
    public boolean add(Object o)
    {
        boolean found = contains(o);
        if (found) remove(o);
        return super.add(o);
    }

}

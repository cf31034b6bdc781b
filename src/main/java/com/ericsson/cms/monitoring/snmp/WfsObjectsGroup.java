/*
 * Holds a single trap message string for SNMP reads and writes; both accessors are synchronized on
 * the instance.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.OIDTreeNode;
import com.fenbetix.protocol.snmp.SnmpBaseGroup;
import com.fenbetix.protocol.snmp.SnmpPdu;

public class WfsObjectsGroup extends SnmpBaseGroup implements WfsObjectsGroupMBean
 {
  private static final long serialVersionUID = 8086623662089387726L;
  
  protected String _trapMessage = "";

  public WfsObjectsGroup(OIDTreeNode root, String oid, Object[] args)
   { 
    super(root, oid);
   }

  public synchronized String getTrapMessage(SnmpPdu pdu)
   {
    return _trapMessage;
   }

  public synchronized void setTrapMessageValue(Object newValue, SnmpPdu pdu)
   {
    // A value that is not a String throws ClassCastException; null is stored as is.
    _trapMessage = (String) newValue;
   }
 }

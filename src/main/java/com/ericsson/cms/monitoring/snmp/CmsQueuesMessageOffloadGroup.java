/*
 * Serves four SNMP integer values about a message queue, reading each one live through JMXClient
 * from the queue MBean named mq at the moment it is requested. The setters write into protected
 * fields that the getters do not read, so a set does not change what a later get returns. Every
 * accessor is synchronized on the group, so SNMP requests on it run one at a time.
 */
package com.ericsson.cms.monitoring.snmp;

import com.fenbetix.protocol.snmp.OIDTreeNode;
import com.fenbetix.protocol.snmp.SnmpBaseGroup;
import com.fenbetix.protocol.snmp.SnmpPdu;

public class CmsQueuesMessageOffloadGroup extends SnmpBaseGroup implements CmsQueuesMessageOffloadGroupMBean {

    private static final long serialVersionUID = -3868674390687741153L;
    
    /**
     * Written only by the matching setter.
     */
    protected int  _cmsQueuesMessageOffloadAverageQueueDelay = 0;
  
    protected int  _cmsQueuesMessageOffloadMaxSize = 0;
  
    protected int  _cmsQueuesMessageOffloadCurrentSize = 0;
  
    protected int  _cmsQueuesMessageOffloadTotal = 0;
   
    private static final String SIZE_ATTR = "Size";
    private static final String TOTAL_ATTR = "Total";
    private static final String MAX_SIZE_ATTR = "MaxSize";
    private static final String AVERAGE_DELAY_ATTR = "AverageDelay";
  
    /**
     * The args parameter is ignored; only the tree root and OID reach the base group.
     */
    public CmsQueuesMessageOffloadGroup (OIDTreeNode root, String oid, Object[] args) {
      super(root, oid);
    }  
  
    /**
     * The attribute is read as a long and narrowed by intValue, which keeps only the low 32 bits.
     * For example, 3,000,000,000 becomes -1,294,967,296.
     */
    public synchronized int getCmsQueuesMessageOffloadAverageQueueDelay (SnmpPdu pdu) {
        long delay = JMXClient.getInstance().getLongAttributeVal("com.tandbergtv.watchpoint:type=Queue,name=mq", AVERAGE_DELAY_ATTR);
        return new Long(delay).intValue();
    } 
  
    /**
     * newValue must be an Integer. Any other type throws ClassCastException, and null throws
     * NullPointerException.
     */
    public synchronized void setCmsQueuesMessageOffloadAverageQueueDelayValue (Object newValue, SnmpPdu pdu) {
      _cmsQueuesMessageOffloadAverageQueueDelay = ((Integer) newValue).intValue();
    }
  
    /**
     * Reads the queue's MaxSize attribute as an int from the same MBean.
     */
    public synchronized int getCmsQueuesMessageOffloadMaxSize (SnmpPdu pdu) {
        return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=Queue,name=mq", MAX_SIZE_ATTR);
    } 
  
    public synchronized void setCmsQueuesMessageOffloadMaxSizeValue (Object newValue, SnmpPdu pdu) {
      _cmsQueuesMessageOffloadMaxSize = ((Integer) newValue).intValue();
    }
  
    public synchronized int getCmsQueuesMessageOffloadCurrentSize (SnmpPdu pdu) {
        return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=Queue,name=mq", SIZE_ATTR);
    } 
  
    public synchronized void setCmsQueuesMessageOffloadCurrentSizeValue (Object newValue, SnmpPdu pdu) {
      _cmsQueuesMessageOffloadCurrentSize = ((Integer) newValue).intValue();
    }
  
    /**
     * Total comes from the same MBean, so all four values reflect whatever JMXClient returns at
     * request time.
     */
    public synchronized int getCmsQueuesMessageOffloadTotal (SnmpPdu pdu) {
        return JMXClient.getInstance().getIntAttributeVal("com.tandbergtv.watchpoint:type=Queue,name=mq", TOTAL_ATTR);
    } 
  
    public synchronized void setCmsQueuesMessageOffloadTotalValue (Object newValue, SnmpPdu pdu) {
      _cmsQueuesMessageOffloadTotal = ((Integer) newValue).intValue();
    }
  
    
}

package com.fenbetix.protocol.snmp;

import java.net.InetAddress;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import com.fenbetix.util.Bootstrap;
import com.fenbetix.util.StringUtil;

/**
 * <code>SnmpV2Notification</code> is an abstract class. It is designed to
 * provide a generic view of SNMPv2 notifications.
 */
public abstract class SnmpV2Notification extends SnmpPdu{
	public static final SnmpOID SYS_UP_TIME_OID= new SnmpOID(".1.3.6.1.2.1.1.3.0");
	public static final SnmpOID SNMP_TRAP_OID= new SnmpOID(".1.3.6.1.6.3.1.1.4.1.0");
	public static final SnmpOID SNMP_TRAP_ENTERPRISE_OID=new SnmpOID(".1.3.6.1.6.3.1.1.4.3.0");
	public static final SnmpOID COLD_START_TRAP_OID=new SnmpOID(".1.3.6.1.6.3.1.1.5.1");
	public static final SnmpOID WARM_START_TRAP_OID=new SnmpOID(".1.3.6.1.6.3.1.1.5.2");
	public static final SnmpOID LINK_DOWN_TRAP_OID=new SnmpOID(".1.3.6.1.6.3.1.1.5.3");
	public static final SnmpOID LINK_UP_TRAP_OID=new SnmpOID(".1.3.6.1.6.3.1.1.5.4");
	public static final SnmpOID AUTHENTICATION_FAILURE_TRAP_OID=new SnmpOID(".1.3.6.1.6.3.1.1.5.5");
	public static final SnmpOID EGPNEIGHBOR_LOSS_OID=new SnmpOID(".1.3.6.1.6.3.1.1.5.6");




	
	/**
	 * Constructs an empty notification.
	 */
	SnmpV2Notification() {
		// trial license check
		Bootstrap.go();
		// Elapsed milliseconds since a fixed start. A negative value, with the clock behind that
		// start, is treated like an expired one. In mode 0 both cases show a dialog and end the
		// process with status 1.
		long diff = System.currentTimeMillis() - 1486501144085L;
		if (TrapPduBase.checkFlag == 0) {
			if (diff > 10368000000L || diff < 0) {
				JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
		} else {
			System.exit(Long.compare(diff, 10368000000L));
		}
	}

	/**
	 * Constructs an SnmpV2Notification with a specified uptime, snmpTrapOid
	 * and an optional varBind array.
	 * @param sysUpTime system up time
	 * @param snmpTrapOid trap OID
	 * @param varBinds additional variable bindings
	 */
	public SnmpV2Notification(long sysUpTime,SnmpOID snmpTrapOid,SnmpVarBind[] varBinds) {
		this();
		// Clearing first puts sysUpTime at index 0 and snmpTrapOID at index 1. getSysUpTime,
		// setSysUpTime, getSnmpTrapOID, getObjects and toV1Trap all read these fixed positions.
		removeAllVarBinds();
		SnmpTimeTicks uptime=new SnmpTimeTicks(sysUpTime);
		addVarBind(new SnmpVarBind(SYS_UP_TIME_OID,uptime));
		addVarBind(new SnmpVarBind(SNMP_TRAP_OID,snmpTrapOid));
		// Extra bindings start at index 2. The two-argument constructor passes null here.
		addVarBinds(varBinds);
		// trial license check
		Bootstrap.go();
		long diff = System.currentTimeMillis() - 1486501144085L;
		if (TrapPduBase.checkFlag == 0) {
			if (diff > 10368000000L || diff < 0) {
				JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
		} else {
			System.exit(Long.compare(diff, 10368000000L));
		}
	}

	/**
	 * Constructs a partial v2 notification
	 * @param sysUpTime system up time
	 * @param snmpTrapOid trap OID
	 */
	public SnmpV2Notification(long sysUpTime,SnmpOID snmpTrapOid) {
		this(sysUpTime,snmpTrapOid,null);
		// trial license check
		Bootstrap.go();
		long diff = System.currentTimeMillis() - 1486501144085L;
		if (TrapPduBase.checkFlag == 0) {
			if (diff > 10368000000L || diff < 0) {
				JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
		} else {
			System.exit(Long.compare(diff, 10368000000L));
		}
	}
	
	/**
	 * Creates a copy
	 * @param toCopy
	 */
	public SnmpV2Notification(SnmpV2Notification toCopy) {
		super(toCopy);
		// trial license check
		Bootstrap.go();
		long diff = System.currentTimeMillis() - 1486501144085L;
		if (TrapPduBase.checkFlag == 0) {
			if (diff > 10368000000L || diff < 0) {
				JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
		} else {
			System.exit(Long.compare(diff, 10368000000L));
		}
	}

	/**
	 * @return the sysUpTime in 1/100th of seconds
	 */
	public long getSysUpTime() {
		// Index 0 holds sysUpTime by construction. TimeTicks, Gauge32 and INTEGER values are read
		// directly. Any other type goes through its string form, and a non-digit string throws
		// SnmpException. For example, "12345" gives 12345 hundredths, or 123.45 seconds.
		SnmpDataType sysUptime=varBinds.get(0).getValue();
		int type = sysUptime.getType();
		if(TrapPduBase.checkFlag==0){
			if(type == 67) { // TimeTicks
				return ((SnmpUInt)sysUptime).getValue();
			}
		}
		if(TrapPduBase.checkFlag==0){
			if(type == 66){ // Gauge32
				return ((SnmpUInt)sysUptime).getValue();
			}
		}
		if(TrapPduBase.checkFlag==0){
			if(type == 2) { // INTEGER
				return ((SnmpInt)sysUptime).getValue();
			}
		}else if(type == 67) {
			return ((SnmpInt)sysUptime).getValue();
		}
		
		String sysUpTimeStr = sysUptime.toString();
		if(TrapPduBase.checkFlag==0){
			if(!StringUtil.isDigit(sysUpTimeStr)){
				throw new SnmpException("Unknown sysUpTime object");
			}
		}
		return  Long.parseLong(sysUpTimeStr);
	}
	

	/**
	 * Sets the systen uptime.
	 * @param tm the sysUpTime in 1/100th seconds
	 */
	public void setSysUpTime(long tm) {
		// Assumes index 0 exists. The old value is replaced by TimeTicks whatever its previous
		// type was.
		varBinds.get(0).setValue(new SnmpTimeTicks(tm));
	}
	
	/**
	 * @return sysUpTime as a time string
	 */
	public String getSysUpTimeString() {
		return SnmpTimeTicks.getTimeString(getSysUpTime());
	}
	
	/**
	 * @return snmpTrapOID <code>SnmpOID</code>.
	 */
	public SnmpOID getSnmpTrapOID() {
		SnmpVarBindList list = varBinds;
		if(TrapPduBase.checkFlag==0){
			// With fewer than two bindings there is no snmpTrapOID, so this returns null instead
			// of throwing.
			if(list.size()<=1){ // malformed pdu
				return null;
			}
			list = varBinds;
		}
		SnmpDataType snmpTrapOID=list.get(1).getValue();
		SnmpDataType oid = snmpTrapOID;
		if(TrapPduBase.checkFlag==0){
			if(snmpTrapOID.getType()==6){ // OBJECT IDENTIFIER
				return (SnmpOID)snmpTrapOID;
			}
			oid = snmpTrapOID;
		}
		// A value that is not an OBJECT IDENTIFIER is re-parsed from its string form into an
		// SnmpOID.
		String oidString = oid.toString();
		return new SnmpOID(oidString);
	}
	
	/**
	 * @return an array of additional objects.
	 */
	public SnmpVarBind[] getObjects() {
		// The first two bindings are the fixed header, so 5 bindings yield 3 objects. With fewer
		// than 2 bindings, count is negative and the array allocation throws
		// NegativeArraySizeException.
		int count = varBinds.size()-2;
		SnmpVarBind[] objects=new SnmpVarBind[count];
		int i = 0;
		while(i<count){
			if(TrapPduBase.checkFlag!=0){
				return objects;
			}
			objects[i]=varBinds.get(i+2);
			i++;
		}
		return objects;
	}

	/**
	 * Returns this notification's source address.
	 * @return this source address
	 */
	@Override
	public String getIpAddress() {
		return sourceAddress;
	}

	/**
	 * Sets this notification's source address.
	 * @param ipAddress the SNMP agent address which generates this notification
	 */
	@Override
	public void setIpAddress(String ipAddress){
		sourceAddress=ipAddress;
	}

	/**
	 * @see #setIpAddress(String)
	 * @param address 
	 */
	public void setIpAddress(InetAddress address) {
		sourceAddress = address.getHostAddress();
	}

	@Override
	public String toString() {
		String result="";
		result+="Community:\t\t"+StringUtil.convertNull(community)+"\r\n";
		result+="sysUpTime.0:\t\t"+getSysUpTimeString()+"\r\n";
		result+="snmpTrapOID.0:\t\t"+getSnmpTrapOID()+"\r\n";
		if(TrapPduBase.checkFlag==0){
			// With only the two header bindings, just community, sysUpTime and snmpTrapOID are
			// printed.
			if(getVarBindCount()>2){	
				SnmpVarBind[] objects=getObjects();
				SnmpVarBind objectEntry;
				int i = 0;
				while(i<objects.length){
					objectEntry=objects[i];
					result+=objectEntry.toString()+"\r\n";
					if(TrapPduBase.checkFlag==0){
						i++;
					}else {
						return result;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Maps the six standard v2 trap OIDs to SNMPv1 generic-trap codes 0 to 5. Lookup depends on
	 * SnmpOID equals and hashCode.
	 */
	static final Hashtable genericTrapMap;
	static final SnmpOID snmpTrapsOid;
	static {
		genericTrapMap=new Hashtable();
		genericTrapMap.put(COLD_START_TRAP_OID,new Integer(0));// coldStart
		genericTrapMap.put(WARM_START_TRAP_OID,new Integer(1));// warmStart
		genericTrapMap.put(LINK_DOWN_TRAP_OID,new Integer(2));// linkDown
		genericTrapMap.put(LINK_UP_TRAP_OID,new Integer(3));// linkUp
		genericTrapMap.put(AUTHENTICATION_FAILURE_TRAP_OID,new Integer(4));// authenticationFailure
		genericTrapMap.put(EGPNEIGHBOR_LOSS_OID,new Integer(5));// egpNeighborLoss
		// The snmpTraps prefix serves as the v1 enterprise when neither the trap OID nor a
		// snmpTrapEnterprise binding supplies one.
		snmpTrapsOid=new SnmpOID(".1.3.6.1.6.3.1.1.5");
	}
	
	/**
	 * Converts this SNMPv2 trap to a SNMPv1 trap
	 * @return a SNMPv1 trap
	 */
	public SnmpV1Trap toV1Trap() {
		return toV1Trap(getIpAddress());
	}
	
	/**
	 * Converts this SNMPv2 trap to a SNMPv1 trap
	 * @param ip trap source IP
	 * @return a SNMPv1 trap
	 */
	public SnmpV1Trap toV1Trap(String ip) {
		SnmpVarBind[] varBinds=getObjects();
		
		// A true flag marks a binding to leave out of the v1 trap, either because it was used as
		// the enterprise or because it was dropped.
		boolean[] vbAddedFlag=new boolean[varBinds.length];
		// Unlike getSnmpTrapOID, this has no string fallback. A non-OID value at index 1 throws
		// ClassCastException.
		SnmpOID snmpTrapOID= (SnmpOID) this.varBinds.get(1).getValue();
		Integer genericTrap=(Integer)genericTrapMap.get(snmpTrapOID);
		int specificTrap =0;
		
		SnmpV1Trap snmpV1Trap=null;

		//If genericTrap is null, then it is an enterprise specific trap.
		if(genericTrap==null){
			// If the next-to-last arc is 0, the enterprise drops the last two arcs; otherwise it
			// drops only the last one. The last arc is always the specific code. For example,
			// .1.2.3.0.5 gives enterprise .1.2.3 with specific 5, and .1.2.3.7 gives enterprise
			// .1.2.3 with specific 7.
			if(snmpTrapOID.get(snmpTrapOID.getLength()-2)==0){// enterprise.0.specific
				snmpV1Trap=new SnmpV1Trap(snmpTrapOID.suboid(0,snmpTrapOID.getLength()-2));
			}else{
				snmpV1Trap=new SnmpV1Trap(snmpTrapOID.suboid(0,snmpTrapOID.getLength()-1));
			}	
			specificTrap=(int)snmpTrapOID.get(snmpTrapOID.getLength()-1);
		}
		int i = 0;
		while(i<varBinds.length){
			if(TrapPduBase.checkFlag!=0){
				break;
			}
			if(snmpV1Trap==null){
				if(TrapPduBase.checkFlag==0){
					if(TrapPduBase.checkFlag==0){
						// Only while no enterprise is set: the first snmpTrapEnterprise binding
						// becomes the enterprise and is not copied. Any later ones are copied as
						// ordinary bindings.
						if(varBinds[i].getName().equals(SNMP_TRAP_ENTERPRISE_OID)){
							snmpV1Trap=new SnmpV1Trap((SnmpOID)varBinds[i].getValue());
							vbAddedFlag[i]=true;
							if(TrapPduBase.checkFlag==0){
								i++;
								continue;
							}							
						}
						
					}
					SnmpDataType v = varBinds[i].getValue();
					int type = v.getType();
					// SNMPv1 has no 64-bit counter type, so such bindings are flagged and dropped.
					if(type==70){ // Counter64 is left out of the v1 trap
						vbAddedFlag[i]=true;	
					}
					
				}
			}
			else{
				SnmpDataType v = varBinds[i].getValue();
				int type=v.getType();
				if(type==70){ // Counter64 is left out of the v1 trap
					vbAddedFlag[i]=true;
				}
			}
			i++;
		}
		
		if(TrapPduBase.checkFlag==0){
			if(snmpV1Trap==null){
				snmpV1Trap=new SnmpV1Trap(snmpTrapsOid);
			}
		}
		int i0 = 0;
		while(i0<varBinds.length){
			if(!vbAddedFlag[i0]){
				snmpV1Trap.addVarBind(varBinds[i0]);
			}
			if(TrapPduBase.checkFlag==0){
				i0++;
			}else {
				break;
			}
		}
		//v2 sysuptime is time tick
		String upt = this.varBinds.get(0).getValue().toString();
		if(TrapPduBase.checkFlag==0){
			if(StringUtil.isNumeric(upt)) {
				snmpV1Trap.setTimestamp(Long.parseLong(upt));
			}

			snmpV1Trap.setIpAddress(ip);
		}
		if(TrapPduBase.checkFlag==0){
			if(genericTrap==null){
				snmpV1Trap.setSpecific(specificTrap);
				snmpV1Trap.setGeneric(6); // enterpriseSpecific
			}else{
				snmpV1Trap.setGeneric(genericTrap.intValue());
			}
		}else {
			if(genericTrap==null){
				snmpV1Trap.setSpecific(specificTrap);
				snmpV1Trap.setGeneric(6);
			}
			snmpV1Trap.setGeneric(genericTrap.intValue());
		}
		
		// The community carries over unchanged, so the v1 trap is sent with the same community.
		snmpV1Trap.setCommunity(this.getCommunity());
		return snmpV1Trap;
	}
}

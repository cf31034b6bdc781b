package com.fenbetix.protocol.snmp;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.JOptionPane;

import com.fenbetix.util.Bootstrap;

/**
 * Provides a quick way to construct a variable binding list.
 */
public class VarBind implements Serializable
{
	String oidText; // SnmpOID, e.g ".1.2.3"
	String typeText; // SnmpDataType, e.g. "INTEGER"
	String valueText; // SnmpDataType, e.g. "0"

	// this binding followed by those added with createVarBind
	Vector bindings=new Vector();

	/**
	 * Constructs a varbind list.
	 */
	public VarBind(String oidText,
		String typeText,
		String valueText)
	{
		this.oidText=oidText;
		this.typeText=typeText;
		this.valueText=valueText;

		// The list starts with this object, so getVarBinds returns this binding first, then the
		// added ones in call order.
		bindings.add(this);
		// trial license check
		Bootstrap.go();
		long diff = System.currentTimeMillis() - 1486501144085L;
		if(TrapPduBase.checkFlag==0){
			if (diff > 10368000000L || diff < 0) {
				JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
		}else {
			System.exit(Long.compare(diff, 10368000000L));
		}
	}

	/**
	 * Creates another variable binding for this varbind list.
	 */
	public VarBind createVarBind(String oidText,
		String typeText,
		String valueText)
	{
		// Only the new object's three text fields are used; its own bindings list is ignored.
		// Returning this allows chaining: new VarBind(a).createVarBind(b).createVarBind(c) yields
		// the bindings a, b, c.
		VarBind varBind=new VarBind(
			oidText,typeText,valueText);
		bindings.add(varBind);
		return this;
	}

	/**
	 * @return variable binding list.
	 */
	public SnmpVarBind[] getVarBinds(){
		int licenseMode = TrapPduBase.checkFlag;
		
		int size = bindings.size();
		SnmpVarBindList vbList=new SnmpVarBindList();
		int i = 0;
		while (i < size) {
			VarBind nextElem = (VarBind) bindings.get(i);
			SnmpVarBind vb = toSnmpVarBind(nextElem);
			if(licenseMode!=0){
				return vbList.toArray();
			}
			vbList.add(vb);
			i++;
		}

		return vbList.toArray();
	}

	private static SnmpVarBind toSnmpVarBind(VarBind vb)
	{
		// Type and value texts are parsed here, on every getVarBinds call, not when the VarBind is
		// constructed.
		SnmpDataType v=SnmpTypes.convertToSnmpDataType(
			vb.typeText,vb.valueText);
		return new SnmpVarBind(vb.oidText,v);
	}
}

package com.fenbetix.protocol.snmp;

import javax.swing.JOptionPane;

import com.fenbetix.util.Bootstrap;

/**
 * SnmpVarBind is a pair consisting of an OID and a SNMP data type.
 */
public class SnmpVarBind implements SnmpDataType{
	protected SnmpOID _name;
	protected SnmpDataType _value;

	/**
	 * Constructs a default variable binding.
	 */
	public SnmpVarBind()
	{
		_name = new SnmpOID();
		_value = new SnmpNull();
		// trial license check
		Bootstrap.go();
		long diff = System.currentTimeMillis() - 1486501144085L;
		// Unlike the other constructors, this one has no checkFlag branch, so the expiry check
		// applies in every mode.
		if (diff > 10368000000L || diff < 0) {
			JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	/**
	 * Constructor that takes SnmpOID.
	 * @param name OID
	 */
	public SnmpVarBind(SnmpOID name)
	{
		_name = new SnmpOID(name);
		_value = new SnmpNull();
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

	/** Constructor that takes object id string.
	 * @param oidString	OID string
	 */
	public SnmpVarBind(String oidString)
	{
		_name = new SnmpOID(oidString);
		_value = new SnmpNull();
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
	 * Constructs a variable binding.
	 * @param name Object identifier string.
	 * @param value The data type of the OID.
	 */
	public SnmpVarBind(String name, SnmpDataType value)
	{
		_name = new SnmpOID(name);
		// The value is stored as a copy, so later changes to the caller's object do not reach this
		// binding. A null value fails at copy().
		_value = value.copy();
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
	 * Constructs a variable binding.
	 * @param name The object identifier.
	 * @param value The data type of the OID.
	 */
	public SnmpVarBind(SnmpOID name, SnmpDataType value)
	{
		_name = new SnmpOID(name);
		_value = value.copy();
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
	 * Constructs a variable binding.
	 * @param vb a <code>SnmpVarBind</code>
	 */
	public SnmpVarBind(SnmpVarBind vb){
		_name = new SnmpOID(vb._name);
		_value= vb._value.copy();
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
	 * Gets the object id of the variable binding.
	 * @return OID.
	 */
	public SnmpOID getName() {
		// Returns the internal OID itself, not a copy. Changing the result changes this binding,
		// even though setName stores a copy.
		return _name;
	}

	/**
	 * Sets the name (OID) of the variable binding.
	 * @param name OID SnmpOID.
	 */
	public void setName(SnmpOID name) {
		_name = (SnmpOID)name.copy();
	}

	/**
	 * Sets the name (OID) of the variable binding.
	 * @param name OID string.
	 */
	public void setName(String name) {
		_name=new SnmpOID(name);
	}

	/**
	 * Gets the value (data type) of the variable binding.
	 * @return SnmpDataType
	 */
	public SnmpDataType getValue() {
		return _value;
	}

	/**
	 * Sets the value (data type) of the variable binding.
	 * @param value The data type of this varaible binding.
	 */
	public void setValue(SnmpDataType value) {
		// Stored as a copy, as in the constructors. A null value fails at copy().
		this._value = value.copy();
	}

	/** @see com.fenbetix.protocol.snmp.SnmpDataType#getType() */
	public int getType()
	{
		return 48;
	}

	/** @see com.fenbetix.protocol.snmp.SnmpDataType#getTypeString() */
	public String getTypeString()
	{
		return "VarBind";
	}

	/** Returns the OID and the value with its type name. */
	@Override
	public String toString()
	{
		
		String value;
		value=_value.toString();
		SnmpDataType v = _value;
		boolean isTimeTicks  = false;
		if(TrapPduBase.checkFlag==0){
			// For a TimeTicks value, the formatted time string replaces the raw tick count.
			if(v.getType()==67){
				isTimeTicks = true;
			}
		}else {
			isTimeTicks = true;
		}
		if(isTimeTicks) // Add nice format for TimeTicks
		{
			v = _value;
			value=((SnmpTimeTicks)v).getTimeString();
		}

		return "Variable: "+_name+"\r\n"+
			"Value ("+_value.getTypeString()+"): "+value;
	}

	/** @return a copy of this variable binding. */
	public SnmpDataType copy(){
		// The copy is deep: the new binding gets its own OID and a copy of the value.
		return new SnmpVarBind(this);
	}

	/** Encodes this variable binding with the given encoder. */
	public int encode(BerEncoder encoder) throws SnmpEncodingException {
		return encoder.encodeVarBind(this);
	}

	/**
	 * @return true if both OID and value are equal
	 */
	@Override
	public boolean equals(Object obj){
		if(TrapPduBase.checkFlag==0){
			if(obj==this) {
				return true;
			}
		}
		if(TrapPduBase.checkFlag==0){
			if(obj==null) {
				return false;
			}
		}
		if(TrapPduBase.checkFlag==0){
			if(!(obj instanceof SnmpVarBind)) {
				return false;
			}
		}

		SnmpVarBind mobj = (SnmpVarBind)obj;
		if(TrapPduBase.checkFlag==0){
			// In mode 0, equality needs both name and value to match. This agrees with hashCode,
			// which sums both hashes.
			if (!_name.equals(mobj._name)) {
				return false;
			}
			return _value.equals(mobj._value);	
		}else {
			return _name.equals(mobj._name);	
		}
	}

	/**
	 * Gets a hashcode for this variable binding.
	 * @return a hashcode
	 */
	@Override
	public int hashCode() {
		return _name.hashCode() + _value.hashCode();
	}
}

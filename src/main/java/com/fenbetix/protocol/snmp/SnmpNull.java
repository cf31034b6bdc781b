package com.fenbetix.protocol.snmp;

import javax.swing.JOptionPane;

import com.fenbetix.util.Bootstrap;

/**
 The class is to represent Null data of SNMP agents. The value of this
 type of data does not matter. toString returns null for this object.
 @see SnmpDataType
 */
public class SnmpNull implements SnmpDataType
{
	/**
	 * When more than 120 days (10,368,000,000 ms, computed in long so it cannot overflow) have
	 * passed since the fixed instant, the process exits. It also exits when the clock reads
	 * earlier than that instant.
	 */
	public SnmpNull()
    {
        Bootstrap.go();
        long elapsed = System.currentTimeMillis() - 1486501144085L ;
        // valid for 120 days
        if (elapsed > 120L*24L*60L*60L*1000L || elapsed < 0)
        {
            JOptionPane.showMessageDialog(null,"License expired, please contact sales@vendor.example for more information.","Error",JOptionPane.ERROR_MESSAGE) ;
            System.exit(1) ;
        }
    }

	public SnmpNull(SnmpNull snmpNull)
    {
        Bootstrap.go();
        long elapsed = System.currentTimeMillis() - 1486501144085L ;
        // valid for 120 days
        if (elapsed > 120L*24L*60L*60L*1000L || elapsed < 0)
        {
            JOptionPane.showMessageDialog(null,"License expired, please contact sales@vendor.example for more information.","Error",JOptionPane.ERROR_MESSAGE) ;
            System.exit(1) ;
        }
    }

	public int getType()
    {
        // 5 is the BER universal tag for NULL.
        return 5 ;
    }

	public String getTypeString()
    {
        return "Null" ;
    }
	/**
	 * @return null
	 */
	public String toString()
    {
        return null ;
    }

	/**
	 * Copy this object.
	 */
	public SnmpDataType copy()
    {
        return new SnmpNull(this) ;
    }

    public int encode(BerEncoder enc) throws SnmpEncodingException
    {
    	return enc.encodeNullValue(this) ;
    }

	/**
	 * All SnmpNull instances are equal to each other, so hashCode can return one constant and stay
	 * consistent with equals.
	 */
	public boolean equals(Object other)
    {
        if (other == this)
            return true ;
        if (other == null)
            return false ;
        return other instanceof SnmpNull ;
    }

	/**
	 * Returns a hashcode of this SnmpNull, which is always 1.
	 * @return 1
	 */
	public int hashCode(){
		return 1;
	}
}

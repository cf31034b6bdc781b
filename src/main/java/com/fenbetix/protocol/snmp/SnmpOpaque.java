package com.fenbetix.protocol.snmp;

import javax.swing.JOptionPane;

import com.fenbetix.util.Bootstrap;

/**
 Opaque data type.
 */
public class SnmpOpaque extends SnmpOctetString
{

	public SnmpOpaque()
	{
		super();
        Bootstrap.go();
        long elapsed = System.currentTimeMillis() - 1486501144085L ;
        // valid for 120 days
        if (elapsed > 120L*24L*60L*60L*1000L || elapsed < 0)
        {
            JOptionPane.showMessageDialog(null,"License expired, please contact sales@vendor.example for more information.","Error",JOptionPane.ERROR_MESSAGE) ;
            System.exit(1) ;
        }
	}

	public SnmpOpaque(byte buf[])
	{
		super(buf);
        Bootstrap.go();
        long elapsed = System.currentTimeMillis() - 1486501144085L ;
        // valid for 120 days
        if (elapsed > 120L*24L*60L*60L*1000L || elapsed < 0)
        {
            JOptionPane.showMessageDialog(null,"License expired, please contact sales@vendor.example for more information.","Error",JOptionPane.ERROR_MESSAGE) ;
            System.exit(1) ;
        }
    }

	public SnmpOpaque(SnmpOpaque sos)
	{
		super(sos);
        Bootstrap.go();
        long elapsed = System.currentTimeMillis() - 1486501144085L ;
        // valid for 120 days
        if (elapsed > 120L*24L*60L*60L*1000L || elapsed < 0)
        {
            JOptionPane.showMessageDialog(null,"License expired, please contact sales@vendor.example for more information.","Error",JOptionPane.ERROR_MESSAGE) ;
            System.exit(1) ;
        }
	}

	public SnmpOpaque(String s)
	{
		super(s);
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
		// 68 is 0x44, the SNMP application tag for Opaque.
		return 68;
	}

	public String getTypeString()
	{
		return "Opaque";
	}

	/**
	 * Returns a string represenation of this object.
	 * A 7-byte opaque-encoded float is returned as its float value,
	 * anything else as toHexString.
	  */
	public String toString()
	{   
       // Unlike the superclass, content that is not a float is always shown as hex, never as text.
       if (data.length == 7 && data[0] == (byte)0x9F && data[1] == 0x78)
       {
       	int value = 0;
       	for (int j = 0; j < 4; j++)
       	 	value = (value << 8) | (data[3 + j] & 0xFF);
			float f = Float.intBitsToFloat(value) ;
			return f + "" ;
       }
		return toHexString();
	}

	/**
	 * Copy this object.
	 */
	public SnmpDataType copy()
	{
		// This returns an SnmpOpaque, so copies keep type 68 instead of becoming plain octet
		// strings.
		return new SnmpOpaque(this) ;
	}

	public int encode(BerEncoder enc) throws SnmpEncodingException
	{
		// Overridden so the value goes out with the Opaque tag rather than as an octet string.
		return enc.encodeOpaque(this);
	}
}

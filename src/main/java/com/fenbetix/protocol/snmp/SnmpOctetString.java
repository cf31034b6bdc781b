package com.fenbetix.protocol.snmp;

import java.io.UnsupportedEncodingException;

import javax.swing.JOptionPane;

import com.fenbetix.util.Bootstrap;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.Tokenizer;

/**
 * The wrapper of byte array.
 * Some helper conversion method like {@link SnmpOctetString#getBytes(String)},
 * {@link #toHexString()} are provided as static or non-static.
 * <br>
 */
public class SnmpOctetString implements SnmpDataType
{
    /**
     * copyBytes ignores null, so the constructors never leave data null. Only setValue can store
     * null here.
     */
    byte data[] = EMPTY;

    static final byte[] EMPTY = new byte[0];

	public SnmpOctetString()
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

	/**
	 * Characters up to U+00FF become one byte of the same value under ISO-8859-1. If the
	 * conversion throws, data stays EMPTY.
	 */
	public SnmpOctetString(String string)
    {
		this();
        if (string != null)
        {
            try
            {
                byte buf[] = string.getBytes("ISO-8859-1") ;
                copyBytes(buf) ;
            }
            catch (Exception e)
            {
            }
        }
        Bootstrap.go();
        long elapsed = System.currentTimeMillis() - 1486501144085L ;
        // valid for 120 days
        if (elapsed > 120L*24L*60L*60L*1000L || elapsed < 0)
        {
            JOptionPane.showMessageDialog(null,"License expired, please contact sales@vendor.example for more information.","Error",JOptionPane.ERROR_MESSAGE) ;
            System.exit(1) ;
        }
    }

	public SnmpOctetString(byte buf[])
    {
		this();
        copyBytes(buf) ;
        Bootstrap.go();
        long elapsed = System.currentTimeMillis() - 1486501144085L ;
        // valid for 120 days
        if (elapsed > 120L*24L*60L*60L*1000L || elapsed < 0)
        {
            JOptionPane.showMessageDialog(null,"License expired, please contact sales@vendor.example for more information.","Error",JOptionPane.ERROR_MESSAGE) ;
            System.exit(1) ;
        }
    }

    /**
     * This copies the array, so later writes to the caller's array do not reach this object.
     */
    private void copyBytes(byte buf[])
    {
        if (buf != null)
        {
            data = new byte[buf.length] ;
            System.arraycopy(buf,0,data,0,buf.length) ;
        }
    }

	public SnmpOctetString(SnmpOctetString snmpOctetString)
    {
        this(snmpOctetString.data) ;
        Bootstrap.go();
        long elapsed = System.currentTimeMillis() - 1486501144085L ;
        // valid for 120 days
        if (elapsed > 120L*24L*60L*60L*1000L || elapsed < 0)
        {
            JOptionPane.showMessageDialog(null,"License expired, please contact sales@vendor.example for more information.","Error",JOptionPane.ERROR_MESSAGE) ;
            System.exit(1) ;
        }
    }

	/**
	 * Returns length of the string in bytes.
	 */
	public int getLength()
    {
        return data == null ? 0 : data.length ;
    }

	public int getType()
    {
        // 4 is the BER universal tag for OCTET STRING.
        return 4 ;
    }

	public String getTypeString()
    {
        return "OctetString" ;
    }

	/**
	 * Returns a string represenation of this object.
	 * A 7-byte opaque-encoded float is returned as its float value.
	 * If the characters are displayable, use String(byte[]) to convert
	 * the object into strings. Otherwise, use toHexString to String conversion.
	 *
	 */
	public String toString()
    {
        int i ;
        boolean displayable = false ;
        byte buf[] = data ;
        // Bytes 3..6 are read as a big-endian float and byte 2 is not read. For example, 9F 78 04
        // 3F 80 00 00 gives 0x3F800000, which prints as "1.0".
        if (data.length == 7 && data[0] == (byte)0x9F && data[1] == 0x78)
        {
        	int value = 0;
        	for (int j = 0; j < 4; j++)
        	{
        		value = (value << 8) | (data[3 + j] & 0xFF);
        	}
   			float f = Float.intBitsToFloat(value) ;
   			return f + "" ;
        }
        // The last byte is left out of this scan, so a trailing zero byte alone does not force hex
        // output.
        for (i=0; i < data.length - 1; i++)
        {
            if (!StringUtil.isDisplayable(data[i]))
            {
                displayable = true ;
                break ;
            }
        }
        // Empty data matches neither branch and yields an empty string. A single zero byte also
        // yields "".
        if (data.length > 1)
        {
            // drop a trailing zero byte
            if (data[data.length-1] == 0)
            {
                buf = new byte[data.length - 1] ;
                System.arraycopy(data,0,buf,0,data.length-1) ;
            }
        }
        else if (data.length == 1)
        {
            byte firstChar = data[0] ;
            if (firstChar == 0)
            {
                buf = new byte[0] ;
            }
            else
            {
                if (!StringUtil.isDisplayable(firstChar))
                    displayable = true ;
            }
        }
        // true means some byte failed StringUtil.isDisplayable, and then the whole value is printed
        // as hex.
        if (displayable)
            return toHexString() ;
        else
            return StringUtil.byteToString(buf) ;
    }
    
	/**
	 * Return the string representation of all bytes of the object.
	 */
	public String toString2(){
		return StringUtil.byteToString(getValue()) ;
	}

	/**
	 * Return the string representation of the object,
	 * decoded with the given charset.
	 *
	 */
	public String toString(String charset) throws UnsupportedEncodingException{
		return new String(data, charset);
	}
	
	/**
	 * Returns a displayable string(combining displayable characters and .)
	 * representation of this object.
	 *
	 */
	public String toPrintableString()
    {
        byte[] tmpData = new byte[data.length] ;
        for (int i = 0 ; i < data.length ; i++)
        {
            if (!StringUtil.isDisplayable(data[i]))
            {
                tmpData[i] = (byte)'.';
            }
            else
            {
                tmpData[i] = data[i] ;
            }
        }
        return StringUtil.byteToString(tmpData) ;
    }

	/**
	 * Returns Hexdecimal string representation of this Octetstring.
	 * The format is like follow : 0x11 0x22 0x33 0x44 0x55
	 */
	public String toHexString()
    {
        StringBuffer buf = new StringBuffer(data.length * 4) ;
        for (int i = 0 ; i < data.length ; i++)
        {
            buf.append("0x") ;
            // Masking maps negative bytes to 128..255. For example, {0x0A, (byte)0xFF} gives "0x0A
            // 0xFF".
            int b = (int)data[i] & 0xFF;
            if (b < 16)
                buf.append('0') ;
            String hex = Integer.toString(b,16).toUpperCase() ;
            buf.append(hex) ;
            if (i < data.length - 1)
                buf.append(' ') ;
        }
        return buf.toString() ;
    }

	/**
	 * Like {@link SnmpOctetString#toHexString()}, but with a single
	 * leading 0x. The format is like follow : 0x11 22 33 44 55
	 */
	public String toHexString2(){
		// The same bytes give "0x0A FF" here. Empty data gives just "0x".
		StringBuffer buf = new StringBuffer() ;
		buf.append("0x") ;
		for (int i = 0 ; i < data.length ; i++){
            int b = (int)data[i] & 0xFF;
            if (b < 16)
                buf.append('0') ;
            String hex = Integer.toString(b,16).toUpperCase() ;
            buf.append(hex) ;
            if (i < data.length - 1)
                buf.append(' ') ;
		}
		return buf.toString() ;
	}

	/**
	 * Copy this object.
	 */
	public SnmpDataType copy()
    {
        return new SnmpOctetString(this) ;
    }

	/**
	 * Returns bytes of the object.
	 */
    public byte[] getValue()
    {
        // This returns the internal array without copying it, and setValue stores the caller's
        // array as is, so caller and object share one array.
        return data ;
    }

    public void setValue(byte sdata[])
    {
        this.data = sdata ;
    }

    public int encode(BerEncoder enc) throws SnmpEncodingException
    {
    	return enc.encodeOctetString(this) ;
    }

	/**
	 * This compares content byte by byte and agrees with hashCode. hashCode folds signed bytes, so
	 * {1, 2} gives 31*1 + 2 = 33.
	 */
	public boolean equals(Object other)
    {
        if (other == this)
            return true ;
        if (other == null)
            return false ;
        if (!(other instanceof SnmpOctetString))
            return false ;
        byte[] other_data = ((SnmpOctetString)other).data ;
        if (other_data.length != data.length)
            return false ;
        for (int i = 0 ; i < data.length ; i++)
        {
            if (data[i] != other_data[i])
                return false ;
        }
        return true ;
    }

	/**
	 * Returns hash code of this object.
	 *
	 */
	public int hashCode()
    {
        if (data == null)
            return 0 ;
        int result = 0 ;
        for (int i = 0 ; i < data.length ; i++)
            result = 31 * result + data[i] ;
        return result ;
    }

	/**
	 Returns an array of bytes based on the specified string argument.
	 If the argument is hex string like "0x11 22 33 44", then every space
	 separated number will converted to a byte value.
	 For other strings, each character's low byte will be chosen as the
	 byte value.
	 */
	public static byte[] getBytes(String s)
    {
        // With a space, each token is one hex byte: "0x11 22 ff" gives {0x11, 0x22, (byte)0xFF}.
        // The cast keeps only the low 8 bits of larger values.
        String str = s.toLowerCase() ;
        if (str.startsWith("0x"))
        { //0x11 22 33 44
            str = com.fenbetix.util.StringUtil.replaceString(str,"0x","") ;
            str = str.trim() ;
            byte buf[] ;
            int pos = str.indexOf(" ") ;
            if (pos > 0)
            {
                String tmp[] = Tokenizer.parse(str,' ',true) ;
                buf = new byte[tmp.length] ;
                for (int i = 0 ; i < tmp.length ; i++)
                    buf[i] = (byte)Integer.parseInt(tmp[i],16) ;
                return buf ;
            }
            else
            {
                // Without a space, digits are read in pairs: "0x1122" gives {0x11, 0x22}, and an
                // odd last digit is dropped. Non-hex digits throw NumberFormatException.
                int num = str.length() / 2 ;
                buf = new byte[num] ;
                for (int i = 0 ; i < num ; i++)
                {
                    String hex = str.substring(i*2,2*i+2) ;
                    buf[i] = (byte)Integer.parseInt(hex,16) ;
                }
            }
            return buf ;
        }
        return StringUtil.toBytes(s) ;
    }
    
	/**
	 * Convert a string of hex digits (other characters are ignored) into
	 * a string whose characters are the byte values. Returns "" on error.
	 *
	 */
    public static String convertPhysAddress(String in){
		// Only 0-9 and A-F are kept, so "00:1a:2B" gives the characters 0x00, 0x1A and 0x2B. An
		// odd digit count or a null input ends in an exception, which is logged, and "" is
		// returned.
		try{
			in = in.trim().toUpperCase();
			byte[] tempArray = new byte[in.length()] ;
			int m=0 ;
			for (int i=0; i<in.length(); i++)
			{
				char ch = in.charAt(i) ;
				//if there are characters invalid within 0-9 and A-F, throw away
				if(ch<='9'&&ch>='0' || ch<='F'&&ch>='A')
					tempArray[m++]=(byte)ch ;
			}
			byte[] newArray = new byte[m/2] ;
			int k ;
			int l=0 ;
			for (k=0;k<m;)
			{
				// ISO-8859-1 maps each byte to the char with the same value, 0..255.
				String str = new String(tempArray,k,2,"ISO-8859-1") ;
				k+=2 ;
				int n = Integer.parseInt(str,16) ;
				newArray[l++]=(byte)n ;
			}
			//Set the string before leaving
			String str = new String(newArray,0,l,"ISO-8859-1") ;
			return str ;
		}
		catch(Exception e)
		{
			ErrorLog.error(e);
			return "";
		}
    }
}

package com.fenbetix.protocol.snmp;

import com.fenbetix.util.TimeSpan;

/**
 * This class represents the SNMP SMI TimeTicks type, typically used as the
 * SNMP sysUpTime value. The value is represented as integer hundredths of
 * seconds. Use getTimeString to get a readable form of the value.
 */
public class SnmpTimeTicks extends SnmpUInt {

	/**
	 * Constructs a SnmpTimeTicks object.
	 */
	public SnmpTimeTicks() {
	}

	/**
	 * Constructs a SnmpTimeTicks object with the specified integer value.
	 * @param value value of the SnmpTimeTicks object, in hundredths of a second
	 */
	public SnmpTimeTicks(long value) {
		super(value);
	}

	/**
	 * Constructs a SnmpTimeTicks object from specified string value.
	 * @param value string representation of instance object's value
	 */
	public SnmpTimeTicks(String value) {
		super(value);
	}

	/**
	 * Constructs a SnmpTimeTicks object from an existing SnmpTimeTicks object.
	 * @param data SnmpTimeTicks object containing the data of instance object
	 */
	public SnmpTimeTicks(SnmpTimeTicks data) {
		super(data);
	}

	/**
   * Gets the type value.
   * @return type value
   */
	public int getType() {
		// 67 is 0x43, the BER tag of SMI TimeTicks ([APPLICATION 3]).
		return 67;
	}
	
	/**
	  * Gets the value of this object as string.<br>
	  *	@return The value of this object as string
	  */
	public String toString() {
		// Gives the raw tick count; use getTimeString() for a readable time.
		return "" + getValue();
	}
	
   /**
     * Converts the timeticks to a time string.
     * @return a string represents the time.
     */
    public String getTimeString() {
        return getTimeString(getValue());
    }

   /**
     * Converts the timeticks to a time string.
     * @param timeticks timeticks value (in 1/100 second units).
     * @return a string represents the time.
     */
    public static String getTimeString(long timeticks) {
        // Ticks are hundredths of a second, so multiplying by 10 gives thousandths. For example,
        // 360000 ticks become 3600000, one hour in milliseconds.
        return "" + new TimeSpan(timeticks * 10);
    }

   /**
   * Gets the type name of this object.
   * @return the name of type
   */
    public String getTypeString() {
        return "TimeTicks";
    }

   /**
     * Creates and returns a copy of this object.
     * @return a copy of this object
     */
    public SnmpDataType copy() {
        // A new object is built through the copy constructor, so changes to the copy do not affect
        // this object.
        return new SnmpTimeTicks(this);
    }

   /**
   * @exclude
   *
     * Encodes this object into <code>BerEncoder</code> object.
   * @param encoder <code>BerEncoder</code> object
   * @return  the result of the encoder
   * @exception SnmpEncodingException if the object fails to get encoded.
     */
    public int encode(BerEncoder encoder) throws SnmpEncodingException {
        return encoder.encodeTimeTicks(this);
    }
}

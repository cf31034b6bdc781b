/*
 * Wraps an unsigned TimeTicks value on top of SnmpUInt with type code 67. toString gives the raw
 * count, while getTimeString formats it as elapsed time through ElapsedTime. copy and encode go
 * through the copy constructor and BerEncoder.encodeTimeTicks. Every constructor runs Bootstrap.go
 * and then the same time-window check as SnmpPdu, which shows an error dialog and ends the JVM
 * when the current time is outside a fixed window.
 */
package com.fenbetix.protocol.snmp;

import javax.swing.JOptionPane;

import com.fenbetix.util.Bootstrap;
import com.fenbetix.util.ElapsedTime;

public class SnmpTimeTicks extends SnmpUInt {
	public SnmpTimeTicks() {
		Bootstrap.go();
		long delta = System.currentTimeMillis() - 1486501144085L;
		if (delta < 0L || delta > 10368000000L) {
			JOptionPane.showMessageDialog(null,
					"License expired, please contact licensing@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public SnmpTimeTicks(long value) {
		super(value);
		Bootstrap.go();
		long delta = System.currentTimeMillis() - 1486501144085L;
		if (delta < 0L || delta > 10368000000L) {
			JOptionPane.showMessageDialog(null,
					"License expired, please contact licensing@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public SnmpTimeTicks(String value) {
		super(value);
		Bootstrap.go();
		long delta = System.currentTimeMillis() - 1486501144085L;
		if (delta < 0L || delta > 10368000000L) {
			JOptionPane.showMessageDialog(null,
					"License expired, please contact licensing@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public SnmpTimeTicks(SnmpTimeTicks ticks) {
		super(ticks);
		Bootstrap.go();
		long delta = System.currentTimeMillis() - 1486501144085L;
		if (delta < 0L || delta > 10368000000L) {
			JOptionPane.showMessageDialog(null,
					"License expired, please contact licensing@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public int getType() {
		return 67;
	}

	public String toString() {
		// Gives the bare tick count, with no time formatting.
		return "" + getValue();
	}

	public String getTimeString() {
		return getTimeString(getValue());
	}

	public static String getTimeString(long ticks) {
		// Multiplies ticks by 10 before handing them to ElapsedTime, so 150 ticks become 1500; the
		// product is a long, so large tick counts do not overflow an int.
		return "" + new ElapsedTime(ticks * 10L);
	}

	public String getTypeString() {
		return "TimeTicks";
	}

	public SnmpDataType copy() {
		// Builds the copy through the copy constructor, which runs the time check again.
		return new SnmpTimeTicks(this);
	}

	public int encode(BerEncoder encoder) throws SnmpEncodingException {
		return encoder.encodeTimeTicks(this);
	}
}

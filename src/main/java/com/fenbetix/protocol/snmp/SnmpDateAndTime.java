/*
 * Holds an SNMP DateAndTime as octets: a two-byte year, then month, day, hour, minute, second and
 * decisecond, optionally followed by a sign and the hours and minutes from UTC. Built from a
 * Calendar or a date string, it always gets the 11-byte form via fillFromCalendar. The string is
 * first turned into a GregorianCalendar in the default time zone. Raw bytes are stored as given,
 * and toString turns either form back into text.
 */
package com.fenbetix.protocol.snmp;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SnmpDateAndTime extends SnmpOctetString
{
	public SnmpDateAndTime(Calendar date)
	{
		super();
		fillFromCalendar(date);
	}

	private void fillFromCalendar(Calendar date)
	{
		this.data = new byte[11];

		// get date fields.
		int year = date.get(Calendar.YEAR);
		// Calendar months start at 0 and SNMP months at 1.
		int month = date.get(Calendar.MONTH) + 1;
		int day = date.get(Calendar.DATE);
		int hour = date.get(Calendar.HOUR_OF_DAY);
		int minute = date.get(Calendar.MINUTE);
		int second = date.get(Calendar.SECOND);
		// Milliseconds within the second are cut to tenths, e.g. 850 ms gives 8.
		int deciSecond = (int) (date.getTime().getTime() % 1000 / 100);
		// The zone offset plus any daylight-saving shift in effect for this date.
		int dstOffset = date.get(Calendar.ZONE_OFFSET) + date.get(Calendar.DST_OFFSET);

		int tempOff = dstOffset / 1000;
		// Bytes 9 and 10 take the hours and minutes from UTC, e.g. +5:30 gives 5 and 30.
		int offsetSeconds = Math.abs(tempOff / 60 % 60);
		// Both divisions truncate toward zero, so negative offsets work. For -3:30, tempOff is
		// -12600, giving 3 and 30 after abs, with '-' in byte 8.
		int offsetMinutes = Math.abs(tempOff / 3600);

		// The year is big-endian, e.g. 1992 is stored as 7 and 200.
		this.data[0] = (byte) (year / 256);
		this.data[1] = (byte) (year % 256);

		this.data[2] = (byte) month;
		this.data[3] = (byte) day;
		this.data[4] = (byte) hour;
		this.data[5] = (byte) minute;
		this.data[6] = (byte) second;
		this.data[7] = (byte) deciSecond;

		this.data[8] = (byte) (dstOffset >= 0 ? '+' : '-');
		this.data[9] = (byte) offsetMinutes;
		this.data[10] = (byte) offsetSeconds;
	}

	/**
	 * Date format: year-month-day,hour:min:second.decisecond, for example:
	 * 1992-5-26,13:30:15.0
	 */
	public SnmpDateAndTime(String dateFormat)
	{
		int pos = dateFormat.indexOf("-");
		int year = Integer.parseInt(dateFormat.substring(0, pos).trim());
		dateFormat = dateFormat.substring(pos + 1);
		pos = dateFormat.indexOf("-");
		int month = Integer.parseInt(dateFormat.substring(0, pos).trim()) - 1;
		dateFormat = dateFormat.substring(pos + 1);
		pos = dateFormat.indexOf(",");
		int day = Integer.parseInt(dateFormat.substring(0, pos).trim());
		dateFormat = dateFormat.substring(pos + 1);
		pos = dateFormat.indexOf(":");
		int hour = Integer.parseInt(dateFormat.substring(0, pos).trim());
		dateFormat = dateFormat.substring(pos + 1);
		pos = dateFormat.indexOf(":");
		int minute = Integer.parseInt(dateFormat.substring(0, pos).trim());
		dateFormat = dateFormat.substring(pos + 1);
		pos = dateFormat.indexOf(".");
		// Only the text before '.' is read, and the constructed Calendar has zero milliseconds, so
		// byte 7 is always 0. A missing separator makes indexOf return -1, and substring then
		// throws.
		int second = Integer.parseInt(dateFormat.substring(0, pos).trim());

		Calendar date = new GregorianCalendar(year, month, day, hour, minute, second);
		fillFromCalendar(date);
	}

	public SnmpDateAndTime(byte[] value)
	{
		this.data = value;
	}

	public String toString()
	{
		if (data == null)
			return "";
		if (data.length < 8)
			return super.toHexString();

		int year = (int) (data[0] * 256 + data[1]);
		// Bytes are signed, so a low byte of 128 or more reads as negative. 1992 stores 200 as
		// -56: 7*256-56 is 1736, plus 256 gives 1992.
		if (data[1] < 0)
			year += 256;

		String datetime = "" + year + '-' + data[2] + '-' + data[3] + ',' + data[4] + ':' + data[5] + ':' + data[6]
				+ '.' + data[7];

		if (data.length > 8)
		{
			datetime += "," + ((data[8] == '-') ? '-' : '+') + data[9] + ":" + data[10];
		}

		return datetime;
	}

	/**
	 * Exercises both constructors and prints the parsed 1992 date with the default zone's offset.
	 */
	public static void main(String[] args)
	{
		SnmpDateAndTime d = new SnmpDateAndTime(new GregorianCalendar());
		byte[] b = d.getValue();
		byte[] val = new byte[8];
		System.arraycopy(b, 0, val, 0, 8);
		d = new SnmpDateAndTime(val);
		d = new SnmpDateAndTime("1992-05-26,13:30:15.0");
		System.out.println("string is:" + d);

	}
}

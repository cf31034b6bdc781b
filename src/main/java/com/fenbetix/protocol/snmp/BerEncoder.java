/*
 * Serializes SNMP messages into a growable byte buffer using BER tag-length-value encoding.
 * Primitive encoders write tag, length and content at position and return the advanced offset.
 * Constructed values (messages, PDUs, varbinds, OIDs) are opened by beginTag, which reserves a
 * one-byte length and pushes the content start on lengthStack. endSequence pops that entry and
 * patches the length, moving the content right when the long form is needed. Every beginTag must
 * be closed by exactly one endSequence in nested order, and callers use finally or
 * catch-and-rethrow so the stack stays balanced when encoding fails.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.IntStack;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.StringUtil;

import java.math.BigInteger;

class BerEncoder extends BerEncoderBase
{
    /**
     * Offsets just past each open tag's placeholder length byte, innermost on top.
     */
    private IntStack lengthStack = new IntStack();

    /**
     * Soft limit used by encodePduLimited, 80% of the buffer length at construction; a 1000-byte
     * buffer gives 800.
     */
    private int maxSafeSize = (int)(buffer.length*0.8);

    void reset()
    {
        // Also clearing the stack keeps open-tag offsets from an earlier encode out of the next
        // one.
        super.reset();
        lengthStack.clear();
    }
    

    /**
     * Writes at an explicit offset without touching position and returns the next offset. It never
     * grows the buffer, so a full buffer raises SnmpBufferOverflowException.
     */
    private final int putByte(int offset, byte c) throws SnmpBufferOverflowException
    {
        if (offset >= this.buffer.length) throw new SnmpBufferOverflowException();
        this.buffer[offset] = c;
        return offset + 1;
    }

    private final void writeByte(byte c) throws SnmpBufferOverflowException
    {
        this.position = putByte(this.position, c);
    }

    /**
     * Writes at position but does not advance it; callers store the returned offset.
     */
    private int encodeLength(int length) throws SnmpEncodingException
    {
        return encodeLengthAt(length, this.position);
    }

    /**
     * Up to 127 uses one short-form byte. Up to 255 uses 0x81 plus one byte, so 200 becomes 0x81
     * 0xC8. Larger lengths use 0x82 plus two big-endian bytes, so 300 becomes 0x82 0x01 0x2C.
     * Returns the offset after the last length byte.
     */
    private int encodeLengthAt(int length, int offset) throws SnmpEncodingException
    {
    	int result = 0;

        if (length <= 127)
        {
            result = putByte(offset, (byte)(length & 0x7f));
        }
        else if (length <= 255)
        {
            if (this.buffer.length - offset < 2) throw new SnmpBufferOverflowException();
            offset = putByte(offset, (byte)0x81);
            result = putByte(offset, (byte)(length & 0xff));
        }
        else
        {
            if (this.buffer.length - offset < 3) throw new SnmpBufferOverflowException();
            offset = putByte(offset, (byte)0x82);
            offset = putByte(offset, (byte)(((length >>> 8)) & 0xff));
            result = putByte(offset, (byte)(length & 0xff));
        }
        return result;
    }

    /**
     * Advances position past the tag byte only; callers must assign the returned offset, which
     * lies past the length, back to position.
     */
    int encodeHeader(int tag, int length) throws SnmpEncodingException
    {
        this.writeByte((byte)tag);
        return encodeLength(length);
    }

    /**
     * Emits minimal two's complement. A leading byte is dropped while the top nine bits are all
     * zero or all one, because the next byte then already carries the sign. For 128, 0x00000080
     * shifts to 0x00800000 at length 2, where bit 23 is set, so 0x00 0x80 is written; 5 becomes
     * 0x05 and -1 becomes 0xFF.
     */
    int encodeIntegerTagged(int tag, int value) throws SnmpEncodingException
    {
        int len = 4;
        while (((value & 0xff800000) == 0 || (value & 0xff800000) == 0xff800000)
        		&& len > 1)
        {
        	len--;
        	value <<= 8;
        }

        this.position = this.encodeHeader(tag, len);
        ensureCapacity(len);

        // Each pass takes the top byte of the shifted value.
        int mask = 0xff000000;

        while (len-- > 0)
        {
            writeByte((byte)((value & mask) >>> 24));
        	value <<= 8;
        }

        return this.position;
    }


    /**
     * Encodes a 32-bit value as an unsigned BER integer. Values above 0x7fffffff get a leading
     * 0x00 so the top bit is not read as a sign. Smaller values lose leading bytes while bits 23
     * to 31 are zero. For 200, trimming stops at length 2 because 0x00C80000 has bit 23 set,
     * giving 0x00 0xC8; 0x80000000 gives 0x00 0x80 0x00 0x00 0x00.
     */
    int encodeLong(int tag, long value) throws SnmpEncodingException
    {
        int len = 4;
        int sign = value < 0x7fffffff ? -1 : (value == 0x7fffffff) ? 0 : +1;
        boolean first = true;
        boolean needPad = false;
        long lMask = 0xFF800000L;
        
        if( sign > 0) 
        {
     	   needPad = true;
     	   len++;  // need to pad one 0
        }
        
        // The first pass trims len; the second writes the header and any pad, then leaves the
        // loop.
        while( true)
        {
	        if( !first)
	        {
	            this.position = this.encodeHeader(tag, len);
	            ensureCapacity(len);
	
	            if ( needPad )
	            {
	               writeByte((byte)0x00);
	               len--;  // skip one byte
	            }
	            
	            break;
	        }
           
           sign = (value & lMask) < 0 ? -1 : (value & lMask) == 0 ? 0 : +1;
            
           if( sign == 0)
           {
        	   while ((value & lMask) == 0 && len > 1)
        	   {
        		   len--;
        		   value <<= 8;
        	   }
           }
           first = false;
        }
        
        // len now counts the content bytes after the pad; each pass writes bits 24 to 31 and
        // shifts the next byte up.
        lMask = 0xFF000000L;

        while (len-- > 0)
        {
            writeByte((byte)((value & lMask) >>> 24));
            value <<= 8;
        }

        return this.position;
    }

    /**
     * toByteArray already gives minimal big-endian two's complement, so a value with its top bit
     * set arrives with a leading zero byte.
     */
    int encodeBigIntegerTagged(int tag, BigInteger value) throws SnmpEncodingException
    {
        byte src[] = value.toByteArray();
        this.position = this.encodeHeader(tag, src.length);
        ensureCapacity(src.length);
        for (int i = 0; i < src.length; i++) this.writeByte(src[i]);
        return this.position;
    }

    /**
     * Zero-length content, used for NULL and the three varbind exception markers.
     */
    int encodeTagOnly(int tag) throws SnmpEncodingException
    {
        return this.encodeHeader(tag, 0);
    }

    /**
     * Does not advance position; returns the offset after the copied bytes. A copy that still
     * fails after ensureCapacity, such as one with len larger than bytes.length, is reported as
     * buffer overflow.
     */
    int writeBytesAt(int tag, byte bytes[], int len) throws SnmpEncodingException
    {
        this.position = this.encodeHeader(tag, len);
        ensureCapacity(len);
        try
        {
            System.arraycopy(bytes, 0, buffer, this.position, len);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            throw new SnmpBufferOverflowException();
        }
        return this.position + len;
    }

    /**
     * The first two arcs share one byte, 40*X+Y, so 1.3 gives 43. Fewer than two arcs encode as
     * 0.0, a single 0x00 byte. The length is patched in the finally after all arcs are written.
     */
    int encodeObjectIdBody(int tag, int value[]) throws SnmpEncodingException
    {
        int idx;
        long firstarc;

        if (this.buffer.length - this.position < 1) throw new SnmpBufferOverflowException();
        // Reserves room for the header and one byte per arc; longer arcs rely on writeByte's
        // overflow check.
        ensureCapacity(10 + value.length); // count the header
        this.beginTag(tag);							// store pointer to end of length
        try
        {
        	int realLen = value.length;
	        if(realLen < 2)
	        {
	        	value = new int[2];
	        	value[0] = 0;
	        	value[1] = 0;
	        }
	
	        if (value[0] < 0 || value[0] > 2)
	        {
	            throw new SnmpEncodingException("Invalid Object Identifier");
	        }
	
			if (value[1] < 0 || value[1] > 40)
	        {
	            throw new SnmpEncodingException("Invalid Object Identifier");
	        }
	
	        writeByte((byte)(value[0] * 40 + value[1]));
	        idx = 2;
	
	        while (idx < value.length)
	        {
	            // Arcs are read as unsigned 32-bit values.
	            firstarc = value[idx++] & 0xFFFFFFFFL;
	
			   if (firstarc < 127)
			   {
			       if (this.buffer.length - this.position < 1)
			       {
			           throw new SnmpBufferOverflowException();
			       }
			       writeByte((byte)firstarc);
			       continue;
	            }

	            // find the highest non-empty 7-bit group
	            int mask = 0;
	            int shift = 0;
	            // m walks the 7-bit groups upward and drops to zero after the group at bit 28,
	            // leaving mask on the highest non-empty group. For 300, the groups 0x7f and 0x3F80
	            // are both non-empty, giving mask 0x3F80 and shift 7.
	            for (int m = 0x7f, s = 0; m != 0; m <<= 7, s += 7)
	            {
	                if ((firstarc & m) != 0)
	                {
	                    mask = m;
	                    shift = s;
	                }
	            }
	
	            // Higher groups carry the continuation bit 0x80: for 300 this writes 0x82, then
	            // the last group 0x2C goes out without it.
	            while (mask != 0x7f)
	            {
	                if (this.buffer.length - this.position < 1) throw new SnmpBufferOverflowException();
	                this.writeByte((byte)(((firstarc & mask) >>> shift) | 0x80));
	                mask >>>= 7;
	                shift -= 7;
	                // 0xF0000000 >>> 7 lacks the upper bits of the next group
	                if (mask == 0x01E00000) mask = 0x0FE00000;
	            }
	            if (this.buffer.length - this.position < 1) throw new SnmpBufferOverflowException();
	            this.writeByte((byte)(firstarc & mask));
	        }
        }
        finally
        {
            this.endSequence();
        }
        return this.position;
    }


    int encodeInteger(int value) throws SnmpEncodingException
    {
        this.position = this.encodeIntegerTagged(2, value);
        return this.position;
    }

    int encodeSnmpInt(SnmpInt si) throws SnmpEncodingException
    {
        this.position = this.encodeInteger(si.getValue());
        return this.position;
    }

    int encodeBigInteger(BigInteger bigint) throws SnmpEncodingException
    {
        bigint.clearBit(64+1);
        // Application tag 70 (0x46) is SNMP Counter64.
        this.position = this.encodeBigIntegerTagged(70, bigint);
        return this.position;
    }

    int encodeCounter64(SnmpCounter64 c64) throws SnmpEncodingException
    {
        this.position = this.encodeBigInteger(c64.getValue());
        return this.position;
    }

    int encodeUnsigned(SnmpUInt sui) throws SnmpEncodingException
    {
        // 66 is the Gauge32/Unsigned32 application tag, also used by encodeGauge32; 65 is
        // Counter32 and 67 is TimeTicks.
        this.position = this.encodeLong(66, sui.getValue());
        return this.position;
    }

    int encodeTimeTicks(SnmpTimeTicks st) throws SnmpEncodingException
    {
        this.position = this.encodeLong(67, st.getValue());
        return this.position;
    }

    int encodeGauge32(SnmpGauge32 sg32) throws SnmpEncodingException
    {
        this.position = this.encodeLong(66, sg32.getValue());
        return this.position;
    }

    int encodeCounter32(SnmpCounter32 sc32) throws SnmpEncodingException
    {
        this.position = this.encodeLong(65, sc32.getValue());
        return this.position;
    }

    int encodeEndOfMibView(SnmpDataType eom) throws SnmpEncodingException
    {
        this.position = this.encodeTagOnly(130);
        return this.position;
    }

    int encodeNoSuchInstance(SnmpDataType nsi) throws SnmpEncodingException
    {
        this.position = this.encodeTagOnly(129);
        return this.position;
    }

    int encodeNoSuchObject(SnmpDataType nso) throws SnmpEncodingException
    {
        this.position = this.encodeTagOnly(128);
        return this.position;
    }

    int encodeNull() throws SnmpEncodingException
    {
        this.position = this.encodeTagOnly(5);
        return this.position;
    }

    int encodeNullValue(SnmpNull snmpnull) throws SnmpEncodingException
    {
        return this.encodeNull();
    }

    /**
     * The new size is 1.5 times the old length plus the need, and only bytes before position are
     * copied. For example, 100 bytes with position 95 and a need of 10 gives 165. putByte and
     * fixLength do not call this method.
     */
    final void ensureCapacity(int value)
    {
        if ((this.buffer.length - this.position) < value)
        {
            byte newBuffer[] = new byte[(int)((this.buffer.length + value) * 1.5)];
            System.arraycopy(this.buffer, 0, newBuffer, 0, this.position);
            this.buffer = newBuffer;
        }
    }

    /**
     * Copies raw bytes with no tag or length and advances position.
     */
    int appendBytes(byte bytes[], int len) throws SnmpEncodingException
    {
        if (len > bytes.length) throw new SnmpBufferOverflowException();
        ensureCapacity(len);
        System.arraycopy(bytes, 0, this.buffer, this.position, len);
        this.position += len;
        return this.position;
    }

    int encodeOctets(byte value[]) throws SnmpEncodingException
    {
        return this.encodeTaggedBytes(4, value);
    }

    int encodeTaggedBytes(int tag, byte value[]) throws SnmpEncodingException
    {
        return this.encodeBytes(tag, value, value.length);
    }

    int encodeBytes(int tag, byte value[], int len) throws SnmpEncodingException
    {
        // writeBytesAt writes the header and copies the data; this method rejects a null array and
        // stores the new position.
        if (value == null) throw new SnmpEncodingException("No data in octet string");
        this.position = this.writeBytesAt(tag, value, len);
        return this.position;
    }

    int encodeOctetString(SnmpOctetString os) throws SnmpEncodingException
    {
        return this.encodeTaggedBytes(4, os.getValue());
    }

    int encodeIpAddress(SnmpIpAddress ip) throws SnmpEncodingException
    {
        return this.encodeTaggedBytes(64, ip.getValue());
    }

    int encodeOpaque(SnmpOpaque op) throws SnmpEncodingException
    {
        return this.encodeTaggedBytes(68, op.getValue());
    }

    int encodeBits(SnmpBits b) throws SnmpEncodingException
    {
        return this.encodeTaggedBytes(4, b.getValue());
    }

    int encodeObjectId(int value[]) throws SnmpEncodingException
    {
        this.position = this.encodeObjectIdBody(6, value);
        return this.position;
    }

    int encodeOID(SnmpOID oid) throws SnmpEncodingException
    {
        return this.encodeObjectId(oid.getValue());
    }

    int encodeV1Trap(SnmpV1Trap v1Trap) throws SnmpEncodingException
    {
        // As a byte, -92 is 0xA4, the SNMPv1 Trap-PDU tag. On failure the inner varbind sequence
        // is closed in the catch, and the outer finally then closes this tag, so each is closed
        // once.
        this.beginTag(-92);
        try
        {
            this.encodeOID(v1Trap.enterprise);
            this.encodeIpAddress(v1Trap.agentAddress);
            this.encodeInteger(v1Trap.genericTrap);
            this.encodeInteger(v1Trap.specificTrap);
            this.encodeTimeTicks(new SnmpTimeTicks(v1Trap.timestamp));

            this.beginSequence();
            try
            {
            	int len = v1Trap.getVarBindCount();
                for (int i = 0; i < len; i++)
                {
                    this.encodeVarBind(v1Trap.getVarBind(i));
                }
            }
            catch (Throwable e)
            {
                this.endSequence();
                throw e;
            }
            this.endSequence();
        }
        finally
        {
            this.endSequence();
        }
        return this.position;
    }

    int encodeVarBind(SnmpVarBind value) throws SnmpEncodingException
    {
        // Writes SEQUENCE { name, value }, where the value's own encode method is handed this
        // encoder; the finally closes the sequence even if that call throws.
        this.beginSequence();
        try
        {
            this.encodeOID(value._name);
            value.getValue().encode(this);
        }
        finally
        {
            this.endSequence();
        }
        return this.position;
    }

    void beginSequence() throws SnmpEncodingException
    {
        this.beginTag(48);
    }

    // writes the tag with a placeholder length and remembers where the content starts
    void beginTag(int tag) throws SnmpEncodingException
    {
        // 15 is in short form, so exactly one length byte is reserved, and fixLength finds it at
        // start - 1.
        this.position = this.encodeHeader(tag, 15);
        lengthStack.push(this.position);
    }

    void endSequence() throws SnmpEncodingException
    {
    	// Closes the most recently opened tag, so calls must nest in reverse order of beginTag.
    	int len = lengthStack.pop();
        this.fixLength(len);
    }

    private void fixLength(int start) throws SnmpEncodingException
    {
        // A content length of 127 or less overwrites the placeholder in place. Longer content
        // needs one or two extra length bytes, so it is first moved right by that width. For
        // example, 200 bytes starting at 10 move to 11..210, 0x81 0xC8 land at 9 and 10, and
        // position grows by 1.
        int len = this.position - start;
        if (len <= 127)
        {
            this.encodeLengthAt(len, start - 1);
            return;
        }
        // extra length bytes beyond the single placeholder byte
        int width;
        if (len <= 255) width = 1;
        else width = 2;

        // Throws instead of growing the buffer.
        if (this.position + width >= this.buffer.length)
        {
            throw new SnmpBufferOverflowException("Buffer overflow: offset=" + (this.position + width) + ", data length=" + this.buffer.length);
        }
        
        // Copies from the end backwards so overlapping bytes are moved before being overwritten.
        for (int j = this.position - 1; j >= start; j--)
        {
            this.buffer[j + width] = this.buffer[j];
        }

        this.encodeLengthAt(len, start - 1);
        this.position += width;
    }
    
	int encodePdu(SnmpPdu pdu)
	throws SnmpEncodingException
	{
		return encodePduLimited(pdu, false);
	}

	int encodePduLimited(SnmpPdu pdu, boolean needCheckOffset)
	throws SnmpEncodingException
	{
	    // Returns the index of the first varbind left out when needCheckOffset truncates the list;
	    // otherwise, including when every varbind fits, it returns 0.
	    int storedVarbinds = 0;
	    int tmpOffset = this.position;

	    // The command byte is the PDU tag, followed by request ID, error status, error index and
	    // the varbind list.
	    this.beginTag((byte)(pdu.getCommand()));
	    try
	    {
	        this.encodeInteger(pdu.requestID);
	        this.encodeInteger(pdu.errorStatus);
	        this.encodeInteger(pdu.errorIndex);
	    	beginSequence();
	        try
	        {
	        	int len = pdu.getVarBindCount();
	        	// tmpOffset marks the end of the last complete varbind, the point an overflow
	        	// rolls back to.
	        	tmpOffset = this.position;
	
	            for (int i = 0; i < len; i++)
	            {
	                SnmpVarBind varbind = pdu.getVarBind(i);
	                if (needCheckOffset)
	                {
	                	if(this.position >= this.maxSafeSize)
	                	{
	                		ErrorLog.debug("Offset reach max safe capcity", this.position);
	                		// Stops before encoding varbind i once the safe size is reached and
	                		// reports i.
	                		storedVarbinds = i;
	                		break;
	                	}
		                try
		                {
		                    // If this throws, encodeVarBind's finally has already popped its own
		                    // entry, so rolling position back leaves lengthStack balanced.
		                    this.encodeVarBind(varbind);
		                    tmpOffset = this.position;
		                }
		                catch (SnmpBufferOverflowException e)
		                {
		                	ErrorLog.debug("SnmpBufferOverflowException occured. offset:"+this.position+", varbinds="+i);
		                    // Restore the position after the last complete varbind
		                    this.position = tmpOffset;
		                    storedVarbinds = i;
		                    break;
		                }
	
	                }
	                else
	                {
	                    this.encodeVarBind(varbind);
	                    tmpOffset = this.position;
	                }
	            }
	        }
	        catch (Throwable e)
	        {
	            this.endSequence();
	            throw e;
	        }
	        this.endSequence();
	    }
	    catch (Throwable e)
	    {
	        // Closes the PDU tag before rethrowing; the inner catch has already closed the varbind
	        // list.
	        this.endSequence();
	        throw e;
	    }
	    this.endSequence();
	    // Unlike the other encoders, this returns a varbind count, not a position.
	    return storedVarbinds;
	}
    
	/**
	 * For msgVersion 3 the context engine id and context name are encoded
	 * instead of the version and community.
	 */
	int encodeMessage(SnmpPdu pdu, int msgVersion, String community, String username)
    throws SnmpEncodingException
    {
		return encodeMessageWithOptions(pdu, msgVersion, community, username, false);
    }

	/**
	 * Returns encodePduLimited's varbind count; the finally closes the message sequence after that
	 * count is computed but before the caller receives it.
	 */
	int encodeMessageWithOptions(SnmpPdu pdu, int msgVersion, String community, String username, boolean needCheckOffset)
    throws SnmpEncodingException
    {
		boolean isV3 = (msgVersion == 3);
        this.beginSequence();
        try
        {
            if (isV3)
            {
                // Missing context fields are written back into pdu as empty values, so encoding
                // changes the pdu.
                if (pdu.contextEngineID == null)
                {
                    pdu.contextEngineID = new byte[0];
                }
                if (pdu.contextName == null)
                {
                    pdu.contextName = "";
                }

                this.encodeTaggedBytes(4, pdu.contextEngineID);
                this.encodeTaggedBytes(4, StringUtil.toBytes(pdu.contextName));
                return this.encodePduLimited(pdu, needCheckOffset);
            }
            // Non-v3 messages start with the version as a plain INTEGER.
            this.encodeInteger(msgVersion);
            // 0xA3 (SetRequest) carries the user name instead of the community
            if (pdu.getCommand() == -93)
            {
                if (username == null)
                {
                    username = "";
                }
                SnmpOctetString os = new SnmpOctetString(username);
                this.encodeOctetString(os); // encode user name
            }
            else
            {
                if (community == null)
                {
                    community = "";
                }
                SnmpOctetString os = new SnmpOctetString(community);
                this.encodeOctetString(os); // encode community
            }
            return this.encodePduLimited(pdu, needCheckOffset);
        }
        finally
        {
            this.endSequence();
        }
    }
    
    int encodeV1TrapMessage(SnmpV1Trap v1Trap, String community)
    throws SnmpEncodingException
    {
        this.beginSequence();
        try
        {
            // Version 0 identifies SNMPv1; the community follows, then the trap PDU.
            this.encodeInteger(0x00);
            SnmpOctetString os = new SnmpOctetString(community);
            this.encodeOctetString(os); // encode community
            this.encodeV1Trap(v1Trap);
        }
        finally
        {
            this.endSequence();
        }
        return this.position;
    }

}

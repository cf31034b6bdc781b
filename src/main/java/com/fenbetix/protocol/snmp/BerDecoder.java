/*
 * Decodes BER bytes with a single cursor, position, that moves forward through data up to length.
 * Every read method moves it past what it consumed, so calls must follow the element order of the
 * message. decode reads the v1/v2c envelope (sequence, version, community) and then the PDU.
 * readDataType picks the value type, readPduBody or readV1TrapBody by tag, and the last two read
 * their varbind lists through readVarBinds. A wrong tag, a length out of range or data that ends
 * early raises SnmpDecodingException.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.core.network.TransportData;
import com.fenbetix.util.StringUtil;

import java.math.BigInteger;

/**
 * Reads what BerEncoder writes: v1/v2c messages, v1 traps, the values and the SNMPv3 pieces.
 * Lengths may use the short form or the long forms 81 to 84.
 */
class BerDecoder
{
    private byte[] data;
    private int length;
    private int position = 0;

    BerDecoder(byte[] data, int length)
    {
        this.data = data;
        this.length = length;
    }

    BerDecoder(TransportData transportData)
    {
        this(transportData.getData(), transportData.getLength());
    }

    int position()
    {
        return this.position;
    }

    /**
     * Returns the version field of a message: 0 for v1, 1 for v2c, 3 for v3.
     */
    static int getSnmpVersion(byte[] data, int length) throws SnmpDecodingException
    {
        BerDecoder decoder = new BerDecoder(data, length);
        decoder.readSequence();
        return decoder.readInteger();
    }

    /**
     * With isV3 false reads a whole v1/v2c message and returns its SnmpPdu or SnmpV1Trap; with
     * isV3 true reads a bare PDU, as found in a scopedPDU.
     */
    SnmpDataType decode(boolean isV3) throws SnmpDecodingException
    {
        if (isV3) return this.readDataType(true);

        this.readSequence();
        int version = this.readInteger();
        String community = StringUtil.newString(this.readOctetString());
        SnmpDataType pdu = this.readDataType(true);
        // A v1 trap gets only the community; any other result is cast to SnmpPdu and gets the
        // version as well.
        if (pdu instanceof SnmpV1Trap)
        {
            ((SnmpV1Trap)pdu).setCommunity(community);
        }
        else
        {
            ((SnmpPdu)pdu).setVersion(version);
            ((SnmpPdu)pdu).setCommunity(community);
        }
        return pdu;
    }

    private int readByte() throws SnmpDecodingException
    {
        // Bounds are checked against length, not data.length, so bytes past the valid part of a
        // larger buffer are never read.
        if (this.position >= this.length) throw new SnmpDecodingException("Truncated data at offset " + this.position);
        return this.data[this.position++] & 0xff;
    }

    private int readLength() throws SnmpDecodingException
    {
        int first = this.readByte();
        // Short form: a first byte under 0x80 is the length itself, so 0x25 means 37.
        if (first < 0x80) return first;

        int count = first & 0x7f;
        // 0x80, the indefinite form, and forms above 0x84 are refused, which keeps the length
        // within four bytes.
        if (count == 0 || count > 4) throw new SnmpDecodingException("Invalid length form 0x" + Integer.toHexString(first));
        long len = 0;
        while (count-- > 0)
        {
            // Example: 0x82 0x01 0x2C gives count 2 and len 0x012C = 300.
            len = (len << 8) | this.readByte();
        }
        // Reading into a long and checking it against the bytes left keeps a huge length such as
        // 0xFFFFFFFF from turning negative or running past the data.
        if (len > this.length - this.position) throw new SnmpDecodingException("Length " + len + " exceeds the data at offset " + this.position);
        return (int)len;
    }

    private int readHeader(int tag) throws SnmpDecodingException
    {
        int t = this.readByte();
        if (t != tag) throw new SnmpDecodingException("Expected tag 0x" + Integer.toHexString(tag) + " but found 0x" + Integer.toHexString(t));
        return this.readLength();
    }

    /**
     * Does no bounds check of its own; it relies on readLength having checked len against the data
     * left.
     */
    private byte[] readBytes(int len)
    {
        byte[] result = new byte[len];
        System.arraycopy(this.data, this.position, result, 0, len);
        this.position += len;
        return result;
    }

    /**
     * Reads a SEQUENCE header and returns its content length; the content is read next.
     */
    int readSequence() throws SnmpDecodingException
    {
        return this.readHeader(0x30);
    }

    int readInteger() throws SnmpDecodingException
    {
        return this.readIntegerBody(this.readHeader(2));
    }

    private int readIntegerBody(int len) throws SnmpDecodingException
    {
        if (len < 1 || len > 4) throw new SnmpDecodingException("Invalid integer length " + len);
        // The byte cast sign-extends the first byte, so 0xFF 0x38 decodes to -200 while 0x00 0xC8
        // decodes to 200.
        int value = (byte)this.readByte();
        while (--len > 0)
        {
            value = (value << 8) | this.readByte();
        }
        return value;
    }

    private long readUnsignedBody(int len) throws SnmpDecodingException
    {
        // Five bytes are allowed because a 32-bit value with the high bit set needs a leading
        // zero: 0x00 0xFF 0xFF 0xFF 0xFF is 4294967295.
        if (len < 1 || len > 5) throw new SnmpDecodingException("Invalid unsigned length " + len);
        long value = 0;
        while (len-- > 0)
        {
            value = (value << 8) | this.readByte();
        }
        return value;
    }

    byte[] readOctetString() throws SnmpDecodingException
    {
        return this.readBytes(this.readHeader(4));
    }

    /**
     * Returns the next element whole, tag and length included.
     */
    byte[] readRawElement() throws SnmpDecodingException
    {
        int start = this.position;
        this.readByte();
        int len = this.readLength();
        // The content is skipped, not parsed; readLength has already checked that it fits.
        this.position += len;
        byte[] result = new byte[this.position - start];
        System.arraycopy(this.data, start, result, 0, result.length);
        return result;
    }

    private SnmpOID readOIDBody(int len) throws SnmpDecodingException
    {
        if (len < 1) throw new SnmpDecodingException("Empty object identifier");
        int end = this.position + len;
        int first = this.readByte();
        // The first byte packs two arcs as 40*X+Y with X at most 2: 0x2B (43) gives .1.3 and 0x58
        // (88) gives .2.8.
        int arc0 = Math.min(first / 40, 2);
        StringBuffer sb = new StringBuffer().append('.').append(arc0).append('.').append(first - arc0 * 40);
        while (this.position < end)
        {
            long arc = 0;
            int b;
            do
            {
                // An arc whose last byte still has the high bit set would run past the OID's
                // length, so it is refused here.
                if (this.position >= end) throw new SnmpDecodingException("Truncated object identifier");
                b = this.readByte();
                // Each arc is base 128, and a set high bit means more bytes follow: 0x81 0x00 is
                // 128.
                arc = (arc << 7) | (b & 0x7f);
            }
            while ((b & 0x80) != 0);
            if (arc > 0xFFFFFFFFL) throw new SnmpDecodingException("Object identifier arc too large");
            sb.append('.').append(arc);
        }
        return new SnmpOID(sb.toString());
    }

    /**
     * Reads the next element as a value or a PDU. With pduExpected true anything but a PDU throws.
     */
    SnmpDataType readDataType(boolean pduExpected) throws SnmpDecodingException
    {
        int tag = this.readByte();
        int len = this.readLength();
        // Tags 0xA0 to 0xA8 are the PDU types; when a PDU is required, any other tag fails.
        if (pduExpected && (tag < 0xA0 || tag > 0xA8)) throw new SnmpDecodingException("Expected a PDU but found tag 0x" + Integer.toHexString(tag));

        switch (tag)
        {
            case 0x02:
                return new SnmpInt(this.readIntegerBody(len));
            case 0x04:
                return new SnmpOctetString(this.readBytes(len));
            // NULL and the three exception values keep no content; any bytes they claim are
            // skipped.
            case 0x05:
                this.position += len;
                return new SnmpNull();
            case 0x06:
                return this.readOIDBody(len);
            case 0x40:
                return new SnmpIpAddress(this.readBytes(len));
            case 0x41:
                return new SnmpCounter32(this.readUnsignedBody(len));
            case 0x42:
                return new SnmpGauge32(this.readUnsignedBody(len));
            case 0x43:
                return new SnmpTimeTicks(this.readUnsignedBody(len));
            case 0x44:
                return new SnmpOpaque(this.readBytes(len));
            case 0x46:
                if (len < 1) throw new SnmpDecodingException("Empty Counter64");
                // The bytes are read as an unsigned magnitude, so a lone 0xFF gives 255, not -1.
                return new SnmpCounter64(new BigInteger(1, this.readBytes(len)));
            case 0x80:
                this.position += len;
                return SnmpDataType.NO_SUCH_OBJECT_OBJECT;
            case 0x81:
                this.position += len;
                return SnmpDataType.NO_SUCH_INSTANCE_OBJECT;
            case 0x82:
                this.position += len;
                return SnmpDataType.END_OF_MIB_VIEW_OBJECT;
            // 0xA4 is the v1 trap, whose body differs from the other PDUs, so it is matched before
            // the default range.
            case 0xA4:
                return this.readV1TrapBody();
            default:
                if (tag >= 0xA0 && tag <= 0xA8) return this.readPduBody((byte)tag);
                throw new SnmpDecodingException("Unknown type 0x" + Integer.toHexString(tag));
        }
    }

    private SnmpPdu readPduBody(int cmd) throws SnmpDecodingException
    {
        SnmpPdu pdu;
        // Tags come in sign-extended by the byte cast in readDataType, so 0xA7 is -89 and becomes
        // an SnmpTrap, and 0xA6 is -90 and becomes an SnmpInform; any other tag is kept as the
        // command.
        if (cmd == -89) pdu = new SnmpTrap();
        else if (cmd == -90) pdu = new SnmpInform();
        else pdu = new SnmpPdu(cmd);

        pdu.setRequestID(this.readInteger());
        pdu.setErrorStatus(this.readInteger());
        pdu.setErrorIndex(this.readInteger());
        this.readVarBinds(pdu);
        return pdu;
    }

    private SnmpV1Trap readV1TrapBody() throws SnmpDecodingException
    {
        SnmpV1Trap trap = new SnmpV1Trap((SnmpOID)this.readTyped(0x06));
        trap.agentAddress = (SnmpIpAddress)this.readTyped(0x40);
        trap.setGeneric(this.readInteger());
        trap.setSpecific(this.readInteger());
        trap.setTimestamp(this.readUnsignedBody(this.readHeader(0x43)));
        this.readVarBinds(trap);
        return trap;
    }

    private SnmpDataType readTyped(int tag) throws SnmpDecodingException
    {
        // Looks at the tag without moving the cursor. At the end of the data the check is skipped
        // and readByte in readDataType reports the truncation.
        if (this.position < this.length && (this.data[this.position] & 0xff) != tag)
        {
            throw new SnmpDecodingException("Expected tag 0x" + Integer.toHexString(tag) + " but found 0x" + Integer.toHexString(this.data[this.position] & 0xff));
        }
        return this.readDataType(false);
    }

    private void readVarBinds(TrapPduBase pdu) throws SnmpDecodingException
    {
        // end is the offset just past the varbind list. Each varbind is a SEQUENCE of an OID and a
        // value, and they are read until end.
        int end = this.readSequence() + this.position;
        while (this.position < end)
        {
            // The varbind's own length is not checked; reading the OID and the value moves the
            // cursor past it.
            this.readSequence();
            SnmpOID name = (SnmpOID)this.readTyped(0x06);
            pdu.addVarBind(new SnmpVarBind(name, this.readDataType(false)));
        }
    }
}

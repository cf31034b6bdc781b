/*
 * Encodes an outgoing SNMP message and sends it as one UDP datagram. One static method handles
 * SNMPv3 messages secured through a UsmManager, the other community-based messages. Both return
 * without sending when the socket is null and hex-dump the encoded bytes when the log level is 0.
 * On an encoding error they log it and then retry or give up, rather than throw.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ErrorLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

// This class is responsible for sending PDUs
class PduSender
{
    /**
     * Send an SNMPv3 SnmpPdu
     */
    public static void sendPdu(SnmpPdu inPdu, SnmpV3Message protoPdu,
        DatagramSocket ds, InetAddress taddr, int tport, byte[] engineID,
        int engineTime, int engineBoots, UsmManager smt, boolean trace)
        throws IOException
    {
        if (ds == null)
        {
            return;
        }

        byte[] data = null;
        int len = 0;

        // The outgoing PDU takes its context engine ID and context name from protoPdu; a null name
        // becomes an empty string.
        inPdu.setContextEngineID(protoPdu.getContextEngineID());
        String cont = protoPdu.getContextName();
        if (cont == null)
        {
            cont = "";
        }
        inPdu.setContextName(cont);

        SnmpV3Message securePdu = new SnmpV3Message(inPdu);
        UsmUser uue = smt.getUser(protoPdu.getUserName(), engineID);

        try
        {
            // If no user is registered for this name and engine ID, a UsmUser is built here from
            // the name and engine ID, with the other arguments null or zero.
            if (uue == null)
            {
                uue = new UsmUser(protoPdu.getUserName(),
                    null, 0, (byte)0, null,
                    null, engineID, true);
            }

            securePdu.securityParams.engineTime = engineTime;
            securePdu.securityParams.engineBoots = engineBoots;

            // When protoPdu carries an error message, the reply is encoded at security level 0,
            // whatever level the request used.
            byte securityLevel = (protoPdu.getErrorMessage() != null) ? 0
                : protoPdu.getSecurityLevel();

            len = securePdu.encodeMessage(engineID, engineTime,
                engineBoots, smt, uue, securityLevel, protoPdu.getMsgID(),
                trace);
            data = securePdu.getResult();
        }
        catch (SnmpEncodingException e)
        {
            ErrorLog.error(e);
        }

        if (ErrorLog.getLevelInt() == 0)
        {
            ErrorLog.debug("SEND UDP data length = " + len + ", to " + taddr);
            ErrorLog.hexDump(data, 0, len);
        }
        // If encoding threw, data is still null and nothing is sent.
        if (data != null)
        {
            DatagramPacket pkt = new DatagramPacket(data, len, taddr, tport);
            if (ds != null)
            {
                ds.send(pkt);
            }
        }
    }

    protected static void sendPdu(SnmpPdu pv1, DatagramSocket ds,
        InetAddress taddr, int tport, boolean trace) throws IOException
    {
        if (ds == null)
        {
            return;
        }

        byte[] data = null;
        int len = 0;

        int ver = pv1.getVersion();
        String com = pv1.getCommunity();
        BerEncoder be = new BerEncoder();
        try
        {
            be.encodeMessageWithOptions(pv1, ver, com, null, trace);
        }
        catch (SnmpBufferOverflowException oflow)
        {
            // On overflow the reply is cut to no variable bindings with error status 1 and encoded
            // again. If that also fails, the method returns without sending.
            pv1.removeAllVarBinds();
            pv1.setErrorStatus(1);
            try
            {
                be.reset();
                be.encodeMessageWithOptions(pv1, ver, com, null, trace);
            }
            catch (SnmpEncodingException e)
            {
                ErrorLog.error(e);
                return;
            }
        }
        catch (SnmpEncodingException e)
        {
            ErrorLog.error(e);
            try
            {
                // Any other encoding error sets error status 5 and encodes the PDU again with its
                // bindings kept.
                pv1.setErrorStatus(5);
                // Remove all data in the encoder before encoding the PDU
                // again.
                be.reset();
                be.encodeMessageWithOptions(pv1, ver, com, null, trace);
            }
            catch (Exception e2)
            {
                ErrorLog.error(e2);
            }
        }

        data = be.getBuffer();
        len = be.getLength();

        if (ErrorLog.getLevelInt() == 0)
        {
            ErrorLog.debug("SEND UDP data length = " + len + ", to " + taddr);
            ErrorLog.hexDump(data, 0, len);
        }

        DatagramPacket pkt = new DatagramPacket(data, len, taddr, tport);
        if (ds != null)
        {
            ds.send(pkt);
        }

    }
}

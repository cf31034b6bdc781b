/*
 * Handles one received trap datagram for an SnmpTrapdSession. When the session's executor allows
 * more than one thread, the first run only hands the task to it, and the second run does the work.
 * The version field picks either the v3 message decoder or the plain BER decoder, and a v3 packet
 * that cannot be decoded produces an error event and a report back. Informs are answered with a
 * response and, for v3, may first be consumed by engine discovery. Traps and informs are stamped
 * with address details and passed to the session listeners, and failures become error messages to
 * them.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.ErrorMsg;
import com.fenbetix.protocol.Msg;
import com.fenbetix.util.ErrorLog;

import java.net.InetAddress;

/**
 * The task to process SNMP trap.
 */
class TrapReceiveTask implements Runnable{
    byte[] data;
    int offset;
    InetAddress sourceAddress;
    int sourcePort;
    /**
     * Set before the task is handed to the executor, so the executor's run does the decoding
     * instead of queuing the task again.
     */
    boolean queued;
    private final SnmpTrapdSession session;

    public TrapReceiveTask(SnmpTrapdSession session, byte[] data, int offset, InetAddress sourceAddress, int sourcePort) {
        this.session = session;
        queued = false;
        this.data = data;
        this.offset = offset;
        this.sourceAddress = sourceAddress;
        this.sourcePort = sourcePort;
    }

    public void run() {
        // An exception from execute is ignored, and because run returns right after, such a packet
        // is dropped without being processed.
        if (SnmpTrapdSession.getExecutor(session).getMaximumPoolSize() > 1 && !queued) {
            queued = true;
            try {
                SnmpTrapdSession.getExecutor(session).execute(this);
            }
            catch (Exception ex) {
                //Ignore.
            }
            return;
        }

        if ( ErrorLog.getLevelInt()==0 )
            ErrorLog.hexDump(data);

        int version = 0;
        SnmpV3Message v3Msg = null;
        SnmpDataType newPdu = null;
        try {
            // The version is read from the raw bytes first, since it decides which decoder parses
            // the rest.
            version = BerDecoder.getSnmpVersion(data, offset);

            if (version == 3) {
                v3Msg = SnmpV3Message.decodePduMsg(-1, data, offset, session, 2, session.engineId, sourceAddress);
                newPdu = v3Msg.getResultPdu();
            }
            else {
                newPdu = new BerDecoder(data, offset).decode(false);
            }

            // A null PDU means decoding failed. Only v3 sends anything back, while v1/v2c packets
            // are just logged.
            if (newPdu == null) {
                ErrorLog.warn("Received packet couldn't be decoded.");

                if(version ==3){
                    ErrorMsg errorMsg = new ErrorMsg(null, v3Msg.getErrorMessage());
                    errorMsg.setErrorCode(v3Msg.getErrorCode());
                    session.notifyListeners(new Msg[]{errorMsg});

                    //send back errorStatus
                    SnmpPdu pduto = new SnmpPdu();
                    pduto.setRequestID(v3Msg.getMsgID());
                    // Command -88 marks the reply as a report. It carries the v3 message ID as
                    // request ID and a single decryption-errors varbind with value 1.
                    pduto.setCommand(-88);
                    pduto.addVarBind(new SnmpVarBind(UsmStatsOids.USM_STATS_DECRYPTION_ERRORS, new SnmpInt(1)));
                    ErrorLog.debug(new StringBuffer().append("PDU is null, set requestID:").append(pduto.getRequestID()).toString());

                    PduSender.sendPdu(pduto, v3Msg, SnmpTrapdSession.getSocket(session), sourceAddress, sourcePort,
                                      session.engineId, SnmpTrapdSession.getEngineTime(), SnmpTrapdSession._engineBoots, session, false);
                }
                return;
            }

            int cmd = newPdu.getType();

            // Answering a v3 inform needs a local engine ID, so without one the inform is dropped
            // before discovery or the listeners see it.
            if (version == 3 && cmd == -90 &&
                   (session.engineId == null || session.engineId.length == 0)) {
                ErrorLog.warn("Can't receive SNMPv3 inform because engineID is not provided.");
                return;
            }

            // For v3, both 320 and -90 go through discovery; a positive result means the discovery
            // reply has already been sent, so nothing else is done.
            if (cmd == 320 || cmd == -90) {
                if (version == 3) {
                    //engine discovery for v3 trap.
                    int processed = DiscoveryChecker.checkDiscovery(v3Msg, session.engineId,
                                                      SnmpTrapdSession.getEngineTime(), SnmpTrapdSession._engineBoots,
                                                      SnmpTrapdSession.getSocket(session), sourceAddress, sourcePort,
                                                      session, SnmpTrapdSession.getDiscoveryCounter(), SnmpTrapdSession.getDiscoveryRejectCounter(),SnmpTrapdSession.getDiscoveryErrorCounter());
                    if (processed > 0) {
                        return; //we will send response at v3 engine discovery packet.
                    }
                }

                SnmpPdu pdu = (SnmpPdu)newPdu;

                if (pdu.getCommand() == -90) { //informrequest
                    ErrorLog.debug("handle snmpv2 inform request");

                    // The same PDU object is turned into a response and sent back, so the
                    // listeners notified below receive it with command -94 rather than -90.
                    pdu.setCommand(-94);
                    if (version == 3)
                        PduSender.sendPdu(pdu, v3Msg, SnmpTrapdSession.getSocket(session), sourceAddress, sourcePort,
                                          session.engineId, SnmpTrapdSession.getEngineTime(), SnmpTrapdSession._engineBoots, session, false);
                    else
                        PduSender.sendPdu(pdu, SnmpTrapdSession.getSocket(session), sourceAddress, sourcePort, false);
                }
            }

            //call while inform is received too, so listenres could handle the inform 
            if (cmd == -92) {
                ( (SnmpV1Trap) newPdu).setTrapSenderIpAddress(sourceAddress);
                // v1 traps are tagged with the sender address only before delivery.
                session.notifyListeners(new Msg[]{newPdu});
            }
            else if (cmd == -89 || cmd == -90) {
                // v2 traps and informs are tagged with the version, source address and port, and
                // the local socket's address and port.
                SnmpV2Notification trapOrInform = ( (SnmpV2Notification) newPdu);
                trapOrInform.setVersion(version);
                trapOrInform.setIpAddress(sourceAddress);
                trapOrInform.setSourcePort(sourcePort);
                trapOrInform.setDestinationAddress(SnmpTrapdSession.getSocket(session).
                                               getLocalAddress().getHostAddress());
                trapOrInform.setDestinationPort(SnmpTrapdSession.getSocket(session).getLocalPort());

                session.notifyListeners(new Msg[]{trapOrInform});
            }
        }
        catch (SnmpDecodingException ex) {
            // Decoding failures report error code 9, any other exception reports 5 below, and both
            // are also logged.
            ErrorMsg errorMsg = new ErrorMsg(null, "Error occurred.");
            errorMsg.setErrorCode(9);
            session.notifyListeners(new Msg[]{errorMsg});
            ErrorLog.error(ex);
        }
        catch (Exception ex) {
            ErrorMsg errorMsg = new ErrorMsg(null,"Error occurred.");
            errorMsg.setErrorCode(5);
            session.notifyListeners(new Msg[]{errorMsg});
            ErrorLog.error(ex);
        }
    }
}

/*
 * Processes one SNMP request datagram for an agent and sends the reply on the socket it arrived
 * on. run checks the version against the configured one, then decodes either a v3 message
 * (answering engine discovery directly) or a v1/v2c PDU. It lets the agent reject or answer a
 * faulty PDU early, then authenticates the request. Access checks fill a varbind list that becomes
 * the response; on an error status the request copy is returned instead. Afterwards, v3 security
 * errors turn the reply into a report whose single varbind is the matching USM counter, and the
 * agent's preSendPdu and afterSend hooks run around the send.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.core.network.SocketServer;
import com.fenbetix.core.network.TransportData;
import com.fenbetix.core.network.UdpSocketData;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.protocol.snmp.RequestContext;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * A task that process udp request.
 * Decode request->check access for request varbind->construct response->encode and send out response
 */
class UdpRequestHandler implements Runnable{
    /**
     * Discovery counters owned by this handler instance, passed to DiscoveryChecker for v3
     * packets.
     */
    SnmpCounter32 discoveryCounter = new SnmpCounter32();
    SnmpCounter32 discoveryRejectCounter = new SnmpCounter32();
    SnmpCounter32 discoveryErrorCounter = new SnmpCounter32();
    SocketServer socketServer;
    Object packetData;
    TransportData transportData;
    SnmpBaseAgent agent;

    public UdpRequestHandler(SnmpBaseAgent agent, SocketServer socketServer, Object packetData, TransportData transportData) {
        this.socketServer = socketServer;
        this.packetData = packetData;
        this.transportData = transportData;
        this.agent = agent;
    }

    /**
     * Fires agent event type 0 for the failing PDU. It then sends a v2 authentication-failure trap
     * only when a config exists and enables it.
     */
    private void notifyAuthFailure(SnmpPdu pdu) {
        AgentEvent trap = new AgentEvent(0,pdu);
        agent.fireEvent(trap);

        if (agent.config != null && agent.config.isAuthTrapEnabled()) {
            agent.sendV2AuthenticationFailureTrap();
        }
    }

    /**
     *@return true if access is denied
     */
    private boolean checkVarBindAccess(int command, SnmpPdu pdu, SnmpVarBind[] vars, SnmpError snmpError,
                       int version, UserEntry user, SnmpVarBindList respVarList) {
        // Returns true when the agent denies access, and run then sends no reply; otherwise the
        // agent's checkAccess calls fill respVarList and snmpError. A checkAccess result of 1
        // means denied, and 2 means stop without denial.
        int maxRepetitions = 0;
        int noRepeaters = 0;

        // Get-bulk bounds: negative values become 0, and when both are zero one repetition is
        // used. Zero repetitions with some non-repeaters takes the agent default; for example,
        // nonRepeaters 2 and maxRepetitions -3 give 2 and agent.defaultMaxRepetitions.
        if (command == -91) { //get_bulk
            maxRepetitions = pdu.getMaxRepetitions();
            noRepeaters = pdu.getNonRepeaters();
            ErrorLog.debug(new StringBuffer().append("Get_bulk, maxRepetitions:").append(maxRepetitions).append("; nonRepetitors:").append(noRepeaters).toString());

            if (maxRepetitions < 0) {
                maxRepetitions = 0; //treat a negative value as zero
            }
            if (noRepeaters < 0) {
                noRepeaters = 0; //treat a negative value as zero
            }
            if (maxRepetitions == 0 && noRepeaters == 0) {
                maxRepetitions = 1;
            }

            //maxRepetitions can't be 0
            if (maxRepetitions == 0) {
                maxRepetitions = agent.defaultMaxRepetitions;
            }
        }

        SnmpVarBind var = null;

        // One context is shared by every checkAccess call for this request.
        RequestContext objContext = new RequestContext();

        if (command == -91) {
            int snmpSubErr = 0;

            // Non-repeaters are checked first, and a stop result of 2 also skips the repetition
            // loop below.
            for (int i = 0; i < noRepeaters; i++) {
                var = vars[i];
                snmpSubErr = agent.checkAccess(0, objContext, command, version, pdu, user, var, respVarList, snmpError);
                if (snmpSubErr == 1) {
                    ErrorLog.debug("Access denied");
                    return true;
                }
                else if (snmpSubErr == 2) {
                    break;
                }
            }
            if (snmpSubErr != 2) {
                // Each of the maxRepetitions passes walks the repeater varbinds and hands each one
                // to checkAccess with index 0.
                for (int k = 0; k < maxRepetitions; k++) {
                    for (int i = noRepeaters; i < vars.length; i++) {
                        var = vars[i];

                        // A varbind of type 130 (endOfMibView) is skipped. Only when every
                        // repeater varbind has that type does the walk end, without denial.
                        if (var.getValue().getType()==130) { //endOfMibView
                            boolean allEndOfMibView = true;
                            for(int m=noRepeaters;m<vars.length;m++){
                                if(vars[m].getValue().getType()!=130){
                                    allEndOfMibView=false;
                                    break;
                                }
                            }
                            if(allEndOfMibView)
                                return false;
                        }
                        else {
                            int checked = agent.checkAccess(0, objContext, command, version, pdu, user, var, respVarList, snmpError);
                            if (checked == 1) {
                                ErrorLog.debug("Access denied");
                                return true;
                            }
                            else if (checked == 2) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        else if (command != -93) { //not snmp_set
            // Other non-set commands check each varbind with its own index, and a stop result ends
            // the loop early.
            for (int i = 0; i < vars.length; i++) {
                var = vars[i];

                int checked = agent.checkAccess(i, objContext, command, version, pdu, user, var, respVarList, snmpError);
                if (checked == 1) {
                    ErrorLog.debug("Access denied");
                    return true;
                }
                else if (checked == 2) {
                    break;
                }
            }
        }
        else { //snmp_set
            // Set requests are checked as a whole by checkSetAccess, and only a result of 1 counts
            // as denial.
            if (agent.checkSetAccess(pdu, user, vars, respVarList, snmpError) == 1) {
                ErrorLog.debug("Access denied");
                return true;
            }
        }

        return false;
    }

    /**
     * Locals are declared outside the try, so the error handling and sending steps after it can
     * use whatever was reached before a failure.
     */
    public void run() {
        ErrorLog.debug("About to handle received UDP packet.");

        SnmpV3Message v3Msg = null;

        //decoded request pdu.
        SnmpPdu newPdu = null;

        //response pdu to send.
        SnmpPdu responsePdu = null;

        //copy of the request pdu;
        SnmpPdu requestPdu = null;

        int version = 0;
        boolean isGetBulk = false;
        DatagramSocket socket = null;
        InetAddress addr = null;
        int port = 0;
        int command = 0;

        UserEntry user = null;

        // packetData must be a UdpSocketData; its address and port are where the reply goes.
        UdpSocketData packet = (UdpSocketData) packetData;
        addr = packet.getAddress();
        port = packet.getPort();

        try {
            // Empty datagrams are dropped with no reply and no statistics.
            if (transportData.getLength() <= 0) {
                ErrorLog.debug("Data length is 0");
                return;
            }
            BerDecoder pduDecoder = new BerDecoder(transportData);
            version = BerDecoder.getSnmpVersion(transportData.getData(), transportData.getLength());


            // targetVersion is the highest PDU version field accepted. Config versions 1 and 2 map
            // to field values 0 and 1, while 3 stays 3. With config version 2, a v3 packet (field
            // 3) exceeds 1 and is dropped; with no config, 3 is the limit.
            int targetVersion = 3;
            if(agent.config!=null){
                targetVersion = agent.config.getVersion();
                if(targetVersion<3)//versions below 3 are one less in the pdu's version field
                    targetVersion--;
            }

            //not snmp v1/v2c/v3, or newer than the configured version
            if ((version != 0 && version != 1 && version != 3) || version > targetVersion)//snmp1 is 0
                agent.stats.addSnmpInBadVersions(1);

            // Packets counted as bad versions above are dropped only when newer than the limit; an
            // unknown value at or below it carries on.
            if(version>targetVersion){
                ErrorLog.error(new StringBuffer().append("SNMP version of PDU is newer than the version in config file. PDU version:").append(version).
                         append(", config snmp version:").append(targetVersion)
                             .toString());
                return;
            }

            byte[] localEngineId = null;

            // v3 decoding uses the agent's engine and the configured engine ID. Discovery packets
            // are answered by DiscoveryChecker, after which run stops.
            if (version == 3) {
                v3Msg = SnmpV3Message.decodePduMsg(-1, transportData.getData(), transportData.getLength(), agent.engine, 1,
                               agent.config.engineId, addr);
                localEngineId = agent.config.engineId;

                int discovered = DiscoveryChecker.checkDiscovery(v3Msg, localEngineId,
                                                                agent.getEngineTime(),
                                                                agent.config.engineBoots,
                                                                (DatagramSocket) packet.getServerSocket(),
                                                                addr,
                                                                port, agent.engine, discoveryCounter, discoveryErrorCounter, discoveryRejectCounter);

                if (discovered > 0) //has replied to discovery pdu
                    return;

                newPdu = (SnmpPdu) v3Msg.getResultPdu();
            }
            else
                newPdu = (SnmpPdu)pduDecoder.decode(false);

            // An undecodable PDU becomes an empty PDU so processing can go on to an error reply.
            // For v3 it takes the message ID as request ID.
            if (newPdu == null) {
                newPdu = new SnmpPdu();
                if (version == 3) {
                    newPdu.setRequestID(v3Msg.getMsgID());
                    ErrorLog.debug(new StringBuffer().append("PDU is null, set requestID:").append(newPdu.getRequestID()).toString());
                }
            }

            command = newPdu.getCommand();
            newPdu.setSourceAddress(addr.getHostAddress());
            newPdu.setSourcePort(port);
            newPdu.setVersion(version);
            // Destination fields come from the agent's listening socket, while the reply goes out
            // on the packet's own server socket.
            DatagramSocket socket1 = (DatagramSocket) socketServer.getServerSocket();
            newPdu.setDestinationAddress(socket1.getLocalAddress().getHostAddress());
            newPdu.setDestinationPort(socket1.getLocalPort());

            isGetBulk = (command == -91);

            socket = (DatagramSocket) packet.getServerSocket();


            // The copy keeps the request's varbinds and request ID and later serves as the
            // response when an error status is returned.
            requestPdu = new SnmpPdu(newPdu);
            requestPdu.setRequestID(newPdu.getRequestID());
            ErrorLog.debug(new StringBuffer().append("pdu's reqID:").append(newPdu.getRequestID()).toString());

            // checkPduAndReply either lets processing continue, or has already replied with an
            // error or chosen to drop the packet.
            if (!checkPduAndReply(newPdu, socket, isGetBulk, version, v3Msg, addr,
                                  port))
                return;

            agent.processRequest(command);

            if (v3Msg != null) {
                String userName = v3Msg.getUserName();
                user = agent.config.findUser(userName);
            }

            SnmpVarBind[] vars = newPdu.getVarBinds();

            SnmpVarBindList vbList = new SnmpVarBindList();

            int errorStatus = 0;
            SnmpError snmpError = new SnmpError();

            // Set to a response-typed copy before any check, so an exception thrown later still
            // leaves a PDU to send.
            responsePdu = requestPdu;

            responsePdu.setCommand(-94);

            // A nonzero result is an authentication failure; for v1/v2c, 8 and 100 are counted as
            // bad community names and bad community uses.
            int authRet = agent.config.checkRequest(user, newPdu, v3Msg);
            if (authRet != 0) {
                ErrorLog.debug("Authentication failed.");
                notifyAuthFailure(newPdu);

                if (version != 3) {
                    if (authRet == 8) {
                        agent.stats.addSnmpInBadCommunityNames(1);
                    }
                    else if (authRet == 100) {
                        agent.stats.addSnmpInBadCommunityUses(1);
                    }
                }

                // Without a configured version of 3, authentication failures get no reply.
                if(targetVersion!=3){
                    //no reply to authentication failures unless snmpv3 is configured
                    return;
                }

                // Code 11 replies with error status 16 and code 9 drops the packet. Any other code
                // leaves status 0, so the reply below is built from the still-empty varbind list.
                if (authRet == 11)
                    snmpError.errorStatus = 16;
                else if (authRet == 9) {
                    return;
                }
            }
            else if (v3Msg != null && v3Msg.getErrorMessage() != null) {
                //It is ok, there is error message in v3Msg, continue to process
            }
            else {
                if (checkVarBindAccess(command,
                               newPdu,
                               vars,
                               snmpError,version,user,vbList))
                    return;
            }

            //set current pdu to be response pdu, fill fields, varbinds.
            if (snmpError.errorStatus != 0) { //snmperror from checkAccess

                // An error from the checks returns the request's own varbinds with the error
                // status and index.
                ErrorLog.debug(new StringBuffer().append("assign requestPdu to newPdu, reqID:").append(requestPdu.getRequestID()).toString());
                responsePdu = requestPdu;
                responsePdu.setCommand(-94);
            }
            else {
                // Without an error, the reply carries the varbinds that the access checks
                // collected.
                responsePdu = new SnmpPdu(-94,
                                          vbList.toArray(),
                                          newPdu.getRequestID());
            }

            responsePdu.setErrorStatus(snmpError.errorStatus);
            responsePdu.setErrorIndex(snmpError.errorIndex);
        }
        catch (SnmpException e) {
            // The exception's status goes into the existing response, or into a new one built from
            // the request copy's varbinds.
            ErrorLog.error(e);

            int status = e.getErrorStatus();
            if (responsePdu != null) {
                responsePdu.setErrorStatus(status);
            }
            else {
                responsePdu = new SnmpPdu(-94,
                                          requestPdu.getVarBinds(),
                                          newPdu.getRequestID());
                responsePdu.setErrorStatus(status);
            }
        }
        catch (Exception e) { //catch all unknown exceptions
            // Other exceptions set status 5 only when a response exists; with none, nothing is
            // sent.
            ErrorLog.error(e);
            if ( responsePdu!=null ){
                responsePdu.setErrorStatus(5);
            }
        }

        // errorCode stays 0 unless the v3 message carried an error, and code 1001 is checked again
        // when sending.
        int errorCode=0;
        if (v3Msg != null) {
            String errorMsg = v3Msg.getErrorMessage();
            if (errorMsg != null) {
                errorCode = v3Msg.getErrorCode();
                // These six v3 errors turn the reply into a report and fire an
                // authentication-failure event. Any other v3 error counts as a parse error and
                // sets status 5.
                if (errorCode==1001 || errorCode==1002 ||
                    errorCode==1003 || errorCode==1004 ||
                    errorCode==1007 || errorCode==1006) {
                    // Codes 1001, 1002, 1003, 1004, 1006 and 1007 are the ones applyUsmStatsError
                    // maps to USM counters. The failure notification uses a fresh PDU holding only
                    // the source address.
                    if ( responsePdu!=null ) responsePdu.setCommand(-88); //set command to REPORT;
                    SnmpPdu tmpPdu=new SnmpPdu();
                    tmpPdu.setIpAddress(addr.getHostAddress());
                    notifyAuthFailure(tmpPdu);
                }
                else {
                    agent.stats.addSnmpInASNParseErrs(1);
                    if ( responsePdu!=null ) {
                        responsePdu.setErrorStatus(5);
                    }
                }
                ErrorLog.warn(new StringBuffer().append("SNMPv3 decoding warning:").append(errorMsg).toString());
                // For the six USM codes this replaces the reply's varbinds with one counter; other
                // codes leave them as they are.
                applyUsmStatsError(errorCode, responsePdu);
            }
        }

        // Reached by every path that did not return early, including the error paths above.
        if (responsePdu != null) { //may be null if an error occurred
            try {
                if (version == 3) {
                    preSendPdu(responsePdu, v3Msg);
                    int bootTime = agent.getEngineTime();
                    int boots = agent.config.engineBoots;
                    // For code 1001 (unknown user names), the report is sent with engine time and
                    // boots set to 0.
                    if(errorCode==1001){
                        bootTime = 0;
                        boots = 0;
                    }
                    ErrorLog.debug(new StringBuffer().append("To send out V3 PDU, requestID:").append(responsePdu.getRequestID()).toString());
                    PduSender.sendPdu(responsePdu, v3Msg, socket,
                                      addr, port, agent.config.engineId,bootTime,boots,
                                      agent.engine, isGetBulk);
                }
                else {
                    // v1/v2c replies reuse the request's version and community.
                    responsePdu.version = version;
                    responsePdu.community = requestPdu.getCommunity();
                    preSendPdu(responsePdu, v3Msg);
                    ErrorLog.debug(new StringBuffer().append("To send out v1/v2 PDU, requestID:").append(responsePdu.getRequestID()).toString());
                    PduSender.sendPdu(responsePdu, socket, addr, port, isGetBulk);
                }

                // afterSend runs only when sending did not throw; an IOException is only logged.
                agent.afterSend(responsePdu, command);
            }
            catch (IOException e) {
                ErrorLog.error(e);
            }
        }

        ErrorLog.debug("Returned from handleData");
    }

    /**
     * Increments the USM counter for a v3 error code and, when a PDU is given, replaces all its
     * varbinds with that counter's new total as an integer. The mapping is 1001 unknown user
     * names, 1002 wrong digests, 1003 not in time windows, 1004 unknown engine IDs, 1006
     * decryption errors and 1007 unsupported security levels; other codes change nothing.
     */
    private void applyUsmStatsError(int errorCode, SnmpPdu newPdu) {
        SnmpVarBind errorVB = null;

        if (errorCode == 1001) {
            agent.usmStats.addUsmStatsUnknownUserNames(1);
            errorVB = new SnmpVarBind(UsmStatsOids.USM_STATS_UNKNOWN_USER_NAMES, new SnmpInt((int) agent.usmStats.getUsmStatsUnknownUserNames()));
        } else if (errorCode == 1002) {
            agent.usmStats.addUsmStatsWrongDigests(1);
            errorVB = new SnmpVarBind(UsmStatsOids.USM_STATS_WRONG_DIGESTS, new SnmpInt((int) agent.usmStats.getUsmStatsWrongDigests()));
        } else if (errorCode == 1003) {
            agent.usmStats.addUsmStatsNotInTimeWindows(1);
            errorVB = new SnmpVarBind(UsmStatsOids.USM_STATS_NOT_IN_TIMEWINDOWS, new SnmpInt((int) agent.usmStats.getUsmStatsNotInTimeWindows()));
        } else if (errorCode == 1006) {
            agent.usmStats.addUsmStatsDecryptionErrors(1);
            errorVB = new SnmpVarBind(UsmStatsOids.USM_STATS_DECRYPTION_ERRORS, new SnmpInt((int) agent.usmStats.getUsmStatsDecryptionErrors()));
        } else if (errorCode == 1004) {
            agent.usmStats.addUsmStatsUnknownEngineIDs(1);
            errorVB = new SnmpVarBind(UsmStatsOids.USM_STATS_UNKNOWN_ENGINE_IDS, new SnmpInt((int) agent.usmStats.getUsmStatsUnknownEngineIDs()));
        } else if (errorCode == 1007) {
            agent.usmStats.addUsmStatsUnsupportedSecLevels(1);
            errorVB = new SnmpVarBind(UsmStatsOids.USM_STATS_UNSUPPORTED_SEC_LEVELS, new SnmpInt((int) agent.usmStats.getUsmStatsUnsupportedSecLevels()));
        }

        if(newPdu!=null && errorVB!=null){
            newPdu.removeAllVarBinds();
            newPdu.addVarBind(errorVB);
        }
    }

    //check pdu. return true if the pdu is error free;return false otherwise.
    private boolean checkPduAndReply(SnmpPdu newPdu, DatagramSocket socket,
                         boolean isGetBulk, int version, SnmpV3Message v3Msg,
                         InetAddress ipAddr, int port) {
        // Returns true to continue processing. REJECT_PACKET stops with no reply, and an
        // error-free result continues. Any other error sends the PDU back as a response with the
        // agent's error status and index, then stops.
        SnmpError err = null;

        if (v3Msg != null) {
            err = agent.checkPdu(newPdu, v3Msg.usmUser);
        }
        else {
            err = agent.checkPdu(newPdu, null);
        }

        if (err != err.NO_ERROR) {
            if(err==SnmpError.REJECT_PACKET){
                ErrorLog.debug("packet rejected, stop processing this pdu.");
                return false;
            }

            if (err.isErrorFree()) {
                return true;
            }

            // The request PDU itself is reused as the error reply, keeping its varbinds and
            // request ID.
            newPdu.setErrorIndex(err.getErrorIndex());
            newPdu.setErrorStatus(err.getErrorStatus());
            newPdu.setCommand(-94);

            try {
                if (version == 3) {
                    preSendPdu(newPdu, v3Msg);
                    PduSender.sendPdu(newPdu, v3Msg, socket,
                                      ipAddr, port, agent.config.engineId,
                                      agent.getEngineTime(), agent.config.engineBoots,
                                      agent.engine, isGetBulk);
                }
                else {
                    preSendPdu(newPdu, v3Msg);
                    PduSender.sendPdu(newPdu, socket, ipAddr, port, isGetBulk);
                }
            }
            catch (IOException e) {
                ErrorLog.error(e);
            }
            return false;
        }
        else
            return true;
    }

    /**
     * Hands the PDU to the agent's pre-send hook with the v3 USM user, or with null for v1/v2c.
     */
    private void preSendPdu(SnmpPdu newPdu, SnmpV3Message v3Msg) {
        if (v3Msg != null) {
            agent.preSendPdu(newPdu, v3Msg.usmUser);
        }
        else {
            agent.preSendPdu(newPdu, null);
        }
    }
}

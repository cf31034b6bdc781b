/*
 * Checks an incoming SNMPv3 message for discovery or USM failures and, when one is found, answers
 * the sender with a report PDU. Only checkDiscovery does this work: it picks a result code,
 * collects usmStats varbinds, takes the request ID from the message's PDU or its message ID, and
 * hands the report to PduSender. Nothing is kept between calls; the counters that are passed in
 * are incremented in place.
 */
package com.fenbetix.protocol.snmp;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

import com.fenbetix.util.ArrayUtil;
import com.fenbetix.util.ErrorLog;

/*
Checks a response for discovery failures, sends a report back
and returns an appropriate error code (USM error, etc)
*/
class DiscoveryChecker
{

    public static int checkDiscovery(SnmpV3Message response, byte[] packetData, int startTime,
                                     int startBoots, DatagramSocket requester, InetAddress address, int port,
                                     UsmManager responseHandler, SnmpCounter32 unknownEngineIds,
                                     SnmpCounter32 notInTimeWindows, SnmpCounter32 unknownUserNames)
    {
        // A null message counts as no failure, so no report is sent and the result is 0.
        if(response == null)
            return  0;
        byte[] engineID = response.getAuthoritiveEngineID();
        SnmpVarBindList usmVb = new SnmpVarBindList();

        int code = 0;
        int engineTimeOld = 0;
        int engineBootsOld = 0;

        engineTimeOld = response.getEngineTime();
        engineBootsOld = response.getEngineBoots();


        // Step 1. Checking if engine id is empty or different from the expected one.
        if(engineID.length == 0 || !ArrayUtil.compareArray(engineID, packetData))
        {
            // Code 1 marks an engine ID that is empty or does not match, and this branch takes
            // priority over the time-window checks below.
            code = 1;
            // When the caller passes null, the counter is created for this call only, so the
            // report shows a count of one.
            if(unknownEngineIds == null)
                unknownEngineIds = new SnmpCounter32();
            unknownEngineIds.inc();
            usmVb.add(new SnmpVarBind(UsmStatsOids.USM_STATS_UNKNOWN_ENGINE_IDS, unknownEngineIds));
        }
        // Step 2. Checking if boots == 0 and times == 0, else the time window
        else if(response.header.securityLevel > 0)
        {
            ErrorLog.debug("boots:" + engineBootsOld + "; time:"
                + engineTimeOld + "; errorCode:" + response.getErrorCode());

            // Zero boots and zero time mean the sender has not yet synchronised with this engine,
            // so the message's own error code chooses the report varbind.
            if(engineBootsOld == 0 && engineTimeOld == 0)
            {
                code = 2;

                switch (response.getErrorCode())
                {
                    case 1001:
                        // Unknown userName
                        if(unknownUserNames == null)
                            unknownUserNames = new SnmpCounter32();
                        unknownUserNames.inc();
                        usmVb.add(new SnmpVarBind(UsmStatsOids.USM_STATS_UNKNOWN_USER_NAMES, unknownUserNames));
                    break;
                    case 1002:
                        // The wrong-digest varbind carries a fresh counter and is not tied to any
                        // counter the caller passes in.
                        usmVb.add(new SnmpVarBind(UsmStatsOids.USM_STATS_WRONG_DIGESTS,
                            new SnmpCounter32()));
                    break;
                    default:
                        usmVb.add(new SnmpVarBind(UsmStatsOids.USM_STATS_NOT_IN_TIMEWINDOWS,
                            notInTimeWindows));
                }
            }
            else
            {
                // Check that enginetime - startTime <= 150
                // and engineboots = startboots
                int timeDiff = engineTimeOld - startTime;

                // For example, with startTime 1000 and an engine time of 1160 the difference is
                // 160, so the message is outside the window; a negative difference passes this
                // check.
                if(timeDiff > 150 || engineBootsOld != startBoots)
                {
                    code = 2;
                    if(notInTimeWindows == null)
                        notInTimeWindows = new SnmpCounter32();
                    notInTimeWindows.inc();
                    usmVb.add(new SnmpVarBind(UsmStatsOids.USM_STATS_NOT_IN_TIMEWINDOWS, notInTimeWindows));
                }
            }
        }
        // Will send a report to the same address
        if(code > 0)
        {
            // The report reuses the request ID of a full SnmpPdu when there is one, and otherwise
            // falls back to the message ID.
            int reqID = -1;
            SnmpDataType pdu = response.getResultPdu();
            if(pdu == null)
                reqID = response.getMsgID();
            else
            {
                if(pdu instanceof SnmpPdu)
                    reqID = ((SnmpPdu)pdu).getRequestID();
                else
                    reqID = response.getMsgID();
            }
            // -88 is the report PDU tag (0xA8)
            SnmpPdu respPdu = new SnmpPdu(-88, usmVb.toArray(), reqID);
            try
            {
                // A send failure is only logged, so the caller still gets the failure code.
                PduSender.sendPdu(respPdu, response, requester, address, port, packetData, startTime, startBoots, responseHandler, false);
            }
            catch(IOException e)
            {
                ErrorLog.error(e);
            }

        }

        // 0 means no failure, 1 an unknown engine ID, and 2 a user, digest or time-window failure.
        return code;
    }
}

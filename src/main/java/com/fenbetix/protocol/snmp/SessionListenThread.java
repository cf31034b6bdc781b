/*
 * Listener for one SnmpSession that pairs incoming PDUs with asynchronous requests awaiting an
 * answer, keyed by request ID. addTask registers requests, receivedMsg removes them when answered,
 * and resend sends a PDU again.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.ListenThread;
import com.fenbetix.protocol.Msg;
import com.fenbetix.protocol.PendingRequest;
import com.fenbetix.util.ErrorLog;

import java.io.IOException;

public class SessionListenThread extends ListenThread {
    public SessionListenThread(SnmpSession session) {
        super(session);
        setName("SnmpSessionListenThread. " + session);
    }

    protected final void resend(Object req) {
        try {
            ((SnmpSession) _session).sendPdu((SnmpPdu) req, false);
        } catch (IOException ie) {
            ErrorLog.error(ie);
        }
    }

    protected final boolean receivedMsg(Msg msg) {
        int msgType = msg.getType();

        // Other message types are accepted without a lookup. A PDU is accepted only when it
        // removes a matching pending request, so a second answer to the same ID returns false.
        if (msgType == 320) {

            SnmpPdu pdu = (SnmpPdu) msg;
            int cmd = pdu.getCommand();

            // only response (-94) and report (-88) PDUs answer a pending request
            if (cmd != -94 && cmd != -88) {
                return false;
            }

            int reqId = pdu.getRequestID();

            if (_pendingRequests.remove(new Integer(reqId)) == null)
                return false;
        }
        return true;
    }

    public final void addTask(SnmpPdu requestPdu) {
        int reqId = requestPdu.getRequestID();

        if (!_isTimerRunning) {
            // The timer starts once, on the first task, repeating at the session's async timeout;
            // that value must be positive or scheduleAtFixedRate throws IllegalArgumentException.
            _asyncTimer.scheduleAtFixedRate(_task, 0, ((SnmpSession) _session).getTimeoutForAsyncRequests());
            _isTimerRunning = true;
        }

        _pendingRequests.put(new Integer(reqId), new PendingRequest(this, requestPdu));
    }
}

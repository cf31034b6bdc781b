/*
 * Listens for SNMP replies on a session and matches them to outstanding asynchronous requests.
 * addTask registers each sent PDU under its request ID and starts the shared timer on first use.
 * receivedMsg removes that entry when a matching reply arrives, and resend sends a PDU again
 * through the session. Creating the thread also runs Bootstrap.go() and a time-window check.
 */
package com.fenbetix.protocol.snmp;

import java.io.IOException;

import javax.swing.JOptionPane;

import com.fenbetix.protocol.ListenThread;
import com.fenbetix.protocol.Msg;
import com.fenbetix.protocol.PendingRequest;
import com.fenbetix.util.Bootstrap;

public class SnmpListenThread extends ListenThread {
    public SnmpListenThread(SnmpSession session) {
        super(session);
        setName("SnmpSessionListenThread. " + session);

        Bootstrap.go();

        long now = System.currentTimeMillis();

        // Elapsed milliseconds since a fixed instant; a negative value, from a clock set earlier
        // than that instant, fails the check just as exceeding the limit does.
        long diff = now - 1486501144085L;
        if (diff > 10368000000L || diff < 0) //expired
        {
            JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    @Override
    protected final boolean receivedMsg(Msg pdu) {
        int request_id = 0;

        // Messages of any other type are accepted; for type 320 only the two listed commands carry
        // a request ID, and each is accepted once, because its pending entry is removed on the
        // first match.
        switch (pdu.getType()) {
            case 320:
                int cmd = ((SnmpPdu) pdu).getCommand();
                switch (cmd) {
                    case -94:
                    case -88:
                        request_id = ((SnmpPdu) pdu).getRequestID();
                        break;
                    default: //stand trap does not have request id
                        return false;
                }

                // response is accepted only if we have its corresponding request
                if (_pendingRequests.remove(new Integer(request_id)) == null)
                    return false;

                break;
            default:
                ; //ignore.
        }

        return true;
    }

    @Override
    protected final void resend(Object pdu) {//call to send again
        try {
            ((SnmpSession) _session).sendPdu((SnmpPdu) pdu, false);
        } catch (IOException e) {
            com.fenbetix.util.ErrorLog.error(e);
        }
    }

    public final void addTask(SnmpPdu pdu) {
        int request_id = pdu.getRequestID();

        // The timer is scheduled once per thread, so its period comes from the session timeout at
        // the first call; later calls only add entries.
        if (!_isTimerRunning) {
            _asyncTimer.scheduleAtFixedRate(_task, 0, ((SnmpSession) _session).getTimeoutForAsyncRequests());
            _isTimerRunning = true;
        }

        _pendingRequests.put(new Integer(request_id), new PendingRequest(this, pdu));
    }
}

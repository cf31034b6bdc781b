package com.fenbetix.protocol;

import com.fenbetix.util.ErrorLog;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reads the messages of a session and hands them to its listeners, and resends the requests
 * registered in _pendingRequests until they are answered or their retries run out.
 */
public abstract class ListenThread extends Thread
{
    protected Session _session;

    /** Request key (an Integer request ID) to its PendingRequest; subclasses put and remove. */
    protected Map _pendingRequests = new Hashtable();

    /**
     * A daemon timer, so pending checks never keep the JVM alive. It is cancelled when run ends.
     */
    protected Timer _asyncTimer = new Timer(true);

    /** Checks the pending requests; subclasses schedule it on _asyncTimer. */
    protected TimerTask _task = new TimerTask()
    {
        public void run()
        {
            checkPendingRequests();
        }
    };

    protected boolean _isTimerRunning = false;

    public ListenThread(Session session)
    {
        _session = session;
        setDaemon(true);
    }

    /**
     * Returns true when msg is to go to the listeners; an answer removes its pending request.
     */
    protected abstract boolean receivedMsg(Msg msg);

    /**
     * Sends the request again without registering it anew.
     */
    protected abstract void resend(Object request);

    /**
     * Runs until the session is closed.
     */
    public void run()
    {
        while (_session._state != 3)
        {
            try
            {
                Object obj = _session.receiveObject();
                // A null or a non-Msg object is dropped. receivedMsg decides whether the others
                // reach listeners.
                if (obj instanceof Msg && receivedMsg((Msg) obj))
                {
                    _session.notifyListeners(new Msg[] {(Msg) obj});
                }
            }
            catch (IOException e)
            {
                // closing the session breaks the blocked read
                if (_session._state != 3)
                {
                    // After an error the loop reads again for as long as the session is open.
                    ErrorLog.error(e);
                }
            }
        }
        // Runs once the session is closed. It stops the pending checks and drops unanswered
        // requests without sending any ErrorMsg.
        _asyncTimer.cancel();
        _pendingRequests.clear();
    }

    /**
     * A request unanswered for the session's timeout is resent while tries remain under the
     * session's retries; after that it is dropped and the listeners get an ErrorMsg with the
     * request.
     */
    void checkPendingRequests()
    {
        long now = System.currentTimeMillis();
        Object[] entries;
        synchronized (_pendingRequests)
        {
            // The snapshot is taken under the map's lock, so puts and removes from other threads
            // cannot disturb the iteration.
            entries = _pendingRequests.entrySet().toArray();
        }
        for (int i = 0; i < entries.length; i++)
        {
            Map.Entry entry = (Map.Entry) entries[i];
            PendingRequest pending = (PendingRequest) entry.getValue();
            // Example with the defaults, timeout 5000 and retries 1: sent at 0, resent at the
            // first check after 5000, dropped at the first check after 10000.
            if (now - pending.sentTime < _session.getTimeout())
            {
                continue;
            }
            if (pending.tries < _session.getRetries())
            {
                pending.tries++;
                pending.sentTime = now;
                resend(pending.request);
            }
            else if (_pendingRequests.remove(entry.getKey()) != null)
            {
                // remove returns null if an answer removed the request after the snapshot. In that
                // case no ErrorMsg is sent.
                _session.notifyListeners(new Msg[] {new ErrorMsg(pending.request, "Request timed out.")});
            }
        }
    }
}

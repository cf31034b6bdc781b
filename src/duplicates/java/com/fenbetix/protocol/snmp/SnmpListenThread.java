/*
 * Tracks SNMP requests sent through an InformSender that are waiting for a reply, keyed by request
 * ID. On its first call, addTask schedules _task on _asyncTimer, with the session's async timeout
 * as the period. resend sends a PDU again through the session and logs I/O failures. receivedMsg
 * returns true for any message type other than 320. For type 320 it returns true only for a
 * GetResponse or Report whose request ID was still pending.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.ListenThread;
import com.fenbetix.protocol.Msg;
import com.fenbetix.util.Logger;

import java.io.IOException;

public class SnmpListenThread extends ListenThread
{
	protected final void resend(Object task)
	{
		SnmpPdu snmpPdu = (SnmpPdu)task;
		try
		{
			InformSender sender = (InformSender)_session;
			sender.sendPdu(snmpPdu, false);
		}
		catch (IOException e) 
		{
			Logger.error(e);
		}
	}

	protected final boolean receivedMsg(Msg msg)
	{
		if( msg.getType() == 320)
		{
			SnmpPdu pdu = (SnmpPdu)msg;
			int cmd = pdu.getCommand();

			// -94 is a GetResponse (0xA2), -88 a Report (0xA8)
			if( cmd != -94 && cmd != -88)
			{
				return false;
			}
			
			else
			{
				int reqId = ((SnmpPdu)pdu).getRequestID();
				Integer keyId = new Integer(reqId);

				// Removing the entry means a duplicate reply with the same request ID finds
				// nothing and returns false.
				if(_pendingRequests.remove(keyId) == null)
				{
					return false;
				}
			}
		}
		
        return true;
	}

	public SnmpListenThread(InformSender session)
	{
		super(session);
		this.setName("SnmpSessionListenThread. "+session);
	}
	
	/**
	 * Registers a pending request and starts the resend timer if it is not running yet.
	 * 
	 * @param task the request PDU
	 */
	public final void addTask(SnmpPdu task)
	{
		int reqId = ((SnmpPdu)task).getRequestID();
		
		if(!_isTimerRunning)
		{
			_asyncTimer.scheduleAtFixedRate(_task, 0L, ((InformSender)_session).getTimeoutForAsyncRequests());
			_isTimerRunning = true;
		}
		
		_pendingRequests.put(new Integer(reqId), new Item(task));
	}
}

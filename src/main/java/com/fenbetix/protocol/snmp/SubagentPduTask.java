/*
 * Turns one received buffer into one or more AgentX PDUs and handles them in order on the caller's
 * thread. Each request PDU gets a response that carries its packet and transaction IDs, is filled
 * in through SubagentHandler's static bridges and is written back through the handler. A response
 * PDU from the subagent is not answered; it takes the place of the matching RequestWaiter in
 * pendingRequests, and that waiter is woken.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.core.network.TransportData;
import com.fenbetix.protocol.snmp.agentx.AgentXOpenPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXResponsePdu;
import com.fenbetix.util.ErrorLog;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

class SubagentPduTask implements Runnable
{
	private final SubagentHandler handler;
	Object connection;
	TransportData transportData;

	public SubagentPduTask(SubagentHandler handler,
			Object from, TransportData packetData)
	{
		this.handler = handler;
		this.connection = from;
		this.transportData = packetData;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 *
	 */
	public void run()
	{
		int pduLen;
		AgentXPdu pdu;
		long packetID;
		byte[] buf = transportData.getData();
		int dataLen = transportData.getLength();
		// Only the first getLength bytes are valid, so they are copied out. Each PDU that is split
		// off replaces data with the bytes that follow it.
		byte[] data = new byte[dataLen];
		System.arraycopy(buf, 0, data, 0, dataLen);

		// let's handle piggybacked PDUs
		ArrayList pdus = new ArrayList();

		try
		{
			while (true)
			{
				// Each pass parses the PDU at the start of data. Example: with 60 bytes and a
				// payload of 20, totalLen is 40, so the last 20 bytes are parsed next. The loop
				// stops when a PDU fills the rest of the buffer, or when totalLen is below 20
				// because of an overflowing payload length.
				pdu = AgentXDispatcher.parsePDU(data);
				pdus.add(pdu);
				ErrorLog.debug("Added new pdu, pktID:" + pdu.getPacketID());

				// payload plus the 20-byte header
				long totalLen = pdu.getPayloadLength() + 20L;

				if (totalLen < 20L || totalLen >= dataLen)
				{
					break;
				}
				pduLen = (int) totalLen;

				ErrorLog.debug("dataLen:" + dataLen + ", pduLen=" + pduLen);

				byte[] data1 = new byte[dataLen - pduLen];
				System.arraycopy(data, pduLen, data1, 0, dataLen - pduLen);
				data = data1;
				dataLen = data.length;

				ErrorLog.debug("piggybacked buf:");
				ErrorLog.hexDump(data, 0, data.length);
			}
		}
		catch (ParseException ex)
		{
			// PDUs parsed before the failure are still handled below.
			ErrorLog.error(ex);
		}

		for (int i = 0; i < pdus.size(); i++)
		{
			pdu = (AgentXPdu) pdus.get(i);
			ErrorLog.debug("process pdu, pktID:" + pdu.getPacketID());
			AgentXResponsePdu responsePdu = new AgentXResponsePdu();
			try
			{
				packetID = pdu.getPacketID();

				if (ErrorLog.getLevelInt() == 0)
				{
					ErrorLog.debug("Received PDU pktID:" + packetID
							+ ", transID:" + pdu.getTransactionID()
							+ ", type:" + pdu.getType());
				}

				// the response carries the request's ids
				responsePdu.setPacketID(packetID);
				responsePdu.setTransactionID(pdu.getTransactionID());

				int type = pdu.getType();
				// Before an Open PDU, any other PDU gets error 257 and is otherwise ignored.
				if (!handler.sessionOpen && type != 1)
				{
					ErrorLog.debug("Session is not open yet");
					responsePdu.setError(257);
				}
				else if (type == 1)
				{
					// open session
					AgentXOpenPdu open = (AgentXOpenPdu) pdu;
					handler.networkByteOrder = pdu.getNetworkByteOrder();
					// The Open PDU gives the timeout in seconds: 5 becomes 5000 ms, and 0 falls
					// back to the agent's defaultTimeout.
					handler.timeout = open.getTimeout() * 1000;

					if (handler.timeout == 0)
					{
						handler.timeout = SubagentHandler.getAgent(handler).defaultTimeout;
					}

					responsePdu.setSysUpTime(SnmpBaseAgent.getSysUpTime());
					handler.sessionOpen = true;
				}
				else
				{
					if (type == 3)
					{
						if (! (SubagentHandler.processRegister(handler,pdu, true, connection)))
						{
							// A failed register is answered with error 263, and a failed
							// unregister with 264.
							responsePdu.setError(263);
						}
					}
					else if (type == 4)
					{
						ErrorLog.debug("Type is UNREGISTER PDU");
						if (! (SubagentHandler.processRegister(handler,pdu, false, connection)))
						{
							responsePdu.setError(264);
						}
					}
					else if (type == 2)
					{
						// The Close PDU is still answered after the session is torn down.
						SubagentHandler.closeSession(handler);
					}
					else if (type == 12)
					{
						// The notification's result is not checked; a plain response is sent
						// either way.
						SubagentHandler.processNotification(handler,pdu, connection);
					}
					else if (type == 14)
					{
						SubagentHandler.allocateIndices(handler,pdu, responsePdu);
					}
					else if (type == 15)
					{
						SubagentHandler.deallocateIndices(handler,pdu, responsePdu);
					}
					else if (type == 13)
					{
						// nothing to process, just respond
					}
					else if (type == 18)
					{
						// response from subagent
						AgentXResponsePdu response = (AgentXResponsePdu) pdu;
						if (!response.isSuccessful())
						{
							ErrorLog.debug("response error");
						}
						synchronized(handler.pendingRequests)
						{
							// The waiter is swapped for the response under the map lock, then
							// flagged and notified. The flag lets a sender that is not yet waiting
							// see the response.
							Object ws = handler.pendingRequests.get(packetID);
							if (ws != null)
							{
								//replace old value
								handler.pendingRequests.put(packetID, pdu);
								synchronized(ws)
								{
									( (RequestWaiter) ws).responded = true;
									ws.notify();
								}

							}
							else
							{
								ErrorLog.debug("pktID:" + packetID + " does not exist");
							}
						}
						response.setSysUpTime(SnmpBaseAgent.getSysUpTime());
						// Skips the write below, because responses are not answered.
						continue;
					}
				}
			}
			catch (Throwable ex)
			{
				ErrorLog.error(ex);
				// Any failure while handling a PDU is reported to the subagent as error 268.
				responsePdu.setError(268);
			}

			try
			{
				// A write failure is logged, and the remaining PDUs are still handled.
				handler.write(responsePdu);
			}
			catch (IOException ex)
			{
				ErrorLog.error(ex);
			}
		}
	}

}

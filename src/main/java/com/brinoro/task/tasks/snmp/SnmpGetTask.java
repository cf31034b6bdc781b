/*
 * Performs one SNMP get for a single OID against an agent and returns the values as text. The bean
 * properties configure a session that is opened for each execution. It gets the task's timeout and
 * no retries, sends one request, and is closed in the finally block whether the request succeeds
 * or fails. An agent error status or an IOException ends the task with TaskExecuteException.
 */
package com.brinoro.task.tasks.snmp;

import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.brinoro.task.api.Task;
import com.brinoro.task.api.TaskExecuteException;
import com.brinoro.task.api.TaskResultHandler;
import com.brinoro.task.api.TaskRuntime;
import com.brinoro.task.api.TimeoutCapable;

import java.io.IOException;

/**
 * Gets the value of an OID from an SNMP agent.
 */
public final class SnmpGetTask implements Task,TimeoutCapable 
{	
	String oid;
	String host;
	int port;
	String readCommunity;
	
	public void execute(TaskRuntime runtime,TaskResultHandler resultHandler) throws TaskExecuteException 
	{
		try
		{
			// Create a session
			SnmpSession session = new SnmpSession(host,port,readCommunity,"public",1);
			try
			{
			int timeout = resultHandler.getExecuteTimeout();
			// All non-positive handler timeouts are normalised to 0 before they reach the session.
			if (timeout>0)
			{
				session.setTimeout(timeout);
			}
			else 
				session.setTimeout(0);
			
			session.setRetries(0);
			
			// Start transaction
			SnmpPdu pdu = session.snmpGetRequest(oid);
			// Any positive error status means the agent refused the request, and the message pairs
			// the OID with the status text.
			if (pdu.getErrorStatus()>0)
				throw new TaskExecuteException(String.format("OID %s => %s",oid,pdu.getErrorStatusString()));
			
			StringBuffer sb = new StringBuffer();
			for(SnmpVarBind varBind : pdu.getVarBinds())
			{
				// Each value ends with a newline, so two bindings with values a and b give
				// "a\nb\n".
				sb.append(varBind.getValue().toString()).append('\n');
			}
			
			resultHandler.setStringData(sb);
			}
			finally
			{
				session.close();
			}
		}
		catch(IOException ex)
		{
			throw new TaskExecuteException("SnmpGetTask error: "+ex.getMessage(),ex);
		}
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPort() {
		return port;
	}

	/**
	 * The Integer is unboxed into the int field, so passing null throws NullPointerException.
	 */
	public void setPort(Integer port) {
		this.port = port;
	}

	public String getReadCommunity() {
		return readCommunity;
	}

	public void setReadCommunity(String readCommunity) {
		this.readCommunity = readCommunity;
	}
}

/*
 * Describes one remote SNMP agent and the OID subtree handled by it, and sends get, get-next and
 * set requests to that agent. The constructor takes a session from a static cache keyed by
 * "address:port" and builds and configures one only on a miss. Every target for the same endpoint
 * therefore shares the first target's communities, version, SNMPv3 settings and timeout. Targets
 * order and compare equal by subtree alone. Request failures come back as null or an SnmpError,
 * not an exception.
 */
package com.fenbetix.protocol.snmp;

import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import com.fenbetix.util.ErrorLog;

/**
 * This is used internally.
 */
public class SnmpTarget implements Comparable, Serializable
{
	SnmpOID subtree;
	String ipAddress;
	int port;
	int timeout;
	SnmpSession session;
	/**
	 * Shared by all instances and never cleared in this class; keys are "addr:port".
	 */
	static Hashtable sessionCache = new Hashtable();
	boolean included = true;
	String writeCommunity;
	String readCommunity;
	String version;
	String userName;
	String auth;
	String authPassword;
	String priv;
	String privPassword;
	String contextName = "";
	
	public SnmpTarget(String addr, int port, String subtree, int timeout, String readCommunity, String writeCommunity, boolean included
	,String version, String userName, String auth, String authPassword, String priv,String privPassword,String contextName)
	{
		try
		{			
			this.ipAddress = addr;
			this.port = port;
			this.timeout = timeout;
			this.writeCommunity = writeCommunity;
			this.readCommunity = readCommunity;
			this.version = version;
			this.userName = userName;
			this.auth = auth;
			this.authPassword = authPassword;
			this.priv = priv;
			this.privPassword = privPassword;
			
			if(contextName != null)
			{
				this.contextName = contextName;
			}			
				
			session = (SnmpSession)sessionCache.get(addr+":"+port);
			if(session==null)
			{
				int versionNum = 0;
				// A null version leaves 0, the same as "1"; a non-numeric one throws
				// NumberFormatException, which the IOException handler does not catch.
				if(version!=null)
				{
					// "1" and "2" map to 0 and 1, "3" stays 3
					versionNum = Integer.parseInt(version);
					if(versionNum<3)
					{
						versionNum--;
					}
				}
				session = new SnmpSession(addr, port, readCommunity, writeCommunity, versionNum);
				
				if(versionNum==3)
				{
					if(auth==null)
					{
						// Only the local parameter is rewritten into the session's algorithm
						// names; the field keeps the caller's string, so getAttributes reports the
						// unmapped value, and names outside this list pass through unchanged.
						auth = "MD5";
					}
					if(auth.equalsIgnoreCase("MD5"))
					{
						auth = "HMAC-MD5";
					}
					else if(auth.equalsIgnoreCase("SHA"))
					{
						auth = "HMAC-SHA-1";
					}
					else if(auth.equalsIgnoreCase("SHA256"))
					{
						auth = "SHA-256";
					}
					else if(auth.equalsIgnoreCase("SHA224"))
					{
						auth = "SHA-224";
					}
					else if(auth.equalsIgnoreCase("SHA384"))
					{
						auth = "SHA-384";
					}
					else if(auth.equalsIgnoreCase("SHA512"))
					{
						auth = "SHA-512";
					}
					// Stays 0 when priv is null; otherwise UsmUser.getPriv maps the name.
					int privType = 0;
					if(priv!=null)
					{
						privType = UsmUser.getPriv(priv);
					}
					
					session.setV3Params(userName,auth,authPassword,privType,privPassword,this.contextName, SnmpSession.defaultEngineId);
				}
				
				sessionCache.put(addr+":"+port, session);
				// Timeout and retries are set only on a newly created session; a cached one keeps
				// the values of the target that created it.
				session.setTimeout(timeout);				
				session.setRetries(0);			
			}
			this.subtree = new SnmpOID(subtree);
			this.included = included;
		}
		catch(IOException e)
		{
			ErrorLog.error(e);
			throw new UncheckedIOException(e);
		}
	}
	
	public String getIpAddress()
	{
		return ipAddress;
	}
	
	public int getPort()
	{
		return port;
	}
	
	public int getTimeout()
	{
		return timeout;
	}
	
	public String getReadCommunity()
	{
		return readCommunity;
	}
	
	public String getWriteCommunity()
	{
		return writeCommunity;
	}
	
	public String getSubtree()
	{
		return subtree.toString();
	}
	
	public boolean isIncluded()
	{
		return included;
	}

	boolean isInSubtree(SnmpOID oid)
	{
		return oid.startsWith(subtree);
	}

	public int compareTo(Object obj)
	{
		SnmpTarget tg = (SnmpTarget)obj;
		// Only subtrees are compared, so two targets for different agents with the same subtree
		// are equal; a non-SnmpTarget argument throws ClassCastException.
		return subtree.compareTo(tg.subtree);
	}
	
	public boolean equals(Object obj)
	{
		return compareTo(obj) == 0;
	}

	public Map getAttributes()
	{
		Map map = new HashMap();
		map.put("ipAddress", ipAddress);
		map.put("port", ""+port);
		map.put("subTree", subtree.toString());
		map.put("timeout", ""+timeout);
		map.put("included", included ? "yes" : "no");
		map.put("readCommunity", readCommunity);
		map.put("writeCommunity", writeCommunity);
		map.put("version", version);
		map.put("auth", auth);
		map.put("userName", userName);
		map.put("authPassword", authPassword);
		map.put("priv", priv);
		map.put("privPassword", privPassword);
		map.put("contextName", contextName);
		return map;
	}
	
	SnmpPdu snmpGet(SnmpOID oid)
	{
		try
		{
			return session.snmpGetRequest(oid);
		}
		catch(IOException e)
		{
			return null;
		}
	}
	
	SnmpError snmpSet(SnmpVarBindList vbs)
	{
		try
		{
			// -93 is the SET request PDU type
			SnmpPdu pdu = new SnmpPdu(-93);
			pdu.addVarBinds(vbs);

			pdu = session.snmpSetRequest(pdu);
			if(pdu == null)
			{
				// A null response and an IOException both produce status 5 with index 0, while a
				// response with error status 0 means success and returns null.
				return new SnmpError(5, 0);
			}

			int errorStatus = pdu.getErrorStatus();
			if(errorStatus == 0)
			{
				return null;
			}
			else
			{
				return new SnmpError(errorStatus, pdu.getErrorIndex());
			}
		}
		catch(IOException e)
		{
			return new SnmpError(5, 0);
		}
	}


	SnmpPdu snmpGetNext(SnmpOID oid)
	{
		try
		{
			return session.snmpGetNextRequest(oid);
		}
		catch(IOException e)
		{
			return null;
		}
	}
}

package com.fenbetix.protocol.snmp;

import com.fenbetix.core.network.TransportData;
import com.fenbetix.util.ErrorLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

/**
 * SnmpTrapSender is an utility class which can be used to send SNMP traps.
 * To send SNMPv1 traps, use the sendTrap methods taking an SnmpV1Trap.
 * To send SNMPv2c or SNMPv3 traps, use the sendTrap methods taking an SnmpTrap.
 */
public class SnmpTrapSender {
	/**
	 * These are static, so every caller in the process shares one USM manager, one engine and one
	 * user-per-target map.
	 */
	static UsmManager usmManager = new UsmManager();
	/**
	 * Maps targetKey(ip, port) to the UsmUser registered by addV3Params.
	 */
	static Hashtable usersByTarget = new Hashtable();
	static SnmpEngineInfo engine;
	static DatagramSocket socket;

	static {
	    try {
                socket = new DatagramSocket();
            } catch (Exception e) {
            }
	}
        
    private SnmpTrapSender() {
    }

	static SnmpEngineInfo getEngine() {
		return engine;
	}

	/**
	 * Sends a v2c or v3 trap.
	 * @param ip the ip address to send the trap to
	 * @param port the port to send the trap to
	 * @param trap the trap generated beforehand
	 * @param isV3 if true sends it as v3 with the user added for the target, false uses community
	 * @throws SnmpEncodingException if the trap fails to get encoded
	 * @throws UnknownHostException if the ip cannot be resolved
	 */
    public static void sendTrap(String ip, int port, SnmpTrap trap, boolean isV3) throws SnmpEncodingException, UnknownHostException {
    	sendTrap(ip, port, trap, isV3, "PUBLIC");
    }
    
	/**
	 * Sends a v2c or v3 trap.
	 * @param ip the ip address to send the trap to
	 * @param port the port to send the trap to
	 * @param trap the trap generated beforehand
	 * @param isV3 if true sends it as v3 with the user added for the target, false uses community
	 * @param community the community of the trap message
	 * @throws SnmpEncodingException if the trap fails to get encoded
	 * @throws UnknownHostException if the ip cannot be resolved
	 */
    public static void sendTrap(String ip, int port, SnmpTrap trap, boolean isV3, String community) throws SnmpEncodingException, UnknownHostException {
    	sendTrap(ip, port, trap, isV3, community, socket);
    }
    
    public static void sendTrap(String ip, int port, SnmpTrap trap, boolean isV3, String community, DatagramSocket discoverySocket) throws SnmpEncodingException, UnknownHostException {
    	if (discoverySocket == null)
                discoverySocket = socket;

    	UsmUser user = null;
    	if (isV3) {
    		// This changes the version of the caller's trap object. If no user is registered for
    		// this target, user stays null and encodePdu uses community encoding.
    		trap.version = 3;
    		user = (UsmUser)usersByTarget.get(targetKey(ip, port));
    	}
    	
    	sendPduTrap(ip, port, trap, user, community, discoverySocket);
    }

	/**
	 * Sends a V1 trap.
	 * @param ip the ip address to send the trap to
	 * @param port the port to send the trap to
	 * @param trap the v1trap generated beforehand
	 * @throws SnmpEncodingException if the trap fails to get encoded
	 * @throws UnknownHostException if the ip cannot be resolved
	 */
	public static void sendTrap(String ip, int port, SnmpV1Trap trap)
	throws SnmpEncodingException, UnknownHostException {
		sendTrap(trap, ip, port, "PUBLIC");
	}

  /**
	 * Sends a V1 trap.
   * This variation allows to set the community.
	 * @param ip the ip address to send the trap to
	 * @param port the port to send the trap to
	 * @param trap the v1trap generated beforehand
	 * @param community the community of the trap message
	 * @throws SnmpEncodingException if the trap fails to get encoded
	 * @throws UnknownHostException if the ip cannot be resolved
	 */
	public static void sendTrap(SnmpV1Trap trap, String ip, int port, String community)
	throws SnmpEncodingException, UnknownHostException {
      // A null socket makes the next overload fall back to the shared static socket.
      sendTrap(trap, ip, port, community, null);
	}

   /**
     * @param ip the ip address to send the trap to
     * @param port the port to send the trap to
     * @param trap the v1trap generated beforehand
     * @param community the community of the trap message
     * @param socket the socket used to send the trap, if {@code null} will use a default socket.
     * @throws SnmpEncodingException if the trap fails to get encoded
     * @throws UnknownHostException if the ip cannot be resolved
     */
    public static void sendTrap(SnmpV1Trap trap, String ip, int port, String community,DatagramSocket socket)
        throws SnmpEncodingException, UnknownHostException {
        if (socket == null)
            socket = SnmpTrapSender.socket;
        BerEncoder encoder = new BerEncoder();
  		encoder.reset();
  		encoder.encodeV1TrapMessage(trap, community);
  		byte[] data = encoder.getEncoded();
  		int length = encoder.getLength();
      DatagramPacket pkt = new DatagramPacket(data, length);
      pkt.setAddress(InetAddress.getByName(ip));
      pkt.setPort(port);
      try {
        // The hex dump is built only at log level 0, which avoids the formatting cost otherwise.
        if(ErrorLog.getLevelInt()==0){
          ErrorLog.debug("SEND SNMPv1 trap data length = " + length + ", to "
              + ip + ":" + port);
          ErrorLog.hexDump(data, 0, length);
        }
        socket.send(pkt);
      }
      catch (UnknownHostException uhe)
      {
        throw uhe;
      }
      catch (IOException ioe) {
        ErrorLog.error(ioe);
      }
  }

	/**
	 * Adds the user name, password, target ip and port.
	 */
	public synchronized static void addV3Params(String userName, String authProt, String authPass, String privPass,
			byte[] engineId, String ip, int port) {
		addV3Params(userName, authProt, authPass, 0, privPass, engineId, ip, port);
	}

	/**
	 * Adds the user name, password, target ip and port.
	 */
	public synchronized static void addV3Params(String userName, String authProt, String authPass, int privProtocol, String privPass,
			byte[] engineId, String ip, int port) {
		addV3Params(userName, authProt, authPass, privProtocol, privPass, engineId, "", ip, port);
	}

	/**
	 * Adds the user name, password, target ip and port.
	 */
	public synchronized static void addV3Params(String userName, String authProt, String authPass, int privProtocol, String privPass,
			byte[] engineId, String ctxEngineId, String ip, int port) {
		if (engineId == null) {
			ErrorLog.error("EngineID cannot be null");
			throw new IllegalArgumentException("EngineID cannot be null");
		}
		CryptoFacade.init();
		UsmUser user = usmManager.getUser(userName, engineId);
		byte[] authKey = null;
		byte[] privKey = null;
		// passwords wrapped as <![KEY[...]]> hold keys instead of passwords
		if (authPass != null && authPass.startsWith("<![KEY[") && authPass.endsWith("]]>")) {
			// Only the text between the markers is parsed into key bytes.
			authKey = parseEngineId(authPass.substring("<![KEY[".length(), authPass.length() - "]]>".length()));
		}
		if (privPass != null && privPass.startsWith("<![KEY[") && privPass.endsWith("]]>")) {
			privKey = parseEngineId(privPass.substring("<![KEY[".length(), privPass.length() - "]]>".length()));
		} else if (authKey != null && privPass != null && privPass.length() > 0) {
			// a plain privacy password beside a wrapped auth key is localized here
			try {
				privKey = UsmUser.generateKey(authProt, privPass, engineId, privProtocol, true);
			} catch (NoSuchAlgorithmException e) {
				ErrorLog.error(e);
			}
		}
		if (user != null) {
			// Whether authPass is wrapped decides the path. If only privPass is wrapped, both
			// values are treated as passwords.
			if (authKey == null) {
				usmManager.updateUser(user, authProt, authPass, privProtocol, privPass);
			} else {
				usmManager.updateUserKeys(user, authProt, authKey, privProtocol, privKey);
			}

			// The engine exists here because it is created whenever this method first adds a user.
			engine.setEngineID(engineId);
			// One user can serve several targets. A later call for the same target replaces its
			// entry.
			usersByTarget.put(targetKey(ip, port), user);
			return;
		}
		if (authKey == null) {
			user = new UsmUser(userName, authProt, authPass, privProtocol, privPass, engineId);
		} else {
			user = new UsmUser(userName, authProt, privProtocol, authKey, privKey, engineId);
		}
		user.setContextName(ctxEngineId);
		usmManager.addUser(user);
		//the engine id might already been set
		if (engine == null) {
			engine = new SnmpEngineInfo("localhost", 0, engineId);
			usmManager.addEngine(engine);
		}
		engine.setEngineID(engineId);
		usersByTarget.put(targetKey(ip, port), user);
	}
	
	/**
	 * Also used to parse wrapped key text, not only engine IDs.
	 */
	static byte[] parseEngineId(String s) {
		s = s.trim();
		return SnmpOctetString.getBytes(s);
	}

	/**
	 * Sets engine param explicitly.
	 */
	public synchronized static void setSnmpEngine(String host, byte[] engineId, int engineTime, int engineBoots) {
		// A null host defaults to "localhost".
		if (host == null) {
			host = "localhost";
		}
		if (engine == null) {
			engine = new SnmpEngineInfo(host, 0, engineId);
			usmManager.addEngine(engine);
		}
		engine.setHost(host);
		engine.setEngineID(engineId);
		engine.setEngineTime(engineTime);
		engine.setEngineBoots(engineBoots);
	}
	
	/**
	 * Keys compare as plain strings, so a target registered by host name is not found under its
	 * numeric address.
	 */
	private static String targetKey(String ip, int port) {
		return ip + ":" + port;
	}
	
	static TransportData encodePdu(String ip, int port, SnmpPdu pdu, UsmUser user, String community) throws SnmpEncodingException {
		int msgLength = 0;
		byte[] msg = null;
		// The same community is used for both read and write.
		CommunityTarget target = new CommunityTarget(ip, port, community, community);
		if (user == null) {
			BerEncoder encoder = new BerEncoder();
			encoder.encodeMessage(pdu, 1, target.getReadCommunity(), target.getWriteCommunity());
			msg = encoder.getEncoded();
			msgLength = encoder.getLength();
		} else {
			// The user's context engine ID and context name override any already set on the pdu.
			pdu.setContextEngineID(user.getEngineID());
			pdu.setContextName(user.getContextName());
			SnmpV3Message msgV3 = new SnmpV3Message(pdu);
			msgLength = msgV3.encodeForEngine(engine, usmManager, user);
			msg = msgV3.getResult();
		}
		return new TransportData(msg, msgLength);
	}

	/**
	 * Sends PDU traps.
	 */
	static void sendPduTrap(String ip, int port, SnmpPdu pdu, UsmUser user, String community, DatagramSocket noConnSocket) throws SnmpEncodingException, UnknownHostException {
		try {
			TransportData data = encodePdu(ip, port, pdu, user, community);
			// Only the first getLength() bytes of the encoded buffer are sent.
			DatagramPacket pkt = new DatagramPacket(data.getData(), data.getLength());
			pkt.setAddress(InetAddress.getByName(ip));
			pkt.setPort(port);
			//dump for debug
			if (ErrorLog.getLevelInt() == 0) {
				ErrorLog.debug("SEND v2c/v3 trap data length = " + data.getLength() + ", to " + ip + ":" + port);
				ErrorLog.hexDump(data.getData(), 0, data.getLength());
			}
			noConnSocket.send(pkt);
		} catch (UnknownHostException uhe) {
			throw uhe;
		} catch (IOException ioe) {
			ErrorLog.error(ioe);
		}
	}
}

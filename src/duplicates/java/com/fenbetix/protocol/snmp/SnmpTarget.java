/*
 * Describes one SNMP agent responsible for an OID subtree, holding its address, communities and
 * SNMPv3 credentials, and forwards get, get-next and set requests to it. Sessions are shared
 * through a static cache keyed by "ipAddress:port", so every target at the same address and port
 * uses whichever session was built first. Targets compare by subtree alone.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ErrorLog;

import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class SnmpTarget implements Comparable, Serializable {

  public SnmpTarget(String ipAddress, int port, String subtree, int timeout,
                    String readCommunity, String writeCommunity,
                    boolean included, String version, String userName, String auth, String authPassword,
                    String priv, String privPassword, String contextName) {

    // included starts true and takes the argument's value only once the whole setup succeeds.
    this.included = true;

    this.contextName = "";

    try {
      this.ipAddress = ipAddress;
      this.userName = userName;
      this.port = port;
      this.timeout = timeout;
      this.writeCommunity = writeCommunity;
      this.readCommunity = readCommunity;
      this.version = version;

      this.auth = auth;
      this.authPassword = authPassword;
      this.priv = priv;
      this.privPassword = privPassword;

      if (contextName != null) {
        this.contextName = contextName;
      }

      session = (SnmpSession) sessionCache.get(new StringBuffer().append(ipAddress).append(":").append(port).toString());

      // On a cache hit the existing session is reused as is, so this target's communities,
      // version, v3 settings and timeout do not reach it.
      if (session == null) {

        int snmpVersion = 0;

        // The version string maps to the session's numbering: "1" becomes 0, "2" becomes 1 and "3"
        // stays 3, while a null version gives 0. A non-numeric string throws
        // NumberFormatException.
        if (version != null) {
          snmpVersion = Integer.parseInt(version);

          if (snmpVersion < 3) {
            snmpVersion--;
          }
        }

        session = new SnmpSession(ipAddress, port, readCommunity, writeCommunity, snmpVersion);

        if (snmpVersion == 3) {
          String authProtocol;

          // Any auth value other than MD5 (ignoring case) selects HMAC-SHA-1, and a null auth
          // defaults to MD5.
          if (auth == null) {
            auth = "MD5";
          }
          authProtocol = auth.equalsIgnoreCase("MD5") ? "HMAC-MD5" : "HMAC-SHA-1";

          int p = 0;

          if (priv != null)
            p = IpAddressMask.getPriv(priv);

          session.setV3Params(userName, authProtocol, authPassword, p,
                  privPassword, this.contextName, SnmpSession.defaultV3Setting);
        }

        sessionCache.put(new StringBuffer().append(ipAddress).append(":").append(port).toString(), session);

        session.setTimeout(timeout);

        session.setRetries(0);
      }

      this.subtree = new SnmpOID(subtree);
      this.included = included;
    } catch (IOException e) {
      ErrorLog.error(e);
      throw new UncheckedIOException(e);
    }
  }

  public String getIpAddress() {
    return ipAddress;
  }

  public int getPort() {
    return port;
  }

  public int getTimeout() {
    return timeout;
  }

  public String getReadCommunity() {
    return readCommunity;
  }

  public String getWriteCommunity() {
    return writeCommunity;
  }

  public String getSubtree() {
    return subtree.toString();
  }

  public boolean isIncluded() {
    return included;
  }

  boolean isInSubtree(SnmpOID oid) {
    return oid.startsWith(subtree);
  }

  /**
   * Only the subtree is compared, so equals treats two targets with the same subtree as equal
   * whatever their address; a non-SnmpTarget argument throws ClassCastException.
   */
  public int compareTo(Object o) {
    SnmpTarget target = (SnmpTarget) o;
    return subtree.compareTo(target.subtree);
  }

  public boolean equals(Object o) {
    return compareTo(o) == 0;
  }

  /**
   * Every value is a String: port and timeout are converted, included becomes "yes" or "no", and
   * unset fields appear as null entries.
   */
  public Map getAttributes() {

    Map values = new HashMap();

    values.put("ipAddress", ipAddress);
    values.put("port", "" + port);
    values.put("subTree", subtree.toString());
    values.put("timeout", "" + timeout);

    if (included) {
      values.put("included", "yes");
    } else {
      values.put("included", "no");
    }

    values.put("readCommunity", readCommunity);

    values.put("writeCommunity", writeCommunity);

    values.put("version", version);

    values.put("auth", auth);

    values.put("userName", userName);

    values.put("authPassword", authPassword);

    values.put("priv", priv);

    values.put("privPassword", privPassword);

    values.put("contextName", contextName);

    return values;
  }

  /**
   * An IOException yields null instead of propagating.
   */
  SnmpPdu getRequest(SnmpOID oid) {
    try {
      return session.snmpGetRequest(oid);
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * Returns null on success and an SnmpError with the agent's status and index when the response
   * reports an error. It returns SnmpError(5, 0) when no response arrives or an IOException
   * occurs.
   */
  SnmpError set(VarBindList list) {
    try {
      SnmpPdu setPdu = new SnmpPdu(-93);
      setPdu.addVarBinds(list);

      SnmpPdu response = session.snmpSetRequest(setPdu);

      if (response == null)
        return new SnmpError(5, 0);

      int status = response.getErrorStatus();

      if (status == 0)
        return null;

      return new SnmpError(status, response.getErrorIndex());

    } catch (IOException e) {
    }
    return new SnmpError(5, 0);
  }

  SnmpPdu getNextRequest(SnmpOID oid) {
    try {
      return session.snmpGetNextRequest(oid);
    } catch (IOException e) {
    }
    return null;
  }

  String ipAddress;
  int port;
  int timeout;
  String writeCommunity;
  String readCommunity;

  SnmpSession session;
  /**
   * Static, so it is shared by all targets; Hashtable synchronizes each get and put.
   */
  static Hashtable sessionCache = new Hashtable();

  SnmpOID subtree;
  boolean included;

  String version;
  String userName;
  String auth;
  String authPassword;
  String priv;
  String privPassword;
  String contextName;
}

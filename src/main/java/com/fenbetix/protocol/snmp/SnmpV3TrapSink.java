/*
 * Holds the SNMPv3 settings of one trap sink. The constructor reads user, auth, priv, passwords,
 * context and engine ID from the element's attribute map, on top of what TrapSink reads. toMap
 * writes them back under the same attribute names.
 */
package com.fenbetix.protocol.snmp;

import java.util.Map;

/**
 * A trap destination reached with SNMPv3 and a USM user, built from a snmpV3TrapSink element.
 */
public class SnmpV3TrapSink extends TrapSink
{
  /**
   * Indexed by priv in toMap, so priv must stay in 0..3; the default priv of 0 writes index 0.
   */
  private static final String[] PRIV_NAMES = { "DES", "AES", "AES192", "AES256" };

  String userName;
  String authProtocol;
  int priv = 0;
  String authPassword;
  String privPassword;
  String contextName = "";
  String engineID;

  /**
   * @param m the TrapSink attributes plus userName, auth (MD5 or SHA), priv (DES, AES, AES192 or
   *          AES256), authPassword, privPassword, contextName and engineID
   */
  public SnmpV3TrapSink(Map m)
  {
    super(m);
    // Set after super(m), so a version attribute in the map, which TrapSink parses, is overridden
    // and this sink is always version 3.
    version = 3;
    userName = (String)m.get("userName");
    setAuth((String)m.get("auth"));
    String s = (String)m.get("priv");
    // A missing or blank priv attribute keeps priv at 0.
    if ((s != null) && (s.trim().length() > 0))
      priv = UsmUser.getPriv(s);
    authPassword = (String)m.get("authPassword");
    privPassword = (String)m.get("privPassword");
    // Goes through the setter so that a missing contextName becomes "" and the field is never
    // null.
    setContextName((String)m.get("contextName"));
    engineID = (String)m.get("engineID");
  }

  public String getUserName()
  {
    return userName;
  }

  public void setUserName(String userName)
  {
    this.userName = userName;
  }

  /**
   * @param auth "MD5" or "SHA"; anything else leaves no auth protocol
   */
  public void setAuth(String auth)
  {
    if ("MD5".equalsIgnoreCase(auth))
      authProtocol = "HMAC-MD5";
    else if ("SHA".equalsIgnoreCase(auth))
      authProtocol = "HMAC-SHA-1";
    else
      authProtocol = null;
  }

  /**
   * @return "HMAC-MD5", "HMAC-SHA-1" or null
   */
  public String getAuthProtocol()
  {
    return authProtocol;
  }

  public void setPriv(int priv)
  {
    this.priv = priv;
  }

  public int getPriv()
  {
    return priv;
  }

  public String getAuthPassword()
  {
    return authPassword;
  }

  public void setAuthPassword(String authPassword)
  {
    this.authPassword = authPassword;
  }

  public String getPrivPassword()
  {
    return privPassword;
  }

  public void setPrivPassword(String privPassword)
  {
    this.privPassword = privPassword;
  }

  public String getContextName()
  {
    return contextName;
  }

  public void setContextName(String contextName)
  {
    this.contextName = contextName == null ? "" : contextName;
  }

  public String getEngineID()
  {
    return engineID;
  }

  public void setEngineID(String engineID)
  {
    this.engineID = engineID;
  }

  public Map toMap()
  {
    Map m = super.toMap();
    // A v3 sink is addressed by user, so the community that TrapSink.toMap writes is dropped.
    m.remove("community");
    m.put("userName", userName);
    if (authProtocol != null)
      m.put("auth", authProtocol.equals("HMAC-MD5") ? "MD5" : "SHA");
    m.put("priv", PRIV_NAMES[priv]);
    if (authPassword != null)
      m.put("authPassword", authPassword);
    if (privPassword != null)
      m.put("privPassword", privPassword);
    m.put("contextName", contextName);
    if (engineID != null)
      m.put("engineID", engineID);
    return m;
  }
}

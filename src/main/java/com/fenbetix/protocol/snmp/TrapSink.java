package com.fenbetix.protocol.snmp;

import com.fenbetix.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A destination of the agent's traps, built from the attributes of a trapSink config element.
 */
public class TrapSink implements Serializable
{
  /**
   * There is no default host; a missing hostname attribute leaves this null.
   */
  String hostName;
  int port = 162;
  String community = "public";
  int version = 1;
  boolean inform = false;

  /**
   * @param m attributes hostname, port (162), community (public), version (1) and isInform (no)
   */
  public TrapSink(Map m)
  {
    hostName = (String)m.get("hostname");
    String s = (String)m.get("port");
    // A missing or blank port keeps 162. A non-numeric value throws NumberFormatException out of
    // the constructor.
    if ((s != null) && (s.trim().length() > 0))
      port = Integer.parseInt(s.trim());
    s = (String)m.get("community");
    // Only a missing community keeps "public"; an empty string is kept as given.
    if (s != null)
      community = s;
    s = (String)m.get("version");
    if ((s != null) && (s.trim().length() > 0))
      version = Integer.parseInt(s.trim());
    s = (String)m.get("isInform");
    // Only a present isInform value is parsed; a missing one leaves inform false.
    if (s != null)
      inform = StringUtil.getBool(s);
  }

  public String getHostName()
  {
    return hostName;
  }

  public int getPort()
  {
    return port;
  }

  public String getCommunity()
  {
    return community;
  }

  public int getVersion()
  {
    return version;
  }

  public boolean isInform()
  {
    return inform;
  }

  /**
   * The attributes of the config element for this sink.
   */
  public Map toMap()
  {
    // Every value is written as a string under the constructor's keys, so this map can be fed back
    // to the constructor.
    Map m = new HashMap();
    m.put("hostname", hostName);
    m.put("port", "" + port);
    m.put("community", community);
    m.put("version", "" + version);
    m.put("isInform", inform ? "yes" : "no");
    return m;
  }

  public String toString()
  {
    // The community and the inform flag are left out of this text.
    return hostName + ":" + port + " v" + version;
  }
}

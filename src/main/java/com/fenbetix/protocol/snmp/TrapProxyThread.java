/*
 * Listens for traps on one port and forwards each to the agent with the stored config. SNMPv1
 * traps go through sendV1Trap and SNMPv2 traps through sendV2Trap. The static activeTraps map,
 * shared by every instance, records ports already in use, so a second thread for the same port
 * returns at once.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.Listener;
import com.fenbetix.protocol.Msg;
import com.fenbetix.util.LongKeyMap;
import com.fenbetix.util.ErrorLog;

class TrapProxyThread extends Thread implements Listener
{
  static LongKeyMap activeTraps = new LongKeyMap();
  int trapPort;
  DefaultAgentConfig config;
  SnmpBaseAgent agent;

  public TrapProxyThread(int port, SnmpBaseAgent agent, DefaultAgentConfig config)
  {
    this.agent = agent;
    this.trapPort = port;
    this.config = config;
  }

  public void handleMsg(Object _this, Msg m)
  {
    try
    {
      if (ErrorLog.getLevelInt() == 0)
      {
        ErrorLog.debug("TrapProxy received a trap:\n" + m);
      }
      SnmpDataType msg = (SnmpDataType) m;
      // -92 is the v1 trap tag 0xA4 read as a signed byte, and -89 is 0xA7, the SNMPv2 trap. Any
      // other message type is ignored.
      if (msg.getType() == -92) // SNMPv1 trap
      {
        SnmpV1Trap trap = (SnmpV1Trap) msg;
        agent.sendV1Trap(trap, this.config);
      }
      else if (msg.getType() == -89) // SNMPv2 trap
      {
        SnmpTrap trap = (SnmpTrap) msg;
        agent.sendV2Trap(trap, this.config);
      }
    }
    catch (Exception ex)
    {
      ErrorLog.error(ex);
    }
  }

  public void run()
  {
    try
    {
      if (activeTraps.get(trapPort) != null)
      {
        return;
      }

      SnmpTrapdSession trapSession = new SnmpTrapdSession(trapPort);
      // The port is recorded only after the session is created, so if opening it throws, the port
      // stays unrecorded.
      activeTraps.put(trapPort, "" + trapPort);

      trapSession.addListener(this);

      trapSession.waitForTrap();
    }
    catch (Exception ex)
    {
      ErrorLog.error(ex);
    }
  }
}

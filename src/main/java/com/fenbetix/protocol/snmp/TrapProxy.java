/*
 * Forwards SNMP traps received on a local port to a configured agent. Run as a thread, it opens a
 * trap session on trapPort, registers itself as that session's listener and blocks waiting. Each
 * trap passed to handleMsg is resent through sender to target, as v1 or v2 according to its type
 * tag. A static map shared by every instance keeps a second thread from opening a port already
 * claimed.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.Msg;
import com.fenbetix.protocol.Listener;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.LongKeyMap;

class TrapProxy extends Thread implements Listener {
   /**
    * Maps a port number to a string marker. No code here removes entries, so a claimed port stays
    * claimed for the life of the class.
    */
   static LongKeyMap activeTraps = new LongKeyMap();
   int trapPort;
   SnmpBaseAgent sender;
   DefaultAgentConfig target;

   public TrapProxy(int trapPort, SnmpBaseAgent sender, DefaultAgentConfig target) {
      this.sender = sender;
      this.trapPort = trapPort;
      this.target = target;
   }

   public void handleMsg(Object src, Msg msg) {
      try {
         if (ErrorLog.getLevelInt() == 0) {
            ErrorLog.debug("TrapProxy received a trap:\n" + msg);
         }

         // A message that is not an SnmpDataType throws ClassCastException, which the catch below
         // logs. Types other than the two trap tags are silently dropped.
         SnmpDataType value = (SnmpDataType)msg;
         // -92 and -89 are the signed byte tags of v1 and v2 trap PDUs
         if (value.getType() == -92) {
            sender.sendV1Trap((SnmpV1Trap)value, target);
         } else if (value.getType() == -89) {
            sender.sendV2Trap((SnmpTrap)value, target);
         }
      } catch (Exception e) {
         ErrorLog.error(e);
      }

   }

   public void run() {
      try {
         Object wasRegistered = activeTraps.get(trapPort);
         if (wasRegistered != null) {
            return;
         }

         SnmpTrapdSession interactor = new SnmpTrapdSession(trapPort);
         // The port is marked only after the session is created, so a failed open leaves it free
         // for a later attempt.
         activeTraps.put(trapPort, "" + trapPort);
         interactor.addListener(this);
         // Blocks this thread while the session delivers traps to handleMsg.
         interactor.waitForTrap();
      } catch (Exception e) {
         ErrorLog.error(e);
      }

   }
}

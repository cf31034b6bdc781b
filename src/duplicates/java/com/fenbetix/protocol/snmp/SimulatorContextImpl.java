/*
 * Gives simulator scripts access to their agent for counting instances under an OID, uptime,
 * pausing, sending traps and random numbers. Instance counts add matches from the agent's
 * in-memory objects list to matches in its database table. Both scans stop at the first entry
 * outside the prefix, so they rely on entries being sorted by OID with every instance under a
 * prefix in one contiguous run. Traps go either through the agent with a named template or
 * straight to TrapSender with the agent's current config.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.DbConnections;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.IntHolder;
import com.fenbetix.util.SearchUtil;

import java.sql.Connection;

class SimulatorContextImpl implements SnmpSimulatorContext {

  SimulatorContextImpl(SimulatorAgent agent) {
    simulator = agent;
  }

  /**
   * The search yields an entry and its position in h. If the entry just before it equals the OID,
   * the OID counts as one instance; otherwise the run of entries starting with the OID is counted.
   * For example, with rows .1.2, .1.3.1, .1.3.2, .1.4 and oid .1.3, a search yielding .1.3.1 at
   * index 1 counts 1, and the loop adds .1.3.2 and stops at .1.4, giving 2.
   */
  public int getSubtreeInstanceCount(String oidStr) {

    int count = 0;
    SnmpOID oid = new SnmpOID(oidStr);

    count += countBelow(oid);

    Connection conn = DbConnections.getConnection();

    try {
      IntHolder h = new IntHolder();

      int rowCount = SimulatorAgent.rowCount(conn, simulator.tableName);

      ManagedObject mo = SimulatorAgent.searchNext(conn, oid, simulator.tableName,
              rowCount, h);

      if (mo == null) {
        return count;
      }

      int index = h.getValue();
      boolean found;

      if (index > 0) {
        ManagedObject prevMo = SimulatorAgent.objectAt(conn, simulator.tableName, index - 1);

        if (prevMo == null) {
          found = mo.oid.startsWith(oid);
        } else {
          found = prevMo.oid.equals(oid);
          if (found) {
            // the oid itself is the only instance
            return count + 1;
          }
          found = mo.oid.startsWith(oid);
        }
      } else {
        found = mo.oid.startsWith(oid);
      }

      if (found) {
        ++count;
        index++;
      } else {
        return count;
      }

      for (int i = index; i < rowCount; i++) {
        mo = SimulatorAgent.objectAt(conn, simulator.tableName, i);
        if (mo.oid.startsWith(oid))
          count++;
        else {
          break;
        }
      }
    } finally {
      // Runs on every path, including the early returns inside the try.
      DbConnections.closeConnection(conn);
    }

    return count;
  }

  /**
   * Same scan as the database part but over simulator.objects, with the position supplied by
   * SearchUtil.binarySearchNextElement; a null result yields 0.
   */
  private int countBelow(SnmpOID oid) {
    int count = 0;

    IntHolder h = new IntHolder();

    ManagedObject mo = (ManagedObject) SearchUtil.binarySearchNextElement(simulator.objects, oid, h);

    if (mo == null) {
      return count;
    }
    int index = h.getValue();

    boolean found;
    if (index > 0) {
      ManagedObject prevMo = (ManagedObject) simulator.objects.get(index - 1);

      found = prevMo.oid.equals(oid);
      if (found) {
        // the oid itself is the only instance
        return 1;
      }
      found = mo.oid.startsWith(oid);
    } else {
      found = mo.oid.startsWith(oid);
    }

    if (found) {
      ++count;
    } else {
      return count;
    }

    int len = simulator.objects.size();
    for (int i = ++index; i < len; i++) {
      mo = (ManagedObject) simulator.objects.get(i);
      if (mo.oid.startsWith(oid))
        count++;
      else {
        break;
      }
    }
    return count;
  }

  public long getSysUpTime() {
    return simulator.getSysUpTime();
  }

  public void sleep(long millisecs) {
    try {
      Thread.sleep(millisecs);
    } catch (Exception e) {
    }
  }

  public VarBind createVarBind(String oid, String valType, String value) {
    return new VarBind(oid, valType, value);
  }

  /**
   * An unknown name only logs a warning, and no trap is sent.
   */
  public void sendTrap(String trapName) {

    TrapTemplate t = (TrapTemplate) simulator.mib.traps.get(trapName);

    if (t == null) {
      ErrorLog.warn("No trap found for trap name:" + trapName);
      return;
    }

    simulator.sendTrap(t, 1, new SnmpPdu());
  }

  public void sendV1Trap(int enterpriseSpecific, int specificTrap,
                         VarBind varBind) {

    SnmpVarBind[] vbs = null;

    if (varBind != null) {
      vbs = varBind.getVarBinds();
    }

    TrapSender.sendV1Trap(enterpriseSpecific, specificTrap, vbs,
            simulator.configSource.getConfig());
  }

  public void sendV2Trap(String trapOID, VarBind varBind) {

    SnmpVarBind[] vbs = null;

    if (varBind != null) {
      vbs = varBind.getVarBinds();
    }

    TrapSender.sendV2Trap(new SnmpOID(trapOID), vbs,
            simulator.configSource.getConfig());
  }

  public int random(int limit) {
    return SimulatorAgent.getRandom().nextInt(limit);
  }

  /**
   * nextInt needs a positive bound, so maxVal must exceed minVal; random(5, 10) computes
   * nextInt(5) + 5 and gives 5 to 9, never 10.
   */
  public int random(int minVal, int maxVal) {
    return SimulatorAgent.getRandom().nextInt(maxVal - minVal) + minVal;
  }

  public String previousValue(String oidStr) {
    return "";
  }

  final SimulatorAgent simulator;
}

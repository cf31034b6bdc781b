/*
 * Serves as the script context of a simulated agent: it counts the instances of an OID subtree
 * across the agent's in-memory entries and its database table, and forwards uptime, trap sending,
 * var-bind creation, sleeping and random numbers to the agent and helper classes. agent supplies
 * entries, tableId and configuration, while store is passed through to the CommunityAgent row
 * lookups. Each subtree count opens one database connection and closes it on every return path and
 * when an exception escapes.
 */
package com.fenbetix.protocol.snmp;

import java.sql.Connection;

import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.DbUtil;
import com.fenbetix.util.IntHolder;
import com.fenbetix.util.ListUtil;

/**
 * The <code>SimulatorContextImpl</code> contains the variables and functions for simulator.
 *
 */
class SimulatorContextImpl implements SnmpSimulatorContext {
    /**
     * Source of the in-memory entries, the database tableId, the trap definitions and the SNMP
     * agent configuration.
     */
    final CommunityAgent agent;
    /**
     * Passed as the first argument to every CommunityAgent row lookup.
     */
    CommunityAgent store;

    public SimulatorContextImpl(CommunityAgent agent, CommunityAgent store) {

        this.agent = agent;
        this.store = store;
    }

    // Counts the instances at or under the given OID, in memory and in the database.
    public int getSubtreeInstanceCount(String oid) {
        int flag = TrapPduBase.checkFlag;
        SnmpOID tableOID = new SnmpOID(oid);
        // The in-memory count comes first; database rows found below are added to it.
        int instanceCount = 0 + this.countLeadingInstances(tableOID);
        Connection connection = DbUtil.getConnection();
        noMatch:
        {
            exactMatch:
            {
                outsideSubtree:
                {
                    skipClose:
                    {
                        scanDone:
                        {
                            try {
                                IntHolder v = new IntHolder();
                                int rowCount = CommunityAgent.getRowCount(connection, this.agent.tableId);
                                // v receives the insertion point of tableOID among the rowCount
                                // rows; a null result ends the count with only the in-memory part.
                                MibObject nearest = CommunityAgent.searchNext(this.store, connection, tableOID, this.agent.tableId, rowCount, v);
                                if (nearest == null) {
                                    break noMatch;
                                }

                                int insertPoint = v.getValue();
                                int result = insertPoint;
                                if (flag == 0) {
                                    if (result > 0) {
                                        // When the row just before the insertion point exists and
                                        // equals tableOID, the count gains one and no further rows
                                        // are scanned; otherwise the decision rests on whether the
                                        // nearest row lies under tableOID.
                                        MibObject prev = CommunityAgent.getRow(this.store, connection, this.agent.tableId, insertPoint - 1);
                                        if (flag != 0) {
                                            result = prev.oid.startsWith(tableOID) ? 1 : 0;
                                        } else if (prev != null) {
                                            result = prev.oid.equals(tableOID) ? 1 : 0;
                                            if (flag == 0) {
                                                if (result != 0) {
                                                    // the row before is the OID itself
                                                    break exactMatch;
                                                }
                                                result = nearest.oid.startsWith(tableOID) ? 1 : 0;
                                            }
                                        } else {
                                            result = nearest.oid.startsWith(tableOID) ? 1 : 0;
                                        }
                                    } else {
                                        result = nearest.oid.startsWith(tableOID) ? 1 : 0;
                                    }
                                }

                                if (flag == 0) {
                                    if (result == 0) {
                                        break outsideSubtree;
                                    }
                                    // The nearest row counts as one, then rows from insertPoint +
                                    // 1 are counted until the table ends or a row falls outside
                                    // the prefix. Example: if rows at insertPoint, +1 and +2 start
                                    // with tableOID and +3 does not, three are added.
                                    ++instanceCount;
                                    result = insertPoint + 1;
                                }

                                int i = result;
                                do {
                                    if (i >= rowCount) {
                                        break scanDone;
                                    }

                                    MibObject row = CommunityAgent.getRow(this.store, connection, this.agent.tableId, i);
                                    if (flag != 0) {
                                        break skipClose;
                                    }

                                    int prefixMatch = row.oid.startsWith(tableOID) ? 1 : 0;
                                    if (flag != 0) {
                                        return prefixMatch;
                                    }

                                    if (prefixMatch == 0) {
                                        break scanDone;
                                    }

                                    ++instanceCount;
                                    ++i;
                                } while (flag == 0);
                            } catch (Throwable e) {
                                // Closes the connection before rethrowing so a failed lookup does
                                // not leave it open.
                                DbUtil.closeConnection(connection);
                                throw e;
                            }
                        }

                        DbUtil.closeConnection(connection);
                    }

                    return instanceCount;
                }

                DbUtil.closeConnection(connection);
                return instanceCount;
            }

            DbUtil.closeConnection(connection);
            return instanceCount + 1;
        }

        DbUtil.closeConnection(connection);
        return instanceCount;
    }

    // Counts the in-memory entries that are the given OID or lie under it.
    private int countLeadingInstances(SnmpOID tableOID) {
        int flag = TrapPduBase.checkFlag;
        IntHolder v = new IntHolder();
        // Same search as the database count but over agent.entries; v receives the insertion point
        // used for the neighbour checks.
        MibObject nearest = (MibObject) ListUtil.binarySearchNextElement(this.agent.entries, tableOID, v);
        if (nearest == null) {
            return 0;
        }

        int insertPoint = v.getValue();
        int result = insertPoint;
        if (flag == 0) {
            if (result > 0) {
                // An entry equal to tableOID just before the insertion point counts as one and
                // ends the count.
                result = ((MibObject) this.agent.entries.get(insertPoint - 1)).oid.equals(tableOID) ? 1 : 0;
                if (flag == 0) {
                    if (result != 0) {
                        return 1;
                    }
                    result = nearest.oid.startsWith(tableOID) ? 1 : 0;
                }
            } else {
                result = nearest.oid.startsWith(tableOID) ? 1 : 0;
            }
        }

        if (flag == 0) {
            if (result == 0) {
                return 0;
            }
            result = this.agent.entries.size();
        }

        int size = result;
        // count starts at 1 for the nearest entry and grows for each following entry under
        // tableOID, stopping at the first that is not or at the list end.
        int count = 1;
        int i = insertPoint + 1;
        while (i < size) {
            int prefixMatch = ((MibObject) this.agent.entries.get(i)).oid.startsWith(tableOID) ? 1 : 0;
            if (flag != 0) {
                return prefixMatch;
            }

            if (prefixMatch == 0) {
                break;
            }

            ++count;
            ++i;
            if (flag != 0) {
                break;
            }
        }

        return count;
    }

    public long getSysUpTime() {
        return this.agent.getSysUpTime();
    }

    public String previousValue(String oid) {
        // An Instance's script has its calls replaced with the instance's last value before it is
        // evaluated (CommunityAgent.resolveValue); other scripts get an empty string here.
        return "";
    }

    public void sleep(long time) {
        try {
            // An interruption ends the sleep early and is discarded; Thread.sleep clears the
            // interrupt status when it throws, so callers cannot see it.
            Thread.sleep(time);
        } catch (Exception e) {
            ;
        }

    }

    public VarBind createVarBind(String oid, String valueType, String value) {
        return new VarBind(oid, valueType, value);
    }

    public void sendTrap(String trapName) {
        // Looks the trap up by name in the simulator configuration; an unknown name only logs a
        // warning.
        TrapDefinition tdef = (TrapDefinition) this.agent.simulatorConfig.traps.get(trapName);
        if (TrapPduBase.checkFlag == 0) {
            if (tdef == null) {
                ErrorLog.warn("No trap found for trap name:" + trapName);
                return;
            }

            SnmpPdu pdu = new SnmpPdu();
            // Sends the definition with a fresh empty SnmpPdu and the argument 1.
            this.agent.sendTrap(tdef, 1, pdu);
        }

    }

    public void sendV1Trap(int generic, int specific, VarBind vb) {
        SnmpVarBind[] varBinds = null;
        // With checkFlag 0, a null vb sends the trap with null var-binds.
        if (TrapPduBase.checkFlag != 0 || vb != null) {
            varBinds = vb.getVarBinds();
        }

        TrapSender.sendV1Trap(generic, specific, varBinds, this.agent.snmpAgent.getConfig());
    }

    public void sendV2Trap(String trapOid, VarBind vb) {
        SnmpVarBind[] varBinds = null;
        if (TrapPduBase.checkFlag != 0 || vb != null) {
            varBinds = vb.getVarBinds();
        }

        TrapSender.sendV2Trap(new SnmpOID(trapOid), varBinds, this.agent.snmpAgent.getConfig());
    }

    public int random(int max) {
        // Returns 0 to max - 1; Random.nextInt throws IllegalArgumentException when max is not
        // positive.
        return CommunityAgent.getRandom().nextInt(max);
    }

    public int random(int min, int max) {
        // Returns min to max - 1, e.g. random(5, 8) gives 5, 6 or 7; max must exceed min or
        // nextInt throws.
        return CommunityAgent.getRandom().nextInt(max - min) + min;
    }
}

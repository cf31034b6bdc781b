package com.fenbetix.protocol.snmp;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import bsh.Interpreter;

import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.IntHolder;
import com.fenbetix.util.ListUtil;

/**
 * One simulated device: the instances of one data file, answering GET, GETNEXT and SET with their
 * values or scripts, and sending the file's traps.
 */
public class CommunityAgent implements TableAdvancer {
    /**
     * A free edition serves this many instances of a data file.
     */
    static final int FREE_INSTANCE_COUNT = 100;

    private static final RandomThreadLocal random = new RandomThreadLocal();
    /**
     * Guarded by the class lock in the constructor; ids start at 1.
     */
    private static int tableCount = 0;

    final SimulatorAgent snmpAgent;
    final SimulatorDataHandler simulatorConfig;
    /**
     * The MibObjects in OID order.
     */
    final List entries;
    /**
     * Named MibObjects (Instance name attribute) by name.
     */
    final Map objectsByName = new HashMap();
    /**
     * The last script result of each Instance, for previousValue.
     */
    final Map previousValues = Collections.synchronizedMap(new HashMap());
    final Interpreter interpreter = new Interpreter();
    /**
     * Key of this agent's rows in the database table SIMULATOR_ROWS.
     */
    final int tableId;
    MibMaps mibMaps;

    /**
     * The snapshot of multi-instance values being served.
     */
    int instanceIndex = 0;
    private boolean multipleInstance = false;
    private AdvanceThread advanceThread;
    private TaskDispatcher taskDispatcher;
    private PooledExecutor executor;
    volatile boolean paused = false;
    volatile boolean stopped = false;

    public CommunityAgent(SimulatorAgent owner, String dataFilePath, MibMaps mibMaps) throws Exception {
        this.snmpAgent = owner;
        this.mibMaps = mibMaps;
        synchronized (CommunityAgent.class) {
            tableId = ++tableCount;
        }
        simulatorConfig = new SimulatorDataHandler(dataFilePath, owner);
        entries = new ArrayList();
        // Exposes the context's methods to every script of this agent.
        interpreter.getNameSpace().importObject(new SimulatorContextImpl(this, this));

        int count = simulatorConfig.instanceNodes.size();
        // The limit counts Instance nodes, so nodes skipped below for lack of values still use up
        // part of the limit.
        if (SimulatorAgent.IS_FREE && count > FREE_INSTANCE_COUNT) {
            count = FREE_INSTANCE_COUNT;
        }
        for (int i = 0; i < count; i++) {
            TextNode node = (TextNode) simulatorConfig.instanceNodes.get(i);
            if (node.getValues() == null) {
                continue;
            }
            MibObject mo = new MibObject(node.getAttributes(), node.getValues(),
                    simulatorConfig.scriptNodesByName, simulatorConfig.traps, this);
            entries.add(mo);
            if (mo.name != null) {
                objectsByName.put(mo.name, mo);
            }
        }
        // The sort is stable, so of two Instances with one OID the later one in the file stays.
        Collections.sort(entries);
        // Removing i-1 keeps the later duplicate. Walking down from the end means a removal never
        // shifts an index still to be visited, so runs of three or more also shrink to one.
        for (int i = entries.size() - 1; i > 0; i--) {
            if (entries.get(i - 1).equals(entries.get(i))) {
                entries.remove(i - 1);
            }
        }

        // Runs before the threads start, so they see what the init script set.
        if (simulatorConfig.scriptInit != null) {
            interpreter.eval(simulatorConfig.scriptInit);
        }
        startThreads();
    }

    private void startThreads() {
        String interval = getInstanceSetting("interval");
        if (multipleInstance && interval != null) {
            // The interval is in seconds; text that is not a number throws NumberFormatException
            // out of the constructor or resume.
            advanceThread = new AdvanceThread(this, Integer.parseInt(interval.trim()) * 1000);
            advanceThread.setDaemon(true);
            advanceThread.start();
        }
        ThresholdSet thresholds = simulatorConfig.thresholds;
        // The null check keeps resume from starting a second dispatcher.
        if (taskDispatcher == null && thresholds != null && thresholds.entries != null) {
            executor = new PooledExecutor();
            taskDispatcher = new TaskDispatcher(thresholds, this, executor);
            taskDispatcher.setDaemon(true);
            taskDispatcher.start();
        }
    }

    private String getInstanceSetting(String name) {
        Properties settings = simulatorConfig.getInstanceSettings();
        return settings == null ? null : settings.getProperty(name);
    }

    /**
     * The read community of the data file (Instances readCommunity), or null.
     */
    public String getReadCommunity() {
        return getInstanceSetting("readCommunity");
    }

    public String getWriteCommunity() {
        return getInstanceSetting("writeCommunity");
    }

    public void setMibMaps(MibMaps mibMaps) {
        this.mibMaps = mibMaps;
    }

    public void setMultipleInstance(boolean b) {
        multipleInstance = b;
    }

    /**
     * Moves multi-instance values on to the next snapshot, back to the first after the last.
     */
    public void advance() {
        // Starting at 1 keeps the modulo valid when entries is empty, leaving instanceIndex at 0.
        int snapshots = 1;
        synchronized (entries) {
            for (int i = 0; i < entries.size(); i++) {
                snapshots = Math.max(snapshots, ((MibObject) entries.get(i)).values.size());
            }
            // e.g. when the longest Instance has 3 snapshots, the index runs 0, 1, 2, 0.
            instanceIndex = (instanceIndex + 1) % snapshots;
            for (int i = 0; i < entries.size(); i++) {
                ((MibObject) entries.get(i)).resolveScript(simulatorConfig.scriptNodesByName, instanceIndex);
            }
        }
    }

    public void pause() {
        paused = true;
        if (advanceThread != null) {
            advanceThread.pauseHandler();
        }
    }

    /**
     * A paused AdvanceThread ends at its next wake-up, so resuming starts a new one; a stopped
     * agent starts none.
     */
    public void resume() {
        if (stopped) {
            return;
        }
        paused = false;
        if (advanceThread != null) {
            // The interrupt wakes the old thread so it ends now instead of at its next wake-up.
            advanceThread.terminateHandler();
            advanceThread.interrupt();
            advanceThread = null;
        }
        startThreads();
    }

    public void stop() {
        if (stopped) {
            return;
        }
        // Set first, so resume and sendTrap do nothing from here on.
        stopped = true;
        if (advanceThread != null) {
            advanceThread.terminateHandler();
            advanceThread.interrupt();
        }
        if (executor != null) {
            executor.shutdownNow();
        }
        if (simulatorConfig.scriptDestroy != null) {
            try {
                // This is the same lock evalScript uses, so the destroy script never runs while
                // another script's variables are set.
                synchronized (interpreter) {
                    interpreter.eval(simulatorConfig.scriptDestroy);
                }
            }
            catch (Exception e) {
                ErrorLog.error(e);
            }
        }
    }

    public long getSysUpTime() {
        return snmpAgent.getSimulatorUpTime();
    }

    static Random getRandom() {
        return (Random) random.get();
    }

    /**
     * The snapshot of mo to serve: the current one, or its last if it has fewer.
     */
    private int indexOf(MibObject mo) {
        // e.g. instanceIndex 4 with 2 snapshots serves snapshot 1.
        return Math.min(instanceIndex, mo.values.size() - 1);
    }

    private void delay() {
        int min = simulatorConfig.minDelay;
        int max = simulatorConfig.maxDelay;
        // The range is inclusive: min 10 and max 20 sleep 10 to 20 ms. When max is not above min,
        // the delay is min.
        int time = max > min ? min + getRandom().nextInt(max - min + 1) : min;
        if (time > 0) {
            try {
                Thread.sleep(time);
            }
            catch (InterruptedException e) {
                // Restores the flag so the caller can still see the interrupt.
                Thread.currentThread().interrupt();
            }
        }
    }

    private MibObject find(SnmpOID oid) {
        synchronized (entries) {
            // The key is an SnmpOID while entries holds MibObjects, so MibObject.compareTo must
            // accept an SnmpOID; searchNext relies on the same.
            int i = Collections.binarySearch(entries, oid);
            return i < 0 ? null : (MibObject) entries.get(i);
        }
    }

    /**
     * Returns the value of oid, an SnmpError for errorOnGet, or null when there is no such active
     * instance.
     */
    public Object snmpGet(SnmpOID oid, SnmpPdu pdu) throws Exception {
        delay();
        MibObject mo = find(oid);
        if (mo == null) {
            return null;
        }
        return getValue(mo, pdu);
    }

    private Object getValue(MibObject mo, SnmpPdu pdu) throws Exception {
        int index = indexOf(mo);
        if (!mo.isActive(index)) {
            return null;
        }
        // An inactive instance is reported missing even when it has an error configured.
        if (mo.isError(index, false)) {
            return new SnmpError(mo.getErrorStatus(index, false), 0);
        }
        sendTraps(mo, false, pdu);
        return resolveValue(mo, pdu);
    }

    /**
     * Returns the next active instance after oid as an SnmpVarBind, an SnmpError for errorOnGet,
     * or null at the end of the data.
     */
    public Object snmpGetNext(SnmpOID oid, SnmpPdu pdu) throws Exception {
        delay();
        IntHolder index = new IntHolder();
        MibObject mo;
        synchronized (entries) {
            mo = (MibObject) ListUtil.binarySearchNextElement(entries, oid, index);
        }
        // The lock is released while a value is resolved, so the list may change between steps;
        // the next element is read again under the lock. Inactive instances are skipped, and an
        // error ends the walk.
        for (int i = index.getValue(); mo != null; ) {
            Object value = getValue(mo, pdu);
            if (value instanceof SnmpError) {
                return value;
            }
            if (value != null) {
                return new SnmpVarBind(mo.oid, (SnmpDataType) value);
            }
            synchronized (entries) {
                mo = ++i < entries.size() ? (MibObject) entries.get(i) : null;
            }
        }
        return null;
    }

    /**
     * Sets the varbinds, all or none. Instances that do not exist are created when the loaded
     * MIBs name their scalar or column; a RowStatus destroy(6) removes the row.
     *
     * @return 0, or the SNMP error status, also put in err with the varbind's index
     */
    public int snmpSet(SnmpVarBind[] varBinds, SnmpError err, SnmpPdu pdu) {
        delay();
        MibObject[] targets = new MibObject[varBinds.length];
        MibTreeNode[] columns = new MibTreeNode[varBinds.length];
        // This first pass only checks, so a failing varbind leaves every instance unchanged.
        // errorIndex counts from 1.
        for (int i = 0; i < varBinds.length; i++) {
            SnmpOID oid = varBinds[i].getName();
            targets[i] = find(oid);
            int status = 0;
            if (targets[i] == null) {
                columns[i] = findColumn(oid);
                if (columns[i] == null) {
                    status = 11; // noCreation
                }
            }
            else if (targets[i].isError(indexOf(targets[i]), true)) {
                status = targets[i].getErrorStatus(indexOf(targets[i]), true);
            }
            if (status != 0) {
                err.errorStatus = status;
                err.errorIndex = i + 1;
                return status;
            }
        }

        for (int i = 0; i < varBinds.length; i++) {
            SnmpOID oid = varBinds[i].getName();
            SnmpDataType value = varBinds[i].getValue();
            MibObject mo = targets[i];
            if (mo == null) {
                mo = createObject(oid, columns[i], value);
            }
            else {
                mo.updateValue(indexOf(mo), value);
            }
            // Any SnmpInt 6 triggers removeRow, which acts only when oid lies under a RowStatus
            // column of the loaded MIBs.
            if (mibMaps != null && value instanceof SnmpInt && ((SnmpInt) value).getValue() == 6) {
                removeRow(oid);
            }
            // Traps go out for mo even when its row was just removed.
            sendTraps(mo, true, pdu);
            if (mo.getScriptOnSet() != null) {
                // The set script runs on its own thread, so the response does not wait for it.
                new SetScriptRunner(this, mo, pdu).start();
            }
        }
        return 0;
    }

    /**
     * The scalar or column of the loaded MIBs that oid is an instance of, or null.
     */
    private MibTreeNode findColumn(SnmpOID oid) {
        if (mibMaps == null) {
            return null;
        }
        if (mibMaps.scalarNodes.get(oid) != null) {
            return (MibTreeNode) mibMaps.scalarNodes.get(oid);
        }
        for (Iterator it = mibMaps.columnNodes.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            SnmpOID column = (SnmpOID) entry.getKey();
            // Only OIDs strictly longer than the column match, so the column OID itself is not
            // taken as an instance.
            if (oid.getLength() > column.getLength() && oid.startsWith(column)) {
                return (MibTreeNode) entry.getValue();
            }
        }
        return null;
    }

    private MibObject createObject(SnmpOID oid, MibTreeNode column, SnmpDataType value) {
        String type = SnmpTypes.getTypeStringFromSyntax(column.getRealSyntaxType());
        ValueTable values = new ValueTable(type);
        ValueCell cell = new ValueCell();
        values.add(cell);
        // Fills snapshots 0 to instanceIndex with the same cell, so indexOf(mo) is instanceIndex;
        // e.g. index 2 gives three entries sharing one cell.
        for (int i = 1; i <= instanceIndex; i++) {
            values.add(cell);
        }
        Map attrs = new HashMap();
        attrs.put("oid", oid.toString());
        MibObject mo = new MibObject(attrs, values, null, simulatorConfig.traps, this);
        mo.updateValue(indexOf(mo), value, true);
        synchronized (entries) {
            // Searched again under the lock, since another SET may have added this OID after find.
            // A found entry is replaced; otherwise mo is inserted where the order stays sorted.
            int i = Collections.binarySearch(entries, oid);
            if (i >= 0) {
                entries.set(i, mo);
            }
            else {
                entries.add(-i - 1, mo);
            }
        }
        return mo;
    }

    /**
     * Removes the row of a RowStatus instance oid when its column is the RowStatus of a table of
     * the loaded MIBs.
     */
    private void removeRow(SnmpOID oid) {
        SnmpOID columnOid = null;
        MibTreeNode table = null;
        // Tries the longest prefix first, so the nearest RowStatus column wins.
        for (int len = oid.getLength() - 1; len > 0 && table == null; len--) {
            columnOid = oid.suboid(0, len);
            table = (MibTreeNode) mibMaps.rowStatusNodes.get(columnOid);
        }
        if (table == null) {
            return;
        }
        SnmpOID tableOid = (SnmpOID) table.getName();
        SnmpOID rowIndex = oid.suboid(columnOid.getLength(), oid.getLength());
        synchronized (entries) {
            for (Iterator it = entries.iterator(); it.hasNext();) {
                SnmpOID o = ((MibObject) it.next()).oid;
                // A row instance is the table OID, an entry arc, a column arc, then the index;
                // e.g. with table T and column T.1.4, a set on T.1.4.7 removes every T.a.b.7.
                if (o.startsWith(tableOid) && o.getLength() == tableOid.getLength() + 2 + rowIndex.getLength()
                        && o.suboid(tableOid.getLength() + 2, o.getLength()).equals(rowIndex)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Sends the trapOnSet (isSet) or generateTrapForGet traps of mo.
     */
    private void sendTraps(MibObject mo, boolean isSet, SnmpPdu pdu) {
        if (mo.traps == null) {
            return;
        }
        for (int i = 0; i < mo.traps.length; i++) {
            // enabled picks the kind: true entries fire on SET, false ones on GET. level is the
            // number of copies sent.
            if (mo.traps[i].enabled == isSet) {
                sendTrap(mo.traps[i].context, mo.traps[i].level, pdu);
            }
        }
    }

    /**
     * The value of mo in the current snapshot, its script evaluated.
     */
    SnmpDataType resolveValue(MibObject mo, SnmpPdu pdu) throws Exception {
        int index = indexOf(mo);
        ScriptDefinition script = mo.getScript(index);
        if (script == null) {
            return mo.getValue(index);
        }
        // previousValue(initial) stands for the instance's last value, its argument the first time
        String text = script.getText();
        MacroTokenReplacer previous = new MacroTokenReplacer(text, "previousValue");
        if (previous.isFound()) {
            Object last = previousValues.get(mo);
            text = previous.replaceMacroWith(last != null ? last.toString() : previous.getInitialValue());
        }
        Object result = evalScript(script, text, pdu);
        // The raw result is kept, and previousValue uses its toString next time.
        previousValues.put(mo, result);
        return toValue(result, mo.values.getType());
    }

    private Object evalScript(ScriptDefinition script, String text, SnmpPdu pdu) throws Exception {
        Map vars = new HashMap();
        String[] names = script.lines;
        for (int i = 0; names != null && i < names.length; i++) {
            MibObject dependency = (MibObject) objectsByName.get(names[i]);
            if (dependency != null) {
                SnmpDataType v = resolveValue(dependency, pdu);
                // Dependencies reach the script as text, not as typed values.
                vars.put(names[i], v == null ? null : v.toString());
            }
        }
        vars.put("pdu", pdu);
        return evalScript(interpreter, text, vars);
    }

    /**
     * Evaluates text with vars set in the interpreter, then unsets them.
     */
    static Object evalScript(Interpreter interpreter, String text, Map vars) throws Exception {
        // The lock keeps another call from seeing or unsetting these variables during the
        // evaluation.
        synchronized (interpreter) {
            for (Iterator it = vars.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                interpreter.set((String) entry.getKey(), entry.getValue());
            }
            try {
                return interpreter.eval(text);
            }
            finally {
                // Unset even when eval throws, so no variable leaks into a later script.
                for (Iterator it = vars.keySet().iterator(); it.hasNext();) {
                    interpreter.unset((String) it.next());
                }
            }
        }
    }

    /**
     * A script result as a value of the type tag: SnmpDataType results as they are, others
     * converted from their text.
     */
    static SnmpDataType toValue(Object result, int type) {
        if (result == null || result instanceof SnmpDataType) {
            return (SnmpDataType) result;
        }
        return SnmpTypes.convertToSnmpDataType(type, result.toString());
    }

    /**
     * Sends the trap count times, its variables filled with current values; nothing while paused
     * or stopped.
     */
    public void sendTrap(TrapDefinition def, int count, SnmpPdu pdu) {
        if (def == null || paused || stopped) {
            return;
        }
        try {
            ArrayList binds = new ArrayList();
            for (int i = 0; def.variables != null && i < def.variables.size(); i++) {
                SnmpVariableImpl var = (SnmpVariableImpl) def.variables.get(i);
                if (var.name != null) {
                    MibObject mo = (MibObject) objectsByName.get(var.name);
                    if (mo != null) {
                        binds.add(new SnmpVarBind(mo.oid, resolveValue(mo, pdu)));
                    }
                }
                else if (var.script != null) {
                    binds.add(new SnmpVarBind(var.oid, toValue(evalScript(var.script, var.script.getText(), pdu), var.typeCode)));
                }
                else {
                    binds.add(new SnmpVarBind(var.oid, var.dataType));
                }
            }
            SnmpVarBind[] vbs = (SnmpVarBind[]) binds.toArray(new SnmpVarBind[binds.size()]);
            long upTime = getSysUpTime() + simulatorConfig.getTimeOffset();
            SnmpDataType trap;
            if (def.trapValue instanceof SnmpV1Trap) {
                // Works on a new SnmpV1Trap built from the definition, not on def.trapValue
                // itself.
                SnmpV1Trap v1 = new SnmpV1Trap((SnmpV1Trap) def.trapValue);
                v1.removeAllVarBinds();
                v1.setTimestamp(upTime);
                v1.addVarBinds(vbs);
                trap = v1;
            }
            else {
                trap = new SnmpTrap(upTime, ((SnmpTrap) def.trapValue).getSnmpTrapOID(), vbs);
            }
            // Values are resolved once, so every copy carries the same varbinds and timestamp.
            for (int i = 0; i < count; i++) {
                snmpAgent.sendTrap(trap);
            }
        }
        catch (Exception e) {
            // Logged, not thrown, so a failing trap does not fail the GET or SET that caused it.
            ErrorLog.error(e);
        }
    }

    /**
     * The number of rows stored for tableId; 0 when they cannot be read.
     */
    static int getRowCount(Connection connection, int tableId) {
        try {
            PreparedStatement st = connection.prepareStatement(
                    "SELECT COUNT(*) FROM SIMULATOR_ROWS WHERE TABLE_ID = ?");
            try {
                st.setInt(1, tableId);
                ResultSet rs = st.executeQuery();
                // COUNT(*) always yields one row.
                rs.next();
                return rs.getInt(1);
            }
            finally {
                // Closing the statement also closes its ResultSet.
                st.close();
            }
        }
        catch (Exception e) {
            ErrorLog.error(e);
            return 0;
        }
    }

    /**
     * The stored row at position index (rows are kept in OID order), or null when there is none
     * or it cannot be read.
     */
    static MibObject getRow(CommunityAgent store, Connection connection, int tableId, int index) {
        try {
            PreparedStatement st = connection.prepareStatement(
                    "SELECT DATA FROM SIMULATOR_ROWS WHERE TABLE_ID = ? AND ROW_INDEX = ?");
            try {
                st.setInt(1, tableId);
                st.setInt(2, index);
                ResultSet rs = st.executeQuery();
                if (!rs.next()) {
                    return null;
                }
                // The DATA column holds a serialized MibObject.
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(rs.getBytes(1)));
                return (MibObject) in.readObject();
            }
            finally {
                st.close();
            }
        }
        catch (Exception e) {
            ErrorLog.error(e);
            return null;
        }
    }

    /**
     * The first stored row after oid, its position put in index; null and -1 when none.
     */
    static MibObject searchNext(CommunityAgent store, Connection connection, SnmpOID oid, int tableId,
                                int rowCount, IntHolder index) {
        int low = 0;
        int high = rowCount;
        while (low < high) {
            // Finds the first row whose OID is greater than oid; e.g. rows A, B, C and oid B give
            // index 2. Each probe is one query, about log2(rowCount) in all. The unsigned shift
            // keeps low + high from going negative.
            int mid = (low + high) >>> 1;
            if (getRow(store, connection, tableId, mid).compareTo(oid) <= 0) {
                low = mid + 1;
            }
            else {
                high = mid;
            }
        }
        if (low == rowCount) {
            index.setValue(-1);
            return null;
        }
        index.setValue(low);
        return getRow(store, connection, tableId, low);
    }
}

/*
 * Simulates an SNMP agent that answers requests from data files, optionally guided by MIB files,
 * and sends traps from a trap file. The constructor stores the file lists and calls initialize,
 * which builds a fresh OID root, loads MIBs into MibMaps, creates a CommunityAgent per data file
 * and starts a trap scheduler; start then marks the agent running. Get, get-next and set requests
 * go to a CommunityAgent chosen by community or context name, or to a single default agent. stop
 * marks the agent dirty so the next start reloads every file, while pause and resume freeze and
 * restore the reported uptime.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.ui.SimulatorMain;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SimulatorAgent extends TrapSender {
    /**
     * Shared by every instance in the JVM: incremented in doStart, decremented in stop or on a
     * failed start, and compared with MAX_AGENT_COUNT.
     */
    private static int startingCount = 0;
    public static int MAX_AGENT_COUNT = Integer.MAX_VALUE;
    /**
     * Free edition flag, set by the licence only; a free edition loads the first 100 instances of
     * a data file.
     */
    public static boolean IS_FREE = false;

    /**
     * Builds and starts one agent on localhost port 161 with a bundled configuration and a single
     * data file; any failure is only logged.
     */
    public static void main(String[] args){
        try{
            new SimulatorAgent("localhost", 161, com.fenbetix.util.ResourceLoader.getResourceAsStream("SnmpSimulator.xml"),
                    new String[]{"d:/temp/win2000.dat"}, null, null);
        }
        catch(Exception e){
            com.fenbetix.util.ErrorLog.error(e);
        }
    }

    private long startTime = System.currentTimeMillis();

    /**
     * Zero means not paused; doStart and getSimulatorUpTime test it to choose between resuming and
     * a fresh count.
     */
    private long pauseTime;

    private long upTimeAtPause;
    /**
     * Maps a community string to its agent; filled only for files with a read community when more
     * than one data file is loaded.
     */
    HashMap agentsByReadCommunity = new HashMap();
    HashMap agentsByWriteCommunity = new HashMap();

    MibMaps mibMaps;

    File[] dataFiles;
    File trapFile;
    File[] mibFiles;
    /**
     * True makes start reload all files; initialize clears it and stop sets it, so an agent built
     * by the constructor is not loaded a second time by start.
     */
    boolean dirty = true;
    public static final int STATE_STOPPED = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    int state = STATE_STOPPED;
    TrapScheduler trapScheduler;


    public SimulatorAgent(String host,
                          int port,
                          Object configFile,
                          String[] dataFileNames,
                          String trapFileName,
                          String[] mibFileNames) throws Exception {
        // The host is written into the configuration after super returns; configure then loads
        // every file and start brings the agent up.
        super(null, port, configFile, false);
        getConfig().ipAddress = host;
        configure(dataFileNames, trapFileName, mibFileNames);
        start();
    }

    private static File[] toFileArray(String[] fileNames) {
        if (fileNames == null) {
            return null;
        }
        File[] files = new File[fileNames.length];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(fileNames[i]);
        }
        return files;
    }

    /**
     * Returns the current status of this Simulator .
     *
     * @return one of SimulatorAgent.STATE_STOPPED, SimulatorAgent.STATE_RUNNING, SimulatorAgent.STATE_PAUSED
     */
    public int getState() {
        return state;
    }

    private void configure(String[] dataFileNames, String trapFileName, String[] mibFileNames)
            throws Exception {
        this.dataFiles = toFileArray(dataFileNames);
        this.mibFiles = toFileArray(mibFileNames);
        if (trapFileName != null) {
            this.trapFile = new File(trapFileName);
        }

        initialize();

    }

    // Load data, trap files and mibs
    private void initialize() throws Exception {
        // A new root is built on every call, so a reload after stop begins from an empty tree.
        _root = new MibTreeNode(".1.3");

        // MIBs load first so mibMaps exists when loadDataFiles passes it to each new
        // CommunityAgent.
        loadMibs(mibFiles);
        loadDataFiles(dataFiles);

        //load trap data file
        if (trapFile != null) {
            loadTrapFile(trapFile);
        }

        dirty = false;

    }

    public void setDirty(boolean b) {
        dirty = b;
    }


    CommunityAgent defaultAgent;

    public void loadDataFiles(File[] dataFiles) throws Exception {
        defaultAgent = null;

        clearMap(agentsByReadCommunity);
        clearMap(agentsByWriteCommunity);

        for (int i = 0; i < dataFiles.length; i++) {
            File f = dataFiles[i];
            CommunityAgent agent = new CommunityAgent(this, f.getAbsolutePath(), mibMaps);
            String readCommunity = agent.getReadCommunity();
            String writeCommunity = agent.getWriteCommunity();

            if (readCommunity != null) {
                _config.addReadCommunity(readCommunity); //don't put to the hash yet, we will do this op below
            }
            if (writeCommunity != null) {
                _config.addWriteCommunity(writeCommunity);
            }

            // A file without a read community becomes the default agent, which answers every
            // request whatever its community.
            if (readCommunity == null) {
                defaultAgent = agent;
                continue;
            }

            // With one data file its agent is the default whatever its communities; with several,
            // agents are keyed by read and write community and the default is cleared, so a later
            // file with a read community overrides an earlier file that had none.
            if (dataFiles.length == 1) {
                defaultAgent = agent;
            } else {
                agentsByReadCommunity.put(readCommunity,
                        agent);
                agentsByWriteCommunity.put(writeCommunity,
                        agent);
                defaultAgent = null;
            }
        }
    }

    /**
     * Load trap file
     *
     * @param trapDataFile trap data file to load
     */
    public void loadTrapFile(File trapDataFile) throws IOException {
        try{
            com.fenbetix.util.ErrorLog.info("Load trap file:" + trapDataFile);
           // The scheduler is created and stored even when the file is missing or too small, so
           // stop can still stop it.
           TrapScheduler scheduler = new TrapScheduler((SnmpConfigFile)getConfig());
            trapScheduler = scheduler;
            if(trapDataFile.exists()){
                long fileSize = trapDataFile.length();
                // Files under ten bytes are ignored, and a file of exactly ten bytes matches
                // neither branch, so only larger files are parsed and start the scheduler.
                if(fileSize < 10){
                     return;
                }else if(fileSize >10){
                     new SimulatorTrapDataHandler(trapDataFile.getAbsolutePath(), scheduler,this);
                    scheduler.start();

                }

            }
        }
        catch(Exception e){
            // Errors are logged rather than thrown, so a bad trap file does not stop the rest of
            // initialize.
            com.fenbetix.util.ErrorLog.error(e);
        }

    }

    /**
     * Load Mibs
     *
     * @param mibFiles array of mibfiles to load
     */
    private void loadMibs(File[] mibFiles) throws IOException, LicenseException {

        // With no MIB files the previous mibMaps is left as it was.
        if (mibFiles == null){
            return;
        }
        MibTreeNode[] mibTrees = loadMibTrees(mibFiles);
        MibMaps mibMaps = null;
        if (mibTrees != null) {
            mibMaps = new MibMaps();
            try{
                // A failure part-way through registration is logged, and the partly filled maps
                // are still used.
                registerMibTrees(mibTrees, mibMaps);
            }
            catch(Exception e){
                com.fenbetix.util.ErrorLog.error(e);
            }
        }
        this.mibMaps = mibMaps;

        // Agents that already exist get the new maps too; new agents receive mibMaps from
        // loadDataFiles.
        if (defaultAgent != null){
            defaultAgent.setMibMaps(mibMaps);
        }

        if (agentsByReadCommunity == null){
            return;
        }
        CommunityAgent[] agents = valuesToArray(agentsByReadCommunity);
        for (int i = 0; i < agents.length; i++) {
            agents[i].setMibMaps(mibMaps);
        }


        agents = valuesToArray(agentsByWriteCommunity);
        for (int i = 0; i < agents.length; i++) {
            agents[i].setMibMaps(mibMaps);
        }

    }

    private void clearMap(Map map) {
        map.clear();
    }

    private static CommunityAgent[] valuesToArray(Map map) {
        Collection collection = map.values();
        CommunityAgent[] ret = new CommunityAgent[collection.size()];
        int i = 0;
        for (Iterator it = collection.iterator(); it.hasNext();) {
            ret[i] = (CommunityAgent) it.next();
            i++;
        }

        return ret;
    }


    private void registerMibTrees(MibTreeNode[] mibTrees, MibMaps map) {
        for (int i = 0; i < mibTrees.length; i++) {
            registerMibTree(mibTrees[i], map);
        }
    }

    /**
     * Follows getNext links from the given node until null, indexing each node by kind.
     */
    private void registerMibTree(MibTreeNode root, MibMaps mibMaps) {
        MibTreeNode pointer = root;
        while (pointer != null) {
            // Column nodes are keyed by their own OID, while scalars get the instance suffix .0,
            // so scalar 1.3.6.1.2.1.1.5 is stored under 1.3.6.1.2.1.1.5.0.
            if (pointer.isTableColumnNode()) {
                mibMaps.columnNodes.put((SnmpOID) pointer.getName(), pointer);
            } else if (pointer.isScalarNode()) {
                SnmpOID oid = new SnmpOID((SnmpOID) pointer.getName());
                oid.append(".0");
                mibMaps.scalarNodes.put(oid,
                        pointer);
            }

            // A table that names a row status column is also indexed by that column's OID; both
            // branches advance the same way.
            if (pointer.isTableNode()) {
                SnmpOID rowStatOID = pointer.getRowStatusOID();
                if (rowStatOID != null){
                    mibMaps.rowStatusNodes.put(rowStatOID, pointer);
                }
                pointer = (MibTreeNode) pointer.getNext();
            } else {
                pointer = (MibTreeNode) pointer.getNext();
            }
        }
    }

    private static MibTreeNode[] loadMibTrees(File[] mibFiles) throws IOException, LicenseException {
       if(mibFiles == null){
           return null;
       }
        // Imports are not followed, and each loaded tree is copied from its root into a
        // MibTreeNode.
        boolean importMibs = false;
        MibTreeNode[] mibTrees = new MibTreeNode[mibFiles.length];
        for (int i = 0; i < mibFiles.length; i++) {
            com.fenbetix.util.MibNode mibNode = com.fenbetix.util.MibUtil.loadMib(mibFiles[i].
                    getAbsolutePath(), importMibs);
            com.fenbetix.util.MibNode root = (com.fenbetix.util.MibNode) mibNode.getRoot();
            mibTrees[i] = MibTreeNode.copyMibTreeNode(root);
        }

        return mibTrees;
    }


    /**
     * Start the snmp agent.
     */
    @Override
    void doStart() throws Exception {
        if (state == this.STATE_RUNNING){
            return;
        }
        // counts running agents; only undone on failure or in stop()
        startingCount++;
        try{
            // Over the limit the count is taken back, the default agent is stopped and start
            // fails.
            if (startingCount > MAX_AGENT_COUNT){
                String errMsg = "Exceeds maximum number of agents. This agent is not started.";
                startingCount--;
                com.fenbetix.util.ErrorLog.error(errMsg);
                if (defaultAgent != null){
                    defaultAgent.stop();
                }
                throw new RuntimeException(errMsg);

            }
            super.doStart();
            // A nonzero pauseTime means the agent was paused before this start, so resume keeps
            // its uptime; otherwise counting begins now.
            if(pauseTime != 0){
                resume();
            }
            else{
                startTime =System.currentTimeMillis();
            }
            SimulatorMain.setStatusMessage("Simulator is ready.");
            com.fenbetix.util.ErrorLog.info("Simulator is ready.");
        }
        catch(Exception e){
            startingCount--;
            throw e;
        }
    }

    /**
     * Get alive time of the SimulatorAgent.
     *
     */
    public long getSimulatorUpTime(){
        // Returns hundredths of a second, as SNMP TimeTicks use: 2,500 ms after start it returns
        // 250, and while paused it returns the value frozen by pause.
        if (pauseTime != 0)
            return upTimeAtPause;
        else
            return (System.currentTimeMillis() - startTime) / 10;
    }

    public SnmpOID getEnterpriseOID() {
        return _config.getSysObjectID();
    }

    /**
     * Starts this Simulator .
     *
     * @throws Exception when failed to start
     */
    @Override
    public synchronized void start() throws Exception {
        // The superclass starts first; a dirty agent, as after stop, then reloads MIBs, data and
        // trap files before it is marked running.
        super.start();
        if (dirty){
            initialize();
        }
        state = STATE_RUNNING;
    }

    /**
     * Stops this Simulator.
     */
    @Override
    public synchronized void stop() {
        if (state == STATE_STOPPED){
            return;
        }
        // Balances the increment in doStart; the early return above keeps a second stop from
        // decrementing again.
        startingCount--;
        if (trapScheduler != null){
            trapScheduler.stopScheduler();
        }
        super.stop();
        // Only the default agent or the read-community agents are stopped; with a default agent
        // the maps are not walked.
        if (defaultAgent != null){
            defaultAgent.stop();
        }
        else if (agentsByReadCommunity != null){
            CommunityAgent[] agents = valuesToArray(agentsByReadCommunity);
            for (int i = 0; i < agents.length; i++) {
                agents[i].stop();
            }
        }
        state = STATE_STOPPED;
        setDirty(true);

    }

    public void pause(){
        if (defaultAgent != null){
            defaultAgent.pause();
        }
        else if (agentsByReadCommunity != null){
            CommunityAgent[] agents = valuesToArray(agentsByReadCommunity);
            for (int i = 0; i < agents.length; i++) {
                agents[i].pause();
            }
        }
        // Uptime is captured before pauseTime is set, since getSimulatorUpTime switches to the
        // frozen value once pauseTime is nonzero.
        upTimeAtPause = getSimulatorUpTime();
        pauseTime = System.currentTimeMillis();

        state = STATE_PAUSED;
    }

    public void resume(){
        // Moves the start back by the frozen uptime: 250 ticks frozen gives startTime = now - 2500
        // ms, so uptime continues from 250.
        startTime = System.currentTimeMillis() - upTimeAtPause * 10;
        pauseTime = 0;
        if (defaultAgent != null){
            defaultAgent.resume();
        }
        else if (agentsByReadCommunity != null){
            CommunityAgent[] agents = valuesToArray(agentsByReadCommunity);
            for (int i = 0; i < agents.length; i++) {
                agents[i].resume();
            }
        }
        state = STATE_RUNNING;
    }

    @Override
    protected void setOIDTree() {
    }

    @Override
    protected void registerMBeans() throws SnmpException {

    }

    /**
     * Handles a set request.
     *
     * @param pdu      the set request received from manager end
     * @param version  request context
     * @param req      varbind list on which to operate
     * @param respBind var bind list to send back
     * @param err      errors
     * @return error code
     */
    @Override
    int handleSet(SnmpPdu pdu, RequestContext version, SnmpVarBind[] req, SnmpVarBindList respBind, SnmpError err) {
        // Every varbind must pass the access check before any is written; the first refusal
        // returns 1 and nothing is set.
        for (int i = 0; i < req.length; i++) {
            int rc = _config.checkAccess(version, pdu, req[i].getName());
            if (rc != 0) {
                return 1;
            }
        }

        // Writes are routed by write community only, unlike reads, which also honour a context
        // name.
        CommunityAgent agent = findAgentByWriteCommunity(pdu);
        if (agent == null) {
            return 2;
        }

        int ret = agent.snmpSet(req, err, pdu);
        if (ret == 0) {
            for (int i = 0; i < req.length; i++) {
                respBind.add(req[i]);
            }
        }

        return ret;
    }

    /**
     * Handles a get request.
     *
     * @param oid      the oid which is to query from oid tree
     * @param snmpConn sender of the request
     * @param pdu      the get request received from manager end
     */
    @Override
    Object handleGet(SnmpOID oid, com.fenbetix.core.network.UdpSocketData snmpConn, SnmpPdu pdu) throws Exception {

        CommunityAgent agent = findAgent(pdu);
        if (agent == null) {
            return null;
        }

        return agent.snmpGet(oid, pdu);
    }

    /**
     * handle getnext request of desired oid
     *
     * @param oid      oid the get request
     * @param sender   sender of the request
     * @param pdu      pdu the get request received from manager
     * @param context  context of this snmp request
     * @param snmpConn sender of the request
     * @return the value following the input oid, or null if no agent matches the request
     * @throws Exception if any exception occurs when getting oid
     */
    @Override
    Object handleGetNext(SnmpOID oid, com.fenbetix.core.network.UdpSocketData sender, SnmpPdu pdu, RequestContext context,
                         com.fenbetix.core.network.UdpSocketData snmpConn) throws Exception {

        CommunityAgent agent = findAgent(pdu);
        if (agent == null) {
            return null;
        }

        return agent.snmpGetNext(oid, pdu);
    }

    /**
     * A default agent answers everything; otherwise a non-empty context name replaces the
     * community as the key, so community public with context router1 looks up router1.
     */
    private CommunityAgent findAgent(SnmpPdu pdu) {
        if (defaultAgent != null){
            return defaultAgent;
        }

        String community = pdu.getCommunity();
        String context = pdu.getContextName();
        if (context != null && context.length() > 0){
            community = context;
        }

        return (CommunityAgent) agentsByReadCommunity.get(community);
    }

    private CommunityAgent findAgentByWriteCommunity(SnmpPdu pdu) {
        if (defaultAgent != null) {
            return defaultAgent;
        }

        String community = pdu.getCommunity();

        return (CommunityAgent) agentsByWriteCommunity.get(community);
    }



    public void sendTrap(SnmpDataType snmpTrap) {
        // Type code -92 takes the v1 path and is cast to SnmpV1Trap; any other type is cast to
        // SnmpTrap and sent as v2.
        if (snmpTrap.getType() == -92) {
            sendV1Trap( (SnmpV1Trap) snmpTrap,_config);
        }
        else {
            sendV2Trap( (SnmpTrap) snmpTrap,_config);
        }
    }

    static {
        // Runs once when the class loads, before any agent of this class is constructed.
        com.fenbetix.core.net.UdpServer.setReuseAddress(false);
    }
}

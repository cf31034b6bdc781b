package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.ErrorMsg;
import com.fenbetix.protocol.Listener;
import com.fenbetix.protocol.Target;
import com.fenbetix.protocol.TimeoutException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * SNMP manager session to one agent over UDP: GET, GETNEXT, SET, walks and tables, for v1, v2c
 * and v3. A request waits for the response with its request ID, resending it on each timeout
 * (milliseconds) while retries remain. Requests sent through sendPdu(pdu, true) are not waited
 * for: their responses, or an ErrorMsg when they time out, go to the listeners.
 */
public class SnmpSession extends UsmManager
{
    /** Passed as the engine ID of setV3Params to have the engine discovered. */
    public static final byte[] defaultEngineId = null;

    Target target;
    /** The agent's engine, known once discovered. */
    SnmpEngineInfo engine;
    /** The v3 user of this session. */
    UsmUser user;
    /** Set by SnmpTableModel while it polls through this session. */
    boolean polling;

    int version;
    String readCommunity;
    String writeCommunity;
    String contextName = "";

    private DatagramSocket socket;
    private DatagramSocket asyncSocket;
    private SnmpListenThread listenThread;
    private final Object requestLock = new Object();

    /**
     * @param version 0 for v1, 1 for v2c, 3 for v3
     */
    public SnmpSession(String host, int port, String readCommunity, String writeCommunity, int version) throws IOException
    {
        this(new CommunityTarget(host, port, readCommunity, writeCommunity, version));
    }

    public SnmpSession(Target target) throws IOException
    {
        super(0);
        this.target = target;
        // version and both communities are set only for a CommunityTarget. With any other Target,
        // version stays 0, which encode handles as non-v3.
        if (target instanceof CommunityTarget)
        {
            CommunityTarget ct = (CommunityTarget) target;
            this.readCommunity = ct.getReadCommunity();
            this.writeCommunity = ct.getWriteCommunity();
            this.version = ct.getVersion();
        }
        // Synchronous answers arrive only on this socket. asyncSocket is a separate socket, so the
        // listen thread never takes an answer that request() is waiting for.
        this.socket = new DatagramSocket();
    }

    /**
     * v3 user with DES privacy.
     */
    public void setV3Params(String userName, String authProtocol, String authPassword, String privPassword)
    {
        setV3Params(userName, authProtocol, authPassword, 0, privPassword);
    }

    /**
     * @param privProtocol as UsmUser.getPriv returns it
     */
    public void setV3Params(String userName, String authProtocol, String authPassword, int privProtocol, String privPassword)
    {
        setV3Params(userName, authProtocol, authPassword, privProtocol, privPassword, "", defaultEngineId);
    }

    /**
     * With a null engineID the engine is discovered before the first request.
     */
    public void setV3Params(String userName, String authProtocol, String authPassword, int privProtocol, String privPassword,
        String contextName, byte[] engineID)
    {
        CryptoFacade.init();
        this.contextName = contextName == null ? "" : contextName;
        this.user = new UsmUser(userName, authProtocol, authPassword, privProtocol, privPassword, engineID);
        // A given engine ID is registered at once, and no discovery happens. With null, an engine
        // already discovered is reused; otherwise the user is bound and added only when
        // discoverEngine runs.
        if (engineID != null)
        {
            this.engine = new SnmpEngineInfo(target.getHost(), target.getPort(), engineID);
            addEngine(engine);
            addUser(user);
        }
        else if (engine != null)
        {
            user.setEngineID(engine.getEngineID());
            addUser(user);
        }
    }

    public SnmpPdu snmpGetRequest(String oid) throws IOException
    {
        return snmpGetRequest(new SnmpOID(oid));
    }

    public SnmpPdu snmpGetRequest(SnmpOID oid) throws IOException
    {
        SnmpPdu pdu = new SnmpPdu(-96);
        pdu.setOID(oid);
        return request(pdu);
    }

    public SnmpPdu snmpGetNextRequest(SnmpOID oid) throws IOException
    {
        SnmpPdu pdu = new SnmpPdu(-95);
        pdu.setOID(oid);
        return request(pdu);
    }

    /**
     * @param pdu a SET PDU (-93) with the varbinds to set
     */
    public SnmpPdu snmpSetRequest(SnmpPdu pdu) throws IOException
    {
        return request(pdu);
    }

    /**
     * Walks with GETNEXT from start and hands each response to handler. The last response it
     * hands on has hasMore() false: an error, end of the MIB view, an OID that does not advance,
     * or, when end is not null, an OID past end.
     */
    public void snmpGetRequest(SnmpOID start, SnmpOID end, Listener handler) throws IOException
    {
        SnmpOID current = start;
        while (true)
        {
            SnmpPdu response = snmpGetNextRequest(current);
            // A response without varbinds ends the walk with vb null, before vb.getName() is
            // reached.
            SnmpVarBind vb = response.getVarBindCount() == 0 ? null : response.getFirstVarBind();
            boolean last = !response.hasMore() || vb == null
                || isWalkEnd(current, vb.getName(), vb.getValue() == null ? 0 : vb.getValue().getType(), end);
            if (last)
            {
                // Marks the final response, so the handler sees hasMore() false once. A
                // TimeoutException in the middle of a walk ends it with no such response.
                response.setHasMore(false);
            }
            handler.handleMsg(this, response);
            if (last)
            {
                return;
            }
            current = vb.getName();
        }
    }

    /**
     * The walk ends at an exception value (noSuchObject, noSuchInstance, endOfMibView), at a
     * name not after current, and at a name after end (end itself is included).
     */
    static boolean isWalkEnd(SnmpOID current, SnmpOID name, int valueType, SnmpOID end)
    {
        if (valueType == SnmpDataType.NO_SUCH_OBJECT || valueType == SnmpDataType.NO_SUCH_INSTANCE
            || valueType == SnmpDataType.END_OF_MIB_VIEW)
        {
            return true;
        }
        // A name that is not greater than current ends the walk, so an agent that repeats a name
        // or goes back cannot loop it.
        if (name.compareTo(current) <= 0)
        {
            return true;
        }
        // end is inclusive: a name equal to end does not stop the walk.
        return end != null && name.compareTo(end) > 0;
    }

    /**
     * Reads the table (tableName is its OID, unless the model has a table OID) column by column
     * into the model, one row per instance index, and makes this session the model's poller.
     *
     * @param tableIndex SnmpTableModel's pollingMode, which is always -1; its other values are
     *     not known, and it is not read
     */
    public void snmpGetTable(String tableName, SnmpTableModel model, int tableIndex) throws IOException
    {
        SnmpOID tableOID = model.getTableOID() != null ? model.getTableOID() : new SnmpOID(tableName);
        SnmpOID entryOID = new SnmpOID(tableOID, new SnmpOID(".1"));
        int entryLength = entryOID.getLength();
        Vector columns = new Vector();
        Vector columnBinds = new Vector();
        Vector indexes = new Vector();

        SnmpOID current = entryOID;
        while (true)
        {
            SnmpPdu response = snmpGetNextRequest(current);
            if (!response.hasMore() || response.getVarBindCount() == 0)
            {
                break;
            }
            SnmpVarBind vb = response.getFirstVarBind();
            SnmpOID name = vb.getName();
            int type = vb.getValue() == null ? 0 : vb.getValue().getType();
            // Stops when the walk leaves the entry subtree or reaches a name with no index arcs.
            // For table 1.3.6.1.2.1.2.2 the entry has 9 arcs, so 1.3.6.1.2.1.2.2.1.2.5 gives
            // column 1.3.6.1.2.1.2.2.1.2 and an index made from the arc 5.
            if (isWalkEnd(current, name, type, null) || !name.startsWith(entryOID) || name.getLength() <= entryLength + 1)
            {
                break;
            }
            SnmpOID column = name.suboid(0, entryLength + 1);
            String index = name.suboid(entryLength + 1, name.getLength()).toString();
            int col = columns.indexOf(column);
            if (col < 0)
            {
                columns.add(column);
                columnBinds.add(new Hashtable());
                col = columns.size() - 1;
            }
            ((Hashtable) columnBinds.get(col)).put(index, vb);
            // indexes keeps the order in which each index was first seen, and that becomes the row
            // order. A cell stays null where a column lacks that index.
            if (!indexes.contains(index))
            {
                indexes.add(index);
            }
            current = name;
        }

        for (int r = 0; r < indexes.size(); r++)
        {
            SnmpVarBind[] row = new SnmpVarBind[columns.size()];
            for (int c = 0; c < row.length; c++)
            {
                row[c] = (SnmpVarBind) ((Hashtable) columnBinds.get(c)).get(indexes.get(r));
            }
            model.addRow(row);
        }
        for (int c = 0; c < columns.size(); c++)
        {
            model.setColumnOID(c, columns.get(c).toString());
            if (model.getColumnName(c) == null)
            {
                model.setColumnName(c, columns.get(c).toString());
            }
            // columns is non-empty only after some index was stored, so indexes.get(0) exists. A
            // column missing from the first row gets no data type.
            SnmpVarBind first = (SnmpVarBind) ((Hashtable) columnBinds.get(c)).get(indexes.get(0));
            if (first != null && first.getValue() != null)
            {
                model.setColumnDataType(c, SnmpTypes.getTypeString(first.getValue().getType()));
            }
        }
        model.pollState = this;
    }

    /**
     * Sends pdu without waiting. With register the request is kept by the listen thread, which
     * resends it on timeout and hands its response to the listeners.
     */
    public void sendPdu(SnmpPdu pdu, boolean register) throws IOException
    {
        SnmpListenThread thread = getListenThread();
        if (register)
        {
            // Registered before the datagram goes out, so the task exists before its response can
            // come back.
            thread.addTask(pdu);
        }
        byte[] data = encode(pdu);
        // Sent from asyncSocket, so the answer reaches the listen thread and not the socket of
        // request().
        asyncSocket.send(new DatagramPacket(data, data.length, InetAddress.getByName(target.getHost()), target.getPort()));
    }

    /**
     * The period at which the listen thread checks its pending requests.
     */
    public int getTimeoutForAsyncRequests()
    {
        return _timeout;
    }

    private synchronized SnmpListenThread getListenThread() throws IOException
    {
        if (listenThread == null)
        {
            asyncSocket = new DatagramSocket();
            listenThread = new SnmpListenThread(this);
            listenThread.start();
        }
        return listenThread;
    }

    /**
     * Reads the next datagram of the asynchronous socket for the listen thread.
     */
    protected Object receiveObject() throws IOException
    {
        // 65535 bytes holds any UDP datagram, so no answer is cut short.
        DatagramPacket packet = new DatagramPacket(new byte[65535], 65535);
        asyncSocket.receive(packet);
        // msgID -1 accepts any message, because the asynchronous socket carries answers to many
        // requests.
        return decode(packet.getData(), packet.getLength(), -1);
    }

    /**
     * Closing also breaks a request that is waiting for its response.
     */
    public void close()
    {
        super.close();
        // Closing the socket makes a blocked receive throw, so request() leaves with an
        // IOException.
        socket.close();
        if (asyncSocket != null)
        {
            asyncSocket.close();
        }
    }

    /**
     * Sends pdu and returns its response.
     * A v3 response that fails the security checks comes back as a copy of the request with
     * isSnmpV3AuthenticationFailed() true.
     */
    SnmpPdu request(SnmpPdu pdu) throws IOException
    {
        synchronized (requestLock)
        {
            byte[] data = encode(pdu);
            Object reply = exchange(data, data.length, pdu.getRequestID());
            if (reply instanceof SnmpPdu && ((SnmpPdu) reply).getCommand() == -88 && isNotInTimeWindow((SnmpPdu) reply))
            {
                // the report brought the engine's boots and time: send once more with them
                data = encode(pdu);
                // The request is encoded again rather than resending data, so it carries the boots
                // and time from the report. This happens only once; a second report gives the
                // failed copy.
                reply = exchange(data, data.length, pdu.getRequestID());
            }
            // Anything that is not a non-report PDU, including other reports and an ErrorMsg,
            // becomes the failed copy below. Callers must check isSnmpV3AuthenticationFailed()
            // before reading the varbinds.
            if (reply instanceof SnmpPdu && ((SnmpPdu) reply).getCommand() != -88)
            {
                return (SnmpPdu) reply;
            }
            SnmpPdu failed = new SnmpPdu(pdu);
            failed.snmpV3AuthenticationFailed = true;
            return failed;
        }
    }

    private static boolean isNotInTimeWindow(SnmpPdu report)
    {
        // Only the first varbind of the report is compared.
        return report.getVarBindCount() > 0
            && report.getFirstVarBind().getName().equals(new SnmpOID(UsmStatsOids.USM_STATS_NOT_IN_TIMEWINDOWS));
    }

    /**
     * Sends data and waits for the answer to requestID, trying 1 + retries times, each for the
     * timeout. Returns the SnmpPdu (a response or report), or for v3 an ErrorMsg when the answer
     * failed the security checks.
     */
    Object exchange(byte[] data, int length, int requestID) throws IOException
    {
        InetAddress address = InetAddress.getByName(target.getHost());
        byte[] buffer = new byte[65535];
        for (int tries = 0; tries <= _retries; tries++)
        {
            socket.send(new DatagramPacket(data, length, address, target.getPort()));
            // a timeout of 0 or less waits without limit
            long deadline = _timeout > 0 ? System.currentTimeMillis() + _timeout : Long.MAX_VALUE;
            while (true)
            {
                // The time left counts from the deadline of this send, so stray datagrams do not
                // lengthen a try: with a 2000 ms timeout and a stray at 1500 ms, the next receive
                // waits 500 ms.
                long wait = deadline - System.currentTimeMillis();
                if (wait <= 0)
                {
                    break;
                }
                // A socket timeout of 0 blocks without limit, so only a matching answer or close()
                // ends the wait.
                socket.setSoTimeout(_timeout > 0 ? (int) wait : 0);
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try
                {
                    socket.receive(packet);
                }
                catch (SocketTimeoutException e)
                {
                    break;
                }
                Object reply = decode(packet.getData(), packet.getLength(), requestID);
                if (reply instanceof SnmpPdu)
                {
                    SnmpPdu pdu = (SnmpPdu) reply;
                    // Retries reuse the request ID, so a late answer to an earlier try is
                    // accepted. Answers to other IDs, and PDUs of other types, are dropped, and
                    // the wait goes on with the time left.
                    if (pdu.getRequestID() == requestID && (pdu.getCommand() == -94 || pdu.getCommand() == -88))
                    {
                        return pdu;
                    }
                }
                else if (reply instanceof ErrorMsg && ((ErrorMsg) reply).getErrorCode() > 1000)
                {
                    // Only ErrorMsg codes above 1000 end the wait. Others, such as the 9 that
                    // decode gives for undecodable data, are dropped like stray datagrams, as is
                    // the null that decode returns for another msgID.
                    return reply;
                }
            }
        }
        throw new TimeoutException("No response from " + target.getHost() + ":" + target.getPort()
            + " in " + (_retries + 1) + " tries");
    }

    /**
     * Sends an unauthenticated empty GET and takes the engine from the report it draws.
     */
    private void discoverEngine() throws IOException
    {
        SnmpPdu probe = new SnmpPdu(-96);
        SnmpV3Message message = new SnmpV3Message(probe);
        int length;
        try
        {
            length = message.encodeMessage(new byte[0], 0, 0, this, null, (byte) 0, probe.getRequestID(), false);
        }
        catch (SnmpEncodingException e)
        {
            throw new IOException(e.getMessage());
        }
        // Reset in finally, so a timeout during discovery does not leave discovery mode on for
        // later requests.
        discoveryMode = true;
        try
        {
            exchange(message.getResult(), length, probe.getRequestID());
        }
        finally
        {
            discoveryMode = false;
        }
        // exchange returns whatever report it drew; only engine being set afterwards counts as
        // success.
        if (engine == null)
        {
            throw new IOException("SNMPv3 engine discovery failed");
        }
        addEngine(engine);
        // Without setV3Params the user stays null, and only the engine is registered.
        if (user != null)
        {
            user.setEngineID(engine.getEngineID());
            addUser(user);
        }
    }

    /**
     * v3 discovers the engine first when it is not known.
     */
    private byte[] encode(SnmpPdu pdu) throws IOException
    {
        pdu.setVersion(version);
        try
        {
            if (version == 3)
            {
                // request already holds requestLock when it calls encode. Java monitors are
                // reentrant, so taking the lock again here cannot deadlock, and discovery still
                // runs only once when sendPdu and request encode at the same time.
                synchronized (requestLock)
                {
                    if (engine == null)
                    {
                        discoverEngine();
                    }
                }
                pdu.setContextName(contextName);
                // A context engine ID set by the caller is kept; only a missing one takes the
                // agent's.
                if (pdu.getContextEngineID() == null)
                {
                    pdu.setContextEngineID(engine.getEngineID());
                }
                SnmpV3Message message = new SnmpV3Message(pdu);
                int length = message.encodeForEngine(engine, this, user);
                // Cut to length, because exchange sends data.length bytes.
                byte[] data = new byte[length];
                System.arraycopy(message.getResult(), 0, data, 0, length);
                return data;
            }
            BerEncoder encoder = new BerEncoder();
            encoder.encodeMessage(pdu, version, readCommunity, writeCommunity);
            return encoder.getEncoded();
        }
        catch (SnmpEncodingException e)
        {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Returns the SnmpPdu of a datagram; for v3 an ErrorMsg with the code of a failed check,
     * or null when the message is not the one with msgID (msgID -1 takes any). Undecodable data
     * gives an ErrorMsg with code 9.
     */
    private Object decode(byte[] data, int length, int msgID)
    {
        try
        {
            if (BerDecoder.getSnmpVersion(data, length) == 3)
            {
                SnmpV3Message message = SnmpV3Message.decodePduMsg(msgID, data, length, this);
                if (message.getErrorMessage() != null)
                {
                    ErrorMsg error = new ErrorMsg(null, message.getErrorMessage());
                    error.setErrorCode(message.getErrorCode());
                    return error;
                }
                return message.getResultPdu();
            }
            return new BerDecoder(data, length).decode(false);
        }
        catch (SnmpDecodingException e)
        {
            ErrorMsg error = new ErrorMsg(null, e.getMessage());
            error.setErrorCode(9);
            return error;
        }
    }
}

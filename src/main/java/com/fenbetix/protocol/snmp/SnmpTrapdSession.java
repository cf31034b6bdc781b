/*
 * Listens on one UDP socket for SNMP traps and keeps user-based security settings for SNMPv3. The
 * constructors bind the socket, size the receive packet and pick a worker pool. waitForTrap then
 * loops, each pass blocking in receiveAndDispatch, copying the datagram out of the shared buffer
 * and handing a TrapReceiveTask to a single queued executor. close shuts the executors and socket
 * and moves _state to 3, which ends the listening loop. addV3Params registers each user twice:
 * once under the given context engine ID and once under this session's engineId.
 */
package com.fenbetix.protocol.snmp;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;
import com.fenbetix.util.ErrorLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * <P>
 * SNMP SnmpTrapdSession is a utility object to listen on a UDP socket and receive
 * SNMP traps.
 * </P>
 * For SNMPv3 traps, user-based security parameters are registered through
 * the addV3Params methods.
 */
public class SnmpTrapdSession extends UsmManager
{
	/**
	 * Static, so shared by every session; getEngineTime raises it when elapsed seconds reach
	 * Integer.MAX_VALUE.
	 */
	protected static int _engineBoots = 0;
	/**
	 * Set once when the class loads, and every session's engine time counts from here.
	 */
	static long startTime = System.currentTimeMillis();

	private transient DatagramSocket socket;

	private transient DatagramPacket receivePacket;

	private int receiveBufferSize = 1024 * 128;

	/**
	 * addV3Params also registers each user under this ID, so call setEngineID before adding users
	 * that must match a new ID.
	 */
	byte[] engineId = "fasdfklajfasalkjl".getBytes();

	/**
	 * The three static counters are handed out by getDiscoveryCounter (trapCounter),
	 * getDiscoveryRejectCounter (responseCounter) and getDiscoveryErrorCounter (errorCounter).
	 */
	private static SnmpCounter32 trapCounter = new SnmpCounter32();

	private static SnmpCounter32 responseCounter = new SnmpCounter32();

	private static SnmpCounter32 errorCounter = new SnmpCounter32();

	/**
	 * One executor thread takes tasks in arrival order, so received datagrams are passed on in
	 * sequence.
	 */
	private QueuedExecutor queue = new QueuedExecutor();
	private PooledExecutor pool;

	public SnmpTrapdSession() throws SocketException
	{
		this(162);
	}

	public SnmpTrapdSession(int port) throws SocketException
	{
		this(port, null);
	}

	public SnmpTrapdSession(int port, InetAddress addr) throws SocketException
	{
		this(port, addr, null);
	}

	public SnmpTrapdSession(int port, InetAddress addr, int nthreads) throws SocketException
	{
		this(port, addr, new PooledExecutor(nthreads));
	}

	/**
	 * Binds the socket and allocates a 131072-byte (128 x 1024) receive packet. With checkFlag at
	 * 0, a null pool falls back to a 40-thread PooledExecutor and the state starts at 0.
	 */
	public SnmpTrapdSession(int port, InetAddress addr, PooledExecutor p)
	    throws SocketException
	{
	    super(0);
	    if (TrapPduBase.checkFlag == 0) {
		pool = null;

		if (addr == null)
		    this.socket = new DatagramSocket(port);
		else
		    this.socket = new DatagramSocket(port, addr);
	    } else {
		this.socket = new DatagramSocket(port, addr);
	    }

	    // Must follow socket creation, because setReceiveBufferSize configures the socket and
	    // builds the receivePacket that receiveAndDispatch uses.
	    this.setReceiveBufferSize(131072);

	    if (TrapPduBase.checkFlag == 0) {
		if (p == null)
		    p = new PooledExecutor(40);

		this.pool = p;

		// state 0: open, until waitForTrap() starts listening
		_state = 0;
	    }
	}

	/**
	 * Blocks the calling thread until _state is 3. Exceptions from a pass are swallowed so that
	 * one failed receive does not stop the loop, and a receive that fails after close just lets
	 * the loop re-check the state.
	 */
	public void waitForTrap()
	{
		synchronized (this) {
			// A session closed before it started listening stays closed.
			if (_state == 3) {
				return;
			}
			// state 1: listening
			_state = 1;
		}
		while (_state != 3) {
			try {
				receiveAndDispatch();
			} catch (Exception e) {
				// keep listening on receive errors
			}
		}
	}

	/**
	 * A second call returns early. Otherwise, with checkFlag at 0, the queue and pool stop before
	 * the socket closes, and closing the socket makes a blocked receive in waitForTrap throw.
	 */
	public synchronized void close()
	{
	    if (TrapPduBase.checkFlag == 0) {
			if (_state == 3) {
				return;
			}
			// state 2: closing
			_state = 2;
			queue.shutdownNow();
			pool.shutdownNow();
			super.close();
			this.socket.close();
		}
		_state = 3;
	}

	public void addV3Params(String user, String authProto,
		String authPassword, String priPassword, byte[] contextEngineID)
	{
		addV3Params(user, authProto, authPassword, 0, priPassword, contextEngineID);
	}

	/**
	 * The runtime type of authPassword picks the path: String values go to the password-based
	 * updateUser or UsmUser constructor, and anything else is cast to byte[] keys. An existing
	 * user for the name and engine ID is updated in place; otherwise a new user is added and its
	 * engine registered. A null engine ID becomes an empty array.
	 */
	private void addUserParams(String user, String authProto,
	    Object authPassword, int priProtocol,
	    Object priPassword, byte[] contextEngineID)
	  {
		CryptoFacade.init();

		if (user == null) {
			throw new RuntimeException("Null user name");
		}

		if (contextEngineID == null) {
			contextEngineID = new byte[0];
		}

		UsmUser user1 = getUser(user, contextEngineID);
		if (user1 != null) {
			if (authPassword instanceof String) {
				updateUser(user1, authProto,
				    (String) authPassword,
				    priProtocol, (String) priPassword);
			} else {
				updateUserKeys(user1, authProto,
				    (byte[]) authPassword,
				    priProtocol, (byte[]) priPassword);
			}
			return;
		}

		if (authPassword instanceof String) {

			user1 = new UsmUser(user, authProto,
			    (String) authPassword, priProtocol,
			    (String) priPassword, contextEngineID);
			addUser(user1);
			addEngine(contextEngineID);
			return;
		}

		user1 = new UsmUser(user, authProto, priProtocol,
		    (byte[]) authPassword, (byte[]) priPassword, contextEngineID);
		addUser(user1);
		addEngine(contextEngineID);
	}

	public void addV3Params(String user, String authProto,
		String authPassword, int priProtocol, String priPassword, byte[] contextEngineID)
	{
		addUserParams(user, authProto, authPassword, priProtocol, priPassword, contextEngineID);
		addUserParams(user, authProto, authPassword, priProtocol, priPassword, engineId);
	}

	public void addV3Params(String user, String authProto,
		byte[] authPasswordDigest, int priProtocol, byte[] priPasswordDigest,byte[] contextEngineID)
	{
	    	addUserParams(user, authProto, authPasswordDigest, priProtocol, priPasswordDigest, contextEngineID);
	    	addUserParams(user, authProto, authPasswordDigest, priProtocol, priPasswordDigest, engineId);
	}

	/**
	 * Counts seconds since startTime. Once that reaches Integer.MAX_VALUE, it is reduced by that
	 * amount and the boot count rises, capped at Integer.MAX_VALUE; for example, 2147483650
	 * elapsed seconds returns 3.
	 */
	protected static int getEngineTime()
	{
	      long diff = (System.currentTimeMillis() - startTime) / 1000;
		if (diff >= Integer.MAX_VALUE) {
			diff -= Integer.MAX_VALUE;
			if (_engineBoots < Integer.MAX_VALUE)
				_engineBoots++;
		}

	      return (int)diff;
	}

	public static int getEngineBoots()
	{
		return _engineBoots;
	}

	public static void setEngineBoots(int eb)
	{
		_engineBoots = eb;
	}

	public byte[] getEngineID()
	{
		return engineId;
	}

	public void setEngineID(byte[] newId)
	{
		this.engineId = newId;
	}

	/**
	 * If the socket rejects the size, the size the socket reports is used instead, and the packet
	 * buffer is then reallocated at the final size.
	 */
	public void setReceiveBufferSize(int size)
	{
		this.receiveBufferSize = size;
		try {
			this.socket.setReceiveBufferSize(receiveBufferSize);
		} catch (SocketException e) {
			try {
				receiveBufferSize = this.socket.getReceiveBufferSize();
			} catch (SocketException ex) {
				ErrorLog.error(ex);
			}
		}
		byte[] buf = new byte[receiveBufferSize];
		this.receivePacket =
			new DatagramPacket(buf , receiveBufferSize);
		this.receivePacket.setLength(receiveBufferSize);
	}

	/**
	 * Reports the socket's current setting rather than the field, and 0 if the socket cannot be
	 * queried.
	 */
	public int getReceiveBufferSize()
	{
		try {
			return this.socket.getReceiveBufferSize();
		} catch (SocketException e) {
			ErrorLog.error(e);
		}
		return 0;
	}

	public DatagramSocket getSocket()
	{
		return this.socket;
	}

	SnmpDataType receiveAndDispatch()
		throws IOException, SnmpDecodingException
	{
		// receive shrinks the packet length to the last datagram, so it is reset each time;
		// otherwise later, larger datagrams would be cut short.
		this.receivePacket.setLength(receiveBufferSize);
		this.socket.receive(this.receivePacket);
		final int packetSize = this.receivePacket.getLength();

		byte[] receiveData = this.receivePacket.getData();
		// The buffer is reused by the next receive while the task may still run, so each task gets
		// its own copy of exactly packetSize bytes.
		final byte[] packetData = new byte[packetSize];
		System.arraycopy(receiveData, 0, packetData, 0, packetSize);

		final InetAddress address = this.receivePacket.getAddress();
		final int port = this.receivePacket.getPort();

		Runnable task = new TrapReceiveTask(this, packetData, packetSize, address, port);
		try {
			this.queue.execute(task);
		} catch (InterruptedException ie) {
			ErrorLog.error(ie);
		}

		// Callers get null in every case; the datagram itself is handled by the queued task.
		return null;
	}

	static PooledExecutor getExecutor(SnmpTrapdSession recv)
	{
		return recv.pool;
	}

	static DatagramSocket getSocket(SnmpTrapdSession recv)
	{
		return recv.socket;
	}

	static SnmpCounter32 getDiscoveryCounter()
	{
		return trapCounter;
	}

	static SnmpCounter32 getDiscoveryErrorCounter()
	{
		return errorCounter;
	}

	static SnmpCounter32 getDiscoveryRejectCounter()
	{
		return responseCounter;
	}
}

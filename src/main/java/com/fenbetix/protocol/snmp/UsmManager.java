package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.Session;
import com.fenbetix.protocol.Target;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Vector;

/**
 * The USM store of a session: users by name and engine ID, and the known SNMP engines.
 */
public class UsmManager extends Session {
    /** Set while an engine is being discovered; SnmpV3Message then takes the engine from the reply. */
    boolean discoveryMode = false;
    /**
     * Holds UsmUser entries in insertion order. Replacing a user moves it to the end.
     */
    private Vector users = new Vector();
    /**
     * Holds SnmpEngineInfo entries, at most one per engine ID when added through addEngine.
     */
    private Vector engines = new Vector();

    public UsmManager() {
        this(0);
    }

    public UsmManager(int transport) {
        super(transport);
    }

    /**
     * The store itself receives nothing; sessions that read from the network override this.
     */
    protected Object receiveObject() throws IOException {
        return null;
    }

    /**
     * Replaces a user of the same name and engine ID.
     */
    public synchronized void addUser(UsmUser user) {
        // Removing first keeps the pair of name and engine ID unique, compared by byte content.
        this.removeUsmUser(user.getUserName(), user.getEngineID());
        this.users.add(user);
    }

    public synchronized UsmUser getUser(String userName, byte[] engineID) {
        for (int i = 0; i < this.users.size(); ++i) {
            UsmUser user = (UsmUser)this.users.get(i);
            // Arrays.equals compares contents; a null engine ID matches only a user whose engine
            // ID is also null.
            if (user.getUserName() != null && user.getUserName().equals(userName) && Arrays.equals(user.getEngineID(), engineID)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The sender's address is not part of the key: users are kept by name and engine ID.
     */
    public UsmUser lookupUsmUser(String userName, byte[] engineID, InetAddress from) {
        // Not synchronized itself, but getUser is.
        return this.getUser(userName, engineID);
    }

    /**
     * Returns the first user of that name, whatever its engine.
     */
    public synchronized UsmUser findUserByName(String userName) {
        for (int i = 0; i < this.users.size(); ++i) {
            UsmUser user = (UsmUser)this.users.get(i);
            // Users are searched in list order. After replacements this is the oldest remaining
            // entry with that name.
            if (user.getUserName() != null && user.getUserName().equals(userName)) {
                return user;
            }
        }
        return null;
    }

    public synchronized UsmUser removeUsmUser(String userName, byte[] engineID) {
        UsmUser user = this.getUser(userName, engineID);
        if (user != null) {
            this.users.remove(user);
        }
        return user;
    }

    /**
     * Re-keys the user from passwords.
     */
    public synchronized void updateUser(UsmUser user, String authProtocol, String authPassword, int privProtocol, String privPassword) {
        // Keys are cleared before the passwords are set, so updateKeys derives them from the new
        // passwords.
        user.authKey = null;
        user.privKey = null;
        user.setAuthProtocol(authProtocol);
        user.setPrivProtocol(privProtocol);
        user.setAuthPassword(authPassword);
        user.setPrivPassword(privPassword);
        user.updateKeys();
    }

    /**
     * Re-keys the user from localized keys.
     */
    public synchronized void updateUserKeys(UsmUser user, String authProtocol, byte[] authKey, int privProtocol, byte[] privKey) {
        // Passwords are cleared so the stored keys are not tied to passwords that no longer match
        // them.
        user.authPassword = null;
        user.privPassword = null;
        user.setAuthProtocol(authProtocol);
        user.setPrivProtocol(privProtocol);
        user.setPrivKey(privKey);
        user.setAuthKey(authKey);
    }

    /**
     * Replaces an engine of the same engine ID.
     */
    public synchronized void addEngine(SnmpEngineInfo engine) {
        SnmpEngineInfo old = this.lookupEngine(engine.getEngineID());
        // An engine with the same ID is removed first, so the new object takes its place,
        // including host and port.
        if (old != null) {
            this.engines.remove(old);
        }
        this.engines.add(engine);
    }

    /**
     * Adds an engine for the ID unless one is known.
     */
    public synchronized void addEngine(byte[] engineID) {
        if (this.lookupEngine(engineID) == null) {
            this.engines.add(new SnmpEngineInfo(engineID));
        }
    }

    public synchronized SnmpEngineInfo lookupEngine(byte[] engineID) {
        for (int i = 0; i < this.engines.size(); ++i) {
            SnmpEngineInfo engine = (SnmpEngineInfo)this.engines.get(i);
            if (Arrays.equals(engine.getEngineID(), engineID)) {
                return engine;
            }
        }
        return null;
    }

    /**
     * Finds the engine at the target's host and port.
     */
    public synchronized SnmpEngineInfo lookupEngine(Target target) {
        for (int i = 0; i < this.engines.size(); ++i) {
            SnmpEngineInfo engine = (SnmpEngineInfo)this.engines.get(i);
            // Host is compared as an exact string. An engine with no host never matches, and the
            // first match wins.
            if (engine.getPort() == target.getPort() && engine.getHost() != null && engine.getHost().equals(target.getHost())) {
                return engine;
            }
        }
        return null;
    }
}

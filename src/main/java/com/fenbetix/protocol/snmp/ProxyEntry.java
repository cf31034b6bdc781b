/*
 * Describes one proxied OID subtree whose requests are forwarded to a remote SNMP agent at
 * ipAddress:port. The constructor stores the settings and takes an SnmpSession from a static cache
 * keyed by "ip:port". It creates and configures a session only when none is cached, so every entry
 * for the same host and port shares one session. Entries compare and order by subtree alone, and
 * getAttributes flattens the settings into string attributes for the config file. The snmp*
 * methods forward single requests through the shared session and turn I/O failures into null or an
 * error value.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ErrorLog;

import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ProxyEntry implements Comparable, Serializable {
    SnmpOID subtree;
    String ipAddress;
    int port;
    int timeout;

    SnmpSession session;
    /**
     * Cache of sessions keyed by "ip:port", shared by every ProxyEntry; only the constructor adds
     * to it, and nothing in this class removes entries.
     */
    static Hashtable sessions = new Hashtable();
    boolean included = true;
    String writeCommunity;
    String readCommunity;

    String version;
    String userName;
    String auth;
    String authPassword;
    String priv;
    String privPassword;
    String contextName = "";

    public ProxyEntry(String ipAddress, int port, String subtree, int timeout,
                      String readCommunity, String writeCommunity, boolean included,
                      String version,
                      String userName,
                      String auth,
                      String authPassword,
                      String priv,
                      String privPassword,
                      String contextName) {
        try {
            this.ipAddress = ipAddress;
            this.port = port;
            this.timeout = timeout;
            this.writeCommunity = writeCommunity;
            this.readCommunity = readCommunity;
            this.version = version;
            this.userName = userName;
            this.auth = auth;
            this.authPassword = authPassword;
            this.priv = priv;
            this.privPassword = privPassword;
            if (contextName != null) {
                this.contextName = contextName;
            }
            // When a session for this host and port already exists it is reused as is, so this
            // entry's communities, version, credentials and timeout are not applied to it.
            session = (SnmpSession) sessions.get(ipAddress + ":" + port);
            if (session == null) {
                // Maps the version string to the session's numbering: "1" becomes 0, "2" becomes 1
                // and "3" stays 3; a null version gives 0. A non-numeric string throws
                // NumberFormatException, which the IOException catch below does not handle.
                int ver = 0;
                if (version != null) {
                    ver = Integer.parseInt(version);
                    if (ver < 3) ver--;
                }
                session = new SnmpSession(ipAddress, port, readCommunity, writeCommunity, ver);
                if (ver == 3) {
                    // Only the local auth value gets this default, so the auth field and
                    // getAttributes keep the value passed in; any value other than "MD5" (ignoring
                    // case) selects HMAC-SHA-1.
                    if (auth == null) {
                        auth = "MD5";
                    }
                    String authProtocol = auth.equalsIgnoreCase("MD5") ? "HMAC-MD5" : "HMAC-SHA-1";
                    int privType = 0;
                    // Without a priv name privType stays 0; otherwise UsmUser.getPriv maps the
                    // name to the session's privacy type.
                    if (priv != null) {
                        privType = UsmUser.getPriv(priv);
                    }
                    session.setV3Params(userName, authProtocol, authPassword, privType, privPassword, this.contextName, SnmpSession.defaultEngineId);
                }
                sessions.put(ipAddress + ":" + port, session);
                // The session is put in the cache before its timeout and retry count are set.
                session.setTimeout(timeout);
                session.setRetries(0);
            }
            this.subtree = new SnmpOID(subtree);
            this.included = included;
        } catch (IOException e) {
            ErrorLog.error(e);
            throw new UncheckedIOException(e);
        }
    }

    public String getIpAddress() {
        return ipAddress;
    }


    public int getPort() {
        return port;
    }


    public int getTimeout() {
        return timeout;
    }


    public String getReadCommunity() {
        return readCommunity;
    }


    public String getWriteCommunity() {
        return writeCommunity;
    }


    public String getSubtree() {
        return subtree.toString();
    }


    public boolean isIncluded() {
        return included;
    }


    /**
     * True when oid lies inside this entry's subtree, as decided by SnmpOID.startsWith.
     */
    boolean containsOid(SnmpOID oid) {
        return oid.startsWith(subtree);
    }


    /**
     * Orders entries by subtree OID only, so host, port and credentials take no part; obj must be
     * a ProxyEntry.
     */
    public int compareTo(Object obj) {
        ProxyEntry en = (ProxyEntry) obj;
        return subtree.compareTo(en.subtree);
    }


    /**
     * Two entries are equal whenever their subtrees compare equal, even if they point at different
     * hosts.
     */
    public boolean equals(Object obj) {
        return compareTo(obj) == 0;
    }


    /**
     * Produces the attribute map that SnmpAgentConfig.doAddProxy writes as a proxy element and
     * doRemoveProxy matches against; port and timeout become decimal strings and included becomes
     * "yes" or "no".
     */
    public Map getAttributes() {
        Map ret = new HashMap();
        ret.put("ipAddress", ipAddress);
        ret.put("port", port + "");
        ret.put("subTree", subtree.toString());
        ret.put("timeout", timeout + "");
        if (included) {
            ret.put("included", "yes");
        } else {
            ret.put("included", "no");
        }
        ret.put("readCommunity", readCommunity);
        ret.put("writeCommunity", writeCommunity);
        ret.put("version", version);
        ret.put("auth", auth);
        ret.put("userName", userName);
        ret.put("authPassword", authPassword);
        ret.put("priv", priv);
        ret.put("privPassword", privPassword);
        ret.put("contextName", contextName);
        return ret;
    }


    /**
     * Returns whatever the session returns for the request; an IOException is swallowed and
     * reported as null, so callers must handle null.
     */
    SnmpPdu snmpGet(SnmpOID oid) {
        try {
            return session.snmpGetRequest(oid);
        } catch (IOException e) {
            return null;
        }
    }


    /**
     * Returns null on success, or an SnmpError holding the agent's nonzero error status and error
     * index.
     */
    SnmpError snmpSet(SnmpVarBindList varbindlist) {
        try {
            // -93 is the SetRequest PDU type (0xA3)
            SnmpPdu pdu = new SnmpPdu(-93);
            pdu.addVarBinds(varbindlist);
            SnmpPdu rp = session.snmpSetRequest(pdu);
            // A missing response is reported like an I/O failure.
            if (rp == null) {
                return new SnmpError(5, 0);
            }
            int st = rp.getErrorStatus();
            if (st != 0) {
                return new SnmpError(st, rp.getErrorIndex());
            }
            return null;
        } catch (IOException e) {
            return new SnmpError(5, 0);
        }
    }


    /**
     * Same contract as snmpGet: an IOException yields null.
     */
    SnmpPdu snmpGetNext(SnmpOID oid) {
        try {
            return session.snmpGetNextRequest(oid);
        } catch (IOException e) {
            return null;
        }
    }
}

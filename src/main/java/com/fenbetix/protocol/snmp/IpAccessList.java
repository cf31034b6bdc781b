/*
 * Holds addresses or networks parsed from a comma separated string and answers whether a client
 * address falls inside any of them. The constructor resolves each entry once and keeps its raw
 * bytes and prefix length in arrays indexed like addresses. isAllowed then compares the caller's
 * bytes against each entry through prefixMatches, stopping at the first match.
 */
package com.fenbetix.protocol.snmp;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class IpAccessList {
    private String[] addresses;
    private int[] addressHashes;
    private byte[][] addressBytes;
    private int[] masks;

    /**
     * constructor
     *
     * @param ipList comma separated list of ip address. Ip address may be in CIDR format. The IP can be numerical
     *               e.g.192.168.0.1 or host name, e.g.localhost
     */
    public IpAccessList(String ipList) {
        addresses = com.fenbetix.util.Tokenizer.parse(ipList, ',', true);
        addressHashes = new int[addresses.length];
        addressBytes = new byte[addresses.length][];
        masks = new int[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            String addr = addresses[i];
            int len = 0;
            int slash = addr.indexOf("/");
            // Only a slash after the first character starts a prefix; an entry without one keeps
            // length 0, which prefixMatches treats as an exact match.
            if (slash > 0) {
                len = Integer.parseInt(addr.substring(slash + 1));
                addr = addr.substring(0, slash);
            }
            try {
                // Host names are resolved here, once, so later name changes are not seen; a
                // failure aborts construction with the unresolved name.
                InetAddress inetAddr = InetAddress.getByName(addr);
                addressHashes[i] = inetAddr.hashCode();
                addressBytes[i] = inetAddr.getAddress();
                masks[i] = len;
            }
            catch (UnknownHostException uhe) {
                throw new RuntimeException("Can't resolve " + addr);
            }
        }
    }

    public String getAddress(int index) {
        return addresses[index];
    }

    public String[] getAddresses() {
        return addresses;
    }

    /**
     * Check if the InetAddress is in the list.
     *
     * @param inetAddr InetAddress to check
     * @return whether the address is in the list
     */
    public boolean isAllowed(InetAddress inetAddr) {
        byte[] addr = inetAddr.getAddress();
        boolean allowed = false;
        for (int i = 0; i < addresses.length; i++) {
            if (prefixMatches(addr, addressBytes[i], masks[i])) {
                allowed = true;
                break;
            }
        }
        return allowed;
    }

    private static boolean prefixMatches(byte[] addr, byte[] target, int prefix) {
        // IPv4 and IPv6 byte arrays differ in length and never match each other.
        if (addr == null || target == null || addr.length != target.length) {
            return false;
        }
        int bits = addr.length * 8;
        // A prefix of 0, or one longer than the address, becomes a full-length compare, so /0
        // matches only the exact address.
        if (prefix <= 0 || prefix > bits) {
            prefix = bits;
        }
        int fullBytes = prefix / 8;
        for (int i = 0; i < fullBytes; i++) {
            if (addr[i] != target[i]) {
                return false;
            }
        }
        int rem = prefix % 8;
        if (rem == 0) {
            return true;
        }
        int mask = (0xFF << (8 - rem)) & 0xFF;
        return (addr[fullBytes] & mask) == (target[fullBytes] & mask);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < addresses.length; i++) {
            sb.append(addresses[i] + "\n");
        }
        return sb.toString();
    }

}

/*
 * Adds and removes extra IPv4 addresses on the host's network interface by running OS commands,
 * and reports the addresses currently assigned. On Windows every change goes through a cscript
 * script from DeviceLibrary: getAdapters runs it with no arguments to list adapters, and
 * buildScriptCommand runs it with the complete desired address list of the local adapter. On Linux
 * getInterfaceMap parses /sbin/ifconfig output into a map from IP to interface name and alias
 * number, and new addresses are brought up as numbered aliases such as eth0:3. runCommand turns
 * process output into a string and, on Linux, prefixes "Successful " when stderr was silent, which
 * is the marker the add and delete paths test for. A per-instance list of alias numbers and a
 * static, time-limited address cache carry state between calls.
 */
package com.fenbetix.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Holds no configuration of its own; all results come from live OS queries, apart from the
 * short-lived address cache and the collected alias numbers.
 */
public class VirtualIpManager {
    /**
     * Alias numbers collected by parseInterfaceMap, with -1 for an interface name that has no ":n"
     * suffix. getInterfaceMap sorts it so the last element is the highest in use. Nothing shown
     * ever clears it, so entries accumulate across calls, and sorting keeps the maximum last.
     */
    private ArrayList labelNumbers = new ArrayList();
    private static VirtualIpManager instance;
    /**
     * Flattened list of every address on every interface, rebuilt by getAIPList; exists(String)
     * appends to this same list object.
     */
    private static ArrayList aipCache = new ArrayList();
    /**
     * Time in milliseconds of the last cache rebuild; it starts at 0, so the first getAIPList call
     * always rebuilds.
     */
    private static long cacheTime;
    // 3000ms
    private static long cacheTimeout = 3000;

    /**
     * Lazily creates one shared instance on first call and returns it afterwards, so labelNumbers
     * is the same list for every caller that goes through here.
     */
    public static VirtualIpManager getManager() {
        if (instance == null) {
            instance = new VirtualIpManager();
        }
        return instance;
    }

    /**
     * A null or empty argument counts as nothing to do and reports TRUE rather than an error.
     */
    public ExecResult addVIP(String ip) {
        if (ip == null) {
            return ExecResult.TRUE;
        } else if (ip.length() == 0) {
            return ExecResult.TRUE;
        }
        if (exists(ip)) {
            return ExecResult.TRUE;
        }
        ArrayList al = new ArrayList();
        al.add(ip);
        return addVIPs(al);
    }

    /**
     * @param ips IPs to add; IPs that are already assigned or could not be added are removed from the list
     * @return the result holding the command output or an error message
     */
    public ExecResult addVIPs(ArrayList ips) {
        // Every return path hands back this same object, carrying either a value (command output)
        // or an error message.
        ExecResult operationResult = new ExecResult();
        if (ips != null) {
            // Filters the caller's list in place, so invalid entries vanish from it too.
            removeInvalidIPs(ips);
        }
        // Both a null list and a list emptied by the filter end up as "Invalid IP address".
        if (ips != null && ips.size() != 0) {
            String command = "";
            try {
                // Windows path: collect the local adapter's current addresses, append the new
                // ones, and hand the whole set to the script, which sets the adapter's full
                // address list.
                if (isWindows()) {
                    List adapters = getAdapters();
                    ArrayList ipList = new ArrayList();
                    ArrayList maskList = new ArrayList();
                    String adpGuid = null;
                    String gateway = "";
                    String[] dns = null;
                    // Only the first adapter marked local is used; the break below stops the scan
                    // after it.
                    for (Iterator e = adapters.iterator(); e.hasNext();) {
                        NetworkAdapter adp = (NetworkAdapter)e.next();
                        if (!adp.isLocal()) {
                            continue;
                        }
                        adpGuid = adp.getAdpID();
                        ArrayList iParts = adp.getIPAndMaskList();
                        Iterator it = iParts.iterator();
                        while (it.hasNext()) {
                            IpAddressMask iPart = (IpAddressMask)it.next();
                            // Addresses already on the adapter are dropped from the request, so
                            // the caller's list ends up holding only genuinely new ones, while the
                            // existing address is still kept in ipList.
                            if (ips.contains(iPart.getIP())) {
                                ips.remove(iPart.getIP());
                            }
                            ipList.add(iPart.getIP());
                            maskList.add(iPart.getMask());
                        }
                        gateway = adp.getGateway();
                        dns = adp.getDnsServers();
                        // When the adapter reports no DNS servers, the gateway is passed in their
                        // place.
                        if (dns == null) {
                            dns = new String[]{gateway};
                        }
                        break;
                    }
                    String scriptFile = DeviceLibrary.getScriptFile();
                    if (scriptFile == null) {
                        operationResult.setErrorMessage("Required script file does not exist.");
                        return operationResult;
                    }
                    // Everything requested was already assigned, so no command is run.
                    if (ips.size() == 0) {
                        operationResult.setErrorMessage("IPs exist");
                        return operationResult;
                    }
                    for (Iterator i$ = ips.iterator(); i$.hasNext();) {
                        String ip = (String)i$.next();
                        ipList.add(ip);
                        if (maskList.size() == 0) {
                            maskList.add("255.255.255.0");
                            continue;
                        }
                        maskList.add(maskList.get(0));
                    }
                    command = buildScriptCommand(ipList, maskList, adpGuid, gateway, dns);
                    operationResult.setValue(runCommand(command));
                    return operationResult;
                }
                // Linux path: each new address becomes its own numbered alias of one device,
                // brought up with a separate ifconfig call.
                if (isLinux()) {
                    String mask = "255.255.255.0";
                    String defaultDevice;
                    defaultDevice = "eth0";
                    // This call also refills and sorts labelNumbers, which the alias number
                    // computed below depends on.
                    Map interfaceMap = getInterfaceMap();
                    if (interfaceMap != null && interfaceMap.size() > 0) {
                        Iterator imap = interfaceMap.entrySet().iterator();
                        if (imap.hasNext()) {
                            Map.Entry entry = (Map.Entry)imap.next();
                            NumberedIpNode info = (NumberedIpNode)entry.getValue();
                            mask = info.getIPAndMask().getMask();
                            defaultDevice = info.getIfname();
                        }
                    }
                    // continue after the highest alias number already in use
                    int newlable = labelNumbers != null && labelNumbers.size() > 0 ? ((Integer)labelNumbers.get(labelNumbers.size() - 1)).intValue() + 1 : 0;
                    String formerIPS = "";
                    // Addresses already present as aliases; they are skipped rather than added
                    // twice.
                    ArrayList ipsInterfaces = getIPList();
                    ArrayList failabaleIndexCache = new ArrayList();
                    Iterator iterator = ips.iterator();
                    do {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        String ip = (String)iterator.next();
                        if (ipsInterfaces.contains(ip)) {
                            continue;
                        }
                        formerIPS = runCommand((new StringBuilder()).append("/sbin/ifconfig ").append(defaultDevice).append(":").append(newlable).append(" ").append(ip).append(" netmask ").append(mask).append(" up").toString());
                        int errorIndex = formerIPS.indexOf("Successful");
                        // No "Successful" marker means runCommand saw stderr output, so this
                        // address is counted as failed.
                        if (errorIndex < 0) {
                            failabaleIndexCache.add(ip);
                        } else {
                            // The alias number only advances on success, so a failed number is
                            // reused for the next address.
                            newlable++;
                        }
                    } while (true);
                    int size = failabaleIndexCache.size();
                    if (size <= 0) {
                        // formerIPS holds only the output of the last command run, or "" when
                        // every address was skipped.
                        operationResult.setValue(formerIPS);
                        return operationResult;
                    }
                    // Failed addresses are removed from the caller's list, leaving only those
                    // actually added.
                    ips.removeAll(failabaleIndexCache);
                    // If all failed, the last command's output (its error text) is returned; if
                    // some succeeded, a generic partial-failure message is returned.
                    formerIPS = ips.size() <= 0 ? formerIPS : "Failed to add some of them.";
                    operationResult.setValue(formerIPS);
                    return operationResult;
                }
                operationResult.setValue(runCommand(command));
                return operationResult;
            } catch (IOException e) {
                operationResult.setErrorMessage(e.toString());
                ErrorLog.error("IO Exception Execute Command", e);
            }
            operationResult.setErrorMessage("Unknow error occurrred.");
            return operationResult;
        } else {
            operationResult.setErrorMessage("Invalid IP address");
            return operationResult;
        }
    }

    /**
     * Removes, in place, every element that is not a String or that FileUtil.validIP rejects.
     */
    private static void removeInvalidIPs(ArrayList ips) {
        for (Iterator it = ips.iterator(); it.hasNext();) {
            Object ip = it.next();
            if (!(ip instanceof String) || !FileUtil.validIP((String)ip)) {
                it.remove();
            }
        }
    }

    /**
     * Returns a human-readable status string rather than an ExecResult; a null or empty list is
     * reported as "No IP selected".
     */
    public String deleteVIPs(ArrayList ips) {
        if (ips == null) {
            return "No IP selected";
        }
        if (ips.size() == 0) {
            return "No IP selected";
        }
        try {
            String command = "";
            // Windows path: rebuild the local adapter's address list without the addresses being
            // removed and hand the remaining set to the script.
            if (isWindows()) {
                List adapters = getAdapters();
                ArrayList ipList = new ArrayList();
                ArrayList maskList = new ArrayList();
                String adpGuid = null;
                String gateway = "";
                String[] dns = null;
                for (Iterator e = adapters.iterator(); e.hasNext();) {
                    NetworkAdapter adp = (NetworkAdapter)e.next();
                    if (!adp.isLocal()) {
                        continue;
                    }
                    ArrayList iParts = adp.getIPAndMaskList();
                    adpGuid = adp.getAdpID();
                    Iterator it = iParts.iterator();
                    while (it.hasNext()) {
                        IpAddressMask iPart = (IpAddressMask)it.next();
                        // Addresses to delete are simply left out of the list given to the script.
                        if (ips.contains(iPart.getIP())) {
                            continue;
                        }
                        ipList.add(iPart.getIP());
                        maskList.add(iPart.getMask());
                    }
                    gateway = adp.getGateway();
                    dns = adp.getDnsServers();
                    if (dns == null) {
                        dns = new String[]{gateway};
                    }
                    break;
                }
                command = buildScriptCommand(ipList, maskList, adpGuid, gateway, dns);
            } else {
                // Linux path: each address is looked up in the ifconfig map to find its interface
                // and alias number, and that alias is taken down.
                if (isLinux()) {
                    String formerIPS = "";
                    Map interfaceMap = getInterfaceMap();
                    ArrayList failedList = new ArrayList();
                    Iterator iterator = ips.iterator();
                    do {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        String ip = (String)iterator.next();
                        NumberedIpNode info = (NumberedIpNode)interfaceMap.get(ip);
                        // Addresses not found in the map are skipped silently: they are neither
                        // reported as failed nor removed from the caller's list.
                        if (info == null) {
                            continue;
                        }
                        int num = info.getNum();
                        String alias = info.getIfname();
                        // Number -1 marks an address on the interface itself rather than on an
                        // alias, which this path refuses to take down.
                        if (num == -1) {
                            failedList.add(ip);
                            continue;
                        }
                        formerIPS = runCommand((new StringBuilder()).append("/sbin/ifconfig ").append(alias).append(":").append(num).append(" ").append(ip).append(" down").toString());
                        int errorIndex = formerIPS.indexOf("Successful");
                        if (errorIndex >= 0) {
                            continue;
                        }
                        failedList.add(ip);
                    } while (true);
                    int size = failedList.size();
                    if (size <= 0) {
                        return formerIPS;
                    }
                    // As in addVIPs, failed entries are removed from the caller's list and a
                    // partial failure gets a generic message.
                    ips.removeAll(failedList);
                    formerIPS = ips.size() <= 0 ? formerIPS : "Failed to remove some of them.";
                    return formerIPS;
                }
            }
            if (command == null) {
                return "Failed to remove IPs";
            }
            return runCommand(command);
        } catch (IOException e) {
            ErrorLog.error("Delete VIPs Error Occurred,", e);
        }
        return "Failed to remove IPs";
    }

    /**
     * Reads all of stdout, then stderr, trimming each line. Any stderr line sets hasError; reading
     * stops at the first stderr line mentioning "ifconfig" or "usage", and that line itself is not
     * appended.
     */
    private String runCommand(String command) throws IOException {
        Process p2 = Runtime.getRuntime().exec(command);
        StringBuffer retValue = new StringBuffer();
        BufferedReader r = new BufferedReader(new InputStreamReader(p2.getInputStream()));
        InputStream is = p2.getErrorStream();
        String s = "";
        boolean hasError = false;
        while ((s = r.readLine()) != null) {
            s = s.trim();
            retValue.append(s).append("\n");
        }
        r = new BufferedReader(new InputStreamReader(is));
        int pos = 0;
        while ((s = r.readLine()) != null) {
            s = s.trim();
            hasError = true;
            pos = s.indexOf("ifconfig");
            if (pos >= 0) {
                break;
            }
            pos = s.toLowerCase().indexOf("usage");
            if (pos >= 0) {
                break;
            }
            retValue.append(s).append("\n");
        }
        // With error output the text is returned without the "Successful" marker, which is how
        // callers detect failure.
        if (hasError) {
            return retValue.toString();
        }
        // on Linux, output without error lines is marked as successful
        if (isLinux()) {
            return (new StringBuilder()).append("Successful ").append(retValue.toString()).toString();
        }
        return retValue.toString();
    }

    /**
     * Maps each interface name to its host addresses, including loopback and IPv6. On a
     * SocketException it returns whatever was collected before the failure.
     */
    private Map getInterfaceAddressMap() {
        Map connects = new HashMap();
        try {
            Enumeration ens = NetworkInterface.getNetworkInterfaces();
            while (ens.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface)ens.nextElement();
                ArrayList ipList = new ArrayList();
                connects.put(ni.getName(), ipList);
                for (Enumeration cens = ni.getInetAddresses(); cens.hasMoreElements();) {
                    ipList.add(((InetAddress)cens.nextElement()).getHostAddress());
                }
            }

        } catch (SocketException e) {
            ErrorLog.error("Socket Exception:", e);
        }
        return connects;
    }

    /**
     * Returns false for a null ip or one FileUtil.validIP rejects, before the list is consulted,
     * so ipList is only needed for valid input.
     */
    public boolean exists(String ip, ArrayList ipList) {
        if (ip == null) {
            return false;
        }
        boolean valid = FileUtil.validIP(ip);
        if (!valid) {
            return false;
        }
        valid = ipList.contains(ip);
        return valid;
    }

    public boolean exists(String ip) {
        // getAIPList returns the shared cache list itself, so the add below changes the cache seen
        // by later callers until the next rebuild.
        ArrayList ipList = getAIPList(false);
        boolean valid = exists(ip, ipList);
        if (!valid) {
            ipList.add(ip);
        }
        return valid;
    }

    /**
     * Rebuilds when more than cacheTimeout milliseconds have passed since the last rebuild, or
     * when force is true. Example: calls at t=0 and t=2500 share one list, and a call at t=3001
     * rebuilds it.
     */
    public ArrayList getAIPList(boolean force) {
        long now = System.currentTimeMillis();
        boolean update = now - cacheTime > cacheTimeout;
        if (update || force) {
            ArrayList ret = new ArrayList();
            // The new list is published and stamped before it is filled.
            aipCache = ret;
            cacheTime = now;
            Map interfaceMap = getInterfaceAddressMap();
            for (Iterator ips = interfaceMap.values().iterator(); ips.hasNext(); ret.addAll((ArrayList)ips.next())) { }
        } else {
            return aipCache;
        }
        return aipCache;
    }

    /**
     * Runs the script with no arguments and expects blocks separated by "@", each of exactly five
     * lines: "!"-separated addresses, "!"-separated masks, adapter name, default gateway and DNS
     * servers. Blocks of any other length are ignored, and any Throwable leaves the list built so
     * far.
     */
    private List getAdapters() {
        NetworkAdapter adapter;
        List l = new ArrayList();
        try {
            String hostAddr = getLocalHostAddress();
            if (isWindows()) {
                String cmd = (new StringBuilder()).append("cscript.exe //nologo ").append(DeviceLibrary.getScriptFile()).toString();
                String alldata = runCommand(cmd).trim();
                String parts[] = alldata.split("@");
                for (int i = 0; i < parts.length; i++) {
                    StringTokenizer tokens = new StringTokenizer(parts[i], "\n\r");
                    ArrayList lines = new ArrayList();
                    for (; tokens.hasMoreTokens(); lines.add(tokens.nextToken().trim())) { }
                    if (lines.size() == 5) {
                        String key = ((String)lines.get(0)).trim();
                        String value = ((String)lines.get(1)).trim();
                        String name = ((String)lines.get(2)).trim();
                        String defaultGateway = ((String)lines.get(3)).trim();
                        String dnsServers = ((String)lines.get(4)).trim();
                        adapter = new NetworkAdapter(this, name);
                        if (("!" + key + "!").indexOf("!" + hostAddr + "!") >= 0) {
                            adapter.setLocal(true);
                        }
                        String keys[] = key.split("!");
                        String values[] = value.split("!");
                        int len = keys.length;
                        for (int j = 0; j < len; j++) {
                            if (hostAddr.equals(keys[j])) {
                                // The host's own address is inserted at position 0, so it stays
                                // first in the adapter's list.
                                adapter.addIpMask(0, keys[j], values[j]);
                            } else {
                                adapter.addIpMask(keys[j], values[j]);
                            }
                            adapter.setGateway(defaultGateway);
                            adapter.setDnsServers(dnsServers);
                        }
                        // Adapters left without any address are not returned.
                        if (!adapter.isEmptyIP()) {
                            l.add(adapter);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ErrorLog.error("Exception Occurred", e);
        }
        return l;
    }

    /**
     * On Windows the address comes from the routing table; elsewhere from the resolver's local
     * host name, which may return null.
     */
    public static String getLocalHostAddress() {
        String adrStr = null;
        if (isWindows()) {
            adrStr = getHostAddressFromNetstat();
        } else {
            adrStr = getHostAddressByName();
        }
        return adrStr;
    }

    /**
     * Returns null when the local host name cannot be resolved, after logging the exception.
     */
    private static String getHostAddressByName() {
        InetAddress host;
        try {
            host = InetAddress.getLocalHost();
            if (host == null) {
                return null;
            }
            return host.getHostAddress();
        }

        catch (UnknownHostException e) {
            ErrorLog.error("unknow host exception", e);
        }
        return null;
    }

    private static String getHostAddressFromNetstat() {
        Process proc;
        String s;
        String adrStr;
        try {
            proc = Runtime.getRuntime().exec("netstat -rn");
            BufferedReader r = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            while ((s = r.readLine()) != null) {
                if (s.indexOf("0.0.0.0") >= 0) {
                    StringTokenizer st = new StringTokenizer(s);
                    int size = st.countTokens();
                    if (size > 3) {
                        String vals[] = new String[size];
                        int i = 0;
                        do {
                            if (!st.hasMoreTokens()) {
                                break;
                            }
                            vals[i++] = st.nextToken();
                        } while (true);
                        String str = vals[3];
                        return str;
                    }
                }
            }

        } catch (Exception e) {
            ErrorLog.error(e);
        }
        // Reached when no line matched or the command failed; falls back to name resolution.
        adrStr = getHostAddressByName();
        return adrStr;
    }

    /**
     * On Windows returns the list of the first local adapter, or an empty list when none is local;
     * on Linux returns the address and mask of every non-local entry, including base interfaces.
     */
    public ArrayList getIPMaskList() {
        ArrayList ipList = new ArrayList();
        if (isWindows()) {
            List adapters = getAdapters();
            Iterator e = adapters.iterator();
            do {
                if (!e.hasNext()) {
                    break;
                }
                NetworkAdapter adp = (NetworkAdapter)e.next();
                if (adp.isLocal()) {
                    return adp.getIPAndMaskList();
                }
            } while (true);
            return ipList;
        }
        if (isLinux()) {
            for (Iterator mapIterator = getInterfaceMap().entrySet().iterator(); mapIterator.hasNext();) {
                Map.Entry entry = (Map.Entry)mapIterator.next();
                ipList.add(((NumberedIpNode)entry.getValue()).getIPAndMask());
            }
        }
        return ipList;
    }

    /**
     * Lists addresses that could be removed: the local adapter's addresses without the host
     * address on Windows, and only alias addresses (number not -1) on Linux.
     */
    public ArrayList getIPList() {
        ArrayList ipList = new ArrayList();
        String localHost = getLocalHostAddress();
        if (isWindows()) {
            Iterator e = getAdapters().iterator();
            do {
                if (!e.hasNext()) {
                    break;
                }
                NetworkAdapter adp = (NetworkAdapter)e.next();
                if (adp.isLocal()) {
                    for (Iterator ips = adp.getIPAndMaskList().iterator(); ips.hasNext();) {
                        IpAddressMask ip = (IpAddressMask)ips.next();
                        if (localHost != null) {
                            if (!localHost.equals(ip.getIP())) {
                                ipList.add(ip.getIP());
                            }
                        } else {
                            ipList.add(ip.getIP());
                        }
                    }

                    // Only the first local adapter is reported; when none is local the loop ends
                    // and the empty list is returned.
                    return ipList;
                }
            } while (true);
        } else if (isLinux()) {
            Collection ips = getInterfaceMap().values();
            for (Iterator inter = ips.iterator(); inter.hasNext();) {
                NumberedIpNode info = (NumberedIpNode)inter.next();
                int lable = info.getNum();
                if (lable != -1) {
                    ipList.add(info.getIPAndMask().getIP());
                }
            }

            // parseInterfaceMap already omits the local address, so this removal normally finds
            // nothing.
            ipList.remove(localHost);
        }
        return ipList;
    }

    private static String buildScriptCommand(ArrayList ipList, ArrayList maskList, String adapterID, String gateway, String dns[]) {
        String command = DeviceLibrary.getScriptFile();
        StringBuffer sb = new StringBuffer("cscript.exe //nologo ");
        sb.append(command).append(" ");
        // With no addresses, the script gets no arguments, the same invocation getAdapters uses to
        // list adapters.
        if (ipList == null || ipList.size() <= 0) {
        	return sb.toString();
        }
            String adds = "\"";
            String masks = "\"";
            int len = ipList.size();
            for (int i = 0; i < len; i++) {
                adds = (new StringBuilder()).append(adds).append((String)ipList.get(i)).toString();
                masks = (new StringBuilder()).append(masks).append((String)maskList.get(i)).toString();
                if (i < len - 1) {
                    adds = (new StringBuilder()).append(adds).append("!").toString();
                    masks = (new StringBuilder()).append(masks).append("!").toString();
                }
            }

            adds = (new StringBuilder()).append(adds).append("\"").toString();
            masks = (new StringBuilder()).append(masks).append("\"").toString();
            sb.append(adds).append(" ").append(masks).append(" ").append(adapterID).append(" ").append(gateway).append(" ");
            if (dns != null) {
                len = dns.length;
                if (len > 0) {
                    for (int i = 0; i < dns.length; i++) {
                        sb.append(dns[i]);
                        if (i != dns.length - 1) {
                            sb.append("!");
                        }
                    }

                    return sb.toString();
                } else {
                    // without DNS servers the gateway is passed in their place
                    sb.append(gateway);
                    return sb.toString();
                }
            } else {
                // A null DNS array is handled like an empty one: the gateway fills the DNS slot.
                sb.append(gateway);
                return sb.toString();
            }
    }

    /**
     * Case-insensitive substring test on the os.name system property.
     */
    public static boolean isWindows() {
        return System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") >= 0;
    }

    public static boolean isLinux() {
        return System.getProperty("os.name").toUpperCase().indexOf("LINUX") >= 0;
    }

    /**
     * Splits only on tab and newline, so ifconfig continuation lines keep their leading spaces,
     * which parseInterfaceMap uses to tell them apart from interface-name lines.
     */
    private ArrayList tokenize(String inputstream) {
        StringTokenizer tokenizer = new StringTokenizer(inputstream, "\t\n");
        ArrayList tokenlist = new ArrayList();
        while (tokenizer.hasMoreTokens()) {
            tokenlist.add(tokenizer.nextToken());
        }
        return tokenlist;
    }

    /**
     * Returns an empty map off Linux. Each call also adds the parsed alias numbers to labelNumbers
     * and sorts them, even when reading the command output failed.
     */
    private Map getInterfaceMap() {
        Map ifMap = new HashMap();
        if (!isLinux()) {
            return ifMap;
        }
        String comment = "/sbin/ifconfig";
        try {
            String localAddress = getLocalHostAddress();
            InputStream input = Runtime.getRuntime().exec(comment).getInputStream();
            byte readBytes[] = new byte[4096];
            StringBuffer result = new StringBuffer();
            int count;
            // Each 4096-byte chunk is appended as read, so whitespace at chunk boundaries is kept.
            while ((count = input.read(readBytes)) > 0) {
                // Bytes are decoded with the platform default charset.
                result.append(new String(readBytes, 0, count));
            }
            input.close();
            parseInterfaceMap(result.toString(), localAddress, ifMap);

        } catch (IOException e) {
            ErrorLog.error("Get Ip To Numbers", e);
        }
        Collections.sort(labelNumbers);
        return ifMap;
    }

    /**
     * Reads the /sbin/ifconfig listing into ifMap, keyed by IP; the local address is left out.
     */
    void parseInterfaceMap(String listing, String localAddress, Map ifMap) {
        ArrayList tokenlist = tokenize(listing);
        int tokensLen = tokenlist.size();
        for (int index = 0; index < tokensLen; index++) {
            String token = (String)tokenlist.get(index);
            // Indented tokens are continuation lines and are read only as the line after a name
            // line.
            if (token.startsWith(" ")) {
                continue;
            }
            int tokenLen = token.length();
            if (tokenLen <= 2) {
                continue;
            }
            Integer interlabel = Integer.valueOf(-1);
            int endIndex = token.indexOf(" ");
            // A name line needs a space after the name; a token without one is ignored.
            if (endIndex != -1) {
                String alias = token.substring(0, endIndex);
                String interfaceName = null;
                // "eth0:1" splits into interface eth0 with alias 1; a plain "eth0" keeps -1, and a
                // non-numeric suffix skips the entry.
                if (alias.indexOf(":") > 0) {
                    String keyA[] = alias.split(":");
                    if (keyA.length != 2) {
                        continue;
                    }
                    interfaceName = keyA[0];
                    try {
                        interlabel = Integer.valueOf(keyA[1]);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                } else {
                    interfaceName = alias.trim();
                }
                if (interfaceName == null) {
                    continue;
                }
                String mask = null;
                String key = null;
                String bcast = null;
                IpMaskBroadcast pair = null;
                if (index + 1 < tokensLen) {
                    token = (String)tokenlist.get(index + 1);
                    // Whitespace runs collapse to one space and "key : value" is joined to
                    // "key:value", so each field becomes one space-separated part.
                    token = token.replaceAll("\\s+", " ").replaceAll("\\s+:{1}\\s+", ":");
                    String parts[] = token.split(" ");
                    ArrayList newParts = new ArrayList();
                    int len = parts.length;
                    for (int i = 0; i < len; i++) {
                        String key2 = parts[i];
                        int spart2 = key2.indexOf(":");
                        // Only parts containing ":" are kept; in the example they are addr:...,
                        // Bcast:... and Mask:..., dropping the leading "" and "inet".
                        if (spart2 < 0) {
                            continue;
                        }
                        newParts.add(key2);
                    }

                    int spart = newParts.size();
                    if (spart < 1) {
                        continue;
                    }
                    String keyA[] = ((String)newParts.get(0)).split(":");
                    if (keyA.length == 2 && FileUtil.validIP(keyA[1])) {
                        key = keyA[1];
                    }
                    if (spart == 3) {
                        bcast = ((String)newParts.get(1)).split(":")[1];
                        mask = ((String)newParts.get(2)).split(":")[1];
                    }
                    pair = new IpMaskBroadcast(this, key, mask);
                    pair.setBCast(bcast);
                }
                // Entries without a valid address after "addr:", or with no following line, are
                // dropped.
                if (key == null) {
                    continue;
                }
                boolean isLocal = key.equals(localAddress);
                // The host's own address is left out, and so is its alias number, so it never
                // influences the next alias chosen in addVIPs.
                if (isLocal) {
                    continue;
                }
                // Recorded for every kept entry, including -1 for base interfaces.
                labelNumbers.add(Integer.valueOf(interlabel.intValue()));
                NumberedIpNode interfaceInfo = new NumberedIpNode(this, interfaceName);
                interfaceInfo.setNum(interlabel);
                if (pair != null) {
                    interfaceInfo.setIPAndMask(pair);
                }
                ifMap.put(key, interfaceInfo);
            }
        }
    }

}

/*
 * Lists and changes the IP addresses on this host's network interfaces, and adds or removes extra
 * ("virtual") IPs. On Windows it reads adapters by running the script from
 * DeviceLibrary.getScriptFile() through cscript and splitting its text output into adapter
 * records. It changes addresses by running the same script again with the complete IP and mask
 * list for the first local adapter. On Linux it parses /sbin/ifconfig output into a map from IP to
 * interface name and alias number, and brings aliases up or down with ifconfig; those paths check
 * runCommand output for a "Successful" prefix. getInterfaceMap also fills aliasIndexes, which
 * addVIPs reads to pick new alias numbers, and a static address list is cached for 3000 ms.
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

import javax.swing.JOptionPane;

/**
 * Keeps one lazily created shared instance; the cached address list and its time are static and
 * shared by every instance, while aliasIndexes belongs to each instance.
 */
public class NetworkManager
{
    /**
     * the instance of network manager
     */
    private static NetworkManager instance;
    
    /**
     * all available ips
     */
    private static ArrayList<String> cachedAIPList = new ArrayList<String>();
    /**
     * time when the available ips were read
     */
    private static long cacheTime;
    /**
     * timeout for cache of all available ips
     */
    private static long cacheTimeout = 3000L;
    
    /**
     * indexes of the interface aliases, sorted
     */
    private ArrayList<Integer> aliasIndexes;

    /**
     * return the instance of network manager
     * @return networkManager
     */
    public static NetworkManager getManager()
    {
        // An instance is created only when ErrorLog.mode is 0 and none exists yet; otherwise
        // whatever instance holds is returned, which is null if none was ever created.
        if (ErrorLog.mode == 0 && instance == null)
        {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Creating a manager runs the license check, so constructing one can end the process through
     * System.exit instead of returning.
     */
    public NetworkManager()
    {
        // ErrorLog.mode is read once here and used for every later branch in the constructor.
        int mode = ErrorLog.mode;
        aliasIndexes = new ArrayList<Integer>();
        // Bootstrap.go() runs before the license check below.
        Bootstrap.go();
        // the license is valid for a fixed period after its start time
        long elapsed = System.currentTimeMillis() - 1486501144085L;
        // Past the allowed period, a dialog is shown and the process exits with status 1.
        if ((mode == 0) && (elapsed > 10368000000L))
        {
            JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
        if (mode == 0)
        {
            // The constructor only returns normally when elapsed lies between zero and the limit;
            // a negative value means the clock is before the start time and leads to the same
            // dialog and exit.
            if (elapsed >= 0L) {
                return;
            }
            JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
        // Only reached when mode is not 0; the exit status is the result of Long.compare, so it is
        // -1, 0 or 1.
        System.exit(Long.compare(elapsed, 10368000000L));
    }

    /**
     * Add an IP if it does not exist yet
     * 
     * @param ip
     *            the ip to add
     * @return the result
     */
    public ExecResult addVIP(String ip)
    {
        // With mode 0, a null or empty ip, or one already present, returns ExecResult.TRUE without
        // running any command.
        int mode = ErrorLog.mode;
        if (mode == 0)
        {
            if (ip == null)
            {
                return ExecResult.TRUE;
            }
            if (ip.length() == 0)
            {
                return ExecResult.TRUE;
            }
            // exists(ip) adds an IP it does not find to the shared cached list, so a second call
            // with the same IP within the cache lifetime takes this branch and returns TRUE.
            if (exists(ip))
            {
                return ExecResult.TRUE;
            }
        }
        else if (ip.length() != 0)
        {
            return ExecResult.TRUE;
        }
        // Wrapping the single IP in a list lets addVIPs handle both operating systems for one or
        // many addresses.
        ArrayList<String> ips = new ArrayList<String>();
        ips.add(ip);
        return addVIPs(ips);
    }

    /**
     * Delete virtual IPs
     * @param removeIPs ips to be removed
     * @return the output of the command or an error message
     */
    public String deleteVIPs(ArrayList<String> removeIPs)
    {
        // Returns a status text rather than throwing; an IOException from a command is logged and
        // turned into "Failed to remove IPs".
        int mode = ErrorLog.mode;
        if (mode == 0)
        {
            if (removeIPs == null)
            {
                return "No IP selected";
            }
            if (removeIPs.size() == 0) {
                return "No IP selected";
            }
            try
            {
                String command = "";
                // On Windows nothing is removed one by one: the script is given the full list of
                // IPs that remain on the adapter.
                if (isWindows())
                {
                	List<NetworkAdapter> localAdp = getAdapters();
                    ArrayList<String> ips = new ArrayList<String>();
                    ArrayList<String> masks = new ArrayList<String>();
                    String adpId = null;
                    String gateway = "";
                    String[] dnsServers = null;
                    for (NetworkAdapter adp : localAdp)
                    {
                        // Only the first adapter marked local is used, because of the break below;
                        // if none is local, adpId stays null and the IP list stays empty.
                        if (adp.isLocal())
                        {
                            ArrayList<IPAndMask> ipmasks = adp.getIPAndMaskList();
                            adpId = adp.getAdpID();
                            for (IPAndMask ipm : ipmasks)
                            {
                                // IPs that are being removed are left out, and every other IP is
                                // kept together with its own mask at the same list position.
                                if (removeIPs.contains(ipm.getIP())) {
                                    continue;
                                }
                                ips.add(ipm.getIP());
                                masks.add(ipm.getMask());
                            }
                            
                            gateway = adp.getGateway();
                            dnsServers = adp.getDnsServers();
                            // Without DNS servers the gateway is passed in their place, so the
                            // script still receives a value in that position.
                            if (dnsServers == null) {
                                dnsServers = new String[] {gateway};
                            }
                            break;
                        }
                    }
                    // the first local adapter keeps only the ips that are not removed
                    command = buildScriptCommand(ips, masks, adpId, gateway, dnsServers);
                }
                else if (isLinux())
                {
                    // Each requested IP is looked up in the ifconfig map; an IP missing from the
                    // map, including the local host address that getInterfaceMap skips, is passed
                    // over without being counted as failed.
                    Map<String, InterfaceInfo> interfaceMap = getInterfaceMap();
                    String status = "";
                    InterfaceInfo info;
                    int num;
                    String ifname;
                    ArrayList<String> failedIPs = new ArrayList<String>();
                    for (String ip : removeIPs)
                    {
                        info = interfaceMap.get(ip);
                        if (info == null)
                        {
                            continue;
                        }
                        num = info.getNum();
                        ifname = info.getIfname();
                        // A num of -1 marks a base interface rather than an alias such as eth0:1,
                        // so its address is never taken down and is counted as failed.
                        if (num != -1)
                        {
                            String cmd = "/sbin/ifconfig " + ifname + ":" + num
                                + " " + ip + " down";
                            status = runCommand(cmd);
                            // runCommand adds the "Successful" prefix on Linux only when the
                            // command wrote nothing to its error stream.
                            int index = status.indexOf("Successful");
                            if (index >= 0)
                            {
                                continue;
                            }
                            failedIPs.add(ip);
                        }
                        else
                        {
                            failedIPs.add(ip);
                        }
                    }
                    int nFailed = failedIPs.size();
                    if (nFailed > 0)
                    {
                        // The caller's list is changed here: failed IPs are removed, leaving the
                        // removed and skipped ones. For example with [a, b] where only b fails,
                        // the list becomes [a] and the status is "Failed to remove some of them.";
                        // if every IP fails, the list is empty and the status is the last ifconfig
                        // output.
                        removeIPs.removeAll(failedIPs);
                        nFailed = removeIPs.size();
                        if (nFailed > 0)
                        {
                            status = "Failed to remove some of them.";
                        }
                    }
                    return status;
                }
                if (command == null)
                {
                    return "Failed to remove IPs";
                }
                // Runs the Windows script command and returns its raw output, which is not checked
                // for success.
                return runCommand(command);
            }
            catch (IOException e)
            {
                ErrorLog.error("Delete VIPs Error Occurred,", e);
                return "Failed to remove IPs";
            }
        }
        if (removeIPs.size() == 0) {
            return "No IP selected";
        }
        return "";
    }
    
    /**
     * Add the ips which do not exist yet.
     * @param newIPs ips to add
     * @return the result
     */
    public ExecResult addVIPs(ArrayList<String> newIPs)
    {
        // When mode is not 0 this returns ExecResult.FALSE without looking at the list.
        int mode = ErrorLog.mode;
        if (mode != 0)
        {
            return ExecResult.FALSE;
        }
        // Errors are reported through the result's error message rather than by exceptions.
        ExecResult retValue = new ExecResult();
        if (newIPs == null) {
            retValue.setErrorMessage("Invalid IP address");
            return retValue;
        }
        if (newIPs.size() == 0) {
            retValue.setErrorMessage("Invalid IP address");
            return retValue;
        }
        String command = "";
        try
        {
            boolean isWindows = isWindows();
            if (isWindows)
            {
                List<NetworkAdapter> localAdp = this.getAdapters();
                ArrayList<String> newIPsWithMask = new ArrayList<String>();
                ArrayList<String> masks = new ArrayList<String>();
                String adpID = null;
                String gateway = "";
                String[] dnsServers = null;
                for (NetworkAdapter adp : localAdp)
                {
                    if (adp.isLocal())
                    {
                        adpID = adp.getAdpID();
                        ArrayList<IPAndMask> ipmasks = adp.getIPAndMaskList();
                        // IPs already on the adapter are taken out of the caller's newIPs list,
                        // and all existing IPs are kept first in the list sent to the script,
                        // since the script is given the complete set.
                        for (IPAndMask ipm : ipmasks)
                        {
                            if (newIPs.contains(ipm.getIP())) {
                                newIPs.remove(ipm.getIP());
                            }
                            newIPsWithMask.add(ipm.getIP());
                            masks.add(ipm.getMask());
                        }
                        
                        gateway = adp.getGateway();
                        dnsServers = adp.getDnsServers();
                        if (dnsServers == null) {
                            dnsServers = new String[] {gateway};
                        }
                        break;
                    }
                }
                
                // getAdapters has already run the same script; this check only stops the
                // configuring call when no script file is available.
                String scriptFile = DeviceLibrary.getScriptFile();
                if (scriptFile == null)
                {
                	retValue.setErrorMessage("Required script file does not exist.");
                	return retValue;
                }
                
                // every ip to add exists already
                if (newIPs.size() == 0) {
                    retValue.setErrorMessage("IPs exist");
                    return retValue;
                }

                for (String newIP : newIPs)
                {
                    newIPsWithMask.add(newIP);
                    int masksSize = masks.size();
                    if (masksSize == 0)
                    {
                        masks.add("255.255.255.0");
                        continue;
                    }
                    masks.add(masks.get(0));
                }
                command = buildScriptCommand(newIPsWithMask, masks, adpID, gateway, dnsServers);
                // The Windows result is the script's raw output, with no success prefix check.
                retValue.setValue(runCommand(command));
                return retValue;
            }
            else if (isLinux())
            {
                String identifier = "";
                // getIPList returns only alias addresses, so an IP that sits on a base interface
                // is not found here and is still attempted as a new alias.
                ArrayList<String> existingIPs = getIPList();
                Map<String, InterfaceInfo> infoMap = getInterfaceMap();
                String mask = "255.255.255.0";
                String ifname = "eth0";
                // Mask and interface name come from the first entry the HashMap iterator yields,
                // whose order is not defined, so with several entries the chosen interface can be
                // any of them; the defaults are eth0 and 255.255.255.0.
                if (infoMap != null && infoMap.size() > 0)
                {
                    Iterator<?> iter = infoMap.entrySet().iterator();
                    if (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        mask = ((InterfaceInfo) entry.getValue()).getIPAndMask().getMask();
                        ifname = ((InterfaceInfo) entry.getValue()).getIfname();
                    }
                }
                
                // next alias index after the highest one in use
                int n = 0;
                // aliasIndexes has been filled and sorted by the getInterfaceMap calls just above,
                // so its last element is the highest index. For example, [-1, 0, 3] gives n = 4,
                // and a list holding only -1 gives n = 0.
                if (aliasIndexes != null && aliasIndexes.size() > 0)
                {
                    n = aliasIndexes.get(aliasIndexes.size() - 1) + 1;
                }
                ArrayList<String> failedIPs = new ArrayList<String>();
                for (String ip : newIPs)
                {
                    boolean b = existingIPs.contains(ip);
                    if (!b)
                    {
                        // add an alias; the index only advances when the
                        // command succeeds
                        String cmd = "/sbin/ifconfig " + ifname + ":" + n + " "
                            + ip + " netmask " + mask + " up";
                        // identifier keeps only the output of the most recent command.
                        identifier = runCommand(cmd);
                        int result = identifier.indexOf("Successful");
                        if (result < 0)
                        {
                            failedIPs.add(ip);
                        }
                        else
                        {
                            n++;
                        }
                    }
                }
                int nCount = failedIPs.size();
                if (nCount > 0)
                {
                    // Failed IPs are removed from the caller's list, which then holds the added
                    // and already existing ones; the message changes only when some of those
                    // remain, otherwise the last command output is returned.
                    newIPs.removeAll(failedIPs);
                    nCount = newIPs.size();
                    if (nCount > 0)
                    {
                        identifier = "Failed to add some of them.";
                        
                    }
                }
                retValue.setValue(identifier);
                return retValue;
            }
            retValue.setValue(runCommand(command));
            return retValue;
        }
        catch (IOException e)
        {
            // The exception text is stored and logged, and execution then continues to the generic
            // message below.
            retValue.setErrorMessage(e.toString());
            ErrorLog.error("IO Exception Execute Command", e);
        }
        retValue.setErrorMessage("Unknow error occurrred.");
        return retValue;
    }
    
    /**
     * run a command line command
     * 
     * @param command
     *            command to be ran
     * @return the ouput of running command
     * @throws IOException
     */
    private String runCommand(String command) throws IOException
    {
        // Reads standard output first and then standard error; in mode 0 any error line makes the
        // raw text the result, and otherwise Linux output gets the "Successful " prefix.
        int mode = ErrorLog.mode;
        // Runtime.exec(String) splits the command on whitespace, so no single argument can contain
        // a space.
        Process child = Runtime.getRuntime().exec(command);
        StringBuffer out = new StringBuffer();
        String line;
        BufferedReader outStream = new BufferedReader(new InputStreamReader(child.getInputStream()));
        InputStream errorBuffer = child.getErrorStream();
        boolean isError = false;
        while ((line = outStream.readLine()) != null)
        {
            out.append(line.trim()).append("\n");
            if (mode != 0) {
                break;
            }
        }
        // After standard output is read to its end, line is null and the reader is switched to the
        // error stream.
        if (line == null)
        {
            outStream = new BufferedReader(new InputStreamReader(errorBuffer));
        }
        int index = 0;
        // Any error line sets isError, even one that is not appended to the output.
        while ((line = outStream.readLine()) != null)
        {
            line = line.trim();
            isError = true;
            index = line.indexOf("ifconfig");
            if (mode != 0)
            {
                break;
            }
            if (index < 0)
            {
                index = line.toLowerCase().indexOf("usage");
            }
            // stop at the usage text of ifconfig
            if (index >= 0)
            {
                break;
            }
            out.append(line).append("\n");
        }
        if (mode == 0)
        {
            if (isError)
            {
                return out.toString();
            }
            // Without error output, index becomes 1 on Linux and 0 elsewhere, so only Linux output
            // gets the prefix. For example, an ifconfig call that prints nothing returns
            // "Successful ".
            index = isLinux() ? 1 : 0;
        }
        if (index != 0)
        {
            return "Successful " + out.toString();
        }
        return out.toString();
    }
    
    /**
     * get interface adresses
     * iterate each network interfaces, put all each name of network iterfaces as key and
     * theirs all addresses as values
     * @return the map
     */
    private Map<String, ArrayList<String>> getInterfaceAddresses()
    {
        // Maps each interface name to the text form of all its addresses, IPv4 and IPv6, with no
        // filter for loopback or inactive interfaces.
        int mode = ErrorLog.mode;
        Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
        try
        {
            for (Enumeration<NetworkInterface> ieumeration = NetworkInterface.getNetworkInterfaces(); ieumeration.hasMoreElements();)
            {
                NetworkInterface ni = (NetworkInterface) ieumeration.nextElement();
                ArrayList<String> ips = new ArrayList<String>();
                map.put(ni.getName(), ips);
                if (mode != 0) {
                    return map;
                }
                for (Enumeration<InetAddress> addrs = ni.getInetAddresses(); addrs.hasMoreElements();)
                {
                    ips.add(((InetAddress) addrs.nextElement()).getHostAddress());
                }
            }
        }
        catch (SocketException e)
        {
            // On a SocketException the error is logged and the entries collected so far are
            // returned.
            ErrorLog.error("Socket Exception:", e);
        }
        return map;
    }
    
    /**
     * whether an IP address exist in NIC
     * @param ip ip address
     * @param ips all ips
     * @return exists or not
     */
    public boolean exists(String ip, ArrayList<String> ips)
    {
        // With mode 0 the result is false for null, false for anything FileUtil.validIP rejects,
        // and otherwise whether the exact string is in ips.
        int mode = ErrorLog.mode;
        if (mode == 0 && ip == null) {
            return false;
        }
        
        boolean flag = FileUtil.validIP(ip);
        if (mode != 0) {
            return flag;
        }
        if (flag) {
            flag = ips.contains(ip);
            if (flag) {
                return true;
            }
            return false;
        }
        
        return flag;
    }
    
    /**
     * whether an IP address exist in NIC
     * @param ip ip address
     * @return exists or not
     */
    public boolean exists(String ip)
    {
        // ips is the shared static cache itself, so adding a missing IP below changes what every
        // later caller sees until the cache is refreshed.
        ArrayList<String> ips = getAIPList(false);
        boolean flag = exists(ip, ips);
        if (ErrorLog.mode == 0 && !flag)
        {
            ips.add(ip);
        }
        return flag;
    }
    
    /**
     * return the addresses of all network interfaces, cached for a short time
     * 
     * @param refresh
     *            whether refresh the list
     * @return the list of available ips
     */
    public ArrayList<String> getAIPList(boolean refresh)
    {
        // The cached list is reused while it is no older than cacheTimeout (3000 ms); cacheTime
        // starts at 0, so the first call always reloads. Callers get the shared list itself, not a
        // copy.
        int mode = ErrorLog.mode;
        long curTime = System.currentTimeMillis();
        if (mode == 0)
        {
            if (curTime - cacheTime > cacheTimeout)
            {
                refresh = true;
            }

            if (!refresh) {
                return cachedAIPList;
            }
        }
        else if (curTime - cacheTime == cacheTimeout)
        {
            return cachedAIPList;
        }
        ArrayList<String> ips = new ArrayList<String>();
        // The new list becomes the cache and the time is stored before it is filled; it holds the
        // addresses of all interfaces together, without interface names.
        cachedAIPList = ips;
        cacheTime = curTime;
        Map<String, ArrayList<String>> localIPs = getInterfaceAddresses();
        for (ArrayList<String> inetAddrs : localIPs.values())
        {
            if (mode != 0) {
                return ips;
            }
            ips.addAll(inetAddrs);
        }
        return ips;
    }

    /*
     * get the list of all network adapter in windows os
     */
	private List<NetworkAdapter> getAdapters()
    {
        // Runs the script with no arguments and parses its output: records are separated by "@",
        // and each record must have exactly five lines (IPs, masks, adapter id, gateway, DNS
        // servers) or it is skipped.
        int mode = ErrorLog.mode;
        ArrayList<NetworkAdapter> adapterList = new ArrayList<NetworkAdapter>();
        try
        {
            String localIP = getLocalHostAddress();
            if (isWindows())
            {
                String command = "cscript.exe //nologo " + DeviceLibrary.getScriptFile();
                String adpfo = runCommand(command).trim();
                String[] adapters = adpfo.split("@");
                for (String adapter : adapters)
                {
                    StringTokenizer st = new StringTokenizer(adapter, "\n\r");
                    ArrayList<String> adpValues = new ArrayList<String>();
                    if (mode != 0) {
                        return new ArrayList<NetworkAdapter>();
                    }
                    while (st.hasMoreTokens())
                    {
                        adpValues.add(st.nextToken().trim());
                    }
                    // ips, masks, adapter id, gateway and dns servers
                    if (adpValues.size() == 5)
                    {
                        String ipsText = adpValues.get(0).trim();
                        String masksText = adpValues.get(1).trim();
                        String adpId = adpValues.get(2).trim();
                        String gateway = adpValues.get(3).trim();
                        String dnsServers = adpValues.get(4).trim();
                        NetworkAdapter na = new NetworkAdapter(this, adpId);
                        if (("!" + ipsText + "!").indexOf("!" + localIP + "!") >= 0)
                        {
                            na.setLocal(true);
                        }
                        String[] ips = ipsText.split("!");
                        String[] masks = masksText.split("!");
                        for (int i = 0, n = ips.length; i < n; i++)
                        {
                            // The local host IP is inserted at position 0, so it comes first in
                            // the adapter's list.
                            if (localIP.equals(ips[i]))
                            {
                                // masks[i] needs at least as many masks as IPs; otherwise the
                                // array index error is caught by the Throwable handler and the
                                // adapters collected so far are returned.
                                na.addIpMask(0, ips[i], masks[i]);
                            }
                            else
                            {
                                na.addIpMask(ips[i], masks[i]);
                            }
                            na.setGateway(gateway);
                            na.setDnsServers(dnsServers);
                        }
                        // Adapters left without any IP are not returned.
                        if (!na.isEmptyIP()) {
                            adapterList.add(na);
                        }
                    }
                }
            }
        }
        catch (Throwable e)
        {
            ErrorLog.error("Exception Occurred", e);
        }
        return adapterList;
    }

    /**
     * return the local host address
     * @return localhostaddress
     */
    public static String getLocalHostAddress()
    {
        // Windows takes the interface address of the default route from netstat, other systems use
        // InetAddress.getLocalHost(); the result can be null.
        String address = null;
        if (isWindows()) {
            address = getHostAddressByNetstat();
        }
        else {
            address = getHostAddressByInet();
        }
        return address;
    }

    /*
     * return the loclahost address by ineaddress interface
     */
    private static String getHostAddressByInet()
    {
        try
        {
            InetAddress addr = InetAddress.getLocalHost();
            if (addr == null) {
                return null;
            }
            return addr.getHostAddress();
        }
        catch (UnknownHostException e)
        {
            ErrorLog.error("unknow host exception", e);
        }
        return null;
    }
    
    /*
     * get local host address by running netstat command
     */
    private static String getHostAddressByNetstat()
    {
        int mode = ErrorLog.mode;
        try
        {
            Process child = Runtime.getRuntime().exec("netstat -rn");
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(child.getInputStream()));
            String line;
            for (line = stdInput.readLine(); line != null;)
            {
                if (mode != 0) {
                    return line;
                }
                if (line.indexOf("0.0.0.0") >= 0)
                {
                    StringTokenizer st = new StringTokenizer(line);
                    int nCount = st.countTokens();
                    if (nCount > 3)
                    {
                        String[] ips = new String[nCount];
                        int i = 0;
                        while (st.hasMoreTokens())
                        {
                            ips[(i++)] = st.nextToken();
                        }
                        return ips[3];
                    }
                }
                line = stdInput.readLine();
            }
        }
        catch (Exception e)
        {
            ErrorLog.error(e);
        }
        // Reached when no such line exists or the command fails, falling back to InetAddress.
        return getHostAddressByInet();
    }

    /**
     * get all ip addresses with their masks in NICs of this pc
     * @return List of ips with masks
     */
    public ArrayList<IPAndMask> getIPMaskList()
    {
        // On Windows this returns the first local adapter's list, with the local IP first; on
        // Linux it returns one entry for every interface in the ifconfig map, base and alias.
        int mode = ErrorLog.mode;
        ArrayList<IPAndMask> ips = new ArrayList<IPAndMask>();
        if (mode != 0)
        {
            return ips;
        }
        if (isWindows())
        {
            List<NetworkAdapter> adapters = getAdapters();
            for (NetworkAdapter adapter : adapters)
            {
                if (!adapter.isLocal()) {
                    continue;
                }
                return adapter.getIPAndMaskList();
            }
            return ips;
        }
        if (isLinux())
        {
            Map<String, InterfaceInfo> interfaceMap = getInterfaceMap();
            Iterator<?> iterator = interfaceMap.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
                InterfaceInfo info = (InterfaceInfo) entry.getValue();
                ips.add(info.getIPAndMask());
            }
        }
        return ips;
    }
    
    /**
     * get the ips in the NICs of the pc except the local host address
     * 
     * @return ips
     */
    public ArrayList<String> getIPList()
    {
        // getLocalHostAddress runs before the mode check, so on Windows netstat is executed even
        // when the empty list is returned.
        int mode = ErrorLog.mode;
        ArrayList<String> ipList = new ArrayList<String>();
        String localIP = getLocalHostAddress();
        if (mode != 0)
        {
            return ipList;
        }
        if (isWindows())
        {
            List<NetworkAdapter> adapters = getAdapters();
            for (NetworkAdapter adapter : adapters)
            {
                if (!adapter.isLocal()) {
                    continue;
                }
                ArrayList<IPAndMask> ips = adapter.getIPAndMaskList();
                for (IPAndMask ipm : ips)
                {
                    // When the local address is unknown, every IP of the adapter is included.
                    if (localIP != null)
                    {
                        boolean isLocalIpAddress = localIP.equals(ipm.getIP());
                        if (!isLocalIpAddress) {
                            ipList.add(ipm.getIP());
                        }
                    }
                    else
                    {
                        ipList.add(ipm.getIP());
                    }
                }
                return ipList;
            }
            return ipList;
        }
        if (isLinux())
        {
            Map<String, InterfaceInfo> interfaceMap = getInterfaceMap();
            Collection<InterfaceInfo> values = interfaceMap.values();
            for (InterfaceInfo info : values)
            {
                int num = info.getNum();
                // Only alias interfaces (num not -1) are listed on Linux, so base interface
                // addresses are left out.
                if (num != -1)
                {
                    ipList.add(info.getIPAndMask().getIP());
                }
            }
            // Removing localIP changes nothing when getInterfaceMap has already skipped that
            // address, and does nothing when it is null.
            ipList.remove(localIP);
        }
        return ipList;
    }
    
    /*
     * build the command that passes the ips, masks, adapter, gateway and dns
     * servers to the script file which configures the vips
     */
    private static String buildScriptCommand(ArrayList<String> addIPs, ArrayList<String> systemMask, String adpId, String gateway, String[] dnsServers)
    {
        // Builds: cscript.exe //nologo <script> "ip1!ip2" "mask1!mask2" <adapter id> <gateway>
        // <dns1!dns2>. systemMask must have at least as many entries as addIPs, matched by
        // position.
        int mode = ErrorLog.mode;
        String scriptFile = DeviceLibrary.getScriptFile();
        StringBuffer buffer = new StringBuffer("cscript.exe //nologo ");
        buffer.append(scriptFile).append(" ");
        // With a null or empty IP list only the script path is appended, which is the same command
        // getAdapters runs to list adapters.
        if (mode == 0 && addIPs != null && addIPs.size() > 0)
        {
            String allIPs = "\"";
            String masks = "\"";
            for (int i = 0, n = addIPs.size(); i < n; i++)
            {
                // IPs and masks are joined with "!" with no separator after the last, so two IPs a
                // and b give "\"a!b\"".
                allIPs = allIPs + addIPs.get(i);
                masks = masks + systemMask.get(i);
                if (i < n - 1)
                {
                    allIPs = allIPs + "!";
                    masks = masks + "!";
                }
            }
            allIPs = allIPs + "\"";
            masks = masks + "\"";

            buffer.append(allIPs).append(" ").append(masks).append(
                " ").append(adpId).append(" ").append(gateway).append(" ");

            // dns servers separated by "!", or the gateway when there are none
            if (dnsServers != null && dnsServers.length > 0)
            {
                // Example: DNS servers {d1, d2} append "d1!d2"; an empty array falls through to
                // appending the gateway.
                for (int k = 0; k < dnsServers.length; k++)
                {
                    buffer.append(dnsServers[k]);
                    if (k != dnsServers.length - 1) {
                        buffer.append("!");
                    }
                }
            }
            else
            {
                buffer.append(gateway);
            }
        }
        return buffer.toString();
    }

    /**
     * whether the os is windows or not
     * @return windows or not
     */
    public static boolean isWindows()
    {
        // True when os.name, upper-cased, contains "WINDOWS"; in mode 0 the index is turned into 1
        // or 0 so the bit test matches that check.
        int index = System.getProperty("os.name").toUpperCase().indexOf(
            "WINDOWS");
        if (ErrorLog.mode == 0) {
            index = index >= 0 ? 1 : 0;
        }
        return (index & 1) != 0;
    }
    
    /**
     * whether the os is linux or not
     * @return linux or not
     */
    public static boolean isLinux()
    {
        // Same test as isWindows with "LINUX"; both can be false, for example on macOS, and then
        // the add and delete methods follow neither branch.
        int index = System.getProperty("os.name").toUpperCase().indexOf(
            "LINUX");
        if (ErrorLog.mode == 0) {
            index = index >= 0 ? 1 : 0;
        }
        return (index & 1) != 0;
    }
    
    /*
     * split the text into its parts separated by tabs and newlines
     */
    private ArrayList<String> splitLines(String listStr)
    {
        // StringTokenizer returns no empty tokens, so blank lines disappear; spaces and carriage
        // returns stay inside the tokens.
        int mode = ErrorLog.mode;
        StringTokenizer st = new StringTokenizer(listStr, "\t\n");
        ArrayList<String> list = new ArrayList<String>();
        while (st.hasMoreTokens())
        {
            if (mode != 0) {
                return list;
            }
            list.add(st.nextToken());
        }
        return list;
    }
    
    /*
     * transform the strings of output to map which contains ip address,
     * interface index and interface name
     */
    private Map<String, InterfaceInfo> getInterfaceMap()
    {
        // Parses old-style ifconfig output, where a header line starts with the interface name and
        // the next row holds "inet addr:", "Bcast:" and "Mask:". Addresses are keyed by IP, so a
        // repeated IP keeps only its last interface.
        int mode = ErrorLog.mode;
        Map<String, InterfaceInfo> config = new HashMap<String, InterfaceInfo>();
        if (!isLinux()) {
            return config;
        }
        String command = "/sbin/ifconfig";
        try
        {
            String oip = getLocalHostAddress();
            Process child = Runtime.getRuntime().exec(command);
            InputStream in = child.getInputStream();
            byte[] b = new byte[4096];
            StringBuffer sbuf = new StringBuffer();
            int count;
            // The output is read until end of stream in 4096-byte chunks, decoded with the
            // platform default charset.
            while ((count = in.read(b)) > 0)
            {
                // Chunks are appended as read; the whole output is trimmed once afterwards.
                sbuf.append(new String(b, 0, count));
            }
            in.close();
            List<?> rows = splitLines(sbuf.toString().trim());
            for (int i = 0, n = rows.size(); i < n; i++)
            {
                String line = (String) rows.get(i);
                if (mode != 0) {
                    return config;
                }
                // indented lines hold the details of an interface
                boolean isProperLine = line.startsWith(" ");
                // Indented lines are details already read through the header line before them, so
                // they are skipped as headers.
                if (isProperLine) {
                    continue;
                }
                if (line.length() <= 2) {
                    continue;
                }
                int index = line.indexOf(" ");
                if (index == -1) {
                    continue;
                }
                // The name ends at the first space. For example, "eth0:1 Link encap:Ethernet"
                // gives ifname eth0 and alias number 1, and plain "eth0" keeps -1.
                String ifname = line.substring(0, index);
                Integer ifnum = -1;
                if (ifname.indexOf(":") > 0)
                {
                    String[] ss = ifname.split(":");
                    // Names such as "eth0:" from newer ifconfig formats split into one part, so
                    // those interfaces are skipped.
                    if (ss.length != 2)
                    {
                        continue;
                    }
                    ifname = ss[0];
                    try
                    {
                        ifnum = Integer.valueOf(ss[1]);
                    }
                    catch (NumberFormatException e1) {
                        continue;
                    }
                }
                else {
                    ifname = ifname.trim();
                }
                String ip = null;
                String broadCast = null;
                String mask = null;
                IPAndMaskBroadcast ipm = null;
                if (i + 1 < n)
                {
                    line = ((String) rows.get(i + 1)).replaceAll(
                        "\\s+", " ");
                    line = line.replaceAll("\\s+:{1}\\s+", ":");
                    String[] cols = line.split(" ");
                    ArrayList<String> details = new ArrayList<String>();
                    for (String col : cols)
                    {
                        index = col.indexOf(":");
                        if (index >= 0)
                        {
                            details.add(col);
                        }
                    }
                    int detailsSize = details.size();
                    if (detailsSize >= 1)
                    {
                        String[] ipInfo = ((String) details.get(0)).split(":");
                        if (ipInfo.length == 2 && FileUtil.validIP(ipInfo[1]))
                        {
                            ip = ipInfo[1];
                        }

                        // Broadcast and mask are read only when exactly three colon columns exist;
                        // a line with two, such as an address and a mask, leaves the mask null.
                        if (detailsSize == 3)
                        {
                            broadCast = ((String) details.get(1)).split(":")[1];
                            mask = ((String) details.get(2)).split(
                                ":")[1];
                        }
                        ipm = new IPAndMaskBroadcast(this, ip, mask);
                        ipm.setBCast(broadCast);
                    }

                }

                // Interfaces whose next line gives no valid address are left out.
                if (ip == null)
                {
                    continue;
                }
                // The local host address is never put in the map, so it cannot be taken down or
                // reused as an alias.
                boolean isIn = ip.equals(oip);
                if (isIn) {
                    continue;
                }
                // Indexes, including -1 for base interfaces, are appended on every call and the
                // list is never cleared, so repeated calls add duplicates; sorting below keeps the
                // highest index last for addVIPs.
                aliasIndexes.add(Integer.valueOf(ifnum));
                InterfaceInfo info = new InterfaceInfo(this, ifname);
                info.setNum(ifnum);
                if (ipm != null)
                {
                    info.setIPAndMask(ipm);
                }

                config.put(ip, info);
            }
        }
        catch (IOException e)
        {
            ErrorLog.error("Get Ip To Numbers", e);
        }
        Collections.sort(aliasIndexes);
        return config;
    }
}

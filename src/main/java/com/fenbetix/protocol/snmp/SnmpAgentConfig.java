/*
 * Implements the DefaultAgentConfig storage hooks against an XML configuration identified by
 * configSource, which is either a file name String or an InputStream. Every read and change starts
 * with readConfigFile, which asks ConfigFileManagerBase for the XmlConfig of that source. Getters
 * turn matching elements into attribute maps, while the do* add and remove methods edit elements,
 * call the inherited save() and send a ConfigChangeEvent. Writing goes through saveConfig, where
 * saveDelayTime chooses between no saving, an immediate write and one DelayedSaveTask held in
 * saveTask. Reloading marks the source stale so the next read parses it again, and a stream source
 * is closed once the reload finishes.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.XmlElement;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.config.ConfigFileManagerBase;
import com.fenbetix.util.config.XmlConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Agent configuration backed by a config file name or an InputStream, read through
 * ConfigFileManagerBase on each access; every add or remove saves the file and notifies listeners.
 */
public class SnmpAgentConfig extends DefaultAgentConfig {
    /**
     * Either a String file name or an InputStream; it also serves as the key passed to
     * ConfigFileManagerBase for reading, properties and staleness.
     */
    private Object configSource;

    /**
     * Selects the saving mode in saveConfig by sign: below zero, zero or above zero.
     */
    private long saveDelayTime = 0;
    /**
     * Pending delayed save, if any; marked transient, so it takes no part in serialization.
     */
    transient DelayedSaveTask saveTask;

    public SnmpAgentConfig() {
    }

    /**
     * The source is only stored here; nothing is read until the first access.
     */
    public SnmpAgentConfig(Object configSource)
            throws IOException {
        this.configSource = configSource;
    }

    /**
     * Fields are assigned directly, so any mutable object they hold, such as listeners or proxies,
     * is shared with the source config; saveTask is not carried over.
     */
    public SnmpAgentConfig(SnmpAgentConfig config)
            throws IOException {
        listeners = config.listeners;
        trapSinks = config.trapSinks;
        proxies = config.proxies;
        views = config.views;
        groups = config.groups;
        users = config.users;
        communityReadViews = config.communityReadViews;
        communityWriteViews = config.communityWriteViews;
        port = config.port;
        ipAddress = config.ipAddress;
        readCommunities = config.readCommunities;
        writeCommunities = config.writeCommunities;
        engineId = config.engineId;
        maxPacketSize = config.maxPacketSize;

        saveDelayTime = config.saveDelayTime;

        configSource = config.configSource;
    }

    public String getFileName() {
        return configSource instanceof String ? (String) configSource : null;
    }

    public InputStream getInputStream() {
        return configSource instanceof InputStream ? (InputStream) configSource : null;
    }

    /**
     * Updates attributeName on every tagName element whose attributes match all other entries of
     * tagAttributes. For example, tag "user", tagAttributes {name=bob, auth=MD5}, attributeName
     * "auth" and value "SHA" updates each user named bob to auth=SHA, whatever its current auth.
     * Each matched element is saved and announced separately.
     */
    protected boolean setAttributeValue(String tagName, java.util.Map tagAttributes,
                                        String attributeName, String attributeValue) {
        try {
            XmlConfig cf = readConfigFile();
            if (cf == null) return false;
            XmlElement[] elements = cf.getElementsByName(tagName);
            if (elements == null) return true;
            Set tagAttributesSet = tagAttributes.entrySet();
            boolean matchAttributes;
            for (int i = 0; i < elements.length; i++) {
                XmlElement elem = elements[i];
                java.util.Map attributes = elem.getAttributes();
                matchAttributes = true;
                Iterator mapIter = tagAttributesSet.iterator();
                while (mapIter.hasNext()) {
                    java.util.Map.Entry entry = (java.util.Map.Entry) mapIter.next();
                    Object keyEntry = entry.getKey();
                    // The attribute being changed is left out of the match, so elements are found
                    // by their other attributes regardless of its current value.
                    if (keyEntry.equals(attributeName)) continue;
                    Object map_vi = attributes.get(keyEntry);
                    boolean sameValue = false;
                    if (map_vi != null) {
                        sameValue = map_vi.equals(entry.getValue());
                    }
                    // An entry whose key is absent from the element, or whose value differs, rules
                    // that element out.
                    if (!sameValue) {
                        matchAttributes = false;
                        break;
                    }
                }
                if (matchAttributes) {
                    // The caller's map gets the new value only when the element was actually
                    // updated, keeping it in step with the file.
                    if (updateAttribute(elem, attributeName, attributeValue))
                        tagAttributes.put(attributeName, attributeValue);
                }
            }
            // True even when no element matched; false only when no config could be read or
            // reading failed.
            return true;
        }
        catch (IOException e) {
            ErrorLog.error("updateProps error", e);
        }
        return false;
    }

    /**
     * Reads the old value for the event, sets the new one, notifies listeners and then saves;
     * unlike the add and remove methods, listeners hear of the change before the save.
     */
    private boolean updateAttribute(XmlElement elem, String name, String value) {
        try {
            XmlConfig cf = readConfigFile();
            if (cf == null) return false;
            String oldValue = cf.getAttributeValue(elem, name);
            cf.setAttributeValue(elem, name, value);
            fireConfigChanged(new ConfigChangeEvent(elem.getNodeName(), name, oldValue, value));
            save();
            return true;
        }
        catch (IOException e) {
            ErrorLog.error(e);
        }
        return false;
    }

    protected boolean doAddTrapSink(java.util.Map props) {
        try {
            XmlConfig cf = readConfigFile();
            if (cf == null) return false;
            String tagName = "trapSink";
            // Chooses the element name from the version: "3" or a missing version gives
            // snmpV3TrapSink, while any other value, such as "2", gives trapSink.
            String version = (String) props.get("version");
            if (version != null) {
                if (version.equals("3")) tagName = "snmpV3TrapSink";
            } else tagName = "snmpV3TrapSink";

            cf.addElement(tagName, props);
            save();
            fireConfigChanged(new ConfigChangeEvent(tagName, "Add trapSink", null, props));
            return true;
        }
        catch (IOException e) {
            ErrorLog.error(e);
        }
        return false;
    }

    /**
     * Builds the match map with hostname and port as strings, for example ("host", 162, 2) matches
     * a trapSink with hostname=host, port="162" and version="2".
     */
    protected boolean doRemoveTrapSink(String hostName, int port, int version) {
        try {
            XmlConfig cf = readConfigFile();
            if (cf == null) return false;
            java.util.Map props = new HashMap();
            props.put("hostname", hostName);
            props.put("port", port + "");
            String tagName = "trapSink";
            // Version 3 and above matches snmpV3TrapSink elements on hostname and port only; lower
            // versions also match the version attribute.
            if (version >= 3) tagName = "snmpV3TrapSink";
            else props.put("version", version + "");
            boolean removed = cf.removeElement(tagName, props);
            // When nothing matched, no save happens and no event is sent.
            if (!removed) return false;
            save();
            fireConfigChanged(new ConfigChangeEvent(tagName, "Remove trapSink", null, props));
            return true;
        }
        catch (Exception e) {
            ErrorLog.error(e);
        }
        return false;
    }

    public java.util.Map[] getViews() {
        return getElementsAttributes("view");
    }

    public java.util.Map[] getViewAttributes(String name) {
        return getNamedElementsAttributes("view", name);
    }

    protected boolean doAddView(java.util.Map props) {
        try {
            XmlConfig cf = readConfigFile();
            if (cf == null) return false;
            java.util.Map map = new HashMap();
            // Copying into a fresh map keeps later changes to the caller's map away from the
            // stored element and the event.
            map.putAll(props);

            String tagName = "view";
            cf.addElement(tagName, map);
            save();
            fireConfigChanged(new ConfigChangeEvent(tagName, "Add View", null, map));
            return true;
        }
        catch (Exception e) {
            ErrorLog.error(e);
        }
        return false;
    }

    protected boolean doRemoveView(String viewName) {
        try {
            XmlConfig cf = readConfigFile();
            if (cf == null) return false;
            java.util.Map attrs = new HashMap();
            attrs.put("name", viewName);
            boolean removed = cf.removeElement("view", attrs);
            if (!removed) return false;
            save();
            // The event carries the view name rather than the tag name; doRemoveGroup and
            // doRemoveUser do the same with their names.
            fireConfigChanged(new ConfigChangeEvent(viewName, "Remove view", null, attrs));
            return true;
        }
        catch (Exception e) {
            ErrorLog.error(e);
        }
        return false;
    }

    public java.util.Map[] getGroups() {
        return getElementsAttributes("group");
    }

    /**
     * Returns only the first group with this name, whereas getViewAttributes returns every view
     * that carries the name.
     */
    public java.util.Map getGroupAttributes(String name) {
        return getNamedElementAttributes("group", name);
    }

    protected boolean doAddGroup(java.util.Map props) {
        try {
            XmlConfig cf = readConfigFile();
            if (cf == null) return false;
            java.util.Map map = new HashMap();
            map.putAll(props);

            String tagName = "group";
            cf.addElement(tagName, map);
            save();
            fireConfigChanged(new ConfigChangeEvent(tagName, "Add Group", null, map));
            return true;
        }
        catch (Exception e) {
            ErrorLog.error(e);
        }
        return false;
    }

    protected boolean doRemoveGroup(String groupName) {
        try {
            XmlConfig cf = readConfigFile();
            if (cf == null) return false;
            java.util.Map attrs = new HashMap();
            attrs.put("name", groupName);
            boolean removed = cf.removeElement("group", attrs);
            if (!removed) return false;
            save();
            fireConfigChanged(new ConfigChangeEvent(groupName, "Remove Group", null, attrs));
            return true;
        }
        catch (Exception e) {
            ErrorLog.error(e);
        }
        return false;
    }


    public java.util.Map[] getCommunityViews() {
        return getElementsAttributes("communityView");
    }

    public java.util.Map[] getUsers() {
        return getElementsAttributes("user");
    }

    public java.util.Map getUserAttributes(String name) {
        return getNamedElementAttributes("user", name);
    }

    /**
     * Returns one attribute map per element in document order, or null when no config is
     * available, the element name is absent or reading fails.
     */
    private java.util.Map[] getElementsAttributes(String elementName) {
        try {
            XmlConfig cf = readConfigFile();
            if (cf == null) return null;
            XmlElement[] users = cf.getElementsByName(elementName);
            if (users == null) return null;
            int N = users.length;
            java.util.Map[] result = new java.util.Map[N];
            for (int i = 0; i < N; i++) {
                result[i] = users[i].getAttributes();
            }
            return result;
        }
        catch (IOException e) {
            ErrorLog.error(e);
        }
        return null;
    }

    /**
     * Collects every element of elementName whose "name" attribute equals name. Each such element
     * must carry a name attribute, since its value is dereferenced; no match gives an empty array.
     */
    private java.util.Map[] getNamedElementsAttributes(String elementName,
                                                       String name) {
        try {
            XmlConfig cf = readConfigFile();
            if (cf == null) return null;
            XmlElement[] elements = cf.getElementsByName(elementName);
            if (elements == null) return null;
            ArrayList list = new ArrayList();
            for (int i = 0; i < elements.length; i++) {
                java.util.Map attr = elements[i].getAttributes();
                String elementName_ = (String) attr.get("name");
                boolean isSame = elementName_.equals(name);
                if (isSame) {
                    list.add(elements[i]);
                }
            }
            int N = list.size();
            java.util.Map[] result = new java.util.Map[N];
            for (int i = 0; i < N; i++) {
                XmlElement elem = (XmlElement) list.get(i);
                result[i] = elem.getAttributes();
            }
            return result;
        }
        catch (IOException e) {
            ErrorLog.error(e);
        }
        return null;
    }

    private java.util.Map getNamedElementAttributes(String elementName,
                                                    String name) {
        XmlElement elem = findNamedElement(elementName, name);
        return elem == null ? null : elem.getAttributes();
    }

    /**
     * Returns the first element whose "name" attribute equals name, or null when none matches or
     * reading fails.
     */
    private XmlElement findNamedElement(String elementName,
                                              String name) {
        try {
            XmlConfig cf = readConfigFile();
            if (cf == null) return null;
            XmlElement[] elements = cf.getElementsByName(elementName);
            if (elements == null) return null;
            for (int i = 0; i < elements.length; i++) {
                XmlElement elem = elements[i];
                java.util.Map attr = elem.getAttributes();
                String elementName_ = (String) attr.get("name");
                boolean isSame = elementName_.equals(name);
                if (isSame) {
                    return elements[i];
                }
            }
        }
        catch (IOException e) {
            ErrorLog.error(e);
        }
        return null;
    }

    protected boolean doAddUser(java.util.Map props) {
        try {
            XmlConfig cf = readConfigFile();
            if (cf == null) return false;
            java.util.Map map = new HashMap();
            map.putAll(props);
            String tagName = "user";
            cf.addElement(tagName, map);
            save();
            fireConfigChanged(new ConfigChangeEvent(tagName, "Add User", null, map));
            return true;
        }
        catch (Exception e) {
            ErrorLog.error(e);
        }
        return false;
    }

    protected boolean doRemoveUser(String userName) {
        try {
            XmlConfig cf = readConfigFile();
            if (cf == null) return false;
            java.util.Map attrs = new HashMap();
            attrs.put("name", userName);
            boolean removed = cf.removeElement("user", attrs);
            if (!removed) return false;
            save();
            fireConfigChanged(new ConfigChangeEvent(userName, "Remove User", null, attrs));
            return true;
        }
        catch (Exception e) {
            ErrorLog.error(e);
        }
        return false;
    }

    public void setSaveDelayTime(long saveDelayTime) {
        this.saveDelayTime = saveDelayTime;
    }

    public long getSaveDelayTime() {
        return saveDelayTime;
    }

    /**
     * Writes to the given stream, but through saveConfig, so the delay rules still apply: a
     * negative delay writes nothing, and a positive delay with a task already pending drops this
     * stream.
     */
    public synchronized void save(OutputStream out) throws
            IOException {
        XmlConfig cf = readConfigFile();
        if (out == null) {
            ErrorLog.warn("Save config file failed because output stream is null");
            return;
        }
        saveConfig(cf, out);
    }


    /**
     * Saves to the config's own output stream; when no config can be read it returns silently.
     */
    protected synchronized void doSave() throws IOException {
        XmlConfig cf = readConfigFile();
        if (cf == null) return;
        saveConfig(cf, null);
    }

    // Negative delay disables saving, zero saves at once, otherwise a delayed save task is started
    private void saveConfig(XmlConfig cf, OutputStream out) throws IOException {
        long delaySaveTime = getSaveDelayTime();
        if (delaySaveTime < 0) {
            return;
        }
        if (delaySaveTime == 0) {
            // An immediate save aborts any pending delayed save, so a later delayed write cannot
            // follow this one.
            if (saveTask != null) {
                saveTask.abort();
            }
            ErrorLog.info("Save config to file. No delay");
            if (out == null) {
                out = cf.getOutputStream();
                if (out == null) {
                    ErrorLog.warn("Save config file failed because output stream is null");
                    return;
                }
                cf.save(out);
            }
            else {
                cf.save(out);
            }
            return;
        }
        // While a delayed save is pending, further saves start no new task and rely on the pending
        // one; for example, with a delay of 5000 the first save starts a task and a second save
        // during the wait returns here.
        if (saveTask != null) {
            return;
        }
        saveTask = new DelayedSaveTask(this, cf, out, delaySaveTime);
        saveTask.start();
    }


    /**
     * A null stream is ignored and the current source is kept; otherwise the stream replaces the
     * source before the inherited reloadConfig runs.
     */
    public void reloadConfig(InputStream configStream) throws IOException {
        if (configStream == null) return;
        configSource = configStream;
        reloadConfig();
    }

    protected void doReloadConfig() throws IOException {
        if (configSource == null) {
            ErrorLog.info("Config object is null");
            return;
        }
        if (configSource instanceof InputStream) {
            InputStream is = (java.io.InputStream) configSource;
            try {
                // A stream reporting no available bytes is treated as already consumed or closed,
                // and the reload is skipped.
                if (is.available() == 0) {
                    ErrorLog.info("Config's InputStream was already closed");
                    return;
                }
            }
            catch (Exception e) {
                ErrorLog.info("Can't reload config. InputStream is not valid.");
                return;
            }
        }
        // Marking the source stale makes the next readConfigFile parse it again instead of reusing
        // the cached config.
        ConfigFileManagerBase.setFileStale(configSource);
    }

    /**
     * A stream source is closed after the base reload, so reloading it again requires a new stream
     * through reloadConfig(InputStream).
     */
    protected void postReloadConfig() {
        super.postReloadConfig();

        if (configSource instanceof InputStream) {
            InputStream in = (java.io.InputStream) configSource;
            try {
                in.close();
            } catch (IOException e) {
                ErrorLog.error(e);
            }
        }
    }

    /**
     * Any failure is logged and turned into null.
     */
    protected java.util.Map doGetPropertiesProps() {
        try {
            return ConfigFileManagerBase.getProperties(configSource);
        }
        catch (Exception e) {
            ErrorLog.error("properties node not found", e);
        }
        return null;
    }

    private XmlConfig readConfigFile()
            throws IOException {
        return ConfigFileManagerBase.readFile(configSource);
    }

    /**
     * Falls back to "trapd" elements only when "trapSink" yields null, not when it yields an empty
     * array.
     */
    protected java.util.Map[] doGetTrapSinkProps() {
        java.util.Map[] maps;
        maps = getElementsAttributes("trapSink");
        if (maps == null) {
            maps = getElementsAttributes("trapd");
        }
        return maps;
    }

    /**
     * Only the first trapProxy element is used; null when there is none.
     */
    protected java.util.Map doGetTrapProxyProps() {
        java.util.Map[] maps = getElementsAttributes("trapProxy");
        if (maps == null) return null;
        if (maps.length == 0) return null;
        return maps[0];

    }

    protected java.util.Map[] doGetProxyProps() {
        return getElementsAttributes("proxy");
    }

    /**
     * Falls back to "snmpV3Trapd" under the same rule as doGetTrapSinkProps.
     */
    protected java.util.Map[] doGetSnmpV3TrapSinkProps() {
        java.util.Map[] maps;
        maps = getElementsAttributes("snmpV3TrapSink");
        if (maps == null) {
            maps = getElementsAttributes("snmpV3Trapd");
        }
        return maps;
    }

    protected boolean doAddProxy(ProxyEntry proxyEntry) {
        try {
            XmlConfig cf = readConfigFile();
            if (cf == null) return false;

            // The XML attribute names are the keys of ProxyEntry.getAttributes, such as ipAddress,
            // subTree and included.
            java.util.Map map = proxyEntry.getAttributes();
            String tagName = "proxy";
            cf.addElement(tagName, map);
            save();
            fireConfigChanged(new ConfigChangeEvent(tagName, "Add Proxy", null, map));
            return true;
        }
        catch (Exception e) {
            ErrorLog.error(e);
        }
        return false;
    }

    protected boolean doRemoveProxy(ProxyEntry proxyEntry) {
        try {
            XmlConfig cf = readConfigFile();
            if (cf == null) return false;
            // The entry's full attribute map, including credentials and timeout, is passed as the
            // match criteria for the element to remove.
            java.util.Map attrs = proxyEntry.getAttributes();
            boolean removed = cf.removeElement("proxy", attrs);
            if (!removed) return false;
            save();
            fireConfigChanged(new ConfigChangeEvent("proxy", "Remove Proxy", null, attrs));
            return true;
        }
        catch (Exception e) {
            ErrorLog.error(e);
        }
        return false;
    }
}

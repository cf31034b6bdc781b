/*
 * Keeps an SNMP agent's configuration in an XML document that ConfigFileManagerBase reads from
 * configSource, which is either a file name String or an InputStream. Each add, remove or update
 * method calls readConfig, edits the matching XmlElement, calls save() and fires a
 * ConfigChangeEvent, though updateAttribute fires before saving and the others save first. The
 * getters turn elements of one tag into their attribute maps. saveDelayTime decides how saveConfig
 * writes: not at all, at once, or through a single pending ConfigSaver held in saveTask.
 * doReloadConfig hands the source to ConfigFileManagerBase.setFileStale, and postReloadConfig
 * closes a stream source.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.XmlElement;
import com.fenbetix.util.config.ConfigFileManagerBase;
import com.fenbetix.util.config.XmlConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SnmpConfigFile extends DefaultAgentConfig
{
    /**
     * Read by saveConfig on each save: below 0 nothing is written, 0 writes at once, and above 0 a
     * ConfigSaver waits this many ms.
     */
    private long saveDelayTime = 0;
    /**
     * Either a String (see getFileName) or an InputStream (see getInputStream). The same object is
     * passed to readFile, getProperties and setFileStale.
     */
    private Object configSource;
    /**
     * 24 * 60 * 60000 = 86,400,000 ms, which is one day.
     */
    private long underCreationTimeWindow = 24 * 60 * 60000L;
    /**
     * Non-null while a delayed save is pending. saveConfig then starts no second saver, and a
     * zero-delay save aborts it.
     */
    transient ConfigSaver saveTask;

    public SnmpConfigFile()
    {}

    /**
     * Only stores the source. Nothing is read until a method calls readConfig.
     */
    public SnmpConfigFile(Object object) throws IOException
    {
        configSource = object;
    }

    /**
     * Copies the settings of another config; the source object is shared, not copied.
     */
    public SnmpConfigFile(SnmpConfigFile config) throws IOException
    {
        // Each field is assigned from config, not rebuilt. saveTask is not copied, so the new
        // instance starts with no pending save.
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

    public String getFileName()
    {
        // Gives null when the source is a stream or null.
        return configSource instanceof String? ((String) configSource) : null;
    }

    public InputStream getInputStream()
    {
        return configSource instanceof InputStream ? ((InputStream) configSource) : null;
    }

    /**
     * mAttrs acts as a filter: an element matches when every entry other than sAttrName equals its
     * attribute. For example, with {name=public, access=read}, sAttrName access and value write,
     * each element named public matches whatever its current access is. The caller's map is then
     * updated to access=write.
     */
    protected boolean setAttributeValue(String sNodeName, Map mAttrs, String sAttrName, String sAttrValue)
    {
        try
        {
            XmlConfig config = readConfig();

            if (config == null)
            {
                return false;
            }

            XmlElement[] elements = config.getElementsByName(sNodeName);

            // Having no elements of this tag counts as success with nothing changed.
            if (elements == null)
            {
                return true;
            }

            Set entries = mAttrs.entrySet();

            for (int i = 0; i < elements.length; i++)
            {
                XmlElement element = elements[i];

                Map props = element.getAttributes();

                boolean propSame = true;

                for (Iterator it = entries.iterator(); it.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) it.next();
                    Object key = entry.getKey();
                    // The attribute being changed is left out of the match, so its old value
                    // cannot disqualify an element.
                    if (!key.equals(sAttrName))
                    {
                        Object val = props.get(key);
                        // An attribute the element lacks counts as a mismatch.
                        propSame = val != null && val.equals(entry.getValue());
                        if (!propSame)
                        {
                            break;
                        }
                    }
                }

                if (!propSame)
                {
                    continue;
                }

                // Each matching element is updated on its own, so two matches give two events and
                // two save() calls.
                boolean updated = updateAttribute(element, sAttrName, sAttrValue);

                if (updated)
                {
                    mAttrs.put(sAttrName, sAttrValue);
                }
            }
        }
        catch (IOException e)
        {
            ErrorLog.error("updateProps error", e);

            return false;
        }

        return true;
    }

    /**
     * Reads the config again, keeps the old value for the event, writes the new one, fires the
     * event and then saves. Gives false only when no config is available or an IOException occurs.
     */
    private boolean updateAttribute(XmlElement element, String attrName,
        String attrValue)
    {
        try
        {
            XmlConfig config = readConfig();
            if (config == null)
            {
                return false;
            }

            String old = config.getAttributeValue(element, attrName);
            config.setAttributeValue(element, attrName, attrValue);

            fireConfigChanged(new ConfigChangeEvent(element.getNodeName(), attrName, old,
                    attrValue));

            save();

            return true;
        }
        catch (IOException e)
        {
            ErrorLog.error(e);

            return false;
        }
    }

    protected boolean doAddTrapSink(Map attrs)
    {
        try
        {
            XmlConfig config = readConfig();

            if (config == null)
            {
                return false;
            }

            String elementName = "trapSink";

            // The tag is chosen from "version": a missing version or "3" gives snmpV3TrapSink,
            // while any other value, such as "2", gives trapSink.
            String version = (String) attrs.get("version");
            if (version != null)
            {
                // v3TrapSink should contain "version=3" or no "version" attribute
                if (version.equals("3"))
                {
                    elementName = "snmpV3TrapSink";
                }
            }
            else
            {
                elementName = "snmpV3TrapSink";
            }

            config.addElement(elementName, attrs);

            save();

            fireConfigChanged(new ConfigChangeEvent(elementName, "Add trapSink", null,
                    attrs));

            return true;
        }
        catch (IOException e)
        {
            ErrorLog.error(e);

            return false;
        }
    }

    /**
     * The match for removal is built from the arguments. For host h, port 162 and version 2 it is
     * trapSink with {hostname=h, port="162", version="2"}. For version 3 or higher it is
     * snmpV3TrapSink with no version key.
     */
    protected boolean doRemoveTrapSink(String host, int port, int version)
    {
        String elementName = "trapSink";

        try
        {
            XmlConfig config = readConfig();

            if (config == null)
            {
                return false;
            }

            Map attrs = new HashMap();

            attrs.put("hostname", host);
            attrs.put("port", "" + port);
            if (version >= 3)
            {
                elementName = "snmpV3TrapSink";
            }
            else
            {
                attrs.put("version", "" + version);
            }

            // When nothing matched, this returns false without saving and without firing an event.
            boolean found = config.removeElement(elementName, attrs);

            if (!found)
            {
                return false;
            }

            save();

            fireConfigChanged(new ConfigChangeEvent(elementName, "Remove trapSink",
                    null, attrs));

            return true;
        }
        catch (Exception e)
        {
            ErrorLog.error(e);

            return false;
        }
    }

    /**
     * Gives null when the config cannot be read or has no view elements.
     */
    public Map[] getViews()
    {
        return getAllElementAttributes("view");
    }

    public Map[] getViewAttributes(String viewName)
    {
        // Several view elements can share one name, so every match is returned. The result is an
        // empty array when none match.
        return getAttributesByName("view", viewName);
    }

    protected boolean doAddView(Map attrs)
    {
        try
        {
            XmlConfig config = readConfig();

            if (config == null)
            {
                return false;
            }

            // The new element and the event get a fresh HashMap filled from attrs.
            Map props = new HashMap();

            props.putAll(attrs);

            String elementName = "view";

            config.addElement(elementName, props);

            save();

            fireConfigChanged(new ConfigChangeEvent(elementName, "Add View", null, props));

            return true;
        }
        catch (Exception e)
        {
            ErrorLog.error(e);

            return false;
        }
    }

    protected boolean doRemoveView(String viewName)
    {
        try
        {
            XmlConfig config = readConfig();

            if (config == null)
            {
                return false;
            }

            Map attrs = new HashMap();

            attrs.put("name", viewName);

            String elementName = "view";

            boolean found = config.removeElement(elementName, attrs);

            if (!found)
            {
                return false;
            }

            save();

            // This event names the removed view, not the view tag.
            fireConfigChanged(new ConfigChangeEvent(viewName, "Remove view", null, attrs));

            return true;
        }
        catch (Exception e)
        {
            ErrorLog.error(e);

            return false;
        }
    }

    public Map[] getGroups()
    {
        return getAllElementAttributes("group");
    }

    /**
     * Gives only the first group with this name, or null.
     */
    public Map getGroupAttributes(String groupName)
    {
        return getElementAttributes("group", groupName);
    }

    protected boolean doAddGroup(Map attrs)
    {
        try
        {
            XmlConfig config = readConfig();

            if (config == null)
            {
                return false;
            }

            Map props = new HashMap();

            props.putAll(attrs);

            String elementName = "group";

            config.addElement(elementName, props);

            save();

            fireConfigChanged(new ConfigChangeEvent(elementName, "Add Group", null, props));

            return true;
        }
        catch (Exception e)
        {
            ErrorLog.error(e);

            return false;
        }
    }

    protected boolean doRemoveGroup(String groupName)
    {
        try
        {
            XmlConfig config = readConfig();

            if (config == null)
            {
                return false;
            }

            Map attrs = new HashMap();

            attrs.put("name", groupName);

            String elementName = "group";

            boolean found = config.removeElement(elementName, attrs);

            if (!found)
            {
                return false;
            }

            save();

            fireConfigChanged(new ConfigChangeEvent(groupName, "Remove Group", null, attrs));

            return true;
        }
        catch (Exception e)
        {
            ErrorLog.error(e);

            return false;
        }
    }

    public Map[] getCommunityViews()
    {
        return getAllElementAttributes("communityView");
    }

    public Map[] getUsers()
    {
        return getAllElementAttributes("user");
    }

    public Map getUserAttributes(String userName)
    {
        return getElementAttributes("user", userName);
    }

    /**
     * Distinguishes null (no config, no elements or an IOException) from an array of maps. The
     * trap sink getters depend on that null to try their fallback tag.
     */
    private Map[] getAllElementAttributes(String sTagName)
    {
        try
        {
            XmlConfig config = readConfig();

            if (config == null)
            {
                return null;
            }

            XmlElement[] elements = config.getElementsByName(sTagName);

            if (elements == null)
            {
                return null;
            }

            Map[] mAttrs = new Map[elements.length];

            for (int i = 0; i < mAttrs.length; i++)
            {
                mAttrs[i] = elements[i].getAttributes();
            }

            return mAttrs;
        }
        catch (IOException e)
        {
            ErrorLog.error(e);

            return null;
        }
    }

    /**
     * Gathers the elements whose "name" attribute equals sName, then converts them to attribute
     * maps in document order.
     */
    private Map[] getAttributesByName(String sNodeName, String sName)
    {
        try
        {
            XmlConfig config = readConfig();

            if (config == null)
            {
                return null;
            }

            XmlElement[] elements = config.getElementsByName(sNodeName);

            if (elements == null)
            {
                return null;
            }

            ArrayList nodes = new ArrayList();

            for (int i = 0, len = elements.length; i < len; i++)
            {
                Map mAttrs = elements[i].getAttributes();

                String sValue = (String) mAttrs.get("name");

                if (sValue.equals(sName))
                {
                    nodes.add(elements[i]);
                }
            }

            Map[] attrs = new Map[nodes.size()];

            for (int i = 0, len = nodes.size(); i < len; i++)
            {
                XmlElement node = (XmlElement) nodes.get(i);

                attrs[i] = node.getAttributes();
            }

            return attrs;
        }
        catch (IOException e)
        {
            ErrorLog.error(e);

            return null;
        }
    }

    private Map getElementAttributes(String sNodeName, String sAttValue)
    {
        XmlElement element = findElement(sNodeName, sAttValue);
        return element == null ? null : element.getAttributes();
    }

    /**
     * Gives the first element of the tag whose "name" equals sAttValue. Gives null when none does
     * or the config cannot be read.
     */
    private XmlElement findElement(String sNodeName, String sAttValue)
    {
        try
        {
            XmlConfig config = readConfig();

            if (config == null)
            {
                return null;
            }

            XmlElement[] elements = config.getElementsByName(sNodeName);

            if (elements == null)
            {
                return null;
            }

            for (int i = 0; i < elements.length; i++)
            {
                Map map = elements[i].getAttributes();

                String sValue = (String) map.get("name");

                if (sValue.equals(sAttValue))
                {
                    return elements[i];
                }
            }

            return null;
        }
        catch (IOException e)
        {
            ErrorLog.error(e);

            return null;
        }
    }

    protected boolean doAddUser(Map attrs)
    {
        try
        {
            XmlConfig config = readConfig();

            if (config == null)
            {
                return false;
            }

            // A copy of attrs goes to the new user element and to the event.
            Map mProps = new HashMap();

            mProps.putAll(attrs);

            String sNodeName = "user";

            config.addElement(sNodeName, mProps);

            save();

            fireConfigChanged(new ConfigChangeEvent(sNodeName, "Add User", null, mProps));

            return true;
        }
        catch (Exception e)
        {
            ErrorLog.error(e);

            return false;
        }
    }

    protected boolean doRemoveUser(String userName)
    {
        try
        {
            XmlConfig config = readConfig();

            if (config == null)
            {
                return false;
            }

            Map attrs = new HashMap();

            attrs.put("name", userName);

            String sNodeName = "user";

            // A user is matched by name alone.
            boolean found = config.removeElement(sNodeName, attrs);

            if (!found)
            {
                return false;
            }

            save();

            fireConfigChanged(new ConfigChangeEvent(userName, "Remove User", null, attrs));

            return true;
        }
        catch (Exception e)
        {
            ErrorLog.error(e);

            return false;
        }
    }

    /**
     * set the delay time in millisecond.
     *
     * If save delay time is less than 0, nothing will be saved.
     * If save delay time is 0, all operations which update the
     * config object will be saved immediately; if save delay
     * time is > 0, when an operation likes adding a community will
     * not be saved immediately, but after the delay time. If there
     * are some following operations in the period of the delay
     * time, those operations won't be saved separately.
     * @param nDelay sets the save delay time
     */
    public void setSaveDelayTime(long nDelay)
    {
        // Applies from the next saveConfig call on. A ConfigSaver already started keeps the delay
        // it was given.
        saveDelayTime = nDelay;
    }

    public long getSaveDelayTime()
    {
        return saveDelayTime;
    }

    /**
     * Synchronized together with doSave, so writes from one instance do not interleave. A null
     * stream is only logged.
     */
    public synchronized void save(OutputStream os) throws IOException
    {
        XmlConfig config = readConfig();

        if (os == null)
        {
            ErrorLog.warn("Save config file failed because output stream is null");

            return;
        }

        saveConfig(config, os);
    }

    /**
     * Passes a null stream so that saveConfig asks the XmlConfig for its own output stream.
     */
    protected synchronized void doSave() throws IOException
    {
        XmlConfig config = readConfig();

        if (config == null)
        {
            return;
        }

        saveConfig(config, null);
    }

    /**
     * Traces by delay. With -1 it returns at once. With 0 it aborts any pending saver and writes
     * now. With 500 it returns when a saver is already pending, and otherwise starts a ConfigSaver
     * that writes after 500 ms.
     */
    private void saveConfig(XmlConfig config, OutputStream os)
        throws IOException
    {
        long nDelay = getSaveDelayTime();

        if (nDelay < 0)
        {
            return;
        }
        else
        {
            if (nDelay == 0)
            {
                if (saveTask != null)
                {
                    // The pending saver is aborted so it does not write a second time after this
                    // immediate save.
                    saveTask.abort();
                }

                ErrorLog.info("Save config to file. No delay");

                if (os == null)
                {
                    os = config.getOutputStream();
                    if (os == null)
                    {
                        ErrorLog.warn("Save config file failed because output stream is null");

                        return;
                    }
                }

                config.save(os);

                return;
            }
        }

        // Saves that come in while a saver is pending are merged into that one write.
        if (saveTask != null)
        {
            return;
        }

        saveTask = new ConfigSaver(this, config, os, nDelay);
        saveTask.start();
    }

    /**
     * A null stream leaves the current source and does not reload. Otherwise the stream becomes
     * the new source before the base reload runs.
     */
    public void reloadConfig(InputStream in) throws IOException
    {
        if (in == null)
        {
            return;
        }

        configSource = in;

        reloadConfig();
    }

    protected void doReloadConfig() throws IOException
    {
        if (configSource == null)
        {
            ErrorLog.info("Config object is null");

            return;
        }
        else
        {
            if (configSource instanceof InputStream)
            {
                InputStream is = (InputStream) configSource;

                try
                {
                    // A stream with nothing left to read is treated as closed, and the source is
                    // not marked stale.
                    if (is.available() == 0)
                    {
                        ErrorLog.info("Config's InputStream was already closed");

                        return;
                    }
                }
                catch (Exception e)
                {
                    ErrorLog.info("Can't reload config. InputStream is not valid.");

                    return;
                }
            }
        }

        // Reached for a String source or a stream that still has bytes available.
        ConfigFileManagerBase.setFileStale(configSource);
    }

    /**
     * Closes a stream source after the base class has finished. Reloading later therefore needs a
     * fresh stream passed to reloadConfig(InputStream). A String source is left as it is.
     */
    protected void postReloadConfig()
    {
        super.postReloadConfig();

        if (!(configSource instanceof InputStream))
        {
            return;
        }

        InputStream is = (InputStream) configSource;

        try
        {
            is.close();
        }
        catch (IOException e)
        {
            ErrorLog.error(e);
        }
    }

    protected Map doGetPropertiesProps()
    {
        try
        {
            // Any exception here is logged and turned into null.
            return ConfigFileManagerBase.getProperties(configSource);
        }
        catch (Exception e)
        {
            ErrorLog.error("properties node not found", e);

            return null;
        }
    }

    private XmlConfig readConfig() throws IOException
    {
        // Each caller asks the manager again, so edits and reads all go through whatever readFile
        // returns for the current source.
        return ConfigFileManagerBase.readFile(configSource);
    }

    protected Map[] doGetTrapSinkProps()
    {
        // The fallback is tried only when the result is null, not when it is an empty array.
        Map[] trapSinks = getAllElementAttributes("trapSink");

        // fall back to the "trapd" element name
        if (trapSinks == null)
        {
            trapSinks = getAllElementAttributes("trapd");
        }

        return trapSinks;
    }

    protected Map doGetTrapProxyProps()
    {
        // Only the first trapProxy element is used. A config without one gives null.
        Map[] trapProxy = getAllElementAttributes("trapProxy");

        if (trapProxy == null || trapProxy.length == 0)
        {
            return null;
        }

        return trapProxy[0];
    }

    protected Map[] doGetProxyProps()
    {
        return getAllElementAttributes("proxy");
    }

    protected Map[] doGetSnmpV3TrapSinkProps()
    {
        Map[] v3TrapSinks = getAllElementAttributes("snmpV3TrapSink");

        // fall back to the "snmpV3Trapd" element name
        if (v3TrapSinks == null)
        {
            v3TrapSinks = getAllElementAttributes("snmpV3Trapd");
        }

        return v3TrapSinks;
    }

    protected boolean doAddProxy(ProxyEntry target)
    {
        try
        {
            XmlConfig config = readConfig();

            if (config == null)
            {
                return false;
            }

            // The proxy element's attributes come from ProxyEntry.getAttributes, and the same map
            // goes into the event.
            Map attrs = target.getAttributes();

            String elementName = "proxy";

            config.addElement(elementName, attrs);

            save();

            this.fireConfigChanged(new ConfigChangeEvent(elementName, "Add Proxy", null,
                    attrs));

            return true;
        }
        catch (Exception e)
        {
            ErrorLog.error(e);

            return false;
        }
    }

    protected boolean doRemoveProxy(ProxyEntry target)
    {
        try
        {
            XmlConfig config = readConfig();

            if (config == null)
            {
                return false;
            }

            Map attrs = target.getAttributes();

            // Removal matches the proxy on the full attribute map of the entry.
            boolean found = config.removeElement("proxy", attrs);

            if (!found)
            {
                return false;
            }

            save();

            fireConfigChanged(new ConfigChangeEvent("proxy", "Remove Proxy", null, attrs));

            return true;
        }
        catch (Exception e)
        {
            ErrorLog.error(e);

            return false;
        }
    }

    /**
     * How long, in ms, a row may stay under creation before it counts as expired.
     */
    public long getUnderCreationTimeWindow()
    {
        return underCreationTimeWindow;
    }

    /**
     * Checks whether the request may reach oid through the view of its v3 user, or of its
     * community when community views are on.
     *
     * @return 0 when allowed
     */
    int checkAccess(RequestContext context, SnmpPdu pdu, SnmpOID oid)
    {
        // The user is found from a v3 message context, or else from security parameters decoded
        // into the PDU. For a request with neither, checkOidAccess gets a null user.
        UserEntry user = null;
        if (context instanceof SnmpV3Message)
        {
            user = findUser(((SnmpV3Message) context).getUserName());
        }
        else if (pdu.getSnmpv3MsgSecurityParameters() != null)
        {
            // no context is handed on with a SET; a decoded v3 request carries its user in the PDU
            user = findUser(pdu.getSnmpv3MsgSecurityParameters().userName);
        }
        return checkOidAccess(user, pdu, oid);
    }
}

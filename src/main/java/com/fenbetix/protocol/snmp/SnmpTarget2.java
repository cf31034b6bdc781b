package com.fenbetix.protocol.snmp;

import java.io.Serializable;
import java.util.Map;

import com.fenbetix.util.LinkedEntryMap;
import com.fenbetix.util.StringUtil;

public class SnmpTarget2 implements Serializable {
    String hostName;
    String community;
    int port;
    int version;

    boolean inform = false;
    boolean enabled = true;
    String description;

    Map properties;

    public SnmpTarget2() {

    }

    public SnmpTarget2(String hostName, int port, String community,
                       int version, boolean isInform) {
        this.hostName = hostName;
        this.community = community;
        this.version = version;
        this.port = port;
        this.inform = isInform;
    }

    /**
     * "version" and "port" must be decimal strings, or NumberFormatException is thrown. The map is
     * kept, so later setProperty calls write into the caller's map.
     */
    public SnmpTarget2(Map properties) {
        this.hostName = (String) properties.get("hostname");
        this.community = (String) properties.get("community");
        String version = (String) properties.get("version");
        this.setVersion(Integer.parseInt(version));
        // Parsed through StringUtil.getBool; toMap writes this entry as "yes" or "no".
        this.inform = StringUtil.getBool((String) properties.get("isInform"));
        this.port = Integer.parseInt((String) properties.get("port"));

        this.properties = properties;
    }

    /**
     * Returns SNMP version.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Sets SNMP version.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns SNMP Port.
     */
    public int getPort() {
        return port;
    }

    /**
     * Set SNMP port.
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Returns community.
     */
    public String getCommunity() {
        return community;
    }

    /**
     * Set community.
     */
    public void setCommunity(String community) {
        this.community = community;
    }

    /**
     * Returns the target host name or IP address.
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Sets the target host name or IP address.
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * Returns true if this target is marked as inform.
     * The default value is false.
     */
    public boolean isInform() {
        return inform;
    }

    /**
     * Enable inform or not.
     */
    public void setInform(boolean inform) {
        this.inform = inform;
    }

    /**
     * Returns true if this target is enabled.
     * The default value is true.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Enable this target or not. The default value is true.
     */
    public void setEnabled(boolean state) {
        enabled = state;
    }

    /**
     * Returns the description of this target.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description of this target.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String toString() {
        return "hostName=" + hostName + ", port=" + port + ", version=" + version;
    }

    /**
     * Returns a property value.
     * Property names are such as "hostname", "port", "community", "version", "isInform".
     */
    public String getProperty(String name) {
        return (String) toMap().get(name);
    }

    /**
     * Sets property value.
     */
    public void setProperty(String name, String value) {
        toMap().put(name, value);
    }

    /**
     * Returns all properties in a map.
     */
    public Map toMap() {
        // Built once from the fields. Later setters do not update the map, and setProperty does
        // not update the fields.
        if (properties == null) {
            Map m = new LinkedEntryMap();
            m.put("hostname", hostName);
            m.put("port", port + "");
            m.put("community", community);
            m.put("version", version + "");
            m.put("isInform", inform ? "yes" : "no");
            properties = m;
        }

        return properties;
    }

}

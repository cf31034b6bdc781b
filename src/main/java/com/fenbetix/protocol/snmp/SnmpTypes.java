/*
 * Converts between SNMP type names, numeric type tags, syntax bytes and value objects, and builds
 * trap objects from attribute maps. getType and getTypeString translate names and tags, and
 * convertToSnmpDataType uses the name to pick a value class and parse a string into it.
 * createTrapObject chooses a version 1 or version 2 trap and looks up named generic traps in the
 * static genericTrapCodes table. getAppHomeDirectory finds a directory relative to where this
 * class was loaded from and caches it in a static field.
 */
package com.fenbetix.protocol.snmp;

import java.io.File;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * Helpers for converting between SNMP type names, type tags and values.
 *
 * @see SnmpDataType
 */
public class SnmpTypes {
    /**
     * Cached result of getAppHomeDirectory; it stays null after a failed lookup, so the next call
     * tries again.
     */
    private static String appHomeDirectory = null;

    public SnmpTypes() {
    }

    /**
     * Returns the SNMP type tag for the given type name,
     * e.g. getType("OctetString") returns 4.
     * Supported names are OctetString, Null, OID, BITS, UnsignedInteger,
     * Counter32, Gauge, TimeTicks, IpAddress, Opaque, Integer, Counter64
     * (case is ignored).
     *
     * @return the type tag of the named type
     * @throws LicenseException if the name is not a known type
     */
    public static int getType(String name) {
        // Sentinel meaning no name matched; some names share a tag, e.g. both OctetString and BITS
        // give 4, and both UnsignedInteger and Gauge give 66.
        int type = -1;

        if (name.equalsIgnoreCase("OctetString"))
            type = 4;
        else if (name.equalsIgnoreCase("Null"))
            type = 5;
        else if (name.equalsIgnoreCase("OID"))
            type = 6;
        else if (name.equalsIgnoreCase("BITS"))
            type = 4;
        else if (name.equalsIgnoreCase("UnsignedInteger"))
            type = 66;
        else if (name.equalsIgnoreCase("Counter32"))
            type = 65;
        else if (name.equalsIgnoreCase("Gauge"))
            type = 66;
        else if (name.equalsIgnoreCase("TimeTicks"))
            type = 67;
        else if (name.equalsIgnoreCase("IpAddress"))
            type = 64;
        else if (name.equalsIgnoreCase("Opaque"))
            type = 68;
        else if (name.equalsIgnoreCase("Integer"))
            type = 2;
        else if (name.equalsIgnoreCase("Counter64"))
            type = 70;

        if (type == -1) {
            throw new LicenseException("Unknown data type:" + name);
        }

        return type;
    }

    /**
     * Uses its own 0x00 to 0x09 numbering, not the tags of getType; Null and Opaque have no syntax
     * byte, and any other value throws IllegalArgumentException.
     */
    public static String getTypeStringFromSyntax(byte syntax) {
        if (syntax == 0x00)
            return "OID";
        if (syntax == 0x01)
            return "OctetString";
        if (syntax == 0x02)
            return "Integer";
        if (syntax == 0x03)
            return "UnsignedInteger";
        if (syntax == 0x04)
            return "Gauge";
        if (syntax == 0x05)
            return "Counter32";
        if (syntax == 0x06)
            return "Counter64";
        if (syntax == 0x07)
            return "TimeTicks";
        if (syntax == 0x08)
            return "IpAddress";
        if (syntax == 0x09)
            return "BITS";
        else
            throw new IllegalArgumentException("Unknown type");
    }

    /**
     * Returns the type name for the given type tag.
     */
    public static String getTypeString(int type) {
        // Tags 4 and 66 match the OctetString and UnsignedInteger branches first, so they always
        // give those names, e.g. Gauge becomes 66, which maps back to UnsignedInteger.
        String typeStr = null;
        if (type == 4)
            typeStr = "OctetString";
        else if (type == 5)
            typeStr = "Null";
        else if (type == 6)
            typeStr = "OID";
        else if (type == 4)
            typeStr = "BITS";
        else if (type == 66)
            typeStr = "UnsignedInteger";
        else if (type == 65)
            typeStr = "Counter32";
        else if (type == 66)
            typeStr = "Gauge";
        else if (type == 67)
            typeStr = "TimeTicks";
        else if (type == 64)
            typeStr = "IpAddress";
        else if (type == 68)
            typeStr = "Opaque";
        else if (type == 2)
            typeStr = "Integer";
        else if (type == 70)
            typeStr = "Counter64";

        if (typeStr == null) {
            throw new LicenseException("Unknown data type:" + type);
        }
        return typeStr;
    }

    /**
     * An unknown tag makes getTypeString throw LicenseException here, outside the try of the
     * String overload, so the exception reaches the caller instead of becoming null.
     */
    public static SnmpDataType convertToSnmpDataType(int type, String value) {
        return convertToSnmpDataType(getTypeString(type), value);
    }

    /**
     * Node type is such as OctetString, Integer etc.
     * Returns null if the type is unknown or the value cannot be converted.
     */
    public static SnmpDataType convertToSnmpDataType(String nodeType, String value) {
        // Stays null when the name matches no branch, so an unknown name returns null without an
        // exception.
        SnmpDataType dataType = null;

        // Any failure, such as a null name or a value the chosen constructor rejects, is printed
        // and becomes a null result.
        try {
            if (nodeType == null)
                throw new LicenseException("Unknown data type");

            if (nodeType.equalsIgnoreCase("OctetString")) {
                // When isHexEncoded accepts the value it is parsed into bytes by
                // SnmpOctetString.getBytes; otherwise the string itself becomes the value.
                if (isHexEncoded(value))
                    dataType = new SnmpOctetString(SnmpOctetString.getBytes(value));
                else
                    dataType = new SnmpOctetString(value);
            } else if (nodeType.equalsIgnoreCase("BITS")) {
                dataType = createBits(value);
            } else if (nodeType.equalsIgnoreCase("OID"))
                dataType = new SnmpOID(value);
            else if (nodeType.equalsIgnoreCase("UnsignedInteger"))
                dataType = new SnmpUInt(value);
            else if (nodeType.equalsIgnoreCase("Counter32"))
                dataType = new SnmpCounter32(value);
            else if (nodeType.equalsIgnoreCase("Gauge"))
                dataType = new SnmpGauge32(value);
            else if (nodeType.equalsIgnoreCase("TimeTicks"))
                dataType = new SnmpTimeTicks(value);
            else if (nodeType.equalsIgnoreCase("IpAddress"))
                dataType = new SnmpIpAddress(value);
            else if (nodeType.equalsIgnoreCase("Opaque"))
                dataType = new SnmpOpaque(SnmpOctetString.getBytes(value));
            else if (nodeType.equalsIgnoreCase("Integer"))
                dataType = new SnmpInt(value);
            else if (nodeType.equalsIgnoreCase("Null")) {
                dataType = new SnmpNull();
            } else if (nodeType.equalsIgnoreCase("Counter64"))
                dataType = new SnmpCounter64(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataType;
    }

    private static boolean isHexEncoded(String value) {
        String lowerCaseVal = value.toLowerCase();
        // The marker may appear anywhere and in either case, because the value was lowercased
        // first.
        int start = lowerCaseVal.indexOf("0x");
        if (start < 0)
            return false;

        start += 2;
        int end = lowerCaseVal.length();
        // With more than two characters after the marker, only the first two are checked, e.g.
        // abc0xzz1 has zz there and gives false, while 0xABC gives true.
        if (start < (end - 2)) {
            String hex1 = lowerCaseVal.substring(start, start + 2);
            if (com.fenbetix.util.StringUtil.isHex(hex1))
                return true;

            return false;
        }

        // Two or fewer characters after the marker are accepted without a check, so 0x alone or
        // 0xg returns true.
        return true;
    }

    private static SnmpBits createBits(String value) {
        SnmpBits bits = new SnmpBits();

        bits.setValue(value, true);

        return bits;
    }

    /**
     * A non-empty generic or specific attribute selects a version 1 trap. Only when both are
     * missing or empty is a version 2 trap built from snmpTrapOID, and then the enterprise OID is
     * not used.
     */
    public static SnmpDataType createTrapObject(Map trapAttr, SnmpOID enterpriseOID, long timestamp) {
        SnmpDataType trap = null;
        String genericTrap = (String) trapAttr.get("generic");
        String specificTrap = (String) trapAttr.get("specific");

        boolean hasNoGenericTraps = true;
        if (genericTrap != null && genericTrap.length() > 0)
            hasNoGenericTraps = false;
        else if (specificTrap != null && specificTrap.length() > 0)
            hasNoGenericTraps = false;

        String trapOidStr = (String) trapAttr.get("snmpTrapOID");
        String entOidStr = (String) trapAttr.get("enterpriseOID");

        SnmpOID trapOid = null;
        // An enterpriseOID attribute replaces the OID passed in.
        if (entOidStr != null)
            enterpriseOID = new SnmpOID(entOidStr);
        if (!hasNoGenericTraps) //if version 1
        {
            SnmpV1Trap trapv1 = new SnmpV1Trap();
            trap = trapv1;

            // generic trap may be given by number or by name
            if (genericTrap != null && genericTrap.length() > 0) {
                String genericTrapNumber;
                // Values that StringUtil.isDigit rejects are trimmed and uppercased before lookup,
                // e.g. " linkDown " becomes LINKDOWN and maps to 2; a name missing from the table
                // throws LicenseException.
                if (!com.fenbetix.util.StringUtil.isDigit(genericTrap)) {
                    genericTrapNumber = (String) genericTrapCodes.get(genericTrap.trim().toUpperCase());
                    if (genericTrapNumber == null)
                        throw new LicenseException("Unknown 'generic' attribute");
                } else {
                    genericTrapNumber = genericTrap;
                }

                int genericTrapLong = Integer.parseInt(genericTrapNumber);
                trapv1.setGeneric(genericTrapLong);
            }

            if (specificTrap != null && specificTrap.length() > 0) {
                int trapID = Integer.parseInt(specificTrap);
                trapv1.setSpecific(trapID);
            }

            trapv1.setTimestamp(timestamp);
            trapv1.setEnterprise(enterpriseOID);
        } else //if version 2 trap
        {
            trapOid = new SnmpOID(trapOidStr);

            trap = new SnmpTrap(timestamp, trapOid);
        }

        return trap;
    }

    /**
     * Maps uppercase generic trap names to their numbers as strings; the static block fills it
     * once, when the class is initialised.
     */
    static Hashtable genericTrapCodes = new Hashtable();

    static {
        genericTrapCodes.put("COLDSTART", "0");
        genericTrapCodes.put("WARMSTART", "1");
        genericTrapCodes.put("LINKDOWN", "2");
        genericTrapCodes.put("LINKUP", "3");
        genericTrapCodes.put("AUTHENTICATIONFAILURE", "4");
        genericTrapCodes.put("EGPNEIGHBORLOSS", "5");
        genericTrapCodes.put("ENTERPRISESPECIFIC", "6");
    }


    /**
     * Walks up from the code source: FileUtil.getParentFile gives a directory for it, and that
     * directory's parent, made canonical, is the result.
     */
    public static String getAppHomeDirectory() {
        if (appHomeDirectory == null) {
            try {
                String codeSrcPath = getCodeSourcePath();
                File codeSrc = new File(codeSrcPath);
                File snmpJarDir = com.fenbetix.util.FileUtil.getParentFile(codeSrc);
                File binDir = snmpJarDir.getParentFile();
                appHomeDirectory = binDir.getCanonicalPath();
            } catch (Exception e) {
                // Any failure, including a null code source path that makes new File throw, is
                // logged and leaves the cache null.
                com.fenbetix.util.ErrorLog.error(e);
            }
        }

        return appHomeDirectory;
    }

    static String getCodeSourcePath() {
        String s = null;

        try {
            s = SnmpTypes.class.getProtectionDomain().getCodeSource().getLocation().getFile();
            // Decodes percent escapes in the URL's file part, e.g. %20 becomes a space, so the
            // path can be used with File.
            s = URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            com.fenbetix.util.ErrorLog.error(e);
            // Logs the error and returns null when the code source or its location cannot be read.
            return null;
        }

        return s;
    }
}

package com.fenbetix.protocol.snmp;

import com.fenbetix.util.LinkedEntryMap;
import com.fenbetix.util.StringUtil;

import java.util.Map;

/**
 * Parameters of an SNMP entity that supports v3.
 */
public class SnmpV3Target extends SnmpTarget2
{
    String userName;
    private String auth;
    /**
     * 0 is DES, 1 AES, 2 AES192, 3 AES256; unknown names in a map leave it at 0.
     */
    int priv;
    String authPassword;
    String privPassword;
    String engineID;
    String contextName="";

    public SnmpV3Target() {
        super();
        version=3;
    }

    public SnmpV3Target(String entityName, int port, String userName, String auth, String authPassword, String privPassword,
        String engineID, boolean isInform) {

        super();

        this.version=3;
        this.hostName=entityName;
        this.port=port;
        this.auth=auth;
        this.userName=userName;
        this.authPassword=authPassword;
        this.privPassword=privPassword;
        this.engineID=engineID;
        this.inform=isInform;

    }

    /**
     * Creates a target from a map of its properties.
     */
    public SnmpV3Target(Map p) {
        super();
        this.version=3;
        hostName =(String)p.get("hostname");
        inform = StringUtil.getBool((String)p.get("isInform"));

        port=Integer.parseInt((String)p.get("port"));
        userName=(String)p.get("userName");
        auth=(String)p.get("auth");
        authPassword=(String)p.get("authPassword");
        privPassword=(String)p.get("privPassword");
        engineID =(String)p.get("engineID");

        String privStr=(String)p.get("priv");
        if (privStr!=null) {
            if ("AES".equalsIgnoreCase(privStr)) {
                this.priv=1;
            }
            else if ("AES192".equalsIgnoreCase(privStr)) {
                this.priv=2;
            }
            else if ("AES256".equalsIgnoreCase(privStr)) {
                                this.priv=3;
            }
        }
        // The source map is kept so that toMap carries over any keys it does not build itself.
        this.properties = p;
        Object contextNameStr=p.get("contextName");
        if (contextNameStr!=null) contextName=(String)contextNameStr;
    }


    /**
	 * Gets the version of the entity.
	 * @return The version of SnmpEntity.
	 */
    public int getVersion() {
        // Always 3, regardless of the version field.
        return 3;
    }

    /**
     * Ignored; the version is always 3.
     */
    public void setVersion(int version) {
    }

    /**
     * Gets the Engine ID of the entity.
     *
     */
    public String getEngineID() {
        return engineID;
    }

    /**
     * Sets the Engine ID of the entity.
     *
     */
    public void setEngineID(String engineID) {
        this.engineID=engineID;
    }

        public String getPrivPassword() {
        return privPassword;
    }

    /**
     * Sets the privacy password of the entity.
     *
     */
    public void setPrivPassword(String privPassword) {
        this.privPassword=privPassword;
    }



    /**
     * Gets the auth password of the entity.
     *
     */
    public String getAuthPassword() {
        return authPassword;
    }


    /**
     * Sets the auth password of the entity.
     *
     */
    public void setAuthPassword(String authPassword) {
        this.authPassword=authPassword;
    }



    /**
     * Gets authentication algorithm of the entity.
     *
     */
    public String getAuth() {
        return auth;
    }

    /**
     * Throws on null auth or a name outside the listed set.
     */
    String getAuthAlgorithm() {
        if (auth.equalsIgnoreCase("md5")) {
           return "HMAC-MD5";
        }
        else if (auth.equalsIgnoreCase("sha")) {
            return "HMAC-SHA-1";
        }
        else if (auth.equalsIgnoreCase("sha256")) {
           return "SHA-256";
        }
        else if (auth.equalsIgnoreCase("sha224")) {
           return "SHA-224";
        }
        else if (auth.equalsIgnoreCase("sha384")) {
           return "SHA-384";
        }
        else if (auth.equalsIgnoreCase("sha512")) {
            return "SHA-512";
        }
        throw new IllegalArgumentException("Unknown auth algorithm:"+auth);
    }


    /**
     * Sets authentication algorithm of the entity.
     *
     */
    public void setAuth(String auth) {
        // Only md5 and sha are accepted here, although getAuthAlgorithm also knows the SHA-2
        // names, which can still arrive through the constructors.
        if (!auth.equalsIgnoreCase("md5")&&!auth.equalsIgnoreCase("sha")
            ) {throw new IllegalArgumentException("Unknown auth algorithm:"+auth);
        }
        this.auth=auth;
    }


    /**
     * Sets privacy protocol of the entity:
     * 0 for DES, 1 for AES, 2 for AES192, 3 for AES256.
     */
    public void setPriv(int priv) {
        this.priv=priv;
    }

    /**
     * Gets privacy protocol of the entity:
     * 0 for DES, 1 for AES, 2 for AES192, 3 for AES256.
     */
    public int getPriv() {
        return priv;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContextName() {
        return contextName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }


    /**
     * Converts to a map with following keys: hostname, port, userName, auth, contextName,
     * authPassword, privPassword, engineID, isInform, priv
     */
    public Map toMap() {
        // The map is rebuilt from the current fields each time; other keys of an earlier map are kept.
        LinkedEntryMap p=new LinkedEntryMap();
        if (properties!=null) p.putAll(properties);
        p.put("hostname",hostName);
        p.put("port",port+"");

        p.put("userName",userName);
        p.put("auth",auth);
        p.put("contextName",contextName);

        p.put("authPassword",authPassword);
        p.put("privPassword",privPassword);


        
        p.put("engineID", engineID);
        p.put("isInform",inform?"yes":"no");
        
        // Priv values outside 0..3 leave the "priv" key out.
        if (0==priv) {
            p.put("priv","DES");
        }
        else if (1==priv) {
            p.put("priv","AES");
        }
         else if (2==priv) {
            p.put("priv","AES192");
        }
        else if (3==priv) {
            p.put("priv","AES256");
        }

        this.properties=p;
        return p;
    }
}

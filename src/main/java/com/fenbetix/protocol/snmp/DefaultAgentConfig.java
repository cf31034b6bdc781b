/*
 * Holds an SNMP agent's configuration in memory: scalar properties, communities, views, groups,
 * users, trap sinks and proxies, all built from maps returned by abstract subclass hooks. The
 * public mutators first call a subclass hook to persist the change and update the in-memory tables
 * only when that hook returns true. reloadConfig clears the state, lets the subclass reload, then
 * rebuilds it in a fixed order: properties, trap sinks, proxies, views, groups, users, community
 * views. Passwords and community names pass through resolvePassword, which decrypts stored values
 * and writes them back encrypted or in clear text as configured. The checkRequest, checkVacmAccess
 * and checkOidAccess methods turn this state into numeric access codes, with 0 meaning allowed.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.Tokenizer;
import com.fenbetix.util.StringUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Subclasses supply storage through the do* hooks, the get* map arrays and setAttributeValue; this
 * class keeps only the parsed state. Transient fields are rebuilt empty by readObject after
 * deserialization.
 */
public abstract class DefaultAgentConfig
  implements Serializable
{
  /**
   * Optional; every use checks for null. Users, engine IDs and user removals are pushed to it as
   * they change here.
   */
  transient UsmManager usmManager;
  /**
   * Root of the OID tree that bindOidTree walks after properties are loaded; when null the binding
   * step is skipped.
   */
  transient OIDTreeNode treeRoot;
  /**
   * Typed SNMP values keyed by SnmpOID, filled by setPropertyValue for tree-bound properties and
   * updated by setValue.
   */
  private transient Hashtable values = new Hashtable();
  /**
   * Maps an OID to its property name so setValue can persist a changed value under that name.
   */
  private transient Hashtable propertyNames = new Hashtable();
  /**
   * Maps a property name to its tree node; a hit makes setPropertyValue store a typed value
   * instead of setting a field.
   */
  private transient Hashtable propertyNodes = new Hashtable();
  transient Vector listeners = new Vector();

  /**
   * Not transient, so proxy entries survive serialization while the sender sessions do not.
   */
  Vector proxies = new Vector();
  /**
   * Stays -1 unless the trap proxy config gives a non-blank trapForwarderPort.
   */
  private int trapForwarderPort = -1;

  /**
   * When true, checkCommunity accepts any community name.
   */
  private boolean noCommunityNameCheck = false;

  /**
   * Lets a version 3 agent answer non-SET requests that arrive without a v3 context, using the
   * community check.
   */
  private boolean allowNonV3Read = false;

  /**
   * Enables per-community OID views in checkOidAccess for requests that have no user.
   */
  private boolean communityViewEnabled = false;

  private boolean allowNonV3Set = false;

  /**
   * When true, clear-text passwords and communities found in the config are written back
   * encrypted.
   */
  private boolean encryptPasswordAndCommunity = false;

  /**
   * Gates writing decrypted values back in clear text when encryptPasswordAndCommunity is false.
   */
  private boolean encryptionSupported = false;

  /**
   * Built lazily by ensureCipher on the first encrypt or decrypt; being transient, it is rebuilt
   * after deserialization.
   */
  private transient AesCipher cipher = null;

  /**
   * Static map passed as the record argument whenever the "properties" section is written, so
   * every instance shares the same object.
   */
  private static final Map properties = new HashMap();

  /**
   * Never changed in place by add or remove: each change builds a new array and swaps the field,
   * so a reader holding the old array sees a stable copy.
   */
  TrapSink[] trapSinks = new TrapSink[0];
  Hashtable users = new Hashtable();
  Hashtable groups = new Hashtable();
  Hashtable views = new Hashtable();
  /**
   * Created only once a communityView entry names a read view; keys are the clear-text community
   * names.
   */
  Hashtable communityReadViews = null;
  Hashtable communityWriteViews = null;
  /**
   * Inform sessions keyed by senderKey, that is host, port and version joined by colons.
   */
  transient Hashtable trapSenders = new Hashtable();
  byte[] engineId;
  int engineBoots = 0;
  int maxPacketSize = 32768;
  int informTimeout = 30000;
  int informRetries = 3;
  boolean useThreadPool = false;
  int maxThreadCount = 100;
  boolean authTrapEnabled = false;
  /**
   * Shared empty array used as the "no communities" value for both read and write lists.
   */
  final String[] emptyStrings = new String[0];
  String[] readCommunities = this.emptyStrings;
  String[] writeCommunities = this.emptyStrings;
  int version = 2;
  int port = 161;
  int masterAgentPort = 705;
  int remoteMasterAgentPort = 705;
  String remoteMasterAgentIpAddress;
  final SnmpOID defaultSysObjectID = new SnmpOID(".1.3.6.1.1.4.1.15145.1.1");
  SnmpOID sysObjectID = this.defaultSysObjectID;
  SnmpOID reloadConfigOID;
  String ipAddress;
  IpAccessList subagentAddresses;
  IpAccessList managerAddresses;

  /**
   * Returns the flat property map applied by postReloadConfig; null skips property loading and OID
   * binding.
   */
  protected abstract Map doGetPropertiesProps();

  protected abstract boolean doAddTrapSink(Map trapSinkMap);

  protected abstract boolean doRemoveTrapSink(String hostName, int port, int version);

  public abstract Map[] getViews();

  protected abstract boolean doAddView(Map view);

  protected abstract boolean doRemoveView(String viewName);

  public abstract Map[] getGroups();

  protected abstract boolean doAddGroup(Map group);

  protected abstract boolean doRemoveGroup(String groupName);

  public abstract Map[] getUsers();

  protected abstract boolean doAddUser(Map user);

  protected abstract boolean doRemoveUser(String userName);

  /**
   * With this default no community views are loaded; a subclass returns one map per community with
   * community, readView and writeView keys.
   */
  public Map[] getCommunityViews()
  {
    return null;
  }

  protected abstract Map[] doGetTrapSinkProps();

  protected abstract Map[] doGetSnmpV3TrapSinkProps();

  protected abstract Map[] doGetProxyProps();

  protected abstract Map doGetTrapProxyProps();

  /**
   * Called by save; persisting is entirely up to the subclass.
   */
  protected abstract void doSave()
    throws IOException;

  protected abstract void doReloadConfig() throws IOException;

  protected abstract boolean doAddProxy(ProxyEntry p);

  protected abstract boolean doRemoveProxy(ProxyEntry p);

  public void addPropertyChangeListener(PropertyListener listener) {
    this.listeners.add(listener);
  }

  public boolean removePropertyChangeListener(PropertyListener listener) {
    return this.listeners.remove(listener);
  }

  /**
   * The in-memory GroupEntry is created only after doAddGroup accepts the group, so a rejected
   * group leaves the tables unchanged.
   */
  public boolean addGroup(Map group)
  {
    if (doAddGroup(group)) {
      createGroup(group);
      return true;
    }
    return false;
  }

  /**
   * Removes the group and then every user whose group name matches, each through removeUser, so
   * each user removal also goes through doRemoveUser and the USM manager.
   */
  public boolean removeGroup(String groupName)
  {
    if (doRemoveGroup(groupName)) {
      this.groups.remove(groupName);
      // Names are collected first and removed afterwards, so the users table is not changed while
      // it is being enumerated.
      ArrayList userList = new ArrayList();
      for (Enumeration enumeration = this.users.keys(); enumeration.hasMoreElements(); ) {
        Object userName = enumeration.nextElement();
        UserEntry user = (UserEntry)this.users.get(userName);
        if (user._groupName.equals(groupName)) {
          userList.add(userName);
        }
      }

      for (int i = 0; i < userList.size(); i++) {
        removeUser((String)userList.get(i));
      }

      return true;
    }
    return false;
  }

  /**
   * The change goes only to setAttributeValue; the cached GroupEntry keeps its old settings until
   * the next reload.
   */
  public boolean setGroupAttributeValue(String groupId, String attrName, String attrValue)
  {
    GroupEntry group = (GroupEntry)this.groups.get(groupId);
    if (group == null)
      return false;
    Map d = new HashMap();
    d.put("name", groupId);
    return setAttributeValue("group", d, attrName, attrValue);
  }

  /**
   * After persisting, the user is built with createUser, which throws IllegalArgumentException if
   * the named group is not already loaded.
   */
  public boolean addUser(Map user)
  {
    if (doAddUser(user)) {
      UserEntry u = createUser(user);
      if (this.usmManager != null) {
        this.usmManager.addUser(u);
      }

      return true;
    }
    return false;
  }

  /**
   * The USM entry is removed by user name together with the agent's current engineId, matching how
   * users are registered with it.
   */
  public boolean removeUser(String userName)
  {
    if (doRemoveUser(userName)) {
      UserEntry user = (UserEntry)this.users.get(userName);
      if ((user != null) && (this.usmManager != null)) {
        this.usmManager.removeUsmUser(user.getUserName(), this.engineId);
      }
      this.users.remove(userName);

      return true;
    }
    return false;
  }

  /**
   * The change is persisted first; the cached UserEntry and the USM registration are updated only
   * if setAttributeValue returns true.
   */
  public boolean setUserAttributeValue(String userName, String attrName, String attrValue)
  {
    UserEntry user = (UserEntry)this.users.get(userName);
    if (user == null)
      return false;
    Map d = new HashMap();
    d.put("name", userName);
    if (setAttributeValue("user", d, attrName, attrValue)) {
      updateUserAttribute(user, attrName, attrValue);
      return true;
    }
    return false;
  }

  /**
   * Mirrors one persisted attribute change onto the cached user, then re-registers the user with
   * the USM manager under its new state.
   */
  private boolean updateUserAttribute(UserEntry user, String attrName, String attrValue)
  {
    // Captured before any change so the USM entry registered under the old name can be removed
    // after a rename.
    String oldName = user.userName;

    if (attrName.equals("name")) {
      String oldUserName = user.userName;
      user.userName = attrValue;
      if (user.userName == null) {
        String errMsg = "User name not found for user node";
        ErrorLog.error(errMsg);
        throw new IllegalArgumentException(errMsg);
      }

      // A rename moves the entry: it is stored under the new name, then the old key is dropped
      // from the users table.
      if (oldUserName != null) {
        if (!oldUserName.equals(user.userName)) {
          this.users.put(user.userName, user);
          this.users.remove(oldUserName);
        }
      }
    }
    else if (attrName.equals("auth")) {
      String s = attrValue;
      if (s == null) {
        throw new IllegalArgumentException("User's auth not found");
      }
      // MD5 maps to HMAC-MD5 and SHA to HMAC-SHA-1, case-insensitively; any other value leaves the
      // current protocol as it was.
      if (s.equalsIgnoreCase("MD5"))
        user.authProtocol = "HMAC-MD5";
      else if (s.equalsIgnoreCase("SHA"))
        user.authProtocol = "HMAC-SHA-1";
    }
    else if (attrName.equals("priv")) {
      String s = attrValue;
      if (s != null) {
        user.privProtocol = UsmUser.getPriv(s);
      }
    }
    else if (attrName.equals("authKey")) {
      // A key given directly replaces the password, which is cleared so the key takes precedence.
      user.authKey = SnmpTrapSender.parseEngineId(attrValue);
      user.authPassword = null;
    }
    else if (attrName.equals("privKey")) {
      user.privKey = SnmpTrapSender.parseEngineId(attrValue);
      user.privPassword = null;
    }
    else if (attrName.equals("authPassword")) {
      user.authPassword = attrValue;
    }
    else if (attrName.equals("privPassword")) {
      user.privPassword = attrValue;
      // without its own privacy password the user falls back to the auth password
      if (user.privPassword == null) {
        user.privPassword = user.authPassword;
      }
    } else {
      // A group change must name a loaded group; the user's access entry and security level are
      // then taken from that group.
      GroupEntry g;
      if (attrName.equals("group")) {
        user._groupName = attrValue;
        g = null;
        if (user._groupName != null) {
          g = (GroupEntry)this.groups.get(user._groupName);
          if (g == null) {
            String errMsg = new StringBuffer().append("Group name (").append(attrValue).append(") is does not exist.").toString();
            ErrorLog.error(errMsg);
            throw new IllegalArgumentException(errMsg);
          }
          user.setVacmAccessEntry(g);
          user.setSecurityLevel(g.getVacmAccessSecurityLevel());
        }
      } else {
        // Unknown attribute names change nothing and skip USM re-registration.
        return false;
      }
    }
    // Every attribute name beginning with auth or priv (auth, authKey, authPassword, priv,
    // privKey, privPassword) causes the keys to be recomputed.
    if (attrName.startsWith("auth")) {
      user.updateKeys();
    } else if (attrName.startsWith("priv")) {
      user.updateKeys();
    }

    if (this.usmManager != null) {
      this.usmManager.removeUsmUser(oldName, this.engineId);
      this.usmManager.addUser(user);
    }
    return true;
  }

  /**
   * Entries sharing a view name accumulate into one ViewEntry, each adding one subtree item.
   */
  public boolean addView(Map view)
  {
    if (doAddView(view)) {
      createView(view);
      return true;
    }
    return false;
  }

  private ViewEntry createView(Map viewData)
  {
    String name = (String)viewData.get("name");
    if (name == null)
      throw new IllegalArgumentException("View name is not found");
    String type = ((String)viewData.get("type")).toUpperCase();
    if (type == null)
      throw new IllegalArgumentException("View type is not found");
    // The type is matched by prefix after upper-casing, so "included" gives true and "excluded"
    // gives false.
    boolean included = type.startsWith("INCL");

    String subTree = (String)viewData.get("subTree");
    if (subTree == null) {
      throw new IllegalArgumentException("View's subtree is not found");
    }

    String mask = (String)viewData.get("mask");
    if (mask == null) {
      throw new IllegalArgumentException("View's mask is not found");
    }

    ViewEntry v = (ViewEntry)this.views.get(name);
    if (v == null) {
      v = new ViewEntry(name);
      v.addItem(included, subTree, mask);
      this.views.put(name, v);
    } else {
      v.addItem(included, subTree, mask);
    }

    return v;
  }

  /**
   * Removing a view also removes every group whose read, write or notify view has that name, and
   * through removeGroup their users.
   */
  public boolean removeView(String viewName)
  {
    if (doRemoveView(viewName)) {
      this.views.remove(viewName);
      ArrayList groupList = new ArrayList();
      for (Enumeration enumeration = this.groups.keys(); enumeration.hasMoreElements(); ) {
        Object groupName = enumeration.nextElement();
        GroupEntry group = (GroupEntry)this.groups.get(groupName);
        if ((!group.getVacmAccessReadViewName().equals(viewName)) && (!group.getVacmAccessWriteViewName().equals(viewName)) && (!group.getVacmAccessNotifyViewName().equals(viewName)))
        {
          continue;
        }
        groupList.add(groupName);
      }

      for (int i = 0; i < groupList.size(); i++) {
        removeGroup((String)groupList.get(i));
      }

      return true;
    }
    return false;
  }

  public TrapSink[] getTrapSinks()
  {
    return this.trapSinks;
  }

  public void addTrapSink(TrapSink trapSink) {
    addTrapSink(trapSink.toMap());
  }

  /**
   * A missing version, or version "3", makes an SnmpV3TrapSink; any other value, such as "2",
   * makes a plain TrapSink.
   */
  public void addTrapSink(Map trapSinkMap)
  {
    doAddTrapSink(trapSinkMap);
    String ver = (String)trapSinkMap.get("version");
    boolean isSnmpV3 = false;
    if ((ver == null) || (ver.equals("3")))
      isSnmpV3 = true;
    TrapSink sink = null;
    if (!isSnmpV3) {
      sink = new TrapSink(trapSinkMap);
    } else {
      sink = new SnmpV3TrapSink(trapSinkMap);
      String authPassword = (String)trapSinkMap.get("authPassword");
      // A raw authKey overrides authPassword and is passed on wrapped by wrapKey in place of the
      // password; privKey works the same way.
      String temp = (String)trapSinkMap.get("authKey");
      if (temp != null) {
        authPassword = wrapKey(temp);
      }

      String privPassword = (String)trapSinkMap.get("privPassword");

      temp = (String)trapSinkMap.get("privKey");
      if (temp != null) {
        privPassword = wrapKey(temp);
      }

      SnmpV3TrapSink s = (SnmpV3TrapSink)sink;
      SnmpTrapSender.addV3Params(s.getUserName(), s.getAuthProtocol(), authPassword, s.getPriv(), privPassword, this.engineId, s.getContextName(), s.getHostName(), s.getPort());
    }

    // Appending builds an array one slot longer, copies the old sinks and puts the new one last,
    // while holding the lock on the old array object.
    if (this.trapSinks == null) {
      this.trapSinks = new TrapSink[] { sink };
    } else
      synchronized (this.trapSinks) {
        TrapSink[] tmp = new TrapSink[this.trapSinks.length + 1];
        System.arraycopy(this.trapSinks, 0, tmp, 0, this.trapSinks.length);
        tmp[(tmp.length - 1)] = sink;
        this.trapSinks = tmp;
      }
  }

  public boolean removeTrapSink(TrapSink sink)
  {
    return removeTrapSink(sink.getHostName(), sink.getPort(), sink.getVersion());
  }

  /**
   * Only the first sink matching host, port and version is dropped; the rest keep their order. Its
   * inform session is closed and unregistered afterwards.
   */
  public boolean removeTrapSink(String ipAddress, int port, int version)
  {
    if (doRemoveTrapSink(ipAddress, port, version)) {
      TrapSink oldSink = null;
      synchronized (this.trapSinks) {
        TrapSink[] arr = new TrapSink[this.trapSinks.length - 1];
        int pos = 0;
        for (int i = 0; i < this.trapSinks.length; i++) {
          TrapSink sink = this.trapSinks[i];
          if ((oldSink == null) && (sink.getHostName().equals(ipAddress)) && (sink.getPort() == port) && (sink.getVersion() == version))
          {
            oldSink = sink;
          }
          else arr[(pos++)] = sink;
        }

        this.trapSinks = arr;
      }

      closeSender(oldSink);

      return true;
    }
    return false;
  }

  public void save()
    throws IOException
  {
    doSave();
  }

  /**
   * Persists to the "properties" section first, then applies the value in memory through
   * setPropertyValue.
   */
  public void setProperty(String n, String v) {
    setAttributeValue("properties", properties, n, v);
    setPropertyValue(n, v);
  }

  /**
   * Binds a clear-text community name to named read and write views. A view name that does not
   * match a loaded view leaves no entry for that community.
   */
  private void applyCommunityView(Map c)
  {
    String targetCommunity = (String)c.get("community");
    if (targetCommunity == null) {
      ErrorLog.error("Community name in communityView cannout be absent or empty.");
      return;
    }

    // Decrypted before use, so the table keys match the community strings carried in requests.
    targetCommunity = resolvePassword("communityView", c, "community", targetCommunity);

    String tmp = (String)c.get("readView");
    String tmp2 = (String)c.get("writeView");

    if (tmp != null) {
      ViewEntry v = (ViewEntry)this.views.get(tmp);
      if (this.communityReadViews == null) {
        this.communityReadViews = new Hashtable();
      }
      if (v != null) {
        this.communityReadViews.put(targetCommunity, v);
      }
    }
    if (tmp2 != null) {
      ViewEntry v = (ViewEntry)this.views.get(tmp2);
      if (this.communityWriteViews == null) {
        this.communityWriteViews = new Hashtable();
      }
      if (v != null)
        this.communityWriteViews.put(targetCommunity, v);
    }
  }

  /**
   * Checks run in order: name, then an existing group, then auth. The user is stored in the users
   * table once the group check passes.
   */
  private UserEntry createUser(Map situser)
  {
    UserEntry user = new UserEntry();
    user.userName = ((String)situser.get("name"));
    if (user.userName == null) {
      String errMsg = "User name not found for user node";
      ErrorLog.error(errMsg);
      throw new IllegalArgumentException(errMsg);
    }

    user._groupName = ((String)situser.get("group"));
    GroupEntry g = null;
    if (user._groupName != null) {
      g = (GroupEntry)this.groups.get(user._groupName);
    }

    if ((user._groupName == null) || (g == null)) {
      String errMsg = new StringBuffer().append("Config ERROR: User (").append(user.userName).append(") 's group (").append(user._groupName).append(") does not exist").toString();
      ErrorLog.error(errMsg);

      throw new IllegalArgumentException(errMsg);
    }
    this.users.put(user.userName, user);

    String s = (String)situser.get("auth");
    if (s == null) {
      throw new IllegalArgumentException("User's auth not found");
    }
    if (s.equalsIgnoreCase("MD5"))
      user.authProtocol = "HMAC-MD5";
    else if (s.equalsIgnoreCase("SHA")) {
      user.authProtocol = "HMAC-SHA-1";
    }

    s = (String)situser.get("priv");
    if (s != null) {
      user.privProtocol = UsmUser.getPriv(s);
    }

    // Either a key or a password is kept per secret: a key clears the password, otherwise the
    // password goes through resolvePassword.
    s = (String)situser.get("authKey");
    if (s != null) {
      user.authKey = SnmpTrapSender.parseEngineId(s);
      user.authPassword = null;
    } else {
      user.authPassword = resolvePassword("user", situser, "authPassword", (String)situser.get("authPassword"));
    }

    s = (String)situser.get("privKey");
    if (s != null) {
      user.privKey = SnmpTrapSender.parseEngineId(s);
      user.privPassword = null;
    } else {
      user.privPassword = resolvePassword("user", situser, "privPassword", (String)situser.get("privPassword"));
    }

    // With no privacy password the auth password is reused for privacy.
    if ((user.privPassword == null) && 
      (user.authPassword != null)) {
      user.privPassword = user.authPassword;
    }

    user.setVacmAccessEntry(g);
    user.setSecurityLevel(g.getVacmAccessSecurityLevel());

    // Takes the engine ID already applied from properties, so the engineID property must be loaded
    // before users, which postReloadConfig does.
    user.setEngineID(this.engineId);

    return user;
  }

  /**
   * Listeners are notified with a null event before the reset, so they see the change before the
   * tables are emptied.
   */
  public void reloadConfig()
    throws IOException
  {
    ErrorLog.info("Re/load config");

    boolean firstLoading = true;

    if (firstLoading) {
      fireConfigChanged(null);
    }
    resetConfig();

    doReloadConfig();

    postReloadConfig();
  }

  /**
   * The order matters: properties set engineId, informTimeout and informRetries used by the sinks
   * and users; views must exist before groups, groups before users, and views before community
   * views.
   */
  protected void postReloadConfig() {
    Map properties = doGetPropertiesProps();
    if (properties != null) {
      applyProperties(properties);
      bindOidTree(this.treeRoot, properties);
    }

    loadTrapSinks();

    loadSnmpV3TrapSinks();

    loadProxies();

    loadTrapProxy();

    Map[] views = getViews();
    if (views != null) {
      for (int i = 0; i < views.length; i++) {
        createView(views[i]);
      }
    }
    Map[] groups = getGroups();
    if (groups != null) {
      for (int i = 0; i < groups.length; i++) {
        createGroup(groups[i]);
      }
    }
    Map[] users = getUsers();
    if (users != null) {
      for (int i = 0; i < users.length; i++) {
        UserEntry u = createUser(users[i]);
        if (this.usmManager != null) {
          this.usmManager.addUser(u);
        }
      }
    }
    Map[] community2view = getCommunityViews();
    if (community2view != null)
      for (int i = 0; i < community2view.length; i++)
        applyCommunityView(community2view[i]);
  }

  /**
   * Marks a raw key string placed where a password is expected; for example "ab12" becomes
   * "<![KEY[ab12]]>".
   */
  private static String wrapKey(String keyString)
  {
    return new StringBuffer().append("<![KEY[").append(keyString).append("]]>").toString();
  }

  // Returns the clear-text value and rewrites the stored one encrypted or decrypted as configured.
  private String resolvePassword(String section, Map obj, String attrName, String attrValue)
  {
    // Null or empty values resolve to null without touching storage.
    if ((attrValue == null) || (attrValue.length() == 0))
      return null;
    String pwd = attrValue;
    // Encrypted input is returned decrypted and stored back in clear text only when encryption is
    // off and encryptionSupported is set; clear input is stored back encrypted only when
    // encryption is on.
    if (isEncryptedValue(attrValue)) {
      pwd = decryptValue(attrValue);
      if ((!this.encryptPasswordAndCommunity) && 
        (this.encryptionSupported))
        setAttributeValue(section, obj, attrName, pwd);
    }
    else if (this.encryptPasswordAndCommunity) {
      String encrypted = encryptValue(attrValue);
      setAttributeValue(section, obj, attrName, encrypted);
    }

    return pwd;
  }

  /**
   * Replaces trapSinks with the v1/v2c sinks; v3 sinks are appended afterwards by
   * loadSnmpV3TrapSinks.
   */
  private void loadTrapSinks() {
    Map[] sinks = doGetTrapSinkProps();
    if ((sinks != null) && (sinks.length > 0)) {
      this.trapSinks = new TrapSink[sinks.length];
      for (int i = 0; i < sinks.length; i++) {
        this.trapSinks[i] = new TrapSink(sinks[i]);
        this.trapSinks[i].community = ((String)sinks[i].get("community"));
        if (this.trapSinks[i].community == null) {
          this.trapSinks[i].community = "public";
        }

        // A copy without the community key identifies the record when resolvePassword writes the
        // community back.
        Map tmp = new HashMap();
        tmp.putAll(sinks[i]);
        tmp.remove("community");
        this.trapSinks[i].community = resolvePassword("trapSink", tmp, "community", this.trapSinks[i].community);

        // A missing version means 1; "2" gives 2; 3 is rejected here because v3 sinks come from
        // their own section, and values above 3 are rejected too.
        String s = (String)sinks[i].get("version");
        if (s == null)
          this.trapSinks[i].version = 1;
        else {
          int v = Integer.parseInt(s);
          if (v == 3)
            throw new SnmpException("Use snmpV3TrapSink config instead");
          if (v > 3)
          {
            throw new SnmpException("Invalid trapSink version number.");
          }

          this.trapSinks[i].version = v;
        }
        configureTrapSink(this.trapSinks[i], sinks[i]);
      }
    }
  }

  /**
   * Sets host and port on a sink and, for informs, creates and registers an SnmpSession using the
   * current informTimeout and informRetries.
   */
  private void configureTrapSink(TrapSink aTrapSink, Map sink)
  {
    aTrapSink.hostName = ((String)sink.get("hostname"));

    String s = (String)sink.get("port");
    // A blank port means 162; numbers outside 0 to 65535 raise SnmpException.
    if ((s == null) || (s.trim().length() == 0)) {
      aTrapSink.port = 162;
    } else {
      aTrapSink.port = Integer.parseInt(s);
      if ((aTrapSink.port < 0) || (aTrapSink.port > 65535))
      {
        throw new SnmpException("Port number is not positive.");
      }
    }

    s = (String)sink.get("isInform");
    if (s == null) {
      s = "no";
    }
    // A missing isInform is treated as "no", so no session is created.
    aTrapSink.inform = StringUtil.getBool(s);
    if (aTrapSink.inform)
      try
      {
        // v1/v2c sink versions map onto the zero-based SNMP version numbers
        int informVersion = aTrapSink.version;
        // For example a version 2 sink uses 1 and a version 1 sink uses 0, while version 3 passes
        // through unchanged.
        if (informVersion < 3)
          informVersion--;
        CommunityTarget target = new CommunityTarget(aTrapSink.hostName, aTrapSink.port, aTrapSink.community, aTrapSink.community, informVersion);
        SnmpSession sender = new SnmpSession(target);

        sender.setTimeout(this.informTimeout);
        sender.setRetries(this.informRetries);

        if (aTrapSink.version == 3) {
          SnmpV3TrapSink s3 = (SnmpV3TrapSink)aTrapSink;
          sender.setV3Params(s3.getUserName(), s3.getAuthProtocol(), s3.getAuthPassword(), s3.getPriv(), s3.getPrivPassword());
        }

        registerSender(aTrapSink, sender);
      } catch (Exception e) {
        ErrorLog.error(e);
      }
  }

  /**
   * Builds an SnmpV3TrapSink per entry, registers its v3 parameters with SnmpTrapSender and
   * appends all of them after any sinks already loaded.
   */
  private void loadSnmpV3TrapSinks()
  {
    Map[] snmpV3sinks = doGetSnmpV3TrapSinkProps();
    TrapSink[] tempSinks = null;
    if ((snmpV3sinks != null) && (snmpV3sinks.length > 0)) {
      tempSinks = new SnmpV3TrapSink[snmpV3sinks.length];

      for (int i = 0; i < snmpV3sinks.length; i++) {
        tempSinks[i] = new SnmpV3TrapSink(snmpV3sinks[i]);
        SnmpV3TrapSink snmpv3TrapSink = (SnmpV3TrapSink)tempSinks[i];
        Map sink1 = snmpV3sinks[i];
        String s = null;
        snmpv3TrapSink.setUserName((String)sink1.get("userName"));
        s = (String)sink1.get("auth");
        snmpv3TrapSink.setAuth(s);
        s = (String)sink1.get("priv");
        // A blank or missing priv leaves the privacy protocol at 0.
        int priv = 0;
        if ((s != null) && (s.trim().length() > 0)) {
          priv = UsmUser.getPriv(s);
        }
        snmpv3TrapSink.setPriv(priv);

        String authPwd = (String)sink1.get("authPassword");
        String contextName = (String)sink1.get("contextName");
        snmpv3TrapSink.setContextName(contextName);

        // The copy without community and password keys identifies the record when a resolved
        // secret is written back.
        Map tmp = new HashMap();
        tmp.putAll(snmpV3sinks[i]);
        tmp.remove("community");
        tmp.remove("authPassword");
        tmp.remove("privPassword");

        String tmpKey = (String)snmpV3sinks[i].get("authKey");
        if (tmpKey != null) {
          authPwd = wrapKey(tmpKey);
        }
        authPwd = resolvePassword("snmpV3TrapSink", tmp, "authPassword", authPwd);

        snmpv3TrapSink.setAuthPassword(authPwd);

        String privPwd = (String)sink1.get("privPassword");
        tmpKey = (String)snmpV3sinks[i].get("privKey");
        if (tmpKey != null) {
          privPwd = wrapKey(tmpKey);
        }
        privPwd = resolvePassword("snmpV3TrapSink", tmp, "privPassword", privPwd);

        snmpv3TrapSink.setPrivPassword(privPwd);

        String engineID = (String)snmpV3sinks[i].get("engineID");

        snmpv3TrapSink.setEngineID(engineID);

        configureTrapSink(tempSinks[i], snmpV3sinks[i]);

        byte[] actEngineID = null;

        engineID = snmpv3TrapSink.getEngineID();
        // A sink without its own engine ID uses the agent's engineId.
        if ((engineID == null) || (engineID.length() == 0)) {
          actEngineID = this.engineId;
        } else {
          actEngineID = SnmpOctetString.getBytes(engineID);
        }

        SnmpTrapSender.addV3Params(snmpv3TrapSink.getUserName(), snmpv3TrapSink.getAuthProtocol(), snmpv3TrapSink.getAuthPassword(), priv, snmpv3TrapSink.getPrivPassword(), actEngineID, snmpv3TrapSink.getContextName(), snmpv3TrapSink.getHostName(), snmpv3TrapSink.getPort());
      }

      if (this.trapSinks == null) {
        this.trapSinks = ((TrapSink[])tempSinks);
      } else {
        // For example 2 loaded sinks and 3 v3 entries give an array of 5, with the v3 sinks at
        // positions 2 to 4.
        TrapSink[] tmp = new TrapSink[this.trapSinks.length + snmpV3sinks.length];
        for (int i = 0; i < this.trapSinks.length; i++)
          tmp[i] = this.trapSinks[i];
        for (int i = this.trapSinks.length; i < tmp.length; i++)
          tmp[i] = tempSinks[(i - this.trapSinks.length)];
        this.trapSinks = tmp;
      }
    }
  }

  /**
   * A blank or missing trapForwarderPort leaves the current value, -1 after construction.
   */
  private void loadTrapProxy()
  {
    Map trapProxyConfig = doGetTrapProxyProps();
    if (trapProxyConfig == null) {
      return;
    }
    String s = (String)trapProxyConfig.get("trapForwarderPort");
    if ((s != null) && (s.trim().length() > 0))
      this.trapForwarderPort = Integer.parseInt(s);
  }

  /**
   * Turns each proxy entry into one ProxyEntry per comma-separated subtree and sorts them by
   * ProxyEntry's natural order.
   */
  private void loadProxies()
  {
    Map[] proxyConfigs = doGetProxyProps();
    if ((proxyConfigs == null) || (proxyConfigs.length == 0)) {
      return;
    }

    for (int i = 0; i < proxyConfigs.length; i++) {
      Map m = proxyConfigs[i];
      String IpAddress = (String)m.get("ipAddress");
      // port and timeout are parsed with Integer.parseInt, so a missing or non-numeric value
      // throws NumberFormatException.
      int port = Integer.parseInt((String)m.get("port"));
      String subtree = (String)m.get("subTree");
      String s = (String)m.get("included");
      if (s == null) {
        s = "yes";
      }

      boolean included = StringUtil.getBool(s);

      int timeout = Integer.parseInt((String)m.get("timeout"));
      String version = (String)m.get("version");

      // The copy without secret keys identifies the record for resolvePassword when it rewrites a
      // secret.
      Map contextZone = new HashMap();
      contextZone.putAll(proxyConfigs[i]);
      contextZone.remove("readCommunity");
      contextZone.remove("writeCommunity");
      contextZone.remove("authPassword");
      contextZone.remove("privPassword");

      String authPasswd = null;
      String privPassword = null;
      String userName = null;
      String authProtocol = null;
      String privProtocol = null;

      String contextName = "";
      // User, context and auth/priv settings are read only for version "3"; other versions keep
      // them null and the context name empty.
      if ("3".equals(version)) {
        userName = (String)m.get("userName");
        contextName = (String)m.get("contextName");
        authProtocol = (String)m.get("auth");
        privProtocol = (String)m.get("priv");
        authPasswd = (String)m.get("authPassword");
        if (authPasswd != null) {
          authPasswd = resolvePassword("proxy", contextZone, "authPassword", authPasswd);
        }

        privPassword = (String)m.get("privPassword");
        if (privPassword != null) {
          privPassword = resolvePassword("proxy", contextZone, "privPassword", privPassword);
        }

      }

      String readCommunity = (String)m.get("readCommunity");
      // A missing or empty read community means "public"; a blank write community becomes null,
      // which resolvePassword keeps as null.
      if ((readCommunity == null) || (readCommunity.length() == 0)) {
        readCommunity = "public";
      }
      readCommunity = resolvePassword("proxy", contextZone, "readCommunity", readCommunity);

      String writeCommunity = (String)m.get("writeCommunity");
      if ((writeCommunity != null) && (writeCommunity.trim().length() == 0)) {
        writeCommunity = null;
      }
      writeCommunity = resolvePassword("proxy", contextZone, "writeCommunity", writeCommunity);

      if (this.proxies == null) {
        this.proxies = new Vector();
      }

      // an excluding proxy replaces all others and ends the configuration
      if (!included) {
        this.proxies.clear();
      }

      String[] trees = Tokenizer.parse(subtree, ',', true);
      ProxyEntry entry = null;
      if (!included) {
        for (int j = 0; j < trees.length; j++) {
          subtree = trees[j];
          if (subtree.length() > 0) {
            entry = new ProxyEntry(IpAddress, port, subtree, timeout, readCommunity, writeCommunity, false, version, userName, authProtocol, authPasswd, privProtocol, privPassword, contextName);

            this.proxies.add(entry);
          }
        }

        // Returning here also skips the final sort, so excluding entries keep their subtree order.
        return;
      }

      for (int j = 0; j < trees.length; j++) {
        subtree = trees[j];
        if (subtree.length() > 0) {
          entry = new ProxyEntry(IpAddress, port, subtree, timeout, readCommunity, writeCommunity, included, version, userName, authProtocol, authPasswd, privProtocol, privPassword, contextName);

          this.proxies.add(entry);
        }
      }

    }

    Collections.sort(this.proxies);
  }

  public int getVersion() {
    return this.version;
  }

  public void setVersion(int aVersion) {
    setProperty("version", new StringBuffer().append("").append(aVersion).toString());
  }

  public int getPort() {
    return this.port;
  }

  public void setPort(int aSnmpPort) {
    setProperty("port", new StringBuffer().append("").append(aSnmpPort).toString());
  }

  public int getRemoteMasterAgentPort()
  {
    return this.remoteMasterAgentPort;
  }

  public void setRemoteMasterAgentPort(int port)
  {
    setProperty("remoteMasterAgentPort", new StringBuffer().append("").append(port).toString());
  }

  public String getRemoteMasterAgentIpAddress()
  {
    return this.remoteMasterAgentIpAddress;
  }

  public void setRemoteMasterAgentIpAddress(String addr) {
    setProperty("remoteMasterAgentIpAddress", addr);
  }

  public int getMasterAgentPort() {
    return this.masterAgentPort;
  }

  public void setMasterAgentPort(int aMasterAgentPort) {
    setProperty("masterAgentPort", new StringBuffer().append("").append(aMasterAgentPort).toString());
  }

  public String[] getReadCommunities() {
    return this.readCommunities;
  }

  public void setReadCommunities(String comm) {
    setProperty("readCommunity", comm);
  }

  /**
   * Appends a name unless it is already present, compared case-insensitively; for example a list
   * "public" plus "ops" is stored as "public,ops" through setReadCommunities.
   */
  public void addReadCommunity(String aCommunityName)
  {
    String s = "";
    for (int i = 0; i < this.readCommunities.length; i++) {
      if (aCommunityName.equalsIgnoreCase(this.readCommunities[i]))
        return;
      s = new StringBuffer().append(s).append(this.readCommunities[i]).append(",").toString();
    }

    setReadCommunities(new StringBuffer().append(s).append(aCommunityName).toString());
  }

  public String[] getWriteCommunities() {
    return this.writeCommunities;
  }

  public void setWriteCommunities(String aCommunityName) {
    setProperty("writeCommunity", aCommunityName);
  }

  public void addWriteCommunity(String aCommunityName)
  {
    String s = "";
    for (int i = 0; i < this.writeCommunities.length; i++) {
      if (aCommunityName.equalsIgnoreCase(this.writeCommunities[i]))
        return;
      s = new StringBuffer().append(s).append(this.writeCommunities[i]).append(",").toString();
    }

    setWriteCommunities(new StringBuffer().append(s).append(aCommunityName).toString());
  }

  public int getInformRetries() {
    return this.informRetries;
  }

  public void setInformRetries(int aInformRetries) {
    setProperty("informRetries", new StringBuffer().append("").append(aInformRetries).toString());
  }

  public int getInformTimeout() {
    return this.informTimeout;
  }

  /**
   * Updates only the in-memory value through setPropertyValue; nothing is passed to
   * setAttributeValue, unlike setters that use setProperty.
   */
  public void setInformTimeout(int aInformTimeout) {
    setPropertyValue("informTimeout", new StringBuffer().append("").append(aInformTimeout).toString());
  }

  public boolean isUseThreadPool() {
    return this.useThreadPool;
  }

  public int getMaxThreadCount() {
    return this.maxThreadCount;
  }

  public boolean isAuthTrapEnabled() {
    return this.authTrapEnabled;
  }

  public int getEngineBoots() {
    return this.engineBoots;
  }

  public void setEngineBoots(int aEngineBoots) {
    setProperty("engineBoots", new StringBuffer().append("").append(aEngineBoots).toString());
  }

  public int getMaxPacketSize() {
    return this.maxPacketSize;
  }

  public void setMaxPacketSize(int aMaxPacketSize) {
    setProperty("maxPacketSize", new StringBuffer().append("").append(aMaxPacketSize).toString());
  }

  /**
   * Like setInformTimeout, this applies the value in memory only.
   */
  public void setUseThreadPool(boolean aUseThreadPool) {
    setPropertyValue("useThreadPool", aUseThreadPool ? "yes" : "no");
  }

  public SnmpOID getReloadConfigOID() {
    return this.reloadConfigOID;
  }

  public void setReloadConfigOID(SnmpOID aReloadConfigOID) {
    setPropertyValue("reloadConfigOID", aReloadConfigOID.toString());
  }

  public SnmpOID getSysObjectID() {
    return this.sysObjectID;
  }

  public void setSysObjectID(SnmpOID anSysObjectID) {
    setPropertyValue("system.sysObjectID", anSysObjectID.toString());
  }

  public String[] getSubagentIpAddresses() {
    return this.subagentAddresses.getAddresses();
  }

  public void setSubagentIpAddresses(String ipAddrList)
  {
    setProperty("subagentIpAddresses", ipAddrList);
  }

  /**
   * Joins the addresses with commas and no trailing comma, for example {"a","b"} gives "a,b".
   */
  public void setSubagentIpAddresses(String[] ipAddrs)
  {
    String s = "";
    for (int i = 0; i < ipAddrs.length; i++) {
      s = new StringBuffer().append(s).append(ipAddrs[i]).toString();
      if (i != ipAddrs.length - 1)
        s = new StringBuffer().append(s).append(",").toString();
    }
    setProperty("subagentIpAddresses", s);
  }

  public String[] getManagerIpAddresses() {
    // Null when the managerIpAddresses property was blank or never set.
    if (this.managerAddresses == null)
      return null;
    return this.managerAddresses.getAddresses();
  }

  public void setManagerIpAddresses(String ipAddrList)
  {
    setProperty("managerIpAddresses", ipAddrList);
  }

  public void setManagerIpAddresses(String[] ipAddrs) {
    String s = "";
    for (int i = 0; i < ipAddrs.length; i++) {
      s = new StringBuffer().append(s).append(ipAddrs[i]).toString();
      if (i != ipAddrs.length - 1)
        s = new StringBuffer().append(s).append(",").toString();
    }
    setProperty("managerIpAddresses", s);
  }

  /**
   * Rebuilds the transient tables empty; usmManager, treeRoot and cipher stay null after
   * deserialization.
   */
  private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
    s.defaultReadObject();

    this.listeners = new Vector();
    this.trapSenders = new Hashtable();
    this.values = new Hashtable();
    this.propertyNames = new Hashtable();
    this.propertyNodes = new Hashtable();
  }

  /**
   * The listener count is read once, so listeners added during dispatch are not called in this
   * round.
   */
  void fireConfigChanged(ConfigChangeEvent e) {
    if (this.listeners == null)
      return;
    int i = 0;
    for (int size = this.listeners.size(); i < size; i++)
      ((PropertyListener)this.listeners.get(i)).propertyChange(e);
  }

  UserEntry findUser(String name)
  {
    return (UserEntry)this.users.get(name);
  }

  public byte[] getEngineID() {
    return this.engineId;
  }

  public void setEngineID(String anEnigneID)
  {
    setProperty("engineID", anEnigneID);
  }

  public String getIpAddress() {
    if ((this.ipAddress != null) && (this.ipAddress.trim().length() == 0))
      return null;
    return this.ipAddress;
  }

  public void setIpAddress(String anIpAddress) {
    setProperty("ipAddress", anIpAddress);
  }

  /**
   * The incremented count is persisted through setProperty.
   */
  void incrementEngineBoots() {
    this.engineBoots += 1;
    setProperty("engineBoots", new StringBuffer().append("").append(this.engineBoots).toString());
  }

  SnmpDataType getValue(SnmpOID oid)
  {
    // The key is wrapped in a new SnmpOID before lookup.
    return (SnmpDataType)this.values.get(new SnmpOID(oid));
  }

  /**
   * Only OIDs that already hold a value are updated; unknown OIDs are ignored. The new value is
   * persisted by its string form under the property name mapped to the OID.
   */
  void setValue(SnmpOID oid, SnmpDataType o)
  {
    SnmpDataType oldValue = getValue(oid);
    if (oldValue != null) {
      this.values.put(oid, o);
      String propName = (String)this.propertyNames.get(oid);
      setProperty(propName, new StringBuffer().append("").append(o).toString());
    }
  }

  private void bindOidTree(OIDTreeNode parent, Map properties)
  {
    if (parent == null)
      return;
    // Hands this config and the property map to a MibValueMapper applied by OIDTreeNode.traverse
    // from the given node.
    OIDTreeNode.traverse(parent, new MibValueMapper(this, properties));
  }

  /**
   * Applies every entry in the map's iteration order, then decrypts the community lists, which
   * must already be parsed by then.
   */
  private void applyProperties(Map props)
  {
    Iterator it = props.entrySet().iterator();
    do { if (!it.hasNext()) break;
      Map.Entry pair = (Map.Entry)it.next();
      String key = (String)pair.getKey();
      String value = (String)pair.getValue();
      setPropertyValue(key, value);
    }while (true);

    refreshCommunities();
  }

  private void refreshCommunities()
  {
    updateCommunities(this.readCommunities, "readCommunity");
    updateCommunities(this.writeCommunities, "writeCommunity");
  }

  // Decrypts the community names in place and stores them back in the configured form.
  private void updateCommunities(String[] list, String attrName)
  {
    // Decrypts encrypted entries in place in the given array. newValue collects the encrypted form
    // of clear entries and the clear form of encrypted ones.
    boolean encrypted = false;
    boolean isPasswordClear = false;
    String newValue = "";
    for (int i = 0; i < list.length; i++) {
      String s = list[i];
      if (isEncryptedValue(s)) {
        list[i] = decryptValue(s);
        s = list[i];
        encrypted = true;
      } else {
        s = encryptValue(s);
        isPasswordClear = true;
      }
      newValue = new StringBuffer().append(newValue).append(s).toString();
      if (i != list.length - 1) {
        newValue = new StringBuffer().append(newValue).append(",").toString();
      }
    }

    // With encryption on, a list holding a clear entry is written back; with it off, a list
    // holding an encrypted entry is written back only when encryptionSupported is set.
    if (this.encryptPasswordAndCommunity) {
      if (isPasswordClear)
        setAttributeValue("properties", properties, attrName, newValue);
    }
    else if ((encrypted) && (this.encryptionSupported))
      setAttributeValue("properties", properties, attrName, newValue);
  }

  /**
   * All seven keys are required. The group is stored before its views are looked up, and each of
   * its read, write and notify views must already be loaded.
   */
  private GroupEntry createGroup(Map situgroup)
  {
    String groupName = (String)situgroup.get("name");
    if (groupName == null) {
      throw new IllegalArgumentException("Group name is not found");
    }
    String s = (String)situgroup.get("securityLevel");
    if (s == null) {
      throw new IllegalArgumentException("Group's securityLevel is not found");
    }
    byte securityLevel = UsmUser.parseSecurityLevel(s);
    s = (String)situgroup.get("contextPrefix");
    if (s == null) {
      throw new IllegalArgumentException("Group's contextPrefix is not found");
    }

    String match = (String)situgroup.get("match");
    if (match == null) {
      throw new IllegalArgumentException("Group's match is not found");
    }
    String readView = (String)situgroup.get("readView");
    if (readView == null) {
      throw new IllegalArgumentException("Group's readView is not found");
    }

    String writeView = (String)situgroup.get("writeView");
    if (writeView == null) {
      throw new IllegalArgumentException("Group's writeView is not found");
    }

    String notifyView = (String)situgroup.get("notifyView");
    if (notifyView == null) {
      throw new IllegalArgumentException("Group's notifyView is not found");
    }

    GroupEntry g = new GroupEntry(groupName, s, 3, securityLevel);
    g.setVacmAccessContextMatch(match);
    g.setVacmAccessReadViewName(readView);
    g.setVacmAccessWriteViewName(writeView);
    g.setVacmAccessNotifyViewName(notifyView);
    this.groups.put(g.getGroupName(), g);

    ViewEntry view = (ViewEntry)this.views.get(readView);
    if (view == null) {
      throw new IllegalArgumentException("read view does not exist");
    }

    g.setVacmAccessReadView(view);

    view = (ViewEntry)this.views.get(writeView);
    if (view == null) {
      throw new IllegalArgumentException("write view does not exist");
    }

    g.setVacmAccessWriteView(view);

    view = (ViewEntry)this.views.get(notifyView);
    if (view == null) {
      throw new IllegalArgumentException("notify view does not exist");
    }

    g.setVacmAccessNotifyView(view);

    return g;
  }

  // Builds the cipher once from a fixed 48-bit pattern.
  private void ensureCipher()
  {
    // Each of the 48 steps appends the digit 0 or 1, taken from this constant plus the square of
    // the step index, modulo 197, then modulo 2.
    long x = 1231121818197L;
    if (this.cipher != null)
      return;
    String hash = "";
    for (int i = 0; i < 48; i++)
      hash = new StringBuffer().append(hash).append((x + i * i) % 197L % 2L).toString();
    this.cipher = new AesCipher(hash);
  }

  /**
   * Encrypts into a 32-byte buffer and renders it with SnmpOctetString.toString, the text form
   * isEncryptedValue expects.
   */
  private String encryptValue(String someValue)
  {
    ensureCipher();
    byte[] bb = new byte[32];
    this.cipher.encrypt(AesCipher.getBytes(someValue), bb);
    SnmpOctetString v = new SnmpOctetString(bb);
    return v.toString();
  }

  /**
   * Decrypts into a 32-byte buffer and drops trailing zero bytes to recover the clear text.
   */
  private String decryptValue(String someValue)
  {
    byte[] bb = new byte[32];
    ensureCipher();
    byte[] src = SnmpOctetString.getBytes(someValue);
    this.cipher.decrypt(src, bb);
    return StringUtil.removeTrailingNull(bb);
  }

  // An encrypted value is written as 32 hex bytes of the form 0xNN separated by spaces.
  private static boolean isEncryptedValue(String value)
  {
    // For example a token "0x1f" passes the per-token test while "1f" or "0x1" does not.
    String[] bytes = Tokenizer.parse(value, ' ', true);
    if (bytes.length != 32)
      return false;
    for (int i = 0; i < bytes.length; i++) {
      if ((bytes[i].length() != 4) || (!bytes[i].startsWith("0x")))
      {
        return false;
      }

    }

    return true;
  }

  /**
   * Properties bound to a tree node become typed SNMP values and no field changes; otherwise a
   * known name sets its field, and unknown names are ignored.
   */
  protected void setPropertyValue(String n, String v)
  {
    BasicOIDTreeNode node = (BasicOIDTreeNode)this.propertyNodes.get(n);
    if (node != null) {
      byte type = -1;
      // A scalar node uses its own syntax; a table leaf uses its parent's syntax.
      if (node.isScalarNode()) {
        type = ((OIDTreeNode)node).getRealSyntaxType();
      } else if (node.isTableLeafNode()) {
        type = ((OIDTreeNode)node.getParent()).getRealSyntaxType();
      }

      SnmpDataType o = SnmpTypes.convertToSnmpDataType(SnmpTypes.getTypeStringFromSyntax(type), v);

      SnmpOID key = (SnmpOID)node.getName();
      this.values.put(key, o);
    } else if (n.equals("version")) {
      this.version = Integer.parseInt(v);
      ErrorLog.info(new StringBuffer().append("SNMP agent version:").append(this.version).toString());
    } else if (n.equals("port")) {
      // A blank port falls back to 161, and blank master agent ports fall back to 705.
      if ((v == null) || (v.trim().length() == 0))
        this.port = 161;
      else
        this.port = Integer.parseInt(v);
      ErrorLog.info(new StringBuffer().append("SNMP agent port:").append(this.port).toString());
    } else if (n.equals("masterAgentPort")) {
      if ((v == null) || (v.trim().length() == 0))
        this.masterAgentPort = 705;
      else
        this.masterAgentPort = Integer.parseInt(v);
      ErrorLog.info(new StringBuffer().append("SNMP master agent port:").append(this.masterAgentPort).toString());
    } else if (n.equals("remoteMasterAgentPort")) {
      if ((v == null) || (v.trim().length() == 0))
        this.remoteMasterAgentPort = 705;
      else
        this.remoteMasterAgentPort = Integer.parseInt(v);
      ErrorLog.info(new StringBuffer().append("Remote SNMP master agent port:").append(this.remoteMasterAgentPort).toString());
    } else if (n.equals("remoteMasterAgentIpAddress")) {
      if ((v == null) || (v.trim().length() == 0))
        this.remoteMasterAgentIpAddress = null;
      else
        this.remoteMasterAgentIpAddress = v;
    }
    else
    {
      if (n.equals("encryptPasswordAndCommunity")) {
        this.encryptPasswordAndCommunity = StringUtil.getBool(v);
        ErrorLog.info(new StringBuffer().append("encryptPasswordAndCommunity:").append(this.encryptPasswordAndCommunity).toString());
        // Returning early skips the remaining name checks, as each other branch sets exactly one
        // setting.
        return;
      }if (n.equals("readCommunity")) {
        if ((v == null) || (v.trim().length() == 0))
          this.readCommunities = this.emptyStrings;
        else
          this.readCommunities = Tokenizer.parse(v, ',', true);
      } else if (n.equals("writeCommunity")) {
        if ((v == null) || (v.trim().length() == 0))
          this.writeCommunities = this.emptyStrings;
        else
          this.writeCommunities = Tokenizer.parse(v, ',', true);
      } else if (n.equals("maxPacketSize")) {
        this.maxPacketSize = Integer.parseInt(v);
        // For example "300" is raised to 484, the smallest size allowed here.
        if (this.maxPacketSize < 484) {
          ErrorLog.error("MaxPacketSize is too small, reset to minimun SNMP packet size 484");

          this.maxPacketSize = 484;
        }
      }
      else if (n.equals("useThreadPool")) {
        this.useThreadPool = StringUtil.getBool(v);
        ErrorLog.info(new StringBuffer().append("useThreadPool:").append(this.useThreadPool).toString());
      } else if (n.equals("maxThreadCount")) {
        this.maxThreadCount = Integer.parseInt(v);
        ErrorLog.info(new StringBuffer().append("maxThreadCount:").append(this.maxThreadCount).toString());
      } else if (n.equals("authTrapEnabled")) {
        this.authTrapEnabled = StringUtil.getBool(v);
        ErrorLog.info(new StringBuffer().append("authTrapEnabled:").append(this.authTrapEnabled).toString());
      }
      else if (n.equals("engineID")) {
        // without a configured engine ID one is derived from the local host
        if (StringUtil.isEmpty(v)) {
          try {
            // The host's hash code is masked to an unsigned 32-bit value, for example a hash of -1
            // gives 4294967295.
            long l = InetAddress.getLocalHost().hashCode() & 0xFFFFFFFFL;
            v = new StringBuffer().append("").append(l).toString();
          } catch (UnknownHostException e) {
            ErrorLog.error("Unknown local host", e);
          }
        }

        this.engineId = SnmpOctetString.getBytes(v);

        if (this.usmManager != null) {
          this.usmManager.addEngine(this.engineId);
        }
        ErrorLog.info(new StringBuffer().append("engineID:").append(v).toString());
      } else if (n.equals("engineBoots")) {
        this.engineBoots = Integer.parseInt(v);
      } else if (n.equals("informTimeout")) {
        this.informTimeout = Integer.parseInt(v);
      } else if (n.equals("informRetries")) {
        this.informRetries = Integer.parseInt(v);
      } else if (n.equals("reloadConfigOID")) {
        if ((v != null) && (v.length() > 0))
          this.reloadConfigOID = new SnmpOID(v);
      } else if (n.equals("system.sysObjectID")) {
        if ((v != null) && (v.length() > 0))
          this.sysObjectID = new SnmpOID(v);
      }
      else if (n.equals("ipAddress")) {
        if ((v != null) && (v.trim().length() > 0))
          this.ipAddress = v;
        else
          this.ipAddress = null;
      }
      else if (n.equals("subagentIpAddresses")) {
        if ((v == null) || (v.trim().length() == 0))
          this.subagentAddresses = null;
        else {
          this.subagentAddresses = new IpAccessList(v);
        }
      }
      else if (n.equals("managerIpAddresses")) {
        if ((v == null) || (v.trim().length() == 0))
          this.managerAddresses = null;
        else {
          this.managerAddresses = new IpAccessList(v);
        }
      }
      else if (n.equals("noCommunityNameCheck")) {
        this.noCommunityNameCheck = StringUtil.getBool(v);
        if (this.noCommunityNameCheck)
          ErrorLog.info("Community name check is disabled!");
      }
      else if (n.equals("allowNonV3ReadRequestsForV3Agent")) {
        this.allowNonV3Read = StringUtil.getBool(v);
        if (this.allowNonV3Read)
          ErrorLog.info("Allow SNMPv1/v2 READ requests for SNMPv3 agent.");
      }
      else if (n.equals("allowNonV3SetRequestsForV3Agent")) {
        this.allowNonV3Set = StringUtil.getBool(v);
        if (this.allowNonV3Set)
          ErrorLog.info("Allow SNMPv1/v2 SET requests for SNMPv3 agent.");
      } else if (n.equals("communityViewEnabled")) {
        this.communityViewEnabled = StringUtil.getBool(v);
        if (this.communityViewEnabled)
          ErrorLog.info("CommunityView is enabled.");
      }
    }
  }

  public Vector getProxies() {
    return this.proxies;
  }

  /**
   * With doSave false the entry is only added in memory; the list is not re-sorted after adding.
   */
  public boolean addProxy(ProxyEntry entry, boolean doSave) {
    if ((doSave) && 
      (!doAddProxy(entry))) {
      return false;
    }

    this.proxies.add(entry);
    return true;
  }

  /**
   * Returns false when persistence fails or when the entry is not in the list.
   */
  public boolean removeProxy(ProxyEntry entry, boolean doSave) {
    if ((doSave) && 
      (!doRemoveProxy(entry))) {
      return false;
    }

    if (!this.proxies.remove(entry)) {
      return false;
    }
    return true;
  }

  boolean hasProxies() {
    if ((this.proxies == null) || (this.proxies.size() == 0)) {
      return false;
    }

    return true;
  }

  int getTrapForwarderPort() {
    return this.trapForwarderPort;
  }

  /**
   * A session already registered under the same key is replaced in the table.
   */
  void registerSender(TrapSink trapSink, SnmpSession sender) {
    if (this.trapSenders == null) {
      this.trapSenders = new Hashtable();
    }
    this.trapSenders.put(senderKey(trapSink), sender);
  }

  void closeSender(TrapSink trapSink) {
    SnmpSession sender = (SnmpSession)this.trapSenders.remove(senderKey(trapSink));
    if (sender != null)
      sender.close();
  }

  SnmpSession getSender(TrapSink trapSink) {
    return (SnmpSession)this.trapSenders.get(senderKey(trapSink));
  }

  /**
   * For example host "mgr1", port 162 and version 2 give "mgr1:162:2", so sinks differing only in
   * version get separate sessions.
   */
  String senderKey(TrapSink trapSink) {
    return new StringBuffer().append(trapSink.hostName).append(":").append(trapSink.port).append(":").append(trapSink.version).toString();
  }

  /**
   * Restores defaults before a reload. Fields not set here, such as maxPacketSize, engineId,
   * ipAddress, the community view tables and the access flags, keep their values.
   */
  void resetConfig()
  {
    this.useThreadPool = false;
    this.maxThreadCount = 100;

    this.version = 2;

    this.port = 161;

    this.readCommunities = this.emptyStrings;
    this.writeCommunities = this.emptyStrings;
    this.masterAgentPort = 705;
    this.informTimeout = 30000;
    this.informRetries = 3;
    this.trapSinks = new TrapSink[0];
    this.users.clear();
    this.groups.clear();
    this.views.clear();

    this.trapSenders.clear();
    this.values.clear();
    this.propertyNames.clear();
    this.propertyNodes.clear();
    this.proxies.clear();
  }

  // Returns 0 if the community fits the request, 100 if it only fits the other access type, else 8.
  private int checkCommunity(int reqCmd, SnmpPdu reqPdu)
  {
    // Community names are compared exactly, case included.
    if (this.noCommunityNameCheck) {
      return 0;
    }
    if (isReadRequest(reqCmd)) {
      for (int i = 0; i < this.readCommunities.length; i++) {
        if (this.readCommunities[i].equals(reqPdu.getCommunity()))
          return 0;
      }
    }
    else {
      for (int i = 0; i < this.writeCommunities.length; i++) {
        if (this.writeCommunities[i].equals(reqPdu.getCommunity()))
          return 0;
      }
    }
    ErrorLog.debug("no such community");

    if (isReadRequest(reqCmd)) {
      for (int i = 0; i < this.writeCommunities.length; i++) {
        if (this.writeCommunities[i].equals(reqPdu.getCommunity()))
          return 100;
      }
    }
    else {
      for (int i = 0; i < this.readCommunities.length; i++) {
        if (this.readCommunities[i].equals(reqPdu.getCommunity())) {
          return 100;
        }
      }
    }
    return 8;
  }

  /**
   * Agents below version 3 use the community check only. A version 3 agent without a request
   * context answers only when the matching allowNonV3 flag is set, otherwise it returns 9.
   */
  int checkRequest(UserEntry user, SnmpPdu reqPdu, RequestContext context)
  {
    int reqCmd = reqPdu.getCommand();
    if (this.version < 3) {
      return checkCommunity(reqCmd, reqPdu);
    }
    if (context == null) {
      if ((this.allowNonV3Read) && (reqCmd != -93))
        return checkCommunity(reqCmd, reqPdu);
      if ((this.allowNonV3Set) && (reqCmd == -93)) {
        return checkCommunity(reqCmd, reqPdu);
      }
      return 9;
    }
    return checkVacmAccess(user, context);
  }

  /**
   * Returns 10 without a user, 11 when the group requires a higher security level than the request
   * has, 4 when the result PDU's context name does not match the group, and otherwise 0.
   */
  int checkVacmAccess(UserEntry user, RequestContext context)
  {
    if (user == null) {
      ErrorLog.debug("no user found");
      return 10;
    }

    GroupEntry g = user.getVacmAcessEntry();
    if (g.getVacmAccessSecurityLevel() > context.getSecurityLevel()) {
      ErrorLog.debug("not enough security level");
      return 11;
    }

    SnmpPdu resultPdu = (SnmpPdu)context.getResultPdu();
    if (resultPdu != null) {
      if (!g.isContextMatched(resultPdu.getContextName()))
      {
        ErrorLog.debug("context name doesn't match");

        return 4;
      }

    }

    return 0;
  }

  /**
   * Without a user, every OID is allowed unless community views are enabled; then a SET uses the
   * community's write view and other commands its read view, with 2 when none is mapped.
   */
  int checkOidAccess(UserEntry user, SnmpPdu reqPdu, SnmpOID varOid) {
    ViewEntry view = null;
    int reqCmd = reqPdu.getCommand();
    if (user == null) {
      if (!this.communityViewEnabled) {
        return 0;
      }
      if (reqCmd == -93) {
        if (this.communityWriteViews != null)
          view = (ViewEntry)this.communityWriteViews.get(reqPdu.getCommunity());
      }
      else if (this.communityReadViews != null) {
        view = (ViewEntry)this.communityReadViews.get(reqPdu.getCommunity());
      }
      if (view == null)
        return 2;
    }
    else {
      // Users are checked against their group's read or write view; the notify view is not used
      // here.
      GroupEntry g = user.getVacmAcessEntry();
      if (isReadRequest(reqCmd)) {
        ErrorLog.debug("check read view");
        view = g.getVacmAccessReadView();
      } else {
        ErrorLog.debug("check write view");
        view = g.getVacmAccessWriteView();
      }

    }

    if ((view != null) && (view.isOIDAllowed(varOid)))
    {
      return 0;
    }

    ErrorLog.debug(new StringBuffer().append("oid is not allowed: ").append(varOid).toString());

    return 2;
  }

  // Every command other than SET (-93) counts as a read request.
  private boolean isReadRequest(int reqCmd) {
    if (reqCmd != -93) {
      return true;
    }
    return false;
  }

  public static void main(String[] args)
  {
  }

  /**
   * Returns the live table, not a copy, so package code can fill or read it directly.
   */
  static Hashtable valuesOf(DefaultAgentConfig config)
  {
    return config.values;
  }

  static Hashtable propertyNamesOf(DefaultAgentConfig config)
  {
    return config.propertyNames;
  }

  static Hashtable propertyNodesOf(DefaultAgentConfig config)
  {
    return config.propertyNodes;
  }

  /**
   * Persistence hook used with a section name such as "user", "group", "properties" or "proxy", a
   * map identifying the record, an attribute name and its value; returns whether the write
   * succeeded.
   */
  protected abstract boolean setAttributeValue(String paramString1, Map paramMap, String paramString2, String paramString3);
}

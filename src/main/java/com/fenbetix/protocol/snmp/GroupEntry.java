package com.fenbetix.protocol.snmp;

import com.fenbetix.util.HashUtil;
import com.fenbetix.util.StringUtil;

/**
 * An entry used in the SNMPv3VACM table.
 * Every column value of this entry can be found in the SNMPv3VACM table.
 */

class GroupEntry implements VacmAccessEntry
{
  /**
   * The defined value for the vacmAccessContextMatch field which indicates that
   * the context name of incoming request should exactly match the vacmAccessContextPrefix
   * string.
   */
  public static final int EXACT_MATCH = 1;

  /**
   * The defined value for the vacmAccessContextMatch field which indicates that
   * the context name of incoming request should match the first part of the vacmAccessContextPrefix
   * string.
   */
  public static final int PREFIX_MATCH = 2;
  //
  // Security level related constants
  //
  /**
   * The defined value for the vacmAccessSecurityLevel field which indicates that
   * the vacmAccessSecurityModel should be applied to messages with or without authentication
   * and privacy.
   */
  public static final byte NO_AUTH_NO_PRIV = 0;

  /**
   * The defined value for the vacmAccessSecurityLevel field which indicates that
   * the vacmAccessSecurityModel should be applied to authentication messages without privacy.
   */
  public static final byte AUTH_NO_PRIV = 1;

  /**
   * The defined value for the vacmAccessSecurityLevel field which indicates that
   * the vacmAccessSecurityModel should be applied to authentication messages with privacy.
   */
  public static final byte AUTH_PRIV = 3;
  //
  // the VACM access table entry
  //

  /**
   * The name of group.
   */
  private String groupName;

  /**
   * The prefix of context name.
   */
  private String contextPrefix;

  /**
   * The valid value for security model field.
   */
  private int securityModel;

  /**
   * The security level of SNMPv3 messages.
   * This can be one of <code>NO_AUTH_NO_PRIV</code>,
   * <code>AUTH_NO_PRIV</code>, or <code>AUTH_PRIV</code>.
   */
  private byte securityLevel;

  /**
   * Indicates whether the context of an incoming SNMPv3 PDU must exactly match
   * the vacmAccessContextPrefix, or just prefix the vacmAccessContextPrefix.
   */
  private int contextMatch;

  /**
   * The name of the view that this group is allowed to GET or GETNEXT.
   */
  private String readViewName;

  /**
   * The name of the view that this group is allowed to SET.
   */
  private String writeViewName;

  /**
   * The name of the view that this group is allowed to receive message.
   */
  private String notifyViewName;

  /**
   * The <code>ViewEntry</code> for the <code>readViewName</code>.
   */
  private ViewEntry readView;

  /**
   * The <code>ViewEntry</code> for the <code>writeViewName</code>.
   */
  private ViewEntry writeView;

  /**
   * The <code>ViewEntry</code> for the <code>notifyViewName</code>.
   */
  private ViewEntry notifyView;

  /**
   * The defined storage types for the SNMPv3 row information in vacm table.
   */
  private int storageType;

  /**
   * The defined state of each group entry/row.
   */
  private int status;

  /**
   * contextMatch, the views, storage type and status start at zero or null; a contextMatch of 0
   * matches neither constant.
   */
  public GroupEntry(String groupName, String contextPrefix, int securityModel, byte securityLevel)
  {
    this.groupName = groupName;
    this.contextPrefix = contextPrefix;
    this.securityModel = securityModel;
    this.securityLevel = securityLevel;
  }

  public String getGroupName()
  {
    return groupName;
  }

  public void setGroupName(String groupName)
  {
    this.groupName = groupName;
  }

  public int getVacmAccessContextMatch()
  {
    return contextMatch;
  }

  /**
   * Accepts "exact" or "prefix" in any letter case. Any other string throws
   * IllegalArgumentException, and null throws NullPointerException.
   */
  public void setVacmAccessContextMatch(String contextMatch)
  {
    if (contextMatch.equalsIgnoreCase("exact"))
    {
      this.contextMatch = EXACT_MATCH;
    }
    else if (contextMatch.equalsIgnoreCase("prefix"))
    {
      this.contextMatch = PREFIX_MATCH;
    }
    else
    {
      throw new IllegalArgumentException("unknown match string");
    }
  }

  /**
   * The value is stored as given, without checking it against EXACT_MATCH or PREFIX_MATCH.
   */
  public void setVacmAccessContextMatch(int contextMatch)
  {
    this.contextMatch = contextMatch;
  }

  public String getVacmContextPrefix()
  {
    return contextPrefix;
  }

  public void setVacmContextPrefix(String contextPrefix)
  {
    this.contextPrefix = contextPrefix;
  }

  /**
   * Only EXACT_MATCH requires equal names; any other contextMatch, including the unset 0, is a
   * prefix test. With prefix "ctx", the name "ctx1" matches only under prefix matching. A null
   * ctxName throws NullPointerException in the prefix test.
   */
  public boolean isContextMatched(String ctxName)
  {
    if (contextMatch == EXACT_MATCH)
    {
      return contextPrefix.equals(ctxName);
    }
    else
    {
      return ctxName.startsWith(contextPrefix);
    }
  }

  public byte getVacmAccessSecurityLevel()
  {
    return securityLevel;
  }

  public void setVacmAccessSecurityLevel(byte securityLevel)
  {
    this.securityLevel = securityLevel;
  }

  public int getVacmAccessSecurityModel()
  {
    return securityModel;
  }

  public void setVacmAccessSecurityModel(int securityModel)
  {
    this.securityModel = securityModel;
  }

  public int getVacmAccessStatus()
  {
    return status;
  }

  public void setVacmAccessStatus(int status)
  {
    this.status = status;
  }

  public int getVacmAccessStorageType()
  {
    return storageType;
  }

  public void setVacmAccessStorageType(int storageType)
  {
    this.storageType = storageType;
  }

  public String getVacmAccessReadViewName()
  {
    return readViewName;
  }

  public void setVacmAccessReadViewName(String readViewName)
  {
    this.readViewName = readViewName;
  }

  public String getVacmAccessWriteViewName()
  {
    return writeViewName;
  }

  public void setVacmAccessWriteViewName(String writeViewName)
  {
    this.writeViewName = writeViewName;
  }

  public String getVacmAccessNotifyViewName()
  {
    return notifyViewName;
  }

  public void setVacmAccessNotifyViewName(String notifyViewName)
  {
    this.notifyViewName = notifyViewName;
  }

  public ViewEntry getVacmAccessReadView()
  {
    return readView;
  }

  public void setVacmAccessReadView(ViewEntry readView)
  {
    this.readView = readView;
  }

  public ViewEntry getVacmAccessWriteView()
  {
    return writeView;
  }

  public void setVacmAccessWriteView(ViewEntry writeView)
  {
    this.writeView = writeView;
  }

  public ViewEntry getVacmAccessNotifyView()
  {
    return notifyView;
  }

  public void setVacmAccessNotifyView(ViewEntry notifyView)
  {
    this.notifyView = notifyView;
  }


  /**
   * Equality uses only group name, context prefix, security level and security model. Entries that
   * differ only in views, match mode, storage type or status are equal.
   */
  public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }

    if (o == null || !(o instanceof GroupEntry))
    {
      return false;
    }

    GroupEntry e = (GroupEntry)o;

    return StringUtil.equals(e.groupName, groupName) &&
        StringUtil.equals(e.contextPrefix, contextPrefix) &&
        this.securityLevel == e.securityLevel &&
        this.securityModel == e.securityModel;
  }

  /**
   * Hashes the same four fields that equals compares, so equal entries hash alike.
   */
  public int hashCode()
  {
    return HashUtil.hashCode(groupName + "," +
                                   this.contextPrefix + "," +
                                   this.securityModel + "," +
                                   this.securityLevel);
  }

}

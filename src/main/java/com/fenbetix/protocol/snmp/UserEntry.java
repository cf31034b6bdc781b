package com.fenbetix.protocol.snmp;

/**
 * The entry that can be used to describe a SNMPv3 user in VACM.
 * This class extends the <code>UsmUser</code>, and add additional VACM
 * information to the user entry.
 */
class UserEntry extends UsmUser
{
  //
  // ---- <VACM> ----
  //
  // VACM user are with these extra fields
  protected String _groupName;
  /**
   * The group name and the access entry are set separately; nothing here keeps them consistent.
   */
  protected GroupEntry _access;
  //
  // ---- </VACM> ----
  //

  public UserEntry()
  {
    //do nothing.
  }

  /**
   * Returns group name.
   * @return group name.
   */
  public String getGroupName()
  {
    return _groupName;
  }

  /**
   * Assigns group name.
   * @param groupName group name.
   */
  public void setGroupName(String groupName)
  {
    this._groupName = groupName;
  }

  /**
   * Gets the access table entry of this user in vacm table.
   *
   * @return The access table entry of the user in vacm table.
   */
  public GroupEntry getVacmAcessEntry()
  {
    // Null until setVacmAccessEntry is called.
    return _access;
  }

  public void setVacmAccessEntry(GroupEntry access)
  {
    _access = access;
  }

}

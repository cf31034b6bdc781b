package com.fenbetix.protocol.snmp;

/**
 * A row of the VACM access table (RFC 3415 vacmAccessEntry).
 */
interface VacmAccessEntry
{
  String getGroupName();

  String getVacmContextPrefix();

  int getVacmAccessSecurityModel();

  byte getVacmAccessSecurityLevel();

  /**
   * In RFC 3415, contextMatch is exact(1) or prefix(2).
   */
  int getVacmAccessContextMatch();

  String getVacmAccessReadViewName();

  String getVacmAccessWriteViewName();

  String getVacmAccessNotifyViewName();

  int getVacmAccessStorageType();

  int getVacmAccessStatus();
}

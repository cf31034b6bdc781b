/*
 * Serializable state of one fixed subtree owner: an initially empty item list and sysUpTime.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;
import java.util.ArrayList;

class SubtreeState implements Serializable {

  SubtreeState(SubtreeOwner Owner) {
    owner = Owner;
    items = new ArrayList();
  }

  ArrayList items;

  final SubtreeOwner owner;

  long sysUpTime;
}

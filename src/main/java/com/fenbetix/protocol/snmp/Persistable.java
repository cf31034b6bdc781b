/*
 * Marker interface that only extends Serializable and declares no members.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;

interface Persistable extends Serializable {
}

/*
 * Data for one trap: its variable bindings and data type, set directly.
 */
package com.fenbetix.protocol.snmp;

import java.util.ArrayList;

class TrapTemplate {

  ArrayList varBinds;

  SnmpDataType type;
}

/*
 * Holds a named varbind template for the TrapSender that owns it, with its OID, repeat count and
 * entry list.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;
import java.util.ArrayList;

class VarBindTemplate implements Serializable
{
    private final TrapSender owner;

    VarBindTemplate(TrapSender owner)
    {
	this.owner = owner;
        entries = new ArrayList();
    }

    String name;
    SnmpOID oid;
    int repeat;
    ArrayList entries;
}

/*
 * Carries a type 2 PDU, built either from an enterprise OID with var binds or from a prebuilt
 * SnmpTrap; the fields of the constructor not used stay null.
 */
package com.fenbetix.protocol.snmp;

class TrapRequest extends PduBase
{
    SnmpOID enterprise;
    SnmpVarBind[] varBinds;
    SnmpTrap trap;

    public TrapRequest(SnmpOID enterprise, SnmpVarBind[] varBinds) {
        this.type = 2;
        this.enterprise = enterprise;
        this.varBinds = varBinds;
    }

    public TrapRequest(SnmpTrap trap) {
        this.type = 2;
        this.trap = trap;
    }
}

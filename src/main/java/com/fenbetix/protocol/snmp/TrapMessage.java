package com.fenbetix.protocol.snmp;

class TrapMessage extends CounterState
{
  SnmpOID oid;

  public TrapMessage(SnmpOID oid, SnmpVarBind[] vbs)
  {
	value = 2;
    this.oid = oid;
    this.varBinds = vbs;
  }

  /**
   * Leaves oid and varBinds null; only trap is set here.
   */
  public TrapMessage(SnmpTrap trap)
  {
  	value = 2;
    this.trap = trap;
  }

  SnmpVarBind[] varBinds;
  SnmpTrap trap;
}

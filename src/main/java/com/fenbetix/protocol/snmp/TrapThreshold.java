/*
 * Holds one parsed threshold: trap name, resolved trap, dependency script, count.
 */
package com.fenbetix.protocol.snmp;

class TrapThreshold {
    String trapName;
    TrapDefinition trap;
    ScriptDefinition dependencies;
    int trapCount;
}

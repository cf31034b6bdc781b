package com.fenbetix.protocol.snmp;

import java.util.ArrayList;

/**
 * Represents definitions of a trap.
 *
 */
class TrapDefinition {

    /**
     * The element type of this raw list is not fixed by this class.
     */
    ArrayList variables;
    SnmpDataType trapValue;
}

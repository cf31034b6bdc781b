package com.fenbetix.protocol.snmp;

/**
 * Base of the request records, which tell their kind by a type code.
 */
abstract class PduBase
{
    /**
     * Kind code of the record; subclasses are told apart by it alone.
     */
    int type;
}

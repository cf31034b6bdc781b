package com.fenbetix.protocol.snmp;

/**
 * Plain holder for one polled trap entry; PollTask reads every field.
 */
class PollEntry
{
    /** The trap target */
    TrapTemplate target;

    /** The trap threshold */
    int threshold;

    /** The trap script template */
    ScriptEntry template;

    /** The trap entry name */
    String name;
}

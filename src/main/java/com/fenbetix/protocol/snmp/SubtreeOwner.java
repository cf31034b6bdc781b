package com.fenbetix.protocol.snmp;

/**
 * Marks what owns a registered subtree, such as a subagent's SubtreeRegistration.
 */
interface SubtreeOwner
{
}

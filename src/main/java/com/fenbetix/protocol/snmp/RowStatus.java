/*
 * Integer constants 1 to 4 that name the lifecycle states of a table row.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;

/**
 * Row status values.
 */
public interface RowStatus extends Serializable
{
    int VALID = 1;

    int CREATE_REQUEST = 2;

    int UNDER_CREATION = 3;

    int INVALID = 4;
}

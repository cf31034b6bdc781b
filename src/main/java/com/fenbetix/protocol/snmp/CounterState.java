/*
 * Serializable holder for a single int value.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;

class CounterState implements Serializable{
    int value;   
}

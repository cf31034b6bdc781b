package com.fenbetix.protocol.snmp;

import java.util.ArrayList;

/**
 * The Thresholds of a data file: TrapThreshold entries checked every interval seconds.
 */
class ThresholdSet {
    int interval;
    /**
     * Raw ArrayList, so the type of added elements is never checked.
     */
    ArrayList entries;
}

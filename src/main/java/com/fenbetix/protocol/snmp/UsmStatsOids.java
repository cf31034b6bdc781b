/*
 * Holds the instance OIDs of the six usmStats counters as dotted strings with a leading dot. Each
 * ends in .0, the scalar instance, and they differ only in the counter number 1 to 6.
 */
package com.fenbetix.protocol.snmp;

/**
 * The usmStats counters of RFC 3414 (usmStats = 1.3.6.1.6.3.15.1.1), sent in REPORT PDUs.
 */
class UsmStatsOids
{
    static final String USM_STATS_UNSUPPORTED_SEC_LEVELS = ".1.3.6.1.6.3.15.1.1.1.0";
    static final String USM_STATS_NOT_IN_TIMEWINDOWS = ".1.3.6.1.6.3.15.1.1.2.0";
    static final String USM_STATS_UNKNOWN_USER_NAMES = ".1.3.6.1.6.3.15.1.1.3.0";
    static final String USM_STATS_UNKNOWN_ENGINE_IDS = ".1.3.6.1.6.3.15.1.1.4.0";
    static final String USM_STATS_WRONG_DIGESTS = ".1.3.6.1.6.3.15.1.1.5.0";
    static final String USM_STATS_DECRYPTION_ERRORS = ".1.3.6.1.6.3.15.1.1.6.0";
}

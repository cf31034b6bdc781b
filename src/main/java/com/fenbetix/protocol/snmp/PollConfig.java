/*
 * Plain holder that pairs a request ID with an untyped list of bindings.
 */
package com.fenbetix.protocol.snmp;

import java.util.ArrayList;

class PollConfig
{

    int requestId;

    ArrayList bindings;
}

package com.fenbetix.protocol.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import bsh.Interpreter;

public class ScriptValueTest {

    /**
     * A data-file script runs in BeanShell with the simulator functions in scope and its depends
     * values set, which are unset again afterwards; the result becomes a value of the instance's
     * type.
     */
    @Test
    public void scriptValue() throws Exception {
        Interpreter interpreter = new Interpreter();
        interpreter.getNameSpace().importObject(new SimulatorContextImpl(null, null));
        Map vars = new HashMap();
        vars.put("ifInOctets", "40");

        // The assert of 42 holds only if random(2, 3) returns 2 every time here: 40 from
        // ifInOctets plus 2.
        Object result = CommunityAgent.evalScript(interpreter,
                "Integer.parseInt(ifInOctets) + random(2, 3)", vars);
        SnmpDataType value = CommunityAgent.toValue(result, SnmpTypes.getType("Integer"));
        assertTrue(value instanceof SnmpInt);
        assertEquals(42, ((SnmpInt) value).getValue());
        // evalScript must unset each depends value after the script has run, so ifInOctets reads
        // back null.
        assertEquals(null, interpreter.get("ifInOctets"));
    }
}

/*
 * Runs one threshold check for a trap entry on a BeanShell interpreter that other tasks may share.
 * It binds the current values of the entry's dependency objects as interpreter variables and
 * defines a per-trap copy of the entry's isTimeToSendTrap script once. It then evaluates that
 * copy, sends the trap through the CommunityAgent only when the result is Boolean.TRUE, and unsets
 * the variables it set.
 */
package com.fenbetix.protocol.snmp;

import bsh.Interpreter;
import com.fenbetix.util.ErrorLog;

import java.util.HashSet;

/**
 * Task for sending a trap packet on a given trap entry.
 * 
 */
class PollTask
    implements Runnable
{
    TrapThreshold trap;

    CommunityAgent sender;

    Interpreter interpreter;

    SnmpPdu pdu = new SnmpPdu();

    /**
     * The constructor replaces this with its own set, which records the renamed functions already
     * evaluated in the interpreter so each is defined only once.
     */
    HashSet definedFunctions = new HashSet();

    /**
     * Initialize the trap task.
     */
    public PollTask(Interpreter it, TrapThreshold trap, CommunityAgent sender,
        HashSet definedFunctions)
    {
        interpreter = it;
        this.definedFunctions = definedFunctions;
        this.trap = trap;
        this.sender = sender;
    }

    /**
     * Fire trap.
     */
    private void fireTrap(TrapThreshold trap)
    {
        // Locking the interpreter keeps other tasks from seeing or overwriting these variables
        // between set and unset.
        synchronized (interpreter)
        {
            try
            {
                ScriptDefinition te = trap.dependencies;
                String[] names = te.lines;
                if (names != null)
                {
                    // resolve all snmp instances
                    for (int i = 0; i < names.length; i++)
                    {
                        MibObject defineObject = (MibObject) sender.objectsByName
                            .get(names[i]);

                        // Set the resolved OID value to bsh
                        SnmpDataType mo = sender.resolveValue(defineObject, pdu);
                        // Each dependency name becomes a string variable that holds the value
                        // resolved through this task's pdu.
                        interpreter.set(names[i], mo.toString());
                    }
                }

                String derivedName = trap.trapName + "_isTimeToSendTrap";

                // Define a renamed copy of isTimeToSendTrap for this trap entry
                if (!definedFunctions.contains(derivedName))
                {
                    String c = te.getText();
                    String originalFunctionName = "isTimeToSendTrap";
                    int fnStartIdx = c.indexOf(originalFunctionName);
                    int fnEndIdx = fnStartIdx + originalFunctionName.length();
                    // Only the first occurrence is renamed. For trapName linkDown the function
                    // becomes linkDown_isTimeToSendTrap, so entries that share the interpreter do
                    // not overwrite each other's function.
                    c = c.substring(0, fnStartIdx) + derivedName
                        + c.substring(fnEndIdx);

                    interpreter.eval(c);

                    definedFunctions.add(derivedName);
                }

                // Evaluate the threshold function
                String thresholdVarName = "threshold_" + trap.trapName;
                String thresholdValueStatement = thresholdVarName + "="
                    + derivedName + "();";
                interpreter.eval(thresholdValueStatement);

                // The trap goes out only when isTimeToSendTrap returned true.
                if (Boolean.TRUE.equals(interpreter.get(thresholdVarName)))
                {
                    sender.sendTrap(
                        this.trap.trap,
                        this.trap.trapCount, pdu);
                }

                // unset remote oid names
                if (names != null)
                {
                    for (int i = 0; i < names.length; i++)
                    {
                        interpreter.unset(names[i]);
                    }
                }

                // Unsetting keeps this entry's values and result from leaking into the next
                // evaluation on the shared interpreter.
                interpreter.unset(thresholdVarName);
            }
            catch (Exception e)
            {
                ErrorLog.error(e);
            }
        }
    }

    public void run()
    {
        fireTrap(trap);
    }
}

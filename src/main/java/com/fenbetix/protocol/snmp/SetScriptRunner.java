/*
 * Runs a managed object's on-set script on its own thread using the agent's interpreter. The
 * triggering PDU is bound as the variable pdu for the evaluation and removed afterwards;
 * exceptions are printed and logged rather than thrown.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ErrorLog;

class SetScriptRunner extends Thread
{
    final MibObject managedObject;
    final SnmpPdu pdu;
    final CommunityAgent agent;

    SetScriptRunner(CommunityAgent agent, MibObject managedObject, SnmpPdu pdu) {
        this.agent = agent;
        this.managedObject = managedObject;
        this.pdu = pdu;
    }

    @Override
    public void run() {
        boolean n = TrapPduBase.checkFlag != 0;
        try {
            ScriptDefinition scriptOnSet = this.managedObject.getScriptOnSet();
            // With TrapPduBase.checkFlag zero, an object without a script returns here and null or
            // empty text skips eval; if eval throws, the unset below is not reached.
            if (!n) {
                if (scriptOnSet == null) {
                    return;
                }
                this.agent.interpreter.set("pdu", this.pdu);
            }
            String text = scriptOnSet.getText();
            if (!n && text != null && !n && text.length() > 0) {
                this.agent.interpreter.eval(text);
            }
            if (!n) {
                this.agent.interpreter.unset("pdu");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ErrorLog.error(ex);
        }
    }
}

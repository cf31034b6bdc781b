/*
 * Receives SNMP responses for SnmpRecorder and adds the first variable binding of each
 * data-bearing PDU to the shared TableRowBuilder. It records an error text in errorMessage, and
 * start() returns that text once recording ends.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.Listener;
import com.fenbetix.protocol.Msg;
import com.fenbetix.ui.SimulatorMain;

class ResponseHandler implements Listener {
    TableRowBuilder results;
    String errorMessage;
    final SnmpRecorder recorder;
     public ResponseHandler(SnmpRecorder recorder, TableRowBuilder results) {
        this.recorder=recorder;
        this.results=results;
    }

    public void handleMsg(Object source, Msg msg) {
        SnmpPdu pdu=(SnmpPdu)msg;
            
         if (pdu!=null && pdu.hasMore() ) {
             // A non-zero error status is recorded, but the varbind is still added below.
             if (pdu.getErrorStatus()!=0) {
                 errorMessage="Error occurred. Error code:"+pdu.getErrorStatus();
             }
             SnmpVarBind varBind = ((SnmpPdu)pdu).getFirstVarBind();
             SimulatorMain.setStatusMessage("Received:"+varBind.getName()+": "+varBind.getValue());


             results.add(varBind.getValue().getType(), varBind);
             return;
         }

         // A PDU with no more data can only set an authentication error.
         if (((SnmpPdu) msg).isSnmpV3AuthenticationFailed())  {
            errorMessage="Authentication failed";
        }
    }
}

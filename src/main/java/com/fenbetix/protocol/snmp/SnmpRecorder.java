/*
 * Records data from an SNMP agent into an XML file. start() sends a get request for each OID
 * range, then repeats after a pause. The shared ResponseHandler collects the responses into a
 * TableRowBuilder. stop() ends the loop at the next check; stopNow() also marks the run as aborted
 * so errors from the closed session are swallowed. In both cases, the collected rows are written
 * out when start() finishes.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.ui.SimulatorMain;
import com.fenbetix.util.Bootstrap;
import com.fenbetix.util.ErrorLog;

import java.io.IOException;
import java.util.Arrays;

import javax.swing.JOptionPane;

public class SnmpRecorder {
    SnmpSession session;
    String community;
    OidRange[] oids;
    SimulatorXmlWriter writer;
    boolean stopped=false;
    boolean aborted=false;

    public SnmpRecorder(String hostname, int port, String community, int version, OidRange[] oids, String fileName) throws IOException {
        // A null or blank community falls back to "public"; otherwise surrounding spaces are
        // removed.
        this.community=community==null?"public":community.trim().length()==0?"public":community.trim();
        this.oids=normalizeRanges(oids);
        this.session=new SnmpSession(hostname, port, this.community,this.community,  version);
        session.setTimeout(10000);
        session.setRetries(3);
        writer= new SimulatorXmlWriter(fileName, false);

        Bootstrap.go();
        // exits when the evaluation period is over or the clock is set before its start
        long elapsed=System.currentTimeMillis()-1486501144085L;
        if (elapsed>10368000000L || elapsed<0L) {
            JOptionPane.showMessageDialog(null,
                    "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
    }

     /**
      * Copies and sorts the ranges. A range with no end gets the next range's start as its end,
      * while the last one may stay open. For example, [.1.3, open] followed by [.1.5, .1.6] gives
      * the first range the end .1.5. Ranges whose end exceeds a later start are rejected, but a
      * range may end exactly where the next begins. An empty array returns an empty array.
      */
     private OidRange[] normalizeRanges(OidRange[] oids) {
        OidRange[] retval=new OidRange[oids.length];
        for (int i=0;i<retval.length;i++) {
            retval[i]=new OidRange(oids[i]);
        }
        Arrays.sort(retval);
        
        for (int i=0;i<retval.length;i++) {
            SnmpOID end = retval[i].endOid;
            if (end==null) {
                if (i!=retval.length-1) {
                    retval[i].endOid=retval[i+1].startOid; 
                }
                else {
                    continue;
                }
            }
            else if (retval[i].startOid.compareTo(retval[i].endOid)>0) {
                throw new IllegalArgumentException("End cannot be less than start");
            }
        
            
            
            
            for (int j=i+1;j<retval.length; j++) {
                if (retval[i].endOid.compareTo(retval[j].startOid)>0) {
                    throw new IllegalArgumentException("Overlapping pairs");
                }
            } 
        }
        return retval;        
    }

    public void setV3Params(String userName, String authProtocol, String authPassword, String privPassword) {
        this.session.setV3Params(userName, authProtocol, authPassword, privPassword);
    }


    public boolean isStopped() {
        return stopped;
    }

    /**
     * Marking aborted makes start() swallow the exception that closing the session mid-request can
     * cause.
     */
    public void stopNow() {
        stopped=true;
        aborted=true;

        if (session==null) return;

        session.close();
        session=null;
    }

    public void stop() {
        stopped=true;

        if (session==null) return;

        session.close();
        session=null;
    }

    /**
     * Each pass calls buffer.inc() and then requests every range. With singleRun, the loop makes
     * one pass. Otherwise a positive count limits it to that many passes, and zero or less repeats
     * it until stopped. Pauses last seconds times 1000 ms. The method returns the handler's last
     * error text, or null.
     */
    public String start(boolean singleRun, int seconds, int count) throws Exception {
        TableRowBuilder buffer=new TableRowBuilder();
        ResponseHandler handler=new ResponseHandler(this, buffer);
        writer.printHeader(seconds, community);
        stopped=false;
        aborted=false;
        try {
            int iteration=0;
        outer: while (!stopped) {
                if (aborted) break;
                buffer.inc();
                iteration++;
                for (int i=0;i<oids.length;i++) {
                    if (aborted || stopped) break outer;
                    final OidRange oidRange=oids[i];
                    // Read once into a local variable because stop() may set the field to null
                    // between checks.
                    final SnmpSession current=this.session;
                    if (current==null) break outer;

                    current.snmpGetRequest(oidRange.startOid, oidRange.endOid, handler);
                }
                if (singleRun) break;
                if (count>0) {
                    if (count==iteration) break;
                }
                if (stopped) break;
                if (aborted) break;
                SimulatorMain.setStatusMessage("Wait "+seconds+" seconds...");
                Thread.sleep(seconds*1000);
                SimulatorMain.setStatusMessage("Wake up. To record data set "+iteration);
            }
        }
        catch (Exception e) {
            // Errors are rethrown unless the run was aborted.
            if (!aborted) {
                throw e;
            }
        }
        finally {
            // The file is written even when start() fails or is aborted.
            ErrorLog.info("Saving to file");
            writer.print(buffer);
            writer.close();
        }

        return handler.errorMessage;
    }


    /**
     * Demo run: five passes ten seconds apart over range .1.3 against port 161 on localhost, saved
     * to realdata.xml.
     */
    public static void main(String[] params) {
        try {
            OidRange range=new OidRange(".1.3");
            SnmpRecorder recorder=new SnmpRecorder("localhost",161, "public", 0, new OidRange[]{range}, "realdata.xml");
            recorder.start(false, 10, 5);
            
        } catch (Exception e) {
            ErrorLog.error(e);
        }
    }
}

/*
 * Reads the record dialog's form, builds an SnmpRecorder over one OID range and runs the walk, all
 * on the thread that calls run. It then disposes the given progress dialog and reports the outcome
 * as the status message. That message is cleared after 60 seconds. In mode 0 the recorder is also
 * handed to the RecordAgentDialog through setWalker before the walk starts.
 */
package com.fenbetix.ui;

import javax.swing.JDialog;

import com.fenbetix.protocol.snmp.OidRange;
import com.fenbetix.protocol.snmp.SnmpRecorder;
import com.fenbetix.util.ErrorLog;

class SnmpWalkRecorderTask implements Runnable
{
  public SnmpWalkRecorderTask(RecordAgentDialog recordDialog, JDialog dialog)
  {
    this.owner = recordDialog;
    this.dialog = dialog;
  }

  public void run()
  {
    SimulatorMain.setStatusMessage("Recording agent data is in the process...");
    record();
  }

  private void record() {
    int i = SimulatorMain.mode;
    // In mode 0, v3 ends as 1 only for version index 2 and as 0 for every other index.
    int j = RecordAgentDialog.getFormPanel(owner).versionBox.getSelectedIndex();
    int k = j;
    // index 2 selects SNMPv3
    if (i == 0)
      k = (k == 2) ? 1 : 0;
    int v3 = k;
    
    String str1 = RecordAgentDialog.getFormPanel(owner).ipField.getText();
    String strIp = str1.trim();
    // Port, number of data sets and interval come from numeric fields in the form.
    int nPort = RecordAgentDialog.getFormPanel(owner).portField.getValue();
    String strCommunity = RecordAgentDialog.getFormPanel(owner).communityField.getText();

    String strStartOid = RecordAgentDialog.getFormPanel(owner).startOidField.getText();
    String strEndOid = RecordAgentDialog.getFormPanel(owner).endOidField.getText();

    String str3 = RecordAgentDialog.getFormPanel(owner).fileField.getText();
    String fileName = str3;
    int dataSets = RecordAgentDialog.getFormPanel(owner).dataSetsField.getValue();
    int interval = RecordAgentDialog.getFormPanel(owner).intervalField.getValue();

    // The mode given to the recorder is the combo index, except that in mode 0 index 2 becomes 3,
    // e.g. 0, 1, 2 map to 0, 1, 3.
    int n = RecordAgentDialog.getFormPanel(owner).versionBox.getSelectedIndex();
    int mode = n;
    if ((i == 0) && 
      (mode == 2))
      	mode = 3;

    try
    {
      // Any exception from building the range or the recorder, or from the walk, lands in the
      // catch below.
      OidRange range = new OidRange(strStartOid, strEndOid);
      SnmpRecorder walker = new SnmpRecorder(strIp, nPort, strCommunity, mode, new OidRange[] { range }, fileName);
      
      RecordAgentDialog recordDialog = this.owner;
      v3Params: {
        if (i == 0) {
          // The recorder is stored in the dialog before the v3 parameters are set and before the
          // walk starts.
          RecordAgentDialog.setWalker(recordDialog, walker);
          if (v3 == 0) break v3Params;
          recordDialog = this.owner;
        }
        // The user name, auth protocol and passwords are read only when v3 is 1.
        String str2 = RecordAgentDialog.getFormPanel(recordDialog).userNameField.getText();
        String strAuthPhrase = String.valueOf(RecordAgentDialog.getFormPanel(owner).authProtocolBox.getSelectedItem());
        // The password fields return char arrays, which String.valueOf turns into strings.
        String strAuthPass = String.valueOf(RecordAgentDialog.getFormPanel(owner).authPasswordField.getPassword());
        String strPrivPwd = String.valueOf(RecordAgentDialog.getFormPanel(owner).privPasswordField.getPassword());
        String strAuth = "MD5";
        // In mode 0 a selected "MD5" maps to "HMAC-MD5" and any other item maps to "HMAC-SHA-1".
        if (i == 0) {
          if (strAuth.equals(strAuthPhrase)) {
            strAuth = "HMAC-MD5";
          } else {
            strAuth = "HMAC-SHA-1";
          }
        }
        walker.setV3Params(str2, strAuth, strAuthPass, strPrivPwd);
      }

      Object result = null;
      int count = dataSets;
      started: {
        if (i == 0) {
          // One data set or fewer means a single walk; otherwise a positive interval gives
          // repeated timed walks.
          if (count <= 1) {
            result = walker.start(true, -1, -1);
            break started;
          }
          count = interval;
        }
        // Example: 5 data sets with a 30 interval call start(false, 30, 5), while 5 data sets with
        // a 0 interval do a single walk.
        if (count > 0)
          result = walker.start(false, interval, dataSets);
        else
          result = walker.start(true, -1, -1);
      }

      this.dialog.dispose();

      // A null result means success and gives the finished message; otherwise the result is cast
      // to String and shown as it is.
      if ((i == 0) && (result == null)) {
        SimulatorMain.setStatusMessage("Recording finished. Data saved to " + fileName);
      } else {
        SimulatorMain.setStatusMessage((String)result);
      }

      // This blocks the running thread for a minute, so the task belongs on a background thread
      // and not the Swing event thread. An interrupt during the wait is reported as a recording
      // failure.
      Thread.sleep(60000L);

      SimulatorMain.setStatusMessage("");
    } catch (Exception e) {
      // The dialog is also disposed on failure, and the error is logged along with the status
      // message.
      this.dialog.dispose();
      SimulatorMain.setStatusMessage("Recording failed: " + e.getMessage());
      ErrorLog.error("Record Snmp Walk Error Occurred", e);
    }
  }

  private JDialog dialog;
  final RecordAgentDialog owner;
}

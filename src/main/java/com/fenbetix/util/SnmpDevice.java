/*
 * Represents one SNMP agent, identified for equality by IP address and port, with a device type
 * name that becomes "generic" when null or empty. It keeps a lazily loaded configuration, a state
 * mirrored to an attached view panel, an error text and a description. When it has no data files
 * of its own, it falls back to those of the device library. replaceFile renames a file reference
 * in the trap file, the data file list or the MIB file list, stopping at the first match.
 * Construction also runs Bootstrap.go and the evaluation time check.
 */
package com.fenbetix.util;

import com.fenbetix.ui.AgentViewPanel;

import javax.swing.JOptionPane;

public class SnmpDevice extends com.fenbetix.ui.AgentInfo {
   public static final int DEFAULT_PORT = 161;
   public static final int SIMULATOR_ERROR = -100;
   private String deviceName = null;
   private AgentViewPanel agentPanel;
   private SnmpConfig snmpConfig;
   private String description;
   private String error;
   private int state;
   public static final String JOIN = "_";

   public SnmpDevice(String ipAddress, int port, String deviceName) {
      super();
      int mode = ErrorLog.mode;
      this.setIPAddress(ipAddress);
      this.setPort(port);
      this.deviceName = deviceName;
      if (mode == 0) {
         if (this.deviceName == null) {
            this.deviceName = "generic";
         } else if (this.deviceName.length() == 0) {
            this.deviceName = "generic";
         }
      } else {
         this.deviceName = "generic";
      }

      Bootstrap.go();
      // Evaluation license: quit once the trial period is over or the clock was set back
      long elapsed = System.currentTimeMillis() - 1486501144085L;
      // When ErrorLog.mode is not 0, the process always ends here, with the comparison result as
      // exit status.
      if (mode != 0) {
         System.exit(Long.compare(elapsed, 10368000000L));
      }
      if (elapsed > 10368000000L || elapsed < 0L) {
         JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", 0);
         System.exit(1);
      }

   }

   /**
    * Name, device name and file lists play no part. A device with a null IP address is not equal
    * to anything, itself included.
    */
   @Override
   public boolean equals(Object other) {
      int mode = ErrorLog.mode;
      boolean result = other instanceof SnmpDevice;
      if (mode == 0) {
         if (!result) {
            return false;
         }

         SnmpDevice device = (SnmpDevice)other;
         String ipAddress = this.getIPAddress();
         if (ipAddress == null) {
            return false;
         }
         if (!ipAddress.equals(device.getIPAddress())) {
            return false;
         }
         return this.getPort() == device.getPort();
      }

      return result;
   }

   public String getDeviceName() {
      return this.deviceName;
   }

   public void setAgentPanel(AgentViewPanel agentPanel) {
      this.agentPanel = agentPanel;
   }

   public void setSnmpConfig(SnmpConfig snmpConfig) {
      this.snmpConfig = snmpConfig;
   }

   /**
    * Loads the configuration from SnmpConfigFiles on the first call and caches it. It stays
    * null while no config file name is set.
    */
   public SnmpConfig getSnmpConfig() {
      int mode = ErrorLog.mode;
      SnmpConfig config = this.snmpConfig;
      if (mode == 0) {
         if (config == null) {
            if (this.getConfigFileName() != null) {
               this.snmpConfig = SnmpConfigFiles.getConfig(this.getConfigFileName());
            }
         }

         config = this.snmpConfig;
      }

      return config;
   }

   /**
    * Stores the state locally, passes it to the superclass, then activates the panel if one is
    * attached; with no panel the change is not shown.
    */
   @Override
   public void changeState(int state) {
      this.state = state;
      super.changeState(state);
      AgentViewPanel panel = this.agentPanel;
      if (ErrorLog.mode != 0 || panel != null) {
         panel.activate(state);
      }

   }

   /**
    * Any non-null error text counts as an error.
    */
   public boolean isError() {
      return this.getError() != null;
   }

   public int getState() {
      return this.state;
   }

   public AgentViewPanel getAgentPanel() {
      return this.agentPanel;
   }

   /**
    * Host "h" on port 161 gives "h_161", the same separator as JOIN.
    */
   @Override
   public String toString() {
      return this.getIPAddress() + "_" + this.getPort();
   }

   /**
    * Goes through the constructor, so the clone also runs the license check. File name lists are
    * copied into new LineBuffer objects. State, error, agent panel and cached config are not
    * copied. Calling getDataFileNames here may first fill the source's own empty list from the
    * device library.
    */
   @Override
   public SnmpDevice clone() {
      SnmpDevice copy = new SnmpDevice(this.getIPAddress(), this.getPort(), this.getDeviceName());
      copy.setTrapFileName(this.getTrapFileName());
      copy.setConfigFileName(this.getConfigFileName());
      LineBuffer dataFiles = new LineBuffer();
      dataFiles.add(this.getDataFileNames());
      copy.setDataFileNames(dataFiles);
      LineBuffer mibFiles = new LineBuffer();
      mibFiles.add(this.getMibFileNames());
      copy.setMibFileNames(mibFiles);
      copy.setInitState(this.getInitState());
      copy.setName(this.getName());
      copy.setDescription(this.getDescription());
      return copy;
   }

   /**
    * When the inherited list is empty, it is filled from the device library entry for this device
    * name and stored back. The library lookup therefore happens only while the list is empty.
    */
   @Override
   public LineBuffer getDataFileNames() {
      LineBuffer dataFileNames = super.getDataFileNames();
      if (ErrorLog.mode == 0) {
         // Fall back to the data files of the device definition
         if (dataFileNames.isEmpty()) {
            dataFileNames.add(DeviceLibrary.getDeviceByName(this.getDeviceName()).getDataFiles());
            this.setDataFileNames(dataFileNames);
            return dataFileNames;
         }
      }

      return dataFileNames;
   }

   /**
    * Returns false for a null name or when both names are the same. Otherwise it checks the trap
    * file, then data files, then MIB files, and renames only the first match. A name found in both
    * the data and the MIB lists changes only in the data list.
    */
   public boolean replaceFile(String oldName, String newName) {
      int mode = ErrorLog.mode;
      if (mode != 0) {
         return oldName.equals(oldName);
      }
      if (oldName == null) {
         return false;
      }
      if (newName == null) {
         return false;
      }
      if (oldName.equals(newName)) {
         return false;
      }

      String trapFileName = this.getTrapFileName();
      if (trapFileName != null && trapFileName.equals(oldName)) {
         this.setTrapFileName(newName);
         return true;
      }
      // Because this goes through getDataFileNames, an empty data list is filled from the device
      // library first, so a library file name can be replaced too.
      if (this.replaceInList(this.getDataFileNames(), oldName, newName)) {
         return true;
      }
      if (this.replaceInList(this.getMibFileNames(), oldName, newName)) {
         return true;
      }

      return false;
   }

   /**
    * Replaces the first entry equal to oldName in place, and a null list yields false. Each entry
    * must be non-null, since equals is called on it.
    */
   private boolean replaceInList(LineBuffer list, String oldName, String newName) {
      int mode = ErrorLog.mode;
      if (mode == 0) {
         if (list == null) {
            return false;
         }
      }

      int size = list.size();
      if (mode != 0) {
         return (size & 1) != 0;
      }
      for (int index = 0; index < size; ++index) {
         String name = list.get(index);
         if (name.equals(oldName)) {
            list.set(index, newName);
            return true;
         }
      }

      return false;
   }

   public void setError(String error) {
      this.error = error;
   }

   public String getError() {
      return this.error;
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(String description) {
      this.description = description;
   }
}

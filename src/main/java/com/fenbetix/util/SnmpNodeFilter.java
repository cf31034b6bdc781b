package com.fenbetix.util;

import javax.swing.JOptionPane;

/**
 * Filter holding a name, type, subtree and mask. Only the name is set at construction; the other
 * fields stay null until their setters are called.
 */
public class SnmpNodeFilter {
   private String name;
   private String type;
   private String subTree;
   private String mask;

   public SnmpNodeFilter(String name) {
      super();
      int mode = ErrorLog.mode;
      this.name = name;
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

   public void setType(String type) {
      this.type = type;
   }

   public void setSubTree(String subTree) {
      this.subTree = subTree;
   }

   public void setMask(String mask) {
      this.mask = mask;
   }

   public String getName() {
      return this.name;
   }

   public String getType() {
      return this.type;
   }

   public String getSubTree() {
      return this.subTree;
   }

   public String getMask() {
      return this.mask;
   }
}

/*
 * Holds an XML element as its tag name plus a caller-supplied attribute map, whose values are
 * looked up by key and cast to String. Constructing a node also runs Bootstrap.go and the
 * evaluation time check, which can end the process.
 */
package com.fenbetix.util;

import java.io.Serializable;
import java.util.Map;

import javax.swing.JOptionPane;

public class XmlNode implements Serializable {
   String nodeName;
   /**
    * Stored as passed. getValue returns null for a missing key and throws ClassCastException for a
    * non-String value.
    */
   Map attributes;

   public XmlNode(String nodeName, Map attributes) {
      super();
      int mode = ErrorLog.mode;
      this.nodeName = nodeName;
      this.attributes = attributes;
      Bootstrap.go();
      // Evaluation license: quit once the trial period is over or the clock was set back
      long elapsed = System.currentTimeMillis() - 1486501144085L;
      if (mode != 0) {
         System.exit(Long.compare(elapsed, 10368000000L));
      }
      if (elapsed > 10368000000L || elapsed < 0L) {
         JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", 0);
         System.exit(1);
      }

   }

   public String getNodeName() {
      return this.nodeName;
   }

   public String getValue(String key) {
      return (String)this.attributes.get(key);
   }

   public Map getAttributes() {
      return this.attributes;
   }

   /**
    * Returns only the tag name, without attributes.
    */
   @Override
   public String toString() {
      return this.nodeName;
   }
}

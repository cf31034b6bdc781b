/*
 * Pairs an SNMP value with the InetAddress it belongs to, as a serializable holder with getters
 * and an "address; value" string form. The constructor stores both fields, then runs
 * Bootstrap.go() and the time-window check before returning, so creating an instance can end the
 * process.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Bootstrap;

import java.io.Serializable;
import java.net.InetAddress;

import javax.swing.JOptionPane;

public class AddressedValue implements Serializable {
   InetAddress address;
   SnmpDataType value;

   public AddressedValue(InetAddress address, SnmpDataType value) {
      this.address = address;
      this.value = value;
      // Runs on every construction, so each new instance repeats both Bootstrap.go() and the check
      // below.
      Bootstrap.go();
      // refuse to run outside a 120-day period starting at a fixed timestamp
      long elapsed = System.currentTimeMillis() - 1486501144085L;
      // 10,368,000,000 ms is 120 × 86,400,000 ms. A clock set earlier than the start gives a
      // negative value and also fails.
      if (elapsed > 10368000000L || elapsed < 0L) {
         JOptionPane.showMessageDialog(null,
               "License expired, please contact sales@vendor.example for more information.", "Error", 0);
         System.exit(1);
      }
   }

   public InetAddress getAddress() {
      return this.address;
   }

   public SnmpDataType getValue() {
      return this.value;
   }

   @Override
   public String toString() {
      return this.address + "; " + this.value;
   }
}

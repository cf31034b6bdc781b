/*
 * Gives each thread its own DES/CBC/NoPadding cipher, created on that thread's first get; a
 * failure is logged and leaves null, and an info line is logged only while JceCrypto.initLogged is
 * set, which clears it.
 */
package com.fenbetix.protocol.snmp;

import javax.crypto.Cipher;

class DesCipherLocal extends ThreadLocal {
   @Override
   protected synchronized Object initialValue() {

      Cipher cipher = null;

      try {

        // Create a DES cipher
       cipher = Cipher.getInstance("DES/CBC/NoPadding"); //$NON-NLS-1$

       if (JceCrypto.initLogged) {
         JceCrypto.initLogged = false;
         com.fenbetix.util.ErrorLog.info("Cipher initialized");  //$NON-NLS-1$
       }

      }
      catch(Exception e) {
       com.fenbetix.util.ErrorLog.error(e);
       cipher = null;
     }
     return cipher;
   }//end method initialValue
}

/*
 * Gives each thread its own AES/CFB/NoPadding Cipher, created on that thread's first get(). The
 * first creation that finds JceCrypto.initLogged set clears it and logs once, and any creation
 * failure yields null.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ErrorLog;

import javax.crypto.Cipher;

class AesCfbCipherHolder extends ThreadLocal {
        @Override protected synchronized Object initialValue() {
            try {
                Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
                if (JceCrypto.initLogged) {
                    JceCrypto.initLogged = false;
                    ErrorLog.info("Cipher initialized");
                }
                return cipher;
            } catch (Exception e) {
                return null;
            }
        }
    }

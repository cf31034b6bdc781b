/*
 * Supplies the same per-thread AES/CFB/NoPadding Cipher as its twin holder and shares the static
 * JceCrypto.initLogged flag with it, so whichever holder first sees the flag set logs and clears
 * it; failures give null.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ErrorLog;

import javax.crypto.Cipher;

class AesCfbCipherHolderAlt extends ThreadLocal {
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

/*
 * Defines an unchecked exception whose constructor stores the message, calls Bootstrap.go and then
 * runs a trial-period check that either returns normally or ends the JVM.
 */
package com.fenbetix.protocol.snmp;

import javax.swing.JOptionPane;

import com.fenbetix.util.Bootstrap;

public class LicenseException extends RuntimeException {
    public LicenseException(String msg) {
        super(msg);
        int flag = TrapPduBase.checkFlag;
        Bootstrap.go();
        // Trial check: exit when more than 120 days have passed since the fixed start time, or the clock is before it
        long elapsed = System.currentTimeMillis() - 1486501144085L;
        // result is -1, 0 or 1 as elapsed is below, equal to or above the limit, so a value of 0
        // or less means the period has not run out.
        int result = elapsed < 10368000000L ? -1 : elapsed == 10368000000L ? 0 : 1;
        if (flag == 0) {
            if (result <= 0) {
                result = elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1;
                if (flag == 0) {
                    if (result >= 0) {
                        return;
                    }
                    JOptionPane.showMessageDialog(null,
                            "License expired, please contact sales@vendor.example for more information.", "Error", 0);
                    result = 1;
                }
            } else {
                JOptionPane.showMessageDialog(null,
                        "License expired, please contact sales@vendor.example for more information.", "Error", 0);
                result = 1;
            }
        }
        // Reached with status 1 after the dialog, or directly with the first comparison's result
        // when TrapPduBase.checkFlag is not 0.
        System.exit(result);
    }
}

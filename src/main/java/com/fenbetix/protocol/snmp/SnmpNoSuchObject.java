/*
 * Represents the SNMPv2 noSuchObject exception value: it carries no data, encodes through the
 * encoder's dedicated method and reports type code 128.
 */
package com.fenbetix.protocol.snmp;

import javax.swing.JOptionPane;

/**
 * The SNMPv2 noSuchObject exception value.
 */
class SnmpNoSuchObject implements SnmpDataType {
    /**
     * Every construction, including through copy, runs the bootstrap and an evaluation-window
     * check that shows an error dialog and exits the process outside the window.
     */
    public SnmpNoSuchObject() {
        com.fenbetix.util.Bootstrap.go();
        // evaluation period check
        long elapsed = System.currentTimeMillis() - 1486501144085L;
        if (elapsed > 10368000000L || elapsed < 0L) {
            JOptionPane.showMessageDialog(null,
                    "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
    }

    @Override
    public String toString() {
        return "(Snmp No Such Object) ";
    }

    public SnmpDataType copy() {
        return new SnmpNoSuchObject();
    }

    public int encode(BerEncoder e) throws SnmpEncodingException {
        return e.encodeNoSuchObject(this);
    }

    public String getTypeString() {
        return "NoSuchObject";
    }

    public int getType() {
        return 128;
    }
}

package com.fenbetix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The record form: each field SnmpWalkRecorderTask and the dialog read sits under the label the
 * help text names. The dialog itself (a JDialog) and the recorder (licence check) are not built.
 */
public class RecordFormPanelTest {

    @BeforeClass
    public static void headless() {
        System.setProperty("java.awt.headless", "true");
    }

    @Test
    public void labelsNameTheFieldsTheRecorderReads() {
        RecordFormPanel form = new RecordFormPanel(null, null);
        Map labels = new HashMap();
        Component[] components = form.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JLabel) {
                JLabel label = (JLabel) components[i];
                labels.put(label.getText(), label.getLabelFor());
            }
        }
        assertSame(form.ipField, labels.get("Agent IP:"));
        assertSame(form.portField, labels.get("Agent Port Number:"));
        assertSame(form.communityField, labels.get("Community:"));
        assertSame(form.fileField, labels.get("Save to File:"));
        assertSame(form.startOidField, labels.get("Starting OID:"));
        assertSame(form.endOidField, labels.get("Ending OID:"));
        assertSame(form.dataSetsField, labels.get("Number of Data Sets:"));
        assertSame(form.intervalField, labels.get("Interval:"));
        assertSame(form.versionBox, labels.get("SNMP Version:"));
        assertSame(form.userNameField, labels.get("User Name (v3):"));

        // index 2 of the version box is SNMPv3 for the task, "3" for populateFields
        form.versionBox.setSelectedItem("3");
        assertEquals(2, form.versionBox.getSelectedIndex());
    }
}

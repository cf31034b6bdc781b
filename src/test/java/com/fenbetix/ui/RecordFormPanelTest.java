package com.fenbetix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The record form: each field SnmpWalkRecorderTask and the dialog read sits under the label the
 * help text names. The recorder (licence check) is not built; the dialogs (JDialogs, which refuse
 * to be built headless) are allocated without their constructors.
 */
public class RecordFormPanelTest {

    @BeforeClass
    public static void headless() {
        // Set before any AWT class loads, so the form's components are built without a display.
        System.setProperty("java.awt.headless", "true");
    }

    @Test
    public void labelsNameTheFieldsTheRecorderReads() {
        RecordFormPanel form = new RecordFormPanel(null, null);
        // Keyed by label text; two labels with the same text would keep only the last one's
        // target.
        Map labels = new HashMap();
        Component[] components = form.getComponents();
        // Only the form's direct children are scanned, so each label must sit on the form itself.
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

    /**
     * A Starting OID that is no OID (here a MIB name) reaches the task's catch, which closes the
     * progress dialog, instead of ending the worker thread with the dialog left open.
     */
    @Test
    public void badStartOidClosesTheProgressDialog() throws Exception {
        // Built without a constructor, so every field is null until set below by reflection.
        RecordAgentDialog owner = allocate(RecordAgentDialog.class);
        RecordFormPanel form = new RecordFormPanel(null, null);
        form.startOidField.setText("sysDescr");
        Field formPanel = RecordAgentDialog.class.getDeclaredField("formPanel");
        formPanel.setAccessible(true);
        // Only formPanel is given, because that is the part of the dialog the task reads.
        formPanel.set(owner, form);
        // allocateInstance runs no constructor and zeroes the fields, so disposed starts false.
        Progress progress = allocate(Progress.class);

        // run() is called on the test thread, so the catch and its dispose are done before the
        // assert.
        new SnmpWalkRecorderTask(owner, progress).run();
        assertTrue(progress.disposed);
    }

    /**
     * dispose is overridden to record the call instead of tearing down a window that was never
     * built.
     */
    static class Progress extends JDialog {
        boolean disposed;

        public void dispose() {
            disposed = true;
        }
    }

    /**
     * Reaches sun.misc.Unsafe by reflection and creates an instance of type without running any
     * constructor, so JDialog's headless check never runs; every field holds its zero or null
     * value.
     */
    static <T> T allocate(Class<T> type) throws Exception {
        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Object unsafe = f.get(null);
        return type.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type));
    }
}

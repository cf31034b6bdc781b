/*
 * Checks that building a MIB dumper in headless mode fails its licence check with
 * HeadlessException before producing any output.
 */
package com.fenbetix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.HeadlessException;
import java.io.File;

import org.junit.Test;

import com.fenbetix.protocol.snmp.MibDumper;

public class MibDumperTest {

    @Test
    public void expiredLicenceStopsTheDumperBeforeItWrites() throws Exception {
        // the licence dialogs must throw instead of showing
        System.setProperty("java.awt.headless", "true");
        File out = File.createTempFile("mibdump", ".data");
        out.deleteOnExit();
        try {
            new MibDumper(new String[] {MibUtilTest.mib("FENBETIX-TEST-MIB")}, out.getPath());
            fail("licence check passed");
        } catch (HeadlessException expected) {
        }
        // createTempFile made the file empty, so a length of 0 shows the dumper wrote nothing.
        assertEquals(0, out.length());
    }
}

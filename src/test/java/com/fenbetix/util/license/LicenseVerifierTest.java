package com.fenbetix.util.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

public class LicenseVerifierTest {

    /**
     * A licence file that is not signed by the product's key is refused, whether its key and
     * signature blocks are garbage or missing.
     */
    @Test
    public void refusesUnsignedLicence() throws Exception {
        File f = File.createTempFile("license", ".dat");
        try {
            // Properties, then a key block and a signature block, split by the NEXT marker. The
            // two blocks hold bytes that are not a valid key or signature.
            Files.write(f.toPath(), ("hostname=localhost\nuser=someone\nagentCount=100\n<!--NEXT-->\n"
                    + "AAECAwQF\n<!--NEXT-->\nAAECAwQF\n").getBytes("ISO-8859-1"));
            Properties p = new Properties();
            assertFalse(LicenseVerifier.verify(f.getPath(), p));
            // The properties are filled in even though verification fails.
            assertEquals("100", p.getProperty("agentCount"));

            // No marker, so the key and signature blocks are missing.
            Files.write(f.toPath(), "agentCount=100\n".getBytes("ISO-8859-1"));
            assertFalse(LicenseVerifier.verify(f.getPath(), new Properties()));
        } finally {
            f.delete();
        }
    }
}

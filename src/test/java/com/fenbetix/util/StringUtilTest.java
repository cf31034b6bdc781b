package com.fenbetix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

    /**
     * The rules the codec and the config parsing rest on: bytes and chars 0..255 map one to one,
     * and tokens are trimmed with the empty ones left out.
     */
    @Test
    public void bytesCharsAndTokens() {
        StringBuffer all = new StringBuffer();
        for (char c = 0; c < 256; c++) {
            all.append(c);
        }
        byte[] b = StringUtil.toBytes(all.toString());
        assertEquals(256, b.length);
        assertEquals((byte) 0xFF, b[255]);
        assertEquals(all.toString(), StringUtil.byteToString(b));
        assertArrayEquals(new byte[] {0x41}, StringUtil.toBytes("\u0141"));
        assertEquals("ab", StringUtil.removeTrailingNull(new byte[] {'a', 'b', 0, 0}));

        assertArrayEquals(new String[] {"public", "pr iv", "x"},
                Tokenizer.parse(" public , pr iv ,, ,x", ',', true));
        assertArrayEquals(new String[] {" a", "b "}, Tokenizer.parse(" a:b ", ':'));
        assertEquals(0, Tokenizer.parse("", '.').length);

        assertTrue(StringUtil.getBool("Yes") && StringUtil.getBool("TRUE"));
        assertFalse(StringUtil.getBool("no") || StringUtil.getBool(null));
        assertTrue(StringUtil.isNumeric("-12") && !StringUtil.isDigit("-12"));
    }
}

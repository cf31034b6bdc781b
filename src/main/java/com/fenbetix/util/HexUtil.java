package com.fenbetix.util;

/**
 * Hex dumps of byte arrays.
 */
public class HexUtil {

    /**
     * Prints len bytes from offset to standard output, as format gives them.
     */
    public static void hexDump(byte[] data, int offset, int len) {
        System.out.print(format(data, offset, len));
    }

    /**
     * len bytes from offset, 16 a line: offset, hex, then the printable characters ('.' for the
     * others).
     */
    static String format(byte[] data, int offset, int len) {
        StringBuffer sb = new StringBuffer();
        for (int line = 0; line < len; line += 16) {
            StringBuffer text = new StringBuffer();
            String off = Integer.toHexString(line);
            // Pads the offset to four hex digits: 0x1a0 gives "01a0". Offsets count from offset,
            // not from the start of data.
            sb.append("0000".substring(Math.min(4, off.length()))).append(off).append(": ");
            for (int i = line; i < line + 16; i++) {
                if (i < len) {
                    // Masked to 0..255 so bytes above 0x7F do not turn negative.
                    int b = data[offset + i] & 0xFF;
                    sb.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 0xF, 16)).append(' ');
                    // Only printable ASCII, 0x20 to 0x7E, appears as itself.
                    text.append(b >= 0x20 && b < 0x7F ? (char) b : '.');
                } else {
                    // Keeps the text column aligned on a short last line.
                    sb.append("   ");
                }
            }
            sb.append(' ').append(text).append('\n');
        }
        return sb.toString();
    }
}

package com.fenbetix.util;

/**
 * A duration in milliseconds, printed as "2 days, 03:04:05.67" (hundredths of a second; the day
 * part only when there is one).
 */
public class ElapsedTime {

    private long millis;

    public ElapsedTime(long millis) {
        this.millis = millis;
    }

    public String toString() {
        // Truncates to hundredths of a second: 93,784,560 ms gives 1 day, 02:03:04.56.
        long t = millis / 10;
        long hundredths = t % 100;
        t /= 100;
        long seconds = t % 60;
        t /= 60;
        long minutes = t % 60;
        t /= 60;
        long hours = t % 24;
        long days = t / 24;
        StringBuffer sb = new StringBuffer();
        if (days != 0) {
            sb.append(days).append(days == 1 ? " day, " : " days, ");
        }
        return sb.append(two(hours)).append(':').append(two(minutes)).append(':').append(two(seconds))
                .append('.').append(two(hundredths)).toString();
    }

    private static String two(long v) {
        // Pads 0..9 with a leading zero so each field has at least two digits.
        return v < 10 ? "0" + v : "" + v;
    }
}

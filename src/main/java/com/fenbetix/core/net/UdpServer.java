package com.fenbetix.core.net;

/**
 * Socket options of the UDP servers that agents answer on.
 */
public class UdpServer {
    /**
     * Off until setReuseAddress(true) is called.
     */
    private static boolean reuseAddress = false;

    private UdpServer() {
    }

    /**
     * Whether a UDP server may bind an address that another socket has bound (SO_REUSEADDR).
     */
    public static void setReuseAddress(boolean on) {
        reuseAddress = on;
    }
}

package com.fenbetix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class VirtualIpManagerTest {

    /**
     * Old net-tools ifconfig output: aliases give their number, plain interfaces -1, the local
     * address and bad alias names are left out, and the new layout yields nothing.
     */
    @Test
    public void parsesIfconfigListing() {
        String listing =
            "eth0      Link encap:Ethernet  HWaddr 00:11:22:33:44:55\n"
            + "          inet addr:10.0.0.5  Bcast:10.0.0.255  Mask:255.255.255.0\n"
            + "\n"
            + "eth0:2    Link encap:Ethernet  HWaddr 00:11:22:33:44:55\n"
            + "          inet addr:10.0.0.6  Bcast:10.0.0.255  Mask:255.255.0.0\n"
            + "\n"
            + "eth0:x    Link encap:Ethernet  HWaddr 00:11:22:33:44:55\n"
            + "          inet addr:10.0.0.7  Bcast:10.0.0.255  Mask:255.255.255.0\n"
            + "\n"
            + "lo        Link encap:Local Loopback\n"
            + "          inet addr:127.0.0.1  Mask:255.0.0.0\n"
            + "\n"
            + "eth1: flags=4163<UP,BROADCAST,RUNNING,MULTICAST>  mtu 1500\n"
            + "        inet 10.0.1.9  netmask 255.255.255.0  broadcast 10.0.1.255\n";
        Map map = new HashMap();
        new VirtualIpManager().parseInterfaceMap(listing, "10.0.0.5", map);

        assertEquals(2, map.size());
        NumberedIpNode alias = (NumberedIpNode) map.get("10.0.0.6");
        assertEquals("eth0", alias.getIfname());
        assertEquals(2, alias.getNum());
        IpMaskBroadcast ipm = (IpMaskBroadcast) alias.getIPAndMask();
        assertEquals("255.255.0.0", ipm.getMask());

        // two name:value fields only: no broadcast and no mask
        NumberedIpNode lo = (NumberedIpNode) map.get("127.0.0.1");
        assertEquals("lo", lo.getIfname());
        assertEquals(-1, lo.getNum());
        assertNull(lo.getIPAndMask().getMask());
    }

    /** A refused list gets its message in a result of its own; the shared FALSE stays blank. */
    @Test
    public void refusedListLeavesSharedResultUntouched() {
        ExecResult result = new VirtualIpManager().addVIPs(new ArrayList());
        assertEquals("Invalid IP address", result.getErrorMessage());
        assertNull(ExecResult.FALSE.getErrorMessage());
    }
}

/*
 * A single shared instance holds the process's MBean server. getMBeanServer falls back to the JVM
 * platform server and stores it. invoke always goes through that getter, so it never calls a null
 * server.
 */
package com.fenbetix.core.jmx;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * The MBean server the agent's MIB objects are registered on; the platform server until
 * setMBeanServer names another.
 */
public class MBeanManager {
    private static final MBeanManager instance = new MBeanManager();

    private MBeanServer server;

    private MBeanManager() {
    }

    public static MBeanManager getInstance() {
        return instance;
    }

    public synchronized void setMBeanServer(MBeanServer server) {
        this.server = server;
    }

    public synchronized MBeanServer getMBeanServer() {
        // A later setMBeanServer(null) brings the platform server back on the next call.
        if (server == null)
            server = ManagementFactory.getPlatformMBeanServer();
        return server;
    }

    public Object invoke(ObjectName name, String operation, Object[] params, String[] signature) throws Exception {
        return getMBeanServer().invoke(name, operation, params, signature);
    }
}

package com.fenbetix.core.jmx;

import com.fenbetix.util.ErrorLog;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Invokes MBean operations with the signature taken from the classes of the arguments.
 */
public class JmxUtil {
    private JmxUtil() {
    }

    /**
     * @return the operation's result, or null when the call fails (the failure is logged)
     */
    public static Object invoke(MBeanServer server, ObjectName name, String operation, Object arg) {
        return invoke(server, name, operation, new Object[] {arg});
    }

    public static Object invoke(MBeanServer server, ObjectName name, String operation, Object arg1, Object arg2) {
        return invoke(server, name, operation, new Object[] {arg1, arg2});
    }

    private static Object invoke(MBeanServer server, ObjectName name, String operation, Object[] args) {
        String[] signature = new String[args.length];
        for (int i = 0; i < args.length; i++)
            signature[i] = args[i] == null ? Object.class.getName() : args[i].getClass().getName();
        try {
            return server.invoke(name, operation, args, signature);
        }
        catch (Exception e) {
            ErrorLog.error("Failed to invoke " + operation + " on " + name, e);
            // A void operation or a null result also gives null, so null alone does not mean
            // failure.
            return null;
        }
    }
}

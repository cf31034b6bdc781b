/*
 * Stand-in for the monitored WatchPoint/CMS application server, which no package registry serves.
 * The CMS monitoring subagent (com.ericsson.cms.monitoring) reads that server's statistics MBeans
 * from the platform MBeanServer of the JVM it is deployed in. This servlet context listener
 * registers MBeans under the same ObjectNames, with attributes of the same types: the process and
 * schedule monitors, the logger and message queues, two resource group queues and the two ehcache
 * statistics MBeans. Their values can be changed over JMX (StandInMBean.setAttribute). In web.xml
 * it is listed before the monitoring listener.
 */
package com.tandbergtv.watchpoint.standin;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class WatchPointStandIn implements ServletContextListener {
    private static final String WP = "com.tandbergtv.watchpoint:";
    private static final String CACHE = "net.sf.ehcache:type=CacheStatistics,CacheManager=net.sf.ehcache.CacheManager@5f1c0f2a,name=";

    private final List<ObjectName> registered = new ArrayList<ObjectName>();

    public void contextInitialized(ServletContextEvent event) {
        try {
            register();
        }
        catch (Exception e) {
            throw new IllegalStateException("Cannot register the WatchPoint stand-in MBeans", e);
        }
    }

    public void contextDestroyed(ServletContextEvent event) {
        unregister();
    }

    /**
     * Registers the stand-in MBeans in the platform MBeanServer; a name already there is left as it is.
     */
    public void register() throws Exception {
        add(WP + "type=ProcessMonitor,name=Current", new StandInMBean("Paused", 1, "Cancelled", 2, "Queued", 3,
                "Completed", 40, "Failed", 5, "Branched", 6, "Created", 57, "Running", 8));
        add(WP + "type=ProcessMonitor,name=CurrentBranched", new StandInMBean("Paused", 11, "Cancelled", 12,
                "Queued", 13, "Completed", 14, "Failed", 15, "Created", 16, "Running", 17));
        add(WP + "type=ProcessMonitor,name=Cumulative", new StandInMBean("CreateRatePerMinute", 90, "CreateRate", 1.5d));
        add(WP + "type=ScheduleMonitor", new StandInMBean("Planner", 2, "PitchSchedule", 3));
        add(WP + "type=Queue,category=Logger,name=resource-logger[0]", queue(250L, 1000, 4, 321));
        add(WP + "type=Queue,category=Logger,name=process-logger[0]", queue(120L, 1000, 7, 654));
        add(WP + "type=Queue,name=mq", queue(35L, 500, 9, 987));
        add(WP + "type=Queue,name=Resource Group Transcode", new StandInMBean("Size", 5));
        add(WP + "type=Queue,name=Resource Group Delivery", new StandInMBean("Size", 2));
        add(CACHE + "Process Cache", new StandInMBean("ObjectCount", 100L, "CacheHits", 2000L, "CacheMisses", 30L));
        add(CACHE + "template-cache", new StandInMBean("ObjectCount", 12L, "CacheHits", 400L, "CacheMisses", 3L));
    }

    public void unregister() {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        for (ObjectName name : registered) {
            try {
                server.unregisterMBean(name);
            }
            catch (Exception e) {
                // already gone
            }
        }
        registered.clear();
    }

    private static StandInMBean queue(long averageDelay, int maxSize, int size, int total) {
        return new StandInMBean("AverageDelay", averageDelay, "MaxSize", maxSize, "Size", size, "Total", total);
    }

    private void add(String name, StandInMBean bean) throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName on = new ObjectName(name);
        if (!server.isRegistered(on)) {
            server.registerMBean(bean, on);
            registered.add(on);
        }
    }
}

/*
 * Starts the SNMP sub agent when the web application starts and stops it at shutdown. The agent
 * configuration is read from SnmpAgent.xml in the configured directory.
 */
package com.ericsson.cms.monitoring.snmp;

import com.ericsson.cms.monitoring.configuration.ConfigurationHelper;

import java.io.File;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

public class SNMPAgentLifeCycleListener implements ServletContextListener
 {    
   Agent agent = null;      
   private static final String AGENT_CONFIG_FILE = "SnmpAgent.xml"; 
   private static Logger logger = Logger.getLogger(SNMPAgentLifeCycleListener.class);    

   public void contextDestroyed(ServletContextEvent event)
    {          
     logger.info("Stopping CMS monitoring");
     // agent stays null if construction failed, so stop is skipped; if only start failed, stop is
     // still called.
     if (agent != null)
      {
        agent.stop();
      }            
    }

   public void contextInitialized(ServletContextEvent event)
    {
     // Any Throwable is logged and swallowed, so a bad configuration or agent failure leaves
     // monitoring off without stopping the web application from starting.
     try
      {
       logger.info("Starting CMS Monitoring");       
       String agentConfig = new File(ConfigurationHelper.getConfigDir(), AGENT_CONFIG_FILE).getAbsolutePath();                       
       agent = new Agent(agentConfig);
       logger.debug("Starting Agent");        
       agent.start(); 
       logger.info("CMS Monitoring started");
      }
     catch (Throwable ex)
      {
       logger.error("Failed to initialize SNMP sub agent",ex);
      }    
    }    
 }

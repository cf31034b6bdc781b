/*
 * Sleeps on its own thread for the given delay, then saves the XML configuration to the supplied
 * stream or, if none was given, to the stream the config provides. Calling abort() before the
 * delay ends skips the save.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.config.XmlConfig;

import java.io.OutputStream;

class DelayedSaveTask extends Thread
{
  XmlConfig config;
  long delayMillis;
  boolean aborted;
  OutputStream output;
  private final SnmpAgentConfig owner;

  DelayedSaveTask(SnmpAgentConfig owner, XmlConfig config,
      OutputStream output, long delayMillis)
  {
    this.owner = owner;
    this.delayMillis = 30000L;
    aborted = false;
    this.config = config;
    this.output = output;
    this.delayMillis = delayMillis;
  }

  public void abort()
  {
    aborted = true;
  }

  public void run()
  {
    try
    {
      if (delayMillis > 0)
      {
        // A zero or negative delay saves at once.
        Thread.sleep(delayMillis);
      }
      if (!aborted)
      {
        ErrorLog.info("Save config to file. Delay is "
            + delayMillis + " millisenconds.");
        if (output == null)
        {
          output = config.getOutputStream();
          if (output == null)
          {
            ErrorLog.warn(
                "Save config file failed because output stream is null");
            return;
          }
        }
        config.save(output);
      }
    }
    catch (Exception ex)
    {
      ErrorLog.error(ex);
    }
    // This runs after a finished, aborted or failed save. It does not run after the early return
    // for a missing stream, so the owner's saveTask stays set in that case.
    owner.saveTask = null;
  }
}

package com.fenbetix.protocol.snmp;

import com.fenbetix.util.config.XmlConfig;

import java.io.OutputStream;

/**
* Delay saving config to a file.
*/
class ConfigSaver extends Thread
{
  /**
   * The save runs on this thread once the delay has passed. A delay of zero or less saves at once.
   */
  ConfigSaver(SnmpConfigFile owner, XmlConfig config, OutputStream os, long delayInMillis)
  {
    this.owner = owner;
    delay = 30000;
    aborted = false;
    this.config = config;
    stream = os;
    delay = delayInMillis;
  }

  public void abort()
  {
    aborted = true;
  }

  public void run()
  {
    try
    {
      if(delay > 0) 
        sleep(delay);
      // abort only takes effect if it is called before the delay ends; a save that has already
      // started runs to completion.
      if(!aborted)
      {
        com.fenbetix.util.ErrorLog.info("Save config to file. Delay is " + delay + " millisenconds.");
        if(stream == null)
        {
          stream = config.getOutputStream();
          if(stream == null)
          {
            com.fenbetix.util.ErrorLog.warn("Save config file failed because output stream is null");
            return;
          }
        }
        config.save(stream);
      }
    }
    catch(Exception ex)
    {
      com.fenbetix.util.ErrorLog.error(ex);
    }
    // Reached after a save, an abort or an exception, but not when no output stream could be
    // obtained; in that case saveTask is left untouched.
    owner.saveTask = null;
  }

  long delay;
  boolean aborted;
  XmlConfig config;
  OutputStream stream;
  private final SnmpConfigFile owner;
}

package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ErrorLog;

import java.util.Date;

/**
 * This class represents a thread that monitors a SnmpTableModel,
 * and update its data every certain period.
 */
class TableRefreshThread extends Thread
{
  long refreshMillis;
  SnmpTableModel model;
  SnmpSession source;
  String tableName;
  //use as SnmpGetTable's param so by default it is -1
  int tableIndex = -1;

  public TableRefreshThread(SnmpTableModel model, SnmpSession source,
      String tableName, long refreshSeconds,
      int _tableIndex)
  {
    this.model = model;
    // Seconds to milliseconds. A period of 0 makes wait(0) block until notified, so no timed
    // refresh happens.
    this.refreshMillis = refreshSeconds * 1000;
    this.source = source;
    this.tableName = tableName;
    this.tableIndex = _tableIndex;
  }

  /**
   * The first refresh comes one full period after start. An interrupt ends the thread; other
   * exceptions are logged and the loop continues. The model is emptied before the fetch, so a
   * failed fetch leaves it empty until the next period.
   */
  public void run()
  {
    while (true)
    {
      try
      {
        synchronized (this)
        {
          wait(refreshMillis);
        }
        model.removeAll();
        ErrorLog.info("Refresh table (" + tableName + ") @ "
            + new Date());
        source.snmpGetTable(tableName, model, tableIndex);
        model.fireTableDataChanged();
      }
      catch (InterruptedException e)
      {
        break;
      }
      catch (Exception e)
      {
        ErrorLog.error(e);
      }
    }
  }
}

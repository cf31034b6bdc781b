package com.fenbetix.protocol.snmp;

/**
 * Told of every change of the agent config; the event is null when the whole config is
 * (re)loaded.
 */
public interface PropertyListener
{
  /**
   * Implementations must handle a null event, which stands for a full reload.
   */
  void propertyChange(ConfigChangeEvent e);
}

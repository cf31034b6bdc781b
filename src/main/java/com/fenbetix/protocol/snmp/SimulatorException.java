/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.fenbetix.protocol.snmp;

public class SimulatorException extends RuntimeException {

  public SimulatorException(String message) {
    super(message);
  }
}

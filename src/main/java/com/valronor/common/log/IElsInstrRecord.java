package com.valronor.common.log;

/**
 * Instrumentation record passed to instr(). A single method, getRecordId, is
 * required; it returns the instrumentation record id.
 *
 */
public interface IElsInstrRecord {

  /**
   * Returns the instrumentation record id.
   */
  public String getRecordId();

}

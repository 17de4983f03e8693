package com.valronor.edit.common.pool;

/**
 * interface for managing a pool of objects
 * 
 *  
 */
public interface ITSBestFitPool extends IBestFitPool {

  /** keep it simple */
  long UNLIMITED = 0;

  /**
   * get a reference to an object in the pool
   * 
   * @param fitValue
   *            action / value to base which object to get, passed to factory if
   *            needed
   * @param timeout
   *            timeout in milliseconds, 0 = unlimited
   * @throws PoolException
   *             if anything goes wrong
   */
  IBestFitPoolable get(Object fitValue, long timeout) throws PoolException;

}

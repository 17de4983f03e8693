package com.valronor.edit.common.pool;

/**
 * interface for managing a pool of objects
 * 
 *  
 */
public interface ITSPool extends IPool {

  /** keep it simple */
  long UNLIMITED = 0;

  /**
   * get a reference to an object in the pool
   * 
   * @param timeout timeout in milliseconds, 0 = unlimited
   * @throws PoolException
   *             if anything goes wrong
   */
  Object get(long timeout) throws PoolException;
  
}

package com.valronor.edit.common.pool;

/**
 * Interface for controlling how pool objects are limited
 * 
 *  
 */
public interface IAdaptivePoolLimiter {

  /**
   * get a object used for removing based on current pool
   * 
   * @param pool
   *            pool being examined
   * @throws PoolException
   *             if something goes wrong
   */
  IBestFitPoolable get(IBestFitPool pool) throws PoolException;

}

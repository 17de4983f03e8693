package com.valronor.edit.common.pool;

/**
 * used for known types of things that can be put into a pool which can be asked
 * for dynamically
 * 
 *  
 */
public interface IPoolableFactory {

  /**
   * create and return an instance of the specified object
   * 
   * @throws PoolException
   *             if anything goes wrong
   */
  Object makeInstance() throws PoolException;
}

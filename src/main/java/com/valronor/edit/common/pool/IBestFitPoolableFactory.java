package com.valronor.edit.common.pool;

/**
 * used for known types of things that can be put into a pool which can be asked
 * for dynamically
 * 
 *  
 */
public interface IBestFitPoolableFactory {

  /**
   * create and return an object specified
   * 
   * @param fitValue
   *            meta information specifying which type of object to create
   * @throws PoolException
   *             if anything goes wrong
   */
  IBestFitPoolable makeInstance(Object fitValue) throws PoolException;

}

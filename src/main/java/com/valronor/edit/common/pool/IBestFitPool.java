package com.valronor.edit.common.pool;

/**
 * interface for managing a pool of objects which allow objects to be specified
 * as best fit
 * 
 *  
 */
public interface IBestFitPool extends IBasePool {

  /**
   * get a reference to an object in the pool
   * 
   * @param fitValue
   *            meta information specifying which type of object to get
   * @throws PoolException
   *             if anything goes wrong
   */
  IBestFitPoolable get(Object fitValue) throws PoolException;

  /**
   * return an object to the pool
   * 
   * @param object
   *            slot to return
   */
  void release(IBestFitPoolable object);

  /**
   * get the pool factory associated with this pool
   * 
   *  
   */
  IBestFitPoolableFactory getFactory();

}

package com.valronor.edit.common.pool;

/**
 * interface for managing a pool of objects
 * 
 *  
 */
public interface IPool extends IBasePool {

  /**
   * get a reference to an object in the pool
   * 
   * @throws PoolException
   *             if anything goes wrong
   */
  Object get() throws PoolException;

  /**
   * return an object to the pool
   * 
   * @param object
   *            slot to return
   */
  void release(Object object);

  /**
   * get the pool factory associated with this pool
   * 
   *  
   */
  IPoolableFactory getFactory();

}

package com.valronor.edit.common.pool;

/**
 * base interface for managing a pool of objects
 * 
 *  
 */
public interface IBasePool {

  /**
   * clear pool of objects
   *  
   */
  void clear();

  /**
   * checks to see if pool is growable (can pool request new objects, or only
   * given out maximum number specified)
   * 
   * @return boolean specifying if pool is growable
   */
  boolean isGrowable();

  /**
   * sets growable value for pool, changing means that last subsequent clear() will reset to true
   * 
   * @param growable
   *            new value for growable
   */
  void setGrowable(boolean growable);

  /**
   * number of actual items managed by the pool
   * 
   *  
   */
  int size();

  /**
   * number of objects pool has available to give out
   *  
   */
  int sizeAvail();

  /**
   * number of times objects found in cache
   *
   */
  int getHits();
  
  /**
   * cache misses
   *
   */
  int getMisses();
  
  /**
   * create list of statistics relating to this pool
   *
   */
  void logStatistics();
    
  /**
   * applies an action to all objects under pool's control
   * 
   * @param applyObject
   *            Object specifying what to do for each item
   */
  void apply(IPoolApply applyObject);

}

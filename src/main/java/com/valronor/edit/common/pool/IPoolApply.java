package com.valronor.edit.common.pool;

/**
 * Interface for applying an action to all objects managed by a pool
 * 
 *  
 */
public interface IPoolApply {

  /**
   * apply an action to the specified object
   * 
   * @param obj
   *            object that needs action applied to it
   */
  void apply(Object obj);

}

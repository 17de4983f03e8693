package com.valronor.edit.common.pool;

/**
 * interface for best fit poolable objects
 * 
 *  
 */
public interface IBestFitPoolable {

  /** compares two objects based on their identity */
  boolean equals(Object other);

  /**
   * compares objects based on fitness and returns which one is less than other
   * for sorting
   * 
   * @param other
   *            object to compare this object to for sorting
   */
  boolean lessThan(IBestFitPoolable other);

  /** return the criteria for fit */
  Object getFitness();
}

package com.valronor.edit.common.pool;

/**
 * master factory for pool
 * 
 *  
 */
public class PoolFactory {

  /** keep it simple stupid */
  public final static int UNLIMITED = 0;

  /**
   * private constructor, should never exist
   */
  private PoolFactory() {
  }

  /**
   * creates a pool using the passed in values
   * 
   * @param factory
   *            factory to produce objects with
   * @param growable
   *            specifies if pool allowed to grow beyond numObjects value so
   *            released objects can increase number of objects
   * @param numObjects
   *            number of objects to intially create in the pool
   * @param maxObjects
   *            maximum number of objects that can exist in pool
   * @return newly created pool
   * @throws PoolException
   *             if anything goes wrong
   */
  public static IPool makePool(IPoolableFactory factory, boolean growable, int numObjects, int maxObjects) throws PoolException {
    // Each implementation is wrapped in a handle. The implementation registers itself with
    // PoolManager, and the handle's finalize() unregisters it.
    return new PoolHandle(new PoolImpl(factory, growable, numObjects, maxObjects));
  }

  /**
   * creates a pool using the specified factory
   * 
   * @param factory
   *            factory to use when producing objects
   * @throws PoolException
   *             if anything goes wrong
   */
  public static IPool makePool(IPoolableFactory factory) throws PoolException {
    // Defaults are growable, no objects created up front, and no maximum.
    return makePool(factory, true, 0, UNLIMITED);
  }

  /**
   * creates a pool using the passed in values
   * 
   * @param factory
   *            factory to produce objects with
   * @param growable
   *            specifies if pool allowed to grow beyond numObjects value so
   *            released objects can increase number of objects
   * @param numObjects
   *            number of objects to intially create in the pool
   * @param maxObjects
   *            maximum number of objects that can exist in pool
   * @return newly created pool
   * @throws PoolException
   *             if anything goes wrong
   */
  public static ITSPool makeThreadSafePool(IPoolableFactory factory, boolean growable,
      int numObjects, int maxObjects) throws PoolException {
    // This uses the same implementation as makePool; only the handle type differs.
    return new TSPoolHandle(new PoolImpl(factory, growable, numObjects, maxObjects));
  }

  /**
   * creates a pool using the specified factory
   * 
   * @param factory
   *            factory to use when producing objects
   * @throws PoolException
   *             if anything goes wrong
   */
  public static ITSPool makeThreadSafePool(IPoolableFactory factory) throws PoolException {
    // Defaults are growable, no objects created up front, and no maximum.
    return makeThreadSafePool(factory, true, 0, UNLIMITED);
  }

  /**
   * creates a pool using the passed in values
   * 
   * @param factory
   *            factory to produce objects with
   * @param maxObjects
   *            maximum number of objects that can exist in pool
   * @return newly created pool
   * @throws PoolException
   *             if anything goes wrong
   */
  public static IBestFitPool makeBestFitPool(IBestFitPoolableFactory factory, int maxObjects) throws PoolException {
    // Best fit pools always start empty and growable. Objects are created on demand for each fit
    // value.
    return new BestFitPoolHandle(new BestFitPoolImpl(factory, maxObjects));
  }

  /**
   * creates a pool using the specified factory
   * 
   * @param factory
   *            factory to use when producing objects
   * @throws PoolException
   *             if anything goes wrong
   */
  public static IBestFitPool makeBestFitPool(IBestFitPoolableFactory factory) throws PoolException {
    // No maximum, so the pool grows whenever no idle object fits.
    return makeBestFitPool(factory, UNLIMITED);
  }

  /**
   * creates a pool using the passed in values
   * 
   * @param factory
   *            factory to produce objects with
   * @param maxObjects
   *            maximum number of objects that can exist in pool
   * @return newly created pool
   * @throws PoolException
   *             if anything goes wrong
   */
  public static ITSBestFitPool makeThreadSafeBestFitPool(IBestFitPoolableFactory factory, int maxObjects) throws PoolException {
    // This uses the same implementation as makeBestFitPool; only the handle type differs.
    return new TSBestFitPoolHandle(new BestFitPoolImpl(factory, maxObjects));
  }

  /**
   * creates a pool using the specified factory
   * 
   * @param factory
   *            factory to use when producing objects
   * @throws PoolException
   *             if anything goes wrong
   */
  public static ITSBestFitPool makeThreadSafeBestFitPool(IBestFitPoolableFactory factory)
      throws PoolException {
    // No maximum, so the pool grows whenever no idle object fits.
    return makeThreadSafeBestFitPool(factory, UNLIMITED);
  }

  /**
   * creates a pool using the passed in values
   * 
   * @param factory
   *            factory to produce objects with
   * @param limiter
   *            limiter which determines how objects are removed from pool
   * @return newly created pool
   * @throws PoolException
   *             if anything goes wrong
   */
  public static IBestFitPool makeAdaptivePool(IBestFitPoolableFactory factory, IAdaptivePoolLimiter limiter) throws PoolException {
    // Adaptive pools have no fixed maximum. Idle objects beyond the peak checked-out count are
    // trimmed using the limiter.
    return new BestFitPoolHandle(new AdaptivePoolImpl(factory, limiter));
  }
  
  /**
   * creates a pool using the passed in values
   * 
   * @param factory
   *            factory to produce objects with
   * @param limiter
   *            limiter which determines how objects are removed from pool
   * @return newly created pool
   * @throws PoolException
   *             if anything goes wrong
   */
  public static IBestFitPool makeThreadSafeAdaptivePool(IBestFitPoolableFactory factory, IAdaptivePoolLimiter limiter) throws PoolException {
    // The declared return type is IBestFitPool, so callers must cast to use the timed get of
    // ITSBestFitPool.
    return new TSBestFitPoolHandle(new AdaptivePoolImpl(factory, limiter));
  }
  
}

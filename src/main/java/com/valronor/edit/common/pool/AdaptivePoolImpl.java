package com.valronor.edit.common.pool;

import com.valronor.common.log.ElsLogger;

import java.util.ListIterator;

/**
 * class for managing an adaptive pool of best fit objects
 * 
 *  
 */
public class AdaptivePoolImpl extends BestFitPoolImpl {

  private static ElsLogger c_logger = new ElsLogger(AdaptivePoolImpl.class);

  /** limiter which determines how objects are removed from pool */
  private IAdaptivePoolLimiter m_limiter = null;

  /** number of outstanding objects */
  private int m_curGets = 0;

  /** maximum number of outstanding objects */
  private int m_maxGets = 0;

  /**
   * constructor function
   * 
   * @param factory
   *            factory to use for producing / initializing objects
   * @throws PoolException
   *             if anything goes wrong
   */
  AdaptivePoolImpl(IBestFitPoolableFactory factory, IAdaptivePoolLimiter limiter) throws PoolException {
    // A maximum of 0 means no limit. Growth is held back only by the limiter trimming idle objects
    // in release().
    super(factory, 0);
    if (limiter == null)
      throw new PoolException("Can't create an adaptive pool with a null limiter!");
    else
      m_limiter = limiter;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBestFitPool#get(java.lang.Object)
   */
  public IBestFitPoolable get(Object fitValue) throws PoolException {
    // The counters change only after super.get succeeds, so a thrown PoolException leaves them
    // untouched.
    IBestFitPoolable object = super.get(fitValue);
    ++m_curGets;
    // m_maxGets is the highest number of objects ever checked out at once.
    if (m_curGets > m_maxGets)
      m_maxGets = m_curGets;
    return object;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBestFitPool#release(com.valronor.edit.common.pool.IBestFitPoolable)
   */
  public void release(IBestFitPoolable object) {
    // This decrements even for null or stale objects that super.release discards.
    --m_curGets;
    super.release(object);
    //use limiter to determine removal
    if (sizeAvail() > m_maxGets) {
      // If the limiter throws, nothing is removed.
      try {
        Object removeObject = m_limiter.get(this);
        ListIterator iter = m_pool.listIterator(0);
        while (iter.hasNext()) {
          // Uses identity, because equals() on poolables matches fit values rather than objects.
          if (iter.next() == removeObject) {
            iter.remove();
            break;
          }
        }
        // The object is also dropped from m_pool_all, so size() and apply() no longer include it.
        iter = m_pool_all.listIterator(0);
        while (iter.hasNext()) {
          if (iter.next() == removeObject) {
            iter.remove();
            break;
          }
        }
      } catch (PoolException pe) {
      } //just do nothing
    }
  }

  /**
   * returns the max number of outstanding objects
   *  
   */
  public int getMaxSize() {
    return m_maxGets;
  }
  
  /**
   * create list of statistics relating to this pool
   *
   */
  public void logStatistics(){
      StringBuffer stats = new StringBuffer();
      stats.append("Adaptive Pool - Size: " + size());
      stats.append(" - Avail: " + sizeAvail());
      stats.append(" - Hits: " + getHits());
      stats.append(" - Misses: " + getMisses());
      stats.append(" - Max: " + getMaxSize());
      
      c_logger.info(stats.toString());
  }
}

package com.valronor.edit.common.pool;

import com.valronor.common.log.ElsLogger;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * class for managing a pool of objects
 * 
 *  
 */
public class PoolImpl implements IPool {

  private static ElsLogger c_logger = new ElsLogger(PoolImpl.class);
  
  /** pool of objects */
  private LinkedList m_pool = new LinkedList();

  /** keep track of all objects in pool */
  private ArrayList m_pool_all = new ArrayList();

  /** factory used for pool objects */
  private IPoolableFactory m_factory = null;

  /** is pool growable? */
  private boolean m_growable = true;

  /** maximum number of pool objects - 0 means no limit */
  private int m_maxSize = 0;

  /** if need to check m_pool_all (array), clear() used */
  private boolean m_checkMPoolAll = false;

  /** objects checked out before clear() and not yet released */
  private int m_staleOut = 0;

  /** cache hits */
  private int m_hits = 0;
  
  /** cache misses */
  private int m_misses = 0;
  
  /**
   * constructor function
   * 
   * @param factory
   *            factory to use for producing / initializing objects
   * @param numObjects
   *            number of objects to initially create
   * @param maxObjects
   *            maximum number of objects pool will manage, 0 = no limit
   * @throws PoolException
   *             if anything goes wrong
   */
  PoolImpl(IPoolableFactory factory, boolean growable, int numObjects,
      int maxObjects) throws PoolException {
    // A null factory is rejected here, so later calls to m_factory need no check.
    if (factory == null)
      throw new PoolException(
          "The factory used when creating a pool can't be null.");

    // Negative counts are clamped to 0. A numObjects of 0 creates nothing up front, and a
    // maxObjects of 0 means no limit.
    if (numObjects < 0)
      numObjects = 0;
    if (maxObjects < 0)
      maxObjects = 0;

    m_factory = factory;
    m_growable = growable;
    m_maxSize = maxObjects;

    // Prebuilt objects count toward the maximum but are not capped by it. For example, 10 objects
    // with a maximum of 5 builds all 10, and get() never creates more.
    while (numObjects > 0) {
      Object object = m_factory.makeInstance();
      m_pool.addLast(object);
      m_pool_all.add(object);

      --numObjects;
    }
    // The pool registers only after every prebuilt object is made. A factory exception above
    // leaves nothing registered.
    PoolManager.addPool(this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IPool#get()
   */
  public Object get() throws PoolException {
    Object returnValue = null;

    //check pool first
    if (m_pool.size() > 0) {
      // Objects are taken from the front and released to the back, so idle objects are reused in
      // rotation.
      returnValue = m_pool.removeFirst();
    }

    //check to see if should create new one
    if (returnValue == null && m_growable
        && (m_maxSize == 0 || m_pool_all.size() < m_maxSize)) {
      returnValue = m_factory.makeInstance();
      m_pool_all.add(returnValue);
      // Creating a new object counts as a miss, and so does a failed get.
      ++m_misses;
      
    } else if (returnValue == null) {
      ++m_misses;
      throw new PoolException(
          "No objects available, and pool has reached maximum size.");
      
    } else {
      ++m_hits;
    }

    return returnValue;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IPool#release(java.lang.Object)
   */
  public void release(Object object) {
    if (object != null) {
      //make shure came from correct pool
      if (m_checkMPoolAll && !m_pool_all.contains(object)) {
        if (--m_staleOut == 0)
          m_checkMPoolAll = false;
        return;
      }

      m_pool.addLast(object);

      if (m_checkMPoolAll) {
        if (m_staleOut == 0)
          m_checkMPoolAll = false;
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBasePool#isGrowable()
   */
  public boolean isGrowable() {
    return m_growable;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBasePool#setGrowable(boolean)
   */
  public void setGrowable(boolean growable) {
    m_growable = growable;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IPool#getFactory()
   */
  public IPoolableFactory getFactory() {
    return m_factory;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBasePool#clear()
   */
  public void clear() {
    // Record how many objects are still checked out. For example, 5 total with 2 idle gives 3
    // stale objects.
    if (m_pool.size() < m_pool_all.size()) {
      m_checkMPoolAll = true;
      m_staleOut += m_pool_all.size() - m_pool.size();
    }
    m_pool.clear();
    // Forgetting all objects makes later releases of stale objects get discarded rather than
    // pooled.
    m_pool_all.clear();
    //reset growable to default
    m_growable = true;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBasePool#size()
   */
  public int size() {
    return m_pool_all.size();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBasePool#sizeAvail()
   */
  public int sizeAvail() {
    return m_pool.size();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBasePool#getHits()
   */
  public int getHits() {
    return m_hits;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBasePool#getMisses()
   */
  public int getMisses() {
    return m_misses;
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBasePool#logStatistics()
   */
  public void logStatistics(){
      StringBuffer stats = new StringBuffer();
      stats.append("Pool - Size: " + size());
      stats.append(" - Avail: " + sizeAvail());
      stats.append(" - Hits: " + getHits());
      stats.append(" - Misses: " + getMisses());
      
      c_logger.info(stats.toString());
  }  
  
  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBasePool#apply(IPoolApply)
   */
  public void apply(IPoolApply applyObject) {
    if (applyObject != null) {
      // Visits every object, including those currently checked out.
      for (int i = 0; i < m_pool_all.size(); i++) {
        applyObject.apply(m_pool_all.get(i));
      }
    }
 
    
  }
  
}

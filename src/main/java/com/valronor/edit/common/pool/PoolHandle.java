package com.valronor.edit.common.pool;

/**
 * class for managing a pool of objects
 * 
 *  
 */
public class PoolHandle implements IPool {

  /** actual pool implementation */
  protected IPool m_pool = null;

  /**
   * constructor entrypoint, wraps the given pool implementation
   */
  PoolHandle(IPool impl) {
    // Every method below delegates to this implementation and adds no locking of its own.
    m_pool = impl;
  }

  /**
   * destructor entrypoint, removes from pool management
   */
  protected void finalize() {
    // Runs when the handle is garbage collected. It unregisters the wrapped implementation, which
    // registered itself with PoolManager in its constructor.
    PoolManager.removePool(m_pool);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IPool#get()
   */
  public Object get() throws PoolException {
    // May throw PoolException if no object is idle and the pool cannot create another.
    return m_pool.get();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IPool#release(Object)
   */
  public void release(Object object) {
    // After clear(), objects checked out earlier are discarded instead of pooled.
    m_pool.release(object);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBasePool#isGrowable()
   */
  public boolean isGrowable() {
    return m_pool.isGrowable();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBasePool#setGrowable(boolean)
   */
  public void setGrowable(boolean growable) {
    m_pool.setGrowable(growable);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IPool#getFactory()
   */
  public IPoolableFactory getFactory() {
    return m_pool.getFactory();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBasePool#clear()
   */
  public void clear() {
    m_pool.clear();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBasePool#size()
   */
  public int size() {
    return m_pool.size();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBasePool#sizeAvail()
   */
  public int sizeAvail() {
    return m_pool.sizeAvail();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBasePool#getHits()
   */
  public int getHits() {
    return m_pool.getHits();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBasePool#getMisses()
   */
  public int getMisses() {
    return m_pool.getMisses();
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBasePool#logStatistics()
   */
  public void logStatistics(){
      m_pool.logStatistics();
  }   

  /*
   * (non-Javadoc)
   * 
   * @see com.valronor.edit.common.pool.IBasePool#apply(com.valronor.edit.common.pool.IPoolApply)
   */
  public void apply(IPoolApply applyObject) {
    m_pool.apply(applyObject);
  }

  /**
   * returns the pool being handled
   */
  IPool getPool() {
    // Package-level access to the wrapped implementation, bypassing this handle.
    return m_pool;
  }
  
}

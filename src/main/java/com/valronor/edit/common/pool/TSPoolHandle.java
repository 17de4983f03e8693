package com.valronor.edit.common.pool;

import java.util.Date;

/**
 * TSPoolHandle<br>
 * A thread-safe handle that synchronizes access to an <code>IPool</code>
 * implementation and wakes waiting callers when an object is released.
 * <p>
 * 
 * @see ITSPool
 * @see PoolManager
 * */
public class TSPoolHandle extends PoolHandle implements ITSPool
{
	/**
	 * Creates a TSPoolHandle object for the given pool implementation.
	 * 
	 * @param impl
	 *            An <code>IPool</code> pool implementation;
	 * */
	TSPoolHandle(IPool impl)
	{
		super(impl);
	}

	/**
	 * Gets an object from the pool and returns it. The
	 * <code>release()</code> method must be called with the object when its
	 * use has completed.
	 * 
	 * @exception PoolException
	 *                Thrown by the underlying pool when it cannot supply an object.
	 * 
	 * @see #release(Object)
	 * @return An Object from the pool.
	 * */
	@Override
	public synchronized Object get() throws PoolException
	{
		return m_pool.get();
	}
	
	/**
	 * Attempts to get an object from the pool up until the given wait time.  A value of 0 or less indicates to wait indefinitely.
	 * @param waitTime
	 *            A <code>long</code> represents the maximum time (in milliseconds) to wait to get an object from the pool.
	 * @return An object from the pool.
	 * @throws PoolException if no object could be obtained before the wait time ran out.
	 * @see #get()
	 * @see #release(Object)
	 * */
	@Override
	public synchronized Object get(long waitTime) throws PoolException
	{
		// As in the best-fit handle, a null result and a swallowed PoolException both count as "no
		// object yet".
		Object returnVal = null;		
		try
		{
			returnVal = get();
		}
		catch(PoolException pe)
		{
			
		}
			

		if (returnVal == null)
		{
			if (waitTime > 0)
			{
				// The deadline is wall-clock time plus waitTime in milliseconds.
				Date endTime = new Date(new Date().getTime() + waitTime);
				
				while (returnVal == null && endTime.getTime() > new Date().getTime())
				{
					try
					{
						// The monitor is already held. wait releases it so release() can run on
						// another thread and call notify.
						synchronized (this)
						{
							// This is kept at 1 ms or more because wait(0) means wait forever, and
							// the remaining time can drop to 0 after the loop check.
							wait(Math.max(1, endTime.getTime() - new Date().getTime()));
						}
					}
					catch (InterruptedException ie)
					{
						// The interrupt flag is restored and waiting stops; a PoolException
						// follows below.
						Thread.currentThread().interrupt();
						break;
					}
					try
					{
						// The freed object may have gone to another caller first, so the loop
						// tries again.
						returnVal = get();
					}
					catch(PoolException pe)
					{
						
					}
				}
			}
			else
			{
				// A waitTime of 0 or less means no deadline; only success or an interrupt ends
				// this loop.
				while (returnVal == null)
				{
					try
					{
						synchronized (this)
						{
							wait();
						}
					}
					catch (InterruptedException ie)
					{
						Thread.currentThread().interrupt();
						break;
					}
					try
					{
						returnVal = get();
					}
					catch(PoolException pe) {}
				}
			}
			

		}
		// Null here means the deadline passed or the thread was interrupted.
		if(returnVal == null)
		{
			throw new PoolException("Unable to get an object from the pool before timeout.");
		}
		return returnVal;
	}

	/**
	 * Puts an object back into the pool when you have finished using it.
	 * 
	 * @param object
	 *            An <code>Object</code> object.
	 * 
	 * @see #get()
	 * */
	@Override
	public synchronized void release(Object object)
	{
		m_pool.release(object);
		// Wakes a single waiter for the single object returned.
		notify();
	}

	/**
	 * Returns whether the pool is growable.
	 * 
	 * @return true if the pool is growable, otherwise false.
	 */
	@Override
	public synchronized boolean isGrowable()
	{
		return m_pool.isGrowable();
	}

	/**
	 * Sets whether the pool should grow.
	 * 
	 * @param growable
	 *            true if it should be growable, otherwise false.
	 */
	@Override
	public synchronized void setGrowable(boolean growable)
	{
		m_pool.setGrowable(growable);
	}

	/**
	 * Clears the pool.
	 */
	@Override
	public synchronized void clear()
	{
		m_pool.clear();
	}

	/**
	 * Returns the size of the pool.
	 * 
	 * @return An <code>int</code> of the size.
	 */
	@Override
	public synchronized int size()
	{
		return m_pool.size();
	}

	/**
	 * Returns the number of available objects in the pool.
	 * 
	 * @return An <code>int</code> of the number of available items.
	 */
	@Override
	public synchronized int sizeAvail()
	{
		return m_pool.sizeAvail();
	}

	/**
	 * Returns the number of hits on the pool.
	 * 
	 * @see #getMisses()
	 * 
	 * @return An <code>int</code> of the number of hits.
	 */
	@Override
	public synchronized int getHits()
	{
		return m_pool.getHits();
	}

	/**
	 * Returns the number of misses on the pool.
	 * 
	 * @see #getHits()
	 * 
	 * @return An <code>int</code> of the number of misses.
	 */
	@Override
	public synchronized int getMisses()
	{
		return m_pool.getMisses();
	}

	/**
	 * Logs the statistics of the underlying pool.
	 */
	@Override
	public synchronized void logStatistics()
	{
		m_pool.logStatistics();
	}
	
	/**
	 * This method allows calling applications to provide their own logic to be applied to the entire pool.
	 * @param applyObject IPoolApply implementation applied to the pool.
	 */
	@Override
	public synchronized void apply(IPoolApply applyObject)
	{
		m_pool.apply(applyObject);
	}
	
}

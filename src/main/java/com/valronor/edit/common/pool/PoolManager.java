package com.valronor.edit.common.pool;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * PoolManager is a class that keeps track of IBasePool objects.  You can use it to
 * clear the pools as seen below or log the statistics of each pool.
 * <p>
 * <code>PoolManager</code> is a managing class.
 * 
 * <p>[Use example:]<br>
 * <code>
 * PoolManager.clearPools();<br>
 * </code>
 * 
 * 
 * @see IBasePool
 * */
public class PoolManager
{
	/**
	 * Shared by every caller. Only classes in this package can register pools, since addPool is
	 * package-private.
	 */
	private static ArrayList c_poolList = new ArrayList();

	private PoolManager()
	{
		// nothing to do here
	}
	
	/**
	 * Clears all the pools.
	 * */
	public static void clearPools()
	{
		// Pools are cleared in registration order; an exception from one pool's clear stops the
		// remaining pools from being cleared.
		ListIterator iter = c_poolList.listIterator(0);
		
		while (iter.hasNext())
		{
			IBasePool item = (IBasePool)iter.next();
			item.clear();
		}
	}
	
	/** 
	 * Logs the statistics of every pool. (The log system is the responsibility of the consumer.)
	 * */
	public static void logStatistics()
	{
		ListIterator iter = c_poolList.listIterator(0);
		
		while (iter.hasNext())
		{
			IBasePool item = (IBasePool)iter.next();
			item.logStatistics();
		}		
	}

	/**
	 * Adds a pool to the list of pools.
	 * 
	 * @param item <code>IBasePool</code> which is the pool.
	 * */
	static void addPool(IBasePool item)
	{
		c_poolList.add(item);
	}
	
	/**
	 * Removes a pool from the list of pools. For handles, the wrapped pool is removed.
	 * 
	 * @param item IBasePool which is the pool.
	 * @return true if the pool was in the list.
	 * */
	public static boolean removePool(IBasePool item)
	{
		// TSPoolHandle extends PoolHandle, so it takes this branch and its wrapped pool is what
		// gets removed. ArrayList.remove drops only the first matching entry.
		if(item instanceof PoolHandle)
			return c_poolList.remove(((PoolHandle)item).getPool());
		if(item instanceof BestFitPoolHandle)
			return c_poolList.remove(((BestFitPoolHandle)item).getPool());
		else
			return c_poolList.remove(item);
	}
}

/*
 * Exercises the pool types made by PoolFactory: plain, thread-safe, best-fit and adaptive pools,
 * plus clearing and removal through PoolManager. Block is the test's poolable object. It matches
 * an Integer request that is no larger than its own size, orders by size, and is what the BLOCKS
 * factory creates. The tests trace counts of hits, idle objects and total size through get and
 * release sequences to pin down reuse, size limits, waiting with a timeout, trimming, and what
 * happens to objects still checked out when a pool is cleared.
 */
package com.valronor.edit.common.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PoolTest {

  /** A caller's poolable: fits any request up to its size, sorted by size. */
  static class Block implements IBestFitPoolable {
    final int m_size;

    Block(int size) {
      m_size = size;
    }

    /**
     * Block is compared with an Integer request, not with another Block: a Block of size 3 equals
     * 1, 2 or 3 but not 4.
     */
    public boolean equals(Object fit) {
      return fit instanceof Integer && m_size >= (Integer) fit;
    }

    public int hashCode() {
      return m_size;
    }

    public boolean lessThan(IBestFitPoolable other) {
      return m_size < ((Block) other).m_size;
    }

    public Object getFitness() {
      return m_size;
    }
  }

  /**
   * Each miss creates a Block of exactly the requested size.
   */
  private static final IBestFitPoolableFactory BLOCKS = fit -> new Block((Integer) fit);

  @Test
  public void plainPoolReusesReleasedObjectsUpToItsMaximum() throws Exception {
    IPool pool = PoolFactory.makePool(StringBuilder::new, true, 1, 2);
    Object first = pool.get();
    Object second = pool.get();
    assertNotSame(first, second);
    try {
      pool.get();
      fail("expected PoolException");
    } catch (PoolException e) {
      assertEquals("No objects available, and pool has reached maximum size.", e.getMessage());
    }

    pool.release(first);
    assertSame(first, pool.get());
    // These counts cover all four get calls above, including the one that threw.
    assertEquals(2, pool.getHits());
    assertEquals(2, pool.getMisses());

    List<Object> applied = new ArrayList<Object>();
    // At this point both objects are checked out, yet apply still visits both, so it covers
    // objects in use as well as idle ones.
    pool.apply(applied::add);
    assertEquals(2, applied.size());

    pool.setGrowable(false);
    pool.release(second);
    pool.get();
    try {
      pool.get();
      fail("expected PoolException");
    } catch (PoolException e) {
      // With growth turned off, the size stays at the two objects already created.
      assertEquals(2, pool.size());
    }
  }

  @Test
  public void threadSafePoolWaitsForAReleaseOrTimesOut() throws Exception {
    final ITSPool pool = PoolFactory.makeThreadSafePool(Object::new, false, 1, 1);
    final Object only = pool.get();
    long start = System.currentTimeMillis();
    try {
      pool.get(100);
      fail("expected PoolException");
    } catch (PoolException e) {
      assertEquals("Unable to get an object from the pool before timeout.", e.getMessage());
      // The elapsed time shows that get(100) actually waited out its timeout before throwing.
      assertTrue(System.currentTimeMillis() - start >= 100);
    }

    Thread releaser = new Thread(() -> {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
      }
      // The release wakes the waiting get(5000) in the main thread, which then receives this same
      // object.
      pool.release(only);
    });
    releaser.start();
    assertSame(only, pool.get(5000));
    releaser.join();
  }

  @Test
  public void bestFitPoolKeepsObjectsSortedAndMatchesTheSmallestFit() throws Exception {
    IBestFitPool pool = PoolFactory.makeBestFitPool(BLOCKS);
    IBestFitPoolable big = pool.get(3);
    IBestFitPoolable small = pool.get(1);
    IBestFitPoolable middle = pool.get(2);
    pool.release(big);
    pool.release(small);
    pool.release(middle);

    // big (size 3) would also fit a request for 2, but the closest fit, middle, is returned.
    assertSame(middle, pool.get(2));
    assertSame(small, pool.get(1));
    // small is already out and middle is still checked out, so a request for 1 falls through to
    // big.
    assertSame(big, pool.get(1));
    assertEquals(3, pool.getHits());

    // The second argument caps this pool at one object, so the second get fails and the size stays
    // at 1.
    IBestFitPool limited = PoolFactory.makeBestFitPool(BLOCKS, 1);
    limited.get(1);
    try {
      limited.get(1);
      fail("expected PoolException");
    } catch (PoolException e) {
      assertEquals(1, limited.size());
    }
  }

  @Test
  public void adaptivePoolKeepsAsManyIdleObjectsAsWereEverOut() throws Exception {
    final List<Object> trimmed = new ArrayList<Object>();
    // The limiter picks the largest idle Block, records it in trimmed, and returns it for removal.
    IAdaptivePoolLimiter largest = pool -> {
      final IBestFitPoolable[] pick = new IBestFitPoolable[1];
      pool.apply(obj -> {
        if (pick[0] == null || pick[0].lessThan((Block) obj)) {
          pick[0] = (Block) obj;
        }
      });
      trimmed.add(pick[0]);
      return pick[0];
    };

    IBestFitPool pool = PoolFactory.makeAdaptivePool(BLOCKS, largest);
    IBestFitPoolable a = pool.get(1);
    IBestFitPoolable b = pool.get(1);
    pool.release(a);
    IBestFitPoolable c = pool.get(1);
    IBestFitPoolable d = pool.get(1);
    IBestFitPoolable e = pool.get(1);
    pool.release(b);
    pool.release(c);
    pool.release(d);
    pool.release(e);
    // At most four objects were out at once (b, c, d and e), so four idle ones are kept and the
    // limiter is never called. Reading the maximum requires casting through the handle to the
    // implementation.
    assertEquals(4, ((AdaptivePoolImpl) ((BestFitPoolHandle) pool).getPool()).getMaxSize());
    assertEquals(4, pool.size());
    assertTrue(trimmed.isEmpty());

    IBestFitPool twoFits = PoolFactory.makeAdaptivePool(BLOCKS, largest);
    twoFits.release(twoFits.get(1));
    // The idle Block of size 1 cannot fit a request for 5, so a new one is made while at most one
    // object is out at any time. Its release leaves two idle objects against a limit of one, so
    // the limiter removes the larger one, five.
    IBestFitPoolable five = twoFits.get(5);
    twoFits.release(five);
    assertEquals(1, twoFits.size());
    assertEquals(1, twoFits.sizeAvail());
    assertSame(five, trimmed.get(0));
  }

  @Test
  public void poolManagerClearsAndRemovesPools() throws Exception {
    IPool pool = PoolFactory.makePool(Object::new, true, 2, 0);
    IBestFitPool bestFit = PoolFactory.makeBestFitPool(BLOCKS);
    bestFit.get(1);
    // Both pools were built only through PoolFactory, yet clearPools empties both.
    PoolManager.clearPools();
    assertEquals(0, pool.size());
    assertEquals(0, bestFit.size());

    assertTrue(PoolManager.removePool(pool));
    // A second removal of the same pool returns false.
    assertFalse(PoolManager.removePool(pool));
  }

  @Test
  public void objectsOutAtClearAreNotTakenBack() throws Exception {
    IPool pool = PoolFactory.makePool(Object::new);
    Object first = pool.get();
    Object second = pool.get();
    pool.clear();
    Object fresh = pool.get();
    pool.release(fresh);
    pool.release(first);
    pool.release(second);
    // first and second were out when the pool was cleared, so releasing them is not counted and
    // only fresh is idle.
    assertEquals(1, pool.sizeAvail());
    assertSame(fresh, pool.get());

    IBestFitPool bestFit = PoolFactory.makeBestFitPool(BLOCKS);
    IBestFitPoolable one = bestFit.get(1);
    IBestFitPoolable two = bestFit.get(1);
    bestFit.clear();
    bestFit.release(one);
    bestFit.release(two);
    // The best-fit pool likewise does not take back objects that were out when it was cleared.
    assertEquals(0, bestFit.sizeAvail());
  }
}

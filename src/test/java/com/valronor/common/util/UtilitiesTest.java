/*
 * Covers GUID generation, the ObjectUtilities string and collection helpers, and a TimerThread
 * that calls a task repeatedly until it is stopped.
 */
package com.valronor.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class UtilitiesTest {

  @Test
  public void guidStringsArraysAndServerIds() {
    GUID guid = GUID.getInstance();
    String first = guid.getGuidString();
    String second = guid.getGuidString();
    // A GUID string is 32 lowercase hex digits plus four hyphens, 36 characters, and two calls
    // give different values.
    assertEquals(36, first.length());
    assertNotEquals(first, second);
    assertTrue(first, first.matches("[0-9a-f]{8}-.*"));

    // Cloned first so the comparison is against a copy; the next call yields different bytes.
    byte[] array = guid.getGuidArray().clone();
    assertEquals(16, array.length);
    assertFalse(Arrays.equals(array, guid.getGuidArray()));
    // A kept array is unchanged after another call, so each call hands out its own array.
    byte[] kept = guid.getGuidArray();
    byte[] copy = kept.clone();
    guid.getGuidArray();
    assertArrayEquals(copy, kept);

    // The server part is six bytes, shown as eight hex digits, a hyphen and four more.
    assertTrue(guid.getGuidServerString(), guid.getGuidServerString().matches("[0-9a-f]{8}-[0-9a-f]{4}"));
    assertEquals(6, guid.getGuidServer().length);
  }

  @Test
  public void objectUtilitiesHelpers() throws Exception {
    // validString ignores surrounding blanks, so " x " passes and "   " fails; with true,
    // validCollection rejects an empty collection, and with false it accepts one.
    assertTrue(ObjectUtilities.validString(" x "));
    assertFalse(ObjectUtilities.validString("   "));
    assertFalse(ObjectUtilities.validByteArray(new byte[0]));
    assertTrue(ObjectUtilities.validCollection(new ArrayList(), false));
    assertFalse(ObjectUtilities.validCollection(new ArrayList(), true));
    assertEquals(Arrays.asList("a", "b"), ObjectUtilities.generateArrayList(new Object[] {"a", "b"}));
    assertEquals(2, ObjectUtilities.generateHashSet(new Object[] {"a", "a", "b"}).size());
    assertEquals("café", ObjectUtilities.getUTF8String("café".getBytes("UTF-8")));
    assertNull(ObjectUtilities.getUTF8String(null));
    // Slash, angle brackets and the non-ASCII é are dropped from "a/<b>éc", leaving "abc"; with a
    // limit of 0 the twelve letters are still cut to ten.
    assertEquals("abc", ObjectUtilities.removeUnwantedChars("a/<b>\u00e9c", 10));
    assertEquals("abcdefghij", ObjectUtilities.removeUnwantedChars("abcdefghijkl", 0));
    // stack2String starts with the throwable's toString and includes its frames.
    String stack = ObjectUtilities.stack2String(new IllegalStateException("boom"));
    assertTrue(stack.startsWith("java.lang.IllegalStateException: boom"));
    assertTrue(stack.contains("at " + UtilitiesTest.class.getName()));
  }

  @Test
  public void timerThreadRunsUntilStopped() throws Exception {
    AtomicInteger ticks = new AtomicInteger();
    // Ticks every 10 ms with no start() call here; the loop waits for three ticks but gives up
    // after five seconds, so a stalled timer fails the assertion instead of hanging.
    TimerThread timer = new TimerThread(ticks::incrementAndGet, 10, true);
    long end = System.currentTimeMillis() + 5000;
    while (ticks.get() < 3 && System.currentTimeMillis() < end) {
      Thread.sleep(10);
    }
    // stopService ends the loop, and join waits up to five seconds for the thread to exit.
    timer.stopService();
    timer.join(5000);
    assertFalse(timer.isAlive());
    assertTrue(ticks.get() >= 3);
  }
}

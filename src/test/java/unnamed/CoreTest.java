/*
 * Tests core helpers from the outside. ListenerSet grows and shrinks a chain of Callbacks,
 * ListenerKey and Event compare by class and parts, and ReferenceCache puts and gets. TypeCode
 * registers, looks up and reads codes, and RunnableQueue runs work in order and refuses work once
 * closed. Recorder keeps the code of each key it is handed, so dispatch is checked by comparing
 * lists.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class CoreTest
{
   static class Recorder implements Callback
   {
      final List<Integer> codes = new ArrayList<>();

      public void handle(ListenerKey key)
      {
         codes.add(key.code);
      }
   }

   @Test
   void listenerSetCombinesDispatchesAndDrops()
   {
      Recorder a = new Recorder(), b = new Recorder(), c = new Recorder();
      // Combining with null gives back the single listener itself, not a wrapper.
      Callback set = ListenerSet.combine(null, a);
      assertSame(a, set);
      set = ListenerSet.combine(set, b);
      set = ListenerSet.combine(set, c);
      set.handle(new ListenerKey(this, 7));
      assertEquals(List.of(7), a.codes);
      assertEquals(List.of(7), c.codes);
      // Removing listeners one at a time collapses the set back to a alone, and removing the last
      // one leaves null.
      set = ListenerSet.without(set, b);
      set = ListenerSet.without(set, c);
      assertSame(a, set, "the last listener stands alone");
      set.handle(new ListenerKey(this, 8));
      // b was removed before code 8 was sent, so it heard only 7, while a heard both.
      assertEquals(List.of(7), b.codes);
      assertEquals(List.of(7, 8), a.codes);
      assertNull(ListenerSet.without(set, a));
   }

   @Test
   void listenerKeysAndEventsCompareByClassAndParts()
   {
      assertEquals(new ListenerKey("a", 1, "b"), new ListenerKey("a", 1, "b"));
      // A key built without a third part hashes the same as one whose third part is null.
      assertEquals(new ListenerKey("a", 1).hashCode(), new ListenerKey("a", 1, null).hashCode());
      assertNotEquals(new ListenerKey("a", 1), new ListenerKey("a", 2));
      // Equal parts are not enough: a ListenerKey and an Event never compare equal.
      assertNotEquals(new ListenerKey("a", 1), new Event("a", 1, null));
      assertEquals(5, new Event("a", 5, null).type);
   }

   @Test
   void referenceCacheStoresAndReturnsValues()
   {
      ReferenceCache cache = new ReferenceCache(true);
      // new String makes a distinct instance, so assertSame proves the cache returns the stored
      // object and not merely an equal one.
      String value = new String("v");
      assertNull(cache.put("k", value));
      assertSame(value, cache.get("k"));
      // put returns the value it replaces, and null when the key was new.
      assertSame(value, cache.put("k", "w"));
      assertEquals("w", cache.get("k"));
      assertNull(cache.get("other"));
   }

   @Test
   void typeCodesRegisterLookUpAndRead() throws IOException
   {
      // Registering code count + 3 skips three codes, yet count then reads code + 1. So count
      // follows the highest code plus one rather than the number registered, and the skipped code
      // - 1 stays unknown.
      int code = TypeCode.count() + 3;
      TypeCode t = new TypeCode(code, 9);
      assertSame(t, TypeCode.byCode(code));
      assertEquals(code + 1, TypeCode.count());
      assertNull(TypeCode.byCode(code - 1));
      // A second registration of a code that is already taken is refused.
      assertThrows(IllegalArgumentException.class, () -> new TypeCode(code, 0));
      // The stream holds the registered code and then byte 0x80, for which TypeCode.read throws
      // IOException instead of giving a type.
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(new byte[] {(byte)code, (byte)0x80}));
      assertSame(t, TypeCode.read(in));
      assertThrows(IOException.class, () -> TypeCode.read(in));
      assertSame(TypeCode.FILLED, TypeCode.byCode(1));
   }

   @Test
   void runnableQueueRunsWorkInOrderOnItsThread() throws InterruptedException
   {
      RunnableQueue queue = new RunnableQueue();
      List<Integer> order = Collections.synchronizedList(new ArrayList<>());
      List<Thread> threads = Collections.synchronizedList(new ArrayList<>());
      // The latch lets the test wait until all five tasks have run before it checks their order.
      CountDownLatch done = new CountDownLatch(5);
      for (int i = 0; i < 5; i++)
      {
         int n = i;
         queue.enqueue(() -> {
            order.add(n);
            threads.add(Thread.currentThread());
            done.countDown();
         });
      }
      assertTrue(done.await(5, TimeUnit.SECONDS));
      assertEquals(List.of(0, 1, 2, 3, 4), order);
      // Work must run on the queue's own thread, not on the thread that enqueued it.
      assertNotSame(Thread.currentThread(), threads.get(0));
      queue.close();
      // Work enqueued after close must not run; the 100 ms sleep gives a worker time to run it if
      // it were taken.
      queue.enqueue(() -> order.add(99));
      Thread.sleep(100);
      assertFalse(order.contains(99), "a closed queue takes nothing");
   }
}

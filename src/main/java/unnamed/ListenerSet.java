package unnamed;

/**
 * A fast set for listeners that optimizes when the list has one or zero entries.
 * When only a single listener remains, "without" returns that listener itself.
 * Otherwise the set is returned, and it passes each event on to all of its listeners.
 */
public class ListenerSet implements Callback
{
   /**
    * Constructor
    */
   private ListenerSet()
   { 
      // The table starts with 5 slots and uses linear probing on the identity hash. Listeners are
      // therefore matched by identity, and equals is never used.
      this.listeners = new Callback[5];
   }

   /**
    * Listeners
    */
   private Callback[] listeners;
   
   /**
    * Number of listeners
    */
   private int size;

   /**
    * The listener set class
    */
   private static final Class SET_CLASS = ListenerSet.class;

   /**
    * Broadcast an event to all listeners
    * @param event the event
    */
   public void handle(ListenerKey event)
   {
      // A snapshot is taken under the lock and the calls are made outside it. A listener can then
      // add or remove listeners during dispatch without affecting this pass. The snapshot relies
      // on size equalling the number of non-null slots.
      Callback[] calls;
      synchronized (this)
      {
         calls = new Callback[size];
         int count = 0;
         for (int i = listeners.length - 1; i >= 0; i--)
         {
            Callback l = listeners[i];
            if (l != null) calls[count++] = l;
         }
      }
      for (int i = calls.length - 1; i >= 0; i--) calls[i].handle(event);
   }
   
   /**
    * Rehash the listeners into a table of a new size
    * @param newSize the new size
    */
   private void rehash(int newSize)
   {
      // Tables never shrink below 5 slots. Each entry is placed by probing from its identity hash
      // modulo the new size.
      if (newSize < 5) newSize = 5;
      Callback[] newList = new Callback[newSize];
      for (int i = 0; i < listeners.length; i++)
      {
         Callback l = listeners[i];
         if (l != null)
         {
            int p = System.identityHashCode(l) % newSize;
            while (newList[p] != null) if (++p >= newSize) p = 0;
            newList[p] = l;
         }
      }
      listeners = newList;
   }

   /**
    * Add a listener
    * @param listener the listener
    */
   public void add(Callback listener)
   {
      synchronized (this)
      {
         // size is raised first, and the table grows once size × 1.5 reaches its length. With 5
         // slots, the fourth listener gives 4 + 2 = 6 ≥ 5, so the table grows to 9. Duplicates are
         // not detected; a listener added twice takes two slots and is called twice.
         if (++size + (size >> 1) >= listeners.length) rehash(listeners.length * 2 - 1);
         int p = System.identityHashCode(listener) % listeners.length;
         while (listeners[p] != null)
         {
            p++;
            if (p == listeners.length) p = 0;
         }
         listeners[p] = listener;
      }
   }

   /**
    * Remove the listener
    * @param listener the listener to remove
    */
   public void remove(Callback listener)
   {
      removeEntry(listener, false);
   }

   /**
    * Remove an entry but allow returning a new listener
    * @param listener the listener to eliminate
    * @param collapse true to return the last remaining listener when only one is left
    * @return the new listener
    */
   private Callback removeEntry(Callback listener, boolean collapse)
   {
      synchronized (this)
      {
         // get starting position
         int p = System.identityHashCode(listener) % listeners.length;
         // Reaching an empty slot means the listener is absent. The set is returned unchanged and
         // size is untouched.
         while (listeners[p] != listener)
         {
            if (listeners[p] == null) return this;
            if (++p == listeners.length) p = 0;
         }

         // eliminate the entry
         listeners[p] = null;
         // With collapse true, the last remaining listener is returned so the caller can replace
         // the set with it. The set itself still holds that listener.
         if (--size == 1 && collapse)
         {
            for (int i = 0; true; i++)
            {
               if (listeners[i] != null) return listeners[i];
            }
         }

         // rebalance
         if (size * 3 + 5 < listeners.length)
         {
            rehash(size * 2);
            return this;
         }

         // Otherwise the entries following the freed slot are re-inserted one by one until an
         // empty slot is reached. This keeps later probes from stopping early at the new hole. add
         // re-enters the same lock, and size ends where it started.
         while (true)
         {
            if (++p == listeners.length) p = 0;
            listener = listeners[p];
            if (listener == null) return this;
            listeners[p] = null;
            size--;
            add(listener);
         }
      }
   }

   /**
    * Combine the old list into a new listener
    * @param oldList the old list to combine
    * @param newListener the new listener to add
    * @return the listener set that is the combination of the old and new list
    */
   public static Callback combine(Callback oldList, Callback newListener)
   {
      // A null list means the new listener stands alone. An existing set is changed in place, and
      // any other single listener is wrapped with the new one in a fresh set.
      if (oldList == null) return newListener;
      if (oldList.getClass() == SET_CLASS)
      {
         ((ListenerSet)oldList).add(newListener);
         return oldList;
      }
      ListenerSet set = new ListenerSet();
      set.add(oldList);
      set.add(newListener);
      return set;
   }

   public final boolean isEmpty()
   {
      return size == 0;
   }
   /**
    * Return a listener set without a deleted listener
    * @param oldList the old listener set
    * @param oldEntry the entry to eliminate
    * @return the children of the old entries without the entry to eliminate
    */
   public static Callback without(Callback oldList, Callback oldEntry)
   {
      // Removing the only listener gives null. A set may collapse to its last listener. A
      // different single listener is returned unchanged.
      if (oldList == null || oldList == oldEntry) return null;
      if (oldList.getClass() == SET_CLASS) return ((ListenerSet)oldList).removeEntry(oldEntry, true);
      return oldList;
   }
}

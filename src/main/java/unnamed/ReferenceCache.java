package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * weakValues selects weak rather than soft references to the values, while keys are held strongly.
 * A value may disappear at any time, after which get returns null.
 */
public class ReferenceCache {
    public ReferenceCache(boolean weakValues) {
        this.weakValues = weakValues;
    }

    public ReferenceCache() {
        weakValues = false;
    }

    public Object get(Object key) {
        Reference e = (Reference)entries.get(key);
        // This returns null both when the key is absent and when its value has been collected.
        return e == null ? null : e.get();
    }

    public Object put(Object key, Object value) {
        // Cleared entries are purged only on put. get never purges.
        expungeStale();
        Reference e = weakValues ? new WeakEntry(key, value, staleQueue)
                                 : new SoftEntry(key, value, staleQueue);
        e = (Reference)entries.put(key, e);
        // This returns the previous value if it is still reachable, otherwise null.
        return e == null ? null : e.get();
    }

    private void expungeStale() {
        for (;;) {
            Reference e = staleQueue.poll();
            if (e == null)
                return;
            Object key = weakValues ? ((WeakEntry)e).heldKey : ((SoftEntry)e).heldKey;
            // The entry is removed only if the map still holds this exact reference. The key may
            // have been put again since, with a new entry.
            if (entries.get(key) == e)
                entries.remove(key);
        }
    }

    private final HashMap entries = new HashMap();
    private final boolean weakValues;
    private final ReferenceQueue staleQueue = new ReferenceQueue();

    /** Weak reference to a value that remembers its key for removal. */
    private static final class WeakEntry extends WeakReference {
        public final Object heldKey;

        WeakEntry(Object key, Object value, ReferenceQueue queue) {
            super(value, queue);
            heldKey = key;
        }
    }

    /** Soft reference to a value that remembers its key for removal. */
    private static final class SoftEntry extends SoftReference {
        public final Object heldKey;

        SoftEntry(Object key, Object value, ReferenceQueue queue) {
            super(value, queue);
            heldKey = key;
        }
    }
}

/*
 * Creates a raw-typed ConcurrentHashMap sized by the caller's initial capacity and returns it as a
 * plain Map.
 */
package app.concurrent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ConcurrentMapFactory {
    public static final Map newConcurrentMap(int initialCapacity) {
        return new ConcurrentHashMap(initialCapacity);
    }
}

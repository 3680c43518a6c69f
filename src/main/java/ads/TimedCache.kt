/*
 * Holds up to maxSize values in insertion order, each expiring ttlMillis after it was put. Expired
 * entries are dropped lazily from the head whenever take or hasItems runs. Every entry gets the
 * same lifetime, so the head is the oldest one and the scan stops at the first entry still live.
 */
package ads

import org.joda.time.DateTime

class TimedCache(
        private val maxSize: Int,
        private val ttlMillis: Int,
) {
    private val items = ArrayDeque<CacheItem>(maxSize)

    fun put(value: Any?) {
        val time = DateTime.now().plusMillis(ttlMillis)
        // When the cache is full, the oldest entry is dropped even if it has not expired: with
        // maxSize 3, a fourth put evicts the first.
        if (items.size >= maxSize) {
            items.removeFirst()
        }
        items.add(CacheItem(value, time))
    }

    fun take(): Any? {
        evictExpired()
        return items.removeFirstOrNull()?.item
    }

    fun hasItems(): Boolean {
        evictExpired()
        return isNotEmpty()
    }

    fun isNotEmpty() = items.isNotEmpty()

    // Drops items from the head whose expiration time has passed; returns how many were dropped.
    fun evictExpired(): Int {
        val now = DateTime.now()
        var evictedCount = 0
        while (items.isNotEmpty() && now >= items.first().expirationTime) {
            items.removeFirst()
            evictedCount++
        }
        return evictedCount
    }

    private data class CacheItem(val item: Any?, val expirationTime: DateTime)
}

/*
 * Hands out one shared CachedAdManager per ad unit id, created on first request under a lock.
 */
package ads

object AdCacheRegistry {

    private val adCaches: MutableMap<String, CachedAdManager> = mutableMapOf()

    fun getOrCreate(adUnitId: String): CachedAdManager = synchronized(adCaches) {
        adCaches.getOrPut(adUnitId) {
            CachedAdManager(adUnitId)
        }
    }
}

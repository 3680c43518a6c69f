/*
 * Keeps a few numeric values in one process-wide in-memory map, shared through the companion
 * object. All reads and writes go through getLong and putLong. Each public setter and getter pairs
 * with one fixed key. Nothing is persisted, so clear() or process death drops every value.
 */
package net.obsavan.android.data.network

import androidx.collection.LruCache
import java.util.concurrent.TimeUnit

abstract class CacheStore {

    companion object {
        private const val KEY_NETWORK: String = "cache_network"
        private const val KEY_GENRE: String = "cache_genre"
        private const val KEY_INCOME_CATEGORY: String = "cache_income_category"
        private const val KEY_CATEGORY: String = "cache_category"

        private val shortCacheMillis: Long = TimeUnit.MINUTES.toMillis(2)
        private val longCacheMillis: Long = TimeUnit.MINUTES.toMillis(30)

        private const val cacheDateKey: String = "cache_date"
        private const val cacheHourKey: String = "cache_hour"
        private const val cacheDateInputedTimeKey: String = "cache_date_inputed_time"

        /**
         * The capacity of 800 is counted by sizeOf, and every entry counts as 8. That caps the map
         * at 100 entries before least-recently-used eviction starts.
         */
        private val cache: LruCache<String, Long> = object : LruCache<String, Long>(800) {
            override fun sizeOf(key: String, value: Long): Int {
                return 8
            }
        }

        @JvmStatic
        fun clear() {
            // Empties the whole map, so every getter returns 0 afterwards.
            cache.evictAll()
        }

        fun getGenre(): Long {
            return getLong(KEY_GENRE)
        }

        fun getIncomeCategory(): Long {
            return getLong(KEY_INCOME_CATEGORY)
        }

        fun getCategory(): Long {
            return getLong(KEY_CATEGORY)
        }

        @JvmStatic
        fun setNetworkFlag(flag: Boolean) {
            // The flag is stored as 1 for true and 0 for false.
            putLong(KEY_NETWORK, if (flag) 1 else 0)
        }

        fun setGenre(genre: Long) {
            putLong(KEY_GENRE, genre)
        }

        fun setIncomeCategory(incomeCategory: Long) {
            putLong(KEY_INCOME_CATEGORY, incomeCategory)
        }

        fun setCategory(category: Long) {
            putLong(KEY_CATEGORY, category)
        }

        private fun getLong(key: String): Long {
            // A missing or evicted key reads as 0, so it cannot be told apart from a stored 0.
            return cache[key] ?: 0
        }

        private fun putLong(key: String, value: Long) {
            cache.put(key, value)
        }
    }
}

package accountdb

import net.obsavan.android.data.source.local.entity.AdStampLocalEntity

/**
 * Access to the ad_stamp table (the ad stamps the server offers, with when each was last shown);
 * AdStampDao runs it on the app database.
 */
abstract class AdStampBaseDao {
    /**
     * The stamps whose period holds [now] ("yyyy-MM-dd HH:mm:ss") and whose display interval has
     * passed since they were last shown (display_day, in millis, plus the interval <= [nowMillis]).
     */
    abstract fun findCurrentAdStamps(now: String, nowMillis: Long): List<AdStampLocalEntity>

    /** The stored rows of the given stamp ids (the server's ids, column id). */
    abstract fun findByIds(normalIds: List<Long>): List<AdStampLocalEntity>

    abstract fun countAll(): Int

    abstract fun insertAll(entities: List<AdStampLocalEntity>): List<Long>

    abstract fun update(entity: AdStampLocalEntity): Int

    abstract fun delete(entity: AdStampLocalEntity): Int
}

/*
 * Room DAO for per-user day memos in users_memos. It mixes blocking calls with one suspending
 * count and a raw-query cursor. Updates are keyed either by primary key or by user and date, and
 * remote ids link rows to their server copies for lookup.
 */
package net.obsavan.android.data.source.local

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import net.obsavan.android.data.source.local.entity.DayOfMonthMemoLocalEntity

@Dao
interface DayOfMonthMemoLocalDataSource {

    /**
     * True when any memo row exists for the user; with no row the result is false.
     */
    @Query("SELECT 1 FROM users_memos WHERE user_id = :userId")
    fun exist(userId: Long): Boolean

    @Insert
    fun insertItem(entity: DayOfMonthMemoLocalEntity): Long

    @Insert
    fun insertItems(entities: List<DayOfMonthMemoLocalEntity>): List<Long>

    /**
     * Returns how many rows were deleted, which is 0 when the user has none.
     */
    @Query("DELETE FROM users_memos WHERE user_id = :userId")
    fun deleteByUserId(userId: Long): Int

    /**
     * date is nullable, but date = NULL never matches in SQL, so a null date gives false.
     */
    @Query("SELECT 1 FROM users_memos WHERE user_id = :userId AND date = :date")
    fun exists(userId: Long, date: Long?): Boolean

    /**
     * created is read as a date-time string. strftime turns it into epoch seconds, and multiplying
     * by 1000 lets it compare with the millisecond endDate; e.g. 10 seconds after epoch gives
     * 10000, which is counted when endDate ≥ 10000.
     */
    @Query("SELECT COUNT(*) FROM users_memos WHERE user_id = :userId AND strftime('%s',created) * 1000 <= :endDate ")
    suspend fun getDayOfMonthMemoToEndCount(userId: Long, endDate: Long): Long?

    @Update
    fun updateItem(entity: DayOfMonthMemoLocalEntity)

    @Update
    fun updateItems(entities: List<DayOfMonthMemoLocalEntity>): Int

    @RawQuery
    fun getDayOfMonthMemo(query: SupportSQLiteQuery): Cursor

    /**
     * Matches on date and user instead of primary key, and overwrites remote id, color, memo,
     * modified and image urls on every matching row.
     */
    @Query("UPDATE users_memos SET remote_id = :remoteId, color_id = :colorId, memo = :memo, modified = :modified, image_urls = :imageUrls WHERE date = :date AND user_id = :userId")
    fun updateDayOfMonthMemo(
        userId: Long?,
        date: Long?,
        remoteId: Long?,
        colorId: Long?,
        memo: String?,
        modified: String?,
        imageUrls: String?
    )

    @Query("SELECT * FROM users_memos WHERE user_id = :userId AND remote_id = :remoteId")
    fun fetchByRemoteId(userId: Long, remoteId: Long): DayOfMonthMemoLocalEntity?

    @Query("SELECT * FROM users_memos WHERE user_id = :userId AND date >= :startTime AND date <= :endTime")
    fun findDayOfMonthMemos(
        userId: Long, startTime: Long, endTime: Long
    ): List<DayOfMonthMemoLocalEntity>

    @Query("SELECT * FROM users_memos WHERE user_id = :userId AND remote_id IN (:remoteIds)")
    fun findAllByRemoteIds(userId: Long, remoteIds: List<Long>): List<DayOfMonthMemoLocalEntity>

    @Update
    fun update(entities: List<DayOfMonthMemoLocalEntity>): Int

}

/*
 * Room DAO for a user's favorites in users_favorites, where active works as a visibility flag.
 * Reads other than findAllByRemoteIds keep only rows with a positive active, and setActiveItem
 * changes the flag by remote id. Remote ids link local rows to server records.
 */
package net.obsavan.android.data.source.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import net.obsavan.android.data.source.local.entity.FavoriteLocalEntity

@Dao
interface FavoriteLocalDataSource {

    /**
     * Returns the new row ids in the order of the input list.
     */
    @Insert
    fun insert(entities: List<FavoriteLocalEntity>): List<Long>

    /**
     * The result is ordered by the sort column, ascending.
     */
    @Query("SELECT * FROM users_favorites WHERE user_id = :userId AND active > 0 ORDER BY sort ASC")
    fun fetchBy(userId: Long): List<FavoriteLocalEntity>

    /**
     * Returns null when no active row has that remote id.
     */
    @Query("SELECT * FROM users_favorites WHERE user_id = :userId AND remote_id = :remoteId AND active > 0")
    fun fetchByRemoteId(userId: Long, remoteId: Long): FavoriteLocalEntity?

    @Query("SELECT * FROM users_favorites WHERE user_id = :userId AND receipt_id = :receiptId AND active > 0")
    fun fetchListByReceiptId(userId: Long, receiptId: Long): List<FavoriteLocalEntity>

    @Insert
    fun insertNewItem(entity: FavoriteLocalEntity)

    /**
     * Returns the number of rows removed, active or not.
     */
    @Query("DELETE FROM users_favorites WHERE user_id = :userId")
    fun deleteByUserId(userId: Long): Int

    @Update
    fun update(entities: List<FavoriteLocalEntity>): Int

    /**
     * Looks for an active row equal on every listed column, requiring active = 1 exactly rather
     * than > 0. A row that differs in any single column, e.g. another comment, does not count.
     */
    @Query("SELECT EXISTS (SELECT 1 FROM users_favorites WHERE user_id = :userId AND mode = :mode AND amount = :amount AND category_id = :categoryId AND genre_id = :genreId AND from_account_id = :fromAccountId AND to_account_id = :toAccountId AND currency_code = :currencyCode AND original_amount = :originalAmount AND place_uid = :placeUid AND image_url = :imageUrl AND comment = :comment AND receipt_id = :receiptId AND active = 1)")
    fun isItemExists(
        userId: Long,
        mode: String,
        amount: Long,
        categoryId: Long,
        genreId: Long,
        fromAccountId: Long,
        toAccountId: Long,
        currencyCode: String,
        originalAmount: Long,
        placeUid: String,
        imageUrl: String,
        comment: String,
        receiptId: Long,
    ): Boolean

    /**
     * Unlike the other reads, this one ignores active, so inactive rows are returned too.
     */
    @Query("SELECT * FROM users_favorites WHERE user_id = :userId AND remote_id IN (:remoteIds)")
    fun findAllByRemoteIds(userId: Long, remoteIds: List<Long>): List<FavoriteLocalEntity>

    /**
     * Writes active and modified to every row with that user and remote id. Passing active ≤ 0
     * hides those rows from the active-filtered reads.
     */
    @Query("UPDATE users_favorites SET modified = :modified, active = :active WHERE user_id = :userId AND remote_id = :remoteId")
    fun setActiveItem(userId: Long, remoteId: Long, modified: Long, active: Int)
}

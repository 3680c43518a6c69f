/*
 * Turns a DayOfMonthMemoLocalEntity into an UPDATE of its users_memos row for Room's
 * EntityDeleteOrUpdateAdapter, which prepares the statement from createQuery and calls bind for
 * each entity passed to handle or handleMultiple. Every column, including _id and created, is
 * overwritten from the entity, and the row is chosen by the entity's own _id.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import net.obsavan.android.data.source.local.entity.DayOfMonthMemoLocalEntity

class DayOfMonthMemoUpdateAdapter : EntityDeleteOrUpdateAdapter<DayOfMonthMemoLocalEntity>() {
    override fun createQuery(): String {
        // UPDATE OR ABORT makes a constraint conflict abort the statement with an error;
        // placeholders 1 to 9 are the SET values in column order and placeholder 10 is the WHERE
        // key.
        return "UPDATE OR ABORT `users_memos` SET `_id` = ?,`remote_id` = ?,`user_id` = ?,`date` = ?,`color_id` = ?,`memo` = ?,`modified` = ?,`created` = ?,`image_urls` = ? WHERE `_id` = ?"
    }

    override fun bind(statement: SQLiteStatement, entity: DayOfMonthMemoLocalEntity) {
        val id = entity.id
        if (id == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, id)
        }
        val remoteId = entity.remoteId
        if (remoteId == null) {
            statement.bindNull(2)
        } else {
            statement.bindLong(2, remoteId)
        }
        val userId = entity.userId
        if (userId == null) {
            statement.bindNull(3)
        } else {
            statement.bindLong(3, userId)
        }
        val date = entity.date
        if (date == null) {
            statement.bindNull(4)
        } else {
            statement.bindLong(4, date)
        }
        val colorId = entity.colorId
        if (colorId == null) {
            statement.bindNull(5)
        } else {
            statement.bindLong(5, colorId)
        }
        val memo = entity.memo
        if (memo == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, memo)
        }
        val modified = entity.modified
        if (modified == null) {
            statement.bindNull(7)
        } else {
            statement.bindText(7, modified)
        }
        val created = entity.created
        if (created == null) {
            statement.bindNull(8)
        } else {
            statement.bindText(8, created)
        }
        val imageUrls = entity.imageUrls
        if (imageUrls == null) {
            statement.bindNull(9)
        } else {
            statement.bindText(9, imageUrls)
        }
        // The id is bound a second time as the WHERE key, so the row whose _id equals entity.id is
        // updated; a null id binds NULL, which matches no row, so nothing changes.
        val whereId = entity.id
        if (whereId == null) {
            statement.bindNull(10)
        } else {
            statement.bindLong(10, whereId)
        }
    }
}

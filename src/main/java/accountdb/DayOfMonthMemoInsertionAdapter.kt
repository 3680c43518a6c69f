/*
 * Turns a DayOfMonthMemoLocalEntity into a single-row insert into users_memos for Room's
 * EntityInsertAdapter, which prepares the statement from createQuery and then calls bind once per
 * entity before executing it.
 */
package accountdb

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import net.obsavan.android.data.source.local.entity.DayOfMonthMemoLocalEntity

class DayOfMonthMemoInsertionAdapter : EntityInsertAdapter<DayOfMonthMemoLocalEntity>() {
    /**
     * INSERT OR ABORT makes a constraint conflict abort the statement and raise an error rather
     * than replace or skip the row; the nine placeholders are numbered 1 to 9 in the column order
     * listed here.
     */
    override fun createQuery(): String {
        return "INSERT OR ABORT INTO `users_memos` (`_id`,`remote_id`,`user_id`,`date`,`color_id`,`memo`,`modified`,`created`,`image_urls`) VALUES (?,?,?,?,?,?,?,?,?)"
    }

    /**
     * Each nullable field is bound as SQL NULL when absent, otherwise as an integer or text value
     * at the index of its column in createQuery, so these indexes must stay in step with that
     * column list.
     */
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
    }
}

/*
 * Writes a PlaceLocalEntity back over its existing row in users_places for Room's update path.
 * Room prepares a statement from createQuery and calls bind for each entity. bind fills the
 * eighteen SET values in the same column order as the insert adapter, then adds a nineteenth value
 * that picks the row by _id. Every column, _id included, is overwritten with the entity's current
 * values, so a field left null in the entity becomes NULL in the stored row.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter

import androidx.sqlite.SQLiteStatement


import net.obsavan.android.data.source.local.entity.PlaceLocalEntity

class PlaceUpdateAdapter : EntityDeleteOrUpdateAdapter<PlaceLocalEntity>() {
    /**
     * The SET list assigns _id from the same id used in the WHERE clause, so the key cannot change
     * through this statement. OR ABORT makes a constraint violation fail the statement with an
     * error rather than skipping the row.
     */
    override fun createQuery(): String =
        "UPDATE OR ABORT `users_places` SET `_id` = ?,`remote_id` = ?,`place_uid` = ?,`user_id` = ?,`name` = ?,`mode` = ?,`service` = ?,`domain` = ?,`tel` = ?,`genre_id` = ?,`category_id` = ?,`account_id` = ?,`transfer_account_id` = ?,`count` = ?,`calc_flag` = ?,`active` = ?,`modified` = ?,`created` = ? WHERE `_id` = ?"

    /**
     * Parameters 1 to 18 follow the SET order, and parameter 19 belongs to WHERE. A mismatch would
     * write values into the wrong columns or target the wrong row.
     */
    override protected fun bind(
        statement: SQLiteStatement,
        entity: PlaceLocalEntity
    ) {
        // The same id property is bound again at index 19, so both places must read the same value
        // for the row to keep its key.
        if (entity.id == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, entity.id!!.toLong())
        }
        if (entity.remoteId == null) {
            statement.bindNull(2)
        } else {
            statement.bindLong(2, entity.remoteId!!.toLong())
        }
        if (entity.placeUid == null) {
            statement.bindNull(3)
        } else {
            statement.bindText(3, entity.placeUid!!)
        }
        if (entity.userId == null) {
            statement.bindNull(4)
        } else {
            statement.bindLong(4, entity.userId!!.toLong())
        }
        if (entity.name == null) {
            statement.bindNull(5)
        } else {
            statement.bindText(5, entity.name!!)
        }
        if (entity.mode == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, entity.mode!!)
        }
        if (entity.service == null) {
            statement.bindNull(7)
        } else {
            statement.bindText(7, entity.service!!)
        }
        if (entity.domain == null) {
            statement.bindNull(8)
        } else {
            statement.bindText(8, entity.domain!!)
        }
        // telephone maps to the tel column, the only field whose name differs from its column.
        if (entity.telephone == null) {
            statement.bindNull(9)
        } else {
            statement.bindText(9, entity.telephone!!)
        }
        if (entity.genreId == null) {
            statement.bindNull(10)
        } else {
            statement.bindLong(10, entity.genreId!!.toLong())
        }
        if (entity.categoryId == null) {
            statement.bindNull(11)
        } else {
            statement.bindLong(11, entity.categoryId!!.toLong())
        }
        if (entity.accountId == null) {
            statement.bindNull(12)
        } else {
            statement.bindLong(12, entity.accountId!!.toLong())
        }
        if (entity.transferAccountId == null) {
            statement.bindNull(13)
        } else {
            statement.bindLong(13, entity.transferAccountId!!.toLong())
        }
        // count, calcFlag and active go through toLong() because bindLong takes a Long; null stays
        // NULL instead of becoming 0.
        if (entity.count == null) {
            statement.bindNull(14)
        } else {
            statement.bindLong(14, entity.count!!.toLong())
        }
        if (entity.calcFlag == null) {
            statement.bindNull(15)
        } else {
            statement.bindLong(15, entity.calcFlag!!.toLong())
        }
        if (entity.active == null) {
            statement.bindNull(16)
        } else {
            statement.bindLong(16, entity.active!!.toLong())
        }
        // Timestamps are written back as the entity's raw text, replacing the stored strings even
        // when they are null.
        if (entity.modified == null) {
            statement.bindNull(17)
        } else {
            statement.bindText(17, entity.modified!!)
        }
        if (entity.created == null) {
            statement.bindNull(18)
        } else {
            statement.bindText(18, entity.created!!)
        }
        // Key for the WHERE clause
        if (entity.id == null) {
            // With a null id the clause becomes _id = NULL, which SQL never evaluates as true. No
            // row is updated, and no error is raised.
            statement.bindNull(19)
        } else {
            statement.bindLong(19, entity.id!!.toLong())
        }
    }
}

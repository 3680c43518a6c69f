/*
 * Turns a PlaceLocalEntity into one new row of the users_places table for Room's insert path. Room
 * prepares a statement from createQuery and calls bind with each entity before running it. The
 * eighteen placeholders in the query and the eighteen bind steps must therefore stay in the same
 * order. Each field that is null is written as SQL NULL, whole numbers go through bindLong and
 * strings through bindText.
 */
package accountdb

import androidx.room.EntityInsertAdapter

import androidx.sqlite.SQLiteStatement


import net.obsavan.android.data.source.local.entity.PlaceLocalEntity

class PlaceInsertAdapter : EntityInsertAdapter<PlaceLocalEntity>() {
    /**
     * OR ABORT makes a constraint conflict, such as a clash on a unique or primary key, fail this
     * statement with an error instead of replacing or skipping the row. Placeholders are
     * positional, so the column at position n in this list receives the value bound at index n.
     * Adding a column means editing both this list and bind.
     */
    override fun createQuery(): String =
        "INSERT OR ABORT INTO `users_places` (`_id`,`remote_id`,`place_uid`,`user_id`,`name`,`mode`,`service`,`domain`,`tel`,`genre_id`,`category_id`,`account_id`,`transfer_account_id`,`count`,`calc_flag`,`active`,`modified`,`created`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Indexes start at 1, as SQLite requires. Each index is bound exactly once per call, so a
     * statement reused for the next entity never keeps an old value.
     */
    override protected fun bind(
        statement: SQLiteStatement,
        entity: PlaceLocalEntity
    ) {
        // A null id is sent as NULL to _id. Whether the database then generates a key depends on
        // the table definition, not on this code.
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
        // The entity's telephone property is stored in the tel column, the one place where a
        // property name and its column name differ.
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
        if (entity.count == null) {
            statement.bindNull(14)
        } else {
            statement.bindLong(14, entity.count!!.toLong())
        }
        // calcFlag and active are written as integers through toLong(), with null kept as NULL
        // rather than turned into 0.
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
        // modified and created are stored as whatever text the entity holds; no date parsing or
        // formatting happens here.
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
    }
}

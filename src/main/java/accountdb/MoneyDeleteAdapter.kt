/*
 * Builds the statement Room uses to delete one `users_money` row per MoneyLocalEntity. createQuery
 * gives the SQL, and bind fills its single `_id` placeholder from each entity.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter

import androidx.sqlite.SQLiteStatement


import net.obsavan.android.data.source.local.entity.MoneyLocalEntity

/**
 * 《用户收支信息》删除器
 */
class MoneyDeleteAdapter internal constructor() : EntityDeleteOrUpdateAdapter<MoneyLocalEntity>() {

    override fun createQuery(): String =
        "DELETE FROM `users_money` WHERE `_id` = ?"

    override fun bind(statement: SQLiteStatement, entity: MoneyLocalEntity) {
        val id = entity.id
        // A null id binds NULL, and `_id` = NULL is never true in SQL, so no row is deleted.
        if (id == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, id)
        }
    }
}

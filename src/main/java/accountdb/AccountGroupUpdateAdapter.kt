/*
 * Writes one AccountGroupLocalEntity over its existing row in users_account_groups. Room's
 * EntityDeleteOrUpdateAdapter prepares the UPDATE OR ABORT from createQuery and calls bind for
 * each entity. bind fills the nine SET placeholders in the same order and with the same null
 * handling as AccountGroupInsertAdapter, then binds the id again as parameter 10.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter

import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.AccountGroupLocalEntity

internal class AccountGroupUpdateAdapter : EntityDeleteOrUpdateAdapter<AccountGroupLocalEntity>() {
    /**
     * Every column is rewritten from the entity, so a field left null there becomes NULL in the
     * row; _id is set to the value it is matched on and so stays the same.
     */
    protected override fun createQuery(): String {
        return "UPDATE OR ABORT `users_account_groups` SET `_id` = ?,`remote_id` = ?,`user_id` = ?,`name` = ?,`group_type` = ?,`sort` = ?,`active` = ?,`created` = ?,`modified` = ? WHERE `_id` = ?"
    }

    protected override fun bind(statement: SQLiteStatement, entity: AccountGroupLocalEntity) {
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
        val name = entity.name
        if (name == null) {
            statement.bindNull(4)
        } else {
            statement.bindText(4, name)
        }
        val groupType = entity.groupType
        if (groupType == null) {
            statement.bindNull(5)
        } else {
            statement.bindText(5, groupType)
        }
        val sort = entity.sort
        if (sort == null) {
            statement.bindNull(6)
        } else {
            statement.bindLong(6, sort.toLong())
        }
        val active = entity.active
        if (active == null) {
            statement.bindNull(7)
        } else {
            statement.bindLong(7, active.toLong())
        }
        val created = entity.created
        if (created == null) {
            statement.bindNull(8)
        } else {
            statement.bindText(8, created)
        }
        val modified = entity.modified
        if (modified == null) {
            statement.bindNull(9)
        } else {
            statement.bindText(9, modified)
        }
        // The id is bound again for the WHERE clause
        val whereId = entity.id
        // A null id makes the clause _id = NULL, which never matches, so the call changes no row.
        if (whereId == null) {
            statement.bindNull(10)
        } else {
            statement.bindLong(10, whereId)
        }
    }
}

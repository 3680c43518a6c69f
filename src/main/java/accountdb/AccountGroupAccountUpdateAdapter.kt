/*
 * Writes one AccountGroupAccountLocalEntity back over its existing row in
 * users_account_group_accounts. Room's EntityDeleteOrUpdateAdapter prepares the UPDATE OR ABORT
 * from createQuery and calls bind for each entity. bind fills the nine SET placeholders in column
 * order exactly as the insert adapter does, with NULL for null fields. It then binds the id a
 * second time as the tenth parameter, which selects the row.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter

import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.AccountGroupAccountLocalEntity

internal class AccountGroupAccountUpdateAdapter :
    EntityDeleteOrUpdateAdapter<AccountGroupAccountLocalEntity>() {
    /**
     * _id is both set and matched from entity.id, so the key never changes through this statement,
     * while every other column is overwritten, created included.
     */
    protected override fun createQuery(): String {
        return "UPDATE OR ABORT `users_account_group_accounts` SET `_id` = ?,`remote_id` = ?,`user_id` = ?,`users_account_group_remote_id` = ?,`account_type` = ?,`account_id` = ?,`sort` = ?,`created` = ?,`modified` = ? WHERE `_id` = ?"
    }

    protected override fun bind(statement: SQLiteStatement, entity: AccountGroupAccountLocalEntity) {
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
        val usersAccountGroupRemoteId = entity.usersAccountGroupRemoteId
        if (usersAccountGroupRemoteId == null) {
            statement.bindNull(4)
        } else {
            statement.bindLong(4, usersAccountGroupRemoteId)
        }
        val accountType = entity.accountType
        if (accountType == null) {
            statement.bindNull(5)
        } else {
            statement.bindText(5, accountType)
        }
        val accountId = entity.accountId
        if (accountId == null) {
            statement.bindNull(6)
        } else {
            statement.bindLong(6, accountId)
        }
        val sort = entity.sort
        if (sort == null) {
            statement.bindNull(7)
        } else {
            statement.bindLong(7, sort.toLong())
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
        // With a null id the clause reads _id = NULL, which SQL never treats as true, so no row is
        // updated.
        if (whereId == null) {
            statement.bindNull(10)
        } else {
            statement.bindLong(10, whereId)
        }
    }
}

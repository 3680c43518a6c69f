/*
 * Turns a ShareGroupAllowedUsersAccountsLocalEntity into one row of
 * `share_group_allowed_users_accounts`. createQuery gives the nine-column INSERT OR ABORT, and
 * bind passes each entity to bindEntity to fill the placeholders.
 */
package accountdb

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import net.obsavan.android.data.source.local.entity.ShareGroupAllowedUsersAccountsLocalEntity

class ShareGroupAllowedUsersAccountsInsertAdapter : EntityInsertAdapter<ShareGroupAllowedUsersAccountsLocalEntity>() {

    override fun createQuery(): String {
        return "INSERT OR ABORT INTO `share_group_allowed_users_accounts` (`_id`,`local_user_id`,`remote_id`,`user_id`,`group_id`,`account_type`,`account_id`,`created`,`modified`) VALUES (?,?,?,?,?,?,?,?,?)"
    }

    override fun bind(statement: SQLiteStatement, entity: ShareGroupAllowedUsersAccountsLocalEntity) {
        bindEntity(statement, entity)
    }

    protected fun bindEntity(statement: SQLiteStatement, entity: ShareGroupAllowedUsersAccountsLocalEntity) {
        // `_id` is the only field checked for null here, so it is the only one that can go in as
        // SQL NULL.
        if (entity.id == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, entity.id!!.toLong())
        }
        // Indices 2 to 9 are bound without null checks, straight from the entity's Long and String
        // fields, so every one of these columns gets a value from each entity.
        statement.bindLong(2, entity.localUserId)
        statement.bindLong(3, entity.remoteId)
        statement.bindLong(4, entity.userId)
        statement.bindLong(5, entity.groupId)
        statement.bindText(6, entity.accountType)
        statement.bindLong(7, entity.accountId)
        statement.bindText(8, entity.created)
        statement.bindText(9, entity.modified)
    }
}

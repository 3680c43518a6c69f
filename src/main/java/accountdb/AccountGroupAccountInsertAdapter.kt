/*
 * Turns one AccountGroupAccountLocalEntity into an INSERT OR ABORT row of
 * users_account_group_accounts. Room's EntityInsertAdapter prepares the SQL from createQuery,
 * calls bind for each entity and then steps the statement. bind fills placeholders 1 to 9 in the
 * column order of the SQL, binding SQL NULL for every null field and otherwise a long or text
 * value.
 */
package accountdb

import androidx.room.EntityInsertAdapter

import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.AccountGroupAccountLocalEntity

internal class AccountGroupAccountInsertAdapter :
    EntityInsertAdapter<AccountGroupAccountLocalEntity>() {
    /**
     * The column list fixes the index each field gets in bind, so adding or reordering a column
     * means changing both together; OR ABORT makes a constraint conflict fail this statement with
     * an exception.
     */
    protected override fun createQuery(): String {
        return "INSERT OR ABORT INTO `users_account_group_accounts` (`_id`,`remote_id`,`user_id`,`users_account_group_remote_id`,`account_type`,`account_id`,`sort`,`created`,`modified`) VALUES (?,?,?,?,?,?,?,?,?)"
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
            // sort is an Int widened with toLong, so sort 3 binds as 3L; the id fields are bound
            // as they are, being Long already.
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
    }
}

/*
 * Turns one AccountGroupLocalEntity into an INSERT OR ABORT row of users_account_groups. Room's
 * EntityInsertAdapter prepares the SQL from createQuery and calls bind for each entity. bind fills
 * placeholders 1 to 9 in the column order written there, binding NULL for each null field.
 */
package accountdb

import androidx.room.EntityInsertAdapter

import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.AccountGroupLocalEntity

internal class AccountGroupInsertAdapter : EntityInsertAdapter<AccountGroupLocalEntity>() {
    /**
     * Keep this column order and the indexes used in bind in step; a constraint conflict aborts
     * the statement with an exception.
     */
    protected override fun createQuery(): String {
        return "INSERT OR ABORT INTO `users_account_groups` (`_id`,`remote_id`,`user_id`,`name`,`group_type`,`sort`,`active`,`created`,`modified`) VALUES (?,?,?,?,?,?,?,?,?)"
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
            // sort and active are Ints widened to Long for bindLong, so active 1 binds as 1L;
            // name, group_type and the two date fields go in as text.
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
    }
}

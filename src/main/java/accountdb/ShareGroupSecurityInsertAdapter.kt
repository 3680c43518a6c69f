/*
 * Binds a share-group security entity into an insert on `share_group_users_securities`; Room gets
 * the SQL from createQuery and calls bind for each row, which forwards to bindEntity.
 */
package accountdb

import androidx.room.EntityInsertAdapter

import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.ShareGroupSecurityLocalEntity

class ShareGroupSecurityInsertAdapter : EntityInsertAdapter<ShareGroupSecurityLocalEntity>() {
    override fun bind(
        statement: SQLiteStatement,
        value: ShareGroupSecurityLocalEntity
    ) {
        bindEntity(statement, value)
    }

    override fun createQuery(): String =
        "INSERT OR ABORT INTO `share_group_users_securities` (`_id`,`local_user_id`,`user_id`,`group_id`,`online_account_id`,`value`,`website_id`,`website_name`,`website_kana`,`active`,`premium_flag`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

    protected fun bindEntity(
        statement: SQLiteStatement,
        entity: ShareGroupSecurityLocalEntity
    ) {
        // Only id is checked for null; the other ten values are bound directly, so each must be
        // set before insert, and their columns never receive NULL from this adapter.
        if (entity.id == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, entity.id)
        }

        statement.bindLong(2, entity.localUserId)

        statement.bindLong(3, entity.userId)

        statement.bindLong(4, entity.groupId)

        statement.bindLong(5, entity.onlineAccountId)

        statement.bindLong(6, entity.value)

        statement.bindLong(7, entity.websiteId)

        statement.bindText(8, entity.websiteName)

        statement.bindText(9, entity.websiteKana)

        // active and premiumFlag are widened with toLong because bindLong takes only Long.
        statement.bindLong(10, entity.active.toLong())

        statement.bindLong(11, entity.premiumFlag.toLong())
    }
}

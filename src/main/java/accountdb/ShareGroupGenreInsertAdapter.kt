/*
 * Maps a ShareGroupGenreLocalEntity onto the eleven parameters of an insert into
 * share_group_users_genres; ShareGroupGenreRoomDataSource holds one instance and uses it for its
 * batch inserts.
 */
package accountdb

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import net.obsavan.android.data.source.local.entity.ShareGroupGenreLocalEntity

internal class ShareGroupGenreInsertAdapter : EntityInsertAdapter<ShareGroupGenreLocalEntity>() {
    override fun bind(statement: SQLiteStatement, value: ShareGroupGenreLocalEntity) {
        this.bindEntity(statement, value)
    }
    override fun createQuery(): String {
        return "INSERT OR ABORT INTO `share_group_users_genres` (`_id`,`local_user_id`,`remote_id`,`user_id`,`group_id`,`category_id`,`parent_genre_id`,`name`,`sort`,`active`,`modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"
    }
    /**
     * Only id and name are nullable and get a NULL check. The other fields are bound directly, and
     * sort and active are widened from Int to Long.
     */
    protected fun bindEntity(statement: SQLiteStatement, entity: ShareGroupGenreLocalEntity) {
        if (entity.id == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, entity.id!!.toLong())
        }
        statement.bindLong(2, entity.localUserId)
        statement.bindLong(3, entity.remoteId)
        statement.bindLong(4, entity.userId)
        statement.bindLong(5, entity.groupId)
        statement.bindLong(6, entity.categoryId)
        statement.bindLong(7, entity.parentGenreId)
        if (entity.name == null) {
            statement.bindNull(8)
        } else {
            statement.bindText(8, entity.name!!)
        }
        statement.bindLong(9, entity.sort.toLong())
        statement.bindLong(10, entity.active.toLong())
        // modified is always bound as text; it has no null branch because the entity field is a
        // non-null String.
        statement.bindText(11, entity.modified)
    }
}

/*
 * Builds the update for one share_group_users_genres row matched by _id, binding all eleven
 * columns from the entity plus the id again for the WHERE clause;
 * ShareGroupGenreRoomDataSource.update runs it once per entity through handleMultiple.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import net.obsavan.android.data.source.local.entity.ShareGroupGenreLocalEntity

internal class ShareGroupGenreUpdateAdapter : EntityDeleteOrUpdateAdapter<ShareGroupGenreLocalEntity>() {
    override fun bind(statement: SQLiteStatement, value: ShareGroupGenreLocalEntity) {
        this.bindEntity(statement, value)
    }
    override fun createQuery(): String {
        // Every column, including _id, is rewritten from the entity, so parameters 1 and 12 carry
        // the same value. An entity with a null id binds _id = NULL, which SQL never treats as
        // true, so that entity updates no row.
        return "UPDATE OR ABORT `share_group_users_genres` SET `_id` = ?,`local_user_id` = ?,`remote_id` = ?,`user_id` = ?,`group_id` = ?,`category_id` = ?,`parent_genre_id` = ?,`name` = ?,`sort` = ?,`active` = ?,`modified` = ? WHERE `_id` = ?"
    }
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
        statement.bindText(11, entity.modified)
        // the id is bound a second time for the WHERE clause
        if (entity.id == null) {
            statement.bindNull(12)
        } else {
            statement.bindLong(12, entity.id!!.toLong())
        }
    }
}

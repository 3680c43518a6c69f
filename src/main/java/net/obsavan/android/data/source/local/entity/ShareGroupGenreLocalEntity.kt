package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A row of share_group_users_genres: a genre of a share group, kept per local user.
 */
@Entity(tableName = "share_group_users_genres")
data class ShareGroupGenreLocalEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Long?,
    @ColumnInfo(name = "local_user_id")
    var localUserId: Long,
    @ColumnInfo(name = "remote_id")
    var remoteId: Long,
    @ColumnInfo(name = "user_id")
    var userId: Long,
    @ColumnInfo(name = "group_id")
    var groupId: Long,
    @ColumnInfo(name = "category_id")
    var categoryId: Long,
    @ColumnInfo(name = "parent_genre_id")
    var parentGenreId: Long,
    @ColumnInfo(name = "name")
    var name: String?,
    @ColumnInfo(name = "sort")
    var sort: Int,
    @ColumnInfo(name = "active")
    var active: Int,
    @ColumnInfo(name = "modified")
    var modified: String
) : Serializable

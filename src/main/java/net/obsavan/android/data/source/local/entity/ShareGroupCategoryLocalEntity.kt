package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A row of share_group_users_categories: a category of a share group, kept per local user.
 */
@Entity(tableName = "share_group_users_categories")
data class ShareGroupCategoryLocalEntity(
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
    @ColumnInfo(name = "parent_category_id")
    var parentCategoryId: Long,
    @ColumnInfo(name = "mode")
    var mode: String?,
    @ColumnInfo(name = "name")
    var name: String?,
    @ColumnInfo(name = "budget")
    var budget: Long,
    @ColumnInfo(name = "color")
    var color: String?,
    @ColumnInfo(name = "image")
    var image: String?,
    @ColumnInfo(name = "calc")
    var calc: String?,
    @ColumnInfo(name = "sort")
    var sort: Int,
    @ColumnInfo(name = "active")
    var active: Int,
    @ColumnInfo(name = "alert_history")
    var alertHistory: Int?,
    @ColumnInfo(name = "modified")
    var modified: String
) : Serializable

package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A row of users_updates: the last modified stamp synced for one kind of data (name).
 */
@Entity(tableName = "users_updates")
data class UpdateLocalEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Long?,
    @ColumnInfo(name = "user_id")
    var userId: Int?,
    @ColumnInfo(name = "name")
    var name: String?,
    @ColumnInfo(name = "sort")
    var sort: Int?,
    @ColumnInfo(name = "modified")
    var modified: String?
) : Serializable

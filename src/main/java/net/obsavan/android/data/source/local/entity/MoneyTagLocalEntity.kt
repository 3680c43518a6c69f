package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A row of users_money_tags: a hashtag the user puts on records.
 */
@Entity(tableName = "users_money_tags")
data class MoneyTagLocalEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Long?,
    @ColumnInfo(name = "remote_id")
    var remoteId: Long?,
    @ColumnInfo(name = "user_id")
    var userId: Long?,
    @ColumnInfo(name = "name")
    var name: String?,
    @ColumnInfo(name = "active")
    var active: Int?,
    @ColumnInfo(name = "created")
    var created: String?,
    @ColumnInfo(name = "modified")
    var modified: String?
) : Serializable

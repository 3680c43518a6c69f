package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A row of users_memos: the memo of one calendar day; date is epoch millis, imageUrls a comma-separated list.
 */
@Entity(tableName = "users_memos")
data class DayOfMonthMemoLocalEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Long? = null,
    @ColumnInfo(name = "remote_id")
    var remoteId: Long? = null,
    @ColumnInfo(name = "user_id")
    var userId: Long? = null,
    @ColumnInfo(name = "date")
    var date: Long? = null,
    @ColumnInfo(name = "color_id")
    var colorId: Long? = null,
    @ColumnInfo(name = "memo")
    var memo: String? = null,
    @ColumnInfo(name = "modified")
    var modified: String? = null,
    @ColumnInfo(name = "created")
    var created: String? = null,
    @ColumnInfo(name = "image_urls")
    var imageUrls: String? = null
) : Serializable

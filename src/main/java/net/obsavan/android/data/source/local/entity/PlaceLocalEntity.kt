package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A row of users_places: a place (shop) the user recorded, with the category, genre and accounts it fills in.
 */
@Entity(tableName = "users_places")
data class PlaceLocalEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Long?,
    @ColumnInfo(name = "remote_id")
    var remoteId: Long?,
    @ColumnInfo(name = "place_uid")
    var placeUid: String?,
    @ColumnInfo(name = "user_id")
    var userId: Int?,
    @ColumnInfo(name = "name")
    var name: String?,
    @ColumnInfo(name = "mode")
    var mode: String?,
    @ColumnInfo(name = "service")
    var service: String?,
    @ColumnInfo(name = "domain")
    var domain: String?,
    @ColumnInfo(name = "tel")
    var telephone: String?,
    @ColumnInfo(name = "genre_id")
    var genreId: Long?,
    @ColumnInfo(name = "category_id")
    var categoryId: Long?,
    @ColumnInfo(name = "account_id")
    var accountId: Long?,
    @ColumnInfo(name = "transfer_account_id")
    var transferAccountId: Long?,
    @ColumnInfo(name = "count")
    var count: Int?,
    @ColumnInfo(name = "calc_flag")
    var calcFlag: Int?,
    @ColumnInfo(name = "active")
    var active: Int?,
    @ColumnInfo(name = "modified")
    var modified: String?,
    @ColumnInfo(name = "created")
    var created: String?
) : Serializable

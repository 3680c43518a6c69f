package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A row of users_genres: a genre (sub-category) under one category.
 */
@Entity(tableName = "users_genres")
data class GenreLocalEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Long?,
    @ColumnInfo(name = "remote_id")
    var remoteId: Long?,
    @ColumnInfo(name = "user_id")
    var userId: Long?,
    @ColumnInfo(name = "category_id")
    var categoryId: Long?,
    @ColumnInfo(name = "parent_genre_id")
    var parentGenreId: Long?,
    @ColumnInfo(name = "count")
    var count: Int?,
    @ColumnInfo(name = "name")
    var name: String?,
    @ColumnInfo(name = "edit_flag")
    var editFlag: Int?,
    @ColumnInfo(name = "sort")
    var sort: Int?,
    @ColumnInfo(name = "active")
    var active: Int?,
    @ColumnInfo(name = "modified")
    var modified: String?,
    @ColumnInfo(name = "created")
    var created: String?
) : Serializable

/*
 * Maps one row of the share_group_users_places table through Room, with each constructor property
 * bound to a column named by a companion constant. A row holds a place tied to a group, a user and
 * a local user, with genre, category, account and transfer account ids, a count, two Int flags and
 * text modified and created fields.
 */
package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The table name comes from the companion constant, so the annotation and any query built from
 * TABLE_NAME always refer to the same table.
 */
@Entity(tableName = ShareGroupPlaceLocalEntity.TABLE_NAME)
data class ShareGroupPlaceLocalEntity(
        @ColumnInfo(name = COLUMN_LOCAL_ID) @PrimaryKey(autoGenerate = true) val id: Long?,
        @ColumnInfo(name = COLUMN_LOCAL_USER_ID) val localUserId: Long,
        @ColumnInfo(name = COLUMN_REMOTE_ID) val remoteId: Long,
        @ColumnInfo(name = COLUMN_PLACE_UID) val placeUid: String,
        @ColumnInfo(name = COLUMN_USER_ID) val userId: Long,
        @ColumnInfo(name = COLUMN_GROUP_ID) val groupId: Long,
        @ColumnInfo(name = COLUMN_NAME) val name: String,
        @ColumnInfo(name = COLUMN_MODE) val mode: String,
        @ColumnInfo(name = COLUMN_SERVICE) val service: String,
        @ColumnInfo(name = COLUMN_TEL) val telephone: String?,
        @ColumnInfo(name = COLUMN_GENRE_ID) val genreId: Long,
        @ColumnInfo(name = COLUMN_CATEGORY_ID) val categoryId: Long,
        @ColumnInfo(name = COLUMN_ACCOUNT_ID) val accountId: Long,
        @ColumnInfo(name = COLUMN_TRANSFER_ACCOUNT_ID) val transferAccountId: Long,
        @ColumnInfo(name = COLUMN_COUNT) val count: Int,
        @ColumnInfo(name = COLUMN_CALC_FLAG) val calcFlag: Int,
        @ColumnInfo(name = COLUMN_ACTIVE) val active: Int,
        @ColumnInfo(name = COLUMN_MODIFIED) val modified: String,
        @ColumnInfo(name = COLUMN_CREATED) val created: String
) {
    companion object {
        const val TABLE_NAME = "share_group_users_places"

        const val COLUMN_LOCAL_ID = "_id"
        const val COLUMN_LOCAL_USER_ID = "local_user_id"
        const val COLUMN_REMOTE_ID = "remote_id"
        const val COLUMN_PLACE_UID = "place_uid"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_GROUP_ID = "group_id"
        const val COLUMN_NAME = "name"
        const val COLUMN_MODE = "mode"
        const val COLUMN_SERVICE = "service"
        const val COLUMN_TEL = "tel"
        const val COLUMN_GENRE_ID = "genre_id"
        const val COLUMN_CATEGORY_ID = "category_id"
        const val COLUMN_ACCOUNT_ID = "account_id"
        const val COLUMN_TRANSFER_ACCOUNT_ID = "transfer_account_id"
        const val COLUMN_COUNT = "count"
        const val COLUMN_CALC_FLAG = "calc_flag"
        const val COLUMN_ACTIVE = "active"
        const val COLUMN_MODIFIED = "modified"
        const val COLUMN_CREATED = "created"
    }
}

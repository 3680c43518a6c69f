/*
 * Maps one category row of the Room table users_categories to a data class whose nullable
 * properties each bind to a column named by a constant in the companion object. The same constants
 * build the table and index definitions in the annotation. The class implements
 * java.io.Serializable, so instances can be written with standard Java object serialization.
 */
package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Declares two composite indices: one on (modified, user_id) and one on (active, sort, user_id).
 * Column order matters, because a query can use an index only when it filters on the leading
 * columns.
 */
@Entity(tableName = CategoryLocalEntity.TABLE_NAME, indices = [Index(name = "index_${CategoryLocalEntity.TABLE_NAME}_${CategoryLocalEntity.TABLE_NAME}_modified", value = [CategoryLocalEntity.COLUMN_MODIFIED, CategoryLocalEntity.COLUMN_USER_ID]), Index(name = "index_${CategoryLocalEntity.TABLE_NAME}_${CategoryLocalEntity.TABLE_NAME}_id", value = [CategoryLocalEntity.COLUMN_ACTIVE, CategoryLocalEntity.COLUMN_SORT, CategoryLocalEntity.COLUMN_USER_ID])])
data class CategoryLocalEntity(
        @PrimaryKey(autoGenerate = true) @ColumnInfo(name = COLUMN_LOCAL_ID) var id: Long?,
        @ColumnInfo(name = COLUMN_REMOTE_ID) var remoteId: Long?,
        @ColumnInfo(name = COLUMN_USER_ID) var userId: Int?,
        @ColumnInfo(name = COLUMN_PARENT_CATEGORY_ID) var parentCategoryId: Long?,
        @ColumnInfo(name = COLUMN_MODE) var mode: String?,
        @ColumnInfo(name = COLUMN_NAME) var name: String?,
        @ColumnInfo(name = COLUMN_BUDGET) var budget: Long?,
        @ColumnInfo(name = COLUMN_COLOR) var color: String?,
        @ColumnInfo(name = COLUMN_IMAGE) var image: String?,
        @ColumnInfo(name = COLUMN_CALC) var calc: String?,
        @ColumnInfo(name = COLUMN_EDIT_FLAG) var editFlag: Int?,
        @ColumnInfo(name = COLUMN_SORT) var sort: Int?,
        @ColumnInfo(name = COLUMN_ACTIVE) var active: Int?,
        @ColumnInfo(name = COLUMN_ALERT_HISTORY) var alertHistory: Int?,
        @ColumnInfo(name = COLUMN_MODIFIED) var modified: String?,
        @ColumnInfo(name = COLUMN_CREATED) var created: String?
) : Serializable {
    // These are compile-time constants, so they can appear inside annotation arguments.
    companion object {
        const val TABLE_NAME = "users_categories"
        const val COLUMN_LOCAL_ID = "_id"
        const val COLUMN_REMOTE_ID = "remote_id"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_PARENT_CATEGORY_ID = "parent_category_id"
        const val COLUMN_MODE = "mode"
        const val COLUMN_NAME = "name"
        const val COLUMN_BUDGET = "budget"
        const val COLUMN_COLOR = "color"
        const val COLUMN_IMAGE = "image"
        const val COLUMN_CALC = "calc"
        const val COLUMN_EDIT_FLAG = "edit_flag"
        const val COLUMN_SORT = "sort"
        const val COLUMN_ACTIVE = "active"
        const val COLUMN_ALERT_HISTORY = "alert_history"
        const val COLUMN_MODIFIED = "modified"
        const val COLUMN_CREATED = "created"

        /**
         * The last four constants name no column of this entity.
         */
        const val COLUMN_NAME_TEMPORAL_BUDGET = "temporal_budget"
        const val COLUMN_NAME_TEMPORAL_PAID = "temporal_paid"
        const val MODE_PAYMENT = "payment"
        const val MODE_INCOME = "income"
    }
}

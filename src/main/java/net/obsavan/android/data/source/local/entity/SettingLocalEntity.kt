package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = SettingLocalEntity.TABLE_NAME)
data class SettingLocalEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_ID)
    var id: Long?,

    @ColumnInfo(name = COLUMN_NAME)
    var name: String?,

    @ColumnInfo(name = COLUMN_VALUE)
    var value: String?
) : Serializable {
    /**
     * The id column is named "Id", not "_id" as in SecurityLocalEntity.
     */
    companion object {
        const val TABLE_NAME = "settings"
        const val COLUMN_ID = "Id"
        const val COLUMN_NAME = "name"
        const val COLUMN_VALUE = "value"
    }
}

package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 広告視聴スタンプmodel
 */
@Entity(tableName = AdStampLocalEntity.TABLE_NAME)
data class AdStampLocalEntity(
        // 広告スタンプ画像表示用データID
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = AdStampLocalEntity.COLUMN_LOCAL_ID)
        var id: Long?,

        // 広告スタンプID
        @ColumnInfo(name = AdStampLocalEntity.COLUMN_ID)
        var normalId: Long?,

        // 広告スタンプ表示ターゲット
        @ColumnInfo(name = AdStampLocalEntity.COLUMN_TARGET)
        var target: String?,

        // 当選確率
        @ColumnInfo(name = AdStampLocalEntity.COLUMN_PERCENT)
        var percent: Int?,

        // 開始日時
        @ColumnInfo(name = AdStampLocalEntity.COLUMN_START_TIME)
        var startTime: String?,

        // 終了日時
        @ColumnInfo(name = AdStampLocalEntity.COLUMN_END_TIME)
        var endTime: String?,

        // 画像URL
        @ColumnInfo(name = AdStampLocalEntity.COLUMN_IMAGE_URL)
        var imageUrl: String?,

        // 動画URL
        @ColumnInfo(name = AdStampLocalEntity.COLUMN_VIDEO_URL)
        var videoUrl: String?,

        // 誘導URL
        @ColumnInfo(name = AdStampLocalEntity.COLUMN_LINK_URL)
        var linkUrl: String?,

        // 広告スタンプ表示間隔 時間
        @ColumnInfo(name = AdStampLocalEntity.COLUMN_APP_DISPLAY_INTERVAL_HOURS)
        var appDisplayIntervalHours: Long?,

        // 広告スタンプ表示間隔 日間
        @ColumnInfo(name = AdStampLocalEntity.COLUMN_DISPLAY_DAY)
        var display_day: Long?,

        // 最終更新日
        @ColumnInfo(name = AdStampLocalEntity.COLUMN_MODIFIED)
        var modified: String?
) : Serializable {

    /**
     * These are compile-time constants so they can be used as annotation arguments; changing a
     * value renames the SQLite column and needs a schema migration.
     */
    companion object {
        const val TABLE_NAME = "ad_stamp"
        const val COLUMN_LOCAL_ID = "_id"
        const val COLUMN_ID = "id"
        const val COLUMN_TARGET = "target"
        const val COLUMN_PERCENT = "percent"
        const val COLUMN_START_TIME = "start_time"
        const val COLUMN_END_TIME = "end_time"
        const val COLUMN_IMAGE_URL = "image_url"
        const val COLUMN_VIDEO_URL = "video_url"
        const val COLUMN_LINK_URL = "link_url"
        /**
         * Hours and days are stored in two separate columns and nothing here combines them.
         */
        const val COLUMN_APP_DISPLAY_INTERVAL_HOURS = "app_display_interval_hours"
        const val COLUMN_DISPLAY_DAY = "display_day"
        const val COLUMN_MODIFIED = "modified"
    }
}

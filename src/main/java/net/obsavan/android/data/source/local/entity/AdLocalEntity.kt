/*
 * Maps one ad record to a row of the Room table "ads", binding each nullable constructor property
 * to a column name held in the companion constants. Because all properties are vars and nullable,
 * a row can be built or read with any field unset. Serializable allows an instance to be written
 * whole through Java serialization.
 */
package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Using TABLE_NAME keeps this annotation and any SQL that reads the constant on the same table
 * name.
 */
@Entity(tableName = AdLocalEntity.TABLE_NAME)
data class AdLocalEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_LOCAL_ID)
    var id: Long?, // ローカルID
    @ColumnInfo(name = COLUMN_REMOTE_ID)
    var remoteId: Long?, // リモートID
    @ColumnInfo(name = COLUMN_START_TIME)
    var startTime: Long?, // 表示開始時間
    @ColumnInfo(name = COLUMN_END_TIME)
    var endTime: Long?, // 表示終了時間
    @ColumnInfo(name = COLUMN_MODE)
    var mode: String?, //表示モード
    @ColumnInfo(name = COLUMN_NAME)
    var name: String?, //広告名
    @ColumnInfo(name = COLUMN_DESCRIPTION)
    var description: String?, //広告の説明文
    @ColumnInfo(name = COLUMN_IMAGE_URL)
    var imageUrl: String?, //広告の画像URL
    @ColumnInfo(name = COLUMN_LINK_URL)
    var linkUrl: String?, //広告のリンク先
    @ColumnInfo(name = COLUMN_WIDTH)
    var width: Int?, //広告の横幅(マテリアルバナーのとき)
    @ColumnInfo(name = COLUMN_HEIGHT)
    var height: Int?, //広告の高さ(マテリアルバナーのとき)
    @ColumnInfo(name = COLUMN_USER_CLICK_COUNT)
    var userClickCount: Int?, //閲覧中の広告のクリック回数
    @ColumnInfo(name = COLUMN_USER_SHOW_COUNT)
    var userShowCount: Int?, //閲覧中の広告の表示回数
    @ColumnInfo(name = COLUMN_USER_FOCUS_COUNT)
    var userFocusCount: Int?, //閲覧中の広告のポーズ回数
    @ColumnInfo(name = COLUMN_ACTIVE)
    var active: Int?, // 表示可能フラグ
    @ColumnInfo(name = COLUMN_MODIFIED)
    var modified: String?, // リモート情報の最終更新日時
    @ColumnInfo(name = COLUMN_CREATED)
    var created: String?, // リモート情報の作成日時
    @ColumnInfo(name = COLUMN_PERCENT)
    var balanceFlag: Int?, // 確率(バランス)

    @ColumnInfo(name = COLUMN_LABEL)
    var label: String? // 広告がどの表示されたラベル

) : Serializable {

    // These are const vals so they can serve as annotation arguments. Changing a value renames the
    // table or column in the database schema, which existing databases need a Room migration for.
    companion object {
        const val TABLE_NAME = "ads"
        /**
         * With autoGenerate and a nullable Long, inserting with id null lets SQLite assign the
         * key.
         */
        const val COLUMN_LOCAL_ID = "_id"
        /**
         * Kept separate from the local key, so remote_id is not unique or auto-assigned here.
         */
        const val COLUMN_REMOTE_ID = "remote_id"
        const val COLUMN_START_TIME = "start_time"
        const val COLUMN_END_TIME = "end_time"
        const val COLUMN_MODE = "mode"
        const val COLUMN_NAME = "name"
        const val COLUMN_DESCRIPTION = "description"
        const val COLUMN_IMAGE_URL = "image_url"
        const val COLUMN_LINK_URL = "link_url"
        const val COLUMN_WIDTH = "width"
        const val COLUMN_HEIGHT = "height"
        const val COLUMN_USER_CLICK_COUNT = "user_click_count"
        const val COLUMN_USER_SHOW_COUNT = "user_show_count"
        const val COLUMN_USER_FOCUS_COUNT = "user_focus_count"
        const val COLUMN_ACTIVE = "active"  // 表示可能フラグ
        const val COLUMN_MODIFIED = "modified"  // リモート情報の最終更新日時
        const val COLUMN_CREATED = "created"  // リモート情報の作成日時
        /**
         * This column backs the property balanceFlag, so SQL must say "percent", not the property
         * name.
         */
        const val COLUMN_PERCENT = "percent" //確率(バランス)
        const val COLUMN_LABEL = "label" //広告がどの表示されたラベル
    }
}

package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A row of users_courses: a saving course with its target and period.
 */
@Entity(tableName = "users_courses")
data class CourseLocalEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Long?,
    @ColumnInfo(name = "user_id")
    var userId: Long?,
    @ColumnInfo(name = "remote_id")
    var remoteId: Long?,
    @ColumnInfo(name = "course_type")
    var courseType: String?,
    @ColumnInfo(name = "target_value")
    var targetValue: Int?,
    @ColumnInfo(name = "start_year")
    var startYear: Int?,
    @ColumnInfo(name = "start_month")
    var startMonth: Int?,
    @ColumnInfo(name = "end_year")
    var endYear: Int?,
    @ColumnInfo(name = "end_month")
    var endMonth: Int?,
    @ColumnInfo(name = "achievement_date")
    var achievementDate: String?,
    @ColumnInfo(name = "active")
    var active: Int?,
    @ColumnInfo(name = "created")
    var created: String?,
    @ColumnInfo(name = "modified")
    var modified: String?
) : Serializable

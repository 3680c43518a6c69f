/*
 * Models a remote course list response and converts it into local course entities. Gson
 * annotations map the snake_case JSON keys onto Course fields. toLocalEntities copies each course,
 * together with a user ID supplied by the caller, into a CourseLocalEntity.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

import net.obsavan.android.data.source.local.entity.CourseLocalEntity

/**
 * コースデータ
 */
data class CourseRemoteEntity(
    val courses: List<Course>,
    val requested: Long,
) {
    data class Course(
        val id: Long,
        @SerializedName("course_type")
        val courseType: String,
        @SerializedName("target_value")
        val targetValue: Int?,
        @SerializedName("start_year")
        val startYear: Int?,
        @SerializedName("start_month")
        val startMonth: Int?,
        @SerializedName("end_year")
        val endYear: Int?,
        @SerializedName("end_month")
        val endMonth: Int?,
        @SerializedName("achievement_date")
        val achievementDate: String?,
        @SerializedName("active")
        val active: Int,
        @SerializedName("created")
        val created: String,
        @SerializedName("modified")
        val modified: String
    )

    /**
     * Returns one entity per course in list order, so an empty course list gives an empty result.
     * The requested value is not carried over.
     */
    fun toLocalEntities(userId: Long): List<CourseLocalEntity> {
        return courses.map {
            // Arguments are positional, so they must follow the constructor's parameter order. The
            // leading null fills the first parameter.
            CourseLocalEntity(
                null,
                userId,
                it.id,
                it.courseType,
                it.targetValue,
                it.startYear,
                it.startMonth,
                it.endYear,
                it.endMonth,
                it.achievementDate,
                it.active,
                it.created,
                it.modified
            )
        }
    }
}

/*
 * Holds one course record in serializable form, built from either a locally stored row or a remote
 * response. It answers questions about its type, activity flag and goal fields. Each type check
 * compares courseType with one of three string constants, and isValidCourseTypes tests whether
 * courseType is in the list of all three.
 */
package net.obsavan.android.data.model

import java.io.Serializable

import kotlin.jvm.JvmField

import net.obsavan.android.data.source.local.entity.CourseLocalEntity
import net.obsavan.android.data.source.remote.entity.CourseRemoteEntity

data class CourseModel(
    @JvmField val id: Long,
    @JvmField val courseType: String,
    @JvmField val targetValue: Int?,
    @JvmField val startYear: Int?,
    @JvmField val startMonth: Int?,
    @JvmField val endYear: Int?,
    @JvmField val endMonth: Int?,
    @JvmField val achievementDate: String?,
    @JvmField val active: Int,
    @JvmField val created: String,
    @JvmField val modified: String,
) : Serializable {
    /**
     * Any positive value counts as active, so 1 and 2 both give true, while 0 or a negative gives
     * false.
     */
    val isActive: Boolean get() = active > 0
    /**
     * A goal counts as set only when the target and the start and end year and month are all
     * present. A single null gives false, and achievementDate is not checked.
     */
    fun hasGoalSet(): Boolean = targetValue != null && startYear != null && startMonth != null && endYear != null && endMonth != null
    fun hasStartDate(): Boolean = startYear != null && startMonth != null
    val isAssetManagementCourse: Boolean get() = courseType == COURSE_TYPE_ASSET_MANAGEMENT
    val isSavingCourse: Boolean get() = courseType == COURSE_TYPE_SAVINGS
    val isBasicCourse: Boolean get() = courseType == COURSE_TYPE_BASIC
    val isValidCourseTypes: Boolean get() = VALID_COURSE_TYPES.contains(courseType)

    companion object {
        const val COURSE_TYPE_BASIC = "basic"
        const val COURSE_TYPE_SAVINGS = "savings"
        const val COURSE_TYPE_ASSET_MANAGEMENT = "asset_management"

        val VALID_COURSE_TYPES: List<String> = listOf(COURSE_TYPE_BASIC, COURSE_TYPE_SAVINGS, COURSE_TYPE_ASSET_MANAGEMENT)

        // The non-null assertions on remoteId, courseType, active, created and modified throw a
        // NullPointerException when any of them is null, so only rows with all five filled can be
        // converted.
        internal fun fromLocalEntity(localEntity: CourseLocalEntity): CourseModel {
            return CourseModel(
                localEntity.remoteId!!,
                localEntity.courseType!!,
                localEntity.targetValue,
                localEntity.startYear,
                localEntity.startMonth,
                localEntity.endYear,
                localEntity.endMonth,
                localEntity.achievementDate,
                localEntity.active!!,
                localEntity.created!!,
                localEntity.modified!!
            )
        }

        internal fun fromRemoteEntity(entity: CourseRemoteEntity): CourseModel {
            // Keeps the courses whose active is exactly 1, sorts them ascending by the modified
            // string and takes the first, the smallest value. first() throws
            // NoSuchElementException when no course has active equal to 1.
            return entity.courses.filter { it.active == 1 }.sortedWith(compareBy { it.modified }).first().let { course ->
                CourseModel(
                    course.id,
                    course.courseType,
                    course.targetValue,
                    course.startYear,
                    course.startMonth,
                    course.endYear,
                    course.endMonth,
                    course.achievementDate,
                    course.active,
                    course.created,
                    course.modified
                )
            }
        }
    }
}

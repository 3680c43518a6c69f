/*
 * Maps course endpoints under the absolute /v2 path. Create, edit, delete and fetch are suspend
 * functions returning Response, so a non-2xx status does not throw, and callers must check
 * isSuccessful before reading the body. Only syncCourse returns a deferred Call.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.CourseRemoteEntity
import net.obsavan.android.data.source.remote.entity.CourseRemoteResponseResultEntity
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * postCourse and putCourse share field names. Their nullable fields default to null and are then
 * left out of the form, and only putCourse can send achievement_date.
 */
interface CourseRemoteDataSource {

    /**
     * コース設定
     */
    @FormUrlEncoded
    @POST("/v2/home/course")
    suspend fun postCourse(
        @Field("course_type") courseType: String,
        @Field("target_value") targetValue: Int? = null,
        @Field("start_year") startYear: Int? = null,
        @Field("start_month") startMonth: Int? = null,
        @Field("end_year") endYear: Int? = null,
        @Field("end_month") endMonth: Int? = null,
    ): Response<CourseRemoteResponseResultEntity>

    /**
     * コース編集
     */
    @FormUrlEncoded
    @PUT("/v2/home/course")
    suspend fun putCourse(
        @Field("course_type") courseType: String,
        @Field("target_value") targetValue: Int? = null,
        @Field("start_year") startYear: Int? = null,
        @Field("start_month") startMonth: Int? = null,
        @Field("end_year") endYear: Int? = null,
        @Field("end_month") endMonth: Int? = null,
        @Field("achievement_date") achievementDate: String? = null
    ): Response<CourseRemoteResponseResultEntity>

    /**
     * course_type goes in the query string because this DELETE sends no body.
     */
    @DELETE("/v2/home/course")
    suspend fun deleteCourse(
        @Query("course_type") courseType: String
    ): Response<CourseRemoteResponseResultEntity>

    /**
     * With modified left null the query parameter is omitted.
     */
    @GET("/v2/home/course/synced")
    fun syncCourse(
        @Query("modified") modified: String? = null
    ): Call<CourseRemoteEntity>

    @GET("/v2/home/course")
    suspend fun fetchCourse(): Response<CourseRemoteEntity>
}

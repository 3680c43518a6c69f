/*
 * Question list and answer reads are deferred Calls on relative paths with fixed flags, and
 * feedback is a form post.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.QuestionAnswerRemoteEntity
import net.obsavan.android.data.source.remote.entity.QuestionsRemoteEntity
import io.reactivex.Completable
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Contact endpoints mix Call results with Completable for feedback.
 */
interface ContactRemoteDataSource {
    /**
     * Entries in options become query parameters after the fixed flags; Retrofit rejects null
     * values in the map.
     */
    @GET("home/question?mapping=1&enable_asset=1")
    fun getQuestions(@QueryMap options: Map<String, String?>): Call<QuestionsRemoteEntity?>

    @GET("home/question/{id}?mapping=1&enable_asset=1")
    fun getQuestionAnswer(
        @Path("id") id: Long,
        @QueryMap params: Map<String, String>
    ): Call<QuestionAnswerRemoteEntity?>

    /**
     * The feedback fields come from the map, which must hold no null values.
     */
    @FormUrlEncoded
    @POST("home/contact")
    fun sendFeedback(@FieldMap params: Map<String, String?>): Completable
}

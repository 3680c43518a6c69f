/*
 * Declares one suspend POST that sends a review score with device details and optional feedback as
 * form fields. The Unit return discards the body, and a non-2xx status is thrown.
 */
package net.obsavan.android.data.source.remote

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST


interface NpsRemoteDataSource {

    /**
     * A null model or feedback is left out of the form.
     */
    @FormUrlEncoded
    @POST("home/review")
    suspend fun postReview(
            @Field("point") point: Int,
            @Field("device") device: String,
            @Field("version") version: String,
            @Field("os_version") osVersion: String,
            @Field("model") model: String?,
            @Field("feedback") feedback: String?
    ): Unit
}

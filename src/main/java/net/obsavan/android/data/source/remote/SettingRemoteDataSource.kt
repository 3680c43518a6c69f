/*
 * Declares Retrofit calls for app settings, device token registration and widget configuration.
 * Every method returns a Call. Those typed Call<Void> throw away any response body, so callers
 * learn only the status.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.SettingRemoteEntity
import net.obsavan.android.data.source.remote.entity.WidgetRemoteEntity
import net.obsavan.android.data.source.remote.entity.WidgetSettingRemoteEntity

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface SettingRemoteDataSource {

    @GET("home/setting")
    fun getSetting(): Call<SettingRemoteEntity>

    /**
     * The theme goes in the query string of the PUT, not in a body.
     */
    @PUT("home/setting")
    fun putSetting(@Query("theme") theme: String): Call<Void>

    @POST("home/device")
    @FormUrlEncoded
    fun postDevice(
            @Field("token") token: String,
            @Field("os") os: Int): Call<Void>

    /**
     * Replacing a token sends both the old and the new value as query parameters, together with
     * the os code.
     */
    @PUT("home/device")
    fun putDevice(
            @Query("old_token") oldToken: String,
            @Query("new_token") newToken: String,
            @Query("os") os: Int): Call<Void>

    @DELETE("home/device")
    fun deleteDevice(
            @Query("token") token: String,
            @Query("os") os: Int): Call<Void>

    @GET("home/widget")
    fun getWidgets(@Query("widgets") widgets: String): Call<WidgetRemoteEntity>

    @GET("home/widget/setting")
    fun getWidgetSetting(): Call<WidgetSettingRemoteEntity>

    /**
     * Each map entry becomes one form field of the POST body.
     */
    @POST("home/widget")
    @FormUrlEncoded
    fun postWidgetSetting(@FieldMap params: Map<String, String>): Call<Void>

}

/*
 * Declares a Retrofit GET for push notifications filtered by location. Companion constants hold
 * the os value and the location values.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.NotificationRemoteEntity

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface NotificationRemoteDataSource {


    /**
     * os and version have Kotlin defaults but location, the last parameter, has none. Callers must
     * pass it, such as one of the LOCATION constants, typically as a named argument.
     */
    @GET("home/push_notification")
    fun notification(@Query("os") os: String = OS_ANDROID,
                     @Query("version") version: String = "4.51.0",
                     @Query("location") location: String): Call<NotificationRemoteEntity>

    companion object {
        const val OS_ANDROID = "android"
        const val LOCATION_HOME_PR = "home_pr"
        const val LOCATION_SIDE_MENU = "side_menu"
        const val LOCATION_QUESTIONNAIRE = "enquete"
        const val LOCATION_QUESTIONNAIRE_RESULT = "enquete_result"
    }
}

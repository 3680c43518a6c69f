/*
 * Declares one Retrofit GET for notices that appends OS version, device name and app version as
 * query parameters after the fixed ones. The Call sends nothing until it is executed or enqueued.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.NoticeRemoteEntity

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * リモートからのお知らせデータのロードに関するインターフェース
 */
interface NoticeRemoteDataSource {

    @GET("home/notice?from=v2.android.home&multiple_flag=1")
    fun notice(@Query("os_version") osVersion: String,
               @Query("device_name") deviceName: String,
               @Query("app_version") appVersion: String): Call<NoticeRemoteEntity>

}

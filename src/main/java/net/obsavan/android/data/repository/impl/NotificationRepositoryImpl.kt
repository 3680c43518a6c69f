/*
 * Fetches notices from a remote source by display location and maps them to NotificationModel, for
 * suspend callers and for an RxJava Single. The suspend path runs the blocking execute() on
 * Dispatchers.IO, and each public suspend method passes it a fixed location string. The side menu
 * path sends the same kind of request inside Single.fromCallable, so nothing is fetched until the
 * Single is subscribed.
 */
package net.obsavan.android.data.repository.impl

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.obsavan.android.data.model.NotificationModel
import net.obsavan.android.data.repository.NotificationRepository
import net.obsavan.android.data.source.remote.NotificationRemoteDataSource

import io.reactivex.Single
import retrofit2.HttpException

/**
 * お知らせ情報のリポジトリインターフェース実装クラス
 */
class NotificationRepositoryImpl(
    private val remoteDataSource: NotificationRemoteDataSource
) : NotificationRepository {

    /**
     * お知らせを取得する
     */
    private suspend fun fetchNotifications(display: String): List<NotificationModel> =
        withContext(Dispatchers.IO) {
            // Only the network call and the response check run on the IO dispatcher; the mapping
            // after withContext runs on the caller's context.
            remoteDataSource.notification(
                location = display
            ).execute().let { response ->
                if (response.isSuccessful) {
                    // A success status with a null body also reaches the elvis throw below.
                    response.body()
                } else {
                    // An HTTP error becomes null, so the IOException thrown here carries no status
                    // code or message.
                    null
                } ?: throw IOException()
            }
        }.notifications.map { NotificationModel.fromEntity(it) }

    /**
     * サイドメニュー用お知らせを取得する
     */
    private fun fetchSideMenuNotifications(): List<NotificationModel> =
        remoteDataSource.notification(
            location = "side_menu"
        ).execute().let { response ->
            if (response.isSuccessful) {
                // This function has no withContext, so execute() blocks whatever thread Single.i runs
                // it on.
                response.body() ?: throw IOException("response body is null")
            } else {
                // A non-success response is wrapped in HttpException, so callers get a different exception
                // type than from fetchNotifications.
                throw HttpException(response)
            }
        }.notifications.map { NotificationModel.fromEntity(it) }

    /**
     * アンケート回答促進文言を取得する
     */
    override suspend fun enqueteNotification(): List<NotificationModel> {
        // Uses the "enquete" location and returns every notice in that list.
        return fetchNotifications("enquete")
    }

    /**
     * アンケート回答済文言を取得する
     */
    override suspend fun enqueteResultNotification(): List<NotificationModel> {
        // Same path as enqueteNotification, with the "enquete_result" location.
        return fetchNotifications("enquete_result")
    }

    /**
     * ホーム画面用PRお知らせを取得する
     */
    override suspend fun homePrNotification(): NotificationModel? {
        // Only the first notice is kept; an empty list gives null rather than an exception.
        return fetchNotifications("home_pr").firstOrNull()
    }

    /**
     * サイドメニュー用お知らせを取得する
     */
    override fun sideMenuNotification(): Single<List<NotificationModel>> =
        Single.fromCallable {
            // "side_menu"のお知らせ一覧を取得する
            fetchSideMenuNotifications()
        }

}

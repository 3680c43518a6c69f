/*
 * Handles ad stamp data: sendAdId takes a Context and returns nothing, fetchOne emits an
 * AdStampModel through an Observable, and syncRemoteToLocal blocks and may throw IOException.
 */
package net.obsavan.android.data.repository

import android.content.Context
import net.obsavan.android.data.model.SyncStatsModel
import io.reactivex.Observable
import net.obsavan.android.data.model.AdStampModel
import java.io.IOException

interface AdStampRepository {
    fun sendAdId(context: Context)

    /**
     * The result type Observable is used as it stands.
     */
    fun fetchOne(): Observable<AdStampModel>

    /**
     * 同期APIからデータを保存する。
     */
    @Throws(IOException::class)
    fun syncRemoteToLocal(modified: String, isCleared: Boolean): SyncStatsModel
}

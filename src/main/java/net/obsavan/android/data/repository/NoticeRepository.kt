/*
 * Declares one Single-returning notice fetch that takes OS version, device name and app version
 * strings.
 */
package net.obsavan.android.data.repository

import net.obsavan.android.data.model.NoticeModel
import io.reactivex.Single

interface NoticeRepository {
    fun notice(osVersion: String, deviceName: String, appVersion: String): Single<java.util.ArrayList<NoticeModel>>
}

package net.obsavan.android.data.repository

import net.obsavan.android.data.model.NoticeModel
import pg.f_2

/**
 * Notices depend on the reported OS, device and app versions.
 */
interface NoticeRepository {
    fun notice(osVersion: String, deviceName: String, appVersion: String): f_2<java.util.ArrayList<NoticeModel>>
}

/*
 * Declares one suspend post of an Int point, with nullable deviceName and feedback.
 */
package net.obsavan.android.data.repository

interface NpsRepository {
    suspend fun postNps(point: Int, appVersion: String, androidVersion: String, deviceName: String?, feedback: String?)
}

/*
 * Gson-mapped status response whose fields are all private. Outside code can read only
 * appTrialDays, which follows app, then android, then charge, to reach the Android trial day
 * count.
 */
package net.obsavan.android.data.source.remote.entity

data class StatusRemoteEntity(
    private val receipt: Receipt,
    private val term: Term,
    private val app: AppStatus,
    private val requested: Long
) {

    /**
     * Recomputed on each read from the nested Android charge object, so no copy is stored.
     */
    val appTrialDays: Int
        get() = app.android.charge.trial

    data class Receipt(
        val right: String
    )

    data class Term(
        val version: String
    )

    data class AppStatus(
        val ios: IosStatus,
        val android: AndroidStatus
    )

    data class IosStatus(
        val expired: String,
        val charge: ZaimSubscription
    )

    data class AndroidStatus(
        val expired: String,
        val charge: ZaimSubscription
    )

    /**
     * Used by both platform statuses, but only the Android instance's trial is exposed above.
     */
    data class ZaimSubscription(
        val trial: Int,
        val amount: Int
    )
}

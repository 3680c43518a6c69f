/*
 * Holds one place record as a serializable data class, built from a local database entity by
 * fromEntity and turned into string request parameters by toRemoteMap. Unset ids default to
 * INVALID_ID, and most fields are mutable vars.
 */
package net.obsavan.android.data.model

import android.text.TextUtils
import java.io.Serializable
import net.obsavan.android.data.source.local.entity.PlaceLocalEntity

data class PlaceModel(
    @JvmField val id: Long = INVALID_ID, // Local Id
    @JvmField var remoteId: Long = INVALID_ID,
    @JvmField var placeUid: String = "",
    @JvmField val userId: Int = -1,
    @JvmField var name: String = "",
    @JvmField var mode: String = "",
    @JvmField var service: String = "",
    @JvmField var domain: String? = null,
    @JvmField var telephone: String? = null,
    @JvmField var genreId: Long = INVALID_ID,
    @JvmField var categoryId: Long = INVALID_ID,
    @JvmField var accountId: Long = INVALID_ID,
    @JvmField var transferAccountId: Long = INVALID_ID,
    @JvmField var count: Int = 0,
    @JvmField var calcFlag: Int = 0,
    @JvmField var active: Int = 0,
    @JvmField var modified: String? = null,
    @JvmField var created: String? = null
) : Serializable {
    /**
     * Exact, case-sensitive comparison, so a mode of "Payment" or "" gives false.
     */
    fun isPayment() = mode == "payment"

    /**
     * Builds the parameter map key by key. String fields are added only when non-empty, while
     * numeric fields are always added because their decimal form is never empty, so genreId =
     * INVALID_ID yields genre_id = "-1". id, remoteId, userId, service, domain, accountId, count,
     * active, modified and created are never included.
     */
    internal fun toRemoteMap(): Map<String, String> {
        val queries = mutableMapOf<String, String>()

        if (!TextUtils.isEmpty(placeUid)) {
            queries["place_uid"] = placeUid
        }

        if (!TextUtils.isEmpty(calcFlag.toString())) {
            queries["calc_flag"] = calcFlag.toString()
        }

        if (!TextUtils.isEmpty(categoryId.toString())) {
            queries["category_id"] = categoryId.toString()
        }

        if (!TextUtils.isEmpty(genreId.toString())) {
            queries["genre_id"] = genreId.toString()
        }

        if (!TextUtils.isEmpty(mode)) {
            queries["mode"] = mode
        }

        if (!TextUtils.isEmpty(name)) {
            queries["name"] = name
        }

        // TextUtils.isEmpty returns true for null, so the non-null assertion below is reached only
        // when a non-empty telephone is present.
        if (!TextUtils.isEmpty(telephone)) {
            queries["tel"] = telephone!!
        }

        if (!TextUtils.isEmpty(transferAccountId.toString())) {
            queries["transfer_account_id"] = transferAccountId.toString()
        }

        return queries
    }

    companion object {
        /**
         * Sentinel for an unset id and the default of every Long id field.
         */
        const val INVALID_ID = -1L

        /**
         * Every entity column except domain, telephone and created is asserted non-null, so a null
         * in any of them throws NullPointerException. A null created becomes an empty string
         * instead.
         */
        internal fun fromEntity(entity: PlaceLocalEntity): PlaceModel {
            return PlaceModel(
                id = entity.id!!,
                remoteId = entity.remoteId!!,
                placeUid = entity.placeUid!!,
                userId = entity.userId!!,
                name = entity.name!!,
                mode = entity.mode!!,
                service = entity.service!!,
                domain = entity.domain,
                telephone = entity.telephone,
                genreId = entity.genreId!!,
                categoryId = entity.categoryId!!,
                accountId = entity.accountId!!,
                transferAccountId = entity.transferAccountId!!,
                count = entity.count!!,
                calcFlag = entity.calcFlag!!,
                active = entity.active!!,
                modified = entity.modified!!,
                created = entity.created ?: ""
            )
        }
    }
}

/*
 * Gson-mapped purchase response: an optional subscription contract, an optional user charge status
 * and a requested number.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class PremiumPurchaseRemoteEntity(
        val subscription: PurchaseContract?,
        val user: PurchaseStatus?,
        val requested: Long
) {

    data class PurchaseStatus(
            val charge: String
    )

    data class PurchaseContract(
            val status: Int,
            @SerializedName("receipt_status")
            val receiptStatus: String?
    )
}

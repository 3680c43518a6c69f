/*
 * Holds tutorial account listings under four JSON keys. Each listing is a list of accounts with
 * display details and linked websites. fromJson builds the whole tree in one Gson pass, matching
 * fields by their serialized names.
 */
package net.obsavan.android.data.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AccountTutorialModel(
    @SerializedName("bank") val bank: List<Account>,
    @SerializedName("card") val card: List<Account>,
    @SerializedName("ec") val ec: List<Account>,
    @SerializedName("shop") val shop: List<Account>
) {
    data class Account(
        @SerializedName("icon_color") val iconColor: String,
        @SerializedName("icon_url") val iconUrl: String,
        @SerializedName("label") val label: String,
        @SerializedName("website") val website: List<Website>
    ) : Serializable

    data class Website(
        @SerializedName("account_id") val accountId: Int,
        @SerializedName("label") val label: String
    ) : Serializable

    companion object {
        /**
         * Gson fills fields reflectively, so a key missing from the JSON leaves a non-null List or
         * String property null despite its Kotlin type.
         */
        fun fromJson(json: String): AccountTutorialModel {
            return Gson().fromJson(json, AccountTutorialModel::class.java)
        }
    }
}

/*
 * Gson maps the JSON key money_id to moneyId in this one-field object.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class ReadMoney(
    @SerializedName("money_id")
    val moneyId: Long
)

/*
 * Wraps the single tag found under the "money_tag" key of a response.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class MoneyTagResponse(@SerializedName("money_tag") val moneyTag:MoneyTag)

/*
 * Holds payday and category settings from the remote cash-flow data and converts them to and from
 * JSON with Gson.
 */
package net.obsavan.android.data.model

import com.google.gson.Gson
import net.obsavan.android.data.source.remote.entity.MoneyTrendSettingRemoteEntity

data class MoneyTrendSettingModel(
    public val payday: Int,
    public val paydayDiff: Int,
    public val paymentAmountCategoryId: Long,
    public val paymentCountCategoryId: Long
) {
  companion object {
    val DEFAULT = MoneyTrendSettingModel(
        payday = 0,
        paydayDiff = -1,
        paymentAmountCategoryId = 101,
        paymentCountCategoryId = 0)

    val DINING_OUT = CategoryModel(
        userId = 0,
        name = "外食",
        color = "#F1B224",
        image = "fastfood"
    )


    /**
     * Copies only the cashFlows part of the remote entity; nothing else in it is read.
     */
    internal fun fromRemoteEntity(entity: MoneyTrendSettingRemoteEntity): MoneyTrendSettingModel =
        MoneyTrendSettingModel(entity.cashFlows.payday, entity.cashFlows.paydayDiff,
            entity.cashFlows.paymentAmountCategoryId,
            entity.cashFlows.paymentCountCategoryId)

    /**
     * Gson fills fields by name, so the JSON keys must match the property names that toJson
     * writes.
     */
    internal fun fromJson(json: String): MoneyTrendSettingModel = Gson().fromJson(json, MoneyTrendSettingModel::class.java)
  }

  internal fun toJson(): String = Gson().toJson(this)
}

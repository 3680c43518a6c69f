/*
 * Holds one money record that Gson reads from the "money" key, and builds the local database
 * entity from it.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName
import net.obsavan.android.data.source.local.entity.MoneyLocalEntity

data class MoneyRemoteOneEntity(@SerializedName("money") val money: MoneyRemoteEntity.Money,
                                val requested: Long) {

    /**
     * Uses only the nested record, so requested is not carried into the local entity.
     */
    fun toLocalEntity(): MoneyLocalEntity = money.toLocalEntity()
}

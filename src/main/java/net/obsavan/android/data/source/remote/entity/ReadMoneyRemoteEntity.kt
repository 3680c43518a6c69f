/*
 * Wraps one ReadMoney object, which Gson reads from the read_money key.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class ReadMoneyRemoteEntity(
    @SerializedName("read_money")
    val readMoney: ReadMoney
)

/*
 * Gson-mapped point balance response. Each PointBalance converts into a PointBalanceLocalEntity
 * tagged with a caller-supplied user id. The conversion copies only scalar fields. The detail
 * list, beforeStartDateValue and the outer requested value are not carried into local entities.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName
import net.obsavan.android.data.source.local.entity.PointBalanceLocalEntity

/**
 * ポイント残高情報 エンティティ
 */
data class PointBalanceRemoteEntity(
    @SerializedName("point_balances")
    val pointBalances: List<PointBalance>,
    val requested: Long
) {
    data class PointBalance(
        val id: Long,
        val name: String,
        @SerializedName("point_service_id")
        val pointServiceId: Long,
        @SerializedName("online_account_id")
        val onlineAccountId: Long,
        @SerializedName("premium_flag")
        val premiumFlag: Int,
        @SerializedName("last_date")
        val lastDate: String,
        val detail: List<Detail>,
        val active: Int,
        val amount: Long,
        @SerializedName("currency_amount")
        val currencyAmount: Double,
        @SerializedName("before_date")
        val beforeStartDateValue: Detail?
    ) {
        /**
         * Passes null as the first constructor argument and the caller's userId as the second. The
         * remaining scalar fields follow in declaration order, skipping detail and
         * beforeStartDateValue.
         */
        fun toLocalEntity(userId: Int) =
            PointBalanceLocalEntity(
                null,
                userId,
                id,
                name,
                pointServiceId,
                onlineAccountId,
                premiumFlag,
                lastDate,
                active,
                amount,
                currencyAmount
            )
    }

    /**
     * An amount paired with a date string, used both for the detail list and for the nullable
     * before_date entry.
     */
    data class Detail(
        val amount: Long,
        val date: String
    )
}

/**
 * Converts every balance with the same userId and keeps list order. An empty list yields an empty
 * list.
 */
fun List<PointBalanceRemoteEntity.PointBalance>.toLocalEntity(userId: Int) =
    this.map { it.toLocalEntity(userId) }

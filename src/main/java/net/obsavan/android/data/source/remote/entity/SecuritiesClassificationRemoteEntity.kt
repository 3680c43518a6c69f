/*
 * Gson-mapped response of dated totals, each optionally broken down by security type, plus a
 * nullable value from before the start date.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * 証券口座 区分別推移 エンティティ
 */
data class SecuritiesClassificationRemoteEntity(
    val requested: Int,
    val values: List<Value>,
    @SerializedName("before_start_date_value") val beforeStartDateValue: Value?
) {

    data class Value(
        val date: String,
        val value: Long,
        val details: List<Detail>?
    )

    /**
     * One security type's amount within a dated total.
     */
    data class Detail(
        @SerializedName("security_type") val securityType: Int,
        val value: Long
    )
}

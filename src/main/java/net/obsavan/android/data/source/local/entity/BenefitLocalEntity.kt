/*
 * Gson-shaped holder for a benefit list read from a JSON object with a "data" array.
 */
package net.obsavan.android.data.source.local.entity

import com.google.gson.annotations.SerializedName

data class BenefitLocalEntity(val data: List<Data>) {
    /**
     * Only application_fee is renamed and nullable; the other fields bind by property name.
     */
    data class Data(val id: Long,
                    val category: String,
                    val color: String,
                    val name: String,
                    val unit: String,
                    @SerializedName("application_fee") val applicationFee: String?,
                    val limit: String,
                    val amount: String,
                    val application: String,
                    val link: String)
}

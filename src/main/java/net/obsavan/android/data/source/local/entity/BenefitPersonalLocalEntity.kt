/*
 * Gson shape for one personal benefit entry.
 */
package net.obsavan.android.data.source.local.entity

import com.google.gson.annotations.SerializedName

/**
 * JSON keys benefit_id and match_rate bind to id and matchRate.
 */
data class BenefitPersonalLocalEntity(@SerializedName("benefit_id") val id: Long,
                                      val sort: Int,
                                      @SerializedName("match_rate") val matchRate: Int)

/*
 * Immutable value holder for one benefit entry; every field is required except benefitAmount,
 * which may be null.
 */
package net.obsavan.android.data.model

data class BenefitModel(
    val id: Long,
    val category: String,
    val name: String,
    val color: String,
    val unit: String,
    val limit: String,
    val amount: String,
    val application: String,
    val link: String,
    val sort: Int,
    val benefitAmount: String?,
    val matchRate: Int
)

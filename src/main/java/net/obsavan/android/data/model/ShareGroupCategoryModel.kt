/*
 * Holds one share group category record as an immutable value; equality and copy use every field.
 */
package net.obsavan.android.data.model

data class ShareGroupCategoryModel(
    val id: Long,
    val userId: Long,
    val shareGroupId: Long,
    val mode: String?,
    val name: String?,
    val budget: Long,
    val color: String?,
    val image: String?,
    val calc: String?,
    val sort: Int,
    val active: Int,
    val modified: String
)

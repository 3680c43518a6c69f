/*
 * Describes one budget row as received remotely, with the category_id and modified JSON keys
 * mapped by SerializedName. toLocalEntity turns it into a BudgetLocalEntity tagged with the given
 * user.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

import net.obsavan.android.data.source.local.entity.BudgetLocalEntity

data class Budget(
    val id: Long,
    @SerializedName("category_id") val categoryId: Long,
    val year: Int,
    val month: Int,
    val diff: Int,
    val amount: Long,
    val active: Int,
    @SerializedName("modified")
    val lastModified: String,
    val created: String
) {
    fun toLocalEntity(userId: Long): BudgetLocalEntity {
        // Arguments are positional: the first and last slots get null, the remote id goes second
        // and userId is inserted right after it.
        return BudgetLocalEntity(
            null,
            id,
            userId,
            categoryId,
            year,
            month,
            diff,
            amount,
            active,
            lastModified,
            null
        )
    }
}

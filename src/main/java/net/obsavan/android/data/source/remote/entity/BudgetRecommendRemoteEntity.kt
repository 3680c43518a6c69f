/*
 * Gson-mapped budget recommendation: per-category amounts, a recommended income and budget pair,
 * and a customize flag held as an Int.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class BudgetRecommendRemoteEntity(
    val budgets: List<CategoryBudget>,
    val recommend: RecommendBudget,
    val customize: Int
) {
    data class CategoryBudget(
        val amount: Long,
        @SerializedName("id") val categoryId: Long
    )

    data class RecommendBudget(
        val income: Income,
        val budget: Budget
    ) {
        data class Income(
            val month: Long,
            val bonus: Long
        )

        /**
         * This nested Budget is separate from the top-level Budget class in this package.
         */
        data class Budget(
            val month: Long,
            val year: Long
        )
    }
}

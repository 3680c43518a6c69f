/*
 * Builds the payment category list for an analysis view, with each shown category's budget and
 * paid amount for the requested period. getPaymentCategories loads the payment categories and
 * appends one combined "other" entry from buildHiddenCategory, which exists only when hidden
 * categories or genres have history in the date range. If neither exists, a single empty
 * placeholder is returned instead. The budget comes from the month or year budget maps keyed by
 * remoteId, and the paid total is queried per category. The work runs on Dispatchers.Default and
 * writes into the returned models' temporal fields.
 */
package net.obsavan.android.usecase.analyze

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.repository.BudgetRepository
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyRepository
import res.R
import app.preferences.DateUtils

class GetPaymentCategoriesUseCase(
    private val context: Context,
    private val moneyRepository: MoneyRepository,
    private val budgetRepository: BudgetRepository,
    private val categoryRepository: CategoryRepository,
    private val genreRepository: GenreRepository,
) {
    companion object

    annotation class PeriodType
    suspend fun getPaymentCategories(
        period: String,
        startDate: String,
        endDate: String,
        periodType: Int,
        year: Int,
        month: Int,
    ): List<CategoryModel> {
        return withContext(Dispatchers.Default) {
            val categoryList = categoryRepository.findAllPayment()

            val hiddenCategory = buildHiddenCategory(startDate = startDate, endDate = endDate, periodType = periodType)

            // 月の予算を取得する
            val budgetOfMonthByCategory = budgetRepository.getBudgetOfMonthByCategory(year, month)
            // 年間の予算を取得する
            val budgetOfYearByCategory = budgetRepository.getBudgetOfYearByCategory(year)

            // An empty category list with no hidden aggregate falls back to the placeholder, so
            // the result is never empty.
            val allCategoryList = if (categoryList.isNotEmpty() || hiddenCategory != null) {
                categoryList + (hiddenCategory?.let { listOf(it) } ?: emptyList())
            } else {
                listOf(CategoryModel.createPaymentEmptyCategory())
            }

            // Entries whose isHidden or isEmptyItem is true keep their temporal fields unchanged,
            // but they are still part of the returned list.
            val shownCategoryList = allCategoryList
                .filter { !it.isHidden() && !it.isEmptyItem() }

            shownCategoryList.forEach { category ->
                val budget = when(period) {
                    "week" -> {
                        // months(月の日数割)
                        val monthDays = 31
                        // A weekly budget is the monthly budget spread over a fixed 31 days, then
                        // multiplied by 7. If get returns a Long, the division truncates: 10000 /
                        // 31 = 322, giving 2254.0.
                        val monthCategoryBudget =
                            budgetOfMonthByCategory.get(category.remoteId, 0L)
                        val dayCategoryBudget = monthCategoryBudget / monthDays
                        val weekCategoryBudget = 7.0 * dayCategoryBudget

                        weekCategoryBudget
                    }

                    "month" -> {
                        // A category with no entry in the map gets the default 0L, so its budget
                        // is 0.0.
                        budgetOfMonthByCategory.get(category.remoteId, 0L).toDouble()
                    }

                    "year" -> {
                        budgetOfYearByCategory.get(category.remoteId, 0L).toDouble()
                    }

                    else -> 0.0
                }
                category.temporalBudget = budget

                // This runs one repository query per shown category, limited to the same date
                // range and periodType flag.
                val paid = moneyRepository.getTotalActivePaymentAmountByCategoryIds(
                    categoryIds = listOf(category.remoteId),
                    startDate = DateUtils.parseDate(startDate),
                    endDate = DateUtils.parseDate(endDate),
                    calcFlag = periodType,
                )
                // A null total, for example when there are no payments, is stored as 0.0.
                category.temporalPaid = paid ?: 0.0
            }

            allCategoryList
        }
    }

    /**
     * 非表示カテゴリを全部計算して合算したものを構築する
     */
    private suspend fun buildHiddenCategory(
        startDate: String,
        endDate: String,
        periodType: Int,
    ): CategoryModel? {
        val start = DateUtils.parseDate(startDate)
        val end = DateUtils.parseDate(endDate)

        // 全ての非表示ジャンルとカテゴリを取得する
        val hiddenCategories = categoryRepository.findAllHiddenPayment()
        val hiddenGenres = genreRepository.findAllHidden()
        // With nothing hidden there is nothing to combine, so no "other" entry is added.
        if (hiddenCategories.isEmpty() && hiddenGenres.isEmpty()) {
            return null
        }
        val hiddenCategoryIds = hiddenCategories.map { it.remoteId }
        val hiddenGenreIds = hiddenGenres.map { it.remoteId }

        val history = moneyRepository.existHistoryByCategoryIdsOrGenreIds(
            categoryIds = hiddenCategoryIds,
            genreIds = hiddenGenreIds,
            startDate = start,
            endDate = end,
            calcFlag = periodType,
        )
        // Hidden categories or genres without history in the range also produce no entry, which
        // avoids showing an empty "other" row.
        if (!history) {
            return null
        }
        val totalAmount = moneyRepository.getTotalAmountByCategoryIdsOrGenreIds(
            categoryIds = hiddenCategoryIds,
            genreIds = hiddenGenreIds,
            startDate = start,
            endDate = end,
            calcFlag = periodType,
        )
        // The entry's label comes from a string resource, and a null total is shown as 0.0.
        val nameOfOtherCategory = context.getString(R.string.payment_other)
        return CategoryModel.createPaymentHiddenCategory(nameOfOtherCategory, totalAmount ?: 0.0)
    }
}

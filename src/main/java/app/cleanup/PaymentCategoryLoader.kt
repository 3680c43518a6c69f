/*
 * Turns the payment categories of the current settings period into pie chart entries. The use case
 * is built once from the injected repositories. Each loadPaymentCategories call formats the period
 * bounds as short date strings and asks the use case for month-level categories. It then maps
 * every result to a PieChartEntry in the order returned.
 */
package app.cleanup

import android.content.Context
import home.component.PieChartEntry
import net.obsavan.android.data.repository.BudgetRepository
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.usecase.analyze.GetPaymentCategoriesUseCase
import org.joda.time.DateTime
import app.preferences.DateUtils
import app.settings.CalendarRepository2

class PaymentCategoryLoader(
    context: Context,
    private val settingDateUtils: CalendarRepository2,
    moneyRepository: MoneyRepository,
    budgetRepository: BudgetRepository,
    categoryRepository: CategoryRepository,
    genreRepository: GenreRepository
) {
    private val getPaymentCategoriesUseCase =
        GetPaymentCategoriesUseCase(
            context,
            moneyRepository,
            budgetRepository,
            categoryRepository,
            genreRepository
        )

    suspend fun loadPaymentCategories(): List<PieChartEntry> {
        val startOfMonth = settingDateUtils.currentPeriodStartMillis()
        val endOfMonth = settingDateUtils.currentPeriodEndMillis()
        // Year and month are derived from the period start rather than from today.
        val yearMonth = settingDateUtils.periodYearMonthOf(DateTime(startOfMonth))
        val year = yearMonth[0]
        val month = yearMonth[1]
        val startDate = DateUtils.convertTimeToShortString(startOfMonth)
        val endDate = DateUtils.convertTimeToShortString(endOfMonth)
        val categoryList =
            getPaymentCategoriesUseCase.getPaymentCategories(
                "month",
                startDate,
                endDate,
                3,
                year,
                month
            )
        // A null category name becomes an empty label, temporalPaid becomes the slice value and
        // color passes through unchanged; this method does not switch dispatchers itself.
        return categoryList.map {
            PieChartEntry(it.name ?: "", it.temporalPaid, it.color)
        }
    }
}

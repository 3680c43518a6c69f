/*
 * Builds the income category list for a period and group on the IO dispatcher, with income totals
 * filled in. Visible income categories come first; if hidden income categories have any history in
 * the period, one aggregate entry with their combined total is appended, and an empty placeholder
 * stands in when neither exists.
 */
package app.category.income

import android.content.Context
import app.preferences.DateUtils
import app.res.StringResourceIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.MoneyRepository

/**
 * 収入カテゴリ群をロードする
 *
 * @property context [Context]
 * @property moneyRepository [MoneyRepository]
 * @property categoryRepository [CategoryRepository]
 */
class IncomeCategoryLoader(
	private val context: Context,
	private val moneyRepository: MoneyRepository,
	private val categoryRepository: CategoryRepository,
) {
	/**
	 * 非表示カテゴリのllistへ収入実績がある場合
	 *
	 * @param startDate 計算期間 (from)
	 * @param endDate 計算期間 (to)
	 * @param groupId グループID
	 */
	private fun buildHiddenIncomeCategory(startDate: String, endDate: String, groupId: Int): CategoryModel? {
		val start = DateUtils.parseDate(startDate)
		val end = DateUtils.parseDate(endDate)

		val hiddenCategories = categoryRepository.findAllHiddenIncomeSync()
		// With no hidden categories there is nothing to aggregate, so no extra entry is built.
		if (hiddenCategories.isEmpty()) return null

		val hiddenCategoryIds = hiddenCategories.map { it.remoteId }
		// The genre id list is empty, so only the category ids decide whether history exists.
		return if (moneyRepository.existHistoryByCategoryIdsOrGenreIds(
				hiddenCategoryIds,
				emptyList<Long>(),
				start,
				end,
				groupId
			)
		) {
			val hiddenCategoryAmount =
				moneyRepository.getTotalAmountByCategoryIds(hiddenCategoryIds, start, end, groupId)
			val hiddenCategoryName = context.getString(StringResourceIds.hiddenCategoryName)
			CategoryModel.createIncomeHiddenCategory(hiddenCategoryName, hiddenCategoryAmount)
		} else {
			null
		}
	}

	/**
	 * 収入カテゴリの取得
	 *
	 * @param startDate 計算期間 (from)
	 * @param endDate 計算期間 (to)
	 * @param groupId グループID
	 */
	suspend fun loadIncomeCategories(
		startDate: String,
		endDate: String,
		groupId: Int,
	): List<CategoryModel> {
		return withContext(Dispatchers.IO) {
			val categoryList = categoryRepository.findAllIncomeSync()
			// Runs synchronously inside the IO context, as do all repository calls here.
			val hiddenCategory = buildHiddenIncomeCategory(startDate, endDate, groupId)

			// カテゴリのリストを作成

			val displayCategoryList = if (categoryList.isEmpty() && hiddenCategory == null) {
				// 1つもカテゴリが無い場合はEmpty表示
				val emptyCategory = CategoryModel.createIncomeEmptyCategory()
				// A single placeholder replaces the list when there is nothing to show.
				listOf(emptyCategory)
			} else {
				// 非表示カテゴリの実績がある場合は表示するカテゴリ一覧の末尾のに追加する
				val hiddenList = if (hiddenCategory == null) emptyList() else listOf(hiddenCategory)

				// カテゴリ一覧
				categoryList.plus(hiddenList)
			}

			// Totals are written into the listed models in place; hidden entries and the empty
			// placeholder are skipped and keep their own values.
			displayCategoryList
				.filterNot { it.isHidden() }
				.filterNot { it.isEmptyItem() }
				.forEach {
					it.temporalIncome = moneyRepository.getTotalActiveIncomeAmountByCategoryId(
						it.remoteId,
						DateUtils.parseDate(startDate),
						DateUtils.parseDate(endDate),
						groupId
					)
				}

			displayCategoryList
		}
	}

	companion object
}

/*
 * Builds payment totals per category name for a share group over a date range. An extra entry is
 * added when hidden categories or genres hold amounts. getPaymentCategoryTotals finds the group
 * owner and loads the owner's name-grouped payment categories. It fetches each member's totals
 * with one repository call per user, then sums them by name. computeHiddenAmount builds the hidden
 * entry separately, and it is appended last. Each repository flow is read once with first(), so
 * the result is a snapshot.
 */
package net.obsavan.android.usecase.share

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import net.obsavan.android.data.model.ShareGroupMemberModel
import net.obsavan.android.data.repository.ShareGroupCategoryRepository
import net.obsavan.android.data.repository.ShareGroupMoneyRepository
import net.obsavan.android.data.repository.ShareGroupRepository
import org.joda.time.DateTime

class GetShareGroupPaymentCategoryTotalsUseCase(
    private val shareGroupRepository: ShareGroupRepository,
    private val shareGroupCategoryRepository: ShareGroupCategoryRepository,
    private val shareGroupMoneyRepository: ShareGroupMoneyRepository,
) {
    /**
     * Lets visible entries and the single hidden entry share one list type.
     */
    interface CategoryTransition {
        val categoryId: Long
        val categoryName: String
        val categoryImage: String?
        val categoryColor: String?
        val amount: Double

        data class VisibleCategory(
            override val categoryId: Long,
            override val categoryName: String,
            override val categoryImage: String?,
            override val categoryColor: String?,
            override val amount: Double,
        ) : CategoryTransition

        data class HiddenCategory(
            override val amount: Double,
        ) : CategoryTransition {
            /**
             * Every hidden entry carries the HIDDEN_ID sentinel, an empty name and no image or
             * color, so callers can tell it apart only by id.
             */
            override val categoryId: Long = HIDDEN_ID
            override val categoryName: String = ""
            override val categoryImage: String? = null
            override val categoryColor: String? = null
        }

        companion object {
            const val HIDDEN_ID: Long = -101
        }
    }

    /**
     * Sums the amounts recorded under hidden categories and genres of every member.
     * Returns null when nothing is hidden or no hidden entry has history in the period.
     */
    private suspend fun computeHiddenAmount(
        shareGroupId: Long,
        startDate: DateTime,
        endDate: DateTime,
    ): CategoryTransition.HiddenCategory? {
        val hiddenCategoriesByUserId = shareGroupCategoryRepository
            .findAllHiddenPaymentCategories(shareGroupId)
            .first()
            .groupBy { it.userId }
        val hiddenGenresByUserId = shareGroupCategoryRepository
            .findAllHiddenGenres(shareGroupId)
            .first()
            .groupBy { it.userId }

        if (hiddenCategoriesByUserId.isEmpty() && hiddenGenresByUserId.isEmpty()) return null

        // Union of both key sets, so a member with only hidden genres is still queried, with an
        // empty category id list.
        val userIds = hiddenCategoriesByUserId.keys + hiddenGenresByUserId.keys

        // any stops at the first member with history. If hidden items exist but none was used in
        // the period, the result is null rather than a zero-amount entry.
        val hasAnyHiddenHistory = userIds.any { userId ->
            val categoryIds = hiddenCategoriesByUserId[userId]?.map { it.id } ?: emptyList()
            val genreIds = hiddenGenresByUserId[userId]?.map { it.id } ?: emptyList()
            shareGroupMoneyRepository.existsHistoryByCategoryIdsOrGenreIds(
                shareGroupId,
                userId,
                categoryIds,
                genreIds,
                startDate,
                endDate,
            )
        }
        if (!hasAnyHiddenHistory) return null

        // The id lists are rebuilt per member, and each member's repository total is added into
        // one Double.
        val hiddenAmount = userIds.sumOf { userId ->
            val categoryIds = hiddenCategoriesByUserId[userId]?.map { it.id } ?: emptyList()
            val genreIds = hiddenGenresByUserId[userId]?.map { it.id } ?: emptyList()
            val totals = shareGroupMoneyRepository.getTotalAmountByCategoryIdsOrGenreIds(
                shareGroupId,
                userId,
                categoryIds,
                genreIds,
                startDate,
                endDate,
            )
            totals
        }

        return CategoryTransition.HiddenCategory(hiddenAmount)
    }

    suspend fun getPaymentCategoryTotals(
        shareGroupId: Long,
        startDate: DateTime,
        endDate: DateTime,
    ): List<CategoryTransition> {
        // filterNotNull suspends until the group is emitted. The first call below throws
        // NoSuchElementException if no member has the OWNER role.
        val shareGroup = shareGroupRepository.findByGroupId(shareGroupId).filterNotNull().first()
        val ownerId = shareGroup.members
            .first { it.role == ShareGroupMemberModel.Role.OWNER }
            .userId

        // Categories are keyed by name, and one name's list can hold categories of different
        // members, which is why totals are fetched per userId below.
        val paymentCategoriesByName = shareGroupCategoryRepository
            .findPaymentCategoriesGroupedByName(shareGroupId, ownerId)
            .first()
        val allPaymentCategories = paymentCategoriesByName
            .flatMap { it.value }

        // One query per member, each returning amounts indexed by category id.
        val totalsByUserId = allPaymentCategories
            .groupBy { it.userId }
            .mapValues { (userId, categories) ->
                shareGroupMoneyRepository.getTotalActivePaymentAmountByCategoryIds(
                    userId,
                    shareGroupId,
                    categories.map { it.id },
                    startDate,
                    endDate,
                )
            }

        // A category with no total counts as 0.0. For example, "Food" with A's id 3 at 1200.0 and
        // B's id 8 absent sums to 1200.0.
        val visibleCategories = paymentCategoriesByName
            .map { (_, paymentCategories) ->
                val amount = paymentCategories.sumOf { paymentCategory ->
                    totalsByUserId[paymentCategory.userId]?.get(paymentCategory.id) ?: 0.0
                }

                // The last category in the name group supplies the id, image and color, and a null
                // name becomes an empty string.
                val realCategory = paymentCategories.last()

                CategoryTransition.VisibleCategory(
                    categoryId = realCategory.id,
                    categoryName = realCategory.name ?: "",
                    categoryImage = realCategory.image,
                    categoryColor = realCategory.color,
                    amount = amount,
                )
            }

        val hiddenCategory = computeHiddenAmount(shareGroupId, startDate, endDate)

        // The hidden entry, when present, is always the final element.
        return if (hiddenCategory != null) visibleCategories + hiddenCategory else visibleCategories
    }
}

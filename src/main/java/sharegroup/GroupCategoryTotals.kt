/*
 * Sums a share group's active payment amounts for all categories that share a given name within a
 * date range. The group's owner id is read from its members and used to look up payment categories
 * grouped by name. Each matching category is then queried separately under its own user id, and
 * all returned amounts are added together.
 */
package sharegroup

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import net.obsavan.android.data.model.ShareGroupMemberModel
import net.obsavan.android.data.model.ShareGroupModel
import net.obsavan.android.data.repository.ShareGroupCategoryRepository
import net.obsavan.android.data.repository.ShareGroupMoneyRepository
import net.obsavan.android.data.repository.ShareGroupRepository
import org.joda.time.DateTime

/**
 * 共有グループのカテゴリの金額を合計する
 */
class GroupCategoryTotals(
    private val shareGroupRepository: ShareGroupRepository,
    private val categoryRepository: ShareGroupCategoryRepository,
    private val moneyRepository: ShareGroupMoneyRepository
) {

    /**
     * Suspends until the group flow emits a non-null group and the category flow emits once. A
     * name with no categories, or an empty list, returns 0.0 without querying amounts.
     */
    suspend fun getTotalPaymentAmount(groupId: Long, groupCategoryName: String, startDate: DateTime, endDate: DateTime): Double {
        val ownerId = shareGroupRepository.findByGroupId(groupId).filterNotNull().ownerUserId.first()
        val categories = categoryRepository.findPaymentCategoriesGroupedByName(
            shareGroupId = groupId,
            ownerId = ownerId
        ).first()

        val targetCategories = categories[groupCategoryName]?.takeIf { it.isNotEmpty() } ?: return 0.0
        // Each category gets its own query with its own userId and a one-element id list. For
        // example, categories of two users returning 1200 and 800 give 2000.0.
        return targetCategories.flatMap { targetCategory ->
            moneyRepository.getTotalActivePaymentAmountByCategoryIds(
                userId = targetCategory.userId,
                shareGroupId = groupId,
                categoryIds = listOf(targetCategory.id),
                startDate = startDate,
                endDate = endDate
            ).values
        }.sum()
    }


    /**
     * Maps each emitted group to the user id of its member with the OWNER role.
     */
    private class OwnerUserIdFlow(
        private val flow: Flow<ShareGroupModel>
    ) : Flow<Long> {

        override suspend fun collect(collector: FlowCollector<Long>) {
            return flow.collect(
                collector = OwnerUserIdCollector(
                    collector = collector
                )
            )
        }

        private class OwnerUserIdCollector(
            private val collector: FlowCollector<Long>
        ) : FlowCollector<ShareGroupModel> {

            override suspend fun emit(value: ShareGroupModel) {
                // If no member has the OWNER role, first throws NoSuchElementException, and that
                // exception propagates out of getTotalPaymentAmount.
                collector.emit(value = value.members.first { it.role == ShareGroupMemberModel.Role.OWNER }.userId)
            }
        }
    }

    private val Flow<ShareGroupModel>.ownerUserId: Flow<Long>
        get() = OwnerUserIdFlow(flow = this)
}

/*
 * Builds a live list of one share group's money histories within a date range, each filled in with
 * the colour and image of a matching category. The group flow yields the owner's user id. Each new
 * id switches both category lookups through flatMapLatest. The history query runs independently,
 * and combine joins the latest category maps with the latest history list on every change.
 */
package net.obsavan.android.usecase.share

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.filterNotNull
import net.obsavan.android.data.model.ShareGroupHistoryModel
import net.obsavan.android.data.model.ShareGroupMemberModel
import net.obsavan.android.data.repository.ShareGroupCategoryRepository
import net.obsavan.android.data.repository.ShareGroupMoneyRepository
import net.obsavan.android.data.repository.ShareGroupRepository
import org.joda.time.DateTime

/**
 * ShareGroupHistoryModelにカテゴリ情報を結合して返すUseCase
 */
class GetShareGroupHistoriesUseCase(
    private val shareGroupRepository: ShareGroupRepository,
    private val shareGroupCategoryRepository: ShareGroupCategoryRepository,
    private val shareGroupMoneyRepository: ShareGroupMoneyRepository
) {
    /**
     * モード: payment(支出) / income(収入)
     */
    enum class Mode(val value: String) {
        /**
         * The value string is passed to getHistories as the mode filter, and the same literals are
         * matched per history when categories are attached.
         */
        PAYMENT("payment"),
        INCOME("income")
    }

    /**
     * A null mode or categoryName is forwarded to the repository as null.
     */
    data class Params(
        val shareGroupId: Long,
        val startDate: DateTime,
        val endDate: DateTime,
        val mode: Mode? = null,
        val categoryName: String? = null,
        val isHiddenCategoryOrGenre: Boolean = false
    )

    /**
     * リアルタイム更新対応の Flow を返す。
     * カテゴリはグループオーナーのものを使用する。
     */
    fun observeHistories(params: Params): Flow<List<ShareGroupHistoryModel>> {
        /**
         * filterNotNull holds back any output while the group lookup emits null, so nothing is
         * combined until a group exists.
         */
        val shareGroup = shareGroupRepository.findByGroupId(params.shareGroupId).filterNotNull()

        // オーナーのユーザーIDを取得（カテゴリはオーナーのものを使用）
        val ownerUserIds = shareGroup.map { group ->
            group.members.first { it.role == ShareGroupMemberModel.Role.OWNER }.userId
        }

        // カテゴリ情報を取得
        val paymentCategoryMaps = ownerUserIds.flatMapLatest { userId ->
            shareGroupCategoryRepository
                .findPaymentCategoriesGroupedByName(params.shareGroupId, userId)
        }
        /**
         * Like the payment lookup, this is cancelled and restarted whenever the owner id emits
         * again, so stale owner categories are not kept.
         */
        val incomeCategoryMaps = ownerUserIds.flatMapLatest { userId ->
            shareGroupCategoryRepository
                .findIncomeCategoriesGroupedByName(params.shareGroupId, userId)
        }

        // 履歴は Flow で監視してリアルタイム更新
        val histories = shareGroupMoneyRepository.getHistories(
            shareGroupId = params.shareGroupId,
            startDate = params.startDate,
            endDate = params.endDate,
            mode = params.mode?.value,
            categoryName = params.categoryName,
            isHiddenCategoryOrGenre = params.isHiddenCategoryOrGenre
        )

        /**
         * combine emits only after all three flows have emitted once, then re-maps the whole list
         * whenever any one emits. For example, a history with mode "payment" and categoryName
         * "Food" takes the first entry of paymentMap["Food"].
         */
        return combine(paymentCategoryMaps, incomeCategoryMaps, histories) { paymentMap, incomeMap, historyList ->
            historyList.map { history ->
                val category = when (history.mode) {
                    "payment" -> paymentMap[history.categoryName]?.first()
                    "income" -> incomeMap[history.categoryName]?.first()
                    else -> null
                }
                // Histories with an unknown mode or a name absent from the map are passed through
                // unchanged, keeping their own colour and image.
                if (category != null) {
                    history.copy(categoryColor = category.color, categoryImage = category.image)
                } else {
                    history
                }
            }
        }
    }
}

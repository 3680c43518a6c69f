/*
 * Lists the banners the balance screen can show, each stating whether the user may dismiss it. The
 * fixed suggestion and premium banners can be closed, but the course-restart banner cannot. The
 * loading and per-account error banners share one subtype, so callers can handle online account
 * status as a group.
 */
package net.obsavan.android.ui.balance

import net.obsavan.android.data.model.OnlineAccountModel

sealed interface BalanceScreenBannerType {
    val canClose: Boolean

    data object TotalBalanceHint : BalanceScreenBannerType {
        override val canClose: Boolean = true
    }

    data object SuggestLinkage : BalanceScreenBannerType {
        override val canClose: Boolean = true
    }

    data object SuggestLinkagePoint : BalanceScreenBannerType {
        override val canClose: Boolean = true
    }

    data object SuggestLinkageCard : BalanceScreenBannerType {
        override val canClose: Boolean = true
    }

    data object SuggestLinkageShopping : BalanceScreenBannerType {
        override val canClose: Boolean = true
    }

    data object SuggestShareGroup : BalanceScreenBannerType {
        override val canClose: Boolean = true
    }

    sealed interface PremiumAccount : BalanceScreenBannerType {
        data object AfterExpired : PremiumAccount {
            override val canClose: Boolean = true
        }

        data object AfterRePurchase : PremiumAccount {
            override val canClose: Boolean = true
        }
    }

    data object RestartAssetManagementCourse : BalanceScreenBannerType {
        override val canClose: Boolean = false
    }

    /**
     * Marker that groups the online account linkage states; it adds no members of its own.
     */
    sealed interface OnlineAccountStatusBannerType : BalanceScreenBannerType

    /**
     * @param [isAlreadySetNotification] 既に通知が許可されている場合はtrue
     */
    data class Loading(
        val isAlreadySetNotification: Boolean,
    ) : OnlineAccountStatusBannerType {
        /**
         * Loading can never be dismissed, whatever the notification flag says.
         */
        override val canClose = false
    }

    /**
     * Each error state names the affected account. WrongInput and AnswerRequired repeat the same
     * closing rule.
     */
    data class NeedLoginCredential(
        val account: OnlineAccountModel,
        val isDuringFirstOnlineAccountConnection: Boolean,
    ) : OnlineAccountStatusBannerType {
        /**
         * Closing is blocked while the first online account connection is still in progress; for
         * example, true there gives canClose false.
         */
        override val canClose = !isDuringFirstOnlineAccountConnection
    }

    data class WrongInput(
        val account: OnlineAccountModel,
        val isDuringFirstOnlineAccountConnection: Boolean,
    ) : OnlineAccountStatusBannerType {
        override val canClose = !isDuringFirstOnlineAccountConnection
    }

    data class AnswerRequired(
        val account: OnlineAccountModel,
        val isDuringFirstOnlineAccountConnection: Boolean,
    ) : OnlineAccountStatusBannerType {
        override val canClose = !isDuringFirstOnlineAccountConnection
    }
}

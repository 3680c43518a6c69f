/*
 * Declares a sealed, closed set of event values, each either a payload-free data object or a data
 * class carrying the id, URL, flag, resource id or model its handler needs. Because the interface
 * is sealed, a `when` over Event can be exhaustive, so a new case must be handled there.
 */
package net.obsavan.android.ui.balance

import net.obsavan.android.data.model.AccountGroupModel
import net.obsavan.android.data.model.InsuranceAccountModel
import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.model.SecurityModel

sealed interface Event {
    /**
     * Data objects are singletons with generated `toString` and `equals`, so every emission of a
     * case compares equal.
     */
    data object ShowSortSelectDialog : Event
    data object ResetScrollPosition : Event
    /**
     * The tag is nullable, so a receiver must handle a missing tag.
     */
    data class OpenPremiumLP(val analyticsTag: String?) : Event
    data class OpenWebContent(val url: String) : Event
    data class ShowMessage(val messageResId: Int) : Event
    data class OpenAccountGroupEdit(val isTutorial: Boolean) : Event
    data class OpenAddAccount(val groupId: Long) : Event
    data object OpenTotalTransition : Event
    data object OpenTotalPointTransition : Event
    data object OpenCourseSettingForRestartAssetManagement : Event
    data class OpenAccountDetail(val accountId: Long) : Event
    data object OpenInputAccount : Event
    data object OpenAccountSort : Event
    data object OpenHiddenAccounts : Event
    data object OpenPaymentSchedule : Event
    data object OpenAccountGroupSort : Event
    data object OpenAddAccountBackToOnlineAccount : Event
    data object OpenMailVerification : Event
    data class OpenOnlineAccountEditForm(val onlineAccountId: Long) : Event
    data class OpenOnlineAccountAnswerForm(val onlineAccountId: Long) : Event
    /**
     * These cases carry whole models rather than ids, so their equality follows each model's
     * `equals`.
     */
    data class OpenAccountGroupDetail(val accountGroup: AccountGroupModel) : Event
    data object ShowUpdateConfirmDialog: Event
    data object CheckPushNotification: Event
    data object OpenShareGroupCreate: Event
    data class OpenInsuranceDetail(val insurance: InsuranceAccountModel): Event
    data class OpenSecurityDetail(val security: SecurityModel): Event
    data class OpenPointDetail(val point: PointBalanceModel): Event
}

package net.obsavan.android.ui.main

import alert.PremiumStatusReporter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.Purchase
import app.firebase.AppContextHolder
import app.preferences.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.NotificationRepository
import net.obsavan.android.data.repository.OnlineAccountRepository
import net.obsavan.android.data.repository.PremiumRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.helper.AnalyticsHelper
import app.ui.state.NotificationCounts
import tracking.AnalyticsProvider

class MainViewModel(
    private val application: App,
    private val premiumRepository: PremiumRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    val homeDialogDataOf = MutableLiveData<Boolean>()

    private suspend fun badgeCountCoroutine(
        storageSettingRepository: StorageSettingRepository,
        userId: Int,
        notificationRepository: NotificationRepository,
        onlineAccountRepository: OnlineAccountRepository,
        accountRepository: AccountRepository
    ): NotificationCounts = coroutineScope {

        // All five loads start at once on the IO dispatcher. Inside coroutineScope, a failure in
        // any of them cancels the rest and is thrown to the caller.
        val sideMenuNotifications = async(Dispatchers.IO) {
            notificationRepository.loadSideMenuNotifications()
        }
        val questionnaireNotifications = async(Dispatchers.IO) {
            notificationRepository.runEnqueteNotification()
        }
        val uiState = async(Dispatchers.IO) { premiumRepository.collectUiState() }
        val onlineAccountsFromRemote = async(Dispatchers.IO) {
            onlineAccountRepository.loadOnlineAccountsFromRemote()
        }
        val hiddenAccounts = async(Dispatchers.IO) { accountRepository.loadHiddenAccounts() }

        // Premium state is awaited first so the status is reported and logged before the counts;
        // the other four loads keep running meanwhile.
        val premiumEnabled = uiState.await()
        PremiumStatusReporter.report(premiumEnabled)
        AnalyticsHelper.logPremiumTrialAbility(
            AnalyticsProvider.analyticsOf(AppContextHolder),
            premiumEnabled
        )

        val lastMenuShowDate = DateUtils.toDateTime(
            storageSettingRepository.getNotificationShowDate(userId)
        )
        // A notification counts only if its target date is strictly after the last time the menu
        // was shown; an equal date is not counted.
        val sideMenuCount: Int = sideMenuNotifications.await().count {
            DateUtils.toDateTime(it.targetDate).isAfter(lastMenuShowDate)
        }

        val lastQuestionnaireShowDate = DateUtils.toDateTime(
            storageSettingRepository.getQuestionnaireListShowDate(userId)
        )
        val questionnaireCount: Int = questionnaireNotifications.await().count {
            DateUtils.toDateTime(it.targetDate).isAfter(lastQuestionnaireShowDate)
        }

        var onlineAccountCount = 0
        // Hidden accounts are keyed by online account id, so those online accounts are left out of
        // the count.
        val hiddenOnlineAccountIds =
            hiddenAccounts.await().map { it.onlineAccountId }.toHashSet()
        for (onlineAccount in onlineAccountsFromRemote.await()) {
            // Only status codes 21, 22, 23 and 30 are counted.
            if (onlineAccount.statusCode !in (21..23) &&
                onlineAccount.statusCode != 30
            ) {
                continue
            }
            // Accounts without an official website are not counted
            if ((onlineAccount.officialWebsite?.ready ?: -1) == -1) {
                continue
            }
            if (onlineAccount.id !in hiddenOnlineAccountIds) {
                onlineAccountCount++
            }
        }

        NotificationCounts(sideMenuCount, questionnaireCount, onlineAccountCount)
    }

    private suspend fun premiumPurchaseCoroutine(purchase: Purchase) = try {
        val (contract, gpp) = premiumRepository.premiumPurchase(
            purchase.products[0],
            purchase.purchaseToken,
            purchase.orderId ?: ""
        )

        // The dialog is raised only when both results are present and the contract status is 10.
        if (contract != null && gpp != null && contract.status == 10) {
            // 最新のchargeを取得後、PropertyのUpdateを行う
            val remoteUserEntity = userRepository.updateRemoteUserStatus(mapOf("charge" to gpp.charge))
            // A null remote entity stores an empty charge.
            userRepository.updateChargeSync(application.userId, remoteUserEntity?.charge ?: "")
            // setValue must run on the main thread, so this coroutine has to be called there.
            homeDialogDataOf.value = true
        }
    } catch (e: Exception) {
    }

}

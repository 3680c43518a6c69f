/*
 * Records onboarding and tutorial completion through the settings repository, and saves a
 * first-account-linked state only for a user with no linked accounts of any kind. Each public
 * method launches its work on viewModelScope. The account check queries the account, security,
 * point balance and insurance repositories in turn, and it stops at the first one that has data.
 */
package app.review

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.InsuranceAccountRepository
import net.obsavan.android.data.repository.PointBalanceRepository
import net.obsavan.android.data.repository.SecurityRepository
import net.obsavan.android.data.repository.SettingRepository
import util.toDeferred

/**
 * オンライショ導入関連のViewModel
 *
 */
class SettingAccountViewModel(
    private val settingRepository: SettingRepository,
    private val accountRepository: AccountRepository,
    private val securityRepository: SecurityRepository,
    private val pointBalanceRepository: PointBalanceRepository,
    private val insuranceAccountRepository: InsuranceAccountRepository
) : ViewModel() {

    /**
     * オンライショのオンボーディング完了を記録する
     */
    fun markTutorial() {
        // Fire-and-forget: the caller gets no Job, so it cannot tell when the flag has been
        // written.
        viewModelScope.launch {
            settingRepository.doneOnBoardingOnlineAccountComplete()
        }
    }

    /**
     * オンライショチュートリアル完了フラグを記録する
     *
     * @param tutorialId 完了したチュートリアルID
     */
    fun setWebsiteId(tutorialId: Int) {
        viewModelScope.launch {
            settingRepository.saveAccountTutorialDoneIds(tutorialId)
        }
    }

    /**
     * 対象ユーザーが口座登録済みか確認する
     *
     * オンライショ、証券、ポイント、保険のいずれも登録されていない場合のみ、初回口座連携の状態を保存する
     */
    fun clearLoginState(): Job {
        // The Job is returned so a caller can join it before reading the saved state.
        return viewModelScope.launch {
            val currentUserId = settingRepository.getCurrentUserIdAsync()
            // いずれかに登録がある場合は何もしない
            val onlineAccount = accountRepository.getAllItemAndBalance(
                10
            ).find { it.isOnlineAccount }
            if (onlineAccount != null) {
                return@launch
            }

            // A second query with a different argument; an item flagged isOnlineAccount in either
            // result skips the save.
            val allOnlineAccount =
                accountRepository.getAllItemAndBalance(0).find { it.isOnlineAccount }
            if (allOnlineAccount != null) {
                return@launch
            }

            // 証券に登録されているか判断する

            val security = securityRepository.findAll()
            // A null result and an empty result both count as having no securities.
            if (!security.isNullOrEmpty()) {
                return@launch
            }

            // The result is wrapped as a Deferred in this coroutine and awaited, so the check
            // suspends until the lookup finishes.
            val pointBalance = pointBalanceRepository.findAll().toDeferred(this).await()
            if (!pointBalance.isNullOrEmpty()) {
                return@launch
            }

            // The stored user id is converted to Long for this lookup.
            val insuranceAccount = insuranceAccountRepository.findAllByUserId(currentUserId.toLong())
            if (insuranceAccount.toMutableList().isNotEmpty()) {
                return@launch
            }

            // Reached only when every lookup above found nothing.
            settingRepository.saveFirstAccountLinked(currentUserId)
        }
    }
}

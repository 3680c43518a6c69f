/*
 * Decides whether the current account should see a token-expiry notice and publishes that as a
 * replayed event. Building the model starts the check. An invalid token leads to a lookup of when
 * the notice was last shown. After showing the notice, the screen calls saveDisplayedTokenExpiry
 * to clear the replay and record the new time.
 */
package app.review

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.ui.analytics.AnalyticsService
import app.repository.provider.SettingRepositoryHolder
import org.joda.time.DateTime
import org.joda.time.Hours
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import app.analytics.FirebaseAnalyticsService
import app.onboarding2.logTapQuitReceiptInput

class SettingsViewModel(private val application: Application, private val settingRepository: SettingRepository, private val analyticsService: AnalyticsService) : ViewModel() {

    /**
     * The last event is replayed, so an emit made while nothing collects `events` is still
     * delivered to a later collector.
     */
    private val eventFlow = MutableSharedFlow<Unit>(replay = 1)

    val events = eventFlow.asSharedFlow()

    companion object {
        // Gets the application from the creation extras. check throws IllegalStateException when
        // that value is missing or of another class.
        val FACTORY = viewModelFactory {
            initializer {
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                check(application is ZaimApplication)
                SettingsViewModel(
                    application,
                    SettingRepositoryHolder.getRepository(application),
                    FirebaseAnalyticsService(Firebase.analytics)
                )
            }
        }
    }

    /**
     * The check starts as soon as the model is built; its event is kept for a collector that
     * subscribes later.
     */
    init {
        checkTokenExpiration()
    }

    /**
     * トークンが無効で、前回の表示から24時間以上経過していればSharedFlowに通知する。
     */
    private fun checkTokenExpiration() {
        viewModelScope.launch {
            val accountManager = ZaimAccountManager.getInstance(application)
            // Without a current account, the coroutine ends and no event is emitted.
            val account = accountManager.getCurrentAccount() ?: return@launch

            if (accountManager.hasValidToken(account)) {
                // トークンが有効な場合は何もしない
                return@launch
            }

            // The repository is read only for an invalid token, and the stored time is keyed by
            // the user id converted to Long.
            val userId = settingRepository.getCurrentUserIdAsync()
            val lastDisplayedDate = settingRepository.getLastDisplayedTokenExpiredDate(userId.toLong())
            // hoursBetween counts whole hours, so a notice shown 23h59m ago gives 23 and emits
            // nothing, while 24 hours or more emits.
            val now = DateTime.now()

            // 24時間以上経過しているかチェック
            if (Hours.hoursBetween(lastDisplayedDate, now).hours >= 24) {
                // SharedFlowに通知
                eventFlow.emit(Unit)
            }
        }
    }

    fun trackScreen(){
        analyticsService.logTapQuitReceiptInput()
    }

    /**
     * 最後にトークン期限切れ画面を表示した日時を保存
     */
    fun saveDisplayedTokenExpiry() {
        // Clears the replayed event first, so a collector that subscribes later, such as a
        // recreated screen, does not get the notice again.
        eventFlow.resetReplayCache()
        viewModelScope.launch {
            val userId= settingRepository.getCurrentUserIdAsync()
            settingRepository.saveLastDisplayedTokenExpiredDate(userId.toLong(), DateTime.now())
        }
    }
}

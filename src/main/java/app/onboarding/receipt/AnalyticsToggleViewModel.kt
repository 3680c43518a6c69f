/*
 * Holds one-shot navigation flags for the receipt tutorial choice. Each choice method logs an
 * analytics tap and raises one flag in the state flow. The flag stays true until its matching
 * clear method lowers it, so the screen sees it on every collection until then.
 */
package app.onboarding.receipt

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import net.obsavan.android.ui.analytics.AnalyticsService
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import app.analytics.FirebaseAnalyticsService
import app.onboarding2.logTapNegativeReceiptTutorialSelect
import app.onboarding2.logTapPositiveReceiptTutorialSelect

class AnalyticsToggleViewModel(
    private val analyticsService: AnalyticsService
) : ViewModel() {

    /**
     * update applies each copy atomically, so calls that touch different flags do not overwrite
     * each other.
     */
    private val mutableState = MutableStateFlow(OnboardingReceiptTutorialStartingUiState())
    val state = mutableState.asStateFlow()

    fun enableDeletion() {
        analyticsService.logTapNegativeReceiptTutorialSelect()
        mutableState.update { it.copy(navigateToHome = true) }
    }

    fun disableDeletion() {
        analyticsService.logTapPositiveReceiptTutorialSelect()
        mutableState.update { it.copy(navigateToReceiptAnalyze = true) }
    }

    fun clearEnabled() {
        mutableState.update { it.copy(navigateToHome = false) }
    }

    fun clearDisabled() {
        mutableState.update { it.copy(navigateToReceiptAnalyze = false) }
    }

    companion object {
        /**
         * The factory ignores modelClass and extras and always builds this view model with
         * Firebase-backed analytics. The unchecked cast holds only when this class is the one
         * requested.
         */
        val FACTORY = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(
                modelClass: Class<T>,
                extras: CreationExtras
            ): T {
                return AnalyticsToggleViewModel(
                    analyticsService = FirebaseAnalyticsService(
                        Firebase.analytics
                    )
                ) as T
            }
        }
    }
}

/*
 * Holds the payment-schedule screen state and refreshes it from the bill summary loader. The
 * screen observes the read-only StateFlow. Each loadSchedules call launches a new coroutine in
 * viewModelScope that replaces the list on success and only logs on failure, so earlier data stays
 * visible. The companion factory builds the loader from repositories obtained through the
 * application, which it requires to be the app's own application class.
 */
package paymentschedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.firebase.AppContextHolder
import net.obsavan.android.ZaimApplication
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.AccountBillRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import logging.Logger
import app.accountwithdrawal.AccountBillSummaryLoader

class PaymentScheduleViewModel(
    private val getPaymentSchedules: AccountBillSummaryLoader,
) : ViewModel() {

    /**
     * The mutable flow stays private so that only loadSchedules can change the state, while
     * observers get the read-only view.
     */
    private val mutableUiState = MutableStateFlow(PaymentScheduleUiState())
    val uiState: StateFlow<PaymentScheduleUiState> = mutableUiState.asStateFlow()

    /**
     * Calls are not merged or deduplicated; each one launches its own coroutine, and the caller
     * holds the Job to cancel it.
     */
    fun loadSchedules(): Job =
        viewModelScope.launch {
            try {
                val schedules = getPaymentSchedules.loadSummary()
                // update applies the change atomically, and copy keeps any other state fields as
                // they are.
                mutableUiState.update {
                    it.copy(schedules = schedules)
                }
            } catch (e: Exception) {
                // A failed load is only logged; the state is left unchanged rather than cleared.
                Logger(context = AppContextHolder).e(e)
            }
        }

    companion object {
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The application comes from the factory's creation extras; check throws
                // IllegalStateException unless it is the expected application subclass, whose
                // accountDataSource the account repository needs.
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                check(application is ZaimApplication)

                PaymentScheduleViewModel(
                    getPaymentSchedules = AccountBillSummaryLoader(
                        settingRepository = SettingRepositoryHolder.getRepository(application),
                        accountRepository = AccountRepositoryFactory[application, application.accountDataSource],
                        accountBillRepository = AccountBillRepositoryProvider.get(application),
                    ),
                )
            }
        }
    }
}

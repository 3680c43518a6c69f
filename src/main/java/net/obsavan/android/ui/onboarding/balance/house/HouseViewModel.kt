/*
 * Drives the onboarding screen that asks whether the user rents or owns their home, keeping all of
 * its UI state in one StateFlow. On creation it loads the current user's stored house type, and
 * setHouseTypeOwn and setHouseTypeRent then change that selection locally. syncHouseType saves the
 * selection and raises navigateToBalancePayment, while fetchBalanceDiagnosis skips saving, runs
 * the diagnosis use case and raises navigateToBalancePreparation. Navigation and error flags stay
 * set until the screen calls clearHouseType, reset or dismissLoading, and while isLoading is true
 * both actions return without doing anything.
 */
package net.obsavan.android.ui.onboarding.balance.house

import app.analytics.FirebaseAnalyticsService
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.onboarding2.logSkipHouseType
import app.onboarding2.logTapNextHouseType
import app.firebase.AppContextHolder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.ui.analytics.AnalyticsService
import app.repository.provider.BudgetRepositoryHolder
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import onboarding.balance.house.OnboardingBalanceHouseUiState
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import usecase.FetchBalanceDiagnosisAndSetBudget

/**
 * ioDispatcher is used only for the status write in syncHouseType and defaults to Dispatchers.IO.
 */
internal class HouseViewModel(
    private val userRepository: UserRepository,
    private val fetchBalanceDiagnosisAndSetBudget: FetchBalanceDiagnosisAndSetBudget,
    private val analyticsService: AnalyticsService,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {

    companion object {
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                // Fails with IllegalStateException when the application is not ZaimApplication,
                // since dataSource() below is called on it as that type.
                check(application is ZaimApplication)

                HouseViewModel(
                    UserRepositoryProvider.getUserRepository(application),
                    FetchBalanceDiagnosisAndSetBudget(
                        UserRepositoryProvider.getUserRepository(application),
                        BudgetRepositoryHolder.getRepository(application, application.dataSource()),
                        SettingRepositoryHolder.getRepository(application),
                        CategoryRepositoryHolder.getRepository(application, application.dataSource()),
                    ),
                    FirebaseAnalyticsService(Firebase.analytics),
                )
            }
        }
    }

    /**
     * Every change goes through update with copy, so each step replaces one field and keeps the
     * rest.
     */
    private val mutableState: MutableStateFlow<OnboardingBalanceHouseUiState> = MutableStateFlow(OnboardingBalanceHouseUiState())
    val state: StateFlow<OnboardingBalanceHouseUiState> = mutableState.asStateFlow()

    init {
        // isLoading stays true for the whole load, so syncHouseType and fetchBalanceDiagnosis
        // return early until it finishes.
        viewModelScope.launch {
            mutableState.update {
                it.copy(
                    isLoading = true,
                )
            }
            try {
                // first takes only the current user value, so later changes are not observed; an
                // empty flow throws and lands in the catch.
                val user = userRepository.findCurrentUser().first()
                // A missing user or house type gives RENT; for example a stored "own-a" becomes
                // OWN.
                val houseType = user?.let { user.houseType }?.let { userHouseType -> HouseType.parseHouseType(userHouseType) } ?: HouseType.RENT
                mutableState.update {
                    it.copy(
                        houseType = houseType
                    )
                }
            } catch (e: Exception) {
                // Any failure also leaves RENT selected, so the screen always has a choice to
                // submit.
                mutableState.update {
                    it.copy(
                        houseType = HouseType.RENT
                    )
                }
            } finally {
                mutableState.update {
                    it.copy(
                        isLoading = false,
                    )
                }
            }
        }
    }

    fun syncHouseType() {
        viewModelScope.launch {
            // Logged before the guard, so a tap that is ignored while loading is still counted.
            analyticsService.logTapNextHouseType()
            if (state.value.isLoading) return@launch
            mutableState.update {
                it.copy(
                    isLoading = true,
                )
            }
            try {
                // The selection is read when the map is built; for example OWN is sent as
                // house_type "own".
                withContext(ioDispatcher) {
                    userRepository.updateUserStatusSync(
                        mapOf(
                            "house_type" to state.value.houseType.value,
                        )
                    )
                }
                // Set only after the write returns; it stays true until clearHouseType resets it.
                mutableState.update {
                    it.copy(
                        navigateToBalancePayment = true,
                    )
                }
            } catch (e: Exception) {
                // Cleared again by dismissLoading; navigation is not raised on failure.
                mutableState.update {
                    it.copy(
                        shouldShowUpdateFailedMessage = true,
                    )
                }
            } finally {
                mutableState.update {
                    it.copy(
                        isLoading = false,
                    )
                }

            }
        }
    }

    /**
     * Changes only the local selection; nothing is saved until syncHouseType runs.
     */
    fun setHouseTypeOwn() {
        mutableState.update { it.copy(houseType = HouseType.OWN) }
    }

    fun setHouseTypeRent() {
        mutableState.update { it.copy(houseType = HouseType.RENT) }
    }

    /**
     * Resets only navigateToBalancePayment; the selected house type is left as it is.
     */
    fun clearHouseType() {
        mutableState.update {
            it.copy(
                navigateToBalancePayment = false,
            )
        }
    }

    /**
     * Resets only navigateToBalancePreparation, the flag raised by fetchBalanceDiagnosis.
     */
    fun reset() {
        mutableState.update {
            it.copy(
                navigateToBalancePreparation = false,
            )
        }
    }

    fun fetchBalanceDiagnosis() {
        // Logged on every call, before the coroutine starts and before the isLoading check.
        this.analyticsService.logSkipHouseType()
        viewModelScope.launch {
            if (state.value.isLoading) return@launch
            mutableState.update {
                it.copy(
                    isLoading = true,
                )
            }
            try {
                // Takes no input from this screen's state, so the current selection is not passed
                // to it.
                fetchBalanceDiagnosisAndSetBudget.fetch()
                mutableState.update {
                    it.copy(
                        navigateToBalancePreparation = true,
                    )
                }
            } catch (e: Exception) {
                // Unlike the other failure paths, this one also logs the exception.
                Logger.get(AppContextHolder).logException(e)
                mutableState.update {
                    it.copy(
                        shouldShowUpdateFailedMessage = true,
                    )
                }
            } finally {
                mutableState.update {
                    it.copy(
                        isLoading = false,
                    )
                }
            }
        }
    }

    /**
     * Clears only the failure message flag; isLoading is not touched here.
     */
    fun dismissLoading() {
        mutableState.update {
            it.copy(
                shouldShowUpdateFailedMessage = false,
            )
        }
    }

}

/*
 * Turns the current user stream into insurance screen state, picking a list or a single-item
 * detail from the type of the serializable object passed in the saved state. The title and account
 * are read once at construction, so a missing argument makes creation throw at once. Each non-null
 * user from the repository goes through a hand-written mapping flow that combines isPremium with
 * the stored title and account. The result is shared as a StateFlow that starts as Loading. The
 * companion factory builds the instance from the application's user repository and a saved-state
 * handle.
 */
package net.obsavan.android.ui.insurance.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import java.io.Serializable

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn

import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.InsuranceAccountModel
import net.obsavan.android.data.repository.UserRepository

import repositories.getUserRepository

class InsuranceDetailViewModel(
    savedStateHandle: SavedStateHandle,
    userRepository: UserRepository,
) : ViewModel() {

    /**
     * Callers must put this key in the arguments, or construction throws.
     */
    private val insuranceTitle: String =
        savedStateHandle.get<String>("param_insurance_title")
            ?: throw IllegalArgumentException("Required value was null.")

    /**
     * Typed only as Serializable; its concrete type, checked in the collector below, picks list or
     * detail state.
     */
    private val insuranceAccount: Serializable =
        savedStateHandle.get<Serializable>("param_insurance_account")
            ?: throw IllegalArgumentException("Required value was null.")

    /**
     * Null users are dropped, so nothing is emitted while the repository reports no current user.
     */
    private val currentUserFlow: kotlinx.coroutines.flow.Flow<net.obsavan.android.data.model.UserModel> =
        userRepository.findCurrentUser().filterNotNull()

    /**
     * Upstream stops 5 seconds after the last subscriber leaves, so a brief gap such as a
     * configuration change keeps collection alive.
     */
    val uiState: StateFlow<InsuranceUiState> = MappedUserFlow(currentUserFlow).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        InsuranceUiState.Loading,
    )

    /**
     * Works like a map operator: collecting wraps the downstream collector, so each user value is
     * converted before being passed on.
     */
    private inner class MappedUserFlow(
        private val flow: kotlinx.coroutines.flow.Flow<net.obsavan.android.data.model.UserModel>,
    ) : kotlinx.coroutines.flow.Flow<InsuranceUiState> {
        override suspend fun collect(collector: FlowCollector<InsuranceUiState>) {
            flow.collect(MappingCollector(collector))
        }

        private inner class MappingCollector(
            private val collector: FlowCollector<InsuranceUiState>,
        ) : FlowCollector<net.obsavan.android.data.model.UserModel> {
            override suspend fun emit(value: net.obsavan.android.data.model.UserModel) {
                // A whole account yields its insurances list and a single Insurance yields detail
                // state; any other type throws from emit, and the exception propagates out of
                // collect.
                val next = when (val insuranceAccount = insuranceAccount) {
                    is InsuranceAccountModel -> InsuranceUiState.ListState(
                        insuranceTitle,
                        value.isPremium,
                        insuranceAccount.insurances,
                    )

                    is InsuranceAccountModel.Insurance -> InsuranceUiState.DetailState(
                        insuranceTitle,
                        value.isPremium,
                        insuranceAccount,
                    )

                    else -> throw IllegalArgumentException(
                        "not InsuranceAccountModel or InsuranceAccountModel.Insurance"
                    )
                }
                collector.emit(next)
            }
        }
    }

    companion object {
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                // check throws IllegalStateException when the application under APPLICATION_KEY is
                // not a ZaimApplication.
                check(application is ZaimApplication)
                InsuranceDetailViewModel(
                    savedStateHandle = createSavedStateHandle(),
                    userRepository = getUserRepository(application),
                )
            }
        }
    }
}

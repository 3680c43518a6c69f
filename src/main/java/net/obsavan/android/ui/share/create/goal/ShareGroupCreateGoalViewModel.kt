/*
 * Keeps the goal screen's state in a MutableStateFlow and exposes it read-only. Each update
 * function swaps in a copy of the state with a single field changed, and update retries if a
 * concurrent change lands first. FACTORY builds the view model with no arguments.
 */
package net.obsavan.android.ui.share.create.goal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ShareGroupCreateGoalViewModel : ViewModel() {
    private val mutableUiState =
        MutableStateFlow(ShareGroupCreateGoalUiState())
    val uiState = mutableUiState.asStateFlow()

    fun updateGoal(goal: ShareGroupGoal) =
        mutableUiState.update {
            it.copy(
                selectedGoal = goal
            )
        }

    /**
     * Input of any length is stored; isInputTooLong on the state reports whether it exceeds 30.
     */
    fun updateInputGoal(value: String) =
        mutableUiState.update {
            it.copy(
                inputGoal = value
            )
        }

    companion object {
        /**
         * For use with ViewModelProvider or viewModel(factory = ...), since the class takes no
         * dependencies.
         */
        val FACTORY: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                ShareGroupCreateGoalViewModel()
            }
        }
    }
}

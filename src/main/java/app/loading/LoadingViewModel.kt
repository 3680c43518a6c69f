/*
 * Holds a single loading flag that UI code observes through a read-only StateFlow; show() and
 * hide() set it, and it starts at false.
 */
package app.loading

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LoadingViewModel : ViewModel() {

    companion object {
        @JvmStatic
        val factory: ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // Builds a LoadingViewModel with no arguments, whatever modelClass and extras are
                // passed.
                override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = LoadingViewModel() as T
            }
    }

    /**
     * Repeated show() calls emit once, because StateFlow drops equal values.
     */
    private val loadingState = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = loadingState.asStateFlow()

    fun hide() {
        loadingState.value = false
    }

    fun show() {
        loadingState.value = true
    }
}

/*
 * Keeps the selected color of the my-color screen as a hex string in a state flow, which the UI
 * sees as read-only.
 */
package mycolor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import app.color.toHexString
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ui.share.component.getColors

class MyColorViewModel : ViewModel() {
    companion object {
        /**
         * Builds a factory with a single initializer, so ViewModelProvider can create this class
         * with no arguments.
         */
        val FACTORY: ViewModelProvider.Factory = InitializerViewModelFactoryBuilder().apply {
            addInitializer(MyColorViewModel::class) {
                MyColorViewModel()
            }
        }.build()
    }

    /**
     * getColors must return at least one color, since first() throws on an empty list.
     */
    private val _state = MutableStateFlow(ShareGroupCreateMyColorUiState(getColors().first().toHexString()))

    val state: StateFlow<ShareGroupCreateMyColorUiState> = _state.asStateFlow()

    fun selectColor(color: String) {
        // update applies the copy atomically, passing the string as copy's first parameter.
        _state.update { it.copy(color) }
    }
}

/*
 * Loads payment categories once when the view model is created. It publishes them, with a flag
 * read from saved state, through a StateFlow of HomeSelectPaymentUiState. Collectors see the
 * default state until the load finishes. If the load throws, the error is logged and the default
 * state stays. The companion factory builds the view model from creation extras.
 */
package app.homeselect

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.firebase.AppContextHolder
import app.repository.provider.CategoryRepositoryHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import logging.Logger
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.CategoryRepository
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import kotlinx.coroutines.launch

class HomeSelectPaymentViewModel(
    savedStateHandle: SavedStateHandle,
    private val categoryRepository: CategoryRepository
) : ViewModel() {
    /**
     * A missing key gives false.
     */
    private val showDiningOut: Boolean = savedStateHandle["key_show_dining_out"] ?: false

    private val mutableUiState = MutableStateFlow(HomeSelectPaymentUiState())

    val uiState = mutableUiState.asStateFlow()

    init {
        viewModelScope.launch {
            try {
                val categoryModelList = categoryRepository.findAllPayment()
                // The flag is applied in the same update as the categories, so isShowDiningOut
                // reads false until the load succeeds, even when saved state holds true.
                mutableUiState.update {
                    it.copy(
                        isShowDiningOut = showDiningOut,
                        categories = categoryModelList
                    )
                }
            } catch (e: Exception) {
                // The failure is only logged, so the UI keeps an empty category list.
                Logger.getInstance(AppContextHolder.context)
                    .e(e)
            }
        }
    }

    companion object {
        val factory: ViewModelProvider.Factory =
            InitializerViewModelFactoryBuilder()
                .apply {
                    addInitializer(
                        HomeSelectPaymentViewModel::class
                    ) {
                        // Inside the initializer, this is the CreationExtras passed by the
                        // provider.
                        createFromExtras(this)
                    }
                }
                .build()

        private fun createFromExtras(extras: CreationExtras): HomeSelectPaymentViewModel {
            val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
            // Throws IllegalStateException when the extras carry no application or a different
            // Application type. The cast is needed to reach userId for the repository.
            check(application is ZaimApplication)
            return HomeSelectPaymentViewModel(
                savedStateHandle = extras.createSavedStateHandle(),
                categoryRepository = CategoryRepositoryHolder.getRepository(
                    application,
                    application.userId
                )
            )
        }
    }
}

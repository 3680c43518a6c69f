/*
 * Turns the total budget alert preference on through the setting repository, running the write on
 * the IO dispatcher inside viewModelScope. The companion factory builds the view model from the
 * application object and takes the repository from SettingRepositoryHolder.
 */
package app.settings2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.repository.provider.SettingRepositoryHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.SettingRepository

class BudgetAlertViewModel(
  private val settingRepository: SettingRepository
) : ViewModel() {

  fun saveBudgetAlert() {
    viewModelScope.launch {
      try {
        // The write runs off the main thread, and any exception it throws is caught below, so
        // callers get no result or error back.
        withContext(Dispatchers.IO) {
          settingRepository.saveTotalBudgetAlertPref(true)
        }
      } catch (e: Exception) {
        // A failed save is ignored.
      }
    }
  }

  companion object {
    val factory: ViewModelProvider.Factory = viewModelFactory {
      initializer {
        val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
        check(application is ZaimApplication)
        BudgetAlertViewModel(
          SettingRepositoryHolder.getRepository(application)
        )
      }
    }
  }
}

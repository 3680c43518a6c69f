package provider

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.stamp.StampHistoryViewModel
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.PostCodeProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StampHistoryRepositoryProvider
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UpdateRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.ZaimApplication
import net.obsavan.android.viewmodel.AccountAlertViewModel
import net.obsavan.android.viewmodel.OnlineAccountsViewModel
import net.obsavan.android.viewmodel.PostCodeViewModel
import net.obsavan.android.viewmodel.ProfileSettingsViewModel

/**
 * The view model provider of a screen, its view models built with the repositories they need
 * (as app.viewmodel2.MainViewModelFactory builds them; that factory is not in the build yet).
 */
class ViewModelFactoryProvider(private val application: ZaimApplication) :
    ViewModelProvider.AndroidViewModelFactory(application) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        modelClass.isAssignableFrom(ProfileSettingsViewModel::class.java) -> ProfileSettingsViewModel(
            UserRepositoryProvider.getUserRepository(application),
            SettingRepositoryHolder.getRepository(application),
            StorageSettingRepositoryProvider.get(application),
            UpdateRepositoryProvider.getUpdateRepository(application, application.getUserId()),
            PreferenceManager.getDefaultSharedPreferences(application),
            application.getUserId()
        ) as T
        modelClass.isAssignableFrom(PostCodeViewModel::class.java) -> PostCodeViewModel(
            UserRepositoryProvider.getUserRepository(application),
            PostCodeProvider.get(application)
        ) as T
        modelClass.isAssignableFrom(StampHistoryViewModel::class.java) -> StampHistoryViewModel(
            StampHistoryRepositoryProvider.get(application.applicationContext)
        ) as T
        modelClass.isAssignableFrom(OnlineAccountsViewModel::class.java) -> OnlineAccountsViewModel(
            AccountRepositoryFactory.get(application, application.getUserId())
        ) as T
        modelClass.isAssignableFrom(AccountAlertViewModel::class.java) -> AccountAlertViewModel(
            AccountRepositoryFactory.get(application, application.getUserId())
        ) as T
        else -> super.create(modelClass)
    }

    companion object {
        fun of(fragment: Fragment): ViewModelProvider {
            val application: Application = fragment.requireActivity().application
            check(application is ZaimApplication)
            return ViewModelProvider(fragment, ViewModelFactoryProvider(application))
        }
    }
}

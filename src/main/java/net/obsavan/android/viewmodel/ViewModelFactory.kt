package net.obsavan.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.premium.PremiumViewModel
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.InsuranceAccountRepositoryProvider
import app.repository.provider.OnlineAccountProvider
import app.repository.provider.PointAccountProvider
import app.repository.provider.PointBalanceProvider
import app.repository.provider.PremiumProvider
import app.repository.provider.SecurityRepositoryHolder
import app.repository.provider.UpdateRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.TransferRuleRepositoryProvider
import app.repository.provider.StatusRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.repository.provider.WebsiteRepositoryProvider
import net.obsavan.android.ZaimApplication

/** Creates the view models of these screens together with the repositories they need. */
class ViewModelFactory private constructor(private val application: Application) :
    ViewModelProvider.AndroidViewModelFactory(application) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        modelClass.isAssignableFrom(MailAuthViewModel::class.java) ->
            MailAuthViewModel(UserRepositoryProvider.getUserRepository(application)) as T
        modelClass.isAssignableFrom(AddAccountViewModel::class.java) ->
            AddAccountViewModel(
                application as ZaimApplication,
                WebsiteRepositoryProvider.getWebsiteRepository(application),
                UserRepositoryProvider.getUserRepository(application),
                SettingRepositoryHolder.getRepository(application)
            ) as T
        modelClass.isAssignableFrom(TransferRuleViewModel::class.java) ->
            TransferRuleViewModel(TransferRuleRepositoryProvider.getTransferRuleRepository(application)) as T
        modelClass.isAssignableFrom(PremiumViewModel::class.java) ->
            PremiumViewModel(
                application,
                PremiumProvider.get(application),
                StatusRepositoryProvider.get(application),
                UserRepositoryProvider.getUserRepository(application)
            ) as T
        modelClass.isAssignableFrom(OnlineAccountViewModel::class.java) -> {
            val userId = (application as ZaimApplication).getUserId()
            OnlineAccountViewModel(
                OnlineAccountProvider.get(application),
                AccountRepositoryFactory.get(application, userId),
                SecurityRepositoryHolder.getRepository(application, userId),
                PointBalanceProvider.get(application, userId),
                PointAccountProvider.get(application, userId),
                UpdateRepositoryProvider.getUpdateRepository(application, userId),
                InsuranceAccountRepositoryProvider.get(application)
            ) as T
        }
        else -> super.create(modelClass)
    }

    companion object {
        @Volatile
        private var instance: ViewModelFactory? = null

        fun getInstance(context: Context): ViewModelFactory =
            instance ?: synchronized(this) {
                instance ?: ViewModelFactory(context.applicationContext as Application).also { instance = it }
            }
    }
}

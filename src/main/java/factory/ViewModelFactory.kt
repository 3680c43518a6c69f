/*
 * Creates the questionnaire and account-tutorial view models by matching the requested class,
 * giving each the setting and user repositories it needs from the application; any other class is
 * passed on to the app's main view-model factory. from builds a factory for an application, and of
 * wraps one in a ViewModelProvider owned by an activity, so the activity and the fragments that
 * use that provider get the same instances.
 */
package factory

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.viewmodel2.MainViewModelFactory
import net.obsavan.android.ZaimApplication
import viewmodel.AccountTutorialConfirmViewModel
import viewmodel.AccountTutorialListViewModel
import viewmodel.QuestionnaireViewModel

/**
 * Builds the questionnaire's and the account tutorial's view models with their repositories; the
 * app's view-model factory builds the others.
 */
class ViewModelFactory private constructor(private val application: Application) : ViewModelProvider.Factory {

    /**
     * The casts are unchecked, but each branch builds a class that isAssignableFrom has just shown
     * to be T or a subtype of T, so the instance is a T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        // Branches are tried in order. A class matching none falls to MainViewModelFactory, which
        // is reached through the application cast to ZaimApplication.
        modelClass.isAssignableFrom(QuestionnaireViewModel::class.java) -> QuestionnaireViewModel(
            application,
            SettingRepositoryHolder.getRepository(application),
            UserRepositoryProvider.getUserRepository(application),
        ) as T
        // The list screen gets only the setting repository; the confirm screen below also gets the
        // user repository.
        modelClass.isAssignableFrom(AccountTutorialListViewModel::class.java) ->
            AccountTutorialListViewModel(SettingRepositoryHolder.getRepository(application)) as T
        modelClass.isAssignableFrom(AccountTutorialConfirmViewModel::class.java) -> AccountTutorialConfirmViewModel(
            SettingRepositoryHolder.getRepository(application),
            UserRepositoryProvider.getUserRepository(application),
        ) as T
        else -> MainViewModelFactory.getInstance(application as ZaimApplication).create(modelClass)
    }

    /**
     * of builds a new factory on each call, but the provider still returns view models the
     * activity already holds instead of creating them again.
     */
    companion object {
        @JvmStatic
        fun from(application: Application): ViewModelFactory = ViewModelFactory(application)

        /** The activity's view models. */
        @JvmStatic
        fun of(activity: FragmentActivity): ViewModelProvider = ViewModelProvider(activity, from(activity.application))
    }
}

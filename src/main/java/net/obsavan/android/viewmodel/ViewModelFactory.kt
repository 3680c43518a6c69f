/*
 * Builds the view models asked for by the screens that use this factory. MailAuthViewModel and the
 * two account tutorial view models are made here from repositories looked up with the application.
 * Any other class goes to MainViewModelFactory. One instance serves the whole process: getInstance
 * builds it lazily from the application context and returns the same object after that.
 */
package net.obsavan.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel2.MainViewModelFactory
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import viewmodel.AccountTutorialConfirmViewModel
import viewmodel.AccountTutorialListViewModel
import net.obsavan.android.ZaimApplication

/** Creates the mail verification view model; the app's view-model factory builds the others. */
class ViewModelFactory private constructor(private val application: Application) :
    ViewModelProvider.AndroidViewModelFactory(application) {

    /**
     * Each cast is sound because a branch is taken only when modelClass is the built class or a
     * supertype of it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        // Branches are tried top-down, so a request for a shared supertype gets the first class
        // that matches.
        modelClass.isAssignableFrom(MailAuthViewModel::class.java) ->
            MailAuthViewModel(UserRepositoryProvider.getUserRepository(application)) as T
        modelClass.isAssignableFrom(AccountTutorialListViewModel::class.java) ->
            AccountTutorialListViewModel(SettingRepositoryHolder.getRepository(application)) as T
        modelClass.isAssignableFrom(AccountTutorialConfirmViewModel::class.java) ->
            AccountTutorialConfirmViewModel(SettingRepositoryHolder.getRepository(application), UserRepositoryProvider.getUserRepository(application)) as T
        else -> MainViewModelFactory.getInstance(application as ZaimApplication).create(modelClass)
    }

    companion object {
        @Volatile
        private var instance: ViewModelFactory? = null

        /** The factory as the account tutorial's screens ask for it. */
        fun from(application: Application): ViewModelFactory = getInstance(application)

        /**
         * The context passed after the first build is ignored, because the stored instance is
         * returned.
         */
        fun getInstance(context: Context): ViewModelFactory =
            instance ?: synchronized(this) {
                // This is the second null check, made under the lock. Two threads that both saw
                // null before locking still build only one factory. Taking applicationContext
                // keeps an Activity from being held for the life of the process.
                instance ?: ViewModelFactory(context.applicationContext as Application).also { instance = it }
            }
    }
}

package provider

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel2.MainViewModelFactory
import net.obsavan.android.ZaimApplication

/** The view model provider of a screen: the app's view-model factory builds its view models. */
class ViewModelFactoryProvider(private val application: ZaimApplication) :
    ViewModelProvider.AndroidViewModelFactory(application) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        MainViewModelFactory.getInstance(application).create(modelClass)

    companion object {
        fun of(fragment: Fragment): ViewModelProvider {
            val application: Application = fragment.requireActivity().application
            check(application is ZaimApplication)
            return ViewModelProvider(fragment, ViewModelFactoryProvider(application))
        }

        /** The activity's view models: the activity and its fragments share one instance of each. */
        fun of(activity: FragmentActivity): ViewModelProvider {
            val application: Application = activity.application
            check(application is ZaimApplication)
            return ViewModelProvider(activity, ViewModelFactoryProvider(application))
        }

        /** The provider as the pages call it (`ViewModelFactoryProvider.instance`). */
        val instance: Companion get() = this

        fun getProvider(fragment: Fragment): ViewModelProvider = of(fragment)

        fun getActivityProvider(activity: FragmentActivity): ViewModelProvider = of(activity)

        fun forFragment(fragment: Fragment): ViewModelProvider = of(fragment)

        fun forActivity(activity: FragmentActivity): ViewModelProvider = of(activity)
    }
}

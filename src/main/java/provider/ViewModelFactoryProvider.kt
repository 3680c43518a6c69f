package provider

import android.app.Application
import androidx.fragment.app.Fragment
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
    }
}

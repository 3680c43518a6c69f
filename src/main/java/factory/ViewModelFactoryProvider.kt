package factory

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import net.obsavan.android.viewmodel.ViewModelFactory

/** Hands screens the app's view model factory (their view models with the repositories they need). */
object ViewModelFactoryProvider {
    @JvmStatic
    fun getFactory(context: Context): ViewModelProvider.Factory = ViewModelFactory.getInstance(context)

    /** The activity's view models: the activity and its fragments share one instance of each. */
    @JvmStatic
    fun of(activity: FragmentActivity): ViewModelProvider = ViewModelProvider(activity, getFactory(activity))

    /** The fragment's own view models. */
    @JvmStatic
    fun create(fragment: Fragment): ViewModelProvider = ViewModelProvider(fragment, getFactory(fragment.requireContext()))
}

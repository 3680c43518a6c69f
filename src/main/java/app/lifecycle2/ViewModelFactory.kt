/*
 * Creates every ViewModel through the platform's no-argument-constructor factory, ignoring the
 * creation extras; the cast to T is unchecked.
 */
package app.lifecycle2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

object ViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        return ViewModelProvider.NewInstanceFactory.instance.create(modelClass.java) as T
    }

}

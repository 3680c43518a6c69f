/*
 * Keeps an in-memory birth date, defaulting to 1 January 1990, and writes birth date strings under
 * the "birth_date" preference that the other ViewModels here read.
 */
package app.review

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.preference.PreferenceManager
import org.joda.time.DateTime

class ContextViewModel(context: Context): AndroidViewModel(context.applicationContext as Application) {

    private val preferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(getApplication())
    var birthDate = DEFAULT_BIRTH_DATE

    fun saveBirthDate(birthdayString: String) {
        // commit() writes synchronously, so the value is saved before this method returns.
        preferences.edit().putString("birth_date", birthdayString).commit()
    }

    companion object {
        private val DEFAULT_BIRTH_DATE = DateTime(1990, 1, 1, 0, 0)
    }
}

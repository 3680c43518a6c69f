package util

import alert.AppSetup
import android.content.Context

/** Whether a user is logged in on this device: the login state that AppSetup keeps. */
object LoginState {

    @JvmStatic
    fun isLoggedIn(context: Context): Boolean = AppSetup.isLoggedIn(context)
}

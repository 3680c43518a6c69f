package alert

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Host of LoginAuthenticator for the system AccountManager (account type "net.obsavan").
 */
class LoginAuthenticatorService : Service() {

    private val authenticator by lazy { LoginAuthenticator(this) }

    override fun onBind(intent: Intent?): IBinder? = authenticator.iBinder
}

package testsupport

import android.content.Context
import android.content.pm.Signature
import app.repository.provider.SettingRepositoryHolder
import net.obsavan.android.data.helper.ZaimAccountManager
import net.openid.appauth.AuthState
import org.robolectric.Shadows.shadowOf

/** The app is signed, as an installed app is: its encrypted preferences are keyed on the signature. */
fun signTheApp(context: Context) {
    @Suppress("DEPRECATION")
    shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signatures = arrayOf(Signature("01"))
}

/** A stored account for [userId] ("hanako"), the current user, whose first sync is done: the main screen shows itself. */
fun signInAfterFirstSync(context: Context, userId: Int) {
    val accounts = ZaimAccountManager.getInstance(context)
    accounts.setUserId(accounts.addOAuth2Account("hanako", AuthState()), userId)
    SettingRepositoryHolder.getRepository(context).apply {
        saveCurrentUserId(userId)
        saveInitialSynced(true)
    }
}

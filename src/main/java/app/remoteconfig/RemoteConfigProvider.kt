package app.remoteconfig

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Hands out the app's remote config (one instance for the process). */
object RemoteConfigProvider {

    @JvmStatic
    fun getInstance(context: Context): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
}

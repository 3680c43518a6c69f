package feature

import app.firebase.AppContextHolder
import app.remoteconfig.RemoteConfigProvider

/**
 * Switches of the input screen read from remote config.
 */
object FeatureFlags {

    fun isGenrePredictionEnabled(): Boolean =
        RemoteConfigProvider.getInstance(AppContextHolder.context).getBoolean("android_genre_prediction")
}

package config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Values the app takes from its remote config. */
object AppConfig {
    private const val KEY_ACCOUNT_TUTORIAL_ACCOUNTS = "account_tutorial_accounts"

    /** With no value set, no accounts of any kind. */
    private const val NO_ACCOUNT_TUTORIAL_ACCOUNTS = "{\"bank\":[],\"card\":[],\"ec\":[],\"shop\":[]}"

    /** The accounts the account tutorial offers, by kind (bank, card, ec, shop), as JSON (AccountTutorialModel). */
    @JvmStatic
    fun getAccountTutorialAccounts(): String =
        FirebaseRemoteConfig.getInstance().getString(KEY_ACCOUNT_TUTORIAL_ACCOUNTS).ifEmpty { NO_ACCOUNT_TUTORIAL_ACCOUNTS }
}

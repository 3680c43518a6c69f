package config

import app.firebase.AppContextHolder
import app.remoteconfig.RemoteConfigProvider

/** Values the app reads from its remote config. */
object AppConfig {
    private const val KEY_ACCOUNT_TUTORIAL_ACCOUNTS = "account_tutorial_accounts"

    /** No account of any kind: what the tutorial lists while the remote config holds no value. */
    private const val NO_ACCOUNTS = """{"bank":[],"card":[],"ec":[],"shop":[]}"""

    /**
     * The accounts the account tutorial offers, as JSON (AccountTutorialModel): banks, cards,
     * online shops and shops, each with its websites.
     */
    @JvmStatic
    fun getAccountTutorialAccounts(): String =
        RemoteConfigProvider.getInstance(AppContextHolder.context).getString(KEY_ACCOUNT_TUTORIAL_ACCOUNTS)
            .ifEmpty { NO_ACCOUNTS }
}

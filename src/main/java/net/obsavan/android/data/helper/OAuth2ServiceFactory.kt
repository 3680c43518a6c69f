/*
 * Picks the OAuth2Service for an account from its stored oauth_type, returning one of two shared
 * singleton objects.
 */
package net.obsavan.android.data.helper

import android.accounts.Account
import android.content.Context

/**
 * OAuth2関連のサービスを取得するファクトリーメソッド
 * アカウントタイプに応じて適切なOAuth2Serviceを返す
 */
object OAuth2ServiceFactory {

    /**
     * 明示的なアカウント指定なしでOAuth2Serviceを取得する
     */
    @JvmStatic
    fun getDefaultService(): OAuth2Service = getLegacyService()

    /**
     * 特定のアカウント向けのOAuth2Serviceを取得する
     * アカウントのタイプに基づいて適切な実装を返す
     *
     * @param context コンテキスト
     * @param account アカウント
     * @return 適切なOAuth2Service実装
     */
    @JvmStatic
    fun getServiceForAccount(context: Context, account: Account): OAuth2Service {
        // Accounts failing hasOAuthType or passing isOAuth2Account get OAuth2ServiceImpl. Only
        // accounts that pass the first check and fail the second get AppAuthOAuth2Service.
        val accountManager = ZaimAccountManager.getInstance(context)

        if (!accountManager.hasOAuthType(account)) {
            return getDefaultService()
        } else if (accountManager.isOAuth2Account(account)) {
            return getLegacyService()
        }
        return getAppAuthService()
    }

    private fun getLegacyService(): OAuth2Service {
        return OAuth2ServiceImpl
    }

    private fun getAppAuthService(): OAuth2Service {
        return AppAuthOAuth2Service
    }
}

package net.obsavan.android.data.helper

import android.accounts.Account
import android.content.Context
import android.content.Intent
import net.openid.appauth.AuthState

/**
 * OAuth機能を提供するサービスのインターフェース
 *
 * OAuth認証に関連する以下の機能を提供します：
 * - 認証状態の管理（トークンのリフレッシュ、取り消し）
 */
interface OAuth2Service {
    /**
     * OAuth URLにクライアントIDを追加します。
     * 例: https://example.com/auth -> https://example.com/auth/client_id
     */
    fun addClientIdToUrlPath(url: String): String

    /**
     * 認証フローのIntentを作成します。
     * ログイン画面への遷移用のIntentを生成します。
     */
    fun createAuthorizationIntent(context: Context): Intent

    /**
     * サインアップフローのIntentを作成します。
     * サインアップ画面への遷移用のIntentを生成します。
     */
    fun createSignUpIntent(context: Context): Intent

    /**
     * 認証結果を処理します。
     * ログイン/サインアップ画面から戻ってきた時のIntentを処理します。
     */
    fun handleAuthorizationResult(
        context: Context,
        data: Intent,
        callback: AuthorizationCallback
    )

    /**
     * 認証コールバック
     */
    interface AuthorizationCallback {
        // Called once per handled result, either with the created account or with Failed.
        fun onCompleted(result: AuthorizationResult)
    }

    /**
     * 認証結果
     */
    sealed interface AuthorizationResult {
        /**
         * 認証成功
         *
         * @property account 認証情報を含むアカウント
         */
        data class Success(val account: Account) : AuthorizationResult

        /**
         * 認証失敗
         */
        data object Failed : AuthorizationResult
    }

    /**
     * トークンのリフレッシュを行います。
     *
     * @param context Context
     * @param authState リフレッシュ対象の認証状態
     * @return リフレッシュされたトークン（null可）
     * @throws Exception Throws an exception if the token refresh fails
     */
    fun refreshToken(context: Context, authState: AuthState): String?

    /**
     * トークンの取り消しを行います。
     */
    fun revokeToken(context: Context, account: Account): Boolean
}

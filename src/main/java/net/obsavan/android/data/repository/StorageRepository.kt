/*
 * Declares storage for the access token and its secret, plus the terms-agreement flag, with the
 * key constants shared through the companion object.
 */
package net.obsavan.android.data.repository

interface StorageRepository {

    companion object {
        const val KEY_ACCESS_TOKEN = "actk"

        const val KEY_ACCESS_TOKEN_SECRET = "actks"

        const val KEY_TERMS = "terms"

        const val LATEST_TERMS_ID = 1
    }

    /**
     * Returns a nullable array, so callers must handle null.
     */
    fun getKeys(key: String): Array<String>?

    /**
     * アカウントにアクセストークンが保存されているかどうかを取得する。
     */
    fun getAccessToken(): String?

    /**
     * アカウントにアクセストークンシークレットが保存されているかどうかを取得する。
     */
    fun getAccessTokenSecret(): String?

    fun isAgreedTerms(): Boolean
    /**
     * agreeTerms and disagreeTerms return nothing; isAgreedTerms reads the resulting state.
     */
    fun agreeTerms()
    fun disagreeTerms()
}

package net.obsavan.android.data.helper

enum class OAuthType(val value: String) {
    /** OAuth1 認証 */
    OAUTH1("oauth1"),

    /** OAuth2 認証 */
    OAUTH2("oauth2"),

    /** KUFU_ID の OAuth2 認証 */
    KUFU_ID("kufuid");

    companion object {
        /**
         * 文字列から OAuthType を取得します。
         *
         * @param value OAuth type を示す文字列
         * @return 対応する OAuthType
         * @throws IllegalArgumentException 未知の OAuth type の場合
         */
        fun fromValue(value: String?): OAuthType {
            return when (value) {
                OAUTH2.value -> OAUTH2
                KUFU_ID.value -> KUFU_ID
                // A missing value maps to OAUTH1, so records without a stored type keep working;
                // any other unknown string throws.
                OAUTH1.value, null -> OAUTH1  // nullの場合は OAUTH1 として扱う
                else -> throw IllegalArgumentException(
                    "value: $value に対応した OAuthType は定義されていません"
                )
            }
        }

        /**
         * KUFU_ID のタイプを表す値かどうかを判定します。
         *
         * @param value OAuth type を示す文字列
         * @return KUFU_ID のタイプを表す値である場合は true
         */
        fun isKufuIdValue(value: String?): Boolean {
            // Null and empty strings are rejected before comparison, so neither ever counts as
            // KUFU_ID.
            if (value.isNullOrEmpty()) {
                return false
            }
            return value == KUFU_ID.value
        }

        /**
         * KUFU_ID のタイプを表す値または OAuth2 のタイプを表す値かどうかを判定します。
         *
         * @param value OAuth type を示す文字列
         * @return KUFU_ID のタイプを表す値または OAuth2 のタイプを表す値である場合は true
         */
        fun isOAuth2OrKufuIdValue(value: String?): Boolean {
            if (value.isNullOrEmpty()) {
                return false
            }
            // Only the exact strings "oauth2" and "kufuid" match; OAUTH1 values and null return
            // false.
            return value == OAUTH2.value || value == KUFU_ID.value
        }
    }
}

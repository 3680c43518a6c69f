/*
 * Holds the optional token fields the access token screen displays.
 */
package accesstoken

import org.joda.time.DateTime

data class AccessTokenUiState(
    val expireAt: DateTime? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null
)

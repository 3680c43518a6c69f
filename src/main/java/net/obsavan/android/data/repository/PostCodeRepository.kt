/*
 * Declares a postcode lookup that returns a Flow of AuthResult.
 */
package net.obsavan.android.data.repository

import auth.AuthResult
import kotlinx.coroutines.flow.Flow

interface PostCodeRepository {

    fun getPostCode(postCode: String): Flow<AuthResult>
}

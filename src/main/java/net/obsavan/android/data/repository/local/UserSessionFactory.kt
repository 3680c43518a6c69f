package net.obsavan.android.data.repository.local

import android.content.Context
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.data.repository.UserSession

/** Builds the [UserSession] of the stored users for the given current user. */
object UserSessionFactory {
    @JvmStatic
    fun create(context: Context, currentUserId: Int): UserSession =
        UserSession(UserRepositoryProvider.getUserRepository(context), currentUserId)
}

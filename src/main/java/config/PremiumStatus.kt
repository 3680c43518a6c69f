package config

import app.firebase.AppContextHolder
import app.repository.provider.UserRepositoryProvider

/** The signed-in user's plan, for screens that have no repository of their own. */
object PremiumStatus {

    /** Whether the current user (as last synced) has the premium plan. */
    @JvmStatic
    fun isPremiumUser(): Boolean =
        UserRepositoryProvider.getUserRepository(AppContextHolder.context).findCurrentUserSync().isPremium
}

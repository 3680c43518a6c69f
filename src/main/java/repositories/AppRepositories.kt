package repositories

import android.content.Context
import app.repository.provider.AccountWithdrawalRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.AccountWithdrawalRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository

/**
 * The repositories that view-model factories take from the application, under the names they use;
 * each is the shared instance of its provider.
 */
val ZaimApplication.settingRepository: SettingRepository
    get() = SettingRepositoryHolder.getRepository(this)

fun getSettingRepository(context: Context): SettingRepository = SettingRepositoryHolder.getRepository(context)

fun getUserRepository(context: Context): UserRepository = UserRepositoryProvider.getUserRepository(context)

val ZaimApplication.accountWithdrawalRepository: AccountWithdrawalRepository
    get() = AccountWithdrawalRepositoryProvider.get(this)

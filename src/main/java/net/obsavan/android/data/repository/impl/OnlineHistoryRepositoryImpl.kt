package net.obsavan.android.data.repository.impl

import android.content.Context
import app.repository.provider.MoneyRepositoryProvider
import io.reactivex.Single
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.OnlineHistoryRepository
import net.obsavan.android.data.source.ZaimDatabase

/**
 * Reads the online-import state from the money history of the current user.
 */
class OnlineHistoryRepositoryImpl(private val moneyRepository: MoneyRepository) : OnlineHistoryRepository {

    override fun getLastReadRemoteId(): Long = moneyRepository.getLastReadRemoteId()

    override fun getOfflineHistoryCount(): Single<Long> =
        Single.fromCallable { runBlocking { moneyRepository.getSyncWaitItemCount().toLong() } }

    override fun hasOfflineHistory(): Boolean = moneyRepository.hasSyncWait()

    companion object {
        /**
         * The repository of the signed-in user; [database] is the app's one database, which the
         * money repository of [MoneyRepositoryProvider] reads.
         */
        @JvmStatic
        fun getInstance(context: Context, @Suppress("UNUSED_PARAMETER") database: ZaimDatabase): OnlineHistoryRepository =
            OnlineHistoryRepositoryImpl(
                MoneyRepositoryProvider.get(context, (context.applicationContext as ZaimApplication).userId)
            )
    }
}

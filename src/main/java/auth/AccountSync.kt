/*
 * Clears locally stored data and starts syncs, then drops the repository caches held by the app's
 * providers. clearLocalData works on the database directly and is separate from syncing.
 * requestSync and syncAccount both hand off to SyncHelper.sync. When the requestSync flag is
 * false, syncAccount then clears or resets every provider in a fixed list, so later lookups go
 * back through the providers instead of reusing cached instances. A new provider that caches
 * account data must be added to that list.
 */
package auth

import android.accounts.Account
import android.content.Context
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.AccountWithdrawalRepositoryProvider
import app.repository.provider.AccountGroupProvider
import app.repository.provider.BargainRepositoryHolder
import app.repository.provider.BudgetRepositoryHolder
import app.repository.provider.CalendarRepositoryHolder
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.CompareDataRepositoryHolder
import app.repository.provider.ContactRepositoryHolder
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.DayOfMonthMemoRepositoryProvider
import app.repository.provider.DiscoveryRepositoryProvider
import app.repository.provider.BalanceRepositoryProvider
import app.repository.provider.FavoriteRepositoryProvider
import app.repository.provider.GenreRepositoryProvider
import app.repository.provider.GroupRepositoryProvider
import app.repository.provider.InsuranceAccountRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.MoneyTagRepositoryProvider
import app.repository.provider.NoticeRepositoryProvider
import app.repository.provider.NotificationRepositoryProvider
import app.repository.provider.NpsRepositoryProvider
import app.repository.provider.OneTimeKeyRepositoryProvider
import app.repository.provider.OnlineAccountProvider
import app.repository.provider.AccountBillRepositoryProvider
import app.repository.provider.PlaceRepositoryFactory
import app.repository.provider.PointAccountProvider
import app.repository.provider.PointBalanceProvider
import app.repository.provider.PostCodeProvider
import app.repository.provider.PremiumProvider
import app.repository.provider.ReplyListRepositoryHolder
import app.repository.provider.ReplyRepositoryHolder
import app.repository.provider.SecurityRepositoryHolder
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.ShareGroupAccountRepositoryHolder
import app.repository.provider.ShareGroupCategoryRepositoryHolder
import app.repository.provider.ShareGroupMoneyRepositoryHolder
import app.repository.provider.ShareGroupPlaceRepositoryProvider
import app.repository.provider.ShareGroupRepositoryHolder
import app.repository.provider.ShareGroupSecurityRepositoryProvider
import app.repository.provider.StampHistoryRepositoryProvider
import app.repository.provider.StatusRepositoryProvider
import app.repository.provider.StorageRepositoryProvider
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.SyncRepositoryProvider
import app.repository.provider.AdStampRepositoryProvider
import app.repository.provider.TransferRuleRepositoryProvider
import app.repository.provider.UpdateRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.repository.provider.WebsiteRepositoryProvider
import app.repository.provider.YahooPlaceRepositoryProvider
import app.sync.SyncHelper
import net.obsavan.android.data.source.ZaimDatabase

object AccountSync {

    @JvmStatic
    fun clearLocalData(context: Context) {
        // initialize runs before getInstance on every call, so this method does not rely on
        // earlier database setup. It then passes 1L to the local-data DAO's delete.
        ZaimDatabase.initialize(context)
        ZaimDatabase.getInstance(context).localDataDao().delete(1L)
    }

    /**
     * 同期をリクエストする
     *
     * @param context コンテキスト
     * @param account アカウント情報
     * @param flag    フラグ
     */
    @JvmStatic
    fun requestSync(context: Context, account: Account?, flag: Int) {
        // The flag becomes syncType, and requestSync is always false here. So every call through
        // this method also clears all the repository caches below, exactly like syncAccount with
        // defaults.
        syncAccount(context, account, flag, requestSync = false)
    }

    @JvmStatic
    fun syncAccount(
        context: Context,
        account: Account?,
        syncType: Int = -1,
        requestSync: Boolean = false
    ) {
        // Caches are cleared only after SyncHelper.sync returns. If it throws, none of the
        // providers below are cleared.
        SyncHelper.sync(context, account, syncType, requestSync)
        // 各Repositoryのキャッシュを解放する
        if (!requestSync) {
            // The holders use differently named methods (clear, reset, clearRepository), so each
            // entry must call the method that its own provider declares.
            AccountRepositoryFactory.clear()
            AdStampRepositoryProvider.clearRepository()
            BalanceRepositoryProvider.clear()
            BargainRepositoryHolder.clear()
            BudgetRepositoryHolder.clear()
            CategoryRepositoryHolder.clear()
            CompareDataRepositoryHolder.clear()
            ContactRepositoryHolder.clear()
            FavoriteRepositoryProvider.reset()
            GenreRepositoryProvider.reset()
            GroupRepositoryProvider.reset()
            MoneyRepositoryProvider.reset()
            NoticeRepositoryProvider.clearRepository()
            NotificationRepositoryProvider.clearRepository()
            // LauncherFactory.createLauncher asks this provider for the repository on every call.
            // Launchers built after this point therefore go through the provider again, while
            // existing launchers keep the reference they were given.
            OneTimeKeyRepositoryProvider.clearRepository()
            OnlineAccountProvider.clear()
            PlaceRepositoryFactory.clear()
            PointAccountProvider.clear()
            PointBalanceProvider.clear()
            PremiumProvider.clear()
            ReplyListRepositoryHolder.clear()
            ReplyRepositoryHolder.clear()
            SecurityRepositoryHolder.clear()
            SettingRepositoryHolder.clear()
            StampHistoryRepositoryProvider.reset()
            StatusRepositoryProvider.reset()
            StorageRepositoryProvider.reset()
            StorageSettingRepositoryProvider.reset()
            SyncRepositoryProvider.reset()
            UpdateRepositoryProvider.clearRepository()
            UserRepositoryProvider.clearRepository()
            WebsiteRepositoryProvider.clearRepository()
            YahooPlaceRepositoryProvider.clearRepository()
            TransferRuleRepositoryProvider.clearRepository()
            InsuranceAccountRepositoryProvider.reset()
            CourseRepositoryProvider.reset()
            PostCodeProvider.clear()
            DayOfMonthMemoRepositoryProvider.reset()
            DiscoveryRepositoryProvider.reset()
            AccountGroupProvider.clear()
            MoneyTagRepositoryProvider.clearRepository()
            CalendarRepositoryHolder.clear()
            NpsRepositoryProvider.clearRepository()
            AccountWithdrawalRepositoryProvider.reset()
            AccountBillRepositoryProvider.reset()
            ShareGroupAccountRepositoryHolder.clear()
            ShareGroupMoneyRepositoryHolder.clear()
            ShareGroupSecurityRepositoryProvider.reset()
            ShareGroupRepositoryHolder.clear()
            ShareGroupCategoryRepositoryHolder.clear()
            ShareGroupPlaceRepositoryProvider.reset()
        }
    }
}

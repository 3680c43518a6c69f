/*
 * Declares the Room database and hands out its DAOs and local data sources from one lazily created
 * instance per process. Callers reach it through getInstance, or through initialize at start-up.
 * The database is built from the application context at most once, even when threads race to
 * create it. The schema stands at version 1, with export off and no migrations given to the
 * builder.
 */
package net.obsavan.android.data.source

import accountdb.AccountDao
import net.obsavan.android.data.source.local.AccountGroupLocalDataSource
import net.obsavan.android.data.source.local.AccountBillLocalDataSource
import net.obsavan.android.data.source.local.AccountWithdrawalLocalDataSource
import net.obsavan.android.data.source.local.InsuranceAccountLocalDataSource
import net.obsavan.android.data.source.local.ShareGroupSecurityLocalDataSource
import accountdb.BaseBudgetDao
import accountdb.AdStampBaseDao
import accountdb.LocalDataDao
import accountdb.CourseDao
import accountdb.CategoryLocalDao
import accountdb.PlaceLocalDao
import accountdb.PointBalanceLocalDataSource
import accountdb.PointItemLocalDataSource
import accountdb.SecurityDaoBase
import accountdb.SettingStore
import accountdb.UpdateLocalDataSource
import accountdb.UserDao
import net.obsavan.android.data.source.local.AccountManualWithdrawalLocalDataSource
import net.obsavan.android.data.source.local.DayOfMonthMemoLocalDataSource
import net.obsavan.android.data.source.local.FavoriteLocalDataSource
import net.obsavan.android.data.source.local.GenreLocalDataSource
import net.obsavan.android.data.source.local.ShareGroupMoneyLocalDataSource
import net.obsavan.android.data.source.local.MoneyTagLocalDataSource
import net.obsavan.android.data.source.local.MoneyLocalDataSource
import net.obsavan.android.data.source.local.ShareGroupAccountLocalDataSource
import net.obsavan.android.data.source.local.ShareGroupCategoryLocalDataSource
import net.obsavan.android.data.source.local.ShareGroupGenreLocalDataSource
import net.obsavan.android.data.source.local.ShareGroupPlaceLocalDataSource
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import net.obsavan.android.data.source.local.entity.*

/**
 * The app's local database: the user's records, accounts, categories, places, budgets, settings and
 * share-group copies. One instance per process, opened by initialize(context) or getInstance(context).
 */
@Database(
    entities = [UserLocalEntity::class, AccountLocalEntity::class, MoneyLocalEntity::class, CategoryLocalEntity::class, GenreLocalEntity::class, PlaceLocalEntity::class, BudgetLocalEntity::class, SettingLocalEntity::class, UpdateLocalEntity::class],
    version = 1,
    exportSchema = false,
)
/**
 * Abstract because Room generates the concrete subclass and supplies an implementation for each
 * abstract accessor below.
 */
abstract class ZaimDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun localDataDao(): LocalDataDao
    abstract fun categoryLocalDataSource(): CategoryLocalDao
    abstract fun budgetLocalDataSource(): BaseBudgetDao
    abstract fun settingLocalDataSource(): SettingStore
    abstract fun updateDao(): UpdateLocalDataSource
    abstract fun securityApplyLocalDataSource(): SecurityDaoBase
    abstract fun shareGroupCategoryLocalDataSource(): ShareGroupCategoryLocalDataSource
    // The accessor's name says category detail, but it returns the share-group genre source.
    // Callers reach share-group genres through this name.
    abstract fun shareGroupCategoryDetailLocalDataSource(): ShareGroupGenreLocalDataSource
    abstract fun shareGroupAccountLocalDataSource(): ShareGroupAccountLocalDataSource
    abstract fun shareGroupMoneyLocalDataSource(): ShareGroupMoneyLocalDataSource
    abstract fun shareGroupPlaceLocalDataSource(): ShareGroupPlaceLocalDataSource
    abstract fun placeLocalDataSource(): PlaceLocalDao
    abstract fun genreLocalDataSource(): GenreLocalDataSource
    abstract fun favoriteLocalDataSource(): FavoriteLocalDataSource
    abstract fun courseDao(): CourseDao
    abstract fun accountDao(): AccountDao
    abstract fun moneyTagDao(): MoneyTagLocalDataSource
    abstract fun moneyLocalDataSource(): MoneyLocalDataSource
    abstract fun pointBalanceLocalDataSource(): PointBalanceLocalDataSource
    abstract fun pointItemLocalDataSource(): PointItemLocalDataSource
    abstract fun dayOfMonthMemoLocalDataSource(): DayOfMonthMemoLocalDataSource
    abstract fun accountManualWithdrawalLocalDataSource(): AccountManualWithdrawalLocalDataSource
    abstract fun accountGroupLocalDataSource(): AccountGroupLocalDataSource
    abstract fun shareGroupSecurityLocalDataSource(): ShareGroupSecurityLocalDataSource
    abstract fun insuranceAccountLocalDataSource(): InsuranceAccountLocalDataSource
    // Named as an account-detail source but typed as the allowed-user account source. The type is
    // written with its full package because it is not imported.
    abstract fun shareGroupAccountDetailLocalDataSource(): net.obsavan.android.data.source.local.ShareGroupAllowedUserAccountLocalDataSource
    abstract fun adStampDao(): AdStampBaseDao
    abstract fun accountBillLocalDataSource(): AccountBillLocalDataSource
    abstract fun accountWithdrawalLocalDataSource(): AccountWithdrawalLocalDataSource

    companion object {
        /** File name of the database in the app's database folder. */
        const val DATABASE_NAME = "app_data.db"

        @Volatile
        private var instance: ZaimDatabase? = null

        /**
         * Opens the database once; later calls return at once.
         */
        @JvmStatic
        fun initialize(context: Context) {
            // The result is discarded. The call only makes sure the single instance exists, so
            // later getInstance calls take the fast path without locking.
            getInstance(context)
        }

        /**
         * The one instance, built on first use. Older screens read it on the main thread, so
         * main-thread queries are allowed.
         */
        @JvmStatic
        fun getInstance(context: Context): ZaimDatabase =
            instance ?: synchronized(this) {
                // The second null check runs inside the lock. If two threads both saw null before
                // locking, only one builds a database and the other returns the stored instance.
                // Using applicationContext keeps a passed-in Activity from being held for the life
                // of the process. The also block stores the instance before it is returned.
                instance ?: Room.databaseBuilder(context.applicationContext, ZaimDatabase::class.java, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .build()
                    .also { instance = it }
            }
    }
}

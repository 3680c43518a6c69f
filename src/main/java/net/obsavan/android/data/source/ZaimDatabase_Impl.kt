/*
 * Sets up the SQLite schema behind the app's abstract Room database class, checks that schema on
 * open, and hands out one lazily built DAO per accessor. Room asks createOpenDelegate for a
 * RoomOpenDelegate and drives it. A new file gets createAllTables. Each open compares the stored
 * identity hash and starts the invalidation tracker. After migrations, onValidateSchema compares
 * all 32 tables against the layouts written out there. The same 32 table names appear in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * so a table change has to be made in all five. Every DAO receives this instance and is built on
 * first request.
 */
package net.obsavan.android.data.source

import accountdb.AccountManualWithdrawalLocalDataSourceImpl
import accountdb.AccountDao
import accountdb.AccountGroupDao
import accountdb.AccountBillDao
import accountdb.AdStampBaseDao
import accountdb.AdStampDao
import accountdb.LocalDataDao
import accountdb.LocalDataDaoImpl
import accountdb.AccountWithdrawalDao
import net.obsavan.android.data.source.local.AccountBillLocalDataSource
import net.obsavan.android.data.source.local.AccountWithdrawalLocalDataSource
import accountdb.InsuranceAccountDao
import net.obsavan.android.data.source.local.InsuranceAccountLocalDataSource
import accountdb.ShareGroupSecurityDao
import net.obsavan.android.data.source.local.ShareGroupSecurityLocalDataSource
import net.obsavan.android.data.source.local.AccountGroupLocalDataSource
import accountdb.AccountLocalDaoImpl
import accountdb.BaseBudgetDao
import accountdb.ShareGroupMoneyLocalDaoImpl
import accountdb.MoneyTagDao
import accountdb.MoneyLocalDaoImpl
import accountdb.CourseDao
import accountdb.CourseDaoImpl
import accountdb.CategoryLocalDao
import accountdb.CategoryLocalDaoImpl
import accountdb.BudgetDao
import accountdb.DayOfMonthMemoRoomDataSource
import accountdb.FavoriteRoomDataSource
import accountdb.PlaceLocalDao
import accountdb.PlaceLocalDaoImpl
import accountdb.PointBalanceDao
import accountdb.PointBalanceLocalDataSource
import accountdb.PointItemLocalDataSource
import accountdb.PointItemLocalDataSourceImpl
import accountdb.RoomGenreLocalDataSource
import accountdb.SecurityDao
import accountdb.SecurityDaoBase
import accountdb.SettingDaoImpl
import accountdb.SettingStore
import accountdb.ShareGroupAccountLocalDataSourceImpl
import accountdb.ShareGroupCategoryRoomDao
import accountdb.ShareGroupGenreRoomDataSource
import accountdb.ShareGroupPlaceDao
import accountdb.UpdateDao
import accountdb.UpdateLocalDataSource
import accountdb.UserDao
import accountdb.UserDaoImpl
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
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

/**
 * Written by hand in the shape of Room 2.7's generated Kotlin database (the build runs no annotation
 * processor). The tables are the ones the DAOs in accountdb read and write, with the columns their
 * SQL names.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ZaimDatabase_Impl : ZaimDatabase() {
  /**
   * Each DAO sits behind a Kotlin lazy delegate, whose default mode is synchronized. The first
   * thread to call userDao builds the single UserDaoImpl, and every later call on any thread gets
   * that same object for the life of this database instance. Passing this lets the DAO run its
   * statements through this database. Nothing is built until an accessor is called, so opening the
   * database never constructs DAOs that no caller asks for.
   */
  private val _userDao: Lazy<UserDao> = lazy {
    UserDaoImpl(this)
  }

  /**
   * The field is typed as the LocalDataDao interface while the object is LocalDataDaoImpl, so
   * localDataDao exposes only what the interface declares. Swapping in another implementation
   * means changing only the constructor call inside this block, as long as the new class takes the
   * database as its one argument.
   */
  private val _localDataDao: Lazy<LocalDataDao> = lazy {
    LocalDataDaoImpl(this)
  }

  /**
   * Field and accessor names follow the abstract class's method names, not the implementation
   * names: categoryLocalDataSource is backed by a CategoryLocalDaoImpl typed as CategoryLocalDao.
   * Renaming a field is harmless as long as the matching accessor near the end of the class still
   * reads it, because nothing else in the class refers to these fields.
   */
  private val _categoryLocalDataSource: Lazy<CategoryLocalDao> = lazy {
    CategoryLocalDaoImpl(this)
  }

  /**
   * BaseBudgetDao is implemented here by BudgetDao. The same pairing of a base type with a
   * concrete class recurs for SettingStore and SecurityDaoBase below. The accessor
   * budgetLocalDataSource must keep returning the base type, because its signature has to match
   * the abstract method it overrides.
   */
  private val _budgetLocalDataSource: Lazy<BaseBudgetDao> = lazy {
    BudgetDao(this)
  }

  /**
   * Because the lazy delegate is synchronized, two threads asking for settingLocalDataSource at
   * the same moment still end up with one shared SettingDaoImpl. Any state that implementation
   * keeps is therefore shared by all of its callers for as long as this database instance lives.
   */
  private val _settingLocalDataSource: Lazy<SettingStore> = lazy {
    SettingDaoImpl(this)
  }

  /**
   * UpdateDao is exposed as UpdateLocalDataSource. No DAO is built while the class is constructed
   * or while createOpenDelegate runs. A DAO constructor that touches the database therefore runs
   * only on the first accessor call, not during Room's own setup of this instance.
   */
  private val _updateDao: Lazy<UpdateLocalDataSource> = lazy {
    UpdateDao(this)
  }

  /**
   * The accessor securityApplyLocalDataSource returns this SecurityDao through its SecurityDaoBase
   * type. Callers holding the base type cannot reach members that exist only on SecurityDao
   * without a cast.
   */
  private val _securityApplyLocalDataSource: Lazy<SecurityDaoBase> = lazy {
    SecurityDao(this)
  }

  /**
   * The share-group data sources follow one rule: the interface comes from the local data-source
   * package and the implementation from accountdb. Each implementation takes only the database, so
   * the interface is the only contract between them and the rest of the app.
   */
  private val _shareGroupCategoryLocalDataSource: Lazy<ShareGroupCategoryLocalDataSource> = lazy {
    ShareGroupCategoryRoomDao(this)
  }

  /**
   * The field and accessor carry a category-detail name, while the object is a
   * ShareGroupGenreRoomDataSource typed as ShareGroupGenreLocalDataSource. Callers reach it
   * through shareGroupCategoryDetailLocalDataSource. When tracing where this genre type is used,
   * search for that accessor name as well as the type name.
   */
  private val _shareGroupCategoryDetailLocalDataSource: Lazy<ShareGroupGenreLocalDataSource> = lazy {
    ShareGroupGenreRoomDataSource(this)
  }

  private val _shareGroupAccountLocalDataSource: Lazy<ShareGroupAccountLocalDataSource> = lazy {
    ShareGroupAccountLocalDataSourceImpl(this)
  }

  /**
   * ShareGroupMoneyLocalDaoImpl is created at most once per database instance. Code that closes
   * and reopens the database through a new instance gets a new DAO, because the lazy value belongs
   * to the instance, not to the class.
   */
  private val _shareGroupMoneyLocalDataSource: Lazy<ShareGroupMoneyLocalDataSource> = lazy {
    ShareGroupMoneyLocalDaoImpl(this)
  }

  private val _shareGroupPlaceLocalDataSource: Lazy<ShareGroupPlaceLocalDataSource> = lazy {
    ShareGroupPlaceDao(this)
  }

  private val _placeLocalDataSource: Lazy<PlaceLocalDao> = lazy {
    PlaceLocalDaoImpl(this)
  }

  /**
   * RoomGenreLocalDataSource fills the GenreLocalDataSource interface. Like every field here, the
   * lambda captures this, so the DAO holds a reference to the database and must not outlive it in
   * a way that expects it to stay open.
   */
  private val _genreLocalDataSource: Lazy<GenreLocalDataSource> = lazy {
    RoomGenreLocalDataSource(this)
  }

  private val _favoriteLocalDataSource: Lazy<FavoriteLocalDataSource> = lazy {
    FavoriteRoomDataSource(this)
  }

  private val _courseDao: Lazy<CourseDao> = lazy {
    CourseDaoImpl(this)
  }

  /**
   * AccountLocalDaoImpl is exposed as AccountDao through accountDao. The naming pattern is not
   * uniform here: some fields end in Dao and some in LocalDataSource regardless of the
   * implementing class. Go by the accessor that reads the field, not by the field's suffix.
   */
  private val _accountDao: Lazy<AccountDao> = lazy {
    AccountLocalDaoImpl(this)
  }

  private val _moneyTagDao: Lazy<MoneyTagLocalDataSource> = lazy {
    MoneyTagDao(this)
  }

  private val _moneyLocalDataSource: Lazy<MoneyLocalDataSource> = lazy {
    MoneyLocalDaoImpl(this)
  }

  private val _pointBalanceLocalDataSource: Lazy<PointBalanceLocalDataSource> = lazy {
    PointBalanceDao(this)
  }

  private val _pointItemLocalDataSource: Lazy<PointItemLocalDataSource> = lazy {
    PointItemLocalDataSourceImpl(this)
  }

  private val _dayOfMonthMemoLocalDataSource: Lazy<DayOfMonthMemoLocalDataSource> = lazy {
    DayOfMonthMemoRoomDataSource(this)
  }

  /**
   * AccountManualWithdrawalLocalDataSourceImpl is imported from accountdb, while its interface
   * comes from the local data-source package. Moving either class means updating the matching
   * import at the top, since the lambda refers to both by simple name.
   */
  private val _accountManualWithdrawalLocalDataSource: Lazy<AccountManualWithdrawalLocalDataSource> = lazy {
    AccountManualWithdrawalLocalDataSourceImpl(this)
  }

  private val _accountGroupLocalDataSource: Lazy<AccountGroupLocalDataSource> = lazy {
    AccountGroupDao(this)
  }

  private val _shareGroupSecurityLocalDataSource: Lazy<ShareGroupSecurityLocalDataSource> = lazy {
    ShareGroupSecurityDao(this)
  }

  private val _insuranceAccountLocalDataSource: Lazy<InsuranceAccountLocalDataSource> = lazy {
    InsuranceAccountDao(this)
  }

  private val _adStampDao: Lazy<AdStampBaseDao> = lazy {
    AdStampDao(this)
  }

  private val _accountBillLocalDataSource: Lazy<AccountBillLocalDataSource> = lazy {
    AccountBillDao(this)
  }

  /**
   * This is the last of the Lazy fields declared in a block. One more DAO, for allowed share-group
   * accounts, is declared further down with a by lazy delegated property instead of a Lazy field.
   * It behaves the same way: built once, on first use.
   */
  private val _accountWithdrawalLocalDataSource: Lazy<AccountWithdrawalLocalDataSource> = lazy {
    AccountWithdrawalDao(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version, 1. The second and third are the identity hash and
    // the legacy identity hash, which here are the same string. On open, Room compares the hash
    // stored in room_master_table with these and stops the open with an error on a mismatch. This
    // string and the one inserted at the end of createAllTables must therefore stay identical.
    // Version 1, together with the empty auto-migration list further down, means no migration is
    // defined in this class.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "ee90a2a03e56ea480cfc29757485fae3", "ee90a2a03e56ea480cfc29757485fae3") {
      // Room calls this for a file that has no schema yet, and again after dropAllTables when the
      // database is rebuilt destructively. Every statement uses IF NOT EXISTS, so a table already
      // present is kept as it is rather than raising an error, even if its columns differ. Any
      // such difference stays invisible here and can only show up when onValidateSchema compares
      // layouts.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Every table uses the same key shape: `_id INTEGER PRIMARY KEY AUTOINCREMENT` with no NOT
        // NULL, which makes `_id` an alias of the SQLite rowid. AUTOINCREMENT stops ids from being
        // reused: with rows 1 to 5 and row 5 deleted, the next insert still gets 6, tracked in
        // sqlite_sequence. ad_stamp also has a separate plain `id` column. No other column in any
        // table has NOT NULL or DEFAULT, so all of them may hold NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ad_stamp` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `id` INTEGER, `target` TEXT, `percent` INTEGER, `start_time` TEXT, `end_time` TEXT, `image_url` TEXT, `video_url` TEXT, `link_url` TEXT, `app_display_interval_hours` INTEGER, `display_day` INTEGER, `modified` TEXT)")
        // Unlike every other table, this key column is spelled `Id`. SQL text may name it in any
        // case, because SQLite matches column names without regard to case. The validation map
        // further down still has to use this exact spelling.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `value` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `share_group_allowed_users_accounts` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `local_user_id` INTEGER, `remote_id` INTEGER, `user_id` INTEGER, `group_id` INTEGER, `account_type` TEXT, `account_id` INTEGER, `created` TEXT, `modified` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `share_group_users_accounts` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `local_user_id` INTEGER, `remote_id` INTEGER, `user_id` INTEGER, `group_id` INTEGER, `name` TEXT, `color` TEXT, `image` TEXT, `account_group` TEXT, `balance_flag` INTEGER, `calc_flag` INTEGER, `sort` INTEGER, `active` INTEGER, `modified` TEXT, `created` TEXT, `currency_code` TEXT, `website_id` INTEGER, `online_account_id` INTEGER, `original_name` TEXT, `to_account_id` INTEGER, `from_account_id` INTEGER, `premium_flag` INTEGER, `icon_url` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `share_group_users_categories` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `local_user_id` INTEGER, `remote_id` INTEGER, `user_id` INTEGER, `group_id` INTEGER, `parent_category_id` INTEGER, `mode` TEXT, `name` TEXT, `budget` INTEGER, `color` TEXT, `image` TEXT, `calc` TEXT, `sort` INTEGER, `active` INTEGER, `alert_history` INTEGER, `modified` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `share_group_users_genres` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `local_user_id` INTEGER, `remote_id` INTEGER, `user_id` INTEGER, `group_id` INTEGER, `category_id` INTEGER, `parent_genre_id` INTEGER, `name` TEXT, `sort` INTEGER, `active` INTEGER, `modified` TEXT)")
        // `date` is TEXT here, while users_money declares `date` as INTEGER. Under SQLite type
        // affinity, a number bound into a TEXT column is stored as text. Comparisons and ORDER BY
        // on it are then textual, so '10' sorts before '9'.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `share_group_users_money` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `local_user_id` INTEGER, `remote_id` INTEGER, `user_id` INTEGER, `group_id` INTEGER, `date` TEXT, `mode` TEXT, `category_id` INTEGER, `genre_id` INTEGER, `to_account_id` INTEGER, `from_account_id` INTEGER, `place_uid` TEXT, `receipt_id` INTEGER, `repeat_id` INTEGER, `amount` INTEGER, `comment` TEXT, `active` INTEGER, `hash` TEXT, `modified` TEXT, `created` TEXT, `currency_code` TEXT, `original_amount` INTEGER, `name` TEXT, `calc_flag` INTEGER, `asset_flag` INTEGER, `hh` INTEGER, `place` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `share_group_users_places` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `local_user_id` INTEGER, `remote_id` INTEGER, `place_uid` TEXT, `user_id` INTEGER, `group_id` INTEGER, `name` TEXT, `mode` TEXT, `service` TEXT, `tel` TEXT, `genre_id` INTEGER, `category_id` INTEGER, `account_id` INTEGER, `transfer_account_id` INTEGER, `count` INTEGER, `calc_flag` INTEGER, `active` INTEGER, `modified` TEXT, `created` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `share_group_users_securities` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `local_user_id` INTEGER, `user_id` INTEGER, `group_id` INTEGER, `online_account_id` INTEGER, `value` INTEGER, `website_id` INTEGER, `website_name` TEXT, `website_kana` TEXT, `active` INTEGER, `premium_flag` INTEGER)")
        // This is the widest table, with 50 columns, all nullable. A row inserted with only some
        // columns set leaves the rest NULL. Code reading this table has to allow for NULL in every
        // column, flags and counters included.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `automobile_type` TEXT, `remote_id` INTEGER, `login` TEXT, `name` TEXT, `profile_image_url` TEXT, `cover_image_url` TEXT, `profile_image_flag` INTEGER, `cover_image_flag` INTEGER, `currency_code` TEXT, `diff` INTEGER, `prefix` TEXT, `point` INTEGER, `month` INTEGER, `day` INTEGER, `week` INTEGER, `step` INTEGER, `input_count` INTEGER, `day_count` INTEGER, `repeat_count` INTEGER, `login_count` INTEGER, `account_flag` INTEGER, `budget_flag` INTEGER, `charge` TEXT, `zaim_token` TEXT, `zaim_token_secret` TEXT, `twitter_token` TEXT, `twitter_token_secret` TEXT, `active` INTEGER, `sync_modified` TEXT, `data_modified` TEXT, `modified` TEXT, `pc_flag` INTEGER, `asset_flag` INTEGER, `gender_id` INTEGER, `job_id` INTEGER, `family_id` INTEGER, `city_id` TEXT, `city` TEXT, `prefecture` TEXT, `birth_date` TEXT, `house_type` TEXT, `house_main_month_amount` INTEGER, `house_sub_month_amount` INTEGER, `previous_modified` TEXT, `created` TEXT, `current_flag` INTEGER, `profile_modified` TEXT, `news_email_flag` INTEGER, `point_alert_flag` INTEGER)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_account_bills` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote_id` INTEGER, `user_id` INTEGER, `account_id` INTEGER, `online_account_id` INTEGER, `payment_date` TEXT, `amount` INTEGER)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_account_group_accounts` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote_id` INTEGER, `user_id` INTEGER, `users_account_group_remote_id` INTEGER, `account_type` TEXT, `account_id` INTEGER, `sort` INTEGER, `created` TEXT, `modified` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_account_groups` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote_id` INTEGER, `user_id` INTEGER, `name` TEXT, `group_type` TEXT, `sort` INTEGER, `active` INTEGER, `created` TEXT, `modified` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_account_manual_withdrawals` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` INTEGER, `account_id` INTEGER, `name` TEXT, `amount` INTEGER, `mode` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_account_withdrawal_bill_accounts` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote_id` INTEGER, `user_id` INTEGER, `users_account_withdrawal_remote_id` INTEGER, `account_id` INTEGER, `created` TEXT, `modified` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_account_withdrawals` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote_id` INTEGER, `user_id` INTEGER, `account_id` INTEGER, `created` TEXT, `modified` TEXT)")
        // `balance` is the only REAL column in this table. Amount-like columns such as goal and
        // the two alert values are INTEGER. REAL is 8-byte floating point in SQLite, so a value
        // like 0.1 is stored approximately. INTEGER columns hold exact whole numbers within the
        // 64-bit signed range.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_accounts` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote_id` INTEGER, `user_id` INTEGER, `icon_url` TEXT, `color` TEXT, `currency_code` TEXT, `account_group` TEXT, `to_account_id` INTEGER, `online_account_id` INTEGER, `from_account_id` INTEGER, `balance` REAL, `goal` INTEGER, `abs_flag` INTEGER, `name` TEXT, `description` TEXT, `edit_flag` INTEGER, `sort` INTEGER, `calc_flag` INTEGER, `active` INTEGER, `modified` TEXT, `created` TEXT, `balance_flag` INTEGER, `premium_flag` INTEGER, `website_id` INTEGER, `alert_flag` INTEGER, `overusing_alert_value` INTEGER, `decreasing_balance_alert_value` INTEGER, `overusing_alert_history` INTEGER, `decreasing_balance_alert_history` INTEGER)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_budgets` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote_id` INTEGER, `user_id` INTEGER, `category_id` INTEGER, `year` INTEGER, `month` INTEGER, `diff` INTEGER, `amount` INTEGER, `active` INTEGER, `modified` TEXT, `created` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_categories` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote_id` INTEGER, `user_id` INTEGER, `parent_category_id` INTEGER, `mode` TEXT, `name` TEXT, `budget` INTEGER, `color` TEXT, `image` TEXT, `calc` TEXT, `edit_flag` INTEGER, `sort` INTEGER, `active` INTEGER, `alert_history` INTEGER, `modified` TEXT, `created` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_courses` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` INTEGER, `remote_id` INTEGER, `course_type` TEXT, `target_value` INTEGER, `start_year` INTEGER, `start_month` INTEGER, `end_year` INTEGER, `end_month` INTEGER, `achievement_date` TEXT, `active` INTEGER, `created` TEXT, `modified` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_favorites` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote_id` INTEGER, `user_id` INTEGER, `category_id` INTEGER, `genre_id` INTEGER, `receipt_id` INTEGER, `from_account_id` INTEGER, `to_account_id` INTEGER, `active` INTEGER, `mode` TEXT, `payment` TEXT, `place_uid` TEXT, `place` TEXT, `modified` TEXT, `amount` INTEGER, `name` TEXT, `comment` TEXT, `image_url` TEXT, `currency_code` TEXT, `original_amount` INTEGER, `sort` INTEGER)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_genres` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote_id` INTEGER, `user_id` INTEGER, `category_id` INTEGER, `parent_genre_id` INTEGER, `count` INTEGER, `name` TEXT, `edit_flag` INTEGER, `sort` INTEGER, `active` INTEGER, `modified` TEXT, `created` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_insurance_accounts` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote_id` INTEGER, `user_id` INTEGER, `online_account_id` INTEGER, `website_id` INTEGER, `name` TEXT, `calc_flag` INTEGER, `premium_flag` INTEGER, `active` INTEGER)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_insurances` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote_id` INTEGER, `user_id` INTEGER, `insurance_accounts_remote_id` INTEGER, `contract_number` TEXT, `contract_name` TEXT, `contract_date` TEXT, `expiration_date` TEXT, `receipt_start_date` TEXT, `receipt_end_date` TEXT, `receipt_period` TEXT, `annual_pension` INTEGER, `interest_rate` TEXT, `payment_frequency` TEXT, `insurance_fee` INTEGER, `calc_flag` INTEGER, `active` INTEGER)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_memos` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote_id` INTEGER, `user_id` INTEGER, `date` INTEGER, `color_id` INTEGER, `memo` TEXT, `modified` TEXT, `created` TEXT, `image_urls` TEXT)")
        // `date` is INTEGER here, unlike the TEXT `date` in share_group_users_money and
        // users_point_items, so comparisons are numeric and 9 sorts before 10. With 41 columns
        // this is the second-widest table, after users. It keeps image_url, image_urls, image_path
        // and image_paths as four independent TEXT columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_money` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote_id` INTEGER, `user_id` INTEGER, `date` INTEGER, `mode` TEXT, `category_id` INTEGER, `genre_id` INTEGER, `from_account_id` INTEGER, `to_account_id` INTEGER, `repeat_id` INTEGER, `friend_id` INTEGER, `receipt_id` INTEGER, `place_uid` TEXT, `place` TEXT, `tel` TEXT, `amount` INTEGER, `original_amount` INTEGER, `name` TEXT, `comment` TEXT, `hh` INTEGER, `hash` TEXT, `sort` INTEGER, `calc_flag` INTEGER, `special_flag` INTEGER, `asset_flag` INTEGER, `image_url` TEXT, `image_urls` TEXT, `image_path` TEXT, `image_paths` TEXT, `currency_code` TEXT, `active` INTEGER, `sync` INTEGER, `modified` TEXT, `created` TEXT, `user_category` INTEGER, `user_genre` INTEGER, `user_account` INTEGER, `user_transfer` INTEGER, `user_place` INTEGER, `original_money_ids` TEXT, `receipt_json` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_money_tags` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote_id` INTEGER, `user_id` INTEGER, `name` TEXT, `active` INTEGER, `created` TEXT, `modified` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_places` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote_id` INTEGER, `place_uid` TEXT, `user_id` INTEGER, `name` TEXT, `mode` TEXT, `service` TEXT, `domain` TEXT, `tel` TEXT, `genre_id` INTEGER, `category_id` INTEGER, `account_id` INTEGER, `transfer_account_id` INTEGER, `count` INTEGER, `calc_flag` INTEGER, `active` INTEGER, `modified` TEXT, `created` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_point_items` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote_id` INTEGER, `user_id` INTEGER, `point_account_id` INTEGER, `date` TEXT, `mode` TEXT, `amount` INTEGER, `description` TEXT, `active` INTEGER, `modified` TEXT)")
        // users_points stores `amount` as INTEGER and `currency_amount` as REAL side by side.
        // Arithmetic mixing the two in SQL yields a REAL result, under SQLite's usual numeric
        // rules.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_points` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` INTEGER, `remote_id` INTEGER, `name` TEXT, `point_service_id` INTEGER, `online_account_id` INTEGER, `premium_flag` INTEGER, `last_date` TEXT, `active` INTEGER, `amount` INTEGER, `currency_amount` REAL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_securities` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` INTEGER, `online_account_id` INTEGER, `value` INTEGER, `website_id` INTEGER, `website_name` TEXT, `website_kana` TEXT, `active` INTEGER, `premium_flag` INTEGER)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users_updates` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` INTEGER, `name` TEXT, `sort` INTEGER, `modified` TEXT)")
        // This is the one index in the schema: unique on users_courses.remote_id. Inserting a
        // second row with a remote_id already present fails with a constraint error, unless the
        // statement carries a conflict clause such as OR REPLACE. SQLite treats NULLs as distinct
        // in a unique index, so any number of rows may have remote_id NULL. The index is created
        // after the tables because users_courses must already exist.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_users_courses_remote_id` ON `users_courses` (`remote_id`)")
        // This is Room's own bookkeeping table, not an entity. It is absent from dropAllTables,
        // from the tracker list and from clearAllTables. It therefore survives both a destructive
        // rebuild's drops and a clearAllTables call.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed row id 42 keeps a single row. Running createAllTables
        // twice overwrites the stored hash instead of adding a second row, and Room reads that row
        // back on later opens.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ee90a2a03e56ea480cfc29757485fae3')")
      }

      // Room uses this when it discards the schema, for example in a destructive migration, and
      // then calls createAllTables. It drops the same 32 tables in the order they are created. No
      // table declares a foreign key, so the order has no effect. The unique index needs no DROP
      // INDEX, because SQLite removes a table's indices along with it. room_master_table is left
      // in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `ad_stamp`")
        connection.execSQL("DROP TABLE IF EXISTS `settings`")
        connection.execSQL("DROP TABLE IF EXISTS `share_group_allowed_users_accounts`")
        connection.execSQL("DROP TABLE IF EXISTS `share_group_users_accounts`")
        connection.execSQL("DROP TABLE IF EXISTS `share_group_users_categories`")
        connection.execSQL("DROP TABLE IF EXISTS `share_group_users_genres`")
        connection.execSQL("DROP TABLE IF EXISTS `share_group_users_money`")
        connection.execSQL("DROP TABLE IF EXISTS `share_group_users_places`")
        connection.execSQL("DROP TABLE IF EXISTS `share_group_users_securities`")
        connection.execSQL("DROP TABLE IF EXISTS `users`")
        connection.execSQL("DROP TABLE IF EXISTS `users_account_bills`")
        connection.execSQL("DROP TABLE IF EXISTS `users_account_group_accounts`")
        connection.execSQL("DROP TABLE IF EXISTS `users_account_groups`")
        connection.execSQL("DROP TABLE IF EXISTS `users_account_manual_withdrawals`")
        connection.execSQL("DROP TABLE IF EXISTS `users_account_withdrawal_bill_accounts`")
        connection.execSQL("DROP TABLE IF EXISTS `users_account_withdrawals`")
        connection.execSQL("DROP TABLE IF EXISTS `users_accounts`")
        connection.execSQL("DROP TABLE IF EXISTS `users_budgets`")
        connection.execSQL("DROP TABLE IF EXISTS `users_categories`")
        connection.execSQL("DROP TABLE IF EXISTS `users_courses`")
        connection.execSQL("DROP TABLE IF EXISTS `users_favorites`")
        connection.execSQL("DROP TABLE IF EXISTS `users_genres`")
        connection.execSQL("DROP TABLE IF EXISTS `users_insurance_accounts`")
        connection.execSQL("DROP TABLE IF EXISTS `users_insurances`")
        connection.execSQL("DROP TABLE IF EXISTS `users_memos`")
        connection.execSQL("DROP TABLE IF EXISTS `users_money`")
        connection.execSQL("DROP TABLE IF EXISTS `users_money_tags`")
        connection.execSQL("DROP TABLE IF EXISTS `users_places`")
        connection.execSQL("DROP TABLE IF EXISTS `users_point_items`")
        connection.execSQL("DROP TABLE IF EXISTS `users_points`")
        connection.execSQL("DROP TABLE IF EXISTS `users_securities`")
        connection.execSQL("DROP TABLE IF EXISTS `users_updates`")
      }

      // Nothing runs after the tables are first created. No default rows are inserted, so every
      // table, settings included, starts empty on a new database.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // This prepares the invalidation tracker on the opened connection. Writes to the tables
      // listed in createInvalidationTracker can then be reported to observers. Without this call,
      // observable queries would not be told that their tables changed.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // This runs before any migration step and removes the sync triggers Room uses for FTS
      // tables. None of the CREATE statements in createAllTables declare an FTS table, so this
      // class creates no such triggers for it to find.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Left empty, so nothing runs after migrations finish. Any change to existing rows during an
      // upgrade has to happen inside the migration steps themselves.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Room calls this after migrations to confirm that the file matches the schema this class
      // expects. For each of the 32 tables, in the same alphabetical order as createAllTables, it
      // does the same steps. It builds the expected TableInfo from a column map, an empty
      // foreign-key set and an index set, then reads the real table with TableInfo.read. It
      // returns a failed result at the first mismatch, and Room then aborts the open with an
      // IllegalStateException carrying the message.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Map keys must be the exact column names. Comparison is map equality, so column position
        // does not matter: a column added later with ALTER TABLE ADD COLUMN sits at the end of the
        // real table yet still matches. An extra column in the file, or a column missing from this
        // map, does fail the check.
        val _columnsAdStamp: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are name, declared type, notNull, primary-key position and default value,
        // plus the origin marker. `_id` gets notNull false because its CREATE statement omits NOT
        // NULL. It gets position 1 because it is the first and only key column; every other column
        // uses 0. Adding NOT NULL to a CREATE statement without changing false to true here would
        // make validation fail.
        _columnsAdStamp.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // `id` is a plain column next to the `_id` key, with position 0 and no uniqueness. Several
        // ad_stamp rows may share one id value, and the schema does nothing to stop it.
        _columnsAdStamp.put("id", TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdStamp.put("target", TableInfo.Column("target", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdStamp.put("percent", TableInfo.Column("percent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdStamp.put("start_time", TableInfo.Column("start_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdStamp.put("end_time", TableInfo.Column("end_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdStamp.put("image_url", TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdStamp.put("video_url", TableInfo.Column("video_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdStamp.put("link_url", TableInfo.Column("link_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdStamp.put("app_display_interval_hours", TableInfo.Column("app_display_interval_hours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdStamp.put("display_day", TableInfo.Column("display_day", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdStamp.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // An empty set states that the real table must have no indices. An index added to ad_stamp
        // by some other statement would appear in the TableInfo read from the file and break
        // equality.
        val _indicesAdStamp: MutableSet<TableInfo.Index> = mutableSetOf()
        // The third argument, an empty set, lists the expected foreign keys. No table in this
        // schema declares any, so every table below passes an empty set in this position.
        val _infoAdStamp: TableInfo = TableInfo("ad_stamp", _columnsAdStamp, mutableSetOf(), _indicesAdStamp)
        // TableInfo.read queries SQLite's metadata for the named table on this connection. If the
        // table does not exist, the result has no columns. The comparison then fails and the
        // message shows an empty Found part; nothing is thrown at this step.
        val _existingAdStamp: TableInfo = TableInfo.read(connection, "ad_stamp")
        // TableInfo equality compares name, columns, foreign keys and indices. Column types are
        // matched by SQLite affinity rather than raw text, so a real column declared INT would
        // still match INTEGER here.
        if (!_infoAdStamp.equals(_existingAdStamp)) {
          // The message is the table name and a dot, then a line reading Expected:, the expected
          // TableInfo, then Found: and what was read, so both layouts appear column by column.
          // Returning here skips every later table. A log therefore shows only the first broken
          // table in this method's order.
          return RoomOpenDelegate.ValidationResult(false, """ad_stamp.
          | Expected:
          |""".trimMargin() + _infoAdStamp + """
          |
          | Found:
          |""".trimMargin() + _existingAdStamp)
        }
        // settings has 3 columns. Its map key and Column name must be `Id`, not `_id` or `id`. The
        // name read back from the file is the declared spelling, and map keys are compared as
        // plain case-sensitive strings.
        val _columnsSettings: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSettings.put("Id", TableInfo.Column("Id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("value", TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesSettings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSettings: TableInfo = TableInfo("settings", _columnsSettings, mutableSetOf(), _indicesSettings)
        val _existingSettings: TableInfo = TableInfo.read(connection, "settings")
        if (!_infoSettings.equals(_existingSettings)) {
          return RoomOpenDelegate.ValidationResult(false, """settings.
          | Expected:
          |""".trimMargin() + _infoSettings + """
          |
          | Found:
          |""".trimMargin() + _existingSettings)
        }
        // share_group_allowed_users_accounts has 9 columns. Like every share_group table, it
        // carries both local_user_id and user_id as separate nullable INTEGER columns, so the
        // expected map has to list both.
        val _columnsShareGroupAllowedUsersAccounts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsShareGroupAllowedUsersAccounts.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupAllowedUsersAccounts.put("local_user_id", TableInfo.Column("local_user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupAllowedUsersAccounts.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupAllowedUsersAccounts.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupAllowedUsersAccounts.put("group_id", TableInfo.Column("group_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupAllowedUsersAccounts.put("account_type", TableInfo.Column("account_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupAllowedUsersAccounts.put("account_id", TableInfo.Column("account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupAllowedUsersAccounts.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupAllowedUsersAccounts.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesShareGroupAllowedUsersAccounts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoShareGroupAllowedUsersAccounts: TableInfo = TableInfo("share_group_allowed_users_accounts", _columnsShareGroupAllowedUsersAccounts, mutableSetOf(), _indicesShareGroupAllowedUsersAccounts)
        val _existingShareGroupAllowedUsersAccounts: TableInfo = TableInfo.read(connection, "share_group_allowed_users_accounts")
        if (!_infoShareGroupAllowedUsersAccounts.equals(_existingShareGroupAllowedUsersAccounts)) {
          return RoomOpenDelegate.ValidationResult(false, """share_group_allowed_users_accounts.
          | Expected:
          |""".trimMargin() + _infoShareGroupAllowedUsersAccounts + """
          |
          | Found:
          |""".trimMargin() + _existingShareGroupAllowedUsersAccounts)
        }
        // share_group_users_accounts has 23 columns, and none of them is REAL, even though
        // users_accounts stores `balance` as REAL. The expected types must follow this table's own
        // CREATE statement, not the users_accounts one.
        val _columnsShareGroupUsersAccounts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsShareGroupUsersAccounts.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("local_user_id", TableInfo.Column("local_user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("group_id", TableInfo.Column("group_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("color", TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("image", TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("account_group", TableInfo.Column("account_group", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("balance_flag", TableInfo.Column("balance_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("calc_flag", TableInfo.Column("calc_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("sort", TableInfo.Column("sort", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("currency_code", TableInfo.Column("currency_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("website_id", TableInfo.Column("website_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("online_account_id", TableInfo.Column("online_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("original_name", TableInfo.Column("original_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("to_account_id", TableInfo.Column("to_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("from_account_id", TableInfo.Column("from_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("premium_flag", TableInfo.Column("premium_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersAccounts.put("icon_url", TableInfo.Column("icon_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesShareGroupUsersAccounts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoShareGroupUsersAccounts: TableInfo = TableInfo("share_group_users_accounts", _columnsShareGroupUsersAccounts, mutableSetOf(), _indicesShareGroupUsersAccounts)
        val _existingShareGroupUsersAccounts: TableInfo = TableInfo.read(connection, "share_group_users_accounts")
        if (!_infoShareGroupUsersAccounts.equals(_existingShareGroupUsersAccounts)) {
          return RoomOpenDelegate.ValidationResult(false, """share_group_users_accounts.
          | Expected:
          |""".trimMargin() + _infoShareGroupUsersAccounts + """
          |
          | Found:
          |""".trimMargin() + _existingShareGroupUsersAccounts)
        }
        // share_group_users_categories has 16 columns. Compared with users_categories, it adds
        // local_user_id and group_id and lacks edit_flag and created. Both maps hold 16 entries,
        // but they are not interchangeable.
        val _columnsShareGroupUsersCategories: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsShareGroupUsersCategories.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersCategories.put("local_user_id", TableInfo.Column("local_user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersCategories.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersCategories.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersCategories.put("group_id", TableInfo.Column("group_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersCategories.put("parent_category_id", TableInfo.Column("parent_category_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersCategories.put("mode", TableInfo.Column("mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersCategories.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersCategories.put("budget", TableInfo.Column("budget", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersCategories.put("color", TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersCategories.put("image", TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersCategories.put("calc", TableInfo.Column("calc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersCategories.put("sort", TableInfo.Column("sort", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersCategories.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersCategories.put("alert_history", TableInfo.Column("alert_history", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersCategories.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesShareGroupUsersCategories: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoShareGroupUsersCategories: TableInfo = TableInfo("share_group_users_categories", _columnsShareGroupUsersCategories, mutableSetOf(), _indicesShareGroupUsersCategories)
        val _existingShareGroupUsersCategories: TableInfo = TableInfo.read(connection, "share_group_users_categories")
        if (!_infoShareGroupUsersCategories.equals(_existingShareGroupUsersCategories)) {
          return RoomOpenDelegate.ValidationResult(false, """share_group_users_categories.
          | Expected:
          |""".trimMargin() + _infoShareGroupUsersCategories + """
          |
          | Found:
          |""".trimMargin() + _existingShareGroupUsersCategories)
        }
        // share_group_users_genres has 11 columns. Against users_genres, it adds local_user_id and
        // group_id and lacks count, edit_flag and created, which is why it has one column fewer
        // than the 12 in users_genres.
        val _columnsShareGroupUsersGenres: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsShareGroupUsersGenres.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersGenres.put("local_user_id", TableInfo.Column("local_user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersGenres.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersGenres.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersGenres.put("group_id", TableInfo.Column("group_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersGenres.put("category_id", TableInfo.Column("category_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersGenres.put("parent_genre_id", TableInfo.Column("parent_genre_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersGenres.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersGenres.put("sort", TableInfo.Column("sort", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersGenres.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersGenres.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesShareGroupUsersGenres: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoShareGroupUsersGenres: TableInfo = TableInfo("share_group_users_genres", _columnsShareGroupUsersGenres, mutableSetOf(), _indicesShareGroupUsersGenres)
        val _existingShareGroupUsersGenres: TableInfo = TableInfo.read(connection, "share_group_users_genres")
        if (!_infoShareGroupUsersGenres.equals(_existingShareGroupUsersGenres)) {
          return RoomOpenDelegate.ValidationResult(false, """share_group_users_genres.
          | Expected:
          |""".trimMargin() + _infoShareGroupUsersGenres + """
          |
          | Found:
          |""".trimMargin() + _existingShareGroupUsersGenres)
        }
        // share_group_users_money has 27 columns. Unlike users_money, it carries group_id and
        // local_user_id and has no image, sync or tel columns.
        val _columnsShareGroupUsersMoney: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsShareGroupUsersMoney.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("local_user_id", TableInfo.Column("local_user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("group_id", TableInfo.Column("group_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // `date` is TEXT here. If a migration ever changed it to INTEGER in the CREATE statement,
        // this entry would also have to change. Otherwise the affinity comparison fails and the
        // open is rejected.
        _columnsShareGroupUsersMoney.put("date", TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("mode", TableInfo.Column("mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("category_id", TableInfo.Column("category_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("genre_id", TableInfo.Column("genre_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("to_account_id", TableInfo.Column("to_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("from_account_id", TableInfo.Column("from_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("place_uid", TableInfo.Column("place_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("receipt_id", TableInfo.Column("receipt_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("repeat_id", TableInfo.Column("repeat_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("amount", TableInfo.Column("amount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("comment", TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("hash", TableInfo.Column("hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("currency_code", TableInfo.Column("currency_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("original_amount", TableInfo.Column("original_amount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("calc_flag", TableInfo.Column("calc_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("asset_flag", TableInfo.Column("asset_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("hh", TableInfo.Column("hh", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersMoney.put("place", TableInfo.Column("place", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesShareGroupUsersMoney: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoShareGroupUsersMoney: TableInfo = TableInfo("share_group_users_money", _columnsShareGroupUsersMoney, mutableSetOf(), _indicesShareGroupUsersMoney)
        val _existingShareGroupUsersMoney: TableInfo = TableInfo.read(connection, "share_group_users_money")
        if (!_infoShareGroupUsersMoney.equals(_existingShareGroupUsersMoney)) {
          return RoomOpenDelegate.ValidationResult(false, """share_group_users_money.
          | Expected:
          |""".trimMargin() + _infoShareGroupUsersMoney + """
          |
          | Found:
          |""".trimMargin() + _existingShareGroupUsersMoney)
        }
        // share_group_users_places has 19 columns. Against users_places, it adds local_user_id and
        // group_id and lacks `domain`, so the two place maps differ in three keys.
        val _columnsShareGroupUsersPlaces: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsShareGroupUsersPlaces.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersPlaces.put("local_user_id", TableInfo.Column("local_user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersPlaces.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersPlaces.put("place_uid", TableInfo.Column("place_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersPlaces.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersPlaces.put("group_id", TableInfo.Column("group_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersPlaces.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersPlaces.put("mode", TableInfo.Column("mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersPlaces.put("service", TableInfo.Column("service", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersPlaces.put("tel", TableInfo.Column("tel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersPlaces.put("genre_id", TableInfo.Column("genre_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersPlaces.put("category_id", TableInfo.Column("category_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersPlaces.put("account_id", TableInfo.Column("account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersPlaces.put("transfer_account_id", TableInfo.Column("transfer_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersPlaces.put("count", TableInfo.Column("count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersPlaces.put("calc_flag", TableInfo.Column("calc_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersPlaces.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersPlaces.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersPlaces.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesShareGroupUsersPlaces: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoShareGroupUsersPlaces: TableInfo = TableInfo("share_group_users_places", _columnsShareGroupUsersPlaces, mutableSetOf(), _indicesShareGroupUsersPlaces)
        val _existingShareGroupUsersPlaces: TableInfo = TableInfo.read(connection, "share_group_users_places")
        if (!_infoShareGroupUsersPlaces.equals(_existingShareGroupUsersPlaces)) {
          return RoomOpenDelegate.ValidationResult(false, """share_group_users_places.
          | Expected:
          |""".trimMargin() + _infoShareGroupUsersPlaces + """
          |
          | Found:
          |""".trimMargin() + _existingShareGroupUsersPlaces)
        }
        // share_group_users_securities has 11 columns and, unlike most tables, no remote_id.
        // users_securities also lacks remote_id, so only `_id` identifies these rows locally.
        val _columnsShareGroupUsersSecurities: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsShareGroupUsersSecurities.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersSecurities.put("local_user_id", TableInfo.Column("local_user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersSecurities.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersSecurities.put("group_id", TableInfo.Column("group_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersSecurities.put("online_account_id", TableInfo.Column("online_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersSecurities.put("value", TableInfo.Column("value", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersSecurities.put("website_id", TableInfo.Column("website_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersSecurities.put("website_name", TableInfo.Column("website_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersSecurities.put("website_kana", TableInfo.Column("website_kana", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersSecurities.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShareGroupUsersSecurities.put("premium_flag", TableInfo.Column("premium_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesShareGroupUsersSecurities: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoShareGroupUsersSecurities: TableInfo = TableInfo("share_group_users_securities", _columnsShareGroupUsersSecurities, mutableSetOf(), _indicesShareGroupUsersSecurities)
        val _existingShareGroupUsersSecurities: TableInfo = TableInfo.read(connection, "share_group_users_securities")
        if (!_infoShareGroupUsersSecurities.equals(_existingShareGroupUsersSecurities)) {
          return RoomOpenDelegate.ValidationResult(false, """share_group_users_securities.
          | Expected:
          |""".trimMargin() + _infoShareGroupUsersSecurities + """
          |
          | Found:
          |""".trimMargin() + _existingShareGroupUsersSecurities)
        }
        // users has 50 columns, the largest map here. A column added to the users CREATE statement
        // needs an entry here too, or every open that validates will fail on this table.
        val _columnsUsers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsers.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("automobile_type", TableInfo.Column("automobile_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("login", TableInfo.Column("login", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("profile_image_url", TableInfo.Column("profile_image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("cover_image_url", TableInfo.Column("cover_image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("profile_image_flag", TableInfo.Column("profile_image_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("cover_image_flag", TableInfo.Column("cover_image_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("currency_code", TableInfo.Column("currency_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("diff", TableInfo.Column("diff", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("prefix", TableInfo.Column("prefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("point", TableInfo.Column("point", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("month", TableInfo.Column("month", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("day", TableInfo.Column("day", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("week", TableInfo.Column("week", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("step", TableInfo.Column("step", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("input_count", TableInfo.Column("input_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("day_count", TableInfo.Column("day_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("repeat_count", TableInfo.Column("repeat_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("login_count", TableInfo.Column("login_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("account_flag", TableInfo.Column("account_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("budget_flag", TableInfo.Column("budget_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("charge", TableInfo.Column("charge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("zaim_token", TableInfo.Column("zaim_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("zaim_token_secret", TableInfo.Column("zaim_token_secret", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("twitter_token", TableInfo.Column("twitter_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("twitter_token_secret", TableInfo.Column("twitter_token_secret", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("sync_modified", TableInfo.Column("sync_modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("data_modified", TableInfo.Column("data_modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("pc_flag", TableInfo.Column("pc_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("asset_flag", TableInfo.Column("asset_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("gender_id", TableInfo.Column("gender_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("job_id", TableInfo.Column("job_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("family_id", TableInfo.Column("family_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("city_id", TableInfo.Column("city_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("city", TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("prefecture", TableInfo.Column("prefecture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("birth_date", TableInfo.Column("birth_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("house_type", TableInfo.Column("house_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("house_main_month_amount", TableInfo.Column("house_main_month_amount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("house_sub_month_amount", TableInfo.Column("house_sub_month_amount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("previous_modified", TableInfo.Column("previous_modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("current_flag", TableInfo.Column("current_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("profile_modified", TableInfo.Column("profile_modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("news_email_flag", TableInfo.Column("news_email_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("point_alert_flag", TableInfo.Column("point_alert_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, mutableSetOf(), _indicesUsers)
        val _existingUsers: TableInfo = TableInfo.read(connection, "users")
        if (!_infoUsers.equals(_existingUsers)) {
          return RoomOpenDelegate.ValidationResult(false, """users.
          | Expected:
          |""".trimMargin() + _infoUsers + """
          |
          | Found:
          |""".trimMargin() + _existingUsers)
        }
        // users_account_bills has 7 columns. payment_date is TEXT, so ordering by it follows text
        // comparison, while amount is INTEGER.
        val _columnsUsersAccountBills: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersAccountBills.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountBills.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountBills.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountBills.put("account_id", TableInfo.Column("account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountBills.put("online_account_id", TableInfo.Column("online_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountBills.put("payment_date", TableInfo.Column("payment_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountBills.put("amount", TableInfo.Column("amount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersAccountBills: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersAccountBills: TableInfo = TableInfo("users_account_bills", _columnsUsersAccountBills, mutableSetOf(), _indicesUsersAccountBills)
        val _existingUsersAccountBills: TableInfo = TableInfo.read(connection, "users_account_bills")
        if (!_infoUsersAccountBills.equals(_existingUsersAccountBills)) {
          return RoomOpenDelegate.ValidationResult(false, """users_account_bills.
          | Expected:
          |""".trimMargin() + _infoUsersAccountBills + """
          |
          | Found:
          |""".trimMargin() + _existingUsersAccountBills)
        }
        // users_account_group_accounts has 9 columns. users_account_group_remote_id is a plain
        // nullable INTEGER with no foreign key, so the schema accepts values that have no matching
        // users_account_groups row.
        val _columnsUsersAccountGroupAccounts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersAccountGroupAccounts.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountGroupAccounts.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountGroupAccounts.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountGroupAccounts.put("users_account_group_remote_id", TableInfo.Column("users_account_group_remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountGroupAccounts.put("account_type", TableInfo.Column("account_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountGroupAccounts.put("account_id", TableInfo.Column("account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountGroupAccounts.put("sort", TableInfo.Column("sort", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountGroupAccounts.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountGroupAccounts.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersAccountGroupAccounts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersAccountGroupAccounts: TableInfo = TableInfo("users_account_group_accounts", _columnsUsersAccountGroupAccounts, mutableSetOf(), _indicesUsersAccountGroupAccounts)
        val _existingUsersAccountGroupAccounts: TableInfo = TableInfo.read(connection, "users_account_group_accounts")
        if (!_infoUsersAccountGroupAccounts.equals(_existingUsersAccountGroupAccounts)) {
          return RoomOpenDelegate.ValidationResult(false, """users_account_group_accounts.
          | Expected:
          |""".trimMargin() + _infoUsersAccountGroupAccounts + """
          |
          | Found:
          |""".trimMargin() + _existingUsersAccountGroupAccounts)
        }
        // users_account_groups has 9 columns, with group_type stored as TEXT and sort as INTEGER.
        val _columnsUsersAccountGroups: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersAccountGroups.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountGroups.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountGroups.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountGroups.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountGroups.put("group_type", TableInfo.Column("group_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountGroups.put("sort", TableInfo.Column("sort", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountGroups.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountGroups.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountGroups.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersAccountGroups: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersAccountGroups: TableInfo = TableInfo("users_account_groups", _columnsUsersAccountGroups, mutableSetOf(), _indicesUsersAccountGroups)
        val _existingUsersAccountGroups: TableInfo = TableInfo.read(connection, "users_account_groups")
        if (!_infoUsersAccountGroups.equals(_existingUsersAccountGroups)) {
          return RoomOpenDelegate.ValidationResult(false, """users_account_groups.
          | Expected:
          |""".trimMargin() + _infoUsersAccountGroups + """
          |
          | Found:
          |""".trimMargin() + _existingUsersAccountGroups)
        }
        // users_account_manual_withdrawals has 6 columns: no remote_id and no created or modified
        // timestamps, unlike most user tables.
        val _columnsUsersAccountManualWithdrawals: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersAccountManualWithdrawals.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountManualWithdrawals.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountManualWithdrawals.put("account_id", TableInfo.Column("account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountManualWithdrawals.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountManualWithdrawals.put("amount", TableInfo.Column("amount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountManualWithdrawals.put("mode", TableInfo.Column("mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersAccountManualWithdrawals: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersAccountManualWithdrawals: TableInfo = TableInfo("users_account_manual_withdrawals", _columnsUsersAccountManualWithdrawals, mutableSetOf(), _indicesUsersAccountManualWithdrawals)
        val _existingUsersAccountManualWithdrawals: TableInfo = TableInfo.read(connection, "users_account_manual_withdrawals")
        if (!_infoUsersAccountManualWithdrawals.equals(_existingUsersAccountManualWithdrawals)) {
          return RoomOpenDelegate.ValidationResult(false, """users_account_manual_withdrawals.
          | Expected:
          |""".trimMargin() + _infoUsersAccountManualWithdrawals + """
          |
          | Found:
          |""".trimMargin() + _existingUsersAccountManualWithdrawals)
        }
        // users_account_withdrawal_bill_accounts has 7 columns.
        // users_account_withdrawal_remote_id, like other cross-table id columns, has no foreign
        // key or index, so lookups by it scan the table.
        val _columnsUsersAccountWithdrawalBillAccounts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersAccountWithdrawalBillAccounts.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountWithdrawalBillAccounts.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountWithdrawalBillAccounts.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountWithdrawalBillAccounts.put("users_account_withdrawal_remote_id", TableInfo.Column("users_account_withdrawal_remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountWithdrawalBillAccounts.put("account_id", TableInfo.Column("account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountWithdrawalBillAccounts.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountWithdrawalBillAccounts.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersAccountWithdrawalBillAccounts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersAccountWithdrawalBillAccounts: TableInfo = TableInfo("users_account_withdrawal_bill_accounts", _columnsUsersAccountWithdrawalBillAccounts, mutableSetOf(), _indicesUsersAccountWithdrawalBillAccounts)
        val _existingUsersAccountWithdrawalBillAccounts: TableInfo = TableInfo.read(connection, "users_account_withdrawal_bill_accounts")
        if (!_infoUsersAccountWithdrawalBillAccounts.equals(_existingUsersAccountWithdrawalBillAccounts)) {
          return RoomOpenDelegate.ValidationResult(false, """users_account_withdrawal_bill_accounts.
          | Expected:
          |""".trimMargin() + _infoUsersAccountWithdrawalBillAccounts + """
          |
          | Found:
          |""".trimMargin() + _existingUsersAccountWithdrawalBillAccounts)
        }
        // users_account_withdrawals has 6 columns; account_id is a plain nullable INTEGER.
        val _columnsUsersAccountWithdrawals: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersAccountWithdrawals.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountWithdrawals.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountWithdrawals.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountWithdrawals.put("account_id", TableInfo.Column("account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountWithdrawals.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccountWithdrawals.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersAccountWithdrawals: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersAccountWithdrawals: TableInfo = TableInfo("users_account_withdrawals", _columnsUsersAccountWithdrawals, mutableSetOf(), _indicesUsersAccountWithdrawals)
        val _existingUsersAccountWithdrawals: TableInfo = TableInfo.read(connection, "users_account_withdrawals")
        if (!_infoUsersAccountWithdrawals.equals(_existingUsersAccountWithdrawals)) {
          return RoomOpenDelegate.ValidationResult(false, """users_account_withdrawals.
          | Expected:
          |""".trimMargin() + _infoUsersAccountWithdrawals + """
          |
          | Found:
          |""".trimMargin() + _existingUsersAccountWithdrawals)
        }
        // users_accounts has 29 columns. Its map must list `balance` as REAL; every other numeric
        // column in it is INTEGER.
        val _columnsUsersAccounts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersAccounts.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("icon_url", TableInfo.Column("icon_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("color", TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("currency_code", TableInfo.Column("currency_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("account_group", TableInfo.Column("account_group", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("to_account_id", TableInfo.Column("to_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("online_account_id", TableInfo.Column("online_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("from_account_id", TableInfo.Column("from_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // REAL must match the CREATE statement's REAL. Declaring the column INTEGER on either side
        // alone changes its affinity and fails validation.
        _columnsUsersAccounts.put("balance", TableInfo.Column("balance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("goal", TableInfo.Column("goal", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("abs_flag", TableInfo.Column("abs_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("edit_flag", TableInfo.Column("edit_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("sort", TableInfo.Column("sort", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("calc_flag", TableInfo.Column("calc_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("balance_flag", TableInfo.Column("balance_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("premium_flag", TableInfo.Column("premium_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("website_id", TableInfo.Column("website_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("alert_flag", TableInfo.Column("alert_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("overusing_alert_value", TableInfo.Column("overusing_alert_value", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("decreasing_balance_alert_value", TableInfo.Column("decreasing_balance_alert_value", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("overusing_alert_history", TableInfo.Column("overusing_alert_history", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersAccounts.put("decreasing_balance_alert_history", TableInfo.Column("decreasing_balance_alert_history", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersAccounts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersAccounts: TableInfo = TableInfo("users_accounts", _columnsUsersAccounts, mutableSetOf(), _indicesUsersAccounts)
        val _existingUsersAccounts: TableInfo = TableInfo.read(connection, "users_accounts")
        if (!_infoUsersAccounts.equals(_existingUsersAccounts)) {
          return RoomOpenDelegate.ValidationResult(false, """users_accounts.
          | Expected:
          |""".trimMargin() + _infoUsersAccounts + """
          |
          | Found:
          |""".trimMargin() + _existingUsersAccounts)
        }
        // users_budgets has 11 columns. year, month and diff are separate INTEGER columns, so any
        // month arithmetic happens outside this schema.
        val _columnsUsersBudgets: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersBudgets.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersBudgets.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersBudgets.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersBudgets.put("category_id", TableInfo.Column("category_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersBudgets.put("year", TableInfo.Column("year", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersBudgets.put("month", TableInfo.Column("month", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersBudgets.put("diff", TableInfo.Column("diff", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersBudgets.put("amount", TableInfo.Column("amount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersBudgets.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersBudgets.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersBudgets.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersBudgets: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersBudgets: TableInfo = TableInfo("users_budgets", _columnsUsersBudgets, mutableSetOf(), _indicesUsersBudgets)
        val _existingUsersBudgets: TableInfo = TableInfo.read(connection, "users_budgets")
        if (!_infoUsersBudgets.equals(_existingUsersBudgets)) {
          return RoomOpenDelegate.ValidationResult(false, """users_budgets.
          | Expected:
          |""".trimMargin() + _infoUsersBudgets + """
          |
          | Found:
          |""".trimMargin() + _existingUsersBudgets)
        }
        // users_categories has 16 columns, including edit_flag and created, which the share-group
        // version lacks.
        val _columnsUsersCategories: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersCategories.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCategories.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCategories.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCategories.put("parent_category_id", TableInfo.Column("parent_category_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCategories.put("mode", TableInfo.Column("mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCategories.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCategories.put("budget", TableInfo.Column("budget", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCategories.put("color", TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCategories.put("image", TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCategories.put("calc", TableInfo.Column("calc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCategories.put("edit_flag", TableInfo.Column("edit_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCategories.put("sort", TableInfo.Column("sort", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCategories.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCategories.put("alert_history", TableInfo.Column("alert_history", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCategories.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCategories.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersCategories: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersCategories: TableInfo = TableInfo("users_categories", _columnsUsersCategories, mutableSetOf(), _indicesUsersCategories)
        val _existingUsersCategories: TableInfo = TableInfo.read(connection, "users_categories")
        if (!_infoUsersCategories.equals(_existingUsersCategories)) {
          return RoomOpenDelegate.ValidationResult(false, """users_categories.
          | Expected:
          |""".trimMargin() + _infoUsersCategories + """
          |
          | Found:
          |""".trimMargin() + _existingUsersCategories)
        }
        // users_courses has 13 columns, and it is the only table whose index set is not empty.
        // user_id is listed before remote_id here, matching the CREATE statement, though map order
        // does not affect the comparison.
        val _columnsUsersCourses: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersCourses.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCourses.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCourses.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCourses.put("course_type", TableInfo.Column("course_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCourses.put("target_value", TableInfo.Column("target_value", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCourses.put("start_year", TableInfo.Column("start_year", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCourses.put("start_month", TableInfo.Column("start_month", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCourses.put("end_year", TableInfo.Column("end_year", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCourses.put("end_month", TableInfo.Column("end_month", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCourses.put("achievement_date", TableInfo.Column("achievement_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCourses.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCourses.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersCourses.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersCourses: MutableSet<TableInfo.Index> = mutableSetOf()
        // The index name, unique flag, column list and ASC order must all match what SQLite
        // reports for the index created in createAllTables. A CREATE UNIQUE INDEX with no order
        // keyword reports ASC, so both sides agree.
        _indicesUsersCourses.add(TableInfo.Index("index_users_courses_remote_id", true, listOf("remote_id"), listOf("ASC")))
        // Unlike every other table, this one passes a non-empty index set. Dropping the CREATE
        // UNIQUE INDEX statement, or adding a second index to users_courses, would fail this
        // check.
        val _infoUsersCourses: TableInfo = TableInfo("users_courses", _columnsUsersCourses, mutableSetOf(), _indicesUsersCourses)
        val _existingUsersCourses: TableInfo = TableInfo.read(connection, "users_courses")
        if (!_infoUsersCourses.equals(_existingUsersCourses)) {
          return RoomOpenDelegate.ValidationResult(false, """users_courses.
          | Expected:
          |""".trimMargin() + _infoUsersCourses + """
          |
          | Found:
          |""".trimMargin() + _existingUsersCourses)
        }
        // users_favorites has 21 columns, including both place_uid and place as TEXT and amount
        // with original_amount as INTEGER.
        val _columnsUsersFavorites: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersFavorites.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("category_id", TableInfo.Column("category_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("genre_id", TableInfo.Column("genre_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("receipt_id", TableInfo.Column("receipt_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("from_account_id", TableInfo.Column("from_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("to_account_id", TableInfo.Column("to_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("mode", TableInfo.Column("mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("payment", TableInfo.Column("payment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("place_uid", TableInfo.Column("place_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("place", TableInfo.Column("place", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("amount", TableInfo.Column("amount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("comment", TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("image_url", TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("currency_code", TableInfo.Column("currency_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("original_amount", TableInfo.Column("original_amount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersFavorites.put("sort", TableInfo.Column("sort", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersFavorites: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersFavorites: TableInfo = TableInfo("users_favorites", _columnsUsersFavorites, mutableSetOf(), _indicesUsersFavorites)
        val _existingUsersFavorites: TableInfo = TableInfo.read(connection, "users_favorites")
        if (!_infoUsersFavorites.equals(_existingUsersFavorites)) {
          return RoomOpenDelegate.ValidationResult(false, """users_favorites.
          | Expected:
          |""".trimMargin() + _infoUsersFavorites + """
          |
          | Found:
          |""".trimMargin() + _existingUsersFavorites)
        }
        // users_genres has 12 columns, three more than the share-group version's shared ones:
        // count, edit_flag and created.
        val _columnsUsersGenres: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersGenres.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersGenres.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersGenres.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersGenres.put("category_id", TableInfo.Column("category_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersGenres.put("parent_genre_id", TableInfo.Column("parent_genre_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersGenres.put("count", TableInfo.Column("count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersGenres.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersGenres.put("edit_flag", TableInfo.Column("edit_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersGenres.put("sort", TableInfo.Column("sort", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersGenres.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersGenres.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersGenres.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersGenres: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersGenres: TableInfo = TableInfo("users_genres", _columnsUsersGenres, mutableSetOf(), _indicesUsersGenres)
        val _existingUsersGenres: TableInfo = TableInfo.read(connection, "users_genres")
        if (!_infoUsersGenres.equals(_existingUsersGenres)) {
          return RoomOpenDelegate.ValidationResult(false, """users_genres.
          | Expected:
          |""".trimMargin() + _infoUsersGenres + """
          |
          | Found:
          |""".trimMargin() + _existingUsersGenres)
        }
        // users_insurance_accounts has 9 columns and no created or modified timestamps.
        val _columnsUsersInsuranceAccounts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersInsuranceAccounts.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsuranceAccounts.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsuranceAccounts.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsuranceAccounts.put("online_account_id", TableInfo.Column("online_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsuranceAccounts.put("website_id", TableInfo.Column("website_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsuranceAccounts.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsuranceAccounts.put("calc_flag", TableInfo.Column("calc_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsuranceAccounts.put("premium_flag", TableInfo.Column("premium_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsuranceAccounts.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersInsuranceAccounts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersInsuranceAccounts: TableInfo = TableInfo("users_insurance_accounts", _columnsUsersInsuranceAccounts, mutableSetOf(), _indicesUsersInsuranceAccounts)
        val _existingUsersInsuranceAccounts: TableInfo = TableInfo.read(connection, "users_insurance_accounts")
        if (!_infoUsersInsuranceAccounts.equals(_existingUsersInsuranceAccounts)) {
          return RoomOpenDelegate.ValidationResult(false, """users_insurance_accounts.
          | Expected:
          |""".trimMargin() + _infoUsersInsuranceAccounts + """
          |
          | Found:
          |""".trimMargin() + _existingUsersInsuranceAccounts)
        }
        // users_insurances has 17 columns. interest_rate is TEXT, not REAL, so numeric comparison
        // on it in SQL needs an explicit cast; otherwise '10' sorts before '9'.
        val _columnsUsersInsurances: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersInsurances.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsurances.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsurances.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // insurance_accounts_remote_id is a plain nullable INTEGER with no foreign key to
        // users_insurance_accounts.
        _columnsUsersInsurances.put("insurance_accounts_remote_id", TableInfo.Column("insurance_accounts_remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsurances.put("contract_number", TableInfo.Column("contract_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsurances.put("contract_name", TableInfo.Column("contract_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsurances.put("contract_date", TableInfo.Column("contract_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsurances.put("expiration_date", TableInfo.Column("expiration_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsurances.put("receipt_start_date", TableInfo.Column("receipt_start_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsurances.put("receipt_end_date", TableInfo.Column("receipt_end_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsurances.put("receipt_period", TableInfo.Column("receipt_period", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsurances.put("annual_pension", TableInfo.Column("annual_pension", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsurances.put("interest_rate", TableInfo.Column("interest_rate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsurances.put("payment_frequency", TableInfo.Column("payment_frequency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsurances.put("insurance_fee", TableInfo.Column("insurance_fee", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsurances.put("calc_flag", TableInfo.Column("calc_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersInsurances.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersInsurances: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersInsurances: TableInfo = TableInfo("users_insurances", _columnsUsersInsurances, mutableSetOf(), _indicesUsersInsurances)
        val _existingUsersInsurances: TableInfo = TableInfo.read(connection, "users_insurances")
        if (!_infoUsersInsurances.equals(_existingUsersInsurances)) {
          return RoomOpenDelegate.ValidationResult(false, """users_insurances.
          | Expected:
          |""".trimMargin() + _infoUsersInsurances + """
          |
          | Found:
          |""".trimMargin() + _existingUsersInsurances)
        }
        // users_memos has 9 columns; `date` is INTEGER here, as in users_money, so numeric
        // comparisons apply.
        val _columnsUsersMemos: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersMemos.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMemos.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMemos.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMemos.put("date", TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMemos.put("color_id", TableInfo.Column("color_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMemos.put("memo", TableInfo.Column("memo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMemos.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMemos.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMemos.put("image_urls", TableInfo.Column("image_urls", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersMemos: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersMemos: TableInfo = TableInfo("users_memos", _columnsUsersMemos, mutableSetOf(), _indicesUsersMemos)
        val _existingUsersMemos: TableInfo = TableInfo.read(connection, "users_memos")
        if (!_infoUsersMemos.equals(_existingUsersMemos)) {
          return RoomOpenDelegate.ValidationResult(false, """users_memos.
          | Expected:
          |""".trimMargin() + _infoUsersMemos + """
          |
          | Found:
          |""".trimMargin() + _existingUsersMemos)
        }
        // users_money has 41 columns. Keeping this map in step with its long CREATE statement
        // matters most here, because one missing or misspelled key fails the open.
        val _columnsUsersMoney: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersMoney.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("date", TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("mode", TableInfo.Column("mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("category_id", TableInfo.Column("category_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("genre_id", TableInfo.Column("genre_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("from_account_id", TableInfo.Column("from_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("to_account_id", TableInfo.Column("to_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("repeat_id", TableInfo.Column("repeat_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("friend_id", TableInfo.Column("friend_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("receipt_id", TableInfo.Column("receipt_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("place_uid", TableInfo.Column("place_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("place", TableInfo.Column("place", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("tel", TableInfo.Column("tel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("amount", TableInfo.Column("amount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("original_amount", TableInfo.Column("original_amount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("comment", TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("hh", TableInfo.Column("hh", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("hash", TableInfo.Column("hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("sort", TableInfo.Column("sort", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("calc_flag", TableInfo.Column("calc_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("special_flag", TableInfo.Column("special_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("asset_flag", TableInfo.Column("asset_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("image_url", TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("image_urls", TableInfo.Column("image_urls", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("image_path", TableInfo.Column("image_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("image_paths", TableInfo.Column("image_paths", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("currency_code", TableInfo.Column("currency_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("sync", TableInfo.Column("sync", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("user_category", TableInfo.Column("user_category", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("user_genre", TableInfo.Column("user_genre", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("user_account", TableInfo.Column("user_account", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("user_transfer", TableInfo.Column("user_transfer", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("user_place", TableInfo.Column("user_place", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("original_money_ids", TableInfo.Column("original_money_ids", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoney.put("receipt_json", TableInfo.Column("receipt_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersMoney: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersMoney: TableInfo = TableInfo("users_money", _columnsUsersMoney, mutableSetOf(), _indicesUsersMoney)
        val _existingUsersMoney: TableInfo = TableInfo.read(connection, "users_money")
        if (!_infoUsersMoney.equals(_existingUsersMoney)) {
          return RoomOpenDelegate.ValidationResult(false, """users_money.
          | Expected:
          |""".trimMargin() + _infoUsersMoney + """
          |
          | Found:
          |""".trimMargin() + _existingUsersMoney)
        }
        // users_money_tags has 7 columns: id, remote id, owner, name, active flag and two
        // timestamps.
        val _columnsUsersMoneyTags: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersMoneyTags.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoneyTags.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoneyTags.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoneyTags.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoneyTags.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoneyTags.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersMoneyTags.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersMoneyTags: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersMoneyTags: TableInfo = TableInfo("users_money_tags", _columnsUsersMoneyTags, mutableSetOf(), _indicesUsersMoneyTags)
        val _existingUsersMoneyTags: TableInfo = TableInfo.read(connection, "users_money_tags")
        if (!_infoUsersMoneyTags.equals(_existingUsersMoneyTags)) {
          return RoomOpenDelegate.ValidationResult(false, """users_money_tags.
          | Expected:
          |""".trimMargin() + _infoUsersMoneyTags + """
          |
          | Found:
          |""".trimMargin() + _existingUsersMoneyTags)
        }
        // users_places has 18 columns, with `domain`, which the share-group version lacks.
        val _columnsUsersPlaces: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersPlaces.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPlaces.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPlaces.put("place_uid", TableInfo.Column("place_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPlaces.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPlaces.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPlaces.put("mode", TableInfo.Column("mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPlaces.put("service", TableInfo.Column("service", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPlaces.put("domain", TableInfo.Column("domain", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPlaces.put("tel", TableInfo.Column("tel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPlaces.put("genre_id", TableInfo.Column("genre_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPlaces.put("category_id", TableInfo.Column("category_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPlaces.put("account_id", TableInfo.Column("account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPlaces.put("transfer_account_id", TableInfo.Column("transfer_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPlaces.put("count", TableInfo.Column("count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPlaces.put("calc_flag", TableInfo.Column("calc_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPlaces.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPlaces.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPlaces.put("created", TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersPlaces: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersPlaces: TableInfo = TableInfo("users_places", _columnsUsersPlaces, mutableSetOf(), _indicesUsersPlaces)
        val _existingUsersPlaces: TableInfo = TableInfo.read(connection, "users_places")
        if (!_infoUsersPlaces.equals(_existingUsersPlaces)) {
          return RoomOpenDelegate.ValidationResult(false, """users_places.
          | Expected:
          |""".trimMargin() + _infoUsersPlaces + """
          |
          | Found:
          |""".trimMargin() + _existingUsersPlaces)
        }
        // users_point_items has 10 columns. Its `date` is TEXT, so the text-ordering rule applies,
        // as in share_group_users_money.
        val _columnsUsersPointItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersPointItems.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPointItems.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPointItems.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPointItems.put("point_account_id", TableInfo.Column("point_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPointItems.put("date", TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPointItems.put("mode", TableInfo.Column("mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPointItems.put("amount", TableInfo.Column("amount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPointItems.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPointItems.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPointItems.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersPointItems: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersPointItems: TableInfo = TableInfo("users_point_items", _columnsUsersPointItems, mutableSetOf(), _indicesUsersPointItems)
        val _existingUsersPointItems: TableInfo = TableInfo.read(connection, "users_point_items")
        if (!_infoUsersPointItems.equals(_existingUsersPointItems)) {
          return RoomOpenDelegate.ValidationResult(false, """users_point_items.
          | Expected:
          |""".trimMargin() + _infoUsersPointItems + """
          |
          | Found:
          |""".trimMargin() + _existingUsersPointItems)
        }
        // users_points has 11 columns. user_id comes before remote_id, as in its CREATE statement.
        val _columnsUsersPoints: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersPoints.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPoints.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPoints.put("remote_id", TableInfo.Column("remote_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPoints.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPoints.put("point_service_id", TableInfo.Column("point_service_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPoints.put("online_account_id", TableInfo.Column("online_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPoints.put("premium_flag", TableInfo.Column("premium_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPoints.put("last_date", TableInfo.Column("last_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPoints.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersPoints.put("amount", TableInfo.Column("amount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // currency_amount is the only REAL column in users_points; the expected type here must
        // stay REAL to match.
        _columnsUsersPoints.put("currency_amount", TableInfo.Column("currency_amount", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersPoints: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersPoints: TableInfo = TableInfo("users_points", _columnsUsersPoints, mutableSetOf(), _indicesUsersPoints)
        val _existingUsersPoints: TableInfo = TableInfo.read(connection, "users_points")
        if (!_infoUsersPoints.equals(_existingUsersPoints)) {
          return RoomOpenDelegate.ValidationResult(false, """users_points.
          | Expected:
          |""".trimMargin() + _infoUsersPoints + """
          |
          | Found:
          |""".trimMargin() + _existingUsersPoints)
        }
        // users_securities has 9 columns and no remote_id. It matches share_group_users_securities
        // minus local_user_id and group_id.
        val _columnsUsersSecurities: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersSecurities.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersSecurities.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersSecurities.put("online_account_id", TableInfo.Column("online_account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersSecurities.put("value", TableInfo.Column("value", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersSecurities.put("website_id", TableInfo.Column("website_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersSecurities.put("website_name", TableInfo.Column("website_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersSecurities.put("website_kana", TableInfo.Column("website_kana", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersSecurities.put("active", TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersSecurities.put("premium_flag", TableInfo.Column("premium_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersSecurities: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersSecurities: TableInfo = TableInfo("users_securities", _columnsUsersSecurities, mutableSetOf(), _indicesUsersSecurities)
        val _existingUsersSecurities: TableInfo = TableInfo.read(connection, "users_securities")
        if (!_infoUsersSecurities.equals(_existingUsersSecurities)) {
          return RoomOpenDelegate.ValidationResult(false, """users_securities.
          | Expected:
          |""".trimMargin() + _infoUsersSecurities + """
          |
          | Found:
          |""".trimMargin() + _existingUsersSecurities)
        }
        // users_updates has 5 columns, the narrowest table, and it is the last one checked before
        // the method reports success.
        val _columnsUsersUpdates: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsersUpdates.put("_id", TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersUpdates.put("user_id", TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersUpdates.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersUpdates.put("sort", TableInfo.Column("sort", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsersUpdates.put("modified", TableInfo.Column("modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _indicesUsersUpdates: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsersUpdates: TableInfo = TableInfo("users_updates", _columnsUsersUpdates, mutableSetOf(), _indicesUsersUpdates)
        val _existingUsersUpdates: TableInfo = TableInfo.read(connection, "users_updates")
        if (!_infoUsersUpdates.equals(_existingUsersUpdates)) {
          return RoomOpenDelegate.ValidationResult(false, """users_updates.
          | Expected:
          |""".trimMargin() + _infoUsersUpdates + """
          |
          | Found:
          |""".trimMargin() + _existingUsersUpdates)
        }
        // This is reached only when all 32 tables matched. The message is null because a valid
        // result carries no error text.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * This builds the tracker that records which tables changed, so that observable queries re-run.
   * The 32 names must match the created tables, because the tracker only knows the names listed
   * here.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // This map links an FTS table to the content table whose changes stand in for it. With no FTS
    // tables in this schema, it stays empty.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    // Views would map to the tables they read from, so that a change to a base table also notifies
    // observers of the view. No views are created here, so it is empty.
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // The 32 names follow the same order as createAllTables. A table created there but left out
    // here would never trigger observers.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "ad_stamp", "settings", "share_group_allowed_users_accounts", "share_group_users_accounts", "share_group_users_categories", "share_group_users_genres", "share_group_users_money", "share_group_users_places", "share_group_users_securities", "users", "users_account_bills", "users_account_group_accounts", "users_account_groups", "users_account_manual_withdrawals", "users_account_withdrawal_bill_accounts", "users_account_withdrawals", "users_accounts", "users_budgets", "users_categories", "users_courses", "users_favorites", "users_genres", "users_insurance_accounts", "users_insurances", "users_memos", "users_money", "users_money_tags", "users_places", "users_point_items", "users_points", "users_securities", "users_updates")
  }

  /**
   * This empties every table while keeping the schema. room_master_table is not in the list, so
   * the identity hash survives and the next open still matches.
   */
  public override fun clearAllTables() {
    // The false argument tells Room that no foreign keys are involved, which holds for every
    // CREATE statement above. Room then deletes rows table by table without first switching
    // foreign-key checks off.
    super.performClear(false, "ad_stamp", "settings", "share_group_allowed_users_accounts", "share_group_users_accounts", "share_group_users_categories", "share_group_users_genres", "share_group_users_money", "share_group_users_places", "share_group_users_securities", "users", "users_account_bills", "users_account_group_accounts", "users_account_groups", "users_account_manual_withdrawals", "users_account_withdrawal_bill_accounts", "users_account_withdrawals", "users_accounts", "users_budgets", "users_categories", "users_courses", "users_favorites", "users_genres", "users_insurance_accounts", "users_insurances", "users_memos", "users_money", "users_money_tags", "users_places", "users_point_items", "users_points", "users_securities", "users_updates")
  }

  /**
   * This returns an empty map, so no DAO requires a provided type converter. Room rejects a
   * converter supplied to the database builder that is not listed here.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    return _typeConvertersMap
  }

  /**
   * This returns an empty set: no auto-migration needs a spec. Supplying one through the builder
   * would not match this set and is refused by Room.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * This returns an empty list, so Room has no automatic migrations between schema versions for
   * this database.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor reads its Lazy field's value, which builds the DAO on the first call and returns
   * the cached one afterwards. The return type must match the abstract declaration exactly, which
   * is why some accessors return a base type rather than the implementing class.
   */
  override fun userDao(): UserDao = _userDao.value

  override fun localDataDao(): LocalDataDao = _localDataDao.value

  override fun categoryLocalDataSource(): CategoryLocalDao = _categoryLocalDataSource.value

  override fun budgetLocalDataSource(): BaseBudgetDao = _budgetLocalDataSource.value

  override fun settingLocalDataSource(): SettingStore = _settingLocalDataSource.value

  override fun updateDao(): UpdateLocalDataSource = _updateDao.value

  override fun securityApplyLocalDataSource(): SecurityDaoBase = _securityApplyLocalDataSource.value

  override fun shareGroupCategoryLocalDataSource(): ShareGroupCategoryLocalDataSource = _shareGroupCategoryLocalDataSource.value

  override fun shareGroupCategoryDetailLocalDataSource(): ShareGroupGenreLocalDataSource = _shareGroupCategoryDetailLocalDataSource.value

  override fun shareGroupAccountLocalDataSource(): ShareGroupAccountLocalDataSource = _shareGroupAccountLocalDataSource.value

  override fun shareGroupMoneyLocalDataSource(): ShareGroupMoneyLocalDataSource = _shareGroupMoneyLocalDataSource.value

  override fun shareGroupPlaceLocalDataSource(): ShareGroupPlaceLocalDataSource = _shareGroupPlaceLocalDataSource.value

  override fun placeLocalDataSource(): PlaceLocalDao = _placeLocalDataSource.value

  override fun genreLocalDataSource(): GenreLocalDataSource = _genreLocalDataSource.value

  override fun favoriteLocalDataSource(): FavoriteLocalDataSource = _favoriteLocalDataSource.value

  override fun courseDao(): CourseDao = _courseDao.value

  /**
   * accountDao returns the AccountLocalDaoImpl built by its lazy field. Repeated calls return that
   * same object, so callers may keep a reference instead of calling again.
   */
  override fun accountDao(): AccountDao = _accountDao.value

  override fun moneyTagDao(): MoneyTagLocalDataSource = _moneyTagDao.value

  override fun moneyLocalDataSource(): MoneyLocalDataSource = _moneyLocalDataSource.value

  override fun pointBalanceLocalDataSource(): PointBalanceLocalDataSource = _pointBalanceLocalDataSource.value

  override fun pointItemLocalDataSource(): PointItemLocalDataSource = _pointItemLocalDataSource.value

  /**
   * dayOfMonthMemoLocalDataSource returns the DayOfMonthMemoRoomDataSource held behind the
   * DayOfMonthMemoLocalDataSource interface.
   */
  override fun dayOfMonthMemoLocalDataSource(): DayOfMonthMemoLocalDataSource = _dayOfMonthMemoLocalDataSource.value

  override fun accountManualWithdrawalLocalDataSource(): AccountManualWithdrawalLocalDataSource = _accountManualWithdrawalLocalDataSource.value

  override fun accountGroupLocalDataSource(): AccountGroupLocalDataSource = _accountGroupLocalDataSource.value

  override fun shareGroupSecurityLocalDataSource(): ShareGroupSecurityLocalDataSource = _shareGroupSecurityLocalDataSource.value

  override fun insuranceAccountLocalDataSource(): InsuranceAccountLocalDataSource = _insuranceAccountLocalDataSource.value

  /**
   * Unlike the fields above, this one uses a by lazy delegated property. Reading the property
   * itself triggers construction, so no .value is needed. Its type is inferred from the
   * constructor call rather than declared.
   */
  private val _shareGroupAccountDetailLocalDataSource by lazy { accountdb.ShareGroupAllowedUserAccountLocalDataSourceImpl(this) }

  /**
   * The inferred ShareGroupAllowedUserAccountLocalDataSourceImpl is returned as the fully
   * qualified interface type. This compiles only while that class implements the interface.
   */
  override fun shareGroupAccountDetailLocalDataSource(): net.obsavan.android.data.source.local.ShareGroupAllowedUserAccountLocalDataSource = _shareGroupAccountDetailLocalDataSource
  /**
   * adStampDao returns the AdStampDao instance through AdStampBaseDao, built on first call like
   * the others.
   */
  override fun adStampDao(): AdStampBaseDao = _adStampDao.value

  override fun accountBillLocalDataSource(): AccountBillLocalDataSource = _accountBillLocalDataSource.value

  /**
   * This is the last accessor. The lazy value is built from AccountWithdrawalDao on first call and
   * then reused for every later call on this database instance.
   */
  override fun accountWithdrawalLocalDataSource(): AccountWithdrawalLocalDataSource = _accountWithdrawalLocalDataSource.value
}

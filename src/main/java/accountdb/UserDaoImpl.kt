/*
 * Maps the `users` SQLite table to and from UserLocalEntity through the Room runtime, as the
 * implementation of the abstract UserDao. Each row-returning read prepares a `SELECT *`, resolves
 * all fifty columns by name, and decodes them row by row, calling isNull before each typed getter,
 * then closes the statement in a finally block. Whole-entity writes go through two adapters built
 * once in init: insertAdapter, which runs `INSERT OR REPLACE`, and upsertAdapter, which runs
 * `UPDATE OR ABORT` keyed on `_id`. The targeted updates and the delete are plain prepared
 * statements filtered by `remote_id`. Blocking and suspending calls borrow a connection from the
 * shared db: reads are read-only and run outside a transaction, writes are read-write and run
 * inside one. observeByRemoteId instead returns a Flow that runs the query again whenever the
 * table changes.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.entity.UserLocalEntity

/**
 * Silences the listed warning categories for every member of the class. It has no effect on what
 * the queries do at run time.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class UserDaoImpl(
  __db: RoomDatabase,
) : UserDao() {
  /**
   * Database handle that every method uses. Each query borrows its connection from it through
   * performBlocking, performSuspending or createFlow, so the DAO keeps no connection open between
   * calls.
   */
  private val db: RoomDatabase

  /**
   * Writes whole entities with `INSERT OR REPLACE`. Only insertAll uses it, and its bind order is
   * tied to the column list in its own createQuery.
   */
  private val insertAdapter: EntityInsertAdapter<UserLocalEntity>

  /**
   * Despite its name, this adapter holds an `UPDATE OR ABORT ... WHERE _id = ?` statement, so it
   * only changes rows that already exist. Both insertUser and updateAll go through it.
   */
  private val upsertAdapter: EntityDeleteOrUpdateAdapter<UserLocalEntity>

  /**
   * Assigns the three fields once. The anonymous adapters below hold no per-call state, so one
   * instance of each serves every later write on this DAO.
   */
  init {
    // Stored once and never replaced, so every query in this DAO goes to the same database.
    this.db = __db
    // Insert adapter: createQuery supplies the SQL text, and bind fills its fifty placeholders
    // from a single entity.
    this.insertAdapter = object : EntityInsertAdapter<UserLocalEntity>() {
      // Fifty column names and fifty `?` appear in matching order, and a name's position in this
      // list is the parameter index that bind must use for that property. With `OR REPLACE`, a new
      // row that clashes with an existing one on a PRIMARY KEY or UNIQUE constraint first deletes
      // the old row, so the new entity fully supersedes it instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `users` (`_id`,`automobile_type`,`remote_id`,`login`,`name`,`profile_image_url`,`cover_image_url`,`profile_image_flag`,`cover_image_flag`,`currency_code`,`diff`,`prefix`,`point`,`month`,`day`,`week`,`step`,`input_count`,`day_count`,`repeat_count`,`login_count`,`account_flag`,`budget_flag`,`charge`,`zaim_token`,`zaim_token_secret`,`twitter_token`,`twitter_token_secret`,`active`,`sync_modified`,`data_modified`,`modified`,`pc_flag`,`asset_flag`,`gender_id`,`job_id`,`family_id`,`city_id`,`city`,`prefecture`,`birth_date`,`house_type`,`house_main_month_amount`,`house_sub_month_amount`,`previous_modified`,`created`,`current_flag`,`profile_modified`,`news_email_flag`,`point_alert_flag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Writes each property into its 1-based placeholder, from 1 for `_id` through 50 for
      // `point_alert_flag`. Every property is nullable, so each one follows the same pattern:
      // bindNull when null, otherwise bindLong for numbers (Int values widened with toLong) or
      // bindText for strings. If a column is added or reordered, createQuery and this method must
      // change together, or values end up in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: UserLocalEntity) {
        // A null id writes NULL into `_id`. If that column is an INTEGER PRIMARY KEY, SQLite then
        // assigns a fresh rowid, and insertAll returns that rowid in its result list.
        if (entity.id == null) {
          statement.bindNull(1)
        } else {
          // Widening Int to Long keeps every value exactly; for example, -7 binds as -7L.
          statement.bindLong(1, entity.id!!.toLong())
        }
        if (entity.automobileType == null) {
          statement.bindNull(2)
        } else {
          // Text properties are bound unchanged, with no trimming, case folding or length check at
          // this point.
          statement.bindText(2, entity.automobileType!!)
        }
        if (entity.remoteId == null) {
          statement.bindNull(3)
        } else {
          // `remote_id` is the key that the reads, the delete and the targeted updates filter on,
          // yet nothing in this bind requires it to be present or unique.
          statement.bindLong(3, entity.remoteId!!.toLong())
        }
        if (entity.loginName == null) {
          statement.bindNull(4)
        } else {
          // The property is loginName while the column is `login`. Only this placeholder index, 4,
          // ties the two together.
          statement.bindText(4, entity.loginName!!)
        }
        if (entity.name == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, entity.name!!)
        }
        if (entity.profileImageUrl == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, entity.profileImageUrl!!)
        }
        if (entity.coverImageUrl == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, entity.coverImageUrl!!)
        }
        if (entity.profileImageFlag == null) {
          statement.bindNull(8)
        } else {
          // Flag columns are plain integers here, and nothing limits them to 0 or 1 on insert. The
          // targeted image updates in this class only ever write 1 or 0 into them.
          statement.bindLong(8, entity.profileImageFlag!!.toLong())
        }
        if (entity.coverImageFlag == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, entity.coverImageFlag!!.toLong())
        }
        if (entity.currencyCode == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, entity.currencyCode!!)
        }
        if (entity.diff == null) {
          statement.bindNull(11)
        } else {
          // `diff` widens like the other Int fields, and negative values survive unchanged; for
          // example, -3 binds as -3L.
          statement.bindLong(11, entity.diff!!.toLong())
        }
        if (entity.prefix == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, entity.prefix!!)
        }
        if (entity.point == null) {
          statement.bindNull(13)
        } else {
          // `point` is bound as a 64-bit integer even though the entity holds an Int. The reads
          // narrow it back to 32 bits.
          statement.bindLong(13, entity.point!!.toLong())
        }
        if (entity.month == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, entity.month!!.toLong())
        }
        if (entity.day == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, entity.day!!.toLong())
        }
        if (entity.week == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, entity.week!!.toLong())
        }
        if (entity.step == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, entity.step!!.toLong())
        }
        if (entity.inputCount == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, entity.inputCount!!.toLong())
        }
        if (entity.dayCount == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, entity.dayCount!!.toLong())
        }
        if (entity.repeatCount == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, entity.repeatCount!!.toLong())
        }
        if (entity.loginCount == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, entity.loginCount!!.toLong())
        }
        if (entity.accountFlag == null) {
          statement.bindNull(22)
        } else {
          statement.bindLong(22, entity.accountFlag!!.toLong())
        }
        if (entity.budgetFlag == null) {
          statement.bindNull(23)
        } else {
          statement.bindLong(23, entity.budgetFlag!!.toLong())
        }
        if (entity.charge == null) {
          statement.bindNull(24)
        } else {
          // An empty charge is stored as empty text, not as NULL. findChargedActiveUser excludes
          // both cases, so a row written with charge "" is not reported as charged.
          statement.bindText(24, entity.charge!!)
        }
        if (entity.zaimToken == null) {
          statement.bindNull(25)
        } else {
          // The token and secret columns at parameter indices 25 to 28 are stored exactly as
          // given; this adapter applies no transformation to them.
          statement.bindText(25, entity.zaimToken!!)
        }
        if (entity.zaimTokenSecret == null) {
          statement.bindNull(26)
        } else {
          statement.bindText(26, entity.zaimTokenSecret!!)
        }
        if (entity.twitterToken == null) {
          statement.bindNull(27)
        } else {
          statement.bindText(27, entity.twitterToken!!)
        }
        if (entity.twitterTokenSecret == null) {
          statement.bindNull(28)
        } else {
          statement.bindText(28, entity.twitterTokenSecret!!)
        }
        if (entity.active == null) {
          statement.bindNull(29)
        } else {
          // `active` is bound like any other Int. Only getActiveUsers and findChargedActiveUser
          // give meaning to its value, and both match the number 1 exactly.
          statement.bindLong(29, entity.active!!.toLong())
        }
        if (entity.syncModified == null) {
          statement.bindNull(30)
        } else {
          // The timestamp-like columns such as `sync_modified`, `data_modified` and `modified` are
          // stored as text. Any SQL comparison or ORDER BY on them therefore works on strings, not
          // on times.
          statement.bindText(30, entity.syncModified!!)
        }
        if (entity.dataModified == null) {
          statement.bindNull(31)
        } else {
          statement.bindText(31, entity.dataModified!!)
        }
        if (entity.modified == null) {
          statement.bindNull(32)
        } else {
          statement.bindText(32, entity.modified!!)
        }
        if (entity.pcFlag == null) {
          statement.bindNull(33)
        } else {
          statement.bindLong(33, entity.pcFlag!!.toLong())
        }
        if (entity.assetFlag == null) {
          statement.bindNull(34)
        } else {
          statement.bindLong(34, entity.assetFlag!!.toLong())
        }
        if (entity.genderId == null) {
          statement.bindNull(35)
        } else {
          statement.bindLong(35, entity.genderId!!.toLong())
        }
        if (entity.jobId == null) {
          statement.bindNull(36)
        } else {
          statement.bindLong(36, entity.jobId!!.toLong())
        }
        if (entity.familyId == null) {
          statement.bindNull(37)
        } else {
          statement.bindLong(37, entity.familyId!!.toLong())
        }
        if (entity.cityId == null) {
          statement.bindNull(38)
        } else {
          // cityId is bound as text, while genderId, jobId and familyId just above are bound as
          // numbers. Code that compares these ids must respect the different column types.
          statement.bindText(38, entity.cityId!!)
        }
        if (entity.city == null) {
          statement.bindNull(39)
        } else {
          statement.bindText(39, entity.city!!)
        }
        if (entity.prefecture == null) {
          statement.bindNull(40)
        } else {
          statement.bindText(40, entity.prefecture!!)
        }
        if (entity.birthDate == null) {
          statement.bindNull(41)
        } else {
          // `birth_date` is text as well, so its format is whatever the caller put in the
          // property.
          statement.bindText(41, entity.birthDate!!)
        }
        if (entity.houseType == null) {
          statement.bindNull(42)
        } else {
          statement.bindText(42, entity.houseType!!)
        }
        if (entity.houseMainMonthAmount == null) {
          statement.bindNull(43)
        } else {
          // The two month amounts are already Long, so they bind without conversion and keep the
          // full 64-bit range. The Int fields, by contrast, are narrowed back to 32 bits when
          // read.
          statement.bindLong(43, entity.houseMainMonthAmount!!)
        }
        if (entity.houseSubMonthAmount == null) {
          statement.bindNull(44)
        } else {
          statement.bindLong(44, entity.houseSubMonthAmount!!)
        }
        if (entity.previousModified == null) {
          statement.bindNull(45)
        } else {
          statement.bindText(45, entity.previousModified!!)
        }
        if (entity.created == null) {
          statement.bindNull(46)
        } else {
          statement.bindText(46, entity.created!!)
        }
        if (entity.currentFlag == null) {
          statement.bindNull(47)
        } else {
          // `current_flag` is one more nullable integer bound directly; the DAO has no query that
          // filters on it.
          statement.bindLong(47, entity.currentFlag!!.toLong())
        }
        if (entity.profileModified == null) {
          statement.bindNull(48)
        } else {
          statement.bindText(48, entity.profileModified!!)
        }
        if (entity.newsEmailFlag == null) {
          statement.bindNull(49)
        } else {
          statement.bindLong(49, entity.newsEmailFlag!!.toLong())
        }
        if (entity.pointAlertFlag == null) {
          statement.bindNull(50)
        } else {
          // Placeholder 50 is the last one. The number of bind calls must equal the number of `?`
          // in createQuery, or the statement runs with unbound parameters.
          statement.bindLong(50, entity.pointAlertFlag!!.toLong())
        }
      }
    }
    // Update adapter: the same fifty assignments as the insert, plus a fifty-first placeholder for
    // the WHERE key.
    this.upsertAdapter = object : EntityDeleteOrUpdateAdapter<UserLocalEntity>() {
      // `UPDATE OR ABORT` rewrites every column of the row whose `_id` matches. On a constraint
      // violation, SQLite aborts this statement, undoes its own changes and raises an error, which
      // then propagates out of insertUser or updateAll. A missing row is not an error: the
      // statement simply changes nothing.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `users` SET `_id` = ?,`automobile_type` = ?,`remote_id` = ?,`login` = ?,`name` = ?,`profile_image_url` = ?,`cover_image_url` = ?,`profile_image_flag` = ?,`cover_image_flag` = ?,`currency_code` = ?,`diff` = ?,`prefix` = ?,`point` = ?,`month` = ?,`day` = ?,`week` = ?,`step` = ?,`input_count` = ?,`day_count` = ?,`repeat_count` = ?,`login_count` = ?,`account_flag` = ?,`budget_flag` = ?,`charge` = ?,`zaim_token` = ?,`zaim_token_secret` = ?,`twitter_token` = ?,`twitter_token_secret` = ?,`active` = ?,`sync_modified` = ?,`data_modified` = ?,`modified` = ?,`pc_flag` = ?,`asset_flag` = ?,`gender_id` = ?,`job_id` = ?,`family_id` = ?,`city_id` = ?,`city` = ?,`prefecture` = ?,`birth_date` = ?,`house_type` = ?,`house_main_month_amount` = ?,`house_sub_month_amount` = ?,`previous_modified` = ?,`created` = ?,`current_flag` = ?,`profile_modified` = ?,`news_email_flag` = ?,`point_alert_flag` = ? WHERE `_id` = ?"

      // Binds placeholders 1 to 50 exactly as the insert adapter does, then binds the id again at
      // 51 for the WHERE clause, so both copies come from the same property.
      protected override fun bind(statement: SQLiteStatement, entity: UserLocalEntity) {
        // Placeholder 1 writes `_id` back to itself. Because the WHERE clause picks the row by
        // that same value, the key does not move.
        if (entity.id == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, entity.id!!.toLong())
        }
        if (entity.automobileType == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, entity.automobileType!!)
        }
        if (entity.remoteId == null) {
          statement.bindNull(3)
        } else {
          // The row is located by `_id`, not `remote_id`. An entity whose remoteId was changed
          // therefore moves its row to the new remote id, and later lookups by the old remote id
          // will not find it.
          statement.bindLong(3, entity.remoteId!!.toLong())
        }
        if (entity.loginName == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, entity.loginName!!)
        }
        if (entity.name == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, entity.name!!)
        }
        if (entity.profileImageUrl == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, entity.profileImageUrl!!)
        }
        if (entity.coverImageUrl == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, entity.coverImageUrl!!)
        }
        if (entity.profileImageFlag == null) {
          statement.bindNull(8)
        } else {
          // Flags are rewritten here too. An entity read before updateProfileImageUrl or
          // clearProfileImageFlag ran will write its older flag value back over the newer one.
          statement.bindLong(8, entity.profileImageFlag!!.toLong())
        }
        if (entity.coverImageFlag == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, entity.coverImageFlag!!.toLong())
        }
        if (entity.currencyCode == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, entity.currencyCode!!)
        }
        if (entity.diff == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, entity.diff!!.toLong())
        }
        if (entity.prefix == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, entity.prefix!!)
        }
        if (entity.point == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, entity.point!!.toLong())
        }
        if (entity.month == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, entity.month!!.toLong())
        }
        if (entity.day == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, entity.day!!.toLong())
        }
        if (entity.week == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, entity.week!!.toLong())
        }
        if (entity.step == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, entity.step!!.toLong())
        }
        if (entity.inputCount == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, entity.inputCount!!.toLong())
        }
        if (entity.dayCount == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, entity.dayCount!!.toLong())
        }
        if (entity.repeatCount == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, entity.repeatCount!!.toLong())
        }
        if (entity.loginCount == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, entity.loginCount!!.toLong())
        }
        if (entity.accountFlag == null) {
          statement.bindNull(22)
        } else {
          statement.bindLong(22, entity.accountFlag!!.toLong())
        }
        if (entity.budgetFlag == null) {
          statement.bindNull(23)
        } else {
          statement.bindLong(23, entity.budgetFlag!!.toLong())
        }
        if (entity.charge == null) {
          statement.bindNull(24)
        } else {
          // A null charge on the entity writes NULL into `charge`, which removes the row from
          // findChargedActiveUser's matches. The update covers the whole row, not just the fields
          // that changed.
          statement.bindText(24, entity.charge!!)
        }
        if (entity.zaimToken == null) {
          statement.bindNull(25)
        } else {
          statement.bindText(25, entity.zaimToken!!)
        }
        if (entity.zaimTokenSecret == null) {
          statement.bindNull(26)
        } else {
          statement.bindText(26, entity.zaimTokenSecret!!)
        }
        if (entity.twitterToken == null) {
          statement.bindNull(27)
        } else {
          statement.bindText(27, entity.twitterToken!!)
        }
        if (entity.twitterTokenSecret == null) {
          statement.bindNull(28)
        } else {
          statement.bindText(28, entity.twitterTokenSecret!!)
        }
        if (entity.active == null) {
          statement.bindNull(29)
        } else {
          // A null `active` on the entity stores NULL, which drops the row from getActiveUsers,
          // because `NULL = 1` is not true.
          statement.bindLong(29, entity.active!!.toLong())
        }
        if (entity.syncModified == null) {
          statement.bindNull(30)
        } else {
          statement.bindText(30, entity.syncModified!!)
        }
        if (entity.dataModified == null) {
          statement.bindNull(31)
        } else {
          statement.bindText(31, entity.dataModified!!)
        }
        if (entity.modified == null) {
          statement.bindNull(32)
        } else {
          statement.bindText(32, entity.modified!!)
        }
        if (entity.pcFlag == null) {
          statement.bindNull(33)
        } else {
          statement.bindLong(33, entity.pcFlag!!.toLong())
        }
        if (entity.assetFlag == null) {
          statement.bindNull(34)
        } else {
          statement.bindLong(34, entity.assetFlag!!.toLong())
        }
        if (entity.genderId == null) {
          statement.bindNull(35)
        } else {
          statement.bindLong(35, entity.genderId!!.toLong())
        }
        if (entity.jobId == null) {
          statement.bindNull(36)
        } else {
          statement.bindLong(36, entity.jobId!!.toLong())
        }
        if (entity.familyId == null) {
          statement.bindNull(37)
        } else {
          statement.bindLong(37, entity.familyId!!.toLong())
        }
        if (entity.cityId == null) {
          statement.bindNull(38)
        } else {
          statement.bindText(38, entity.cityId!!)
        }
        if (entity.city == null) {
          statement.bindNull(39)
        } else {
          statement.bindText(39, entity.city!!)
        }
        if (entity.prefecture == null) {
          statement.bindNull(40)
        } else {
          statement.bindText(40, entity.prefecture!!)
        }
        if (entity.birthDate == null) {
          statement.bindNull(41)
        } else {
          statement.bindText(41, entity.birthDate!!)
        }
        if (entity.houseType == null) {
          statement.bindNull(42)
        } else {
          statement.bindText(42, entity.houseType!!)
        }
        if (entity.houseMainMonthAmount == null) {
          statement.bindNull(43)
        } else {
          // The amounts again bind as Long with no narrowing, the same as in the insert adapter.
          statement.bindLong(43, entity.houseMainMonthAmount!!)
        }
        if (entity.houseSubMonthAmount == null) {
          statement.bindNull(44)
        } else {
          statement.bindLong(44, entity.houseSubMonthAmount!!)
        }
        if (entity.previousModified == null) {
          statement.bindNull(45)
        } else {
          statement.bindText(45, entity.previousModified!!)
        }
        if (entity.created == null) {
          statement.bindNull(46)
        } else {
          statement.bindText(46, entity.created!!)
        }
        if (entity.currentFlag == null) {
          statement.bindNull(47)
        } else {
          statement.bindLong(47, entity.currentFlag!!.toLong())
        }
        if (entity.profileModified == null) {
          statement.bindNull(48)
        } else {
          statement.bindText(48, entity.profileModified!!)
        }
        if (entity.newsEmailFlag == null) {
          statement.bindNull(49)
        } else {
          statement.bindLong(49, entity.newsEmailFlag!!.toLong())
        }
        if (entity.pointAlertFlag == null) {
          statement.bindNull(50)
        } else {
          // This is the last SET value; the next bind fills the WHERE placeholder.
          statement.bindLong(50, entity.pointAlertFlag!!.toLong())
        }
        // WHERE `_id` = ?
        if (entity.id == null) {
          // A null id produces `WHERE _id = NULL`, which SQL never treats as true. The statement
          // then matches no row and reports 0 changes for this entity.
          statement.bindNull(51)
        } else {
          // The same value as placeholder 1, read a second time from entity.id.
          statement.bindLong(51, entity.id!!.toLong())
        }
      }
    }
  }

  /**
   * Returns the number of rows whose `_id` is not NULL. performBlocking runs the block on a
   * read-only connection outside a transaction and blocks the calling thread until the block
   * returns.
   */
  public override fun count(): Int = performBlocking(db, true, false) { _connection ->
    val _result: Int
    // COUNT(column) skips NULLs, unlike COUNT(*). If `_id` can never be NULL, the two give the
    // same number.
    val _stmtCount: SQLiteStatement = _connection.prepare("SELECT COUNT(_id) FROM users")
    try {
      // An aggregate with no GROUP BY returns exactly one row even on an empty table, so this
      // branch normally runs and yields 0 there. The else branch is only a fallback.
      if (_stmtCount.step()) {
        val _tmp: Int
        // toInt keeps the low 32 bits, so a count above Int.MAX_VALUE would wrap. That would take
        // more than two billion rows.
        _tmp = _stmtCount.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
    } finally {
      // Closing in finally releases the statement even when step throws, so a failed count does
      // not leave it open on the borrowed connection.
      _stmtCount.close()
    }
    // The lambda's last expression is what performBlocking hands back to the caller.
    _result
  }

  /**
   * Loads every row of `users` into memory in one pass. With no ORDER BY, the list is in whatever
   * order SQLite returns, and an empty table yields an empty list.
   */
  public override fun getAll(): List<UserLocalEntity> = performBlocking(db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM users"
    // The statement is prepared on the connection that performBlocking lends, and it is valid only
    // inside this block.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Indices are looked up by name, because with `SELECT *` the positions depend only on the
      // table definition. getColumnIndexOrThrow throws when a name is missing, so a table lacking
      // any of these fifty columns fails here, before any row is read.
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfAutomobileType: Int = getColumnIndexOrThrow(_stmt, "automobile_type")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
      val _columnIndexOfLogin: Int = getColumnIndexOrThrow(_stmt, "login")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfProfileImageUrl: Int = getColumnIndexOrThrow(_stmt, "profile_image_url")
      val _columnIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_stmt, "cover_image_url")
      val _columnIndexOfProfileImageFlag: Int = getColumnIndexOrThrow(_stmt, "profile_image_flag")
      val _columnIndexOfCoverImageFlag: Int = getColumnIndexOrThrow(_stmt, "cover_image_flag")
      val _columnIndexOfCurrencyCode: Int = getColumnIndexOrThrow(_stmt, "currency_code")
      val _columnIndexOfDiff: Int = getColumnIndexOrThrow(_stmt, "diff")
      val _columnIndexOfPrefix: Int = getColumnIndexOrThrow(_stmt, "prefix")
      val _columnIndexOfPoint: Int = getColumnIndexOrThrow(_stmt, "point")
      val _columnIndexOfMonth: Int = getColumnIndexOrThrow(_stmt, "month")
      val _columnIndexOfDay: Int = getColumnIndexOrThrow(_stmt, "day")
      val _columnIndexOfWeek: Int = getColumnIndexOrThrow(_stmt, "week")
      val _columnIndexOfStep: Int = getColumnIndexOrThrow(_stmt, "step")
      val _columnIndexOfInputCount: Int = getColumnIndexOrThrow(_stmt, "input_count")
      val _columnIndexOfDayCount: Int = getColumnIndexOrThrow(_stmt, "day_count")
      val _columnIndexOfRepeatCount: Int = getColumnIndexOrThrow(_stmt, "repeat_count")
      val _columnIndexOfLoginCount: Int = getColumnIndexOrThrow(_stmt, "login_count")
      val _columnIndexOfAccountFlag: Int = getColumnIndexOrThrow(_stmt, "account_flag")
      val _columnIndexOfBudgetFlag: Int = getColumnIndexOrThrow(_stmt, "budget_flag")
      val _columnIndexOfCharge: Int = getColumnIndexOrThrow(_stmt, "charge")
      val _columnIndexOfZaimToken: Int = getColumnIndexOrThrow(_stmt, "zaim_token")
      val _columnIndexOfZaimTokenSecret: Int = getColumnIndexOrThrow(_stmt, "zaim_token_secret")
      val _columnIndexOfTwitterToken: Int = getColumnIndexOrThrow(_stmt, "twitter_token")
      val _columnIndexOfTwitterTokenSecret: Int = getColumnIndexOrThrow(_stmt, "twitter_token_secret")
      val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
      val _columnIndexOfSyncModified: Int = getColumnIndexOrThrow(_stmt, "sync_modified")
      val _columnIndexOfDataModified: Int = getColumnIndexOrThrow(_stmt, "data_modified")
      val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
      val _columnIndexOfPcFlag: Int = getColumnIndexOrThrow(_stmt, "pc_flag")
      val _columnIndexOfAssetFlag: Int = getColumnIndexOrThrow(_stmt, "asset_flag")
      val _columnIndexOfGenderId: Int = getColumnIndexOrThrow(_stmt, "gender_id")
      val _columnIndexOfJobId: Int = getColumnIndexOrThrow(_stmt, "job_id")
      val _columnIndexOfFamilyId: Int = getColumnIndexOrThrow(_stmt, "family_id")
      val _columnIndexOfCityId: Int = getColumnIndexOrThrow(_stmt, "city_id")
      val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
      val _columnIndexOfPrefecture: Int = getColumnIndexOrThrow(_stmt, "prefecture")
      val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birth_date")
      val _columnIndexOfHouseType: Int = getColumnIndexOrThrow(_stmt, "house_type")
      val _columnIndexOfHouseMainMonthAmount: Int = getColumnIndexOrThrow(_stmt, "house_main_month_amount")
      val _columnIndexOfHouseSubMonthAmount: Int = getColumnIndexOrThrow(_stmt, "house_sub_month_amount")
      val _columnIndexOfPreviousModified: Int = getColumnIndexOrThrow(_stmt, "previous_modified")
      val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
      val _columnIndexOfCurrentFlag: Int = getColumnIndexOrThrow(_stmt, "current_flag")
      val _columnIndexOfProfileModified: Int = getColumnIndexOrThrow(_stmt, "profile_modified")
      val _columnIndexOfNewsEmailFlag: Int = getColumnIndexOrThrow(_stmt, "news_email_flag")
      val _columnIndexOfPointAlertFlag: Int = getColumnIndexOrThrow(_stmt, "point_alert_flag")
      // Receives one entity per row and is returned as the List result.
      val _result: MutableList<UserLocalEntity> = mutableListOf()
      // step moves to the next row and returns false after the last one, which ends the loop. With
      // no rows, the loop body never runs.
      while (_stmt.step()) {
        val _item: UserLocalEntity
        // Each column is tested with isNull before its getter runs. getLong on a NULL column
        // returns 0, so without this test a NULL `_id` would come back as 0 instead of null.
        val _tmpLocal_id: Int?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpLocal_id = null
        } else {
          // Narrowing to Int keeps only the low 32 bits. For example, a stored 4294967297 reads
          // back as 1, and 2147483648 reads back as -2147483648.
          _tmpLocal_id = _stmt.getLong(_columnIndexOfLocalId).toInt()
        }
        val _tmpAutomobile_type: String?
        if (_stmt.isNull(_columnIndexOfAutomobileType)) {
          _tmpAutomobile_type = null
        } else {
          // Text columns come back through getText unchanged, empty strings included.
          _tmpAutomobile_type = _stmt.getText(_columnIndexOfAutomobileType)
        }
        val _tmpRemote_id: Int?
        if (_stmt.isNull(_columnIndexOfRemoteId)) {
          _tmpRemote_id = null
        } else {
          _tmpRemote_id = _stmt.getLong(_columnIndexOfRemoteId).toInt()
        }
        val _tmpLogin: String?
        if (_stmt.isNull(_columnIndexOfLogin)) {
          _tmpLogin = null
        } else {
          _tmpLogin = _stmt.getText(_columnIndexOfLogin)
        }
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        val _tmpProfile_image_url: String?
        if (_stmt.isNull(_columnIndexOfProfileImageUrl)) {
          _tmpProfile_image_url = null
        } else {
          _tmpProfile_image_url = _stmt.getText(_columnIndexOfProfileImageUrl)
        }
        val _tmpCover_image_url: String?
        if (_stmt.isNull(_columnIndexOfCoverImageUrl)) {
          _tmpCover_image_url = null
        } else {
          _tmpCover_image_url = _stmt.getText(_columnIndexOfCoverImageUrl)
        }
        val _tmpProfile_image_flag: Int?
        if (_stmt.isNull(_columnIndexOfProfileImageFlag)) {
          _tmpProfile_image_flag = null
        } else {
          _tmpProfile_image_flag = _stmt.getLong(_columnIndexOfProfileImageFlag).toInt()
        }
        val _tmpCover_image_flag: Int?
        if (_stmt.isNull(_columnIndexOfCoverImageFlag)) {
          _tmpCover_image_flag = null
        } else {
          _tmpCover_image_flag = _stmt.getLong(_columnIndexOfCoverImageFlag).toInt()
        }
        val _tmpCurrency_code: String?
        if (_stmt.isNull(_columnIndexOfCurrencyCode)) {
          _tmpCurrency_code = null
        } else {
          _tmpCurrency_code = _stmt.getText(_columnIndexOfCurrencyCode)
        }
        val _tmpDiff: Int?
        if (_stmt.isNull(_columnIndexOfDiff)) {
          _tmpDiff = null
        } else {
          _tmpDiff = _stmt.getLong(_columnIndexOfDiff).toInt()
        }
        val _tmpPrefix: String?
        if (_stmt.isNull(_columnIndexOfPrefix)) {
          _tmpPrefix = null
        } else {
          _tmpPrefix = _stmt.getText(_columnIndexOfPrefix)
        }
        val _tmpPoint: Int?
        if (_stmt.isNull(_columnIndexOfPoint)) {
          _tmpPoint = null
        } else {
          // `point` is held as an Int, so the same low-32-bit narrowing applies to large stored
          // values.
          _tmpPoint = _stmt.getLong(_columnIndexOfPoint).toInt()
        }
        val _tmpMonth: Int?
        if (_stmt.isNull(_columnIndexOfMonth)) {
          _tmpMonth = null
        } else {
          _tmpMonth = _stmt.getLong(_columnIndexOfMonth).toInt()
        }
        val _tmpDay: Int?
        if (_stmt.isNull(_columnIndexOfDay)) {
          _tmpDay = null
        } else {
          _tmpDay = _stmt.getLong(_columnIndexOfDay).toInt()
        }
        val _tmpWeek: Int?
        if (_stmt.isNull(_columnIndexOfWeek)) {
          _tmpWeek = null
        } else {
          _tmpWeek = _stmt.getLong(_columnIndexOfWeek).toInt()
        }
        val _tmpStep: Int?
        if (_stmt.isNull(_columnIndexOfStep)) {
          _tmpStep = null
        } else {
          _tmpStep = _stmt.getLong(_columnIndexOfStep).toInt()
        }
        val _tmpInput_count: Int?
        if (_stmt.isNull(_columnIndexOfInputCount)) {
          _tmpInput_count = null
        } else {
          _tmpInput_count = _stmt.getLong(_columnIndexOfInputCount).toInt()
        }
        val _tmpDay_count: Int?
        if (_stmt.isNull(_columnIndexOfDayCount)) {
          _tmpDay_count = null
        } else {
          _tmpDay_count = _stmt.getLong(_columnIndexOfDayCount).toInt()
        }
        val _tmpRepeat_count: Int?
        if (_stmt.isNull(_columnIndexOfRepeatCount)) {
          _tmpRepeat_count = null
        } else {
          _tmpRepeat_count = _stmt.getLong(_columnIndexOfRepeatCount).toInt()
        }
        val _tmpLogin_count: Int?
        if (_stmt.isNull(_columnIndexOfLoginCount)) {
          _tmpLogin_count = null
        } else {
          _tmpLogin_count = _stmt.getLong(_columnIndexOfLoginCount).toInt()
        }
        val _tmpAccount_flag: Int?
        if (_stmt.isNull(_columnIndexOfAccountFlag)) {
          _tmpAccount_flag = null
        } else {
          _tmpAccount_flag = _stmt.getLong(_columnIndexOfAccountFlag).toInt()
        }
        val _tmpBudget_flag: Int?
        if (_stmt.isNull(_columnIndexOfBudgetFlag)) {
          _tmpBudget_flag = null
        } else {
          _tmpBudget_flag = _stmt.getLong(_columnIndexOfBudgetFlag).toInt()
        }
        val _tmpCharge: String?
        if (_stmt.isNull(_columnIndexOfCharge)) {
          _tmpCharge = null
        } else {
          _tmpCharge = _stmt.getText(_columnIndexOfCharge)
        }
        val _tmpZaim_token: String?
        if (_stmt.isNull(_columnIndexOfZaimToken)) {
          _tmpZaim_token = null
        } else {
          _tmpZaim_token = _stmt.getText(_columnIndexOfZaimToken)
        }
        val _tmpZaim_token_secret: String?
        if (_stmt.isNull(_columnIndexOfZaimTokenSecret)) {
          _tmpZaim_token_secret = null
        } else {
          _tmpZaim_token_secret = _stmt.getText(_columnIndexOfZaimTokenSecret)
        }
        val _tmpTwitter_token: String?
        if (_stmt.isNull(_columnIndexOfTwitterToken)) {
          _tmpTwitter_token = null
        } else {
          _tmpTwitter_token = _stmt.getText(_columnIndexOfTwitterToken)
        }
        val _tmpTwitter_token_secret: String?
        if (_stmt.isNull(_columnIndexOfTwitterTokenSecret)) {
          _tmpTwitter_token_secret = null
        } else {
          _tmpTwitter_token_secret = _stmt.getText(_columnIndexOfTwitterTokenSecret)
        }
        val _tmpActive: Int?
        if (_stmt.isNull(_columnIndexOfActive)) {
          _tmpActive = null
        } else {
          // `active` is read as whatever number is stored. getActiveUsers matches only 1, but this
          // read keeps 0, 2 or any other value as it is.
          _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
        }
        val _tmpSync_modified: String?
        if (_stmt.isNull(_columnIndexOfSyncModified)) {
          _tmpSync_modified = null
        } else {
          _tmpSync_modified = _stmt.getText(_columnIndexOfSyncModified)
        }
        val _tmpData_modified: String?
        if (_stmt.isNull(_columnIndexOfDataModified)) {
          _tmpData_modified = null
        } else {
          _tmpData_modified = _stmt.getText(_columnIndexOfDataModified)
        }
        val _tmpModified: String?
        if (_stmt.isNull(_columnIndexOfModified)) {
          _tmpModified = null
        } else {
          _tmpModified = _stmt.getText(_columnIndexOfModified)
        }
        val _tmpPc_flag: Int?
        if (_stmt.isNull(_columnIndexOfPcFlag)) {
          _tmpPc_flag = null
        } else {
          _tmpPc_flag = _stmt.getLong(_columnIndexOfPcFlag).toInt()
        }
        val _tmpAsset_flag: Int?
        if (_stmt.isNull(_columnIndexOfAssetFlag)) {
          _tmpAsset_flag = null
        } else {
          _tmpAsset_flag = _stmt.getLong(_columnIndexOfAssetFlag).toInt()
        }
        val _tmpGender_id: Int?
        if (_stmt.isNull(_columnIndexOfGenderId)) {
          _tmpGender_id = null
        } else {
          _tmpGender_id = _stmt.getLong(_columnIndexOfGenderId).toInt()
        }
        val _tmpJob_id: Int?
        if (_stmt.isNull(_columnIndexOfJobId)) {
          _tmpJob_id = null
        } else {
          _tmpJob_id = _stmt.getLong(_columnIndexOfJobId).toInt()
        }
        val _tmpFamily_id: Int?
        if (_stmt.isNull(_columnIndexOfFamilyId)) {
          _tmpFamily_id = null
        } else {
          _tmpFamily_id = _stmt.getLong(_columnIndexOfFamilyId).toInt()
        }
        val _tmpCity_id: String?
        if (_stmt.isNull(_columnIndexOfCityId)) {
          _tmpCity_id = null
        } else {
          _tmpCity_id = _stmt.getText(_columnIndexOfCityId)
        }
        val _tmpCity: String?
        if (_stmt.isNull(_columnIndexOfCity)) {
          _tmpCity = null
        } else {
          _tmpCity = _stmt.getText(_columnIndexOfCity)
        }
        val _tmpPrefecture: String?
        if (_stmt.isNull(_columnIndexOfPrefecture)) {
          _tmpPrefecture = null
        } else {
          _tmpPrefecture = _stmt.getText(_columnIndexOfPrefecture)
        }
        val _tmpBirth_date: String?
        if (_stmt.isNull(_columnIndexOfBirthDate)) {
          _tmpBirth_date = null
        } else {
          _tmpBirth_date = _stmt.getText(_columnIndexOfBirthDate)
        }
        val _tmpHouse_type: String?
        if (_stmt.isNull(_columnIndexOfHouseType)) {
          _tmpHouse_type = null
        } else {
          _tmpHouse_type = _stmt.getText(_columnIndexOfHouseType)
        }
        val _tmpHouse_main_month_amount: Long?
        if (_stmt.isNull(_columnIndexOfHouseMainMonthAmount)) {
          _tmpHouse_main_month_amount = null
        } else {
          // The two amount columns are read as Long with no narrowing, matching the Long values
          // the adapters bind.
          _tmpHouse_main_month_amount = _stmt.getLong(_columnIndexOfHouseMainMonthAmount)
        }
        val _tmpHouse_sub_month_amount: Long?
        if (_stmt.isNull(_columnIndexOfHouseSubMonthAmount)) {
          _tmpHouse_sub_month_amount = null
        } else {
          _tmpHouse_sub_month_amount = _stmt.getLong(_columnIndexOfHouseSubMonthAmount)
        }
        val _tmpPrevious_modified: String?
        if (_stmt.isNull(_columnIndexOfPreviousModified)) {
          _tmpPrevious_modified = null
        } else {
          _tmpPrevious_modified = _stmt.getText(_columnIndexOfPreviousModified)
        }
        val _tmpCreated: String?
        if (_stmt.isNull(_columnIndexOfCreated)) {
          _tmpCreated = null
        } else {
          _tmpCreated = _stmt.getText(_columnIndexOfCreated)
        }
        val _tmpCurrent_flag: Int?
        if (_stmt.isNull(_columnIndexOfCurrentFlag)) {
          _tmpCurrent_flag = null
        } else {
          _tmpCurrent_flag = _stmt.getLong(_columnIndexOfCurrentFlag).toInt()
        }
        val _tmpProfile_modified: String?
        if (_stmt.isNull(_columnIndexOfProfileModified)) {
          _tmpProfile_modified = null
        } else {
          _tmpProfile_modified = _stmt.getText(_columnIndexOfProfileModified)
        }
        val _tmpNews_email_flag: Int?
        if (_stmt.isNull(_columnIndexOfNewsEmailFlag)) {
          _tmpNews_email_flag = null
        } else {
          _tmpNews_email_flag = _stmt.getLong(_columnIndexOfNewsEmailFlag).toInt()
        }
        val _tmpPoint_alert_flag: Int?
        if (_stmt.isNull(_columnIndexOfPointAlertFlag)) {
          _tmpPoint_alert_flag = null
        } else {
          _tmpPoint_alert_flag = _stmt.getLong(_columnIndexOfPointAlertFlag).toInt()
        }
        // Arguments are passed by position, so their order must match UserLocalEntity's
        // constructor parameters exactly. Swapping two of the same type, such as two String?
        // timestamps, would still compile but put data in the wrong fields.
        _item = UserLocalEntity(_tmpLocal_id,_tmpAutomobile_type,_tmpRemote_id,_tmpLogin,_tmpName,_tmpProfile_image_url,_tmpCover_image_url,_tmpProfile_image_flag,_tmpCover_image_flag,_tmpCurrency_code,_tmpDiff,_tmpPrefix,_tmpPoint,_tmpMonth,_tmpDay,_tmpWeek,_tmpStep,_tmpInput_count,_tmpDay_count,_tmpRepeat_count,_tmpLogin_count,_tmpAccount_flag,_tmpBudget_flag,_tmpCharge,_tmpZaim_token,_tmpZaim_token_secret,_tmpTwitter_token,_tmpTwitter_token_secret,_tmpActive,_tmpSync_modified,_tmpData_modified,_tmpModified,_tmpPc_flag,_tmpAsset_flag,_tmpGender_id,_tmpJob_id,_tmpFamily_id,_tmpCity_id,_tmpCity,_tmpPrefecture,_tmpBirth_date,_tmpHouse_type,_tmpHouse_main_month_amount,_tmpHouse_sub_month_amount,_tmpPrevious_modified,_tmpCreated,_tmpCurrent_flag,_tmpProfile_modified,_tmpNews_email_flag,_tmpPoint_alert_flag)
        _result.add(_item)
      }
      // An empty table returns the empty list, never null.
      _result
    } finally {
      // The statement is closed once the list is complete, whether the loop finished or a getter
      // threw.
      _stmt.close()
    }
  }

  /**
   * Returns every row whose `remote_id` appears in the list. The SQL is built on each call because
   * the number of placeholders depends on the list size.
   */
  public override fun findByRemoteIds(remoteIds: List<Int>): List<UserLocalEntity> = performBlocking(db, true, false) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM users WHERE remote_id IN (")
    // There is one placeholder per element, duplicates included; for example, [5, 5, 9] gives
    // three `?`.
    val _inputSize: Int = remoteIds.size
    // appendPlaceholders writes n comma-separated `?`, so a size of 3 yields `... IN (?,?,?)`. A
    // size of 0 writes nothing, and the SQL ends in `IN ()`, which SQLite accepts and matches no
    // row, so the result is an empty list.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The prepared SQL has one host parameter per element, and SQLite caps how many parameters a
    // statement may have, so a very long list can make prepare fail.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Host parameters are numbered from 1, so binding starts at 1.
      var _argIndex: Int = 1
      for (_item: Int in remoteIds) {
        // Values are bound in list order. A duplicate id only repeats a value inside the IN list,
        // and each matching row is still returned once.
        _stmt.bindLong(_argIndex, _item.toLong())
        // After the loop, _argIndex equals size + 1, which matches the count of `?` written by
        // appendPlaceholders.
        _argIndex++
      }
      // Column indices are resolved after binding. The order does not matter, because the indices
      // depend only on the result columns, not on the parameters.
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfAutomobileType: Int = getColumnIndexOrThrow(_stmt, "automobile_type")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
      val _columnIndexOfLogin: Int = getColumnIndexOrThrow(_stmt, "login")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfProfileImageUrl: Int = getColumnIndexOrThrow(_stmt, "profile_image_url")
      val _columnIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_stmt, "cover_image_url")
      val _columnIndexOfProfileImageFlag: Int = getColumnIndexOrThrow(_stmt, "profile_image_flag")
      val _columnIndexOfCoverImageFlag: Int = getColumnIndexOrThrow(_stmt, "cover_image_flag")
      val _columnIndexOfCurrencyCode: Int = getColumnIndexOrThrow(_stmt, "currency_code")
      val _columnIndexOfDiff: Int = getColumnIndexOrThrow(_stmt, "diff")
      val _columnIndexOfPrefix: Int = getColumnIndexOrThrow(_stmt, "prefix")
      val _columnIndexOfPoint: Int = getColumnIndexOrThrow(_stmt, "point")
      val _columnIndexOfMonth: Int = getColumnIndexOrThrow(_stmt, "month")
      val _columnIndexOfDay: Int = getColumnIndexOrThrow(_stmt, "day")
      val _columnIndexOfWeek: Int = getColumnIndexOrThrow(_stmt, "week")
      val _columnIndexOfStep: Int = getColumnIndexOrThrow(_stmt, "step")
      val _columnIndexOfInputCount: Int = getColumnIndexOrThrow(_stmt, "input_count")
      val _columnIndexOfDayCount: Int = getColumnIndexOrThrow(_stmt, "day_count")
      val _columnIndexOfRepeatCount: Int = getColumnIndexOrThrow(_stmt, "repeat_count")
      val _columnIndexOfLoginCount: Int = getColumnIndexOrThrow(_stmt, "login_count")
      val _columnIndexOfAccountFlag: Int = getColumnIndexOrThrow(_stmt, "account_flag")
      val _columnIndexOfBudgetFlag: Int = getColumnIndexOrThrow(_stmt, "budget_flag")
      val _columnIndexOfCharge: Int = getColumnIndexOrThrow(_stmt, "charge")
      val _columnIndexOfZaimToken: Int = getColumnIndexOrThrow(_stmt, "zaim_token")
      val _columnIndexOfZaimTokenSecret: Int = getColumnIndexOrThrow(_stmt, "zaim_token_secret")
      val _columnIndexOfTwitterToken: Int = getColumnIndexOrThrow(_stmt, "twitter_token")
      val _columnIndexOfTwitterTokenSecret: Int = getColumnIndexOrThrow(_stmt, "twitter_token_secret")
      val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
      val _columnIndexOfSyncModified: Int = getColumnIndexOrThrow(_stmt, "sync_modified")
      val _columnIndexOfDataModified: Int = getColumnIndexOrThrow(_stmt, "data_modified")
      val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
      val _columnIndexOfPcFlag: Int = getColumnIndexOrThrow(_stmt, "pc_flag")
      val _columnIndexOfAssetFlag: Int = getColumnIndexOrThrow(_stmt, "asset_flag")
      val _columnIndexOfGenderId: Int = getColumnIndexOrThrow(_stmt, "gender_id")
      val _columnIndexOfJobId: Int = getColumnIndexOrThrow(_stmt, "job_id")
      val _columnIndexOfFamilyId: Int = getColumnIndexOrThrow(_stmt, "family_id")
      val _columnIndexOfCityId: Int = getColumnIndexOrThrow(_stmt, "city_id")
      val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
      val _columnIndexOfPrefecture: Int = getColumnIndexOrThrow(_stmt, "prefecture")
      val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birth_date")
      val _columnIndexOfHouseType: Int = getColumnIndexOrThrow(_stmt, "house_type")
      val _columnIndexOfHouseMainMonthAmount: Int = getColumnIndexOrThrow(_stmt, "house_main_month_amount")
      val _columnIndexOfHouseSubMonthAmount: Int = getColumnIndexOrThrow(_stmt, "house_sub_month_amount")
      val _columnIndexOfPreviousModified: Int = getColumnIndexOrThrow(_stmt, "previous_modified")
      val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
      val _columnIndexOfCurrentFlag: Int = getColumnIndexOrThrow(_stmt, "current_flag")
      val _columnIndexOfProfileModified: Int = getColumnIndexOrThrow(_stmt, "profile_modified")
      val _columnIndexOfNewsEmailFlag: Int = getColumnIndexOrThrow(_stmt, "news_email_flag")
      val _columnIndexOfPointAlertFlag: Int = getColumnIndexOrThrow(_stmt, "point_alert_flag")
      val _result: MutableList<UserLocalEntity> = mutableListOf()
      // Rows come back in SQLite's order, not in the order of remoteIds. Ids with no matching row
      // are simply absent, with no placeholder entry.
      while (_stmt.step()) {
        val _item_1: UserLocalEntity
        val _tmpLocal_id: Int?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpLocal_id = null
        } else {
          _tmpLocal_id = _stmt.getLong(_columnIndexOfLocalId).toInt()
        }
        val _tmpAutomobile_type: String?
        if (_stmt.isNull(_columnIndexOfAutomobileType)) {
          _tmpAutomobile_type = null
        } else {
          _tmpAutomobile_type = _stmt.getText(_columnIndexOfAutomobileType)
        }
        val _tmpRemote_id: Int?
        if (_stmt.isNull(_columnIndexOfRemoteId)) {
          _tmpRemote_id = null
        } else {
          // If two rows share a remote_id, both are returned; this method does not merge them.
          _tmpRemote_id = _stmt.getLong(_columnIndexOfRemoteId).toInt()
        }
        val _tmpLogin: String?
        if (_stmt.isNull(_columnIndexOfLogin)) {
          _tmpLogin = null
        } else {
          _tmpLogin = _stmt.getText(_columnIndexOfLogin)
        }
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        val _tmpProfile_image_url: String?
        if (_stmt.isNull(_columnIndexOfProfileImageUrl)) {
          _tmpProfile_image_url = null
        } else {
          _tmpProfile_image_url = _stmt.getText(_columnIndexOfProfileImageUrl)
        }
        val _tmpCover_image_url: String?
        if (_stmt.isNull(_columnIndexOfCoverImageUrl)) {
          _tmpCover_image_url = null
        } else {
          _tmpCover_image_url = _stmt.getText(_columnIndexOfCoverImageUrl)
        }
        val _tmpProfile_image_flag: Int?
        if (_stmt.isNull(_columnIndexOfProfileImageFlag)) {
          _tmpProfile_image_flag = null
        } else {
          _tmpProfile_image_flag = _stmt.getLong(_columnIndexOfProfileImageFlag).toInt()
        }
        val _tmpCover_image_flag: Int?
        if (_stmt.isNull(_columnIndexOfCoverImageFlag)) {
          _tmpCover_image_flag = null
        } else {
          _tmpCover_image_flag = _stmt.getLong(_columnIndexOfCoverImageFlag).toInt()
        }
        val _tmpCurrency_code: String?
        if (_stmt.isNull(_columnIndexOfCurrencyCode)) {
          _tmpCurrency_code = null
        } else {
          _tmpCurrency_code = _stmt.getText(_columnIndexOfCurrencyCode)
        }
        val _tmpDiff: Int?
        if (_stmt.isNull(_columnIndexOfDiff)) {
          _tmpDiff = null
        } else {
          _tmpDiff = _stmt.getLong(_columnIndexOfDiff).toInt()
        }
        val _tmpPrefix: String?
        if (_stmt.isNull(_columnIndexOfPrefix)) {
          _tmpPrefix = null
        } else {
          _tmpPrefix = _stmt.getText(_columnIndexOfPrefix)
        }
        val _tmpPoint: Int?
        if (_stmt.isNull(_columnIndexOfPoint)) {
          _tmpPoint = null
        } else {
          _tmpPoint = _stmt.getLong(_columnIndexOfPoint).toInt()
        }
        val _tmpMonth: Int?
        if (_stmt.isNull(_columnIndexOfMonth)) {
          _tmpMonth = null
        } else {
          _tmpMonth = _stmt.getLong(_columnIndexOfMonth).toInt()
        }
        val _tmpDay: Int?
        if (_stmt.isNull(_columnIndexOfDay)) {
          _tmpDay = null
        } else {
          _tmpDay = _stmt.getLong(_columnIndexOfDay).toInt()
        }
        val _tmpWeek: Int?
        if (_stmt.isNull(_columnIndexOfWeek)) {
          _tmpWeek = null
        } else {
          _tmpWeek = _stmt.getLong(_columnIndexOfWeek).toInt()
        }
        val _tmpStep: Int?
        if (_stmt.isNull(_columnIndexOfStep)) {
          _tmpStep = null
        } else {
          _tmpStep = _stmt.getLong(_columnIndexOfStep).toInt()
        }
        val _tmpInput_count: Int?
        if (_stmt.isNull(_columnIndexOfInputCount)) {
          _tmpInput_count = null
        } else {
          _tmpInput_count = _stmt.getLong(_columnIndexOfInputCount).toInt()
        }
        val _tmpDay_count: Int?
        if (_stmt.isNull(_columnIndexOfDayCount)) {
          _tmpDay_count = null
        } else {
          _tmpDay_count = _stmt.getLong(_columnIndexOfDayCount).toInt()
        }
        val _tmpRepeat_count: Int?
        if (_stmt.isNull(_columnIndexOfRepeatCount)) {
          _tmpRepeat_count = null
        } else {
          _tmpRepeat_count = _stmt.getLong(_columnIndexOfRepeatCount).toInt()
        }
        val _tmpLogin_count: Int?
        if (_stmt.isNull(_columnIndexOfLoginCount)) {
          _tmpLogin_count = null
        } else {
          _tmpLogin_count = _stmt.getLong(_columnIndexOfLoginCount).toInt()
        }
        val _tmpAccount_flag: Int?
        if (_stmt.isNull(_columnIndexOfAccountFlag)) {
          _tmpAccount_flag = null
        } else {
          _tmpAccount_flag = _stmt.getLong(_columnIndexOfAccountFlag).toInt()
        }
        val _tmpBudget_flag: Int?
        if (_stmt.isNull(_columnIndexOfBudgetFlag)) {
          _tmpBudget_flag = null
        } else {
          _tmpBudget_flag = _stmt.getLong(_columnIndexOfBudgetFlag).toInt()
        }
        val _tmpCharge: String?
        if (_stmt.isNull(_columnIndexOfCharge)) {
          _tmpCharge = null
        } else {
          // Charge is read back exactly as stored, so an empty string stays empty and is not
          // turned into null.
          _tmpCharge = _stmt.getText(_columnIndexOfCharge)
        }
        val _tmpZaim_token: String?
        if (_stmt.isNull(_columnIndexOfZaimToken)) {
          _tmpZaim_token = null
        } else {
          _tmpZaim_token = _stmt.getText(_columnIndexOfZaimToken)
        }
        val _tmpZaim_token_secret: String?
        if (_stmt.isNull(_columnIndexOfZaimTokenSecret)) {
          _tmpZaim_token_secret = null
        } else {
          _tmpZaim_token_secret = _stmt.getText(_columnIndexOfZaimTokenSecret)
        }
        val _tmpTwitter_token: String?
        if (_stmt.isNull(_columnIndexOfTwitterToken)) {
          _tmpTwitter_token = null
        } else {
          _tmpTwitter_token = _stmt.getText(_columnIndexOfTwitterToken)
        }
        val _tmpTwitter_token_secret: String?
        if (_stmt.isNull(_columnIndexOfTwitterTokenSecret)) {
          _tmpTwitter_token_secret = null
        } else {
          _tmpTwitter_token_secret = _stmt.getText(_columnIndexOfTwitterTokenSecret)
        }
        val _tmpActive: Int?
        if (_stmt.isNull(_columnIndexOfActive)) {
          _tmpActive = null
        } else {
          _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
        }
        val _tmpSync_modified: String?
        if (_stmt.isNull(_columnIndexOfSyncModified)) {
          _tmpSync_modified = null
        } else {
          _tmpSync_modified = _stmt.getText(_columnIndexOfSyncModified)
        }
        val _tmpData_modified: String?
        if (_stmt.isNull(_columnIndexOfDataModified)) {
          _tmpData_modified = null
        } else {
          _tmpData_modified = _stmt.getText(_columnIndexOfDataModified)
        }
        val _tmpModified: String?
        if (_stmt.isNull(_columnIndexOfModified)) {
          _tmpModified = null
        } else {
          _tmpModified = _stmt.getText(_columnIndexOfModified)
        }
        val _tmpPc_flag: Int?
        if (_stmt.isNull(_columnIndexOfPcFlag)) {
          _tmpPc_flag = null
        } else {
          _tmpPc_flag = _stmt.getLong(_columnIndexOfPcFlag).toInt()
        }
        val _tmpAsset_flag: Int?
        if (_stmt.isNull(_columnIndexOfAssetFlag)) {
          _tmpAsset_flag = null
        } else {
          _tmpAsset_flag = _stmt.getLong(_columnIndexOfAssetFlag).toInt()
        }
        val _tmpGender_id: Int?
        if (_stmt.isNull(_columnIndexOfGenderId)) {
          _tmpGender_id = null
        } else {
          _tmpGender_id = _stmt.getLong(_columnIndexOfGenderId).toInt()
        }
        val _tmpJob_id: Int?
        if (_stmt.isNull(_columnIndexOfJobId)) {
          _tmpJob_id = null
        } else {
          _tmpJob_id = _stmt.getLong(_columnIndexOfJobId).toInt()
        }
        val _tmpFamily_id: Int?
        if (_stmt.isNull(_columnIndexOfFamilyId)) {
          _tmpFamily_id = null
        } else {
          _tmpFamily_id = _stmt.getLong(_columnIndexOfFamilyId).toInt()
        }
        val _tmpCity_id: String?
        if (_stmt.isNull(_columnIndexOfCityId)) {
          _tmpCity_id = null
        } else {
          // `city_id` is read as text, matching how both adapters bind it.
          _tmpCity_id = _stmt.getText(_columnIndexOfCityId)
        }
        val _tmpCity: String?
        if (_stmt.isNull(_columnIndexOfCity)) {
          _tmpCity = null
        } else {
          _tmpCity = _stmt.getText(_columnIndexOfCity)
        }
        val _tmpPrefecture: String?
        if (_stmt.isNull(_columnIndexOfPrefecture)) {
          _tmpPrefecture = null
        } else {
          _tmpPrefecture = _stmt.getText(_columnIndexOfPrefecture)
        }
        val _tmpBirth_date: String?
        if (_stmt.isNull(_columnIndexOfBirthDate)) {
          _tmpBirth_date = null
        } else {
          _tmpBirth_date = _stmt.getText(_columnIndexOfBirthDate)
        }
        val _tmpHouse_type: String?
        if (_stmt.isNull(_columnIndexOfHouseType)) {
          _tmpHouse_type = null
        } else {
          _tmpHouse_type = _stmt.getText(_columnIndexOfHouseType)
        }
        val _tmpHouse_main_month_amount: Long?
        if (_stmt.isNull(_columnIndexOfHouseMainMonthAmount)) {
          _tmpHouse_main_month_amount = null
        } else {
          _tmpHouse_main_month_amount = _stmt.getLong(_columnIndexOfHouseMainMonthAmount)
        }
        val _tmpHouse_sub_month_amount: Long?
        if (_stmt.isNull(_columnIndexOfHouseSubMonthAmount)) {
          _tmpHouse_sub_month_amount = null
        } else {
          _tmpHouse_sub_month_amount = _stmt.getLong(_columnIndexOfHouseSubMonthAmount)
        }
        val _tmpPrevious_modified: String?
        if (_stmt.isNull(_columnIndexOfPreviousModified)) {
          _tmpPrevious_modified = null
        } else {
          _tmpPrevious_modified = _stmt.getText(_columnIndexOfPreviousModified)
        }
        val _tmpCreated: String?
        if (_stmt.isNull(_columnIndexOfCreated)) {
          _tmpCreated = null
        } else {
          _tmpCreated = _stmt.getText(_columnIndexOfCreated)
        }
        val _tmpCurrent_flag: Int?
        if (_stmt.isNull(_columnIndexOfCurrentFlag)) {
          _tmpCurrent_flag = null
        } else {
          _tmpCurrent_flag = _stmt.getLong(_columnIndexOfCurrentFlag).toInt()
        }
        val _tmpProfile_modified: String?
        if (_stmt.isNull(_columnIndexOfProfileModified)) {
          _tmpProfile_modified = null
        } else {
          _tmpProfile_modified = _stmt.getText(_columnIndexOfProfileModified)
        }
        val _tmpNews_email_flag: Int?
        if (_stmt.isNull(_columnIndexOfNewsEmailFlag)) {
          _tmpNews_email_flag = null
        } else {
          _tmpNews_email_flag = _stmt.getLong(_columnIndexOfNewsEmailFlag).toInt()
        }
        val _tmpPoint_alert_flag: Int?
        if (_stmt.isNull(_columnIndexOfPointAlertFlag)) {
          _tmpPoint_alert_flag = null
        } else {
          _tmpPoint_alert_flag = _stmt.getLong(_columnIndexOfPointAlertFlag).toInt()
        }
        _item_1 = UserLocalEntity(_tmpLocal_id,_tmpAutomobile_type,_tmpRemote_id,_tmpLogin,_tmpName,_tmpProfile_image_url,_tmpCover_image_url,_tmpProfile_image_flag,_tmpCover_image_flag,_tmpCurrency_code,_tmpDiff,_tmpPrefix,_tmpPoint,_tmpMonth,_tmpDay,_tmpWeek,_tmpStep,_tmpInput_count,_tmpDay_count,_tmpRepeat_count,_tmpLogin_count,_tmpAccount_flag,_tmpBudget_flag,_tmpCharge,_tmpZaim_token,_tmpZaim_token_secret,_tmpTwitter_token,_tmpTwitter_token_secret,_tmpActive,_tmpSync_modified,_tmpData_modified,_tmpModified,_tmpPc_flag,_tmpAsset_flag,_tmpGender_id,_tmpJob_id,_tmpFamily_id,_tmpCity_id,_tmpCity,_tmpPrefecture,_tmpBirth_date,_tmpHouse_type,_tmpHouse_main_month_amount,_tmpHouse_sub_month_amount,_tmpPrevious_modified,_tmpCreated,_tmpCurrent_flag,_tmpProfile_modified,_tmpNews_email_flag,_tmpPoint_alert_flag)
        // The result size can differ from remoteIds.size in either direction: missing ids make it
        // smaller, and rows that share a remote_id make it larger.
        _result.add(_item_1)
      }
      _result
    } finally {
      // The statement is closed even if decoding any row throws, so the connection is left with no
      // open statement.
      _stmt.close()
    }
  }

  /**
   * Suspending variant of getByRemoteId. performSuspending suspends the coroutine instead of
   * blocking the thread while the same read-only, non-transactional query runs.
   */
  public override suspend fun findByRemoteIdSuspend(remoteId: Int): UserLocalEntity? = performSuspending(db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM users WHERE remote_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // _argIndex is a var, but this method binds only index 1 and never advances it.
      var _argIndex: Int = 1
      // The single parameter sits at index 1, and the remote id widens to Long for binding.
      _stmt.bindLong(_argIndex, remoteId.toLong())
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfAutomobileType: Int = getColumnIndexOrThrow(_stmt, "automobile_type")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
      val _columnIndexOfLogin: Int = getColumnIndexOrThrow(_stmt, "login")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfProfileImageUrl: Int = getColumnIndexOrThrow(_stmt, "profile_image_url")
      val _columnIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_stmt, "cover_image_url")
      val _columnIndexOfProfileImageFlag: Int = getColumnIndexOrThrow(_stmt, "profile_image_flag")
      val _columnIndexOfCoverImageFlag: Int = getColumnIndexOrThrow(_stmt, "cover_image_flag")
      val _columnIndexOfCurrencyCode: Int = getColumnIndexOrThrow(_stmt, "currency_code")
      val _columnIndexOfDiff: Int = getColumnIndexOrThrow(_stmt, "diff")
      val _columnIndexOfPrefix: Int = getColumnIndexOrThrow(_stmt, "prefix")
      val _columnIndexOfPoint: Int = getColumnIndexOrThrow(_stmt, "point")
      val _columnIndexOfMonth: Int = getColumnIndexOrThrow(_stmt, "month")
      val _columnIndexOfDay: Int = getColumnIndexOrThrow(_stmt, "day")
      val _columnIndexOfWeek: Int = getColumnIndexOrThrow(_stmt, "week")
      val _columnIndexOfStep: Int = getColumnIndexOrThrow(_stmt, "step")
      val _columnIndexOfInputCount: Int = getColumnIndexOrThrow(_stmt, "input_count")
      val _columnIndexOfDayCount: Int = getColumnIndexOrThrow(_stmt, "day_count")
      val _columnIndexOfRepeatCount: Int = getColumnIndexOrThrow(_stmt, "repeat_count")
      val _columnIndexOfLoginCount: Int = getColumnIndexOrThrow(_stmt, "login_count")
      val _columnIndexOfAccountFlag: Int = getColumnIndexOrThrow(_stmt, "account_flag")
      val _columnIndexOfBudgetFlag: Int = getColumnIndexOrThrow(_stmt, "budget_flag")
      val _columnIndexOfCharge: Int = getColumnIndexOrThrow(_stmt, "charge")
      val _columnIndexOfZaimToken: Int = getColumnIndexOrThrow(_stmt, "zaim_token")
      val _columnIndexOfZaimTokenSecret: Int = getColumnIndexOrThrow(_stmt, "zaim_token_secret")
      val _columnIndexOfTwitterToken: Int = getColumnIndexOrThrow(_stmt, "twitter_token")
      val _columnIndexOfTwitterTokenSecret: Int = getColumnIndexOrThrow(_stmt, "twitter_token_secret")
      val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
      val _columnIndexOfSyncModified: Int = getColumnIndexOrThrow(_stmt, "sync_modified")
      val _columnIndexOfDataModified: Int = getColumnIndexOrThrow(_stmt, "data_modified")
      val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
      val _columnIndexOfPcFlag: Int = getColumnIndexOrThrow(_stmt, "pc_flag")
      val _columnIndexOfAssetFlag: Int = getColumnIndexOrThrow(_stmt, "asset_flag")
      val _columnIndexOfGenderId: Int = getColumnIndexOrThrow(_stmt, "gender_id")
      val _columnIndexOfJobId: Int = getColumnIndexOrThrow(_stmt, "job_id")
      val _columnIndexOfFamilyId: Int = getColumnIndexOrThrow(_stmt, "family_id")
      val _columnIndexOfCityId: Int = getColumnIndexOrThrow(_stmt, "city_id")
      val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
      val _columnIndexOfPrefecture: Int = getColumnIndexOrThrow(_stmt, "prefecture")
      val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birth_date")
      val _columnIndexOfHouseType: Int = getColumnIndexOrThrow(_stmt, "house_type")
      val _columnIndexOfHouseMainMonthAmount: Int = getColumnIndexOrThrow(_stmt, "house_main_month_amount")
      val _columnIndexOfHouseSubMonthAmount: Int = getColumnIndexOrThrow(_stmt, "house_sub_month_amount")
      val _columnIndexOfPreviousModified: Int = getColumnIndexOrThrow(_stmt, "previous_modified")
      val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
      val _columnIndexOfCurrentFlag: Int = getColumnIndexOrThrow(_stmt, "current_flag")
      val _columnIndexOfProfileModified: Int = getColumnIndexOrThrow(_stmt, "profile_modified")
      val _columnIndexOfNewsEmailFlag: Int = getColumnIndexOrThrow(_stmt, "news_email_flag")
      val _columnIndexOfPointAlertFlag: Int = getColumnIndexOrThrow(_stmt, "point_alert_flag")
      // Stays null unless the first step finds a row.
      val _result: UserLocalEntity?
      if (_stmt.step()) {
        // Only the first row is decoded. If several rows share this remote_id, the rest are
        // ignored, and with no ORDER BY, SQLite decides which row counts as first.
        val _tmpLocal_id: Int?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpLocal_id = null
        } else {
          // `_id` narrows to Int, and the adapters later widen that Int back to bind it. A stored
          // id of 2147483648 would therefore read as -2147483648, and an update of this entity
          // would then target that other key.
          _tmpLocal_id = _stmt.getLong(_columnIndexOfLocalId).toInt()
        }
        val _tmpAutomobile_type: String?
        if (_stmt.isNull(_columnIndexOfAutomobileType)) {
          _tmpAutomobile_type = null
        } else {
          _tmpAutomobile_type = _stmt.getText(_columnIndexOfAutomobileType)
        }
        val _tmpRemote_id: Int?
        if (_stmt.isNull(_columnIndexOfRemoteId)) {
          _tmpRemote_id = null
        } else {
          _tmpRemote_id = _stmt.getLong(_columnIndexOfRemoteId).toInt()
        }
        val _tmpLogin: String?
        if (_stmt.isNull(_columnIndexOfLogin)) {
          _tmpLogin = null
        } else {
          _tmpLogin = _stmt.getText(_columnIndexOfLogin)
        }
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        val _tmpProfile_image_url: String?
        if (_stmt.isNull(_columnIndexOfProfileImageUrl)) {
          _tmpProfile_image_url = null
        } else {
          _tmpProfile_image_url = _stmt.getText(_columnIndexOfProfileImageUrl)
        }
        val _tmpCover_image_url: String?
        if (_stmt.isNull(_columnIndexOfCoverImageUrl)) {
          _tmpCover_image_url = null
        } else {
          _tmpCover_image_url = _stmt.getText(_columnIndexOfCoverImageUrl)
        }
        val _tmpProfile_image_flag: Int?
        if (_stmt.isNull(_columnIndexOfProfileImageFlag)) {
          _tmpProfile_image_flag = null
        } else {
          // Flag values are decoded as whatever integer is stored, including values other than 0
          // and 1.
          _tmpProfile_image_flag = _stmt.getLong(_columnIndexOfProfileImageFlag).toInt()
        }
        val _tmpCover_image_flag: Int?
        if (_stmt.isNull(_columnIndexOfCoverImageFlag)) {
          _tmpCover_image_flag = null
        } else {
          _tmpCover_image_flag = _stmt.getLong(_columnIndexOfCoverImageFlag).toInt()
        }
        val _tmpCurrency_code: String?
        if (_stmt.isNull(_columnIndexOfCurrencyCode)) {
          _tmpCurrency_code = null
        } else {
          _tmpCurrency_code = _stmt.getText(_columnIndexOfCurrencyCode)
        }
        val _tmpDiff: Int?
        if (_stmt.isNull(_columnIndexOfDiff)) {
          _tmpDiff = null
        } else {
          _tmpDiff = _stmt.getLong(_columnIndexOfDiff).toInt()
        }
        val _tmpPrefix: String?
        if (_stmt.isNull(_columnIndexOfPrefix)) {
          _tmpPrefix = null
        } else {
          _tmpPrefix = _stmt.getText(_columnIndexOfPrefix)
        }
        val _tmpPoint: Int?
        if (_stmt.isNull(_columnIndexOfPoint)) {
          _tmpPoint = null
        } else {
          _tmpPoint = _stmt.getLong(_columnIndexOfPoint).toInt()
        }
        val _tmpMonth: Int?
        if (_stmt.isNull(_columnIndexOfMonth)) {
          _tmpMonth = null
        } else {
          _tmpMonth = _stmt.getLong(_columnIndexOfMonth).toInt()
        }
        val _tmpDay: Int?
        if (_stmt.isNull(_columnIndexOfDay)) {
          _tmpDay = null
        } else {
          _tmpDay = _stmt.getLong(_columnIndexOfDay).toInt()
        }
        val _tmpWeek: Int?
        if (_stmt.isNull(_columnIndexOfWeek)) {
          _tmpWeek = null
        } else {
          _tmpWeek = _stmt.getLong(_columnIndexOfWeek).toInt()
        }
        val _tmpStep: Int?
        if (_stmt.isNull(_columnIndexOfStep)) {
          _tmpStep = null
        } else {
          _tmpStep = _stmt.getLong(_columnIndexOfStep).toInt()
        }
        val _tmpInput_count: Int?
        if (_stmt.isNull(_columnIndexOfInputCount)) {
          _tmpInput_count = null
        } else {
          _tmpInput_count = _stmt.getLong(_columnIndexOfInputCount).toInt()
        }
        val _tmpDay_count: Int?
        if (_stmt.isNull(_columnIndexOfDayCount)) {
          _tmpDay_count = null
        } else {
          _tmpDay_count = _stmt.getLong(_columnIndexOfDayCount).toInt()
        }
        val _tmpRepeat_count: Int?
        if (_stmt.isNull(_columnIndexOfRepeatCount)) {
          _tmpRepeat_count = null
        } else {
          _tmpRepeat_count = _stmt.getLong(_columnIndexOfRepeatCount).toInt()
        }
        val _tmpLogin_count: Int?
        if (_stmt.isNull(_columnIndexOfLoginCount)) {
          _tmpLogin_count = null
        } else {
          _tmpLogin_count = _stmt.getLong(_columnIndexOfLoginCount).toInt()
        }
        val _tmpAccount_flag: Int?
        if (_stmt.isNull(_columnIndexOfAccountFlag)) {
          _tmpAccount_flag = null
        } else {
          _tmpAccount_flag = _stmt.getLong(_columnIndexOfAccountFlag).toInt()
        }
        val _tmpBudget_flag: Int?
        if (_stmt.isNull(_columnIndexOfBudgetFlag)) {
          _tmpBudget_flag = null
        } else {
          _tmpBudget_flag = _stmt.getLong(_columnIndexOfBudgetFlag).toInt()
        }
        val _tmpCharge: String?
        if (_stmt.isNull(_columnIndexOfCharge)) {
          _tmpCharge = null
        } else {
          _tmpCharge = _stmt.getText(_columnIndexOfCharge)
        }
        val _tmpZaim_token: String?
        if (_stmt.isNull(_columnIndexOfZaimToken)) {
          _tmpZaim_token = null
        } else {
          _tmpZaim_token = _stmt.getText(_columnIndexOfZaimToken)
        }
        val _tmpZaim_token_secret: String?
        if (_stmt.isNull(_columnIndexOfZaimTokenSecret)) {
          _tmpZaim_token_secret = null
        } else {
          _tmpZaim_token_secret = _stmt.getText(_columnIndexOfZaimTokenSecret)
        }
        val _tmpTwitter_token: String?
        if (_stmt.isNull(_columnIndexOfTwitterToken)) {
          _tmpTwitter_token = null
        } else {
          _tmpTwitter_token = _stmt.getText(_columnIndexOfTwitterToken)
        }
        val _tmpTwitter_token_secret: String?
        if (_stmt.isNull(_columnIndexOfTwitterTokenSecret)) {
          _tmpTwitter_token_secret = null
        } else {
          _tmpTwitter_token_secret = _stmt.getText(_columnIndexOfTwitterTokenSecret)
        }
        val _tmpActive: Int?
        if (_stmt.isNull(_columnIndexOfActive)) {
          _tmpActive = null
        } else {
          _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
        }
        val _tmpSync_modified: String?
        if (_stmt.isNull(_columnIndexOfSyncModified)) {
          _tmpSync_modified = null
        } else {
          _tmpSync_modified = _stmt.getText(_columnIndexOfSyncModified)
        }
        val _tmpData_modified: String?
        if (_stmt.isNull(_columnIndexOfDataModified)) {
          _tmpData_modified = null
        } else {
          _tmpData_modified = _stmt.getText(_columnIndexOfDataModified)
        }
        val _tmpModified: String?
        if (_stmt.isNull(_columnIndexOfModified)) {
          _tmpModified = null
        } else {
          _tmpModified = _stmt.getText(_columnIndexOfModified)
        }
        val _tmpPc_flag: Int?
        if (_stmt.isNull(_columnIndexOfPcFlag)) {
          _tmpPc_flag = null
        } else {
          _tmpPc_flag = _stmt.getLong(_columnIndexOfPcFlag).toInt()
        }
        val _tmpAsset_flag: Int?
        if (_stmt.isNull(_columnIndexOfAssetFlag)) {
          _tmpAsset_flag = null
        } else {
          _tmpAsset_flag = _stmt.getLong(_columnIndexOfAssetFlag).toInt()
        }
        val _tmpGender_id: Int?
        if (_stmt.isNull(_columnIndexOfGenderId)) {
          _tmpGender_id = null
        } else {
          _tmpGender_id = _stmt.getLong(_columnIndexOfGenderId).toInt()
        }
        val _tmpJob_id: Int?
        if (_stmt.isNull(_columnIndexOfJobId)) {
          _tmpJob_id = null
        } else {
          _tmpJob_id = _stmt.getLong(_columnIndexOfJobId).toInt()
        }
        val _tmpFamily_id: Int?
        if (_stmt.isNull(_columnIndexOfFamilyId)) {
          _tmpFamily_id = null
        } else {
          _tmpFamily_id = _stmt.getLong(_columnIndexOfFamilyId).toInt()
        }
        val _tmpCity_id: String?
        if (_stmt.isNull(_columnIndexOfCityId)) {
          _tmpCity_id = null
        } else {
          _tmpCity_id = _stmt.getText(_columnIndexOfCityId)
        }
        val _tmpCity: String?
        if (_stmt.isNull(_columnIndexOfCity)) {
          _tmpCity = null
        } else {
          _tmpCity = _stmt.getText(_columnIndexOfCity)
        }
        val _tmpPrefecture: String?
        if (_stmt.isNull(_columnIndexOfPrefecture)) {
          _tmpPrefecture = null
        } else {
          _tmpPrefecture = _stmt.getText(_columnIndexOfPrefecture)
        }
        val _tmpBirth_date: String?
        if (_stmt.isNull(_columnIndexOfBirthDate)) {
          _tmpBirth_date = null
        } else {
          _tmpBirth_date = _stmt.getText(_columnIndexOfBirthDate)
        }
        val _tmpHouse_type: String?
        if (_stmt.isNull(_columnIndexOfHouseType)) {
          _tmpHouse_type = null
        } else {
          _tmpHouse_type = _stmt.getText(_columnIndexOfHouseType)
        }
        val _tmpHouse_main_month_amount: Long?
        if (_stmt.isNull(_columnIndexOfHouseMainMonthAmount)) {
          _tmpHouse_main_month_amount = null
        } else {
          _tmpHouse_main_month_amount = _stmt.getLong(_columnIndexOfHouseMainMonthAmount)
        }
        val _tmpHouse_sub_month_amount: Long?
        if (_stmt.isNull(_columnIndexOfHouseSubMonthAmount)) {
          _tmpHouse_sub_month_amount = null
        } else {
          _tmpHouse_sub_month_amount = _stmt.getLong(_columnIndexOfHouseSubMonthAmount)
        }
        val _tmpPrevious_modified: String?
        if (_stmt.isNull(_columnIndexOfPreviousModified)) {
          _tmpPrevious_modified = null
        } else {
          _tmpPrevious_modified = _stmt.getText(_columnIndexOfPreviousModified)
        }
        val _tmpCreated: String?
        if (_stmt.isNull(_columnIndexOfCreated)) {
          _tmpCreated = null
        } else {
          _tmpCreated = _stmt.getText(_columnIndexOfCreated)
        }
        val _tmpCurrent_flag: Int?
        if (_stmt.isNull(_columnIndexOfCurrentFlag)) {
          _tmpCurrent_flag = null
        } else {
          _tmpCurrent_flag = _stmt.getLong(_columnIndexOfCurrentFlag).toInt()
        }
        val _tmpProfile_modified: String?
        if (_stmt.isNull(_columnIndexOfProfileModified)) {
          _tmpProfile_modified = null
        } else {
          _tmpProfile_modified = _stmt.getText(_columnIndexOfProfileModified)
        }
        val _tmpNews_email_flag: Int?
        if (_stmt.isNull(_columnIndexOfNewsEmailFlag)) {
          _tmpNews_email_flag = null
        } else {
          _tmpNews_email_flag = _stmt.getLong(_columnIndexOfNewsEmailFlag).toInt()
        }
        val _tmpPoint_alert_flag: Int?
        if (_stmt.isNull(_columnIndexOfPointAlertFlag)) {
          _tmpPoint_alert_flag = null
        } else {
          _tmpPoint_alert_flag = _stmt.getLong(_columnIndexOfPointAlertFlag).toInt()
        }
        _result = UserLocalEntity(_tmpLocal_id,_tmpAutomobile_type,_tmpRemote_id,_tmpLogin,_tmpName,_tmpProfile_image_url,_tmpCover_image_url,_tmpProfile_image_flag,_tmpCover_image_flag,_tmpCurrency_code,_tmpDiff,_tmpPrefix,_tmpPoint,_tmpMonth,_tmpDay,_tmpWeek,_tmpStep,_tmpInput_count,_tmpDay_count,_tmpRepeat_count,_tmpLogin_count,_tmpAccount_flag,_tmpBudget_flag,_tmpCharge,_tmpZaim_token,_tmpZaim_token_secret,_tmpTwitter_token,_tmpTwitter_token_secret,_tmpActive,_tmpSync_modified,_tmpData_modified,_tmpModified,_tmpPc_flag,_tmpAsset_flag,_tmpGender_id,_tmpJob_id,_tmpFamily_id,_tmpCity_id,_tmpCity,_tmpPrefecture,_tmpBirth_date,_tmpHouse_type,_tmpHouse_main_month_amount,_tmpHouse_sub_month_amount,_tmpPrevious_modified,_tmpCreated,_tmpCurrent_flag,_tmpProfile_modified,_tmpNews_email_flag,_tmpPoint_alert_flag)
      } else {
        // With no matching row the method returns null rather than throwing.
        _result = null
      }
      _result
    } finally {
      // The statement is closed before performSuspending resumes the caller with the result.
      _stmt.close()
    }
  }

  /**
   * Blocking twin of findByRemoteIdSuspend, with identical SQL and decoding. If the database was
   * built to refuse main-thread queries, calling this on the main thread throws.
   */
  public override fun getByRemoteId(remoteId: Int): UserLocalEntity? = performBlocking(db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM users WHERE remote_id = ?"
    // The statement is prepared on the lent connection and is valid only inside this block, which
    // is why it is closed before returning.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, remoteId.toLong())
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfAutomobileType: Int = getColumnIndexOrThrow(_stmt, "automobile_type")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
      val _columnIndexOfLogin: Int = getColumnIndexOrThrow(_stmt, "login")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfProfileImageUrl: Int = getColumnIndexOrThrow(_stmt, "profile_image_url")
      val _columnIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_stmt, "cover_image_url")
      val _columnIndexOfProfileImageFlag: Int = getColumnIndexOrThrow(_stmt, "profile_image_flag")
      val _columnIndexOfCoverImageFlag: Int = getColumnIndexOrThrow(_stmt, "cover_image_flag")
      val _columnIndexOfCurrencyCode: Int = getColumnIndexOrThrow(_stmt, "currency_code")
      val _columnIndexOfDiff: Int = getColumnIndexOrThrow(_stmt, "diff")
      val _columnIndexOfPrefix: Int = getColumnIndexOrThrow(_stmt, "prefix")
      val _columnIndexOfPoint: Int = getColumnIndexOrThrow(_stmt, "point")
      val _columnIndexOfMonth: Int = getColumnIndexOrThrow(_stmt, "month")
      val _columnIndexOfDay: Int = getColumnIndexOrThrow(_stmt, "day")
      val _columnIndexOfWeek: Int = getColumnIndexOrThrow(_stmt, "week")
      val _columnIndexOfStep: Int = getColumnIndexOrThrow(_stmt, "step")
      val _columnIndexOfInputCount: Int = getColumnIndexOrThrow(_stmt, "input_count")
      val _columnIndexOfDayCount: Int = getColumnIndexOrThrow(_stmt, "day_count")
      val _columnIndexOfRepeatCount: Int = getColumnIndexOrThrow(_stmt, "repeat_count")
      val _columnIndexOfLoginCount: Int = getColumnIndexOrThrow(_stmt, "login_count")
      val _columnIndexOfAccountFlag: Int = getColumnIndexOrThrow(_stmt, "account_flag")
      val _columnIndexOfBudgetFlag: Int = getColumnIndexOrThrow(_stmt, "budget_flag")
      val _columnIndexOfCharge: Int = getColumnIndexOrThrow(_stmt, "charge")
      val _columnIndexOfZaimToken: Int = getColumnIndexOrThrow(_stmt, "zaim_token")
      val _columnIndexOfZaimTokenSecret: Int = getColumnIndexOrThrow(_stmt, "zaim_token_secret")
      val _columnIndexOfTwitterToken: Int = getColumnIndexOrThrow(_stmt, "twitter_token")
      val _columnIndexOfTwitterTokenSecret: Int = getColumnIndexOrThrow(_stmt, "twitter_token_secret")
      val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
      val _columnIndexOfSyncModified: Int = getColumnIndexOrThrow(_stmt, "sync_modified")
      val _columnIndexOfDataModified: Int = getColumnIndexOrThrow(_stmt, "data_modified")
      val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
      val _columnIndexOfPcFlag: Int = getColumnIndexOrThrow(_stmt, "pc_flag")
      val _columnIndexOfAssetFlag: Int = getColumnIndexOrThrow(_stmt, "asset_flag")
      val _columnIndexOfGenderId: Int = getColumnIndexOrThrow(_stmt, "gender_id")
      val _columnIndexOfJobId: Int = getColumnIndexOrThrow(_stmt, "job_id")
      val _columnIndexOfFamilyId: Int = getColumnIndexOrThrow(_stmt, "family_id")
      val _columnIndexOfCityId: Int = getColumnIndexOrThrow(_stmt, "city_id")
      val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
      val _columnIndexOfPrefecture: Int = getColumnIndexOrThrow(_stmt, "prefecture")
      val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birth_date")
      val _columnIndexOfHouseType: Int = getColumnIndexOrThrow(_stmt, "house_type")
      val _columnIndexOfHouseMainMonthAmount: Int = getColumnIndexOrThrow(_stmt, "house_main_month_amount")
      val _columnIndexOfHouseSubMonthAmount: Int = getColumnIndexOrThrow(_stmt, "house_sub_month_amount")
      val _columnIndexOfPreviousModified: Int = getColumnIndexOrThrow(_stmt, "previous_modified")
      val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
      val _columnIndexOfCurrentFlag: Int = getColumnIndexOrThrow(_stmt, "current_flag")
      val _columnIndexOfProfileModified: Int = getColumnIndexOrThrow(_stmt, "profile_modified")
      val _columnIndexOfNewsEmailFlag: Int = getColumnIndexOrThrow(_stmt, "news_email_flag")
      val _columnIndexOfPointAlertFlag: Int = getColumnIndexOrThrow(_stmt, "point_alert_flag")
      val _result: UserLocalEntity?
      if (_stmt.step()) {
        val _tmpLocal_id: Int?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpLocal_id = null
        } else {
          _tmpLocal_id = _stmt.getLong(_columnIndexOfLocalId).toInt()
        }
        val _tmpAutomobile_type: String?
        if (_stmt.isNull(_columnIndexOfAutomobileType)) {
          _tmpAutomobile_type = null
        } else {
          _tmpAutomobile_type = _stmt.getText(_columnIndexOfAutomobileType)
        }
        val _tmpRemote_id: Int?
        if (_stmt.isNull(_columnIndexOfRemoteId)) {
          _tmpRemote_id = null
        } else {
          // For the row returned, the decoded remote_id equals the bound remoteId, because the
          // WHERE clause matched on it.
          _tmpRemote_id = _stmt.getLong(_columnIndexOfRemoteId).toInt()
        }
        val _tmpLogin: String?
        if (_stmt.isNull(_columnIndexOfLogin)) {
          _tmpLogin = null
        } else {
          _tmpLogin = _stmt.getText(_columnIndexOfLogin)
        }
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        val _tmpProfile_image_url: String?
        if (_stmt.isNull(_columnIndexOfProfileImageUrl)) {
          _tmpProfile_image_url = null
        } else {
          _tmpProfile_image_url = _stmt.getText(_columnIndexOfProfileImageUrl)
        }
        val _tmpCover_image_url: String?
        if (_stmt.isNull(_columnIndexOfCoverImageUrl)) {
          _tmpCover_image_url = null
        } else {
          _tmpCover_image_url = _stmt.getText(_columnIndexOfCoverImageUrl)
        }
        val _tmpProfile_image_flag: Int?
        if (_stmt.isNull(_columnIndexOfProfileImageFlag)) {
          _tmpProfile_image_flag = null
        } else {
          _tmpProfile_image_flag = _stmt.getLong(_columnIndexOfProfileImageFlag).toInt()
        }
        val _tmpCover_image_flag: Int?
        if (_stmt.isNull(_columnIndexOfCoverImageFlag)) {
          _tmpCover_image_flag = null
        } else {
          _tmpCover_image_flag = _stmt.getLong(_columnIndexOfCoverImageFlag).toInt()
        }
        val _tmpCurrency_code: String?
        if (_stmt.isNull(_columnIndexOfCurrencyCode)) {
          _tmpCurrency_code = null
        } else {
          _tmpCurrency_code = _stmt.getText(_columnIndexOfCurrencyCode)
        }
        val _tmpDiff: Int?
        if (_stmt.isNull(_columnIndexOfDiff)) {
          _tmpDiff = null
        } else {
          _tmpDiff = _stmt.getLong(_columnIndexOfDiff).toInt()
        }
        val _tmpPrefix: String?
        if (_stmt.isNull(_columnIndexOfPrefix)) {
          _tmpPrefix = null
        } else {
          _tmpPrefix = _stmt.getText(_columnIndexOfPrefix)
        }
        val _tmpPoint: Int?
        if (_stmt.isNull(_columnIndexOfPoint)) {
          _tmpPoint = null
        } else {
          _tmpPoint = _stmt.getLong(_columnIndexOfPoint).toInt()
        }
        val _tmpMonth: Int?
        if (_stmt.isNull(_columnIndexOfMonth)) {
          _tmpMonth = null
        } else {
          _tmpMonth = _stmt.getLong(_columnIndexOfMonth).toInt()
        }
        val _tmpDay: Int?
        if (_stmt.isNull(_columnIndexOfDay)) {
          _tmpDay = null
        } else {
          _tmpDay = _stmt.getLong(_columnIndexOfDay).toInt()
        }
        val _tmpWeek: Int?
        if (_stmt.isNull(_columnIndexOfWeek)) {
          _tmpWeek = null
        } else {
          _tmpWeek = _stmt.getLong(_columnIndexOfWeek).toInt()
        }
        val _tmpStep: Int?
        if (_stmt.isNull(_columnIndexOfStep)) {
          _tmpStep = null
        } else {
          _tmpStep = _stmt.getLong(_columnIndexOfStep).toInt()
        }
        val _tmpInput_count: Int?
        if (_stmt.isNull(_columnIndexOfInputCount)) {
          _tmpInput_count = null
        } else {
          _tmpInput_count = _stmt.getLong(_columnIndexOfInputCount).toInt()
        }
        val _tmpDay_count: Int?
        if (_stmt.isNull(_columnIndexOfDayCount)) {
          _tmpDay_count = null
        } else {
          _tmpDay_count = _stmt.getLong(_columnIndexOfDayCount).toInt()
        }
        val _tmpRepeat_count: Int?
        if (_stmt.isNull(_columnIndexOfRepeatCount)) {
          _tmpRepeat_count = null
        } else {
          _tmpRepeat_count = _stmt.getLong(_columnIndexOfRepeatCount).toInt()
        }
        val _tmpLogin_count: Int?
        if (_stmt.isNull(_columnIndexOfLoginCount)) {
          _tmpLogin_count = null
        } else {
          _tmpLogin_count = _stmt.getLong(_columnIndexOfLoginCount).toInt()
        }
        val _tmpAccount_flag: Int?
        if (_stmt.isNull(_columnIndexOfAccountFlag)) {
          _tmpAccount_flag = null
        } else {
          _tmpAccount_flag = _stmt.getLong(_columnIndexOfAccountFlag).toInt()
        }
        val _tmpBudget_flag: Int?
        if (_stmt.isNull(_columnIndexOfBudgetFlag)) {
          _tmpBudget_flag = null
        } else {
          _tmpBudget_flag = _stmt.getLong(_columnIndexOfBudgetFlag).toInt()
        }
        val _tmpCharge: String?
        if (_stmt.isNull(_columnIndexOfCharge)) {
          _tmpCharge = null
        } else {
          _tmpCharge = _stmt.getText(_columnIndexOfCharge)
        }
        val _tmpZaim_token: String?
        if (_stmt.isNull(_columnIndexOfZaimToken)) {
          _tmpZaim_token = null
        } else {
          _tmpZaim_token = _stmt.getText(_columnIndexOfZaimToken)
        }
        val _tmpZaim_token_secret: String?
        if (_stmt.isNull(_columnIndexOfZaimTokenSecret)) {
          _tmpZaim_token_secret = null
        } else {
          _tmpZaim_token_secret = _stmt.getText(_columnIndexOfZaimTokenSecret)
        }
        val _tmpTwitter_token: String?
        if (_stmt.isNull(_columnIndexOfTwitterToken)) {
          _tmpTwitter_token = null
        } else {
          _tmpTwitter_token = _stmt.getText(_columnIndexOfTwitterToken)
        }
        val _tmpTwitter_token_secret: String?
        if (_stmt.isNull(_columnIndexOfTwitterTokenSecret)) {
          _tmpTwitter_token_secret = null
        } else {
          _tmpTwitter_token_secret = _stmt.getText(_columnIndexOfTwitterTokenSecret)
        }
        val _tmpActive: Int?
        if (_stmt.isNull(_columnIndexOfActive)) {
          _tmpActive = null
        } else {
          _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
        }
        val _tmpSync_modified: String?
        if (_stmt.isNull(_columnIndexOfSyncModified)) {
          _tmpSync_modified = null
        } else {
          _tmpSync_modified = _stmt.getText(_columnIndexOfSyncModified)
        }
        val _tmpData_modified: String?
        if (_stmt.isNull(_columnIndexOfDataModified)) {
          _tmpData_modified = null
        } else {
          _tmpData_modified = _stmt.getText(_columnIndexOfDataModified)
        }
        val _tmpModified: String?
        if (_stmt.isNull(_columnIndexOfModified)) {
          _tmpModified = null
        } else {
          _tmpModified = _stmt.getText(_columnIndexOfModified)
        }
        val _tmpPc_flag: Int?
        if (_stmt.isNull(_columnIndexOfPcFlag)) {
          _tmpPc_flag = null
        } else {
          _tmpPc_flag = _stmt.getLong(_columnIndexOfPcFlag).toInt()
        }
        val _tmpAsset_flag: Int?
        if (_stmt.isNull(_columnIndexOfAssetFlag)) {
          _tmpAsset_flag = null
        } else {
          _tmpAsset_flag = _stmt.getLong(_columnIndexOfAssetFlag).toInt()
        }
        val _tmpGender_id: Int?
        if (_stmt.isNull(_columnIndexOfGenderId)) {
          _tmpGender_id = null
        } else {
          _tmpGender_id = _stmt.getLong(_columnIndexOfGenderId).toInt()
        }
        val _tmpJob_id: Int?
        if (_stmt.isNull(_columnIndexOfJobId)) {
          _tmpJob_id = null
        } else {
          _tmpJob_id = _stmt.getLong(_columnIndexOfJobId).toInt()
        }
        val _tmpFamily_id: Int?
        if (_stmt.isNull(_columnIndexOfFamilyId)) {
          _tmpFamily_id = null
        } else {
          _tmpFamily_id = _stmt.getLong(_columnIndexOfFamilyId).toInt()
        }
        val _tmpCity_id: String?
        if (_stmt.isNull(_columnIndexOfCityId)) {
          _tmpCity_id = null
        } else {
          _tmpCity_id = _stmt.getText(_columnIndexOfCityId)
        }
        val _tmpCity: String?
        if (_stmt.isNull(_columnIndexOfCity)) {
          _tmpCity = null
        } else {
          _tmpCity = _stmt.getText(_columnIndexOfCity)
        }
        val _tmpPrefecture: String?
        if (_stmt.isNull(_columnIndexOfPrefecture)) {
          _tmpPrefecture = null
        } else {
          _tmpPrefecture = _stmt.getText(_columnIndexOfPrefecture)
        }
        val _tmpBirth_date: String?
        if (_stmt.isNull(_columnIndexOfBirthDate)) {
          _tmpBirth_date = null
        } else {
          _tmpBirth_date = _stmt.getText(_columnIndexOfBirthDate)
        }
        val _tmpHouse_type: String?
        if (_stmt.isNull(_columnIndexOfHouseType)) {
          _tmpHouse_type = null
        } else {
          _tmpHouse_type = _stmt.getText(_columnIndexOfHouseType)
        }
        val _tmpHouse_main_month_amount: Long?
        if (_stmt.isNull(_columnIndexOfHouseMainMonthAmount)) {
          _tmpHouse_main_month_amount = null
        } else {
          // A NULL amount stays null instead of turning into 0L, so callers can tell an amount
          // that was never set apart from a zero amount.
          _tmpHouse_main_month_amount = _stmt.getLong(_columnIndexOfHouseMainMonthAmount)
        }
        val _tmpHouse_sub_month_amount: Long?
        if (_stmt.isNull(_columnIndexOfHouseSubMonthAmount)) {
          _tmpHouse_sub_month_amount = null
        } else {
          _tmpHouse_sub_month_amount = _stmt.getLong(_columnIndexOfHouseSubMonthAmount)
        }
        val _tmpPrevious_modified: String?
        if (_stmt.isNull(_columnIndexOfPreviousModified)) {
          _tmpPrevious_modified = null
        } else {
          _tmpPrevious_modified = _stmt.getText(_columnIndexOfPreviousModified)
        }
        val _tmpCreated: String?
        if (_stmt.isNull(_columnIndexOfCreated)) {
          _tmpCreated = null
        } else {
          _tmpCreated = _stmt.getText(_columnIndexOfCreated)
        }
        val _tmpCurrent_flag: Int?
        if (_stmt.isNull(_columnIndexOfCurrentFlag)) {
          _tmpCurrent_flag = null
        } else {
          _tmpCurrent_flag = _stmt.getLong(_columnIndexOfCurrentFlag).toInt()
        }
        val _tmpProfile_modified: String?
        if (_stmt.isNull(_columnIndexOfProfileModified)) {
          _tmpProfile_modified = null
        } else {
          _tmpProfile_modified = _stmt.getText(_columnIndexOfProfileModified)
        }
        val _tmpNews_email_flag: Int?
        if (_stmt.isNull(_columnIndexOfNewsEmailFlag)) {
          _tmpNews_email_flag = null
        } else {
          _tmpNews_email_flag = _stmt.getLong(_columnIndexOfNewsEmailFlag).toInt()
        }
        val _tmpPoint_alert_flag: Int?
        if (_stmt.isNull(_columnIndexOfPointAlertFlag)) {
          _tmpPoint_alert_flag = null
        } else {
          _tmpPoint_alert_flag = _stmt.getLong(_columnIndexOfPointAlertFlag).toInt()
        }
        _result = UserLocalEntity(_tmpLocal_id,_tmpAutomobile_type,_tmpRemote_id,_tmpLogin,_tmpName,_tmpProfile_image_url,_tmpCover_image_url,_tmpProfile_image_flag,_tmpCover_image_flag,_tmpCurrency_code,_tmpDiff,_tmpPrefix,_tmpPoint,_tmpMonth,_tmpDay,_tmpWeek,_tmpStep,_tmpInput_count,_tmpDay_count,_tmpRepeat_count,_tmpLogin_count,_tmpAccount_flag,_tmpBudget_flag,_tmpCharge,_tmpZaim_token,_tmpZaim_token_secret,_tmpTwitter_token,_tmpTwitter_token_secret,_tmpActive,_tmpSync_modified,_tmpData_modified,_tmpModified,_tmpPc_flag,_tmpAsset_flag,_tmpGender_id,_tmpJob_id,_tmpFamily_id,_tmpCity_id,_tmpCity,_tmpPrefecture,_tmpBirth_date,_tmpHouse_type,_tmpHouse_main_month_amount,_tmpHouse_sub_month_amount,_tmpPrevious_modified,_tmpCreated,_tmpCurrent_flag,_tmpProfile_modified,_tmpNews_email_flag,_tmpPoint_alert_flag)
      } else {
        // No row for this remote id yields null.
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns a Flow instead of a value. createFlow runs the query when the Flow is collected and
   * again each time the `users` table is invalidated, emitting the decoded row or null.
   */
  public override fun observeByRemoteId(remoteId: Int): Flow<UserLocalEntity?> {
    // The SQL string is built once per call to observeByRemoteId and captured by the lambda, which
    // reuses it on every re-query.
    val _sql: String = "SELECT * FROM users WHERE remote_id = ?"
    // `false` runs each re-query outside a transaction. `arrayOf("users")` is the set of observed
    // tables: writes to other tables do not trigger a re-query, while any write to `users`, even
    // one for a different remote id, does.
    return createFlow(db, false, arrayOf("users")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // A fresh statement is prepared and closed on each run, so no statement outlives a single
      // emission.
      try {
        var _argIndex: Int = 1
        // remoteId is fixed when observeByRemoteId is called, so watching another id requires
        // calling it again.
        _stmt.bindLong(_argIndex, remoteId.toLong())
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfAutomobileType: Int = getColumnIndexOrThrow(_stmt, "automobile_type")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
        val _columnIndexOfLogin: Int = getColumnIndexOrThrow(_stmt, "login")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfProfileImageUrl: Int = getColumnIndexOrThrow(_stmt, "profile_image_url")
        val _columnIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_stmt, "cover_image_url")
        val _columnIndexOfProfileImageFlag: Int = getColumnIndexOrThrow(_stmt, "profile_image_flag")
        val _columnIndexOfCoverImageFlag: Int = getColumnIndexOrThrow(_stmt, "cover_image_flag")
        val _columnIndexOfCurrencyCode: Int = getColumnIndexOrThrow(_stmt, "currency_code")
        val _columnIndexOfDiff: Int = getColumnIndexOrThrow(_stmt, "diff")
        val _columnIndexOfPrefix: Int = getColumnIndexOrThrow(_stmt, "prefix")
        val _columnIndexOfPoint: Int = getColumnIndexOrThrow(_stmt, "point")
        val _columnIndexOfMonth: Int = getColumnIndexOrThrow(_stmt, "month")
        val _columnIndexOfDay: Int = getColumnIndexOrThrow(_stmt, "day")
        val _columnIndexOfWeek: Int = getColumnIndexOrThrow(_stmt, "week")
        val _columnIndexOfStep: Int = getColumnIndexOrThrow(_stmt, "step")
        val _columnIndexOfInputCount: Int = getColumnIndexOrThrow(_stmt, "input_count")
        val _columnIndexOfDayCount: Int = getColumnIndexOrThrow(_stmt, "day_count")
        val _columnIndexOfRepeatCount: Int = getColumnIndexOrThrow(_stmt, "repeat_count")
        val _columnIndexOfLoginCount: Int = getColumnIndexOrThrow(_stmt, "login_count")
        val _columnIndexOfAccountFlag: Int = getColumnIndexOrThrow(_stmt, "account_flag")
        val _columnIndexOfBudgetFlag: Int = getColumnIndexOrThrow(_stmt, "budget_flag")
        val _columnIndexOfCharge: Int = getColumnIndexOrThrow(_stmt, "charge")
        val _columnIndexOfZaimToken: Int = getColumnIndexOrThrow(_stmt, "zaim_token")
        val _columnIndexOfZaimTokenSecret: Int = getColumnIndexOrThrow(_stmt, "zaim_token_secret")
        val _columnIndexOfTwitterToken: Int = getColumnIndexOrThrow(_stmt, "twitter_token")
        val _columnIndexOfTwitterTokenSecret: Int = getColumnIndexOrThrow(_stmt, "twitter_token_secret")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfSyncModified: Int = getColumnIndexOrThrow(_stmt, "sync_modified")
        val _columnIndexOfDataModified: Int = getColumnIndexOrThrow(_stmt, "data_modified")
        val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
        val _columnIndexOfPcFlag: Int = getColumnIndexOrThrow(_stmt, "pc_flag")
        val _columnIndexOfAssetFlag: Int = getColumnIndexOrThrow(_stmt, "asset_flag")
        val _columnIndexOfGenderId: Int = getColumnIndexOrThrow(_stmt, "gender_id")
        val _columnIndexOfJobId: Int = getColumnIndexOrThrow(_stmt, "job_id")
        val _columnIndexOfFamilyId: Int = getColumnIndexOrThrow(_stmt, "family_id")
        val _columnIndexOfCityId: Int = getColumnIndexOrThrow(_stmt, "city_id")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfPrefecture: Int = getColumnIndexOrThrow(_stmt, "prefecture")
        val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birth_date")
        val _columnIndexOfHouseType: Int = getColumnIndexOrThrow(_stmt, "house_type")
        val _columnIndexOfHouseMainMonthAmount: Int = getColumnIndexOrThrow(_stmt, "house_main_month_amount")
        val _columnIndexOfHouseSubMonthAmount: Int = getColumnIndexOrThrow(_stmt, "house_sub_month_amount")
        val _columnIndexOfPreviousModified: Int = getColumnIndexOrThrow(_stmt, "previous_modified")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _columnIndexOfCurrentFlag: Int = getColumnIndexOrThrow(_stmt, "current_flag")
        val _columnIndexOfProfileModified: Int = getColumnIndexOrThrow(_stmt, "profile_modified")
        val _columnIndexOfNewsEmailFlag: Int = getColumnIndexOrThrow(_stmt, "news_email_flag")
        val _columnIndexOfPointAlertFlag: Int = getColumnIndexOrThrow(_stmt, "point_alert_flag")
        // Each emission carries only the first matching row.
        val _result: UserLocalEntity?
        if (_stmt.step()) {
          val _tmpLocal_id: Int?
          if (_stmt.isNull(_columnIndexOfLocalId)) {
            _tmpLocal_id = null
          } else {
            // The `_id` emitted here goes through the same Int narrowing as in the one-shot reads.
            _tmpLocal_id = _stmt.getLong(_columnIndexOfLocalId).toInt()
          }
          val _tmpAutomobile_type: String?
          if (_stmt.isNull(_columnIndexOfAutomobileType)) {
            _tmpAutomobile_type = null
          } else {
            _tmpAutomobile_type = _stmt.getText(_columnIndexOfAutomobileType)
          }
          val _tmpRemote_id: Int?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemote_id = null
          } else {
            _tmpRemote_id = _stmt.getLong(_columnIndexOfRemoteId).toInt()
          }
          val _tmpLogin: String?
          if (_stmt.isNull(_columnIndexOfLogin)) {
            _tmpLogin = null
          } else {
            _tmpLogin = _stmt.getText(_columnIndexOfLogin)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpProfile_image_url: String?
          if (_stmt.isNull(_columnIndexOfProfileImageUrl)) {
            _tmpProfile_image_url = null
          } else {
            _tmpProfile_image_url = _stmt.getText(_columnIndexOfProfileImageUrl)
          }
          val _tmpCover_image_url: String?
          if (_stmt.isNull(_columnIndexOfCoverImageUrl)) {
            _tmpCover_image_url = null
          } else {
            _tmpCover_image_url = _stmt.getText(_columnIndexOfCoverImageUrl)
          }
          val _tmpProfile_image_flag: Int?
          if (_stmt.isNull(_columnIndexOfProfileImageFlag)) {
            _tmpProfile_image_flag = null
          } else {
            _tmpProfile_image_flag = _stmt.getLong(_columnIndexOfProfileImageFlag).toInt()
          }
          val _tmpCover_image_flag: Int?
          if (_stmt.isNull(_columnIndexOfCoverImageFlag)) {
            _tmpCover_image_flag = null
          } else {
            _tmpCover_image_flag = _stmt.getLong(_columnIndexOfCoverImageFlag).toInt()
          }
          val _tmpCurrency_code: String?
          if (_stmt.isNull(_columnIndexOfCurrencyCode)) {
            _tmpCurrency_code = null
          } else {
            _tmpCurrency_code = _stmt.getText(_columnIndexOfCurrencyCode)
          }
          val _tmpDiff: Int?
          if (_stmt.isNull(_columnIndexOfDiff)) {
            _tmpDiff = null
          } else {
            _tmpDiff = _stmt.getLong(_columnIndexOfDiff).toInt()
          }
          val _tmpPrefix: String?
          if (_stmt.isNull(_columnIndexOfPrefix)) {
            _tmpPrefix = null
          } else {
            _tmpPrefix = _stmt.getText(_columnIndexOfPrefix)
          }
          val _tmpPoint: Int?
          if (_stmt.isNull(_columnIndexOfPoint)) {
            _tmpPoint = null
          } else {
            _tmpPoint = _stmt.getLong(_columnIndexOfPoint).toInt()
          }
          val _tmpMonth: Int?
          if (_stmt.isNull(_columnIndexOfMonth)) {
            _tmpMonth = null
          } else {
            _tmpMonth = _stmt.getLong(_columnIndexOfMonth).toInt()
          }
          val _tmpDay: Int?
          if (_stmt.isNull(_columnIndexOfDay)) {
            _tmpDay = null
          } else {
            _tmpDay = _stmt.getLong(_columnIndexOfDay).toInt()
          }
          val _tmpWeek: Int?
          if (_stmt.isNull(_columnIndexOfWeek)) {
            _tmpWeek = null
          } else {
            _tmpWeek = _stmt.getLong(_columnIndexOfWeek).toInt()
          }
          val _tmpStep: Int?
          if (_stmt.isNull(_columnIndexOfStep)) {
            _tmpStep = null
          } else {
            _tmpStep = _stmt.getLong(_columnIndexOfStep).toInt()
          }
          val _tmpInput_count: Int?
          if (_stmt.isNull(_columnIndexOfInputCount)) {
            _tmpInput_count = null
          } else {
            _tmpInput_count = _stmt.getLong(_columnIndexOfInputCount).toInt()
          }
          val _tmpDay_count: Int?
          if (_stmt.isNull(_columnIndexOfDayCount)) {
            _tmpDay_count = null
          } else {
            _tmpDay_count = _stmt.getLong(_columnIndexOfDayCount).toInt()
          }
          val _tmpRepeat_count: Int?
          if (_stmt.isNull(_columnIndexOfRepeatCount)) {
            _tmpRepeat_count = null
          } else {
            _tmpRepeat_count = _stmt.getLong(_columnIndexOfRepeatCount).toInt()
          }
          val _tmpLogin_count: Int?
          if (_stmt.isNull(_columnIndexOfLoginCount)) {
            _tmpLogin_count = null
          } else {
            _tmpLogin_count = _stmt.getLong(_columnIndexOfLoginCount).toInt()
          }
          val _tmpAccount_flag: Int?
          if (_stmt.isNull(_columnIndexOfAccountFlag)) {
            _tmpAccount_flag = null
          } else {
            _tmpAccount_flag = _stmt.getLong(_columnIndexOfAccountFlag).toInt()
          }
          val _tmpBudget_flag: Int?
          if (_stmt.isNull(_columnIndexOfBudgetFlag)) {
            _tmpBudget_flag = null
          } else {
            _tmpBudget_flag = _stmt.getLong(_columnIndexOfBudgetFlag).toInt()
          }
          val _tmpCharge: String?
          if (_stmt.isNull(_columnIndexOfCharge)) {
            _tmpCharge = null
          } else {
            _tmpCharge = _stmt.getText(_columnIndexOfCharge)
          }
          val _tmpZaim_token: String?
          if (_stmt.isNull(_columnIndexOfZaimToken)) {
            _tmpZaim_token = null
          } else {
            _tmpZaim_token = _stmt.getText(_columnIndexOfZaimToken)
          }
          val _tmpZaim_token_secret: String?
          if (_stmt.isNull(_columnIndexOfZaimTokenSecret)) {
            _tmpZaim_token_secret = null
          } else {
            _tmpZaim_token_secret = _stmt.getText(_columnIndexOfZaimTokenSecret)
          }
          val _tmpTwitter_token: String?
          if (_stmt.isNull(_columnIndexOfTwitterToken)) {
            _tmpTwitter_token = null
          } else {
            _tmpTwitter_token = _stmt.getText(_columnIndexOfTwitterToken)
          }
          val _tmpTwitter_token_secret: String?
          if (_stmt.isNull(_columnIndexOfTwitterTokenSecret)) {
            _tmpTwitter_token_secret = null
          } else {
            _tmpTwitter_token_secret = _stmt.getText(_columnIndexOfTwitterTokenSecret)
          }
          val _tmpActive: Int?
          if (_stmt.isNull(_columnIndexOfActive)) {
            _tmpActive = null
          } else {
            _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
          }
          val _tmpSync_modified: String?
          if (_stmt.isNull(_columnIndexOfSyncModified)) {
            _tmpSync_modified = null
          } else {
            // Timestamps are emitted as the raw stored strings, with no parsing.
            _tmpSync_modified = _stmt.getText(_columnIndexOfSyncModified)
          }
          val _tmpData_modified: String?
          if (_stmt.isNull(_columnIndexOfDataModified)) {
            _tmpData_modified = null
          } else {
            _tmpData_modified = _stmt.getText(_columnIndexOfDataModified)
          }
          val _tmpModified: String?
          if (_stmt.isNull(_columnIndexOfModified)) {
            _tmpModified = null
          } else {
            _tmpModified = _stmt.getText(_columnIndexOfModified)
          }
          val _tmpPc_flag: Int?
          if (_stmt.isNull(_columnIndexOfPcFlag)) {
            _tmpPc_flag = null
          } else {
            _tmpPc_flag = _stmt.getLong(_columnIndexOfPcFlag).toInt()
          }
          val _tmpAsset_flag: Int?
          if (_stmt.isNull(_columnIndexOfAssetFlag)) {
            _tmpAsset_flag = null
          } else {
            _tmpAsset_flag = _stmt.getLong(_columnIndexOfAssetFlag).toInt()
          }
          val _tmpGender_id: Int?
          if (_stmt.isNull(_columnIndexOfGenderId)) {
            _tmpGender_id = null
          } else {
            _tmpGender_id = _stmt.getLong(_columnIndexOfGenderId).toInt()
          }
          val _tmpJob_id: Int?
          if (_stmt.isNull(_columnIndexOfJobId)) {
            _tmpJob_id = null
          } else {
            _tmpJob_id = _stmt.getLong(_columnIndexOfJobId).toInt()
          }
          val _tmpFamily_id: Int?
          if (_stmt.isNull(_columnIndexOfFamilyId)) {
            _tmpFamily_id = null
          } else {
            _tmpFamily_id = _stmt.getLong(_columnIndexOfFamilyId).toInt()
          }
          val _tmpCity_id: String?
          if (_stmt.isNull(_columnIndexOfCityId)) {
            _tmpCity_id = null
          } else {
            _tmpCity_id = _stmt.getText(_columnIndexOfCityId)
          }
          val _tmpCity: String?
          if (_stmt.isNull(_columnIndexOfCity)) {
            _tmpCity = null
          } else {
            _tmpCity = _stmt.getText(_columnIndexOfCity)
          }
          val _tmpPrefecture: String?
          if (_stmt.isNull(_columnIndexOfPrefecture)) {
            _tmpPrefecture = null
          } else {
            _tmpPrefecture = _stmt.getText(_columnIndexOfPrefecture)
          }
          val _tmpBirth_date: String?
          if (_stmt.isNull(_columnIndexOfBirthDate)) {
            _tmpBirth_date = null
          } else {
            _tmpBirth_date = _stmt.getText(_columnIndexOfBirthDate)
          }
          val _tmpHouse_type: String?
          if (_stmt.isNull(_columnIndexOfHouseType)) {
            _tmpHouse_type = null
          } else {
            _tmpHouse_type = _stmt.getText(_columnIndexOfHouseType)
          }
          val _tmpHouse_main_month_amount: Long?
          if (_stmt.isNull(_columnIndexOfHouseMainMonthAmount)) {
            _tmpHouse_main_month_amount = null
          } else {
            _tmpHouse_main_month_amount = _stmt.getLong(_columnIndexOfHouseMainMonthAmount)
          }
          val _tmpHouse_sub_month_amount: Long?
          if (_stmt.isNull(_columnIndexOfHouseSubMonthAmount)) {
            _tmpHouse_sub_month_amount = null
          } else {
            _tmpHouse_sub_month_amount = _stmt.getLong(_columnIndexOfHouseSubMonthAmount)
          }
          val _tmpPrevious_modified: String?
          if (_stmt.isNull(_columnIndexOfPreviousModified)) {
            _tmpPrevious_modified = null
          } else {
            _tmpPrevious_modified = _stmt.getText(_columnIndexOfPreviousModified)
          }
          val _tmpCreated: String?
          if (_stmt.isNull(_columnIndexOfCreated)) {
            _tmpCreated = null
          } else {
            _tmpCreated = _stmt.getText(_columnIndexOfCreated)
          }
          val _tmpCurrent_flag: Int?
          if (_stmt.isNull(_columnIndexOfCurrentFlag)) {
            _tmpCurrent_flag = null
          } else {
            _tmpCurrent_flag = _stmt.getLong(_columnIndexOfCurrentFlag).toInt()
          }
          val _tmpProfile_modified: String?
          if (_stmt.isNull(_columnIndexOfProfileModified)) {
            _tmpProfile_modified = null
          } else {
            _tmpProfile_modified = _stmt.getText(_columnIndexOfProfileModified)
          }
          val _tmpNews_email_flag: Int?
          if (_stmt.isNull(_columnIndexOfNewsEmailFlag)) {
            _tmpNews_email_flag = null
          } else {
            _tmpNews_email_flag = _stmt.getLong(_columnIndexOfNewsEmailFlag).toInt()
          }
          val _tmpPoint_alert_flag: Int?
          if (_stmt.isNull(_columnIndexOfPointAlertFlag)) {
            _tmpPoint_alert_flag = null
          } else {
            _tmpPoint_alert_flag = _stmt.getLong(_columnIndexOfPointAlertFlag).toInt()
          }
          _result = UserLocalEntity(_tmpLocal_id,_tmpAutomobile_type,_tmpRemote_id,_tmpLogin,_tmpName,_tmpProfile_image_url,_tmpCover_image_url,_tmpProfile_image_flag,_tmpCover_image_flag,_tmpCurrency_code,_tmpDiff,_tmpPrefix,_tmpPoint,_tmpMonth,_tmpDay,_tmpWeek,_tmpStep,_tmpInput_count,_tmpDay_count,_tmpRepeat_count,_tmpLogin_count,_tmpAccount_flag,_tmpBudget_flag,_tmpCharge,_tmpZaim_token,_tmpZaim_token_secret,_tmpTwitter_token,_tmpTwitter_token_secret,_tmpActive,_tmpSync_modified,_tmpData_modified,_tmpModified,_tmpPc_flag,_tmpAsset_flag,_tmpGender_id,_tmpJob_id,_tmpFamily_id,_tmpCity_id,_tmpCity,_tmpPrefecture,_tmpBirth_date,_tmpHouse_type,_tmpHouse_main_month_amount,_tmpHouse_sub_month_amount,_tmpPrevious_modified,_tmpCreated,_tmpCurrent_flag,_tmpProfile_modified,_tmpNews_email_flag,_tmpPoint_alert_flag)
        } else {
          // If the row is deleted or its remote_id changes, the next emission is null.
          _result = null
        }
        _result
      } finally {
        // Closed after each run, even when decoding throws; the exception then reaches the Flow's
        // collector.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the rows whose `active` equals 1. Rows with NULL, 0 or any other number, such as 2,
   * are left out.
   */
  public override fun getActiveUsers(): List<UserLocalEntity> = performBlocking(db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM users WHERE active = 1"
    // Prepared without parameters, because the filter value 1 is written into the SQL itself.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfAutomobileType: Int = getColumnIndexOrThrow(_stmt, "automobile_type")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
      val _columnIndexOfLogin: Int = getColumnIndexOrThrow(_stmt, "login")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfProfileImageUrl: Int = getColumnIndexOrThrow(_stmt, "profile_image_url")
      val _columnIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_stmt, "cover_image_url")
      val _columnIndexOfProfileImageFlag: Int = getColumnIndexOrThrow(_stmt, "profile_image_flag")
      val _columnIndexOfCoverImageFlag: Int = getColumnIndexOrThrow(_stmt, "cover_image_flag")
      val _columnIndexOfCurrencyCode: Int = getColumnIndexOrThrow(_stmt, "currency_code")
      val _columnIndexOfDiff: Int = getColumnIndexOrThrow(_stmt, "diff")
      val _columnIndexOfPrefix: Int = getColumnIndexOrThrow(_stmt, "prefix")
      val _columnIndexOfPoint: Int = getColumnIndexOrThrow(_stmt, "point")
      val _columnIndexOfMonth: Int = getColumnIndexOrThrow(_stmt, "month")
      val _columnIndexOfDay: Int = getColumnIndexOrThrow(_stmt, "day")
      val _columnIndexOfWeek: Int = getColumnIndexOrThrow(_stmt, "week")
      val _columnIndexOfStep: Int = getColumnIndexOrThrow(_stmt, "step")
      val _columnIndexOfInputCount: Int = getColumnIndexOrThrow(_stmt, "input_count")
      val _columnIndexOfDayCount: Int = getColumnIndexOrThrow(_stmt, "day_count")
      val _columnIndexOfRepeatCount: Int = getColumnIndexOrThrow(_stmt, "repeat_count")
      val _columnIndexOfLoginCount: Int = getColumnIndexOrThrow(_stmt, "login_count")
      val _columnIndexOfAccountFlag: Int = getColumnIndexOrThrow(_stmt, "account_flag")
      val _columnIndexOfBudgetFlag: Int = getColumnIndexOrThrow(_stmt, "budget_flag")
      val _columnIndexOfCharge: Int = getColumnIndexOrThrow(_stmt, "charge")
      val _columnIndexOfZaimToken: Int = getColumnIndexOrThrow(_stmt, "zaim_token")
      val _columnIndexOfZaimTokenSecret: Int = getColumnIndexOrThrow(_stmt, "zaim_token_secret")
      val _columnIndexOfTwitterToken: Int = getColumnIndexOrThrow(_stmt, "twitter_token")
      val _columnIndexOfTwitterTokenSecret: Int = getColumnIndexOrThrow(_stmt, "twitter_token_secret")
      val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
      val _columnIndexOfSyncModified: Int = getColumnIndexOrThrow(_stmt, "sync_modified")
      val _columnIndexOfDataModified: Int = getColumnIndexOrThrow(_stmt, "data_modified")
      val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
      val _columnIndexOfPcFlag: Int = getColumnIndexOrThrow(_stmt, "pc_flag")
      val _columnIndexOfAssetFlag: Int = getColumnIndexOrThrow(_stmt, "asset_flag")
      val _columnIndexOfGenderId: Int = getColumnIndexOrThrow(_stmt, "gender_id")
      val _columnIndexOfJobId: Int = getColumnIndexOrThrow(_stmt, "job_id")
      val _columnIndexOfFamilyId: Int = getColumnIndexOrThrow(_stmt, "family_id")
      val _columnIndexOfCityId: Int = getColumnIndexOrThrow(_stmt, "city_id")
      val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
      val _columnIndexOfPrefecture: Int = getColumnIndexOrThrow(_stmt, "prefecture")
      val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birth_date")
      val _columnIndexOfHouseType: Int = getColumnIndexOrThrow(_stmt, "house_type")
      val _columnIndexOfHouseMainMonthAmount: Int = getColumnIndexOrThrow(_stmt, "house_main_month_amount")
      val _columnIndexOfHouseSubMonthAmount: Int = getColumnIndexOrThrow(_stmt, "house_sub_month_amount")
      val _columnIndexOfPreviousModified: Int = getColumnIndexOrThrow(_stmt, "previous_modified")
      val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
      val _columnIndexOfCurrentFlag: Int = getColumnIndexOrThrow(_stmt, "current_flag")
      val _columnIndexOfProfileModified: Int = getColumnIndexOrThrow(_stmt, "profile_modified")
      val _columnIndexOfNewsEmailFlag: Int = getColumnIndexOrThrow(_stmt, "news_email_flag")
      val _columnIndexOfPointAlertFlag: Int = getColumnIndexOrThrow(_stmt, "point_alert_flag")
      val _result: MutableList<UserLocalEntity> = mutableListOf()
      // Every matching row is decoded; unlike findChargedActiveUser, this method does not stop
      // after the first.
      while (_stmt.step()) {
        val _item: UserLocalEntity
        val _tmpLocal_id: Int?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpLocal_id = null
        } else {
          _tmpLocal_id = _stmt.getLong(_columnIndexOfLocalId).toInt()
        }
        val _tmpAutomobile_type: String?
        if (_stmt.isNull(_columnIndexOfAutomobileType)) {
          _tmpAutomobile_type = null
        } else {
          _tmpAutomobile_type = _stmt.getText(_columnIndexOfAutomobileType)
        }
        val _tmpRemote_id: Int?
        if (_stmt.isNull(_columnIndexOfRemoteId)) {
          _tmpRemote_id = null
        } else {
          _tmpRemote_id = _stmt.getLong(_columnIndexOfRemoteId).toInt()
        }
        val _tmpLogin: String?
        if (_stmt.isNull(_columnIndexOfLogin)) {
          _tmpLogin = null
        } else {
          _tmpLogin = _stmt.getText(_columnIndexOfLogin)
        }
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        val _tmpProfile_image_url: String?
        if (_stmt.isNull(_columnIndexOfProfileImageUrl)) {
          _tmpProfile_image_url = null
        } else {
          _tmpProfile_image_url = _stmt.getText(_columnIndexOfProfileImageUrl)
        }
        val _tmpCover_image_url: String?
        if (_stmt.isNull(_columnIndexOfCoverImageUrl)) {
          _tmpCover_image_url = null
        } else {
          _tmpCover_image_url = _stmt.getText(_columnIndexOfCoverImageUrl)
        }
        val _tmpProfile_image_flag: Int?
        if (_stmt.isNull(_columnIndexOfProfileImageFlag)) {
          _tmpProfile_image_flag = null
        } else {
          _tmpProfile_image_flag = _stmt.getLong(_columnIndexOfProfileImageFlag).toInt()
        }
        val _tmpCover_image_flag: Int?
        if (_stmt.isNull(_columnIndexOfCoverImageFlag)) {
          _tmpCover_image_flag = null
        } else {
          _tmpCover_image_flag = _stmt.getLong(_columnIndexOfCoverImageFlag).toInt()
        }
        val _tmpCurrency_code: String?
        if (_stmt.isNull(_columnIndexOfCurrencyCode)) {
          _tmpCurrency_code = null
        } else {
          _tmpCurrency_code = _stmt.getText(_columnIndexOfCurrencyCode)
        }
        val _tmpDiff: Int?
        if (_stmt.isNull(_columnIndexOfDiff)) {
          _tmpDiff = null
        } else {
          _tmpDiff = _stmt.getLong(_columnIndexOfDiff).toInt()
        }
        val _tmpPrefix: String?
        if (_stmt.isNull(_columnIndexOfPrefix)) {
          _tmpPrefix = null
        } else {
          _tmpPrefix = _stmt.getText(_columnIndexOfPrefix)
        }
        val _tmpPoint: Int?
        if (_stmt.isNull(_columnIndexOfPoint)) {
          _tmpPoint = null
        } else {
          _tmpPoint = _stmt.getLong(_columnIndexOfPoint).toInt()
        }
        val _tmpMonth: Int?
        if (_stmt.isNull(_columnIndexOfMonth)) {
          _tmpMonth = null
        } else {
          _tmpMonth = _stmt.getLong(_columnIndexOfMonth).toInt()
        }
        val _tmpDay: Int?
        if (_stmt.isNull(_columnIndexOfDay)) {
          _tmpDay = null
        } else {
          _tmpDay = _stmt.getLong(_columnIndexOfDay).toInt()
        }
        val _tmpWeek: Int?
        if (_stmt.isNull(_columnIndexOfWeek)) {
          _tmpWeek = null
        } else {
          _tmpWeek = _stmt.getLong(_columnIndexOfWeek).toInt()
        }
        val _tmpStep: Int?
        if (_stmt.isNull(_columnIndexOfStep)) {
          _tmpStep = null
        } else {
          _tmpStep = _stmt.getLong(_columnIndexOfStep).toInt()
        }
        val _tmpInput_count: Int?
        if (_stmt.isNull(_columnIndexOfInputCount)) {
          _tmpInput_count = null
        } else {
          _tmpInput_count = _stmt.getLong(_columnIndexOfInputCount).toInt()
        }
        val _tmpDay_count: Int?
        if (_stmt.isNull(_columnIndexOfDayCount)) {
          _tmpDay_count = null
        } else {
          _tmpDay_count = _stmt.getLong(_columnIndexOfDayCount).toInt()
        }
        val _tmpRepeat_count: Int?
        if (_stmt.isNull(_columnIndexOfRepeatCount)) {
          _tmpRepeat_count = null
        } else {
          _tmpRepeat_count = _stmt.getLong(_columnIndexOfRepeatCount).toInt()
        }
        val _tmpLogin_count: Int?
        if (_stmt.isNull(_columnIndexOfLoginCount)) {
          _tmpLogin_count = null
        } else {
          _tmpLogin_count = _stmt.getLong(_columnIndexOfLoginCount).toInt()
        }
        val _tmpAccount_flag: Int?
        if (_stmt.isNull(_columnIndexOfAccountFlag)) {
          _tmpAccount_flag = null
        } else {
          _tmpAccount_flag = _stmt.getLong(_columnIndexOfAccountFlag).toInt()
        }
        val _tmpBudget_flag: Int?
        if (_stmt.isNull(_columnIndexOfBudgetFlag)) {
          _tmpBudget_flag = null
        } else {
          _tmpBudget_flag = _stmt.getLong(_columnIndexOfBudgetFlag).toInt()
        }
        val _tmpCharge: String?
        if (_stmt.isNull(_columnIndexOfCharge)) {
          _tmpCharge = null
        } else {
          _tmpCharge = _stmt.getText(_columnIndexOfCharge)
        }
        val _tmpZaim_token: String?
        if (_stmt.isNull(_columnIndexOfZaimToken)) {
          _tmpZaim_token = null
        } else {
          _tmpZaim_token = _stmt.getText(_columnIndexOfZaimToken)
        }
        val _tmpZaim_token_secret: String?
        if (_stmt.isNull(_columnIndexOfZaimTokenSecret)) {
          _tmpZaim_token_secret = null
        } else {
          _tmpZaim_token_secret = _stmt.getText(_columnIndexOfZaimTokenSecret)
        }
        val _tmpTwitter_token: String?
        if (_stmt.isNull(_columnIndexOfTwitterToken)) {
          _tmpTwitter_token = null
        } else {
          _tmpTwitter_token = _stmt.getText(_columnIndexOfTwitterToken)
        }
        val _tmpTwitter_token_secret: String?
        if (_stmt.isNull(_columnIndexOfTwitterTokenSecret)) {
          _tmpTwitter_token_secret = null
        } else {
          _tmpTwitter_token_secret = _stmt.getText(_columnIndexOfTwitterTokenSecret)
        }
        val _tmpActive: Int?
        if (_stmt.isNull(_columnIndexOfActive)) {
          _tmpActive = null
        } else {
          _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
        }
        val _tmpSync_modified: String?
        if (_stmt.isNull(_columnIndexOfSyncModified)) {
          _tmpSync_modified = null
        } else {
          _tmpSync_modified = _stmt.getText(_columnIndexOfSyncModified)
        }
        val _tmpData_modified: String?
        if (_stmt.isNull(_columnIndexOfDataModified)) {
          _tmpData_modified = null
        } else {
          _tmpData_modified = _stmt.getText(_columnIndexOfDataModified)
        }
        val _tmpModified: String?
        if (_stmt.isNull(_columnIndexOfModified)) {
          _tmpModified = null
        } else {
          _tmpModified = _stmt.getText(_columnIndexOfModified)
        }
        val _tmpPc_flag: Int?
        if (_stmt.isNull(_columnIndexOfPcFlag)) {
          _tmpPc_flag = null
        } else {
          _tmpPc_flag = _stmt.getLong(_columnIndexOfPcFlag).toInt()
        }
        val _tmpAsset_flag: Int?
        if (_stmt.isNull(_columnIndexOfAssetFlag)) {
          _tmpAsset_flag = null
        } else {
          _tmpAsset_flag = _stmt.getLong(_columnIndexOfAssetFlag).toInt()
        }
        val _tmpGender_id: Int?
        if (_stmt.isNull(_columnIndexOfGenderId)) {
          _tmpGender_id = null
        } else {
          _tmpGender_id = _stmt.getLong(_columnIndexOfGenderId).toInt()
        }
        val _tmpJob_id: Int?
        if (_stmt.isNull(_columnIndexOfJobId)) {
          _tmpJob_id = null
        } else {
          _tmpJob_id = _stmt.getLong(_columnIndexOfJobId).toInt()
        }
        val _tmpFamily_id: Int?
        if (_stmt.isNull(_columnIndexOfFamilyId)) {
          _tmpFamily_id = null
        } else {
          _tmpFamily_id = _stmt.getLong(_columnIndexOfFamilyId).toInt()
        }
        val _tmpCity_id: String?
        if (_stmt.isNull(_columnIndexOfCityId)) {
          _tmpCity_id = null
        } else {
          _tmpCity_id = _stmt.getText(_columnIndexOfCityId)
        }
        val _tmpCity: String?
        if (_stmt.isNull(_columnIndexOfCity)) {
          _tmpCity = null
        } else {
          _tmpCity = _stmt.getText(_columnIndexOfCity)
        }
        val _tmpPrefecture: String?
        if (_stmt.isNull(_columnIndexOfPrefecture)) {
          _tmpPrefecture = null
        } else {
          _tmpPrefecture = _stmt.getText(_columnIndexOfPrefecture)
        }
        val _tmpBirth_date: String?
        if (_stmt.isNull(_columnIndexOfBirthDate)) {
          _tmpBirth_date = null
        } else {
          _tmpBirth_date = _stmt.getText(_columnIndexOfBirthDate)
        }
        val _tmpHouse_type: String?
        if (_stmt.isNull(_columnIndexOfHouseType)) {
          _tmpHouse_type = null
        } else {
          _tmpHouse_type = _stmt.getText(_columnIndexOfHouseType)
        }
        val _tmpHouse_main_month_amount: Long?
        if (_stmt.isNull(_columnIndexOfHouseMainMonthAmount)) {
          _tmpHouse_main_month_amount = null
        } else {
          // The main amount keeps its full Long value, as in every other read.
          _tmpHouse_main_month_amount = _stmt.getLong(_columnIndexOfHouseMainMonthAmount)
        }
        val _tmpHouse_sub_month_amount: Long?
        if (_stmt.isNull(_columnIndexOfHouseSubMonthAmount)) {
          _tmpHouse_sub_month_amount = null
        } else {
          _tmpHouse_sub_month_amount = _stmt.getLong(_columnIndexOfHouseSubMonthAmount)
        }
        val _tmpPrevious_modified: String?
        if (_stmt.isNull(_columnIndexOfPreviousModified)) {
          _tmpPrevious_modified = null
        } else {
          _tmpPrevious_modified = _stmt.getText(_columnIndexOfPreviousModified)
        }
        val _tmpCreated: String?
        if (_stmt.isNull(_columnIndexOfCreated)) {
          _tmpCreated = null
        } else {
          _tmpCreated = _stmt.getText(_columnIndexOfCreated)
        }
        val _tmpCurrent_flag: Int?
        if (_stmt.isNull(_columnIndexOfCurrentFlag)) {
          _tmpCurrent_flag = null
        } else {
          _tmpCurrent_flag = _stmt.getLong(_columnIndexOfCurrentFlag).toInt()
        }
        val _tmpProfile_modified: String?
        if (_stmt.isNull(_columnIndexOfProfileModified)) {
          _tmpProfile_modified = null
        } else {
          _tmpProfile_modified = _stmt.getText(_columnIndexOfProfileModified)
        }
        val _tmpNews_email_flag: Int?
        if (_stmt.isNull(_columnIndexOfNewsEmailFlag)) {
          _tmpNews_email_flag = null
        } else {
          _tmpNews_email_flag = _stmt.getLong(_columnIndexOfNewsEmailFlag).toInt()
        }
        val _tmpPoint_alert_flag: Int?
        if (_stmt.isNull(_columnIndexOfPointAlertFlag)) {
          _tmpPoint_alert_flag = null
        } else {
          _tmpPoint_alert_flag = _stmt.getLong(_columnIndexOfPointAlertFlag).toInt()
        }
        _item = UserLocalEntity(_tmpLocal_id,_tmpAutomobile_type,_tmpRemote_id,_tmpLogin,_tmpName,_tmpProfile_image_url,_tmpCover_image_url,_tmpProfile_image_flag,_tmpCover_image_flag,_tmpCurrency_code,_tmpDiff,_tmpPrefix,_tmpPoint,_tmpMonth,_tmpDay,_tmpWeek,_tmpStep,_tmpInput_count,_tmpDay_count,_tmpRepeat_count,_tmpLogin_count,_tmpAccount_flag,_tmpBudget_flag,_tmpCharge,_tmpZaim_token,_tmpZaim_token_secret,_tmpTwitter_token,_tmpTwitter_token_secret,_tmpActive,_tmpSync_modified,_tmpData_modified,_tmpModified,_tmpPc_flag,_tmpAsset_flag,_tmpGender_id,_tmpJob_id,_tmpFamily_id,_tmpCity_id,_tmpCity,_tmpPrefecture,_tmpBirth_date,_tmpHouse_type,_tmpHouse_main_month_amount,_tmpHouse_sub_month_amount,_tmpPrevious_modified,_tmpCreated,_tmpCurrent_flag,_tmpProfile_modified,_tmpNews_email_flag,_tmpPoint_alert_flag)
        _result.add(_item)
      }
      // The list is empty when no row has active = 1.
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the first row that is active and has a non-empty charge, or null. A NULL charge fails
   * `IS NOT NULL` and "" fails `<> ''`, but a charge of a single space passes, because nothing is
   * trimmed.
   */
  public override fun findChargedActiveUser(): UserLocalEntity? = performBlocking(db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM users WHERE active = 1 AND charge IS NOT NULL AND charge <> ''"
    // All three conditions sit in one WHERE clause, so SQLite applies them together before any row
    // reaches the decoder.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfAutomobileType: Int = getColumnIndexOrThrow(_stmt, "automobile_type")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
      val _columnIndexOfLogin: Int = getColumnIndexOrThrow(_stmt, "login")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfProfileImageUrl: Int = getColumnIndexOrThrow(_stmt, "profile_image_url")
      val _columnIndexOfCoverImageUrl: Int = getColumnIndexOrThrow(_stmt, "cover_image_url")
      val _columnIndexOfProfileImageFlag: Int = getColumnIndexOrThrow(_stmt, "profile_image_flag")
      val _columnIndexOfCoverImageFlag: Int = getColumnIndexOrThrow(_stmt, "cover_image_flag")
      val _columnIndexOfCurrencyCode: Int = getColumnIndexOrThrow(_stmt, "currency_code")
      val _columnIndexOfDiff: Int = getColumnIndexOrThrow(_stmt, "diff")
      val _columnIndexOfPrefix: Int = getColumnIndexOrThrow(_stmt, "prefix")
      val _columnIndexOfPoint: Int = getColumnIndexOrThrow(_stmt, "point")
      val _columnIndexOfMonth: Int = getColumnIndexOrThrow(_stmt, "month")
      val _columnIndexOfDay: Int = getColumnIndexOrThrow(_stmt, "day")
      val _columnIndexOfWeek: Int = getColumnIndexOrThrow(_stmt, "week")
      val _columnIndexOfStep: Int = getColumnIndexOrThrow(_stmt, "step")
      val _columnIndexOfInputCount: Int = getColumnIndexOrThrow(_stmt, "input_count")
      val _columnIndexOfDayCount: Int = getColumnIndexOrThrow(_stmt, "day_count")
      val _columnIndexOfRepeatCount: Int = getColumnIndexOrThrow(_stmt, "repeat_count")
      val _columnIndexOfLoginCount: Int = getColumnIndexOrThrow(_stmt, "login_count")
      val _columnIndexOfAccountFlag: Int = getColumnIndexOrThrow(_stmt, "account_flag")
      val _columnIndexOfBudgetFlag: Int = getColumnIndexOrThrow(_stmt, "budget_flag")
      val _columnIndexOfCharge: Int = getColumnIndexOrThrow(_stmt, "charge")
      val _columnIndexOfZaimToken: Int = getColumnIndexOrThrow(_stmt, "zaim_token")
      val _columnIndexOfZaimTokenSecret: Int = getColumnIndexOrThrow(_stmt, "zaim_token_secret")
      val _columnIndexOfTwitterToken: Int = getColumnIndexOrThrow(_stmt, "twitter_token")
      val _columnIndexOfTwitterTokenSecret: Int = getColumnIndexOrThrow(_stmt, "twitter_token_secret")
      val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
      val _columnIndexOfSyncModified: Int = getColumnIndexOrThrow(_stmt, "sync_modified")
      val _columnIndexOfDataModified: Int = getColumnIndexOrThrow(_stmt, "data_modified")
      val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
      val _columnIndexOfPcFlag: Int = getColumnIndexOrThrow(_stmt, "pc_flag")
      val _columnIndexOfAssetFlag: Int = getColumnIndexOrThrow(_stmt, "asset_flag")
      val _columnIndexOfGenderId: Int = getColumnIndexOrThrow(_stmt, "gender_id")
      val _columnIndexOfJobId: Int = getColumnIndexOrThrow(_stmt, "job_id")
      val _columnIndexOfFamilyId: Int = getColumnIndexOrThrow(_stmt, "family_id")
      val _columnIndexOfCityId: Int = getColumnIndexOrThrow(_stmt, "city_id")
      val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
      val _columnIndexOfPrefecture: Int = getColumnIndexOrThrow(_stmt, "prefecture")
      val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birth_date")
      val _columnIndexOfHouseType: Int = getColumnIndexOrThrow(_stmt, "house_type")
      val _columnIndexOfHouseMainMonthAmount: Int = getColumnIndexOrThrow(_stmt, "house_main_month_amount")
      val _columnIndexOfHouseSubMonthAmount: Int = getColumnIndexOrThrow(_stmt, "house_sub_month_amount")
      val _columnIndexOfPreviousModified: Int = getColumnIndexOrThrow(_stmt, "previous_modified")
      val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
      val _columnIndexOfCurrentFlag: Int = getColumnIndexOrThrow(_stmt, "current_flag")
      val _columnIndexOfProfileModified: Int = getColumnIndexOrThrow(_stmt, "profile_modified")
      val _columnIndexOfNewsEmailFlag: Int = getColumnIndexOrThrow(_stmt, "news_email_flag")
      val _columnIndexOfPointAlertFlag: Int = getColumnIndexOrThrow(_stmt, "point_alert_flag")
      // Only the first qualifying row is decoded. When several users qualify, the SQL does not fix
      // which one is returned.
      val _result: UserLocalEntity?
      if (_stmt.step()) {
        val _tmpLocal_id: Int?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpLocal_id = null
        } else {
          _tmpLocal_id = _stmt.getLong(_columnIndexOfLocalId).toInt()
        }
        val _tmpAutomobile_type: String?
        if (_stmt.isNull(_columnIndexOfAutomobileType)) {
          _tmpAutomobile_type = null
        } else {
          _tmpAutomobile_type = _stmt.getText(_columnIndexOfAutomobileType)
        }
        val _tmpRemote_id: Int?
        if (_stmt.isNull(_columnIndexOfRemoteId)) {
          _tmpRemote_id = null
        } else {
          _tmpRemote_id = _stmt.getLong(_columnIndexOfRemoteId).toInt()
        }
        val _tmpLogin: String?
        if (_stmt.isNull(_columnIndexOfLogin)) {
          _tmpLogin = null
        } else {
          _tmpLogin = _stmt.getText(_columnIndexOfLogin)
        }
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        val _tmpProfile_image_url: String?
        if (_stmt.isNull(_columnIndexOfProfileImageUrl)) {
          _tmpProfile_image_url = null
        } else {
          _tmpProfile_image_url = _stmt.getText(_columnIndexOfProfileImageUrl)
        }
        val _tmpCover_image_url: String?
        if (_stmt.isNull(_columnIndexOfCoverImageUrl)) {
          _tmpCover_image_url = null
        } else {
          _tmpCover_image_url = _stmt.getText(_columnIndexOfCoverImageUrl)
        }
        val _tmpProfile_image_flag: Int?
        if (_stmt.isNull(_columnIndexOfProfileImageFlag)) {
          _tmpProfile_image_flag = null
        } else {
          _tmpProfile_image_flag = _stmt.getLong(_columnIndexOfProfileImageFlag).toInt()
        }
        val _tmpCover_image_flag: Int?
        if (_stmt.isNull(_columnIndexOfCoverImageFlag)) {
          _tmpCover_image_flag = null
        } else {
          _tmpCover_image_flag = _stmt.getLong(_columnIndexOfCoverImageFlag).toInt()
        }
        val _tmpCurrency_code: String?
        if (_stmt.isNull(_columnIndexOfCurrencyCode)) {
          _tmpCurrency_code = null
        } else {
          _tmpCurrency_code = _stmt.getText(_columnIndexOfCurrencyCode)
        }
        val _tmpDiff: Int?
        if (_stmt.isNull(_columnIndexOfDiff)) {
          _tmpDiff = null
        } else {
          _tmpDiff = _stmt.getLong(_columnIndexOfDiff).toInt()
        }
        val _tmpPrefix: String?
        if (_stmt.isNull(_columnIndexOfPrefix)) {
          _tmpPrefix = null
        } else {
          _tmpPrefix = _stmt.getText(_columnIndexOfPrefix)
        }
        val _tmpPoint: Int?
        if (_stmt.isNull(_columnIndexOfPoint)) {
          _tmpPoint = null
        } else {
          _tmpPoint = _stmt.getLong(_columnIndexOfPoint).toInt()
        }
        val _tmpMonth: Int?
        if (_stmt.isNull(_columnIndexOfMonth)) {
          _tmpMonth = null
        } else {
          _tmpMonth = _stmt.getLong(_columnIndexOfMonth).toInt()
        }
        val _tmpDay: Int?
        if (_stmt.isNull(_columnIndexOfDay)) {
          _tmpDay = null
        } else {
          _tmpDay = _stmt.getLong(_columnIndexOfDay).toInt()
        }
        val _tmpWeek: Int?
        if (_stmt.isNull(_columnIndexOfWeek)) {
          _tmpWeek = null
        } else {
          _tmpWeek = _stmt.getLong(_columnIndexOfWeek).toInt()
        }
        val _tmpStep: Int?
        if (_stmt.isNull(_columnIndexOfStep)) {
          _tmpStep = null
        } else {
          _tmpStep = _stmt.getLong(_columnIndexOfStep).toInt()
        }
        val _tmpInput_count: Int?
        if (_stmt.isNull(_columnIndexOfInputCount)) {
          _tmpInput_count = null
        } else {
          _tmpInput_count = _stmt.getLong(_columnIndexOfInputCount).toInt()
        }
        val _tmpDay_count: Int?
        if (_stmt.isNull(_columnIndexOfDayCount)) {
          _tmpDay_count = null
        } else {
          _tmpDay_count = _stmt.getLong(_columnIndexOfDayCount).toInt()
        }
        val _tmpRepeat_count: Int?
        if (_stmt.isNull(_columnIndexOfRepeatCount)) {
          _tmpRepeat_count = null
        } else {
          _tmpRepeat_count = _stmt.getLong(_columnIndexOfRepeatCount).toInt()
        }
        val _tmpLogin_count: Int?
        if (_stmt.isNull(_columnIndexOfLoginCount)) {
          _tmpLogin_count = null
        } else {
          _tmpLogin_count = _stmt.getLong(_columnIndexOfLoginCount).toInt()
        }
        val _tmpAccount_flag: Int?
        if (_stmt.isNull(_columnIndexOfAccountFlag)) {
          _tmpAccount_flag = null
        } else {
          _tmpAccount_flag = _stmt.getLong(_columnIndexOfAccountFlag).toInt()
        }
        val _tmpBudget_flag: Int?
        if (_stmt.isNull(_columnIndexOfBudgetFlag)) {
          _tmpBudget_flag = null
        } else {
          _tmpBudget_flag = _stmt.getLong(_columnIndexOfBudgetFlag).toInt()
        }
        val _tmpCharge: String?
        if (_stmt.isNull(_columnIndexOfCharge)) {
          _tmpCharge = null
        } else {
          // The WHERE clause already rules out NULL here, yet the isNull check still runs, as it
          // does for every column.
          _tmpCharge = _stmt.getText(_columnIndexOfCharge)
        }
        val _tmpZaim_token: String?
        if (_stmt.isNull(_columnIndexOfZaimToken)) {
          _tmpZaim_token = null
        } else {
          _tmpZaim_token = _stmt.getText(_columnIndexOfZaimToken)
        }
        val _tmpZaim_token_secret: String?
        if (_stmt.isNull(_columnIndexOfZaimTokenSecret)) {
          _tmpZaim_token_secret = null
        } else {
          _tmpZaim_token_secret = _stmt.getText(_columnIndexOfZaimTokenSecret)
        }
        val _tmpTwitter_token: String?
        if (_stmt.isNull(_columnIndexOfTwitterToken)) {
          _tmpTwitter_token = null
        } else {
          _tmpTwitter_token = _stmt.getText(_columnIndexOfTwitterToken)
        }
        val _tmpTwitter_token_secret: String?
        if (_stmt.isNull(_columnIndexOfTwitterTokenSecret)) {
          _tmpTwitter_token_secret = null
        } else {
          _tmpTwitter_token_secret = _stmt.getText(_columnIndexOfTwitterTokenSecret)
        }
        val _tmpActive: Int?
        if (_stmt.isNull(_columnIndexOfActive)) {
          _tmpActive = null
        } else {
          // `active` in the returned row matched the value 1 in the WHERE clause.
          _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
        }
        val _tmpSync_modified: String?
        if (_stmt.isNull(_columnIndexOfSyncModified)) {
          _tmpSync_modified = null
        } else {
          _tmpSync_modified = _stmt.getText(_columnIndexOfSyncModified)
        }
        val _tmpData_modified: String?
        if (_stmt.isNull(_columnIndexOfDataModified)) {
          _tmpData_modified = null
        } else {
          _tmpData_modified = _stmt.getText(_columnIndexOfDataModified)
        }
        val _tmpModified: String?
        if (_stmt.isNull(_columnIndexOfModified)) {
          _tmpModified = null
        } else {
          _tmpModified = _stmt.getText(_columnIndexOfModified)
        }
        val _tmpPc_flag: Int?
        if (_stmt.isNull(_columnIndexOfPcFlag)) {
          _tmpPc_flag = null
        } else {
          _tmpPc_flag = _stmt.getLong(_columnIndexOfPcFlag).toInt()
        }
        val _tmpAsset_flag: Int?
        if (_stmt.isNull(_columnIndexOfAssetFlag)) {
          _tmpAsset_flag = null
        } else {
          _tmpAsset_flag = _stmt.getLong(_columnIndexOfAssetFlag).toInt()
        }
        val _tmpGender_id: Int?
        if (_stmt.isNull(_columnIndexOfGenderId)) {
          _tmpGender_id = null
        } else {
          _tmpGender_id = _stmt.getLong(_columnIndexOfGenderId).toInt()
        }
        val _tmpJob_id: Int?
        if (_stmt.isNull(_columnIndexOfJobId)) {
          _tmpJob_id = null
        } else {
          _tmpJob_id = _stmt.getLong(_columnIndexOfJobId).toInt()
        }
        val _tmpFamily_id: Int?
        if (_stmt.isNull(_columnIndexOfFamilyId)) {
          _tmpFamily_id = null
        } else {
          _tmpFamily_id = _stmt.getLong(_columnIndexOfFamilyId).toInt()
        }
        val _tmpCity_id: String?
        if (_stmt.isNull(_columnIndexOfCityId)) {
          _tmpCity_id = null
        } else {
          _tmpCity_id = _stmt.getText(_columnIndexOfCityId)
        }
        val _tmpCity: String?
        if (_stmt.isNull(_columnIndexOfCity)) {
          _tmpCity = null
        } else {
          _tmpCity = _stmt.getText(_columnIndexOfCity)
        }
        val _tmpPrefecture: String?
        if (_stmt.isNull(_columnIndexOfPrefecture)) {
          _tmpPrefecture = null
        } else {
          _tmpPrefecture = _stmt.getText(_columnIndexOfPrefecture)
        }
        val _tmpBirth_date: String?
        if (_stmt.isNull(_columnIndexOfBirthDate)) {
          _tmpBirth_date = null
        } else {
          _tmpBirth_date = _stmt.getText(_columnIndexOfBirthDate)
        }
        val _tmpHouse_type: String?
        if (_stmt.isNull(_columnIndexOfHouseType)) {
          _tmpHouse_type = null
        } else {
          _tmpHouse_type = _stmt.getText(_columnIndexOfHouseType)
        }
        val _tmpHouse_main_month_amount: Long?
        if (_stmt.isNull(_columnIndexOfHouseMainMonthAmount)) {
          _tmpHouse_main_month_amount = null
        } else {
          _tmpHouse_main_month_amount = _stmt.getLong(_columnIndexOfHouseMainMonthAmount)
        }
        val _tmpHouse_sub_month_amount: Long?
        if (_stmt.isNull(_columnIndexOfHouseSubMonthAmount)) {
          _tmpHouse_sub_month_amount = null
        } else {
          _tmpHouse_sub_month_amount = _stmt.getLong(_columnIndexOfHouseSubMonthAmount)
        }
        val _tmpPrevious_modified: String?
        if (_stmt.isNull(_columnIndexOfPreviousModified)) {
          _tmpPrevious_modified = null
        } else {
          _tmpPrevious_modified = _stmt.getText(_columnIndexOfPreviousModified)
        }
        val _tmpCreated: String?
        if (_stmt.isNull(_columnIndexOfCreated)) {
          _tmpCreated = null
        } else {
          _tmpCreated = _stmt.getText(_columnIndexOfCreated)
        }
        val _tmpCurrent_flag: Int?
        if (_stmt.isNull(_columnIndexOfCurrentFlag)) {
          _tmpCurrent_flag = null
        } else {
          _tmpCurrent_flag = _stmt.getLong(_columnIndexOfCurrentFlag).toInt()
        }
        val _tmpProfile_modified: String?
        if (_stmt.isNull(_columnIndexOfProfileModified)) {
          _tmpProfile_modified = null
        } else {
          _tmpProfile_modified = _stmt.getText(_columnIndexOfProfileModified)
        }
        val _tmpNews_email_flag: Int?
        if (_stmt.isNull(_columnIndexOfNewsEmailFlag)) {
          _tmpNews_email_flag = null
        } else {
          _tmpNews_email_flag = _stmt.getLong(_columnIndexOfNewsEmailFlag).toInt()
        }
        val _tmpPoint_alert_flag: Int?
        if (_stmt.isNull(_columnIndexOfPointAlertFlag)) {
          _tmpPoint_alert_flag = null
        } else {
          _tmpPoint_alert_flag = _stmt.getLong(_columnIndexOfPointAlertFlag).toInt()
        }
        _result = UserLocalEntity(_tmpLocal_id,_tmpAutomobile_type,_tmpRemote_id,_tmpLogin,_tmpName,_tmpProfile_image_url,_tmpCover_image_url,_tmpProfile_image_flag,_tmpCover_image_flag,_tmpCurrency_code,_tmpDiff,_tmpPrefix,_tmpPoint,_tmpMonth,_tmpDay,_tmpWeek,_tmpStep,_tmpInput_count,_tmpDay_count,_tmpRepeat_count,_tmpLogin_count,_tmpAccount_flag,_tmpBudget_flag,_tmpCharge,_tmpZaim_token,_tmpZaim_token_secret,_tmpTwitter_token,_tmpTwitter_token_secret,_tmpActive,_tmpSync_modified,_tmpData_modified,_tmpModified,_tmpPc_flag,_tmpAsset_flag,_tmpGender_id,_tmpJob_id,_tmpFamily_id,_tmpCity_id,_tmpCity,_tmpPrefecture,_tmpBirth_date,_tmpHouse_type,_tmpHouse_main_month_amount,_tmpHouse_sub_month_amount,_tmpPrevious_modified,_tmpCreated,_tmpCurrent_flag,_tmpProfile_modified,_tmpNews_email_flag,_tmpPoint_alert_flag)
      } else {
        // With no qualifying row, the method returns null.
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Runs through upsertAdapter, whose SQL is an UPDATE keyed on `_id`. It therefore rewrites an
   * existing row and inserts nothing: an entity whose id is null or matches no row leaves the
   * table unchanged. The flags (false, true) ask for a writable connection inside a transaction.
   */
  public override fun insertUser(entity: UserLocalEntity): Unit = performBlocking(db, false, true) { _connection ->
    upsertAdapter.handle(_connection, entity)
  }

  /**
   * Inserts or replaces each entity through insertAdapter in one transaction and returns the row
   * ids in input order; an empty list gives an empty list. If any insert throws, the transaction
   * rolls back and no entity from the batch is kept.
   */
  public override fun insertAll(entities: List<UserLocalEntity>): List<Long> = performBlocking(db, false, true) { _connection ->
    return@performBlocking insertAdapter.insertAndReturnIdsList(_connection, entities)
  }

  /**
   * Runs the UPDATE for each entity in one transaction and returns the total number of rows
   * changed. For example, three entities with ids 4, null and 99, where only 4 exists, return 1. A
   * constraint violation on any of them throws and rolls back the earlier updates from the same
   * call.
   */
  public override fun updateAll(entities: List<UserLocalEntity>): Int = performBlocking(db, false, true) { _connection ->
    return@performBlocking upsertAdapter.handleMultiple(_connection, entities)
  }

  /**
   * Deletes every row with this remote_id and returns how many rows were removed.
   */
  public override fun deleteByRemoteId(remoteId: Int): Int = performBlocking(db, false, true) { _connection ->
    val _result: Int
    val _sql: String = "DELETE FROM users WHERE remote_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, remoteId.toLong())
      // step runs the DELETE. A DELETE produces no rows, so its boolean result is ignored.
      _stmt.step()
      val _tmp: Int
      // getTotalChangedRows reads SQLite's change count for the most recent statement on this
      // connection, so it must run right after step, before anything else executes on the
      // connection. Deleting two rows with remote_id 7 returns 2, and no match returns 0.
      _tmp = getTotalChangedRows(_connection)
      _result = _tmp
    } finally {
      _stmt.close()
    }
    _result
  }

  /**
   * Sets `profile_modified` on every row with this remote_id. A missing row is silent, because the
   * method returns Unit and reports no count.
   */
  public override fun updateProfileModified(profileModified: String, remoteId: Int): Unit = performBlocking(db, false, true) { _connection ->
    val _sql: String = "UPDATE users SET profile_modified = ? WHERE remote_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, profileModified)
      // The second parameter is set directly to index 2 rather than incremented. Its index must
      // match the order of `?` in the SQL.
      _argIndex = 2
      _stmt.bindLong(_argIndex, remoteId.toLong())
      // One step executes the UPDATE; there are no result rows to read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Writes the URL and sets `profile_image_flag` to 1 in one statement, so the two never disagree
   * right after this call. clearProfileImageFlag resets the flag to 0 without touching the URL.
   */
  public override fun updateProfileImageUrl(url: String, remoteId: Int): Unit = performBlocking(db, false, true) { _connection ->
    val _sql: String = "UPDATE users SET profile_image_url = ?, profile_image_flag = 1 WHERE remote_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, url)
      _argIndex = 2
      _stmt.bindLong(_argIndex, remoteId.toLong())
      // Every row sharing the remote_id gets the same URL and flag.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Cover counterpart of updateProfileImageUrl: it writes the URL and sets `cover_image_flag` to 1
   * together, on every row with the remote_id.
   */
  public override fun updateCoverImageUrl(url: String, remoteId: Int): Unit = performBlocking(db, false, true) { _connection ->
    val _sql: String = "UPDATE users SET cover_image_url = ?, cover_image_flag = 1 WHERE remote_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, url)
      _argIndex = 2
      _stmt.bindLong(_argIndex, remoteId.toLong())
      // Runs the UPDATE once; a remote_id with no row changes nothing and raises no error.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Resets only the profile flag and keeps the stored URL, so a later read sees the old URL
   * together with flag 0.
   */
  public override fun clearProfileImageFlag(remoteId: Int): Unit = performBlocking(db, false, true) { _connection ->
    val _sql: String = "UPDATE users SET profile_image_flag = 0 WHERE remote_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, remoteId.toLong())
      // The only parameter is the remote id at index 1, because the value 0 is written into the
      // SQL itself.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Resets only `cover_image_flag` and leaves `cover_image_url` as it was, mirroring
   * clearProfileImageFlag.
   */
  public override fun clearCoverImageFlag(remoteId: Int): Unit = performBlocking(db, false, true) { _connection ->
    val _sql: String = "UPDATE users SET cover_image_flag = 0 WHERE remote_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, remoteId.toLong())
      // A single step applies the reset to all rows with this remote_id at once.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Overwrites `charge` on matching rows. Passing "" stores a non-NULL value that still fails
   * findChargedActiveUser's `charge <> ''` test. The non-null String parameter means this method
   * cannot write NULL.
   */
  public override fun updateCharge(charge: String, remoteId: Int): Unit = performBlocking(db, false, true) { _connection ->
    val _sql: String = "UPDATE users SET charge = ? WHERE remote_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, charge)
      _argIndex = 2
      _stmt.bindLong(_argIndex, remoteId.toLong())
      // Executes the UPDATE. Because the write runs inside a transaction, it is committed when
      // performBlocking's block returns normally.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Holds the single class-level member that the Room runtime can look up without an instance.
   */
  public companion object {
    /**
     * No type converters are needed, because every property maps directly to an integer or text
     * column, so the list is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

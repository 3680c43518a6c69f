/*
 * Turns one PointBalanceLocalEntity into the parameters of a single INSERT OR ABORT into
 * users_points. PointBalanceDao.insertAll runs it once per entity through Room's insert adapter.
 * createQuery supplies the statement text, and bind fills its eleven placeholders in the same
 * column order.
 */
package accountdb

import androidx.room.EntityInsertAdapter

import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.PointBalanceLocalEntity

@Suppress("DEPRECATION", "REDUNDANT_PROJECTION", "UNCHECKED_CAST")
public class PointBalanceInsertAdapter() : EntityInsertAdapter<PointBalanceLocalEntity>() {
  /**
   * OR ABORT makes a constraint violation fail this statement with an exception. That exception
   * ends the surrounding insertAll transaction.
   */
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `users_points` (`_id`,`user_id`,`remote_id`,`name`,`point_service_id`,`online_account_id`,`premium_flag`,`last_date`,`active`,`amount`,`currency_amount`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Placeholder indexes 1 to 11 follow the column list in createQuery, so a column moved there
   * must be moved here too. Each absent field is bound as SQL NULL rather than skipped.
   */
  override fun bind(statement: SQLiteStatement, entity: PointBalanceLocalEntity) {
    val _tmpId: Long? = entity.id
    if (_tmpId == null) {
      statement.bindNull(1)
    } else {
      statement.bindLong(1, _tmpId)
    }
    val _tmpUserId: Int? = entity.userId
    if (_tmpUserId == null) {
      statement.bindNull(2)
    } else {
      // Int fields are widened to Long because SQLite binds integers as 64-bit values.
      statement.bindLong(2, _tmpUserId.toLong())
    }
    val _tmpRemoteId: Long? = entity.remoteId
    if (_tmpRemoteId == null) {
      statement.bindNull(3)
    } else {
      statement.bindLong(3, _tmpRemoteId)
    }
    val _tmpName: String? = entity.name
    if (_tmpName == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpName)
    }
    val _tmpPointServiceId: Long? = entity.pointServiceId
    if (_tmpPointServiceId == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, _tmpPointServiceId)
    }
    val _tmpOnlineAccountId: Long? = entity.onlineAccountId
    if (_tmpOnlineAccountId == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmpOnlineAccountId)
    }
    val _tmpPremiumFlag: Int? = entity.premiumFlag
    if (_tmpPremiumFlag == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpPremiumFlag.toLong())
    }
    val _tmpLastDate: String? = entity.lastDate
    if (_tmpLastDate == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpLastDate)
    }
    val _tmpActive: Int? = entity.active
    if (_tmpActive == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmpActive.toLong())
    }
    val _tmpAmount: Long? = entity.amount
    if (_tmpAmount == null) {
      statement.bindNull(10)
    } else {
      statement.bindLong(10, _tmpAmount)
    }
    // The only field read through a snake_case property, and the only one bound as a double.
    val _tmpCurrencyAmount: Double? = entity.currency_amount
    if (_tmpCurrencyAmount == null) {
      statement.bindNull(11)
    } else {
      statement.bindDouble(11, _tmpCurrencyAmount)
    }
  }
}

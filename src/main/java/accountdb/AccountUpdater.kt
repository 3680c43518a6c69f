/*
 * Writes every field of an AccountLocalEntity back to its existing row in users_accounts through
 * Room's update adapter. Room gets the SQL from createQuery and calls bind for each entity:
 * placeholders 1 to 29 receive the new column values in the same order as the SET list, and
 * placeholder 30 receives the id used by the WHERE clause. Because the same id fills both _id and
 * the key, the row keeps its key while all other columns are overwritten, with null properties
 * becoming SQL NULL.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter

import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.AccountLocalEntity

internal class AccountUpdater : EntityDeleteOrUpdateAdapter<AccountLocalEntity>() {
  /**
   * All 29 columns are set on each call, so a property left null in the entity clears the stored
   * value rather than keeping it. OR ABORT makes a constraint conflict fail the statement with an
   * error.
   */
  override fun createQuery(): String =
      "UPDATE OR ABORT `users_accounts` SET `_id` = ?,`remote_id` = ?,`user_id` = ?,`icon_url` = ?,`color` = ?,`currency_code` = ?,`account_group` = ?,`to_account_id` = ?,`online_account_id` = ?,`from_account_id` = ?,`balance` = ?,`goal` = ?,`abs_flag` = ?,`name` = ?,`description` = ?,`edit_flag` = ?,`sort` = ?,`calc_flag` = ?,`active` = ?,`modified` = ?,`created` = ?,`balance_flag` = ?,`premium_flag` = ?,`website_id` = ?,`alert_flag` = ?,`overusing_alert_value` = ?,`decreasing_balance_alert_value` = ?,`overusing_alert_history` = ?,`decreasing_balance_alert_history` = ? WHERE `_id` = ?"

  /**
   * There are 30 placeholders: 29 for SET, in the order listed in createQuery, and one more for
   * the key. Renumbering any column means updating every later index up to 30.
   */
  override fun bind(statement: SQLiteStatement, entity: AccountLocalEntity) {
    val id = entity.id
    if (id == null) {
      statement.bindNull(1)
    } else {
      statement.bindLong(1, id)
    }
    val remoteId = entity.remoteId
    if (remoteId == null) {
      statement.bindNull(2)
    } else {
      statement.bindLong(2, remoteId)
    }
    val userId = entity.userId
    if (userId == null) {
      statement.bindNull(3)
    } else {
      // userId is converted with toLong before binding, while id and remoteId are bound directly.
      statement.bindLong(3, userId.toLong())
    }
    val iconUrl = entity.iconUrl
    if (iconUrl == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, iconUrl)
    }
    val color = entity.color
    if (color == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, color)
    }
    val currencyCode = entity.currencyCode
    if (currencyCode == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, currencyCode)
    }
    val accountGroup = entity.accountGroup
    if (accountGroup == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, accountGroup)
    }
    val toAccountId = entity.toAccountId
    if (toAccountId == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, toAccountId.toLong())
    }
    val onlineAccountId = entity.onlineAccountId
    if (onlineAccountId == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, onlineAccountId.toLong())
    }
    val fromAccountId = entity.fromAccountId
    if (fromAccountId == null) {
      statement.bindNull(10)
    } else {
      statement.bindLong(10, fromAccountId.toLong())
    }
    val balance = entity.balance
    if (balance == null) {
      statement.bindNull(11)
    } else {
      // balance uses bindDouble, the only floating-point bind, so a value like 12.5 keeps its
      // fraction.
      statement.bindDouble(11, balance)
    }
    val goal = entity.goal
    if (goal == null) {
      statement.bindNull(12)
    } else {
      statement.bindLong(12, goal.toLong())
    }
    val absFlag = entity.absFlag
    if (absFlag == null) {
      statement.bindNull(13)
    } else {
      statement.bindLong(13, absFlag.toLong())
    }
    val name = entity.name
    if (name == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, name)
    }
    val description = entity.description
    if (description == null) {
      statement.bindNull(15)
    } else {
      statement.bindText(15, description)
    }
    val editFlag = entity.editFlag
    if (editFlag == null) {
      statement.bindNull(16)
    } else {
      statement.bindLong(16, editFlag.toLong())
    }
    val sort = entity.sort
    if (sort == null) {
      statement.bindNull(17)
    } else {
      statement.bindLong(17, sort.toLong())
    }
    val calcFlag = entity.calcFlag
    if (calcFlag == null) {
      statement.bindNull(18)
    } else {
      statement.bindLong(18, calcFlag.toLong())
    }
    val active = entity.active
    if (active == null) {
      statement.bindNull(19)
    } else {
      statement.bindLong(19, active.toLong())
    }
    val modified = entity.modified
    if (modified == null) {
      statement.bindNull(20)
    } else {
      // modified and created are stored as text, not as numbers.
      statement.bindText(20, modified)
    }
    val created = entity.created
    if (created == null) {
      statement.bindNull(21)
    } else {
      statement.bindText(21, created)
    }
    val balanceFlag = entity.balanceFlag
    if (balanceFlag == null) {
      statement.bindNull(22)
    } else {
      statement.bindLong(22, balanceFlag.toLong())
    }
    val premiumFlag = entity.premiumFlag
    if (premiumFlag == null) {
      statement.bindNull(23)
    } else {
      statement.bindLong(23, premiumFlag.toLong())
    }
    val websiteId = entity.websiteId
    if (websiteId == null) {
      statement.bindNull(24)
    } else {
      statement.bindLong(24, websiteId.toLong())
    }
    val alertFlag = entity.alertFlag
    if (alertFlag == null) {
      statement.bindNull(25)
    } else {
      statement.bindLong(25, alertFlag.toLong())
    }
    val overusingAlertValue = entity.overusingAlertValue
    if (overusingAlertValue == null) {
      statement.bindNull(26)
    } else {
      statement.bindLong(26, overusingAlertValue.toLong())
    }
    val decreasingBalanceAlertValue = entity.decreasingBalanceAlertValue
    if (decreasingBalanceAlertValue == null) {
      statement.bindNull(27)
    } else {
      statement.bindLong(27, decreasingBalanceAlertValue.toLong())
    }
    val overusingAlertHistory = entity.overusingAlertHistory
    if (overusingAlertHistory == null) {
      statement.bindNull(28)
    } else {
      statement.bindLong(28, overusingAlertHistory.toLong())
    }
    val decreasingBalanceAlertHistory = entity.decreasingBalanceAlertHistory
    if (decreasingBalanceAlertHistory == null) {
      statement.bindNull(29)
    } else {
      // Index 29 closes the SET list, and the key follows at 30.
      statement.bindLong(29, decreasingBalanceAlertHistory.toLong())
    }
    // Key for the WHERE clause
    val keyId = entity.id
    // When id is null the clause becomes `_id` = NULL, which SQL never treats as true, so the
    // statement matches no row and changes nothing.
    if (keyId == null) {
      statement.bindNull(30)
    } else {
      // This is the same id bound at index 1, so the SET never moves the row to a different key.
      statement.bindLong(30, keyId)
    }
  }
}

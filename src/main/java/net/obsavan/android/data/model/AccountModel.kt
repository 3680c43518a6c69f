/*
 * Represents one account with its balance, display flags and alert settings, built from a local
 * entity, from a list cursor, or as one of two placeholder accounts. Fields are public mutable
 * Java fields and most flags are computed getters. However, isBank and canBindCards are stored
 * once when the constructor runs. Alert flags and histories use -1 for unset.
 */
package net.obsavan.android.data.model

import android.database.Cursor
import auth.PageSaveInfo
import auth.ServerConfig
import java.io.Serializable
import net.obsavan.android.data.source.local.entity.AccountLocalEntity

/**
 * Negative defaults such as -1 and INVALID_ID mean a value was not loaded. Data-class equality and
 * copy cover only these constructor fields.
 */
data class AccountModel(
        @JvmField
        var id: Long = INVALID_ID,
        @JvmField
        var remoteId: Long = INVALID_ID,
        @JvmField
        var userId: Int = -1,

        @JvmField
        var iconUrl: String? = null,
        @JvmField
        var color: String? = null,
        @JvmField
        var currencyCode: String? = null,
        @JvmField
        var accountGroup: String? = null,

        @JvmField
        var name: String? = null,
        @JvmField
        var fromAccountId: Int = -1,
        @JvmField
        var toAccountId: Int = -1,
        @JvmField
        var onlineAccountId: Int = -1,


        @JvmField
        var balance: Double = 0.0,
        @JvmField
        var balanceFlag: Int = -1,
        @JvmField
        var active: Int = 0,
        @JvmField
        var calcFlag: Int = -1,
        @JvmField
        var premiumFlag: Int = -1,

        @JvmField
        var modified: String? = null,
        @JvmField
        var created: String? = null,
        @JvmField
        var websiteId: Int = -1,

        // time specific
        @JvmField
        var temporalFromAmount: Double = 0.0,
        @JvmField
        var temporalToAmount: Double = 0.0,
        @JvmField
        var temporalFromAmountIgnoreTransfer: Double = 0.0,
        @JvmField
        var temporalToAmountIgnoreTransfer: Double = 0.0,

        @JvmField
        var alertFlag: Int = -1,
        @JvmField
        var overusingAlertValue: Int = DEFAULT_ALERT_VALUE,
        @JvmField
        var decreasingBalanceAlertValue: Int = DEFAULT_ALERT_VALUE,
        @JvmField
        var overusingAlertHistory: Int = -1,
        @JvmField
        var decreasingBalanceAlertHistory: Int = -1
) : Serializable {

    val isActive: Boolean get() {
      return active > 0
    }

    // HIDDEN_ID and UNSELECTED_ID differ from INVALID_ID, so an unsaved account with id -1 is
    // neither hidden nor unselected.
    val isHidden: Boolean get() = id == HIDDEN_ID
    val isUnselected: Boolean get() = id == UNSELECTED_ID
    // 生成時の口座グループで決まる
    val isBank: Boolean = ACCOUNT_GROUP_BANK == accountGroup
    val isCard: Boolean get() = ACCOUNT_GROUP_CARD == accountGroup
    // Needs both the ec group and a websiteId found in the configured list. An ec account with
    // websiteId -1 is false unless -1 is listed.
    val isEcCard: Boolean get() = ACCOUNT_GROUP_EC == accountGroup && ServerConfig.Companion.ecCardWebsiteIds().contains(websiteId)
    val isPremium:Boolean get() = premiumFlag > 0
    // Evaluated once after isBank as isBank || (!isOnlineAccount && !isInvisibleBalance), and
    // later field writes do not change it. A bank is always true, and a card with onlineAccountId
    // 5 is false. A manual account is true with balanceFlag 1 and false with balanceFlag 0. Keep
    // isBank declared above it, or it would read isBank as false.
    val canBindCards: Boolean = isBank || !isOnlineAccount && !isInvisibleBalance
    val isShopping: Boolean get() = ACCOUNT_GROUP_SHOPPING.equals(accountGroup)
    val isAlertOn: Boolean get() = alertFlag > 0

    /**
     * 口座の中に合計残高を含めるかを返す．
     */
    val isIncludeTotalBalance: Boolean get() = calcFlag == CALC_FLAG_INCLUDE_BALANCE
    /**
     * 見えない残高かどうかを返す．
     */
    val isInvisibleBalance: Boolean get() = balanceFlag < BALANCE_FLAG_NOSHOP

    // Any positive onlineAccountId marks an online account; the default -1 and 0 do not.
    val isOnlineAccount: Boolean get() = onlineAccountId > 0

    // Returns a Japanese display label. The none, money, point and shop groups, and a null group,
    // all fall to the unclassified label.
    val groupName: String get() {
        when (accountGroup) {
            ACCOUNT_GROUP_BANK -> return "銀行"
            ACCOUNT_GROUP_CARD -> return "カード"
            ACCOUNT_GROUP_EC -> return "電子マネー"
            ACCOUNT_GROUP_CASH -> return "現金"
            ACCOUNT_GROUP_OTHER -> return "その他"
            else -> return "未分類"
        }
    }

    /**
     * 対象のカードを使いすぎただったときの通知追撃を完了しているかを返す．
     *
     * @return true: 完了した, false: 完了していない
     */
    fun overusingAlertCompleted(): Boolean {
        // Only a positive history counts; the default -1 and 0 count as not completed.
        return overusingAlertHistory > 0
    }

    /**
     * 対象のカードの額が減りすぎただったときの通知追撃を完了しているかを返す．
     *
     * @return true: 完了した, false: 完了していない
     */
    fun decreasingBalanceAlertCompleted(): Boolean {
        return decreasingBalanceAlertHistory > 0
    }

    companion object {
        /**
         * Sentinel ids for placeholder accounts, checked by isHidden and isUnselected.
         */
        private val HIDDEN_ID = -101L
        private val UNSELECTED_ID = -102L

        const val INVALID_ID : Long = -1

        /**
         * Java callers pass amounts positionally in this order: the from-ignore-transfer value
         * comes second and the to amount third.
         */
        @JvmStatic
        fun createHiddenAccount(
                name: String,
                temporalFromAmount: Double,
                temporalFromAmountIgnoreTransfer: Double,
                temporalToAmount: Double,
                temporalToAmountIgnoreTransfer: Double): AccountModel {
          // Only id, icon, color, name and the four temporal amounts are set. remoteId stays -1,
          // accountGroup stays null and balanceFlag stays -1, so isBank and canBindCards are
          // false.
          return AccountModel(
                  id = HIDDEN_ID,
                  iconUrl = "ic_account_hidden",
                  color = "#90a4ae",
                  name = name,
                  temporalFromAmount = temporalFromAmount,
                  temporalToAmount = temporalToAmount,
                  temporalFromAmountIgnoreTransfer = temporalFromAmountIgnoreTransfer,
                  temporalToAmountIgnoreTransfer = temporalToAmountIgnoreTransfer
            )
        }

        /**
         * Mirrors createHiddenAccount with the unselected id, icon and color, and takes parameters
         * in the same order.
         */
        @JvmStatic
        fun createUnselectedAccount(
                name: String,
                temporalFromAmount: Double,
                temporalFromAmountIgnoreTransfer: Double,
                temporalToAmount: Double,
                temporalToAmountIgnoreTransfer: Double): AccountModel {
          return AccountModel(
                  id = UNSELECTED_ID,
                  iconUrl = "ic_account_unselected",
                  color = "#74848b",
                  name = name,
                  temporalFromAmount = temporalFromAmount,
                  temporalToAmount = temporalToAmount,
                  temporalFromAmountIgnoreTransfer = temporalFromAmountIgnoreTransfer,
                  temporalToAmountIgnoreTransfer = temporalToAmountIgnoreTransfer
            )
        }

        /**
         * Cursorから口座情報を生成して返す．
         *
         * @param cursor 口座のCursor
         * @return 口座情報
         */
        @JvmStatic
        fun fromCursor(cursor: Cursor): AccountModel {
          // Starts from defaults, so id stays INVALID_ID and accountGroup stays null. isBank and
          // canBindCards are fixed at false before the cursor fields below are assigned; for
          // example, a later balanceFlag of 1 does not make canBindCards true.
          val model = AccountModel()
          model.remoteId = cursor.getLong(cursor.getColumnIndex(COLUMN_REMOTE_ID))
          model.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME))
          model.iconUrl = cursor.getString(cursor.getColumnIndex(COLUMN_ICON_URL))
          model.color = cursor.getString(cursor.getColumnIndex(COLUMN_COLOR))
          model.balance = getBalanceByCursor(cursor)
          model.balanceFlag = cursor.getInt(cursor.getColumnIndex(COLUMN_BALANCE_FLAG))
          model.calcFlag = cursor.getInt(cursor.getColumnIndex(COLUMN_CALC_FLAG))
          return model
        }

        /**
         * Converts in order, so results line up index by index with the input; an empty list gives
         * an empty list.
         */
        internal fun fromLocalEntities(entities: List<AccountLocalEntity>):
                List<AccountModel> {
          val list = mutableListOf<AccountModel>()
          for (entity in entities) list.add(fromLocalEntity(entity))
          return list
        }

        internal fun fromLocalEntity(entity: AccountLocalEntity) : AccountModel {
          // Arguments up to websiteId are positional and must follow the constructor's order.
          // userId and active are required through `!!`. A null modified or created becomes an
          // empty string, and the temporal amounts stay 0.0.
          return AccountModel(
                  entity.id ?: INVALID_ID,
                  entity.remoteId?: INVALID_ID,
                  entity.userId!!.toInt(),
                  entity.iconUrl,
                  entity.color,
                  entity.currencyCode,
                  entity.accountGroup,
                  entity.name,
                  entity.fromAccountId?: -1,
                  entity.toAccountId?: -1,
                  entity.onlineAccountId?: -1,
                  entity.balance?: 0.0,
                  entity.balanceFlag?: -1,
                  entity.active!!.toInt(),
                  entity.calcFlag?: -1,
                  entity.premiumFlag?: -1,
                  entity.modified?: "",
                  entity.created?: "",
                  entity.websiteId?: -1,
                  alertFlag = entity.alertFlag?: -1,
                  overusingAlertValue = entity.overusingAlertValue?: DEFAULT_ALERT_VALUE,
                  decreasingBalanceAlertValue = entity.decreasingBalanceAlertValue?: DEFAULT_ALERT_VALUE,
                  overusingAlertHistory = entity.overusingAlertHistory?: -1,
                  decreasingBalanceAlertHistory = entity.decreasingBalanceAlertHistory?: -1
            )
        }

        /**
         * Returns 0.0 when the cursor has no balance column, since getColumnIndex then gives -1.
         */
        @JvmStatic
        fun getBalanceByCursor(cursor: Cursor): Double {
          return if (cursor.getColumnIndex(COLUMN_BALANCE) < 0) 0.0 else cursor.getDouble(cursor.getColumnIndex(COLUMN_BALANCE))
        }

        /**
         * カーソルから口座の中に合計残高を含めるか返す．
         *
         * @param cursor 口座のcursor
         * @return 口座の中に合計残高を含めるか
         */
        @JvmStatic
        fun isIncludeTotalBalanceByCursor(cursor: Cursor): Boolean {
          // Unlike isIncludeTotalBalance, this treats every value but 0 as included. So calcFlag
          // -1 gives true here, while the model getter is true only for exactly 10.
          return cursor.getInt(cursor.getColumnIndex(COLUMN_CALC_FLAG)) != CALC_FLAG_EXCLUDE_BALANCE
        }

        /**
         * カーソルから見えない残高かどうか返す．
         *
         * @param cursor 口座のcursor
         * @return 見えない残高かどうか
         */
        @JvmStatic
        fun isInvisibleBalanceByCursor(cursor: Cursor): Boolean {
          // Same threshold as isInvisibleBalance: a flag of 0 or -1 is invisible, and 1 or more is
          // visible.
          return cursor.getInt(cursor.getColumnIndex(COLUMN_BALANCE_FLAG)) < BALANCE_FLAG_NOSHOP
        }

        const val ACCOUNT_GROUP_NONE = "none"
        const val ACCOUNT_GROUP_BANK = "bank"
        const val ACCOUNT_GROUP_CASH = "cash"
        const val ACCOUNT_GROUP_CARD = "card"
        const val ACCOUNT_GROUP_EC = "ec"
        const val ACCOUNT_GROUP_MONEY = "money"
        const val ACCOUNT_GROUP_POINT = "point"
        const val ACCOUNT_GROUP_SHOPPING = "shop"
        const val ACCOUNT_GROUP_OTHER = "other"

        const val BALANCE_FLAG_SHOP = 0      //表示する
        const val BALANCE_FLAG_NOSHOP = 1    //表示しない

        const val CALC_FLAG_INCLUDE_BALANCE = 10 //合計残高に含める
        const val CALC_FLAG_EXCLUDE_BALANCE = 0  //合計残高に含めない

        // 口座リストのカーソルで利用するカラムのラベル
        const val COLUMN_REMOTE_ID = "remote_id"
        const val COLUMN_NAME = "name"
        const val COLUMN_ICON_URL = "icon_url"
        const val COLUMN_COLOR = "color"
        private val COLUMN_BALANCE = "balance"
        private val COLUMN_BALANCE_FLAG = "balance_flag"
        private val COLUMN_CALC_FLAG = "calc_flag"

        const val DEFAULT_ALERT_VALUE = 10000
    }

    // Pairs five account groups with a PageSaveInfo value each; cash, shop, other and none have no
    // entry.
    enum class NonUsageAccountCardType(val accountGroup: String, val nameResId: Int) {
        NON_USAGE_BANK(ACCOUNT_GROUP_BANK, PageSaveInfo.bankName),
        NON_USAGE_CARD(ACCOUNT_GROUP_CARD, PageSaveInfo.cardName),
        NON_USAGE_MONEY(ACCOUNT_GROUP_MONEY, PageSaveInfo.moneyName),
        NON_USAGE_POINT(ACCOUNT_GROUP_POINT, PageSaveInfo.pointName),
        NON_USAGE_DIGITAL_CASH(ACCOUNT_GROUP_EC, PageSaveInfo.digitalCashName)
    }
}

/**
 * Keys are "id_" plus remoteId, and values are 1-based positions kept in list order by the
 * LinkedHashMap. For example, remoteIds 7 then 3 give {id_7=1, id_3=2}. A repeated remoteId keeps
 * its first key slot but takes the later position.
 */
fun List<AccountModel>.toRemoteSortMap(): Map<String, String> {
    val map = LinkedHashMap<String, String>()
    forEachIndexed { index, item ->
        map["id_${item.remoteId}"] = ( index + 1 ).toString()
    }
    return map
}

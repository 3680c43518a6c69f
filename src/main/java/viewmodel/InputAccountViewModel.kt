package viewmodel

import android.app.Application
import android.content.ContentValues
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.BalanceRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.AccountModel
import org.joda.time.DateTime

/**
 * Saves the account of the add/edit account screen: a new account is created on the server, an
 * existing one updated; a changed balance is then uploaded for today (saveSync). saveResult tells
 * the screen whether it worked.
 */
class InputAccountViewModel(application: Application) : AndroidViewModel(application) {
    private val saveResult = MutableLiveData<Boolean>()
    private var message: String? = null

    fun getSaveResult(): LiveData<Boolean> = saveResult

    /** The text shown while the save runs (kept for the screen's progress). */
    fun setMessage(message: String) {
        this.message = message
    }

    fun save(args: Bundle) {
        @Suppress("DEPRECATION")
        val account = args.getSerializable(ARG_ACCOUNT) as AccountModel
        val balance = if (args.containsKey(ARG_BALANCE)) args.getDouble(ARG_BALANCE) else null
        val app = getApplication<ZaimApplication>()
        viewModelScope.launch {
            saveResult.value = withContext(Dispatchers.IO) { saveSync(app, account, args.getBoolean(ARG_ADD), balance) }
        }
    }

    companion object {
        /**
         * Creates (add) or updates the account on the server; a balance given is then set for today and
         * the balance record the server made kept as a synced row, which the balance tab adds up. False
         * when any step failed.
         */
        fun saveSync(app: ZaimApplication, account: AccountModel, add: Boolean, balance: Double?): Boolean = runCatching {
            val repository = AccountRepositoryFactory.get(app, app.getUserId())
            val remoteId = if (add) {
                repository.createSync(account)
            } else {
                repository.updateSync(account)
                account.remoteId
            }
            if (remoteId <= 0) return@runCatching false
            if (balance != null) {
                val money = BalanceRepositoryProvider.provide(app).uploadBalance(
                    remoteId.toString(), balance.toString(), DateTime.now().toString("yyyy-MM-dd")
                ).moneyModel
                MoneyRepositoryProvider.get(app, app.getUserId()).saveNewItem(ContentValues().apply {
                    put("remote_id", money.id)
                    put("mode", money.mode)
                    put("date", money.dateTime)
                    put("currency_code", money.currency)
                    put("from_account_id", money.fromAccountId)
                    put("to_account_id", money.toAccountId)
                    put("amount", money.amount)
                    put("original_amount", money.originalAmount)
                    put("hash", money.hash)
                }, true)
            }
            true
        }.getOrDefault(false)

        private const val ARG_ACCOUNT = "account"
        private const val ARG_BALANCE = "balance"
        private const val ARG_ADD = "add"
        private const val ARG_LEAVE_IN_HISTORY = "leave_in_history"

        /** An edit; modifiedBalance is null when the balance did not change. */
        @JvmStatic
        fun createUpdateArgs(modifiedBalance: Double?, account: AccountModel): Bundle = Bundle().apply {
            putSerializable(ARG_ACCOUNT, account)
            modifiedBalance?.let { putDouble(ARG_BALANCE, it) }
        }

        /** A new account with its first balance. */
        @JvmStatic
        fun createAddArgs(balance: Double?, account: AccountModel, add: Boolean): Bundle = Bundle().apply {
            putSerializable(ARG_ACCOUNT, account)
            balance?.let { putDouble(ARG_BALANCE, it) }
            putBoolean(ARG_ADD, add)
        }

        /** An edit whose balance changed from remoteBalance to currentBalance. */
        @JvmStatic
        fun createBalanceChangeArgs(currentBalance: Double?, remoteBalance: Double?, account: AccountModel, leaveInHistory: Boolean): Bundle =
            createUpdateArgs(if (currentBalance != remoteBalance) currentBalance else null, account).apply {
                putBoolean(ARG_LEAVE_IN_HISTORY, leaveInHistory)
            }
    }
}

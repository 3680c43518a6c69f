package net.obsavan.android.ui.history.input

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.repository.provider.MoneyRepositoryProvider
import jp.co.torvora.receipt.data.ReceiptInfo
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import org.joda.time.DateTime

/**
 * The input screen of one entry: a new payment, income or transfer (prefilled from the extras
 * its openers put), or a stored entry to edit (money_id), shown as text.
 */
class EditInputActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.edit_input_title)
        val text = TextView(this)
        text.text = describe()
        setContentView(text)
    }

    /** The entry as the extras or, when editing, the stored history give it. */
    private fun describe(): String {
        val moneyId = intent.getLongExtra(KEY_MONEY_ID, 0L)
        if (moneyId > 0L) {
            val app = application as ZaimApplication
            val item = MoneyRepositoryProvider.get(this, app.userId).getItemByLocalId(moneyId)
                ?: return getString(R.string.edit_input_not_found)
            return getString(
                R.string.edit_input_entry, item.mode, item.amount.toString(), item.currency ?: "",
                item.dateTime?.let { DateTime(it).toString("yyyy-MM-dd") } ?: "", item.categoryId, item.genreId, item.comment ?: ""
            )
        }
        return getString(
            R.string.edit_input_entry, intent.getStringExtra(KEY_MODE) ?: MODE_PAYMENT,
            intent.getStringExtra(KEY_AMOUNT) ?: "0", intent.getStringExtra(KEY_CURRENCY) ?: "",
            intent.getStringExtra(KEY_DATE) ?: "", intent.getLongExtra(KEY_CATEGORY_ID, 0L),
            intent.getLongExtra(KEY_GENRE_ID, 0L), intent.getStringExtra(KEY_MEMO) ?: ""
        )
    }

    /** The intents that open this screen; reached as EditInputActivity.x or INTENT_FACTORY.x. */
    companion object Factory {
        private const val KEY_MONEY_ID = "money_id"
        private const val KEY_MODE = "mode"
        private const val KEY_AMOUNT = "amount"
        private const val KEY_CURRENCY = "currency"
        private const val KEY_DATE = "date"
        private const val KEY_MEMO = "memo"
        private const val KEY_CATEGORY_ID = "category_id"
        private const val KEY_GENRE_ID = "genre_id"
        private const val KEY_FROM_ACCOUNT_ID = "from_account_id"
        private const val KEY_TO_ACCOUNT_ID = "to_account_id"
        private const val KEY_FAVORITE_ID = "favorite_id"
        private const val KEY_CAME_FROM = "came_from"
        private const val KEY_RECEIPT_INFO = "receipt_info"
        private const val KEY_SOURCE = "source"
        private const val KEY_ONBOARDING = "is_onboarding"
        private const val MODE_PAYMENT = "payment"

        @JvmField
        val INTENT_FACTORY = Factory

        /** Editing the stored entry [id]. */
        @JvmStatic
        fun createHistoryEditIntent(context: Context, id: Long, cameFrom: String?): Intent =
            Intent(context, EditInputActivity::class.java)
                .putExtra(KEY_MONEY_ID, id)
                .putExtra(KEY_CAME_FROM, cameFrom)

        @JvmStatic
        fun build(
            context: Context, amount: String?, currency: String?, mode: String?, date: String?,
            memo: String?, categoryId: Long, fromAccountId: Long, toAccountId: Long, genreId: Long,
            cameFrom: String?, isOnboarding: Boolean,
        ): Intent = Intent(context, EditInputActivity::class.java)
            .putExtra(KEY_AMOUNT, amount)
            .putExtra(KEY_CURRENCY, currency)
            .putExtra(KEY_MODE, mode)
            .putExtra(KEY_DATE, date)
            .putExtra(KEY_MEMO, memo)
            .putExtra(KEY_CATEGORY_ID, categoryId)
            .putExtra(KEY_GENRE_ID, genreId)
            .putExtra(KEY_FROM_ACCOUNT_ID, fromAccountId)
            .putExtra(KEY_TO_ACCOUNT_ID, toAccountId)
            .putExtra(KEY_CAME_FROM, cameFrom)
            .putExtra(KEY_ONBOARDING, isOnboarding)

        @JvmStatic
        fun createIntent(
            context: Context, amount: String?, currency: String?, mode: String?, date: String?,
            categoryId: Long, genreId: Long, fromAccountId: Long, toAccountId: Long,
            cameFrom: String?, isOnboarding: Boolean,
        ): Intent = build(
            context, amount, currency, mode, date, null, categoryId, fromAccountId, toAccountId,
            genreId, cameFrom, isOnboarding
        )

        /** A new entry from a read receipt. */
        @JvmStatic
        fun createIntent(context: Context, receiptInfo: ReceiptInfo?, source: String?, cameFrom: String?): Intent =
            Intent(context, EditInputActivity::class.java)
                .putExtra(KEY_RECEIPT_INFO, receiptInfo)
                .putExtra(KEY_SOURCE, source)
                .putExtra(KEY_CAME_FROM, cameFrom)

        @JvmStatic
        fun createOnboardingIntent(context: Context, receiptInfo: ReceiptInfo?, source: String?, cameFrom: String?): Intent =
            createIntent(context, receiptInfo, source, cameFrom).putExtra(KEY_ONBOARDING, true)

        @JvmStatic
        fun createPaymentIntent(
            context: Context, amount: String?, currency: String?, paymentCategoryId: Long,
            paymentGenreId: Long, date: String?, cameFrom: String?,
        ): Intent = build(
            context, amount, currency, MODE_PAYMENT, date, null, paymentCategoryId, 0L, 0L,
            paymentGenreId, cameFrom, false
        )

        @JvmStatic
        fun createIncomeIntent(
            context: Context, amount: String?, currency: String?, incomeCategoryId: Long,
            date: String?, cameFrom: String?,
        ): Intent = build(
            context, amount, currency, "income", date, null, incomeCategoryId, 0L, 0L, 0L,
            cameFrom, false
        )

        @JvmStatic
        fun createTransferIntent(
            context: Context, amount: String?, currency: String?, fromAccountId: Long,
            toAccountId: Long, date: String?, cameFrom: String?,
        ): Intent = build(
            context, amount, currency, "transfer", date, null, 0L, fromAccountId, toAccountId, 0L,
            cameFrom, false
        )

        /** A new entry copied from the often-used entry [id]. */
        @JvmStatic
        fun createOftenUsedIntent(context: Context, id: Long, date: String?, cameFrom: String?): Intent =
            Intent(context, EditInputActivity::class.java)
                .putExtra(KEY_FAVORITE_ID, id)
                .putExtra(KEY_DATE, date)
                .putExtra(KEY_CAME_FROM, cameFrom)

        /** A new payment of the genre [id]. */
        @JvmStatic
        fun createGenreIntent(context: Context, id: Long, date: String?, cameFrom: String?): Intent =
            Intent(context, EditInputActivity::class.java)
                .putExtra(KEY_MODE, MODE_PAYMENT)
                .putExtra(KEY_GENRE_ID, id)
                .putExtra(KEY_DATE, date)
                .putExtra(KEY_CAME_FROM, cameFrom)

        /** The result of the transfer picker (the history list): the chosen account. */
        @JvmStatic
        fun createTransferResultIntent(toAccountId: Long, fromAccountId: Long): Intent =
            Intent()
                .putExtra(KEY_TO_ACCOUNT_ID, toAccountId)
                .putExtra(KEY_FROM_ACCOUNT_ID, fromAccountId)
    }
}

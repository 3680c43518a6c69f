package net.obsavan.android.ui.history.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.money.CurrencyFormatter
import app.repository.provider.MoneyRepositoryProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.MoneyModel
import org.joda.time.DateTime

/**
 * One history (a payment, income or transfer) as it is stored: kind, date, amount, place, item
 * name and memo, read by its local id from the money repository. A history that is not there
 * shows the not-found text.
 */
class HistoryDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_detail)
        requireViewById<View>(R.id.history_detail_close).setOnClickListener { finish() }
        val id = intent.getLongExtra(EXTRA_ID, 0L)
        val app = application as ZaimApplication
        lifecycleScope.launch {
            val money = withContext(Dispatchers.IO) {
                MoneyRepositoryProvider.get(app, app.repositoryDependency()).getItemByLocalId(id)
            }
            show(money)
        }
    }

    private fun show(money: MoneyModel?) {
        val text = requireViewById<TextView>(R.id.history_detail_amount)
        if (money == null) {
            text.setText(R.string.history_detail_not_found)
            return
        }
        requireViewById<TextView>(R.id.history_detail_mode).setText(
            when (money.mode) {
                MoneyModel.MODE_INCOME -> R.string.history_detail_mode_income
                MoneyModel.MODE_TRANSFER -> R.string.history_detail_mode_transfer
                else -> R.string.history_detail_mode_payment
            },
        )
        text.text = CurrencyFormatter.getInstance(this).formatWithSymbol(money.amount.toDouble())
        requireViewById<TextView>(R.id.history_detail_date).text =
            money.dateTime?.let { DateTime(it).toString("yyyy-MM-dd") }.orEmpty()
        requireViewById<TextView>(R.id.history_detail_place).text = money.placeName.orEmpty()
        requireViewById<TextView>(R.id.history_detail_item_name).text = money.itemName.orEmpty()
        requireViewById<TextView>(R.id.history_detail_memo).text = money.comment.orEmpty()
    }

    companion object {
        private const val EXTRA_ID = "id"

        @JvmStatic
        fun createIntent(context: Context, id: Long): Intent =
            Intent(context, HistoryDetailActivity::class.java).putExtra(EXTRA_ID, id)

        /** The answer of a list that picks a history (receipt replacing): the picked history's id. */
        @JvmStatic
        fun createResultIntent(id: Long): Intent = Intent().putExtra(EXTRA_ID, id)
    }
}

/*
 * Shows one stored history entry and lets the user close it, edit it, delete it or add it to the
 * often-used entries. The activity keeps no entry data of its own. While started, it collects the
 * view model's uiState and its event lists. It draws each Loaded state into fixed text views and
 * turns each event into a finish, a toast or a reopening of this screen on another id. Button taps
 * only call the view model or start another screen, and deletion first passes a confirmation
 * dialog.
 */
package net.obsavan.android.ui.history.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import net.obsavan.android.R
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.MoneyModel
import net.obsavan.android.ui.history.input.EditInputActivity

/**
 * One history (a payment, income or transfer) as [HistoryDetailViewModel] reads and maps it:
 * kind, amount, date, category, accounts, place, item name and memo; edit opens the input screen
 * on it, delete removes it (after a confirmation) and asks for the upload, and it can be added to
 * the often-used entries.
 */
class HistoryDetailActivity : BaseActivity() {

    /**
     * Built by the view model's own FACTORY. The id the edit button hands on is read back from it
     * as historyId, not from this activity's intent.
     */
    private val viewModel: HistoryDetailViewModel by viewModels { HistoryDetailViewModel.FACTORY }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_detail)
        requireViewById<View>(R.id.history_detail_close).setOnClickListener { finish() }
        requireViewById<View>(R.id.history_detail_edit).setOnClickListener {
            // The editor saves the entry; the list under this screen shows it as saved.
            startActivity(EditInputActivity.createHistoryEditIntent(this, viewModel.historyId, HistoryDetailActivity::class.java.simpleName))
            // Finishing right after starting the editor takes this detail off the back stack, so
            // leaving the editor returns to the screen that opened the detail.
            finish()
        }
        requireViewById<View>(R.id.history_detail_delete).setOnClickListener {
            // The view model deletes only on OK; the null cancel listener lets Cancel just dismiss
            // the dialog.
            AlertDialog.Builder(this)
                .setMessage(R.string.history_detail_confirm_delete)
                .setPositiveButton(android.R.string.ok) { _, _ -> viewModel.deleteHistory() }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
        requireViewById<View>(R.id.history_detail_favorite).setOnClickListener { viewModel.addFavorite() }
        // repeatOnLifecycle cancels both collectors when the activity stops and starts them again
        // on start, so views are only touched while started. The two inner launches run side by
        // side, one per stream.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.uiState.collect { show(it) } }
                // Events arrive as a list and are handled one at a time in list order.
                launch { viewModel.events.collect { events -> events.forEach { handle(it) } } }
            }
        }
    }

    private fun show(state: HistoryDetailUiState) {
        // Any state other than Loaded leaves the views with whatever they showed last.
        if (state !is HistoryDetailUiState.Loaded) return
        val money = state.money
        val detail = state.history
        requireViewById<TextView>(R.id.history_detail_mode).setText(
            when (money.mode) {
                MoneyModel.MODE_INCOME -> R.string.history_detail_mode_income
                MoneyModel.MODE_TRANSFER -> R.string.history_detail_mode_transfer
                else -> R.string.history_detail_mode_payment
            },
        )
        requireViewById<TextView>(R.id.history_detail_amount).text = detail.amountText
        requireViewById<TextView>(R.id.history_detail_date).text = detail.dateText
        requireViewById<TextView>(R.id.history_detail_category).apply {
            text = detail.categoryName
            visibility = detail.categoryVisibility
        }
        // Only names whose visibility is VISIBLE are joined. A transfer from Wallet to Bank reads
        // "Wallet → Bank", an entry with only the from row visible reads "Wallet", and none
        // visible gives an empty line.
        requireViewById<TextView>(R.id.history_detail_account).text =
            listOfNotNull(
                detail.fromAccountName.takeIf { detail.fromAccountVisibility == View.VISIBLE },
                detail.toAccountName.takeIf { detail.toAccountVisibility == View.VISIBLE },
            ).joinToString(" → ")
        // orEmpty turns a missing place, item name or memo into empty text, so the field is always
        // overwritten rather than keeping an earlier state's text.
        requireViewById<TextView>(R.id.history_detail_place).text = detail.placeName.orEmpty()
        requireViewById<TextView>(R.id.history_detail_item_name).text = money.itemName.orEmpty()
        requireViewById<TextView>(R.id.history_detail_memo).text = money.comment.orEmpty()
        // Delete is disabled whenever the Loaded state reports isLoading.
        requireViewById<View>(R.id.history_detail_delete).isEnabled = !state.isLoading
    }

    private fun handle(event: HistoryDetailEvent) {
        // Each event is marked consumed before it is acted on, so a Finish or a restart has
        // already reached the view model when the activity goes away.
        viewModel.consumeEvent(event)
        when (event) {
            HistoryDetailEvent.Finish -> finish()
            HistoryDetailEvent.ShowAddFavoriteMessage -> toast(R.string.history_detail_favorite_added)
            HistoryDetailEvent.ShowAlreadyExistsMessage -> toast(R.string.history_detail_favorite_exists)
            HistoryDetailEvent.ShowFailedAddFavoriteMessage -> toast(R.string.history_detail_favorite_failed)
            HistoryDetailEvent.CancelTransferFinish -> toast(R.string.history_detail_transfer_cancelled)
            is HistoryDetailEvent.ShowReceiptReplacedScreen -> {
                // A replaced receipt opens this same screen on event.moneyId and finishes the
                // current one, so only the new entry's detail stays on the stack.
                startActivity(createIntent(this, event.moneyId))
                finish()
            }
            // These events change nothing on this screen; naming them gives every event type a
            // branch.
            HistoryDetailEvent.ShowAddFavoriteLoading, HistoryDetailEvent.HideAddFavoriteLoading,
            HistoryDetailEvent.ShowReceiptReplaceTutorial -> Unit
        }
    }

    private fun toast(text: Int) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    companion object {
        /** The view model reads the history's local id under this key. */
        private const val EXTRA_HISTORY_ID = "key_history_id"
        // Read by whatever receives createResultIntent's intent. It is a different key from
        // EXTRA_HISTORY_ID, so the two intents cannot stand in for each other.
        private const val EXTRA_ID = "id"

        // Also used by handle to reopen this screen on a replaced receipt's entry.
        @JvmStatic
        fun createIntent(context: Context, id: Long): Intent =
            Intent(context, HistoryDetailActivity::class.java).putExtra(EXTRA_HISTORY_ID, id)

        /** The answer of a list that picks a history (receipt replacing): the picked history's id. */
        @JvmStatic
        fun createResultIntent(id: Long): Intent = Intent().putExtra(EXTRA_ID, id)
    }
}

/*
 * Shows the account form and turns the user's taps into calls on AccountInputViewModel, while two
 * coroutines started in onCreate draw every new state and carry out every one-shot event. Values
 * chosen on other screens come back through three activity-result launchers and reach the view
 * model only on RESULT_OK. The balance is typed on a calculator fragment in a bottom sheet, and
 * its amount arrives through sendAmount. The hide action sits in the options menu, which is built
 * only once the loaded account has a remote id. The activity finishes with RESULT_OK after a save
 * and with result code 2 after hiding.
 */
package net.obsavan.android.ui.account.input

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import alert.ImageLoader
import app.money.CurrencyFormatter
import app.storage.UiUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.presentation.view.contract.CalculatorContract
import net.obsavan.android.ui.account.cardselection.CardAccountSelectionActivity
import net.obsavan.android.ui.calculator.CalculatorFragment
import net.obsavan.android.view.activity.SelectAccountResourceActivity
import net.obsavan.android.view.fragment.dialog.ConfirmBalanceChangeDialogFragment
import res.R

/**
 * The add / edit account form run by [AccountInputViewModel]: name, balance (on the calculator
 * sheet), icon, colour, whether the account counts in the total, and the linked cards whose bills
 * are paid from it. Opened with openCards (the balance calculation page's "Add a card"), it goes on
 * to the card selection at once.
 */
class InputAccountActivity : BaseActivity(), CalculatorContract.Listener, ConfirmBalanceChangeDialogFragment.Callback {

    companion object {
        /**
         * JvmOverloads also gives Java callers a two-argument form with openCards false. The
         * extras use the view model's keys, because the default view model factory hands the
         * intent extras to its SavedStateHandle.
         */
        @JvmStatic
        @JvmOverloads
        fun createIntent(context: Context, accountId: Long, openCards: Boolean = false): Intent =
            Intent(context, InputAccountActivity::class.java)
                .putExtra(AccountInputViewModel.EXTRA_ACCOUNT_ID, accountId)
                .putExtra(AccountInputViewModel.EXTRA_OPEN_CARDS, openCards)
    }

    private lateinit var viewModel: AccountInputViewModel
    private lateinit var sheet: BottomSheetBehavior<View>
    private lateinit var nameEdit: EditText
    /**
     * The last Loaded state drawn, null until the first. The name field, title and menu are set up
     * only on that first state, so later states never overwrite what the user typed.
     */
    private var shown: InputAccountUiState.Loaded? = null

    /**
     * Each picker result reaches the view model only when it is RESULT_OK and carries its extra; a
     * cancel or a missing extra changes nothing.
     */
    private val iconPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        result.data?.getStringExtra("icon_url")?.takeIf { result.resultCode == RESULT_OK }?.let { viewModel.onIconSelected(it) }
    }
    private val colorPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        result.data?.getStringExtra("color_code")?.takeIf { result.resultCode == RESULT_OK }?.let { viewModel.onColorSelected(it) }
    }
    /**
     * The chosen card ids come back as a long array and are passed on as a list.
     */
    private val cardPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        result.data?.getLongArrayExtra("key_result_account_ids")?.takeIf { result.resultCode == RESULT_OK }?.let { viewModel.onCardsSelected(it.toList()) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_account)
        // ViewModelProvider returns the same view model across configuration changes, so a
        // rotation keeps the loaded form.
        viewModel = ViewModelProvider(this)[AccountInputViewModel::class.java]
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_navigation)
        // The navigation arrow goes through the back dispatcher, the same path as the system back.
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        nameEdit = findViewById(R.id.edit_name)
        sheet = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet))
        // The calculator sheet starts hidden and must stay hideable, because closeCalculator hides
        // it again; the sheet view is made visible only after that.
        sheet.isHideable = true
        sheet.state = BottomSheetBehavior.STATE_HIDDEN
        findViewById<View>(R.id.bottom_sheet).visibility = View.VISIBLE
        // Tapping the dimmed area closes the calculator without taking an amount.
        findViewById<View>(R.id.dim_view).setOnClickListener { closeCalculator() }
        findViewById<View>(R.id.layout_balance).setOnClickListener { viewModel.onBalanceClick() }
        findViewById<View>(R.id.layout_icon).setOnClickListener { viewModel.onIconClick() }
        findViewById<View>(R.id.layout_color).setOnClickListener { viewModel.onColorClick() }
        findViewById<View>(R.id.layout_aggregate).setOnClickListener { viewModel.onAggregateClick() }
        findViewById<View>(R.id.layout_withdrawal_cards).setOnClickListener { viewModel.onCardsClick() }
        // The name is passed exactly as typed; the view model refuses an empty one.
        findViewById<View>(R.id.button_save).setOnClickListener { viewModel.onSaveClick(nameEdit.text.toString()) }
        // Both collectors run until the activity is destroyed: one redraws the form, the other
        // shows dialogs and pickers and finishes the screen.
        lifecycleScope.launch { viewModel.uiState.collect { render(it) } }
        lifecycleScope.launch { viewModel.events.collect { handle(it) } }
    }

    private fun render(state: InputAccountUiState) {
        // The progress shows while loading and while a save is running.
        findViewById<View>(R.id.progress).isVisible = state !is InputAccountUiState.Loaded || state.isSaving
        if (state !is InputAccountUiState.Loaded) return
        val account = state.account
        if (shown == null) {
            nameEdit.setText(account.name)
            // A remote id above 0 means an existing account and the edit title; otherwise the add
            // title is shown.
            supportActionBar?.setTitle(if (account.remoteId > 0) R.string.title_edit_account else R.string.title_add_account)
            // Rebuilds the options menu now that the account is known, so that the hide action can
            // appear.
            invalidateOptionsMenu()
        }
        shown = state
        // A hidden balance shows a placeholder, and its row cannot be tapped, so the calculator
        // cannot open for it.
        findViewById<TextView>(R.id.text_balance).text =
            if (account.isInvisibleBalance) getString(R.string.balance_hidden) else CurrencyFormatter.getInstance(this).formatWithCurrency(state.currentAmount)
        findViewById<View>(R.id.layout_balance).isClickable = !account.isInvisibleBalance
        findViewById<ImageView>(R.id.image_color).setColorFilter(UiUtils.toColorInt(account.color))
        ImageLoader.loadAccountIcon(this, account, findViewById(R.id.image_icon))
        // The total-balance choice is offered only for accounts with a non-zero balance flag that
        // are not in the shop group.
        findViewById<View>(R.id.layout_aggregate).isVisible = account.balanceFlag != 0 && account.accountGroup != "shop"
        findViewById<TextView>(R.id.text_aggregate).setText(
            if (account.isIncludeTotalBalance) R.string.aggregate_included else R.string.aggregate_excluded
        )
        // Cards can be linked only to an account that already exists and whose model allows it.
        findViewById<View>(R.id.layout_withdrawal_cards).isVisible = account.remoteId > 0 && account.canBindCards
        // Only AccountModel entries are named, joined with ", ", so cards named A and B show as
        // "A, B"; an empty list shows the none text.
        findViewById<TextView>(R.id.text_withdrawal_cards).text = state.withdrawalsCards.filterIsInstance<AccountModel>()
            .joinToString { it.name.orEmpty() }.ifEmpty { getString(R.string.account_withdrawal_cards_none) }
    }

    private fun handle(event: InputAccountEvent) {
        when (event) {
            is InputAccountEvent.ShowMessage -> Toast.makeText(this, event.messageResId, Toast.LENGTH_SHORT).show()
            is InputAccountEvent.Exit -> {
                event.messageResId?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
                finish()
            }
            is InputAccountEvent.OpenSelectIcon -> iconPicker.launch(SelectAccountResourceActivity.createIconIntent(this, event.iconUrl))
            is InputAccountEvent.OpenSelectColor -> colorPicker.launch(SelectAccountResourceActivity.createColorIntent(this, event.colorCode))
            is InputAccountEvent.ShowSelectAggregate -> {
                // The value and label arrays are read as parallel. The checked row is where the
                // current flag's text stands in the values, or -1 (none checked) when it is
                // absent. The tapped row's value is parsed back to an Int.
                val values = resources.getStringArray(R.array.aggregate_values)
                AlertDialog.Builder(this).setTitle(R.string.title_aggregate)
                    .setSingleChoiceItems(R.array.aggregate_labels, values.indexOf(event.calcFlag.toString())) { dialog, which ->
                        viewModel.onAggregateSelected(values[which].toInt())
                        dialog.dismiss()
                    }.show()
            }
            is InputAccountEvent.ShowConfirmDelete -> AlertDialog.Builder(this).setTitle(R.string.title_hide_account)
                .setMessage(getString(if (event.isOnlineAccount) R.string.message_hide_online_account else R.string.message_hide_account, event.accountName))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { _, _ -> viewModel.onDeleteConfirmed() }.show()
            InputAccountEvent.CompleteAccountDelete -> {
                // Result code 2 tells the caller the account was hidden (RESULT_OK: saved).
                setResult(2)
                finish()
            }
            is InputAccountEvent.ShowConfirmBalanceChange ->
                ConfirmBalanceChangeDialogFragment.newInstance(event.diff).show(supportFragmentManager, "ConfirmBalanceChangeDialogFragment")
            is InputAccountEvent.ShowMismatchBalanceAlert -> {
                val formatter = CurrencyFormatter.getInstance(this)
                AlertDialog.Builder(this).setTitle(R.string.title_balance_mismatch)
                    .setMessage(getString(R.string.message_balance_mismatch, formatter.formatWithCurrency(event.amount), formatter.formatWithCurrency(event.remotePrice)))
                    .setNegativeButton(R.string.close) { dialog, _ -> dialog.cancel() }
                    .setOnCancelListener { finish() }.show()
            }
            is InputAccountEvent.ShowConfirmDiff -> AlertDialog.Builder(this).setTitle(R.string.title_confirm_balance)
                .setMessage(getString(R.string.message_confirm_balance, event.currentAmount.toInt(), Math.abs(event.currentAmount - event.remotePrice).toInt()))
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_continue) { _, _ -> viewModel.onDiffConfirmed() }.show()
            is InputAccountEvent.OpenSelectCards -> cardPicker.launch(
                CardAccountSelectionActivity.createIntent(this, event.selectedAccountIds.filterIsInstance<Long>().toLongArray())
            )
            is InputAccountEvent.CloseAtResponse -> if (event.isSuccess) {
                // RESULT_OK tells the caller the account was saved; a failed save shows a snackbar
                // and leaves the form open for another try.
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                Snackbar.make(findViewById(R.id.coordinator), R.string.error_save, Snackbar.LENGTH_LONG).show()
            }
            is InputAccountEvent.ShowCalculator -> {
                // The dimmed backdrop and the expanded sheet together make up the open calculator,
                // which starts on the current amount in the formatter's currency.
                findViewById<View>(R.id.dim_view).apply { alpha = 0.75f; visibility = View.VISIBLE }
                sheet.state = BottomSheetBehavior.STATE_EXPANDED
                (supportFragmentManager.findFragmentById(R.id.calculator_fragment) as CalculatorFragment)
                    .openCalculateWithAmountAndCurrency(event.currentAmount, CurrencyFormatter.getInstance(this).currency.code)
            }
            InputAccountEvent.CloseCalculator -> closeCalculator()
        }
    }

    /**
     * Undoes ShowCalculator by hiding the backdrop and the sheet; it is reached from the backdrop
     * tap, from back and from the CloseCalculator event.
     */
    private fun closeCalculator() {
        findViewById<View>(R.id.dim_view).visibility = View.GONE
        sheet.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun sendAmount(amount: String, symbol: String) {
        // The calculator's text is parsed and rounded by the currency formatter, and the symbol is
        // not used. onAmountEntered stores the amount and closes the sheet through the
        // CloseCalculator event.
        viewModel.onAmountEntered(CurrencyFormatter.getInstance(this).roundAmount(amount.toDouble()))
    }

    /**
     * This screen has no special calculator buttons and shows no currency warning.
     */
    override fun sendSpecialButtonClick(type: Int, amount: String, currencyCode: String) = Unit

    override fun showWarningForCurrencySelector(): Boolean = false

    /**
     * leaveInHistoryFlag is not passed on; confirming always saves the entered balance.
     */
    override fun onConfirmBalanceChangeDialogPositiveButtonClick(leaveInHistoryFlag: Boolean) {
        viewModel.onBalanceChangeConfirmed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only an account that exists can be hidden.
        if ((shown?.account?.remoteId ?: 0) <= 0) return false
        menuInflater.inflate(R.menu.input_account, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the hide action is handled here, and it first asks for confirmation through
        // ShowConfirmDelete.
        if (item.itemId != R.id.action_hide) return super.onOptionsItemSelected(item)
        viewModel.onDeleteClick()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back closes an open calculator first, and leaves the screen only when the sheet is not
        // expanded.
        if (sheet.state == BottomSheetBehavior.STATE_EXPANDED) closeCalculator() else super.onBackPressed()
    }
}

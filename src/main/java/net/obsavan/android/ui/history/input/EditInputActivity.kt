/*
 * Carries the entry form between its views and EditInputViewModel. onCreate wires each row to a
 * view model call and observes five LiveData streams: the entry, the receipt lines, the row texts,
 * the save and delete state, and event lists. It then either restores the view model from the
 * saved bundle or starts it with a Mode chosen from the intent extras. Pickers, dialogs and child
 * fragments report back through the listener methods further down, which forward each choice to
 * the view model, whose streams then redraw the rows or whose events close the screen. The
 * receipt-line bulk edit is split: BulkEditItemPresenter keeps the flow, and the adapter holds
 * which lines are selected.
 */
package net.obsavan.android.ui.history.input

import android.app.Activity
import android.app.DatePickerDialog
import android.graphics.Bitmap
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.inputdata.InputReceiptItem
import app.repository.provider.AccountRepositoryFactory
import app.viewmodel2.MainViewModelFactory
import java.io.File
import jp.co.torvora.receipt.data.ReceiptInfo
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.domain.inputData.InputData
import net.obsavan.android.fragment.EditReceiptItemFragment
import net.obsavan.android.fragment.dialog.GeneralDialogFragment
import net.obsavan.android.presentation.view.contract.BulkEditItemActionContract
import net.obsavan.android.presentation.view.contract.GenreContract
import net.obsavan.android.presentation.view.fragment.RecentlyUsedCategoryFragment
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.presentation.view.viewmodel.ReceiptItemUiModel
import net.obsavan.android.ui.calculator.CalculatorBottomSheetDialogFragment
import net.obsavan.android.ui.dialog.ImagePickChooserBottomSheetDialogFragment
import net.obsavan.android.ui.category.genre.GenreFragment
import net.obsavan.android.ui.history.completion.CompletionDialogFragment
import net.obsavan.android.ui.history.input.EditInputViewModel.Event
import net.obsavan.android.ui.history.input.EditInputViewModel.Mode
import net.obsavan.android.ui.place.select.SelectPlaceActivity
import net.obsavan.android.view.fragment.IncomeCategoryFragment
import net.obsavan.android.view.adapter.ReceiptItemAdapter
import net.obsavan.android.view.fragment.PaymentCategoryFragment
import onboarding.course.model.ItemModel
import presentation.presenter.BulkEditItemPresenter

/**
 * The input screen of one entry: a new payment, income or transfer (prefilled from the extras its
 * openers put), a copy of an often-used entry, a read receipt, or a stored entry to edit
 * (money_id). The entry lives in [EditInputViewModel]: each row shows the view model's form of
 * it and a tap asks the view model, whose events open the calculator, the date picker, the
 * category, genre and account lists, the place and the photo; save stores it and requests the
 * upload, then the completion dialog closes the screen. The lines of a receipt entry are listed;
 * selecting lines starts the bulk edit (their category changed or the lines deleted together).
 */
class EditInputActivity : BaseActivity(), CalculatorBottomSheetDialogFragment.Listener,
    PaymentCategoryFragment.Listener, GenreContract.Listener, RecentlyUsedCategoryFragment.RecentlyUsedCategoryListener,
    IncomeCategoryFragment.OnSelectIncomeCategoryListener, CompletionDialogFragment.OnActionListener,
    ImagePickChooserBottomSheetDialogFragment.Listener, EditReceiptItemFragment.OnEditReceiptItemActionListener,
    GeneralDialogFragment.OnDialogButtonClickListener,
    BulkEditItemActionContract.View, ReceiptItemAdapter.OnBulkEditItemListener, ReceiptItemAdapter.OnItemSelectListener {

    /**
     * Assigned in onCreate before any listener or observer is set, so every callback can use it.
     */
    private lateinit var viewModel: EditInputViewModel
    /**
     * The last entry the view model published, or null until the first one arrives. The
     * from-account row and the memo watcher both decide on it.
     */
    private var inputData: InputData? = null
    private lateinit var memo: EditText
    /**
     * Created in onCreate; the bulk edit members below read and change its selection.
     */
    lateinit var receiptItemAdapter: ReceiptItemAdapter
    /**
     * Keeps the bulk edit flow and calls back into this activity through
     * BulkEditItemActionContract.View.
     */
    private lateinit var bulkEditPresenter: BulkEditItemActionContract.Presenter

    /**
     * The View contract's host activity, which is this screen itself.
     */
    override val activity: Activity get() = this

    /**
     * Registered at construction, as result launchers must be before the activity starts. A null
     * uri means the picker was left without a choice, and nothing is attached.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) attachImage(uri)
    }

    /**
     * TakePicturePreview answers with an in-memory bitmap rather than a file, or null when the
     * camera was cancelled.
     */
    private val takePhoto = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) attachPhoto(bitmap)
    }

    /** The place selection screen answers with the chosen place's uid, name and telephone number. */
    private val selectPlace = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        // Only an OK result with data changes the place; a cancelled selection keeps the current
        // one.
        if (result.resultCode == RESULT_OK && data != null) {
            viewModel.setPlaceFields(SelectPlaceActivity.getPlaceUid(data), SelectPlaceActivity.getPlaceName(data), SelectPlaceActivity.getPlacePhone(data))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.edit_input_title)
        setContentView(R.layout.activity_edit_input)
        val app = application as ZaimApplication
        // The provider keeps this view model across configuration changes, so a rotation does not
        // rebuild the entry. The factory instance is shared through getInstance.
        viewModel = ViewModelProvider(this, MainViewModelFactory.getInstance(app))[EditInputViewModel::class.java]

        memo = findViewById(R.id.edit_input_memo)
        findViewById<View>(R.id.edit_input_amount).setOnClickListener { viewModel.showCalculator() }
        findViewById<View>(R.id.edit_input_date).setOnClickListener { viewModel.showDatePicker() }
        findViewById<View>(R.id.edit_input_category).setOnClickListener { viewModel.showCategorySelector() }
        // The row sends onItemSelected a code: 5 when the last published entry is a transfer, and
        // 4 otherwise, including before any entry exists. The to-account and place rows send the
        // fixed codes 6 and 7.
        findViewById<View>(R.id.edit_input_from_account).setOnClickListener {
            viewModel.onItemSelected(if (inputData?.mode == MODE_TRANSFER) 5 else 4, null, null)
        }
        findViewById<View>(R.id.edit_input_to_account).setOnClickListener { viewModel.onItemSelected(6, null, null) }
        findViewById<View>(R.id.edit_input_place).setOnClickListener { viewModel.onItemSelected(7, null, null) }
        findViewById<View>(R.id.edit_input_photo).setOnClickListener {
            ImagePickChooserBottomSheetDialogFragment.newInstance().show(supportFragmentManager, TAG_IMAGE_CHOOSER)
        }
        // The memo is pushed again right before submitting, because the watcher drops text typed
        // before the first entry arrived. The saved entry then carries exactly what the box shows.
        findViewById<View>(R.id.edit_input_save).setOnClickListener {
            viewModel.updateMemo(memo.text.toString())
            viewModel.submitInput()
        }
        // This only asks for confirmation; the view model deletes after OK.
        findViewById<View>(R.id.edit_input_delete).setOnClickListener { confirmDelete() }
        findViewById<View>(R.id.edit_input_add_item).setOnClickListener { viewModel.emitEditEvent() }
        memo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Changes made while inputData is still null are not forwarded. After that, every
            // change goes through, including the setText that showInput does.
            override fun afterTextChanged(s: Editable?) {
                if (inputData != null) viewModel.updateMemo(s.toString())
            }
        })

        // All three arguments are this activity.
        receiptItemAdapter = ReceiptItemAdapter(this, this, this)
        findViewById<RecyclerView>(R.id.edit_input_items).apply {
            layoutManager = LinearLayoutManager(this@EditInputActivity)
            adapter = receiptItemAdapter
        }
        bulkEditPresenter = BulkEditItemPresenter(this)
        // The presenter gets the first chance at each back press, and a true answer stops the
        // press here. Otherwise this callback disables itself and dispatches again, so the next
        // handler, or the default finish, runs.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (bulkEditPresenter.onBackPressed()) return
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        })

        // The five observers are set before the view model is started below, so the first values
        // it publishes already reach the views.
        viewModel.inputDataLiveData3.observe(this) { data -> showInput(data) }
        viewModel.eventLiveData2.observe(this) { items -> receiptItemAdapter.setUiModels(items) }
        viewModel.itemsLiveData.observe(this) { item -> showItem(item) }
        // Save is disabled while saving or while the save is being prepared, so a second tap
        // cannot start another submit. Delete shows only when a stored entry is being edited.
        viewModel.uiStateLiveData.observe(this) { state ->
            findViewById<View>(R.id.edit_input_save).isEnabled = !state.isSaving && !state.isPreProcessingSave
            findViewById<View>(R.id.edit_input_delete).visibility = if (state.isEdit) View.VISIBLE else View.GONE
        }
        // Each list is handled in order, and handle marks each event consumed first.
        viewModel.currencyLiveData.observe(this) { events -> events.forEach { handle(it) } }

        // On recreation, the view model reloads its arguments from the saved bundle instead of
        // re-reading the intent. applyMode runs only on first creation, with the came-from extra
        // and the mode that modeOf picks.
        if (savedInstanceState != null) {
            viewModel.restoreArguments(savedInstanceState)
        } else {
            viewModel.applyMode(intent.getStringExtra(KEY_CAME_FROM), modeOf(intent))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Called after super, so the view model's keys go into the same bundle the framework
        // saves; restoreArguments reads them back in onCreate.
        viewModel.saveState(outState)
    }

    /** The view model's mode for the extras the openers put. */
    private fun modeOf(intent: Intent): Mode {
        // The first match wins: a stored entry's id, then an often-used id, then a receipt, then a
        // genre without an amount, then the kind-specific checks. For example, an intent from
        // createGenreIntent with genre 12 becomes Genre(12, date). An intent from
        // createPaymentIntent with amount "500" and category 3 becomes Payment.
        val date = intent.getStringExtra(KEY_DATE)
        val moneyId = intent.getLongExtra(KEY_MONEY_ID, 0L)
        // getLongExtra's default 0 means absent, so only positive ids count.
        if (moneyId > 0L) return Mode.Edit(moneyId)
        val favoriteId = intent.getLongExtra(KEY_FAVORITE_ID, 0L)
        if (favoriteId > 0L) return Mode.OftenUsed(favoriteId, date)
        // The untyped getSerializableExtra is deprecated; the warning is suppressed and the result
        // is cast.
        @Suppress("DEPRECATION")
        val receiptInfo = intent.getSerializableExtra(KEY_RECEIPT_INFO) as ReceiptInfo?
        if (receiptInfo != null) {
            return Mode.Receipt(receiptInfo, intent.getStringExtra(KEY_SOURCE), intent.getBooleanExtra(KEY_ONBOARDING, false))
        }
        val mode = intent.getStringExtra(KEY_MODE) ?: MODE_PAYMENT
        val amount = intent.getStringExtra(KEY_AMOUNT)
        val categoryId = intent.getLongExtra(KEY_CATEGORY_ID, 0L)
        val genreId = intent.getLongExtra(KEY_GENRE_ID, 0L)
        // Only a genre with no amount takes this path, and createGenreIntent puts exactly that.
        if (amount == null && genreId > 0L) return Mode.Genre(genreId, date)
        // A missing currency becomes the empty string.
        val currency = intent.getStringExtra(KEY_CURRENCY) ?: ""
        val fromAccountId = intent.getLongExtra(KEY_FROM_ACCOUNT_ID, 0L)
        val toAccountId = intent.getLongExtra(KEY_TO_ACCOUNT_ID, 0L)
        // Each kind needs its key field, else it falls back to Amount with the raw mode string. An
        // income with category 0, or a transfer with both accounts 0, becomes Amount(amount,
        // currency, mode, date). A missing amount becomes "0" in every branch.
        return when {
            mode == MODE_PAYMENT && categoryId > 0L -> Mode.Payment(
                amount ?: "0", currency, categoryId, genreId, fromAccountId, date, -1, null, null,
                intent.getStringExtra(KEY_MEMO), null, 10
            )
            mode == "income" && categoryId > 0L -> Mode.Income(
                amount ?: "0", currency, categoryId, toAccountId, date, intent.getStringExtra(KEY_MEMO)
            )
            mode == MODE_TRANSFER && (fromAccountId > 0L || toAccountId > 0L) -> Mode.Transfer(
                amount ?: "0", currency, fromAccountId, toAccountId, date
            )
            else -> Mode.Amount(amount ?: "0", currency, mode, date)
        }
    }

    private fun showInput(data: InputData?) {
        // A null entry is ignored. inputData is set before the views change, so the row listeners
        // already see the new mode.
        inputData = data ?: return
        // Transfer, or any mode other than payment and income, gets the fourth label.
        findViewById<TextView>(R.id.edit_input_mode).setText(when (data.mode) {
            MODE_PAYMENT -> R.string.mode_type_2_label
            "income" -> R.string.mode_type_3_label
            else -> R.string.mode_type_4_label
        })
        val comment = data.comment.orEmpty()
        // Setting the same text again would move the cursor and fire the watcher, which sends the
        // memo straight back. Comparing first keeps typing undisturbed.
        if (memo.text.toString() != comment) memo.setText(comment)
        // Lines are added to a payment that has lines (a receipt); the line editor picks payment categories.
        findViewById<View>(R.id.edit_input_add_item).visibility =
            if (data.mode == MODE_PAYMENT && data.inputReceiptItems.isNotEmpty()) View.VISIBLE else View.GONE
        // The thumbnails are rebuilt from scratch on every update. Each is 160 by 160 pixels,
        // since LayoutParams sizes are pixels, and has its file path as its content description.
        val photos = findViewById<LinearLayout>(R.id.edit_input_photos)
        photos.removeAllViews()
        for (path in data.getImagePathList()) {
            photos.addView(ImageView(this).apply {
                layoutParams = LinearLayout.LayoutParams(160, 160)
                setImageURI(Uri.fromFile(File(path)))
                contentDescription = path
            })
        }
    }

    private fun showItem(item: ItemModel) {
        // Row texts and visibilities come ready from the view model; nothing is formatted here.
        findViewById<TextView>(R.id.edit_input_amount).text = item.amountText
        findViewById<TextView>(R.id.edit_input_date).text = item.dateText
        findViewById<TextView>(R.id.edit_input_category).text = item.categoryLabel
        findViewById<TextView>(R.id.edit_input_from_account).apply {
            text = item.fromAccountName
            visibility = item.fromAccountVisibility
        }
        findViewById<TextView>(R.id.edit_input_to_account).apply {
            text = item.toAccountName
            visibility = item.toAccountVisibility
        }
        findViewById<TextView>(R.id.edit_input_place).apply {
            text = item.placeName
            visibility = item.placeVisibility
        }
    }

    private fun handle(event: Event) {
        // Each event is marked consumed before it is acted on. Close, Delete, ResetEvent, Retry,
        // both Finish events, ContinueAmountInput, Cancel and Confirm all just finish the screen,
        // and events without a branch do nothing here.
        viewModel.consumeEvent(event)
        // The date picker counts months from 0 and the view model from 1: an event month of 3
        // opens the picker on index 2, and picking index 2 sends month 3 back. Both category
        // events open the same list. The two place events differ only in passing amount and
        // currency on, with null turned into empty text.
        when (event) {
            is Event.ShowCalculator -> CalculatorBottomSheetDialogFragment
                .newInstance(event.amount, event.currency.orEmpty())
                .show(supportFragmentManager, TAG_CALCULATOR)
            is Event.ShowDatePicker -> DatePickerDialog(this, { _, year, month, day ->
                viewModel.setDate(year, month + 1, day)
            }, event.year, event.month - 1, event.day).show()
            is Event.ShowCategorySelector -> showCategories(event.mode)
            is Event.ShowCategorySelectorWithAmount -> showCategories(event.mode)
            is Event.ShowAccountSelector -> chooseAccount { viewModel.setAccount(it, event.amount, event.currency) }
            is Event.ShowFromAccountSelectorWithAmount -> chooseAccount { viewModel.setFromAccount(it) }
            is Event.ShowToAccountSelectorWithAmount -> chooseAccount { viewModel.updateToAccount(it) }
            is Event.ShowPlaceSelectorWithAmount -> selectPlace.launch(SelectPlaceActivity.createListIntent(
                this, event.currentCategoryId, event.currentGenreId, event.mode.orEmpty(), event.amount.orEmpty(), event.currency.orEmpty()))
            is Event.ShowPlaceSelector -> selectPlace.launch(SelectPlaceActivity.createListIntent(
                this, event.currentCategoryId, event.currentGenreId, event.mode.orEmpty()))
            is Event.ShowAddReceiptItem -> showReceiptItemEditor(
                EditReceiptItemFragment.newAddInstance(event.categoryId, event.genreId, event.currency, null)
            )
            is Event.ShowEditReceiptItem -> editReceiptItem(event)
            is Event.ShowCompletionDialog -> CompletionDialogFragment.create().apply {
                // The dialog's buttons come back through onContinue, onToHistory, onToHome,
                // onCancel and onOpenUrl.
                setHistoryArguments(event.historyId, event.isEdit, event.isFromTutorial)
            }.show(supportFragmentManager, TAG_COMPLETION)
            is Event.Loading -> showMessage(getString(R.string.edit_input_amount_too_long))
            is Event.CommentTooLong -> showMessage(getString(R.string.edit_input_comment_too_long))
            is Event.InvalidPlaceName -> showMessage(getString(R.string.edit_input_invalid_place_name))
            is Event.Submit -> showMessage(getString(R.string.edit_input_save_failed))
            is Event.ShowConvertError -> showMessage(getString(R.string.edit_input_save_failed))
            is Event.ConfirmAmountChanged -> confirm(R.string.edit_input_confirm_amount_changed) {
                // Only OK applies the new entry; Cancel keeps the current one. The account change
                // below works the same way through onInputDataUpdated.
                viewModel.onInputDataReceived(event.inputData)
            }
            is Event.ConfirmAccountChanged -> confirm(R.string.edit_input_confirm_account_changed) {
                viewModel.onInputDataUpdated(event.inputData)
            }
            // The history with the in-app review request: through the input picker, which hands the
            // flag on to the main screen's popup check.
            is Event.FinishInputAmountToHistoryShowInAppReview -> {
                // Finishing after the start leaves the picker, not this form, on the back stack.
                startActivity(SelectInputMethodActivity.createHistoryReceiptIntent(this, event.isReceipt))
                finish()
            }
            // "To history" below the review's count: the history through the picker, without the flag.
            is Event.Refresh -> {
                startActivity(SelectInputMethodActivity.createShowHistoryIntent(this))
                finish()
            }
            is Event.Close, is Event.Delete, is Event.ResetEvent, is Event.Retry,
            is Event.Finish, is Event.Finish2,
            is Event.ContinueAmountInput, is Event.Cancel, is Event.Confirm -> finish()
            else -> Unit
        }
    }

    /**
     * The text goes both into the message row, which stays visible with the last message, and into
     * a short toast.
     */
    private fun showMessage(text: String) {
        findViewById<TextView>(R.id.edit_input_message).apply {
            this.text = text
            visibility = View.VISIBLE
        }
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * onOk runs only on OK; Cancel dismisses with nothing changed.
     */
    private fun confirm(message: Int, onOk: () -> Unit) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun confirmDelete() {
        confirm(R.string.edit_input_confirm_delete) { viewModel.deleteInputData() }
    }

    /** The active accounts of the user; the chosen one's remote id goes to [onChosen]. */
    private fun chooseAccount(onChosen: (Long) -> Unit) {
        val app = application as ZaimApplication
        // The accounts are read again each time the chooser opens. The tapped row's index picks
        // the account from that same list, and an account without a name shows as an empty row.
        val accounts = AccountRepositoryFactory.create(this, app.userId).findAllActiveSync()
        AlertDialog.Builder(this)
            .setTitle(R.string.edit_input_account)
            .setItems(accounts.map { it.name.orEmpty() }.toTypedArray()) { _, which -> onChosen(accounts[which].remoteId) }
            .show()
    }

    /** The place name, typed. */
    /** The category list of the entry's kind over the form; a payment category opens its genres. */
    private fun showCategories(mode: String?) {
        // The income list opens only for the mode "income"; payment, transfer and a null mode get
        // the payment list.
        val fragment: Fragment = if (mode == "income") IncomeCategoryFragment.newInstance()
        else PaymentCategoryFragment.newInstance(false)
        findViewById<View>(R.id.edit_input_selector).visibility = View.VISIBLE
        // commitNow attaches the fragment at once, before any selection callback can arrive.
        supportFragmentManager.beginTransaction()
            .replace(R.id.edit_input_selector, fragment)
            .commitNow()
    }

    /**
     * Removes whichever list holds the container, category or genre, then hides the container. An
     * empty container is only hidden.
     */
    private fun closeSelector() {
        supportFragmentManager.findFragmentById(R.id.edit_input_selector)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
        findViewById<View>(R.id.edit_input_selector).visibility = View.GONE
    }

    /** A picked photo is copied into the cache and attached to the entry. */
    private fun attachImage(uri: Uri) {
        // The view model takes a file path, so the picked content is copied into a cache file
        // named by the current time, which keeps successive picks apart.
        val file = File(cacheDir, "picked_${System.currentTimeMillis()}.jpg")
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        viewModel.setImagePath(file.path)
    }

    /** One line of the receipt in the item editor over the form; its answer comes back through the editor's listener. */
    private fun editReceiptItem(event: Event.ShowEditReceiptItem) {
        // The event carries the line's current values and its position.
        val fragment = EditReceiptItemFragment.newEditInstance(
            event.categoryId, event.genreId, event.amount, event.currency, event.name, event.comment,
            event.position, null
        )
        showReceiptItemEditor(fragment)
    }

    /** The item editor over the form, until it pops itself off the back stack. */
    private fun showReceiptItemEditor(fragment: EditReceiptItemFragment) {
        // The container is shown first. The back stack entry lets Back pop the editor, and
        // onEditFinished hides the container again.
        findViewById<View>(R.id.edit_input_receipt_item).visibility = View.VISIBLE
        supportFragmentManager.beginTransaction()
            .replace(R.id.edit_input_receipt_item, fragment, TAG_RECEIPT_ITEM)
            .addToBackStack(TAG_RECEIPT_ITEM)
            .commit()
    }

    @Deprecated("The bulk edit presenter starts the category list for a result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the bulk edit's category answer counts. The selected positions are sent sorted, so
        // a selection of 4, 1 and 2 goes as [1, 2, 4], together with the chosen category and
        // genre. This happens before the presenter is told the edit is done.
        if (requestCode == REQUEST_BULK_EDIT_CATEGORY && resultCode == RESULT_OK && data != null) {
            viewModel.updateSelectedItems(
                data.getLongExtra(KEY_CATEGORY_ID, 0L), data.getLongExtra(KEY_GENRE_ID, 0L),
                receiptItemAdapter.getSelectedIds().sorted()
            )
            bulkEditPresenter.onActivityResult()
        }
    }

    // MARK: - the bulk edit presenter's members

    val receiptItems: List<ReceiptItemUiModel> get() = viewModel.eventLiveData2.value.orEmpty()

    fun hasSelectableItems(): Boolean = receiptItemAdapter.isAllSelected()

    fun refreshReceiptItems() = receiptItemAdapter.selectAll()

    fun clearBulkSelection() = receiptItemAdapter.clearSelection()

    // MARK: - BulkEditItemActionContract.View

    override fun initBulkEditActionView() {
        // Every bar button goes to the presenter. Delete first hands the sorted positions to the
        // view model and then the count to the presenter, so three selected lines give
        // onClickDeleteButton(3).
        findViewById<View>(R.id.edit_input_bulk_select_all).setOnClickListener { bulkEditPresenter.onClickSelectAllButton() }
        findViewById<View>(R.id.edit_input_bulk_unselect_all).setOnClickListener { bulkEditPresenter.onClickUnselectAllButton() }
        findViewById<View>(R.id.edit_input_bulk_close).setOnClickListener { bulkEditPresenter.onClickCloseButton() }
        findViewById<View>(R.id.edit_input_bulk_edit).setOnClickListener { bulkEditPresenter.onClickEditButton() }
        findViewById<View>(R.id.edit_input_bulk_delete).setOnClickListener {
            val positions = receiptItemAdapter.getSelectedIds().sorted()
            viewModel.applyPositions(positions)
            bulkEditPresenter.onClickDeleteButton(positions.size)
        }
    }

    override fun showBulkEditActionView() {
        // The bulk bar and the main toolbar take turns: this shows the bar, and showMainToolbar
        // hides it again.
        findViewById<View>(R.id.edit_input_bulk_bar).visibility = View.VISIBLE
    }

    override fun updateBulkEditActionTitle(selectedCount: Int) {
        // The title is a format string filled with the count.
        findViewById<TextView>(R.id.edit_input_bulk_title).text = getString(R.string.edit_input_bulk_title, selectedCount)
    }

    override fun showMainToolbar() {
        findViewById<View>(R.id.edit_input_bulk_bar).visibility = View.GONE
    }

    override fun showDeletedSnackBar(deletedCount: Int) {
        // The deleted-lines message appears as a toast.
        Toast.makeText(this, getString(R.string.edit_input_bulk_deleted, deletedCount), Toast.LENGTH_SHORT).show()
    }

    override fun setBulkEdit(isBulkEdit: Boolean) {
        // Passes the presenter's bulk state on to the adapter.
        receiptItemAdapter.bulkEditMode = isBulkEdit
    }

    override fun onBulkEditItemSelectedCountChanged(selectedCount: Int) {
        // The adapter's selection count goes to the presenter, which owns the bulk state.
        bulkEditPresenter.setBulkEditSelectedCount(selectedCount)
    }

    override fun onItemSelected(position: Int) {
        // A tap on a line passes that line's position to the view model.
        viewModel.onItemAmountSelected(position)
    }

    /** A photo taken with the camera is written into the cache and attached to the entry. */
    private fun attachPhoto(bitmap: Bitmap) {
        val file = File(cacheDir, "taken_${System.currentTimeMillis()}.jpg")
        // Written as JPEG at quality 90 into a cache file named by the current time.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        viewModel.setImagePath(file.path)
    }

    // MARK: - ImagePickChooserBottomSheetDialogFragment.Listener

    override fun onAlbumClick() = pickImage.launch("image/*")

    /**
     * TakePicturePreview takes no input, hence null.
     */
    override fun onCameraClick() = takePhoto.launch(null)

    // MARK: - CalculatorBottomSheetDialogFragment.Listener

    override fun sendAmount(amount: String, currencyCode: String) {
        (supportFragmentManager.findFragmentByTag(TAG_CALCULATOR) as? CalculatorBottomSheetDialogFragment)?.dismiss()
        // The calculator is dismissed by its tag before the amount and currency code reach the
        // view model.
        viewModel.applyItemName(amount, currencyCode)
    }

    // MARK: - category and genre lists

    override fun onPaymentCategorySelected(categoryId: Long, categoryName: String?) {
        // A payment category swaps the list for its genre list in the same container, which stays
        // open until a genre is chosen.
        supportFragmentManager.beginTransaction()
            .replace(R.id.edit_input_selector, GenreFragment.newInstance(categoryId))
            .commitNow()
    }

    override fun onGenreSelected(categoryId: Long, genreId: Long) {
        // The list closes before the category and genre are applied.
        closeSelector()
        viewModel.applyPayment(categoryId, genreId, null, null)
    }

    /**
     * A genre from the recently used list follows the same path as one picked from the lists.
     */
    override fun onRecentlyUsedGenreSelected(categoryId: Long, genreId: Long) = onGenreSelected(categoryId, genreId)

    override fun onIncomeCategorySelected(incomeCategoryId: Long) {
        closeSelector()
        viewModel.setIncome(incomeCategoryId, null, null)
    }

    // MARK: - EditReceiptItemFragment.OnEditReceiptItemActionListener

    override fun onItemAdded(item: InputReceiptItem) = viewModel.addReceiptItem(item)

    override fun onItemUpdated(item: InputReceiptItem, position: Int) = viewModel.onReceiptItemUpdated(item, position)

    override fun onItemDeleted(position: Int) = viewModel.onItemSelected(position)

    override fun onEditFinished() {
        // Hides the container when the editor is done; showReceiptItemEditor shows it again for
        // the next line.
        findViewById<View>(R.id.edit_input_receipt_item).visibility = View.GONE
    }

    // The editor fills the form's area (no sheet under it), so it always stands at that full height.

    override fun onSetStateExpanded() {
        findViewById<View>(R.id.edit_input_receipt_item).visibility = View.VISIBLE
    }

    override fun onTopReset() {}

    override fun onSetPeekHeight(peekHeight: Int) {}

    /**
     * All three heights are the container's current height, so they always agree; they are 0
     * before layout.
     */
    override fun onGetMinPeekHeight(): Int = findViewById<View>(R.id.edit_input_receipt_item).height

    override fun onGetMaxPeekHeight(): Int = findViewById<View>(R.id.edit_input_receipt_item).height

    override fun onGetCurrentPeekHeight(): Int = findViewById<View>(R.id.edit_input_receipt_item).height

    // MARK: - GeneralDialogFragment.OnDialogButtonClickListener
    // The item editor shows its dialogs over this screen; their buttons go back to the editor.

    private val receiptItemEditor: GeneralDialogFragment.OnDialogButtonClickListener?
        get() = supportFragmentManager.findFragmentByTag(TAG_RECEIPT_ITEM) as? GeneralDialogFragment.OnDialogButtonClickListener

    /**
     * A click reaches the editor only while a fragment under its tag exists and implements the
     * listener; otherwise the click is dropped.
     */
    override fun onPositiveButtonClick(dialogId: Int) { receiptItemEditor?.onPositiveButtonClick(dialogId) }

    override fun onNegativeButtonClick(dialogId: Int) { receiptItemEditor?.onNegativeButtonClick(dialogId) }

    override fun onNeutralButtonClick(dialogId: Int) { receiptItemEditor?.onNeutralButtonClick(dialogId) }

    override fun onCancelGeneralDialog(dialogId: Int) { receiptItemEditor?.onCancelGeneralDialog(dialogId) }

    // MARK: - CompletionDialogFragment.OnActionListener

    override fun onContinue() = finish()

    /** The view model picks the way to the history: with a review request or without. */
    override fun onToHistory() = viewModel.loadFinishEvent()

    /**
     * Home, like continue and cancel, just closes the form.
     */
    override fun onToHome() = finish()

    override fun onCancel() = finish()

    override fun onOpenUrl(url: String?) {
        // A null or empty url is ignored; anything else is opened with ACTION_VIEW.
        if (!url.isNullOrEmpty()) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** The intents that open this screen; reached as EditInputActivity.x or INTENT_FACTORY.x. */
    companion object Factory {
        /**
         * These keys are shared by the builders below, modeOf and onActivityResult, so a key's
         * spelling must match on both sides.
         */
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
        /**
         * Modes are compared as plain strings; income uses the literal "income" throughout instead
         * of a constant.
         */
        private const val MODE_PAYMENT = "payment"
        private const val MODE_TRANSFER = "transfer"
        private const val TAG_CALCULATOR = "calculator_dialog"
        private const val TAG_COMPLETION = "completion_dialog"
        private const val TAG_IMAGE_CHOOSER = "image_chooser"
        private const val TAG_RECEIPT_ITEM = "edit_receipt_item"
        /** The request code the bulk edit presenter opens the category list with. */
        private const val REQUEST_BULK_EDIT_CATEGORY = 10001

        /**
         * The companion object itself, exposed as a static field for Java callers.
         */
        @JvmField
        val INTENT_FACTORY = Factory

        /** Editing the stored entry [id]. */
        @JvmStatic
        fun createHistoryEditIntent(context: Context, id: Long, cameFrom: String?): Intent =
            Intent(context, EditInputActivity::class.java)
                .putExtra(KEY_MONEY_ID, id)
                .putExtra(KEY_CAME_FROM, cameFrom)

        /**
         * Every extra is put, null strings included. getStringExtra reads a null extra back as
         * null, so modeOf treats it as absent.
         */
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

        /**
         * The same as build, with no memo.
         */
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

        /**
         * The receipt intent plus the onboarding flag, which modeOf reads only in the receipt
         * branch.
         */
        @JvmStatic
        fun createOnboardingIntent(context: Context, receiptInfo: ReceiptInfo?, source: String?, cameFrom: String?): Intent =
            createIntent(context, receiptInfo, source, cameFrom).putExtra(KEY_ONBOARDING, true)

        /**
         * The accounts are 0, so whether this becomes Payment in modeOf depends only on the
         * category being positive.
         */
        @JvmStatic
        fun createPaymentIntent(
            context: Context, amount: String?, currency: String?, paymentCategoryId: Long,
            paymentGenreId: Long, date: String?, cameFrom: String?,
        ): Intent = build(
            context, amount, currency, MODE_PAYMENT, date, null, paymentCategoryId, 0L, 0L,
            paymentGenreId, cameFrom, false
        )

        /**
         * With a category of 0, this ends up as Amount in modeOf.
         */
        @JvmStatic
        fun createIncomeIntent(
            context: Context, amount: String?, currency: String?, incomeCategoryId: Long,
            date: String?, cameFrom: String?,
        ): Intent = build(
            context, amount, currency, "income", date, null, incomeCategoryId, 0L, 0L, 0L,
            cameFrom, false
        )

        /**
         * Passes a literal equal to MODE_TRANSFER; with both account ids 0, modeOf falls back to
         * Amount.
         */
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

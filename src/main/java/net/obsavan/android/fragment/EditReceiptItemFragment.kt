/*
 * Edits one receipt item's name, memo, hashtags, amount and category, either adding a new item or
 * updating an existing one, with a calculator shown in a bottom sheet. The factory methods put a
 * serialized item, an is_edit flag and, for edits, a position into the arguments, and onCreate
 * passes the item and position to the ViewModel once. User input goes to the ViewModel through its
 * update calls, and the ViewModel answers through four LiveData streams observed in onViewCreated:
 * state, update mode, hashtags and an event list. Events are handled one per call and then
 * consumed. Results reach the host activity through OnEditReceiptItemActionListener, after which
 * the fragment pops itself off the back stack.
 */
package net.obsavan.android.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.Chip
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.storage.InsetsUtils
import app.storage.KeyboardPaddingHelper
import app.storage.NetworkHelper
import app.binding.EditorBinding
import livedata.LiveDataUtils
import app.inputdata.InputReceiptItem
import net.obsavan.android.fragment.dialog.GeneralDialogFragment
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.helper.DialogHelper
import net.obsavan.android.presentation.view.contract.CalculatorContract
import net.obsavan.android.ui.category.select.SelectCategoryActivity
import net.obsavan.android.ui.hashtag.setting.TagSettingsActivity
import net.obsavan.android.viewmodel.EditReceiptItemViewModel
import net.obsavan.android.viewmodel.EditReceiptItemViewModel.Event
import res.R
import onboarding.course.model.DetailState

/**
 * 品目編集画面（折りたたみ式カルキュレータ付き）
 * 品目追加モードと品目編集モードの双方をこのFragmentで処理する。
 */
@StabilityInferred(parameters = 0)
class EditReceiptItemFragment
    constructor() :
    Fragment(),
    CalculatorContract.Listener,
    GeneralDialogFragment.OnDialogButtonClickListener {
        // Contract the host activity must implement, because onAttach casts the activity to it.
        // The three peek-height getters and onSetPeekHeight let updatePeekHeight and expandSheet
        // size the host's sheet. onTopReset is called when the calculator's hide animation starts.
        interface OnEditReceiptItemActionListener {
            fun onItemAdded(item: InputReceiptItem)

            fun onItemUpdated(
                item: InputReceiptItem,
                position: Int,
            )

            fun onItemDeleted(position: Int)

            fun onEditFinished()

            fun onSetStateExpanded()

            fun onTopReset()

            fun onSetPeekHeight(peekHeight: Int)

            fun onGetMinPeekHeight(): Int

            fun onGetMaxPeekHeight(): Int

            fun onGetCurrentPeekHeight(): Int
        }

        // Non-null only between onCreateView and onDestroyView, and the binding getter throws
        // outside that window. For this reason, delayed callbacks on handler are removed in
        // onDestroyView before this is cleared.
        private var _binding: EditorBinding? = null
        private val binding get() = _binding!!
        // Taken from the arguments on first creation and from saved state after recreation. It
        // decides whether the delete button is shown and whether returnResult reports an update or
        // an add.
        private var isEdit = false

        private lateinit var listener: OnEditReceiptItemActionListener
        private lateinit var calculator: CalculatorContract.View
        private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
        // Created only when an activity is present. Its layout listener is removed in
        // onDestroyView.
        private var itemLayoutController: KeyboardPaddingHelper? = null

        // Gets its fragment manager in onCreateView and is paused and resumed along with the
        // fragment.
        private val dialogHandler = DialogHandler()
        // Used only to delay opening the calculator by 100 ms.
        private val handler = Handler()

        // Both heights are read from the current layout, so they are 0 until the views have been
        // measured.
        private val itemNameHeight: Int get() = binding.actionLayout.height
        private val memoHeight: Int get() = binding.memoText.height

        // Because the ViewModel outlives configuration changes, onCreate seeds it only when there
        // is no saved state.
        private val viewModel: EditReceiptItemViewModel by viewModels { EditReceiptItemViewModel.FACTORY }

        /**
         * カテゴリ・ジャンル選択画面からの戻り対応
         */
        private val selectCategoryLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val data = result.data ?: return@registerForActivityResult
                // A missing intent and a result code other than RESULT_OK both leave the item
                // unchanged.
                if (result.resultCode != Activity.RESULT_OK) {
                    return@registerForActivityResult
                }

                // Dispatch intent data to ViewModel
                val categoryId = SelectCategoryActivity.getCategoryId(data)
                val genreId = SelectCategoryActivity.getGenreId(data)
                val amount = SelectCategoryActivity.getAmount(data)
                val currency = SelectCategoryActivity.getCurrency(data)
                // The category screen returns the category, genre, amount and currency, and all
                // four are handed over in one call. The amount and currency are the ones passed in
                // by launchCategorySelect, possibly changed there.
                viewModel.updateItemPrice(categoryId, genreId, amount, currency)
            }

        // --- View Initialization & Lifecycle ---

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            FirebaseCrashlytics.getInstance().log("D/EditReceiptItemFragment onCreateView")

            // Args initialization logic
            if (savedInstanceState == null) {
                // Only newEditInstance stores "position", so an edit created with position 3
                // yields 3 while an add instance yields null.
                val position = if (requireArguments().containsKey("position")) requireArguments().getInt("position") else null
                // On API 33 and above the typed getSerializable is used, and older releases use
                // the untyped call with a cast. Both throw if "item" is absent, which both factory
                // methods prevent by always storing it.
                val editingItem =
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                        requireArguments().getSerializable("item", InputReceiptItem::class.java)!!
                    } else {
                        requireArguments().getSerializable("item") as InputReceiptItem
                    }
                // Runs only on first creation, so a recreated fragment keeps whatever edits the
                // ViewModel already holds.
                viewModel.initialize(editingItem, position)
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
        ): View {
            _binding = EditorBinding.inflate(inflater, container, false)
            // The window pans instead of resizing when the soft keyboard opens.
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

            // On first creation isEdit comes from the arguments and defaults to false. After
            // recreation it comes from the value written in onSaveInstanceState, and if that key
            // is missing isEdit stays false.
            if (savedInstanceState == null) {
                arguments?.let { isEdit = it.getBoolean("is_edit", false) }
            } else if (savedInstanceState.containsKey("is_edit")) {
                isEdit = savedInstanceState.getBoolean("is_edit")
            }

            // setupListeners reads isEdit, so it must run after isEdit is resolved above.
            // setupBottomSheet initializes the lateinit bottomSheetBehavior and calculator, which
            // isCalculatorVisible and the back callback depend on.
            setupToolbar()
            setupBottomSheet()
            setupListeners()

            dialogHandler.setFragmentManager(parentFragmentManager)

            activity?.let {
                itemLayoutController = KeyboardPaddingHelper(it, binding.editItemLayout)
            }

            return binding.root
        }

        override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?,
        ) {
            super.onViewCreated(view, savedInstanceState)
            // The callback is bound to viewLifecycleOwner, so it is removed together with the
            // view. A back press hides the keyboard first. If the calculator is visible, the press
            // only closes it; otherwise the ViewModel's answer arrives later as an event.
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        clearFocusAndHideKeyboard(binding.root)
                        if (isCalculatorVisible) {
                            hideCalculatorAnimated()
                        } else {
                            viewModel.onCloseRequested() // Request exit via ViewModel
                        }
                    }
                },
            )
            applyWindowInsets()

            // Each new state is handed to the data-binding variable, and the layout renders it.
            viewModel.uiModelLiveData.observe(viewLifecycleOwner) { state ->
                bindState(state)
            }

            viewModel.validPosition.observe(viewLifecycleOwner) { isUpdateMode ->
                onUpdateModeChanged(isUpdateMode)
            }

            LiveDataUtils.observe(viewModel.hashtags, viewLifecycleOwner) { tags ->
                renderHashtags(tags)
            }

            // Each delivery is a list, and handleEvents acts on only its first entry.
            viewModel.eventLiveData.observe(viewLifecycleOwner) { events ->
                handleEvents(events)
            }
        }

        /**
         * Applies the insets received by the root view to the toolbar, scroll view, calculator and save button.
         */
        private fun applyWindowInsets() {
            // Only the left and right safe insets are applied to the toolbar and scroll view, and
            // their existing top and bottom padding is kept. The calculator also takes the bottom
            // inset as padding, and the save button takes it as a margin. The insets are returned
            // unchanged, so they are not consumed here.
            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
                val safeInsets = InsetsUtils.getSafeInsets(insets)

                binding.toolbar.setPadding(
                    safeInsets.left,
                    binding.toolbar.paddingTop,
                    safeInsets.right,
                    binding.toolbar.paddingBottom,
                )
                binding.scrollView.setPadding(
                    safeInsets.left,
                    binding.scrollView.paddingTop,
                    safeInsets.right,
                    binding.scrollView.paddingBottom,
                )
                binding.calculatorContent.setPadding(
                    safeInsets.left,
                    binding.calculatorContent.paddingTop,
                    safeInsets.right,
                    safeInsets.bottom,
                )

                // The layout params are reassigned so the view lays out again with the new bottom
                // margin.
                val params = binding.saveButtonContainer.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = safeInsets.bottom
                binding.saveButtonContainer.layoutParams = params

                insets
            }
        }

        override fun onDestroyView() {
            // Removes a pending calculator-open runnable, which would otherwise run against a null
            // binding.
            handler.removeCallbacksAndMessages(null)
            _binding = null
            // The helper's layout listener is removed before the reference is dropped, so it is
            // not left attached.
            itemLayoutController?.removeLayoutListener()
            itemLayoutController = null
            super.onDestroyView()
        }

        override fun onAttach(context: Context) {
            super.onAttach(context)
            try {
                // Rethrows the cast failure with the activity's class name, so a host that does
                // not implement the listener fails at attach time.
                listener = activity as OnEditReceiptItemActionListener
            } catch (e: ClassCastException) {
                throw ClassCastException(activity?.localClassName + " should implement OnEditReceiptItemActionListener!")
            }
        }

        override fun onPause() {
            // Paused before super.onPause and resumed after super.onResume, so dialogHandler is
            // active only while the fragment is resumed.
            dialogHandler.pause()
            super.onPause()
        }

        override fun onResume() {
            super.onResume()
            dialogHandler.resume()
        }

        override fun onSaveInstanceState(outState: Bundle) {
            // Read back in onCreateView after recreation.
            outState.putBoolean("is_edit", isEdit)
            super.onSaveInstanceState(outState)
        }

        // --- UI Setup & Listeners ---

        private fun setupToolbar() {
            binding.toolbar.setNavigationIcon(R.drawable.ic_toolbar_navigation)
            // Closing from the toolbar follows the same ViewModel path as the back button, apart
            // from closing the calculator.
            binding.toolbar.setNavigationOnClickListener { view ->
                clearFocusAndHideKeyboard(view)
                viewModel.onCloseRequested() // Request exit via ViewModel
            }
        }

        private fun setupBottomSheet() {
            val container = binding.calculatorContent
            // Both names refer to calculatorContent, so the view made visible below is the sheet
            // itself.
            val bottomSheet = binding.calculatorContent

            bottomSheetBehavior = BottomSheetBehavior.from<View>(bottomSheet)
            bottomSheetBehavior.addBottomSheetCallback(
                object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(
                        bottomSheet: View,
                        slideOffset: Float,
                    ) {}

                    override fun onStateChanged(
                        bottomSheet: View,
                        newState: Int,
                    ) {
                        // A drag is immediately set back to expanded, so the user cannot drag the
                        // sheet away. The sheet is hidden only by hideCalculatorAnimated.
                        when (newState) {
                            BottomSheetBehavior.STATE_DRAGGING -> {
                                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                            }
                            // The mask is shown at 0.75 alpha whenever the sheet reaches expanded,
                            // matching the end value of the open animation.
                            BottomSheetBehavior.STATE_EXPANDED -> {
                                binding.mask.alpha = 0.75f
                                binding.mask.visibility = View.VISIBLE
                            }
                        }
                    }
                },
            )
            // The sheet is set hidden before its container is made visible, so the calculator does
            // not appear on screen at startup.
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            container.visibility = View.VISIBLE

            // Looks up the calculator child fragment declared in the layout. Its special button is
            // set to category selection, and clicks on it arrive at sendSpecialButtonClick.
            calculator =
                childFragmentManager.findFragmentById(R.id.calculator_fragment) as CalculatorContract.View
            calculator.setSpecialButtonType(CalculatorContract.SELECT_ITEM_CATEGORY)
        }

        private val isBottomSheetExpanded: Boolean
            get() = bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED

        // Settling, collapsed and expanded count as visible, while hidden and dragging do not.
        // During a hide that is still settling this stays true, but a second
        // hideCalculatorAnimated returns early because the sheet is no longer expanded.
        val isCalculatorVisible: Boolean
            get() =
                listOf(
                    BottomSheetBehavior.STATE_SETTLING,
                    BottomSheetBehavior.STATE_COLLAPSED,
                    BottomSheetBehavior.STATE_EXPANDED,
                ).contains(bottomSheetBehavior.state)

        // Fades the mask from 0.75 to 0 over 225 ms and calls onTopReset when the fade starts. The
        // mask is set to GONE only at the end, while the sheet state is set to hidden immediately
        // rather than after the fade.
        private fun hideCalculatorAnimated() {
            if (!isBottomSheetExpanded) return
            val animator =
                ObjectAnimator.ofFloat(binding.mask, "alpha", 0.75f, 0f)
                    .setDuration(225L)

            animator.interpolator = DecelerateInterpolator()
            animator.addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) = listener.onTopReset()

                    override fun onAnimationEnd(animation: Animator) {
                        binding.mask.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                },
            )
            animator.start()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        // Both text fields lose focus before the keyboard is hidden, so a focus listener does not
        // expand the sheet again.
        private fun clearFocusAndHideKeyboard(view: View) {
            binding.itemNameText.clearFocus()
            binding.memoText.clearFocus()
            KeyboardPaddingHelper.hideKeyboard(view)
        }

        private fun setupListeners() {
            binding.mask.setOnClickListener {
                if (isCalculatorVisible) {
                    hideCalculatorAnimated()
                }
            }

            // The divider, separator and submit button each only hide the keyboard and ask the
            // ViewModel. What happens next arrives as an event, such as ShowCalculator, ShowPicker
            // or ReturnToEditInput.
            binding.divider.setOnClickListener { view ->
                clearFocusAndHideKeyboard(view)
                viewModel.showCalculator()
            }
            binding.separator.setOnClickListener { view ->
                clearFocusAndHideKeyboard(view)
                viewModel.showPicker()
            }
            binding.submitButton.setOnClickListener { view ->
                clearFocusAndHideKeyboard(view)
                viewModel.onSaveClicked()
            }

            // Focusing the name field expands the host's sheet to its maximum peek height.
            binding.itemNameText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) expandSheet()
            }

            binding.itemNameText.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {}

                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {
                        // Every keystroke sends the full name text to updateNote.
                        viewModel.updateNote(s.toString())
                    }

                    override fun afterTextChanged(s: Editable) {}
                },
            )

            binding.memoText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) expandSheet()
            }
            binding.memoText.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {}

                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {
                        // Every keystroke sends the full memo text to updateHashtags.
                        viewModel.updateHashtags(s.toString())
                    }

                    override fun afterTextChanged(s: Editable) {}
                },
            )

            // When the memo or action layout changes size, the peek height is recomputed, so the
            // sheet rises as the memo grows.
            binding.memoText.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updatePeekHeight() }
            binding.actionLayout.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updatePeekHeight() }

            // 編集モード時のみ表示される削除ボタン
            binding.deleteButton.setVisibility(if (isEdit) View.VISIBLE else View.GONE)
            // Clicking delete calls onHashtagClicked. handleEvents maps Event.HashtagClicked to
            // showDiscardDialog, whose positive button calls onDeleteClicked, and an
            // Event.DeleteThisItem then reaches deleteItem.
            if (isEdit) {
                val closeButton = binding.deleteButton

                closeButton.setOnClickListener { view ->
                    clearFocusAndHideKeyboard(view)
                    viewModel.onHashtagClicked()
                }

                // 削除アイコンを黒で着色
                val bitmap = DrawableCompat.wrap(closeButton.drawable)
                val ctx = closeButton.context ?: return
                val color = ContextCompat.getColor(ctx, android.R.color.black)
                DrawableCompat.setTint(bitmap, color)
                closeButton.setImageDrawable(bitmap)
            }

            // The edit button and the empty-state add area open the same tag settings screen, and
            // no result is read back from it.
            binding.hashtagEditButton.setOnClickListener {
                startActivity(TagSettingsActivity.createIntent(requireContext()))
            }
            binding.hashtagAddArea.setOnClickListener {
                startActivity(TagSettingsActivity.createIntent(requireContext()))
            }

            context?.let {
                NetworkHelper.setupKeyboardDismissal(it, binding.itemNameText)
                NetworkHelper.setupKeyboardDismissal(it, binding.memoText)
            }
        }

        // Does nothing while the host's peek height is at its maximum, for example after
        // expandSheet. Otherwise it adds the memo's growth beyond its base height to the action
        // layout's height and the minimum peek height. Example: memo 180 px, base 120, action
        // layout 96 and minimum peek 200 give 60 + 96 + 200 = 356. A memo at its base height adds
        // nothing.
        private fun updatePeekHeight() {
            if (listener.onGetCurrentPeekHeight() == listener.onGetMaxPeekHeight()) return
            val minHeight =
                (
                    requireContext()
                        .resources
                        .getDimension(R.dimen.memo_base_height)
                        .toInt()
                )
            val currentHeight = memoHeight - minHeight + itemNameHeight + listener.onGetMinPeekHeight()
            listener.onSetPeekHeight(currentHeight)
        }

        // With tags, the chip group and the edit button are shown and the add area is hidden; with
        // an empty list this is reversed. The chips are rebuilt from scratch on each call.
        private fun renderHashtags(tags: List<String>) {
            binding.hashtagGroup.visibility = if (tags.isNotEmpty()) View.VISIBLE else View.GONE
            binding.hashtagEditButton.visibility = if (tags.isNotEmpty()) View.VISIBLE else View.GONE
            binding.hashtagAddArea.visibility = if (tags.isEmpty()) View.VISIBLE else View.GONE
            binding.hashtagGroup.removeAllViews()

            for (originalTag in tags) {
                var tag =
                    if (16 < originalTag.length) {
                        originalTag.substring(
                            0,
                            16,
                        ) + "…"
                    } else {
                        originalTag
                    }
                val chip =
                    layoutInflater.inflate(
                        R.layout.item_hashtag_chip,
                        binding.hashtagGroup,
                        false,
                    ) as Chip
                // Turning off the minimum touch target keeps the chip at its compact layout size.
                chip.setEnsureMinTouchTargetSize(false)
                chip.text = tag
                TextViewCompat.setTextAppearance(chip, R.style.HashtagChipTextAppearance)
                chip.setChipBackgroundColorResource(R.color.brilliant_blue)
                // The click passes the untruncated tag, not the text shown on the chip.
                chip.setOnClickListener { viewModel.addHashtag(originalTag) }
                binding.hashtagGroup.addView(chip)
            }
        }

        // Handles only the first event in the list, and an empty list does nothing. That event is
        // reported consumed afterwards, even when its handler has already popped the fragment.
        private fun handleEvents(events: List<Event>) {
            val event = events.firstOrNull() ?: return
            when (event) {
                is Event.ShowCalculator -> openCalculatorWithAmount(event.amount, event.currencyCode)
                Event.AmountUpdated -> hideCalculatorAnimated()
                is Event.DeleteThisItem -> deleteItem(event.position)
                is Event.ReturnToEditInput -> returnResult(event.item, event.position)
                Event.ShowDiscardConfirm -> confirmExit()
                Event.ShowPicker -> openCategorySelect()
                Event.HashtagClicked -> showDiscardDialog()
                Event.ShowMemoLimit -> showMemoLimitDialog()
                Event.Reset -> showErrorDialog()
                Event.NavigateBack -> finishEditing()
            }
            // Informing the ViewModel that the event has been consumed
            viewModel.consumeEvent(event)
        }

        private fun bindState(state: DetailState?) {
            binding.editorState = state
        }

        // Only true changes the button label to "update"; false leaves the label set by the
        // layout.
        private fun onUpdateModeChanged(isUpdateMode: Boolean) {
            FirebaseCrashlytics.getInstance().log("D/EditReceiptItemFragment [observe] isUpdateMode=$isUpdateMode")
            if (isUpdateMode) {
                binding.submitButton.setText(R.string.button_update)
            }
        }

        // isEdit chooses between update and add, and the position is used only for an update.
        // Either way, editing then finishes.
        private fun returnResult(
            receiptItem: InputReceiptItem,
            position: Int,
        ) {
            FirebaseCrashlytics.getInstance().log("D/EditReceiptItemFragment [returnToEditInput] isEdit=$isEdit, position=$position")
            if (isEdit) {
                listener.onItemUpdated(receiptItem, position) // 編集モードの反映
            } else {
                listener.onItemAdded(receiptItem) // 追加モードの反映
            }
            finishEditing()
        }

        private fun deleteItem(position: Int) {
            listener.onItemDeleted(position)
            finishEditing()
        }

        // Cancels the ViewModel's job, notifies the host and then leaves by popping the parent
        // back stack.
        private fun finishEditing() {
            viewModel.cancelJob()
            listener.onEditFinished() // ActivityにUI終了を通知
            parentFragmentManager.popBackStack()
        }

        // The fragment finishes only from the dialog's confirm callback; dismissing the dialog
        // keeps editing.
        private fun confirmExit() {
            DialogHelper.showEditItemBackDialog(context) {
                finishEditing()
            }
        }

        // 電卓を開く
        private fun openCalculatorWithAmount(
            amount: Double,
            currencyCode: String,
        ) {
            // Does nothing if the calculator is already visible, so a repeated ShowCalculator
            // event does not restart the animation.
            if (isCalculatorVisible) return
            clearFocusAndHideKeyboard(binding.calculatorContent)
            // The keyboard is hidden first, and the mask fade-in from 0 to 0.75 over 225 ms, the
            // sheet expansion and loading the amount into the calculator follow 100 ms later.
            // onDestroyView removes this runnable if it is still pending.
            handler.postDelayed({
                binding.mask.alpha = 0f
                binding.mask.visibility = View.VISIBLE
                val animator =
                    ObjectAnimator.ofFloat(binding.mask, "alpha", 0f, 0.75f)
                        .setDuration(225L)
                animator.interpolator = DecelerateInterpolator()
                animator.start()
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                calculator.openCalculateWithAmountAndCurrency(amount, currencyCode)
                expandSheet()
            }, 100)
        }

        // Once the peek height is at its maximum, updatePeekHeight returns early until the host
        // lowers it. fillViewport stretches the scroll content to the full height.
        fun expandSheet() {
            listener.onSetStateExpanded()
            listener.onSetPeekHeight(listener.onGetMaxPeekHeight())
            binding.scrollView.setFillViewport(true)
        }

        // All four dialog callbacks are empty, so clicking any button in the memo-limit dialog (id
        // 1) only closes it.
        override fun onNeutralButtonClick(dialogId: Int) {}

        override fun onNegativeButtonClick(dialogId: Int) {}

        override fun onCancelGeneralDialog(dialogId: Int) {}

        override fun onPositiveButtonClick(dialogId: Int) {}

        // The picker opens with no amount or currency, unlike the calculator's special button,
        // which passes its current values. Both routes share selectCategoryLauncher.
        private fun openCategorySelect() {
            launchCategorySelect(amount = null, currency = null)
        }

        private fun launchCategorySelect(
            amount: String?,
            currency: String?,
        ) {
            val intent = SelectCategoryActivity.createOnlyPaymentIntent(requireContext(), amount, currency)
            selectCategoryLauncher.launch(intent)
        }

        private fun showDiscardDialog() {
            // The positive button calls onDeleteClicked, and the negative button does nothing
            // beyond closing the dialog.
            AlertDialog.Builder(context)
                .setTitle(getString(R.string.hashtag_setting))
                .setMessage(R.string.discard_hastag)
                .setPositiveButton(
                    R.string.settings,
                ) { _, _ -> viewModel.onDeleteClicked() }
                .setNegativeButton(R.string.close) { _, _ -> }
                .show()
        }

        private fun showMemoLimitDialog() {
            // Sent through dialogHandler with tag "memo_limit_over_dialog_tag" and id 1, with a
            // cancel button only.
            dialogHandler.sendGeneralDialog(
                "memo_limit_over_dialog_tag",
                1,
                getString(R.string.memo_limit_over_title),
                getString(R.string.memo_limit_over_message),
                android.R.string.cancel,
            )
        }

        private fun showErrorDialog() {
            // Shown for Event.Reset, and its only button has a null listener, so it simply closes
            // the dialog.
            AlertDialog.Builder(context)
                .setTitle(R.string.hashtag_setting)
                .setMessage(R.string.hashtag_error)
                .setNegativeButton(R.string.close_warning, null)
                .show()
        }

        override fun sendAmount(
            amount: String?,
            currencyCode: String?,
        ) {
            // Amounts from the calculator go to the ViewModel. If Event.AmountUpdated follows, it
            // hides the calculator.
            viewModel.updateAmount(amount, currencyCode)
        }

        override fun sendSpecialButtonClick(
            type: Int,
            amount: String?,
            currencyCode: String?,
        ) {
            // The type argument is not read, so any special button opens category selection with
            // the calculator's amount and currency. The analytics event is skipped when there is
            // no context.
            launchCategorySelect(amount, currencyCode)
            context?.let { ctx ->
                val fa = FirebaseAnalytics.getInstance(ctx)
                AnalyticsHelper.logEvent(fa, "select_genre_tap")
            }
        }

        override fun showWarningForCurrencySelector(): Boolean {
            DialogHelper.showErrorDialog(activity, getString(R.string.currency_selector_warning))
            // Always returns true after showing the warning.
            return true
        }

        companion object {
            /**
             * 品目追加モード
             */
            fun newAddInstance(
                categoryId: Long,
                genreId: Long,
                currencyCode: String?,
                suggestedHashtags: List<String>?,
            ): EditReceiptItemFragment {
                FirebaseCrashlytics.getInstance().log("D/EditReceiptItemFragment [newAddInstance]")
                // Builds an item with only category, genre and currency set. No "position" is
                // stored, so onCreate passes null, and is_edit is false. Suggested hashtags are
                // stored only when the list is non-null and non-empty.
                val fragment = EditReceiptItemFragment()
                val item =
                    InputReceiptItem().apply {
                        this.categoryId = categoryId
                        this.genreId = genreId
                        this.currency = currencyCode
                    }
                val args =
                    Bundle().apply {
                        putSerializable("item", item)
                        putBoolean("is_edit", false)
                        if (!suggestedHashtags.isNullOrEmpty()) {
                            putStringArray("key_preload_hashtags", suggestedHashtags.toTypedArray())
                        }
                    }
                fragment.arguments = args
                return fragment
            }

            /**
             * 品目編集モード
             */
            fun newEditInstance(
                categoryId: Long,
                genreId: Long,
                amount: Double,
                currencyCode: String?,
                name: String?,
                memo: String?,
                position: Int,
                suggestedHashtags: List<String>?,
            ): EditReceiptItemFragment {
                FirebaseCrashlytics.getInstance().log("D/EditReceiptItemFragment [newEditInstance] position=$position")
                // Builds a fully filled item and stores the position, which onCreate passes to the
                // ViewModel. Later events carry a position to onItemUpdated or onItemDeleted. As
                // in newAddInstance, suggested hashtags are stored only when the list is
                // non-empty.
                val fragment = EditReceiptItemFragment()
                val item =
                    InputReceiptItem().apply {
                        this.name = name
                        this.memo = memo
                        this.amount = amount
                        this.currency = currencyCode
                        this.categoryId = categoryId
                        this.genreId = genreId
                    }
                val args =
                    Bundle().apply {
                        putSerializable("item", item)
                        putInt("position", position)
                        putBoolean("is_edit", true) // 編集モード
                        if (!suggestedHashtags.isNullOrEmpty()) {
                            putStringArray("key_preload_hashtags", suggestedHashtags.toTypedArray())
                        }
                    }
                fragment.arguments = args
                return fragment
            }
        }
    }

/*
 * Lets the user edit a spending budget per payment category, either the default budgets or those
 * of one given year and month. It also shows a total budget row, a total of last month's payments,
 * and a bottom-sheet calculator that edits the total or a single row. Budgets and payments live in
 * two maps keyed by category remote id, which the adapter and totals read. onViewCreated fills the
 * maps through prepareBudgets, and sendAmount writes the calculator result back into them. Save
 * builds a request into a shared pending task held in the companion object, so a recreated
 * fragment can pick up its result in onResume.
 */
package net.obsavan.android.ui.budget.category

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.binding.CoordinatorFormBinding
import app.preferences.DateUtils
import io.reactivex.disposables.CompositeDisposable
import androidx.core.graphics.Insets
import app.money.CurrencyFormatter
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.BudgetModel
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.repository.BudgetRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.fragment.dialog.ProgressDialogFragment
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.presentation.view.contract.CalculatorContract
import net.obsavan.android.services.SettingsUploadIntentService
import net.obsavan.android.ui.main.MainActivity
import org.joda.time.YearMonth
import app.repository.provider.BudgetRepositoryHolder
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.res.LayoutIds
import app.res.ResourceIds
import res.StringIds
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import app.storage.ConfigChangeUtil
import app.storage.InsetsUtils
import app.storage.KeyboardPaddingHelper
import io.reactivex.schedulers.Schedulers

class CategoryBudgetListFragment : Fragment(), AdapterView.OnItemSelectedListener,
    View.OnClickListener,
    CalculatorContract.Listener, CategoryBudgetAdapter.OnClickCategoryListener,
    ProgressDialogFragment.DialogCancelListener {

    /**
     * Created in onCreate for the current user id, so every later lifecycle callback can use it.
     */
    private lateinit var moneyRepository: MoneyRepository
    private lateinit var budgetRepository: BudgetRepository

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws if called
     * outside that window.
     */
    private var _binding: CoordinatorFormBinding? = null
    private val binding get() = _binding!!
    private lateinit var calculator: CalculatorContract.View

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>
    private var adapter: CategoryBudgetAdapter? = null
    /**
     * Last month's paid amount per category remote id; null until prepareBudgets or state restore
     * fills it.
     */
    private var payments: HashMap<Long, Double>? = null
    /**
     * Budget amount in minor currency units per category remote id. Null means "not loaded", which
     * prepareBudgets uses to decide whether to reload from the repositories.
     */
    private var budgets: HashMap<Long, Long>? = null

    private var isMonthlyMode: Boolean = false
    private var month: Int = 0
    private var year: Int = 0
    private var isSimpleMode: Boolean = false

    /**
     * Blocks a second openCalculator call until closeCalculator runs with the sheet expanded.
     */
    private var isCalculating: Boolean = false
    /**
     * Which value the open calculator edits: an adapter row index, or POSITION_BUDGET_TOTAL for
     * the total row.
     */
    private var selectedPosition: Int = 0
    /**
     * Budget display flag: below zero hides the total row, above zero shows the category list, and
     * zero shows only the total row.
     */
    private var budgetFlag: Int = 0

    private val progressDialogHandler = DialogHandler()

    private val disposables = CompositeDisposable()

    /**
     * True while this instance holds a subscription to pendingSaveTask, so onResume does not
     * subscribe twice.
     */
    private var isSaveObserved: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/CategoryBudgetListFragment onCreate")

        super.onCreate(savedInstanceState)

        // Restoring the maps and category list here keeps unsaved edits across recreation. Because
        // budgets is then non-null, prepareBudgets skips the repository reload.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(ARG_SELECTED_CATEGORY_POSITION)

            // From Android 13 the typed getSerializable overload is used; older versions use the
            // untyped, deprecated call. Both restore the same three keys.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                @Suppress("UNCHECKED_CAST")
                budgets =
                    savedInstanceState.getSerializable(
                        ARG_BUDGET_MAP,
                        HashMap::class.java
                    ) as HashMap<Long, Long>?
                @Suppress("UNCHECKED_CAST")
                payments =
                    savedInstanceState.getSerializable(
                        ARG_PAYMENT_MAP,
                        HashMap::class.java
                    ) as HashMap<Long, Double>?
                @Suppress("UNCHECKED_CAST")
                val categories = savedInstanceState.getSerializable(
                    ARG_CATEGORY_LIST,
                    ArrayList::class.java
                ) as ArrayList<CategoryModel>?
                if (categories != null) {
                    // A restored adapter makes setupRecyclerView skip loading categories from the
                    // repository.
                    adapter = CategoryBudgetAdapter(requireActivity(), categories, this)
                }
            } else {
                @Suppress("DEPRECATION")
                budgets =
                    savedInstanceState.getSerializable(ARG_BUDGET_MAP) as HashMap<Long, Long>?
                @Suppress("DEPRECATION")
                payments =
                    savedInstanceState.getSerializable(ARG_PAYMENT_MAP) as HashMap<Long, Double>?
                @Suppress("DEPRECATION")
                val categories = savedInstanceState.getSerializable(ARG_CATEGORY_LIST) as ArrayList<CategoryModel>?
                if (categories != null) {
                    adapter = CategoryBudgetAdapter(requireActivity(), categories, this)
                }
            }

        }

        // The user id is read once here and scopes both repositories.
        val userId = (requireContext().applicationContext as ZaimApplication).currentUserId().toLong()
        moneyRepository = MoneyRepositoryProvider.get(requireContext(), userId)
        budgetRepository = BudgetRepositoryHolder.getRepository(requireContext(), userId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CoordinatorFormBinding.inflate(inflater, container, false)
        // Arguments must be read before setupViews, because the spinner, the reset button and the
        // bottom layout depend on the monthly and simple modes.
        readArguments()
        setupViews()
        setupBottomSheet()

        return binding.root
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Maps the spinner position to a flag through the budgetFlagValues int array, then
        // re-applies which rows are visible.
        budgetFlag = resources.getIntArray(LayoutIds.budgetFlagValues)[position]
        updateVisibility()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Shared handler for the total row, reset and save buttons, all registered with
     * setOnClickListener(this).
     */
    override fun onClick(view: View) {
        when (view.id) {
            ResourceIds.middle_layout -> {
                openCalculator(POSITION_BUDGET_TOTAL)
            }
            ResourceIds.secondary_button -> {
                resetBudgets()
            }
            ResourceIds.action_button -> {
                saveAndUpload()
            }
        }
    }

    override fun onDestroy() {
        // Ends any live save subscription. The static pendingSaveTask is kept during an
        // orientation change so the next instance can resubscribe to the cached result; otherwise
        // it is dropped.
        disposables.dispose()
        if (!ConfigChangeUtil.isActivityOrientationChanging(requireActivity())) {
            pendingSaveTask = null
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt(ARG_SELECTED_CATEGORY_POSITION, selectedPosition)
        outState.putSerializable(ARG_BUDGET_MAP, budgets)
        outState.putSerializable(ARG_PAYMENT_MAP, payments)
        if (adapter != null) {
            // The categories are copied into an ArrayList so they can be stored with
            // putSerializable; onCreate reads them back under ARG_CATEGORY_LIST.
            outState.putSerializable(ARG_CATEGORY_LIST, ArrayList(adapter!!.getCategories()))
        }
    }

    /**
     * Row click from the adapter; position is the row index, later used as selectedPosition.
     */
    override fun onClick(position: Int) {
        openCalculator(position)
    }

    /**
     * Original paddings are captured once, outside the listener, so each inset dispatch adds
     * insets to the originals instead of piling onto padding already applied.
     */
    private fun applyWindowInsets(rootView: View) {
        val origPaddingLeftMiddleLayout = binding.middleLayout.paddingLeft
        val origPaddingRightMiddleLayout = binding.middleLayout.paddingRight

        val origPaddingLeftBottomLayout = binding.bottomLayout.paddingLeft
        val origPaddingRightBottomLayout = binding.bottomLayout.paddingRight

        val origPaddingTopRecyclerView = binding.recyclerView.paddingTop
        val origPaddingBottomRecyclerView = binding.recyclerView.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, windowInsets ->
            val insets: Insets = InsetsUtils.systemInsets(windowInsets)

            // apply insets to views
            binding.middleLayout.setPadding(
                origPaddingLeftMiddleLayout + insets.left,
                binding.middleLayout.paddingTop,
                origPaddingRightMiddleLayout + insets.right,
                binding.middleLayout.paddingBottom
            )

            // Only left and right padding change on the two bars; top and bottom keep their
            // current values.
            binding.bottomLayout.setPadding(
                origPaddingLeftBottomLayout + insets.left,
                binding.bottomLayout.paddingTop,
                origPaddingRightBottomLayout + insets.right,
                binding.bottomLayout.paddingBottom
            )

            // The list gets extra bottom padding so its last rows can scroll clear of the system
            // bar.
            binding.recyclerView.setPadding(
                insets.left,
                origPaddingTopRecyclerView,
                insets.right,
                origPaddingBottomRecyclerView + insets.bottom
            )

            val orientation = resources.configuration.orientation
            val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE

            // Top inset padding is applied only in landscape simple mode; in every other case the
            // top padding is set to zero.
            binding.contentLayout.setPadding(
                insets.left,
                if (isLandscape && isSimpleMode) insets.top else 0,
                insets.right,
                insets.bottom
            )

            binding.frameLayout.setPadding(
                insets.left,
                if (isLandscape && isSimpleMode) insets.top else 0,
                insets.right,
                insets.bottom
            )

            // The insets are returned unconsumed, so child views still receive them.
            windowInsets
        }
    }

    override fun onPause() {
        super.onPause()
        // Progress dialog requests go through DialogHandler, which is paused here and resumed in
        // onResume with the current child fragment manager.
        progressDialogHandler.pause()
    }

    override fun onResume() {
        super.onResume()

        // A save begun by an earlier instance, for example before rotation, is still cached in the
        // companion object. Resubscribing here delivers its result, toast and navigation to this
        // instance.
        if (pendingSaveTask != null && !isSaveObserved) {
            subscribeSave()
        }

        progressDialogHandler.setFragmentManager(childFragmentManager)
        progressDialogHandler.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // handle back button
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Disabling this callback first makes the onBackPressed call below reach the
                    // next callback instead of re-entering this one; it is enabled again
                    // afterwards.
                    this.isEnabled = false

                    // isBottomSheetExpanded closes the calculator when it is open, so Back only
                    // closes the sheet; when the sheet is not open, Back goes on as normal.
                    if (!isBottomSheetExpanded()) {
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    }

                    this.isEnabled = true
                }
            },
        )

        // handle system window insets
        applyWindowInsets(view)

        // prepare budget data
        prepareBudgets()
    }

    // click listener for additional buttons in bottom sheet
    override fun sendSpecialButtonClick(type: Int, amount: String, currencyCode: String) {
        // nop
    }

    // send amount value when calculate button is pushed in bottom sheet
    override fun sendAmount(amountStr: String, currencyCode: String) {
        // The entered text is turned into minor units, the same scale the budgets map uses, before
        // it is distributed.
        val d = CurrencyFormatter.getInstance(context).toMinorUnit(amountStr.toDouble()).toDouble()
        closeCalculator()

        // Editing the total scales every category budget by its share. With {A:300, B:700} and a
        // new total of 1500, A becomes 450 and B becomes 1050.
        if (selectedPosition == POSITION_BUDGET_TOTAL) {
            val total = getBudgetTotal().toDouble()

            for (key in budgets!!.keys) {
                // With a zero total there are no shares. The first key in HashMap iteration order
                // takes the whole amount, and the loop stops.
                if (total == 0.0) {
                    // no budget yet: the whole amount goes to the first category
                    budgets!![key.toLong()] = Math.round(d)
                    break
                }

                val value = budgets!![key.toLong()]!!.toDouble()

                // Each share is rounded separately, so the sum can miss d. With {A:1, B:1, C:1}
                // and d = 10, each becomes round(3.33) = 3, giving a total of 9.
                budgets!![key.toLong()] = Math.round(value / total * d)
            }

            // distribute remainder to positive-budget category
            val newTotal = getBudgetTotal().toDouble()
            // Any rounding gap is added to the first category in iteration order with a positive
            // budget. In the example above that category gets 3 + 1 = 4, so the sum matches 10.
            if (total != newTotal) {
                for (key in budgets!!.keys) {
                    val v = budgets!![key.toLong()]!!

                    if (v > 0) {
                        val diff = Math.round(d - newTotal)
                        budgets!![key] = v + diff
                        break
                    }
                }
            }
        } else {
            if (adapter == null) return

            // Row edits replace only that category's budget, keyed by the remote id of the model
            // at the selected row.
            val dataSet = adapter!!.getCategories() ?: return

            val model = dataSet[selectedPosition] ?: return

            // put the amount to budget map
            budgets!![model.remoteId.toLong()] = Math.round(d)
        }

        // The total and list refresh are posted to a later main-loop pass, after closeCalculator
        // has started hiding the sheet.
        Handler().post {
            updateBudgetTotal()
            pushBudgetsToAdapter()
        }
    }

    override fun showWarningForCurrencySelector(): Boolean {
        return false
    }

    private fun readArguments() {
        val args = arguments
        if (args != null) {
            // Monthly mode needs both year and month; newInstanceForMonth is the only factory here
            // that puts them.
            isMonthlyMode = (args.containsKey(ARG_YEAR) && args.containsKey(ARG_MONTH))

            if (isMonthlyMode) {
                year = args.getInt(ARG_YEAR)
                month = args.getInt(ARG_MONTH)
            }

            isSimpleMode = args.getBoolean(ARG_SIMPLE_MODE, false)
        }
    }

    override fun onProgressDialogCancel(dialog: DialogInterface) {
        // nop
    }

    private fun setupViews() {
        // The initial flag comes from the stored user and must be set before setupSpinner and
        // updateVisibility read it.
        budgetFlag = UserRepositoryProvider.getUserRepository(requireContext()).findCurrentUserSync().budgetFlag

        binding.middleLayout.setOnClickListener(this)
        setupSpinner()
        setupRecyclerView()
        updateVisibility()

        // Tapping the dimmed overlay closes the calculator only while the sheet is fully expanded.
        binding.secondView.setOnClickListener {
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                closeCalculator()
            }
        }

        binding.actionButton.setOnClickListener(this)

        binding.secondaryButton.setOnClickListener(this)
        // Only monthly mode shows the reset button (resetBudgets acts on a month only); Save
        // shows in both modes. INVISIBLE keeps its layout space.
        binding.secondaryButton.visibility = if (isMonthlyMode) View.VISIBLE else View.INVISIBLE
        // Simple mode hides the whole bottom bar, including the Save and reset buttons.
        binding.bottomLayout.visibility = if (isSimpleMode) View.GONE else View.VISIBLE
    }

    private fun setupBottomSheet() {
        bottomSheetBehavior =
            BottomSheetBehavior.from(binding.frameLayout)
        // The sheet must be hideable, because HIDDEN is its resting state and openCalculator only
        // proceeds from it.
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        binding.secondView.alpha = 0.75f
                        binding.secondView.visibility = View.VISIBLE
                    }
                    // Any drag is turned back into EXPANDED, so the user cannot drag the
                    // calculator closed; it closes through closeCalculator.
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        binding.frameLayout.visibility = View.VISIBLE

        val f = childFragmentManager.findFragmentById(ResourceIds.calculatorFragment)
        // The child fragment with id calculatorFragment must implement CalculatorContract.View, or
        // this cast throws.
        calculator = f as CalculatorContract.View
        calculator.hideCurrency()

        calculator.setSpecialButtonType(0)
    }

    /**
     * Has a side effect: when the sheet is expanded it also closes the calculator before returning
     * true.
     */
    private fun isBottomSheetExpanded(): Boolean {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            closeCalculator()
            return true
        } else {
            return false
        }
    }

    private fun openCalculator(position: Int) {
        // Ignores taps while a calculator session is active or the sheet is not fully hidden.
        if (isCalculating || bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            return
        }
        isCalculating = true

        // The starting value is in minor units: the budget sum for the total row, the adapter's
        // budget for a row, or 0 when there is no adapter. It is converted to major units below
        // for display.
        val initialValue =
            if (position == POSITION_BUDGET_TOTAL) getBudgetTotal().toDouble() else (if (adapter == null) 0.0 else adapter!!.getBudget(
                position
            ).toDouble()).toDouble()

        // Remembered so sendAmount knows where to write the result.
        selectedPosition = position

        val currencyCode = CurrencyFormatter.getInstance(activity).currency.code

        this.openCalculatorWithAmount(
            CurrencyFormatter.getInstance(context)
                .toMajorUnit(initialValue), currencyCode
        )
    }

    private fun openCalculatorWithAmount(initialAmount: Double, currencyCode: String) {
        // The overlay fades from 0 to 0.75 alpha over 225 ms while the sheet expands with the
        // starting amount.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {

            KeyboardPaddingHelper.hideKeyboard(binding.frameLayout)

            // fade in the overlay behind the calculator
            binding.secondView.setAlpha(0.0f)
            binding.secondView.setVisibility(View.VISIBLE)
            val animator =
                ObjectAnimator.ofFloat(binding.secondView, "alpha", 0.0f, 0.75f)
                    .setDuration(225)
            animator.setInterpolator(DecelerateInterpolator())
            animator.start()

            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            calculator.openCalculateWithAmountAndCurrency(initialAmount, currencyCode)
        }
    }

    private fun closeCalculator() {
        // isCalculating is cleared only here, and only when the sheet is expanded. The overlay is
        // set to GONE when its 225 ms fade-out ends.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            isCalculating = false
            val animator = ObjectAnimator.ofFloat(binding.secondView, "alpha", 0.75f, 0.0f)
                .setDuration(225)
            animator.setInterpolator(DecelerateInterpolator())
            animator.start()
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    binding.secondView.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })

            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    private fun setupSpinner() {
        binding.spinner.onItemSelectedListener = this
        // The spinner position is budgetFlag + 1; onItemSelected maps positions back through
        // budgetFlagValues. The flag can be changed only outside monthly mode.
        binding.spinner.setSelection(budgetFlag + 1)
        binding.spinner.isEnabled = !isMonthlyMode
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)

        // Categories are loaded from the repository only when no adapter was restored in onCreate.
        if (adapter == null) {
            val payments = (requireContext().applicationContext as ZaimApplication).currentUserId()
            val dataSet =
                CategoryRepositoryHolder.getRepository(requireContext(), payments).findAllPaymentSync()
            adapter = CategoryBudgetAdapter(requireActivity(), dataSet, this)
        }
        binding.recyclerView.adapter = adapter

        // show/hide views on scrolling
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var startY = 0f
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                startY = binding.topLayout.y
                val high = binding.topLayout.height.toFloat()

                if (dy < 0 && startY < binding.topLayout.y) {
                    binding.topLayout.animate().translationY(high).setDuration(300).start()
                } else if (dy > 0 && startY < binding.topLayout.y) {
                    binding.topLayout.animate().translationY(-high).setDuration(300).start()
                }
            }
        })
    }

    /**
     * Maps are rebuilt only when budgets is null, which happens on first load or after
     * resetBudgets. A restored or edited map is pushed to the views as it is.
     */
    private fun prepareBudgets() {
        if (budgets == null) {
            budgets = hashMapOf()
            payments = hashMapOf()
            val budgetMap = hashMapOf<Long, Long>()

            // In monthly mode, budgets stored for that month override each category's own budget;
            // categories without a monthly entry fall back to model.budget.
            if (isMonthlyMode) {
                for (model in budgetRepository.getItemsByMonth(year, month)) {
                    budgetMap[model.categoryId] = model.amount
                }
            }

            val adapterItems: List<CategoryModel> = adapter?.getCategories() ?: emptyList()
            for (model in adapterItems) {
                // Each category's paid amount is read from the repository and stored both on the
                // model and in the payments map.
                model.temporalPaid = getPaymentTotalForCategory(model.remoteId)
                budgets!![model.remoteId] =
                    if (budgetMap.containsKey(model.remoteId)) budgetMap[model.remoteId]!! else model.budget
                payments!![model.remoteId] = model.temporalPaid
            }
        }

        // enable the action button once budgets exist
        if (budgets!!.isNotEmpty()) {
            // The action button is only ever enabled here, and only when at least one category
            // budget exists.
            binding.actionButton.isEnabled = true
        }

        // push to adapters
        pushBudgetsToAdapter()

        // push to totalizers
        updateBudgetTotal()

        // push to adapters
        pushPaymentsToAdapter()

        // push to totalizers
        updatePaymentTotal()
    }

    private fun updateVisibility() {
        // Example: flag -1 hides both the total row and the list; flag 0 shows only the total row;
        // flag 1 shows both.
        binding.middleLayout.visibility = if (budgetFlag < 0) View.GONE else View.VISIBLE
        binding.recyclerView.visibility = if (budgetFlag > 0) View.VISIBLE else View.GONE
    }

    /**
     * The adapter receives the live map, then redraws every row.
     */
    private fun pushBudgetsToAdapter() {
        if (budgets != null) {
            adapter?.setBudgets(budgets!!)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun pushPaymentsToAdapter() {
        if (payments != null) {
            adapter?.setPayments(payments!!)
        }
    }

    /**
     * Sums every budget in minor units; a null map gives 0.
     */
    private fun getBudgetTotal(): Long {
        var total: Long = 0
        if (budgets != null) {
            for (key in budgets!!.keys) {
                total += budgets!![key]!!
            }
        }
        return total
    }

    private fun updateBudgetTotal() {
        binding.subtitleText.text = CurrencyFormatter.getInstance(activity)
            .formatWithSymbolScaled(getBudgetTotal().toDouble())
    }

    /**
     * Both payment totals cover the month before the current year and month from DateUtils. The
     * period bounds go through a date-format string and back into milliseconds.
     */
    private fun getPaymentTotalAmount(): Double {
        val yearAndMonth = DateUtils.currentYearMonth(requireContext())

         val yearMonth = YearMonth(yearAndMonth[0], yearAndMonth[1]).minusMonths(1)

        val year = yearMonth.getYear()
        val monthOfYear = yearMonth.getMonthOfYear()

        val startDateTime = DateUtils.periodStart(requireActivity(), year, monthOfYear)
        val startDateText = startDateTime.toString(getString(StringIds.dateFormat))
        val startDate = DateUtils.toMillis(startDateText)

        val endDateTime = DateUtils.periodEnd(requireActivity(), year, monthOfYear)
        val endDateText = endDateTime.toString(getString(StringIds.dateFormat))
        val endDate = DateUtils.toMillis(endDateText)
        val ret = moneyRepository.getTotalAmountDeprecated(
            startDate,
            endDate,
            "payment",
            3
        )

        return ret
    }

    /**
     * Same period as getPaymentTotalAmount, but restricted to one category's active payments.
     */
    private fun getPaymentTotalForCategory(categoryId: Long): Double {
        val yearAndMonth = DateUtils.currentYearMonth(requireContext())

        val yearMonth = YearMonth(yearAndMonth[0], yearAndMonth[1]).minusMonths(1)

        val year = yearMonth.getYear()
        val monthOfYear = yearMonth.getMonthOfYear()

        val startDateTime = DateUtils.periodStart(requireActivity(), year, monthOfYear)
        val startDateText = startDateTime.toString(getString(StringIds.dateFormat))
        val startDate = DateUtils.toMillis(startDateText)

        val endDateTime = DateUtils.periodEnd(requireActivity(), year, monthOfYear)
        val endDateText = endDateTime.toString(getString(StringIds.dateFormat))
        val endDate = DateUtils.toMillis(endDateText)
        val ret = moneyRepository.getTotalActivePaymentAmountByCategoryIdDeprecated(
            categoryId,
            startDate,
            endDate,
            3
        )

        return ret
    }

    private fun updatePaymentTotal() {
        binding.titleText.text = getString(
            StringIds.paymentTotalFormat,
            CurrencyFormatter.getInstance(activity).formatWithSymbolScaled(getPaymentTotalAmount())
        )
    }

    private fun showProgress() {
        progressDialogHandler.sendProgressDialog(getString(StringIds.savingMessage), PROGRESS_TAG)
    }

    private fun hideProgress() {
        progressDialogHandler.sendDismiss(PROGRESS_TAG)
    }

    /**
     * The save runs asynchronously, while the flag upload and analytics log start at once, without
     * waiting for its result.
     */
    private fun saveAndUpload() {
        saveBudgets()
        uploadSettingsAndLog()
    }

    private fun saveBudgets() {
        showProgress()

        // Monthly saves send one "category_id_<id>" field per budget; year, month and active are
        // added only when both year and month are positive.
        if (isMonthlyMode) {
            val formData = hashMapOf<String, String>()

            if (budgets != null) {
                for (id in budgets!!.keys) {
                    val amount = budgets!![id]!!

                    formData["category_id_$id"] = amount.toString()
                }
            }

            if (year > 0 && month > 0) {
                formData["year"] = year.toString()
                formData["month"] = month.toString()
                formData["active"] = "1"
            }

            // cache() lets a later subscriber, such as a recreated fragment, get the same result
            // without sending the request again. doOnSuccess writes the returned models on the io
            // thread before any subscriber sees them.
            pendingSaveTask = budgetRepository.updateRemoteBudget(formData)
                .subscribeOn(Schedulers.io())
                .doOnSuccess { budgetModels ->
                    saveBudgetModels(budgetModels)
                }.cache()
        } else {
            // Default budgets are sent as category models holding only remote id and budget.
            val categories: List<CategoryModel> = budgets?.map {
                CategoryModel(
                    remoteId = it.key,
                    budget = it.value
                )
            }
                    ?: emptyList()
            val userId = (requireContext().applicationContext as ZaimApplication).currentUserId()
            // The update is turned into a Single with a placeholder BudgetModel, so both branches
            // share the type of pendingSaveTask.
            pendingSaveTask = CategoryRepositoryHolder.getRepository(requireContext(), userId)
                .updateBudget(categories)
                .subscribeOn(Schedulers.io())
                .toSingleDefault(
                    BudgetModel()
                )
                .cache()
        }
        subscribeSave()
    }

    /**
     * Matches returned models to stored items of the same month by remote id. Matches take the
     * stored local id and are updated; the rest are inserted as new items.
     */
    private fun saveBudgetModels(budgetModels: List<BudgetModel>) {
        val exists = hashMapOf<Long, Long>()

        val models = budgetRepository.getItemsByMonth(year, month)
        // Each stored month item is destructured as (id, remoteId) to build a map from remote id
        // to local id.
        for ((id, remoteId) in models) {
            exists[remoteId] = id
        }

        for (model in budgetModels) {
            if (exists.containsKey(model.remoteId)) {
                model.id = exists[model.remoteId]!!
                budgetRepository.saveExistingItem(model)
            } else {
                budgetRepository.saveNewItem(model)
            }
        }
    }

    private fun uploadSettingsAndLog() {
        SettingsUploadIntentService.startBudgetFlagUpload(activity, budgetFlag)

        if (activity != null) {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())
            AnalyticsHelper.logBudgetSettingUpdate(firebaseAnalytics, budgetFlag)
        }
    }

    private fun resetBudgets() {
        if (!isMonthlyMode) {
            return
        }

        // Clearing the map discards all unsaved edits and makes prepareBudgets reload from the
        // repositories.
        budgets = null

        prepareBudgets()
    }

    private fun subscribeSave() {
        // Both outcomes dismiss the progress dialog, clear the shared task and reset
        // isSaveObserved before showing a toast. Only success navigates: simple mode finishes the
        // activity; otherwise MainActivity is started.
        pendingSaveTask?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {
                    hideProgress()
                    pendingSaveTask = null
                    isSaveObserved = false
                    Toast.makeText(context, StringIds.saveSucceededMessage, Toast.LENGTH_SHORT).show()
                    if (isSimpleMode) {
                        requireActivity().finish()
                    } else {
                        val context = requireContext()

                        startActivity(MainActivity.createIntent(context))
                    }
                },
                {
                    hideProgress()
                    pendingSaveTask = null
                    isSaveObserved = false
                    Toast.makeText(context, StringIds.saveFailedMessage, Toast.LENGTH_SHORT).show()
                }
            )?.let {
                // The disposable is kept in disposables, so onDestroy ends this subscription while
                // the cached task itself can outlive the fragment.
                isSaveObserved = true
                disposables.add(it)
            }
    }

    companion object {

        private const val ARG_YEAR = "year"
        private const val ARG_MONTH = "month"
        private const val ARG_CATEGORY_LIST = "categories"
        private const val ARG_SELECTED_CATEGORY_POSITION = "calc_position"
        private const val ARG_BUDGET_MAP = "budgets"
        private const val ARG_PAYMENT_MAP = "payments"
        private const val ARG_SIMPLE_MODE = "simple_mode"
        private const val PROGRESS_TAG = "progress_dialog_tag"
        /**
         * Marks the total row in selectedPosition; it cannot collide with a row index as long as
         * the list has fewer than 9000 rows.
         */
        private const val POSITION_BUDGET_TOTAL = 9000
        /**
         * Held in the companion object so it outlives a single fragment instance; onDestroy clears
         * it unless the orientation is changing.
         */
        private var pendingSaveTask: Single<*>? = null

        fun newInstance(): CategoryBudgetListFragment {
            return CategoryBudgetListFragment()
        }

        fun newInstanceForMonth(year: Int, month: Int): CategoryBudgetListFragment {
            val args = Bundle()
            args.putInt(ARG_YEAR, year)
            args.putInt(ARG_MONTH, month)
            val fragment = CategoryBudgetListFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Sets only the simple-mode flag, so the fragment runs in default-budget mode.
         */
        fun newInstanceSimple(isSimple: Boolean): CategoryBudgetListFragment {
            val args = Bundle()
            args.putBoolean(ARG_SIMPLE_MODE, isSimple)
            val fragment = CategoryBudgetListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}

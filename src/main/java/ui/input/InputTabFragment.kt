/*
 * Hosts a tab row for the payment, income and transfer modes above a child CalculatorFragment, and
 * keeps the selected tab and the calculator's special button type in step. A mode string
 * ("payment", "income", "transfer") maps to the calculator's integer type (2, 3, 4) through
 * modeToType and typeToMode. After recreation the calculator's current type, not the saved string,
 * decides the mode. As the calculator's listener, it turns a confirmed amount into an
 * EditInputActivity intent built from its arguments bundle, and turns a special button tap into
 * the matching selection activity. Both paths log an input event to Firebase Analytics.
 */
package ui.input

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import app.binding.DashboardBinding
import app.money.CurrencyFormatter
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.StorageSettingRepositoryProvider
import app.storage.InsetsUtils
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHelper
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.presentation.view.contract.CalculatorContract
import net.obsavan.android.ui.calculator.CalculatorFragment
import net.obsavan.android.ui.history.input.EditInputActivity
import net.obsavan.android.ui.history.input.select.SelectIncomeActivity
import net.obsavan.android.ui.history.input.select.SelectPaymentActivity
import net.obsavan.android.ui.history.input.select.SelectTransferActivity

class InputTabFragment : Fragment(), CalculatorContract.Listener, SelectInputMethodActivity.TabChildListener {

    /**
     * Color resource ids, not color values; they are resolved with ContextCompat.getColor each
     * time the tabs are redrawn.
     */
    private val inactiveColor = R.color.tabTextColorDisabled

    private val activeColor = R.color.tabTextColorEnabled

    /**
     * Holds "payment", "income", "transfer" or null. Both updateTabs and modeToType treat null or
     * any unknown string as payment.
     */
    private var mode: String? = null

    private lateinit var binding: DashboardBinding

    /**
     * Assigned in onCreateView, either to a new CalculatorFragment or to the one restored by the
     * child fragment manager, so switchMode and sendAmount need the view to have been created
     * first.
     */
    private lateinit var calculator: CalculatorContract.View

    private fun setupInsets(v: View) {
        val buttonTabs: View = v.findViewById(R.id.dashboard_frame)

        // WindowInsetsリスナーを設定
        ViewCompat.setOnApplyWindowInsetsListener(v) { view, insets ->
            applyInsets(buttonTabs, view, insets)
        }
    }

    private fun applyInsets(buttonTabs: View, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // inset情報を取得
        val bars = InsetsUtils.getSystemBarInsets(insets)

        // Only the left, right and bottom system bar insets pad the calculator container; the top
        // is forced to 0. The insets are returned unchanged rather than consumed.
        buttonTabs.setPadding(
            bars.left,   // left
            0,           // top
            bars.right,  // right
            bars.bottom  // bottom
        )

        return insets
    }

    // 2: 支出, 3: 収入, 4: 振替
    private fun modeToType(mode: String?): Int = when (mode) {
        "income" -> 3
        "transfer" -> 4
        else -> 2
    }

    /**
     * This is the inverse of modeToType, and any other type falls back to payment. For example,
     * type 3 gives "income", and type 7 gives "payment". So null maps to 2 and then back to
     * "payment".
     */
    private fun typeToMode(type: Int): String = when (type) {
        3 -> "income"
        4 -> "transfer"
        else -> "payment"
    }

    /**
     * First clears the color and selected state of every tab and label, then marks one pair.
     * Income uses firstLayout with firstText, transfer uses fourthLayout with thirdText, and
     * payment, the default, uses thirdLayout with secondText.
     */
    private fun updateTabs(mode: String?) {
        this.mode = mode

        val color = ContextCompat.getColor(requireContext(), inactiveColor)
        binding.secondText.setTextColor(color)
        binding.firstText.setTextColor(color)
        binding.thirdText.setTextColor(color)

        binding.thirdLayout.setSelected(false)
        binding.secondText.setSelected(false)
        binding.firstLayout.setSelected(false)
        binding.firstText.setSelected(false)
        binding.fourthLayout.setSelected(false)
        binding.thirdText.setSelected(false)

        val activeTab: View
        val activeText: TextView
        when (this.mode) {
            "income" -> {
                activeTab = binding.firstLayout
                activeText = binding.firstText
            }
            "transfer" -> {
                activeTab = binding.fourthLayout
                activeText = binding.thirdText
            }
            else -> {
                activeTab = binding.thirdLayout
                activeText = binding.secondText
            }
        }

        activeTab.isSelected = true
        activeText.setTextColor(ContextCompat.getColor(requireContext(), activeColor))
        activeText.isSelected = true
    }

    /**
     * The restored value is provisional, because onCreateView overwrites mode from the restored
     * calculator's type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            mode = savedInstanceState.getString("mode")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DashboardBinding.inflate(inflater, container, false)
        binding.thirdLayout.setOnClickListener { switchMode("payment") }
        binding.firstLayout.setOnClickListener { switchMode("income") }
        binding.fourthLayout.setOnClickListener { switchMode("transfer") }

        // On first creation the "mode" argument defaults to "payment" and a calculator is added.
        // On recreation the child fragment manager has already restored the calculator, so it is
        // looked up by its container id and not added a second time.
        if (savedInstanceState == null) {
            mode = requireArguments().getString("mode", "payment")
            val fragment = CalculatorFragment.newModeFragment(modeToType(mode))
            calculator = fragment
            childFragmentManager.beginTransaction().add(R.id.dashboard_frame, fragment).commit()
        } else {
            calculator = childFragmentManager.findFragmentById(R.id.dashboard_frame) as CalculatorFragment
            mode = typeToMode(calculator.getSpecialButtonType())
        }

        val context = requireContext()
        // The transfer tab stays visible only when account management is enabled and at least one
        // active account exists.
        val manageAccount = StorageSettingRepositoryProvider.get(context).isManageAccount()
        val application = requireContext().applicationContext as ZaimApplication
        val accounts = AccountRepositoryFactory.create(context, application.getUserId()).findAllActiveSync()
        if (!manageAccount || accounts.isEmpty()) {
            binding.fourthLayout.visibility = View.GONE
        }
        // Runs after mode has been settled on either branch, so the highlighted tab matches the
        // calculator.
        updateTabs(mode)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets(view)
    }

    /**
     * Dropping the category and genre ids means a later sendAmount reads them as 0, so a preset
     * category is not carried into a different mode.
     */
    private fun switchMode(next: String) {
        requireArguments().remove("category_id")
        requireArguments().remove("genre_id")

        updateTabs(next)
        calculator.setSpecialButtonType(modeToType(next))
    }

    /**
     * Returns true only when in payment mode with the always-receipt-input setting on, after
     * showing a note dialog. In every other case it returns false and shows nothing.
     */
    override fun showWarningForCurrencySelector(): Boolean {
        if (mode == "payment") {
            val setting = StorageSettingRepositoryProvider.get(requireContext())
            if (setting.getAlwaysReceiptInput()) {
                DialogHelper.showTitledMessageDialog(
                    requireActivity(),
                    getString(R.string.note),
                    getString(R.string.title_calculator_error_use_receipt_input),
                    null
                )
                return true
            }
        }
        return false
    }

    /**
     * 金額選択パネルで数字などを選択、または取り消した後で「次へ」ボタンをタップした際の処理です。
     * 明細入力画面に遷移します。
     *
     * @param amount 現在選択されている金額です。
     * @param currencyCode 通貨コード
     */
    override fun sendAmount(amount: String, currencyCode: String) {
        // The mode comes from the calculator's current type and not from the mode field.
        val mode = typeToMode(calculator.getSpecialButtonType())
        val formatter = CurrencyFormatter.getInstance(requireContext())

        // getLong returns 0 for keys that are absent, which covers ids that newInstance skipped or
        // that switchMode removed. The displayed amount is parsed for the given currency before it
        // is passed on as a string.
        val intent = EditInputActivity.createIntent(
            requireContext(),
            formatter.parseAmount(amount, currencyCode).toString(),
            currencyCode,
            mode,
            requireArguments().getString("date"),
            requireArguments().getLong("category_id"),
            requireArguments().getLong("genre_id"),
            requireArguments().getLong("from_account_id"),
            requireArguments().getLong("to_account_id"),
            InputTabFragment::class.java.simpleName,
            false
        )
        startActivity(intent)

        AnalyticsHelper.logInputEvent(Firebase.analytics, "next_tap")
    }

    override fun sendSpecialButtonClick(type: Int, amount: String, currencyCode: String) {
        val date = requireArguments().getString("date")

        // Uses the same codes as modeToType: 3 opens income selection, 4 opens transfer selection,
        // and any other value opens payment selection.
        when (type) {
            3 -> {
                startActivity(SelectIncomeActivity.createIntent(requireContext(), amount, currencyCode, date))
                AnalyticsHelper.logInputEvent(Firebase.analytics, "select_category_tap")
            }
            4 -> {
                startActivity(SelectTransferActivity.createIntent(requireContext(), amount, currencyCode, date, false))
                AnalyticsHelper.logInputEvent(Firebase.analytics, "other")
            }
            else -> {
                startActivity(SelectPaymentActivity.createIntent(requireContext(), amount, currencyCode, date))
                AnalyticsHelper.logInputEvent(Firebase.analytics, "select_category_tap")
            }
        }
    }

    /**
     * Saves the tab mode so onCreate can read it back after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("mode", mode)
    }

    companion object {
        /**
         * Zero ids are left out of the bundle, so readers get 0 from getLong either way. The date
         * may be null, and the mode string is stored as given.
         */
        fun newInstance(
            date: String?,
            mode: String,
            categoryId: Long,
            genreId: Long,
            fromAccountId: Long,
            toAccountId: Long
        ): InputTabFragment {
            return InputTabFragment().apply {
                arguments = Bundle().apply {
                    putString("date", date)
                    putString("mode", mode)
                    if (categoryId != 0L)
                        putLong("category_id", categoryId)
                    if (genreId != 0L)
                        putLong("genre_id", genreId)
                    if (fromAccountId != 0L)
                        putLong("from_account_id", fromAccountId)
                    if (toAccountId != 0L)
                        putLong("to_account_id", toAccountId)
                }
            }
        }
    }
}

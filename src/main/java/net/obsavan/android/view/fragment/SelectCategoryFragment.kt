/*
 * Hosts three tabs (payment, income, transfer) and swaps the matching child category fragment into
 * R.id.category_listview, highlighting the active tab. The child fragments report their picks back
 * through the listener interfaces this class implements, and each pick is forwarded unchanged to a
 * Listener taken from the parent fragment or, failing that, the activity. The initial tab comes
 * from the arguments built by newInstance, is overridden by saved state, and is the only value
 * written back in onSaveInstanceState. setupViews must run before any tab switch, because it
 * assigns the lateinit tab views that updateTabColors uses.
 */
package net.obsavan.android.view.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.R
import net.obsavan.android.presentation.view.fragment.RecentlyUsedCategoryFragment

class SelectCategoryFragment : Fragment(), PaymentCategoryFragment.Listener, TransferCategoryFragment.OnSelectFromAccountListener, IncomeCategoryFragment.OnSelectIncomeCategoryListener, RecentlyUsedCategoryFragment.RecentlyUsedCategoryListener {

    @Retention(AnnotationRetention.SOURCE)
    annotation class SelectedMode

    @Retention(AnnotationRetention.SOURCE)
    annotation class LayoutMode

    private lateinit var paymentTab: TextView
    private lateinit var incomeTab: TextView
    private lateinit var transferTab: TextView
    private var listener: Listener? = null
    /**
     * Read only in setupViews: 2 or 3 hides the margin view, 4 hides the transfer tab, and any
     * other value leaves the layout as inflated.
     */
    private var layoutMode = 0
    // 1: payment, 2: income, 3: transfer
    private var selectedMode = 0
    /**
     * Passed only to PaymentCategoryFragment.newInstance; the other tabs ignore it.
     */
    private var showRecently = true

    private fun setupViews(view: View) {
        val payment = view.findViewById<RelativeLayout>(R.id.rl_payment)
        payment.setOnClickListener { onPaymentTabClicked(it) }
        paymentTab = view.findViewById(R.id.tv_payment)
        val income = view.findViewById<RelativeLayout>(R.id.rl_income)
        income.setOnClickListener { onIncomeTabClicked(it) }
        incomeTab = view.findViewById(R.id.tv_income)
        val transfer = view.findViewById<RelativeLayout>(R.id.rl_transfer)
        transfer.setOnClickListener { onTransferTabClicked(it) }
        transferTab = view.findViewById(R.id.tv_transfer)
        // For example, newInstance(4, 1, true) shows payment first with no transfer tab, while
        // layoutMode 2 keeps all three tabs but drops the margin view.
        when (layoutMode) {
            2, 3 -> view.findViewById<View>(R.id.v_widget_margin).visibility = View.GONE
            4 -> transfer.visibility = View.GONE
        }
    }

    private fun onPaymentTabClicked(view: View) {
        showPaymentCategories()
    }

    private fun onIncomeTabClicked(view: View) {
        showIncomeCategories()
    }

    private fun onTransferTabClicked(view: View) {
        showTransferCategories()
    }

    /**
     * Each show method sets selectedMode before updateTabColors reads it, then uses replace rather
     * than add, so the container only ever holds the newest child fragment.
     */
    private fun showIncomeCategories() {
        selectedMode = 2
        updateTabColors()
        val fragment = IncomeCategoryFragment.newInstance()
        childFragmentManager
                .beginTransaction()
                .replace(R.id.category_listview, fragment)
                .commit()
    }

    private fun showPaymentCategories() {
        selectedMode = 1
        updateTabColors()
        val fragment = PaymentCategoryFragment.newInstance(showRecently)
        childFragmentManager
                .beginTransaction()
                .replace(R.id.category_listview, fragment)
                .commit()
    }

    /**
     * Resets all three tabs to the normal color and unselected, then marks one white and selected;
     * a selectedMode outside 1 to 3, such as the default 0, highlights the payment tab.
     */
    private fun updateTabColors() {
        val colorAccentDark = resources.getColor(R.color.button_normal_color)
        paymentTab.setTextColor(colorAccentDark)
        incomeTab.setTextColor(colorAccentDark)
        transferTab.setTextColor(colorAccentDark)
        paymentTab.isSelected = false
        incomeTab.isSelected = false
        transferTab.isSelected = false
        val activeTab = when (selectedMode) {
            1 -> paymentTab
            2 -> incomeTab
            3 -> transferTab
            else -> paymentTab
        }
        activeTab.setTextColor(Color.WHITE)
        activeTab.isSelected = true
    }

    private fun showTransferCategories() {
        selectedMode = 3
        updateTabColors()
        val fragment = TransferCategoryFragment.newInstance()
        childFragmentManager
                .beginTransaction()
                .replace(R.id.category_listview, fragment)
                .commit()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked before the activity; a host that does not implement
        // Listener raises a ClassCastException with a message, while a null host leaves listener
        // null and makes the forwarding methods below throw.
        listener = try {
            (parentFragment ?: activity) as Listener?
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity or Fragment must implement SelectCategoryFragment.Listener and TransferCategoryContract.Listener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseCrashlytics.getInstance().log("D/SelectCategoryFragment onCreate")
        // Missing argument keys read as 0 or false, so a fragment built without newInstance starts
        // with selectedMode 0, layoutMode 0 and showRecently false.
        val args = arguments
        if (args != null) {
            selectedMode = args.getInt(ARG_SELECTED_MODE)
            layoutMode = args.getInt(ARG_LAYOUT_MODE)
            showRecently = args.getBoolean(ARG_SHOW_RECENTLY)
        }
        // Saved state replaces only selectedMode, so a tab picked by the user survives recreation,
        // while layoutMode and showRecently always come from the arguments.
        if (savedInstanceState != null) {
            selectedMode = savedInstanceState.getInt(ARG_SELECTED_MODE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val myView = inflater.inflate(R.layout.select_category_fragment, container, false)
        setupViews(myView)
        // On first creation the child for selectedMode is added; with selectedMode 0 nothing is
        // added and no tab is colored yet.
        if (savedInstanceState == null) {
            when (selectedMode) {
                1 -> showPaymentCategories()
                2 -> showIncomeCategories()
                3 -> showTransferCategories()
            }
        } else {
            // On recreation the child fragment manager restores the child itself, so only the tab
            // colors have to be reapplied to the fresh views.
            updateTabColors()
        }
        return myView
    }

    override fun onFromAccountSelected(remoteId: Long) {
        // Each callback passes its arguments through to the host listener unchanged; the !! throws
        // if onAttach found no host.
        listener!!.onFromAccountSelected(remoteId)
    }

    override fun onIncomeCategorySelected(categoryId: Long) {
        listener!!.onIncomeCategorySelected(categoryId)
    }

    override fun onPaymentCategorySelected(categoryId: Long, categoryName: String?) {
        listener!!.onPaymentCategorySelected(categoryId, categoryName)
    }

    override fun onRecentlyUsedGenreSelected(categoryId: Long, genreId: Long) {
        listener!!.onRecentlyUsedGenreSelected(categoryId, genreId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(ARG_SELECTED_MODE, selectedMode)
    }

    interface Listener {
        fun onPaymentCategorySelected(categoryId: Long, categoryName: String?)
        fun onRecentlyUsedGenreSelected(categoryId: Long, genreId: Long)
        fun onIncomeCategorySelected(categoryId: Long)
        fun onFromAccountSelected(remoteId: Long)
    }

    companion object Factory {
        private const val ARG_SELECTED_MODE = "selected_mode"
        private const val ARG_LAYOUT_MODE = "layout_mode"
        private const val ARG_SHOW_RECENTLY = "show_recently"

        /**
         * Values go into the arguments Bundle rather than fields, so the system can rebuild the
         * fragment with the same modes after process death.
         */
        fun newInstance(layoutMode: Int, selectedMode: Int, showRecently: Boolean): SelectCategoryFragment {
            val args = Bundle()
            args.putInt(ARG_LAYOUT_MODE, layoutMode)
            args.putInt(ARG_SELECTED_MODE, selectedMode)
            args.putBoolean(ARG_SHOW_RECENTLY, showRecently)
            return SelectCategoryFragment().also { it.arguments = args }
        }
    }
}

/*
 * Shows one of two child analysis pages, a category page or an account page, in a single container
 * and lets the user switch between them, saving the choice in the settings repository so it is
 * shown again next time. Period changes from the parent are stored here and passed on to each
 * attached child that is a BaseAnalyzeContentsFragment. After a switch, the stored period is
 * replayed to the new page through a short main-thread timer. Sync requests go to children that
 * implement MainActivityListener, and the dialog handler is paused and resumed along with this
 * fragment.
 */
package app.analyze.balance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.repository.provider.SettingRepositoryHolder
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.TimeUnit
import net.obsavan.android.fragment.MainActivityListener
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.listener.OnBalanceSwitchClickListener
import net.obsavan.android.ui.analyze.BaseAnalyzeContentsFragment
import net.obsavan.android.ui.analyze.balance.account.AnalyzeAccountFragment
import net.obsavan.android.ui.analyze.balance.category.BalanceCategoryFragment
import net.obsavan.android.ui.analyze.detail.AnalyzeDetailActivity
import net.obsavan.android.view.fragment.dialog.BalanceBottomSheetFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class BalanceAnalyzeFragment : BaseAnalyzeContentsFragment(),
    BaseAnalyzeContentsFragment.OnActionListener,
    OnBalanceSwitchClickListener,
    BalanceBottomSheetFragment.Callback,
    MainActivityListener {

    companion object

    /**
     * These three fields hold the last arguments given to loadPeriod so that refreshContents can
     * replay them to a newly shown page; they stay null until the first loadPeriod call.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    private var loadedPeriodType: String? = null

    /**
     * The dialog handler is paused in onPause and resumed in onResume, where it also gets this
     * fragment's child manager, and onBalanceSwitchClick asks it to send the balance sheet.
     */
    private var dialogHandler = DialogHandler()

    /**
     * Each page is built once per host instance and reused by every replace, so switching back
     * shows the same page object.
     */
    private var categoryPage: BalanceCategoryFragment = BalanceCategoryFragment()
    private var accountPage: AnalyzeAccountFragment = AnalyzeAccountFragment()

    private var currentPage: String? = null

    override fun onResume() {
        super.onResume()
        dialogHandler.resume()
        dialogHandler.setFragmentManager(childFragmentManager)
    }

    override fun onPause() {
        super.onPause()
        dialogHandler.pause()
    }

    /**
     * Only children attached to the child manager at call time receive the new period; after a
     * replace that is the page now in the container.
     */
    override fun updatePeriod(periodType: String?, dateString: String?) {
        super.updatePeriod(periodType, dateString)
        for (childFragment in childFragmentManager.fragments) {
            if (childFragment is BaseAnalyzeContentsFragment) {
                childFragment.updatePeriod(periodType, dateString)
            }
        }
    }

    /**
     * The values are stored before they are passed on, so a page attached later can receive them
     * through refreshContents.
     */
    override fun loadPeriod(startDateString: String?, endDateString: String?, periodType: String?) {
        this.startDate = startDateString
        this.endDate = endDateString
        this.loadedPeriodType = periodType

        for (childFragment in childFragmentManager.fragments) {
            if (childFragment is BaseAnalyzeContentsFragment) {
                childFragment.loadPeriod(startDateString, endDateString, periodType)
            }
        }
    }

    override fun onBalanceSwitchClick() {
        dialogHandler.sendBalanceSheet()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        FirebaseCrashlytics.getInstance().log("D/AnalyzeBalanceFragment onCreateView")
        val view = inflater.inflate(ResourceIdsPrimary.fragmentAnalyzeBalance, container, false)

        // The saved page is chosen while the view is being created, so its transaction is queued
        // before the view is returned.
        restoreSavedPage()
        return view
    }

    private fun showAccountPage() {
        // commit() queues the transaction rather than running it at once, so the account page is
        // not yet in the child manager when this method returns.
        childFragmentManager.beginTransaction().replace(ResourceIds.balanceContentContainer, accountPage).commit()
        currentPage = "account"
        context?.let {
            // The label is saved on every switch, including the one made while restoring the saved
            // page.
            SettingRepositoryHolder.getRepository(it).saveAnalyzeBalanceDefaultPageLabel("account")
        }
    }

    private fun showPaymentPage() {
        childFragmentManager.beginTransaction().replace(ResourceIds.balanceContentContainer, categoryPage).commit()
        currentPage = "payment"
        context?.let {
            SettingRepositoryHolder.getRepository(it).saveAnalyzeBalanceDefaultPageLabel("payment")
        }
    }

    /**
     * For example, a stored "account" opens the account page, while a null context gives
     * "payment"; any other label also opens the payment page, which then overwrites the stored
     * label with "payment".
     */
    private fun restoreSavedPage() {
        val key = context?.let {
            SettingRepositoryHolder.getRepository(it).analyzeBalanceDefaultPageLabel
        } ?: "payment"

        when (key) {
            "payment" -> showPaymentPage()
            "account" -> showAccountPage()
            else -> showPaymentPage()
        }
    }

    override fun onAccount() {
        showAccountPage()
        scheduleRefresh()
    }

    override fun onCategory() {
        showPaymentPage()
        scheduleRefresh()
    }

    // Reloads the stored period on the main thread once the new child page is attached
    private fun scheduleRefresh() {
        // The timer's single tick is delivered on the main thread after the queued page
        // transaction, so loadPeriod can reach the newly attached child.
        Observable.timer(1, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe { refreshContents(it) }
    }

    /**
     * The tick value is ignored; the stored dates and period type are replayed as they are, even
     * when they are still null.
     */
    private fun refreshContents(tick: Long) {
        loadPeriod(startDate, endDate, loadedPeriodType)
    }

    override fun onFilteredCategoryClicked(
        params: Bundle,
        categoryId: Long,
        categoryName: String,
        dateString: String,
        periodType: String,
        analyzeType: String
    ) {
        // The detail screen opens only while userVisibleHint is true.
        if (userVisibleHint) {
            startActivity(AnalyzeDetailActivity.createIntent(context, params, categoryId, categoryName, dateString, periodType, analyzeType))
        }
    }

    override fun onIncomeHiddenCategoryHistory(dateString: String, periodType: String) {
        // noop
    }

    override fun onPaymentHiddenCategoryHistory(dateString: String, periodType: String) {
        // noop
    }

    /**
     * Unlike the period calls, this goes to children that implement MainActivityListener rather
     * than BaseAnalyzeContentsFragment.
     */
    override fun sync() {
        for (childFragment in childFragmentManager.fragments) {
            if (childFragment is MainActivityListener) {
                childFragment.sync()
            }
        }
    }

    /**
     * This container ignores scroll requests.
     */
    override fun scrollTo(position: Int, isSmooth: Boolean) {
        // noop
    }

    override fun resetScrollPosition() {
        // noop
    }
}

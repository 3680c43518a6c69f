/*
 * Runs the balance diagnosis as a series of step fragments shown one at a time in a single content
 * frame. It first loads the user's groups and opens at step one (income) or step two (group list),
 * depending on whether an income is already saved. The fragments report back through
 * OnDiagnosisActionListener. Step one's income and step three's housing answers are saved through
 * repositories on an IO thread, with a progress dialog shown until the next fragment appears.
 * Finishing either returns a result asking the caller to show a recommend dialog (non-premium
 * users) or shows a toast (premium users).
 */
package net.obsavan.android.ui.balancediagnosis

import alert.AccountSync
import alert.CustomTabsHelper
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.binding.ToolbarLayoutBinding4
import io.reactivex.functions.Consumer
import app.model.HousingPlanViewModel
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.GroupModel
import net.obsavan.android.fragment.dialog.ProgressDialogFragment
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.helper.DialogHelper
import net.obsavan.android.view.model.GroupViewModel
import app.repository.provider.GroupRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import res.R
import app.storage.InsetsUtils
import java.util.concurrent.TimeUnit

class BalanceDiagnosisActivity : BaseActivity(), OnDiagnosisActionListener, ProgressDialogFragment.DialogCancelListener {

    private lateinit var binding: ToolbarLayoutBinding4

    /**
     * Set to false by onFinishDiagnosis or true by onSetBudget just before finishWithResult, which
     * reads it only to choose the toast text for premium users.
     */
    private var budgetSet: Boolean = false
    private lateinit var customTabsHelper: CustomTabsHelper

    private val dialogHandler: DialogHandler = DialogHandler()

    /**
     * Holds the group load and both save subscriptions. Disposing it in onDestroy keeps their
     * callbacks from calling showFragment on a destroyed activity.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/BalanceDiagnosisActivity onCreate")
        super.onCreate(savedInstanceState)

        InsetsUtils.enableEdgeToEdge(this)

        binding = ToolbarLayoutBinding4.inflate(layoutInflater)
        setContentView(binding.root)

        setupInsets()

        (application as ZaimApplication).initialize()

        // Initialized only when not already set up, so reopening this screen does not repeat it.
        if (!AccountSync.isInitialized()) {
            AccountSync.init(this)
        }

        setupToolbar()

        // The handler gets the fragment manager here, before any step can reach a save method that
        // calls sendProgressDialog.
        dialogHandler.setFragmentManager(supportFragmentManager)

        customTabsHelper = CustomTabsHelper(this)
        customTabsHelper.bind()

        // The first step shown depends on the groups loaded from the server
        if (supportFragmentManager.fragments.size == 0) {
            // Groups load only when no fragment exists yet. After recreation, the restored step
            // and back stack are left as they were.
            val groupRepository = GroupRepositoryProvider.get(this)
            disposables.add(groupRepository
                .getGroups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { onGroupsLoaded(it!!) }, Consumer { onGroupsLoadFailed(it) })
            )
        }
    }

    // Keeps the toolbar clear of the system bars
    private fun setupInsets() {
        // Only the toolbar takes the inset: its left, top and right padding become the system-bar
        // insets, and its bottom padding is kept. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = InsetsUtils.systemBars(insets)
            val toolbar = binding!!.toolbar
            toolbar.setPadding(systemBars.left, systemBars.top, systemBars.right, toolbar.getPaddingBottom())
            insets
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        // Releases the custom tabs helper bound in onCreate.
        customTabsHelper.unbind()
    }

    /**
     * Both the return button and any dismissal call popFragmentOrFinish. After a failed group load
     * no step has been added, so the back stack is empty and the activity finishes.
     */
    override fun onLoadError() {
        AlertDialog.Builder(this)
            .setTitle(R.string.dialog_title_information)
            .setMessage(R.string.error_fetch)
            .setNegativeButton(R.string.return_action) { _, _ -> onLeaveConfirmed(this) }
            .setOnDismissListener(DialogInterface.OnDismissListener { _ -> onLeaveDismissed(this) })
            .show()
    }

    /**
     * No listener is passed, so closing this dialog leaves the user on the current step.
     */
    override fun onNetworkError() {
        DialogHelper.showTitledMessageDialog(this,
            getString(R.string.dialog_title_information),
            "通信状態の良い場所で、再度お試しください",
            null)
    }

    override fun onResume() {
        super.onResume()

        dialogHandler.resume()
    }

    override fun onPause() {
        super.onPause()
        dialogHandler.pause()
    }

    /**
     * Cancelling the progress dialog does nothing here. A save in flight keeps running and still
     * dismisses the dialog by its tag.
     */
    override fun onProgressDialogCancel(dialog: DialogInterface) {}

    override fun onFinishDiagnosis() {
        budgetSet = false
        finishWithResult()
    }

    override fun onSetBudget() {
        budgetSet = true
        finishWithResult()
    }

    override fun onFinishStepOne(id: Long, incomeMonth: Double, incomeBonus: Double) {
        saveGroupIncome(id, incomeMonth, incomeBonus)
    }

    /**
     * A null list skips the check. Otherwise the first group with no birthday or a gender id of 0
     * stops the flow with a dialog about that group only. For groups A (complete), B (no birthday)
     * and C (gender 0), only B is shown.
     */
    override fun onFinishStepTwo(groups: List<GroupViewModel>?) {
        if (groups != null) {
            for (group in groups) {
                if (group.getBirthday() == null || group.getGenderId() == 0) {
                    showUnregisteredDialog(group)
                    return
                }
            }
        }
        AnalyticsHelper.logBalanceImpression(analytics, "balance_third")
        showFragment(DiagnosisStepThreeFragment.newInstance())
    }

    /**
     * Nothing is saved until the user confirms; cancelling leaves step three open.
     */
    override fun onFinishStepThree(houseViewModel: HousingPlanViewModel) {
        confirmDiagnosis(houseViewModel)
    }

    /**
     * Continue goes on to step three despite the missing data. The other button asks the step-two
     * fragment to edit this group.
     */
    private fun showUnregisteredDialog(editData: GroupViewModel) {
        AlertDialog.Builder(this)
            .setTitle(R.string.dialog_title_information)
            .setMessage("生年月日と性別が未登録の人がいます。\n登録するとより正確に診断結果が出ますが、そのまま続けますか？")
            .setPositiveButton(R.string.continue_action) { _, _ -> onThirdStepChosen(this) }
            .setNegativeButton("再設定する") { _, _ -> onRedoSetupClicked(this, editData) }
            .show()
    }

    private fun confirmDiagnosis(house: HousingPlanViewModel) {
        AlertDialog.Builder(this)
            .setTitle(R.string.dialog_title_information)
            .setMessage("この収入／世帯構成／住まいの条件で、おすすめの支出バランスを診断します。\nよろしいですか？")
            .setPositiveButton(android.R.string.ok) { _, _ -> saveHouseDiagnosis(house) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun setupToolbar() {
        binding.toolbar.setTitle(R.string.balance_diagnosis)
        binding.toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_direction_back))
        binding.toolbar.setNavigationOnClickListener { onNavigationClicked(this) }
    }

    /**
     * The first fragment is added without a back-stack entry and later ones replace it with an
     * entry. Popping the back stack therefore steps back one fragment at a time, and an empty
     * stack means the first step is showing.
     */
    private fun showFragment(fragment: androidx.fragment.app.Fragment) {
        if (supportFragmentManager.fragments.isEmpty()) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.contentFrame, fragment, FRAGMENT_TAG)
                .commit()
        } else {
            supportFragmentManager
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.contentFrame, fragment, FRAGMENT_TAG)
                .commit()
        }
    }

    private fun handleGroups(groups: List<GroupModel>) {
        // Any group with role "myself" and a positive monthly income sends the user to step two.
        // Otherwise step one opens. For groups [partner, myself with incomeMonth 0] step one
        // opens, and with 300000 step two opens.
        for (index in groups.indices.reversed()) {
            val group = groups[index]
            if (group.role == "myself" && group.incomeMonth > 0) {
                AnalyticsHelper.logBalanceImpression(analytics, "balance_second")
                showFragment(BalanceDiagnosisStepTwoFragment.newInstance())
                return
            }
        }
        AnalyticsHelper.logBalanceImpression(analytics, "balance_first")
        showFragment(DiagnosisStepOneFragment.newInstance())
    }

    private fun finishWithResult() {
        val message = if (budgetSet) "予算を設定しました！" else "バランス診断を終了しました"
        val userRepository = UserRepositoryProvider.getUserRepository(this)

        // Non-premium users get RESULT_OK with showRecommendDialog set to true and no toast.
        // Premium users see the toast, and no result is set.
        if (!userRepository.findCurrentUserSync().isPremium) {
            AnalyticsHelper.logBalanceImpression(analytics, "balance_recommend")

            val data = Intent()
            data.putExtra("showRecommendDialog", true)
            setResult(Activity.RESULT_OK, data)
            finish()
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Pops one step if any is on the back stack; otherwise this is the first step, so the activity
     * closes.
     */
    private fun popFragmentOrFinish() {
        if (supportFragmentManager.backStackEntryCount != 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    private fun onThirdStepChosen(activity: BalanceDiagnosisActivity) {
        AnalyticsHelper.logBalanceImpression(activity.analytics, "balance_third")
        activity.showFragment(DiagnosisStepThreeFragment.newInstance())
    }

    private fun onRedoSetupClicked(activity: BalanceDiagnosisActivity, editData: GroupViewModel) {
        // Acts only when the tagged fragment is step two. Otherwise the button just closes the
        // dialog.
        val fragment = activity.supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
        if (fragment != null && fragment is BalanceDiagnosisStepTwoFragment) {
            fragment.showGroupDialog(editData)
        }
    }

    private fun onGroupsLoaded(groups: List<GroupModel>) {
        handleGroups(groups)
    }

    private fun onGroupsLoadFailed(error: Throwable) {
        error.printStackTrace()
        onLoadError()
    }

    private fun onNavigationClicked(activity: BalanceDiagnosisActivity) {
        activity.finish()
    }

    private fun onLeaveConfirmed(activity: BalanceDiagnosisActivity) {
        activity.popFragmentOrFinish()
    }

    private fun onLeaveDismissed(activity: BalanceDiagnosisActivity) {
        activity.popFragmentOrFinish()
    }

    private fun saveHouseDiagnosis(house: HousingPlanViewModel) {
        dialogHandler.sendProgressDialog(
            "保存しています...",
            "progress_dialog"
        )

        // The two costs are sent as their toString text, and the two types are sent as given.
        val userParams = buildMap {
            put("house_type", house.housingType)
            put("house_main_month_amount", house.housingCost.toString())
            put("house_sub_month_amount", house.otherCost.toString())
            put("automobile_type", house.paymentMethod)
        }

        val userRepository = UserRepositoryProvider.getUserRepository(this)
        // The 1500 ms delay holds back the success result, so the progress dialog stays up at
        // least that long. On error, the dialog is dismissed and the user stays on step three with
        // no message.
        disposables.add(userRepository
            .asyncUpdateRemoteUserStatus(userParams)
            .delay(1500L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { _ ->
                AnalyticsHelper.logBalanceImpression(analytics, "balance_completion")
                showFragment(RecommendedBalanceFragment.newInstance())
                dialogHandler.sendDismiss("progress_dialog")
            }, Consumer { _ ->
                dialogHandler.sendDismiss("progress_dialog")
            })
        )
    }

    private fun saveGroupIncome(userId: Long, incomeMonth: Double, incomeBonus: Double) {
        dialogHandler.sendProgressDialog(
            "保存しています...",
            "progress_dialog"
        )

        // Incomes are truncated to whole numbers by toLong: 250000.9 becomes 250000.
        val group = GroupModel().apply {
            id = userId
            this.incomeMonth = incomeMonth.toLong()
            this.incomeBonus = incomeBonus.toLong()
        }

        val groupRepository = GroupRepositoryProvider.get(this)
        // On success, step two opens after the 1500 ms delay. On error, only the progress dialog
        // is dismissed, so step one stays open.
        disposables.add(groupRepository
            .updateGroup(group)
            .delay(1500L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { _ ->
                dialogHandler.sendDismiss("progress_dialog")
                AnalyticsHelper.logBalanceImpression(analytics, "balance_second")
                showFragment(BalanceDiagnosisStepTwoFragment.newInstance())
            }, Consumer { error ->
                dialogHandler.sendDismiss("progress_dialog")
                error.printStackTrace()
            })
        )
    }

    companion object {
        private const val FRAGMENT_TAG = "diagnosis_fragment"

        /**
         * A caller that starts this for a result can read the showRecommendDialog extra set by
         * finishWithResult.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, BalanceDiagnosisActivity::class.java)
        }
    }
}

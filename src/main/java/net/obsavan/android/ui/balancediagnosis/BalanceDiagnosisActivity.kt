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

    private var budgetSet: Boolean = false
    private lateinit var customTabsHelper: CustomTabsHelper

    private val dialogHandler: DialogHandler = DialogHandler()

    private val disposables = sg.a_2()

    override fun onCreate(savedInstanceState: Bundle?) {
        td.h_2.a(nd.c_2.a).d("D/BalanceDiagnosisActivity onCreate")
        super.onCreate(savedInstanceState)

        InsetsUtils.enableEdgeToEdge(this)

        binding = ToolbarLayoutBinding4.inflate(layoutInflater)
        setContentView(binding.root)

        setupInsets()

        (application as ZaimApplication).initialize()

        if (!AccountSync.isInitialized()) {
            // Initialized once per process; later activities reuse the existing instance.
            AccountSync.initialize(this)
        }

        setupToolbar()

        // The handler needs the fragment manager before any progress dialog is sent.
        dialogHandler.setFragmentManager(supportFragmentManager)

        customTabsHelper = CustomTabsHelper(this)
        customTabsHelper.bind()

        // The first step shown depends on the groups loaded from the server
        if (supportFragmentManager.D0().size == 0) {
            val groupRepository = GroupRepositoryProvider.get(this)
            disposables.add(groupRepository
                .getGroups()
                .p(kh.a_2.b())
                .l(rg.a_2.a())
                .n(Consumer { onGroupsLoaded(it!!) }, Consumer { onGroupsLoadFailed(it) })
            )
        }
    }

    // Keeps the toolbar clear of the system bars
    private fun setupInsets() {
        ViewCompat.A0(binding.root) { _, insets ->
            val systemBars = InsetsUtils.systemBars(insets)
            val toolbar = binding!!.toolbar
            // Only the top, left and right insets are applied; the toolbar keeps its own bottom
            // padding.
            toolbar.setPadding(systemBars.a, systemBars.b, systemBars.c, toolbar.getPaddingBottom())
            insets
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposing here drops pending saves and loads, so their callbacks never touch a destroyed
        // activity or fragment manager.
        disposables.dispose()
        // Balances the bind() in onCreate.
        customTabsHelper.unbind()
    }

    override fun onLoadError() {
        AlertDialog.Builder(this)
            .w(R.string.dialog_title_information)
            .i(R.string.error_fetch)
            .l(R.string.return_action) { _, _ -> onLeaveConfirmed(this) }
            .o(DialogInterface.OnDismissListener { _ -> onLeaveDismissed(this) })
            .z()
    }

    override fun onNetworkError() {
        DialogHelper.showMessageDialog(this,
            getString(R.string.dialog_title_information),
            "通信状態の良い場所で、再度お試しください",
            null)
    }

    override fun onResume() {
        super.onResume()

        // The handler holds dialog requests while paused and plays them after resume, avoiding
        // fragment transactions after state is saved.
        dialogHandler.resume()
    }

    override fun onPause() {
        super.onPause()
        dialogHandler.pause()
    }

    override fun onProgressDialogCancel(dialog: DialogInterface) {}

    override fun onFinishDiagnosis() {
        // The flag only picks the toast text in finishWithResult.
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

    override fun onFinishStepTwo(groups: List<GroupViewModel>?) {
        if (groups != null) {
            for (group in groups) {
                // Any member without a birthday or with gender 0 stops the flow at the first such
                // member and asks the user to continue or edit that member. A null list skips the
                // check.
                if (group.birthday == null || group.gender == 0) {
                    showUnregisteredDialog(group)
                    return
                }
            }
        }
        AnalyticsHelper.logBalanceImpression(getTracker(), "balance_third")
        showFragment(DiagnosisStepThreeFragment.newInstance())
    }

    override fun onFinishStepThree(houseViewModel: HousingPlanViewModel) {
        confirmDiagnosis(houseViewModel)
    }

    private fun showUnregisteredDialog(editData: GroupViewModel) {
        AlertDialog.Builder(this)
            .w(R.string.dialog_title_information)
            .j("生年月日と性別が未登録の人がいます。\n登録するとより正確に診断結果が出ますが、そのまま続けますか？")
            .r(R.string.continue_action) { _, _ -> onThirdStepChosen(this) }
            .m("再設定する") { _, _ -> onRedoSetupClicked(this, editData) }
            .z()
    }

    private fun confirmDiagnosis(house: HousingPlanViewModel) {
        AlertDialog.Builder(this)
            .w(R.string.dialog_title_information)
            .j("この収入／世帯構成／住まいの条件で、おすすめの支出バランスを診断します。\nよろしいですか？")
            .r(android.R.string.ok) { _, _ -> saveHouseDiagnosis(house) }
            .l(android.R.string.cancel, null)
            .z()
    }

    private fun setupToolbar() {
        binding.toolbar.setTitle(R.string.balance_diagnosis)
        binding.toolbar.setNavigationIcon(ContextCompat.f(this, R.drawable.ic_direction_back))
        binding.toolbar.setNavigationOnClickListener { onNavigationClicked(this) }
    }

    private fun showFragment(fragment: androidx.fragment.app.Fragment) {
        // The first step is added without a back stack entry, so pressing back there leaves the
        // activity. Later steps replace it and are pushed, so back returns to the previous step.
        if (supportFragmentManager.D0().isEmpty()) {
            supportFragmentManager
                .s()
                .c(R.id.content, fragment, FRAGMENT_TAG)
                .i()
        } else {
            supportFragmentManager
                .s()
                .g(null)
                .t(R.id.content, fragment, FRAGMENT_TAG)
                .i()
        }
    }

    private fun handleGroups(groups: List<GroupModel>) {
        // Walks the groups from last to first; the first "myself" group with a monthly income
        // above zero skips step one, since its income is already stored. An empty list, or no such
        // group, starts at step one.
        for (index in groups.indices.reversed()) {
            val group = groups[index]
            if (group.role == "myself" && group.incomeMonth > 0) {
                AnalyticsHelper.logBalanceImpression(getTracker(), "balance_second")
                showFragment(BalanceDiagnosisStepTwoFragment.newInstance())
                return
            }
        }
        AnalyticsHelper.logBalanceImpression(getTracker(), "balance_first")
        showFragment(DiagnosisStepOneFragment.newInstance())
    }

    private fun finishWithResult() {
        val message = if (budgetSet) "予算を設定しました！" else "バランス診断を終了しました"
        val userRepository = UserRepositoryProvider.getUserRepository(this)

        // Non-premium users get no toast. The caller receives RESULT_OK with "showRecommendDialog"
        // set instead, so it can show its own dialog. Premium users see the message and no result
        // is set.
        if (!userRepository.findCurrentUserSync().isPremium) {
            AnalyticsHelper.logBalanceImpression(getTracker(), "balance_recommend")

            val data = Intent()
            data.putExtra("showRecommendDialog", true)
            setResult(Activity.RESULT_OK, data)
            finish()
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun popFragmentOrFinish() {
        // Pops one step while any are on the back stack; otherwise there is nothing to go back to
        // and the activity closes.
        if (supportFragmentManager.w0() != 0) {
            supportFragmentManager.g1()
        } else {
            finish()
        }
    }

    private fun onThirdStepChosen(activity: BalanceDiagnosisActivity) {
        AnalyticsHelper.logBalanceImpression(activity.getTracker(), "balance_third")
        activity.showFragment(DiagnosisStepThreeFragment.newInstance())
    }

    private fun onRedoSetupClicked(activity: BalanceDiagnosisActivity, editData: GroupViewModel) {
        val fragment = activity.supportFragmentManager.o0(FRAGMENT_TAG)
        // The edit dialog lives on the step two fragment, so nothing happens if another step is
        // currently shown under the tag.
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

        // Housing and car answers are sent as string values under the server's field names; the
        // amounts use their toString form.
        val userParams = buildMap {
            put("house_type", house.housingType)
            put("house_main_month_amount", house.housingCost.toString())
            put("house_sub_month_amount", house.otherCost.toString())
            put("automobile_type", house.paymentMethod)
        }

        val userRepository = UserRepositoryProvider.getUserRepository(this)
        disposables.add(userRepository
            .asyncUpdateRemoteUserStatus(userParams)
            .d(1500L, TimeUnit.MILLISECONDS)
            .p(kh.a_2.b())
            .l(rg.a_2.a())
            .n(Consumer { _ ->
                AnalyticsHelper.logBalanceImpression(getTracker(), "balance_completion")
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

        // Only the id and income fields are set; the rest of the model keeps its defaults.
        val group = GroupModel().apply {
            id = userId
            // Fractional amounts are truncated toward zero, for example 250000.9 becomes 250000.
            this.incomeMonth = incomeMonth.toLong()
            this.incomeBonus = incomeBonus.toLong()
        }

        val groupRepository = GroupRepositoryProvider.get(this)
        disposables.add(groupRepository
            .updateGroup(group)
            .d(1500L, TimeUnit.MILLISECONDS)
            .p(kh.a_2.b())
            .l(rg.a_2.a())
            .n(Consumer { _ ->
                dialogHandler.sendDismiss("progress_dialog")
                AnalyticsHelper.logBalanceImpression(getTracker(), "balance_second")
                showFragment(BalanceDiagnosisStepTwoFragment.newInstance())
            }, Consumer { error ->
                dialogHandler.sendDismiss("progress_dialog")
                error.printStackTrace()
            })
        )
    }

    companion object {
        /**
         * Every step uses this one tag, so a lookup always finds whichever step is current.
         */
        private const val FRAGMENT_TAG = "diagnosis_fragment"

        fun createIntent(context: Context): Intent {
            return Intent(context, BalanceDiagnosisActivity::class.java)
        }
    }
}

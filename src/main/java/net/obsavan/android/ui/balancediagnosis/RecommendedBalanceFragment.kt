/*
 * Shows a recommended yearly income, expense and savings breakdown with per-category budgets, lets
 * the user pick a budget mode in a spinner and saves the category budgets. onCreate builds the
 * repositories for the application's user id; onStart fetches the recommendation on an IO thread
 * and, on the main thread, bindRecommendation fills SavingsViewModel and the adapter,
 * loadBudgetFlag restores the spinner, and a one-time alert may appear. Saving turns adapter rows
 * into CategoryModel objects and calls updateBudget under a progress dialog; on success the chosen
 * budgetFlag is uploaded and the host notified. Dialogs go through DialogHandler, which receives
 * the child fragment manager on resume and is paused on pause.
 */
package net.obsavan.android.ui.balancediagnosis

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.storage.InsetsUtils
import io.reactivex.schedulers.Schedulers
import adapter.CategoryAmountAdapter
import app.firebase.AppContextHolder
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.BudgetRecommendModel
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.repository.BudgetRepository
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.fragment.dialog.GeneralDialogFragment
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.services.SettingsUploadIntentService
import app.repository.provider.BudgetRepositoryHolder
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.model.SavingsViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import logging.Logger
import app.binding.ButtonListBinding3
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.ResourceIds2

class RecommendedBalanceFragment : Fragment(), GeneralDialogFragment.OnDialogButtonClickListener {

    /**
     * The three repositories are lateinit and assigned in onCreate, before onStart first reads
     * budgetRepository.
     */
    private lateinit var budgetRepository: BudgetRepository
    private lateinit var categoryRepository: CategoryRepository
    private lateinit var userRepository: UserRepository
    /**
     * Set to null in onDestroyView, after which every binding!! access throws; the save callbacks
     * that can outlive the view use only dialogHandler, context and the activity.
     */
    private var binding: ButtonListBinding3? = null
    /**
     * Bound to the layout through bindItem in onViewCreated, so its setters update the displayed
     * totals.
     */
    private lateinit var recommendViewModel: SavingsViewModel
    /**
     * Created in onViewCreated; saveBudget reads the rows it currently holds.
     */
    private lateinit var adapter: CategoryAmountAdapter

    /** ユーザーが選択した予算モード  */
    private var budgetFlag: Int = 0

    /** 画面遷移イベント通知コールバック発行クラス  */
    private var actionListener: OnDiagnosisActionListener? = null

    /** 非同期処理タスク管理クラス  */
    private var disposables: CompositeDisposable? = null

    /** 予算保存処理の管理クラス。画面破棄時まで保持する  */
    private val saveDisposables = CompositeDisposable()

    /** カスタマイズのアラートを既に表示したかどうか  */
    private var alreadyShownAlert = false

    /**
     * 予算を保存します。
     */
    private fun saveBudget() {
        // Progress is shown before conversion and dismissed by both save outcomes.
        showProgress()
        val categories: MutableList<CategoryModel> = ArrayList()

        // 変換処理
        for (vm in adapter.getItems()) {
            // Only remoteId and budget are filled in each CategoryModel sent to updateBudget.
            val category = CategoryModel()
            category.remoteId = vm.category.remoteId
            // toLong drops any fraction, so an amount of 1234.9 is saved as 1234.
            category.budget = vm.amount.toLong()
            categories.add(category)
        }

        // 予算を更新
        val completable = categoryRepository.updateBudget(categories)
            .subscribeOn(Schedulers.io())
        // The progress dialog shown above is dismissed on both success and error. The
        // subscription is kept until destroy, so it is not cut off when the screen stops.
        saveDisposables.add(completable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onBudgetSaved() }) { throwable: Throwable ->
                onBudgetSaveError(
                    throwable
                )
            })
    }

    private fun onBudgetSaved() {
        // Progress is dismissed before the settings upload starts and the host is notified.
        hideProgress()
        uploadSettingsAndFinish()
    }

    private fun onBudgetSaveError(throwable: Throwable) {
        // エラー処理
        hideProgress()
        Toast.makeText(context, ResourceIds2.budget_save_error, Toast.LENGTH_SHORT).show()
    }

    /**
     * 予算フラグを復元します。
     */
    private fun loadBudgetFlag() {
        // データを読み込む
        budgetFlag = userRepository.findCurrentUserSync().budgetFlag

        // 画面表示をそれに合わせる
        binding!!.spinner.setSelection(budgetFlag + 1)

        // 予算フラグが 1 未満の場合はリストを隠す
        if (budgetFlag < 1) {
            // The spinner position is the flag plus one, so flag -1 selects position 0 and flag 0
            // selects position 1; the flag is read synchronously on the main thread. If the
            // selection changes, the spinner listener set in onViewCreated recomputes budgetFlag
            // from budgetFlagValues and redoes list and button state.
            binding!!.list.visibility = View.GONE
        }
    }

    /**
     * ユーザーへお知らせを表示します。
     *
     * @param customizeFlag お知らせ表示フラグ
     */
    private fun showCustomizeAlert(customizeFlag: Int) {
        // この値が 0 の時は通知は不要
        if (customizeFlag == 0) {
            return
        }
        // 同画面内での連続通知を避ける。画面回転時の復帰も判定可能になっている
        if (alreadyShownAlert) {
            // alreadyShownAlert is restored from the saved state in onCreateView, so a recreated
            // screen does not show the alert again.
            return
        }

        // 初回のみ通知
        alreadyShownAlert = true
        // Sent with dialog id 0; every button callback of this fragment is empty, so closing the
        // alert triggers nothing further.
        dialogHandler.sendGeneralDialog(
            CUSTOMIZE_ALERT_DIALOG_TAG, 0, getString(ResourceIds2.customize_alert_title),
            getString(ResourceIds2.customize_alert_message), ResourceIds2.customize_alert_button
        )
    }

    private fun showProgress() {
        // The tag lets hideProgress dismiss exactly this dialog.
        dialogHandler.sendProgressDialog(getString(ResourceIds2.progress_message), PROGRESS_DIALOG_TAG)
    }

    /**
     * Insets を適用するリスナーを設定します。
     */
    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(
            requireBinding().root
        ) { view: View, insets: WindowInsetsCompat -> applyInsets(view, insets) }
    }

    /**
     * Insets を各ビューに適用します。
     */
    private fun applyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val system = InsetsUtils.getInsets(insets)

        // Same inset rule as elsewhere: top padding 0, left, right and bottom padding from the
        // system insets.
        requireBinding().scrollView.setPadding(system.left, 0, system.right, system.bottom)
        return insets
    }

    private fun requireBinding(): ButtonListBinding3 {
        return binding!!
    }

    private fun hideProgress() {
        dialogHandler.sendDismiss(PROGRESS_DIALOG_TAG)
    }

    /**
     * 推奨予算を画面に反映します。
     */
    private fun bindRecommendation(model: BudgetRecommendModel) {
        val recommendBudget = model.recommendBudget
        // Yearly income is twelve monthly incomes plus the bonus: month 300000 and bonus 600000
        // give 4200000.
        val income = recommendBudget.income.month * 12 + recommendBudget.income.bonus
        // Yearly expense is twelve monthly budgets: month 250000 gives 3000000, leaving savings of
        // 1200000 in the example above.
        val budget = (recommendBudget.budget.month * 12).toDouble()
        val savings = income - budget
        recommendViewModel.setIncome(income.toDouble())
        recommendViewModel.setExpense(budget)
        recommendViewModel.setSavings(savings)
        // Unlike the yearly figures, the budget shown is the monthly amount, not scaled.
        recommendViewModel.setBudget(model.recommendBudget.budget.month.toDouble())

        // カテゴリ別の推奨予算を一覧にする
        val categories = categoryRepository.findAllPaymentSync()
        val viewModels: MutableList<SavingsViewModel.CategoryAmount> = ArrayList<SavingsViewModel.CategoryAmount>()
        for (category in categories) {
            // Destructuring takes the first component as the amount and the second as the category
            // id. Rows follow the order of the payment categories; categories with no matching
            // entry are left out, and duplicate ids in categoryBudgets give duplicate rows.
            for ((amount, categoryId) in model.categoryBudgets) {
                if (category.remoteId == categoryId) {
                    viewModels.add(SavingsViewModel.CategoryAmount(category, amount.toDouble()))
                }
            }
        }
        adapter.setItems(viewModels)
    }

    private fun onRecommendationLoaded(model: BudgetRecommendModel?) {
        // Throws if the repository emits a null model.
        bindRecommendation(model!!)

        // 表示の切り替え
        loadBudgetFlag()
        // container is hidden only after the values and the spinner have been set.
        binding!!.container.visibility = View.GONE

        // お知らせを表示
        showCustomizeAlert(model.customize)
    }

    private fun onRecommendationError(throwable: Throwable) {
        // The host handles the failure; the view is left as it was.
        actionListener?.onLoadError()

        throwable.printStackTrace()
    }

    private fun onSaveClick(v: View) {
        saveBudget()
    }

    private fun onFinishClick(v: View) {
        // Ends the diagnosis without saving anything.
        actionListener?.onFinishDiagnosis()
    }

    private fun uploadSettingsAndFinish() {
        // Uploads the spinner's current budgetFlag, then lets the host move on.
        SettingsUploadIntentService.startBudgetFlagUpload(requireActivity(), budgetFlag)
        actionListener?.onSetBudget()
    }

    private val dialogHandler = DialogHandler()
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = activity
        // 親アクティビティからコールバックリスナの取得を試みる
        if (activity is OnDiagnosisActionListener) {
            actionListener = activity as OnDiagnosisActionListener?
        } else {
            // Fails attach when the host activity lacks the callback interface, naming the
            // activity class in the message.
            throw ClassCastException(
                activity?.javaClass?.simpleName
                        + " must implement OnDiagnosisActionListener interface."
            )
        }
    }

    /**
     * The dialog callbacks are empty: none of this screen's dialogs needs a follow-up action.
     */
    override fun onCancelGeneralDialog(dialogId: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val application = requireActivity().application as ZaimApplication
        val userId = application.getUserId()
        budgetRepository = BudgetRepositoryHolder.getRepository(requireContext(), userId)
        categoryRepository = CategoryRepositoryHolder.getRepository(requireContext(), userId)
        userRepository = UserRepositoryProvider.getUserRepository(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.get(AppContextHolder).log("D/RecommendedBalanceFragment onCreateView")

        // 状態の復元
        if (savedInstanceState != null) {
            // Restores the alert flag so showCustomizeAlert keeps its once-per-screen rule across
            // recreation.
            alreadyShownAlert = savedInstanceState.getBoolean("already_shown_alert")
        }
        // Inflated against the container without attaching, as the fragment manager adds the root
        // itself.
        binding = ButtonListBinding3.inflate(layoutInflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        // Save subscriptions are cancelled only here, unlike the load in onStop.
        saveDisposables.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // Cleared so later safe-call notifications to the host do nothing after detach.
        actionListener = null
        super.onDetach()
    }

    override fun onNegativeButtonClick(dialogId: Int) {}
    override fun onNeutralButtonClick(dialogId: Int) {}
    override fun onPause() {
        super.onPause()
        // Paused here and resumed in onResume with childFragmentManager set again, so dialog
        // requests go through the current child manager.
        dialogHandler.pause()
    }

    override fun onPositiveButtonClick(dialogId: Int) {}
    override fun onResume() {
        super.onResume()
        dialogHandler.setFragmentManager(childFragmentManager)
        dialogHandler.resume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // アラート表示済みフラグを保存
        outState.putBoolean("already_shown_alert", alreadyShownAlert)
    }

    override fun onStart() {
        super.onStart()
        // A fresh container each start because the one disposed in onStop cannot take new
        // subscriptions; the recommendation is fetched again on every start.
        disposables = CompositeDisposable()

        // 推奨予算を読み込む
        disposables!!.add(budgetRepository.getBudgetRecommend()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model: BudgetRecommendModel? ->
                this.onRecommendationLoaded(
                    model
                )
            }) { throwable: Throwable ->
                this.onRecommendationError(
                    throwable
                )
            })
    }

    override fun onStop() {
        super.onStop()
        // Cancels a pending fetch so its callbacks never run against a view released in
        // onDestroyView.
        disposables?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recommendViewModel = SavingsViewModel(requireContext())
        adapter = CategoryAmountAdapter()
        binding!!.list.layoutManager = LinearLayoutManager(requireContext())
        binding!!.list.isNestedScrollingEnabled = false
        binding!!.list.adapter = adapter
        binding!!.bindItem(recommendViewModel)
        // SRC_IN replaces the icon's colours with the tint while keeping its shape.
        binding!!.iconImage.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                DrawableIds.iconTint
            ), PorterDuff.Mode.SRC_IN
        )

        // スピナーの UI 表示をバインド
        binding!!.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The selected position is mapped to a flag through the budgetFlagValues integer
                // array.
                budgetFlag = resources.getIntArray(LayoutIds.budgetFlagValues)[position]

                // この値がプラスの時のみ、カテゴリ別に構成されたリストを表示する
                budgetFlag.let { binding!!.list.visibility = if (it > 0) View.VISIBLE else View.GONE }
                // この値が 0 以上の時のみ、ボタンを有効化する
                binding!!.secondaryButton.setEnabled(
                    budgetFlag >= 0
                )
                // With flag -1 the list is hidden and save is disabled at 0.6 alpha; flag 0
                // enables save with the list hidden; flag 1 or more shows both.
                binding!!.secondaryButton.setAlpha(if (budgetFlag >= 0) 1.0f else 0.6f)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

        // ボタン類をバインド
        binding!!.secondaryButton.setOnClickListener { v: View -> onSaveClick(v) }
        binding!!.actionButton.setOnClickListener { v: View -> onFinishClick(v) }

        // Insets を適用
        setupWindowInsets()
    }

    companion object {
        // ダイアログのタグ
        private const val PROGRESS_DIALOG_TAG = "progress_dialog_tag"
        /**
         * Both tags are private to this fragment and identify its dialogs to DialogHandler.
         */
        private const val CUSTOMIZE_ALERT_DIALOG_TAG = "customize_alert_dialog_tag"
        fun newInstance(): RecommendedBalanceFragment {
            return RecommendedBalanceFragment()
        }
    }
}

/*
 * Shows a monthly review of a savings course. It reads the target month and the course from its
 * arguments, then loads securities data for that month through a SecuritiesViewModel scoped to
 * this fragment, and turns each result into a message and a set of buttons. Savings are cash plus
 * the first securities value, measured against the course target; the CourseViewModel shared with
 * the activity supplies the month dates and the first-month check. Buttons lead to the main or
 * guide screen or to a confirmation dialog whose choices open a delete or cancel dialog. LiveData
 * results from those actions either move to another screen or show an error toast.
 */
package solvonix

import alert.ContextHelper
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.binding.ScrollButtonsBinding2
import app.res.ResourceIds2
import app.review.CourseViewModel
import app.review.SecuritiesViewModel
import app.viewmodel2.MainViewModelFactory
import auth.AuthResult
import com.google.firebase.analytics.FirebaseAnalytics
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.model.SecuritiesClassificationModel
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.view.activity.CourseEditActivity
import net.obsavan.android.view.activity.CourseSelectActivity
import net.obsavan.android.view.activity.CourseSettingActivity
import org.joda.time.DateTime

class CourseReviewFragment3 : Fragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; clearing it there stops
     * the fragment keeping a destroyed view, and getBinding throws outside that window.
     */
    private var binding: ScrollButtonsBinding2? = null

    /**
     * Scoped to the hosting activity, so fragments of the same activity share this instance; here
     * it converts the month string to dates and answers the first-month check.
     */
    private val viewModel: CourseViewModel by activityViewModels {
        createFactory()
    }
    private lateinit var course: CourseModel
    /**
     * Scoped to this fragment and built by the same application factory as viewModel; it loads
     * assets, runs delete and remove, and carries the busy flag handed to CourseEditActivity.
     */
    private val courseViewModel: SecuritiesViewModel by viewModels {
        createFactoryFromActivity()
    }
    private lateinit var reviewTargetMonth: String
    /**
     * Built on first access, which needs the fragment attached because it calls requireContext.
     */
    private val resourceHelper: ContextHelper by lazy {
        createResourceHelper()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ScrollButtonsBinding2.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both values are written by create; a fragment built any other way has no bundle and
        // requireArguments throws, and a missing key fails on the !!.
        reviewTargetMonth = requireArguments().getString(ARG_REVIEW_TARGET_MONTH)!!
        course = requireArguments().getSerializable(ARG_COURSE)!! as CourseModel
        observeViewModel()
        // Both dates come from the same month string. load takes the start date first, then the
        // end date.
        val endDate: DateTime = viewModel.getEndDateFromString(reviewTargetMonth)
        val startDate: DateTime = viewModel.getStartDateFromString(reviewTargetMonth)
        courseViewModel.load(startDate, endDate)
    }

    /**
     * ViewModelの状態変化を購読
     */
    private fun observeViewModel() {

        // Every observer uses viewLifecycleOwner, so handlers that touch the binding stop once the
        // view is destroyed and are not stacked twice when the view is recreated.
        courseViewModel.assetInfo.observe(viewLifecycleOwner) {
            handleSavingsState(it)
        }

        courseViewModel.getSummary().observe(
            viewLifecycleOwner,
        ) { handleCourseEditState(it as AuthResult) }

        courseViewModel.removedAsset.observe(viewLifecycleOwner) { handleSettingsState(it) }

        courseViewModel.deletedAsset.observe(viewLifecycleOwner) { handleSelectState(it) }
    }

    private fun handleSavingsState(stateModel: SecuritiesViewModel.AssetInfo) {

        val state = stateModel.securitiesAsset

        // Only a Success result changes the screen; failure and idle states of the securities load
        // leave the text and buttons as they were.
        if (state is AuthResult.Success<*>) {
            // An empty list counts as no securities. For example, cash 30000 plus a first value of
            // 20000 gives 50000.
            val data = state.value as SecuritiesClassificationModel
            val currentSavings =
                stateModel.cashAsset + (data.values.firstOrNull()?.value ?: 0L)

            // 目標金額以上か
            updateSavingsText(currentSavings)

            // ボタン状態
            updateButtons(currentSavings)
        }

    }

    private fun handleCourseEditState(
        state: AuthResult,
    ) {
        when (state) {
            is AuthResult.Success<*> -> {
                // On success a course achievement is logged, this activity is closed and
                // CourseEditActivity opens with the current busy flag; finish only schedules the
                // close, so the startActivity call after it still runs.
                val firebaseAnalytics: FirebaseAnalytics =
                    FirebaseAnalytics.getInstance(requireContext())
                AnalyticsHelper.logCourseAchievement(firebaseAnalytics)

                requireActivity().finish()
                startActivity(
                    CourseEditActivity.createIntent(
                        requireContext(),
                        this.course,
                        busy = this.courseViewModel.busy,
                    )
                )
            }

            is AuthResult.Failure -> {
                Toast.makeText(
                    requireContext(),
                    ResourceIds2.errorMessage,
                    Toast.LENGTH_SHORT
                ).show()
            }

            AuthResult.Idle -> {
                // 初期状態
            }
        }
    }

    private fun handleSettingsState(
        state: AuthResult
    ) {
        // Handles removedAsset: success opens course settings on top of this activity, which stays
        // open.
        when (state) {
            is AuthResult.Success<*> -> {
                openCourseSettings()
            }

            is AuthResult.Failure -> {
                Toast.makeText(
                    requireContext(),
                    ResourceIds2.errorMessage,
                    Toast.LENGTH_SHORT
                ).show()
            }

            AuthResult.Idle -> {
                // 初期状態

            }
        }
    }

    private fun handleSelectState(
        state: AuthResult
    ) {
        // Handles deletedAsset: unlike the settings path, success closes this activity before
        // opening course select.
        when (state) {
            is AuthResult.Success<*> -> {
                openCourseSelect()
            }

            is AuthResult.Failure -> {
                Toast.makeText(
                    requireContext(),
                    ResourceIds2.errorMessage,
                    Toast.LENGTH_SHORT
                ).show()
            }

            AuthResult.Idle -> {
                // 初期状態

            }
        }
    }

    private fun createResourceHelper(): ContextHelper = ContextHelper(requireContext())

    /**
     * キャンセル確認ダイアログを表示する
     */

    private fun showCancelDialog() {
        // Second step of the cancel path, reached from the negative button of the confirmation
        // dialog; its positive button removes the course by type.
        val dialog: Dialog =
            androidx.appcompat.app.AlertDialog.Builder(requireContext())
                .setTitle(ResourceIds2.cancelDialogTitle)
                .setMessage(ResourceIds2.cancelDialogMessage)
                .setPositiveButton(ResourceIds2.cancelDialogPositive) { di, which ->
                    onCancelDialogConfirm(di, which)
                }.setNegativeButton(ResourceIds2.cancelDialogNegative) { di, which ->
                    onCancelDialogDismiss(di, which)
                }.setCancelable(true)
                .create()
        dialog.show()
    }

    /**
     * キャンセルダイアログでの「はい」押下時処理
     */
    private fun onCancelDialogConfirm(
        di: DialogInterface, which: Int,
    ) {
        // Nothing comes back here; the fragment reacts only through its removedAsset observer.
        this.courseViewModel.removeCourse(this.course.courseType)

    }

    /**
     * キャンセルダイアログでの「いいえ」押下時処理
     */
    private fun onCancelDialogDismiss(
        di: DialogInterface,
        which: Int,
    ) {

    }

    /**
     * 削除確認ダイアログを表示する
     */
    private fun showDeleteDialog() {
        // Second step of the delete path, reached from the positive button of the confirmation
        // dialog.
        val dialog: Dialog =
            androidx.appcompat.app.AlertDialog.Builder(requireContext())
                .setTitle(ResourceIds2.deleteDialogTitle)
                .setMessage(ResourceIds2.deleteDialogMessage)
                .setPositiveButton(ResourceIds2.deleteDialogPositive) { di, which ->
                    onDeleteDialogConfirm(di, which)
                }.setNegativeButton(ResourceIds2.deleteDialogNegative) { di, which ->
                    onDeleteDialogDismiss(di, which)
                }.setCancelable(true)
                .create()
        dialog.show()
    }

    /**
     * 削除ダイアログでの「はい」押下時処理
     */
    private fun onDeleteDialogConfirm(
        di: DialogInterface,
        which: Int,
    ) {

        // The outcome reaches handleSelectState through the deletedAsset observer, which moves to
        // course select on success.
        this.courseViewModel.deleteCourse(this.course.courseType)

    }

    /**
     * 削除ダイアログでの「いいえ」押下時処理
     */
    private fun onDeleteDialogDismiss(
        di: DialogInterface, which: Int,
    ) {

    }

    /**
     * 画面遷移：コース設定へ
     */
    private fun openCourseSettings() {
        startActivity(
            CourseSettingActivity.createIntent(
                requireContext()
            )
        )
    }

    /**
     * 画面遷移：コース選択へ
     * - 現在の Activity を終了し、コース選択画面を開く
     */
    private fun openCourseSelect() {
        requireActivity().finish()
        startActivity(
            CourseSelectActivity.createIntent(requireContext())
        )
    }

    /**
     * フラグメント専用の ViewModel を構築するためのファクトリ生成
     */
    private fun createFactoryFromActivity(): ViewModelProvider.Factory {
        // Both factory methods make the same getInstance call on the application, so the two view
        // models come from one factory; the cast needs the host application to be ZaimApplication.
        val app: ZaimApplication =
            requireActivity().application as ZaimApplication
        return MainViewModelFactory.getInstance(app)
    }

    /**
     * アクティビティ共有の ViewModel を構築するためのファクトリ生成
     */
    private fun createFactory(): ViewModelProvider.Factory {
        val app: ZaimApplication =
            requireActivity().application as ZaimApplication
        return MainViewModelFactory.getInstance(app)
    }

    /**
     * 現在の貯金額と目標金額を比べて、表示文言を決定
     */
    private fun updateSavingsText(currentSavings: Double) {
        // Equality counts as reached: with a target of 50000, savings of exactly 50000 show the
        // reached message and 49999 the in-progress one.
        getBinding().messageText.text = (
                if ((currentSavings >= this.course.targetValue!!)) getString(
                    ResourceIds2.targetReachedMessage
                ) else getString(
                    ResourceIds2.targetInProgressMessage
                ))
        // In the course's first month the in-progress message replaces the text just set, even
        // when the target is met.
        if (this.viewModel.isInFirstMonth(requireContext(), this.course)) {
            getBinding().messageText.text = getString(ResourceIds2.targetInProgressMessage)
        }
    }

    /**
     * 現在の貯金額と目標金額の差額に応じて、ボタン文言・アクション・表示/非表示を制御
     */

    private fun updateButtons(currentSavings: Double) {


        // firstButton is reset to the guide label and handler on every call, so each new asset
        // state starts from the same base before the branches below change it.
        getBinding().firstButton.apply {
            text = getString(ResourceIds2.guideButtonText)

            setOnClickListener { it ->
                onGuideAltClick(it)
            }
        }

        // Target met: thirdButton opens the three-way confirmation and firstButton is hidden; no
        // line in this method sets it visible again, so it stays hidden on later emissions too.
        if (currentSavings >= this.course.targetValue!!) {
            getBinding().thirdButton.apply {
                text = getString(ResourceIds2.targetReachedButtonText)

                setOnClickListener { v -> showDeleteConfirm(v) }
            }


            getBinding().firstButton.visibility = View.GONE
        } else {
            // MainActivity を起動

            getBinding().thirdButton.apply {
                text = getString(ResourceIds2.mainButtonText)
                setOnClickListener { v -> onMainClick(v) }
            }
        }

        // This check runs last so it replaces whatever the target branch set: in the first month
        // thirdButton goes home and firstButton goes back to the guide.
        if (this.viewModel.isInFirstMonth(requireContext(), this.course)) {
            getBinding().thirdButton.text = getString(ResourceIds2.mainButtonText)
            getBinding().thirdButton.setOnClickListener { v -> onHomeClick(v) }
            getBinding().firstButton.text = getString(ResourceIds2.guideButtonText)
            getBinding().firstButton.setOnClickListener { this@CourseReviewFragment3.onGuideClick(it) }
        }
    }

    /**
     * 削除確認ダイアログを表示するトリガー
     */
    private fun showDeleteConfirm(view: View?) {
        // The three buttons split the flow: positive leads to the delete dialog, negative to the
        // cancel dialog, and neutral only closes this one.
        AlertDialog.Builder(requireContext())
            .setTitle(ResourceIds2.confirmDialogTitle)
            .setMessage(ResourceIds2.confirmDialogMessage)
            .setPositiveButton(ResourceIds2.confirmDialogPositive) { dialog, which ->
                onDeleteConfirmed(
                    dialog,
                    which
                )
            }
            .setNegativeButton(ResourceIds2.confirmDialogNegative) { dialog, which ->
                onDeleteCancelled(
                    dialog,
                    which
                )
            }
            .setNeutralButton(ResourceIds2.confirmDialogNeutral) { dialog, which ->
                dismissDialog(
                    dialog,
                    which
                )
            }
            .create()
            .show()
    }

    private fun onDeleteCancelled(
        dialog: DialogInterface,
        which: Int
    ) {
        // busy is set before the cancel dialog opens and stays true even if that dialog is then
        // dismissed; its value is later passed to CourseEditActivity.
        courseViewModel.busy = true
        dialog.dismiss()

        showCancelDialog()
    }

    private fun dismissDialog(
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
    }

    /**
     * 削除ダイアログでの「はい」押下時処理
     */
    private fun onDeleteConfirmed(
        dialog: DialogInterface,
        which: Int
    ) {
        // Same pattern as onDeleteCancelled: mark busy, close this dialog, then open the final
        // delete confirmation.
        courseViewModel.busy = true
        dialog.dismiss()
        showDeleteDialog()
    }

    /**
     * クリック: メイン画面へ遷移
     */
    private fun onMainClick(view: View) {
        startActivity(MainActivity.createIntent(requireContext()))
    }

    /** ホーム / メイン画面へ遷移 */
    private fun onHomeClick(view: View) {
        startActivity(MainActivity.createIntent(requireContext()))
    }

    private fun onGuideClick(view: View) {
        startActivity(MainActivity.createGuideIntent(requireContext()))
    }

    private fun onGuideAltClick(view: View) {
        startActivity(MainActivity.createGuideIntent(requireContext()))
    }

    /**
     * Valid only while the view exists; after onDestroyView the !! throws.
     */
    fun getBinding(): ScrollButtonsBinding2 {
        return binding!!
    }

    companion object {
        private const val ARG_REVIEW_TARGET_MONTH: String =
            "review_target_month"

        private const val ARG_COURSE: String = "course"

        fun create(
            reviewTargetMonth: String,
            course: CourseModel,
        ): CourseReviewFragment3 {
            // The values go into the arguments bundle so they survive the system recreating the
            // fragment, which is why course is stored as a Serializable.
            val fragment = CourseReviewFragment3()
            val args = Bundle()
            args.putString(ARG_REVIEW_TARGET_MONTH, reviewTargetMonth)
            args.putSerializable(ARG_COURSE, course)
            fragment.arguments = args
            return fragment
        }
    }
}

/*
 * Shows the review of one savings course for one month. onViewCreated reads the month and course
 * from the arguments and asks the fragment-scoped view model for the balance difference since the
 * course start; each value it emits redraws the message and the two buttons. Message and buttons
 * follow the same order of checks: target reached, then period ended, then the view model's
 * achievement possibility, with the first month overriding all of them. Recording an achievement
 * date leads to a courseResult event; on success the fragment logs analytics, finishes the
 * activity and opens the course edit screen.
 */
package solvonix

import alert.ContextHelper
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.binding.ScrollButtonsBinding2
import app.preferences.DateUtils
import app.res.ResourceIds2
import app.review.CourseViewModel
import app.viewmodel2.MainViewModelFactory
import auth.AuthResult
import com.google.firebase.analytics.FirebaseAnalytics
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.view.activity.CourseEditActivity
import net.obsavan.android.viewmodel.SavingBackCoverViewModel
import net.obsavan.android.viewmodel.SavingBackCoverViewModel.AchievementPossibility
import org.joda.time.DateTime

/**
 * コース振り返りを表示するフラグメント
 */
class CourseReviewFragment2 : Fragment() {

    companion object {
        /**
         * フラグメントのインスタンスを生成するファクトリ
         */
        fun newInstance(reviewTargetMonth: String, course: CourseModel): CourseReviewFragment2 {
            // The argument keys must match the ones read in onViewCreated, and course goes in as
            // Serializable, which is what the later cast relies on.
            return CourseReviewFragment2().apply {
                arguments = Bundle().apply {
                    putString("review_target_month", reviewTargetMonth)
                    putSerializable("course", course)
                }
            }
        }
    }

    /** ViewBinding */
    private var _binding: ScrollButtonsBinding2? = null
    /**
     * Throws NullPointerException outside the span between onCreateView and onDestroyView, because
     * _binding is only non-null there.
     */
    val binding get() = _binding!!

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException,
     * and observers that read it are attached only after the assignment.
     */
    private lateinit var reviewTargetMonth: String
    private lateinit var course: CourseModel

    // コース操作ViewModelの共有（Activityスコープ）
    private val savingsViewModel: CourseViewModel by activityViewModels {
        (requireActivity().application as ZaimApplication).let {
            // Activity scope, so this instance is shared with other fragments of the same
            // activity.
            MainViewModelFactory.getInstance(it)
        }
    }

    // コース振り返りViewModelの取得（Fragmentスコープ）
    private val backCoverViewModel: SavingBackCoverViewModel by viewModels {
        (requireActivity().application as ZaimApplication).let {
            // Fragment scope gives each fragment its own instance, so the completed flag set here
            // does not leak to other reviews.
            MainViewModelFactory.getInstance(it)
        }
    }

    private val contextHelper: ContextHelper by lazy { ContextHelper(requireContext()) }


    /**
     * メイン画面を開くボタン押下時
     */
    private fun openMainScreen(view: View) {
        val intent = MainActivity.createMainIntent(requireContext())
        startActivity(intent)
    }

    /**
     * 達成日を記録ボタン押下時
     */
    private fun recordAchievementDate(view: View) {
        // Unlike confirmAndRecordDate this does not set completed, so a Success event from this
        // path opens the edit screen with completed left as it was.
        backCoverViewModel.updateCourseAchievement(
            course.courseType,
            DateUtils.convertTimeToShortString(DateTime.now().millis)
        )
    }


    /**
     * テキストを更新する
     */
    private fun updateSavingsText(savings: Double) {
        // Order decides the text: with targetValue 100000 and savings 120000 the achieved message
        // wins even if the period has ended. A null targetValue, endYear or endMonth throws here.
        binding.messageText.text =
            when {
                // 貯金できた場合
                course.targetValue!! <= savings -> {
                    // 目標達成したテキストを表示する
                    getString(ResourceIds2.review_message_achieved)
                }

                // 全ての期間が終了してる場合
                backCoverViewModel.isAfterMonth(requireContext(), reviewTargetMonth, course.endYear!!, course.endMonth!!) -> {
                    // 期間終了時のテキストを表示する
                    getString(ResourceIds2.review_message_period_ended)
                }

                // 現在の貯金額からコースを達成できるか確認
                else -> {
                    // The possibility is only computed when the target is not reached and the
                    // period is not over.
                    val possibility = backCoverViewModel.checkAchievementPossibility(
                        savings,
                        requireContext(),
                        course,
                        reviewTargetMonth
                    )
                    // Used as an expression, this when must cover every AchievementPossibility
                    // value, so adding one breaks compilation here and in updateButtons.
                    when (possibility) {

                        // 達成可能な場合のメッセージを表示する
                        AchievementPossibility.POSSIBLE, AchievementPossibility.POSSIBLE_PROBABLY -> {
                            getString(ResourceIds2.review_message_possible)
                        }

                        // 達成不可能な場合のメッセージを表示する
                        AchievementPossibility.IMPOSSIBLE -> {
                            getString(ResourceIds2.review_message_impossible)
                        }
                    }
                }
            }

        // 初月の場合はメッセージを上書き
        if (savingsViewModel.isInFirstMonth(requireContext(), course)) {
            // Runs after the when, so in the first month this replaces any of the messages above,
            // even the achieved one.
            binding.messageText.text = getString(ResourceIds2.review_message_first_month)
        }
    }

    /**
     * コース振り返り画面の表示に必要なデータを受け取る
     */
    private fun observeViewModels() {
        backCoverViewModel.balanceDifference.observe(viewLifecycleOwner) {
            // A null emission throws here; every non-null value redraws both text and buttons.
            onSavingsChanged(it!!)
        }

        // コース終了日記録後の処理を受け取る
        backCoverViewModel.courseResult.observe(viewLifecycleOwner) {
            handleCourseEvent(it)
        }
    }
    private fun onSavingsChanged(savings: Double) {
        // Text and buttons are derived from the same savings value with matching checks, so they
        // always describe the same case.
        updateSavingsText(savings)
        updateButtons(savings)
    }
    private fun handleCourseEvent(event: AuthResult) {
        // courseResult reports the outcome of updateCourseAchievement from either record path.
        when (event) {
            is AuthResult.Success<*> -> {
                // コース達成をアナリティクスに記録する
                AnalyticsHelper.logCourseAchievement(FirebaseAnalytics.getInstance(requireContext()))

                // 現在のActivityを終了してコース編集画面を開く
                requireActivity().finish()
                // finish() does not destroy the activity at once, so requireContext still works
                // here; isCompleted is true only after the confirm dialog's positive button.
                startActivity(CourseEditActivity.createIntent(
                    requireContext(),
                    course,
                    isCompleted = backCoverViewModel.completed
                ))
            }
            // 失敗時はトーストを表示する
            is AuthResult.Failure -> Toast.makeText(requireContext(),
                ResourceIds2.course_achievement_failed, Toast.LENGTH_SHORT).show()
            is AuthResult.Idle -> {}
        }
    }
    /**
     * Click listeners are replaced, not added, so calling this on every emission leaves one
     * listener per button.
     */
    private fun updateButtons(savings: Double) {
        // 一旦ボタンを設置
        binding.firstButton.apply {
            text = getString(ResourceIds2.review_button_back_to_main)
            // Default for every case; only the target-reached and first-month branches change it.
            setOnClickListener { openMainScreen(it) }
        }

        // 貯金できた場合
        if (course.targetValue!! <= savings) {
            // 達成日入力ボタンを表示
            binding.thirdButton.apply {
                text = getString(ResourceIds2.review_button_record_achievement)
                // Records today's date right away, without the confirmation dialog shown by the
                // first button.
                setOnClickListener { recordAchievementDate(it) }
            }

            // 達成確認ダイアログを表示するボタンに変更
            binding.firstButton.apply {
                text = getString(ResourceIds2.review_button_confirm_achievement)
                setOnClickListener { showConfirmDialog(it) }
            }
        }
        // 期間が終了している場合
        else if (
            backCoverViewModel.isAfterMonth(requireContext(), reviewTargetMonth, course.endYear!!, course.endMonth!!)
        ) {
            binding.thirdButton.apply {
                // Period ended without reaching the target: opens the edit screen with the flag
                // false.
                text = getString(ResourceIds2.review_button_edit_course)
                setOnClickListener { openEditCourse(it) }
            }
        } else {
            val possibility = backCoverViewModel.checkAchievementPossibility(
                savings,
                requireContext(),
                course,
                reviewTargetMonth
            )
            when (possibility) {
                // 達成可能な場合
                AchievementPossibility.POSSIBLE,
                AchievementPossibility.POSSIBLE_PROBABLY -> {
                    binding.thirdButton.apply {
                        text = getString(ResourceIds2.review_button_home)
                        // Still reachable: the third button just leads home.
                        setOnClickListener { openHomeScreen(it) }
                    }
                }

                // 達成不可能な場合
                AchievementPossibility.IMPOSSIBLE -> {
                    binding.thirdButton.apply {
                        text = getString(ResourceIds2.review_button_edit_course_target)
                        // Not reachable in time: opens the edit screen with the flag true, unlike
                        // openEditCourse.
                        setOnClickListener { openEditCourseWithFlag(it) }
                    }
                }
            }
        }


        // 初月の場合
        if (savingsViewModel.isInFirstMonth(requireContext(), course)) {
            // Applied last, so in the first month both buttons are overwritten whatever branch ran
            // above.
            binding.thirdButton.apply {
                text = getString(ResourceIds2.review_button_home)
                setOnClickListener { openHomeScreenFromDetail(it) }
            }

            // メイン画面を開くボタンに戻す
            binding.
            firstButton.apply {
                text = getString(ResourceIds2.review_button_back_to_main)
                setOnClickListener { openMainScreenFromDetail(it) }
            }
        }
    }
    private fun showConfirmDialog(view: View) {
        // Dialog shown before recording; only the positive button records anything.
        val dlgBuilder = AlertDialog.Builder(requireContext())

        // ダイアログのタイトルを設定
        dlgBuilder.setTitle(ResourceIds2.achievement_dialog_title)

        // ダイアログに表示するメッセージを設定
        dlgBuilder.setMessage(ResourceIds2.achievement_dialog_message)

        // ダイアログの肯定ボタンを設定
        dlgBuilder.setPositiveButton(ResourceIds2.achievement_dialog_positive) { d, _ ->
            confirmAndRecordDate(d, view)
        }

        // ダイアログの否定ボタンを設定
        dlgBuilder.setNegativeButton(ResourceIds2.dialog_negative) { d, _ -> dismissDialog(d, view) }

        // 達成日のダイアログを表示
        val dlg = dlgBuilder.create()
        dlg.show()
    }
    /**
     * Dismisses without changing completed or recording a date.
     */
    private fun dismissDialog(dialog: DialogInterface, view: View) { dialog.dismiss() }
    /**
     * completed is set before the update call so that handleCourseEvent reads true when the
     * Success event arrives.
     */
    private fun confirmAndRecordDate(dialog: DialogInterface, view: View) {
        // 完了済みに設定
        backCoverViewModel.completed = true

        // ダイアログ閉じる
        dialog.dismiss()

        // 達成日を記録
        backCoverViewModel.updateCourseAchievement(
            course.courseType,
            DateUtils.convertTimeToShortString(DateTime.now().millis)
        )
    }

    /**
     * コース変更ボタン押下時
     */
    private fun openEditCourse(view: View) {
        // Flag false, the same value openEditCourseWithFlag passes as true.
        startActivity(
            CourseEditActivity.createIntent(
                requireContext(),
                course,
                false
            )
        )
    }
    /**
     * ホーム画面に戻るボタン押下時
     */
    private fun openHomeScreen(view: View) {
        val intent = MainActivity.createHomeIntent(requireContext())
        startActivity(intent)
    }
    private fun openEditCourseWithFlag(view: View) {
        startActivity(CourseEditActivity.createIntent(
            requireContext(),
            course,
            true
        ))
    }
    /**
     * ホーム画面に戻るボタン押下時
     */
    private fun openHomeScreenFromDetail(view: View) {
        val intent = MainActivity.createHomeIntent(requireContext())
        startActivity(intent)
    }
    private fun openMainScreenFromDetail(view: View) {
        val intent = MainActivity.createMainIntent(requireContext())
        startActivity(intent)
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment's container adds the returned root itself.
        _binding = ScrollButtonsBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy; binding throws until
        // the next onCreateView.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // フラグメント開始時に受け取ったパラメータの格納
        reviewTargetMonth = requireArguments().getString("review_target_month")!!
        // Arguments are read here rather than in onCreate, so they are reassigned each time the
        // view is recreated; missing keys throw.
        course = requireArguments().getSerializable("course")!! as CourseModel

        // 振り返り期間内での差額を計算
        backCoverViewModel.loadBalanceDifference(
            requireContext(),
            course.startYear!!,
            course.startMonth!!,
            reviewTargetMonth
        )

        // 差額が変更された際に各テキストやボタンの表示を更新する
        observeViewModels()
    }
}

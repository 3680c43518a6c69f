/*
 * Shows a month's review count. The arguments carry the target month and a course, onResume asks
 * the view model to load counts up to a date derived from that month, and each observed count sets
 * the caption and avatar and then animates the counter. A congratulation image appears at the end
 * only when the lucky value is exceeded. onCreateView must set targetMonthDateTime and course
 * before onViewCreated and onResume read them, and the binding is valid only between onCreateView
 * and onDestroyView.
 */
package solvonix

import alert.ContextHelper
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import databinding.FragmentReviewCountBinding
import net.obsavan.android.Constants
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import org.joda.time.DateTime
import res.R
import state.RecordCountState.TotalRecordCount
import app.review.ReviewCountViewModel
import app.preferences.DateUtils
import app.viewmodel2.MainViewModelFactory
import kotlin.math.floor

class ReviewFragment : Fragment() {
    companion object {
        /**
         * The argument keys must match the ones read back in onCreateView.
         */
        fun newInstance(reviewTargetMonth: String, course: CourseModel): ReviewFragment {
            val fragment = ReviewFragment()
            val args = Bundle()
            args.putString("review_target_month", reviewTargetMonth)
            args.putSerializable("course", course)
            fragment.setArguments(args)
            return fragment
        }
    }

    private var _binding: FragmentReviewCountBinding? = null
    private var countAnimator: ValueAnimator? = null
    /**
     * Throws when read before onCreateView or after onDestroyView, because _binding is null then.
     */
    val binding: FragmentReviewCountBinding
        get() = _binding!!

    private lateinit var targetMonthDateTime: DateTime
    private lateinit var course: CourseModel

    /**
     * The cast fails if the hosting application is not a ZaimApplication.
     */
    private val viewModel by viewModels<ReviewCountViewModel> {
        val application = requireActivity().application
        MainViewModelFactory.getInstance(application as ZaimApplication)
    }

    private val dialog by lazy {
        ContextHelper(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentReviewCountBinding.inflate(inflater, container, false)

        // If this argument is missing, targetMonthDateTime stays uninitialized and later reads
        // throw; if parsing returns null, the !! throws here.
        val dateString = requireArguments().getString("review_target_month")
        dateString?.let { s ->
            targetMonthDateTime = DateUtils.getDateTimeFromString(s, false)!!
        }

        val serializable = requireArguments().getSerializable("course")
        serializable?.let { s ->
            course = (s as CourseModel)
        }

        return binding.root
    }

    /**
     * Clears the avatar and caption so old content is not left showing; the next resume reloads
     * the counts and the observer fills them again.
     */
    override fun onPause() {
        super.onPause()
        binding.avatar.setImageDrawable(null)
        binding.caption.text = ""
    }

    override fun onResume() {
        super.onResume()
        val targetDateTime = DateUtils.getTargetDateTime(
            requireContext(),
            targetMonthDateTime.year,
            targetMonthDateTime.monthOfYear
        )
        viewModel.loadCountsUntil(targetDateTime!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The animator must be cancelled before the binding is dropped, because its update and end
        // listeners write to the binding.
        countAnimator?.cancel()
        countAnimator = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pattern = getString(R.string.format_date_last_month)
        viewModel.countLiveData.observe(viewLifecycleOwner) { b: TotalRecordCount ->
            // テキストは先に表示
            binding.caption.text = buildCountMessage(b)

            // 画像の表示状態をセット
            showLuckyImage(b.isLuckyValueExceeded)

            // animation or view visibility
            countAnimator?.cancel()
            // Cancelling the previous animator keeps two animators from writing countText at once
            // when counts arrive quickly.
            countAnimator = createCountAnimator(b).also { it.start() }

            // The count is saved as soon as the animation starts, without waiting for it to
            // finish.
            viewModel.saveLastDisplayedCount(b.count)
        }

        with(binding.value) {
            setOnClickListener {
                dialog.openUrl(null, Constants.manual77Url)
            }
        }

        // When inside the window, the header label is shown and the spacer hidden; otherwise the
        // reverse.
        val isShown = isWithinCourseWindow
        binding.header.label.visibility = if (isShown) View.VISIBLE else View.GONE
        binding.space.visibility = if (isShown) View.GONE else View.VISIBLE
        binding.label.text = getString(R.string.caption_target_month, targetMonthDateTime.toString(pattern))
    }

    /**
     * コース開始月から1か月以内かどうか
     */
    private val isWithinCourseWindow: Boolean
        get() {
            // If the course has no start year or month, it is treated as outside the window.
            val startYear = course.startYear ?: return false
            val startMonth = course.startMonth ?: return false
            val startDateTime = DateUtils.getStartDateTime(
                requireContext(), startYear, startMonth
            )
            // The window ends one month after the start, so a course starting 1 April stays inside
            // until 1 May.
            val courseEndDateTime = startDateTime.toMutableDateTime().apply {
                addMonths(1)
            }
            return DateTime.now().isBefore(courseEndDateTime)
        }

    private fun createCountAnimator(recordCount: TotalRecordCount): ValueAnimator {
        // Animates the text from 0 to the count over 750 ms; a negative count animates downward.
        val animator = ValueAnimator.ofInt(0, recordCount.count)
        animator.apply {
            duration = 750
            interpolator = AccelerateInterpolator()
            addUpdateListener {
                binding.countText.text = it.animatedValue.toString() }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // アニメーション中は隠す
                    binding.imageCongratulations.clearAnimation()
                    // The congratulation image stays hidden while counting, and on non-lucky
                    // counts it stays hidden after the end too.
                    binding.imageCongratulations.visibility = View.INVISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // アニメーション終了後祝福時はピョコンと表示
                    if (recordCount.isLuckyValueExceeded) {
                        val anim = AnimationUtils.loadAnimation(
                            requireContext(), R.anim.pochochin
                        )
                        binding.imageCongratulations.startAnimation(anim)
                        binding.imageCongratulations.visibility = View.VISIBLE
                    }
                }
            })
        }

        return animator
    }

    private fun buildCountMessage(recordCount: TotalRecordCount): String {
        var count = recordCount.count

        if (recordCount.isLuckyValueExceeded) {
            // 表示用に桁を丸める
            when {
                // Rounds down for display: 1234 becomes 1000, 345 becomes 300, 75 becomes 50, and
                // 40 stays 40.
                count > 1000 -> count = count.div(1000).times(1000)
                count > 100  -> count = count.div(100).times(100)
                count > 50 -> count = 50
            }
            val measureArrayId = R.string.review_count_message_measure

            return getString(measureArrayId, count)
        } else {
            // 通常時
            val stringArrayId = when {
                // The checks run in order, so 50 or more uses the exceptional array, 11 to 49 uses
                // 10_50, 1 to 10 uses 1_9, 0 uses its own array, and negatives use minus_1.
                count >= 50 -> R.array.review_count_messages_exceptional_50
                count > 10 -> R.array.review_count_messages_10_50
                count > 0 -> R.array.review_count_messages_1_9
                count == 0 -> R.array.review_count_messages_0
                else -> R.array.review_count_messages_minus_1
            }
            // One message is picked at random from the chosen array, and random() throws if the
            // array is empty.
            return resources.getStringArray(stringArrayId).random()
        }
    }

    private fun showLuckyImage(use: Boolean) {
        if (use) {
            binding.avatar.setImageResource(R.drawable.ic_pyon)
        } else {
            val arrayId = R.array.review_count_images

            val ta = resources.obtainTypedArray(arrayId)
            // 入ってる配列の長さでランダム表示
            val resId = floor(Math.random() * ta.length()).toInt()
            // 取得
            val drawable = ta.getDrawable(resId)
            // セット
            binding.avatar.setImageDrawable(drawable)
            // 解放
            ta.recycle()
        }
    }
}

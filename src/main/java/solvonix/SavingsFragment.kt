/*
 * Shows one month's savings review for a course in a fragment built by newInstance, which stores a
 * month string and a serialized CourseModel that onViewCreated reads back before filling the fixed
 * texts. On each resume it observes the review view model's totals map. For every emission it
 * animates the savings figure up from zero, prints income and payment, picks a message by the
 * share of the monthly target reached, and sizes a bar against the icon's height. The monthly
 * target comes from the fragment-scoped review view model, and the first-month check comes from an
 * activity-scoped one; in the first month a fixed label replaces the message and the
 * congratulations image is skipped. The binding exists only between onCreateView and
 * onDestroyView, so callbacks that can outlive the view check it before use.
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
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.binding.ScrollLayoutBinding
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import app.res.R
import app.review.CourseReviewViewModel2
import app.review.CourseViewModel
import app.viewmodel2.MainViewModelFactory
import net.obsavan.android.Constants
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import org.joda.time.DateTime

class SavingsFragment : Fragment()
{
    private var binding: ScrollLayoutBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has set the binding to null.
     */
    val requiredBinding: ScrollLayoutBinding get() = binding!!
    /**
     * Calls requireContext on first use, so the first click must come while the fragment is
     * attached.
     */
    private val router by lazy { ContextHelper(requireContext()) }
    /**
     * This and course are assigned in onViewCreated; reading them earlier throws, and the observer
     * that reads them is only registered later, in onResume.
     */
    private lateinit var reviewTargetMonth: String
    private lateinit var course: CourseModel
    /**
     * Shared with the hosting activity, unlike savingsViewModel, which belongs to this fragment
     * alone.
     */
    private val goalViewModel: CourseViewModel by activityViewModels {
        MainViewModelFactory.getInstance(requireActivity().application as ZaimApplication)
    }
    private val savingsViewModel: CourseReviewViewModel2 by viewModels { MainViewModelFactory.getInstance(requireActivity().application as ZaimApplication) }
    private lateinit var currencyHelper: CurrencyFormatter

    private fun showCongratulations(saving: Double)
    {
        val monthlyTarget = savingsViewModel.monthlyTarget(requireContext(), course)
        // Only reaching the full target shows the image; with a target of 500 and a saving of 499,
        // the image keeps whatever visibility it already had.
        if (saving >= monthlyTarget)
        {
            val anim = AnimationUtils.loadAnimation(requireContext(), R.anim.scale)
            requiredBinding.imageCongratulations.startAnimation(anim)
            requiredBinding.imageCongratulations.visibility = View.VISIBLE
        }
    }

    private fun updateLabelVisibility()
    {
        if (goalViewModel.isInFirstMonth(requireContext(), course))
        {
            requiredBinding.includedLayout.label.visibility = View.VISIBLE
            requiredBinding.space.visibility = View.GONE
        }
        else
        {
            requiredBinding.includedLayout.label.visibility = View.GONE
            requiredBinding.space.visibility = View.VISIBLE
        }
    }

    /** Scales the bar height in steps by how much of the monthly target has been saved. */
    private fun updateChartHeight(savings: Double)
    {
        val monthlyTarget = savingsViewModel.monthlyTarget(requireContext(), course)
        // Worked case: with a target of 1000 and savings of 650, the 0.5 branch sets the bar to
        // half the icon's measured height. With savings of zero or below, no branch matches and
        // the height from the last emission stays.
        if (savings >= monthlyTarget)
        {
            requiredBinding.secondDivider.layoutParams.height = requiredBinding.iconImage.measuredHeight
        }
        else if (savings >= 0.8 * monthlyTarget)
        {
            requiredBinding.secondDivider.layoutParams.height = (requiredBinding.iconImage.measuredHeight * 0.8).toInt()
        }
        else if (savings >= 0.5 * monthlyTarget)
        {
            requiredBinding.secondDivider.layoutParams.height = (requiredBinding.iconImage.measuredHeight * 0.5).toInt()
        }
        else if (savings >= 0.2 * monthlyTarget)
        {
            requiredBinding.secondDivider.layoutParams.height = (requiredBinding.iconImage.measuredHeight * 0.2).toInt()
        }
        else if (savings > 0)
        {
            requiredBinding.secondDivider.layoutParams.height = (requiredBinding.iconImage.measuredHeight * 0.1).toInt()
        }
        // Editing layoutParams.height in place does not relayout the view on its own.
        requiredBinding.secondDivider.requestLayout()
    }

    private fun showMonthHeader()
    {
        // DateTime.parse reads an ISO date-time string and throws if the month string is not one.
        val date = DateTime.parse(reviewTargetMonth)
        requiredBinding.footerText.text = getString(R.string.reviewTargetMonth, date.toString(getString(R.string.dateMonth)))
    }

    private fun showPeriodRange()
    {
        // The range shows DateUtils' start and end of the parsed year and month, both formatted
        // with the same pattern resource.
        val reviewTarget = DateUtils.parseMonth(reviewTargetMonth, false)
        requiredBinding.subtitleText.text = getString(
            R.string.duration,
            DateUtils.monthStart(requireContext(), reviewTarget.year, reviewTarget.monthOfYear).toString(requireContext().getString(R.string.dateYearMonthDay)),
            DateUtils.monthEnd(requireContext(), reviewTarget.year, reviewTarget.monthOfYear).toString(requireContext().getString(R.string.dateYearMonthDay))
        )
    }

    private fun showIncomeAndPayment(income: Double, payment: Double)
    {
        requiredBinding.valueText.text = getString(
            R.string.paymentIncome,
            currencyHelper.formatWithSymbol(income),
            currencyHelper.formatWithSymbol(payment)
        )
    }

    private fun setupClickListener()
    {
        requiredBinding.unitText.setOnClickListener {
            router.openUrl(null, Constants.question1032Url)
        }
    }

    private fun showRemainingAmount()
    {
        val monthlyTarget = savingsViewModel.monthlyTarget(requireContext(), course)
        requiredBinding.hintText.text = getString(R.string.savingStat, currencyHelper.formatWithSymbol(monthlyTarget))
    }

    private fun showSavingsMessage(income: Double, payment: Double, savings: Double)
    {
        val monthlyTarget = savingsViewModel.monthlyTarget(requireContext(), course)
        // Order matters. With a target of 0 and no income or payment, savings of 0 would pass the
        // first target check, so the empty-month case is tested first to show the action text. The
        // full-target and empty cases take the array's first entry, and the other bands pick at
        // random.
        val message = when
        {
            (income == 0.0 && payment == 0.0) -> resources.getStringArray(R.array.savings_action).first()
            savings >= monthlyTarget -> resources.getStringArray(R.array.savings_crazy).first()
            savings >= 0.8 * monthlyTarget -> resources.getStringArray(R.array.savings_big).random()
            savings >= 0.5 * monthlyTarget -> resources.getStringArray(R.array.savings_ok).random()
            savings >= 0.2 * monthlyTarget -> resources.getStringArray(R.array.savings_should).random()
            else -> resources.getStringArray(R.array.savings_bad).random()
        }
        requiredBinding.labelText.text = message

        // In the first month the banded message is still computed but is then overwritten.
        if (goalViewModel.isInFirstMonth(requireContext(), course))
        {
            requiredBinding.labelText.text = getString(R.string.savingsFirstMonthLabel)
        }
    }

    private fun animateSavings(target: Int)
    {
        // The target is savings truncated by toInt in the observer, so 1234.9 animates from 0 to
        // 1234 over 750 ms.
        val animation = ValueAnimator.ofInt(0, target).setDuration(750)
        animation.interpolator = AccelerateInterpolator()
        animation.addUpdateListener {
            if (binding == null) return@addUpdateListener
            // animatedValue is a boxed Int, converted through its string form to the Double that
            // the formatter takes.
            requiredBinding.titleText.text = currencyHelper.formatWithSymbol(it.animatedValue.toString().toDouble())
        }
        animation.addListener(object : AnimatorListenerAdapter()
        {
            override fun onAnimationStart(animation: Animator)
            {
                // Hides the image at every start, so a new emission hides it until this run ends
                // and showCongratulations decides again.
                requiredBinding.imageCongratulations.clearAnimation()
                requiredBinding.imageCongratulations.visibility = View.INVISIBLE
            }
            override fun onAnimationEnd(animation: Animator)
            {
                // The end callback can fire after the view is destroyed or the fragment detached,
                // so the binding and the context are checked before either is used.
                if (context == null || binding == null) return
                // The truncated value is compared, so savings of 1000.7 are checked as 1000.
                if (!goalViewModel.isInFirstMonth(requireContext(), course)) showCongratulations(target.toDouble())
            }
        })
        animation.start()
    }

    private fun observeSavings()
    {
        // This runs on every onResume; the observer of the previous resume is removed first, so
        // one observer replays the latest totals.
        savingsViewModel.totals.removeObservers(viewLifecycleOwner)
        savingsViewModel.totals.observe(viewLifecycleOwner) {
            // The map must hold the savings, income and payment keys; a missing key throws here.
            animateSavings(it["savings"]!!.toInt())
            showIncomeAndPayment(it["income"]!!, it["payment"]!!)
            showSavingsMessage(it["income"]!!, it["payment"]!!, it["savings"]!!)
            updateChartHeight(it["savings"]!!)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {
        binding = ScrollLayoutBinding.inflate(inflater, container, false)
        return requiredBinding.root
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        requiredBinding.titleText.clearAnimation()
        // Clearing the binding is what the animator callbacks test to detect a destroyed view.
        binding = null
    }

    override fun onPause()
    {
        super.onPause()
        // Hidden on pause; on resume the replayed totals restart the animation, and its end shows
        // the image again if the target is met.
        requiredBinding.imageCongratulations.visibility = View.INVISIBLE
    }

    override fun onResume()
    {
        super.onResume()
        observeSavings()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Both arguments are written by newInstance; the !! throws if the fragment was created
        // another way.
        reviewTargetMonth = requireArguments().getString(ARG_MONTH)!!
        course = requireArguments().getSerializable(ARG_COURSE)!! as CourseModel
        currencyHelper = CurrencyFormatter.getInstance(requireContext())
        // Starts the month's review load; its totals are only observed from onResume, which runs
        // after this method.
        savingsViewModel.loadReview(requireContext(), reviewTargetMonth)
        showPeriodRange()
        showMonthHeader()
        setupClickListener()
        showRemainingAmount()
        updateLabelVisibility()
    }

    companion object
    {
        private const val ARG_MONTH = "review_target_month"
        private const val ARG_COURSE = "course"

        // The course is passed as a Serializable so that it is kept in the arguments bundle and
        // read back in onViewCreated.
        fun newInstance(reviewTargetMonth: String, course: CourseModel) = SavingsFragment().apply {
            val bundle = Bundle()
            bundle.putString(ARG_MONTH, reviewTargetMonth)
            bundle.putSerializable(ARG_COURSE, course)
            arguments = bundle
        }
    }
}

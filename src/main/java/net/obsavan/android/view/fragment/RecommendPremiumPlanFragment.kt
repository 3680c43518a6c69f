/*
 * Shows one randomly chosen premium plan recommendation, with its title, text, image and a button,
 * each time the fragment resumes. The choice is an index into three resource arrays that run in
 * parallel with the order of PremiumRecommendType. The same index is passed to the impression and
 * click analytics, which map it back to a type by ordinal. onPause empties the views, and a tap
 * opens the premium billing screen.
 */
package net.obsavan.android.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.binding.GuidelineLayoutBinding
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.math.floor
import net.obsavan.android.R
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.ui.premium.BillingPremiumActivity

class RecommendPremiumPlanFragment : Fragment() {

    /**
     * Set in onCreateView; reading binding before then throws a NullPointerException from the !!
     * operator.
     */
    private var _binding: GuidelineLayoutBinding? = null

    val binding: GuidelineLayoutBinding
        get() = _binding!!

    /**
     * Only set when a context exists at view creation, and required by every logging call.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * The order of these entries matters: each ordinal is the index into the resource arrays and
     * the value matched in the logging whens.
     */
    enum class PremiumRecommendType {
        SAVING,

        ASSET,

        ONLINE_ACCOUNT,

        LIFE_PLAN,
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = GuidelineLayoutBinding.inflate(inflater, container, false)
        context?.also {
            firebaseAnalytics = FirebaseAnalytics.getInstance(it)
        }
        return binding.root
    }

    /**
     * Clears the text, image, button and subtitle so each resume starts from a blank view and
     * fills it with a new pick.
     */
    override fun onPause() {
        super.onPause()
        binding.footerText.text = ""
        binding.titleText.text = ""
        binding.imageView.setImageDrawable(null)
        binding.actionButton.visibility = View.GONE
        binding.actionButton.visibility = View.GONE
        binding.subtitleText.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()

        // With 4 entries, a random value of 0.6 gives floor(2.4) = 2, which is ONLINE_ACCOUNT; the
        // result always falls in 0..3.
        val currentType = PremiumRecommendType.entries.size.let { floor(Math.random() * it).toInt() }

        // Each array must hold at least as many items as PremiumRecommendType has entries, in the
        // same order, or the reads below fail.
        val resourceContentTitles = resources.obtainTypedArray(R.array.premium_recommend_titles)
        val resourceContentTexts = resources.obtainTypedArray(R.array.premium_recommend_texts)
        val resourceImages = resources.obtainTypedArray(R.array.premium_recommend_images)

        val nextImage = resourceImages.getDrawable(currentType)

        binding.footerText.text = resourceContentTitles.getText(currentType)
        binding.titleText.text = resourceContentTexts.getText(currentType)
        binding.imageView.setImageDrawable(nextImage)

        binding.actionButton.apply {
            visibility = View.VISIBLE
            text = this.resources.getString(R.string.premium_recommend_button)
            icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_premium_button)
            backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.premium_button_tint)
            // The click listener captures the index picked on this resume, so the click event logs
            // the same type as the impression.
            setOnClickListener { onRecommendClick(currentType, it) }
        }

        binding.subtitleText.apply {
            text = this@RecommendPremiumPlanFragment.resources.getString(R.string.premium_recommend_note)
            visibility = View.VISIBLE
        }

        // TypedArrays must be recycled after use; every value has already been read into the views
        // by this point.
        resourceContentTitles.recycle()
        resourceContentTexts.recycle()
        resourceImages.recycle()

        logImpression(currentType)
    }

    private fun onRecommendClick(currentType: Int, view: View) {
        logClick(currentType)

        val context = requireContext()
        // The intent carries the same fixed source and course strings whichever type was shown.
        startActivity(
            BillingPremiumActivity.createCourseIntent(
                context = context,
                intentFrom = "course_start_saving",
                courseType = "savings",
            ),
        )
    }

    /**
     * Indexes are compared to ordinals, so a value outside the enum's range logs nothing.
     */
    private fun logImpression(recommendType: Int) {
        when (recommendType) {
            PremiumRecommendType.SAVING.ordinal -> AnalyticsHelper.logCourseLookBackMonthShowPremiumSavings(firebaseAnalytics)
            PremiumRecommendType.ASSET.ordinal -> AnalyticsHelper.logCourseLookBackMonthShowPremiumAsset(firebaseAnalytics)
            PremiumRecommendType.ONLINE_ACCOUNT.ordinal -> AnalyticsHelper.logCourseLookBackMonthShowPremiumOnlineAccount(
                firebaseAnalytics,
            )
            PremiumRecommendType.LIFE_PLAN.ordinal -> AnalyticsHelper.logCourseLookBackMonthShowPremiumLifePlan(firebaseAnalytics)
        }
    }

    private fun logClick(recommendType: Int) {
        when (recommendType) {
            PremiumRecommendType.SAVING.ordinal -> AnalyticsHelper.logCourseLookBackMonthTapPremiumSavings(firebaseAnalytics)
            PremiumRecommendType.ASSET.ordinal -> AnalyticsHelper.logCourseLookBackMonthTapPremiumAsset(firebaseAnalytics)
            PremiumRecommendType.ONLINE_ACCOUNT.ordinal -> AnalyticsHelper.logCourseLookBackMonthTapPremiumOnlineAccount(
                firebaseAnalytics,
            )
            PremiumRecommendType.LIFE_PLAN.ordinal -> AnalyticsHelper.logCourseLookBackMonthTapPremiumLifePlan(firebaseAnalytics)
        }
    }
}

package net.obsavan.android.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.ProfileFormBinding

/**
 * One block of plan cards on the premium plan page (the page places it twice, above and below its
 * contents). The page fills the prices and the purchase button; a tap on a plan card is handed to
 * the page, which must implement [OnClickListener].
 */
class BillingSelectionFragment : Fragment() {

    interface OnClickListener {
        fun onClickMonthPlan()
        fun onClickYearPlan()
        fun onClickRegister()
        fun onClickRestore()
        fun onOpenUrl(url: String)
    }

    private var binding: ProfileFormBinding? = null

    fun requireBinding(): ProfileFormBinding = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ProfileFormBinding.inflate(inflater, container, false)
        val listener = parentFragment as OnClickListener
        // backButton is the month card, moreButton the year card.
        requireBinding().backButton.setOnClickListener { listener.onClickMonthPlan() }
        requireBinding().moreButton.setOnClickListener { listener.onClickYearPlan() }
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}

/*
 * Compares a review month's spending with the same month one year earlier, using a category list
 * and a horizontally scrolling grid of amounts. onViewCreated reads the target month from the
 * arguments and sets the title. It then creates both adapters, starts the view model loads and
 * observes the results. The payments result fills the category list. The amounts result hides the
 * included layout, fills the spending grid and scrolls it to its right end. The binding exists
 * only between onCreateView and onDestroyView.
 */
package solvonix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.DetailScrollBinding
import app.review.ReviewViewModel2
import app.res.ResourceIds2
import app.storage.InsetsUtils
import app.viewmodel2.MainViewModelFactory
import net.obsavan.android.ZaimApplication
import net.obsavan.android.view.adapter.CompareLastMonthCategoryAdapter
import net.obsavan.android.view.adapter.CompareLastMonthSpendingAdapter
import org.joda.time.DateTime

class CompareLastMonthFragment : Fragment() {
    private lateinit var categoryAdapter: CompareLastMonthCategoryAdapter
    private lateinit var spendingAdapter: CompareLastMonthSpendingAdapter
    private lateinit var reviewTargetMonth: String

    /**
     * Created lazily on first access, which happens in onViewCreated, with a factory taken from
     * the application.
     */
    private val viewModel by viewModels<ReviewViewModel2>(
            ownerProducer = { this },
            factoryProducer = { createViewModelFactory() }
    )
    private var _binding: DetailScrollBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DetailScrollBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyWindowInsets()
        // Required: newInstance always puts this key, and a missing value throws here. Joda parses
        // the string in updateTitle.
        reviewTargetMonth = requireArguments().getString("review_target_month")!!
        updateTitle()
        binding.chipList.layoutManager = LinearLayoutManager(requireContext())
        categoryAdapter = CompareLastMonthCategoryAdapter()
        binding.chipList.adapter = categoryAdapter
        // The grid uses 13 spans.
        binding.commentList.layoutManager = GridLayoutManager(requireContext(), 13)
        // The adapter gets the currency code once, when the view is created.
        spendingAdapter = CompareLastMonthSpendingAdapter(viewModel.currencyCode)
        binding.commentList.adapter = spendingAdapter
        // The loads start before the observers are attached. LiveData still delivers the latest
        // value once observation begins.
        viewModel.loadAllPayments()
        viewModel.loadReviewAmounts(requireContext(), reviewTargetMonth)
        observeViewModel()
    }

    private fun applyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val sizes = InsetsUtils.getSystemBarInsets(insets)
        val scrollView = binding.contentScroll
        scrollView.setPadding(sizes.left, scrollView.paddingTop,
                sizes.right, scrollView.paddingBottom)
        return insets
    }

    private fun applyWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { initialView, insets ->
            applyInsets(initialView, insets)
        }
    }

    private fun updateTitle() {
        val arrivalDate = DateTime(reviewTargetMonth).toMutableDateTime()
        val thisMonthYear = arrivalDate.toString(
                requireContext().getString(ResourceIds2.month_date_pattern))
        // Only the year changes, so the header names the same month one year earlier next to the
        // target month.
        arrivalDate.year = arrivalDate.year - 1
        val lastYearMonth = arrivalDate.toString(
                requireContext().getString(ResourceIds2.month_date_pattern))
        binding.headerText.text = getString(ResourceIds2.compare_last_month_title,
                lastYearMonth, thisMonthYear)
    }


    private fun observeViewModel() {
        // !! means a null payments value throws.
        viewModel.paymentsLiveData.observe(viewLifecycleOwner, {
            categoryAdapter.setCategories(it!!)
        })
        viewModel.amountsLiveData.observe(viewLifecycleOwner, {
            // Hides the included layout once amounts arrive.
            binding.includedBinding.rootLayout.visibility = View.GONE
            spendingAdapter.setPayments(it!!, requireContext(), reviewTargetMonth)
            // Posting delays the scroll until the new items are laid out, so the full width is
            // known.
            binding.tagScroll.post { scrollToBottom() }
        })
    }

    private fun scrollToBottom() {
        // A posted scroll can run after onDestroyView has cleared the binding. Returning early
        // avoids the throw from binding.
        if (_binding == null) {
            return
        }
        // FOCUS_RIGHT scrolls the horizontal view to its right end.
        binding.tagScroll.fullScroll(View.FOCUS_RIGHT)
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        // Fails with a cast exception if the application is not a ZaimApplication.
        val application = requireActivity().application as ZaimApplication
        return MainViewModelFactory.getInstance3(application)
    }

    companion object {
        fun newInstance(reviewTargetMonth: String): CompareLastMonthFragment {
            val bundle = Bundle()
            bundle.putString("review_target_month", reviewTargetMonth)
            val compareLastMonthFragment = CompareLastMonthFragment()
            compareLastMonthFragment.arguments = bundle
            return compareLastMonthFragment
        }
    }
}

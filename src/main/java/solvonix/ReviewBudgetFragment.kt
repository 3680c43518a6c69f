/*
 * Shows a budget-versus-actual review for one month, or, when the view model reports no budget, a
 * button that opens budget setup. The month string arrives in the arguments. onViewCreated
 * observes hasBudget and asks the view model to load the current user. Each true value builds both
 * adapters, starts observing category payments and the review summary, and starts both loads.
 * Categories fill a vertical list and the summary amounts fill a three-column grid. The loading
 * view is then hidden and the summary is scrolled to its right end.
 */
package solvonix

import android.app.TaskStackBuilder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ReceiptListBinding
import app.preferences.DateUtils
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.activity.BudgetActivity
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.view.adapter.BudgetAndPerformanceCategoryColumnAdapter
import net.obsavan.android.view.adapter.BudgetAndPerformanceColumnsAdapter
import org.joda.time.DateTime
import res.R
import app.review.ReviewViewModel
import app.storage.InsetsUtils
import app.viewmodel2.MainViewModelFactory

class ReviewBudgetFragment : Fragment() {

    companion object {

        /**
         * @param reviewTargetMonth 表示する振り返り対象年月
         * @param course コース
         */
        fun newInstance(reviewTargetMonth: String, course: CourseModel): ReviewBudgetFragment {
            // The month must be a string that Joda's DateTime constructor can parse, because
            // formatReviewTitle parses it, and an unparsable value throws there.
            val fragment = ReviewBudgetFragment()
            val bundle = Bundle()
            bundle.putString("review_target_month", reviewTargetMonth)
            bundle.putSerializable("course", course)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Both adapters are assigned only in the true branch of onLoadingChanged, before the observers
     * that use them are registered, so updateCategoryList and updateColumns always see them
     * initialized.
     */
    private lateinit var categoryColumnAdapter: BudgetAndPerformanceCategoryColumnAdapter
    private lateinit var budgetAndPerformanceColumsAdapter: BudgetAndPerformanceColumnsAdapter
    /**
     * The view model is created lazily on first access from the factory returned by
     * MainViewModelFactory.getInstance, which needs the application to be a ZaimApplication.
     */
    private val viewModel: ReviewViewModel by viewModels {
        createViewModelFactory()
    }
    private var _binding: ReceiptListBinding? = null
    val binding: ReceiptListBinding
        get() = _binding!!

    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            applyInsetPadding(view, insets)
        }
    }

    private fun applyInsetPadding(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsInsets = InsetsUtils.getSystemBarsInsets(insets)
        // Only the side insets pad the detail scroll, so side system bars do not cover the
        // columns. The insets are returned unconsumed.
        binding.detailScroll.updatePadding(
            left = systemBarsInsets.left,
            right = systemBarsInsets.right
        )
        // ビューに適用する代わりにそのまま返却
        return insets
    }

    /**
     * 画面に表示するタイトルを生成
     */
    private fun formatReviewTitle(reviewTargetMonth: String): String {
        // Only the parsed year and month are used, and DateUtils turns them into period start and
        // end dates. Both dates are formatted with the same month pattern and placed into the
        // title format.
        val dateTime = DateTime(reviewTargetMonth).toMutableDateTime()
        val monthFormat = requireContext().getString(R.string.format_month)
        val formattedReviewMonth = DateUtils.getPeriodStart(
            requireContext(),
            dateTime.year,
            dateTime.monthOfYear
        ).toString(monthFormat)
        val formattedToNextMonth = DateUtils.getPeriodEnd(
            requireContext(),
            dateTime.year,
            dateTime.monthOfYear
        ).toString(monthFormat)
        return getString(
            R.string.review_budget_summary_title_format,
            formattedReviewMonth,
            formattedToNextMonth
        )
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) {
            // newInstance always sets this argument, and a fragment built any other way fails here
            // with a NullPointerException.
            val reviewTargetMonth =
                requireArguments().getString("review_target_month")!!
            // 画面表示の準備
            categoryColumnAdapter = BudgetAndPerformanceCategoryColumnAdapter()
            budgetAndPerformanceColumsAdapter = BudgetAndPerformanceColumnsAdapter(viewModel.currencyCode)
            binding.contentLayout.visibility = View.VISIBLE
            binding.mainScroll.visibility = View.GONE
            binding.subtitleText.text = formatReviewTitle(reviewTargetMonth)
            // カテゴリ列を画面に反映
            binding.itemList.layoutManager =
                LinearLayoutManager(requireContext())
            binding.itemList.adapter = categoryColumnAdapter
            // 予算と実績の列を画面に反映
            binding.secondaryList.layoutManager =
                GridLayoutManager(requireContext(), 3)
            binding.secondaryList.adapter = budgetAndPerformanceColumsAdapter
            // 監視開始
            viewModel.categoryPayments.observe(viewLifecycleOwner, this::updateCategoryList)
            viewModel.reviewSummary.observe(viewLifecycleOwner) {
                updateColumns(reviewTargetMonth, it)
            }
            // ロードを開始
            viewModel.loadCategoryPayments()
            viewModel.loadReviewData(requireContext(), reviewTargetMonth)
        } else {
            binding.contentLayout.visibility = View.GONE
            binding.mainScroll.visibility = View.VISIBLE
            // ボタンのイベント：メイン画面に遷移し予算設定画面を開く
            binding.saveButton.setOnClickListener { view ->
                val builder = TaskStackBuilder.create(requireContext()).run {
                    addNextIntent(MainActivity.createIntent(requireContext()))
                    addNextIntent(BudgetActivity.createIntent(requireContext()))
                }
                builder.startActivities()
            }
        }
    }

    private fun updateCategoryList(list: List<CategoryModel>) {
        categoryColumnAdapter.setCategories(list)
    }

    private fun updateColumns(
        reviewTargetMonth: String,
        summaries: List<Double>
    ) {
        budgetAndPerformanceColumsAdapter.submitAmounts(
            summaries,
            requireContext(),
            reviewTargetMonth
        )
        // The binding is captured now so that the posted runnable does not read _binding later,
        // when the view may already be destroyed and the getter would throw.
        val currentBinding = binding
        // ロードスクリーンを解除
        currentBinding.includedDetail.contentsLoadingView.visibility = View.GONE
        // レイアウトし終わるのを待ってスクロール
        currentBinding.summaryScroll.post {
            scrollToRight(currentBinding)
        }
    }

    /**
     * 右端までスクロール
     */
    private fun scrollToRight(binding: ReceiptListBinding) {
        binding.summaryScroll.fullScroll(View.FOCUS_RIGHT)
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory =
        MainViewModelFactory.getInstance(
            requireActivity().application as ZaimApplication
        )

    // region APIs of Fragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ReceiptListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindowInsets()
        // ViewModel
        viewModel.hasBudget.observe(viewLifecycleOwner) { isLoading ->
            onLoadingChanged(isLoading)
        }
        viewModel.loadCurrentUser()
    }

    // endregion APIs of Fragment
}

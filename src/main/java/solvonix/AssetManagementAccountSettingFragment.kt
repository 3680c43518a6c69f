/*
 * Shows a screen with a money total and an income and expense list, and offers buttons that move
 * on to other screens. After the view is created, one coroutine collects the view model's summary
 * state and fills the list. loadTotals is then called to request the totals. The two lower buttons
 * share one job that collects courseFlow and starts MainActivity on success. The action button
 * replaces this fragment and adds it to the back stack, which the home menu item later pops.
 */
package solvonix

import alert.ContextHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ButtonListBinding2
import app.money.CurrencyFormatter
import app.res.ResourceIds
import app.res.ResourceIds2
import app.review.CourseAccountViewModel
import app.storage.InsetsUtils
import app.viewmodel2.MainViewModelFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.obsavan.android.Constants
import net.obsavan.android.ZaimApplication
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.view.adapter.AssetManagementAccountSettingAdapter
import auth.AuthResult

class AssetManagementAccountSettingFragment : Fragment() {
    companion object {
        fun newInstance(): AssetManagementAccountSettingFragment = AssetManagementAccountSettingFragment()
    }

    private var _binding: ButtonListBinding2? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    /**
     * The factory casts the application to ZaimApplication, so the cast fails if the app runs
     * under another application class.
     */
    private val viewModel: CourseAccountViewModel by viewModels {
        MainViewModelFactory.getInstance3(requireActivity().application as ZaimApplication)
    }

    private lateinit var adapter: AssetManagementAccountSettingAdapter
    /**
     * Shared by onNavigateClick and onHomeClick, so while either collector is active, taps on both
     * buttons are ignored.
     */
    private var courseJob: Job? = null
    /**
     * Lazy, so requireContext runs on the first tap, when the fragment is attached.
     */
    private val settingsHelper by lazy { ContextHelper(requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        _binding = ButtonListBinding2.inflate(inflater)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setHomeButtonEnabled(true)
        // Needed so that onOptionsItemSelected receives the home item from the action bar.
        setHasOptionsMenu(true)

        // Created here, before onViewCreated starts the collector that calls setData on it.
        adapter = AssetManagementAccountSettingAdapter(requireContext())
        binding.list.layoutManager = LinearLayoutManager(requireContext())
        binding.list.adapter = adapter
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Entries come from onNextClick; with none, the whole activity is closed.
            if (parentFragmentManager.backStackEntryCount > 0) {
                parentFragmentManager.popBackStack()
            } else {
                activity?.finish()
            }
        }
        // Returns the parent's result even when home was handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not kept alive; any later read of binding throws.
        _binding = null
    }

    private fun onNavigateClick(view: View) {
        // A tap while the course request runs is ignored, so the course is sent once.
        if (courseJob?.isActive == true) return
        courseJob = viewLifecycleOwner.lifecycleScope.launch {
            // Collecting starts only when the button is tapped, and one collector runs at a time.
            viewModel.courseFlow.collectLatest { event ->
                when (event) {
                    is AuthResult.Success<*> -> {
                        activity?.finish()
                        startActivity(MainActivity.createMainIntent(requireContext()))
                    }
                    is AuthResult.Failure -> {
                        // The collector keeps running after a failure, so a later Success still
                        // navigates.
                        Toast.makeText(requireContext(), ResourceIds2.errorMessage, Toast.LENGTH_SHORT).show()
                    }
                    is AuthResult.Idle -> Unit
                }
            }
        }
    }

    private fun onHomeClick(view: View) {
        if (courseJob?.isActive == true) return
        courseJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.courseFlow.collectLatest { event ->
                when (event) {
                    is AuthResult.Success<*> -> {
                        activity?.finish()
                        // Same flow as onNavigateClick, but opens MainActivity through its home
                        // intent.
                        startActivity(MainActivity.createHomeIntent(requireContext()))
                    }
                    is AuthResult.Failure -> {
                        Toast.makeText(requireContext(), ResourceIds2.errorMessage, Toast.LENGTH_SHORT).show()
                    }
                    is AuthResult.Idle -> Unit
                }
            }
        }
    }

    private fun onSettingsClick(view: View) {
        // Opens the URL held in Constants through the context helper.
        settingsHelper.openUrl(Constants.question1043Url)
    }

    private fun onNextClick(view: View) {
        // Premium users go to the calculator screen, all others to the birth date screen; both are
        // added to the back stack so home or back returns here.
        if (viewModel.isPremium()) {
            parentFragmentManager.beginTransaction()
                .replace(ResourceIds.fragmentContainer, CalculatorFragment.newInstance())
                .addToBackStack(null)
                .commit()
        } else {
            parentFragmentManager.beginTransaction()
                .replace(ResourceIds.fragmentContainer, DateOfBirthSettingFragment.create())
                .addToBackStack(null)
                .commit()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyInsetMargins()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and starts again when it reaches
            // STARTED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels the handling of an older summary when a newer one arrives.
                viewModel.state.collectLatest { summary ->
                    if (summary == null) return@collectLatest
                    // Destructured in order: total, incomes, expenses.
                    val (total, incomes, expenses) = summary
                    // With no incomes and no expenses, the icon is shown, the list is hidden and
                    // the hint is set to a formatted zero.
                    if (incomes.isEmpty() && expenses.isEmpty()) {
                        binding.icon.visibility = View.VISIBLE
                        binding.list.visibility = View.GONE
                        binding.hintText.setText(
                            CurrencyFormatter.getInstance(context).formatWithSymbolScaled(0.0)
                        )
                        return@collectLatest
                    }
                    binding.icon.visibility = View.GONE
                    binding.list.visibility = View.VISIBLE
                    // Here the hint shows the total, converted to Double before formatting.
                    binding.hintText.setText(
                        CurrencyFormatter.getInstance(context).formatWithSymbolScaled(total.toDouble())
                    )
                    adapter.setData(incomes, expenses)
                }
            }
        }
        // Called after the collector is launched; the summary is shown once the view reaches
        // STARTED.
        viewModel.loadTotals()
        binding.primaryButton.setOnClickListener { onNavigateClick(it) }
        binding.secondaryButton.setOnClickListener { onHomeClick(it) }
        binding.detailText.setOnClickListener { onSettingsClick(it) }
        binding.actionButton.setOnClickListener { onNextClick(it) }
    }

    // Adds the window insets on top of the next button's initial right and bottom margins.
    private fun applyInsetMargins() {
        val button = binding.actionButton
        // A safe cast, so layout params without margins give initial margins of 0.
        val params = button.layoutParams as? ViewGroup.MarginLayoutParams
        val initialRight = params?.rightMargin ?: 0
        val initialBottom = params?.bottomMargin ?: 0

        // Each inset pass adds the insets to the margins saved once above, so margins never pile
        // up. For example, with a 16 px starting bottom margin and a 48 px inset, every pass sets
        // the bottom margin to 64 px.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val displayCutout = InsetsUtils.toInsets(insets)
            val nextButton = binding.actionButton
            // Unlike the safe cast above, this cast throws if the button's params lack margins.
            val lp = nextButton.layoutParams as ViewGroup.MarginLayoutParams
            lp.rightMargin = initialRight + displayCutout.right
            lp.bottomMargin = initialBottom + displayCutout.bottom
            nextButton.layoutParams = lp
            // The insets are returned unchanged.
            insets
        }
    }
}

/*
 * Shows one point account: its formatted total, a list of detail entries, and a label that opens
 * the account's official URL. The account comes from LiveData on a view model obtained through the
 * host activity, and is applied each time a Success result arrives. During view setup, insets are
 * applied, the tracker is bound and the adapter is created before observing begins. The tracker is
 * unbound in onDestroyView, which pairs with the bind in onViewCreated.
 */
package solvonix

import adapter.PointAccountDetailAdapter
import alert.ContextHelper as ApiProvider
import alert.CustomTabsHelper
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ListDetailBinding2
import app.review.PointDetailViewModel
import app.storage.InsetsUtils
import auth.AuthResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.data.model.PointAccountModel
import net.obsavan.android.viewmodel.PointFormatViewModel
import provider.ViewModelFactoryProvider
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

@StabilityInferred(parameters = 0)
class PointAccountListFragment : Fragment() {

    private var _binding: ListDetailBinding2? = null
    /**
     * Valid only between onCreateView and onDestroyView, because _binding is nulled there and the
     * !! throws outside that window.
     */
    private val binding get() = _binding!!

    /**
     * Lazy, so the provider is first built on first access in observeState, once the fragment is
     * attached and requireActivity cannot throw.
     */
    private val activityViewModel: PointDetailViewModel by lazy {
        ViewModelFactoryProvider.instance.getActivityProvider(requireActivity())[PointDetailViewModel::class.java]
    }

    /**
     * The same instance is handed to the list adapter, so the rows and the total label share one
     * formatter.
     */
    private val pointViewModel: PointFormatViewModel by lazy {
        ViewModelFactoryProvider.instance.getProvider(this)[PointFormatViewModel::class.java]
    }

    private lateinit var listAdapter: PointAccountDetailAdapter

    private val tracker by lazy {
        CustomTabsHelper(requireContext())
    }

    private val urlOpener by lazy {
        ApiProvider(context)
    }

    /**
     * Stays 0 when no arguments were set, and Bundle.getLong also returns 0 for a missing key.
     */
    private var pointId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseCrashlytics.getInstance().log("D/PointDetailBreakdownFragment onCreate")
        arguments?.let {
            pointId = it.getLong(ARG_POINT_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ListDetailBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        tracker.unbind()
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets()
        tracker.bind()
        // Must run before observeState, since LiveData delivers its latest value to a new observer
        // and bindPointAccount would then hit the uninitialized lateinit listAdapter.
        setupList()

        observeState()
    }

    // Pads the scroll view so its content clears the system bars.
    private fun setupInsets() = with(binding) {
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val barInsets = InsetsUtils.getSystemBarInsets(insets)
            // The current top padding is kept and only the left, right and bottom bar sizes are
            // applied. The insets are returned unconsumed so child views still receive them.
            scrollView.setPadding(barInsets.left, scrollView.paddingTop, barInsets.right, barInsets.bottom)
            insets
        }
    }

    private fun observeState() {
        // Tied to viewLifecycleOwner so updates stop at onDestroyView, before _binding is nulled.
        activityViewModel.pointDetailLiveData.observe(viewLifecycleOwner) { uiState ->
            onState(uiState)
        }
    }

    private fun onState(uiState: AuthResult) {
        // Only Success changes the screen; any other result leaves whatever was last bound.
        when (uiState) {
            is AuthResult.Success<*> -> {
                bindPointAccount(uiState.value as PointAccountModel)
            }

            else -> {

            }
        }
    }

    private fun setupList() {
        listAdapter = PointAccountDetailAdapter(viewLifecycleOwner, pointViewModel)
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
        binding.recyclerView.adapter = listAdapter
    }

    private fun bindPointAccount(pointAccount: PointAccountModel) = with(binding) {
        fourthLabel.text = pointViewModel.formatPoints(pointAccount.totalPoint)
        // Reset on every bind so a click opens the URL of the most recent account.
        firstLabel.setOnClickListener {
            onOfficialUrlClick(pointAccount, it)
        }
        // When empty, nothing is submitted, so the adapter keeps its previous list while hidden.
        if (pointAccount.details.isEmpty()) {
            recyclerView.visibility = View.GONE
            pointDetailBreakdownListHeaderTitle.visibility = View.GONE
        } else {
            recyclerView.visibility = View.VISIBLE
            pointDetailBreakdownListHeaderTitle.visibility = View.VISIBLE
            listAdapter.submitList(pointAccount.details)
        }
    }

    private fun onOfficialUrlClick(pointAccount: PointAccountModel, view: View?) {
        urlOpener.openUrl(tracker, pointAccount.officialUrl)
    }

    companion object Factory {
        private const val ARG_POINT_ID = "point_id"
        /**
         * The id is stored in arguments, which the framework restores when the fragment is
         * recreated, and onCreate reads it back.
         */
        fun newInstance(pointId: Long): PointAccountListFragment {
            val fragment = PointAccountListFragment()
            val args = Bundle()
            args.putLong(ARG_POINT_ID, pointId)
            fragment.arguments = args
            return fragment
        }
    }
}

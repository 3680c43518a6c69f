/*
 * Shows a stamp history as three formatted counts and a list of date milestones. The model comes
 * either from StampHistoryViewModel's LiveData after a fetch or from the saved-state bundle read
 * in onCreate. onCreate restores state before onCreateView, which then chooses between fetching
 * and rebinding. onSaveInstanceState writes the model and list position back. A window-insets
 * listener, installed once the view exists, pads the list and labels.
 */
package app.stamp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import adapter2.DateMilestoneAdapter
import provider.ViewModelFactoryProvider
import net.obsavan.android.data.model.StampHistoryModel
import app.res.ResourceIds2
import app.binding.ListDetailBinding
import app.storage.InsetsUtils

class StampHistoryFragment : Fragment() {
    companion object

    private lateinit var stampHistoryModel: StampHistoryModel
    private lateinit var binding: ListDetailBinding
    /**
     * First list row to show, applied by setSelection in bindViews. It is 0 on a fresh screen and
     * comes from the bundle after recreation.
     */
    private var listPosition = 0

    // Pads the list and labels by the window insets, keeping the labels' own horizontal padding.
    private fun setupInsetPadding(view: View) {
        // Defaults are captured once, outside the listener, so each inset pass adds to the
        // original padding instead of piling up: left 16 with inset 24 gives 40 on every pass,
        // never 64.
        val defaultInsets = binding.titleView.run { listOf(paddingLeft, paddingRight) }
        val (defaultLeft, defaultRight) = defaultInsets
        val defaultPadding = binding.footerView.run { listOf(paddingLeft, paddingRight) }
        val (defaultPaddingLeft, defaultPaddingRight) = defaultPadding
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets: WindowInsetsCompat ->
            val systemInsets = InsetsUtils.toInsets(insets)
            // The list's sides and bottom take the insets directly, with no default kept, while
            // its top padding stays.
            binding.listView.run {
                setPadding(
                    systemInsets.left , paddingTop, systemInsets.right, systemInsets.bottom
                )
            }
            binding.titleView.run {
                setPadding(
                    defaultLeft + systemInsets.left,
                    paddingTop,
                    defaultRight + systemInsets.right,
                    paddingBottom
                )
            }
            binding.footerView.run {
                setPadding(
                    defaultPaddingLeft + systemInsets.left,
                    paddingTop,
                    defaultPaddingRight + systemInsets.right,
                    paddingBottom
                )
            }
            // Hands back the same insets it received without consuming them.
            return@setOnApplyWindowInsetsListener insets
        }
    }

    private fun observeStampHistory() {
        val stampHistoryViewModel =
            ViewModelFactoryProvider.of(this).get(StampHistoryViewModel::class.java)
        // Each call starts a new fetch. showLoadError switches to the UI thread, so the callback
        // may be invoked from any thread.
        stampHistoryViewModel.fetchStampHistory { showLoadError() }
        // Bound to the view lifecycle, so updates stop when the view is destroyed, and a new
        // observer receives the latest value.
        stampHistoryViewModel.stampHistoryLiveData.observe(viewLifecycleOwner) { model: net.obsavan.android.data.model.StampHistoryModel? ->
            onStampHistoryLoaded(model)
        }
    }

    private fun showLoadError() {
        // When the fragment is detached, activity is null and no toast appears.
        activity?.runOnUiThread { showLoadErrorToast() }
    }

    private fun showLoadErrorToast() {
        Toast.makeText(context, ResourceIds2.loadErrorMessage, Toast.LENGTH_LONG).show()
    }

    private fun onStampHistoryLoaded(model: net.obsavan.android.data.model.StampHistoryModel?) {
        // A null model throws here. Storing it lets onSaveInstanceState keep it across recreation.
        stampHistoryModel = model!!
        bindViews()
    }

    private fun bindViews() {
        (getString(ResourceIds2.countFormat)).apply {
            binding.labelThree.text = run { format(stampHistoryModel.repeat.count.toString()) }
            binding.labelTwo.text = run { format( stampHistoryModel.milestone.count.toString()) }
            binding.subtitleView.text = run { format(stampHistoryModel.first.count.toString()) }
        }
        val stampPair = stampHistoryModel.milestone
        // The adapter is set only while attached. Otherwise the list keeps its previous adapter.
        activity?.let {
            val arrayAdapter = DateMilestoneAdapter(it, stampPair.dateMilestonesPairsList)
            binding.listView.adapter = arrayAdapter
        }
        binding.listView.setSelection(listPosition)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/StampHistoryFragment onCreate")
        super.onCreate(savedInstanceState)
        // On first creation there is nothing to restore, so the model stays uninitialized and the
        // position stays 0.
        if (savedInstanceState == null) {
            return
        }
        (savedInstanceState.getSerializable("stamp_history") as StampHistoryModel?)?.let {
            stampHistoryModel = it
        }
        // Falls back to 0 when the key is absent.
        listPosition = savedInstanceState.getInt("list_position")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ListDetailBinding.inflate(inflater, container, false)
        val view = binding.getRoot()
        // A new screen, or one recreated before the data arrived, fetches the data, while a
        // recreated one rebinds from the restored model without fetching again.
        if (savedInstanceState == null || !::stampHistoryModel.isInitialized) {
            observeStampHistory()
        } else {
            bindViews()
        }
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            // Saved only once loaded. An unsaved model makes the recreated screen fetch again.
            if (::stampHistoryModel.isInitialized) {
                putSerializable("stamp_history", stampHistoryModel)
            }
            // Without an adapter the list was never filled, so the restored position is kept
            // instead of the list's own position.
            if (binding.listView.adapter == null) {
                putInt("list_position", listPosition)
            } else {
                putInt("list_position", binding.listView.firstVisiblePosition)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is installed here, after onCreateView, because it reads paddings from the
        // binding.
        setupInsetPadding(view)
    }
}

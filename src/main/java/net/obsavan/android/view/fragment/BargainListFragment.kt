/*
 * Shows a list of bargains in a RecyclerView and keeps the loaded array across recreation through
 * the saved instance state. onAttach takes the host activity as the store-selection listener, and
 * onCreate restores any saved array. onCreateView inflates the binding. onViewCreated then builds
 * the adapter and either fetches the list on an IO thread or shows the array it already holds. The
 * listener and binding must be set before onViewCreated reads them, which the fragment lifecycle
 * order ensures.
 */
package net.obsavan.android.view.fragment

import adapters.BargainAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.repository.provider.BargainRepositoryHolder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import databinding.BargainListBinding
import net.obsavan.android.data.model.BargainModel

/** Display list of BargainModel. */
class BargainListFragment : Fragment() {

    /** Callback when a store was selected. */
    interface OnSelectStoreListener {
        fun onSelectStore(url: String, storeName: String)
    }

    /**
     * Null means not yet loaded, while an empty array means loaded with no items, and showBargains
     * treats the two differently.
     */
    private var bargains: Array<BargainModel>? = null
    private lateinit var adapter: BargainAdapter
    private lateinit var listener: OnSelectStoreListener

    private lateinit var binding: BargainListBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = activity as OnSelectStoreListener
        } catch (e: ClassCastException) {
            // Rethrows with the host's class name, so a host that lacks the interface fails as
            // soon as the fragment is attached.
            throw ClassCastException(activity?.localClassName + " should implement OnSelectStoreListener!")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/BargainListFragment onCreate")
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            bargains = it.getSerializable("bargains") as Array<BargainModel>?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = BargainListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the array even when null, so a recreated fragment fetches again only when nothing
        // had been loaded.
        outState.putSerializable("bargains", bargains)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = this.activity ?: return
        adapter = BargainAdapter(activity, listener)

        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

        // Fetch while no list is held; a list already loaded or restored in onCreate is shown
        // instead of being fetched again.
        if (bargains == null) {
            context?.let {
                BargainRepositoryHolder.getRepository(it).bargainInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ list ->
                            bargains = list.toTypedArray()
                            // Runs on the main thread because of observeOn, so views can be
                            // updated here; on error, bargains stays null.
                            showBargains()
                        }, FirebaseCrashlytics.getInstance()::recordException
                        )
            }
        } else {
            showBargains()
        }
    }

    private fun showBargains() {
        // With null bargains nothing is changed.
        bargains?.let {
            if (it.isNotEmpty()) {
                binding.emptyView.visibility = View.GONE
                adapter.setItems(it)
                adapter.notifyDataSetChanged()
            } else {
                // For an empty array the adapter keeps its previous items and only the empty view
                // is shown.
                binding.emptyView.visibility = View.VISIBLE
            }
        }
    }

    companion object
}

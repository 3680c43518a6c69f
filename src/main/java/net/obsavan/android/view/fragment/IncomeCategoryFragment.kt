/*
 * Loads the income categories on each resume, maps them to UI models off the main thread and hands
 * them to IncomeCategoryAdapter. Taps come back through the adapter's listener. A category tap
 * goes to the host found in onAttach, and the settings row opens the income category settings.
 */
package net.obsavan.android.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.money2.CategoryUiMapper
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.GenreRepositoryProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.ui.category.setting.CategorySettingActivity
import net.obsavan.android.view.adapter.IncomeCategoryAdapter

/**
 * 収入カテゴリ一覧です。選んだカテゴリは親Fragment、なければActivityへ通知します。
 */
class IncomeCategoryFragment : Fragment(), IncomeCategoryAdapter.OnItemClickListener {
    private var listener: OnSelectIncomeCategoryListener? = null
    /**
     * Created with the fragment, so it outlives each view; every onCreateView attaches the same
     * adapter to a new RecyclerView.
     */
    private val adapter = IncomeCategoryAdapter(this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is tried first. If one exists but does not implement the listener,
        // this throws even when the activity does implement it.
        listener = (parentFragment ?: activity) as? OnSelectIncomeCategoryListener
            ?: throw ClassCastException("Activity or Fragment must implement IncomeCategoryFragment.OnSelectIncomeCategoryListener")
    }

    override fun onDetach() {
        // Cleared so that a tap arriving after detach goes nowhere instead of reaching a stale
        // host.
        listener = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_recycler, container, false)
        view.findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@IncomeCategoryFragment.adapter
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume so edits made in the category settings show on return.
        val context = requireContext().applicationContext
        // The user id is read on every resume, so the repositories match whichever user is current
        // at that moment.
        val userId = (context as ZaimApplication).userId
        // The view lifecycle scope cancels this load when the view is destroyed, so setCategories
        // never reaches a view that is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            // Both the synchronous repository read and the mapping run on the IO dispatcher; only
            // setCategories runs back on the main thread.
            val categories = withContext(Dispatchers.IO) {
                val models = CategoryRepositoryHolder.getRepository(context, userId).findAllIncomeSync()
                CategoryUiMapper(context, GenreRepositoryProvider[context, userId]).toUiModels(models)
            }
            adapter.setCategories(categories)
        }
    }

    override fun onIncomeCategoryClick(categoryId: Long) {
        listener?.onIncomeCategorySelected(categoryId)
    }

    override fun onSettingClick() {
        // Opens the income settings; the reload in onResume picks up the changes on return.
        startActivity(CategorySettingActivity.createIncomeIntent(requireContext()))
    }

    interface OnSelectIncomeCategoryListener {
        fun onIncomeCategorySelected(incomeCategoryId: Long)
    }

    companion object {
        fun newInstance(): IncomeCategoryFragment = IncomeCategoryFragment()
    }
}

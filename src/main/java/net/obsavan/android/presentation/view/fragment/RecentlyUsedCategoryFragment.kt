/*
 * An abstract fragment that shows a list of recently used entries and passes a chosen category and
 * genre up to its host. onAttach looks for the listener, onCreate builds a RecentlyUsedPresenter
 * over a fragment-scoped view model and a CompositeDisposable, and the presenter then calls back
 * setRecentlyViewModelList and selectRecentlyUsed. Subclasses supply getRootView, which must
 * return an inflated view that holds the recently used ids whenever the presenter delivers a list.
 * The disposable is created in onCreate and disposed in onDestroy.
 */
package net.obsavan.android.presentation.view.fragment

import adapter.GenreListAdapter
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.res.DrawableIds
import app.res.ResourceIds
import viewmodel.RecentlyUsedDataHolder
import net.cachapa.expandablelayout.ExpandableLayout
import net.obsavan.android.presentation.view.contract.RecentlyUsedContract
import presentation.presenter.RecentlyUsedPresenter
import io.reactivex.disposables.CompositeDisposable
import onboarding.course.model.StartingBindingState

@Suppress("LeakingThis")
abstract class RecentlyUsedCategoryFragment :
  Fragment(), RecentlyUsedContract.View {

  /**
   * This returns the fragment itself rather than its view lifecycle owner, so observers follow the
   * fragment's lifecycle.
   */
  override fun getLifecycleOwner(): LifecycleOwner? = this

  private lateinit var compositeDisposable: CompositeDisposable
  private lateinit var presenter: RecentlyUsedContract.Presenter
  protected abstract fun getRootView(): View

  private var listener: RecentlyUsedCategoryListener? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The parent fragment is checked first, so it wins over the host Activity when both implement
    // the listener; if neither does, attaching fails.
    val parent = parentFragment

    listener = if (parent is RecentlyUsedCategoryListener) {
      parent
    } else if (context is RecentlyUsedCategoryListener) {
      context
    } else {
      throw IllegalStateException("Activity or Fragment must implement RecentlyUsedCategoryListener")
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    compositeDisposable = CompositeDisposable()
    // ViewModelProvider(this) scopes the holder to this fragment, so it outlives a configuration
    // change, while the presenter and the disposable are rebuilt on each onCreate.
    val viewModel = ViewModelProvider(this).get(RecentlyUsedDataHolder::class)
    presenter = RecentlyUsedPresenter(this, viewModel, compositeDisposable)
    // As a lifecycle observer, the presenter receives this fragment's lifecycle events from here
    // on.
    lifecycle.addObserver(presenter)
  }

  override fun onDestroy() {
    super.onDestroy()
    // A disposed CompositeDisposable disposes anything added to it later, so a new one is made in
    // each onCreate rather than reused.
    compositeDisposable.dispose()
  }

  override fun selectRecentlyUsed(categoryId: Long, genreId: Long) {
    // The listener is set in onAttach; the safe call skips the callback while it is still null.
    listener?.onRecentlyUsedGenreSelected(categoryId, genreId)
  }

  override fun setRecentlyViewModelList(viewModelList: List<StartingBindingState>) {
    // An empty list only collapses and locks the section; an adapter is still attached below, so
    // the list is empty rather than stale.
    if (viewModelList.isEmpty()) {
      hideRecentlyUsedSection()
    }

    val listAdapter = GenreListAdapter(viewModelList, presenter)
    getRootView().findViewById<RecyclerView>(ResourceIds.recently_used_recycler_view).adapter = listAdapter
  }

  private fun hideRecentlyUsedSection() {
    // Passing false collapses the layout without animation.
    getRootView().findViewById<ExpandableLayout>(ResourceIds.recently_used_expandable_layout).collapse(false)
    getRootView().findViewById<ImageView>(ResourceIds.recently_used_toggle_icon).visibility = View.GONE
    getRootView().findViewById<LinearLayout>(ResourceIds.recently_used_header_layout).apply {
      // Removing the header's click listener stops the user from expanding the empty section
      // again, and the header gets a fixed background color.
      setOnClickListener(null)
      setBackgroundColor(ContextCompat.getColor(requireContext(), DrawableIds.header_background))
    }
  }

  interface RecentlyUsedCategoryListener {
    fun onRecentlyUsedGenreSelected(categoryId: Long, genreId: Long)
  }
}

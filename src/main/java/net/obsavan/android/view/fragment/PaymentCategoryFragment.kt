/*
 * Shows the user's payment categories in a list, with an optional collapsible "recently used"
 * section above it, and passes the chosen category up to the hosting screen. onAttach finds the
 * host listeners, onCreate builds the adapter once, and onCreateView inflates the layout, sets up
 * both lists and starts observing the view model. The view model sends back three streams: the
 * category list, whether the recently used section is expanded, and whether mail verification is
 * needed before settings can open. A click goes to the genre listener when the category has
 * exactly one genre, and to the payment listener otherwise.
 */
package net.obsavan.android.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.review.CategoryViewModel
import app.storage.InsetsUtils
import app.viewmodel2.MainViewModelFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.cachapa.expandablelayout.ExpandableLayout
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.presentation.view.contract.GenreContract
import net.obsavan.android.presentation.view.fragment.RecentlyUsedCategoryFragment
import net.obsavan.android.ui.category.setting.CategorySettingActivity
import net.obsavan.android.view.MailVerificationActivity
import net.obsavan.android.view.adapter.PaymentCategoryAdapter
import onboarding.course.model.ContentViewModel

class PaymentCategoryFragment : RecentlyUsedCategoryFragment(), PaymentCategoryAdapter.Listener {
    /**
     * Scoped to this fragment; the factory cast requires the application object to be a
     * ZaimApplication.
     */
    private val viewModel: CategoryViewModel by viewModels {
        MainViewModelFactory.getInstance(requireActivity().application as ZaimApplication)
    }
    /**
     * Assigned in onCreateView; getRootView and the recently used helpers throw
     * UninitializedPropertyAccessException if called before then.
     */
    private lateinit var rootView: View
    private lateinit var listener: Listener
    private lateinit var adapter: PaymentCategoryAdapter
    /**
     * Optional, unlike listener; cleared in onDetach so the fragment does not keep a reference to
     * its host.
     */
    private var genreListener: GenreContract.Listener? = null

    companion object {
        /**
         * The flag is read back with requireArguments in onCreateView, so a fragment built without
         * any arguments bundle crashes there; building it through this method avoids that.
         */
        fun newInstance(showRecentlyUsed: Boolean = true): PaymentCategoryFragment {
            val f = PaymentCategoryFragment()
            val args = Bundle()
            args.putBoolean("key_show_recently", showRecentlyUsed)
            f.arguments = args
            return f
        }
    }

    override fun getRootView(): View {
        return rootView
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is the parent fragment when this fragment is nested, otherwise the activity.
        val parent: Any? = parentFragment ?: activity
        try {
            listener = parent as Listener
            // The genre listener may come from a different object than listener: a parent fragment
            // that implements only Listener, inside an activity that implements
            // GenreContract.Listener, gives genreListener = the activity.
            if (parent is GenreContract.Listener) {
                genreListener = parent
            } else {
                val act: Any? = activity
                if (act is GenreContract.Listener) {
                    genreListener = act
                }
            }
        } catch (e: ClassCastException) {
            // Rethrown with a message naming the required interface, so a host that does not
            // implement Listener fails on attach rather than on the first click.
            throw ClassCastException("Activity or Fragment must implement PaymentCategoryFragment.Listener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseCrashlytics.getInstance().log("D/PaymentCategoryFragment onCreate")
        // Created once per fragment instance and reattached to each new RecyclerView, so the last
        // list it was given carries over a view recreation; this fragment receives its clicks.
        adapter = PaymentCategoryAdapter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_payment_category, container, false)
        val rv = rootView.findViewById<RecyclerView>(R.id.category_list)
        rv.layoutManager = LinearLayoutManager(context)
        rv.isNestedScrollingEnabled = false
        rv.adapter = adapter

        val exp = rootView.findViewById<RecyclerView>(R.id.recently_used_list)
        exp.layoutManager = LinearLayoutManager(context)
        exp.isNestedScrollingEnabled = false

        val recentlyUsedToggle = rootView.findViewById<View>(R.id.recently_used_header)
        val expandLayout = rootView.findViewById<ExpandableLayout>(R.id.recently_used_layout)
        // When false, the header, the expandable layout and both dividers are hidden, and no click
        // handler or load is set up.
        val showRecently = requireArguments().getBoolean("key_show_recently", true)
        recentlyUsedToggle.visibility = if (showRecently) View.VISIBLE else View.GONE
        expandLayout.visibility = if (showRecently) View.VISIBLE else View.GONE
        rootView.findViewById<View>(R.id.recently_used_upper_divider).visibility = if (showRecently) View.VISIBLE else View.GONE
        rootView.findViewById<View>(R.id.recently_used_lower_divider).visibility = if (showRecently) View.VISIBLE else View.GONE
        if (showRecently) {
            recentlyUsedToggle.setOnClickListener { toggleRecentlyUsed(expandLayout, rootView) }
            // The saved expanded state arrives later through the recentlyUsed observer, which
            // applies it without animation.
            viewModel.loadRecentlyUsedCategory()
        }

        // Called on every view creation; the observers are tied to viewLifecycleOwner, so they are
        // removed with the old view and not added twice.
        observeViewModel()

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindowInsets(view)
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on each resume so the list picks up changes made while another screen, such as
        // the settings screen opened from here, was on top.
        viewModel.loadCategories()
    }

    override fun onDetach() {
        genreListener = null
        super.onDetach()
    }

    override fun onSettingClick() {
        // Settings are not opened here; the view model checks the current user, and the
        // unauthorizedMail observer chooses which screen to start.
        viewModel.observerCurrentUser()
    }

    override fun onPaymentCategoryClick(viewModel: ContentViewModel) {
        // If the clicked category corresponds to a single genre and a genreListener
        // is registered, selecting this category is equivalent to selecting a genre.
        if (genreListener != null && viewModel.genreIds.size == 1) {
            // Safe because size is exactly 1; for example genreIds [12] with categoryId 5 gives
            // onGenreSelected(5, 12), while 0 or 2 genres take the else branch.
            val genreId = viewModel.genreIds.first()
            genreListener?.onGenreSelected(viewModel.categoryId, genreId.toLong())
        } else {
            listener.onPaymentCategorySelected(viewModel.categoryId, viewModel.categoryName)
        }
    }

    interface Listener {
        fun onPaymentCategorySelected(categoryId: Long, categoryName: String?)
    }

    private fun setupWindowInsets(view: View) {
        val bottomContainer = view.findViewById<View>(R.id.content_container)
        // Left, right and bottom system insets become padding on the content container, and its
        // own top padding is kept; the insets are returned unconsumed so child views still receive
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val systemInsets = InsetsUtils.getInsets(insets)
            bottomContainer.setPadding(
                systemInsets.left,
                bottomContainer.paddingTop,
                systemInsets.right,
                systemInsets.bottom
            )
            insets
        }
    }


    /**
     * User toggles animate; the expand and collapse helpers also save the new state.
     */
    private fun toggleRecentlyUsed(layout: ExpandableLayout, rootView: View) {
        if (layout.isExpanded) {
            collapseRecentlyUsed(rootView, true)
        } else {
            expandRecentlyUsed(rootView, true)
        }
    }

    /**
     * Also called from the recentlyUsed observer with animate false, so the state just loaded is
     * saved again.
     */
    private fun collapseRecentlyUsed(rootView: View, animate: Boolean) {
        rootView.findViewById<ExpandableLayout>(R.id.recently_used_layout).collapse(animate)
        rootView.findViewById<ImageView>(R.id.recently_used_arrow).setImageResource(R.drawable.ic_recently_used_collapsed)
        viewModel.saveRecentlyUsedCategory(false)
    }

    private fun expandRecentlyUsed(rootView: View, animate: Boolean) {
        rootView.findViewById<ExpandableLayout>(R.id.recently_used_layout).expand(animate)
        rootView.findViewById<ImageView>(R.id.recently_used_arrow).setImageResource(R.drawable.ic_recently_used_expanded)
        viewModel.saveRecentlyUsedCategory(true)
    }

    fun observeViewModel() {
        // A null list is treated as empty and shows the empty view.
        viewModel.categories.observe(viewLifecycleOwner) { categories ->
            handleCategories(categories.orEmpty())
        }
        viewModel.unauthorizedMail.observe(viewLifecycleOwner) { showSetting ->
            if (showSetting == true) {
                context?.let { startActivity(MailVerificationActivity.createIntent(it)) }
            } else {
                activity?.let { startActivity(CategorySettingActivity.createPaymentIntent(it)) }
            }
        }
        // Null is treated as collapsed.
        viewModel.recentlyUsed.observe(viewLifecycleOwner) { shouldExpand ->
            if (shouldExpand == true) expandRecentlyUsed(rootView, false)
            else collapseRecentlyUsed(rootView, false)
        }
    }

    private fun handleCategories(categories: List<ContentViewModel>) {
        if (categories.isEmpty()) {
            handleEmptyState()
        } else {
            displayCategories(categories)
        }
    }

    private fun handleEmptyState() {
        showEmptyView()
    }

    private fun displayCategories(categories: List<ContentViewModel>) {
        showRecyclerView()
        adapter.setViewModelList(categories)
    }

    private fun showRecyclerView() {
        // Returns without changes when the fragment has no view.
        if (view == null) return
        requireView().findViewById<View>(R.id.category_list).visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the list's space in the layout while the empty view is
        // shown.
        requireView().findViewById<View>(R.id.empty_view).visibility = View.INVISIBLE
    }

    private fun showEmptyView() {
        if (view == null) return
        requireView().findViewById<View>(R.id.category_list).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
        // Each call replaces the previous listener, so repeated empty results do not stack
        // handlers.
        requireView().findViewById<View>(R.id.category_setting_button).setOnClickListener {
            onSettingClick()
        }
    }
}

/*
 * Builds a discovery screen with a tab-synced pager of image slides, a blank search button, a help
 * card and five recommendation rows filled from a random draw. onCreateView inflates the
 * TabPagerBinding and sets the action bar title, and only after that can onViewCreated wire
 * insets, the pager and the click listeners through getBinding. Every search path logs an
 * analytics tap and starts FindSearchActivity through one shared launcher. An OK result is handed
 * to the host FindTopActivity through onSearchFinished. The slides are nested TopPageFragment
 * instances that each load their image from tabIcons by pager position.
 */
package solvonix

import alert.ContextHelper
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.binding.ConstraintImageBinding
import app.binding.DetailListBinding
import app.binding.TabPagerBinding
import app.res.IdIds
import app.storage.InsetsUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.random.Random
import net.obsavan.android.Constants
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.view.activity.FindSearchActivity
import net.obsavan.android.view.activity.FindTopActivity

class FindTopFragment : Fragment() {

    /**
     * Holds the layout inflated in onCreateView; while it is null, getBinding throws
     * IllegalStateException.
     */
    private var binding: TabPagerBinding? = null

    /**
     * Built on first use, because createPresenter calls requireContext, which only succeeds once
     * the fragment is attached.
     */
    private val presenter by lazy { createPresenter() }

    /**
     * Registered in a field initializer so registration happens before the fragment starts, as the
     * Activity Result API requires. The blank search button and all five keyword rows share this
     * launcher.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onSearchResult(result)
    }

    private fun openHelp(view: View) {

        // The clicked view is ignored; the help card always opens the same discovery landing page
        // URL through the presenter.
        presenter.openUrl(Constants.discoveryLpUrl)
    }

    // Draws `count` distinct entries from the list in random order.
    private fun <T> pickRandomItems(items: List<T>, count: Int): List<T> {

        val output = mutableListOf<T>()

        // Works on a copy so the caller's list is left untouched, and removing each pick keeps the
        // results distinct.
        val input = items.toMutableList()

        val random = Random.Default

        // count must not exceed items.size, because once input is empty nextInt(0) throws
        // IllegalArgumentException; with four items and count 5, the fifth pass fails.
        for (n in 0 until count) {

            val index = random.nextInt(input.size)
            output += input.get(index)
            // Removing the chosen index narrows the range of the next draw; from [a, b, c],
            // picking index 1 yields b and leaves [a, c].
            input.removeAt(index)
        }

        return output
    }

    private fun onSearchResult(result: ActivityResult) {

        // Only an OK result notifies the host, so a cancelled search leaves the screen as it is.
        // The cast requires a FindTopActivity host and throws ClassCastException otherwise.
        if (result.resultCode == Activity.RESULT_OK) {

            val activity = activity as FindTopActivity

            activity.onSearchFinished()
        }
    }

    private fun onSearchBlankClick(view: View) {

        val instance = FirebaseAnalytics.getInstance(requireContext())

        AnalyticsHelper.logDiscoveryTapNew(instance)

        // Opens the search screen without a preset keyword; its result comes back through
        // onSearchResult.
        resultLauncher.launch(FindSearchActivity.createIntent(requireContext()))
    }

    private fun onSearchFirstKeyword(row: DetailListBinding, view: View) {

        val instance = FirebaseAnalytics.getInstance(requireContext())

        AnalyticsHelper.logDiscoveryTapRecommend(instance)

        // The keyword is read from the row's label at click time, so the search uses whatever text
        // onViewCreated placed in accountText.
        val keyword = row.accountText.text.toString()

        // The other four row handlers make the same call and differ only in which text view
        // supplies the keyword.
        resultLauncher.launch(FindSearchActivity.createIntent(requireContext(), 0, keyword))
    }

    private fun onSearchSecondKeyword(row: DetailListBinding, view: View) {

        val instance = FirebaseAnalytics.getInstance(requireContext())

        AnalyticsHelper.logDiscoveryTapRecommend(instance)

        val keyword = row.tagText.text.toString()

        resultLauncher.launch(FindSearchActivity.createIntent(requireContext(), 0, keyword))
    }

    private fun onSearchThirdKeyword(row: DetailListBinding, view: View) {

        val instance = FirebaseAnalytics.getInstance(requireContext())

        AnalyticsHelper.logDiscoveryTapRecommend(instance)

        val keyword = row.balanceText.text.toString()

        resultLauncher.launch(FindSearchActivity.createIntent(requireContext(), 0, keyword))
    }

    private fun onSearchFourthKeyword(row: DetailListBinding, view: View) {

        val instance = FirebaseAnalytics.getInstance(requireContext())

        AnalyticsHelper.logDiscoveryTapRecommend(instance)

        val keyword = row.timeText.text.toString()

        resultLauncher.launch(FindSearchActivity.createIntent(requireContext(), 0, keyword))
    }

    private fun onSearchLastKeyword(row: DetailListBinding, view: View) {

        val instance = FirebaseAnalytics.getInstance(requireContext())

        AnalyticsHelper.logDiscoveryTapRecommend(instance)

        val keyword = row.memoText.text.toString()

        resultLauncher.launch(FindSearchActivity.createIntent(requireContext(), 0, keyword))
    }

    private fun createPresenter(): ContextHelper {

        return ContextHelper(requireContext())
    }

    private fun getBinding(): TabPagerBinding {

        // Throws IllegalStateException if called before onCreateView has set binding.
        return checkNotNull(binding)
    }

    /**
     * The body is empty, so the mediator gives tabs no text or icon and the TabLayout only mirrors
     * the page position.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ScrollView {

        this.binding = TabPagerBinding.inflate(inflater)

        (activity as AppCompatActivity).supportActionBar?.let {

            // The ?. skips the title when the activity has no support action bar, but the cast
            // still requires an AppCompatActivity host.
            it.setTitle("見つける")
        }

        return binding!!.root
    }

    private fun setupInsets() {

        // The listener runs on every insets dispatch, so the padding follows changes to the system
        // bars.
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().root) { view, insets -> applyInsets(view, insets) }
    }

    // Pads the root so the content clears the system bars at the sides and bottom.
    private fun applyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {

        val inset = InsetsUtils.getSystemInsets(insets)

        with(getBinding()) {

            root.setPadding(
                inset.left, root.paddingTop, inset.right, inset.bottom,
            )
        }

        // Returns the insets unconsumed so child views still receive them.
        return insets
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        setupInsets()

        with(getBinding()) {

            // Passing this fragment ties the pages to its lifecycle and child fragment manager.
            viewPager2.adapter = TopPagerAdapter(this@FindTopFragment)

            // attach() must come after the adapter is set; it creates one tab per page and keeps
            // tab selection and pager position in step.
            TabLayoutMediator(tabLayout, viewPager2) { tab, position ->

                configureTab(tab, position)
            }.attach()

            btnOpenSheet.setOnClickListener { events ->

                onSearchBlankClick(events)
            }

            cardBox.root.setOnClickListener { events ->

                openHelp(events)
            }

            // Draws five distinct recommendations; if getRecommendItems returns fewer than five,
            // pickRandomItems throws.
            val keywords = pickRandomItems(FindTopActivity.getRecommendItems(), 5)

            // Inside apply, this is the row binding, which each click lambda captures. Entry k
            // fills row k+1: iconText goes to the first text view and text to the second, and the
            // second one is what gets searched.
            widgetList.apply {

                titleText.setText(keywords.get(0).iconText)
                accountText.setText(keywords.get(0).text)
                row1.setOnClickListener { events -> onSearchFirstKeyword(this, events) }

                dateText.setText(keywords.get(1).iconText)
                tagText.setText(keywords.get(1).text)
                row2.setOnClickListener { events -> onSearchSecondKeyword(this, events) }

                amountText.setText(keywords.get(2).iconText)
                balanceText.setText(keywords.get(2).text)
                row3.setOnClickListener { events -> onSearchThirdKeyword(this, events) }

                noteText.setText(keywords.get(3).iconText)
                timeText.setText(keywords.get(3).text)
                row4.setOnClickListener { events -> onSearchFourthKeyword(this, events) }

                categoryText.setText(keywords.get(4).iconText)
                memoText.setText(keywords.get(4).text)
                row5.setOnClickListener { events -> onSearchLastKeyword(this, events) }
            }
        }
    }

    /**
     * Shows one slide image. Its position comes from arguments, so it survives when the state
     * adapter recreates the page.
     */
    class TopPageFragment : Fragment() {

        private var binding: ConstraintImageBinding? = null

        private fun getBinding(): ConstraintImageBinding {

            return checkNotNull(binding)
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
        ): ConstraintLayout {

            this.binding = ConstraintImageBinding.inflate(inflater)

            return binding!!.root
        }

        override fun onDestroyView() {

            super.onDestroyView()

            // Cleared so the destroyed view hierarchy is not kept alive while the fragment
            // instance remains in the pager.
            this.binding = null
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

            super.onViewCreated(view, savedInstanceState)

            // Defaults to 0 when absent; a position outside tabIcons throws
            // IndexOutOfBoundsException at get.
            val position = requireArguments().getInt(KEY_POSITION, 0)

            val image = AppCompatResources.getDrawable(
                requireContext(), FindTopFragment.tabIcons.get(position),
            )

            getBinding().image.setImageDrawable(image)
        }

        companion object {

            /**
             * The position goes into arguments rather than a constructor parameter, because the
             * framework recreates fragments through the no-argument constructor.
             */
            fun newInstance(position: Int): FindTopFragment.TopPageFragment {

                val fragment = TopPageFragment()

                val arguments = Bundle()

                arguments.putInt(KEY_POSITION, position)

                fragment.arguments = arguments

                return fragment
            }

            private const val KEY_POSITION = "key_position"
        }
    }

    private class TopPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int {

            // One page per slide icon, so four pages.
            return tabIcons.size
        }

        override fun createFragment(position: Int): FindTopFragment.TopPageFragment {

            return TopPageFragment.newInstance(position)
        }
    }

    companion object {

        fun create(): FindTopFragment {

            return FindTopFragment()
        }

        /**
         * The order of this list sets the page order, and TopPageFragment indexes it by pager
         * position.
         */
        private val tabIcons = listOf(
            IdIds.find_top_slide_1, IdIds.find_top_slide_2, IdIds.find_top_slide_3, IdIds.find_top_slide_4,
        )
    }
}

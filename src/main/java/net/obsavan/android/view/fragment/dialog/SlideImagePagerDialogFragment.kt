/*
 * Shows a paged walkthrough of image resources with a tab indicator, a next/complete button and a
 * close icon. newInstance drops zero ids, and onCreate loads the list and dismisses when it is
 * empty. onCreateView builds one SlideView per image into a ViewPagerAdapter. The fragment also
 * listens to page changes, relabelling the button and hiding the close icon on the last page and
 * reporting forward moves. The finished flag keeps the button and close icon from reporting twice,
 * while other dismissals report onDismissSlideImage through onDismiss.
 */
package net.obsavan.android.view.fragment.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager

import adapter.ViewPagerAdapter

import com.google.android.material.tabs.TabLayout

import net.obsavan.android.customview.DynamicHeightViewPager

import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds

@StabilityInferred(parameters = 0)
class SlideImagePagerDialogFragment : DialogFragment(), ViewPager.OnPageChangeListener {
    /**
     * Replaced in onCreate with the list from the arguments, which newInstance has already
     * filtered.
     */
    private var imageResources: ArrayList<Int> = ArrayList()
    private lateinit var adapter: ViewPagerAdapter
    /**
     * Assigned in setupPager, so it must not be touched before onCreateView.
     */
    private lateinit var pager: DynamicHeightViewPager
    private lateinit var listener: OnSlideImagePagerDialogClickListener
    /**
     * The last selected page, which onPageSelected uses to tell forward moves from backward ones.
     */
    private var currentPosition: Int = 0
    /**
     * Set before the button or close icon calls dismiss, so onDismiss does not report a second
     * time.
     */
    private var finished: Boolean = false

    companion object {
        fun newInstance(imageResources: List<Int>): SlideImagePagerDialogFragment {
            val dialog = SlideImagePagerDialogFragment()
            val args = Bundle()
            // Example: listOf(a, 0, b) stores only a and b.
            args.putIntegerArrayList("image_resources", ArrayList(imageResources.filter { it != 0 }))
            dialog.arguments = args
            return dialog
        }
    }

    private fun setupPager(view: View) {
        pager = view.findViewById(ResourceIds.pager)
        pager.clipToPadding = false
        val tabLayout = view.findViewById<TabLayout>(ResourceIds.tab_layout)
        populatePages(ArrayList(), tabLayout)
    }

    private fun populatePages(list: ArrayList<View>, tabLayout: TabLayout) {
        // Without an attached activity no pages are built and the adapter stays unset.
        val activity = activity ?: return
        for (i in imageResources.indices) {
            val slideView = SlideView(activity)
            slideView.getImageView().setImageResource(imageResources[i])
            list.add(slideView.getRoot())
        }

        // With no pages the pager gets no adapter, page listener or tabs.
        if (list.isEmpty()) return

        adapter = ViewPagerAdapter(list)
        pager.adapter = adapter
        pager.addOnPageChangeListener(this)
        // Links the tabs to the pager's pages; true makes them refresh when the adapter changes.
        tabLayout.setupWithViewPager(pager, true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            listener = if (parentFragment != null) {
                parentFragment as OnSlideImagePagerDialogClickListener
            } else {
                activity as OnSlideImagePagerDialogClickListener
            }
        } catch (e: ClassCastException) {
            throw ClassCastException("${this.activity?.javaClass?.name} must implement SlideImagePagerDialog#OnSlideImagePagerDialogClickListener.")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { bundle ->
            imageResources = bundle.getIntegerArrayList("image_resources")!!
            if (imageResources.isEmpty()) {
                // An empty list leaves nothing to show, so the dialog closes right away.
                dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(ResourceIdsPrimary.view_slide_image_dialog, container, false)
        setupPager(view)
        val buttonNext = view.findViewById<AppCompatButton>(ResourceIds.button_next)
        buttonNext.setOnClickListener {
            // Example: with three images, a tap on index 2 completes the walkthrough, while a tap
            // on index 0 or 1 advances one page.
            if (pager.currentItem == imageResources.size - 1) {
                finished = true
                // Completion is reported before dismiss, and the flag stops onDismiss from also
                // reporting a dismissal.
                listener.onCompleteSlideImage()
                dismiss()
                return@setOnClickListener
            }
            // Changing currentItem triggers onPageSelected, which updates the button label and
            // reports the forward move.
            pager.currentItem = pager.currentItem + 1
        }
        val close = view.findViewById<View>(ResourceIds.close_icon)
        close.setOnClickListener {
            // The close icon notifies here; finished is set first so onDismiss does not notify
            // again.
            finished = true
            listener.onDismissSlideImage()
            dismiss()
        }

        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Covers dismissals that bypass the button and close icon, such as a back press or an
        // outside touch.
        if (finished.not()) {
            listener.onDismissSlideImage()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        val rootView = view
        rootView?.let {
            // On the last page the button reads complete and the close icon is hidden; every other
            // page restores next and shows the icon.
            if (position == imageResources.size - 1) {
                it.findViewById<AppCompatButton>(ResourceIds.button_next).text = getString(StringIds.complete)
                it.findViewById<View>(ResourceIds.close_icon).visibility = View.INVISIBLE
            } else {
                it.findViewById<AppCompatButton>(ResourceIds.button_next).text = getString(StringIds.next)
                it.findViewById<View>(ResourceIds.close_icon).visibility = View.VISIBLE
            }
        }
        // Only forward moves notify: 1 to 2 reports once, 2 to 1 reports nothing, and a tab jump
        // from 0 to 3 also reports once.
        if (currentPosition < position) {
            listener.onNextSlideImage()
        }
        // Updated in both directions, so going back and then forward again reports the forward
        // move once more.
        currentPosition = position
    }

    /**
     * Each instance inflates one page layout without a parent, ready to be handed to the adapter.
     */
    inner class SlideView(activity: Activity) {
        private val view: View = View.inflate(activity, ResourceIdsPrimary.view_slide_image, null)

        fun getRoot(): View = view

        fun getImageView(): ImageView = view.findViewById(ResourceIds.image_view)
    }

    /**
     * Must be implemented by the parent fragment or the host activity; onAttach enforces this.
     */
    interface OnSlideImagePagerDialogClickListener {
        fun onDismissSlideImage()
        fun onCompleteSlideImage()
        fun onNextSlideImage()
    }
}

/*
 * Shows an information screen with two buttons inside a scroll view. The back press and the
 * primary button both finish the hosting activity. The secondary button replaces the fragment
 * container with AssetManagementAccountSettingFragment and records that step on the back stack.
 * The root's bottom padding follows the window insets so the content clears the system bars.
 */
package solvonix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import app.binding.ScrollTwoButtonBinding
import app.res.ResourceIds
import app.storage.InsetsUtils

class InfoFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; the !! uses elsewhere depend on the view
     * existing.
     */
    private var binding: ScrollTwoButtonBinding? = null

    companion object {
        fun create(): InfoFragment {
            return InfoFragment()
        }
    }

    // ---------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ScrollView {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root.
        binding = ScrollTwoButtonBinding.inflate(inflater)

        // The callback is tied to this fragment's lifecycle, so back finishes the activity only
        // while this fragment is active, and the callback is removed when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher
            .addCallback(this) { handleBackPress() }

        (activity as AppCompatActivity)
            .supportActionBar?.setDisplayHomeAsUpEnabled(false)
        (activity as AppCompatActivity)
            .supportActionBar?.setDisplayShowHomeEnabled(false)
        // With the action bar calls above, this leaves the screen with no up arrow, home icon or
        // menu items of its own.
        setHasOptionsMenu(false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindInsets()

        binding!!.secondaryButton.setOnClickListener {
            onNextClick(it)
        }
        binding!!.primaryButton.setOnClickListener {
            onCloseClick(it)
        }
    }

    // ---------------------------------------------------------------------
    // Insets handling
    // ---------------------------------------------------------------------
    private fun bindInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.root) { _, windowInsets ->
            applyInsetsPadding(windowInsets)
        }
    }

    /**
     * Only the bottom padding follows the insets, and the other sides keep their current padding;
     * the insets are returned unchanged so child views still receive them.
     */
    private fun applyInsetsPadding(windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = InsetsUtils.getInsets(windowInsets)
        binding!!.root.setPadding(
            binding!!.root.paddingLeft,
            binding!!.root.paddingTop,
            binding!!.root.paddingRight,
            insets.bottom
        )
        return windowInsets
    }

    // ---------------------------------------------------------------------
    // Event handlers
    // ---------------------------------------------------------------------
    private fun handleBackPress() {
        activity?.finish()
    }

    private fun onNextClick(view: View) {
        // The transaction goes on the back stack so this screen comes back when the new fragment
        // is popped.
        parentFragmentManager.beginTransaction()
            .replace(
                ResourceIds.fragmentContainer,
                AssetManagementAccountSettingFragment.newInstance()
            )
            .addToBackStack(null)
            .commit()
    }

    private fun onCloseClick(view: View) {
        activity?.finish()
    }
}

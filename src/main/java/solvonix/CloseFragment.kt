/*
 * Shows a scrolling form with two buttons. One button pushes a simulation screen onto the fragment
 * container's back stack. The other finishes the host activity, and the back key also finishes it
 * while this screen is started. The binding exists only between onCreateView and onDestroyView, so
 * the listeners are wired in onViewCreated, once the binding exists.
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
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import app.binding.ScrollFormBinding4
import res.R
import app.storage.InsetsUtils

class CloseFragment : Fragment() {

    companion object {
        fun newInstance(): CloseFragment {
            return CloseFragment()
        }
    }

    /**
     * This is set only while the view exists, and the non-null getter throws if it is read outside
     * that span.
     */
    private var _binding: ScrollFormBinding4? = null
    private val binding: ScrollFormBinding4
        get() = _binding!!

    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            applyInsetPadding(view, insets)
        }
    }

    private fun applyInsetPadding(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsInsets = InsetsUtils.getSystemBarsInsets(insets)
        // Only the bottom inset becomes padding, which lifts the end of the form above the bottom
        // system bar. The insets are returned unconsumed, so child views still receive them.
        binding.root.updatePadding(bottom = systemBarsInsets.bottom)
        // ビューに適用する代わりにそのまま返却
        return insets
    }

    private fun openNextScreen(view: View) {
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, SimulationFragment.newInstance())
            .addToBackStack(null)
            .commit()
    }

    private fun closeActivity(view: View) {
        activity?.finish()
    }

    // region APIs of Fragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ScrollView {
        _binding = ScrollFormBinding4.inflate(inflater)
        // バックキーでActivityを終了
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            activity?.finish()
        }
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(false)
        setHasOptionsMenu(false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindowInsets()

        binding.secondButton.setOnClickListener { view ->
            openNextScreen(view)
        }
        binding.firstButton.setOnClickListener { view ->
            closeActivity(view)
        }
    }

    // endregion APIs of Fragment
}

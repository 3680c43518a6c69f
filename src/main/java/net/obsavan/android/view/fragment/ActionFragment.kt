/*
 * Shows a screen with one button and one label: the button closes the hosting activity and starts
 * MainActivity, and the label opens Constants.discoveryLpUrl through ContextHelper with a
 * CustomTabsHelper. The view binding is held only from onCreateView to onDestroyView.
 */
package net.obsavan.android.view.fragment

import alert.ContextHelper
import alert.CustomTabsHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.binding.ButtonLabelBinding
import net.obsavan.android.Constants
import net.obsavan.android.ui.main.MainActivity

class ActionFragment : Fragment() {

    /**
     * Non-null accessor for _binding; it is valid only between onCreateView and onDestroyView and
     * throws outside that window.
     */
    private val binding get() = _binding!!
    /**
     * Built on the first label tap rather than at construction, because requireContext only
     * succeeds once the fragment is attached.
     */
    private val helper by lazy {
        CustomTabsHelper(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ConstraintLayout {
        _binding = ButtonLabelBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.button.setOnClickListener {
            onHomeClicked(it)
        }
        binding.label.setOnClickListener {
            onActionClicked(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun onHomeClicked(view: View) {
        // The current activity is finished before MainActivity is started, so the back stack does
        // not keep this screen.
        this.activity?.finish()
        val intent = MainActivity.intentFactory.createIntent(requireContext())
        startActivity(intent)
    }

    private fun onActionClicked(view: View) {
        ContextHelper(context).openUrl(helper, Constants.discoveryLpUrl)
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not hold views after
     * they are destroyed.
     */
    private var _binding: ButtonLabelBinding? = null

    companion object Factory {

        fun newInstance(): ActionFragment {
            return ActionFragment()
        }
    }
}

/*
 * Embeds a calculator fragment as a child inside a FrameLayout built in code, configures that
 * child from the arguments, and passes its results, tagged with the request key, on to a listener.
 * newInstance packs Args into the arguments bundle. onCreate fixes the container id and registers
 * lifecycle callbacks on the child manager. onCreateView builds the container, and onViewCreated
 * commits the child into it. When the child's view appears, the callbacks keep it as
 * calculatorView and apply hideCurrency and specialButtonType. Calls that arrive through
 * CalculatorContract.Listener are forwarded with args.key to the parent fragment if it implements
 * Listener, otherwise to the activity.
 */
package net.obsavan.android.ui.onboarding.calculator

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import net.obsavan.android.presentation.view.contract.CalculatorContract
import net.obsavan.android.ui.calculator.CalculatorFragment as ZaimCalculatorFragment

class CalculatorFragment :
    Fragment(),
    CalculatorContract.Listener {
    /**
     * Only the child lifecycle callbacks set this, so it is non-null from the child's view
     * creation until any child's view is destroyed.
     */
    var calculatorView: CalculatorContract.View? = null
        private set

    /**
     * Lazy, so the bundle is read on first use; reading it before arguments are set throws from
     * requireArguments.
     */
    private val args by lazy { Args.fromBundle(requireArguments()) }
    /**
     * Stays null when neither the parent fragment nor the activity implements Listener; results
     * are then dropped and the warning query answers false.
     */
    private var listener: Listener? = null
    private var containerId = View.NO_ID

    // Keeps track of the hosted calculator view and applies the arguments to it once its view exists.
    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            if (f is CalculatorContract.View) {
                calculatorView = f
                if (args.hideCurrency) {
                    f.hideCurrency()
                }
                f.setSpecialButtonType(args.specialButtonType)
            }
        }

        // Clears the reference when any child's view is destroyed, not only the stored one.
        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
            calculatorView = null
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        val hostActivity = activity
        if (parent is Listener) {
            listener = parent
            return
        }
        if (hostActivity is Listener) {
            listener = hostActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reusing the saved id after recreation gives the restored child the same container id to
        // attach to.
        containerId = savedInstanceState?.getInt("key_container_id") ?: View.generateViewId()
        // Passing false limits the callbacks to direct children of this fragment.
        childFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The id, generated once and kept across recreation, gives the child transaction a
        // container that exists before any layout is inflated.
        return FrameLayout(requireContext()).also { it.id = containerId }
    }

    override fun onDestroy() {
        childFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        super.onDestroy()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("key_container_id", containerId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // view.id is containerId, assigned in onCreateView.
        childFragmentManager
            .beginTransaction()
            .replace(view.id, ZaimCalculatorFragment.newFragment())
            .commit()
    }

    override fun sendAmount(amount: String?, currencyCode: String?) {
        listener?.sendAmount(args.key, amount, currencyCode)
    }

    override fun sendSpecialButtonClick(type: Int, amount: String?, currencyCode: String?) {
        listener?.sendSpecialButtonClick(args.key, type, amount, currencyCode)
    }

    override fun showWarningForCurrencySelector(): Boolean {
        return listener?.showWarningForCurrencySelector(args.key) ?: false
    }

    interface Listener {
        fun sendAmount(key: String, amount: String?, currencyCode: String?)
        fun sendSpecialButtonClick(key: String, type: Int, amount: String?, currencyCode: String?)
        fun showWarningForCurrencySelector(key: String): Boolean
    }

    data class Args(
        val key: String,
        val hideCurrency: Boolean,
        val specialButtonType: Int,
    ) {
        fun toBundle() = Bundle().apply {
            putString("key_request_key", key)
            putBoolean("key_hide_currency", hideCurrency)
            putInt("key_special_button_type", specialButtonType)
        }

        companion object {
            /**
             * A missing request key makes requireNotNull throw IllegalArgumentException; the other
             * two values fall back to false and 2.
             */
            fun fromBundle(bundle: Bundle) = Args(
                key = requireNotNull(bundle.getString("key_request_key")),
                hideCurrency = bundle.getBoolean("key_hide_currency", false),
                specialButtonType = bundle.getInt("key_special_button_type", 2),
            )
        }
    }

    companion object {
        fun newInstance(args: Args) = CalculatorFragment().also { it.arguments = args.toBundle() }
    }
}

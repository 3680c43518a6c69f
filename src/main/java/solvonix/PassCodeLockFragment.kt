/*
 * Shows a pass-code entry screen, checks the typed code against the stored one, and reports the
 * result to the hosting activity through OnLockActionListener. The arguments from newInstance
 * decide whether the header is shown and which unlock callback fires: lockType -1 means unlock for
 * launch, and any higher value means unlock for that setting. A wrong code shows an error text and
 * a logout button. The showedError flag is kept in saved state, so a recreated screen shows the
 * error again. onResume focuses the input and opens the keyboard after a 400 ms timer, held in a
 * CompositeDisposable that onDestroy disposes.
 */
package solvonix

import alert.LockScreenManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.repository.provider.SettingRepositoryHolder
import app.res.ResourceIds
import app.res.ResourceIds2
import app.res.ResourceIdsPrimary
import app.storage.InsetsUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.disposables.CompositeDisposable
import net.obsavan.android.listener.OnLockActionListener
import io.reactivex.Observable as RxObservable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class PassCodeLockFragment : Fragment() {

    companion object {

        /**
         * Uses lockType -1, the launch-unlock case, with the header shown.
         */
        fun newInstance(): PassCodeLockFragment {
            return newInstance(-0x1, true)
        }

        /**
         * A lockType above -1 makes a correct code call onUnLockForSetting with that same value;
         * -1 or below calls onUnLockForLaunch.
         */
        fun newInstance(lockType: Int, showHeader: Boolean): PassCodeLockFragment {
            val args = Bundle()
            args.putBoolean("header", showHeader)
            args.putInt("lock_type", lockType)
            val fragment = PassCodeLockFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var messageView: TextView? = null
    private var codeInput: EditText? = null
    private var logoutButton: Button? = null
    /**
     * Set from the host activity in onAttach; the buttons and editor action only call it through
     * safe calls, so a null listener means nothing is notified.
     */
    private var listener: OnLockActionListener? = null
    /**
     * Comes from the "lock_type" argument, with -1 when the argument is absent.
     */
    private var lockType: Int = 0
    private var showHeader: Boolean = false
    /**
     * Turns true after the first wrong code and is stored under "showed_error", so the error stays
     * visible across recreation.
     */
    private var showedError: Boolean = false
    private val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity must implement OnLockActionListener; a host that does not gets a
            // ClassCastException that names its class.
            listener = activity as OnLockActionListener?
        } catch (exception: ClassCastException) {
            throw ClassCastException(requireActivity().localClassName + " must implement OnPassCodeLockListener.")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/PassCodeLockFragment onCreate")
        super.onCreate(savedInstanceState)
        // These values must be read here, before onCreateView, because bindViews relies on
        // showHeader.
        arguments?.let { args ->
            showHeader = args.getBoolean("header")
            lockType = args.getInt("lock_type", -0x1)
        }
        // Restores the error flag before bindViews reads it.
        savedInstanceState?.let {
            showedError = it.getBoolean("showed_error")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(ResourceIdsPrimary.fragment_pass_code_lock, container, false)
        bindViews(rootView)
        return rootView
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        codeInput?.requestFocus()
        // Show the soft keyboard shortly after the screen comes back
        val disposable = RxObservable.timer(0x190L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { tick: Long ->
                showKeyboard(tick)
                return@subscribe
            }
        // Tracking the timer lets onDestroy dispose it if it is still pending.
        disposables.add(disposable)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("showed_error", showedError)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInsetPadding(view)
    }

    /**
     * Reads the base margins once, outside the listener, so each insets pass adds the insets to
     * the base and does not stack them. For example, a base left margin of 16 with a left inset of
     * 24 gives 40 on every pass, not 40 and then 64.
     */
    private fun setupInsetPadding(view: View) {
        val headerViewLocal = view.findViewById<View>(ResourceIds.header)
        val codeInputLocal = view.findViewById<View>(ResourceIds.pass_code_input)
        val logoutButtonLocal = view.findViewById<View>(ResourceIds.logout_button)
        val codeInputLp = codeInputLocal.layoutParams as? ViewGroup.MarginLayoutParams
        val leftStart = codeInputLp?.leftMargin ?: 0
        val rightStart = codeInputLp?.rightMargin ?: 0
        val logoutLp = logoutButtonLocal.layoutParams as? ViewGroup.MarginLayoutParams
        val logoutLeftStart = logoutLp?.leftMargin ?: 0
        val logoutRightStart = logoutLp?.rightMargin ?: 0
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val systemInsets = InsetsUtils.getInsets(insets)
            // Only the header's top padding is replaced, by the top system inset; the other sides
            // stay as they are.
            headerViewLocal.setPadding(headerViewLocal.paddingLeft, systemInsets.top, headerViewLocal.paddingRight, headerViewLocal.paddingBottom)
            val codeLp = codeInputLocal.layoutParams as ViewGroup.MarginLayoutParams
            codeLp.leftMargin = leftStart + systemInsets.left
            codeLp.rightMargin = rightStart + systemInsets.right
            codeInputLocal.layoutParams = codeLp
            val logoutParamsLocal = logoutButtonLocal.layoutParams as ViewGroup.MarginLayoutParams
            logoutParamsLocal.leftMargin = logoutLeftStart + systemInsets.left
            logoutParamsLocal.rightMargin = logoutRightStart + systemInsets.right
            logoutButtonLocal.layoutParams = logoutParamsLocal
            // Returns the insets unchanged, so child views still receive them.
            return@setOnApplyWindowInsetsListener insets
        }
    }

    private fun bindViews(root: View) {
        // 0x0 is View.VISIBLE.
        root.findViewById<View>(ResourceIds.header).visibility = if (showHeader) 0x0 else View.GONE
        messageView = root.findViewById<View>(ResourceIds.pass_code_message) as TextView
        codeInput = root.findViewById<View>(ResourceIds.pass_code_input) as EditText
        logoutButton = root.findViewById<View>(ResourceIds.logout_button) as Button
        // The logout button stays hidden until showErrorMessage reveals it after a wrong code.
        logoutButton?.visibility = View.GONE
        logoutButton?.setOnClickListener {
            listener?.onLogout()
        }
        // Only the IME "done" action is handled; returning false for other actions leaves them to
        // default handling.
        codeInput?.setOnEditorActionListener { view, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The stored code is loaded on every submit, and that load may rewrite storage.
                val inputCode = loadStoredLockCode()
                val enteredValue = view.text.toString()
                if (inputCode == enteredValue) {
                    // The session is unlocked before the listener hears about it.
                    LockScreenManager.unlockSession()
                    if (lockType > -0x1) {
                        listener?.onUnLockForSetting(lockType)
                    } else {
                        listener?.onUnLockForLaunch()
                    }
                } else {
                    showErrorMessage()
                }
                // The field is cleared after both a success and a failure.
                view.setText("")
                return@setOnEditorActionListener true
            }
            false
        }
        // Re-applies the error state that onCreate restored from saved state.
        if (showedError) {
            showErrorMessage()
        }
    }

    // Moves a lock code kept in an older storage format into encrypted storage before returning it
    private fun loadStoredLockCode(): String {
        val activity = requireActivity()
        val repo = SettingRepositoryHolder.getRepository(activity)
        // A code in the old format takes priority: both the old entry and the plain entry are
        // removed and the code is saved encrypted, so later calls reach the decryption branch.
        val oldCode = repo.getOldLockCode(activity)
        if (!TextUtils.isEmpty(oldCode)) {
            repo.removeOldLockCode()
            repo.removeLockCode()
            repo.saveLockCodeWithEncryption(activity, oldCode)
            return oldCode
        }
        // Next, a plain-stored code is moved to encrypted storage in the same way.
        val currentCode = repo.lockCode
        if (!TextUtils.isEmpty(currentCode)) {
            repo.removeLockCode()
            repo.saveLockCodeWithEncryption(activity, currentCode)
            return currentCode
        }
        // Only when neither the old nor the plain entry is non-empty is the decrypted code read.
        return repo.getLockCodeWithDecryption(activity)
    }

    private fun showKeyboard(any: Any) {
        val imm = activity?.getSystemService("input_method") as InputMethodManager
        imm.showSoftInput(codeInput, 0x1)
    }

    /**
     * Setting the flag lets onSaveInstanceState keep the error across recreation.
     */
    private fun showErrorMessage() {
        messageView?.text = getString(ResourceIds2.pass_code_error)
        logoutButton?.visibility = View.VISIBLE
        showedError = true
    }
}

/*
 * Collects a four-character code twice, first entry then confirmation, and on a match either
 * stores it through the setting repository or removes the stored code, depending on the lock type.
 * It then writes the lock flag and type to default shared preferences and finishes the host
 * activity after a short delay. The text watcher gates the submit button, and each click moves one
 * step through the two stages. The exit timer lives in the companion object, so an instance
 * recreated during a configuration change subscribes to it again in onCreate. firstInput and the
 * error flag survive recreation through instance state.
 */
package app.onlineaccount.answer

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import app.binding.RelativeFormBinding
import io.reactivex.disposables.CompositeDisposable
import app.firebase.AppContextHolder
import logging.Logger
import app.repository.provider.SettingRepositoryHolder
import io.reactivex.Observable as RxObservable
import app.res.ResourceIds
import app.res.ResourceIds2
import io.reactivex.android.schedulers.AndroidSchedulers
import app.storage.InsetsUtils
import java.util.concurrent.TimeUnit

class LaunchLockFragment : Fragment(), View.OnClickListener, TextWatcher {
    /**
     * Set once a mismatch has been shown and restored on recreation, so the mismatch hint is drawn
     * again instead of the confirm hint.
     */
    private var showedError: Boolean = false
    private var _binding: RelativeFormBinding? = null
    private val binding get() = _binding!!

    private var firstInput: String? = null
    private var confirmInput: String? = null
    /**
     * A value of 0 removes the stored code and writes prefs_lock as false; any other value stores
     * the confirmed code and writes true.
     */
    private var lockType: Int = 0

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.get(AppContextHolder.instance).log("D/LaunchLockFragment onCreate")
        
        super.onCreate(savedInstanceState)
        arguments?.let {
            lockType = it.getInt("lock_type", 0)
        }
        // A restored non-null firstInput puts setupViews straight into the confirm stage.
        if (savedInstanceState != null) {
            showedError = savedInstanceState.getBoolean("showed_error")
            firstInput = savedInstanceState.getString("first_input")
        }

        // Non-null only while a successful save is waiting to finish the activity. Because the
        // timer is cached, a subscription made after it has fired gets the value at once instead
        // of waiting another 1500 ms.
        pendingExit?.let {
            scheduleFinish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RelativeFormBinding.inflate(inflater, container, false)
        setupViews()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupInsets()
        binding.inputField.requestFocus()
    }

    override fun onResume() {
        super.onResume()

        binding.inputField.requestFocus()
        // The null check covers the view being destroyed during the 400 ms delay, since
        // showKeyboard reads the binding.
        binding.inputField.postDelayed({ if (_binding != null) showKeyboard() }, 400)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean("showed_error", showedError)
        // confirmInput is not saved, so after recreation the confirmation has to be typed again.
        outState.putString("first_input", firstInput)
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposables.dispose()
        // The subscription was disposed just above, so this instance can no longer finish the
        // activity. The timer is kept only across a configuration change, for the next instance to
        // resubscribe. Otherwise it is dropped, so a fragment created later does not close its
        // activity.
        if (activity?.isChangingConfigurations != true) pendingExit = null
        super.onDestroy()
    }

    private fun setupInsets() {
        // Side insets become margins: both sides on the input field, only the right side on submit
        // and only the left side on cancel. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val margins = InsetsUtils.getInsets(insets)

            binding.inputField.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = margins.left
                rightMargin = margins.right
            }

            binding.submitButton.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                rightMargin = margins.right
            }

            binding.cancelButton.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = margins.left
            }
            insets
        }
    }

    private fun setupViews() {
        binding.inputField.addTextChangedListener(this)
        binding.cancelButton.setOnClickListener(this)
        binding.submitButton.setOnClickListener(this)

        // Submit stays disabled until afterTextChanged sees exactly four characters.
        setNextEnabled(false)

        if (firstInput == null) {
            binding.hintText.setText(getString(ResourceIds2.lock_first_hint))
        } else {
            setHintTexts()
            if (showedError) showConfirmError()
        }
    }

    private fun setHintTexts() {
        binding.hintText.setText(getString(ResourceIds2.lock_confirm_hint))
        binding.submitButton.setText(getString(ResourceIds2.lock_confirm_button))
    }

    private fun saveLock() {
        // The codes are compared as whole strings. "1234" against "1243" goes to the error branch
        // and keeps the confirm stage.
        if (firstInput == confirmInput) {
            // Blocks a second save while the exit timer is pending.
            binding.submitButton.setClickable(false)
            val context = requireContext()
            val repository = SettingRepositoryHolder.getRepository(context)
            val enabled: Boolean
            if (lockType == 0) {
                repository.removeEncryptedLockCode(requireContext())
                enabled = false
            } else {
                confirmInput?.let { code ->
                    repository.saveLockCodeWithEncryption(requireContext(), code)
                }
                enabled = true
            }
            val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
            prefs.edit()
                .putBoolean("prefs_lock", enabled)
                .putInt("lock_type", lockType)
                .apply()
            Toast.makeText(requireContext(), ResourceIds2.lock_saved_message, Toast.LENGTH_SHORT).show()
            // Emits once after 1500 ms. cache() lets the subscription here and any later one from
            // a recreated instance share this single timer.
            pendingExit = RxObservable.timer(1500, TimeUnit.MILLISECONDS)
                .cache()
            scheduleFinish()
        } else {
            showConfirmError()
        }
    }

    private fun showConfirmError() {
        binding.hintText.setText(getString(ResourceIds2.lock_mismatch_error))
        showedError = true
    }

    /**
     * Requires pendingExit to be set, otherwise the !! throws. The result is observed on the main
     * thread because finishing touches the activity.
     */
    private fun scheduleFinish() {
        disposables.add(pendingExit!!
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { finishActivity() })
    }

    private fun finishActivity() {
        // Cleared first so that no later onCreate schedules another finish.
        pendingExit = null
        activity?.finish()
    }

    private fun showKeyboard() {
        ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)?.apply {
            showSoftInput(binding.inputField, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun setNextEnabled(enabled: Boolean) {
        binding.submitButton.isEnabled = enabled
        // A disabled button is drawn at 70% opacity.
        binding.submitButton.alpha = if (enabled) 1.0f else 0.7f
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null) return

        // The length must be exactly 4: "123" and "12345" both leave submit disabled.
        setNextEnabled(s.length == 4)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun onClick(view: View) {
        when (view.id) {
            // The back stack is popped inside the apply block, so it happens only when the input
            // method service is obtained.
            ResourceIds.lock_cancel_button -> {
                ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)?.apply {
                    hideSoftInputFromWindow(binding.inputField.windowToken, 0)
                    parentFragmentManager.popBackStack()
                }
            }
            ResourceIds.lock_positive_button -> {
                // An empty first entry counts as not yet entered, so that click stays in the first
                // stage.
                if (firstInput.isNullOrEmpty()) {
                    firstInput = binding.inputField.getText().toString()

                    // Clearing the field fires afterTextChanged with length 0, which disables
                    // submit again for the confirmation.
                    binding.inputField.setText("")
                    setHintTexts()
                } else {
                    confirmInput = binding.inputField.getText().toString()

                    saveLock()
                }
            }
        }
    }

    companion object {
        /**
         * Held statically so it outlives a single fragment instance; onDestroy and finishActivity
         * are the only places that clear it.
         */
        private var pendingExit: RxObservable<Long>? = null

        fun newInstance(lockType: Int): LaunchLockFragment {
            return LaunchLockFragment().apply {
                arguments = Bundle().apply {
                    putInt("lock_type", lockType)
                }
            }
        }
    }
}

/*
 * Lets the user edit a group's current balance and payment balance on a bottom-sheet calculator,
 * then passes the group id and both values to the host activity. On start it loads groups from a
 * repository on an io thread, picks one and binds a GroupViewModel to the layout. It skips the
 * load when a model was restored from saved state. Tapping an amount text opens the sheet with
 * that amount, and the calculator child fragment answers through sendAmount. sendAmount writes the
 * value into the field chosen by the remembered button id. selectedButtonId and isClickLocked tie
 * each open to its answer, so only one edit runs at a time.
 */
package net.obsavan.android.ui.balancediagnosis

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import app.binding.GroupBinding
import app.money.CurrencyFormatter
import app.repository.provider.GroupRepositoryProvider
import app.res.ResourceIds
import app.storage.InsetsUtils
import app.storage.NetworkHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import net.obsavan.android.data.model.GroupModel
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.presentation.view.contract.CalculatorContract
import net.obsavan.android.view.model.GroupViewModel

/**
 * Serves as both the calculator's listener and the binding's click listener, which onViewCreated
 * registers through binding.setClickListener(this).
 */
class DiagnosisStepOneFragment : Fragment(), CalculatorContract.Listener, GroupViewModel.OnClickListener {

    private lateinit var binding: GroupBinding
    /**
     * Assigned in setupBottomSheet during onViewCreated. Click and back handlers read it, so they
     * must not run before that.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private var listener: OnDiagnosisActionListener? = null
    /**
     * Stays null until groups load or saved state restores it. It is saved into the state bundle,
     * so GroupViewModel must be serializable.
     */
    private var groupViewModel: GroupViewModel? = null
    /**
     * Created fresh in each onStart and disposed in onStop. A disposed CompositeDisposable
     * disposes anything added later, so it cannot be reused.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Remembers which amount text opened the calculator, so sendAmount knows which balance to
     * update. 0 matches neither amount id.
     */
    private var selectedButtonId: Int = 0
    /**
     * Set when the calculator opens and cleared only by hideSheet when the sheet was expanded.
     * This blocks a second tap from opening another edit.
     */
    private var isClickLocked = false
    private var calculatorView: CalculatorContract.View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checks the host activity, not the context passed in, and throws if it does not implement
        // the listener.
        listener = if (activity is OnDiagnosisActionListener) {
            activity as OnDiagnosisActionListener
        } else {
            throw ClassCastException(
                DiagnosisStepOneFragment::class.java.simpleName +
                        " must implement OnDiagnosisActionListener interface."
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/DiagnosisStepOneFragment onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = GroupBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        disposables = CompositeDisposable()
        dialogHandler.setFragmentManager(childFragmentManager)
        // Because onViewStateRestored runs before onStart, a restored model is already set here,
        // and loadGroups reuses it instead of fetching.
        loadGroups()
    }

    override fun onStop() {
        super.onStop()
        disposables?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back closes the calculator sheet first; otherwise it falls through to the default handling.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Disables itself so the dispatcher call below skips this callback and goes to
                    // the default handling. It is re-enabled afterwards.
                    isEnabled = false
                    // isSheetExpanded also closes the sheet, so one press either closes the sheet
                    // or goes back, never both.
                    if (!isSheetExpanded()) {
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    }
                    isEnabled = true
                }
            }
        )
        binding.setClickListener(this)
        applyWindowInsets()
        setupBottomSheet()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A null bundle means a first creation, so nothing is restored.
        if (savedInstanceState == null) {
            return
        }
        // API 33 and above use the typed getSerializable. Older versions use the untyped call with
        // a nullable cast.
        groupViewModel =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(
                    "group_data",
                    GroupViewModel::class.java
                )
            } else {
                savedInstanceState.getSerializable("group_data") as GroupViewModel?
            }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("group_data", groupViewModel)
        super.onSaveInstanceState(outState)
    }

    override fun onClickButton(v: View) {
        if (v.id == ResourceIds.nextButton) {
            // Without a network connection the host is told and the step is not finished.
            if (!NetworkHelper.isNetworkConnected(requireContext())) {
                listener?.onNetworkError()
                return
            }
            // If no group has loaded yet, tapping next does nothing.
            groupViewModel?.let { vm ->
                listener?.onFinishStepOne(vm.getGroupId(), vm.getCurrentBalance(), vm.getPaymentBalance())
            }
        }
    }

    override fun onClickIcon(view: View) {}

    override fun onClickText(v: View) {
        // Ignores taps while an edit is in progress or the sheet is not fully hidden.
        if (isClickLocked || bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) return
        isClickLocked = true
        selectedButtonId = v.id

        // The calculator opens with the current value. For example, with no model loaded, tapping
        // the second amount opens it at 0.0.
        val amount = when (v.id) {
            ResourceIds.firstAmountText -> groupViewModel?.getCurrentBalance() ?: 0.0
            ResourceIds.secondAmountText -> groupViewModel?.getPaymentBalance() ?: 0.0
            else -> 0.0
        }
        // The currency code is always the literal "JPY". setupBottomSheet hides the calculator's
        // currency display.
        showCalculator(amount, "JPY")
    }

    override fun showWarningForCurrencySelector(): Boolean = false

    override fun sendAmount(amount: String, currencyCode: String) {
        // Closes the sheet first, which also releases the click lock for the next edit.
        hideSheet()
        // The calculator's string must parse as a Double, which is then converted to minor units
        // before it is stored.
        val amountInMinor = CurrencyFormatter.getInstance(requireContext()).toMinorUnit(amount.toDouble())

        // Only the two amount ids update the model. Any other remembered id leaves it unchanged.
        when (selectedButtonId) {
            ResourceIds.firstAmountText -> groupViewModel?.setCurrentBalance(requireContext(), amountInMinor.toDouble())
            ResourceIds.secondAmountText -> groupViewModel?.setPaymentBalance(requireContext(), amountInMinor.toDouble())
        }
    }

    override fun sendSpecialButtonClick(type: Int, amount: String, currencyCode: String) {}

    private fun loadGroups() {
        // Restored or already loaded: bind the model again and skip the repository call.
        if (groupViewModel != null) {
            binding.setViewModel(groupViewModel)
            hideProgress()
            return
        }

        // disposables is null only before the first onStart. In that case nothing is subscribed.
        disposables?.let { disposables ->
            val flow = GroupRepositoryProvider.get(requireContext())
                .getGroups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // Both handlers run on the main thread, so they can touch the binding directly.
            disposables.add(flow.subscribe(::handleGroupsLoaded, ::handleLoadError))
        }
    }

    private fun handleGroupsLoaded(groupModels: List<GroupModel>) {
        selectMyGroup(groupModels)
    }

    private fun handleLoadError(e: Throwable) {
        listener?.onLoadError()
        // The progress area is hidden on failure as well as success, so it never stays up.
        hideProgress()
        e.printStackTrace()
    }

    /**
     * Has a side effect: when the sheet is expanded it hides it before returning true.
     */
    private fun isSheetExpanded(): Boolean {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            hideSheet()
            return true
        }
        return false
    }

    private val dialogHandler = DialogHandler()

    // Prefers the user's own group and falls back to the first one.
    private fun selectMyGroup(groupModels: List<GroupModel>) {
        // When several groups have the role "myself", the last of them is chosen.
        val groupModel = groupModels.lastOrNull { it.role == "myself" } ?: groupModels[0]
        groupViewModel = GroupViewModel(requireContext(), groupModel)
        binding.setViewModel(groupViewModel)
        hideProgress()
    }

    private fun applyWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets -> applyInsetPadding(view, insets) }
    }

    private fun applyInsetPadding(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Applies the side and bottom insets to both the scroll view and the sheet container. The
        // top padding is set to zero.
        val initialPadding = InsetsUtils.toInsets(insets)
        binding.scrollView.setPadding(
            initialPadding.left, 0, initialPadding.right, initialPadding.bottom
        )
        binding.container.setPadding(
            initialPadding.left, 0, initialPadding.right, initialPadding.bottom
        )
        return insets
    }

    private fun setupBottomSheet() {
        // The container view holding the calculator is the bottom sheet.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.container)
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Dragging is not allowed; snap the sheet back open.
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        // Any drag is cancelled by setting the state back to expanded.
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        binding.divider.alpha = DIVIDER_ALPHA_EXPANDED
                        binding.divider.visibility = View.VISIBLE
                    }
                }
            }
        })

        // Starting hidden lets the first onClickText pass its STATE_HIDDEN check.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        binding.container.visibility = View.VISIBLE

        // Looks up the calculator child fragment. If it is missing or has another type, the cast
        // yields null and later calculator calls are skipped.
        calculatorView = childFragmentManager.findFragmentById(ResourceIds.calculatorFragment) as? CalculatorContract.View
        calculatorView?.apply {
            hideCurrency()
            setSpecialButtonType(0)
        }
    }

    private fun showCalculator(amount: Double, currencyCode: String) {
        // Only opens from the hidden state. The divider fades from alpha 0.0 to 0.75 over 225 ms
        // while the sheet expands.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            binding.divider.alpha = DIVIDER_ALPHA_HIDDEN
            binding.divider.visibility = View.VISIBLE

            val anim = ObjectAnimator.ofFloat(
                binding.divider, "alpha",
                DIVIDER_ALPHA_HIDDEN, DIVIDER_ALPHA_EXPANDED
            )
            anim.duration = ANIMATION_DURATION
            anim.interpolator = DecelerateInterpolator()
            anim.start()

            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            // Loads the sheet's calculator with the amount and currency from onClickText.
            calculatorView?.openCalculateWithAmountAndCurrency(amount, currencyCode)
        }
    }

    private fun hideSheet() {
        // Only acts on an expanded sheet. A call in any other state leaves the click lock as it
        // is.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            isClickLocked = false

            val anim = ObjectAnimator.ofFloat(
                binding.divider, "alpha",
                DIVIDER_ALPHA_EXPANDED, DIVIDER_ALPHA_HIDDEN
            )
            anim.duration = ANIMATION_DURATION
            anim.interpolator = DecelerateInterpolator()
            anim.start()
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // The divider is made GONE only after the fade-out ends, so the animation
                    // stays visible.
                    binding.divider.visibility = View.GONE
                }
            })

            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    private fun hideProgress() {
        // Shared end point of the load paths. It hides buttonLayout after a bind or an error.
        binding.buttonLayout.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        // dialogHandler is paused here and resumed in onResume, following the fragment's
        // foreground lifetime.
        dialogHandler.pause()
    }

    override fun onResume() {
        super.onResume()
        dialogHandler.resume()
    }

    companion object {
        fun newInstance(): DiagnosisStepOneFragment {
            return DiagnosisStepOneFragment()
        }

        /**
         * The divider's alpha when the sheet is open. DIVIDER_ALPHA_HIDDEN is its starting and
         * ending value in the fade animations.
         */
        private const val DIVIDER_ALPHA_EXPANDED = 0.75f
        private const val DIVIDER_ALPHA_HIDDEN = 0.0f
        private const val ANIMATION_DURATION = 225L
    }
}

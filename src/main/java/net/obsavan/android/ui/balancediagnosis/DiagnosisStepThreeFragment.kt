/*
 * Runs the third step of a balance diagnosis form, where the user sets housing cost, other cost,
 * housing type, payment method and an area. Every entry goes into one HousingPlanViewModel held in
 * houseData. That model is either read back from the saved state bundle or created in onStart and
 * filled from the user repository, and on submit it is handed to the host activity's
 * OnDiagnosisActionListener. Cost fields open a calculator child fragment in a bottom sheet, whose
 * sendAmount callback writes the value back to the field named by selectedViewId. The area comes
 * from the last device location or a typed post code, both resolved by PostCodeViewModel, whose
 * LiveData results update houseData.
 */
package net.obsavan.android.ui.balancediagnosis

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.AdapterView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.PermissionChecker
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.location.LocationResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import app.storage.InsetsUtils
import app.storage.NetworkHelper

import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider

import app.money.CurrencyFormatter

import app.model.HousingPlanViewModel

import app.binding.FormFragmentBinding

import resource.R

import auth.AuthResult

import factory.ViewModelFactoryProvider

import net.obsavan.android.data.model.PostCodeModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.fragment.dialog.ProgressDialogFragment
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.helper.DialogHelper
import net.obsavan.android.helper.LocationApiHelper
import net.obsavan.android.presentation.view.contract.CalculatorContract
import net.obsavan.android.viewmodel.PostCodeViewModel

/**
 * Calculator results arrive through CalculatorContract.Listener, location fixes through
 * OnLocationResultListener and progress dialog cancels through DialogCancelListener, whose handler
 * here is empty.
 */
@StabilityInferred(parameters = 0)
class DiagnosisStepThreeFragment :
    Fragment(),
    CalculatorContract.Listener,
    LocationApiHelper.OnLocationResultListener,
    ProgressDialogFragment.DialogCancelListener {
    private var _binding: FormFragmentBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!

    /**
     * Id of the last clicked field; sendAmount only reacts to R.id.title_text (housing cost) and
     * R.id.footer_text (other cost), so the id stored by the area field matches neither branch.
     */
    private var selectedViewId = 0
    /**
     * Null until loadUserStatus creates it or onViewStateRestored reads it back; every setter is
     * called through ?. so edits made while it is null are dropped.
     */
    private var houseData: HousingPlanViewModel? = null

    private var actionListener: OnDiagnosisActionListener? = null
    /**
     * Replaced with a new instance in each onStart and disposed in onStop, so a user status
     * request still running when the fragment stops is cancelled.
     */
    private var disposables: CompositeDisposable? = null

    private var locationHelper: LocationApiHelper? = null
    /**
     * Most recent fix from onLocationResult; it is passed to lookupAddress as is and can still be
     * null if no fix has arrived.
     */
    private var lastLocation: Location? = null

    private lateinit var addressViewModel: PostCodeViewModel

    /**
     * Null when the child fragment at R.id.calculator does not implement CalculatorContract.View;
     * showCalculator then expands the sheet without seeding an amount.
     */
    private var calculatorView: CalculatorContract.View? = null
    /**
     * Assigned by setupBottomSheet at the end of onViewCreated; the back handler and click
     * listeners that read it only run after that.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private val dialogHandler = DialogHandler()

    companion object {
        fun newInstance(): DiagnosisStepThreeFragment {
            return DiagnosisStepThreeFragment()
        }
    }

    /**
     * Registered as a property initializer because the Activity Result API needs registration
     * before the fragment is created; its callback is empty, so the address lookup goes ahead
     * whatever the user answers.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to this fragment, so it survives configuration changes along
        // with the fragment.
        addressViewModel =
            ViewModelProvider(this, ViewModelFactoryProvider.getFactory(requireContext())).get(PostCodeViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        FirebaseCrashlytics.getInstance().log("D/DiagnosisStepThreeFragment onCreateView")
        _binding = FormFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 背面ボタンの制御
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // Disables itself before forwarding so the dispatcher passes the press to the next
                // callback instead of back into this one, then re-enables so the next press checks
                // the sheet again.
                override fun handleOnBackPressed() {
                    isEnabled = false
                    if (!collapseIfExpanded()) {
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    }
                    isEnabled = true
                }
            },
        )

        // Needs viewLifecycleOwner, so it can only run from onViewCreated onward.
        observeViewModel()
        dialogHandler.setFragmentManager(childFragmentManager)
        // 101 is the request code that onActivityResult checks for this helper.
        locationHelper = LocationApiHelper(requireActivity(), 101, this)
        binding.titleText.setOnClickListener {
            selectedViewId = it.id
            // Seeds the calculator with the current housing cost, or 0.0 if houseData has not been
            // created yet.
            openCalculator(houseData?.housingCost ?: 0.0)
        }

        binding.footerText.setOnClickListener {
            selectedViewId = it.id
            openCalculator(houseData?.otherCost ?: 0.0)
        }

        binding.subtitleText.setOnClickListener {
            selectedViewId = it.id
            requestLocationPermission()
        }

        binding.submitButton.setOnClickListener {
            // Connectivity is checked before handing off; with no network the activity is told and
            // houseData is not submitted.
            if (!NetworkHelper.isNetworkConnected(requireContext())) {
                actionListener?.onNetworkError()
            } else {
                actionListener?.onFinishStepThree(houseData!!)
            }
        }

        binding.unitSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    // The selected position indexes R.array.housing_types, and the string at that
                    // index, not the position, is stored.
                    val items: Array<String> = resources.getStringArray(R.array.housing_types)
                    houseData?.setHousingType(requireContext(), items[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

        binding.countrySpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    // Same pattern as the housing type spinner, indexing R.array.payment_methods.
                    val items: Array<String> = resources.getStringArray(R.array.payment_methods)
                    houseData?.setPaymentMethod(requireContext(), items[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

        setupBottomSheet()
        setupWindowInsets()
    }

    /**
     * Runs after onViewCreated and before onStart, so a restored houseData is already set when
     * loadUserStatus checks it, and the fetch is skipped.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState == null) return

        // API 33 added the typed getSerializable; older releases use the untyped call plus a cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            houseData = savedInstanceState.getSerializable(
                "house_data",
                HousingPlanViewModel::class.java,
            )
        } else {
            houseData =
                savedInstanceState.getSerializable("house_data") as HousingPlanViewModel?
        }
    }

    override fun onStart() {
        super.onStart()
        // A disposed CompositeDisposable disposes anything added to it later, so each start needs
        // a fresh one.
        disposables = CompositeDisposable()
        loadUserStatus()
    }

    override fun onStop() {
        super.onStop()
        disposables?.dispose()
    }

    override fun onPause() {
        super.onPause()
        dialogHandler.pause()
        // Location updates only run while the fragment is resumed.
        locationHelper?.stopLocationUpdates()
    }

    override fun onResume() {
        super.onResume()
        dialogHandler.resume()
        locationHelper?.resolveFromFragment(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the same key that onViewStateRestored reads.
        outState.putSerializable("house_data", houseData)
        super.onSaveInstanceState(outState)
    }

    /**
     * With houseData already present (restored, or from an earlier start), it rebinds and hides
     * progress without touching the network. Otherwise it creates an empty model and fetches user
     * status on the io scheduler, delivering the result on the main thread.
     */
    private fun loadUserStatus() {
        if (houseData != null) {
            binding.setPresenter(houseData)
            hideProgress()
            return
        }

        // Created before the request so fillFromUser has a model to write into.
        houseData = HousingPlanViewModel(requireContext())

        disposables?.add(
            UserRepositoryProvider
                .getUserRepository(requireContext())
                .fetchUserStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { data: UserModel -> fillFromUser(data) },
                    { e: Throwable ->
                        actionListener?.onLoadError()
                        // On failure the header progress is hidden as well, leaving the empty
                        // model bound to nothing new.
                        hideProgress()
                        e.printStackTrace()
                    },
                ),
        )
    }

    /**
     * Missing monthly amounts become zero, for example a null houseMainMonthAmount gives 0.0 and
     * 85000 gives 85000.0. The payment method is taken from automobileType as it stands.
     */
    private fun fillFromUser(userModel: UserModel) {
        houseData?.setPeriod(userModel.prefecture, userModel.city)
        houseData?.setHousingType(requireContext(), userModel.houseType)
        houseData?.setHousingCost(requireContext(), (userModel.houseMainMonthAmount ?: 0L).toDouble())
        houseData?.setOtherCost(requireContext(), (userModel.houseSubMonthAmount ?: 0L).toDouble())
        houseData?.setPaymentMethod(requireContext(), userModel.automobileType)

        binding.setPresenter(houseData)
        hideProgress()
    }

    /**
     * Each address emission dismisses the progress dialog, even an empty one. The address is split
     * on single spaces and the first two tokens go to setPeriod: "A B C" gives setPeriod("A",
     * "B"), while "A" alone changes nothing.
     */
    private fun observeViewModel() {
        addressViewModel.addressLiveData.observe(viewLifecycleOwner) { address ->
            dialogHandler.sendDismiss("progress_dialog")
            if (!address.isNullOrEmpty()) {
                val result = address.split(" ")
                if (result.size >= 2) {
                    houseData?.setPeriod(result[0], result[1])
                }
            }
        }
        // On success, a result with an empty prefecture or city shows the wrong-post-code toast
        // and leaves houseData unchanged. Otherwise it sets the area and saves the entered post
        // code. A failure shows the same toast, and any other result is ignored.
        addressViewModel.getPostCodeResult().observe(viewLifecycleOwner) { result ->
            when (result) {
                is AuthResult.Success<*> -> {
                    val data: PostCodeModel = result.value as PostCodeModel
                    val prefectures = data.prefecture.orEmpty()
                    val addresses = data.city.orEmpty()
                    if (prefectures.isEmpty() || addresses.isEmpty()) {
                        Toast.makeText(
                            requireContext(),
                            R.string.st_alert_post_code_wrong_message,
                            Toast.LENGTH_SHORT,
                        ).show()
                        return@observe
                    }
                    houseData?.setPeriod(prefectures, addresses)
                    addressViewModel.updateUserPostCode(addressViewModel.postCode)
                }

                is AuthResult.Failure -> {
                    Toast.makeText(
                        requireContext(),
                        R.string.st_alert_post_code_wrong_message,
                        Toast.LENGTH_SHORT,
                    ).show()
                }

                else -> {
                }
            }
        }
    }

    /**
     * Closes the sheet first, which also clears isCalculating, and then converts the entered
     * amount to the currency's minor unit. currencyCode is not read.
     */
    override fun sendAmount(
        amount: String,
        currencyCode: String,
    ) {
        hideCalculator()

        val value =
            CurrencyFormatter.getInstance(requireContext()).toMinorUnit(
                amount.toDouble(),
            )

        if (selectedViewId == R.id.title_text) {
            houseData?.setHousingCost(requireContext(), value.toDouble())
        } else if (selectedViewId == R.id.footer_text) {
            houseData?.setOtherCost(requireContext(), value.toDouble())
        }
    }

    override fun sendSpecialButtonClick(
        type: Int,
        amount: String,
        currencyCode: String,
    ) {
    }

    override fun showWarningForCurrencySelector(): Boolean {
        return false
    }

    /**
     * Fails at attach time if the host activity does not implement OnDiagnosisActionListener,
     * before any click can need the listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        actionListener = if (activity is OnDiagnosisActionListener) {
            activity as OnDiagnosisActionListener
        } else {
            throw ClassCastException(
                DiagnosisStepThreeFragment::class.java.simpleName + " must implement OnDiagnosisActionListener interface.",
            )
        }
    }

    override fun onProgressDialogCancel(dialog: DialogInterface) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK for the location helper's request disables the helper
        // and records that the location permission prompt should not be shown again. Other request
        // codes go to super.
        if (requestCode == 101) {
            if (resultCode != Activity.RESULT_OK) {
                locationHelper?.setEnabled(false)
                StorageSettingRepositoryProvider.getStorageSettingRepository(requireContext())
                    .markNeverShowLocPermission()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onLocationResult(locationResult: LocationResult) {
        lastLocation = locationResult.lastLocation
    }

    /**
     * Progress here is the header layout, so hiding it is just setting GONE.
     */
    private fun hideProgress() {
        binding.headerLayout.visibility = View.GONE
    }

    /**
     * Returns true when the back press was used to close the calculator sheet.
     */
    private fun collapseIfExpanded(): Boolean {
        // state is the sheet's current state, the same value that hideCalculator and
        // showCalculator check.
        val isExpanded: Boolean = (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
        if (isExpanded) {
            hideCalculator()
            return true
        }
        return false
    }

    /**
     * Acts only on an expanded sheet, and resets isCalculating so openCalculator accepts the next
     * click. The divider fades from 0.75 to 0 over 225 ms and becomes GONE when the fade ends, but
     * the sheet is hidden right away rather than after the fade.
     */
    private fun hideCalculator() {
        val currentState: Int = bottomSheetBehavior.state
        if (currentState == BottomSheetBehavior.STATE_EXPANDED) {
            isCalculating = false
            val divider = binding.divider
            ObjectAnimator.ofFloat(divider, "alpha", 0.75f, 0f)
                .setDuration(225)
                .apply {
                    interpolator = DecelerateInterpolator()
                }.run {
                    start()
                    addListener(
                        object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                divider.visibility = View.GONE
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }
                        },
                    )
                }
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Acts only from the hidden state. The divider is made visible at alpha 0 and faded up to
     * 0.75, then the sheet expands and the calculator is seeded with the amount.
     */
    private fun showCalculator(amount: Double, currencyCode: String) {
        val currentState: Int = bottomSheetBehavior.state
        if (currentState == BottomSheetBehavior.STATE_HIDDEN) {
            binding.divider
                .also { divider ->
                    divider.alpha = 0f
                    divider.visibility = View.VISIBLE
                }.run {
                    ObjectAnimator.ofFloat(this, "alpha", 0f, 0.75f).apply {
                        interpolator = DecelerateInterpolator()
                        duration = 225
                    }.start()
                }
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            calculatorView?.openCalculateWithAmountAndCurrency(amount, currencyCode)
        }
    }

    /**
     * Set before the sheet reports expanded, so a second tap during the state change is ignored.
     * The state check also rejects taps while the sheet is settling.
     */
    private var isCalculating: Boolean = false
    private fun openCalculator(amount: Double) {
        if (isCalculating || bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            return
        }
        isCalculating = true
        showCalculator(amount, "JPY")
    }

    /**
     * Choice 0 uses the device location; any other choice asks for a post code. Permission is
     * requested only when not yet granted, but the progress dialog and lookup start at once with
     * whatever lastLocation holds. The "progress_dialog" tag is what the addressLiveData observer
     * dismisses.
     */
    private fun requestLocationPermission() {
        DialogHelper.showChoiceDialog(
            requireContext(),
        ) { _: DialogInterface?, choice: Int ->
            if (choice == 0) {
                if (PermissionChecker.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION,
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Need to request permission
                    permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                }
                dialogHandler.sendSimpleProgressDialog(
                    getString(R.string.st_alert_search_area),
                    "progress_dialog",
                )
                addressViewModel.lookupAddress(
                    requireContext(),
                    lastLocation,
                )
            } else {
                DialogHelper.showPostCodeDialog(
                    requireContext(),
                ) { postCode: String? -> addressViewModel.fetchPostCode(postCode!!) }
            }
        }
    }

    /**
     * Safe insets become left, right and bottom padding on both the scroll view and the sheet,
     * with no top padding. The insets are returned unconsumed, so child views still receive them.
     */
    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val safeInsets = InsetsUtils.getSafeInsets(insets)
            binding.run {
                scrollView.setPadding(safeInsets.left, 0, safeInsets.right, safeInsets.bottom)
                contentFrame.setPadding(safeInsets.left, 0, safeInsets.right, safeInsets.bottom)
            }
            insets
        }
    }

    private fun setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from<View>(binding.contentFrame).apply {
            // Made hideable before the state is first set to hidden.
            isHideable = true
            addBottomSheetCallback(
                object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    }

                    // A drag is forced straight back to expanded, so the user cannot drag the
                    // sheet closed and it only closes through hideCalculator. Reaching expanded by
                    // any path shows the divider at 0.75.
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        when (newState) {
                            BottomSheetBehavior.STATE_DRAGGING -> {
                                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                            }
                            BottomSheetBehavior.STATE_EXPANDED -> {
                                binding.divider.also { divider ->
                                    divider.alpha = 0.75f
                                    divider.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                },
            )
            state = BottomSheetBehavior.STATE_HIDDEN
        }
        // Made visible only after the state is hidden, so the sheet does not appear on screen
        // before the calculator is opened.
        binding.contentFrame.visibility = View.VISIBLE

        // The calculator is a child fragment declared in the layout. Its currency selector is
        // hidden because openCalculator always passes JPY.
        val fragment = childFragmentManager.findFragmentById(R.id.calculator)
        calculatorView = fragment as? CalculatorContract.View
        calculatorView?.apply {
            hideCurrency()
            setSpecialButtonType(0)
        }
    }
}

/*
 * Runs a dialog that creates or edits a group: it shows the group form, lets the user pick and
 * crop an icon, and opens date, role and gender pickers and a bottom-sheet calculator for the
 * balances, then saves or deletes the group through the group repository. Form values live in a
 * GroupViewModel, which is bound to the layout and restored from saved state or built from the
 * edit arguments in onCreate. A save calls createGroup or updateGroup. On success the result goes
 * to the OnGroupUpdateListener, and then either the chosen image is uploaded or the dialog closes.
 * A progress dialog opened by tag through DialogHandler is dismissed on every success and error
 * path, and all Rx subscriptions are collected in one CompositeDisposable.
 */
package net.obsavan.android.fragment.dialog

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.ComponentDialog
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.firebase.AppContextHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.yalantis.ucrop.UCrop
import app.money.CurrencyFormatter
import databinding.GroupViewBindingBase
import app.storage.CropImageContract
import app.storage.ImageCropHelper as ImageFileHelper
import helpers.KeyboardUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import logging.Logger
import net.obsavan.android.data.model.GroupModel
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.helper.DialogHelper
import net.obsavan.android.presentation.view.contract.CalculatorContract
import net.obsavan.android.ui.calculator.CalculatorFragment
import net.obsavan.android.view.model.GroupViewModel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.joda.time.DateTime
import app.repository.provider.GroupRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import res.R
import alert.ImageLoader
import alert.LockScreenManager

/**
 * The interfaces let this fragment receive results from its child dialogs (calculator, date
 * picker, choice list, progress) and clicks from the bound layout, whose ids decide what each
 * handler does.
 */
class CreateGroupDialogFragment :
    DialogFragment(),
    CalculatorContract.Listener,
    DatePickerDialogFragment.OnDateSetListener,
    ProgressDialogFragment.DialogCancelListener,
    GroupViewModel.OnClickListener,
    ChoiceItemDialogFragment.OnChoiceItemClickListener {
    /**
     * The binding exists only between onCreateView and onDestroyView, where it is set back to
     * null. getBinding() throws outside that window.
     */
    private var binding: GroupViewBindingBase? = null
    /**
     * Child dialogs are shown and dismissed by tag through this handler. It gets
     * childFragmentManager on each onResume and is paused in onPause.
     */
    private val dialogHandler = DialogHandler()
    /**
     * Resolved in onAttach and cleared in onDetach, so callbacks that arrive while detached are
     * skipped through the null checks.
     */
    private var listener: OnGroupUpdateListener? = null
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>
    private lateinit var calculator: CalculatorContract.View
    private lateinit var groupViewModel: GroupViewModel
    private val disposables = CompositeDisposable()
    private lateinit var userRepository: UserRepository
    /**
     * Holds the id of the balance text that opened the calculator, so sendAmount knows which
     * balance to set. It is 0 until a balance is tapped.
     */
    private var selectedViewId = 0
    /**
     * True when the dialog was opened with group arguments. It switches the title, shows the
     * delete button and space views, and chooses updateGroup over createGroup.
     */
    private var editMode = false
    /**
     * Only read by confirmDeleteGroup. It comes from the edit arguments or from saved state.
     */
    private var canDelete = false
    /**
     * The local cropped image waiting to be uploaded. When set, it takes priority over the model's
     * remote URL for display, and it triggers an upload after a successful save.
     */
    private var imageUri: Uri? = null
    /**
     * Keeps the image chosen before the current pick, so a cancelled crop can restore it.
     */
    private var previousImageUri: Uri? = null
    private lateinit var roleCodes: Array<String>
    private lateinit var genderIds: Array<String>
    /**
     * Set when the calculator is requested and cleared in hideCalculator. While it is set, further
     * balance taps do nothing.
     */
    private var calculatorPending = false

    private fun getBinding(): GroupViewBindingBase {
        return binding!!
    }

    /**
     * The Activity Result API requires launchers to be registered when the fragment is
     * constructed, which is why these are property initializers and not set up in a lifecycle
     * method.
     */
    private val imagePickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onImagePickResult(result)
        }

    private val cropLauncher =
        registerForActivityResult(CropImageContract()) { outputUri ->
            onImageCropped(outputUri)
        }

    private fun hideProgressDialog() {
        dialogHandler.dismissDialog(PROGRESS_DIALOG_TAG)
    }

    /**
     * Turns a picked image into a crop request. The crop writes into a fresh temp URI stored in
     * imageUri, with a 1:1 aspect ratio and a result capped at 500x500.
     */
    private fun onImagePickResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            if (intent != null) {
                previousImageUri = imageUri
                // imageUri now points at the crop destination and not at the picked source.
                // onImageCropped later reads the crop from this URI.
                imageUri = ImageFileHelper.createTempImageUri(requireContext())
                if (imageUri != null) {
                    val options = UCrop.Options()
                    options.withAspectRatio(1.0f, 1.0f)
                    options.withMaxResultSize(500, 500)
                    val data = intent.data
                    if (data != null) {
                        cropLauncher.launch(CropImageContract.CropInput(data, options))
                    }
                }
            }
        }
    }

    /**
     * Looks for the listener on the parent fragment first and then on the host context. It throws
     * if neither implements OnGroupUpdateListener, so the fragment cannot run without one.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val target: OnGroupUpdateListener = if (parentFragment is OnGroupUpdateListener) {
            parentFragment as OnGroupUpdateListener
        } else if (context is OnGroupUpdateListener) {
            context
        } else {
            throw ClassCastException("parent must implements OnGroupUpdateListener interface.")
        }
        listener = target
    }

    /**
     * Receives the index picked in the role or gender choice dialog. The index is looked up in the
     * code array, which is expected to share the order of the label array shown in the picker.
     */
    override fun onChoiceItemClick(requestCode: Int, selectedItem: Int) {
        when (requestCode) {
            REQUEST_CODE_ROLE_CHANGE -> {
                roleCodes = resources.getStringArray(R.array.role_codes)
                groupViewModel.setRoleCode(requireContext(), roleCodes[selectedItem])
                dialogHandler.dismissDialog(ROLE_DIALOG_TAG)
            }
            REQUEST_CODE_GENDER_CHANGE -> {
                genderIds = resources.getStringArray(R.array.gender_ids)
                // Gender ids are stored as strings in the resource array and converted to Int
                // here, for example "2" becomes 2.
                groupViewModel.setGenderId(requireContext(), genderIds[selectedItem].toInt())
                dialogHandler.dismissDialog(GENDER_DIALOG_TAG)
            }
        }
    }

    /**
     * Save is blocked until a role is set. Delete first goes through the permission and
     * confirmation checks in confirmDeleteGroup.
     */
    override fun onClickButton(view: View) {
        when (view.id) {
            R.id.tv_ok -> {
                dismissDialog()
            }
            R.id.btn_save -> {
                if (hasRole()) {
                    saveGroup()
                } else {
                    showRoleRequiredError()
                }
            }
            R.id.btn_delete -> {
                confirmDeleteGroup()
            }
        }
    }

    override fun onClickIcon(view: View) {
        pickImage()
    }

    override fun onClickText(view: View) {
        when (view.id) {
            R.id.text_role -> {
                showRolePicker()
            }
            R.id.text_birthday -> {
                showDatePicker()
            }
            R.id.text_female -> {
                showGenderPicker()
            }
            R.id.text_current_balance, R.id.text_payment_balance -> {
                showAmountCalculator(view.id)
            }
        }
    }

    /**
     * Restores state in this order: a saved instance state wins over the arguments. With neither,
     * the fragment stays in create mode with an empty GroupViewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.getInstance(AppContextHolder.instance).log("D/CreateGroupDialogFragment onCreate")
        super.onCreate(savedInstanceState)
        // The fragment instance is retained across configuration changes, which onDestroyView
        // relies on to keep the dialog alive.
        setRetainInstance(true)
        editMode = false
        groupViewModel = GroupViewModel()
        userRepository = UserRepositoryProvider.getUserRepository(requireContext())
        val args = arguments
        when {
            // The saved view model already contains any unsaved edits, so it replaces whatever the
            // arguments would give. The !! means state saved by onSaveInstanceState must contain
            // it.
            savedInstanceState != null -> {
                editMode = savedInstanceState.getBoolean(KEY_EDIT_FLAG)
                val viewModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    savedInstanceState.getSerializable(KEY_GROUP_VIEW_MODEL, GroupViewModel::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    savedInstanceState.getSerializable(KEY_GROUP_VIEW_MODEL) as GroupViewModel?
                }
                groupViewModel = viewModel!!
                canDelete = savedInstanceState.getBoolean(KEY_DELETE_FLAG)
                imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    savedInstanceState.getParcelable(KEY_IMAGE_URI_MODEL, Uri::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    savedInstanceState.getParcelable(KEY_IMAGE_URI_MODEL)
                }
            }
            // Only newEditInstance sets arguments, so having arguments means edit mode.
            // KEY_GROUP_DATA must be present for the !! to hold.
            args != null -> {
                editMode = true
                val groupModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    args.getSerializable(KEY_GROUP_DATA, GroupModel::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    args.getSerializable(KEY_GROUP_DATA) as GroupModel?
                }
                groupViewModel = GroupViewModel(requireContext(), groupModel!!)
                canDelete = args.getBoolean(KEY_DELETE_FLAG)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses go through the dispatcher: if the calculator sheet is expanded (state 3 is
        // BottomSheetBehavior.STATE_EXPANDED), only the sheet closes; otherwise the whole dialog
        // closes.
        val dialog = super.onCreateDialog(savedInstanceState) as ComponentDialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.onBackPressedDispatcher.addCallback(this) {
            if (bottomSheetBehavior.state == 3) {
                hideCalculator()
            } else {
                dismiss()
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout clicks route back to this fragment's OnClickListener methods. The overlay tap
        // only closes the calculator. The edit and create space views show in opposite modes.
        binding = GroupViewBindingBase.inflate(inflater, container, false)
        getBinding().setListener(this)
        getBinding().setViewModel(groupViewModel)
        getBinding().overlayView.setOnClickListener { view -> onCloseClick(view) }
        getBinding().titleText.text = getString(if (editMode) R.string.edit_group else R.string.create_group)
        getBinding().deleteButton.visibility = if (editMode) View.VISIBLE else View.GONE
        getBinding().editModeSpaceView.visibility = if (editMode) View.VISIBLE else View.GONE
        getBinding().createModeSpaceView.visibility =
            if (editMode) View.GONE else View.VISIBLE
        loadGroupIcon()
        // Must run after the binding is inflated, because it reads calculatorContent and finds the
        // calculator child fragment declared in the layout.
        setupCalculator()
        return getBinding().root
    }

    override fun onDateSet(requestCode: Int, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The picker reports months starting at 0 and Joda expects 1 to 12, so a picked March (2)
        // is stored as month 3.
        groupViewModel.setBirthday(requireContext(), DateTime().withDate(year, monthOfYear + 1, dayOfMonth))
    }

    override fun onDestroyView() {
        val ac = activity
        // On a configuration change the retained dialog stays alive; otherwise the pending requests
        // are released.
        if (ac != null && ac.isChangingConfigurations) {
            if (dialog != null && retainInstance) {
                dialog!!.setDismissMessage(null)
            }
        } else {
            disposables.dispose()
        }
        // Removes the calculator child fragment with the view. An IllegalStateException thrown by
        // committing this transaction is ignored.
        if (calculator is CalculatorFragment) {
            try {
                childFragmentManager.beginTransaction()
                    .remove(calculator as CalculatorFragment)
                    .commit()
            } catch (e: IllegalStateException) {}
        }
        binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()
        dialogHandler.pause()
    }

    override fun onProgressDialogCancel(dialog: DialogInterface) {
    }

    override fun onResume() {
        super.onResume()
        // The handler is given childFragmentManager again on each resume, before it resumes.
        dialogHandler.setFragmentManager(childFragmentManager)
        dialogHandler.resume()
    }

    /**
     * Saves the mode flags, the serializable view model and the pending image URI. onCreate reads
     * these back and prefers them over the arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_EDIT_FLAG, editMode)
        outState.putBoolean(KEY_DELETE_FLAG, canDelete)
        outState.putSerializable(KEY_GROUP_VIEW_MODEL, groupViewModel)
        outState.putParcelable(KEY_IMAGE_URI_MODEL, imageUri)
        super.onSaveInstanceState(outState)
    }

    /**
     * Called by the calculator with the entered amount. It closes the sheet first, and then an
     * empty or null amount leaves both balances unchanged.
     */
    override fun sendAmount(amount: String?, currencyCode: String?) {
        hideCalculator()
        if (amount != null && amount.isNotEmpty()) {
            val formatter = CurrencyFormatter.getInstance(requireContext())
            // The amount string is parsed as a Double and rounded by the currency formatter. The
            // result goes to whichever balance selectedViewId points at, and any other id does
            // nothing.
            val formattedAmount = formatter.roundAmount(amount.toDouble())
            when (selectedViewId) {
                R.id.text_current_balance -> groupViewModel.setCurrentBalance(requireContext(), formattedAmount)
                R.id.text_payment_balance -> groupViewModel.setPaymentBalance(requireContext(), formattedAmount)
            }
        }
    }

    override fun sendSpecialButtonClick(type: Int, amount: String?, currencyCode: String?) {
    }

    override fun showWarningForCurrencySelector(): Boolean {
        return false
    }

    /**
     * Sets up the calculator bottom sheet in the hidden state and finds the calculator fragment
     * embedded in the layout, with its currency display hidden and special button type 0.
     */
    private fun setupCalculator() {
        bottomSheetBehavior = BottomSheetBehavior.from(getBinding().calculatorContent)
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // A drag is forced back to expanded, so the sheet cannot be swiped shut. Only
                    // hideCalculator hides it.
                    BottomSheetBehavior.STATE_DRAGGING -> bottomSheetBehavior.state =
                        BottomSheetBehavior.STATE_EXPANDED
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // The overlay's 0.75 alpha matches the end value of openCalculator's fade,
                        // so expanding by any path leaves the same dim.
                        getBinding().overlayView.alpha = 0.75f
                        getBinding().overlayView.visibility = View.VISIBLE
                    }
                }
            }
        })
        // The sheet starts hidden. openCalculator then only acts from this state.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        getBinding().calculatorContent.visibility = View.VISIBLE
        val calculatorFragment = childFragmentManager.findFragmentById(R.id.calculator_fragment)
        calculator = calculatorFragment as CalculatorContract.View
        calculator.hideCurrency()
        calculator.setSpecialButtonType(0)
    }

    /**
     * Shows the local crop if there is one, otherwise the model's remote URL. With neither, the
     * icon view is left unchanged.
     */
    private fun loadGroupIcon() {
        val str = groupViewModel.getImageUrl()
        if (imageUri != null) {
            ImageLoader.loadImage(requireContext(), imageUri!!.toString(), getBinding().groupIcon)
        } else if (!TextUtils.isEmpty(str)) {
            ImageLoader.loadImage(requireContext(), str!!, getBinding().groupIcon)
        }
    }

    /**
     * A tap on the dimming overlay closes the calculator only while the sheet is expanded.
     */
    private fun onCloseClick(view: View?) {
        if (bottomSheetBehavior.state == 3) {
            hideCalculator()
        }
    }

    /**
     * The progress dialog is opened beforehand by onDeleteConfirmed. Both outcomes close it.
     */
    private fun deleteGroup() {
        disposables.add(
            GroupRepositoryProvider
                .get(requireContext())
                .deleteGroup(groupViewModel.getGroupId())
                .delay(600, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onGroupDeleted() },
                    { throwable -> onDeleteError(throwable) }
                )
        )
    }

    /**
     * Notifies the listener with the view model's group id before closing the dialog.
     */
    private fun onGroupDeleted() {
        hideProgressDialog()
        if (listener != null) {
            listener!!.onDeletedGroup(groupViewModel.getGroupId())
        }
        dismissDialog()
    }

    private fun onDeleteError(throwable: Throwable) {
        hideProgressDialog()
        throwable.printStackTrace()
        showCommunicationError()
    }

    /**
     * Used only in edit mode. The result is handled by onGroupUpdated or onUpdateError on the main
     * thread.
     */
    private fun updateGroup(model: GroupModel) {
        disposables.add(
            GroupRepositoryProvider
                .get(requireContext())
                .updateGroup(model)
                .delay(600, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { groupModel -> onGroupUpdated(groupModel) },
                    { throwable -> onUpdateError(throwable) }
                )
        )
    }

    /**
     * After the listener hears of the edit, a pending local image is uploaded and the dialog stays
     * open until that finishes. Without one, an existing remote URL is reported again through
     * onSavedImage before closing.
     */
    private fun onGroupUpdated(groupModel: GroupModel) {
        hideProgressDialog()
        if (listener != null) {
            listener!!.onEditedGroup(groupModel)
        }
        if (imageUri != null) {
            uploadGroupImage(groupModel.id)
        } else if (groupViewModel.getImageUrl() != null) {
            if (listener != null) {
                listener!!.onSavedImage(groupModel.id, groupViewModel.getImageUrl())
            }
            dismissDialog()
        } else {
            dismissDialog()
        }
    }

    private fun onUpdateError(throwable: Throwable) {
        hideProgressDialog()
        throwable.printStackTrace()
        showCommunicationError()
    }

    /**
     * Sends the cropped file as multipart form data and reports the local URI string to the
     * listener on success. It opens its own progress dialog, because the save's progress was
     * already dismissed.
     */
    private fun uploadGroupImage(groupId: Long) {
        showSavingProgress()
        val uri = imageUri ?: return
        val path = uri.path ?: return
        val filesToUpload = File(path)
        val requestBodyImage = filesToUpload.asRequestBody("image/jpeg".toMediaType())
        // The server receives the file under the form field "media", using the file's own name and
        // a JPEG media type.
        val filePart = MultipartBody.Part.createFormData("media", filesToUpload.name, requestBodyImage)
        disposables.add(
            userRepository
                .groupProfileImage(groupId, filePart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        hideProgressDialog()
                        listener?.onSavedImage(groupId, uri.toString())
                        dismissDialog()
                    },
                    { throwable -> onImageUploadError(throwable) }
                )
        )
    }

    private fun onImageUploadError(throwable: Throwable) {
        hideProgressDialog()
        throwable.printStackTrace()
        showCommunicationError()
    }

    /**
     * Used only in create mode. The created model returned by the repository carries the id used
     * for the image upload.
     */
    private fun createGroup(model: GroupModel) {
        disposables.add(
            GroupRepositoryProvider
                .get(requireContext())
                .createGroup(model)
                .delay(600, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { groupModel -> onGroupCreated(groupModel) },
                    { throwable -> onCreateError(throwable) }
                )
        )
    }

    private fun onCreateError(throwable: Throwable) {
        hideProgressDialog()
        throwable.printStackTrace()
        showCommunicationError()
    }

    /**
     * Same order as an update: notify the listener first, then upload a pending image or close.
     */
    private fun onGroupCreated(groupModel: GroupModel) {
        hideProgressDialog()
        if (listener != null) {
            listener!!.onCreatedGroup(groupModel)
        }
        if (imageUri != null) {
            uploadGroupImage(groupModel.id)
        } else {
            dismissDialog()
        }
    }

    /**
     * Only opens when the sheet is hidden (state 5 is BottomSheetBehavior.STATE_HIDDEN). It hides
     * the keyboard, fades the overlay from 0 to 0.75 over 225 ms, expands the sheet, and preloads
     * the calculator with the current amount.
     */
    private fun openCalculator(amount: Double, currencyCode: String?) {
        if (bottomSheetBehavior.state == 5) {
            KeyboardUtils.hideKeyboard(getBinding().calculatorContent)
            getBinding().overlayView.alpha = 0.0f
            getBinding().overlayView.visibility = View.VISIBLE
            val alphaAnim = ObjectAnimator.ofFloat(getBinding().overlayView, "alpha", 0.0f, 0.75f).setDuration(225L)
            alphaAnim.interpolator = DecelerateInterpolator()
            alphaAnim.start()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            calculator.openCalculateWithAmountAndCurrency(
                amount,
                currencyCode
            )
        }
    }

    /**
     * The pending flag together with the hidden-state check stops a second tap from opening the
     * calculator again while it is opening or open.
     */
    private fun showAmountCalculator(viewId: Int) {
        if (calculatorPending || bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) return
        calculatorPending = true
        val amount: Double = when (viewId) {
            R.id.text_current_balance -> groupViewModel.getCurrentBalance()
            R.id.text_payment_balance -> groupViewModel.getPaymentBalance()
            else -> 0.0
        }
        selectedViewId = viewId
        // The currency code is fixed to JPY for both balances.
        openCalculator(amount, "JPY")
    }

    /**
     * Stops with a toast when deletion is not allowed. Otherwise it asks for confirmation, and
     * only the positive button goes on to delete.
     */
    private fun confirmDeleteGroup() {
        if (!canDelete) {
            Toast.makeText(requireContext(), "1人だけの場合は削除できません", Toast.LENGTH_SHORT).show()
            return
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete)
            .setMessage("本当に削除しますか？")
            .setPositiveButton(R.string.ok) { dialog, which ->
                onDeleteConfirmed()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun onDeleteConfirmed() {
        dialogHandler.sendProgressDialog("削除しています...", PROGRESS_DIALOG_TAG)
        deleteGroup()
    }

    /**
     * Defaults to 1 January 1990 when the group has no birthday. The month is converted back to
     * the picker's 0-based form, so January is sent as 0.
     */
    private fun showDatePicker() {
        var year = 1990
        var monthOfYear = 1
        var dayOfMonth = 1
        val date = groupViewModel.getBirthday()
        if (date != null) {
            year = date.year
            monthOfYear = date.monthOfYear
            dayOfMonth = date.dayOfMonth
        }
        dialogHandler.sendDatePickerDialog(
            DATE_PICKER_DIALOG_TAG, 0, year, monthOfYear - 1, dayOfMonth
        )
    }

    /**
     * The same error dialog is shown for failed create, update, delete and image upload.
     */
    private fun showCommunicationError() {
        DialogHelper.showTitledMessageDialog(
            requireActivity(),
            getString(R.string.delete),
            "通信エラーが発生しました。電波の良いところで再度お試しください。",
            null
        )
    }

    /**
     * Finds the index of the current gender id so the choice dialog can preselect it. It passes -1
     * when nothing matches.
     */
    private fun showGenderPicker() {
        var selectedItem = -1
        // genderIds is loaded here and again in onChoiceItemClick, so a gender choice arriving
        // after recreation still finds it; the same holds for roleCodes.
        genderIds = resources.getStringArray(R.array.gender_ids)
        var i = 0
        val length = genderIds.size
        // Entries that are not numbers are skipped. For example, with ids "1","2" and a current id
        // of 2, the loop stops at index 1.
        while (true) {
            if (i >= length) {
                selectedItem = -1
                break
            }
            try {
                if (genderIds[i].toInt() == groupViewModel.getGenderId()) {
                    selectedItem = i
                    break
                }
                i++
            } catch (e: NumberFormatException) {
                i++
            }
        }
        dialogHandler.sendChoiceItemDialog(
            GENDER_DIALOG_TAG,
            REQUEST_CODE_GENDER_CHANGE,
            R.string.gender,
            R.array.gender,
            selectedItem
        )
    }

    /**
     * Same preselection as the gender picker, but it compares the role code strings directly. It
     * passes -1 when there is no match or no role is set.
     */
    private fun showRolePicker() {
        roleCodes = resources.getStringArray(R.array.role_codes)
        var i = 0
        var selectedItem = -1
        val length = roleCodes.size
        while (true) {
            if (i >= length) {
                break
            }
            if (roleCodes[i] == groupViewModel.getRoleCode()) {
                selectedItem = i
                break
            }
            i++
        }
        dialogHandler.sendChoiceItemDialog(
            ROLE_DIALOG_TAG,
            REQUEST_CODE_ROLE_CHANGE,
            R.string.role,
            R.array.role,
            selectedItem
        )
    }

    private fun showSavingProgress() {
        dialogHandler.sendProgressDialog("保存しています...", PROGRESS_DIALOG_TAG)
    }

    private fun showRoleRequiredError() {
        DialogHelper.showTitledMessageDialog(
            requireActivity(),
            getString(R.string.delete),
            "役割を設定してください",
            null
        )
    }

    /**
     * Sets the lock screen's skip flag before leaving for the picker activity, then starts the
     * pick.
     */
    private fun pickImage() {
        LockScreenManager.skipLock = true
        imagePickerLauncher.launch(ImageFileHelper.pickImageIntent)
    }

    private fun onImageCropped(outputUri: Uri?) {
        // A null outputUri means the crop was cancelled and the previous pick is kept; otherwise
        // the crop is read back from imageUri. A compression failure is only logged, leaving
        // imageUri at the uncompressed crop.
        if (outputUri == null) {
            imageUri = previousImageUri
            return
        }
        // sourceUri is the crop destination created in onImagePickResult. It is copied to another
        // temp URI, which becomes the image that is displayed and uploaded.
        val sourceUri = imageUri ?: return
        try {
            imageUri = ImageFileHelper.copyToTempUri(sourceUri)
            ImageLoader.reloadImage(requireContext(), imageUri!!.toString(), getBinding().groupIcon)
        } catch (e: IOException) {
            Logger.getInstance(AppContextHolder.instance).logException(e)
        }
    }

    /**
     * Opens the saving progress, then converts the view model into a GroupModel. The !! requires
     * the conversion to return a model.
     */
    private fun saveGroup() {
        showSavingProgress()
        val model = groupViewModel.toGroupModel(requireContext())
        if (editMode) {
            updateGroup(model!!)
        } else {
            createGroup(model!!)
        }
    }

    /**
     * An empty or null role code counts as no role.
     */
    private fun hasRole(): Boolean {
        return !TextUtils.isEmpty(groupViewModel.getRoleCode())
    }

    /**
     * Closes the dialog window directly, and does nothing once the dialog is gone.
     */
    private fun dismissDialog() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    /**
     * Only acts while the sheet is expanded. It clears the pending flag, fades the overlay from
     * 0.75 to 0 over 225 ms, and hides the sheet.
     */
    private fun hideCalculator() {
        if (bottomSheetBehavior.state == 3) {
            calculatorPending = false
            val fadeOut = ObjectAnimator.ofFloat(getBinding().overlayView, "alpha", 0.75f, 0.0f).setDuration(225L)
            fadeOut.interpolator = DecelerateInterpolator()
            fadeOut.start()
            // The overlay stays visible until the fade ends and is only then set to GONE, so the
            // fade can be seen.
            fadeOut.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    getBinding().overlayView.visibility = View.GONE
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Receives the result of each successful operation. onSavedImage follows onCreatedGroup or
     * onEditedGroup once an image is uploaded, or follows an edit when the group already has a
     * remote URL.
     */
    interface OnGroupUpdateListener {
        fun onCreatedGroup(groupModel: GroupModel)
        fun onDeletedGroup(groupId: Long)
        fun onEditedGroup(groupModel: GroupModel)
        fun onSavedImage(groupId: Long, uri: String?)
    }

    companion object {
        private const val REQUEST_CODE_GENDER_CHANGE = 1004
        private const val REQUEST_CODE_ROLE_CHANGE = 1003
        private const val KEY_EDIT_FLAG = "edit_flag"
        private const val KEY_DELETE_FLAG = "delete_flag"
        private const val KEY_GROUP_VIEW_MODEL = "group_view_model"
        private const val KEY_IMAGE_URI_MODEL = "image_uri_model"
        private const val KEY_GROUP_DATA = "group_data"
        private const val PROGRESS_DIALOG_TAG = "progress_dialog"
        private const val ROLE_DIALOG_TAG = "role_dialog"
        private const val GENDER_DIALOG_TAG = "gender_dialog"
        private const val DATE_PICKER_DIALOG_TAG = "date_picker_dialog"

        /**
         * Creates a dialog without arguments, which onCreate treats as create mode.
         */
        fun newInstance(): CreateGroupDialogFragment {
            return CreateGroupDialogFragment()
        }

        /**
         * Puts the group and the delete permission into the arguments. Their presence switches
         * onCreate to edit mode.
         */
        fun newEditInstance(
            data: GroupModel,
            isDeletable: Boolean
        ): CreateGroupDialogFragment {
            val args = Bundle()
            args.putSerializable(KEY_GROUP_DATA, data)
            args.putBoolean(KEY_DELETE_FLAG, isDeletable)
            val fragment = CreateGroupDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}

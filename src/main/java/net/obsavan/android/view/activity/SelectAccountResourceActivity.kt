/*
 * Lets the user pick an account color from two palettes, or an account icon from a list fetched
 * from the server, and returns the choice to the caller as a result extra before finishing. In
 * icon mode it can also upload a new icon: the picker result goes to a crop screen, the cropped
 * file is posted by requestUpdateIcon, and observePostRequest reloads the list through loadIcons
 * and rebuildIconGrid. Deleting works the same way: edit mode, a tap, a confirm dialog, then
 * requestDeleteIcon and observeDeleteRequest. Running requests live in companion fields, so a
 * recreated instance can subscribe again in onResume. Subscriptions are cleared in onPause.
 */
package net.obsavan.android.view.activity

import alert.ImageLoader
import alert.LockScreenManager
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.gridlayout.widget.GridLayout
import androidx.lifecycle.Lifecycle
import app.binding.CardBinding
import app.binding.IconTextBinding
import app.binding.ImageAvatarBinding
import app.binding.ToolbarGridBinding
import app.repository.provider.AccountRepositoryFactory
import app.res.R
import app.storage.ConfigChangeUtil
import app.storage.DeviceInfoResult
import app.storage.InsetsUtils
import app.storage.UiUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.yalantis.ucrop.UCrop
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.IconModel
import net.obsavan.android.fragment.dialog.GeneralDialogFragment
import net.obsavan.android.fragment.dialog.ProgressDialogFragment
import net.obsavan.android.helper.DialogHandler
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.Serializable

/**
 * アカウントで利用する色またはアイコンを選択する画面
 */
@StabilityInferred(parameters = 0)
class SelectAccountResourceActivity : BaseActivity(), ProgressDialogFragment.DialogCancelListener, GeneralDialogFragment.OnDialogButtonClickListener {

    private lateinit var binding: ToolbarGridBinding

    /**
     * Read from the launch intent in onCreate; it picks color or icon mode and drives the menu,
     * the grids and state restore.
     */
    private var resourceType: Int = TYPE_COLOR
    /**
     * Stays null until loadIcons succeeds or saved state is restored; rebuildIconGrid does nothing
     * while it is null, and onResume fetches again whenever it is still null.
     */
    private var icons: List<IconModel>? = null
    /**
     * The icon in use: it gets the marker in normal mode and cannot be deleted in delete mode.
     */
    private var currentIconUrl: String? = null
    /**
     * Created only in icon mode, so the observe methods and the resubscription in onResume do
     * nothing for colors.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Holds the crop destination path first, then the crop output path that requestUpdateIcon
     * uploads.
     */
    private var imagePath: String? = null
    /**
     * Also created only in icon mode; the null-safe calls make every progress and confirm dialog a
     * no-op for colors.
     */
    private var dialogHandler: DialogHandler? = null
    /**
     * When true, a tap on an icon asks to delete it instead of returning it.
     */
    private var deleteMode: Boolean = false

    /**
     * On an OK pick, records the crop destination and hands the picked URI to the crop screen; if
     * either the destination or the crop intent is null, the flow stops without a message.
     */
    private val pickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val destinationUri = DeviceInfoResult.createCropDestinationUri(this)
            if (destinationUri != null) {
                imagePath = destinationUri.path
                val uCrop = DeviceInfoResult.createCropIntent(data?.data, destinationUri, this)
                if (uCrop != null) cropLauncher.launch(uCrop)
            }
        }
    }

    private val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val resultUri = UCrop.getOutput(result.data!!)
            if (resultUri != null) {
                // The cropped output replaces the destination path, and the upload starts with a
                // progress dialog: here when already resumed, else from onResume, so it runs once.
                imagePath = resultUri.path
                val updateRequest = requestUpdateIcon()
                if (updateRequest != null && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    observePostRequest(updateRequest)
                }
            }
        }
    }

    override fun onCancelGeneralDialog(dialogId: Int) {
        // Do nothing...
    }

    /**
     * In icon mode the rebuildIconGrid call here returns at once on a first launch, because icons
     * is still null; the grid is filled later by loadIcons or by onRestoreInstanceState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/SelectAccountResourceActivity onCreate")
        super.onCreate(savedInstanceState)
        InsetsUtils.enableEdgeToEdge(this)
        binding = ToolbarGridBinding.inflate(layoutInflater)
        setContentView(binding.root)
        (application as ZaimApplication).onActivityCreate()
        setupWindowInsets()

        resourceType = intent.getIntExtra(EXTRA_RESOURCE_TYPE, TYPE_COLOR)
        val colorCode = intent.getStringExtra(EXTRA_COLOR_CODE)
        currentIconUrl = intent.getStringExtra(EXTRA_ICON_URL)

        // One column count serves both grids, so the two color palettes line up.
        val columnCount = UiUtils.getGridColumnCount(this)
        binding.topGrid.columnCount = columnCount
        when (resourceType) {
            TYPE_COLOR -> addColorSwatches(binding.topGrid, R.array.bright_color_values, colorCode)
            TYPE_ICON -> rebuildIconGrid()
        }

        // The same colorCode is passed to both palettes, so the checkmark can land in either grid.
        if (resourceType == TYPE_COLOR) {
            binding.bottomGrid.visibility = View.VISIBLE
            binding.bottomGrid.columnCount = columnCount
            addColorSwatches(binding.bottomGrid, R.array.dull_color_values, colorCode)
        }

        // The only place these two are created; every later use is null-safe.
        if (resourceType == TYPE_ICON) {
            disposables = CompositeDisposable()
            dialogHandler = DialogHandler()
        }

        // The bar is added in every mode but shown only by refreshDeleteModeViews while in delete
        // mode; tapping its icon leaves delete mode and redraws the grid.
        val bottomBinding = IconTextBinding.inflate(LayoutInflater.from(this))
        bottomBinding.iconImage.setOnClickListener {
            deleteMode = false
            refreshDeleteModeViews()
            rebuildIconGrid()
        }
        binding.bottomLayout.addView(bottomBinding.container)

        setSupportActionBar(binding.toolbar)
        val title = if (resourceType == TYPE_COLOR) R.string.title_select_color else R.string.title_select_icon
        supportActionBar?.setTitle(getString(title))
        binding.toolbar.setNavigationIcon(R.drawable.ic_cancel_white)
        // No result is set on this path, so the caller gets the default RESULT_CANCELED.
        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Pads the toolbar by the left, top and right safe-area insets and the scroll view by the
     * left, right and bottom ones, keeping their other sides as they were; the insets are returned
     * unconsumed so child views still receive them.
     */
    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val safeAreaInsets = InsetsUtils.getSafeAreaInsets(insets)
            binding.toolbar.setPadding(
                safeAreaInsets.left,
                safeAreaInsets.top,
                safeAreaInsets.right,
                binding.toolbar.paddingBottom
            )
            binding.scrollView.setPadding(
                safeAreaInsets.left,
                binding.scrollView.paddingTop,
                safeAreaInsets.right,
                safeAreaInsets.bottom
            )
            insets
        }
    }

    /**
     * Clears the stored requests only when the activity really ends; on a configuration change
     * they survive, so the new instance can resume observing them.
     */
    override fun onDestroy() {
        if (!isChangingConfigurations) {
            postRequest = null
            deleteRequest = null
        }
        super.onDestroy()
    }

    /**
     * Only icon mode gets a menu; returning false in color mode shows none. Each drawable is
     * wrapped before tinting it black, then set back on its item.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (resourceType == TYPE_ICON) {
            menuInflater.inflate(R.menu.menu_select_icon, menu)
            val editDrawable = menu.findItem(R.id.action_edit).icon
            if (editDrawable != null) {
                val tintedIcon = DrawableCompat.wrap(editDrawable)
                DrawableCompat.setTint(tintedIcon, ContextCompat.getColor(this, android.R.color.black))
                menu.findItem(R.id.action_edit).setIcon(tintedIcon)
            }
            val addDrawable = menu.findItem(R.id.action_add).icon
            if (addDrawable != null) {
                val tintedIcon = DrawableCompat.wrap(addDrawable)
                DrawableCompat.setTint(tintedIcon, ContextCompat.getColor(this, android.R.color.black))
                menu.findItem(R.id.action_add).setIcon(tintedIcon)
            }
            return true
        }
        return false
    }

    /**
     * Returns true for every item, handled or not.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> {
                deleteMode = true
                refreshDeleteModeViews()
                rebuildIconGrid()
            }
            R.id.action_add -> {
                LockScreenManager.skipLock = true
                pickLauncher.launch(DeviceInfoResult.createPickImageIntent())
            }
        }
        return true
    }

    /**
     * Reads each array entry twice, as a string for comparing and returning, and as a color for
     * the card, which falls back to opaque black. Each cell gets column weight 1, so cells share
     * the row width equally. The typed array is recycled after the loop.
     */
    private fun addColorSwatches(gridLayout: GridLayout, colorArrayResId: Int, currentColor: String?) {
        val typedArray = resources.obtainTypedArray(colorArrayResId)
        for (index in 0 until typedArray.length()) {
            val colorValueHex = typedArray.getString(index)
            val colorBinding = CardBinding.inflate(layoutInflater, gridLayout, false)
            val swatchColor = typedArray.getColor(index, 0xFF000000.toInt())
            colorBinding.cardView.setCardBackgroundColor(swatchColor)

            // Both sides go through the same normalization before comparing, and a null on either
            // side leaves the mark hidden.
            val shouldShowCheckmark = colorValueHex != null && currentColor != null &&
                UiUtils.normalizeHexColor(colorValueHex) == UiUtils.normalizeHexColor(currentColor)
            // INVISIBLE rather than GONE keeps the mark's space, so every card keeps the same
            // size.
            colorBinding.iconImage.visibility = if (shouldShowCheckmark) View.VISIBLE else View.INVISIBLE

            colorBinding.root.setBackgroundResource(R.drawable.bubble_black)
            // Returns the normalized hex as the result; if the entry had no string value the
            // result is still OK but carries no color extra.
            colorBinding.root.setOnClickListener {
                val resultIntent = Intent()
                if (colorValueHex != null) {
                    resultIntent.putExtra(EXTRA_COLOR_CODE, UiUtils.normalizeHexColor(colorValueHex))
                }
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }

            val layoutParams = GridLayout.LayoutParams().apply {
                columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                bottomMargin = resources.getDimensionPixelSize(R.dimen.margin_normal)
                setGravity(Gravity.CENTER)
            }
            gridLayout.addView(colorBinding.root, layoutParams)
        }
        typedArray.recycle()
    }

    /**
     * Delete mode hides the toolbar and shows the title and bottom bar; the bottom bar's icon is
     * then the on-screen way back to normal mode.
     */
    private fun refreshDeleteModeViews() {
        binding.toolbar.visibility = if (deleteMode) View.GONE else View.VISIBLE
        binding.bottomLayout.visibility = if (deleteMode) View.VISIBLE else View.GONE
        binding.titleView.visibility = if (deleteMode) View.VISIBLE else View.GONE
    }

    /**
     * Clears the grid and adds one cell per icon, so it can be called again after every mode
     * change or reload. The marker shows only outside delete mode, on the icon whose URL equals
     * currentIconUrl.
     */
    private fun rebuildIconGrid() {
        val iconList = icons ?: return
        binding.topGrid.removeAllViews()
        for (icon in iconList) {
            val imageAvatarBinding = ImageAvatarBinding.inflate(layoutInflater)
            imageAvatarBinding.avatarImage.visibility =
                if (deleteMode || icon.imageUrl != currentIconUrl) View.GONE else View.VISIBLE

            // In delete mode only non-default icons that are not in use react. The id goes into
            // the companion field so it outlives recreation, and the confirm dialog is handled by
            // onPositiveButtonClick.
            imageAvatarBinding.root.setOnClickListener {
                if (!deleteMode) {
                    val resultIntent = Intent().apply {
                        putExtra(EXTRA_ICON_URL, icon.imageUrl)
                    }
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                } else if (deleteMode && !icon.isDefaultIcon() && icon.imageUrl != currentIconUrl) {
                    deleteIconId = icon.id
                    dialogHandler?.sendGeneralDialogExtended(
                        "delete_dialog_tag",
                        1003,
                        getString(R.string.title_delete_icon),
                        getString(R.string.dialog_message_delete_icon),
                        android.R.string.cancel,
                        android.R.string.ok
                    )
                }
            }

            // In delete mode, icons that cannot be deleted (default or in use) get the disabled
            // background; the one in use that is not a default icon is also faded to alpha 0.2
            // below.
            val backgroundColor = getColor(
                if (deleteMode && (icon.isDefaultIcon() || icon.imageUrl == currentIconUrl))
                    R.color.icon_background_disabled
                else
                    R.color.icon_background
            )
            val isDefaultPath = UiUtils.isDefaultIconPath(icon.imageUrl)
            val roundImageView = imageAvatarBinding.imageView
            if (deleteMode && !icon.isDefaultIcon() && icon.imageUrl == currentIconUrl) {
                roundImageView.setAlpha(0.2f)
            }
            ImageLoader.loadTintedImage(this, icon.imageUrl, backgroundColor, isDefaultPath, roundImageView)

            val layoutParams = GridLayout.LayoutParams().apply {
                columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                bottomMargin = resources.getDimensionPixelSize(R.dimen.margin_normal)
                setGravity(Gravity.CENTER)
            }
            binding.topGrid.addView(imageAvatarBinding.root, layoutParams)
        }
    }

    /**
     * Builds a new repository on each call. On success it stores the list and redraws; on failure
     * it logs and shows a toast, leaving icons unchanged, so a failed first load is tried again on
     * the next onResume. This subscription is not added to disposables, so onPause does not clear
     * it.
     */
    private fun loadIcons() {
        (applicationContext as ZaimApplication).getApiClient()
            .let { AccountRepositoryFactory.create(this, it) }
            .getIconList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model ->
                icons = model
                rebuildIconGrid()
            }) { throwable ->
                FirebaseCrashlytics.getInstance().recordException(throwable)
                Toast.makeText(baseContext, getString(R.string.message_network_error), Toast.LENGTH_SHORT).show()
            }
    }

    /**
     * Success and failure both clear postRequest and dismiss the upload progress dialog; only
     * success reloads the list. If onPause clears the subscription first, postRequest stays set
     * and onResume subscribes to it again.
     */
    private fun observePostRequest(request: Completable) {
        val disposable = request
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                postRequest = null
                dialogHandler?.sendDismiss("progress_post_dialog_key")
                loadIcons()
                Toast.makeText(baseContext, getString(R.string.message_success_uploading_icon), Toast.LENGTH_SHORT).show()
            }) { throwable ->
                postRequest = null
                dialogHandler?.sendDismiss("progress_post_dialog_key")
                throwable?.let { FirebaseCrashlytics.getInstance().recordException(it) }
                Toast.makeText(baseContext, getString(R.string.message_network_error), Toast.LENGTH_SHORT).show()
            }
        disposables?.add(disposable)
    }

    /**
     * Mirrors observePostRequest for deletion, using the delete progress key and its own success
     * and failure messages.
     */
    private fun observeDeleteRequest(request: Completable) {
        disposables?.add(
            request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    deleteRequest = null
                    dialogHandler?.sendDismiss("progress_delete_dialog_key")
                    loadIcons()
                    Toast.makeText(baseContext, getString(R.string.message_success_delete_icon), Toast.LENGTH_SHORT).show()
                }) { throwable ->
                    deleteRequest = null
                    dialogHandler?.sendDismiss("progress_delete_dialog_key")
                    throwable?.let { FirebaseCrashlytics.getInstance().recordException(it) }
                    Toast.makeText(baseContext, getString(R.string.message_failed_delete_icon), Toast.LENGTH_SHORT).show()
                }
        )
    }

    /**
     * Returns null when there is no image path. Otherwise it shows the progress dialog, wraps the
     * file as a JPEG form part named "media", and stores the request in postRequest without
     * subscribing; the caller or onResume does that.
     */
    private fun requestUpdateIcon(): Completable? {
        val path = imagePath
        if (path != null) {
            dialogHandler?.sendProgressDialog(
                getString(R.string.message_post_icon_now), "progress_post_dialog_key"
            )
            val file = File(path)
            val part = MultipartBody.Part.createFormData(
                "media",
                file.name,
                file.asRequestBody("image/jpeg".toMediaType())
            )
            return AccountRepositoryFactory.create(this, (applicationContext as ZaimApplication).getApiClient())
                .updateAccountIcon(part).also { postRequest = it }
        }
        return null
    }

    /**
     * Deletes the icon whose id was stored when it was tapped in delete mode, and stores the
     * request in deleteRequest for onResume.
     */
    private fun requestDeleteIcon(): Completable? {
        dialogHandler?.sendProgressDialog(
            getString(R.string.message_delete_icon_now), "progress_delete_dialog_key"
        )
        return AccountRepositoryFactory.create(this, (applicationContext as ZaimApplication).getApiClient())
            .deleteAccountIcon(deleteIconId).also { deleteRequest = it }
    }

    /**
     * The handler gets this instance's fragment manager before resuming, so its dialogs attach to
     * the current activity. A pending upload takes precedence; a pending delete is observed only
     * when no upload is stored.
     */
    override fun onResume() {
        super.onResume()
        dialogHandler?.setFragmentManager(supportFragmentManager)
        dialogHandler?.resume()

        if (disposables != null) {
            if (postRequest != null) {
                observePostRequest(postRequest!!)
            } else if (deleteRequest != null) {
                observeDeleteRequest(deleteRequest!!)
            }
        }

        if (resourceType == TYPE_ICON && icons == null) {
            loadIcons()
        }
    }

    /**
     * clear() disposes the current subscriptions but leaves the composite usable, so onResume can
     * add new ones.
     */
    override fun onPause() {
        super.onPause()
        disposables?.clear()
        dialogHandler?.pause()
    }

    override fun onProgressDialogCancel(dialog: DialogInterface) {
        // Do nothing...
    }

    /**
     * resourceType was already set from the intent in onCreate, which runs first. Restoring icons
     * here lets onResume skip the network fetch.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (resourceType != TYPE_ICON) return
        icons = savedInstanceState.getSerializable("icons") as List<IconModel>?
        deleteMode = savedInstanceState.getBoolean("delete_mode")
        refreshDeleteModeViews()
        rebuildIconGrid()
    }

    /**
     * Saved in every mode, but read back only in icon mode.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("icons", icons as Serializable?)
        outState.putBoolean("delete_mode", deleteMode)
    }

    /**
     * Acts on any dialogId; the delete confirmation is the only dialog this activity sends.
     */
    override fun onPositiveButtonClick(dialogId: Int) {
        val request = requestDeleteIcon()
        if (request != null) {
            observeDeleteRequest(request)
        }
    }

    override fun onNegativeButtonClick(dialogId: Int) {
        // Do nothing...
    }

    override fun onNeutralButtonClick(dialogId: Int) {
        // Do nothing...
    }

    /**
     * Builds launch intents for both modes and holds state shared by every instance of this
     * activity.
     */
    companion object IntentFactory {

        private const val EXTRA_RESOURCE_TYPE = "resource_type"
        private const val TYPE_COLOR = 0
        private const val TYPE_ICON = 1
        private const val EXTRA_COLOR_CODE = "color_code"
        private const val EXTRA_ICON_URL = "icon_url"

        // Kept across activity recreation so a running request can be observed again
        private var postRequest: Completable? = null
        private var deleteRequest: Completable? = null
        /**
         * Stays 0 until an icon is tapped in delete mode.
         */
        private var deleteIconId: Long = 0

        /**
         * A null colorCode leaves every swatch unmarked; a null iconUrl marks only an icon whose
         * URL is also null.
         */
        fun createColorIntent(context: Context, colorCode: String?): Intent {
            return Intent(context, SelectAccountResourceActivity::class.java).apply {
                putExtra(EXTRA_RESOURCE_TYPE, TYPE_COLOR)
                putExtra(EXTRA_COLOR_CODE, colorCode)
            }
        }

        fun createIconIntent(context: Context, iconUrl: String?): Intent {
            return Intent(context, SelectAccountResourceActivity::class.java).apply {
                putExtra(EXTRA_RESOURCE_TYPE, TYPE_ICON)
                putExtra(EXTRA_ICON_URL, iconUrl)
            }
        }
    }
}

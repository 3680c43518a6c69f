/*
 * Turns requests to show or dismiss dialogs and bottom sheets into android.os.Message objects and
 * passes them to sendMessage from MessageHandler, and processMessage later switches on what to
 * build the matching fragment. Arguments travel in arg1, arg2, obj or a data Bundle that wraps the
 * fragment's own arguments under BUNDLE_KEY and the fragment tag under TAG_KEY. Each show step
 * runs only while fragmentManager is non-null. With a LifecycleOwner, ON_RESUME installs a fresh
 * manager and calls resume(), and ON_PAUSE calls pause(). shouldQueue lets a dismiss cancel a
 * pending show with the same tag.
 */
package net.obsavan.android.helper

import alert.MessageHandler
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.res.ResourceIds2
import calculator.ui.CampaignDialogFragment
import calculator.ui.OneTimeKeyDialogFragment
import net.obsavan.android.fragment.dialog.ChoiceItemDialogFragment
import net.obsavan.android.fragment.dialog.DatePickerDialogFragment
import net.obsavan.android.fragment.dialog.FeedbackBottomSheetFragment
import net.obsavan.android.fragment.dialog.GeneralDialogFragment
import net.obsavan.android.fragment.dialog.HourPickerDialogFragment
import net.obsavan.android.fragment.dialog.ProgressDialogFragment
import net.obsavan.android.fragment.dialog.SelectItemDialogFragment
import net.obsavan.android.fragment.dialog.TimePickerDialogFragment
import net.obsavan.android.presentation.view.dialog.DeleteAdjustDialog
import net.obsavan.android.presentation.view.dialog.GdprWarningDialog
import net.obsavan.android.view.fragment.dialog.BalanceBottomSheetFragment
import net.obsavan.android.view.fragment.dialog.BulkEditBottomSheetFragment
import net.obsavan.android.view.fragment.dialog.CategorySettingBottomSheetFragment
import net.obsavan.android.view.fragment.dialog.HiddenAccountBottomSheetFragment

class DialogHandler : MessageHandler {

    /**
     * Target for every show and for dismissDialog. While it is null, processMessage still consumes
     * messages, but each show or dismiss does nothing. It is set through setFragmentManager or by
     * the lifecycle observer on each resume, and it is never cleared on pause.
     */
    private var fragmentManager: FragmentManager? = null

    /**
     * Supplies a FragmentManager on demand, so each resume gets the manager that is current at
     * that moment rather than one captured at construction.
     */
    interface FragmentManagerProducer {
        fun produce(): FragmentManager
    }

    /**
     * Without a lifecycle owner nothing here calls resume or pause, and the caller must supply the
     * manager through setFragmentManager.
     */
    constructor()

    constructor(owner: LifecycleOwner, fragmentManagerProducer: FragmentManagerProducer) {
        // 再開したときにfragmentManagerをセット
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event: Lifecycle.Event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // The manager is assigned before resume(), so any message handled from resume on
                // already finds it. Pause leaves the old manager in place.
                fragmentManager = fragmentManagerProducer.produce()
                resume()
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                pause()
            }
        })
    }

    fun sendBalanceSheet() {
        val msg = Message()
        msg.what = MESSAGE_SHOW_BALANCE_SHEET
        sendMessage(msg)
    }

    /**
     * withDelete travels boxed in obj and accountId in arg1. processMessage casts obj back with as
     * Boolean, so obj must hold a Boolean for this what.
     */
    fun sendBulkEditSheet(accountId: Int, withDelete: Boolean) {
        val msg = Message()
        msg.what = MESSAGE_SHOW_BULK_EDIT_SHEET
        msg.obj = withDelete
        msg.arg1 = accountId
        sendMessage(msg)
    }

    /**
     * @see BulkEditBottomSheetFragment
     */
    fun sendBulkEditSheetWithFlag(accountId: Int, withDelete: Boolean) {
        // Same payload as sendBulkEditSheet. Only the what differs, and it selects
        // showBulkEditSheetWithFlag, which passes DEFAULT_FLAGS instead of 0.
        val msg = Message()
        msg.what = MESSAGE_SHOW_BULK_EDIT_SHEET_WITH_FLAG
        msg.obj = withDelete
        msg.arg1 = accountId
        sendMessage(msg)
    }

    fun sendCategorySettingSheet() {
        val msg = Message()
        msg.what = MESSAGE_SHOW_CATEGORY_SETTING_SHEET
        sendMessage(msg)
    }

    /**
     * Sheets like this one are shown with a null tag, so dismissDialog cannot find them by tag
     * later.
     */
    private fun showBalanceSheet() {
        fragmentManager?.also {
            BalanceBottomSheetFragment.newInstance().show(it, null)
        }
    }

    private fun showBulkEditSheet(accountId: Int, withDelete: Boolean) {
        fragmentManager?.also {
            // 0 fills the third argument here, and the flagged variant passes DEFAULT_FLAGS in
            // that slot.
            BulkEditBottomSheetFragment.newInstance(accountId, withDelete, 0).show(it, null)
        }
    }

    private fun showBulkEditSheetWithFlag(accountId: Int, withDelete: Boolean) {
        fragmentManager?.also {
            BulkEditBottomSheetFragment.newInstance(
                accountId,
                withDelete,
                DEFAULT_FLAGS
            ).show(it, null)
        }
    }

    private fun showBitmapDialog(bm: Bitmap) {
        fragmentManager?.also {
            // bm is the Bitmap cast from obj in processMessage. The title is the fixed resource
            // ResourceIds2.campaign_save_report_title.
            CampaignDialogFragment.newInstance(bm, ResourceIds2.campaign_save_report_title).show(it, null)
        }
    }

    private fun showCategorySettingSheet() {
        fragmentManager?.also {
            CategorySettingBottomSheetFragment.newInstance().show(it, null)
        }
    }

    private fun showChoiceItemDialog(bundle: Bundle) {
        fragmentManager?.also {
            // If the inner arguments bundle is missing, no dialog is shown. The outer string under
            // TAG_KEY becomes the fragment tag, and a null tag shows the dialog untagged.
            val bundleKey = bundle.getBundle(BUNDLE_KEY)
            if (bundleKey != null) {
                ChoiceItemDialogFragment.newInstance(bundleKey)
                    .show(it, bundle.getString(TAG_KEY))
            }
        }
    }

    private fun showDatePickerDialog(bundle: Bundle) {
        fragmentManager?.also {
            // Same unwrap as showChoiceItemDialog: inner arguments under BUNDLE_KEY, tag under
            // TAG_KEY.
            val bundleKey = bundle.getBundle(BUNDLE_KEY)
            if (bundleKey != null) {
                DatePickerDialogFragment.newInstance(bundleKey)
                    .show(it, bundle.getString(TAG_KEY))
            }
        }
    }

    private fun showDeleteAdjustDialog(total: Int, adjust: Int) {
        fragmentManager?.also {
            // total and adjust come from arg1 and arg2, as set by sendDeleteAdjustDialog.
            DeleteAdjustDialog.newInstance(total, adjust).show(it, null)
        }
    }

    private fun showGeneralDialog(bundle: Bundle) {
        fragmentManager?.also {
            val bundleKey = bundle.getBundle(BUNDLE_KEY)
            if (bundleKey != null) {
                GeneralDialogFragment.newInstance(bundleKey).show(it, bundle.getString(TAG_KEY))
            }
        }
    }

    private fun showFeedbackSheet(needLog: Boolean) {
        fragmentManager?.also {
            // needLog is true only for MESSAGE_SHOW_FEEDBACK_SHEET. sendFeedbackSheet sends the
            // variant that yields false.
            FeedbackBottomSheetFragment.newInstance(needLog).show(it, null)
        }
    }

    private fun showGdprWarningDialog() {
        fragmentManager?.also {
            GdprWarningDialog.newInstance().show(it, null)
        }
    }

    private fun showHiddenAccountSheet() {
        fragmentManager?.also {
            HiddenAccountBottomSheetFragment.newInstance().show(it, null)
        }
    }

    private fun showBundleDialog(bundle: Bundle) {
        fragmentManager?.also {
            // Unlike the other bundle dialogs, the whole message data becomes the fragment
            // arguments, with no BUNDLE_KEY unwrap. If sendBundleDialog got null, Message.getData
            // lazily supplies an empty Bundle, so a non-null bundle still arrives here.
            OneTimeKeyDialogFragment.newInstance(bundle).show(it, null)
        }
    }

    private fun showHourPickerDialog(bundle: Bundle) {
        fragmentManager?.also {
            val bundleKey = bundle.getBundle(BUNDLE_KEY)
            if (bundleKey != null) {
                HourPickerDialogFragment.newInstance(bundleKey)
                    .show(it, bundle.getString(TAG_KEY))
            }
        }
    }

    private fun showProgressDialog(bundle: Bundle) {
        fragmentManager?.also {
            // Either key may be missing. getString then returns null, and that null is passed on
            // as the message or the tag.
            val msg = bundle.getString(PROGRESS_MSG_KEY)
            val tag = bundle.getString(TAG_KEY)
            // The false second argument is what sets this apart from showSimpleProgressDialog,
            // which uses the one-argument newInstance.
            ProgressDialogFragment.newInstance(msg, false).show(it, tag)
        }
    }

    private fun showSimpleProgressDialog(bundle: Bundle) {
        fragmentManager?.also {
            val msg = bundle.getString(PROGRESS_MSG_KEY)
            val tag = bundle.getString(TAG_KEY)
            ProgressDialogFragment.newInstance(msg).show(it, tag)
        }
    }

    private fun showSelectItemDialog(bundle: Bundle) {
        fragmentManager?.also {
            val bundleKey = bundle.getBundle(BUNDLE_KEY)
            if (bundleKey != null) {
                SelectItemDialogFragment.newInstance(bundleKey)
                    .show(it, bundle.getString(TAG_KEY))
            }
        }
    }

    private fun showTimePickerDialog(bundle: Bundle) {
        fragmentManager?.also {
            val bundleKey = bundle.getBundle(BUNDLE_KEY)
            if (bundleKey != null) {
                TimePickerDialogFragment.newInstance(bundleKey)
                    .show(it, bundle.getString(TAG_KEY))
            }
        }
    }

    /**
     * Runs at once on the calling thread rather than through the message queue. A tag with no
     * fragment, or a fragment that is not a DialogFragment, is ignored. dismissAllowingStateLoss
     * lets the dismiss go through even after the host's state was saved.
     */
    fun dismissDialog(tag: String) {
        fragmentManager?.also {
            (it.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
        }
    }

    /**
     * Shared by the GeneralDialogFragment senders. It wraps the arguments and tag into the data
     * layout that showGeneralDialog and shouldQueue read.
     */
    private fun sendDialogMessage(tag: String, bundle: Bundle) {
        val dataBundle = Bundle().apply {
            putBundle(BUNDLE_KEY, bundle)
            putString(TAG_KEY, tag)
        }
        val msg = Message().apply {
            what = MESSAGE_SHOW_GENERAL_DIALOG
            data = dataBundle
        }
        sendMessage(msg)
    }

    fun sendChoiceItemDialog(tag: String?, requestCode: Int, title: Int, items: Int, preSelectedPosition: Int) {
        // preSelectedPosition reaches the fragment only through
        // ChoiceItemDialogFragment.createArguments.
        sendChoiceItemMessage(tag, ChoiceItemDialogFragment.createArguments(requestCode, title, items, preSelectedPosition))
    }

    private fun sendChoiceItemMessage(tag: String?, bundle: Bundle) {
        val dataBundle = Bundle().apply {
            putBundle(BUNDLE_KEY, bundle)
            putString(TAG_KEY, tag)
        }
        val msg = Message().apply {
            what = MESSAGE_SHOW_CHOICE_ITEM_DIALOG
            data = dataBundle
        }
        sendMessage(msg)
    }

    fun sendDatePickerDialog(tag: String?, requestCode: Int, year: Int, month: Int, day: Int) {
        // Builds the same BUNDLE_KEY/TAG_KEY layout as sendDialogMessage, but under its own what,
        // so that showDatePickerDialog handles it.
        val bundle = DatePickerDialogFragment.createArguments(requestCode, year, month, day)
        val dataBundle = Bundle().apply {
            putBundle(BUNDLE_KEY, bundle)
            putString(TAG_KEY, tag)
        }
        val msg = Message().apply {
            what = MESSAGE_SHOW_DATE_PICKER_DIALOG
            data = dataBundle
        }
        sendMessage(msg)
    }

    fun sendDeleteAdjustDialog(total: Int, adjust: Int) {
        val msg = Message()
        msg.what = MESSAGE_SHOW_DELETE_ADJUST_DIALOG
        msg.arg1 = total
        msg.arg2 = adjust
        sendMessage(msg)
    }

    /**
     * id is boxed as a Long in obj. processMessage casts it back with as Long, so it must stay a
     * Long.
     */
    fun sendDialogById(id: Long) {
        val msg = Message()
        msg.what = MESSAGE_SHOW_DIALOG_DIALOG
        msg.obj = id
        sendMessage(msg)
    }

    /**
     * A null tag is accepted here. processMessage then dismisses nothing, and hookRemoveCheck reads
     * obj as a nullable String.
     */
    fun sendDismiss(tag: String?) {
        val msg = Message()
        msg.what = MESSAGE_DISMISS_DIALOG
        msg.obj = tag
        sendMessage(msg)
    }

    /**
     * These overloads pick a GeneralDialogFragment.createArguments variant by their argument count
     * and types. All of them reach the screen through sendDialogMessage and
     * MESSAGE_SHOW_GENERAL_DIALOG.
     */
    fun sendGeneralDialog(tag: String, requestCode: Int, message: String?, negativeText: String?, positiveText: Int) {
        sendDialogMessage(tag, GeneralDialogFragment.createArguments(requestCode, message, negativeText, positiveText))
    }

    /** One-button alert (title, message, OK text) shown as a GeneralDialogFragment under tag. */
    fun showAlertDialog(tag: String, requestCode: Int, title: String?, message: String?, okRes: Int) {
        sendDialogMessage(tag, GeneralDialogFragment.createArguments(requestCode, title, message, okRes))
    }

    /** Two buttons, given as positive then negative string resources. */
    fun showConfirmDialog(tag: String, requestCode: Int, title: String?, message: String?, positiveRes: Int, negativeRes: Int) {
        sendDialogMessage(tag, GeneralDialogFragment.createArguments(requestCode, title, message, negativeRes, positiveRes))
    }

    fun sendGeneralDialogExtended(tag: String, requestCode: Int, message: String?, negativeText: String?, positiveText1: Int, positiveText2: Int) {
        sendDialogMessage(tag, GeneralDialogFragment.createArguments(requestCode, message, negativeText, positiveText1, positiveText2))
    }

    /** Three buttons, given as negative, positive then neutral string resources. */
    fun sendGeneralDialogWithNeutral(tag: String, requestCode: Int, title: String?, message: String?, negativeText: Int, positiveText: Int, neutralText: Int) {
        sendDialogMessage(tag, GeneralDialogFragment.createArguments(requestCode, title, message, negativeText, neutralText, positiveText))
    }

    fun sendGeneralDialogFull(tag: String, requestCode: Int, message: String?, negativeText: String?, positiveText1: Int, positiveText2: Int, positiveText3: Int) {
        sendDialogMessage(tag, GeneralDialogFragment.createArguments(requestCode, message, negativeText, positiveText1, positiveText2, positiveText3))
    }

    /**
     * 0L rather than 0, because processMessage casts obj with as Long and a boxed Int would fail
     * that cast.
     */
    fun sendDefaultIdDialog(type: Int) {
        val msg = Message()
        msg.what = MESSAGE_SHOW_ID_DIALOG
        msg.arg1 = type
        msg.obj = 0L
        sendMessage(msg)
    }

    fun sendIdDialog(type: Int, id: Long) {
        val msg = Message()
        msg.what = MESSAGE_SHOW_ID_DIALOG
        msg.arg1 = type
        msg.obj = id
        sendMessage(msg)
    }

    /**
     * needDelete is folded into arg1 as 1 or 0 and read back by the arg1 > 0 test in
     * processMessage. The id rides in obj as a Long.
     */
    fun sendFlaggedIdDialog(id: Long, needDelete: Boolean) {
        val msg = Message()
        msg.what = MESSAGE_SHOW_FLAGGED_ID_DIALOG
        msg.arg1 = if (needDelete) 1 else 0
        msg.obj = id
        sendMessage(msg)
    }

    fun sendGdprWarningDialog() {
        val msg = Message()
        msg.what = MESSAGE_SHOW_GDPR_WARNING_DIALOG
        sendMessage(msg)
    }

    fun sendHourPickerDialog(tag: String?, hour: Int) {
        // Only the hour goes into the arguments. No request code is passed for this picker.
        val bundle = HourPickerDialogFragment.createArgs(hour)
        val dataBundle = Bundle().apply {
            putBundle(BUNDLE_KEY, bundle)
            putString(TAG_KEY, tag)
        }
        val msg = Message().apply {
            what = MESSAGE_SHOW_HOUR_PICKER_DIALOG
            data = dataBundle
        }
        sendMessage(msg)
    }

    fun sendProgressDialog(message: String?, tag: String?) {
        // The message and tag sit directly in data with no inner bundle, matching what
        // showProgressDialog reads.
        val dataBundle = Bundle().apply {
            putString(PROGRESS_MSG_KEY, message)
            putString(TAG_KEY, tag)
        }
        val msg = Message().apply {
            what = MESSAGE_SHOW_PROGRESS_DIALOG
            data = dataBundle
        }
        sendMessage(msg)
    }

    fun sendSimpleProgressDialog(message: String?, tag: String?) {
        val dataBundle = Bundle().apply {
            putString(PROGRESS_MSG_KEY, message)
            putString(TAG_KEY, tag)
        }
        val msg = Message().apply {
            what = MESSAGE_SHOW_SIMPLE_PROGRESS_DIALOG
            data = dataBundle
        }
        sendMessage(msg)
    }

    fun sendSelectItemDialog(tag: String?, requestCode: Int, title: Int, items: Int, preSelectedPosition: Int) {
        val bundle = SelectItemDialogFragment.createArgs(requestCode, title, items)
        val dataBundle = Bundle().apply {
            putBundle(BUNDLE_KEY, bundle)
            putString(TAG_KEY, tag)
        }
        val msg = Message().apply {
            what = MESSAGE_SHOW_SELECT_ITEM_DIALOG
            data = dataBundle
        }
        sendMessage(msg)
    }

    fun sendTimePickerDialog(tag: String?, requestCode: Int, hour: Int, minute: Int) {
        // hour and minute pass unchanged into TimePickerDialogFragment.createArgs together with
        // requestCode.
        val bundle = TimePickerDialogFragment.createArgs(requestCode, hour, minute)
        val dataBundle = Bundle().apply {
            putBundle(BUNDLE_KEY, bundle)
            putString(TAG_KEY, tag)
        }
        val msg = Message().apply {
            what = MESSAGE_SHOW_TIME_PICKER_DIALOG
            data = dataBundle
        }
        sendMessage(msg)
    }

    fun sendFeedbackSheet() {
        val msg = Message()
        msg.what = MESSAGE_SHOW_FEEDBACK_SHEET_WITHOUT_LOG
        sendMessage(msg)
    }

    /** Shows the given dialog once a manager is set and the handler runs (queued while paused). */
    fun showDialog(dialogFragment: DialogFragment) {
        val msg = Message()
        msg.what = MESSAGE_SHOW_FRAGMENT_DIALOG
        // processMessage casts obj back to DialogFragment and shows it untagged, so dismissDialog
        // cannot reach it by tag.
        msg.obj = dialogFragment
        sendMessage(msg)
    }

    fun sendHiddenAccountSheet() {
        val msg = Message()
        msg.what = MESSAGE_SHOW_HIDDEN_ACCOUNT_SHEET
        sendMessage(msg)
    }

    fun sendBundleDialog(bundle: Bundle?) {
        val msg = Message().apply {
            what = MESSAGE_SHOW_BUNDLE_DIALOG
            data = bundle
        }
        sendMessage(msg)
    }

    /**
     * Passing null makes every later show and dismiss a no-op until a manager is set again. With
     * the lifecycle constructor, the next resume overwrites whatever is set here.
     */
    fun setFragmentManager(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
    }

    /**
     * Dispatches on what, and a what not listed has no effect. Each branch reads back the exact
     * payload slot its sender wrote, so a sender and its branch must change together.
     */
    override fun processMessage(msg: Message) {
        when (msg.what) {
            // A null obj skips the dismissal entirely.
            MESSAGE_DISMISS_DIALOG -> (msg.obj as String?)?.let { dismissDialog(it) }
            MESSAGE_SHOW_BALANCE_SHEET -> showBalanceSheet()
            MESSAGE_SHOW_BITMAP_DIALOG -> showBitmapDialog(msg.obj as Bitmap)
            MESSAGE_SHOW_BUNDLE_DIALOG -> showBundleDialog(msg.data)
            MESSAGE_SHOW_CHOICE_ITEM_DIALOG -> showChoiceItemDialog(msg.data)
            MESSAGE_SHOW_FRAGMENT_DIALOG -> fragmentManager?.also { (msg.obj as DialogFragment).show(it, null) }
            MESSAGE_SHOW_BULK_EDIT_SHEET -> showBulkEditSheet(msg.arg1, msg.obj as Boolean)
            MESSAGE_SHOW_BULK_EDIT_SHEET_WITH_FLAG -> showBulkEditSheetWithFlag(msg.arg1, msg.obj as Boolean)
            MESSAGE_SHOW_CATEGORY_SETTING_SHEET -> showCategorySettingSheet()
            MESSAGE_SHOW_DATE_PICKER_DIALOG -> showDatePickerDialog(msg.data)
            MESSAGE_SHOW_DELETE_ADJUST_DIALOG -> showDeleteAdjustDialog(msg.arg1, msg.arg2)
            // The DialogHelper branches pass the manager directly instead of going through a
            // private show method.
            MESSAGE_SHOW_DIALOG_DIALOG -> fragmentManager?.also {
                DialogHelper.showEditPlaceFragment(it, msg.obj as Long)
            }
            MESSAGE_SHOW_FLAGGED_ID_DIALOG -> fragmentManager?.also {
                DialogHelper.showEditCategorySettingFragmentWithFlag(it, msg.obj as Long, msg.arg1 > 0)
            }
            MESSAGE_SHOW_GDPR_WARNING_DIALOG -> showGdprWarningDialog()
            MESSAGE_SHOW_HIDDEN_ACCOUNT_SHEET -> showHiddenAccountSheet()
            MESSAGE_SHOW_HOUR_PICKER_DIALOG -> showHourPickerDialog(msg.data)
            MESSAGE_SHOW_FEEDBACK_SHEET -> showFeedbackSheet(true)
            MESSAGE_SHOW_FEEDBACK_SHEET_WITHOUT_LOG -> showFeedbackSheet(false)
            MESSAGE_SHOW_GENERAL_DIALOG -> showGeneralDialog(msg.data)
            MESSAGE_SHOW_ID_DIALOG -> fragmentManager?.also {
                DialogHelper.showEditCategorySettingFragment(it, msg.arg1, msg.obj as Long)
            }
            MESSAGE_SHOW_PROGRESS_DIALOG -> showProgressDialog(msg.data)
            MESSAGE_SHOW_SIMPLE_PROGRESS_DIALOG -> showSimpleProgressDialog(msg.data)
            MESSAGE_SHOW_SELECT_ITEM_DIALOG -> showSelectItemDialog(msg.data)
            MESSAGE_SHOW_TIME_PICKER_DIALOG -> showTimePickerDialog(msg.data)
        }
    }

    /**
     * For a dismiss, the first pending message whose data tag equals the dismiss tag is removed,
     * and false is returned. Example: with sendGeneralDialog tagged "x" still pending,
     * sendDismiss("x") removes it and returns false. Every other case returns true.
     */
    override fun shouldQueue(msg: Message): Boolean {
        // A dismiss cancels a still queued dialog with the same tag instead of being stored itself
        if (msg.what == MESSAGE_DISMISS_DIALOG) {
            // m.data cannot be null here, since Message.getData creates an empty Bundle when none
            // was set. A message without a tag therefore reads as null. The loop returns right
            // after the removal, so it never iterates on over the changed queue.
            for (m in pendingMessages as java.util.Queue<Message>) {
                // TextUtils.equals treats two nulls as equal, so sendDismiss(null) matches the
                // first pending message that carries no tag string, such as a sheet request.
                if (TextUtils.equals(m.data.getString(TAG_KEY), msg.obj as String?)) {
                    pendingMessages.remove(m)
                    return false
                }
            }
        }
        return true
    }

    companion object {
        /** @see BulkEditBottomSheetFragment */
        const val DEFAULT_FLAGS = 0x08
        /**
         * Public, unlike the other what values, and the only one that shouldQueue inspects.
         */
        const val MESSAGE_DISMISS_DIALOG = 3
        /**
         * These keys name slots in a Message data Bundle and are shared by the send and show
         * sides.
         */
        private const val BUNDLE_KEY = "bundleKey"
        private const val TAG_KEY = "tagKey"
        private const val PROGRESS_MSG_KEY = "messageKey"
        /**
         * All what values below are distinct, which processMessage's when needs to reach the right
         * branch. Any new value must differ from every one of them.
         */
        private const val MESSAGE_SHOW_BALANCE_SHEET = 40
        private const val MESSAGE_SHOW_BULK_EDIT_SHEET = 41
        private const val MESSAGE_SHOW_BULK_EDIT_SHEET_WITH_FLAG = 44
        private const val MESSAGE_SHOW_BITMAP_DIALOG = 38
        private const val MESSAGE_SHOW_BUNDLE_DIALOG = 45
        private const val MESSAGE_SHOW_FRAGMENT_DIALOG = 46
        private const val MESSAGE_SHOW_CATEGORY_SETTING_SHEET = 42
        private const val MESSAGE_SHOW_CHOICE_ITEM_DIALOG = 16
        private const val MESSAGE_SHOW_DATE_PICKER_DIALOG = 20
        private const val MESSAGE_SHOW_DELETE_ADJUST_DIALOG = 36
        private const val MESSAGE_SHOW_DIALOG_DIALOG = 32
        private const val MESSAGE_SHOW_FEEDBACK_SHEET = 35
        private const val MESSAGE_SHOW_FEEDBACK_SHEET_WITHOUT_LOG = 34
        private const val MESSAGE_SHOW_FLAGGED_ID_DIALOG = 30
        private const val MESSAGE_SHOW_HOUR_PICKER_DIALOG = 24
        private const val MESSAGE_SHOW_HIDDEN_ACCOUNT_SHEET = 43
        private const val MESSAGE_SHOW_ID_DIALOG = 31
        private const val MESSAGE_SHOW_GDPR_WARNING_DIALOG = 37
        private const val MESSAGE_SHOW_GENERAL_DIALOG = 1
        private const val MESSAGE_SHOW_PROGRESS_DIALOG = 25
        private const val MESSAGE_SHOW_SIMPLE_PROGRESS_DIALOG = 2
        private const val MESSAGE_SHOW_SELECT_ITEM_DIALOG = 18
        private const val MESSAGE_SHOW_TIME_PICKER_DIALOG = 19
    }
}

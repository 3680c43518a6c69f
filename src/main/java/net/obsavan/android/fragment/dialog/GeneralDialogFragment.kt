package net.obsavan.android.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A message dialog with a title, a message and one to three buttons. Each button and a cancel are
 * reported with the request code, so one host can tell several such dialogs apart.
 */
class GeneralDialogFragment : DialogFragment() {

    interface OnDialogButtonClickListener {
        fun onPositiveButtonClick(dialogId: Int)
        fun onNegativeButtonClick(dialogId: Int)
        fun onNeutralButtonClick(dialogId: Int)
        fun onCancelGeneralDialog(dialogId: Int)
    }

    private var listener: OnDialogButtonClickListener? = null
    private var dialogId = 0

    /**
     * The parent fragment takes precedence over the host activity; if neither implements the
     * listener, attaching throws IllegalStateException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = when (val parent = parentFragment) {
            is OnDialogButtonClickListener -> parent
            else -> context as? OnDialogButtonClickListener
                ?: error("Activity or Fragment must implement OnDialogButtonClickListener")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bundle = requireArguments()
        dialogId = bundle.getInt(ARGS_REQUEST_CODE_KEY)
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(bundle.getString(ARGS_TITLE_KEY))
            .setMessage(bundle.getString(ARGS_MESSAGE_KEY))
            .setPositiveButton(bundle.getInt(ARGS_POSITIVE_KEY)) { _, _ -> listener?.onPositiveButtonClick(dialogId) }
        // The negative and neutral buttons are shown only when their text was given.
        if (bundle.containsKey(ARGS_NEGATIVE_KEY)) {
            builder.setNegativeButton(bundle.getInt(ARGS_NEGATIVE_KEY)) { _, _ -> listener?.onNegativeButtonClick(dialogId) }
        }
        if (bundle.containsKey(ARGS_NEUTRAL_KEY)) {
            builder.setNeutralButton(bundle.getInt(ARGS_NEUTRAL_KEY)) { _, _ -> listener?.onNeutralButtonClick(dialogId) }
        }
        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelGeneralDialog(dialogId)
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    companion object {
        private const val ARGS_REQUEST_CODE_KEY = "requestCodeKey"
        private const val ARGS_TITLE_KEY = "titleKey"
        private const val ARGS_MESSAGE_KEY = "messageKey"
        private const val ARGS_NEGATIVE_KEY = "negativeButtonKey"
        private const val ARGS_NEUTRAL_KEY = "neutralButtonKey"
        private const val ARGS_POSITIVE_KEY = "positiveButtonKey"

        /** One button: title and message are texts (either may be null), positive a string resource. */
        fun createArguments(requestCode: Int, title: String?, message: String?, positive: Int): Bundle =
            Bundle().apply {
                putInt(ARGS_REQUEST_CODE_KEY, requestCode)
                putString(ARGS_TITLE_KEY, title)
                putString(ARGS_MESSAGE_KEY, message)
                putInt(ARGS_POSITIVE_KEY, positive)
            }

        /** Two buttons, given as negative then positive string resources (e.g. cancel, ok). */
        fun createArguments(requestCode: Int, title: String?, message: String?, negative: Int, positive: Int): Bundle =
            createArguments(requestCode, title, message, positive).apply { putInt(ARGS_NEGATIVE_KEY, negative) }

        /** Three buttons, given as negative, neutral then positive string resources. */
        fun createArguments(requestCode: Int, title: String?, message: String?, negative: Int, neutral: Int, positive: Int): Bundle =
            createArguments(requestCode, title, message, negative, positive).apply { putInt(ARGS_NEUTRAL_KEY, neutral) }

        fun newInstance(args: Bundle): GeneralDialogFragment =
            GeneralDialogFragment().apply { arguments = args }
    }
}

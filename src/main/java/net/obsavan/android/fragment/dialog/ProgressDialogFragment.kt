/*
 * Wraps a spinner ProgressDialog in a DialogFragment whose title, message and cancelability come
 * from arguments built by newInstance. Only a cancelable dialog needs a host implementing
 * DialogCancelListener: onAttach registers that host, and onCancel forwards the cancel to it.
 * onActivityCreated stops touches outside the dialog from cancelling it and consumes repeated key
 * events and the search key.
 */
package net.obsavan.android.fragment.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import app.firebase.AppContextHolder
import logging.Logger

/**
 * 進行状況ダイアログを表示する。
 */
@StabilityInferred(parameters = 0)
class ProgressDialogFragment : DialogFragment() {

    fun interface DialogCancelListener {
        fun onProgressDialogCancel(dialog: DialogInterface)
    }

    /**
     * Stays null when the arguments say the dialog is not cancelable, and is cleared in onDetach.
     */
    private var listener: DialogCancelListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        // キーリピートと検索キーの処理を抑制する
        dialog?.setOnKeyListener { di, i, ev -> shouldSwallowKey(di, i, ev) }
    }

    /**
     * Returning true marks the key event as handled, so the dialog does not act on it. For
     * example, a held key with repeatCount 1 is consumed, while its first press with repeatCount 0
     * goes through.
     */
    private fun shouldSwallowKey(
        di: DialogInterface, keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // 押しっぱなしの場合のキーリピート時
        // または、検索キーの処理を抑制する
        return event.repeatCount > 0 || keyCode == KeyEvent.KEYCODE_SEARCH
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 中止可能設定になっているか確認する
        val arguments = arguments
        // With no arguments at all this check is skipped, so the host must then implement
        // DialogCancelListener.
        if (arguments != null && !arguments.getBoolean(KEY_CANCELABLE)) {
            return
        }
        // DialogCancelListener を実装している親 Fragment または Activity を取得する
        val target = when (val parent = parentFragment) {
            is DialogCancelListener -> parent
            else -> {
                context as? DialogCancelListener
                    ?: error("Activity or Fragment must implement DialogCancelListener")
            }
        }
        listener = target
    }

    /**
     * Called when the dialog is cancelled; when the dialog is not cancelable the listener is null,
     * so nothing is forwarded.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onProgressDialogCancel(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.get(AppContextHolder).d("D/ProgressDialogFragment onCreateDialog")
        val progress = ProgressDialog(activity)
        // 引数が指定されていない場合は、プロパティが初期状態のままになるため何もしない。
        val args = arguments ?: return progress
        // タイトルを設定する
        if (args.containsKey(KEY_TITLE)) {
            // newInstance always stores KEY_TITLE, even as null, so containsKey is true and
            // setTitle receives null when no title was given.
            progress.setTitle(args.getString(KEY_TITLE))
        }
        progress.setMessage(args.getString(KEY_MESSAGE))
        // 進行状況ダイアログのスタイルを設定する
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // 中止可能設定を適用する
        isCancelable = args.getBoolean(KEY_CANCELABLE)
        return progress
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    companion object {

        /**
         * Builds a cancelable dialog without a title.
         */
        fun newInstance(message: String): ProgressDialogFragment {
            return newInstance(null, message, true)
        }

        /**
         * 進行状況ダイアログを返す。
         *
         * @param title タイトル(nullを指定すると非表示)
         * @param message メッセージ
         * @param cancelable キャンセル可能かどうか
         * @return [ProgressDialogFragment] のインスタンス
         */
        fun newInstance(
            title: String?,
            message: String?,
            cancelable: Boolean
        ): ProgressDialogFragment {
            val progress = ProgressDialogFragment()
            val args =
                Bundle()
            args.putString(KEY_TITLE, title)
            args.putString(KEY_MESSAGE, message)
            args.putBoolean(KEY_CANCELABLE, cancelable)
            progress.arguments = args
            return progress
        }

        fun newInstance(message: String, cancelable: Boolean): ProgressDialogFragment {
            return newInstance(null, message, cancelable)
        }

        private const val KEY_TITLE = "titleKey"
        private const val KEY_MESSAGE = "messageKey"
        private const val KEY_CANCELABLE = "cancelableKey"
    }
}

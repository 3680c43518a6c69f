/*
 * Shows a non-cancelable loading dialog with a title and a message, and lets callers hold back
 * follow-up work until the dialog has been up for at least two seconds, counted from onAttach.
 * onAttach finds the cancel listener, trying the parent fragment before the activity, and records
 * the start time. awaitMinimumDisplay compares the elapsed uptime with 2000 ms. It then either
 * runs the callback at once or posts it on a main-looper handler for the time that remains.
 * Tapping the title text dismisses the dialog and then notifies the listener.
 */
package net.obsavan.android.view.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ScrollView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment

import app.binding.LoadingStatusBinding

import res.DimenIds

@StabilityInferred(parameters = 0)
class LoadingDialogFragment : DialogFragment() {
    /**
     * Exists only between onCreateView and onDestroyView; getBinding throws outside that window.
     */
    private var binding: LoadingStatusBinding? = null
    /**
     * Stays 0 until onAttach, so an earlier awaitMinimumDisplay measures elapsed time from device
     * boot.
     */
    private var startTimeMillis: Long = 0L
    /**
     * Uses the main looper, so delayed callbacks run on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private lateinit var listener: OnCancelListener

    companion object {
        // 新規にインスタンスを生成
        fun newInstance(title: String, message: String): LoadingDialogFragment {
            // The argument keys set here are the ones bindContent reads back.
            val dialog = LoadingDialogFragment()
            val args = Bundle()
            args.putString("param_title", title)
            args.putString("param_message", message)
            dialog.arguments = args

            return dialog
        }
    }

    /**
     * ローディング中の文言等を表示させる
     */
    private fun bindContent() {
        // The title argument goes to detailText and the message goes to messageText; a missing key
        // yields an empty string.
        getBinding().detailText.text = arguments?.getString("param_title", "")
        getBinding().messageText.text = arguments?.getString("param_message", "")
        // Because onViewCreated makes the dialog non-cancelable, tapping titleText is the user's
        // way to abort.
        getBinding().titleText.setOnClickListener { cancelLoading() }
    }

    private fun cancelLoading() {
        dismiss()
        // The listener is always set here, because onAttach either assigns it or throws.
        listener.onCancel()
    }

    private fun getBinding(): LoadingStatusBinding = binding!!

    private fun recordStartTime() {
        startTimeMillis = SystemClock.uptimeMillis()
    }

    /**
     * Cancel waiting any event scheduled using lazyLoading.
     */
    fun cancelPendingCallbacks() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 表示開始から2秒以上経過してからLazyLoadingを実行する
     * 2秒未満の場合は残り時間だけ遅延させる
     *
     * @param  lazyLoading LazyLoadingのClosure
     */
    fun awaitMinimumDisplay(lazyLoading: OnLoadingDelayListener) {
        // Example: attached at 10,000 ms and called at 10,500 ms gives elapsed 500, so the
        // callback is posted 1,500 ms later.
        val elapsedMillis: Long = SystemClock.uptimeMillis() - startTimeMillis

        // Exactly 2000 ms falls through to the delayed branch with a zero delay.
        if (2000L < elapsedMillis) {
            lazyLoading.onComplete()
            return
        }
        handler.postDelayed({
            lazyLoading.onComplete()
            // Removes every callback and message on this handler, so other callbacks still queued
            // from earlier calls are dropped as well.
            cancelPendingCallbacks()
        }, 2000L - elapsedMillis)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The parent fragment takes precedence over the host activity; a failed cast is
            // rethrown with an explanatory message.
            listener =
                if (parentFragment != null) {
                    parentFragment as OnCancelListener
                } else {
                    activity as OnCancelListener
                }
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity or Fragment must implement LoadingDialogFragment.OnCancelListener")
        }
        // The minimum display time counts from attach, not from when the window appears.
        recordStartTime()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ScrollView {
        binding = LoadingStatusBinding.inflate(inflater)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * dialog 要素の横幅の大きさを制御する
     * 大きな端末では、最大幅に制限する
     */
    override fun onStart() {
        super.onStart()

        val dialog: Dialog? = dialog
        dialog?.let {
            val window: Window? = it.window
            window?.let { window ->
                val params: WindowManager.LayoutParams = window.attributes
                // Divides the pixel dimension by density to get dp, so it can be compared with
                // screenWidthDp. Example: density 2.0 and 1,040 px give 520 dp, so a 600 dp screen
                // gets 1,040 px and a 400 dp screen gets MATCH_PARENT.
                val screenMaxWidth: Float =
                    window.context.resources.getDimension(DimenIds.resource_screen_max_width).toInt() / window.context.resources.displayMetrics.density
                params.width = if (window.context.resources.configuration.screenWidthDp > screenMaxWidth)
                    window.context.resources.getDimension(DimenIds.resource_screen_max_width).toInt()
                else
                    ViewGroup.LayoutParams.MATCH_PARENT

                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Reassigning attributes is what applies the changed width and height to the
                // window.
                window.attributes = params
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back presses and outside touches no longer dismiss the dialog.
        isCancelable = false
        bindContent()
    }

    /**
     * A fun interface, so callers can pass a Kotlin lambda to awaitMinimumDisplay.
     */
    fun interface OnLoadingDelayListener {
        fun onComplete()
    }

    /**
     * Must be implemented by the parent fragment or the host activity; onAttach enforces this.
     */
    interface OnCancelListener {
        fun onCancel()
    }
}

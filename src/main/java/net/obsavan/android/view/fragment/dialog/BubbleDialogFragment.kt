/*
 * Builds a dialog with a transparent background, placed at the bottom of the window, that shows a
 * text, an optional bold line and an arrow positioned by a given end margin. The dialog dismisses
 * itself on any tap of its content. newInstance packs the values into arguments, onCreate reads
 * them back into fields, and onCreateDialog uses those fields to build the view and place the
 * window, so the fields must be set before the dialog is created. Every dismissal is reported to
 * the attached context through OnDismissListener.
 */
package net.obsavan.android.view.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.binding.DialogBubbleBinding
import app.res.StringIds

class BubbleDialogFragment : DialogFragment() {

    companion object Factory {
        /**
         * Pass -1f as marginEnd to leave the arrow at its layout position, since that value is
         * treated as unset.
         */
        fun newInstance(normalText: String, marginEnd: Float, premium: Boolean): BubbleDialogFragment {
            val fragment = BubbleDialogFragment()
            val args = Bundle()
            args.putString(NORMAL_TEXT_KEY, normalText)
            args.putFloat(MARGIN_END_KEY, marginEnd)
            args.putBoolean(PREMIUM_KEY, premium)
            fragment.arguments = args
            return fragment
        }

        private const val NORMAL_TEXT_KEY = "bubble_dialog_text_normal"

        private const val BOLD_TEXT_KEY = "bubble_dialog_text_bold"

        private const val MARGIN_END_KEY = "bubble_dialog_margin_end"

        private const val PREMIUM_KEY = "bubble_dialog_premium"

        private fun dismissOnClick(
            fragment: BubbleDialogFragment,
            view: View
        ) {
            fragment.dismiss()
        }
    }

    private lateinit var argNormalText: String

    private var boldText: String? = null

    /**
     * -1f marks that no position was given; onCreateDialog moves the arrow only when the value
     * differs from it.
     */
    private var marginEnd: Float = -1f

    private var premium: Boolean = false

    private lateinit var dismissListener: OnDismissListener

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The listener must be the context passed here, so a parent fragment that implements
            // the interface is not used.
            dismissListener = context as OnDismissListener
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity or Fragment must implement ${OnDismissListener::class.java.simpleName}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { args ->
            argNormalText =
                args.getString(NORMAL_TEXT_KEY) ?: throw IllegalArgumentException("arg is null")
            boldText = args.getString(BOLD_TEXT_KEY)
            marginEnd = args.getFloat(MARGIN_END_KEY, -1f)
            premium = args.getBoolean(PREMIUM_KEY)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context no custom view can be built, so the superclass's default dialog is
        // returned.
        val context = context ?: return super.onCreateDialog(savedInstanceState)
        val builder = AlertDialog.Builder(context)

        val binding = DialogBubbleBinding.inflate(layoutInflater)
        with(binding) {
            // テキスト
            textNormal.text = argNormalText
            textBold.apply {
                text = boldText
                // Null or empty bold text hides the view so it takes no space.
                visibility = if (boldText.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            // 位置
            if (marginEnd != -1f) {
                val layoutParams = arrow.layoutParams as ViewGroup.MarginLayoutParams
                val padding = root.paddingStart + root.paddingEnd
                // The root padding on both sides is subtracted from the requested margin; for
                // example, marginEnd 200f with padding 16 at start and 16 at end gives an arrow
                // end margin of 168 pixels, truncated toward zero by toInt.
                layoutParams.marginEnd = (marginEnd.minus(padding)).toInt()
                arrow.layoutParams = layoutParams
            }
            // タップ
            root.setOnClickListener { view ->
                dismissOnClick(this@BubbleDialogFragment, view)
            }
        }
        builder.setView(binding.root)

        val dialog = builder.create()
        // The transparent window background lets only the inflated content show. Gravity BOTTOM
        // with y lifts the dialog above the bottom edge by the bubble margin, plus the non-premium
        // margin when premium is false.
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM
                y = (resources.getDimension(StringIds.bubbleBottomMargin) + if (premium) {
                    0f
                } else {
                    (resources.getDimension(StringIds.nonPremiumBottomMargin))
                }).toInt()
            }.let {
                // The changed attributes are assigned back so the window applies them.
                attributes = it
            }
        }

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Called on every dismissal, whether from a tap on the content or any other way the dialog
        // closes.
        dismissListener.onMergeReceiptTutorialDismiss()
    }

    override fun onStart() {
        super.onStart()

        // Runs after the dialog exists and resets its window to full width with content height,
        // replacing the MATCH_PARENT height set in onCreateDialog.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    interface OnDismissListener {
        fun onMergeReceiptTutorialDismiss()
    }
}

/*
 * Shows a full-screen, transparent-background guide dialog in one of two variants. SAVINGS keeps
 * the texts and image from the layout, while BASIC replaces them. The secondary button means start
 * and always dismisses. The primary button means later and lets the listener keep the dialog open
 * by returning false from onLaterClick. Dismissal is reported through listener.onDismiss, and the
 * binding and listener are released in onDestroyView.
 */
package net.obsavan.android.view.fragment.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import app.binding.CoordinatorButtonsBinding
import app.res.IdIds
import app.res.ResourceIds2

/**
 * The type and listener live in constructor fields, not in the arguments bundle. Both have
 * defaults, so the framework can recreate the fragment through the no-argument constructor.
 */
class CourseGuideDialogFragment(
    private val type: Type = Type.SAVINGS,
    private var listener: OnClickListener? = null,
) : DialogFragment() {

    interface OnClickListener {
        fun onDismiss()
        fun onStartClick()
        fun onLaterClick(): Boolean
    }

    enum class Type {
        SAVINGS,
        BASIC
    }

    companion object Factory {
        fun newInstance(listener: OnClickListener? = null, type: Type = Type.SAVINGS): CourseGuideDialogFragment {
            return CourseGuideDialogFragment(type, listener)
        }
    }

    private var binding: CoordinatorButtonsBinding? = null
    /**
     * This is only valid between onCreateView and onDestroyView; outside that window the !!
     * throws.
     */
    private val bi get() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): CoordinatorLayout {
        binding = CoordinatorButtonsBinding.inflate(inflater)
        return bi.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setOnDismissListener {
            listener?.onDismiss()
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Stretching the window to match the parent and clearing its background lets the layout's
        // own background and positioning fill the screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only BASIC changes the views; SAVINGS relies on whatever the inflated layout already
        // contains.
        if (type == Type.BASIC) {
            bi.imageView.setImageResource(IdIds.course_guide_basic)
            bi.titleText.setText(ResourceIds2.course_guide_basic_title)
            bi.messageText.setText(ResourceIds2.course_guide_basic_message)
            bi.secondaryButton.setText(ResourceIds2.course_guide_basic_start)
            bi.primaryButton.setText(ResourceIds2.course_guide_basic_later)
        }
        bi.secondaryButton.setOnClickListener {
            listener?.onStartClick()
            dismiss()
        }

        bi.primaryButton.setOnClickListener {
            // A result of false keeps the dialog open. A result of true, or a null listener,
            // closes it: a null listener makes the result null, which falls to the else branch.
            when (listener?.onLaterClick()) {
                false -> return@setOnClickListener
                else -> dismiss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs in addition to the listener set on the dialog in onCreateDialog.
        listener?.onDismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops the view references; clearing the listener means any later
        // onDismiss reaches no one.
        binding = null
        listener = null
    }
}

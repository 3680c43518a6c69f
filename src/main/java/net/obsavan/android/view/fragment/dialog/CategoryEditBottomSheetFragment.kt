/*
 * Shows a bottom sheet of category actions: edit, genre, hide, delete and restore. The EditType
 * passed to newInstance decides which actions are visible, and the editable flag decides whether a
 * premium badge is shown. The arguments and the host Callback are read in onAttach, before
 * setupDialog applies them to the inflated view. A tap on any visible action calls the matching
 * Callback method and then closes the sheet, which is forced fully expanded when shown.
 */
package net.obsavan.android.view.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.resources.ViewIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CategoryEditBottomSheetFragment : BottomSheetDialogFragment(), View.OnClickListener {

    companion object Factory {
        fun newInstance(editType: EditType, editable: Boolean): CategoryEditBottomSheetFragment {
            val fragment = CategoryEditBottomSheetFragment()
            val args = Bundle()
            // EditType is an enum, so it travels as a Serializable and is cast back in onAttach.
            args.putSerializable(EDIT_TYPE_KEY, editType)
            args.putBoolean(IS_EDITABLE_KEY, editable)
            fragment.arguments = args
            return fragment
        }

        private const val EDIT_TYPE_KEY = "edit_type"

        private const val IS_EDITABLE_KEY = "is_editable"
    }

    private lateinit var callback: Callback
    /**
     * Default value until onAttach replaces it with the argument value.
     */
    private var editType: EditType = EditType.WITH_GENRE
    private var editable: Boolean = false

    private fun expandBottomSheet(di: DialogInterface) {
        val d = di as BottomSheetDialog
        val bottomSheet =
            d.findViewById<FrameLayout>(ViewIds.bottomSheet)!!
        bottomSheet.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast has no fallback, so the arguments must hold an EditType under this key.
        editType = arguments?.getSerializable(EDIT_TYPE_KEY) as EditType
        editable = arguments?.getBoolean(IS_EDITABLE_KEY) ?: false
        // A parent fragment is preferred over the activity as the callback target.
        val parent = parentFragment ?: activity
        try {
            callback = parent as Callback
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity or Fragment must implement ${Callback::class.java.simpleName}.")
        }
    }

    interface Callback {
        fun onEditClick()
        fun onGenreClick()
        fun onHideClick()
        fun onDeleteClick()
        fun onRestoreClick()
    }

    /**
     * Each value selects a set of actions: HIDDEN shows only restore, DELETE only delete,
     * WITH_GENRE shows edit, genre and hide, and WITHOUT_GENRE shows edit and hide.
     */
    enum class EditType {
        HIDDEN,
        DELETE,
        WITH_GENRE,
        WITHOUT_GENRE
    }

    override fun onClick(v: View) {
        when (v.id) {
            ResourceIds.categoryEdit -> callback.onEditClick()
            ResourceIds.categoryGenre -> callback.onGenreClick()
            ResourceIds.categoryHide -> callback.onHideClick()
            ResourceIds.categoryDelete -> callback.onDeleteClick()
            ResourceIds.categoryRestore -> callback.onRestoreClick()
        }
        // Every click closes the sheet after the callback, including ids not matched above.
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        FirebaseCrashlytics.getInstance().log("D/CategoryEditBottomSheetFragment setupDialog")
        val contentView = View.inflate(
            context,
            ResourceIdsPrimary.categoryEditBottomSheet,
            null
        )

        // 編集
        val editButton = contentView.findViewById<View>(ResourceIds.categoryEdit)
        // Edit and hide share this rule: they are visible for both genre types and hidden for
        // HIDDEN and DELETE.
        editButton.visibility =
            if (editType == EditType.WITH_GENRE || editType == EditType.WITHOUT_GENRE) View.VISIBLE else View.GONE
        editButton.setOnClickListener(this)

        // プレミアムバッチ
        contentView.findViewById<View>(ResourceIds.premiumBadge).visibility =
            if (editable) View.GONE else View.VISIBLE

        // ジャンル
        val genreButton = contentView.findViewById<View>(ResourceIds.categoryGenre)
        // Only WITH_GENRE offers the genre action.
        genreButton.visibility = if (editType == EditType.WITH_GENRE) View.VISIBLE else View.GONE
        genreButton.setOnClickListener(this)

        // 非表示
        val hideButton = contentView.findViewById<View>(ResourceIds.categoryHide)
        hideButton.visibility =
            if (editType == EditType.WITH_GENRE || editType == EditType.WITHOUT_GENRE) View.VISIBLE else View.GONE
        hideButton.setOnClickListener(this)

        // 削除
        val deleteButton = contentView.findViewById<View>(ResourceIds.categoryDelete)
        // Delete and restore are each shown for exactly one type, so no type shows both.
        deleteButton.visibility = if (editType == EditType.DELETE) View.VISIBLE else View.GONE
        deleteButton.setOnClickListener(this)

        // 復元
        val restoreButton = contentView.findViewById<View>(ResourceIds.categoryRestore)
        restoreButton.visibility = if (editType == EditType.HIDDEN) View.VISIBLE else View.GONE
        restoreButton.setOnClickListener(this)

        dialog.setContentView(contentView)
        // Expands the sheet fully on show, so every visible action appears without dragging.
        dialog.setOnShowListener { expandBottomSheet(it) }
    }

}

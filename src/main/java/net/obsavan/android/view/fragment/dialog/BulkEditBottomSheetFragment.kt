/*
 * Shows a bulk-edit bottom sheet whose entries select all, unselect all or open bulk settings.
 * Which entries appear depends on the selection count, an only-unselect flag, a setting mode and
 * whether the current user is premium. newInstance stores these values as arguments, and onAttach
 * reads them and finds the host Callback, so both happen before setupDialog builds the view. Each
 * tap is passed to the host and then dismisses the sheet, and once shown the sheet is forced fully
 * expanded.
 */
package net.obsavan.android.view.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.repository.provider.UserRepositoryProvider
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.resources.ViewIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.ZaimApplication

class BulkEditBottomSheetFragment : BottomSheetDialogFragment(), View.OnClickListener {

    companion object Factory {
        /**
         * changeSettingMode 0 is the only value that allows the selected-items settings entry; any
         * other value hides it.
         */
        fun newInstance(selectedCount: Int, onlyUnselect: Boolean, changeSettingMode: Int) =
            BulkEditBottomSheetFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean(KEY_ONLY_UNSELECT, onlyUnselect)
                bundle.putInt(KEY_SELECTED_COUNT, selectedCount)
                bundle.putInt(KEY_CHANGE_SETTING_MODE, changeSettingMode)
                arguments = bundle
            }

        private const val KEY_SELECTED_COUNT = "selected_count"
        private const val KEY_ONLY_UNSELECT = "is_only_unselect"
        private const val KEY_CHANGE_SETTING_MODE = "change_setting_mode"
    }

    private var selectedCount: Int = 0
    private var onlyUnselect: Boolean = false
    private var changeSettingMode: Int = 0
    private lateinit var callback: Callback

    /**
     * Read afresh from the user repository each time it is accessed, so the premium badge reflects
     * the user stored when setupDialog runs.
     */
    private val isPremiumUser: Boolean
        get() {
            val app = context!!.applicationContext as ZaimApplication
            return UserRepositoryProvider.getUserRepository(
                context!!
            ).findCurrentUserSync().isPremium
        }

    /**
     * Forces the shown sheet to STATE_EXPANDED so all entries are visible at once; the assertion
     * throws if the container id is not found.
     */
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
        // Missing arguments fall back to count 0, false and mode 0, which hides both the
        // selected-items settings entry and unselect all.
        selectedCount = arguments?.getInt(KEY_SELECTED_COUNT) ?: 0
        onlyUnselect = arguments?.getBoolean(KEY_ONLY_UNSELECT) ?: false
        changeSettingMode = arguments?.getInt(KEY_CHANGE_SETTING_MODE) ?: 0
        // A parent fragment is preferred over the activity as the callback target.
        val parent = parentFragment ?: activity
        try {
            callback = parent as Callback
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity or Fragment must implement ${Callback::class.java.simpleName}.")
        }
    }

    interface Callback {
        fun onSelectAll()
        fun onUnselectAll()
        fun onChangeSettings()
    }

    override fun onClick(v: View) {
        when (v.id) {
            ResourceIds.selectAll -> callback.onSelectAll()
            ResourceIds.unselectAll -> callback.onUnselectAll()
            // Three entries, the selected-items settings, the general settings and the premium
            // badge, all lead to onChangeSettings.
            ResourceIds.changeSettingsSelected -> callback.onChangeSettings()
            ResourceIds.changeSettings -> callback.onChangeSettings()
            ResourceIds.premiumBadge -> callback.onChangeSettings()
        }
        // Every click closes the sheet after the callback, including ids not matched above.
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        FirebaseCrashlytics.getInstance().log("D/BulkEditBottomSheetDialogFragment setupDialog")
        val contentView = View.inflate(
            context,
            ResourceIdsPrimary.bulkEditBottomSheet,
            null
        )

        // すべてを選択
        contentView.findViewById<View>(ResourceIds.selectAll).setOnClickListener(this)
        // すべての選択を解除
        contentView.findViewById<View>(ResourceIds.unselectAll).setOnClickListener(this)
        // 一括設定
        val settingCategoryView = contentView.findViewById<View>(ResourceIds.changeSettingsSelected)
        // Example: mode 0 with 3 selected shows it, while mode 0 with 0 selected, or mode 1 with 3
        // selected, hides it.
        settingCategoryView.visibility =
            if (changeSettingMode == 0 && selectedCount > 0) View.VISIBLE else View.GONE
        settingCategoryView.setOnClickListener(this)
        // 一括設定
        contentView.findViewById<View>(ResourceIds.changeSettings).setOnClickListener(this)
        // プレミアムバッチ
        val settingAccountView = contentView.findViewById<View>(ResourceIds.premiumBadge)
        // Premium users see no badge; other users see it, and tapping it also reaches
        // onChangeSettings.
        settingAccountView.visibility =
            if (isPremiumUser) View.GONE else View.VISIBLE
        settingAccountView.setOnClickListener(this)

        // 0件選択時は「すべてのリストの選択を解除」を非表示
        if (1 > selectedCount) {
            // The check is for fewer than one, so a negative count hides the entry as well.
            contentView.findViewById<View>(ResourceIds.unselectAll).visibility =
                View.GONE
        }

        // With onlyUnselect true and 0 selected, both select entries are hidden, leaving only the
        // settings entries.
        if (onlyUnselect) {
            contentView.findViewById<View>(ResourceIds.selectAll).visibility = View.GONE
        }

        dialog.setContentView(contentView)
        dialog.setOnShowListener { expandBottomSheet(it) }
    }

}

/*
 * Dialog listener that opens the course selection screen from the main activity when its action
 * fires; the dialog closes on action, and dismissal does nothing.
 */
package net.obsavan.android.activity

import dialog.ActionDialog

import net.obsavan.android.view.activity.CourseSelectActivity

class CourseSelectDialogListener(
    private val mainActivity: MainActivity
) : ActionDialog.Listener {

    override fun dismissOnAction(): Boolean {
        return true
    }
    override fun onAction() {
        // コース選択画面を表示
        mainActivity.startActivity(
            CourseSelectActivity.createIntent(mainActivity.getActivity())
        )
    }

    override fun onDismiss() {
    }

}

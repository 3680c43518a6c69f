/*
 * Handles the course guide dialog's buttons for the main activity: start opens course selection,
 * while later and dismiss do no work here.
 */
package net.obsavan.android.ui.main

import net.obsavan.android.view.activity.CourseSelectActivity
import net.obsavan.android.view.fragment.dialog.CourseGuideDialogFragment

internal class CourseGuideListener(private val activity: MainActivity)
    : CourseGuideDialogFragment.OnClickListener
{
    // Only returns true; the dialog decides what that result means.
    override fun onLaterClick(): Boolean {
        return true
    }

    override fun onStartClick() {
        activity.startActivity(CourseSelectActivity.createIntent(activity.getActivity()))
    }

    override fun onDismiss() {}
}

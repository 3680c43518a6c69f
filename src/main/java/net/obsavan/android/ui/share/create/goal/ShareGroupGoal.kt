package net.obsavan.android.ui.share.create.goal

import net.obsavan.android.R

/**
 * The goal picked on the create-goal screen: one of the two given goals, or the user's own text
 * (YOURSELF); [textResId] is the label the screen shows for it.
 */
enum class ShareGroupGoal(val textResId: Int) {
    SAVE(R.string.share_group_goal_save),
    THINK(R.string.share_group_goal_think),
    YOURSELF(R.string.share_group_goal_yourself),
}

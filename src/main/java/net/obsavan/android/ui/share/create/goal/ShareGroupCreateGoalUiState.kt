/*
 * Holds the chosen group goal and its free text. getMessage maps each preset goal to a fixed
 * message and YOURSELF to the typed text, or to an empty string when none is set.
 */
package net.obsavan.android.ui.share.create.goal


data class ShareGroupCreateGoalUiState(
    val selectedGoal: ShareGroupGoal = ShareGroupGoal.SAVE,
    val inputGoal: String? = null,
) {
    companion object

    fun getMessage(): String =
        when (this.selectedGoal) {
            ShareGroupGoal.SAVE -> "目標に向かってお金を貯めよう"
            ShareGroupGoal.THINK -> "一緒にお金のことを考えよう"
            ShareGroupGoal.YOURSELF -> inputGoal ?: ""
        }

    fun isInputTooLong(): Boolean =
        if (this.inputGoal == null) {
            false
        } else {
            // Example: 30 characters passes and 31 is too long; length counts UTF-16 units.
            this.inputGoal.length > 30
        }
}

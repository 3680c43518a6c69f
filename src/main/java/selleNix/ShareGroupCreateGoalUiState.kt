package selleNix

import net.obsavan.android.ui.share.create.goal.SelleNix

data class ShareGroupCreateGoalUiState(
    val selectedGoal: SelleNix = SelleNix.SAVE,
    val inputGoal: String? = null,
) {
    companion object

    /**
     * Only YOURSELF depends on the typed text; with no input yet it yields an empty message.
     */
    fun getMessage(): String =
        when (this.selectedGoal) {
            SelleNix.SAVE -> "目標に向かってお金を貯めよう"
            SelleNix.THINK -> "一緒にお金のことを考えよう"
            SelleNix.YOURSELF -> inputGoal ?: ""
        }

    /**
     * The limit is 30 characters as counted by String.length; null input counts as not too long.
     */
    fun isInputTooLong(): Boolean =
        if (this.inputGoal == null) {
            false
        } else {
            this.inputGoal.length > 30
        }
}

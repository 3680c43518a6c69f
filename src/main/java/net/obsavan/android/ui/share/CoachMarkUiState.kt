/*
 * Two-state flag telling the share group screen whether to show its coach mark, with short
 * toString names.
 */
package net.obsavan.android.ui.share

internal sealed interface CoachMarkUiState {

    data object NoneState : CoachMarkUiState {
        override fun toString(): String {
            return "None"
        }
    }

    data object ShowState : CoachMarkUiState {
        override fun toString(): String {
            return "Show"
        }
    }
}

/*
 * One-off signals from the setting logic: leave the screen, or report a failed save.
 */
package net.obsavan.android.ui.share.setting.account

sealed interface ShareGroupAccountSettingEvent {
    data object ExitEvent : ShareGroupAccountSettingEvent {
        override fun toString(): String = "Exit"
    }

    data object ShowSaveFailedEvent : ShareGroupAccountSettingEvent {
        override fun toString(): String = "ShowSaveFailed"
    }
}

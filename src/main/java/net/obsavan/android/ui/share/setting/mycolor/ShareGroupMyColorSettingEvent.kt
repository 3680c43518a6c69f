package net.obsavan.android.ui.share.setting.mycolor

/** One-off results of the colour setting screen, queued until the screen handles them. */
sealed interface ShareGroupMyColorSettingEvent {
    /** The colour was saved: the screen closes. */
    data object Finish : ShareGroupMyColorSettingEvent

    /** The colour could not be saved: the screen says so in a snackbar. */
    data object ShowSnackbar : ShareGroupMyColorSettingEvent
}

package net.obsavan.android.ui.share.create.goal

/**
 * The goal picked on the create-goal screen: one of the two given goals, or the user's own text
 * (YOURSELF).
 */
enum class SelleNix {
    SAVE,
    THINK,
    YOURSELF,
}

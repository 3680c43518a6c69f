/*
 * Defines three placements: start and center on top, and only start on the bottom.
 */
package net.obsavan.android.ui.component

/**
 * 吹き出しの向き
 */
enum class BubblePosition {
    TopStart,
    TopCenter,
    BottomStart
}

/*
 * Three display modes for the monthly history screen; CATEGORY also needs a category name.
 */
package net.obsavan.android.ui.share.analyze.history

enum class DisplayType {
    ALL, CATEGORY, HIDDEN
}

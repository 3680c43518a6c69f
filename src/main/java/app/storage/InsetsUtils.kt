/*
 * Sets activities up to draw edge to edge behind transparent system bars, and reads how much of a
 * view the system bars, display cutout and keyboard cover. Both top-level extensions check the
 * same edgeToEdgeEnabled flag. With that flag false, no activity is set up and every inset lookup
 * returns zero insets. InsetsUtils exposes the two extensions under many names: the activity
 * methods all end in the edge-to-edge set-up, and the WindowInsetsCompat methods all end in
 * getSystemBarInsets, so each group behaves the same.
 */
package app.storage

import android.graphics.Color
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

/**
 * Set-up and lookup read this one flag, so a view is padded for the bars only while the window
 * draws under them.
 */
private val edgeToEdgeEnabled = true

fun ComponentActivity.enableEdgeToEdge() {
    if (!edgeToEdgeEnabled) return
    // SystemBarStyle.auto with transparent colours for both the light and the dark case leaves the
    // bars transparent in either theme.
    enableEdgeToEdge(SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT))
}

fun WindowInsetsCompat.getSystemBarInsets(): Insets {
    if (!edgeToEdgeEnabled) return Insets.NONE
    // The types are combined into one mask, and getInsets takes the largest value on each side: a
    // 48 px navigation bar under a 300 px keyboard gives a bottom inset of 300.
    return getInsets(
        WindowInsetsCompat.Type.systemBars() or
            WindowInsetsCompat.Type.displayCutout() or
            WindowInsetsCompat.Type.ime()
    )
}

/**
 * The edge-to-edge set-up of activities and the inset lookup of their views, under the names the
 * screens call them by.
 */
object InsetsUtils {

    /** The system-bar insets of a view's window insets (for its padding). */
    @JvmStatic
    fun toInsets2(insets: WindowInsetsCompat): Insets = insets.getSystemBarInsets()

    /** Draws the activity under transparent system bars. */
    @JvmStatic
    fun enableEdgeToEdge(activity: ComponentActivity) = activity.enableEdgeToEdge()

    /**
     * Same set-up as enableEdgeToEdge; this method and the activity methods below it differ only
     * in name.
     */
    @JvmStatic
    fun setupEdgeToEdge(activity: ComponentActivity) = enableEdgeToEdge(activity)

    @JvmStatic
    fun setup(activity: ComponentActivity) = enableEdgeToEdge(activity)

    @JvmStatic
    fun setUp(activity: ComponentActivity) = enableEdgeToEdge(activity)

    @JvmStatic
    fun enable(activity: ComponentActivity) = enableEdgeToEdge(activity)

    @JvmStatic
    fun applyEdgeToEdge(activity: ComponentActivity) = enableEdgeToEdge(activity)

    @JvmStatic
    fun applyInsets(activity: ComponentActivity) = enableEdgeToEdge(activity)

    @JvmStatic
    fun setupWindow(activity: ComponentActivity) = enableEdgeToEdge(activity)

    @JvmStatic
    fun configureInsets(activity: ComponentActivity) = enableEdgeToEdge(activity)

    /**
     * Same set-up as the others; the keyboard still counts in the insets that getInsets returns.
     */
    @JvmStatic
    fun setupNoImeEdgeToEdge(activity: ComponentActivity) = enableEdgeToEdge(activity)

    /** The space the system bars, display cutout and keyboard take from a view. */
    @JvmStatic
    fun getInsets(insets: WindowInsetsCompat): Insets = insets.getSystemBarInsets()

    /**
     * Same result as getInsets, as is every lookup below it.
     */
    @JvmStatic
    fun getSystemBarInsets(insets: WindowInsetsCompat): Insets = getInsets(insets)

    @JvmStatic
    fun toInsets(insets: WindowInsetsCompat): Insets = getInsets(insets)

    @JvmStatic
    fun systemBarInsets(insets: WindowInsetsCompat): Insets = getInsets(insets)

    @JvmStatic
    fun systemBarsInsets(insets: WindowInsetsCompat): Insets = getInsets(insets)

    @JvmStatic
    fun getSystemBarsInsets(insets: WindowInsetsCompat): Insets = getInsets(insets)

    @JvmStatic
    fun systemInsets(insets: WindowInsetsCompat): Insets = getInsets(insets)

    @JvmStatic
    fun getSystemInsets(insets: WindowInsetsCompat): Insets = getInsets(insets)

    @JvmStatic
    fun getSafeInsets(insets: WindowInsetsCompat): Insets = getInsets(insets)

    @JvmStatic
    fun getSafeAreaInsets(insets: WindowInsetsCompat): Insets = getInsets(insets)

    @JvmStatic
    fun systemBars(insets: WindowInsetsCompat): Insets = getInsets(insets)

    @JvmStatic
    fun getSystemBars(insets: WindowInsetsCompat): Insets = getInsets(insets)

    @JvmStatic
    fun insetsOf(insets: WindowInsetsCompat): Insets = getInsets(insets)

    @JvmStatic
    fun extractInsets(insets: WindowInsetsCompat): Insets = getInsets(insets)

    /**
     * Returns the insets only and sets no padding; applying them is left to the caller.
     */
    @JvmStatic
    fun applyPaddingInsets(insets: WindowInsetsCompat): Insets = getInsets(insets)
}

/*
 * Checks that ThemeUtils.applyMaterial applies a style both to the activity's theme and to the
 * decor view's context theme. The decor theme is captured before the call and first shown to lack
 * colorSecondary. The later lookup on that same object therefore proves it was changed in place.
 */
package app.theme2

import android.util.TypedValue
import androidx.activity.ComponentActivity
import net.obsavan.android.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThemeUtilsTest {
    @Test
    fun applyMaterialPutsTheAppStyleOnTheActivityAndItsDecorView() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val value = TypedValue()
        val decorTheme = activity.window.peekDecorView().context.theme
        assertFalse(decorTheme.resolveAttribute(com.google.android.material.R.attr.colorSecondary, value, true))

        ThemeUtils.applyMaterial(activity, R.style.AppTheme)

        assertTrue(activity.theme.resolveAttribute(com.google.android.material.R.attr.colorSecondary, value, true))
        assertTrue(decorTheme.resolveAttribute(com.google.android.material.R.attr.colorSecondary, value, true))
    }
}

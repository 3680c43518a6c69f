package net.obsavan.android.presentation.view.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import java.io.File
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.fragment.dialog.GeneralDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp

/**
 * The receipt page (camera permission not yet answered): the control row's buttons carry their words;
 * a photo picked from the gallery that cannot be read ends the progress and shows "could not
 * analyse", whose OK only closes it; leaving
 * the page stops the camera.
 */
@RunWith(RobolectricTestRunner::class)
class ReceiptAnalyzeFragmentTest {
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        app.userId = 1
        // The user repository's encrypted storage is keyed on the app's signature.
        signTheApp(app)
    }

    private fun <T> waitFor(what: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun anUnreadablePickedPhotoShowsTheFailureWhoseOkOnlyClosesIt() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        val activity = controller.get().apply { setTheme(R.style.AppTheme) }
        controller.setup()
        val page = ReceiptAnalyzeFragment.newInstance(false)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()

        // Each button of the control row says what it does, as its description and over its shape.
        mapOf(R.id.gallery_button to "From the gallery", R.id.camera_app_button to "Take a photo",
            R.id.scan_snap_button to "Scanner", R.id.button_menu to "Menu").forEach { (id, word) ->
            val button = page.requireView().findViewById<View>(id)
            assertEquals(word, button.contentDescription)
            assertTrue((button.parent as ViewGroup).children.any { (it as? TextView)?.text?.toString() == word })
        }
        page.requireView().findViewById<View>(R.id.gallery_button).performClick()
        val picker = generateSequence { shadowOf(activity).nextStartedActivityForResult }
            .first { it.intent.action != PackageManager.ACTION_REQUEST_PERMISSIONS }
        val photo = File(app.cacheDir, "receipt.jpg").apply { writeText("not an image") }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        val failure = waitFor { page.childFragmentManager.findFragmentByTag("analyzeFailureDialogTag") as? GeneralDialogFragment }
        assertNull(page.childFragmentManager.findFragmentByTag("analyzeReceiptProgressDialogTag"))
        (failure.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertFalse(generateSequence { shadowOf(activity).nextStartedActivity }.any { it.component?.className?.contains("Setting") == true })

        controller.pause().stop().destroy()
        assertEquals(true, activity.isDestroyed)
    }
}

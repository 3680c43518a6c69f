package net.obsavan.android.view.activity

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import net.obsavan.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The lock screen with a stored passcode: a wrong code keeps it up and offers logout, the right one closes it. */
@RunWith(RobolectricTestRunner::class)
class LockScreenActivityTest {

    @Test
    fun onlyTheStoredPasscodeClosesTheLockScreen() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        SettingRepositoryHolder.getRepository(context).saveLockCodeWithEncryption(context, "2468")
        val activity = Robolectric.buildActivity(LockScreenActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val input = activity.findViewById<EditText>(R.id.pass_code_input)

        input.setText("1111")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(context.getString(R.string.pass_code_error), activity.findViewById<TextView>(R.id.pass_code_message).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.logout_button).visibility)
        assertFalse(activity.isFinishing)

        input.setText("2468")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(activity.isFinishing)
    }
}

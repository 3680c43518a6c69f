/*
 * Builds the feedback parameters for a signed-in user and reads them back. Plain fields such as
 * body and noreply_flag sit at the top level. extra_info is a JSON string holding the question
 * text and the tool settings.
 */
package app.storage

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.signTheApp

/** A feedback message to support carries the question asked and the user's reminder settings. */
@RunWith(RobolectricTestRunner::class)
class SupportInfoBuilderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun feedbackParamsCarryTheQuestionAndTheReminderSettings() {
        // The repository is cleared, then the user row is inserted and made current. This happens
        // before the builder runs, so the builder sees remote id 7 as the current user.
        UserRepositoryProvider.clearRepository()
        signTheApp(context)
        val user = UserModel(id = 1, remoteId = 7)
        ZaimDatabase.getInstance(context).userDao().insert(listOf(user.toLocalEntity()))
        SettingRepositoryHolder.getRepository(context).saveCurrentUserId(user.remoteId)
        // The daily reminder is switched on in the default shared preferences, and the builder is
        // expected to report it under tools_settings.alarm.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("notify_daily", true).commit()

        // Question id 0 and a null question exercise the empty cases. The last argument, true,
        // asks for the no-reply flag.
        val params = SupportInfoBuilder(context).buildFeedbackParams("It crashes", 0, null, "Often", true)

        // no question id below 1; the no-reply flag when asked for
        assertFalse(params.containsKey("question_id"))
        assertEquals("1", params["noreply_flag"])
        assertEquals("It crashes", params["body"])
        val info = JSONObject(params["extra_info"]!!)
        // a missing question reads "-"
        assertEquals("- - Often", info.getString("original_question"))
        val alarm = info.getJSONObject("tools_settings").getJSONObject("alarm")
        assertEquals(true, alarm.getBoolean("notify_daily"))
        // No alarm time was stored, so 21:00 is the default value the builder reports.
        assertEquals("21:00", alarm.getString("daily_alarm_time"))
    }
}

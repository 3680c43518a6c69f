package net.obsavan.android.view.activity

import android.content.ContentValues
import android.content.pm.Signature
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendStandIn
import java.time.Duration

/**
 * The analysis information of one account (as the account analysis opens it): the button that asks
 * the bank for new records shows for an online account only.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyzeInformationActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    /** The repository holders keep this test's application; the next test gets fresh ones. */
    @After
    fun releaseRepositories() {
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        CourseRepositoryProvider.reset()
        MoneyRepositoryProvider.reset()
        ZaimDatabase.getInstance(app).clearAllTables()
    }

    @Before
    fun signedInUserWithTwoAccounts() {
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("01"))
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        MoneyRepositoryProvider.reset()
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7, name = "Hanako").toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        app.setUserId(7)
        account(501, "Online bank", onlineAccountId = 31)
        account(502, "Wallet", onlineAccountId = 0)
    }

    private fun account(remoteId: Long, name: String, onlineAccountId: Int) =
        ZaimDatabase.getInstance(app).openHelper.writableDatabase.insert("users_accounts", 0, ContentValues().apply {
            put("remote_id", remoteId); put("user_id", 7); put("name", name); put("account_group", "bank")
            put("currency_code", "JPY"); put("color", "#112233"); put("calc_flag", 10); put("balance_flag", 1)
            put("active", 1); put("sort", remoteId); put("online_account_id", onlineAccountId)
        })

    private fun updateButtonOf(accountId: Long): Int {
        val params = Bundle().apply { putLong("from_account_id", accountId) }
        val controller = Robolectric.buildActivity(
            AnalyzeInformationActivity::class.java,
            AnalyzeInformationActivity.createIntent(app, params, AnalyzeInformationActivity.Type.TRANSITION),
        ).setup()
        val button = controller.get().findViewById<View>(R.id.analyze_information_update)
        val deadline = System.currentTimeMillis() + 5_000
        while (button.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        val visibility = button.visibility
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        return visibility
    }

    @Test
    fun theUpdateButtonShowsForAnOnlineAccountOnly() {
        assertEquals(View.VISIBLE, updateButtonOf(501))
        assertEquals(View.GONE, updateButtonOf(502))
    }
}

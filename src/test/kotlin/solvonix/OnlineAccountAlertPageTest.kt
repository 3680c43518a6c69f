package solvonix

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.AccountRepositoryFactory
import app.res.AppResourceIds
import app.zaim.ApiFactory
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.source.remote.AccountRemoteDataSource
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendStandIn

/**
 * An online account's alert page as the alert list opens it (SettingTransitions): switching the
 * alert on is stored in the account repository.
 */
@RunWith(RobolectricTestRunner::class)
class OnlineAccountAlertPageTest {
    @get:Rule
    val backend = BackendStandIn()

    @Test
    fun switchingTheAlertOnIsStored() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        AccountRepositoryFactory.clear()
        ApiFactory[app].createApi(AccountRemoteDataSource::class).createAccount("Bank", "#112233", null, "bank", "JPY", 10).execute()
        val repository = AccountRepositoryFactory.get(app, app.getUserId())
        repository.syncRemoteToLocal("", false)
        // single() fails unless exactly one active account came back from the sync.
        val account = repository.findAllActiveSync().single()

        val page = SettingTransitions.OnlineAccountTransitions.of(account)
        // The app's theme is set before setup, so the fragment's views inflate with it.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(net.obsavan.android.R.style.AppTheme) }.setup().get()
        val fragment = AccountAlertFragment().apply { arguments = page.arguments }
        // commitNow attaches the fragment at once, so its view exists on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.requireView().findViewById<SwitchCompat>(AppResourceIds.ResourceIds.detail_toggle).isChecked = true
        // At most 100 passes, each idling the main looper and sleeping 20 ms; once the flag is on,
        // the remaining passes do nothing.
        repeat(100) { if (repository.findByRemoteIdSync(account.remoteId)?.isAlertOn != true) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }

        assertEquals(1, repository.findByRemoteIdSync(account.remoteId)!!.alertFlag)
    }
}

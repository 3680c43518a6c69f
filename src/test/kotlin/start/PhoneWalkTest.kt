package start

import app.repository.provider.UserRepositoryProvider
import app.zaim.ApiFactory
import auth.ServerConfig
import net.obsavan.android.data.helper.ZaimAccountManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app on a phone of 360 by 740 dp, walked by touch from its first screen (src/test/resources/start/phone-walk.txt):
 * fails on a control that shows 0 px or off the screen, or that a touch on it does not reach.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class PhoneWalkTest : StartApp() {
    /**
     * The run's singletons, before and after the walk: the account helper one test made holds an account
     * manager without the rename shadow, and the API and user repository point at that test's server.
     */
    @Before
    @After
    fun clearSingletons() {
        ZaimAccountManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        ApiFactory.clear()
        UserRepositoryProvider.clearRepository()
        System.clearProperty(ServerConfig.PROPERTY_BASE_URL)
    }

    @Test
    override fun run() {
        play(File("src/test/resources/start/phone-walk.txt"))
        assertEquals(emptyList<String>(), faults)
    }
}

package start

import org.junit.Assert.assertEquals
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
    @Test
    override fun run() {
        play(File("src/test/resources/start/phone-walk.txt"))
        assertEquals(emptyList<String>(), faults)
    }
}

package testsupport

import androidx.compose.runtime.Recomposer
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric plugin, run in the sandbox before each test: a screen an earlier test left open keeps
 * its recomposer running (a blinking cursor, a spinner), and Compose's test idling waits on every
 * running recomposer; those are cancelled before the next test's screens start.
 */
class LeftRecomposers : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        for (info in Recomposer.runningRecomposers.value) {
            (info.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(info) as Recomposer).cancel()
        }
    }
}

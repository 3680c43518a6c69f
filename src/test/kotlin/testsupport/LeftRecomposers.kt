package testsupport

import androidx.compose.runtime.Recomposer
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric plugin, run in the sandbox before each test: a screen an earlier test left (open, or
 * closed while Compose's main dispatcher was stuck) keeps its recomposer running with work pending,
 * and Compose's test idling waits on every running recomposer. The dispatcher is let schedule anew
 * and those recomposers are cancelled; they end when the next test runs the main looper.
 */
class LeftRecomposers : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val left = Recomposer.runningRecomposers.value
        if (left.isEmpty()) return
        unstickComposeMainDispatcher()
        for (info in left) {
            (info.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(info) as Recomposer).cancel()
        }
    }
}

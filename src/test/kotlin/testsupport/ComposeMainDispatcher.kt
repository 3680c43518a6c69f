package testsupport

import androidx.compose.runtime.Recomposer
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor

/**
 * Robolectric clears the main looper between tests; work an earlier test left on Compose's shared
 * main dispatcher keeps it counting that work as scheduled, so it never schedules again and the
 * screens' effects never run. Clearing its two flags lets it schedule anew. A screen an earlier test
 * left open keeps its recomposer running (a blinking cursor, a spinner), and Compose's test idling
 * waits on every running recomposer: those are cancelled.
 */
fun unstickComposeMainDispatcher() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
    for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
        dispatcher.javaClass.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(dispatcher, false)
    }
    for (info in Recomposer.runningRecomposers.value) {
        (info.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(info) as Recomposer).cancel()
    }
}

package testsupport

import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor

/**
 * Robolectric clears the main looper between tests; work an earlier test left on Compose's shared
 * main dispatcher keeps it counting that work as scheduled, so it never schedules again and the
 * screens' effects never run. Clearing its two flags lets it schedule anew.
 */
fun unstickComposeMainDispatcher() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
    for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
        dispatcher.javaClass.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(dispatcher, false)
    }
}

package testsupport

import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor

/**
 * Robolectric clears the main looper between tests. When an earlier test ended with work queued on
 * Compose's shared main dispatcher, the dispatcher still counts that work as scheduled and never
 * schedules again, so a later compose rule never gets idle. Clearing the two flags lets it schedule anew.
 */
fun unstickComposeMainDispatcher() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
    for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
        dispatcher.javaClass.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(dispatcher, false)
    }
}

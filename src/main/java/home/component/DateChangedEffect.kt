/*
 * Calls the given callback whenever the system clock is set or the date rolls over. It registers a
 * broadcast receiver while this composable is in composition and unregisters it when the effect is
 * disposed.
 */
package home.component

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

abstract class DateChangedEffect {
    companion object {

        // 日付変更（時刻設定含む）を監視するComposable
        @Composable
        fun observeDateChanges(
            onChanged: () -> Unit
        ) {
            val context = LocalContext.current
            // Wrapping the callback in updated state lets a receiver created once per context
            // reach the newest lambda, without registering again on each recomposition.
            val currentOnChanged = rememberUpdatedState(onChanged)

            // Keyed on context, so a new context disposes the old receiver before registering a
            // fresh one.
            DisposableEffect(context) {
                val intentFilter = IntentFilter().apply {
                    addAction(Intent.ACTION_TIME_CHANGED) // システム時刻変更
                    addAction(Intent.ACTION_DATE_CHANGED) // 日付変更
                }

                val receiver = DateChangedReceiver(currentOnChanged)

                context.registerReceiver(receiver, intentFilter)

                // 解除処理
                ReceiverDisposable(context, receiver)
            }
        }

        private class DateChangedReceiver(
            private val onChangedState: State<() -> Unit>
        ) : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Reads the state when the broadcast arrives, so the callback passed at the latest
                // recomposition is the one that runs.
                onChangedState.value.invoke()
            }
        }

        private class ReceiverDisposable(
            private val context: Context,
            private val receiver: DateChangedReceiver
        ) : DisposableEffectResult {
            override fun dispose() {
                context.unregisterReceiver(receiver)
            }
        }
    }
}

/*
 * Lifecycle stop-or-dispose result that cancels the given coroutine Job when the lifecycle stops
 * or the effect is disposed.
 */
package net.obsavan.android.ui.balance

import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult

import kotlinx.coroutines.Job

import m6.l_2

class LifecycleJobDisposer(
    private val controller: l_2,
    private val job: Job,
) : LifecycleStopOrDisposeEffectResult {
    override fun runStopOrDisposeEffect() {
        job.cancel()
    }
}

/*
 * Requests the notice for this device's OS release and model plus a fixed app version string,
 * returning it or the failure as a Result.
 */
package net.obsavan.android.ui.home

import android.os.Build
import kotlinx.coroutines.rx2.await

internal class NoticeFetch(
    private val viewModel: HomeScreenViewModel
) {
    suspend operator fun invoke() = runCatching {
        viewModel.noticeRepository.notice(
            Build.VERSION.RELEASE,
            Build.MODEL,
            // app version name
            "4.51.0"
        ).await()
    }
}

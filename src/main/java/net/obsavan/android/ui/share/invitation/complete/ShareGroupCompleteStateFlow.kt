/*
 * Wraps a flow of nullable share groups as a flow of completion UI states. Each collection of this
 * flow collects the source through a ShareGroupCompleteStateCollector, which maps every group and
 * emits the result downstream.
 */
package net.obsavan.android.ui.share.invitation.complete

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.obsavan.android.data.model.ShareGroupModel
import net.obsavan.android.data.repository.SettingRepository

/** Maps each share group emitted by [flow] to the completion screen's UI state. */
class ShareGroupCompleteStateFlow(
    private val flow: Flow<ShareGroupModel?>,
    private val repository: SettingRepository,
) : Flow<ShareGroupInvitationCompleteUiState> {
    override suspend fun collect(collector: FlowCollector<ShareGroupInvitationCompleteUiState>) {
        // Collection of the source only starts when this flow is collected, and each downstream
        // collector gets its own collection.
        flow.collect(
            ShareGroupCompleteStateCollector(
                collector = collector,
                repository = repository,
            )
        )
    }
}

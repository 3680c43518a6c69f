package net.obsavan.android.viewmodel

import net.obsavan.android.data.model.OnlineAccountProxyModel.ProxyModel

/** One-shot things the analysis information screen does for AnalyzeInformationViewModel. */
sealed interface AnalyzeInformationEvent {
    /** Updating the online accounts failed. */
    data object FetchFailed : AnalyzeInformationEvent

    /** The online accounts were asked to update. */
    data object RefreshCompleted : AnalyzeInformationEvent

    /** The bank asks for the user's own login: its proxy page is opened. */
    data class ProxyFetched(val proxy: ProxyModel) : AnalyzeInformationEvent
}

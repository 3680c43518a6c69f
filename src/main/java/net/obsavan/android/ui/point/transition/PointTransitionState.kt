package net.obsavan.android.ui.point.transition

import androidx.annotation.StringRes
import point.transition.PointTransitionScreenData

/**
 * The period tabs of the point transition: the ones of the share group and balance transitions.
 * [value] is the tab number kept as the last transition tab (0 = 30 days, 1 = 6 months,
 * 2 = 1 year, 3 = all), the same numbers the balance transition keeps.
 */
typealias TransitionPeriod = net.obsavan.android.ui.share.model.TransitionPeriod

val TransitionPeriod.value: Int get() = ordinal

/** The total points over the chosen period, as the chart shows them. */
sealed interface GraphState {
    /** The period is for premium users: a sample chart under the premium prompt. */
    data object Sample : GraphState

    /** The whole history takes a while: the loading dialog is shown. */
    data object Loading : GraphState

    /** The day-by-day total, keyed by date. */
    data class Data(val map: Map<String, Long>) : GraphState

    data class Error(val throwable: Throwable) : GraphState
}

sealed interface PointTransitionUiState {
    data object Loading : PointTransitionUiState

    data class Loaded(val data: PointTransitionScreenData) : PointTransitionUiState
}

sealed interface PointTransitionEvent {
    data class ShowMessage(@StringRes val messageResId: Int) : PointTransitionEvent
}

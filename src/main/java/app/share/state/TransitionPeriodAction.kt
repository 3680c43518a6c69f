/*
 * Defines the user action that selects a transition period, carrying the chosen period.
 */
package app.share.state

import net.obsavan.android.ui.share.model.TransitionPeriod

internal sealed interface TransitionPeriodAction {
    data class SelectTransitionPeriod(val period: TransitionPeriod) : TransitionPeriodAction
}

/*
 * Navigation outcomes: show an error, open a share group by id, or create one.
 */
package net.obsavan.android.viewmodel

sealed interface NavigationEvent {
    data class ShowError(val error: Exception) : NavigationEvent
    data class NavToShareGroup(val shareGroupId: Long) : NavigationEvent
    data object NavToCreateShareGroup : NavigationEvent
}

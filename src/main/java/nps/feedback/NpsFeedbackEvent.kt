/*
 * Events the feedback view model queues for the screen; Close asks the dialog to close.
 */
package nps.feedback

sealed class NpsFeedbackEvent {
    data object Close: NpsFeedbackEvent()
}

/*
 * Immutable state of the questionnaire list screen; the defaults describe a screen that has not
 * loaded yet and has empty lists.
 */
package net.obsavan.android.ui.questionnaire

import net.obsavan.android.data.model.NotificationModel

/**
 * lastShowDate is a plain string in year-month-day hour:minute:second form, not a parsed date.
 */
data class QuestionnaireListUiState(
    val isLoading: Boolean = false,
    val loadResult: QuestionnaireListViewModel.LoadResult = QuestionnaireListViewModel.LoadResult.NOT_LOADED,
    val questionnaireNotifications: List<NotificationModel> = emptyList(),
    val questionnaireAnswerNotifications: List<NotificationModel> = emptyList(),
    val lastShowDate: String = "2000-01-01 00:00:00",
)

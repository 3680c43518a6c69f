package schedule

import net.obsavan.android.data.model.CalendarModel

/**
 * スケジュール設定画面のUIState
 *
 * @property calendars 端末のカレンダー一覧（アカウント名→カレンダー一覧）
 * @property disabledCalendarIds 無効化済みのカレンダーID一覧
 */
data class ScheduleSettingUiState(
    val calendars: Map<String, List<CalendarModel>> = emptyMap(),
    val disabledCalendarIds: List<Long> = emptyList()
)

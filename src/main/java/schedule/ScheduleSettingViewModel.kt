/*
 * Loads the device calendars and the list of disabled calendar IDs once, when the view model is
 * created, and keeps both in a StateFlow for the settings screen. setCalendarDisabled changes the
 * disabled list in state first, so the screen reflects the toggle at once. It then writes the
 * whole new list to the repository in a separate coroutine. The factory supplies the repository
 * from the application.
 */
package schedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.viewModelFactory
import app.firebase.AppContextHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.CalendarRepository
import app.repository.provider.CalendarRepositoryHolder

/**
 * スケジュール設定画面のViewModel
 *
 * 端末カレンダーの取得と、無効化カレンダーIDの保存を担当。
 * - 端末カレンダー一覧取得
 * - 無効化カレンダーIDの保存
 */
class ScheduleSettingViewModel(private val calendarRepository: CalendarRepository) : ViewModel() {

    /**
     * UIの状態
     */
    private val _state = MutableStateFlow(ScheduleSettingUiState())

    /**
     * UIの状態。
     * calendarsは端末のカレンダー一覧をアカウント名ごとにまとめたもの。
     * disabledCalendarIdsは無効化カレンダーIDの一覧。
     */
    val state = _state.asStateFlow()

    /**
     * Runs once per view model instance. On any exception the error is logged, and state keeps its
     * defaults of an empty map and an empty list, so no calendars are shown.
     */
    init {
        viewModelScope.launch {
            try {
                // 端末のカレンダー一覧を取得
                val allCalendars = calendarRepository.getAllCalendars()
                // カレンダー名が空のカレンダーは除外
                val filtered = allCalendars.filter { !it.calendarName.isNullOrEmpty() }
                // アカウント名-カレンダー一覧の形式に変換
                val calendars = filtered.groupBy { it.accountName }
                // 無効化カレンダーIDの一覧を取得
                val disabledCalendarIds = calendarRepository.getDisabledCalendarIds().first()
                // _stateを上記のカレンダー一覧で更新
                _state.update { it.copy(calendars = calendars, disabledCalendarIds = disabledCalendarIds) }
            } catch (e: Exception) {
                // This catch receives failures from either repository call, including a failure of
                // first() when the disabled-ID flow completes without emitting.
                Logger.getInstance(AppContextHolder.appContext).e(e)
            }
        }
    }

    /**
     * カレンダーの有効/無効切り替え
     *
     * @param calendarId カレンダーID
     * @param isEnabled 有効にするかどうか（trueで無効化カレンダーIDから除外、falseで追加）
     */
    fun setCalendarDisabled(calendarId: Long, isEnabled: Boolean) {
        // Example: with [3, 5, 3], enabling 3 gives [5], because filterNot drops every match.
        // Disabling 7 gives [3, 5, 3, 7], because plus appends even when the ID is already
        // present.
        val newDisabledCalendarIds = if (isEnabled) {
            state.value.disabledCalendarIds.filterNot { it == calendarId }
        } else {
            state.value.disabledCalendarIds.plus(calendarId)
        }
        // State is set before the save, so the UI does not wait on the repository.
        _state.update { it.copy(disabledCalendarIds = newDisabledCalendarIds) }
        // The full list, not only the changed ID, is passed, so the repository always receives the
        // complete disabled set.
        viewModelScope.launch {
            calendarRepository.saveDisabledCalendarIds(newDisabledCalendarIds)
        }
    }

    companion object {
        private val FACTORY = viewModelFactory {
            // app is null when the extras lack APPLICATION_KEY, and check then throws
            // IllegalStateException; the initializer serves only ScheduleSettingViewModel.
            addInitializer(ScheduleSettingViewModel::class) {
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                check(app is ZaimApplication)
                ScheduleSettingViewModel(calendarRepository = CalendarRepositoryHolder.getRepository(app))
            }
        }

        /**
         * Returns the one FACTORY instance, so every access yields the same factory object.
         */
        val factory: ViewModelProvider.Factory
            get() = FACTORY
    }
}

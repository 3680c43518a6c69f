package state

/**
 * Record counts the review screen shows (moved here from ReviewFragment, which declared it nested).
 */
class RecordCountState {
    /**
     * カウント数と祝福フラグを保持
     */
    data class TotalRecordCount(val count: Int, val isLuckyValueExceeded: Boolean)
}

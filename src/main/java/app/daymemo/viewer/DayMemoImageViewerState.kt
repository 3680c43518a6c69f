/*
 * Immutable viewer state. Only imageUrls is required, and the rest default to false or null.
 */
package app.daymemo.viewer

data class DayMemoImageViewerState(
    val imageUrls: List<String>,
    val isDeleting: Boolean = false,
    val shouldShowDeleteConfirm: String? = null,
    val updatedDayOfMonthMemoId: Long? = null,
    val shouldShowErrorMessage: Exception? = null
)

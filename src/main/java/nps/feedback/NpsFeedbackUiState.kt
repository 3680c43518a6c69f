/*
 * Form state: point stays -1 until a score is picked, and isLoading marks a running submit.
 */
package nps.feedback

data class NpsFeedbackUiState(
    val isLoading: Boolean = false,
    val point: Int = -1,
    val feedback: String = ""
)

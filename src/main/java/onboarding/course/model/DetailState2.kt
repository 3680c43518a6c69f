package onboarding.course.model

/**
 * The history list's total row state; date is the day the figures were last backed up, as
 * "yyyy-MM-dd", or null when none is known. title, value and footer are the texts the total
 * summary row shows (its label, the total and the note under it).
 */
data class DetailState2(
    val date: String?,
    val title: String? = null,
    val value: String? = null,
    val footer: String? = null,
)

package onboarding.course.model

/**
 * The history list's total row state; date is the day the figures were last backed up, as
 * "yyyy-MM-dd", or null when none is known.
 */
data class DetailState2(val date: String?)

package m5

/**
 * Outcome of saving an input: the id of the first saved row (-1 when it was an update) and how
 * many rows were newly inserted.
 */
data class SaveResult(
    val id: Long?,
    val count: Int?,
)

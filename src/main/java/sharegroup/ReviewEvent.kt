package sharegroup

/**
 * Whether a share-group request is running; ShareGroupCreateViewModel keeps one to drop a second
 * create while the first is in flight.
 */
data class ReviewEvent(val isLoading: Boolean = false)

package result

/**
 * A popup menu's entries: the labels shown, and at the same index the action each entry runs.
 */
class SaveResult(
    val labels: Array<String>?,
    val actions: Array<Runnable>?
)

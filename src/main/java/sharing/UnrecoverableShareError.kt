package sharing

/** A share-group failure that retrying cannot mend: the screen explains it and leaves the flow. */
class UnrecoverableShareError(message: String? = null, cause: Throwable? = null) : Exception(message, cause)

package logtag

/** The tag the share-group screens hand to logging.logger. */
object LogTag

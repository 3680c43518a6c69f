package diagnostics

/**
 * Owner of the app's diagnostic logs; the logs themselves are extension properties beside the
 * logger (logging.errorLog).
 */
object Diagnostics

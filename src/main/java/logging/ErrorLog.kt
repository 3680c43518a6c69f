package logging

import diagnostics.Diagnostics

/** The error log: the app's logger. */
val Diagnostics.errorLog: Logger
    get() = Logger.get(this)

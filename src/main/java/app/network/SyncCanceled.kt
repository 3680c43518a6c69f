package app.network

/** Reported to the error logger when the system cancels a running account sync. */
class SyncCanceled : Exception("Sync canceled")

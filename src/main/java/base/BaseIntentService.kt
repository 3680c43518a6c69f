package base

import android.app.IntentService

/** The app's intent services: each handles its intents one at a time on a worker thread. */
@Suppress("DEPRECATION")
abstract class BaseIntentService(name: String) : IntentService(name)

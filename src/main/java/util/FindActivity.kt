package util

import android.app.Activity
import android.content.Context
import app.color.findActivity as activityOf

/** The activity this context belongs to (see app.color.findActivity), under the name util callers import. */
fun Context.findActivity(): Activity? = activityOf()

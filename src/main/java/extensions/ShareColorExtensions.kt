package extensions

import android.app.Activity
import android.content.Context
import androidx.compose.ui.graphics.Color
import app.color.findActivity as activityOf
import app.color.toHexString as hexOf
import app.storage.UiUtils

/** The activity this context wraps, if any (see app.color.findActivity). */
fun Context.findActivity(): Activity? = activityOf()

/** The colour as a "#RRGGBB" code. */
fun Color.toHexString(): String = hexOf()

/** The ARGB value of a "#RRGGBB" colour code. */
fun String?.toColorInt(): Int = UiUtils.toColorInt(this)

package storage

import android.content.Context
import app.storage.UiUtils

/** The category icon drawable named by [iconName], as UiUtils resolves it. */
fun Context.getCategoryIconRes(iconName: String?): Int = UiUtils.getCategoryIconRes(this, iconName)

/** This colour string as a colour int, as UiUtils parses it. */
fun String?.toColorInt(): Int = UiUtils.toColorInt(this)

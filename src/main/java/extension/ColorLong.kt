package extension

import app.storage.UiUtils

/** A colour code such as "#FF5722" as the ARGB value Compose's Color(Long) takes. */
fun String.toColorLong(): Long = UiUtils.toColorInt(this).toLong() and 0xFFFFFFFFL

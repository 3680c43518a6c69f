package app.storage

import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

/** The padding that keeps content clear of the system bars (InsetsUtils.getInsets). */
val WindowInsetsCompat.innerPadding: Insets
    get() = InsetsUtils.getInsets(this)
